/* Stand-in for the application framework, which is not served: the static entry to the host's services. */
package com.bratalin.core;

import com.bratalin.database.FastDatabases;
import com.bratalin.extjs.FastExtConfig;
import com.bratalin.extjs.core.FastExtEntity;
import com.bratalin.extjs.interfaces.IFastExtEnum;
import com.bratalin.utils.FastClassUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BrataLin {
    private static final FastOverrides OVERRIDES = new FastOverrides();
    private static final FastDatabases DATABASES = new FastDatabases();
    private static final FastEntities ENTITIES = new FastEntities();
    private static final FastTemplates TEMPLATES = new FastTemplates();
    private static final FastPrinter LOGGER = new FastPrinter();
    private static final Map<Class<?>, Object> CONFIGS = new ConcurrentHashMap<>();
    private static final Gson JSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static boolean started;

    /**
     * Loads the database XML files at the class-path root, registers the ExtJs entities and enums
     * found in class-path folders, opens the databases and creates their tables.
     */
    public static synchronized boolean startTest() {
        if (started) {
            return true;
        }
        try {
            DATABASES.load();
            for (File root : getClassRoots()) {
                registerClasses(root, root);
            }
            DATABASES.createTables();
            started = true;
            return true;
        } catch (Exception e) {
            LOGGER.error(BrataLin.class, e);
            return false;
        }
    }

    /**
     * The class-path folders.
     */
    public static List<File> getClassRoots() throws Exception {
        List<File> roots = new ArrayList<>();
        Enumeration<URL> resources = Thread.currentThread().getContextClassLoader().getResources("");
        while (resources.hasMoreElements()) {
            URL url = resources.nextElement();
            if ("file".equals(url.getProtocol())) {
                roots.add(new File(url.toURI()));
            }
        }
        return roots;
    }

    private static void registerClasses(File root, File file) {
        File[] children = file.listFiles();
        if (children == null) {
            String path = root.toPath().relativize(file.toPath()).toString();
            if (path.endsWith(".class") && !path.contains("$")) {
                Class<?> type = FastClassUtils.getClass(path.substring(0, path.length() - 6).replace(File.separatorChar, '.'), false);
                if (type == null || Modifier.isAbstract(type.getModifiers()) && !type.isEnum()) {
                    return;
                }
                if (FastExtEntity.class.isAssignableFrom(type)) {
                    FastExtConfig.getInstance().getExtEntities().add(type);
                } else if (IFastExtEnum.class.isAssignableFrom(type)) {
                    OVERRIDES.add(type);
                }
            }
            return;
        }
        for (File child : children) {
            registerClasses(root, child);
        }
    }

    public static FastDatabases getDatabases() {
        return DATABASES;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getConfig(Class<T> type) {
        return (T) CONFIGS.computeIfAbsent(type, OVERRIDES::newInstance);
    }

    public static FastOverrides getOverrides() {
        return OVERRIDES;
    }

    public static Gson getJson() {
        return JSON;
    }

    public static FastTemplates getTemplates() {
        return TEMPLATES;
    }

    public static FastPrinter getLogger() {
        return LOGGER;
    }

    public static FastEntities getEntities() {
        return ENTITIES;
    }

    public static FastPath getPath() {
        return new FastPath();
    }
}

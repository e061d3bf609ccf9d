/* Stand-in for the application framework, which is not served: the databases declared by the bratalin-database*.xml files at the class-path root. */
package com.bratalin.database;

import com.bratalin.core.BrataLin;
import com.bratalin.database.info.FastColumnInfo;
import com.bratalin.database.info.FastDatabaseInfo;
import com.bratalin.database.info.FastTableInfo;
import com.bratalin.extjs.core.database.FastExtColumnInfo;
import com.bratalin.utils.FastClassUtils;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.helpers.DefaultHandler;

import javax.xml.parsers.SAXParserFactory;
import java.io.File;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class FastDatabases {
    private static final String XML_NAME = "bratalin-database[^/]*\\.xml";
    private final List<FastDatabaseInfo> databases = new ArrayList<>();

    /**
     * The default database: the first one that a file names, or "default" when none does.
     */
    public FastDatabaseInfo get() {
        return databases.isEmpty() ? null : databases.get(0);
    }

    public FastDatabaseInfo get(String name) {
        if (name == null) {
            return get();
        }
        for (FastDatabaseInfo database : databases) {
            if (name.equals(database.getName())) {
                return database;
            }
        }
        return null;
    }

    public List<FastDatabaseInfo> getAll() {
        return databases;
    }

    /**
     * The database that holds the table, or null.
     */
    public FastDatabaseInfo findByTable(String tableName) {
        for (FastDatabaseInfo database : databases) {
            if (database.getTableInfo(tableName) != null) {
                return database;
            }
        }
        return null;
    }

    /**
     * Files naming the same database merge; files naming none join the default one.
     */
    public void load() throws Exception {
        List<FastDatabaseInfo> unnamed = new ArrayList<>();
        for (URL url : findXml()) {
            FastDatabaseInfo loaded = parse(url);
            if (loaded.getName() == null) {
                unnamed.add(loaded);
                continue;
            }
            FastDatabaseInfo database = get(loaded.getName());
            if (database == null) {
                databases.add(loaded);
            } else {
                loaded.getTables().forEach(database::addTable);
            }
        }
        if (databases.isEmpty() && !unnamed.isEmpty()) {
            FastDatabaseInfo database = new FastDatabaseInfo();
            database.put("name", "default");
            databases.add(database);
        }
        for (FastDatabaseInfo loaded : unnamed) {
            loaded.getTables().forEach(get()::addTable);
        }
    }

    private List<URL> findXml() throws Exception {
        List<URL> urls = new ArrayList<>();
        for (File root : BrataLin.getClassRoots()) {
            File[] files = root.listFiles();
            for (File file : files == null ? new File[0] : files) {
                if (file.getName().matches(XML_NAME)) {
                    urls.add(file.toURI().toURL());
                }
            }
        }
        Enumeration<URL> manifests = Thread.currentThread().getContextClassLoader().getResources("META-INF/MANIFEST.MF");
        while (manifests.hasMoreElements()) {
            URL manifest = manifests.nextElement();
            if (!"jar".equals(manifest.getProtocol())) {
                continue;
            }
            JarURLConnection connection = (JarURLConnection) manifest.openConnection();
            JarFile jarFile = connection.getJarFile();
            for (Enumeration<JarEntry> entries = jarFile.entries(); entries.hasMoreElements(); ) {
                String name = entries.nextElement().getName();
                if (name.matches(XML_NAME)) {
                    urls.add(new URL("jar:" + connection.getJarFileURL() + "!/" + name));
                }
            }
        }
        return urls;
    }

    private FastDatabaseInfo parse(URL url) throws Exception {
        FastDatabaseInfo database = new FastDatabaseInfo();
        String fileName = url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
        boolean ext = FastClassUtils.getClass("com.bratalin.extjs.BrataLinExtWeb", false) != null;
        try (InputStream inputStream = url.openStream()) {
            SAXParserFactory.newInstance().newSAXParser().parse(inputStream, new DefaultHandler() {
                private Locator locator;
                private FastTableInfo<?> table;

                @Override
                public void setDocumentLocator(Locator locator) {
                    this.locator = locator;
                }

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) {
                    java.util.Map<String, Object> target;
                    if ("database".equals(qName)) {
                        target = database;
                    } else if ("table".equals(qName)) {
                        table = new FastTableInfo<>();
                        target = table;
                    } else if ("column".equals(qName) && table != null) {
                        FastColumnInfo<?> column = ext ? new FastExtColumnInfo() : new FastColumnInfo<>();
                        column.setSource(fileName, locator.getLineNumber());
                        target = column;
                    } else {
                        return;
                    }
                    for (int i = 0; i < attributes.getLength(); i++) {
                        target.put(attributes.getQName(i), attributes.getValue(i));
                    }
                    if (target instanceof FastColumnInfo) {
                        table.addColumn((FastColumnInfo<?>) target);
                    } else if (target == table) {
                        database.addTable(table);
                    }
                }
            });
        }
        return database;
    }

    /**
     * Creates every declared table that the database does not hold yet.
     */
    public void createTables() throws SQLException {
        for (FastDatabaseInfo database : databases) {
            for (FastTableInfo<?> table : database.getTables()) {
                List<String> definitions = new ArrayList<>();
                List<String> primaries = new ArrayList<>();
                for (FastColumnInfo<?> column : table.getColumns()) {
                    String type = column.getType();
                    if (column.getLength() != null && type.matches("(?i)(var)?char|decimal|numeric")) {
                        type += "(" + column.getLength() + ")";
                    }
                    definitions.add("`" + column.getName() + "` " + type
                            + (column.isNotNull() ? " not null" : "")
                            + (column.isAutoincrement() ? " auto_increment" : ""));
                    if (column.isPrimary()) {
                        primaries.add("`" + column.getName() + "`");
                    }
                }
                if (!primaries.isEmpty()) {
                    definitions.add("primary key (" + String.join(",", primaries) + ")");
                }
                new FastDB().setDatabase(database.getName()).setListener(false).update("create table if not exists `"
                        + table.getName() + "` (" + String.join(", ", definitions) + ")");
            }
        }
        BrataLin.getLogger().info(getClass(), databases.size() + " database(s) ready");
    }
}

/*
 * Builds a source tree into runnable output and can package that output as a jar. Both compile
 * entry points delete their output directory and recreate it. They then compile every .java file
 * under projectPath with the platform Java compiler, copy non-source files into the classes
 * directory, and copy any web or WebRoot folder on top. setProjectPath must be called first, and
 * compilerWebProject also needs setBuildWebDirectory. packJar always reads projectPath/classes,
 * which is where compilerJavaProject writes. Any I/O or compile failure is rethrown as a
 * RuntimeException.
 */
package com.bratalin.extjs.auto;

import com.bratalin.core.BrataLin;
import com.bratalin.utils.FastFileUtils;
import com.bratalin.utils.FastStringUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

public class BrataLinExtJsCompiler {


    /**
     * Root against which every source, resource, web and output path in this class is resolved.
     */
    private String projectPath;
    /**
     * Path relative to projectPath. Only compilerWebProject uses it.
     */
    private String buildWebDirectory;

    public String getProjectPath() {
        return projectPath;
    }

    public String getBuildWebDirectory() {
        return buildWebDirectory;
    }

    public BrataLinExtJsCompiler setBuildWebDirectory(String buildWebDirectory) {
        this.buildWebDirectory = buildWebDirectory;
        return this;
    }

    public BrataLinExtJsCompiler setProjectPath(String projectPath) {
        this.projectPath = projectPath;
        return this;
    }


    //编译web项目
    public void compilerWebProject() {
        try {
            File buildProjectPath = new File(projectPath, buildWebDirectory);
            // The whole previous build output is removed first, so stale classes and copied files
            // never survive a rebuild.
            FastFileUtils.forceDelete(buildProjectPath);

            File classes = new File(buildProjectPath.getAbsolutePath(), "WEB-INF/classes");
            if (!classes.exists()) {
                // If the directory cannot be created, the build returns quietly and produces
                // nothing.
                if (!classes.mkdirs()) {
                    return;
                }
            }
            // Order is compile, copy resources, then copy web content. Classes land under
            // WEB-INF/classes, and web files go to the build root.
            compilerJava(classes);
            compilerResource(classes, new File(projectPath));
            compilerWeb(buildProjectPath);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    //编译java项目
    public void compilerJavaProject() {
        try {
            // Java-project output lives in projectPath/classes, with web content nested in
            // classes/web.
            File classes = new File(projectPath, "classes");
            FastFileUtils.forceDelete(classes);
            if (!classes.exists()) {
                if (!classes.mkdirs()) {
                    return;
                }
            }
            compilerJava(classes);
            compilerResource(classes, new File(projectPath));
            compilerWeb(new File(classes.getAbsolutePath(), "web"));

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    private void compilerJava(File saveClassDir) {
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        try (final StandardJavaFileManager fileManager = compiler.getStandardFileManager(null, null, null)) {

            File sourceFile = new File(projectPath);
            List<File> sourceFileList = new ArrayList<>();
            // Walks the whole project root recursively, so every .java file below projectPath is
            // compiled, not only those under src.
            filterSourceFiles(sourceFile, sourceFileList);

            // A tree without sources compiles nothing and raises no error.
            if (sourceFileList.isEmpty()) {
                return;
            }

            //源文件
            Iterable<? extends JavaFileObject> compilationUnits = fileManager.getJavaFileObjectsFromFiles(sourceFileList);

            // The classpath is taken from the running JVM, so the compiled code sees the same
            // libraries as the generator.
            String classesPath = getClassesPath();

            //编译选项，在编译java文件时，编译程序会自动的去寻找java文件引用的其他的java源文件或者class。-sourcepath选项就是定义java源文件的查找目录，-classpath选项就是定义class文件的查找目录。
            Iterable<String> options = Arrays.asList("-classpath", classesPath, "-encoding", "utf-8", "-d", saveClassDir.getAbsolutePath(), "-sourcepath", sourceFile.getAbsolutePath());

            //编译任务，传入编译选项以及待编译的文件，调用call()方法执行编译任务。
            JavaCompiler.CompilationTask compilationTask = compiler.getTask(null, fileManager, null, options, null, compilationUnits);

            // javac prints the errors; a failed compile ends the build here.
            if (!compilationTask.call()) {
                throw new RuntimeException("Java源文件编译失败！");
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    private void filterSourceFiles(File sourceFile, List<File> sourceFileList) {
        // A missing path or null list adds nothing.
        if (!sourceFile.exists() || sourceFileList == null) {
            return;
        }
        if (sourceFile.isDirectory()) {
            // Directories are accepted so the recursion can descend into them. The ".java" check
            // is case-sensitive, unlike the lowercase check in compilerResource.
            File[] childrenFiles = sourceFile.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (pathname.isDirectory()) {
                        return true;
                    }
                    String name = pathname.getName();
                    return name.endsWith(".java");
                }
            });

            // listFiles returns null on an I/O error; such a directory is then skipped.
            if (childrenFiles != null) {
                for (File childFile : childrenFiles) {
                    filterSourceFiles(childFile, sourceFileList);
                }
            }
        } else {
            sourceFileList.add(sourceFile);
        }

    }

    private void compilerResource(File classes, File root) {
        try {
            if (root == null) {
                return;
            }
            File[] files = root.listFiles();
            if (files != null) {
                for (File file : files) {
                    // A hidden or dot-named directory is skipped together with its whole subtree.
                    if (file.isHidden() || file.getName().startsWith(".")) {
                        continue;
                    }
                    if (file.getName().toLowerCase().endsWith(".java") || file.getName().toLowerCase().endsWith(".class")) {
                        continue;
                    }
                    if (file.isFile()) {
                        File srcMainResourcesFile = new File(projectPath, "src/main/resources");
                        // The resources prefix must be replaced before the src prefix. With
                        // projectPath /p and classes /p/classes,
                        // /p/src/main/resources/app.properties becomes /p/classes/app.properties.
                        // Reversing the order would give /p/classes/main/resources/app.properties.
                        // The next replace maps /p/src/com/a/x.xml to /p/classes/com/a/x.xml.
                        String newFilePath = file.getAbsolutePath().replace(srcMainResourcesFile.getAbsolutePath(), classes.getAbsolutePath());
                        File srcFile = new File(projectPath, "src");
                        newFilePath = newFilePath.replace(srcFile.getAbsolutePath(), classes.getAbsolutePath());
                        File destFile = new File(newFilePath);
                        // A file outside src keeps its own path, for example /p/pom.xml. It maps
                        // onto itself and is not copied.
                        if (!file.getAbsolutePath().equalsIgnoreCase(destFile.getAbsolutePath())) {
                            FastFileUtils.copyFile(file, destFile);
                        }
                    } else if (file.isDirectory()) {
                        compilerResource(classes, file);
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    private void compilerWeb(File saveWebPath) {
        try {
            // When both web and WebRoot exist, both are copied into the same target, with WebRoot
            // second.
            File webFile = new File(projectPath, "web");
            if (webFile.exists()) {
                FastFileUtils.copyDirectory(webFile, new File(saveWebPath.getAbsolutePath()));
            }
            webFile = new File(projectPath, "WebRoot");
            if (webFile.exists()) {
                FastFileUtils.copyDirectory(webFile, new File(saveWebPath.getAbsolutePath()));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * 获取编译选项
     *
     * @return class路径
     */
    public String getClassesPath() {
        List<String> urls = new ArrayList<>();
        // The BrataLin class root comes first, then the URLs of the context loader and each of its
        // parents, child before parent, then the running JVM's own class path, which holds the
        // jars of the application class loader (not a URLClassLoader since Java 9).
        urls.add(BrataLin.getPath().getClassRootPath());
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        List<URL> loaderURLs = findLoaderURLs(classLoader);
        for (URL url : loaderURLs) {
            try {
                urls.add(new File(url.toURI()).getPath());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        urls.add(System.getProperty("java.class.path"));
        // Entries are joined with the platform separator. For example, "/a", "/b" and "/c" become
        // "/a:/b:/c" on Linux and "/a;/b;/c" on Windows.
        return FastStringUtils.join(urls, getClassPathSplitChar());
    }

    List<URL> findLoaderURLs(ClassLoader loader) {
        List<URL> urlList = new ArrayList<>();
        // A loader that is not a URLClassLoader adds no URLs, but its parent chain is still
        // searched.
        if (loader instanceof URLClassLoader) {
            URL[] urls = ((URLClassLoader) loader).getURLs();
            urlList.addAll(Arrays.asList(urls));
        }
        // Recursion stops at the first loader whose parent is null.
        if (loader.getParent() != null) {
            urlList.addAll(findLoaderURLs(loader.getParent()));
        }
        return urlList;
    }

    /**
     * 获取classpath路径连接字符
     *
     * @return :/;
     */
    public String getClassPathSplitChar() {
        // Matches any os.name that contains "windows" in any case, for example "Windows 10", which
        // yields ";".
        String systemName = System.getProperties().getProperty("os.name").toLowerCase();
        if (systemName.contains("windows")) {
            return ";";
        } else {
            return ":";
        }
    }

    /**
     * 打成jar包
     *
     * @param manifestMap key=value
     * @return jar文件
     */
    public File packJar(Map<String, String> manifestMap, String jarName) {
        try {
            Manifest manifest = new Manifest();
            // Each map entry becomes one main attribute of the manifest, with the key as the
            // attribute name.
            for (String key : manifestMap.keySet()) {
                manifest.getMainAttributes().putValue(key, manifestMap.get(key));
            }
            File jarFile = new File(projectPath, jarName);
            // The jar is written inside projectPath, and JarOutputStream writes the manifest
            // before any class entry.
            try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jarFile), manifest)) {
                // An empty base keeps top-level entry names free of a leading slash.
                createJarEntry(out, new File(projectPath, "classes"), "");

                out.flush();
            }
            return jarFile;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void createJarEntry(JarOutputStream out, File dir, String base) throws IOException {
        if (dir.isDirectory()) {
            File[] childFiles = dir.listFiles();
            if (childFiles == null) {
                return;
            }
            // Paths are built up one level at a time: classes/com/a/X.class gives "com", then
            // "com/a", then "com/a/X.class". Directories get no entries of their own, only the
            // files inside them.
            if (!base.isEmpty()) {
                //jar条目路径固定使用"/"分隔
                base += "/";
            }
            for (File file : childFiles) {
                createJarEntry(out, file, base + file.getName());
            }
        } else {
            // The file's entry name is its path relative to the classes directory.
            out.putNextEntry(new JarEntry(base));
            try (FileInputStream in = new FileInputStream(dir)) {
                byte[] buffer = new byte[1024];
                // Copies the file in 1024-byte chunks until read returns -1.
                int n = in.read(buffer);
                while (n != -1) {
                    out.write(buffer, 0, n);
                    n = in.read(buffer);
                }
            }
        }
    }
}

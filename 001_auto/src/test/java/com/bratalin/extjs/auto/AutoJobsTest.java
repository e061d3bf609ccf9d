/*
 * Runs the generator's jobs one at a time, each on a fresh project from newProject, and checks the
 * files each job writes. These include entity classes and scripts, menus, the web class and its
 * config, database XML, Word documents, actions, comments, web.xml, the HTML interface document
 * and a runnable jar. Generated Java is checked by compiling it into a new temporary directory
 * with assertCompiles. Some tests then load the compiled classes and run them against the sample
 * database.
 */
package com.bratalin.extjs.auto;

import com.bratalin.core.BrataLin;
import com.bratalin.database.FastDB;
import com.bratalin.database.info.FastColumnInfo;
import com.bratalin.database.info.FastDatabaseInfo;
import com.bratalin.extjs.auto.builder.bean.MenuInfo;
import com.bratalin.extjs.auto.builder.project.ProjectNeedBuilder;
import com.bratalin.extjs.auto.builder.web.WebXmlBuilder;
import com.bratalin.utils.FastMD5Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each job of the generator, through BrataLinExtJsBuilder on a new sample project.
 */
class AutoJobsTest extends AutoTestSupport {

    /**
     * Counts occurrences by splitting. The limit -1 keeps trailing empty pieces, so "ab ab" split
     * on "ab" gives "", " " and "", which is three pieces and a count of 2. Text without the part
     * gives one piece and a count of 0. Quoting keeps regex characters in the part literal.
     */
    static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void createExtCodeWritesEntityScriptAndMenus() throws Exception {
        File project = newProject();
        // Both tables go into one call. The test expects the Java entity for the first table, the
        // script for the second, and a menu file whose second entry opens the user list.
        builder(project).createExtCode("sample_order", "sample_user");
        assertTrue(read(new File(project, "src/main/java/auto/SampleOrderEntity.java")).contains("extends FastExtEntity<SampleOrderEntity>"));
        assertScript(new File(project, "web/app/auto/SampleUserEntity.js"));
        JsonArray menus = JsonParser.parseString(read(new File(project, "src/main/resources/bratalin-extjs.menu.config.json"))).getAsJsonArray();
        assertEquals("showList('SampleUserEntity')", menus.get(1).getAsJsonObject().get("method").getAsString());
    }

    @Test
    void aBuilderWhoseDatabaseIsUnknownStopsWithoutWriting() throws Exception {
        File project = newProject();
        // The builder is made directly with a database name that isn't loaded. The call must
        // return without throwing, and both src/main/java and web must stay empty, so nothing is
        // written.
        new BrataLinExtJsBuilder().setProjectPath(project.getAbsolutePath()).setDatabase("nosuch").createExtCode("sample_user");
        assertEquals(0, new File(project, "src/main/java").list().length);
        assertEquals(0, new File(project, "web").list().length);
    }

    @Test
    void createWebProjectWritesWebClassDatabaseXmlAndHeadForLetterNamesOnly() throws Exception {
        File project = newProject();
        // Neither a name with a digit nor one with a dash yields a web class, so src/main/java
        // stays empty until the letter-only name "Shop" below.
        builder(project).createWebProject("示例", "shop1");
        builder(project).buildWeb("Shop-2");
        assertEquals(0, new File(project, "src/main/java").list().length);
        builder(project).createWebProject("示例商城", "Shop");
        File web = new File(project, "src/main/java/auto/ShopWeb.java");
        // The config holds the web name in lower case, while the database XML file name keeps the
        // given case.
        assertTrue(read(new File(project, "src/main/resources/config.properties")).contains("web.name=shop"));
        assertEquals("database", parseXml(new File(project, "src/main/resources/bratalin-database-Shop.xml")).getDocumentElement().getTagName());
        assertTrue(read(new File(project, "web/bratalin-extjs-head.html")).contains("<title>示例商城</title>"));
        File classes = Files.createTempDirectory("web").toFile();
        // The web class is compiled on its own into a fresh directory, and its class file must
        // land under the auto package path.
        assertCompiles(classes, web);
        assertTrue(new File(classes, "auto/ShopWeb.class").exists());
    }

    @Test
    void databaseXmlIsWrittenAndTheLoadedInfoWrittenOutKeepsEveryTableAndColumn() throws Exception {
        File project = newProject();
        builder(project).buildDatabaseXml("demo");
        // The XML built for "demo" is expected to hold no table element.
        assertEquals(0, parseXml(new File(project, "src/main/resources/bratalin-database-demo.xml")).getElementsByTagName("table").getLength());
        builder(project).buildDatabaseXmlFromInfo("copy");
        FastDatabaseInfo info = BrataLin.getDatabases().get("sample");
        NodeList tables = parseXml(new File(project, "src/main/resources/bratalin-database-copy.xml")).getElementsByTagName("table");
        // Counts are compared first because the loops only visit what the XML holds, so a table or
        // column that the XML leaves out would pass them unnoticed.
        assertEquals(info.getTables().size(), tables.getLength());
        for (int i = 0; i < tables.getLength(); i++) {
            Element table = (Element) tables.item(i);
            NodeList columns = table.getElementsByTagName("column");
            assertEquals(info.getTableInfo(table.getAttribute("name")).getColumns().size(), columns.getLength());
            for (int j = 0; j < columns.getLength(); j++) {
                Element column = (Element) columns.item(j);
                FastColumnInfo<?> columnInfo = info.getTableInfo(table.getAttribute("name")).getColumnInfo(column.getAttribute("name"));
                for (Map.Entry<String, Object> attribute : columnInfo.entrySet()) {
                    // Every attribute in the loaded column map must appear on the XML column as
                    // the same text. String.valueOf turns a number into its digits and null into
                    // "null", so an attribute written in any other form fails here.
                    assertEquals(String.valueOf(attribute.getValue()), column.getAttribute(attribute.getKey()));
                }
            }
        }
    }

    @Test
    void projectNeedDocHasASectionPerTypeAndWorkingLinks() throws Exception {
        File project = newProject();
        // Two need types give two numbered sections. The test expects four links in all, with the
        // first and last pointing at each type's site, and the second section numbered 2.
        builder(project).buildProjectNeedDoc(ProjectNeedBuilder.ProjectNeedTypeEnum.微信公众号, ProjectNeedBuilder.ProjectNeedTypeEnum.微博开发者注册);
        File doc = new File(project, "src/main/resources/项目准备材料.doc");
        // w:hlink is the hyperlink element of the Word XML format, and w:dest holds its target.
        NodeList links = parseXml(doc).getElementsByTagName("w:hlink");
        assertEquals(4, links.getLength());
        assertEquals("https://mp.weixin.qq.com", ((Element) links.item(0)).getAttribute("w:dest"));
        assertEquals("https://open.weibo.com", ((Element) links.item(3)).getAttribute("w:dest"));
        assertTrue(read(doc).contains("2. 微博开发者注册"));
    }

    @Test
    void entityIsWrittenInTheSubDirectoryPackageAndCompiles() throws Exception {
        File project = newProject();
        builder(project).buildEntity("sample_order");
        File entity = new File(project, "src/main/java/auto/SampleOrderEntity.java");
        assertTrue(read(entity).contains("package auto;"));
        // The date-time column gets a generated call to FastDateUtils, which the compile step
        // below must resolve.
        assertTrue(read(entity).contains("set(\"orderDateTime\", FastDateUtils.getDateString());"));
        assertCompiles(Files.createTempDirectory("entity").toFile(), entity);
    }

    @Test
    void extEntityDetailsJoinTheLinkedTableUnderItsAlias() throws Exception {
        File project = newProject();
        builder(project).buildExtEntity("sample_user", "sample_dept");
        File classes = Files.createTempDirectory("ext").toFile();
        // The two generated entities are compiled together into one directory.
        assertCompiles(classes, new File(project, "src/main/java/auto/SampleUserEntity.java"), new File(project, "src/main/java/auto/SampleDeptEntity.java"));
        // User 42 points at dept 41, so the generated queries have a joined row to return.
        new FastDB().update("insert into sample_dept (deptId, deptName) values (41, '研发部')");
        new FastDB().update("insert into sample_user (userId, userName, deptId) values (42, '张三', 41)");
        // A loader over the compiled directory, with the test's loader as parent, resolves the
        // framework types. The instance is made through BrataLin.getOverrides() rather than a
        // constructor call.
        Class<?> type = new URLClassLoader(new URL[]{classes.toURI().toURL()}, getClass().getClassLoader()).loadClass("auto.SampleUserEntity");
        Object dao = BrataLin.getOverrides().newInstance(type);
        Map<?, ?> details = (Map<?, ?>) type.getMethod("getDetails", Object.class).invoke(dao, 42);
        // The joined column comes back under the alias prefix a0 and two underscores, as
        // a0__deptName.
        assertEquals("研发部", details.get("a0__deptName"));
        Method getList = type.getMethod("getList", int.class, int.class, Map.class, Map.class);
        // The arguments are page 1, size 10, a filter on userName and a descending sort on userId.
        // The page's list is read by reflection, and its first row must still carry the joined
        // dept name.
        Object page = getList.invoke(dao, 1, 10, Map.of("userName", "张"), Map.of("userId", "desc"));
        assertEquals("研发部", ((Map<?, ?>) ((List<?>) page.getClass().getMethod("getList").invoke(page)).get(0)).get("a0__deptName"));
    }

    @Test
    void actionServesTheTableUnderTheRoutePrefix() throws Exception {
        File project = newProject();
        builder(project).buildEntity("sample_user");
        // The entity is built first because the action below is compiled against it.
        builder(project).buildAction("/api/", "sample_user");
        File action = new File(project, "src/main/java/auto/SampleUserAction.java");
        // The prefix "/api/" loses its leading slash, and the table name becomes camel case, so
        // sample_user is served as "api/sampleUser".
        assertTrue(read(action).contains("return \"api/sampleUser\";"));
        assertCompiles(Files.createTempDirectory("action").toFile(), action, new File(project, "src/main/java/auto/SampleUserEntity.java"));
    }

    @Test
    void getSetAddsEachAccessorOnceAndExtGetSetAddsLinkGetters() throws Exception {
        File project = newProject();
        builder(project).buildExtEntity("sample_user", "sample_dept", "sample_order");
        // The extended get-set job runs twice on sample_user, and the counts below expect each
        // accessor once, so a second run must add no copies.
        builder(project).buildExtGetSetEntity("sample_user", "sample_order");
        builder(project).buildExtGetSetEntity("sample_user");
        builder(project).buildEntity("sample_dept");
        builder(project).buildGetSetEntity("sample_dept");
        String user = read(new File(project, "src/main/java/auto/SampleUserEntity.java"));
        assertEquals(1, count(user, "public String getUserName()"));
        // A link getter is named after its key column plus Entity, and it returns the linked
        // table's entity class.
        assertEquals(1, count(user, "public SampleDeptEntity getDeptIdEntity()"));
        String order = read(new File(project, "src/main/java/auto/SampleOrderEntity.java"));
        // sample_order links two columns, userId and handlerId, to sample_user. Each getter
        // selects the user row whose userId equals its own column.
        assertTrue(order.contains("public SampleUserEntity getUserIdEntity() {\n\t\treturn SampleUserEntity.dao().selectFirstBySql(\"select * from sample_user where userId = ?\", get(\"userId\"));"));
        assertTrue(order.contains("public SampleUserEntity getHandlerIdEntity() {\n\t\treturn SampleUserEntity.dao().selectFirstBySql(\"select * from sample_user where userId = ?\", get(\"handlerId\"));"));
        assertTrue(read(new File(project, "src/main/java/auto/SampleDeptEntity.java")).contains("public SampleDeptEntity setDeptName(String deptName)"));
        File auto = new File(project, "src/main/java/auto");
        // Every file in the auto package is compiled together, so each getter's return type must
        // match a generated class.
        assertCompiles(Files.createTempDirectory("getset").toFile(), auto.listFiles());
    }

    @Test
    void commentReplacesTheEntityJavadocWithTheTableAndColumnComments() throws Exception {
        File project = newProject();
        builder(project).buildEntity("sample_order");
        // The comment job runs twice. The old Javadoc must be replaced, not stacked, so exactly
        // one block opens with the table comment.
        builder(project).buildComment("sample_order");
        builder(project).buildComment("sample_order");
        String entity = read(new File(project, "src/main/java/auto/SampleOrderEntity.java"));
        // Each column line holds the name, a full-width colon, the column comment and a line break
        // tag.
        assertTrue(entity.contains(" * orderCode：订单编号<br/>\n * userId：下单用户<br/>"));
        assertEquals(1, count(entity, "/**\n * 订单"));
    }

    @Test
    void menuFromInfoDownloadsItsHttpIconAndPointsAtTheCopy() throws Exception {
        // A local server on a free port, chosen with port 0, serves the icon, so the download
        // needs no outside network.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.svg", exchange -> {
            byte[] body = "<svg/>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            File project = newProject();
            // Only the top menu has an http icon; its child has a method and no icon.
            MenuInfo menu = new MenuInfo().setTitle("菜单").setIcon("http://127.0.0.1:" + server.getAddress().getPort() + "/icon.svg");
            menu.getChildren().add(new MenuInfo().setTitle("用户").setMethod("showList('SampleUserEntity')"));
            builder(project).buildMenuXmlFromInfo(menu);
            String icon = ((Element) parseXml(new File(project, "src/main/resources/fast-menus.xml")).getElementsByTagName("menu").item(0)).getAttribute("icon");
            // The attribute must be rewritten to a path under app/icons/. It is read back as web/
            // plus the attribute, so the path is relative to the web folder with forward slashes,
            // as UrlResourceBuilder builds it.
            assertTrue(icon.startsWith("app/icons/"), icon);
            assertEquals("<svg/>", read(new File(project, "web/" + icon)));
        } finally {
            // The server stops even when an assertion fails, so its thread doesn't outlive the
            // test.
            server.stop(0);
        }
    }

    @Test
    void webXmlGoesIntoWebInf() throws Exception {
        File project = newProject();
        BrataLinExtJsBuilder builder = builder(project);
        // WebXmlBuilder is wired by hand with the builder and its web auto config. createXml is
        // then expected to write web.xml under web/WEB-INF.
        new WebXmlBuilder().setBrataLinBuilder(builder).setAutoConfig(builder.getWebAutoConfig()).createXml();
        assertEquals("web-app", parseXml(new File(project, "web/WEB-INF/web.xml")).getDocumentElement().getTagName());
    }

    @Test
    void documentListsDocumentedActionMethodsWithRoutesParamsAndReturns() throws Exception {
        File project = newProject();
        File source = new File(project, "src/main/java/com/bratalin/extjs/auto/DocumentSampleAction.java");
        source.getParentFile().mkdirs();
        // A sample action is copied into the project under its package path, so the document job
        // can scan that package. The relative source path needs the module directory as the
        // working directory.
        Files.copy(new File("src/test/java/com/bratalin/extjs/auto/DocumentSampleAction.java").toPath(), source.toPath());
        builder(project).buildDocument("接口文档", "com.bratalin.extjs.auto");
        // The page is named by the MD5 of the document title and placed under web/documents.
        String html = read(new File(project, "web/documents/" + FastMD5Utils.MD5("接口文档") + ".html"));
        assertTrue(html.contains("<h3>用户列表【列表】</h3>"));
        assertTrue(html.contains("<span style=\"text-decoration:line-through;\" >修改密码（弃用）</span>"));
        assertTrue(html.contains("接口地址：/doc/detail</p><p>请求方式：GET</p>"));
        assertTrue(html.contains("接口地址：/doc/remove</p><p>请求方式：DELETE</p>"));
        // A method that allows several request methods lists them joined by " 、 ".
        assertTrue(html.contains("接口地址：/doc/password</p><p>请求方式：POST 、 GET</p>"));
        assertTrue(html.contains("<td>page</td><td>number</td><td>true</td>"));
        // A parameter note with @ and a path gets that path as a link, and the whole note becomes
        // the cell's title.
        assertTrue(html.contains("<td>userName</td><td>text</td><td>false</td><td title=\"用户名称 @user/states?type=name\"><a target=\"_blank\" href=\"user/states?type=name\">"));
        assertTrue(html.contains("<p>返回：</p><p>userName 用户名称</p>"));
        // The test expects neither the word undocumented nor the /doc/refresh route in the page.
        assertFalse(html.contains("undocumented"));
        assertFalse(html.contains("/doc/refresh"));
    }

    @Test
    void compilerBuildsAJarThatRuns() throws Exception {
        File project = Files.createTempDirectory("hello").toFile();
        // The project is written from a map of relative paths to contents: a class, a resource it
        // reads, and a web file it looks up.
        Map<String, String> files = new HashMap<>();
        files.put("src/main/java/hello/Hello.java", "package hello; import org.apache.commons.lang3.StringUtils; public class Hello { public static void main(String[] a) throws Exception {"
                + " System.out.print(StringUtils.capitalize(new String(Hello.class.getResourceAsStream(\"/hello.txt\").readAllBytes())) + (Hello.class.getResource(\"/web/index.html\") != null)); } }");
        files.put("src/main/resources/hello.txt", "hello ");
        files.put("web/index.html", "<html></html>");
        for (Map.Entry<String, String> file : files.entrySet()) {
            new File(project, file.getKey()).getParentFile().mkdirs();
            Files.writeString(new File(project, file.getKey()).toPath(), file.getValue());
        }
        // The web build goes into the project's build folder, with classes and resources under
        // WEB-INF/classes and web files at its top.
        BrataLinExtJsCompiler compiler = new BrataLinExtJsCompiler().setProjectPath(project.getAbsolutePath()).setBuildWebDirectory("build");
        compiler.compilerWebProject();
        assertTrue(new File(project, "build/WEB-INF/classes/hello/Hello.class").exists());
        assertTrue(new File(project, "build/WEB-INF/classes/hello.txt").exists());
        assertTrue(new File(project, "build/index.html").exists());
        compiler.compilerJavaProject();
        // The Java build is packed into a jar with a one-entry manifest, and that jar is then run
        // in a child JVM.
        File jar = compiler.packJar(Map.of("Manifest-Version", "1.0"), "hello.jar");
        // The jar comes first on the class path, with the test's own class path after it to supply
        // commons-lang3. capitalize("hello ") gives "Hello ", and true follows only if
        // web/index.html is found as a resource.
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", jar.getPath() + File.pathSeparator + System.getProperty("java.class.path"), "hello.Hello").start();
        // The output is read to its end before waitFor, so a full pipe can't stall the child
        // process.
        assertEquals("Hello true", new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(Arrays.asList(0), Arrays.asList(process.waitFor()));
        Files.writeString(new File(project, "src/main/java/hello/Broken.java").toPath(), "package hello; class Broken { int x = \"text\"; }");
        // A source with a type error must make the next Java build throw.
        assertThrows(RuntimeException.class, compiler::compilerJavaProject);
    }
}

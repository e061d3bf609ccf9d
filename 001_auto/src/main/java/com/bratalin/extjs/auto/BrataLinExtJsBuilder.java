/*
 * Sets up and runs the project's code generators from one configuration: project path, output
 * sub-directory, print-only flag and the database to read. Each build method makes a fresh
 * AutoConfig of SRC or WEB type and hands it to one builder, together with this instance and,
 * where needed, the resolved database and table info. Table-driven methods first check that the
 * ExtJs library is present (ExtJs variants only). They then run init once to start the framework
 * and resolve the database, and look up every table name, logging and skipping unknown ones.
 * Setters return this so configuration can be chained before the build calls; the database must be
 * chosen before the first lookup, since both that lookup and init's result are cached.
 */
package com.bratalin.extjs.auto;

import com.bratalin.core.BrataLin;
import com.bratalin.core.FastPrinter;
import com.bratalin.database.info.FastDatabaseInfo;
import com.bratalin.database.info.FastTableInfo;
import com.bratalin.extjs.auto.builder.bean.MenuInfo;
import com.bratalin.extjs.auto.builder.bean.WebResourceInfo;
import com.bratalin.extjs.auto.builder.database.DatabaseDocBuilder;
import com.bratalin.extjs.auto.builder.database.DatabaseXmlBuilder;
import com.bratalin.extjs.auto.builder.document.DocumentBuilder;
import com.bratalin.extjs.auto.builder.extjs.ExtJsBuilder;
import com.bratalin.extjs.auto.builder.extjs.TargetJsBuilder;
import com.bratalin.extjs.auto.builder.java.EntityBuilder;
import com.bratalin.extjs.auto.builder.java.TargetEnumBuilder;
import com.bratalin.extjs.auto.builder.menu.MenuJsonBuilder;
import com.bratalin.extjs.auto.builder.menu.MenuXmlBuilder;
import com.bratalin.extjs.auto.builder.project.ProjectNeedBuilder;
import com.bratalin.extjs.auto.builder.web.FastHeadHtmlBuilder;
import com.bratalin.extjs.auto.builder.web.UrlResourceBuilder;
import com.bratalin.extjs.auto.builder.web.WebJavaBuilder;
import com.bratalin.extjs.auto.core.AutoConfig;
import com.bratalin.extjs.auto.core.FastExtHelper;
import com.bratalin.utils.FastMD5Utils;

import java.io.File;
import java.util.regex.Pattern;

public class BrataLinExtJsBuilder {
    /**
     * Root directory of the target project; copied into every AutoConfig this class creates.
     */
    private String projectPath;
    /**
     * Cached database info. getDatabaseInfo fills it lazily from the database name, init may
     * replace it through a "__database" entry, and setDatabaseInfo sets it directly.
     */
    private FastDatabaseInfo databaseInfo;
    /**
     * Name used to look the database up in the framework's registry; it is only read while
     * databaseInfo is still null.
     */
    private String database;
    /**
     * Copied into the src and web configs when they are built; the config that buildComment
     * assembles itself does not receive it.
     */
    private boolean justPrint;


    /**
     * Takes the instance from the framework's override registry and sets the project path on it,
     * so each call overwrites the path on whatever instance that registry returns.
     */
    public static BrataLinExtJsBuilder getSingleInstance(String projectPath){
        return BrataLin.getOverrides().singleInstance(BrataLinExtJsBuilder.class)
                .setProjectPath(projectPath);
    }


    public String getDatabase() {
        return database;
    }

    public BrataLinExtJsBuilder setDatabase(String database) {
        this.database = database;
        return this;
    }

    /**
     * The first call with an empty cache looks the name up, and later calls return the cached
     * value even if setDatabase has changed the name since. When the lookup yields null nothing is
     * cached, so the next call tries again.
     */
    public FastDatabaseInfo getDatabaseInfo() {
        if(databaseInfo == null){
            databaseInfo = BrataLin.getDatabases().get(database);
        }
        return databaseInfo;
    }

    /**
     * Bypasses the lookup by name; passing null brings the lazy lookup back.
     */
    public BrataLinExtJsBuilder setDatabaseInfo(FastDatabaseInfo databaseInfo) {
        this.databaseInfo = databaseInfo;
        return this;
    }

    public boolean isJustPrint() {
        return justPrint;
    }

    /**
     * The flag is read when a config is built, so it only affects build calls made after it is
     * set.
     */
    public BrataLinExtJsBuilder setJustPrint(boolean justPrint) {
        this.justPrint = justPrint;
        return this;

    }

    public String getProjectPath() {
        return projectPath;
    }

    /**
     * Used by getSingleInstance; it changes only configs created after this call.
     */
    public BrataLinExtJsBuilder setProjectPath(String projectPath) {

        this.projectPath = projectPath;
        return this;
    }

    public String getSubDirectory() {
        return subDirectory;
    }

    /**
     * Changes the output sub-directory for configs built after this call; buildUrlResource still
     * overrides it for its own copy.
     */
    public BrataLinExtJsBuilder setSubDirectory(String subDirectory) {
        this.subDirectory = subDirectory;
        return this;
    }

    /**
     * Default output sub-directory. Field initializers run at construction, so this value is set
     * even though the field is declared after its accessors.
     */
    private String subDirectory = "auto";

    /**
     * Guard so init's body runs at most once per instance; initResult keeps the outcome for every
     * later call.
     */
    private boolean initialized;
    private boolean initResult;

    /**
     * Starts the framework test environment and checks that database info is available, caching
     * the answer. Calls after the first return the cached result without retrying, so a failure
     * such as an unset database name stays in place for this instance.
     */
    private boolean init(){
        if(initialized){
            return initResult;
        }
        // Set before any work is done, so a first attempt that fails, or throws from startTest, is
        // not repeated; initResult then keeps its default false.
        initialized = true;
        // The start result is kept, but the database check below can still turn it into false.
        initResult = BrataLin.startTest();
        FastDatabaseInfo currDatabaseInfo = getDatabaseInfo();
        // With no database info (the name is unset or unknown, or nothing was loaded) init fails.
        if(currDatabaseInfo == null){
            initResult = false;
            return false;
        }
        // A "__database" entry redirects to another registered database by name. For example, info
        // for "a" that holds __database="b" makes later calls use the info for "b". If "b" is not
        // registered the cache becomes null, and getDatabaseInfo then looks up the original name
        // again.
        if(currDatabaseInfo.containsKey("__database")){
            databaseInfo = BrataLin.getDatabases().get(currDatabaseInfo.getMapWrap().getString("__database"));
        }
        return initResult;
    }

    /**
     * Shared printer for progress and error messages; the build methods report problems here
     * instead of throwing.
     */
    private final FastPrinter printer = new FastPrinter();

    /**
     * Returns a new config on each call, so a builder that changes it cannot affect other builds.
     * SRC and WEB configs differ only in their type.
     */
    public AutoConfig getSrcAutoConfig() {
        AutoConfig autoConfig = new AutoConfig();
        autoConfig.setProjectPath(this.projectPath);
        autoConfig.setSubDirectory(this.subDirectory);
        autoConfig.setType(AutoConfig.AutoTypeEnum.SRC);
        autoConfig.setJustPrint(this.justPrint);
        return autoConfig;
    }

    public AutoConfig getWebAutoConfig() {
        AutoConfig autoConfig = new AutoConfig();
        autoConfig.setProjectPath(this.projectPath);
        autoConfig.setSubDirectory(this.subDirectory);
        autoConfig.setType(AutoConfig.AutoTypeEnum.WEB);
        autoConfig.setJustPrint(this.justPrint);
        return autoConfig;
    }


    /**
     * Generates the Java entity, then the ExtJs script, then the menu for the same tables. Each
     * step repeats its own library and init checks, and a table missing from the database info is
     * skipped inside each step without stopping the others.
     */
    public void createExtCode(String ... tableNames) {
        if (!FastExtHelper.isBrataLinExtJs()) {
            printer.error(getClass(), "构建失败！项目未引用FastChar-ExtJs框架! https://mvnrepository.com/artifact/com.bratalin/bratalin-extjs ");
            return;
        }

        buildExtEntity(tableNames);
        buildExtJs(tableNames);

        buildMenuXml(tableNames);
    }
    public void createWebProject(String projectTitle,String projectShortName) {
        // Only letters are accepted: "shop" passes, while "my-shop" or "shop1" are rejected with
        // an error. A null name makes Pattern.matches throw NullPointerException.
        if (!Pattern.matches("[a-zA-Z]+", projectShortName)) {
            printer.error(getClass(), "构建失败！参数projectShortName必须为字母组合！");
            return;
        }

        // The short name goes to both the web class step and the database XML step; the title goes
        // only to the head HTML step.
        buildWeb(projectShortName);
        buildDatabaseXml(projectShortName);
        buildHeadHtml(projectTitle);

        printer.info(getClass(),"构建成功！建议您先运行项目初始化数据库！");
    }

    /**
     * Unlike the letter-only checks elsewhere, hyphens are allowed here, so "my-db" passes. No
     * init is run, and the builder receives only this instance and the config.
     */
    public void buildDatabaseXml(String name) {
        if (!Pattern.matches("[a-zA-Z-]+", name)) {
            printer.error(getClass(), "构建失败！参数webName必须为字母组合！");
            return;
        }
        printer.info(getClass(),"正在生数据库文件中……");

        AutoConfig autoConfig = getSrcAutoConfig();
        new DatabaseXmlBuilder().setBrataLinBuilder(this).setAutoConfig(autoConfig).createXml(name);
    }
    /**
     * Same name check as buildDatabaseXml, but the XML is produced from the resolved database
     * info. Init is not run first, so that info is whatever getDatabaseInfo returns at this point,
     * which can be null.
     */
    public void buildDatabaseXmlFromInfo(String name) {
        if (!Pattern.matches("[a-zA-Z-]+", name)) {
            printer.error(getClass(), "构建失败！参数webName必须为字母组合！");
            return;
        }
        printer.info(getClass(),"正在生数据库文件中……");

        AutoConfig autoConfig = getSrcAutoConfig();
        new DatabaseXmlBuilder().setBrataLinBuilder(this).setAutoConfig(autoConfig).createDatabaseXml(name,getDatabaseInfo());
    }

    /**
     * Passes empty strings for both the developer and the project title.
     */
    public void buildDatabaseDoc() {
        buildDatabaseDoc("", "");
    }

    /**
     * Needs a successful init. The builder receives only this instance and the config; no database
     * info is passed to it directly.
     */
    public void buildDatabaseDoc(String developer, String projectTitle) {
        if (!init()) {
            return;
        }
        printer.info(getClass(),"正在生数据库设计文档中……");
        AutoConfig autoConfig = getSrcAutoConfig();
        new DatabaseDocBuilder().setBrataLinBuilder(this).setAutoConfig(autoConfig).createDoc(developer, projectTitle);
    }

    /**
     * Runs without an init or library check; with no enum arguments, an empty array is passed on.
     */
    public void buildProjectNeedDoc(ProjectNeedBuilder.ProjectNeedTypeEnum ... typeEnums) {
        printer.info(getClass(),"正在生项目材料文档中……");
        AutoConfig autoConfig = getSrcAutoConfig();
        new ProjectNeedBuilder().setBrataLinBuilder(this).setAutoConfig(autoConfig).createDoc(typeEnums);
    }


    /**
     * Same letter-only rule as createWebProject; no init or library check is done.
     */
    public void buildWeb(String webName) {
        if (!Pattern.matches("[a-zA-Z]+", webName)) {
            printer.error(getClass(), "构建失败！参数webName必须为字母组合！");
            return;
        }
        printer.info(getClass(),"正在IFastWeb文件中……");
        AutoConfig autoConfig = getSrcAutoConfig();
        new WebJavaBuilder().setBrataLinBuilder(this).setAutoConfig(autoConfig).createWeb(webName);
    }


    /**
     * Writes into the web tree, while the other project-setup steps use the src config.
     */
    public void buildHeadHtml(String title) {
        if (!FastExtHelper.isBrataLinExtJs()) {
            printer.error(getClass(), "构建失败！项目未引用FastChar-ExtJs.jar");
            return;
        }
        printer.info(getClass(),"正在fast-head.html文件中……");
        AutoConfig autoConfig = getWebAutoConfig();
        new FastHeadHtmlBuilder().setBrataLinBuilder(this).setAutoConfig(autoConfig).createHtml(title);
    }


    /**
     * Builds one menu per table through MenuJsonBuilder. The library check comes before init, so a
     * missing library returns before the framework is started.
     */
    public void buildMenuXml(String... tableNames) {
        if (!FastExtHelper.isBrataLinExtJs()) {
            printer.error(getClass(), "构建失败！项目未引用FastChar-ExtJs.jar");
            return;
        }
        if (!init()) {
            return;
        }
        printer.info(getClass(),"正在生成菜单中……");
        AutoConfig autoConfig = getSrcAutoConfig();
        // An empty name list prints only the progress message; an unknown name is logged and the
        // remaining names are still processed.
        for (String tableName : tableNames) {
            FastTableInfo<?> tableInfo = getDatabaseInfo().getTableInfo(tableName);
            if (tableInfo == null) {
                printer.error(getClass(), "表格[" + tableName + "]生成失败！未获得配置信息！");
                continue;
            }
            new MenuJsonBuilder().setBrataLinBuilder(this)
                    .setAutoConfig(autoConfig).setDatabaseInfo(getDatabaseInfo()).setTableInfo(tableInfo)
                    .createMenu();
        }
    }

    /**
     * Defaults to the file "fast-menus.xml" and, through the next overload, to append mode true.
     */
    public void buildMenuXmlFromInfo(MenuInfo ... menuInfos) {
        buildMenuXmlFromInfo("fast-menus.xml",menuInfos);
    }

    public void buildMenuXmlFromInfo(String xmlMenuFileName,MenuInfo ... menuInfos) {
        buildMenuXmlFromInfo(xmlMenuFileName,true,menuInfos);
    }


    /**
     * Does not run init, so each builder gets whatever getDatabaseInfo resolves now, and a
     * "__database" redirect applies only if init has already run. Every menu goes to the same file
     * with the same append flag, in argument order, each through its own builder.
     */
    public void buildMenuXmlFromInfo(String xmlMenuFileName,boolean append,MenuInfo ... menuInfos) {
        if (!FastExtHelper.isBrataLinExtJs()) {
            printer.error(getClass(), "构建失败！项目未引用FastChar-ExtJs.jar");
            return;
        }
        printer.info(getClass(),"正在生成菜单中……");
        AutoConfig autoConfig = getSrcAutoConfig();
        for (MenuInfo menuInfo : menuInfos) {
            new MenuXmlBuilder().setBrataLinBuilder(this).setAutoConfig(autoConfig).setDatabaseInfo(getDatabaseInfo())
                    .createMenu(menuInfo,xmlMenuFileName,append);
        }
    }


    /**
     * Plain entity generation: needs init but not the ExtJs library, unlike buildExtEntity.
     */
    public void buildEntity(String... tableNames) {
        if (!init()) {
            return;
        }
        printer.info(getClass(),"正在生成Java实体类……");
        AutoConfig autoConfig = getSrcAutoConfig();
        // Each table gets a fresh EntityBuilder, while all of them share the same config object.
        for (String tableName : tableNames) {
            FastTableInfo<?> tableInfo = getDatabaseInfo().getTableInfo(tableName);
            if (tableInfo == null) {
                printer.error(getClass(), "表格[" + tableName + "]生成失败！未获得配置信息！");
                continue;
            }
            new EntityBuilder().setBrataLinBuilder(this)
                    .setAutoConfig(autoConfig).setDatabaseInfo(getDatabaseInfo()).setTableInfo(tableInfo)
                    .createEntity();
        }
    }


    /**
     * Produces comments through DatabaseXmlBuilder for each known table, skipping unknown ones.
     */
    public void buildComment(String... tableNames) {
        if (!init()) {
            return;
        }
        printer.info(getClass(),"正在生成注释中……");
        // This config gets only the path and sub-directory: no type is set and the print-only flag
        // is not copied, unlike configs from getSrcAutoConfig.
        AutoConfig autoConfig = new AutoConfig();
        autoConfig.setProjectPath(this.projectPath);
        autoConfig.setSubDirectory(this.subDirectory);
        for (String tableName : tableNames) {
            FastTableInfo<?> tableInfo = getDatabaseInfo().getTableInfo(tableName);
            if (tableInfo == null) {
                printer.error(getClass(), "表格[" + tableName + "]生成失败！未获得配置信息！");
                continue;
            }
            new DatabaseXmlBuilder().setBrataLinBuilder(this)
                    .setAutoConfig(autoConfig).setDatabaseInfo(getDatabaseInfo()).setTableInfo(tableInfo)
                    .createComment();
        }
    }


    /**
     * Same loop as buildEntity, but it calls createExtEntity and first requires the ExtJs library.
     */
    public void buildExtEntity(String... tableNames) {
        if (!FastExtHelper.isBrataLinExtJs()) {
            printer.error(getClass(), "构建失败！项目未引用FastChar-ExtJs.jar");
            return;
        }
        if (!init()) {
            return;
        }
        printer.info(getClass(),"正在生成Java实体类……");

        AutoConfig autoConfig = getSrcAutoConfig();

        for (String tableName : tableNames) {
            FastTableInfo<?> tableInfo = getDatabaseInfo().getTableInfo(tableName);
            if (tableInfo == null) {
                printer.error(getClass(), "表格[" + tableName + "]生成失败！未获得配置表格信息！");
                continue;
            }
            new EntityBuilder().setBrataLinBuilder(this)
                    .setAutoConfig(autoConfig).setDatabaseInfo(getDatabaseInfo()).setTableInfo(tableInfo)
                    .createExtEntity();
        }
    }

    /**
     * The route prefix is passed unchanged to every table's action; no ExtJs check is done.
     */
    public void buildAction(String routePrefix, String... tableNames) {
        if (!init()) {
            return;
        }
        printer.info(getClass(),"正在生成Action类……");
        AutoConfig autoConfig = getSrcAutoConfig();
        for (String tableName : tableNames) {
            FastTableInfo<?> tableInfo = getDatabaseInfo().getTableInfo(tableName);
            if (tableInfo == null) {
                printer.error(getClass(), "表格[" + tableName + "]生成失败！未获得配置表格信息！");
                continue;
            }
            new EntityBuilder().setBrataLinBuilder(this)
                    .setAutoConfig(autoConfig).setDatabaseInfo(getDatabaseInfo()).setTableInfo(tableInfo)
                    .createAction(routePrefix);
        }
    }

    /**
     * GetSet generation needs init only; there is no library check.
     */
    public void buildGetSetEntity(String... tableNames) {
        if (!init()) {
            return;
        }
        printer.info(getClass(),"正在生GetSet类……");
        AutoConfig autoConfig = getSrcAutoConfig();
        for (String tableName : tableNames) {
            FastTableInfo<?> tableInfo = getDatabaseInfo().getTableInfo(tableName);
            if (tableInfo == null) {
                printer.error(getClass(), "表格[" + tableName + "]生成失败！未获得配置信息！");
                continue;
            }
            new EntityBuilder().setBrataLinBuilder(this)
                    .setAutoConfig(autoConfig).setDatabaseInfo(getDatabaseInfo()).setTableInfo(tableInfo)
                    .createGetSet();
        }
    }

    /**
     * ExtJs variant of buildGetSetEntity: the library check runs first, then the same per-table
     * loop calls createExtGetSet.
     */
    public void buildExtGetSetEntity(String... tableNames) {
        if (!FastExtHelper.isBrataLinExtJs()) {
            printer.error(getClass(), "构建失败！项目未引用FastChar-ExtJs.jar");
            return;
        }
        if (!init()) {
            return;
        }
        printer.info(getClass(),"正在生GetSet类……");
        AutoConfig autoConfig = getSrcAutoConfig();
        for (String tableName : tableNames) {
            FastTableInfo<?> tableInfo = getDatabaseInfo().getTableInfo(tableName);
            if (tableInfo == null) {
                printer.error(getClass(), "表格[" + tableName + "]生成失败！未获得配置信息！");
                continue;
            }
            new EntityBuilder().setBrataLinBuilder(this)
                    .setAutoConfig(autoConfig).setDatabaseInfo(getDatabaseInfo()).setTableInfo(tableInfo)
                    .createExtGetSet();
        }
    }



    /**
     * Uses the web config because the output is script rather than Java source; one ExtJsBuilder
     * is made per table.
     */
    public void buildExtJs(String... tableNames) {
        if (!FastExtHelper.isBrataLinExtJs()) {
            printer.error(getClass(), "构建失败！项目未引用FastChar-ExtJs.jar");
            return;
        }
        if (!init()) {
            return;
        }
        printer.info(getClass(),"正在生成js中……");
        AutoConfig autoConfig = getWebAutoConfig();
        for (String tableName : tableNames) {
            FastTableInfo<?> tableInfo = getDatabaseInfo().getTableInfo(tableName);
            if (tableInfo == null) {
                printer.error(getClass(), "表格[" + tableName + "]生成失败！未获得配置信息！");
                continue;
            }
            new ExtJsBuilder().setBrataLinBuilder(this)
                    .setAutoConfig(autoConfig).setDatabaseInfo(getDatabaseInfo()).setTableInfo(tableInfo)
                    .createExtJs();
        }
    }

    /**
     * Same checks and web config as buildExtJs; each known table's builder generates only the
     * search button code.
     */
    public void buildExtJsSearchButton(String... tableNames) {
        if (!FastExtHelper.isBrataLinExtJs()) {
            printer.error(getClass(), "构建失败！项目未引用FastChar-ExtJs.jar");
            return;
        }
        if (!init()) {
            return;
        }
        printer.info(getClass(),"正在生成代码中……");
        AutoConfig autoConfig = getWebAutoConfig();
        for (String tableName : tableNames) {
            FastTableInfo<?> tableInfo = getDatabaseInfo().getTableInfo(tableName);
            if (tableInfo == null) {
                printer.error(getClass(), "表格[" + tableName + "]生成失败！未获得配置信息！");
                continue;
            }
            new ExtJsBuilder().setBrataLinBuilder(this)
                    .setAutoConfig(autoConfig).setDatabaseInfo(getDatabaseInfo()).setTableInfo(tableInfo)
                    .createSearchButton();
        }
    }

    /**
     * Same as buildExtJsSearchButton, but it calls createJqueryButton on each table's builder.
     */
    public void buildExtJsJqueryButton(String... tableNames) {
        if (!FastExtHelper.isBrataLinExtJs()) {
            printer.error(getClass(), "构建失败！项目未引用FastChar-ExtJs.jar");
            return;
        }
        if (!init()) {
            return;
        }
        printer.info(getClass(),"正在生成代码中……");
        AutoConfig autoConfig = getWebAutoConfig();
        for (String tableName : tableNames) {
            FastTableInfo<?> tableInfo = getDatabaseInfo().getTableInfo(tableName);
            if (tableInfo == null) {
                printer.error(getClass(), "表格[" + tableName + "]生成失败！未获得配置信息！");
                continue;
            }
            new ExtJsBuilder().setBrataLinBuilder(this)
                    .setAutoConfig(autoConfig).setDatabaseInfo(getDatabaseInfo()).setTableInfo(tableInfo)
                    .createJqueryButton();
        }
    }

    /**
     * Calls refreshButtonType for each known table; unknown tables are reported as refresh
     * failures.
     */
    public void refreshExtJsPowerButton(String... tableNames) {
        if (!FastExtHelper.isBrataLinExtJs()) {
            printer.error(getClass(), "构建失败！项目未引用FastChar-ExtJs.jar");
            return;
        }
        if (!init()) {
            return;
        }
        printer.info(getClass(),"正在刷新js中……");
        AutoConfig autoConfig = getWebAutoConfig();
        for (String tableName : tableNames) {
            FastTableInfo<?> tableInfo = getDatabaseInfo().getTableInfo(tableName);
            if (tableInfo == null) {
                printer.error(getClass(), "表格[" + tableName + "]刷新失败！未获得配置信息！");
                continue;
            }
            new ExtJsBuilder().setBrataLinBuilder(this)
                    .setAutoConfig(autoConfig).setDatabaseInfo(getDatabaseInfo()).setTableInfo(tableInfo)
                    .refreshButtonType();
        }
    }
    /**
     * Same checks and loop as refreshExtJsPowerButton, calling upgradeExtJs on each table's
     * builder.
     */
    public void upgradeExtJs(String... tableNames) {
        if (!FastExtHelper.isBrataLinExtJs()) {
            printer.error(getClass(), "构建失败！项目未引用FastChar-ExtJs.jar");
            return;
        }
        if (!init()) {
            return;
        }
        printer.info(getClass(),"升级成功js中……");
        AutoConfig autoConfig = getWebAutoConfig();
        for (String tableName : tableNames) {
            FastTableInfo<?> tableInfo = getDatabaseInfo().getTableInfo(tableName);
            if (tableInfo == null) {
                printer.error(getClass(), "表格[" + tableName + "]刷新失败！未获得配置信息！");
                continue;
            }
            new ExtJsBuilder().setBrataLinBuilder(this)
                    .setAutoConfig(autoConfig).setDatabaseInfo(getDatabaseInfo()).setTableInfo(tableInfo)
                    .upgradeExtJs();
        }
    }

    /**
     * The file name is the MD5 of the title, so building again with the same title targets the
     * same path under "documents". For example, the title "API" gives documents, a separator, the
     * MD5 of "API" and ".html".
     */
    public void buildDocument(String title, String... packages) {
        if (!init()) {
            return;
        }
        printer.info(getClass(),"正在生成文档中……");
        AutoConfig autoConfig = getSrcAutoConfig();
        new DocumentBuilder().setBrataLinBuilder(this)
                .setAutoConfig(autoConfig)
                .createDocument("documents" + File.separator + FastMD5Utils.MD5(title) + ".html", title, packages);
    }

    /**
     * Builds the target enums from the whole resolved database rather than table by table.
     */
    public void buildTargetEnums() {
        if (!init()) {
            return;
        }
        printer.info(getClass(),"正在TargetTypeEnum中……");
        AutoConfig autoConfig = getSrcAutoConfig();
        new TargetEnumBuilder().setBrataLinBuilder(this).setAutoConfig(autoConfig).setDatabaseInfo(getDatabaseInfo()).createTargetEnums();
    }

    /**
     * Unlike buildTargetEnums, it passes no database info and writes into the web tree.
     */
    public void buildTargetJs() {
        if (!init()) {
            return;
        }
        printer.info(getClass(),"正在final_target.js中……");
        AutoConfig autoConfig = getWebAutoConfig();
        new TargetJsBuilder().setBrataLinBuilder(this).setAutoConfig(autoConfig).createTargetJs();
    }


    /**
     * Icons go into the "icons" sub-directory with file-name encoding on.
     */
    public WebResourceInfo buildUrlIcon(String iconUrl) {
        return buildUrlResource(iconUrl,"icons",true);
    }
    /**
     * Starts from the web config but swaps in the given sub-directory on this copy only, so the
     * instance's own subDirectory stays unchanged. No init or library check is run, and
     * encodeFileName is passed through to the downloader.
     */
    public WebResourceInfo buildUrlResource(String resourceUrl,String subDirectory,boolean encodeFileName) {
        printer.info(getClass(),"正在下载"+resourceUrl+"中……");
        AutoConfig autoConfig = getWebAutoConfig();
        // setType derives the directories again from the new sub-directory
        autoConfig.setSubDirectory(subDirectory).setType(AutoConfig.AutoTypeEnum.WEB);
        return new UrlResourceBuilder().setBrataLinBuilder(this).setAutoConfig(autoConfig).downResource(resourceUrl,encodeFileName);
    }


}

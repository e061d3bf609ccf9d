/*
 * Exposes a static entry point that runs one code-generation or documentation task and then ends
 * the JVM. A caller first sets ProjectPath, JustPrint and, through setDatabase, DatabaseInfo. It
 * then calls one build method. Each build method gets the BrataLinExtJsBuilder singleton for
 * ProjectPath, passes in the current JustPrint and DatabaseInfo, runs the matching builder
 * operation with its arguments unchanged, and calls buildEnd. The fields are read only when a
 * build method runs, so they must be set before it. Because the process exits afterwards, each run
 * performs a single task.
 */
package com.bratalin.extjs.auto;

import com.bratalin.database.info.FastDatabaseInfo;
import com.bratalin.extjs.auto.builder.project.ProjectNeedBuilder;

/**
 * 代码自动生成器对象 <br/>
 *
 *
 * @see BrataLinExtJsBuilder
 */
public final class BrataLinExtJsAuto {

    /**
     * Passed to getSingleInstance on every build call, so it must hold the target project's root
     * before any build method is called.
     */
    public static String ProjectPath = null;

    /**
     * Stays null until setDatabase is called. The build methods pass it to the builder even when
     * it is null.
     */
    public static FastDatabaseInfo DatabaseInfo = null;

    /**
     * Forwarded through setJustPrint on every call. What printing instead of writing means is
     * decided inside the builder.
     */
    public static boolean JustPrint = false;

    /**
     * Each call replaces any earlier DatabaseInfo with a new instance that holds only the
     * "__database" entry, so earlier entries are lost.
     */
    public static void setDatabase(String database) {
        DatabaseInfo = new FastDatabaseInfo();
        DatabaseInfo.put("__database", database);
    }

    /**
     * Ends the process with status 0 once the builder returns. If the builder throws, this is
     * never reached and the exception propagates to the caller instead.
     */
    private static void buildEnd(){
        System.exit(0);
    }
    public static void createExtCode(String... tableNames) {
        // Table names go to the builder as given. An empty varargs call is passed as an empty
        // array, and the builder decides what that means.
        BrataLinExtJsBuilder.getSingleInstance(ProjectPath).setJustPrint(JustPrint).setDatabaseInfo(DatabaseInfo).createExtCode(tableNames);
        buildEnd();
    }

    public static void createWebProject(String projectTitle, String projectShortName) {
        BrataLinExtJsBuilder.getSingleInstance(ProjectPath).setJustPrint(JustPrint).setDatabaseInfo(DatabaseInfo).createWebProject(projectTitle, projectShortName);
        buildEnd();
    }

    /**
     * 构建项目中的数据库脚本
     *
     */
    public static void buildDatabaseXml(String name) {
        BrataLinExtJsBuilder.getSingleInstance(ProjectPath).setJustPrint(JustPrint).setDatabaseInfo(DatabaseInfo).buildDatabaseXml(name);
        buildEnd();
    }

    /**
     * 构建数据库文档
     *
     */
    public static void buildDatabaseDoc() {
        // The shorter overload supplies empty strings for developer and project title.
        buildDatabaseDoc("", "");
        buildEnd();
    }

    /**
     * 构建数据库文档
     *
     * @param developer    开发者名称
     * @param projectTitle 项目名称
     */
    public static void buildDatabaseDoc(String developer, String projectTitle) {
        BrataLinExtJsBuilder.getSingleInstance(ProjectPath).setJustPrint(JustPrint).setDatabaseInfo(DatabaseInfo).buildDatabaseDoc(developer, projectTitle);
        buildEnd();
    }


    /**
     * 根据不同类型生成项目需要的文件、文档
     *
     * @param type {@link ProjectNeedBuilder.ProjectNeedTypeEnum}
     */
    public static void buildProjectNeedDoc(ProjectNeedBuilder.ProjectNeedTypeEnum... type) {
        BrataLinExtJsBuilder.getSingleInstance(ProjectPath).setJustPrint(JustPrint).setDatabaseInfo(DatabaseInfo).buildProjectNeedDoc(type);
        buildEnd();
    }


    /**
     * 创建一个默认的web页面
     *
     * @param webName web名称  访问路径
     */
    public static void buildWeb(String webName) {
        BrataLinExtJsBuilder.getSingleInstance(ProjectPath).setJustPrint(JustPrint).setDatabaseInfo(DatabaseInfo).buildWeb(webName);
        buildEnd();
    }

    /**
     * 创建一个默认的头部
     *
     */
    public static void buildHeadHtml(String title) {
        BrataLinExtJsBuilder.getSingleInstance(ProjectPath).setJustPrint(JustPrint).setDatabaseInfo(DatabaseInfo).buildHeadHtml(title);
        buildEnd();
    }


    /**
     * 创建多个指定实体对象文件
     *
     * @param entityNames 实体对象名称
     */
    public static void buildEntity(String... entityNames) {
        BrataLinExtJsBuilder.getSingleInstance(ProjectPath).setJustPrint(JustPrint).setDatabaseInfo(DatabaseInfo).buildEntity(entityNames);
        buildEnd();
    }

    /**
     * 创建多个多个指定表注视信息，并导入目标项目中与实体对象文件内
     *
     * @param entityNames 实体对象名称
     */
    public static void buildComment(String... entityNames) {
        BrataLinExtJsBuilder.getSingleInstance(ProjectPath).setJustPrint(JustPrint).setDatabaseInfo(DatabaseInfo).buildComment(entityNames);
        buildEnd();

    }


    /**
     * 创建ext框架需要的从表与主表的关系对象
     *
     * @param entityNames 实体对象名称
     */
    public static void buildExtEntity(String... entityNames) {
        BrataLinExtJsBuilder.getSingleInstance(ProjectPath).setJustPrint(JustPrint).setDatabaseInfo(DatabaseInfo).buildExtEntity(entityNames);
        buildEnd();
    }

    /**
     * 创建多个指定实体对象操作文件
     *
     * @param entityNames 实体对象名称
     */
    public static void buildAction(String routePrefix, String... entityNames) {
        // routePrefix goes to the builder ahead of the names and is not treated as an entity
        // name.
        BrataLinExtJsBuilder.getSingleInstance(ProjectPath).setJustPrint(JustPrint).setDatabaseInfo(DatabaseInfo).buildAction(routePrefix, entityNames);
        buildEnd();
    }

    /**
     * Forwards the entity names to the builder's plain get/set generation. Unlike
     * buildExtGetSetEntity, it asks for no extra relationship handling.
     */
    public static void buildGetSetEntity(String... entityNames) {
        BrataLinExtJsBuilder.getSingleInstance(ProjectPath).setJustPrint(JustPrint).setDatabaseInfo(DatabaseInfo).buildGetSetEntity(entityNames);
        buildEnd();

    }

    /**
     * 创建ext框架需要的有关实体对象的包含一对一关系与一对多关系和get set方法
     *
     * @param entityNames 实体对象名称
     */
    public static void buildExtGetSetEntity(String... entityNames) {
        BrataLinExtJsBuilder.getSingleInstance(ProjectPath).setJustPrint(JustPrint).setDatabaseInfo(DatabaseInfo).buildExtGetSetEntity(entityNames);
        buildEnd();
    }

    /**
     * 创建多个增删改查js通用文件与文档
     *
     * @param entityNames 表名
     */
    public static void buildExtJs(String... entityNames) {
        BrataLinExtJsBuilder.getSingleInstance(ProjectPath).setJustPrint(JustPrint).setDatabaseInfo(DatabaseInfo).buildExtJs(entityNames);
        buildEnd();
    }

    /**
     * 创建列表查询页面搜索按钮
     *
     * @param entityNames 表名称
     */
    public static void buildExtJsSearchButton(String... entityNames) {
        BrataLinExtJsBuilder.getSingleInstance(ProjectPath).setJustPrint(JustPrint).setDatabaseInfo(DatabaseInfo).buildExtJsSearchButton(entityNames);
        buildEnd();
    }

    /**
     * 创建多个实体对象的增删改权限控制
     *
     * @param entityNames 表名称
     */
    public static void buildExtJsJqueryButton(String... entityNames) {
        BrataLinExtJsBuilder.getSingleInstance(ProjectPath).setJustPrint(JustPrint).setDatabaseInfo(DatabaseInfo).buildExtJsJqueryButton(entityNames);
        buildEnd();
    }


    /**
     * 刷新指定表权限列表
     *
     * @param entityNames 表名称
     */
    public static void refreshExtJsPowerButton(String... entityNames) {
        BrataLinExtJsBuilder.getSingleInstance(ProjectPath).setJustPrint(JustPrint).setDatabaseInfo(DatabaseInfo).refreshExtJsPowerButton(entityNames);
        buildEnd();
    }

    /**
     * 更新js文件
     *
     * @param entityNames 表名称
     */
    public static void upgradeExtJs(String... entityNames) {
        BrataLinExtJsBuilder.getSingleInstance(ProjectPath).setJustPrint(JustPrint).setDatabaseInfo(DatabaseInfo).upgradeExtJs(entityNames);
        buildEnd();
    }


    /**
     * 构建文档目录
     *
     * @param packages 需要构建文档的包名
     */
    public static void buildDocument(String title, String... packages) {
        // The title goes ahead of the package names, so the first string argument is never read as
        // a package.
        BrataLinExtJsBuilder.getSingleInstance(ProjectPath).setJustPrint(JustPrint).setDatabaseInfo(DatabaseInfo).buildDocument(title, packages);
        buildEnd();
    }


    /**
     * Takes no arguments, so only the static ProjectPath, JustPrint and DatabaseInfo settings
     * shape the result.
     */
    public static void buildTargetEnums() {
        BrataLinExtJsBuilder.getSingleInstance(ProjectPath).setJustPrint(JustPrint).setDatabaseInfo(DatabaseInfo).buildTargetEnums();
        buildEnd();
    }


    /**
     * Like buildTargetEnums, this depends only on the static settings configured before the call.
     */
    public static void buildTargetJs() {
        BrataLinExtJsBuilder.getSingleInstance(ProjectPath).setJustPrint(JustPrint).setDatabaseInfo(DatabaseInfo).buildTargetJs();
        buildEnd();

    }

}

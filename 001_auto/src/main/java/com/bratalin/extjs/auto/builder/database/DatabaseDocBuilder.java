/*
 * Builds one Word document per registered database by filling in the table and column info objects
 * in place and then rendering them with a Velocity template. For each column it collects readable
 * remarks from its flags and its type checks, and it rewrites the nullable, type and comment
 * values into display form. Each document is written to the resources directory as <database
 * code>.doc. An IOException only skips the current database, and the loop moves on to the next
 * one.
 */
package com.bratalin.extjs.auto.builder.database;

import com.bratalin.core.BrataLin;
import com.bratalin.database.info.FastColumnInfo;
import com.bratalin.database.info.FastDatabaseInfo;
import com.bratalin.database.info.FastTableInfo;
import com.bratalin.extjs.auto.builder.BaseBuilder;
import com.bratalin.extjs.auto.core.FastExtHelper;
import com.bratalin.extjs.core.database.FastExtColumnInfo;
import com.bratalin.extjs.core.enums.FastEnumInfo;
import com.bratalin.extjs.interfaces.IFastExtEnum;
import com.bratalin.utils.FastStringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseDocBuilder extends BaseBuilder<DatabaseDocBuilder> {

    /**
     * 生成数据库Word文档
     * @param developer 开发商的名字
     * @param projectTitle 项目名称
     */
    public void createDoc(String developer, String projectTitle) {
        String directory = autoConfig.getResourcesDirectory();
        List<FastDatabaseInfo> databaseInfos = BrataLin.getDatabases().getAll();
        for (FastDatabaseInfo databaseInfo : databaseInfos) {
            try {
                Collection<FastTableInfo<?>> tables = databaseInfo.getTables();
                // Tables without a comment get their name as the comment, except tables whose name
                // starts with qrtz (any case), which get a fixed note about the quartz scheduler
                // tables.
                for (FastTableInfo<?> table : tables) {
                    if (FastStringUtils.isEmpty(table.getComment())) {
                        table.setComment(table.getName());
                        if (table.getName().toLowerCase().startsWith("qrtz")) {
                            table.setComment("任务调度quartz插件表，请百度查阅！");
                        }
                    }
                    // Each table is set before its columns are checked by the inherited type
                    // helpers used below.
                    setTableInfo(table);
                    for (FastColumnInfo<?> column : table.getColumns()) {

                        List<String> remarks = new ArrayList<>();
                        if (column.isPrimary()) {
                            remarks.add("【主键】");
                        }
                        // An index value of "false" in any case counts as no index. Example:
                        // "true" gives 【索引：true】.
                        if (FastStringUtils.isNotEmpty(column.getIndex()) && !column.getIndex().equalsIgnoreCase("false")) {
                            remarks.add("【索引：" + column.getIndex() + "】");
                        }
                        // The multi-file check comes first, so a column matching both checks gets
                        // only the file URL array marker.
                        if (isFilesType(column)) {
                            remarks.add("【文件URL数组】");
                        } else if (isFileType(column)) {
                            remarks.add("【文件URL】");
                        }
                        // Enum, link, layer and bind-layer remarks need the extended column info,
                        // so they are added only in the ExtJS setup and only for FastExtColumnInfo
                        // columns.
                        if (FastExtHelper.isBrataLinExtJs() && column instanceof FastExtColumnInfo) {
                            FastExtColumnInfo extColumnInfo = (FastExtColumnInfo) column;
                            if (isEnumType(column)) {
                                String enumName = getEnumName(column);

                                try {
                                    // The enum implementation is looked up by the column's enum
                                    // name. Each entry adds one "id : text" line, and if no
                                    // instance is found a generic enum marker is added instead.
                                    IFastExtEnum enumClass = (IFastExtEnum) BrataLin.getOverrides().singleInstance(false, IFastExtEnum.class, new Object[]{enumName});
                                    if (enumClass != null) {
                                        List<FastEnumInfo> enums = enumClass.getEnums();
                                        for (FastEnumInfo anEnum : enums) {
                                            remarks.add(anEnum.getId() + " : " + anEnum.getText());
                                        }
                                    } else {
                                        remarks.add("【枚举值】");
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (isLink(column)) {
                                remarks.add("【关联：" + extColumnInfo.getLinkInfo().getTableName() + "】");
                                remarks.add("【外键：" + extColumnInfo.getLinkInfo().getKeyColumnName() + "】");
                            }
                            if (isLayer(column)) {
                                remarks.add("【层级权限编号，规则：《AAABBBCCC》】");
                            }
                            if (extColumnInfo.isBindLayer()) {
                                remarks.add("【根据此字段查找上级表格的权限值，并按照《AAABBBCCC》规则生成自身的层级权限编号！】");
                            }
                        }
                        if (isContentType(column)) {
                            remarks.add("【多行文本】");
                        }
                        if (isHtmlContentType(column)) {
                            remarks.add("【网页富文本】");
                        }
                        if (isTargetType(column)) {
                            remarks.add("【根据targetType关联对应表格】");
                        }
                        if (isTreeType(column)) {
                            remarks.add("【树状关联】");
                        }
                        if (isMapType(column)) {
                            String[] mapInfo = getMapInfo(column);
                            // Indexes 1 and 2 of the map info are shown as longitude and latitude,
                            // so getMapInfo must return at least three elements.
                            remarks.add("【地图地址，经度：" + mapInfo[1] + "，纬度：" + mapInfo[2] + "】");
                        }
                        if (column.isPassword()) {
                            remarks.add("【MD5加密】");
                        }
                        if (column.isEncrypt()) {
                            remarks.add("【AES加密】");
                        }
                        // The remarks are joined with the WordprocessingML line-break element, so
                        // each one appears on its own line inside the table cell; with no remarks
                        // the value is empty.
                        column.put("remark", FastStringUtils.join(remarks, "<w:br/>"));

                        // Nullable is replaced by the display text 否 (no) for NOT NULL columns and
                        // 是 (yes) for the rest.
                        if (column.isNotNull()) {
                            column.setNullable("否");
                        } else {
                            column.setNullable("是");
                        }

                        // The length is appended to the type text. Example: type varchar with
                        // length 50 becomes "varchar (50) ".
                        if (FastStringUtils.isNotEmpty(column.getLength())) {
                            column.setType(column.getType() + " (" + column.getLength() + ") ");
                        }

                        // Empty column comments are replaced by the quartz note on qrtz tables and
                        // otherwise by an empty string, so the template gets a value for every
                        // column.
                        if (FastStringUtils.isEmpty(column.getComment())) {
                            if (table.getName().toLowerCase().startsWith("qrtz")) {
                                column.setComment("任务调度quartz插件表，请百度查阅！");
                            } else {
                                column.setComment("");
                            }
                        }

                    }
                }

                Map<String, Object> params = new HashMap<>();
                // These are the tables whose info objects were changed above, so the template sees
                // the remarks and display values.
                params.put("tableList", tables);
                params.put("companyName", developer);
                params.put("projectTitle", projectTitle);


                String templateDatabaseDoc = readContent("template_database_doc");
                String docName = databaseInfo.getCode() + ".doc";
                String content = BrataLin.getTemplates().getVelocity().run(params, templateDatabaseDoc);
                // The output file name comes from the database code, so a later run overwrites the
                // document for the same database.
                File file = new File(directory, docName);
                writeStringToFile(file, content);
                printer.info(getClass(), "数据库 " + file.getAbsolutePath() + " Word文件生成成功！请刷新项目查看！");

            } catch (IOException e) {
                BrataLin.getLogger().error(getClass(), e);
            }
        }
    }

    /**
     * Uses empty developer and project title values in the template.
     */
    public void createDoc() {
        createDoc("", "");
    }
}

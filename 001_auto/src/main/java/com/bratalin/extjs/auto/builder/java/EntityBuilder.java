package com.bratalin.extjs.auto.builder.java;

import com.bratalin.database.info.FastColumnInfo;
import com.bratalin.extjs.auto.builder.BaseBuilder;
import com.bratalin.extjs.core.database.FastExtLinkInfo;
import com.bratalin.utils.FastFileUtils;
import com.bratalin.utils.FastStringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the Java entity and action classes of a table into the package named by the sub
 * directory, and adds getters and setters to an entity class.
 */
public class EntityBuilder extends BaseBuilder<EntityBuilder> {

    public void createEntity() {
        writeClass(getEntityName(), "template_entity", entityParams());
    }

    /**
     * An ExtJs entity whose getList and getDetails join each link column's table under its alias,
     * so the script reads the link text as alias__textColumn.
     */
    public void createExtEntity() {
        resetAlias(0);
        Map<String, Object> params = entityParams();
        List<String> linkColumns = new ArrayList<>();
        List<String> linkJoins = new ArrayList<>();
        for (FastColumnInfo<?> column : tableInfo.getColumns()) {
            if (!isLink(column)) {
                continue;
            }
            FastExtLinkInfo linkInfo = getLinkInfo(column);
            String alias = linkInfo.getMapWrap().getString("alias");
            for (String textColumnName : linkInfo.getTextColumnNames()) {
                linkColumns.add("\t\tlinkColumns.add(\"" + alias + "." + textColumnName + " as " + alias + "__" + textColumnName + "\");");
            }
            linkJoins.add(" left join " + linkInfo.getTableName() + " as " + alias + " on " + alias + "." + linkInfo.getKeyColumnName() + " = t." + column.getName());
        }
        params.put("linkColumns", FastStringUtils.join(linkColumns, "\n"));
        params.put("linkJoins", FastStringUtils.join(linkJoins, ""));
        writeClass(getEntityName(), "template_ext_entity", params);
    }

    /**
     * An action under the route prefix whose list method pages through the table's entity.
     */
    public void createAction(String routePrefix) {
        String baseName = FastStringUtils.removeEnd(getEntityName(), "Entity");
        Map<String, Object> params = entityParams();
        params.put("actionName", baseName + "Action");
        params.put("route", FastStringUtils.strip(routePrefix, "/") + "/" + FastStringUtils.uncapitalize(baseName));
        writeClass(baseName + "Action", "template_action", params);
    }

    public void createGetSet() {
        addGetSet(false);
    }

    public void createExtGetSet() {
        addGetSet(true);
    }

    private Map<String, Object> entityParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("package", autoConfig.getSubDirectory().replace(File.separator, "."));
        params.put("entityName", getEntityName());
        params.put("tableName", tableInfo.getName());
        params.put("tableComment", FastStringUtils.defaultValue(tableInfo.getComment(), tableInfo.getName()));
        // the same text as a Java string, for getTableDetails
        params.put("tableDetails", toJavaString(params.get("tableComment").toString()));
        FastColumnInfo<?> key = tableInfo.getPrimaries().isEmpty() ? tableInfo.getColumns().iterator().next() : tableInfo.getPrimaries().iterator().next();
        params.put("keyName", key.getName());
        List<String> defaults = new ArrayList<>();
        for (FastColumnInfo<?> column : tableInfo.getColumns()) {
            // the entry time, which the add form leaves out, is filled when the row is saved
            if (isDateType(column) && column.getComment().equals("录入时间")) {
                defaults.add("\t\tset(\"" + column.getName() + "\", FastDateUtils.getDateString());");
            }
        }
        params.put("defaultValues", FastStringUtils.join(defaults, "\n"));
        return params;
    }

    private void writeClass(String className, String templateName, Map<String, Object> params) {
        try {
            File file = new File(autoConfig.getDirectory(), className + ".java");
            writeStringToFile(file, replacePlaceholder(params, readContent(templateName)));
            printer.info(getClass(), file.getAbsolutePath() + " 生成成功！请刷新项目查看！");
        } catch (IOException e) {
            printer.error(getClass(), e);
        }
    }

    /**
     * Adds a getter and a setter for each column, and for ExtJs entities a getter of each link
     * column's entity, before the class's last brace; methods the file holds already are skipped.
     */
    private void addGetSet(boolean ext) {
        try {
            File file = searchFile(new File(autoConfig.getRootDirectory()), getEntityName(), ".java", true);
            if (file == null) {
                printer.error(getClass(), "构建失败！文件" + getEntityName() + ".java不存在，请先生成实体类！");
                return;
            }
            String source = FastFileUtils.readFileToString(file);
            List<String> methods = new ArrayList<>();
            for (FastColumnInfo<?> column : tableInfo.getColumns()) {
                Map<String, Object> params = new HashMap<>();
                params.put("entityName", getEntityName());
                params.put("columnName", column.getName());
                params.put("methodName", FastStringUtils.capitalize(column.getName()));
                params.put("columnComment", FastStringUtils.defaultValue(column.getComment(), column.getName()));
                params.put("valueType", isStringType(column) ? "String" : "Object");
                params.put("getMethod", isStringType(column) ? "getString" : "get");
                if (!source.contains(" get" + params.get("methodName") + "(")) {
                    methods.add(replacePlaceholder(params, readContent("template_get_set")));
                }
                if (ext && isLink(column)) {
                    FastExtLinkInfo linkInfo = getLinkInfo(column);
                    params.put("linkEntityName", getEntityName(linkInfo.getTableName()));
                    params.put("linkTableName", linkInfo.getTableName());
                    params.put("linkKeyName", linkInfo.getKeyColumnName());
                    if (!source.contains(" get" + params.get("methodName") + "Entity(")) {
                        methods.add(replacePlaceholder(params, readContent("template_get_set", 1)));
                    }
                }
            }
            int end = source.lastIndexOf('}');
            writeStringToFile(file, source.substring(0, end) + FastStringUtils.join(methods, "") + source.substring(end));
            printer.info(getClass(), file.getAbsolutePath() + " 已添加" + methods.size() + "个方法！");
        } catch (IOException e) {
            printer.error(getClass(), e);
        }
    }
}

package com.bratalin.extjs.auto.builder.database;

import com.bratalin.database.info.FastColumnInfo;
import com.bratalin.database.info.FastDatabaseInfo;
import com.bratalin.database.info.FastTableInfo;
import com.bratalin.extjs.auto.builder.BaseBuilder;
import com.bratalin.utils.FastFileUtils;
import com.bratalin.utils.FastStringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes database XML files into the project's resources, and table comments into its entities.
 */
public class DatabaseXmlBuilder extends BaseBuilder<DatabaseXmlBuilder> {

    /**
     * A new database XML named after the project; it names no database, so its tables join the
     * default one. An existing file is kept.
     */
    public void createXml(String name) {
        try {
            File file = new File(autoConfig.getResourcesDirectory(), "bratalin-database-" + name + ".xml");
            if (file.exists()) {
                printer.error(getClass(), file.getAbsolutePath() + " 已存在！");
                return;
            }
            writeStringToFile(file, readContent("template_database_xml"));
            printer.info(getClass(), file.getAbsolutePath() + " 文件生成成功！请刷新项目查看！");
        } catch (IOException e) {
            printer.error(getClass(), e);
        }
    }

    /**
     * The loaded database written out with every attribute of its tables and columns; loading it
     * again gives the same database.
     */
    public void createDatabaseXml(String name, FastDatabaseInfo databaseInfo) {
        try {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<database name=\"")
                    .append(escapeXml(databaseInfo.getName())).append("\">\n");
            for (FastTableInfo<?> table : databaseInfo.getTables()) {
                xml.append("    <table").append(attributes(table)).append(">\n");
                for (FastColumnInfo<?> column : table.getColumns()) {
                    xml.append("        <column").append(attributes(column)).append("/>\n");
                }
                xml.append("    </table>\n");
            }
            File file = new File(autoConfig.getResourcesDirectory(), "bratalin-database-" + name + ".xml");
            writeStringToFile(file, xml.append("</database>\n").toString());
            printer.info(getClass(), file.getAbsolutePath() + " 文件生成成功！请刷新项目查看！");
        } catch (IOException e) {
            printer.error(getClass(), e);
        }
    }

    private String attributes(Map<String, Object> attributes) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : attributes.entrySet()) {
            builder.append(' ').append(entry.getKey()).append("=\"").append(escapeXml(String.valueOf(entry.getValue()))).append('"');
        }
        return builder.toString();
    }

    /**
     * Writes the table's comment and its columns' comments as the Javadoc of the table's entity
     * class in the project's sources, in place of the Javadoc it had.
     */
    public void createComment() {
        try {
            File file = searchFile(new File(autoConfig.getProjectPath(), "src"), getEntityName(), ".java", true);
            if (file == null) {
                printer.error(getClass(), "构建失败！文件" + getEntityName() + ".java不存在！");
                return;
            }
            List<String> lines = new ArrayList<>();
            lines.add("/**");
            lines.add(" * " + FastStringUtils.defaultValue(tableInfo.getComment(), tableInfo.getName()));
            lines.add(" * <p>");
            for (FastColumnInfo<?> column : tableInfo.getColumns()) {
                lines.add(" * " + column.getName() + "：" + column.getComment() + "<br/>");
            }
            lines.add(" */");
            String source = FastFileUtils.readFileToString(file);
            Matcher matcher = Pattern.compile("(/\\*\\*(?:(?!\\*/).)*\\*/\\s*)?(public\\s+(abstract\\s+)?class\\s+" + getEntityName() + "\\b)", Pattern.DOTALL).matcher(source);
            if (!matcher.find()) {
                printer.error(getClass(), "构建失败！文件" + file.getName() + "中未找到类" + getEntityName() + "！");
                return;
            }
            writeStringToFile(file, source.substring(0, matcher.start()) + FastStringUtils.join(lines, "\n") + "\n" + matcher.group(2) + source.substring(matcher.end()));
            printer.info(getClass(), file.getAbsolutePath() + " 注释生成成功！");
        } catch (IOException e) {
            printer.error(getClass(), e);
        }
    }
}

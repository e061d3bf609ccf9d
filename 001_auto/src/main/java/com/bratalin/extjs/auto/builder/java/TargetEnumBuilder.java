/*
 * Produces enum constant declarations of the form NAME("text"), one per table returned by
 * getBuildTargetTableList. When a compiled TargetTypeEnum is found, its existing constant names
 * are excluded and the new declarations are only printed to the console for pasting. Otherwise
 * they are filled into a template together with package, author and time, and written as
 * TargetTypeEnum.java. Only IOException is caught and printed.
 */
package com.bratalin.extjs.auto.builder.java;

import com.bratalin.database.info.FastTableInfo;
import com.bratalin.extjs.auto.builder.BaseBuilder;
import com.bratalin.utils.FastDateUtils;
import com.bratalin.utils.FastEnumUtils;
import com.bratalin.utils.FastStringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TargetEnumBuilder extends BaseBuilder<TargetEnumBuilder>{

    public void createTargetEnums() {
        try {
            Set<String> existingEnums = new HashSet<>();

            File targetTypeEnum = searchClassFile("TargetTypeEnum.class",true);
            Class<? extends Enum<?>> targetTypeClass = null;
            if (targetTypeEnum != null){
                targetTypeClass = (Class<? extends Enum<?>>) this.convertClass(targetTypeEnum);
                Enum<?>[] enumValues = FastEnumUtils.getEnumValues(targetTypeClass);
                for (Enum<?> enumValue : enumValues) {
                    existingEnums.add(enumValue.name());
                }
            }


            List<String> enumTypes = new ArrayList<>();
            List<FastTableInfo<?>> allTables = getBuildTargetTableList();
            for (FastTableInfo<?> table : allTables) {
                String entityName = getEntityName(table.getName());
                // A table is skipped if its entity name is already a constant or starts with "ext"
                // or "final" in any case. For example, "ExtMenu" lowercases to "extmenu" and is
                // skipped.
                if (existingEnums.contains(entityName) || entityName.toLowerCase().startsWith("ext") || entityName.toLowerCase().startsWith("final")) {
                    continue;
                }
                // The text is a Java string: the table name when there is no comment, backslashes and
                // quotes escaped.
                String text = FastStringUtils.defaultValue(table.getComment(), table.getName());
                enumTypes.add(entityName + "(\"" + toJavaString(text) + "\")");
            }

            // This branch returns before the template write, so the file is generated only when no
            // TargetTypeEnum class was found.
            if (targetTypeEnum != null){
                // The empty-list warning applies only here. Without an existing enum, an empty
                // list still writes a file with no constants.
                if (enumTypes.isEmpty()){
                    printer.warn(getClass(),"暂无表格需要生成枚举值！");
                    return;
                }
                printer.info(getClass(),"已生成枚举值！");
                System.out.println("请复制如下代码到枚举列表中： ");
                System.out.println("\n\t" + FastStringUtils.join(enumTypes, ",\n\t"));
                // The line is printed in stack-trace form, declaringClass.method(file:line),
                // pointing at the enum class.
                System.out.println("\nat " + new StackTraceElement(targetTypeClass.getName(), "TargetTypeEnum", "TargetTypeEnum", 1));
                return;
            }

            Map<String, Object> params = new HashMap<>();
            params.put("enumValues", FastStringUtils.join(enumTypes, ",\n\t"));
            // The package comes from the subdirectory with separators turned into dots. For
            // example, com/demo/enums gives "package com.demo.enums;".
            params.put("package", "package " + autoConfig.getSubDirectory().replace(File.separator, ".") + ";");
            params.put("author", System.getProperty("user.name"));
            params.put("datetime", FastDateUtils.getDateString("yyyy/MM/dd HH:mm"));

            String template = readContent("template_target_enum");
            File javaFile = new File(autoConfig.getDirectory(), "TargetTypeEnum.java");
            writeStringToFile(javaFile, replacePlaceholder(params, template));
            printer.info(getClass(),javaFile.getAbsolutePath() + " 生成成功！请刷新项目查看！");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Generates the JavaScript file final_target.js from the constants of the TargetTypeEnum class. It
 * loads the compiled enum and walks its constant names in order. For each name it resolves the
 * ExtJs entity class, that entity's EntityInfo, the database table and its primary key, and fills
 * a per-item template. The item snippets are joined with newlines into an outer template,
 * formatted as JS and written to the configured directory. Deprecated constants and constants
 * whose lookups fail are skipped with a log message. The enum class must already exist, or nothing
 * is written.
 */
package com.bratalin.extjs.auto.builder.extjs;

import com.bratalin.core.BrataLin;
import com.bratalin.core.FastEntities;
import com.bratalin.database.info.FastTableInfo;
import com.bratalin.extjs.FastExtConfig;
import com.bratalin.extjs.auto.builder.BaseBuilder;
import com.bratalin.extjs.auto.core.FastExtHelper;
import com.bratalin.extjs.core.FastExtEntity;
import com.bratalin.utils.FastEnumUtils;
import com.bratalin.utils.FastStringUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TargetJsBuilder extends BaseBuilder<TargetJsBuilder> {

    public void createTargetJs() {
        try {
            // When the ExtJs framework check fails, the method logs an error and returns before
            // any file is read or written.
            if (!FastExtHelper.isBrataLinExtJs()){
                printer.error(getClass(), "构建失败！项目未引用FastChar-ExtJs框架! https://mvnrepository.com/artifact/com.bratalin/bratalin-extjs ");
                return;
            }
            List<String> enumNames = new ArrayList<>();

            File targetTypeEnum = searchClassFile("TargetTypeEnum.class", true);
            if (targetTypeEnum == null) {
                // This exception is caught by the handler at the end of the method, so the caller
                // only sees a printed stack trace and no file is written.
                throw new RuntimeException("未搜索到TargetTypeEnum类，请先生成TargetTypeEnum类！");
            }
            Class<? extends Enum<?>> targetTypeClass = (Class<? extends Enum<?>>) this.convertClass(targetTypeEnum);

            Enum<?>[] enumValues = FastEnumUtils.getEnumValues(targetTypeClass);
            for (Enum<?> typeEnum : enumValues) {
                enumNames.add(typeEnum.name());
            }

            List<String> jsCode = new ArrayList<>();

            // i counts every constant, including skipped ones, so enumIntValue keeps each
            // constant's position. With constants A, deprecated B and C, the generated items get 0
            // and 2.
            for (int i = 0; i < enumNames.size(); i++) {
                String enumValue = enumNames.get(i);
                // Enum constants are public static fields named by name(), so this lookup finds
                // each constant and exposes the annotations placed on it.
                Field field = targetTypeClass.getField(enumValue);
                // @Deprecated has runtime retention, so a constant marked with it is detected here
                // and left out of the generated script.
                if (field.isAnnotationPresent(Deprecated.class)) {
                    printer.warn(getClass(), "已跳过弃用的枚举【" + enumValue + "】！");
                    continue;
                }

                Class<? extends FastExtEntity<?>> extEntity = FastExtConfig.getInstance().getExtEntities().getExtEntity(enumValue);
                if (extEntity == null) {
                    printer.error(getClass(), "未搜索到【" + enumValue + "】实体Java类，请先生成【" + enumValue + "】实体Java类！已跳过！");
                    continue;
                }
                FastEntities.EntityInfo entityInfo = BrataLin.getEntities().getEntityInfo(extEntity);
                if (entityInfo == null) {
                    printer.error(getClass(), "未搜索到【" + enumValue + "】实体类的EntityInfo！已跳过！");
                    continue;
                }
                FastTableInfo<?> table = BrataLin.getDatabases().get().getTableInfo(entityInfo.getTableName());
                if (table == null) {
                    printer.error(getClass(), "未搜索到【" + enumValue + "】实体类的TableInfo！已跳过！");
                    continue;
                }
                // A table with no primary column is skipped like the ones above.
                if (table.getPrimaries().isEmpty()) {
                    printer.error(getClass(), "未搜索到【" + enumValue + "】实体类的主键！已跳过！");
                    continue;
                }

                String itemTemplate = readContent("template_target_js_item");
                Map<String, Object> params = new HashMap<>();
                params.put("enumIntValue", i);
                // The enum comment and the entity comment placeholders both receive the table
                // comment.
                params.put("enumComment", table.getComment());
                params.put("entityComment", table.getComment());
                params.put("entityCode", enumValue);
                // Only the first primary column is used.
                params.put("entityId", table.getPrimaries().iterator().next().getName());

                // When no text column is guessed, the first primary column also serves as the
                // display text.
                String entityText = guessTableTextColumn(table);
                if (FastStringUtils.isEmpty(entityText)){
                    entityText = table.getPrimaries().iterator().next().getName();
                }
                params.put("entityText", entityText);

                jsCode.add(replacePlaceholder(params, itemTemplate));
            }

            Map<String, Object> params = new HashMap<>();
            // Each item stays a separate line in the single TargetJsValues placeholder of the
            // outer template.
            params.put("TargetJsValues", FastStringUtils.join(jsCode, "\n"));

            String template = readContent("template_target_js");
            File jsFile = new File(autoConfig.getDirectory(), "final_target.js");
            // The outer template is filled once with all the items, run through the JS formatter
            // and then written.
            writeStringToFile(jsFile, formatJsCode(replacePlaceholder(params, template)));

            printer.info(getClass(), jsFile.getAbsolutePath() + " 生成成功！请刷新项目查看！");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}

/*
 * Adds a menu entry for the builder's current table to a JSON menu file in the resources
 * directory. createMenu() builds a MenuInfo titled with the table comment, or the table name when
 * the comment is empty. The entry calls showList with the entity name and is passed on in append
 * mode. The three-argument overload locates the file, deletes it when not appending, recreates it
 * from a template when absent, and splices the entry's JSON into it. Errors are printed, not
 * rethrown.
 */
package com.bratalin.extjs.auto.builder.menu;

import com.bratalin.core.BrataLin;
import com.bratalin.extjs.auto.builder.BaseBuilder;
import com.bratalin.extjs.auto.builder.bean.MenuInfo;
import com.bratalin.utils.FastFileUtils;
import com.bratalin.utils.FastStringUtils;

import java.io.File;

public class MenuJsonBuilder extends BaseBuilder<MenuJsonBuilder> {
    public void createMenu() {
        try {
            String comment = tableInfo.getComment();
            if (FastStringUtils.isEmpty(comment)) {
                comment = tableInfo.getName();
            }

            //格式化为fastchat menu格式
            MenuInfo menuInfo = new MenuInfo();
            menuInfo.setTitle(comment);
            // The method string embeds the entity name. An entity User gives showList('User').
            menuInfo.setMethod("showList('" + getEntityName() + "')");
            menuInfo.setIcon("icons/icon_function.svg");
            createMenu(menuInfo, "bratalin-extjs.menu.config.json");

            printer.info(getClass(), "表格[" + tableInfo.getName() + "]菜单创建成功！请刷新项目查看！");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void createMenu(MenuInfo menuInfo, String menuFileName) {
        // Appending keeps every entry already in the file.
        createMenu(menuInfo, menuFileName, true);
    }

    public void createMenu(MenuInfo menuInfo, String menuFileName, boolean append) {

        try {
            if (menuInfo == null) {
                return;
            }
            String searchDirectory = autoConfig.getResourcesDirectory();
            File file = searchFile(new File(searchDirectory), menuFileName, ".json", true);
            // With append false, the old file is removed so that it is rebuilt from the template
            // and holds only this entry.
            if (!append && file != null) {
                FastFileUtils.forceDelete(file);
                file = null;
            }

            // A template is written first, so the read below always has a file to splice into.
            if (file == null) {
                String template = readContent("template_menus_json");
                file = new File(autoConfig.getResourcesDirectory(), menuFileName);
                writeStringToFile(file, template);

                printer.info(getClass(), "菜单[" + menuFileName + "]生成成功！请刷新项目查看！");
            }

            String jsonContent = FastFileUtils.readFileToString(file);
            StringBuilder newJsonContent = new StringBuilder(jsonContent);
            // Inserts the entry just before the last "]", after a comma when an entry is there
            // already. A file without "]" makes the index -1, this throws, and the file stays
            // unchanged.
            boolean first = jsonContent.substring(0, jsonContent.lastIndexOf("]")).trim().endsWith("[");
            // The trailing "\n" keeps the closing bracket on its own line after each insertion.
            newJsonContent.insert(jsonContent.lastIndexOf("]"), (first ? "" : ",") + BrataLin.getJson().toJson(menuInfo) + "\n");
            writeStringToFile(file, newJsonContent.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}

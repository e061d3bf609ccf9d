/*
 * Adds a menu entry for the builder's current table to an XML menu file in the resources
 * directory. createMenu() builds the MenuInfo from the table comment or name and the showList
 * call, then appends it. The three-argument overload locates the file, deletes it when not
 * appending, writes the template when it is absent, and inserts the entry's plain text before the
 * last "</menus>". Failures are printed and not rethrown.
 */
package com.bratalin.extjs.auto.builder.menu;

import com.bratalin.extjs.auto.builder.BaseBuilder;
import com.bratalin.extjs.auto.builder.bean.MenuInfo;
import com.bratalin.utils.FastFileUtils;
import com.bratalin.utils.FastStringUtils;

import java.io.File;

public class MenuXmlBuilder extends BaseBuilder<MenuXmlBuilder> {

    public void createMenu() {
        try {
            String comment = tableInfo.getComment();
            if (FastStringUtils.isEmpty(comment)) {
                comment = tableInfo.getName();
            }

            //格式化为fastchat menu格式
            MenuInfo menuInfo = new MenuInfo();
            menuInfo.setTitle(comment);
            menuInfo.setMethod("showList('" + getEntityName() + "')");
            menuInfo.setIcon("icons/icon_function.svg");
            createMenu(menuInfo, "bratalin-extjs-menus.xml");

            printer.info(getClass(), "表格[" + tableInfo.getName() + "]菜单创建成功！请刷新项目查看！");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void createMenu(MenuInfo menuInfo, String menuXmlName) {
        // Appending keeps every entry already in the file.
        createMenu(menuInfo, menuXmlName, true);
    }

    public void createMenu(MenuInfo menuInfo, String menuXmlName, boolean append) {

        try {
            if (menuInfo == null) {
                return;
            }
            String searchDirectory = autoConfig.getResourcesDirectory();
            File file = searchFile(new File(searchDirectory), menuXmlName, ".xml", true);
            // With append false, the old file is removed so that the template is written again and
            // holds only this entry.
            if (!append && file != null) {
                FastFileUtils.forceDelete(file);
                file = null;
            }

            if (file == null) {
                String template = readContent("template_menus_xml");
                file = new File(autoConfig.getResourcesDirectory(), menuXmlName);
                writeStringToFile(file, template);

                printer.info(getClass(), "菜单[" + menuXmlName + "]生成成功！请刷新项目查看！");
            }

            String xmlContent = FastFileUtils.readFileToString(file);
            StringBuilder newXmlContent = new StringBuilder(xmlContent);
            // No separator is needed between XML elements. If "</menus>" is missing, lastIndexOf
            // gives -1 and insert throws, so the catch prints the error and the file stays as
            // read.
            newXmlContent.insert(xmlContent.lastIndexOf("</menus>"), menuInfo.toPlain(brataLinBuilder) + "\n");
            writeStringToFile(file, newXmlContent.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}

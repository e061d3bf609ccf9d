/*
 * Writes WEB-INF/web.xml under the root directory. The template is copied exactly, with no
 * placeholder substitution, so the root directory must be set first.
 */
package com.bratalin.extjs.auto.builder.web;

import com.bratalin.extjs.auto.builder.BaseBuilder;

import java.io.File;

public class WebXmlBuilder extends BaseBuilder<WebXmlBuilder>{


    public void createXml() {
        try {
            String template = readContent("template_web_xml");

            String xmlName = "web.xml";
            String directory = autoConfig.getRootDirectory();
            File webInf = new File(directory, "WEB-INF");
            File file = new File(webInf, xmlName);
            writeStringToFile(file, template);
            printer.info(getClass(), file.getAbsolutePath() + " 文件生成成功！请刷新项目查看！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}

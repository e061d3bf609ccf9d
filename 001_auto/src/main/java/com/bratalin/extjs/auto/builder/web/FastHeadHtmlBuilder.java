/*
 * Generates the head HTML page for the web project from a template, with the given title
 * substituted. The output goes into the configured root directory, so AutoConfig must already have
 * its type set. Errors are printed and not thrown.
 */
package com.bratalin.extjs.auto.builder.web;

import com.bratalin.extjs.auto.builder.BaseBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FastHeadHtmlBuilder extends BaseBuilder<FastHeadHtmlBuilder> {





    /**
     * Writes bratalin-extjs-head.html into the root directory with the title filled in, replacing
     * any existing file.
     */
    public void createHtml(String title) {

        try {
            String template = readContent("template_fast_head_html");
            Map<String, Object> params = new HashMap<>();

            params.put("title", title);
            String htmlName = "bratalin-extjs-head.html";
            String directory = autoConfig.getRootDirectory();

            File file = new File(directory, htmlName);
            writeStringToFile(file, replacePlaceholder(params, template));
            printer.info(getClass(), file.getAbsolutePath() + " 文件生成成功！请刷新项目查看！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Generates a web entry class and then a config.properties file. createWeb always calls
 * createConfig after its own write, and each method catches and prints its own exceptions. A
 * config failure therefore does not undo the Java file, and a Java failure skips the config step.
 */
package com.bratalin.extjs.auto.builder.web;

import com.bratalin.extjs.auto.builder.BaseBuilder;
import com.bratalin.utils.FastStringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class WebJavaBuilder extends BaseBuilder<WebJavaBuilder>{



    public void createWeb(String webName) {

        try {
            String template = readContent("template_web_java");
            Map<String, Object> params = new HashMap<>();

            // Example: "order" gives the class name OrderWeb, written to OrderWeb.java in the
            // configured directory.
            String webClassName = FastStringUtils.firstCharToUpper(webName) + "Web";
            params.put("webClassName", webClassName);
            params.put("idea", isIDEA());
            // The package is derived from the sub-directory by turning path separators into dots,
            // so "a/b" becomes "a.b".
            params.put("package", autoConfig.getSubDirectory().replace(File.separator, "."));
            String directory = autoConfig.getDirectory();

            File file = new File(directory, webClassName+".java");
            writeStringToFile(file, replacePlaceholder(params, template));
            printer.info(getClass(), file.getAbsolutePath() + " 文件生成成功！请刷新项目查看！");

            createConfig(webName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void createConfig(String webName) {
        try {
            String template = readContent("template_config_properties");
            Map<String, Object> params = new HashMap<>();

            // Only the lowercased name reaches the template, so "Order" is written as "order".
            params.put("webName", webName.toLowerCase());
            String directory = autoConfig.getResourcesDirectory();

            File file = new File(directory, "config.properties");
            writeStringToFile(file, replacePlaceholder(params, template));
            printer.info(getClass(), file.getAbsolutePath() + " 文件生成成功！请刷新项目查看！");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

package com.bratalin.extjs.auto.builder.web;

import com.bratalin.extjs.auto.builder.BaseBuilder;
import com.bratalin.extjs.auto.builder.bean.WebResourceInfo;
import com.bratalin.utils.FastFileUtils;
import com.bratalin.utils.FastMD5Utils;
import com.bratalin.utils.FastStringUtils;

import java.io.File;
import java.net.URL;

/**
 * Downloads a resource into the web folder's sub directory.
 */
public class UrlResourceBuilder extends BaseBuilder<UrlResourceBuilder> {

    /**
     * The file and its path in the web root; null when the download failed. With encodeFileName
     * the file is named by the MD5 of the URL and keeps the URL's extension.
     */
    public WebResourceInfo downResource(String resourceUrl, boolean encodeFileName) {
        try {
            URL url = new URL(resourceUrl);
            String fileName = url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
            if (encodeFileName || fileName.isEmpty()) {
                fileName = FastMD5Utils.MD5(resourceUrl) + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "");
            }
            File file = new File(autoConfig.getDirectory(), fileName);
            FastFileUtils.copyURLToFile(url, file, 10000, 10000);
            String webPath = new File(autoConfig.getRootDirectory()).toPath().relativize(file.toPath()).toString();
            printer.info(getClass(), resourceUrl + " 已下载到 " + file.getAbsolutePath());
            return new WebResourceInfo().setResourceFile(file).setWebPath(FastStringUtils.replaceFileSeparator(webPath, "/"));
        } catch (Exception e) {
            printer.error(getClass(), "下载" + resourceUrl + "失败！" + e);
            return null;
        }
    }
}

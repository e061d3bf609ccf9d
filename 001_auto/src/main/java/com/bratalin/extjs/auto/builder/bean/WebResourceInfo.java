/*
 * Pairs a local resource file with the web path it is reached under, and both setters return this
 * for chaining. MenuInfo reads only the web path, using it in place of a remote icon URL.
 */
package com.bratalin.extjs.auto.builder.bean;

import java.io.File;

public class WebResourceInfo {
    private File resourceFile;
    private String webPath;

    public File getResourceFile() {
        return resourceFile;
    }

    public WebResourceInfo setResourceFile(File resourceFile) {
        this.resourceFile = resourceFile;
        return this;
    }

    public String getWebPath() {
        return webPath;
    }

    public WebResourceInfo setWebPath(String webPath) {
        this.webPath = webPath;
        return this;
    }
}

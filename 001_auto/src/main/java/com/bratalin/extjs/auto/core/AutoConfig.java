/*
 * Holds the paths that the builders write into and works them out from the project path and the
 * type. Calling setType is the step that triggers the computation, so projectPath (and
 * subDirectory, if it is changed) must be set before setType. Later changes to those fields do not
 * recompute the directories. The other setters only store values and return this for chaining.
 */
package com.bratalin.extjs.auto.core;

import com.bratalin.extjs.auto.exception.BrataLinAutoException;
import com.bratalin.utils.FastStringUtils;

import java.io.File;

public class AutoConfig {

    private AutoTypeEnum type;
    private String projectPath;
    private String rootDirectory;
    private String directory;
    private String subDirectory = "auto";
    private boolean justPrint;



    public AutoTypeEnum getType() {
        return type;
    }

    /**
     * Validation and directory setup run here. With no project path, or with a path that does not
     * exist, this throws before the type's directories are computed.
     */
    public AutoConfig setType(AutoTypeEnum type) {
        this.type = type;
        initDirectory();
        return this;
    }

    public String getProjectPath() {
        return projectPath;
    }

    public AutoConfig setProjectPath(String projectPath) {
        this.projectPath = projectPath;
        return this;
    }

    public String getDirectory() {
        return directory;
    }

    public boolean isJustPrint() {
        return justPrint;
    }

    public AutoConfig setJustPrint(boolean justPrint) {
        this.justPrint = justPrint;
        return this;
    }

    private void initDirectory() {
        if (FastStringUtils.isEmpty(projectPath)) {
            throw new BrataLinAutoException("请先配置项目的绝对路径！BrataLinAuto.ProjectPath;");
        }
        if (!new File(projectPath).exists()) {
            throw new BrataLinAutoException("项目的绝对路径不存在！" + projectPath);
        }

        // SRC example: the project path "/p" gives root "/p/src/", or "/p/src/main/java/" when
        // that folder exists, and the target is the "auto" sub-directory below the root.
        if (type == AutoTypeEnum.SRC) {
            rootDirectory = projectPath + File.separator + "src" + File.separator;
            File check = new File(rootDirectory, "main" + File.separator + "java" + File.separator);
            if (check.exists()) {
                rootDirectory = FastStringUtils.stripEnd(check.getAbsolutePath(), File.separator) + File.separator;
            }
            directory = rootDirectory + File.separator + subDirectory + File.separator;
        } else if (type == AutoTypeEnum.WEB) {
            directory = getWebDir(projectPath);
            rootDirectory = directory + File.separator;
            directory = directory + File.separator + "app" + File.separator + subDirectory + File.separator;
        }
    }



    /**
     * The candidates are tried in order: WebRoot, web, resources/web, resources/static,
     * resources/public. If none exists, the last candidate path is returned anyway.
     */
    private String getWebDir(String localPath) {
        File check = new File(localPath, "WebRoot");
        if (!check.exists()) {
            check = new File(localPath, "web");
        }
        if (!check.exists()) {
            check = new File(getResourcesDirectory(), "web");
        }
        if (!check.exists()) {
            check = new File(getResourcesDirectory(), "static");
        }
        if (!check.exists()) {
            check = new File(getResourcesDirectory(), "public");
        }
        return check.getAbsolutePath();
    }


    public String getRootDirectory() {
        return rootDirectory;
    }

    /**
     * This returns src/main/resources when that folder exists, and falls back to the root
     * directory otherwise, so the answer depends on whether setType has run.
     */
    public String getResourcesDirectory(){
        File resources = new File(projectPath, "src" + File.separator + "main" + File.separator + "resources");
        if (resources.exists()){
            return resources.getAbsolutePath();
        }
        return  rootDirectory;
    }

    public AutoConfig setRootDirectory(String rootDirectory) {
        this.rootDirectory = rootDirectory;
        return this;
    }

    public String getSubDirectory() {
        return subDirectory;
    }

    public AutoConfig setSubDirectory(String subDirectory) {
        this.subDirectory = subDirectory;
        return this;
    }

    public enum AutoTypeEnum {
        SRC,
        WEB;
    }
}

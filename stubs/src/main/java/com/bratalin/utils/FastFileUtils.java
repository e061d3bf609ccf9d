/* Stand-in for the application framework, which is not served: file helpers, handed on to commons-io; text is read as UTF-8. */
package com.bratalin.utils;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class FastFileUtils extends FileUtils {

    /**
     * Deletes a file or folder; one that does not exist is left alone.
     */
    public static void forceDelete(File file) throws IOException {
        if (file.exists()) {
            FileUtils.forceDelete(file);
        }
    }

    public static String readFileToString(File file) throws IOException {
        return readFileToString(file, StandardCharsets.UTF_8);
    }

    public static List<String> readLines(File file) throws IOException {
        return readLines(file, StandardCharsets.UTF_8);
    }
}

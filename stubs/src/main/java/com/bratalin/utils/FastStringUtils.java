/* Stand-in for the application framework, which is not served: string helpers, handed on to commons-lang3. */
package com.bratalin.utils;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class FastStringUtils extends StringUtils {
    private static final AtomicLong CODE_INDEX = new AtomicLong();

    public static String buildUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * A code unique in this process, starting with the prefix.
     */
    public static String buildOnlyCode(String prefix) {
        return prefix + System.currentTimeMillis() + CODE_INDEX.incrementAndGet();
    }

    public static String firstCharToUpper(String value) {
        return capitalize(value);
    }

    public static String defaultValue(Object value, String defaultValue) {
        return value == null || isEmpty(String.valueOf(value)) ? defaultValue : String.valueOf(value);
    }

    public static int countChar(String value, char target) {
        return countMatches(value, target);
    }

    public static String replaceFileSeparator(String path, String replacement) {
        return path.replace(File.separator, replacement).replace("/", replacement);
    }
}

/* Stand-in for the application framework, which is not served: loads classes by name, null when absent. */
package com.bratalin.utils;

public class FastClassUtils {

    public static Class<?> getClass(String className) {
        return getClass(className, true);
    }

    /**
     * Loads without initializing; printError false keeps a missing class quiet.
     */
    public static Class<?> getClass(String className, boolean printError) {
        try {
            return Class.forName(className, false, Thread.currentThread().getContextClassLoader());
        } catch (Throwable e) {
            if (printError) {
                System.err.println("class not found: " + className);
            }
            return null;
        }
    }
}

/* Stand-in for the application framework, which is not served: console printer and logger. */
package com.bratalin.core;

public class FastPrinter {

    public void info(Class<?> source, String message) {
        System.out.println("[INFO] " + source.getSimpleName() + ": " + message);
    }

    public void warn(Class<?> source, String message) {
        System.out.println("[WARN] " + source.getSimpleName() + ": " + message);
    }

    public void error(Class<?> source, String message) {
        System.err.println("[ERROR] " + source.getSimpleName() + ": " + message);
    }

    public void error(Class<?> source, Throwable throwable) {
        error(source, String.valueOf(throwable));
        throwable.printStackTrace();
    }
}

/* Stand-in for the application framework, which is not served: enum helpers. */
package com.bratalin.utils;

public class FastEnumUtils {

    public static Enum<?>[] getEnumValues(Class<? extends Enum<?>> enumClass) {
        return enumClass.getEnumConstants();
    }
}

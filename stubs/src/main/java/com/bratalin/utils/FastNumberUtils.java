/* Stand-in for the application framework, which is not served: number helpers. */
package com.bratalin.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class FastNumberUtils {

    public static boolean isNumber(Object value) {
        return value instanceof Number || value != null && String.valueOf(value).matches("-?\\d+(\\.\\d+)?");
    }

    public static float formatToFloat(Object value, int scale) {
        return new BigDecimal(String.valueOf(value)).setScale(scale, RoundingMode.HALF_UP).floatValue();
    }

    public static double formatToDouble(Object value) {
        return Double.parseDouble(String.valueOf(value));
    }
}

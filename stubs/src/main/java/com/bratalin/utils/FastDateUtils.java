/* Stand-in for the application framework, which is not served: date text. */
package com.bratalin.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FastDateUtils {

    public static String getDateString() {
        return getDateString("yyyy-MM-dd HH:mm:ss");
    }

    public static String getDateString(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}

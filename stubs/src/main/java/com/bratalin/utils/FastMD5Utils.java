/* Stand-in for the application framework, which is not served: MD5 digests, handed on to commons-codec. */
package com.bratalin.utils;

import org.apache.commons.codec.digest.DigestUtils;

public class FastMD5Utils {

    public static String MD5(String value) {
        return DigestUtils.md5Hex(value);
    }

    /**
     * The middle 16 characters of the 32-character MD5.
     */
    public static String MD5To16(String value) {
        return MD5(value).substring(8, 24);
    }
}

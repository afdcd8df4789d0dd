package com.jalsaria.hardware.util;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5 of a string (UTF-8) as 32 lower-case hex digits; the app sends passwords this way.
 */
public class Md5Utils {

    public static String stringMd5(String input) {
        return DigestUtils.md5Hex(input);
    }
}

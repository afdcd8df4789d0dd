package com.jalsaria.hardware.util;

/**
 * The older name of {@link Md5Utils}; hands each call on to it.
 */
public class MD5Util {

    public static String getMD5Str(String input) {
        return Md5Utils.stringMd5(input);
    }

    /** A file name made from the MD5 of the given path. */
    public static String generateFileName(String path) {
        return Md5Utils.stringMd5(path);
    }
}

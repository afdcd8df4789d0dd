package com.jalsaria.hardware.util;

/**
 * Another name of {@link Md5Utils}: passwords are sent as their MD5.
 */
public class PasswordEncoder {

    public static String encode(String password) {
        return Md5Utils.stringMd5(password);
    }
}

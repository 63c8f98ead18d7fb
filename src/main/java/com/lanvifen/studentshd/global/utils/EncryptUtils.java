package com.lanvifen.studentshd.global.utils;

/**
 * 加密: the digest that passwords are sent and file names made with (MD5, hex).
 */
public class EncryptUtils {

    public static String encrypt(String text) {
        return Md5Utils.md5(text);
    }
}

package com.lanvifen.ekwplugins.utils;

/**
 * Mobile numbers of mainland China: their parts and their carrier.
 */
public class PhoneNumUtils {
    private static final String MOBILE = "^1(3[4-9]|47|5[0-27-9]|78|8[2-47-8]|98)\\d{8}$";
    private static final String UNICOM = "^1(3[0-2]|45|5[56]|66|7[56]|8[56])\\d{8}$";
    private static final String TELECOM = "^1(33|49|53|7[37]|8[019]|99)\\d{8}$";

    public static boolean isZeroStarted(String number) {
        return number != null && number.startsWith("0");
    }

    public static int getNumLength(String number) {
        return number == null ? 0 : number.length();
    }

    /** The first three digits, which name the carrier's range. */
    public static String getMobilePrefix(String number) {
        return number.substring(0, Math.min(3, number.length()));
    }

    /** The first seven digits, which name the number's region. */
    public static String getSevenNumber(String number) {
        return number.substring(0, Math.min(7, number.length()));
    }

    /** The carrier's name, or "" when number is no mobile number. */
    public static String checkPhone(String number) {
        if (number == null) {
            return "";
        } else if (number.matches(MOBILE)) {
            return "中国移动";
        } else if (number.matches(UNICOM)) {
            return "中国联通";
        } else if (number.matches(TELECOM)) {
            return "中国电信";
        }
        return "";
    }
}

package com.lanvifen.studentshd.global.utils;

import android.app.Activity;
import android.content.Context;

/**
 * 设备信息: the device and screen facts (DeviceInfoUtil) under the names these callers use.
 */
public class DeviceUtils extends DeviceInfoUtil {

    public static boolean isValidPhone(String phone) {
        return phone != null && isPhoneNumber(phone);
    }

    public static void dialPhone(Context context, String phone) {
        callPhone(context, phone);
    }

    /** The id the device is known by to the chat service (its Android id). */
    public static String getDeviceId2(Context context) {
        return getAndroidId(context);
    }

    /** The device token sent at login (the device's MAC address). */
    public static String getDeviceToken(Context context) {
        return getMacAddress(context);
    }

    /** The driver code sent with requests (the app's version name). */
    public static String getDriverCode(Context context) {
        return getVersionName(context);
    }

    public static String getSystemVersion() {
        return getOsRelease();
    }

    /** A tablet: its smallest screen side is 600dp or more. */
    public static boolean isTablet(Activity activity) {
        return ScreenUtils.getSmallestWidthDp(activity) >= 600;
    }

    /** Whether the device has Meizu's SmartBar (the system's own answer; false elsewhere). */
    public static boolean hasSmartBar() {
        try {
            return (Boolean) android.os.Build.class.getMethod("hasSmartBar").invoke(null);
        } catch (Exception e) {
            return false;
        }
    }
}

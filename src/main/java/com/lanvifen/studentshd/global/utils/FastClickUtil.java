/*
 * Treats a click as fast when it comes within 1000 ms of the last accepted click, using one static
 * timestamp shared by every caller.
 */
package com.lanvifen.studentshd.global.utils;

public class FastClickUtil {
    public static long lastClickTime;

    /**
     * 是否是快速点击 ---->1秒钟之内点击两次 则认为是快速点击
     */

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if ( time - lastClickTime < 1000) {
            return true;
        }
        // Only accepted clicks are stored, so rejected taps do not extend the window; e.g. clicks
        // at 0, 800 and 1100 ms give false, true, false.
        lastClickTime = time;
        return false;
    }

}

/*
 * Answers build-variant questions from the channel name and the debuggable flag of the application
 * info.
 */
package com.lanvifen.studentshd.global.utils;

import android.content.Context;

public class ThemeUtils2 {
    /**
     * 是否是白色或者自定义皮肤
     */
    public static boolean isWhiteOrCustomTheme(Context context) {
        // Compares the channel name exactly; any other channel, including one that differs only in
        // case, gives false.
        String theme = DeviceInfoUtil.getChannel(context);
        return theme.equals("lanvifen_white") || theme.equals("lanvifen_custom");
    }

    /**
     * 是否是http接口的皮肤
     */
    public static boolean isHttpTheme(Context context) {
        String theme = DeviceInfoUtil.getChannel(context);
        return theme.equals("lanvifen_http");
    }

    /** Whether this is a debuggable build of the app. */
    public static boolean isDebug(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of the application info flags.
        return (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

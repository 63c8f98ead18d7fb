package com.lanvifen.studentshd.global.utils;

import android.app.Activity;
import android.graphics.Color;

/**
 * 状态栏: the status bar's colour (StatusBarUtil) under the names these callers use; the plain
 * set-up is a white bar with dark icons.
 */
public class StatusBarUtils extends StatusBarUtil {

    public static void setStatusBarColor(Activity activity, int color) {
        setColor(activity, color);
    }

    public static void applyStatusBarColor(Activity activity, int color) {
        setColor(activity, color);
    }

    public static void setupStatusBar(Activity activity) {
        setColor(activity, Color.WHITE);
    }

    public static void setStatusBar(Activity activity) {
        setColor(activity, Color.WHITE);
    }
}

/*
 * Reads the display height in pixels once, when constructed, for callers that size text from it.
 */
package com.lanvifen.studentshd.global.plugin.time;

import android.app.Activity;

/**
 * 屏幕尺寸（像素）。
 */
public class ScreenInfo {

    private final int height;

    public ScreenInfo(Activity activity) {
        height = activity.getResources().getDisplayMetrics().heightPixels;
    }

    public int getHeight() {
        return height;
    }
}

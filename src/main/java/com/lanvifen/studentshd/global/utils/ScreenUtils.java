/*
 * Reads screen dimensions from the application's WindowManager. On API 17 and above it uses the
 * real display size including system decorations, below that the usable size, and the resource
 * display metrics when no WindowManager is available. getSmallestWidthDp converts both dimensions
 * to dp with the activity's density and returns the smaller one, and screenHeight caches the
 * height once.
 */
package com.lanvifen.studentshd.global.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * detail: 屏幕相关辅助类
 */

public final class ScreenUtils {

    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        // Fallback used when the service lookup yields null.
        if (wm == null) {
            return Utils.getApp().getResources().getDisplayMetrics().widthPixels;
        }
        Point outSize = new Point();
        // API 17 及以上获取包含系统装饰在内的真实屏幕尺寸
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(outSize);
        } else {
            wm.getDefaultDisplay().getSize(outSize);
        }
        return outSize.x;
    }

    /**
     * 获取屏幕的高度
     */
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return Utils.getApp().getResources().getDisplayMetrics().heightPixels;
        }
        Point outSize = new Point();
        // API 17 及以上获取包含系统装饰在内的真实屏幕尺寸
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(outSize);
        } else {
            wm.getDefaultDisplay().getSize(outSize);
        }
        return outSize.y;
    }

    public static float getSmallestWidthDp(Activity activity) {
        DisplayMetrics outDisplayMetrics = new DisplayMetrics();
        WindowManager      windowManager      = activity.getWindowManager();
        Display            display            = windowManager.getDefaultDisplay();
        display.getMetrics(outDisplayMetrics);
        // Example: a 1200 x 1920 pixel screen at density 2.0 gives 600 x 960 dp, so 600 is
        // returned in either orientation.
        final float SCALE = outDisplayMetrics.density;
        float heightDp         = getScreenHeight() / SCALE;
        float widthDp          = getScreenWidth() / SCALE;
        float smallestWidthDpi = widthDp < heightDp ? widthDp : heightDp;
        return smallestWidthDpi;
    }

    /** The screen's height in pixels, as measured when this class is first used. */
    public static int screenHeight = getScreenHeight();
}

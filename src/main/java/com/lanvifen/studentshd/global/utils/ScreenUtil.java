/*
 * Converts dp and sp values to pixels from the display density of a Context or Resources, and
 * reads the screen size through the application's WindowManager. dipToPx and spToPx only delegate
 * to the same conversions.
 */
package com.lanvifen.studentshd.global.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lanvifen.studentshd.EkwStudentApp;

public class ScreenUtil {

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, float dp){
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; e.g. 10 dp
        // at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * scale + 0.5F);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Resources resources, float dp){
        float scale = resources.getDisplayMetrics().density;
        return (int) (dp * scale + 0.5F);
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    public static int sp2px(Context context, float sp){
        // scaledDensity includes the user's font size setting, so sp values grow with it while dp
        // values do not.
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5F);
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    public static int sp2px(Resources resources, float sp){
        float scale = resources.getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5F);
    }

    /**
     * 屏幕宽度
     */
    public static int getScreenWidth() {
        // The application singleton supplies the WindowManager, so no Context argument is needed,
        // and the metrics come from the default display.
        WindowManager windowManager = (WindowManager)EkwStudentApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * 屏幕高度
     */
    public static int getScreenHeight() {
        WindowManager windowManager = (WindowManager)EkwStudentApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }


    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Resources resources, float dp) {
        return dp2px(resources, dp);
    }

    public static int spToPx(Resources resources, float sp) {
        return sp2px(resources, sp);
    }
}

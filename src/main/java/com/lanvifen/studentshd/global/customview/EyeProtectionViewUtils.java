/*
 * Keeps one full-window colored overlay view in static state and adds it to, or removes it from,
 * the window manager to tint the screen. setEyeProtection calls init on every call, so the first
 * context fixes the shared WindowManager, view and layout params for the whole process. On add,
 * the layout params are rewritten and the view is attached as a system overlay, except for two
 * excluded screen names. On remove, the view is detached only when it reports a visible area.
 * Calls to setEyeProtection are serialized by the class lock.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;

/**
 * ======================================
 * 描述: 护眼
 * ======================================
 */
public class EyeProtectionViewUtils {
    /**
     * The single overlay instance shared by every caller; attaching it again while it is already
     * attached makes addView throw, and setEyeProtection's catch logs that.
     */
    private static View eyeView;
    private static boolean initialized;
    /**
     * Simple class name of the first context passed to init; later contexts do not change it.
     */
    public static String activityName;
    private static WindowManager windowManager;
    /**
     * Reused for every add, with type, format, flags, gravity and position rewritten each time;
     * width and height keep the constructor defaults, which are MATCH_PARENT, so the overlay fills
     * the window.
     */
    static WindowManager.LayoutParams layoutParams;
    /**
     * Runs only once per process. Later calls keep the WindowManager and view built from the first
     * context's application context, and its activityName, whatever context they pass.
     */
    public static void init(Context context) {
        if (!initialized) {
            activityName = context.getClass().getSimpleName();
            // The view and the window manager come from the application context, so the shared
            // static view does not keep an activity alive.
            Context appContext = context.getApplicationContext();
            windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            layoutParams = new WindowManager.LayoutParams();
            eyeView = new View(appContext);
            eyeView.setBackgroundResource(R.color.good_for_eyes_color_test);
            initialized = true;
        }
    }

    /**
     * 设置 护眼样式
     *
     * @param param true 添加护眼层，false 移除护眼层
     */
    public synchronized static void setEyeProtection(Context context, boolean param) {
        // Any exception from init, addView or removeView is only logged, so callers get no failure
        // signal.
        try {
            init(context);
            if (param) {
                // The exclusion check uses the class of the context passed now, not the name
                // stored by init.
                if (shouldShowEyeProtection(context.getClass().getSimpleName())) {
                    // From Android O, apps may no longer use TYPE_PHONE for overlays and must use
                    // TYPE_APPLICATION_OVERLAY.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                    } else {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    }
                    layoutParams.format = PixelFormat.RGBA_8888;
                    //悬浮窗不获取焦点，也不拦截触摸事件
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                    // With top-left gravity, a negative y lifts the overlay over the status bar;
                    // for example, a 48 px status bar gives y = -48.
                    layoutParams.y = -DeviceInfoUtil.getStatusBarHeight(context);
                    layoutParams.x = 0;
                    windowManager.addView(eyeView, layoutParams);
                }
            } else {
                if (null != eyeView) {
                    // A view that was never attached reports no visible rect, so removeView is
                    // skipped instead of throwing.
                    if (isViewVisible(context, eyeView)) {
                        windowManager.removeView(eyeView);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error("EyeProtectionViewUtils", "setEyeProtection——>e=" + e.toString());
        }
    }

    /**
     * view是否在屏幕里面
     *
     * @param mActivityContext
     * @param mView
     * @return
     */
    public static Boolean isViewVisible(Context mActivityContext, View mView) {
        int[] location = new int[2];
        int width = getScreenSize(mActivityContext).x;
        int height = getScreenSize(mActivityContext).y;
        Rect rect = new Rect(0, 0, width, height);

        mView.getLocationInWindow(location);
        // getLocalVisibleRect overwrites rect, so the screen-size starting value does not affect
        // the result; the result is true when any part of the view is visible.
        if (mView.getLocalVisibleRect(rect)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获得屏幕大小
     *
     * @param context
     * @return
     */
    public static Point getScreenSize(Context context) {
        // Pixel size from the given context's resources, not from a specific window.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int scrWidth = metrics.widthPixels;
        int scrHeight = metrics.heightPixels;
        return new Point(scrWidth, scrHeight);
    }

    /**
     * 哪个界面不显示护眼效果，写在这里
     *
     * @param currentClsName
     * @return
     */
    private static boolean shouldShowEyeProtection(String currentClsName) {
        // A null name hides the overlay; "WelAct" and "FlushActivity" are excluded, and every
        // other name shows it.
        if (null == currentClsName) {
            return false;
        } else {
            if (currentClsName.equals("WelAct") || currentClsName.equals("FlushActivity")) {
                return false;
            } else {
                return true;
            }
        }
    }
}

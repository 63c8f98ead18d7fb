/*
 * Stand-in for ImmersionBar 2.x (com.gyf.barlibrary, not served): sets the window's status bar
 * colour and icon shade directly, and moves a title view down by the status bar's height. Own small
 * implementation of the members the app calls.
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/** with(activity) ... init() applies the settings to the activity's window. */
public class ImmersionBar {

    private final Activity activity;
    private int statusBarColor = Color.TRANSPARENT;
    private boolean darkFont;
    private float alpha;
    private int titleBarMarginTopId = View.NO_ID;
    private boolean applied;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity不能为null");
        }
        return new ImmersionBar(activity);
    }

    /** statusBarColor: a colour resource. */
    public ImmersionBar statusBarColor(int statusBarColorRes) {
        statusBarColor = activity.getResources().getColor(statusBarColorRes);
        return this;
    }

    /** Dark status bar icons; where the system can't show them, the bar is darkened by alpha. */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        darkFont = isDarkFont;
        alpha = statusAlpha;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    /** The view (by id) that is moved down by the status bar's height, so that it is not under it. */
    public ImmersionBar titleBarMarginTop(int viewId) {
        titleBarMarginTopId = viewId;
        return this;
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public void init() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int color = statusBarColor;
        int flags = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (darkFont) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                color = blendBlack(color, alpha);
            }
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(color);
        if (titleBarMarginTopId != View.NO_ID && !applied) {
            View titleBar = activity.findViewById(titleBarMarginTopId);
            if (titleBar != null && titleBar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titleBar.getLayoutParams();
                lp.topMargin += getStatusBarHeight(activity);
                titleBar.setLayoutParams(lp);
                applied = true;
            }
        }
    }

    private static int blendBlack(int color, float alpha) {
        float keep = 1 - alpha;
        int r = (int) (Color.red(color) * keep);
        int g = (int) (Color.green(color) * keep);
        int b = (int) (Color.blue(color) * keep);
        return Color.argb(Color.alpha(color) == 0 ? (int) (alpha * 255) : Color.alpha(color), r, g, b);
    }

    /** The activity is going: the title view's margin is given back. */
    public void destroy() {
        if (applied) {
            View titleBar = activity.findViewById(titleBarMarginTopId);
            if (titleBar != null && titleBar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titleBar.getLayoutParams();
                lp.topMargin -= getStatusBarHeight(activity);
                titleBar.setLayoutParams(lp);
            }
            applied = false;
        }
    }
}

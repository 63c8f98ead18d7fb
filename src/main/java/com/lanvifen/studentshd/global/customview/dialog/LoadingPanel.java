/*
 * The constructor builds one translucent panel with a centred spinner, and show and hide add and
 * remove that same view. The showing flag keeps both calls idempotent, so the panel is never added
 * twice. Without a content layout, the window's android.R.id.content view is covered.
 */
package com.lanvifen.studentshd.global.customview.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 页面内的加载层：盖在给定的内容布局（没有时盖在整个页面）上，显示转圈并拦下触摸；
 * show 与 hide 可反复调用
 */
public class LoadingPanel {

    private final ViewGroup container;
    private final FrameLayout panel;
    private boolean showing;

    public LoadingPanel(Activity activity, ViewGroup contentLayout) {
        container = contentLayout != null ? contentLayout
                : (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        panel = new FrameLayout(activity);
        panel.setBackgroundColor(0x33000000);
        // Returning true consumes every touch, so the views under the panel receive none while it
        // is showing.
        panel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ProgressBar progress = new ProgressBar(activity);
        panel.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void show() {
        // If no container was found, show does nothing and showing stays false, so hide also does
        // nothing.
        if (showing || container == null) {
            return;
        }
        container.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
    }

    public void hide() {
        if (!showing) {
            return;
        }
        container.removeView(panel);
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }
}

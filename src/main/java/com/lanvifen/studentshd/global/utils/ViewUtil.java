package com.lanvifen.studentshd.global.utils;

import android.view.View;

/**
 * 按钮效果: the "read" and "finish" buttons' breathing pulse with its press-to-shrink touch
 * (TouchScaleUtils.setBreathAnimation), switched on and off under the names these callers use.
 */
public class ViewUtil extends TouchScaleUtils {

    public static void startAnim(View view) {
        setBreathAnimation(view);
    }

    public static void applyStyle(View view) {
        setBreathAnimation(view);
    }

    public static void enableEffect(View view) {
        setBreathAnimation(view);
    }

    public static void setPressEffect(View view) {
        setBreathAnimation(view);
    }

    public static void setDebounce(View view) {
        setBreathAnimation(view);
    }

    public static void setupTextView(View view) {
        setBreathAnimation(view);
    }

    public static void applyTouchEffect(View view) {
        setBreathAnimation(view);
    }

    /** Stops the pulse and the touch effect, leaving the view at its normal size. */
    public static void stopAnim(View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener(null);
        view.clearAnimation();
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
    }

    public static void clearStyle(View view) {
        stopAnim(view);
    }

    public static void disableEffect(View view) {
        stopAnim(view);
    }

    public static void cancelAnimation(View view) {
        stopAnim(view);
    }
}

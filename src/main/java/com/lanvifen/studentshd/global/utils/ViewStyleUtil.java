package com.lanvifen.studentshd.global.utils;

import android.view.View;

/**
 * 按钮效果: the finish button's breathing pulse (TouchScaleUtils) under the name this caller uses.
 */
public class ViewStyleUtil extends TouchScaleUtils {

    public static void apply(View view) {
        setBreathAnimation(view);
    }
}

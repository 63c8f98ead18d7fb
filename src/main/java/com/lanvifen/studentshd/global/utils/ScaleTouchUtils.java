package com.lanvifen.studentshd.global.utils;

import android.view.View;

/**
 * 按压缩放: the press-to-shrink touch effect (TouchScaleUtils) under the name these callers use.
 */
public class ScaleTouchUtils extends TouchScaleUtils {

    public static void applyScaleTouch(View view) {
        setTouchScale(view);
    }
}

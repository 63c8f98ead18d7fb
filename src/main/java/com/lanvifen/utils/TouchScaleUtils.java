package com.lanvifen.utils;

import android.view.View;

/**
 * The touch-scale effect of buttons (global.utils.TouchScaleUtils) under the name the dialogs use.
 */
public class TouchScaleUtils extends com.lanvifen.studentshd.global.utils.TouchScaleUtils {

    public static void applyScaleTouch(View view) {
        setTouchScale(view);
    }
}

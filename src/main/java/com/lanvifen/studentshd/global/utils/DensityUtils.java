package com.lanvifen.studentshd.global.utils;

import android.content.Context;

/**
 * 尺寸转换: dp and sp to pixels (ScreenUtil) under the names these callers use.
 */
public class DensityUtils extends ScreenUtil {

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }
}

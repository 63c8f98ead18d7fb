package com.lanvifen.studentshd.global.utils;

import android.content.Context;

/**
 * 尺寸转换: dp to pixels (ScreenUtil) under the name these callers use.
 */
public class DimenUtils extends ScreenUtil {

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }
}

package com.lanvifen.studentshd.global.utils;

/**
 * 动画工具: the view animations of AnimatorUtils under the name these callers use.
 */
public class AnimUtils extends AnimatorUtils {

    /** True when this click comes too soon after the last one (FastClickUtil's rule). */
    public static boolean isFastClick() {
        return FastClickUtil.isFastClick();
    }
}

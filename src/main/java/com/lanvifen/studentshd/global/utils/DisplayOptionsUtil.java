package com.lanvifen.studentshd.global.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片显示参数: the rounded-corner image options (BitmapUtils) under the names these callers use.
 */
public class DisplayOptionsUtil extends BitmapUtils {

    public static DisplayImageOptions getImageOptions(int placeholder) {
        return buildRoundedOptions(placeholder);
    }

    public static DisplayImageOptions create(int placeholder) {
        return buildRoundedOptions(placeholder);
    }
}

package com.lanvifen.studentshd.global.utils;

import android.widget.TextView;

/**
 * 字符串: the string helpers (TextHelper) under the name these callers use.
 */
public class TextUtil extends TextHelper {

    public static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }
}

package com.lanvifen.studentshd.global.utils;

import android.text.SpannableString;

/**
 * 关键字高亮: coloring the search word in a text (HighlightUtils) under the name these callers use.
 */
public class SpanHighlighter extends HighlightUtils {

    public static SpannableString highlightKeyword(int color, String content, String keyword) {
        return highlight(color, content, keyword);
    }
}

/*
 * Single-line text view whose marquee runs without limit: it always reports itself focused and is
 * marked selected, so scrolling starts and continues without real focus.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 一直处于焦点状态的单行文字，超长时跑马灯滚动
 */
public class FocusedTextView extends AppCompatTextView {

    public FocusedTextView(Context context) {
        this(context, null);
    }

    public FocusedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setSelected(true);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}

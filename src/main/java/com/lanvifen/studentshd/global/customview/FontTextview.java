/*
 * Text view that switches to the default bold typeface; the one-argument constructor delegates
 * with null attributes, so both construction paths apply it.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 数字用的粗体文字（应用不带字体文件，用系统粗体）
 */
public class FontTextview extends AppCompatTextView {

    public FontTextview(Context context) {
        this(context, null);
    }

    public FontTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}

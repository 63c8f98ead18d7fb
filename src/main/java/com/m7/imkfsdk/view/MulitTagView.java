package com.m7.imkfsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row of several tag views. The chat rows only find it by id in their layouts.
 */
public class MulitTagView extends LinearLayout {
    public MulitTagView(Context context) {
        super(context);
    }

    public MulitTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

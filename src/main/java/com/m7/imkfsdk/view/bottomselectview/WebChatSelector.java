package com.m7.imkfsdk.view.bottomselectview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Bottom bar of selectable chat entries. The chat rows only find it by id in their layouts.
 */
public class WebChatSelector extends LinearLayout {
    public WebChatSelector(Context context) {
        super(context);
    }

    public WebChatSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

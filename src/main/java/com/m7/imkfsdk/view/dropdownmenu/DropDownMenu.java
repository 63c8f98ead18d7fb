package com.m7.imkfsdk.view.dropdownmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Drop-down menu of the chat's title bar. The chat rows only find it by id in their layouts.
 */
public class DropDownMenu extends LinearLayout {
    public DropDownMenu(Context context) {
        super(context);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.m7.imkfsdk.view.pickerview.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Wheel of the newer time picker. The chat rows only find it by id in their layouts.
 */
public class newWheelView extends View {
    public newWheelView(Context context) {
        super(context);
    }

    public newWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Styles a TextView as a rounded button with separate text and fill colours for the normal and
 * pressed states, handing the work to TextButtonStyler: one entry point takes a single radius for
 * every corner, the other a radius per corner.
 */
package com.lanvifen.studentshd.global.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * 按钮样式: rounded, pressed-state text buttons (TextButtonStyler) under the names these callers use.
 */
public class TextViewStyleUtils extends TextButtonStyler {

    public static void applyStyle(Context context, TextView view, int textColor, int textPressColor, int btnColor,
                                  int btnPressColor, float cornerRadius) {
        setRoundStyle(context, view, textColor, textPressColor, btnColor, btnPressColor, cornerRadius);
    }

    /**
     * The corners are taken as left-top, right-top, left-bottom, right-bottom and passed on to
     * setCornerStyle in that same order.
     */
    public static void applyStyleWithRadii(Context context, TextView view, int textColor, int textPressColor, int btnColor,
                                           int btnPressColor, float leftTop, float rightTop, float leftBottom, float rightBottom) {
        setCornerStyle(context, view, textColor, textPressColor, btnColor, btnPressColor, leftTop, rightTop, leftBottom, rightBottom);
    }
}

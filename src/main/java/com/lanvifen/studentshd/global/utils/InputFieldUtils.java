package com.lanvifen.studentshd.global.utils;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 输入框: the input-field helpers (InputHelper) under the names these callers use.
 */
public class InputFieldUtils extends InputHelper {

    /** The clear button (and, with a checkbox, the show-password box) of an input field. */
    public static void bindInputField(EditText input, ImageView clearButton, CheckBox checkBox) {
        setupClearButton(input, clearButton, checkBox);
    }

    public static void bind(EditText input, ImageView clearButton, CheckBox checkBox) {
        setupClearButton(input, clearButton, checkBox);
    }

    public static void bindClearButton(EditText input, ImageView clearButton, CheckBox checkBox) {
        setupClearButton(input, clearButton, checkBox);
    }

    /** The show-password checkbox of a password field. */
    public static void bindPasswordMonitor(EditText input, CheckBox checkBox) {
        bindPasswordToggle(input, checkBox);
    }

    public static boolean isTouchInsideInputs(float x, float y, View... views) {
        return isTouchInViews(x, y, views);
    }

    public static boolean isTouchInView(float x, float y, View view) {
        return isTouchInViews(x, y, view);
    }

    public static boolean isTouchInside(float x, float y, View view) {
        return isTouchInViews(x, y, view);
    }
}

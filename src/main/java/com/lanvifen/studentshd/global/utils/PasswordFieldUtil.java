package com.lanvifen.studentshd.global.utils;

import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 密码输入框: the clear and show-password helpers (InputViewUtils) under the names these callers use.
 */
public class PasswordFieldUtil extends InputViewUtils {

    /** Shows the clear icon while the field has text. */
    public static TextWatcher createTextWatcher(EditText input, ImageView clearIcon) {
        return addClearWatcher(input, clearIcon);
    }

    public static TextWatcher createDeleteWatcher(EditText input, ImageView clearIcon) {
        return addClearWatcher(input, clearIcon);
    }

    /** Shows the clear icon and the show-password box while the field has text. */
    public static TextWatcher createTextWatcher(EditText input, ImageView clearIcon, CheckBox checkBox) {
        return addClearWatcherWithBox(input, clearIcon, checkBox);
    }

    public static TextWatcher createPasswordWatcher(EditText input, ImageView clearIcon, CheckBox checkBox) {
        return addClearWatcherWithBox(input, clearIcon, checkBox);
    }

    public static void togglePasswordVisibility(CheckBox checkBox, EditText input) {
        togglePasswordVisible(checkBox, input);
    }

    public static void clearInput(EditText input, CheckBox checkBox) {
        resetInput(input, checkBox);
    }

    public static void clearPasswordField(EditText input, CheckBox checkBox) {
        resetInput(input, checkBox);
    }
}

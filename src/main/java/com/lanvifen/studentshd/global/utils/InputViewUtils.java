package com.lanvifen.studentshd.global.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 描述：输入框工具类
 *
 */
public class InputViewUtils {



    /**
     * 为输入框添加文本变化监听，随文本变化显示清除按钮
     */
    public static TextWatcher addClearWatcher(final EditText text, final ImageView icon) {

        // This replaces any focus listener already on the field. Focus uses trimmed length, so
        // text of only spaces hides the icon when focused.
        text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && text.getText().toString().trim().length() > 0) {
                    // 此处为得到焦点时的处理内容
                    icon.setVisibility(View.VISIBLE);
                } else {
                    // 此处为失去焦点时的处理内容
                    icon.setVisibility(View.GONE);
                }
            }
        });


        // The watcher is returned, not registered; the caller must pass it to
        // addTextChangedListener. Unlike the focus listener, it ignores focus and counts spaces.
        return new TextWatcher() {
            private CharSequence content;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Kept for afterTextChanged, which stays a no-op until the first change has been
                // seen.
                content = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (content == null) {
                    return;
                }
                final int len = content.length();
                if (len > 0) {
                    icon.setVisibility(View.VISIBLE);
                } else {
                    icon.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * 为输入框添加文本变化监听，随文本变化显示清除按钮
     */
    public static TextWatcher addClearWatcherWithBox(final EditText text, final ImageView icon, final CheckBox box) {
        // The box shows on any focus, even with empty text. The icon shows only when the trimmed
        // text is non-empty. Both hide on blur.
        text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (hasFocus) {
                        // 此处为得到焦点时的处理内容
                        box.setVisibility(View.VISIBLE);
                    } else {
                        // 此处为失去焦点时的处理内容
                        icon.setVisibility(View.GONE);
                        box.setVisibility(View.GONE);
                    }
                    if (hasFocus && text.getText().toString().trim().length() > 0) {
                        // 此处为得到焦点时的处理内容
                        icon.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
            }
        });
        // Must be registered by the caller. Icon and box show together whenever the text is
        // non-empty, whatever the focus.
        return new TextWatcher() {
            private CharSequence content;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                content = s;

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (content == null) {
                    return;
                }
                final int len = content.length();
                if (len > 0) {
                    icon.setVisibility(View.VISIBLE);
                    box.setVisibility(View.VISIBLE);
                } else {
                    icon.setVisibility(View.GONE);
                    box.setVisibility(View.GONE);
                }
            }
        };
    }


    /**
     * 切换是否显示密码
     */
    public static void togglePasswordVisible(CheckBox checkBox, EditText text) {
        // Both branches differ only in the transformation method. Visibility and cursor handling
        // are the same.
        if (checkBox.isChecked()) {
            text.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            if (text.isFocusable()) {
                checkBox.setVisibility(View.VISIBLE);
            }
            // The cursor is placed at the end of the whole text, spaces included.
            text.setSelection(text.getText().length());
        } else {
            text.setTransformationMethod(PasswordTransformationMethod.getInstance());
            if (text.isFocusable()) {
                checkBox.setVisibility(View.VISIBLE);
            }
            text.setSelection(text.getText().length());
        }
    }

    /**
     * 清空输入框里的内容
     */
    public static void resetInput(EditText text, CheckBox checkBox) {
        text.setText("");
        checkBox.setVisibility(View.VISIBLE);
    }

}

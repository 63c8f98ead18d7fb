package com.lanvifen.studentshd.global.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 描述: 当editText需要做如下效果时，可以调用此类
 * 1、输入内容不为空时显示clearButton，输入内容为空时clearButton隐藏
 * 2、点击clearButton使editText内容为空，并隐藏clearButton
 */

public class InputHelper {

    /**
     * @param input       编辑框
     * @param clearButton 清除文字按钮
     * @param checkBox    密码框显隐按钮
     */
    public static void setupClearButton(EditText input, ImageView clearButton, CheckBox checkBox) {
        // Clearing goes through setText, so the text watcher below hides the buttons once the text
        // is empty.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input.setText("");
            }
        });
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 此处为得到焦点时的处理内容
                    if (StringUtils.isNotEmpty(String.valueOf(input.getText()))) {
                        clearButton.setVisibility(View.VISIBLE);
                        //聚焦后，如果editText有弹出键盘的效果，则CheckBox有弹出效果
                        if (checkBox != null) {
                            checkBox.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (checkBox != null) {
                            checkBox.setVisibility(View.INVISIBLE);
                        }
                        clearButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // 此处为失去焦点时的处理内容
                    //失焦后，editText和CheckBox都有个消失效果
                    clearButton.setVisibility(View.INVISIBLE);
                    if (checkBox != null) {
                        checkBox.setVisibility(View.INVISIBLE);
                    }
                }

            }
        });
        // Visibility follows the text only while focused. Unfocused edits, such as text set in
        // code, keep both buttons hidden.
        input.addTextChangedListener(new TextWatcher() {
            String previous = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Snapshot of the text before this change, for the tagged-text check.
                previous = String.valueOf(s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A value put in while the field was empty is kept. The first edit after it wipes
                // the whole value and the tag. The setText inside re-enters this watcher before
                // the tag is cleared. It stops once the text is empty, because previous is then
                // empty.
                if (!TextUtils.isEmpty(previous)) {
                    clearTaggedText(input);
                }
                if (input.hasFocus()) {
                    //editText输入框内容为空时，clearButton和checkBox都有消失效果
                    if (StringUtils.isEmpty(String.valueOf(s))) {
                        clearButton.setVisibility(View.INVISIBLE);
                        if (checkBox != null) {
                            checkBox.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                        if (checkBox != null) {
                            checkBox.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                    if (checkBox != null) {
                        checkBox.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //清除带有fast或real标记的文本及其tag
    private static void clearTaggedText(EditText input) {
        if ("fast".equals(input.getTag())) {
            input.setText("");
            input.setTag("");
        }

        // Only reached if the first block did not run, since that block resets the tag.
        if ("real".equals(input.getTag())) {
            input.setText("");
            input.setTag("");
        }
    }

    public static void bindPasswordToggle(final EditText editText, CheckBox checkBox) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling visibility also wipes a tagged value, as editing does.
                clearTaggedText(editText);
                if (isChecked) {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // The cursor is moved to the end so it stays after the last character when the
                // transformation changes.
                if (StringUtils.isNotEmpty(String.valueOf(editText.getText()))) {
                    editText.setSelection(editText.getText().length());
                }
            }
        });
    }

    /**
     * 点击，是否点在views内部
     *
     * @param x     这是点击的x坐标
     * @param y     y坐标
     * @param views 需要检查的view
     * @return true 点在views内部  false 没有点到views
     */
    public static boolean isTouchInViews(float x, float y, View... views) {
        // x and y must be window coordinates, to match getLocationInWindow. Edges count as
        // outside. For example, a 50×40 view at (100,200) hits only for 100<x<150 and 200<y<240.
        try {
            // No views counts as a hit, and so does any exception below.
            if (views == null || views.length == 0) {
                return true;
            }
            for (int i = 0; i < views.length; i++) {
                int[] location = new int[2];
                View mView = views[i];
                mView.getLocationInWindow(location);
                //判断touch的坐标，是否点在了View上面
                if (y > location[1] && y < location[1] + mView.getHeight() && x > location[0] && x < location[0] + mView.getWidth()) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}

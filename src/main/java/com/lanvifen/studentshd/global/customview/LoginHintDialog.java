/*
 * OrdinaryDialog that shows the given content and sends clicks on the cancel view to the caller's
 * listener.
 */
package com.lanvifen.studentshd.global.customview;

import android.app.Activity;
import android.view.View;

/**
 * 退出提示弹窗：显示 content，取消（custom_cancle_tv）和确定（custom_confirm_tv）都交给调用方的
 * 监听，由它按按钮 id 决定关闭或退出
 */
public class LoginHintDialog extends OrdinaryDialog {

    public LoginHintDialog(Activity context, View.OnClickListener clickListener, String content) {
        super(context, clickListener);
        setContent(false, content, "");
        View cancel = findViewById(com.lanvifen.studentshd.R.id.custom_cancle_tv);
        // The listener is attached only when both the view and a listener exist; otherwise the
        // cancel view is left as it was.
        if (cancel != null && clickListener != null) {
            cancel.setOnClickListener(clickListener);
        }
    }
}

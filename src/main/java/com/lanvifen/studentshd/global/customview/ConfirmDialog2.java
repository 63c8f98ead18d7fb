/*
 * Sets the non-WiFi download warning on the parent dialog and attaches the caller's listener to
 * the cancel button as well, so the listener tells the two buttons apart by their ids.
 */
package com.lanvifen.studentshd.global.customview;

import android.app.Activity;
import android.view.View;

import com.lanvifen.studentshd.R;

/**
 * 非 WIFI 网络下载前的确认弹窗：取消（custom_cancle_tv）和确定（custom_confirm_tv）都交给
 * 调用方的监听，由它按按钮 id 决定是否下载
 */
public class ConfirmDialog2 extends OrdinaryDialog {

    public ConfirmDialog2(Activity context, View.OnClickListener clickListener) {
        super(context, clickListener);
        setContent(true, "当前处于非WIFI网络环境下，", "下载可能产生流量，是否继续？");
        View cancel = findViewById(R.id.custom_cancle_tv);
        // Skipped when the layout has no such view or when no listener was given.
        if (cancel != null && clickListener != null) {
            cancel.setOnClickListener(clickListener);
        }
    }
}

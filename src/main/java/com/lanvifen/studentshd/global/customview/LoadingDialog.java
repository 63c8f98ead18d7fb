/*
 * Subclass in this package that forwards both constructors, with or without a message, to the
 * dialog package's LoadingDialog.
 */
package com.lanvifen.studentshd.global.customview;

import android.app.Activity;

/**
 * 加载中提示（即 dialog.LoadingDialog）：盖在页面上的加载动画和一行文字
 */
public class LoadingDialog extends com.lanvifen.studentshd.global.customview.dialog.LoadingDialog {

    public LoadingDialog(Activity activity) {
        super(activity);
    }

    public LoadingDialog(Activity activity, String message) {
        super(activity, message);
    }
}

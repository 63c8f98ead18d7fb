/*
 * Exposes OrdinaryDialog under another name, passing the Activity and the confirm click listener
 * straight to its constructor.
 */
package com.lanvifen.studentshd.global.customview.dialog2;

import android.app.Activity;
import android.view.View;

import com.lanvifen.studentshd.global.customview.OrdinaryDialog;

/**
 * 两个按钮的确认弹窗（即 OrdinaryDialog）：取消只关闭，确定交给调用方的监听
 */
public class TwoButtonDialog extends OrdinaryDialog {

    public TwoButtonDialog(Activity context, View.OnClickListener confirmListener) {
        super(context, confirmListener);
    }
}

/*
 * A callback pair that a dialog calls for its cancel and confirm buttons.
 */
package com.lanvifen.dialog.interfacee;

import android.app.Dialog;

/**
 * 弹框按钮点击回调：取消、确定都收到弹框本身，由回调决定是否关闭
 */
public interface OnDialogClickListener {

    void onCancel(Dialog dialog);

    void onConfirm(Dialog dialog);
}

/*
 * Forwards a request for the membership privilege dialog to VipPowerDialog.show, passing the
 * context and mode unchanged.
 */
package com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog;

import android.content.Context;

/**
 * 弹出会员特权弹窗（VipPowerDialog）
 */
public class VipDialogHelper {

    public static void showVipDialog(Context context, int mode) {
        VipPowerDialog.show(context, mode);
    }
}

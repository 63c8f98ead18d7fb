/*
 * Subclasses VipPowerDialog without adding behaviour: the constructor passes mode and vip through,
 * and the static helper forwards to VipPowerDialog.show.
 */
package com.lanvifen.studentshd.global.customview.dialog2;

import android.content.Context;

import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.VipPowerDialog;

/**
 * 会员特权弹窗（即 VipPowerDialog）：同一时刻只显示一个
 */
public class VipPrivilegeDialog extends VipPowerDialog {

    public VipPrivilegeDialog(Context context, int mode, boolean vip) {
        super(context, mode, vip);
    }

    /**
     * This is the same call that VipDialogHelper.showVipDialog makes.
     */
    public static void showVipDialog(Context context, int mode) {
        VipPowerDialog.show(context, mode);
    }
}

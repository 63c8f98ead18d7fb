/*
 * Offers a one-call way to show a plain notice dialog from an Activity.
 */
package com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog;

import android.app.Activity;

/**
 * 常用弹窗的快捷方法
 */
public class OrdinaryDialogUtil {

    /**
     * 显示一条提示（OrdinaryDialogThree，只有"知道了"按钮），页面已关闭时不显示
     */
    public static OrdinaryDialogThree showMessage(Activity activity, String message) {
        // Returns null instead of showing when there is no page or it is closing, so callers must
        // check the result before using it.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        OrdinaryDialogThree dialog = new OrdinaryDialogThree(activity);
        dialog.setContentText(message);
        dialog.show();
        return dialog;
    }
}

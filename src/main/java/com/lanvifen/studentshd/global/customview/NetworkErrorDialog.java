/*
 * Network-error notice with a fixed title and text; show does nothing while the activity is
 * finishing or while the dialog is already showing.
 */
package com.lanvifen.studentshd.global.customview;

import android.app.Activity;

/**
 * 网络异常提示：一行提示加"知道了"按钮（OrdinaryDialogThree），页面关闭后不再显示
 */
public class NetworkErrorDialog extends com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogThree {

    /**
     * Kept so that show can check whether the page is closing.
     */
    private final Activity activity;

    public NetworkErrorDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setTitleText("网络异常");
        setContentText("网络连接失败，请检查网络后重试");
    }

    @Override
    public void show() {
        if (activity.isFinishing() || isShowing()) {
            return;
        }
        super.show();
    }
}

package com.lanvifen.studentshd.global.customview;

import android.app.Activity;

/**
 * 获得经验的动画弹窗（RewardAnimationDialog 只显示经验）
 */
public class RewardExpDialog extends RewardAnimationDialog {

    protected RewardExpDialog(Activity activity, String title, int exp) {
        super(activity, title, exp, 0);
    }

    public static RewardExpDialog showReward(Activity activity, String title, int exp) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        RewardExpDialog dialog = new RewardExpDialog(activity, title, exp);
        dialog.show();
        return dialog;
    }
}

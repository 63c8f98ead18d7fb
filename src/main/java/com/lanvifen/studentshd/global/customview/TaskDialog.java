package com.lanvifen.studentshd.global.customview;

import android.app.Activity;

import com.lanvifen.studentshd.global.constants.FlagConfig;

/**
 * 学院首页的任务弹窗（同 TaskListDialog）：领到奖励后置 FlagConfig.collegeRefreshPending，首页关闭弹窗时据此刷新
 */
public class TaskDialog extends TaskListDialog {

    public TaskDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onRewardClaimed() {
        FlagConfig.collegeRefreshPending = true;
    }
}

/*
 * Shows the exam report through the base web view activity, skipping status bar setup; its tip
 * method does nothing.
 */
package com.lanvifen.studentshd.studycenter.activity;

import com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct;

/**
 * @description: 考试报告页面
 */
public class ExamAnswerReportAct extends BaseLanvifenWebViewAct {

    @Override
    protected void initViews() {
        super.initViews();
        showRecordPermissionTip();
    }

    private void showRecordPermissionTip() {
    }


    @Override
    protected void initStatusBar() {
    }
}

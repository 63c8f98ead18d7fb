package com.lanvifen.studentshd.global.customview;

import android.app.Activity;
import android.os.Handler;

/**
 * 作业模式选择弹窗（即 HwModeChoicePopup）：选中的模式写入偏好后以消息 20010 通知作业页
 */
public class OralTypePopupWindow extends HwModeChoicePopup {

    public OralTypePopupWindow(Activity activity, boolean isModifyErrorMode, int pageType, Handler handler) {
        super(activity, isModifyErrorMode, pageType, handler);
    }
}

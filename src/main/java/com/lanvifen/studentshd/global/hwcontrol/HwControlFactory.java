package com.lanvifen.studentshd.global.hwcontrol;

import android.app.Activity;

import com.lanvifen.studentshd.global.utils.MediaPlayerUtils;

/**
 * 答题模式工厂: the answer mode configured for a homework type (HwModeFactory) under the name this
 * caller uses.
 */
public class HwControlFactory {

    public static HwControlMode create(Activity activity, int modeType, MediaPlayerUtils recorder, boolean correction) {
        return HwModeFactory.createMode(activity, modeType, recorder, correction);
    }
}

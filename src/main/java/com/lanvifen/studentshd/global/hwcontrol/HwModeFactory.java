package com.lanvifen.studentshd.global.hwcontrol;

import android.app.Activity;

import com.lanvifen.studentshd.global.utils.MediaPlayerUtils;

/**
 * 答题模式工厂: the answer mode configured for a homework type (feedbackaudio.HwModeFactory's), or
 * null for an unknown mode.
 */
public class HwModeFactory {

    public static HwControlMode createMode(Activity activity, int modeType, MediaPlayerUtils recorder, boolean correction) {
        com.lanvifen.studentshd.global.feedbackaudio.HwControlMode mode =
                com.lanvifen.studentshd.global.feedbackaudio.HwModeFactory.createMode(activity, modeType, recorder, correction);
        return mode == null ? null : new HwControlMode(activity, modeType, mode);
    }
}

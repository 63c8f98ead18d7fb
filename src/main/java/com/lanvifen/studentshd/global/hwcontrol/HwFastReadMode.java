package com.lanvifen.studentshd.global.hwcontrol;

import android.app.Activity;

import com.lanvifen.studentshd.global.utils.MediaPlayerUtils;

/**
 * 快速朗读模式: the answer mode of the wisdom-class screens (record at once, then the pass or fail
 * sound).
 */
public class HwFastReadMode extends HwControlMode {

    public HwFastReadMode(Activity activity, int modeType, MediaPlayerUtils recorder) {
        super(activity, modeType, new FastReadPlayer(activity, modeType, recorder));
    }
}

/*
 * Builds a concrete HwControlMode from the mode name that DataUtils.getHwModeEntity returns for
 * this activity, evaluation flag and modeType. Each mode built receives the same activity,
 * modeType and recorder.
 */
package com.lanvifen.studentshd.global.feedbackaudio;

import android.app.Activity;

import com.lanvifen.studentshd.global.utils.MediaPlayerUtils;
import com.lanvifen.studentshd.global.utils.DataUtils;

/**
 * Operation mode factory
 */

public class HwModeFactory {

    /**
     * @return the mode for the configured mode name, or null if unknown
     */
    public static HwControlMode createMode(Activity activity, int modeType, MediaPlayerUtils recorder, boolean evaluation) {
        HwControlMode mode = null;
        String modelType = DataUtils.getHwModeEntity(activity, evaluation, modeType).getMode();
        // Any name other than the three listed leaves mode null, so callers must handle a null
        // return.
        switch (modelType) {
            case "HW_MODE_FAST_READ":
                mode = new SimpleScorePlayer(activity, modeType, recorder);
                break;
            case "HW_MODE_FOLLOW":
                mode = new ScoreFeedbackPlayer(activity, modeType, recorder);
                break;
            case "HW_MODE_MODIFY_ERROR":
                mode = new TutorCorrectionPlayer(activity, modeType, recorder);
                break;
        }
        return mode;
    }
}

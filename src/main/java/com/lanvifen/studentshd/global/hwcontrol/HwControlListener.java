package com.lanvifen.studentshd.global.hwcontrol;

import com.lanvifen.studentshd.global.feedbackaudio.HwModeListener;

/**
 * What a homework mode tells the word screen, under the names it implements (the same events as
 * HwResultListener): the time score, the original played (record now), the word done, the feedback
 * over (true when a recording exists, to play the original again), playback ended before recording,
 * playback stopped for a pause, and continue after a pause.
 */
public interface HwControlListener extends HwModeListener {
    void onRecordText(String value);

    void onPlayComplete(boolean recordingPaused);

    void onWordEnd();

    void onRecordFinish(boolean recordExists);

    void onPlayPrepare();

    void onReset();

    void onContinue();

    @Override
    default void onResult(String value) {
        onRecordText(value);
    }

    @Override
    default void onSubmit(boolean exit) {
        onPlayComplete(exit);
    }

    @Override
    default void onTipShown() {
        onWordEnd();
    }

    @Override
    default void onStopped(boolean exit) {
        onRecordFinish(exit);
    }

    @Override
    default void onPause() {
        onPlayPrepare();
    }

    @Override
    default void onComplete() {
        onReset();
    }

    @Override
    default void onExit() {
        onContinue();
    }
}

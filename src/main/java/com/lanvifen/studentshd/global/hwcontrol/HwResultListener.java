package com.lanvifen.studentshd.global.hwcontrol;

import com.lanvifen.studentshd.global.feedbackaudio.HwModeListener;

/**
 * What a homework mode tells its screen. The screens implement it under their own names; each of
 * the mode's events is handed to every name it goes by (the ones a screen does not implement do
 * nothing).
 */
public interface HwResultListener extends HwModeListener {

    /** The time score to submit with the answers. */
    @Override
    default void onResult(String value) {
        onScoreReported(value);
        onSubmit(value);
    }

    default void onScoreReported(String value) {
    }

    default void onSubmit(String value) {
    }

    /** The original was played: record now (again: the pupil should read it once more). */
    @Override
    default void onSubmit(boolean again) {
        onRoundComplete(again);
        onPlayOriginalFinish(again);
        onStartRecord(again);
        onBeforeRecord(again);
    }

    default void onRoundComplete(boolean again) {
    }

    default void onPlayOriginalFinish(boolean again) {
    }

    default void onStartRecord(boolean again) {
    }

    default void onBeforeRecord(boolean again) {
    }

    /** The item is done: go on to the next. */
    @Override
    default void onTipShown() {
        onSkip();
        onNext();
        onPlaybackComplete();
        onPlayFinished();
    }

    default void onSkip() {
    }

    default void onNext() {
    }

    default void onPlaybackComplete() {
    }

    default void onPlayFinished() {
    }

    /** The feedback is over (again: play the original again). */
    @Override
    default void onStopped(boolean again) {
        onFinished(again);
        onPlayRecordFinish(again);
        onRecordPlayFinished(again);
    }

    default void onFinished(boolean again) {
    }

    default void onPlayRecordFinish(boolean again) {
    }

    default void onRecordPlayFinished(boolean again) {
    }

    /** Playback ended before recording. */
    @Override
    default void onPause() {
        onCancel();
        onPlayFinish();
        onAudioFinished();
        onPlayOriginalFinish();
    }

    default void onCancel() {
    }

    default void onPlayFinish() {
    }

    default void onAudioFinished() {
    }

    default void onPlayOriginalFinish() {
    }

    /** Playback was stopped for a pause: stop the players. */
    @Override
    default void onComplete() {
        onPaused();
        onInterrupt();
        onError();
        onStopAll();
        onStop();
    }

    default void onPaused() {
    }

    default void onInterrupt() {
    }

    default void onError() {
    }

    default void onStopAll() {
    }

    default void onStop() {
    }

    /** The pupil chose to go on after a pause. */
    @Override
    default void onExit() {
        onExitConfirmed();
        onContinue();
    }

    default void onExitConfirmed() {
    }

    default void onContinue() {
    }
}

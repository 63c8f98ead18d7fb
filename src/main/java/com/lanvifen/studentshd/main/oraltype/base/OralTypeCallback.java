package com.lanvifen.studentshd.main.oraltype.base;

import com.lanvifen.engine.RecordResult;

/**
 * 口型答题界面的播放与录音回调：OralTypeModel 在播放原音、录音回放、再读、其他音频和录音时报告开始、进度与结束。
 * Durations are in milliseconds; progress runs from 0 to 1.
 */
public interface OralTypeCallback {

    void playOriginOnStart(int duration);

    void playOriginOnProgress(float progress);

    void playOriginOnStop();

    void playAgainOnStart(int duration);

    void playAgainOnProgress(float progress);

    void playAgainOnStop();

    void playOtherOnStart(int duration);

    void playOtherOnStop();

    void playRecordOnStart(int duration);

    void playRecordOnProgress(float progress);

    void playRecordOnStop();

    void recordOnStart(int duration);

    void recordVolume(int volume);

    void recordOnProgress(float progress);

    /**
     * @param path the recording's file path as given to the record call
     * @param text the reference text that was scored
     * @param json the engine's result (its audio URL when it has one)
     * @param duration the recording time the record call allowed
     */
    void recordOnFinish(RecordResult recordResult, String path, String text, String json, int duration);

    void recordError(String error);

    /**
     * Plays an audio: source 0 is the original, 1 the student's recording, 2 the original again,
     * 4 and 5 the pass and not-pass sounds (whose raw resource id comes as subGroupId), any other
     * value another audio (a question's stem, ...).
     */
    void playAudio(String url, int start, int duration, int source, int subGroupId, boolean isLocal);
}

/*
 * Tracks which step of the two-attempt correction sequence is under way: the play and record
 * overrides set the step before handing off to the base model, and onPlayCompleted turns the pass
 * or not-pass sound into a replay of the original, which is then followed by a recording. The
 * branches depend on scoreTimes, which only the setter changes. The chain after the sound runs
 * only when scoreTimes is 1.
 */
package com.lanvifen.studentshd.main.oraltype.impl;

import com.lanvifen.studentshd.global.utils.data.OralDataManager;
import com.lanvifen.studentshd.main.activity.base.OralTypeBaseAct;
import com.lanvifen.studentshd.main.oraltype.base.OralTypeModel;

/**
 * 订正模式的答题模型：听原音、录音；第一次评分后播放通过或未通过提示音，再听一遍原音，再录一次，第二次评分后进入下一题。
 * The screen keeps the first attempt's recording, score and the number of scored attempts here
 * (OralTypeBaseAct.recordOnFinish).
 * Steps: 0 original, 1 first recording, 2 pass or not-pass sound, 3 original again, 4 second
 * recording.
 */
public class OralTypeModifyErrorModel extends OralTypeModel {

    private String recordUrl;
    private int score;
    /**
     * Zero until set from outside; play, record and onPlayCompleted compare it with 0 or 1 to tell
     * the first attempt from the second.
     */
    private int scoreTimes;
    /**
     * Changed by play, record and setStep, and read back through getStep.
     */
    private int step;

    public OralTypeModifyErrorModel(OralTypeBaseAct activity, OralDataManager dataManager) {
        super(activity, dataManager);
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScoreTimes() {
        return scoreTimes;
    }

    public void setScoreTimes(int scoreTimes) {
        this.scoreTimes = scoreTimes;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    @Override
    public void play(String path, int start, int duration, int source, int subGroupId, boolean isLocal) {
        // A replay of the original once scoreTimes is non-zero leaves step unchanged, and so does
        // any other source not listed here.
        if (source == SOURCE_ORIGIN && scoreTimes == 0) {
            step = 0;
        } else if (source == SOURCE_PASS || source == SOURCE_NOT_PASS) {
            step = 2;
        } else if (source == SOURCE_AGAIN) {
            step = 3;
        }
        super.play(path, start, duration, source, subGroupId, isLocal);
    }

    @Override
    public void record(String text, String recordPath, int duration, String phonetic, boolean autoStop,
                       int groupId, int subGroupId, int engineMode, int retry) {
        // Example: with scoreTimes 0 the step becomes 1, and after setScoreTimes(1) the next
        // recording makes it 4.
        step = scoreTimes == 0 ? 1 : 4;
        super.record(text, recordPath, duration, phonetic, autoStop, groupId, subGroupId, engineMode, retry);
    }

    /**
     * After the first attempt's pass or not-pass sound the original plays again, and after it the
     * second recording starts.
     */
    @Override
    protected void onPlayCompleted(int source) {
        // The replay uses the original's path, start, duration and local flag held by the base
        // model. Without a path, or when scoreTimes is not 1, the base model handles the
        // completion instead.
        if ((source == SOURCE_PASS || source == SOURCE_NOT_PASS) && scoreTimes == 1 && originPath != null) {
            activity.playAudio(originPath, originStart, originDuration, SOURCE_AGAIN, 0, originLocal);
        } else if (source == SOURCE_AGAIN) {
            // The replay's end starts the recording through the screen rather than through this
            // model.
            activity.recordAudio();
        } else {
            super.onPlayCompleted(source);
        }
    }
}

/*
 * Holds one sentence and its practice outcome: reference audio and timing, text and translation,
 * and up to three evaluation results (online, offline and a SpeechTempEntity). It also keeps the
 * recording path, score and temporary score, recording length and a list of flagged fragments.
 * Timing values are stored as floats and truncated to int when read. String getters turn null into
 * an empty string and keep it, and getReal_txt falls back to the plain text.
 */
package com.lanvifen.studentshd.studycenter.entity;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @desc 精讲 Bean
 */

public class TargetSentences implements Serializable {

    private String audio;
    private float duration;
    private float start;
    private String translation;
    private float keep;
    private String real_txt;
    private String id;
    private String text;

    /**
     * The online and offline results sit in separate slots, so setting one leaves the other
     * untouched. Both start null, and their getters do not fill a default.
     */
    private RecordResult recordResult = null;//在线语评的返回值
    private RecordResult local_recordResult = null;//离线语评的返回值

    public SpeechTempEntity getSpeechEntity() {
        return speechEntity;
    }

    public void setSpeechEntity(SpeechTempEntity speechEntity) {
        this.speechEntity = speechEntity;
    }

    private SpeechTempEntity speechEntity = null;//智云语评的返回值

    public RecordResult getLocal_recordResult() {
        return local_recordResult;
    }

    public void setLocal_recordResult(RecordResult local_recordResult) {
        this.local_recordResult = local_recordResult;
    }

    public RecordResult getRecordResult() {
        return recordResult;
    }

    public void setRecordResult(RecordResult recordResult) {
        this.recordResult = recordResult;
    }


    private String recordPath;

    public String getRecordPath() {
        if (recordPath == null) {
            recordPath = "";
        }
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    private String score;
    private String tempScore;
    private float record_duration;
    private ArrayList<RecordResult.Fragment> errChars;

    public String getScore() {
        if (score == null) {
            score = "";
        }
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTempScore() {
        if (tempScore == null) {
            tempScore = "";
        }
        return tempScore;
    }

    public void setTempScore(String tempScore) {
        this.tempScore = tempScore;
    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        if (text == null) {
            text = "";
        }
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * A null or empty real_txt is replaced by getText() and stored. For example, with real_txt
     * null and text "Hello" the result is "Hello", and a later setText("Hi") leaves real_txt at
     * "Hello". If text is also empty, the stored value stays empty, so the fallback runs again on
     * the next call.
     */
    public String getReal_txt() {
        if (real_txt == null || "".equals(real_txt)) {
            real_txt = getText();
        }
        return real_txt;
    }

    public void setReal_txt(String real_txt) {
        this.real_txt = real_txt;
    }

    /**
     * An int argument resolves to this long overload rather than the float one. Both overloads
     * store into the same float field, which getRecord_duration truncates to int.
     */
    public void setRecord_duration(long record_duration) {
        this.record_duration = record_duration;
    }

    public String getTranslation() {
        if (translation == null) {
            translation = "";
        }
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getAudio() {
        if (audio == null) {
            audio = "";
        }
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    /**
     * The cast truncates toward zero, so a stored 1500.9 reads as 1500. getDuration, getKeep and
     * getRecord_duration work the same way.
     */
    public int getStart() {
        return (int) start;
    }

    public void setStart(float start) {
        this.start = start;
    }

    public int getDuration() {
        return (int) duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public int getKeep() {
        return (int) keep;
    }

    public void setKeep(float keep) {
        this.keep = keep;
    }

    public int getRecord_duration() {
        return (int) record_duration;
    }

    public void setRecord_duration(float record_duration) {
        this.record_duration = record_duration;
    }

    /**
     * Creates and keeps an empty list when unset, so fragments added to the returned list stay on
     * this sentence.
     */
    public ArrayList<RecordResult.Fragment> getErrChars() {
        if (errChars == null || "".equals(errChars)) {
            errChars = new ArrayList<>();
        }
        return errChars;
    }

    public void setErrChars(ArrayList<RecordResult.Fragment> mErrChars) {
        this.errChars = mErrChars;
    }
}

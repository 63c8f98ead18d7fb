/*
 * Holds one line of text for an item along with its original audio, the learner's recording paths,
 * the score and engine result, error fragments, a SpeechTempEntity and answer and done flags, as a
 * Serializable bean. Most getters fill in a default for an absent value and store it back, so
 * later reads return the same value: an empty string for text, audio, paths and ids, and an empty
 * list for the error fragments. Timing fields are kept as the strings they were set with and are
 * parsed to int on every read. No call order is enforced, but real_text copies text the first time
 * it is read while empty, so text should be set before that read.
 */
package com.lanvifen.studentshd.studycenter.entity;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.utils.DataUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class HwFindListTextBean implements Serializable {
    private String id;
    private String text;
    private String start;
    private String duration;
    private String audio;           //原文音频地址
    private String recordPath;      //录音路径
    private String recordPathA;      //录音路径 异步
    private String score;           //分数
    /**
     * No default and no getter fallback: stays null until setRecordResult is called, so callers
     * must check it before use.
     */
    private RecordResult recordResult;
    private String isFisrst;        //是否为多次评测中的第一次
    private ArrayList<RecordResult.Fragment> errChars;  //错误单词
    private String mainId;          //该entity所属的父行的唯一id
    private String record_duration;
    private String real_text;
    private boolean right;

    private SpeechTempEntity speechEntity;

    public SpeechTempEntity getSpeechEntity() {
        return speechEntity;
    }

    public void setSpeechEntity(SpeechTempEntity speechEntity) {
        this.speechEntity = speechEntity;
    }

    private String is_true;//找错的正确答案
    private boolean is_do;  //是否已做过（评测）
    /**
     * A plain int that starts at 0 and is changed only through setIsSubmit.
     */
    private int isSubmit;

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean isRight) {
        this.right = isRight;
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

    public RecordResult getRecordResult() {
        return recordResult;
    }

    public void setRecordResult(RecordResult recordResult) {
        this.recordResult = recordResult;
    }

    public String getRecordPath() {
        if (recordPath == null) {
            recordPath = "";
        }
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public String getMainId() {
        if (mainId == null) {
            mainId = "";
        }
        return mainId;
    }

    public void setMainId(String mainId) {
        this.mainId = mainId;
    }

    /**
     * Returns the stored list itself, creating and keeping an empty ArrayList when none was set,
     * so fragments a caller adds through the returned list stay on this bean.
     */
    public ArrayList<RecordResult.Fragment> getErrChars() {
        if (errChars == null) {
            errChars = new ArrayList<>();
        }
        return errChars;
    }

    public void setErrChars(ArrayList<RecordResult.Fragment> errChars) {
        this.errChars = errChars;
    }

    public int getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(int isSubmit) {
        this.isSubmit = isSubmit;
    }

    /**
     * A null or empty value is replaced by "1" and stored, so an item that was never given a value
     * reads as "1".
     */
    public String getIsFisrst() {
        if (isFisrst == null || "".equals(isFisrst)) {
            isFisrst = "1";
        }
        return isFisrst;
    }

    public void setIsFisrst(String isFisrst) {
        this.isFisrst = isFisrst;
    }

    public String getRecordPathA() {
        if (recordPathA == null) {
            recordPathA = "";
        }
        return recordPathA;
    }

    public void setRecordPathA(String recordPathA) {
        this.recordPathA = recordPathA;
    }

    /**
     * Unlike the other strings here, score has no fallback and reads null until setScore is
     * called.
     */
    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public boolean isIs_do() {
        return is_do;
    }

    public void setIs_do(boolean isDo) {
        this.is_do = isDo;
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

    public String getReal_text() {
        if (real_text == null || "".equals(real_text)) {
            real_text = getText();
        }
        return real_text;
    }

    public void setReal_text(String realText) {
        this.real_text = realText;
    }

    /**
     * Parsed from the stored string on each call through DataUtils.convertToInt with 0 passed as
     * the fallback; the setter keeps the raw string, and duration and record_duration below work
     * the same way.
     */
    public int getStart() {
        return DataUtils.convertToInt(start, 0);
    }

    public void setStart(String start) {
        this.start = start;
    }

    public int getDuration() {
        return DataUtils.convertToInt(duration, 0);
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * No fallback: returns null until setIs_true is called.
     */
    public String getIs_true() {
        return is_true;
    }

    public void setIs_true(String isTrue) {
        this.is_true = isTrue;
    }

    public int getRecord_duration() {
        return DataUtils.convertToInt(record_duration, 0);
    }

    public void setRecord_duration(String recordDuration) {
        record_duration = recordDuration;
    }
}

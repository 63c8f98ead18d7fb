/*
 * Holds one spoken answer: a role label, text and real_text, timing strings, audio, the learner's
 * record path, a score and right flag, the engine result, error fragments and a SpeechTempEntity.
 * Getters fill in absent values and store them back, strings becoming "" and the error list an
 * empty ArrayList. start, duration and record_duration are parsed from their strings to int on
 * each read, with 0 passed as the fallback. real_text falls back to text on its first read while
 * empty and then stays fixed.
 */
package com.lanvifen.studentshd.studycenter.entity;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.utils.DataUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class HwGrammarWordAnswerBean implements Serializable {
    private String id;
    private String role;
    private String text;
    private String real_text;
    private String start;
    private String audio;
    private String duration;
    private String record_duration;
    private String recordPath;
    private String score;
    /**
     * right starts false and is changed only through setRight.
     */
    private boolean right;
    /**
     * No default: stays null until setRecordResult is called, and the getter has no fallback.
     */
    private RecordResult recordResult;
    private ArrayList<RecordResult.Fragment> errlist;

    public SpeechTempEntity getSpeechEntity() {
        return speechEntity;
    }

    public void setSpeechEntity(SpeechTempEntity speechEntity) {
        this.speechEntity = speechEntity;
    }

    private SpeechTempEntity speechEntity;

    /**
     * Returns the live list, creating and keeping an empty one when none was set, so fragments a
     * caller adds stay on this answer.
     */
    public ArrayList<RecordResult.Fragment> getErrlist() {
        if (errlist == null || "".equals(errlist)) {
            errlist = new ArrayList<>();
        }
        return errlist;
    }

    public void setErrlist(ArrayList<RecordResult.Fragment> errlist) {
        this.errlist = errlist;
    }

    public RecordResult getRecordResult() {
        return recordResult;
    }

    public void setRecordResult(RecordResult recordResult) {
        this.recordResult = recordResult;
    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    /**
     * Parsed from the stored string on each call, with 0 passed to DataUtils.convertToInt as the
     * fallback.
     */
    public int getRecord_duration() {
        return DataUtils.convertToInt(record_duration, 0);
    }

    public int getDuration() {
        return DataUtils.convertToInt(duration, 0);
    }

    public String getAudio() {
        if (audio == null) {
            audio = "";
        }
        return audio;
    }

    public int getStart() {
        return DataUtils.convertToInt(start, 0);
    }

    /**
     * Reads through getText, so an unset text yields "" rather than null; once copied, real_text
     * no longer follows later changes to text.
     */
    public String getReal_text() {
        if (real_text == null || "".equals(real_text)) {
            real_text = getText();
        }
        return real_text;
    }

    public String getText() {
        if (text == null) {
            text = "";
        }
        return text;
    }

    public String getRole() {
        if (role == null) {
            role = "";
        }
        return role;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRecord_duration(String record_duration) {
        this.record_duration = record_duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setReal_text(String real_text) {
        this.real_text = real_text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /**
     * A null score reads back as "" and is stored that way.
     */
    public String getScore() {
        if (score == null) {
            score = "";
        }
        return score;
    }

    public void setScore(String score) {
        this.score = score;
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

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }
}

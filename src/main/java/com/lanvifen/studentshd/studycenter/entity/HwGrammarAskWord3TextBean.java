/*
 * Represents one answer sentence that is read aloud and scored: its text and real_text, timing
 * strings, audio, the learner's record path and score, the engine's RecordResult, a list of error
 * fragments and a SpeechTempEntity. Timing values are stored as strings and converted to int on
 * every read, with 0 passed to DataUtils.convertToInt as the fallback. Null strings read back as
 * "" and are stored that way. real_text is filled from text on its first read while empty.
 */
package com.lanvifen.studentshd.studycenter.entity;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.utils.DataUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class HwGrammarAskWord3TextBean implements Serializable {
    private String id;
    private String text;
    private String real_text;
    private String start;
    private String duration;
    private String record_duration;
    private String audio;
    private String recordPath;
    private String score;
    /**
     * No default and no getter fallback: null until setRecordResult is called.
     */
    private RecordResult recordResult;

    //笔记项需要的数据
    private ArrayList<RecordResult.Fragment> errLists;

    public SpeechTempEntity getSpeechEntity() {
        return speechEntity;
    }

    public void setSpeechEntity(SpeechTempEntity speechEntity) {
        this.speechEntity = speechEntity;
    }

    private SpeechTempEntity speechEntity;

    /**
     * A null list is replaced by a new empty ArrayList and kept, so fragments added through the
     * returned list remain on this bean.
     */
    public ArrayList<RecordResult.Fragment> getErrLists() {
        if (errLists == null || "".equals(errLists)) {
            errLists = new ArrayList<>();
        }
        return errLists;
    }

    public void setErrLists(ArrayList<RecordResult.Fragment> errLists) {
        this.errLists = errLists;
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

    public String getText() {
        if (text == null) {
            text = "";
        }
        return text;
    }

    /**
     * Example: text "red apple" with real_text unset returns "red apple", which is then kept, so a
     * later setText does not change it.
     */
    public String getReal_text() {
        if (real_text == null || "".equals(real_text)) {
            real_text = getText();
        }
        return real_text;
    }

    public String getAudio() {
        if (audio == null) {
            audio = "";
        }
        return audio;
    }

    /**
     * Parsed from the stored string on each call, with 0 passed as the fallback; duration and
     * record_duration below are read the same way.
     */
    public int getStart() {
        return DataUtils.convertToInt(start, 0);
    }

    public int getDuration() {
        return DataUtils.convertToInt(duration, 0);
    }

    public int getRecord_duration() {
        return DataUtils.convertToInt(record_duration, 0);
    }

    /**
     * Unlike the score in HwFindListTextBean, a null score here reads back as "".
     */
    public String getScore() {
        if (score == null) {
            score = "";
        }
        return score;
    }

    public String getRecordPath() {
        if (recordPath == null) {
            recordPath = "";
        }
        return recordPath;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setReal_text(String realText) {
        this.real_text = realText;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setRecord_duration(String recordDuration) {
        this.record_duration = recordDuration;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }
}

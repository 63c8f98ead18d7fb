/*
 * Holds one answer's scores, timings, texts and per-part details in a mutable bean that is
 * Serializable, so a whole answer can be passed as one object. Apart from plain field access, it
 * has only two getters with logic: getRecordId swaps a null back to an empty string, and
 * getDetails swaps a null for a new list that it stores.
 */
package com.lanvifen.studentshd.studycenter.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One scored answer. Numeric results read 0 when absent. text, realText, audio and recordId start
 * as "", but only getRecordId turns a later null back into "".
 */
public class HwParegraphAnswerBean implements Serializable {
    /**
     * Public with no accessor, so callers read and write it directly; it starts as "", but nothing
     * restores that if it is later set to null.
     */
    public String _from = "";
    private String id;
    private int accuracy; //打分结果评分
    private int start; //测评中问题开始时间，用于音频截取等需要
    private int duration; //测评耗时，用于接口访问耗时等需要
    private int record_duration; //录音时长 毫秒
    private String recordId = "";
    private int score;
    private int rank;
    private int fluency;
    private int overall;
    private int integrity;
    private String audio = "";
    /**
     * Stays null until getDetails or setDetails runs; after setDetails(null), the next getDetails
     * stores a fresh empty list, so a list obtained earlier is no longer the one held.
     */
    private List<HwParegraphSbcDetailsBean> details;
    private String text = "";
    private String realText = "";

    /**
     * id has no default and may be null.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getRecord_duration() {
        return record_duration;
    }

    public void setRecord_duration(int record_duration) {
        this.record_duration = record_duration;
    }

    public String getRecordId() {
        // The null check writes the field as well as returning, so setRecordId(null) followed by
        // two reads yields the same "" both times.
        if (recordId == null) {
            recordId = "";
        }
        return recordId;
    }

    public int getScore() {
        return score;
    }

    public int getRank() {
        return rank;
    }

    public int getFluency() {
        return fluency;
    }

    public int getOverall() {
        return overall;
    }

    public int getIntegrity() {
        return integrity;
    }

    /**
     * Unlike getRecordId, this returns null as-is after setAudio(null).
     */
    public String getAudio() {
        return audio;
    }

    /**
     * Created and kept on first read when null, so callers can add to the returned list directly.
     */
    public List<HwParegraphSbcDetailsBean> getDetails() {
        if (details == null) {
            details = new ArrayList<>();
        }
        return details;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setFluency(int fluency) {
        this.fluency = fluency;
    }

    public void setOverall(int overall) {
        this.overall = overall;
    }

    public void setIntegrity(int integrity) {
        this.integrity = integrity;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show through
     * getDetails.
     */
    public void setDetails(List<HwParegraphSbcDetailsBean> details) {
        this.details = details;
    }

    public String getText() {
        return text;
    }

    public void setText(@NonNull String text) {
        this.text = text;
    }

    public String getRealText() {
        return realText;
    }

    public void setRealText(@NonNull String realText) {
        this.realText = realText;
    }
}

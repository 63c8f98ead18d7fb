/*
 * Holds one answered sentence: its text and realText, the recorded and original audio, timing
 * values, score and totalScore, and its RecordResult. Every value except recordResult is a string,
 * so start, duration, record_duration and the scores must be parsed before use, and they read ""
 * when never filled.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.engine.RecordResult;

import java.io.Serializable;

public class WiseAsResultBean implements Serializable {
    private String id = "";
    private String text = "";
    private String realText = "";
    private String audio = "";
    private String original_audio = "";
    private String start = "";
    private String duration = "";
    private String record_duration = "";
    private String score = "";
    private String totalScore = "";
    /**
     * Starts null; the bean serializes only if the RecordResult it holds is serializable too.
     */
    private RecordResult recordResult;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getRealText() {
        return realText;
    }

    public String getAudio() {
        return audio;
    }

    public String getOriginal_audio() {
        return original_audio;
    }

    public String getStart() {
        return start;
    }

    public String getDuration() {
        return duration;
    }

    public String getRecord_duration() {
        return record_duration;
    }

    public String getScore() {
        return score;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public RecordResult getRecordResult() {
        return recordResult;
    }
}

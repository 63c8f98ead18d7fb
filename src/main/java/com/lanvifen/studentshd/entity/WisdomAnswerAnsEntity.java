/*
 * Serializable holder for one spoken answer: recognized text, reference text, an audio value, and
 * accuracy, fluency, integrity and score. Every field except record_duration is a string that
 * stays null until set, and none is parsed or range-checked here.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;

/**
 * 智慧课堂作业题回答实体类
 */
public class WisdomAnswerAnsEntity implements Serializable {
    private String id;
    private String text;
    /**
     * Accuracy, fluency, integrity and score are raw text, so any numeric use needs parsing by the
     * caller.
     */
    private String accuracy;
    private String fluency;
    private String integrity;
    private String audio;
    private String realText;
    /**
     * This is the only primitive field, so an unset duration reads as 0 rather than null.
     */
    private int record_duration;
    private String score;

    public int getRecord_duration() {
        return record_duration;
    }

    public void setRecord_duration(int record_duration) {
        this.record_duration = record_duration;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIntegrity() {
        return integrity;
    }

    public void setIntegrity(String integrity) {
        this.integrity = integrity;
    }

    public String getRealText() {
        return realText;
    }

    public void setRealText(String realText) {
        this.realText = realText;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getFluency() {
        return fluency;
    }

    public void setFluency(String fluency) {
        this.fluency = fluency;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }
}

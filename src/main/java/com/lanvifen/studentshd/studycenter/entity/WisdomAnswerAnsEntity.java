/*
 * Holds one scored answer: an overall score, integrity, accuracy and fluency, the correct text and
 * the given text for display, the spoken-answer data and its recording duration. All fields are
 * private, with plain getters and setters that store values exactly as given. The strings start
 * null.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;

public class WisdomAnswerAnsEntity implements Serializable {
    /**
     * All scores here are strings, so callers must parse them before comparing or averaging and
     * must handle null.
     */
    private String score;
    private String id;
    private String integrity;       // 完整度
    private String realText;       // 正确答案回显
    private String text;       //你的回答回显
    private String accuracy;    // 准确度
    private String fluency;     // 流利度
    private String audio;       //语音答题数据
    /**
     * The only numeric field; it reads 0 until set and, unlike the score strings, can never be
     * null.
     */
    private int record_duration;       // 语音答题的录音时长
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

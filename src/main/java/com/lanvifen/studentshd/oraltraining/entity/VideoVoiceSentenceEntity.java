/*
 * Holds one sentence of a video or audio: its text, translation, timing and audio source as
 * strings, plus settable slots for a score, a RecordResult and a SpeechTempEntity. Apart from the
 * last three, every field starts as an empty string.
 */
package com.lanvifen.studentshd.oraltraining.entity;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;

import java.io.Serializable;

public class VideoVoiceSentenceEntity implements Serializable {
    private String id = "";
    private String article_id = "";
    private String text = "";
    private String real_txt = "";
    private String translation = "";
    /**
     * start and duration are text, so they must be parsed before they are used as times.
     */
    private String start = "";
    private String duration = "";
    private String audio = "";
    /**
     * Settable apart from audio, so a sentence can carry a local copy next to its remote source.
     */
    private String local_audio = "";
    /**
     * Alone among the strings it defaults to null, so null means no score has been set.
     */
    private String score = null;
    /**
     * Set apart from score; nothing here keeps the two in step.
     */
    private RecordResult recordResult;
    private SpeechTempEntity speechEntity;

    public String getId() {
        return id;
    }

    public String getArticle_id() {
        return article_id;
    }

    public String getText() {
        return text;
    }

    public String getReal_txt() {
        return real_txt;
    }

    public String getTranslation() {
        return translation;
    }

    public String getStart() {
        return start;
    }

    public String getDuration() {
        return duration;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getLocal_audio() {
        return local_audio;
    }

    public void setLocal_audio(String local_audio) {
        this.local_audio = local_audio;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public RecordResult getRecordResult() {
        return recordResult;
    }

    public void setRecordResult(RecordResult recordResult) {
        this.recordResult = recordResult;
    }

    public SpeechTempEntity getSpeechEntity() {
        return speechEntity;
    }

    public void setSpeechEntity(SpeechTempEntity speechEntity) {
        this.speechEntity = speechEntity;
    }
}

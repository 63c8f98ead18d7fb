/*
 * Gathers the data used when submitting a recording: audio and result URLs, ids, an overall score
 * string, per-word details, three sub-scores, an offline flag and the name of the engine used.
 * getAudioUrl, getScore, getModel_id, getRecordId and getDetails turn null into "" or an empty
 * list and keep it. getResultUrl does not.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.studycenter.entity.WordsDetailEntity;

import com.lanvifen.studentshd.global.soundengine.RecordEngineFactory;
import com.lanvifen.studentshd.global.utils.DataUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 提交数据使用
 *
 */
public class SubmitRecordEntity implements Serializable {
    private String audioUrl;
    private String recordId;
    private String model_id;
    private String score;
    private String resultUrl;
    private ArrayList<WordsDetailEntity> details;
    /**
     * -1 marks a sub-score that was never set; a setter call, even with 0, replaces it, so readers
     * can tell 0 from missing. These fields are public, so code can also write them without the
     * setters.
     */
    public int fluency = -1;
    public int integrity = -1;
    public int pronunciation = -1;
    public int getFluency() {
        return fluency;
    }

    public void setFluency(int fluency) {
        this.fluency = fluency;
    }
    public int getIntegrity() {
        return integrity;
    }

    public void setIntegrity(int integrity) {
        this.integrity = integrity;
    }
    public int getPronunciation() {
        return pronunciation;
    }

    public void setPronunciation(int pronunciation) {
        this.pronunciation = pronunciation;
    }

    
    private boolean offline;

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }
    /**
     * Holds "altemex" until set_from is called.
     */
    private String _from="altemex";
    public String get_from() {
        return _from;
    }

    /**
     * Takes an engine type, not a string, and stores the name DataUtils.engineTypeName gives for
     * it; this class offers no way to set _from to an arbitrary string.
     */
    public void set_from(RecordEngineFactory.RecordEngineType type) {
        this._from = DataUtils.engineTypeName(type);
    }

    /**
     * Returns null when never set, unlike getAudioUrl and the id getters below.
     */
    public String getResultUrl() {
        return resultUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public String getAudioUrl() {
        if (audioUrl == null) {
            audioUrl = "";
        }
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getScore() {
        if (score == null) {
            score = "";
        }
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getModel_id() {
        if (model_id == null) {
            model_id = "";
        }
        return model_id;
    }

    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }

    public String getRecordId() {
        if (recordId == null) {
            recordId = "";
        }
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * Creates and keeps an empty list when none was set, so callers can add details directly to
     * the returned list.
     */
    public ArrayList<WordsDetailEntity> getDetails() {
        if (details == null || "".equals(details)) {
            details = new ArrayList<WordsDetailEntity>();
        }
        return details;
    }


    public void setDetails(ArrayList<WordsDetailEntity> details) {
        this.details = details;
    }
}

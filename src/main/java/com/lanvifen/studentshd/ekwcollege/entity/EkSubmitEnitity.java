package com.lanvifen.studentshd.ekwcollege.entity;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.utils.DataUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One recorded word of a college exercise, as it is sent back with the answers.
 * The score is kept as text; getScore reads it as a number, 0 when it is empty or not a number.
 */
public class EkSubmitEnitity implements Serializable {
    private String id = "";
    private String text = "";
    private String url = "";
    private String score = "";
    private String accuracy = "";
    private String fluency = "";
    private String integrity = "";
    private String record_id = "";
    private ArrayList<RecordResult.WordResult> details;
    public String _from = "";

    public void setId(String id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public void setFluency(String fluency) {
        this.fluency = fluency;
    }

    public void setIntegrity(String integrity) {
        this.integrity = integrity;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public void setDetails(ArrayList<RecordResult.WordResult> details) {
        this.details = details;
    }

     public int getScore() {
        return DataUtils.convertToInt((Object) score, 0);
    }
}

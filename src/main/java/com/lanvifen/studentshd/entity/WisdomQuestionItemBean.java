/*
 * Holds one asked item (id, ask, answer) and the result of answering it: the two scores, overall,
 * the recording's audio, id, duration and path, and the errChars fragments. Most result fields
 * have setters only.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.engine.RecordResult;

import java.io.Serializable;
import java.util.ArrayList;

public class WisdomQuestionItemBean implements Serializable {
    private String id = "";
    private String ask = "";
    private ArrayList<String> answer;
    /**
     * score and score_local start at -1 rather than 0, so an item whose setter never ran can be
     * told from one scored 0, as long as no caller passes -1.
     */
    private int score = -1;
    private int score_local = -1;
    /**
     * overall starts as the text "0", while answer and errChars start null.
     */
    private String overall = "0";
    private String audio = "";
    private String recordId = "";
    /**
     * An int starting at 0; this class fixes no unit for it.
     */
    private int record_duration;
    private String record_path = "";
    private ArrayList<RecordResult.Fragment> errChars;

    public String getId() {
        return id;
    }

    public String getAsk() {
        return ask;
    }

    public ArrayList<String> getAnswer() {
        return answer;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScore_local() {
        return score_local;
    }

    public void setScore_local(int score_local) {
        this.score_local = score_local;
    }

    public void setOverall(String overall) {
        this.overall = overall;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setRecord_duration(int record_duration) {
        this.record_duration = record_duration;
    }

    public String getRecord_path() {
        return record_path;
    }

    public void setRecord_path(String record_path) {
        this.record_path = record_path;
    }

    public void setErrChars(ArrayList<RecordResult.Fragment> errChars) {
        this.errChars = errChars;
    }
}

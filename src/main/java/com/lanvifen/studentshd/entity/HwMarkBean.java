/*
 * Holds the marking result of one piece of homework: ids, an int score, begin, end and duration
 * strings, the recorded data, a first score and a completion marker. Fields are stored and
 * returned as given, with no null replacement. Any field not set reads as null, except score,
 * which reads as 0, and finish, which starts as "n".
 */
package com.lanvifen.studentshd.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * 批改结果对象
 */

public class HwMarkBean implements Serializable {

    private String id;
    private String hw_id;
    private String hw_cnt_id;
    private String hw_study_id;
    /**
     * score is a primitive int while firstScore is a String, so the two are read in different
     * forms.
     */
    private int score;
    private String begin;
    private String end;
    /**
     * duration is kept as text, and this class does no parsing of it.
     */
    private String duration;
    private String record_data;
    private String userd_id;
    private String finish = "n"; //是否完成了
    private String firstScore;

    public String getId() {
        return id;
    }

    public String getHw_id() {
        return hw_id;
    }

    public String getHw_cnt_id() {
        return hw_cnt_id;
    }

    public String getHw_study_id() {
        return hw_study_id;
    }

    public int getScore() {
        return score;
    }

    public String getBegin() {
        return begin;
    }

    public String getEnd() {
        return end;
    }

    public String getDuration() {
        return duration;
    }

    public String getRecord_data() {
        return record_data;
    }

    public String getUserd_id() {
        return userd_id;
    }

    public String getFinish() {
        return finish;
    }

    public String getFirstScore() {
        return firstScore;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setHw_id(String hw_id) {
        this.hw_id = hw_id;
    }

    public void setHw_cnt_id(String hw_cnt_id) {
        this.hw_cnt_id = hw_cnt_id;
    }

    public void setHw_study_id(String hw_study_id) {
        this.hw_study_id = hw_study_id;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setRecord_data(String record_data) {
        this.record_data = record_data;
    }

    public void setUserd_id(String userd_id) {
        this.userd_id = userd_id;
    }

    public void setFinish(@NonNull String finish) {
        this.finish = finish;
    }

    public void setFirstScore(String firstScore) {
        this.firstScore = firstScore;
    }

}

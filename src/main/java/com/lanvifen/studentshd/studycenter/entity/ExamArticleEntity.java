/*
 * Holds one exam article as a Serializable value: its ids, type, titles, progress strings and its
 * list of ExamArticleSentenceEntity sentences. Only currentStatus and currentPosition have
 * setters, so they are the only parts that can be changed through this class; the rest are read
 * through getters.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExamArticleEntity implements Serializable {
    private String id = "";
    private String exam_id = "";
    private int type;
    private String title = "";
    private String typeTitle = "";
    private String curProcess = "";
    private String totalProcess = "";
    /**
     * Starts as an empty list rather than null, so getSentence can be iterated before anything
     * fills it.
     */
    private List<ExamArticleSentenceEntity> sentence = new ArrayList<>();
    private int currentStatus;
    private int currentPosition;

    public String getId() {
        return id;
    }

    public String getExam_id() {
        return exam_id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public String getCurProcess() {
        return curProcess;
    }

    public String getTotalProcess() {
        return totalProcess;
    }

    public List<ExamArticleSentenceEntity> getSentence() {
        return sentence;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}

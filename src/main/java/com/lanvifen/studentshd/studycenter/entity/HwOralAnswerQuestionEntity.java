/*
 * Describes one spoken-answer question group: its sid, audio, stem and content, and the list of
 * HwOralAnswerQuestionAskEntity questions in item.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HwOralAnswerQuestionEntity implements Serializable {
    private String sid = "";
    private String audio = "";
    /** The question group's instruction and its text (the situation the questions are about). */
    private String stem = "";
    private String content = "";
    /**
     * Starts empty, and getItem returns the list itself, so changes made through it change this
     * entity.
     */
    private ArrayList<HwOralAnswerQuestionAskEntity> item = new ArrayList<>();

    public String getSid() {
        return sid;
    }

    public String getAudio() {
        return audio;
    }

    public String getStem() {
        return stem;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<HwOralAnswerQuestionAskEntity> getItem() {
        return item;
    }
}

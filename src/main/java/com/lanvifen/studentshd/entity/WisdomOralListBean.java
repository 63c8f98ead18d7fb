/*
 * Groups a title list and a question list behind plain accessors; WisdomOralSpeakBean nests it as
 * its list field.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class WisdomOralListBean implements Serializable {

    /**
     * Both lists are null until set, so callers must null-check before iterating.
     */
    private ArrayList<HwSpeakTitleBean> title;
    private ArrayList<WisdomQuestionBean> question;


    public ArrayList<HwSpeakTitleBean> getTitle() {
        return title;
    }

    public void setTitle(ArrayList<HwSpeakTitleBean> title) {
        this.title = title;
    }

    public ArrayList<WisdomQuestionBean> getQuestion() {
        return question;
    }

    public void setQuestion(ArrayList<WisdomQuestionBean> question) {
        this.question = question;
    }
}

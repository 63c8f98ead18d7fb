/*
 * Holds the question and title lists of a dialogue. Each getter replaces a null list with a new
 * empty ArrayList and stores it, so callers get the same live list on every read and can add to it
 * directly. Passing null to a setter brings back that default on the next read.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HwConListBean implements Serializable {
    private ArrayList<HwConQuestonBean> question;
    private ArrayList<HwSpeakTitleBean> title;

    public ArrayList<HwSpeakTitleBean> getTitle() {
        title = (title == null) ? new ArrayList<>() : title;
        return title;
    }

    public void setTitle(ArrayList<HwSpeakTitleBean> title) {
        this.title = title;
    }


    public ArrayList<HwConQuestonBean> getQuestion() {
        if (question == null || "".equals(question))
            question = new ArrayList<>();
        return question;
    }

    public void setQuestion(ArrayList<HwConQuestonBean> question) {
        this.question = question;
    }
}

/*
 * Holds the title list and the question list of a homework's content. Both getters create an empty
 * ArrayList when the field is null and keep it, so a caller can add to the returned list and the
 * change stays in the bean.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Function: 作业内容bean - 列表
 */

public class HwConListBean implements Serializable {
    private ArrayList<HwSpeakTitleBean> title; //标题列表
    private ArrayList<HwConQuestonBean> question; //题目列表

    public HwConListBean() {
    }

    /**
     * The list created here is stored in the field, so later calls return the same instance
     * instead of a new empty list each time.
     */
    public ArrayList<HwSpeakTitleBean> getTitle() {
        if (title == null) {
            title = new ArrayList<>();
        }
        return title;
    }

    public void setTitle(ArrayList<HwSpeakTitleBean> title) {
        this.title = title;
    }

    public ArrayList<HwConQuestonBean> getQuestion() {
        if (question == null || "".equals(question)) {
            question = new ArrayList<>();
        }
        return question;
    }

    public void setQuestion(ArrayList<HwConQuestonBean> question) {
        this.question = question;
    }
}

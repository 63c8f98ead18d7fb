/*
 * Carries two serializable lists for a speaking item: title beans and question beans. Each getter
 * swaps a null list for a new empty one and keeps it, so the returned list is never null and
 * changes made to it stay in this bean.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HwSpeakListBean implements Serializable {
    private ArrayList<HwSpeakTitleBean> title;
    private ArrayList<HwSpeakQuestonBean> question;

    /**
     * 获取title成员变量
     *
     * @return 成员变量
     */
    public ArrayList<HwSpeakTitleBean> getTitle() {
        if (title == null) {
            title = new ArrayList<>();
        }
        return title;
    }

    /**
     * 设置title成员变量值
     *
     * @param title 成员变量值
     */
    public void setTitle(ArrayList<HwSpeakTitleBean> title) {
        // Null is accepted here; the next getTitle call replaces it with an empty list.
        this.title = title;
    }

    /**
     * 获取question成员变量
     *
     * @return 成员变量
     */
    public ArrayList<HwSpeakQuestonBean> getQuestion() {
        if (question == null) {
            question = new ArrayList<>();
        }
        return question;
    }

    /**
     * 设置question成员变量值
     *
     * @param question 成员变量值
     */
    public void setQuestion(ArrayList<HwSpeakQuestonBean> question) {
        this.question = question;
    }
}

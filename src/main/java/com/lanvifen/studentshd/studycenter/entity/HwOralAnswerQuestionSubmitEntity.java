/*
 * Pairs an id with the list of answered questions sent for it.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HwOralAnswerQuestionSubmitEntity implements Serializable {
    private String id = "";
    private ArrayList<HwOralAnswerQuestionAskEntity> ans = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<HwOralAnswerQuestionAskEntity> getAns() {
        return ans;
    }

    /**
     * Replaces the list reference outright; passing null leaves getAns returning null in place of
     * the empty default.
     */
    public void setAns(ArrayList<HwOralAnswerQuestionAskEntity> ans) {
        this.ans = ans;
    }
}

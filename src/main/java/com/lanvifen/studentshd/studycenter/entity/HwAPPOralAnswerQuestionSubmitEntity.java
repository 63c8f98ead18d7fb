/*
 * Wraps the list of HwAPPOralAnswerQuestionAskEntity answers; the list starts empty and getAns
 * returns that same live list.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HwAPPOralAnswerQuestionSubmitEntity implements Serializable {
    private ArrayList<HwAPPOralAnswerQuestionAskEntity> ans = new ArrayList<>();

    public ArrayList<HwAPPOralAnswerQuestionAskEntity> getAns() {
        return ans;
    }
}

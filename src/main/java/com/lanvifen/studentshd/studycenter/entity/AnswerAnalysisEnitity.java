/*
 * Groups the answer sub-items for one question id. getAns creates and stores an empty list on
 * first read, so callers can iterate over it or add to it without a null check.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 答案解析head头
 */

public class AnswerAnalysisEnitity implements Serializable {

    private String id;//题号
    private ArrayList<AnswerAnalysisAnsEnitity> ans;//每一个单独具体题目 ,注意复合句有N多小题

    public String getId() {
        if (id == null)
            id = "";
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<AnswerAnalysisAnsEnitity> getAns() {
        if (ans == null || "".equals(ans))
            ans = new ArrayList<>();
        return ans;
    }

    public void setAns(ArrayList<AnswerAnalysisAnsEnitity> ans) {
        this.ans = ans;
    }
}

/*
 * Collects an id and a list of item beans through setters only; ans stays null until setAns is
 * called.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class WisdomOralSubmitBean implements Serializable {
    private String id = "";
    private ArrayList<WisdomQuestionItemBean> ans;

    public void setId(String id) {
        this.id = id;
    }

    public void setAns(ArrayList<WisdomQuestionItemBean> ans) {
        this.ans = ans;
    }
}

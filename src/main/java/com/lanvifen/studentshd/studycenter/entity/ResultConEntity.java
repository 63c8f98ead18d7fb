/*
 * Pairs an id with a list of HwConSubmitEntity answers. getAns creates and keeps an empty list
 * when none is set, so callers can add to it without a null check.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.util.ArrayList;

public class ResultConEntity {

    private String id;
    private ArrayList<HwConSubmitEntity> ans;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<HwConSubmitEntity> getAns() {
        if (ans == null || "".equals(ans)) {
            ans = new ArrayList<>();
        }
        return ans;
    }

    public void setAns(ArrayList<HwConSubmitEntity> ans) {
        this.ans = ans;
    }

}

package com.lanvifen.studentshd.entity;

import java.util.ArrayList;

/**
 * Groups a list of AnswerAnalysisAnsEnitity entries under the hid and hwcid strings.
 */
public class OuterAnalysisEntity {
    private String hid;
    private String hwcid;
    private ArrayList<AnswerAnalysisAnsEnitity> lists = new ArrayList<>();

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public ArrayList<AnswerAnalysisAnsEnitity> getLists() {
        return lists;
    }

    /**
     * The list starts empty, but this setter stores whatever it gets, so after setLists(null)
     * getLists returns null.
     */
    public void setLists(ArrayList<AnswerAnalysisAnsEnitity> lists) {
        this.lists = lists;
    }

    public String getHwcid() {
        return hwcid;
    }

    public void setHwcid(String hwcid) {
        this.hwcid = hwcid;
    }
}

/*
 * Wraps a list of answer-analysis entries together with two identifiers, hid and hwcid. The list
 * starts empty, so getLists returns a usable list unless setLists was given null. The getter
 * returns the bean's own list rather than a copy.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.util.ArrayList;

/**
 * Describe:外部实体类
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

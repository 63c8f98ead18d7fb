package com.lanvifen.studentshd.ekwcollege.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConSentenceEntity implements Serializable {
    private String qtype = "";
    private ArrayList<ConContentEntity> sentence = new ArrayList<>();
    private List<ConContentEntity> detail;

    public String getQtype() {
        return qtype;
    }

    public ArrayList<ConContentEntity> getSentence() {
        return sentence;
    }

    public void setDetail(List<ConContentEntity> detail) {
        this.detail = detail;
    }
}

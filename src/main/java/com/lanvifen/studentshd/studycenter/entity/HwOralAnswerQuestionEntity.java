package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HwOralAnswerQuestionEntity implements Serializable {
    private String sid = "";
    private String audio = "";
    private ArrayList<HwOralAnswerQuestionAskEntity> item = new ArrayList<>();

    public String getSid() {
        return sid;
    }

    public String getAudio() {
        return audio;
    }

    public ArrayList<HwOralAnswerQuestionAskEntity> getItem() {
        return item;
    }
}

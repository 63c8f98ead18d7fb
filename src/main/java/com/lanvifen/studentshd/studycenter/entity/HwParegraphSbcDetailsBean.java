package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;

public class HwParegraphSbcDetailsBean implements Serializable {
    private String text = "";
    private String realText = "";

    public void setText(String text) {
        this.text = text;
    }

    public void setRealText(String realText) {
        this.realText = realText;
    }
}

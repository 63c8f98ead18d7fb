package com.lanvifen.studentshd.ekwcollege.entity;

import java.io.Serializable;

public class ConContentEntity implements Serializable {
    private String text = "";
    private String translation = "";
    private String user_answer = "";

    public String getText() {
        return text;
    }

    public String getTranslation() {
        return translation;
    }

    public String getUser_answer() {
        return user_answer;
    }

    public void setUser_answer(String user_answer) {
        this.user_answer = user_answer;
    }
}

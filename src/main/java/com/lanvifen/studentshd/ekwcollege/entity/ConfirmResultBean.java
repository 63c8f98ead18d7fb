package com.lanvifen.studentshd.ekwcollege.entity;

import java.io.Serializable;

public class ConfirmResultBean implements Serializable {
    private String title = "";
    private String grades = "";
    private String get1 = "";
    private String total = "";
    private String right = "";
    private String error = "";
    private int p1;
    private int p2;
    private int p3;

    public String getTitle() {
        return title;
    }

    public String getGrades() {
        return grades;
    }

    public String getGet1() {
        return get1;
    }

    public String getTotal() {
        return total;
    }

    public String getRight() {
        return right;
    }

    public String getError() {
        return error;
    }

    public int getP1() {
        return p1;
    }

    public int getP2() {
        return p2;
    }

    public int getP3() {
        return p3;
    }
}

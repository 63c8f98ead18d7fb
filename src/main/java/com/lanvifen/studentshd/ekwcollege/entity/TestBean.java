/*
 * Holds one test question: id, text, qtypetest, trans and its OptionBean list. The option list
 * starts as an empty ArrayList, and getOption returns that same list, so a caller's changes to it
 * change this bean.
 */
package com.lanvifen.studentshd.ekwcollege.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TestBean implements Serializable {
    private String id = "";
    private String text = "";
    private String qtypetest = "";
    private String trans = "";
    private List<OptionBean> option = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getQtypetest() {
        return qtypetest;
    }

    public String getTrans() {
        return trans;
    }

    public List<OptionBean> getOption() {
        return option;
    }
}

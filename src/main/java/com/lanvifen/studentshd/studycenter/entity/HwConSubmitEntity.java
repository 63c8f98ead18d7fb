/*
 * Records one answered item: its Chinese text, the expected text, what the user entered and
 * whether it was right.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;

public class HwConSubmitEntity implements Serializable {
    private String id = "";
    private String zh = "";
    private String text = "";
    private String text_user_do = "";
    /**
     * Defaults to false until setRight is called, so an item never marked reads as wrong.
     */
    private boolean right;

    /**
     * id has a setter but no getter in this class.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getZh() {
        return zh;
    }

    public void setZh(String zh) {
        this.zh = zh;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText_user_do() {
        return text_user_do;
    }

    public void setText_user_do(String text_user_do) {
        this.text_user_do = text_user_do;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }
}

/*
 * Keeps an item's id, text, audio and score as strings, starting empty and read only through
 * getters; it has the same fields as HwFindSubmitBean.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;

public class HwTextSubmitBean implements Serializable {
    private String id = "";
    private String text = "";
    private String audio = "";
    private String score = "";

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getAudio() {
        return audio;
    }

    public String getScore() {
        return score;
    }
}

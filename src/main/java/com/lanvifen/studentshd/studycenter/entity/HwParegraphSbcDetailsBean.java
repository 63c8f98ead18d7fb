/*
 * Holds a piece of text alongside a realText variant and an integer score, each readable and
 * writable.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;

public class HwParegraphSbcDetailsBean implements Serializable {
    private String text = "";
    private String realText = "";
    /**
     * An int, unlike the string scores elsewhere, and 0 until setScore is called.
     */
    private int score;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRealText() {
        return realText;
    }

    public void setRealText(String realText) {
        this.realText = realText;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}

/*
 * A text and score pair that can only be written: both have setters and neither has a getter.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;

public class WordsDetailEntity implements Serializable {
    private String text = "";
    private String score = "";

    public void setText(String text) {
        this.text = text;
    }

    public void setScore(String score) {
        this.score = score;
    }
}

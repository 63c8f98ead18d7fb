/*
 * Holds one study record's id, score text and comment, all starting non-null.
 */
package com.lanvifen.studentshd.studycenter.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * 学习信息
 *
 */
public class StudyBean implements Serializable {
    private String id = "";
    /**
     * "未做" (not done) is the default, so a score that was never set reads as that text rather than
     * as empty.
     */
    private String score = "未做";
    private String comment = ""; // 点评

    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getScore() {
        return score;
    }

    public String getComment() {
        return comment;
    }


    public void setScore(@NonNull String score) {
        this.score = score;
    }

    public void setComment(@NonNull String comment) {
        this.comment = comment;
    }
}

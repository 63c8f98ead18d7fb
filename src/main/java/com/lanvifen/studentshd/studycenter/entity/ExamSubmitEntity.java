/*
 * Carries one submission: an int module id, the submitted text and a score string, which default
 * to 0, "" and "0", so a fresh object has no null values.
 */
package com.lanvifen.studentshd.studycenter.entity;

/**
 * 考试点读 短文点读公版 提交参数
 *
 */

public class ExamSubmitEntity {

    private int modul_id;//题型id
    private String text = "";//提交的文本
    private String score = "0";//得分

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getModul_id() {
        return modul_id;
    }

    public void setModul_id(int modul_id) {
        this.modul_id = modul_id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

/*
 * Holds one submitted answer: an int question-type id that defaults to 0, a score string starting
 * at "0", and a text string starting empty. Unlike its neighbours, it does not implement
 * Serializable.
 */
package com.lanvifen.studentshd.entity;

import androidx.annotation.NonNull;

public class ExamSubmitEntity {
    private int modul_id;// 题型
    private String score = "0";// 得分
    private String text = "";// 文本信息

    public String getScore() {
        return score;
    }

    public void setScore(@NonNull String score) {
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

    public void setText(@NonNull String text) {
        this.text = text;
    }
}

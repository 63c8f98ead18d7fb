/*
 * Holds a question, its answer, its analyz text and its UnderstandItemEntity items, plus
 * user_answer and selected, the only two fields with setters and so the only ones that can change
 * through this class.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class UnderstandQuestionEntity implements Serializable {
    private String id = "";
    private String question = "";
    private String answer = "";
    private String user_answer = "";
    private String analyz = "";
    private String selected = "";
    /**
     * Starts empty; getItems hands out the list itself, so adding to it changes this question.
     */
    private ArrayList<UnderstandItemEntity> items = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getUser_answer() {
        return user_answer;
    }

    public void setUser_answer(String user_answer) {
        this.user_answer = user_answer;
    }

    public String getAnalyz() {
        return analyz;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public ArrayList<UnderstandItemEntity> getItems() {
        return items;
    }
}

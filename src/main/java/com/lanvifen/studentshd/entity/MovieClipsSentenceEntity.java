/*
 * Holds one sentence's string fields, which default to "", together with an orders array and a
 * list of ChoiceItemEntity choices. user_answer is the only field with a setter.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;
import java.util.List;

public class MovieClipsSentenceEntity implements Serializable {
    public MovieClipsSentenceEntity() {
        id = ask = answer = user_answer = answer_parse = sentenceKey = "";
    }

    private String id, ask, answer, user_answer, answer_parse, sentenceKey;
    /**
     * Never initialized here, so getOrders returns null until the field is filled.
     */
    private String[] orders;
    public List<ChoiceItemEntity> item;

    public String getId() {
        return id;
    }

    public String getAsk() {
        return ask;
    }

    public String getAnswer() {
        return answer;
    }

    public String getUser_answer() {
        return user_answer;
    }

    public String getAnswer_parse() {
        return answer_parse;
    }

    public String getSentenceKey() {
        return sentenceKey;
    }

    public String[] getOrders() {
        return orders;
    }

    public List<ChoiceItemEntity> getItem() {
        return item;
    }

    /**
     * Reads the key of the choice at index directly from item. A null item throws
     * NullPointerException, and an index outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public String getSpecialKey(int index) {
        return item.get(index).getKey();
    }

    public String getSpecialValue(int index) {
        return item.get(index).getText();
    }

    public void setUser_answer(String user_answer) {
        this.user_answer = user_answer;
    }
}

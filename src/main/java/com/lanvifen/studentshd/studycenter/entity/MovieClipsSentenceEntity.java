/*
 * Holds one question of a scenario video: the prompt, the correct answer, the user's answer, the
 * explanation, a key into the answer map, an order array and the choice items. Only user_answer
 * can be changed through a method.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 情景视频详情
 */
public class MovieClipsSentenceEntity implements Serializable {
    private String id = "";
    private String ask = "";//问题
    private String answer = "";//正确答案
    private String user_answer = "";//用户答案
    private String answer_parse = "";//解析
    private String sentenceKey = "";//记录 list_answer 的key
    /**
     * No default; getOrders returns null until the array is filled.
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
     * Reads the key of the choice at position straight from item; a null item list or a position
     * outside 0 to size minus 1 makes the call fail, so callers must bound it by getItem().size().
     */
    public String getSpecialKey(int position) {
        return item.get(position).getKey();
    }

    /**
     * Same lookup as getSpecialKey, but returns the choice text instead of its key.
     */
    public String getSpecialValue(int position) {
        return item.get(position).getText();
    }

    public void setUser_answer(String user_answer) {
        this.user_answer = user_answer;
    }
}

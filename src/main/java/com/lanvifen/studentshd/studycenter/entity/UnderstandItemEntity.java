/*
 * Pairs a question bean with two strings, keys and text, as a Serializable holder whose strings
 * start empty rather than null.
 */
package com.lanvifen.studentshd.studycenter.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class UnderstandItemEntity implements Serializable {
    /**
     * When a non-null bean is set, it must itself be Serializable, or serializing this object
     * fails.
     */
    private UnderstandQuestionEntity bean;
    private String keys = "";
    private String text = "";

    public UnderstandQuestionEntity getBean() {
        return bean;
    }

    public void setBean(UnderstandQuestionEntity bean) {
        this.bean = bean;
    }

    public String getKeys() {
        return keys;
    }

    public void setKeys(@NonNull String keys) {
        this.keys = keys;
    }

    public String getText() {
        return text;
    }

    public void setText(@NonNull String text) {
        this.text = text;
    }
}

/*
 * Carries one reading passage: ids, text content, picture reference, type, word counts and title
 * as strings, plus the UnderstandQuestionEntity questions attached to it. Every field starts
 * non-null and setters are marked @NonNull, so getters normally return "" or an empty list. The
 * class implements Serializable, so writing out an instance whose list holds questions also needs
 * UnderstandQuestionEntity to be serializable.
 */
package com.lanvifen.studentshd.ekwcollege.entity;

import com.lanvifen.studentshd.studycenter.entity.UnderstandQuestionEntity;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;

public class ReadUnderstandEntity implements Serializable {

    private String id = "";
    private String units_id = "";
    private String content = "";
    private String pics = "";
    private String types = "";
    /**
     * word_num and key_word_num are kept as text; code that needs numbers must parse them, and the
     * "" default makes Integer.parseInt throw NumberFormatException.
     */
    private String word_num = "";
    private String key_word_num = "";
    private String title = "";

    private ArrayList<UnderstandQuestionEntity> question = new ArrayList<UnderstandQuestionEntity>();

    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getUnits_id() {
        return units_id;
    }

    public void setUnits_id(@NonNull String units_id) {
        this.units_id = units_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(@NonNull String content) {
        this.content = content;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(@NonNull String pics) {
        this.pics = pics;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(@NonNull String types) {
        this.types = types;
    }

    public String getWord_num() {
        return word_num;
    }

    public void setWord_num(@NonNull String word_num) {
        this.word_num = word_num;
    }

    public String getKey_word_num() {
        return key_word_num;
    }

    public void setKey_word_num(@NonNull String key_word_num) {
        this.key_word_num = key_word_num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(@NonNull String title) {
        this.title = title;
    }

    /**
     * question starts as an empty list, and a null stored through setQuestion comes back as an empty list.
     */
    public ArrayList<UnderstandQuestionEntity> getQuestion() {
        if (question == null) {
            question = new ArrayList<UnderstandQuestionEntity>();
        }
        return question;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getQuestion.
     */
    public void setQuestion(@NonNull ArrayList<UnderstandQuestionEntity> question) {
        this.question = question;
    }
}

/*
 * Serializable holder for one word's text, translation, phonogram and word-audio value, each
 * exposed through a plain getter and setter pair.
 */
package com.lanvifen.studentshd.oraltraining.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, adding, removing or retyping a field changes the computed
 * serial form.
 */
public class VideoWords implements Serializable {
    /**
     * Each field starts as an empty string, so getters on a fresh instance return "" rather than
     * null.
     */
    private String text = "";
    private String translation = "";
    private String phonogram = "";
    private String word_audio = "";

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(@NonNull String translation) {
        this.translation = translation;
    }

    public String getPhonogram() {
        return phonogram;
    }

    public void setPhonogram(@NonNull String phonogram) {
        this.phonogram = phonogram;
    }

    public String getWord_audio() {
        return word_audio;
    }

    public void setWord_audio(String word_audio) {
        this.word_audio = word_audio;
    }

    public String getText() {
        return text;
    }

    public void setText(@NonNull String text) {
        this.text = text;
    }
}

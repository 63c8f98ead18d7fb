/*
 * Holds one chapter's learning content: video, task, text, audio, image and word-audio references
 * as strings, plus a list of words. Every String getter turns a null field into "" and stores it,
 * so those reads never return null. getChap_word returns the list as set, possibly null.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 学习内容
 *
 */
public class TrainingContent implements Serializable {
    private String chap_video;
    private String learn_task;
    private String chap_text;
    private String chap_mp3;
    private String chap_img;
    private String word_mp3;
    /**
     * The setter keeps the caller's list, not a copy.
     */
    private List<String> chap_word;

    /**
     * The getter writes back to the field, so after the first read the object serializes with ""
     * here rather than null.
     */
    public String getChap_video() {
        if (chap_video == null) {
            chap_video = "";
        }

        return chap_video;
    }

    public void setChap_video(String chap_video) {
        this.chap_video = chap_video;
    }

    public String getChap_text() {
        if (chap_text == null) {
            chap_text = "";
        }
        return chap_text;
    }

    public void setChap_text(String chap_text) {
        this.chap_text = chap_text;
    }

    public String getChap_mp3() {
        if (chap_mp3 == null) {
            chap_mp3 = "";
        }
        return chap_mp3;
    }

    public void setChap_mp3(String chap_mp3) {
        this.chap_mp3 = chap_mp3;
    }

    public String getChap_img() {
        if (chap_img == null) {
            chap_img = "";
        }
        return chap_img;
    }

    public void setChap_img(String chap_img) {
        this.chap_img = chap_img;
    }

    public String getWord_mp3() {
        if (word_mp3 == null) {
            word_mp3 = "";
        }
        return word_mp3;
    }

    public void setWord_mp3(String word_mp3) {
        this.word_mp3 = word_mp3;
    }

    public String getLearn_task() {
        if (learn_task == null) {
            learn_task = "";
        }
        return learn_task;
    }

    public void setLearn_task(String learn_task) {
        this.learn_task = learn_task;
    }

    /**
     * Has no null check, unlike the String getters, so callers must handle a missing word list.
     */
    public List<String> getChap_word() {
        return chap_word;
    }

    public void setChap_word(List<String> chap_word) {
        this.chap_word = chap_word;
    }
}

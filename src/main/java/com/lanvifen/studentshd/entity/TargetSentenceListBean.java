/*
 * Holds one entry of a TargetSentenceBean list: an id, audio, text and its TargetSentences. The
 * getters never return null: null fields become "" or an empty list on first read and stay that
 * way.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.studycenter.entity.TargetSentences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TargetSentenceListBean implements Serializable {
    private String id;
    private String audio;
    private String txt;
    private List<TargetSentences> sentence;

    /**
     * The created list is stored in the field, so items added to the returned list persist until a
     * later setSentence call replaces it.
     */
    public List<TargetSentences> getSentence() {
        if (sentence == null) {
            sentence = new ArrayList<TargetSentences>();
        }
        return sentence;
    }

    public void setSentence(List<TargetSentences> sentence) {
        this.sentence = sentence;
    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public String getAudio() {
        if (audio == null) {
            audio = "";
        }
        return audio;
    }

    public String getTxt() {
        if (txt == null) {
            txt = "";
        }
        return txt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

}

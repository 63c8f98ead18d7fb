/*
 * Describes one paragraph: its id, title, audio and text, its sentences, and two lists of String
 * arrays named para_rel and sid. String getters replace null with "" and store it, while the list
 * fields start empty. getSentence also rebuilds its list if null was set, but getPara_rel and
 * getSid return whatever was set, null included.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ParagraphListBean implements Serializable {
    private String id;
    private String title;
    /**
     * Each element is a String array, so the meaning of each position is fixed by whoever fills
     * the list; nothing here checks array lengths.
     */
    private ArrayList<String[]> para_rel = new ArrayList<>();
    private String audio;
    private String txt;
    private ArrayList<ParagraphSentenceBean> sentence = new ArrayList<>();
    private ArrayList<String[]> sid = new ArrayList<>();

    public ArrayList<String[]> getSid() {
        return sid;
    }

    public void setSid(ArrayList<String[]> sid) {
        this.sid = sid;
    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        if (title == null) {
            title = "";
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<String[]> getPara_rel() {
        return para_rel;
    }

    public void setPara_rel(ArrayList<String[]> para_rel) {
        this.para_rel = para_rel;
    }

    public String getAudio() {
        if (audio == null) {
            audio = "";
        }
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getTxt() {
        if (txt == null) {
            txt = "";
        }
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    /**
     * Returns the stored list itself, so sentences a caller adds stay in the bean.
     */
    public ArrayList<ParagraphSentenceBean> getSentence() {
        if (sentence == null || "".equals(sentence)) {
            sentence = new ArrayList<ParagraphSentenceBean>();
        }
        return sentence;
    }

    public void setSentence(ArrayList<ParagraphSentenceBean> sentence) {
        this.sentence = sentence;
    }
}

/*
 * Carries the header of a spoken question (id, ids, stem text, stem audio and question audio), the
 * same five fields HwSpeakQuestonBean holds under the same names. Each getter turns a null field
 * into "" and stores it, so reads never return null and the first read changes the object.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;

/**
 * 功能描述： 题信息
 */
public class HwSpeakTitleBean implements Serializable {

    private String id;
    private String stem;
    private String ids;
    private String stem_audio;
    private String question_audio;

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStem() {
        if (stem == null) {
            stem = "";
        }
        return stem;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public String getIds() {
        if (ids == null) {
            ids = "";
        }
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getStem_audio() {
        if (stem_audio == null) {
            stem_audio = "";
        }
        return stem_audio;
    }

    public void setStem_audio(String stem_audio) {
        this.stem_audio = stem_audio;
    }

    public String getQuestion_audio() {
        if (question_audio == null) {
            question_audio = "";
        }
        return question_audio;
    }

    public void setQuestion_audio(String question_audio) {
        this.question_audio = question_audio;
    }
}

/*
 * Represents one group in a key-sentence exercise: its own audio, id and txt, plus the
 * TargetSentences it contains. Every getter replaces a null with an empty string or an empty list
 * and stores it. Reads therefore never yield null, and the returned sentence list is the one held
 * by the bean.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 重难点精讲句子Bean
 */

public class TargetSentenceListBean implements Serializable {

    private String audio;
    private String id;
    private String txt;
    private List<TargetSentences> sentence;

    public List<TargetSentences> getSentence() {
        if (sentence == null) {
            sentence = new ArrayList<>();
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

/*
 * Describes one question in a group: its id, the ask and r_ask strings, its audio, the answer
 * sentences as HwGrammarAskWord3TextBean items and an isRead flag. String getters turn null into
 * "", and the text getter turns it into a new empty list. Each fallback is stored back, so
 * repeated calls return the same object.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HwGrammarAskWord3ListBean implements Serializable {
    private String id;
    private String ask;
    private String r_ask;
    private String audio;
    private List<HwGrammarAskWord3TextBean> text;
    private boolean isRead;

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public String getAsk() {
        if (ask == null) {
            ask = "";
        }
        return ask;
    }

    public String getR_ask() {
        if (r_ask == null) {
            r_ask = "";
        }
        return r_ask;
    }

    public String getAudio() {
        if (audio == null) {
            audio = "";
        }
        return audio;
    }

    /**
     * The list is returned live, so answer sentences added through it belong to this question.
     */
    public List<HwGrammarAskWord3TextBean> getText() {
        if (text == null) {
            text = new ArrayList<>();
        }
        return text;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public void setR_ask(String rAsk) {
        this.r_ask = rAsk;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setText(List<HwGrammarAskWord3TextBean> text) {
        this.text = text;
    }

    /**
     * isRead starts false and changes only through setRead.
     */
    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }
}

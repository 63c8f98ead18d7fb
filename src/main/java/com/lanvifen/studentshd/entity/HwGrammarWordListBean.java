/*
 * Holds one grammar question: its stem text and audio, prompt, answer count, option list, answer
 * list and a read flag. It is Serializable, so it can be passed whole between components. Every
 * String getter and both list getters replace a null field with an empty value and store it, so
 * callers never get null from them, and a list they add to stays attached to this object.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.studycenter.entity.HwGrammarWordAnswerBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 语法-题目对象
 */

public class HwGrammarWordListBean implements Serializable {
    private String id;
    private String sid;
    private String stem;
    private String stem_audio;//单词-音频
    private String pid;
    private String ask;
    /**
     * ans_num is a primitive int, so an unset value reads as 0 and needs no null handling like the
     * String fields.
     */
    private int ans_num;
    private List<HwGrammarWordOtherBean> other;
    private List<HwGrammarWordAnswerBean> answer;
    /**
     * isRead is a primitive and starts false until setRead is called.
     */
    private boolean isRead;

    public String getId() {
        // A null id becomes "" and is kept in the field, so later reads skip the check;
        // setId(null) brings the null back until the next get.
        if (id == null) {
            id = "";
        }
        return id;
    }

    public String getSid() {
        if (sid == null) {
            sid = "";
        }
        return sid;
    }

    public String getStem() {
        if (stem == null) {
            stem = "";
        }
        return stem;
    }

    public String getStem_audio() {
        if (stem_audio == null) {
            stem_audio = "";
        }
        return stem_audio;
    }

    public String getPid() {
        if (pid == null) {
            pid = "";
        }
        return pid;
    }

    public String getAsk() {
        if (ask == null) {
            ask = "";
        }
        return ask;
    }

    public int getAns_num() {
        return ans_num;
    }

    public List<HwGrammarWordOtherBean> getOther() {
        if (other == null) {
            // The new list is stored before it is returned, so options added to the returned list
            // change this object; a list passed to setOther is kept and returned as the same
            // reference.
            other = new ArrayList<>();
        }
        return other;
    }

    public List<HwGrammarWordAnswerBean> getAnswer() {
        // Same rule as the option list: an empty answer list is created once, stored and then
        // shared with every later caller.
        if (answer == null) {
            answer = new ArrayList<>();
        }
        return answer;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public void setStem_audio(String stem_audio) {
        this.stem_audio = stem_audio;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public void setAns_num(int ans_num) {
        this.ans_num = ans_num;
    }

    public void setOther(List<HwGrammarWordOtherBean> other) {
        this.other = other;
    }

    public void setAnswer(List<HwGrammarWordAnswerBean> answer) {
        this.answer = answer;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}

/*
 * Describes one item: the ids id, sid and pid, a stem and its audio, the ask text, an ans_num
 * count, choice options as HwGrammarWordOtherBean and spoken answers as HwGrammarWordAnswerBean,
 * plus an isRead flag. String getters replace null with "", and list getters replace it with an
 * empty ArrayList. The fallback is stored, so additions through a returned list stay on the item.
 * ans_num is a plain int that defaults to 0 and is not checked against the size of either list.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HwGrammarWordListBean implements Serializable {
    private String id;
    private String sid;
    private String stem;
    private String stem_audio;
    private String pid;
    private String ask;
    private int ans_num;
    private List<HwGrammarWordOtherBean> other;
    private List<HwGrammarWordAnswerBean> answer;
    private boolean isRead;

    public String getId() {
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

    /**
     * Returns the stored options or a new empty list kept on the item, so iterating the result
     * never meets null.
     */
    public List<HwGrammarWordOtherBean> getOther() {
        if (other == null) {
            other = new ArrayList<>();
        }
        return other;
    }

    /**
     * Same fallback as getOther: the returned list is the one this item holds.
     */
    public List<HwGrammarWordAnswerBean> getAnswer() {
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

    public void setStem_audio(String stemAudio) {
        this.stem_audio = stemAudio;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public void setAns_num(int ansNum) {
        this.ans_num = ansNum;
    }

    public void setOther(List<HwGrammarWordOtherBean> other) {
        this.other = other;
    }

    public void setAnswer(List<HwGrammarWordAnswerBean> answer) {
        this.answer = answer;
    }

    /**
     * isRead starts false and changes only through setRead.
     */
    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}

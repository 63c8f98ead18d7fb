/*
 * Carries one scored recording: ids and text, audio addresses, score strings with their
 * companions, timing ints, per-word details, a right flag and stress and tone values. Every field
 * starts with a non-null default, strings mostly "" and the score-like strings "0", so a fresh
 * object already holds a complete set of values. Only some getters guard against a later null from
 * a setter: the id, text, audio, play_audio, record_id, role and translation getters put back "",
 * and score, accuracy, integrity and fluency put back "0". Total, better, bad, the three real-text
 * variants and pk_id return whatever was last stored, null included.
 */
package com.lanvifen.studentshd.studycenter.entity;

import com.lanvifen.engine.RecordResult;

import java.io.Serializable;
import java.util.ArrayList;

public class HwFinishSubmitEntity implements Serializable {
    /**
     * realText, realTxt and real_txt are three separate fields with separate accessors; setting
     * one leaves the other two unchanged.
     */
    private String id = "", text = "", realText = "",
            realTxt = "", real_txt = "", audio = "", play_audio = "",
            score = "0", accuracy = "0", integrity = "0", fluency = "0",
            total = "0", better = "0", bad = "0",
            record_id = "", translation = "", role = "", pk_id = "";
    /**
     * These timings are stored as plain ints, so values from the list beans' int getters can be
     * copied in without parsing.
     */
    private int start = 0, start_time = 0, duration = 0, record_duration = 0;
    /**
     * Public with no accessors, so it is read and written directly on the object.
     */
    public String _from = "";//跟读、朗读、应用 from

    //找错评测结果特殊处理
    private boolean right = false;
    /**
     * stress and tone start at -1 rather than 0, so an object on which setStress or setTone was
     * never called reads -1.
     */
    private int stress = -1;
    private int tone = -1;

    private int credit = 0;//0增加学分时
    private int exp = 0;//0增加经验时

    public int getCredit() {
        return credit;
    }

    public int getExp() {
        return exp;
    }

    public int getTone() {
        return tone;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }

    /**
     * Starts as an empty list; setDetails can replace it with another list or with null, and
     * getDetails has no fallback.
     */
    private ArrayList<RecordResult.WordResult> details = new ArrayList<>();

    /**
     * Returns the live list, so WordResult entries added through it become part of this entity.
     */
    public ArrayList<RecordResult.WordResult> getDetails() {
        return details;
    }

    public void setDetails(ArrayList<RecordResult.WordResult> details) {
        this.details = details;
    }

    public int getStress() {
        return stress;
    }

    public void setStress(int stress) {
        this.stress = stress;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean isRight) {
        this.right = isRight;
    }

    public String getRole() {
        if (role == null) {
            role = "";
        }
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int startTime) {
        start_time = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getRecord_duration() {
        return record_duration;
    }

    public void setRecord_duration(int recordDuration) {
        record_duration = recordDuration;
    }

    public String getRecord_id() {
        if (record_id == null) {
            record_id = "";
        }
        return record_id;
    }

    public void setRecord_id(String recordId) {
        this.record_id = recordId;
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

    public String getRealText() {
        return realText;
    }

    public void setRealText(String realText) {
        this.realText = realText;
    }

    public String getRealTxt() {
        return realTxt;
    }

    public void setRealTxt(String realTxt) {
        this.realTxt = realTxt;
    }

    public String getReal_txt() {
        return real_txt;
    }

    public void setReal_txt(String realTxt) {
        this.real_txt = realTxt;
    }

    public String getText() {
        if (text == null) {
            text = "";
        }
        return text;
    }

    public void setText(String text) {
        this.text = text;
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

    /**
     * A null set through setScore reads back as "0" and is stored that way; accuracy, integrity
     * and fluency below follow the same rule.
     */
    public String getScore() {
        if (score == null) {
            score = "0";
        }
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getAccuracy() {
        if (accuracy == null) {
            accuracy = "0";
        }
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getIntegrity() {
        if (integrity == null) {
            integrity = "0";
        }
        return integrity;
    }

    public void setIntegrity(String integrity) {
        this.integrity = integrity;
    }

    public String getFluency() {
        if (fluency == null) {
            fluency = "0";
        }
        return fluency;
    }

    public void setFluency(String fluency) {
        this.fluency = fluency;
    }

    /**
     * No null guard: total, better and bad start as "0" but return null once a setter has stored
     * null.
     */
    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getBetter() {
        return better;
    }

    public void setBetter(String better) {
        this.better = better;
    }

    public String getBad() {
        return bad;
    }

    public void setBad(String bad) {
        this.bad = bad;
    }

    public String getTranslation() {
        if (translation == null) {
            translation = "";
        }
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getPlay_audio() {
        if (play_audio == null) {
            play_audio = "";
        }
        return play_audio;
    }

    public void setPlay_audio(String playAudio) {
        this.play_audio = playAudio;
    }

    /**
     * Starts as "" but has no guard, so it returns null after setPk_id(null).
     */
    public String getPk_id() {
        return pk_id;
    }

    public void setPk_id(String pkId) {
        this.pk_id = pkId;
    }
}

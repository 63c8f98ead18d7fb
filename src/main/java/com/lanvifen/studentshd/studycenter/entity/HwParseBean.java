/*
 * Holds one parsed entry: id, text, ask, score, start and duration kept as text, record and play
 * audio paths, and an int recording duration. The text getters turn null into "" and store it,
 * except getScore, which falls back to "未读". start and duration are parsed to int on read.
 */
package com.lanvifen.studentshd.studycenter.entity;

import com.lanvifen.studentshd.global.utils.DataUtils;

import java.io.Serializable;

public class HwParseBean implements Serializable {

    private String id;
    private String text;
    private String ask;
    private String duration;
    private String score;
    private String start;
    private String record_audio;
    private String play_audio;
    private int record_duration;

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public String getText() {
        if (text == null) {
            text = "";
        }
        return text;
    }

    public String getAsk() {
        if (ask == null) {
            ask = "";
        }
        return ask;
    }

    /**
     * A null score is replaced by the literal "未读" rather than "", so Integer.parseInt on this
     * result throws unless the caller checks for it first.
     */
    public String getScore() {
        if (score == null) {
            score = "未读";
        }
        return score;
    }

    /**
     * start and duration are stored as the text given and converted on each read, with 0 passed to
     * DataUtils.convertToInt as the second argument.
     */
    public int getStart() {
        return DataUtils.convertToInt((Object) start, 0);
    }

    public int getDuration() {
        return DataUtils.convertToInt((Object) duration, 0);
    }

    public String getRecord_audio() {
        if (record_audio == null) {
            record_audio = "";
        }
        return record_audio;
    }

    public String getPlay_audio() {
        if (play_audio == null) {
            play_audio = "";
        }
        return play_audio;
    }


    /**
     * record_duration is a primitive int, separate from the text duration field, and reads 0 until
     * set.
     */
    public int getRecord_duration() {
        return record_duration;
    }

    public void setRecord_duration(int record_duration) {
        this.record_duration = record_duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setRecord_audio(String record_audio) {
        this.record_audio = record_audio;
    }

    public void setPlay_audio(String play_audio) {
        this.play_audio = play_audio;
    }
}

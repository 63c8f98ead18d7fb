/*
 * Holds one spoken-answer question: its id, prompt text, accepted answers, audio, overall value,
 * record id and score, all exposed through getters only.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HwAPPOralAnswerQuestionAskEntity implements Serializable {
    private String id = "";
    private String ask = "";
    /**
     * The only field with no default, so getAnswer returns null unless something fills it.
     */
    private ArrayList<String> answer;
    private String audio = "";
    private String overall = "";
    private String record_id = "";
    private String score = "";

    public String getId() {
        return id;
    }

    public String getAsk() {
        return ask;
    }

    public ArrayList<String> getAnswer() {
        return answer;
    }

    public String getAudio() {
        return audio;
    }

    public String getOverall() {
        return overall;
    }

    public String getRecord_id() {
        return record_id;
    }

    public String getScore() {
        return score;
    }
}

/*
 * Holds one oral-answer question with its accepted answers, its scores and the data from the
 * recording: duration, local path, audio, speech result, error fragments and keywords. The getters
 * for id, ask, answer, record path, audio and error fragments replace null with an empty value and
 * store it, so later reads see the same object. setAnswer runs each answer through
 * NumberToWords.replaceNumbers before storing it. Both int scores start at -1, while overall
 * starts as "0".
 */
package com.lanvifen.studentshd.studycenter.entity;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.utils.NumberToWords;

import java.io.Serializable;
import java.util.ArrayList;

public class HwOralAnswerQuestionAskEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String ask;
    private ArrayList<String> answer;
    private String overall = "0";
    /**
     * Starts at -1, not 0, so a freshly built entity does not read as having scored 0.
     */
    private int score = -1;
    private int score_local = -1;
    private int record_duration;//录音的时长
    private SpeechTempEntity speechEntity;//录音识别结果
    private ArrayList<RecordResult.Fragment> errChars;
    private String record_path = "";//录音本地路径
    private String audio = "";
    private ArrayList<String> keywords;
    private ArrayList<String> unkeywords;
    private String recordId = "";
    private RecordResult recordResult;

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAsk() {
        if (ask == null) {
            ask = "";
        }
        return ask;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public ArrayList<String> getAnswer() {
        if (answer == null) {
            answer = new ArrayList<>();
        }
        return answer;
    }

    /**
     * Builds a new list of converted answers; null or empty input stores an empty list. If
     * replaceNumbers throws for any element, the catch stores the caller's original list
     * unconverted, so the stored answers are either all converted or all raw.
     */
    public void setAnswer(ArrayList<String> answer) {
        ArrayList<String> questionsList = new ArrayList<>();

        try {
            if (answer != null && !answer.isEmpty()) {
                for (String temp : answer) {
                    questionsList.add(NumberToWords.replaceNumbers(temp));
                }
            } else {
                answer = new ArrayList<>();
            }
            if (answer.size() == questionsList.size()){
                // On success the stored list is the new one, not the caller's, so later edits to
                // the argument do not reach this entity.
                this.answer = questionsList;
            } else {
                this.answer = answer;
            }
        } catch (Exception e) {
            this.answer = answer;
        }
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getRecord_duration() {
        return record_duration;
    }

    public int getScore_local() {
        return score_local;
    }

    public void setScore_local(int score_local) {
        this.score_local = score_local;
    }

    public void setRecord_duration(int record_duration) {
        this.record_duration = record_duration;
    }

    public String getRecord_path() {
        if (record_path == null) {
            record_path = "";
        }
        return record_path;
    }

    public void setRecord_path(String record_path) {
        this.record_path = record_path;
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
     * Creates and keeps an empty list when none is set, so callers can add fragments to the
     * returned list directly.
     */
    public ArrayList<RecordResult.Fragment> getErrChars() {
        if (errChars == null || "".equals(errChars)) {
            errChars = new ArrayList<RecordResult.Fragment>();
        }
        return errChars;
    }

    /**
     * keywords and unkeywords have no lazy default and return null until set.
     */
    public ArrayList<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(ArrayList<String> keywords) {
        this.keywords = keywords;
    }

    public ArrayList<String> getUnkeywords() {
        return unkeywords;
    }

    public void setUnkeywords(ArrayList<String> unkeywords) {
        this.unkeywords = unkeywords;
    }

    public void setErrChars(ArrayList<RecordResult.Fragment> errChars) {
        this.errChars = errChars;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getOverall() {
        return overall;
    }

    public void setOverall(String overall) {
        this.overall = overall;
    }

    public SpeechTempEntity getSpeechEntity() {
        return speechEntity;
    }

    public void setSpeechEntity(SpeechTempEntity speechEntity) {
        this.speechEntity = speechEntity;
    }

    public RecordResult getRecordResult() {
        return recordResult;
    }

    public void setRecordResult(RecordResult recordResult) {
        this.recordResult = recordResult;
    }
}

/*
 * Holds one spoken-answer question together with the learner's recording and scoring state, so
 * question text, audio links, answer keys and per-attempt results travel as one Serializable
 * object. Most String getters turn a null field into "" and store it, and getErrChars and getItem
 * create and keep an empty list, so after the first read those fields are not null and later reads
 * return the same list to mutate. start, duration and record_duration are kept as text and
 * converted to int on every read. getReal_txt falls back to getAnswer when its own text is
 * missing.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.studycenter.entity.HwSpeakQuestionItem;

import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.soundengine.RecordResult;
import com.lanvifen.studentshd.global.utils.DataUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class HwSpeakQuestonBean implements Serializable {

    private boolean isdo;
    private String id;
    private String answer;
    /**
     * Kept as the text that was set; getStart converts it on each call, so setters never need a
     * number.
     */
    private String start;
    private String duration;
    private String real_txt;
    private String record_duration;
    private String pid;
    private String ask;
    private ArrayList<HwSpeakQuestionItem> item;
    private String stem;
    private String ids;
    private String stem_audio;
    private String question_audio;

    private String answer_original;
    private String match_answer;
    /**
     * Returned exactly as last set; false until setRight is called.
     */
    private boolean right;
    /**
     * Returned as stored, so this is null until setRecordResult has run.
     */
    private RecordResult recordResult;
    private String recordPath;
    private String score;
    private int isSubmit;
    private String audioUrl;
    /**
     * Fragments from RecordResult; getErrChars guarantees a non-null list that is created once and
     * reused, so callers can add to it in place.
     */
    private ArrayList<RecordResult.Fragment> errChars;
    private String recordPathA;
    private SpeechTempEntity speechEntity;

    public SpeechTempEntity getSpeechEntity() {
        return speechEntity;
    }

    public void setSpeechEntity(SpeechTempEntity speechEntity) {
        this.speechEntity = speechEntity;
    }

    /**
     * Reading has a side effect: a null field is overwritten with "" and kept, so after any getter
     * call the field itself is no longer null.
     */
    public String getAnswer_original() {
        if (answer_original == null)
            answer_original = "";
        return answer_original;
    }

    public void setAnswer_original(String answer_original) {
        this.answer_original = answer_original;
    }

    public String getMatch_answer() {
        if (match_answer == null)
            match_answer = "";
        return match_answer;
    }

    public void setMatch_answer(String match_answer) {
        this.match_answer = match_answer;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public RecordResult getRecordResult() {
        return recordResult;
    }

    public void setRecordResult(RecordResult recordResult) {
        this.recordResult = recordResult;
    }

    public String getRecordPath() {
        if (recordPath == null)
            recordPath = "";
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(int isSubmit) {
        this.isSubmit = isSubmit;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public ArrayList<RecordResult.Fragment> getErrChars() {
        // The new list is stored in the field, so fragments added to the returned list stay on
        // this bean.
        if (errChars == null) {
            errChars = new ArrayList<>();
        }
        return errChars;
    }

    public void setErrChars(ArrayList<RecordResult.Fragment> errChars) {
        this.errChars = errChars;
    }

    public String getRecordPathA() {
        if (recordPathA == null)
            recordPathA = "";
        return recordPathA;
    }

    public void setRecordPathA(String recordPathA) {
        this.recordPathA = recordPathA;
    }

    public String getStem() {
        if (stem == null)
            stem = "";
        return stem;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public String getIds() {
        if (ids == null)
            ids = "";
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getStem_audio() {
        if (stem_audio == null)
            stem_audio = "";
        return stem_audio;
    }

    public void setStem_audio(String stem_audio) {
        this.stem_audio = stem_audio;
    }

    public String getQuestion_audio() {
        if (question_audio == null)
            question_audio = "";
        return question_audio;
    }

    public void setQuestion_audio(String question_audio) {
        this.question_audio = question_audio;
    }

    public boolean isIsdo() {
        return isdo;
    }

    public void setIsdo(boolean isdo) {
        this.isdo = isdo;
    }

    public String getId() {
        if (id == null)
            id = "";
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAnswer() {
        if (answer == null)
            answer = "";
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * DataUtils.toInt is called with 0 as the fallback on every read and nothing is cached, so new
     * text passed to setStart shows on the next read.
     */
    public int getStart() {
        return DataUtils.toInt(start, 0);
    }

    public void setStart(String start) {
        this.start = start;
    }

    public int getDuration() {
        return DataUtils.toInt(duration, 0);
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getRecord_duration() {
        return DataUtils.toInt(record_duration, 0);
    }

    public void setRecord_duration(String record_duration) {
        this.record_duration = record_duration;
    }

    public String getReal_txt() {
        // Null or empty text is replaced with getAnswer() and written back; with real_txt null and
        // answer "apple" this returns "apple", and with both null it returns "". Because the value
        // is cached, a later setAnswer does not change what this returns until setReal_txt is
        // called.
        if (real_txt == null || "".equals(real_txt))
            real_txt = getAnswer();
        return real_txt;
    }

    public void setReal_txt(String real_txt) {
        this.real_txt = real_txt;
    }

    public String getPid() {
        if (pid == null)
            pid = "";
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getAsk() {
        if (ask == null)
            ask = "";
        return ask;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public ArrayList<HwSpeakQuestionItem> getItem() {
        // A null list is replaced by a new empty list kept in the field, so items added to the
        // returned list stay attached to this question.
        if (item == null || "".equals(item))
            item = new ArrayList<>();
        return item;
    }

    public void setItem(ArrayList<HwSpeakQuestionItem> item) {
        this.item = item;
    }
}

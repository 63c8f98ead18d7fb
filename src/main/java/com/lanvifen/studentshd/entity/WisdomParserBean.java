/*
 * Holds the data and the local result state for one spoken answer item: text and answer variants,
 * audio references, timing strings, the recording's paths, and the scoring outcome from
 * RecordResult and SpeechTempEntity. Every field has a matching getter and setter, and no method
 * reads another field, so nothing keeps the fields in step; a caller that updates score, right or
 * errChars must update any related fields itself. Java serialization of an instance succeeds only
 * if each non-null referenced object, including the item list and the record result, is itself
 * serializable.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.studycenter.entity.HwSpeakQuestionItem;

import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.soundengine.RecordResult;

import java.io.Serializable;
import java.util.ArrayList;

public class WisdomParserBean implements Serializable {

    /**
     * Kept apart from audioUrl, question_audio and stem_audio; no accessor falls back from one to
     * another, so a caller reads whichever field it filled.
     */
    private String audio;


    private String id;
    /**
     * text and real_text, and real_txt further down, are three independent strings; setting one
     * leaves the others unchanged.
     */
    private String text;
    private String real_text;

    private String answer;
    private String answer_original;
    private String match_answer;
    private String real_txt;
    private String ask;

    /**
     * Null until set; getItem returns the stored list itself, so additions made through it change
     * this bean's contents.
     */
    private ArrayList<HwSpeakQuestionItem> item;

    /**
     * start, duration and record_duration are kept as strings, so callers parse them and must
     * handle null or non-numeric values themselves.
     */
    private String start;
    private String duration;
    /**
     * is_true is a String and right is a boolean; the two are stored separately and neither setter
     * updates the other.
     */
    private String is_true;
    private String record_duration;
    /**
     * Defaults to false; its getter is named is_do(), not isIs_do(), so callers use that exact
     * name.
     */
    private boolean is_do;
    private String score;
    private String isFisrst;
    /**
     * Defaults to 0 until setIsSubmit is called.
     */
    private int isSubmit;
    private boolean right;
    private SpeechTempEntity speechEntity;
    /**
     * Null until set; getErrChars hands back the stored list, not a copy, so changes made through
     * it are seen by every holder of this bean.
     */
    private ArrayList<RecordResult.Fragment> errChars;
    private RecordResult recordResult;

    private String mainId;
    /**
     * recordPath and recordPathA are independent; nothing here derives one from the other or
     * checks that either file exists.
     */
    private String recordPath;
    private String recordPathA;

    private String audioUrl;

    private String stem;
    /**
     * ids is separate from id; neither setter touches the other.
     */
    private String ids;
    private String question_audio;
    private String stem_audio;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getReal_text() {
        return real_text;
    }

    public void setReal_text(String real_text) {
        this.real_text = real_text;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswer_original() {
        return answer_original;
    }

    public void setAnswer_original(String answer_original) {
        this.answer_original = answer_original;
    }

    public String getMatch_answer() {
        return match_answer;
    }

    public void setMatch_answer(String match_answer) {
        this.match_answer = match_answer;
    }

    public String getReal_txt() {
        return real_txt;
    }

    public void setReal_txt(String real_txt) {
        this.real_txt = real_txt;
    }

    public String getAsk() {
        return ask;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public ArrayList<HwSpeakQuestionItem> getItem() {
        return item;
    }

    public void setItem(ArrayList<HwSpeakQuestionItem> item) {
        this.item = item;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getIs_true() {
        return is_true;
    }

    public void setIs_true(String is_true) {
        this.is_true = is_true;
    }

    public String getRecord_duration() {
        return record_duration;
    }

    public void setRecord_duration(String record_duration) {
        this.record_duration = record_duration;
    }

    public boolean is_do() {
        return is_do;
    }

    public void setIs_do(boolean is_do) {
        this.is_do = is_do;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getIsFisrst() {
        return isFisrst;
    }

    public void setIsFisrst(String isFisrst) {
        this.isFisrst = isFisrst;
    }

    public int getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(int isSubmit) {
        this.isSubmit = isSubmit;
    }

    public ArrayList<RecordResult.Fragment> getErrChars() {
        return errChars;
    }

    public void setErrChars(ArrayList<RecordResult.Fragment> errChars) {
        this.errChars = errChars;
    }

    public String getMainId() {
        return mainId;
    }

    public void setMainId(String mainId) {
        this.mainId = mainId;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public String getRecordPathA() {
        return recordPathA;
    }

    public void setRecordPathA(String recordPathA) {
        this.recordPathA = recordPathA;
    }

    public RecordResult getRecordResult() {
        return recordResult;
    }

    public void setRecordResult(RecordResult recordResult) {
        this.recordResult = recordResult;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }


    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public SpeechTempEntity getSpeechEntity() {
        return speechEntity;
    }

    public void setSpeechEntity(SpeechTempEntity speechEntity) {
        this.speechEntity = speechEntity;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getStem() {
        return stem;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getStem_audio() {
        return stem_audio;
    }

    public void setStem_audio(String stem_audio) {
        this.stem_audio = stem_audio;
    }

    public String getQuestion_audio() {
        return question_audio;
    }

    public void setQuestion_audio(String question_audio) {
        this.question_audio = question_audio;
    }

}

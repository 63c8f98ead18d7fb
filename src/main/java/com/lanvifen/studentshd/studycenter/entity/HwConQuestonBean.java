/*
 * Describes one question inside a dialogue or speaking exercise: score, answers, correctness,
 * analysis, submit state, local recording paths, playback and stem audio, error characters, source
 * and recording timing, and nested ask items. Most String and list getters replace a null field
 * with empty text or a new empty ArrayList and store it, so a bean read once keeps those defaults.
 * The score and the three timing fields are stored as the raw text they were set with. They are
 * converted on each read through DataUtils.convertToInt, with 0 as the second argument, so their
 * getters return a converted value rather than the stored text.
 */
package com.lanvifen.studentshd.studycenter.entity;

import com.lanvifen.studentshd.global.utils.DataUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class HwConQuestonBean implements Serializable {
    /**
     * Kept as set; getScore does not hand this text back but renders the converted int again, so
     * the stored and returned forms can differ.
     */
    private String score;//分数
    private String answer;
    private String match_answer;//对应答案
    private String answer_original;//初始答案
    private boolean right;//是否正确
    private String analyz;//答案分析
    /**
     * Plain int starting at 0 until set; the class gives no meaning to particular values.
     */
    private int isSubmit;//提交状态
    /**
     * 录音相关
     */
    private String recordPath;
    /**
     * Unlike most text fields here, getAudioUrl applies no null default and can return null.
     */
    private String audioUrl;//录音回听地址
    private String stem_audio;//题目音频
    private String question_audio; // 对话提问

    /**
     * getErrChars returns this list itself, so edits by the caller change the bean's error
     * characters.
     */
    private ArrayList<String> errChars;//对错情况
    private String recordPathA;
    private String stem;//主题问题

    /**
     * id串
     */
    private String ids;
    /**
     * Starts false until setIsdo runs.
     */
    private boolean isdo;

    private String id;


    /**
     * 原文
     **/
    private String start;//原文的开始时间
    private String duration;//原文的持续时间


    /**
     * 录音
     **/

    private String record_duration;//录音的持续时间
    private String real_txt;//答案的实际文本
    private String pid;

    /**
     * getAsk stores a new empty list here when the field is null, so after one read it is never
     * null unless setAsk puts null back.
     */
    private ArrayList<HwSpeakQuestionItem> ask; // 对话

    public String getAnswer_original() {
        answer_original = (answer_original == null) ? "" : answer_original;
        return answer_original;
    }

    public void setAnswer_original(String answer_original) {
        this.answer_original = answer_original;
    }

    public String getMatch_answer() {
        match_answer = (match_answer == null) ? "" : match_answer;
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

    public String getAnalyz() {
        analyz = (analyz == null) ? "" : analyz;
        return analyz;
    }

    public void setAnalyz(String analyz) {
        this.analyz = analyz;
    }

    public String getRecordPath() {
        recordPath = (recordPath == null) ? "" : recordPath;
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    /**
     * Converts the stored text to an int and back, so the result is always the decimal text of an
     * int, not necessarily the string passed to setScore.
     */
    public String getScore() {
        return String.valueOf(DataUtils.convertToInt((Object) score, 0));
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

    public ArrayList<String> getErrChars() {
        errChars = (errChars == null) ? new ArrayList<>() : errChars;
        return errChars;
    }

    public void setErrChars(ArrayList<String> errChars) {
        this.errChars = errChars;
    }

    public String getRecordPathA() {
        recordPathA = (recordPathA == null) ? "" : recordPathA;
        return recordPathA;
    }

    public void setRecordPathA(String recordPathA) {
        this.recordPathA = recordPathA;
    }

    public String getStem() {
        stem = (stem == null) ? "" : stem;
        return stem;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public String getIds() {
        ids = (ids == null) ? "" : ids;
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getStem_audio() {
        stem_audio = (stem_audio == null) ? "" : stem_audio;
        return stem_audio;
    }

    public void setStem_audio(String stem_audio) {
        this.stem_audio = stem_audio;
    }

    public String getQuestion_audio() {
        question_audio = (question_audio == null) ? "" : question_audio;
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
        id = (id == null) ? "" : id;
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAnswer() {
        answer = (answer == null) ? "" : answer;
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * The setter takes text while this getter returns an int, so copying one bean into another
     * needs String.valueOf between them.
     */
    public int getStart() {
        return DataUtils.convertToInt((Object) start, 0);
    }

    public void setStart(String start) {
        this.start = start;
    }

    public int getDuration() {
        return DataUtils.convertToInt((Object) duration, 0);
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Same conversion as getStart, applied to the recording's own duration.
     */
    public int getRecord_duration() {
        return DataUtils.convertToInt((Object) record_duration, 0);
    }

    public void setRecord_duration(String record_duration) {
        this.record_duration = record_duration;
    }

    public String getReal_txt() {
        real_txt = (real_txt == null) ? "" : real_txt;
        return real_txt;
    }

    public void setReal_txt(String real_txt) {
        this.real_txt = real_txt;
    }

    public String getPid() {
        pid = (pid == null) ? "" : pid;
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Replaces a null ask list with a new empty list and keeps it, returning the live field so
     * callers can fill it in place.
     */
    public ArrayList<HwSpeakQuestionItem> getAsk() {
        if (ask == null || "".equals(ask))
            ask = new ArrayList<HwSpeakQuestionItem>();
        return ask;
    }

    public void setAsk(ArrayList<HwSpeakQuestionItem> ask) {
        this.ask = ask;
    }
}

/*
 * Holds the result of a speech evaluation for use by web pages. It keeps int and String scores,
 * the reference text, the audio and result locations, and per-word, per-sentence and silence lists
 * built from RecordResult's nested types. Most fields are public and also have a getter and
 * setter, so code can read or write them either way and both reach the same field. Lists and
 * strings start null and getters return them unchanged.
 */
package com.lanvifen.studentshd.studycenter.entity;

import com.lanvifen.engine.RecordResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of this object succeeds only if the elements in any non-null list field are
 * Serializable too.
 */
public class WebRecordResult implements Serializable {
    public int begin;                       //录音开始位置
    public int end;                         //录音结束位置
    /**
     * These six scores start at -1 rather than 0, so a score that was never filled in stays
     * distinguishable from a real score of 0.
     */
    public int fluency = -1;
    public int integrity = -1;
    public int pronunciation = -1;
    public int stress = -1;
    public int tone = -1;
    public int sence = -1;
    /**
     * Public field with its own getter and setter; no default, so it reads null until set.
     */
    public String _from;
    public ArrayList<String> refText;       //单词判题数据
    private String audioUrl;                //录音结果音频地址
    /**
     * Null until set; getSentences, getDetails, getStatics and getRefText return null too, so
     * callers must check before iterating.
     */
    public ArrayList<RecordResult.StaticPh> statics;        //静默时间段
    public ArrayList<RecordResult.SentenceResult> sentences; //整课评测中的单句评测结果
    /**
     * Unlike the -1 scores, rhythm starts at 0, so an unset rhythm cannot be told apart from a
     * rhythm score of 0.
     */
    public int rhythm;                      //节奏得分
    public String ques_id;                //题目id
    public String text;
    /**
     * Kept as a String, unlike the int scores, so a caller must parse it before comparing and must
     * handle null.
     */
    private String score;                   //文章阅读得分
    private String model_id;                //评测id
    private String recordId;                //录音文件本地地址
    private String resultUrl;               //返回得分信息
    /**
     * Defaults to false, so a result reads as online until setOffline(true) is called.
     */
    private boolean offline;                //是否为离线结果： false - 在线结果； true - 离线结果。
    public ArrayList<RecordResult.WordResult> details;
    /**
     * Defaults to 0, which is neither of the two documented values, until setEngine_type is
     * called.
     */
    private int engine_type;                // 1: 分句评测 2：整句评测


    public int getBegin() {
        return begin;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getFluency() {
        return fluency;
    }

    public void setFluency(int fluency) {
        this.fluency = fluency;
    }

    public int getIntegrity() {
        return integrity;
    }

    public void setIntegrity(int integrity) {
        this.integrity = integrity;
    }

    public int getPronunciation() {
        return pronunciation;
    }

    public void setPronunciation(int pronunciation) {
        this.pronunciation = pronunciation;
    }

    public int getStress() {
        return stress;
    }

    public void setStress(int stress) {
        this.stress = stress;
    }

    public int getTone() {
        return tone;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }

    public int getSence() {
        return sence;
    }

    public void setSence(int sence) {
        this.sence = sence;
    }

    public String get_from() {
        return _from;
    }

    public void set_from(String _from) {
        this._from = _from;
    }

    public ArrayList<String> getRefText() {
        return refText;
    }

    public void setRefText(ArrayList<String> refText) {
        this.refText = refText;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public ArrayList<RecordResult.StaticPh> getStatics() {
        return statics;
    }

    public void setStatics(ArrayList<RecordResult.StaticPh> statics) {
        this.statics = statics;
    }

    public int getRhythm() {
        return rhythm;
    }

    public void setRhythm(int rhythm) {
        this.rhythm = rhythm;
    }

    public String getQues_id() {
        return ques_id;
    }

    public void setQues_id(String ques_id) {
        this.ques_id = ques_id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getModel_id() {
        return model_id;
    }

    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public ArrayList<RecordResult.WordResult> getDetails() {
        return details;
    }

    public void setDetails(ArrayList<RecordResult.WordResult> details) {
        this.details = details;
    }

    public int getEngine_type() {
        return engine_type;
    }

    public void setEngine_type(int engine_type) {
        this.engine_type = engine_type;
    }

    public ArrayList<RecordResult.SentenceResult> getSentences() {
        return sentences;
    }

    public void setSentences(ArrayList<RecordResult.SentenceResult> sentences) {
        this.sentences = sentences;
    }
}

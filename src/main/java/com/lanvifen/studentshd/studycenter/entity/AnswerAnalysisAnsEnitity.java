/*
 * Holds one scored sub-item inside an answer-analysis entry, the innermost level under
 * AnswerAnalysisEnitity.ans. Most String getters turn a null field into "" (itemId into "0") and
 * write that default back, so calling a getter changes the stored state. Timing values are kept as
 * strings and converted to ints on each read through DataUtils.convertToInt, with 0 as the
 * fallback argument. getScore converts the score the same way and returns that int as text.
 */
package com.lanvifen.studentshd.studycenter.entity;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.utils.DataUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 答案解析具体的题目每一小题
 */

public class AnswerAnalysisAnsEnitity implements Serializable {

    private String itemId;//题号head
    private String ask = "";//题干
    private String original_audio;//原音分段 复合句
    private String record_duration;//录音时长 复合句

    private String duration;//原音频播放时长 复合句
    private String id;//题号
    private String text;//记录选择题客观题pc文字
    private boolean right;//客观题是否答对
    private String hw_id;//作业id
    private String accuracy;//准确度0-1
    private String fluency;//流利度0-1
    private String score;//评分
    private String integrity;//完整度0-1
    private String start;//在整句音频中开始播放时间
    private String mini_id;//复合句每句的 id
    private String audio;//复合句每句的音频
    private String translation;//短文跟读 短文翻译
    /**
     * Starts at -1 rather than the int default of 0 and keeps that value until setStress is
     * called; tone below follows the same rule.
     */
    private int stress = -1;//重音是否正确
    private int tone = -1;//语调是否正确
    /**
     * No default is applied, so getDetails returns null until setDetails is called.
     */
    private ArrayList<RecordResult.WordResult> details;//单词的识别结果

    public int getTone() {
        return tone;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }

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

    public String getAsk() {
        return ask;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public String getMini_id() {
        if (mini_id == null)
            mini_id = "";
        return mini_id;
    }

    public void setMini_id(String mini_id) {
        this.mini_id = mini_id;
    }

    public String getTranslation() {
        if (translation == null)
            translation = "";
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getHw_id() {
        if (hw_id == null)
            hw_id = "";
        return hw_id;
    }

    public void setHw_id(String hw_id) {
        this.hw_id = hw_id;
    }

    /**
     * Both null and an empty string are replaced by "0" and stored, so the result is never null or
     * empty; for example setItemId("") followed by getItemId() yields "0".
     */
    public String getItemId() {
        if (itemId == null || "".equals(itemId))
            itemId = "0";
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getId() {
        if (id == null)
            id = "";
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccuracy() {
        if (accuracy == null)
            accuracy = "";
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getText() {
        if (text == null)
            text = "";
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFluency() {
        if (fluency == null)
            fluency = "";
        return fluency;
    }

    public void setFluency(String fluency) {
        this.fluency = fluency;
    }

    /**
     * Unlike the string getters, this caches nothing: each call converts the stored string again
     * and returns String.valueOf of the int, so the result is never null; a stored "85" comes back
     * as "85".
     */
    public String getScore() {
        return String.valueOf(DataUtils.convertToInt((Object) score, 0));
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getIntegrity() {
        if (integrity == null)
            integrity = "";
        return integrity;
    }

    public void setIntegrity(String integrity) {
        this.integrity = integrity;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public String getOriginal_audio() {
        if (original_audio == null)
            original_audio = "";
        return original_audio;
    }

    public void setOriginal_audio(String original_audio) {
        this.original_audio = original_audio;
    }

    public String getAudio() {
        if (audio == null)
            audio = "";
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    /**
     * start, duration and record_duration are stored as strings but read as ints, and no lower
     * bound is applied to them here, unlike the 2000 floor in CommonHwEntity.getRecord_duration.
     */
    public int getStart() {
        return DataUtils.convertToInt((Object) start, 0);
    }

    /**
     * Stores the raw string; conversion and its fallback happen only when getStart is called.
     */
    public void setStart(String start) {
        this.start = start;
    }

    public int getDuration() {
        return DataUtils.convertToInt((Object) duration, 0);
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getRecord_duration() {
        return DataUtils.convertToInt((Object) record_duration, 0);
    }

    public void setRecord_duration(String record_duration) {
        this.record_duration = record_duration;
    }
}

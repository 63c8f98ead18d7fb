/*
 * Models one sentence in a read-aloud exam item, holding its text, its audio timing, and the
 * RecordResult and score produced by evaluation. Text reads go through StringUtils2.formatText,
 * and timing strings become ints on each read, with both durations raised to at least 2000. The
 * accessors getId and getArticle_id are backed by the fields ques_id and model_id.
 */
package com.lanvifen.studentshd.studycenter.entity;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.StringUtils2;

/**
 * 考试点读 短文点读公版 点读的每句实例
 *
 */

public class ExamArticleSentenceEntity {
    private String ques_id;
    private String model_id;//父id
    private String text;//文本
    private String translation;//翻译
    private String audio;//原音原句音频
    private String start;//原音分段 始
    private String record_duration;//录音时长
    private String real_txt;//真实文本 复核语音的  缺省文字
    private RecordResult recordResult;//评测结果
    /**
     * Starts as "" rather than null, but setPhonetic can still store null.
     */
    private String phonetic = "";//音标
    /**
     * A plain double, with no rounding or bounds applied here.
     */
    private double eachScore;//每小题均分
    private String duration;//原音频播放时长
    private String recordAudio; //对应上传接口的recordAudio参数 对单个录音文件的标识
    private String score; //整句的评分

    public String getId() {
        return ques_id;
    }

    public void setId(String ques_id) {
        this.ques_id = ques_id;
    }

    public String getArticle_id() {
        return model_id;
    }

    public void setArticle_id(String model_id) {
        this.model_id = model_id;
    }

    /**
     * A null text is stored as "", but the field itself stays unformatted; formatting happens on
     * every read.
     */
    public String getText() {
        if (text == null)
            text = "";
        return StringUtils2.formatText(text);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public int getStart() {
        return DataUtils.convertToInt((Object) start, 0);
    }

    public void setStart(String start) {
        this.start = start;
    }

    /**
     * duration and record_duration follow the same rule: the parsed value is floored at 2000, so
     * "800" returns 2000 and "4200" returns 4200.
     */
    public int getDuration() {
        int record = DataUtils.convertToInt((Object) duration, 0);
        if (record < 2000)
            record = 2000;
        return record;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Falls back to getText, which is already formatted, and caches the result in real_txt. Once a
     * non-empty value is cached, later setText calls no longer change the result until setReal_txt
     * is called.
     */
    public String getReal_txt() {
        if (real_txt == null || real_txt.equals(""))
            real_txt = getText();
        return StringUtils2.formatText(real_txt);
    }

    public void setReal_txt(String real_txt) {
        this.real_txt = real_txt;
    }

    public double getEachScore() {
        return eachScore;
    }

    public void setEachScore(double eachScore) {
        this.eachScore = eachScore;
    }

    public int getRecord_duration() {
        int record = DataUtils.convertToInt((Object) record_duration, 0);
        if (record < 2000)
            record = 2000;
        return record;
    }

    public void setRecord_duration(String record_duration) {
        this.record_duration = record_duration;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getRecordAudio() {
        return recordAudio;
    }

    public void setRecordAudio(String recordAudio) {
        this.recordAudio = recordAudio;
    }

    public RecordResult getRecordResult() {
        return recordResult;
    }

    public void setRecordResult(RecordResult recordResult) {
        this.recordResult = recordResult;
    }
}

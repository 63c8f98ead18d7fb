/*
 * Collects what the client uses to run and score one speech item. That covers prompt data (type,
 * text, url, keyword lists, description image), playback timing, the engine result object, the
 * scores and the upload identifiers. Only getId and getWait_time change what they return. Every
 * other getter hands back the field as stored, so fields without an initializer come back null
 * until set, for example model_id, text, url, _from, real_text and both keyword lists.
 */
package com.lanvifen.studentshd.studycenter.entity;

import com.lanvifen.engine.RecordResult;

import java.util.ArrayList;

/**
 * 作业语音评测临时Bean，以客户端为基准
 */
public class TempEntity {
    //公联字段
    private String type = "";         //choice_sentence/auxiliary
    private String model_id;    //离线语评需要
    private String id;
    private String url;
    private String text;
    private ArrayList<String> key_list; //关键词
    private ArrayList<String> unkey_list;
    private String desc_pic = "";  //问题的描述图片
    private String _from;       // 来源
    /**
     * These upload-related strings start empty rather than null, so string methods can be called
     * on them before any setter runs.
     */
    private String audioUrl = "";
    private String recordId = "";
    private boolean offline;
    private String resultUrl = "";
    private String localRecord = "";// 离线语评地址
    //语音字段
    private String real_text;
    private int answer_time;
    //判别字段
    private RecordResult result;    //此对象专门用来存评测结果的
    private long wait_time;          //保持时长或等待时间
    private int duration;           //音频时长
    private int start;              //开始时刻
    private String translation;     //音频文字解析
    /**
     * The sub-scores start at -1 and the score at the string "-1", so -1 separates a
     * not-yet-scored item from one that scored 0.
     */
    private int fluency = -1;//流利度
    private int integrity = -1;// 完整度
    private int pronunciation = -1;// 标准度
    private String score = "-1";// 分数
    /**
     * Defaults to 0, the first code listed in the comment.
     */
    private int engine_type; // 引擎类型0：讯飞，1：腾讯，2：智云

    public int getEngine_type() {
        return engine_type;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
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

    public String getLocalRecord() {
        return localRecord;
    }

    public void setLocalRecord(String localRecord) {
        this.localRecord = localRecord;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public String get_from() {
        return _from;
    }

    public void set_from(String _from) {
        this._from = _from;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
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

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    /**
     * Stores the engine result object only. The separate fluency, integrity, pronunciation and
     * score fields are not filled from it here, so callers copy those values across themselves.
     */
    public RecordResult getResult() {
        return result;
    }

    public void setResult(RecordResult result) {
        this.result = result;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Returns the stored value plus 1000, while setWait_time stores its argument unchanged.
     * Copying with setWait_time(getWait_time()) therefore grows the value: a stored 2000 reads as
     * 3000, and after the copy it reads as 4000.
     */
    public long getWait_time() {
        // 多留1秒余量
        return wait_time + 1000;
    }

    public void setWait_time(long wait_time) {
        this.wait_time = wait_time;
    }

    public String getReal_text() {
        return real_text;
    }

    public void setReal_text(String real_text) {
        this.real_text = real_text;
    }

    public String getDesc_pic() {
        return desc_pic;
    }

    public void setDesc_pic(String desc_pic) {
        this.desc_pic = desc_pic;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getModel_id() {
        return model_id;
    }

    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }

    public int getAnswer_time() {
        return answer_time;
    }

    public void setAnswer_time(int answer_time) {
        this.answer_time = answer_time;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Stores an empty string in place of null, which makes this the only string getter here that
     * guarantees a non-null result.
     */
    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the stored list itself, possibly null. Callers that add keywords modify this entity.
     */
    public ArrayList<String> getKey_list() {
        return key_list;
    }

    public void setKey_list(ArrayList<String> key_list) {
        this.key_list = key_list;
    }

    public ArrayList<String> getUnkey_list() {
        return unkey_list;
    }

    public void setUnkey_list(ArrayList<String> unkey_list) {
        this.unkey_list = unkey_list;
    }
}

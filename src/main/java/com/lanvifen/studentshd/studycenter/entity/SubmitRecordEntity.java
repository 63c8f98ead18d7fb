/*
 * Bundles one recording's evaluation: the question id and text, three sub-scores that start at -1,
 * string fields for the overall score, model id, recording id, audio URL and result URL, and
 * per-word details. The getters for audioUrl, score, model_id and recordId replace null with an
 * empty string and store it. After one read the field itself is no longer null, and any later
 * serialization sees the empty string. ques_id, text, resultUrl and _from are returned as stored,
 * so they may be null.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SubmitRecordEntity implements Serializable {

    public String ques_id;
    public String text;
    public int fluency = -1;// 流利度 -1 表示没有
    public int integrity = -1;// 完整度
    public int pronunciation = -1;// 标准度

    private boolean offline;// 是否离线下载语评文件
    /**
     * Defaults to a fixed label, so a freshly built record still reports a source when nothing
     * sets one.
     */
    private String _from = "altemex";// 语评来源
    private String resultUrl;//语评请求结果参数上传服务器
    private String audioUrl;//录音的oss url
    private String score;//总评分
    private String model_id;//评测的id
    private String recordId;//录音id
    private ArrayList<WordsDetailEntity> details;//评测的结果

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

    public String getResultUrl() {
        return resultUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public String getAudioUrl() {
        // setAudioUrl(null) is accepted but is undone by the next read, which stores an empty
        // string. getScore, getModel_id and getRecordId behave the same way.
        if (audioUrl == null) {
            audioUrl = "";
        }
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getScore() {
        if (score == null) {
            score = "";
        }
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getModel_id() {
        if (model_id == null) {
            model_id = "";
        }
        return model_id;
    }

    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }

    public String getRecordId() {
        if (recordId == null) {
            recordId = "";
        }
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * Builds and keeps an empty list when none is set. The returned list is the entity's own, so
     * words added to it become part of the record.
     */
    public ArrayList<WordsDetailEntity> getDetails() {
        if (details == null || "".equals(details)) {
            details = new ArrayList<>();
        }
        return details;
    }

    public void setDetails(ArrayList<WordsDetailEntity> details) {
        this.details = details;
    }
}

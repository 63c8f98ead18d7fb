package com.lanvifen.studentshd.studycenter.entity;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.utils.DataUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Sentence-level item with stem, timing, and the student's recording and scores. It has no answer
 * items, and stress_num and tone_num both have setters.
 */
public class HwReadSentenceTwoEntity implements Serializable {

    private String id;
    private String stem;
    private String stem_audio;
    private String sid;
    private String audio;
    private String start;
    private String duration;
    private String text;
    private String record_duration;
    private String real_txt;
    private String score;
    private String recordPath;
    /**
     * Created eagerly rather than in the getter, so getErrChars returns null only after
     * setErrChars(null).
     */
    private ArrayList<RecordResult.Fragment> errChars = new ArrayList<>();
    private SpeechTempEntity speechEntity; //讯飞评分结果  最终jsonbean
    private RecordResult recordResult; // 评测评分结果json
    /**
     * Defaults to "" here, whereas HwReadEntity fixes both values at "0" with no setters.
     */
    private String stress_num = "";
    private String tone_num = "";

    /**
     * 获取speechEntity成员变量
     *
     * @return 成员变量
     */
    public SpeechTempEntity getSpeechEntity() {
        return speechEntity;
    }

    /**
     * 设置speechEntity成员变量值
     *
     * @param speechEntity 成员变量值
     */
    public void setSpeechEntity(SpeechTempEntity speechEntity) {
        this.speechEntity = speechEntity;
    }

    /**
     * 获取recordResult成员变量
     *
     * @return 成员变量
     */
    public RecordResult getRecordResult() {
        return recordResult;
    }

    /**
     * 设置recordResult成员变量值
     *
     * @param recordResult 成员变量值
     */
    public void setRecordResult(RecordResult recordResult) {
        this.recordResult = recordResult;
    }

    /**
     * 获取recordPath成员变量
     *
     * @return 成员变量
     */
    public String getRecordPath() {
        if (recordPath == null) {
            recordPath = "";
        }
        return recordPath;
    }

    /**
     * 设置recordPath成员变量值
     *
     * @param recordPath 成员变量值
     */
    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    /**
     * 获取score成员变量
     *
     * @return 成员变量
     */
    public String getScore() {
        if (score == null) {
            score = "";
        }
        return score;
    }

    /**
     * 设置score成员变量值
     *
     * @param score 成员变量值
     */
    public void setScore(String score) {
        this.score = score;
    }

    /**
     * 获取errChars成员变量
     *
     * @return 成员变量
     */
    public ArrayList<RecordResult.Fragment> getErrChars() {
        // No null replacement: whatever was last set, including null, is returned.
        return errChars;
    }

    /**
     * 设置errChars成员变量值
     *
     * @param errChars 成员变量值
     */
    public void setErrChars(ArrayList<RecordResult.Fragment> errChars) {
        this.errChars = errChars;
    }

    /**
     * 获取text成员变量
     *
     * @return 成员变量
     */
    public String getText() {
        if (text == null) {
            text = "";
        }
        return text;
    }

    /**
     * 设置text成员变量值
     *
     * @param text 成员变量值
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * 获取audio成员变量
     *
     * @return 成员变量
     */
    public String getAudio() {
        if (audio == null) {
            audio = "";
        }
        return audio;
    }

    /**
     * 设置audio成员变量值
     *
     * @param audio 成员变量值
     */
    public void setAudio(String audio) {
        this.audio = audio;
    }

    /**
     * 获取id成员变量
     *
     * @return 成员变量
     */
    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    /**
     * 设置id成员变量值
     *
     * @param id 成员变量值
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 获取stem成员变量
     *
     * @return 成员变量
     */
    public String getStem() {
        if (stem == null) {
            stem = "";
        }
        return stem;
    }

    /**
     * 设置stem成员变量值
     *
     * @param stem 成员变量值
     */
    public void setStem(String stem) {
        this.stem = stem;
    }

    /**
     * 获取stem_audio成员变量
     *
     * @return 成员变量
     */
    public String getStem_audio() {
        if (stem_audio == null) {
            stem_audio = "";
        }
        return stem_audio;
    }

    /**
     * 设置stem_audio成员变量值
     *
     * @param stem_audio 成员变量值
     */
    public void setStem_audio(String stem_audio) {
        this.stem_audio = stem_audio;
    }

    /**
     * 获取sid成员变量
     *
     * @return 成员变量
     */
    public String getSid() {
        if (sid == null) {
            sid = "";
        }
        return sid;
    }

    /**
     * 设置sid成员变量值
     *
     * @param sid 成员变量值
     */
    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * 获取start成员变量
     *
     * @return 成员变量
     */
    public int getStart() {
        // Parsed from the stored string on each read with DataUtils.convertToInt, passing 0 as the
        // default.
        return DataUtils.convertToInt((Object) start, 0);
    }

    /**
     * 设置start成员变量值
     *
     * @param start 成员变量值
     */
    public void setStart(String start) {
        this.start = start;
    }

    /**
     * 获取duration成员变量
     *
     * @return 成员变量
     */
    public int getDuration() {
        return DataUtils.convertToInt((Object) duration, 0);
    }

    /**
     * 设置duration成员变量值
     *
     * @param duration 成员变量值
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * 获取record_duration成员变量
     *
     * @return 成员变量
     */
    public int getRecord_duration() {
        return DataUtils.convertToInt((Object) record_duration, 0);
    }

    /**
     * 设置record_duration成员变量值
     *
     * @param record_duration 成员变量值
     */
    public void setRecord_duration(String record_duration) {
        this.record_duration = record_duration;
    }

    /**
     * 获取real_txt成员变量
     *
     * @return 成员变量
     */
    public String getReal_txt() {
        // A null or "" real_txt takes getText() and keeps it. Text is not formatted in this class,
        // so real_txt equals the raw text. Later setText calls do not change real_txt unless it is
        // cleared to null or "".
        if (real_txt == null || "".equals(real_txt)) {
            real_txt = getText();
        }
        return real_txt;
    }

    /**
     * 设置real_txt成员变量值
     *
     * @param real_txt 成员变量值
     */
    public void setReal_txt(String real_txt) {
        this.real_txt = real_txt;
    }

    /**
     * 获取stress_num成员变量
     *
     * @return 成员变量
     */
    public String getStress_num() {
        return stress_num;
    }

    /**
     * 设置stress_num成员变量值
     *
     * @param stress_num 成员变量值
     */
    public void setStress_num(String stress_num) {
        this.stress_num = stress_num;
    }

    /**
     * 获取tone_num成员变量
     *
     * @return 成员变量
     */
    public String getTone_num() {
        return tone_num;
    }

    /**
     * 设置tone_num成员变量值
     *
     * @param tone_num 成员变量值
     */
    public void setTone_num(String tone_num) {
        this.tone_num = tone_num;
    }
}

package com.lanvifen.studentshd.studycenter.entity;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.StringUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One sentence of a reading task, with the student's recording and its scoring results. Most
 * String getters turn null into "" and store it. getScore, getIsLeft, getLastPath, getAudioUrl and
 * the object getters return whatever is stored, null included.
 */
public class HwReadSentenceBean implements Serializable {

    private String article_id;
    private String audio;
    private String start;
    private String duration;
    private String id;
    private String orders;
    private String text;
    private String translation;
    private String role;
    private String isdel;

    /**
     * record_duration, start and duration are stored as the strings received and read as int
     * through their getters.
     */
    private String record_duration;
    private String real_txt;
    private String recordPathA; //录音各个路径

    private ArrayList<RecordResult.Fragment> errChars;
    private String lastPath;//备份
    private String score;
    private String sid;
    private String type;
    private String isLeft;// 句子是否为左边
    private String isFisrst;// 是否是角色第一个出现的句子
    private String audioUrl;//音频来源 本地或网络
    /**
     * A new instance starts at 0, the unsaved state.
     */
    private int isSubmit;//0未保存，1已保存
    private List<HwParegraphSbcDetailsBean> details; //讯飞评分结果
    private SpeechTempEntity speechEntity; //讯飞评分结果  最终jsonbean
    private RecordResult recordResult; // 评测评分结果json

    /**
     * 获取details成员变量
     *
     * @return 成员变量
     */
    public List<HwParegraphSbcDetailsBean> getDetails() {
        return details;
    }

    /**
     * 设置details成员变量值
     *
     * @param details 成员变量值
     */
    public void setDetails(List<HwParegraphSbcDetailsBean> details) {
        this.details = details;
    }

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
     * 获取isSubmit成员变量
     *
     * @return 成员变量
     */
    public int getIsSubmit() {
        return isSubmit;
    }

    /**
     * 设置isSubmit成员变量值
     *
     * @param isSubmit 成员变量值
     */
    public void setIsSubmit(int isSubmit) {
        this.isSubmit = isSubmit;
    }

    /**
     * 获取isLeft成员变量
     *
     * @return 成员变量
     */
    public String getIsLeft() {
        return isLeft;
    }

    /**
     * 设置isLeft成员变量值
     *
     * @param isLeft 成员变量值
     */
    public void setIsLeft(String isLeft) {
        this.isLeft = isLeft;
    }

    /**
     * 获取lastPath成员变量
     *
     * @return 成员变量
     */
    public String getLastPath() {
        return lastPath;
    }

    /**
     * 设置lastPath成员变量值
     *
     * @param lastPath 成员变量值
     */
    public void setLastPath(String lastPath) {
        this.lastPath = lastPath;
    }

    /**
     * 获取audioUrl成员变量
     *
     * @return 成员变量
     */
    public String getAudioUrl() {
        return audioUrl;
    }

    /**
     * 设置audioUrl成员变量值
     *
     * @param audioUrl 成员变量值
     */
    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    /**
     * 获取recordPathA成员变量
     *
     * @return 成员变量
     */
    public String getRecordPathA() {
        // After this call the field holds "" rather than null, and that value is what gets
        // serialized.
        if (recordPathA == null) {
            recordPathA = "";
        }
        return recordPathA;
    }

    /**
     * 设置recordPathA成员变量值
     *
     * @param recordPathA 成员变量值
     */
    public void setRecordPathA(String recordPathA) {
        this.recordPathA = recordPathA;
    }

    /**
     * 获取errChars成员变量
     *
     * @return 成员变量
     */
    public ArrayList<RecordResult.Fragment> getErrChars() {
        // A null list is replaced by a new empty one and kept, so the result is never null and
        // callers' changes stay on this sentence.
        if (errChars == null || "".equals(errChars)) {
            errChars = new ArrayList<>();
        }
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
     * 获取score成员变量
     *
     * @return 成员变量
     */
    public String getScore() {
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
     * 获取article_id成员变量
     *
     * @return 成员变量
     */
    public String getArticle_id() {
        if (article_id == null) {
            article_id = "";
        }
        return article_id;
    }

    /**
     * 设置article_id成员变量值
     *
     * @param article_id 成员变量值
     */
    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    /**
     * 获取text成员变量
     *
     * @return 成员变量
     */
    public String getText() {
        // The field keeps the raw text. Only the returned value goes through
        // StringUtils2.formatText, on every call, so getText may differ from the string passed to
        // setText.
        if (text == null) {
            text = "";
        }
        return StringUtils2.formatText(text);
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
     * 获取translation成员变量
     *
     * @return 成员变量
     */
    public String getTranslation() {
        if (translation == null) {
            translation = "";
        }
        return translation;
    }

    /**
     * 设置translation成员变量值
     *
     * @param translation 成员变量值
     */
    public void setTranslation(String translation) {
        this.translation = translation;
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
     * 获取start成员变量
     *
     * @return 成员变量
     */
    public int getStart() {
        // Parsed on every call with DataUtils.convertToInt, passing 0 as the default; the field
        // keeps the original string.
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
        // Same parsing as getStart, with 0 as the default argument.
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
     * 获取type成员变量
     *
     * @return 成员变量
     */
    public String getType() {
        if (type == null) {
            type = "";
        }
        return type;
    }

    /**
     * 设置type成员变量值
     *
     * @param type 成员变量值
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 获取orders成员变量
     *
     * @return 成员变量
     */
    public String getOrders() {
        if (orders == null) {
            orders = "";
        }
        return orders;
    }

    /**
     * 设置orders成员变量值
     *
     * @param orders 成员变量值
     */
    public void setOrders(String orders) {
        this.orders = orders;
    }

    /**
     * 获取role成员变量
     *
     * @return 成员变量
     */
    public String getRole() {
        if (role == null) {
            role = "";
        }
        return role;
    }

    /**
     * 设置role成员变量值
     *
     * @param role 成员变量值
     */
    public void setRole(String role) {
        this.role = role;
    }

    /**
     * 获取isdel成员变量
     *
     * @return 成员变量
     */
    public String getIsdel() {
        if (isdel == null) {
            isdel = "";
        }
        return isdel;
    }

    /**
     * 设置isdel成员变量值
     *
     * @param isdel 成员变量值
     */
    public void setIsdel(String isdel) {
        this.isdel = isdel;
    }

    /**
     * 获取real_txt成员变量
     *
     * @return 成员变量
     */
    public String getReal_txt() {
        // When real_txt is null or "", the formatted text from getText() is copied in and kept.
        // For example, if real_txt is null and text is "A", the first call stores the formatted
        // "A". A later setText("B") still leaves the old value until real_txt is set to null or ""
        // again.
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
     * 获取record_duration成员变量
     *
     * @return 成员变量
     */
    public int getRecord_duration() {
        // Parsed from the stored string on each call, with 0 as the default argument.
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
}

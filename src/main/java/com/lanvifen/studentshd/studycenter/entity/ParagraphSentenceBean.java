/*
 * Holds one sentence of an article for read-aloud practice: the source text, translation, audio
 * with its start and duration, order and delete flag, the text actually read, sentence and
 * paragraph timing, and the evaluation outcome (record ids, fluency, rank, score, overall,
 * integrity, recorded audio, engine RecordResult, error fragments and a SpeechTempEntity). Timing
 * fields are stored as text and converted on every read by DataUtils.convertToInt with fallback 0.
 * Text getters replace null with "" and write it back. getText and getReal_txt also run the text
 * through StringUtils2.formatText and store the result, and getReal_txt falls back to getText when
 * nothing was read.
 */
package com.lanvifen.studentshd.studycenter.entity;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.StringUtils2;

import java.io.Serializable;
import java.util.ArrayList;

public class ParagraphSentenceBean implements Serializable {
    private String id;// 句子id
    private String article_id;// 文章id
    private String text;// 句子文本
    private String translation;// 句子文本翻译
    private String audio;// 句子音频地址
    private String start;// 句子音频开始时间
    private String duration;// 句子音频总时长
    private String sid;// 评测id
    private String types;
    private String orders;// 句子顺序
    private String isdel;// 句子是否删除0正常，1删除
    private String real_txt;//实际读出的文本
    private String record_duration;//句子音频播放时长
    private String p_start;//段落开始时间
    private String p_duration;//段落播放时长
    private String p_record_duration;//段落录制结束时间
    /**
     * No default; getLastPath returns null until set.
     */
    private String lastPath;
    /**
     * Held as-is with no default; getSpeechEntity returns null until setSpeechEntity is called.
     */
    private SpeechTempEntity speechEntity;

    public SpeechTempEntity getSpeechEntity() {
        return speechEntity;
    }

    public void setSpeechEntity(SpeechTempEntity speechEntity) {
        this.speechEntity = speechEntity;
    }

    /**
     * Engine evaluation result; null until setRecordResult is called.
     */
    private RecordResult recordResult;

    public RecordResult getRecordResult() {
        return recordResult;
    }

    public void setRecordResult(RecordResult recordResult) {
        this.recordResult = recordResult;
    }

    private ArrayList<RecordResult.Fragment> errChars;

    /**
     * Creates and stores an empty fragment list when none is set; callers receive the bean's own
     * list, so fragments they add stay attached.
     */
    public ArrayList<RecordResult.Fragment> getErrChars() {
        if (errChars == null || "".equals(errChars)) {
            errChars = new ArrayList<RecordResult.Fragment>();
        }
        return errChars;
    }

    public void setErrChars(ArrayList<RecordResult.Fragment> errChars) {
        this.errChars = errChars;
    }

    /**
     * 测评返回记录id
     */
    private String recordId;

    /**
     * 本地
     */
    private String rid;

    /**
     * 流利度 0-1
     */
    private String fluency;

    /**
     * 测评等级 e-9
     */
    private String rank;

    /**
     * 测评得分 0-100
     */
    private String score;

    /**
     * 总得分 0-100
     */
    private String overall;

    /**
     * 完整度 0-1
     */
    private String integrity;

    /**
     * 录音音频
     */
    private String recordAudio;

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getArticle_id() {
        if (article_id == null) {
            article_id = "";
        }
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    /**
     * Formats the text on each call and saves the formatted result back into the field, so the
     * stored text changes after the first read and later calls format text that is already
     * formatted.
     */
    public String getText() {
        if (text == null) {
            text = "";
        }
        return text = StringUtils2.formatText(text);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTranslation() {
        if (translation == null) {
            translation = "";
        }
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getAudio() {
        if (audio == null) {
            audio = "";
        }
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    /**
     * Converted from the stored text on each call, with 0 passed to convertToInt as the fallback.
     */
    public int getStart() {
        return DataUtils.convertToInt((Object) start, 0);
    }

    public void setStart(String start) {
        this.start = start;
    }

    /**
     * Same conversion as getStart, applied to the sentence audio duration.
     */
    public int getDuration() {
        return DataUtils.convertToInt((Object) duration, 0);
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSid() {
        if (sid == null) {
            sid = "";
        }
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getTypes() {
        if (types == null) {
            types = "";
        }
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getOrders() {
        if (orders == null) {
            orders = "";
        }
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    /**
     * null becomes "", which matches neither of the documented values "0" and "1".
     */
    public String getIsdel() {
        if (isdel == null) {
            isdel = "";
        }
        return isdel;
    }

    public void setIsdel(String isdel) {
        this.isdel = isdel;
    }

    /**
     * When real_txt is null or "", copies getText(), which is already formatted, then formats it
     * again and stores the result. For example, with real_txt unset and text set, the first call
     * makes real_txt a formatted copy of text. Later changes to text no longer reach it, because
     * real_txt is now non-empty.
     */
    public String getReal_txt() {
        if (real_txt == null || "".equals(real_txt)) {
            real_txt = getText();
        }
        return real_txt = StringUtils2.formatText(real_txt);
    }

    public void setReal_txt(String real_txt) {
        this.real_txt = real_txt;
    }

    /**
     * Unlike the other timing getters, this returns text, made by converting the stored value to
     * an int with fallback 0 and back, so the result is always a plain integer string.
     */
    public String getRecord_duration() {
        return String.valueOf(DataUtils.convertToInt((Object) record_duration, 0));
    }

    public void setRecord_duration(String record_duration) {
        this.record_duration = record_duration;
    }

    /**
     * Paragraph timing getters convert their text fields the same way as getStart, each with
     * fallback 0.
     */
    public int getP_start() {
        return DataUtils.convertToInt((Object) p_start, 0);
    }

    public void setP_start(String p_start) {
        this.p_start = p_start;
    }

    public int getP_duration() {
        return DataUtils.convertToInt((Object) p_duration, 0);
    }

    public void setP_duration(String p_duration) {
        this.p_duration = p_duration;
    }

    public int getP_record_duration() {
        return DataUtils.convertToInt((Object) p_record_duration, 0);
    }

    public void setP_record_duration(String p_record_duration) {
        this.p_record_duration = p_record_duration;
    }

    public String getRid() {
        if (rid == null) {
            rid = "";
        }
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    /**
     * The evaluation fields from here down have no default, so their getters return null until
     * set, unlike the id and text getters above.
     */
    public String getRecordId() {
        return recordId;
    }

    public String getFluency() {
        return fluency;
    }

    public String getRank() {
        return rank;
    }

    public String getScore() {
        return score;
    }

    public String getOverall() {
        return overall;
    }

    public String getIntegrity() {
        return integrity;
    }

    public String getRecordAudio() {
        return recordAudio;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setFluency(String fluency) {
        this.fluency = fluency;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setOverall(String overall) {
        this.overall = overall;
    }

    public void setIntegrity(String integrity) {
        this.integrity = integrity;
    }

    public void setRecordAudio(String recordAudio) {
        this.recordAudio = recordAudio;
    }

    public String getLastPath() {
        return lastPath;
    }

    public void setLastPath(String lastPath) {
        this.lastPath = lastPath;
    }
}

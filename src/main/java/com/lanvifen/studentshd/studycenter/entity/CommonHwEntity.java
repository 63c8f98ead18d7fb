/*
 * Shared per-item model for the Hw2.0 exercises. It combines an item's source content (text,
 * audio, timing) with the evaluation state collected while the student records, such as
 * RecordResult objects, error fragments, scores and read counters. Only some getters substitute
 * defaults: null text, translation and phonetic become "", errChars becomes an empty list,
 * realText falls back to text, and timing strings are converted to ints. The remaining getters
 * return the field as it is and may return null.
 */
package com.lanvifen.studentshd.studycenter.entity;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.utils.DataUtils;

import java.util.ArrayList;

/**
 * 公共的Hw2.0实体对象
 */

public class CommonHwEntity {

    private String id;//题号
    private String text;//文本
    private String phonetic;//音标
    private String translation;//翻译
    private String audio;//原音原句音频
    private String role;//英语角色对话
    private String article_id;//跟读复合模版parent_id,点读模版parent_id,cartoon模版parent_id 二级id
    private String start;//原音分段 始 复合句 点读规则抽取
    private String keep;//原音分段 播放时长 复合句 点读规则抽取
    /**
     * Stored as a string; getRecord_duration converts it and raises anything below 2000 to 2000.
     */
    private String record_duration;//录音时长 复合句 最少2000
    private String txt;//跟读复合 短文翻译 背诵翻译
    private String hw_type;//题型 7 背诵  8 跟读复合 9 点读 12cartoon
    private String realText;//真实文本 (复核语音的) 缺省是 text

    /**
     * Unlike clean_errChars, this list is created on first read by getErrChars, so that getter
     * never returns null.
     */
    private ArrayList<RecordResult.Fragment> errChars;//单词题清美
    private ArrayList<RecordResult.Fragment> clean_errChars;//短文跟读 背诵 清美
    /**
     * Kept apart from local_recordResult; the two are set and read through separate accessors, and
     * neither is filled in from the other.
     */
    private RecordResult recordResult;//复核 recordResult
    /**
     * Starts at 0 and changes only through setReadNumber; nothing in this class bounds it.
     */
    private int readNumber;//录音尝试次数做反馈
    /**
     * Starts false and changes only through setHasRead.
     */
    private boolean hasRead;//是否录音或播放过用做转页判断是否已评价
    private RecordResult local_recordResult;//本地PC
    private String recordPath;//录音路径
    private String wnums;//总句子个数
    private String score;//评分
    private String clean_score;//短文跟读 背诵 评分
    private String isLeft;//本地标记
    private ArrayList<RecordResult.Symbols> symbols; //音标错误 清美
    private String tone_num;//语调错误
    private String stress_num;//重音错误

    private int resourceId;//点读小语种id

    private SpeechTempEntity speechEntity;//背诵定制

    public SpeechTempEntity getSpeechEntity() {
        return speechEntity;
    }

    public void setSpeechEntity(SpeechTempEntity speechEntity) {
        this.speechEntity = speechEntity;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getIsLeft() {
        return isLeft;
    }

    public void setIsLeft(String isLeft) {
        this.isLeft = isLeft;
    }

    public int getReadNumber() {
        return readNumber;
    }

    public void setReadNumber(int readNumber) {
        this.readNumber = readNumber;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public RecordResult getRecordResult() {
        return recordResult;
    }

    public void setRecordResult(RecordResult recordResult) {
        this.recordResult = recordResult;
    }

    public RecordResult getLocal_recordResult() {
        return local_recordResult;
    }

    public void setLocal_recordResult(RecordResult local_recordResult) {
        this.local_recordResult = local_recordResult;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public ArrayList<RecordResult.Fragment> getErrChars() {
        if (errChars == null || "".equals(errChars))
            errChars = new ArrayList<>();
        return errChars;
    }

    public void setErrChars(ArrayList<RecordResult.Fragment> errChars) {
        this.errChars = errChars;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        if (text == null)
            text = "";
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * When realText is null or empty, the current text (already turned from null into "") is
     * copied in and stored. Once a non-empty value is cached, later setText calls no longer affect
     * it. For example, text "Hello" with no realText yields "Hello", and a following setText("Hi")
     * still leaves getRealText at "Hello" until setRealText is called.
     */
    public String getRealText() {
        if (realText == null || "".equals(realText)) {
            realText = getText();
        }
        return realText;
    }

    public void setRealText(String realText) {
        this.realText = realText;
    }

    public String getTranslation() {
        if (translation == null)
            translation = "";
        return translation;
    }

    public void setTranslation(String translation) {
        // Null is stored as "", so getTranslation has nothing to replace afterwards.
        this.translation = translation == null ? "" : translation;
    }

    private String word_type;//单词类型

    public String getWord_type() {
        return word_type;
    }

    public void setWord_type(String word_type) {
        this.word_type = word_type;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        // Null is stored as "", but getAudio applies no default, so it still returns null if
        // setAudio was never called.
        this.audio = audio == null ? "" : audio;
    }

    /**
     * The start offset and keep length are converted on each read with 0 as the fallback argument;
     * unlike getRecord_duration, they have no floor.
     */
    public int getStart() {
        return DataUtils.convertToInt((Object) start, 0);
    }

    public void setStart(String start) {
        this.start = start;
    }

    public int getKeep() {

        return DataUtils.convertToInt((Object) keep, 0);
    }

    public void setKeep(String keep) {
        this.keep = keep;
    }

    /**
     * Converts the stored string with 0 as the fallback argument and enforces a floor of 2000, so
     * the result is always at least 2000: "1500" gives 2000 and "3500" gives 3500.
     */
    public int getRecord_duration() {
        int record = DataUtils.convertToInt((Object) record_duration, 0);
        if (record < 2000) {
            return 2000;
        }
        return record;
    }

    public void setRecord_duration(String record_duration) {
        this.record_duration = record_duration;
    }

    public String getPhonetic() {
        if (phonetic == null)
            phonetic = "";
        return phonetic;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public String getSentence_exp() {
        return sentence_exp;
    }

    public void setSentence_exp(String sentence_exp) {
        this.sentence_exp = sentence_exp;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    private String sentence;//重点句型
    private String sentence_exp;//重点句型解释

    private String pic;

    public String getWnums() {
        return wnums;
    }

    public void setWnums(String wnums) {
        this.wnums = wnums;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getHw_type() {
        return hw_type;
    }

    public void setHw_type(String hw_type) {
        this.hw_type = hw_type;
    }

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getClean_score() {
        return clean_score;
    }

    public void setClean_score(String clean_score) {
        this.clean_score = clean_score;
    }

    /**
     * Returns the field as set, possibly null, unlike getErrChars, which creates a list.
     */
    public ArrayList<RecordResult.Fragment> getClean_errChars() {
        return clean_errChars;
    }

    public void setClean_errChars(ArrayList<RecordResult.Fragment> clean_errChars) {
        this.clean_errChars = clean_errChars;
    }

    public ArrayList<RecordResult.Symbols> getSymbols() {
        return symbols;
    }

    public void setSymbols(ArrayList<RecordResult.Symbols> symbols) {
        this.symbols = symbols;
    }

    public String getTone_num() {
        return tone_num;
    }

    public void setTone_num(String tone_num) {
        this.tone_num = tone_num;
    }

    public String getStress_num() {
        return stress_num;
    }

    public void setStress_num(String stress_num) {
        this.stress_num = stress_num;
    }
}

/*
 * Describes one vocabulary word for a reading exercise: its text, translation, phonetic, example
 * sentence, picture and audio links, together with the learner's recording paths, score, reread
 * count and evaluation result. Most String getters replace a null field with a default and store
 * it, usually "", but wnums becomes "0" and isFirst becomes "1", so those reads do not return
 * null. duration is kept as text and converted on every read, while score, recordResult and the
 * int and boolean state are returned exactly as set.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.global.soundengine.RecordResult;
import com.lanvifen.studentshd.global.utils.DataUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class HwWordBean implements Serializable {

    private String id;// 单词id
    private String text;// 单词
    private String translation;// 翻译
    private String word_type;
    private String audio;// 发音音频地址
    /**
     * Kept as text; getDuration passes it to DataUtils.toInt with 0 as the fallback each time it
     * is read.
     */
    private String duration;
    private String root;// 词根
    private String phonetic;// 音标
    private String sentence;// 例句
    private String sentence_exp;// 例句翻译
    private String pic;// 图片地址
    private String pic_ext;// 后缀名
    private String wnums;
    private String isFirst;

    /**
     * Three separate paths, each read back as "" rather than null when unset, so a caller can test
     * for an empty string instead of null.
     */
    private String recordPath, recordPathA, recordPathB;//临时录音文件
    private String score;//成绩分数
    private int readNumber;//重读次数
    private boolean hasRead;//是否已进行重读动作
    /**
     * Plain strings here, unlike the RecordResult.Fragment list that HwSpeakQuestonBean keeps for
     * the same purpose.
     */
    private ArrayList<String> errChars;

    private int isSubmit;
    /**
     * Returned as stored, so this is null until setRecordResult has run.
     */
    private RecordResult recordResult;
    private String realtext;


    public RecordResult getRecordResult() {
        return recordResult;
    }

    public void setRecordResult(RecordResult recordResult) {
        this.recordResult = recordResult;
    }

    public String getRealtext() {
        if (realtext == null)
            realtext = "";
        return realtext;
    }

    public void setRealtext(String realtext) {
        this.realtext = realtext;
    }

    public int getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(int isSubmit) {
        this.isSubmit = isSubmit;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public int getReadNumber() {
        return readNumber;
    }

    public void setReadNumber(int readNumber) {
        this.readNumber = readNumber;
    }

    public ArrayList<String> getErrChars() {
        // A null list is replaced by a new empty list and kept, so entries added to the returned
        // list stay on this word.
        if (errChars == null || "".equals(errChars))
            errChars = new ArrayList<>();
        return errChars;
    }

    public void setErrChars(ArrayList<String> errChars) {
        this.errChars = errChars;
    }

    public String getScore() {
        // Unlike most String getters in this bean, this returns null when no score has been set.
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getIsFirst() {
        // Null or empty text becomes "1" and is stored: setIsFirst("") followed by getIsFirst()
        // gives "1", while any other text such as "0" is returned as is.
        if (isFirst == null || "".equals(isFirst))
            isFirst = "1";
        return isFirst;
    }

    public void setIsFirst(String isFirst) {
        this.isFirst = isFirst;
    }

    public String getRecordPathA() {
        if (recordPathA == null)
            recordPathA = "";
        return recordPathA;
    }

    public void setRecordPathA(String recordPathA) {
        this.recordPathA = recordPathA;
    }

    public String getRecordPathB() {
        if (recordPathB == null)
            recordPathB = "";
        return recordPathB;
    }

    public void setRecordPathB(String recordPathB) {
        this.recordPathB = recordPathB;
    }

    public String getRecordPath() {
        if (recordPath == null)
            recordPath = "";
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public String getId() {
        if (id == null)
            id = "";
        return id;
    }

    public String getText() {
        if (text == null)
            text = "";
        return text;
    }

    public String getTranslation() {
        if (translation == null)
            translation = "";
        return translation;
    }

    public String getWord_type() {
        if (word_type == null)
            word_type = "";
        return word_type;
    }

    public String getAudio() {
        if (audio == null)
            audio = "";
        return audio;
    }

    public int getDuration() {
        return DataUtils.toInt(duration, 0);
    }

    public String getRoot() {
        if (root == null)
            root = "";
        return root;
    }

    public String getPhonetic() {
        if (phonetic == null)
            phonetic = "";
        return phonetic;
    }

    public String getSentence() {
        if (sentence == null)
            sentence = "";
        return sentence;
    }

    public String getSentence_exp() {
        if (sentence_exp == null)
            sentence_exp = "";
        return sentence_exp;
    }

    public String getPic() {
        if (pic == null)
            pic = "";
        return pic;
    }

    public String getPic_ext() {
        if (pic_ext == null)
            pic_ext = "";
        return pic_ext;
    }

    public String getWnums() {
        // Only null is replaced here, with "0"; an empty string is returned unchanged, unlike
        // getIsFirst.
        if (wnums == null)
            wnums = "0";
        return wnums;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setWord_type(String word_type) {
        this.word_type = word_type;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public void setSentence_exp(String sentence_exp) {
        this.sentence_exp = sentence_exp;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPic_ext(String pic_ext) {
        this.pic_ext = pic_ext;
    }

    public void setWnums(String wnums) {
        this.wnums = wnums;
    }
}

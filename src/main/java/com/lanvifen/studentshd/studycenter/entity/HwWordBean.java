/*
 * Holds one word item for homework practice: its text, translation, word type, audio and picture
 * references, phonetic, example sentence and its explanation, plus local recording state such as
 * recorded file paths, the evaluation RecordResult, the last best score, the read count and the
 * characters flagged as wrong. Most String getters replace a null field with a default on first
 * read and store it back, so reading a bean changes its serialized state and later reads never see
 * null. duration is kept as text and is only turned into an int when it is read.
 */
package com.lanvifen.studentshd.studycenter.entity;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.utils.DataUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class HwWordBean implements Serializable {
    private String id;
    private String text;
    private String translation;
    private String word_type;
    private String audio;
    private String duration;
    private String root;
    private String phonetic;
    private String sentence;
    private String sentence_exp;
    private String pic;
    private String pic_ext;
    private String wnums;
    private String recordPath;  //录音生成的本地文件路径

    /**
     * Evaluation result object from the engine package; it has no default, so getRecordResult
     * returns null until setRecordResult is called.
     */
    private RecordResult recordResult;

    /**
     * Kept as text; getIsFirst treats both null and "" as "1".
     */
    private String isFirst;
    private int readNumber;
    private String score;//上一次的最高测评分
    private boolean hasRead;//是否阅读过
    /**
     * Created by getErrChars on demand, and getErrChars hands out this very list, so characters a
     * caller adds stay in the bean.
     */
    private ArrayList<String> errChars;
    /**
     * Like recordPath, these two extra paths read as "" when never set.
     */
    private String recordPathA;
    private String recordPathB;

    /**
     * Plain int flag that starts at 0 and has no default handling.
     */
    private int isSubmit;
    private String realtext;

    public RecordResult getRecordResult() {
        return recordResult;
    }

    public void setRecordResult(RecordResult recordResult) {
        this.recordResult = recordResult;
    }

    /**
     * Returns "" in place of null and stores it, so after the first read the field is non-null.
     */
    public String getRealtext() {
        if (realtext == null) {
            realtext = "";
        }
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

    /**
     * Creates and stores an empty list when none was set; the returned list is the bean's own, not
     * a copy.
     */
    public ArrayList<String> getErrChars() {
        if (errChars == null || "".equals(errChars)) {
            errChars = new ArrayList<String>();
        }
        return errChars;
    }

    public void setErrChars(ArrayList<String> errChars) {
        this.errChars = errChars;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * Both null and "" become "1" and that value is written back; any other value, such as "0", is
     * returned unchanged.
     */
    public String getIsFirst() {
        if (isFirst == null || "".equals(isFirst)) {
            isFirst = "1";
        }
        return isFirst;
    }

    public void setIsFirst(String isFirst) {
        this.isFirst = isFirst;
    }

    public String getRecordPathA() {
        if (recordPathA == null) {
            recordPathA = "";
        }
        return recordPathA;
    }

    public void setRecordPathA(String recordPathA) {
        this.recordPathA = recordPathA;
    }

    public String getRecordPathB() {
        if (recordPathB == null) {
            recordPathB = "";
        }
        return recordPathB;
    }

    public void setRecordPathB(String recordPathB) {
        this.recordPathB = recordPathB;
    }

    public String getRecordPath() {
        if (recordPath == null) {
            recordPath = "";
        }
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    /**
     * Each plain String getter below follows the same rule: a null field is replaced by "" on
     * first read and kept.
     */
    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public String getText() {
        if (text == null) {
            text = "";
        }
        return text;
    }

    public String getTranslation() {
        if (translation == null) {
            translation = "";
        }
        return translation;
    }

    public String getWord_type() {
        if (word_type == null) {
            word_type = "";
        }
        return word_type;
    }

    public String getAudio() {
        if (audio == null) {
            audio = "";
        }
        return audio;
    }

    /**
     * Converts the stored text on every call with DataUtils.convertToInt, passing 0 as the
     * fallback; the field itself stays as set, so setDuration takes text while this returns an
     * int.
     */
    public int getDuration() {
        return DataUtils.convertToInt((Object) duration, 0);
    }

    public String getRoot() {
        if (root == null) {
            root = "";
        }
        return root;
    }

    public String getPhonetic() {
        if (phonetic == null) {
            phonetic = "";
        }
        return phonetic;
    }

    public String getSentence() {
        if (sentence == null) {
            sentence = "";
        }
        return sentence;
    }

    public String getSentence_exp() {
        if (sentence_exp == null) {
            sentence_exp = "";
        }
        return sentence_exp;
    }

    public String getPic() {
        if (pic == null) {
            pic = "";
        }
        return pic;
    }

    public String getPic_ext() {
        if (pic_ext == null) {
            pic_ext = "";
        }
        return pic_ext;
    }

    /**
     * Only null is defaulted to "0"; an empty string set through setWnums is returned as "" rather
     * than "0".
     */
    public String getWnums() {
        if (wnums == null) {
            wnums = "0";
        }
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

    /**
     * Stores the raw text; nothing checks it until getDuration converts it.
     */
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

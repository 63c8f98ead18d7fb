/*
 * Serializable holder for one evaluation result: overall scores, per-word results with text spans,
 * invalid speech fragments, phoneme errors, the audio URL and error details. Score fields start at
 * -1, so -1 marks a score that was not given. The inner classes are non-static, so a WordResult,
 * Fragment or Symbols comes from an existing RecordResult, as allocWordResult and allocSymbols do.
 * Serializing one of them also serializes its outer RecordResult.
 */
package com.lanvifen.studentshd.global.soundengine;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 评测(SoundEngine) result class
 *
 * @ClassName RecordResult
 */
public class RecordResult implements Serializable {
    /**
     * The engine that produced this result.
     */
    public RecordEngineFactory.RecordEngineType from;
    public String id;                          //评测结果ID
    public int begin;                          //评测开始时间
    public int end;                            //评测结束时间
    public int fluency = -1;                   //流利度
    public int integrity = -1;                 //完整度
    public int pronunciation = -1;             //发音
    public int score = -1;                     //总评分
    /**
     * refText starts as an empty list, while words, errChars and symbols stay null until set.
     */
    public ArrayList<String> refText = new ArrayList<>();                 //参与评测的文本
    public ArrayList<WordResult> words;        //单词评测结果列表
    public ArrayList<Fragment> errChars;       //无效语音段
    public String audioUrl;                    //语音下载地址
    public String error;                       //错误信息
    public int errorId;                        //错误码
    public ArrayList<Symbols> symbols;                  //音素错误信息
    public int stress = -1;                    //重音得分
    public int tone = -1;                      //语调得分
    //无网的标志位
    public boolean offline = false;

    /**
     * Each WordResult made here gets its own Fragment, so fragment is not null for them.
     */
    public WordResult allocWordResult() {
        WordResult result = new WordResult();
        result.fragment = new Fragment();
        return result;
    }

    public Symbols allocSymbols(String error, String origin, int flag) {
        return new Symbols(error, origin, flag);
    }

    public class Fragment implements Serializable {
        public int start;
        public int end;
    }

    public class WordResult implements Serializable {
        /**
         * start and end give the word's span in the reference text.
         */
        public Fragment fragment;                //单词在文本中的段定位
        public int score;                        //单词得分
        /**
         * A value of -1 means the reference gave no stress or tone level for this word.
         */
        public int stressRef = -1;               //单词参考重音等级
        public int toneRef = -1;                 //单词参考语调等级
        public int stress = -1;                  //单词重音得分
        public int tone = -1;                    //单词语调得分
        public String text = "";                 //单词文本

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getText() {
            return text;
        }

        public void setText(@NonNull String text) {
            this.text = text;
        }

    }

    public class Symbols implements Serializable {
        public String originalStr;
        /**
         * Holds the flag passed to the constructor.
         */
        public int score = -1;

        // falls back to the original text when empty
        public String text;

        public Symbols(String error, String origin, int flag) {
            // An error of null or "" with origin "eh" gives text "eh". An error of "ae" gives text
            // "ae".
            text = error == null || error.length() == 0 ? origin : error;

            originalStr = origin;
            score = flag;
        }
    }

    public RecordEngineFactory.RecordEngineType getFrom() {
        return from;
    }

    public void setFrom(RecordEngineFactory.RecordEngineType from) {
        this.from = from;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getBegin() {
        return begin;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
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

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public ArrayList<String> getRefText() {
        return refText;
    }

    public void setRefText(ArrayList<String> refText) {
        this.refText = refText;
    }

    public ArrayList<WordResult> getWords() {
        return words;
    }

    public void setWords(ArrayList<WordResult> words) {
        this.words = words;
    }

    public ArrayList<Fragment> getErrChars() {
        return errChars;
    }

    public void setErrChars(ArrayList<Fragment> errChars) {
        this.errChars = errChars;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getErrorId() {
        return errorId;
    }

    public void setErrorId(int errorId) {
        this.errorId = errorId;
    }

    /**
     * There is no setter; symbols is filled through the public field.
     */
    public ArrayList<Symbols> getSymbols() {
        return symbols;
    }
}

/*
 * Holds one homework item to be read aloud: input data such as text, translation, audio, timing,
 * phonetic and example sentence, plus state filled in during reading. That state includes the
 * recording path, RecordResult, read count, score, wrong fragments, cleaned scores, symbols, and
 * tone and stress counts. Text, translation and phonetic fall back to "", realText falls back to
 * text, and errChars falls back to an empty list. keep and record_duration are raised to at least
 * 2000. Other getters return fields as stored, which may be null.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.soundengine.RecordResult;
import com.lanvifen.studentshd.global.utils.DataUtils;

import java.util.ArrayList;

public class CommonHwEntity {
  private String id;
  private String text;
  private String translation;
  private String word_type;
  private String audio;
  private String start;
  private String keep;
  private String record_duration;
  private String phonetic;
  private String sentence_exp;
  private String sentence;
  private String pic;
  private String wnums;
  private String role;
  private String hw_type;
  private String isLeft; // 是否是左边泡泡
  private String article_id; // 文章id
  private SpeechTempEntity speechEntity; // 语音识别引擎实体

  /**
   * These primitives start at 0 and false, so an item that was never read has readNumber 0 and
   * hasRead false.
   */
  private int resourceId;
  private int readNumber; // 已读词数量,用于更新界面
  private String recordPath;
  private RecordResult recordResult; //识别结果
  private boolean hasRead; //该句是否读过

  private String score;
  private ArrayList<RecordResult.Fragment> errChars; //错误字
  private String realText;


  private String txt; //答对的概率（范文阅读 ，阅读）
  //发音相关数据
  private String clean_score; //去除语气词后分数
  private ArrayList<RecordResult.Fragment> clean_errChars; //去除语气词后错误字
  private ArrayList<RecordResult.Symbols> symbols;//发音符
  private String tone_num; //声调正确字数
  private String stress_num; //重音正确字数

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
    // A null list is replaced by a new empty list kept in the field, so wrong fragments added
    // through the returned list stay on this item. getClean_errChars has no such fallback.
    if (errChars == null || "".equals(errChars)) {
      errChars = new ArrayList<>();
    }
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
    if (text == null) {
      text = "";
    }
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getRealText() {
    // When realText is unset or empty, this copies getText() and keeps the copy. For example, with
    // text "Good morning" and no realText, the first call stores and returns "Good morning". A
    // later setText does not change that result until setRealText is called.
    if (realText == null || "".equals(realText)) {
      realText = getText();
    }
    return realText;
  }

  public void setRealText(String realText) {
    this.realText = realText;
  }

  public String getTranslation() {
    if (translation == null) {
      translation = "";
    }
    return translation;
  }

  public void setTranslation(String translation) {
    // A null argument is stored as "", but getTranslation still covers the case where this setter
    // was never called.
    this.translation = translation == null ? "" : translation;
  }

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
    // Null becomes "" here, but getAudio has no fallback, so it still returns null if setAudio was
    // never called.
    this.audio = audio == null ? "" : audio;
  }

  public int getStart() {
    return DataUtils.toInt(start, 0);
  }

  public void setStart(String start) {
    this.start = start;
  }

  public int getKeep() {
    // Raises any smaller value to a floor of 2000. A stored "1500" gives 2000, "3500" gives 3500,
    // and anything that parses to 0 also gives 2000; start has no such floor.
    int i = DataUtils.toInt(keep, 0);
    if (i < 2000) {
      return 2000;
    }
    return i;
  }

  public void setKeep(String keep) {
    this.keep = keep;
  }

  public int getRecord_duration() {
    // Applies the same floor of 2000 as getKeep, so callers never receive a recording duration
    // below 2000.
    int i = DataUtils.toInt(record_duration, 0);
    if (i < 2000) {
      return 2000;
    }
    return i;
  }

  public void setRecord_duration(String record_duration) {
    this.record_duration = record_duration;
  }

  public String getPhonetic() {
    if (phonetic == null) {
      phonetic = "";
    }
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

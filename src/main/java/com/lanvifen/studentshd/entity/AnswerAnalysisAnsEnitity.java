/*
 * Holds the analysis of one spoken answer: its text, scores, translation, timing, audio locations,
 * stress and tone marks, and per-word results from RecordResult. Most text getters turn a null
 * field into "" and write that value back, so later reads and the serialized object both see the
 * empty string. Score and the three timing values are kept as the raw strings the setters receive.
 * They become integers through DataUtils.toInt only when read.
 */
package com.lanvifen.studentshd.entity;

import androidx.annotation.NonNull;

import com.lanvifen.studentshd.global.soundengine.RecordResult;
import com.lanvifen.studentshd.global.utils.DataUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class AnswerAnalysisAnsEnitity implements Serializable {
  private String id;
  private String text;
  private String score;
  private String accuracy;
  private String fluency;
  private String integrity;
  private boolean right;
  private String translation;
  private String start;
  private String duration;
  private String record_duration;
  private String audio;
  private String original_audio;
  /**
   * Starts as "" and its setter is marked NonNull, so getAsk has no null check of its own.
   */
  private String ask = "";
  /**
   * Both stress and tone hold -1 until setStress or setTone is called, so -1 is what a reader gets
   * for an answer that never had them set.
   */
  private int stress = -1; //单个词读音的重音信息
  private int tone = -1; //单个词读音的声调信息
  /**
   * Left null until setDetails is called, and getDetails returns the field with no fallback,
   * unlike the string getters.
   */
  private ArrayList<RecordResult.WordResult> details;
  private String mini_id;
  private String hw_id;
  private String itemId;

  public int getTone() {
    return tone;
  }

  public void setTone(int tone) {
    this.tone = tone;
  }

  public ArrayList<RecordResult.WordResult> getDetails() {
    return details;
  }

  public void setDetails(@NonNull ArrayList<RecordResult.WordResult> details) {
    this.details = details;
  }

  public int getStress() {
    return stress;
  }

  public void setStress(int stress) {
    this.stress = stress;
  }

  public String getAsk() {
    return ask;
  }

  public void setAsk(@NonNull String ask) {
    this.ask = ask;
  }

  public String getMini_id() {
    if (mini_id == null) {
      mini_id = "";
    }
    return mini_id;
  }

  public void setMini_id(String mini_id) {
    this.mini_id = mini_id;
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

  public String getHw_id() {
    if (hw_id == null) {
      hw_id = "";
    }
    return hw_id;
  }

  public void setHw_id(String hw_id) {
    this.hw_id = hw_id;
  }

  public String getItemId() {
    // An empty string is treated like null here, and both become "0", so a read itemId is never
    // blank. For example, after setItemId("") a call to getItemId() stores and returns "0".
    if (itemId == null || "".equals(itemId)) {
      itemId = "0";
    }
    return itemId;
  }

  public void setItemId(String itemId) {
    this.itemId = itemId;
  }

  public String getId() {
    if (id == null) {
      id = "";
    }
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getAccuracy() {
    if (accuracy == null) {
      accuracy = "";
    }
    return accuracy;
  }

  public void setAccuracy(String accuracy) {
    this.accuracy = accuracy;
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

  public String getFluency() {
    if (fluency == null) {
      fluency = "";
    }
    return fluency;
  }

  public void setFluency(String fluency) {
    this.fluency = fluency;
  }

  public String getScore() {
    // Builds a new string from the integer that DataUtils.toInt returns for the stored text, with
    // 0 as its second argument. The caller therefore gets whole-number text rather than the exact
    // string passed to setScore.
    return String.valueOf(DataUtils.toInt(score, 0));
  }

  public void setScore(String score) {
    this.score = score;
  }

  public String getIntegrity() {
    if (integrity == null) {
      integrity = "";
    }
    return integrity;
  }

  public void setIntegrity(String integrity) {
    this.integrity = integrity;
  }

  public boolean isRight() {
    return right;
  }

  public void setRight(boolean right) {
    this.right = right;
  }

  public String getOriginal_audio() {
    if (original_audio == null) {
      original_audio = "";
    }
    return original_audio;
  }

  public void setOriginal_audio(String original_audio) {
    this.original_audio = original_audio;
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
   * The timing values arrive as strings through setStart, setDuration and setRecord_duration. Each
   * read parses them again in the same way, and nothing is cached.
   */
  public int getStart() {
    return DataUtils.toInt(start, 0);
  }

  public void setStart(String start) {
    this.start = start;
  }

  public int getDuration() {
    return DataUtils.toInt(duration, 0);
  }

  public void setDuration(String duration) {
    this.duration = duration;
  }

  public int getRecord_duration() {
    return DataUtils.toInt(record_duration, 0);
  }

  public void setRecord_duration(String record_duration) {
    this.record_duration = record_duration;
  }
}

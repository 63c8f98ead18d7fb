/*
 * Top-level record of an answer analysis: ids for the study, study part, user, homework and answer
 * data, plus times, txt and the list of AnswerAnalysisEnitity groups. Every getter except getTxt
 * replaces a null field with "", or with an empty list for answers, and stores it. Callers can
 * therefore chain on the result without null checks. Unlike the two entity classes it wraps, it
 * does not implement Serializable.
 */
package com.lanvifen.studentshd.entity;

import java.util.ArrayList;

public class AnswerAnalysisRoot {
  private String id;
  private String study_id;
  private String study_part_id;
  private String users_uid;
  private String hw_id;
  private String hw_cnt_id;
  private String ans_data_id;
  private String times;
  private String txt;
  private ArrayList<AnswerAnalysisEnitity> answers;

  /**
   * Creates the list lazily and keeps it, so code that adds groups through this getter changes
   * this object.
   */
  public ArrayList<AnswerAnalysisEnitity> getAnswers() {
    if (answers == null) {
      answers = new ArrayList<>();
    }
    return answers;
  }

  public void setAnswers(ArrayList<AnswerAnalysisEnitity> answers) {
    this.answers = answers;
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

  public String getStudy_id() {
    if (study_id == null) {
      study_id = "";
    }
    return study_id;
  }

  public void setStudy_id(String study_id) {
    this.study_id = study_id;
  }

  public String getStudy_part_id() {
    if (study_part_id == null) {
      study_part_id = "";
    }
    return study_part_id;
  }

  public void setStudy_part_id(String study_part_id) {
    this.study_part_id = study_part_id;
  }

  public String getUsers_uid() {
    if (users_uid == null) {
      users_uid = "";
    }
    return users_uid;
  }

  public void setUsers_uid(String users_uid) {
    this.users_uid = users_uid;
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

  public String getHw_cnt_id() {
    if (hw_cnt_id == null) {
      hw_cnt_id = "";
    }
    return hw_cnt_id;
  }

  public void setHw_cnt_id(String hw_cnt_id) {
    this.hw_cnt_id = hw_cnt_id;
  }

  public String getAns_data_id() {
    if (ans_data_id == null) {
      ans_data_id = "";
    }
    return ans_data_id;
  }

  public void setAns_data_id(String ans_data_id) {
    this.ans_data_id = ans_data_id;
  }

  public String getTimes() {
    // Null and "" both end as "", so the only real effect is turning null into "".
    if (times == null || "".equals(times)) {
      times = "";
    }
    return times;
  }

  public void setTimes(String times) {
    this.times = times;
  }

  public String getTxt() {
    // The one getter here with no fallback: it returns null if setTxt was never called.
    return txt;
  }

  public void setTxt(String txt) {
    this.txt = txt;
  }
}

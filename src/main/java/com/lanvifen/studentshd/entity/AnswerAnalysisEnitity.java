/*
 * Groups the analysed answers of one item under an id. getAns never returns null: a missing list
 * is replaced by a new empty list kept in the field, so additions made through the returned list
 * persist.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class AnswerAnalysisEnitity implements Serializable {
  private String id;
  private ArrayList<AnswerAnalysisAnsEnitity> ans;

  public String getId() {
    if (id == null) {
      id = "";
    }
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public ArrayList<AnswerAnalysisAnsEnitity> getAns() {
    if (ans == null || "".equals(ans)) {
      ans = new ArrayList<>();
    }
    return ans;
  }

  public void setAns(ArrayList<AnswerAnalysisAnsEnitity> ans) {
    this.ans = ans;
  }
}

/*
 * Carries a news count as a string, returned unchanged, so it reads as null until set.
 */
package com.lanvifen.studentshd.entity;

public class ClassMsgBean {


  /**
   * newsNum : 3
   */

  private String newsNum;

  public String getNewsNum() {
    return newsNum;
  }

  public void setNewsNum(String newsNum) {
    this.newsNum = newsNum;
  }
}

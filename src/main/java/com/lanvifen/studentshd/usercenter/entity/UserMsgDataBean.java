/*
 * Serializable message record whose string fields default to "" rather than null.
 */
package com.lanvifen.studentshd.usercenter.entity;

import java.io.Serializable;

public class UserMsgDataBean implements Serializable {
  private String id = "";
  private String data = "";
  private String time = "";
  private String data_html = "";

  public String getId() {
    return id;
  }

  public String getData_html() {
    return data_html;
  }

  public void setData_html(String data_html) {
    this.data_html = data_html;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getData() {
    return data;
  }

  public void setData(String data) {
    this.data = data;
  }

  /**
   * The stored time is returned in normalized form: "0012" gives "12". An empty, null or
   * non-numeric value makes parseLong throw, and the result is "0".
   */
  public String getTime() {
    long timeInt = 0;
    try {
      timeInt = Long.parseLong(time);
    } catch (Exception ignore) {

    }
    return String.valueOf(timeInt);
  }

  public void setTime(String time) {
    this.time = time;
  }
}

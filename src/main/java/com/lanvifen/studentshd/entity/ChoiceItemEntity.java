/*
 * Holds one choice option's key and text; it has only getters, so nothing in this class assigns
 * the two fields.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;

/**
 * desc: 选择题的选项实体
 */

public class ChoiceItemEntity implements Serializable {
  private String key; // 选项的唯一标识,ABCD…
  private String text; // 选项的文字内容

  public String getKey() {
    return key;
  }

  public String getText() {
    return text;
  }
}

/*
 * Describes one book chapter: its id, read count, title, audio and text locations, plus the book's
 * biz code and path. Every getter returns its field unchanged, so unset strings read as null and
 * read_count reads as 0.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;

/**
 * desc:书籍章节
 */

public class ChapterEntity implements Serializable {
  //章节id：chapter_id 阅读次数：read_count 标题:chapter_title 音频地址：audio_url 文本地址:chapter_url
  private String chapter_id;
  /**
   * A primitive, so a chapter with no count set reads as 0 rather than null.
   */
  private int read_count;
  private String chapter_title;
  private String audio_url;
  private String chapter_url;
  // 图书biz码，path
  private String biz;
  /**
   * Set and read alongside biz, but nothing in this class ties the two together or checks them.
   */
  private String path;

  public String getChapter_id() {
    return chapter_id;
  }

  public void setChapter_id(String chapter_id) {
    this.chapter_id = chapter_id;
  }

  public int getRead_count() {
    return read_count;
  }

  public void setRead_count(int read_count) {
    this.read_count = read_count;
  }

  public String getChapter_title() {
    return chapter_title;
  }

  public void setChapter_title(String chapter_title) {
    this.chapter_title = chapter_title;
  }

  public String getAudio_url() {
    return audio_url;
  }

  public void setAudio_url(String audio_url) {
    this.audio_url = audio_url;
  }

  public String getChapter_url() {
    return chapter_url;
  }

  public void setChapter_url(String chapter_url) {
    this.chapter_url = chapter_url;
  }

  public String getBiz() {
    return biz;
  }

  public void setBiz(String biz) {
    this.biz = biz;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }
}

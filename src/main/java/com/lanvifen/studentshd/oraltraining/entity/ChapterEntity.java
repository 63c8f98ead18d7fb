/*
 * Serializable holder for one chapter: its id, title, read count, audio and chapter URLs, and biz
 * and path strings, each with a plain getter and setter that performs no checks.
 */
package com.lanvifen.studentshd.oraltraining.entity;

import java.io.Serializable;

public class ChapterEntity implements Serializable {
    private String chapter_id;
    /**
     * Defaults to 0, while every String field here starts as null until a setter or the code
     * filling the object assigns it.
     */
    private int read_count;
    private String chapter_title;
    private String audio_url;
    private String chapter_url;
    private String biz;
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

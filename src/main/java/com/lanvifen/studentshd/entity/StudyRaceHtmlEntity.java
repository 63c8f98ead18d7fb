/*
 * Holds an HTML string and a title, both starting as "", so the getters return non-null values
 * until a null is stored.
 */
package com.lanvifen.studentshd.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * 学习闯关
 *
 */
public class StudyRaceHtmlEntity implements Serializable {
    private String html = "";
    private String title = "";

    public String getHtml() {
        return html;
    }

    public void setHtml(@NonNull String html) {
        this.html = html;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(@NonNull String title) {
        this.title = title;
    }

}

/*
 * Serializable record of one sentence of a dubbing text, with text, translation, audio, timing,
 * ordering and deletion fields. Every field is a public String that starts as null, and only
 * getters are declared.
 */
package com.lanvifen.studentshd.oraltraining.entity;

import java.io.Serializable;

public class FunnyDubbingSentenceEntity implements Serializable {
    public String id;
    public String article_id;
    public String text;
    public String translation;
    public String audio;
    /**
     * start, duration, orders and record_duration are strings, so timing and ordering need parsing
     * before any numeric use, and parsing a null value fails.
     */
    public String start;
    public String duration;
    public String sid;
    public String types;
    public String orders;
    public String isdel;
    public String real_txt;
    public String record_duration;

    public String getId() {
        return id;
    }

    public String getArticle_id() {
        return article_id;
    }

    public String getText() {
        return text;
    }

    public String getTranslation() {
        return translation;
    }

    public String getAudio() {
        return audio;
    }

    public String getStart() {
        return start;
    }

    public String getDuration() {
        return duration;
    }

    public String getSid() {
        return sid;
    }

    public String getTypes() {
        return types;
    }

    public String getOrders() {
        return orders;
    }

    public String getIsdel() {
        return isdel;
    }

    public String getReal_txt() {
        return real_txt;
    }

    public String getRecord_duration() {
        return record_duration;
    }
}

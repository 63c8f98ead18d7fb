/*
 * Flat record for one dubbing sentence, made of public String fields with plain getters. Every
 * field starts as null, and numeric-looking values such as start, duration, orders and
 * record_duration stay as unparsed text.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;

public class FunnyDubbingSentenceEntity  implements Serializable {
    public String article_id;
    public String audio;
    public String duration;
    public String id;
    public String isdel;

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

    /**
     * These fields are declared after the getters that read them, but they are still ordinary
     * instance fields and stay null until assigned.
     */
    public  String  text;
    public  String  translation;
    public  String  start;
    public  String  sid;
    public  String  types;
    public  String  orders;
    public  String  real_txt;
    public  String  record_duration;

}

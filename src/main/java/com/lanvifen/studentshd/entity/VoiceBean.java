/*
 * Serializable record for a voice item. Most fields are strings (grade, name, duration, VIP flag,
 * ids, image URL, done state) and stay null until set; readNum is the exception. topic_name,
 * topic_id, article_id, img_url, answer_id and readNum have getters but no setters. Within this
 * class, they change only through direct field writes such as Java deserialization.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;

public class VoiceBean implements Serializable {
    /**
     * This is the starting value. With no setter, getReadNum returns it for any bean built with
     * new.
     */
    private String readNum = "9527";
    private String grade;
    private String name;
    private String duration;
    private String topic_id;
    /**
     * isVip and done are strings, not booleans, so callers must compare their text.
     */
    private String isVip;
    private String answer_id;
    private String img_url;
    private String sid;
    private String id;
    private String topic_name;
    private String done;
    private String unit_id;
    private String article_id;

    public String getTopic_name() {
        return topic_name;
    }

    public String getDone() {
        return done;
    }

    public void setDone(String done) {
        this.done = done;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getArticle_id() {
        return article_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getAnswer_id() {
        return answer_id;
    }


    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }



    public String getReadNum() {
        return readNum;
    }


}

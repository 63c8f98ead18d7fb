/*
 * Describes one voice item with ids for itself, its unit, article, topic and answer, and a sid,
 * plus name, topic name, grade, duration, image URL and VIP and done flags, all as strings. Six
 * fields (topic_name, article_id, topic_id, img_url, answer_id and readNum) have getters but no
 * setters. Those can be filled only by code that writes the fields directly.
 */
package com.lanvifen.studentshd.oraltraining.entity;

import java.io.Serializable;

public class VoiceBean implements Serializable {
    private String id;
    private String unit_id;
    private String article_id;
    private String topic_name;
    /**
     * done and isVip hold flag values as strings rather than booleans, so any check on them must
     * compare strings.
     */
    private String done;
    private String grade;
    private String name;
    private String duration;
    private String topic_id;
    private String isVip;
    private String sid;

    /**
     * With no setter, getReadNum returns this fixed initial string unless the field is written
     * directly.
     */
    private String readNum = "9527";//阅读数
    private String img_url;
    private String answer_id;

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

    /**
     * Duration is a string and the code gives no unit for it, so it must be parsed before any
     * arithmetic.
     */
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

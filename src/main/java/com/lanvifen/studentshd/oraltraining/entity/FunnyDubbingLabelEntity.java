/*
 * Carries one dubbing label as snake_case fields. The string fields default to empty strings and
 * the int fields to 0. Duration is kept as text, and isVip, done and selected are ints rather than
 * booleans. Every field has a setter except topic_name.
 */
package com.lanvifen.studentshd.oraltraining.entity;

import java.io.Serializable;

public class FunnyDubbingLabelEntity implements Serializable {
    private String unit_id = "";
    private String id = "";
    private String name = "";
    /**
     * Held as a string, so callers must parse it before using it as a number.
     */
    private String duration = "";
    /**
     * An int flag with no range check, so the setter accepts any value.
     */
    private int isVip;
    private int grade;
    private int school_period;
    private int level;
    private String topic_id = "";
    private String topic_name = "";
    /**
     * Like isVip, done and selected are unchecked ints, and 0 is their default.
     */
    private int done;
    private int selected;

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getSchool_period() {
        return school_period;
    }

    public void setSchool_period(int school_period) {
        this.school_period = school_period;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    /**
     * Without a setter, topic_name can disagree with a topic_id that was changed through
     * setTopic_id.
     */
    public String getTopic_name() {
        return topic_name;
    }

    public int getDone() {
        return done;
    }

    public void setDone(int done) {
        this.done = done;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}

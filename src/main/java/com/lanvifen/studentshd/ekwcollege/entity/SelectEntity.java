/*
 * Holds one topic-selection record as mutable String fields that all start non-null. Getters and
 * setters read and write their field directly and independently, except getProgress, which passes
 * the stored progress text through DataUtils before returning it, while themeid is marked as the
 * xUtils database id.
 */
package com.lanvifen.studentshd.ekwcollege.entity;

import androidx.annotation.NonNull;

import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lidroid.xutils.db.annotation.Id;

/**
 * 选题信息
 *
 */
public class SelectEntity {
    /**
     * The xUtils Id annotation makes themeid the identifying column when this entity is stored
     * through that library.
     */
    @Id
    private String themeid = "";
    private String title = "";
    /**
     * status and progress start as "0", not "".
     */
    private String status = "0";
    private String progress = "0";
    private String type = "";
    private String classNum = "";
    private String picName = "";

    public String getClassNum() {
        return classNum;
    }

    public void setClassNum(@NonNull String classNum) {
        this.classNum = classNum;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(@NonNull String picName) {
        this.picName = picName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(@NonNull String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(@NonNull String status) {
        this.status = status;
    }

    /**
     * Returns DataUtils.toInt(progress, 0) turned back into a String, not the stored text itself.
     */
    public String getProgress() {
        return "" + DataUtils.toInt(progress, 0);
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getThemeid() {
        return themeid;
    }

    public void setThemeid(@NonNull String themeid) {
        this.themeid = themeid;
    }

    public String getType() {
        return type;
    }

    public void setType(@NonNull String type) {
        this.type = type;
    }
}

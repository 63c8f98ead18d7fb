package com.lanvifen.studentshd.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Describes one work item as plain strings, read and written through getters and setters; the only
 * non-trivial mapping is the class key, renamed through Gson's SerializedName.
 */
public class WisdomWorkEntity implements Serializable {

    private String id;
    private String title;
    private String audio;
    private String biz;
    private String tk_type;
    private String tk_ids;
    private String path;
    /**
     * Accessed as get_rid and set_rid, with the underscore kept.
     */
    private String _rid;

    /**
     * class is a Java keyword, so the field is named classId and SerializedName makes Gson read
     * and write it under the JSON key class; renaming the field is harmless, but changing the
     * annotation value breaks the mapping.
     */
    @SerializedName("class") private String classId;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getBiz() {
        return biz;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public String getTk_type() {
        return tk_type;
    }

    public void setTk_type(String tk_type) {
        this.tk_type = tk_type;
    }

    public String getTk_ids() {
        return tk_ids;
    }

    public void setTk_ids(String tk_ids) {
        this.tk_ids = tk_ids;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String get_rid() {
        return _rid;
    }

    public void set_rid(String _rid) {
        this._rid = _rid;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }
}

/*
 * Carries one oral speaking set: a title, the nested title and question lists in a
 * WisdomOralListBean, and several string tags, each read and written through plain accessors.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;

public class WisdomOralSpeakBean implements Serializable {

    private String title;
    /**
     * Null until set; getList does not create one, so callers reach into its lists only after a
     * null check.
     */
    private WisdomOralListBean list;
    private String model_name;
    private String group_name;
    private String tk_type;
    private String biz;
    /**
     * The accessor pair for _rid is get_rid and set_rid, keeping the leading underscore in both
     * names.
     */
    private String _rid;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public WisdomOralListBean getList() {
        return list;
    }

    public void setList(WisdomOralListBean list) {
        this.list = list;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getTk_type() {
        return tk_type;
    }

    public void setTk_type(String tk_type) {
        this.tk_type = tk_type;
    }

    public String getBiz() {
        return biz;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public String get_rid() {
        return _rid;
    }

    public void set_rid(String _rid) {
        this._rid = _rid;
    }
}

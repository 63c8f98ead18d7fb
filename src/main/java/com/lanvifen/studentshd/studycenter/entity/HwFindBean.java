/*
 * Models one find exercise: a record id, a title, a nested list bean with the stem, audio and
 * items, and the Chinese names of the current module and its group. The title and name getters
 * store empty text in place of null, so they never return null. get_rid and getList return their
 * fields as they are and can return null.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;

public class HwFindBean implements Serializable {
    /**
     * Has no null default, unlike title and the names, so get_rid can return null.
     */
    private String _rid;
    private String title;
    private HwFindListBean list;
    private String model_name;  //当前中文模块名称
    private String group_name;  //组合中文名称

    public String get_rid() {
        return _rid;
    }

    public void set_rid(String _rid) {
        this._rid = _rid;
    }

    public String getModel_name() {
        model_name = (model_name == null) ? "" : model_name;
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public String getGroup_name() {
        group_name = (group_name == null) ? "" : group_name;
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getTitle() {
        title = (title == null) ? "" : title;
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public HwFindListBean getList() {
        return list;
    }

    public void setList(HwFindListBean list) {
        this.list = list;
    }
}

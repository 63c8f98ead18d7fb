/*
 * Models one dialogue exercise: a title, a nested list bean holding questions and titles, and the
 * Chinese names of the current module and its group. The text getters turn a null field into empty
 * text and store it, so the field stays non-null after the first read. getList has no such default
 * and can return null.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;

/**
 * 对话
 */
public class HwConBean implements Serializable {

    private String title;
    private HwConListBean list;

    private String model_name; //当前中文模块名称
    private String group_name; //组合中文名称

    public String getTitle() {
        title = (title == null) ? "" : title;
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public HwConListBean getList() {
        return list;
    }

    public void setList(HwConListBean list) {
        this.list = list;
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
}

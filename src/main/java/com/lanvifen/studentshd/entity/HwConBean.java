/*
 * Content of one homework: a title, the textbook name, the homework type and an HwConListBean
 * holding the title and question lists. The three String getters turn null into "" and store it
 * back. getList does no such replacement.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;

/**
 * Function: 作业内容bean
 */

public class HwConBean implements Serializable {
    private String title; //	是	string	作业标题
    private HwConListBean list;// 题目列表
    private String model_name;//当前教材名称
    private String group_name;// 作业类型
    public HwConBean() {
    }

    public String getTitle() {
        if (title == null) {
            title = "";
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Unlike the String getters, this has no fallback, so it returns null until setList is called.
     */
    public HwConListBean getList() {
        return list;
    }

    public void setList(HwConListBean list) {
        this.list = list;
    }

    public String getModel_name() {
        if (model_name == null) {
            model_name = "";
        }
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public String getGroup_name() {
        if (group_name == null) {
            group_name = "";
        }
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }
}

/*
 * Describes one item of a whole-article fill-in question: its ids, a parent id, a type code, an
 * order value, the list of correct answers, an optional explanation string and a list of
 * WisdomAskbean entries. Getters return fields unchanged, so either list may be null.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 智慧课堂：整篇填空题目
 */
public class WisdomArticleItemBean implements Serializable {
    private String id;
    private String analyz; //如果数据为JSONEnull就没有习题解析数据
    private String pid;
    /**
     * A string code, so compare it with equals("1") or equals("2") and not as an int.
     */
    private String types;           // 1 -- 选择  2 -- 发音
    /**
     * A string, so sorting by it without parsing compares text: "10" would sort before "2".
     */
    private String orders;
    /**
     * The returned list is the stored one, so changes made through the getter alter this item.
     */
    private ArrayList<String> realTxt;      //正确答案
    private ArrayList<WisdomAskbean> ask;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAnalyz() {
        return analyz;
    }

    public void setAnalyz(String analyz) {
        this.analyz = analyz;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getOrders() {
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public ArrayList<String> getRealTxt() {
        return realTxt;
    }

    public void setRealTxt(ArrayList<String> realTxt) {
        this.realTxt = realTxt;
    }

    public ArrayList<WisdomAskbean> getAsk() {
        return ask;
    }

    public void setAsk(ArrayList<WisdomAskbean> ask) {
        this.ask = ask;
    }
}

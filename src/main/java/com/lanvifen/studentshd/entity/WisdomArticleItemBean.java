/*
 * Serializable item with string id, order, parent id, type and analysis fields, plus two lists:
 * ask of WisdomAskbean and realTxt of strings. Java serialization of a bean succeeds only when
 * every WisdomAskbean in ask is itself serializable.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.studycenter.entity.WisdomAskbean;

import java.io.Serializable;
import java.util.ArrayList;

public class WisdomArticleItemBean implements Serializable {
    private String id;
    private String orders;
    private String pid;
    private String types;
    private String analyz;
    private ArrayList<WisdomAskbean> ask;
    private ArrayList<String> realTxt;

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

    /**
     * Setters keep the list passed in, not a copy, and getters return that same list, so changes
     * on either side show in the bean.
     */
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

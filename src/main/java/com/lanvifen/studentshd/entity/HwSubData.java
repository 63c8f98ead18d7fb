/*
 * Pairs an id with a list of HwFindSubmitBean answers; getId gives "" for a null id, and getAns
 * creates and keeps an empty list so callers can add answers to the returned list directly.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.studycenter.entity.HwFindSubmitBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HwSubData implements Serializable {

    private String id;

    private List<HwFindSubmitBean> ans;

    public String getId() {
        if (id == null)
            id = "";
        return id;
    }

    public List<HwFindSubmitBean> getAns() {
        if (ans == null)
            ans = new ArrayList<>();
        return ans;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAns(List<HwFindSubmitBean> ans) {
        this.ans = ans;
    }
}

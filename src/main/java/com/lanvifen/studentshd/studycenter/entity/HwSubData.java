/*
 * Pairs an id with a list of HwFindSubmitBean answers; getId turns null into "" and getAns creates
 * an empty list, both stored back into the fields, so getAns returns the held list and additions
 * to it stay on this object.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HwSubData implements Serializable {

    private String id;
    private List<HwFindSubmitBean> ans;

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public List<HwFindSubmitBean> getAns() {
        if (ans == null) {
            ans = new ArrayList<>();
        }
        return ans;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAns(List<HwFindSubmitBean> ans) {
        this.ans = ans;
    }
}

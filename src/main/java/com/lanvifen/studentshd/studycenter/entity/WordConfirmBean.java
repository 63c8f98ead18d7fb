/*
 * Groups TestBean entries from the ekwcollege package under a qtype and a unitId; all three fields
 * are read-only, the strings starting empty and the list as an empty ArrayList.
 */
package com.lanvifen.studentshd.studycenter.entity;

import com.lanvifen.studentshd.ekwcollege.entity.TestBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WordConfirmBean implements Serializable {
    private String qtype = "";
    private String unitId = "";
    private List<TestBean> list = new ArrayList<>();

    public String getQtype() {
        return qtype;
    }

    public String getUnitId() {
        return unitId;
    }

    public List<TestBean> getList() {
        return list;
    }
}

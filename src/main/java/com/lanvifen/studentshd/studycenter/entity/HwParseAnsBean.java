/*
 * Holds one stored answer record: several id strings, a times string and a list of HwSubData
 * answers. Every getter replaces a null field with "" or an empty list and writes it back, so
 * reads never return null. Setters store values unchanged, null included, and the next read
 * replaces a null.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HwParseAnsBean implements Serializable {


    private String id;
    private String users_uid;
    private String hw_id;
    private String hw_cnt_id;
    private String ans_data_id;
    private String times;
    private List<HwSubData> answers;

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public String getUsers_uid() {
        if (users_uid == null) {
            users_uid = "";
        }
        return users_uid;
    }

    public String getHw_id() {
        if (hw_id == null) {
            hw_id = "";
        }
        return hw_id;
    }

    public String getHw_cnt_id() {
        if (hw_cnt_id == null) {
            hw_cnt_id = "";
        }
        return hw_cnt_id;
    }

    public String getAns_data_id() {
        if (ans_data_id == null) {
            ans_data_id = "";
        }
        return ans_data_id;
    }

    public String getTimes() {
        if (times == null) {
            times = "";
        }
        return times;
    }

    /**
     * Because the new list is kept in the field, adding to the returned list changes this bean's
     * answers.
     */
    public List<HwSubData> getAnswers() {
        if (answers == null) {
            answers = new ArrayList<>();
        }
        return answers;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUsers_uid(String users_uid) {
        this.users_uid = users_uid;
    }

    public void setHw_id(String hw_id) {
        this.hw_id = hw_id;
    }

    public void setHw_cnt_id(String hw_cnt_id) {
        this.hw_cnt_id = hw_cnt_id;
    }

    public void setAns_data_id(String ans_data_id) {
        this.ans_data_id = ans_data_id;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public void setAnswers(List<HwSubData> answers) {
        this.answers = answers;
    }
}

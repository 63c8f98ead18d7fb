/*
 * Holds the summary fields of one homework entry as strings, each starting as "" except
 * submittimes, which starts as "0". Setters store values as given, except setSubmittimes, which
 * checks the value with Long.parseLong and stores "0" when it does not parse.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;

/**
 * 作业预览PC pad接口
 *
 */

public class HwBean  implements Serializable {

    private String id = "";
    private String users_uid = "";
    private String name = "";
    private String number_name = "";
    private String leave_msg = "";
    private String check = "";
    private String checktimes = "";
    private String submittimes = "0";
    private String batch = "";
    private String times = "";

    public String getId() {
        return id;
    }

    public String getUsers_uid() {
        return users_uid;
    }

    public String getName() {
        return name;
    }

    public String getNumber_name() {
        return number_name;
    }

    public String getLeave_msg() {
        return leave_msg;
    }

    public String getCheck() {
        return check;
    }

    public String getChecktimes() {
        return checktimes;
    }

    public String getSubmittimes() {
        return submittimes;
    }

    public String getBatch() {
        return batch;
    }

    public String getTimes() {
        return times;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setUsers_uid(String users_uid) {
        this.users_uid = users_uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber_name(String number_name) {
        this.number_name = number_name;
    }

    public void setLeave_msg(String leave_msg) {
        this.leave_msg = leave_msg;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public void setChecktimes(String checktimes) {
        this.checktimes = checktimes;
    }

    public void setSubmittimes(String submittimes) {
        this.submittimes = submittimes;
        // 非数字的提交次数按 "0" 处理
        try {
            // Used only as a check and the parsed number is discarded, so a valid value keeps its
            // original spelling; for example "007" stays "007".
            Long.parseLong(submittimes);
        } catch (NumberFormatException e) {
            this.submittimes = "0";
        }
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public void setTimes(String times) {
        this.times = times;
    }
}

/*
 * One homework entry shown in a class list, with text fields for id, name, number, message, check
 * state, submit state, batch and end time. Every field starts as "", except submittimes, which
 * starts as "0". The setters carry @NonNull, which is only a hint to tools and is not checked at
 * run time, so a null passed in is still stored. setSubmittimes is the only setter that checks its
 * input.
 */
package com.lanvifen.studentshd.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * Function: 考试班级列表
 */

public class HwBean implements Serializable {

    //    是	string	作业流水号
    private String id = "";

    //    是	string	随机字符
    private String users_uid = "";

    //    是	string	作业名称
    private String name = "";

    //	是	string	作业编号
    private String number_name = "";

    //	是	string	留言
    private String leave_msg = "";

    //	是	string	check
    private String check = "";

    //	是	string	是否检查 0:已检查 1:未检查
    private String checktimes = "";

    //	是	string	是否提交 0:未提交 1:已提交
    private String submittimes = "0";

    //	是	string	批次号,只有   submittis  为1时才存在
    private String batch = "";

    //	是	string	结束时间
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

    /**
     * A null argument is not rejected here, so getId would then return null even though the field
     * started as "".
     */
    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setUsers_uid(@NonNull String users_uid) {
        this.users_uid = users_uid;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    public void setNumber_name(@NonNull String number_name) {
        this.number_name = number_name;
    }

    public void setLeave_msg(@NonNull String leave_msg) {
        this.leave_msg = leave_msg;
    }

    public void setCheck(@NonNull String check) {
        this.check = check;
    }

    public void setChecktimes(@NonNull String checktimes) {
        this.checktimes = checktimes;//批阅（0-正常；1-浏览）
    }

    /**
     * The value is stored first and then tested with Long.parseLong. Digits such as "1", and also
     * "12" or "-3", are kept. Input such as "abc", "" or null makes parseLong throw
     * NumberFormatException, and the field is reset to "0", which the comment here defines as not
     * submitted.
     */
    public void setSubmittimes(@NonNull String submittimes) {
        this.submittimes = submittimes;// 是否提交 0未提交 1已提交
        try {
            Long.parseLong(submittimes);
        } catch (NumberFormatException e) {
            this.submittimes = "0";
        }

    }

    public void setBatch(@NonNull String batch) {
        this.batch = batch;
    }

    public void setTimes(@NonNull String times) {
        this.times = times;
    }

}

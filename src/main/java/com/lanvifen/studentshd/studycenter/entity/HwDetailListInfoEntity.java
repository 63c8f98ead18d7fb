/*
 * Holds the summary of one homework: id, title, total score, task counts, VIP count, book name,
 * the teacher's message, status, finish flag, teacher id, record id and target score. Every field
 * is text with a default, so a summary missing keys still reads back values. The total count
 * starts at "1" and the finished count at "0". The score starts at "0", the message at "无", the
 * status at "0" and finish at "n". Setters store whatever they get, null included, and no getter
 * brings the defaults back.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;

/**
 * 作业详情内info entity
 */
public class HwDetailListInfoEntity implements Serializable {
    private String hid = "";//作业 id
    private String title = "";//作业标题
    private String score = "0";//总得分
    /**
     * Defaults to "1" rather than "0", so a fresh summary gives 0 finished of 1 total and a ratio
     * built from them has a non-zero denominator.
     */
    private String cntTotal = "1";//总任务数
    private String finishCntNum = "0";//已完成任务数
    private String cntVipNum = "0";
    private String book_name = ""; //书本名称
    private String leave_msg = "无"; //留言内容
    private String status = "0";//作业状态
    /**
     * Uses the letter "n" as its default, while status uses "0", so each field is compared against
     * its own text form.
     */
    private String finish = "n";
    private String tea_id = "";
    private String record_id = "";
    /**
     * Unlike score, the target starts as empty text, which Integer.parseInt would reject with
     * NumberFormatException.
     */
    private String targetScore = ""; //目标分数

    public String getTargetScore() {
        return targetScore;
    }

    public void setTargetScore(String targetScore) {
        this.targetScore = targetScore;
    }

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCntTotal() {
        return cntTotal;
    }

    public void setCntTotal(String cntTotal) {
        this.cntTotal = cntTotal;
    }

    public String getFinishCntNum() {
        return finishCntNum;
    }

    public void setFinishCntNum(String finishCntNum) {
        this.finishCntNum = finishCntNum;
    }

    public String getCntVipNum() {
        return cntVipNum;
    }

    public void setCntVipNum(String cntVipNum) {
        this.cntVipNum = cntVipNum;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public String getLeave_msg() {
        return leave_msg;
    }

    public void setLeave_msg(String leave_msg) {
        this.leave_msg = leave_msg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public String getTea_id() {
        return tea_id;
    }

    public void setTea_id(String tea_id) {
        this.tea_id = tea_id;
    }

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }
}

/*
 * Describes one exam entry in a list: status, type and identifier strings, a remaining time, and
 * the modelists of ExamH5ModelEntity that hold the actual question parts. Most strings start as
 * "", so on a fresh object their getters return no null. getHtml and getModelists create their
 * defaults on first read and store them.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 考试列表的H5 list里面才是具体的题目部分
 *
 */

public class ExamH5Entity implements Serializable,Cloneable {

    private String status = "";//0 未开始 2已做完   1 正在做
    private String type = "";//考试类型
    private String content = "";//内容
    private int index;
    /**
     * Stored as a long with no unit conversion here; starts at 0.
     */
    private long left_time;//剩余时间
    private ArrayList<ExamH5ModelEntity> modelists;//每个子类型的json
    private String race_id = "";
    private String stage_id = "";
    private String test_id = "";
    private String pid = "";//pid是4部分考试,或者5部分考试 中的具体题型
    private String test_Type = "";// 4 4部分题考试（pid为空时走本条接口）  5 5部分 ，6 口语模考  7 科学模考 8 口语视频考(替代口语模考)  ，10 线子考试
    private String load_type = ""; //为"2"时表示 离网或离线
    private String user_start_time = ""; //点击进入考试的开始的时间
    /**
     * Starts true, unlike ExamAnswerEntity.all, which starts false.
     */
    private boolean all = true;

    /**
     * Defaults to 0.0f and is only passed through its accessors.
     */
    private float score_adjust;

    public float getScore_adjust() {
        return score_adjust;
    }

    public void setScore_adjust(float score_adjust) {
        this.score_adjust = score_adjust;
    }

    public String getLoad_type() {
        return load_type;
    }

    public void setLoad_type(String load_type) {
        this.load_type = load_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTest_id() {
        return test_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTest_Type() {
        return test_Type;
    }

    public void setTest_Type(String test_Type) {
        this.test_Type = test_Type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public String getRace_id() {
        return race_id;
    }

    public void setRace_id(String race_id) {
        this.race_id = race_id;
    }

    public String getStage_id() {
        return stage_id;
    }

    public void setStage_id(String stage_id) {
        this.stage_id = stage_id;
    }

    public long getLeft_time() {
        return left_time;
    }

    public void setLeft_time(long left_time) {
        this.left_time = left_time;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    private String html;

    public String getHtml() {
        if (html == null) {
            html = "";
        }
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }


    /**
     * The new list is stored, so additions made through the returned list persist. A clone made
     * after this call shares the same list, while a clone made before it creates its own list on
     * first read.
     */
    public ArrayList<ExamH5ModelEntity> getModelists() {
        if (modelists == null) {
            modelists = new ArrayList<>();
        }
        return modelists;
    }

    public void setModelists(ArrayList<ExamH5ModelEntity> modelists) {
        this.modelists = modelists;
    }

    /**
     * Object.clone copies every field into the new object, so reassigning a field on one copy does
     * not affect the other, but modelists still refers to the same list object. Cloneable is
     * implemented, so super.clone does not throw here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getUser_start_time() {
        return user_start_time;
    }

    public void setUser_start_time(String user_start_time) {
        this.user_start_time = user_start_time;
    }
}

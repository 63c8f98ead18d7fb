/*
 * Carries the state of a web-based exam page: the page html, a list of ExamH5ModelEntity items,
 * status, type and content, an upload-all flag, race, stage and test identifiers, a countdown, a
 * score adjustment and a user start time. The html and list getters fill in "" and an empty list
 * on first read, so they never return null. clone returns a shallow field-by-field copy, so a
 * clone shares its list object with the original.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.studycenter.entity.ExamH5ModelEntity;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;

public class ExamH5Entity implements Serializable, Cloneable {
    private String html;
    private ArrayList<ExamH5ModelEntity> modelists;
    private String status = "";// 状态
    private String type = "";// 类型
    private String content = "";// 地址
    /**
     * Defaults to true, the opposite of the default for ExamAnswerEntity's all flag.
     */
    private boolean all = true;//true表示上传全部 or 上传部分
    private int index;//词拼拼词用的
    private String race_id = "";
    private String stage_id = "";
    private long left_time; // 倒计时时间
    private String test_id = "";//检测试题id，专项练习id     --打开网页失败时候需要
    private String pid = ""; //检测试题pid ，专项练习pid    --打开网页失败时候需要
    private String test_Type = ""; //试卷类型，检测试题 专项练习   --打开网页失败时候需要
    private String load_type = ""; //打开页面类型     --打开网页失败时候需要, "EXAM",检测试题  "SPECIAL",专项练习
    /**
     * A float that defaults to 0.0f; this class applies no scaling and only stores what is set.
     */
    private float score_adjust; // 0 短句朗读效果调整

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

    public void setStatus(@NonNull String status) {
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

    public void setType(@NonNull String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(@NonNull String content) {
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

    /**
     * Replaces a null html with "" and stores it, so the field changes on first read and later
     * calls return the same empty string.
     */
    public String getHtml() {
        if (html == null)
            html = "";
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    /**
     * Creates and stores a new list when none is set, so items added to the returned list are kept
     * in this object.
     */
    public ArrayList<ExamH5ModelEntity> getModelists() {
        if (modelists == null)
            modelists = new ArrayList<>();
        return modelists;
    }

    /**
     * Stores the argument as given; if it is null, the next getModelists call replaces it with an
     * empty list again.
     */
    public void setModelists(ArrayList<ExamH5ModelEntity> modelists) {
        this.modelists = modelists;
    }

    /**
     * Object.clone copies fields without copying the objects they refer to, so changes to the
     * clone's modelists contents also show in the original. It does not throw, because the class
     * implements Cloneable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    private String user_start_time = "";

    public String getUser_start_time() {
        return user_start_time;
    }

    public void setUser_start_time(String user_start_time) {
        this.user_start_time = user_start_time;
    }
}

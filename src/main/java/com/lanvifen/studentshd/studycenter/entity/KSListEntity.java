/*
 * Models one row of a homework or self-study list, with review-mode fields (list type, model and
 * detail URLs, mode type), server fields such as ids, times, status codes, score and bookmark
 * flag, self-study object times, and local-only fields such as a cached system timestamp, progress
 * counts and the last finished model id. Almost every String field starts as "" or "0", so getters
 * return null only if a setter was given null. Several time getters turn "" into "0" on read and
 * store it back, and getScore reduces the score to either the literal "完成" or an integer string.
 */
package com.lanvifen.studentshd.studycenter.entity;

import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.usercenter.entity.SlefInfoEntity;

import java.io.Serializable;

/**
 * 作业列表或自学列表实体类
 */
public class KSListEntity implements Serializable {

    /**
     * UI flag with no initializer, so it starts false.
     */
    private boolean is_show_detail;

    public boolean isIs_show_detail() {
        return is_show_detail;
    }

    public void setIs_show_detail(boolean is_show_detail) {
        this.is_show_detail = is_show_detail;
    }

    public String getList_type() {
        return list_type;
    }

    public void setList_type(String list_type) {
        this.list_type = list_type;
    }

    /**
     * Starts as "2" rather than empty, so an entity never given a list type still carries that
     * value.
     */
    private String list_type = "2";//为2代表是复习

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    //复习模块模型地址
    private String url = "";

    public String getStart_url() {
        return start_url;
    }

    public void setStart_url(String start_url) {
        this.start_url = start_url;
    }

    //复习详情地址
    private String start_url = "";


    public String getMode_type() {
        return mode_type;
    }

    public void setMode_type(String mode_type) {
        this.mode_type = mode_type;
    }

    //情景 的times ,存 模式类型，1 口语，2 词汇 ，3书写
    private String mode_type = "1";

    /**
     * 以下为作业或自学列表数据
     */
    private String id = "";
    private String self_id = "";
    private String teacher_uid = "";
    private String student_uid = "";
    private String class_id = "";
    private String start_time = "";
    private String end_time = "";
    private String status = "";//作业状态 0未完成 1待完成 2已完成 3已批阅（3种进行中状态专为APP接口处理）
    private String status_time = "";//自学状态 2:待完成,3:完成中,1:已完成
    private String reback_reason = "";
    private String score = "";
    private String draft_id = "";
    private String use_time = "";
    private String is_focus = "";//书签状态。0代表未收藏，1代表已收藏
    private String self_status = "";//自学列表状态
    private String answer_id = "";
    private String mark = "";
    private String self_title = "";
    private String self_create_time = "";
    private String self_score = "";
    private String self_show_answer = "";
    private String teacher_name = "";
    private String left_time = "";
    /**
     * Starts as "0"; setSelf_status_time also maps "" to "0", so this field holds "" only if it is
     * never set that way and null only if null is passed in.
     */
    private String self_status_time = "0";


    /**
     * 一下为自学对象表
     */
    private String self_start_time = "0";
    private String self_end_time = "0";
    /**
     * A separate field from self_status_time despite the similar name; it has its own getter and
     * setter and none of the "" to "0" mapping.
     */
    private String self_stauts_time = "0";
    private String self_takeup_time = "0";

    public boolean isUndo() {
        return undo;
    }

    public void setUndo(boolean undo) {
        this.undo = undo;
    }

    /**
     * Starts true, unlike the other boolean flags here, which start false.
     */
    private boolean undo = true;

    public String getSelf_takeup_time() {
        return self_takeup_time;
    }

    public void setSelf_takeup_time(String self_takeup_time) {
        this.self_takeup_time = self_takeup_time;
    }

    public String getSelf_stauts_time() {
        return self_stauts_time;
    }

    public void setSelf_stauts_time(String self_stauts_time) {
        this.self_stauts_time = self_stauts_time;
    }

    public String getSelf_start_time() {
        return self_start_time;
    }

    public void setSelf_start_time(String self_start_time) {
        this.self_start_time = self_start_time;
    }

    public String getSelf_end_time() {
        return self_end_time;
    }

    public void setSelf_end_time(String self_end_time) {
        this.self_end_time = self_end_time;
    }

    public String getSelf_status_time() {
        return self_status_time;
    }

    public void setSelf_status_time(String self_status_time) {
        // Maps "" to "0", e.g. setSelf_status_time("") stores "0"; null is stored as null because
        // "".equals(null) is false.
        this.self_status_time = "".equals(self_status_time) ? "0" : self_status_time;
    }

    public String getSelf_title() {
        return self_title;
    }

    public void setSelf_title(String self_title) {
        this.self_title = self_title;
    }

    /**
     * Replaces "" with "0" on read and keeps it; null does not match and comes back as null.
     */
    public String getSelf_create_time() {
        if ("".equals(self_create_time)) {
            self_create_time = "0";
        }
        return self_create_time;
    }

    public void setSelf_create_time(String self_create_time) {
        this.self_create_time = self_create_time;
    }

    public String getSelf_score() {
        return self_score;
    }

    public void setSelf_score(String self_score) {
        this.self_score = self_score;
    }

    public String getSelf_show_answer() {
        return self_show_answer;
    }

    public void setSelf_show_answer(String self_show_answer) {
        this.self_show_answer = self_show_answer;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    /**
     * Same "" to "0" rule as getSelf_create_time, applied at read time rather than in the setter.
     */
    public String getLeft_time() {
        if ("".equals(left_time)) {
            left_time = "0";
        }
        return left_time;
    }

    public void setLeft_time(String left_time) {
        this.left_time = left_time;
    }

    /**
     * 本地field
     */
    private long sys_time;//作业列表的系统时间戳
    private SlefInfoEntity self_info;//自学对象
    private String last_model_id = "";//记录用户上一次完成的模型的id
    private int finish_num = 0;//本人这段时间完成
    private int total_num = 0;
    /**
     * Local flag, false by default.
     */
    private boolean is_new;
    private long left_start_time;//本地计时开始时间
    /**
     * No initializer, so getSub_time returns null until set.
     */
    private String sub_time;//最后一次提交时间

    /**
     * Treats 0 as not set and fills in the current time in whole seconds, with milliseconds
     * divided by 1000 and truncated, e.g. 5,500 ms becomes 5. That value is cached, so later reads
     * return the same moment rather than the live clock.
     */
    public long getSys_time() {
        if (sys_time == 0) {
            sys_time = System.currentTimeMillis() / 1000;
        }
        return sys_time;
    }

    public void setSys_time(long sys_time) {
        this.sys_time = sys_time;
    }

    public String getLast_model_id() {
        return last_model_id;
    }

    public void setLast_model_id(String last_model_id) {
        this.last_model_id = last_model_id;
    }

    public int getFinish_num() {
        return finish_num;
    }

    public void setFinish_num(int finish_num) {
        this.finish_num = finish_num;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public boolean is_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public long getLeft_start_time() {
        return left_start_time;
    }

    public void setLeft_start_time(long left_start_time) {
        this.left_start_time = left_start_time;
    }

    public String getSub_time() {
        return sub_time;
    }

    public void setSub_time(String sub_time) {
        this.sub_time = sub_time;
    }


    /**
     * No default; returns null until setSelf_info is called.
     */
    public SlefInfoEntity getSelf_info() {
        return self_info;
    }

    public void setSelf_info(SlefInfoEntity self_info) {
        this.self_info = self_info;
    }

    //所属专辑id和名称
    private String archiveName = "";
    private String archiveId = "";

    //获得专辑名称
    public String getArchiveName() {
        return archiveName;
    }

    public void setArchiveName(String archiveName) {
        this.archiveName = archiveName;
    }

    //获得专辑id
    public String getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }


    public String getId() {
        return id;
    }

    public String getTeacher_uid() {
        return teacher_uid;
    }

    public String getStudent_uid() {
        return student_uid;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus_time() {
        return status_time;
    }

    public String getReback_reason() {
        return reback_reason;
    }

    /**
     * Returns the literal "完成" unchanged; any other stored text, including the default "", goes
     * through DataUtils.convertToInt with fallback 0 and is turned back into text by
     * concatenation. The result is therefore either that marker or the decimal form of an int.
     */
    public String getScore() {
        if ("完成".equals(score)) {
            return "完成";
        } else {
            return "" + DataUtils.convertToInt((Object) score, 0);
        }
    }

    public String getDraft_id() {
        return draft_id;
    }

    public String getUse_time() {
        return use_time;
    }

    public String getIs_focus() {
        return is_focus;
    }

    public String getSelf_status() {
        return self_status;
    }

    public String getAnswer_id() {
        return answer_id;
    }

    public String getMark() {
        return mark;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSelf_id() {
        return self_id;
    }

    public void setSelf_id(String self_id) {
        this.self_id = self_id;
    }

    public void setTeacher_uid(String teacher_uid) {
        this.teacher_uid = teacher_uid;
    }

    public void setStudent_uid(String student_uid) {
        this.student_uid = student_uid;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    /**
     * The "" to "0" rule for start_time lives here, not in setStart_time, so the field holds ""
     * until the first read.
     */
    public String getStart_time() {
        if ("".equals(start_time)) {
            start_time = "0";
        }
        return start_time;
    }

    /**
     * Same read-time rule as getStart_time for end_time.
     */
    public String getEnd_time() {
        if ("".equals(end_time)) {
            end_time = "0";
        }
        return end_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatus_time(String status_time) {
        this.status_time = status_time;
    }

    public void setReback_reason(String reback_reason) {
        this.reback_reason = reback_reason;
    }

    /**
     * Stores the raw text; the normalisation happens only in getScore.
     */
    public void setScore(String score) {
        this.score = score;
    }

    public void setDraft_id(String draft_id) {
        this.draft_id = draft_id;
    }

    public void setUse_time(String use_time) {
        this.use_time = use_time;
    }

    public void setIs_focus(String is_focus) {
        this.is_focus = is_focus;
    }

    public void setSelf_status(String self_status) {
        this.self_status = self_status;
    }

    public void setAnswer_id(String answer_id) {
        this.answer_id = answer_id;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
}

/*
 * Holds one list entry as a flat set of string fields plus two int counters, two booleans, two
 * longs and a nested SlefInfoEntity, with getters and setters for each. Field initializers and the
 * constructor give every string except sub_time a non-null starting value: most are "", list_type
 * is "2", mode_type is "1" and the self_* time fields are "0". Several time getters turn an empty
 * string into "0" and write it back, and getSys_time stamps the current second on the first read
 * while the value is still zero, so some reads change state. getScore returns the literal "完成"
 * unchanged and passes every other value through DataUtils.toInt.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.usercenter.entity.SlefInfoEntity;

import androidx.annotation.NonNull;

import com.lanvifen.studentshd.global.utils.DataUtils;

import java.io.Serializable;

public class KSListEntity implements Serializable {
    private String id = "";
    /**
     * These start as "" rather than null, so their getters return a non-null string until a setter
     * stores something else. getStart_time and getEnd_time also turn that "" into "0" when read.
     */
    private String self_id = "", teacher_uid = "", student_uid = "", class_id = "";
    private String start_time = "", end_time = "", status = "", status_time = "";
    private String reback_reason = "", score = "", draft_id = "", use_time = "";
    private String is_focus = "", self_status = "", answer_id = "", mark = "";
    private String self_title = "", self_create_time = "";
    /**
     * Only left_time gets its value on this line. The other three get "" in the constructor, which
     * runs after all field initializers.
     */
    private String self_score, self_show_answer, teacher_name, left_time = "";
    /**
     * self_status_time and self_stauts_time are separate fields with separate accessors. Only
     * setSelf_status_time maps "" to "0", and setting one never changes the other.
     */
    private String self_status_time = "0", self_start_time = "0", self_end_time = "0", self_stauts_time = "0", self_takeup_time = "0";
    private boolean undo = true;
    private int finish_num, total_num;
    /**
     * Null until setSelf_info is called, because no getter here substitutes an empty object.
     */
    private SlefInfoEntity self_info;

    private boolean is_new;
    private long left_start_time;
    /**
     * Neither an initializer nor the constructor sets this field, so getSub_time returns null
     * until setSub_time runs.
     */
    private String sub_time;
    private String last_model_id;

    //时间同步
    private long sys_time;
    private String mode_type;
    private String url;
    private String start_url;
    private String list_type;
    private String archiveName = "";
    private String archiveId = "";

    public String getList_type() {
        return list_type;
    }

    public void setList_type(@NonNull String list_type) {
        this.list_type = list_type;
    }

    /**
     * Sets the fields that have no initializer. list_type "2" and mode_type "1" are the only
     * string defaults that are neither "" nor "0".
     */
    public KSListEntity() {
        list_type = "2";
        self_score = self_show_answer = teacher_name = "";
        mode_type = "1";
        url = start_url = last_model_id = "";
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(@NonNull String url) {
        this.url = url;
    }

    public String getStart_url() {
        return start_url;
    }

    public void setStart_url(@NonNull String start_url) {
        this.start_url = start_url;
    }


    public String getMode_type() {
        return mode_type;
    }

    public void setMode_type(@NonNull String mode_type) {
        this.mode_type = mode_type;
    }

    /**
     * Fills a zero sys_time with the current Unix time in whole seconds and keeps it, so a new
     * object reports the time of its first read, not of its creation. For example, 5,250 ms
     * becomes 5. A value given to setSys_time is returned as is unless it is 0, in which case the
     * next read overwrites it.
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

    public boolean isUndo() {
        return undo;
    }

    public void setUndo(boolean undo) {
        this.undo = undo;
    }

    public String getSelf_takeup_time() {
        return self_takeup_time;
    }

    public void setSelf_takeup_time(@NonNull String self_takeup_time) {
        this.self_takeup_time = self_takeup_time;
    }

    public String getSelf_stauts_time() {
        return self_stauts_time;
    }

    public void setSelf_stauts_time(@NonNull String self_stauts_time) {
        this.self_stauts_time = self_stauts_time;
    }

    public String getSelf_start_time() {
        return self_start_time;
    }

    public void setSelf_start_time(@NonNull String self_start_time) {
        this.self_start_time = self_start_time;
    }

    public String getSelf_end_time() {
        return self_end_time;
    }

    public void setSelf_end_time(@NonNull String self_end_time) {
        this.self_end_time = self_end_time;
    }

    public String getSelf_status_time() {
        return self_status_time;
    }

    /**
     * Stores "0" in place of "", so after a set this field never holds an empty string. Other
     * strings, including whitespace, are stored unchanged, and null is stored as null.
     */
    public void setSelf_status_time(@NonNull String self_status_time) {
        if ("".equals(self_status_time)) {
            self_status_time = "0";
        }
        this.self_status_time = self_status_time;
    }

    public String getSelf_title() {
        return self_title;
    }

    public void setSelf_title(@NonNull String self_title) {
        this.self_title = self_title;
    }

    public String getSelf_create_time() {
        // Replaces an empty value with "0" and writes it back, so after the first read the field
        // itself also holds "0". The setter accepts "" and leaves this mapping to the getter.
        if ("".equals(self_create_time)) {
            self_create_time = "0";
        }
        return self_create_time;
    }

    public void setSelf_create_time(@NonNull String self_create_time) {
        this.self_create_time = self_create_time;
    }

    public String getSelf_score() {
        return self_score;
    }

    public void setSelf_score(@NonNull String self_score) {
        this.self_score = self_score;
    }

    public String getSelf_show_answer() {
        return self_show_answer;
    }

    public void setSelf_show_answer(@NonNull String self_show_answer) {
        this.self_show_answer = self_show_answer;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(@NonNull String teacher_name) {
        this.teacher_name = teacher_name;
    }

    /**
     * Uses the same empty-to-"0" write-back as getSelf_create_time. The field starts as "", so the
     * first read on a new object returns "0".
     */
    public String getLeft_time() {
        if ("".equals(left_time)) {
            left_time = "0";
        }
        return left_time;
    }

    public void setLeft_time(@NonNull String left_time) {
        this.left_time = left_time;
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
     * Returns "完成" unchanged when score equals it exactly. Every other value, including the
     * initial "", goes to DataUtils.toInt with 0 as the second argument, and the int is returned
     * as a decimal string. The field itself is never rewritten here.
     */
    public String getScore() {
        if (("完成").equals(score))
            return "完成";
        return "" + DataUtils.toInt(score, 0);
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

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getSelf_id() {
        return self_id;
    }

    public void setSelf_id(@NonNull String self_id) {
        this.self_id = self_id;
    }

    public void setTeacher_uid(@NonNull String teacher_uid) {
        this.teacher_uid = teacher_uid;
    }

    public void setStudent_uid(@NonNull String student_uid) {
        this.student_uid = student_uid;
    }

    public void setClass_id(@NonNull String class_id) {
        this.class_id = class_id;
    }

    public void setStart_time(@NonNull String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(@NonNull String end_time) {
        this.end_time = end_time;
    }

    /**
     * Start and end times start as "" but read as "0" after this write-back, which matches the "0"
     * defaults of the self_* times.
     */
    public String getStart_time() {
        if ("".equals(start_time)) {
            start_time = "0";
        }
        return start_time;
    }

    public String getEnd_time() {
        if ("".equals(end_time)) {
            end_time = "0";
        }
        return end_time;
    }

    public void setStatus(@NonNull String status) {
        this.status = status;
    }

    public void setStatus_time(@NonNull String status_time) {
        this.status_time = status_time;
    }

    public void setReback_reason(@NonNull String reback_reason) {
        this.reback_reason = reback_reason;
    }

    public void setScore(@NonNull String score) {
        this.score = score;
    }

    public void setDraft_id(@NonNull String draft_id) {
        this.draft_id = draft_id;
    }

    public void setUse_time(@NonNull String use_time) {
        this.use_time = use_time;
    }

    public void setIs_focus(@NonNull String is_focus) {
        this.is_focus = is_focus;
    }

    public void setSelf_status(@NonNull String self_status) {
        this.self_status = self_status;
    }

    public void setAnswer_id(@NonNull String answer_id) {
        this.answer_id = answer_id;
    }

    public void setMark(@NonNull String mark) {
        this.mark = mark;
    }

    public SlefInfoEntity getSelf_info() {
        return self_info;
    }

    public void setSelf_info(SlefInfoEntity self_info) {
        this.self_info = self_info;
    }

    public String getArchiveName() {
        return archiveName;
    }

    public void setArchiveName(@NonNull String archiveName) {
        this.archiveName = archiveName;
    }

    public String getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(@NonNull String archiveId) {
        this.archiveId = archiveId;
    }
}

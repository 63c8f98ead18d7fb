/*
 * Holds one record's identifiers, times, scores and names plus a nested XlSelfInfoEntity, exposed
 * through getters and setters. Every String field starts as an empty string and both counters
 * start at 0, so a freshly built instance returns "" or 0 from each getter rather than null. The
 * nested self_info is created lazily on first read, so getSelf_info never returns null. Most
 * setters are marked NonNull, but that annotation is only a lint hint and no setter checks its
 * argument at runtime.
 */
package com.lanvifen.studentshd.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class XlListEntity implements Serializable {

    /**
     * The empty-string initializers run in the no-arg constructor, so code that builds instances
     * through that constructor gets "" for every field it does not set; a setter or reflective
     * write that stores null replaces the default.
     */
    private String id = "";
    private String self_id = "";
    private String book_id = "";
    private String teacher_uid = "";
    private String student_uid = "";
    private String status = "";
    private String creat_time = "";
    private String start_time = "";
    private String end_time = "";
    private String status_time = "";
    private String first_score = "";
    private String high_score = "";
    private String use_time = "";
    private String back_reason = "";
    private String comment = "";
    /**
     * stu_num and total_num are ints defaulting to 0, so an unset count cannot be told apart from
     * a real zero.
     */
    private int stu_num = 0;
    private int total_num = 0;
    private String book_name = "";
    /**
     * sort_time is the only String whose setter lacks NonNull; its default is still "".
     */
    private String sort_time = "";
    private String archiveName = "";
    private String archiveId = "";

    /**
     * Starts null; read it through getSelf_info, which fills it on demand.
     */
    private XlSelfInfoEntity self_info;


    /**
     * A public no-arg constructor; creating instances through it applies every field initializer
     * above.
     */
    public XlListEntity() {

    }

    public String getId() {
        return id;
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

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(@NonNull String book_id) {
        this.book_id = book_id;
    }

    public String getTeacher_uid() {
        return teacher_uid;
    }

    public void setTeacher_uid(@NonNull String teacher_uid) {
        this.teacher_uid = teacher_uid;
    }

    public String getStudent_uid() {
        return student_uid;
    }

    public void setStudent_uid(@NonNull String student_uid) {
        this.student_uid = student_uid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(@NonNull String status) {
        this.status = status;
    }

    public String getCreat_time() {
        return creat_time;
    }

    public void setCreat_time(@NonNull String creat_time) {
        this.creat_time = creat_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(@NonNull String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(@NonNull String end_time) {
        this.end_time = end_time;
    }

    public String getStatus_time() {
        return status_time;
    }

    public void setStatus_time(@NonNull String status_time) {
        this.status_time = status_time;
    }

    public String getFirst_score() {
        return first_score;
    }

    public void setFirst_score(@NonNull String first_score) {
        this.first_score = first_score;
    }

    public String getHigh_score() {
        return high_score;
    }

    public void setHigh_score(@NonNull String high_score) {
        this.high_score = high_score;
    }

    public String getUse_time() {
        return use_time;
    }

    public void setUse_time(@NonNull String use_time) {
        this.use_time = use_time;
    }

    public String getBack_reason() {
        return back_reason;
    }

    public void setBack_reason(@NonNull String back_reason) {
        this.back_reason = back_reason;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(@NonNull String comment) {
        this.comment = comment;
    }

    public int getStu_num() {
        return stu_num;
    }

    public void setStu_num(int stu_num) {
        this.stu_num = stu_num;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(@NonNull String book_name) {
        this.book_name = book_name;
    }

    public String getSort_time() {
        return sort_time;
    }

    public void setSort_time(String sort_time) {
        this.sort_time = sort_time;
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

    public XlSelfInfoEntity getSelf_info() {
        // Lazy creation: the first call with self_info null stores a new XlSelfInfoEntity, and
        // later calls return that same object, so edits made through the returned object persist
        // in this entity.
        if (self_info == null) {
            self_info = new XlSelfInfoEntity();
        }
        return self_info;
    }

    public void setSelf_info(@NonNull XlSelfInfoEntity self_info) {
        this.self_info = self_info;
    }

}

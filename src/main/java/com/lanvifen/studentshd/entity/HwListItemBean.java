/*
 * Represents one assignment in the homework list, carrying ids, timing and count fields, the
 * nested HwBean and the StudyBean for its marking result. Most String fields start as "" or "0",
 * and their setters are marked @NonNull, so callers are expected to keep them non-null; book_name
 * starts null. The counts finish_num and total_num are stored as text and parsed to int on read.
 * Two entries of this class are equal when their ids match, and hashCode uses the same id.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.studycenter.entity.StudyBean;

import androidx.annotation.NonNull;

import com.lanvifen.studentshd.global.utils.DataUtils;

import java.io.Serializable;

/**
 * 作业列表-data-list对象
 */
public class HwListItemBean implements Serializable {
    /**
     * All eight fields start as "", so an entry built without server data still returns empty
     * strings from their getters.
     */
    private String id = "", times = "", tea_id = "", stu_id = "", hw_id = "", group_id = "", return_times = "", return_reason = "";
    /**
     * These two start at "0" rather than "", unlike the id fields above.
     */
    private String publish_times = "0", submit_times = "0";
    private HwBean hw; //hw对象
    private String return_s = "0";//退回次数
    private boolean is_new; //是否最新的，即是否是第一页
    private String finish_times = "0"; //完成次数
    /**
     * book_name has no initializer, so getBook_name returns null until setBook_name is called.
     */
    private String book_name;
    private String finish_num = "0"; //已完成量
    private String total_num = "0"; //总完成量
    private String left_time = ""; //剩余时间
    private StudyBean study; //批改对象

    private String _submitTimes = ""; // 报告分析 底部显示需要的字段

    private String str_submit_times = "";

    /**
     * finish starts as "y"; it is separate from the finish field of HwMarkBean, which starts as
     * "n".
     */
    private String finish = "y";

    private String archiveName = "";
    private String archiveId = "";

    public HwListItemBean() {
        study = new StudyBean();
    }

    public String getArchiveName() {
        return archiveName;
    }

    public void setArchiveName(String archiveName) {
        this.archiveName = archiveName;
    }

    public String getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }

    public String getId() {
        return id;
    }

    public String getTimes() {
        return times;
    }

    public String getTea_id() {
        return tea_id;
    }

    public String getStu_id() {
        return stu_id;
    }

    public String getHw_id() {
        return hw_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getFinish() {
        return finish;
    }

    public String getReturn_times() {
        return return_times;
    }

    public String getReturn_reason() {
        return return_reason;
    }

    public String getPublish_times() {
        return publish_times;
    }

    public String getSubmit_times() {
        return submit_times;
    }

    public String getReturn_s() {
        return return_s;
    }

    public StudyBean getStudy() {
        return study;
    }

    public String get_submitTimes() {
        return _submitTimes;
    }

    public String getStr_submit_times() {
        return str_submit_times;
    }

    public HwBean getHw() {
        // When hw is null a new HwBean is returned but not stored, so each call gets a fresh
        // object and changes made to it are not kept; call setHw to keep one.
        return hw == null ? new HwBean() : hw;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setTimes(@NonNull String times) {
        this.times = times;
    }

    public void setTea_id(@NonNull String tea_id) {
        this.tea_id = tea_id;
    }

    public void setStu_id(@NonNull String stu_id) {
        this.stu_id = stu_id;
    }

    public void setHw_id(@NonNull String hw_id) {
        this.hw_id = hw_id;
    }

    public void setGroup_id(@NonNull String group_id) {
        this.group_id = group_id;
    }

    public void setFinish(@NonNull String finish) {
        this.finish = finish;
    }

    public void setReturn_times(@NonNull String return_times) {
        this.return_times = return_times;
    }

    public void setReturn_reason(@NonNull String return_reason) {
        this.return_reason = return_reason;
    }

    public void setPublish_times(@NonNull String publish_times) {
        this.publish_times = publish_times;
    }

    public void setSubmit_times(@NonNull String submit_times) {
        this.submit_times = submit_times;
    }

    public void set_submitTimes(@NonNull String _submitTimes) {
        this._submitTimes = _submitTimes;
    }

    public void setStr_submit_times(@NonNull String str_submit_times) {
        this.str_submit_times = str_submit_times;
    }

    public void setHw(@NonNull HwBean hw) {
        this.hw = hw;
    }

    public void setReturn_s(@NonNull String return_s) {
        this.return_s = return_s;
    }

    public void setStudy(@NonNull StudyBean study) {
        this.study = study;
    }

    public int getFinish_num() {
        // 0 is the fallback passed to DataUtils.toInt, and the default "0" also reads as 0.
        // Example: after setFinish_num("5") this returns 5.
        return DataUtils.toInt(finish_num, 0);
    }

    public void setFinish_num(@NonNull String finish_num) {
        this.finish_num = finish_num;
    }

    public int getTotal_num() {
        // Parsed the same way as finish_num, with 0 as the fallback and "0" as the starting text.
        return DataUtils.toInt(total_num, 0);
    }

    public void setTotal_num(@NonNull String total_num) {
        this.total_num = total_num;
    }

    public String getLeft_time() {
        return left_time;
    }

    public void setLeft_time(@NonNull String left_time) {
        this.left_time = left_time;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(@NonNull String book_name) {
        this.book_name = book_name;
    }

    public boolean is_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public String getFinish_times() {
        return finish_times;
    }

    public void setFinish_times(@NonNull String finish_times) {
        this.finish_times = finish_times;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        HwListItemBean entity = (HwListItemBean) obj;
        // Equality rests on id only, so two entries with the same id but a different hw or
        // different counts are equal; id starts as "" and setId is marked @NonNull, which this
        // comparison depends on.
        if (id.equals((entity.id))) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same id used by equals; entries never given an id all share the hash of "".
        return this.id.hashCode();
    }

}

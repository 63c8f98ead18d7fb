/*
 * Carries one homework assignment row for a student list: identifiers, return and submit details,
 * progress counts, the nested HwBean and StudyBean, and archive fields. Most strings start
 * non-null, and setters store values unchanged. Progress counts are kept as text and parsed to int
 * on read. Equality and hashing use id alone, so list operations such as contains or remove match
 * rows by id.
 */
package com.lanvifen.studentshd.studycenter.entity;

import com.lanvifen.studentshd.global.utils.DataUtils;

import java.io.Serializable;

/**
 * 作业列表item属性
 */
public class HwListItemBean implements Serializable {

    private String id = "";
    private String times = "";
    private String tea_id = "";
    private String stu_id = "";
    private String hw_id = "";
    private String group_id = "";
    /**
     * return_s and the publish, submit and finish counters default to "0" and finish to "y", so a
     * bean that is never populated reports those values.
     */
    private String return_s = "0";
    /**
     * Unlike its neighbours, book_name has no initializer and stays null until set.
     */
    private String book_name;
    private boolean is_new;
    private String finish = "y";
    private String return_times = "";
    private String return_reason = "";
    private String publish_times = "0";
    private String submit_times = "0";
    private String finish_times = "0";
    private String finish_num = "0";//完成题数
    private String total_num = "0";//总题数
    private String left_time = "";
    private String _submitTimes = "";
    private String str_submit_times = "";
    private HwBean hw;
    /**
     * Created eagerly, so getStudy returns non-null until setStudy is called with null; the getter
     * does no lazy replacement.
     */
    private StudyBean study = new StudyBean();
    private String archiveName ="";
    private String archiveId ="";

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
        // A null hw is not stored back, so each call returns a new empty HwBean and changes made
        // to it are not kept; call setHw to attach a bean that persists.
        return hw == null ? new HwBean() : hw;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public void setTea_id(String tea_id) {
        this.tea_id = tea_id;
    }

    public void setStu_id(String stu_id) {
        this.stu_id = stu_id;
    }

    public void setHw_id(String hw_id) {
        this.hw_id = hw_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public void setReturn_times(String return_times) {
        this.return_times = return_times;
    }

    public void setReturn_reason(String return_reason) {
        this.return_reason = return_reason;
    }

    public void setPublish_times(String publish_times) {
        this.publish_times = publish_times;
    }

    public void setSubmit_times(String submit_times) {
        this.submit_times = submit_times;
    }

    public void set_submitTimes(String _submitTimes) {
        this._submitTimes = _submitTimes;
    }

    public void setStr_submit_times(String str_submit_times) {
        this.str_submit_times = str_submit_times;
    }

    public void setHw(HwBean hw) {
        this.hw = hw;
    }

    public void setReturn_s(String return_s) {
        this.return_s = return_s;
    }

    public void setStudy(StudyBean study) {
        this.study = study;
    }

    /**
     * Parses finish_num with 0 passed to DataUtils.convertToInt as the second argument; the setter
     * stores text as given, including null.
     */
    public int getFinish_num() {
        return DataUtils.convertToInt((Object) finish_num, 0);
    }

    public void setFinish_num(String finish_num) {
        this.finish_num = finish_num;
    }

    /**
     * Converted the same way as getFinish_num, so the pair "3" and "10" reads back as 3 and 10.
     */
    public int getTotal_num() {
        return DataUtils.convertToInt((Object) total_num, 0);
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public String getLeft_time() {
        return left_time;
    }

    public void setLeft_time(String left_time) {
        this.left_time = left_time;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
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

    public void setFinish_times(String finish_times) {
        this.finish_times = finish_times;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        HwListItemBean that = (HwListItemBean) o;
        // Compares id alone and ignores every other field, so two rows with the same id match even
        // when their progress differs.
        return id.equals(that.id);
    }

    @Override
    public int hashCode() {
        // Uses id's hash to agree with equals, so id must not change while the bean is in a
        // HashSet or is used as a HashMap key.
        return id.hashCode();
    }
}

/*
 * Serializable notice record holding sender, title, content, creation time, read flag and logo as
 * strings, all starting as "". notice_files is kept as a raw JSON string and decoded on each call
 * to getNotice_files. The decoded list is not stored back.
 */
package com.lanvifen.studentshd.usercenter.entity;

import androidx.annotation.NonNull;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.global.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NoticeBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after field changes that Java
     * serialization treats as compatible, where a computed id would otherwise change with the
     * class.
     */
    private static final long serialVersionUID = 1L;

    private String id, from_uid, from_name;
    private String notice_title, notice_content;
    private String create_time, notice_files;
    private String is_read, from_logo;

    public NoticeBean() {
        id = from_uid = from_name = "";
        notice_title = notice_content = "";
        create_time = notice_files = "";
        is_read = from_logo = "";
    }

    /**
     * is_read is held as a string, and nothing here turns it into a boolean.
     */
    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(@NonNull String is_read) {
        this.is_read = is_read;
    }

    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(@NonNull String from_uid) {
        this.from_uid = from_uid;
    }

    public String getFrom_name() {
        return from_name;
    }

    public void setFrom_name(@NonNull String from_name) {
        this.from_name = from_name;
    }

    public String getNotice_title() {
        return notice_title;
    }

    public void setNotice_title(@NonNull String notice_title) {
        this.notice_title = notice_title;
    }

    public String getNotice_content() {
        return notice_content;
    }

    public void setNotice_content(@NonNull String notice_content) {
        this.notice_content = notice_content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(@NonNull String create_time) {
        this.create_time = create_time;
    }

    public List<String> getNotice_files() {
        // The empty list is the fallback. If JsonBuilder.toObjectArray throws, the exception is
        // caught and this list is returned.
        List<String> list = new ArrayList<>();
        try {
            list = JsonBuilder.toObjectArray(notice_files, String.class);
        } catch (Exception e) {
            // Only the exception's toString text is logged under "noticefiles", and unlike
            // NoticeInfoDataBean.getNotice_files no stack trace is printed.
            LogUtils.e("noticefiles", "解析异常" + e.toString());
        }
        return list;
    }

    public void setNotice_files(@NonNull String notice_files) {
        this.notice_files = notice_files;
    }

    public String getFrom_logo() {
        return from_logo;
    }

    public void setFrom_logo(@NonNull String from_logo) {
        this.from_logo = from_logo;
    }
}

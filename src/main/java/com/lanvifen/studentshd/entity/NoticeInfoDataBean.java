/*
 * Holds a notice's sender, recipients, title, content, creation time, is_del and ext as strings,
 * all starting as "". notice_files is kept as a raw JSON string, and getNotice_files parses it on
 * every call through JsonBuilder.toObjectArray without storing the result back. Parse failures are
 * printed, logged and turned into an empty list. pic_files is a separate list of NoticeFilesBean
 * that getPic_files creates empty on demand.
 */
package com.lanvifen.studentshd.entity;

import androidx.annotation.NonNull;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.global.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NoticeInfoDataBean implements Serializable {
    private String id, from_uid, from_name;
    private String to_uids, notice_title;
    private String notice_content, notice_files;
    private String create_time, is_del, ext;
    private List<NoticeFilesBean> pic_files;

    public NoticeInfoDataBean() {
        id = from_uid = from_name = "";
        to_uids = notice_title = notice_content = "";
        notice_files = create_time = is_del = ext = "";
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

    public String getTo_uids() {
        return to_uids;
    }

    public void setTo_uids(@NonNull String to_uids) {
        this.to_uids = to_uids;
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

    public List<String> getNotice_files() {
        // Starts as an empty list so that a failed parse still returns a non-null list. The
        // assignment below replaces it only when toObjectArray returns without throwing.
        List<String> list = new ArrayList<>();
        try {
            list = JsonBuilder.toObjectArray(notice_files, String.class);
        } catch (Exception e) {
            // The failure is printed to standard error and is also logged under the tag
            // "noticefiles".
            e.printStackTrace();
            LogUtils.e("noticefiles", "解析异常" + e.toString());
        }
        return list;
    }

    public void setNotice_files(@NonNull String notice_files) {
        this.notice_files = notice_files;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(@NonNull String create_time) {
        this.create_time = create_time;
    }

    public String getIs_del() {
        return is_del;
    }

    public void setIs_del(@NonNull String is_del) {
        this.is_del = is_del;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(@NonNull String ext) {
        this.ext = ext;
    }

    public List<NoticeFilesBean> getPic_files() {
        // Replaces a null list with a new empty ArrayList and keeps it, so items added to the
        // returned list stay in the object. After setPic_files(null), the next read creates a
        // fresh empty list.
        if (pic_files == null) {
            pic_files = new ArrayList<>();
        }
        return pic_files;
    }

    public void setPic_files(List<NoticeFilesBean> pic_files) {
        this.pic_files = pic_files;
    }
}

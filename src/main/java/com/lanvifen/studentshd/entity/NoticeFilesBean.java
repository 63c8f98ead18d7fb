/*
 * Holds ten string fields for one file entry, covering name, path, extension, type, raw and
 * formatted size, creator, creation time and is_del. The constructor sets each field to "", so a
 * new object never yields null from a getter. The setters store their arguments unchanged, and no
 * method converts or checks the values.
 */
package com.lanvifen.studentshd.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class NoticeFilesBean implements Serializable {
    private String id;
    private String file_name;
    private String file_path;
    private String ext_name;
    private String file_type;
    private String file_size;
    private String create_uid;
    private String create_time;
    private String is_del;
    private String format_size;

    /**
     * Three chained assignments cover all ten fields, and a field added later without being listed
     * here would start as null.
     */
    public NoticeFilesBean() {
        id = file_name = file_path = ext_name = "";
        file_type = file_size = create_uid = "";
        create_time = is_del = format_size = "";
    }

    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(@NonNull String file_name) {
        this.file_name = file_name;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(@NonNull String file_path) {
        this.file_path = file_path;
    }

    public String getExt_name() {
        return ext_name;
    }

    public void setExt_name(@NonNull String ext_name) {
        this.ext_name = ext_name;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(@NonNull String file_type) {
        this.file_type = file_type;
    }

    /**
     * file_size and format_size are independent, so setting one does not recompute the other.
     */
    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(@NonNull String file_size) {
        this.file_size = file_size;
    }

    public String getCreate_uid() {
        return create_uid;
    }

    public void setCreate_uid(@NonNull String create_uid) {
        this.create_uid = create_uid;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(@NonNull String create_time) {
        this.create_time = create_time;
    }

    /**
     * is_del is held as a string, and nothing in this class interprets it as a flag.
     */
    public String getIs_del() {
        return is_del;
    }

    public void setIs_del(@NonNull String is_del) {
        this.is_del = is_del;
    }

    public String getFormat_size() {
        return format_size;
    }

    public void setFormat_size(String format_size) {
        this.format_size = format_size;
    }
}

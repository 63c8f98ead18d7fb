/*
 * Serializable message record with an id, plain text, HTML text and a time, all starting as empty
 * strings. getTime does not return the stored time as is but normalizes it.
 */
package com.lanvifen.studentshd.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class UserMsgDataBean implements Serializable{
    private String id = "";
    private String data = "";
    private String time = "";
    private String data_html = "";

    public String getId() {
        return id;
    }

    public String getData_html() {
        return data_html;
    }

    public void setData_html(@NonNull String data_html) {
        this.data_html = data_html;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(@NonNull String data) {
        this.data = data;
    }

    public String getTime() {
        // Long.parseLong and String.valueOf rebuild the text, so "012" comes back as "12". An
        // empty, blank or non-numeric time such as "abc" comes back as "0".
        long value = 0;
        try {
            value = Long.parseLong(time);
        } catch (Exception ignored) {
        }
        return String.valueOf(value);
    }

    public void setTime(@NonNull String time) {
        this.time = time;
    }
}

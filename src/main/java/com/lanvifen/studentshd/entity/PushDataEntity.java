/*
 * Holds the fields of a push message: a string map, a target activity name, and ids, type, jump,
 * url and title strings that start as "". Instances come from analyPushEntityJson, and the public
 * fields can be read directly as well as through the getters.
 */
package com.lanvifen.studentshd.entity;

import androidx.annotation.NonNull;

import com.lanvifen.ekwplugins.utils.JsonBuilder;

import java.util.Map;

public class PushDataEntity {
    /**
     * data and android_act_name have no default and stay null when never assigned, unlike the
     * other fields.
     */
    public Map<String, String> data;
    public String android_act_name;
    public String goto_id = "";
    public String act_type = "";
    public String push_type = "";
    public String jump = "";
    public String url = "";
    public String msgid = "";
    public String rid = "";
    public String sid = "";
    public String title = "";

    public String getGoto_id() {
        return goto_id;
    }

    public void setGoto_id(@NonNull String goto_id) {
        this.goto_id = goto_id;
    }

    public String getAct_type() {
        return act_type;
    }

    public void setAct_type(@NonNull String act_type) {
        this.act_type = act_type;
    }

    public String getPush_type() {
        return push_type;
    }

    public void setPush_type(@NonNull String push_type) {
        this.push_type = push_type;
    }

    public String getJump() {
        return jump;
    }

    public void setJump(@NonNull String jump) {
        this.jump = jump;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(@NonNull String url) {
        this.url = url;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(@NonNull String msgid) {
        this.msgid = msgid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(@NonNull String rid) {
        this.rid = rid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(@NonNull String sid) {
        this.sid = sid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(@NonNull String title) {
        this.title = title;
    }

    /**
     * Parses with JsonBuilder.toObject and turns any exception into null, so callers must check
     * the result for null rather than catch, and cannot tell one failure from another.
     */
    public static PushDataEntity analyPushEntityJson(String jsonStr) {
        try {
            return JsonBuilder.toObject(jsonStr, PushDataEntity.class);
        } catch (Exception e) {
            return null;
        }
    }
}

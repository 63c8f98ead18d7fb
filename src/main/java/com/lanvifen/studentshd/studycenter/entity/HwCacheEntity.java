/*
 * Holds one cached homework submission as a serializable record: homework identifiers and type,
 * the question-bank type, a recording file name, the submitted result as JSON text, a class name,
 * a return value and two long timestamps. There is no logic beyond plain getters and setters, so
 * every field keeps whatever was last set, null included. String fields start as empty text,
 * except return_s, which starts as "0".
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;

public class HwCacheEntity implements Serializable {
    private String id = "";
    private String h_id = "";
    private String hid = "";//作业 id
    private String hw_type = "";//作业类型
    private String biz = "";//题库类型
    private String record_path_name = "";//录音文件名称
    private String json = "";//json 提交结果
    private String class_name = "";
    /**
     * Starts at "0" rather than empty text, so an entity whose return value was never set reads
     * back "0".
     */
    private String return_s = "0";
    /**
     * Both long times start at 0 until their setters run, so a reader cannot tell an unset time
     * from one set to 0 on purpose.
     */
    private long auto_sub_time;//自动提交的时间
    private long cache_sys_time;//缓存时的系统时间

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getH_id() {
        return h_id;
    }

    public void setH_id(String h_id) {
        this.h_id = h_id;
    }

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getHw_type() {
        return hw_type;
    }

    public void setHw_type(String hw_type) {
        this.hw_type = hw_type;
    }

    public String getBiz() {
        return biz;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public long getAuto_sub_time() {
        return auto_sub_time;
    }

    public void setAuto_sub_time(long auto_sub_time) {
        this.auto_sub_time = auto_sub_time;
    }

    public String getRecord_path_name() {
        return record_path_name;
    }

    public void setRecord_path_name(String record_path_name) {
        this.record_path_name = record_path_name;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getReturn_s() {
        return return_s;
    }

    public void setReturn_s(String return_s) {
        this.return_s = return_s;
    }

    public long getCache_sys_time() {
        return cache_sys_time;
    }

    public void setCache_sys_time(long cache_sys_time) {
        this.cache_sys_time = cache_sys_time;
    }
}

/*
 * Plain holder for a cached answer to a listening-speaking homework item. It keeps the ids of the
 * homework and of the question inside it, the module type and biz, the path of the recording, the
 * answer as JSON text, a class_name used for loading, a return_s mode and two long timestamps. The
 * String fields start as "" (return_s as "0") and the longs as 0. The setters store whatever they
 * receive, null included, without checking it.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;

/**
 * Function: 听说作答缓存
 */

public class HwCacheEntity implements Serializable {
    private String id = "";
    private String h_id = "";      //作业id
    private String hid = "";       //作业中题目id
    private String hw_type = "";   //作业模块类型
    private String biz = "";       //作答biz
    /**
     * Starts at 0 until set; this class does not fix the time unit.
     */
    private long auto_sub_time;    //自动上传时间
    private String record_path_name = "";//录音路径
    /**
     * The answer is kept as raw JSON text; building and parsing it is left to callers.
     */
    private String json = "";      //回答
    private String class_name = ""; // 加载用
    private String return_s = "0";        // 返回方式
    /**
     * Also starts at 0; it is independent of auto_sub_time, and nothing here keeps the two
     * consistent.
     */
    private long cache_sys_time;//本地存储系统时间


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

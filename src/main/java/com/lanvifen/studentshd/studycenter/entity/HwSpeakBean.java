package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Speaking task: title, its question list, and module and group names, plus the same resume fields
 * as HwReadEntity. cache_num and cache_cur_status start at 1, cache_index and cache_time at 0.
 */
public class HwSpeakBean implements Serializable {
    private String title;//题目题干
    private HwSpeakListBean list;//题目具体数据
    private String model_name;//模块名称
    private String group_name;//分组名称
    private int cache_num = 1;
    private int cache_index;//当前共读索引值
    private int cache_time;//当前共读时长
    private int cache_cur_status = 1;//当前共读时的故事状态
    /**
     * Empty map by default. The getter returns this instance, so additions by callers persist;
     * after setUploadResult(null) the getter returns null.
     */
    private Map<String, String> uploadResult = new HashMap<>();

    /**
     * 获取cache_num成员变量
     *
     * @return 成员变量
     */
    public int getCache_num() {
        return cache_num;
    }

    /**
     * 设置cache_num成员变量值
     *
     * @param cache_num 成员变量值
     */
    public void setCache_num(int cache_num) {
        this.cache_num = cache_num;
    }

    /**
     * 获取cache_index成员变量
     *
     * @return 成员变量
     */
    public int getCache_index() {
        return cache_index;
    }

    /**
     * 设置cache_index成员变量值
     *
     * @param cache_index 成员变量值
     */
    public void setCache_index(int cache_index) {
        this.cache_index = cache_index;
    }

    /**
     * 获取cache_time成员变量
     *
     * @return 成员变量
     */
    public int getCache_time() {
        return cache_time;
    }

    /**
     * 设置cache_time成员变量值
     *
     * @param cache_time 成员变量值
     */
    public void setCache_time(int cache_time) {
        this.cache_time = cache_time;
    }

    /**
     * 获取cache_cur_status成员变量
     *
     * @return 成员变量
     */
    public int getCache_cur_status() {
        return cache_cur_status;
    }

    /**
     * 设置cache_cur_status成员变量值
     *
     * @param cache_cur_status 成员变量值
     */
    public void setCache_cur_status(int cache_cur_status) {
        this.cache_cur_status = cache_cur_status;
    }

    /**
     * 获取uploadResult成员变量
     *
     * @return 成员变量
     */
    public Map<String, String> getUploadResult() {
        return uploadResult;
    }

    /**
     * 设置uploadResult成员变量值
     *
     * @param uploadResult 成员变量值
     */
    public void setUploadResult(Map<String, String> uploadResult) {
        this.uploadResult = uploadResult;
    }

    /**
     * 获取title成员变量
     *
     * @return 成员变量
     */
    public String getTitle() {
        if (title == null) {
            title = "";
        }
        return title;
    }

    /**
     * 设置title成员变量值
     *
     * @param title 成员变量值
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取list成员变量
     *
     * @return 成员变量
     */
    public HwSpeakListBean getList() {
        // A missing list is replaced by a new empty HwSpeakListBean and kept. Its getters never
        // return null, so getList().getTitle() and getList().getQuestion() can be chained without
        // null checks.
        if (list == null) {
            list = new HwSpeakListBean();
        }
        return list;
    }

    /**
     * 设置list成员变量值
     *
     * @param list 成员变量值
     */
    public void setList(HwSpeakListBean list) {
        this.list = list;
    }

    /**
     * 获取model_name成员变量
     *
     * @return 成员变量
     */
    public String getModel_name() {
        if (model_name == null) {
            model_name = "";
        }
        return model_name;
    }

    /**
     * 设置model_name成员变量值
     *
     * @param model_name 成员变量值
     */
    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    /**
     * 获取group_name成员变量
     *
     * @return 成员变量
     */
    public String getGroup_name() {
        if (group_name == null) {
            group_name = "";
        }
        return group_name;
    }

    /**
     * 设置group_name成员变量值
     *
     * @param group_name 成员变量值
     */
    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }
}

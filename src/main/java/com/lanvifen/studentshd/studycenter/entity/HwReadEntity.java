package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable data holder for one reading task: its sentences, roles and main audio, plus resume
 * state in the cache_ fields. Each String getter replaces null with "" and stores it, so after the
 * first read the field itself is no longer null.
 */
public class HwReadEntity implements Serializable {
    private ArrayList<HwReadSentenceBean> sentence;//句子
    private String roles;//音频A或者B
    private String id;
    private String title;
    private String audio;//主音频地址
    /**
     * Starts as an empty map. The getter returns this same instance, so entries callers put into
     * it stay on the entity. After setUploadResult(null) the getter returns null.
     */
    private Map<String, String> uploadResult = new HashMap<>();
    /**
     * Defaults to 1, not 0, on a new instance.
     */
    private int cache_num = 1;

    /**
     * 获取sentence成员变量
     *
     * @return 成员变量
     */
    public ArrayList<HwReadSentenceBean> getSentence() {
        if (sentence == null || "".equals(sentence)) {
            sentence = new ArrayList<>();
        }
        // Returns the live list, so sentences callers add or remove change this entity.
        return sentence;
    }

    /**
     * 设置sentence成员变量值
     *
     * @param sentence 成员变量值
     */
    public void setSentence(ArrayList<HwReadSentenceBean> sentence) {
        this.sentence = sentence;
    }

    /**
     * 获取roles成员变量
     *
     * @return 成员变量
     */
    public String getRoles() {
        if (roles == null) {
            roles = "";
        }
        return roles;
    }

    /**
     * 设置roles成员变量值
     *
     * @param roles 成员变量值
     */
    public void setRoles(String roles) {
        this.roles = roles;
    }

    /**
     * 获取id成员变量
     *
     * @return 成员变量
     */
    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    /**
     * 设置id成员变量值
     *
     * @param id 成员变量值
     */
    public void setId(String id) {
        this.id = id;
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
     * 获取audio成员变量
     *
     * @return 成员变量
     */
    public String getAudio() {
        if (audio == null) {
            audio = "";
        }
        return audio;
    }

    /**
     * 设置audio成员变量值
     *
     * @param audio 成员变量值
     */
    public void setAudio(String audio) {
        this.audio = audio;
    }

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
     * Declared after the methods, but Java still initializes these with the other fields before
     * the constructor body runs.
     */
    private int cache_index;//当前共读索引值
    private int cache_time;//当前共读时长
    /**
     * Defaults to 1 like cache_num; cache_index and cache_time start at 0.
     */
    private int cache_cur_status = 1;//当前共读时的故事状态
    /**
     * These two have getters and no setters, so through the shown API every instance reports "0".
     */
    private String stress_num = "0"; // 重音恒为0
    private String tone_num = "0"; // 声调恒为0

    /**
     * 获取stress_num成员变量
     *
     * @return 成员变量
     */
    public String getStress_num() {
        return stress_num;
    }

    /**
     * 获取tone_num成员变量
     *
     * @return 成员变量
     */
    public String getTone_num() {
        return tone_num;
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
}

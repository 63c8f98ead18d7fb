/*
 * Holds one key-sentence exercise: stem text, audio and id, a list of TargetSentenceListBean
 * entries, and a string map of upload results. cache_ fields keep a resume point made of a stem
 * index, a time, a status and a self-read flag. The getters for stem, audio, id and list swap a
 * null for an empty value and keep it, so they never return null.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 重难点精讲句子Bean
 */

public class TargetSentenceBean implements Serializable {

    private String stem;
    private String audio;
    private String id;
    private List<TargetSentenceListBean> list;
    /**
     * Starts as an empty HashMap and is shared by reference, so callers fill it through
     * getUploadResult. setUploadResult accepts any value, and passing null makes the getter return
     * null.
     */
    private Map<String, String> uploadResult = new HashMap<>();

    public Map<String, String> getUploadResult() {
        return uploadResult;
    }

    public void setUploadResult(Map<String, String> uploadResult) {
        this.uploadResult = uploadResult;
    }

    /**
     * These primitive cache fields default to false and 0, so an instance that was never given a
     * cache reads as index 0, time 0 and status 0.
     */
    private boolean cache_isSelfRead;
    private int cache_cur_stem_index;
    private int cache_time;
    private int cache_cur_status;// 上一次的停留状态

    public boolean isCache_isSelfRead() {
        return cache_isSelfRead;
    }

    public void setCache_isSelfRead(boolean cache_isSelfRead) {
        this.cache_isSelfRead = cache_isSelfRead;
    }

    public int getCache_cur_stem_index() {
        return cache_cur_stem_index;
    }

    public void setCache_cur_stem_index(int cache_cur_stem_index) {
        this.cache_cur_stem_index = cache_cur_stem_index;
    }

    public int getCache_time() {
        return cache_time;
    }

    public void setCache_time(int cache_time) {
        this.cache_time = cache_time;
    }

    public int getCache_cur_status() {
        return cache_cur_status;
    }

    public void setCache_cur_status(int cache_cur_status) {
        this.cache_cur_status = cache_cur_status;
    }

    public List<TargetSentenceListBean> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void setList(List<TargetSentenceListBean> list) {
        this.list = list;
    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public String getStem() {
        if (stem == null) {
            stem = "";
        }
        return stem;
    }

    public String getAudio() {
        if (audio == null) {
            audio = "";
        }
        return audio;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }


    public void setAudio(String audio) {
        this.audio = audio;
    }
}

/*
 * Holds a target sentence: an id, stem text, audio and a list of TargetSentenceListBean items,
 * plus four cache_ fields that are plain values with no logic of their own. The getters for id,
 * stem, audio and list never return null. The cache_ fields start at 0 or false.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 目标句结构图
 *
 */
public class TargetSentenceBean implements Serializable {
    private String id;
    private String stem;
    private String audio;
    private List<TargetSentenceListBean> list;
    /**
     * Defaults to 0, the same as an explicit 0, so a zero here cannot tell "never cached" from a
     * stored zero.
     */
    private int cache_time;
    private int cache_cur_status;
    /**
     * This is a plain int with no bounds check against getList().size(); callers that index the
     * list with it must check the range.
     */
    private int cache_cur_stem_index;
    private boolean cache_isSelfRead;

    //记录是否用户选择自己朗读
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


    /**
     * A null list becomes a new stored ArrayList, so getList().add(...) on a fresh object is kept.
     */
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

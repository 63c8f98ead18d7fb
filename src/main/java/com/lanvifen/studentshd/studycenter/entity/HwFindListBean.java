/*
 * Holds the content of a find exercise together with the user's cached progress through it: the
 * id, stem, audio and list of items, plus counters for the total, current index, time spent and
 * current page. The text getters and getList put in a non-null default and store it, so the same
 * list object comes back on every read and edits to it change the bean. The counters are plain
 * ints, and nothing ties cache_index or cache_num to the list size.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HwFindListBean implements Serializable {
    private String id;
    private String stem;
    private String audio;
    private ArrayList<HwFindListListBean> list;
    /**
     * Same counter set as the cache holder entity, kept here so progress travels with the exercise
     * content.
     */
    private int cache_num = 1;//总共，默认为1
    private int cache_index;//当前
    private int cache_time;//耗时
    private int cache_cur_status = 1;//当前所处页数，默认为1

    public int getCache_num() {
        return cache_num;
    }

    public void setCache_num(int cache_num) {
        this.cache_num = cache_num;
    }

    public int getCache_index() {
        return cache_index;
    }

    public void setCache_index(int cache_index) {
        this.cache_index = cache_index;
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

    public String getId() {
        id = (id == null) ? "" : id;
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAudio() {
        audio = (audio == null) ? "" : audio;
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getStem() {
        stem = (stem == null) ? "" : stem;
        return stem;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    /**
     * Stores a new empty list when the field is null and returns the live field, so items added by
     * the caller stay in this bean.
     */
    public ArrayList<HwFindListListBean> getList() {
        if (list == null || "".equals(list))
            list = new ArrayList<>();
        return list;
    }

    public void setList(ArrayList<HwFindListListBean> list) {
        this.list = list;
    }
}

/*
 * Generic progress state for a cached homework attempt: the current question position, a counter,
 * the total count, the current stem position, the jump status and a list of items of type T.
 * cache_num and cache_cur_status start at 1, the other ints at 0, and cache_list stays null until
 * setCache_list. Java serialization of an instance succeeds only if the list and its T elements
 * are themselves serializable.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Function: 作业需要缓存自定义数据， 泛型自定义
 */

public class HwCacheUserCntDataEntity<T> implements Serializable{
    private int cache_index ;//当前题目缓存位置
    private int cache_time;//缓存的计数
    private int cache_num=1;//总的缓存量
    private int cache_current_stem_Index;//当前题干位置，或者特殊缓存
    /**
     * Defaults to 1, the normal manual jump described here, so state that is never set reads as a
     * direct jump.
     */
    private int cache_cur_status=1;//作答跳转的状态 1:direct正常手点跳转，2退出跳转，3：引入题目完全跳转
    /**
     * Has no initializer, so getCache_list returns null until a list is set.
     */
    private List<T> cache_list;//题目类型集合

    public int getCache_current_stem_Index() {
        return cache_current_stem_Index;
    }

    public void setCache_current_stem_Index(int cache_current_stem_Index) {
        this.cache_current_stem_Index = cache_current_stem_Index;
    }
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

    public List<T> getCache_list() {
        return cache_list;
    }

    public void setCache_list(List<T> cache_list) {
        this.cache_list = cache_list;
    }
}

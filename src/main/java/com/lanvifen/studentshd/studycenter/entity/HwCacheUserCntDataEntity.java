/*
 * Carries a user's cached progress through a homework item as a serializable generic holder:
 * counters for the total, current index, time spent and current page, a self-read flag, a stem
 * pointer, either a list of items or a single item of type T, and a map of recording upload
 * results. Only plain getters and setters exist, so nothing keeps the counters in range against
 * each other or against the list size. Serializing it whole requires the T values, the list and
 * the map held at run time to be serializable too.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HwCacheUserCntDataEntity<T> implements Serializable {
    private int cache_num = 1;//总共，默认为1
    private int cache_index;//当前
    private int cache_time;//耗时
    private int cache_cur_status = 1;//当前所处页数，默认为1
    private boolean isSelfRead = false;
    private int cache_current_stem_Index;//当前题包指针位置

    /**
     * Null until setCache_list is called, so callers must check it before iterating.
     */
    private List<T> cache_list;
    /**
     * Null until set, like cache_list; the class does not require either one to be filled.
     */
    private T cache_entity;
    /**
     * Starts as an empty HashMap, so a fresh holder returns a usable map, but setUploadResult
     * stores whatever reference it is given, null included, and later edits through that reference
     * show up here.
     */
    private Map<String, String> uploadResult = new HashMap<>();//上传录音返回的结果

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

    public boolean isSelfRead() {
        return isSelfRead;
    }

    public void setSelfRead(boolean selfRead) {
        isSelfRead = selfRead;
    }

    public List<T> getCache_list() {
        return cache_list;
    }

    public void setCache_list(List<T> cache_list) {
        this.cache_list = cache_list;
    }

    public int getCache_current_stem_Index() {
        return cache_current_stem_Index;
    }

    public void setCache_current_stem_Index(int cache_current_stem_Index) {
        this.cache_current_stem_Index = cache_current_stem_Index;
    }

    public T getCache_entity() {
        return cache_entity;
    }

    public void setCache_entity(T cache_entity) {
        this.cache_entity = cache_entity;
    }

    public Map<String, String> getUploadResult() {
        return uploadResult;
    }

    public void setUploadResult(Map<String, String> uploadResult) {
        this.uploadResult = uploadResult;
    }
}

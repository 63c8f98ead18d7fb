/*
 * Holds a question group: an id, a stem and its audio, the list of HwGrammarAskWord3ListBean
 * questions, a set of cache_* ints and a map of upload results. Getters for the content fields
 * replace a null with "" or a new empty list and store it. The cache fields and the upload map are
 * stored exactly as given, with no range or null checks.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HwGrammarAskWord3DataBean implements Serializable {

    private String id;
    private String stem;
    private String stem_audio;
    private List<HwGrammarAskWord3ListBean> list;

    private int cache_index;
    private int cache_current_stem_Index;
    private int cache_time;
    /**
     * cache_cur_status starts at 1, while the other cache fields start at 0.
     */
    private int cache_cur_status = 1;

    /**
     * Created empty at construction so callers can put entries without a null check;
     * setUploadResult can swap in another map or null, which the getter returns as is.
     */
    private Map<String, String> uploadResult = new HashMap<>();

    public Map<String, String> getUploadResult() {
        return uploadResult;
    }

    public void setUploadResult(Map<String, String> uploadResult) {
        this.uploadResult = uploadResult;
    }

    public int getCache_index() {
        return cache_index;
    }

    public void setCache_index(int cache_index) {
        this.cache_index = cache_index;
    }

    public int getCache_current_stem_Index() {
        return cache_current_stem_Index;
    }

    public void setCache_current_stem_Index(int cache_current_stem_Index) {
        this.cache_current_stem_Index = cache_current_stem_Index;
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

    public String getStem_audio() {
        if (stem_audio == null) {
            stem_audio = "";
        }
        return stem_audio;
    }

    /**
     * Returns the stored list, creating and keeping an empty one when absent, so additions through
     * the returned list remain on this bean.
     */
    public List<HwGrammarAskWord3ListBean> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public void setStem_audio(String stemAudio) {
        this.stem_audio = stemAudio;
    }

    public void setList(List<HwGrammarAskWord3ListBean> list) {
        this.list = list;
    }
}

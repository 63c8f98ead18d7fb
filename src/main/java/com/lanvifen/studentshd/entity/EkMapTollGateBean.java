/*
 * Represents one level on a map page: identifiers, best score, status, word counts, the list of
 * question types in methods, and a separately held passBean. Every string starts as "" except
 * best_score, which starts as "0". methods and passBean stay null until they are set.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.ekwcollege.entity.EkMapTollGateMethodsBean;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

/**
 * 地图页关卡实体
 */
public class EkMapTollGateBean implements Serializable {

    private String levelid = "";
    private String dataid = "";
    /**
     * Starts at "0" rather than "", so parsing the score before it is filled in gives 0 instead of
     * failing on empty text.
     */
    private String best_score = "0";
    private String level_status = "";
    private String word_num = "";
    private String key_word_num = "";
    //题型
    List<EkMapTollGateMethodsBean> methods;

    /**
     * A single EkMapTollGateMethodsBean kept apart from methods; nothing here ties it to any entry
     * of that list.
     */
    private EkMapTollGateMethodsBean passBean;

    public String getLevelid() {
        return levelid;
    }

    public void setLevelid(@NonNull String levelid) {
        this.levelid = levelid;
    }

    public String getDataid() {
        return dataid;
    }

    public void setDataid(@NonNull String dataid) {
        this.dataid = dataid;
    }

    public String getBest_score() {
        return best_score;
    }

    public void setBest_score(@NonNull String best_score) {
        this.best_score = best_score;
    }

    public String getLevel_status() {
        return level_status;
    }

    public void setLevel_status(@NonNull String level_status) {
        this.level_status = level_status;
    }

    public String getWord_num() {
        return word_num;
    }

    public void setWord_num(@NonNull String word_num) {
        this.word_num = word_num;
    }

    public String getKey_word_num() {
        return key_word_num;
    }

    public void setKey_word_num(@NonNull String key_word_num) {
        this.key_word_num = key_word_num;
    }

    public List<EkMapTollGateMethodsBean> getMethods() {
        return methods;
    }

    /**
     * Keeps the caller's list reference and accepts null, unlike the list setters in EkMainEntity,
     * which substitute an empty list.
     */
    public void setMethods(List<EkMapTollGateMethodsBean> methods) {
        this.methods = methods;
    }

    public EkMapTollGateMethodsBean getPassBean() {
        return passBean;
    }

    public void setPassBean(EkMapTollGateMethodsBean passBean) {
        this.passBean = passBean;
    }
}

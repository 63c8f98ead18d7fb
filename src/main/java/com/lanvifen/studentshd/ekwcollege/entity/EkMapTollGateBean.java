/*
 * Describes one gate on the level map: its ids, best score, status and word counts as strings, one
 * EkMapTollGateMethodsBean held as passBean, and a list of them in methods.
 */
package com.lanvifen.studentshd.ekwcollege.entity;

import java.io.Serializable;
import java.util.List;

public class EkMapTollGateBean implements Serializable {

    private String  levelid="";              //关卡ID
    private String  dataid="";                   //任务ID
    /**
     * Starts at "0" rather than empty, so parsing it as a number before any score is set yields 0.
     */
    private String  best_score="0";             //最高分
    private String  level_status="";       //关卡状态 (-1:卡住，0:本关待做 1:通过)
    private String  word_num="";                 //本关难词的数量
    private String  key_word_num="";           //本关重点词的数量
    /**
     * Separate from the methods list; nothing in this class links passBean to an entry of methods.
     */
    private EkMapTollGateMethodsBean passBean ;

    /**
     * Has no access modifier, so code in the same package can read and assign it directly without
     * the accessors. It starts null.
     */
    List<EkMapTollGateMethodsBean> methods;


    public EkMapTollGateMethodsBean getPassBean() {
        return passBean;
    }

    public void setPassBean(EkMapTollGateMethodsBean passBean) {
        this.passBean = passBean;
    }

    public String getLevelid() {
        return levelid;
    }

    public void setLevelid(String levelid) {
        this.levelid = levelid;
    }

    public String getDataid() {
        return dataid;
    }

    public void setDataid(String dataid) {
        this.dataid = dataid;
    }

    public String getBest_score() {
        return best_score;
    }

    public void setBest_score(String best_score) {
        this.best_score = best_score;
    }

    public String getLevel_status() {
        return level_status;
    }

    public void setLevel_status(String level_status) {
        this.level_status = level_status;
    }

    public String getWord_num() {
        return word_num;
    }

    public void setWord_num(String word_num) {
        this.word_num = word_num;
    }

    public String getKey_word_num() {
        return key_word_num;
    }

    public void setKey_word_num(String key_word_num) {
        this.key_word_num = key_word_num;
    }

    public List<EkMapTollGateMethodsBean> getMethods() {
        return methods;
    }

    public void setMethods(List<EkMapTollGateMethodsBean> methods) {
        this.methods = methods;
    }
}

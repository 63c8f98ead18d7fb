/*
 * Top level of an answer-analysis result. It carries the homework and study identifiers plus a
 * list of AnswerAnalysisEnitity, and each of those holds AnswerAnalysisAnsEnitity sub-items. Its
 * getters write defaults back into the fields, replacing a null list with a new empty one and null
 * strings with "". Unlike the two nested entity types, this class does not implement Serializable.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.util.ArrayList;

/**
 * 答案解析主元素
 */

public class AnswerAnalysisRoot {

    private ArrayList<AnswerAnalysisEnitity> answers;//head标记题号
    private String id;
    private String study_id;
    private String study_part_id;
    private String users_uid;
    private String hw_id;
    private String hw_cnt_id;
    private String ans_data_id;//结果页面获取的
    private String times;//提交次数
    private String txt;//翻译

    /**
     * The created list is stored, so items added to the returned list stay attached to this
     * object.
     */
    public ArrayList<AnswerAnalysisEnitity> getAnswers() {
        if (answers == null)
            answers = new ArrayList<>();
        return answers;
    }

    public void setAnswers(ArrayList<AnswerAnalysisEnitity> answers) {
        this.answers = answers;
    }

    public String getId() {
        if (id == null)
            id = "";
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStudy_id() {
        if (study_id == null)
            study_id = "";
        return study_id;
    }

    public void setStudy_id(String study_id) {
        this.study_id = study_id;
    }

    public String getStudy_part_id() {
        if (study_part_id == null)
            study_part_id = "";
        return study_part_id;
    }

    public void setStudy_part_id(String study_part_id) {
        this.study_part_id = study_part_id;
    }

    public String getUsers_uid() {
        if (users_uid == null)
            users_uid = "";
        return users_uid;
    }

    public void setUsers_uid(String users_uid) {
        this.users_uid = users_uid;
    }

    public String getHw_id() {
        if (hw_id == null)
            hw_id = "";
        return hw_id;
    }

    public void setHw_id(String hw_id) {
        this.hw_id = hw_id;
    }

    public String getHw_cnt_id() {
        if (hw_cnt_id == null)
            hw_cnt_id = "";
        return hw_cnt_id;
    }

    public void setHw_cnt_id(String hw_cnt_id) {
        this.hw_cnt_id = hw_cnt_id;
    }

    public String getAns_data_id() {
        if (ans_data_id == null)
            ans_data_id = "";
        return ans_data_id;
    }

    public void setAns_data_id(String ans_data_id) {
        this.ans_data_id = ans_data_id;
    }

    /**
     * Returns "" for both null and empty values, and stores "" in the null case.
     */
    public String getTimes() {
        if (times == null || "".equals(times))
            times = "";
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    /**
     * Unlike the other getters, this applies no default, so it returns null until setTxt is
     * called.
     */
    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}

/*
 * Serializable holder for one competition stage entry: race and stage ids and names, start and end
 * times, status, paper id, a message and the last finished sub-module id. All fields start as
 * empty strings except last_model_id, which starts at "-1". Each field has a getter and a setter
 * that pass the value through unchanged, apart from the null handling in getLast_model_id.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;

/**
 * 竞赛列表
 */
public class CommpetitionListEntity implements Serializable {
    private String race_id = ""; // 竞赛ID
    private String stage_id = ""; // 阶段ID
    private String race_name = ""; // 竞赛名称
    private String stage_name = ""; // 阶段名称
    private String start_time = ""; // 开始时间
    private String end_time = ""; // 结束时间
    private String status = ""; // 状态 0-开始答题，1-重做，2-显示结果（后面用不着）
    private String paper_id = ""; // 试卷ID
    private String msg = ""; // 提示语
    private String last_model_id = "-1"; // 最近做完的子模块ID ,-1 表示首次进入

    public String getLast_model_id() {
        // A null stored through the setter is replaced by an empty string and kept, not by the
        // "-1" first-entry value, so after setLast_model_id(null) this returns "" rather than
        // "-1". The other getters return null as-is.
        if(null == last_model_id){
            last_model_id = "";
        }
        return last_model_id;
    }

    public void setLast_model_id(String last_model_id) {
        this.last_model_id = last_model_id;
    }

    public String getRace_id() {
        return race_id;
    }

    public void setRace_id(String race_id) {
        this.race_id = race_id;
    }

    public String getStage_id() {
        return stage_id;
    }

    public void setStage_id(String stage_id) {
        this.stage_id = stage_id;
    }

    public String getRace_name() {
        return race_name;
    }

    public void setRace_name(String race_name) {
        this.race_name = race_name;
    }

    public String getStage_name() {
        return stage_name;
    }

    public void setStage_name(String stage_name) {
        this.stage_name = stage_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPaper_id() {
        return paper_id;
    }

    public void setPaper_id(String paper_id) {
        this.paper_id = paper_id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

/*
 * A serializable task record whose eight fields are all strings that start as "", so
 * numeric-looking values such as experience and progress arrive as text. EkMainEntity and
 * EkTaskListEntity each keep lists of these records.
 */
package com.lanvifen.studentshd.ekwcollege.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * 任务
 * task_id=任务ID
 * task_status=状态
 * task_exp=经验值
 * task_ed=结束时间
 * task_des=任务描述
 * task_type=任务类型
 * checkPoint_type=本次练习所需数据
 * task_progress=当前进度/总数
 */
public class EkTaskEntity implements Serializable {
    private String task_id = "";
    private String task_status = "";
    /**
     * Experience is stored as text, so any arithmetic needs the caller to parse it, and the empty
     * default is not a valid number.
     */
    private String task_exp = "";
    private String task_ed = "";
    private String task_des = "";
    private String task_type = "";
    private String checkPoint_type = "";
    /**
     * Progress is a single string that combines the current and total values, so reading either
     * part means splitting it; nothing here checks its format.
     */
    private String task_progress = "";

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(@NonNull String task_id) {
        this.task_id = task_id;
    }

    public String getTask_status() {
        return task_status;
    }

    public void setTask_status(@NonNull String task_status) {
        this.task_status = task_status;
    }

    public String getTask_exp() {
        return task_exp;
    }

    public void setTask_exp(@NonNull String task_exp) {
        this.task_exp = task_exp;
    }

    public String getTask_ed() {
        return task_ed;
    }

    public void setTask_ed(@NonNull String task_ed) {
        this.task_ed = task_ed;
    }

    public String getTask_des() {
        return task_des;
    }

    public void setTask_des(@NonNull String task_des) {
        this.task_des = task_des;
    }

    public String getTask_type() {
        return task_type;
    }

    public void setTask_type(@NonNull String task_type) {
        this.task_type = task_type;
    }

    public String getCheckPoint_type() {
        return checkPoint_type;
    }

    public void setCheckPoint_type(@NonNull String checkPoint_type) {
        this.checkPoint_type = checkPoint_type;
    }

    public String getTask_progress() {
        return task_progress;
    }

    public void setTask_progress(@NonNull String task_progress) {
        this.task_progress = task_progress;
    }
}

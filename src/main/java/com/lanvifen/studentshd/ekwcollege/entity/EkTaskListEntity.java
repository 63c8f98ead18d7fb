/*
 * Groups daily tasks and development tasks as two lists of EkTaskEntity. Both setters turn null
 * into a new empty list, but the fields stay null until a setter runs.
 */
package com.lanvifen.studentshd.ekwcollege.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EkTaskListEntity implements Serializable{
    /**
     * 每日任务
     */
    private List<EkTaskEntity> dailyTasks;
    /**
     * 发展任务
     */
    private List<EkTaskEntity> developmentTasks;


    public List<EkTaskEntity> getDailyTasks() {
        return dailyTasks;
    }

    public void setDailyTasks(List<EkTaskEntity> dailyTasks) {
        this.dailyTasks = dailyTasks==null?new ArrayList<>():dailyTasks;;
    }

    public List<EkTaskEntity> getDevelopmentTasks() {
        return developmentTasks;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setDevelopmentTasks(List<EkTaskEntity> developmentTasks) {
        this.developmentTasks = developmentTasks==null?new ArrayList<>():developmentTasks;;
    }

}

/*
 * Groups tasks into daily and development lists of EkTaskEntity. Both lists start null, and each
 * setter replaces a null argument with a new empty ArrayList.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.ekwcollege.entity.EkTaskEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EkTaskListEntity implements Serializable {

    //每日任务
    private List<EkTaskEntity> dailyTasks;

    //发展任务
    private List<EkTaskEntity> developmentTasks;

    public List<EkTaskEntity> getDailyTasks() {
        return dailyTasks;
    }

    public void setDailyTasks(List<EkTaskEntity> dailyTasks) {
        // Substituting an empty list means a caller who goes through this setter can iterate
        // getDailyTasks without a null check.
        if (dailyTasks == null) {
            dailyTasks = new ArrayList<>();
        }
        this.dailyTasks = dailyTasks;
    }

    public List<EkTaskEntity> getDevelopmentTasks() {
        return developmentTasks;
    }

    public void setDevelopmentTasks(List<EkTaskEntity> developmentTasks) {
        if (developmentTasks == null) {
            developmentTasks = new ArrayList<>();
        }
        this.developmentTasks = developmentTasks;
    }
}

/*
 * Pairs a list of ExamH5ModelEntity with an all flag. Here the list starts null and all starts
 * false, whereas in ExamH5Entity the list getter creates a list and all starts true.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.studycenter.entity.ExamH5ModelEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class ExamAnswerEntity implements Serializable {

    private ArrayList<ExamH5ModelEntity> list;

    public ArrayList<ExamH5ModelEntity> getList() {
        return list;
    }

    public void setList(ArrayList<ExamH5ModelEntity> list) {
        this.list = list;
    }

    private boolean all;

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }
}

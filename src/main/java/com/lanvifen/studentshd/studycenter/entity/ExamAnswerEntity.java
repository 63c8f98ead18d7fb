/*
 * Pairs a list of ExamH5ModelEntity items with an all flag. The list has no default, and all
 * starts false, unlike ExamH5Entity, where it starts true.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 答案解析和答案的实例
 *
 */

public class ExamAnswerEntity implements Serializable{

    private boolean all;
    private ArrayList<ExamH5ModelEntity> list;

    public ArrayList<ExamH5ModelEntity> getList() {
        return list;
    }

    public void setList(ArrayList<ExamH5ModelEntity> list) {
        this.list = list;
    }

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }
}

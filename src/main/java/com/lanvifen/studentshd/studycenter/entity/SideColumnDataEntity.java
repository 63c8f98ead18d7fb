/*
 * Carries the state used to refresh a list: which tab and which sub-list are selected, as 0/1
 * codes, plus an HwListEntity. The fields are public, so they can be read or set directly as well
 * as through the accessors.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;

/**
 * 改变列表的更新数据
 */

public class SideColumnDataEntity implements Serializable {
    /**
     * '作业'或者'巩固' tab被点击
     * 0表示作业，1 表示巩固
     */
    public int hwOrXL;
    /**
     * 0 表示未完成，  1 表示历史提交
     */
    public int unfinishOrHistory;
    public HwListEntity mHwListEntity;

    public int getHwOrXL() {
        return hwOrXL;
    }

    public void setHwOrXL(int hwOrXL) {
        this.hwOrXL = hwOrXL;
    }

    public int getUnfinishOrHistory() {
        return unfinishOrHistory;
    }

    public void setUnfinishOrHistory(int unfinishOrHistory) {
        this.unfinishOrHistory = unfinishOrHistory;
    }

    public HwListEntity getmHwListEntity() {
        return mHwListEntity;
    }

    public void setmHwListEntity(HwListEntity mHwListEntity) {
        this.mHwListEntity = mHwListEntity;
    }
}

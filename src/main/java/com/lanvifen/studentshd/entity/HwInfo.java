/*
 * Keeps the total and finished counts as strings and returns them as floats through
 * DataUtils.toFloat, with 0.0F passed as the fallback.
 */
package com.lanvifen.studentshd.entity;

import androidx.annotation.NonNull;

import com.lanvifen.studentshd.global.utils.DataUtils;

import java.io.Serializable;

/**
 * 列表-info对象
 */
public class HwInfo implements Serializable {
    private String cntTotal = "1"; //总完成量
    private String finishCntNum = "0"; // 已完成数

    public float getCntTotal() {
        return DataUtils.toFloat(cntTotal, 0.0F);
    }

    public float getFinishCntNum() {
        return DataUtils.toFloat(finishCntNum, 0.0F);
    }

    public void setCntTotal(@NonNull String cntTotal) {
        this.cntTotal = cntTotal;
    }

    public void setFinishCntNum(@NonNull String finishCntNum) {
        this.finishCntNum = finishCntNum;
    }
}

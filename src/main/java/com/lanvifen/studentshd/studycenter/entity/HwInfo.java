/*
 * Keeps a total and a finished count as strings and returns them as floats.
 */
package com.lanvifen.studentshd.studycenter.entity;

import com.lanvifen.studentshd.global.utils.DataUtils;

import java.io.Serializable;

public class HwInfo implements Serializable {
    /**
     * Defaults give a total of 1 and 0 finished, so a fresh object reads 1.0 and 0.0, and finished
     * divided by total is defined before any setter runs.
     */
    private String cntTotal = "1", finishCntNum = "0";//总数，完成数量

    /**
     * Parsed on each call through DataUtils.convertToFloat with 0 as the fallback; e.g. "5" and
     * "2" set through the setters read as 5.0f and 2.0f.
     */
    public float getCntTotal() {
        return DataUtils.convertToFloat(cntTotal, 0);
    }

    public float getFinishCntNum() {
        return DataUtils.convertToFloat(finishCntNum, 0);
    }

    public void setCntTotal(String cntTotal) {
        this.cntTotal = cntTotal;
    }

    public void setFinishCntNum(String finishCntNum) {
        this.finishCntNum = finishCntNum;
    }
}

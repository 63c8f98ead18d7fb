/*
 * Wraps a list of HwParegraphAnswerBean answers; getAns creates and keeps an empty list when none
 * is set, so callers can add to it.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HwParegraphSubmitBean implements Serializable {

    private List<HwParegraphAnswerBean> ans;

    public List<HwParegraphAnswerBean> getAns() {
        if (ans == null) {
            ans = new ArrayList<>();
        }
        return ans;
    }

    public void setAns(List<HwParegraphAnswerBean> ans) {
        this.ans = ans;
    }
}

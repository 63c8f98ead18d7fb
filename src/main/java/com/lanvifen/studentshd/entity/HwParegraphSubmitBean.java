/*
 * Wraps the list of paragraph answers to submit; getAns creates and stores an empty list when none
 * is set, so answers added to the returned list stay in this object.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.studycenter.entity.HwParegraphAnswerBean;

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

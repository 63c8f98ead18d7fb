/*
 * Pairs an id with the list of HwFinishSubmitEntity answers for it.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.List;

public class ResultEntity implements Serializable {
    private String id = "";
    /**
     * Has no default, so getAns returns null until setAns is called.
     */
    private List<HwFinishSubmitEntity> ans;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<HwFinishSubmitEntity> getAns() {
        return ans;
    }

    public void setAns(List<HwFinishSubmitEntity> ans) {
        this.ans = ans;
    }
}

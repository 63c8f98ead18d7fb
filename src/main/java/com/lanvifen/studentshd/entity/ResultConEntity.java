/*
 * Pairs an id with a list of HwConSubmitEntity answers.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.studycenter.entity.HwConSubmitEntity;

import java.util.ArrayList;

//课后选词填空
public class ResultConEntity {
    private String id;
    private ArrayList<HwConSubmitEntity> ans;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<HwConSubmitEntity> getAns() {
        // A null list is replaced by an empty one and kept, so answers a caller adds to the
        // returned list stay in the entity.
        if (ans == null || "".equals(ans)) {
            ans = new ArrayList<HwConSubmitEntity>();
        }
        return ans;
    }

    public void setAns(ArrayList<HwConSubmitEntity> ans) {
        this.ans = ans;
    }
}

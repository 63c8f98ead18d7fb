/*
 * Holds one list of AwardEntity items behind a plain getter and setter that store and return the
 * same reference, with no checks.
 */
package com.lanvifen.studentshd.intellexercise.entity;

import java.util.List;

public class AwardInfoEntity {
    private List<AwardEntity> award_list;

    public List<AwardEntity> getAward_list() {
        return award_list;
    }

    public void setAward_list(List<AwardEntity> award_list) {
        this.award_list = award_list;
    }
}

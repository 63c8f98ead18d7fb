/*
 * Wraps a list of AwardEntity items; getAward_list returns the stored list as it is, which is null
 * when none was set.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.intellexercise.entity.AwardEntity;

import java.util.List;

public class AwardInfoEntity {
  private List<AwardEntity>  award_list;

  public List<AwardEntity> getAward_list() {
    return award_list;
  }

  public void setAward_list(List<AwardEntity> award_list) {
    this.award_list = award_list;
  }
}

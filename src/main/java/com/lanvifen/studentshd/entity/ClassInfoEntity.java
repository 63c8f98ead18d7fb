/*
 * Class information: validity times, class details and the member list. Only the three times and
 * the member list have getters, and these return the fields unchanged.
 */
package com.lanvifen.studentshd.entity;

import java.util.List;

public class ClassInfoEntity extends CustomJsonBase {

  private long start_time;
  private long end_time; // 有效期到
  private long open_end; // 有效期到

  private String id;
  private String pid;
  private String name;
  private String grade;
  private int years;
  private String edu_system;
  private String school_id;
  private String users_uid_creator;
  private long createtimes;
  private int member_total;
  private List<ClassMember> member_list;

  public long getStartTime() {
    return start_time;
  }

  public long getEndTime() {
    return end_time;
  }

  public long getOpenEnd() {
    return open_end;
  }

  public List<ClassMember> getMemberList() {
    return member_list;
  }

  /**
   * A non-static inner class with public fields, so each member belongs to an enclosing
   * ClassInfoEntity instance and is read directly rather than through getters.
   */
  public class ClassMember  {
    public String type;
    public String users_uid;
    public String related_id;
    public long jointimes;
    public String del;
    public String deltimes;
  }
}

/*
 * Holds one class record: its ids, school, education system, grade, creation time, year, members
 * and member total, plus start, end and open-end times. Only the three time values and the member
 * list have getters.
 */
package com.lanvifen.studentshd.usercenter.entity;

import java.util.List;

public class ClassInfoEntity extends CustomJsonBase {


    private String id;
    private String name;
    private String pid;
    private String users_uid_creator;
    private String school_id;
    private String edu_system;
    private String grade;
    private long createtimes;
    private int years;
    private List<ClassMember> member_list;
    private int member_total;


    public long getStartTime() {
        return start_time;
    }

    private long start_time;

    public long getEndTime() {
        return end_time;
    }

    public long getOpenEnd() {
        return open_end;
    }

    private long end_time;
    private long open_end;

    /**
     * Returns the stored list as is, which is null if it was never set.
     */
    public List<ClassMember> getMemberList() {
        return member_list;
    }

    /**
     * This is an inner class, not a static one, so each ClassMember needs an enclosing
     * ClassInfoEntity instance. Its fields are public and have no accessors.
     */
    public class ClassMember{

        public String users_uid;
        public String related_id;
        public String type;
        public String del;
        public long jointimes;
        public String deltimes;
    }

}

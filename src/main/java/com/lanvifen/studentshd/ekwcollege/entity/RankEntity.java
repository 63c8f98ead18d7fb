/*
 * Holds three ranking lists (classes, school, coutry) and the matching my* strings, all read-only.
 * The strings start as "", but the three lists start null, so callers must check them before
 * iterating.
 */
package com.lanvifen.studentshd.ekwcollege.entity;

import java.io.Serializable;
import java.util.List;

public class RankEntity implements Serializable {
    private String myclasses = "";
    private String myschool = "";
    private String mycontry = "";
    private List<RankPartEntity> classes;
    private List<RankPartEntity> school;
    private List<RankPartEntity> coutry;

    public String getMyclasses() {
        return myclasses;
    }

    public String getMyschool() {
        return myschool;
    }

    public String getMycontry() {
        return mycontry;
    }

    public List<RankPartEntity> getClasses() {
        return classes;
    }

    public List<RankPartEntity> getSchool() {
        return school;
    }

    public List<RankPartEntity> getCoutry() {
        return coutry;
    }
}

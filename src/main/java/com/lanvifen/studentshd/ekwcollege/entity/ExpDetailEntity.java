/*
 * Holds experience details as strings: the amount added, the level, the current experience and the
 * experience needed for the next level, each starting as an empty string.
 */
package com.lanvifen.studentshd.ekwcollege.entity;

import java.io.Serializable;

public class ExpDetailEntity implements Serializable{

    /** 经验 */
    private String add="";

    /** 等级 ；解锁更多主题*/
    private String level="";

    /** 当前 EXP*/
    private String current="";

    /** 下一级 EXP */
    private String nextLevel="";


    public String getAdd() {
        return add;
    }

    public void setAdd(String add) {
        this.add = add;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    /**
     * Returned as stored text. A gap such as nextLevel minus current needs both values parsed
     * first; for example, 120 and 80 give 40.
     */
    public String getNextLevel() {
        return nextLevel;
    }

    public void setNextLevel(String nextLevel) {
        this.nextLevel = nextLevel;
    }
}

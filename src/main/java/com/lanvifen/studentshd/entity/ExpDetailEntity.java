/*
 * Holds a user's experience data: experience just gained, level, current experience and the
 * minimum needed for the next level. All of these are strings that default to "".
 */
package com.lanvifen.studentshd.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * 用户经验值信息
 */
public class ExpDetailEntity implements Serializable {
    // add       本次在首页得到的经验值
    // level     等级
    // current   用户当前的经验值
    // nextLevel 下一个等级所需要的最少经验值
    private String add = "";
    private String level = "";
    private String current = "";
    /**
     * Finding the gap to the next level takes parsing both values; for example, nextLevel "200"
     * minus current "150" leaves 50.
     */
    private String nextLevel = "";

    public String getAdd() {
        return add;
    }

    public void setAdd(@NonNull String add) {
        this.add = add;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(@NonNull String level) {
        this.level = level;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(@NonNull String current) {
        this.current = current;
    }

    public String getNextLevel() {
        return nextLevel;
    }

    public void setNextLevel(@NonNull String nextLevel) {
        this.nextLevel = nextLevel;
    }
}

/*
 * Keeps the side column's shared UI state in one lazily created instance: its data entity, the
 * shown, enabled, animating and hidden flags, a tag, and the pending and visible counts. Callers
 * get the instance through getInstance and then read or update it through plain getters and
 * setters, so every caller of getInstance works on the same object. All flags start false, the tag
 * starts as "", and the counts start at 0.
 */
package com.lanvifen.studentshd.studycenter;

import com.lanvifen.studentshd.studycenter.entity.SideColumnDataEntity;

/**
 * 侧列，实体类
 */

public class SideColumnState {
    /**
     * volatile ensures that a thread which reads a non-null reference also sees the fully
     * constructed object. The unlocked first check in getInstance relies on this.
     */
    private static volatile SideColumnState instance = null;


    /**
     * Stays null until setSideColumnData is called, so readers must check for null.
     */
    private SideColumnDataEntity sideColumnData = null;

    private boolean sideColumnShown = false;//已显示

    private boolean sideColumnEnabled = false;//使能，能用的

    private boolean sideColumnAnimating = false;//动画状态，动画中

    private boolean sideColumnHidden = false;//隐藏了

    private String tag = "";

    private int pendingCount;//代做事项
    private int visibleCount;//可做事项

    /**
     * The outer test skips the lock once the instance exists. The inner test runs under the class
     * lock and stops a thread that waited for the lock from creating a second instance after
     * another thread already made one. Both return statements return the same field.
     */
    public static SideColumnState getInstance() {
        if (instance == null) {
            synchronized (SideColumnState.class) {
                if (instance == null) {
                    instance = new SideColumnState();
                }

            }
            return instance;
        }
        return instance;
    }

    public SideColumnDataEntity getSideColumnData() {
        return sideColumnData;
    }

    /**
     * Replaces the shared data for every holder of the instance, since all callers of getInstance
     * share one object.
     */
    public void setSideColumnData(SideColumnDataEntity sideColumnData) {
        this.sideColumnData = sideColumnData;
    }

    public boolean isSideColumnShown() {
        return sideColumnShown;
    }

    public void setSideColumnShown(boolean sideColumnShown) {
        this.sideColumnShown = sideColumnShown;
    }

    public boolean isSideColumnEnabled() {
        return sideColumnEnabled;
    }

    public void setSideColumnEnabled(boolean sideColumnEnabled) {
        this.sideColumnEnabled = sideColumnEnabled;
    }

    public boolean isSideColumnAnimating() {
        return sideColumnAnimating;
    }

    public void setSideColumnAnimating(boolean sideColumnAnimating) {
        this.sideColumnAnimating = sideColumnAnimating;
    }

    public boolean isSideColumnHidden() {
        return sideColumnHidden;
    }

    public void setSideColumnHidden(boolean sideColumnHidden) {
        this.sideColumnHidden = sideColumnHidden;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    /**
     * The pending and visible counts are plain ints with no bounds check, so any value, including
     * negatives, is stored as given.
     */
    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public int getVisibleCount() {
        return visibleCount;
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }
}

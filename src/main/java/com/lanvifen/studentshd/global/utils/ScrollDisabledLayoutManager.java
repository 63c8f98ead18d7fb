/*
 * Snap helper whose computed fling distance is zero while a static flag is set, otherwise
 * deferring to LinearSnapHelper.
 */
package com.lanvifen.studentshd.global.utils;

/**
 * 不可滚动的RecyclerView的护盾
 */
public class ScrollDisabledLayoutManager extends androidx.recyclerview.widget.LinearSnapHelper {
    /**
     * Static, so setting it affects every instance at once.
     */
    public static boolean disableScrollDistance = false;

    @Override
    public int[] calculateScrollDistance(int x, int y) {
        if (disableScrollDistance) {//非滚动状态
            // A new int[2] is {0, 0}.
            return new int[2];
        }
        super.calculateScrollDistance(x, y);
        return super.calculateScrollDistance(x, y);
    }
}

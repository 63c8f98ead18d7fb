/*
 * Turns a ViewPager's scroll and selection callbacks into per-item enter, leave, select and
 * deselect events for one OnIndicatorChangeListener. onPageScrolled folds position and offset into
 * one running value and compares it with the last one to find the direction. While the pager
 * moves, it drives the two pages involved and pushes every other item to a full enter; once idle,
 * it settles all items around currentIndex. itemOffsets keeps each item's last fraction so repeats
 * can be filtered, and attachedStates marks items whose deselect was sent. Callers must keep
 * setScrollState and setItemCount current, since the filters and loops depend on them.
 */
package com.lanvifen.studentshd.global.customview.magicIndicator;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import androidx.viewpager.widget.ViewPager;

/**
 * 指示器的基本控制
 */
public class IndicatorScrollDispatcher {

    private int itemCount;
    private boolean followTouch;
    private int currentIndex;
    private int lastIndex;
    /**
     * Position plus offset from the previous onPageScrolled call; page 2 scrolled 0.3 of the way
     * gives 2.3.
     */
    private float lastOffset;

    private SparseBooleanArray attachedStates = new SparseBooleanArray();
    /**
     * Last fraction per index: dispatchEnter stores its offset and dispatchLeave stores one minus
     * it; missing entries read as 0.
     */
    private SparseArray<Float> itemOffsets = new SparseArray<>();
    private int scrollState;
    private OnIndicatorChangeListener listener;

    public void onPageScrolled(int currentIndex, float offset, int offsetPixels) {
        float currentOffset = currentIndex + offset;
        // Going from 1.2 to 1.5 counts as left to right; an unchanged value returns below unless
        // idle.
        boolean leftToRight = lastOffset <= currentOffset;
        if (scrollState != ViewPager.SCROLL_STATE_IDLE) {
            if (currentOffset == lastOffset) {
                return;
            }
            boolean phaseOne = true;
            int nextCurrentIndex = currentIndex + 1;
            // A zero offset reached while moving forward means the pager landed on currentIndex,
            // e.g. 1.9 then 2.0, so the pair becomes 2 and the page before it, 1.
            if (offset == 0.0f && leftToRight) {
                nextCurrentIndex = currentIndex - 1;
                phaseOne = false;
            }

            for (int i = 0; i < itemCount; i++) {
                if (i == currentIndex || i == nextCurrentIndex) {
                    continue;
                }
                if (itemOffsets.get(i, 0.0f) != 1.0f) {
                    dispatchEnter(i, 1.0f, leftToRight, true);
                }
            }

            if (phaseOne) {
                if (leftToRight) {
                    // For position 1 at 0.3 this sends onEnter(1, 0.3) and onLeave(2, 0.3),
                    // storing 0.3 and 0.7.
                    dispatchEnter(currentIndex, offset, true, false);
                    dispatchLeave(nextCurrentIndex, offset, true, false);
                } else {
                    // Moving back flips the fraction: position 1 at 0.3 gives 0.7 to item 2's
                    // enter and item 1's leave.
                    float leavePercent = 1.0f - offset;
                    dispatchEnter(nextCurrentIndex, leavePercent, false, false);
                    dispatchLeave(currentIndex, leavePercent, false, false);
                }
            } else {
                float leavePercent = 1.0f - offset;
                dispatchEnter(nextCurrentIndex, leavePercent, true, false);
                dispatchLeave(currentIndex, leavePercent, true, false);
            }
        } else {
            // Idle settling uses the index set by onPageSelected, not the scrolled position.
            for (int i = 0; i < itemCount; i++) {
                if (i == this.currentIndex) {
                    continue;
                }
                if (!attachedStates.get(i)) {
                    dispatchDeselect(i);
                }
                if (itemOffsets.get(i, 0.0f) != 1.0f) {
                    dispatchEnter(i, 1.0f, false, true);
                }
            }

            dispatchLeave(this.currentIndex, 1.0f, false, true);
            dispatchSelect(this.currentIndex);
        }

        lastOffset = currentOffset;
    }

    private void dispatchLeave(int index, float offset, boolean leftToRight, boolean force) {
        if (followTouch || index == currentIndex
                || scrollState == ViewPager.SCROLL_STATE_DRAGGING || force) {
            if (listener != null) {
                listener.onLeave(index, itemCount, offset, leftToRight);
            }
            itemOffsets.put(index, 1.0f - offset);
        }
    }

    private void dispatchEnter(int index, float offset, boolean leftToRight, boolean force) {
        // Unless forced, and without followTouch or dragging, enter reaches only the previously
        // selected item or a neighbour of currentIndex not yet stored at 1.0.
        boolean shouldDispatch = followTouch || index == lastIndex
                || scrollState == ViewPager.SCROLL_STATE_DRAGGING;
        if (!shouldDispatch) {
            shouldDispatch = (index == currentIndex - 1 || index == currentIndex + 1)
                    && (itemOffsets.get(index, 0.0f) != 1.0f);
        }
        if (shouldDispatch || force) {
            if (listener != null) {
                listener.onEnter(index, itemCount, offset, leftToRight);
            }
            itemOffsets.put(index, offset);
        }
    }

    private void dispatchSelect(int index) {
        if (listener != null) {
            listener.onSelected(index, itemCount);
        }
        attachedStates.put(index, false);
    }

    private void dispatchDeselect(int index) {
        if (listener != null) {
            listener.onDeselected(index, itemCount);
        }
        attachedStates.put(index, true);
    }

    /**
     * lastIndex feeds the enter filter; items already marked in attachedStates are skipped, so a
     * deselect is not repeated until that item is selected again.
     */
    public void onPageSelected(int position) {
        lastIndex = currentIndex;
        currentIndex = position;
        dispatchSelect(currentIndex);
        for (int i = 0; i < itemCount; i++) {
            if (i == currentIndex || attachedStates.get(i)) {
                continue;
            }
            dispatchDeselect(i);
        }
    }

    public void setScrollState(int state) {
        this.scrollState = state;
    }

    public void setListener(OnIndicatorChangeListener listener) {
        this.listener = listener;
    }

    public void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    public int getItemCount() {
        return itemCount;
    }

    /**
     * Loops run to itemCount, so while it is 0 the per-item loops do nothing.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        attachedStates.clear();
        itemOffsets.clear();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getScrollState() {
        return scrollState;
    }

    public interface OnIndicatorChangeListener {

        void onSelected(int index, int totalCount);

        void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

        void onDeselected(int index, int totalCount);

        void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
    }
}

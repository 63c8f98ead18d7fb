/*
 * Receives per-item enter and leave fractions with scroll direction, plus select and deselect
 * calls, with the same signatures as IndicatorScrollDispatcher.OnIndicatorChangeListener.
 */
package com.lanvifen.studentshd.global.customview.magicIndicator.contract;

public interface NavigatorCallback {

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}

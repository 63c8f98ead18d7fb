/*
 * Callback from a WheelView whose current item moved from oldValue to newValue.
 */
package com.lanvifen.studentshd.global.wheelview;

/**
 * 滚轮当前项改变
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

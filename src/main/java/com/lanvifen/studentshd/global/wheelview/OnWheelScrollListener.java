/*
 * Callbacks from a WheelView at the start and at the end of one scrolling session.
 */
package com.lanvifen.studentshd.global.wheelview;

/**
 * 滚轮开始滚动、停止滚动
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}

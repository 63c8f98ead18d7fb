package com.lanvifen.studentshd.global.plugin.time;

/**
 * 滚轮的数据：条目数与每个条目的文字。
 */
public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);

    /**
     * The longest text an item shows, in characters (0: no limit).
     */
    int getMaximumLength();
}

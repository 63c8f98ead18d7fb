/*
 * Serves a list of strings to a WheelView by index, shortening any text longer than a positive
 * maxLength.
 */
package com.lanvifen.studentshd.global.plugin.time;

import java.util.List;

/**
 * 文字列表的滚轮数据；超过 maxLength 的文字截短。
 */
public class SingleWheelAdapter implements WheelAdapter {

    private final List<String> items;
    private final int maxLength;

    public SingleWheelAdapter(List<String> items, int maxLength) {
        this.items = items;
        this.maxLength = maxLength;
    }

    @Override
    public int getItemsCount() {
        // A null list counts as empty, so getItem returns null for every index.
        return items == null ? 0 : items.size();
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        String text = items.get(index);
        // A maxLength of 0, as RegionSelectDialog passes, keeps every text whole. With 3, "abcdef"
        // becomes "abc".
        if (text != null && maxLength > 0 && text.length() > maxLength) {
            return text.substring(0, maxLength);
        }
        return text;
    }

    @Override
    public int getMaximumLength() {
        return maxLength;
    }
}

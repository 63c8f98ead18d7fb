/*
 * Feeds a wheel picker the year numbers from min to max inclusive, as labels with the 年 suffix.
 */
package com.lanvifen.studentshd.global.customview.dialog.wheel;

public class YearWheelAdapter implements com.contrarywind.adapter.WheelAdapter<Object> {

    private int minValue, maxValue;

    public YearWheelAdapter(int min, int max) {
        minValue = min;
        maxValue = max;
    }

    @Override
    public Object getItem(int index) {
        Object label;
        // With min 5 and max 9 there are 5 items: index 0 gives 5年, index 4 gives 9年, and any
        // index outside 0..4 gives 0年.
        if (index >= 0 && index < getItemsCount()) {
            label = (minValue + index) + "年";
        } else {
            label = "0年";
        }
        return label;
    }

    @Override
    public int getItemsCount() {
        // Inclusive count; if max is below min the result is zero or negative, and every getItem
        // call then returns 0年.
        return maxValue - minValue + 1;
    }
}

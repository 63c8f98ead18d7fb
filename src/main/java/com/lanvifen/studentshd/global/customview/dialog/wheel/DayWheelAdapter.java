/*
 * Feeds a wheel picker the day numbers from min to max inclusive, as labels with the 日 suffix.
 */
package com.lanvifen.studentshd.global.customview.dialog.wheel;

public class DayWheelAdapter implements com.contrarywind.adapter.WheelAdapter<Object> {

    private int minValue, maxValue;

    public DayWheelAdapter(int min, int max) {
        minValue = min;
        maxValue = max;
    }

    @Override
    public Object getItem(int index) {
        Object label;
        // With min 1 and max 31 there are 31 items: index 0 gives 1日, index 30 gives 31日, and any
        // index outside 0..30 gives 0日 instead of throwing.
        if (index >= 0 && index < getItemsCount()) {
            label = (minValue + index) + "日";
        } else {
            label = "0日";
        }
        return label;
    }

    @Override
    public int getItemsCount() {
        // Inclusive count; if max is below min the result is zero or negative, and getItem then
        // returns 0日 for every index.
        return maxValue - minValue + 1;
    }
}

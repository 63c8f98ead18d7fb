/*
 * Feeds a wheel picker the month numbers from min to max inclusive, as labels with the 月 suffix.
 */
package com.lanvifen.studentshd.global.customview.dialog.wheel;

public class MonthWheelAdapter implements com.contrarywind.adapter.WheelAdapter<Object> {

    private int minValue, maxValue;

    public MonthWheelAdapter(int min, int max) {
        minValue = min;
        maxValue = max;
    }

    @Override
    public Object getItem(int index) {
        Object label;
        // With min 1 and max 12 there are 12 items: index 0 gives 1月, index 11 gives 12月, and any
        // index outside 0..11 gives 0月.
        if (index >= 0 && index < getItemsCount()) {
            label = (minValue + index) + "月";
        } else {
            label = "0月";
        }
        return label;
    }

    @Override
    public int getItemsCount() {
        // Inclusive count; if max is below min the result is zero or negative, and every getItem
        // call then returns 0月.
        return maxValue - minValue + 1;
    }
}

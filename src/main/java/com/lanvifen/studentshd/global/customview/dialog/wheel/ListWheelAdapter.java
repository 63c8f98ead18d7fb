/*
 * Adapts a list of strings to the wheel picker, returning each entry as the item label.
 */
package com.lanvifen.studentshd.global.customview.dialog.wheel;

import java.util.List;

public class ListWheelAdapter implements com.contrarywind.adapter.WheelAdapter {

    /**
     * Holds the caller's list by reference, so later changes to that list show up in the wheel.
     */
    private List<String> mItems;

    @Override
    public Object getItem(int index) {
        return getItemText(index);
    }

    public ListWheelAdapter(List<String> list) {
        mItems = list;
    }

    @Override
    public int getItemsCount() {
        return mItems.size();
    }

    /**
     * No range check here: an index outside the list throws from List.get, unlike the numeric
     * adapters, which fall back to a default label.
     */
    public String getItemText(int index) {
        return mItems.get(index);
    }

}

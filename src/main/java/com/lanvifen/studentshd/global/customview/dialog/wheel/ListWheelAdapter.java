package com.lanvifen.studentshd.global.customview.dialog.wheel;

import java.util.List;

public class ListWheelAdapter implements com.contrarywind.a.a {

    private List<String> mItems;

    @Override
    public Object a(int index) {
        return getItemText(index);
    }

    /**
     * The list passed in is kept by reference, so changes to it show up here. An empty list gives
     * a count of 0.
     */
    public ListWheelAdapter(List<String> list) {
        mItems = list;
    }

    @Override
    public int a() {
        return mItems.size();
    }

    /**
     * An index outside 0..size-1 throws IndexOutOfBoundsException. Unlike the number adapters,
     * there is no fallback text.
     */
    public String getItemText(int index) {
        return mItems.get(index);
    }

}

/*
 * Declares what a wheel widget needs from its data: how many items there are, a view for each
 * index, a blank view for empty slots, and observer registration for data changes.
 */
package com.lanvifen.studentshd.global.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮的条目：个数和每个位置的视图
 */
public interface WheelViewAdapter {

    int getItemsCount();

    View getItemView(int index, View convertView, ViewGroup parent);

    /** 不循环时首尾之外的空位视图，可为 null */
    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}

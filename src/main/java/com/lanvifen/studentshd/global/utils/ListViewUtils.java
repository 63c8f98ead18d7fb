/*
 * Sizes a list view to its full content by summing each adapter row's natural height with the
 * padding and dividers. limitListViewHeight uses that sum to cap a tall list at a fixed fraction
 * of the screen width.
 */
package com.lanvifen.studentshd.global.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * listview工具类
 *
 * @ClassName: ListViewUtils
 * @Package: com.lanvifen.studentshd.global.utils
 */


public class ListViewUtils {

    /**
     * 获取listview高度
     *
     * @param listView
     * @return
     */
    public static int getListViewHeight(ListView listView) {

        // With no adapter there are no rows to measure, so the result is 0 and the layout params
        // are left untouched.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int totalHeight = 0;

        totalHeight += listView.getPaddingTop() + listView.getPaddingBottom();

        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh, with no recycled view, so it can be measured on its own.
            View listItem = adapter.getView(i, null, listView);
            if (listItem instanceof ViewGroup) {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            //测量listview 的子view 宽和高
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, so n rows add n-1 divider heights. For example, 3 rows
        // of 50 px, 10 px of padding and a 2 px divider give 160 + 4 = 164. The sum is written
        // into the list view's own layout params object as well as returned.
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        return params.height;
    }

    public static void limitListViewHeight(ListView lvAnswers) {
        if(lvAnswers == null){
            return;
        }

        // With screenWidth 1000, a measured height of 380 or more becomes 621. A shorter list
        // keeps the height getListViewHeight already wrote into its params.
        if(ListViewUtils.getListViewHeight(lvAnswers) >= DeviceInfoUtil.screenWidth * 0.38){
            ViewGroup.LayoutParams layoutParams = lvAnswers.getLayoutParams();
            layoutParams.height = (int)(DeviceInfoUtil.screenWidth * 0.621);
            lvAnswers.setLayoutParams(layoutParams);
        }
    }
}

/*
 * Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout, not served): a layout that
 * refreshes when its list is pulled down at the top and loads more when it is pulled up at the end.
 * Own small implementation of the members the app calls.
 */
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}

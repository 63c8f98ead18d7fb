/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library, not served): a list or
 * scroll view that refreshes when pulled down at its top and loads more when pulled up at its end.
 * Own small implementation of the members the app calls.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A pullable ListView (its id is android.R.id.list) whose first row is the loading header. */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        // As in the library, the list's first row is the (here empty) loading header, so item
        // positions count it: position 1 is the first item of the adapter.
        android.widget.FrameLayout header = new android.widget.FrameLayout(context);
        listView.addHeaderView(header, null, false);
        return listView;
    }
}

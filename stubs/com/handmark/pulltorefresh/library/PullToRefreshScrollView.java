/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library, not served): a list or
 * scroll view that refreshes when pulled down at its top and loads more when pulled up at its end.
 * Own small implementation of the members the app calls.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A pullable ScrollView. The child views given in the layout go into the ScrollView; its scrolls
 * are reported to the OnScrollChangedListener.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private OnScrollChangedListener scrollChangedListener;

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                if (scrollChangedListener != null) {
                    scrollChangedListener.onScrollChanged(l, t, oldl, oldt);
                }
            }
        };
        scrollView.setId(View.generateViewId());
        return scrollView;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollChangedListener = listener;
    }

    /** Children inflated from the layout go into the ScrollView, as the library does. */
    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        if (getRefreshableView() != null && child != getRefreshableView() && getChildCount() >= 3) {
            getRefreshableView().addView(child, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }
}

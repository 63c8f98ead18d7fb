/*
 * Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout, not served): a layout that
 * refreshes when its list is pulled down at the top and loads more when it is pulled up at the end.
 * Own small implementation of the members the app calls.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Its children are found by their ids' names, as the library's layouts give them: swipe_target
 * (the list), swipe_refresh_header and swipe_load_more_footer (both optional). Pulling the list
 * down while it stands at its top, past the header's height, starts a refresh; pulling it up while
 * it stands at its end, past the footer's height, starts loading more. The header (footer) stays
 * shown until setRefreshing(false) (setLoadingMore(false)).
 */
public class SwipeToLoadLayout extends ViewGroup {

    private static final float DRAG_RATE = 0.5f;

    private View headerView;
    private View targetView;
    private View footerView;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    /** How far the list is moved: down (positive) for the header, up (negative) for the footer. */
    private int offset;
    private float downY;
    private float lastY;
    private boolean dragging;
    private final int touchSlop;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    /**
     * The library's layout attributes, such as its swipe style, drag ratio and trigger offsets,
     * are not read here. The header always sits just above the list and the footer just below it,
     * and both move with it.
     */
    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int idOf(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int headerId = idOf("swipe_refresh_header");
        int targetId = idOf("swipe_target");
        int footerId = idOf("swipe_load_more_footer");
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int id = child.getId();
            if (id != NO_ID && id == headerId) {
                headerView = child;
            } else if (id != NO_ID && id == footerId) {
                footerView = child;
            } else if (id != NO_ID && id == targetId) {
                targetView = child;
            }
        }
        if (targetView == null && getChildCount() > 0) {
            targetView = getChildAt(getChildCount() == 1 ? 0 : Math.min(1, getChildCount() - 1));
        }
        if (headerView != null) {
            headerView.setVisibility(GONE);
        }
        if (footerView != null) {
            footerView.setVisibility(GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (targetView != null) {
            targetView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        for (View v : new View[]{headerView, footerView}) {
            if (v != null) {
                measureChild(v, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        if (targetView != null) {
            targetView.layout(left, top + offset, right, bottom + offset);
        }
        if (headerView != null) {
            int h = headerView.getMeasuredHeight();
            headerView.layout(left, top + offset - h, right, top + offset);
        }
        if (footerView != null) {
            int h = footerView.getMeasuredHeight();
            footerView.layout(left, bottom + offset, right, bottom + offset + h);
        }
    }

    private int headerHeight() {
        return headerView != null && headerView.getMeasuredHeight() > 0 ? headerView.getMeasuredHeight() : touchSlop * 8;
    }

    private int footerHeight() {
        return footerView != null && footerView.getMeasuredHeight() > 0 ? footerView.getMeasuredHeight() : touchSlop * 8;
    }

    /**
     * Sets the list's position at once, with no animation, and calls nothing on the header or
     * footer views. The library instead scrolls back smoothly and passes each step of the pull to
     * header and footer views that implement its trigger interfaces.
     */
    private void moveTo(int newOffset) {
        offset = newOffset;
        if (headerView != null) {
            headerView.setVisibility(offset > 0 ? VISIBLE : GONE);
        }
        if (footerView != null) {
            footerView.setVisibility(offset < 0 ? VISIBLE : GONE);
        }
        requestLayout();
    }

    private boolean canPullDown() {
        return refreshEnabled && refreshListener != null && !refreshing && !loadingMore
                && targetView != null && !targetView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return loadMoreEnabled && loadMoreListener != null && !refreshing && !loadingMore
                && targetView != null && !targetView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = (ev.getY() - lastY) * DRAG_RATE;
                lastY = ev.getY();
                int next = (int) (offset + dy);
                if (next > 0 && !canPullDown()) {
                    next = 0;
                } else if (next < 0 && !canPullUp()) {
                    next = 0;
                }
                dragging = true;
                moveTo(next);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (offset >= headerHeight()) {
                        setRefreshing(true);
                    } else if (-offset >= footerHeight()) {
                        setLoadingMore(true);
                    } else {
                        moveTo(0);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setRefreshEnabled(boolean enable) {
        refreshEnabled = enable;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean enable) {
        loadMoreEnabled = enable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /** true: shows the header and calls the refresh listener; false: hides the header. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing && (!refreshEnabled || this.refreshing || loadingMore)) {
            return;
        }
        boolean start = refreshing && !this.refreshing;
        this.refreshing = refreshing;
        moveTo(refreshing ? headerHeight() : (loadingMore ? offset : 0));
        if (start && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /** true: shows the footer and calls the load-more listener; false: hides the footer. */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore && (!loadMoreEnabled || this.loadingMore || refreshing)) {
            return;
        }
        boolean start = loadingMore && !this.loadingMore;
        this.loadingMore = loadingMore;
        moveTo(loadingMore ? -footerHeight() : (refreshing ? offset : 0));
        if (start && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }
}

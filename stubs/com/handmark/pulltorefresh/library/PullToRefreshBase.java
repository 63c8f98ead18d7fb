/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library, not served): a list or
 * scroll view that refreshes when pulled down at its top and loads more when pulled up at its end.
 * Own small implementation of the members the app calls.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical strip: a header, the refreshable view and a footer. Pulling the view down at its top
 * (up at its end) opens the header (footer); let go past the threshold, it refreshes and stays open
 * until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;
        public static final Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

        boolean permitsPullToRefresh() {
            return this != DISABLED && this != MANUAL_REFRESH_ONLY;
        }

        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final TextView headerView;
    private final TextView footerView;
    private final int touchSlop;
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private boolean scrollingWhileRefreshingEnabled;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private OnPullEventListener<T> onPullEventListener;
    private float initialY;
    private float lastY;
    private boolean beingDragged;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The release threshold is a fixed 60 dp here, so 90 px at density 1.5; the library takes
        // it from the size of the header or footer loading layout.
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        headerView = makeLoadingView(context);
        footerView = makeLoadingView(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private static TextView makeLoadingView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /** The view that is pulled: made once, in the constructor. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** The view stands at its top, so a pull down opens the header. */
    protected abstract boolean isReadyForPullStart();

    /** The view stands at its end, so a pull up opens the footer. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
        // For DISABLED and MANUAL_REFRESH_ONLY this stub sets currentMode to PULL_FROM_END, unlike
        // the library, which keeps currentMode equal to the mode except for BOTH, where it starts
        // at PULL_FROM_START.
        currentMode = mode.showHeader() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
    }

    public final Mode getMode() {
        return mode;
    }

    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final State getState() {
        return state;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    /** The header (or footer) is open: being pulled, or refreshing. */
    public final boolean isHeaderShown() {
        return headerView.getLayoutParams().height > 0 || footerView.getLayoutParams().height > 0;
    }

    public final boolean isScrollingWhileRefreshingEnabled() {
        return scrollingWhileRefreshingEnabled;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        scrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    /** Starts a refresh from the code, as if the header had been pulled and let go. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * doScroll is ignored in this stub, and the header opens at once either way, whereas the
     * library scrolls the header into view only when doScroll is true.
     */
    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            setState(State.MANUAL_REFRESHING);
        }
    }

    /** The refresh is over: header and footer close. */
    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    private void setPullHeight(int height) {
        TextView open = currentMode == Mode.PULL_FROM_START ? headerView : footerView;
        TextView closed = open == headerView ? footerView : headerView;
        open.getLayoutParams().height = Math.max(0, height);
        closed.getLayoutParams().height = 0;
        open.requestLayout();
        closed.requestLayout();
    }

    private void setState(State newState) {
        state = newState;
        switch (newState) {
            case RESET:
                headerView.setText("");
                footerView.setText("");
                setPullHeight(0);
                break;
            case PULL_TO_REFRESH:
                (currentMode == Mode.PULL_FROM_START ? headerView : footerView)
                        .setText(currentMode == Mode.PULL_FROM_START ? "下拉刷新" : "上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                (currentMode == Mode.PULL_FROM_START ? headerView : footerView).setText("松开刷新");
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                (currentMode == Mode.PULL_FROM_START ? headerView : footerView).setText("正在加载...");
                setPullHeight(threshold);
                callRefreshListener();
                break;
            default:
                break;
        }
        if (onPullEventListener != null) {
            onPullEventListener.onPullEvent(this, state, currentMode);
        }
    }

    private void callRefreshListener() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (currentMode == Mode.PULL_FROM_START) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh()) {
            return false;
        }
        if (isRefreshing()) {
            return !scrollingWhileRefreshingEnabled;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float diff = event.getY() - initialY;
                if (diff > touchSlop && mode.showHeader() && isReadyForPullStart()) {
                    currentMode = Mode.PULL_FROM_START;
                    beingDragged = true;
                } else if (diff < -touchSlop && mode.showFooter() && isReadyForPullEnd()) {
                    currentMode = Mode.PULL_FROM_END;
                    beingDragged = true;
                }
                lastY = event.getY();
                break;
            }
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // While refreshing, this stub returns false, unlike the library, which consumes the event
        // by returning true when scrolling while refreshing is disabled.
        if (!mode.permitsPullToRefresh() || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (!beingDragged) {
                    return false;
                }
                lastY = event.getY();
                int pulled = (int) ((lastY - initialY) / FRICTION);
                int height = currentMode == Mode.PULL_FROM_START ? pulled : -pulled;
                setPullHeight(height);
                State next = height >= threshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                if (next != state) {
                    setState(next);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!beingDragged) {
                    return false;
                }
                beingDragged = false;
                // This stub starts a refresh past the threshold even when no refresh listener is
                // set; the library then only closes the header.
                if (state == State.RELEASE_TO_REFRESH) {
                    setState(State.REFRESHING);
                } else {
                    setState(State.RESET);
                }
                return true;
            default:
                return false;
        }
    }
}

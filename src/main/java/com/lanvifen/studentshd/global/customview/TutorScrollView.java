/*
 * ScrollView with an elastic overscroll. At the top or bottom scroll position, vertical drags move
 * its first child by a third of the finger movement. On release, the child is laid back at its
 * saved bounds with a 200 ms slide. originalRect holds the resting bounds while the child is
 * pulled and is empty otherwise, which is how isPulled tells the two states apart. Scroll offset
 * changes are forwarded to an optional listener.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.ScreenUtil;

public class TutorScrollView extends ScrollView {
    /**
     * Set only after XML inflation; while it is null, touches behave as in a plain ScrollView.
     */
    private View child;
    private Rect originalRect = new Rect();
    private GestureDetector gestureDetector;

    private float lastTouchY;

    private OnScrollChangedListener scrollListener;

    public TutorScrollView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new VerticalScrollListener());
    }

    public TutorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new VerticalScrollListener());
    }

    public TutorScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new VerticalScrollListener());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            LogUtils.error("TutorScrollView", "onInterceptTouchEvent——>ACTION_MOVE");
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            LogUtils.error("TutorScrollView", "onInterceptTouchEvent——>ACTION_DOWN");
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            LogUtils.error("TutorScrollView", "onInterceptTouchEvent——>ACTION_UP");
        }
        // Because && short-circuits, the gesture detector only sees events that ScrollView already
        // wants to intercept, and interception also needs a mostly vertical scroll.
        boolean interceptResult = super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
        LogUtils.error("TutorScrollView", "InterceptTouchResult=" + interceptResult);
        return interceptResult;
    }

    public void setScrollViewListener(OnScrollChangedListener scrollViewListener) {
        scrollListener = scrollViewListener;
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            child = getChildAt(0);
        }
        super.onFinishInflate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (child == null) {
            return super.onTouchEvent(ev);
        } else {
            // The elastic offset is applied before normal ScrollView handling of the same event.
            handleTouch(ev);
            return super.onTouchEvent(ev);
        }
    }

    public void handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float preY = lastTouchY;
                float nowY = ev.getY();
                // The subtraction is cast to int before the division, e.g. a move from y=400 to
                // y=340 gives 60/3 = 20 pixels upward, and 10 pixels gives 3.
                int deltaY = (int) (preY - nowY) / 3;
                lastTouchY = nowY;
                if (shouldPull(deltaY)) {
                    // The first qualifying move only records the resting bounds; later moves shift
                    // the child.
                    if (originalRect.isEmpty()) {
                        originalRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                        break;
                    }
                    // Offsets accumulate across moves and change the child's layout, not the
                    // scroll position.
                    child.layout(child.getLeft(), child.getTop() - deltaY, child.getRight(),
                            child.getBottom() - deltaY);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Only ACTION_UP restores the child; other actions such as ACTION_CANCEL leave any
                // offset in place.
                if (isPulled()) {
                    resetPosition();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }

    class VerticalScrollListener extends GestureDetector.SimpleOnGestureListener {
        public VerticalScrollListener() {
            super();
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }

    /* ====  YoYo effect ==== */
    public boolean resetPosition() {
        // The animation runs from the current offset to zero while layout jumps at once to the
        // resting bounds, e.g. top 60 against rest 0 slides from 60 down to 0.
        int deltaY = child.getTop() - originalRect.top;
        TranslateAnimation tla = new TranslateAnimation(0.0f, 0.0f, deltaY, 0.0f);
        tla.setDuration(200);
        child.startAnimation(tla);
        child.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
        // Emptying marks the child as not pulled, so the next pull records its bounds again.
        originalRect.setEmpty();
        return true;
    }

    public boolean isPulled() {
        return !originalRect.isEmpty();
    }

    /**
     * Per-move deltas above 200dp are rejected; a downward drag gives a negative delta, which this
     * check never rejects.
     */
    public boolean shouldPull(int distance) {
        if (distance > ScreenUtil.dipToPx(getContext(), 200)) return false;
        // This is the bottom scroll offset, e.g. a 2000-pixel child in an 800-pixel view gives
        // 1200; the drag direction is not checked at either end.
        int topViewHeight = child.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        if (scrollY == 0) return true;
        if (scrollY == topViewHeight) return true;
        return false;
    }

    public interface OnScrollChangedListener {
        /**
         * Called when the scroll position changes.
         *
         * @param scrollView the scrolled view
         * @param x          current horizontal scroll
         * @param y          current vertical scroll
         * @param oldX       previous horizontal scroll
         * @param oldY       previous vertical scroll
         */
        void onScrollChanged(View scrollView, int x, int y, int oldX, int oldY);
    }
}

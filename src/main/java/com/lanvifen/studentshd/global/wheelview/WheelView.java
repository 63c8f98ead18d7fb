/*
 * Vertical wheel that draws the adapter's views itself in onDraw instead of laying them out as
 * children. onMeasure sizes the wheel from at most three items, and the item height is the content
 * height divided by visibleItems. Finger drags and scroll() animations both pass pixel offsets to
 * applyOffset, which turns whole item heights into changes of currentItem (wrapping when cyclic,
 * clamping otherwise) and keeps the remainder in scrollingOffset. justify then snaps to the
 * nearest item and ends the session. Adapter changes arrive through dataObserver, which drops the
 * cached views.
 */
package com.lanvifen.studentshd.global.wheelview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：显示当前项及上下各 visibleItems/2 项（适配器给出的视图）。可拖动（启用时），
 * 松手后停在最近的项；scroll(n, time) 用插值器在 time 毫秒内滚过 n 项。当前项改变时通知
 * OnWheelChangedListener，滚动开始、结束时通知 OnWheelScrollListener。循环时首尾相接。
 */
public class WheelView extends ViewGroup {

    private WheelViewAdapter viewAdapter;
    /**
     * Stays within 0..count-1 while the adapter has items; setCurrentItem, applyOffset and the
     * data observer all keep it in that range.
     */
    private int currentItem;
    /**
     * Divides the content height into slots, so the setter never lets it go below 1.
     */
    private int visibleItems = 3;
    private boolean cyclic;
    /**
     * 0 until the first onMeasure; itemHeight() falls back to a value computed from the current
     * height until then.
     */
    private int itemHeight;
    /** 相对当前项的滚动偏移（像素），向上滚为正 */
    private float scrollingOffset;
    private Interpolator interpolator = new DecelerateInterpolator();
    /**
     * The running animation, or null; it is cleared before cancel so that a cancelled animation is
     * never mistaken for the current one.
     */
    private ValueAnimator scroller;
    /**
     * Guard that makes the scroll listeners hear exactly one start and one finish per session,
     * however many drags or animations happen in between.
     */
    private boolean scrolling;
    private float lastTouchY;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    /**
     * Views keyed by adapter index, handed back to the adapter as convertView so it can reuse
     * them.
     */
    private final SparseArray<View> itemViews = new SparseArray<>();
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Cached views may show the old data, so all of them are dropped and rebuilt on
            // demand.
            itemViews.clear();
            int n = count();
            // Clamps a now out-of-range position: 5 with three items becomes 2, and any position
            // with no items becomes 0.
            if (currentItem >= n) {
                currentItem = Math.max(0, n - 1);
            }
            // Detaches the old children so that itemView attaches the rebuilt ones again.
            removeAllViewsInLayout();
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default, and every item is drawn there.
        setWillNotDraw(false);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // Unregisters the old adapter first so that its later changes no longer reach this wheel.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Runs even for a null adapter, so the wheel resets and shows nothing.
        dataObserver.onChanged();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    private int count() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    public void setVisibleItems(int count) {
        // The minimum of 1 keeps the divisions in itemHeight and onMeasure from dividing by zero.
        visibleItems = Math.max(1, count);
        requestLayout();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator != null ? interpolator : new DecelerateInterpolator();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void setCurrentItem(int index, boolean animated) {
        int n = count();
        if (n == 0) {
            return;
        }
        if (index < 0 || index >= n) {
            if (!cyclic) {
                return;
            }
            // Wraps both ways: with five items, -1 becomes 4 and 7 becomes 2.
            index = ((index % n) + n) % n;
        }
        if (index == currentItem) {
            return;
        }
        if (animated) {
            int itemsToScroll = index - currentItem;
            if (cyclic) {
                // Takes the shorter way round: with ten items, moving from 1 to 9 is +8 directly
                // or -2 across the seam, so it scrolls -2.
                int other = itemsToScroll > 0 ? itemsToScroll - n : itemsToScroll + n;
                if (Math.abs(other) < Math.abs(itemsToScroll)) {
                    itemsToScroll = other;
                }
            }
            // Listeners hear each step as applyOffset passes an item, not a single jump here.
            scroll(itemsToScroll, 300);
        } else {
            // A direct jump drops any partial offset and notifies the listeners once.
            scrollingOffset = 0;
            int old = currentItem;
            currentItem = index;
            notifyChanged(old, currentItem);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    private void notifyChanged(int oldValue, int newValue) {
        // Iterates over a copy so that a listener may remove itself from inside its callback.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /** 在 time 毫秒内滚过 itemsToScroll 项（负数向反方向） */
    public void scroll(int itemsToScroll, int time) {
        // Cancels any running animation first; that animation's end handler then skips its final
        // step, and this one continues from the current offset.
        stopAnimator();
        startScrolling();
        final float from = scrollingOffset;
        // Target in pixels: with 40-pixel items, a current offset of 10 and 2 items to scroll, the
        // target is 90.
        final float to = from + (float) itemsToScroll * itemHeight();
        scroller = ValueAnimator.ofFloat(0f, 1f);
        scroller.setDuration(Math.max(0, time));
        scroller.setInterpolator(interpolator);
        // Holds the last applied value, so each frame adds only its difference; applyOffset can
        // move whole items out of scrollingOffset between frames, and setting the absolute value
        // would count them twice.
        final float[] last = {from};
        scroller.addUpdateListener(a -> {
            float value = from + (to - from) * (float) a.getAnimatedValue();
            applyOffset(scrollingOffset + value - last[0]);
            last[0] = value;
        });
        scroller.addListener(new AnimatorListenerAdapter() {
            // onAnimationEnd also runs after a cancel, so this flag tells the two cases apart.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scroller = null;
                if (!cancelled) {
                    // Applies whatever remains between the last frame and the target, then snaps
                    // and ends the session.
                    applyOffset(scrollingOffset + to - last[0]);
                    last[0] = to;
                    justify();
                }
            }
        });
        scroller.start();
    }

    private void stopAnimator() {
        if (scroller != null) {
            ValueAnimator running = scroller;
            scroller = null;
            running.cancel();
        }
    }

    /** 立即停止滚动，停在最近的项 */
    public void stopScrolling() {
        stopAnimator();
        justify();
    }

    /**
     * Before the first measure, the height is split by visibleItems: 120 pixels with three visible
     * items gives 40, and no height at all gives 1.
     */
    private int itemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        return h > 0 ? Math.max(1, h / visibleItems) : 1;
    }

    /** 把偏移折算成当前项的变化，余下的不足一项的偏移留在 scrollingOffset */
    private void applyOffset(float offset) {
        // Whole items move currentItem and the rest stays: with 40-pixel items, 95 gives 2 steps
        // and 15 left, while -50 gives -1 step and -10 left because the cast truncates toward
        // zero.
        int h = itemHeight();
        int n = count();
        int steps = (int) (offset / h);
        float rest = offset - steps * h;
        if (steps != 0 && n > 0) {
            int old = currentItem;
            int next = currentItem + steps;
            if (cyclic) {
                next = ((next % n) + n) % n;
            } else if (next < 0) {
                next = 0;
                rest = 0;
            } else if (next >= n) {
                next = n - 1;
                rest = 0;
            }
            currentItem = next;
            if (old != currentItem) {
                notifyChanged(old, currentItem);
            }
        }
        // Also blocks a drag past the first or last item within a single slot.
        if (!cyclic && ((currentItem == 0 && rest < 0) || (currentItem == n - 1 && rest > 0))) {
            rest = 0;
        }
        scrollingOffset = rest;
        invalidate();
    }

    /** 停在最近的项 */
    private void justify() {
        int h = itemHeight();
        // Snaps to the nearer item: with 40-pixel items, an offset of 25 moves one item forward
        // and an offset of 15 stays on the current one.
        if (Math.abs(scrollingOffset) > h / 2f) {
            applyOffset(scrollingOffset > 0 ? h : -h);
        }
        scrollingOffset = 0;
        finishScrolling();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel leaves the touch to the views behind it.
        if (!isEnabled() || count() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A finger stops any animation without ending the session, so a drag that
                // interrupts an animation continues the same session.
                stopAnimator();
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps parent containers from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                startScrolling();
                // Moving the finger up gives a positive offset, which scrolls toward later items,
                // matching the sign of scrollingOffset.
                applyOffset(scrollingOffset + (lastTouchY - event.getY()));
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing or cancelling snaps to the nearest item and sends the finish event if
                // a session was running.
                justify();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private View itemView(int index) {
        int n = count();
        if (n == 0) {
            return null;
        }
        // Outside the range, a non-cyclic wheel draws nothing there, and a cyclic wheel wraps the
        // index as setCurrentItem does.
        if (index < 0 || index >= n) {
            if (!cyclic) {
                return null;
            }
            index = ((index % n) + n) % n;
        }
        View cached = itemViews.get(index);
        View view = viewAdapter.getItemView(index, cached, this);
        if (view != cached) {
            itemViews.put(index, view);
        }
        if (view.getParent() == null) {
            // Attached without requesting a layout, because this runs during onDraw.
            addViewInLayout(view, -1, view.getLayoutParams() != null ? view.getLayoutParams()
                    : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), true);
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Each item is measured within the content width and one slot height, then laid out at the
        // origin; onDraw moves it into place.
        view.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(itemHeight(), MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxItemHeight = 0;
        int maxItemWidth = 0;
        // Only the first three items at most set the wheel's size; items with a fixed size in
        // their layout params are measured exactly, the others unbounded.
        for (int i = 0; i < Math.min(count(), 3); i++) {
            View view = viewAdapter.getItemView(i, itemViews.get(i), this);
            itemViews.put(i, view);
            LayoutParams lp = view.getLayoutParams();
            int wSpec = lp != null && lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int hSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(wSpec, hSpec);
            maxItemHeight = Math.max(maxItemHeight, view.getMeasuredHeight());
            maxItemWidth = Math.max(maxItemWidth, view.getMeasuredWidth());
        }
        // Tallest item times the slot count, plus padding, then fitted to the parent's spec: 40
        // pixels times 5 slots gives 200.
        int height = resolveSize(maxItemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int width = resolveSize(maxItemWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, height);
        // Recomputed from the height actually granted, so the slots fill it: a forced height of
        // 150 with 5 slots gives 30-pixel items.
        itemHeight = Math.max(1, (height - getPaddingTop() - getPaddingBottom()) / visibleItems);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 条目视图在 onDraw 里按滚动位置逐个画出
    }

    /**
     * Kept empty so the children are not drawn a second time at their layout position.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 条目由 onDraw 画出
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count() == 0) {
            return;
        }
        int h = itemHeight();
        // Top of the middle slot: a 200-pixel content height with 40-pixel items gives 80.
        float centerTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2f;
        // One extra item on each side keeps an item that is scrolling in visible; three visible
        // items draw five views, from -2 to +2.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            View view = itemView(currentItem + i);
            if (view == null) {
                continue;
            }
            // A positive offset moves every item up by that many pixels.
            float top = centerTop + i * h - scrollingOffset;
            float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - view.getMeasuredWidth()) / 2f;
            canvas.save();
            // Centres the view horizontally in the content width and vertically within its slot.
            canvas.translate(left, top + (h - view.getMeasuredHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
    }
}

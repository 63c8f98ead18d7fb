/*
 * Lays out adapter items as a horizontally scrolling row, keeping attached only the views that
 * overlap the visible width and recycling the rest. Touches go through a GestureDetector whose
 * callbacks change scrollX or start a Scroller fling and then request layout. onLayout does the
 * real work: it clamps scrollX to minScrollX and maxScrollX, drops children that left the
 * viewport, fills new ones at either edge, and positions them from offscreenLeftWidth.
 * leftItemIndex and rightItemIndex bracket the attached adapter positions exclusively, so child i
 * is position leftItemIndex + 1 + i. A pending selection makes the next layout rebuild the row
 * around that position, and while a fling runs each layout posts another layout request until the
 * Scroller finishes.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

public class HorizontalListView extends AdapterView<ListAdapter> {

    // a selection is waiting to be applied in the next layout pass
    private static final int DESIRED_SELECTION = 4;
    // a first position is waiting to be applied in the next layout pass
    private static final int DESIRED_FIRST = 8;

    public boolean mAlwaysOverrideTouch = true;
    protected ListAdapter adapter;
    /**
     * Bit set of DESIRED_SELECTION and DESIRED_FIRST, tested with isFlaged; onLayout clears each
     * bit once it has applied it.
     */
    int stateFlags = 0;
    /**
     * Adapter position just left of the first attached child; -1 means position 0 is attached or
     * nothing is. fillLeft decrements it per prepended view, and removeOffscreenChildren
     * increments it per view dropped on the left.
     */
    private int leftItemIndex = -1;
    /**
     * Next adapter position to append on the right, one past the last attached child; fillRight
     * increments it and removeOffscreenChildren decrements it.
     */
    private int rightItemIndex = 0;
    /**
     * Requested scroll in pixels, growing as content moves left; onLayout compares it with
     * scrollBase to find how far to shift the children.
     */
    protected int scrollX;
    /**
     * Scroll limits stay unbounded until fillRight or fillLeft attaches the last or first item;
     * fillRight then keeps max at or above 0 and fillLeft keeps min at or below 0.
     */
    private int maxScrollX = Integer.MAX_VALUE;
    private int minScrollX = Integer.MIN_VALUE;
    /**
     * X coordinate of the first attached child's left edge before this pass's shift;
     * offsetChildrenLayout lays children out edge to edge starting from it.
     */
    private int offscreenLeftWidth = 0;
    /**
     * Scroll value that the current child positions already reflect, set to scrollX at the end of
     * each onLayout.
     */
    protected int scrollBase;
    /**
     * Views dropped by removeOffscreenChildren, handed back to adapter.getView as convertView;
     * poll gives null when the queue is empty, so the adapter then creates a new view.
     */
    private Queue<View> recycler = new LinkedList<View>();
    protected Scroller scroller;
    private GestureDetector gestureDetector;
    /**
     * Set by setAdapter and by the observer's onChanged, and consumed by the next onLayout.
     */
    private boolean dataChanged = false;
    private int firstVisiblePosition = 0;
    private OnScrollListener scrollListener;
    /**
     * Last state sent to onScrollStateChanged; both notify methods skip a state equal to this one.
     */
    private int scrollState;
    /**
     * Pending selection: the adapter position and the pixel left edge it should land at on the
     * next layout.
     */
    private int selectedPosition;
    private int selectedLeft;
    /**
     * onChanged only marks the data as changed, so the next layout rebuilds the row but keeps the
     * scroll offset, while onInvalidated drops all children and resets the scroll state at once.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            synchronized (HorizontalListView.this) {
                dataChanged = true;
            }
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            clearAndReset();
            invalidate();
            requestLayout();
        }
    };
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private AdapterView.OnItemClickListener onItemClickListener;
    private AdapterView.OnItemLongClickListener onItemLongClickListener;
    private boolean touchFinished;
    /**
     * onLayout copies this into firstVisiblePosition when DESIRED_FIRST is set and a layout was
     * requested.
     */
    private int pendingFirstPosition = INVALID_POSITION;
    /**
     * Set by every requestLayout and cleared in onLayout; it gates whether a pending first
     * position is applied.
     */
    private boolean layoutRequested;
    /**
     * Its left edge becomes the selection offset for a pending first position; when it is null the
     * offset is 0.
     */
    private View anchorView;


    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reset();
    }

    /**
     * Returns the row to an empty, unscrolled state. The new Scroller discards any fling in
     * progress, and the GestureDetector is skipped in layout-editor mode.
     */
    private synchronized void reset() {
        leftItemIndex = -1;
        rightItemIndex = 0;
        offscreenLeftWidth = 0;
        scrollBase = 0;
        scrollX = 0;
        selectedPosition = 0;
        selectedLeft = 0;
        firstVisiblePosition = 0;
        maxScrollX = Integer.MAX_VALUE;
        minScrollX = Integer.MIN_VALUE;
        scroller = new Scroller(getContext());
        if (!isInEditMode())
            gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    /**
     * Brackets selectedPosition so that only addSelectedView's view sits between the indexes; for
     * position 5 the left index becomes 4 and the right index 6, so fills continue outward from
     * there. Unlike reset, it keeps the current Scroller.
     */
    private synchronized void rebuildAroundSelection() {
        int selected = selectedPosition;
        leftItemIndex = selected - 1;
        rightItemIndex = selected + 1;
        firstVisiblePosition = selected;
        offscreenLeftWidth = 0;
        scrollBase = 0;
        scrollX = 0;
        maxScrollX = Integer.MAX_VALUE;
        minScrollX = Integer.MIN_VALUE;
        if (!isInEditMode())
            gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    @Override
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }


    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }


    /**
     * Field initializers run after super() and before the constructor body, so this listener
     * already exists when the constructor's reset() hands it to the GestureDetector.
     */
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return HorizontalListView.this.handleDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return HorizontalListView.this.handleFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return HorizontalListView.this.handleScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Only the first child under the touch point counts; its adapter position is
            // leftItemIndex + 1 + i, and the click listener fires before the selected listener.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (isTouchInside(e, child)) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(HorizontalListView.this, child, leftItemIndex + 1 + i, adapter.getItemId(leftItemIndex + 1 + i));
                    if (onItemSelectedListener != null)
                        onItemSelectedListener.onItemSelected(HorizontalListView.this, child, leftItemIndex + 1 + i, adapter.getItemId(leftItemIndex + 1 + i));
                    break;
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (isTouchInside(e, child)) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(HorizontalListView.this, child, leftItemIndex + 1 + i, adapter.getItemId(leftItemIndex + 1 + i));
                    }
                    break;
                }

            }
        }

        // Compares in screen coordinates, using the child's on-screen location against the event's
        // raw x and y, so no conversion through parent offsets is needed.
        private boolean isTouchInside(MotionEvent e, View child) {
            Rect viewRect = new Rect();
            int[] childPosition = new int[2];
            child.getLocationOnScreen(childPosition);
            int left = childPosition[0];
            int right = left + child.getWidth();
            int top = childPosition[1];
            int bottom = top + child.getHeight();
            viewRect.set(left, top, right, bottom);
            return viewRect.contains((int) e.getRawX(), (int) e.getRawY());
        }

    };

    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * For selected position 7 and first visible position 5 this returns child 2; getChildAt gives
     * null when the index falls outside the attached children.
     */
    public View getSelectedView() {
        return getChildAt(selectedPosition - getFirstVisiblePosition());
    }

    /**
     * The observer is moved from the old adapter to the new one, which must be non-null because it
     * is registered on directly.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(dataSetObserver);
        // The next layout then resets the indexes and rebuilds the row from the new data.
        dataChanged = true;
        requestLayout();
    }

    private synchronized void clearAndReset() {
        reset();
        removeAllViewsInLayout();
        requestLayout();
    }

    public int getFirstVisiblePosition() {
        return firstVisiblePosition;
    }

    /**
     * With first position 3 and four children this gives 6; with no children it gives one less
     * than the first position.
     */
    public int getLastVisiblePosition() {
        return firstVisiblePosition + getChildCount() - 1;
    }

    public void setSelection(int position) {
        setSelectionFromOffset(position, 0);
    }

    /**
     * The offset is measured from the left padding, and a layout is requested only when the
     * position was accepted.
     */
    public void setSelectionFromOffset(int position, int offset) {
        if (trySetSelection(position, offset) >= 0) {
            requestLayout();
        }
    }

    /**
     * Returns the accepted position or INVALID_POSITION; out of range or without an adapter
     * nothing is flagged. Outside touch mode, findValidPosition moves to the nearest enabled item
     * at or after the position.
     */
    private int trySetSelection(int position, int offset) {
        if (adapter == null) {
            return INVALID_POSITION;
        }
        if (position < 0 || position >= adapter.getCount()) {
            return INVALID_POSITION;
        }
        if (isInTouchMode()) {
            // No validation required in touch mode
        } else {
            // Validate position in navigation modes
            position = findValidPosition(position, true);
        }

        // Check again, position might have changed
        if (position >= 0) {
            stateFlags |= DESIRED_SELECTION;
            selectedPosition = position;
            selectedLeft = getPaddingLeft() + offset;
        }
        return position;
    }

    public boolean hasPendingSelection() {
        return isFlaged(stateFlags, DESIRED_SELECTION);
    }

    /**
     * Records the request so onLayout can tell that the layout was asked for and not only
     * triggered by the parent.
     */
    public void requestLayout() {
        layoutRequested = true;
        super.requestLayout();
    }

    public boolean hasPendingFirstPosition() {
        return isFlaged(stateFlags, DESIRED_FIRST);
    }

    /**
     * In touch mode or without an adapter this returns INVALID_POSITION. When some items are
     * disabled it walks to the nearest enabled one: with five items, positions 2 and 3 disabled
     * and a downward search from 2, it returns 4, and running past either end gives
     * INVALID_POSITION.
     */
    private int findValidPosition(int position, boolean searchDown) {
        if (adapter == null || isInTouchMode()) {
            return INVALID_POSITION;
        }
        int count = adapter.getCount();
        if (!adapter.areAllItemsEnabled()) { // find nearest enabled item
            if (searchDown) {
                position = Math.max(0, position);
                while (position < count && !adapter.isEnabled(position)) {
                    position++;
                }
            } else {
                position = Math.min(position, count - 1);
                while (position >= 0 && !adapter.isEnabled(position)) {
                    position--;
                }
            }
            if (position < 0 || position >= count) {
                return INVALID_POSITION;
            }
            return position;
        } else {
            if (position >= 0 && position < count) {
                return position;
            }
        }
        return INVALID_POSITION;
    }

    /**
     * viewPos -1 appends and 0 prepends. The height is exact from this view's measured height
     * minus vertical padding, so it needs this view already measured. A WRAP_CONTENT width is
     * measured unspecified, so the child takes its natural width.
     */
    private void addAndMeasureChild(final View child, int viewPos) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.FILL_PARENT);
        }

        // The in-layout add avoids requesting another layout while onLayout is running.
        addViewInLayout(child, viewPos, params, true);

        final int itemHeight = getMeasuredHeight();
        int childHeightSpec = getChildMeasureSpec(
                MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY),
                getPaddingTop() + getPaddingBottom(), params.height);
        int childWidthSpec;
        if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            childWidthSpec = MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), MeasureSpec.EXACTLY);
        } else if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        } else {
            childWidthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int dx;
        if (adapter == null) {
            return;
        }

        // A pending first position becomes a pending selection at the anchor view's left offset,
        // but only when a layout was requested.
        if (hasPendingFirstPosition()) {
            stateFlags &= ~DESIRED_FIRST;
            if (layoutRequested) {
                firstVisiblePosition = pendingFirstPosition;
                View view = anchorView;
                int leftOffset = view == null ? 0 : view.getLeft();
                trySetSelection(firstVisiblePosition, leftOffset);
            }

        }

        if (layoutRequested) {
            layoutRequested = false;
        }

        // With no pending selection, every child is dropped and the indexes restart at 0 while
        // scrollX keeps the old scrollBase. For a saved 300 px, a 1000 px width and 200 px items,
        // fillRight attaches seven items and they are laid out from -300, restoring the offset.
        if (dataChanged) {
            if (hasPendingSelection()) {
                rebuildAroundSelection();
            } else {
                int savedScrollX = scrollBase;
                reset();
                removeAllViewsInLayout();
                scrollX = savedScrollX;
            }
            dataChanged = false;
        }

        // While a fling runs this advances the Scroller and takes its current x as the requested
        // scroll.
        if (scroller.computeScrollOffset()) {
            scrollX = scroller.getCurrX();
        }

        // Clamping to a limit also stops the fling, so the fling does not keep pressing against
        // the edge.
        if (scrollX <= minScrollX) {
            scrollX = minScrollX;
            scroller.forceFinished(true);
        }
        if (scrollX >= maxScrollX) {
            scrollX = maxScrollX;
            scroller.forceFinished(true);
        }

        // A pending selection replaces scrolling. The old children are discarded without
        // recycling, the selected view is placed and filled around, and the row is laid out so the
        // selected view starts at selectedLeft.
        if (isFlaged(stateFlags, DESIRED_SELECTION)) {
            removeAllViewsInLayout();
            rebuildAroundSelection();
            addSelectedView(selectedPosition, selectedLeft);
            offsetChildrenLayout(selectedLeft);
            if (scroller.computeScrollOffset()) {
                int finalX = scroller.getFinalX();
                // Keeps the fling's end inside the limits that the rebuild just computed.
                int max = Math.max(Math.min(finalX, maxScrollX), this.minScrollX);
                scroller.setFinalX(max);
            }
            stateFlags &= ~DESIRED_SELECTION;
        } else {
            // Going from scrollBase 100 to scrollX 160 gives dx -60: children whose right edge is
            // at or below 60 are dropped, the right side is filled until it covers the width after
            // the shift, and every child moves 60 px left.
            dx = scrollBase - scrollX;
            removeOffscreenChildren(dx);
            fillBothEdges(dx);
            offsetChildrenLayout(dx);
            // Both limits are 0 only when the whole row fits inside the width, so the requested
            // scroll is discarded.
            if (minScrollX == 0 && maxScrollX == 0) {
                scrollX = scrollBase;
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
            }
        }

        scrollBase = scrollX;

        // While a fling runs, another layout is requested on the next message to animate it.
        // notifyOnScroll must come before the state change, because it fires only while
        // scrollState still differs from idle.
        if (!scroller.isFinished()) {
            post(new Runnable() {
                public void run() {
                    requestLayout();
                }
            });
        } else {
            notifyOnScroll(OnScrollListener.SCROLL_STATE_IDLE);
            notifyScrollStateChanged(OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    /**
     * Fills outward from the last child's right edge and the first child's left edge, or from 0
     * when no child is attached.
     */
    private void fillBothEdges(int dx) {
        View lastView = getChildAt(getChildCount() - 1);
        int rightEdge = lastView != null ? lastView.getRight() : 0;
        fillRight(rightEdge, dx);

        View firstView = getChildAt(0);
        int leftEdge = firstView != null ? firstView.getLeft() : 0;
        fillLeft(leftEdge, dx);
    }

    /**
     * Places the selected view at leftEdge, or at 0 if it would lie fully left of the view or past
     * its right edge. It fills to the right, and if that leaves space on the right it shifts the
     * start right by that space before filling left, so the row ends at the right border.
     */
    private void addSelectedView(int position, int leftEdge) {
        View v = adapter.getView(position, recycler.poll(), this);
        if (v == null) {
            return;
        }
        addAndMeasureChild(v, -1);
        int childRight = leftEdge + v.getMeasuredWidth();

        int viewWidth = getMeasuredWidth();

        if ((leftEdge + v.getMeasuredWidth()) < 0 || childRight > viewWidth) {
            leftEdge = 0;
            childRight = v.getMeasuredWidth();
            selectedLeft = 0;
        }

        fillRight(childRight, 0);
        int negativeAvailableSpaceLeft = getMeasuredWidth() - measureChildrenWidth(0, getChildCount())
                - leftEdge;

        int childCount = getChildCount();
        if (negativeAvailableSpaceLeft > 0) {
            leftEdge += negativeAvailableSpaceLeft;
            selectedLeft += negativeAvailableSpaceLeft;
        }
        fillLeft(leftEdge, 0);
        // Compares leftEdge with the width of the views fillLeft prepended. With two 300 px items,
        // a 1000 px width and position 1 selected, leftEdge becomes 700, one 300 px view is
        // prepended, the gap of 400 moves selectedLeft to 300, and the row starts at 0.
        int offsetSpace = leftEdge - measureChildrenWidth(0, getChildCount() - childCount);
        if (offsetSpace > 0) {
            selectedLeft -= offsetSpace;
        }

    }

    /**
     * Sums measured widths over the half-open child index range from beginPos up to endPos.
     */
    int measureChildrenWidth(int beginPos, int endPos) {
        int childWidth = 0;
        for (int i = beginPos; i < endPos; i++) {
            childWidth += getChildAt(i).getMeasuredWidth();
        }
        return childWidth;
    }

    /**
     * Appends until the shifted right edge reaches the width or the adapter runs out. When the
     * last item is attached, maxScrollX is the scroll that aligns its right edge with the view's
     * right edge: scrollBase 0, right edge 1400 and width 1000 give 400.
     */
    private void fillRight(int rightEdge, int dx) {

        if (rightItemIndex >= adapter.getCount()) {
            maxScrollX = scrollBase + rightEdge - getWidth();
        }

        while (rightEdge + dx < getWidth() && rightItemIndex < adapter.getCount()) {
            View child = adapter.getView(rightItemIndex, recycler.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();

            if (rightItemIndex == adapter.getCount() - 1) {
                maxScrollX = scrollBase + rightEdge - getWidth();
            }
            rightItemIndex++;
        }
        // A row narrower than the view cannot scroll right.
        if (maxScrollX < 0) {
            maxScrollX = 0;
        }
    }

    /**
     * Mirrors fillRight to the left: minScrollX becomes the scroll that puts position 0's left
     * edge at 0, capped at 0, and each prepended width moves offscreenLeftWidth further left.
     */
    private void fillLeft(int leftEdge, int dx) {
        if (leftItemIndex < 0) {
            minScrollX = scrollBase + leftEdge;
        }

        while (leftEdge + dx > 0 && leftItemIndex >= 0) {
            View child = adapter.getView(leftItemIndex, recycler.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();

            if (leftItemIndex == 0) {
                minScrollX = scrollBase + leftEdge;
            }
            leftItemIndex--;
            offscreenLeftWidth -= child.getMeasuredWidth();
        }

        if (minScrollX > 0) {
            minScrollX = 0;
        }
        firstVisiblePosition = leftItemIndex + 1;
    }

    /**
     * Drops children that lie fully outside the view once shifted by dx, hands them to the
     * recycler, and adjusts the indexes. Widths dropped on the left are added to
     * offscreenLeftWidth so the remaining first child keeps its x.
     */
    private void removeOffscreenChildren(int dx) {
        View child = getChildAt(0);

        while (child != null && child.getRight() + dx <= 0) {
            offscreenLeftWidth += child.getMeasuredWidth();
            recycler.offer(child);
            removeViewInLayout(child);
            leftItemIndex++;
            child = getChildAt(0);

        }

        child = getChildAt(getChildCount() - 1);
        while (child != null && child.getLeft() + dx >= getWidth()) {
            recycler.offer(child);
            removeViewInLayout(child);
            rightItemIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    /**
     * Lays children edge to edge at their measured widths and heights from the shifted
     * offscreenLeftWidth, ignoring their previous bounds.
     */
    private void offsetChildrenLayout(int dx) {
        if (getChildCount() > 0) {
            offscreenLeftWidth += dx;
            int left = offscreenLeftWidth;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int right = left + child.getMeasuredWidth();
                child.layout(left, 0, right, child.getMeasuredHeight());
                left += child.getMeasuredWidth();
            }
        }
    }

    /**
     * Children see each event first, then the gesture detector sees every event whatever they
     * returned; touchFinished records whether this event ended the gesture.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= gestureDetector.onTouchEvent(ev);
        touchFinished = ev.getAction() == MotionEvent.ACTION_CANCEL
                || ev.getAction() == MotionEvent.ACTION_UP;
        return handled;
    }

    /**
     * Reports the first position, the last position minus the first (one less than the child
     * count), and the adapter's item count.
     */
    void notifyOnScroll(int newState) {
        if (!isNull(scrollListener) && newState != scrollState) {
            int fvi = getFirstVisiblePosition();
            int vic = getLastVisiblePosition() - fvi;
            int ic = adapter.getCount();
            scrollListener.onScroll2(this, fvi, vic, ic);
        }
    }

    void notifyScrollStateChanged(int newState) {
        if (!isNull(scrollListener) && newState != scrollState) {
            scrollState = newState;
            scrollListener.onScrollStateChanged(this, newState);
        }
    }

    /**
     * velocityX is negated because a leftward swipe has negative velocity but must raise scrollX;
     * the fling stays within the current limits and is driven by the layout passes that
     * requestLayout starts.
     */
    protected boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        synchronized (this) {
            notifyScrollStateChanged(OnScrollListener.SCROLL_STATE_FLING);
            final int velocityFactor = 1;
            scroller.fling(scrollX, 0, (int) (velocityFactor * -velocityX), 0, minScrollX, maxScrollX, 0, 0);
            scroller.computeScrollOffset();
        }
        requestLayout();
        return true;
    }

    /**
     * Touching down stops any fling; returning true marks the gesture as consumed for
     * dispatchTouchEvent.
     */
    protected boolean handleDown(MotionEvent e) {
        scroller.forceFinished(true);
        notifyScrollStateChanged(OnScrollListener.SCROLL_STATE_IDLE);
        return true;
    }

    /**
     * GestureDetector's distanceX is the previous x minus the current x, so dragging left raises
     * scrollX; clamping is left to onLayout.
     */
    protected boolean handleScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        synchronized (this) {
            notifyScrollStateChanged(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            scrollX += (int) distanceX;
        }
        requestLayout();
        return true;
    }

    private boolean isNull(Object object) {
        return object == null;
    }

    /**
     * True only when every bit of flag is set in flags.
     */
    private boolean isFlaged(int flags, int flag) {
        return (flags & flag) == flag;
    }

    public interface OnScrollListener {
        /**
         * The view is not scrolling.
         */
        int SCROLL_STATE_IDLE = 0;

        /**
         * The user is scrolling using touch, and their finger is still on the screen
         */
        int SCROLL_STATE_TOUCH_SCROLL = 1;

        /**
         * The user had previously been scrolling using touch and had performed a fling.
         */
        int SCROLL_STATE_FLING = 2;

        /**
         * Called when the scroll state changes.
         *
         * @param view        The view whose scroll state is being reported
         * @param scrollState The new scroll state. One of {@link #SCROLL_STATE_IDLE},
         *                    {@link #SCROLL_STATE_TOUCH_SCROLL} or {@link #SCROLL_STATE_FLING}.
         */
        void onScrollStateChanged(AdapterView<?> view, int scrollState);

        /**
         * Called when scrolling has come to rest.
         *
         * @param view              The view whose scroll state is being reported
         * @param firstVisibleItem  the index of the first visible cell
         * @param visibleItemCount  the last visible index minus the first visible index
         * @param totalItemCount    the number of items in the adapter
         */
        void onScroll2(AdapterView<?> view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

}

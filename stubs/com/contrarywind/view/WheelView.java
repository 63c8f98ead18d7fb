/*
 * Stand-in for the contrarywind WheelView (com.contrarywind:wheelview, not served): a wheel that
 * scrolls through its adapter's items and reports the one that stops in the middle. Own small
 * implementation of the members the app calls.
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * Shows VISIBLE_ITEMS rows of the adapter's items around the current one, which is drawn in the
 * centre colour between two lines. Dragging and flinging scroll it; when it comes to rest it snaps
 * to the nearest item and tells the listener. setCurrentItem moves without telling it. Cyclic
 * wheels go round; others stop at the first and the last item.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean cyclic = true;
    private int gravity = Gravity.CENTER;
    private int textXOffset;
    private int textColorOut = 0xFFa8a8a8;
    private int textColorCenter = 0xFF2a2a2a;
    private int dividerColor = 0xFFd5d5d5;
    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint();
    /** Scroll in pixels from item 0 at the centre. */
    private float totalScrollY;
    private int itemHeight;
    private int selectedItem;
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        setTextSize(16);
        paintDivider.setColor(dividerColor);
        paintOuter.setColor(textColorOut);
        paintCenter.setColor(textColorCenter);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                totalScrollY = clampScroll(totalScrollY + distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                int max = cyclic ? Integer.MAX_VALUE / 2 : Math.max(0, (count() - 1) * itemHeight);
                scroller.fling(0, (int) totalScrollY, 0, (int) -velocityY, 0, 0, min, max);
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float clampScroll(float scroll) {
        if (cyclic || itemHeight == 0) {
            return scroll;
        }
        return Math.max(0, Math.min(scroll, Math.max(0, count() - 1) * itemHeight));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paintCenter.getFontMetrics();
        // at least the text size, where a font reports no metrics
        itemHeight = (int) (Math.max(fm.bottom - fm.top, paintCenter.getTextSize()) * 1.8f);
        int height = resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        int width = resolveSize((int) (paintCenter.getTextSize() * 6), widthMeasureSpec);
        setMeasuredDimension(width, height);
        totalScrollY = (float) selectedItem * itemHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            snap();
        }
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (!scroller.isFinished()) {
            if (scroller.computeScrollOffset()) {
                totalScrollY = clampScroll(scroller.getCurrY());
                invalidate();
            }
            if (scroller.isFinished()) {
                snap();
            }
        }
    }

    /** Moves to the nearest item and reports it. */
    private void snap() {
        if (itemHeight == 0 || count() == 0) {
            return;
        }
        int index = Math.round(totalScrollY / itemHeight);
        totalScrollY = clampScroll((float) index * itemHeight);
        selectedItem = normalize(index);
        invalidate();
        if (onItemSelectedListener != null) {
            final int selected = selectedItem;
            post(() -> onItemSelectedListener.onItemSelected(selected));
        }
    }

    private int normalize(int index) {
        int n = count();
        if (n == 0) {
            return 0;
        }
        return cyclic ? ((index % n) + n) % n : Math.max(0, Math.min(index, n - 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        if (n == 0 || itemHeight == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paintDivider);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paintDivider);
        int first = (int) Math.floor(totalScrollY / itemHeight) - VISIBLE_ITEMS / 2 - 1;
        for (int i = first; i <= first + VISIBLE_ITEMS + 2; i++) {
            if (!cyclic && (i < 0 || i >= n)) {
                continue;
            }
            String text = String.valueOf(adapter.getItem(normalize(i)));
            // Rows here are drawn flat, each a whole itemHeight from the next, unlike the
            // library's WheelView, which draws them on a curved, drum-like wheel.
            float y = centerY + i * itemHeight - totalScrollY;
            boolean center = Math.abs(y - centerY) < itemHeight / 2f;
            Paint paint = center ? paintCenter : paintOuter;
            float textWidth = paint.measureText(text);
            float x;
            int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (horizontal == Gravity.LEFT || horizontal == Gravity.START) {
                x = 0;
            } else if (horizontal == Gravity.RIGHT || horizontal == Gravity.END) {
                x = getWidth() - textWidth;
            } else {
                x = (getWidth() - textWidth) / 2f;
            }
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(text, x + textXOffset, y - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        selectedItem = normalize(selectedItem);
        totalScrollY = (float) selectedItem * itemHeight;
        requestLayout();
        invalidate();
    }

    public final WheelAdapter getAdapter() {
        return adapter;
    }

    public final void setCurrentItem(int currentItem) {
        scroller.forceFinished(true);
        selectedItem = normalize(currentItem);
        totalScrollY = (float) selectedItem * itemHeight;
        invalidate();
    }

    public final int getCurrentItem() {
        if (adapter == null) {
            return 0;
        }
        if (itemHeight > 0) {
            return normalize(Math.round(totalScrollY / itemHeight));
        }
        return selectedItem;
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public final void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        totalScrollY = clampScroll(totalScrollY);
        invalidate();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    /** size in sp. */
    public final void setTextSize(float size) {
        if (size > 0) {
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
            paintOuter.setTextSize(px);
            paintCenter.setTextSize(px);
            requestLayout();
        }
    }

    public void setTextXOffset(int textXOffset) {
        this.textXOffset = textXOffset;
        invalidate();
    }

    public void setTextColorOut(int textColorOut) {
        this.textColorOut = textColorOut;
        paintOuter.setColor(textColorOut);
        invalidate();
    }

    public void setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        paintCenter.setColor(textColorCenter);
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        paintDivider.setColor(dividerColor);
        invalidate();
    }
}

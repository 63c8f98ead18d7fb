/*
 * Custom View that draws an adapter's items as rows around a fixed center row and moves
 * currentItem as the user drags. Each row is itemHeight tall. dragOffset holds the part of a drag
 * smaller than one row and shifts the drawn rows until a full row is crossed; then step moves one
 * item. setCurrentItem alone wraps or clamps the index and calls OnItemChangedListener, and it
 * does so only on a real change. Callers set the adapter, text size and colors before showing the
 * wheel.
 */
package com.lanvifen.studentshd.global.plugin.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择控件：显示 visibleItems 行，中间一行为当前条目（用选中颜色），上下拖动切换条目；cyclic 时首尾相接。
 */
public class WheelView extends View {

    /**
     * The text size in pixels; callers set it before the wheel is shown.
     */
    public int TEXT_SIZE = 36;

    private WheelAdapter adapter;
    /**
     * Stays 0 while there is no adapter or the adapter is empty.
     */
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private int selectedColor = Color.BLACK;
    private int normalColor = Color.GRAY;
    private OnItemChangedListener changedListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastY;
    private float dragOffset;

    public interface OnItemChangedListener {
        void onItemChanged(WheelView wheel, int oldItem, int newItem);
    }

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // Only clamps downward, so a new adapter keeps the old index whenever it still fits. This
        // path never calls the item-changed listener.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }


    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        // Kept at one row or more, so the measured height is never zero rows.
        this.visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void setCustomSelectedColor(int color) {
        this.selectedColor = color;
        invalidate();
    }

    public void setOnItemChangedListener(OnItemChangedListener listener) {
        this.changedListener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = itemCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // Double modulo wraps negative values too: with 12 items, -1 becomes 11 and 13 becomes
            // 1.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        // Setting the same index does not notify, so listeners such as the day rebuild run only on
        // real changes. The redraw below still happens.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            if (changedListener != null) {
                changedListener.onItemChanged(this, old, index);
            }
        }
        invalidate();
    }

    private int itemCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int itemHeight() {
        // TEXT_SIZE 36 gives 64.8, which rounds to 65 px.
        return Math.round(TEXT_SIZE * 1.8f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows of 65 px make 325 px plus padding when the parent does not fix the height.
        int height = itemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Falls back to 6 characters when the adapter has no length limit. This applies only
            // when the parent gives no width.
            int chars = adapter != null && adapter.getMaximumLength() > 0 ? adapter.getMaximumLength() : 6;
            width = TEXT_SIZE * chars + getPaddingLeft() + getPaddingRight();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemCount();
        if (count == 0) {
            return;
        }
        int rowHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        paint.setTextAlign(Paint.Align.CENTER);
        // One extra row on each side is drawn so rows sliding in during a drag appear. Five
        // visible rows give offsets -3 to 3, seven rows in all.
        int half = visibleItems / 2 + 1;
        for (int offset = -half; offset <= half; offset++) {
            int index = currentItem + offset;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            boolean selected = offset == 0;
            paint.setTextSize(selected ? TEXT_SIZE : TEXT_SIZE * 0.85f);
            paint.setColor(selected ? selectedColor : normalColor);
            float rowCenter = centerY + offset * rowHeight + dragOffset;
            // Ascent is negative, so subtracting half of descent plus ascent puts the middle of
            // the glyphs on rowCenter.
            float baseline = rowCenter - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(text, centerX, baseline, paint);
        }
        paint.setColor(selectedColor);
        paint.setStrokeWidth(2);
        // Two lines in the selected color bound the center row.
        canvas.drawLine(0, centerY - rowHeight / 2f, getWidth(), centerY - rowHeight / 2f, paint);
        canvas.drawLine(0, centerY + rowHeight / 2f, getWidth(), centerY + rowHeight / 2f, paint);
    }

    /**
     * Dragging moves the rows; every row height dragged moves to the next item, and on release the
     * wheel settles on the row nearest the center.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemCount() == 0) {
            return super.onTouchEvent(event);
        }
        int rowHeight = itemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops enclosing scrolling views from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // A downward drag of a full row moves to the previous item and keeps the
                // remainder. With 65 px rows, a 150 px drag takes two steps back and leaves 20 px.
                while (dragOffset >= rowHeight) {
                    dragOffset -= rowHeight;
                    step(-1);
                }
                while (dragOffset <= -rowHeight) {
                    dragOffset += rowHeight;
                    step(1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release, more than half a row finishes one more step; anything less springs
                // back to the center.
                if (dragOffset > rowHeight / 2f) {
                    step(-1);
                } else if (dragOffset < -rowHeight / 2f) {
                    step(1);
                }
                dragOffset = 0;
                invalidate();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Calling performClick lets accessibility services see the tap.
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void step(int delta) {
        int target = currentItem + delta;
        if (!cyclic && (target < 0 || target >= itemCount())) {
            // At a non-cyclic end, zeroing the offset ends the drag loops, so rows cannot be
            // pulled past the first or last item.
            dragOffset = 0;
            return;
        }
        setCurrentItem(target);
    }
}

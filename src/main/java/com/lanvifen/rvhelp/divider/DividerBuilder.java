/*
 * Gives every row, header and footer rows included, a bottom offset of height pixels. Unless the
 * colour is 0, it fills a strip of that height under each laid-out child, between the parent's
 * padding plus the extra inset.
 */
package com.lanvifen.rvhelp.divider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @des 分割线：每个条目下方留 height 像素，color 不为 0 时画出，左右各缩进 padding。
 */
public class DividerBuilder extends RecyclerView.ItemDecoration {

    /**
     * One pixel unless setHeight changes it; the offset is reserved even when nothing is drawn.
     */
    private int height = 1;
    private int color;
    private int padding;
    private final Paint paint = new Paint();

    public static DividerBuilder create() {
        return new DividerBuilder();
    }

    public DividerBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public DividerBuilder setColor(int color) {
        this.color = color;
        paint.setColor(color);
        return this;
    }

    public DividerBuilder setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = height;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (color == 0) {
            return;
        }
        int left = parent.getPaddingLeft() + padding;
        int right = parent.getWidth() - parent.getPaddingRight() - padding;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Drawn from the child's bottom down into the offset that getItemOffsets reserved.
            c.drawRect(left, child.getBottom(), right, child.getBottom() + height, paint);
        }
    }
}

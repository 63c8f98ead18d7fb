/*
 * Computes per-item offsets for lists and grids and, when a colour is set, paints them. The
 * setters only store values and return this for chaining. getItemOffsets does all the arithmetic
 * from the adapter position, state.getItemCount() and the span count. onDraw calls getItemOffsets
 * again for each child to learn which strips to fill.
 */
package com.lanvifen.rvhelp.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @des 条目间距：条目之间留 space 像素（网格时为 spanCount 列），列表两端留 edgeSpace，
 * 偏移 offset 加在每个条目的起始边；头部 headerCount 行、尾部 footerCount 行不留间距。
 * color 不为 0 时用它填充间距。orientation 为 1（竖直，默认）或 0（水平）。
 */
public class SpaceItemDecorationBuilder extends RecyclerView.ItemDecoration {

    private int space;
    private int edgeSpace;
    private int offset;
    private int spanCount = 1;
    private int color;
    private int orientation = RecyclerView.VERTICAL;
    private int headerCount;
    private int footerCount;
    private final Paint paint = new Paint();

    public static SpaceItemDecorationBuilder create() {
        return new SpaceItemDecorationBuilder();
    }

    public SpaceItemDecorationBuilder setSpace(int space) {
        this.space = space;
        return this;
    }

    public SpaceItemDecorationBuilder setEdgeSpace(int edgeSpace) {
        this.edgeSpace = edgeSpace;
        return this;
    }

    public SpaceItemDecorationBuilder setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public SpaceItemDecorationBuilder setSpanCount(int spanCount) {
        // Clamped to at least one, so the division and modulus by spans never see zero.
        this.spanCount = Math.max(1, spanCount);
        return this;
    }

    public SpaceItemDecorationBuilder setColor(int color) {
        this.color = color;
        paint.setColor(color);
        return this;
    }

    public SpaceItemDecorationBuilder setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public SpaceItemDecorationBuilder setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
        return this;
    }

    public SpaceItemDecorationBuilder setFooterCount(int footerCount) {
        this.footerCount = footerCount;
        return this;
    }

    private boolean isItem(int position, int count) {
        // True for positions in [headerCount, count - footerCount); with count 12, one header and
        // two footers, positions 1 to 9 qualify.
        return position >= headerCount && position < count - footerCount;
    }

    private int spans(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // A GridLayoutManager's own span count wins; setSpanCount is used only with other layout
        // managers.
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (position == RecyclerView.NO_POSITION || !isItem(position, count)) {
            return;
        }
        int index = position - headerCount;
        int items = count - headerCount - footerCount;
        int spans = spans(parent);
        // Rows assume each item takes one span: with 3 spans and 7 items, index 6 is row 2, which
        // is also lastRow.
        int row = index / spans;
        int lastRow = (items - 1) / spans;
        // offset is added to the leading edge of every row. edgeSpace goes only on the first row's
        // leading edge, and on the last row's trailing edge in place of space.
        int lead = (row == 0 ? edgeSpace : 0) + offset;
        int trail = row == lastRow ? edgeSpace : space;
        if (orientation == RecyclerView.VERTICAL) {
            outRect.top = lead;
            outRect.bottom = trail;
            if (spans > 1) {
                int column = index % spans;
                // Splits space across columns so every item gives up the same total width. With
                // space 30 and 3 spans, column 0 gets (0, 20), column 1 (10, 10) and column 2 (20,
                // 0), leaving 30 between neighbours.
                outRect.left = column * space / spans;
                outRect.right = space - (column + 1) * space / spans;
            }
        } else {
            // Any orientation other than VERTICAL lands here and is laid out as horizontal.
            outRect.left = lead;
            outRect.right = trail;
            if (spans > 1) {
                int column = index % spans;
                outRect.top = column * space / spans;
                outRect.bottom = space - (column + 1) * space / spans;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (color == 0) {
            return;
        }
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Cleared for each child because getItemOffsets returns without writing for header,
            // footer or unpositioned rows, which would otherwise reuse the previous child's
            // offsets.
            offsets.setEmpty();
            getItemOffsets(offsets, child, parent, state);
            int left = child.getLeft() - offsets.left;
            int right = child.getRight() + offsets.right;
            // The top and bottom strips also span the side offsets, so the corners are filled; the
            // side strips then cover only the child's own height.
            c.drawRect(left, child.getTop() - offsets.top, right, child.getTop(), paint);
            c.drawRect(left, child.getBottom(), right, child.getBottom() + offsets.bottom, paint);
            c.drawRect(left, child.getTop(), child.getLeft(), child.getBottom(), paint);
            c.drawRect(child.getRight(), child.getTop(), right, child.getBottom(), paint);
        }
    }
}

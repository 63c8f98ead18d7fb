/*
 * Reserves space above each data row and paints it: a full-width group title band over rows that
 * IndexKey.startsGroup marks, and a thin inset line over the rest. Both getItemOffsets and onDraw
 * turn an adapter position into a data index by subtracting headerCount. They skip rows whose
 * index falls outside data, so header rows and rows past the data get no space and no drawing.
 */
package com.lanvifen.rvhelp.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.rvhelp.siderbar.IndexKey;

import java.util.List;

/**
 * @des 按索引分组的分割线：同组条目之间画细线，每组的第一个条目上方留出分组标题栏并写上
 * 组的索引字（IndexKey）。data 是适配器的数据，头部 headerCount 行不计。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final List<?> data;
    private final int dividerHeight;
    private final int titleHeight;
    private final int padding;
    private int headerCount;
    private final Paint linePaint = new Paint();
    private final Paint titlePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DividerItemDecoration(Context context, List<?> data) {
        this.data = data;
        float density = context.getResources().getDisplayMetrics().density;
        // Half a dp, but at least one pixel: density 3 gives 1, and density 1.5 gives (int) 0.75 =
        // 0, which is raised to 1.
        dividerHeight = Math.max(1, (int) (density / 2));
        titleHeight = (int) (28 * density);
        padding = (int) (16 * density);
        linePaint.setColor(0xFFE5E5E5);
        titlePaint.setColor(0xFFF2F4F5);
        textPaint.setColor(0xFF828D93);
        textPaint.setTextSize(14 * density);
    }

    public DividerItemDecoration setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
        return this;
    }

    private int dataIndex(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // A row being removed or not yet laid out has NO_POSITION and maps to -1, which callers
        // treat as outside data.
        return position == RecyclerView.NO_POSITION ? -1 : position - headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int index = dataIndex(view, parent);
        if (data == null || index < 0 || index >= data.size()) {
            return;
        }
        outRect.top = IndexKey.startsGroup(data, index) ? titleHeight : dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int index = dataIndex(child, parent);
            if (data == null || index < 0 || index >= data.size()) {
                continue;
            }
            int top = child.getTop();
            if (IndexKey.startsGroup(data, index)) {
                c.drawRect(left, top - titleHeight, right, top, titlePaint);
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                // Centres the text in the band: ascent is negative, so subtracting the mean of
                // ascent and descent moves the baseline below the band's middle. With middle 258,
                // ascent -40 and descent 10, the baseline is 273.
                float baseline = top - titleHeight / 2f - (fm.ascent + fm.descent) / 2f;
                c.drawText(IndexKey.of(data.get(index)), left + padding, baseline, textPaint);
            } else {
                // The divider starts padding pixels in from the left but runs all the way to the
                // right edge.
                c.drawRect(left + padding, top - dividerHeight, right, top, linePaint);
            }
        }
    }
}

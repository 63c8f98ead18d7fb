/*
 * Reserves a title band above every row that IndexKey.startsGroup marks and paints it in onDraw,
 * beneath the children. In sticky mode, onDrawOver draws above the children and repaints the title
 * of the topmost visible data row's group, pinned under the top padding. All three callbacks turn
 * adapter positions into data indices by subtracting headerCount. drawTitle is shared, so pinned
 * and scrolling bands look the same.
 */
package com.lanvifen.rvhelp.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.rvhelp.siderbar.IndexKey;

import java.util.List;

/**
 * @des 分组标题：每组（IndexKey 相同的相邻条目）第一个条目上方画标题栏写上索引字。
 * 模式 MODE_STICKY（1）时当前组的标题停在列表顶部，下一组标题到来时被顶走；
 * MODE_NORMAL（0）时标题随条目滚动。列表的第 0 行是 RefreshRecyclerView 的刷新头，不计入数据。
 */
public class SectionDecoration extends RecyclerView.ItemDecoration {

    public static final int MODE_NORMAL = 0;
    public static final int MODE_STICKY = 1;

    private final List<?> data;
    private final int titleHeight;
    private final int padding;
    private int mode = MODE_NORMAL;
    /**
     * Set to 0 for an adapter without that header row, or higher when more rows come before the
     * data.
     */
    private int headerCount = 1;
    private final Paint titlePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SectionDecoration(Context context, List<?> data) {
        this.data = data;
        float density = context.getResources().getDisplayMetrics().density;
        titleHeight = (int) (28 * density);
        padding = (int) (16 * density);
        titlePaint.setColor(0xFFF2F4F5);
        textPaint.setColor(0xFF828D93);
        textPaint.setTextSize(14 * density);
    }

    public SectionDecoration setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public SectionDecoration setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
        return this;
    }

    private int dataIndex(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        return position == RecyclerView.NO_POSITION ? -1 : position - headerCount;
    }

    /**
     * False for NO_POSITION (-1), header rows and positions past the data, and whenever data is
     * null.
     */
    private boolean isItem(int index) {
        return data != null && index >= 0 && index < data.size();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int index = dataIndex(view, parent);
        if (isItem(index) && IndexKey.startsGroup(data, index)) {
            outRect.top = titleHeight;
        }
    }

    private void drawTitle(Canvas c, int left, int right, int bottom, String key) {
        c.drawRect(left, bottom - titleHeight, right, bottom, titlePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The band ends at bottom, and the text is centred vertically in it using the font's
        // ascent and descent.
        float baseline = bottom - titleHeight / 2f - (fm.ascent + fm.descent) / 2f;
        c.drawText(key, left + padding, baseline, textPaint);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int index = dataIndex(child, parent);
            if (isItem(index) && IndexKey.startsGroup(data, index)) {
                drawTitle(c, left, right, child.getTop(), IndexKey.of(data.get(index)));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mode != MODE_STICKY || parent.getChildCount() == 0) {
            return;
        }
        View first = null;
        int index = -1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int candidate = dataIndex(child, parent);
            // The first child, in child order, that is a data row and still reaches below the top
            // padding is the one whose group title gets pinned.
            if (isItem(candidate) && child.getBottom() > parent.getPaddingTop()) {
                first = child;
                index = candidate;
                break;
            }
        }
        // Nothing is pinned while that row's top is at least titleHeight below the top padding;
        // with padding 0, titleHeight 84 and top 100, this returns.
        if (first == null || first.getTop() - titleHeight >= parent.getPaddingTop()) {
            return;
        }
        int bottom = parent.getPaddingTop() + titleHeight;
        boolean lastOfGroup = index + 1 < data.size() && IndexKey.startsGroup(data, index + 1);
        // When the row is the last of its group and its bottom rises above the band's normal
        // bottom, the band moves up with it, so the next group's title pushes it out. With bottom
        // 50 and a normal bottom of 84, the band is drawn from -34 to 50.
        if (lastOfGroup && first.getBottom() < bottom) {
            bottom = first.getBottom();
        }
        drawTitle(c, parent.getPaddingLeft(), parent.getWidth() - parent.getPaddingRight(), bottom, IndexKey.of(data.get(index)));
    }
}

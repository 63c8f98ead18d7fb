/*
 * Draws a single rounded rectangle whose horizontal ends are recomputed on every page event from
 * the title bounds the navigator hands over. left and right pick the span for the current mode.
 * onPageScrolled blends the current and next title's spans by the offset, each end through its own
 * interpolator. The setters only change fields; apart from setColors they take effect on the next
 * page event.
 */
package com.lanvifen.studentshd.global.customview.magicIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.lanvifen.studentshd.global.customview.magicIndicator.base.PagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题下的圆角横线，随页面滑动从当前标题移到下一个：MODE_MATCH_EDGE 与标题同宽，
 * MODE_WRAP_CONTENT（默认）与文字同宽，MODE_EXACTLY 固定宽度；默认浅蓝色，可用 setColors 修改。
 */
public class LinePagerIndicator extends View implements PagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_WRAP_CONTENT;
    /**
     * Separate curves for the two ends let the line change length while it moves. With both curves
     * linear, the ends move in step with the offset.
     */
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private float yOffset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<PagerItemData> itemDataList = new ArrayList<>();
    /**
     * All zero until the first page event, so nothing visible is drawn before then.
     */
    private final RectF lineRect = new RectF();

    public LinePagerIndicator(Context context) {
        this(context, null);
    }

    public LinePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        lineHeight = 3 * density;
        lineWidth = 20 * density;
        roundRadius = 1.5f * density;
        paint.setColor(0xFF73D5F2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    /**
     * In MODE_EXACTLY the line is centred in the title: a title at 100 with width 80 and lineWidth
     * 40 gives left 120 and right 160.
     */
    private float left(PagerItemData d) {
        if (mode == MODE_WRAP_CONTENT) {
            return d.mContentLeft;
        } else if (mode == MODE_EXACTLY) {
            return d.mLeft + (d.width() - lineWidth) / 2;
        }
        // MODE_MATCH_EDGE and any other mode value use the title's full edges.
        return d.mLeft;
    }

    private float right(PagerItemData d) {
        if (mode == MODE_WRAP_CONTENT) {
            return d.mContentRight;
        } else if (mode == MODE_EXACTLY) {
            return d.mLeft + (d.width() + lineWidth) / 2;
        }
        return d.mRight;
    }

    @Override
    public void onTitlesChanged(List<PagerItemData> dataList) {
        // Keeps the caller's list itself, so later refills of that list are seen without another
        // call.
        itemDataList = dataList;
    }

    @Override
    public void onPageSelected(int position) {
        // A selection jumps the line straight to that page with no blending.
        onPageScrolled(position, 0f, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // There is nothing to place before the titles have been laid out.
        if (itemDataList == null || itemDataList.isEmpty()) {
            return;
        }
        int last = itemDataList.size() - 1;
        // Both indices are clamped to the list, so on the last page next equals current and the
        // line stays put.
        PagerItemData current = itemDataList.get(Math.min(Math.max(position, 0), last));
        PagerItemData next = itemDataList.get(Math.min(Math.max(position + 1, 0), last));
        float startLeft = left(current), endLeft = left(next);
        float startRight = right(current), endRight = right(next);
        // Example with linear curves: startLeft 120, endLeft 240 and offset 0.25 give a left edge
        // of 150.
        lineRect.left = startLeft + (endLeft - startLeft) * startInterpolator.getInterpolation(positionOffset);
        lineRect.right = startRight + (endRight - startRight) * endInterpolator.getInterpolation(positionOffset);
        // The line sits at the bottom of this view, raised by yOffset.
        lineRect.top = getHeight() - lineHeight - yOffset;
        lineRect.bottom = getHeight() - yOffset;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setStartInterpolator(Interpolator interpolator) {
        startInterpolator = interpolator != null ? interpolator : new LinearInterpolator();
    }

    public void setEndInterpolator(Interpolator interpolator) {
        endInterpolator = interpolator != null ? interpolator : new LinearInterpolator();
    }

    public void setColors(int color) {
        paint.setColor(color);
        invalidate();
    }
}

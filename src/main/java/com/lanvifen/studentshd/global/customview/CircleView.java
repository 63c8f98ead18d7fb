/*
 * Draws a round progress indicator. From the outside in it draws an outer disc, an inner fill
 * disc, a faint full ring, an arc for progress over max starting at 12 o'clock, an optional dot at
 * the arc's end, and a centered title. Setters only store a value and invalidate. All geometry is
 * worked out in onDraw from the current size.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度：底色圆、填充色、一圈进度弧（进度/最大值）、可选的弧端圆点，中间写标题文字
 */
public class CircleView extends View {

    /**
     * Stays positive: setMax turns zero or less into 100, so onDraw never divides by zero.
     */
    private int max = 100;
    private int progress;
    private int backgroundColor = 0x00000000;
    private int fillColor = 0x00000000;
    private boolean showDot = true;
    private String titleText = "";
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(0x55FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFF5BA5FF);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * density);
    }

    /**
     * Overrides the View method without calling super, so the color is drawn as the outer disc by
     * onDraw instead of becoming the view's background.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setFillColor(int color) {
        fillColor = color;
        invalidate();
    }

    public void setShowDot(boolean showDot) {
        this.showDot = showDot;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max <= 0 ? 100 : max;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        // Negative values become 0; values above max are kept, but onDraw caps the sweep at a full
        // circle.
        this.progress = Math.max(0, progress);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setTitleText(String text) {
        titleText = text == null ? "" : text;
        invalidate();
    }

    public String getTitleText() {
        return titleText;
    }

    /** 标题文字大小，像素 */
    public void setTitleSize(float px) {
        textPaint.setTextSize(px);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = ringPaint.getStrokeWidth();
        // The ring's path leaves one stroke width on each side; e.g. a 100x80 view with stroke 8
        // gives size 64, left 18, top 8.
        float size = Math.min(getWidth(), getHeight()) - 2 * stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        rect.set(left, top, left + size, top + size);
        fillPaint.setColor(backgroundColor);
        // The radius reaches one stroke width past the ring's path, which leaves a border of the
        // background color around the fill.
        canvas.drawCircle(rect.centerX(), rect.centerY(), size / 2f + stroke, fillPaint);
        fillPaint.setColor(fillColor);
        canvas.drawCircle(rect.centerX(), rect.centerY(), size / 2f, fillPaint);
        canvas.drawOval(rect, ringPaint);
        // e.g. progress 25 of 100 gives 90 degrees; the start angle of -90 is 12 o'clock, and the
        // arc runs clockwise.
        float sweep = 360f * Math.min(progress, max) / max;
        canvas.drawArc(rect, -90, sweep, false, progressPaint);
        if (showDot && sweep > 0) {
            // The arc's end in canvas degrees is sweep - 90; cos and sin then give the point on
            // the ring's path, with y pointing down as drawArc assumes.
            double angle = Math.toRadians(sweep - 90);
            float x = (float) (rect.centerX() + size / 2f * Math.cos(angle));
            float y = (float) (rect.centerY() + size / 2f * Math.sin(angle));
            fillPaint.setColor(progressPaint.getColor());
            canvas.drawCircle(x, y, stroke, fillPaint);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Moving the baseline by half of (ascent + descent) centers the glyphs vertically on the
        // circle's center.
        canvas.drawText(titleText, rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}

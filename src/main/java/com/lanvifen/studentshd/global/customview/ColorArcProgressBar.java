/*
 * Draws a 270-degree gauge: a background arc, a gradient arc for the shown value over max, and a
 * rounded percentage in the middle. setCurrentValues clamps the target and animates shownValues
 * toward it. onDraw reads only shownValues, so the arc and the number move together. The arc
 * rectangle and the gradient are built in onSizeChanged, because both depend on the size.
 */
package com.lanvifen.studentshd.global.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * 作业完成进度弧：270 度的灰色底弧上，按 当前值/最大值(100) 画一段渐变色弧，中间写百分数
 */
public class ColorArcProgressBar extends View {

    /**
     * Canvas angles run clockwise from 3 o'clock, so 135 is lower-left; with a 270 sweep the arc
     * ends at 45, lower-right, which leaves the gap at the bottom.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private float maxValues = 100;
    private float currentValues;
    /**
     * The value currently drawn; it lags currentValues while the animation runs.
     */
    private float shownValues;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private ValueAnimator animator;

    public ColorArcProgressBar(Context context) {
        this(context, null);
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setStrokeWidth(8 * density);
        bgPaint.setColor(0x33FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(8 * density);
        progressPaint.setColor(0xFFFFD454);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24 * density);
    }

    public void setMaxValues(float maxValues) {
        // Zero or less becomes 100, so onDraw never divides by zero.
        this.maxValues = maxValues <= 0 ? 100 : maxValues;
        invalidate();
    }

    /** 当前进度（0 到最大值），弧从原值动画到新值 */
    public void setCurrentValues(float currentValues) {
        // Clamped against the max in effect at the time of the call, so the max needs to be set
        // first.
        this.currentValues = Math.max(0, Math.min(currentValues, maxValues));
        // Cancelling the old animator keeps two animations from writing shownValues at once; the
        // new one starts from whatever is shown, so an interrupted change carries on smoothly.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(shownValues, this.currentValues);
        animator.setDuration(600);
        animator.addUpdateListener(a -> {
            shownValues = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public float getCurrentValues() {
        return currentValues;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 120 dp square, which resolveSize uses unless the parent gives an exact size
        // or a smaller limit.
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float inset = bgPaint.getStrokeWidth();
        // Insets by a full stroke width, so the arc's half-stroke and its round caps stay inside
        // the view.
        float size = Math.min(w, h) - 2 * inset;
        float left = (w - size) / 2f;
        float top = (h - size) / 2f;
        arcRect.set(left, top, left + size, top + size);
        // The gradient is centered on the arc, and it begins and ends with the same color, so
        // there is no visible jump where the sweep wraps around.
        progressPaint.setShader(new SweepGradient(arcRect.centerX(), arcRect.centerY(),
                new int[]{0xFFFFD454, 0xFFFF9C3A, 0xFFFFD454}, null));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, bgPaint);
        // e.g. shownValues 50 of 100 gives a sweep of 135 degrees.
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * shownValues / maxValues, false, progressPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // e.g. shownValues 33.4 of 100 rounds to "33%".
        canvas.drawText(Math.round(shownValues * 100 / maxValues) + "%", arcRect.centerX(),
                arcRect.centerY() - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}

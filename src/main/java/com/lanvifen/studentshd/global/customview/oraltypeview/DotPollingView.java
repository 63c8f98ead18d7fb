/*
 * Animates by reposting one Runnable every 300 ms; each run moves the lit dot one step and
 * redraws. The loop runs only while the view is shown, restarting on visibility changes and
 * stopping on detach.
 */
package com.lanvifen.studentshd.global.customview.oraltypeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three dots that light up one after another while the view is shown: the "scoring..." hint
 * under a recording. Same look as worklib's DotPollingView, which is final and cannot be
 * extended.
 */
public class DotPollingView extends View {
    private static final int DOTS = 3;
    private static final long STEP_MS = 300L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Advanced only by step, and it stays where it was when the loop stops.
     */
    private int litIndex;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // Wraps around after the last dot, so 2 becomes 0.
            litIndex = (litIndex + 1) % DOTS;
            invalidate();
            postDelayed(this, STEP_MS);
        }
    };

    public DotPollingView(Context context) {
        this(context, null);
    }

    public DotPollingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotPollingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The dot that is lit now, 0 to 2. */
    public int getLitIndex() {
        return litIndex;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Pending runs are removed first, so repeated visibility changes leave at most one run of
        // step pending.
        removeCallbacks(step);
        // isShown checks this view and all its ancestors, so hiding a parent also stops the loop.
        if (isShown()) {
            postDelayed(step, STEP_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses 8dp per unit: three dots of two units make 48dp by 16dp, which is 96 by 32 pixels
        // at density 2.
        float dot = getResources().getDisplayMetrics().density * 8;
        setMeasuredDimension(resolveSize((int) (dot * DOTS * 2), widthMeasureSpec),
                resolveSize((int) (dot * 2), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is a quarter of the height, and dot i is centred at (2i+1)/6 of the width. At
        // 96 by 32 pixels this gives radius 8 at x 16, 48 and 80.
        float r = getHeight() / 4f;
        for (int i = 0; i < DOTS; i++) {
            paint.setColor(i == litIndex ? Color.rgb(0x05, 0xC3, 0xF9) : Color.rgb(0xB6, 0xBF, 0xC6));
            canvas.drawCircle(getWidth() * (2 * i + 1f) / (2 * DOTS), getHeight() / 2f, r, paint);
        }
    }
}

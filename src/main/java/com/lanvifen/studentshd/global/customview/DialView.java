/*
 * Draws a dial of 67 tick marks over 268 degrees, with ticks up to the current angle in opaque
 * white and the rest translucent. setPercent animates currentAngle toward target × 268 on a Timer
 * thread, every 30 ms after a 500 ms delay, and redraws through postInvalidate. Calls made during
 * an animation are ignored, and percent keeps the last reached target to pick the next direction.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanvifen.studentshd.global.utils.ScreenUtil;

import java.util.Timer;
import java.util.TimerTask;

public class DialView extends View {

    //半径
    private float radius;
    //刻度线宽度
    private float tickWidth;
    //表盘刻度纵向长度
    private float tickLength;

    private OnDialChangeListener listener;

    /**
     * Degrees added per rising tick; stepIndex moves forward and then stays on the last entry, so
     * rising slows to 4 degrees.
     */
    private int[] stepSizes = {16, 16, 12, 12, 8, 8, 4, 4};
    private int stepIndex;

    private float currentAngle;
    private float percent;

    private boolean animating;

    public DialView(Context context) {
        super(context);
        initSizes(context);
    }

    public DialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSizes(context);
    }

    public DialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSizes(context);
    }

    private void initSizes(Context context) {
        tickWidth = ScreenUtil.dipToPx(context, 1.3f);
        tickLength = ScreenUtil.dipToPx(context, 13.3f);
    }

    public void setOnDialChangeListener(OnDialChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The view is forced square at the smaller spec size, and radius is half that side.
        int result = Math.min(width, height);
        radius = result / 2;
        setMeasuredDimension(result, result);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDial(canvas);

    }


    //绘制表盘
    private void drawDial(Canvas canvas) {
        canvas.save();
        canvas.translate(radius, radius);
        // Each tick is drawn from the circle's bottom inwards, so after this 46-degree turn the
        // first tick sits 46 degrees clockwise of the bottom. The last one ends 46 degrees before
        // it, leaving a 92-degree gap.
        canvas.rotate(46f);
        Paint paint = new Paint();
        paint.setColor(0x66FFFFFF);
        paint.setStrokeWidth(tickWidth);
        paint.setAntiAlias(true);
        Paint paint2 = new Paint();
        paint2.setColor(0xffffffff);
        paint2.setStrokeWidth(tickWidth);
        paint2.setAntiAlias(true);
        float tmp = 0;
        // 67 ticks 4.060606 degrees apart span 66 × 4.060606 ≈ 268 degrees, the factor setPercent
        // uses.
        float increaseAngle = 4.060606f;
        float indicatorWidth = 64;
        // 已走过的角度以内的刻度用白色画出
        float limit = currentAngle + tickWidth / 2;
        for (int i = 0; i < indicatorWidth + 3; i++) {
            if (currentAngle > 0 && tmp <= limit) {
                canvas.drawLine(0, radius, 0, radius - tickLength, paint2);
            } else {
                canvas.drawLine(0, radius, 0, radius - tickLength, paint);
            }
            tmp += increaseAngle;
            canvas.rotate(increaseAngle);
        }
        canvas.restore();
    }

    //设置进度
    public void setPercent(final float target) {
        // animating is cleared only when the timer reaches its target, so overlapping calls are
        // dropped rather than queued.
        if (animating) {
            return;
        }
        animating = true;

        // Rising starts at the middle of stepSizes, 8 degrees, except on a first call with target
        // 0.6 or more, which starts at 16. stepIndex never returns to 0 afterwards, so later calls
        // always start in the middle.
        if (target < 0.6 || stepIndex != 0) {
            stepIndex = stepSizes.length / 2;
        }
        // Example: target 0.5 gives 134 degrees; from 0 at 8 degrees per step, the angle goes 8,
        // 16, 20, 24 and then up by 4 until clamped at 134.
        final float targetAngle = target * 268;
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Direction is chosen each tick from the last reached percent, which only changes
                // when an animation ends.
                if (target >= percent) {
                    currentAngle += stepSizes[stepIndex];
                    stepIndex++;
                    if (stepIndex >= stepSizes.length) {
                        stepIndex = stepSizes.length - 1;
                    }
                    if (currentAngle >= targetAngle) {
                        currentAngle = targetAngle;
                        percent = target;
                        animating = false;
                        timer.cancel();
                    }
                    postInvalidate();
                    if (listener != null) {
                        // Runs on the Timer thread; the listener gets the fraction of targetAngle
                        // reached, only while rising, and 1 when the target is 0.
                        listener.onDialChanged(DialView.this, targetAngle > 0 ? currentAngle / targetAngle : 1f);
                    }
                } else {
                    // Falling subtracts tickWidth, a pixel size from initSizes, from the angle
                    // each tick, so the fall speed depends on screen density.
                    currentAngle -= tickWidth;
                    if (currentAngle <= targetAngle) {
                        currentAngle = targetAngle;
                        percent = target;
                        animating = false;
                        timer.cancel();
                    }
                    postInvalidate();
                }
            }
        }, 500, 30);
    }


    public interface OnDialChangeListener {
        void onDialChanged(DialView dialView, float progressPercent);
    }

    /** The same listener under the name the score screen uses. */
    public interface DialChangeListener extends OnDialChangeListener {
    }

}

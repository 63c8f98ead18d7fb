/*
 * View that draws a filled circle at its centre using the color and radius from setWaveParams.
 * Each touch-down restarts a fade cycle: alpha jumps to 255, then a Handler lowers it by 15 every
 * 50 ms and redraws until it reaches 0.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;

public class WaterWave extends View {
    /**
     * The handler holds this view only weakly, so pending messages do not keep it alive.
     */
    private Handler handler = new WaveHandler(this);

    int alpha = 0;
    float totalDistance = 0;
    Paint paint;
    float strokeWidth;
    private int startX;
    int centerX;
    int centerY;
    private int waveColor;
    private int waveRadius;

    public WaterWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setWaveParams(int waveColor, int waveRadius) {
        this.waveColor = waveColor;
        this.waveRadius = waveRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerx = getWidth() / 2;
        int centery = getHeight() / 2;
        drawWave(canvas, centerx, waveColor, waveRadius, centery);
    }

    private void drawWave(Canvas canvas, int centerx, int waveColor, int waveRadius, int centery) {
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(alpha);
        paint.setColor(waveColor);
        canvas.drawCircle(centerx, centery, waveRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Returning true for every event keeps the later events of the gesture coming to this
        // view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            totalDistance = 0;
            alpha = 255;
            strokeWidth = 0 / 2f;
            centerX = (int) event.getX();
            centerY = (int) event.getY();
            // Pending steps are removed first, so repeated taps restart one fade loop instead of
            // running two.
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }
        return true;
    }

    private void updateWave(int step) {
        totalDistance += step;
        // It takes 255/15 = 17 steps to reach 0, about 850 ms at 50 ms each; the distance grows by
        // 20 per step and the stroke width is half of it.
        alpha -= 15;
        if (alpha < 0) {
            alpha = 0;
        }
        System.out.println(alpha);
        strokeWidth = totalDistance / 2;
        paint.setAlpha(alpha);
        paint.setStrokeWidth(strokeWidth);

    }

    static class WaveHandler extends Handler {
        WeakReference<WaterWave> waveRef;

        public WaveHandler(WaterWave wave) {
            this.waveRef = new WeakReference<WaterWave>(wave);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // If the view has been collected, wave is null and the resulting exception is
                // caught and printed.
                WaterWave wave = waveRef.get();
                if (msg.what == 0) {
                    wave.startX = msg.arg1;
                    wave.updateWave(20);
                    wave.invalidate();
                    // The loop stops once alpha reaches 0, and the next touch-down starts it
                    // again.
                    if (wave.alpha != 0) {
                        wave.handler.sendEmptyMessageDelayed(0, 50);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

/*
 * A single ticker runnable drives the animation. On each tick, about every 16 ms, it records a new
 * start time if running and 800 ms have passed since the last one, drops start times older than
 * 3000 ms, and redraws. onDraw turns each start time into a radius and an alpha. The tick reposts
 * itself while running or while any wave remains, so waves already out finish after stopWave.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 探测中的水波纹：startWave 后每隔一段时间从中心放出一圈，圆圈从最小半径扩到视图边缘并逐渐
 * 变淡；stopWave 不再放出新圈，resetWave 清掉所有圈
 */
public class WaveView extends View {

    private static final long SPAWN_INTERVAL = 800;
    private static final long WAVE_DURATION = 3000;

    private float mRadiusMin;
    private int mWaveColor = 0xFFFFFFFF;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Long> waveStarts = new ArrayList<>();
    private boolean running;
    private long lastSpawn;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            if (running && now - lastSpawn >= SPAWN_INTERVAL) {
                waveStarts.add(now);
                lastSpawn = now;
            }
            Iterator<Long> it = waveStarts.iterator();
            while (it.hasNext()) {
                if (now - it.next() > WAVE_DURATION) {
                    it.remove();
                }
            }
            invalidate();
            if (running || !waveStarts.isEmpty()) {
                postDelayed(this, 16);
            }
        }
    };

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setmRadiusMin(float radiusMin) {
        mRadiusMin = radiusMin;
    }

    public void setmWaveColor(int color) {
        mWaveColor = color;
        invalidate();
    }

    public void startWave() {
        if (!running) {
            running = true;
            // Zero makes the first tick spawn a wave at once, since the time since zero always
            // exceeds the interval.
            lastSpawn = 0;
            // After stopWave the ticker may still be looping to fade out the remaining waves, so
            // it is removed first to avoid two tickers running.
            removeCallbacks(ticker);
            post(ticker);
        }
    }

    public void stopWave() {
        running = false;
    }

    public void resetWave() {
        running = false;
        waveStarts.clear();
        removeCallbacks(ticker);
        invalidate();
    }

    public boolean isWaving() {
        return running;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removed the ticker, so the loop is restarted here if there is still something
        // to animate.
        if (running || !waveStarts.isEmpty()) {
            removeCallbacks(ticker);
            post(ticker);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long now = System.currentTimeMillis();
        for (long start : waveStarts) {
            // For example, a 200x300 view gives maxRadius 100. With mRadiusMin 20, a wave 1500 ms
            // old has fraction 0.5, radius 60 and alpha 0x40.
            float fraction = Math.min(1f, (now - start) / (float) WAVE_DURATION);
            float radius = mRadiusMin + (maxRadius - mRadiusMin) * fraction;
            int alpha = (int) (0x80 * (1f - fraction));
            // The colour's own alpha byte is replaced, so waves start at most half opaque (0x80)
            // whatever mWaveColor holds.
            paint.setColor((mWaveColor & 0x00FFFFFF) | (alpha << 24));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
    }
}

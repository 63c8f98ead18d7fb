/*
 * Draws a ring progress indicator inside the square made by the smaller side of the view. A full
 * background ring is drawn first, then an arc clockwise from 12 o'clock sweeping
 * progress/maxProgress of 360 degrees, then the progress value as centered percent text. The
 * setters store the value and request a redraw; onDraw reads all of it.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanvifen.studentshd.R;

/**
 * 圆形进度条
 */

public class CircleProgressBar extends View {

    /**
     * Divisor of the sweep; setMaxProgress accepts zero, which makes the float sweep infinite, or
     * NaN when progress is also 0.
     */
    private int maxProgress = 100;
    private int progress = 0;
    private int strokeWidth = 8;

    /**
     * Reused and refilled on every draw rather than created per frame.
     */
    RectF progressRect = new RectF();
    Paint paint = new Paint();//画进度圆饼

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int wid = getWidth();
        int hei = getHeight();
        // Uses the smaller side anchored at the top-left, not centered: a 200 x 150 view draws in
        // its left 150 x 150.
        if (wid != hei) {
            wid = Math.min(wid, hei);
            hei = wid;
        }

        paint.setAntiAlias(true);//设置画笔为抗锯齿
        paint.setColor(getResources().getColor(R.color.lanvifen_part_process_bg1));//设置画笔颜色

        canvas.drawColor(Color.TRANSPARENT);//透明背景
        paint.setStrokeWidth(strokeWidth);//线宽
        paint.setStyle(Paint.Style.STROKE);
        // Inset by half the stroke so the stroke stays inside the view: with 8 px and a 150 px
        // side the rect spans 4 to 146.
        progressRect.left = strokeWidth / 2;//矩形的左边
        progressRect.top = strokeWidth / 2;//矩形上面
        progressRect.right = wid - strokeWidth / 2;//矩形右边
        progressRect.bottom = hei - strokeWidth / 2;//矩形底部

        //先画完整的底部圆环，再按进度画上层圆环
        canvas.drawArc(progressRect, -90, 360, false, paint);
        paint.setColor(getResources().getColor(R.color.lanvifen_part_process_bg2));
        // Sweep is progress/max of 360 degrees, e.g. 25 of 100 gives 90; progress above max sweeps
        // past a full circle.
        canvas.drawArc(progressRect, -90, ((float) progress / (float) maxProgress) * 360, false, paint);//绘制进度圆饼
        paint.setStrokeWidth(1);

        // Shows the raw progress value, not a ratio: 30 of a max of 60 draws a half ring labelled
        // "30%".
        String text = progress + "%";
        // Text is a quarter of the side high; putting the baseline half that height below center
        // places the digits about mid-height.
        int textHeight = hei / 4;
        paint.setTextSize(textHeight);
        int textWidth = (int) paint.measureText(text, 0, text.length());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.custom_text_color_3));
        canvas.drawText(text, wid / 2 - textWidth / 2, hei / 2 + textHeight / 2, paint);
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * Does not invalidate, so a new max shows only on the next draw.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * 用这个更新界面
     *
     * @param progress
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * 在非UI线程中更新进度时调用该方法
     *
     * @param progress
     */
    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }
}

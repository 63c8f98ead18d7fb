/*
 * Draws a ring progress indicator over a filled background circle, in the square made by the
 * smaller side of the view. Track, background and progress colors come from XML attributes, with
 * the defaults below when absent. Both constructors must call initObjects before any draw, since
 * onDraw uses the rect and paint it creates. Each draw paints the background circle, the full
 * track ring, the progress arc clockwise from 12 o'clock, and then white percent text.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.LogUtils;

/**
 * 带背景圆的圆形进度条
 */

public class CircleProgressBarTutor extends View {

    private int maxProgress = 100;
    private int progress = 0;
    private int strokeWidth = 2;
    /**
     * Defaults for the one-argument constructor; it overwrites trackColor from a color resource.
     */
    private int backgroundColor = Color.TRANSPARENT;
    private int trackColor = 0xFF848484;
    private int progressColor = Color.WHITE;

    /**
     * Left null by the field declarations and created by initObjects.
     */
    RectF progressRect;
    Paint paint;

    public CircleProgressBarTutor(Context context) {
        super(context);
        trackColor = getResources().getColor(R.color.tutor_progress_bar_color);
        initObjects();
    }

    public CircleProgressBarTutor(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the CircleProgressBar styleable by position: 0 is track, 1 is background, 2 is
        // progress. The array is recycled once all three are read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        backgroundColor = a.getInt(1, Color.TRANSPARENT);
        trackColor = a.getInt(0, getResources().getColor(R.color.tutor_progress_bar_color));
        progressColor = a.getInt(2, Color.WHITE);
        a.recycle();
        initObjects();
    }

    private void initObjects() {
        progressRect = new RectF();
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int wid = getWidth();
        int hei = getHeight();
        if (wid != hei) {
            wid = Math.min(wid, hei);
            hei = wid;
        }

        progressRect.left = strokeWidth / 2;//矩形的左边
        progressRect.top = strokeWidth / 2;//矩形上面
        progressRect.right = wid - strokeWidth / 2;//矩形右边
        progressRect.bottom = hei - strokeWidth / 2;//矩形底部

        canvas.drawColor(Color.TRANSPARENT);

        paint.setAntiAlias(true);//设置画笔为抗锯齿

        paint.setColor(backgroundColor);//背景圆的颜色

        // Radius is half the side minus the stroke, so the circle sits inside the ring: a 100 px
        // side with a 2 px stroke gives 48. The paint is FILL here, as a new Paint's default or as
        // left by the text step of the previous draw.
        canvas.drawCircle(wid / 2, hei / 2, wid / 2 - strokeWidth, paint);//背景圆

        paint.setStrokeWidth(strokeWidth);//画笔宽度

        paint.setColor(trackColor);//底部圆

        paint.setStyle(Paint.Style.STROKE);

        canvas.drawArc(progressRect, -90, 360, false, paint);

        paint.setColor(progressColor);//画笔颜色  顶部的圆

        // Sweep is progress/max of 360 degrees; e.g. 50 of 200 draws a quarter ring.
        canvas.drawArc(progressRect, -90, ((float) progress / (float) maxProgress) * 360, false, paint);

        paint.setStrokeWidth(1); //最小画笔宽度

        //绘制文字
        String text = progress + "%";
        int textHeight = hei / 4;
        paint.setTextSize(textHeight);//绘制文字的尺寸
        int textWidth = (int) paint.measureText(text, 0, text.length());//计算文字宽度
        paint.setStyle(Paint.Style.FILL);

        // The text is always white and ignores the configured colors.
        paint.setColor(0xFFFFFFFF);//文字的颜色

        canvas.drawText(text, wid / 2 - textWidth / 2, hei / 2 + textHeight / 2, paint);
    }


    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        // Logs every update before storing it.
        LogUtils.error("CircleProgressBarTutor", "dd——>setProgress=" + progress);
        this.progress = progress;
        invalidate();
    }

    /**
     * postInvalidate queues the redraw, so this works from a background thread, unlike
     * setProgress.
     */
    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }
}

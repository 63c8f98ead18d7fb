/*
 * Draws a progress arc over an image and animates it to follow playback time. setPlayProgress
 * empties the arc and starts a CountDownTimer that raises progress from 0 toward 100 over the
 * given duration, about one tick per hundredth. stop and reset cancel that timer. showLoading
 * spins the image until setPlayProgress, stop or an icon update clears the animation, and the two
 * icon methods swap the picture shown under the arc.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.ScreenUtil;

/**
* 描    述: 自定义圆形进度条
*/

public class PlayerCircleProgressBar extends AppCompatImageView {

    /**
     * The arc sweeps progress / maxProgress of a full turn. setPlayProgress writes percentages,
     * which fill the circle only while this stays 100.
     */
    private int maxProgress = 100;
    private int progress = 0;
    /**
     * Stroke width in pixels; it also sets how far the arc is inset inside the view.
     */
    private int strokeWidth = 6;

    RectF arcRect = new RectF();

    Paint paint = new Paint();

    private int playPercent = 0;
    private int duration;
    /**
     * At most one timer runs, because setPlayProgress cancels the old one before creating a new
     * one.
     */
    private CountDownTimer countDownTimer;
    private Context context;
    /**
     * Set only when the style attribute is "ek", and only by the two-argument constructor; it
     * switches the arc colour.
     */
    private boolean showEkStyle;

    public PlayerCircleProgressBar(Context context) {
        super(context);
        this.context = context;
    }

    public PlayerCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        //获取自定义属性集合
        TypedArray a  = context.obtainStyledAttributes(attrs, R.styleable.PlayerProgressBar);
        //解析自定义属性的值
        String style = a.getString(0);
        if ("ek".equals(style)) {
            showEkStyle = true;
        }

        //释放资源
        a.recycle();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = this.getWidth();
        int height = this.getHeight();
        // Draws in a square the size of the shorter side, anchored at the top-left corner of a
        // non-square view.
        if (width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }

        int dp2px = ScreenUtil.dipToPx(getContext(), 2.0F);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        canvas.drawColor(Color.TRANSPARENT);

        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        arcRect.set(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2);
        // For strokeWidth 6, (int)(3 + 0.5f) is 3. At a density where 2 dp is 4 px, the rect
        // therefore shrinks another 12 px on each side after the first 3 px.
        arcRect.inset(dp2px * (int)(strokeWidth / 2 + 0.5f), dp2px * (int)(strokeWidth / 2 + 0.5f));
        paint.setColor(Color.rgb(136,229,255));
        if (showEkStyle) {
            paint.setColor(Color.rgb(213, 253, 209));
        }
        // Starts at the top (-90 degrees) and sweeps clockwise, so progress 25 of 100 draws 90
        // degrees.
        canvas.drawArc(arcRect, -90, progress / (float) maxProgress * 360, false, paint);

    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * For callers off the UI thread: postInvalidate queues the redraw instead of invalidating in
     * place.
     */
    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }

    public void setPlayProgress(int playTime) {
        LogUtils.error("PlayerCircleProgressBar", "setPlayProgress: duration--------------------> " + playTime);
        clearAnimation();
        // A non-positive playTime keeps the duration from an earlier call, which starts at 0.
        if (playTime > 0) {
            duration = playTime;
        }
        try {
            playPercent = 0;
            setProgress(playPercent);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Ticks every duration / 100 ms, roughly one percent per tick.
            countDownTimer = new CountDownTimer(duration, duration / 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Elapsed share of the duration as a whole percent: a 5000 ms duration with
                    // 3000 ms left gives 40.
                    playPercent = (int) (((float) duration - millisUntilFinished) / duration * 100.0F);
                    setProgress(playPercent);
                }

                // Nothing runs on finish, so the arc keeps the value from the last tick.
                @Override
                public void onFinish() {
                }
            };
            countDownTimer.start();
        } catch (Exception e) {
            LogUtils.error("PlayerCircleProgressBar", "setPlayProgress: Exception--------------------> " + e.toString());

        }
    }

    /** Stops the fill timer; the arc stays where it is. */
    public void stop() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        clearAnimation();
    }

    /** Stops the fill timer and empties the arc. */
    public void reset() {
        stop();
        playPercent = 0;
        setProgress(playPercent);
    }

    public void resetProgress() {
        reset();
    }

    /** While the audio loads: the loading image turns until setPlayProgress starts the fill. */
    public void showLoading() {
        setImageResource(R.drawable.net_rotate);
        // Turns about the view's centre once every 800 ms, endlessly and at a constant speed.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(800);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    /** Shows the play-original image. */
    public void updateOriginIcon() {
        clearAnimation();
        setImageResource(R.drawable.hw_play_o_normal);
    }

    /** Shows the play-recording image. */
    public void updateRecordIcon() {
        clearAnimation();
        setImageResource(R.drawable.hw_play_r_normal);
    }
}

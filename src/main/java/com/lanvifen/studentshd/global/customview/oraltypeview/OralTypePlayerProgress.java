/*
 * Draws a circular progress arc over the image, starting at the top and sweeping clockwise in
 * proportion to progress over maxProgress, and can drive that progress itself from a countdown.
 * setPlayRecordDuration resets the arc to zero and starts a CountDownTimer; each tick turns
 * elapsed time into a 0–100 value and redraws. When the countdown finishes, the arc is cleared
 * and, if a handler is present, a message carrying recordFlag is sent to it. The arc's colour and
 * inset depend on the mode string read from the layout attributes, and the timer is cancelled when
 * the view leaves its window.
 */
package com.lanvifen.studentshd.global.customview.oraltypeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.DimenUtils;
import com.lanvifen.studentshd.global.utils.ScreenUtils;
import com.lanvifen.studentshd.main.oraltype.base.OralTypeCallback;

/**
 * 环形进度条
 */
public class OralTypePlayerProgress extends ImageView {


    /**
     * OralTypePlayerProgress 限定最大值为100
     */
    private int maxProgress = 100;

    /**
     * OralTypePlayerProgress 当前的进度
     */
    private int progress = 0;

    /**
     * 画笔宽度
     */
    private int strokeWidth = 4;

    /**
     * 倒计时的总时间长度
     */
    private int playRecordDuration;

    private long startTime = 0;

    /**
     * 倒计时中当前的进度
     */
    private int currentProgress = 0;
    // 绘制圆弧的模式
    private String mode;
    // 随倒计时结束消息一起发送的标记
    private boolean recordFlag;
    // 倒计时: 用于计算当前播放器的播放时长
    private CountDownTimer timer;
    // 是否完成
    private boolean isFinished;
    /**
     * Receives the finish message from the countdown; the message is sent only when this is
     * non-null.
     */
    private Handler handler;
    /**
     * Both objects are reused on every draw, so onDraw allocates neither.
     */
    RectF rectF = new RectF();
    Paint paint = new Paint();

    private OralTypeCallback oralTypePlayerCallBack;


    public OralTypeCallback getOralTypePlayerCallBack() {
        return oralTypePlayerCallBack;
    }

    public void setOralTypePlayerCallBack(OralTypeCallback oralTypePlayerCallBack) {
        this.oralTypePlayerCallBack = oralTypePlayerCallBack;
    }

    public OralTypePlayerProgress(Context context) {
        super(context);

    }

    public OralTypePlayerProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // On screens of height 960 or less the arc stroke is drawn 3 px wide instead of 4.
        if (ScreenUtils.screenHeight <= 960) {
            strokeWidth = 3;
        }
        // Only this constructor reads attributes, so a view built from code keeps mode null and
        // gets the default colour.
        parseAttributes(context, attrs);
    }

    /**
     * 根据给定的属性类型将其对应的值赋值
     */
    private void parseAttributes(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlayerProgressBar);

        // A missing attribute gives null here, which selects the default colour in onDraw.
        mode = typedArray.getString(0);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // A non-square view is drawn using its smaller side, anchored at the top-left corner.
        if (width != height) {
            width = Math.min(width, height);
            height = width;
        }
        int circleWidth = DimenUtils.dip2px(getContext(), 2);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // Integer division halves the stroke, so with strokeWidth 4 on a 100 px view the rect is
        // (2,2,98,98) and the stroke stays inside the bounds.
        rectF.set(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2,
                height - strokeWidth / 2);
        // offset is 2 for stroke 4 and 1 for stroke 3; the rect is pulled in by offset times two
        // dp, e.g. 8 px per side when two dp is 4 px.
        int offset = (int) (strokeWidth / 2 + 0.5f);
        rectF.inset(offset * circleWidth, offset * circleWidth);

        if ("ek".equals(mode)) {
            paint.setColor(Color.rgb(213,253,209));
        } else if ("exam".equals(mode)) {
            paint.setColor(Color.rgb(167, 236, 255));
            // Exam mode undoes that inset and draws the arc on the outer rect.
            offset = (int) (strokeWidth / 2 + 0.5f);
            rectF.inset(-offset * circleWidth, -offset * circleWidth);
        } else {
            paint.setColor(Color.rgb(136, 229, 255));
        }

        // With progress 25 of 100 the sweep is 90 degrees, starting from the top (-90).
        float angle = ((float) progress / maxProgress) * 360;
        canvas.drawArc(rectF, -90, angle, false, paint);
    }


    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * @param maxProgress 最大值
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * 设置进度并重绘
     *
     * @param progress 进度
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * postInvalidate lets a background thread request the redraw.
     */
    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    /**
     * 外部设置倒计时时长
     */
    public void setPlayRecordDuration(int duration) {

        // A non-positive duration keeps the previous value, and the timer restarts with it.
        if (duration > 0) {
            this.playRecordDuration = duration;
        }
        try {
            currentProgress = 0;
            setProgress(currentProgress);//计时就进度条就好从零开始，所以清空进度了
            // Cancelling the previous timer keeps two countdowns from writing progress at once.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            isFinished = false;
            // Ticks every hundredth of the duration: for 5000 ms it ticks every 50 ms, and at 3000
            // ms remaining progress is (5000-3000)/5000*100 = 40.
            timer = new CountDownTimer(playRecordDuration, playRecordDuration / 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // isFinished stops a late callback from redrawing after the finish has been
                    // handled.
                    if (isFinished) return;
                    currentProgress = (int) (((float) playRecordDuration - millisUntilFinished) / playRecordDuration * 100);
                    setProgress(currentProgress);
                }

                @Override
                public void onFinish() {
                    if (isFinished) return;
                    // The arc is cleared rather than left full once the countdown ends.
                    currentProgress = 0;
                    setProgress(currentProgress);
                    Message message = new Message();
                    message.what = 121;
                    message.obj = recordFlag;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                    isFinished = true;
                }
            };
            timer.start();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops ticks from redrawing a detached view.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }


}

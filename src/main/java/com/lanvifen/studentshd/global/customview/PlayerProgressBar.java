/*
 * Draws a circular progress arc over an image button and drives it with a CountDownTimer that
 * moves the progress from 0 to 100 over a given time. Each start method cancels any running timer,
 * clears the arc and the shared finished flag, then starts a new timer. That timer's ticks update
 * the arc, and its finish clears the arc, may swap the button image and sends a Message to the
 * caller's Handler. The finished flag is shared by every timer; it lets only the first finish
 * through and silences callbacks after reset. The many short public methods are aliases that route
 * to reset, complete or one of the start methods.
 */
package com.lanvifen.studentshd.global.customview;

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

import androidx.appcompat.widget.AppCompatImageView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.ScreenUtil;

public class PlayerProgressBar extends AppCompatImageView {
    /**
     * Timer length in ms used by setPlayRecordDuration; it is set there when the argument is
     * positive, or by bindHandler, so passing 0 there reuses the stored value.
     */
    private int duration;
    private int maxProgress = 100;        //最大进度值
    private int progress = 0;            //当前进度值
    private int strokeWidth = 4;        //画笔粗细
    private Handler handler;
    /**
     * Shared by all timers: set false when a timer starts and true on its first finish or on
     * reset, after which onTick and onFinish return at once.
     */
    private boolean finished;//是否倒计时完成
    /**
     * Sent as Message.obj with the 121 finish message of setPlayRecordDuration; only bindHandler
     * sets it.
     */
    private boolean messageFlag;//消息标记
    private CountDownTimer timer;
    /**
     * Last millisUntilFinished seen by a startRecording tick; its onFinish subtracts this from the
     * total to report the recorded length.
     */
    private long remainingMillis = 0;//录音进度计时器剩余时间
    /**
     * Progress value in 0..100 computed by the timers and passed to setProgress.
     */
    private int percent = 0;
    /**
     * True only while the recording image from startRecording is up; reset uses it to put back the
     * idle record image, and complete clears it first.
     */
    private boolean recordingImageShown;

    /**
     * modes: ek, exam, or any other value; each uses a different arc color
     */
    private String mode;

    public PlayerProgressBar(Context context) {
        super(context);
    }

    public PlayerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Narrow screens, with a width up to 960, get a thinner arc: 3 px instead of 4.
        if (DeviceInfoUtil.screenWidth <= 960) {
            strokeWidth = 3;
        }

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Index 0 of the PlayerProgressBar styleable holds the mode string; recycle hands the
        // TypedArray back once it has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlayerProgressBar);

        mode = a.getString(0);

        a.recycle();
    }

    /**
     * Reused by every onDraw, so drawing allocates no new objects.
     */
    RectF arcRect = new RectF();
    Paint paint = new Paint();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A view that is not square is drawn as a square of its shorter side, so the arc sits in
        // the top-left square.
        int width = getWidth(), height = getHeight();
        if (width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }

        // The inset below is (int)(strokeWidth / 2 + 0.5f) * offset: with strokeWidth 4, 4 / 2 =
        // 2, (int)2.5 = 2, so an offset of 4 px gives an 8 px inset on each side; strokeWidth 3
        // gives (int)1.5 = 1, one offset.
        int offset = ScreenUtil.dipToPx(getContext(), 2.0f);//绘制圆所在的矩形与背景的view的边距

        paint.setAntiAlias(true);  //设置画笔为抗锯齿
        paint.setColor(Color.WHITE);  //设置画笔颜色
        canvas.drawColor(Color.TRANSPARENT);  //透明背景
        paint.setStrokeWidth(strokeWidth); //线宽
        paint.setStyle(Paint.Style.STROKE);

        //圆环所在的矩形位置
        arcRect.set(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2);

        //由于圆环（圆）的描述是从圆心向外扩，向内收。所以这里需要收缩圆环的矩形。
        arcRect.inset((int) ((strokeWidth / 2) + 0.5f) * offset, (int) ((strokeWidth / 2) + 0.5f) * offset);


        // ek and the default branch keep the shrunken rectangle and differ only in color; exam
        // uses its own color and insets by the negative amount, undoing the shrink so its arc runs
        // half a stroke inside the view edge.
        if ("ek".equals(mode)) {
            //圆环背景颜色
            paint.setColor(Color.rgb(213, 253, 209));

        } else if ("exam".equals(mode)) {
            //圆环背景颜色
            paint.setColor(Color.rgb(167, 236, 255));

            //扩大矩形
            arcRect.inset(-(int) ((strokeWidth / 2) + 0.5f) * offset, -(int) ((strokeWidth / 2) + 0.5f) * offset);
        } else {
            //圆环背景颜色
            paint.setColor(Color.rgb(136, 229, 255));
        }

        // The sweep starts at -90 degrees, at the top, and runs clockwise by progress /
        // maxProgress of a full turn: progress 25 of 100 gives 90 degrees.
        canvas.drawArc(arcRect, -90, ((float) progress / maxProgress) * 360, false, paint);  //根据进度画圆弧
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * Stores the value and calls invalidate, which has to run on the UI thread; the timers call
     * this from their callbacks.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        //强制重新绘制
        invalidate();
    }

    /**
     * Same as setProgress but uses postInvalidate, which queues the redraw for the UI thread, so
     * it can be called from another thread.
     */
    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }

    /**
     * 开始计时，设置进度
     * *
     * param duration 持续时间，0表示复用上次的持续时间。
     */
    public void setPlayRecordDuration(int duration) {
        // A value of 0 or less keeps the duration stored by bindHandler or an earlier call, so
        // bindHandler must come before the first run; it also supplies the handler and messageFlag
        // used on finish.
        if (duration > 0) {
            this.duration = duration;
        }
        try {
            percent = 0;
            setProgress(percent);
            // The old timer is cancelled before finished is cleared, so it cannot deliver more
            // ticks or a finish into the new run.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            finished = false;
            // The tick interval is one hundredth of the duration: 3000 ms ticks about every 30 ms,
            // roughly one progress step per tick.
            timer = new CountDownTimer(this.duration, this.duration / 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (finished) {
                        return;
                    }
                    // Elapsed fraction times 100, truncated: duration 3000 with 1500 ms left gives
                    // (3000 - 1500) / 3000 * 100 = 50.
                    percent = (int) (((float) PlayerProgressBar.this.duration - millisUntilFinished) / PlayerProgressBar.this.duration * 100);
                    setProgress(percent);
                }

                @Override
                public void onFinish() {
                    if (finished) {
                        //只接受第一次发送的Finish消息，剩余消息都丢弃
                        return;
                    }
                    // Clears the arc, then tells the handler, if one is bound, with what 121 and
                    // obj messageFlag; finished is set only after the send.
                    percent = 0;
                    setProgress(percent);

                    Message message = new Message();
                    message.what = 121;
                    message.obj = messageFlag;

                    if (handler != null) {
                        handler.sendMessage(message);
                    }

                    finished = true;
                }
            }.start();
        } catch (Exception e) {
        }
    }

    //绑定当前回调
    public void bindHandler(Handler handler, int duration, boolean messageFlag) {
        this.duration = duration;
        this.handler = handler;
        this.messageFlag = messageFlag;
    }

    /**
     * Same countdown as setPlayRecordDuration, but the handler, duration and flag come with each
     * call instead of from bindHandler, and the finish message uses what 123; the captured final
     * values tie each timer to its own arguments.
     */
    public void startTimer(final Handler handler, final int duration, boolean msg) {
        try {
            percent = 0;
            setProgress(percent);
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            finished = false;
            final boolean flag = msg;
            timer = new CountDownTimer(duration, duration / 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (finished) {
                        return;
                    }
                    percent = (int) (((float) duration - millisUntilFinished) / duration * 100);
                    setProgress(percent);
                }

                @Override
                public void onFinish() {
                    if (finished) {
                        //只接受第一次发送的Finish消息，剩余消息都丢弃
                        return;
                    }
                    percent = 0;
                    setProgress(percent);
                    Message msg = new Message();
                    msg.what = 123;
                    msg.obj = flag;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                    finished = true;
                }
            }.start();
        } catch (Exception e) {
        }
    }

    /**
     * Starts a recording countdown that swaps in the recording image at once. On finish it
     * restores the idle record image and sends what 124 with obj reSend and arg1 the elapsed ms.
     * Durations under 1500 ms are raised to 1500.
     */
    public void startRecording(final Handler handler, int duration, boolean reSend) {
        percent = 0;
        if (duration < 1500) {
            duration = 1500;
        }
        setProgress(percent);
        setImageResource(R.drawable.hw_record_ing);
        recordingImageShown = true;

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        finished = false;
        final boolean flag = reSend;
        final int totalMillis = duration;
        timer = new CountDownTimer(duration, duration / 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (finished) {
                    return;
                }
                // Saved on every tick so onFinish can work out the recorded length.
                remainingMillis = millisUntilFinished;
                percent = (int) (((float) totalMillis - millisUntilFinished) / totalMillis * 100);
                setProgress(percent);
            }

            @Override
            public void onFinish() {
                if (finished) {
                    //只接受第一次发送的Finish消息，剩余消息都丢弃
                    return;
                }
                percent = 0;
                setProgress(percent);
                setImageResource(R.drawable.hw_record_normal);
                // Elapsed time up to the last tick: a total of 5000 with 40 ms left at the last
                // tick gives arg1 4960; after finishTimer it is the time recorded so far.
                long len = totalMillis - remainingMillis;
                Message msg = new Message();
                msg.what = 124;
                msg.obj = flag;
                msg.arg1 = (int) len;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
                finished = true;
            }
        }.start();
    }

    /**
     * Same countdown as startRecording, but it shows no recording image at start and sends no
     * length; its finish still sets the idle record image and sends what 124.
     */
    public void startPlayback(final Handler handler, int duration, boolean sendFlag) {
        percent = 0;
        if (duration < 1500) {
            duration = 1500;
        }
        setProgress(percent);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        finished = false;
        final boolean flag = sendFlag;
        final int totalMillis = duration;
        timer = new CountDownTimer(duration, duration / 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (finished) {
                    return;
                }
                percent = (int) (((float) totalMillis - millisUntilFinished) / totalMillis * 100);
                setProgress(percent);
            }

            @Override
            public void onFinish() {
                if (finished) {
                    //只接受第一次发送的Finish消息，剩余消息都丢弃
                    return;
                }
                percent = 0;
                setProgress(percent);
                setImageResource(R.drawable.hw_record_normal);
                Message msg = new Message();
                msg.what = 124;
                msg.obj = flag;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
                finished = true;
            }
        }.start();
    }

    /**
     * 定时录音器
     * * param handler 定时器回调通知界面，时间结束，界面置空录音按钮的背景
     * param duration 录音时间
     * param sendFlag 随结束消息发送的标志
     */
    public void startKsRecord(final Handler handler, int duration, boolean sendFlag) {
        // Durations under 1500 ms are raised to 1500; no image is set at start, and the finish
        // puts back the ks_record image before sending what 124.
        percent = 0;
        if (duration < 1500) {
            duration = 1500;
        }
        setProgress(percent);

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        finished = false;
        final boolean flag = sendFlag;
        final int totalMillis = duration;
        timer = new CountDownTimer(duration, duration / 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (finished) {
                    return;
                }
                percent = (int) (((float) totalMillis - millisUntilFinished) / totalMillis * 100);
                setProgress(percent);
            }

            @Override
            public void onFinish() {
                if (finished) {
                    //只接受第一次发送的Finish消息，剩余消息都丢弃
                    return;
                }
                percent = 0;
                setProgress(percent);
                //reset button background
                setImageResource(R.drawable.ks_record);
                Message msg = new Message();
                msg.what = 124;
                msg.obj = flag;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
                finished = true;
            }
        }.start();
    }

    /**
     * 立即结束当前定时器并重置进度。
     */
    public void finishTimer() {
        // Calls the timer's onFinish directly so the finish message and the image reset happen
        // now, then cancels the countdown; with no timer only the arc is cleared and nothing is
        // sent.
        if (timer != null) {
            timer.onFinish();
            timer.cancel();
            timer = null;
        }
        percent = 0;
        setProgress(percent);
    }

    //重置颜色
    public void resetTimer() {
        // Cancels without sending any message, clears the arc and shows the idle record image.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        percent = 0;
        setProgress(percent);
        setImageResource(R.drawable.hw_record_normal);
    }

    //重置常播颜色
    public void resetPlayOState() {
        // Same as resetTimer but shows the idle image hw_play_o_normal.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        percent = 0;
        setProgress(percent);
        setImageResource(R.drawable.hw_play_o_normal);
    }

    //重置常结颜色
    public void resetPlayRState() {
        // Same as resetTimer but shows the idle image hw_play_r_normal.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        percent = 0;
        setProgress(percent);
        setImageResource(R.drawable.hw_play_r_normal);
    }


    /**
     * Stops the running timer without any message and clears the arc; a recording image set by
     * startRecording goes back to the idle record image.
     */
    public void reset() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Marks the run as finished, so any callback of it that still arrives returns at once
        // without a message.
        finished = true;
        percent = 0;
        setProgress(percent);
        // Restores the image only when startRecording set it; other images are left as they are.
        if (recordingImageShown) {
            recordingImageShown = false;
            setImageResource(R.drawable.hw_record_normal);
        }
    }

    /**
     * Alias of reset, like the six methods that follow.
     */
    public void cancel() {
        reset();
    }

    public void cancelProgress() {
        reset();
    }

    public void resetProgress() {
        reset();
    }

    public void resetState() {
        reset();
    }

    public void stop() {
        reset();
    }

    public void stopProgress() {
        reset();
    }

    public void pause() {
        reset();
    }

    /** Ends the running timer now, as if its time were up (the finish message is sent). */
    public void complete() {
        // Cleared before finishTimer, because the finish of a recording timer already puts back
        // the idle record image.
        recordingImageShown = false;
        finishTimer();
    }

    /**
     * Alias of complete, as is finishRecord.
     */
    public void finish() {
        complete();
    }

    public void finishRecord() {
        complete();
    }

    /** Back to the idle original-play look (resetPlayOState). */
    public void play() {
        resetPlayOState();
    }

    /** Back to the idle record-play look (resetPlayRState). */
    public void start() {
        resetPlayRState();
    }

    /**
     * Alias of startPlayback with the same arguments.
     */
    public void startPlayProgress(Handler handler, int duration, boolean sendFlag) {
        startPlayback(handler, duration, sendFlag);
    }

    /**
     * Alias of startRecording, as are startRecord and the three-argument start.
     */
    public void startRecordProgress(Handler handler, int duration, boolean reSend) {
        startRecording(handler, duration, reSend);
    }

    public void startRecord(Handler handler, int duration, boolean reSend) {
        startRecording(handler, duration, reSend);
    }

    /** Same as startRecording(handler, duration, reSend). */
    public void start(Handler handler, int duration, boolean reSend) {
        startRecording(handler, duration, reSend);
    }
}

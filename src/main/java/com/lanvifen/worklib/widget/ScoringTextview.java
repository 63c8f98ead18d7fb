/*
 * Shows a score, scales it in, and then flies it toward a target view's position on screen. The
 * scale animation runs for 500 ms. When it ends, a set holding a 300 ms translate starts. The end
 * is reported by whichever comes first, the set's end callback or an 850 ms timer; two flags
 * checked under the view's monitor ensure the second arrival stays silent. The report is posted to
 * the main thread, where it hides the view and calls ScoreAnimEndListener with the score.
 */
package com.lanvifen.worklib.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatTextView;

import com.lanvifen.worklib.utils.ScoreDisplayUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ScoringTextview extends AppCompatTextView {

    /**
     * Timer tasks run on a background thread, so hiding the view and calling the listener are
     * posted through this main-looper handler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    AnimationSet animationSet;
    Animation scaleAnimation;
    Animation moveAnimation;
    private ScoreAnimEndListener scoreAnimaEndListener;
    int score;
    Timer timer;
    TimerTask timerTask;
    /**
     * animationDone is set by the move's end and delayElapsed by the timer; each side reports only
     * if the other flag is still false.
     */
    boolean animationDone;
    boolean delayElapsed;
    int[] startLocation = new int[2];
    int[] targetLocation = new int[2];


    public ScoringTextview(Context context) {
        super(context);
    }

    public ScoringTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScoringTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // fallback: reports the end if the move animation has not finished within the delay
    public void scheduleDelayed(long delayed) {
        // Cancelling the earlier timer and task stops a previous run from reporting during this
        // one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        final Timer firingTimer = timer;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (ScoringTextview.this) {
                    delayElapsed = true;
                    if (!animationDone) {
                        notifyAnimationEnd(score);
                    }
                }
                // The task cancels its own timer after firing once, which lets that timer's thread
                // finish.
                firingTimer.cancel();
            }
        };
        timer.schedule(timerTask, delayed);
    }

    public void startScoringAnimation(int score, View targetView, boolean bigScore) {
        Log.e("tojudge", "startScoringAnima");
        this.score = score;
        this.setVisibility(VISIBLE);
        ScoreDisplayUtils.INSTANCE.setBigScore(this, score, bigScore);
        this.getLocationOnScreen(startLocation);
        targetView.getLocationOnScreen(targetLocation);
        // The offsets are screen-space deltas from this view to the target: moving from (100, 800)
        // to (300, 200) translates by (200, -600) px.
        animationSet = new AnimationSet(true);
        // With no pivot given, the view grows from half to full size about its top-left corner.
        scaleAnimation = new ScaleAnimation(0.5F, 1f, 0.5F, 1f);
        moveAnimation = new TranslateAnimation(0.0F, targetLocation[0] - startLocation[0],
                0.0F, targetLocation[1] - startLocation[1]);
        moveAnimation.setDuration(300);
        moveAnimation.setInterpolator(new DecelerateInterpolator());
        animationSet.addAnimation(moveAnimation);
        animationSet.setAnimationListener(new ScoringAnimationListener(score, targetView));
        scaleAnimation.setDuration(500);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        // Both flags are reset before the timer starts, so the end of a new run is reported at
        // most once.
        animationDone = false;
        delayElapsed = false;
        this.startAnimation(scaleAnimation);
        // 850 ms is longer than the 500 ms scale plus the 300 ms move, so the move's end normally
        // reports first and the timer covers the case where that callback never arrives.
        scheduleDelayed(850L);
        // The listener is attached after startAnimation, but the animation only begins on the next
        // draw, so it still receives onAnimationStart.
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.e("aslhad", animation.toString() + "----Scale onAnimationEnd");
                // The move starts only when the scale finishes, which chains the two steps.
                startAnimation(animationSet);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void cancelAnimation() {
        if (animationSet != null) {
            animationSet.cancel();
        }
    }

    private void notifyAnimationEnd(int score) {
        Log.e("aslhad", "----Move onAnimationEnd");
        // Callers may be on the timer thread, so the view work runs on the main looper.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setVisibility(INVISIBLE);
                if (ScoringTextview.this.scoreAnimaEndListener != null) {
                    ScoringTextview.this.scoreAnimaEndListener.onScoreAnimationEnd(score);
                }
            }
        });
    }

    public void setScoreAnimaEndListener(ScoreAnimEndListener scoreAnimaEndListener) {
        this.scoreAnimaEndListener = scoreAnimaEndListener;
    }

    /**
     * Carries the score of the run that created it, so the end report uses that run's value.
     */
    class ScoringAnimationListener implements Animation.AnimationListener {
        int score;
        View targetView;
        public ScoringAnimationListener(int score, View targetView) {
            this.score = score;
            this.targetView = targetView;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (scoreAnimaEndListener != null) {
                Log.e("aslhad", animation.toString() + "----start");
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Takes the same lock as the timer task, so the flag check and the report cannot
            // interleave with it.
            synchronized (ScoringTextview.this) {
                animationDone = true;
                if (!delayElapsed) {
                    notifyAnimationEnd(score);
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            Log.e("aslhad", animation.toString() + "----onAnimationRepeat");
        }
    }


}

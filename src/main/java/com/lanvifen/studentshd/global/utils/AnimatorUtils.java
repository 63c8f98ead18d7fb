/*
 * Static helpers that animate a View's scale, alpha, translation or rotation properties and start
 * the animation at once, most of them by building an AnimatorSet whose duration, start delay and
 * interpolator apply to all its children. Most of them pass one of their animators to
 * setVisibleOnStart, so the view turns VISIBLE when that animator starts. shakeRotation runs an
 * endless rotation wobble on an AnimatorSet the caller keeps, and resetRotation stops that loop
 * and turns the rotation back to 0, so the two are used as a pair. The only shared state is
 * lastClickTime, which the synchronized isDoubleClick reads and writes to reject a tap within 500
 * ms of the last accepted one.
 */
package com.lanvifen.studentshd.global.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class AnimatorUtils {
    /**
     * Time in ms of the last click that isDoubleClick accepted. It starts at 0 and moves forward
     * only on an accepted click, and all callers share it under the class lock.
     */
    private static long lastClickTime;

    /**
     * 设置View从开始动画得时候变得可见
     */
    public static void setVisibleOnStart(final View view, ObjectAnimator objectAnimator) {
        // Only the start callback acts, and it fires when this particular animator starts. The
        // view is left as it is on end or cancel, so exit animations that use this helper leave
        // the view VISIBLE even at alpha 0 or away from its position.
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /*************从0放大到2倍**************/
    public static void scaleInBig(View v, long duration, long delay) {
        // Both axes grow from 0 to twice the laid-out size, and the view stays at 2x afterwards
        // because nothing scales it back.
        ObjectAnimator setX = ObjectAnimator.ofFloat(v, "scaleX", 0F, 2F);
        ObjectAnimator setY = ObjectAnimator.ofFloat(v, "scaleY", 0F, 2F);
        setVisibleOnStart(v, setX);
        AnimatorSet animator = new AnimatorSet();
        // The duration and interpolator set on an AnimatorSet are passed to every child, so both
        // axes share their timing and finish together.
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.playTogether(setX, setY);
        animator.setStartDelay(delay);
        animator.start();
    }

    //Zoom in and out quick 闪烁动画
    public static void pulseWithFade(View v, long duration, long delay) {
        // Each of the three animators repeats 3 times after its first run, so with duration 200
        // the pulse plays 4 times over 800 ms after the delay. Every run restarts from scale 1 and
        // alpha 1, and the view ends at scale 1.5 and alpha 0.
        ObjectAnimator setX = ObjectAnimator.ofFloat(v, "scaleX", 1f, 1.5f);
        setX.setRepeatMode(ValueAnimator.RESTART);
        setX.setRepeatCount(3);
        ObjectAnimator setY = ObjectAnimator.ofFloat(v, "scaleY", 1f, 1.5f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f);
        setY.setRepeatMode(ValueAnimator.RESTART);
        setY.setRepeatCount(3);
        alpha.setRepeatMode(ValueAnimator.RESTART);
        alpha.setRepeatCount(3);
        setVisibleOnStart(v, setX);
        AnimatorSet animator = new AnimatorSet();
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.playTogether(setX, setY, alpha);
        setX.setRepeatMode(ValueAnimator.RESTART);
        setX.setRepeatCount(3);
        animator.setStartDelay(delay);
        animator.start();
    }

    //Slide in from top 从顶部淡入
    public static void fadeInFromTop(View v, long duration, long delay) {
        // Alpha goes from 0 to 1 while translationY goes from -300 px to 0, so the view drops into
        // its layout position as it appears.
        ObjectAnimator setX = ObjectAnimator.ofFloat(v, "alpha", 0, 1F);
        ObjectAnimator setY = ObjectAnimator.ofFloat(v, "translationY", -300F, 0F);
        setVisibleOnStart(v, setX);
        AnimatorSet animator = new AnimatorSet();
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.playTogether(setX, setY);
        animator.start();
    }

    //Slide in from bottom
    public static void slideInFromBottom(View v, long duration, long delay) {
        // A lone ObjectAnimator keeps the platform's default interpolator. The delay is set on the
        // animator itself, and the view rises 300 px into place.
        ObjectAnimator setY = ObjectAnimator.ofFloat(v, "translationY", 300f, 0f);
        setY.setStartDelay(delay);
        setVisibleOnStart(v, setY);
        setY.setDuration(duration);
        setY.start();
    }

    //FadeIn
    public static void fadeIn(View v, long duration) {
        // There is no delay and no visibility change, so the view must already be visible. Its
        // alpha jumps to 0 before fading up.
        ObjectAnimator setX = ObjectAnimator.ofFloat(v, "alpha", 0, 1F);
        setX.setDuration(duration);
        setX.start();
    }

    //Scale and back
    public static void scaleBounceTo(View v, long duration, long delay, float scale) {
        // Two separate sets run the grow and the shrink, and the second is delayed by duration +
        // delay so it starts as the first ends. For example, duration 200 and delay 100 grow from
        // 100 to 300 ms and shrink from 300 to 500 ms. Visibility is not touched.
        ObjectAnimator setX = ObjectAnimator.ofFloat(v, "scaleX", 1f, scale);
        ObjectAnimator setY = ObjectAnimator.ofFloat(v, "scaleY", 1f, scale);
        AnimatorSet animator = new AnimatorSet();
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.playTogether(setX, setY);
        animator.start();
        ObjectAnimator setXBack = ObjectAnimator.ofFloat(v, "scaleX", scale, 1f);
        ObjectAnimator setYBack = ObjectAnimator.ofFloat(v, "scaleY", scale, 1f);
        AnimatorSet animatorBack = new AnimatorSet();
        animatorBack.setDuration(duration);
        animatorBack.setStartDelay(duration + delay);
        animatorBack.setInterpolator(new AccelerateInterpolator());
        animatorBack.playTogether(setXBack, setYBack);
        animatorBack.start();
    }

    //Scale overshoot
    public static void scaleInOvershoot(View v, long duration, long delay) {
        ObjectAnimator setX = ObjectAnimator.ofFloat(v, "scaleX", 0f, 1f);
        setVisibleOnStart(v, setX);
        ObjectAnimator setY = ObjectAnimator.ofFloat(v, "scaleY", 0f, 1f);
        ObjectAnimator setXOver = ObjectAnimator.ofFloat(v, "scaleX", 1.1f, 1f);
        ObjectAnimator setYOver = ObjectAnimator.ofFloat(v, "scaleY", 1.1f, 1f);
        AnimatorSet animator = new AnimatorSet();
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.setInterpolator(new LinearInterpolator());
        animator.playTogether(setX, setY);
        // setX and setY run together from 0 to 1, and each overshoot animator is scheduled after
        // setX ends. With duration 300 the view grows for 300 ms, then goes from 1.1 back to 1 for
        // another 300 ms, all at a linear rate.
        animator.play(setXOver).after(setX);
        animator.play(setYOver).after(setX);
        animator.start();
    }

    /*********放大并横向滑入*********/
    public static void scaleInWithSlide(View v, int rightMargin, long duration, long delay) {
        ObjectAnimator setX = ObjectAnimator.ofFloat(v, "scaleX", 0f, 1.1f);
        ObjectAnimator setY = ObjectAnimator.ofFloat(v, "scaleY", 0f, 1.1f);
        // The start offset is rightMargin / 2 in integer division, so 301 becomes 150 px. The
        // scale ends at 1.1, not 1.
        ObjectAnimator setsX = ObjectAnimator.ofFloat(v, "translationX", rightMargin / 2, 0f);
        setVisibleOnStart(v, setX);
        AnimatorSet animator = new AnimatorSet();
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.playTogether(setX, setY, setsX);
        animator.start();
    }

    /*************对角线滑入动画**************/
    public static void slideInDiagonal(View v, long duration, long delay) {
        // Moves the view away from its layout position, right by two thirds of
        // DeviceInfoUtil.screenWidth and down 80 px, while it scales from 0 to 1. The view stays
        // at that offset afterwards.
        ObjectAnimator setsX = ObjectAnimator.ofFloat(v, "translationX", 0, DeviceInfoUtil.screenWidth / 3 * 2);
        ObjectAnimator setsY = ObjectAnimator.ofFloat(v, "translationY", 0f, 80f);
        ObjectAnimator setsXScale = ObjectAnimator.ofFloat(v, "scaleX", 0f, 1f);
        ObjectAnimator setsYScale = ObjectAnimator.ofFloat(v, "scaleY", 0f, 1f);
        AnimatorSet animator = new AnimatorSet();
        animator.setDuration(duration);
        setVisibleOnStart(v, setsY);
        animator.setStartDelay(delay);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.playTogether(setsY, setsX, setsXScale, setsYScale);
        animator.start();
    }

    /*************右侧滑入动画**************/
    public static void fadeSlideInFromRight(View v, long duration, long delay) {
        ObjectAnimator setY = ObjectAnimator.ofFloat(v, "alpha", 0.0f, 1f);
        // Slides 500 px in from the right while fading from 0 to 1.
        ObjectAnimator setsX = ObjectAnimator.ofFloat(v, "translationX", 500, 0);

        AnimatorSet animator = new AnimatorSet();
        animator.setDuration(duration);
        setVisibleOnStart(v, setY);
        animator.setStartDelay(delay);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.playTogether(setY, setsX);
        animator.start();
    }

    /*************左下角到中间滑入动画**************/
    public static void slideInDiagonalFromBottomLeft(View v, long duration, long delay) {
        // The view starts 400 px left of and 650 px below its layout position and comes to rest
        // there.
        ObjectAnimator setsX = ObjectAnimator.ofFloat(v, "translationX", -400, 0f);
        ObjectAnimator setsY = ObjectAnimator.ofFloat(v, "translationY", 650f, 0f);

        AnimatorSet animator = new AnimatorSet();
        animator.setDuration(duration);
        setVisibleOnStart(v, setsY);
        animator.setStartDelay(delay);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.playTogether(setsY, setsX);
        animator.start();
    }

    /*************左侧淡入滑动动画**************/
    public static void fadeSlideInFromLeft(View v, long duration, long delay) {
        ObjectAnimator setY = ObjectAnimator.ofFloat(v, "alpha", 0.0f, 1f);
        // Mirror of fadeSlideInFromRight, starting 500 px to the left.
        ObjectAnimator setsX = ObjectAnimator.ofFloat(v, "translationX", -500, 0);

        AnimatorSet animator = new AnimatorSet();
        animator.setDuration(duration);
        setVisibleOnStart(v, setY);
        animator.setStartDelay(delay);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.playTogether(setY, setsX);
        animator.start();
    }

    /*************缩小淡入动画**************/
    public static void zoomDownFadeIn(View v, long duration, long delay) {
        // Starts at six times its size and fully transparent, then shrinks to normal size as it
        // fades in.
        ObjectAnimator setsY = ObjectAnimator.ofFloat(v, "scaleX", 6f, 1f);
        ObjectAnimator setsYScaleY = ObjectAnimator.ofFloat(v, "scaleY", 6f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);
        AnimatorSet animator = new AnimatorSet();
        setVisibleOnStart(v, setsY);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.playTogether(setsY, setsYScaleY, alpha);
        animator.start();
    }

    /*************左侧滑动退出**************/
    public static void fadeSlideOutLeft(View v, long duration, long delay) {
        // Fades out while moving 400 px left. Afterwards the view stays transparent and offset,
        // and it remains VISIBLE.
        ObjectAnimator setY = ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0f);
        ObjectAnimator setsX = ObjectAnimator.ofFloat(v, "translationX", 0, -400);

        AnimatorSet animator = new AnimatorSet();
        animator.setDuration(duration);
        setVisibleOnStart(v, setY);
        animator.setStartDelay(delay);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.playTogether(setY, setsX);
        animator.start();
    }

    /*************右侧滑动退出**************/
    public static void fadeSlideOutRight(View v, long duration, long delay) {
        ObjectAnimator setY = ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0f);
        // Same as fadeSlideOutLeft, but the view moves 500 px right.
        ObjectAnimator setsX = ObjectAnimator.ofFloat(v, "translationX", 0, 500);

        AnimatorSet animator = new AnimatorSet();
        animator.setDuration(duration);
        setVisibleOnStart(v, setY);
        animator.setStartDelay(delay);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.playTogether(setY, setsX);
        animator.start();
    }

    //Chain switch animation 淡出并右滑退出，结束后再从右侧滑回
    public static void chainSlideAnimation(final View v, long duration, long delay, final int fromX) {
        // slideIn is not added to the set, so it runs with its own default duration and
        // interpolator rather than the ones given here.
        final ObjectAnimator slideIn = ObjectAnimator.ofFloat(v, "translationX", 500, 0f);
        final ObjectAnimator slideOut = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f);
        final ObjectAnimator slideOut2 = ObjectAnimator.ofFloat(v, "translationX", 0f, 500);

        final AnimatorSet set = new AnimatorSet();
        set.setDuration(duration);
        setVisibleOnStart(v, slideOut);
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // AnimatorSet also reports the end after a cancel, so slideIn starts when the set
                // is cancelled too. slideIn only resets translationX and does not restore alpha.
                slideIn.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        set.setStartDelay(delay);
        set.setInterpolator(new AccelerateInterpolator());
        set.playTogether(slideOut, slideOut2);
        set.start();
    }

    /***********放大淡出动画**************/
    public static void zoomOutFade(View v, long duration, long delay) {
        // Grows to ten times its size while fading to 0, leaving the view transparent and scaled.
        ObjectAnimator setX = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 10f);
        ObjectAnimator setY = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 10f);
        ObjectAnimator setYalpha = ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0f);

        AnimatorSet animator = new AnimatorSet();
        setVisibleOnStart(v, setX);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.playTogether(setX, setY, setYalpha);
        animator.start();
    }

    /**
     * 防止按钮多次点击处理
     */
    public synchronized static boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        // A click within 500 ms of the last accepted one returns true and does not move
        // lastClickTime. For example, calls at 1000, 1300 and 1600 ms return false, true, false,
        // because 1600 - 1000 = 600.
        if (now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    //Shake animation 循环摇摆动画
    public static void shakeRotation(final View v, final AnimatorSet animatorSet) {
        // Swings from -8 to 8 degrees, back to -8, then settles at 0, with the three played one
        // after another.
        final ObjectAnimator move = ObjectAnimator.ofFloat(v, "rotation", -8f, 8f);
        final ObjectAnimator move2 = ObjectAnimator.ofFloat(v, "rotation", 8f, -8f);
        final ObjectAnimator move3 = ObjectAnimator.ofFloat(v, "rotation", -8f, 0f);
        setVisibleOnStart(v, move);
        move.setDuration(10);
        move2.setDuration(10);
        move3.setDuration(60);

        // The caller owns animatorSet and has to keep it so the loop can later be stopped through
        // resetRotation.
        animatorSet.playSequentially(move, move2, move3);
        animatorSet.setDuration(80);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restarting from onAnimationEnd makes the shake loop forever, with a 500 ms pause
                // before each later run, until the listener is removed.
                animation.setStartDelay(500);
                animation.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    public static void resetRotation(final View v, final AnimatorSet animatorSet, final ObjectAnimator move) {
        if (animatorSet != null) {
            // Listeners are removed before cancel because cancel triggers onAnimationEnd, which
            // would otherwise restart the shake loop.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet.end();
        }
        // Animates from whatever angle the shake stopped at back to 0, using the default duration.
        float value = v.getRotation();
        final ObjectAnimator restore = ObjectAnimator.ofFloat(v, "rotation", value, 0f);
        restore.setRepeatCount(0);
        restore.start();
    }
}

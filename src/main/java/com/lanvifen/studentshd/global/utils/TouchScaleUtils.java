/*
 * Adds press animations to views through touch listeners that always return false, so normal click
 * handling still runs. The press variants shrink the view to 90% around its center while pressed
 * and grow it back on release or cancel, and one of them adds a bounce animation after a long
 * press. The breathing variant plays a pop-in and then a looping pulse, which a press pauses. All
 * of these replace any earlier touch listener on the view, and the press variants share one static
 * isScaling flag across every view.
 */
package com.lanvifen.studentshd.global.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;

import com.lanvifen.studentshd.R;

/*
 * 文件描述：触摸缩放按钮事件
 */
public class TouchScaleUtils {
    /**
     * Shared by all views: set on down or move and cleared on up or cancel, so the shrink
     * animation starts once per press and not on every move event.
     */
    private static boolean isScaling;

    public static void setTouchScale(final View view) {
        final ScaleAnimation scaleAnimationDown = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // fillAfter keeps the view at 90% after the 200 ms shrink until the grow-back animation
        // starts.
        scaleAnimationDown.setFillAfter(true);
        scaleAnimationDown.setDuration(200);
        if (view.getAnimation() != null) {
            view.getAnimation().cancel();
        }
        final ScaleAnimation scaleAnimationUp = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimationUp.setFillAfter(true);
        scaleAnimationUp.setDuration(200);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A view that is disabled or not clickable has its events consumed without any
                // animation.
                if (!v.isClickable() || !v.isEnabled()) {
                    return true;
                }
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        LogUtils.error("TextView", "ACTION_UP=========================>" + event.getY());
                        // Lets parents intercept again after release; during the press they are
                        // blocked so a scrolling parent does not take the gesture away
                        // mid-animation.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        isScaling = false;
                        if (view.getAnimation() != null) {
                            view.getAnimation().cancel();
                        }
                        view.startAnimation(scaleAnimationUp);
                        break;
                    // Down has no break and falls through into the move handling, so a press
                    // starts the shrink at once.
                    case MotionEvent.ACTION_DOWN:
                        LogUtils.error("TextView", "ACTION_DOWN=========================>" + event.getY());
                    case MotionEvent.ACTION_MOVE:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        LogUtils.error("TextView", "ACTION_MOVE=========================>" + event.getY());
                        if (!isScaling) {
                            if (view.getAnimation() != null) {
                                view.getAnimation().cancel();
                            }
                            view.startAnimation(scaleAnimationDown);
                        }
                        isScaling = true;
                        break;
                }
                return false;
            }
        });
    }

    public static void setTouchScaleWithBounce(final View view, final Context c) {
        final ScaleAnimation scaleAnimationDown = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimationDown.setFillAfter(true);
        scaleAnimationDown.setDuration(200);
        if (view.getAnimation() != null) {
            view.getAnimation().cancel();
        }
        final ScaleAnimation scaleAnimationUp = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimationUp.setFillAfter(true);
        scaleAnimationUp.setDuration(200);
        view.setOnTouchListener(new View.OnTouchListener() {
            // Time of the last down event for this view; each listener keeps its own.
            private long downTime = 0l;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!v.isClickable() || !v.isEnabled()) {
                    return true;
                }
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        LogUtils.error("TextView", "ACTION_UP=========================>" + event.getY());
                        isScaling = false;
                        if (view.getAnimation() != null) {
                            view.getAnimation().cancel();
                        }
                        view.startAnimation(scaleAnimationUp);
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        // A press held longer than 300 ms plays the bounce animation, which
                        // replaces the grow-back; for example down at 1000 ms and up at 1450 ms
                        // gives 450 ms, so it bounces.
                        if (System.currentTimeMillis() - downTime > 300) {
                            //动画
                            Animation animation = AnimationUtils.loadAnimation(c,
                                    R.anim.up_and_down_anim);
                            view.startAnimation(animation);
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        downTime = System.currentTimeMillis();
                        LogUtils.error("TextView", "ACTION_DOWN=========================>" + event.getY());
                    case MotionEvent.ACTION_MOVE:
                        LogUtils.error("TextView", "ACTION_MOVE=========================>" + event.getY());
                        if (!isScaling) {
                            if (view.getAnimation() != null) {
                                view.getAnimation().cancel();
                            }
                            view.startAnimation(scaleAnimationDown);
                        }
                        isScaling = true;
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                }
                return false;
            }
        });
    }

    public static void setBreathAnimation(final View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing sets a fixed 0.9 scale and cancels the pulse; any other action restores
                // 1.0 and restarts whichever animation the view holds.
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    view.setScaleX(0.9f);
                    view.setScaleY(0.9f);
                    if (view.getAnimation() != null) {
                        view.getAnimation().cancel();
                    }
                } else {
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                    if (view.getAnimation() != null) {
                        view.getAnimation().start();
                    }
                }
                return false;
            }
        });

        // The intro grows the view from nothing to 105% in 300 ms before the loop takes over.
        ScaleAnimation animation = new ScaleAnimation(0.0f, 1.05f, 0.0f, 1.05f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ScaleAnimation loopAnimation = new ScaleAnimation(1.0f, 1.05f, 1.0f, 1.05f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                // Pulses between 100% and 105%, 750 ms each way, reversing forever until a press
                // cancels it.
                loopAnimation.setDuration(750);
                loopAnimation.setRepeatMode(ScaleAnimation.REVERSE);
                loopAnimation.setRepeatCount(ScaleAnimation.INFINITE);
                // Stored on the view first so the touch listener can find it through getAnimation
                // and restart it after a press.
                view.setAnimation(loopAnimation);
                view.startAnimation(view.getAnimation());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * addTouchScale and applyTouchScale both give the plain press scale.
     */
    public static void addTouchScale(View view) {
        setTouchScale(view);
    }

    public static void applyTouchScale(View view) {
        setTouchScale(view);
    }

    public static void addBreathingAnim(View view) {
        setBreathAnimation(view);
    }

    public static void addTouchScaleWithAnim(View view, Context context) {
        setTouchScaleWithBounce(view, context);
    }
}

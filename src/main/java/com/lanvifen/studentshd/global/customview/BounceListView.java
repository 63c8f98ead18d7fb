/*
 * ListView that, when already scrolled to its top, follows a downward drag at half speed by
 * scrolling its content. On release it posts itself as a Runnable that steps the content back to
 * zero with a step growing by one each frame. pullStartY and scrollOffset are shared between the
 * touch handler and run(), and both are zero while no pull or bounce is in progress.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 顶部下拉后回弹的ListView
 */

public class BounceListView extends ListView implements Runnable {

    /**
     * Zero means no pull is being tracked, so a touch that starts exactly at y = 0 is treated as
     * no pull.
     */
    private float pullStartY = 0;
    private int scrollOffset = 0;
    private int bounceStep = 0;
    private boolean bounceDownwards = false;

    public BounceListView(Context context) {
        super(context);
    }

    public BounceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BounceListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new pull starts only when idle; while a bounce is still running, ACTION_DOWN
                // goes to ListView instead.
                if (pullStartY == 0 && scrollOffset == 0) {
                    pullStartY = ev.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullStartY != 0) {
                    // Start minus current is negative when the finger moves down.
                    scrollOffset = (int) (pullStartY - ev.getY());
                    if (scrollOffset < 0
                            && getFirstVisiblePosition() == 0
                            && getChildCount() > 0
                            && getChildAt(0).getTop() == 0) {

                        // Halved drag: a 120 px pull gives -120, then -60, so the content shows 60
                        // px lower.
                        scrollOffset /= 2;
                        scrollTo(0, scrollOffset);
                        return true;

                    }
                }
                // Any move that is not a pull at the top clears the offset, so release does no
                // bounce.
                scrollOffset = 0;
                break;
            case MotionEvent.ACTION_UP:
                if (scrollOffset != 0) {
                    // Only a negative offset can reach here, because MOVE keeps only pulls down,
                    // so bounceDownwards is false and run() is posted.
                    bounceStep = 1;
                    bounceDownwards = scrollOffset >= 0;

                    if (!bounceDownwards) {
                        post(this);
                    }
                    return true;
                } else {
                    pullStartY = 0;
                    scrollOffset = 0;
                }
                break;

            default:
                break;

        }

        return super.onTouchEvent(ev);
    }

    /**
     * Moves the offset toward zero by bounceStep, then raises the step by one. From -60 the offset
     * goes -59, -57, -54, and so on up to -5, then +6. That crosses zero on the eleventh run,
     * which snaps to 0 and clears the pull state.
     */
    public void run() {

        if (scrollOffset > 0) {
            scrollOffset += -bounceStep;

        } else {
            scrollOffset += bounceStep;
        }

        scrollTo(0, scrollOffset);

        // && binds tighter than ||, so this reads as (downwards and at or below 0) or (upwards and
        // at or above 0), meaning the offset has reached or crossed zero.
        if (bounceDownwards && scrollOffset <= 0
                || !bounceDownwards && scrollOffset >= 0) {

            scrollTo(0, 0);
            scrollOffset = 0;
            pullStartY = 0;

        } else {
            bounceStep++;
            post(this);
        }

    }

}

/*
 * An image button the user drags inside its parent; a release less than 3 pixels from the press on
 * each axis counts as a click, and any other release slides it to the parent's right edge.
 * ACTION_DOWN records the start point and the parent's size, which ACTION_MOVE uses to clamp the
 * position. Each move applies the raw-coordinate change since the last event.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

public class DragFloatActionButton extends AppCompatImageView {
    private int lastX;
    private int lastY;
    private int downX;
    private int downY;
    private int parentHeight;
    private int parentWidth;

    private boolean isDrag;

    public DragFloatActionButton(Context context) {
        super(context);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                isDrag = true;
                Log.e("DragFloatActionButton2", "ACTION_MOVE: ");
                // Raw screen coordinates keep the delta independent of the view moving under the
                // finger.
                float moveX = getX() + (rawX - lastX);
                float moveY = getY() + (rawY - lastY);

                if (moveX < 0) {
                    moveX = 0;
                } else if (moveX > parentWidth - getWidth()) {
                    moveX = parentWidth - getWidth();
                }

                if (moveY < 0) {
                    moveY = 0;
                } else if (moveY + getHeight() > parentHeight) {
                    moveY = parentHeight - getHeight();
                }
                setX(moveX);
                setY(moveY);

                lastX = rawX;
                lastY = rawY;
                break;
            case MotionEvent.ACTION_DOWN:
                Log.e("DragFloatActionButton2", "ACTION_DOWN: ");
                isDrag = false;
                lastX = rawX;
                downX = rawX;
                lastY = rawY;
                downY = rawY;
                ViewGroup parent;
                if (getParent() != null) {
                    parent = (ViewGroup) getParent();
                    parentHeight = parent.getHeight();
                    parentWidth = parent.getWidth();
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.e("DragFloatActionButton2", "ACTION_UP: ");
                int moveXUP = (int) event.getRawX() - downX;
                int moveYUP = (int) event.getRawY() - downY;
                if (Math.abs(moveXUP) < 3 && Math.abs(moveYUP) < 3) {
                    performClick();
                } else {
                    // Slides horizontally to the right edge over 500 ms; the vertical position
                    // stays where the drag left it.
                    animate().setInterpolator(new DecelerateInterpolator()).setDuration(500)
                            .xBy(parentWidth - getWidth() - getX()).start();
                }
                break;
            default:
                break;
        }
        // ACTION_DOWN returns true, which makes this view receive the rest of the gesture; once a
        // move has happened, later events return false.
        return !isDrag;
    }

}

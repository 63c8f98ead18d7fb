/*
 * A text view that shrinks to 90% over 100 ms on press and returns to full size on release or
 * cancel, but only while enabled. Every event is then passed on to the normal handling, so clicks
 * still work.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 按下时缩小、松开时复原的文字按钮
 */
public class ClickAnimationTextView extends AppCompatTextView {

    private static final float PRESSED_SCALE = 0.9f;
    private static final long DURATION = 100;

    public ClickAnimationTextView(Context context) {
        super(context);
    }

    public ClickAnimationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickAnimationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view gets no animation, but super still receives the event.
        if (isEnabled()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(DURATION).start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Cancel also restores the size, so the view does not stay shrunk when a
                    // parent takes over the gesture.
                    animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
                    break;
                default:
                    break;
            }
        }
        // The return value comes from super, so clickability still decides whether later events
        // arrive.
        return super.onTouchEvent(event);
    }
}

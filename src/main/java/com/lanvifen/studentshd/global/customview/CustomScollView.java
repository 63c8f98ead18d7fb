/*
 * A ScrollView that reports whether the scroll is at the bottom, at the top or in between to an
 * OnBorderListener. The check runs on every scroll change and, once a border listener is set, on
 * each move event through an internal touch listener. setOnTouchListener wraps the caller's
 * listener so the internal one runs first. Call setOnBorderListener before setOnTouchListener,
 * since the border setter installs its own listener on the view and would replace the wrapper.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * desc: 重写ScrollView，对滑动位置检测
 */
public class CustomScollView extends ScrollView {
    private OnBorderListener borderListener;
    private View contentView;
    private OnTouchListener userTouchListener;

    public CustomScollView(Context context) {
        super(context);
    }

    public CustomScollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        checkScrollBorder();
    }

    private void checkScrollBorder() {
        // Bottom is tested first: content 2000 px, height 800 and scrollY 1200 report bottom, and
        // content shorter than the view reports bottom even at scrollY 0.
        if (contentView != null && contentView.getMeasuredHeight() <= getScrollY() + getHeight()) {
            if (borderListener != null)
                borderListener.onBottomReached();
        } else if (getScrollY() == 0) {
            if (borderListener != null)
                borderListener.onTopReached();
        }
        else {
            if (borderListener != null)
                borderListener.onScrolling();
        }
    }

    @Override
    public void setOnTouchListener(final OnTouchListener listener) {
        super.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (userTouchListener != null) { //如果内部定义了边界检测监听，则链式调用
                    userTouchListener.onTouch(v, event);
                }
                // The caller's listener decides whether the touch is consumed.
                return listener.onTouch(v, event);
            }
        });
    }

    public void setOnBorderListener(final OnBorderListener listener) {
        if (listener == null) {
            borderListener = null;
            userTouchListener = null;
            return;
        }
        borderListener = listener;

        // The first child is cached the first time a listener is set, so the content should be
        // added before then.
        if (contentView == null)
            contentView = getChildAt(0);

        super.setOnTouchListener(userTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        checkScrollBorder();
                        break;
                }
                // Returning false lets the ScrollView keep handling the move and scroll normally.
                return false;
            }
        });
    }

    /**滑动到达指定位置后的回调**/
    public interface OnBorderListener {

        void onBottomReached();

        void onTopReached();

        void onScrolling();
    }
}

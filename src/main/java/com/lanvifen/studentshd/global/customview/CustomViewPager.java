/*
 * A ViewPager whose swipe paging stays off until setCanScroll(true): while disabled, both touch
 * handling and interception return false, so child views still receive touches.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 是否可以左右滑动由 setCanScroll(boolean) 方法决定
 */
public class CustomViewPager extends ViewPager {

    private boolean scrollEnabled = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置是否可以左右滑动
     */
    public void setCanScroll(boolean canScroll) {
        scrollEnabled = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // An IllegalArgumentException from ViewPager's intercept logic is swallowed and
            // treated as not intercepting.
            return scrollEnabled && super.onInterceptTouchEvent(event);

        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}

/*
 * ViewPager whose swipe paging is off until setViewPageStatus(true) is called. While off, it
 * neither handles nor intercepts touches, so its children receive them, and page changes made
 * through ViewPager methods still work.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

// 可禁止滑动切换界面

public class Viewpagerdemo extends ViewPager {
    /**
     * Starts false, so swiping is disabled by default.
     */
    boolean swipeEnabled = false;

    public Viewpagerdemo(Context context) {
        super(context);
    }

    public Viewpagerdemo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipeEnabled) {
            // Exceptions from ViewPager touch handling are caught, and the event is reported as
            // unhandled.
            try {
                return super.onTouchEvent(event);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (swipeEnabled) {
            try {
                return super.onInterceptTouchEvent(event);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public void setViewPageStatus(boolean enabled) {
        swipeEnabled = enabled;
    }
}

/*
 * Keeps a ViewPager child's horizontal swipes from its parent until the pager is at an edge page.
 * On down it asks the parent not to intercept. On move it compares x with the down x and gives
 * control back when swiping left on the last page, swiping right on the first page, or when x
 * hasn't changed and the pager is on either edge. Up and cancel always give it back. The layout
 * itself never intercepts, and setChild_viewpager must be called before any move, since moves read
 * the pager's adapter.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * desc: viewpager 滑动相关处理
 */
public class CurstomLayout extends RelativeLayout {
    ViewPager viewPager;
    /**
     * Set only on down, so each move is compared with the down point, not the previous move.
     */
    float lastTouchX;//最后的点击x坐标

    public CurstomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {  //保存到初始值
                lastTouchX = ev.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
            case MotionEvent.ACTION_MOVE: { //动作的实时判别
                if (lastTouchX == ev.getX()) {    //无动作
                    // Example: at rest on page 0 the parent may intercept again, so a swipe that
                    // starts out still can still reach the parent.
                    if (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    return false;
                }
                if (lastTouchX > ev.getX()) {    //向左滑动
                    //在viewpager最后一页时，将左滑手势交给父容器处理，
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else if (lastTouchX < ev.getX()) {  //向右滑动
                    //在viewpager第一页时，将右滑手势交给父容器处理，
                    if (viewPager.getCurrentItem() == 0) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else {   //不动作
                    //要求父类不拦截事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
            case MotionEvent.ACTION_UP:    //抬起
            case MotionEvent.ACTION_CANCEL: {    //放弃相应事件时操作
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
        }
        return false;
    }

    public void setChild_viewpager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }
}

/*
 * Holds at most one navigator view and forwards pager callbacks to it. The host must call the
 * three onPage methods from its own pager listener, since nothing here registers with a pager.
 */
package com.lanvifen.studentshd.global.customview.magicIndicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvifen.studentshd.global.customview.magicIndicator.contract.PagerIndicatorListener;

/**
 * 标题栏容器：放入一个导航（CommonNavigator），把 ViewPager 的页面事件转给它
 */
public class MagicIndicator extends FrameLayout {

    private PagerIndicatorListener navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(PagerIndicatorListener navigator) {
        // Setting the same navigator again skips the detach and attach cycle, so it is not
        // rebuilt.
        if (this.navigator == navigator) {
            return;
        }
        if (this.navigator != null) {
            // The old navigator is told it is detached before its view is removed.
            this.navigator.onDetach();
        }
        this.navigator = navigator;
        removeAllViews();
        // A navigator that is not a View is still stored and still receives page events, but it is
        // neither added nor sent onAttach.
        if (navigator instanceof View) {
            addView((View) navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Attached after addView, so a CommonNavigator rebuilds while its view is already
            // inside this container.
            navigator.onAttach();
        }
    }

    public PagerIndicatorListener getNavigator() {
        return navigator;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }
}

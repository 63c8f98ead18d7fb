/*
 * Sizes a ViewPager to the height of its current page rather than its tallest child, but never
 * shorter than the screen space left for it. Pages are registered by position with setPageView,
 * and resetHeight picks which one drives the height and requests a new layout. onMeasure measures
 * that page with no height limit and raises the result to the space left, which depends on whether
 * the pager has been moved down. onLayout measures again when that offset appears after measuring.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class InternalViewPager extends ViewPager {

    /**
     * Keyed by page position. If no view is registered for the current position, the height stays
     * as last measured.
     */
    private HashMap<Integer, View> pageViews = new LinkedHashMap<>();
    private int currentPage;
    /**
     * Screen height minus the status bar and the bottom padding, fixed at construction.
     */
    private int availableHeight;
    private int contentHeight;
    /**
     * Records which branch the last measure took, so onLayout can tell when the offset appeared
     * afterwards.
     */
    private boolean yOffsetPositive;
    private int topBarHeight;

    public InternalViewPager(Context context) {
        super(context);
        init(context);
    }

    public InternalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        availableHeight = getScreenHeight(context) - DeviceInfoUtil.getStatusBarHeight(context) - getResources().getDimensionPixelSize(R.dimen.hw_padding_bottom);
        topBarHeight = getResources().getDimensionPixelSize(R.dimen.hw_topbar_height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When no page view is found, contentHeight keeps its previous value, which starts at 0,
        // and the pager is still measured at exactly that height.
        if (currentPage >= 0 && pageViews.size() > currentPage) {
            View currentView = pageViews.get(currentPage);
            if (currentView != null) {
                currentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                contentHeight = currentView.getMeasuredHeight();
                int yOffset = (int) getY();
                // For example, an availableHeight of 1800 and a Y offset of 300 give 1500. A page
                // measured at 1200 is raised to 1500, while one measured at 2000 keeps 2000.
                int barHeight;
                if (yOffset > 0) {//已下移：可用高度减去Y偏移量
                    barHeight = availableHeight - yOffset;
                    yOffsetPositive = true;
                } else {//未下移：可用高度减去顶栏高度
                    barHeight = availableHeight - topBarHeight;
                    yOffsetPositive = false;
                }
                //高度至少铺满剩余空间
                contentHeight = contentHeight > barHeight ? contentHeight : barHeight;
            }
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!yOffsetPositive && getY() > 0) {//测量时未偏移而现在已偏移，需重新测量
            requestLayout();
        }
    }

    private int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null)
            wm.getDefaultDisplay().getMetrics(dm);
        // Without a window manager the metrics are never filled, so the height returned is 0.
        return dm.heightPixels;
    }

    /** The page shown at position, whose height the pager takes when that page is current. */
    public void setPageView(View page, int position) {
        pageViews.put(position, page);
    }

    /** Makes position the current page for the height and measures again. */
    public void resetHeight(int position) {
        currentPage = position;
        requestLayout();
    }
}

/*
 * Gives every tab of a TabLayout the same left and right margins, turning the dp values into
 * pixels and setting them on each tab view once the layout has built its tabs.
 */
package com.lanvifen.studentshd.global.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab 间距: gives each tab of a TabLayout the left and right margins (dp) its screen asks for.
 */
public class ViewSizeUtil {

    public static void setTabSpacing(final TabLayout tabLayout, final int leftDp, final int rightDp) {
        // Posting runs the change after the pending layout pass, when the tab strip holds its tab
        // views; run at once, a fresh layout may have none.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // The first child is the strip holding the tabs; if it is missing or not a
                // ViewGroup, nothing changes.
                if (tabLayout.getChildCount() == 0 || !(tabLayout.getChildAt(0) instanceof ViewGroup)) {
                    return;
                }
                ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
                int left = ScreenUtil.dp2px(tabLayout.getContext(), leftDp);
                int right = ScreenUtil.dp2px(tabLayout.getContext(), rightDp);
                for (int i = 0; i < strip.getChildCount(); i++) {
                    View tab = strip.getChildAt(i);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
                    // Neighbouring margins add up: with 8 dp on each side, two tabs end up 16 dp
                    // apart, and the outer tabs keep 8 dp from the edges.
                    params.leftMargin = left;
                    params.rightMargin = right;
                    tab.setLayoutParams(params);
                }
                tabLayout.invalidate();
            }
        });
    }
}

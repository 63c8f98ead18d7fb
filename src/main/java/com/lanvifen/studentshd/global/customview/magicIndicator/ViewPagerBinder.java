/*
 * Forwards each of the ViewPager's page-change callbacks, with the same arguments, to the given
 * MagicIndicator through one added listener.
 */
package com.lanvifen.studentshd.global.customview.magicIndicator;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerBinder {

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        // Every bind call adds another listener, so binding the same pager twice delivers each
        // event twice.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }
}

/*
 * Receives a pager's selection, scroll and scroll-state events, plus onAttach and onDetach calls.
 */
package com.lanvifen.studentshd.global.customview.magicIndicator.contract;

public interface PagerIndicatorListener {

    void onAttach();

    void onPageSelected(int position);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageScrollStateChanged(int state);

    void onDetach();
}

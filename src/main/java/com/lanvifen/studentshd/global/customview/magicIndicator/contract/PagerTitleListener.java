/*
 * Receives a new list of PagerItemData through onTitlesChanged, plus the pager's selection, scroll
 * and scroll-state events.
 */
package com.lanvifen.studentshd.global.customview.magicIndicator.contract;

import com.lanvifen.studentshd.global.customview.magicIndicator.PagerItemData;

import java.util.List;

public interface PagerTitleListener {

    void onTitlesChanged(List<PagerItemData> dataList);

    void onPageSelected(int position);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageScrollStateChanged(int state);
}

/*
 * Serves a fixed list of already-built page views to a ViewPager. instantiateItem attaches the
 * view at a position and returns that view as its key, isViewFromObject matches by identity, and
 * destroyItem detaches the view again.
 */
package com.lanvifen.ocr;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * @desc OcrViewPager适配器
 */
class GuidePagerAdapter extends PagerAdapter {
    private List<View> pages;

    public GuidePagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return o == view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }
}

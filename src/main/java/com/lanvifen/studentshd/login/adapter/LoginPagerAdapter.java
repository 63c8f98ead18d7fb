/*
 * Pages through a fixed list of prebuilt views, adding each to the pager container when shown and
 * removing it when discarded. Each page's key object is the view itself, which is why
 * isViewFromObject compares by identity.
 */
package com.lanvifen.studentshd.login.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class LoginPagerAdapter extends PagerAdapter {

    private List<View> pageViews;

    public LoginPagerAdapter(List<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pageViews.get(position);
        // The same instance is added again on each visit; removal in destroyItem lets it be
        // re-added, since a view cannot be added while it still has a parent.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }
}

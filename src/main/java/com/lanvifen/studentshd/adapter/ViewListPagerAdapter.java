package com.lanvifen.studentshd.adapter;

import android.view.View;

import com.lanvifen.studentshd.login.adapter.LoginPagerAdapter;

import java.util.List;

/**
 * Pages that are given views, one a page (LoginPagerAdapter).
 */
public class ViewListPagerAdapter extends LoginPagerAdapter {

    public ViewListPagerAdapter(List<View> pageViews) {
        super(pageViews);
    }
}

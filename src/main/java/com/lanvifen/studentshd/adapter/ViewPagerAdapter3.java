package com.lanvifen.studentshd.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Pages that are given views, one a page (the flag screen's web pages).
 */
public class ViewPagerAdapter3 extends ViewPagerAdapter2 {

    public ViewPagerAdapter3(Context context, List<View> pages) {
        super(context);
        setPages(pages);
    }
}

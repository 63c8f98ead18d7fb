/*
 * Shows a full-screen archive panel with a back button and three swipeable pages under a tab
 * strip. onCreateView inflates the layout and then runs three setup steps in a fixed order: it
 * finds the views and wires the back button, fills the ViewPager with three child fragments, and
 * builds the tab strip bound to that pager. The order matters because the last two steps use the
 * viewPager field that the first step assigns. Tab titles and pages are paired only by their list
 * index.
 */
package com.lanvifen.studentshd.studycenter.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.main.fragment.base.NetworkFragment;
import com.lanvifen.studentshd.studycenter.adapter.PagerFragmentAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorFlipPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * function:作业/训练,作业归档,训练归档
 */
public class HwHistoryFragment extends NetworkFragment {

    /**
     * Tab captions. The navigator's getCount reports this list's size, so it must keep the same
     * length and order as the fragments list built in initDialog.
     */
    private static final String[] tabNames = {"训练归档", "拓展归档", "考试归档"};
    private List<String> titleList = Arrays.asList(tabNames);
    private List<Fragment> fragments;

    private FrameLayout wholeLayout;

    private TextView backButton;

    private PagerFragmentAdapter pagerAdapter;
    private ViewPager viewPager;

    private View rootView;

    private RelativeLayout archiveLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the layout_ attributes on its root in the XML
        // are not applied. A new view tree is built each time the fragment's view is created.
        rootView = View.inflate(HwHistoryFragment.this.getContext(), R.layout.fragment_study_history, null);
        isRapidClick();
        initDialog();
        initIndicator();
        return rootView;
    }

    /**
     * description: 找到所有的View
     */
    private void isRapidClick() {
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        backButton = (TextView) rootView.findViewById(R.id.tv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back tap does nothing when no callback has been set.
                if (callback != null)
                    callback.onBack();
            }
        });
        archiveLayout = (RelativeLayout) rootView.findViewById(R.id.layout_archive);
        // INVISIBLE rather than GONE, so the archive layout still takes up its space in the
        // layout.
        archiveLayout.setVisibility(View.INVISIBLE);
        wholeLayout = (FrameLayout) rootView.findViewById(R.id.fl_whole_history);
        // 拦截触摸事件,避免传递到下层
        wholeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true marks every event as handled. Children such as the tabs and the
                // pager still receive touches first, and only events they leave unhandled reach
                // this listener.
                return true;
            }
        });
    }

    /**
     * description:添加fragment
     */
    private void initDialog() {
        fragments = new ArrayList<>();
        ArchiveHomeworkFragment archiveHomeworkFragment = new ArchiveHomeworkFragment();
        TrainArchiveFragment trainArchiveFragment = new TrainArchiveFragment();
        ArchiveExamFragment archiveExamFragment = new ArchiveExamFragment();
        // Page order here is tab order: index 0 pairs with the first title in titleList, index 1
        // with the second and index 2 with the third.
        fragments.add(archiveHomeworkFragment);
        fragments.add(trainArchiveFragment);
        fragments.add(archiveExamFragment);
        // The child fragment manager ties the pages' lifecycle to this fragment rather than to the
        // host activity.
        pagerAdapter = new PagerFragmentAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * description:配置导航栏的样式
     */
    private void initIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count is null-safe; titleList is never reassigned here, so it is always 3.
                return titleList == null ? 0 : titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // A ColorFlipPagerTitleView switches from the normal color to the selected color
                // set below once a swipe toward its page passes halfway.
                SimplePagerTitleView clipPagerTitleView = new ColorFlipPagerTitleView(context, (int) getResources().getDimension(R.dimen.dp_10));
                clipPagerTitleView.setText(titleList.get(index));
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension, which getDimension has
                // already converted to pixels, is used without further scaling.
                clipPagerTitleView.setTextSize(0, getResources().getDimension(R.dimen.sp_23));
                clipPagerTitleView.setNormalColor(Color.parseColor("#828d93"));
                clipPagerTitleView.setSelectedColor(Color.parseColor("#73d5f2"));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured as final, so each title's listener opens the page at
                        // the same position as that title.
                        viewPager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width set two lines below instead of
                // matching the width of the title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(getResources().getDimension(R.dimen.dp_4));
                indicator.setLineWidth(getResources().getDimension(R.dimen.dp_25));
                indicator.setRoundRadius(getResources().getDimension(R.dimen.dp_2));
                // The start and end interpolators differ, so the two ends of the line move at
                // different speeds during a swipe and the line stretches, then shrinks.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#73d5f2"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // bind forwards the pager's scroll and selection events to the indicator, so the tabs and
        // the underline follow swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}

/*
 * Builds a three-tab study history screen: a ViewPager of list fragments paired with a
 * MagicIndicator tab strip, plus a back button and an archive entry. Touches on the whole layout
 * are consumed, the back text runs the inherited callback, and the archive entry adds an
 * HwHistoryFragment over the layout that removes itself through its own callback. onCreateView
 * binds views before setting up the pager, the indicator and the back button, since those steps
 * use viewPager and backText.
 */
package com.lanvifen.studentshd.studycenter.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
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
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.main.fragment.base.BaseFragment;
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
 * @description: 学习历史页面
 */
public class StudyHistoryFragment extends NetworkFragment {

    private View rootView;
    private RelativeLayout archiveLayout;
    private FrameLayout wholeLayout;
    private ViewPager viewPager;
    /**
     * Pager pages, in the order the indicator's tab indexes select them.
     */
    private List<Fragment> fragments;
    private PagerFragmentAdapter pagerAdapter;
    private TextView backText;
    /**
     * Replaced on each archive click; the removal callback reads this field, so it removes
     * whichever instance was added last.
     */
    private HwHistoryFragment archiveFragment;

    /**
     * Tab labels; their count is what the indicator's getCount returns.
     */
    private static final String[] TAB_TITLES = {"训练历史", "拓展历史", "考试历史"};

    private List<String> tabTitleList = Arrays.asList(TAB_TITLES);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not resolved against a
        // container.
        rootView = View.inflate(getContext(), R.layout.fragment_study_history, null);

        // Views must be bound first: setupPager needs viewPager and initDialog needs backText.
        isRapidClick();
        setupPager();
        setupMagicIndicator();
        initDialog();
        return rootView;
    }

    /**
     * Binds the pager and layouts and wires the touch blocker, the back text and the archive
     * entry.
     */
    private void isRapidClick() {
        viewPager = rootView.findViewById(R.id.view_pager);
        wholeLayout = rootView.findViewById(R.id.fl_whole_history);
        //拦截触摸事件，避免穿透到下层
        wholeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        backText = rootView.findViewById(R.id.tv_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // callback comes from the base fragment and may be unset, in which case the click
                // does nothing.
                if (callback != null) {
                    callback.execute();
                }
            }
        });

        archiveLayout = rootView.findViewById(R.id.layout_archive);
        TouchScaleUtils.addTouchScale(archiveLayout);
        archiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click creates and adds another instance.
                archiveFragment = new HwHistoryFragment();

                //设置点击回退
                archiveFragment.setCallback(new BaseFragment.TaskCallback() {
                    @Override
                    public void execute() {
                        // No back stack entry is used for the archive fragment, so this callback
                        // is how it gets removed, with the same custom animations.
                        FragmentTransaction fragmentTransaction1 = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction1.setCustomAnimations(R.anim.h_fragment_enter, R.anim.h_fragment_exit);
                        fragmentTransaction1.remove(archiveFragment);
                        fragmentTransaction1.commitAllowingStateLoss();
                    }
                });

                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.h_fragment_enter, R.anim.h_fragment_exit);
                // Added into fl_whole_history through the activity's fragment manager, tagged
                // StudyArchiveFragment.
                fragmentTransaction.add(R.id.fl_whole_history, archiveFragment, "StudyArchiveFragment");
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
    }

    private void initDialog() {
        //从学习历史或学习中心进入时隐藏返回按钮
        if (LaunchFlags.eventLauncherTypeKey.equals("studyhistory") || LaunchFlags.eventLauncherTypeKey.equals("studycenter")) {
            backText.setVisibility(View.INVISIBLE);
        }
    }

    private void setupPager() {
        fragments = new ArrayList<>();

        HwListFragment hwListFragment = new HwListFragment();
        TrainHistoryFragment trainHistoryFragment = new TrainHistoryFragment();
        ExamHistoryFragment examHistoryFragment = new ExamHistoryFragment();
        fragments.add(hwListFragment);
        fragments.add(trainHistoryFragment);
        fragments.add(examHistoryFragment);
        // Child fragment manager makes the pages belong to this fragment rather than the activity.
        pagerAdapter = new PagerFragmentAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * 初始化指示器
     */
    private void setupMagicIndicator() {
        MagicIndicator magicIndicator = rootView.findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Null-safe count; with the three titles it returns 3.
                return tabTitleList == null ? 0 : tabTitleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context, (int) getResources().getDimension(R.dimen.dp_10));

                simplePagerTitleView.setText(tabTitleList.get(index));
                // Dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
                // second time.
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_23));
                simplePagerTitleView.setNormalColor(Color.parseColor("#828d93"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#73d5f2"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title moves the pager to that tab's index.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // MODE_EXACTLY makes the line use the fixed width set below instead of the title
                // width.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineHeight(getResources().getDimension(R.dimen.dp_4));
                linePagerIndicator.setLineWidth(getResources().getDimension(R.dimen.dp_25));
                linePagerIndicator.setRoundRadius(getResources().getDimension(R.dimen.dp_2));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setColors(Color.parseColor("#73d5f2"));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding makes the indicator follow the pager's scrolling and page changes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}

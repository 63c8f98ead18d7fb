/*
 * Hosts one HwDetailFragment in a ViewPager under a MagicIndicator tab strip whose single title
 * depends on the launch type. Intent extras are read first and published to the SideColumnState
 * singleton as a SideColumnDataEntity, so other screens can read the same homework context. The
 * fragment can lock tab clicks through navigatorCanClick. A help button shows a mask with a lazily
 * created HwRankFragment, and touching the mask hides both. onCreate's order matters: titles and
 * fragments must exist before the views and pager adapter use them.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.utils.StatusBarUtils;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.studycenter.SideColumnState;
import com.lanvifen.studentshd.studycenter.adapter.PagerFragmentAdapter;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.studycenter.entity.SideColumnDataEntity;
import com.lanvifen.studentshd.studycenter.fragment.HwDetailFragment;
import com.lanvifen.studentshd.studycenter.fragment.HwRankFragment;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorFlipPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Implements NavigatorListener so the hosted HwDetailFragment can switch tab clicking on and off
 * through navigatorCanClick.
 */
public class HwDetailsListActivity extends NetWorkAct implements HwDetailFragment.NavigatorListener {

    private ArrayList<String> titles;
    private MagicIndicator magicIndicator;
    private ArrayList<Fragment> fragments;
    private HwDetailFragment hwListFragment;
    private ViewPager viewPager;
    private PagerFragmentAdapter pagerAdapter;
    private HwListEntity hwListEntity;
    private ImageView backButton;
    private int hwType;
    private int unfinishOrHistory;
    private ImageView rankHelpButton;
    private RelativeLayout rankHelpMask;//计分规则遮罩层
    protected FrameLayout rankHelpFrame;

    private HwRankFragment rankHelpFragment;
    /**
     * Starts true, so tabs are clickable until the fragment disables them; only the title click
     * handler reads it.
     */
    boolean navigatorEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_detail_hd_layout);
        initIntentData();
        initViews();
        initViewPager();
        initListeners();
    }

    @Override
    protected void initStatusBar() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.color_5ba5ff));
    }

    private void initIntentData() {
        // With no extra, hwType defaults to reqCode101, which selects the first title label below.
        hwType = getIntent().getIntExtra(LaunchFlags.hwOrXlKey, LaunchFlags.reqCode101);
        unfinishOrHistory = getIntent().getIntExtra(LaunchFlags.unfinishOrHistoryKey, LaunchFlags.unfinishCode);
        //跳转到详情之间所携带的hwbean
        hwListEntity = (HwListEntity) getIntent().getSerializableExtra("hw");
        SideColumnDataEntity sideColumnDataEntity = new SideColumnDataEntity();
        sideColumnDataEntity.setHwOrXL(hwType);
        sideColumnDataEntity.setUnfinishOrHistory(unfinishOrHistory);
        sideColumnDataEntity.setmHwListEntity(hwListEntity);
        // Published before the fragment is built, so the singleton already holds this screen's
        // type, status and entity when the fragment starts.
        SideColumnState.getInstance().setSideColumnData(sideColumnDataEntity);
        titles = new ArrayList<>();
        if (hwType == LaunchFlags.reqCode101) {
            titles.add("训练");
        } else {
            titles.add("拓展");
        }
        fragments = new ArrayList<>();
        // The fragment receives the same type, status and entity that were just stored in
        // SideColumnState.
        hwListFragment = HwDetailFragment.newInstance(hwType, unfinishOrHistory, hwListEntity, true, null);
        //设置navigator监听
        hwListFragment.setCallback(this);
        fragments.add(hwListFragment);
    }

    private void initViews() {
        magicIndicator = findViewById(R.id.magic_indeicator);
        viewPager = findViewById(R.id.viewPager);
        backButton = findViewById(R.id.iv_back_new);

        rankHelpButton = findViewById(R.id.iv_rankhelp);
        rankHelpMask = findViewById(R.id.layout_out);
        rankHelpFrame = findViewById(R.id.fragment_rankhelp);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against an adapter query before initIntentData has filled titles; there
                // is always exactly one title.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null draws no underline indicator beneath the titles.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, matching getDimension, which returns
                // pixels already scaled for density.
                simplePagerTitleView.setTextSize(0, getResources().getDimension(R.dimen.sp_20));
                simplePagerTitleView.setNormalColor(Color.parseColor("#ffffff"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#feffff"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only tab clicks are gated here; this flag does not stop the ViewPager
                        // from being swiped.
                        if (navigatorEnabled) {
                            viewPager.setCurrentItem(index);
                        }
                    }
                });
                return simplePagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator so the title
        // colors follow the page.
        ViewPagerHelper.bind(magicIndicator, viewPager);

    }

    private void initViewPager() {

        pagerAdapter = new PagerFragmentAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        // The fragment list is set and announced before setAdapter, so the pager builds its page
        // from the full list.
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);

    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rankHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRankHelp();
            }
        });
        rankHelpMask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideRankHelp();
                }
                // Returning true consumes every touch, so nothing behind the mask reacts while the
                // help is shown; only ACTION_UP closes it.
                return true;
            }
        });
    }

    private void showRankHelp() {
        rankHelpMask.setVisibility(View.VISIBLE);
        rankHelpFrame.setVisibility(View.VISIBLE);
        // Created once and reused, so repeated opens keep the same fragment instance.
        if (rankHelpFragment == null) {
            rankHelpFragment = HwRankFragment.newInstance("https://edu.example/stuhd/hw/rankmanual?type=0", "HwDetailsListActivity");
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.h_fragment_enter, R.anim.h_fragment_exit);
        // The first open adds the fragment into the frame; later opens only show it, because
        // hideRankHelp hides it without removing it.
        if (rankHelpFragment.isAdded()) {
            transaction.show(rankHelpFragment);
        } else {
            transaction.add(R.id.fragment_rankhelp, rankHelpFragment);
        }
        transaction.commit();
    }

    /**
     * 隐藏计分规则
     */
    public void hideRankHelp() {
        // If help was never opened there is no fragment, and the mask was never made visible.
        if (rankHelpFragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.h_fragment_enter, R.anim.h_fragment_exit);
        transaction.hide(rankHelpFragment);
        transaction.commit();
        // Posted with runOnUiThread because this method is public; on the UI thread it runs
        // immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rankHelpMask.setVisibility(View.GONE);
                rankHelpFrame.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 设置导航栏是否可点击
     *
     * @param enabled 可点击
     */
    @Override
    public void navigatorCanClick(boolean enabled) {
        this.navigatorEnabled = enabled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 当activity返回/进入时刷新一些关键状态
        EkwStudentApp.getInstance().refreshConfig(false);
        EkwStudentApp.getInstance().refreshUserInfo(false);
    }

    /**
     * 系统返回键
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitPage();
    }

    /**
     * 退出该Activity
     */
    private void exitPage() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

/*
 * Shows the screen after a homework or training submission: a one-page ViewPager holding a result
 * fragment built from the intent extras, with a tab strip and an overlay explaining ranking. On
 * creation the intent is read, the cached data for that homework is cleared and the tab titles and
 * fragment list are built. Only then are the views, pager and listeners set up, since each later
 * step reads lists the earlier one filled. The ranking overlay is a lazily created fragment that
 * is added once and afterwards shown or hidden, with a full-screen layer that dismisses it on
 * touch.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.datamanager.HwCacheDataManager;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.studycenter.adapter.PagerFragmentAdapter;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListInfoEntity;
import com.lanvifen.studentshd.studycenter.entity.HwTotalSubmitEntity;
import com.lanvifen.studentshd.studycenter.fragment.HwRankFragment;
import com.lanvifen.studentshd.studycenter.fragment.HwTotalSubmitFragment;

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
 * 提交成功
 */
public class HwSubmitSuccessAct extends NetWorkAct {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private PagerFragmentAdapter pagerAdapter;
    private ImageView backIv, rankHelpIv;
    private ArrayList<String> titles;
    private ArrayList<Fragment> fragments;
    private HwTotalSubmitFragment resultFragment;
    private HwRankFragment rankHelpFragment;
    private RelativeLayout layoutOut;
    protected FrameLayout rankHelpContainer;
    private HwTotalSubmitEntity submitEntity;
    private HwDetailListInfoEntity homeworkInfo;
    private String archiveId;
    /**
     * trainType picks the tab title and is passed, with sourceType, into the result fragment; both
     * fall back to the LaunchFlags defaults when the extra is missing.
     */
    private int trainType, sourceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hwtotal_submit_hd);
        setStatusBarColor(Color.rgb(91, 165, 255));
        initIntent();
        initViews();
        initPager();
        initListeners();
    }

    private void initIntent() {
        submitEntity = (HwTotalSubmitEntity) getIntent().getSerializableExtra("result");
        homeworkInfo = (HwDetailListInfoEntity) getIntent().getSerializableExtra("homeworkbean");
        archiveId = getIntent().getStringExtra("archiveId");
        trainType = getIntent().getIntExtra(LaunchFlags.hwOrXlKey, LaunchFlags.reqCode101);
        sourceType = getIntent().getIntExtra(LaunchFlags.unfinishOrHistoryKey, LaunchFlags.unfinishCode);

        // After submission, cached data for this homework id is cleared in the background; without
        // the homework extra nothing is cleared.
        if (homeworkInfo != null) {
            HwCacheDataManager cacheDataManager = new HwCacheDataManager(activity);
            cacheDataManager.clearCacheAsync(homeworkInfo.getHid());
        }
        titles = new ArrayList<>();
        // Exactly one title and one fragment are created, so the indicator shows a single tab
        // matching the single page.
        if (trainType == LaunchFlags.reqCode101) {
            titles.add("训练");
        } else {
            titles.add("拓展");
        }

        fragments = new ArrayList<>();
        resultFragment = HwTotalSubmitFragment.newInstance(trainType, sourceType, submitEntity, homeworkInfo);
        fragments.add(resultFragment);

    }

    private void initViews() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indeicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        backIv = (ImageView) findViewById(R.id.iv_back_new);
        rankHelpIv = (ImageView) findViewById(R.id.iv_rankhelp);
        layoutOut = (RelativeLayout) findViewById(R.id.layout_out);
        rankHelpContainer = (FrameLayout) findViewById(R.id.fragment_rankhelp);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // The pivot sets where across the strip's width the selected title is scrolled to.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns zero if titles is null, so the navigator can still be built.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                // Unit 0 is pixels, so the dimension resource, already converted to pixels, is
                // used unchanged.
                simplePagerTitleView.setTextSize(0, getResources().getDimension(R.dimen.sp_23));
                simplePagerTitleView.setNormalColor(Color.parseColor("#ffffff"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#feffff"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title switches the pager to the same index;
                        // ViewPagerHelper.bind keeps the strip in step when the page is swiped.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn beneath the titles.
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initPager() {
        // The adapter receives the fragment list that initIntent filled earlier in onCreate.
        pagerAdapter = new PagerFragmentAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
    }

    private void initListeners() {
        backIv.setOnClickListener(new View.OnClickListener() {// 返回按钮
            @Override
            public void onClick(View v) {
                // The back icon only finishes this screen and drops the fragment references;
                // unlike the system back key, it does not call exitActivity.
                finish();
                fragments.removeAll(fragments);
                resultFragment = null;
            }
        });

        rankHelpIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRankHelp();
            }
        });

        layoutOut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    //抬起是隐藏
                    case MotionEvent.ACTION_UP:
                        hideRankHelp();
                        break;
                }
                // Returning true consumes every touch on the overlay so nothing underneath reacts,
                // and the overlay is dismissed when the finger lifts.
                return true;
            }
        });
    }

    /**
     * 显示难度说明
     */
    private void showRankHelp() {
        layoutOut.setVisibility(View.VISIBLE);
        rankHelpContainer.setVisibility(View.VISIBLE);
        // Created once and reused; later calls only show it again.
        if (rankHelpFragment == null) {
            rankHelpFragment = HwRankFragment.newInstance("https://mapi.studyapp.example/stuhd/hw/rankmanual?type=0", "HwSubmitSuccessAct");
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction().setCustomAnimations(R.anim.h_fragment_enter, R.anim.h_fragment_exit);
        // hideRankHelp keeps the fragment attached, so after the first add later openings use show
        // instead of adding a second copy into the container.
        if (rankHelpFragment.isAdded()) {
            transaction.show(rankHelpFragment);
        } else {
            transaction.add(R.id.fragment_rankhelp, rankHelpFragment);
        }
        transaction.commit();
    }

    /**
     * 隐藏难度说明
     */
    public void hideRankHelp() {
        // If the overlay was never opened, there is nothing to hide and the layer and container
        // are left as they are.
        if (rankHelpFragment == null) return;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction().setCustomAnimations(R.anim.h_fragment_enter, R.anim.h_fragment_exit);
        transaction.hide(rankHelpFragment);
        transaction.commit();

        // The overlay layer and container are hidden along with the fragment; when called on the
        // main thread, runOnUiThread runs the block at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutOut.setVisibility(View.GONE);
                rankHelpContainer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // super already finishes this activity; exitActivity then also calls the application
        // object's finishHwActivity.
        super.onBackPressed();
        exitActivity();
    }

    private void exitActivity() {
        EkwStudentApp.getInstance().finishHwActivity();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

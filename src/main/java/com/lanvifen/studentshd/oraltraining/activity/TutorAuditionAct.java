/*
 * Shows two child activities as swipeable pages of a ViewPager, using a LocalActivityManager that
 * the host activity drives through its own lifecycle callbacks. The intent's type picks the pair
 * of children: 112 gives the text pair, 115 gives the dialogue pair. Each child is started under
 * its class name, and its window's decor view becomes a page. A tab label for each page, a sliding
 * indicator and a one-time guide overlay follow the selected page. readIntentExtras must run
 * before isFastClick, because the type and extras decide which pages are built and what they
 * receive.
 */
package com.lanvifen.studentshd.oraltraining.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.ScreenUtil;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.main.activity.base.BaseActivity;
import com.lanvifen.studentshd.oraltraining.entity.ChapterEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 试听页面，包含听录音和朗读两个页面
 * @Classpath: com.lanvifen.studentshd.oraltraining.activity.TutorAuditionAct
 */
public class TutorAuditionAct extends BaseActivity {

    private TextView listenTab;
    private TextView readTab;
    private LocalActivityManager activityManager;
    /**
     * Read from the "type" extra; defaults to 0 when it is missing, and then isFastClick adds no
     * pages.
     */
    private int type;
    private ChapterEntity chapter;
    /**
     * Decor views of the started children in the order they were added, so index 0 is the page the
     * listen tab selects and index 1 the read tab's page; the adapter holds this same list.
     */
    private ArrayList<android.view.View> pageViews = new ArrayList<>();
    private ViewPager viewPager;
    private String bookId;
    private ImageView backButton;
    private String targetId;
    private String msgId;
    private String pkName;
    private String pkScore;
    private boolean isPk;
    private String json;
    private ImageView guideReadIcon;
    private View tabIndicator;
    /**
     * Both widths stay 0 until the global layout listeners in showPermissionSettingDialog measure
     * the views.
     */
    private int tabLayoutWidth;
    private int indicatorWidth;
    private LinearLayout readTypeLayout;
    private View guideBg;
    private List<TextView> tabTextViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // singleMode is true; the manager must exist and receive dispatchCreate before
        // addPageActivity starts any child through it.
        activityManager = new LocalActivityManager(this, true);
        activityManager.dispatchCreate(savedInstanceState);
        setContentView(R.layout.act_tutor_audition_layout);
        showLoadingDialog(Color.rgb(245, 245, 245));
        // Must come before isFastClick, which branches on type and forwards chapter, bookId and
        // json to the children.
        readIntentExtras();
        isFastClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityManager.dispatchPause(true);
        // (current - 1) * -1 flips 0 to 1 and 1 to 0; pauseActivityAt pauses the page opposite its
        // argument, so this pauses the currently shown child, e.g. current 0 → argument 1 → the
        // page-0 activity.
        pauseActivityAt((viewPager.getCurrentItem() - 1) * -1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityManager.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Children are looked up by the class-name ids used in startPageActivity; any type other
        // than 112, including 0, falls to the dialogue pair.
        if (type == 112) {
            activityManager.destroyActivity(TutorClickReadTextActivity.class.getName(), true);
            activityManager.destroyActivity(TutorAuditionTextActivity.class.getName(), true);
        } else {
            activityManager.destroyActivity(TutorAuditionDialogueFollowAct.class.getName(), true);
            activityManager.destroyActivity(TutorClickReadDialogueActivity.class.getName(), true);
        }
        activityManager.dispatchDestroy(isFinishing());
    }

    /**
     * Binds the views and click listeners, wires the indicator measurement, builds the pages for
     * the current type and installs the pager; the views must be bound before
     * showPermissionSettingDialog reads readTypeLayout and tabIndicator.
     */
    private void isFastClick() {
        guideBg = findViewById(R.id.view_guide_bg);
        guideReadIcon = (ImageView) findViewById(R.id.iv_guide_tutor_read);
        guideReadIcon.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.iv_left_back);
        viewPager = (ViewPager) findViewById(R.id.viewpager_tutor_audition);
        TouchScaleUtils.addTouchScale(backButton);
        backButton.setOnClickListener(this);
        readTypeLayout = (LinearLayout) findViewById(R.id.ll_read_type);
        listenTab = (TextView) findViewById(R.id.tv_type_listen);
        readTab = (TextView) findViewById(R.id.tv_type_read);
        tabIndicator = findViewById(R.id.view_type_select_tab);
        tabTextViews = new ArrayList<>();
        tabTextViews.add(listenTab);
        tabTextViews.add(readTab);
        // Despite its name, this only registers the layout listeners that size and place the tab
        // indicator.
        showPermissionSettingDialog();
        listenTab.setOnClickListener(this);
        readTab.setOnClickListener(this);
        // Other type values add no pages, leaving the pager with a count of 0.
        if (type == 112) {
            addPageActivity(TutorAuditionTextActivity.class);
            addPageActivity(TutorClickReadTextActivity.class);
        } else if (type == 115) {
            addPageActivity(TutorAuditionDialogueFollowAct.class);
            addPageActivity(TutorClickReadDialogueActivity.class);
        }
        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // With two pages the previous page is always the other one, so the indicator
                // slides from (arg0 - 1) * -1 to arg0, e.g. selecting 1 animates from slot 0 to
                // slot 1.
                animateIndicator((arg0 - 1) * -1, arg0);
                updateTabColors(arg0);
                updateGuideVisibility(arg0);
                // Passing the new index pauses the child of the page just left.
                pauseActivityAt(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Pauses the child of the page opposite index: index 1 pauses the first-added activity (page
     * 0), and index 0 pauses the second (page 1). The child's onPause is called directly, and a
     * missing child is skipped.
     */
    private void pauseActivityAt(int index) {
        if (type == 112) {
            if (index == 1) {
                Activity textType = activityManager.getActivity(TutorAuditionTextActivity.class
                        .getName());
                if (textType != null && textType instanceof TutorAuditionTextActivity) {
                    ((TutorAuditionTextActivity) textType).onPause();
                }
            } else if (index == 0) {
                Activity textRead = activityManager.getActivity(TutorClickReadTextActivity.class
                        .getName());
                if (textRead != null && textRead instanceof TutorClickReadTextActivity) {
                    ((TutorClickReadTextActivity) textRead).onPause();
                }
            }
        } else {
            if (index == 1) {
                Activity dialogueType = activityManager.getActivity(
                        TutorAuditionDialogueFollowAct.class.getName());
                if (dialogueType != null && dialogueType instanceof TutorAuditionDialogueFollowAct) {
                    ((TutorAuditionDialogueFollowAct) dialogueType).onPause();
                }
            } else if (index == 0) {
                Activity dialogueRead = activityManager.getActivity(
                        TutorClickReadDialogueActivity.class.getName());
                if (dialogueRead != null && dialogueRead instanceof TutorClickReadDialogueActivity) {
                    ((TutorClickReadDialogueActivity) dialogueRead).onPause();
                }
            }
        }
    }

    /**
     * Back finishes one child chosen by the current page, then removes every managed child and
     * finishes the host; the tab labels only move the pager, which in turn fires onPageSelected.
     */
    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.iv_left_back:
                if (type == 112) {
                    if (viewPager.getCurrentItem() == 1) {
                        Activity textType = activityManager.getActivity(
                                TutorAuditionTextActivity.class.getName());
                        if (textType != null && textType instanceof TutorAuditionTextActivity) {
                            textType.finish();
                        }
                    } else if (viewPager.getCurrentItem() == 0) {
                        Activity textRead = activityManager.getActivity(
                                TutorClickReadTextActivity.class.getName());
                        if (textRead != null && textRead instanceof TutorClickReadTextActivity) {
                            textRead.finish();
                        }
                    }
                } else {
                    if (viewPager.getCurrentItem() == 1) {
                        Activity dialogueType = activityManager.getActivity(
                                TutorAuditionDialogueFollowAct.class.getName());
                        if (dialogueType != null &&
                                dialogueType instanceof TutorAuditionDialogueFollowAct) {
                            dialogueType.finish();
                        }
                    } else if (viewPager.getCurrentItem() == 0) {
                        Activity dialogueRead = activityManager.getActivity(
                                TutorClickReadDialogueActivity.class.getName());
                        if (dialogueRead != null &&
                                dialogueRead instanceof TutorClickReadDialogueActivity) {
                            dialogueRead.finish();
                        }
                    }
                }
                activityManager.removeAllActivities();
                finish();
                break;
            case R.id.tv_type_listen:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_type_read:
                viewPager.setCurrentItem(1);
                break;
            case R.id.iv_guide_tutor_read:
                // Stores true under the same key that updateGuideVisibility tests, then hides the
                // overlay right away.
                SharedPrefsUtils.setFirstRun(activity, true, "tutor_audition_read");
                guideReadIcon.setVisibility(View.GONE);
                guideBg.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Each listener removes itself before reading the width, so it runs once; without that, the
     * setLayoutParams call in placeIndicator would trigger new layout passes and call it again.
     * The direct call at the end places the indicator right away with widths still 0, giving a
     * left margin of just the 18dp offset.
     */
    @SuppressWarnings("deprecation")
    private void showPermissionSettingDialog() {
        ViewTreeObserver vto = readTypeLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                readTypeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                tabLayoutWidth = readTypeLayout.getWidth();
                placeIndicator();
            }
        });
        ViewTreeObserver vt = tabIndicator.getViewTreeObserver();
        vt.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tabIndicator.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                indicatorWidth = tabIndicator.getWidth();
                placeIndicator();
            }
        });
        placeIndicator();
    }

    /**
     * Centres the indicator within the left half of the tab row, plus an 18dp offset, e.g. row
     * 400px, indicator 60px, density 2: (200 - 60) / 2 + 36 = 106px. Its size is always set to
     * 30dp by 2dp, 34dp from the top.
     */
    private void placeIndicator() {
        int radioLeftMargin = (tabLayoutWidth / 2 - indicatorWidth) / 2 + ScreenUtil.dipToPx
                (activity, 18.0F);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ScreenUtil.dipToPx(activity, 30.0F),
                ScreenUtil.dipToPx(activity, 2.0F));
        params.setMargins(radioLeftMargin, ScreenUtil.dipToPx(activity, 34.0F), 0, 0);
        tabIndicator.setLayoutParams(params);
    }

    /**
     * One slot is half of the row width plus 28dp, e.g. (400 + 56) / 2 = 228px at density 2, so
     * moving to page 1 translates from 0 to 228px.
     */
    private void animateIndicator(int position, int last) {
        int itemWidth = (tabLayoutWidth + ScreenUtil.dipToPx(activity, 28.0F)) / 2;
        TranslateAnimation translate = new TranslateAnimation(position * itemWidth, last *
                itemWidth, 0, 0);
        translate.setDuration(200);
        // A TranslateAnimation does not move the view's layout, so fillAfter keeps the indicator
        // drawn at the end offset.
        translate.setFillAfter(true);
        // 给选中指示条设置平移动画
        tabIndicator.startAnimation(translate);
    }

    /**
     * List index matches page index because listenTab was added first, so the selected page's
     * label turns blue and the other gets the plain text colour.
     */
    private void updateTabColors(int position) {
        for (int i = 0; i < tabTextViews.size(); i++) {
            if (i == position) {
                tabTextViews.get(i).setTextColor(getResources().getColor(R.color.exam_blue));
            } else {
                tabTextViews.get(i).setTextColor(getResources().getColor(
                        R.color.custom_text_color_3));
            }
        }
    }

    private void updateGuideVisibility(int position) {
        // The guide only appears while isFirstRun is false for this key; after the overlay is
        // dismissed, page changes leave it as it is.
        if (!SharedPrefsUtils.isFirstRun(activity, "tutor_audition_read")) {
            if (position == 1) {
                guideReadIcon.setVisibility(android.view.View.VISIBLE);
                guideBg.setVisibility(View.VISIBLE);
            } else {
                guideReadIcon.setVisibility(android.view.View.GONE);
                guideBg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Absent string extras come back null and a missing "pk" gives false; chapter is cast from a
     * Serializable extra.
     */
    private void readIntentExtras() {
        type = getIntent().getIntExtra("type", 0);
        chapter = (ChapterEntity) getIntent().getSerializableExtra("chapter");
        bookId = getIntent().getStringExtra("book_id");
        targetId = getIntent().getStringExtra("target_id");
        msgId = getIntent().getStringExtra("msg_id");
        pkName = getIntent().getStringExtra("pkname");
        pkScore = getIntent().getStringExtra("pkscore");
        isPk = getIntent().getBooleanExtra("pk", false);
        json = getIntent().getStringExtra("json");
    }

    /**
     * Call order sets page order. Children receive json, type, chapter and book_id from this host,
     * while the target, message and pk extras are always sent as fixed values.
     */
    private void addPageActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("json", json);
        intent.putExtra("type", type);
        intent.putExtra("chapter", chapter);
        intent.putExtra("book_id", bookId);
        intent.putExtra("target_id", "0");
        intent.putExtra("msg_id", "0");
        intent.putExtra("pkname", "对手");
        intent.putExtra("pkscore", "0");
        intent.putExtra("pk", false);
        pageViews.add(startPageActivity(cls.getName(), intent));
    }

    /**
     * The class name is the manager id that onDestroy and pauseActivityAt look up; the child
     * window's decor view is returned as the page.
     */
    private android.view.View startPageActivity(String name, Intent intent) {
        return activityManager.startActivity(name, intent).getDecorView();
    }

    /**
     * Serves prebuilt views: instantiateItem adds the stored view and returns that same view as
     * the key, and isViewFromObject compares by identity. destroyItem only detaches the view, so
     * the child activity and its state survive. saveState returns null, so the adapter saves no
     * state.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        List<android.view.View> views = new ArrayList<android.view.View>();

        public ViewPagerAdapter(ArrayList<View> pageViews) {
            this.views = pageViews;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(android.view.View container) {
        }

        @Override
        public void destroyItem(android.view.ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(android.view.View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(android.view.View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}

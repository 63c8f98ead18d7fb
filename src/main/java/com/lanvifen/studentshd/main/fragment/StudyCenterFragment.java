/*
 * Runs the study-center screen: a three-tab pager of homework, exercise and exam list fragments
 * under a tab strip with red-dot badges, an auto-playing banner, and icons for the guide tasks,
 * the vacation list and a study-history overlay. Every network call goes through the inherited
 * getRequest or postRequest with a numeric request id and this fragment as listener, and onResult
 * and onError switch on that id to update views or launch an activity. Push routing arrives
 * through setTitle, which either swaps the history overlays or requests the record to open. Pop-up
 * windows are fetched by showPopWindows and shown one after another through the shared
 * LaunchFlags.popupWindowIndex. The root view is inflated once and reused on later onCreateView
 * calls.
 */
package com.lanvifen.studentshd.main.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.BannerDialog;
import com.lanvifen.studentshd.global.customview.bannerview.BannerView;
import com.lanvifen.studentshd.global.customview.dialog.NewbieTaskDialog;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogOne;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.plugin.xg.LanvifenPushOpenView;
import com.lanvifen.studentshd.global.utils.AutoUpdateUtils;
import com.lanvifen.studentshd.global.utils.BitmapUtils;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DateUtil;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkChangeReceiver;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.PushJumpParams;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.main.fragment.base.NetworkFragment;
import com.lanvifen.studentshd.main.fragment.base.TaskCallback;
import com.lanvifen.studentshd.studycenter.callback.Callback2;
import com.lanvifen.studentshd.studycenter.fragment.HomeworkListFragment;
import com.lanvifen.studentshd.studycenter.fragment.StudyHistoryFragment;
import com.lanvifen.studentshd.studycenter.fragment.UnfinishedExamFragment;
import com.lanvifen.studentshd.studycenter.fragment.UnfinishedExerciseFragment;
import com.lanvifen.studentshd.studycenter.activity.ExamAct;
import com.lanvifen.studentshd.studycenter.activity.ExamAnswerReportAct;
import com.lanvifen.studentshd.studycenter.activity.HwDetailsListActivity;
import com.lanvifen.studentshd.studycenter.activity.VacationListAct;
import com.lanvifen.studentshd.studycenter.adapter.PagerFragmentAdapter;
import com.lanvifen.studentshd.studycenter.entity.BannersEntity;
import com.lanvifen.studentshd.studycenter.entity.CommonWindowEntity;
import com.lanvifen.studentshd.studycenter.entity.GuideTaskListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.studycenter.entity.KSListEntity;
import com.lanvifen.studentshd.studycenter.entity.VacationEntity;
import com.meituan.android.walle.WalleChannelReader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorFlipPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own request listener for every call below, and this same instance is handed
 * to the three pager fragments as their refresh or completion listener.
 */
public class StudyCenterFragment extends NetworkFragment implements NetworkFragment.RequestResultListener, Callback2 {

    /**
     * The order must match the fragments added in initPager, the index cases in the tab click
     * handler and the badge indexes 0, 1 and 2 used by updateRedDots.
     */
    private static final String[] TAB_TITLES = new String[]{"训练", "拓展", "考试"};
    /**
     * Static, so the flag is shared by every instance; while it is true, onResume returns right
     * after super and skips all refresh requests and pop-ups.
     */
    public static boolean skipResume;
    /**
     * Built on the first onCreateView and kept for the fragment's life; showWindows treats a null
     * value as no screen to show a dialog over.
     */
    private View contentView;
    private List<String> tabTitles = Arrays.asList(TAB_TITLES);
    /**
     * Exercise record parsed from the 30132 response and passed to the details activity.
     */
    private HwListEntity hwListEntity;
    /**
     * Set by the 30133 response and read again by startExam and by the 30069 handling, so both
     * rely on a 30133 response having arrived first.
     */
    private KSListEntity examEntity;
    private ViewPager viewPager;
    private PagerFragmentAdapter pagerAdapter;
    private List<Fragment> fragments;
    private StudyHistoryFragment historyFragment;
    private NewbieTaskDialog newbieTaskDialog;
    private RelativeLayout historyLayout;
    private ImageView guideTasksIcon, vacationIcon;
    private LinearLayout bannerIndicatorLayout;
    private BannerView<String> bannerView;
    /**
     * Rebuilt on every banner response; the page selection listener reads its size to decide
     * whether the dots need updating.
     */
    private List<String> bannerUrls;
    private BannerDialog bannerDialog;
    /**
     * Last pop-up list from the 30016 response; stays null until that arrives, and showWindows
     * returns at once on null.
     */
    private List<CommonWindowEntity> windowList;
    /**
     * Created at most once per fragment instance; once non-null, later weak-password entries show
     * nothing.
     */
    OrdinaryDialogOne weakPasswordDialog;

    /**
     * Status codes for updateGuideIcon: GUIDE_HIDDEN removes the icon, while GUIDE_ACTIVE and
     * GUIDE_NORMAL make it visible and pick its drawable.
     */
    private final int GUIDE_NORMAL = 1;
    private final int GUIDE_ACTIVE = 2;
    private final int GUIDE_HIDDEN = -1;
    /**
     * Index of the highlighted banner dot; reset to 0 whenever the banner list is rebuilt so it
     * matches the first dot marked selected.
     */
    private int currentBannerIndex = 0;

    /**
     * Only the first call builds the view; later calls return the same contentView, which
     * onDestroyView has detached from its old parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = View.inflate(getContext(), R.layout.fragment_studycenter, null);
            EkwStudentApp.getInstance().refreshConfig(true);
            // Must run first, because every later step reads the view fields it assigns; initPager
            // must also precede initMagicIndicator, which binds the tab strip to the pager's
            // adapter.
            bindViews();
            // Sends the banner, update-check and vacation requests, whose responses update the
            // views bound just above.
            initData2();
            initPager();
            animateIcon(guideTasksIcon);
            initMagicIndicator();
        }
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // When launched for the history screen, the overlay is added only if no fragment with its
        // tag exists yet, so a restart does not stack a second copy.
        if (LaunchFlags.eventLauncherTypeKey.equals("studyhistory")
                && getActivity().getSupportFragmentManager().findFragmentByTag("StudyHistoryFragment") == null) {
            showHistory();
        }
    }

    /**
     * Entry point for push routing: the title carries the push target, and initBefore acts on it.
     */
    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        initBefore();
    }

    @Override
    protected void initBefore() {
        // Nothing happens while detached or with an empty title; the empty check also ends the
        // nested call made by setTitle("") at the end of initBefore.
        if (getActivity() == null) return;
        if (TextUtils.isEmpty(title)) return;
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        // Both lookups return null when no fragment with that tag has been added; only visible
        // ones are removed below.
        Fragment firstRecommendListFragment = supportFragmentManager.findFragmentByTag("StudyArchiveFragment");
        Fragment secondRecommendListFragment = supportFragmentManager.findFragmentByTag("StudyHistoryFragment");
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // The push view helper turns the title into a target activity class name, and that name
        // alone picks the branch.
        String actName = new LanvifenPushOpenView(title).getActName();
        switch (actName) {
            // Homework-list target: any visible overlay of either tag is removed so the pager
            // itself is on top.
            case "com.lanvifen.students.activity.studycenter.HwMainActivity":
                if (firstRecommendListFragment != null && firstRecommendListFragment.isVisible()) {
                    fragmentTransaction.remove(firstRecommendListFragment);
                }

                if (secondRecommendListFragment != null && secondRecommendListFragment.isVisible()) {
                    fragmentTransaction.remove(secondRecommendListFragment);
                }
                break;
            // History target: the other overlay goes, and the history fragment is added unless one
            // is already visible.
            case "com.lanvifen.students.activity.studycenter.HwHistoryActivity":
                if (firstRecommendListFragment != null && firstRecommendListFragment.isVisible()) {
                    fragmentTransaction.remove(firstRecommendListFragment);
                }
                if (secondRecommendListFragment == null || !secondRecommendListFragment.isVisible()) {
                    //显示历史记录页
                    showHistory();
                }
                break;
            // Homework-detail and exam targets both go through handlePushRoute, which reads the
            // push parameters and requests the record.
            case "com.lanvifen.students.activity.studycenter.HwDetailsListActivity":
            case "com.lanvifen.students.activity.studycenter.ExamStartPage":
                handlePushRoute();
                break;
            default:
                break;
        }
        // Committed even when nothing was queued; allowing state loss keeps the commit from
        // throwing after the activity has saved its state.
        fragmentTransaction.commitAllowingStateLoss();
        // Clearing the title stops the same push from being handled again; the nested initBefore
        // returns at the empty-title check.
        setTitle("");
    }

    /**
     * 判断跳转作业考试相关的路由，并拼接参数
     */
    private void handlePushRoute() {
        // Push parameters are static fields shared with the push handling code; type and id are
        // cleared at the end, so each push is routed once.
        String pushType = PushJumpParams.pushType;
        String pushObjID = PushJumpParams.pushObjId;
        String archiveId = PushJumpParams.archiveId;

        HashMap<String, String> params = new HashMap<>();
        // Without a type or an id nothing is requested and the fields are left as they are.
        if (pushType == null || pushType.equals("") || pushObjID.equals(""))
            return;
        // Any type containing "exam" is treated as an exam, so the switch below sees only "exam",
        // "hw" or "train"; other types send nothing.
        if (pushType.contains("exam")) {
            pushType = "exam";
        }
        // Each branch sends a request whose id (30131, 30133 or 30132) selects the matching case
        // in onResult, which parses the record and opens its screen.
        switch (pushType) {
            case "hw":
                params.put("hid", pushObjID);
                params.put("archiveId", archiveId);
                getRequest("https://api.study.example/stuhd/Hw/getjumphwinfo", params, 30131, this, true);
                break;
            case "exam":
                params.put("self_id", pushObjID);
                getRequest("https://api.study.example/stuhd/exam/getstuexamitem", params, 30133, this, true);
                break;
            case "train":
                params.put("train_id", pushObjID);
                getRequest("https://api.study.example/stuhd/train/getjumphwinfo", params, 30132, this, true);
                break;
        }
        // Cleared after any known or unknown type; archiveId is left untouched.
        PushJumpParams.pushType = "";
        PushJumpParams.pushObjId = "";
    }

    /**
     * Looks up the views and wires the three icon clicks; each click logs a tracking event and
     * then opens its screen.
     */
    private void bindViews() {
        bannerView = contentView.findViewById(R.id.banner_studycenter_view);
        bannerIndicatorLayout = contentView.findViewById(R.id.layout_banner_indicator);
        viewPager = contentView.findViewById(R.id.view_pager);
        historyLayout = contentView.findViewById(R.id.layout_history);
        TouchScaleUtils.addTouchScale(historyLayout);
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhugeUtils.trackEventWithMap("student_index_history", null);
                showHistory();
            }
        });
        guideTasksIcon = contentView.findViewById(R.id.iv_guide_tasks);
        guideTasksIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhugeUtils.trackEventWithMap("student_index_newbieTaskClick", null);
                showNewbieTask();
            }
        });
        vacationIcon = contentView.findViewById(R.id.iv_vacation);
        vacationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhugeUtils.trackEventWithMap("student_index_talosTab", null);
                openVacationList();
            }
        });
    }

    /**
     * A new history fragment is created on each call and added over the fl_whole_study container
     * through the activity's fragment manager, tagged so onStart and initBefore can find it.
     */
    private void showHistory() {
        historyFragment = new StudyHistoryFragment();
        // The fragment calls this back to close itself; it removes the fragment currently held in
        // historyFragment, using the same animations as the add.
        historyFragment.setCallback(new TaskCallback() {
            @Override
            public void execute() {
                if (historyFragment != null) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.setCustomAnimations(R.anim.h_fragment_enter,
                            R.anim.h_fragment_exit,
                            R.anim.h_fragment_enter,
                            R.anim.h_fragment_exit);
                    ft.remove(historyFragment);
                    ft.commitAllowingStateLoss();
                }
            }
        });
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit, all shared by the add here
        // and the removal in the callback.
        ft.setCustomAnimations(R.anim.h_fragment_enter,
                R.anim.h_fragment_exit,
                R.anim.h_fragment_enter,
                R.anim.h_fragment_exit);
        ft.add(R.id.fl_whole_study, historyFragment, "StudyHistoryFragment");
        ft.commitAllowingStateLoss();
    }

    /**
     * Creates the handler, requests the banner, runs the update check once per app run and asks
     * whether the vacation icon should show.
     */
    private void initData2() {
        // Created on the calling thread's looper, here the main thread. It is passed to
        // AutoUpdateUtils in the 24030 response, and a message whose what equals
        // LaunchFlags.msgGetWindowType fetches the pop-up windows.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == LaunchFlags.msgGetWindowType) {
                    showPopWindows();
                }
            }
        };
        initDialog();
        //检查app新版本更新
        if (!EkwStudentApp.getInstance().getUpdatedDialogShowed())
            checkUpdate();
        requestHolidayHw();
    }

    /**
     * Counts finished shake passes across restarts of the animator set; it is never reset, so the
     * loop in animateIcon runs three times per fragment instance.
     */
    int shakeCount = 0;

    /**
     * Runs a bounce then a shake on the icon, three times in a row; each run takes 6 bounce passes
     * of 1000 ms plus a 200 ms shake, 6200 ms, so about 18.6 s in total.
     */
    private void animateIcon(ImageView iconView) {
        //上下跳动
        ObjectAnimator objectAnimator = new ObjectAnimator();
        //指定帧数是2，一上，一下，动画重复次数为5
        float curTranslationY = iconView.getTranslationY();
        objectAnimator.setPropertyName("translationY");
        objectAnimator.setTarget(iconView);
        // Values are pixels; the icon rises 10 px above wherever it sits now and comes back.
        objectAnimator.setFloatValues(curTranslationY, curTranslationY - 10);
        objectAnimator.setDuration(1000);
        objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // Repeat count 5 gives 6 passes; with REVERSE the sixth pass ends going down, back at the
        // start position.
        objectAnimator.setRepeatCount(5);
        //晃动，时间比跳动短
        final ObjectAnimator rotationAnimator = new ObjectAnimator();
        rotationAnimator.setTarget(iconView);
        rotationAnimator.setPropertyName("rotation");
        // Over 200 ms the icon tilts 10 degrees, swings to -20 and returns to 0, so it ends
        // upright.
        rotationAnimator.setFloatValues(0f, 10f, -20f, 0f);
        rotationAnimator.setDuration(200);

        final AnimatorSet animatorSet = new AnimatorSet();//组合动画
        // The shake plays only after the bounce has ended.
        animatorSet.play(rotationAnimator).after(objectAnimator);
        animatorSet.start();
        // Registered after start, which is still in time because the shake waits for the 6 s
        // bounce; each shake end restarts the whole set.
        rotationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                shakeCount++;
                // Trace: first end makes the count 1 and restarts, second makes it 2 and restarts,
                // third makes it 3 and the listeners are removed.
                if (shakeCount < 3) {
                    animatorSet.start();
                } else {
                    rotationAnimator.removeAllListeners();
                    System.gc();
                }
            }
        });

    }

    /**
     * Hiding animates only when the icon is visible; any status other than GUIDE_HIDDEN shows it,
     * and only GUIDE_ACTIVE and GUIDE_NORMAL change its drawable.
     */
    private void updateGuideIcon(int status) {
        if (status == GUIDE_HIDDEN) {
            if (guideTasksIcon.getVisibility() == View.VISIBLE) {
                // Shrinks and fades over 200 ms after a 400 ms delay before it goes GONE.
                guideTasksIcon.animate().scaleX(0).scaleY(0).alpha(0).setDuration(200)
                        .setStartDelay(400)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                guideTasksIcon.setVisibility(View.GONE);
                                // Scale and alpha are restored after hiding so that a later
                                // VISIBLE status shows the icon at full size.
                                guideTasksIcon.setScaleX(1f);
                                guideTasksIcon.setScaleY(1f);
                                guideTasksIcon.setAlpha(1f);
                            }
                        })
                        .start();
            } else
                guideTasksIcon.setVisibility(View.GONE);
        } else {
            guideTasksIcon.setVisibility(View.VISIBLE);
            if (status == GUIDE_ACTIVE)
                guideTasksIcon.setImageResource(R.drawable.selector_guide_tasks_active);
            if (status == GUIDE_NORMAL)
                guideTasksIcon.setImageResource(R.drawable.selector_guide_tasks);
        }
    }

    private void updateVacationIcon(String result) {
        // A response that parses to null leaves the icon as it was.
        VacationEntity vacationEntity = JsonParser.parseObject(result, VacationEntity.class);
        if (vacationEntity != null) {
            if (vacationEntity.isVacationVisible())
                vacationIcon.setVisibility(View.VISIBLE);
            else
                vacationIcon.setVisibility(View.GONE);
        }
    }

    /**
     * An empty or unparsable list hides the banner and its dots; otherwise both are rebuilt from
     * scratch, with one dot per banner.
     */
    private void updateBanners(String result) {
        final List<BannersEntity> banners = (List) JsonParser.parseList(result, BannersEntity.class);
        if (StringUtils.isEmptyList(banners)) {
            bannerView.setVisibility(View.GONE);
            bannerIndicatorLayout.setVisibility(View.GONE);
        } else {
            // The switch to visible is posted to the UI thread through the activity.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bannerView.setVisibility(View.VISIBLE);
                    bannerIndicatorLayout.setVisibility(View.VISIBLE);
                }
            });
            bannerUrls = new ArrayList<>();
            currentBannerIndex = 0;
            // Old dots and pages are cleared first, so repeated responses (onComplete requests the
            // banner again) do not pile up.
            if (bannerIndicatorLayout != null)
                bannerIndicatorLayout.removeAllViews();
            if (bannerView != null)
                bannerView.removeAllViews();
            for (BannersEntity entity : banners) {
                bannerUrls.add(entity.getImageUrl());
            }
            if (bannerUrls.size() >= 1 && bannerIndicatorLayout != null) {
                for (BannersEntity entity : banners) {
                    ImageView indicatorImage = new ImageView(activity);
                    // The dimension is already in pixels and COMPLEX_UNIT_PX leaves it unchanged,
                    // so width, height and margin all equal dp_8 in px, truncated; for example 16
                    // px gives a 16 by 16 dot with 16 px each side, 48 px per dot.
                    int width = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_PX, getResources()
                                    .getDimension(R.dimen.dp_8),
                            getResources().getDisplayMetrics());
                    int height = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_PX, getResources()
                                    .getDimension(R.dimen.dp_8),
                            getResources().getDisplayMetrics());
                    int margin = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_PX, getResources()
                                    .getDimension(R.dimen.dp_8),
                            getResources().getDisplayMetrics());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                    params.setMargins(margin, 0, margin, 0);
                    indicatorImage.setLayoutParams(params);
                    indicatorImage.setBackgroundResource(R.drawable.shape_banner_indicator_unselect);
                    bannerIndicatorLayout.addView(indicatorImage);
                }
                // The first dot starts selected to match currentBannerIndex 0.
                bannerIndicatorLayout.getChildAt(0).setBackgroundResource(R.drawable.shape_indicator_select);

            }
            // Each page inflates an item layout and loads its URL through ImageLoader with a
            // placeholder drawable until the image arrives.
            bannerView.setData(bannerUrls)
                    .setViewFactory(new BannerView.BannerViewFactory<String>() {
                        @Override
                        public View createView(final String url, int position) {
                            View view = View.inflate(activity, R.layout.item_localimage, null);
                            ImageView imageView = (ImageView) view.findViewById(R.id.iv_studey_banner);
                            DisplayImageOptions options = BitmapUtils.getDisplayOptions(R.drawable.video_load_before);
                            ImageLoader.getInstance().displayImage(url, imageView, options);
                            return view;
                        }
                    })
                    .setOnPageSelectedListener(new BannerView.OnBannerSelectedListener() {
                        @Override
                        public void onBannerSelected(int position) {
                            // With a single banner the dot never changes; otherwise the old dot is
                            // unselected and the new one selected, e.g. moving from page 0 to page
                            // 1 swaps their backgrounds.
                            if (bannerUrls.size() > 1 && bannerIndicatorLayout != null) {
                                bannerIndicatorLayout.getChildAt(currentBannerIndex).setBackgroundResource(R.drawable.shape_banner_indicator_unselect);
                                currentBannerIndex = position;
                                bannerIndicatorLayout.getChildAt(currentBannerIndex).setBackgroundResource(R.drawable.shape_banner_indicator_select);
                            }
                        }
                    })
                    .setOnItemClickListener(new BannerView.OnBannerClickListener<String>() {
                        @Override
                        public void onBannerClick(final String url, int position) {
                            ZhugeUtils.trackEventWithMap("student_index_banner", null);
                            if (position >= 0 && position <= banners.size()) {
                                BannersEntity bannersEntity = banners.get(position);
                                // Only an entity whose data string has at least two characters
                                // navigates; the entity is serialized to JSON and handed to the
                                // push opener like a push payload.
                                if (bannersEntity != null && bannersEntity.getData() != null && bannersEntity.getData().length() > 1) {
                                    PushJumpParams.openPush(activity, JsonParser.toJson(bannersEntity));
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("imageUrl", "imageUrl:" + bannersEntity.getImageUrl());
                                    map.put("totalNums", "总点击次数");
                                }
                            }
                        }
                    })
                    .startAutoPlay();

        }
    }

    /**
     * The page order must stay homework, exercise, exam to match TAB_TITLES and the badge indexes;
     * the child fragment manager ties the pages to this fragment's lifecycle.
     */
    private void initPager() {
        fragments = new ArrayList<>();
        HomeworkListFragment homeworkListFragment = new HomeworkListFragment();
        UnfinishedExerciseFragment exerciseListFragment = new UnfinishedExerciseFragment();
        UnfinishedExamFragment unfinishedExamFragment = new UnfinishedExamFragment();
        homeworkListFragment.setRefreshListener(this);
        exerciseListFragment.setExerciseListener(this);
        unfinishedExamFragment.setListener(this);
        fragments.add(homeworkListFragment);
        fragments.add(exerciseListFragment);
        fragments.add(unfinishedExamFragment);
        pagerAdapter = new PagerFragmentAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Builds the tab strip: one badge-wrapped title per entry in tabTitles plus a line indicator,
     * then binds it to viewPager so scrolling and taps stay in sync.
     */
    private void initMagicIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) contentView.findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // With the fixed title list this is always 3.
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context, (int) getResources().getDimension(R.dimen.dp_10));
                simplePagerTitleView.setText(tabTitles.get(index));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_25));
                simplePagerTitleView.setNormalColor(Color.parseColor("#828d93"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#73d5f2"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap switches the page and logs a tracking event for that tab.
                        viewPager.setCurrentItem(index);
                        switch (index) {
                            case 0:
                                ZhugeUtils.trackEventWithMap("student_index_hw", null);
                                break;
                            case 1:
                                ZhugeUtils.trackEventWithMap("student_index_train", null);
                                break;
                            case 2:
                                ZhugeUtils.trackEventWithMap("student_index_special", null);
                                break;
                        }
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                //小红点
                ImageView badgeIconView = (ImageView) LayoutInflater.from(context).inflate(R.layout.layout_simple_red_dot_badge, null);
                badgePagerTitleView.setBadgeView(badgeIconView);
                // The red dot sits at the right edge of the title text, shifted by 3, and level
                // with the text top.
                badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, 3));
                badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));
                // The badge is not cleared by selecting the tab; only updateRedDots hides it.
                badgePagerTitleView.setAutoCancelBadge(false);
                // Dots are appended in the order titles are created, and updateRedDots relies on
                // that order matching tab indexes 0 to 2.
                badgeViews.add(badgeIconView);

                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(2);
                linePagerIndicator.setLineHeight(getResources().getDimension(R.dimen.dp_5));
                linePagerIndicator.setLineWidth(getResources().getDimension(R.dimen.dp_25));
                linePagerIndicator.setRoundRadius(getResources().getDimension(R.dimen.dp_2));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setColors(Color.parseColor("#73d5f2"));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Filled by getTitleView with one red-dot view per tab title.
     */
    List<ImageView> badgeViews = new ArrayList<>();

    /**
     * 作业，训练，考试是否有小红点，有就显示
     */
    private void updateRedDots(String result, Context context) {
        if (!StringUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optInt("homework") > 0) {
                    //作业数量小红点
                    if (badgeViews.get(0) != null)
                        badgeViews.get(0).setVisibility(View.VISIBLE);
                } else {
                    if (badgeViews.get(0) != null)
                        badgeViews.get(0).setVisibility(View.INVISIBLE);
                }

                //训练数量小红点
                if (jsonObject.optInt("train") > 0) {
                    if (badgeViews.get(1) != null)
                        badgeViews.get(1).setVisibility(View.VISIBLE);
                } else {
                    if (badgeViews.get(1) != null)
                        badgeViews.get(1).setVisibility(View.INVISIBLE);
                }
                //考试数量小红点
                if (jsonObject.optInt("exam") > 0) {
                    //考试
                    if (badgeViews.get(2) != null)
                        badgeViews.get(2).setVisibility(View.VISIBLE);
                } else {
                    if (badgeViews.get(2) != null)
                        badgeViews.get(2).setVisibility(View.INVISIBLE);
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged, and every dot keeps its previous state.
                LogUtils.error(logTag, "redDotsResult——>e=" + e.toString());
            }

        }
    }

    /**
     * 恢复时刷新
     */
    @Override
    public void onResume() {
        super.onResume();
        if (skipResume) return;
        requestStudyNum();
        // Uses the cached windowList, so nothing shows until the first 30016 response has arrived.
        showWindows(windowList);
        // When launched for history or the study center, the history entry and guide icon are
        // hidden and the guide request is skipped.
        if (LaunchFlags.eventLauncherTypeKey.equals("studyhistory") ||
                LaunchFlags.eventLauncherTypeKey.equals("studycenter")) {
            historyLayout.setVisibility(View.INVISIBLE);
            guideTasksIcon.setVisibility(View.INVISIBLE);
        } else {
            isRapidClick();
        }
        updateDevice();
    }

    /**
     * Sends the guide task list request, with no parameters; the 30143 response picks the guide
     * icon state.
     */
    public void isRapidClick() {
        getRequest("https://api.study.example/stuhd/user/gettyrotask", null, 30143, this, false);
    }

    /**
     * Only runs when the saved device version differs from the current app version; a 24057
     * success saves it, so the upload happens once per version, and a failure leaves it to be
     * retried on the next resume.
     */
    private void updateDevice() {
        if (!SharedPrefsUtils.getDeviceUpdatedVersion(activity).equals(EkwStudentApp.getInstance().getVersion())) {
            String osv = DeviceInfoUtil.getOsVersion();
            String driverType = DeviceInfoUtil.getDriverType();
            //获取device token
            String deviceToken = DeviceInfoUtil.getDeviceToken(activity);
            Map<String, String> map = new HashMap<>();
            map.put("osv", osv);
            map.put("driverType", driverType);
            map.put("deviceToken", deviceToken);
            getRequest("https://api.study.example/stuhd/User/updatedevice", map, 24057, this, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The kept view must leave its old parent before onCreateView returns it again, because adding
     * a view that already has a parent throws IllegalStateException.
     */
    @Override
    public void onDestroyView() {
        if (contentView != null) {
            ViewParent parent = contentView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(contentView);
            }
        }
        super.onDestroyView();
        // Stops the banner's auto-play when the view goes away.
        if (bannerView != null)
            bannerView.stopAutoPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made when the update check fails, then closes any banner pop-up
        // still showing.
        EkwStudentApp.getInstance().unRegisterVersionReceiver(requireActivity());
        dismissDialog(bannerDialog);
    }

    /**
     * Every request id below matches one request sent from this fragment; ids without a case are
     * ignored.
     */
    @Override
    public void onResult(String result, int requestId) {
        switch (requestId) {
            case 30016:
                try {
                    // The list is kept even for visitors, but only logged-in users get the biz
                    // names saved and the chain started; showPopWindows later sends those names
                    // back as the biz parameter.
                    windowList = JsonParseUtil.parseWindowList(result);
                    if (UserPrefs.getInstance().isNotVisitor() && !StringUtils.isEmptyList(windowList)) {
                        List<String> windowBizs = new ArrayList<>();
                        for (CommonWindowEntity entity : windowList) {
                            if (entity != null)
                                windowBizs.add(entity.getBiz());
                        }
                        SharedPrefsUtils.putString(activity, "SP_CUSTOM_FILE", "SP_WINDOWS_KEY", JsonParser.toJson(windowBizs));
                        showWindows(windowList);
                    }
                } catch (Exception e) {
                    LogUtils.error(logTag, "USER_WINDOWS_IDe=" + e.toString());
                }
                break;
            case 30015:
                updateRedDots(result, activity);
                break;
            case 30131:
                LogUtils.error("pushhandler", "APP_PUSH_HW_ID====>" + result);
                HwListEntity mHwListEntity = JsonParser.parseObject(result, HwListEntity.class);
                if (mHwListEntity != null) {
                    Intent intentHw = new Intent(activity, HwDetailsListActivity.class);
                    intentHw.putExtra("hw", mHwListEntity);
                    // Status "0" opens the homework as unfinished and any other status as history.
                    intentHw.putExtra(LaunchFlags.unfinishOrHistoryKey, "0".equals(mHwListEntity.getStatus()) ? LaunchFlags.unfinishCode : LaunchFlags.historyCode);
                    startActivity(intentHw);
                }
                break;
            case 30132:
                LogUtils.error("pushhandler", "APP_PUSH_EXERCISE_ID====>" + result);
                hwListEntity = JsonParser.parseObject(result, HwListEntity.class);
                if (hwListEntity != null) {
                    Intent intentHw = new Intent(activity, HwDetailsListActivity.class);
                    intentHw.putExtra("hw", hwListEntity);
                    // Marks the screen as an exercise; status "0" or "3" means unfinished and
                    // anything else history.
                    intentHw.putExtra(LaunchFlags.hwOrXlKey, LaunchFlags.reqCode102);
                    intentHw.putExtra(LaunchFlags.unfinishOrHistoryKey, "0".equals(hwListEntity.getStatus()) || "3".equals(hwListEntity.getStatus()) ? LaunchFlags.unfinishCode : LaunchFlags.historyCode);
                    startActivity(intentHw);
                }
                break;
            case 30133:
                try {
                    LogUtils.error("pushhandler", "APP_PUSH_EXAM_ID====>" + result);
                    examEntity = JsonParser.parseObject(result, KSListEntity.class);
                    if (examEntity != null) {
                        // List type "2": status "2" starts at once, and status "0" starts only
                        // inside the self window. Example: system time 1000, start 900, end 1100
                        // starts; system time 1100 equals the end and shows the not-started toast.
                        // Unparsable times become 0, so the check fails.
                        if ("2".equals(examEntity.getList_type())) {
                            if ("2".equals(examEntity.getStatus())) {
                                startExam(examEntity);
                            } else if ("0".equals(examEntity.getStatus())) {
                                long mSystemTime = examEntity.getSys_time();
                                long mStartTime = DataUtils.convertToLong(examEntity.getSelf_start_time(), 0);
                                long mEndTime = DataUtils.convertToLong(examEntity.getSelf_end_time(), 0);
                                if (mSystemTime >= mStartTime && mSystemTime < mEndTime) {
                                    startExam(examEntity);
                                } else
                                    ToastUtil.getInstance().showToast(activity, "考试未开始");
                            }
                        } else {
                            // Any other list type asks for the score info unless self_status is
                            // "2"; the report opens from the 30069 response.
                            if (!"2".equals(examEntity.getSelf_status())) {
                                Map<String, String> mIdmap = new HashMap<>();
                                mIdmap.put("self_id", examEntity.getSelf_id());
                                mIdmap.put("method", "exam_result");
                                getRequest("https://api.study.example/page/apphd/student/exam/scoreinfo", mIdmap, 30069, this, true);
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.error(logTag, "onReqSuccess——>e=" + e.toString());
                }
                break;
            case 30069:
                try {
                    // Opens the report for the exam saved by the 30133 response.
                    if (JsonParseUtil.parseExamResult(result) != null) {
                        Intent intent = new Intent(activity, ExamAnswerReportAct.class);
                        intent.putExtra("newJsGobackKey", false);
                        intent.putExtra("self_id", examEntity.getSelf_id());
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    LogUtils.error(logTag, "成绩报告——>e=" + e.toString());
                }
                break;
            case 24057:
                SharedPrefsUtils.saveDeviceUpdatedVersion(activity);
                break;
            case 24030:
                //检查新版本更新
                if (result != null) {
                    // Marks the update check as answered, then hands the response and the handler
                    // to the updater; the handler's window message later triggers showPopWindows.
                    NetWorkChangeReceiver.callState = "2";
                    new AutoUpdateUtils(activity, result, handler);
                    EkwStudentApp.getInstance().setUpdatedDialogShowed(true);
                }
                break;
            case 126:
                updateBanners(result);
                break;
            case 30143:
                LogUtils.error(logTag, "GET_GUIDE_TASK_LIST----------1---------->" + result);
                List<GuideTaskListEntity> list = JsonParser.parseList(result, GuideTaskListEntity.class);
                if (list != null && list.size() > 0) {
                    // Matches the raw text exactly, with no spaces around the colon: any entry
                    // with status "1" makes the icon active, e.g. [{"status":"0"},{"status":"1"}].
                    // An empty or null list hides it.
                    if (result.contains("\"status\":\"1\""))
                        updateGuideIcon(GUIDE_ACTIVE);
                    else
                        updateGuideIcon(GUIDE_NORMAL);
                } else
                    updateGuideIcon(GUIDE_HIDDEN);

                break;
            case 30146:
                LogUtils.error(logTag, "GET_VACATION_INT------------------>" + result);
                updateVacationIcon(result);
                break;
        }
    }

    /**
     * Push lookups report their errors through the shared network helper; other ids except 24030
     * are ignored.
     */
    @Override
    public void onError(int code, String msg, int requestId) {
        switch (requestId) {
            case 30131:
            case 30132:
            case 30133:
                NetWorkUtil.handleRequestError(code, getContext(), msg);
                break;
            case 24030:
                // A failed update check registers the version receiver and fetches pop-ups at
                // once, since no update dialog will trigger them.
                NetWorkChangeReceiver.callState = "3";
                EkwStudentApp.getInstance().registerVersionReceiver(requireActivity(), requestWrapper);
                showPopWindows();
                break;
        }
    }

    /**
     * Fields are read from examEntity rather than the parameter; both callers pass examEntity, so
     * they are the same object.
     */
    private void startExam(KSListEntity result) {
        if (result != null) {
            try {
                // Mode types "11" and "41" only show a toast and never open the exam screen.
                if ("11".equals(result.getMode_type()) || "41".equals(result.getMode_type())) {
                    //考试机模式
                    ToastUtil.getInstance().showToast(activity, "本考试必须在考试机上完成，如有疑问，请和老师联系！");
                } else {
                    Intent intent = new Intent(activity, ExamAct.class);
                    intent.putExtra("start_url", examEntity.getStart_url());
                    intent.putExtra("exam_url", examEntity.getUrl());
                    intent.putExtra("self_id", examEntity.getSelf_id());
                    intent.putExtra("newJsGobackKey", false);
                    startActivity(intent);
                }
            } catch (Exception e) {
                LogUtils.error(logTag, "loadExam——>e=" + e.toString());
            }
        }
    }


    /**
     * Requests the banner list as request 126 for the current user; called at creation and again
     * from onComplete.
     */
    public void initDialog() {
        Map<String, String> bannerMap = new HashMap<>();
        bannerMap.put("v", "1.0");
        bannerMap.put("biz", "STUHD_BANNER_ANDROID");
        bannerMap.put("uid", UserPrefs.getInstance().getUid());
        bannerMap.put("product", "comm");
        postRequest("https://api.study.example/comm/index/getbanner", bannerMap, 126, this, false);
    }

    /**
     * The 30015 response drives updateRedDots.
     */
    private void requestStudyNum() {
        getRequest("https://api.study.example/stuhd/Hw/GetstudyNum", null, 30015, this, false);//获取学习小红点数目
    }

    /**
     * 拉取弹窗
     */
    public void showPopWindows() {
        LaunchFlags.popupWindowIndex = 0;
        String bizArray = SharedPrefsUtils.getString(activity, "SP_CUSTOM_FILE", "SP_WINDOWS_KEY");
        List<String> bizs = new ArrayList<>();
        if (bizArray == null) {
            getRequest("https://api.study.example/stuhd/Pop/get", null, 30016, this, false);
        } else {
            // Example: saved ["biz_banner","biz_notice"] with a stored remind time still in the
            // future sends ["biz_banner","biz_notice","biz_vip_expire"].
            bizs = JsonParser.parseList(bizArray, String.class);
            long vipCard = SharedPrefsUtils.getVipRemindTime(activity);
            if (System.currentTimeMillis() < vipCard)
                bizs.add("biz_vip_expire");
            String str = JsonParser.toJson(bizs);
            Map<String, String> map = new HashMap<>();
            // A list that contains the weak-password entry is sent without the biz parameter, and
            // the saved list is overwritten with an empty string.
            if (!str.contains("biz_weak_password"))
                map.put("biz", str);
            else
                SharedPrefsUtils.putString(activity, "SP_CUSTOM_FILE", "SP_WINDOWS_KEY", "");
            getRequest("https://api.study.example/stuhd/Pop/get", map, 30016, this, false);
        }
    }

    /**
     * Continues the chain on dismiss with the current windowList field, so it always uses the
     * latest list.
     */
    class WindowDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            showWindows(windowList);
        }
    }

    /**
     * Pop-up windows are shown one at a time, as a chain. LaunchFlags.popupWindowIndex is the index of
     * the next entry. Each handled entry advances it before showing, and WindowDismissListener
     * calls back in here to show the following one. Visitors and a null list show nothing.
     */
    private void showWindows(List<CommonWindowEntity> dataList) {
        if (!UserPrefs.getInstance().isNotVisitor() || dataList == null) {
            return;
        }

        int size = dataList.size();
        // Stops once the index passes the last entry. For example, with 3 entries, popupWindowIndex 3
        // returns at once.
        if (LaunchFlags.popupWindowIndex > size - 1) return;
        CommonWindowEntity data = dataList.get(LaunchFlags.popupWindowIndex);
        if (data == null || !(data instanceof CommonWindowEntity))
            return;
        // A biz value with no case neither advances the index nor shows anything, so it ends the
        // chain.
        switch (data.getBiz()) {
            case "biz_banner":
                LaunchFlags.popupWindowIndex++;
                final String id = SharedPrefsUtils.readString(activity, "biz_banner");
                // An id equal to the stored one has already been shown, so it is skipped by
                // recursing to the next entry; e.g. stored "7" and entry "7" moves on.
                if (data.getId().equals(id)) {
                    showWindows(dataList);
                    return;
                }
                // The id is stored before the dialog is shown. A banner whose view is gone
                // (contentView null) still counts as seen and is never offered again.
                SharedPrefsUtils.writeString(activity, "biz_banner", data.getId());
                if (contentView == null) break;
                bannerDialog = new BannerDialog(activity);
                // Closing the banner dialog continues the chain.
                bannerDialog.setOnDismissListener(new WindowDismissListener());
                bannerDialog.setData(data, id);
                bannerDialog.show();
                break;
            case "biz_notice":
                LaunchFlags.popupWindowIndex++;
                String noticeId = SharedPrefsUtils.readString(activity, "biz_notice");
                if (data.getId().equals(noticeId)) {
                    showWindows(dataList);
                    return;
                }
                SharedPrefsUtils.writeString(activity, "biz_notice", data.getId());
                if (contentView == null) break;
                // Unlike the banner, no dismiss listener is passed here.
                DialogUtil.showTwoTextDialog(activity, data.getTitle(), data.getContent());
                break;
            case "biz_vip_card":
                // Shown every time it is reached, with no seen-id check.
                LaunchFlags.popupWindowIndex++;
                DialogUtil.showMessageDialog(activity, data.getContent());
                break;
            case "biz_vip_expire":
                // The next remind time is stored before the dialog shows; it is the value
                // showPopWindows compares with the current time.
                SharedPrefsUtils.setVipRemindTime(activity, DateUtil.getNextRemindTime());
                LaunchFlags.popupWindowIndex++;
                DialogUtil.showVipDialog(activity, data.getContent(), new WindowDismissListener());
                break;
            case "biz_weak_password":
                // popupWindowIndex is not advanced for this entry, so it ends the chain. Because the
                // field stays non-null afterwards, the dialog is built and shown only on the first
                // visit.
                if (weakPasswordDialog == null) {
                    weakPasswordDialog = new OrdinaryDialogOne((activity));
                    weakPasswordDialog.setTitleAndMessage(true, "密码等级过低", "你的密码等级过低，存在被盗号的风险，请前往重置密码。");
                    weakPasswordDialog.setConfirmText("重置密码");
                    weakPasswordDialog.setContentTextSizePx(R.dimen.sp_20);
                    weakPasswordDialog.setButtonListeners(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            weakPasswordDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            weakPasswordDialog.dismiss();
                            // The target screen is sent as a broadcast with action pushJson, whose
                            // extra is a push payload naming the password screen class.
                            Intent localIntent = new Intent("pushJson");
                            localIntent.putExtra("pushjsonstring", " {\"data\":{\"intentData\":{\"className_android\":\"com.lanvifen.students.activity.usercenter.UserModifyPasswordAct\",\"className_ios\":\"EkwWebViewBaseVC\"}}}");
                            activity.sendBroadcast(localIntent);
                        }
                    });
                    // Showing a dialog for a finishing activity can throw BadTokenException, so it
                    // is skipped then.
                    if (!activity.isFinishing()) {
                        weakPasswordDialog.show();
                    }
                }
                break;
        }
    }

    private void openVacationList() {
        Intent intent = new Intent(activity, VacationListAct.class);
        intent.putExtra("newJsGobackKey", false);
        startActivity(intent);
    }

    /**
     * Reuses an open dialog; on dismiss the guide icon is hidden once all tasks are finished, and
     * the field is nulled so the next tap builds a fresh dialog.
     */
    private void showNewbieTask() {
        if (newbieTaskDialog == null) {
            newbieTaskDialog = new NewbieTaskDialog(activity);
            newbieTaskDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (newbieTaskDialog.isTasksFinished()) {
                        updateGuideIcon(GUIDE_HIDDEN);
                    }
                    newbieTaskDialog = null;
                }
            });
        }
        newbieTaskDialog.show();
    }

    /**
     * Accepts null; a failure such as a window already gone is only logged.
     */
    private void dismissDialog(Dialog dialog) {
        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {
            LogUtils.error(logTag, "dismissDialog——>e=" + e.toString());
        }
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // Marks the check as in progress; the success and error branches set it to "2" and "3".
        NetWorkChangeReceiver.callState = "1";
        // Reads the release channel packed into the APK; an empty channel falls back to the
        // default name.
        String channel = WalleChannelReader.getChannel(activity);
        Map<String, String> map = new HashMap<>();
        map.put("v", "1.0");
        map.put("channel", TextUtils.isEmpty(channel) ? "official_main" : channel);//发布平台渠道
        map.put("app_type", "stuhd");//App类型
        map.put("os", "android");//平台
        map.put("product", "comm");
        postRequest("https://api.study.example/comm/index/checkupdate/", map, 24030, this, true);
    }

    /**
     * The 30146 response decides whether the vacation icon shows.
     */
    private void requestHolidayHw() {
        getRequest("https://api.study.example/stuhd/holidayhw/index", null, 30146, this, false);
    }

    /**
     * A child fragment's completion reloads the banner.
     */
    @Override
    public void onComplete() {
        initDialog();
    }
}

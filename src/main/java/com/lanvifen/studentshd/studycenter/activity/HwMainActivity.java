/*
 * Runs a student home screen with three swipeable lists (unfinished homework, exercises and exams)
 * inside one pull-to-refresh scroll view, plus a banner, entry icons, red dots, a guide-task icon
 * and a queue of pop-up windows. Homework is loaded through HwListDataManager, which reports back
 * through the HwListCallback methods here. Exercise and exam pages are fetched with reqPostParams,
 * and the replies are routed by request code through onRequestStart, onReqSuccess and
 * onReqFailure; first-page replies are cached per user in AppPrefs and shown from cache when a
 * page is first opened. onResume drives most refreshes: it applies finish results left in
 * FlagConfig, reloads the visible page when flagged, and resumes pending pop-ups, push jumps, dots
 * and guide tasks. The shared FlagConfig.commonWindowIndex walks the pop-up list one dialog at a
 * time, and each dialog's dismissal shows the next.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.IdRes;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.adapter.HwListAdapter;
import com.lanvifen.studentshd.adapter.HwListAdapter2;
import com.lanvifen.studentshd.adapter.KsListAdapter;
import com.lanvifen.studentshd.adapter.ViewListPagerAdapter;
import com.lanvifen.studentshd.studycenter.entity.BannersEntity;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;
import com.lanvifen.studentshd.studycenter.entity.CommonWindowEntity;
import com.lanvifen.studentshd.studycenter.entity.GuideTaskListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwEntity;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwPageEntity;
import com.lanvifen.studentshd.studycenter.entity.KSDataEntity;
import com.lanvifen.studentshd.studycenter.entity.KSListEntity;
import com.lanvifen.studentshd.entity.PushDataEntity;
import com.lanvifen.studentshd.entity.StudyRaceHtmlEntity;
import com.lanvifen.studentshd.global.constants.FlagConfig;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.customview.BannerDialog;
import com.lanvifen.studentshd.global.customview.EmptyMarker;
import com.lanvifen.studentshd.global.customview.InternalViewPager;
import com.lanvifen.studentshd.global.customview.LoadingDialog2;
import com.lanvifen.studentshd.global.customview.ScrollViewWithListView;
import com.lanvifen.studentshd.global.datamanager.HwListDataManager;
import com.lanvifen.studentshd.global.datamanager.HwListDataManager.HwListCallback;
import com.lanvifen.studentshd.global.datamanager.UserInfoManager;
import com.lanvifen.studentshd.global.utils.AutoUpdateUtils;
import com.lanvifen.studentshd.global.utils.BitmapHelper;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.CloudPermissionInfo;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DateTimeUtils;
import com.lanvifen.studentshd.global.utils.DeviceUtils;
import com.lanvifen.studentshd.global.utils.DialogUtils;
import com.lanvifen.studentshd.global.utils.JsonResponseParser;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.OralTrainingDownloadDialog;
import com.lanvifen.studentshd.global.utils.PushNavigator;
import com.lanvifen.studentshd.global.utils.ScaleTouchUtils;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.MainActivity;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.wise.StatusUpdateTimer;
import com.lanvifen.studentshd.wise.WisdomSearchClassAct;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the floating icons and as the item-click listener for all
 * three lists. onItemClick tells which list was tapped from the pager's current page, not from the
 * parent argument.
 */
public class HwMainActivity extends NetWorkAct implements View.OnClickListener, AdapterView.OnItemClickListener,
        HwListCallback, NetWorkAct.ReqResultListener {

    //-------------------1.@ScrollViewWithListView，ScrollViewWithListView
    private ScrollViewWithListView hwListView;// 作业列表
    /**
     * Each list comes from its own inflated page, and all three pages use the same layout ids, so
     * page order alone decides which list is which.
     */
    private ScrollViewWithListView exerciseListView;// 训练列表
    private ScrollViewWithListView examListView;// 考试列表
    /**
     * The one pull-to-refresh container around the banner and pager. Which request a pull starts
     * depends on the pager's current page, and every reply or failure handler closes its refresh
     * header.
     */
    private PullToRefreshScrollView refreshScrollView;

    //-------------------2.@TextView，
    private TextView hwEmptyText, exerciseEmptyText, examEmptyText;// 无作业时的提示
    //-------------------3.图片控件,@ImageView,
    private ImageView hwEmptyImage, exerciseEmptyImage, wisdomImage, competitionImage, historyImage,
            examEmptyImage, guideTaskImage;// 无作业时的提示图
    //@RadioGroup
    private RadioGroup tabGroup;

    //@BGABanner,@LinearLayout
    private BGABanner banner;
    /**
     * While a banner exists, pullEventListener hides this layout together with tabGroup and
     * historyImage whenever the pull header is shown.
     */
    private LinearLayout dotsLayout;

    //@ViewPager,@InternalViewPager,
    private InternalViewPager pager;

    // 训练
    private HwEntity exerciseData;// 存储列表信息
    /**
     * exerciseData above holds the last parsed exercise reply, and its page info decides whether a
     * pull-up asks for another page. This list is the object the adapter receives; a paging reply
     * appends to it with addAll, or replaces it when it is empty.
     */
    private List<HwListEntity> exerciseList;// 存储训练列表
    //考试
    private KSDataEntity examData;// 存储列表信息
    /**
     * examData holds the last parsed exam reply, whose page and total_page drive exam paging. This
     * list is appended to by 30008 replies in the same way as the exercise list.
     */
    private List<KSListEntity> examList;// 存储考试列表
    //作业，训练，考试，表格项适配器
    private HwListAdapter hwAdapter;
    private HwListAdapter2 exerciseAdapter;
    private KsListAdapter examAdapter;

    //作业，数据管理类
    private HwListDataManager hwDataManager;// 数据管理类
    /**
     * Set by hwOnloading with type "0" and cleared when a non-empty homework list is shown or the
     * manager reports no data. While it is set, refreshHwList shows loading or failure instead of
     * the no-data hint for an empty list.
     */
    private boolean hwRequesting;// 请求标记
    /**
     * Set by hwReqFailure when the failure view is shown on the homework page. While it is set,
     * refreshHwList picks the failure view over loading for an empty list that is still being
     * requested.
     */
    private boolean hwFailed;// 请求失败

    //@Dialog
    private LoadingDialog2 windowDialog;
    private BannerDialog bannerDialog;
    /**
     * Last pop-up list parsed from a 30016 reply. onResume and each dialog dismissal pass it back
     * to showCommonWindows, which continues from FlagConfig.commonWindowIndex.
     */
    private List<CommonWindowEntity> windowEntities;

    // 列表类型：作业/训练/考试
    public static final int TYPE_HW = 1001;
    /**
     * hwOnFailue uses these to choose which first-page request a tap on the failure image retries.
     */
    public static final int TYPE_XL = 1002;
    public static final int TYPE_KS = 1003;

    /**
     * Starts at zero, so the first back press is always more than 2000 ms after it and only shows
     * the exit hint.
     */
    private long lastBackPressTime;// 最后一次点击返回键的时间
    //@Drawable动画,
    private Animation rotateAnimation;// 加载动画
    /**
     * Kept so onDestroy can remove their listeners and cancel them; each one's end listener starts
     * the other.
     */
    private ObjectAnimator guideBobAnimator, guideRotateAnimator;
    /**
     * Becomes true only when showBanners receives a non-empty list. Until then scrollListener and
     * pullEventListener return at once.
     */
    private boolean hasBanner;
    /**
     * Set on the first move of a touch and cleared when the finger lifts, so the icons are dimmed
     * and disabled once per drag rather than on every move event.
     */
    private boolean touchLocked;

    //@点点点的控件框布局,主界面是否还有作业，训练，考试：用于主界面是否有红点显示
    private View hwDot, exerciseDot, examDot;

    //@VIP:状态/权益
    private CloudPermissionInfo userStateChecker;

    /**
     * Also read by startExam and by the 30069 reply, which take the exam URLs and self_id from
     * this field. Callers therefore assign it before calling startExam.
     */
    private KSListEntity selectedExam;// 当前选择的考试项
    private PushDataEntity pushData;// 推送入口时，记录数据
    private HwListEntity selectedExercise;// 训练入口时，记录数据
    /**
     * Values passed to updateGuideTask. The hidden state plays the shrink-and-wave animation, and
     * the active and normal states each pick an icon drawable.
     */
    private final int guideStateNormal = 1, guideStateActive = 2, guideStateHidden = -1;
    /**
     * Cleared the first time the exercise or exam page is selected, so the cached list is shown
     * and page 1 is requested only once. Later loads come from pulls, onResume and the retry
     * image.
     */
    private boolean exerciseFirstLoad = true, examFirstLoad = true;//第一次加载
    /**
     * Fallback when the user info cannot be read; hwSucNoData chooses its hint text by this value.
     */
    private String schoolPeriod = "school_middle";


    //@下载
    private boolean isDownloading;
    private OralTrainingDownloadDialog downloader;
    private ArrayList<String> downloadPaths;

    /**
     * Order matters: initViews looks up the views, initListeners attaches listeners to
     * them, and initData fills adapters. Any other order touches null fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_hw);
        initViews();
        initListeners();
        initData();
        //自适应，
        wrapContentForScaling();
    }

    /**
     * Also called from onResume when pager or competitionImage is null. Each call inflates three
     * fresh pages, sets a new pager adapter and starts another guide animation.
     */
    private void initViews() {
        tabGroup = findViewById(R.id.radio_group_hw);
        refreshScrollView = findViewById(R.id.refresh_scroll_view);
        //Banner
        banner = findViewById(R.id.banner_content);
        pager = findViewById(R.id.view_pager_hw);
        historyImage = findViewById(R.id.image_history);
        wisdomImage = findViewById(R.id.image_wisdom);
        competitionImage = findViewById(R.id.image_competition);
        guideTaskImage = findViewById(R.id.iv_guide_tasks);
        //用户作业，训练，考试点状态控件初始化
        dotsLayout = findViewById(R.id.layout_dots);
        hwDot = findViewById(R.id.dot_hw);
        exerciseDot = findViewById(R.id.dot_exercise);
        examDot = findViewById(R.id.dot_exam);

        // Both pull modes are enabled: pull-down reloads page 1 of the visible list, and pull-up
        // asks for its next page (see refreshListener).
        refreshScrollView.setScrollingWhileRefreshingEnabled(true);
        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshScrollView.setFocusableInTouchMode(true);

        LayoutInflater inflater = LayoutInflater.from(activity);
        //通过inflater和xml文件，获得View,（构造view</>对象）
        View page1 = inflater.inflate(R.layout.layout_hw_unfinished, pager, false);
        View page2 = inflater.inflate(R.layout.layout_hw_unfinished, pager, false);
        View page3 = inflater.inflate(R.layout.layout_hw_unfinished, pager, false);
        // The positions recorded here match the page indexes that onPageSelected passes to
        // resetHeight.
        pager.setPageView(page1, 0);//记录各位置的页面
        pager.setPageView(page2, 1);
        pager.setPageView(page3, 2);

        // 加载适配器
        List<View> views = new ArrayList<>();
        views.add(page1);
        views.add(page2);
        views.add(page3);
        // This order fixes the mapping used everywhere in the class: 0 homework, 1 exercise, 2
        // exam. It matches the radio buttons, the pull branches and the page checks in the reply
        // handlers.
        pager.setAdapter(new ViewListPagerAdapter(views));

        // 准备空图和提示文字
        View empty1 = page1.findViewById(R.id.layout_emtpy_hw);
        View empty2 = page2.findViewById(R.id.layout_emtpy_hw);
        View empty3 = page3.findViewById(R.id.layout_emtpy_hw);

        // 准备列表
        hwListView = page1.findViewById(R.id.list_view_hw);
        exerciseListView = page2.findViewById(R.id.list_view_hw);
        examListView = page3.findViewById(R.id.list_view_hw);
        // While its adapter is empty, each list shows its empty layout instead. The image and text
        // in that layout are then switched between the loading, no-data and failure states.
        hwListView.setEmptyView(empty1);
        exerciseListView.setEmptyView(empty2);
        examListView.setEmptyView(empty3);
        hwEmptyImage = empty1.findViewById(R.id.image_empty_hw);
        hwEmptyText = empty1.findViewById(R.id.tv_empty_hw);
        exerciseEmptyImage = empty2.findViewById(R.id.image_empty_hw);
        exerciseEmptyText = empty2.findViewById(R.id.tv_empty_hw);
        examEmptyImage = page3.findViewById(R.id.image_empty_hw);
        examEmptyText = page3.findViewById(R.id.tv_empty_hw);
        //开启动画，
        startGuideAnimation();
    }

    private void initListeners() {
        // 点击
        historyImage.setOnClickListener(this);
        // Only the history icon gets the scale-on-touch effect.
        ScaleTouchUtils.applyScaleTouch(historyImage);
        wisdomImage.setOnClickListener(this);
        competitionImage.setOnClickListener(this);
        guideTaskImage.setOnClickListener(this);
        // All three lists share onItemClick, which picks the list from pager.getCurrentItem().
        hwListView.setOnItemClickListener(this);
        exerciseListView.setOnItemClickListener(this);
        examListView.setOnItemClickListener(this);

        //监听事件
        tabGroup.setOnCheckedChangeListener(tabCheckListener);//radio
        pager.addOnPageChangeListener(pageChangeListener);
        // Fades the tab bar's background in as the content scrolls over the banner.
        refreshScrollView.setOnScrollChangedListener(scrollListener);//滚动之后-背景色
        ((ScrollView) refreshScrollView.getRefreshableView()).setOnTouchListener(touchListener);
        // The refresh listener chooses its request by page; the pull-event listener toggles the
        // overlay views.
        refreshScrollView.setOnRefreshListener(refreshListener);
        refreshScrollView.setOnPullEventListener(pullEventListener);
    }

    /**
     * The isPressed check stops a loop. onPageSelected calls tabGroup.check, which fires this
     * listener again, but that button is not pressed, so the listener returns without moving the
     * pager.
     */
    RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            //过滤掉非手动"选中"
            if (!findViewById(checkedId).isPressed()) {
                return;
            }
            switch (checkedId) {
                case R.id.radio_hw:
                    pager.setCurrentItem(0);
                    break;
                case R.id.radio_exercise:
                    pager.setCurrentItem(1);
                    break;
                case R.id.radio_exam:
                    pager.setCurrentItem(2);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * On each page change, any running refresh is ended, the pager height is reset for that page,
     * and the matching radio button is checked. The exercise and exam pages load lazily: on first
     * selection they show the cached reply, then request page 1 with the code that replaces both
     * the cache and the list.
     */
    ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(final int position) {
            super.onPageSelected(position);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    refreshScrollView.onRefreshComplete();
                    pager.resetHeight(position);//控制刷新框高度~
                    // 处理选择状态切换时的逻辑

                    switch (position) {
                        case 0:
                            tabGroup.check(R.id.radio_hw);//切换图片!
                            break;
                        case 1:
                            tabGroup.check(R.id.radio_exercise);
                            if (exerciseFirstLoad) {
                                exerciseFirstLoad = false;//第一次加载
                                // This is the cached reply from the last successful 30011 request
                                // for this user. loadExerciseList shows the no-data hint when
                                // StringUtils.isNotEmpty rejects it.
                                String hwListData = AppPrefs.getUidPrefValue(activity, "GET_HW_LIST_SHARE", "XL_UNFINISH_KEY");
                                //加载记录缓存
                                loadExerciseList(hwListData);
                                //获取数据
                                getExerNetData("1", 30011);
                            }
                            break;
                        case 2:
                            tabGroup.check(R.id.radio_exam);
                            if (examFirstLoad) {
                                examFirstLoad = false;
                                String strData = AppPrefs.getUidPrefValue(activity, "GET_HW_LIST_SHARE", "KS_UNFINISH_KEY");
                                loadExamList(strData);
                                getExamNetData("1", 30007);
                            }
                            break;
                        default:
                            break;

                    }

                }
            });
        }
    };
    /**
     * Takes the tab bar from clear to opaque blue as the user scrolls. With a tab bar height of
     * 120: t = 30 stays clear, t = 60 gives alpha 60*255/120 = 127, and t of 120 or more gives
     * 255.
     */
    PullToRefreshScrollView.OnScrollChangedListener scrollListener = new PullToRefreshScrollView.OnScrollChangedListener() {

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // Without a banner, the tab bar keeps its layout background. Only showBanners first
            // makes it transparent.
            if (!hasBanner) {
                return;
            }
            int alpha = 0;
            int height = tabGroup.getHeight();
            // Offsets of 30 or less stay transparent. A height of 0 never causes a division,
            // because t < 0 is false and alpha becomes 255.
            if (t > 30) {
                if (t < height) {
                    alpha = t * 255 / height;
                } else {
                    alpha = 255;
                }
                tabGroup.setBackgroundColor(Color.argb(alpha, 5, 195, 249));
            } else {
                tabGroup.setBackgroundColor(Color.TRANSPARENT);
            }
        }

    };
    /**
     * Dims the three floating icons to 60% and disables their clicks once a drag starts, then
     * restores both when the finger lifts, so a drag that ends on an icon does not open it.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP://手指抬起
                    touchLocked = false;
                    wisdomImage.setAlpha(1.0f);
                    competitionImage.setAlpha(1.0f);
                    guideTaskImage.setAlpha(1.0f);
                    wisdomImage.setClickable(true);
                    competitionImage.setClickable(true);
                    guideTaskImage.setClickable(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!touchLocked) {
                        touchLocked = true;
                        wisdomImage.setAlpha(0.6f);
                        competitionImage.setAlpha(0.6f);
                        guideTaskImage.setAlpha(0.6f);
                        wisdomImage.setClickable(false);
                        competitionImage.setClickable(false);
                        guideTaskImage.setClickable(false);
                    }
                    break;
                default:
                    break;
            }
            // Returning false leaves the event to the scroll view, so scrolling and pulling still
            // work.
            return false;
        }
    };
    /**
     * Pull-down reloads page 1 of the visible list; pull-up requests its next page or reports that
     * there is none.
     */
    PullToRefreshBase.OnRefreshListener2<ScrollView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // 下拉
            switch (pager.getCurrentItem()) {
                case 0:
                    // Homework replies arrive through this class's HwListCallback methods, not
                    // through onReqSuccess.
                    hwDataManager.fetchList("0", HwMainActivity.this);
                    break;
                case 1:
                    // Uses the same code as the first load, so the reply replaces both the cached
                    // copy and the list.
                    getExerNetData("1", 30011);
                    break;
                case 2:
                    getExamNetData("1", 30007);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // 上拉，分页
            switch (pager.getCurrentItem()) {
                case 0://作业
                    hwDataManager.fetchMoreList("0", HwMainActivity.this);
                    break;
                case 1:
                    // Exercise paging uses string page fields. With totalPage "5" and currentPage
                    // "2", 5 - 2 = 3 > 0, so page 3 is requested with 30012 and appended.
                    // Unparseable values become 0, giving 0 - 0, so no request is made.
                    HwPageEntity page = exerciseData == null ? null : exerciseData.getPage();
                    if (page != null) {
                        int tp = DataUtils.toInt(page.getTotalPage(), 0);
                        int cp = DataUtils.toInt(page.getCurrentPage(), 0);
                        if (tp - cp > 0) {
                            getExerNetData(String.valueOf(cp + 1), 30012);
                            return;
                        }
                    }
                    // With no page info, or on the last page, the header closes after a one-second
                    // delay together with the no-more toast.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            refreshScrollView.onRefreshComplete();
                            ToastManager.getInstance().showResourceMessage(activity, R.string.no_more);
                        }
                    }, 1000);
                    break;
                case 2://当前页面
                    // Exam paging uses numeric fields. total_page 3 with page 3 gives 0, so no
                    // request is made; page 2 requests page 3 with 30008, which is appended. A
                    // null examData, before any exam reply, counts as no more.
                    if (examData == null || examData.getTotal_page() - examData.getPage() <= 0) {
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                refreshScrollView.onRefreshComplete();
                                ToastManager.getInstance().showMessage(activity, "\u6CA1\u6709\u66F4\u591A\u6570\u636E~");
                            }
                        }, 1000);
                        return;
                    }
                    getExamNetData(String.valueOf(examData.getPage() + 1), 30008);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * While a banner exists, the tab bar, dots and history icon are hidden as soon as the pull
     * header shows, and shown again when the pull returns to RESET.
     */
    PullToRefreshBase.OnPullEventListener<ScrollView> pullEventListener = new PullToRefreshBase.OnPullEventListener<ScrollView>() {

        @Override
        public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State state,
                PullToRefreshBase.Mode direction) {
            if (!hasBanner) {
                return;
            }
            if (state == PullToRefreshBase.State.RESET) {//状态
                tabGroup.setVisibility(View.VISIBLE);
                dotsLayout.setVisibility(View.VISIBLE);
                historyImage.setVisibility(View.VISIBLE);
            } else if (refreshView.isHeaderShown()) {
                tabGroup.setVisibility(View.GONE);
                dotsLayout.setVisibility(View.GONE);
                historyImage.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Builds the handler first, because pull-up, refreshView and the 24030 reply use it. It then
     * reads the school period, user status and VIP grades, shows the homework list from whatever
     * the manager already holds, and requests fresh homework data.
     */
    private void initData() {

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only FlagConfig.msgGetWindowType is handled; it starts the pop-up request.
                if (msg.what == FlagConfig.msgGetWindowType) {
                    getWindowType();
                }
            }
        };
        initChannelParams();
        initBannerParams();

        //VIP用户状态/权益检查
        userStateChecker = new CloudPermissionInfo();
        //学段：小学/初中/高中
        try {
            // Any failure along this call chain falls back to the middle-school value and is
            // logged.
            schoolPeriod = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo().getSchool_period();
        } catch (Exception e) {
            schoolPeriod = "school_middle";
            LogUtils.e(tag, "——>e=" + e.toString());
        }
        // A userStatus of "0" later stops showCommonWindows and the 30016 handler from showing any
        // pop-up.
        userStatus = AppPrefs.getUserLogin(activity).getIdentity();
        CommonVIPPowerEntity vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();//VIP专享功能

        /*
         *作业、训练、考试：数据管理类初始化
         */
        hwDataManager = new HwListDataManager(activity);//1、数据管理
        // unfinishedHw must be set before refreshHwList runs. Because hwRequesting is still false
        // here, an empty list shows the no-data hint until hwReqStart switches the page to
        // loading.
        unfinishedHw = hwDataManager.getList("0");//2、读取已有列表
        //作业：适配器
        hwAdapter = new HwListAdapter(activity, vipPower.hw_check_grade);
        refreshHwList();//刷新
        //作业：加载网络数据
        hwDataManager.requestListData(this, "0");

        //训练:适配器
        exerciseAdapter = new HwListAdapter2(activity, vipPower.hw_check_grade);
        exerciseListView.setAdapter(exerciseAdapter);
        //考试
        examAdapter = new KsListAdapter(activity, vipPower.exam_check_grades, 2);
        examListView.setAdapter(examAdapter);
        // The wisdom icon is hidden only when the permission info is configured and reports it as
        // off; when unconfigured, the icon keeps its layout visibility.
        if (userStateChecker.isConfigured() && !userStateChecker.isWisdomEnabled()) {
            wisdomImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loops two animators. First a float up by 10 px and back, repeated 5 times in reverse, so 6
     * runs of 1000 ms take about 6 s. Then a 200 ms wobble through 0, 10, -20 and 0 degrees, whose
     * end starts the float again. The loop runs until onDestroy removes the listeners and cancels
     * both.
     */
    private void startGuideAnimation() {
        // Each float starts from the translation captured here, so repeated loops come back to the
        // same place and do not drift.
        final float y = guideTaskImage.getTranslationY();

        final ObjectAnimator animate = new ObjectAnimator();
        animate.setPropertyName("translationY");
        animate.setTarget(guideTaskImage);
        animate.setFloatValues(y, y - 10);
        animate.setDuration(1000);
        animate.setRepeatMode(ValueAnimator.REVERSE);
        animate.setRepeatCount(5);

        final ObjectAnimator animateRota = new ObjectAnimator();
        animateRota.setTarget(guideTaskImage);
        animateRota.setPropertyName("rotation");
        animateRota.setFloatValues(0, 10, -20, 0);
        animateRota.setDuration(200);


        animateRota.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animate.start();
            }
        });
        animate.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animateRota.start();
            }
        });
        guideBobAnimator = animate;
        guideRotateAnimator = animateRota;
        animate.start();
    }

    /**
     * Rebuilds the permission info on each user refresh. When it is configured, the wisdom and
     * race icons can only be hidden here. When it is not, wisdom is made visible and the race icon
     * is left as it is.
     */
    @Override
    public void refresh(UserInfoManager user) {
        super.refresh(user);

        userStateChecker = new CloudPermissionInfo();
        if (userStateChecker.isConfigured()) {
            //大学必备
            if (!userStateChecker.isWisdomEnabled()) {
                wisdomImage.setVisibility(View.INVISIBLE);
            }
            //学霸争霸
            if (!userStateChecker.isRaceEnabled()) {
                competitionImage.setVisibility(View.INVISIBLE);
            }
        } else {
            wisdomImage.setVisibility(View.VISIBLE);
        }
    }


    /**
     * @方法名 initChannelParams
     * @实现功能 获取渠道包标识，进行请求参数的组装
     */
    private void initChannelParams() {
        String channel = com.meituan.android.walle.WalleChannelReader.getChannel(this.getApplicationContext());
        HashMap<String, String> params = new HashMap<>();
        //请求方法与协议版本
        params.put("v", "1.0");
        //渠道商标识
        params.put("channel", TextUtils.isEmpty(channel) ? "example_main" : channel);
        //手机应用类型
        params.put("app_type", "student");
        //系统版本
        params.put("os", "android");
    }

    /**
     * @方法名 initBannerParams
     * @实现功能 进行请求Banner参数的组装
     */
    private void initBannerParams() {
        String uid = EkwStudentApp.getInstance().getUid();
        HashMap<String, String> params = new HashMap<>();
        //请求方法与协议版本
        params.put("v", "1.0");
        //首页轮播课标识
        params.put("biz", "STU_ANDROID_BANNER");
        //用户ID
        params.put("uid", uid);
    }

    /**
     * Sends no parameters. The 30143 reply sets the guide icon to hidden, active or normal.
     */
    public void getGuideTaskList() {
        reqPostParams("https://mapi.example/stuhd/user/gettyrotask", null, 30143, HwMainActivity.this, false);
    }

    /**
     * The code decides how the reply is used: 30011 replaces the cached copy and the list, and
     * 30012 appends a page. The page is passed as a string, for example "1" for the first page.
     */
    public void getExerNetData(String page, int code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("method", "unfinish");
        map.put("page", page);
        reqPostParams("https://mapi.example/stuhd/train/stutzlist", map, code, HwMainActivity.this, false);
    }

    /**
     * Uses the same split as getExerNetData: 30007 replaces the cached exam list, and 30008
     * appends a page.
     */
    public void getExamNetData(String page, int code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "hold");
        map.put("page", page);
        reqPostParams("https://mapi.example/stuhd/exam/getstuexamlist", map, code, HwMainActivity.this, false);
    }

    /**
     * Resets commonWindowIndex so that showCommonWindows starts again from the first window. Without cached
     * biz ids, the request goes out with no parameters. Otherwise the cached ids are sent as a
     * JSON array, and "biz_vip_expire" is added while the current time is before the stored VIP
     * time, which showCommonWindows sets to the next midnight when it shows that window.
     */
    public void getWindowType() {
        FlagConfig.commonWindowIndex = 0;
        String windowsInfo = AppPrefs.getUidPrefValue(getApplicationContext(), "SP_CUSTOM_FILE", "SP_WINDOWS_KEY");// 获取缓存中的弹窗类型
        List<String> bizIds = new ArrayList<>();
        // A null cache means no pop-up ids have been stored for this user yet. A stored but empty
        // array still takes the other branch.
        if (windowsInfo == null) {
            reqPostParams("https://mapi.example/stuhd/Pop/get", null, 30016, HwMainActivity.this, false);
        } else {
            bizIds = JsonBuilder.toObjectArray(windowsInfo, String.class);
            long winVipTime = AppPrefs.getWindowsVipTime(getApplicationContext());
            if (System.currentTimeMillis() < winVipTime) {
                bizIds.add("biz_vip_expire");
            }
            String bizInfo = JsonBuilder.toJsonString(bizIds);
            //组装数据
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("biz", bizInfo);
            //请求
            reqPostParams("https://mapi.example/stuhd/Pop/get", paramMap, 30016, HwMainActivity.this, false);
        }
    }

    /**
     * Chooses one of three homework page states. A non-empty list clears the finish markers and
     * stops the loading spin. An empty list while a request is pending shows failure when offline
     * or after a failure, and loading otherwise. Any other empty list shows the no-data hint.
     * Exceptions are printed and swallowed.
     */
    private void refreshHwList() {
        try {
            hwListView.setAdapter(hwAdapter);
            hwAdapter.updateData(unfinishedHw);
            if (StringUtils.isNotEmpty(unfinishedHw)) {
                // Clearing finishedHid and the refresh flag ends onItemClick's guard on the
                // just-finished item and stops onResume from submitting it again.
                FlagConfig.finishedHid = "";
                EkwStudentApp.getInstance().setRefreshHw(0);
                hwEmptyImage.setAnimation(null);
                hwRequesting = false;
            } else if (hwRequesting) {
                if ((!NetWorkUtil.isNetworkAvailable(activity)) || hwFailed) {
                    hwOnFailue(TYPE_HW, hwEmptyImage, hwEmptyText);
                } else {
                    //正在加载数据
                    hwOnloading(hwEmptyImage, hwEmptyText, "0");
                }
            } else {//没有作业~
                hwSucNoData(hwEmptyImage, hwEmptyText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaced from hwDataManager.getList("0") on each homework change. onItemClick indexes into
     * it by list position, so it has to match what the adapter shows.
     */
    private List<HwListEntity> unfinishedHw;// 存储未完成作业

    /**
     * Parses a cached or fresh reply and replaces the exercise list. An empty list also sets the
     * app's exercise refresh flag to 0, so that flag no longer triggers a reload in onResume. A
     * parse failure is only printed, and the earlier list stays on screen.
     */
    private void loadExerciseList(String strData) {
        try {
            if (StringUtils.isNotEmpty(strData)) {
                exerciseData = JsonResponseParser.parseHomework(strData);
                exerciseList = exerciseData.getList();
                //适配器
                exerciseAdapter.updateData(exerciseList, true);

                if (StringUtils.isEmpty(exerciseList)) {//没有训练！
                    EkwStudentApp.getInstance().setRefreshXl(0);
                    hwSucNoData(exerciseEmptyImage, exerciseEmptyText);//空风格！
                }
            } else {
                hwSucNoData(exerciseEmptyImage, exerciseEmptyText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as loadExerciseList, for the exam list.
     */
    private void loadExamList(String strData) {
        try {
            if (StringUtils.isNotEmpty(strData)) {
                examData = JsonResponseParser.parseKsData(strData);
                examList = examData.getList();
                examAdapter.updateData(examList, true);
                if (StringUtils.isEmpty(examList)) {
                    hwSucNoData(examEmptyImage, examEmptyText);
                }
            } else {
                hwSucNoData(examEmptyImage, examEmptyText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for an empty list, which leaves the banner hidden and hasBanner false.
     * Otherwise it moves the scroll view up to the top edge, clears the tab bar background so
     * scrollListener can fade it in, sizes the banner and binds one image per entry.
     */
    private void showBanners(String strData) {
        final ArrayList<BannersEntity> entities = (ArrayList<BannersEntity>) JsonBuilder.toObjectArray(strData, BannersEntity.class);
        if (StringUtils.isEmpty(entities)) {
            return;
        }
        hasBanner = true;
        checkParentTab();
        //desc,配置背景色-透明~
        ((RelativeLayout.LayoutParams) refreshScrollView.getLayoutParams()).topMargin = 0;
        tabGroup.setBackgroundColor(Color.TRANSPARENT);
        ((LinearLayout.LayoutParams) banner.getLayoutParams()).height = DeviceUtils.screenWidth / 2;
        banner.setVisibility(View.VISIBLE);

        List<String> imageUrls = new ArrayList<>();//url
        for (BannersEntity entity : entities) {
            imageUrls.add(entity.getImageUrl());
        }
        // Auto-play is on only when there are two or more images.
        banner.setAutoPlayAble(imageUrls.size() > 1);
        banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                ImageLoader.getInstance().displayImage(model, itemView, BitmapHelper.displayOptions(R.drawable.hw_banner_loading));
            }
        });
        banner.setData(imageUrls, null);
        banner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {

                // Bounds-checks the position against the entity list before indexing into it.
                if (position < 0 || position >= entities.size()) {
                    return;
                }
                BannersEntity entity = entities.get(position);
                LogUtils.e(tag, "onBannerItemClick: ----->" + JsonBuilder.toJsonString(entity));
                // Entries whose data is null or at most one character long ignore clicks.
                if (entity == null || entity.getData() == null || entity.getData().length() <= 1) {
                    return;
                }
                PushNavigator.dispatchPush(activity, JsonBuilder.toJsonString(entity));
                HashMap<String, String> map = new HashMap<>();
                map.put("imageUrl", "imageUrl:" + entity.getImageUrl());
                map.put("totalNums", "总点击次数");
                MobclickAgent.onEvent(activity, UmengEventReporter.eventCode218, map);
            }
        });
    }

    private void checkParentTab() {
        Activity parentActiviy = getParent();
        String tab = AppPrefs.getTab(activity);
        if (parentActiviy != null && parentActiviy instanceof MainActivity) {
            "homework".equals(tab);
        }
    }

    //记录类变量
    public void hwOnloading(ImageView image, TextView text, String type) {
        // Shows the spinning loading image and text in the given empty layout. The rotation is
        // loaded once and shared by all three pages. Only type "0" (homework) sets hwRequesting;
        // the exercise and exam callers pass an empty string.
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.icon_rorate);// 加载动画
        }
        image.setImageResource(R.drawable.net_rotate);
        image.setAnimation(rotateAnimation);
        text.setText("正在加载...");
        if (type.equals("0")) {
            hwRequesting = true;
        }
    }

    /**
     * Shows the no-content image with a hint chosen by school period: primary and middle share one
     * module name, high gets another, and any other value leaves the text as it was. When the
     * permission info asks for the generic hint, that text wins because it is set last.
     */
    public void hwSucNoData(ImageView image, TextView text) {
        // Clearing the animation stops any spin started by hwOnloading.
        image.setAnimation(null);
        image.setImageResource(R.drawable.hw_no_content);
        String text2Format = getResources().getString(R.string.hw_no_unfinshed_hint);
        switch (schoolPeriod) {
            case "school_primary":
            case "school_middle":
                text.setText(String.format(text2Format, "学习乐园/口语家教"));
                break;
            case "school_high":
                text.setText(String.format(text2Format, "口语家教"));
                break;
        }
        if (userStateChecker.useOtherModuleHint()) {
            text.setText(String.format(text2Format, "其他模块"));

        }

    }


    /**
     * Shows the offline image and text, and makes a tap on the image retry page 1 of the list
     * chosen by type. Homework retries through the manager; exercises and exams resend 30011 or
     * 30007.
     */
    public void hwOnFailue(int type, ImageView image, TextView text) {
        image.setAnimation(null);
        image.setImageResource(R.drawable.ic_no_connect);
        text.setText(getResources().getString(R.string.hw_no_net));//文字，显示无网络

        if (type == TYPE_HW) {
            // 点击重新加载
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hwDataManager.requestListData(HwMainActivity.this, "0");
                }
            });
        } else if (type == TYPE_XL) {
            // 点击重新加载
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getExerNetData("1", 30011);
                }
            });
        } else if (type == TYPE_KS) {
            // 点击重新加载
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getExamNetData("1", 30007);
                }
            });
        }
    }

    /**
     * @方法名 showCommonWindows
     * @实现功能 显示公共弹窗
     */
    private void showCommonWindows(List<CommonWindowEntity> windows) {

        // Shows the pop-up at FlagConfig.commonWindowIndex and advances the index. Dialog types
        // continue the walk from their dismiss listener, while the toast type and already-seen
        // notice or banner ids recurse straight to the next entry. Example with [vip_card, notice,
        // banner]: the toast shows, index 1 opens the notice, and closing it opens the banner at
        // index 2.
        if ("0".equals(userStatus) || windows == null) {
            return;
        }
        int count = windows.size();
        int flag = FlagConfig.commonWindowIndex;
        // An index past the end means every entry has been handled. getWindowType resets it to 0
        // before a new list is requested.
        if (flag > count - 1) {
            return;
        }
        CommonWindowEntity entity = windows.get(flag);

        if (entity == null || !(entity instanceof CommonWindowEntity)) {
            return;
        }
        String biz = entity.getBiz();
        switch (biz) {
            case "biz_vip_expire":
                // Stores the next midnight, which getWindowType compares with the clock when it
                // builds its request.
                long time = DateTimeUtils.getNextDayZeroMillis();
                AppPrefs.setWindowsVipTime(getApplicationContext(), time);
                // 会员到期弹窗
                FlagConfig.commonWindowIndex++;
                DialogUtils.showVipDialog(this, entity.getContent(), new WindowDismissListener());//VIP
                break;
            case "biz_vip_card":
                //VIP卡领取
                FlagConfig.commonWindowIndex++;
                DialogUtils.showToast(this, entity.getContent());
                // A toast has no dismissal to chain from, so the next entry is shown at once.
                showCommonWindows(windows);
                break;
            case "biz_notice":
                FlagConfig.commonWindowIndex++;
                String oldBannerId = AppPrefs.getCustomFileValue(getApplicationContext(), "biz_notice");
                // A notice whose id matches the stored one counts as seen and is skipped. A new id
                // is stored before the dialog is built, so the same notice id is not shown twice
                // in a row.
                if (entity.getId().equals(oldBannerId)) {
                    showCommonWindows(windows);
                    return;
                }
                //系统公告
                AppPrefs.setCustomFileValue(getApplicationContext(), "biz_notice", entity.getId());
                // By this point the id is already stored, so a notice reached while the activity
                // is not alive counts as seen.
                if (!isAlive) {
                    return;
                }
                windowDialog = new LoadingDialog2(this);
                windowDialog.setOnDismissListener(new WindowDismissListener());//在关闭中，弹出下一个
                windowDialog.setData(entity.getTitle(), entity.getContent(), "关闭");
                // While the activity is finishing, show is skipped. No dismissal then fires, so
                // the walk stops here until showCommonWindows is called again.
                if (!isFinishing()) {
                    windowDialog.show();
                }
                // The close button only dismisses; the dismiss listener set above then moves on to
                // the next entry.
                windowDialog.setButtonClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!isAlive) {
                            return;
                        }
                        windowDialog.dismiss();

                    }
                });
                break;
            case "biz_banner":
                FlagConfig.commonWindowIndex++;
                String oldBannerId2 = AppPrefs.getCustomFileValue(getApplicationContext(), "biz_banner");
                // Follows the same seen-id rule as notices, under its own key.
                if (entity.getId().equals(oldBannerId2)) {
                    showCommonWindows(windows);
                    return;
                }
                //广告弹窗
                AppPrefs.setCustomFileValue(getApplicationContext(), "biz_banner", entity.getId());
                if (!isAlive) {
                    return;
                }
                bannerDialog = new BannerDialog(this);
                bannerDialog.setOnDismissListener(new WindowDismissListener());
                bannerDialog.bind(entity, oldBannerId2);//广告栏
                bannerDialog.show();
                break;
            default:
                break;
        }
    }

    /*
     * 加菜单点击事件
     */
    @Override
    public void onClick(View v) {
        // History and wisdom open only when DialogUtils.showTouristLoginDialog returns false; race
        // and guide tasks open directly.
        int id = v.getId();
        switch (id) {
            //历史
            case R.id.image_history:
                if (!DialogUtils.showTouristLoginDialog(this)) {
                    openHistory();
                }
                break;

            //大学必背
            case R.id.image_wisdom:
                if (!DialogUtils.showTouristLoginDialog(this)) {
                    openWisdom();
                }
                break;

            //竞赛
            case R.id.image_competition:
                openRace();
                break;
            case R.id.iv_guide_tasks:
                openGuideTasks();

                break;
            default:
                break;
        }
    }

    /**
     * Picks the list from the pager page and bounds-checks the position against the list this
     * activity holds. A position outside 0 to size - 1 does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (pager.getCurrentItem()) {
            case 0:
                // 未完成作业
                if (StringUtils.isEmpty(unfinishedHw) || unfinishedHw.size() <= position || position < 0) {
                    return;
                }
                HwListEntity item = unfinishedHw.get(position);
                if (item == null) {
                    return;
                }
                // An item whose hid equals FlagConfig.finishedHid is ignored while getRefreshHw() is 1.
                // onResume submits that item's finish through submitFinish.
                if (EkwStudentApp.getInstance().getRefreshHw() == 1 && FlagConfig.finishedHid.equals(item.getHid())) {
                    return;
                }
                // Homework and exercises both open HwDetailsListActivity as unfinished items. The
                // hwOrXlKey extra (reqCode101 or reqCode102) tells them apart.
                Intent intent = new Intent(this, HwDetailsListActivity.class);
                intent.putExtra("hw", item);
                intent.putExtra(FlagConfig.hwOrXlKey, FlagConfig.reqCode101);
                intent.putExtra(FlagConfig.unfinishOrHistoryKey, FlagConfig.unfinishCode);
                startActivity(intent);
                break;
            case 1:
                //训练
                if (StringUtils.isEmpty(exerciseList) || exerciseList.size() <= position || position < 0) {
                    return;
                }
                selectedExercise = exerciseList.get(position);
                if (selectedExercise == null) {
                    return;
                }
                // Exercises use the same finished-id guard, keyed on the app's exercise refresh
                // flag.
                if (EkwStudentApp.getInstance().getRefreshXl() == 1 && FlagConfig.finishedHid.equals(selectedExercise.getHid())) {
                    return;
                }
                Intent intent2 = new Intent(this, HwDetailsListActivity.class);
                intent2.putExtra("hw", selectedExercise);
                intent2.putExtra(FlagConfig.hwOrXlKey, FlagConfig.reqCode102);
                intent2.putExtra(FlagConfig.unfinishOrHistoryKey, FlagConfig.unfinishCode);
                startActivity(intent2);
                break;
            case 2:
                if (!isAlive) {
                    return;
                }
                // 考试
                if (StringUtils.isEmpty(examList) || examList.size() <= position || position < 0) {
                    return;
                }
                LogUtils.e("onitemk", "===position====================>" + position);
                selectedExam = examList.get(position);
                // Status "2" starts at once; status "0" is checked against the time window below,
                // and any other status does nothing.
                if ("2".equals(selectedExam.getStatus())) {
                    startExam(selectedExam);
                } else if ("0".equals(selectedExam.getStatus())) {
                    long sysTime = selectedExam.getSys_time();
                    long stime = DataUtils.toLong(selectedExam.getSelf_start_time(), 0);
                    long etime = DataUtils.toLong(selectedExam.getSelf_end_time(), 0);
                    // The window is [start, end). With start 100 and end 200, server times from
                    // 100 to 199 start the exam, while 99 or 200 show the not-started toast. An
                    // unparseable end time becomes 0, so every time counts as outside.
                    if (sysTime < stime || sysTime >= etime) {
                        ToastManager.getInstance().showMessage(activity, "考试未开始");
                    } else {
                        // 开始/继续
                        startExam(selectedExam);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Callers assign selectedExam to the entity first, because the extras below are read from that
     * field. Exceptions are printed and no screen opens.
     */
    private void startExam(KSListEntity entity) {
        if (entity != null) {
            try {
                // Mode types "11" and "41" are refused with a toast and never open ExamStartPage.
                if ("11".equals(entity.getMode_type()) || "41".equals(entity.getMode_type())) {
                    //此类考试需在考试机上完成
                    ToastManager.getInstance().showMessage(this, "本考试必须在考试机上完成，如有疑问，请和老师联系！");
                    return;
                }
                Intent intent = new Intent(this, ExamStartPage.class);
                intent.putExtra("start_url", selectedExam.getStart_url());
                intent.putExtra("exam_url", selectedExam.getUrl());
                intent.putExtra("self_id", selectedExam.getSelf_id());
                intent.putExtra("newJsType", false);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 历史界面
    private void openHistory() {
        //统计我的成绩入口
        MobclickAgent.onEvent(this, UmengEventReporter.eventCode279);
        startActivity(new Intent(activity, HwHistoryActivity.class));
    }

    /*
     * 竞赛入口
     */
    private void openRace() {
        //统计学霸争霸入口
        MobclickAgent.onEvent(activity, UmengEventReporter.eventCode024);
        // The race list is requested only when online, with a blocking request. The 30120 reply
        // opens CompetitionHomePageAct with the parsed title.
        if (NetWorkUtil.isNetworkAvailable(activity)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("page", "1");
            reqPostParams("https://mapi.example/stuhd/race/getracelist", map, 30120, HwMainActivity.this, true);
        } else {
            ToastManager.getInstance().showResourceMessage(activity, R.string.no_net_hint);
        }
    }

    /*
     *
     * 进入智慧检测首页进入页面
     */
    private void openWisdom() {
        //友盟统计
        MobclickAgent.onEvent(activity, UmengEventReporter.eventCode034);
        startActivity(new Intent(getApplicationContext(), WisdomSearchClassAct.class));
    }

    private void openGuideTasks() {
        //统计新手引导任务点击
        MobclickAgent.onEvent(activity, UmengEventReporter.eventCode220);
        // Request code 9527 is matched in onActivityResult, which hides the guide icon when the
        // result reports every task clear.
        Intent intent = new Intent(this, EmptyMarker.class);
        startActivityForResult(intent, 9527);
    }

    // 更新列表、分页
    @Override
    public void unfinishDataChanged(HwListDataManager dataManager, final String type, final boolean isMore) {
        // Runs on the UI thread. For type "0", the refresh header closes, and only if the homework
        // page is visible is the list reloaded from the manager: paging just updates the adapter,
        // while a full reload goes through refreshHwList to choose the empty state. On other
        // pages, unfinishedHw is not replaced.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (type.equals("0")) {
                        refreshScrollView.onRefreshComplete();
                        if (pager.getCurrentItem() == 0) {
                            unfinishedHw = hwDataManager.getList(type);
                            if (isMore) {
                                hwAdapter.updateData(unfinishedHw);
                            } else {
                                refreshHwList();
                            }
                        }
                    }
                    // Type "2" only closes the refresh header, after 100 ms.
                    if (type.equals("2")) {
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                refreshScrollView.onRefreshComplete();
                            }
                        }, 100);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows loading for a first-page exam or exercise request only when that page is visible and
     * no cached reply exists. With a cache, the cached list stays on screen during the request.
     */
    @Override
    protected void onRequestStart(int code) {
        switch (code) {
            case 30007:
                // 正在加载
                if (pager.getCurrentItem() != 2 || AppPrefs.getUidPrefValue(activity, "GET_HW_LIST_SHARE", "KS_UNFINISH_KEY") != null) {
                    return;
                }
                hwOnloading(examEmptyImage, examEmptyText, "");
                break;
            case 30011:
                // 正在加载
                if (pager.getCurrentItem() != 1 || AppPrefs.getUidPrefValue(activity, "GET_HW_LIST_SHARE", "XL_UNFINISH_KEY") != null) {
                    return;
                }
                hwOnloading(exerciseEmptyImage, exerciseEmptyText, "");
                break;
            default:
                break;
        }
    }

    /**
     * Every reply is handled on the UI thread and routed by the code that was given to
     * reqPostParams. A return inside a branch ends only this Runnable.
     */
    @Override
    public void onReqSuccess(final String response, final int code) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (code) {
                    case 24030:
                        Log.e("zhangsan", "==========onsuccess=========>" + response);
                        if (response != null) {
                            new AutoUpdateUtils(HwMainActivity.this, response, handler);
                        }
                        break;

                    case 30007:
                        // 获取考试列表成功
                        refreshScrollView.onRefreshComplete();
                        // The reply is cached even when another page is visible, but the list is
                        // redrawn only for the visible page. Another page shows the cache when it
                        // is first selected.
                        AppPrefs.setUidPrefValue(activity, "GET_HW_LIST_SHARE", "KS_UNFINISH_KEY", response);
                        if (pager.getCurrentItem() == 2) {
                            loadExamList(response);
                        }
                        break;
                    case 30011:
                        // 获取训练列表成功
                        refreshScrollView.onRefreshComplete();
                        AppPrefs.setUidPrefValue(activity, "GET_HW_LIST_SHARE", "XL_UNFINISH_KEY", response);
                        if (pager.getCurrentItem() == 1) {
                            loadExerciseList(response);
                        }
                        break;
                    // 获取考试+分页
                    case 30008:
                        refreshScrollView.onRefreshComplete();
                        // A page reply is appended to the list the adapter already holds; for
                        // example, 20 shown plus 10 received gives 30. An empty page changes
                        // nothing, and a parse failure leaves the list as it was.
                        try {
                            examData = JsonResponseParser.parseKsData(response);
                            List<KSListEntity> entities = examData.getList();
                            if (StringUtils.isNotEmpty(entities)) {
                                if (StringUtils.isEmpty(examList)) {
                                    examList = entities;
                                } else {
                                    examList.addAll(entities);
                                }
                                examAdapter.updateData(examList, true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // 获取训练列表 +分页
                    case 30012:
                        refreshScrollView.onRefreshComplete();
                        try {
                            exerciseData = JsonResponseParser.parseHomework(response);
                            List<HwListEntity> entities = exerciseData.getList();
                            if (StringUtils.isNotEmpty(entities)) {
                                if (StringUtils.isEmpty(exerciseList)) {
                                    exerciseList = entities;
                                } else {
                                    exerciseList.addAll(entities);
                                }
                                exerciseAdapter.updateData(exerciseList, true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        break;
                    case 30069:
                        try {
                            // The parsed content is only checked for null; the report screen
                            // receives just the selected exam's self_id.
                            if (JsonResponseParser.parseExamH5(response) != null) {
                                Intent intent1 = new Intent(HwMainActivity.this, ExamAnswerReportAct.class);
                                intent1.putExtra("self_id", selectedExam.getSelf_id());
                                startActivity(intent1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // pushData is cleared on every push reply, whether it succeeds or fails.
                    // Status "0" opens the item as unfinished (unfinishCode) and anything else as
                    // history (historyCode). For exercises, status "3" also counts as unfinished.
                    case 30131:// 作业推送
                        LogUtils.e("pushhandler", "APP_PUSH_HW_ID====>" + response);
                        pushData = null;
                        HwListEntity item = JsonBuilder.toObject(response, HwListEntity.class);
                        if (item != null) {
                            Intent intent1 = new Intent(HwMainActivity.this, HwDetailsListActivity.class);
                            intent1.putExtra("hw", item);
                            intent1.putExtra(FlagConfig.unfinishOrHistoryKey, "0".equals(item.getStatus()) ? FlagConfig.unfinishCode : FlagConfig.historyCode);
                            startActivity(intent1);
                        }
                        break;
                    case 30132:// 训练推送
                        LogUtils.e("pushhandler", "APP_PUSH_EXERCISE_ID====>" + response);
                        pushData = null;
                        selectedExercise = JsonBuilder.toObject(response, HwListEntity.class);
                        if (selectedExercise != null) {
                            Intent intent2 = new Intent(HwMainActivity.this, HwDetailsListActivity.class);
                            intent2.putExtra("hw", selectedExercise);
                            intent2.putExtra(FlagConfig.hwOrXlKey, FlagConfig.reqCode102);
                            intent2.putExtra(FlagConfig.unfinishOrHistoryKey, "0".equals(selectedExercise.getStatus())
                                    || "3".equals(selectedExercise.getStatus()) ? FlagConfig.unfinishCode : FlagConfig.historyCode);
                            startActivity(intent2);
                        }
                        break;
                    case 30133:// 考试推送
                        try {
                            pushData = null;
                            LogUtils.e("pushhandler", "APP_PUSH_EXAM_ID====>" + response);
                            selectedExam = JsonBuilder.toObject(response, KSListEntity.class);
                            if (selectedExam != null) {
                                // List type "2" exams follow the same status and time-window rules
                                // as onItemClick. Other exams request the score info with 30069
                                // unless self_status is "2".
                                if ("2".equals(selectedExam.getList_type())) {
                                    // 开始考试
                                    if ("2".equals(selectedExam.getStatus())) {
                                        startExam(selectedExam);
                                    } else if ("0".equals(selectedExam.getStatus())) {
                                        long sysTime = selectedExam.getSys_time();
                                        long stime = DataUtils.toLong(selectedExam.getSelf_start_time(), 0);
                                        long etime = DataUtils.toLong(selectedExam.getSelf_end_time(), 0);
                                        if (sysTime < stime || sysTime >= etime) {
                                            ToastManager.getInstance().showMessage(activity, "考试未开始");
                                            return;
                                        }
                                        // 开始/继续
                                        startExam(selectedExam);
                                    }
                                } else {
                                    if (!"2".equals(selectedExam.getSelf_status())) {
                                        HashMap<String, String> map2 = new HashMap<>();
                                        map2.put("self_id", selectedExam.getSelf_id());
                                        map2.put("method", "exam_result");
                                        reqPostParams("https://mapi.example/stuhd/exam/getscoreinfo", map2, 30069, HwMainActivity.this, true);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 126:
                        showBanners(response);
                        break;
                    case 30016:
                        try {
                            windowEntities = JsonResponseParser.parseCommonWindowList(response);
                            // Nothing is cached or shown when userStatus is "0" or the list is
                            // empty. Otherwise only the biz ids are cached, and getWindowType
                            // sends them on its next request.
                            if ("0".equals(userStatus) || StringUtils.isEmpty(windowEntities)) {
                                return;
                            }
                            List<String> bizIds = new ArrayList<>();
                            for (CommonWindowEntity entity : windowEntities) {
                                if (entity != null) {
                                    bizIds.add(entity.getBiz());
                                }
                            }
                            AppPrefs.setUidPrefValue(getApplicationContext(), "SP_CUSTOM_FILE", "SP_WINDOWS_KEY", JsonBuilder.toJsonString(bizIds));
                            // Starts the walk at commonWindowIndex, which getWindowType set to 0
                            // before sending this request.
                            showCommonWindows(windowEntities);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 30107:
                        try {
                            JSONObject json = new JSONObject(response);
                            // The race icon is made visible only here, and only when the
                            // permission info is unconfigured or has race enabled.
                            if (json.has("is_have") && json.getBoolean("is_have")) {
                                if (userStateChecker.isConfigured()) {
                                    if (userStateChecker.isRaceEnabled()) {
                                        competitionImage.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    competitionImage.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 30120:
                        try {
                            StudyRaceHtmlEntity entity = JsonResponseParser.parseStudyRaceHtml(response);
                            if (entity != null) {
                                Intent intent2 = new Intent(HwMainActivity.this, CompetitionHomePageAct.class);
                                intent2.putExtra("title", entity.getTitle());
                                intent2.putExtra("type", "RACE_LIST");
                                intent2.putExtra("newJsType", false);
                                startActivity(intent2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case 30015:
                        updateDots(response);
                        break;
                    case 30143:
                        LogUtils.e(tag, "GET_GUIDE_TASK_LIST----------1---------->" + response);
                        // A null or empty task list hides the guide icon. If the raw reply text
                        // holds a status of "1", the icon turns active; otherwise it shows the
                        // normal icon.
                        List<GuideTaskListEntity> list = JsonBuilder.toObjectArray(response, GuideTaskListEntity.class);
                        if (list == null || list.size() <= 0) {
                            updateGuideTask(guideStateHidden);
                            return;
                        }
                        // The check runs on the raw text, so it matches only "status":"1" written
                        // without spaces.
                        if (response.contains("\"status\":\"1\"")) {
                            updateGuideTask(guideStateActive);
                            return;
                        }
                        updateGuideTask(guideStateNormal);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * For the hidden state, a visible icon shrinks and fades over 200 ms after a 400 ms delay,
     * then a wave image grows 50 times its size while fading over 300 ms and is hidden; an icon
     * that is not visible is just set to GONE. Any other state makes the icon visible, and active
     * or normal sets its drawable.
     */
    private void updateGuideTask(int taskStatus) {
        if (taskStatus == guideStateHidden) {
            //不显示，动画
            if (guideTaskImage.getVisibility() == View.VISIBLE) {
                guideTaskImage.animate().scaleX(0).scaleY(0).alpha(0).setDuration(200).setStartDelay(400).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                        guideTaskImage.setVisibility(View.GONE);
                        final View waveImage = findViewById(R.id.iv_guide_task_wave);
                        waveImage.setVisibility(View.VISIBLE);
                        waveImage.animate().scaleX(50).scaleY(50).alpha(0).setDuration(300).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                waveImage.setVisibility(View.GONE);
                            }
                        });
                    }
                }).start();
            } else {
                guideTaskImage.setVisibility(View.GONE);
            }
            return;
        }

        guideTaskImage.setVisibility(View.VISIBLE);
        if (taskStatus == guideStateActive) {
            guideTaskImage
                    .setImageResource(R.drawable.selector_guide_tasks_active);
        }

        if (taskStatus == guideStateNormal) {
            guideTaskImage.setImageResource(R.drawable.selector_guide_tasks);
        }
    }

    //获取红点数量
    private void requestStudyNum() {
        // The 30015 reply goes to updateDots.
        reqPostParams("https://mapi.example/stuhd/Hw/GetstudyNum", null, 30015, HwMainActivity.this, false);
    }

    /**
     * The refresh header closes for every failed request. A first-page exercise or exam failure
     * shows the offline view with retry only on the visible page and only without a cache,
     * matching onRequestStart.
     */
    @Override
    public void onReqFailure(int errorNo, String strMsg, int code) {
        refreshScrollView.onRefreshComplete();
        switch (code) {
            // 获取考试列表
            case 30007:
                // 加载超时、失败
                if (pager.getCurrentItem() != 2 || AppPrefs.getUidPrefValue(activity, "GET_HW_LIST_SHARE", "KS_UNFINISH_KEY") != null) {
                    return;
                }
                hwOnFailue(TYPE_KS, examEmptyImage, examEmptyText);
                break;
            case 30011:
                // 加载超时、失败
                if (pager.getCurrentItem() != 1 || AppPrefs.getUidPrefValue(activity, "GET_HW_LIST_SHARE", "XL_UNFINISH_KEY") != null) {
                    return;
                }
                hwOnFailue(TYPE_XL, exerciseEmptyImage, exerciseEmptyText);
                break;
            case 30131:
            case 30132:
            case 30133:
                // Push requests clear pushData on failure too.
                pushData = null;
                break;

            case 24030:
                Log.e("zhangsan", "==========onReqFailure=========>" + strMsg);
                //异常处理
                getWindowType();
                break;
            case 30008:
            case 30017:
            case 30069:
                // Paging and score failures report the error and leave every list unchanged.
                NetWorkUtil.showRequestError(errorNo, getApplicationContext(), strMsg);
                break;
            default:
                break;
        }
    }

    /**
     * Posted to the handler. It closes the refresh header and toasts no-more when isFetchSuc is
     * true, or the no-network hint when it is false.
     */
    @Override
    public void refreshView(HwListDataManager dataManager, final boolean isFetchSuc) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                refreshScrollView.onRefreshComplete();
                if (isFetchSuc) {
                    ToastManager.getInstance().showResourceMessage(activity, R.string.no_more);
                } else {
                    ToastManager.getInstance().showResourceMessage(activity, R.string.no_net_hint);
                }
            }
        });

    }

    /**
     * Loading is shown only when the homework page is visible. Passing "0" sets hwRequesting, so
     * refreshHwList keeps loading instead of the no-data hint for an empty list.
     */
    @Override
    public void hwReqStart(HwListDataManager dataManager) {
        // 正在加载
        if (pager.getCurrentItem() == 0) {
            hwOnloading(hwEmptyImage, hwEmptyText, "0");
        }
    }

    /**
     * hwRequesting is cleared on any page; the no-data hint is shown only on the visible homework
     * page for type "0".
     */
    @Override
    public void hwReqSuccessNoData(HwListDataManager dataManager, String type) {
        hwRequesting = false;
        if (pager.getCurrentItem() == 0 && type.equals("0")) {
            hwSucNoData(hwEmptyImage, hwEmptyText);
        }
    }

    /**
     * hwFailed is set only when the failure view is shown, which means on the homework page for
     * type "0".
     */
    @Override
    public void hwReqFailure(HwListDataManager dataManager, String type) {
        if (pager.getCurrentItem() == 0 && type.equals("0")) {
            hwOnFailue(TYPE_HW, hwEmptyImage, hwEmptyText);
            hwFailed = true;
        }
    }

    /**
     * Order matters here. First the homework finish is submitted or the list is reloaded. Then
     * each finish flag is applied to the visible page and reset so it acts once. Finally pop-ups,
     * push jumps, dots and guide tasks run on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // After a switch from tourist mode, the whole homework list is requested and no finish is
        // submitted on this resume.
        if (EkwStudentApp.getInstance().isSwitchTrouist) {
            hwDataManager.requestListData(this, "0");
            EkwStudentApp.getInstance().isSwitchTrouist = false;

        } else {
            if (EkwStudentApp.getInstance().getRefreshHw() == 1) {
                // The score and count reset right after the submit. finishedHid stays set until
                // refreshHwList or the block below clears it.
                hwDataManager.submitFinish(FlagConfig.finishedHid, FlagConfig.finishedScore, FlagConfig.finishCount, this);
                FlagConfig.finishedScore = 0;
                FlagConfig.finishCount = 0;
            }
        }

        // Rebuilds the views when either field is null, before the code below uses them.
        if (pager == null || competitionImage == null) {//当为空的时候进行初始化~~
            initViews();
        }
        // The finish result is applied to the homework list only when the homework page is
        // visible; on other pages the flags stay set for a later resume.
        if (pager.getCurrentItem() == 0 && (FlagConfig.workFinished || FlagConfig.finishCountChanged)) {
            hwDataManager.updateFinishCount(FlagConfig.finishedHid, FlagConfig.workFinished, FlagConfig.finishCount, this);
            FlagConfig.finishedHid = "";
            FlagConfig.workFinished = false;
            FlagConfig.finishCountChanged = false;
            FlagConfig.finishCount = 0;
        }
        // Exercises are fetched again from page 1 when the exercise refresh flag or workFinished
        // is set; workFinished is false afterwards.
        if (pager.getCurrentItem() == 1 && (EkwStudentApp.getInstance().getRefreshXl() == 1 || FlagConfig.workFinished)) {
            getExerNetData("1", 30011);
            FlagConfig.workFinished = true;
            FlagConfig.workFinished = false;
        }
        // Exams reload page 1 only when visible and when the app's exam refresh flag is 1.
        if (pager.getCurrentItem() == 2 && EkwStudentApp.getInstance().getRefreshKs() == 1) {
            getExamNetData("1", 30007);
        }
        // Asks whether a race exists only while the race icon is not visible; the 30107 reply may
        // show it.
        if (competitionImage.getVisibility() != View.VISIBLE) {
            // 竞赛图片入口
            reqPostParams("https://mapi.example/stuhd/race/hasrace", null, 30107, this, false);
        }
        // Continues any pop-ups not yet shown, starting from commonWindowIndex; a null list
        // returns at once.
        showCommonWindows(windowEntities);
        handleJumpPush();
        requestStudyNum();//作业

        getGuideTaskList();
    }

    /**
     * Consumes the pending push target once. Any type containing "exam" becomes "exam", and train,
     * exam and hw each request their item with 30132, 30133 and 30131. Both static fields are then
     * cleared, even for an unknown type.
     */
    private void handleJumpPush() {
        String gotoType = PushNavigator.pushType;
        String gotoId = PushNavigator.gotoId;
        HashMap<String, String> params = new HashMap<>();
        // Requires gotoId to be non-null whenever gotoType is a non-empty string.
        if (null != gotoType && !gotoType.equals("") && !gotoId.equals("")) {
            if (gotoType.contains("exam")) {
                gotoType = "exam";
            }
            switch (gotoType) {
                case "train":
                    params.put("train_id", gotoId);
                    reqPostParams("https://mapi.example/stuhd/train/getjumphwinfo", params, 30132, this, true);
                    break;
                case "exam":
                    params.put("self_id", gotoId);
                    reqPostParams("https://mapi.example/stuhd/exam/getstuexamitem", params, 30133, this, true);
                    break;
                case "hw":
                    params.put("hid", gotoId);
                    reqPostParams("https://mapi.example/stuhd/Hw/getjumphwinfo", params, 30131, this, true);
                    break;

            }
            // Clearing the fields stops the next resume from sending the same jump request again.
            PushNavigator.pushType = "";
            PushNavigator.gotoId = "";
        }
    }

    /*
     * 根据服务器返回具体数据更新红点标识
     */
    private void updateDots(String response) {
        // Each count above 0 shows its dot. Missing keys read as 0 through optInt and hide the
        // dot, and INVISIBLE keeps the dot's layout space. Example: {"exam":2,"train":0} shows
        // only the exam dot.
        try {
            JSONObject object = new JSONObject(response);
            int exam = object.optInt("exam");
            int exer = object.optInt("train");
            int hw = object.optInt("homework");
            if (exam > 0) {
                examDot.setVisibility(View.VISIBLE);
            } else {
                examDot.setVisibility(View.INVISIBLE);
            }
            if (exer > 0) {
                exerciseDot.setVisibility(View.VISIBLE);
            } else {
                exerciseDot.setVisibility(View.INVISIBLE);
            }
            if (hw > 0) {
                hwDot.setVisibility(View.VISIBLE);
            } else {
                hwDot.setVisibility(View.INVISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the homework data with false here; onDestroy saves again with true.
        hwDataManager.saveData(false);
    }

    public boolean isHasBanner() {
        return hasBanner;
    }

    /**
     * Chains pop-ups: each dismissal shows the entry at the index that showCommonWindows already
     * advanced.
     */
    class WindowDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            showCommonWindows(windowEntities);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back must be pressed twice within 2000 ms to close all activities, and the first press
        // only toasts and records the time. Example: presses at 10000 and 11500 ms exit, while
        // presses at 10000 and 12500 ms only toast again.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //判断是否>2s
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    ToastManager.getInstance().showResourceMessage(activity, R.string.press_again_exit);
                    lastBackPressTime = System.currentTimeMillis();
                    return true;
                }
                EkwStudentApp.getInstance().finishAll();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // Download cleanup errors are logged and do not stop the rest of teardown.
        try {
            if (downloader != null) {
                LogUtils.e(tag, "onDestroy——>downLoadDialog != null=");
                if (isDownloading) {
                    LogUtils.e(tag, "onDestroy——>isDowning=" + isDownloading);
                    downloader.runWithList(downloadPaths, requestHelper);
                }
                downloader.release();
                downloader = null;
            }
        } catch (Exception e) {
            LogUtils.e(tag, "onDestroy——>e=" + e.toString());
        }
        super.onDestroy();
        // Dialogs are dismissed, and both guide animators are cancelled with their listeners
        // removed, since each animator's end listener would otherwise start the other.
        dismissDialog(bannerDialog);
        dismissDialog(windowDialog);
        stopAnimator(guideBobAnimator);
        stopAnimator(guideRotateAnimator);
        hwDataManager.saveData(true);
        //暂停消息
        StatusUpdateTimer.getInstance().stopUpdateTimer();
        EkwStudentApp.getInstance().cancelTimer();
    }

    /**
     * Listeners are removed before cancel because cancel fires onAnimationEnd, which would start
     * the paired animator.
     */
    private void stopAnimator(ObjectAnimator animator) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the guide-task screen, with isTaskClear true, hides the icon.
        if (requestCode == 9527 && resultCode == RESULT_OK && data != null) {
            boolean isTaskClear = data.getBooleanExtra("isTaskClear", false);
            if (isTaskClear) {
                // 完成所有引导任务后，隐藏图片按钮。
                updateGuideTask(guideStateHidden);
            }
        }
    }

    /**
     * Does nothing for null; an exception from dismiss is printed and ignored.
     */
    private void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty: this screen ignores history-list changes from the manager.
     */
    @Override
    public void historyDataChanged(HwListDataManager arg0, String arg1, boolean arg2) {
    }
}

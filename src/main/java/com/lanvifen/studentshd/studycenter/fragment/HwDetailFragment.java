/*
 * Shows one homework or training assignment as a header (title, book, progress arc or score,
 * teacher message, target score) above a refreshable item list, and starts either an item, a
 * result page or a whole-assignment submit from it. Data flows from HwItemDataManager into the
 * DataCallback methods. These copy the page, list and info entities into fields on the UI thread
 * and then redraw the header and adapter. Item clicks, chosen by each item's finish status, go to
 * HwContentLoader with RequestCallback or to the manager's openItem. The manager answers through
 * onItemResult or onOpenUrl, which start the next activity. getLayoutId, initViews and initHeader
 * read fullScreen, so they give the intended layout only after parseArguments has run.
 */
package com.lanvifen.studentshd.studycenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanvifen.rvhelp.listener.OnItemClickListener;
import com.lanvifen.rvhelp.recyclerview.RefreshRecyclerView;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.ColorArcProgressBar;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogOne;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.VipPowerDialog;
import com.lanvifen.studentshd.global.datamanager.HwCacheDataManager;
import com.lanvifen.studentshd.global.datamanager.HwContentLoader;
import com.lanvifen.studentshd.global.datamanager.HwItemDataManager;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.FastClickUtil;
import com.lanvifen.studentshd.global.utils.HwContentUtil;
import com.lanvifen.studentshd.global.utils.HwDataUtils;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.JtDownloadCallback;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetFileRequestCallback;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.OralTrainingDownloadDialog;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.main.fragment.base.NetworkFragment;
import com.lanvifen.studentshd.studycenter.SideColumnState;
import com.lanvifen.studentshd.studycenter.activity.HWSubmitPhoneticResultHDAct;
import com.lanvifen.studentshd.studycenter.activity.HWSubmitResultHDAct;
import com.lanvifen.studentshd.studycenter.activity.HwDetailsListActivity;
import com.lanvifen.studentshd.studycenter.activity.HwSubmitSuccessAct;
import com.lanvifen.studentshd.studycenter.activity.HwWebContentAct;
import com.lanvifen.studentshd.studycenter.activity.StudyCenterWebAnalysisAct;
import com.lanvifen.studentshd.studycenter.activity.StudyCenterWebResultAct;
import com.lanvifen.studentshd.studycenter.activity.base.HwMenueBaseAct;
import com.lanvifen.studentshd.studycenter.adapter.HwDetailAdapter;
import com.lanvifen.studentshd.studycenter.adapter.HwDetailAdapter2;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListInfoEntity;
import com.lanvifen.studentshd.studycenter.entity.HwHtmlBean;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwPageEntity;
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean;
import com.lanvifen.studentshd.studycenter.entity.HwTotalSubmitEntity;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;
import com.lanvifen.dataparser.json.JsonParser;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.HashMap;
import java.util.List;

import zhy.com.highlight.HighLight;

/**
 * Acts as its own adapter click listener, pull-to-refresh and load-more listener, data-manager
 * callback and network-result listener, so all of these events land in this one object.
 */
public class HwDetailFragment extends NetworkFragment implements OnItemClickListener, RefreshRecyclerView.LoadingListener, HwItemDataManager.DataCallback, NetworkFragment.RequestResultListener {
    /**
     * Created once hwList is known and kept for the fragment's life; onPause and onDestroy persist
     * it, and most refreshes go through it.
     */
    private HwItemDataManager dataManager;//作业数据管理
    /**
     * Whether scores may be shown and whether VIP items count toward the submit rule; recomputed
     * from vipPower in updateCheckFlags on every resume.
     */
    private boolean checkGrade;
    /**
     * When false, items whose vip type is "1" open the VIP dialog instead of their content.
     */
    private boolean vipChapters;
    /**
     * Set by onItemClick and read later by RequestCallback's download callbacks, which open the
     * activity for this same item.
     */
    private HwDetailListEntity selectedDetail;//用于点击列表 选中(进入web练习页时)
    private CommonVIPPowerEntity vipPower;
    /**
     * Held so onStop can clear the callbacks built in onContentLoaded for the last item opened.
     */
    private NetFileRequestCallback netFileCallback;
    private JtDownloadCallback downloadCallback;



    /**
     * Type code worked out in onItemClick and read by the download callbacks that open the item's
     * activity.
     */
    private int hwType;//题型
    /**
     * Finish-state code of the last clicked unfinished item; passed to openItem and written into
     * result intents under doneStatusKey.
     */
    private int submitType;//作业完成类型
    private boolean fullScreen;//全屏模式

    /**
     * reqCode101 or reqCode102 as read from the arguments; picks the submit request, the VIP flag
     * set, the hint strings and the guide image.
     */
    private int submitMode;//作业模式
    /**
     * unfinishCode shows progress, the submit bar and opens items for work; historyCode shows
     * scores and the review title.
     */
    private int viewMode;//列表模式或历史
    private OrdinaryDialogOne confirmDialog;



    /**
     * The title persists between buildTeacherMessage calls, because some statuses leave it
     * unchanged.
     */
    private String teacherMsgTitle = "老师留言", leaveMsg;
    private HwContentUtil contentUtil;
    private OralTrainingDownloadDialog downloadDialog;
    /**
     * Carries the hid and archiveId that every submit and item-open request sends.
     */
    private HwListEntity hwList;//传入 档案 使用
    /**
     * Paging info from the last data change; null until the first load, which onLoadMore treats as
     * having no further pages.
     */
    private HwPageEntity pageInfo;
    private HwDetailAdapter gridAdapter;
    private HwDetailAdapter2 listAdapter;
    private HwDetailListInfoEntity detailInfo;//作业详情信息
    private List<HwDetailListEntity> detailList;//作业小项列表
    private ColorArcProgressBar progressBar;
    private TextView hwNameText, scoreText, fenText, bookNameText;
    private TextView teacherMsgText, submitButton;
    private LinearLayout scoreNoVipLayout, teacherMsgLayout;
    private ImageView closeButton, noConnectImage, teacherMsgArrow;
    private RelativeLayout commitLayout, timeoutLayout, scoreVipLayout;
    private TextView netErrorText, halfTransparentView;
    private RelativeLayout halfParentLayout;
    private RefreshRecyclerView recyclerView;

    private TextView targetScoreText;
    private RelativeLayout targetScoreLayout;


    /**
     * Filled by updateProgress and read by updateSubmitButton, so progress must be updated before
     * the button within each redraw.
     */
    private int cntTotal, finishedCount, vipCount;
    private OrdinaryDialogOne tipDialog;
    private NavigatorListener navigatorListener;
    private View headerView;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Compared in handleClick against host activity names to choose which class the host is cast
     * to before its menu is hidden.
     */
    private String className;//宿主Activity类名，用于关闭菜单

    /**
     * Packs the five values under the keys that parseArguments reads back; hwList must be
     * Serializable to go into the Bundle.
     */
    public static HwDetailFragment newInstance(int submitMode, int viewMode, HwListEntity hwList, boolean fullscreen, String className) {
        Bundle args = new Bundle();
        args.putInt(LaunchFlags.unfinishOrHistoryKey, viewMode);
        args.putInt(LaunchFlags.hwOrXlKey, submitMode);
        args.putSerializable("hw_list", hwList);
        args.putBoolean("fullscreen", fullscreen);
        args.putString("className", className);
        HwDetailFragment fragment = new HwDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // Full screen uses the grid layout and header; otherwise the single-column panel layout
        // with a close button.
        return fullScreen ? R.layout.fragment_details_hd : R.layout.fragment_details_single_hd;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        super.parseArguments(bundle);
        // Missing arguments fall back to reqCode101, unfinishCode, full screen and the generic
        // HwMenueBaseAct host.
        submitMode = bundle.getInt(LaunchFlags.hwOrXlKey, LaunchFlags.reqCode101);
        viewMode = bundle.getInt(LaunchFlags.unfinishOrHistoryKey, LaunchFlags.unfinishCode);
        hwList = (HwListEntity) bundle.getSerializable("hw_list");
        fullScreen = bundle.getBoolean("fullscreen", true);
        className = bundle.getString("className", "HwMenueBaseAct");
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = (RefreshRecyclerView) findView(R.id.recyc_hw_details);
        submitButton = (TextView) findView(R.id.tv_submit);
        halfTransparentView = (TextView) findView(R.id.tv_half_transparent);
        commitLayout = (RelativeLayout) findView(R.id.layout_commit);
        timeoutLayout = (RelativeLayout) findView(R.id.layout_timeout);
        netErrorText = (TextView) findView(R.id.tv_net_error);
        // Only the half-screen layout has the close button and parent panel, so these lookups are
        // skipped in full screen and closeButton stays null.
        if (!fullScreen) {
            closeButton = (ImageView) findView(R.id.iv_menue_close);
            halfParentLayout = (RelativeLayout) findView(R.id.layout_half_parent);
            // Returning true consumes each touch that reaches the panel's parent, so taps on empty
            // panel space do not pass through to views behind it.
            halfParentLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        noConnectImage = (ImageView) findView(R.id.iv_no_connect);
        initHeader();
    }

    private void initHeader() {
        if (fullScreen) {
            // The header is inflated on its own and added to the adapter as row 0, which is why
            // onItemClick subtracts one from every position.
            headerView = this.getLayoutInflater().inflate(R.layout.view_hd_details_header, null, false);
            // Target-score views exist only in the full-screen header; in half screen they stay
            // null, and refreshDetailView and showTargetGuide check for that.
            targetScoreText = headerView.findViewById(R.id.tv_target_score);
            targetScoreLayout = headerView.findViewById(R.id.rl_target_score);
        } else {
            headerView = this.getLayoutInflater().inflate(R.layout.view_hd_details_header_single, null, false);
        }
        progressBar = (ColorArcProgressBar) headerView.findViewById(R.id.progressbar_hw);
        scoreNoVipLayout = (LinearLayout) headerView.findViewById(R.id.layout_score_novip);
        scoreVipLayout = (RelativeLayout) headerView.findViewById(R.id.layout_score_vip);
        hwNameText = (TextView) headerView.findViewById(R.id.tv_hw_name);
        scoreText = (TextView) headerView.findViewById(R.id.tv_score);
        fenText = (TextView) headerView.findViewById(R.id.tv_fen);
        bookNameText = (TextView) headerView.findViewById(R.id.tv_book_name);
        teacherMsgText = (TextView) headerView.findViewById(R.id.tv_teacher_msg);
        teacherMsgArrow = (ImageView) headerView.findViewById(R.id.iv_msg_arrow);
        teacherMsgLayout = (LinearLayout) headerView.findViewById(R.id.layout_teacher_msg);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        scoreNoVipLayout.setOnClickListener(this);
        teacherMsgLayout.setOnClickListener(this);
        timeoutLayout.setOnClickListener(this);
        // Null in full screen, where the layout has no close button.
        if (closeButton != null)
            closeButton.setOnClickListener(this);
        noConnectImage.setOnClickListener(this);
    }


    /**
     * 设置缓存过期时间（一天后）
     */
    private void cacheExpireTime() {
        // Uses seconds, and prefers the server time held on the user info over the device clock
        // when a user is loaded.
        long currentTime = System.currentTimeMillis() / 1000L;
        UserInfoEntity userInfo = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
        currentTime = null == userInfo ? currentTime : userInfo.getSystem_time();

        // Adds one day in seconds. For example, a system time of 1000000 becomes 1086400, which is
        // passed as the string "1086400".
        currentTime += 86400;
        String time = currentTime + "";
        new HwCacheDataManager(activity).deleteCacheAsync(time);
    }

    /**
     * Must run after initHeader, because both setups attach headerView to the new adapter.
     */
    private void initList() {
        if (fullScreen) {
            setupGridList();
        } else {
            setupLinearList();
        }
    }

    /**
     * 网格列表
     */
    public void setupGridList() {
        // Two columns per row in full screen.
        gridLayoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLoadingListener(this);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(22);
        recyclerView.setLoadBg(activity.getResources().getColor(R.color.white));
        // Only the grid uses a coloured refresh background; the linear list uses white for both.
        recyclerView.setRefreshBg(activity.getResources().getColor(R.color.color_5ba5ff));
        gridAdapter = new HwDetailAdapter(activity, viewMode, submitMode);
        recyclerView.setAdapter(gridAdapter);
        // Clicks on grid cells come back to onItemClick with header-inclusive positions.
        gridAdapter.setOnItemClickListener(HwDetailFragment.this);
        gridAdapter.addHeaderView(headerView);
    }

    /**
     * 线性列表
     */
    public void setupLinearList() {
        linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshEnabled(true);//刷新
        recyclerView.setLoadMoreEnabled(true);//加载更多
        recyclerView.setLoadingListener(this);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(22);
        recyclerView.setLoadBg(activity.getResources().getColor(R.color.white));
        recyclerView.setRefreshBg(activity.getResources().getColor(R.color.white));
        listAdapter = new HwDetailAdapter2(activity, viewMode, submitMode);
        recyclerView.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(HwDetailFragment.this);
        listAdapter.addHeaderView(headerView);
    }


    @Override
    protected void initData() {
        super.initData();
        cacheExpireTime();
        initList();
        // Created here because onLoadMore and the NetFileRequestCallback built in onContentLoaded
        // both post to it; neither may run before initData.
        handler = new Handler();
        // The confirm button of this dialog runs submitClickListener, which sends the
        // whole-assignment submit.
        confirmDialog = new OrdinaryDialogOne(getActivity(), submitClickListener);
        // Without an assignment no manager is created, so the list stays empty and refresh or
        // load-more does nothing.
        if (hwList == null)
            return;
        if (viewMode == LaunchFlags.unfinishCode) {
            // Only unfinished mode opens items that download audio, so history mode leaves this
            // dialog null.
            downloadDialog = new OralTrainingDownloadDialog(activity);
        }
        // This creates the manager and issues loadData; the null check that follows therefore
        // never builds a second manager.
        ensureDataManager();
        if (dataManager == null) {
            dataManager = new HwItemDataManager(activity, hwList, viewMode, submitMode);
        }
        // The submit bar and its translucent cover are shown only for unfinished work.
        commitLayout.setVisibility(viewMode == LaunchFlags.unfinishCode ? View.VISIBLE : View.GONE);
        halfTransparentView.setVisibility(viewMode == LaunchFlags.unfinishCode ? View.VISIBLE : View.GONE);
        //侧栏动画中且已隐藏时暂不刷新
        if (!SideColumnState.getInstance().isSideColumnAnimating() ||
                !SideColumnState.getInstance().isSideColumnHidden()) {
            // A refresh skipped here is picked up in onResume, which refreshes and then clears the
            // matching side-column flag.
            dataManager.refresh(this);
        }
    }

    /**
     * 检查vip权限
     */
    private void updateCheckFlags() {
        // Training mode reads the training_ fields and any other mode reads the hw_ fields.
        // vipPower must already be loaded, which onResume does just before calling this.
        checkGrade = LaunchFlags.reqCode102 == submitMode ? vipPower.training_check_grade : vipPower.hw_check_grade;
        vipChapters = LaunchFlags.reqCode102 == submitMode ? vipPower.training_vip_chapters : vipPower.hw_vip_chapters;
    }


    /**
     * 构建老师留言
     */
    private void buildTeacherMessage() {
        if (detailInfo == null)
            return;
        if (viewMode == LaunchFlags.unfinishCode) {
            // Status "0" titles the message as teacher notes and "3" as a reminder. Any other
            // status keeps the previous title, which starts as the teacher notes title.
            if ("0".equals(detailInfo.getStatus())) {
                teacherMsgTitle = "老师留言";
            }
        }
        if (viewMode == LaunchFlags.unfinishCode) {
            if ("3".equals(detailInfo.getStatus())) {
                teacherMsgTitle = "老师提醒";
            }
        }
        if (viewMode == LaunchFlags.historyCode) {
            teacherMsgTitle = "老师评语";
        }
        // With no message the arrow is hidden and the click listener removed, so the dialog cannot
        // open with "无". Both are restored here if a message appears later.
        if (StringUtils.isEmpty(detailInfo.getLeave_msg())) {
            leaveMsg = "无";
            teacherMsgArrow.setVisibility(View.GONE);
            teacherMsgLayout.setOnClickListener(null);
        } else {
            leaveMsg = detailInfo.getLeave_msg();
            teacherMsgArrow.setVisibility(View.VISIBLE);
            teacherMsgLayout.setOnClickListener(this);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on each resume so the grading and VIP flags below match the current stored
        // power before the header and list are redrawn.
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        updateCheckFlags();
        // Full screen reacts to the animating flag and half screen to the hidden flag; each flag
        // is cleared only after a refresh has been requested, so one refresh is done per flag.
        if (fullScreen && SideColumnState.getInstance().isSideColumnAnimating() && null != dataManager) {
            dataManager.refresh(this);//刷新
            SideColumnState.getInstance().setSideColumnAnimating(false);
        } else if (!fullScreen && SideColumnState.getInstance().isSideColumnHidden()) {
            if (null != dataManager) {
                dataManager.refresh(this);//刷新
                SideColumnState.getInstance().setSideColumnHidden(false);
            }
        }
        // Redraws from the last received data at once, because checkGrade may have changed even
        // when no refresh is issued.
        refreshDetailView();
        refreshList();
    }

    /**
     * Used on first load and as the retry for the no-connection image. It always issues loadData,
     * even when the manager already exists.
     */
    private void ensureDataManager() {
        if (dataManager == null) {
            dataManager = new HwItemDataManager(activity, hwList, viewMode, submitMode);
        }
        commitLayout.setVisibility(viewMode == LaunchFlags.unfinishCode ? View.VISIBLE : View.GONE);
        dataManager.loadData(this);
    }


    /**
     * An empty or null list leaves the adapter untouched, so the previous items stay visible. The
     * header is re-added if the adapter has lost it.
     */
    private void refreshList() {
        if (detailList != null && detailList.size() > 0) {
            if (fullScreen) {
                if (!gridAdapter.hasHeader()) {
                    gridAdapter.addHeaderView(headerView);
                }
                gridAdapter.setData(detailList, checkGrade);
            } else {
                if (!listAdapter.hasHeader()) {
                    listAdapter.addHeaderView(headerView);
                }
                listAdapter.setData(detailList, checkGrade);
            }
        }
    }


    /**
     * Called after each data change and on resume; does nothing before the first info entity
     * arrives.
     */
    private void refreshDetailView() {
        if (detailInfo == null)
            return;
        // A target score that is empty, zero, negative or not a number hides the row; for example
        // "0" and "abc" both convert to 0.
        if (StringUtils.isNotEmpty(detailInfo.getTargetScore()) &&
                DataUtils.convertToInt(detailInfo.getTargetScore(), 0) > 0) {
            if (targetScoreLayout != null && targetScoreText != null) {
                targetScoreLayout.setVisibility(View.VISIBLE);
                targetScoreText.setText(String.format(activity.getString(R.string.study_target_score),
                        detailInfo.getTargetScore()));
            }
        } else {
            if (targetScoreLayout != null) {
                targetScoreLayout.setVisibility(View.GONE);
            }
        }
        bookNameText.setText(detailInfo.getBook_name());
        hwNameText.setText(detailInfo.getTitle());
        if (viewMode == LaunchFlags.historyCode) {//历史
            progressBar.setVisibility(View.GONE);
            // This holds the finished-item count, not a score, so a history entry with no finished
            // items shows "未做" whatever its score field says.
            int score = DataUtils.convertToInt(detailInfo.getFinishCntNum(), 0);
            if (0 == score) {//未做
                scoreVipLayout.setVisibility(View.VISIBLE);
                scoreNoVipLayout.setVisibility(View.GONE);
                scoreText.setVisibility(View.VISIBLE);
                fenText.setVisibility(View.GONE);
                scoreText.setText("未做");
                scoreText.setTextSize(40);
            } else {
                // With grading allowed the score and its unit are shown; without it the non-VIP
                // layout appears, and tapping it opens the VIP popup through handleClick.
                if (checkGrade) {
                    scoreVipLayout.setVisibility(View.VISIBLE);
                    scoreNoVipLayout.setVisibility(View.GONE);
                    scoreText.setVisibility(View.VISIBLE);
                    scoreText.setText(detailInfo.getScore());
                    scoreText.setTextSize(101);
                    fenText.setVisibility(View.VISIBLE);
                    fenText.setTextSize(14);
                } else {
                    scoreVipLayout.setVisibility(View.GONE);
                    scoreNoVipLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {//列表
            scoreVipLayout.setVisibility(View.GONE);
            scoreNoVipLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // updateProgress fills the counts that updateSubmitButton compares, so this order must
            // be kept.
            updateProgress();
            updateSubmitButton();
        }
        showTargetGuide();
    }

    /**
     * Rebuilds the teacher message line on every redraw, then shows the target-score guide once
     * per submit mode.
     */
    private void showTargetGuide() {
        buildTeacherMessage();
        teacherMsgText.setText(teacherMsgTitle + "：" + leaveMsg);
        // The mode code is appended so homework and training each keep their own "guide seen"
        // flag.
        final String guideKey = "GUID_STUDY_TARGET_SCORE" + submitMode;

        // The guide appears only while isFirstRun returns false for this key; removing the guide
        // stores true, so it is not shown again.
        if (targetScoreLayout != null && !SharedPrefsUtils.isFirstRun(activity, guideKey) &&
                StringUtils.isNotEmpty(detailInfo.getTargetScore()) &&
                DataUtils.convertToInt(detailInfo.getTargetScore(), 0) > 0) {
            HighLight light = new HighLight(activity)
                    .intercept(true)
                    .addHighLight(targetScoreLayout, R.layout.view_study_guide_layout, new zhy.com.highlight.position.OnBottomPosCallback(-80.0f), new zhy.com.highlight.shape.OvalLightShape())
                    .setOnRemoveCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnRemoveCallback() {
                        @Override
                        public void onRemove() {
                            SharedPrefsUtils.setFirstRun(activity, true, guideKey);
                        }
                    });
            light.show();
            // The guide view exists only after show(), so its image is picked afterwards: the
            // training image for reqCode102, the homework image otherwise.
            zhy.com.highlight.view.HightLightView guideView = light.getHightLightView();
            if (null != guideView) {
                ImageView imgView = (ImageView) guideView.findViewById(R.id.iv_guide_target_score);
                if (submitMode == LaunchFlags.reqCode102) {
                    imgView.setImageResource(R.drawable.guide_target_score_xl);
                } else {
                    imgView.setImageResource(R.drawable.guide_target_score_hw);
                }
            }
        }
    }

    /**
     * 进度条更新方法 及赋值
     */
    private void updateProgress() {
        // Both fields are set together in onDataChanged, so before the first load this returns
        // without touching the bar.
        if (detailInfo == null || detailList == null) {
            return;
        }
        cntTotal = DataUtils.convertToInt(detailInfo.getCntTotal(), 0);
        finishedCount = DataUtils.convertToInt(detailInfo.getFinishCntNum(), 0);
        vipCount = DataUtils.convertToInt(detailInfo.getCntVipNum(), 0);
        // Percent of items finished; for example 3 of 12 gives 3 / 12 * 100 = 25.0.
        float finishProgress = ((float) finishedCount / cntTotal * 100);
        progressBar.setCurrentValues(finishProgress);
        // The finished count is also given to the shared side-column state, which other screens
        // read.
        SideColumnState.getInstance().setVisibleCount(finishedCount);
    }

    /**
     * 按钮更新方法
     */
    private void updateSubmitButton() {
        // The button is enabled when every countable item is finished. With grading, that means
        // all items; without grading, or without VIP chapters, VIP items are excluded. For
        // example, with 10 items, 2 VIP and no grading, 8 finished enables it. In every other case
        // the second branch greys it out and removes the listener.
        if (detailList != null && vipPower != null) {
            if ((checkGrade &&
                    (finishedCount == Integer.valueOf(detailInfo.getCntTotal()))) ||
                    (!checkGrade && finishedCount == (Integer.valueOf(detailInfo.getCntTotal()) - vipCount)) ||
                    (!vipChapters && finishedCount == (Integer.valueOf(detailInfo.getCntTotal()) - vipCount))) {
                submitButton.setClickable(true);
                submitButton.setOnClickListener(HwDetailFragment.this);
                submitButton.setBackgroundResource(fullScreen ? R.drawable.btn_shadow_blue_large_bg : R.drawable.btn_shadow_blue_bg);
                // The touch-scale effect is added only when the button becomes active.
                TouchScaleUtils.addTouchScale(submitButton);

            } else if ((checkGrade &&
                    (finishedCount != Integer.valueOf(detailInfo.getCntTotal()))) ||
                    (!checkGrade && finishedCount != Integer.valueOf(detailInfo.getCntTotal()) - vipCount) ||
                    (vipChapters && finishedCount != Integer.valueOf(detailInfo.getCntTotal()) - vipCount)) {
                submitButton.setClickable(false);
                submitButton.setOnClickListener(null);
                submitButton.setBackgroundResource(fullScreen ? R.drawable.btn_shadow_grey_large_bg : R.drawable.btn_shadow_grey_bg);
            }
        }
    }

    /**
     * 一键提交后 跳到分享Act
     */
    private void goToSubmit(String json) {
        HwTotalSubmitEntity result = null;
        try {
            result = JsonParser.fromJson(json, HwTotalSubmitEntity.class);
        } catch (Exception e) {
            LogUtils.error(logTag, "goToSubmit——>e=" + e.toString());
        }
        if (result != null) {
            Intent intent = new Intent(activity, HwSubmitSuccessAct.class);
            intent.putExtra("result", result);
            //把该对象传回来
            intent.putExtra("homeworkbean", detailInfo);
            intent.putExtra("archiveId", hwList.getArchiveId());
            intent.putExtra(LaunchFlags.hwOrXlKey, submitMode);
            int flower = result.getFlower();
            // Adds the reply's experience and flower reward to the user before leaving the screen.
            DataUtils.updateUserReward(result.getExperience(), flower);
            if (LaunchFlags.reqCode101 == submitMode) {
                // Homework mode posts a list-refresh event. It gives the side column the done
                // count: only finished items with grading, finished plus VIP items without it. For
                // example, 8 finished and 2 VIP without grading gives 10.
                LiveEventBus.get("EVENT_REFRESH_HW_LIST").post(1);
                //一键提交，对于抽屉控制类 （除了数字累加，其他不需要再处理）
                int cntFinishNum = DataUtils.convertToInt(detailInfo.getFinishCntNum(), 0);
                int cntVipNum = DataUtils.convertToInt(detailInfo.getCntVipNum(), 0);
                int cntDone = checkGrade ? cntFinishNum : (cntFinishNum + cntVipNum);
                SideColumnState.getInstance().setVisibleCount(cntDone);
            } else {
                SideColumnState.getInstance().setSideColumnShown(true);
            }
            // The side-column tag is set to this assignment's hid in both modes, before the
            // success screen starts.
            SideColumnState.getInstance().setTag(detailInfo.getHid());
            startActivity(intent);
            EkwStudentApp.getInstance().finishHwSubmit();
            EkwStudentApp.getInstance().finishHwDetailList();
            // Other hosts are closed after the success screen starts; a HwDetailsListActivity host
            // is not finished here.
            if (!(getActivity() instanceof HwDetailsListActivity)) {
                getActivity().finish();
            }
        } else {
            ToastUtil.getInstance().showToast(activity.getApplicationContext(), "请重试~");
        }
    }

    /**
     * Pull-to-refresh goes to the manager; the spinner stops when onResponse, onFailure or
     * onDataChanged calls refreshComplete.
     */
    @Override
    public void onRefresh() {
        if (dataManager != null) {
            dataManager.refresh(this);
        }
    }

    @Override
    public void onLoadMore() {
        // Without paging info, and on the last page, the footer is stopped after one second with a
        // "no more" toast, not at once.
        if (pageInfo == null) {//尚无分页信息
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.loadMoreComplete();
                    ToastUtil.getInstance().showToast(activity, "没有更多数据~");
                }
            }, 1000);
        } else {
            // Pages remain while total minus current is positive; for example total 3 and current
            // 2 loads page 3, while current 3 stops.
            if (pageInfo.getTotalPage() - pageInfo.getCurrentPage() > 0) {//是否加载更多
                dataManager.loadNextPage(this);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.loadMoreComplete();
                        ToastUtil.getInstance().showToast(activity, "没有更多数据~");
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onResult(String str, int tag) {
        HashMap<String, Object> params;
        // Tags 30018 and 30082 are the homework and training submit requests sent by
        // submitClickListener; each logs a success event and then opens the success screen.
        switch (tag) {
            case 30018:
                params = new HashMap<>();
                params.put("postState", "成功");
                params.put("taskType", "训练");
                ZhugeUtils.trackEventWithMap("student_taskPostSuccess_pageView", params);
                goToSubmit(str);
                break;
            case 30082:
                params = new HashMap<>();
                params.put("postState", "成功");
                params.put("taskType", "拓展");
                ZhugeUtils.trackEventWithMap("student_taskPostSuccess_pageView", params);
                goToSubmit(str);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int errno, String strUrl, int mark) {
        // For special error codes the submit tags get their own dialogs, homework with the
        // assignment hid and training without it. Any other tag gets the generic network error
        // handling.
        if (DialogUtil.isSpecialErrorCode(errno)) {
            if (mark == 30018) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("postState", "失败");
                hashMap.put("taskType", "训练");
                ZhugeUtils.trackEventWithMap("student_taskPostSuccess_pageView", hashMap);
                DialogUtil.showHwActionDialog(activity, hwList.getHid(), errno, strUrl, true, 1001);
            } else if (mark == 30082) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("postState", "失败");
                hashMap.put("taskType", "拓展");
                ZhugeUtils.trackEventWithMap("student_taskPostSuccess_pageView", hashMap);
                DialogUtil.showHwResultDialog(activity, errno, strUrl, true, 1002);
            } else {
                NetWorkUtil.handleRequestError(errno, activity.getApplicationContext(), strUrl);
            }
            return;
        }
        // For these two codes the strUrl argument is shown as the notice text, and the assignment
        // list is told to refresh.
        if (errno == 10258 || errno == 10260) {
            showNotice(strUrl);
            LiveEventBus.get("EVENT_REFRESH_HW_LIST").post(0);
            return;
        }
        NetWorkUtil.handleRequestError(errno, activity.getApplicationContext(), strUrl);
    }


    /**
     * 提示
     */
    private void showNotice(String msg) {
        // The dialog is created once and reused. Its confirm button reloads this assignment and
        // shows the side column again before dismissing.
        if (tipDialog == null) {
            tipDialog = new OrdinaryDialogOne(activity);
        }
        tipDialog.hideCancelForMode(1);
        tipDialog.setConfirmText(getString(R.string.I_know_hint));
        tipDialog.setContentAndSecond(false, msg, null);
        tipDialog.show();
        tipDialog.setButtonListeners(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataManager.refresh(HwDetailFragment.this);
                SideColumnState.getInstance().setSideColumnShown(true);
                if (tipDialog != null && tipDialog.isShowing()) {
                    tipDialog.dismiss();
                }
            }
        });
    }

    /**
     * Opens the result screen that matches the item type code, parsing the reply into the bean
     * that screen expects. Any exception, including a parse failure, is logged and nothing opens.
     */
    private void goToResult(int type, String json, HwDetailListEntity selectedHwDetail) {
        try {
            Log.e("goToResult", "goToResult——>hwType=" + type + "\n——>json=" + json);
            HwSubmitResultBean mData = null;
            Intent intent;
            switch (type) {
                case 1:
                case 21:
                case 22:
                case 41:
                    mData = JsonParseUtil.parseHwSubmitResult(json);
                    intent = new Intent(activity, HWSubmitResultHDAct.class);
                    intent.putExtra("submit", mData);
                    intent.putExtra(LaunchFlags.hwOrXlKey, LaunchFlags.reqCode102);
                    intent.putExtra(LaunchFlags.unfinishOrHistoryKey, viewMode);
                    break;
                case 2:
                case 31:
                case 42:
                case 43: {
                    //这些题型按网页结果页展示，类型记为121
                    type = 121;
                    HwHtmlBean url2 = JsonParser.fromJson(json, HwHtmlBean.class);
                    intent = new Intent(activity, StudyCenterWebResultAct.class);
                    intent.putExtra("html", url2);
                    intent.putExtra("newJsType", true);
                    intent.putExtra(LaunchFlags.unfinishOrHistoryKey, viewMode);
                    break;
                }
                case 104://新的js
                    HwHtmlBean url2 = JsonParser.fromJson(json, HwHtmlBean.class);
                    intent = new Intent(activity, StudyCenterWebResultAct.class);
                    intent.putExtra("html", url2);
                    intent.putExtra("newJsType", true);
                    intent.putExtra(LaunchFlags.unfinishOrHistoryKey, viewMode);
                    break;
                case 44:
                    mData = JsonParseUtil.parseHwSubmitResult(json);
                    intent = new Intent(activity, HWSubmitPhoneticResultHDAct.class);
                    intent.putExtra("submit", mData);
                    intent.putExtra(LaunchFlags.hwOrXlKey, LaunchFlags.reqCode102);
                    intent.putExtra(LaunchFlags.unfinishOrHistoryKey, viewMode);
                    break;
                default:
                    mData = JsonParseUtil.parseHwSubmitResult(json);
                    intent = new Intent(activity, HWSubmitResultHDAct.class);
                    intent.putExtra("submit", mData);
                    intent.putExtra(LaunchFlags.hwOrXlKey, LaunchFlags.reqCode101);
                    intent.putExtra(LaunchFlags.unfinishOrHistoryKey, viewMode);
                    break;
            }
            // These writes come after the switch and replace the mode and view extras set in each
            // case, so every result intent carries this fragment's submitMode and viewMode.
            intent.putExtra("hw", selectedHwDetail);
            intent.putExtra("hw_list", hwList);
            intent.putExtra("type", type);
            intent.putExtra(LaunchFlags.hwOrXlKey, submitMode);
            intent.putExtra(LaunchFlags.unfinishOrHistoryKey, viewMode);

            intent.putExtra(LaunchFlags.doneStatusKey, submitType);
            startActivity(intent);
            // The half-screen panel also closes the homework activity that hosts it after starting
            // the result screen.
            if (!fullScreen) {
                EkwStudentApp.getInstance().finishHwActivity();
            }
        } catch (Exception e) {
            LogUtils.error(logTag, "goToResult——>e=" + e.toString());
        }
    }

    /**
     * Logs the popup view for this page before showing the VIP dialog.
     */
    private void showVipPopup() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageName", "学习中心小项列表页");
        ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", params);
        VipPowerDialog.showWithFlag(activity, -1, false);
    }

    @Override
    public void handleClick(View v) {
        super.handleClick(v);
        HashMap<String, Object> hashMap;
        switch (v.getId()) {
            // This id reaches here only while updateSubmitButton has attached the listener, that
            // is, when the finish rule is met.
            case R.id.tv_submit:
                hashMap = new HashMap<>();
                hashMap.put("postState", "已完成");
                hashMap.put("taskId", detailInfo.getHid());
                hashMap.put("isReturn", "否");
                ZhugeUtils.trackEventWithMap(submitMode == LaunchFlags.reqCode101 ? "student_hwList_postAll" : "student_trainList_postAll", hashMap);
                showSubmitConfirm();
                break;
            case R.id.layout_score_novip:
                showVipPopup();
                break;
            case R.id.iv_menue_close:
                // A null or empty host name does nothing. Unknown names fall back to the base menu
                // activity cast, so the host must be one of these classes.
                if(className!=null&&!className.equals("")) {
                    if (className.equals("HwWebContentAct")) {
                        ((HwWebContentAct) getActivity()).hideMenue();
                    } else if (className.equals("StudyCenterWebResultAct")) {
                        ((StudyCenterWebResultAct) getActivity()).hideMenue();
                    } else if (className.equals("StudyCenterWebAnalysisAct")) {
                        ((StudyCenterWebAnalysisAct) getActivity()).hideMenue();
                    } else {
                        ((HwMenueBaseAct) getActivity()).hideMenue();
                    }
                }
                break;
            case R.id.layout_teacher_msg:
                showTeacherMsg();
                break;
            // The timeout panel retries with loadData, and the no-connection image goes through
            // ensureDataManager, which also creates the manager if needed.
            case R.id.layout_timeout:
                dataManager.loadData(HwDetailFragment.this);
                break;
            case R.id.iv_no_connect:
                ensureDataManager();
                break;
            default:
                break;
        }
    }


    /**
     * Rebuilds the title and message first, so the dialog reflects the current status and view
     * mode.
     */
    private void showTeacherMsg() {
        buildTeacherMessage();
        DialogUtil.showTwoTextDialogQuiet(activity, teacherMsgTitle, leaveMsg);
    }

    /**
     * The hint text differs for homework and training; confirming runs submitClickListener.
     */
    private void showSubmitConfirm() {
        confirmDialog.setContentAndSecond(false, getString(
                LaunchFlags.reqCode101 == submitMode ? R.string.hw_submit_all_content_hint : R.string.xl_submit_all_content_hint
        ), "");
        confirmDialog.show();
    }

    /**
     * Each manager callback runs its UI work through runOnUiThread, so it is correct whichever
     * thread the manager reports from.
     */
    @Override
    public void onLoading(HwItemDataManager dataManager) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timeoutLayout.setVisibility(View.GONE);
                if (progressDialog != null) {
                    progressDialog.showProgress();
                }
            }
        });
    }

    @Override
    public void onFailure(HwItemDataManager dataManager, final String msg, int cntDone, boolean isNetError) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.hideProgress();
                }

                if (detailList == null || detailList.size() < 1) {
                    String errMsg = String.format(getActivity().getResources().getString(R.string.hw_no_net), msg);
                    netErrorText.setText(errMsg);
                    timeoutLayout.setVisibility(View.VISIBLE);
                }
                recyclerView.refreshComplete();
            }
        });
    }

    /**
     * Stops the spinners only; list and header content change in onDataChanged.
     */
    @Override
    public void onResponse(HwItemDataManager dataManager) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.hideProgress();
                }
                recyclerView.refreshComplete();
            }
        });
    }

    /**
     * Reads from the fragment's dataManager field, not the manager parameter. The redraw is
     * wrapped so a failure in it is logged without crashing.
     */
    @Override
    public void onDataChanged(HwItemDataManager manager, boolean fromPersist) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    timeoutLayout.setVisibility(View.GONE);

                    if (progressDialog != null) {
                        progressDialog.hideProgress();
                    }
                    recyclerView.refreshComplete();
                    pageInfo = dataManager.getPageEntity();
                    detailList = dataManager.getDetailList();
                    detailInfo = dataManager.getInfoEntity();
                    refreshDetailView();
                    refreshList();
                } catch (Exception e) {
                    LogUtils.error(logTag, "dataChanged——>e=" + e.toString());
                }
            }
        });
    }

    /**
     * Called by the manager after openItem has fetched an item's result; hwType decides which
     * result screen opens.
     */
    @Override
    public void onItemResult(HwItemDataManager dataManager, HwDetailListEntity selectedDetail, String json, int hwType) {
        //根据hwType 跳到对应的提交页
        goToResult(hwType, json, selectedDetail);
    }

    /**
     * Called by the manager when an item opens as a web page; the reply string is used as the URL.
     */
    @Override
    public void onOpenUrl(HwItemDataManager dataManager, String json) {
        openWebContent(json);
    }

    /**
     * Subtracts one for the header row, sets the item type code, applies the VIP gate, then routes
     * by the item's finish status.
     */
    @Override
    public void onItemClick(View view, final int position) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        try {
            // A null view skips the selection highlight while still opening the item.
            if (view != null) {//当前选中item
                if (fullScreen) {
                    gridAdapter.setSelectedPosition(position - 1);
                } else {
                    listAdapter.selectPosition(position - 1);
                }
            }
            int pos = position - 1;
            // Positions outside the list, including the header at 0, are ignored.
            if (pos >= detailList.size() || pos < 0) {
                return;
            }
            selectedDetail = detailList.get(pos);
            if (selectedDetail == null) {
                return;
            }
            // A "js" item in homework mode is type 104, which goToResult sends to the web result
            // screen. Other items use the mapped tk_biz code in homework mode; training uses the
            // item's type, with 0 when it is not a number.
            if ("js".equals(selectedDetail.getClient())) {
                if (submitMode == LaunchFlags.reqCode101) {
                    hwType = 104;
                } else {
                    hwType = DataUtils.convertToInt(selectedDetail.getType(), 0);
                }
            } else {
                hwType = submitMode == LaunchFlags.reqCode101 ? HwDataUtils.mapCodeToType(selectedDetail.getTk_biz()) : DataUtils.convertToInt(selectedDetail.getType(), 0);
            }

            //如果为VIP题目 则做权限处理
            if ("1".equals(selectedDetail.getVip_type()) && !vipChapters) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("pageName", "学习中心小项列表页");
                        ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", params);
                        VipPowerDialog.show(activity, -1);
                    }
                });
                return;
            }

            // "n" loads fresh content through HwContentLoader. "y" and "i" ask the manager to open
            // the existing item. Any other status does nothing.
            if (viewMode == LaunchFlags.unfinishCode) {//列表
                switch (selectedDetail.getFinish()) {
                    case "n":
                        submitType = LaunchFlags.notDoneCode;
                        new HwContentLoader(activity, selectedDetail, hwType, hwList.getArchiveId()).loadContent(new RequestCallback(), submitMode, false);
                        break;
                    case "y"://完成
                        submitType = LaunchFlags.doneCode;
                        dataManager.openItem(pos, this, submitType, submitMode);
                        break;
                    case "i":
                        submitType = LaunchFlags.inProgressCode;
                        dataManager.openItem(pos, this, submitType, submitMode);
                        break;
                    default:
                        break;
                }
            }
            // History items skip the status switch and always go to openItem after their own VIP
            // check.
            if (viewMode == LaunchFlags.historyCode) {//历史
                if ("1".equals(selectedDetail.getVip_type()) && !vipChapters) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("pageName", "学习中心小项列表页-历史列表");
                    ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", hashMap);
                    VipPowerDialog.show(activity, -1);
                    return;
                }
                dataManager.openItem(pos, this, submitType, submitMode);
            }
        } catch (Exception e) {
            LogUtils.error(logTag, "onItemClick——>e=" + e.toString());
        }
    }

    /**
     * Clears activities above the web content screen, passes the assignment id when known, and
     * then closes the homework activity.
     */
    public void openWebContent(final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, HwWebContentAct.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("url", url);
                if (hwList != null && hwList.getHid() != null) {
                    intent.putExtra("hwid", hwList.getHid());
                }
                intent.putExtra("newJsGobackKey", false);
                startActivity(intent);
                EkwStudentApp.getInstance().finishHwActivity();
            }
        });
    }

    /**
     * The listener is told when item opening starts and ends, so the host can block its navigator
     * in between.
     */
    public void setCallback(NavigatorListener callback) {
        navigatorListener = callback;
    }

    private void setNavigatorClickable(boolean clickable) {
        if (navigatorListener != null) {
            navigatorListener.navigatorCanClick(clickable);
        }
    }

    /**
     * Saves manager state with false here and with true in onDestroy; the recycler's loading state
     * is reset.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (null != dataManager) {
            dataManager.persist(false);
        }
        recyclerView.reset();
    }

    /**
     * Hands pending audio to the helper and releases the download callbacks, so a download
     * finishing later no longer opens an activity.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (contentUtil != null) {
            contentUtil.downloadPendingAudio(downloadDialog, requestWrapper);
        }
        if (netFileCallback != null) {
            netFileCallback.clear();
        }
        if (downloadCallback != null) {
            downloadCallback.dismissLoading();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataManager != null) {
            dataManager.persist(true);
        }
    }

    /**
     * 一键提交 确认弹框listener
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The request fields pair up by index. Homework sends hid and archiveId with tag
            // 30018. Training sends the hid as self_id, the record id, is_exercise "0" and
            // archiveId with tag 30082. Both replies come back to onResult or onError.
            confirmDialog.dismiss();
            if (submitMode == LaunchFlags.reqCode101) {
                requestWithParams("https://api.learning.example/stuhd/Hw/hwSubmit", new String[]{"hid", "archiveId"}, new String[]{detailInfo.getHid(), hwList.getArchiveId()}, 30018, HwDetailFragment.this, true);
            }
            if (submitMode == LaunchFlags.reqCode102) {
                requestWithParams("https://api.learning.example/stuhd/train/trainsubmit", new String[]{"self_id", "record_id", "is_exercise", "archiveId"}, new String[]{detailInfo.getHid(), detailInfo.getRecord_id(), "0", hwList.getArchiveId()}, 30082, HwDetailFragment.this, true);
            }
        }
    };

    /**
     * 所有列表item点击请求（web页）的回调
     */
    private class RequestCallback implements HwContentLoader.HwLoadListener {
        /**
         * Shows the progress dialog and locks the navigator.
         */
        @Override
        public void onRequestError(HwContentLoader loader) {
            if (progressDialog != null) {
                progressDialog.showProgress();
            }
            setNavigatorClickable(false);
        }

        @Override
        public void onContentLoaded(HwContentLoader loader, final String url) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.hideProgress();
                    }
                }
            });
            if (contentUtil == null) {
                contentUtil = new HwContentUtil();
            }
            setNavigatorClickable(false);
            netFileCallback = new NetFileRequestCallback(downloadDialog, handler, activity) {
                @Override
                public void onSuccess() {
                    contentUtil.openHwActivity(activity, hwType, url, selectedDetail, hwList, viewMode, submitMode);
                    setNavigatorClickable(true);
                }

                @Override
                public void onUploadDone(String path, int errno, String error, long from) {
                    super.onUploadDone(path, errno, error, from);
                    setNavigatorClickable(true);
                }
            };

            downloadCallback = new JtDownloadCallback(activity, downloadDialog) {
                @Override
                public void onSuccess() {
                    contentUtil.openHwActivity(activity, hwType, url, selectedDetail, hwList, viewMode, submitMode);
                    setNavigatorClickable(true);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    setNavigatorClickable(true);
                }
            };
            // Both callbacks are passed together; which one fires is decided inside
            // downloadHwAudio.
            contentUtil.downloadHwAudio(activity, selectedDetail, hwList, viewMode, submitMode, url, hwType, downloadDialog, requestWrapper, netFileCallback, downloadCallback, null);
        }

        /**
         * Unlocks the navigator directly, giving the same result as setNavigatorClickable(true).
         */
        @Override
        public void onLoadFailed(HwContentLoader loader) {
            if (progressDialog != null) {
                progressDialog.hideProgress();
            }
            if (navigatorListener != null) {
                navigatorListener.navigatorCanClick(true);
            }
        }

        @Override
        public void onUrlLoaded(HwContentLoader loader, String url) {
            // A loader that resolves to a plain URL opens it in the web content screen.
            openWebContent(url);
        }
    }

    /**
     * Implemented by the host to enable or disable its navigator while an item is being opened.
     */
    public interface NavigatorListener {
        void navigatorCanClick(boolean clickable);
    }

}

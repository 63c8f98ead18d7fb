/*
 * Shows the result of a submitted pronunciation-assessment item, or of one opened from history. It
 * reads the result, the item details and launch codes from the Intent, then shows score, duration,
 * two count labels and per-dimension progress bars chosen by task type and VIP permission.
 * onResume re-reads the VIP power entity and redraws the score and type layout each time the page
 * returns to the front. Taps on redo, analysis, the locked panels, the menu button and back all go
 * through onViewClick. The static LaunchFlags.clickGuard and LaunchFlags.analysisOpening debounce
 * redo and analysis, and resume, cancel, failure, back and destroy clear them.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.VipPowerDialog;
import com.lanvifen.studentshd.global.datamanager.HwContentLoader;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.HwContentUtil;
import com.lanvifen.studentshd.global.utils.JtDownloadCallback;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetFileRequestCallback;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.OralTrainingDownloadDialog;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.studycenter.SideColumnState;
import com.lanvifen.studentshd.studycenter.activity.base.HwMenueBaseAct;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 发音评测作业提交页面
 */

public class HWSubmitPhoneticResultHDAct extends HwMenueBaseAct implements NetWorkAct.RequestCallback {

    //layout_score_novip==>无查看成绩权限时显示 layout_score_vip==>有权限时显示 tvNodo==>未做
    private RelativeLayout layoutScoreVip;
    private LinearLayout layoutScoreNovip;
    private TextView tvNodo;
    /**
     * Both titles change visibility only in the type 44 branch of setupTypeLayout, so they keep
     * their layout state for every other type.
     */
    private TextView tvPhoneticNumTitle, tvPhoneticDegreesTitle, tvScore;

    // 无单词，只有句子：layoutNums 及其 title 隐藏，只显示 layoutDegree 及其 title
    // 只有单词，无句子：layoutDegree 及其 title 隐藏，显示 layoutNums 的 title
    private LinearLayout layoutNums, layoutDegreeNovip, layoutDegreeVip, layoutFluency, layoutIntegrity, layoutAccuracy, layoutTone, layoutStress;
    /**
     * layoutDegree holds the dimension bars and is hidden for count-only types (101, 105, 107 to
     * 109, 21, 22, 114) in setupTypeLayout.
     */
    private RelativeLayout layoutAnsParse, layoutDoagin, layoutDegree;
    private LinearLayout layoutLianyilian;
    private ImageView titleIvLeft;
    private RelativeLayout layoutSwitchHw;
    private LinearLayout layoutOperation;
    private TextView tvDoagin, tvTime, tvAnsShow;
    /**
     * Lock badges over redo and analysis, made visible only when the matching permission is
     * missing and refreshed on each onResume.
     */
    private ImageView ivVipDoagin, ivVipAnsParse;
    /**
     * Each bar animates from 0 to its parsed score; tone and stress appear only when their parsed
     * value is 0 or more.
     */
    private ProgressBar pbFluency, pbIntegrity, pbAccuracy, pbTone, pbStress;
    /**
     * Two label/count pairs filled by setSpecialLabels: tvNum1 shows getBetter() and tvNum2 shows
     * getBad() from the submit result.
     */
    private TextView tvName1, tvNum1, tvName2, tvNum2;

    /**
     * 跳转此页面时所需参数
     */
    private String jsonData;
    /**
     * Comes from the "hw" extra and supplies the title, the redo launch, the side-column tag and
     * the analysis request parameters.
     */
    private HwDetailListEntity detailEntity;
    /**
     * Comes from the "submit" extra; when it is null, onResume skips all score and type drawing.
     */
    private HwSubmitResultBean submitResult;

    /**
     * showGrade 是否能查看成绩
     * allowRedo 是否有权限再做一次
     * showAnalysis 查看解析权限
     */
    private boolean showGrade, allowRedo, showAnalysis, fromHistory;


    /**
     * Built in initData and, if still null, in onContentLoaded; it opens the item or analysis page
     * and starts the audio downloads.
     */
    private HwContentUtil submitHelper;
    /**
     * actionHelper and reqCallback are rebuilt per load or reply and kept in fields so onDestroy
     * can clear and dismiss them.
     */
    private NetFileRequestCallback actionHelper;
    private JtDownloadCallback reqCallback;
    /**
     * The download dialog handed to every download call, dismissed when the analysis audio is
     * ready and released in onDestroy.
     */
    private OralTrainingDownloadDialog popupManager;

    //vip权限
    private CommonVIPPowerEntity vipPower;

    //取值：hw_history_finished / hw_history_unfinished / hw_small_item_finished
    private String fromDetail;

    /**
     * duration is in seconds and taskType comes from the "type" extra; taskType picks the layout,
     * the analysis request code and the endpoint.
     */
    private int duration = 0, taskType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_submit_hw_hd_phonetic);
        showLoadingDialog(Color.rgb(0x5b, 0xa5, 0xff));
        // initViews must run first, because showPermissionSettingDialog and initData both use the
        // views it finds; calling either one earlier would hit null fields.
        initViews();
        showPermissionSettingDialog();
        initData();
    }

    /**
     * Also assigns the inherited menuContainer and menuLayout, which the touch listener set up in
     * showPermissionSettingDialog needs.
     */
    private void initViews() {
        layoutScoreNovip = (LinearLayout) findViewById(R.id.layout_score_novip);
        layoutScoreVip = (RelativeLayout) findViewById(R.id.layout_score_vip);
        tvNodo = (TextView) findViewById(R.id.tv_nodo);
        layoutDegree = (RelativeLayout) findViewById(R.id.layout_degree);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvTime = (TextView) findViewById(R.id.tv_time);
        layoutDegreeNovip = (LinearLayout) findViewById(R.id.layout_degree_novip);
        layoutDegreeVip = (LinearLayout) findViewById(R.id.layout_degree_vip);
        layoutFluency = (LinearLayout) findViewById(R.id.layout_fluency);
        layoutIntegrity = (LinearLayout) findViewById(R.id.layout_integrity);
        layoutAccuracy = (LinearLayout) findViewById(R.id.layout_accuracy);
        layoutTone = (LinearLayout) findViewById(R.id.layout_tone);
        layoutStress = (LinearLayout) findViewById(R.id.layout_stress);
        pbFluency = (ProgressBar) findViewById(R.id.pb_fluency);
        pbIntegrity = (ProgressBar) findViewById(R.id.pb_integrity);
        pbAccuracy = (ProgressBar) findViewById(R.id.pb_accuracy);
        pbTone = (ProgressBar) findViewById(R.id.pb_tone);
        pbStress = (ProgressBar) findViewById(R.id.pb_stress);
        tvName1 = (TextView) findViewById(R.id.tv_1_name);
        tvName2 = (TextView) findViewById(R.id.tv_2_name);
        tvNum1 = (TextView) findViewById(R.id.tv_1_num);
        tvNum2 = (TextView) findViewById(R.id.tv_2_num);
        layoutDoagin = (RelativeLayout) findViewById(R.id.layout_doagin);
        // The redo, analysis and switch-item buttons get a touch-scale effect.
        TouchScaleUtils.addTouchScale(layoutDoagin);
        layoutAnsParse = (RelativeLayout) findViewById(R.id.layout_ans_parse);
        TouchScaleUtils.addTouchScale(layoutAnsParse);
        tvDoagin = (TextView) findViewById(R.id.tv_doagin);
        ivVipDoagin = (ImageView) findViewById(R.id.iv_vip_doagain);
        ivVipAnsParse = (ImageView) findViewById(R.id.iv_vip_ans_parse);
        layoutLianyilian = (LinearLayout) findViewById(R.id.layout_lianyilian);
        titleIvLeft = (ImageView) findViewById(R.id.title_iv_left);
        layoutSwitchHw = (RelativeLayout) findViewById(R.id.layout_switch_hw);
        TouchScaleUtils.addTouchScale(layoutSwitchHw);
        layoutOperation = (LinearLayout) findViewById(R.id.rl_operation);
        menuContainer = (FrameLayout) findViewById(R.id.fragment_menue);
        menuLayout = (RelativeLayout) findViewById(R.id.layout_out);
        tvAnsShow = (TextView) findViewById(R.id.tv_ans_show);
        tvPhoneticNumTitle = (TextView) findViewById(R.id.tv_phonetic_score_num_title);
        tvPhoneticDegreesTitle = (TextView) findViewById(R.id.tv_phonetic_score_degrees_title);
        layoutNums = (LinearLayout) findViewById(R.id.layout_nums);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing both flags here frees the buttons again when the user comes back from the item,
        // analysis or VIP page.
        LaunchFlags.clickGuard = false;
        LaunchFlags.analysisOpening = false;
        // The power entity is fetched again on each resume, so a permission change made on another
        // page shows up here.
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getPowerEntity();
        refreshGradeFlags();
        // The badge is the inverse of the permission: GONE when redo is allowed, VISIBLE when it
        // is not.
        ivVipDoagin.setVisibility(allowRedo ? View.GONE : View.VISIBLE);
        ivVipAnsParse.setVisibility(showAnalysis ? View.GONE : View.VISIBLE);
        if (submitResult != null) {
            updateScoreView(submitResult, showGrade);
            setupTypeLayout();
            // When the answer has been announced ("1"), the announce hint is shown and the
            // analysis lock is hidden whatever the permission; the analysis tap then opens the
            // announce dialog.
            if (submitResult.getAnnounce_answer().equals("1")) {
                tvAnsShow.setVisibility(View.VISIBLE);
                ivVipAnsParse.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据作业类别选取对应的 VIP 权限
     */
    private void refreshGradeFlags() {
        // hwId equal to reqCode102 selects the training_* permissions; any other hwId, including
        // the default reqCode101, selects the hw_* ones.
        showGrade = LaunchFlags.reqCode102 == hwId ? vipPower.training_check_grade : vipPower.hw_check_grade;
        allowRedo = LaunchFlags.reqCode102 == hwId ? vipPower.training_again_do : vipPower.hw_again_do;
        showAnalysis = LaunchFlags.reqCode102 == hwId ? vipPower.training_check_analysis : vipPower.hw_check_analysis;
    }

    /**
     * Four cases: no grade permission and score "未做" shows only tvNodo; no permission with a score
     * shows the locked panel; permission with "未做" shows tvNodo; permission with a score shows the
     * score panel.
     */
    private void updateScoreView(HwSubmitResultBean result, boolean showGrade) {
        if (!showGrade) {
            if ("未做".equals(result.getScore())) {
                layoutScoreNovip.setVisibility(View.GONE);
                // The score panel is made INVISIBLE rather than GONE, so its space in the layout
                // is kept while it is hidden.
                layoutScoreVip.setVisibility(View.INVISIBLE);
                tvNodo.setVisibility(View.VISIBLE);
            } else {
                layoutScoreVip.setVisibility(View.INVISIBLE);
                layoutScoreNovip.setVisibility(View.VISIBLE);
                tvNodo.setVisibility(View.GONE);
            }
        } else {
            layoutScoreNovip.setVisibility(View.GONE);
            if ("未做".equals(result.getScore())) {
                layoutScoreVip.setVisibility(View.INVISIBLE);
                tvNodo.setVisibility(View.VISIBLE);
            } else {
                layoutScoreVip.setVisibility(View.VISIBLE);
                tvNodo.setVisibility(View.GONE);
                tvScore.setText(result.getScore());
            }
            // The score text is set in both permitted branches, so even "未做" is written into
            // tvScore while its panel is invisible.
            tvScore.setText(result.getScore());
        }
    }


    private void initData() {
        // Extras are read before the try block, so a wrong extra type fails here and is not caught
        // or logged.
        submitResult = (HwSubmitResultBean) getIntent().getSerializableExtra("submit");
        taskType = getIntent().getIntExtra("type", 0);
        duration = getIntent().getIntExtra("time", 0);
        detailEntity = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        jsonData = getIntent().getStringExtra("json");
        // With no extra, hwId defaults to reqCode101 and hwType to unfinishCode, which routes
        // analysis to the training request and the unfinished labels.
        hwId = getIntent().getIntExtra(LaunchFlags.hwOrXlKey, LaunchFlags.reqCode101);//作业训练
        hwType = getIntent().getIntExtra(LaunchFlags.unfinishOrHistoryKey, LaunchFlags.unfinishCode);//未完成 历史
        fromHistory = getIntent().getBooleanExtra(LaunchFlags.fromSubmitKey, false);
        try {
            // Side-column state is pushed only when arriving from history on an unfinished
            // (unfinishCode) item with a detail entity. The pending count falls back to 0 when the
            // score does not parse.
            if (fromHistory && hwType == LaunchFlags.unfinishCode && detailEntity != null) {
                if (hwId == LaunchFlags.reqCode101) {
                    // For reqCode101 a list-refresh event carrying 1 is posted; for any other hwId
                    // the side column is marked as shown instead.
                    LiveEventBus.get("EVENT_REFRESH_HW_LIST").post(1);
                } else {
                    SideColumnState.getInstance().setSideColumnShown(true);
                }
                SideColumnState.getInstance().setSideColumnAnimating(true);
                SideColumnState.getInstance().setSideColumnHidden(true);
                SideColumnState.getInstance().setPendingCount(DataUtils.convertToInt(detailEntity.getScore(), 0));
                SideColumnState.getInstance().setTag(detailEntity.getHid());
            }
            // A fresh submission takes its duration from the result; the "time" extra is used only
            // when arriving from history.
            if (!fromHistory && submitResult != null) duration = submitResult.getDuration();
            // historyCode is history. Opened from history, all actions are hidden and 练一练 is shown
            // instead. Otherwise only the redo button is relabelled.
            if (hwType == LaunchFlags.historyCode) {//历史记录
                if (fromHistory) {
                    layoutAnsParse.setVisibility(View.GONE);
                    layoutDoagin.setVisibility(View.GONE);
                    layoutOperation.setVisibility(View.GONE);
                    layoutLianyilian.setVisibility(View.VISIBLE);
                } else {
                    tvDoagin.setText("练一练");
                }
            }
            // These helpers are created after the view changes above; if any earlier step in the
            // try throws, the rest is skipped and handler, submitHelper and popupManager stay
            // null.
            handler = new Handler();
            submitHelper = new HwContentUtil();
            popupManager = new OralTrainingDownloadDialog(activity);
            setupTitleBar(); //初始化标题
            showDuration(duration);
        } catch (Exception e) {
            LogUtils.error(className, "setupData——>e=" + e.toString());
        }
    }


    /**
     * 显示时长
     *
     * @param millis 时长，单位秒
     */
    private void showDuration(int millis) {
        // Example: 3725 gives hours 1, remainder 125, mins 2, seconds 5, so the text reads
        // "时长:1时2分5秒"; 3605 skips the zero minutes and reads "时长:1时5秒".
        if (millis == 0) tvTime.setText("时长:0时0分0秒");
        else {
            int totalSecs = millis;
            int hours = totalSecs / 60 / 60;
            int totalMin = (totalSecs - hours * 60 * 60);
            int mins = totalMin / 60;
            int seconds = (totalMin - mins * 60) % 60;
            String time = "时长:";
            if (hours > 0) time = time + hours + "时";
            if (mins > 0) time = time + mins + "分";
            // A negative total makes seconds negative, and then the text is left as it was.
            if (seconds >= 0) tvTime.setText(time + seconds + "秒");
        }
    }

    /**
     * 设置点击事件
     */
    private void showPermissionSettingDialog() {
        // Registers this activity for both locked panels, redo, analysis, back, the switch button
        // and the right title icon; onViewClick tells them apart by view id.
        layoutScoreNovip.setOnClickListener(this);
        layoutDegreeNovip.setOnClickListener(this);
        layoutDoagin.setOnClickListener(this);
        layoutAnsParse.setOnClickListener(this);
        titleIvLeft.setOnClickListener(this);
        layoutSwitchHw.setOnClickListener(this);
        findViewById(R.id.title_iv_rigth).setOnClickListener(this);
        // The menu overlay consumes every touch so nothing under it reacts, and it closes the menu
        // when the finger lifts.
        menuLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideMenue();
                }
                return true;
            }
        });
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.layout_ans_parse://解析
                // An announced answer shows the announce dialog for this hwId and sends no
                // analysis request.
                if (submitResult.getAnnounce_answer().equals("1"))
                    DialogUtil.showAnnounceDialog(activity, hwId);
                else showAnalysis();
                break;
            case R.id.layout_degree_novip:
            case R.id.layout_score_novip:
                // Both locked panels only open the VIP dialog, through checkGrade.
                checkGrade();
                break;
            case R.id.layout_doagin:
                updateStatues();
                break;
            case R.id.layout_switch_hw:
            case R.id.title_iv_rigth:
                showMenue();
                break;
            case R.id.title_iv_left:
                onBack();
                break;
        }
    }

    public String getHwcid() {
        // The same id is sent as "hwcid" in the training analysis request.
        return detailEntity.getId();
    }

    @Override
    public void onReqSuccess(final String data, int requ) {
        // The 30058 and 30149 replies (type 44 analysis) are handled here. The payload is captured so
        // the analysis page can open once its audio has downloaded.
        if (requ == 30058 || requ == 30149) {
            // The callback holds the reply data so that, once the audio is ready, it dismisses the
            // download dialog and opens the analysis page with that data and the score.
            reqCallback = new JtDownloadCallback(this, popupManager) {
                @Override
                public void onSuccess() {
                    if (null != popupManager)
                        popupManager.dismissWindow((Context) activity);
                    submitHelper.openAnalysisPage(HWSubmitPhoneticResultHDAct.this,
                            hwList, data, taskType, submitResult.getScore());
                }
            };
            LogUtils.error(className, "from_detail=" + fromDetail);
            // cancelListener is passed on so that cancelling the download dialog clears both
            // debounce flags.
            submitHelper.downloadAnalysisAudioWithList(this, hwList, hwId, hwType, data,
                    taskType, popupManager, networkRequest, reqCallback, cancelListener, fromHistory, fromDetail, submitResult.getScore());
        }
    }

    @Override
    public void onReqFailure(int requestCode, String message, int extraCode) {
        // Both flags are cleared before the error is reported, so the user can tap redo or
        // analysis again.
        LaunchFlags.analysisOpening = false;
        LaunchFlags.clickGuard = false;
        NetWorkUtil.handleRequestError(requestCode, getApplicationContext(), message);
    }

    //下载弹窗取消时重置标记
    private OralTrainingDownloadDialog.CancelCallback cancelListener = new OralTrainingDownloadDialog.CancelCallback() {

        @Override
        public void onCancelClick() {
            LaunchFlags.clickGuard = false;
            LaunchFlags.analysisOpening = false;
        }
    };

    /**
     * 按作业类型设置统计标签与评分项
     */
    private void setupTypeLayout() {
        // The five booleans of setDegreeVisibility are fluency, integrity, accuracy, tone and
        // stress. Only types 41, 102, 103, 111 and 1 allow tone and stress. Any type not listed
        // leaves labels and bars as inflated.
        switch (taskType) {
            case 124:
                setSpecialLabels("趣味配音", "发音纯正", "发音稍差");
                setDegreeVisibility(true, true, true, false, false);
                break;
            case 40:
                setSpecialLabels("趣味配音", "发音纯正", "发音稍差");
                setDegreeVisibility(true, true, true, false, false);
                break;
            case 41:
                setSpecialLabels("朗读句子", "发音纯正", "发音稍差");
                setDegreeVisibility(true, true, true, true, true);
                break;
            case 101:
                setSpecialLabels("朗读单词", "发音纯正", "发音稍差");
                // Types that hide layoutDegree still get their count labels through
                // setSpecialLabels.
                layoutDegree.setVisibility(View.GONE);
                break;
            case 102:
            case 103:
                setSpecialLabels("朗读句子", "发音纯正", "发音稍差");
                setDegreeVisibility(true, true, true, true, true);

                break;
            case 105:

                setSpecialLabels("连接句子", "连接正确", "连接错误");
                layoutDegree.setVisibility(View.GONE);
                break;
            case 107:
            case 109:
            case 108:
                setSpecialLabels("按要求读词", "发音纯正", "发音稍差");
                layoutDegree.setVisibility(View.GONE);
                break;
            case 110:
                setSpecialLabels("朗读句子", "发音纯正", "发音稍差");
                setDegreeVisibility(true, true, true, false, false);
                break;
            case 111:
                setSpecialLabels("朗读句子", "发音纯正", "发音稍差");
                setDegreeVisibility(true, true, true, true, true);
                break;
            case 113:
                setSpecialLabels("朗读句子", "发音纯正", "发音稍差");
                setDegreeVisibility(true, true, true, false, false);
                break;
            case 116:
            case 117:
            case 118:
            case 119:
                setSpecialLabels("朗读句子", "发音纯正", "发音稍差");
                setDegreeVisibility(true, true, true, false, false);
                break;
            case 106:
                setSpecialLabels("段落朗读", "发音纯正", "发音稍差");
                setDegreeVisibility(true, true, true, false, false);
                break;
            case 1:
                setSpecialLabels("朗读句子", "发音纯正", "发音稍差");
                setDegreeVisibility(true, true, true, true, true);
                break;
            case 44:
                // Sentences only (no words and at least one sentence): the count section and its
                // title are hidden, and only the three basic bars show.
                if (submitResult.getExt() != null && submitResult.getExt().wordNum <= 0 && submitResult.getExt().sentenceNum > 0) {
                    tvPhoneticNumTitle.setVisibility(View.GONE);
                    layoutNums.setVisibility(View.GONE);
                    tvPhoneticDegreesTitle.setVisibility(View.VISIBLE);
                    layoutDegree.setVisibility(View.VISIBLE);
                    setDegreeVisibility(true, true, true, false, false);
                } else if (submitResult.getExt() != null && submitResult.getExt().sentenceNum <= 0 && submitResult.getExt().wordNum > 0) {
                    tvPhoneticDegreesTitle.setVisibility(View.GONE);
                    layoutDegree.setVisibility(View.GONE);
                    tvPhoneticNumTitle.setVisibility(View.VISIBLE);
                    setSpecialLabels("发音纯正", "发音稍差", "错误数");
                } else {
                    setDegreeVisibility(true, true, true, false, false);
                    setSpecialLabels("发音纯正", "发音稍差", "错误数");
                    layoutDegree.setVisibility(View.VISIBLE);
                }
                break;
            case 21:
            case 22:
                setSpecialLabels("得分点", "正确数", "错误数");
                layoutDegree.setVisibility(View.GONE);
                break;
            case 114:
                setSpecialLabels("回答问题", "回答较好", "回答较差");
                layoutDegree.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置统计标签，第三个标签未使用
     */
    private void setSpecialLabels(String labels12, String labels3, String labels4) {
        // Only the first two labels reach the views, and the counts are refilled from submitResult
        // on each call.
        tvName1.setText(labels12);
        tvName2.setText(labels3);

        setBetterBadText();
    }

    private void setBetterBadText() {
        try {
            // Any exception while filling the counts is logged and swallowed, so the labels stay
            // in place even if the counts are not set.
            tvNum1.setText(submitResult.getBetter());
            tvNum2.setText(submitResult.getBad());
        } catch (Exception e) {
            LogUtils.error(className, "setSpecialTypeValues——>e=" + e.toString());
        }
    }

    private void setDegreeVisibility(boolean showFluency, boolean showIntegrity,
                                     boolean showAccuracy, boolean showTone, boolean showStress) {
        // Without grade permission the locked panel replaces all bars, whatever the five flags
        // say.
        if (showGrade) {
            layoutDegreeNovip.setVisibility(View.GONE);
            layoutDegreeVip.setVisibility(View.VISIBLE);

            layoutFluency.setVisibility(showFluency ? View.VISIBLE : View.GONE);
            layoutIntegrity.setVisibility(showIntegrity ? View.VISIBLE : View.GONE);
            layoutAccuracy.setVisibility(showAccuracy ? View.VISIBLE : View.GONE);
            // Tone and stress parse with a default of -1, so a missing or unparsable value hides
            // the row even when the flag allows it; "85" parses to 85, shows the row and fills the
            // bar to 85.
            layoutTone.setVisibility((showTone && DataUtils.convertToInt(submitResult.getTone(), -1) >= 0) ? View.VISIBLE : View.GONE);
            layoutStress.setVisibility((showStress && DataUtils.convertToInt(submitResult.getStress(), -1) >= 0) ? View.VISIBLE : View.GONE);

            // The three basic scores default to 0 when they do not parse, so the bar simply stays
            // empty.
            animateProgress(DataUtils.convertToInt(submitResult.getFluency(), 0), pbFluency);
            animateProgress(DataUtils.convertToInt(submitResult.getIntegrity(), 0), pbIntegrity);
            animateProgress(DataUtils.convertToInt(submitResult.getPronunciation(), 0), pbAccuracy);
            // The visibility set just above decides whether tone and stress are animated, so
            // hidden rows get no animator.
            if (layoutTone.getVisibility() == View.VISIBLE)
                animateProgress(DataUtils.convertToInt(submitResult.getTone(), 0), pbTone);
            if (layoutStress.getVisibility() == View.VISIBLE)
                animateProgress(DataUtils.convertToInt(submitResult.getStress(), 0), pbStress);
        } else {
            layoutDegreeVip.setVisibility(View.GONE);
            layoutDegreeNovip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 进度条从 0 动画到指定分数
     *
     * @param score 分数
     * @param bar   ProgressBar 对象
     */
    private void animateProgress(int score, final ProgressBar bar) {
        // The bar is reset to 0 first, so each redraw from onResume replays the 2000 ms climb from
        // zero up to the score.
        ValueAnimator va = ValueAnimator.ofInt(0, score);
        bar.setProgress(0);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int mProgress = (Integer) animation.getAnimatedValue();
                bar.setProgress(mProgress);
            }
        });
        va.setDuration(2000);
        va.setTarget(bar);
        va.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the page, and onBack then clears the debounce flags and
        // calls finish again.
        onBack();
    }

    /**
     * 标题栏初始化
     */
    private void setupTitleBar() {
        setTitleBarBackground(getResources().getColor(R.color.transparent));
        setLeftIcon(true, R.drawable.white_back_selector);
        setTitleTextColor(true, detailEntity.getType_name(), getResources().getColor(R.color.white));
        // The switch-item icon is added only when a homework list was passed in the "hw_list"
        // extra.
        if (hwList != null)
            setRightIcon(true, R.drawable.selector_switch_hw_menu);
    }

    public void onBack() {
        // Clears both flags before finishing, so the next page does not find redo or analysis
        // still blocked.
        LaunchFlags.analysisOpening = false;
        LaunchFlags.clickGuard = false;
        finish();
    }

    public void checkGrade() {
        // Does nothing once the page is no longer alive; with grade permission the tap does
        // nothing, since the locked panels are hidden then.
        if (isAlive) {
            if (!showGrade) {
                HashMap<String, Object> stuMap = new HashMap<>();
                stuMap.put("pageName", "学习中心提交页");
                ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", stuMap);
                VipPowerDialog.show(activity, taskType);
            }
        }
    }

    /**
     * 再做一次：有权限时重新进入作业，否则弹出会员弹窗
     */
    private void updateStatues() {
        // clickGuard is cleared by the VIP branch below, onLoadFinished, the download callback's
        // onFinish, cancel, failure, resume, back and destroy.
        if (LaunchFlags.clickGuard) return;//防止多次点击
        LogUtils.error("finishSubmit", "==0=====>");
        // The guard is set before branching; only the VIP branch clears it at once, because that
        // branch starts no async work.
        LaunchFlags.clickGuard = true;
        if (allowRedo) {
            HashMap<String, Object> stuMap = new HashMap<>();
            stuMap.put("taskType", hwId == LaunchFlags.reqCode101 ? "训练" : "拓展");
            ZhugeUtils.trackEventWithMap("student_itemResult_doAagain", stuMap);
            LogUtils.error("finishSubmit", "==2=====>");
            if (fromHistory) {
                LogUtils.error("finishSubmit", "==3=====>");
                HwContentUtil util = new HwContentUtil();
                // From history the item reopens straight from the "json" extra without loading
                // content again, and this page stays open.
                util.openHwActivity(this, taskType, jsonData, detailEntity, hwList, hwType, hwId);
            } else {
                LogUtils.error("finishSubmit", "==4=====>");
                HwContentLoader loader = new HwContentLoader(activity, detailEntity, taskType,
                        hwList != null ? hwList.getArchiveId() : null);
                // Otherwise the content is reloaded and DataLoadListener carries the flow on:
                // content path, then audio download, then the item page, then finish.
                loader.loadContent(new DataLoadListener(), hwId, true);
            }
        } else {
            HashMap<String, Object> stuMap = new HashMap<>();
            stuMap.put("pageName", "学习中心提交页");
            ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", stuMap);
            VipPowerDialog.show(activity, taskType);
            LaunchFlags.clickGuard = false;
        }
    }

    /**
     * Receives the loader's progress for a redo; each method checks isAlive or progressDialog
     * before touching the UI.
     */
    private class DataLoadListener implements HwContentLoader.HwLoadListener {

        @Override
        public void onRequestError(HwContentLoader downloader) {
            // On a request error the progress dialog is shown again rather than dismissed.
            if (isAlive && progressDialog != null)
                progressDialog.show();
        }

        @Override
        public void onLoadFinished(HwContentLoader downloader) {
            // Clears the redo guard whether or not the load succeeded.
            LaunchFlags.clickGuard = false;
            if (isAlive && progressDialog != null)
                progressDialog.dismiss();
        }

        @Override
        public void onContentLoaded(HwContentLoader downloader, final String path) {
            // If the page is no longer alive, no download starts and the item is not reopened.
            if (!isAlive) return;
            if (progressDialog != null)
                progressDialog.dismiss();
            if (submitHelper == null) {
                submitHelper = new HwContentUtil();
            }
            // actionHelper and reqCallback both open the item with the loaded path and finish this
            // page; downloadHwAudio decides which one fires.
            actionHelper = new NetFileRequestCallback(popupManager, handler, HWSubmitPhoneticResultHDAct.this) {
                @Override
                public void onSuccess() {
                    submitHelper.openHwActivity(HWSubmitPhoneticResultHDAct.this,
                            taskType, path, detailEntity, hwList, hwType, hwId);
                    finish();
                }
            };
            reqCallback = new JtDownloadCallback(HWSubmitPhoneticResultHDAct.this, popupManager) {
                @Override
                public void onSuccess() {
                    submitHelper.openHwActivity(HWSubmitPhoneticResultHDAct.this, taskType, path,
                            detailEntity, hwList, hwType, hwId);
                    finish();
                }

                @Override
                public void onFinish() {
                    // onFinish clears the redo guard after the download completes, whatever the
                    // result.
                    super.onFinish();
                    LaunchFlags.clickGuard = false;
                }

            };
            submitHelper.downloadHwAudio(HWSubmitPhoneticResultHDAct.this, detailEntity, hwList, hwType,
                    hwId, path, taskType, popupManager, networkRequest, actionHelper, reqCallback, cancelListener);
        }

        @Override
        public void onUrlLoaded(HwContentLoader downloader, String url) {
        }
    }

    /**
     * 作业服务器请求接口
     */
    private void requestAnswer(int reqCode, Map<String, String> params) {
        // The reply comes back to onReqSuccess under reqCode; this path is used only with 30058.
        reqPostParams("https://mapi.study-platform.example/stuhd/Hw/getHwAns", params, reqCode, HWSubmitPhoneticResultHDAct.this, true);
    }

    /**
     * 非作业服务器请求接口
     */
    private void requestTrainAnswer(int reqCode, Map<String, String> params) {
        // Types 21 and 22 use their own answer endpoint; every other type uses the general item
        // endpoint.
        if (21 == taskType || 22 == taskType) {
            reqPostParams("https://mapi.study-platform.example/stuhd/train/getjsitemans", params, reqCode, HWSubmitPhoneticResultHDAct.this, true);
        } else {
            reqPostParams("https://mapi.study-platform.example/stuhd/train/getitemans", params, reqCode, HWSubmitPhoneticResultHDAct.this, true);
        }
    }

    private void showAnalysis() {
        // analysisOpening blocks repeated taps while an analysis request is in flight.
        if (LaunchFlags.analysisOpening) return;
        LaunchFlags.analysisOpening = true;
        if (showAnalysis) {
            HashMap<String, Object> stuMap = new HashMap<>();
            stuMap.put("taskType", hwId == LaunchFlags.reqCode101 ? "训练" : "拓展");
            ZhugeUtils.trackEventWithMap("student_itemResult_analysis", stuMap);
            // The method parameter is "LAST" when the page came from history and "MAX" for a fresh
            // submission.
            String method = fromHistory ? "LAST" : "MAX";
            if (hwId == LaunchFlags.reqCode101) {//训练
                if (hwType == LaunchFlags.historyCode) {//历史
                    // fromDetail is set only for type 124 here and type 40 below. For other types
                    // it keeps its previous value, null at first, and is passed on with the 30058 or
                    // 30149 download.
                    if (124 == taskType) fromDetail = "n".equals(detailEntity.getFinish()) ? "hw_history_unfinished" : "hw_history_finished";
                } else {//未完成
                    if (124 == taskType) fromDetail = "hw_small_item_finished";
                }
                Map<String, String> answerMap = new HashMap<>();
                // The training request identifies the item by hid and hwcid; the extension branch
                // below uses unit_id, type and record_id instead.
                answerMap.put("hid", detailEntity.getHid());
                answerMap.put("hwcid", detailEntity.getId());
                answerMap.put("method", method);
                // archiveId is sent as null when no homework list was passed in.
                answerMap.put("archiveId", hwList != null ? hwList.getArchiveId() : null);
                requestAnswer(30058, answerMap);
            } else { //拓展
                if (hwType == LaunchFlags.historyCode) {//历史
                    if (40 == taskType)
                        fromDetail = "n".equals(detailEntity.getFinish()) ? "hw_history_unfinished" : "hw_history_finished";
                } else {//未完成
                    if (40 == taskType) fromDetail = "hw_small_item_finished";
                }
                Map<String, String> answerMap = new HashMap<>();
                answerMap.put("unit_id", detailEntity.getUnit_id());
                answerMap.put("type", detailEntity.getType());
                answerMap.put("record_id", detailEntity.getRecord_id());
                answerMap.put("method", method);
                answerMap.put("archiveId", hwList != null ? hwList.getArchiveId() : null);

                // Each supported type has its own request code. Other types send no request, so
                // analysisOpening is cleared at once.
                if (1 == taskType) {
                    requestTrainAnswer(30079, answerMap);
                } else if (41 == taskType) {
                    requestTrainAnswer(30080, answerMap);
                } else if (21 == taskType || 22 == taskType) {
                    requestTrainAnswer(30145, answerMap);
                } else if (40 == taskType) {
                    requestTrainAnswer(30130, answerMap);
                } else if (44 == taskType) {
                    requestTrainAnswer(30149, answerMap);
                } else {
                    LaunchFlags.analysisOpening = false;
                }
            }
        } else {
            // Without analysis permission the VIP dialog opens and the flag is cleared at once,
            // because no request is sent.
            HashMap<String, Object> stuMap = new HashMap<>();
            stuMap.put("pageName", "学习中心提交页");
            ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", stuMap);
            VipPowerDialog.show(activity, taskType);
            LaunchFlags.analysisOpening = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler is only dropped here; callbacks already posted to it are not removed.
        if (handler != null)
            handler = null;
        if (submitHelper != null) {
            // submitHelper and networkRequest are handed over to deal with any audio still pending
            // before the dialog is released.
            submitHelper.downloadPendingAudio(popupManager, networkRequest);
        }
        if (popupManager != null) {
            popupManager.release();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (reqCallback != null) {
            // The latest download callbacks are dismissed and cleared; earlier ones replaced in
            // the fields are not touched.
            reqCallback.dismissLoading();
        }
        if (actionHelper != null) {
            actionHelper.clear();
        }
        // The flags are static, so they are reset here; otherwise a page closed mid-request would
        // leave redo and analysis blocked elsewhere.
        LaunchFlags.analysisOpening = false;
        LaunchFlags.clickGuard = false;
    }
}

/*
 * Shows the result of a submitted homework or training item: score, duration, per-skill grade bars
 * and counts, plus two actions, "do again" and "answer analysis". initData reads everything from
 * Intent extras and updates the static best-score record. onResume reloads the VIP permissions and
 * redraws the score and grade views, so a permission change shows after returning to this screen.
 * "Do again" either relaunches straight from the passed JSON or loads the detail through
 * HwDetailLoader, downloads audio, then launches and finishes. "Answer analysis" posts a request
 * whose request code routes onReqSuccess to the matching analysis screen. Two static FlagConfig
 * flags, launchInProgress and resultAnalysisOpening, block repeated taps and are reset on cancel,
 * failure, resume, back and destroy.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.studycenter.entity.AnswerAnalysisAnsEnitity;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.entity.HwSubmitResultBean;
import com.lanvifen.studentshd.global.constants.FlagConfig;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.customview.dialog2.VipPrivilegeDialog;
import com.lanvifen.studentshd.global.datamanager.HwDetailLoader;
import com.lanvifen.studentshd.global.utils.BatchFileCallBack;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DialogFileCallBack;
import com.lanvifen.studentshd.global.utils.HomeworkDataParser;
import com.lanvifen.studentshd.global.utils.HwContentLauncher;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.OralTrainingDownloadDialog;
import com.lanvifen.studentshd.global.utils.ScaleTouchUtils;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 作业提交结果界面
 */
public class HWSubmitResultActivity extends NetWorkAct implements View.OnClickListener, NetWorkAct.ReqResultListener {

    /**
     * 分数
     */
    private RelativeLayout layoutScoreVip;
    /**
     * Whole grade area; updateDegreeView hides it for types without per-skill grades, such as 21,
     * 22, 101, 105 and 114.
     */
    private RelativeLayout layoutDegree;
    /**
     * Shown instead of the score when the user lacks hw_check_grade; tapping it runs checkGrade,
     * which opens the VIP dialog.
     */
    private LinearLayout layoutScoreNoVip;
    private TextView tvScore;
    private TextView tvFen;
    private TextView tvName;
    private TextView tvTime;

    /**
     * 等级
     */
    private LinearLayout layoutDegreeNoVip;

    /**
     * Holds the five progress rows and is shown only when hwCheckGrade is true; otherwise
     * layoutDegreeNoVip takes its place.
     */
    private LinearLayout layoutDegreeVip;

    private LinearLayout layoutVipHint;
    private LinearLayout layoutFluency;
    private LinearLayout layoutIntegrity;
    private LinearLayout layoutAccuracy;
    private LinearLayout layoutTone;
    private LinearLayout layoutStress;

    /**
     * Filled by animateProgress from 0 up to values that DataUtils.toInt parses from submitResult.
     */
    private ProgressBar pbFluency;
    private ProgressBar pbIntegrity;
    private ProgressBar pbAccuracy;
    private ProgressBar pbTone;
    private ProgressBar pbStress;

    /**
     * 统计数量
     */
    private LinearLayout layoutNums;
    /**
     * Labels set per item type by setDegreeLabels; the matching tvNum fields get the total, better
     * and bad counts.
     */
    private TextView tvName1;
    private TextView tvName2;
    private TextView tvName3;

    private TextView tvNum1;
    private TextView tvNum2;
    private TextView tvNum3;

    /**
     * 再做一次，解析
     */
    private RelativeLayout layoutDoAgain;
    private RelativeLayout layoutAnsParse;
    private TextView tvDoAgain;
    private TextView tvAnsParse;
    /**
     * VIP badge icons on the two action buttons, made visible in onResume only when the matching
     * permission is missing.
     */
    private ImageView ivVipDoAgain;
    private ImageView ivVipAnsParse;

    /**
     * 连一连
     */
    private LinearLayout layoutLianyilian;

    /**
     * Shown in place of the score when the score string equals "未做".
     */
    private TextView tvNodo;
    private ImageView ivTitleLeft;
    /**
     * Duration in seconds, first from the "time" extra and replaced by submitResult.getDuration()
     * when isLastMode is false.
     */
    private int duration = 0;
    /**
     * Item type code from the "type" extra; it chooses the grade labels, the progress rows shown,
     * the analysis endpoint and the request code.
     */
    private int type;
    /**
     * Either FlagConfig.unfinishCode or FlagConfig.historyCode; it decides the button layout, the
     * analytics events and the best-score update.
     */
    private int mode;
    /**
     * FlagConfig.reqCode101 sends checkResult to the homework answer endpoint; any other value
     * uses the training endpoints.
     */
    private int source;
    private HwSubmitResultBean submitResult;
    private HwDetailListEntity hwDetail;
    private HwListEntity hwList;
    /**
     * Launches homework and downloads analysis or audio; created in initData and recreated in
     * ResultLoadCallback if still null.
     */
    private HwContentLauncher resultHelper;
    /**
     * Download progress dialog handed to the download callbacks; released in onDestroy.
     */
    private OralTrainingDownloadDialog popupHelper;
    /**
     * The latest callbacks are kept in these two fields so that onDestroy can release their dialog
     * and references.
     */
    private BatchFileCallBack actionTask;
    private DialogFileCallBack analysisTask;
    /**
     * Read from FlagConfig.fromSubmitKey; it selects the "LAST" or "MAX" method in checkResult and
     * the direct relaunch in doAgain.
     */
    private boolean isLastMode = false;//是否是最近一次提交
    /**
     * Refreshed on every onResume; onClick handlers read it, so they depend on onResume having run
     * first.
     */
    private CommonVIPPowerEntity vipPower;
    /**
     * Used only by doAgain when isLastMode is true, to relaunch without loading the detail again.
     */
    private String jsonData;//再做一次继承数据

    /**
     * Passed to the download helpers; a cancelled download resets both guard flags so the buttons
     * respond again.
     */
    private OralTrainingDownloadDialog.CancelCallback cancelListener = new OralTrainingDownloadDialog.CancelCallback() {
        @Override
        public void onCancelClick() {
            //当点击取消下载发出，将状态重置
            FlagConfig.launchInProgress = false;
            FlagConfig.resultAnalysisOpening = false;
        }
    };
    /**
     * Set in checkResult only for type 124 on the homework route and type 40 on the training
     * route; it starts as null and keeps its last value for other types.
     */
    private String fromDetail;
    /**
     * Cached from vipPower in onResume and read by showScore and applyDegreeLayout.
     */
    private boolean hwCheckGrade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound first because the listeners and initData both touch the view fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_hw2);
        initViews();
        initListeners();
        initData();
        wrapContentForScaling();
    }

    /**
     * Looks up every view once; the two action buttons also get a scale-on-touch effect.
     */
    private void initViews() {
        layoutScoreNoVip = (LinearLayout) findViewById(R.id.layout_score_novip);
        layoutScoreVip = (RelativeLayout) findViewById(R.id.layout_score_vip);
        tvNodo = (TextView) findViewById(R.id.tv_nodo);
        layoutDegree = (RelativeLayout) findViewById(R.id.layout_degree);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvFen = (TextView) findViewById(R.id.tv_fen);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTime = (TextView) findViewById(R.id.tv_time);

        layoutDegreeNoVip = (LinearLayout) findViewById(R.id.layout_degree_novip);
        layoutDegreeVip = (LinearLayout) findViewById(R.id.layout_degree_vip);


        layoutVipHint = (LinearLayout) findViewById(R.id.layout_vip_hint);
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

        layoutNums = (LinearLayout) findViewById(R.id.layout_nums);
        tvName1 = (TextView) findViewById(R.id.tv_1_name);
        tvName2 = (TextView) findViewById(R.id.tv_2_name);
        tvName3 = (TextView) findViewById(R.id.tv_3_name);

        tvNum1 = (TextView) findViewById(R.id.tv_1_num);
        tvNum2 = (TextView) findViewById(R.id.tv_2_num);
        tvNum3 = (TextView) findViewById(R.id.tv_3_num);

        layoutDoAgain = (RelativeLayout) findViewById(R.id.layout_doagin);
        ScaleTouchUtils.applyScaleTouch(layoutDoAgain);
        layoutAnsParse = (RelativeLayout) findViewById(R.id.layout_ans_parse);
        ScaleTouchUtils.applyScaleTouch(layoutAnsParse);
        tvDoAgain = (TextView) findViewById(R.id.tv_doagin);
        tvAnsParse = (TextView) findViewById(R.id.tv_ans_parse);
        ivVipDoAgain = (ImageView) findViewById(R.id.iv_vip_doagain);
        ivVipAnsParse = (ImageView) findViewById(R.id.iv_vip_ans_parse);

        layoutLianyilian = (LinearLayout) findViewById(R.id.layout_lianyilian);
        ivTitleLeft = (ImageView) findViewById(R.id.title_iv_left);

    }


    /**
     * Only the two non-VIP panels, the two action buttons and the back icon receive clicks, and
     * all of them go through onClick.
     */
    private void initListeners() {
        layoutScoreNoVip.setOnClickListener(this);
        layoutDegreeNoVip.setOnClickListener(this);

        layoutDoAgain.setOnClickListener(this);
        layoutAnsParse.setOnClickListener(this);
        ivTitleLeft.setOnClickListener(this);
    }


    /**
     * Missing extras fall back to these defaults: type 0, time 0, source reqCode101, mode
     * unfinishCode and isLastMode false.
     */
    private void initData() {
        submitResult = (HwSubmitResultBean) getIntent().getSerializableExtra("submit");
        type = getIntent().getIntExtra("type", 0);
        duration = getIntent().getIntExtra("time", 0);
        hwDetail = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        jsonData = getIntent().getStringExtra("json");

        // FlagConfig keys carry the homework-or-training source, the unfinished-or-history mode
        // and whether this result is the latest submission.
        source = getIntent().getIntExtra(FlagConfig.hwOrXlKey, FlagConfig.reqCode101);
        mode = getIntent().getIntExtra(FlagConfig.unfinishOrHistoryKey, FlagConfig.unfinishCode);
        isLastMode = getIntent().getBooleanExtra(FlagConfig.fromSubmitKey, false);

        // Any exception in this block is only logged, and the steps after the failing one do not
        // run.
        try {
            // Keeps the best score per homework in static FlagConfig fields: lastResultHwId holds the
            // homework id and lastResultBestScore holds the highest score. For example, a stored 80 and a new
            // 75 on the same id keeps 80, and a new id replaces both.
            if (isLastMode && mode == FlagConfig.unfinishCode && hwDetail != null) {
                //是最新的数据，而且是未完成界面提交的，就更新数据
                if (FlagConfig.lastResultHwId.equals(hwDetail.getId())) {
                    //同一作业，分数比上一次的高就更新
                    if (FlagConfig.lastResultBestScore < getScoreValue())
                        FlagConfig.lastResultBestScore = getScoreValue();
                } else {
                    FlagConfig.lastResultHwId = hwDetail.getId();
                    FlagConfig.lastResultBestScore = getScoreValue();
                }
                EkwStudentApp.getInstance().setRefreshHwlist(1);//下一个界面刷新数据

            }
            // An older record carries its own duration, so the "time" extra is used only for the
            // latest submission.
            if (!isLastMode && submitResult != null) {
                duration = submitResult.getDuration();
            }
            // History mode: the latest submission hides both action buttons and shows the
            // lianyilian panel; otherwise "do again" is only relabelled "练一练".
            if (mode == FlagConfig.historyCode) {
                if (isLastMode) {
                    //加练最新批改中心界面
                    layoutAnsParse.setVisibility(View.GONE);
                    layoutDoAgain.setVisibility(View.GONE);
                    layoutLianyilian.setVisibility(View.VISIBLE);
                } else {
                    //加练未完成和加练历史记录
                    tvDoAgain.setText("练一练");
                }
            }
            // The handler goes to DialogFileCallBack in ResultLoadCallback and is cleared in
            // onDestroy.
            handler = new Handler();
            resultHelper = new HwContentLauncher();
            popupHelper = new OralTrainingDownloadDialog(activity);

            setupTitleBar();
            tvName.setText(hwDetail.getType_name());
            setDurationText(duration);
        } catch (Exception e) {
            LogUtils.e(tag, "setupData——>e=" + e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlagConfig.launchInProgress = false;
        FlagConfig.resultAnalysisOpening = false;
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        hwCheckGrade = vipPower.hw_check_grade;
        // The score and grade views are drawn only when a submit record came in the Intent.
        if (submitResult != null) {
            showScore(submitResult, hwCheckGrade);
            updateDegreeView();
        }
        // A badge is visible when the permission is missing, for example hw_again_do false shows
        // ivVipDoAgain.
        ivVipDoAgain.setVisibility(vipPower.hw_again_do ? View.GONE : View.VISIBLE);
        ivVipAnsParse.setVisibility(vipPower.hw_check_analysis ? View.GONE : View.VISIBLE);

    }

    /**
     * There are four cases: with permission and done, the score shows; with permission and not
     * done, tvNodo shows; without permission and done, the clickable non-VIP panel shows; without
     * permission and not done, tvNodo shows. INVISIBLE keeps the score layout's space while it is
     * hidden.
     */
    private void showScore(HwSubmitResultBean submitResultInfo, boolean hwCheckGrade) {


        if (hwCheckGrade) {
            layoutScoreNoVip.setVisibility(View.GONE);
            if ("未做".equals(submitResultInfo.getScore())) {
                //未做
                layoutScoreVip.setVisibility(View.INVISIBLE);
                tvNodo.setVisibility(View.VISIBLE);
            } else {
                layoutScoreVip.setVisibility(View.VISIBLE);
                tvNodo.setVisibility(View.GONE);
                tvScore.setText(submitResultInfo.getScore());
            }
            tvScore.setText(submitResultInfo.getScore());
        } else {
            if ("未做".equals(submitResultInfo.getScore())) {
                //未做
                layoutScoreNoVip.setVisibility(View.GONE);
                layoutScoreVip.setVisibility(View.INVISIBLE);

                tvNodo.setVisibility(View.VISIBLE);
            } else {
                layoutScoreVip.setVisibility(View.INVISIBLE);
                layoutScoreNoVip.setVisibility(View.VISIBLE);
                tvNodo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds and leaves out zero hours and minutes. For
     * example, 3725 gives hour 1, minute 125/60=2, sec 5, so "时长:1时2分5秒", and 45 gives "时长:45秒";
     * zero prints all three parts.
     */
    private void setDurationText(int duration) {
        if (duration == 0) {
            tvTime.setText("时长:0时0分0秒");
        } else {
            int hour = duration / 60 / 60;
            int minute = (duration - hour * 60 * 60) / 60;
            int sec = (duration - hour * 60 * 60 - minute * 60) % 60;
            String timeHint = "时长:";
            if (hour > 0) {
                timeHint += hour + "时";
            }
            if (minute > 0) {
                timeHint += minute + "分";
            }
            if (sec >= 0) {
                timeHint += sec + "秒";
                tvTime.setText(timeHint);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Routes taps: the two non-VIP panels open the VIP dialog, the two buttons start "do
        // again" or analysis, and the back icon finishes.
        switch (view.getId()) {
            case R.id.layout_degree_novip:
            case R.id.layout_score_novip:
                checkGrade();
                break;
            // In history mode an analytics event is logged, with a different id for the latest
            // submission and for older records.
            case R.id.layout_doagin:
                if (mode == FlagConfig.historyCode) {
                    String eventId = isLastMode ? UmengEventReporter.eventCode228 : UmengEventReporter.eventCode224;
                    MobclickAgent.onEvent(activity, eventId);
                }
                doAgain();
                break;
            case R.id.layout_ans_parse:
                checkResult();
                break;
            case R.id.title_iv_left:
                onBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onReqSuccess(final String result, int requestCode) {
        Intent intent = null;
        ArrayList<AnswerAnalysisAnsEnitity> analysisList = null;
        switch (requestCode) {
            // Hands the analysis JSON to resultHelper to download its files with popupHelper
            // showing progress; onBatchComplete closes the popup and shows the analysis. The early
            // return skips the shared extras below.
            case 30058:
            case 30130:
                LogUtils.e(tag, "onReqSuccess—ANS—>" + result);
                actionTask = new BatchFileCallBack(this, popupHelper) {
                    @Override
                    public void onBatchComplete() {
                        if (popupHelper != null) {
                            popupHelper.dismissWindow((Context) activity);
                        }
                        resultHelper.showAnswerAnalysis(HWSubmitResultActivity.this, result, type, submitResult.getScore());
                    }
                };

                LogUtils.e(tag, "from_detail=" + fromDetail);
                resultHelper.downloadAnalysisWithScore(this, result, type, popupHelper, requestHelper, actionTask, cancelListener, isLastMode, fromDetail, submitResult.getScore());
                return;
            case 30079:
                LogUtils.e(tag, "onReqSuccess——>课文跟读拓展训练读答案解析数据 \nresult=" + result);
                // The parse uses constant 500 here and 600 for the 30080 case. An empty list or a
                // parse error clears resultAnalysisOpening and returns without navigating, so the
                // user can tap again.
                try {
                    ArrayList<AnswerAnalysisAnsEnitity> entity = HomeworkDataParser.parseAnalysisByType(result, 500).getLists();
                    if (entity == null || entity.size() == 0) {
                        FlagConfig.resultAnalysisOpening = false;
                        return;
                    } else {
                        analysisList = entity;
                    }
                } catch (Exception e) {
                    LogUtils.e(tag, "onReqSuccess—GET_XL_ANS_INT_TEXT—>e=" + e.toString());
                    FlagConfig.resultAnalysisOpening = false;
                    return;
                }
                intent = new Intent(this, HwAnswerAnalysisNewAct.class);
                break;
            case 30080:
                LogUtils.e(tag, "onReqSuccess——>对话跟读拓展训练读答案解析数据 \nresult=" + result);
                try {
                    ArrayList<AnswerAnalysisAnsEnitity> entity = HomeworkDataParser.parseAnalysisByType(result, 600).getLists();
                    if (entity == null || entity.size() == 0) {
                        FlagConfig.resultAnalysisOpening = false;
                        return;
                    } else {
                        analysisList = entity;
                    }
                } catch (Exception e) {
                    LogUtils.e(tag, "onReqSuccess—GET_XL_ANS_INT_DIALOGUE—>e=" + e.toString());
                    FlagConfig.resultAnalysisOpening = false;
                    return;
                }
                intent = new Intent(this, HwAnswerAnalysisNewAct.class);
                break;
            // The raw JSON goes to the movie-clip screen with movieClipsParseKey true, and the
            // early return skips the shared extras.
            case 30145:
                //影视片段，拓展训练读答案解析数据
                LogUtils.e(tag, "onReqSuccess——>影视片段拓展训练读答案解析数据 \nresult=" + result);
                intent = new Intent(this, HwMovieClipsAct.class);
                intent.putExtra("type", type);
                intent.putExtra(FlagConfig.hwOrXlKey, source);
                intent.putExtra(FlagConfig.unfinishOrHistoryKey, mode);
                intent.putExtra("json", result);
                intent.putExtra("hw", hwDetail);
                intent.putExtra(FlagConfig.movieClipsParseKey, true);
                startActivity(intent);

                return;
            default:
                break;
        }
        // Shared extras for 30079 and 30080: the parsed list, the type, the unit id as "hid", the
        // record id as "hwcid", the source, the mode and the score. resultAnalysisOpening stays
        // true until onResume clears it.
        intent.putExtra("parse", analysisList);
        intent.putExtra("type", type);
        intent.putExtra("hid", hwDetail.getUnit_id());
        intent.putExtra("hwcid", hwDetail.getRecord_id());
        intent.putExtra(FlagConfig.hwOrXlKey, source);
        intent.putExtra(FlagConfig.unfinishOrHistoryKey, mode);
        intent.putExtra("score", submitResult.getScore());
        startActivity(intent);

    }

    @Override
    public void onReqFailure(int errorCode, String errorMsg, int requestCode) {
        FlagConfig.resultAnalysisOpening = false;
        FlagConfig.launchInProgress = false;
        NetWorkUtil.showRequestError(errorCode, getApplicationContext(), errorMsg);
    }

    /**
     * A null submitResult gives 0; otherwise the score string goes through DataUtils.toInt with
     * fallback 0 before the best-score comparison in initData.
     */
    private int getScoreValue() {
        if (submitResult != null) {
            return DataUtils.toInt(submitResult.getScore(), 0);
        } else {
            return 0;
        }
    }

    /**
     * Chooses the labels and progress rows per type. For example, type 1 allows all five rows and
     * type 40 or 124 only the first three. Types that hide layoutDegree still set the labels and
     * counts, and unlisted types change nothing.
     */
    private void updateDegreeView() {
        switch (type) {
            case 1:
                setDegreeLabels("朗读句子", "发音纯正", "发音稍差");
                applyDegreeLayout(true, true, true, true, true);
                break;
            case 124:
            case 40:
                setDegreeLabels("趣味配音", "发音纯正", "发音稍差");
                applyDegreeLayout(true, true, true, false, false);
                break;
            case 21:
            case 22:
                setDegreeLabels("得分点", "正确数", "错误数");
                layoutDegree.setVisibility(View.GONE);
                break;
            case 41:
            case 102:
            case 103:
            case 111:
                setDegreeLabels("朗读句子", "发音纯正", "发音稍差");
                applyDegreeLayout(true, true, true, true, true);
                break;
            case 101:
                setDegreeLabels("朗读单词", "发音纯正", "发音稍差");
                layoutDegree.setVisibility(View.GONE);
                break;
            case 114:
                setDegreeLabels("回答问题", "回答较好", "回答较差");
                layoutDegree.setVisibility(View.GONE);
                break;
            case 110:
            case 113:
                setDegreeLabels("朗读句子", "发音纯正", "发音稍差");
                applyDegreeLayout(true, true, true, false, false);
                break;
            case 106:
                setDegreeLabels("段落朗读", "发音纯正", "发音稍差");
                applyDegreeLayout(true, true, true, false, false);
                break;
            case 105:
                setDegreeLabels("连接句子", "连接正确", "连接错误");
                layoutDegree.setVisibility(View.GONE);
                break;
            case 107:
            case 108:
            case 109:
                setDegreeLabels("按要求读词", "发音纯正", "发音稍差");
                layoutDegree.setVisibility(View.GONE);
                break;
            case 116:
            case 117:
            case 118:
            case 119:
                setDegreeLabels("朗读句子", "发音纯正", "发音稍差");
                applyDegreeLayout(true, true, true, false, false);
                break;
            default:
                break;
        }
    }

    /**
     * Each call also fills the three counts, so every branch that sets labels refreshes the
     * numbers too.
     */
    private void setDegreeLabels(String item1, String item2, String item3) {
        tvName1.setText(item1);
        tvName2.setText(item2);
        tvName3.setText(item3);
        fillSpecialValues();
    }

    /**
     * A failure here is only logged, so the rest of the screen still renders.
     */
    private void fillSpecialValues() {
        try {
            tvNum1.setText(submitResult.getTotal());
            tvNum2.setText(submitResult.getBetter());
            tvNum3.setText(submitResult.getBad());

        } catch (Exception e) {
            LogUtils.e(tag, "setSpecialTypeValues——>e=" + e.toString());
        }
    }

    /**
     * Without hw_check_grade only the non-VIP panel shows. With it, the tone and stress rows also
     * need their value to parse to 0 or more, and the fallback -1 keeps a missing or unparsable
     * value hidden.
     */
    private void applyDegreeLayout(boolean isShowProgress1, boolean isShowProgress2, boolean isShowProgress3, boolean isShowProgress4, boolean isShowProgress5) {
        if (hwCheckGrade) {
            layoutDegreeNoVip.setVisibility(View.GONE);
            layoutDegreeVip.setVisibility(View.VISIBLE);

            layoutFluency.setVisibility(isShowProgress1 ? View.VISIBLE : View.GONE);
            layoutIntegrity.setVisibility(isShowProgress2 ? View.VISIBLE : View.GONE);
            layoutAccuracy.setVisibility(isShowProgress3 ? View.VISIBLE : View.GONE);
            LogUtils.e(tag, "1111——tone=" + DataUtils.toInt(submitResult.getTone(), -1) + "——>stress=" + DataUtils.toInt(submitResult.getStress(), -1));
            layoutTone.setVisibility((isShowProgress4 && DataUtils.toInt(submitResult.getTone(), -1) >= 0) ? View.VISIBLE : View.GONE);
            layoutStress.setVisibility((isShowProgress5 && DataUtils.toInt(submitResult.getStress(), -1) >= 0) ? View.VISIBLE : View.GONE);

            animateProgress(DataUtils.toInt(submitResult.getFluency(), 0), pbFluency);
            animateProgress(DataUtils.toInt(submitResult.getIntegrity(), 0), pbIntegrity);
            animateProgress(DataUtils.toInt(submitResult.getPronunciation(), 0), pbAccuracy);

            // Animates only the rows that are visible, checked after their visibility was set
            // above.
            if (layoutTone.getVisibility() == View.VISIBLE) {
                animateProgress(DataUtils.toInt(submitResult.getTone(), 0), pbTone);
            }
            if (layoutStress.getVisibility() == View.VISIBLE) {
                animateProgress(DataUtils.toInt(submitResult.getStress(), 0), pbStress);
            }
        } else {
            layoutDegreeVip.setVisibility(View.GONE);
            layoutDegreeNoVip.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Animates the bar from 0 to value over 2000 ms and sets the progress on each frame; for
     * example, 80 climbs from 0 to 80 in two seconds.
     */
    private void animateProgress(int value, final ProgressBar bar) {
        int end = value;
        ValueAnimator va = ValueAnimator.ofInt(0, end);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                bar.setProgress(value);
            }
        });
        va.setDuration(2000);
        va.setTarget(bar);
        va.start();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onBack();
    }


    private void setupTitleBar() {
        setRightText(false, "");
        setTitleBarColor(Color.rgb(5, 195, 249));
        setLeftIcon(true, R.drawable.white_back_selector);
    }

    /**
     * Clears the static guard flags before finishing so they do not block the next screen that
     * checks them.
     */
    public void onBack() {
        FlagConfig.resultAnalysisOpening = false;
        FlagConfig.launchInProgress = false;
        finish();
    }

    /**
     * Opens the VIP dialog only while the activity is alive and the grade permission is missing.
     */
    public void checkGrade() {
        if (isAlive && !vipPower.hw_check_grade) {
            VipPrivilegeDialog.showVipDialog(activity, type);
        }
    }


    /**
     * Listener for HwDetailLoader on the doAgain path that is not the latest submission; it shows
     * the progress dialog while loading.
     */
    private class ResultLoadCallback implements HwDetailLoader.LoadListener {

        @Override
        public void onLoadStart(HwDetailLoader pLoader) {
            if (isAlive && progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        public void onLoadFailed(HwDetailLoader pLoader) {
            // Only launchInProgress guards this path, so a failed load clears it and allows
            // another try.
            FlagConfig.launchInProgress = false;
            if (isAlive && progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onLoadSuccess(HwDetailLoader pLoader, final String content) {
            // Results that arrive after the activity died are ignored.
            if (!isAlive) return;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Recreated here when initData's try block stopped before creating it.
            if (resultHelper == null) {
                resultHelper = new HwContentLauncher();
            }
            // Both callbacks are handed to downloadAudioList. Either success path logs the history
            // analytics event, launches the homework with the loaded content and finishes this
            // screen, and either failure clears launchInProgress.
            analysisTask = new DialogFileCallBack(popupHelper, handler, HWSubmitResultActivity.this) {
                @Override
                public void onDownloadFinished() {
                    if (mode == FlagConfig.historyCode) {
                        MobclickAgent.onEvent(activity, UmengEventReporter.eventCode015);
                    }
                    resultHelper.launchHomework(HWSubmitResultActivity.this, type, content, hwDetail, hwList, mode, source);
                    finish();
                }

                @Override
                public void onFailure(HttpException error, String msg, long retryRest) {
                    super.onFailure(error, msg, retryRest);
                    FlagConfig.launchInProgress = false;
                }
            };
            actionTask = new BatchFileCallBack(HWSubmitResultActivity.this, popupHelper) {
                @Override
                public void onBatchComplete() {
                    if (mode == FlagConfig.historyCode) {
                        MobclickAgent.onEvent(activity, UmengEventReporter.eventCode015);
                    }
                    resultHelper.launchHomework(HWSubmitResultActivity.this, type, content, hwDetail, hwList, mode, source);
                    finish();
                }

                @Override
                public void onBatchFailed() {
                    super.onBatchFailed();
                    FlagConfig.launchInProgress = false;//重置
                }
            };
            resultHelper.downloadAudioList(HWSubmitResultActivity.this, hwDetail, hwList, mode, source, content, type, popupHelper, requestHelper, analysisTask, actionTask, cancelListener);
        }
    }

    /**
     * 再做一次
     */
    private void doAgain() {
        //防止重复点击
        if (FlagConfig.launchInProgress) {
            return;
        }
        // The flag is set before any work so that a second tap returns early; on success it stays
        // set until onResume or onDestroy clears it.
        FlagConfig.launchInProgress = true;
        MobclickAgent.onEvent(activity, UmengEventReporter.eventCode035);
        // With permission, the latest submission relaunches at once from jsonData; older records
        // fetch the detail again through HwDetailLoader with ResultLoadCallback.
        if (vipPower.hw_again_do) {
            //最新提交，直接使用传入的数据
            if (isLastMode) {
                new HwContentLauncher().launchHomework(HWSubmitResultActivity.this, type, jsonData, hwDetail, hwList, mode, source);
            } else {
                //否则重新获取作业详情
                new HwDetailLoader(activity, hwDetail, type).load(new ResultLoadCallback(), source, true);
            }

        } else {
            // Without permission the VIP dialog opens, and the flag is cleared so the button works
            // again.
            VipPrivilegeDialog.showVipDialog(activity, type);
            FlagConfig.launchInProgress = false;//重置
        }
    }

    /**
     * 作业答案
     *
     * @param requestCode
     * @param paramsMap
     */
    private void reqHwAnswer(int requestCode, Map<String, String> paramsMap) {
        // Posts the parameters; the result returns to onReqSuccess or onReqFailure with this
        // requestCode.
        String apiUrl = "https://mapi.school.example/stuhd/Hw/getHwAns";
        reqPostParams(apiUrl, paramsMap, requestCode, this, true);
    }

    /**
     * 拓展训练作业答案
     *
     * @param requestCode
     * @param paramsMap
     */
    private void reqTrainAnswer(int requestCode, Map<String, String> paramsMap) {
        // Types 21 and 22 use a separate training endpoint, and all other training types share the
        // other one.
        String apiUrl = (21 == type || 22 == type) ? "https://mapi.school.example/stuhd/train/getjsitemans" : "https://mapi.school.example/stuhd/train/getitemans";
        reqPostParams(apiUrl, paramsMap, requestCode, this, true);
    }

    /**
     * 答案结果
     */
    private void checkResult() {
        // Only one analysis request can be in flight, because resultAnalysisOpening stays true
        // until a reset path runs.
        LogUtils.e(tag, "checkResult——>ConstantString.BTN_CLICK=" + FlagConfig.resultAnalysisOpening);
        //防止重复点击
        if (FlagConfig.resultAnalysisOpening) {
            return;
        }
        if (type == 124) {
            MobclickAgent.onEvent(activity, UmengEventReporter.eventCode012);
        }
        // The flag is set before the permission check; the branch without permission and the
        // unhandled types clear it again.
        FlagConfig.resultAnalysisOpening = true;
        MobclickAgent.onEvent(activity, UmengEventReporter.eventCode036);

        if (vipPower.hw_check_analysis) {
            if (mode == FlagConfig.unfinishCode) {
                MobclickAgent.onEvent(activity, UmengEventReporter.eventCode238);
            }
            // "LAST" asks for the latest submission's answers and "MAX" for another record, sent
            // as the "method" parameter.
            String methods = isLastMode ? "LAST" : "MAX";
            // source chooses the endpoint. reqCode101 goes to homework answers (request 30058),
            // and anything else goes to training answers, picked by type.
            if (source == FlagConfig.reqCode101) {
                if (mode == FlagConfig.historyCode) {
                    MobclickAgent.onEvent(activity, UmengEventReporter.eventCode005);
                    if (124 == type) {
                        // fromDetail records whether the history item is finished: "n" means
                        // unfinished.
                        fromDetail = ("n".equals(hwDetail.getFinish())) ? "hw_history_unfinished" : "hw_history_finished";
                    }
                } else {
                    if (124 == type) {
                        fromDetail = "hw_small_item_finished";
                    }
                }

                // Homework answers are keyed by hid, by hwcid taken from the detail id, and by the
                // method.
                HashMap<String, String> requestParams = new HashMap<>();
                requestParams.put("hid", hwDetail.getHid());
                requestParams.put("hwcid", hwDetail.getId());
                requestParams.put("method", methods);
                reqHwAnswer(30058, requestParams);
            } else {
                if (mode == FlagConfig.historyCode) {
                    if (40 == type) {
                        fromDetail = "n".equals(hwDetail.getFinish()) ? "hw_history_unfinished" : "hw_history_finished";
                    }
                } else {
                    if (40 == type) {
                        fromDetail = "hw_small_item_finished";
                    }
                }

                //拓展训练读
                HashMap<String, String> requestParams = new HashMap<>();
                // Training answers are keyed by unit id, type and record id, plus the method.
                requestParams.put("unit_id", hwDetail.getUnit_id());
                requestParams.put("type", hwDetail.getType());
                requestParams.put("record_id", hwDetail.getRecord_id());
                requestParams.put("method", methods);
                // Maps the type to a request code; for example, type 41 sends 30080. Any other
                // type clears the flag and sends nothing.
                if (1 == type) {
                    reqTrainAnswer(30079, requestParams);
                } else if (41 == type) {
                    reqTrainAnswer(30080, requestParams);
                } else if (21 == type || 22 == type) {
                    reqTrainAnswer(30145, requestParams);
                } else if (40 == type) {
                    reqTrainAnswer(30130, requestParams);
                } else {
                    FlagConfig.resultAnalysisOpening = false;
                }
            }
        } else {
            // Without permission the VIP dialog opens and the guard is cleared.
            VipPrivilegeDialog.showVipDialog(activity, type);
            FlagConfig.resultAnalysisOpening = false;//重置
        }
    }


    @Override
    protected void onDestroy() {
        // Releases the helpers, dialogs and callbacks tied to this activity, then clears both
        // static flags so they cannot block other screens.
        super.onDestroy();
        if (handler != null) {
            handler = null;
        }
        if (resultHelper != null) {
            resultHelper.composeOrPlay(popupHelper, requestHelper);
        }
        if (popupHelper != null) {
            popupHelper.release();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (actionTask != null) {
            actionTask.releaseDialog();
        }
        if (analysisTask != null) {
            analysisTask.clearReferences();
        }
        //再次置标志位为初始状态
        FlagConfig.resultAnalysisOpening = false;
        FlagConfig.launchInProgress = false;
    }
}

/*
 * Shows the result screen after a homework or training item is submitted. It reads the submission
 * result, the item detail and several flags from the launching Intent. It then fills in the score,
 * the per-dimension progress bars and three counters, based on the item type and the user's VIP
 * permissions. Clicks lead to one of three paths: retrying the item, requesting the answer
 * analysis and opening an analysis screen when the reply arrives, or showing a VIP prompt. The
 * static flags LaunchFlags.clickGuard and LaunchFlags.analysisOpening act as one-shot locks.
 * onResume re-reads permissions before drawing, so the screen reflects them on every return.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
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
import com.lanvifen.studentshd.global.utils.HwDataUtils;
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
import com.lanvifen.studentshd.studycenter.entity.AnswerAnalysisAnsEnitity;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @FileName: com.lanvifen.studentshd.studycenter.activity.HWSubmitResultHDAct.java
 * 标僵提交答案模块
 */
public class HWSubmitResultHDAct extends HwMenueBaseAct implements NetWorkAct.RequestCallback {

    /*布局*/
    //未查看分数
    private LinearLayout scoreNoVipLayout;
    //已得分
    private RelativeLayout scoreVipLayout;
    //未做提示
    private TextView noDoText;

    /**
     * Container for the dimension bars; setupTypeViews hides it for item types that have no
     * per-dimension scores.
     */
    private RelativeLayout degreeLayout;

    /**
     * Receives the score text from updateScoreView.
     */
    private TextView scoreText;

    /**
     * Receives the duration text built by showDuration.
     */
    private TextView timeText;
    //未查看完整度
    private LinearLayout degreeNoVipLayout;
    //查看完整度
    private LinearLayout degreeVipLayout;

    /**
     * One row per dimension; updateDimensionViews shows or hides each row independently.
     */
    private LinearLayout fluencyLayout;
    private LinearLayout integrityLayout;
    private LinearLayout accuracyLayout;
    private LinearLayout toneLayout;
    private LinearLayout stressLayout;

    /**
     * Each bar is animated from 0 up to its dimension value by animateProgress.
     */
    private ProgressBar fluencyBar;
    private ProgressBar integrityBar;
    private ProgressBar accuracyBar;
    private ProgressBar toneBar;
    private ProgressBar stressBar;


    /**
     * Labels of the three counters; setLabels always puts the item's type name into the first one.
     */
    private TextView name1Text;
    private TextView name2Text;
    private TextView name3Text;

    /**
     * Counter values, filled from the result's total, better and bad fields by showTypeValues.
     */
    private TextView num1Text;
    private TextView num2Text;
    private TextView num3Text;

    /**
     * doAgainLayout and ansParseLayout are the two main buttons; their lock icons below mark a
     * missing permission.
     */
    private RelativeLayout doAgainLayout;
    private RelativeLayout ansParseLayout;
    private TextView doAgainText;
    private RelativeLayout switchHwLayout;
    /**
     * Visible only when the matching permission is missing; onResume updates them on every return.
     */
    private ImageView doAgainVipIcon;
    private ImageView ansParseVipIcon;
    private LinearLayout operationLayout;
    /**
     * Shown only for offline history results, in place of the operation buttons.
     */
    private LinearLayout lianyilianLayout;
    private ImageView titleLeftIcon;
    //显示答案文字提示
    private TextView showAnswerText;

    //做题时长
    private int duration = 0;
    /**
     * Item content passed in by the previous screen; the offline retry path reopens the item from
     * it without a network load.
     */
    private String jsonData;

    /**
     * Item type code from the "type" extra, 0 when absent. It selects the labels, the dimensions,
     * the request code and endpoint, and which analysis screen opens.
     */
    private int hwType3;

    /**
     * Created on each successful reload in onContentLoaded and cleared in onDestroy.
     */
    private NetFileRequestCallback retryHelper;
    /**
     * Download callback, replaced each time analysis or a reload starts; onDestroy dismisses its
     * loading state.
     */
    private JtDownloadCallback answerDialog;

    /**
     * Helper that downloads audio and opens the item or analysis screens; setupData creates it,
     * and onContentLoaded creates it again if it is null.
     */
    private HwContentUtil submitHelper;
    /**
     * Progress dialog shared by every download; onDestroy releases it after pending audio has been
     * handed off.
     */
    private OralTrainingDownloadDialog downloadDialog;

    /**
     * Result passed in as the "submit" extra; when it is null, onResume skips all score drawing.
     */
    private HwSubmitResultBean submitResult;
    /**
     * Item detail from the "hw" extra; the title, the labels and every request read its ids and
     * type name.
     */
    private HwDetailListEntity hwDetail;

    //离线
    private boolean offline = false;

    /**
     * Derived from vipPower by loadCheckFlags on every resume; showGrade also decides whether
     * dimension bars are drawn.
     */
    private boolean showGrade;//是否查看分数
    private boolean canAgainDo;//可否再做一次
    private boolean canAnalysis;//可否查看解析

    /**
     * Permission snapshot fetched in onResume; loadCheckFlags needs it to be non-null.
     */
    private CommonVIPPowerEntity vipPower;

    /**
     * Passed to the download helpers. Cancelling the download dialog releases both locks, so the
     * buttons respond again.
     */
    private OralTrainingDownloadDialog.OnCancelListener cancelListener = new OralTrainingDownloadDialog.OnCancelListener() {
        @Override
        public void onCancelClick() {
            LaunchFlags.clickGuard = false;
            LaunchFlags.analysisOpening = false;
        }
    };

    /**
     * The order matters: views must exist before listeners are attached, and setupData changes
     * their visibility and builds the title bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_submit_hw_hd);
        setStatusBarColor(Color.rgb(91, 165, 255));
        initViews();
        initEvents();
        setupData();
    }

    /**
     * Looks up every view once; the three main buttons also get a press-scale effect.
     */
    private void initViews() {
        scoreNoVipLayout = findViewById(R.id.layout_score_novip);
        scoreVipLayout = findViewById(R.id.layout_score_vip);
        noDoText = findViewById(R.id.tv_nodo);

        degreeLayout = findViewById(R.id.layout_degree);
        scoreText = findViewById(R.id.tv_score);
        timeText = findViewById(R.id.tv_time);

        degreeNoVipLayout = findViewById(R.id.layout_degree_novip);
        degreeVipLayout = findViewById(R.id.layout_degree_vip);

        fluencyLayout = findViewById(R.id.layout_fluency);
        integrityLayout = findViewById(R.id.layout_integrity);
        accuracyLayout = findViewById(R.id.layout_accuracy);
        toneLayout = findViewById(R.id.layout_tone);
        stressLayout = findViewById(R.id.layout_stress);

        fluencyBar = findViewById(R.id.pb_fluency);
        integrityBar = findViewById(R.id.pb_integrity);
        accuracyBar = findViewById(R.id.pb_accuracy);
        toneBar = findViewById(R.id.pb_tone);
        stressBar = findViewById(R.id.pb_stress);

        name1Text = findViewById(R.id.tv_1_name);
        name2Text = findViewById(R.id.tv_2_name);
        name3Text = findViewById(R.id.tv_3_name);

        num1Text = findViewById(R.id.tv_1_num);
        num2Text = findViewById(R.id.tv_2_num);
        num3Text = findViewById(R.id.tv_3_num);

        doAgainLayout = findViewById(R.id.layout_doagin);
        TouchScaleUtils.addTouchScale(doAgainLayout);
        ansParseLayout = findViewById(R.id.layout_ans_parse);
        TouchScaleUtils.addTouchScale(ansParseLayout);

        doAgainText = findViewById(R.id.tv_doagin);
        doAgainVipIcon = findViewById(R.id.iv_vip_doagain);
        ansParseVipIcon = findViewById(R.id.iv_vip_ans_parse);
        lianyilianLayout = findViewById(R.id.layout_lianyilian);
        titleLeftIcon = findViewById(R.id.title_iv_left);

        switchHwLayout = findViewById(R.id.layout_switch_hw);
        TouchScaleUtils.addTouchScale(switchHwLayout);
        operationLayout = findViewById(R.id.rl_operation);
        // menuContainer and menuLayout are inherited fields that the base class's showMenue and
        // hideMenue act on.
        menuContainer = findViewById(R.id.fragment_menue);
        menuLayout = findViewById(R.id.layout_out);

        showAnswerText = findViewById(R.id.tv_ans_show);
    }

    /**
     * Every click is routed to this activity and dispatched by view id in onViewClick.
     */
    private void initEvents() {
        scoreNoVipLayout.setOnClickListener(this);
        degreeNoVipLayout.setOnClickListener(this);
        doAgainLayout.setOnClickListener(this);
        ansParseLayout.setOnClickListener(this);
        titleLeftIcon.setOnClickListener(this);
        switchHwLayout.setOnClickListener(this);
        findViewById(R.id.title_iv_rigth).setOnClickListener(this);
        // The listener consumes every touch on the menu overlay and closes the menu when the
        // finger lifts, so touches never reach the views underneath.
        menuLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    hideMenue();
                }
                return true;
            }
        });
    }

    /**
     * Reads all Intent extras. hwId defaults to reqCode101, and hwType defaults to the unfinished
     * code.
     */
    private void setupData() {
        submitResult = (HwSubmitResultBean) getIntent().getSerializableExtra("submit");
        hwType3 = getIntent().getIntExtra("type", 0);
        duration = getIntent().getIntExtra("time", 0);
        hwDetail = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        jsonData = getIntent().getStringExtra("json");
        // hwId separates homework (reqCode101) from training; loadCheckFlags treats reqCode102 as
        // training.
        hwId = getIntent().getIntExtra(LaunchFlags.hwOrXlKey, LaunchFlags.reqCode101);
        hwType = getIntent().getIntExtra(LaunchFlags.unfinishOrHistoryKey, LaunchFlags.unfinishCode);
        offline = getIntent().getBooleanExtra(LaunchFlags.fromSubmitKey, false);
        try {
            // This applies only to an offline, unfinished item with detail present. Homework posts
            // a list-refresh event; otherwise the side column is marked shown. Both then record
            // the animating and hidden state, a pending count converted from the item's score
            // (default 0), and the item's hid as tag.
            if (offline && hwType == LaunchFlags.unfinishCode && hwDetail != null) {
                if (hwId == LaunchFlags.reqCode101) {
                    LiveEventBus.get("EVENT_REFRESH_HW_LIST").post(1);
                } else {
                    SideColumnState.getInstance().setSideColumnShown(true);
                }
                SideColumnState.getInstance().setSideColumnAnimating(true);
                SideColumnState.getInstance().setSideColumnHidden(true);
                SideColumnState.getInstance().setPendingCount(DataUtils.convertToInt(hwDetail.getScore(), 0));
                SideColumnState.getInstance().setTag(hwDetail.getHid());
            }
            //离线完成作业时从上个页面传递过来的参数中读取做题时长
            if (!offline){
                // Online, the server's duration replaces the "time" extra; if submitResult is
                // null, the extra's value stays.
                if (submitResult != null) {
                    duration = submitResult.getDuration();
                }
            }
            if (hwType == LaunchFlags.historyCode) {
                // For historyCode offline, the retry and analysis buttons go away in favour of the
                // lianyilian block. Online, the retry button is only relabelled.
                if (offline) {
                    //把解析和在做一次去掉
                    ansParseLayout.setVisibility(View.GONE);
                    doAgainLayout.setVisibility(View.GONE);
                    operationLayout.setVisibility(View.GONE);
                    lianyilianLayout.setVisibility(View.VISIBLE);
                } else {
                    doAgainText.setText("练一练");
                }
            }
            // The handler, submitHelper and downloadDialog are created here. They are later handed
            // to the download callbacks and must exist before any click is handled.
            handler = new Handler();
            submitHelper = new HwContentUtil();
            downloadDialog = new OralTrainingDownloadDialog(activity);
            // initTitleBar reads hwDetail's type name for the title.
            initTitleBar();
            showDuration(duration);
        } catch (Exception e) {
            LogUtils.error(className, "setupData——>e=" + e.toString());
        }
    }

    /**
     * Training (reqCode102) uses the training permissions and every other hwId uses the homework
     * ones. vipPower must already be set, as onResume does just before the call.
     */
    private void loadCheckFlags() {
        if (LaunchFlags.reqCode102 == this.hwId) {
            showGrade = vipPower.training_check_grade;
        } else {
            showGrade = vipPower.hw_check_grade;
        }
        if (LaunchFlags.reqCode102 == this.hwId) {
            canAgainDo = vipPower.training_again_do;
        } else {
            canAgainDo = vipPower.hw_again_do;
        }
        if (LaunchFlags.reqCode102 == this.hwId) {
            canAnalysis = vipPower.training_check_analysis;
        } else {
            canAnalysis = vipPower.hw_check_analysis;
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a launched screen ends whatever opened it, so both locks are released
        // here.
        LaunchFlags.clickGuard = false;
        LaunchFlags.analysisOpening = false;
        // Permissions are fetched on every resume, so a purchase made on another screen takes
        // effect on return.
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        loadCheckFlags();
        // 设置VIP图标显示状态
        doAgainVipIcon.setVisibility(canAgainDo ? View.GONE : View.VISIBLE);
        ansParseVipIcon.setVisibility(canAnalysis ? View.GONE : View.VISIBLE);

        if (submitResult != null) {
            // 更新分数显示
            updateScoreView(submitResult, showGrade);

            // 设置标签和对应值
            setupTypeViews();

            //显示答案文字提示
            if (submitResult.getAnnounce_answer().equals("1")) {
                // When the announce flag is "1", the analysis lock icon is hidden whatever
                // canAnalysis says, because the click shows the announce dialog instead.
                showAnswerText.setVisibility(View.VISIBLE);
                ansParseVipIcon.setVisibility(View.GONE);
            }
        }
    }

    //设置分数展示
    private void updateScoreView(HwSubmitResultBean data, boolean isVip) {
        // isVip is showGrade. There are three outcomes: permitted shows either the score or the
        // undone text; not permitted and undone shows only the undone text; not permitted and
        // scored shows the view-score button. INVISIBLE keeps the score area's space in the
        // layout.
        if (isVip) {
            //隐藏查看按钮
            scoreNoVipLayout.setVisibility(View.GONE);
            // The score string "未做" takes the place of a number for an item that was not done.
            if ("未做".equals(data.getScore())) {
                scoreVipLayout.setVisibility(View.INVISIBLE);
                noDoText.setVisibility(View.VISIBLE);
            } else {
                scoreVipLayout.setVisibility(View.VISIBLE);
                noDoText.setVisibility(View.GONE);
                scoreText.setText(data.getScore());
            }


            scoreText.setText(data.getScore());
        } else {
            if ("未做".equals(data.getScore())) {
                scoreNoVipLayout.setVisibility(View.GONE);
                scoreVipLayout.setVisibility(View.INVISIBLE);
                noDoText.setVisibility(View.VISIBLE);

            } else {
                scoreVipLayout.setVisibility(View.INVISIBLE);
                scoreNoVipLayout.setVisibility(View.VISIBLE);
                noDoText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds. For 3725: h=1, m=(3725-3600)/60=2, s=5,
     * giving "时长:1时2分5秒". A zero hour or minute part is left out, so 3605 gives "时长:1时5秒" and 45
     * gives "时长:45秒". Zero is handled separately to print all three parts.
     */
    private void showDuration(int duration) {
        if (duration == 0) {
            timeText.setText("时长:" + "0时0分0秒");
        } else {
            int h = duration / 60 / 60;
            int m = (duration - h * 3600) / 60;
            int s = ((duration - h * 3600 - m * 60)) % 60;
            String timeStr = "时长:";
            if (h > 0) {
                timeStr = "时长:" + h + "时";
            }
            if (m > 0) {
                timeStr = timeStr + m + "分";
            }
            if (s >= 0) {
                timeStr = timeStr + s + "秒";
                timeText.setText(timeStr);
            }
        }
    }


    /**
     * The base handler runs first. The score and degree buttons share one branch, as do the switch
     * button and the right title icon.
     */
    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.layout_score_novip://查看分数
            case R.id.layout_degree_novip://查看完整度
                checkGrade();
                break;
            case R.id.layout_doagin://再做一次
                onDoAgain();
                break;
            case R.id.layout_ans_parse://查看解析
                // With the announce flag "1", an announce dialog replaces the analysis request,
                // and no lock is taken.
                if (submitResult.getAnnounce_answer().equals("1")) {
                    DialogUtil.showAnnounceDialog(activity, hwId);
                } else {
                    requestAnalysis();
                }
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

    //监听请求的回调结果
    @Override
    public void onReqSuccess(String result, int reqCode) {
        // requestAnalysis sends 30058 for homework and 30130 for training type 40. Both replies
        // are routed through an audio download before the analysis page opens.
        if (reqCode == 30058 || reqCode == 30130) {//下载解析音频后打开解析页
            LogUtils.error(className, "onReqSuccess—ANS—>" + result);
            // The helper needs the item detail before it can download the analysis audio.
            submitHelper.setHwDetail(hwDetail);

            // Handed to downloadAnalysisAudioWithList below. On success it closes the dialog and
            // opens the analysis page with the reply JSON and the submitted score.
            answerDialog = new JtDownloadCallback(this, downloadDialog) {
                @Override
                public void onSuccess() {
                    if (downloadDialog != null) {
                        downloadDialog.dismissWindow(activity);
                    }
                    submitHelper.openAnalysisPage(HWSubmitResultHDAct.this,
                            hwList,
                            result,
                            hwType3, submitResult.getScore());
                }
            };
            LogUtils.error(className, "from_detail="+fromDetail);
            // fromDetail is set by requestAnalysis only for types 124 and 40; otherwise it holds
            // its previous value or null.
            submitHelper.downloadAnalysisAudioWithList(this, hwList, hwId, hwType,
                    result, hwType3, downloadDialog, networkRequest,
                    answerDialog, cancelListener, offline,fromDetail, submitResult.getScore());
        } else if (reqCode == 30145) {//影视片段获取解析数据
            // Code 30145 (types 21 and 22) opens the movie-clip screen directly in analysis mode,
            // with no audio download. analysisOpening stays set until onResume clears it on
            // return.
            LogUtils.error(className, "onReqSuccess——>影视片段拓展训练读答案解析数据 \nresult=" + result);
            Intent intent = new Intent(this, HwMovieClipsAct.class);
            intent.putExtra("type", hwType3);
            intent.putExtra(LaunchFlags.hwOrXlKey, hwId);
            intent.putExtra(LaunchFlags.unfinishOrHistoryKey, hwType);
            intent.putExtra("json", result);
            intent.putExtra("hw_list", hwList);
            intent.putExtra("hw", hwDetail);
            intent.putExtra(LaunchFlags.movieClipsParseKey, true);
            startActivity(intent);
        } else if (reqCode == 30079) {//课文跟读
            LogUtils.error(className, "onReqSuccess——>" +
                    "课文跟读拓展训练读答案解析数据 \nresult=" + result);
            try {
                //解析并获取到答案集合
                ArrayList<AnswerAnalysisAnsEnitity> lists = HwDataUtils.parseOuterAnalysisByType(result, 500).getLists();
                //确认集合是否正常
                if (lists != null && lists.size() != 0) {
                    // The type-1 reply is parsed with 500, and the type-41 reply below with 600.
                    // An empty list or a parse failure releases the lock so a later tap can retry.
                    openAnswerAnalysis(lists);
                } else {
                    LaunchFlags.analysisOpening = false;
                }
            } catch (Exception e) {
                LogUtils.error(className, "onReqSuccess—GET_XL_ANS_INT_TEXT—>e=" + e.toString());
                LaunchFlags.analysisOpening = false;
            }
        } else if (reqCode == 30080) {//对话跟读
            LogUtils.error(className, "onReqSuccess——>" +
                    "对话跟读拓展训练读答案解析数据 \nresult=" + result);
            try {
                //解析并获取到答案集合
                ArrayList<AnswerAnalysisAnsEnitity> lists = HwDataUtils.parseOuterAnalysisByType(result, 600).getLists();
                //确认集合是否正常
                if (lists != null && lists.size() != 0) {
                    openAnswerAnalysis(lists);
                } else {
                    LaunchFlags.analysisOpening = false;
                }
            } catch (Exception e) {
                LogUtils.error(className, "onReqSuccess—GET_XL_ANS_INT_DIALOGUE—>e=" + e.toString());
                LaunchFlags.analysisOpening = false;
            }
        }
    }

    /**
     * Any failed request releases both locks, and the error handling goes to NetWorkUtil.
     */
    @Override
    public void onReqFailure(int reqCode, String error, int netState) {
        LaunchFlags.analysisOpening = false;
        LaunchFlags.clickGuard = false;
        NetWorkUtil.handleRequestError(reqCode, getApplicationContext(),
                error);
    }

    /**
     * 统一打开所有解析
     */
    private void openAnswerAnalysis(ArrayList<AnswerAnalysisAnsEnitity> parse) {
        // Passes the parsed list, ids, score and lists to the analysis screen; hwDetail and
        // submitResult must be non-null here.
        Intent intent = new Intent(this, HwAnswerAnalysisHDAct.class);
        intent.putExtra("parse", parse);
        intent.putExtra("type", hwType3);
        intent.putExtra("hid", hwDetail.getHid());
        intent.putExtra("hwcid", hwDetail.getId());
        intent.putExtra(LaunchFlags.hwOrXlKey, hwId);
        intent.putExtra(LaunchFlags.unfinishOrHistoryKey, hwType);
        intent.putExtra("score", submitResult.getScore());
        intent.putExtra("hw", hwDetail);
        intent.putExtra("hw_list", hwList);
        startActivity(intent);
    }

    /**
     * Maps hwType3 to counter labels and a dimension set. Some types hide the dimension area, some
     * show three bars and some show all five. Unlisted types leave labels, counters and bars as
     * the layout defines them. This runs after loadCheckFlags, because updateDimensionViews reads
     * showGrade.
     */
    private void setupTypeViews() {
        // 设置标签和维度显示
        switch (hwType3) {
            case 101:
                setLabels("朗读单词", "发音纯正", "发音稍差");
                degreeLayout.setVisibility(View.GONE);
                break;
            case 102:
            case 103:
                setLabels("朗读句子", "发音纯正", "发音稍差");
                updateDimensionViews(true, true, true, true, true);
                break;
            case 105:
                setLabels("连接句子", "连接正确", "连接错误");
                degreeLayout.setVisibility(View.GONE);
                break;
            case 106:
                setLabels("段落朗读", "发音纯正", "发音稍差");
                updateDimensionViews(true, true, true, false, false);
                break;
            case 107:
            case 108:
            case 109:
                setLabels("按要求读词", "发音纯正", "发音稍差");
                degreeLayout.setVisibility(View.GONE);
                break;
            case 110:
                setLabels("朗读句子", "发音纯正", "发音稍差");
                updateDimensionViews(true, true, true, false, false);
                break;
            case 111:
                setLabels("朗读句子", "发音纯正", "发音稍差");
                updateDimensionViews(true, true, true, true, true);
                break;
            case 116:
                setLabels("朗读句子", "发音纯正", "发音稍差");
                updateDimensionViews(true, true, true, false, false);
                break;
            case 117:
            case 118:
            case 119:
                setLabels("朗读句子", "发音纯正", "发音稍差");
                updateDimensionViews(true, true, true, false, false);
                break;
            case 124:
            case 40:
                setLabels("趣味配音", "发音纯正", "发音稍差");
                updateDimensionViews(true, true, true, false, false);
                break;
            case 21:
            case 22:
                setLabels("得分点", "正确数", "错误数");
                degreeLayout.setVisibility(View.GONE);
                break;
            case 41:
            case 1:
                setLabels("朗读句子", "发音纯正", "发音稍差");
                updateDimensionViews(true, true, true, true, true);
                break;
            case 113:
                setLabels("朗读句子", "发音纯正", "发音稍差");
                updateDimensionViews(true, true, true, false, false);
                break;
            case 114:
                setLabels("回答问题", "回答较好", "回答较差");
                degreeLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    //设置统计项标题，第一项显示作业类型名
    private void setLabels(String label1, String label2, String label3) {
        // label1 is never shown; the item's type name always takes the first slot.
        name1Text.setText(hwDetail.getType_name());//作业类型
        name2Text.setText(label2);
        name3Text.setText(label3);
        showTypeValues();
    }

    //设置统计项数值
    private void showTypeValues( ) {
        // An exception from a getter or setText is logged, and the counters after it keep their
        // old text.
        try {
            num1Text.setText(submitResult.getTotal());
            num2Text.setText(submitResult.getBetter());
            num3Text.setText(submitResult.getBad());
        } catch (Exception e) {
            LogUtils.error(className, "setSpecialTypeValues——>e=" + e.toString());
        }
    }

    /**
     * 更新维度视图显示
     *
     * @param showFluency 是否显示流畅度
     * @param showIntegrity 是否显示完整度
     * @param showAccuracy 是否显示准确度
     * @param showTone 是否显示语调
     * @param showStress 是否显示重音
     */
    private void updateDimensionViews(boolean showFluency, boolean showIntegrity,
                                      boolean showAccuracy, boolean showTone, boolean showStress) {
        // Without permission, only the view-degree button is shown and no bar is animated.
        if (showGrade) {
            degreeNoVipLayout.setVisibility(View.GONE);
            degreeVipLayout.setVisibility(View.VISIBLE);
            // 根据参数控制各维度显示
            fluencyLayout.setVisibility(showFluency ? View.VISIBLE : View.GONE);
            integrityLayout.setVisibility(showIntegrity ? View.VISIBLE : View.GONE);
            accuracyLayout.setVisibility(showAccuracy ? View.VISIBLE : View.GONE);
            // Tone and stress rows appear only when the type enables them and the value converts
            // to 0 or more. A negative value, or the default -1 from a failed conversion, hides
            // the row.
            toneLayout.setVisibility(showTone && DataUtils.convertToInt(Integer.valueOf(submitResult.getTone()), -1) >= 0 ? View.VISIBLE : View.GONE);
            stressLayout.setVisibility(showStress && DataUtils.convertToInt(Integer.valueOf(submitResult.getStress()), -1) >= 0 ? View.VISIBLE : View.GONE);
            // Every call site passes true for the first three dimensions, so these bars are always
            // animated when grades are visible.
            animateProgress(DataUtils.convertToInt(Integer.valueOf(submitResult.getFluency()), 0), fluencyBar);
            animateProgress(DataUtils.convertToInt(Integer.valueOf(submitResult.getIntegrity()), 0), integrityBar);
            animateProgress(DataUtils.convertToInt(Integer.valueOf(submitResult.getPronunciation()), 0), accuracyBar);
            // Reads the visibility set just above, so a hidden tone or stress row is not animated.
            if (toneLayout.getVisibility() == View.VISIBLE) {
                animateProgress(DataUtils.convertToInt(Integer.valueOf(submitResult.getTone()), 0), toneBar);
            }
            if (stressLayout.getVisibility() == View.VISIBLE) {
                animateProgress(DataUtils.convertToInt(Integer.valueOf(submitResult.getStress()), 0), stressBar);
            }
        } else {
            degreeVipLayout.setVisibility(View.GONE);
            degreeNoVipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 进度条分数动画
     */
    private void animateProgress(int grade, final ProgressBar pb) {
        // Counts from 0 to grade over 2000 ms and sets the progress on each frame; grade 80
        // reaches 80 after two seconds. The bar's maximum comes from the layout.
        ValueAnimator va = ValueAnimator.ofInt(0, grade);
        pb.setProgress(0);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int speed = (Integer) animation.getAnimatedValue();
                pb.setProgress(speed);
            }
        });
        va.setDuration(2000);
        va.setTarget(pb);
        va.start();
    }

    /**
     * The base class handles the back press, then onBack releases both locks.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onBack();
    }

    /**
     * The switch-menu icon is added only when a list was passed in.
     */
    private void initTitleBar() {
        setTitleBarBackground(getResources().getColor(R.color.transparent));
        setLeftIcon(true, R.drawable.white_back_selector);
        setTitleTextColor(true, hwDetail.getType_name(),
                getResources().getColor(R.color.white));
        if (hwList != null) {
            setRightIcon(true, R.drawable.selector_switch_hw_menu);
        }
    }

    /**
     * Both locks are released before finishing, so the next screen finds them clear.
     */
    public void onBack() {
        LaunchFlags.analysisOpening = false;
        LaunchFlags.clickGuard = false;
        finish();
    }

    /**
     * Does nothing once the activity is no longer alive. When grades are visible, the view buttons
     * are hidden, so only the no-permission case acts: it logs the popup event and shows the VIP
     * dialog.
     */
    public void checkGrade() {
        if (!isAlive) {
            return;
        }
        if (!showGrade) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("pageName", "学习中心提交页");
            ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", params);
            VipPowerDialog.show(activity,hwType3);
        }
    }

    //回调在做一次
    private void onDoAgain() {
        if (LaunchFlags.clickGuard) {
            return;
        }
        LogUtils.error("finishSubmit","==0=====>");
        // clickGuard is static and shared, so this guard drops a second tap while a reload is in
        // flight. It is cleared on the no-permission path, in onLoadFailed, onFinish and
        // onUploadDone, and by the cancel listener, onResume, onBack and onDestroy. Any new exit
        // path must clear it too, or the button stays dead.
        LaunchFlags.clickGuard = true;
        // With permission, offline retries reopen the item from jsonData right away; online
        // retries reload the content through HwContentLoader and SubmitLoadCallback. On the
        // offline path, the lock stays set until onResume or onDestroy clears it.
        if (canAgainDo) {
            HashMap<String, Object> from = new HashMap<>();
            String taskType = "";
            // The tracked taskType depends only on whether hwId is reqCode101.
            if (hwId == LaunchFlags.reqCode101){
                taskType = "训练";
            }else {
                taskType = "拓展";
            }
            from.put("taskType", taskType);
            ZhugeUtils.trackEventWithMap("student_itemResult_doAagain", from);
            LogUtils.error("finishSubmit","==2=====>");
            if (offline) {
                LogUtils.error("finishSubmit","==3=====>");
                new HwContentUtil().openHwActivity(this, hwType3, jsonData, hwDetail,
                        hwList, hwType, hwId);
            } else {
                LogUtils.error("finishSubmit","==4=====>");
                // The archive id is null when no list was passed in.
                new HwContentLoader(activity, hwDetail, hwType3,
                        hwList != null ? hwList.getArchiveId() : null)
                        .loadContent(new SubmitLoadCallback(), hwId, true);
            }
        } else {//没权限，弹出VIP提示
            HashMap<String, Object> params = new HashMap<>();
            params.put("pageName", "学习中心提交页");
            ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", params);
            VipPowerDialog.show(activity,hwType3);
            LaunchFlags.clickGuard = false;
        }
    }

    //获取标准答案
    private void requestHwAnswer(int reqCode, Map<String, String> map) {
        // Posts the homework answer request; the reply comes back to onReqSuccess with the given
        // code.
        reqPostParams("https://mapi.studyhub.example/stuhd/Hw/getHwAns", map, reqCode, this, true);
    }

    //获取解析数据
    private void requestTrainAnswer(int reqCode, Map<String, String> map) {
        // Types 21 and 22 use a separate endpoint, and every other training type uses the default
        // one.
        String url = "https://mapi.studyhub.example/stuhd/train/getitemans";

        if (21 == hwType3 || 22 == hwType3) {
            url = "https://mapi.studyhub.example/stuhd/train/getjsitemans";
        }
        reqPostParams(url, map, reqCode, this, true);
    }

    /**
     * Context tag passed to the analysis download; set only for homework type 124 or training type
     * 40.
     */
    private String fromDetail;

    /**
     * 查看解析
     */
    private void requestAnalysis() {
        // A second tap while analysis is opening is ignored.
        if (LaunchFlags.analysisOpening) {
            return;
        }
        // Same one-shot lock as in onDoAgain, but on analysisOpening. It is cleared on the VIP-dialog
        // path, when no request goes out or the reply holds no analysis, on request failure, by
        // the cancel listener, and on resume, back or destroy.
        LaunchFlags.analysisOpening = true;
        if (canAnalysis) {
            HashMap<String, Object> from = new HashMap<>();
            String taskType = "";
            if (hwId == LaunchFlags.reqCode101){
                taskType = "训练";
            }else {
                taskType = "拓展";
            }
            from.put("taskType", taskType);
            ZhugeUtils.trackEventWithMap("student_itemResult_analysis", from);

            int reqCode;
            // Offline results request the "LAST" record and online ones the "MAX" record.
            String method = offline ? "LAST" : "MAX";//LAST,MAX
            // Homework always uses code 30058. For type 124, any finish value other than "n",
            // including null, counts as finished.
            if (hwId == LaunchFlags.reqCode101) {//作业
                if (hwType == LaunchFlags.historyCode) {
                    if (124 == hwType3) {
                        if (!("n".equals(hwDetail.getFinish()))) {
                            fromDetail = "hw_history_finished";
                        } else {
                            fromDetail = "hw_history_unfinished";
                        }
                    }
                } else {
                    if (124 == hwType3) {
                        fromDetail = "hw_small_item_finished";
                    }
                }
                reqCode = 30058;
                HashMap<String, String> map = new HashMap<>();
                map.put("hid", hwDetail.getHid());
                map.put("hwcid", hwDetail.getId());
                map.put("method", method);
                map.put("archiveId", hwList != null ? hwList.getArchiveId() : null);//档案id
                requestHwAnswer(reqCode, map);
            } else {//训练
                // Training chooses the code by type: 1 gives 30079, 41 gives 30080, 21 or 22 give
                // 30145, and 40 gives 30130. For example, type 41 sends 30080 and its reply is
                // parsed with 600. Any other type sends nothing and releases the lock.
                if (hwType == LaunchFlags.historyCode) {
                    if (40 == hwType3) {
                        if (!("n".equals(hwDetail.getFinish()))) {
                            fromDetail = "hw_history_finished";
                        } else {
                            fromDetail = "hw_history_unfinished";
                        }
                    }
                } else {
                    if (40 == hwType3) {
                        fromDetail = "hw_small_item_finished";
                    }
                }
                // Training requests are keyed by unit, type and record ids rather than hid and
                // hwcid.
                HashMap<String, String> map = new HashMap<>();
                map.put("unit_id", hwDetail.getUnit_id());
                map.put("type", hwDetail.getType());
                map.put("record_id", hwDetail.getRecord_id());
                map.put("method", method);
                map.put("archiveId", hwList != null ? hwList.getArchiveId() : null);
                if (1 == this.hwType3) {
                    reqCode = 30079;
                    requestTrainAnswer(reqCode, map);
                } else if (41 == this.hwType3) {
                    reqCode = 30080;
                    requestTrainAnswer(reqCode, map);
                } else if (21 == this.hwType3 || 22 == this.hwType3) {
                    reqCode = 30145;
                    requestTrainAnswer(reqCode, map);
                } else if (40 == this.hwType3) {
                    reqCode = 30130;
                    requestTrainAnswer(reqCode, map);
                } else {
                    LaunchFlags.analysisOpening = false;
                }
            }
        } else {//没权限，弹出VIP提示
            // Without permission, the event is logged, the VIP dialog is shown and the lock is
            // released at once.
            HashMap<String, Object> params = new HashMap<>();
            params.put("pageName", "学习中心提交页");
            ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", params);
            VipPowerDialog.show(activity,hwType3);
            LaunchFlags.analysisOpening = false;
        }

    }

    /**
     * No work beyond the base class.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Release order: the handler is dropped, pending audio is handed off, then the dialogs and the
     * retry helper are released, and both locks are cleared last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler = null;
        }

        if (submitHelper != null) {
            // Pending audio work is handed to submitHelper before downloadDialog is released
            // below.
            submitHelper.downloadPendingAudio(downloadDialog, networkRequest);
        }

        if (downloadDialog != null) {
            downloadDialog.release();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (answerDialog != null) {
            answerDialog.dismissLoading();
        }

        if (retryHelper != null) {
            retryHelper.clear();
        }

        LaunchFlags.analysisOpening = false;
        LaunchFlags.clickGuard = false;
    }

    /**
     * 再次作业回调
     */
    private class SubmitLoadCallback implements HwContentLoader.HwLoadListener {

        /**
         * The URL is ignored; only the later callbacks act.
         */
        @Override
        public void onUrlLoaded(HwContentLoader loader, String url) {

        }

        /**
         * Shows the progress dialog if one exists; clickGuard stays set on this path.
         */
        @Override
        public void onRequestError(HwContentLoader loader) {
            if (!isAlive) {
                return;
            }
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        /**
         * Releases the lock before the alive check, so it is cleared even after the screen is
         * gone.
         */
        @Override
        public void onLoadFailed(HwContentLoader loader) {
            LaunchFlags.clickGuard = false;
            if (!isAlive) {
                return;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        /**
         * Builds two download callbacks around the loaded content and hands both to
         * downloadAnalysisAudio. Either one, on success, reopens the item and closes this screen.
         */
        @Override
        public void onContentLoaded(HwContentLoader loader, final String result) {
            if (!isAlive) {
                return;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (submitHelper == null) {
                submitHelper = new HwContentUtil();
            }

            // Its onUploadDone releases the lock after the base handling.
            retryHelper = new NetFileRequestCallback(downloadDialog, handler, HWSubmitResultHDAct.this) {
                @Override
                public void onSuccess() {
                    submitHelper.openHwActivity(HWSubmitResultHDAct.this,
                            hwType3,
                            result,
                            hwDetail,
                            hwList,
                            hwType,
                            hwId);
                    finish();
                }

                @Override
                public void onUploadDone(String url, int tag, String path,
                                         long totalTime) {
                    super.onUploadDone(url, tag, path, totalTime);
                    LaunchFlags.clickGuard = false;
                }
            };


            // Its onFinish releases the lock after the base handling, so the retry button works
            // again.
            answerDialog = new JtDownloadCallback(HWSubmitResultHDAct.this, downloadDialog) {
                @Override
                public void onSuccess() {
                    submitHelper.openHwActivity(HWSubmitResultHDAct.this,
                            hwType3,
                            result,
                            hwDetail,
                            hwList,
                            hwType,
                            hwId);
                    finish();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    LaunchFlags.clickGuard = false;
                }
            };

            // Starts the download with the shared dialog, the network client, both callbacks and
            // the cancel listener.
            submitHelper.downloadAnalysisAudio(HWSubmitResultHDAct.this,
                    hwDetail,
                    hwList,
                    hwType,
                    hwId,
                    result,
                    hwType3,
                    downloadDialog,
                    networkRequest,
                    retryHelper,
                    answerDialog,
                    cancelListener);
        }
    }
}

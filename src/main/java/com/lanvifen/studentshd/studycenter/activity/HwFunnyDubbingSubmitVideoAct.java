/*
 * Shows the report for a submitted dubbing exercise and plays the learner's dubbed video, with the
 * score details, redo and answer analysis each gated by a VIP permission flag. onCreate reads the
 * intent extras into fields, binds the views, then builds the player callback and sets the
 * composed audio source. Each onResume reloads the permission flags from the app's VIP data
 * manager, draws the result if one was passed, and reloads the local video at its saved position.
 * Clicks lead to a VIP prompt, the preview screen for redoing, the analysis screen or the side
 * menu. Playback is stopped in onPause and paused in onStop.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.animation.ValueAnimator;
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

import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.VipPowerDialog;
import com.lanvifen.studentshd.global.player.CustomVideoHD;
import com.lanvifen.studentshd.global.player.CustomVideoHDAdapter;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.LocalFileUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingPassParametersEntity;
import com.lanvifen.studentshd.oraltraining.entity.TimeFragment;
import com.lanvifen.studentshd.studycenter.SideColumnState;
import com.lanvifen.studentshd.studycenter.activity.base.HwMenueBaseAct;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能说明: 有趣配音提交和分析页面
 */
public class HwFunnyDubbingSubmitVideoAct extends HwMenueBaseAct {
    /**
     * Length in seconds from the "time" extra, formatted by showTimeLength when the result is
     * drawn.
     */
    private int timeLength = 0;
    /**
     * Taken from fromSubmitKey. It decides whether setupPlayer refreshes the side column and hides
     * the buttons, and it is forwarded to the analysis screen.
     */
    private boolean isRefresh = false;

    private String videoName;
    /**
     * The local video path and composed audio path come from the passed entity; jsonData is only
     * forwarded to the preview screen when redoing.
     */
    private String localVideoUrl, composedMp3Path, jsonData;
    /**
     * Time segments handed to playFragments along with the composed audio, and copied into the
     * entity sent to the analysis screen.
     */
    private ArrayList<TimeFragment> timeFragments;
    //答案汇报接口数据
    private String answer;
    /**
     * Must be supplied as the "hw" extra: readIntentExtras reads hid and id from it, and the title
     * bar reads its type name.
     */
    private HwDetailListEntity hwDetail;               //作业或者训练数据
    /**
     * When null, onResume skips drawing the report entirely.
     */
    private HwSubmitResultBean submitResult;

    //提交结果显示区域
    private LinearLayout scoreNoVipLayout, degreeNoVipLayout, degreeVipLayout;
    private LinearLayout fluencyLayout, integrityLayout, accuracyLayout, toneLayout, stressLayout;
    //提交结果元素
    private TextView scoreText, timeText;
    private ProgressBar fluencyBar, integrityBar, accuracyBar;
    private TextView firstNameText, secondNameText, thirdNameText;
    private TextView firstNumText, secondNumText, thirdNumText;

    private ImageView vipDoAgainIcon, vipAnsParseIcon;
    private RelativeLayout switchLayout, doAgainLayout, ansParseLayout;
    private TextView ansShowText, doAgainText, exerciseText;

    private CustomVideoHD videoPlayer;
    private CustomVideoHD.PlaybackCallback playerListener;
    //判断是否有权限
    private boolean totalGrade; //成绩
    private boolean canDoAgain; //重新做
    private boolean canCheckAnalysis;//答案解析

    private CommonVIPPowerEntity vipPower;
    private String hid, hwcId;   //hid hwcid为上报数据
    private int type;            //作业类型
    private FunnyDubbingPassParametersEntity passParams;
    private boolean isVideoStarted; //视频开始播放

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The extras must be read before initViews, because the title bar uses
        // hwDetail and videoName. The views must exist before setupPlayer touches the player and
        // button layouts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hwdubbing_submit_h);
        setStatusBarColor(Color.rgb(91, 165, 255));

        readIntentExtras();
        initViews();
        setupPlayer();
        initExtra();
    }

    protected void readIntentExtras() {
        // hwId defaults to reqCode101 and hwType to unfinishCode when the extras are absent; later
        // branches treat those defaults as real modes.
        hwId = getIntent().getIntExtra(LaunchFlags.hwOrXlKey, LaunchFlags.reqCode101);
        hwType = getIntent().getIntExtra(LaunchFlags.unfinishOrHistoryKey, LaunchFlags.unfinishCode);
        hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        type = getIntent().getIntExtra("type", 0);
        isRefresh = getIntent().getBooleanExtra(LaunchFlags.fromSubmitKey, false);

        passParams = (FunnyDubbingPassParametersEntity) getIntent().getSerializableExtra("videoEntity");
        // A missing "videoEntity" extra gets an empty entity, so the getters below still run and
        // the paths take whatever that entity holds by default.
        if (passParams == null) {
            passParams = new FunnyDubbingPassParametersEntity();
        }
        videoName = passParams.getName();
        localVideoUrl = passParams.getVideoUrlLocal();
        composedMp3Path = passParams.getVideoMP3Compose();
        timeFragments = passParams.getTimes();

        timeLength = getIntent().getIntExtra("time", 0);
        answer = getIntent().getStringExtra("answer");
        submitResult = (HwSubmitResultBean) getIntent().getSerializableExtra("result");
        hwDetail = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        jsonData = getIntent().getStringExtra("json");

        // Both ids are forwarded to the analysis screen as the "hid" and "hwcid" extras.
        hid = hwDetail.getHid();
        hwcId = hwDetail.getId();
    }

    protected void initViews() {
        videoPlayer = findViewById(R.id.player_video);
        //全屏跟进度条渐隐控制
        videoPlayer.configureControls(false, true, false);

        scoreText = findViewById(R.id.tv_score);
        timeText = findViewById(R.id.tv_time);
        scoreNoVipLayout = findViewById(R.id.layout_score_novip);

        degreeNoVipLayout = findViewById(R.id.layout_degree_novip);
        degreeVipLayout = findViewById(R.id.layout_degree_vip);
        fluencyLayout = findViewById(R.id.layout_fluency);
        integrityLayout = findViewById(R.id.layout_integrity);
        accuracyLayout = findViewById(R.id.layout_accuracy);
        toneLayout = findViewById(R.id.layout_tone);
        stressLayout = findViewById(R.id.layout_stress);

        //明细进度条
        fluencyBar = findViewById(R.id.pb_fluency);
        integrityBar = findViewById(R.id.pb_integrity);
        accuracyBar = findViewById(R.id.pb_accuracy);

        //名称及次数
        firstNameText = findViewById(R.id.tv_1_name);
        secondNameText = findViewById(R.id.tv_2_name);
        thirdNameText = findViewById(R.id.tv_3_name);
        firstNumText = findViewById(R.id.tv_1_num);
        secondNumText = findViewById(R.id.tv_2_num);
        thirdNumText = findViewById(R.id.tv_3_num);

        switchLayout = findViewById(R.id.layout_switch);
        // The same touch-scale effect is applied to each of the three tappable button layouts.
        TouchScaleUtils.applyTouchScale(switchLayout);
        doAgainLayout = findViewById(R.id.layout_doagin);
        TouchScaleUtils.applyTouchScale(doAgainLayout);
        ansParseLayout = findViewById(R.id.layout_ans_parse);
        TouchScaleUtils.applyTouchScale(ansParseLayout);

        doAgainText = findViewById(R.id.tv_doagin);
        vipDoAgainIcon = findViewById(R.id.iv_vip_doagain);
        vipAnsParseIcon = findViewById(R.id.iv_vip_ans_parse);
        ansShowText = findViewById(R.id.tv_ans_show);
        exerciseText = findViewById(R.id.tv_exercise);

        //初始化侧边栏
        menuContainer = findViewById(R.id.fragment_menue);
        menuLayout = findViewById(R.id.layout_out);
        // This activity is the listener for every view registered here; the ids are matched in
        // onViewClick.
        menuLayout.setOnClickListener(this);

        scoreNoVipLayout.setOnClickListener(this);
        degreeNoVipLayout.setOnClickListener(this);
        switchLayout.setOnClickListener(this);
        doAgainLayout.setOnClickListener(this);
        ansParseLayout.setOnClickListener(this);

        initTitleBar();
    }

    private void initTitleBar() {
        setTitleBarBackground(getResources().getColor(R.color.transparent));
        setLeftIcon(true, R.drawable.white_back_selector);
        findViewById(R.id.title_iv_left).setOnClickListener(this);
        setLeftTitle(true, hwDetail.getType_name(), getResources().getColor(R.color.white));
        setTitleTextColor(true, videoName, getResources().getColor(R.color.white));
        // The menu switch icon appears only when a homework list was passed; its id is handled in
        // onViewClick by opening the menu.
        if (hwList != null) {
            setRightIcon(true, R.drawable.selector_switch_hw_menu);
            findViewById(R.id.title_iv_rigth).setOnClickListener(this);
        }
    }

    //初始化视频播放器
    protected void setupPlayer() {
        // The side column is refreshed only when arriving straight from a submit while hwType is
        // unfinishCode. With hwId reqCode101 the list is reloaded through the event bus, otherwise
        // the side column is simply shown again.
        if (isRefresh && hwType == LaunchFlags.unfinishCode) {
            // Logs the full homework entity as JSON before the side column is refreshed.
            LogUtils.error(className, "setupData—refresh—>hwEntity=\n" + JsonUtils.toJson(hwDetail));
            //刷新侧边栏
            SideColumnState.getInstance().setSideColumnAnimating(true);
            SideColumnState.getInstance().setSideColumnHidden(true);
            if (hwId == LaunchFlags.reqCode101) {
                LiveEventBus.get("EVENT_REFRESH_HW_LIST").post(0);
            } else {
                SideColumnState.getInstance().setSideColumnShown(true);
            }
        }

        // Assigns the handler field kept by the base class.
        handler = new Handler();
        playerListener = new CustomVideoHDAdapter(activity, videoPlayer) {
            @Override
            public void onPlay() {
                // isVideoStarted is set only by onError and cleared only by onComplete. While it
                // is set, the next play first installs the audio source again, keeping this
                // callback and audio source before playing.
                if (isVideoStarted) {
                    videoPlayer.setAudioSource(composedMp3Path);
                }
                playVideo();
            }

            @Override
            public void onError() {
                super.onError();
                isVideoStarted = true;
            }

            @Override
            public void onComplete() {
                super.onComplete();
                isVideoStarted = false;
            }

            @Override
            public void onPause() {
                pausePlayer();
            }

        };

        videoPlayer.setPlayerCallback(playerListener);
        // The composed audio is installed once here; onPlay installs it again only after an error.
        videoPlayer.setAudioSource(composedMp3Path);
        // With hwType historyCode, arriving from a submit hides the switch, analysis and redo
        // buttons in favour of the exercise text; otherwise the redo button is relabelled.
        if (hwType == LaunchFlags.historyCode) {
            if (isRefresh) {
                switchLayout.setVisibility(View.GONE);
                ansParseLayout.setVisibility(View.GONE);
                doAgainLayout.setVisibility(View.GONE);
                exerciseText.setVisibility(View.VISIBLE);
            } else {
                doAgainText.setText("练一练");
            }
        }
    }

    /**
     * Builds the duration label from whole seconds. For example, 3725 gives h = 1, leaving 125
     * seconds, so m = 2 and s = 5, and the label reads "时长:1时2分5秒". An input of 45 gives "时长:45秒",
     * because the hour and minute parts are left out when they are zero. An input of 0 takes a
     * separate branch with a fixed label.
     */
    private void showTimeLength(int time) {
        LogUtils.error(className, "showTimeLength——>time=" + time);
        if (time == 0) {
            timeText.setText("时长:0h0min0s");
        } else {
            int h;
            int m;
            int s;
            h = time / 60 / 60;
            int timeS = time - 3600 * h;
            m = timeS / 60;
            s = (timeS - m * 60) % 60;
            String showTime = "时长:";
            if (h > 0) showTime = "时长:" + h + "时";
            if (m > 0) showTime = showTime + m + "分";
            if (s >= 0) {
                showTime = showTime + s + "秒";
                timeText.setText(showTime);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The power object is read again on each resume, so the flags follow whatever the VIP data
        // manager holds when the screen comes back.
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        //流程： 查看vip->查看显示的东东->显示报告
        loadVipFlags();
        if (submitResult != null) {
            showResultData();
        }

        // A missing local file shows a toast and leaves the player without a source. The same
        // check guards playback in playVideo.
        if (LocalFileUtil.fileExists(localVideoUrl)) {
            videoPlayer.setVideoPath(localVideoUrl);
            //恢复上次播放时间
            videoPlayer.restorePosition();
            videoPlayer.showController();
        } else {
            ToastUtil.getInstance().showToast(activity, "媒体资源不存在，请返回重新下载");
        }
    }

    private void loadVipFlags() {
        // hwId reqCode102 selects the training_* permissions. Any other value, including the
        // default reqCode101, selects the hw_* permissions.
        totalGrade = hwId == LaunchFlags.reqCode102 ? vipPower.training_dubbing_total_grade : vipPower.hw_dubbing_total_grade;
        canDoAgain = hwId == LaunchFlags.reqCode102 ? vipPower.training_dubbing_again_do : vipPower.hw_dubbing_again_do;
        canCheckAnalysis = hwId == LaunchFlags.reqCode102 ? vipPower.training_dubbing_check_analysis : vipPower.hw_dubbing_check_analysis;
    }

    /**
     * Draws the whole report: the score, the duration, the degree bars or their VIP placeholder,
     * three count rows and the lock icons.
     */
    private void showResultData() {
        showScore(submitResult, totalGrade);
        showTimeLength(timeLength);
        if (totalGrade) {
            showDegreeBars(submitResult);
        } else {
            degreeVipLayout.setVisibility(View.GONE);
            degreeNoVipLayout.setVisibility(View.VISIBLE);
        }
        firstNameText.setText("趣味配音");
        secondNameText.setText("发音纯正");
        thirdNameText.setText("发音稍差");
        // The three counts come straight from the result bean's string getters and are shown next
        // to the fixed labels above.
        firstNumText.setText(submitResult.getTotal());
        secondNumText.setText(submitResult.getBetter());
        thirdNumText.setText(submitResult.getBad());

        // The lock icons are shown only when the matching permission is missing.
        vipDoAgainIcon.setVisibility(canDoAgain ? View.GONE : View.VISIBLE);
        vipAnsParseIcon.setVisibility(canCheckAnalysis ? View.GONE : View.VISIBLE);
        // When the answer is announced ("1"), the announce text is shown and the analysis lock
        // icon is hidden even without permission. Tapping the analysis button then opens the
        // announce dialog instead of the analysis screen.
        if (submitResult.getAnnounce_answer().equals("1")) {
            ansShowText.setVisibility(View.VISIBLE);
            vipAnsParseIcon.setVisibility(View.GONE);
        }
    }

    /**
     * There are three outcomes. With grade permission, the score shows as "成绩85分" at size 34, or
     * as "未做" at size 30. Without permission, "未做" is still shown at size 30. Any real score is
     * hidden behind the no-VIP layout, which opens the VIP prompt through checkGrade when tapped.
     */
    private void showScore(HwSubmitResultBean submitResult, boolean totalGrade) {
        if (totalGrade) {
            scoreText.setVisibility(View.VISIBLE);
            scoreText.setText("未做".equals(submitResult.getScore()) ? submitResult.getScore() : "成绩" + submitResult.getScore() + "分");
            //是未做的时候
            if ("未做".equals(submitResult.getScore())) {
                scoreText.setTextSize(30);
            } else {
                scoreText.setTextSize(34);
            }
            scoreNoVipLayout.setVisibility(View.GONE);
        } else {
            //是未做的时候
            if ("未做".equals(submitResult.getScore())) {
                scoreText.setTextSize(30);
                scoreText.setVisibility(View.VISIBLE);
                scoreText.setText(submitResult.getScore());
                scoreNoVipLayout.setVisibility(View.GONE);
            } else {
                scoreText.setTextSize(34);
                scoreText.setVisibility(View.GONE);
                scoreNoVipLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only fluency, integrity and accuracy are shown; the tone and stress rows stay hidden for
     * dubbing.
     */
    private void showDegreeBars(HwSubmitResultBean submitResult) {
        degreeNoVipLayout.setVisibility(View.GONE);
        degreeVipLayout.setVisibility(View.VISIBLE);
        fluencyLayout.setVisibility(View.VISIBLE);
        integrityLayout.setVisibility(View.VISIBLE);
        accuracyLayout.setVisibility(View.VISIBLE);
        toneLayout.setVisibility(View.GONE);
        stressLayout.setVisibility(View.GONE);

        // Each score string is parsed with Integer.valueOf, then passed to DataUtils.convertToInt
        // with 0 as the fallback.
        int fluency = DataUtils.convertToInt(Integer.valueOf(submitResult.getFluency()), 0);
        int integrity = DataUtils.convertToInt(Integer.valueOf(submitResult.getIntegrity()), 0);
        int accuracy = DataUtils.convertToInt(Integer.valueOf(submitResult.getPronunciation()), 0);
        //设置数据
        animateProgress(fluency, fluencyBar);
        animateProgress(integrity, integrityBar);
        animateProgress(accuracy, accuracyBar);
    }

    /**
     * Animates a bar from 0 up to the target over 2000 ms, setting the progress on every frame. A
     * target of 80 climbs through the intermediate values and ends at 80 after two seconds.
     */
    private void animateProgress(int to, ProgressBar targetBar) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, to);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int progress = (int) valueAnimator.getAnimatedValue();
                targetBar.setProgress(progress);
            }
        });
        valueAnimator.setDuration(2000);
        valueAnimator.setTarget(targetBar);
        valueAnimator.start();
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.title_iv_left:
                finish();
                break;
            case R.id.layout_score_novip:
            case R.id.layout_degree_novip:
                checkGrade();
                break;
            case R.id.layout_doagin:
                // On success, openPreview finishes this activity after starting the preview
                // screen.
                openPreview();
                break;
            case R.id.layout_ans_parse:
                if (submitResult.getAnnounce_answer().equals("1")) {
                    DialogUtil.showAnnounceDialog(activity, hwId);
                } else {
                    openAnswerParse();
                }
                break;
            case R.id.layout_out:
                hideMenue();
                break;
            case R.id.layout_switch:
            case R.id.title_iv_rigth:
                showMenue();
                break;
            default:
                break;
        }
    }

    /**
     * Returns early once isAlive is false. When grade permission is missing, it sends an analytics
     * page-view event and shows the VIP dialog with code 124. With permission, it does nothing.
     */
    public void checkGrade() {
        if (!isAlive) {
            return;
        }
        if (!totalGrade) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("pageName", "学习中心配音成绩页");
            ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", map);
            VipPowerDialog.show(this,124);
        }
    }

    //打开答案解析
    private void openAnswerParse() {
        // With permission, it forwards the exercise context so the analysis screen can show the
        // same video. Without it, it sends the same analytics event and VIP dialog as checkGrade.
        if (canCheckAnalysis) {
            //解析
            int currentType = hwType;
            int unfinishCode = LaunchFlags.unfinishCode;
            Intent intent = new Intent(activity, HwFunnyDubbingAnswerParseAct.class);
            intent.putExtra("answer", answer);
            intent.putExtra(LaunchFlags.fromSubmitKey, isRefresh);
            intent.putExtra("type", type);
            intent.putExtra(LaunchFlags.hwOrXlKey, hwId);
            intent.putExtra(LaunchFlags.unfinishOrHistoryKey, hwType);
            intent.putExtra("hw_list", hwList);
            intent.putExtra("hw", hwDetail);
            intent.putExtra("score", submitResult.getScore());
            intent.putExtra("hid", hid);
            intent.putExtra("hwcid", hwcId);
            // Passes the fixed "hw_small_item_finished" value as "from_detail" to the analysis
            // screen.
            intent.putExtra("from_detail", "hw_small_item_finished");

            // A new entity is rebuilt from the fields read out of the incoming one, so the
            // analysis screen gets the same name, paths and segments.
            FunnyDubbingPassParametersEntity entity = new FunnyDubbingPassParametersEntity();
            entity.setName(videoName);
            entity.setVideoUrlLocal(localVideoUrl);
            entity.setVideoMP3Compose(composedMp3Path);
            entity.setTimes(timeFragments);
            intent.putExtra("videoEntity", entity);
            startActivity(intent);
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("pageName", "学习中心配音成绩页");
            ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", map);
            VipPowerDialog.show(this,124);
        }
    }

    //打开预览配置页
    private void openPreview() {
        //是否有权限重新做
        //判断是否有权限重新做
        if (canDoAgain) {
            // The preview screen receives the raw JSON and homework data it needs to start the
            // dubbing again.
            Intent intent = new Intent(activity, HwFunnyDubbingPreviewVideoAct.class);
            intent.putExtra("json", jsonData);
            intent.putExtra("hw", hwDetail);
            intent.putExtra("hw_list", hwList);
            intent.putExtra("type", type);
            intent.putExtra(LaunchFlags.hwOrXlKey, hwId);
            intent.putExtra(LaunchFlags.unfinishOrHistoryKey, hwType);
            startActivity(intent);
            // Finishing removes this report from the back stack once the redo has started.
            finish();
        } else {
            // Without redo permission, it sends the same analytics event and VIP dialog code as
            // the other gated actions.
            HashMap<String, Object> map = new HashMap<>();
            map.put("pageName", "学习中心配音成绩页");
            ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", map);
            VipPowerDialog.show(this,124);
        }
    }

    /**
     * Called from the player's onPlay callback. If the player does not already hold the file, its
     * path is set first.
     */
    private void playVideo() {
        if (LocalFileUtil.fileExists(localVideoUrl)) {
            if (!videoPlayer.fileExists(localVideoUrl)) {
                videoPlayer.setVideoPath(localVideoUrl);
            }
            // Plays the segments from the player's current time to the video's full duration,
            // mixing in the composed audio for the given time fragments.
            videoPlayer.playFragments(localVideoUrl, videoPlayer.getCurrentPlayTime(),
                    videoPlayer.getVideoDuration(localVideoUrl), composedMp3Path, timeFragments, null);
        } else {
            ToastUtil.getInstance().showToast(activity, "媒体资源不存在，请返回重新下载");
        }
    }

    /**
     * Despite its name, this stops playback. It runs both from the player's pause callback and
     * from the activity's onPause.
     */
    private void pausePlayer() {
        videoPlayer.stopPlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null check covers the case where onCreate never assigned the player.
        if (videoPlayer != null) {
            videoPlayer.pauseVideo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            // Lets the player reset its view while the activity is being torn down; finish is then
            // called again on the same activity.
            videoPlayer.restartVideoView();
        }
        finish();
    }

    private void initExtra() {
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly, without calling super.onBackPressed.
        finish();
    }
}

package com.lanvifen.studentshd.main.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.customview.CustomTextView;
import com.lanvifen.studentshd.global.customview.dialog.PermissionSettingDialog;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.utils.DataCleanManager;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.MediaPlayerUtils;
import com.lanvifen.studentshd.global.utils.RecordEngineManager;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base activity for optimized recording/scoring screens.
 * Handles: cache management, score display, click debounce,
 * speech-progress display and the timer.
 */
public abstract class MajorizationSoundEngineAct extends SoundEngineAct {

    // ═══ Timing ═══
    protected int elapsedSec = 0;
    protected int pendingCount = 0;
    protected int pauseSec = 0;
    private Timer timer = null;
    private TimerTask timerTask = null;
    private long timerPeriod = 1000;

    // ═══ Evaluation state ═══
    protected int maxCount = 0;
    protected int failCount;
    protected int passCount;
    protected int retryCount = 0;

    // ═══ UI flags ═══
    protected boolean soundEnabled = true;
    protected boolean allowRecord = true;
    protected boolean resultPending = true;
    protected boolean pauseWindowEnabled = true;
    protected boolean cacheReady;
    protected boolean stopped = false;

    // ═══ Homework ═══
    protected String hwCategory;
    protected String hwId;

    // ═══ User ═══
    protected String userCode;
    protected String userToken;
    protected CommonVIPPowerEntity vipPower;

    protected long systemTime;

    // ═══ Utilities ═══
    protected MediaPlayerUtils recordHelper;
    protected PermissionSettingDialog permissionDialog;
    protected Animation rotateAnim;
    protected String hintText;
    protected TextView speechTextView;
    protected String hintKey;

    // ═══ Cache ═══
    protected String cacheDir;
    protected String cacheSubDir;
    protected String cacheFullKey;

    // ═══ Flags ═══
    private int showScore;
    protected long lastAcceptedClickTime;

    // ═══ What the homework screens keep here, under the names they use ═══
    protected HwDetailListEntity hwDetail;
    protected HwListEntity hwList;
    protected int hwType;
    protected int type;
    protected int hwNum;
    protected String title;
    protected String detailId;        // hwDetail.getId()
    protected String hwcId;
    protected String userId;          // userCode
    protected String userDirName;     // cacheSubDir
    protected String audioDir;        // cacheDir
    protected String fileNamePrefix;  // cacheFullKey
    protected long elapsedTime;       // server time (systemTime), seconds
    protected long serverTime;
    protected String duration;
    protected String timeText;
    // submission: method and pause as the server takes them
    protected String method = "0";
    protected String pendingScore = "0";
    protected String pauseTime = "0";
    protected String finalScore = "0";
    protected CommonVIPPowerEntity hwConfig;
    // the player and the recorder under the names the screens use
    protected MediaPlayerUtils audioPlayer;
    protected MediaPlayerUtils evaluator;
    protected MediaPlayerUtils soundPlayer;
    protected RecordEngineManager speechEngine;
    protected RecordEngineManager soundEngine;
    protected Handler uiHandler;
    // progress and states: 0 idle, 1 running
    protected int currentIndex;
    protected int wordTotal;
    protected int errorCount;
    protected int remainCount;
    protected int recordState;
    protected int playRecordState;
    protected int playTimes;
    protected int recordTimes;
    protected int errorTimes;
    protected String chapterId;
    protected boolean isExercise;
    protected boolean isFirstRecord;
    protected boolean isAgainClick;
    protected boolean isVisible;
    protected boolean clickGuardEnabled = true;
    // set when the homework is done (submitted): its recordings are cleared on release
    protected boolean isFinished;
    protected boolean needClearCache;
    // true while the screen is in the foreground (error hints show then)
    protected boolean isResumed;
    protected boolean errorCallback;
    protected boolean retryFlag;
    // recording is allowed, so the homework can start (and count its time) at once
    protected boolean autoStart;
    protected boolean timerEnabled;
    private boolean pausedByHook;
    // the screen whose initConfig last reset the shared LaunchFlags counters
    private static MajorizationSoundEngineAct counterOwner;

    @Override
    protected void onRecordError(String error) {
        onRecordFailed(error);
        // Only the initialisation failure is handled. Other errors are ignored.
        if (error == null) return;
        if (error.contains("Audio Record can't initialize")) {
            ZhugeUtils.trackEvent("audio_record_cannot_initialize");
            ToastUtil.getInstance().showCenteredToastRes(activity, R.string.audio_record_cannot_initialize);
            hideSpeechPro(speechTextView, hintText);
        }
    }

    @Override
    protected void onRecordResult(RecordResult result, String recordText, String enginePython, String pitchInfo) {
        super.onRecordResult(result, recordText, enginePython, pitchInfo);
    }

    @Override
    protected void onRecordBegin() {
        super.onRecordBegin();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConfig();
    }

    /**
     * The shared LaunchFlags counters are reset on every create, so each screen starts at zero
     * with counting off until initTime.
     */
    private void initConfig() {
        LaunchFlags.elapsedSeconds = 0;
        LaunchFlags.tempValueS = 0;
        LaunchFlags.elapsedCounting = false;
        counterOwner = this;

        UserInfoEntity user = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
        if (user != null) {
            systemTime = user.getSystem_time();
        }
        elapsedTime = serverTime = systemTime;
        readHomeworkExtras();
        loadUserInfo();
        // hwCategory and hwId are read just below. Only values set before super.onCreate or inside
        // this hook reach the cache path.
        isFastClick();
        loadScoreConfig();

        // These paths are per instance here. Engine type 120, user "u7", category "c2" and id "h9"
        // give "120_u7_c2/" and the key "120_u7_c2_h9_".
        buildCachePaths();

        permissionDialog = new PermissionSettingDialog(this);
        recordHelper = new MediaPlayerUtils(handler, getApplicationContext());
        audioPlayer = evaluator = soundPlayer = recordHelper;
        speechEngine = soundEngine = recorder;
        uiHandler = handler;
        autoStart = timerEnabled = checkHasPermission(android.Manifest.permission.RECORD_AUDIO);
        rotateAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.icon_rorate);
    }

    private void buildCachePaths() {
        cacheSubDir = engineType + "_" + userCode + "_" + hwCategory + "/";
        cacheDir = StoragePaths.recordDir + cacheSubDir;
        cacheFullKey = engineType + "_" + userCode + "_" + hwCategory + "_" + hwId + "_";
        userDirName = cacheSubDir;
        audioDir = cacheDir;
        fileNamePrefix = cacheFullKey;
        ensureCacheDir();
    }

    /**
     * The homework item the screen works on: its ids, a fresh method and pause, and the cache paths
     * of its recordings (type, user and homework).
     */
    protected void initHwInfo(HwDetailListEntity detail) {
        if (detail == null) return;
        hwDetail = detail;
        hwId = detail.getHid();
        detailId = hwcId = detail.getId();
        method = pendingScore = "0";
        pauseTime = finalScore = "0";
        hwCategory = String.valueOf(hwType);
        buildCachePaths();
    }

    protected void initHw(HwDetailListEntity detail) {
        initHwInfo(detail);
    }

    // setHintText under the names the screens call it by
    protected void bindTitle(int resId, TextView textView) {
        setHintText(resId, textView);
    }

    protected void bindSpeechView(int resId, TextView textView) {
        setHintText(resId, textView);
    }

    /**
     * Whether a play or record may start: not while recording (recordState 1) nor while the
     * original or the recording plays; a toast says why.
     */
    protected boolean canOperate(int playState, int recordPlayState, int recordState) {
        boolean result = true;
        if (recordState == 1) {
            ToastUtil.getInstance().show(activity, R.string.recording_not_click);
            result = false;
        }
        if (playState == 1 || recordPlayState == 1) {
            ToastUtil.getInstance().show(activity, R.string.playing_not_click);
            result = false;
        }
        return result;
    }

    private void ensureCacheDir() {
        try {
            File dir = new File(cacheDir);
            if (!dir.exists()) dir.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The homework the screen was opened with ("hw", "hw_list", "type", "title"), when it was.
     */
    private void readHomeworkExtras() {
        Intent intent = getIntent();
        if (intent == null) return;
        hwType = type = intent.getIntExtra("type", 0);
        title = intent.getStringExtra("title");
        Object detail = intent.getSerializableExtra("hw");
        if (detail instanceof HwDetailListEntity) {
            hwDetail = (HwDetailListEntity) detail;
            detailId = hwcId = hwDetail.getId();
            hwNum = hwDetail.getNum();
            if (hwId == null) hwId = hwDetail.getHid();
        }
        Object list = intent.getSerializableExtra("hw_list");
        if (list instanceof HwListEntity) {
            hwList = (HwListEntity) list;
        }
    }

    private void loadUserInfo() {
        userCode = UserPrefs.getInstance().getUid();
        userId = userCode;
        vipPower = EkwStudentApp.getInstance().getVipDataManager().a();
        hwConfig = vipPower;
        recordId = UserPrefs.getInstance().getIdentity();
        userToken = UserPrefs.getInstance().getToken();
    }

    private void loadScoreConfig() {
        try {
            showScore = EkwStudentApp.getInstance().getConfigMgr().getConfig().getShow_score();
            LaunchFlags.passLine = EkwStudentApp.getInstance().getConfigMgr().getConfig().getSmart().getOne().getEnd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSpeechPro(TextView textView, boolean visible) {
        if (visible) {
            setCenterIcon(true, R.drawable.net_rotate, rotateAnim);
            textView.setText("评分中…");
        }
    }

    public void hideSpeechPro(TextView textView, int resId) {
        hideCenterIcon(false);
        textView.setText(resId);
    }

    public void hideSpeechPro(TextView textView, String text) {
        hideCenterIcon(false);
        textView.setText(text);
    }

    protected void setHintText(int resId, TextView textView) {
        hintText = getApplicationContext().getString(resId);
        speechTextView = textView;
    }

    // ═══════════════════════════════════════════════════════
    //  Click debounce and score display
    // ═══════════════════════════════════════════════════════
    protected boolean checkClickDebounce() {
        // Returns true when the click should be ignored: while resultPending is false, or within
        // 500 ms of the last accepted click. Clicks at 1000, 1400 and 1600 ms give accepted,
        // ignored, accepted. Only accepted clicks update lastAcceptedClickTime.
        if (!resultPending) return true;
        long now = System.currentTimeMillis();
        if (now - lastAcceptedClickTime < 500) return true;
        lastAcceptedClickTime = now;
        return false;
    }

    /**
     * Shows score display UI.
     * @param showErrors if false, shows the finish text instead of the score
     */
    protected void showScoreResult(TextView scoreView, CustomTextView contentView,
                                   String score, RecordResult result, boolean showErrors) {
        int scoreVal = DataUtils.convertToInt((Object) score, 0);
        scoreView.setText(String.valueOf(score));
        scoreView.setBackgroundResource(R.drawable.small_score_green_bg);
        scoreView.setTextColor(activity.getResources().getColor(R.color.hw_common_green));
        scoreView.setVisibility(View.VISIBLE);

        // With errors hidden, the score text is replaced by the finish string, both views turn
        // blue and no words are marked.
        if (!showErrors) {
            scoreView.setBackgroundResource(R.drawable.small_score_bg);
            scoreView.setTextColor(activity.getResources().getColor(R.color.hw_common_blue));
            scoreView.setText(R.string.hw_score_finish);
            scoreView.setTextSize(13);
            contentView.setTextColor(activity.getResources().getColor(R.color.hw_common_blue));
        } else {
            contentView.setTextColor(activity.getResources().getColor(R.color.hw_common_green));
            contentView.markWords(activity, result, activity.getResources().getColor(R.color.hw_common_red));
            // A score at or below requestCode shows red, and above it stays green. With a
            // threshold of 60, "60" is red and "61" is green. A non-numeric score converts to 0
            // and shows red.
            if (scoreVal <= LaunchFlags.passLine) {
                scoreView.setBackgroundResource(R.drawable.small_score_red_bg);
                scoreView.setTextColor(activity.getResources().getColor(R.color.hw_common_red));
            }
        }
    }

    // Whether a click is to be ignored now (checkClickDebounce under the name the screens call)
    protected boolean isBusy() {
        return checkClickDebounce();
    }

    // showScoreResult for a word, as the screens call it
    protected void showWordScore(TextView scoreView, CustomTextView contentView, String score, String userText, RecordResult result) {
        showScoreResult(scoreView, contentView, score, result, showScore == 1);
    }

    /**
     * Shows a word's score and its phonemes, the low ones red ("/.../" when the word is written in
     * phonetic slashes, "[...]" otherwise).
     */
    protected void showWordScoreSymbols(TextView scoreView, CustomTextView phoneticView, String score, java.util.ArrayList<RecordResult.Symbols> symbols) {
        int scoreVal = DataUtils.convertToInt((Object) score, 0);
        scoreView.setText(String.valueOf(score));
        scoreView.setBackgroundResource(R.drawable.small_score_green_bg);
        scoreView.setTextColor(activity.getResources().getColor(R.color.hw_common_green));
        scoreView.setVisibility(View.VISIBLE);
        int isPhoneme = phoneticView.getText() != null && phoneticView.getText().toString().contains("/") ? 1 : 0;
        phoneticView.setTextColor(activity.getResources().getColor(R.color.hw_common_green));
        if (symbols != null) {
            phoneticView.showPhonetic(symbols, activity.getResources().getColor(R.color.hw_common_red), isPhoneme);
        }
        if (scoreVal <= LaunchFlags.passLine) {
            scoreView.setBackgroundResource(R.drawable.small_score_red_bg);
            scoreView.setTextColor(activity.getResources().getColor(R.color.hw_common_red));
        }
    }

    /**
     * 返回键：退出作业
     */
    protected void exitHomework() {
        handleBack();
        showBackDialogPlaceholder();
    }

    // exitHomework under the names the screens implement it by
    protected void handleBack() {
    }

    protected void showBackDialogPlaceholder() {
    }

    /**
     * 读取作业数据（onCreate 中，缓存路径之前）
     */
    protected void isFastClick() {
        loadHomeworkData();
        loadIntentData();
    }

    // isFastClick under the names the screens implement it by
    protected void loadHomeworkData() {
    }

    protected void loadIntentData() {
    }

    /**
     * 页面暂停时暂停作业
     */
    protected void showPermissionSettingDialog() {
        pauseHomework();
        pauseControl();
        saveProgress();
    }

    // showPermissionSettingDialog under the names the screens implement it by
    protected void pauseHomework() {
    }

    protected void pauseControl() {
    }

    protected void saveProgress() {
    }

    /**
     * 暂停后回到页面时
     */
    protected void resumePlayback() {
    }

    /**
     * 录音权限获取后开始作业；释放时停止
     */
    protected void onEngineStart() {
    }

    protected void onEngineStop() {
    }

    // The end of the screen's setup, under the names the screens call it by
    protected void initSound() {
        wrapContentForScaling();
    }

    protected void startHomework() {
        wrapContentForScaling();
    }

    /**
     * Counts seconds into LaunchFlags.elapsedSeconds on a daemon timer thread, only while elapsedCounting is
     * true. onStop clears the flag, which pauses counting. A second call does nothing while timer
     * is non-null.
     */
    public void initTime() {
        try {
            if (timer == null) {
                if (timerTask == null) {
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (!LaunchFlags.elapsedCounting) return;
                            LaunchFlags.elapsedSeconds++;
                        }
                    };
                }
                timer = new Timer(true);
                timer.schedule(timerTask, timerPeriod, timerPeriod);
                LaunchFlags.elapsedCounting = true;
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadUserInfo();
        resultPending = true;
        clickGuardEnabled = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        LaunchFlags.elapsedCounting = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = errorCallback = retryFlag = true;
        if (pausedByHook) {
            pausedByHook = false;
            resumePlayback();
        }
    }

    @Override
    protected void onPlayerAction() {
        autoStart = timerEnabled = true;
        super.onPlayerAction();
        onEngineStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = errorCallback = retryFlag = false;
        // The permission hook opens only when permission is granted, cacheReady is false and
        // pauseWindowEnabled is true.
        if (permissionGranted && !cacheReady && !isFinished && pauseWindowEnabled) {
            pausedByHook = true;
            showPermissionSettingDialog();
        }
        if (isFinishing() && recordHelper != null) {
            recordHelper.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitHomework();
        }
        return false;
    }

    @Override
    protected void releaseRecorder() {
        super.releaseRecorder();
        stopped = true;
        if (permissionGranted) {
            pendingCount = 0;
            rotateAnim.cancel();
            recordHelper.destroy();
        }
        onEngineStop();
        // cacheReady (or a finished homework) decides whether the recordings in cacheDir are
        // deleted on release.
        if (cacheReady || isFinished || needClearCache) {
            DataCleanManager.deleteFileOrDirectory(cacheDir);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    /**
     * Clears the shared counters so a later screen does not inherit this one's time, unless a later
     * screen has already taken them over. The timer is cancelled only if initTime started it.
     */
    private void stopTimer() {
        if (counterOwner == this) {
            counterOwner = null;
            LaunchFlags.elapsedCounting = false;
            LaunchFlags.elapsedSeconds = 0;
            LaunchFlags.tempValueS = 0;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
}

package com.lanvifen.studentshd.main.activity.base;

import android.content.Intent;
import android.os.Bundle;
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
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;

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
    protected PermissionSettingDialog permissionDialog4;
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
    protected long lastClickTime2;

    @Override
    protected void onRecordError(String error) {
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
    }

    @Override
    protected void onRecordBegin() {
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
        LaunchFlags.tempValueT = 0;
        LaunchFlags.tempValueS = 0;
        LaunchFlags.tempFlagU = false;

        UserInfoEntity user = EkwStudentApp.getInstance().getUserInfoManager().c();
        if (user != null) {
            systemTime = user.getSystem_time();
        }
        loadUserInfo();
        // hwCategory and hwId are read just below. Only values set before super.onCreate or inside
        // this hook reach the cache path.
        isFastClick();
        loadScoreConfig();

        // These paths are per instance here. Engine type 120, user "u7", category "c2" and id "h9"
        // give "120_u7_c2/" and the key "120_u7_c2_h9_".
        cacheSubDir = engineType + "_" + userCode + "_" + hwCategory + "/";
        cacheDir = StoragePaths.recordDir + cacheSubDir;
        cacheFullKey = engineType + "_" + userCode + "_" + hwCategory + "_" + hwId + "_";
        ensureCacheDir();

        permissionDialog4 = new PermissionSettingDialog(this);
        recordHelper = new MediaPlayerUtils(handler, getApplicationContext());
        rotateAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.icon_rorate);
    }

    private void ensureCacheDir() {
        try {
            File dir = new File(cacheDir);
            if (!dir.exists()) dir.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadUserInfo() {
        userCode = UserPrefs.getInstance().getUid();
        vipPower = EkwStudentApp.getInstance().getVipDataManager().a();
        recordId = UserPrefs.getInstance().getIdentity();
        userToken = UserPrefs.getInstance().getToken();
    }

    private void loadScoreConfig() {
        try {
            showScore = EkwStudentApp.getInstance().getConfigMgr().a().getShow_score();
            LaunchFlags.requestCode = EkwStudentApp.getInstance().getConfigMgr().a().getSmart().getOne().getEnd();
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
        // ignored, accepted. Only accepted clicks update lastClickTime2.
        if (!resultPending) return true;
        long now = System.currentTimeMillis();
        if (now - lastClickTime2 < 500) return true;
        lastClickTime2 = now;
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
            if (scoreVal <= LaunchFlags.requestCode) {
                scoreView.setBackgroundResource(R.drawable.small_score_red_bg);
                scoreView.setTextColor(activity.getResources().getColor(R.color.hw_common_red));
            }
        }
    }

    protected abstract void exitHomework();

    protected abstract void isFastClick();

    protected abstract void showPermissionSettingDialog();

    /**
     * Counts seconds into LaunchFlags.tempValueT on a daemon timer thread, only while tempFlagU is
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
                            if (!LaunchFlags.tempFlagU) return;
                            LaunchFlags.tempValueT++;
                        }
                    };
                }
                timer = new Timer(true);
                timer.schedule(timerTask, timerPeriod, timerPeriod);
                LaunchFlags.tempFlagU = true;
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadUserInfo();
        resultPending = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        LaunchFlags.tempFlagU = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPlayerAction() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The permission hook opens only when permission is granted, cacheReady is false and
        // pauseWindowEnabled is true.
        if (permissionGranted && !cacheReady && pauseWindowEnabled) {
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
        // cacheReady decides whether the recordings in cacheDir are deleted on release.
        if (cacheReady) {
            DataCleanManager.deleteFileOrDirectory(cacheDir);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    /**
     * Clears the shared counters so a later screen does not inherit this one's time. The timer is
     * cancelled only if initTime started it.
     */
    private void stopTimer() {
        LaunchFlags.tempFlagU = false;
        LaunchFlags.tempValueT = 0;
        LaunchFlags.tempValueS = 0;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
}

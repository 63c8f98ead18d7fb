/*
 * Base activity for timed recording and dubbing screens. On top of SoundEngineAct it adds a pause
 * dialog shown when the screen pauses, an exit confirmation, a one-second tick timer and score
 * display. canShowPause controls whether the pause dialog may appear; it is cleared while another
 * dialog is open or the screen is leaving, and the dialogs' dismiss listeners set it back. pauseHw
 * copies savedCount into pausedCount and checkResumeAllowed copies it back, refusing to resume
 * within one second of the pause. The timer posts message 1000 to handler until releaseRecorder
 * stops it.
 */
package com.lanvifen.studentshd.main.activity.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.CustomTextView;
import com.lanvifen.studentshd.global.customview.GuestHintDialog;
import com.lanvifen.studentshd.global.customview.OrdinaryDialog;
import com.lanvifen.studentshd.global.customview.dialog.PermissionSettingDialog;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.VipPowerDialog;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.HwPauseDialog;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.VolumeChecker;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 评测视频暂停逻辑 拆出来
 */

public abstract class VideoSoundEngineAct extends SoundEngineAct {
    /**
     * pauseHw does nothing while this is false.
     */
    protected boolean canShowPause = true;
    protected int pausedCount = 0;
    /**
     * Both the first delay and the repeat interval of the timer, in ms.
     */
    private long timerPeriod = 1000;
    /**
     * Not set in this class; when true, onPause skips the automatic pause.
     */
    protected boolean pauseHandled;
    protected int savedCount = 0;
    /**
     * Comes from the show_score config value; showScoreAndContent shows graded text when it is 1
     * or when changeText is true.
     */
    private int showScoreMode;
    protected CommonVIPPowerEntity vipPower;
    protected boolean autoPauseEnabled = true;
    protected String userGrade;
    protected String userId; // 用户名ID
    protected String userName;
    protected String userRole;

    private Timer timer = null;
    private TimerTask timerTask = null;
    private Message timerMessage = null;
    protected Animation rotateAnimation;
    protected int elapsedTime = 0;  //累计播放时间

    //对话框
    protected HwPauseDialog pauseDialog;
    protected GuestHintDialog exitDialog;
    protected VipPowerDialog ordinaryDialog;
    protected OrdinaryDialog cancelDialog;
    protected PermissionSettingDialog permissionSettingDialog;
    /**
     * Time of the last pauseHw, used by checkResumeAllowed.
     */
    protected long pauseTime;
    /**
     * Set when the exit dialog is opened from the pause dialog, so cancelling the exit sends
     * message 30062 to handler; it is reset after use.
     */
    private boolean pausedByExit;
    protected static String logTag;

    /**
     * 暂停框中退出：继续提交/退出作业
     */
    protected void onContinueExit() {
        // By default, continuing from the pause flow calls startSingleHw.
        startSingleHw();
    }

    protected void startSingleHw() {
    }

    // ═══ What the dubbing screens keep here, under the names they use ═══
    protected String workId;
    protected String courseId;
    protected String hwId;
    protected String resourceDir;
    protected boolean hasEvaluated;
    protected boolean canResume;
    protected boolean paused;
    // true while the screen is in the foreground (error hints show then)
    protected boolean waitDialog;

    /**
     * 初始化页面（onCreate 中）
     */
    protected void initViews() {
        // Runs the two subclass hooks in this order.
        initHandler();
        isFastClick();
    }

    // initViews under the names the screens implement it by
    protected void initHandler() {
    }

    protected void isFastClick() {
    }

    /**
     * 重新读取用户数据
     */
    protected void initData() {
        loadUserData();
    }

    protected void initTime() {
        startTimer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initPage runs after super.onCreate, so the recorder, engineType value and permission
        // request are already set up.
        initPage();

    }

    private void initPage() {
        // initViews, with its subclass hooks, runs before initDialogs, which passes the handler
        // value of that moment to HwPauseDialog.
        initViews();
        //初始化对话框
        initDialogs();
        //初始化动画实例
        rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.icon_rorate);
        // 检查系统的音量
        new VolumeChecker(this).checkVolume();
    }

    private void initDialogs() {
        loadUserData();
        try {
            showScoreMode = EkwStudentApp.getInstance().getConfigMgr().getConfig().getShow_score();
            // LaunchFlags.passLine is static and serves as the red score threshold in
            // showScoreAndContent. If the config lookup throws, it keeps its previous value and
            // showScoreMode stays 0.
            LaunchFlags.passLine = EkwStudentApp.getInstance().getConfigMgr().getConfig().getSmart().getOne().getEnd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // engineType is read now, so a value a subclass sets later does not reach this dialog.
        ordinaryDialog = new VipPowerDialog(this, engineType, false);
        permissionSettingDialog = new PermissionSettingDialog(this);
        cancelDialog = new OrdinaryDialog(this, cancelListener);
        pauseDialog = new HwPauseDialog(this, handler, pauseExitListener);
        // Closing either the cancel dialog or the VIP dialog lets the pause dialog show again.
        cancelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                canShowPause = true;
            }
        });
        ordinaryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                canShowPause = true;
            }
        });
    }

    /**
     * Called from onCreate, initData and every onResume, so changes to the stored account are
     * picked up; recordId takes the identity and userRole the token.
     */
    private void loadUserData() {
        userId = UserPrefs.getInstance().getUid();
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getCurrentVip();
        recordId = UserPrefs.getInstance().getIdentity();
        userRole = UserPrefs.getInstance().getToken();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only between onResume and onPause.
        waitDialog = true;
        loadUserData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        waitDialog = false;
        //如果是因为无权限进入 onPause 则直接返回
        if (!permissionGranted) return;
        // Without a grant the method has already returned above, so no pause dialog appears over a
        // permission prompt.
        if (!pauseHandled && autoPauseEnabled) {
            pauseHw();
        }
    }

    protected void pauseHw() {
        try {
            // pauseTime, canShowPause and the saved count change even when isAlive is false; only
            // showing the dialog is skipped.
            if (canShowPause) {
                pauseTime = System.currentTimeMillis();  //暂停时间
                //  设置为false，屏蔽一些监听器的操作
                canShowPause = false;
                pausedCount = savedCount;
                if (!isAlive) return;
                pauseDialog.show();
            }
        } catch (Exception e) {
            LogUtils.error(className, "pauseHw——>e=" + e.toString());
        }
    }

    protected boolean checkResumeAllowed() {
        // Resume is refused within 1000 ms of the pause: e.g. pauseTime 10,000 and now 10,800
        // gives 800, so false; at 11,200 it returns true.
        if (System.currentTimeMillis() - pauseTime > 1000) {
            pauseDialog.dismiss();  // 取消暂停提示对话框
            canShowPause = true;  //可以mResume 此时其他对话框可显示
            savedCount = pausedCount;  //取出之前保存的答题数目
            return true;
        }
        return false;
    }

    /**
     * 展示退出提示对话框
     */
    protected void showExitDialog() {
        try {
            if (!isAlive) return;
            // A new dialog is built on every call and bound to exitDialogListener; exceptions are
            // swallowed.
            exitDialog = new GuestHintDialog(this, exitDialogListener);
            exitDialog.show();
        } catch (Exception e) {
        }
    }

    //继续播放
    private void resumeAfterCancel() {
        onContinueExit();
    }

    /**
     * 启动定时器,如果定时器不为null,不启动定时器
     */
    protected void startTimer() {
        try {
            // A running timer makes this call do nothing. stopTimer sets the task to null because
            // a cancelled TimerTask cannot be scheduled again, so a restart builds a new one.
            if (timer != null) return;
            if (timerTask == null) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The first tick creates a Message, later ticks take one from the pool;
                        // each has what 1000.
                        if (timerMessage == null) {
                            timerMessage = new Message();
                        } else {
                            timerMessage = Message.obtain();
                        }
                        timerMessage.what = 1000;
                        handler.sendMessage(timerMessage);
                    }
                };
            }
            // A daemon timer (true) does not keep the process alive; the first tick comes after
            // timerPeriod.
            timer = new Timer(true);
            timer.schedule(timerTask, timerPeriod, timerPeriod);
        } catch (Exception e) {
            LogUtils.error(className, "initTime——>e=" + e.toString());
        }

    }

    /**
     * @param changeText 是否切换文字
     */
    public void showScoreAndContent(boolean changeText, TextView smallScore, CustomTextView custom_txt, String score, RecordResult results) {
        // The score starts out green; the branch below may turn it red or replace it with a label.
        smallScore.setText(String.valueOf(score));
        smallScore.setBackgroundResource(R.drawable.small_score_green_bg);
        smallScore.setTextColor(activity.getResources().getColor(R.color.hw_common_green));
        smallScore.setVisibility(View.VISIBLE);
        //如果设置只显示分数,或者不是打点跟读的话,底下不显示文字
        if (showScoreMode == 1 || changeText) {
            custom_txt.setTextColor(activity.getResources().getColor(R.color.hw_common_green));
            custom_txt.showScoreResult(activity, results, activity.getResources().getColor(R.color.hw_common_red), activity.getResources().getColor(R.color.hw_common_yellow));

            // convertToInt defaults to 0, so a non-numeric score counts as 0. With passLine 60,
            // "60" and "59" turn red and "61" stays green.
            if (DataUtils.convertToInt(score,0) <= LaunchFlags.passLine) {
                smallScore.setBackgroundResource(R.drawable.small_score_red_bg);
                smallScore.setTextColor(activity.getResources().getColor(R.color.hw_common_red));
            }
        } else {
            smallScore.setBackgroundResource(R.drawable.small_score_bg);
            smallScore.setTextColor(activity.getResources().getColor(R.color.hw_common_blue));
            // Mode other than 1 with changeText false: the score is replaced by the finished label
            // in blue at 13sp.
            smallScore.setText(R.string.hw_score_finish);
            smallScore.setTextSize(13);
            custom_txt.setTextColor(activity.getResources().getColor(R.color.hw_common_blue));
        }
    }

    @Override
    protected void onRecordBegin() {
        super.onRecordBegin();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back always opens the exit dialog; other keys are ignored.
                showExitDialog();
                break;
        }
        // super is never called, so the activity's default key handling does not run for any key.
        return false;//不执行父类点击事件
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRecordResult(RecordResult result, String errMsg, String path, String beans) {
        super.onRecordResult(result, errMsg, path, beans);
    }

    @Override
    protected void releaseRecorder() {
        super.releaseRecorder();
        // The timer is stopped only when the permission was granted, matching the check in the
        // parent method.
        if (permissionGranted) {
            stopTimer();
        }
    }

    //排除该Activity时取消Dialog和timer
    private void stopTimer() {
        try {
            // Resets the play time, closes a showing pause dialog, then cancels the task and the
            // timer together.
            elapsedTime = 0;
            if (pauseDialog != null && pauseDialog.isShowing()) {
                pauseDialog.dismiss();
            }
            // 取消计时器
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
                timer.cancel();
                timer.purge();
                timer = null;
            }
        } catch (Exception e) {
        }
    }

    //退出对话框的监听器
    private View.OnClickListener exitDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.custom_cancle_tv:
                    if (pausedByExit) {
                        pausedByExit = false;
                        handler.sendEmptyMessage(30062);
                    }
                    exitDialog.dismiss();
                    break;
                case R.id.custom_confirm_tv:
                    exitDialog.dismiss();
                    // canShowPause is cleared before finish, so the onPause that follows does not
                    // open the pause dialog.
                    canShowPause = false;
                    finish();
                    break;
            }
        }
    };
    //暂停提示对话框退出按钮的监听器
    private View.OnClickListener pauseExitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.hw_pause_exit_tv:
                    if (!isAlive) return;
                    // The pause dialog is swapped for the exit dialog and pausedByExit remembers
                    // this for the cancel button.
                    pausedByExit = true;
                    pauseDialog.dismiss();
                    showExitDialog();
                    break;
            }
        }
    };
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Blocks the pause dialog, then continues through onContinueExit; the cancel dialog's
            // dismiss listener enables it again.
            canShowPause = false;
            resumeAfterCancel();
        }
    };

    @Override
    protected void onRecordError(String msg) {
        // Replaces the parent behaviour without calling super: it calls onRecordFailed itself, and
        // for the audio-record initialisation message also logs an event and shows a centred
        // toast.
        onRecordFailed(msg);
        if (msg.contains("Audio Record can't initialize")) {
            ZhugeUtils.trackEvent("audio_record_cannot_initialize");
            ToastUtil.getInstance().showCenteredToastRes(activity,R.string.audio_record_cannot_initialize);
        }
    }

}

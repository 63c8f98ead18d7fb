/*
 * Base activity for recording homework screens built on SoundEngineAct. onCreate runs initialize,
 * which loads homework data through a subclass hook and then sets up the dialogs. initDialogs
 * reads the user and score settings, picks a mode and a startup dialog from engineType and
 * entryMode, and creates a cache directory for this user and homework. The isReady flag controls
 * the pause dialog and the result sounds, and the dismiss listeners set it back to true. A
 * one-second timer sends message 1000 to the inherited handler. The back key opens an exit or
 * cache-back dialog, and confirming it finishes the activity.
 */
package com.lanvifen.studentshd.main.activity.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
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
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.customview.CountdownDialog;
import com.lanvifen.studentshd.global.customview.OrdinaryDialog;
import com.lanvifen.studentshd.global.customview.HwProgressDialog;
import com.lanvifen.studentshd.global.customview.dialog.PermissionSettingDialog;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogFive;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.VipPowerDialog;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.utils.DataCleanManager;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.HwPauseDialog;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.MediaPlayerUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.VolumeChecker;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.studycenter.entity.HwItemListBean;
import com.lanvifen.studentshd.studycenter.entity.ModeEntity;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base class for customized recording practice screens.
 * Extends SoundEngineAct to add:
 *   - Pause / resume / exit dialogs
 *   - Pass / retry result sounds
 *   - Timer and cache management
 */
public abstract class CustomSoundEngineAct extends SoundEngineAct {

    // ═══ Audio / Recording State ═══
    protected boolean isReady = true;
    /**
     * When false, playResultSound plays nothing and goes straight to setupRecorder(true).
     */
    protected boolean soundEnabled = true;
    protected String speechResult = "";
    protected String resultText;

    // ═══ Timing ═══
    private Timer timer = null;
    private TimerTask timerTask = null;
    protected int elapsedSec = 0;
    protected int pausedAt = 0;           // elapsed at the moment of pause
    /**
     * Used as both the first delay and the repeat period in startTimer, so the first tick comes
     * one second after scheduling.
     */
    private long timerPeriod = 1000;
    private Message timerMessage = null;
    /**
     * The timer task checks this on every tick; onDestroy and resetState clear it, so later ticks
     * send no message.
     */
    private boolean timerRunning = false;

    // ═══ Evaluation ═══
    protected int loopCount;               // max attempts allowed for current item
    /**
     * After the retry prompt, playResultSound records again only while this is below loopCount:
     * with loopCount 3, index 2 records again and index 3 does not.
     */
    protected int loopIndex = 0;           // current attempt number
    protected int resultCount = 0;
    protected int failCount = 0;
    protected int passCount = 0;
    protected int retryCount = 0;

    // ═══ UI flags ═══
    protected boolean allowRecord = true;
    /**
     * onActivityResult sets this back to true each time the screen returns from another activity.
     */
    protected boolean resultPending = true;
    protected boolean finished = false;
    /**
     * onPause opens the pause dialog only while this is true; setShowPauseWindow changes it.
     */
    protected boolean showPauseWindow = true;

    // ═══ Dialogs ═══
    protected HwPauseDialog confirmDialog;    // pause / exit
    /**
     * Dismissing this dialog sets isReady back to true (listener added in initDialogs).
     */
    protected VipPowerDialog ordinaryDialog;
    protected OrdinaryDialog resumeDialog;
    /**
     * Created only for entry mode HW_ENTRY_MODE_NUM, so it stays null for the other modes.
     */
    protected HwProgressDialog numDialog;
    protected PermissionSettingDialog permissionDialog;
    /**
     * Created only for entry mode HW_ENTRY_MODE_COUNT.
     */
    protected CountdownDialog countDialog;

    // ═══ Recording ═══
    protected MediaPlayerUtils recordHelper;

    // ═══ Homework item ═══
    protected HwItemListBean hwItem;
    protected String hwId;
    protected String hwHid;
    protected int hwNum;
    protected String hwStatus;
    protected String hwTime;
    protected String entryMode;

    // ═══ User ═══
    protected String userToken;
    protected String userCode;
    protected CommonVIPPowerEntity vipPower;

    // ═══ Config ═══
    protected ModeEntity mode;

    protected MediaPlayer player;
    protected long systemTime;

    protected Animation rotateAnim;
    protected String hintText;

    // ═══ Internals ═══
    private OrdinaryDialogFive exitDialog;
    private OrdinaryDialogFive cacheBackDialog;
    /**
     * Set when exit is chosen from the pause dialog; if the exit or cache-back dialog is then
     * cancelled, it is cleared and message 30062 goes to the handler.
     */
    private boolean pauseExitRequested;
    private int showScore;
    /**
     * Set by setSpeechHint or setHintText; onRecordError writes hintText back into it.
     */
    private TextView speechTextView;
    private boolean entryFlag;
    /**
     * Set through setExitType; the value "exam" selects the exam wording in showExitDialog.
     */
    private String entryType = "";
    protected String unitName;
    protected long pauseStartTime;
    /**
     * onPause shows the pause dialog only while this is false.
     */
    protected boolean hasPaused;
    /**
     * Static, so every instance's initDialogs overwrites it; instanceCacheDir keeps this screen's
     * own path.
     */
    protected static String cacheDir;
    protected static String cacheSubDir;
    /**
     * releaseRecorder deletes this copy, so it removes this screen's directory even if another
     * screen has since changed the static cacheDir.
     */
    private String instanceCacheDir;

    // ═══ What the screens keep here, under the names they use ═══
    protected MediaPlayerUtils audioPlayer;
    protected HwItemListBean hwItemBean;
    protected boolean firstRecord;
    protected boolean isNoSaveMode;
    protected boolean needRefresh;
    // play / record states: 0 idle, 1 running
    protected int originalPlayStatus;
    protected int recordPlayStatus;
    protected int recordStatus;
    // ═══════════════════════════════════════════════════════
    //  Lifecycle
    // ═══════════════════════════════════════════════════════
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
        // Clears the shared count that resetState publishes when a screen is left through the
        // cache-back dialog, so this screen starts again from zero.
        LaunchFlags.elapsedSeconds = 0;
    }

    public void initialize() {
        try {
            // If the user info or its lookup throws, the exception is printed and systemTime keeps
            // its current value (0 on a new instance).
            systemTime = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo().getSystem_time();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Here this only calls the loadHwData hook, so a subclass can fill entryMode, hwNum and
        // hwHid before initDialogs reads them.
        showPermissionSettingDialog();
        initDialogs();
        // Shown by showSpeechPro and cancelled by resetState.
        rotateAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.icon_rorate);
    }

    private void initDialogs() {
        // Must run first: vipPower is read when the mode is chosen and userCode goes into the
        // cache path.
        loadUserInfo();
        try {
            // If this fails, showScore and the shared LaunchFlags.passLine keep their previous
            // values.
            showScore = EkwStudentApp.getInstance().getConfigMgr().getConfig().getShow_score();
            LaunchFlags.passLine = EkwStudentApp.getInstance().getConfigMgr().getConfig().getSmart().getOne().getEnd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        confirmDialog = new HwPauseDialog(this, handler, hwPauseExitListener);
        // Engine types 112 and 115 take their mode from oral_spoken_error_note and relabel the
        // pause dialog buttons; every other type uses hw_spoken_error_correction.
        if (engineType == 112 || engineType == 115) {
            mode = DataUtils.getHwModeEntity(getApplicationContext(), vipPower.oral_spoken_error_note, engineType);
            confirmDialog.setContinueText("返回继续");
            confirmDialog.setExitText("确认退出");
        } else {
            mode = DataUtils.getHwModeEntity(getApplicationContext(), vipPower.hw_spoken_error_correction, engineType);
        }
        ordinaryDialog = new VipPowerDialog(this, engineType, false);
        recordHelper = new MediaPlayerUtils(handler, getApplicationContext());
        resumeDialog = new OrdinaryDialog(this, resumeListener);
        permissionDialog = new PermissionSettingDialog(this);

        // The entry mode picks the startup dialog: NUM shows a countdown of hwNum, COUNT plays a
        // countdown except for engine types 109 and 119, and NO checks the volume. Any other value
        // shows nothing. Both countdowns need permissionGranted.
        if ("HW_ENTRY_MODE_NUM".equals(entryMode)) {
            numDialog = new HwProgressDialog(this, handler);
            // Returning here also skips the cache path setup and the dismiss listeners below.
            if (!isAlive) return;
            if (permissionGranted) {
                numDialog.showCountDown(hwNum + "");
                numDialog.show();
            }
        } else if ("HW_ENTRY_MODE_COUNT".equals(entryMode)) {
            countDialog = new CountdownDialog(handler, this);
            if (engineType != 109 && engineType != 119 && permissionGranted) {
                countDialog.playCountdown(true);
                countDialog.show();
            }
        } else if ("HW_ENTRY_MODE_NO".equals(entryMode)) {
            new VolumeChecker(this).checkVolume();
        }

        // Example: engineType 112, userCode "u1" and hwHid "h9" give "112_u1_h9/". Java string
        // concatenation writes a null part as "null".
        cacheSubDir = engineType + "_" + userCode + "_" + hwHid + "/";
        cacheDir = StoragePaths.recordDir + cacheSubDir;
        instanceCacheDir = cacheDir;
        // mkdirs also creates missing parent folders; an exception is only printed.
        ensureCacheDir();

        // Dismissing either dialog sets isReady back to true, so the pause dialog and the result
        // sounds work again.
        ordinaryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isReady = true;
            }
        });
        resumeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isReady = true;
            }
        });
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
     * Reads the uid, identity and token from UserPrefs and the VIP powers from the app. It runs
     * during setup and again in onActivityResult.
     */
    private void loadUserInfo() {
        userCode = UserPrefs.getInstance().getUid();
        vipPower = EkwStudentApp.getInstance().getVipDataManager().a();
        recordId = UserPrefs.getInstance().getIdentity();
        userToken = UserPrefs.getInstance().getToken();
    }

    @Override
    protected void onRecordBegin() {
        // The subclass hook runs before the base class handles the start of recording.
        onBegin();
        super.onRecordBegin();
    }

    /**
     * 录音开始（onRecordBegin 的子类钩子）
     */
    protected void onBegin() {
    }

    /**
     * The recorder takes this screen's listener and mode again.
     */
    protected void initSoundEngine() {
        // Puts this screen's recordListener and engineType back on the inherited recorder.
        recorder.setListener(recordListener);
        recorder.setRecordMode(engineType);
    }

    /**
     * 退出类型（"exam" 时退出提示为考试的）
     */
    protected void setExitType(String type) {
        // A null type is stored as an empty string, so showExitDialog uses the non-exam wording.
        entryType = type == null ? "" : type;
    }

    protected void setSpeechHint(String text, TextView textView) {
        hintText = text;
        speechTextView = textView;
    }

    protected void startRaceTimer() {
        startTimer();
    }

    /**
     * Resumes through resumeRecording, which calls the startSingleHw hook.
     */
    private void resumeHomework() {
        resumeRecording();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Hook for subclasses: playResultSound passes true after a pass (or when sound is off) and
     * false for a retry; delayedSpeechRunner also passes false.
     */
    protected void setupRecorder(boolean autoNext) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pause dialog opens only when recording permission was granted, no pause is marked in
        // hasPaused, and showPauseWindow is on.
        if (permissionGranted && !hasPaused && showPauseWindow) {
            showPauseDialog();
        }
        // recordHelper is destroyed only when the activity is finishing, not when it just goes to
        // the background.
        if (isFinishing() && recordHelper != null) {
            recordHelper.destroy();
        }
    }

    // ═══════════════════════════════════════════════════════
    //  Hooks for subclass customization of pause / exit
    // ═══════════════════════════════════════════════════════
    protected void isFastClick() {
    }

    /**
     * The isReady check stops the dialog from opening twice. It stays false until something sets
     * it back, such as dismissing ordinaryDialog or resumeDialog. Any exception is swallowed.
     */
    protected void showPauseDialog() {
        try {
            if (isReady) {
                pauseStartTime = System.currentTimeMillis();
                isReady = false;
                // Saves the elapsed seconds at the moment of pausing before the isFastClick hook
                // runs.
                pausedAt = elapsedSec;
                isFastClick();
                if (!isAlive) return;
                confirmDialog.show();
            }
        } catch (Exception e) {
        }
    }

    // ═══════════════════════════════════════════════════════
    //  Homework entry configuration
    // ═══════════════════════════════════════════════════════
    protected void setHwItem(HwItemListBean item, String mode, boolean applyFlag) {
        // A null item sets hwNum to 1 and leaves the ids as they were; a real item also resets
        // status and time to "0".
        entryMode = mode;
        entryFlag = applyFlag;
        if (item != null) {
            hwNum = item.getNum();
            hwHid = item.getHid();
            hwId = item.getId();
            hwStatus = "0";
            hwTime = "0";
        } else {
            hwNum = 1;
        }
    }

    /**
     * Does nothing while timer is non-null. It builds the task once and schedules it on a daemon
     * Timer, so the timer thread does not keep the JVM alive. Each tick sends message 1000 to the
     * handler.
     */
    protected void startTimer() {
        try {
            if (timer == null) {
                if (timerTask == null) {
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (!timerRunning) {
                                return;
                            }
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
                timer = new Timer(true);
                timer.schedule(timerTask, timerPeriod, timerPeriod);
                timerRunning = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Plays the pass or fail sound. On completion, a pass calls setupRecorder(true), and a fail
     * plays the read-again prompt, which may lead to setupRecorder(false). Exceptions are
     * swallowed: if MediaPlayer.create returns null because creation failed, the chain stops
     * quietly.
     */
    protected void playResultSound(int score) {
        try {
            if (!isReady) return;
            if (!soundEnabled) {
                setupRecorder(true);
                return;
            }
            // A score must be strictly greater than LaunchFlags.passLine to pass. With a
            // threshold of 60, a score of 61 passes and 60 does not. The same comparison decides
            // the branch on completion.
            if (score > LaunchFlags.passLine) {
                player = MediaPlayer.create(getApplicationContext(), R.raw.hw_pass);
            } else {
                player = MediaPlayer.create(getApplicationContext(), R.raw.hw_not_pass);
            }
            player.start();
            if (!isReady) return;
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Each sound is stopped and released before the next player is created, so the
                    // player field holds only one MediaPlayer at a time.
                    stopPlayer();
                    if (score > LaunchFlags.passLine) {
                        setupRecorder(true);
                        return;
                    }
                    player = MediaPlayer.create(getApplicationContext(), R.raw.hw_again_read);
                    player.start();
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp1) {
                            stopPlayer();
                            // A retry recording starts only while attempts remain; otherwise the
                            // chain ends without calling setupRecorder.
                            if (loopIndex < loopCount) {
                                setupRecorder(false);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * When player is already null, for example in onDestroy before any sound was played, the
     * exception is swallowed.
     */
    protected void stopPlayer() {
        try {
            player.stop();
            player.release();
            player = null;
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPlayerAction() {
        super.onPlayerAction();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the user fields from preferences after returning from another activity.
        loadUserInfo();
        LogUtils.error("onActivity", "resultCode==========================>" + resultCode);
        LogUtils.error("onActivity", "requestCode==========================>" + requestCode);
        resultPending = true;
    }

    protected void setHintText(int resId, TextView textView) {
        hintText = getApplicationContext().getString(resId);
        speechTextView = textView;
    }

    // ═══════════════════════════════════════════════════════
    //  Cache-back confirmation dialog
    // ═══════════════════════════════════════════════════════
    public void showHwCacheBackDialog() {
        try {
            if (cacheBackDialog == null) {
                cacheBackDialog = new OrdinaryDialogFive(activity);
            }
            OrdinaryDialogFive.ButtonListener buttonListener = new OrdinaryDialogFive.ButtonListener() {
                @Override
                public void onSure() {
                    isReady = false;
                    cacheBackDialog.dismiss();
                    activity.finish();
                    // Runs after finish: it publishes elapsedSec to LaunchFlags.elapsedSeconds and
                    // releases the timer, player and animation.
                    resetState();
                }

                @Override
                public void onCancel() {
                    if (pauseExitRequested) {
                        pauseExitRequested = false;
                        // Message 30062 is sent only when this dialog was reached through the
                        // pause dialog's exit button.
                        handler.sendEmptyMessage(30062);
                    }
                    cacheBackDialog.dismiss();
                }
            };
            cacheBackDialog.setButtonListener(buttonListener);
            String msg = activity.getString(R.string.hw_cache_back_hint);
            cacheBackDialog.setContentText(msg);
            cacheBackDialog.show();
        } catch (Exception e) {
            LogUtils.error(className, "showHwCacheBackDialog——>e=" + e.toString());
        }
    }

    /**
     * 读取作业数据（initialize 中）
     */
    protected void showPermissionSettingDialog() {
        loadHwData();
    }

    protected void loadHwData() {
    }

    /**
     * The prompt is chosen in this order: the exam text if entryType is "exam", then the
     * history-exercise text while recording, then hw_exit_hint with a word picked by engine type.
     */
    protected void showExitDialog() {
        if (!isAlive) return;
        // 1 for engine types 112 and 115 (word "练习"), 0 for all others (word "训练").
        int type = (engineType == 112 || engineType == 115) ? 1 : 0;
        try {
            String contentText;
            if ("exam".equals(entryType)) {
                contentText = "退出后会保存已完成的考试记录，确定退出吗？";
            } else if (recording) {
                contentText = getString(R.string.hw_histroy_exercise_exit);
            } else if (type != 0) {
                contentText = String.format(activity.getResources().getString(R.string.hw_exit_hint), "练习");
            } else {
                contentText = String.format(activity.getResources().getString(R.string.hw_exit_hint), "训练");
            }
            if (exitDialog == null) {
                exitDialog = new OrdinaryDialogFive(activity);
            }
            OrdinaryDialogFive.ButtonListener buttonListener = new OrdinaryDialogFive.ButtonListener() {
                @Override
                public void onSure() {
                    isReady = false;
                    exitDialog.dismiss();
                    // Unlike the cache-back dialog, confirming here finishes without calling
                    // resetState.
                    activity.finish();
                }

                @Override
                public void onCancel() {
                    if (pauseExitRequested) {
                        pauseExitRequested = false;
                        handler.sendEmptyMessage(30062);
                    }
                    exitDialog.dismiss();
                }
            };
            exitDialog.setButtonListener(buttonListener);
            exitDialog.setContentText(contentText);
            exitDialog.show();
        } catch (Exception e) {
            LogUtils.error(className, "backmethod——>e=" + e.toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys return false without calling super, so they are reported as not handled.
        if (keyCode != KeyEvent.KEYCODE_BACK) return false;
        // Only engine type 101 uses the cache-back dialog for the back key.
        if (engineType == 101) {
            showHwCacheBackDialog();
        } else {
            showExitDialog();
        }
        // Consuming the back key stops the default finish; the activity closes only when a dialog
        // is confirmed.
        return true;
    }

    @Override
    protected void releaseRecorder() {
        super.releaseRecorder();
        // Engine types 101, 102 and 103 keep their recordings; every other type deletes this
        // screen's cache directory.
        if (engineType != 101 && engineType != 102 && engineType != 103) {
            DataCleanManager.deleteFileOrDirectory(instanceCacheDir);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tick messages before cancelling the timer; stopPlayer then releases any sound
        // that is playing.
        timerRunning = false;
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
            timerTask = null;
        }
        stopPlayer();
    }

    /**
     * Any exception ends the method, so the steps after the failing one are skipped.
     */
    private void resetState() {
        try {
            // Must come before the reset, because elapsedSec is published to
            // LaunchFlags.elapsedSeconds and then zeroed.
            LaunchFlags.elapsedSeconds = elapsedSec;
            resultCount = 0;
            elapsedSec = 0;
            // rotateAnim, recordHelper and timer are used without a null check, so a null one
            // stops the remaining steps.
            rotateAnim.cancel();
            timerRunning = false;
            recordHelper.destroy();
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
                // The timer is cancelled only in this branch, so it depends on timerTask and timer
                // being set together, as startTimer does.
                timer.cancel();
                timer.purge();
                timer = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the spinning icon and the "评分中…" text; passing false does nothing.
     */
    public void showSpeechPro(TextView textView, boolean visible) {
        if (visible) {
            setCenterIcon(true, R.drawable.net_rotate, rotateAnim);
            textView.setText("评分中…");
        }
    }

    public void hideSpeechPro(TextView textView, int resId) {
        // Hides the centre icon and puts the text from the given resource back.
        hideCenterIcon(false);
        textView.setText(resId);
    }

    public void hideSpeechPro(TextView textView, String text) {
        // Same as the overload above, but with a plain string.
        hideCenterIcon(false);
        textView.setText(text);
    }

    public void setShowPauseWindow(boolean show) {
        showPauseWindow = show;
    }

    /**
     * Caps elapsedSec at 10000 and keeps the cap in the field, so 12345 becomes "10000" from then
     * on.
     */
    public String getDuration() {
        if (elapsedSec > 10000) {
            elapsedSec = 10000;
        }
        LogUtils.error("timeTemp", "==========pauseTime====11=========>" + pausedAt);
        return String.valueOf(elapsedSec);
    }

    // ═══════════════════════════════════════════════════════
    //  Error handling
    // ═══════════════════════════════════════════════════════
    @Override
    protected void onRecordError(String error) {
        // onRecordFailed always runs first. Only the message about AudioRecord failing to
        // initialize records an event, shows a toast and writes hintText back into speechTextView.
        onRecordFailed(error);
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

    // ═══════════════════════════════════════════════════════
    //  Dialog listeners
    // ═══════════════════════════════════════════════════════
    private View.OnClickListener hwPauseExitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.hw_pause_exit_tv) {
                if (!isAlive) return;
                pauseExitRequested = true;
                confirmDialog.dismiss();
                showExitDialog();
            }
        }
    };

    /**
     * Any click sets isReady to false and resumes; dismissing resumeDialog sets it back to true.
     */
    private View.OnClickListener resumeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isReady = false;
            resumeHomework();
        }
    };

    /**
     * 暂停后继续作业
     */
    protected void resumeRecording() {
        // Subclasses change how a paused homework continues by overriding startSingleHw.
        startSingleHw();
    }

    protected void startSingleHw() {
    }

    /**
     * A runnable that any code can post to start a non-pass recording through
     * setupRecorder(false).
     */
    protected Runnable delayedSpeechRunner = new Runnable() {
        @Override
        public void run() {
            setupRecorder(false);
        }
    };
}

/*
 * Abstract base for homework playback modes that coordinates audio playback, progress bars, pause
 * and resume, submit confirmation and exit dialogs. The listener field acts as a lock: while it is
 * set or the mode is not interactive, new playback requests are ignored, and each callback path
 * clears it before notifying. ModeHandler receives the interrupted, finished and exit messages and
 * dispatches them to the abstract onPlayInterrupted and onPlayFinished or to listener.onExit.
 * Pausing saves Constant.hwScore and stops timing, and resuming restores both. Exit runs through
 * the back dialogs, and cleanup tears down the player, dialogs, controllers and queued handler
 * messages.
 */
package com.lanvifen.studentshd.global.feedbackaudio;

import android.app.Activity;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.Constant;
import com.lanvifen.studentshd.global.customview.CountdownDialog;
import com.lanvifen.studentshd.global.customview.PlayerProgressBar;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogFive;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.VipPowerDialog;
import com.lanvifen.studentshd.global.customview.HwModeChoicePopup;
import com.lanvifen.studentshd.global.customview.HwProgressDialog;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.MediaPlayUtils;
import com.lanvifen.studentshd.global.utils.MediaPlayerUtils;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.global.utils.ScreenUtil;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.HwPauseDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Feedback evaluation or correction switch control logic
 */

public abstract class HwControlMode implements DialogInterface.OnDismissListener {
    protected Activity activity;
    /**
     * Set to false by pausing, by confirming submit and by confirming exit; onDismiss and the
     * resume methods set it back to true.
     */
    protected boolean interactive = true;
    protected MediaPlayerUtils recorder;
    /**
     * Null means idle; non-null means a play is in progress. It is held weakly so the mode does
     * not keep the listener alive.
     */
    protected WeakReference<HwModeListener> listener = null;
    protected MediaPlayer mediaPlayer;
    private Handler handler;
    /**
     * When set, pausing and stopping go through controller; otherwise they go through recorder.
     */
    protected MediaPlayUtils controller;
    protected PlayerProgressBar progressBar;
    protected PlayerProgressBar secondaryProgressBar;
    protected String audioPath;
    /**
     * Segment bounds from the last playWithProgress call, kept for subclasses.
     */
    protected int startPosition;
    protected int endPosition;
    /**
     * Passed to the popup and the VIP dialog; in the pause-exit handler the values 112, 115 and
     * 125 choose showBackDialog.
     */
    protected int modeType;

    /**
     * Play a segment of the audio and drive the progress bar
     */
    public void playWithProgress(PlayerProgressBar progressBar, String path, int start, int end, boolean stop, HwModeListener listener) {
        // The call is dropped while paused or while another play still holds the listener.
        if (!interactive) {
            return;
        }
        if (this.listener != null) {
            return;
        }
        // The listener is stored before playback starts, so a second call made during playback
        // returns at the guard above.
        this.listener = new WeakReference<>(listener);
        this.progressBar = progressBar;
        this.audioPath = path;
        this.startPosition = start;
        this.endPosition = end;
        recorder.playSegment(path, start, end);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.startTimer(handler, end, stop);
        }
    }
    /**
     * Plays the whole recording with recorder.playRecord and binds the secondary bar; unlike
     * playWithProgress, it stores no path or positions.
     */
    public void playAudio(PlayerProgressBar progressBar, String path, int end, boolean stop, HwModeListener listener) {
        if (!interactive) {
            return;
        }
        if (this.listener != null) {
            return;
        }
        this.listener = new WeakReference<>(listener);
        this.secondaryProgressBar = progressBar;
        recorder.playRecord(path);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.bindHandler(handler, end, stop);
        }
    }

    public boolean isInteractive() {
        return interactive;
    }

    protected abstract void onPlayFinished(boolean continuous);

    protected abstract void onPlayInterrupted(boolean continuous);


    /**
     * 返回
     *
     * @param exit 传给 listener.onSubmit()
     */

    protected void finishRecording(boolean exit, HwModeListener listener) {
        // Acts only when no listener is held. The passed listener is wrapped, read back and the
        // field cleared at once, so the mode is idle again afterwards.
        if (this.listener != null) {
            return;
        }
        WeakReference<HwModeListener> tmpListener = this.listener = new WeakReference<>(listener);
        HwModeListener tmp = tmpListener.get();
        this.listener = null;
        if (tmp != null && interactive) {
            // Playback is stopped before onSubmit, so the owner handles the submit with audio
            // already halted.
            if (null != this.controller) {
                this.controller.pause();
            } else {
                this.recorder.setShowHint(false);
                recorder.forceStop();
            }
            tmp.onSubmit(exit);
        }
    }

    /**
     * Same idle guard as finishRecording, but it only reports onTipShown and touches no playback.
     */
    protected void finishSilently(HwModeListener listener) {
        if (this.listener != null) {
            return;
        }
        WeakReference<HwModeListener> tmpListener = this.listener = new WeakReference<>(listener);
        HwModeListener tmp = tmpListener.get();
        this.listener = null;
        if (tmp != null && interactive) {
            tmp.onTipShown();
        }
    }

    /**
     * Releases the held listener and reports onStopped(flag). The field is cleared before the
     * callback, so a new play started from onStopped is not blocked.
     */
    protected void stopWithFlag(boolean flag) {
        if (listener != null) {
            WeakReference<HwModeListener> tmpListener = listener;
            HwModeListener tmp = tmpListener.get();
            listener = null;
            if (tmp != null && interactive) {
                tmp.onStopped(flag);
            }
        }
    }

    public abstract void startMode(int duration, boolean stop, PlayerProgressBar progressBar, String path, int totalTime, HwModeListener listener);

    public abstract void startRecord(PlayerProgressBar progressBar, String path, int start, int end, boolean stop, HwModeListener listener);

    /**
     * Pop up model selection Window
     */
    public void showPopupAnchored(View v, final View view, boolean popwindow, Handler handler) {
        try {
            view.setVisibility(View.VISIBLE);
            HwModeChoicePopup popup = new HwModeChoicePopup(activity, popwindow, modeType, handler);
            // The popup drops down from v, shifted 12dp left and 24dp down; view stays visible
            // until the popup is dismissed.
            popup.showAsDropDown(v, -ScreenUtil.dipToPx(activity, 12.0F), ScreenUtil.dipToPx(activity, 24.0F));
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    view.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Stop audio
     */
    protected void stopPlayer() {
        releasePlayer();
    }

    /**
     * Open vip pop-up window
     */
    public void showVipDialog() {
        // The page-view event is tracked before the tourist check, so tourists are counted too
        // even though they see no dialog.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("pageName", "训练题型再做一次");
        ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", hashMap);
        if (DialogUtil.checkTouristLogin(activity)) {
            return;
        }
        VipPowerDialog dialog = new VipPowerDialog(activity, modeType, false);
        // Dismissing the VIP dialog runs this class's onDismiss, which restores interactive and
        // drops pendingListener.
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    private com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogOne submitDialog;
    private HwProgressDialog waitDialog;
    private CountdownDialog tipDialog;
    private HwPauseDialog pauseDialog;
    private OrdinaryDialogFive backDialog;
    private OrdinaryDialogFive cacheBackDialog;

    /**
     * Marks submitting. With ad true the text names val; otherwise it uses the standard
     * unfinished-submit hint. The confirm button runs confirmListener.
     */
    private void showSubmitDialog(boolean ad, String val) {
        this.submitting = true;
        //提示题目未完成，是否交卷
        this.submitDialog = new com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogOne(activity, confirmListener);
        this.submitDialog.setOnDismissListener(this);
        String str = ad ?
                "中途提交可能无法战胜" + val + "，确认提交吗？" :
                activity.getString(R.string.tutor_unfinish_submit_hint);
        this.submitDialog.setContentAndSecond(true, activity.getString(R.string.hw_common_pre), str);
        this.submitDialog.show();
    }

    public void showTipDialog(Handler handler) {
        // A new countdown dialog is created on every call, wired to the caller's handler.
        this.tipDialog = new CountdownDialog(handler, activity);
        this.tipDialog.playCountdown(true);
        this.tipDialog.show();
    }

    /**
     * Shared dismiss handler for the VIP and submit dialogs: it makes the mode interactive again
     * and forgets any score listener still waiting.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        this.interactive = true;
        this.pendingListener = null;
    }

    private long pauseTime;
    private boolean historyMode;

    /** In history mode the back dialog shows the history-exercise exit text. */
    public void setHistoryMode(boolean historyMode) {
        this.historyMode = historyMode;
    }

    /**
     * The dialog is reused while it exists and is shown only if the activity is not finishing and
     * it is not already showing, so a second pause does not stack another copy.
     */
    private void showPauseDialog() {
        if (this.pauseDialog == null) {
            this.pauseDialog = new HwPauseDialog(activity, handler, pauseExitListener);
        }
        if (activity != null && !activity.isFinishing() && !this.pauseDialog.isShowing()) {
            this.pauseDialog.show();
        }
    }

    private boolean submitting;
    private boolean exitPending;
    /**
     * The listener waiting for the score. It is set only when none is already waiting, and cleared
     * either on delivery or by onDismiss.
     */
    private WeakReference<HwModeListener> pendingListener = null;

    /**
     * The reference is cleared before onResult, so each pending score is delivered at most once.
     */
    private void notifyPendingResult() {
        if (this.pendingListener != null) {
            WeakReference<HwModeListener> tmpListener = this.pendingListener;
            HwModeListener tmp = tmpListener.get();
            this.pendingListener = null;
            if (tmp != null) {
                tmp.onResult(getScore());
            }
        }
    }

    /**
     * Clamps the shared Constant.hwScore in place: 12500 is written back and returned as "10000",
     * while values at or below 10000 pass unchanged.
     */
    private String getScore() {
        if (Constant.hwScore > 10000) {
            Constant.hwScore = 10000;
        }
        return String.valueOf(Constant.hwScore);
    }

    /**
     * Reacts only to the exit button. Setting exitPending makes a later cancel or dismiss of the
     * back dialog post the exit message. The pause dialog is nulled, so the next pause builds a
     * fresh one.
     */
    private View.OnClickListener pauseExitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.hw_pause_exit_tv) {
                exitPending = true;
                pauseDialog.dismiss();
                pauseDialog = null;
                if (modeType == 112 ||
                        modeType == 115 ||
                        modeType == 125) {
                    showBackDialog(true);
                } else {
                    showCacheBackDialog();
                }
            }
        }
    };
    /**
     * Confirming submit makes the mode non-interactive before delivering the score to the pending
     * listener.
     */
    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (submitDialog != null && submitDialog.isShowing()) {
                submitDialog.dismiss();
            }
            interactive = false;
            notifyPendingResult();
        }
    };
    /**
     * Exit guide
     */
    public void showCacheBackDialog() {
        // The dialog is reused, but its button listener is rebuilt on each call against that
        // dialog. The text is the history-exercise exit text in history mode and the cache-back
        // hint otherwise. Errors are logged, not thrown.
        try {
            if(cacheBackDialog == null) {
                cacheBackDialog = new OrdinaryDialogFive(activity);
            }
            OrdinaryDialogFive.ButtonListener listener = createExitListener(cacheBackDialog);
            if(listener == null) {
                return;
            }
            cacheBackDialog.setButtonListener(listener);
            String hwCacheBackMsg = activity.getString(R.string.hw_cache_back_hint);
            String tipMessage = historyMode == true ? activity.getString(R.string.hw_histroy_exercise_exit) : hwCacheBackMsg;
            cacheBackDialog.setContentText(tipMessage);
            cacheBackDialog.setOnDismissListener(this.exitDismissListener);
            cacheBackDialog.show();
        }catch (Exception e) {
            LogUtils.error("HwControlMode","showHwCacheBackDialog——>e="+e.toString());
        }
    }
    /**
     * Exit prompt for practice or training
     * @param practice true for practice, false for training
     */
    public void showBackDialog(boolean practice) {
        try {
            if (backDialog == null) {
                backDialog = new OrdinaryDialogFive(activity);
            }
            OrdinaryDialogFive.ButtonListener listener = createExitListener(backDialog);
            if(listener == null) {
                return;
            }
            backDialog.setButtonListener(listener);
            // The same hw_exit_hint format is filled with "练习" for practice or "训练" for training.
            String exitMessage = practice == true ?
                    String.format(activity.getResources().getString(R.string.hw_exit_hint), "练习")
                    : String.format(activity.getResources().getString(R.string.hw_exit_hint), "训练");
            backDialog.setContentText(exitMessage);
            backDialog.setOnDismissListener(this.exitDismissListener);
            backDialog.show();
        }catch (Exception e) {
            LogUtils.error("HwControlMode","showBackDialog——>e="+e.toString());
        }

    }

    /**
     * Posts the exit message only while exitPending is set and clears it first. Cancel posts and
     * clears the flag, and the dismissal that follows sees false, so one exit posts one message.
     */
    private DialogInterface.OnDismissListener exitDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            if (exitPending) {
                exitPending = false;
                Message msg = new Message();
                msg.what = 30062;
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * Returns null only for a null dialog, in which case the callers show nothing.
     */
    private OrdinaryDialogFive.ButtonListener createExitListener(final OrdinaryDialogFive dialog) {
        if (dialog == null) {
            return null;
        }
        return new OrdinaryDialogFive.ButtonListener() {
            @Override
            public void onCancel() {
                if (exitPending) {
                    exitPending = false;
                    Message msg = new Message();
                    msg.what = 30062;
                    handler.sendMessage(msg);
                }
                dialog.dismiss();
            }

            @Override
            public void onSure() {
                // On confirm, the mode goes non-interactive, the activity finishes and cleanup
                // releases the player, dialogs and queued handler messages.
                dialog.dismiss();
                interactive = false;
                activity.finish();
                cleanup();
            }
        };
    }

    /**
     * The first listener given is kept until its score is delivered or a dialog dismissal drops
     * it. Tourists stop after the listener is stored. pending=true delivers the score at once;
     * otherwise the user must confirm in the submit dialog.
     */
    public void handleResult(boolean pending, boolean ad, String val, HwModeListener listener) {
        if (this.pendingListener == null) {
            this.pendingListener = new WeakReference<>(listener);
        }
        this.submitting = false;
        if (DialogUtil.checkTouristLogin(activity)) {
            return;
        }
        if (pending) {
            notifyPendingResult();
        } else {
            showSubmitDialog(ad, val);
        }
    }

    /**
     * Runs only while interactive: it stops both progress timers and playback, reports onComplete
     * to the held listener or, if none is held, to the passed one, and then leaves the mode idle.
     * It shows no pause dialog and saves no score.
     */
    public void pausePlayback(HwModeListener listener) {
        try {
            if (interactive) {
                interactive = false;
                if (progressBar != null) {
                    progressBar.finishTimer();
                }
                if (secondaryProgressBar != null) {
                    secondaryProgressBar.finishTimer();
                }
                if (controller != null) {
                    controller.pause();
                } else {
                    if (recorder != null) {
                        recorder.stopIfPlaying();
                        recorder.stop();
                    }
                }
                if (this.listener == null) {
                    this.listener = new WeakReference<>(listener);
                }
                HwModeListener tmp = this.listener.get();
                if (tmp != null) {
                    tmp.onComplete();
                }
                this.listener = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * The pause time feeds the 1000 ms guards in tryResume and in the exit message. The score is
     * saved to pausedHwScore and timing stops.
     */
    public void pausePractice(HwModeListener listener) {
        try {
            if (interactive) {
                pauseTime = System.currentTimeMillis();
                interactive = false;
                Constant.pausedHwScore = Constant.hwScore;
                Constant.hwTiming = false;
                stopPlayer();
                if (progressBar != null) {
                    progressBar.finishTimer();
                }
                if (secondaryProgressBar != null) {
                    secondaryProgressBar.finishTimer();
                }
                if (controller != null) {
                    controller.pause();
                } else {
                    recorder.stopIfPlaying();
                    recorder.stop();
                }
                // The listener is left set after this pause, which the exit message needs: it
                // calls onExit only while a listener is held.
                if (this.listener == null) {
                    this.listener = new WeakReference<>(listener);
                }
                HwModeListener tmp = this.listener.get();
                if (tmp != null) {
                    tmp.onComplete();
                }
                showPauseDialog();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Makes the mode interactive and stops any leftover playback. It always returns true and,
     * unlike tryResume, restores no score and dismisses no dialogs.
     */
    public boolean resume() {
        interactive = true;
        if (controller != null) {
            controller.pause();
        } else if (recorder.isPlaying()) {
            recorder.stopIfPlaying();
        }
        return true;
    }

    /**
     * Refused within 1000 ms of pausePractice. Paused at t=5000, a call at 5800 returns false,
     * while a call at 6200 restores hwScore, restarts timing and dismisses the pause, wait and tip
     * dialogs.
     */
    public boolean tryResume() {
        long now = System.currentTimeMillis();
        if (now - pauseTime > 1000) {
            if (pauseDialog != null && pauseDialog.isShowing()) {
                pauseDialog.dismiss();
                pauseDialog = null;
            }
            interactive = true;
            Constant.hwScore = Constant.pausedHwScore;
            stopPlayer();
            if (!Constant.hwTiming) {
                Constant.hwTiming = true;
            }
            if (controller != null) {
                controller.pause();
            } else if (recorder.isPlaying()) {
                recorder.stopIfPlaying();
            }
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            if (tipDialog != null && tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
            return true;
        }
        return false;
    }

    /**
     * mediaPlayer is nulled after release, so repeated calls do nothing; exceptions are swallowed.
     */
    protected void releasePlayer() {
        try {
            if (null != mediaPlayer) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Tears down in order: player, hwInProgress flag, every open dialog, controller or recorder,
     * listener, and finally all queued handler messages, so no finish or exit message reaches the
     * torn-down mode.
     */
    public void cleanup() {
        try {
            releasePlayer();
            Constant.hwInProgress = false;
            if (pauseDialog != null && pauseDialog.isShowing()) {
                pauseDialog.dismiss();
                pauseDialog = null;
            }
            if (tipDialog != null && tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            if (submitDialog != null && submitDialog.isShowing()) {
                submitDialog.dismiss();
            }
            if (backDialog != null && backDialog.isShowing()) {
                backDialog.dismiss();
            }
            if (cacheBackDialog != null && cacheBackDialog.isShowing()) {
                cacheBackDialog.dismiss();
            }
            resetControllers();
            if (listener != null) {
                listener = null;
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stops timing, then releases controller if set and otherwise destroys recorder; only one of
     * the two is torn down.
     */
    private void resetControllers() {
        Constant.hwTiming = false;
        if (null != controller) {
            controller.release();
        } else {
            recorder.destroy();
        }
    }

    /**
     * Does nothing in this class; subclasses may override it to handle engine results.
     */
    public void onRecordResult(RecordResult result, int ret, boolean restart, HwModeListener listener) {
    }

    public HwControlMode(Activity activity, int modeType, MediaPlayerUtils recorder) {
        this.activity = activity;
        this.modeType = modeType;
        this.recorder = recorder;
        // Handler's no-argument constructor binds to the current thread's Looper, so the mode must
        // be built on a thread that has one, such as the UI thread.
        this.handler = new ModeHandler(this);
    }

    /**
     * Static, and holds the mode weakly, so queued messages do not keep a finished mode alive; a
     * collected owner makes every message a no-op.
     */
    static class ModeHandler extends Handler {
        WeakReference<HwControlMode> owner;

        public ModeHandler(HwControlMode mode) {
            this.owner = new WeakReference<>(mode);
        }

        @Override
        public void handleMessage(Message msg) {
            HwControlMode model = this.owner.get();
            if (model == null) {
                return;
            }
            switch (msg.what) {
                // exit requested from the pause dialog
                case 30062:
                    long now = System.currentTimeMillis();
                    // The exit is acted on only if more than 1000 ms have passed since
                    // pausePractice and a listener is still held; the listener is cleared before
                    // onExit.
                    if (now - model.pauseTime > 1000 && model.listener != null) {
                        WeakReference<HwModeListener> tmpListeners = model.listener;
                        HwModeListener tmp = tmpListeners.get();
                        model.listener = null;
                        if (tmp != null) {
                            tmp.onExit();
                        }
                    }
                    break;
                // playback interrupted
                case 121:
                    if (!model.interactive) {
                        return;
                    }
                    // msg.obj must be a Boolean; the message is ignored while the mode is not
                    // interactive.
                    model.onPlayInterrupted(((Boolean) msg.obj).booleanValue());
                    break;
                // playback finished
                case 123:
                    // The recorder is stopped even when the mode is not interactive, before that
                    // check returns.
                    model.recorder.stop();
                    if (!model.interactive) {
                        return;
                    }
                    model.onPlayFinished(((Boolean) msg.obj).booleanValue());
                    break;
            }
        }
    }
}

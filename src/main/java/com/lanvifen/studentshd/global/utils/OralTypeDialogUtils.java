package com.lanvifen.studentshd.global.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.CountdownDialog;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogFive;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogOne;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.VipPowerDialog;
import com.lanvifen.studentshd.global.utils.data.OralDataManager;
import com.lanvifen.studentshd.main.oraltype.base.OralTypeCallback;
import com.lanvifen.studentshd.main.oraltype.base.OralTypeListener;
import com.lanvifen.studentshd.main.oraltype.base.OralTypeModel;

/**
 * 口语作业弹窗: the dialogs of an oral homework screen. The countdown before answering (its end is
 * the screen's countDownFinish), the tips that lead into it (the rounds to read, the role to play,
 * "read it yourself now"), the pause dialog (continue, or exit), the exit prompt (a homework keeps
 * its answers, an exercise does not), the submit prompt and the VIP prompt.
 * <p>
 * dialog is the dialog shown last (at first the pause dialog, not showing): the screens move on only
 * while it is closed. isBlocked and isStopped are set while the screen is paused.
 */
public class OralTypeDialogUtils {
    /** What the countdown dialog sends when it is over, and the pause dialog when the pupil continues. */
    private static final int MSG_COUNTDOWN_END = 20018;
    private static final int MSG_CONTINUE = 30062;

    public Dialog dialog;
    public boolean isAnswering;
    public boolean isPaused;
    public boolean isBlocked;
    public boolean isStopped;
    /** The screen keeps its own answer timer, so the countdown's end does not start the clock. */
    public boolean controlTimerTask;

    private final Activity activity;
    private final OralTypeListener listener;
    private final OralDataManager dataManager;
    private final OralTypeModel model;
    private final OralTypeCallback callback;
    private final HwPauseDialog pauseDialog;
    private String totalRounds = "";
    private String totalCount = "";

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_COUNTDOWN_END) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                isBlocked = false;
                if (!controlTimerTask && dataManager != null) {
                    dataManager.startTime = (int) (System.currentTimeMillis() / 1000);
                }
                listener.countDownFinish();
            } else if (msg.what == MSG_CONTINUE) {
                continueAnswer();
            }
        }
    };

    public OralTypeDialogUtils(Activity activity, OralTypeListener listener, OralDataManager dataManager,
                               OralTypeModel model, OralTypeCallback callback) {
        this.activity = activity;
        this.listener = listener;
        this.dataManager = dataManager;
        this.model = model;
        this.callback = callback;
        this.pauseDialog = new HwPauseDialog(activity, handler, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseDialog.dismiss();
                showExitDialog();
            }
        });
        this.dialog = pauseDialog;
    }

    private boolean canShow() {
        return activity != null && !activity.isFinishing();
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    // ---- the countdown and the tips before it ----

    /** The countdown before answering; its end calls the screen's countDownFinish. */
    public void showCountDown() {
        if (!canShow()) {
            return;
        }
        CountdownDialog countdown = new CountdownDialog(handler, activity);
        dialog = countdown;
        isBlocked = true;
        countdown.playCountdown(true);
        countdown.show();
    }

    public void showStartDialog() {
        showCountDown();
    }

    /** "Read it yourself now" after the lead-in, counted down like the start. */
    public void showTipDialog(String title, String content) {
        if (!canShow()) {
            return;
        }
        CountdownDialog countdown = new CountdownDialog(handler, activity);
        dialog = countdown;
        isBlocked = true;
        countdown.playCountdown(false);
        countdown.show();
    }

    /** How many rounds or sentences the homework asks for; the tip before the countdown names it. */
    public void setTotalRounds(String rounds) {
        this.totalRounds = rounds;
    }

    public void setTotalCount(String count) {
        this.totalCount = count;
    }

    /** The rounds to read (count), then the countdown. */
    public void showMessage(String count) {
        setTotalRounds(count);
        showReadDialog();
    }

    /** What this homework asks for, then the countdown. */
    public void showReadDialog() {
        String rounds = !totalRounds.isEmpty() ? totalRounds : totalCount;
        String text = rounds.isEmpty() || "0".equals(rounds) ? "准备好了就开始朗读吧～" : "本次作业需要朗读" + rounds + "遍，准备好了就开始吧～";
        showLeadIn("开始朗读", text);
    }

    /** The role the pupil plays next (the role's line at position in the list). */
    public void showRoleDialog(int position, String role, String text) {
        showLeadIn(text, "你的角色：" + role);
    }

    private void showLeadIn(String title, String text) {
        if (!canShow()) {
            return;
        }
        final OrdinaryDialogOne tip = new OrdinaryDialogOne(activity, null);
        tip.setButtonListeners(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tip.dismiss();
                showCountDown();
            }
        });
        tip.setContentAndSecond(true, title, text);
        tip.setConfirmText("开始");
        tip.hideCancelButton();
        dialog = tip;
        isBlocked = true;
        tip.show();
    }

    // ---- pause and exit ----

    /** Stops the answer (recording, playing, the clock; the screen saves its state) and shows the pause dialog. */
    public void showPauseDialog() {
        if (!canShow() || pauseDialog.isShowing()) {
            return;
        }
        if (!isPaused) {
            listener.pauseAnswer();
        }
        isPaused = isBlocked = isStopped = true;
        dialog = pauseDialog;
        pauseDialog.show();
    }

    public void showInterruptDialog() {
        showPauseDialog();
    }

    public void showStopDialog() {
        showPauseDialog();
    }

    public void stop() {
        showPauseDialog();
    }

    private void continueAnswer() {
        if (pauseDialog.isShowing()) {
            pauseDialog.dismiss();
        }
        isBlocked = isStopped = false;
        if (isPaused) {
            listener.continueAnswer();
        }
        isPaused = false;
    }

    /**
     * Asks before leaving: a homework's answers are kept for later, an exercise's are not. Leaving
     * finishes the screen; staying goes on answering.
     */
    public void showExitDialog() {
        if (!canShow()) {
            return;
        }
        if (!isPaused) {
            listener.pauseAnswer();
            isPaused = true;
        }
        isBlocked = isStopped = true;
        final OrdinaryDialogFive exit = new OrdinaryDialogFive(activity);
        String text = dataManager != null && dataManager.isExercise
                ? String.format(activity.getString(R.string.hw_exit_hint), "练习")
                : activity.getString(R.string.hw_cache_back_hint);
        exit.setContentText(text);
        exit.setButtonListener(new OrdinaryDialogFive.ButtonListener() {
            @Override
            public void onCancel() {
                exit.dismiss();
                continueAnswer();
            }

            @Override
            public void onSure() {
                exit.dismiss();
                isAnswering = false;
                activity.finish();
            }
        });
        dialog = exit;
        exit.show();
    }

    public void showQuitDialog() {
        showExitDialog();
    }

    public void handleBack() {
        showExitDialog();
    }

    // ---- submit and VIP ----

    /**
     * Submitting: a finished homework is submitted on confirm; an unfinished one is asked about first.
     * source names it (1 training, 2 homework); again (may redo) is the result screen's.
     */
    public void showSubmitDialog(boolean finished, int source, boolean again) {
        if (!canShow()) {
            return;
        }
        String name = source == 1 ? "训练" : "作业";
        final OrdinaryDialogOne submit = new OrdinaryDialogOne(activity, null);
        submit.setButtonListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit.dismiss();
                listener.submit();
            }
        });
        if (finished) {
            submit.setContentAndSecond(false, "已完成本次" + name + "，提交吧～", "");
            submit.hideCancelButton();
        } else {
            submit.setContentAndSecond(true, "提示", "本次" + name + "还没有完成，确定提交吗？");
        }
        submit.setConfirmText("提交");
        dialog = submit;
        submit.show();
    }

    public void showFinishDialog(boolean finished, int source, boolean again) {
        showSubmitDialog(finished, source, again);
    }

    public void show(boolean finished, int source, boolean again) {
        showSubmitDialog(finished, source, again);
    }

    /** The VIP prompt for what this homework type needs. */
    public void showVipDialog() {
        if (!canShow()) {
            return;
        }
        VipPowerDialog vip = new VipPowerDialog(activity, dataManager == null ? 0 : dataManager.questionType, false);
        dialog = vip;
        vip.show();
    }
}

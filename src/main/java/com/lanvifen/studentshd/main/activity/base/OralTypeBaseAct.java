/*
 * Base activity for oral answering screens: it receives playback and recording events from the
 * answer model, tracks recording, scoring and pause state, and decides after each score animation
 * whether to play a pass or fail sound or move to the next item, based on the model's mode string.
 * The animation hooks, cacheData and playAudio do nothing at this level. initBaseModel must run,
 * with oralTypeDataManager already set, before the lifecycle callbacks below, because onPause,
 * onStop and onDestroy use the model and dialog helper it creates. Answer time is kept in seconds
 * in the data manager.
 */
package com.lanvifen.studentshd.main.activity.base;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.AppConfig;
import com.lanvifen.studentshd.global.customview.OralTypePopupWindow;
import com.lanvifen.studentshd.global.customview.pauseview.ScoreAnimaView;
import com.lanvifen.studentshd.global.customview.pauseview.ScoringTextview;
import com.lanvifen.studentshd.global.utils.DimenUtils;
import com.lanvifen.studentshd.global.utils.LogUtil;
import com.lanvifen.studentshd.global.utils.OralTypeDialogUtils;
import com.lanvifen.studentshd.global.utils.data.OralDataManager;
import com.lanvifen.studentshd.main.oraltype.base.OralTypeCallback;
import com.lanvifen.studentshd.main.oraltype.base.OralTypeListener;
import com.lanvifen.studentshd.main.oraltype.base.OralTypeModel;
import com.lanvifen.studentshd.main.oraltype.base.OralTypeStatus;
import com.lanvifen.studentshd.main.oraltype.impl.OralTypeModelFactory;
import com.lanvifen.studentshd.main.oraltype.impl.OralTypeModelImpl;
import com.lanvifen.studentshd.main.oraltype.impl.OralTypeModifyErrorModel;

/**
 * @function 口型布局（句子）口型主布局
 */
public class OralTypeBaseAct extends NetWorkAct implements ScoringTextview.ScoringTextviewListener,
        ScoreAnimaView.ScoreAnimaCallback, OralTypeListener, OralTypeCallback {

    /**
     * 所有数据管理
     */
    public OralDataManager oralTypeDataManager;

    /**
     * Holds the isAnswering and isPaused flags this class reads and sets, and shows the exit,
     * pause and VIP dialogs.
     */
    public OralTypeDialogUtils oralTypeDialogUtils;
    /**
     * 布局界面交互事件逻辑管理
     */
    public OralTypeModel oralTypeModel;


    /**
     * 标识是否正在执行评分动画
     */
    public boolean isScoringAnimaing = false;

    /**
     * 标识是否正在评测中
     */
    protected boolean isScoring;

    /**
     * 标识是否正在录音中
     */
    protected boolean isRecording;

    /**
     * 标识是否再次朗读
     */
    protected boolean isAgainRead;

    /**
     * 答题模式 用来区分是否是订正模式
     */
    protected String answerMode;


    /**
     * When true, onPause does not show the pause dialog.
     */
    public boolean useFrag = false;

    /**
     * 答题已结束、可以提交（submit 中置位）
     */
    protected boolean canSubmit = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * 初始化model
     */
    public void initBaseModel() {

        // Reads oralTypeDataManager, so that must be assigned before this call; the mode is copied
        // into answerMode here and is not refreshed later.
        oralTypeModel = OralTypeModelFactory.create(this, oralTypeDataManager);

        oralTypeDialogUtils = new OralTypeDialogUtils(this, this, oralTypeDataManager, oralTypeModel, this);

        oralTypeDialogUtils.isAnswering = true;

        answerMode = oralTypeModel.modeEntity.getMode();

        oralTypeDataManager.isTestMode = false;

    }


    /**
     * 点击“模式切换按钮”显示popupWindow
     */
    public void setMode(View curr_mode, final View mask, boolean needCache, Handler handler) {

        try {
            // The mask is shown before the popup and is hidden only by the popup's dismiss
            // listener.
            mask.setVisibility(View.VISIBLE);
            final OralTypePopupWindow typePopupWindow = new OralTypePopupWindow(this, needCache, oralTypeDataManager.questionType, handler);
            // Drops the popup 24 dp below and 12 dp left of the mode button.
            typePopupWindow.showAsDropDown(curr_mode, -DimenUtils.dip2px(this, 2 * 6), DimenUtils.dip2px(this, 4 * 6));

            typePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mask.setVisibility(View.GONE);
                }
            });
        } catch (Exception ignored) {

        }
    }

    /**
     * 设置答题开始时间
     */
    public void setAnswerStartTime() {
        oralTypeDataManager.currentUseTime = 0;
        // Seconds since the epoch; pauseAnswerTime subtracts this to get the elapsed seconds.
        oralTypeDataManager.startTime = (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * 暂停答题计时
     */
    public void pauseAnswerTime() {
        oralTypeDataManager.currentUseTime = (int) (System.currentTimeMillis() / 1000) - oralTypeDataManager.startTime;
        // Example: startTime 1000 and a current time of 1090 give 90 s; with useTime 9950 the sum
        // 10040 is capped to 10000.
        int new_usetime = oralTypeDataManager.useTime + oralTypeDataManager.currentUseTime;
        if (new_usetime > 10000) {
            new_usetime = 10000;
        }
        // currentUseTime is zeroed once it has been added into useTime.
        oralTypeDataManager.currentUseTime = 0;
        oralTypeDataManager.useTime = new_usetime;
    }


    @Override
    public void countDownFinish() {

    }

    /**
     * Start and stop of the original audio drive the origin animation hooks.
     */
    @Override
    public void playOriginOnStart(int duration) {
        startOriginAnimation(duration);
        LogUtil.d("oralTypeCallback", "playOriginOnStart");

    }

    @Override
    public void playOriginOnProgress(float progress) {

    }

    @Override
    public void playOriginOnStop() {
        endOriginAnimation();
        LogUtil.d("oralTypeCallback", "playOriginOnStop");
    }

    /**
     * Not an override; stopAnswer calls it to end the origin animation when answering stops.
     */
    public void playOriginError() {
        endOriginAnimation();

        LogUtil.d("oralTypeCallback", "playOriginError");

    }

    public void playNotPassOnStop() {
        LogUtil.d("oralTypeCallback", "playNotPassOnStop");

    }

    public void playPassOnStop() {
        LogUtil.d("oralTypeCallback", "playPassOnStop");

    }

    @Override
    public void playAudio(String audio_url, final int type, final int group_id, final int source, final int sub_group_id, boolean isLocal) {


    }

    @Override
    public void playAgainOnStart(int duration) {
        LogUtil.d("oralTypeCallback", "playAgainOnStart");

    }

    @Override
    public void playAgainOnProgress(float progress) {

    }

    @Override
    public void playAgainOnStop() {
        LogUtil.d("oralTypeCallback", "playAgainOnStop");


    }

    public void playAgainError() {
        LogUtil.d("oralTypeCallback", "playAgainError");

    }

    @Override
    public void playOtherOnStart(int duration) {
        LogUtil.d("oralTypeCallback", "playOtherOnStart");

    }

    @Override
    public void playOtherOnStop() {
        LogUtil.d("oralTypeCallback", "playOtherOnStop");

    }

    public void playOtherError() {
        LogUtil.d("oralTypeCallback", "playOtherError");
    }

    /**
     * Playback of the recording drives the play-record animation hooks.
     */
    @Override
    public void playRecordOnStart(int duration) {
        LogUtil.d("oralTypeCallback", "playRecordOnStart");
        startPlayRecordAnimation(duration);

    }

    @Override
    public void playRecordOnProgress(float progress) {

    }

    @Override
    public void playRecordOnStop() {
        LogUtil.d("oralTypeCallback", "playRecordOnStop");
        endPlayRecordAnimation();

    }

    public void playRecordError() {
        LogUtil.d("oralTypeCallback", "playRecordError");

        endPlayRecordAnimation();
    }

    /**
     * stopAnswer also calls this with "pause" to end the recording animation.
     */
    @Override
    public void recordError(String error) {

        LogUtil.d("oralTypeCallback", "recordError:----" + error);

        endRecordAnimation();
    }

    @Override
    public void recordOnStart(int duration) {
        LogUtil.d("oralTypeCallback", "recordOnStart");

        startRecordAnimation(duration);
        // Set after the animation starts and cleared in recordOnFinish.
        isRecording = true;
    }

    @Override
    public void recordVolume(int num) {
        LogUtil.d("oralTypeCallback", "recordVolume");

    }

    @Override
    public void recordOnProgress(float progress) {

    }

    @Override
    public void recordOnFinish(RecordResult recordResult, String url, String text, String json, int duration) {

        LogUtil.d("oralTypeCallback", "recordOnFinish");

        // Stays true until rv2OtherScoreAnimaEnd clears it after the score animation.
        isScoringAnimaing = true;

        endRecordAnimation();

        isRecording = false;

        isAgainRead = false;

        // In correction mode with auto-next pending, each finished recording stores its URL and
        // score and raises the score count. rv2OtherScoreAnimaEnd reads that count: a count of 1
        // plays the pass or fail sound, and any other count resets it and moves on.
        if (oralTypeModel instanceof OralTypeModifyErrorModel) {
            if (oralTypeModel.needAutoNext) {
                if (answerMode.equals("HW_MODE_MODIFY_ERROR")) {
                    ((OralTypeModifyErrorModel) oralTypeModel).setRecordUrl(url);
                    ((OralTypeModifyErrorModel) oralTypeModel).setScore(recordResult.score);
                    ((OralTypeModifyErrorModel) oralTypeModel).setScoreTimes(((OralTypeModifyErrorModel) oralTypeModel).getScoreTimes() + 1);
                }
            }
        }


    }

    /**
     * Returns 0 and does nothing at this level.
     */
    public int scoreAnimaEnd(int score, int viewTop, String strY) {
        return 0;
    }

    @Override
    public void rv2OtherScoreAnimaEnd(int socre) {

        // Cleared first, so the flag is false even when the rest is skipped.
        isScoringAnimaing = false;

        // Nothing plays or advances while paused or when the model is an OralTypeModelImpl.
        if (!oralTypeDialogUtils.isPaused) {
            if (!(oralTypeModel instanceof OralTypeModelImpl)) {
                switch (oralTypeModel.modeEntity.getMode()) {
                    case "HW_MODE_ORAL_ANSWER_QUESION"://回答问题
                        // Scores must exceed AppConfig.passScore, and an equal score plays the
                        // not-pass sound; the raw sound id goes in playAudio's fifth argument,
                        // with 4 or 5 as the fourth.
                        if (socre > AppConfig.passScore) {
                            playAudio("", 0, 0, 4, R.raw.hw_pass, false);
                        } else {
                            playAudio("", 0, 0, 5, R.raw.hw_not_pass, false);
                        }

                        break;
                    case "HW_MODE_MODIFY_ERROR"://订正
                        // In this mode the model must be an OralTypeModifyErrorModel, since it is
                        // cast without a check.
                        if (((OralTypeModifyErrorModel) oralTypeModel).getScoreTimes() == 1) {

                            if (socre > AppConfig.passScore) {
                                playAudio("", 0, 0, 4, R.raw.hw_pass, false);
                            } else {
                                playAudio("", 0, 0, 5, R.raw.hw_not_pass, false);
                            }
                        } else {

                            Log.e("setScoreTimes", "" + ((OralTypeModifyErrorModel) oralTypeModel).getScoreTimes());
                            ((OralTypeModifyErrorModel) oralTypeModel).setScoreTimes(0);

                            // Advancing needs a positive nativeActivityCount and needAutoNext set.
                            if (EkwStudentApp.nativeActivityCount > 0) {
                                //如果当前答题页面是需要自动下一题
                                if (oralTypeModel.needAutoNext) {
                                    autoNext();
                                }
                            }
                        }
                        break;
                    case "HW_MODE_FOLLOW"://原声跟进
                        // Question type 113 advances regardless of the activity count or
                        // needAutoNext.
                        if (oralTypeDataManager.questionType == 113) {
                            autoNext();
                        } else if (EkwStudentApp.nativeActivityCount > 0) {
                            //如果当前答题页面是需要自动下一题
                            if (oralTypeModel.needAutoNext) {
                                autoNext();
                            }
                        }
                        break;
                    case "HW_MODE_FAST_READ"://快速朗读
                        if (EkwStudentApp.nativeActivityCount > 0) {
                            //如果当前答题页面是需要自动下一题
                            if (oralTypeModel.needAutoNext) {
                                autoNext();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }


    @Override
    public void recordAudio() {

        isRecording = true;


    }

    @Override
    public void againRead() {
        isAgainRead = true;
    }

    @Override
    public void autoNext() {
        // Resets the correction score count so the next item starts from zero; clearing
        // needAutoNext also stops recordOnFinish from updating the correction model until the flag
        // is set again.
        if (oralTypeModel instanceof OralTypeModifyErrorModel) {
            if (answerMode.equals("HW_MODE_MODIFY_ERROR")) {
                ((OralTypeModifyErrorModel) oralTypeModel).setScoreTimes(0);
            }
        }

        oralTypeModel.needAutoNext = false;
    }


    public void beginAnswer(String url, int score, int type, int group_id, int sub_group_id, boolean isLocal) {
        // Modes map to 0 correction, 1 follow, 2 fast read, 3 answer question and 4 gather; gather
        // and unknown modes (-1) match no case below and do nothing.
        int mood = -1;

        switch (oralTypeModel.modeEntity.getMode()) {
            case "HW_MODE_GATHER":
                mood = 4;
                break;
            case "HW_MODE_FOLLOW":
                mood = 1;
                break;
            case "HW_MODE_FAST_READ":
                mood = 2;
                break;
            case "HW_MODE_MODIFY_ERROR":
                mood = 0;
                break;
            case "HW_MODE_ORAL_ANSWER_QUESION":
                mood = 3;
                break;
            default:
                break;
        }
        switch (mood) {
            //订正：先播放音频
            case 0:
                playAudio(url, score, type, group_id, sub_group_id, isLocal);
                break;
            //原声跟进：先播放音频
            case 1:
                playAudio(url, score, type, group_id, sub_group_id, isLocal);
                break;

            case 2:
                //快速朗读：直接开始录音
                recordAudio();
                break;
            case 3:
                //回答问题：直接开始录音
                recordAudio();
                break;
        }


    }


    @Override
    public void pauseAnswer() {

        // Marked paused first, so a score animation that ends during the stop plays no sound and
        // does not advance.
        oralTypeDialogUtils.isPaused = true;

        if (oralTypeModel.needAutoNext) {
            oralTypeModel.needAutoNext = false;
        }

        // Adds the elapsed time to useTime; continueAnswer restarts the clock.
        pauseAnswerTime();

        cacheData();

        stopAnswer();


    }

    public void cacheData() {


    }

    public void stopAnswer() {
        // Stops recording and fires each error callback so every started animation gets its
        // matching end, then stops the model's playback and its other audio.
        OralTypeStatus.currentState = -1;
        oralTypeModel.stopRecord();

        playOriginError();

        playRecordError();

        recordError("pause");

        stopPlayAudio();

        oralTypeModel.stopOtherAudio();

        playOtherError();

    }

    @Override
    public void continueAnswer() {

        oralTypeDialogUtils.isPaused = false;

        // Restarts the clock so time spent paused is not counted.
        setAnswerStartTime();

    }

    @Override
    public void submit() {

        oralTypeDialogUtils.isAnswering = false;
        // canSubmit stays true once set; nothing here clears it.
        canSubmit = true;

        // Adds the last stretch of answer time to useTime.
        pauseAnswerTime();

    }


    @Override
    public void showScoring() {
        isScoring = true;
    }

    @Override
    public void hideScoring() {
        isScoring = false;
    }

    public void startOriginAnimation(int duration) {


    }

    public void startPlayRecordAnimation(int duration) {

    }

    public void startRecordAnimation(int duration) {

    }


    public void endOriginAnimation() {

    }

    public void endPlayRecordAnimation() {

    }

    public void endRecordAnimation() {

    }


    /**
     * Returns true when the click may go ahead, i.e. at least 500 ms after the last accepted
     * click; rejected clicks do not move lastClickTime. Example: with last 1000, a click at 1300
     * returns false, and a click at 1600 returns true and stores 1600.
     */
    public boolean isLimitClick() {


        long currentTimeMillis = System.currentTimeMillis();

        if ((currentTimeMillis - oralTypeDataManager.lastClickTime) < 500) {

            return false;

        } else {

            oralTypeDataManager.lastClickTime = currentTimeMillis;

            return true;

        }

    }


    /**
     * 区分训练还是作业，判断是否有再次朗读的权限
     */
    public void vipIsAgainClick() {
        boolean canRepeatRead;
        // Equal modes select the training permission; otherwise the homework one is used.
        if (AppConfig.currentMode == oralTypeDataManager.modeType) {//练习
            canRepeatRead = oralTypeDataManager.userVipJurInfo.training_repeat_read;
        } else {//作业
            canRepeatRead = oralTypeDataManager.userVipJurInfo.hw_repeat_read;
        }
        if (canRepeatRead) {//vip
            recordAudio();
        } else {//不是vip
            // Without the permission, these four question types may still record when trainingType
            // is 2, and all other types when trainingType is 1; any other case shows the VIP
            // dialog.
            if (oralTypeDataManager.questionType == 110 ||
                    oralTypeDataManager.questionType == 111 ||
                    oralTypeDataManager.questionType == 117 ||
                    oralTypeDataManager.questionType == 118) {
                if (oralTypeDataManager.trainingType == 2) {
                    recordAudio();
                } else {
                    oralTypeDialogUtils.showVipDialog();
                }
            } else {
                if (oralTypeDataManager.trainingType == 1) {
                    recordAudio();
                } else {
                    oralTypeDialogUtils.showVipDialog();
                }
            }
        }
    }

    public void stopPlayAudio() {
        oralTypeModel.stopPlay();
    }

    /**
     * 监听键盘是否按下
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the exit dialog; every key returns false and super.onKeyDown is never called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            oralTypeDialogUtils.showExitDialog();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Skipped when useFrag is set or a dialog is already showing, so no second dialog opens
        // over it.
        if (!useFrag) {
            if (!oralTypeDialogUtils.isDialogShowing()) {
                oralTypeDialogUtils.showPauseDialog();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The model's stop and destroy follow the activity's, so the model must exist by then.
        oralTypeModel.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        oralTypeModel.onDestroy();
    }
}

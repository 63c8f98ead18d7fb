/*
 * Runs a dialogue follow-reading exercise: each line of a dialogue is played, the student records
 * it, the recording is scored, and the list advances line by line for a set number of rounds. A
 * normal mode (mode 1) drives this automatically. A review mode (mode 3) then lets the student
 * pick any line to replay, re-record or hear their own recording. Progress lives in the shared
 * data manager (currentIndex, currentRound, mode) and is cached so it can be resumed. At the end,
 * the answers are serialised and posted to a homework or training endpoint, and a successful reply
 * opens the result screen with averaged sub-scores.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.dataparser.json.JsonSerializer;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.AppConfig;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.customview.pauseview.CustomProgressBar;
import com.lanvifen.studentshd.global.customview.pauseview.PlayAndStopView;
import com.lanvifen.studentshd.global.customview.pauseview.TypeAndCustom;
import com.lanvifen.studentshd.global.datamanager.LanvifenJsonDataManager;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.JsonUtil;
import com.lanvifen.studentshd.global.utils.LogUtil;
import com.lanvifen.studentshd.global.utils.OralTypeDialogUtils;
import com.lanvifen.studentshd.global.utils.SpeechEntityFactory;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.ViewUtil;
import com.lanvifen.studentshd.global.utils.ValueUtil;
import com.lanvifen.studentshd.global.utils.ErrorCodeUtil;
import com.lanvifen.studentshd.global.utils.oral.OralHwDataManager;
import com.lanvifen.studentshd.main.model.base.MainHandler;
import com.lanvifen.studentshd.main.model.base.OralTypeModel;
import com.lanvifen.studentshd.main.model.impl.OralTypeModelImpl;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.main.activity.base.OralTypeBaseAct;
import com.lanvifen.studentshd.studycenter.adapter.OnRvItemClickListener;
import com.lanvifen.studentshd.studycenter.adapter.DialogueFollowAdapter;
import com.lanvifen.studentshd.studycenter.entity.CommonHwEntity;
import com.lanvifen.studentshd.studycenter.entity.HwAnsRecordResultEntity;
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity;
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity that reacts to the player, recorder and dialog callbacks of the base class by updating
 * the list adapter and moving currentIndex and currentRound forward; it also handles view clicks,
 * list item clicks and network results.
 */
public class HwDialogueFollowAct extends OralTypeBaseAct implements View.OnClickListener, NetWorkAct.NetWorkCallback, OnRvItemClickListener {

    /**
     * Log tag used only by the recordOnFinish log line; other logging goes through logTag.
     */
    public static final String TAGG = "HwDialogueFollowActOO";


    private ImageView leftBackIcon;
    private TextView leftTitle;
    private ImageView rightFinishIcon;
    private TextView rightFinishText;
    private CustomProgressBar progressBar;
    private RelativeLayout gatherLayout;
    private RecyclerView gatherRecycler;
    private ImageView enZhIcon;
    private RelativeLayout enZhLayout;
    private ImageView enIcon;
    /**
     * Animator pair loaded from resources and retargeted on each toggle between enIcon and
     * enZhIcon; it is only created when the first entity has a translation.
     */
    private AnimatorSet animOutSet;
    private AnimatorSet animInSet;
    private LinearLayout pauseModeLayout;
    private LinearLayout finishLayout;
    private TypeAndCustom typeChooseView;
    private PlayAndStopView pauseView;
    private TextView bottomFinishText;
    private View lineView;
    private LinearLayoutManager layoutManager;
    private DialogueFollowAdapter adapter;
    /**
     * Same object as oralTypeDataManager, held under its concrete type so fields such as workType,
     * answerType, stressCount and recordCache can be reached without casting.
     */
    private OralHwDataManager dataManager;

    /**
     * Same list reference as the data manager's entityList, so score and record changes made here
     * are seen by the adapter and by cacheEntities without any copying.
     */
    private ArrayList<CommonHwEntity> entities;
    /**
     * Entity the recorder and player act on; it is kept pointing at entities.get(currentIndex)
     * whenever the index moves.
     */
    private CommonHwEntity currentEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The data manager is built and cast before initBaseModel, and the layout is set before
        // bindViews; bindViews must run before initListeners and initData, because both use the
        // bound views.
        super.onCreate(savedInstanceState);
        oralTypeDataManager = new OralHwDataManager<>(this);
        dataManager = (OralHwDataManager) oralTypeDataManager;
        initBaseModel();
        setContentView(R.layout.oral_hw_dialoguefollow_layout);
        setStatusBarColor(Color.rgb(245, 245, 245));

        bindViews();
        initTitle();
        initListeners();
        initData();

    }

    private void bindViews() {
        leftBackIcon = findViewById(R.id.iv_left_back);
        leftTitle = findViewById(R.id.tv_left_title);
        rightFinishIcon = findViewById(R.id.iv_right_finsih);
        rightFinishText = findViewById(R.id.tv_right_finsih);
        progressBar = findViewById(R.id.pb_center);
        gatherLayout = findViewById(R.id.rl_gather);
        gatherRecycler = findViewById(R.id.rv_gather);
        enZhIcon = findViewById(R.id.iv_en_zh);
        enIcon = findViewById(R.id.iv_en);
        enZhLayout = findViewById(R.id.rl_en_zh);
        pauseModeLayout = findViewById(R.id.ll_pause_mode);
        typeChooseView = findViewById(R.id.view_type_choose);
        pauseView = findViewById(R.id.view_pause);
        finishLayout = findViewById(R.id.ll_finsih);
        bottomFinishText = findViewById(R.id.tv_bottom_finsih);
        lineView = findViewById(R.id.view_line);

    }

    private void initTitle() {
        leftTitle.setText(R.string.dialogue_follow_read_str);
    }

    private void initListeners() {
        leftBackIcon.setOnClickListener(this);
        leftTitle.setOnClickListener(this);
        rightFinishText.setOnClickListener(this);
        bottomFinishText.setOnClickListener(this);
        ViewUtil.setPressEffect(bottomFinishText);
        // The type chooser starts from the stored answer type; a change only sets a flag, which
        // autoNext applies at the next line so the current recording is not disturbed.
        typeChooseView.setup(dataManager.answerType, new TypeAndCustom.OnTypeChangeListener() {
            @Override
            public void onTypeChanged(int type) {
                oralTypeDataManager.isAnswerModeChanged = true;
            }

            @Override
            public void onSave() {
                cacheData();
            }
        });
        // Tapping stop turns automatic advancing off first, so once the pause dialog closes the
        // flow does not move on by itself.
        pauseView.setStopAndStart(new PlayAndStopView.OnStopAndStartListener() {
            @Override
            public void stopPlay(boolean isUserClick) {
                if (oralTypeModel.isAutoPlay) {
                    oralTypeModel.isAutoPlay = false;
                }
                oralTypeDialogUtils.showPauseDialog();
            }

            @Override
            public void startPlay(boolean isUserClick) {

            }
        });
        // Hides the view_trans overlay once scrolling settles with the last row visible, and shows
        // it otherwise; the check runs only in the idle state, not during a fling.
        gatherRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                        findViewById(R.id.view_trans).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.view_trans).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * The top finish text gets its first color only once every round is done (currentRound >=
     * totalRounds); before that it gets the other color resource.
     */
    public void setFinishColor() {
        if (oralTypeDataManager.currentRound >= oralTypeDataManager.totalRounds) {
            rightFinishText.setTextColor(getResources().getColor(R.color.color_828D93));
        } else {
            rightFinishText.setTextColor(getResources().getColor(R.color.color_80828D93));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_back://返回
            case R.id.tv_left_title:
                // The back icon and the title share one exit dialog.
                oralTypeDialogUtils.showExitDialog();
                break;

            case R.id.tv_bottom_finsih: //完成
                // The bottom finish button always opens the submit dialog; the second argument is
                // 2 for special work and 1 otherwise, and the first argument (true) marks that the
                // request came from the bottom button.
                if (AppConfig.TYPE_SPECIAL == dataManager.workType) {
                    oralTypeDialogUtils.showSubmitDialog(true, 2, oralTypeDataManager.hwDetail.hw_again_do);
                } else {
                    oralTypeDialogUtils.showSubmitDialog(true, 1, oralTypeDataManager.hwDetail.hw_again_do);
                }
                break;

            case R.id.hw_interrupt_iv:
                oralTypeDialogUtils.showPauseDialog();
                break;
            case R.id.tv_right_finsih: //完成
                // The top finish text submits only after the last round; tapping it earlier just
                // sets its color again and does nothing else.
                if (oralTypeDataManager.currentRound >= oralTypeDataManager.totalRounds) {
                    if (AppConfig.TYPE_SPECIAL == dataManager.workType) {
                        oralTypeDialogUtils.showSubmitDialog(false, 2, oralTypeDataManager.hwDetail.hw_again_do);
                    } else {
                        oralTypeDialogUtils.showSubmitDialog(false, 1, oralTypeDataManager.hwDetail.hw_again_do);
                    }
                } else {
                    rightFinishText.setTextColor(getResources().getColor(R.color.color_80828D93));
                }
                break;
            case R.id.rl_en_zh:
                // Falls through to default, which only breaks.
                toggleEnZh();
            default:
                break;
        }
    }

    private void initData() {
        // The entity list must already be loaded by the data manager; the total round count goes
        // to the dialog helper as text.
        entities = ((OralHwDataManager) oralTypeDataManager).entityList;
        oralTypeDialogUtils.setTotalRounds(oralTypeDataManager.totalRounds + "");
        initList(false);
        // When progress was restored from cache, mode 1 resumes at the saved line, while mode 3
        // goes straight back to the review list.
        if (oralTypeDataManager.isRecovered) {
            if (oralTypeDataManager.mode == 1) { // 普通模式
                currentEntity = entities.get(oralTypeDataManager.currentIndex);
            } else if (oralTypeDataManager.mode == 3) {
                switchToReview();
            }
        }
        setFinishColor();

    }

    @Override
    public void countDownFinish() {
        super.countDownFinish();
        // Called when the start-up countdown ends and again from continueAnswer; the answer start
        // time is reset each time, before anything plays.
        setAnswerStartTime();
        if (oralTypeDataManager.mode == 1) {
            // A line that already has a non-empty score, such as one restored from cache, is
            // skipped through autoNext instead of being asked again.
            if (entities.get(oralTypeDataManager.currentIndex).getScore() != null && !"".equals(entities.get(oralTypeDataManager.currentIndex).getScore())) {
                autoNext();
            } else {
                oralTypeModel.isAutoPlay = true;
                currentEntity = entities.get(oralTypeDataManager.currentIndex);
                beginAnswer(currentEntity.getAudio(), currentEntity.getStart(), currentEntity.getKeep(), 0, 0, false);
            }
        } else {
            // Any mode other than 1 ends up in review.
            switchToReview();
        }
    }

    @Override
    public void playAudio(String audio, int start, int duration, int index, int audioType, boolean isOss) {
        // audioType 0 with mode 1 sets the row buttons while something plays: isOss (playing the
        // student's recording) shows the playing-recording text and enables only the third button,
        // and original audio enables only the second button.
        if (audioType == 0) {
            if (oralTypeDataManager.mode == 1) {
                if (isOss) {
                    adapter.setPlayRecordText(R.string.oral_play_r_ing);
                    adapter.setButtonState(false, false, true);
                } else {
                    adapter.setButtonState(false, true, false);
                }
            }
        }
        // Button states change even while paused, but the actual playback is skipped until the
        // pause dialog clears isPaused.
        if (!oralTypeDialogUtils.isPaused) {
            oralTypeModel.play(audio, start, duration, index, audioType, isOss);
        }
    }

    @Override
    public void recordAudio() {
        adapter.setButtonState(false, true, false);
        // The recording path is the prefix plus the entity id, so a new recording of the same line
        // always goes to the same path.
        String path = oralTypeDataManager.recordPathPrefix + currentEntity.getId();
        oralTypeModel.record(currentEntity.getRealText(), path, currentEntity.getRecord_duration(), "", true, 0, 0, 0, 6);
    }

    @Override
    public void recordVolume(int volume) {
        super.recordVolume(volume);
        adapter.setVolume(volume);
    }

    @Override
    public void playOriginOnStart(int duration) {
        super.playOriginOnStart(duration);
        if (oralTypeDataManager.mode == 3) {
            adapter.setOriginProgressVisibility(View.VISIBLE);
            adapter.setReviewOriginProgress(0.0F);
            adapter.setRecordPlayProgress(0.0F);
        } else if (oralTypeDataManager.mode == 1) {
            adapter.setResultVisibility(View.GONE);
            adapter.setOriginIconVisibility(View.VISIBLE);
            adapter.setRecordProgress(0.0F);
            adapter.stopRecordAnim();
            adapter.setRecordPlayVisibility(View.GONE);
            adapter.setTipVisibility(View.GONE);
            adapter.setOriginPlayingVisibility(View.VISIBLE);
            adapter.setOriginProgress(0.0F);
        }
    }

    @Override
    public void playOriginOnProgress(float percent) {
        super.playOriginOnProgress(percent);
        if (oralTypeDataManager.mode == 3) {
            adapter.setOriginProgressVisibility(View.VISIBLE);
            adapter.setReviewOriginProgress(percent);
        } else if (oralTypeDataManager.mode == 1) {
            adapter.setTipVisibility(View.GONE);
            adapter.setOriginProgress(percent);
        }
    }

    @Override
    public void playOriginOnStop() {
        super.playOriginOnStop();
        if (oralTypeDataManager.mode == 3) {
            adapter.setReviewOriginProgress(0.0F);
        } else {
            adapter.setOriginProgress(0.0F);
        }
    }

    @Override
    public void playOriginError() {
        super.playOriginError();
        playOriginOnStop();
    }

    @Override
    public void recordOnStart(int time) {
        super.recordOnStart(time);
        // Both modes reset the record progress, hide the original-playing indicator and enable
        // only the second button; the record animation then starts in either case.
        if (oralTypeDataManager.mode == 1) { //普通模式
            adapter.setButtonState(false, true, false);
            adapter.setRecordProgress(0.0F);
            adapter.setOriginPlayingVisibility(View.GONE);
        } else if (oralTypeDataManager.mode == 3) {
            adapter.setRecordProgress(0.0F);
            adapter.setButtonState(false, true, false);
            adapter.setOriginPlayingVisibility(View.GONE);
        }
        adapter.startRecordAnim();
    }

    @Override
    public void recordOnProgress(float percent) {
        super.recordOnProgress(percent);
        adapter.setRecordProgress(percent);
        // A progress of zero or less stops the record animation; a positive progress hides the
        // original and recording-playback indicators so that only recording progress shows.
        if (percent <= 0) {
            adapter.stopRecordAnim();
        } else {
            adapter.setOriginProgressVisibility(View.GONE);
            adapter.setRecordPlayVisibility(View.GONE);
        }
    }


    @Override
    public void recordOnFinish(RecordResult recordResult, String audio, String pro_content, String complete, int complete_readnums) {
        super.recordOnFinish(recordResult, audio, pro_content, complete, complete_readnums);
        // The result score is stored on currentEntity as a string; SpeechEntityFactory receives
        // the previous speech entity, so the new one is built from the earlier attempt and this
        // recording.
        Log.e(TAGG,"recordOnFinish::"+oralTypeDataManager.mode);
        int score = recordResult.getScore();
        // The result is only written when currentIndex still lies inside the list.
        if (entities != null && oralTypeDataManager.currentIndex < entities.size()) {
            currentEntity.setScore(score + "");
            currentEntity.setRecordResult(recordResult); //设置最后的结果
            currentEntity.setErrChars(recordResult.getErrChars());
            currentEntity.setSymbols(recordResult.getWords().get(0).getSymbols());
            currentEntity.setRecordPath(audio);
            currentEntity.setSpeechEntity(SpeechEntityFactory.create(audio, recordResult, currentEntity.getId(),
                    currentEntity.getSpeechEntity()));
        }
        adapter.setRecordProgress(0.0F);
        adapter.stopRecordAnim();
        // In review mode the record button label changes to the record-again text after each
        // recording.
        if (oralTypeDataManager.mode == 3) { //review
            adapter.setRecordText(R.string.oral_record_again);
        }
        // 4 is View.INVISIBLE; both score and answer layouts are hidden before the score appears.
        adapter.setScoreLayoutVisibility(4);
        adapter.setAnswerLayoutVisibility(4);
        // In mode 1 without auto-play the whole list is redrawn; otherwise, including all of
        // review mode, the score is shown on the main handler 200 ms later.
        if (oralTypeDataManager.mode == 1 && !oralTypeModel.isAutoPlay) {
            adapter.notifyDataSetChanged();
        } else {
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.showScore(score);
                }
            }, 200);
        }
    }

    @Override
    public void recordError(String msg) {
        super.recordError(msg);
        // A failed recording only resets the record progress and animation; the entity keeps its
        // earlier score.
        adapter.setRecordProgress(0.0F);
        adapter.stopRecordAnim();
    }

    @Override
    public void playRecordOnStart(int duration) {
        super.playRecordOnStart(duration);
        // In review, starting the recording playback also resets the original-audio progress, so
        // the two bars never run together.
        adapter.setRecordPlayVisibility(View.VISIBLE);
        adapter.setRecordPlayProgress(0.0F);
        if (oralTypeDataManager.mode == 3) {
            adapter.setReviewOriginProgress(0.0F);
        }

    }

    @Override
    public void playRecordOnProgress(float percent) {
        super.playRecordOnProgress(percent);
        // In mode 1 the original icon is hidden and the playing-recording text is set on every
        // progress tick, not only at the start.
        if (oralTypeDataManager.mode == 1) {
            adapter.setOriginIconVisibility(View.GONE);
            adapter.setPlayRecordText(R.string.oral_play_r_ing);
        }
        adapter.setRecordPlayVisibility(View.VISIBLE);
        adapter.setRecordPlayProgress(percent);
    }

    @Override
    public void playRecordOnStop() {
        super.playRecordOnStop();
        adapter.setRecordPlayProgress(0.0F);
    }

    @Override
    public void playRecordError() {
        super.playRecordError();
        playRecordOnStop();
    }

    @Override
    public void playAgainOnStart(int duration) {
        super.playAgainOnStart(duration);
        // A replay of the original resets the original-audio state and shows the again-playing
        // indicator, both on start and on each progress tick.
        adapter.resetOriginState();
        adapter.setAgainPlayingVisibility(View.VISIBLE);
    }

    @Override
    public void playAgainOnProgress(float percent) {
        super.playAgainOnProgress(percent);
        adapter.setOriginIconVisibility(View.GONE);
        adapter.setRecordPlayVisibility(View.VISIBLE);
        adapter.resetOriginState();
        adapter.setAgainPlayingVisibility(View.VISIBLE);
    }

    @Override
    public void playAgainOnStop() {
        super.playAgainOnStop();
        adapter.setAgainPlayingVisibility(View.INVISIBLE);
    }

    @Override
    public void againRead() {
        super.againRead();
        // Replays the current line's original audio, using the same arguments as beginAnswer,
        // through playAudio so the pause check still applies.
        playAudio(currentEntity.getAudio(), currentEntity.getStart(), currentEntity.getKeep(), 0, 0, false);
    }

    @Override
    public void autoNext() {
        super.autoNext();
        // Only advances when the dialog helper has a dialog and it is not showing; while any
        // dialog is open, or before one was created, the call returns without moving.
        if (oralTypeDialogUtils.dialog != null && !oralTypeDialogUtils.dialog.isShowing()) {
            // A pending answer-type change is applied here by rebuilding the base model and
            // passing the new answerMode to the adapter; the flag is then cleared in either case.
            if (oralTypeDataManager.isAnswerModeChanged) { //若改答题模式
                initBaseModel();
                adapter.setAnswerMode(answerMode);
            }
            oralTypeDataManager.isAnswerModeChanged = false;
        } else {
            return;
        }
        // The test passes for every line except the last: with itemCount 5, index 3 moves on to
        // index 4, while index 4 goes to the round-end branch.
        if (oralTypeDataManager.currentIndex <= oralTypeDataManager.itemCount - 2) { //未到最后一句
            oralTypeModel.isAutoPlay = true;
            oralTypeDataManager.currentIndex++;
            // The progress bar is one-based: it is given currentIndex + 1.
            progressBar.updateProgress(oralTypeDataManager.totalRounds, oralTypeDataManager.currentRound, oralTypeDataManager.itemCount,
                    oralTypeDataManager.currentIndex + 1);
            adapter.setSelectedPosition(oralTypeDataManager.currentIndex);
            currentEntity = entities.get(oralTypeDataManager.currentIndex);
            gatherRecycler.smoothScrollToPosition(oralTypeDataManager.currentIndex);
            beginAnswer(currentEntity.getAudio(), currentEntity.getStart(), currentEntity.getKeep(), 0, 0, false);
        } else { //最后一句
            if (oralTypeDataManager.currentRound < oralTypeDataManager.totalRounds) { //循环未结束
                oralTypeModel.isAutoPlay = true;
                resetForNextRound();
                oralTypeDataManager.currentIndex = 0;
                gatherRecycler.smoothScrollToPosition(oralTypeDataManager.currentIndex);
                adapter.setSelectedPosition(oralTypeDataManager.currentIndex);
                currentEntity = entities.get(oralTypeDataManager.currentIndex);
                // The remaining count is computed after resetForNextRound has already incremented
                // currentRound: with totalRounds 3, finishing round 1 makes currentRound 2, and
                // the toast says 3 + 1 - 2 = 2 more reads.
                ToastUtil.getInstance().show("本次朗读结束，还需要朗读" + (oralTypeDataManager.totalRounds + 1 -
                        oralTypeDataManager.currentRound) + "遍~", this.getApplicationContext());
                // The first line of the new round starts 2000 ms later on the main handler, after
                // the toast.
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        beginAnswer(currentEntity.getAudio(), currentEntity.getStart(), currentEntity.getKeep(), 0, 0, false);
                    }
                }, 2000);
            } else {
                oralTypeModel.isAutoPlay = false;
                switchToReview();
            }
        }
        setFinishColor();
    }

    /**
     * Clears the read flag, score and record result of every line but leaves each speech entity in
     * place; switchToReview later restores scores from those speech entities. It also forces mode
     * 1 and moves to the next round.
     */
    private void resetForNextRound() {
        for (CommonHwEntity entity : entities) {
            entity.setHasRead(false);
            entity.setScore(null);
            entity.setRecordResult(null);
        }
        oralTypeDataManager.currentIndex = 0;
        oralTypeDataManager.mode = 1;
        ++oralTypeDataManager.currentRound;
        progressBar.updateProgress(oralTypeDataManager.totalRounds, oralTypeDataManager.currentRound, oralTypeDataManager.itemCount,
                oralTypeDataManager.currentIndex + 1);
    }

    @Override
    public void cacheData() {
        super.cacheData();
        // Saves the live entity list, including scores and speech entities, through the data
        // manager so the exercise can be restored.
        oralTypeDataManager.cacheEntities(entities);
    }

    @Override
    public void pauseAnswer() {
        super.pauseAnswer();
        pauseView.setPlaying(false);
    }

    @Override
    public void continueAnswer() {
        super.continueAnswer();
        // When resuming in mode 1, an unscored line restarts through countDownFinish and a scored
        // one moves on through autoNext with auto-play on.
        if (oralTypeDataManager.mode == 1) {
            String score = entities.get(oralTypeDataManager.currentIndex).getScore();
            if (score == null || "".equals(score)) {
                countDownFinish();
            } else { //已做过
                oralTypeModel.isAutoPlay = true;
                autoNext();
            }
        } else if (oralTypeDataManager.mode == 3) {
            // When resuming in review, the current row is re-selected and all three buttons are
            // enabled again.
            adapter.setSelectedPosition(oralTypeDataManager.currentIndex);
            adapter.isOperable = true;
            adapter.setButtonState(true, true, true);
        }
        pauseView.setPlaying(true);
    }

    @Override
    public void submit() {
        super.submit();
        // The submit dialog's confirm path ends here; the finish buttons are disabled before
        // posting.
        submitAnswers();
    }

    @Override
    public void showScoring() {
        super.showScoring();
        adapter.setScoring(true);
    }

    @Override
    public void hideScoring() {
        super.hideScoring();
        adapter.setScoring(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((OralHwDataManager) oralTypeDataManager).onActivityResume();
    }

    @Override
    public void onRvItemClick(int position, View v) {
        // Item clicks are routed by the id of the clicked child view; row selection and both play
        // buttons only act in review mode and never during the scoring animation.
        switch (v.getId()) {
            case R.id.ll_item:
                if (oralTypeDataManager.mode == 3) {
                    if (!isScoringAnimaing) {
                        // A new row is only selected when the model state is -1; in states 0, 1
                        // and 2, tapping a different row shows a toast, and tapping the current
                        // row does nothing.
                        if (OralTypeModel.state == -1) {
                            currentEntity = entities.get(position);
                            oralTypeDataManager.currentIndex = position;
                            adapter.setSelectedPosition(position);
                            adapter.isOperable = true;
                            adapter.setButtonState(true, true, true);
                        } else if (OralTypeModel.state == 2) {
                            if (oralTypeDataManager.currentIndex != position) {
                                ToastUtil.getInstance().show(mContext, R.string.playing_not_click);
                            }
                        } else if (OralTypeModel.state == 0
                                || OralTypeModel.state == 1) {
                            if (oralTypeDataManager.currentIndex != position) {
                                ToastUtil.getInstance().show(mContext, R.string.playing_not_click);
                            }
                        }
                    }
                }
                break;
            case R.id.oral_play_o://原文播放
                if (oralTypeDataManager.mode == 3) {
                    if (!isScoringAnimaing) {
                        playAudio(currentEntity.getAudio(), currentEntity.getStart(), currentEntity.getKeep(),
                                0, 0, false);
                    }
                }
                break;
            case R.id.oral_record://录音
                // The record button goes to vipIsAgainClick in every mode.
                vipIsAgainClick();
                break;
            case R.id.oral_play_r://录音播放
                if (oralTypeDataManager.mode == 3) {
                    if (!isScoringAnimaing) {
                        // Plays the student's stored recording with audioType 0, isOss set, and no
                        // start offset or length.
                        playAudio(currentEntity.getRecordPath(), 0, 0, 1, 0, true);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * 普通模式 切换回 复习模式
     */
    private void switchToReview() {
        // Restores each line's score, result and record path from its speech entity;
        // resetForNextRound does not clear that entity, so the best-known attempt from the earlier
        // rounds comes back. Lines without a speech entity keep whatever they hold.
        for (CommonHwEntity entity : entities) {
            SpeechTempEntity speechEntity = entity.getSpeechEntity();
            if (speechEntity != null) {
                entity.setScore(speechEntity.score);
                entity.setRecordResult(speechEntity.recordResult);
                entity.setRecordPath(speechEntity.record_path);
            }
        }
        // The list is rebuilt with translations shown, and a new model and dialog helper replace
        // the old ones, so callbacks from the normal-mode instances no longer drive this screen.
        // The mode is set to 3 only at the end.
        initList(true);
        oralTypeDataManager.currentIndex = 0;
        progressBar.setVisibility(View.INVISIBLE);
        // Review hides the round progress, the top finish text, the translation toggle and the
        // pause controls, and shows the bottom finish button instead.
        rightFinishText.setVisibility(View.INVISIBLE);
        enZhLayout.setVisibility(View.INVISIBLE);
        pauseModeLayout.setVisibility(View.INVISIBLE);
        finishLayout.setVisibility(View.VISIBLE);
        currentEntity = entities.get(oralTypeDataManager.currentIndex);
        oralTypeModel = new OralTypeModelImpl(this, oralTypeDataManager);
        oralTypeDialogUtils = new OralTypeDialogUtils(this, this, oralTypeDataManager,
                oralTypeModel, this);
        gatherRecycler.smoothScrollToPosition(oralTypeDataManager.currentIndex);
        adapter.setSelectedPosition(oralTypeDataManager.currentIndex);
        oralTypeModel.isAutoPlay = false;
        adapter.isOperable = true;
        oralTypeDataManager.mode = 3;
        lineView.setVisibility(View.VISIBLE);
    }

    private void initList(boolean isShowTrans) {
        // Whether the translation toggle appears is decided only by the first entity's
        // translation; an empty or null entity list leaves the recycler without an adapter.
        lineView.setVisibility(View.GONE);
        if (entities != null && entities.size() > 0) {
            String trans = entities.get(0).getTranslation();
            if (trans != null && !"".equals(trans)) {
                enZhLayout.setVisibility(View.VISIBLE);
                enZhLayout.setOnClickListener(this);
                initAnimators();
                initCameraDistance();
            }
            layoutManager = new LinearLayoutManager(this);
            // A new adapter and layout manager are created on each call, which is how
            // switchToReview switches the list into its translated form.
            adapter = new DialogueFollowAdapter(entities, this, gatherRecycler, layoutManager,
                    dataManager, isShowTrans, answerMode, this);
            gatherRecycler.setLayoutManager(layoutManager);
            gatherRecycler.setAdapter(adapter);
            adapter.setSelectedPosition(oralTypeDataManager.currentIndex);
            gatherRecycler.smoothScrollToPosition(oralTypeDataManager.currentIndex);
            adapter.setOnRvItemClickListener(this);
            progressBar.updateProgress(oralTypeDataManager.totalRounds, oralTypeDataManager.currentRound, oralTypeDataManager.itemCount,
                    oralTypeDataManager.currentIndex + 1);
        }
    }

    private void submitAnswers() {
        // Both finish buttons stay disabled until the request fails or the result screen opens.
        bottomFinishText.setClickable(false);
        rightFinishText.setClickable(false);
        submitJson();
    }

    private void submitJson() {
        try {
            List<HwFinishSubmitEntity> submitEntities = new ArrayList<>();
            if (entities != null && !entities.isEmpty()) {
                // Builds one submit item per line in list order; the scoring fields are filled
                // only for lines that have a speech entity, so unrecorded lines are still sent
                // with their text and timing.
                for (int i = 0; i < entities.size(); i++) {
                    CommonHwEntity entity = entities.get(i);
                    HwFinishSubmitEntity submitEntity = new HwFinishSubmitEntity();
                    submitEntity.setId(entity.getId());
                    submitEntity.setText(entity.getText());
                    submitEntity.setRealText(entity.getRealText());
                    submitEntity.setRole(entity.getRole());
                    submitEntity.setDuration(entity.getKeep());
                    submitEntity.setRecord_duration(entity.getRecord_duration());
                    submitEntity.setStart(entity.getStart());
                    SpeechTempEntity speechTempEntity = entity.getSpeechEntity();
                    if (speechTempEntity != null) {
                        submitEntity.setRecord_id(speechTempEntity.record_id);
                        submitEntity.setAudio(speechTempEntity.audioUrl);
                        submitEntity.setScore(speechTempEntity.score);
                        submitEntity.setAccuracy(speechTempEntity.accuracy);
                        submitEntity.setIntegrity(speechTempEntity.integrity);
                        submitEntity.setFluency(speechTempEntity.fluency);
                        submitEntity.setStress(speechTempEntity.stress);
                        submitEntity.setTone(speechTempEntity.tone);
                        submitEntity._from = speechTempEntity._from;
                    }
                    submitEntities.add(submitEntity);
                }
            }
            String answerJson = JsonSerializer.toJson(submitEntities);
            // Homework posts with hid, hwcid, method and pause under task id 30073; any other work
            // type posts unit and record ids under task id 30075. Both post the answer JSON,
            // duration and exercise flag.
            if (AppConfig.TYPE_HOMEWORK == dataManager.workType) { // 作业
                Map<String, String> params = new HashMap<>();
                params.put("hid", oralTypeDataManager.hid);
                params.put("hwcid", oralTypeDataManager.hwcid);
                params.put("method", oralTypeDataManager.method);
                params.put("pause", oralTypeDataManager.pause);
                params.put("duration", oralTypeDataManager.duration + "");
                params.put("answer", answerJson);
                params.put("is_exercise", ValueUtil.toFlagString(oralTypeDataManager.isExercise));
                params.put("archiveId", oralTypeDataManager.hwList.getArchiveId());
                reqPostParamsHwDoItem("https://api.school-app.example/stuhd/Hw/hwdoitem", params,
                        30073, this, true, oralTypeDataManager.hwEntity);
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("unit_id", oralTypeDataManager.hwEntity.getUnit_id());
                params.put("type", oralTypeDataManager.type + "");
                params.put("record_id", oralTypeDataManager.hwEntity.getRecord_id());
                params.put("duration", oralTypeDataManager.duration + "");
                params.put("answer", answerJson);
                params.put("is_exercise", ValueUtil.toFlagString(oralTypeDataManager.isExercise));
                params.put("self_id", oralTypeDataManager.hwEntity.getHid());
                params.put("archiveId", oralTypeDataManager.hwList.getArchiveId());
                reqPostParams("https://api.school-app.example/stuhd/train/itemsubmit", params,
                        30075, this, true);
            }
        } catch (Exception e) {
            // An exception while building or sending is logged.
            LogUtil.d(logTag, "submitJson——>e=" + e.toString());
        }
    }

    @Override
    public void onReqSuccess(String result, int taskId) {
        // Only the two submit task ids are handled; a parse failure is swallowed.
        if (taskId == 30073 || taskId == 30075) {
            try {
                HwSubmitResultBean hsrBean = JsonUtil.parseSubmitResult(result);
                jumpToResult(hsrBean);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onReqFailure(int errorId, String msg, int taskId) {
        // The buttons are re-enabled for any failure; for the submit tasks the progress is also
        // cached and the answer start time reset.
        rightFinishText.setClickable(true);
        bottomFinishText.setClickable(true);
        if (taskId == 30073 || taskId == 30075) {
            cacheData();
            setAnswerStartTime();
        }
        // Special error codes from the two submit tasks go to ErrorCodeUtil with request code 1001
        // or 1002; every other failure shows a toast.
        if (ErrorCodeUtil.isSpecialCode(errorId)) {
            if (taskId == 30073) {
                ErrorCodeUtil.handleError(this, errorId, msg, true, 1001);
            } else if (taskId == 30075) {
                ErrorCodeUtil.handleError(this, errorId, msg, true, 1002);
            } else {
                NetWorkUtil.showErrorToast(errorId, getApplicationContext(), msg);
            }
        } else {
            NetWorkUtil.showErrorToast(errorId, getApplicationContext(), msg);
        }
    }

    /**
     * 跳转到作答结果界面
     */
    private void jumpToResult(HwSubmitResultBean hsrBean) {
        try {
            // Stops answering and deletes the cached progress first, because the server has
            // accepted the submission.
            stopAnswer();
            dataManager.recordCache.deleteCache(oralTypeDataManager.cacheKey);
            List<HwAnsRecordResultEntity> resultEntities = new ArrayList<>();
            int acc_tol = 0;
            int flu_tol = 0;
            int int_tol = 0;
            // Stress and tone start at -1 to mean no data; the first line with a value sets them
            // to 0 before adding. With tone values 80 and 90 and toneCount 2, full_tone is 170 / 2
            // = 85.
            int item_stress = -1;
            int full_stress = -1;
            int item_tone = -1;
            int full_tone = -1;
            if (entities != null && entities.size() > 0) {
                for (CommonHwEntity entity : entities) {
                    SpeechTempEntity speechTempEntity = entity.getSpeechEntity();
                    if (speechTempEntity != null) {
                        // Accuracy, fluency and integrity default to 0 per line and are summed
                        // over lines with a speech entity, but divided by the whole list size:
                        // accuracies 80, 75 and 90 over 3 lines give 245 / 3 = 81.
                        acc_tol += ValueUtil.toInt((Object) speechTempEntity.accuracy, 0);
                        flu_tol += ValueUtil.toInt((Object) speechTempEntity.fluency, 0);
                        int_tol += ValueUtil.toInt((Object) speechTempEntity.integrity, 0);
                        item_tone = ValueUtil.toInt(speechTempEntity.tone, -1);
                        LogUtil.d(logTag, "111——item_tone=" + item_tone);
                        if (item_tone != -1) {
                            if (full_tone == -1) {
                                full_tone = 0;
                            }
                            full_tone += item_tone;
                        }
                        item_stress = ValueUtil.toInt(speechTempEntity.stress, -1);
                        LogUtil.d(logTag, "111——item_stress=" + item_stress);
                        if (item_stress != -1) {
                            if (full_stress == -1) {
                                full_stress = 0;
                            }
                            full_stress += item_stress;
                        }
                    }
                    HwAnsRecordResultEntity recordResultEntity = new HwAnsRecordResultEntity();
                    recordResultEntity.setId(entity.getId());
                    // Each result row prefers the speech entity's record result and otherwise uses
                    // the one on the entity itself.
                    if (entity.getSpeechEntity() != null && entity.getSpeechEntity().recordResult != null) {
                        recordResultEntity.setRecordResult(entity.getSpeechEntity().recordResult);
                    } else {
                        recordResultEntity.setRecordResult(entity.getRecordResult());
                    }
                    resultEntities.add(recordResultEntity);
                }
                acc_tol /= entities.size();
                flu_tol /= entities.size();
                int_tol /= entities.size();
                // Stress and tone are divided by the counts from the data manager, not by the
                // number of lines with data. A total still at -1 gives a negative quotient, which
                // is clamped to 0; a zero count leaves the raw total in place.
                if (dataManager.stressCount != 0) {
                    float temp = full_stress / (float) dataManager.stressCount;
                    if (temp < 0) {
                        full_stress = 0;
                    } else {
                        full_stress = (int) temp;
                    }
                }
                if (dataManager.toneCount != 0) {
                    float temp = full_tone / (float) dataManager.toneCount;
                    if (temp < 0) {
                        full_tone = 0;
                    } else {
                        full_tone = (int) temp;
                    }
                }
                LogUtil.d(logTag, "111——tone=" + full_tone + "——stress=" + full_stress);
            } else {
                acc_tol = 0;
                flu_tol = 0;
                int_tol = 0;
            }
            // The server's score is added to the running total before the total and the serialised
            // record results are saved.
            oralTypeDataManager.totalScore += hsrBean.getScore();
            LanvifenJsonDataManager lanvifenJsonDataManager = new LanvifenJsonDataManager(mContext);
            lanvifenJsonDataManager.saveRecordResults(oralTypeDataManager.totalScore, JsonSerializer.toJson(resultEntities));
            hsrBean.setPronunciation(acc_tol + "");
            hsrBean.setFluency(flu_tol + "");
            hsrBean.setIntegrity(int_tol + "");
            hsrBean.setTone(full_tone);
            hsrBean.setStress(full_stress);
            // The result screen receives the work context, the submit result with the averaged
            // sub-scores and the duration; this activity then finishes.
            Intent intent = new Intent(this, HWSubmitResultHDAct.class);
            intent.putExtra("type", oralTypeDataManager.type);
            intent.putExtra("hw", oralTypeDataManager.hwEntity);
            intent.putExtra("hw_list", oralTypeDataManager.hwList);
            intent.putExtra("submit", hsrBean);
            intent.putExtra("time", oralTypeDataManager.duration);
            intent.putExtra("json", oralTypeDataManager.json);
            intent.putExtra(AppConfig.KEY_WORK_TYPE, dataManager.workType);
            intent.putExtra(AppConfig.KEY_EXTRA_DATA, oralTypeDataManager.extraData);
            intent.putExtra(AppConfig.KEY_FROM_SUBMIT, true);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            // If anything here throws, the buttons come back, progress is cached again and a retry
            // toast appears.
            LogUtil.d(logTag, "jumpResult——>e=" + e.toString());
            rightFinishText.setClickable(true);
            bottomFinishText.setClickable(true);
            cacheData();
            setAnswerStartTime();
            ToastUtil.getInstance().show("提交失败，请重试~", getApplicationContext());
        }
    }

    private void initAnimators() {
        animOutSet = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_out);
        animInSet = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_in);
        // The toggle is made unclickable when the out animation starts and clickable again when
        // the in animation ends, so it cannot be retriggered in between.
        animOutSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                enZhLayout.setClickable(false);
            }
        });
        animInSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                enZhLayout.setClickable(true);
            }
        });
    }

    private void initCameraDistance() {
        // The camera distance is scaled by screen density: a density of 2.0 gives 32000. A larger
        // distance reduces perspective distortion when a view is rotated in 3D.
        int distance = 16000;
        float scale = getResources().getDisplayMetrics().density * distance;
        enIcon.setCameraDistance(scale);
        enZhIcon.setCameraDistance(scale);
    }

    private void toggleEnZh() {
        // The adapter's isShowTranslation decides which icon animates out and which animates in;
        // the adapter then switches to the opposite setting and is given the current again-read,
        // recording and scoring flags.
        if (!adapter.isShowTranslation) { //获取中译英
            animOutSet.setTarget(enIcon);
            animInSet.setTarget(enZhIcon);
            animOutSet.start();
            animInSet.start();
            adapter.setShowTranslation(true, isAgainRead, isRecording, isScoring);
        } else {
            animOutSet.setTarget(enZhIcon);
            animInSet.setTarget(enIcon);
            animOutSet.start();
            animInSet.start();
            adapter.setShowTranslation(false, isAgainRead, isRecording, isScoring);
        }

        // Scrolls to the current line only when it is the last line of a list of at most four rows
        // (itemCount 4 and index 3 gives 3 <= 3 and 5 > 4); otherwise it scrolls to the row after
        // it.
        if (oralTypeDataManager.currentIndex <= 3 && oralTypeDataManager.currentIndex + 2 > oralTypeDataManager.itemCount) {
            gatherRecycler.smoothScrollToPosition(oralTypeDataManager.currentIndex);
        } else {
            gatherRecycler.smoothScrollToPosition(oralTypeDataManager.currentIndex + 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

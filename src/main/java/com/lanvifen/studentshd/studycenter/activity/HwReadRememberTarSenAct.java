/*
 * Runs a homework activity in which the student reads target sentences group by group and then
 * reviews the last group's results. In each group the sentences are first played one by one
 * through beginAnswer, the lead phase with isSelfRead false. Then enterReadAlongMode switches to
 * self-reading, where each sentence is recorded and scored. After the last self-read sentence the
 * group index advances and the lead phase restarts for the next group. Progress lives in the
 * shared data manager (groupIndex, sentenceIndex, step, isSelfRead) and in score fields written
 * onto the sentence objects, which cacheData saves and submit serializes; once every group is
 * done, step 3 shows a review list, and a successful submit opens the result screen.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.oral.ScoreDisplay;
import com.lanvifen.studentshd.global.utils.oral.ReadRememberDataManager;
import com.lanvifen.studentshd.global.utils.SpeechEntityFactory;
import com.lanvifen.studentshd.global.utils.ValueUtil;
import com.lanvifen.studentshd.global.utils.ErrorCodeUtil;
import com.lanvifen.studentshd.main.core.handler.MainHandler;
import com.lanvifen.studentshd.main.core.model.OralTypeModel;
import com.lanvifen.studentshd.main.core.model.OralTypeModelImpl;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.main.activity.base.OralTypeBaseAct;
import com.lanvifen.studentshd.studycenter.adapter.TargetSentenceAdapter;
import com.lanvifen.studentshd.studycenter.adapter.OnRvItemClickListener;
import com.lanvifen.studentshd.studycenter.entity.HwAnsRecordResultEntity;
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity;
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean;
import com.lanvifen.studentshd.studycenter.entity.ModeEntity;
import com.lanvifen.studentshd.studycenter.entity.ResultEntity;
import com.lanvifen.studentshd.studycenter.entity.TargetSentenceListBean;
import com.lanvifen.studentshd.studycenter.entity.TargetSentences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the click, network-callback and list-item-click interfaces itself, so it is passed as
 * the listener to its views, the adapter, the dialog helper and the submit request. The recording
 * and playback callbacks it overrides all call super first and then update the adapter's
 * current-row views.
 */
public class HwReadRememberTarSenAct extends OralTypeBaseAct implements View.OnClickListener, NetWorkAct.NetWorkCallback, OnRvItemClickListener {

    private ImageView leftBackView;
    private TextView titleView;
    private TextView finishView;
    private CustomProgressBar progressBar;
    private LinearLayout pauseModeLayout;
    private TypeAndCustom typeChooseView;
    private PlayAndStopView pauseView;
    private TextView goReadView;
    private RecyclerView sentenceList;
    private TargetSentenceAdapter sentenceAdapter;

    /**
     * The same list object as the data manager's targetSentenceList, not a copy, so scores written
     * onto its sentences are what cacheData saves and submit sends.
     */
    private List<TargetSentenceListBean> sentenceGroups;

    /**
     * Sentences of the group at groupIndex during reading; both the lead and the self-read phase
     * walk it by sentenceIndex.
     */
    private List<TargetSentences> currentSentences;
    /**
     * Built by showResultSummary as a new list holding the last group's sentence objects; it is
     * null until the review screen has been set up, which onRvItemClick checks before indexing it.
     */
    private List<TargetSentences> resultSentences;
    /**
     * The sentence that the record and playback callbacks read from and write scores into; during
     * reading it follows sentenceIndex, in review it is whichever row was tapped last.
     */
    private TargetSentences currentSentence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data manager must exist before initBaseModel and initViews, since initViews reads
        // its hwType and textConfig and the model's modeEntity; startSession runs last because it
        // fills the views.
        oralTypeDataManager = new ReadRememberDataManager<>(this);
        initBaseModel();
        setContentView(R.layout.act_hw_read_target_sentence);
        int color = Color.rgb(245, 245, 245);
        setStatusBarColor(color);
        initViews();
        setListeners();
        startSession();
    }

    @Override
    protected void onResume() {
        // Resumes the data manager each time the activity comes to the foreground, which includes
        // the first time right after onCreate.
        super.onResume();
        ((ReadRememberDataManager)oralTypeDataManager).resume();
    }

    private void initViews(){
        leftBackView = findViewById(R.id.iv_left_back);
        titleView = findViewById(R.id.tv_left_title);
        finishView = findViewById(R.id.tv_right_finsih);
        progressBar = findViewById(R.id.pb_center);
        pauseModeLayout = findViewById(R.id.ll_pause_mode);
        typeChooseView = findViewById(R.id.view_type_choose);
        // Sets up the type chooser from the homework type, the current mode and the
        // error-correction flag of the text config; it stays hidden until self-reading begins.
        typeChooseView.initType(oralTypeDataManager.hwType,oralTypeModel.modeEntity.getMode(),oralTypeDataManager.textConfig.hw_spoken_error_correction);
        pauseView = findViewById(R.id.view_pause);
        goReadView = findViewById(R.id.tv_goread);

        sentenceList = findViewById(R.id.rv_sentence);
        // The adapter gets the data manager and this activity; setData later tells it whether the
        // rows are in the self-read state.
        sentenceAdapter = new TargetSentenceAdapter(this, (ReadRememberDataManager) oralTypeDataManager,this);
        sentenceAdapter.setOnRvItemClickListener(this);
        sentenceList.setLayoutManager(new LinearLayoutManager(this));
        sentenceList.setAdapter(sentenceAdapter);
    }

    private void setListeners(){
        leftBackView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        finishView.setOnClickListener(this);
        goReadView.setOnClickListener(this);
        // Changing type only sets typeChanged, which autoNext checks to rebuild the base model
        // before the next self-read recording; confirming the change saves progress through
        // cacheData.
        typeChooseView.setTypeChangeListener(oralTypeDataManager.textConfig.hw_spoken_error_correction, new TypeAndCustom.TypeChangeListener() {
            @Override
            public void onTypeChange(int type) {
                oralTypeDataManager.typeChanged = true;
            }

            @Override
            public void onChangeConfirmed() {
                cacheData();
            }
        });
        // Stopping the pause view opens the pause dialog; startPlay does nothing here, and the
        // view's play state is set by pauseAnswer and continueAnswer instead.
        pauseView.setStopAndStart(new PlayAndStopView.PlayStateListener() {
            @Override
            public void stopPlay(boolean isCountDown) {
                oralTypeDialogUtils.showPauseDialog();
            }

            @Override
            public void startPlay(boolean isCountDown) {

            }
        });
    }

    /**
     * Records the answer start time and picks the screen: a stored step of 3 with no score
     * animation running goes straight to the review summary; otherwise reading resumes at the
     * stored group and sentence.
     */
    private void startSession() {
        setAnswerStartTime();
        titleView.setText("读记目标句");
        sentenceGroups = oralTypeDataManager.targetSentenceList;
        // 步骤 3：结果回顾
        if (oralTypeDataManager.step == 3
                && !isScoringAnimaing) {
            showResultSummary();
        }else {
            showReadingStep();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.iv_left_back:
            case R.id.tv_left_title:
                oralTypeDialogUtils.showExitDialog();
                break;
            case R.id.tv_goread:
                // The redo button on the review screen always opens the submit dialog in the same
                // form the finish button uses on the final group.
                oralTypeDialogUtils.showSubmitDialog(true, 1, oralTypeDataManager.textConfig.hw_again_do);
                break;
            case R.id.tv_right_finsih:
                // Only the last group passes true to the submit dialog; with 3 groups, groupIndex
                // 2 gives true, while 0 or 1 give false.
                if (oralTypeDataManager.groupIndex == sentenceGroups.size() - 1) {
                    oralTypeDialogUtils.showSubmitDialog(true, 1, oralTypeDataManager.textConfig.hw_again_do);
                }else {
                    oralTypeDialogUtils.showSubmitDialog(false, 1 , oralTypeDataManager.textConfig.hw_again_do);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the model, fixed to the follow mode with scores shown, and the dialog helper on
     * every call, since each new group comes back here. It then loads the group at groupIndex or,
     * once that index has passed the last group, switches to the summary.
     */
    private void showReadingStep() {
        typeChooseView.setVisibility(View.GONE);
        oralTypeModel = new OralTypeModel(this, oralTypeDataManager);
        oralTypeModel.modeEntity = new ModeEntity();
        oralTypeModel.modeEntity.setMode("HW_MODE_FOLLOW");
        oralTypeModel.modeEntity.setName(mContext.getString(R.string.hw_mode_lead));
        oralTypeModel.showScore = true;
        oralTypeDialogUtils = new OralTypeDialogUtils(this, this, oralTypeDataManager, oralTypeModel, this);
        // groupIndex reaches sentenceGroups.size() only after the last group's self-read has
        // finished, and that is what moves the flow into the review.
        if (oralTypeDataManager.groupIndex < sentenceGroups.size()) {
            currentSentences = sentenceGroups.get(oralTypeDataManager.groupIndex).getSentence();
            // The progress is one-based: with 3 groups and groupIndex 0 the bar shows 1 of 3.
            progressBar.updateProgress(sentenceGroups.size(), oralTypeDataManager.groupIndex + 1);
            sentenceAdapter.setData(currentSentences,
                    ((ReadRememberDataManager) oralTypeDataManager).isSelfRead);
            sentenceAdapter.setCurrentPosition(oralTypeDataManager.sentenceIndex);
            // A non-empty permanent score is set only by a self-read or review recording, so a
            // sentence restored from cache with a score is passed over through autoNext instead of
            // being started again.
            if (currentSentences.get(oralTypeDataManager.sentenceIndex).getScore() != null
                    && !"".equals(currentSentences.get(oralTypeDataManager.sentenceIndex).getScore())) {
                autoNext();
            }else {
                prepareCurrentSentence();
            }
        }else {
            showResultSummary();
        }
    }

    /**
     * Shows only the final group's sentences, copied into a new list whose elements are the same
     * sentence objects, and switches the screen to review. It sets step 3 and no current sentence,
     * and hides the progress, finish and pause controls. A fresh model with scores hidden, a new
     * dialog helper and a new adapter replace the reading ones, and the redo button is shown.
     */
    private void showResultSummary() {
        resultSentences = new ArrayList<>();
        for (TargetSentences sentences : sentenceGroups
                .get(sentenceGroups.size() - 1).getSentence()){
            resultSentences.add(sentences);
        }
        goReadView.setVisibility(View.VISIBLE);
        oralTypeDataManager.step = 3;
        // Storing -1 marks that no sentence is in progress; the same value is handed to the
        // adapter as its current position at the end of this method.
        oralTypeDataManager.sentenceIndex = -1;
        progressBar.setVisibility(View.INVISIBLE);
        finishView.setVisibility(View.INVISIBLE);
        pauseModeLayout.setVisibility(View.INVISIBLE);
        // OralTypeModelImpl replaces the OralTypeModel used while reading; with showScore false,
        // recordOnFinish relies on step 3 alone to trigger the delayed score display.
        oralTypeModel = new OralTypeModelImpl(this, oralTypeDataManager);
        oralTypeModel.showScore = false;
        oralTypeDialogUtils = new OralTypeDialogUtils(this, this, oralTypeDataManager, oralTypeModel, this);
        sentenceAdapter = new TargetSentenceAdapter(this, (ReadRememberDataManager) oralTypeDataManager, this);
        sentenceAdapter.setOnRvItemClickListener(this);
        sentenceList.setLayoutManager(new LinearLayoutManager(this));
        sentenceList.setAdapter(sentenceAdapter);
        sentenceAdapter.setData(resultSentences,
                    ((ReadRememberDataManager) oralTypeDataManager).isSelfRead);
        sentenceAdapter.setCurrentPosition(oralTypeDataManager.sentenceIndex);
    }

    /**
     * Continues a sentence that has no score yet. In self-read it re-enters read-along mode and
     * shows the tip dialog; otherwise it plays the original audio segment given by the sentence's
     * start and duration.
     */
    private void prepareCurrentSentence() {
        currentSentence = currentSentences.get(oralTypeDataManager.sentenceIndex);
        if (((ReadRememberDataManager) oralTypeDataManager).isSelfRead) {
            typeChooseView.setVisibility(View.VISIBLE);
            enterReadAlongMode();
            oralTypeDialogUtils.showTipDialog("领读结束", "下面你需要自己来读一遍～");
        }else {
            typeChooseView.setVisibility(View.GONE);
            beginAnswer(currentSentence.getAudio(),
                    currentSentence.getStart(),
                    currentSentence.getDuration(),
                    0,0,false);
        }
    }

    /**
     * In review the tapped position selects currentSentence from resultSentences. During reading
     * the tap applies to the sentence already at sentenceIndex, so position i is not used.
     */
    @Override
    public void onRvItemClick(int i, View view) {
        if (oralTypeDataManager.step == 3 && resultSentences != null) {
            currentSentence = resultSentences.get(i);
        }
        switch (view.getId()) {
            case R.id.oral_play_o:
                if (oralTypeDataManager.step == 3
                        && !isScoringAnimaing) {
                    playAudio(currentSentence.getAudio(),
                            currentSentence.getStart(),
                            currentSentence.getDuration(),
                            0, 0,
                            false);
                }
                break;
            case R.id.oral_play_r:
                if (oralTypeDataManager.step == 3
                        && !isScoringAnimaing) {
                    // Replaying a recording passes the saved record path with start and duration
                    // 0, type 1 and isRecord true, while the original audio uses the sentence's
                    // own start and duration; both act only in step 3 with no score animation
                    // running.
                    playAudio(currentSentence.getRecordPath(),
                            0, 0, 1, 0,
                            true);
                }
                break;
            case R.id.oral_record:
                // Every tap on a row's record button goes through vipIsAgainClick, in review and
                // reading alike.
                vipIsAgainClick();
                break;
            default:
                break;
        }
    }

    /**
     * Before step 3 and for mode 0, it locks the adapter's buttons in the pattern for either
     * recording playback or original playback, and for a recording it also relabels the
     * play-record view. The playback itself is always handed to the model.
     */
    @Override
    public void playAudio(String s, int start, int duration, int type, int mode, boolean isRecord) {
        if (mode == 0 &&
                oralTypeDataManager.step != 3) {
            if (isRecord) {
                sentenceAdapter.getPlayRecordView().setBottomText(R.string.oral_play_r_ing);
                sentenceAdapter.setButtonsState(false,
                        false,
                        true);
            }else {
                sentenceAdapter.setButtonsState(false,
                        true,
                        false);
            }
        }
        oralTypeModel.play(s,
                    start,
                    duration,
                    type,
                    mode,
                    isRecord);
    }

    @Override
    public void recordAudio() {
        // The record id joins the data manager's prefix with the sentence id, so a prefix P and an
        // id of 12 give P12; the reference text and record length go straight to the model.
        String textTail = oralTypeDataManager.recordIdPrefix + currentSentence.getId();
        oralTypeModel.record(
                currentSentence.getReal_txt(),
                textTail,
                currentSentence.getRecord_duration(),
                "",
                true,
                0,
                0,
                0,
                6);
    }

    /**
     * Passes each volume level to the current row's record view.
     */
    @Override
    public void recordVolume(int volume) {
        super.recordVolume(volume);
        sentenceAdapter.getRecordView().setVolume(volume);
    }

    /**
     * In review only the origin-play view's progress runs, guarded against a missing view. During
     * reading the buttons are locked, the score and tip views are hidden and the adapter starts
     * its origin-playing state.
     */
    @Override
    public void playOriginOnStart(int duration) {
        super.playOriginOnStart(duration);
        if (oralTypeDataManager.step == 3
                && !isScoringAnimaing) {
            if (sentenceAdapter.getPlayOriginView() != null) {
                sentenceAdapter.getPlayOriginView().setVisibility(View.VISIBLE);
                sentenceAdapter.getPlayOriginView().startProgress(duration);
            }
        }else {
            sentenceAdapter.setButtonsState(false,
                    true,
                    false);
            sentenceAdapter.getScoreView().setVisibility(View.GONE);
            sentenceAdapter.getScoreTipView().setVisibility(View.GONE);
            sentenceAdapter.startOriginPlaying();
        }
    }

    /**
     * Mirrors playOriginOnStart: in review it stops the progress, during reading it ends the
     * adapter's origin-playing state. playOriginError reuses it to reset the row.
     */
    @Override
    public void playOriginOnStop() {
        super.playOriginOnStop();
        if (oralTypeDataManager.step == 3
                && !isScoringAnimaing) {
            if (sentenceAdapter.getPlayOriginView() != null) {
                sentenceAdapter.getPlayOriginView().stopProgress();
            }
        }else {
            sentenceAdapter.stopOriginPlaying();
        }
    }

    /**
     * Hides the hint, locks the buttons in the same pattern as origin playback and runs the record
     * view's progress over the given duration.
     */
    @Override
    public void recordOnStart(int duration) {
        super.recordOnStart(duration);
        sentenceAdapter.getHintView().setVisibility(View.GONE);
        sentenceAdapter.setButtonsState(false,
                true,
                false);
        if (sentenceAdapter.getRecordView() != null) {
            sentenceAdapter.getRecordView().startProgress(duration);
        }
    }

    /**
     * Every recording stores its score as the temporary score. Only in self-read or review does it
     * also set the permanent score, speech entity, record path, result and error characters that
     * caching, submit and the result screen read. So the lead phase leaves getScore empty, which
     * is how showReadingStep and continueAnswer tell the phases' sentences apart.
     */
    @Override
    public void recordOnFinish(RecordResult vNetResult, String filePath, String textTtail, String mLastRecId,
            int mTotalScore) {
        super.recordOnFinish(vNetResult, filePath, textTtail, mLastRecId, mTotalScore);
        int finalScore = vNetResult.getScore();
        // tempScore is what continueAnswer checks in the lead phase to decide whether to move on
        // after a pause.
        currentSentence.setTempScore(String.valueOf(finalScore));
        currentSentence.setLocal_recordResult(vNetResult);
        if (((ReadRememberDataManager)oralTypeDataManager).isSelfRead
                || oralTypeDataManager.step == 3) {
            if (currentSentence != null) {
                // The speech entity is built from the result, the sentence id and the previous
                // entity; its score and sub-scores feed submit and the averages in jumpToResult.
                currentSentence.setSpeechEntity(
                        SpeechEntityFactory.create(vNetResult,
                                currentSentence.getId(),
                                currentSentence.getSpeechEntity()));
                currentSentence.setScore(String.valueOf(finalScore));
                currentSentence.setRecordPath(filePath);
                currentSentence.setRecordResult(vNetResult);
                currentSentence.setErrChars(vNetResult.getErrChars());
            }
        }
        // After recording ends in review, the record button is relabelled so the sentence can be
        // recorded again.
        if (sentenceAdapter.getRecordView() != null) {
            sentenceAdapter.getRecordView().finishRecord();
            if (oralTypeDataManager.step == 3
                    && !isScoringAnimaing) {
                sentenceAdapter
                        .getRecordView()
                        .setBottomText(R.string.oral_record_again);
            }
        }

        sentenceAdapter.getRecordTipView().setVisibility(View.INVISIBLE);
        sentenceAdapter.getScoreAnimView().setVisibility(View.INVISIBLE);

        // Scores are shown 200 ms later on the main handler when in review or when showScore is
        // set; otherwise the list is only refreshed. finalScore is effectively final, which lets
        // the runnable capture it.
        if (oralTypeDataManager.step == 3
                || oralTypeModel.showScore) {
            MainHandler.getInstance()
                    .postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    toJudgingScore(finalScore);
                                }
                            },
                            200L);
        }else {
            sentenceAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Restarts the play-record progress and shows the play-again view; playAgainOnStop hides it
     * again, and continueAnswer also hides it if it is still visible.
     */
    @Override
    public void playAgainOnStart(int duration) {
        super.playAgainOnStart(duration);
        sentenceAdapter.getPlayRecordView().resetProgress();
        sentenceAdapter.getPlayAgainView().setVisibility(View.VISIBLE);
    }

    @Override
    public void playAgainOnStop() {
        super.playAgainOnStop();
        sentenceAdapter.getPlayAgainView().setVisibility(View.INVISIBLE);
    }

    @Override
    public void showScoring() {
        super.showScoring();
        // Passes the scoring state to the adapter; hideScoring below clears it.
        sentenceAdapter.setScoring(true);
    }

    @Override
    public void hideScoring() {
        super.hideScoring();
        sentenceAdapter.setScoring(false);
    }

    /**
     * Writes the score into the adapter's score view through ScoreDisplay, then runs the score
     * animation into that same view, both with the speech text config.
     */
    public void toJudgingScore(int finalScore) {
        TextView scoreView = sentenceAdapter.getScoreView();
        ScoreDisplay.show(scoreView, finalScore, this, oralTypeDataManager.textConfig.hw_speech);

        sentenceAdapter
                .getScoreAnimView()
                .showScore(
                        finalScore,
                        scoreView,
                        oralTypeDataManager.textConfig.hw_speech);
    }

    @Override
    public void playRecordOnStart(int duration) {
        super.playRecordOnStart(duration);
        // The play-record progress runs for the playback duration when the row has that view;
        // playRecordOnStop stops it the same way.
        if (sentenceAdapter.getPlayRecordView() != null) {
            sentenceAdapter.getPlayRecordView().startProgress(duration);
        }
    }

    @Override
    public void playRecordOnStop() {
        super.playRecordOnStop();
        if (sentenceAdapter.getPlayRecordView() != null) {
            sentenceAdapter.getPlayRecordView().stopProgress();
        }
    }

    @Override
    public void playOriginError() {
        // A failed origin playback is treated as a stop, so the row's progress or playing state is
        // reset.
        super.playOriginError();
        playOriginOnStop();
    }

    @Override
    public void recordError(String recordPath) {
        super.recordError(recordPath);
        if (sentenceAdapter.getRecordView() != null) {
            sentenceAdapter.getRecordView().finishRecord();
        }
    }

    @Override
    public void playRecordError() {
        // A failed recording playback is handled as a stop of that playback.
        super.playRecordError();
        playRecordOnStop();
    }

    @Override
    public void againRead() {
        super.againRead();
        // Re-reading records the current sentence straight away.
        recordAudio();
    }

    /**
     * Moves to the next sentence of the current group or, at its end, to the next phase. Within a
     * group it increments sentenceIndex, scrolls to it and either records it (self-read,
     * rebuilding the model first if the type changed) or plays it (lead). After the last sentence
     * it resets sentenceIndex to 0. A finished self-read waits 1000 ms, advances groupIndex,
     * clears isSelfRead and calls showReadingStep; a finished lead phase switches to self-reading
     * and shows the tip.
     */
    @Override
    public void autoNext() {
        super.autoNext();
        // Goes on only when the dialog helper holds a dialog that is not showing, so nothing
        // advances while a dialog is open or before any dialog has been created.
        if (oralTypeDialogUtils.dialog == null
                || oralTypeDialogUtils.dialog.isShowing()) {
            return;
        }
        // With 4 sentences, indexes 0 to 2 advance to the next sentence and index 3 ends the
        // group.
        if (oralTypeDataManager.sentenceIndex < currentSentences.size() - 1) {
            oralTypeDataManager.sentenceIndex++;
            sentenceAdapter.setCurrentPosition(oralTypeDataManager.sentenceIndex);
            currentSentence = currentSentences.get(oralTypeDataManager.sentenceIndex);
            sentenceList.smoothScrollToPosition(oralTypeDataManager.sentenceIndex);
            oralTypeModel.showScore = true;
            if (((ReadRememberDataManager)oralTypeDataManager).isSelfRead) {
                if (oralTypeDataManager.typeChanged) {
                    initBaseModel();
                    oralTypeModel.showScore = true;
                }
                recordAudio();
            } else {
                beginAnswer(currentSentence.getAudio(),
                        currentSentence.getStart(),
                        currentSentence.getDuration(),
                        0,0,false);
            }
        } else {
            // 当前组已读完
            oralTypeDataManager.sentenceIndex = 0;
            // Both branches below restart the group at its first sentence.
            currentSentence = currentSentences.get(oralTypeDataManager.sentenceIndex);
            if (((ReadRememberDataManager)oralTypeDataManager).isSelfRead) {
                mHandler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                oralTypeDataManager.groupIndex++;

                                progressBar.updateProgress(
                                        sentenceGroups.size(),
                                        oralTypeDataManager.groupIndex + 1);
                                ((ReadRememberDataManager)oralTypeDataManager).isSelfRead = false;
                                // showReadingStep loads the next group in lead mode or, when
                                // groupIndex now equals the group count, opens the review; for a
                                // valid group it sets the progress again.
                                showReadingStep();
                            }
                        },
                        1000);
            }else {
                // After the lead phase the student reads the same group, starting from sentence 0.
                enterReadAlongMode();
                oralTypeDialogUtils.showTipDialog("领读结束", "下面你需要自己来读一遍～");
            }
        }
    }

    /**
     * Switches the current group to self-reading: it rebuilds the base model with scores shown,
     * sets isSelfRead and reloads the adapter rows in that state at the current sentence. It does
     * not start a recording itself.
     */
    private void enterReadAlongMode() {
        initBaseModel();
        oralTypeModel.showScore = true;
        ((ReadRememberDataManager)oralTypeDataManager).isSelfRead = true;
        typeChooseView.setVisibility(View.VISIBLE);
        sentenceAdapter.setData(currentSentences,
                ((ReadRememberDataManager) oralTypeDataManager).isSelfRead);
        sentenceAdapter.setCurrentPosition(oralTypeDataManager.sentenceIndex);
    }

    @Override
    public void countDownFinish() {
        super.countDownFinish();
        // When a countdown ends, the current sentence is recorded.
        recordAudio();
    }

    @Override
    public void pauseAnswer() {
        super.pauseAnswer();
        // Sets the pause view to its stopped state; continueAnswer sets it back to playing.
        pauseView.setPlayState(false);
    }

    /**
     * Restores the screen after a pause. The review is rebuilt, or during reading the play-again
     * view is hidden and the current sentence moves on if it already has a score for its phase, or
     * else is recorded or played again. The pause view is set back to playing in every case.
     */
    @Override
    public void continueAnswer() {
        super.continueAnswer();
        if (oralTypeDataManager.step == 3
                && !isScoringAnimaing) {
            showResultSummary();
        }else {
            if (sentenceAdapter != null
                    && sentenceAdapter.getPlayAgainView() != null
                    && sentenceAdapter.getPlayAgainView().getVisibility() == View.VISIBLE) {
                sentenceAdapter.getPlayAgainView().setVisibility(View.INVISIBLE);
            }
            oralTypeModel.showScore = true;
            String score;
            // Self-read sentences are judged by the permanent score and lead sentences by the
            // temporary one, because only self-read and review recordings set the permanent score.
            if (((ReadRememberDataManager)oralTypeDataManager).isSelfRead) {
                score = currentSentence.getScore();
            }else {
                score = currentSentence.getTempScore();
            }
            if (score != null && !"".equals(score)) {
                oralTypeModel.showScore = true;
                autoNext();
            } else if (((ReadRememberDataManager)oralTypeDataManager).isSelfRead) {
                recordAudio();
            }else {
                beginAnswer(currentSentence.getAudio(),
                        currentSentence.getStart(),
                        currentSentence.getDuration(),
                        0,0,false);
            }
        }
        pauseView.setPlayState(true);
    }

    /**
     * Saves all groups, with the scores on their sentence objects, through the data manager;
     * called when a type change is confirmed and when submitting or jumping to the result fails.
     */
    @Override
    public void cacheData() {
        super.cacheData();
        oralTypeDataManager.saveCache(sentenceGroups);
    }

    /**
     * Builds one result per group holding one entry per sentence, copying its text and timing and,
     * if it has a speech entity, its record id, audio URL, score and sub-scores; unrecorded
     * sentences go without them. The list is serialized as the answer and posted with the homework
     * parameters under request code 30072, which the network callbacks match. Any exception while
     * building is only logged, and then no request is sent.
     */
    @Override
    public void submit() {
        super.submit();
        try {
            List<ResultEntity> resultEntities = new ArrayList<>();
            String answer;
            if (sentenceGroups != null) {
                for (int i = 0; i < sentenceGroups.size(); i++) {
                    TargetSentenceListBean sentenceBean = sentenceGroups.get(i);
                    List<TargetSentences> sentences = sentenceBean.getSentence();
                    ArrayList<HwFinishSubmitEntity> sentenceEntities = new ArrayList<>();
                    ResultEntity resultEntity = new ResultEntity();
                    resultEntity.setId(sentenceBean.getId());
                    for (TargetSentences sentence : sentences) {
                        HwFinishSubmitEntity entity = new HwFinishSubmitEntity();
                        entity.setId(sentence.getId());
                        entity.setText(sentence.getText());
                        entity.setRealText(sentence.getReal_txt());
                        entity.setTranslation(sentence.getTranslation());
                        entity.setDuration(sentence.getDuration());
                        entity.setRecord_duration(sentence.getRecord_duration());
                        entity.setStart(sentence.getStart());
                        SpeechTempEntity speechTempEntity = sentence.getSpeechEntity();
                        if (speechTempEntity != null) {
                            entity.setRecord_id(speechTempEntity.record_id);
                            entity.setAudio(speechTempEntity.audioUrl);
                            entity.setScore(speechTempEntity.score);
                            entity.setAccuracy(speechTempEntity.accuracy);
                            entity.setIntegrity(speechTempEntity.integrity);
                            entity.setFluency(speechTempEntity.fluency);
                            entity._from = speechTempEntity._from;
                        }
                        sentenceEntities.add(entity);
                    }
                    resultEntity.setAns(sentenceEntities);
                    resultEntities.add(resultEntity);
                }
            }
            // With no groups an empty list is serialized.
            answer = JsonSerializer.toJson(resultEntities);

            // duration becomes a string by concatenation, and the exercise flag is converted
            // through ValueUtil.
            Map<String, String> params = new HashMap<>();
            params.put("hid", oralTypeDataManager.hid);
            params.put("hwcid", oralTypeDataManager.hwcid);
            params.put("method", oralTypeDataManager.method);
            params.put("pause", oralTypeDataManager.pause);
            params.put("duration", "" + oralTypeDataManager.duration);
            params.put("answer", answer);
            params.put("is_exercise", ValueUtil.boolToString(oralTypeDataManager.isExercise));
            params.put("archiveId", oralTypeDataManager.hwListEntity.getArchiveId());
            reqPostParamsHwDoItem("https://mapi.example/stuhd/Hw/hwdoitem",
                    params, 30072, this, true, oralTypeDataManager.hwEntity);
        } catch (Exception e) {
            LogUtil.error(TAG, "读记目标句——>e=" + e.toString());
        }
    }

    @Override
    public void onReqSuccess(String result, int reqCode) {
        // Only the submit response is handled; a parse failure is logged and leaves the user on
        // this screen.
        if (reqCode == 30072) {
            try {
                HwSubmitResultBean submitResultBean = JsonUtil.parseHwSubmitResult(result);
                jumpToResult(submitResultBean);
            }catch (Exception e){
                LogUtil.debug(TAG, "onReqSuccess——>e=" + e.toString());
            }
        }
    }

    /**
     * A failed submit saves progress and restarts the answer timer. Dialog-type errors on the
     * submit show an error dialog; any other failure goes to the generic network handler.
     */
    @Override
    public void onReqFailure(int errorType, String failureString, int reqCode) {
        if (reqCode == 30072) {
            cacheData();
            setAnswerStartTime();
        }
        if (ErrorCodeUtil.isDialogError(errorType) && reqCode == 30072) {
            ErrorCodeUtil.showErrorDialog(
                    this, oralTypeDataManager.hid, errorType, failureString, true,
                    1001);
        }else {
            NetWorkUtil.handleError(errorType, getApplicationContext(), failureString);
        }
    }

    /**
     * Stops answering and deletes the homework cache unless this is an exercise. It averages
     * accuracy, fluency and integrity over the sentences and saves the per-sentence record results
     * with the total score. It then opens the result screen with the homework data and closes this
     * one. Any exception instead saves progress, restarts the timer and shows a retry toast.
     */
    private void jumpToResult( HwSubmitResultBean submitResultBean ) {
        try {
            stopAnswer();
            if (!oralTypeDataManager.isExercise) {
                oralTypeDataManager.hwCacheManager.deleteCache(oralTypeDataManager.cacheKey);
            }
            List<HwAnsRecordResultEntity> resultEntities = new ArrayList<>();
            int accurarcy = 0;
            int fluency = 0;
            int integrity = 0;
            int speechCount = 0;
            if (sentenceGroups != null && sentenceGroups.size() > 0) {
                for (TargetSentenceListBean sentenceGroup : sentenceGroups){
                    List<TargetSentences> sentences = sentenceGroup.getSentence();
                    if (sentences != null) {
                        for (TargetSentences sentence : sentences){
                            SpeechTempEntity recordEntity = sentence.getSpeechEntity();
                            // Every sentence counts toward the average, recorded or not, and a
                            // missing sub-score adds 0; accuracy 80 and 90 on two of three
                            // sentences gives 170 / 3 = 56 with integer division.
                            speechCount ++;
                            if (recordEntity != null) {
                                accurarcy += ValueUtil.toInt((Object) recordEntity.accuracy, 0);
                                fluency += ValueUtil.toInt((Object) recordEntity.fluency, 0);
                                integrity += ValueUtil.toInt((Object) recordEntity.integrity, 0);
                            }
                            HwAnsRecordResultEntity entity = new HwAnsRecordResultEntity();
                            entity.setId(sentence.getId());
                            entity.setRecordResult(sentence.getRecordResult());
                            resultEntities.add(entity);
                        }
                    }
                }
                // The total adds the submit response's score to the data manager's running total
                // before the record results are saved.
                oralTypeDataManager.totalScore = ((ReadRememberDataManager)oralTypeDataManager).totalScore + submitResultBean.getScore();
                new LanvifenJsonDataManager(mContext).saveHwResult(((ReadRememberDataManager)oralTypeDataManager).totalScore,
                        JsonSerializer.toJson(resultEntities));
                accurarcy = accurarcy / speechCount;
                fluency = fluency / speechCount;
                integrity = integrity / speechCount;
            }
            // The averages travel in the submit bean as strings, with the accuracy average set as
            // pronunciation.
            submitResultBean.setPronunciation(accurarcy + "");
            submitResultBean.setFluency(fluency + "");
            submitResultBean.setIntegrity(integrity + "");
            submitResultBean.setType(119);
            Intent resultIntent = new Intent(mContext, HWSubmitResultHDAct.class);
            resultIntent.putExtra("type", oralTypeDataManager.hwType);
            resultIntent.putExtra("hw", oralTypeDataManager.hwEntity);
            resultIntent.putExtra("hw_list",  oralTypeDataManager.hwListEntity);
            resultIntent.putExtra("submit", submitResultBean);
            resultIntent.putExtra("time", oralTypeDataManager.duration);
            resultIntent.putExtra("json", oralTypeDataManager.jsonData);
            resultIntent.putExtra(AppConfig.EXTRA_DATA_KEY, oralTypeDataManager.extraData);
            resultIntent.putExtra(AppConfig.EXTRA_FLAG_KEY, true);
            startActivity(resultIntent);
            // Closing this activity leaves the result screen in its place.
            finish();
        }catch (Exception e){
            LogUtil.debug(TAG, "jumpResult——>e=" + e.toString());
            cacheData();
            setAnswerStartTime();
            ToastUtil.getInstance().show("提交失败，请重试~", getApplicationContext());
        }
    }
}

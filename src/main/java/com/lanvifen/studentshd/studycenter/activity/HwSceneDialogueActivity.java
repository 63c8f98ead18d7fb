/*
 * Runs a scene-dialogue speaking exercise as a sequence of steps kept in
 * oralTypeDataManager.answerStep: 0 shows the scene description, 1 plays every line, 2 plays
 * even-indexed lines and records the user on odd ones, 3 swaps the two roles, and 4 is a review
 * mode for replaying and re-recording. The data manager's curIndex and answerStep, together with
 * currentEntity and the list adapter, form the shared state that every callback reads. Progress is
 * driven by the base class's playback and recording callbacks: the end of a played line calls
 * autoNext, and a finished recording stores its result and shows the score. Submitting serializes
 * every item's answer and posts it; success opens the result screen, while failure caches progress
 * for a later attempt.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.lanvifen.studentshd.global.datamanager.LanvifenJsonDataManager;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.JsonUtil;
import com.lanvifen.studentshd.global.utils.LogUtil;
import com.lanvifen.studentshd.global.utils.OralTypeDialogUtils;
import com.lanvifen.studentshd.global.utils.ValueUtil;
import com.lanvifen.studentshd.global.utils.oral.ScoreDisplay;
import com.lanvifen.studentshd.global.utils.oral.ScoreParser;
import com.lanvifen.studentshd.global.utils.SpeechEntityFactory;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.ViewUtil;
import com.lanvifen.studentshd.global.utils.ErrorCodeUtil;
import com.lanvifen.studentshd.main.oral.base.BaseOralTypeModel;
import com.lanvifen.studentshd.main.oral.base.HandlerHolder;
import com.lanvifen.studentshd.main.oral.model.OralTypeModel;
import com.lanvifen.studentshd.main.oral.model.OralTypeModelImpl;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.main.activity.base.OralTypeBaseAct;
import com.lanvifen.studentshd.studycenter.adapter.SceneDialogRvAdapter;
import com.lanvifen.studentshd.studycenter.adapter.OnRvItemClickListener;
import com.lanvifen.studentshd.studycenter.entity.CommonHwEntity;
import com.lanvifen.studentshd.studycenter.entity.HwAnsRecordResultEntity;
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity;
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean;
import com.lanvifen.studentshd.studycenter.entity.ModeEntity;
import com.lanvifen.studentshd.studycenter.entity.ResultEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
*@brief 场景对话作业界面
*/
public class HwSceneDialogueActivity extends OralTypeBaseAct implements View.OnClickListener, NetWorkAct.NetWorkCallback,
        OnRvItemClickListener {
    private PlayAndStopView playStopView;
    private CustomProgressBar progressBar;
    private ImageView sceneBackImg;
    private TextView sceneBackText;
    private TextView completeTv;
    private TextView descView;
    private TextView sceneView;
    private TextView goReadButton;
    private RecyclerView sentenceRv;
    /**
     * Adapter for the sentence list; startFinishedMode swaps in a new instance, so callbacks
     * always go through this field rather than keeping their own reference.
     */
    private SceneDialogRvAdapter sceneDialogRvAdapter;
    /**
     * The same list object as oralTypeDataManager.hwEntities, so results written onto its items
     * are what cacheData saves and what submit sends.
     */
    private ArrayList<CommonHwEntity> data;
    /**
     * Item being played or recorded; playback, recording and scoring all read it, so it must point
     * at data[curIndex] before beginAnswer or recordAudio runs.
     */
    private CommonHwEntity currentEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Later code casts oralTypeDataManager back to ScoreParser in many places, so those casts
        // depend on this assignment.
        oralTypeDataManager = new ScoreParser<>(this);
        // The model starts in follow mode; startFinishedMode later replaces it, which is why the
        // dialog helper is rebuilt at that point too.
        oralTypeModel = new OralTypeModel(this, oralTypeDataManager);
        oralTypeModel.modeEntity = new ModeEntity();
        oralTypeModel.modeEntity.setMode("HW_MODE_FOLLOW");
        answerMode = oralTypeModel.modeEntity.getMode();
        oralTypeModel.modeEntity.setName(context.getString(R.string.hw_mode_lead));
        // The dialog helper is given the same data manager and model, and autoNext reads its
        // dialog field to decide whether it may advance.
        oralTypeDialogUtils = new OralTypeDialogUtils(this, this, oralTypeDataManager, oralTypeModel, this);

        setStatusBarColor(Color.rgb(245, 245, 245));
        setContentView(R.layout.act_hw_scene_dialog);

        // The views must exist before initData, because initData sets their visibility and may
        // start playback straight away.
        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void onResume() {
        // Refreshes the score parser every time the screen returns to the foreground, not only
        // when it is first created.
        super.onResume();
        ((ScoreParser) oralTypeDataManager).refresh();
    }

    private void initViews() {
        sentenceRv = findViewById(R.id.rv_sentence);
        sceneBackImg = findViewById(R.id.iv_left_back);
        sceneBackText = findViewById(R.id.tv_left_title);
        completeTv = findViewById(R.id.tv_right_finsih);
        progressBar = findViewById(R.id.pb_center);
        descView = findViewById(R.id.tv_desc);
        descView.setText("听完对话后，请根据指定的角色进行人机对话。");
        sceneView = findViewById(R.id.tv_scene);
        playStopView = findViewById(R.id.view_pause);
        goReadButton = findViewById(R.id.tv_goread);
        // The attention animation on the start button runs only on the intro screen;
        // showCurrentItem stops it.
        ViewUtil.startAnim(goReadButton);
        // The adapter receives the same ScoreParser instance, so the rows show the data manager's
        // current results.
        sceneDialogRvAdapter = new SceneDialogRvAdapter(this, (ScoreParser) oralTypeDataManager, this);
        sceneDialogRvAdapter.setOnRvItemClickListener(this);
        sentenceRv.setLayoutManager(new LinearLayoutManager(this));
        sentenceRv.setAdapter(sceneDialogRvAdapter);
    }

    private void initListeners() {
        sceneBackImg.setOnClickListener(this);
        sceneBackText.setOnClickListener(this);
        completeTv.setOnClickListener(this);
        goReadButton.setOnClickListener(this);
        // Only a stop opens the pause dialog; a start does nothing here, and resuming goes through
        // continueAnswer, which sets the play state back to true.
        playStopView.setStopAndStart(new PlayAndStopView.PlayStateListener() {
            @Override
            public void startPlay(boolean isClick) {
            }

            @Override
            public void stopPlay(boolean isClick) {
                oralTypeDialogUtils.showPauseDialog();
            }
        });
    }

    /**
     * Picks up at the saved answerStep, so a restored session continues in the step it left off in
     * instead of starting again from the intro.
     */
    private void initData() {
        setAnswerStartTime();
        sceneBackText.setText("场景对话");
        data = oralTypeDataManager.hwEntities;

        // Step 0 is the intro: the finish button, progress bar and pause control stay hidden until
        // the user taps the start button.
        if (oralTypeDataManager.answerStep == 0) {
            completeTv.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            playStopView.setVisibility(View.GONE);
            // The scene text is taken from the first item, so this branch needs a non-empty list.
            sceneView.setText("场景描述:" + data.get(0).getTxt());
        } else {
            if (oralTypeDataManager.answerStep == 1) {
                showCurrentItem();
                playCurrentSentence();
            } else if (oralTypeDataManager.answerStep == 2) {
                showCurrentItem();
                startModeTwo();
            } else if (oralTypeDataManager.answerStep == 3) {
                showCurrentItem();
                startModeThree();
            } else if (oralTypeDataManager.answerStep == 4) {
                showCurrentItem();
                startFinishedMode();
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_left_back:
            case R.id.tv_left_title:
                oralTypeDialogUtils.showQuitDialog();
                break;
            // In step 4 this button reads "完成" and opens the submit dialog. Otherwise it moves to
            // step 1 and begins playback after 2000 ms, and it is made unclickable first so
            // repeated taps cannot queue several runs.
            case R.id.tv_goread:
                if (oralTypeDataManager.answerStep == 4) {
                    oralTypeDialogUtils.showSubmitDialog(true, 1, oralTypeDataManager.hwResConfig.hw_again_do);
                } else {
                    ToastUtil.getInstance().show(context, "先试听一遍吧～");
                    goReadButton.setClickable(false);
                    oralTypeDataManager.answerStep = 1;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showCurrentItem();
                            playCurrentSentence();
                        }
                    }, 2000);

                }
                break;
            // The first argument to showSubmitDialog tells the dialog whether all steps are done
            // (step 4) or the user is finishing early.
            case R.id.tv_right_finsih:
                if (oralTypeDataManager.answerStep == 4) {
                    oralTypeDialogUtils.showSubmitDialog(true, 1, oralTypeDataManager.hwResConfig.hw_again_do);
                } else {
                    oralTypeDialogUtils.showSubmitDialog(false, 1, oralTypeDataManager.hwResConfig.hw_again_do);
                }
                break;
            default:
                break;
        }
    }



    /**
     * Switches from the intro to the sentence list. For example, with 5 items and curIndex 2 the
     * progress bar shows 3 of 5.
     */
    private void showCurrentItem() {
        currentEntity = data.get(oralTypeDataManager.curIndex);
        descView.setVisibility(View.GONE);
        sceneView.setVisibility(View.GONE);
        ViewUtil.stopAnim(goReadButton);
        goReadButton.setVisibility(View.GONE);
        playStopView.setVisibility(View.VISIBLE);
        progressBar.setProgressCount(data.size(), oralTypeDataManager.curIndex + 1);
        progressBar.setVisibility(View.VISIBLE);
        sceneDialogRvAdapter.setData(data);
        sentenceRv.smoothScrollToPosition(oralTypeDataManager.curIndex);
        sentenceRv.setVisibility(View.VISIBLE);
        sceneDialogRvAdapter.setSelectPosition(oralTypeDataManager.curIndex);
    }

    /**
     * Clears the resumed flag so this run counts as a fresh start. In step 1 it plays the current
     * line's original audio from its start offset for its keep length.
     */
    private void playCurrentSentence() {
        oralTypeModel.resumed = false;
        sentenceRv.smoothScrollToPosition(oralTypeDataManager.curIndex);
        if (oralTypeDataManager.answerStep == 1) {
            beginAnswer(currentEntity.getAudio(), currentEntity.getStart(), currentEntity.getKeep(),
                    0, 0, false);
        } else if (oralTypeDataManager.answerStep == 2) {
            startModeTwo();
        } else if (oralTypeDataManager.answerStep == 3) {
            startModeThree();
        } else if (oralTypeDataManager.answerStep == 4) {
            startFinishedMode();
        }
    }

    /**
     * Row clicks change the selection only in step 4, only when no score animation is running, and
     * only when BaseOralTypeModel.state is -1. The playback buttons also work only in step 4. The
     * record button re-records through vipIsAgainClick in review mode and records directly in any
     * other step.
     */
    @Override
    public void onRvItemClick(int pos, View v) {
        switch (v.getId()) {
            case R.id.ll_item:
                if (oralTypeDataManager.answerStep == 4) {
                    if (!isScoringAnimaing) {
                        if (BaseOralTypeModel.state == -1) {
                            currentEntity = data.get(pos);
                            sentenceRv.smoothScrollToPosition(pos);
                            sceneDialogRvAdapter.setSelectPosition(pos);
                        }
                    }
                }
                break;
            case R.id.oral_play_o:
                if (oralTypeDataManager.answerStep == 4 && !isScoringAnimaing) {
                    playAudio(currentEntity.getAudio(), currentEntity.getStart(), currentEntity.getKeep(),
                            0, 0, false);
                }
                break;
            case R.id.oral_play_r:
                if (oralTypeDataManager.answerStep == 4 && !isScoringAnimaing) {
                    // Replays the user's own recording from its saved path, passing moduleType 1
                    // and isAut true, in contrast to the original-audio call above.
                    playAudio(currentEntity.getRecordPath(), 0, 0, 1, 0, true);
                }
                break;
            case R.id.oral_record:
                if (oralTypeDataManager.answerStep == 4) {
                    vipIsAgainClick();
                } else {
                    recordAudio();
                }
                break;
        }
    }

    /**
     * Step 2 assigns the user the second speaker: even indices are played, odd ones are recorded.
     * For example, curIndex 0 plays the first line, then curIndex 1 opens the recorder.
     */
    private void startModeTwo() {
        oralTypeDataManager.answerStep = 2;
        completeTv.setVisibility(View.VISIBLE);
        // The list is re-selected only when the adapter's selection differs from curIndex, which
        // avoids a needless scroll when the row is already selected.
        if (sceneDialogRvAdapter.getSelectPosition() != oralTypeDataManager.curIndex) {
            sentenceRv.smoothScrollToPosition(oralTypeDataManager.curIndex);
            sceneDialogRvAdapter.setSelectPosition(oralTypeDataManager.curIndex);
        }
        sceneDialogRvAdapter.setRoleSwapped(false);
        if (oralTypeDataManager.curIndex % 2 == 0) {
            beginAnswer(currentEntity.getAudio(), currentEntity.getStart(), currentEntity.getKeep(),
                    0, 0, false);
        } else {
            // The adapter is put into recording mode before recordAudio, so the row can show
            // recording controls when the recorder callbacks arrive.
            sceneDialogRvAdapter.setRecording(true);
            recordAudio();
        }
    }

    /**
     * Step 3 swaps the roles: odd indices are played and even ones are recorded, so the user now
     * speaks the lines of the first speaker.
     */
    private void startModeThree() {
        oralTypeDataManager.answerStep = 3;
        completeTv.setVisibility(View.VISIBLE);
        if (sceneDialogRvAdapter.getSelectPosition() != oralTypeDataManager.curIndex) {
            sentenceRv.smoothScrollToPosition(oralTypeDataManager.curIndex);
            sceneDialogRvAdapter.setSelectPosition(oralTypeDataManager.curIndex);
        }
        sceneDialogRvAdapter.setRoleSwapped(true);
        if (oralTypeDataManager.curIndex % 2 == 1) {
            beginAnswer(currentEntity.getAudio(), currentEntity.getStart(), currentEntity.getKeep(),
                    0, 0, false);
        } else {
            sceneDialogRvAdapter.setRecording(true);
            recordAudio();
        }
    }


    /**
     * Enters review mode at item 0. It replaces the model with OralTypeModelImpl and then rebuilds
     * the dialog helper and the adapter, so none of them keeps a reference to the old model.
     */
    private void startFinishedMode() {
        oralTypeDataManager.answerStep = 4;
        goReadButton.setText("完成");
        goReadButton.setVisibility(View.VISIBLE);
        goReadButton.setClickable(true);
        playStopView.setVisibility(View.GONE);
        oralTypeDataManager.curIndex = 0;
        progressBar.setVisibility(View.INVISIBLE);
        completeTv.setVisibility(View.GONE);
        currentEntity = data.get(oralTypeDataManager.curIndex);

        oralTypeModel = new OralTypeModelImpl(this, oralTypeDataManager);
        oralTypeModel.resumed = false;
        oralTypeDialogUtils = new OralTypeDialogUtils(this, this, oralTypeDataManager, oralTypeModel, this);
        // The new adapter is bound to the same data list, and the list gets a new layout manager
        // before the selection is restored to position 0.
        sceneDialogRvAdapter = new SceneDialogRvAdapter(this, (ScoreParser) oralTypeDataManager,
                this);
        sceneDialogRvAdapter.setOnRvItemClickListener(this);
        sentenceRv.setLayoutManager(new LinearLayoutManager(this));
        sentenceRv.setAdapter(sceneDialogRvAdapter);
        sceneDialogRvAdapter.setData(data);
        sentenceRv.smoothScrollToPosition(oralTypeDataManager.curIndex);
        sceneDialogRvAdapter.setSelectPosition(oralTypeDataManager.curIndex);
    }

    @Override
    public void playAudio(String path, int start, int duration,
                          int moduleType, int mediaType, boolean isAut) {
        // Goes through whichever model is current, so in review mode playback is handled by the
        // OralTypeModelImpl created in startFinishedMode.
        oralTypeModel.play(path, start, duration, moduleType, mediaType, isAut);
    }

    @Override
    public void recordAudio() {
        // The recording path is the prefix followed by the item id; for example, prefix "/rec/"
        // and id "7" give "/rec/7". Recording the same item again therefore reuses its path.
        String audioPath = oralTypeDataManager.recordPathPrefix + currentEntity.getId();
        // The item's real text is passed as the reference text for scoring, along with the item's
        // record_duration.
        oralTypeModel.record(currentEntity.getRealText(), audioPath, currentEntity.getRecord_duration(),
                "", true, 0, 0, 0, 6);
    }

    @Override
    public void recordVolume(int volume) {
        // The volume is forwarded only while the adapter has a bound record view.
        super.recordVolume(volume);
        if (sceneDialogRvAdapter.getRecordView() != null) {
            sceneDialogRvAdapter.getRecordView().setVolume(volume);
        }
    }

    @Override
    public void playOriginOnStart(int startTime) {
        super.playOriginOnStart(startTime);
        // In review mode only the origin-play progress is shown. In the other steps the row's
        // buttons are updated, any earlier score and duration are hidden, and the playing
        // animation starts.
        if (oralTypeDataManager.answerStep == 4) {
            if (sceneDialogRvAdapter.getPlayOriginView() != null) {
                sceneDialogRvAdapter.getPlayOriginView().setVisibility(View.VISIBLE);
                sceneDialogRvAdapter.getPlayOriginView().startProgress(startTime);
            }
        } else {
            sceneDialogRvAdapter.updateButtonStates(false, true, false);
            if (sceneDialogRvAdapter.getScoreText() != null) {
                sceneDialogRvAdapter.getScoreText().setVisibility(View.GONE);
            }
            if (sceneDialogRvAdapter.getDurationView() != null) {
                sceneDialogRvAdapter.getDurationView().setVisibility(View.GONE);
            }
            sceneDialogRvAdapter.startPlayAnim();
        }
    }

    @Override
    public void playOriginOnStop() {
        super.playOriginOnStop();
        // Outside review mode, the end of an original line is what calls autoNext, so steps 1 to 3
        // move past played lines from here.
        if (oralTypeDataManager.answerStep == 4) {
            if (sceneDialogRvAdapter.getPlayOriginView() != null) {
                sceneDialogRvAdapter.getPlayOriginView().stopProgress();
            }
        } else {
            sceneDialogRvAdapter.stopPlayAnim();
            autoNext();
        }
    }

    @Override
    public void recordOnStart(int startTime) {
        super.recordOnStart(startTime);
        // Hides the playing indicator and starts the record view's progress from the start time
        // that the recorder reports.
        if (sceneDialogRvAdapter.getPlayingImage() != null) {
            sceneDialogRvAdapter.getPlayingImage().setVisibility(View.GONE);
        }
        sceneDialogRvAdapter.updateButtonStates(false, true, false);
        if (sceneDialogRvAdapter.getRecordView() != null) {
            sceneDialogRvAdapter.getRecordView().startProgress(startTime);
        }
    }

    @Override
    public void recordOnFinish(RecordResult result, String audioUrl, String audioUrl64, String displayScore,
                               int currentTime) {
        super.recordOnFinish(result, audioUrl, audioUrl64, displayScore, currentTime);

        // The item's best RecordResult is kept: it is replaced only when the new score beats the
        // stored speech score. For example, a stored 80 followed by a new 75 keeps the 80 result,
        // while score, path and local result still take the 75 attempt.
        final int score = result.getScore();
        // The index check keeps an out-of-range curIndex from writing results onto the wrong item.
        if (data != null && oralTypeDataManager.curIndex < data.size()) {
            // A missing speech entity counts as 0, so a first attempt scoring 0 does not set
            // recordResult.
            if (score > ValueUtil.toInt(currentEntity.getSpeechEntity() == null ? 0 : currentEntity.getSpeechEntity().score, 0)) {
                currentEntity.setRecordResult(result);
            }
            // The factory also receives the previous speech entity, so it can build on what is
            // already stored for this item.
            currentEntity.setSpeechEntity(SpeechEntityFactory.create(result, currentEntity.getId(), currentEntity.getSpeechEntity()));
            currentEntity.setScore(String.valueOf(score));
            currentEntity.setLocal_recordResult(result);
            currentEntity.setRecordPath(audioUrl);
            currentEntity.setErrChars(result.getErrChars());
        }

        if (sceneDialogRvAdapter.getRecordView() != null) {
            sceneDialogRvAdapter.getRecordView().finishRecord();
            if (oralTypeDataManager.answerStep == 4) {
                sceneDialogRvAdapter.getRecordView().setBottomText(R.string.oral_record_again);
            }
        }
        // The record container and score view are hidden until the delayed score display shows
        // them again.
        if (sceneDialogRvAdapter.getScoreView() != null) {
            sceneDialogRvAdapter.getRecordContainer().setVisibility(View.INVISIBLE);
            sceneDialogRvAdapter.getScoreView().setVisibility(View.INVISIBLE);
        }

        // The score is shown after 200 ms on the shared handler, once the record view has
        // finished.
        HandlerHolder.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toJudgingScore(score);
            }
        }, 200);
    }

    @Override
    public void playOriginError() {
        super.playOriginError();
        // Stops the frame animation on the playing image so it does not keep running after a
        // playback error.
        if (sceneDialogRvAdapter.getPlayingImage() != null) {
            ((AnimationDrawable) sceneDialogRvAdapter.getPlayingImage().getDrawable()).stop();
        }
    }

    @Override
    public void recordError(String error) {
        super.recordError(error);
        // Ends the record view's recording state so the row does not stay in the recording state
        // after an error.
        if (sceneDialogRvAdapter.getRecordView() != null) {
            sceneDialogRvAdapter.getRecordView().finishRecord();
        }
    }

    @Override
    public void playRecordError() {
        super.playRecordError();
        if (sceneDialogRvAdapter.getPlayRecordView() != null) {
            sceneDialogRvAdapter.getPlayRecordView().stopProgress();
        }
    }

    @Override
    public void showScoring() {
        super.showScoring();
        // Passes the scoring state to the adapter so the rows can show that scoring is in
        // progress.
        sceneDialogRvAdapter.setScoring(true);
    }

    @Override
    public void hideScoring() {
        super.hideScoring();
        sceneDialogRvAdapter.setScoring(false);
    }

    /**
     * Shows the score as text through ScoreDisplay and, if it is bound, on the score view, using
     * the hw_speech setting from the homework resource config in both cases.
     */
    public void toJudgingScore(int score) {
        TextView scoreText = sceneDialogRvAdapter.getScoreText();
        ScoreDisplay.showScore(scoreText, score, this, oralTypeDataManager.hwResConfig.hw_speech);
        if (sceneDialogRvAdapter.getScoreView() != null) {
            sceneDialogRvAdapter.getScoreView().showScore(score, scoreText, oralTypeDataManager.hwResConfig.hw_speech);
        }
    }

    @Override
    public void playRecordOnStart(int startTime) {
        super.playRecordOnStart(startTime);
        // Progress for replaying the user's own recording is shown only in review mode, the only
        // step where that button does anything.
        if (oralTypeDataManager.answerStep == 4) {
            if (sceneDialogRvAdapter.getPlayRecordView() != null) {
                sceneDialogRvAdapter.getPlayRecordView().startProgress(startTime);
            }
        }
    }

    @Override
    public void playRecordOnStop() {
        super.playRecordOnStop();
        if (oralTypeDataManager.answerStep == 4) {
            if (sceneDialogRvAdapter.getPlayRecordView() != null) {
                sceneDialogRvAdapter.getPlayRecordView().stopProgress();
            }
        }
    }

    @Override
    public void autoNext() {
        super.autoNext();
        // Does not advance while the dialog helper has no dialog or while its dialog is showing,
        // so a pause or role dialog holds the flow.
        if (oralTypeDialogUtils.dialog == null || oralTypeDialogUtils.dialog.isShowing()) {
            return;
        }
        // Advances when the current item is not the last. For example, with 6 items, curIndex 4
        // moves to 5, while curIndex 5 falls to the end-of-list branch.
        if (oralTypeDataManager.curIndex < data.size() - 1) {
            oralTypeDataManager.curIndex++;
            progressBar.setProgressCount(data.size(), oralTypeDataManager.curIndex + 1);
            currentEntity = data.get(oralTypeDataManager.curIndex);
            sentenceRv.smoothScrollToPosition(oralTypeDataManager.curIndex);
            sceneDialogRvAdapter.setSelectPosition(oralTypeDataManager.curIndex);
            if (oralTypeDataManager.answerStep == 2) {
                startModeTwo();
            } else if (oralTypeDataManager.answerStep == 3) {
                startModeThree();
            } else if (oralTypeDataManager.answerStep == 4) {
                startFinishedMode();
            } else {
                // In step 1 the next line is simply played; its end calls autoNext again, and so
                // the whole dialogue plays in sequence.
                beginAnswer(currentEntity.getAudio(), currentEntity.getStart(), currentEntity.getKeep(),
                        0, 0, false);
            }
        } else {
            // At the end of step 3 the list goes back to item 0 and review mode starts.
            if (oralTypeDataManager.answerStep == 3) {
                oralTypeDataManager.curIndex = 0;
                progressBar.setProgressCount(data.size(), oralTypeDataManager.curIndex + 1);
                sceneDialogRvAdapter.setSelectPosition(oralTypeDataManager.curIndex);
                currentEntity = data.get(oralTypeDataManager.curIndex);
                sentenceRv.smoothScrollToPosition(oralTypeDataManager.curIndex);
                startFinishedMode();
            } else if (oralTypeDataManager.answerStep == 1) {
                // At the end of step 1 the dialog names the speaker of item 1, whose lines step 2
                // records. This needs at least two items.
                int faceId = data.get(1).getResourceId();
                int position = sceneDialogRvAdapter.findRolePosition(true, faceId);
                String role = data.get(1).getRole();
                oralTypeDialogUtils.showRoleDialog(position, role, "开始扮演角色吧");
            } else if (oralTypeDataManager.answerStep == 2) {
                // At the end of step 2 the dialog names the speaker of item 0, the role recorded
                // after the swap in step 3.
                int faceId = data.get(0).getResourceId();
                int position = sceneDialogRvAdapter.findRolePosition(true, faceId);
                String role = data.get(0).getRole();
                oralTypeDialogUtils.showRoleDialog(position, role, "开始交换角色吧");
            }
        }
    }

    @Override
    public void pauseAnswer() {
        // Pausing is ignored in step 0, before any playback has begun.
        if (oralTypeDataManager.answerStep == 0) {
            return;
        }
        super.pauseAnswer();
        playStopView.setPlayState(false);
    }

    @Override
    public void continueAnswer() {
        super.continueAnswer();

        // In review mode resuming re-enters startFinishedMode, which resets the position to item
        // 0.
        if (oralTypeDataManager.answerStep == 4) {
            startFinishedMode();
        } else {
            oralTypeModel.resumed = true;
            currentEntity = data.get(oralTypeDataManager.curIndex);
            // An item whose score parses as 0 or more was already answered, so resuming skips on
            // to the next item. A missing or unparsable score gives -1, and the current step's
            // action restarts for this item.
            if (ValueUtil.toInt((Object) currentEntity.getScore(), -1) >= 0) {
                autoNext();
            } else {
                if (oralTypeDataManager.answerStep == 2) {
                    startModeTwo();
                } else if (oralTypeDataManager.answerStep == 3) {
                    startModeThree();
                } else if (oralTypeDataManager.answerStep == 1) {
                    beginAnswer(currentEntity.getAudio(), currentEntity.getStart(), currentEntity.getKeep(),
                            0, 0, false);
                }
            }
        }
        playStopView.setPlayState(true);
    }

    /**
     * Restarts from item 0 and moves to the next step: step 1 goes to 2 and step 2 goes to 3. In
     * any other step only the position is reset.
     */
    @Override
    public void countDownFinish() {
        super.countDownFinish();
        oralTypeDataManager.curIndex = 0;
        progressBar.setProgressCount(data.size(), oralTypeDataManager.curIndex + 1);
        sceneDialogRvAdapter.setSelectPosition(oralTypeDataManager.curIndex);
        currentEntity = data.get(oralTypeDataManager.curIndex);
        sentenceRv.smoothScrollToPosition(oralTypeDataManager.curIndex);
        if (oralTypeDataManager.answerStep == 1) {
            startModeTwo();
        } else if (oralTypeDataManager.answerStep == 2) {
            startModeThree();
        }
    }

    @Override
    public void cacheData() {
        // Practice runs are never cached, and nothing is saved while no item has been shown yet.
        if (oralTypeDataManager.isExercise) return;
        super.cacheData();
        if (currentEntity == null) return;
        oralTypeDataManager.saveCache(data);
    }

    @Override
    public void submit() {
        super.submit();
        try {
            List<ResultEntity> list = new ArrayList<ResultEntity>();
            // Each item becomes its own ResultEntity holding a single answer entry. Score, audio
            // and sub-scores are filled in only when the item has a speech entity.
            if (data != null && !data.isEmpty()) {
                for (CommonHwEntity item : data) {
                    ResultEntity re = new ResultEntity();
                    List<HwFinishSubmitEntity> als = new ArrayList<>();
                    HwFinishSubmitEntity al = new HwFinishSubmitEntity();
                    al.setId(item.getId());
                    al.setText(item.getText());
                    al.setRealText(item.getRealText());
                    al.setRole(item.getRole());
                    al.setDuration(item.getKeep());
                    al.setRecord_duration(item.getRecord_duration());
                    al.setStart(item.getStart());
                    al.setPlay_audio(item.getAudio());

                    SpeechTempEntity ste = item.getSpeechEntity();

                    if (ste != null){
                        al.setRecord_id(ste.record_id);
                        al.setAudio(ste.audioUrl);
                        al.setScore(ste.score);
                        al.setAccuracy(ste.accuracy);
                        al.setIntegrity(ste.integrity);
                        al.setFluency(ste.fluency);
                        al._from = ste._from;
                    }

                    als.add(al);
                    re.setAns(als);
                    list.add(re);
                }
            }

            // The answer list goes as a JSON string inside the form parameters, next to the
            // homework ids, timing and practice flag.
            String submitJson = JsonSerializer.toJson(list);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("hid", oralTypeDataManager.hid);
            params.put("hwcid", oralTypeDataManager.hwcid);
            params.put("method", oralTypeDataManager.method);
            params.put("pause", oralTypeDataManager.pause);
            params.put("duration", oralTypeDataManager.duration + "");
            params.put("answer", submitJson);
            params.put("is_exercise", ValueUtil.toFlag(oralTypeDataManager.isExercise));
            params.put("archiveId", oralTypeDataManager.hwListEntity.getArchiveId());
            // The request code passed here is the one that onReqSuccess and onReqFailure switch
            // on.
            reqPostParamsHwDoItem("https://mapi.app.example/stuhd/Hw/hwdoitem", params, 30089,
                    this, true, oralTypeDataManager.hwEntity);
        } catch (Exception e) {
            LogUtil.d(TAG, "submitJson1——>e=" + e.getMessage());
        }
    }

    @Override
    public void onReqSuccess(String data, int requestCode) {
        switch (requestCode) {
            case 30089:
                LogUtil.d("onSuccess", "======================>" + data);
                // A parse or navigation failure is only logged, so the user stays on this screen.
                try {
                    HwSubmitResultBean hwSubmitResultBean = JsonUtil.parseHwSubmitResult(data);
                    jumpToResult(hwSubmitResultBean);
                } catch (Exception e) {
                    LogUtil.d(TAG, "onReqSuccess——>e=" + e.toString());
                }
                break;
        }
    }

    @Override
    public void onReqFailure(int errCode, String errMsg, int requestCode) {
        switch (requestCode) {
            case 30089:
                // When submission fails, progress is cached and the answer start time is reset
                // before the error is reported.
                cacheData();
                setAnswerStartTime();
                break;
        }
        // Special error codes for the submit request go to ErrorCodeUtil together with the
        // homework id. Every other failure shows a toast.
        if (ErrorCodeUtil.isSpecialError(errCode) && requestCode == 30089) {
            ErrorCodeUtil.handleError(this, oralTypeDataManager.hid, errCode, errMsg, true, 1001);
        } else {
            NetWorkUtil.showErrorToast(errCode, getApplicationContext(), errMsg);
        }
    }

    /**
     * Stops answering, deletes the cache unless this is practice, averages the sub-scores, stores
     * the record results, and opens the result screen with the submission data.
     */
    private void jumpToResult(HwSubmitResultBean hwSubmitResultBean) {
        try {
            stopAnswer();
            if (!oralTypeDataManager.isExercise) {
                oralTypeDataManager.cacheManager.deleteCache(oralTypeDataManager.cacheKey);
            }
            List<HwAnsRecordResultEntity> list = new ArrayList<>();
            int pa = 0;
            int fa = 0;
            int ia = 0;
            if (data != null && data.size() > 0) {
                // Each sub-score is the sum over all items divided by the item count, using
                // integer division. Items without a speech entity add 0, so accuracies of 90, 80
                // and 70 plus one unanswered item give 240 / 4 = 60.
                int size = data.size();
                int p = 0; //准确性
                int f = 0; //流利性
                int i = 0; // 完整性
                for (CommonHwEntity h : data) {
                    SpeechTempEntity ste = h.getSpeechEntity();

                    if (ste != null){
                        p += ValueUtil.toInt((Object) ste.accuracy, 0);
                        f += ValueUtil.toInt((Object) ste.fluency, 0);
                        i += ValueUtil.toInt((Object) ste.integrity, 0);
                    }

                    HwAnsRecordResultEntity hw = new HwAnsRecordResultEntity();
                    hw.setId(h.getId());
                    hw.setRecordResult(h.getRecordResult());
                    list.add(hw);
                }

                pa = p / size;
                fa = f / size;
                ia = i / size;
            }
            // The score the server returned is added to the parser's running total before both are
            // saved.
            oralTypeDataManager.totalScore = ((ScoreParser) oralTypeDataManager).totalScore + hwSubmitResultBean.getScore();
            LanvifenJsonDataManager dataManager = new LanvifenJsonDataManager(context);
            dataManager.saveRecordResult(((ScoreParser) oralTypeDataManager).totalScore, JsonSerializer.toJson(list));
            hwSubmitResultBean.setPronunciation(pa + "");
            hwSubmitResultBean.setFluency(fa + "");
            hwSubmitResultBean.setIntegrity(ia + "");
            Intent intent = new Intent(HwSceneDialogueActivity.this, HWSubmitResultHDAct.class);
            intent.putExtra("type", oralTypeDataManager.hwType);
            intent.putExtra("hw", oralTypeDataManager.hwEntity);
            intent.putExtra("hw_list", oralTypeDataManager.hwListEntity);
            intent.putExtra("submit", hwSubmitResultBean);
            intent.putExtra("time", oralTypeDataManager.duration);
            intent.putExtra("json", oralTypeDataManager.json);
            intent.putExtra(AppConfig.KEY_RESULT_EXTRA, ((ScoreParser) oralTypeDataManager).resultExtra);
            intent.putExtra(AppConfig.KEY_HW_STATE, oralTypeDataManager.hwState);
            intent.putExtra(AppConfig.KEY_FROM_HW, true);
            // Finishing this activity after starting the result screen means the back button does
            // not return to the finished exercise.
            startActivity(intent);
            finish();
        } catch (Exception e) {
            LogUtil.d(TAG, "jumpResult——>e=" + e.getMessage());
            cacheData();
            setAnswerStartTime();
            ToastUtil.getInstance().show("提交失败，请重试~", getApplicationContext());
        }
    }
}

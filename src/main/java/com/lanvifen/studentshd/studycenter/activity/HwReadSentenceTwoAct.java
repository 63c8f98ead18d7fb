/*
 * Runs a read-aloud-sentences homework exercise in three modes kept in the data manager's mode
 * field: 1 shows the stem and list until a countdown starts, 2 is the answer mode where sentences
 * are played, recorded and scored one after another, and 3 is the finish mode where any row can be
 * replayed or re-recorded. Playback and recording go through the oral model, whose callbacks drive
 * the adapter's views for the selected row. Results are written onto the entities of the manager's
 * dataList, which cacheData saves and submit groups by sid and posts. A successful reply leads to
 * jumpToResult, which averages the scores and opens the result screen; a failure caches the
 * answers.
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
import com.lanvifen.studentshd.global.customview.CustomTextView;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.customview.pauseview.CustomProgressBar;
import com.lanvifen.studentshd.global.customview.pauseview.PlayAndStopView;
import com.lanvifen.studentshd.global.customview.pauseview.TypeAndCustom;
import com.lanvifen.studentshd.global.datamanager.LanvifenJsonDataManager;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.JsonUtil;
import com.lanvifen.studentshd.global.utils.LogUtil;
import com.lanvifen.studentshd.global.utils.OralTypeDialogUtils;
import com.lanvifen.studentshd.global.utils.oral.ScoreDisplay;
import com.lanvifen.studentshd.global.utils.oral.OralTypeDataManager;
import com.lanvifen.studentshd.global.utils.SpeechEntityFactory;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.ViewUtil;
import com.lanvifen.studentshd.global.utils.ValueUtil;
import com.lanvifen.studentshd.global.utils.ErrorCodeUtil;
import com.lanvifen.studentshd.main.oral.common.MainHandler;
import com.lanvifen.studentshd.main.oral.impl.OralTypeModelImpl;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.main.activity.base.OralTypeBaseAct;
import com.lanvifen.studentshd.studycenter.adapter.HwReadSentenceTwoAdapter;
import com.lanvifen.studentshd.studycenter.adapter.OnRvItemClickListener;
import com.lanvifen.studentshd.studycenter.entity.HwAnsRecordResultEntity;
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity;
import com.lanvifen.studentshd.studycenter.entity.HwReadSentenceTwoEntity;
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean;
import com.lanvifen.studentshd.studycenter.entity.ResultEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * Acts as its own click listener, network callback and row-click listener, so every tap on a
 * sentence row and every reply to the submit request comes back into this activity.
 */
public class HwReadSentenceTwoAct extends OralTypeBaseAct implements View.OnClickListener, NetWorkAct.NetWorkCallback, OnRvItemClickListener {
    private ImageView leftBackView;
    private TextView leftTitleView, rightFinishView;
    private LinearLayout pauseModeLayout;
    private TextView goReadView;
    private RecyclerView sentenceList;
    private CustomTextView descView;
    private View lineView;
    private TypeAndCustom typeChooseView;
    private PlayAndStopView pauseView;
    private CustomProgressBar progressBar;
    /**
     * This is the manager's own dataList, so scores written onto these entities are what cacheData
     * saves and what submit sends.
     */
    private ArrayList<HwReadSentenceTwoEntity> sentences;
    private HwReadSentenceTwoAdapter sentenceAdapter;
    /**
     * The sentence that recording, playback and score results apply to; enterAnswerMode, autoNext
     * and continueAnswer set it from currentIndex, and in finish mode any row click sets it.
     */
    private HwReadSentenceTwoEntity currentEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before anything else because initViews hands it to the adapter and setupContent
        // reads its mode, index and list.
        oralTypeDataManager = new OralTypeDataManager<>(this);
        initBaseModel();
        setStatusBarColor(Color.rgb(245, 245, 245));
        setContentView(R.layout.act_hw_read_sentence_2);
        initViews();
        bindListeners();
        // Must follow initViews and bindListeners, because it uses the views and may start the
        // countdown right away.
        setupContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((OralTypeDataManager) oralTypeDataManager).resume();
    }

    private void initViews() {
        leftBackView = findViewById(R.id.iv_left_back);
        leftTitleView = findViewById(R.id.tv_left_title);
        rightFinishView = findViewById(R.id.tv_right_finsih);
        progressBar = findViewById(R.id.pb_center);
        pauseModeLayout = findViewById(R.id.ll_pause_mode);
        typeChooseView = findViewById(R.id.view_type_choose);
        pauseView = findViewById(R.id.view_pause);
        descView = findViewById(R.id.tv_desc);
        goReadView = findViewById(R.id.tv_goread);
        // The press effect is turned off again when answer mode hides this button.
        ViewUtil.enableEffect(goReadView);
        sentenceList = findViewById(R.id.rv_sentence);
        lineView = findViewById(R.id.view_line);
        // enterFinishMode replaces this adapter with a fresh instance, so fields holding adapter
        // views must not be cached across modes.
        sentenceAdapter = new HwReadSentenceTwoAdapter(this, (OralTypeDataManager) oralTypeDataManager, this);
        sentenceAdapter.setOnItemClickListener(this);
        sentenceList.setLayoutManager(new LinearLayoutManager(this));
        sentenceList.setAdapter(sentenceAdapter);
    }

    private void bindListeners() {
        leftBackView.setOnClickListener(this);
        leftTitleView.setOnClickListener(this);
        rightFinishView.setOnClickListener(this);
        goReadView.setOnClickListener(this);
        // Selecting a type only sets typeChanged; autoNext checks that flag and rebuilds the base
        // model before moving to the next sentence, while confirming caches the answers.
        typeChooseView.init(oralTypeDataManager.textConfig.hw_spoken_error_correction, new TypeAndCustom.TypeChangeListener() {
            @Override
            public void onTypeSelected(int position) {
                oralTypeDataManager.typeChanged = true;
            }

            @Override
            public void onConfirm() {
                cacheData();
            }
        });
        pauseView.setStopAndStart(new PlayAndStopView.PlayStateListener() {
            @Override
            public void startPlay(boolean marks) {

            }

            @Override
            public void stopPlay(boolean marks) {
                // Stopping through the pause view opens the pause dialog; pauseAnswer and
                // continueAnswer later switch this view's play state back.
                oralTypeDialogUtils.showPauseDialog();
            }
        });
    }

    /**
     * Chooses the starting layout from the mode held in the manager: mode 1 is the preview, mode 2
     * resumes answering at currentIndex after a countdown, and any other value opens finish mode.
     */
    private void setupContent() {
        setAnswerStartTime();
        leftTitleView.setText("朗读句子（无选项）");
        sentences = oralTypeDataManager.dataList;
        if (oralTypeDataManager.mode == 1) {
            lineView.setVisibility(View.VISIBLE);
            pauseModeLayout.setVisibility(View.GONE);
            // The bar takes the total and a 1-based position, so currentIndex 2 of 5 sentences
            // shows 3 of 5.
            progressBar.setProgress(sentences.size(), oralTypeDataManager.currentIndex + 1);
            // The first sentence's stem serves as the description for the whole list, so an empty
            // list throws here.
            descView.setText(sentences.get(0).getStem());
            sentenceAdapter.setData(sentences);
        } else if (oralTypeDataManager.mode == 2) {
            oralTypeDataManager.mode = 2;
            descView.setVisibility(View.GONE);
            progressBar.setProgress(sentences.size(), oralTypeDataManager.currentIndex + 1);
            lineView.setVisibility(View.GONE);
            pauseModeLayout.setVisibility(View.VISIBLE);
            ViewUtil.disableEffect(goReadView);
            goReadView.setVisibility(View.GONE);
            rightFinishView.setVisibility(View.VISIBLE);
            sentenceAdapter.setData(sentences);
            sentenceAdapter.setSelectedPosition(oralTypeDataManager.currentIndex);
            // When the countdown ends, countDownFinish calls onCountdownDone, which enters answer
            // mode at the restored index.
            oralTypeDialogUtils.showCountDown();
        } else {
            enterFinishMode();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_left_back:
            case R.id.tv_left_title:
                oralTypeDialogUtils.showExitDialog();
                break;
            case R.id.tv_goread:
                // In preview mode this button starts the countdown; in finish mode enterFinishMode
                // has relabelled it, and it asks to submit instead.
                if (oralTypeDataManager.mode == 1) {
                    oralTypeDialogUtils.showCountDown();
                } else {
                    oralTypeDialogUtils.showSubmitDialog(true, 1, oralTypeDataManager.textConfig.hw_again_do);
                }
                break;
            case R.id.tv_right_finsih:
                // The first argument is true only once enterFinishMode has put the finish label on
                // goReadView, that is after every sentence has been reached; before that the same
                // dialog opens with false.
                if (goReadView.getText().equals("完成")) {
                    oralTypeDialogUtils.showSubmitDialog(true, 1, oralTypeDataManager.textConfig.hw_again_do);
                } else {
                    oralTypeDialogUtils.showSubmitDialog(false, 1, oralTypeDataManager.textConfig.hw_again_do);
                }
                break;
        }
    }

    private void onCountdownDone() {//倒计时结束执行方法
        enterAnswerMode();
    }

    /**
     * Puts the screen into finish mode: it resets the index to 0, hides the progress bar and the
     * corner button, and selects the first row.
     */
    private void enterFinishMode() {//完成模式
        lineView.setVisibility(View.GONE);
        goReadView.setText("完成");
        goReadView.setVisibility(View.VISIBLE);
        oralTypeDataManager.mode = 3;
        oralTypeDataManager.currentIndex = 0;
        progressBar.setVisibility(View.INVISIBLE);
        rightFinishView.setVisibility(View.INVISIBLE);
        pauseModeLayout.setVisibility(View.GONE);
        currentEntity = sentences.get(oralTypeDataManager.currentIndex);
        // A new model and new dialog helper are built together so that the dialogs act on the
        // model now used for replay and re-recording.
        oralTypeModel = new OralTypeModelImpl(this, oralTypeDataManager);
        oralTypeModel.isAgainRead = false;
        oralTypeDialogUtils = new OralTypeDialogUtils(this, this, oralTypeDataManager, oralTypeModel, this);
        // A fresh adapter drops the row views kept from answer mode; all adapter getters used
        // later refer to this instance.
        sentenceAdapter = new HwReadSentenceTwoAdapter(this, (OralTypeDataManager) oralTypeDataManager, this);
        sentenceAdapter.setOnItemClickListener(this);
        sentenceList.setLayoutManager(new LinearLayoutManager(this));
        sentenceList.setAdapter(sentenceAdapter);
        sentenceAdapter.setData(sentences);
        sentenceList.smoothScrollToPosition(oralTypeDataManager.currentIndex);
        sentenceAdapter.setSelectedPosition(oralTypeDataManager.currentIndex);
    }

    /**
     * Hides the preview views, selects the current row and begins answering by playing the
     * sentence's original audio.
     */
    private void enterAnswerMode() {//答题模式
        oralTypeDataManager.mode = 2;
        descView.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
        pauseModeLayout.setVisibility(View.VISIBLE);
        ViewUtil.disableEffect(goReadView);
        goReadView.setVisibility(View.GONE);
        rightFinishView.setVisibility(View.VISIBLE);
        // With isAgainRead true, recordOnFinish in mode 2 runs the delayed score display instead
        // of only refreshing the list.
        oralTypeModel.isAgainRead = true;
        currentEntity = sentences.get(oralTypeDataManager.currentIndex);
        sentenceList.smoothScrollToPosition(oralTypeDataManager.currentIndex);
        sentenceAdapter.setSelectedPosition(oralTypeDataManager.currentIndex);
        //开始答题
        beginAnswer(currentEntity.getAudio(), currentEntity.getStart(), currentEntity.getDuration(), 0, 0, false);//第一层播放原音

    }

    @Override
    public void countDownFinish() {
        super.countDownFinish();
        onCountdownDone();
    }

    @Override
    public void onRvItemClick(int position, View v) {
        if (oralTypeDataManager.mode == 3) {
            currentEntity = sentences.get(position);
        }
        switch (v.getId()) {
            case R.id.ll_item:
                // Selecting another row is allowed only in finish mode, with no score animation
                // running and the model idle (playingState -1); otherwise a toast explains that
                // playback is in progress.
                if (oralTypeDataManager.mode == 3 && !isScoringAnimaing) {
                    if (oralTypeModel.playingState == -1) {
                        sentenceList.smoothScrollToPosition(position);
                        sentenceAdapter.setSelectedPosition(position);
                    } else {
                        ToastUtil.getInstance().show(context, R.string.playing_not_click);
                    }
                }
                break;
            case R.id.oral_play_o://播放原音
                if (oralTypeDataManager.mode == 3 && !isScoringAnimaing) {
                    playAudio(currentEntity.getAudio(), currentEntity.getStart(), currentEntity.getDuration(), 0, 0, false);
                }
                break;
            case R.id.oral_record:
                vipIsAgainClick();
                break;
            case R.id.oral_play_r://播放录音
                if (oralTypeDataManager.mode == 3 && !isScoringAnimaing) {
                    SpeechTempEntity speechTempEntity = currentEntity.getSpeechEntity();
                    // Plays the sentence's own record path when reRecorded is set (recordOnStart
                    // sets it in finish mode) or when no speech entity exists; otherwise the path
                    // stored in the speech entity.
                    playAudio(oralTypeDataManager.reRecorded || speechTempEntity == null ? currentEntity.getRecordPath() : speechTempEntity.record_path, 0, 0, 1, 0, true);
                }
                break;
        }
    }

    @Override
    public void playAudio(String path, int start, int duration, int layer, int repeat, boolean isRecord) {
        // Only the first playback (repeat 0) in answer mode changes the row buttons; in finish
        // mode the row views are updated through playOriginOnStart and playRecordOnStart.
        if (repeat == 0 && oralTypeDataManager.mode == 2) {
            if (isRecord) {
                sentenceAdapter.getRecordPlayView().setBottomText(R.string.oral_play_r_ing);
                sentenceAdapter.setButtonState(false, false, true);
            } else {
                sentenceAdapter.setButtonState(false, true, false);
            }
        }
        oralTypeModel.play(path, start, duration, layer, repeat, isRecord);
    }

    @Override
    public void recordAudio() {
        // The path is the manager's prefix plus the sentence id, so recording the same sentence
        // again reuses one path, e.g. prefix "rec_" and id "17" give "rec_17".
        String recordPath = oralTypeDataManager.recordPathPrefix + currentEntity.getId();
        oralTypeModel.record(currentEntity.getReal_txt(), recordPath, currentEntity.getRecord_duration(), "", true, 0, 0, 0, 6);
    }

    @Override
    public void recordVolume(int volume) {
        super.recordVolume(volume);
        sentenceAdapter.getRecordView().setVolume(volume);
    }

    @Override
    public void playOriginOnStart(int position) {
        super.playOriginOnStart(position);
        // Finish mode only animates the original-audio view, if the row has one; answer mode hides
        // the previous score and hint before playing.
        if (oralTypeDataManager.mode == 3) {
            if (sentenceAdapter.getOriginPlayView() != null) {
                sentenceAdapter.getOriginPlayView().setVisibility(View.VISIBLE);
                sentenceAdapter.getOriginPlayView().start(position);
            }
        } else {
            sentenceAdapter.setButtonState(false, true, false);
            sentenceAdapter.getScoreTextView().setVisibility(View.GONE);
            sentenceAdapter.getResultHintView().setVisibility(View.GONE);
            sentenceAdapter.startOriginPlay();
        }
    }

    @Override
    public void playOriginOnStop() {
        super.playOriginOnStop();
        if (oralTypeDataManager.mode == 3) {
            if (sentenceAdapter.getOriginPlayView() != null) {
                sentenceAdapter.getOriginPlayView().stop();
            }
        } else {
            sentenceAdapter.stopOriginPlay();
        }
    }

    @Override
    public void recordOnStart(int position) {
        super.recordOnStart(position);
        // The hint and record views are null-checked here, unlike the score views used in
        // recordOnFinish.
        if (sentenceAdapter.getRecordHintView() != null) {
            sentenceAdapter.getRecordHintView().setVisibility(View.GONE);
        }
        sentenceAdapter.setButtonState(false, true, false);
        if (sentenceAdapter.getRecordView() != null) {
            sentenceAdapter.getRecordView().start(position);
        }
        // Marks that a new take exists in finish mode, which the recorded-playback branch of
        // onRvItemClick uses to pick the new path.
        if (oralTypeDataManager.mode == 3) {
            oralTypeDataManager.reRecorded = true;
        }
    }

    @Override
    public void recordOnFinish(RecordResult result, String path, String record_id, String text, int duration) {
        super.recordOnFinish(result, path, record_id, text, duration);
        final int score = result.getScore();
        // In finish mode currentIndex stays 0, so this check passes while currentEntity may be any
        // tapped row; results are written to that entity.
        if (sentences != null && oralTypeDataManager.currentIndex < sentences.size()) {
            // The previous speech entity is passed in along with the new result when the factory
            // builds the replacement.
            currentEntity.setSpeechEntity(SpeechEntityFactory.create(path, result, currentEntity.getId(), currentEntity.getSpeechEntity()));
            currentEntity.setScore(String.valueOf(score));
            currentEntity.setRecordResult(result);
            currentEntity.setRecordPath(path);
            currentEntity.setErrChars(result.getErrChars()); //添加录音识别的错音字符串
        }
        if (sentenceAdapter.getRecordView() != null) {
            sentenceAdapter.getRecordView().complete();
            if (oralTypeDataManager.mode == 3) {
                sentenceAdapter.getRecordView().setBottomText(R.string.oral_record_again);
            }
        }
        // The score layout and animation are hidden first so the delayed toJudgingScore can reveal
        // them.
        sentenceAdapter.getScoreLayout().setVisibility(View.INVISIBLE);
        sentenceAdapter.getScoreAnimView().setVisibility(View.INVISIBLE);
        // In answer mode with isAgainRead false the list is only refreshed; in every other case
        // the score is shown after 200 ms. enterAnswerMode and autoNext set isAgainRead to true,
        // so answering normally shows the score.
        if (oralTypeDataManager.mode == 2 && !oralTypeModel.isAgainRead) {
            sentenceAdapter.notifyDataSetChanged();
        } else {
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toJudgingScore(score);
                }
            }, 200L);
        }
    }

    @Override
    public void playAgainOnStart(int position) {
        super.playAgainOnStart(position);
        sentenceAdapter.getRecordPlayView().reset();
        sentenceAdapter.getPlayAgainView().setVisibility(View.VISIBLE);
    }

    @Override
    public void playAgainOnStop() {
        super.playAgainOnStop();
        sentenceAdapter.getPlayAgainView().setVisibility(View.INVISIBLE);
    }

    @Override
    public void playOriginError() {
        super.playOriginError();
        // A failed original playback goes through the normal stop handling so the row leaves its
        // playing state.
        playOriginOnStop();
    }

    @Override
    public void recordError(String error) {
        super.recordError(error);
        if (sentenceAdapter.getRecordView() != null) {
            sentenceAdapter.getRecordView().complete();
        }
    }

    @Override
    public void playRecordError() {
        super.playRecordError();
        // Same for a failed recording playback, which stops the recording play view.
        playRecordOnStop();
    }

    @Override
    public void showScoring() {
        super.showScoring();
        // The adapter is told when scoring starts and ends, so rows can reflect the scoring state.
        sentenceAdapter.setScoring(true);
    }

    @Override
    public void hideScoring() {
        super.hideScoring();
        sentenceAdapter.setScoring(false);
    }

    /**
     * Shows the score twice: ScoreDisplay fills the text view, and the animation view reuses that
     * text view for its own display.
     */
    public void toJudgingScore(final int score) {
        TextView textView = sentenceAdapter.getScoreTextView();
        ScoreDisplay.show(textView, score, this, oralTypeDataManager.textConfig.hw_speech);  //显示得分界面
        sentenceAdapter.getScoreAnimView().showScore(score, textView, oralTypeDataManager.textConfig.hw_speech);
    }

    @Override
    public void playRecordOnStart(int position) {
        super.playRecordOnStart(position);
        if (sentenceAdapter.getRecordPlayView() != null) {
            sentenceAdapter.getRecordPlayView().start(position);
        }
    }

    @Override
    public void playRecordOnStop() {
        super.playRecordOnStop();
        if (sentenceAdapter.getRecordPlayView() != null) {
            sentenceAdapter.getRecordPlayView().stop();
        }
    }

    @Override
    public void againRead() {
        // Playing the original audio again starts the cycle for the current sentence once more.
        super.againRead();
        //直接播放原音
        playAudio(currentEntity.getAudio(), currentEntity.getStart(), currentEntity.getDuration(), 0, 0, false);
    }

    @Override
    public void autoNext() {
        super.autoNext();
        // Advances only when the dialog helper has a dialog that is not showing, so an open pause
        // or exit dialog holds the current sentence.
        if (oralTypeDialogUtils.dialog != null && !oralTypeDialogUtils.dialog.isShowing()) {
            // A type chosen during answering takes effect here, before the next sentence starts,
            // and the flag is then cleared.
            if (oralTypeDataManager.typeChanged) {
                initBaseModel();
            }
            oralTypeDataManager.typeChanged = false;
            // Example with 5 sentences: index 3 moves to 4 and the bar shows 5 of 5; at index 4
            // finish mode opens after 500 ms.
            if (oralTypeDataManager.currentIndex < (sentences.size() - 1)) {
                oralTypeModel.isAgainRead = true;
                oralTypeDataManager.currentIndex += 1;
                progressBar.setProgress(sentences.size(), oralTypeDataManager.currentIndex + 1);
                currentEntity = sentences.get(oralTypeDataManager.currentIndex);
                sentenceList.smoothScrollToPosition(oralTypeDataManager.currentIndex);
                sentenceAdapter.setSelectedPosition(oralTypeDataManager.currentIndex);
                // The 200 ms delay gives the smooth scroll and row selection time to settle before
                // playback starts.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        beginAnswer(currentEntity.getAudio(), currentEntity.getStart(), currentEntity.getDuration(), 0, 0, false);//第一层播放原音
                    }
                }, 200L);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enterFinishMode();
                    }
                }, 500L);
            }
        }
    }

    @Override
    public void pauseAnswer() {
        super.pauseAnswer();
        pauseView.setPlayState(false);
    }

    @Override
    public void continueAnswer() {
        super.continueAnswer();
        // In answer mode an unscored sentence (null or empty score) is started again from its
        // original audio, while a scored one moves on through autoNext.
        if (oralTypeDataManager.mode == 2) {
            String score = currentEntity.getScore();
            // 尚未评分时重新作答当前题，否则进入下一题
            if (score == null || "".equals(score)) {
                oralTypeModel.isAgainRead = true;
                currentEntity = sentences.get(oralTypeDataManager.currentIndex);
                beginAnswer(currentEntity.getAudio(), currentEntity.getStart(), currentEntity.getDuration(), 0, 0, false);//第一层播放原音
            } else {
                autoNext();
            }
        } else if (oralTypeDataManager.mode == 3) {
            enterFinishMode();
        }
        // The pause view is set to playing in every mode after resuming.
        pauseView.setPlayState(true);
    }

    @Override
    public void cacheData() {
        // Practice runs are never cached, and nothing is saved until a sentence has become
        // current.
        if (oralTypeDataManager.isExercise) {
            return;
        }
        super.cacheData();
        if (currentEntity == null) {
            return;
        }
        oralTypeDataManager.saveCache(sentences);
    }

    /**
     * Groups the answers by sid: sids A, A, B give two groups, A with two answers and B with one.
     * Because a HashSet collects the sids, the group order is not fixed. Sentences without a
     * speech entity are still sent, with only their text and timing fields.
     */
    @Override
    public void submit() {
        super.submit();
        try {
            final HashSet<String> types = new HashSet<>();
            if (sentences != null) {
                if (!sentences.isEmpty()) {
                    for (HwReadSentenceTwoEntity item : sentences) {
                        types.add(item.getSid());
                    }
                }
            }
            final ArrayList<ResultEntity> hwFinishTypes = new ArrayList<>();
            if (!types.isEmpty()) {
                for (String item : types) {
                    ResultEntity hwType = new ResultEntity();
                    hwType.setId(item);
                    final ArrayList<HwFinishSubmitEntity> list = new ArrayList<>();
                    HwFinishSubmitEntity submitEntity;
                    for (HwReadSentenceTwoEntity entity : sentences) {
                        if (!Objects.equals(item, entity.getSid())) {
                            continue;
                        }
                        submitEntity = new HwFinishSubmitEntity();
                        submitEntity.setId(entity.getId());
                        submitEntity.setText(entity.getText());
                        submitEntity.setRealText(entity.getReal_txt());
                        submitEntity.setDuration(entity.getDuration());
                        submitEntity.setRecord_duration(entity.getRecord_duration());
                        submitEntity.setStart(entity.getStart());
                        SpeechTempEntity speechEntity = entity.getSpeechEntity();
                        if (speechEntity != null) {
                            submitEntity.setRecord_id(speechEntity.record_id);
                            submitEntity.setAudio(speechEntity.audioUrl);
                            submitEntity.setScore(speechEntity.score);
                            //多维度
                            submitEntity.setAccuracy(speechEntity.accuracy);
                            submitEntity.setIntegrity(speechEntity.integrity);
                            submitEntity.setFluency(speechEntity.fluency);
                            submitEntity.setStress(speechEntity.stress);
                            submitEntity.setTone(speechEntity.tone);
                            submitEntity._from = speechEntity._from;
                        }
                        list.add(submitEntity);
                    }
                    hwType.setAns(list);
                    hwFinishTypes.add(hwType);
                }
            }
            // The JSON answer list travels as one form field next to the homework ids, the mode,
            // the pause setting and the elapsed duration.
            final String submitJson = JsonSerializer.toJson(hwFinishTypes);
            HashMap<String, String> params = new HashMap<>();
            params.put("hid", oralTypeDataManager.hid);
            params.put("hwcid", oralTypeDataManager.hwcid);
            params.put("method", oralTypeDataManager.method);
            params.put("pause", oralTypeDataManager.pause);
            params.put("duration", oralTypeDataManager.duration + "");
            params.put("answer", submitJson);
            params.put("is_exercise", ValueUtil.boolToString(oralTypeDataManager.isExercise));
            params.put("archiveId", oralTypeDataManager.hwListEntity.getArchiveId());
            // Request code 30088 is how onReqSuccess and onReqFailure recognise the reply to this
            // call. If an exception is thrown while building it, it is only logged and no request
            // is sent.
            reqPostParamsHwDoItem("https://mapi.example/stuhd/Hw/hwdoitem", params, 30088, this, true, oralTypeDataManager.hwEntity);
        } catch (Exception e) {
            LogUtil.d(logTag, "submitJson1——>e=" + e.getMessage());
        }
    }

    @Override
    public void onReqSuccess(String response, int requestCode) {
        if (requestCode == 30088) {
            try {
                // A reply that fails to parse is only logged, and the screen stays as it is.
                HwSubmitResultBean bean = JsonUtil.toSubmitResult(response);
                jumpToResult(bean);
            } catch (Exception e) {
                LogUtil.d(logTag, "onReqSuccess——>e=" + e.getMessage());
            }
        }
    }

    @Override
    public void onReqFailure(int error, String msg, int requestCode) {
        // For the submit request the answers are cached and the start time is reset, so nothing
        // already recorded is lost if the learner tries again.
        if (requestCode == 30088) {
            cacheData();
            setAnswerStartTime();
        }
        // ErrorCodeUtil handles its chosen error codes only for the submit request; every other
        // failure shows the generic network error.
        if (ErrorCodeUtil.needsHandling(error) && requestCode == 30088) {
            ErrorCodeUtil.handle(this, oralTypeDataManager.hid, error, msg, true, 1001);
        } else {
            NetWorkUtil.showError(error, getApplicationContext(), msg);
        }
    }

    private void jumpToResult(HwSubmitResultBean bean) {
        try {
            stopAnswer();
            // The cache is removed only after a successful submission, and practice runs never had
            // one to remove.
            if (!oralTypeDataManager.isExercise) {
                oralTypeDataManager.cacheManager.delete(oralTypeDataManager.cacheKey);
            }
            final List<HwAnsRecordResultEntity> submitAnsList = new ArrayList<>();
            int accuracyScore = 0, integrityScore = 0, fluencyScore = 0, tone = -1, stress = -1;//总分
            int ss = 0;
            // Accuracy, fluency and integrity are summed over the sentences that have a speech
            // entity but divided by all sentences, so unscored sentences count as 0: scores 80, 90
            // and none give 170 / 3 = 56 with integer division.
            if (sentences != null && sentences.size() > 0) {
                int size = sentences.size();
                for (HwReadSentenceTwoEntity item : sentences) {
                    SpeechTempEntity speechTempEntity = item.getSpeechEntity();
                    if (speechTempEntity != null) {
                        accuracyScore += ValueUtil.toInt((Object) speechTempEntity.accuracy, 0);
                        fluencyScore += ValueUtil.toInt((Object) speechTempEntity.fluency, 0);
                        integrityScore += ValueUtil.toInt((Object) speechTempEntity.integrity, 0);
                        // Tone and stress stay -1 until some sentence has a value other than -1,
                        // then they start from 0 and add up, which keeps "no data" apart from a
                        // real total of 0.
                        ss = ValueUtil.toInt(Integer.valueOf(speechTempEntity.tone), -1);
                        LogUtil.d(logTag, "111——item_tone=" + ss);
                        if (ss != -1) {
                            if (tone == -1) {
                                tone = 0;
                            }
                            tone += ss;
                        }
                        ss = ValueUtil.toInt(Integer.valueOf(speechTempEntity.stress), -1);
                        LogUtil.d(logTag, "111——item_stress=" + ss);
                        if (ss != -1) {
                            if (stress == -1) {
                                stress = 0;
                            }
                            stress += ss;
                        }
                    }
                    HwAnsRecordResultEntity recordResultEntity = new HwAnsRecordResultEntity();
                    recordResultEntity.setId(item.getId());
                    // The result from the speech entity is used first, falling back to the result
                    // stored directly on the sentence.
                    if (item.getSpeechEntity() != null && item.getSpeechEntity().recordResult != null) {
                        recordResultEntity.setRecordResult(item.getSpeechEntity().recordResult);
                    } else {
                        recordResultEntity.setRecordResult(item.getRecordResult());
                    }
                    submitAnsList.add(recordResultEntity);
                }
                /*平均得分*/
                accuracyScore = accuracyScore / size;//所有题型的发音准确度总得分 平均分
                fluencyScore = fluencyScore / size;//所有题型的流利度总得分 平均分
                integrityScore = integrityScore / size;//所有题型的完整度总得分 平均分
                // Stress and tone are divided by the manager's counts, not by the number of
                // sentences: tones 4 and 2 with toneCount 2 average to 3. With a count of 0 the
                // raw sum, or -1, is passed on.
                int stressSize = ((OralTypeDataManager) oralTypeDataManager).stressCount;
                int toneSize = ((OralTypeDataManager) oralTypeDataManager).toneCount;
                //重音
                if (stressSize != 0) {
                    float s_avg = (float) stress / stressSize;//平均得分
                    if (s_avg < 0) {
                        s_avg = 0;
                    }
                    stress = (int) s_avg;
                }
                //声调
                if (toneSize != 0) {
                    final float t_avg = (float) tone / toneSize;//平均得分
                    if (t_avg < 0) {
                        tone = 0;
                    } else {
                        tone = (int) t_avg;
                    }
                }
            } else {
                accuracyScore = fluencyScore = integrityScore = 0;
                tone = stress = -1;
            }
            // The per-sentence results are saved as JSON under the result key extended with the
            // score returned by the server.
            oralTypeDataManager.resultKey = ((OralTypeDataManager) oralTypeDataManager).resultKey + bean.getScore();
            LanvifenJsonDataManager dataJson = new LanvifenJsonDataManager(context);
            dataJson.save(((OralTypeDataManager) oralTypeDataManager).resultKey, JsonSerializer.toJson(submitAnsList));
            bean.setPronunciation(accuracyScore + "");
            bean.setFluency(fluencyScore + "");
            bean.setIntegrity(integrityScore + "");
            bean.setTone(tone);
            bean.setStress(stress);
            // The result screen receives the homework objects, the updated bean, the duration and
            // the oral data and state, and this activity then finishes.
            Intent intent = new Intent(this, HWSubmitResultHDAct.class);
            intent.putExtra("type", oralTypeDataManager.type);
            intent.putExtra("hw", oralTypeDataManager.hwEntity);
            intent.putExtra("hw_list", oralTypeDataManager.hwListEntity);
            intent.putExtra("submit", bean);
            intent.putExtra("time", oralTypeDataManager.duration);
            intent.putExtra("json", oralTypeDataManager.json);
            intent.putExtra(AppConfig.KEY_ORAL_DATA, ((OralTypeDataManager) oralTypeDataManager).oralData);
            intent.putExtra(AppConfig.KEY_ORAL_STATE, oralTypeDataManager.oralState);
            intent.putExtra(AppConfig.KEY_FROM_ORAL, true);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            LogUtil.d(logTag, "jumpResult——>e=" + e.getMessage());
            cacheData();
            setAnswerStartTime();
            ToastUtil.getInstance().show("提交失败，请重试~", getApplicationContext());
        }
    }
}

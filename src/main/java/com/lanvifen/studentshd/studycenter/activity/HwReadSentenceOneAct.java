/*
 * Runs a homework screen where each sentence item is first answered as a two-option choice, then
 * read aloud and scored, and finally reviewed before submitting. All progress lives in the shared
 * oralTypeDataManager: mode (1 choice, 2 reading, anything else review), currentIndex and
 * sentenceList, whose entities are mutated in place. Picking an option reveals the read button,
 * which switches to mode 2 and starts a countdown; countDownFinish hands the item's audio to
 * beginAnswer, and recording callbacks store the score on the current entity. autoNext then
 * returns to choice mode for the next item, or opens review mode after the last one. submit groups
 * the entities by sid into JSON, and a successful response leads to the result screen with
 * averaged sub-scores.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.lanvifen.studentshd.global.utils.oral.ScoreDisplay;
import com.lanvifen.studentshd.global.utils.oral.OralDataManager2;
import com.lanvifen.studentshd.global.utils.SpeechEntityFactory;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.ViewUtil;
import com.lanvifen.studentshd.global.utils.ValueUtil;
import com.lanvifen.studentshd.global.utils.ErrorCodeUtil;
import com.lanvifen.studentshd.main.model.core.MainHandler;
import com.lanvifen.studentshd.main.model.core.OralTypeModel;
import com.lanvifen.studentshd.main.model.impl.OralTypeModelImpl;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.main.activity.base.OralTypeBaseAct;
import com.lanvifen.studentshd.studycenter.adapter.HwReadSentenceAdapter;
import com.lanvifen.studentshd.studycenter.adapter.OnRvItemClickListener;
import com.lanvifen.studentshd.studycenter.entity.HwAnsRecordResultEntity;
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity;
import com.lanvifen.studentshd.studycenter.entity.HwReadSentenceItemOneEntity;
import com.lanvifen.studentshd.studycenter.entity.HwReadSentenceOneEntity;
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean;
import com.lanvifen.studentshd.studycenter.entity.ResultEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 朗读句子:
 */
public class HwReadSentenceOneAct extends OralTypeBaseAct implements View.OnClickListener,
        NetWorkAct.NetWorkCallback, OnRvItemClickListener {
    private RecyclerView mSentenceRecycler;
    private TextView mReadButton;
    private LinearLayout mSelectLayout;
    private TextView mQuestionText;
    private RelativeLayout mLayoutA;
    private RelativeLayout mLayoutB;
    private TextView mOptionAText;
    private TextView mOptionBText;
    private ImageView mImageA;
    private ImageView mImageB;
    private LinearLayout mPauseModeLayout;
    private HwReadSentenceAdapter mAdapter;
    private ImageView mBackIcon;
    private TextView mFinishText;
    private TextView mTitleText;
    private TextView mDescText;
    private TypeAndCustom mTypeChooseView;
    private PlayAndStopView mPauseView;
    /**
     * Same list object as oralTypeDataManager.sentenceList, so cacheData and submit see every
     * in-place change to its entities.
     */
    private ArrayList<HwReadSentenceOneEntity> mEntityList;
    /**
     * Entity at currentIndex in modes 1 and 2; in review mode it follows the tapped row instead,
     * while currentIndex stays 0.
     */
    private HwReadSentenceOneEntity mCurrentEntity;
    private CustomProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before initBaseModel, bindViews and initQuestions, which all read it; the
        // adapter and onResume cast it to OralDataManager2.
        oralTypeDataManager = new OralDataManager2<>(this);
        initBaseModel();
        setStatusBarColor(Color.rgb(245, 245, 245));
        setContentView(R.layout.act_hw_read_sentence_1);

        bindViews();

        setListeners();

        // Runs last because it reads mode and sentenceList and writes into views that bindViews
        // has just found.
        initQuestions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((OralDataManager2) oralTypeDataManager).onResume();
    }

    private void bindViews() {
        mBackIcon = findViewById(R.id.iv_left_back);
        mTitleText = findViewById(R.id.tv_left_title);
        mFinishText = findViewById(R.id.tv_right_finsih);
        mProgressBar = findViewById(R.id.pb_center);
        mDescText = findViewById(R.id.tv_desc);
        mPauseModeLayout = findViewById(R.id.ll_pause_mode);
        mTypeChooseView = findViewById(R.id.view_type_choose);
        mPauseView = findViewById(R.id.view_pause);
        mSelectLayout = findViewById(R.id.layout_select);
        mQuestionText = findViewById(R.id.tv_question);
        mLayoutA = findViewById(R.id.layout_a);
        mLayoutB = findViewById(R.id.layout_b);
        mOptionAText = findViewById(R.id.tv_option_a);
        mOptionBText = findViewById(R.id.tv_option_b);
        mImageA = findViewById(R.id.iv_a);
        mImageB = findViewById(R.id.iv_b);
        mDescText = findViewById(R.id.tv_desc);
        mReadButton = findViewById(R.id.tv_goread);
        ViewUtil.applyStyle(mReadButton);

        mSentenceRecycler = findViewById(R.id.rv_sentence);
        // showOneByOne and showResultMode replace this adapter with new instances, so the adapter
        // view getters used by the callbacks always refer to the latest one.
        mAdapter = new HwReadSentenceAdapter(this, (OralDataManager2) oralTypeDataManager, this);
        mAdapter.setOnRvItemClickListener(this);
        mSentenceRecycler.setLayoutManager(new LinearLayoutManager(this));
        mSentenceRecycler.setAdapter(mAdapter);
    }

    private void setListeners() {
        mBackIcon.setOnClickListener(this);
        mTitleText.setOnClickListener(this);
        mFinishText.setOnClickListener(this);
        mLayoutA.setOnClickListener(this);
        mLayoutB.setOnClickListener(this);
        mReadButton.setOnClickListener(this);

        // A type change only raises isTypeChanged; autoNext checks that flag and reruns
        // initBaseModel before moving to the next item.
        mTypeChooseView.init(oralTypeDataManager.config.hw_spoken_error_correction,
                new TypeAndCustom.TypeChangeListener() {
                    @Override
                    public void onTypeChanged(int type) {
                        oralTypeDataManager.isTypeChanged = true;
                    }

                    @Override
                    public void onSave() {
                        cacheData();
                    }
                });

        mPauseView.setStopAndStart(new PlayAndStopView.PlayStateListener() {
            @Override
            public void stopPlay(boolean isTouchTrigger) {
                // Stopping from the pause control opens the pause dialog; while any dialog shows,
                // autoNext does not advance, and continueAnswer resumes the flow.
                oralTypeDialogUtils.showPauseDialog();
            }

            @Override
            public void startPlay(boolean isTouchTrigger) {
            }
        });
    }

    private void initQuestions() {
        setAnswerStartTime();

        this.mTitleText.setText("朗读句子（有选项）");
        this.mEntityList = oralTypeDataManager.sentenceList;

        // Restores the screen for whatever mode the data manager holds; mode 3 or any other value
        // opens review mode.
        if (oralTypeDataManager.mode == 1) {
            this.showSingleChoice();

            // showSingleChoice has just reset both option backgrounds and hidden the read button,
            // so the selected flag is cleared; otherwise selectOptionA/B would ignore taps and the
            // item could not be continued.
            if (mCurrentEntity.isSelected()) {
                mCurrentEntity.setSelected(false);
            }
        } else if (oralTypeDataManager.mode == 2) {
            this.showOneByOne();
        } else {
            this.showResultMode();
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

            case R.id.layout_a:
                selectOptionA();
                break;

            case R.id.layout_b:
                selectOptionB();
                break;

            case R.id.tv_goread:
                // The text "完成" is only set by showResultMode, so here it marks review mode and
                // opens the submit dialog; before that the button leads from the choice to
                // reading.
                if (mReadButton.getText().equals("完成")) {
                    oralTypeDialogUtils.showSubmitDialog(true, 1, oralTypeDataManager.config.hw_again_do);
                } else {
                    //进入逐句读模式
                    showOneByOne();
                }

                break;

            case R.id.tv_right_finsih:
                if (mReadButton.getText().equals("完成")) {
                    oralTypeDialogUtils.showSubmitDialog(true, 1, oralTypeDataManager.config.hw_again_do);
                } else {
                    oralTypeDialogUtils.showSubmitDialog(false, 1, oralTypeDataManager.config.hw_again_do);
                }

                break;
        }
    }

    //单选
    private void showSingleChoice() {
        // Shows the stem, the question and up to two options for the item at currentIndex.
        // Example: currentIndex 2 of 5 items sets the progress to 3/5. The read button stays
        // hidden until an option is chosen.
        oralTypeDataManager.mode = 1;
        this.mPauseModeLayout.setVisibility(View.INVISIBLE);
        this.mLayoutA.setBackgroundResource(R.drawable.bg_round6_grey);
        this.mLayoutB.setBackgroundResource(R.drawable.bg_round6_grey);
        this.mImageA.setVisibility(View.GONE);
        this.mImageB.setVisibility(View.GONE);
        this.mSentenceRecycler.setVisibility(View.GONE);
        this.mDescText.setVisibility(View.VISIBLE);
        this.mSelectLayout.setVisibility(View.VISIBLE);
        ViewUtil.clearStyle(mReadButton);
        this.mReadButton.setVisibility(View.GONE);
        // currentIndex must lie within mEntityList; get throws IndexOutOfBoundsException
        // otherwise.
        mCurrentEntity = mEntityList.get(oralTypeDataManager.currentIndex);
        mProgressBar.updateProgress(mEntityList.size(), oralTypeDataManager.currentIndex + 1);
        this.mDescText.setText(mCurrentEntity.getStem());
        this.mQuestionText.setText(mCurrentEntity.getAsk());

        ArrayList<HwReadSentenceItemOneEntity> items = mCurrentEntity.getItem();
        if (items != null && items.size() > 0) {
            HwReadSentenceItemOneEntity itemA = items.get(0);
            this.mOptionAText.setText(itemA.getText());
            // With a single item, only option A's text is set.
            if (items.size() > 1) {
                HwReadSentenceItemOneEntity itemB = items.get(1);
                this.mOptionBText.setText(itemB.getText());
            }
        }
    }

    //逐句读模式
    private void showOneByOne() {
        // Switches the current item to reading: the choice views are hidden and a fresh adapter is
        // bound to just this entity.
        oralTypeDataManager.mode = 2;
        mCurrentEntity = mEntityList.get(oralTypeDataManager.currentIndex);
        mProgressBar.updateProgress(mEntityList.size(), oralTypeDataManager.currentIndex + 1);
        this.mPauseModeLayout.setVisibility(View.VISIBLE);
        this.mDescText.setVisibility(View.GONE);
        this.mSelectLayout.setVisibility(View.GONE);
        ViewUtil.clearStyle(mReadButton);
        this.mReadButton.setVisibility(View.GONE);
        mAdapter = new HwReadSentenceAdapter(this, (OralDataManager2) oralTypeDataManager, this);
        mAdapter.setOnRvItemClickListener(this);
        mSentenceRecycler.setLayoutManager(new LinearLayoutManager(this));
        mSentenceRecycler.setAdapter(mAdapter);
        mAdapter.setCurrentEntity(mCurrentEntity);
        mAdapter.notifyDataSetChanged();
        mSentenceRecycler.setVisibility(View.VISIBLE);
        // Reading starts only once the countdown ends, in countDownFinish, which calls
        // playCurrentOrNext.
        oralTypeDialogUtils.showCountDown();
    }

    //出结果
    private void showResultMode() {
        // Review mode lists every item in one adapter and resets currentIndex to 0, so index-based
        // checks later point at the first item while taps change mCurrentEntity.
        this.mDescText.setVisibility(View.GONE);
        this.mSelectLayout.setVisibility(View.GONE);
        this.mSentenceRecycler.setVisibility(View.VISIBLE);
        this.mReadButton.setText("完成");
        this.mReadButton.setVisibility(View.VISIBLE);

        oralTypeDataManager.mode = 3;
        oralTypeDataManager.currentIndex = 0;
        mProgressBar.setVisibility(View.INVISIBLE);
        mFinishText.setVisibility(View.INVISIBLE);
        mPauseModeLayout.setVisibility(View.INVISIBLE);

        mCurrentEntity = mEntityList.get(oralTypeDataManager.currentIndex);

        // Fresh model and dialog helpers are built on the same data manager; later play, record
        // and dialog calls in review go through these instances.
        oralTypeModel = new OralTypeModelImpl(this, oralTypeDataManager);
        oralTypeModel.isAgainRead = false;
        oralTypeDialogUtils = new OralTypeDialogUtils(this, this, oralTypeDataManager, oralTypeModel,
                this);
        mAdapter = new HwReadSentenceAdapter(this, (OralDataManager2) oralTypeDataManager, this);
        mAdapter.setOnRvItemClickListener(this);
        mSentenceRecycler.setLayoutManager(new LinearLayoutManager(this));
        mSentenceRecycler.setAdapter(mAdapter);
        mAdapter.setEntityList(mEntityList);

        mSentenceRecycler.smoothScrollToPosition(oralTypeDataManager.currentIndex);
        mAdapter.setSelectedPosition(oralTypeDataManager.currentIndex);
    }

    private void playCurrentOrNext() {
        // A score that converts to 0 or more means the item was already recorded, so it is
        // skipped; an empty score falls back to -1 and the item's audio segment is started.
        // Example: "85" gives 85 and autoNext; no score gives -1 and beginAnswer.
        int score = ValueUtil.toInt((Object) mCurrentEntity.getScore(), -1);
        if (score >= 0) {
            autoNext();
        } else {
            // Marking this as a reread makes recordOnFinish show the score animation instead of
            // only refreshing the list.
            oralTypeModel.isAgainRead = true;
            mCurrentEntity = mEntityList.get(oralTypeDataManager.currentIndex);
            beginAnswer(mCurrentEntity.getQuestion_audio(), mCurrentEntity.getStart(),
                    mCurrentEntity.getDuration(), 0, 0, false);
        }
    }

    @Override
    public void countDownFinish() {
        super.countDownFinish();
        playCurrentOrNext();
    }

    @Override
    public void onRvItemClick(int position, View v) {
        // In review mode the tapped row becomes current before any button is handled, so playing
        // and recording act on that row.
        if (oralTypeDataManager.mode == 3) {
            mCurrentEntity = mEntityList.get(position);
        }

        switch (v.getId()) {
            case R.id.ll_item:
                if (oralTypeDataManager.mode == 3 && !isScoringAnimaing) {
                    // Any play type other than -1 blocks changing the selected row and shows a
                    // toast instead.
                    if (OralTypeModel.currentPlayType != -1) {
                        ToastUtil.getInstance().show(mContext, R.string.playing_not_click);
                        return;
                    }

                    mSentenceRecycler.smoothScrollToPosition(position);
                    mAdapter.setSelectedPosition(position);
                }

                break;

            case R.id.oral_play_o:
                //播放原文
                if (oralTypeDataManager.mode == 3 && !isScoringAnimaing) {
                    playAudio(mCurrentEntity.getQuestion_audio(), mCurrentEntity.getStart(),
                            mCurrentEntity.getDuration(), 0, 0, false);
                }

                break;

            case R.id.oral_play_r:
                //播放录音
                if (oralTypeDataManager.mode == 3 && !isScoringAnimaing) {
                    String url;
                    SpeechTempEntity entity = mCurrentEntity.getSpeechEntity();
                    // isReRecorded is one flag for the whole screen, set by any recording in
                    // review; once set, every row plays its local recordPath instead of the stored
                    // speech entity's path.
                    if (oralTypeDataManager.isReRecorded || entity == null) {
                        url = mCurrentEntity.getRecordPath();
                    } else {
                        url = entity.record_path;
                    }

                    playAudio(url, 0, 0, 1, 0, true);
                }

                break;

            case R.id.oral_record:
                //录音
                vipIsAgainClick();
                // The record button has no mode check, so it works in reading mode as well as in
                // review.
                break;

            default:
                break;
        }
    }

    @Override
    public void playAudio(String audioPath, int start, int duration, int readRatio, int playType, boolean
            isPlayRecord) {
        // Only for playType 0 in reading mode are the adapter's buttons updated before playback;
        // other cases go straight to the model.
        if (playType == 0) {
            if (oralTypeDataManager.mode == 2) {
                if (isPlayRecord) {
                    mAdapter.getRecordPlayView().setBottomText(R.string.oral_play_r_ing);
                    mAdapter.setButtonState(false, false, true);
                } else {
                    mAdapter.setButtonState(false, true, false);
                }
            }
        }

        oralTypeModel.play(audioPath, start, duration, readRatio, playType, isPlayRecord);
    }

    @Override
    public void recordAudio() {
        // The file path is the record directory plus the entity id, so recording the same item
        // again reuses its path.
        String path = oralTypeDataManager.recordDirPath + mCurrentEntity.getId();
        oralTypeModel.record(mCurrentEntity.getReal_txt(), path, mCurrentEntity.getRecord_duration(),
                "", true, 0, 0, 0, 6);
    }

    @Override
    public void recordVolume(int volume) {
        super.recordVolume(volume);
        mAdapter.getRecordView().setVolume(volume);
    }

    @Override
    public void playOriginOnStart(int duration) {
        super.playOriginOnStart(duration);
        // In review the origin play view shows progress for the tapped row; in reading mode the
        // previous score and result views are hidden while the original plays.
        if (oralTypeDataManager.mode == 3) {
            if (mAdapter.getOriginPlayView() != null) {
                mAdapter.getOriginPlayView().setVisibility(View.VISIBLE);
                mAdapter.getOriginPlayView().start(duration);
            }

        } else {
            mAdapter.setButtonState(false, true, false);
            mAdapter.getScoreText().setVisibility(View.GONE);
            mAdapter.getResultView().setVisibility(View.GONE);
            mAdapter.onOriginPlayStart();
        }
    }

    @Override
    public void playOriginOnStop() {
        super.playOriginOnStop();
        if (oralTypeDataManager.mode == 3) {
            if (mAdapter.getOriginPlayView() != null) {
                mAdapter.getOriginPlayView().stop();
            }

        } else {
            mAdapter.onOriginPlayStop();
        }
    }

    @Override
    public void recordOnStart(int duration) {
        super.recordOnStart(duration);
        mAdapter.getTipView().setVisibility(View.GONE);
        mAdapter.setButtonState(false, true, false);

        if (mAdapter.getRecordView() != null) {
            mAdapter.getRecordView().start(duration);
        }

        if (oralTypeDataManager.mode == 3) {
            // Makes later recording playback in review use the new local file rather than the
            // earlier speech entity.
            oralTypeDataManager.isReRecorded = true;
        }
    }

    @Override
    public void recordOnFinish(RecordResult result, String recordPath, String fileId, String errChar, int errCode) {
        super.recordOnFinish(result, recordPath, fileId, errChar, errCode);
        // The score is kept final for the delayed score display posted below.
        final int score = result.getScore();

        // The range check uses currentIndex, which stays 0 in review, so a tapped row's entity is
        // still updated there; the previous speech entity is passed to the factory along with the
        // new result.
        if (mEntityList != null && oralTypeDataManager.currentIndex < mEntityList.size()) {
            SpeechTempEntity tempEntity = SpeechEntityFactory.create(recordPath, result, mCurrentEntity.getId(),
                    mCurrentEntity.getSpeechEntity());

            mCurrentEntity.setSpeechEntity(tempEntity);
            mCurrentEntity.setScore(String.valueOf(score));
            mCurrentEntity.setRecordResult(result);
            mCurrentEntity.setRecordPath(recordPath);
            mCurrentEntity.setErrChars(result.getErrChars());
        }

        if (mAdapter.getRecordView() != null) {
            mAdapter.getRecordView().stopRecord();
            mAdapter.getRecordView().setBottomText(R.string.oral_record_again);

            // Review rebinds the whole list so the re-recorded row shows its new data; reading
            // mode rebinds just the current entity.
            if (oralTypeDataManager.mode == 3) {
                mAdapter.setEntityList(mEntityList);
            } else {
                mAdapter.setCurrentEntity(mCurrentEntity);
            }
        }

        mAdapter.getScoringView().setVisibility(View.INVISIBLE);
        mAdapter.getScoreView().setVisibility(View.INVISIBLE);

        // A plain list refresh happens only in reading mode when the read was not marked as a
        // reread; every other case shows the score after 200 ms via toJudgingScore.
        if (oralTypeDataManager.mode == 2 && !oralTypeModel.isAgainRead) {
            mAdapter.notifyDataSetChanged();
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
    public void playAgainOnStart(int duration) {
        super.playAgainOnStart(duration);

        mAdapter.getRecordPlayView().reset();
        mAdapter.getPlayAgainView().setVisibility(View.VISIBLE);
    }

    @Override
    public void playAgainOnStop() {
        super.playAgainOnStop();
        mAdapter.getPlayAgainView().setVisibility(View.INVISIBLE);
    }

    @Override
    public void showScoring() {
        super.showScoring();
        mAdapter.setScoring(true);
    }

    @Override
    public void hideScoring() {
        super.hideScoring();
        mAdapter.setScoring(false);
    }

    public void toJudgingScore(int score) {
        // ScoreDisplay writes the score into the adapter's text view, and the score view then
        // animates it; both use the hw_speech setting.
        TextView textView = mAdapter.getScoreText();
        ScoreDisplay.showScore(textView, score, this, oralTypeDataManager.config.hw_speech);
        mAdapter.getScoreView().showScore(score, textView, oralTypeDataManager.config.hw_speech);
    }

    @Override
    public void playRecordOnStart(int duration) {
        super.playRecordOnStart(duration);
        if (mAdapter.getRecordPlayView() != null) {
            mAdapter.getRecordPlayView().start(duration);
        }
    }

    @Override
    public void playRecordOnStop() {
        super.playRecordOnStop();
        if (mAdapter.getRecordPlayView() != null) {
            mAdapter.getRecordPlayView().stop();
        }
    }

    @Override
    public void playOriginError() {
        super.playOriginError();
        playOriginOnStop();
    }

    @Override
    public void recordError(String msg) {
        super.recordError(msg);
        if (mAdapter.getRecordView() != null) {
            mAdapter.getRecordView().stopRecord();
        }
    }

    @Override
    public void playRecordError() {
        super.playRecordError();
        playRecordOnStop();
    }

    @Override
    public void againRead() {
        super.againRead();
        playAudio(mCurrentEntity.getQuestion_audio(), mCurrentEntity.getStart(), mCurrentEntity.getDuration(),
                0, 0, false);
    }

    @Override
    public void autoNext() {
        super.autoNext();
        // Advances only if the dialog exists and is closed, so a pause or submit dialog holds the
        // flow until continueAnswer calls this again.
        if (oralTypeDialogUtils.dialog != null && !oralTypeDialogUtils.dialog.isShowing()) {
            if (oralTypeDataManager.isTypeChanged) {
                initBaseModel();
            }

            // Only reading mode advances; mode 1 and review ignore automatic progress.
            if (oralTypeDataManager.mode == 2) {
                // Example: 5 items at index 3 move to index 4 with progress 5/5; at index 4 the
                // else branch opens review mode.
                if (oralTypeDataManager.currentIndex < mEntityList.size() - 1) {
                    oralTypeModel.isAgainRead = true;
                    oralTypeDataManager.currentIndex = oralTypeDataManager.currentIndex + 1;
                    mProgressBar.updateProgress(mEntityList.size(), oralTypeDataManager.currentIndex + 1);
                    mCurrentEntity = mEntityList.get(oralTypeDataManager.currentIndex);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The next item goes back to the choice step after 200 ms, so each
                            // item runs choice, then reading.
                            showSingleChoice();
                        }
                    }, 200);
                } else {
                    showResultMode();
                }
            }
        }
    }

    @Override
    public void pauseAnswer() {
        super.pauseAnswer();
        mPauseView.setPlayState(false);
    }

    @Override
    public void continueAnswer() {
        super.continueAnswer();

        // Mirrors playCurrentOrNext for reading mode: an already scored item moves on, otherwise
        // its audio starts again; review mode is rebuilt, which resets the selection to the first
        // row.
        if (oralTypeDataManager.mode == 2) {
            int score = ValueUtil.toInt((Object) mCurrentEntity.getScore(), -1);
            if (score >= 0) {
                autoNext();
            } else {
                mCurrentEntity = mEntityList.get(oralTypeDataManager.currentIndex);
                oralTypeModel.isAgainRead = true;
                beginAnswer(mCurrentEntity.getQuestion_audio(), mCurrentEntity.getStart(),
                        mCurrentEntity.getDuration(), 0, 0, false);
            }

        } else if (oralTypeDataManager.mode == 3) {
            showResultMode();
        }

        mPauseView.setPlayState(true);
    }

    //选择A选项
    private void selectOptionA() {
        // Each item accepts a single choice; taps after one has been made are ignored.
        if (!mCurrentEntity.isSelected()) {
            showSelectResult(mCurrentEntity, 0, mImageA, mImageB, mLayoutA, mLayoutB);
        }
    }

    //选择B选项
    private void selectOptionB() {
        if (!mCurrentEntity.isSelected()) {
            showSelectResult(mCurrentEntity, 1, mImageB, mImageA, mLayoutB, mLayoutA);
        }
    }

    //显示单选结果
    private void showSelectResult(HwReadSentenceOneEntity entity, int position,
                                  ImageView selectImage, ImageView otherImage,
                                  RelativeLayout selectLayout, RelativeLayout otherLayout) {

        // Feedback needs at least two options; with fewer, the item is still marked selected and
        // the read button appears without any mark.
        ArrayList<HwReadSentenceItemOneEntity> items = entity.getItem();
        boolean isRight = false;
        if (items != null && items.size() > 1) {
            // The chosen option's key is compared with the entity's answer; only a correct pick
            // calls setRight.
            isRight = entity.getAnswer().equals(items.get(position).getKey());
            if (isRight) {
                selectImage.setVisibility(View.VISIBLE);
                selectImage.setImageResource(R.drawable.hw_sentence_right_icon);
                selectLayout.setBackgroundResource(R.drawable.bg_round6_ecfaf0);
                entity.setRight(true);
            } else {
                selectImage.setVisibility(View.VISIBLE);
                otherImage.setVisibility(View.VISIBLE);
                selectLayout.setBackgroundResource(R.drawable.bg_round6_fff1f1);
                // On a wrong pick the other option is marked right, since only two options are
                // shown.
                otherLayout.setBackgroundResource(R.drawable.bg_round6_ecfaf0);
                selectImage.setImageResource(R.drawable.hw_sentence_error_icon);
                otherImage.setImageResource(R.drawable.hw_sentence_right_icon);
            }
        }

        entity.setSelected(true);
        this.mReadButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void cacheData() {
        // Practice runs are never cached, and nothing is saved before an item has been shown.
        if (oralTypeDataManager.isExercise) {
            return;
        }
        super.cacheData();
        if (mCurrentEntity == null) {
            return;
        }

        oralTypeDataManager.saveCache(mEntityList);
    }

    @Override
    public void submit() {
        super.submit();

        try {
            // Collects the distinct sids; HashSet iteration decides group order, not the list
            // order.
            HashSet<String> _question_ids = new HashSet<>();
            if (mEntityList != null && !mEntityList.isEmpty()) {
                for (HwReadSentenceOneEntity entity : mEntityList) {
                    String _id = entity.getSid();
                    _question_ids.add(_id);
                }
            }

            List<ResultEntity> list = new ArrayList<>();
            if (!_question_ids.isEmpty()) {
                for (String sentenceId : _question_ids) {
                    //一级
                    ResultEntity question = new ResultEntity();
                    question.setId(sentenceId);
                    //二级
                    ArrayList<HwFinishSubmitEntity> answers = new ArrayList<>();

                    // Each sid group holds its entities in list order. Example: sids s1, s1, s2
                    // give two groups, s1 with two answers and s2 with one. TextUtils.equals also
                    // groups null sids together.
                    for (HwReadSentenceOneEntity entity : mEntityList) {
                        if (!TextUtils.equals(sentenceId, entity.getSid())) {
                            continue;
                        }
                        HwFinishSubmitEntity submitEntity = new HwFinishSubmitEntity();
                        submitEntity.setId(entity.getId());
                        submitEntity.setText(entity.getText());
                        submitEntity.setRealText(entity.getReal_txt());
                        submitEntity.setRight(entity.isRight());

                        SpeechTempEntity tempEntity = entity.getSpeechEntity();
                        // Score fields are sent only for items that have a speech entity; others
                        // carry just the ids, texts and right flag.
                        if (tempEntity != null) {
                            submitEntity.setRecord_id(tempEntity.record_id);
                            submitEntity.setAudio(tempEntity.audioUrl);
                            submitEntity.setScore(tempEntity.score);
                            submitEntity.setAccuracy(tempEntity.accuracy);
                            submitEntity.setIntegrity(tempEntity.integrity);
                            submitEntity.setFluency(tempEntity.fluency);
                            submitEntity._from = tempEntity._from;
                        }

                        answers.add(submitEntity);
                    }

                    question.setAns(answers);
                    list.add(question);
                }
            }

            String submitJson1 = JsonSerializer.toJson(list);

            Map<String, String> params = new HashMap<>();
            params.put("hid", oralTypeDataManager.hid);
            params.put("hwcid", oralTypeDataManager.hwcid);
            params.put("method", oralTypeDataManager.method);
            params.put("pause", oralTypeDataManager.pause);
            params.put("duration", oralTypeDataManager.duration + "");
            params.put("answer", submitJson1);
            params.put("is_exercise", ValueUtil.toFlag(oralTypeDataManager.isExercise));
            params.put("archiveId", oralTypeDataManager.hwListEntity.getArchiveId());
            String url = "https://mapi.edu-app.example/stuhd/Hw/hwdoitem";

            // Request code 30071 ties the response to onReqSuccess and onReqFailure; an exception
            // while building the request is only logged and nothing is sent.
            this.reqPostParamsHwDoItem(url, params, 30071, this,
                    true, oralTypeDataManager.hwEntity);
        } catch (Exception e) {
            LogUtil.d(TAG, "submitJson1——>e=" + e.getMessage());
        }
    }

    @Override
    public void onReqSuccess(String response, int requestCode) {
        if (requestCode == 30071) {
            try {
                // A response that fails to parse is only logged, so the screen stays open.
                HwSubmitResultBean tempBean = JsonUtil.parseHwSubmitResult(response);
                this.jumpToResult(tempBean);
            } catch (Exception e) {
                LogUtil.d(TAG, "onReqSuccess——>e=" + e.getMessage());
            }
        }
    }

    @Override
    public void onReqFailure(int errorCode, String msg, int requestCode) {
        if (requestCode == 30071) {
            // On a failed submit the answers are cached again and the answer start time is reset
            // so the work can be sent again.
            this.cacheData();
            this.setAnswerStartTime();
        }

        // Homework error codes go to ErrorCodeUtil only for the submit request; every other
        // failure shows a network error.
        if (ErrorCodeUtil.isHwErrorCode(errorCode) &&
                requestCode == 30071) {
            ErrorCodeUtil.handleHwError(this, oralTypeDataManager.hid, errorCode, msg, true,
                    1001);
        } else {
            NetWorkUtil.showError(errorCode, getApplicationContext(), msg);
        }
    }

    private void jumpToResult(HwSubmitResultBean tempBean) {
        try {
            this.stopAnswer();

            if (!oralTypeDataManager.isExercise) {
                oralTypeDataManager.cacheManager.deleteCache(oralTypeDataManager.cacheKey);
            }

            // Sub-scores are summed over items with a speech entity but divided by the full item
            // count, using integer division. Example: accuracies 80 and 90 plus one unrecorded
            // item give 170 / 3 = 56.
            int pronunciationScore = 0;
            int fluencyScore = 0;
            int integrityScore = 0;
            List<HwAnsRecordResultEntity> resultEntities = new ArrayList<>();
            if (mEntityList != null && mEntityList.size() > 0) {
                int totalCount = mEntityList.size();
                for (HwReadSentenceOneEntity temp : mEntityList) {
                    SpeechTempEntity tempEntity = temp.getSpeechEntity();
                    if (tempEntity != null) {
                        pronunciationScore += ValueUtil.toInt((Object) tempEntity.accuracy, 0);
                        fluencyScore += ValueUtil.toInt((Object) tempEntity.fluency, 0);
                        integrityScore += ValueUtil.toInt((Object) tempEntity.integrity, 0);
                    }

                    HwAnsRecordResultEntity resultEntity = new HwAnsRecordResultEntity();
                    resultEntity.setId(temp.getId());
                    // The result stored in the speech entity wins; the entity's own RecordResult
                    // is only used when that is missing.
                    if (temp.getSpeechEntity() != null && temp.getSpeechEntity().recordResult != null) {
                        resultEntity.setRecordResult(temp.getSpeechEntity().recordResult);
                    } else {
                        resultEntity.setRecordResult(temp.getRecordResult());
                    }

                    resultEntities.add(resultEntity);
                }

                pronunciationScore /= totalCount;
                fluencyScore /= totalCount;
                integrityScore /= totalCount;
            }

            // The saved results key is the base key followed by the submitted score, and the same
            // key is passed on through the data manager.
            oralTypeDataManager.resultJsonKey = ((OralDataManager2) this.oralTypeDataManager).resultJsonKey
                    + tempBean.getScore();
            LanvifenJsonDataManager lanvifenData = new LanvifenJsonDataManager(mContext);
            lanvifenData.save(oralTypeDataManager.resultJsonKey, JsonSerializer.toJson(resultEntities));

            tempBean.setPronunciation(pronunciationScore + "");
            tempBean.setFluency(fluencyScore + "");
            tempBean.setIntegrity(integrityScore + "");

            Intent intent = new Intent(this, HWSubmitResultHDAct.class);
            intent.putExtra("type", oralTypeDataManager.type);
            intent.putExtra("hw", oralTypeDataManager.hwEntity);
            intent.putExtra("hw_list", oralTypeDataManager.hwListEntity);
            intent.putExtra("submit", tempBean);
            intent.putExtra("time", oralTypeDataManager.duration);
            intent.putExtra("json", oralTypeDataManager.json);
            intent.putExtra(AppConfig.EXTRA_RESULT_DATA, ((OralDataManager2) oralTypeDataManager).resultData);
            intent.putExtra(AppConfig.EXTRA_DATA, oralTypeDataManager.extraData);
            intent.putExtra(AppConfig.EXTRA_FROM_HW, true);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            // Any failure while building the result screen keeps the answers cached, resets the
            // start time and asks the user to try again.
            LogUtil.d(TAG, "jumpResult——>e=" + e.getMessage());
            this.cacheData();
            this.setAnswerStartTime();
            ToastUtil.getInstance().show("提交失败，请重试~", getApplicationContext());
        }
    }
}

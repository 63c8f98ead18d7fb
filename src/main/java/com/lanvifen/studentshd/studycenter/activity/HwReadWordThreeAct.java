/*
 * Runs a three-stage word-reading exercise. For each group it first shows a listen page that plays
 * the group's question audio. It then shows a list page where each word row is played and recorded
 * in turn, and after the last group it shows a review page listing the rows of every group. The
 * shared data manager holds the position (groupIndex, itemIndex), pageState (0 listen, 1 reading,
 * 3 review) and the config, and cacheData saves wordList through it at each page switch so
 * initData can reopen the saved page. Playback and recording callbacks from the base activity
 * drive the WordAdapter row controls according to pageState, while countDownFinish and autoNext
 * move forward through rows and groups. Submitting serializes every group's rows into one JSON
 * answer, posts it, and on success opens the result screen and closes this one.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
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
import com.lanvifen.studentshd.global.utils.ErrorCodeUtil;
import com.lanvifen.studentshd.global.utils.JsonUtil;
import com.lanvifen.studentshd.global.utils.LogUtil;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.OralTypeDialogUtils;
import com.lanvifen.studentshd.global.utils.SpeechEntityFactory;
import com.lanvifen.studentshd.global.utils.TextUtil;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.ValueUtil;
import com.lanvifen.studentshd.global.utils.ViewUtil;
import com.lanvifen.studentshd.global.utils.oral.OralTypeDataManager3;
import com.lanvifen.studentshd.main.oral.model.MainHandler;
import com.lanvifen.studentshd.main.oral.model.OralTypeModel;
import com.lanvifen.studentshd.main.oral.impl.OralTypeModelImpl;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.main.activity.base.OralTypeBaseAct;
import com.lanvifen.studentshd.studycenter.adapter.OnRvItemClickListener;
import com.lanvifen.studentshd.studycenter.adapter.WordAdapter;
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity;
import com.lanvifen.studentshd.studycenter.entity.HwGrammarAskWord3ListBean;
import com.lanvifen.studentshd.studycenter.entity.HwGrammarAskWord3TextBean;
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean;
import com.lanvifen.studentshd.studycenter.entity.ResultEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HwReadWordThreeAct extends OralTypeBaseAct implements View.OnClickListener, NetWorkAct.NetWorkCallback, OnRvItemClickListener {

    /**
     * Same object as oralTypeDataManager, kept under its concrete type so saveCache can be called
     * without a cast.
     */
    private OralTypeDataManager3 dataManager; //数据管理类
    /**
     * Word groups, replaced in initData by the manager's own wordGroups list, so scores written to
     * rows are the ones cacheData saves and buildAndPostSubmit sends.
     */
    private ArrayList<HwGrammarAskWord3ListBean> wordList = new ArrayList<>();
    /**
     * Set only while the listen icon animates; playOtherOnStop checks it for null so the icon is
     * reset once per playback.
     */
    private AnimationDrawable animDrawable;

    private ImageView ivLeftBack;
    private TextView tvLeftTitle;
    private ImageView ivRightFinish;
    private TextView tvRightFinish;
    private CustomProgressBar progressBar;
    private RelativeLayout rlGather;
    private RecyclerView rvGather;
    private LinearLayout llPauseMode;
    private TypeAndCustom typeChoose;
    private PlayAndStopView playStopView;
    private LinearLayout llFinish;
    private TextView tvBottomFinish;

    private RelativeLayout rlListen;
    private TextView tvListenTitle;
    private ImageView ivPlayListen;
    private TextView tvListenContent;
    private TextView tvBottomRead;

    private WordAdapter readWordAdapter;
    private View viewLine;
    /**
     * Rows currently shown: one group's text in reading mode, or every group's text flattened
     * together in review mode.
     */
    private List<HwGrammarAskWord3TextBean> textList = new ArrayList<>();
    /**
     * Row being played or recorded; recordAudio builds its path from this row's id and
     * recordOnFinish writes the result into it.
     */
    private HwGrammarAskWord3TextBean currentText;
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager must exist before initBaseModel and initListeners, which reads hwConfig from
        // it.
        oralTypeDataManager = new OralTypeDataManager3<>(this);
        dataManager = (OralTypeDataManager3) oralTypeDataManager;
        initBaseModel();
        setContentView(R.layout.oral_hw_readword_three_layout);
        setStatusBarColor(Color.rgb(245, 245, 245));
        initViews();
        initTitle();
        initListeners();
        // Runs last because it switches pages, which needs the views and listeners already bound.
        initData();
    }

    private void initViews() {
        ivLeftBack = findViewById(R.id.iv_left_back);
        tvLeftTitle = findViewById(R.id.tv_left_title);
        ivRightFinish = findViewById(R.id.iv_right_finsih);
        tvRightFinish = findViewById(R.id.tv_right_finsih);
        progressBar = findViewById(R.id.pb_center);
        rlGather = findViewById(R.id.rl_gather);
        rvGather = findViewById(R.id.rv_gather);
        llPauseMode = findViewById(R.id.ll_pause_mode);
        typeChoose = findViewById(R.id.view_type_choose);
        playStopView = findViewById(R.id.view_pause);
        llFinish = findViewById(R.id.ll_finsih);
        tvBottomFinish = findViewById(R.id.tv_bottom_finsih);
        rlListen = findViewById(R.id.rl_readword_listen);
        tvListenTitle = findViewById(R.id.tv_listen_title);
        ivPlayListen = findViewById(R.id.iv_play_listen);
        tvListenContent = findViewById(R.id.tv_listen_content);
        tvBottomRead = findViewById(R.id.tv_bottom_read);
        viewLine = findViewById(R.id.view_line);
    }

    private void initTitle() {
        tvLeftTitle.setText(R.string.press_claim_read_words_three_str);
    }

    private void initListeners() {
        ivLeftBack.setOnClickListener(this);
        tvLeftTitle.setOnClickListener(this);
        tvRightFinish.setOnClickListener(this);
        tvBottomFinish.setOnClickListener(this);
        ViewUtil.setPressEffect(tvBottomFinish);
        ViewUtil.setPressEffect(tvBottomRead);
        tvBottomRead.setOnClickListener(this);
        // A type change only flags answerChanged; autoNext later rebuilds the base model and
        // passes the new answerMode to the adapter before the next row starts.
        typeChoose.setData(oralTypeDataManager.hwConfig.hw_spoken_error_correction, new TypeAndCustom.TypeChangeListener() {
            @Override
            public void onTypeChanged(int type) {
                oralTypeDataManager.answerChanged = true;
            }

            @Override
            public void onTypeConfirmed() {
                cacheData();
            }
        });
        playStopView.setStopAndStart(new PlayAndStopView.PlayStateListener() {
            @Override
            public void stopPlay(boolean previewStatus) {
                oralTypeDialogUtils.showPauseDialog();
            }

            @Override
            public void startPlay(boolean previewStatus) {
            }
        });

        // Hides the view_trans overlay once the list comes to rest (state 0, idle) with its last
        // row visible, and shows it again otherwise.
        rvGather.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == 0) {
                    if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                        findViewById(R.id.view_trans).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.view_trans).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hw_interrupt_iv:
                oralTypeDialogUtils.showPauseDialog();
                break;
            case R.id.iv_left_back:
            case R.id.tv_left_title:
                oralTypeDialogUtils.showExitDialog();
                break;
            case R.id.tv_bottom_finsih:
            case R.id.tv_right_finsih:
                // Both finish buttons open the same submit dialog; the first argument tells it
                // which button was pressed, and the mode check picks 2 or 1 as the second
                // argument.
                if (AppConfig.currentMode == dataManager.modeValue)
                    oralTypeDialogUtils.showSubmitDialog(v.getId() == R.id.tv_bottom_finsih, 2, oralTypeDataManager.hwConfig.hw_again_do);
                else
                    oralTypeDialogUtils.showSubmitDialog(v.getId() == R.id.tv_bottom_finsih, 1, oralTypeDataManager.hwConfig.hw_again_do);
                break;
            case R.id.tv_bottom_read: //再读模式
                // A playState of -1 means nothing is playing, so audio is stopped only when
                // something is; the group is then read again from its first row.
                if (OralTypeModel.playState != -1)
                    oralTypeModel.stopAudio();
                oralTypeDataManager.itemIndex = 0;
                switchMode(false);
                break;
        }
    }

    private void initData() {
        setAnswerStartTime();
        wordList = ((OralTypeDataManager3) oralTypeDataManager).wordGroups;
        // A saved state is restored only outside exercise mode, reopening the page stored in
        // pageState; with no saved state the current group's listen page is shown.
        if (oralTypeDataManager.hasSavedState && !oralTypeDataManager.isExercise) {
            if (oralTypeDataManager.pageState == 1) {
                switchMode(false);
            } else if (oralTypeDataManager.pageState == 0) {
                showListenPage();
            } else if (oralTypeDataManager.pageState == 3) {
                switchMode(true);
            }
        } else {
            showListenPage();
        }
    }

    /**
     * fromFinishPage true keeps the already flattened textList from startSummaryMode; false
     * reloads the rows of groupIndex. Either way itemIndex must be below the list size, or the get
     * throws.
     */
    private void setupRecycler(boolean fromFinishPage) {
        // Progress is one-based: with groupIndex 1 and totalCount 3 the bar shows 2 of 3.
        progressBar.updateProgress(oralTypeDataManager.totalCount, ((OralTypeDataManager3) oralTypeDataManager).groupIndex + 1);
        if (!fromFinishPage)
            textList = wordList.get(((OralTypeDataManager3) oralTypeDataManager).groupIndex).getText();
        currentText = textList.get(oralTypeDataManager.itemIndex);
        layoutManager = new LinearLayoutManager(this);
        rvGather.setLayoutManager(layoutManager);
        // A new layout manager and adapter are made on each call, so every switch redraws all rows
        // from the current textList.
        readWordAdapter = new WordAdapter(textList, this, rvGather, layoutManager, oralTypeDataManager, fromFinishPage, answerMode, this);
        rvGather.setAdapter(readWordAdapter);
        readWordAdapter.setOnRvItemClickListener(this);
    }

    private void switchMode(boolean isSummaryMode) {
        // Saves progress before the page changes, so a restart resumes at the page being left.
        cacheData();
        viewLine.setVisibility(View.GONE);
        llPauseMode.setVisibility(View.VISIBLE);
        rlListen.setVisibility(View.GONE);
        rlGather.setVisibility(View.VISIBLE);
        // Set to 1 before branching; startSummaryMode overwrites it with 3.
        oralTypeDataManager.pageState = 1;
        if (isSummaryMode) {
            startSummaryMode();
        } else {
            setupRecycler(false);
            // In reading mode the start dialog is shown; answering is not started directly here.
            oralTypeDialogUtils.showStartDialog();
        }
    }

    private void startSummaryMode() {
        // Concatenates the rows of all groups in order: groups of 3 and 2 rows give a 5-row list,
        // and the first group's rows take positions 0 to 2.
        textList = new ArrayList<>();
        List<HwGrammarAskWord3TextBean> tl = new ArrayList<>();
        oralTypeDataManager.pageState = 3;
        ((OralTypeDataManager3) oralTypeDataManager).itemIndex = 0;
        for (int i = 0; i < wordList.size(); i++) {
            tl.addAll(wordList.get(i).getText());
        }
        textList.addAll(tl);
        progressBar.setVisibility(View.INVISIBLE);
        tvRightFinish.setVisibility(View.INVISIBLE);
        llPauseMode.setVisibility(View.INVISIBLE);
        llFinish.setVisibility(View.VISIBLE);
        setupRecycler(true);
        currentText = textList.get(((OralTypeDataManager3) oralTypeDataManager).itemIndex);
        // The model and dialog helper are replaced with new instances bound to this activity and
        // manager, so later review-mode calls go through them.
        oralTypeModel = new OralTypeModelImpl(this, oralTypeDataManager);
        oralTypeDialogUtils = new OralTypeDialogUtils(this, this, oralTypeDataManager, oralTypeModel, this);
        rvGather.smoothScrollToPosition(((OralTypeDataManager3) oralTypeDataManager).itemIndex);
        readWordAdapter.setCurrentPosition(oralTypeDataManager.itemIndex);
        readWordAdapter.isAgainMode = true;
        // Review mode starts on row 0 with isAgainMode set, so onRvItemClick can then move the
        // selection to any row.
        readWordAdapter.setButtonsState(true, true, true);
        oralTypeModel.isAgainRead = false;
        viewLine.setVisibility(View.VISIBLE);
    }

    /**
     * Saves the cache, loads the rows of the current group, hides the list and pause controls, and
     * plays the group's audio at once.
     */
    private void showListenPage() {
        cacheData();
        textList = wordList.get(((OralTypeDataManager3) oralTypeDataManager).groupIndex).getText();
        llPauseMode.setVisibility(View.GONE);
        oralTypeDataManager.pageState = 0;
        rlListen.setVisibility(View.VISIBLE);
        rlGather.setVisibility(View.GONE);
        progressBar.updateProgress(oralTypeDataManager.totalCount, ((OralTypeDataManager3) oralTypeDataManager).groupIndex + 1);
        tvListenTitle.setText(((OralTypeDataManager3) oralTypeDataManager).questionBean.getStem());
        // The int addition happens before string concatenation: groupIndex 0 and ask "X" give
        // "1、X".
        String listen = ((OralTypeDataManager3) oralTypeDataManager).groupIndex + 1 + "、" + wordList.get(((OralTypeDataManager3) oralTypeDataManager).groupIndex).getAsk();
        TextUtil.setText(tvListenContent, listen);
        //播放图标点击监听
        ivPlayListen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the icon replays the group audio through the same pageState 0 branch of
                // countDownFinish.
                countDownFinish();
            }
        });
        //播放一次题干，根据oralTypeDataManager.pageState判断是什么操作
        countDownFinish();
    }

    @Override
    public void countDownFinish() {
        super.countDownFinish();
        // In reading mode a row that already has a non-empty score is skipped through autoNext;
        // otherwise the row is focused, scrolled into view and answered from its audio slice.
        if (oralTypeDataManager.pageState == 1) {
            if (textList.get(oralTypeDataManager.itemIndex).getScore() != null && !"".equals(textList.get(oralTypeDataManager.itemIndex).getScore())) {
                autoNext();
            } else {
                oralTypeModel.isAgainRead = true;
                readWordAdapter.setCurrentPosition(((OralTypeDataManager3) oralTypeDataManager).itemIndex);
                currentText = textList.get(((OralTypeDataManager3) oralTypeDataManager).itemIndex);
                rvGather.smoothScrollToPosition(((OralTypeDataManager3) oralTypeDataManager).itemIndex);
                beginAnswer(currentText.getAudio(), currentText.getStart(), currentText.getDuration(), 0, 0, false);
            }
        } else if (oralTypeDataManager.pageState == 0) {
            // On the listen page it plays the group audio with playState 7; the playOther
            // callbacks then animate the listen icon.
            playAudio(wordList.get(((OralTypeDataManager3) oralTypeDataManager).groupIndex).getAudio(), 0, 0, 7, 0, false);
        }
    }

    @Override
    public void playAudio(String audioPath, int start, int duration, int playState, int playIndex, boolean isRecord) {
        // Only the first play on the reading page changes the row buttons; a recording playback
        // also switches the label to its playing text.
        if (playIndex == 0 && oralTypeDataManager.pageState == 1) {
            if (isRecord) {
                readWordAdapter.setPlayRecordText(R.string.oral_play_r_ing);
                readWordAdapter.setButtonsState(false, false, true);
            } else {
                readWordAdapter.setButtonsState(false, true, false);
            }
        }
        LogUtil.d("nostop", "playAudio  playType:" + playState + "--path：" + audioPath);
        oralTypeModel.playAudio(audioPath, start, duration, playState, playIndex, isRecord);
    }

    @Override
    public void recordVolume(int currentVolume) {
        super.recordVolume(currentVolume);
        readWordAdapter.setVolume(currentVolume);
    }

    @Override
    public void recordAudio() {
        readWordAdapter.setButtonsState(false, true, false);
        // The path is the manager's prefix plus the row id, so recording the same row again reuses
        // its path.
        String recordPath = oralTypeDataManager.recordPathPrefix + currentText.getId();
        oralTypeModel.startRecord(currentText.getReal_text(), recordPath, currentText.getRecord_duration(), "", true, 0, 0, 2, 6);
    }

    @Override
    public void playOriginOnStart(int playIndex) {
        super.playOriginOnStart(playIndex);
        // Visibility values here are View constants: 0 VISIBLE, 4 INVISIBLE, 8 GONE. Review mode
        // resets both progress bars and shows the original wave; reading mode hides the extra
        // buttons, shows the record button and tip and zeroes the progress.
        if (oralTypeDataManager.pageState == 3) {
            readWordAdapter.setOriginWaveVisibility(0);
            readWordAdapter.setAgainOriginProgress(0.0f);
            readWordAdapter.setPlayRecordProgress(0.0f);
        } else if (oralTypeDataManager.pageState == 1) {
            readWordAdapter.setAgainReadVisibility(8);
            readWordAdapter.setRecordButtonVisibility(0);
            readWordAdapter.setRecordProgress(0.0f);
            readWordAdapter.stopRecordAnim();
            readWordAdapter.setPlayRecordVisibility(8);
            readWordAdapter.setPlayOriginVisibility(8);
            readWordAdapter.setTipVisibility(0);
            readWordAdapter.setOriginProgress(0.0f);
        }
    }

    @Override
    public void playOriginOnProgress(float progress) {
        super.playOriginOnProgress(progress);
        // Review mode and reading mode draw the original's progress on different adapter views.
        if (oralTypeDataManager.pageState == 3) {
            readWordAdapter.setOriginWaveVisibility(0);
            readWordAdapter.setAgainOriginProgress(progress);  //播放进度
        } else if (oralTypeDataManager.pageState == 1) {
            readWordAdapter.setPlayOriginVisibility(8);
            readWordAdapter.setOriginProgress(progress);
        }
    }

    @Override
    public void playOriginOnStop() {
        super.playOriginOnStop();
        if (oralTypeDataManager.pageState == 3) {
            readWordAdapter.setAgainOriginProgress(0.0f);
        } else if (oralTypeDataManager.pageState == 1) {
            readWordAdapter.setOriginProgress(0.0f);
        }
    }

    @Override
    public void playOriginError() {
        super.playOriginError();
        // An error resets the same progress as a normal stop.
        playOriginOnStop();
    }

    @Override
    public void playOtherOnStart(int playType) {
        super.playOtherOnStart(playType);
        // Only the listen page animates; getDrawable returns the animation-list just set as the
        // image.
        if (oralTypeDataManager.pageState == 0) {
            ivPlayListen.setImageResource(R.drawable.volume_icon_roll);
            animDrawable = (AnimationDrawable) ivPlayListen.getDrawable();
            animDrawable.start();
        }
    }

    @Override
    public void playOtherOnStop() {
        super.playOtherOnStop();
        if (oralTypeDataManager.pageState == 0) {
            if (animDrawable != null) {
                animDrawable.stop();
                animDrawable = null;
                ivPlayListen.setImageResource(R.drawable.hw_play_r_normal);
            }
        }
    }

    @Override
    public void playOtherError() {
        super.playOtherError();
        playOtherOnStop();
    }

    @Override
    public void recordOnStart(int type) {
        super.recordOnStart(type);
        // Both modes zero the progress, set the buttons and hide the tip before the record
        // animation starts.
        if (oralTypeDataManager.pageState == 1) {
            readWordAdapter.setButtonsState(false, true, false);
            readWordAdapter.setRecordProgress(0.0f);
            readWordAdapter.setTipVisibility(8);
        } else if (oralTypeDataManager.pageState == 3) {
            readWordAdapter.setRecordProgress(0.0f);
            readWordAdapter.setButtonsState(false, true, false);
            readWordAdapter.setTipVisibility(8);
        }
        readWordAdapter.startRecordAnim();
    }

    @Override
    public void recordOnProgress(float progress) {
        super.recordOnProgress(progress);
        readWordAdapter.setRecordProgress(progress);
        // Zero or negative progress stops the animation; positive progress hides the original wave
        // and the record playback view while recording.
        if (progress <= 0) {
            readWordAdapter.stopRecordAnim();
        } else {
            readWordAdapter.setOriginWaveVisibility(8);
            readWordAdapter.setPlayRecordVisibility(8);
        }
    }

    @Override
    public void recordOnFinish(RecordResult resultEntity, String url, String recordId, String s, int recordType) {
        super.recordOnFinish(resultEntity, url, recordId, s, recordType);
        final int score = resultEntity.getScore();
        // Writes results only while itemIndex is within textList. The score is stored as text, and
        // countDownFinish and continueAnswer treat a non-empty score as answered.
        if (null != wordList && oralTypeDataManager.itemIndex < textList.size()) {
            currentText.setScore(score + "");
            currentText.setErrLists(resultEntity.errChars);
            currentText.setRecordResult(resultEntity);
            currentText.setRecordPath(url);
            // The speech entity is built from the result, the row id and any previous entity, and
            // buildAndPostSubmit reads record_id, audioUrl, score and _from from it.
            currentText.setSpeechEntity(SpeechEntityFactory.create(resultEntity, currentText.getId(), currentText.getSpeechEntity()));
        }
        readWordAdapter.setRecordProgress(0.0f);
        readWordAdapter.stopRecordAnim();
        if (oralTypeDataManager.pageState == 3) {
            readWordAdapter.setRecordText(R.string.oral_record_again);//修改再录一次显示
        }
        readWordAdapter.setRecordHintVisibility(View.INVISIBLE);
        readWordAdapter.setOriginHintVisibility(View.INVISIBLE);
        // On the first pass in reading mode the list is only redrawn; in review mode, or when
        // isAgainRead is set, the score is shown after 200 ms on the main handler.
        if (oralTypeDataManager.pageState == 1 && !oralTypeModel.isAgainRead) {
            readWordAdapter.notifyDataSetChanged();
        } else {
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    readWordAdapter.showScore(score);
                }
            }, 200);
        }
    }

    @Override
    public void recordError(String errorMsg) {
        super.recordError(errorMsg);
        // The listen page shows no record controls, so it is left alone.
        if (oralTypeDataManager.pageState != 0) {
            readWordAdapter.setRecordProgress(0.0f);
            readWordAdapter.stopRecordAnim();
        }
    }

    @Override
    public void playRecordOnStart(int playIndex) {
        super.playRecordOnStart(playIndex);
        readWordAdapter.setPlayRecordVisibility(0);
        readWordAdapter.setPlayRecordProgress(0.0f);
        // In review mode starting a recording playback also clears the original's progress.
        if (oralTypeDataManager.pageState == 3) {
            readWordAdapter.setAgainOriginProgress(0.0f);
        }
    }

    @Override
    public void playRecordOnProgress(float progress) {
        super.playRecordOnProgress(progress);
        if (oralTypeDataManager.pageState == 1) {
            readWordAdapter.setRecordButtonVisibility(8);
            readWordAdapter.setPlayRecordText(R.string.oral_play_r_ing);
        } else if (oralTypeDataManager.pageState == 3) {
        }
        readWordAdapter.setPlayRecordVisibility(0);
        readWordAdapter.setPlayRecordProgress(progress);
    }

    @Override
    public void playRecordOnStop() {
        super.playRecordOnStop();
        // Reset only on pages that show the list.
        if (oralTypeDataManager.pageState != 0)
            readWordAdapter.setPlayRecordProgress(0.0f);
    }

    @Override
    public void playRecordError() {
        super.playRecordError();
        // Handled the same as a normal stop.
        playRecordOnStop();
    }

    @Override
    public void playAgainOnStart(int playIndex) {
        super.playAgainOnStart(playIndex);
        // Shows the play-again view while that playback runs; playAgainOnStop sets it back to
        // INVISIBLE (4).
        readWordAdapter.showPlayAgain();
        readWordAdapter.setPlayAgainVisibility(0);
    }

    @Override
    public void playAgainOnProgress(float progress) {
        super.playAgainOnProgress(progress);
        readWordAdapter.setRecordButtonVisibility(8);
        readWordAdapter.setPlayRecordVisibility(0);
        readWordAdapter.showPlayAgain();
        readWordAdapter.setPlayAgainVisibility(0);
    }

    @Override
    public void playAgainOnStop() {
        super.playAgainOnStop();
        readWordAdapter.setPlayAgainVisibility(4);
    }

    @Override
    public void againRead() {
        super.againRead();
        // Replays the current row's original slice as a first play (playState 0, playIndex 0, not
        // a recording).
        playAudio(currentText.getAudio(), currentText.getStart(), currentText.getDuration(), 0, 0, false);
    }

    @Override
    public void autoNext() {
        super.autoNext();
        // Advances only when the dialog helper has a dialog that is not showing and the listen
        // page is not active, so an open dialog holds the exercise until continueAnswer calls
        // again.
        if (oralTypeDialogUtils.dialog != null && !oralTypeDialogUtils.dialog.isShowing() && oralTypeDataManager.pageState != 0) {
            if (oralTypeDataManager.answerChanged) {
                initBaseModel();
                readWordAdapter.setAnswerMode(answerMode);
            }
            oralTypeDataManager.answerChanged = false;
            // With 4 rows, itemIndex 2 passes the test and moves to row 3; at 3 the test fails and
            // the next group, or the review page, comes next.
            if (oralTypeDataManager.itemIndex <= textList.size() - 2) {
                oralTypeModel.isAgainRead = true;
                oralTypeDataManager.itemIndex++;
                readWordAdapter.setCurrentPosition(oralTypeDataManager.itemIndex);
                currentText = textList.get(oralTypeDataManager.itemIndex);
                rvGather.smoothScrollToPosition(oralTypeDataManager.itemIndex);
                beginAnswer(currentText.getAudio(), currentText.getStart(), currentText.getDuration(), 0, 0, false);
            } else if (((OralTypeDataManager3) oralTypeDataManager).groupIndex < oralTypeDataManager.totalCount - 1) { //需要显示题干
                oralTypeModel.isAgainRead = false;
                ((OralTypeDataManager3) oralTypeDataManager).groupIndex++;
                showListenPage();
            } else {
                //再读模式从首页开始
                oralTypeModel.isAgainRead = false;
                switchMode(true);
            }
        }
    }

    @Override
    public void cacheData() {
        super.cacheData();
        // Saves wordList with its scores and record results so initData can restore the page after
        // a restart.
        dataManager.saveCache(wordList);
    }

    @Override
    public void pauseAnswer() {
        super.pauseAnswer();
        playStopView.setPlaying(false);
    }

    @Override
    public void continueAnswer() {
        super.continueAnswer();
        // Resuming in reading mode skips a scored row or replays the current unscored one; in
        // review mode the selection and buttons are restored.
        if (oralTypeDataManager.pageState == 1) {
            String score = textList.get(oralTypeDataManager.itemIndex).getScore();
            if (score != null && !"".equals(score)) {
                oralTypeModel.isAgainRead = true;
                autoNext();
            } else {
                countDownFinish();
            }
        } else if (oralTypeDataManager.pageState == 3) {
            readWordAdapter.isAgainMode = true;
            readWordAdapter.setCurrentPosition(oralTypeDataManager.itemIndex);
            readWordAdapter.setButtonsState(true, true, true);
        }
        playStopView.setPlaying(true);
    }

    @Override
    public void submit() {
        super.submit();
        submitAnswers();
    }

    @Override
    public void showScoring() {
        super.showScoring();
        // Passes the scoring state to the adapter so it can show it on the list.
        readWordAdapter.setScoring(true);
    }

    @Override
    public void hideScoring() {
        super.hideScoring();
        readWordAdapter.setScoring(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((OralTypeDataManager3) oralTypeDataManager).resume();
    }

    @Override
    public void onRvItemClick(int position, View view) {
        // When isLimitClick returns false the tap is dropped.
        if (!isLimitClick()) return;
        switch (view.getId()) {
            case R.id.ll_item:
                // Row selection works only on the review page and not during the scoring
                // animation. With playState -1 the tapped row becomes current; while audio plays
                // (0, 1 or 2) tapping another row only shows a toast.
                if (oralTypeDataManager.pageState == 3 && !isScoringAnimaing) { //再读模式
                    if (OralTypeModel.playState == -1) {
                        currentText = textList.get(position);
                        oralTypeDataManager.itemIndex = position;
                        readWordAdapter.isAgainMode = true;
                        readWordAdapter.setCurrentPosition(position);
                        readWordAdapter.setButtonsState(true, true, true);
                    } else if (OralTypeModel.playState == 2) {
                        if (oralTypeDataManager.itemIndex != position) {
                            ToastUtil.getInstance().show(context, R.string.playing_not_click);
                        }
                    } else if (OralTypeModel.playState == 0 || OralTypeModel.playState == 1) {
                        if (oralTypeDataManager.itemIndex != position) {
                            ToastUtil.getInstance().show(context, R.string.playing_not_click);
                        }
                    }
                }
                break;
            case R.id.oral_play_r:
                // Plays the current row's saved recording, marked as a recording.
                if (oralTypeDataManager.pageState == 3 && !isScoringAnimaing)
                    playAudio(currentText.getRecordPath(), 0, 0, 1, 0, true);
                break;
            case R.id.oral_play_o:
                // Plays the current row's original audio slice.
                if (oralTypeDataManager.pageState == 3 && !isScoringAnimaing)
                    playAudio(currentText.getAudio(), currentText.getStart(), currentText.getDuration(), 0, 0, false);
                break;
            case R.id.oral_record:
                // Recording from the list is handled by the base activity's vipIsAgainClick.
                vipIsAgainClick();
                break;
        }
    }

    private void submitAnswers() {
        // Both finish buttons stay disabled until a failure or an unreadable response turns them back on, which blocks a
        // second submission while the request is running.
        tvBottomFinish.setClickable(false);
        // Left off on success, because goToResult then closes this screen.
        tvRightFinish.setClickable(false);
        buildAndPostSubmit();
    }

    /**
     * Builds one ResultEntity per group with one HwFinishSubmitEntity per row. Rows without a
     * speech entity are sent with their text and timing fields only, with no record id, audio or
     * score.
     */
    private void buildAndPostSubmit() {
        try {
            List<ResultEntity> list = new ArrayList<>();
            for (HwGrammarAskWord3ListBean bean : wordList) {
                List<HwGrammarAskWord3TextBean> text = bean.getText();
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setId(bean.getId());
                List<HwFinishSubmitEntity> ans = new ArrayList<>();
                for (HwGrammarAskWord3TextBean entity : text) {
                    HwFinishSubmitEntity submitEntity = new HwFinishSubmitEntity();
                    submitEntity.setId(entity.getId());
                    submitEntity.setText(entity.getText());
                    submitEntity.setRealText(entity.getReal_text());
                    submitEntity.setDuration(entity.getDuration());
                    submitEntity.setRecord_duration(entity.getRecord_duration());
                    submitEntity.setStart(entity.getStart());
                    SpeechTempEntity speechTempEntity = entity.getSpeechEntity();
                    if (speechTempEntity != null) {
                        submitEntity.setRecord_id(speechTempEntity.record_id);
                        submitEntity.setAudio(speechTempEntity.audioUrl);
                        submitEntity.setScore(speechTempEntity.score);
                        submitEntity._from = speechTempEntity._from;
                    }
                    ans.add(submitEntity);
                }
                resultEntity.setAns(ans);
                list.add(resultEntity);
            }
            // All groups go in one JSON string sent as the answer parameter, alongside the
            // homework ids, timing and the exercise flag from ValueUtil.toFlag.
            String answer = JsonSerializer.toJson(list);
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("hid", oralTypeDataManager.hid);
            paramsMap.put("hwcid", oralTypeDataManager.hwcid);
            paramsMap.put("method", oralTypeDataManager.method);
            paramsMap.put("pause", oralTypeDataManager.pause);
            paramsMap.put("duration", oralTypeDataManager.duration + "");
            paramsMap.put("answer", answer);
            paramsMap.put("is_exercise", ValueUtil.toFlag(oralTypeDataManager.isExercise));
            paramsMap.put("archiveId", oralTypeDataManager.hwInfo.getArchiveId());
            // 30066 is the tag the request callbacks match to recognise this submission.
            reqPostParams("https://api.example/stuhd/Hw/hwdoitem", paramsMap, 30066, this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReqSuccess(String result, int reqTag) {
        if (reqTag == 30066) {
            try {
                // A response that cannot be parsed is handled like a failure: the buttons are
                // re-enabled, progress is cached and the answer start time reset.
                HwSubmitResultBean postEntity = JsonUtil.parseSubmitResult(result);
                goToResult(postEntity);
            } catch (Exception e) {
                e.printStackTrace();
                tvRightFinish.setClickable(true);
                tvBottomFinish.setClickable(true);
                cacheData();
                setAnswerStartTime();
            }
        }
    }

    @Override
    public void onReqFailure(int errorCode, String errorMsg, int reqTag) {
        // The buttons are re-enabled on every failure; cache and timer are reset only for the
        // submit request.
        tvRightFinish.setClickable(true);
        tvBottomFinish.setClickable(true);
        if (reqTag == 30066) {
            cacheData();
            setAnswerStartTime();
        }
        // Special error codes from the submit request go to ErrorCodeUtil with the homework id;
        // all other errors show a network toast.
        if (ErrorCodeUtil.isSpecialCode(errorCode) && reqTag == 30066) {
            ErrorCodeUtil.handleSpecialCode(this, oralTypeDataManager.hid, errorCode, errorMsg, true, 1001);
        } else {
            NetWorkUtil.showErrorToast(errorCode, getApplicationContext(), errorMsg);
        }
    }

    private void goToResult(HwSubmitResultBean bean) {
        // Answering stops and the manager's recorder entry for recordId is deleted before leaving.
        stopAnswer();
        oralTypeDataManager.recorder.delete(oralTypeDataManager.recordId);
        Intent intent;
        intent = new Intent(this, HWSubmitResultHDAct.class);
        intent.putExtra("type", oralTypeDataManager.hwType);
        intent.putExtra("hw", oralTypeDataManager.hwName);
        intent.putExtra("submit", bean);
        intent.putExtra("time", oralTypeDataManager.duration);
        intent.putExtra("hw_list", oralTypeDataManager.hwInfo);
        intent.putExtra("title", oralTypeDataManager.hwTitle);
        intent.putExtra("json", oralTypeDataManager.hwJson);
        // Passes homework identity, duration, info, title, the raw JSON and the submit result,
        // plus a flag marking that the result screen was opened by a submission.
        intent.putExtra(AppConfig.EXTRA_TYPE, oralTypeDataManager.typeFlag);
        intent.putExtra(AppConfig.EXTRA_SUBMIT_FLAG, true);
        startActivity(intent);
        // Closing this activity keeps Back from returning to the finished exercise.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

/*
 * Runs a homework exercise over a list of words, one word at a time. First the student picks the
 * correct pieces of the word from a grid, and each correct pick flies into the next empty blank.
 * Once every blank is filled, a read phase plays each answer's audio and records the student's
 * reading for scoring. After the last word, the answers of all words are merged into one list for
 * a review phase, where any item can be replayed or recorded again. Submission turns every word's
 * answers into JSON for a form post. The data manager's phase (0 find, 1 read one word, 3 review),
 * wordIndex and answerIndex tell the overridden playback and recording callbacks which adapter
 * widgets to update.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.ErrorCodeUtil;
import com.lanvifen.studentshd.global.utils.JsonUtil;
import com.lanvifen.studentshd.global.utils.LogUtil;
import com.lanvifen.studentshd.global.utils.OralTypeDialogUtils;
import com.lanvifen.studentshd.global.utils.datamanager.ReadWordDataManager;
import com.lanvifen.studentshd.global.utils.SpeechEntityFactory;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.ViewUtil;
import com.lanvifen.studentshd.global.utils.ValueUtil;
import com.lanvifen.studentshd.main.oral.core.MainHandler;
import com.lanvifen.studentshd.main.oral.core.OralTypeModel;
import com.lanvifen.studentshd.main.oral.core.OralTypeStatus;
import com.lanvifen.studentshd.main.oral.impl.OralTypeModelImpl;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.main.activity.base.OralTypeBaseAct;
import com.lanvifen.studentshd.studycenter.adapter.HwReadWordRvAdapter;
import com.lanvifen.studentshd.studycenter.adapter.OnRvItemClickListener;
import com.lanvifen.studentshd.studycenter.adapter.ReadWordOneTwoAllGVAdapter;
import com.lanvifen.studentshd.studycenter.adapter.ReadWordOneTwoGvChooseAdapter;
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity;
import com.lanvifen.studentshd.studycenter.entity.HwGrammarWordAnswerBean;
import com.lanvifen.studentshd.studycenter.entity.HwGrammarWordListBean;
import com.lanvifen.studentshd.studycenter.entity.HwGrammarWordOtherBean;
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean;
import com.lanvifen.studentshd.studycenter.entity.ResultEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 作业-朗读单词（1/2）
 */
public class HwReadWordOneTwoAct extends OralTypeBaseAct implements View.OnClickListener, AdapterView.OnItemClickListener,
        NetWorkAct.NetWorkCallback, OnRvItemClickListener {
    private ImageView ivBack;
    private TextView tvContinue;
    private TextView tvFinish;
    private ImageView ivContinue;
    private CustomProgressBar pbCenter;
    private RelativeLayout rlGather;
    private RecyclerView rvGather;
    private LinearLayoutManager layoutManager;
    private LinearLayout llPauseMode;
    private TypeAndCustom spokenErrorRateView;

    private LinearLayout llFind;
    private TextView tvFindTitle;
    private TextView tvFindWord;
    private GridView gvFindChoose;
    private GridView gvFindAll;
    private ReadWordOneTwoGvChooseAdapter adapterGVChoose;
    private ReadWordOneTwoAllGVAdapter adapterGVAll;
    private List<String> blanks;
    private LinearLayout llFinish;
    private TextView tvBottomFinish;
    private HwReadWordRvAdapter adapter;
    /**
     * The same object as oralTypeDataManager, cast once in onCreate so its wordIndex and
     * answerIndex can be read without repeating the cast.
     */
    private ReadWordDataManager mdm;
    //答题
    private PlayAndStopView playAndStopView;

    /**
     * The answer now being played or recorded. recordAudio builds its file path from this, and
     * recordOnFinish stores the score on it, so it must match answers.get(answerIndex) whenever
     * answerIndex changes.
     */
    private HwGrammarWordAnswerBean currentAnswer;
    /**
     * initData replaces this with the manager's own list reference, so changes to its beans here
     * are seen through the manager too.
     */
    private List<HwGrammarWordListBean> wordList = new ArrayList<>();
    /**
     * In phases 0 and 1 this holds the current word's answer list. In phase 3 it is a new list
     * holding every word's answers in order.
     */
    private List<HwGrammarWordAnswerBean> answers = new ArrayList<>();
    /**
     * Collects the answers of every word while showAnswerStageData builds the combined review
     * list.
     */
    private List<HwGrammarWordAnswerBean> answers1 = new ArrayList<>();
    /**
     * True while a correct pick is flying to its blank. handleChooseClick ignores grid clicks
     * while it is set, so the shared pos field is not overwritten mid-flight.
     */
    boolean isFlyAnim = false;
    /**
     * Counts every pick in the find grid, right or wrong.
     */
    private int number = 0;//空格选择数量
    /**
     * Counts correct picks for the current word. checkFindCompletion compares it with the word's
     * answer count, and it is reset to 0 only when the read phase starts.
     */
    private int correntnumber = 0;//空格匹配数量
    /**
     * Index of the first empty blank, found in handleChooseClick and read later by the delayed
     * runnable and by the animation-end listener. It stays -1 if no blank is empty.
     */
    private int pos = -1;

    /**
     * A divider that is shown only in the phase 3 review.
     */
    private View lineView;

    /**
     * The data manager is created before anything else because initTitle, initClickListener and
     * initData all read its fields. Those run only after setContentView and initView have bound
     * the views they use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        oralTypeDataManager = new ReadWordDataManager<>(this);
        mdm = (ReadWordDataManager) oralTypeDataManager;
        initBaseModel();
        setContentView(R.layout.oral_hw_read_word_onetwolayout);
        setStatusBarColor(Color.rgb(245, 245, 245));
        initView();
        initTitle();
        initClickListener();
        initData();

    }


    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_left_back);
        tvContinue = (TextView) findViewById(R.id.tv_left_title);
        ivContinue = (ImageView) findViewById(R.id.iv_right_finsih);
        tvFinish = (TextView) findViewById(R.id.tv_right_finsih);
        pbCenter = (CustomProgressBar) findViewById(R.id.pb_center);

        rlGather = (RelativeLayout) findViewById(R.id.rl_gather);
        rvGather = (RecyclerView) findViewById(R.id.rv_gather);
        llPauseMode = (LinearLayout) findViewById(R.id.ll_pause_mode);
        spokenErrorRateView = (TypeAndCustom) findViewById(R.id.view_type_choose);
        playAndStopView = (PlayAndStopView) findViewById(R.id.view_pause);
        llFinish = (LinearLayout) findViewById(R.id.ll_finsih);
        tvBottomFinish = (TextView) findViewById(R.id.tv_bottom_finsih);

        llFind = (LinearLayout) findViewById(R.id.ll_find);
        tvFindTitle = (TextView) findViewById(R.id.tv_find_title);
        tvFindWord = (TextView) findViewById(R.id.tv_find_word);
        gvFindChoose = (GridView) findViewById(R.id.gv_find_choose);
        gvFindAll = (GridView) findViewById(R.id.gv_find_all);
        rlGather = (RelativeLayout) findViewById(R.id.rl_gather);
        rvGather = (RecyclerView) findViewById(R.id.rv_gather);
        llFinish = (LinearLayout) findViewById(R.id.ll_finsih);
        lineView = findViewById(R.id.view_line);
    }

    /**
     * Only hwType 107 and 108 set the left title text. Any other value keeps whatever text the
     * layout gives.
     */
    private void initTitle() {
        if (oralTypeDataManager.hwType == 107) {
            tvContinue.setText(R.string.press_claim_read_words_one_str);
        } else if (oralTypeDataManager.hwType == 108) {
            tvContinue.setText(R.string.press_claim_read_words_two_str);
        }
    }

    /**
     * Both back widgets and both finish widgets share this activity's onClick. The bottom finish
     * button is also debounced against repeated taps.
     */
    private void initClickListener() {
        ivBack.setOnClickListener(this);
        tvContinue.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
        tvBottomFinish.setOnClickListener(this);
        ViewUtil.setDebounce(tvBottomFinish);

        // Choosing any position only sets the spokenErrorCorrection flag. autoNext later reads it
        // once to rebuild the base model, then clears it. Choosing the custom entry caches the
        // current answers at once.
        spokenErrorRateView.setListener(oralTypeDataManager.strings.hw_spoken_error_correction, new TypeAndCustom.TypeChangeListener() {
            @Override
            public void onChanged(int position) {
                oralTypeDataManager.spokenErrorCorrection = true;
            }

            @Override
            public void onCustomSelected() {
                cacheData();
            }
        });
        // Stopping from the pause view routes through the dialog helper. The start callback has no
        // action here.
        playAndStopView.setStopAndStart(new PlayAndStopView.PlayStateListener() {
            @Override
            public void stopPlay(boolean isButtonClick) {
                oralTypeDialogUtils.stop();
            }

            @Override
            public void startPlay(boolean isButtonClick) {

            }

        });
        // When scrolling stops, the view_trans overlay is hidden if the last row is visible and
        // shown otherwise. For example, with 5 rows, a last visible position of 4 equals 5 - 1, so
        // the overlay is hidden.
        rvGather.addOnScrollListener(new RecyclerView.OnScrollListener() {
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

    @Override
    public void onClick(View v) {
        // The two finish buttons differ only in the first flag (true for the bottom one, false for
        // the top one). The second argument is 2 when the client mode matches the device type, and
        // 1 otherwise.
        switch (v.getId()) {
            case R.id.iv_left_back:
            case R.id.tv_left_title:
                oralTypeDialogUtils.handleBack();
                break;

            case R.id.hw_interrupt_iv:
                oralTypeDialogUtils.stop();
                break;
            case R.id.tv_bottom_finsih:
                if (AppConfig.clientMode == mdm.deviceType)
                    oralTypeDialogUtils.show(true, 2, oralTypeDataManager.strings.hw_again_do);
                else
                    oralTypeDialogUtils.show(true, 1, oralTypeDataManager.strings.hw_again_do);
                break;
            case R.id.tv_right_finsih:
                if (AppConfig.clientMode == mdm.deviceType)
                    oralTypeDialogUtils.show(false, 2, oralTypeDataManager.strings.hw_again_do);
                else
                    oralTypeDialogUtils.show(false, 1, oralTypeDataManager.strings.hw_again_do);
                break;
        }
    }

    /**
     * A cached phase is restored only when a cache exists and this is not an exercise. Phase 1
     * resumes reading the current word, phase 0 returns to finding, and phase 3 rebuilds the
     * combined review. Without a usable cache, finding starts at the manager's current wordIndex.
     */
    private void initData() {
        setAnswerStartTime();
        wordList = ((ReadWordDataManager) oralTypeDataManager).wordList;
        //全部单词
        adapterGVAll = new ReadWordOneTwoAllGVAdapter(context);
        answers1 = new ArrayList<>();
        if (oralTypeDataManager.hasCache && !oralTypeDataManager.isExercise) {//恢复缓存的阶段
            if (oralTypeDataManager.phase == 1) {
                showReadPhase(false);
            } else if (oralTypeDataManager.phase == 0) {
                showFindPhase();
            } else if (oralTypeDataManager.phase == 3) {
                showReadPhase(true);
            }
            return;
        }
        showFindPhase();
    }

    /**
     * 初始化recyclerView
     */
    private void setupRecyclerAdapter(boolean isAll) {
        if (!isAll)
            answers = wordList.get(((ReadWordDataManager) oralTypeDataManager).wordIndex).getAnswer();
        currentAnswer = answers.get(oralTypeDataManager.answerIndex);
        layoutManager = new LinearLayoutManager(this);
        rvGather.setLayoutManager(layoutManager);
        adapter = new HwReadWordRvAdapter(answers, HwReadWordOneTwoAct.this, rvGather, layoutManager,
                oralTypeDataManager, isAll, answerMode, this);
        rvGather.setAdapter(adapter);
        adapter.setOnRvItemClickListener(this);
    }

    /**
     * 点读阶段
     */
    private void showReadPhase(boolean isAll) {
        lineView.setVisibility(View.GONE);
        ToastUtil.getInstance().cancel(context);
        llPauseMode.setVisibility(View.VISIBLE);
        llFind.setVisibility(View.GONE);
        rlGather.setVisibility(View.VISIBLE);
        oralTypeDataManager.phase = 1;
        pbCenter.setProgress(oralTypeDataManager.pageCount, mdm.wordIndex + 1);
        if (isAll) {
            showAnswerStageData();
        } else {
            setupRecyclerAdapter(isAll);
            oralTypeDialogUtils.showReadDialog();
        }
    }


    /**
     * 寻找阶段
     */
    private void showFindPhase() {
        llPauseMode.setVisibility(View.GONE);
        oralTypeDataManager.phase = 0;
        llFind.setVisibility(View.VISIBLE);
        rlGather.setVisibility(View.GONE);
        //设置进度条数据
        pbCenter.setProgress(oralTypeDataManager.pageCount, mdm.wordIndex + 1);

        tvFindTitle.setText(wordList.get(mdm.wordIndex).getStem());
        tvFindWord.setText(wordList.get(mdm.wordIndex).getAsk());
        adapterGVAll.setAnswers(wordList.get(mdm.wordIndex).getAnswer());
        List<HwGrammarWordOtherBean> other = wordList.get(mdm.wordIndex).getOther();
        //选中过的设置可点击
        if (oralTypeDataManager.hasCache) {
            for (int i = 0; i < other.size(); i++) {
                other.get(i).setIsSelect("");
            }
        }
        adapterGVAll.setOthers(other);
        // The grid's correct count restarts at 0 for each word, but the correntnumber field is not
        // touched here; it is reset only when the read phase starts.
        adapterGVAll.setCorrectCount(0);
        gvFindAll.setAdapter(adapterGVAll);
        // 空档
        adapterGVChoose = new ReadWordOneTwoGvChooseAdapter(this);
        blanks = new ArrayList<>();
        // One blank per answer, so a word with 3 answers gives ["", "", ""]. fillBlank later
        // writes each correct piece into the first empty slot.
        for (int i = 0; i < wordList.get(mdm.wordIndex).getAnswer().size(); i++) {
            blanks.add("");
        }
        adapterGVChoose.setBlanks(blanks);

        gvFindChoose.setAdapter(adapterGVChoose);
        gvFindAll.setOnItemClickListener(this);
        // Checked at once, so a word with no answers completes immediately: 0 correct equals an
        // answer count of 0.
        checkFindCompletion();

    }

    /**
     * Acts only in phase 1. If the current answer already has a non-empty score string, the flow
     * moves to the next answer. Otherwise it marks a repeat read, reselects and scrolls to the
     * same row, and starts that answer again.
     */
    @Override
    public void countDownFinish() {
        super.countDownFinish();
        if (oralTypeDataManager.phase != 1) return;
        if (answers.get(oralTypeDataManager.answerIndex).getScore() != null &&
                !"".equals(answers.get(oralTypeDataManager.answerIndex).getScore())) {
            autoNext();
        } else {
            oralTypeModel.isAgainRead = true;
            adapter.setCurrentItem(mdm.answerIndex);
            currentAnswer = answers.get(mdm.answerIndex);
            rvGather.smoothScrollToPosition(mdm.answerIndex);
            beginAnswer(currentAnswer.getAudio(), currentAnswer.getStart(), currentAnswer.getDuration(), 0, 0, false);
        }
    }

    /**
     * 播放音频,播放原文或答案
     */
    @Override
    public void playAudio(String path, int sTime, int eTime, int from, int type, boolean isProcess) {
        if (type == 0 && oralTypeDataManager.phase == 1) {
            if (isProcess) {
                adapter.setReadStateText(R.string.oral_play_r_ing);
                adapter.setButtonsEnabled(false, false, true);
            } else {
                adapter.setButtonsEnabled(false, true, false);
            }
        }
        oralTypeModel.playAudio(path, sTime, eTime, from, type, isProcess);//开始播放
    }

    /**
     * The recording file path is recordDir followed by the answer id, so recordDir "r/" and id
     * "42" give "r/42". A later recording of the same answer therefore uses the same path.
     */
    @Override
    public void recordAudio() {
        adapter.setButtonsEnabled(false, true, false);
        String recordAnsPath = oralTypeDataManager.recordDir + currentAnswer.getId();
        oralTypeModel.recordAnswer(currentAnswer.getReal_text(), recordAnsPath, currentAnswer.getRecord_duration(), "", true, 0, 0, 2, 6);
    }

    @Override
    public void recordVolume(int db) {
        super.recordVolume(db);
        adapter.setVolume(db);
    }

    /**
     * In phase 3 only the original-audio progress is shown and reset. In phase 1 the row is reset
     * for a new read: the state text and score are hidden, the read hint and record button are
     * shown, and all progress starts at zero. Phase 0 does nothing beyond the base class.
     */
    @Override
    public void playOriginOnStart(int duration) {
        super.playOriginOnStart(duration);
        if (oralTypeDataManager.phase == 3) {
            adapter.setOriginProgressVisibility(View.VISIBLE);
            adapter.setOriginProgress(0.0F);
            adapter.setRecordPlayProgress(0.0F);
        } else if (oralTypeDataManager.phase == 1) {
            adapter.setStateTextVisibility(View.GONE);
            adapter.setReadHintVisibility(View.VISIBLE);
            adapter.setRecordProgress(0.0F);
            adapter.resetRecordProgress();
            adapter.setRecordPlayProgressVisibility(View.GONE);
            adapter.setScoreVisibility(View.GONE);
            adapter.setRecordButtonVisibility(View.VISIBLE);
            adapter.setReadProgress(0.0F);
        }
    }


    /**
     * Progress goes to the original-audio bar in phase 3 and to the read bar in phase 1. In phase
     * 1 the score is also kept hidden while the audio plays.
     */
    @Override
    public void playOriginOnProgress(float progress) {
        super.playOriginOnProgress(progress);
        if (oralTypeDataManager.phase == 3) {
            adapter.setOriginProgressVisibility(View.VISIBLE);
            adapter.setOriginProgress(progress);
        } else if (oralTypeDataManager.phase == 1) {
            adapter.setScoreVisibility(View.GONE);
            adapter.setReadProgress(progress);
        }
    }

    /**
     * Stopping resets the bar for the current phase to zero, so the next play starts from an empty
     * bar.
     */
    @Override
    public void playOriginOnStop() {
        super.playOriginOnStop();
        if (oralTypeDataManager.phase == 3) {
            adapter.setOriginProgress(0.0F);
        } else if (oralTypeDataManager.phase == 1) {
            adapter.setReadProgress(0.0F);
        }
    }

    /**
     * An error is treated like a normal stop, so the progress bar does not stay part-filled.
     */
    @Override
    public void playOriginError() {
        super.playOriginError();
        playOriginOnStop();
    }

    /**
     * Phases 1 and 3 both reset the record bar, hide the record button and set the same enable
     * flags. showRecording runs in every phase.
     */
    @Override
    public void recordOnStart(int duration) {
        super.recordOnStart(duration);
        if (oralTypeDataManager.phase == 1) {
            adapter.setButtonsEnabled(false, true, false);
            adapter.setRecordProgress(0.0F);
            adapter.setRecordButtonVisibility(View.GONE);
        } else if (oralTypeDataManager.phase == 3) {
            adapter.setRecordProgress(0.0F);
            adapter.setButtonsEnabled(false, true, false);
            adapter.setRecordButtonVisibility(View.GONE);
        }
        adapter.showRecording();
    }

    /**
     * A progress of zero or less clears the record bar. Any positive value hides the
     * original-audio and playback bars so only recording progress shows.
     */
    @Override
    public void recordOnProgress(float progress) {
        super.recordOnProgress(progress);
        adapter.setRecordProgress(progress);
        if (progress <= 0) {
            adapter.resetRecordProgress();
        } else {
            adapter.setOriginProgressVisibility(View.GONE);
            adapter.setRecordPlayProgressVisibility(View.GONE);
        }
    }

    /**
     * The result is stored on currentAnswer only while answerIndex is inside answers. The score is
     * saved as a string (85 becomes "85"); countDownFinish and continueAnswer check that string to
     * choose between advancing and recording again. The factory is given the answer's previous
     * speech entity along with the new result.
     */
    @Override
    public void recordOnFinish(RecordResult recordResult, String recordId, String questionId, String answerId, int realTimeScore) {
        super.recordOnFinish(recordResult, recordId, questionId, answerId, realTimeScore);
        final int score = recordResult.getScore();
        if (answers != null && mdm.answerIndex < answers.size()) {
            currentAnswer.setSpeechEntity(SpeechEntityFactory.create(recordResult, currentAnswer.getId(), currentAnswer.getSpeechEntity()));
            currentAnswer.setScore(score + "");
            currentAnswer.setRecordResult(recordResult);
            currentAnswer.setRecordPath(recordId);
        }
        adapter.setRecordProgress(0.0F);
        adapter.resetRecordProgress();
        if (oralTypeDataManager.phase == 3)
            adapter.setRecordText(R.string.oral_record_again);
        adapter.setPlayRecordVisibility(View.INVISIBLE);
        adapter.setPlayOriginVisibility(View.INVISIBLE);
        // On a first read in phase 1, the whole list is refreshed. On a repeat read, or in phase
        // 3, only the score is shown, 200 ms later on the main handler.
        if (oralTypeDataManager.phase == 1 && !oralTypeModel.isAgainRead) {
            adapter.notifyDataSetChanged();
        } else {
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.showScore(score);
                }
            }, 200L);
        }
    }

    /**
     * The adapter exists only after a read phase has been entered, so phase 0 skips the widget
     * reset.
     */
    @Override
    public void recordError(String msg) {
        super.recordError(msg);
        if (oralTypeDataManager.phase != 0) {
            adapter.setRecordProgress(0.0F);
            adapter.resetRecordProgress();
        }
    }


    /**
     * Shows the playback bar from zero. In phase 3 it also clears the original-audio bar, so only
     * one bar looks active.
     */
    @Override
    public void playRecordOnStart(int duration) {//播放录音
        super.playRecordOnStart(duration);
        if (oralTypeDataManager.phase != 0) {
            adapter.setRecordPlayProgressVisibility(View.VISIBLE);
            adapter.setRecordPlayProgress(0.0F);
            if (oralTypeDataManager.phase == 3) {
                adapter.setOriginProgress(0.0F);
            }
        }
    }

    /**
     * In phase 1 the read hint is swapped for the playing text. In every phase the playback bar is
     * kept visible and updated.
     */
    @Override
    public void playRecordOnProgress(float progress) {
        super.playRecordOnProgress(progress);
        if (oralTypeDataManager.phase == 1) {
            adapter.setReadHintVisibility(View.GONE);
            adapter.setReadStateText(R.string.oral_play_r_ing);
        } else if (oralTypeDataManager.phase == 3) {

        }
        adapter.setRecordPlayProgressVisibility(View.VISIBLE);
        adapter.setRecordPlayProgress(progress);
    }

    /**
     * Resets the playback bar unless in phase 0, where no list widgets are in use.
     */
    @Override
    public void playRecordOnStop() {
        super.playRecordOnStop();
        if (oralTypeDataManager.phase != 0)
            adapter.setRecordPlayProgress(0.0F);
    }

    /**
     * An error is handled like a normal stop, so the playback bar resets.
     */
    @Override
    public void playRecordError() {
        super.playRecordError();
        playRecordOnStop();
    }


    /**
     * Both the start and the progress callbacks show the replay indicator, so it stays visible
     * while replay runs.
     */
    @Override
    public void playAgainOnStart(int duration) {
        super.playAgainOnStart(duration);
        adapter.showPlayAgain();
        adapter.setPlayAgainVisibility(View.VISIBLE);
    }

    @Override
    public void playAgainOnProgress(float progress) {
        super.playAgainOnProgress(progress);
        adapter.setReadHintVisibility(View.GONE);
        adapter.setRecordPlayProgressVisibility(View.VISIBLE);
        adapter.showPlayAgain();
        adapter.setPlayAgainVisibility(View.VISIBLE);
    }

    @Override
    public void playAgainOnStop() {
        super.playAgainOnStop();
        adapter.setPlayAgainVisibility(View.INVISIBLE);
    }

    /**
     * Goes through this class's playAudio rather than the model directly, so the phase 1 button
     * state is set before the original audio replays.
     */
    @Override
    public void againRead() {
        super.againRead();
        playAudio(currentAnswer.getAudio(), currentAnswer.getStart(), currentAnswer.getDuration(), 0, 0, false);
    }

    /**
     * Acts only when the dialog exists and is not showing. A pending forced correction rebuilds
     * the base model once and passes the new answerMode to the adapter, then the flag is cleared.
     * answerIndex <= size - 2 means a next answer exists: with 3 answers, index 0 goes to 1 and 1
     * goes to 2, while index 2 falls through. Then, if wordIndex < pageCount - 1, the next word's
     * find phase opens; otherwise the combined review starts.
     */
    @Override
    public void autoNext() {
        super.autoNext();

        if (null != oralTypeDialogUtils.dialog && !oralTypeDialogUtils.dialog.isShowing()) {
            if (oralTypeDataManager.spokenErrorCorrection) {//强制纠错
                initBaseModel();
                adapter.setAnswerMode(answerMode);
            }
            oralTypeDataManager.spokenErrorCorrection = false;
            if (mdm.answerIndex <= answers.size() - 2) {
                oralTypeModel.isAgainRead = true;
                mdm.answerIndex++;
                adapter.setCurrentItem(mdm.answerIndex);
                currentAnswer = answers.get(mdm.answerIndex);
                rvGather.smoothScrollToPosition(mdm.answerIndex);
                beginAnswer(currentAnswer.getAudio(), currentAnswer.getStart(), currentAnswer.getDuration(), 0, 0, false);
            } else {
                if (mdm.wordIndex < oralTypeDataManager.pageCount - 1) {
                    //跳转寻找阶段
                    oralTypeModel.isAgainRead = false;
                    mdm.wordIndex++;
                    showFindPhase();
                } else {
                    //跳转全部录音
                    oralTypeModel.isAgainRead = false;
                    showReadPhase(true);
                }
            }
        }
    }

    /**
     * Passes the list now in use to the manager, so in phase 3 the combined list is cached.
     */
    @Override
    public void cacheData() {
        super.cacheData();
        ((ReadWordDataManager) oralTypeDataManager).cacheAnswers(answers);
    }

    @Override
    public void pauseAnswer() {
        super.pauseAnswer();
        playAndStopView.setPlayState(false);
    }

    /**
     * Phase 1 does what countDownFinish does: a scored answer moves on, and an unscored one is
     * read again. Phase 0 checks completion again only while the grid listener is still attached;
     * checkFindCompletion removes it once triggered, so no second transition is queued. Phase 3
     * returns the current row to answering.
     */
    @Override
    public void continueAnswer() {
        super.continueAnswer();
        if (oralTypeDataManager.phase == 1) {//朗读
            String score = answers.get(mdm.answerIndex).getScore();
            if (score != null && !"".equals(score)) {
                oralTypeModel.isAgainRead = true;
                autoNext();
            } else {
                countDownFinish();
            }
        }else if(oralTypeDataManager.phase == 0 && gvFindAll.getOnItemClickListener() != null){//寻找
            checkFindCompletion();
        }else if ( oralTypeDataManager.phase == 3) {//全部录音
            adapter.isAnswering = true;
            adapter.setCurrentItem(oralTypeDataManager.answerIndex);
        }
        playAndStopView.setPlayState(true);
    }

    @Override
    public void submit() {
        super.submit();
        submitAnswers();
    }

    /**
     * Passes the scoring state to the adapter. hideScoring below clears it.
     */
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

    /**
     * The manager's restore runs on every resume, including the first one after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((ReadWordDataManager) oralTypeDataManager).restore();
    }


    /**
     * Taps are ignored when isLimitClick returns false. Choosing a row works only in phase 3
     * outside the score animation, and only when playState is -1. States 0, 1 and 2 leave the
     * selection unchanged and show a toast if a different row was tapped.
     */
    @Override
    public void onRvItemClick(int position, View view) {
        if (!isLimitClick())
            return;
        switch (view.getId()) {
            case R.id.ll_item://每一项
                if (oralTypeDataManager.phase == 3 && !isScoringAnimaing) {
                    Log.e("itemclick", "status:" + OralTypeModel.playState);
                    if (OralTypeModel.playState == -1) {
                        currentAnswer = answers.get(position);//点击了position
                        oralTypeDataManager.answerIndex = position;
                        adapter.isAnswering = true;
                        adapter.setCurrentItem(position);
                        adapter.setButtonsEnabled(true, true, true);
                    } else if (OralTypeModel.playState == 2) {
                        if (oralTypeDataManager.answerIndex != position) {
                            ToastUtil.getInstance().show(context, R.string.playing_not_click);
                        }
                    } else if (OralTypeModel.playState == 0 || OralTypeModel.playState == 1) {
                        if (oralTypeDataManager.answerIndex != position) {
                            ToastUtil.getInstance().show(context, R.string.playing_not_click);
                        }
                    }
                }
                break;
            case R.id.oral_play_o://播放原音
                if (oralTypeDataManager.phase == 3 && !isScoringAnimaing) {
                    playAudio(currentAnswer.getAudio(), currentAnswer.getStart(), currentAnswer.getDuration(), 0, 0, false);
                }

                break;
            case R.id.oral_play_r://播放录音

                // Plays the saved recording path with from 1 and isProcess true. Because this runs
                // only in phase 3, playAudio skips the phase 1 button changes.
                if (oralTypeDataManager.phase == 3 && !isScoringAnimaing)
                    playAudio(currentAnswer.getRecordPath(), 0, 0, 1, 0, true);
                break;
            // The record control is passed on in every phase, without the phase 3 check the other
            // controls have.
            case R.id.oral_record:
                vipIsAgainClick();
                break;
        }
    }

    /**
     * 准备全部录音阶段的所有数据
     */
    private void showAnswerStageData() {
        oralTypeDataManager.phase = 3;
        mdm.answerIndex = 0;
        for (int i = 0; i < wordList.size(); i++)
            answers1.addAll(wordList.get(i).getAnswer());
        answers = new ArrayList<>();
        answers.addAll(answers1);
        pbCenter.setVisibility(View.INVISIBLE);
        tvFinish.setVisibility(View.INVISIBLE);
        llPauseMode.setVisibility(View.INVISIBLE);
        llFinish.setVisibility(View.VISIBLE);
        currentAnswer = answers.get(mdm.answerIndex);
        oralTypeModel = new OralTypeModelImpl(this, oralTypeDataManager);
        oralTypeDialogUtils = new OralTypeDialogUtils(this, this,
                oralTypeDataManager, oralTypeModel, this);
        setupRecyclerAdapter(true);
        adapter.isAnswering = true;

        rvGather.smoothScrollToPosition(mdm.answerIndex);
        adapter.setCurrentItem(oralTypeDataManager.answerIndex);
        oralTypeModel.isAgainRead = false;
        lineView.setVisibility(View.VISIBLE);
    }


    /**
     * Only the find grid is handled. The chosen option bean comes from the grid's adapter at the
     * tapped position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        switch (parent.getId()) {
            case R.id.gv_find_all:
                HwGrammarWordOtherBean item = (HwGrammarWordOtherBean) parent.getAdapter().getItem(position);
                handleChooseClick(item, parent, view, position, id);
                break;
        }
    }

    /**
     * Options already picked (isSelect not empty) and taps during a flight are ignored. Each
     * accepted pick is marked and counted. A correct pick records where its text sits in the
     * window, takes a bitmap copy of the cell and finds the first empty blank. After 50 ms it
     * flies the copy to that blank.
     */
    private void handleChooseClick(HwGrammarWordOtherBean item, AdapterView<?> parent, View view, int position,
                                   long id) {
        if (!"".equals(item.getIsSelect()))
            return;
        if (isFlyAnim) {
            return;
        }

        /****改变颜色*****/
        item.setIsSelect("1");
        number++;
        if (item.isTrue()) {
            correntnumber++;
            adapterGVAll.setCorrectCount(correntnumber);
            adapterGVAll.notifyDataSetChanged();
            /******动画*******/
            //复制一份出来
            final ImageView copyView = captureViewBitmap(view);
            TextView tView = (TextView) view.findViewById(R.id.grammar_word_gv_tv);
            final int[] startLoc = new int[2];
            tView.getLocationInWindow(startLoc);
            String r_text = ((HwGrammarWordOtherBean) parent.getAdapter().getItem(position)).getR_text();
            final String txt = r_text;
            List<String> chooseBlanks = adapterGVChoose.items;
            pos = -1;
            for (int i = 0; i < chooseBlanks.size(); i++) {
                if ("".equals(chooseBlanks.get(i))) {
                    pos = i;
                    break;
                }
            }

            isFlyAnim = true;
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    // Skips the flight if the activity is no longer alive when the delayed
                    // runnable runs.
                    if (!isAlive) {
                        return;
                    }
                    try {
                        /***目标空格的视图可能尚不存在，异常时忽略*****/
                        int[] endLoc = new int[2];
                        // getChildAt(pos) is null when the blank row has no child at that index,
                        // including pos -1. The catch then clears isFlyAnim so the grid accepts
                        // taps again.
                        gvFindChoose.getChildAt(pos).getLocationInWindow(endLoc);
                        animateFlyToBlank(copyView, startLoc, endLoc, txt, gvFindChoose);
                    } catch (Exception e) {
                        isFlyAnim = false;
                    }
                }
            }, 50);
        } else {
            // A wrong pick is refreshed so it shows as selected, a sound plays, and the cell
            // wobbles -20 to 20, 20 to -20, then -20 to 0 degrees. AnimatorSet.setDuration applies
            // 50 ms to each step, so about 150 ms in total.
            adapterGVAll.notifyDataSetChanged();
            OralTypeStatus.getInstance().playSound(HwReadWordOneTwoAct.this, R.raw.hw_not_pass);
            //震动提醒
            final ObjectAnimator animationleft = ObjectAnimator.ofFloat(view, "rotation", -20, 20);
            final ObjectAnimator animationright = ObjectAnimator.ofFloat(view, "rotation", 20, -20);
            final ObjectAnimator animationnormal = ObjectAnimator.ofFloat(view, "rotation", -20, 0);
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially(animationleft, animationright, animationnormal);
            animatorSet.setDuration(50);
            animatorSet.start();
        }
    }

    /**
     * Clears any old drawing cache so the capture shows the cell as it looks now. The bitmap is
     * taken before the cache is disabled again.
     */
    private ImageView captureViewBitmap(View view) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        ImageView copyView = new ImageView(this);
        copyView.setImageBitmap(cache);
        return copyView;
    }

    /**
     * Places the view in the layout using margins equal to the given window coordinates.
     */
    private View attachViewAt(ViewGroup vg, View v, int[] location) {
        final int marginLeft = location[0];
        final int marginTop = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = marginLeft;
        lp.topMargin = marginTop;
        v.setLayoutParams(lp);
        vg.addView(v);
        return v;
    }

    /**
     * Animates translationX and translationY together for 300 ms, from the text's window position
     * to the blank's. When it ends, the copy and its overlay are removed, the text is written into
     * blank pos, the flag is cleared and completion is checked. Correct picks therefore complete
     * only after their flight ends.
     */
    private void animateFlyToBlank(final View view, int[] startLoc, int[] endLoc, final String txt, final GridView gridView) {

        final int[] copyLoc = new int[2];
        //获取复制出的view的坐标
        view.getLocationInWindow(copyLoc);
        //创建一个新的图层
        final ViewGroup overlay = createOverlayLayer();
        //添加view到界面上
        final View flyView = attachViewAt(overlay, view, copyLoc);
        final ObjectAnimator xAnim = ObjectAnimator.ofFloat(flyView, "translationX", startLoc[0], endLoc[0]);
        final ObjectAnimator yAnim = ObjectAnimator.ofFloat(flyView, "translationY", startLoc[1], endLoc[1]);
        AnimatorSet setAnim = new AnimatorSet();
        setAnim.playTogether(xAnim, yAnim);
        //动画时间
        setAnim.setDuration(300);
        //动画监听器
        setAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isFlyAnim = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                overlay.removeView(flyView);              //动画结束时清除图层上的view
                ((ViewGroup) getWindow().getDecorView()).removeView(overlay);
                adapterGVChoose.fillBlank(txt, pos);
                isFlyAnim = false;
                checkFindCompletion();
            }
        });
        setAnim.start();
    }

    /**
     * check findphase completion
     */
    private void checkFindCompletion() {
        if (correntnumber == wordList.get(mdm.wordIndex).getAnswer().size()) {
            ToastUtil.getInstance().showText("\u73b0\u5728\u5f00\u59cb\u6717\u8bfb\u5427~", this);
            gvFindAll.setOnItemClickListener(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    correntnumber = 0;
                    oralTypeDataManager.phase = 1;
                    oralTypeDataManager.answerIndex = 0;
                    showReadPhase(false);
                }
            }, 3000);
        }
    }

    /**
     * 创建一个新的图层
     */
    private ViewGroup createOverlayLayer() {
        final ViewGroup oLayout = new LinearLayout(this);
        LinearLayout.LayoutParams oParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        oLayout.setLayoutParams(oParam);
        ViewGroup rootContainer = (ViewGroup) getWindow().getDecorView();
        rootContainer.addView(oLayout);

        return oLayout;
    }

    /**
     * Both finish controls stay disabled until a response arrives. onReqFailure enables them
     * again; success leaves this screen.
     */
    private void submitAnswers() {
        tvBottomFinish.setClickable(false);
        tvFinish.setClickable(false);
        postSubmitData();
    }


    /**
     * Builds one result per word, with one entry per answer. The record id, audio, score and _from
     * fields are filled only when the answer has a speech entity, so an unrecorded answer is sent
     * without them. The JSON goes into a form map with the manager's homework fields, and the
     * request code 30065 links the response to onReqSuccess and onReqFailure.
     */
    private void postSubmitData() {
        try {
            List<ResultEntity> resultList = new ArrayList<>();
            for (HwGrammarWordListBean word :
                    wordList) {
                List<HwGrammarWordAnswerBean> answer = word.getAnswer();
                ResultEntity entity = new ResultEntity();
                entity.setId(word.getId());
                ArrayList<HwFinishSubmitEntity> answerEntities = new ArrayList<>();
                for (HwGrammarWordAnswerBean a :
                        answer) {
                    HwFinishSubmitEntity answerEntity = new HwFinishSubmitEntity();
                    answerEntity.setId(a.getId());
                    answerEntity.setText(a.getText());
                    answerEntity.setRealText(a.getReal_text());
                    answerEntity.setDuration(a.getDuration());
                    answerEntity.setRecord_duration(a.getRecord_duration());
                    answerEntity.setRight(a.isRight());
                    answerEntity.setStart(a.getStart());
                    SpeechTempEntity speech = a.getSpeechEntity();
                    if (null != speech) {
                        answerEntity.setRecord_id(speech.record_id);
                        answerEntity.setAudio(speech.audioUrl);
                        answerEntity.setScore(speech.score);
                        answerEntity._from = speech._from;
                    }
                    answerEntities.add(answerEntity);
                }
                entity.setAns(answerEntities);
                resultList.add(entity);
            }
            String answerSub = JsonSerializer.toJson(resultList);
            HashMap map = new HashMap<>();
            map.put("hid", oralTypeDataManager.hid);
            map.put("hwcid", oralTypeDataManager.hwcid);
            map.put("method", oralTypeDataManager.method);
            map.put("pause", oralTypeDataManager.pause);
            map.put("duration", "" + oralTypeDataManager.duration);
            map.put("answer", answerSub);
            map.put("is_exercise", ValueUtil.booleanToString(oralTypeDataManager.isExercise));
            map.put("archiveId", oralTypeDataManager.hwListBean.getArchiveId());
            reqPostParamsHwDoItem("https://api.example/stuhd/Hw/hwdoitem", map, 30065,
                    this, true, oralTypeDataManager.hwBean);
        } catch (Exception e) {
        }
    }


    /**
     * Only the submission code is handled. Its JSON is parsed into a result bean and passed to
     * jumpToResult.
     */
    @Override
    public void onReqSuccess(String json, int requestCode) {
        switch (requestCode) {
            case 30065:
                try {
                    jumpToResult(JsonUtil.parseSubmitResult(json));
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * The finish controls are always enabled again. A failed submission caches the answers again
     * and resets the answer start time. Error codes that ErrorCodeUtil handles for submission go
     * to it with the homework id; everything else gets the generic network error.
     */
    @Override
    public void onReqFailure(int errcode, String json, int requestCode) {
        tvFinish.setClickable(true);
        tvBottomFinish.setClickable(true);
        if (requestCode == 30065) {
            cacheData();
            setAnswerStartTime();
        }
        if (ErrorCodeUtil.isHandledError(errcode) && requestCode == 30065) {
            ErrorCodeUtil.handleError(this, oralTypeDataManager.hid, errcode, json, true,
                    1001);
        } else {
            NetWorkUtil.showError(errcode, getApplicationContext(), json);
        }
    }

    /**
     * Stops answering and deletes the cached answers before opening the result screen with the
     * homework data, the result and the duration. finish() removes this screen from the back
     * stack.
     */
    private void jumpToResult(HwSubmitResultBean bean) {
        try {
            stopAnswer();
            oralTypeDataManager.answerCache.deleteCache(oralTypeDataManager.answers);
            Intent it = new Intent(this, HWSubmitResultHDAct.class);
            it.putExtra("type", oralTypeDataManager.hwType);
            it.putExtra("hw", oralTypeDataManager.hwBean);
            it.putExtra("hw_list", oralTypeDataManager.hwListBean);
            it.putExtra("submit", bean);
            it.putExtra("time", oralTypeDataManager.duration);
            it.putExtra("title", oralTypeDataManager.title);
            it.putExtra("json", oralTypeDataManager.json);
            it.putExtra(AppConfig.INTENT_KEY_FLAG, oralTypeDataManager.extraFlag);
            it.putExtra(AppConfig.INTENT_KEY_SUBMITTED, true);
            startActivity(it);
            finish();
        } catch (Exception e) {
            LogUtil.d(TAG, "jumpResult: -----------e--------->" + e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}

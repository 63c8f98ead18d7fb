/*
 * Runs a homework screen where a student reads vocabulary words aloud one at a time, gets each
 * recording scored, repeats the list for the required number of passes, then reviews every word in
 * a list and submits. Progress lives in the shared oralTypeDataManager: currentIndex, answerState
 * (1 while a word is being read, 2 once its score is shown, 3 in the list review), finishedRounds,
 * requiredRounds and the entity list. The audio model in the base activity reports playback and
 * recording events through the overridden hooks here, and each hook checks answerState to update
 * either the single-word views or the WordListAdapter. Control runs from onCreate to initData,
 * then countDownFinish and beginAnswer, recordOnFinish, the score animation and showAnsweredState,
 * goToNextWord, and finally enterResultMode. Submitting sends request code 30088, and a parsed
 * reply leads to openResultPage.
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

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.AppConfig;
import com.lanvifen.studentshd.global.config.GlobalConfig;
import com.lanvifen.studentshd.global.customview.CustomTextView;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.customview.oraltypeview.CircleProgressView;
import com.lanvifen.studentshd.global.customview.oraltypeview.DotPollingView;
import com.lanvifen.studentshd.global.customview.oraltypeview.WaveProgressView;
import com.lanvifen.studentshd.global.customview.pauseview.CustomProgressBar;
import com.lanvifen.studentshd.global.customview.pauseview.PlayAndStopView;
import com.lanvifen.studentshd.global.customview.pauseview.ScoringTextview;
import com.lanvifen.studentshd.global.customview.pauseview.TypeAndCustom;
import com.lanvifen.studentshd.global.utils.DisplayOptionsUtil;
import com.lanvifen.studentshd.global.utils.ErrorCodeUtil;
import com.lanvifen.studentshd.global.utils.JsonUtil;
import com.lanvifen.studentshd.global.utils.LogUtil;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.SpeechEntityFactory;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.ViewUtil;
import com.lanvifen.studentshd.global.utils.data.OralDataManager;
import com.lanvifen.studentshd.global.utils.oral.ScoreDisplay;
import com.lanvifen.studentshd.main.oral.core.MainHandler;
import com.lanvifen.studentshd.main.oral.core.OralTypeModel;
import com.lanvifen.studentshd.main.oral.model.OralTypeModifyErrorModel;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.main.activity.base.OralTypeBaseAct;
import com.lanvifen.studentshd.studycenter.adapter.OnRvItemClickListener;
import com.lanvifen.studentshd.studycenter.adapter.WordListAdapter;
import com.lanvifen.studentshd.studycenter.entity.CommonHwEntity;
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 作业部分的读词语
 */

public class HwReadWordsAct extends OralTypeBaseAct implements View.OnClickListener, PlayAndStopView.PlayStateListener, NetWorkAct.NetWorkCallback {

    /**
     * Set in onCreate to the same object as oralTypeDataManager, so both names reach the same
     * state.
     */
    private OralDataManager oralDataManager;
    /**
     * The same list object as oralTypeDataManager.entityList, indexed by currentIndex. Scores,
     * record results and recording paths are written into these entities in place, and cacheData
     * and the submit parameters are built from them.
     */
    private ArrayList<CommonHwEntity> entities;

    private TextView currentScore;
    private TextView playAgainToast;
    private ImageView backIcon;
    private TextView titleLeft;
    private TextView finishRight;
    private CustomProgressBar progressBar;
    private LinearLayout finishLayout;
    private TextView bottomFinish;

    /**
     * Holds the review list; enterResultMode makes it visible and hides the single-word scroll
     * view.
     */
    private RelativeLayout gatherLayout;
    private RecyclerView recyclerView;
    /**
     * Created only in enterResultMode. Every branch that calls it runs only when answerState is 3,
     * which is set in that same method, so the adapter exists before those branches can run.
     */
    private WordListAdapter wordListAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Its visibility is set only through setRepeatVisibility, and showCurrentWord hides it for
     * each new word.
     */
    private ImageView recordVip;

    private NestedScrollView answerScroll;
    /**
     * The word being shown, recorded or played. It must be moved together with currentIndex,
     * because recordAudio, recordOnFinish and the play buttons all read it instead of looking up
     * the index again.
     */
    protected CommonHwEntity currentEntity;
    private ImageView answerImage;
    private TextView exampleEn, exampleCn;
    private CustomTextView wordEn, wordPhonetic;
    private TextView wordCn, nextButton;
    /**
     * Replaced in startOriginAnimation2 because stopOriginPlayback swaps the icon's drawable for a
     * static frame.
     */
    private AnimationDrawable playOriginAnimation;
    private CircleProgressView playOriginCircle, playRecordCircle;
    private ImageView playOriginIcon;
    private WaveProgressView recordWave;
    private DisplayImageOptions imageOptions;
    private RelativeLayout commonLayout;
    /**
     * Shown by showScoring while a recording is being scored, and swapped back for commonLayout by
     * hideScoring.
     */
    private DotPollingView scoringDots;
    /**
     * Runs the score count-up animation. Its end listener in bindListeners decides what happens
     * after a word is scored.
     */
    private ScoringTextview scoringText;
    /**
     * Holds the pause/type controls; enterResultMode hides it because the review list has no
     * reading flow to pause.
     */
    private LinearLayout pauseLayout;
    private TypeAndCustom typeChoose;
    private PlayAndStopView pauseView;

    @Override
    public void startPlay(boolean trying) {
    }

    /**
     * 找到各个控件
     */
    private void initViews() {

        // These lookups need setContentView to have run first, which is why onCreate calls
        // initViews only after it.
        backIcon = findViewById(R.id.iv_left_back);
        titleLeft = findViewById(R.id.tv_left_title);
        finishRight = findViewById(R.id.tv_right_finsih);
        progressBar = findViewById(R.id.pb_center);
        gatherLayout = findViewById(R.id.rl_gather);
        recyclerView = findViewById(R.id.rv_gather);
        recordVip = findViewById(R.id.iv_record_vip);
        answerScroll = findViewById(R.id.scorll_rl_answer);
        answerImage = findViewById(R.id.iv_answer_iamge);
        exampleEn = findViewById(R.id.tv_example_en);
        exampleCn = findViewById(R.id.tv_example_cn);
        wordEn = findViewById(R.id.tv_word_en);
        wordPhonetic = findViewById(R.id.tv_word_ph);
        wordCn = findViewById(R.id.tv_word_cn);
        nextButton = findViewById(R.id.tv_next);

        playOriginIcon = findViewById(R.id.iv_play_origin);
        playOriginCircle = findViewById(R.id.oral_play_o);
        recordWave = findViewById(R.id.oral_record);
        playRecordCircle = findViewById(R.id.oral_play_r);
        commonLayout = findViewById(R.id.rl_oral_common);
        scoringDots = findViewById(R.id.tv_oral_scoring);


        pauseLayout = findViewById(R.id.ll_pause_mode);
        typeChoose = findViewById(R.id.view_type_choose);
        pauseView = findViewById(R.id.view_pause);

        scoringText = findViewById(R.id.view_oral_score_current);
        finishLayout = findViewById(R.id.ll_finsih);
        currentScore = findViewById(R.id.tv_current_score);
        bottomFinish = findViewById(R.id.tv_bottom_finsih);
        playAgainToast = findViewById(R.id.tv_play_again_toast);

        // Image options for the word picture, with a fallback drawable passed in.
        imageOptions = DisplayOptionsUtil.getImageOptions(R.drawable.add_theme_iv);

        // The play buttons and the animated icon start hidden. applyModeVisibility and the play
        // hooks show them later, according to mode and answerState.
        playOriginCircle.setVisibility(View.GONE);
        playRecordCircle.setVisibility(View.GONE);
        playOriginIcon.setVisibility(View.GONE);
        // The cast requires the icon's drawable in the layout to be an AnimationDrawable.
        // startOriginAnimation2 sets it again before each run.
        playOriginAnimation = (AnimationDrawable) playOriginIcon.getDrawable();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data manager is created before initBaseModel and bindListeners. bindListeners reads
        // hwSettings from it, and initData reads the entity list and cache flags from it.
        oralTypeDataManager = new OralDataManager<>(this);
        oralDataManager = oralTypeDataManager;
        initBaseModel();
        setStatusBarColor(Color.rgb(245, 245, 245));
        // Order matters below: views are looked up after the layout is set, listeners are bound to
        // those views, and initData runs last because showCurrentWord and enterResultMode fill
        // views that must already exist.
        setContentView(R.layout.oral_read_remember_word);
        initViews();
        bindListeners();
        setTitle();
        initData();
    }

    private void setTitle() {
        titleLeft.setText("读记词语");
    }

    /**
     * 显示一个单词
     */
    private void showCurrentWord() {
        // Button visibility is fixed first from the current mode and answerState, and then the
        // word content is filled in.
        applyModeVisibility();
        // Precondition: currentIndex lies in [0, entities.size()), or get throws.
        currentEntity = entities.get(oralTypeDataManager.currentIndex);
        showWord(currentEntity);
        recordVip.setVisibility(View.GONE);
        currentScore.setVisibility(View.INVISIBLE);
        ImageLoader.getInstance().displayImage(currentEntity.getPic(), answerImage, imageOptions);
        exampleEn.setText(currentEntity.getSentence());
        exampleCn.setText(currentEntity.getSentence_exp());
        wordEn.setText(currentEntity.getText());
        wordCn.setText(currentEntity.getWord_type() + " " + currentEntity.getTranslation());
        // The last argument is 1-based for display. For example, with requiredRounds 2,
        // finishedRounds 0, totalCount 10 and currentIndex 0, the bar shows word 1 of 10 in the
        // first pass.
        progressBar.updateProgress(oralTypeDataManager.requiredRounds, oralTypeDataManager.finishedRounds, oralTypeDataManager.totalCount, oralTypeDataManager.currentIndex + 1);
        // When answerState is 3, the next button is left as it is.
        if (oralTypeDataManager.answerState == 2) {
            nextButton.setVisibility(View.VISIBLE);
        } else if (oralTypeDataManager.answerState == 1) {
            nextButton.setVisibility(View.GONE);
        }


        // The bottom labels are cleared for a new word. showAnsweredState writes the real label
        // strings once an answer has been scored.
        playOriginCircle.setBottomText(0);
        recordWave.setBottomText(0);
        playRecordCircle.setBottomText(0);
    }

    /**
     * 绑定各种控制事件
     */
    private void bindListeners() {
        nextButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        titleLeft.setOnClickListener(this);
        finishRight.setOnClickListener(this);
        playOriginCircle.setOnClickListener(this);
        playRecordCircle.setOnClickListener(this);
        recordWave.setOnClickListener(this);
        bottomFinish.setOnClickListener(this);
        ViewUtil.applyTouchEffect(bottomFinish);
        // Changing the type only raises a flag. goToNextWord rebuilds the model through
        // initBaseModel before the next word starts, so the word already in progress keeps its
        // model.
        typeChoose.setup(oralTypeDataManager.hwSettings.hw_spoken_error_correction, new TypeAndCustom.TypeChangeListener() {
            @Override
            public void onTypeChanged(int type) {
                oralTypeDataManager.typeChanged = true;
            }

            @Override
            public void onCustomSelected() {
                // Choosing a custom type writes the current entities to the cache first, through
                // this class's cacheData override.
                cacheData();
            }
        });
        pauseView.setStopAndStart(this);
        // This callback is the hand-off after scoring. It reveals the score and colors the
        // phonetic or the word. In state 2 it continues through autoNext; in state 1 it passes the
        // score to rv2OtherScoreAnimaEnd.
        scoringText.setScoreAnimaEndLintener(new ScoringTextview.ScoreAnimEndListener() {
            @Override
            public void onScoreAnimEnd(int score) {
                currentScore.setVisibility(View.VISIBLE);
                scoringText.setVisibility(View.GONE);
                commonLayout.setVisibility(View.VISIBLE);
                // This relies on recordOnFinish having stored the record result on currentEntity.
                // That happens synchronously, before the delayed call that starts this animation.
                showScoreSymbols(score, currentEntity.getRecordResult());
                if (oralTypeDataManager.answerState == 2) {
                    autoNext();
                } else if (oralTypeDataManager.answerState == 1) {
                    rv2OtherScoreAnimaEnd(score);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The cast assumes a LinearLayoutManager, which enterResultMode sets before the
                // list can scroll.
                LinearLayoutManager glm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // When scrolling stops, view_trans is hidden if glm.findLastVisibleItemPosition() equals the last item index
                // and shown otherwise.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // For example, with 10 items the overlay is hidden only when position 9 is the
                    // last visible one.
                    if (glm.findLastVisibleItemPosition() == glm.getItemCount() - 1)
                        findViewById(R.id.view_trans).setVisibility(View.GONE);
                    else
                        findViewById(R.id.view_trans).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void stopPlay(boolean trying) {
        // The pause control opens the pause dialog rather than stopping audio directly.
        oralTypeDialogUtils.showPauseDialog();
    }

    @Override
    public void onReqSuccess(String data, int reqCode) {
        // Only request code 30088, the submit sent by requestSubmit, has a handler; other codes
        // are ignored.
        switch (reqCode) {
            case 30088:
                try {
                    // A response that fails to parse does not open the result page; an error
                    // toast is shown instead.
                    HwSubmitResultBean bean = JsonUtil.parseSubmitResult(data);
                    // Moves to the result screen and finishes this activity.
                    openResultPage(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.getInstance().show("提交结果解析失败，请重试", getApplicationContext());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onReqFailure(int errCode, String errInfo, int reqCode) {
        // When the submit fails, the answered entities are written to the cache and the answer
        // start time is reset, so the work done so far is kept.
        if (reqCode == 30088) {
            cacheData();
            setAnswerStartTime();
        }
        // Special error codes go to ErrorCodeUtil only for the submit request. Every other
        // failure, including special codes on other requests, shows the generic network error.
        if (ErrorCodeUtil.isSpecialCode(errCode) && reqCode == 30088) {
            ErrorCodeUtil.handle(this, oralTypeDataManager.errorTag, errCode,
                    errInfo, true, 1001);
        } else {
            NetWorkUtil.showError(errCode, getApplicationContext(), errInfo);
        }
    }

    @Override
    public void onClick(View v) {
        // A click is dropped when isLimitClick() returns false.
        if (!isLimitClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_next:
                // isAnswering blocks moving on while a word is still being played, recorded or
                // scored.
                if (!oralTypeModel.isAnswering) {
                    goToNextWord();
                }
                break;
            case R.id.iv_left_back:
            case R.id.tv_left_title:
                oralTypeDialogUtils.showExitDialog();
                break;
            case R.id.tv_right_finsih:
                // Finishing is allowed only after all required passes. Otherwise the label is only
                // set to the dimmed color, matching setFinishColor.
                if (oralTypeDataManager.finishedRounds >= oralTypeDataManager.requiredRounds) {
                    oralTypeDialogUtils.showFinishDialog(false, 1, oralTypeDataManager.hwSettings.hw_again_do);
                } else {
                    finishRight.setTextColor(getResources().getColor(R.color.color_80828D93));
                }
                break;
            case R.id.oral_play_o:
                // Plays the word's original audio segment, set by its start and keep values, as
                // fileType 0.
                if (!oralTypeModel.isAnswering) {
                    playAudio(currentEntity.getAudio(), currentEntity.getStart(), currentEntity.getKeep(), 0, 0, false);
                }
                break;
            case R.id.oral_play_r:
                if (!oralTypeModel.isAnswering) {
                    // Plays the student's recording as fileType 1 from the word's start, with keep
                    // 0 and fromSys true, unlike the original-audio call.
                    playAudio(currentEntity.getRecordPath(), currentEntity.getStart(), 0, 1, 0, true);
                }
                break;
            case R.id.oral_record:/*再试一次*/
                // The record wave doubles as the try-again button once a word has been scored.
                vipIsAgainClick();
                break;
            case R.id.tv_bottom_finsih:
                oralTypeDialogUtils.showFinishDialog(true, 1, oralTypeDataManager.hwSettings.hw_again_do);
                break;
            default:
                break;
        }
    }

    /**
     * This does nothing in the review list. Otherwise it moves the word to state 2, clears
     * isAnswering and shows the replay, record-again and play-recording controls with their
     * labels.
     */
    private void showAnsweredState() {

        if (oralTypeDataManager.answerState != 3) {
            nextButton.setVisibility(View.VISIBLE);
            oralTypeDataManager.answerState = 2;
            oralTypeModel.isAnswering = false;
            commonLayout.setVisibility(View.VISIBLE);
            scoringText.setVisibility(View.INVISIBLE);
            applyModeVisibility();
            // Moves the play-recording circle back to the right edge. playRecordOnStart centers it
            // while a recording plays during reading, and this undoes that.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playRecordCircle.getLayoutParams();
            params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            playRecordCircle.setLayoutParams(params);
            // answerState is already 2 here, so the icon shows unless the homework setting
            // hw_repeat_read is on.
            setRepeatVisibility(recordVip);
            playRecordCircle.stopAgainAnimation();
            playAgainToast.setVisibility(View.INVISIBLE);
            currentScore.setVisibility(View.VISIBLE);
            playOriginCircle.setBottomText(getString(R.string.oral_play_o));
            recordWave.setBottomText(getString(R.string.oral_record_again));
            playRecordCircle.setBottomText(getString(R.string.oral_play_r));
        }
    }

    /**
     * 先读缓存, 若有则加载, 若无则按照默认逻辑走, 创建
     */
    private void initData() {
        // entities is the manager's own list, so changes made here are seen by cacheData and
        // buildParams.
        entities = oralTypeDataManager.entityList;
        oralTypeDialogUtils.setTotalRounds(oralTypeDataManager.requiredRounds + "");
        // When restoring a cache in state 1 or 2, a word that already has a record result is
        // skipped once. For example, with totalCount 5, an answered word at index 2 resumes at 3,
        // but an answered word at index 4 stays at 4.
        if (oralTypeDataManager.hasCache) {
            if (oralTypeDataManager.answerState == 1 || oralTypeDataManager.answerState == 2) {//朗读状态和回答提交状态
                currentEntity = entities.get(oralTypeDataManager.currentIndex);
                if (entities.get(oralTypeDataManager.currentIndex).getRecordResult() != null) {//代表回答了该题
                    if (oralTypeDataManager.currentIndex < oralTypeDataManager.totalCount - 1) {
                        oralTypeDataManager.currentIndex = oralTypeDataManager.currentIndex + 1;
                        currentEntity = entities.get(oralTypeDataManager.currentIndex);
                    }
                }
                showCurrentWord();
            } else if (oralTypeDataManager.answerState == 3) {
                // A cache saved during review goes straight back to the list.
                enterResultMode();
            }
        } else {
            showCurrentWord();
        }
        setFinishColor();
    }

    /**
     * The finish label uses the full color once finishedRounds reaches requiredRounds and the
     * dimmed color otherwise, the same test onClick uses to allow finishing.
     */
    public void setFinishColor() {
        if (oralTypeDataManager.finishedRounds >= oralTypeDataManager.requiredRounds) {
            finishRight.setTextColor(getResources().getColor(R.color.color_828D93));
        } else {
            finishRight.setTextColor(getResources().getColor(R.color.color_80828D93));
        }
    }

    /**
     * Copies the model's mode into answerMode and GlobalConfig.hwMode, then sets the three
     * controls. In state 1 every mode shows only the record wave. In state 2, modify-error shows
     * both play buttons, follow shows only the original-audio button, and fast-read shows neither.
     * Other states or modes leave visibility unchanged.
     */
    private void applyModeVisibility() {
        // Does nothing until the base model has been built.
        if (oralTypeModel != null) {
            this.answerMode = oralTypeModel.modeEntity.getMode();
            GlobalConfig.hwMode = answerMode;
            switch (answerMode) {
                case "HW_MODE_MODIFY_ERROR": {
                    if (oralTypeDataManager.answerState == 1) {//朗读状态
                        playOriginCircle.setVisibility(View.GONE);
                        playRecordCircle.setVisibility(View.GONE);
                        recordWave.setVisibility(View.VISIBLE);
                    } else if (oralTypeDataManager.answerState == 2) {//回答提交状态
                        playOriginCircle.setVisibility(View.VISIBLE);
                        playRecordCircle.setVisibility(View.VISIBLE);
                        recordWave.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case "HW_MODE_FOLLOW": {
                    if (oralTypeDataManager.answerState == 1) {
                        playOriginCircle.setVisibility(View.GONE);
                        playRecordCircle.setVisibility(View.GONE);
                        recordWave.setVisibility(View.VISIBLE);
                    } else if (oralTypeDataManager.answerState == 2) {
                        playOriginCircle.setVisibility(View.VISIBLE);
                        playRecordCircle.setVisibility(View.GONE);
                        recordWave.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case "HW_MODE_FAST_READ": {
                    if (oralTypeDataManager.answerState == 1) {//朗读状态
                        playOriginCircle.setVisibility(View.GONE);
                        playRecordCircle.setVisibility(View.GONE);
                        recordWave.setVisibility(View.VISIBLE);
                    } else if (oralTypeDataManager.answerState == 2) {//回答提交状态
                        playOriginCircle.setVisibility(View.GONE);
                        playRecordCircle.setVisibility(View.GONE);
                        recordWave.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Runs when the pre-answer countdown ends, and in state 3 it only resets the start time.
     * Otherwise it returns to state 1. A word that already has a record result is skipped through
     * goToNextWord; if not, isAnswering is set and the word's original audio segment starts the
     * answer.
     */
    @Override
    public void countDownFinish() {
        super.countDownFinish();
        setAnswerStartTime();
        if (oralTypeDataManager.answerState != 3) {
            oralTypeDataManager.answerState = 1;
            setRepeatVisibility(recordVip);
            if (oralTypeDataManager.answerState == 1 || oralTypeDataManager.answerState == 2) {//朗读状态和回答提交状态
                if (entities.get(oralTypeDataManager.currentIndex).getRecordResult() != null) {//代表回答了该题直接进入下一题
                    goToNextWord();
                } else {
                    oralTypeModel.isAnswering = true;
                    currentEntity = entities.get(oralTypeDataManager.currentIndex);
                    beginAnswer(currentEntity.getAudio(), currentEntity.getStart(), currentEntity.getKeep(), 0, 0, false);
                }
            }
        }
    }

    @Override
    public void playAudio(String fileName, int start, int keep, int fileType, int playType, boolean fromSys) {
        // fileType tells the model which source to play: callers here pass 0 for a word's original
        // audio and 1 for the student's recording.
        oralTypeModel.play(fileName, start, keep, fileType, playType, fromSys);
    }

    @Override
    public void recordVolume(int volumeValue) {
        super.recordVolume(volumeValue);
        // Outside review the volume drives the record wave; in review it goes to the list row
        // being recorded.
        if (oralTypeDataManager.answerState != 3) {
            recordWave.setVolume(volumeValue);
        } else {
            wordListAdapter.setVolume(volumeValue);
        }
    }

    @Override
    public void recordAudio() {
        // The recording path is the manager's prefix plus the word id, so each word has its own
        // file path.
        String Record_path = oralTypeDataManager.recordPathPrefix + currentEntity.getId();
        // Text containing a space, such as "ice cream", passes 0 as the eighth argument, while a
        // single word such as "apple" passes 2. All other arguments are the same.
        if (currentEntity.getRealText().contains(" ")) {
            oralTypeModel.startRecord(currentEntity.getRealText(), Record_path, currentEntity.getRecord_duration(), currentEntity.getPhonetic(), true, 0, 0, 0, 6);
        } else {
            oralTypeModel.startRecord(currentEntity.getRealText(), Record_path, currentEntity.getRecord_duration(), currentEntity.getPhonetic(), true, 0, 0, 2, 6);
        }
    }

    @Override
    public void playOriginOnStart(int duration) {
        super.playOriginOnStart(duration);
        // In review, the list row's original-audio indicator is shown and both playback progress
        // values are reset to 0.
        if (oralTypeDataManager.answerState == 3) {
            wordListAdapter.setOriginIndicatorVisibility(View.VISIBLE);
            wordListAdapter.setOriginProgress(0.0F);
            wordListAdapter.setPlayRecordProgress(0.0F);
        } else if (oralTypeDataManager.answerState == 1) {//朗读状态
            // While reading, the original audio is shown with the animated icon rather than a
            // progress circle, and the play buttons, next button and score are hidden until the
            // answer finishes.
            startOriginAnimation2();
            recordWave.setVisibility(View.VISIBLE);
            playRecordCircle.setVisibility(View.GONE);
            playOriginCircle.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            currentScore.setVisibility(View.INVISIBLE);
        } else {
            // In state 2 the replay is shown as progress on the original-audio circle.
            playOriginCircle.startProgress(duration);
            nextButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void playOriginOnProgress(float progress) {
        super.playOriginOnProgress(progress);
        if (oralTypeDataManager.answerState == 3) {
            wordListAdapter.setOriginIndicatorVisibility(View.VISIBLE);
            wordListAdapter.setOriginProgress(progress);
        }
    }

    @Override
    public void playOriginOnStop() {
        super.playOriginOnStop();
        // Stopping resets the list progress in review. In state 1 it stops the icon animation. In
        // state 2 it stops the circle and restores the answered layout.
        if (oralTypeDataManager.answerState == 3) {
            wordListAdapter.setOriginProgress(0.0F);
        } else if (oralTypeDataManager.answerState == 1) {//朗读状态
            stopOriginPlayback();
        } else {
            playOriginCircle.stopProgress();
            showAnsweredState();
        }
    }

    @Override
    public void playOriginError() {
        super.playOriginError();
        // A playback error runs the same cleanup as a normal stop, so the views do not stay in a
        // playing state.
        playOriginOnStop();
    }

    @Override
    public void recordOnStart(int duration) {
        super.recordOnStart(duration);
        // In review the list row's record progress is reset and its record indicator hidden.
        // Otherwise the wave shows record progress and the other controls are hidden.
        if (oralTypeDataManager.answerState == 3) {
            wordListAdapter.setRecordProgress(0.0F);
            wordListAdapter.refreshButtons(false, true, false);
            wordListAdapter.setRecordIndicatorVisibility(View.GONE);
        } else {
            recordWave.startProgress(duration);
            playRecordCircle.setVisibility(View.GONE);
            playOriginCircle.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void recordOnProgress(float progress) {
        super.recordOnProgress(progress);
        if (oralTypeDataManager.answerState == 3) {
            wordListAdapter.setRecordProgress(progress);
            // A progress of 0 or less resets the list row's record button. Any positive progress
            // hides the row's play indicators while recording.
            if (progress <= 0) {
                wordListAdapter.resetRecord();
            } else {
                wordListAdapter.setOriginIndicatorVisibility(View.GONE);
                wordListAdapter.setPlayRecordIndicatorVisibility(View.GONE);
            }
        }
    }

    @Override
    public void recordOnFinish(RecordResult recordResult, String recordPath, String recordFileID, String fileName, int recordDuration) {
        super.recordOnFinish(recordResult, recordPath, recordFileID, fileName, recordDuration);
        // The score is read first because the delayed display and the entity update below both use
        // it.
        int score = recordResult.getScore();
        // In review the list row's record and play controls are reset. Otherwise the wave stops
        // and the common controls and score text are hidden until the score is shown.
        if (oralTypeDataManager.answerState == 3) {
            wordListAdapter.setRecordProgress(0.0F);
            wordListAdapter.resetRecord();
            wordListAdapter.setPlayRecordButtonVisibility(View.INVISIBLE);
            wordListAdapter.setOriginButtonVisibility(View.INVISIBLE);
        } else {

            recordWave.stopProgress();
            commonLayout.setVisibility(View.INVISIBLE);
            scoringText.setVisibility(View.INVISIBLE);
        }
        // The score is shown 200 ms later, on the list row in review or through toJudgingScore
        // otherwise, so the hidden-view changes above take effect first.
        MainHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (oralTypeDataManager.answerState == 3) {
                    wordListAdapter.showScore(score);
                } else {
                    toJudgingScore(score);
                }
            }
        }, 200);
        recordWave.setVisibility(View.GONE);
        // These entity writes run right away, before the delayed display, so onScoreAnimEnd and
        // cacheData see the new result.
        currentEntity.setScore(score + "");
        currentEntity.setRecordResult(recordResult);
        currentEntity.setErrChars(recordResult.getErrChars());
        // Takes the symbols of the first word in the result, so the result is expected to hold at
        // least one word.
        currentEntity.setSymbols(recordResult.getWords().get(0).getSymbols());
        currentEntity.setRecordPath(recordPath);
        // The speech entity is built from the previous one and the new recording. enterResultMode
        // restores scores, results and paths from it.
        currentEntity.setSpeechEntity(SpeechEntityFactory.buildSpeechEntity(recordPath, recordResult, currentEntity.getId(), currentEntity.getSpeechEntity()));
    }

    @Override
    public void recordError(String errorMsg) {
        super.recordError(errorMsg);
        // A failed recording resets the list row's record state in review, or stops the wave and
        // hides the score text otherwise.
        if (oralTypeDataManager.answerState == 3) {
            wordListAdapter.setRecordProgress(0.0F);
            wordListAdapter.resetRecord();
        } else {
            recordWave.stopProgress();
            scoringText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Writes the final score text into currentScore first and then starts the count-up on
     * scoringText. When that animation ends, onScoreAnimEnd runs.
     */
    public void toJudgingScore(int score) {
        ScoreDisplay.showScore(currentScore, score, this, oralTypeDataManager.hwSettings.hw_speech);
        scoringText.startScoring(score, currentScore, oralTypeDataManager.hwSettings.hw_speech);
    }

    @Override
    public void playRecordOnStart(int duration) {
        super.playRecordOnStart(duration);
        // In review the list row's play-recording indicator is shown and the playback progress
        // values are reset to 0.
        if (oralTypeDataManager.answerState == 3) {
            wordListAdapter.setPlayRecordIndicatorVisibility(View.VISIBLE);
            wordListAdapter.setPlayRecordProgress(0.0F);
            if (oralTypeDataManager.answerState == 3) {
                wordListAdapter.setOriginProgress(0.0F);
            }
        } else if (oralTypeDataManager.answerState == 1) {//朗读状态
            playOriginCircle.setVisibility(View.GONE);
            recordWave.setVisibility(View.GONE);
            playRecordCircle.setVisibility(View.VISIBLE);
            playRecordCircle.startProgress(duration);
            nextButton.setVisibility(View.GONE);
            playRecordCircle.setBottomText(getString(R.string.oral_play_r_ing));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playRecordCircle.getLayoutParams();
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            playRecordCircle.setLayoutParams(params);
        } else {
            // In state 2 the circle stays in place and only shows progress.
            playRecordCircle.setVisibility(View.VISIBLE);
            playRecordCircle.startProgress(duration);
            nextButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void playRecordOnProgress(float progress) {
        super.playRecordOnProgress(progress);
        if (oralTypeDataManager.answerState == 3) {
            wordListAdapter.setPlayRecordIndicatorVisibility(View.VISIBLE);
            wordListAdapter.setPlayRecordProgress(progress);
        }
    }

    @Override
    public void playRecordOnStop() {
        super.playRecordOnStop();
        // In state 2 the answered layout is restored after playback stops; in state 1 only the
        // progress stops.
        if (oralTypeDataManager.answerState == 3) {
            wordListAdapter.setPlayRecordProgress(0.0F);
        } else if (oralTypeDataManager.answerState == 1) {//朗读状态
            playRecordCircle.stopProgress();
        } else {
            playRecordCircle.stopProgress();
            showAnsweredState();
        }
    }

    @Override
    public void playRecordError() {
        super.playRecordError();
        // A playback error runs the same cleanup as a normal stop.
        playRecordOnStop();
    }

    @Override
    public void playAgainOnStart(int duration) {
        super.playAgainOnStart(duration);
        // Shown while the "play again" audio runs, and undone in playAgainOnStop.
        playRecordCircle.startAgainAnimation();
        playAgainToast.setVisibility(View.VISIBLE);
    }

    @Override
    public void playAgainOnStop() {
        super.playAgainOnStop();
        playRecordCircle.stopAgainAnimation();
        playAgainToast.setVisibility(View.INVISIBLE);
    }

    @Override
    public void againRead() {
        super.againRead();
        // The controls are reset for the current state before the word's original audio plays
        // again.
        applyModeVisibility();
        playAudio(currentEntity.getAudio(), currentEntity.getStart(), currentEntity.getKeep(), 0, 0, false);
    }

    @Override
    public void autoNext() {
        super.autoNext();
        // After the base handling, this shows the answered layout for the word that has just been
        // scored.
        showAnsweredState();
    }

    @Override
    public void cacheData() {
        super.cacheData();
        // Writes the in-place entity list, including scores and record results, to the manager's
        // cache.
        oralTypeDataManager.cacheEntities(entities);
    }

    @Override
    public void pauseAnswer() {
        super.pauseAnswer();
        pauseView.setPlaying(false);
        // When pausing after a scored answer, the answered layout is restored. A word without a
        // score is left as it is.
        if (oralTypeDataManager.answerState == 2) {
            String score = entities.get(oralTypeDataManager.currentIndex).getScore();
            if (score != null && !"".equals(score)) {
                showAnsweredState();
            }
        }
    }

    @Override
    public void continueAnswer() {
        super.continueAnswer();
        // Any audio still playing is stopped before resuming. -1 is treated as idle, as in the
        // review item click below.
        if (OralTypeModel.playState != -1) {
            oralTypeModel.stopPlayback();
        }
        // In state 1, a word that already has a score shows the answered layout. Otherwise
        // countDownFinish restarts the answer for the current word.
        if (oralTypeDataManager.answerState == 1) {//朗读状态
            String score = entities.get(oralTypeDataManager.currentIndex).getScore();
            if (score != null && !"".equals(score)) {
                showAnsweredState();
            } else {
                countDownFinish();
            }
        } else if (oralTypeDataManager.answerState == 3) {
            // In review the current row is selected again and its buttons are refreshed.
            wordListAdapter.showSelected = true;
            wordListAdapter.setSelectedPosition(oralTypeDataManager.currentIndex);
            wordListAdapter.refreshButtons(true, true, true);
        } else {
            String score = entities.get(oralTypeDataManager.currentIndex).getScore();
            if (score != null && !"".equals(score)) {
                showAnsweredState();
            }
        }
        pauseView.setPlaying(true);
    }

    @Override
    public void submit() {
        super.submit();
        // Submits through submitAnswers, which checks canSubmit.
        submitAnswers();
    }

    @Override
    public void showScoring() {
        super.showScoring();
        // While scoring, the dots replace the common controls, or the list row is marked as
        // scoring in review. hideScoring undoes either one.
        if (oralTypeDataManager.answerState == 3) {
            wordListAdapter.setScoring(true);
        } else {
            commonLayout.setVisibility(View.GONE);
            scoringDots.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideScoring() {
        super.hideScoring();
        if (oralTypeDataManager.answerState == 3) {
            wordListAdapter.setScoring(false);
        } else {
            commonLayout.setVisibility(View.VISIBLE);
            scoringDots.setVisibility(View.GONE);
        }
    }

    private void goToNextWord() {
        // The current word is not the last when currentIndex is at most totalCount - 2. For
        // example, with totalCount 10, indexes 0 to 8 move to the next word and index 9 ends the
        // pass.
        if (oralTypeDataManager.currentIndex <= oralTypeDataManager.totalCount - 2) {//  不是最后一个
            oralTypeDataManager.answerState = 1;
            scoringText.setVisibility(View.GONE);
            // A type chosen during the previous word takes effect here, before the next word
            // starts, and the flag is then cleared.
            if (oralTypeDataManager.typeChanged) {
                initBaseModel();
            }
            oralTypeDataManager.typeChanged = false;
            oralTypeModel.isAnswering = true;
            oralTypeDataManager.currentIndex = oralTypeDataManager.currentIndex + 1;
            showCurrentWord();
            // The modify-error model's step is set back to 0 for the new word.
            if (oralTypeModel instanceof OralTypeModifyErrorModel) {
                ((OralTypeModifyErrorModel) oralTypeModel).setStep(0);
            }
            // Any playback still running is stopped before the next answer begins.
            if (OralTypeModel.playState != -1) {
                oralTypeModel.stopPlayback();
            }
            nextButton.setVisibility(View.GONE);
            beginAnswer(currentEntity.getAudio(), currentEntity.getStart(), currentEntity.getKeep(), 0, 0, false);
        } else {
            // If passes remain, the round is reset and the list starts again from the first word
            // after 2 seconds. Otherwise the review list opens.
            if (oralTypeDataManager.finishedRounds < oralTypeDataManager.requiredRounds) {
                oralTypeModel.isAnswering = true;
                resetForNewRound();
                // resetForNewRound has already increased finishedRounds. For example, with
                // requiredRounds 3 and finishedRounds going from 0 to 1, the toast shows 3 + 1 - 1
                // = 3.
                ToastUtil.getInstance().show("本次朗读结束，还需要朗读" + (oralTypeDataManager.requiredRounds + 1 - oralTypeDataManager.finishedRounds) + "遍~", getApplicationContext());
                MainHandler.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showCurrentWord();
                        beginAnswer(currentEntity.getAudio(), currentEntity.getStart(), currentEntity.getKeep(), 0, 0, false);
                    }
                }, 2000);
            } else {
                oralTypeModel.isAnswering = false;
                enterResultMode();
            }
        }
        // finishedRounds may have changed above, so the finish label color is recomputed.
        setFinishColor();
    }

    private void enterResultMode() {
        // Each entity whose saved speech entity has a score gets back that score, record result
        // and path. This restores values that resetForNewRound cleared.
        for (CommonHwEntity entity : entities) {
            SpeechTempEntity speechEntity = entity.getSpeechEntity();
            if (speechEntity != null && speechEntity.score != null) {
                entity.setScore(speechEntity.score);
                entity.setRecordResult(speechEntity.recordResult);
                entity.setRecordPath(speechEntity.record_path);
            }
        }
        // The review starts on the first word, and the single-word progress, finish and pause
        // controls are hidden.
        oralTypeDataManager.currentIndex = 0;
        titleLeft.setVisibility(View.VISIBLE);
        finishRight.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        nextButton.setVisibility(View.GONE);
        pauseLayout.setVisibility(View.INVISIBLE);
        finishLayout.setVisibility(View.VISIBLE);
        currentEntity = entities.get(oralTypeDataManager.currentIndex);
        oralTypeModel.isAnswering = false;
        // State 3 is set before the adapter is built, so every callback after this routes to the
        // list.
        oralTypeDataManager.answerState = 3;
        layoutManager = new LinearLayoutManager(this);
        // The adapter shares the entity list and the data manager with this activity.
        wordListAdapter = new WordListAdapter(entities, this, recyclerView, layoutManager, oralTypeDataManager, true, answerMode, this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wordListAdapter);
        wordListAdapter.setOnRvItemClickListener(new OnRvItemClickListener() {

            @Override
            public void onRvItemClick(int position, View view) {
                if (isLimitClick()) {
                    switch (view.getId()) {
                        case R.id.ll_item:
                            // A row can be selected only when nothing is playing (playState -1)
                            // and no score animation is running. During playback (0, 1 or 2),
                            // tapping a different row shows a toast instead.
                            if (OralTypeModel.playState == -1 && !isScoringAnimaing) {
                                oralTypeDataManager.answerState = 3;
                                oralTypeDataManager.currentIndex = position;
                                currentEntity = entities.get(oralTypeDataManager.currentIndex);
                                wordListAdapter.showSelected = true;
                                wordListAdapter.setSelectedPosition(position);
                                wordListAdapter.refreshButtons(true, true, true);
                            } else if (OralTypeModel.playState == 2) {
                                if (oralTypeDataManager.currentIndex != position) {
                                    ToastUtil.getInstance().showToastRes(context, R.string.playing_not_click);
                                }
                            } else if (OralTypeModel.playState == 0 || OralTypeModel.playState == 1) {
                                if (oralTypeDataManager.currentIndex != position) {
                                    ToastUtil.getInstance().showToastRes(context, R.string.playing_not_click);
                                }
                            }
                            break;
                        // Record, play-original and play-recording inside a row act on
                        // currentEntity, the selected row, with the same calls as the single-word
                        // buttons.
                        case R.id.oral_record:/*再试一次*/
                            vipIsAgainClick();
                            break;
                        case R.id.oral_play_o:
                            if (!isScoringAnimaing) {
                                playAudio(currentEntity.getAudio(), currentEntity.getStart(), currentEntity.getKeep(), 0, 0, false);
                            }
                            break;
                        case R.id.oral_play_r:
                            if (!isScoringAnimaing) {
                                playAudio(currentEntity.getRecordPath(), currentEntity.getStart(), 0, 1, 0, true);
                            }
                            break;
                    }
                }
            }
        });
        // The first row starts selected with all its buttons refreshed.
        wordListAdapter.showSelected = true;
        wordListAdapter.setSelectedPosition(oralTypeDataManager.currentIndex);
        wordListAdapter.refreshButtons(true, true, true);
        gatherLayout.setVisibility(View.VISIBLE);
        answerScroll.setVisibility(View.GONE);
    }

    /**
     * Clears the read flag, score and record result on every word but keeps each speech entity, so
     * enterResultMode can restore them later. It then restarts at index 0 in state 1 and counts
     * one more finished pass.
     */
    private void resetForNewRound() {
        for (CommonHwEntity entity : entities) {
            entity.setHasRead(false);
            entity.setScore(null);
            entity.setRecordResult(null);
        }
        oralTypeDataManager.currentIndex = 0;
        oralTypeDataManager.answerState = 1;
        oralTypeDataManager.finishedRounds = oralTypeDataManager.finishedRounds + 1;
        // Redraws the progress bar for the new pass, showing word 1.
        progressBar.updateProgress(oralTypeDataManager.requiredRounds, oralTypeDataManager.finishedRounds, oralTypeDataManager.totalCount, oralTypeDataManager.currentIndex + 1);
    }

    private void showWord(CommonHwEntity entity) {
        // Resets the word and phonetic colors, which showScoreSymbols may have changed for the
        // previous word.
        wordEn.setTextColor(context.getResources().getColor(R.color.color_828D93));
        String phonetic = entity.getPhonetic();
        LogUtil.d("phonetic", "=====phonetic========0==>" + phonetic);
        wordPhonetic.setVisibility(View.VISIBLE);
        // The phonetic is shown only when it is not empty, not a single space, and the word text
        // has no space. Multi-word text hides it.
        if (!"".equals(phonetic) && !" ".equals(phonetic) && !entity.getText().contains(" ")) {
            LogUtil.d("phonetic", "=====phonetic=======2===>" + phonetic);
            // A bare phonetic is wrapped in brackets. For example, æpl becomes [æpl], while /æpl/
            // or [æpl] stays as it is.
            if (!phonetic.contains("[") && !phonetic.contains("/")) {
                phonetic = "[" + phonetic + "]";
            }
            wordPhonetic.setText(phonetic);
            wordPhonetic.setTextColor(context.getResources().getColor(R.color.color_828D93));
        } else {
            LogUtil.d("phonetic", "=====phonetic=====1=====>" + phonetic);
            wordPhonetic.setVisibility(View.GONE);
        }
    }

    private void showScoreSymbols(int score, RecordResult recordResult) {
        // Runs only outside review. When the first word has phonetic symbols, the phonetic line is
        // colored by score; otherwise the whole word text is colored from the record result.
        if (oralTypeDataManager.answerState != 3) {
            ArrayList<RecordResult.Symbols> Symbols = recordResult.getWords().get(0).getSymbols();
            if (Symbols != null && Symbols.size() > 0) {
                ScoreDisplay.colorSymbols(wordPhonetic, String.valueOf(score), Symbols, this, oralTypeDataManager.scoreStandard, oralTypeDataManager.hwSettings.hw_speech);
            } else {
                ScoreDisplay.colorWord(wordEn, recordResult, this, oralTypeDataManager.scoreStandard, oralTypeDataManager.hwSettings.hw_speech);
            }
        }
    }

    /**
     * 提交答案
     */
    protected void submitAnswers() {
        // Nothing is sent while the base class's canSubmit is false.
        if (!canSubmit) {
            return;
        }
        requestSubmit();
    }

    private void requestSubmit() {
        try {
            // Posts the parameters built from all entities with request code 30088. The reply
            // comes back through onReqSuccess or onReqFailure, and an exception while building the
            // request is only printed.
            reqPostParamsHwDoItem("https://mapi.studyapp.example/stuhd/Hw/hwdoitem", oralTypeDataManager.buildParams(entities),
                    30088, this, true, oralTypeDataManager.hwInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openResultPage(HwSubmitResultBean bean) {
        // Answering is stopped before leaving. The cache is deleted unless isLocalCached is set.
        stopAnswer();
        if (!oralTypeDataManager.isLocalCached) {
            oralTypeDataManager.cacheManager.deleteCache(oralTypeDataManager.cacheKey);
        }
        // The result screen gets the homework data, the submit result, the time spent and the
        // JSON. finish() removes this screen from the back stack.
        Intent intent = new Intent(this, HWSubmitResultHDAct.class);
        intent.putExtra("type", oralTypeDataManager.hwType);
        intent.putExtra("hw", oralTypeDataManager.hwInfo);
        intent.putExtra("hw_list", oralTypeDataManager.hwList);
        intent.putExtra("submit", bean);
        intent.putExtra("time", oralTypeDataManager.costTime);
        intent.putExtra("title", oralTypeDataManager.hwTitle);
        intent.putExtra("json", oralTypeDataManager.hwJson);
        intent.putExtra(AppConfig.EXTRA_DATA_KEY, oralTypeDataManager.hwExtra);
        intent.putExtra(AppConfig.EXTRA_FLAG_KEY, true);
        startActivity(intent);
        finish();
    }

    /**
     * 按作业设置和当前状态控制图标的可见性
     */
    private void setRepeatVisibility(ImageView repeat) {
        // The icon is hidden while reading (state 1) or when hw_repeat_read is set, and shown
        // otherwise.
        if (oralTypeDataManager.hwSettings.hw_repeat_read || oralTypeDataManager.answerState == 1) {
            repeat.setVisibility(View.GONE);
        } else {
            repeat.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 停止播放小动画
     */
    private void stopOriginPlayback() {
        // After stopping, the icon shows a static frame, which replaces the animated drawable.
        // startOriginAnimation2 loads the animation again.
        playOriginAnimation.stop();
        playOriginIcon.setImageResource(R.drawable.icon_play_origin_3);
        playOriginIcon.setVisibility(View.GONE);
    }

    private void startOriginAnimation2() {
        // The animation resource is set and fetched again each time because stopOriginPlayback
        // replaced the drawable. The cast needs that resource to be an AnimationDrawable.
        playOriginIcon.setVisibility(View.VISIBLE);
        playOriginIcon.setImageResource(R.drawable.oral_play_origin);
        playOriginAnimation = (AnimationDrawable) playOriginIcon.getDrawable();
        playOriginAnimation.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

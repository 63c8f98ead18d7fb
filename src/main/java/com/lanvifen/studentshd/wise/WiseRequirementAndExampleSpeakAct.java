/*
 * Runs a spoken-answer homework screen. The question JSON from the intent is parsed into questions
 * and titles. For each question the student taps shuffled option words, one by one, to fill an
 * answer grid in order. Once the last slot is filled, a record phase plays the question audio,
 * records the student and stores the scored result on the question bean, then moves to the next
 * question. After the last question, hwControl is asked to submit; its onSubmit callback posts
 * every answer, and a good response saves the questions locally and opens the course parser
 * screen. The callbacks, handler messages and click handlers all share currentIndex, stage and the
 * 0/1 flags originalState, recordPlayState and recordState.
 */
package com.lanvifen.studentshd.wise;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.adapter.OptionAdapter;
import com.lanvifen.studentshd.adapter.SpeakQuestionAdapter;
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity;
import com.lanvifen.studentshd.studycenter.entity.HwSpeakBean;
import com.lanvifen.studentshd.studycenter.entity.HwSpeakQuestionItem;
import com.lanvifen.studentshd.studycenter.entity.HwSpeakQuestonBean;
import com.lanvifen.studentshd.studycenter.entity.HwSpeakTitleBean;
import com.lanvifen.studentshd.studycenter.entity.ResultEntity;
import com.lanvifen.studentshd.entity.WisdomWorkEntity;
import com.lanvifen.studentshd.global.customview.CustomTextView;
import com.lanvifen.studentshd.global.customview.DragGrid;
import com.lanvifen.studentshd.global.customview.HwProgressView;
import com.lanvifen.studentshd.global.customview.OtherGridView;
import com.lanvifen.studentshd.global.customview.PlayerProgressBar;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.hwcontrol.HwControlMode;
import com.lanvifen.studentshd.global.hwcontrol.HwFastReadMode;
import com.lanvifen.studentshd.global.hwcontrol.HwResultListener;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.ErrorMessageUtils;
import com.lanvifen.studentshd.global.utils.JsonResponseParser;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.SpeechResultConverter;
import com.lanvifen.studentshd.global.utils.TextHelper;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.main.activity.base.WisdomBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//口语
public class WiseRequirementAndExampleSpeakAct extends WisdomBaseActivity implements AdapterView.OnItemClickListener, NetWorkAct.ReqResultListener {

    /**
     * Answer slots. They are filled from left to right as matching options are tapped;
     * matchedIndex points at the next empty one.
     */
    private DragGrid answerGrid;
    private OtherGridView optionGrid;//题目的选项
    private CustomTextView contentText;
    private TextView scoreText;
    private TextView modeSwitchText;//模式切换按钮
    private TextView titleText;
    private TextView rightTitleText;
    /**
     * Every hwControl call in this class passes this listener. Its methods therefore decide when
     * recording starts, when the next question loads and when submission runs.
     */
    private HwResultListener hwCallback = new HwResultListener() {

        @Override
        public void onSubmit(String result) {
            // Stored before submitWork, because submitAnswers sends this value as the "duration"
            // parameter.
            durationStr = result;
            submitWork();
        }

        @Override
        public void onPlayFinished() {//单次播放结束回调
            // Advances only while the control is ready and the activity alive. Stages 2 and 3 are
            // excluded, so a playback that ends while options are being matched or while a list
            // row is selected does not skip the question.
            if (hwControl.isReady() && isAlive) {
                if (stage != 2 && stage != 3) {
                    recordPlayState = 0;
                    originalState = 0;
                    goNextQuestion();
                }
            }
        }

        @Override
        public void onStartRecord(boolean isPlayAudio) {
            originalState = 0;
            // pending stays true when audio comes before the recording. While it is set,
            // onRecordClick ignores taps; goNextQuestion and resetPlayback clear it.
            if (isPlayAudio) {
                pending = true;
            } else {
                pending = false;
            }
            // Type 1 drives the main record bar rather than a list row's bar.
            scheduleRecord(1, false);
        }

        @Override
        public void onRecordPlayFinished(boolean play) {//录音播放结束回调
            recordPlayState = 0;
            // A true flag replays the question audio with isRecord set. Otherwise, only in the
            // record stage, the finished playback of the student's recording moves on to the next
            // question.
            if (play) {
                playQuestionAudio(1, true);
            } else {
                if (stage == 1) {
                    goNextQuestion();
                }
            }
        }

        @Override
        public void onAudioFinished() {
            originalState = 0;
            // In the record stage the end of the question audio starts recording, which gives the
            // play-then-record sequence begun by showRecordPhase.
            if (stage == 1) {
                scheduleRecord(1, false);
            }
        }

        @Override
        public void onStopAll() {
            stopAll();
        }

        @Override
        public void onContinue() {
            LogUtils.e(tag, "HW_CONTINUE_START-----isAgainClick------>" + isAgainClick);
            // Acts only when isAgainClick is set. If resumePlayback returns false, it returns at
            // once and the question state is left unchanged.
            if (isAgainClick && isAlive) {
                boolean resumed = hwControl.resumePlayback();
                LogUtils.e(tag, "HW_CONTINUE_START-----hwControlMode.continueHw()------>" + resumed);
                if (resumed) {
                    isAgainClick = true;
                } else {
                    return;
                }
                if (stage == 1) {//speech
                    String score = questions.get(currentIndex).getScore();
                    LogUtils.e(tag, "HW_CONTINUE_START---score----->" + score);
                    // For example, a question with no score yet (null or "") restarts its audio
                    // through setupRecorder. A question with a score such as "85" goes on to the
                    // next one.
                    if (score == null || "".equals(score)) {
                        setupRecorder(false);
                    } else {
                        goNextQuestion();
                    }
                }
            }
        }
    };
    private HwControlMode hwControl;
    protected String mode;//当前模式
    private String jsonData;
    private ListView speakList;
    private ArrayList<HwSpeakQuestonBean> questions;
    private ArrayList<HwSpeakTitleBean> titles;
    /**
     * Posted with a one-second delay by goNextQuestion. stopAll removes it, so a stopped session
     * does not load another question afterwards.
     */
    private Runnable advanceTask = new Runnable() {
        @Override
        public void run() {
            loadNextQuestion();
        }
    };
    private PlayerProgressBar itemRecordPlayBar;
    private PlayerProgressBar itemRecordBar;
    private PlayerProgressBar itemOriginalPlayBar;
    private ImageView backImage;
    private ImageView interruptImage;
    /**
     * Set by resetPlayback and cleared by scheduleRecord. While it is true, message 124 in the
     * handler is ignored.
     */
    private boolean interrupted;

    /**
     * True from the moment scheduleRecord plays its cue until the delayed recorder start has run.
     * Stage 2 record taps and list-row button taps are dropped during this window.
     */
    private boolean busy;

    /**
     * When set, the next onRecordResult returns right after clearing it, so exactly one result is
     * dropped.
     */
    private boolean ignoreResult;
    private ArrayList<HwSpeakQuestionItem> itemList;
    /**
     * Length handed to the record progress bar. scheduleRecord raises it to at least 1500.
     */
    private int recordDuration;
    /**
     * Set once a scored answer is shown outside list mode. It blocks further onRecordClick taps
     * until goNextQuestion or resetPlayback clears it.
     */
    private boolean recorded;
    private boolean pending;
    private HwProgressView progressView;
    private TextView askText;
    private View changeInView;
    private View noVoiceView;
    private View recordView;
    private View bottomView;
    private View modeLayout;
    private View dimView;
    private TextView finishText;
    private PlayerProgressBar originalPlayBar;
    private PlayerProgressBar recordPlayBar;
    private PlayerProgressBar recordBar;

    private ImageView vipHintImage;

    private ImageView noClickImage;
    private TextView reQuestionHintText;
    private HwSpeakQuestonBean currentQuestion;
    private OptionAdapter answerAdapter;
    private SpeakQuestionAdapter optionAdapter;
    private ArrayList<HwSpeakQuestionItem> optionItems;
    private ArrayList<HwSpeakQuestionItem> answerItems;
    /**
     * While true, onItemClick returns at once, so only one option can be flying to the answer grid
     * at a time.
     */
    boolean itemAnimating = false;
    /**
     * Index of the first answer slot not yet marked true. It is shared between onItemClick, its
     * delayed runnable and the animation's end callback.
     */
    private int matchedIndex = -1;
    private SpeakAdapter speakAdapter;
    private int phase = 3;
    /**
     * Set to 1 by showRecordPhase (record phase). Set to 2 by initAdapters, loadNextQuestion and
     * resetPlayback (matching phase). The value 3 is tested as the list mode that uses the per-row
     * bars.
     */
    private int stage;
    /**
     * When false, the next onRecordResult stores no score. It is cleared when a play button stops
     * a running recording in stage 2 or 3, and set back to true after every result and by stopAll.
     */
    private boolean scoreEnabled = true;

    /**
     * The progress view is initialised here, before initData runs, so that initAdapters can
     * already call updateProgress on it.
     */
    private void initViews() {
        progressView = (HwProgressView) findViewById(R.id.hw_all_progress);
        askText = (TextView) findViewById(R.id.hw_example_sentence_tv);
        answerGrid = (DragGrid) findViewById(R.id.column_edit_up_gv);
        optionGrid = (OtherGridView) findViewById(R.id.column_edit_down_gv);
        changeInView = findViewById(R.id.view_hw_change_in);
        noVoiceView = findViewById(R.id.do_no_voice_sll);
        recordView = findViewById(R.id.do_record_ll);
        contentText = findViewById(R.id.hw_text_content_tv);
        scoreText = findViewById(R.id.hw_text_score_tv);
        bottomView = findViewById(R.id.setting_bottom_in);
        modeLayout = findViewById(R.id.hw_mode_ll);
        dimView = findViewById(R.id.hw_dim_iv);
        finishText = (TextView) findViewById(R.id.hw_finish_tv);
        originalPlayBar = (PlayerProgressBar) findViewById(R.id.hw_play_o);
        recordPlayBar = (PlayerProgressBar) findViewById(R.id.hw_play_r);
        recordBar = (PlayerProgressBar) findViewById(R.id.hw_record);
        vipHintImage = (ImageView) findViewById(R.id.hw_vip_hint_iv);
        modeSwitchText = (TextView) findViewById(R.id.hw_mode_switch_tv);
        noClickImage = (ImageView) findViewById(R.id.noclick_iv);
        reQuestionHintText = (TextView) findViewById(R.id.hw_re_question_hint_tv);
        titleText = (TextView) findViewById(R.id.title_tv_title);
        rightTitleText = (TextView) findViewById(R.id.title_tv_rigth);
        speakList = (ListView) findViewById(R.id.hw_speak_lv);
        interruptImage = (ImageView) findViewById(R.id.hw_interrupt_iv);
        backImage = (ImageView) findViewById(R.id.title_iv_left);
        modeLayout.setVisibility(View.GONE);
        bindClicks();
        progressView.initProgress();
    }

    @Override
    protected void onForceExit(int recordStatus, String record_id, boolean isPlayAudio) {
        super.onForceExit(recordStatus, record_id, isPlayAudio);
        hwControl.requestSubmit(true, 4, true, hwCallback);
    }

    /**
     * The finish button and the right title text call requestSubmit with different first
     * arguments. Both pass hwCallback, so both end in submitWork through onSubmit.
     */
    private void bindClicks() {
        recordBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//重新录音
                onRecordClick();
            }
        });
        interruptImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onInterrupt();
            }
        });
        rightTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hwControl.requestSubmit(false, 4, true, hwCallback);
            }
        });
        finishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hwControl.requestSubmit(true, 4, true, hwCallback);
            }
        });
    }

    /**
     * 请求成功回调
     */
    @Override
    public void onReqSuccess(String result, int code) {
        super.onReqSuccess(result, code);
        LogUtils.e(tag, "onReqSuccess: result----------------->" + result);
        // Only request code 40213 is handled, which is the code submitAnswers passes with its
        // post.
        switch (code) {
            case 40213:
                try {
                    String status = JsonResponseParser.extractJsonField(result, "status");
                    // A status of "true" or "1" counts as success. Any other value re-enables the
                    // two submit buttons that submitWork disabled and shows an error toast.
                    if ("true".equals(status) || "1".equals(status)) {
                        onSubmitted();
                        String stars = JsonResponseParser.extractJsonField(result, "result");
                        if (stars != null && !stars.equals("")) {
                            try {
                                int starNumber = Integer.parseInt(stars);
                                // Star counts up to 10 get the numbered toast, larger values the
                                // generic hint. An empty, missing or non-numeric result shows no toast.
                                if (starNumber <= 10) {
                                    ToastManager.getInstance().showWiseNumberToast(getApplicationContext(), starNumber);
                                } else {
                                    ToastManager.getInstance().showCenteredToast(activity, R.string.wisdom_class_submit_hint);
                                }
                            } catch (NumberFormatException nfe) {
                            }
                        }
                        // The questions, with their scores and recordings, are saved under the key
                        // workType_classId_rid. For example, work type 117, class "3" and rid "r9"
                        // give "117_3_r9".
                        String json = JsonBuilder.toJsonString(questions);//数据持久化
                        AppPrefs.setWiseCntValue(activity, workType + "_" + classId + "_" + rid, json);
                        Intent intent = new Intent(this, CourseParserActivity.class);
                        intent.putExtra("type", workType);
                        intent.putExtra("name", name);
                        intent.putExtra("rid", rid);
                        startActivity(intent);
                        finish();
                        // The flag is set after the next screen is started and this one finished.
                        submitted = true;
                    } else {
                        finishText.setClickable(true);
                        rightTitleText.setClickable(true);
                        ToastManager.getInstance()
                                .showCenteredToast(activity,
                                        R.string.wisdom_class_submit_error_hint);
                    }
                } catch (Exception e) {
                }
        }
    }

    @Override
    public void onReqFailure(int code, String msg, int type) {
        super.onReqFailure(code, msg, type);
        // Re-enables the buttons that submitWork disabled, so the student can try submitting
        // again.
        finishText.setClickable(true);
        rightTitleText.setClickable(true);
        NetWorkUtil.showRequestError(code, getApplicationContext(), msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and initViews must run before
        // initData, whose steps write to those views.
        setContentView(R.layout.activity_wisdom_hw_request_speak);
        initViews();
        initData();
    }


    @Override
    protected void onPermissionGranted() {
        super.onPermissionGranted();
        // The engine is initialised again once permission is granted; initData also calls
        // initEngine on its first run.
        initEngine();
    }


    private void initData() {
        // Only the fast-read control is built here. mode is set to the matching string, which
        // leads applyModeVisibility to its fast-read case and setupRecorder to leave originalState
        // at 0.
        hwControl = new HwFastReadMode(this, workType, mediaPlayer);
        mode = "HW_MODE_FAST_READ";
        initEngine();
        // parseData must run before initAdapters, because initAdapters reads the questions list it
        // fills.
        parseData();
        setupTitle();
        initAdapters();
    }

    private void onInterrupt() {
        interruptWork();
    }

    private void initHandler() {
        // The handler is created in initIntentData. The recorder, the progress bars and the
        // delayed runnables all post to it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // arg1 carries the recording's duration for the record playback bar. In stage
                    // 3 it goes to the selected row's bar, which may still be null if no row has
                    // been bound.
                    case 118:
                        int recordDuration = msg.arg1;
                        if (stage == 3)//多选项回答
                        {
                            if (itemRecordPlayBar != null) {
                                itemRecordPlayBar.setPlayRecordDuration(recordDuration);
                            }
                        } else {
                            recordPlayBar.setPlayRecordDuration(recordDuration);
                        }
                        break;
                    case 124:
                        // Ignored after an interrupt or release. Otherwise it clears recordState
                        // and, while the control is ready, stops the recorder; the result then
                        // arrives through onRecordResult. showSpeechPro runs only when neither the
                        // question audio nor the recording is playing.
                        if (interrupted || released) {
                            return;
                        }
                        recordState = 0;
                        LogUtils.e(tag, "HW_PROGRESS_R_FINISH: ---------------------pause------>" + hwControl.isReady());
                        if (hwControl.isReady()) {
                            if (hwControl.isReady()) {
                                isAgainClick = false;
                            }
                            LogUtils.e(tag, "HW_PROGRESS_R_FINISH: ---------------------stop------>");
                            if (originalState == 0 && recordPlayState == 0) {
                                showSpeechPro(titleText, true);
                            }
                            recorder.stopRecord(handler);
                        } else {
                            // When the control is not ready, the title hint for work type 117 or
                            // 118 is restored instead of stopping the recorder.
                            if (117 == workType) {
                                hideSpeechPro(titleText, R.string.press_claim_speak_sen_str);
                            } else if (118 == workType) {
                                hideSpeechPro(titleText, R.string.copy_example_speak_sen_str);
                            }
                        }
                        break;
                }
            }
        };
    }

    @Override
    protected void onRecordResult(RecordResult result, String audioUrl,
                                  String recordTextStr, String recordType) {
        super.onRecordResult(result, audioUrl, recordTextStr, recordType);
        // The title hint is restored for work types 117 and 118 before any result handling,
        // including results that are dropped later.
        if (117 == workType) {
            hideSpeechPro(titleText, R.string.press_claim_speak_sen_str);
        } else if (118 == workType) {
            hideSpeechPro(titleText, R.string.copy_example_speak_sen_str);
        }
        // Set before the alive and ready check, so onContinue can act even if this result is not
        // applied.
        isAgainClick = true;
        if (isAlive && hwControl.isReady()) {
            try {
                noClickImage.setClickable(false);
                if (ignoreResult) {
                    ignoreResult = false;
                    return;
                }
                if (currentIndex < questions.size()) {
                    retryCount = 0;
                    HwSpeakQuestonBean question = questions.get(currentIndex);
                    int score = result.score;
                    // hasScore is true when the question had no score before this result, i.e. on
                    // its first recording. For example, "" gives true and "72" gives false;
                    // startModePlayback receives this flag.
                    if (question.getScore() == null || "".equals(question.getScore())) {
                        hasScore = true;
                    } else {
                        hasScore = false;
                    }
                    if (scoreEnabled) {
                        updateAnswer(question, result, audioUrl, score);
                    }
                    // Reset after every result, so a score suppressed by stopping a recording
                    // affects only that one result.
                    scoreEnabled = true;
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onRecordFailed(String err) {
        super.onRecordFailed(err);
        if (117 == workType) {
            hideSpeechPro(titleText, R.string.press_claim_speak_sen_str);
        } else if (118 == workType) {
            hideSpeechPro(titleText, R.string.copy_example_speak_sen_str);
        }
        // resetPlayback puts the screen back to stage 2 and clears the recording flags before the
        // failure is handled.
        resetPlayback();
        // Errors recognised by isErrorMessage store a default result through replayLocalAnswer.
        // Other errors are passed to ErrorMessageUtils together with the current index.
        if (ErrorMessageUtils.isErrorMessage(err)) {
            replayLocalAnswer();
        } else {
            ErrorMessageUtils.handleError(getApplicationContext(), err, currentIndex, errorHandler);
        }
    }

    /**
     * selectBetterResult picks between the new result and the stored speech entity, and the result
     * kept there is what submitAnswers sends. The score string, record result, path and error
     * characters are always overwritten with the latest attempt.
     */
    private void updateAnswer(HwSpeakQuestonBean question, RecordResult result,
                              String audioUrl, int score) {
        question.setSpeechEntity(SpeechResultConverter.selectBetterResult(result, question.getId(), question.getSpeechEntity()));
        question.setScore(String.valueOf(score));
        question.setRecordResult(result);
        question.setRecordPath(audioUrl);
        question.setErrChars(result.getErrChars());
        showScore(scoreText, contentText,
                String.valueOf(score), question.getReal_txt(),
                result);
        // In stage 3 only the list is refreshed. Otherwise recorded blocks more record taps, and
        // startModePlayback continues the flow through hwCallback, which ends in
        // onRecordPlayFinished or onPlayFinished.
        if (stage == 3) {
            speakAdapter.notifyDataSetChanged();
        } else {
            recorded = true;

            HwSpeakQuestonBean item = questions.get(currentIndex);
            hwControl.startModePlayback(score, hasScore, recordPlayBar, item.getRecordPath(), item.getRecord_duration(), hwCallback);

        }
    }

    /**
     * In stage 1 a tap only stops question audio or a running recording; it never starts one. In
     * stage 2 it starts or stops a recording through toggleRecord, unless scheduleRecord is still
     * busy.
     */
    private void onRecordClick() {//点击录音
        if (recorded || pending || isRapidClick()) {
            return;
        }
        if (stage == 1) {
            if (originalState == 1) {//在播放
                originalPlayBar.stopProgress();
                mediaPlayer.stopPlay();
                originalState = 0;
            }
            if (recordState == 1) {
                isAgainClick = false;
                recorder.stopRecord(handler);
                recordBar.stopProgress();
            }


        } else if (stage == 2) {
            if (busy) {
                return;
            }
            onRecordPressed(1, originalPlayBar, recordBar, recordPlayBar);
        }
    }


    /**
     * Uses a default result for the current question and a local path built as audioDir plus id
     * plus ".mp3". That pair then goes through the normal updateAnswer path.
     */
    private void replayLocalAnswer() {
        if (currentIndex < questions.size()) {
            retryCount = 0;
            HwSpeakQuestonBean question = questions.get(currentIndex);
            RecordResult result = SpeechResultConverter.createDefaultResult(question.getId());
            updateAnswer(question, result, audioDir + question.getId() + ".mp3", result.score);
        }
    }

    /**
     * originalState is 0 in fast-read mode and 1 in any other mode. The question's audio slice
     * from start for duration is then played with the main bar. Nothing is played when questions
     * is null or empty.
     */
    private void setupRecorder(boolean isPlayAudio) {
        LogUtils.e(tag, "beforeRecord: currentMode=-------------->" + mode);
        if ("HW_MODE_FAST_READ".equals(mode)) {
            originalState = 0;
        } else {
            originalState = 1;
        }
        if (questions != null && questions.size() > 0) {
            int start = questions.get(currentIndex).getStart();
            int duration = questions.get(currentIndex).getDuration();
            hwControl.startProgressPlayback(originalPlayBar, questions.get(currentIndex).getQuestion_audio(), start, duration, isPlayAudio, hwCallback);
        }
    }

    /**
     * Returns when the activity is gone, the control is not ready, or a recording is already
     * running. recordState is set before the delay, so a second call made during the wait returns
     * early.
     */
    private void scheduleRecord(int type, boolean reAnswer) {
        if (!isAlive || !hwControl.isReady() || recordState == 1) {
            return;
        }
        recordBar.setVisibility(View.VISIBLE);
        recordState = 1;
        busy = true;
        interrupted = false;
        evaluator.playSound(activity, R.raw.ding);
        // The recorder starts 600 ms after the cue sound. busy covers this wait and is cleared on
        // both exits of the runnable.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!isAlive || !hwControl.isReady()) {
                    busy = false;
                    return;
                }
                String path = audioDir + questions.get(currentIndex).getId();
                recordDuration = questions.get(currentIndex).getRecord_duration();
                // For example, a record_duration of 900 becomes 1500, while 4000 is kept as is.
                if (recordDuration < 1500) recordDuration = 1500;
                String textStr = questions.get(currentIndex).getReal_txt();
                // The recording path is audioDir plus the question id, without an extension.
                recorder.startRecord(textStr, path, 0, 6);
                // Type 1 drives the main record bar; any other value drives the selected list
                // row's bar.
                if (type == 1) {
                    recordBar.startRecordProgress(handler, recordDuration, reAnswer);
                } else {
                    itemRecordBar.startRecordProgress(handler, recordDuration, reAnswer);
                }
                busy = false;
            }

        }, 600);
    }

    /**
     * Returns while the question audio is already playing, so a second tap does not start a second
     * copy. Type 1 uses the main bar and any other type the row's bar, but the main bar is the one
     * made visible in both cases.
     */
    private void playQuestionAudio(int type, boolean isRecord) {
        try {
            if (!isAlive || !hwControl.isReady()) {
                return;
            }
            if (originalState == 1) {
                return;
            }
            originalPlayBar.setVisibility(View.VISIBLE);
            originalState = 1;
            int start = questions.get(currentIndex).getStart();
            int duration = questions.get(currentIndex).getDuration();
            if (type == 1) {
                hwControl.startWithProgressBar(originalPlayBar, questions.get(currentIndex).getQuestion_audio(), start, duration, isRecord, hwCallback);
            } else {
                hwControl.startWithProgressBar(itemOriginalPlayBar, questions.get(currentIndex).getQuestion_audio(), start, duration, isRecord, hwCallback);

            }

        } catch (Exception e) {
        }
    }

    /**
     * Cancels both record bars and returns every recording flag to its idle value. It sets stage
     * back to 2 and interrupted to true, so a pending 124 message is ignored.
     */
    protected void resetPlayback() {
        if (itemRecordBar != null) {
            itemRecordBar.cancelProgress();
        }
        if (recordBar != null) {
            recordBar.cancelProgress();
        }
        interrupted = true;
        stage = 2;
        scoreEnabled = true;
        recordPlayState = 0;
        recordState = 0;
        isAgainClick = true;
        recorded = false;
        pending = false;
    }

    /**
     * If parsing returns null, questions and titles stay null. The later null checks in
     * initAdapters, setupRecorder and submitAnswers then skip their work.
     */
    private void parseData() {
        try {
            HwSpeakBean list = JsonResponseParser.parseHwSpeak(jsonData);
            if (list != null) {
                questions = list.getList().getQuestion();
                titles = list.getList().getTitle();
            }
            applyModeVisibility(false);
        } catch (Exception e) {
        }
    }

    /**
     * Maps the mode string to an index and sets the three bars for that mode; an unknown mode
     * leaves them untouched. showRecordPlay matters only in modify-error mode. In the fast-read
     * mode used here, only the record bar stays visible.
     */
    private void applyModeVisibility(boolean showRecordPlay) {
        int modeIndex;
        switch (mode) {
            case "HW_MODE_MODIFY_ERROR":
                modeIndex = 0;
                break;
            case "HW_MODE_FOLLOW":
                modeIndex = 1;
                break;
            case "HW_MODE_FAST_READ":
                modeIndex = 2;
                break;
            default:
                modeIndex = -1;
                break;
        }
        switch (modeIndex) {
            case 0:
                recordBar.setVisibility(View.VISIBLE);
                originalPlayBar.setVisibility(View.VISIBLE);
                if (showRecordPlay) {
                    recordPlayBar.setVisibility(View.VISIBLE);
                    break;
                }
                recordPlayBar.setVisibility(View.INVISIBLE);
                break;
            case 1:
                recordBar.setVisibility(View.VISIBLE);
                originalPlayBar.setVisibility(View.VISIBLE);
                recordPlayBar.setVisibility(View.INVISIBLE);
                break;
            case 2:
                recordBar.setVisibility(View.VISIBLE);
                originalPlayBar.setVisibility(View.INVISIBLE);
                recordPlayBar.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the answer and option lists for the question at currentIndex, attaches both grids and
     * the list listener, and ends in stage 2.
     */
    private void initAdapters() {
        itemList = new ArrayList<>();
        optionItems = new ArrayList<>();
        answerItems = new ArrayList<>();
        answerAdapter = new OptionAdapter(this);
        optionAdapter = new SpeakQuestionAdapter(this);

        speakAdapter = new SpeakAdapter();
        speakList.setOnItemClickListener(this);
        if (questions != null && questions.size() > 0) {
            questionCount = questions.size();

            currentQuestion = questions.get(currentIndex);//拿到问答题目每一个item对象
            if (currentQuestion != null) {
                askText.setText(currentQuestion.getAsk());//设置问答题

                updateProgress();
                itemList = currentQuestion.getItem();
                reQuestionHintText.setText(currentQuestion.getStem());//设置题目说明
                if (itemList != null && itemList.size() > 0) {
                    int num = itemList.size();
                    // Each source item is copied into a new object holding only its key and text.
                    // The same copy is added to both lists, so the answer list keeps the source
                    // order and the option list holds the same objects before shuffling.
                    for (int i = 0; i < num; i++) {//遍历题目
                        HwSpeakQuestionItem relfaseItem = new HwSpeakQuestionItem();
                        relfaseItem.setKey(itemList.get(i).getKey());
                        relfaseItem.setText(itemList.get(i).getText());
                        answerItems.add(relfaseItem);//创建答案集合
                        optionItems.add(relfaseItem);//创建选项集合
                    }
                    optionItems = (ArrayList<HwSpeakQuestionItem>) TextHelper.shuffle(optionItems);//随机打乱选项
                }
                answerAdapter.setItems(answerItems);//设置答案集合空置数据
                optionAdapter.setItems(optionItems);//设置选项集合
            }
        }
        answerGrid.setAdapter(answerAdapter);//设置答案gridview【空白】
        optionGrid.setAdapter(optionAdapter);//设置选项gridview
        answerGrid.setOnItemClickListener(this);
        optionGrid.setOnItemClickListener(this);

        // Set last, so the matching phase is active once the grids are ready, even when there were
        // no questions.
        stage = 2;
    }

    /**
     * For example, currentIndex 2 of 5 questions sets progress 2 and max 5. The progress value is
     * therefore the number of questions already passed.
     */
    private void updateProgress() {
        progressView.setProgress(currentIndex);
        progressView.setMax(questionCount);
    }

    /**
     * Title and hint text are set only for work types 117 and 118. Any other type keeps the
     * default title text.
     */
    private void setupTitle() {
        setTitleBarColor(Color.rgb(245, 245, 245));
        setLeftIcon(false, R.drawable.back_selector);
        setRightTextRes(true, R.string.custom_finish);
        if (117 == workType) {
            setHint(R.string.press_claim_speak_sen_str, titleText);
            setTitleTextRes(true, R.string.press_claim_speak_sen_str);
        } else if (118 == workType) {
            setHint(R.string.copy_example_speak_sen_str, titleText);
            setTitleTextRes(true, R.string.copy_example_speak_sen_str);
        }
    }

    /**
     * Empty, so both the back key path and onBack do nothing on this screen.
     */
    @Override
    protected void handleBack() {
    }

    public void onBack() {
        handleBack();
    }

    /**
     * The id of the clicked AdapterView picks the branch: the option grid runs the matching game,
     * and the speak list selects a row.
     */
    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
        try {
            if (itemAnimating || position == -1) {
                return;
            }
            final ImageView dragView = captureView(view);//快照
            int rid = listView.getId();
            if (rid == R.id.column_edit_down_gv) {

                // Finds the first slot not yet marked true. For example, slots [true, true, false,
                // false] give matchedIndex 2, so the tapped option must match the third answer
                // word.
                List<HwSpeakQuestionItem> answerList = answerAdapter.items;
                matchedIndex = -1;
                int answerListNum = answerList.size();
                for (int i = 0; i < answerListNum; i++) {
                    if (!answerList.get(i).isTrue()) {
                        matchedIndex = i;
                        break;
                    }
                }
                // The tapped option matches only if its text equals the answer word at the next
                // empty slot. Both items are marked true before the animation, so the option shows
                // as used straight away.
                if (optionItems.get(position).getText().equals(answerItems.get(matchedIndex).getText())) {
                    if (dragView != null) {
                        answerList.get(matchedIndex).setTrue(true);
                        optionAdapter.items.get(position).setTrue(true);

                        TextView answer = (TextView) view.findViewById(R.id.text_item);
                        int[] startLocation = new int[2];
                        answer.getLocationInWindow(startLocation);
                        final HwSpeakQuestionItem item = ((SpeakQuestionAdapter) listView.getAdapter()).getItemAt(position);//获取当前对象
                        // Waits 50 ms before reading where the answer-grid child at matchedIndex
                        // sits in the window, then flies the snapshot there. Nothing happens if
                        // the activity is gone by then.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAlive) {
                                    return;
                                }
                                try {
                                    int[] endLocation = new int[2];
                                    answerGrid.getChildAt(matchedIndex).getLocationInWindow(endLocation);
                                    animateToAnswer(dragView, startLocation, endLocation, item, optionGrid);
                                } catch (Exception e) {
                                }
                            }
                        }, 50);
                    }
                } else {//选项不匹配
                    // A wrong tap plays the fail sound and shakes the cell: it rotates -20 to 20,
                    // 20 to -20, then -20 to 0, each step lasting 50 ms.
                    evaluator.playSound(activity, R.raw.hw_not_pass);
                    ObjectAnimator right = ObjectAnimator.ofFloat(view, "rotation", -20f, 20f);
                    ObjectAnimator left = ObjectAnimator.ofFloat(view, "rotation", 20f, -20f);
                    ObjectAnimator normal = ObjectAnimator.ofFloat(view, "rotation", -20f, 0f);

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playSequentially(right, left, normal);
                    animatorSet.setDuration(50);
                    animatorSet.start();
                }
            } else if (rid == R.id.hw_speak_lv) {//问答题多选项
                //判断当前播放还是录音中采取动作
                if (!canSwitch(originalState, recordPlayState, recordState)) {
                    return;
                }
                if (originalState == 1) {//在播放
                    itemOriginalPlayBar.stopProgress();
                    mediaPlayer.stopPlay();
                    originalState = 0;
                }

                if (recordPlayState == 1) {
                    itemRecordPlayBar.stopProgress();
                    mediaPlayer.stopPlay();
                    recordPlayState = 0;
                }

                // getView rebinds itemOriginalPlayBar, itemRecordBar and itemRecordPlayBar to the
                // bars of the newly selected row. When the last row is selected, the list scrolls
                // to it.
                currentIndex = position;
                speakAdapter.notifyDataSetChanged();
                if (questions != null && currentIndex == questions.size() - 1) {
                    speakList.setSelection(currentIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成快照
     */
    private ImageView captureView(View view) {
        // The drawing cache is copied into a new bitmap, so the snapshot stays valid after the
        // cache is turned off again.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iamgeView = new ImageView(this);
        iamgeView.setImageBitmap(cache);
        return iamgeView;
    }

    /**
     * Adds a full-size layer to the decor view, places the snapshot on it and moves it from the
     * option's window position to the answer slot's position over 300 ms. The layer and snapshot
     * are removed when the move ends.
     */
    private void animateToAnswer(View dragView, int[] startLocation, int[] endLocation, final HwSpeakQuestionItem item, GridView gridView) {

        int[] initLocation = new int[2];
        dragView.getLocationInWindow(initLocation);
        final ViewGroup moveView = createOverlayLayer();
        final View moveNoveView = attachView(moveView, dragView, initLocation);
        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0],
                startLocation[1], endLocation[1]);
        moveAnimation.setDuration(300);
        AnimationSet moveAnimationSet = new AnimationSet(true);
        moveAnimationSet.setFillAfter(false);
        moveAnimationSet.addAnimation(moveAnimation);
        moveNoveView.startAnimation(moveAnimationSet);

        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Taps are blocked from the start of the flight until its end, and the option grid
                // is redrawn to show the item as used.
                itemAnimating = true;
                optionAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                moveView.removeView(moveNoveView);
                ((ViewGroup) getWindow().getDecorView()).removeView(moveView);
                answerAdapter.notifyDataSetChanged();
                // The record phase starts only after the last slot is filled. For example, with 4
                // answer words it starts when matchedIndex is 3: a toast is shown, and
                // showRecordPhase runs 3 seconds later.
                if (matchedIndex == answerItems.size() - 1) {
                    ToastManager.getInstance().showCheckToast(getApplicationContext(), "现在开始朗读吧~", true, true);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showRecordPhase();
                        }
                    }, 3000);
                }
                itemAnimating = false;
            }
        });
    }

    /**
     * The view is placed with left and top margins equal to initLocation inside the layer's
     * LinearLayout.
     */
    private View attachView(ViewGroup viewGroup, View view, int[] initLocation) {
        int x = initLocation[0];
        int y = initLocation[1];
        viewGroup.addView(view);

        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }


    /**
     * The returned layer covers the whole window. animateToAnswer removes it from the decor view
     * when the flight ends.
     */
    private ViewGroup createOverlayLayer() {
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();//获取decorView,跟目录
        LinearLayout moverLayout = new LinearLayout(this);//在decorView基础上新加一个布局,位置大小一样
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        moverLayout.setLayoutParams(lp);
        rootView.addView(moverLayout);
        return moverLayout;
    }


    /**
     * Switches to stage 1, shows the full answer text and marks the question as done.
     * setupRecorder plays the question audio, after which onAudioFinished schedules the recording.
     */
    private void showRecordPhase() {
        stage = 1;
        changeInView.setVisibility(View.GONE);
        noVoiceView.setVisibility(View.GONE);//没有录音播放阶段
        recordView.setVisibility(View.VISIBLE);//录音阶段
        bottomView.setVisibility(View.VISIBLE);
        contentText.setText(questions.get(currentIndex).getAnswer());//完整句子-录音文本
        contentText.setTextColor(getResources().getColor(R.color.custom_text_color_3));
        reQuestionHintText.setText(R.string.hw_record_hint);
        questions.get(currentIndex).setIsdo(true);
        setupRecorder(false);
    }

    private void submitAnswers() {

        try {
            ArrayList<HwFinishSubmitEntity> list = new ArrayList<>();//最终数据
            String answer = null;
            // When titles or questions are missing or empty, nothing is sent and the buttons
            // disabled in submitWork are re-enabled.
            if (titles != null && !titles.isEmpty() && questions != null && !questions.isEmpty()) {
                // An entity is built for every title-question pair, but kept only when the ids
                // match. A question whose pid matches no title is not sent. A question without a
                // speech entity is sent with its text and timing fields only.
                for (HwSpeakTitleBean title : titles) {
                    ResultEntity r = new ResultEntity();
                    String id = title.getId();
                    r.setId(id);

                    // Each question yields one entry, under the title whose id equals its pid, with
                    // its record id, audio and scores.
                    for (HwSpeakQuestonBean q : questions) {
                        HwFinishSubmitEntity entity = new HwFinishSubmitEntity();
                        entity.setText(q.getAnswer());
                        entity.setRealText(q.getReal_txt());
                        entity.setId(q.getId());
                        entity.setPlay_audio(q.getQuestion_audio());
                        entity.setDuration(q.getDuration());
                        entity.setRecord_duration(q.getRecord_duration());
                        entity.setStart(q.getStart());
                        if (id.equals(q.getPid())) {
                            SpeechTempEntity speechEntity = q.getSpeechEntity();
                            if (speechEntity != null) {
                                entity.setRecord_id(speechEntity.record_id);
                                entity.setAudio(speechEntity.audioUrl);
                                entity.setScore(speechEntity.score);
                                entity.setAccuracy(speechEntity.accuracy);
                                entity.setIntegrity(speechEntity.integrity);
                                entity.setFluency(speechEntity.fluency);
                            }
                            list.add(entity);
                        }
                    }
                }
                // Besides the answers, the post carries rid, method, pause and the duration set in
                // onSubmit. The response comes back to onReqSuccess or onReqFailure with code
                // 40213.
                answer = JsonBuilder.toJsonString(list);
                HashMap<String, String> params = new HashMap<>();
                params.put("rid", rid);
                params.put("method", method);
                params.put("pause", pause);
                params.put("duration", durationStr);
                params.put("ans", answer);
                reqPostParams("https://mapi.school.example/stuhd/wise/submit", params, 40213, this, false);
            } else {
                finishText.setClickable(true);
                rightTitleText.setClickable(true);
            }
        } catch (Exception e) {
            LogUtils.e("bizbiz", "===================>" + e.toString());
            finishText.setClickable(true);
            rightTitleText.setClickable(true);
            ToastManager.getInstance().showCenteredToast(activity, R.string.wisdom_class_submit_error_hint);
        }

    }


    /**
     * Shows one row per question; only the row at currentIndex is highlighted with its bars
     * visible. Binding that row stores its three bars in the item* fields, which the item play and
     * record methods then drive.
     */
    private class SpeakAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return questions == null ? 0 : questions.size();
        }

        @Override
        public Object getItem(int position) {
            return questions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new holder is stored only when a row is inflated. Its views are looked up again on
            // every call, so recycled rows get fresh references.
            ItemHolder holder = new ItemHolder();
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.item_hw_read_common_layout, null);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            holder.contentText = (CustomTextView) convertView.findViewById(R.id.hw_text_content_tv);
            holder.scoreText = (TextView) convertView.findViewById(R.id.hw_text_score_tv);
            holder.progressContainer = convertView.findViewById(R.id.view_hw_text_ppr);
            holder.originalPlayBar = (PlayerProgressBar) convertView.findViewById(R.id.hw_play_o);
            holder.recordBar = (PlayerProgressBar) convertView.findViewById(R.id.hw_record);
            holder.recordPlayBar = (PlayerProgressBar) convertView.findViewById(R.id.hw_play_r);
            holder.backgroundView = convertView.findViewById(R.id.item_bg_ll);
            holder.vipHintImage = (ImageView) convertView.findViewById(R.id.hw_vip_hint_iv);

            HwSpeakQuestonBean item = questions.get(position);//获取一题
            holder.scoreText.setVisibility(View.VISIBLE);
            holder.contentText.setText(item.getAnswer());//设置循答案
            showScore(holder.scoreText, holder.contentText,
                    item.getScore(), item.getReal_txt(),
                    item.getRecordResult());
            holder.progressContainer.setVisibility(View.GONE);
            holder.backgroundView.setBackgroundColor(getResources().getColor(R.color.transparent));
            // Only the current row is highlighted and shows its progress bars. Every other row is
            // first reset to a transparent background with the bars hidden.
            if (position == currentIndex) {
                holder.backgroundView.setBackgroundColor(getResources().getColor(R.color.hw_item_selected_bg));
                holder.progressContainer.setVisibility(View.VISIBLE);

                itemRecordPlayBar = holder.recordPlayBar;
                itemRecordBar = holder.recordBar;
                itemOriginalPlayBar = holder.originalPlayBar;


            }

            hideView(holder.vipHintImage);
            holder.originalPlayBar.setOnClickListener(this);
            holder.recordPlayBar.setOnClickListener(this);
            holder.recordBar.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Row button taps are dropped while scheduleRecord is still waiting to start the
            // recorder.
            if (busy) {
                return;
            }
            int vid = v.getId();
            switch (vid) {
                case R.id.hw_play_o:
                    onItemPlayO();
                    break;
                case R.id.hw_play_r:
                    onItemPlayR();
                    break;
                case R.id.hw_record:
                    onItemRecord();
                    break;
                default:
                    break;
            }
        }

    }

    public void onItemPlayO() {//多选项播放原始
        togglePlayOriginal(2, itemOriginalPlayBar, itemRecordBar, itemRecordPlayBar);
    }

    public void onItemPlayR() {//多选项播放录音
        togglePlayRecord(2, itemOriginalPlayBar, itemRecordBar, itemRecordPlayBar);
    }

    public void onItemRecord() {//多选项重录音
        onRecordPressed(2, itemOriginalPlayBar, itemRecordBar, itemRecordPlayBar);
    }

    /**
     * The stage parameter hides the field of the same name. Here it is the bar selector that
     * scheduleRecord receives as its type.
     */
    private void onRecordPressed(int stage, PlayerProgressBar originalPlayBar, PlayerProgressBar recordBar, PlayerProgressBar recordPlayBar) {
        toggleRecord(stage, originalPlayBar, recordBar, recordPlayBar);
    }

    /**
     * A second tap stops the playback of the recording. Otherwise any question audio and running
     * recording are stopped first. A parameter of 1 plays through hwControl via playRecord; any
     * other value plays the question's recording path directly on the row's bar.
     */
    private void togglePlayRecord(int stage, PlayerProgressBar originalPlayBar, PlayerProgressBar recordBar, PlayerProgressBar recordPlayBar) {
        if (recordPlayState == 1) {
            recordPlayBar.stopProgress();
            mediaPlayer.stopPlay();
            recordPlayState = 0;
        } else {
            if (originalState == 1) {
                originalPlayBar.stopProgress();
                mediaPlayer.stopPlay();
                originalState = 0;
            }
            if (recordState == 1) {
                isAgainClick = false;
                recorder.stopRecord(handler);
                recordBar.stopProgress();
                // this.stage is the screen stage, not the parameter. Stopping a recording in stage
                // 2 or 3 this way drops its score through scoreEnabled.
                if (this.stage == 3 || this.stage == 2) {
                    scoreEnabled = false;
                }
            }
            if (stage == 1) {
                playRecord();
            } else {
                recordPlayState = 1;
                int recordDuration = questions.get(currentIndex).getRecord_duration();
                mediaPlayer.play(questions.get(currentIndex).getRecordPath());
                recordPlayBar.startPlayProgress(handler, recordDuration, false);
            }
        }
    }

    /**
     * A tap during a recording stops it and all three bars. Otherwise any playback is stopped, and
     * scheduleRecord starts a new recording on the bar chosen by the stage parameter.
     */
    private void toggleRecord(int stage, PlayerProgressBar originalPlayBar, PlayerProgressBar recordBar, PlayerProgressBar recordPlayBar) {
        if (recordState == 1) {
            isAgainClick = false;
            recorder.stopRecord(handler);
            recordBar.stopProgress();
            originalPlayBar.stopProgress();
            recordPlayBar.stopProgress();
        } else {
            if (originalState == 1) {
                originalPlayBar.stopProgress();
                mediaPlayer.stopPlay();
                originalState = 0;
            }
            if (recordPlayState == 1) {
                recordPlayBar.stopProgress();
                mediaPlayer.stopPlay();
                recordPlayState = 0;
            }
            scheduleRecord(stage, false);
        }
    }

    /**
     * A second tap stops the question audio. Otherwise the recording playback and any running
     * recording are stopped first, and playQuestionAudio starts the audio on the main bar for 1 or
     * the row's bar for other values.
     */
    private void togglePlayOriginal(int stage, PlayerProgressBar originalPlayBar, PlayerProgressBar recordBar, PlayerProgressBar recordPlayBar) {
        if (originalState == 1) {
            originalPlayBar.stopProgress();
            mediaPlayer.stopPlay();
            originalState = 0;
        } else {
            if (recordPlayState == 1) {
                recordPlayState = 0;
                recordPlayBar.stopProgress();
                mediaPlayer.stopPlay();
            }
            // 暂停录音
            if (recordState == 1) {
                isAgainClick = false;
                recorder.stopRecord(handler);
                recordBar.stopProgress();
                if (this.stage == 3 || this.stage == 2) {
                    scoreEnabled = false;
                }
            }
            playQuestionAudio(stage, false);
        }
    }

    /**
     * Row holder of the speak list. getView fills each field on every bind.
     */
    static class ItemHolder {
        private CustomTextView contentText;
        private TextView scoreText;
        private PlayerProgressBar originalPlayBar;
        private PlayerProgressBar recordPlayBar;
        private PlayerProgressBar recordBar;
        private View backgroundView;
        private View progressContainer;//底部进度框
        private ImageView vipHintImage;
    }

    private void hideView(ImageView imageView) {
        imageView.setVisibility(View.GONE);
    }

    /**
     * Plays the current question's recording on the main playback bar through hwControl. When it
     * ends, hwCallback.onRecordPlayFinished resets recordPlayState.
     */
    private void playRecord() {
        try {
            if (!isAlive || !hwControl.isReady()) {
                return;
            }
            recordPlayBar.setVisibility(View.VISIBLE);

            recordPlayState = 1;
            int duration = questions.get(currentIndex).getRecord_duration();
            hwControl.startSingleProgress(recordPlayBar, questions.get(currentIndex).getRecordPath(), duration, false, hwCallback);
        } catch (Exception e) {
            LogUtils.e("tutor_read_text", "playRecord--------------Exception------------>" + e.toString());
        }
    }


    @Override
    protected void onDestroy() {
        // The main bars are stopped after the base class has finished tearing down. Any failure
        // here is only printed.
        super.onDestroy();
        try {
            if (originalPlayBar != null) {
                originalPlayBar.stopProgress();
            }
            if (recordPlayBar != null) {
                recordPlayBar.stopProgress();
            }
            if (recordBar != null) {
                recordBar.stopProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initIntentData() {
        // A missing type defaults to 0, which matches neither 117 nor 118, so no title hint is set
        // for it. The same JSON is also parsed into the question lists later by parseData.
        workType = getIntent().getIntExtra("type", 0);
        jsonData = getIntent().getStringExtra("json");
        setWorkEntity(JsonBuilder.toObject(jsonData, WisdomWorkEntity.class));
        // The handler is created here, so it exists before anything posts to it.
        initHandler();
    }

    @Override
    protected void interruptWork() {
        hwControl.interrupt(hwCallback);
    }

    /**
     * Clears the per-question flags. Then it either loads the next question after one second or,
     * on the last question, requests submission. For example, with 5 questions, index 3 advances
     * to 4, while index 4 submits.
     */
    private void goNextQuestion() {

        if (!isAlive || !hwControl.isReady()) {
            return;
        }
        originalState = 0;
        recordPlayState = 0;
        pending = false;
        recorded = false;
        if (currentIndex < questionCount - 1)

            handler.postDelayed(advanceTask, 1000);
        else {
            hwControl.requestSubmit(true, 4, true, hwCallback);

        }
    }

    /**
     * Moves to the next index, returns to stage 2 and hides the record UI. It then rebuilds both
     * word lists from the new question, as initAdapters does for the first one.
     */
    private void loadNextQuestion() {
        currentIndex++;
        phase = 3;
        stage = 2;
        // Each list is emptied by removing itself from itself, so no word from the previous
        // question remains.
        answerItems.removeAll(answerItems);
        optionItems.removeAll(optionItems);
        bottomView.setVisibility(View.GONE);
        changeInView.setVisibility(View.GONE);
        noVoiceView.setVisibility(View.VISIBLE);
        recordView.setVisibility(View.GONE);
        scoreText.setVisibility(View.GONE);
        reQuestionHintText.setText(questions.get(currentIndex).getStem());
        updateProgress();
        contentText.setTextColor(getResources().getColor(R.color.custom_text_color_3));
        askText.setText(questions.get(currentIndex).getAsk());
        ArrayList<HwSpeakQuestionItem> itemList = questions.get(currentIndex).getItem();//拿到下一题的item数据
        if (itemList != null && itemList.size() > 0) {
            int num = itemList.size();
            for (int i = 0; i < num; i++) {//遍历题目
                HwSpeakQuestionItem relfaseItem = new HwSpeakQuestionItem();
                relfaseItem.setKey(itemList.get(i).getKey());
                relfaseItem.setText(itemList.get(i).getText());
                answerItems.add(relfaseItem);//创建答案集合
                optionItems.add(relfaseItem);//创建选项集合
            }
            optionItems = (ArrayList<HwSpeakQuestionItem>) TextHelper.shuffle(optionItems);//随机打乱选项
        }
        answerAdapter.setItems(answerItems);//设置答案集合空置数据
        optionAdapter.setItems(optionItems);//设置选项集合
        answerAdapter.notifyDataSetChanged();
        optionAdapter.notifyDataSetChanged();
    }

    /**
     * Both submit buttons are disabled to stop repeated posts. Every failure path, including
     * onReqFailure and a bad response status, turns them back on.
     */
    protected void submitWork() {
        finishText.setClickable(false);
        rightTitleText.setClickable(false);
        if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
            submitAnswers();
        } else {
            finishText.setClickable(true);
            rightTitleText.setClickable(true);
            ToastManager
                    .getInstance()
                    .showResourceMessage(getApplicationContext(),
                            R.string.no_net_hint);
        }
    }

    /**
     * Cancels the recorder, stops and resets the media player, and returns the flags to idle.
     * Removing advanceTask keeps a pending load of the next question from running after the stop.
     */
    protected void stopAll() {
        if (recordBar != null) {
            recordBar.stopProgress();
        }
        if (itemRecordBar != null) {
            itemRecordBar.stopProgress();
        }
        recorder.cancelRecord();
        originalState = 0;
        recordPlayState = 0;
        recordState = 0;
        scoreEnabled = true;
        mediaPlayer.stopPlay();
        mediaPlayer.resetPlay();
        handler.removeCallbacks(advanceTask);
    }

}

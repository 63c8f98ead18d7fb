/*
 * Runs a sentence-by-sentence read-aloud exercise. Sentences parsed from the "json" intent extra
 * are listed, and for the current sentence the activity plays a prompt sound, records the student,
 * stores the scored result on the sentence bean and moves on. A HwFastReadMode controller
 * sequences audio and reports back through readCallback, whose methods call startRecording,
 * moveToNext and playOriginalAudio. The integer flags playOriginalState, playRecordState,
 * recordState and readState are shared by all these paths, and each record or play action stops
 * the other two before starting. After the last sentence of the last round, the controller is
 * asked to submit; submitAnswers posts every sentence's speech result, and a successful response
 * saves the sentences and opens CourseParserActivity.
 */
package com.lanvifen.studentshd.wise;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity;
import com.lanvifen.studentshd.studycenter.entity.HwReadEntity;
import com.lanvifen.studentshd.studycenter.entity.HwReadSentenceBean;
import com.lanvifen.studentshd.entity.WisdomWorkEntity;
import com.lanvifen.studentshd.global.customview.CustomTextView;
import com.lanvifen.studentshd.global.customview.HwProgressView;
import com.lanvifen.studentshd.global.customview.PlayerProgressBar;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.hwcontrol.HwControlMode;
import com.lanvifen.studentshd.global.hwcontrol.HwFastReadMode;
import com.lanvifen.studentshd.global.hwcontrol.HwResultListener;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.ErrorMessageUtils;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.JsonResponseParser;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.SpeechResultConverter;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.main.activity.base.WisdomBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class WiseReadArticleActivity extends WisdomBaseActivity implements View.OnClickListener, NetWorkAct.ReqResultListener {

    private TextView titleText;
    private HwProgressView progressView;
    private View dimView, pauseInView, interruptView, modeLayout;
    private ImageView modeSwitchIcon;
    private TextView modeSwitchText;
    private View finishInView;
    private TextView finishText;
    private ListView listView;
    private HwReadEntity readEntity;
    /**
     * Adapter that renders the sentence rows; it holds the same list object as sentences, so
     * changes to beans show after notifyDataSetChanged.
     */
    private WiseReadArticleActivity.SentenceAdapter adapter;
    private TextView rightView;
    private ImageView leftView;
    private String json;
    /**
     * Beans in this list are changed in place by onRecordResult, loadSavedRecord and resetRound,
     * and the adapter reads the same objects.
     */
    private ArrayList<HwReadSentenceBean> sentences;
    /**
     * Assigned "HW_MODE_FAST_READ" in initReader; startRecord and getView branch on this string.
     */
    protected String currentMode;
    /**
     * The three bars point at the views of the row for currentIndex and are reassigned whenever
     * getView binds that row, so they stay null until the list first binds it.
     */
    private PlayerProgressBar originalPlayBar;
    private PlayerProgressBar recordBar;
    private PlayerProgressBar playRecordBar;
    private int duration;
    private int recordDuration;
    /**
     * True for the 600 ms between the prompt sound and the recorder start in startRecording;
     * SentenceAdapter.onClick ignores every tap while it is set.
     */
    private boolean promptPlaying = false;

    /**
     * Set once the final round ends; after that, a record tap in readState 2 moves to state 3
     * instead of back to 1.
     */
    private boolean finishedAll;
    /**
     * When false, the next onRecordResult stores the result but skips updateSentenceScore, so a
     * recording cut short by a play tap does not start the controller's follow-up playback; it is
     * reset to true after each result.
     */
    private boolean scoreEnabled = true;
    /**
     * Copied from onRoundComplete's isContinue; record taps are ignored while it is true.
     */
    private boolean recordPending;
    /**
     * Set by setupRecorder after a recording failure and cleared when a new recording starts;
     * while true, the handler's 124 case does nothing.
     */
    private boolean paused = false;
    private boolean countingDown = true;// 开始倒计时未结束
    /**
     * In state 1 the exercise advances automatically: scored results go to the controller, and
     * onFinished and onCancel continue the sequence. States 2 and 3 block onSkip and enable the
     * manual play buttons.
     */
    private int readState = 1;

    /**
     * Starts at 1 and is incremented by resetRound; it is shown as the numeric progress against
     * remainingRounds.
     */
    private int roundCount = 1;
    private HwControlMode readController;
    /**
     * True from the moment a score is handed to the controller until moveToNext or setupRecorder
     * clears it; record taps are ignored meanwhile.
     */
    private boolean recordingScore = false;
    /**
     * The controller reports sequencing events back here; each method resets the flags it owns
     * before continuing the flow.
     */
    private HwResultListener readCallback = new HwResultListener() {

        @Override
        public void onSkip() {
            // Skips only when the controller is ready and the activity is in front, and never in
            // readState 2 or 3.
            if (!readController.isReady() || !isForeground) {
                return;
            }
            if (readState != 2 && readState != 3) {
                moveToNext();
            }
        }

        @Override
        public void onRoundComplete(boolean isContinue) {
            // The original segment has ended, so its flag is cleared and recording starts with
            // isShow false.
            playOriginalState = 0;
            if (isContinue) {
                recordPending = true;
            } else {
                recordPending = false;
            }
            startRecording(false);
        }

        @Override
        public void onFinished(boolean isReplayChange) {
            // A replay change plays the original again; otherwise the flow advances, but only
            // while in readState 1.
            playRecordState = 0;
            if (isReplayChange) {
                playOriginalAudio(true);
            } else {
                if (readState == 1) {
                    moveToNext();
                }
            }
        }

        @Override
        public void onCancel() {
            // Cancelled original playback still leads into recording when the flow is automatic.
            playOriginalState = 0;
            if (readState == 1) {
                startRecording(false);
            }
        }

        @Override
        public void onPaused() {
            // Cancels the recording and both players and clears every activity flag; removing
            // advanceRunnable keeps a pending advance from restarting playback after the pause.
            if (recordBar != null) {
                recordBar.stopProgress();
            }
            recorder.cancelRecord();
            playOriginalState = 0;
            playRecordState = 0;
            recordState = 0;
            scoreEnabled = true;
            audioPlayer.stopRecordPlay();
            audioPlayer.stopOriginalPlay();
            handler.removeCallbacks(advanceRunnable);
        }

        @Override
        public void onExitConfirmed() {
            // Continues only if autoNext is set and the controller agrees to resume. A sentence
            // that already has a score is skipped; otherwise its original audio is started again
            // through startRecord.
            if (!autoNext || !isForeground) {
                return;
            }
            if (!readController.resumePlayback()) {
                return;
            }
            autoNext = true;
            if (readState == 1) {
                String score = sentences.get(currentIndex).getScore();
                if (score != null && !"".equals(score)) {
                    moveToNext();
                } else {
                    startRecord(false);
                }
            }
        }

        @Override
        public void onScoreReported(String result) {
            // The reported string is kept as workDuration, which submitAnswers sends as the
            // "duration" parameter.
            workDuration = result;
            checkNetAndSubmit();
        }
    };

    @Override
    protected void initIntentData() {
        // The same json is parsed twice, into the work entity and into HwReadEntity, whose
        // sentence list drives the exercise; the handler is created here so it exists before
        // initReader and onPermissionGranted pass it on.
        questionIndex = getIntent().getIntExtra("type", 0);
        json = getIntent().getStringExtra("json");
        setWorkEntity(JsonBuilder.toObject(json, WisdomWorkEntity.class));
        readEntity = JsonResponseParser.parseHwRead(json);
        sentences = readEntity.getSentence();
        createHandler();
    }

    @Override
    protected void onPermissionGranted() {
        super.onPermissionGranted();
        // Shows the same controller dialog that initReader shows when permission was already held
        // at start.
        readController.showMessageDialog(handler);
    }

    @Override
    protected void registerCallback() {
        // Also reached from the interrupt view's click, not only from the base class.
        readController.pauseWithPlaybackHelper(readCallback);
    }

    @Override
    protected void releaseRecorder() {
        super.releaseRecorder();
        readController.releaseAll();
    }

    @Override
    protected void pauseController() {
        // Delegates pausing to the controller's back dialog with its flag false.
        readController.showBackDialog(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wisdom_hw_read_text_layout);
        // initViews must run before initReader, because refreshList uses progressView and
        // listView.
        initViews();
        initReader();
    }

    private void initViews() {
        titleText = findViewById(R.id.title_tv_title);
        progressView = findViewById(R.id.hw_all_progress);
        dimView = findViewById(R.id.hw_dim_iv);
        pauseInView = findViewById(R.id.view_hw_change_pause_in);
        interruptView = findViewById(R.id.hw_interrupt_iv);
        modeLayout = findViewById(R.id.hw_mode_ll);
        modeSwitchIcon = findViewById(R.id.hw_mode_switch_iv);
        modeSwitchText = findViewById(R.id.hw_mode_switch_tv);
        finishInView = findViewById(R.id.view_hw_change_finish_in);
        finishText = findViewById(R.id.hw_finish_tv);
        rightView = findViewById(R.id.title_tv_rigth);
        leftView = findViewById(R.id.title_iv_left);
        listView = findViewById(R.id.hw_listen_lv);
        // The mode switch row and the left title icon are hidden.
        modeLayout.setVisibility(View.GONE);
        leftView.setVisibility(View.GONE);
        rightView.setOnClickListener(this);
        interruptView.setOnClickListener(this);
        progressView.initProgress();
    }

    @Override
    public void onClick(View v) {
        // The interrupt view re-runs registerCallback; the title's right text asks the controller
        // to submit with its first flag false, whereas moveToNext passes true after the final
        // round.
        if (v.getId() == R.id.hw_interrupt_iv) {
            registerCallback();
        } else if (v.getId() == R.id.title_tv_rigth) {
            readController.requestSubmit(false, 4, true, readCallback);
        }
    }

    private void initReader() {
        setupTitleBar();
        // The controller shares the inherited audioPlayer, so it and the play handlers stop the
        // same player.
        readController = new HwFastReadMode(this, questionIndex, audioPlayer);
        currentMode = "HW_MODE_FAST_READ";
        // Without permission the dialog waits for onPermissionGranted.
        if (recordPermitted) {
            readController.showMessageDialog(handler);
        }
        adapter = new WiseReadArticleActivity.SentenceAdapter();
        refreshList();
    }


    private void refreshList() {
        // Does nothing for a null or empty list, so progress and adapter stay unset in that case.
        if (sentences != null && sentences.size() > 0) {
            totalCount = sentences.size();
            progressView.setProgress(currentIndex);
            progressView.setMax(totalCount);
            progressView.setNumProgress(roundCount);
            progressView.setNumMax(remainingRounds);
            adapter.setSentences(sentences);
            listView.setAdapter(adapter);
            listView.setSelection(currentIndex);
        }

    }

    @SuppressLint("HandlerLeak")
    private void createHandler() {
        // Handles three message codes from recording progress and the countdown; unknown codes are
        // ignored.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // arg1 is forwarded to the current row's play-recorded bar as its duration.
                    case 118:
                        LogUtils.e(tag, "handler===========PLAY_RECORD_DURATION=====>");
                        int dratio = msg.arg1;
                        playRecordBar.setPlayRecordDuration(dratio);
                        break;
                    // Ignored while paused or after release. Otherwise recordState is cleared, and
                    // autoNext is switched off so the stopped recording does not advance the flow
                    // by itself.
                    case 124:
                        if (paused) {
                            return;
                        }
                        if (released) {
                            return;
                        }
                        recordState = 0;
                        LogUtils.e(tag, "HW_PROGRESS_R_FINISH: ---------------------pause------>" + readController.isReady());
                        if (!readController.isReady()) {
                            hideSpeechPro(titleText, R.string.text_follow_read_str);
                        } else {
                            if (readController.isReady()) {
                                autoNext = false;
                            }
                            LogUtils.e(tag, "HW_PROGRESS_R_FINISH: ---------------------stop------>");
                            // The progress indicator is shown only when neither player is active.
                            if (playOriginalState == 0 && playRecordState == 0) {
                                showSpeechPro(titleText, true);
                            }
                            // The stopped recording's result returns through onRecordResult or
                            // onRecordFailed.
                            recorder.stopRecord(handler);
                        }
                        break;
                    // Only this message ends the countdown: the timer starts and the first
                    // sentence begins through startRecord.
                    case 20018:
                        LogUtils.e(tag, "handler===========COUNTDOWNTIME=====0>");
                        if (!isForeground || !readController.isReady()) {
                            return;
                        }
                        countingDown = false;
                        startTimer();
                        startRecord(false);
                        break;
                }
            }
        };
    }

    private void setupTitleBar() {
        // Fixed light grey background, follow-read title and hint, and a right-hand finish label
        // that acts as the submit button.
        setTitleBgColor(Color.rgb(245, 245, 245));
        setLeftIcon(false, R.drawable.back_selector);
        setTitleTextRes(true, R.string.text_follow_read_str);
        setHint(R.string.text_follow_read_str, titleText);
        setRightTextRes(true, R.string.custom_finish);
    }

    @Override
    protected void onRecordStart() {
        super.onRecordStart();
    }

    @Override
    protected void onRecordFailed(String err) {
        super.onRecordFailed(err);
        hideSpeechPro(titleText, R.string.text_follow_read_str);
        LogUtils.e(tag, "onRecordError: err------------------->" + err);
        if (ErrorMessageUtils.isErrorMessage(err)) {
            setupRecorder(true);
            loadSavedRecord();
        } else {
            setupRecorder(false);
            ErrorMessageUtils.handleError(getApplicationContext(), err, currentIndex, errorInfo);
        }
    }

    @Override
    protected void onRecordResult(RecordResult result, String name2, String name3, String json) {
        super.onRecordResult(result, name2, name3, json);
        LogUtils.e(tag, "onRecordFinished: result------->" + JsonBuilder.toJsonString(result));
        hideSpeechPro(titleText, R.string.text_follow_read_str);
        autoNext = true;
        try {
            if (!isForeground || !readController.isReady()) {
                return;
            }
            if (sentences != null && currentIndex < sentences.size()) {
                HwReadSentenceBean bean = sentences.get(currentIndex);
                int score = result.getScore();
                // firstRecord must be computed before setScore overwrites the old score; for
                // example, a bean with a null score gives true, and after storing 85 its score
                // becomes "85".
                if (bean.getScore() == null || "".equals(bean.getScore())) {
                    firstRecord = true;
                } else {
                    firstRecord = false;
                }
                // The new result and the bean's earlier speech entity both go to
                // selectBetterResult, and its choice is what submitAnswers later sends.
                bean.setSpeechEntity(SpeechResultConverter.selectBetterResult(result, bean.getId(), bean.getSpeechEntity()));
                bean.setScore(score + "");
                bean.setRecordResult(result);
                bean.setLastPath(name2);
                bean.setErrChars(result.getErrChars());
                // A result from a recording stopped by a play tap is stored but not passed on.
                if (scoreEnabled) {
                    updateSentenceScore(score);
                }
                scoreEnabled = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Refreshes the rows; in readState 1 it passes the score, firstRecord and the bean's recording
     * path and duration to the controller, which decides the next step through readCallback.
     */
    private void updateSentenceScore(int score) {
        adapter.notifyDataSetChanged();
        LogUtils.e(tag, "updateData: current_satus------->" + readState + " \n--- currentMode------->" + currentMode);
        if (readState == 1) {
            recordingScore = true;
            HwReadSentenceBean bean = sentences.get(currentIndex);
            readController.startModePlayback(score, firstRecord, playRecordBar, bean.getLastPath(), bean.getRecord_duration(), readCallback);
        }
    }

    /**
     * Resets the recording flags after a failure. paused makes a pending 124 message a no-op, and
     * showMode false moves readState to 2.
     */
    private void setupRecorder(boolean showMode) {
        if (recordBar != null) {
            recordBar.resetState();
        }
        paused = true;
        if (!showMode) {
            readState = 2;
        }
        recordingScore = false;
        scoreEnabled = true;
        recordState = 0;
        autoNext = true;
        recordPending = false;
    }

    /**
     * Substitutes a default result for the current sentence and uses recordDir + id + ".mp3" as
     * its path; in readState 1 it then advances as if a score had arrived.
     */
    private void loadSavedRecord() {
        if (currentIndex < sentences.size()) {
            HwReadSentenceBean bean = sentences.get(currentIndex);
            RecordResult result = SpeechResultConverter.createDefaultResult(bean.getId());
            bean.setLastPath(recordDir + bean.getId() + ".mp3");
            bean.setSpeechEntity(SpeechResultConverter.selectBetterResult(result, bean.getId(), bean.getSpeechEntity()));
            bean.setRecordResult(result);
            bean.setScore("" + result.getScore());
            bean.setErrChars(result.getErrChars());
            adapter.notifyDataSetChanged();
            if (readState == 1) {
                recordingScore = true;
                moveToNext();
            }
        }
    }

    /**
     * Plays the current sentence's original segment, from its start over its duration, through the
     * controller. In fast-read mode playOriginalState stays 0, so the record and play taps do not
     * treat the original as playing.
     */
    private void startRecord(boolean repeat) {
        LogUtils.e(tag, "beforeRecord: currentMode=-------------->" + currentMode);
        if ("HW_MODE_FAST_READ".equals(currentMode)) {
            playOriginalState = 0;
        } else {
            playOriginalState = 1;
        }
        duration = sentences.get(currentIndex).getDuration();
        int start = sentences.get(currentIndex).getStart();
        readController.startProgressPlayback(originalPlayBar, sentences.get(currentIndex).getAudio(), start, duration, repeat, readCallback);
    }

    /**
     * Posted by moveToNext 100 ms after advancing to start the new sentence; onPaused removes it.
     */
    private Runnable advanceRunnable = new Runnable() {

        @Override
        public void run() {
            if (!readController.isReady()) {
                return;
            }
            startRecord(false);
        }
    };

    /**
     * Clears the per-sentence flags, then either advances within the round or closes the round at
     * the last index.
     */
    private void moveToNext() {
        if (!isForeground || !readController.isReady()) {
            return;
        }
        playOriginalState = 0;
        playRecordState = 0;
        recordingScore = false;
        recordPending = false;
        // With 5 sentences, indexes 0 to 3 advance and redraw the rows so the bars move to the new
        // current row; index 4 falls to the round-end branch.
        if (currentIndex < sentences.size() - 1) {
            currentIndex++;
            autoNext = true;
            progressView.setProgress(currentIndex);
            listView.smoothScrollToPosition(currentIndex);
            adapter.notifyDataSetChanged();
            handler.postDelayed(advanceRunnable, 100);
        } else if (currentIndex == sentences.size() - 1) {
            if (!isForeground || !readController.isReady()) {
                return;
            }
            // Clamped so a count already at zero or below still ends up at 0. For example, 2
            // becomes 1, which toasts and starts another round after 2000 ms, and 1 becomes 0,
            // which marks everything finished and asks the controller to submit.
            remainingRounds--;
            if (remainingRounds <= 0) {
                remainingRounds = 0;
            }
            if (remainingRounds == 0) {
                finishedAll = true;
                readController.requestSubmit(true, 4, true, readCallback);
            } else {
                ToastManager.getInstance().showHomeworkNumberToast(getApplicationContext(), remainingRounds);
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        autoNext = true;
                        startNextRound();
                    }
                }, 2000);
            }
        }
    }

    /**
     * Resets to the first sentence, redraws and starts its original audio.
     */
    private void startNextRound() {
        resetRound();
        listView.smoothScrollToPosition(currentIndex);
        adapter.notifyDataSetChanged();
        startRecord(false);
    }

    /**
     * Scores and error characters are cleared so rows show no score again; speech entities and
     * record results are kept, so selectBetterResult in the next round receives the earlier
     * entity.
     */
    private void resetRound() {
        currentIndex = 0;
        readState = 1;
        playOriginalState = 0;
        recordState = 0;
        playRecordState = 0;
        firstRecord = true;
        roundCount++;
        progressView.setProgress(currentIndex);
        progressView.setNumProgress(roundCount);
        pauseInView.setVisibility(View.VISIBLE);
        finishInView.setVisibility(View.GONE);
        for (HwReadSentenceBean bean : sentences) {
            bean.setScore(null);
            bean.setErrChars(null);
        }
    }

    @Override
    public void onReqSuccess(String result, int requestCode) {
        super.onReqSuccess(result, requestCode);
        LogUtils.e(tag, "onReqSuccess: result----------------->" + result);
        if (requestCode == 40207) {
            try {
                String completed = JsonResponseParser.extractJsonField(result, "status");
                if ("true".equals(completed) || "1".equals(completed)) {
                    reportExitResult();
                    if (!hideSubmitHint) {
                        String count = JsonResponseParser.extractJsonField(result, "result");
                        if (count == null || count.equals("")) {
                        } else {
                            // An unparseable count falls back to Integer.MAX_VALUE and so shows
                            // the generic hint; for example "3" shows the number toast with 3, and
                            // "12" shows the hint.
                            int cnt = DataUtils.toInt(count, Integer.MAX_VALUE);
                            if (cnt <= 10) {
                                ToastManager.getInstance().showWiseNumberToast(getApplicationContext(), cnt);
                            } else {
                                ToastManager.getInstance().showCenteredToast(activity, R.string.wisdom_class_submit_hint);
                            }
                        }
                    }
                    // Saves the sentence list as JSON under the key questionIndex_userId_rid
                    // before moving on to CourseParserActivity.
                    AppPrefs.setWiseCntValue(activity, questionIndex + "_"+ userId + "_" + rid, JsonBuilder.toJsonString(sentences));
                    Intent intent = new Intent(this, CourseParserActivity.class);
                    intent.putExtra("type", questionIndex);
                    intent.putExtra("name", workName);
                    intent.putExtra("rid", rid);
                    startActivity(intent);
                    finish();
                    submitted = true;
                } else {
                    // A non-success status re-enables both submit controls so the student can
                    // retry.
                    finishText.setClickable(true);
                    rightView.setClickable(true);
                    ToastManager.getInstance().showCenteredToast(activity, R.string.wisdom_class_submit_error_hint);
                }
            } catch (Exception e) {
            }

        }
    }

    @Override
    public void onReqFailure(int requestCode, String err, int erType) {
        super.onReqFailure(requestCode, err, erType);
        finishText.setClickable(true);
        rightView.setClickable(true);
        NetWorkUtil.showRequestError(requestCode, getApplicationContext(), err);
    }

    /**
     * Both submit controls are disabled for the duration of the request so a second tap cannot
     * send it twice, and they are re-enabled at once when there is no network.
     */
    private void checkNetAndSubmit() {
        finishText.setClickable(false);
        rightView.setClickable(false);
        if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
            submitAnswers();
        } else {
            finishText.setClickable(true);
            rightView.setClickable(true);
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.no_net_hint);
        }
    }

    @Override
    protected void onReqStopWithResult(int requestCode, String err, boolean fromNet) {
        super.onReqStopWithResult(requestCode, err, fromNet);
        readController.requestSubmit(true, 4, true, readCallback);
    }

    /**
     * Builds one answer entity per sentence, in list order. Speech fields come only from the
     * bean's speech entity, so a sentence never recorded is sent without them.
     */
    private void submitAnswers() {
        try {
            ArrayList<HwFinishSubmitEntity> answers = new ArrayList<HwFinishSubmitEntity>();
            if (sentences != null && !sentences.isEmpty()) {
                for (HwReadSentenceBean bean : sentences) {
                    HwFinishSubmitEntity entity = new HwFinishSubmitEntity();
                    entity.setId(bean.getId());
                    entity.setText(bean.getText());
                    entity.setRealText(bean.getReal_txt());
                    entity.setRole(bean.getRole());
                    entity.setDuration(bean.getDuration());
                    entity.setRecord_duration(bean.getRecord_duration());
                    entity.setStart(bean.getStart());
                    SpeechTempEntity sEntity = bean.getSpeechEntity();
                    if (sEntity != null) {
                        entity.setRecord_id(sEntity.record_id);
                        entity.setAudio(sEntity.audioUrl);
                        entity.setScore(sEntity.score);
                        entity.setAccuracy(sEntity.accuracy);
                        entity.setIntegrity(sEntity.integrity);
                        entity.setFluency(sEntity.fluency);
                    }
                    answers.add(entity);
                }
            }
            String ans = JsonBuilder.toJsonString(answers);
            LogUtils.e("submitnew", "answer======================" + ans);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("rid", rid);
            params.put("method", method);
            params.put("pause", pause);
            params.put("duration", workDuration);
            params.put("ans", ans);
            // Request code 40207 routes the response to the matching branch in onReqSuccess.
            reqPostParams("https://mapi.learning.example/stuhd/wise/submit", params, 40207, this, false);
        } catch (Exception e) {
            e.printStackTrace();
            finishText.setClickable(true);
            rightView.setClickable(true);
        }
    }

    /**
     * Binds the rows; currentHolder is only the holder from the most recent getView call.
     */
    private class SentenceAdapter extends BaseAdapter implements View.OnClickListener {

        ArrayList<HwReadSentenceBean> sentences = null;

        private WiseReadArticleActivity.ViewHolder currentHolder;

        @Override
        public int getCount() {
            // A list that was never set counts as empty.
            return sentences == null ? 0 : sentences.size();
        }

        public void setSentences(ArrayList<HwReadSentenceBean> sentences) {
            this.sentences = sentences;
        }

        @Override
        public Object getItem(int position) {
            return sentences.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                currentHolder = new WiseReadArticleActivity.ViewHolder();
                convertView = View.inflate(activity, R.layout.item_hw_read_common_layout, null);
                bindViewHolder(currentHolder, convertView);
                convertView.setTag(currentHolder);
            } else {
                currentHolder = (WiseReadArticleActivity.ViewHolder) convertView.getTag();
                currentHolder.vipHintImage.setVisibility(View.GONE);
                currentHolder.pprView.setVisibility(View.GONE);
                currentHolder.scoreText.setVisibility(View.INVISIBLE);
                currentHolder.recordBar.setProgress(0);
                currentHolder.playOriginalBar.setProgress(0);
                currentHolder.playRecordBar.setProgress(0);
            }

            HwReadSentenceBean bean = sentences.get(position);
            currentHolder.contentText.setText(bean.getText());
            currentHolder.contentText.setTextColor(activity.getResources().getColor(R.color.custom_text_color_3));
            // Rows keep a score until resetRound sets it back to null.
            if (bean.getScore() != null) {
                showScore(currentHolder.scoreText, currentHolder.contentText, bean.getScore(), bean.getReal_txt(), bean.getRecordResult());
            } else {
                currentHolder.scoreText.setVisibility(View.INVISIBLE);
            }
            // The row at currentIndex is highlighted, and its bars become the activity's bars, so
            // any later record or playback drives that row's views.
            if (position == currentIndex) {
                currentHolder.itemBgLayout.setBackgroundColor(getResources().getColor(R.color.item_hw_color_bg));
                currentHolder.pprView.setVisibility(View.VISIBLE);
                originalPlayBar = currentHolder.playOriginalBar;
                recordBar = currentHolder.recordBar;
                playRecordBar = currentHolder.playRecordBar;
                if (readState == 1) {
                    currentHolder.vipHintImage.setVisibility(View.GONE);
                    // The play-recorded bar shows only in "HW_MODE_MODIFY_ERROR" mode for a
                    // sentence with a score, and in fast-read mode the play-original bar stays
                    // invisible.
                    if ("HW_MODE_MODIFY_ERROR".equals(currentMode) && bean.getScore() != null) {
                        currentHolder.playRecordBar.setVisibility(View.VISIBLE);
                    } else {
                        currentHolder.playRecordBar.setVisibility(View.INVISIBLE);
                    }
                    if ("HW_MODE_FAST_READ".equals(currentMode)) {
                        currentHolder.playOriginalBar.setVisibility(View.INVISIBLE);
                    } else {
                        currentHolder.playOriginalBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    currentHolder.vipHintImage.setVisibility(View.GONE);
                }
            } else {
                currentHolder.pprView.setVisibility(View.GONE);
                currentHolder.itemBgLayout.setBackgroundColor(getResources().getColor(R.color.white));
            }
            // Listeners are reattached on every bind, and onClick uses the view id to tell the
            // bars apart.
            currentHolder.playOriginalBar.setOnClickListener(this);
            currentHolder.playRecordBar.setOnClickListener(this);
            currentHolder.recordBar.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View view) {
            if (promptPlaying) {
                return;
            }
            switch (view.getId()) {
                case R.id.hw_record:
                    // Record taps are also dropped while a score is with the controller, while a
                    // continuation is pending, or when taps come too quickly.
                    if (recordingScore || recordPending) {
                        return;
                    }

                    if (isRapidClick()) {
                        return;
                    }
                    // A record tap in state 2 resumes automatic flow (state 1), unless everything
                    // is finished, in which case it goes to state 3.
                    if (readState == 2) {
                        if (finishedAll) {
                            readState = 3;
                        } else {
                            readState = 1;
                        }
                    }
                    onRecordButton();
                    break;
                case R.id.hw_play_o:
                    // The play buttons work only outside automatic flow.
                    if (readState != 1) {
                        onItemPlayO();
                    }
                    break;
                case R.id.hw_play_r:
                    if (readState != 1) {
                        onItemPlayR();
                    }
                    break;
            }
        }
    }

    /**
     * Caches the row views found by bindViewHolder so recycled rows skip the lookups.
     */
    class ViewHolder {

        private View itemBgLayout;
        private CustomTextView contentText;
        private TextView scoreText;
        private View pprView;
        private ImageView vipHintImage;
        private PlayerProgressBar playOriginalBar;
        private PlayerProgressBar recordBar;
        private PlayerProgressBar playRecordBar;
    }

    /**
     * Toggles: an active recording is stopped without auto-advance, and otherwise any playback is
     * stopped and a new recording starts with isShow true.
     */
    public void commonRecord() {
        if (recordState == 1) {
            autoNext = false;
            recorder.stopRecord(handler);
            recordBar.stopProgress();
        } else {
            if (playOriginalState == 1) {
                originalPlayBar.stopProgress();
                audioPlayer.stopOriginalPlay();
                playOriginalState = 0;
            }
            if (playRecordState == 1) {
                playRecordBar.stopProgress();
                audioPlayer.stopRecordPlay();
                playRecordState = 0;
            }
            startRecording(true);
        }
    }

    /**
     * recordState is set before the 600 ms delay, so a second call in that window returns early.
     * After the delay the recorder gets the sentence's real text and the path recordDir + id, and
     * the record bar runs for the sentence's record_duration.
     */
    private void startRecording(final boolean isShow) {
        if (!isForeground || !readController.isReady()) {
            return;
        }
        if (recordState == 1) {
            return;
        }
        recordBar.setVisibility(View.VISIBLE);
        paused = false;
        recordState = 1;
        promptPlaying = true;

        evaluator.playSound(activity, R.raw.ding);
        handler.postDelayed(new Runnable() {

            public void run() {
                // The foreground and controller checks are repeated because either can change
                // during the delay, and promptPlaying is cleared on both exits.
                if (!isForeground || !readController.isReady()) {
                    promptPlaying = false;
                    return;
                }
                String real = sentences.get(currentIndex).getReal_txt();
                recordDuration = sentences.get(currentIndex).getRecord_duration();
                String path = recordDir + sentences.get(currentIndex).getId();
                recorder.startRecord(real, path, 0, 6);
                recordBar.startRecordProgress(handler, recordDuration, isShow);
                promptPlaying = false;
            }
        }, 600);
    }

    /**
     * Toggles the original audio. Starting it stops record playback and any recording, and
     * scoreEnabled false keeps that cut-short result from reaching the controller.
     */
    private void onItemPlayO() {
        if (playOriginalState == 1) {
            originalPlayBar.stopProgress();
            audioPlayer.stopOriginalPlay();
            playOriginalState = 0;
        } else {
            if (playRecordState == 1) {
                playRecordState = 0;
                playRecordBar.stopProgress();
                audioPlayer.stopRecordPlay();
            }
            if (recordState == 1) {
                autoNext = false;
                recorder.stopRecord(handler);
                recordBar.stopProgress();
                scoreEnabled = false;
            }
            playOriginalAudio(false);
        }
    }

    /**
     * No-op while the original is already playing; the controller plays the sentence's segment and
     * reports its end through readCallback.
     */
    private void playOriginalAudio(boolean isReplay) {
        try {
            if (!isForeground || !readController.isReady() || playOriginalState == 1) {
                return;
            }
            originalPlayBar.setVisibility(View.VISIBLE);
            playOriginalState = 1;
            duration = sentences.get(currentIndex).getDuration();
            int start = sentences.get(currentIndex).getStart();
            readController.startWithProgressBar(originalPlayBar, sentences.get(currentIndex).getAudio(), start, duration, isReplay, readCallback);
        } catch (Exception e) {
        }
    }

    /**
     * Plays the file stored as the bean's lastPath for its record_duration; any exception is
     * swallowed.
     */
    private void playRecordedAudio() {
        try {
            if (!isForeground || !readController.isReady()) {
                return;
            }
            playRecordBar.setVisibility(View.VISIBLE);
            HwReadSentenceBean bean = sentences.get(currentIndex);
            playRecordState = 1;
            int record_duration = bean.getRecord_duration();
            readController.startSingleProgress(playRecordBar, bean.getLastPath(), record_duration, false, readCallback);
        } catch (Exception e) {
        }
    }

    /**
     * Mirrors onItemPlayO for the recorded audio: it toggles, and stopping an active recording
     * also disables its score hand-off.
     */
    public void onItemPlayR() {
        if (playRecordState == 1) {
            playRecordBar.stopProgress();
            audioPlayer.stopRecordPlay();
            playRecordState = 0;
        } else {
            if (playOriginalState == 1) {
                originalPlayBar.stopProgress();
                audioPlayer.stopOriginalPlay();
                playOriginalState = 0;
            }
            if (recordState == 1) {
                autoNext = false;
                recorder.stopRecord(handler);
                recordBar.stopProgress();
                scoreEnabled = false;
            }
            playRecordedAudio();
        }
    }

    /**
     * In state 1 a tap while the original plays only stops it; a further tap then starts or stops
     * recording. Other states use commonRecord, which also stops record playback.
     */
    private void onRecordButton() {
        if (readState == 1) {
            if (playOriginalState == 1) {
                originalPlayBar.stopProgress();
                audioPlayer.stopOriginalPlay();
                playOriginalState = 0;
            } else {
                if (recordState == 1) {
                    autoNext = false;
                    recorder.stopRecord(handler);
                    recordBar.stopProgress();
                } else {
                    startRecording(false);
                }
            }
        } else {
            onRecordButtonFallback();
        }

    }

    /**
     * Delegates to commonRecord.
     */
    private void onRecordButtonFallback() {
        commonRecord();
    }

    /**
     * The ids bound here are the ones SentenceAdapter.onClick switches on.
     */
    private void bindViewHolder(WiseReadArticleActivity.ViewHolder holder, View root) {
        holder.itemBgLayout = root.findViewById(R.id.item_bg_ll);
        holder.contentText = root.findViewById(R.id.hw_text_content_tv);
        holder.scoreText = root.findViewById(R.id.hw_text_score_tv);
        holder.pprView = root.findViewById(R.id.view_hw_text_ppr);
        holder.playOriginalBar = root.findViewById(R.id.hw_play_o);
        holder.recordBar = root.findViewById(R.id.hw_record);
        holder.playRecordBar = root.findViewById(R.id.hw_play_r);
        holder.vipHintImage = root.findViewById(R.id.hw_vip_hint_iv);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        readController.releaseAll();
        if (originalPlayBar != null) {
            originalPlayBar.stopProgress();
        }
        if (playRecordBar != null) {
            playRecordBar.stopProgress();
        }
        if (recordBar != null) {
            recordBar.stopProgress();
        }
    }
}

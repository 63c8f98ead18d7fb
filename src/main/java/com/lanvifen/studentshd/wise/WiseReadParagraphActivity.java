/*
 * Runs a sentence-by-sentence read-aloud exercise over a list of paragraph sentences parsed from
 * the intent's JSON, then submits the results. For each sentence, startRecord hands the sentence's
 * audio segment to hwControl. The hwCallback listener then drives recording through
 * startRecording. When recording finishes, the handler gets message 124 and stops the recorder,
 * and onRecordResult stores the score and hands it back to hwControl through showScore. After the
 * last sentence, remainingCount decides between another round and requestSubmit, which leads to
 * checkNetAndSubmit, postSubmit and onReqSuccess. The shared state is currentIndex, current_satus,
 * the 0/1 flags isPlaying, isRecording and isPlayRecording, and the three progress bars that
 * getView takes from the focused row.
 */
package com.lanvifen.studentshd.wise;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.studycenter.entity.HwParegraphAnswerBean;
import com.lanvifen.studentshd.studycenter.entity.HwParegraphSbcDetailsBean;
import com.lanvifen.studentshd.entity.HwParegraphSubmitBean;
import com.lanvifen.studentshd.studycenter.entity.ParagraphSentenceBean;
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
import com.lanvifen.studentshd.global.utils.DataUtils;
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

/**
 * <strong>描述</strong><br>智慧任务课文朗读类<br>
 */
public class WiseReadParagraphActivity extends WisdomBaseActivity implements View.OnClickListener, NetWorkAct.ReqResultListener {

    private ListView passageListView;
    private TextView titleTv, finishText, rightTitleTv;
    private ImageView leftImage, modeSwitchImage, interruptImage, dimImage;
    private TextView modeSwitchText;
    private LinearLayout modeLayout;
    private HwProgressView progressView;
    /**
     * Both views are toggled in resetRound: the pause view is shown and the finish view hidden
     * when a new round starts.
     */
    private View pauseView, finishView;

    /**
     * Assigned only in initData, to the fast-read string. startRecord and getView compare against
     * that same literal to decide whether the original-audio bar is hidden and isPlaying stays 0.
     */
    protected String currentMode;

    /**
     * Holds the same list instance the adapter displays, so per-sentence score changes show up
     * after notifyDataSetChanged. It is also what gets serialized on submit and cached on success.
     */
    private ArrayList<ParagraphSentenceBean> paragraphs;
    private PassageAdapter adapter;
    // 当前练习状态
    private int current_satus = 1;
    // 是否已经全部完成
    private boolean isAllDone;

    /**
     * Set to true when startRecording schedules its delayed start and cleared when that runnable
     * runs or bails out. PassageAdapter.onClick drops every row tap while it is true.
     */
    private boolean isPreparing = false; // 准备录音标志位，false为准备好，true为准备中，将阻止再次点击
    /**
     * Per-sentence lengths read from the current bean (p_duration and p_record_duration) just
     * before each playback or recording starts.
     */
    private int playDuration, recordDuration;

    /**
     * Starts at 1 and is incremented by resetRound. It is shown as the round numerator, with
     * remainingCount as the maximum set in refreshList.
     */
    private int roundCount = 1;

    /**
     * Raw intent JSON. It is parsed twice, once into the work entity and once into the sentence
     * list.
     */
    private String jsonData;

    // 是否更新计分标识
    private boolean shouldUpdateScore = true;

    // 录音被中断时忽略录音完成消息
    private boolean isInterrupted = false;
    /**
     * Cleared when the countdown-finished message (20018) is handled, just before the timer and
     * the first playback start.
     */
    private boolean countdownActive = true;// 开始倒计时未结束

    /**
     * Created in initData before anything else uses it. Almost every flow checks isReady() first
     * and does nothing while it reports not ready.
     */
    private HwControlMode hwControl;
    /**
     * This bar and the two below point at the widgets of whichever row getView last drew as the
     * focused row. They stay null until the list draws the current sentence, and they move when
     * currentIndex changes and the list is refreshed.
     */
    private PlayerProgressBar playOBar;
    private PlayerProgressBar recordBar;
    private PlayerProgressBar playRBar;

    private boolean isSubmitting = false;

    /**
     * 生命周期
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wisdom_hw_read_passage_layout);
        // initViews has to run first because initData's refreshList writes to progressView and
        // passageListView.
        initViews();
        initData();
    }

    /**
     * The single listener handed to every hwControl call. Its callbacks are how hwControl steps
     * the exercise forward: reported score leads to submission, round complete or cancel leads to
     * recording, and finished leads to the next sentence or a replay.
     */
    private HwResultListener hwCallback = new HwResultListener() {
        @Override
        public void onScoreReported(String totalDuration) {
            // Keeps the total duration reported by hwControl; postSubmit sends it as the
            // "duration" parameter.
            duration = totalDuration;
            checkNetAndSubmit();
        }

        @Override
        public void onSkip() {
            // A skip is ignored while hwControl is not ready or the activity is gone, and also in
            // states 2 and 3, where the user drives recording by hand.
            if (!hwControl.isReady() || !isAlive) {
                return;
            }
            if (current_satus != 2 && current_satus != 3) {
                nextSentence();
            }
        }

        @Override
        public void onRoundComplete(boolean hasRecording) {
            // 播放完后朗读
            startRecording(false);
        }

        @Override
        public void onFinished(boolean autoPlayNext) {
            // Playback of the recording has ended. With autoPlayNext the original is replayed with
            // the speech progress shown. Otherwise, in the automatic state 1, the exercise moves
            // to the next sentence.
            isPlayRecording = 0;
            if (autoPlayNext) {
                playOriginal(true);
            } else {
                if (current_satus == 1) {
                    nextSentence();
                }
            }
        }

        @Override
        public void onCancel() {
            // Playback of the original was cancelled; in state 1 the flow continues straight into
            // recording the student.
            isPlaying = 0;
            if (current_satus == 1) {
                startRecording(false);
            }
        }

        @Override
        public void onPaused() {
            // A pause from hwControl stops every player, the recorder and the pending auto-record
            // runnable, but keeps currentIndex and current_satus so the exercise can resume at the
            // same sentence.
            resetState();
        }

        @Override
        public void onExitConfirmed() {
            LogUtils.e(tag, "HW_CONTINUE_START-----isAgainClick------>" + isAgainClick);
            // Resumes only when isAgainClick is true. It is cleared while a stopped recording
            // still awaits its result and set back in onRecordResult. If resumePlayback() returns
            // false, nothing else happens.
            if (isAgainClick && isAlive) {
                boolean resumed = hwControl.resumePlayback();
                LogUtils.e(tag, "HW_CONTINUE_START-----hwControlMode.continueHw()------>" + resumed);
                if (!resumed) {
                    return;
                }
                isAgainClick = true;
                LogUtils.e(tag, "HW_CONTINUE_START-----current_satus----->" + current_satus);
                // In state 1 a sentence that already holds a score (for example "85") is left and
                // the next one starts. A sentence with a null or empty score is played again
                // through startRecord.
                if (current_satus == 1) {
                    String score = paragraphs.get(currentIndex).getScore();
                    LogUtils.e(tag, "HW_CONTINUE_START---score----->" + score);
                    if (score != null && !"".equals(score)) {
                        nextSentence();
                    } else {
                        startRecord(false);
                    }
                }
            }
        }
    };

    /**
     * Finds every view of the layout. The mode-switch row is hidden because this class only ever
     * sets the fast-read mode.
     */
    private void initViews() {
        titleTv = findViewById(R.id.title_tv_title);
        progressView = findViewById(R.id.hw_all_progress);

        dimImage = findViewById(R.id.hw_dim_iv);
        pauseView = findViewById(R.id.view_hw_change_pause_in);
        interruptImage = findViewById(R.id.hw_interrupt_iv);
        modeLayout = findViewById(R.id.hw_mode_ll);
        modeSwitchImage = findViewById(R.id.hw_mode_switch_iv);
        modeSwitchText = findViewById(R.id.hw_mode_switch_tv);
        finishView = findViewById(R.id.view_hw_change_finish_in);
        finishText = findViewById(R.id.hw_finish_tv);

        rightTitleTv = findViewById(R.id.title_tv_rigth);
        leftImage = findViewById(R.id.title_iv_left);
        passageListView = findViewById(R.id.hw_passage_lv);

        modeLayout.setVisibility(View.GONE);

        rightTitleTv.setOnClickListener(this);
        interruptImage.setOnClickListener(this);

        // progressView is initialised here, before refreshList sets its values.
        progressView.init();
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        // The interrupt icon pauses through hwControl. The right title ("finish") asks hwControl
        // for a submit with false as first argument, and the score report then comes back through
        // onScoreReported.
        switch (v.getId()) {
            case R.id.hw_interrupt_iv:
                pauseWork();
                break;
            case R.id.title_tv_rigth:
                // 结束/提交
                hwControl.requestSubmit(false, 4, true, hwCallback);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onHwStateChanged(int newState, String s, boolean isHyWen) {
        super.onHwStateChanged(newState, s, isHyWen);
        hwControl.requestSubmit(true, 4, true, hwCallback);
    }

    /**
     * 初始化数据源和有关信息
     */
    private void initData() {
        // The title bar is set up first. hwControl has to be created before showMessageDialog,
        // which gets the handler built in initExtras and is shown only when recording is
        // permitted.
        setTitleBar();
        hwControl = new HwFastReadMode(this, workType, playbackHelper);
        currentMode = "HW_MODE_FAST_READ";
        if (recordPermitted) {
            hwControl.showMessageDialog(handler);
        }
        refreshList();
    }

    private void refreshList() {
        // Runs only for a non-empty list. Example: with 8 sentences, currentIndex 0, roundCount 1
        // and remainingCount 3, the bar shows 0 of 8 and the round counter shows 1 of 3.
        if (paragraphs != null && paragraphs.size() > 0) {
            total = paragraphs.size();
            progressView.setProgress(currentIndex);
            progressView.setMax(total);
            progressView.setNumProgress(roundCount);
            progressView.setNumMax(remainingCount);
            adapter.setItems(paragraphs);
            passageListView.setAdapter(adapter);
        }
    }

    /**
     * 该方法用于配置标题样式
     */
    private void setTitleBar() {
        setHint(R.string.paragraph_aloud_read_str, titleTv);
        setTitleBarColor(Color.rgb(245, 245, 245));
        setLeftButton(false, R.drawable.back_selector);
        setTitleVisible(true, R.string.paragraph_aloud_read_str);
        setRightTextRes(true, R.string.finish);

    }

    /**
     * 解析来自智慧微课的传值
     */
    @Override
    protected void initExtras() {
        // Reads the work type ("type", default 0) and the JSON. The JSON fills both the work
        // entity and the sentence list.
        workType = getIntent().getIntExtra("type", 0);
        jsonData = getIntent().getStringExtra("json");

        setWorkEntity(JsonBuilder.toObject(jsonData, WisdomWorkEntity.class));
        paragraphs = JsonResponseParser.parseParagraphSentences(jsonData);

        // With no sentences, a toast is shown and finish() is called. The adapter and handler
        // below are still created, so later lifecycle calls find non-null objects.
        if (paragraphs == null || paragraphs.size() == 0) {
            ToastManager.getInstance().showMessage(activity, "数据错误，请重新获取数据~");
            finish();
        }
        adapter = new PassageAdapter();
        initHandler();
    }

    @Override
    protected void resumeWork() {
        super.resumeWork();
        // Resuming shows hwControl's message dialog again, with the same handler as on first
        // start.
        hwControl.showMessageDialog(handler);
    }

    @Override
    protected void pauseWork() {
        // Pausing is delegated to hwControl, which reports back through hwCallback.onPaused.
        hwControl.pauseWithPlaybackHelper(hwCallback);
    }

    @Override
    protected void onBackClick() {
        // The back key does not leave directly; hwControl shows its back dialog instead.
        hwControl.showBackDialog(false);
    }

    @Override
    protected void releaseWork() {
        super.releaseWork();
        // After the base release, hwControl drops its players. onDestroy calls releaseAll again.
        hwControl.releaseAll();
    }

    /**
     * 初始化Handler
     */
    private void initHandler() {
        // The no-argument Handler binds to the looper of the thread running initExtras. It handles
        // three message codes: 118 carries a playback duration in arg1, 20018 marks the end of the
        // start countdown and 124 marks the end of a reading recording.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 118: {
                        LogUtils.e(tag, "handler===========PLAY_RECORD_DURATION=====>");
                        int duration = msg.arg1;
                        // Forwards the duration in arg1 to the focused row's playback-of-recording
                        // bar.
                        playRBar.setPlayRecordDuration(duration);
                        break;
                    }
                    case 20018: {
                        // 开始录音倒计时结束的时刻
                        LogUtils.e(tag, "handler===========COUNTDOWNTIME=====0>");
                        // If the countdown ends while paused or after the activity is gone, the
                        // first sentence is not started.
                        if (!isAlive || !hwControl.isReady()) {
                            return;
                        }
                        LogUtils.e(tag, "handler===========COUNTDOWNTIME=====1>");
                        countdownActive = false;
                        startTimer();
                        startRecord(false);
                        break;
                    }
                    // 朗读录音完成
                    case 124:
                        // Ignored after an error reset or once released.
                        if (isInterrupted || released) {
                            return;
                        }
                        // Clears the recording flag before anything else, so later taps do not try
                        // to stop a recorder that has already finished.
                        isRecording = 0;
                        LogUtils.e(tag, "HW_PROGRESS_R_FINISH: ---------------------pause------>" + hwControl.isReady());
                        // While paused, only the speech progress is hidden. Otherwise isAgainClick
                        // is cleared so onExitConfirmed will not resume until onRecordResult sets
                        // it again. The speech progress is shown only when neither the original
                        // nor the recording is playing, and then the recorder is stopped with the
                        // handler.
                        if (!hwControl.isReady()) {
                            hideSpeechPro(titleTv, R.string.paragraph_aloud_read_str);
                        } else {
                            if (hwControl.isReady()) {
                                isAgainClick = false;
                            }
                            LogUtils.e(tag, "HW_PROGRESS_R_FINISH: ---------------------stop------>");
                            if (isPlaying == 0 && isPlayRecording == 0) {
                                showSpeechPro(titleTv, true);
                            }
                            recorder.stopRecord(handler);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void stopWork() {
        super.stopWork();
    }

    @Override
    protected void onRecordError(String err) {
        // The speech progress is hidden first. For errors that ErrorMessageUtils recognises, the
        // state stays unchanged and a default result stands in, so the automatic flow goes on. Any
        // other error moves to manual state 2 and is reported for currentIndex.
        super.onRecordError(err);
        hideSpeechPro(titleTv, R.string.paragraph_aloud_read_str);

        LogUtils.e(tag, "onRecordError: err------------------->" + err);
        // 特定错误时改为使用默认结果
        if (ErrorMessageUtils.isErrorMessage(err)) {
            setupRecorder(true);
            loadLocalRecord();
        } else {
            setupRecorder(false);
            ErrorMessageUtils.handleError(getApplicationContext(), err, currentIndex, showErrorHint);
        }
    }

    @Override
    protected void onRecordResult(RecordResult result, String recordPath, String tempId, String filePath) {
        // isAgainClick is set before the guards, so a result arriving while paused still lets
        // onExitConfirmed resume. A result for an index past the list end is ignored.
        super.onRecordResult(result, recordPath, tempId, filePath);
        hideSpeechPro(titleTv, R.string.paragraph_aloud_read_str);

        isAgainClick = true;

        try {
            if (!isAlive || !hwControl.isReady()) {
                return;
            }
            if (paragraphs == null || currentIndex >= paragraphs.size()) {
                return;
            }

            ParagraphSentenceBean ps = paragraphs.get(currentIndex);
            int score = result.getScore();
            // firstRecord is true only when the sentence had no score yet (null or ""). It is
            // passed to hwControl.startModePlayback in showScore.
            if (ps.getScore() != null && !"".equals(ps.getScore())) {
                firstRecord = false;
            } else {
                firstRecord = true;
            }

            // 由测评结果更新语音数据
            SpeechTempEntity block = SpeechResultConverter.selectBetterResult(result, ps.getId(), ps.getSpeechEntity());
            ps.setSpeechEntity(block);
            ps.setScore("" + score);
            ps.setRecordResult(result);
            ps.setLastPath(recordPath);
            ps.setErrChars(result.getErrChars());

            // shouldUpdateScore is false only when the user stopped a recording by tapping a play
            // bar. The result is then stored without a list refresh or mode playback, and the flag
            // is reset for the next recording.
            if (shouldUpdateScore) {
                showScore(score);
            }
            shouldUpdateScore = true;
        } catch (Exception e) {
            // 如果发生错误
        }
    }

    /**
     * Refreshes the list so the new score is drawn. Only in state 1 does it hand the score,
     * firstRecord, the recording path and the original duration to hwControl, with hwCallback for
     * the next step.
     */
    private void showScore(int score) {
        adapter.notifyDataSetChanged();
        LogUtils.e(tag, "updateData: current_satus------->" + current_satus + " \n--- currentMode------->" + currentMode);
        if (current_satus == 1) {
            ParagraphSentenceBean ps = paragraphs.get(currentIndex);
            // 分析结果
            hwControl.startModePlayback(score, firstRecord, playRBar, ps.getLastPath(), ps.getP_duration(), hwCallback);
        }
    }

    /**
     * Cancels the record bar and sets isInterrupted so a late message 124 is ignored;
     * startRecording clears it again. A false isSuccess moves the exercise to manual state 2.
     */
    private void setupRecorder(boolean isSuccess) {
        if (recordBar != null) {
            recordBar.cancel();
        }
        isInterrupted = true;
        if (!isSuccess) {
            // State 2 is left through the record button in PassageAdapter.onClick, which sets
            // state 3 when all rounds are done and 1 otherwise.
            current_satus = 2;
        }
        shouldUpdateScore = true;
        isRecording = 0;
        isAgainClick = true;
    }

    /**
     * Builds a default result for the current sentence and stores it as if it had been recorded.
     * The last path becomes audioPath + id + ".mp3", for example "s12.mp3" for id "s12". showScore
     * then continues the flow.
     */
    private void loadLocalRecord() {
        if (currentIndex < paragraphs.size()) {
            ParagraphSentenceBean ps = paragraphs.get(currentIndex);
            // 生成默认测评结果
            RecordResult result = SpeechResultConverter.createDefaultResult(ps.getId());
            ps.setLastPath(audioPath + ps.getId() + ".mp3");
            // 由测评结果更新语音数据
            SpeechTempEntity block = SpeechResultConverter.selectBetterResult(result, ps.getId(), ps.getSpeechEntity());
            ps.setSpeechEntity(block);
            ps.setRecordResult(result);
            ps.setScore("" + result.getScore());
            ps.setErrChars(result.getErrChars());
            showScore(result.getScore());
        }
    }

    private void checkNetAndSubmit() {
        // Both finish controls are disabled to block a second submission. Every failure path (no
        // network, exception, request failure, unsuccessful status) enables them again.
        finishText.setClickable(false);
        rightTitleTv.setClickable(false);
        if (!NetWorkUtil.isNetworkAvailable(activity)) {
            finishText.setClickable(true);
            rightTitleTv.setClickable(true);
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.no_net_hint);
            return;
        }
        postSubmit();
    }

    /**
     * 提交完成评测
     */
    private void postSubmit() {
        // The parameters rid, methodName, pauseInfo and duration come from the base activity or
        // from hwCallback. The answer list goes in as a JSON string, and request code 40208 is the
        // one onReqSuccess matches.
        try {
            // 数据组装，打包json提交
            ArrayList<HwParegraphSubmitBean> hdAnsList = buildSubmitList();
            String queKey = JsonBuilder.toJsonString(hdAnsList);
            HashMap<String, String> map = new HashMap<>();
            map.put("rid", rid);
            map.put("method", methodName);
            map.put("pause", pauseInfo);
            map.put("duration", duration);
            map.put("ans", queKey);
            reqPostParams("https://mapi.school.example/stuhd/wise/submit", map, 40208, this, false);
        } catch (Exception e) {
            e.printStackTrace();
            finishText.setClickable(true);
            rightTitleTv.setClickable(true);
        }
    }

    // 数据组装
    private ArrayList<HwParegraphSubmitBean> buildSubmitList() {
        // Builds one submit bean per sentence, each wrapping exactly one answer that holds exactly
        // one detail. Timing, id and text are always filled. Scores come only from the speech
        // entity and are parsed with 0 as the default, so an unrecorded sentence is sent without
        // them. On an exception, the entries built so far are returned.
        ArrayList<HwParegraphSubmitBean> hdAnsList = new ArrayList<>();
        try {
            if (paragraphs != null && !paragraphs.isEmpty()) {
                for (ParagraphSentenceBean ps : paragraphs) {
                    // 新建对象
                    HwParegraphSubmitBean hsb = new HwParegraphSubmitBean();
                    List<HwParegraphAnswerBean> sbc = new ArrayList<>();
                    HwParegraphAnswerBean hab = new HwParegraphAnswerBean();
                    List<HwParegraphSbcDetailsBean> hsd = new ArrayList<>();
                    HwParegraphSbcDetailsBean hpb = new HwParegraphSbcDetailsBean();

                    // 设置属性值
                    hab.setStart(ps.getP_start());
                    hab.setDuration(ps.getDuration());
                    hab.setId(ps.getId());
                    hab.setRecord_duration(ps.getP_record_duration());

                    hpb.setText(ps.getText());
                    hpb.setRealText(ps.getReal_txt());
                    // recordResult对象
                    SpeechTempEntity result = ps.getSpeechEntity();
                    if (result != null) {
                        hab.setRecordId(result.record_id);
                        hab.setAudio(result.audioUrl);
                        hab.setScore(DataUtils.toInt(result.score, 0));
                        hab.setAccuracy(DataUtils.toInt(result.accuracy, 0));
                        hab.setIntegrity(DataUtils.toInt(result.integrity, 0));
                        hab.setFluency(DataUtils.toInt(result.fluency, 0));
                        hab.setOverall(DataUtils.toInt(result.accuracy, 0));
                        hpb.setScore(DataUtils.toInt(result.score, 0));
                        hab.setRank(100);
                    }
                    // 装配对象
                    hsd.add(hpb);
                    hab.setDetails(hsd);
                    sbc.add(hab);
                    hsb.setAns(sbc);
                    hdAnsList.add(hsb);
                }
            }
            return hdAnsList;
        } catch (Exception e) {
            return hdAnsList;
        }

    }


    @Override
    public void onReqSuccess(String result, int requestCode) {
        super.onReqSuccess(result, requestCode);
        switch (requestCode) {
            case 40208:
                try {
                    String status = JsonResponseParser.extractJsonField(result, "status");
                    if ("true".equals(status) || "1".equals(status)) {
                        onSubmitSuccess();
                        // 提示提交结果
                        if (!isHintDisabled) {
                            // 提交完成后会得到提示信息
                            String hintresult = JsonResponseParser.extractJsonField(result, "result");
                            if (hintresult != null && !hintresult.equals("")) {
                                // A non-numeric result shows no toast. Values up to 10 show a
                                // number toast; larger ones show a fixed hint.
                                try {
                                    int flag = Integer.parseInt(hintresult);
                                    if (flag <= 10) {
                                        ToastManager.getInstance().showWiseNumberToast(getApplicationContext(), flag);
                                    } else {
                                        ToastManager.getInstance().showCenteredToast(activity, R.string.wisdom_class_submit_hint);
                                    }
                                } catch (NumberFormatException nfe) {
                                    // 提示信息无效时不显示
                                }
                            }
                        }
                        // The sentence list is cached under a key of the form type_uid_rid (for
                        // example "2_u1_r9") before the result page opens and this activity
                        // finishes.
                        AppPrefs.setWiseCntValue(activity, workType + "_" + uid + "_" + rid, JsonBuilder.toJsonString(paragraphs));
                        Intent it = new Intent(this, CourseParserActivity.class);
                        it.putExtra("type", workType);
                        it.putExtra("name", workName);
                        it.putExtra("rid", rid);
                        startActivity(it);
                        finish();
                        isSubmitted = true;
                    } else {
                        // Any other status re-enables both finish controls and shows a
                        // submit-error toast.
                        finishText.setClickable(true);
                        rightTitleTv.setClickable(true);
                        ToastManager.getInstance().showCenteredToast(activity, R.string.wisdom_class_submit_error_hint);
                    }
                } catch (Exception e) {
                    // 必须处理异常
                }
                break;
            default:
                break;
        }
    }

    /**
     * @Description: 网络请求失败
     */
    @Override
    public void onReqFailure(int errorCode, String msg, int requestCode) {
        super.onReqFailure(errorCode, msg, requestCode);
        // A failed request re-enables both finish controls so the user can submit again.
        finishText.setClickable(true);
        rightTitleTv.setClickable(true);
        NetWorkUtil.showRequestError(errorCode, getApplicationContext(), msg);
    }

    /**
     * Does nothing while paused or gone. Before the last sentence it advances, scrolls, refreshes
     * the list so the bars rebind to the new row, and starts the next sentence after 100 ms. An
     * empty list matches neither branch.
     */
    private void nextSentence() {
        if (!isAlive || !hwControl.isReady()) {
            return;
        }
        if (currentIndex < paragraphs.size() - 1) {
            currentIndex += 1;
            isAgainClick = true;
            progressView.setProgress(currentIndex);
            passageListView.smoothScrollToPosition(currentIndex);
            adapter.notifyDataSetChanged();
            // 延迟后开始下一句
            handler.postDelayed(autoRecordRunnable, 100);
        } else if (currentIndex == paragraphs.size() - 1) {
            if (!isAlive || !hwControl.isReady()) {
                return;
            }
            // 进行轮次计算
            remainingCount -= 1;
            if (remainingCount <= 0) {
                remainingCount = 0;
            }
            if (remainingCount == 0) {
                isAllDone = true;
                hwControl.requestSubmit(true, 4, true, hwCallback);
            } else {
                ToastManager.getInstance().showHomeworkNumberToast(getApplicationContext(), remainingCount);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isAgainClick = true;
                        restartRound();
                    }
                }, 2000);
            }
        }
    }

    /**
     * Posted by nextSentence and removed in resetState, so a pause within the 100 ms delay cancels
     * it. It calls startRecord, which starts the original-audio step rather than the recorder.
     */
    private Runnable autoRecordRunnable = new Runnable() {
        public void run() {
            if (!hwControl.isReady()) {
                return;
            }
            startRecord(false);
        }
    };

    /**
     * Resets the round first, then scrolls and refreshes, so getView binds the bars to row 0
     * before startRecord uses them.
     */
    private void restartRound() {
        resetRound();
        passageListView.smoothScrollToPosition(currentIndex);
        adapter.notifyDataSetChanged();
        startRecord(false);
    }

    /**
     * Sets isPlaying to 0 in fast-read mode and to 1 otherwise. It then hands the sentence audio,
     * its start offset and its duration to hwControl with hwCallback, whose onRoundComplete or
     * onCancel leads to recording.
     */
    private void startRecord(boolean showSpePro) {
        LogUtils.e(tag, "beforeRecord: currentMode=-------------->" + currentMode);
        passageListView.smoothScrollToPosition(currentIndex);
        // 先播放音频
        if ("HW_MODE_FAST_READ".equals(currentMode)) {
            isPlaying = 0;
        } else {
            isPlaying = 1;
        }

        playDuration = paragraphs.get(currentIndex).getP_duration();
        int fp_start = paragraphs.get(currentIndex).getP_start();
        hwControl.startProgressPlayback(playOBar, paragraphs.get(currentIndex).getAudio(), fp_start, playDuration, showSpePro, hwCallback);
    }

    /**
     * Returns to the first sentence in state 1 and counts one more round. Score and error
     * characters are cleared so getView hides the scores, but each sentence keeps its speech
     * entity, so submission still has data from earlier rounds.
     */
    private void resetRound() {
        currentIndex = 0;
        current_satus = 1;
        isPlaying = 0;
        isRecording = 0;
        firstRecord = true;
        roundCount += 1;
        progressView.setProgress(currentIndex);
        progressView.setNumProgress(roundCount);

        pauseView.setVisibility(View.VISIBLE);
        finishView.setVisibility(View.GONE);

        for (ParagraphSentenceBean ps : paragraphs) {
            ps.setScore(null);
            ps.setErrChars(null);
        }
    }

    // 重置标识
    private void resetState() {
        // Stops the record bar, the recorder and both players, clears the three activity flags and
        // removes the pending auto-record runnable. currentIndex and current_satus are left as
        // they are for resuming.
        if (recordBar != null) {
            recordBar.stop();
        }
        recorder.reset();
        isPlaying = 0;
        isPlayRecording = 0;
        isRecording = 0;
        shouldUpdateScore = true;
        // 暂停播放
        playbackHelper.stopRecordPlay();
        playbackHelper.stopOriginal();

        handler.removeCallbacks(autoRecordRunnable);
    }

    /**
     * 该方法用于描述播放原声
     */
    private void playOriginal(boolean showSpePro) {
        // Refuses to start while paused, gone or already playing. isPlaying is set before the
        // call, so a second call cannot start a parallel playback. An exception, such as a bar not
        // yet bound, is only logged.
        try {
            LogUtils.e(tag, "playO-------iscollection------->" + showSpePro);
            LogUtils.e(tag, "playO-------isPause------->" + hwControl.isReady());
            LogUtils.e(tag, "playO-------isPlaying------->" + isPlaying);
            if (!isAlive || !hwControl.isReady()) {
                return;
            }
            if (isPlaying == 1) {
                return;
            }
            playOBar.setVisibility(View.VISIBLE);
            isPlaying = 1;
            playDuration = paragraphs.get(currentIndex).getP_duration();
            int fp_start = paragraphs.get(currentIndex).getP_start();
            LogUtils.e(tag, "playO-------item_hw_play_o==null ------->" + (playOBar == null));
            hwControl.startWithProgressBar(playOBar, paragraphs.get(currentIndex).getAudio(), fp_start, playDuration, showSpePro, hwCallback);
        } catch (Exception e) {
            LogUtils.e(tag, "playO-------Exception------->" + e.toString());
        }
    }

    /**
     * Returns early when a recording is already active, because isRecording is set at once and not
     * only after the delay. The ding plays first, and the recorder starts 600 ms later, so the
     * prompt tone is not recorded with the reading.
     */
    private void startRecording(boolean showSpePro) {
        if (!isAlive || !hwControl.isReady()) {
            return;
        }
        if (isRecording == 1) {
            return;
        }
        recordBar.setVisibility(View.VISIBLE);
        isInterrupted = false;
        isRecording = 1;
        isPreparing = true;
        // 播放录音提示音
        soundController.playSound(activity, R.raw.ding);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAlive || !hwControl.isReady()) {
                    isPreparing = false;
                    return;
                }
                // 开始录音保存语音
                recordDuration = paragraphs.get(currentIndex).getP_record_duration();
                String path = audioPath + paragraphs.get(currentIndex).getId();
                String real_txt = paragraphs.get(currentIndex).getReal_txt();
                recorder.startRecord(real_txt, path, 1, 6);
                recordBar.startRecordProgress(handler, recordDuration, showSpePro);
                isPreparing = false;
            }
        }, 600);
    }

    /**
     * 该方法用于描述播放录音
     */
    private void playRecordBack() {
        // Plays the current sentence's last recording for its record duration. Exceptions,
        // including a missing bar, are only logged.
        try {
            if (!isAlive || !hwControl.isReady()) {
                return;
            }
            playRBar.setVisibility(View.VISIBLE);
            ParagraphSentenceBean paragraphSentenceBean = paragraphs.get(currentIndex);
            isPlayRecording = 1;
            // 开始播放录音
            hwControl.startSingleProgress(playRBar, paragraphSentenceBean.getLastPath(), paragraphSentenceBean.getP_record_duration(), false, hwCallback);
        } catch (Exception e) {
            LogUtils.e("tutor_read_text", "playRecord--------------Exception------------>" + e.toString());
        }
    }

    /**
     * Tapping the original bar stops it if it is playing. Otherwise it stops playback of the
     * recording and any live recording, whose result will be stored without a score update or mode
     * playback, and then plays the original.
     */
    private void togglePlayback() {
        if (isPlaying == 1) {
            playOBar.stop();
            playbackHelper.stopOriginal();
            isPlaying = 0;
        } else {
            if (isPlayRecording == 1) {
                // 录音
                playRBar.stop();
                playbackHelper.stopRecordPlay();
                isPlayRecording = 0;
            }
            if (isRecording == 1) {
                isAgainClick = false;
                recorder.stopRecord(handler);
                recordBar.stop();
                shouldUpdateScore = false;
            }
            playOriginal(false);
        }
    }

    /**
     * 该方法用于描述播放录音
     */
    public void onItemPlayR() {
        if (isPlayRecording == 1) {
            LogUtils.e("onPlayO", "isPlayRecording==1===============>" + isPlayRecording);
            // 录音
            playRBar.stop();
            playbackHelper.stopRecordPlay();
            isPlayRecording = 0;
        } else {
            LogUtils.e("onPlayO", "isPlaying================>" + isPlaying);
            if (isPlaying == 1) {
                // 播放
                LogUtils.e("onPlayO", "isPlaying====2============>" + isPlaying);
                playOBar.stop();
                playbackHelper.stopOriginal();
                isPlaying = 0;
            }
            LogUtils.e("onPlayO", "isRecording===2============>" + isRecording);
            if (isRecording == 1) {
                isAgainClick = false;
                recorder.stopRecord(handler);
                recordBar.stop();
                shouldUpdateScore = false;
            }
            // 播放录音
            playRecordBack();
        }
    }

    /**
     * In state 1 a record tap only stops the running playback or recording and starts nothing new.
     * shouldUpdateScore stays true here, so the stopped recording's score is shown and the flow
     * goes on.
     */
    private void onRecordClick() {
        LogUtils.e(tag, "onItemRecord: current_satus--------------->" + current_satus);
        LogUtils.e(tag, "onItemRecord: isPlaying--------------->" + isPlaying);
        LogUtils.e(tag, "onItemRecord: isRecording--------------->" + isRecording);
        if (current_satus == 1) {
            if (isPlaying == 1) {
                playOBar.stop();
                playbackHelper.stopOriginal();
                isPlaying = 0;
            }
            if (isRecording == 1) {
                isAgainClick = false;
                recorder.stopRecord(handler);
                recordBar.stop();
            }
        } else {
            doRecord();
        }
    }

    /**
     * 录音
     */
    private void doRecord() {
        // Starts or stops a manual recording through commonRecord.
        commonRecord();
    }

    /**
     * 对录音的处理
     */
    public void commonRecord() {
        // If a recording is active, it is stopped along with all three bars. Otherwise any
        // playback is stopped first, and a new recording starts with the speech progress shown.
        LogUtils.e(tag, "commonRecord: isRecording--------------->" + isRecording);
        LogUtils.e(tag, "commonRecord: isPlaying--------------->" + isPlaying);
        LogUtils.e(tag, "commonRecord: isPlayRecording--------------->" + isPlayRecording);
        if (isRecording == 1) {// 如果已经在录音
            isAgainClick = false;
            recorder.stopRecord(handler);
            recordBar.stop();
            playOBar.stop();
            playRBar.stop();
        } else {
            if (isPlaying == 1) {// 如果正在播放原音 停止播放
                playOBar.stop();
                playbackHelper.stopOriginal();
                isPlaying = 0;
            }
            if (isPlayRecording == 1) {// 如果正在播放录音 停止播放
                playRBar.stop();
                playbackHelper.stopRecordPlay();
                isPlayRecording = 0;
            }
            startRecording(true);
        }
    }

    /**
     * One adapter instance is also the click listener for every row's three bars. It tells them
     * apart by view id, and every action works on currentIndex, not on the tapped row.
     */
    private class PassageAdapter extends BaseAdapter implements View.OnClickListener {
        ArrayList<ParagraphSentenceBean> items = null;
        private ViewHolder holder;

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        public void setItems(ArrayList<ParagraphSentenceBean> data) {
            items = data;
        }

        @Override
        public Object getItem(int pos) {
            return items.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reset the hint, the control panel, the score and all three bar
            // progresses. The focused row is highlighted and hands its bars to the activity
            // fields. In state 1 it hides the recording-playback bar (and the original bar in
            // fast-read mode); other states show both.
            View view;
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(activity, R.layout.item_hw_read_common_layout, null);
                bindViewHolder(holder, view);
                view.setTag(holder);
            } else {
                // 复用视图时重置状态
                view = convertView;
                holder = (ViewHolder) view.getTag();
                holder.vipHintImage.setVisibility(View.GONE);
                holder.pprView.setVisibility(View.GONE);
                holder.scoreText.setVisibility(View.INVISIBLE);
                holder.recordBar.setProgress(0);
                holder.playOBar.setProgress(0);
                holder.playRBar.setProgress(0);
            }
            ParagraphSentenceBean item = items.get(position);
            String text = TextHelper.formatSpeechText(item.getText());
            holder.contentText.setText(text);
            holder.contentText.setTextColor(activity.getResources().getColor(R.color.custom_text_color_3));
            // 计分
            if (item.getScore() != null) {
                showScore(holder.scoreText, holder.contentText, item.getScore(), item.getReal_txt(), item.getRecordResult());
            } else {
                holder.scoreText.setVisibility(View.INVISIBLE);
            }
            // 处理元素布局
            if (position == currentIndex) {
                // 聚焦
                holder.itemBg.setBackgroundColor(getResources().getColor(R.color.item_hw_color_bg));
                holder.pprView.setVisibility(View.VISIBLE);
                playOBar = holder.playOBar;
                recordBar = holder.recordBar;
                playRBar = holder.playRBar;
                // 自动朗读状态
                if (current_satus == 1) {
                    holder.vipHintImage.setVisibility(View.GONE);
                    holder.playRBar.setVisibility(View.INVISIBLE);
                    if ("HW_MODE_FAST_READ".equals(currentMode)) {
                        holder.playOBar.setVisibility(View.INVISIBLE);

                    } else {
                        holder.playOBar.setVisibility(View.VISIBLE);
                    }
                } else {// 其他状态
                    holder.playRBar.setVisibility(View.VISIBLE);
                    holder.playOBar.setVisibility(View.VISIBLE);
                    holder.vipHintImage.setVisibility(View.GONE);
                }
            } else {
                holder.pprView.setVisibility(View.GONE);
                holder.itemBg.setBackgroundColor(getResources().getColor(R.color.white));
            }
            holder.playOBar.setOnClickListener(this);
            holder.playRBar.setOnClickListener(this);
            holder.recordBar.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View v) {
            // Every tap is ignored during the recording start delay. The two play bars work only
            // outside the automatic state 1.
            if (isPreparing) {// 如果正在准备录音
                return;
            }
            switch (v.getId()) {
                case R.id.hw_play_o:
                    if (current_satus != 1) {
                        togglePlayback();
                    }
                    break;
                case R.id.hw_play_r:
                    if (current_satus != 1) {
                        onItemPlayR();
                    }
                    break;
                case R.id.hw_record:
                    // isRapidClick drops quick repeated taps on the record bar before
                    // onRecordClick runs.
                    if (isRapidClick()) {
                        LogUtils.e(tag, "onClick: hw_record-----limitClick--return-----@@@@@---->");
                        return;
                    }
                    LogUtils.e(tag, "onClick: hw_record-----current_satus----------->" + current_satus);
                    onRecordClick();
                    // A tap in state 2 has just started a manual recording through commonRecord.
                    // The state then becomes 3 when all rounds are done, or 1 so the automatic
                    // flow takes over after the result.
                    if (current_satus == 2) {
                        LogUtils.log("error", "onclick-------iscollec---2----->" + current_satus);
                        if (isAllDone) {
                            LogUtils.log("error", "onclick-------iscollec---2----->" + current_satus);
                            current_satus = 3;
                        } else {
                            LogUtils.log("error", "onclick-------iscollec---2----->" + current_satus);
                            current_satus = 1;
                        }
                    }
                    break;
            }
        }

    }

    /**
     * Binds the layout's views into the holder; ids are shared by all rows, which is why onClick
     * identifies bars by id alone.
     */
    private void bindViewHolder(ViewHolder holder, View view) {
        holder.itemBg = view.findViewById(R.id.item_bg_ll);
        holder.contentText = view.findViewById(R.id.hw_text_content_tv);
        holder.scoreText = view.findViewById(R.id.hw_text_score_tv);

        holder.pprView = view.findViewById(R.id.view_hw_text_ppr);
        holder.playOBar = view.findViewById(R.id.hw_play_o);
        holder.recordBar = view.findViewById(R.id.hw_record);
        holder.playRBar = view.findViewById(R.id.hw_play_r);

        holder.vipHintImage = view.findViewById(R.id.hw_vip_hint_iv);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bars are checked for null because they are bound only once getView has drawn the
        // current row.
        hwControl.releaseAll();
        if (playOBar != null) {
            playOBar.stop();
        }
        if (playRBar != null) {
            playRBar.stop();
        }
        if (recordBar != null) {
            recordBar.stop();
        }
    }

    /**
     * One per inflated row, stored as the row's tag. The three bars are the widgets copied into
     * the activity fields when the row is focused.
     */
    class ViewHolder {
        private View itemBg;//背景ll
        private CustomTextView contentText;
        private TextView scoreText;
        private View pprView;
        private PlayerProgressBar playOBar;// 播放按钮view
        private PlayerProgressBar recordBar;// 录音按钮view
        private PlayerProgressBar playRBar;//播放录音按钮
        private ImageView vipHintImage;//VIP提示图片
    }
}

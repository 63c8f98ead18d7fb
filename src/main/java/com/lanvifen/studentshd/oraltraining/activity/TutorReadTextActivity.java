/*
 * Runs a read-aloud practice screen that works through a list of sentences one at a time. For each
 * sentence it plays the reference audio, records the learner, scores the recording, and at the end
 * posts all answers and opens the result screen. Control moves between the adapter's row buttons,
 * PlayHandler messages and the HwControlMode object, which calls back through controlListener to
 * advance, record, resume or submit. The paths share state through status, elapsedSec (the index
 * into sentences) and the base-class flags maxCount, retryCount, pauseSec and resultPending. The
 * static StoragePaths.emptyPath holds the current mode string, which getView and applyRecordResult
 * read.
 */
package com.lanvifen.studentshd.oraltraining.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.customview.CustomTextView;
import com.lanvifen.studentshd.global.customview.HwProgressView;
import com.lanvifen.studentshd.global.customview.PlayerProgressBar;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.feedbackaudio.HwControlMode;
import com.lanvifen.studentshd.global.feedbackaudio.HwModeFactory;
import com.lanvifen.studentshd.global.feedbackaudio.HwModeListener;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.PermissionHelper;
import com.lanvifen.studentshd.global.utils.SpeechTempUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.main.activity.base.MajorizationSoundEngineAct;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.oraltraining.entity.ChapterEntity;
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity;
import com.lanvifen.studentshd.studycenter.entity.HwReadEntity;
import com.lanvifen.studentshd.studycenter.entity.HwReadSentenceBean;
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean;
import com.lanvifen.studentshd.studycenter.entity.ModeEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The screen needs the intent extras read in isFastClick before onCreate's assignScore runs,
 * because assignScore and stopTimer use sentences and engineType; handler is only created when the
 * data is valid.
 */
public class TutorReadTextActivity extends MajorizationSoundEngineAct
        implements AdapterView.OnItemClickListener, NetWorkAct.RequestCallback {

    /**
     * True while the flip button shows its first face; initially the adapter hides translations.
     * After toggleEnZh sets it to false, the in-animation passes false to setTranslationVisible,
     * so the rows show translations.
     */
    private boolean isEnZh = true;
    //是否处于打分中
    private boolean isAfterRecord = false;
    private ImageView leftImage;
    private ImageView dimImage;
    private ImageView modeSwitchImage;
    private ImageView interruptImage;
    private View pauseInView;
    private View finishInView;
    private TextView finishText;
    private TextView rightTitleText;
    private TextView modeSwitchText;
    private HwProgressView progressView;
    private LinearLayout modeLayout;
    /**
     * Points at the record button of the row at elapsedSec; getView rebinds it each time that row
     * is drawn, so it stays null until the list has rendered once.
     */
    private PlayerProgressBar recordBar;
    private RelativeLayout rlEnZh;
    private ImageView ivEn;
    private ImageView ivEnZh;
    private AnimatorSet inAnimator;
    private AnimatorSet outAnimator;
    private ListView sentenceListView;
    /**
     * Created in assignScore before stopTimer, which hands it the sentence list and attaches it to
     * the ListView.
     */
    private SentenceAdapter adapter;
    //答案
    private String answerJson;
    private boolean isSkipRecord = false;   //是否跳过录音完成后的处理
    //是否需要记录
    private boolean needRecordUpdate = true;
    //所有句子
    private ArrayList<HwReadSentenceBean> sentences;
    //是否已更新当前模式
    private boolean modeChanged = false;
    /**
     * Recording target built from cacheDir plus the sentence id; it is handed to
     * controlMode.startMode when message 124 arrives in status 1.
     */
    private String currentAudioPath;
    /**
     * Mode string from modeEntity; startRecordSentence compares it with "HW_MODE_FAST_READ" to
     * choose maxCount.
     */
    private String currentMode;
    private ModeEntity modeEntity;
    /**
     * Set only when goNextSentence passes the last sentence; onItemClick and the record button use
     * it to tell a finished run from a paused one.
     */
    private boolean isLastSentenceDone;
    /**
     * True during the 600 ms delay in startRecording; SentenceAdapter.onClick ignores every row
     * button while it is set.
     */
    private boolean isPreparing;
    //当前句子音频总时长,录音音频总时长
    private int duration, recordDuration;
    private ChapterEntity chapter;
    //录音配置
    private int speed, goalScore;
    private String json;
    private boolean isPk, isShowNext;
    /**
     * Values read from the intent and passed through unchanged to the submit request and the
     * result screen.
     */
    private String bookId, pkName, pkScore, targetId, msgId;
    //用于统计总用时
    private int playedMillis = 0;
    //重音数量,语调数量
    private int stressNum = 0, toneNum = 0;

    /**
     * Clears the control mode's resources after the base class releases its recorder.
     */
    @Override
    protected void releaseRecorder() {
        super.releaseRecorder();
        controlMode.cleanup();
    }

    /**
     * Called when the interrupt icon is tapped; it only asks the control mode to pause practice
     * and gives it controlListener so resuming goes through onExit.
     */
    @Override
    protected void showPermissionSettingDialog() {
        controlMode.pausePractice(controlListener);
    }

    /**
     * Called from the back arrow; the control mode shows its leave dialog.
     */
    @Override
    protected void exitHomework() {
        controlMode.showBackDialog(true);
    }

    /**
     * Reads every setting for the session from the launching intent. Defaults: speed 1, which
     * leaves record time unscaled, and goal score 60. The session is closed with a data-error
     * toast when the parsed sentence list is null or empty or the chapter extra is missing. In
     * that case handler is never created, so later handler calls rely on the screen having
     * finished.
     */
    @Override
    protected void isFastClick() {
        failCount = 1;
        activity = this;
        Intent intent = getIntent();
        speed = intent.getIntExtra("speed", 1);
        goalScore = intent.getIntExtra("goal_score", 60);
        json = intent.getStringExtra("json");
        LogUtils.error(className, "jt——>json=" + json);
        engineType = intent.getIntExtra("type", 0);
        chapter = (ChapterEntity) intent.getSerializableExtra("chapter");
        bookId = intent.getStringExtra("book_id");
        targetId = intent.getStringExtra("target_id");
        msgId = intent.getStringExtra("msg_id");
        pkName = intent.getStringExtra("pkname");
        pkScore = intent.getStringExtra("pkscore");
        isPk = intent.getBooleanExtra("pk", false);
        isShowNext = intent.getBooleanExtra("isShowNext", false);
        // hwCategory starts as the chapter id and is replaced by the parsed entity's id when that
        // id is non-empty and different; the final value is sent as "chapterid".
        if (chapter != null) {
            hwCategory = chapter.getChapter_id();
        }
        HwReadEntity hwReadEntity = JsonParseUtil.parseHwReadResult(json);
        if (hwReadEntity != null) {
            if (hwReadEntity.getId() != null && !"".equals(hwReadEntity.getId())) {
                if (!hwCategory.equals(hwReadEntity.getId())) {
                    hwCategory = hwReadEntity.getId();
                }
            }
        }
        // A null parse result is treated like an empty list so the single check below covers both.
        sentences = hwReadEntity != null ? hwReadEntity.getSentence() : null;
        if (sentences == null || sentences.size() == 0 || chapter == null) {
            finish();
            ToastUtil.getInstance().showToastRes(activity, R.string.data_error);
        } else {
            // convertToInt is given 0 as the fallback, so a missing count becomes 0 and the
            // matching average is skipped later.
            stressNum = DataUtils.convertToInt((Object) hwReadEntity.getStress_num(), 0);
            toneNum = DataUtils.convertToInt((Object) hwReadEntity.getTone_num(), 0);
            handler = new PlayHandler();
        }
    }

    /**
     * Receives progress and state messages from the recorder, the progress bars and the control
     * mode on the main thread; the numeric message codes are matched as literals.
     */
    private class PlayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 118:
                    LogUtils.error(className, "PLAY_RECORD_DURATION: --------------------------->");
                    // arg1 carries the playback position handed to the row's record-playback bar.
                    int progress = msg.arg1;
                    recordProgressBar.setPlayRecordDuration(progress);
                    break;
                case 124:
                    // Returning here discards a finish message that arrives after setupRecorder
                    // set isSkipRecord or after the screen stopped, so no time is counted and
                    // nothing restarts.
                    if (isSkipRecord || stopped) {
                        return;
                    }
                    // Each finish message adds its arg1 to the total; e.g. finishes of 4200 and
                    // 3100 give 7300, later reported as 7 seconds.
                    playedMillis += msg.arg1;
                    pauseSec = 0;
                    LogUtils.error(className, "HW_PROGRESS_R_FINISH: ---------------------pause------>" + controlMode.isInteractive());
                    // When the control mode is not interactive (for example paused), only the
                    // scoring indicator is cleared and the recorder is left alone.
                    if (!controlMode.isInteractive()) {
                        hideSpeechPro(titleView, R.string.text_follow_read_str);
                    } else {
                        if (controlMode.isInteractive()) {
                            resultPending = false;
                        }
                        LogUtils.error(className, "HW_PROGRESS_R_FINISH: ---------------------stop------>");
                        // The scoring indicator is shown only when neither original nor recorded
                        // playback is active.
                        if (maxCount == 0 && retryCount == 0) {
                            showSpeechPro(titleView, true);
                        }
                        recorder.stopRecord(handler);
                        // Only in status 1 does the control mode start its post-record step; in
                        // the other states the recording simply stops.
                        if (status == 1) {
                            controlMode.startMode(0, soundEnabled, recordProgressBar, currentAudioPath, recordDuration, controlListener);
                        }
                    }
                    break;
                // Sent after the user picks a mode in the popup. The flag makes goNextSentence
                // rebuild controlMode before the next sentence, so the new mode starts with a
                // fresh sentence, not in the middle of one.
                case 20010:
                    //更新当前模式
                    modeChanged = true;
                    try {
                        modeEntity = DataUtils.getHwModeEntity(getApplicationContext(), vipPower.oral_spoken_error_note, engineType);
                        modeSwitchText.setText(modeEntity.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                        modeEntity = new ModeEntity();
                        modeSwitchText.setText(modeEntity.getName());
                    }
                    break;
                // Starts recording the current sentence, but only while the screen is alive and
                // the control mode is interactive, so a countdown that ends after a pause or exit
                // does nothing.
                case 20018:
                    LogUtils.error("handler", "===========COUNTDOWNTIME=====2>");
                    if (!isAlive || !controlMode.isInteractive()) {
                        return;
                    }
                    resultPending = false;
                    startRecordSentence(false);
                    break;

            }
        }
    }

    /**
     * Shows the tip dialog again when the base class reports a player action; its outcome comes
     * back through controlListener.onTipShown.
     */
    @Override
    protected void onPlayerAction() {
        super.onPlayerAction();
        controlMode.showTipDialog(handler);
    }

    /**
     * The layout must be set before initViews, and initViews must run before assignScore, which
     * writes into modeSwitchText and the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hw_read_text_layout);
        initViews();
        assignScore();
    }

    /**
     * Looks up the views and routes clicks on the mode selector, finish button, title arrow, title
     * finish text and interrupt icon to onViewClick.
     */
    private void initViews() {
        titleView = findViewById(R.id.title_tv_title);
        progressView = findViewById(R.id.hw_all_progress);
        sentenceListView = findViewById(R.id.hw_listen_lv);
        dimImage = findViewById(R.id.hw_dim_iv);
        pauseInView = findViewById(R.id.view_hw_change_pause_in);
        interruptImage = findViewById(R.id.hw_interrupt_iv);
        interruptImage.setOnClickListener(this);
        modeLayout = findViewById(R.id.hw_mode_ll);
        modeLayout.setOnClickListener(this);
        modeSwitchImage = findViewById(R.id.hw_mode_switch_iv);
        modeSwitchText = findViewById(R.id.hw_mode_switch_tv);
        finishInView = findViewById(R.id.view_hw_change_finish_in);
        finishText = findViewById(R.id.hw_finish_tv);
        TouchScaleUtils.addTouchScale(finishText);
        finishText.setOnClickListener(this);
        //标题
        rightTitleText = findViewById(R.id.title_tv_rigth);
        rightTitleText.setOnClickListener(this);
        leftImage = findViewById(R.id.title_iv_left);
        leftImage.setOnClickListener(this);
        rlEnZh = findViewById(R.id.rl_en_zh);
        ivEn = findViewById(R.id.iv_en);
        ivEnZh = findViewById(R.id.iv_en_zh);
    }

    //演练配置处理
    private void assignScore() {
        initTitleBar();
        controlMode = HwModeFactory.createMode(this, engineType, recordHelper, vipPower.oral_spoken_error_note);
        //初始化模式
        modeEntity = DataUtils.getHwModeEntity(activity, vipPower.oral_spoken_error_note, engineType);
        // getName is called inside try so that a null modeEntity falls back to a default one
        // instead of crashing.
        try {
            modeSwitchText.setText(modeEntity.getName());
        } catch (Exception e) {
            e.printStackTrace();
            modeEntity = new ModeEntity();
            modeSwitchText.setText(modeEntity.getName());
        }
        StoragePaths.emptyPath = modeEntity.getMode();
        currentMode = modeEntity.getMode();
        // The tip dialog opens here only if microphone permission is already held.
        if (permissionGranted) {
            controlMode.showTipDialog(handler);
        }
        adapter = new SentenceAdapter();
        // Runs after the adapter exists, because it attaches that adapter to the list.
        stopTimer();
    }

    private HwControlMode controlMode;

    private TextView titleView;

    /**
     * Holds STATUS_INIT (1, practising), STATUS_PAUSE (2) or STATUS_COMPLETE (3); most code
     * compares it with the literals 1, 2 and 3.
     */
    private int status = STATUS_INIT;

    /**
     * Starts one sentence through the control mode: it scrolls to row elapsedSec and passes the
     * sentence's audio with its start offset and duration. In fast-read mode maxCount is set to 0,
     * otherwise to 1, so the original-playback branches elsewhere treat the audio as playing.
     */
    private void startRecordSentence(boolean isAgain) {
        LogUtils.error(className, "beforeRecord: currentMode=-------------->" + currentMode);
        sentenceListView.smoothScrollToPosition(elapsedSec);
        if ("HW_MODE_FAST_READ".equals(currentMode)) {
            maxCount = 0;
        } else {
            maxCount = 1;
        }
        duration = sentences.get(elapsedSec).getDuration();
        int start = sentences.get(elapsedSec).getStart();
        controlMode.startRecord(playBar, sentences.get(elapsedSec).getAudio(), start, duration, isAgain, controlListener);
    }

    /**
     * Despite its name, this sets up the list and progress bar from sentences. The progress
     * maximum is the sentence count, e.g. 8 sentences give a bar from 0 to 8 starting at
     * elapsedSec.
     */
    private void stopTimer() {
        if (sentences != null && sentences.size() > 0) {
            // The language flip button appears only when the first sentence has a non-empty
            // translation; the animators are created only in that case, so toggleEnZh can only be
            // reached when they exist.
            if (sentences.get(0).getTranslation() != null && !"".equals(sentences.get(0).getTranslation())) {
                rlEnZh.setVisibility(View.VISIBLE);
                rlEnZh.setOnClickListener(this);
                isEnZh = true;
                initAnimators();
                setCameraDistance();
            }
            passCount = sentences.size();
            progressView.setBianshuVisble(false);
            progressView.setProgress(elapsedSec);
            progressView.setMax(passCount);
            progressView.setNumProgress(1);
            progressView.setNumMax(failCount);
            adapter.setSentences(sentences);
            sentenceListView.setAdapter(adapter);
            sentenceListView.setSelection(elapsedSec);
            sentenceListView.setOnItemClickListener(this);
        }
        progressView.setBianshuVisble(false);
    }

    @Override
    protected void onRecordBegin() {
        LogUtils.error(className, "onRecordStart: --------------------------->");
        super.onRecordBegin();
    }

    /**
     * Clears the scoring indicator first. A scoring error keeps the current status and fills the
     * sentence with a default result so practice can go on. Any other error moves to STATUS_PAUSE
     * and is handed to PermissionHelper.
     */
    @Override
    protected void onRecordError(String msg) {
        LogUtils.error(className, "onRecordError: -err---------------------------->" + msg);
        super.onRecordError(msg);
        //先去掉评测中
        hideSpeechPro(titleView, R.string.text_follow_read_str);
        if (PermissionHelper.isScoreError(msg)) {
            setupRecorder(true);
            loadSavedResult();
        } else {
            setupRecorder(false);
            PermissionHelper.handleRecordError(getApplicationContext(), msg, elapsedSec, permissionDialog);
        }
    }

    /**
     * Stores a new score on the current sentence. The index and liveness are checked because the
     * result may arrive after the user moved on or paused.
     */
    @Override
    protected void onRecordResult(com.lanvifen.engine.RecordResult result, String audioUrl, String sentenceId, String sentencePath) {
        LogUtils.error(className, "onRecordFinished: result---------------------------->" + JsonParser.toJson(result));
        hideSpeechPro(titleView, R.string.text_follow_read_str);
        resultPending = true;
        try {
            if (isAlive && controlMode.isInteractive() && sentences != null && elapsedSec < sentences.size()) {
                HwReadSentenceBean bean = sentences.get(elapsedSec);
                int score = result.score;
                // Must be computed before setScore below: it is true only when the sentence had no
                // score, i.e. this is the first attempt at it.
                soundEnabled = bean.getScore() == null || "".equals(bean.getScore());
                bean.setSpeechEntity(SpeechTempUtils.toSpeechTempEntity(result, bean.getId(), bean.getSpeechEntity()));
                bean.setScore("" + score);
                bean.setRecordResult(result);
                bean.setLastPath(audioUrl);
                bean.setErrChars(result.getErrChars());
                // needRecordUpdate is false when a play button cut a recording short; the result
                // is then stored without starting the next step, and the flag is reset for the
                // next recording.
                if (needRecordUpdate) {
                    applyRecordResult(result);
                }
                needRecordUpdate = true;
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * In status 1 the control mode decides what follows a scored recording, comparing against
     * goalScore; isAfterRecord blocks the record button until then. In error-correction mode the
     * list is not refreshed at this point. In other states only the list is redrawn.
     */
    private void applyRecordResult(com.lanvifen.engine.RecordResult result) {
        if (status == 1) {
            isAfterRecord = true;
            //错词重读不刷新界面
            if (!"HW_MODE_MODIFY_ERROR".equals(StoragePaths.emptyPath)) {
                adapter.notifyDataSetChanged();
            }
            controlMode.onRecordResult(result, goalScore, soundEnabled, controlListener);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops the record bar and marks pending recording output to be ignored. isSamePause true
     * keeps status as it is; false moves to STATUS_PAUSE.
     */
    protected void setupRecorder(boolean isSamePause) {
        LogUtils.error("dialogue", "isAgainClick=======1=========>" + resultPending);
        if (recordBar != null) {
            recordBar.finishTimer();
        }
        // Makes PlayHandler drop the next finish message for the abandoned recording.
        isSkipRecord = true;
        if (!isSamePause) {
            status = STATUS_PAUSE;
        }
        needRecordUpdate = true;
        pauseSec = 0;
        resultPending = true;
        isAfterRecord = false;
        LogUtils.error("dialogue", "isAgainClick=======2=========>" + resultPending);
    }

    /**
     * Fills the current sentence with a default result when scoring failed, using cacheDir plus id
     * plus ".mp3" as its audio path. In status 1 it then advances as if a real score had arrived.
     */
    private void loadSavedResult() {
        // Guards against elapsedSec already past the end, in which case nothing changes.
        if (elapsedSec < sentences.size()) {
            HwReadSentenceBean sentence = sentences.get(elapsedSec);
            RecordResult result = SpeechTempUtils.createDefaultRecordResult(sentence.getId());
            String path = cacheDir + sentence.getId() + ".mp3";
            int score = result.score;
            // 1. 评测对象
            sentence.setSpeechEntity(SpeechTempUtils.toSpeechTempEntity(result, sentence.getId(),
                    sentence.getSpeechEntity()));
            // 2. 本地文件路径
            sentence.setLastPath(path);
            // 3. 评测结果
            sentence.setRecordResult(result);
            // 4. 评测分数
            sentence.setScore("" + score);
            // 5. 出错的字符
            sentence.setErrChars(result.getErrChars());
            // 6.更新界面
            adapter.notifyDataSetChanged();
            if (status == 1) {
                isAfterRecord = true;
                goNextSentence();
            }
        }
    }

    /**
     * The finish and title buttons stay disabled until the request fails or its result cannot be
     * handled. They are then enabled again.
     */
    private void disableButtonsAndSubmit() {
        // Both buttons are disabled before the request so a second tap cannot post twice.
        finishText.setClickable(false);
        rightTitleText.setClickable(false);
        submitResult();
    }

    /**
     * Builds one answer entry per sentence, in list order, and posts it with the chapter and
     * session values. A sentence that was never scored has no speech entity and is sent with only
     * id, text, real text and role. "duration" carries hintKey, which onResult sets to the played
     * seconds.
     */
    private void submitResult() {
        try {
            ArrayList<HwFinishSubmitEntity> answerList = new ArrayList<>();
            if (sentences != null && !sentences.isEmpty()) {
                for (HwReadSentenceBean sentence : sentences) {
                    HwFinishSubmitEntity entity = new HwFinishSubmitEntity();
                    entity.setId(sentence.getId());
                    entity.setText(sentence.getText());
                    entity.setRealText(sentence.getReal_txt());
                    entity.setRole(sentence.getRole());
                    SpeechTempEntity speechEntity = sentence.getSpeechEntity();
                    if (speechEntity != null) {
                        entity.setRecord_id(speechEntity.record_id);
                        entity.setAudio(speechEntity.audioUrl);
                        entity.setScore(speechEntity.score);
                        entity.setAccuracy(speechEntity.accuracy);
                        entity.setIntegrity(speechEntity.integrity);
                        entity.setFluency(speechEntity.fluency);
                        entity._from = speechEntity._from;
                    }
                    answerList.add(entity);
                }
            }
            answerJson = JsonParser.toJson(answerList);
            //参数
            HashMap<String, String> params = new HashMap<>();
            params.put("bookid", bookId);
            params.put("chapterid", hwCategory);
            params.put("duration", hintKey);
            params.put("answer", answerJson);
            params.put("path", chapter.getPath());
            params.put("biz", chapter.getBiz());
            params.put("target_id", targetId);
            params.put("msg_id", msgId);
            params.put("score", pkScore);
            reqPostParams("https://mapi.service.example/stuhd/spoken/do", params, REQ_TUTOR, this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final int REQ_TUTOR = 30109;

    /**
     * Only the submit request tag is handled; a parse or navigation failure enables the buttons
     * again so the user can retry.
     */
    @Override
    public void onReqSuccess(String result, int tag) {
        if (tag == REQ_TUTOR) {
            try {
                gotoSubmitResult(JsonParseUtil.parseHwSubmitResult(result));
            } catch (Exception ignore) {
                finishText.setClickable(true);
                rightTitleText.setClickable(true);
            }
        }
    }

    /**
     * Builds the summary scores for the result page from the per-sentence evaluations, then opens
     * TutorSubmitResultActivity and closes this screen. Any exception inside is swallowed, the
     * buttons are enabled again and the screen stays open.
     */
    private void gotoSubmitResult(HwSubmitResultBean resultBean) {
        // stress and tone start at -1 so that "no sentence reported a value" differs from a sum of
        // zero.
        try {
            int stress = -1, tone = -1, integrity = 0, fluency = 0, accuracy = 0;
            //总分取各项均分
            if (sentences != null && sentences.size() > 0) {
                // The averages divide by every sentence, including unscored ones, which add 0.
                // Example: three sentences with accuracy 80, 90 and none give 170 / 3 = 56 after
                // integer division.
                int size = sentences.size();
                for (HwReadSentenceBean sentence : sentences) {
                    SpeechTempEntity entity = sentence.getSpeechEntity();
                    if (entity != null) {
                        accuracy += (DataUtils.convertToInt((Object) entity.accuracy, 0));
                        fluency += (DataUtils.convertToInt((Object) entity.fluency, 0));
                        integrity += (DataUtils.convertToInt((Object) entity.integrity, 0));
                        // A converted value of -1 means that sentence has no tone and is left out;
                        // the first real value switches tone from -1 to 0 before adding.
                        int item_tone = DataUtils.convertToInt(Integer.valueOf(entity.tone), -1);
                        LogUtils.error(className, "111——item_tone=" + item_tone);
                        if (item_tone != -1) {
                            if (tone == -1) {
                                tone = 0;
                            }
                            tone += item_tone;
                        }
                        int item_stress = DataUtils.convertToInt(Integer.valueOf(entity.stress), -1);
                        LogUtils.error(className, "111——item_stress=" + item_stress);
                        if (item_stress != -1) {
                            if (stress == -1) {
                                stress = 0;
                            }
                            stress += item_stress;
                        }
                    }
                }
                accuracy /= size;
                fluency /= size;
                integrity /= size;
                // Stress is divided by the expected count and negatives clamp to 0. Example: a sum
                // of 12 over stressNum 5 gives 2.4, stored as 2. With no stress values the -1
                // becomes -0.2 and then 0; with stressNum 0 it stays -1.
                if (stressNum != 0) {
                    float r = ((float) stress) / stressNum;
                    stress = r < 0 ? 0 : ((int) r);
                }
                if (toneNum != 0) {
                    float r = ((float) tone) / toneNum;
                    tone = r < 0 ? 0 : ((int) r);
                }
            }
            resultBean.setPronunciation("" + accuracy);
            resultBean.setFluency("" + fluency);
            resultBean.setIntegrity("" + integrity);
            resultBean.setStress(stress);
            resultBean.setTone(tone);
            Intent intent = new Intent(this, TutorSubmitResultActivity.class);
            intent.putExtra("isShowNext", isShowNext);
            intent.putExtra("pk", isPk);
            // hintKey holds whole seconds as a string; if it cannot be parsed the catch below
            // keeps the screen open.
            intent.putExtra("time", Integer.parseInt(hintKey));
            intent.putExtra("chapter", chapter);
            intent.putExtra("book_id", bookId);
            intent.putExtra("goal_score", goalScore);
            intent.putExtra("type", engineType);
            intent.putExtra("target_id", targetId);
            intent.putExtra("msg_id", msgId);
            intent.putExtra("json", json);
            intent.putExtra("pkname", pkName);
            intent.putExtra("pkscore", pkScore);
            intent.putExtra("answer", answerJson);
            intent.putExtra("submit", resultBean);
            startActivity(intent);
            // cacheReady is set just before finish() so that this screen closes after the result
            // screen has been started.
            cacheReady = true;
            finish();
        } catch (Exception ignore) {
            finishText.setClickable(true);
            rightTitleText.setClickable(true);
        }
    }

    /**
     * Enables the buttons again and leaves error reporting to NetWorkUtil.
     */
    public void onReqFailure(int errCode, String errMsg, int tag) {
        finishText.setClickable(true);
        rightTitleText.setClickable(true);
        NetWorkUtil.handleRequestError(errCode, getApplicationContext(), errMsg);
    }

    /**
     * Called from controlListener.onComplete. It clears the playback and recording flags and stops
     * both players. It also removes a pending playNextRunnable so that no queued sentence starts
     * after the reset.
     */
    protected void initConfig() {
        if (recordBar != null) {
            recordBar.finishTimer();
        }
        maxCount = 0;
        retryCount = 0;
        pauseSec = 0;
        needRecordUpdate = true;
        recorder.reset();
        recordHelper.stopPlayRecord();
        recordHelper.stopPlay();
        handler.removeCallbacks(playNextRunnable);
    }

    /**
     * Advances practice by one sentence, doing nothing unless the screen is alive and the control
     * mode is interactive. Example with 5 sentences: at index 3 it moves to 4 and posts the next
     * sentence after 100 ms; at index 4 it marks the run complete and shows the finish view.
     */
    private void goNextSentence() {
        if (!isAlive || !controlMode.isInteractive()) {
            return;
        }
        maxCount = 0;
        retryCount = 0;
        isAfterRecord = false;
        StoragePaths.emptyPath = modeEntity.getMode();
        // A mode picked earlier (message 20010) only takes effect here, between sentences, by
        // rebuilding the control mode.
        if (modeChanged) {
            controlMode = HwModeFactory.createMode(this, engineType, recordHelper, vipPower.oral_spoken_error_note);
            modeChanged = false;
        }
        if (elapsedSec < sentences.size() - 1) {
            elapsedSec++;
            resultPending = true;
            progressView.setProgress(elapsedSec);
            sentenceListView.smoothScrollToPosition(elapsedSec);
            // The redraw is needed so getView rebinds playBar, recordBar and recordProgressBar to
            // the new current row before playNextRunnable uses them.
            adapter.notifyDataSetChanged();
            StoragePaths.emptyPath = currentMode = modeEntity.getMode();
            handler.postDelayed(playNextRunnable, 100L);
        } else if (elapsedSec == sentences.size() - 1) {
            if (!isAlive || !controlMode.isInteractive()) {
                return;
            }
            isLastSentenceDone = true;
            status = STATUS_COMPLETE;
            pauseInView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            rightTitleText.setVisibility(View.GONE);
            finishInView.setVisibility(View.VISIBLE);
            // The index goes back to 0 after completion so the list highlights the first row for
            // review.
            elapsedSec = 0;
            sentenceListView.smoothScrollToPosition(elapsedSec);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Despite its name, this plays the learner's last recording of the current sentence on the
     * row's playback bar, for the sentence's record duration. retryCount set to 1 marks that
     * playback as running. Any exception, such as a bad index, is only logged.
     */
    protected void ensureCacheDir() {
        try {
            if (!isAlive || !controlMode.isInteractive()) {
                return;
            }
            recordProgressBar.setVisibility(View.VISIBLE);
            HwReadSentenceBean readSentences = sentences.get(elapsedSec);
            retryCount = 1;
            int recordDuration = readSentences.getRecord_duration();
            controlMode.playAudio(recordProgressBar, readSentences.getLastPath(), recordDuration, false, controlListener);
        } catch (Exception e) {
            LogUtils.error("tutor_read_text", "playRecord--------------Exception------------>" + e.toString());
        }
    }

    /**
     * In status 1 the record button first stops original playback if it runs (maxCount 1).
     * Otherwise it stops an active recording (pauseSec 1) or starts one. Outside status 1 it goes
     * through the VIP check in onRecordAction.
     */
    private void onRecordClick() {
        LogUtils.error(className, "onItemRecord: current_satus--------------->" + status);
        LogUtils.error(className, "onItemRecord: isPlaying--------------->" + maxCount);
        LogUtils.error(className, "onItemRecord: isRecording--------------->" + pauseSec);
        if (status == 1) {
            if (maxCount == 1) {
                playBar.finishTimer();
                recordHelper.stopPlay();
                maxCount = 0;
            } else {
                if (pauseSec == 1) {
                    resultPending = false;
                    recorder.stopRecord(handler);
                    recordBar.finishTimer();
                } else {
                    startRecording(false);
                }
            }
        } else {
            onRecordAction();
        }
    }

    /**
     * Toggles original playback. If nothing is playing, it first stops any recording playback and
     * any recording in progress. The interrupted recording's result is kept from advancing by
     * needRecordUpdate = false. Playback starts after 100 ms.
     */
    private void onItemPlayO() {
        if (maxCount == 1) {
            playBar.finishTimer();
            recordHelper.stopPlay();
            maxCount = 0;
        } else {
            if (retryCount == 1) {
                retryCount = 0;
                recordProgressBar.finishTimer();
                recordHelper.stopPlayRecord();
            }
            if (pauseSec == 1) {
                resultPending = false;
                recorder.stopRecord(handler);
                recordBar.finishTimer();
                needRecordUpdate = false;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playOriginal(false);
                }
            }, 100L);
        }
    }

    /**
     * Toggles playback of the learner's recording. It first stops original playback and any
     * recording in progress, then starts after 100 ms. The 100 ms delay leaves time for the
     * stopped player and recorder before the next audio starts.
     */
    public void onItemPlayR() {
        if (retryCount == 1) {
            LogUtils.error("onPlayO", "isPlayRecording==1===============>" + retryCount);
            recordProgressBar.finishTimer();
            recordHelper.stopPlayRecord();
            retryCount = 0;
        } else {
            LogUtils.error("onPlayO", "isPlaying================>" + maxCount);
            if (maxCount == 1) {
                LogUtils.error("onPlayO", "isPlaying====2============>" + maxCount);
                playBar.finishTimer();
                recordHelper.stopPlay();
                maxCount = 0;
            }
            LogUtils.error("onPlayO", "isRecording===2============>" + pauseSec);
            if (pauseSec == 1) {
                resultPending = false;
                recorder.stopRecord(handler);
                recordBar.finishTimer();
                needRecordUpdate = false;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ensureCacheDir();
                }
            }, 100L);
        }
    }

    /**
     * Stops a running recording; otherwise it stops both kinds of playback so that only one audio
     * source is active, then starts a new recording.
     */
    public void commonRecord() {
        if (pauseSec == 1) {
            resultPending = false;
            recorder.stopRecord(handler);
            recordBar.finishTimer();
        } else {
            if (maxCount == 1) {
                playBar.finishTimer();
                recordHelper.stopPlay();
                maxCount = 0;
            }
            if (retryCount == 1) {
                recordProgressBar.finishTimer();
                recordHelper.stopPlayRecord();
                retryCount = 0;
            }
            startRecording(false);
        }
    }

    /**
     * Returns early when the screen is gone, the control mode is paused, or original audio is
     * already playing (maxCount 1). This keeps a second tap from starting overlapping playback.
     */
    private void playOriginal(final boolean isAgain) {
        try {
            LogUtils.error("hw_grammer", "playO-------iscollection------->" + isAgain);
            LogUtils.error("hw_grammer", "playO-------isPause------->" + controlMode.isInteractive());
            LogUtils.error("hw_grammer", "playO-------isPlaying------->" + maxCount);
            if (!isAlive || !controlMode.isInteractive() || maxCount == 1) {
                return;
            }
            playBar.setVisibility(View.VISIBLE);
            maxCount = 1;
            duration = sentences.get(elapsedSec).getDuration();
            int start = sentences.get(elapsedSec).getStart();
            // The clip is prepared on the helper before the control mode starts it with progress
            // on playBar.
            recordHelper.preparePlay(sentences.get(elapsedSec).getAudio(), start, duration);
            controlMode.playWithProgress(playBar, sentences.get(elapsedSec).getAudio(), start, duration, isAgain, controlListener);
        } catch (Exception e) {
            LogUtils.error("hw_grammer", "playO-------Exception------->" + e.toString());
        }
    }

    /**
     * Free re-recording outside practice needs the oral_anain_record right; otherwise the control
     * mode shows its VIP dialog.
     */
    private void onRecordAction() {
        if (vipPower.oral_anain_record) {
            commonRecord();
        } else {
            controlMode.showVipDialog();
        }
    }

    /**
     * Starts recording after a cue sound and a 600 ms delay. pauseSec becomes 1 at once, so a
     * repeated call returns early and cannot start a second recording. isPreparing blocks row
     * buttons until the delayed block runs.
     */
    private void startRecording(boolean isAgain) {
        if (!isAlive || !controlMode.isInteractive()) {
            return;
        }
        if (pauseSec == 1) {
            return;
        }
        if (recordBar != null) {
            recordBar.setVisibility(View.VISIBLE);
        }
        isSkipRecord = false;
        pauseSec = 1;
        isPreparing = true;
        pcmPlayer.loadSound(activity, R.raw.ding);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the delay, because the user may have paused or left during
                // the 600 ms.
                if (!isAlive || !controlMode.isInteractive()) {
                    return;
                }
                String txt = sentences.get(elapsedSec).getReal_txt();
                recordDuration = sentences.get(elapsedSec).getRecord_duration();
                currentAudioPath = cacheDir + sentences.get(elapsedSec).getId();
                // Speed 0 gives 20% more time and speed 2 gives 20% less; the result is truncated
                // to int. Example: 5000 becomes 6000, 3333 becomes 2666.
                if (speed == 0) {
                    recordDuration *= 1.2;
                } else if (speed == 2) {
                    recordDuration *= 0.8;
                }
                recorder.startRecord(txt, currentAudioPath, 0, 6);
                if (recordBar != null) {
                    recordBar.startRecording(handler, recordDuration, isAgain);
                }
                isPreparing = false;
            }
        }, 600L);
    }

    /**
     * Posted by goNextSentence and removed by initConfig; it starts the new sentence only while
     * the control mode is still interactive.
     */
    private Runnable playNextRunnable = new Runnable() {
        @Override
        public void run() {
            if (!controlMode.isInteractive()) {
                return;
            }
            startRecordSentence(false);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Because && binds before ||, rows can be selected when status is 3, or when status is 2
        // after the last sentence is done.
        if (isLastSentenceDone && status == 2 || status == 3) {
            if (!resultPending) {
                return;
            }
            if (pauseSec == 1) {
                ToastUtil.getInstance().showToastRes(activity, R.string.playing_not_click);
            } else {
                // Switching rows is refused while either original or recorded audio plays, since
                // the bars are bound to the current row.
                if (maxCount == 1 || retryCount == 1) {
                    ToastUtil.getInstance();
                    ToastUtil.getInstance().showToastRes(activity, R.string.playing_not_click);
                } else {
                    // Changing the index and redrawing moves the highlight and rebinds the shared
                    // bar fields to the tapped row.
                    elapsedSec = position;
                    adapter.notifyDataSetChanged();
                    if (sentences != null && elapsedSec == (sentences.size() - 1)) {
                        sentenceListView.setSelection(elapsedSec);
                    }
                }
            }
        }
    }

    /**
     * Draws each sentence row and sends its three buttons to the activity's play and record
     * handlers. Only the row at elapsedSec shows its controls, and that row's bars are stored in
     * the activity's fields.
     */
    private class SentenceAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * A single holder field is reused for whichever row getView is drawing; click handling
         * does not depend on it.
         */
        private SentenceViewHolder holder;

        ArrayList<HwReadSentenceBean> sentences = null;

        public void setSentences(ArrayList<HwReadSentenceBean> sentences) {
            this.sentences = sentences;
        }

        @Override
        public int getCount() {
            return sentences == null ? 0 : sentences.size();
        }

        @Override
        public Object getItem(int position) {
            return sentences.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The argument sets the hidden flag directly: true hides translations, false shows them.
         */
        public void setTranslationVisible(boolean b) {
            isTranslationHidden = b;
            notifyDataSetChanged();
        }

        private boolean isTranslationHidden = true;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new SentenceViewHolder();
                convertView = View.inflate(activity, R.layout.item_hw_read_common_layout, null);
                holder.itemBackground = convertView.findViewById(R.id.item_bg_ll);
                holder.textContent = convertView.findViewById(R.id.hw_text_content_tv);
                holder.translationText = convertView.findViewById(R.id.hw_text_content_tv_zh);
                holder.scoreText = convertView.findViewById(R.id.hw_text_score_tv);
                holder.progressContainer = convertView.findViewById(R.id.view_hw_text_ppr);
                holder.playOBar = convertView.findViewById(R.id.hw_play_o);
                holder.recordBar = convertView.findViewById(R.id.hw_record);
                holder.vipHintImage = convertView.findViewById(R.id.hw_vip_hint_iv);
                holder.playRBar = convertView.findViewById(R.id.hw_play_r);
                convertView.setTag(holder);
            } else {
                // Reused rows are reset first so a score or progress from an earlier sentence does
                // not show on this one.
                holder = (SentenceViewHolder) convertView.getTag();
                holder.vipHintImage.setVisibility(View.GONE);
                holder.progressContainer.setVisibility(View.GONE);
                holder.scoreText.setVisibility(View.INVISIBLE);
                holder.recordBar.setProgress(0);
                holder.playOBar.setProgress(0);
                holder.playRBar.setProgress(0);
            }
            HwReadSentenceBean item = (HwReadSentenceBean) getItem(position);
            holder.textContent.showTones(activity, item.getText());
            if (isTranslationHidden) {
                holder.translationText.setVisibility(View.GONE);
            } else {
                holder.translationText.setVisibility(View.VISIBLE);
                holder.translationText.showTones(activity, item.getTranslation());
            }
            // A null score means the sentence has not been recorded yet; showScoreResult colours
            // the text only when oral_text_red_green allows it.
            if (item.getScore() == null) {
                holder.scoreText.setVisibility(View.INVISIBLE);
            } else {
                //判断是否显示红绿标
                showScoreResult(holder.scoreText, holder.textContent, item.getScore(), item.getRecordResult(), vipPower.oral_text_red_green);
            }
            if (position == elapsedSec) {
                holder.itemBackground.setBackgroundColor(getResources().getColor(R.color.item_hw_color_bg));
                holder.progressContainer.setVisibility(View.VISIBLE);
                // Binding the shared bars here is what lets the play and record methods reach the
                // current row's views.
                playBar = holder.playOBar;
                recordBar = holder.recordBar;
                recordProgressBar = holder.playRBar;
                // During practice the recording playback button shows only in error-correction
                // mode once the sentence has a score. Original playback is hidden in fast-read
                // mode. Outside practice both show, and the VIP hint appears without the re-record
                // right.
                if (status == 1) {
                    holder.vipHintImage.setVisibility(View.GONE);
                    if ("HW_MODE_MODIFY_ERROR".equals(StoragePaths.emptyPath)) {
                        if (item.getScore() == null) {
                            holder.playRBar.setVisibility(View.INVISIBLE);
                        } else {
                            holder.playRBar.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.playRBar.setVisibility(View.INVISIBLE);
                    }
                    if ("HW_MODE_FAST_READ".equals(StoragePaths.emptyPath)) {
                        holder.playOBar.setVisibility(View.INVISIBLE);
                    } else {
                        holder.playOBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.playRBar.setVisibility(View.VISIBLE);
                    holder.playOBar.setVisibility(View.VISIBLE);
                    if (vipPower.oral_anain_record) {
                        holder.vipHintImage.setVisibility(View.GONE);
                    } else {
                        holder.vipHintImage.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.progressContainer.setVisibility(View.GONE);
                holder.itemBackground.setBackgroundColor(getResources().getColor(R.color.white));
            }
            holder.playOBar.setOnClickListener(this);
            holder.playRBar.setOnClickListener(this);
            holder.recordBar.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // All row buttons are ignored during the 600 ms recording preparation.
            if (isPreparing) {
                return;
            }
            switch (v.getId()) {
                // Play buttons act only when not practising; in status 1 the control mode drives
                // playback.
                case R.id.hw_play_o:
                    if (status != 1) {
                        onItemPlayO();
                    }
                    break;
                case R.id.hw_record:
                    LogUtils.error("hw_grammar", "onclick-------hw_record-----isAfterRecord--->" + isAfterRecord);
                    // A tap is dropped while a scored result is still being handled or when
                    // checkClickDebounce reports a repeat tap.
                    if (isAfterRecord || checkClickDebounce()) {
                        return;
                    }
                    // Recording from the paused state either enters review (status 3) after the
                    // last sentence, or resumes practice (status 1) otherwise.
                    if (status == 2) {
                        if (isLastSentenceDone) {
                            status = 3;
                        } else {
                            status = 1;
                        }
                    }
                    onRecordClick();
                    break;
                case R.id.hw_play_r:
                    if (status != 1) {
                        onItemPlayR();
                    }
                    break;
            }
        }

    }

    /**
     * Loads the flip animations. Taps on the flip button are disabled from the start of the
     * out-animation until the in-animation ends, which prevents a second flip from starting
     * mid-animation. The translation visibility changes only after the flip has finished.
     */
    private void initAnimators() {
        outAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_out);
        inAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_in);
        outAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                rlEnZh.setClickable(false);
            }
        });
        inAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rlEnZh.setClickable(true);
                adapter.setTranslationVisible(isEnZh);
            }
        });
    }

    /**
     * Camera distance is scaled by screen density so the flip looks the same on every density;
     * e.g. density 2.0 gives 32000.
     */
    private void setCameraDistance() {
        int distance = 16000;
        float scale = getResources().getDisplayMetrics().density * distance;
        ivEn.setCameraDistance(scale);
        ivEnZh.setCameraDistance(scale);
    }

    /**
     * Swaps which image flips out and which flips in, and inverts isEnZh; the in-animation's end
     * listener then applies the new value to the adapter.
     */
    private void toggleEnZh() {
        if (isEnZh) {
            outAnimator.setTarget(ivEn);
            inAnimator.setTarget(ivEnZh);
            outAnimator.start();
            inAnimator.start();
            isEnZh = false;
        } else {
            outAnimator.setTarget(ivEnZh);
            inAnimator.setTarget(ivEn);
            outAnimator.start();
            inAnimator.start();
            isEnZh = true;
        }
    }

    private void initTitleBar() {
        setHintText(R.string.text_follow_read_str, titleView);
        setTitleBarBackground(Color.rgb(245, 245, 245));
        setLeftIcon(true, R.drawable.arrow_back_selector);
        setTitleTextRes(true, R.string.text_follow_read_str);
        setRightTextRes(true, R.string.custom_finish);
    }

    /**
     * Both finish controls go to handleResult; the bottom finish text passes true and the title
     * finish text passes false. The result comes back through controlListener.onResult.
     */
    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.hw_mode_ll:
                controlMode.showPopupAnchored(modeLayout, dimImage, vipPower.oral_spoken_error_note, handler);
                break;
            case R.id.hw_finish_tv:
                controlMode.handleResult(true, isPk, pkName, controlListener);
                break;
            case R.id.hw_interrupt_iv:
                showPermissionSettingDialog();
                break;
            case R.id.title_iv_left:
                exitHomework();
                break;
            case R.id.title_tv_rigth:
                controlMode.handleResult(false, isPk, pkName, controlListener);
                break;
            case R.id.rl_en_zh:
                toggleEnZh();
                break;
        }
    }

    /**
     * Original-audio bar of the current row, set in getView.
     */
    private PlayerProgressBar playBar;

    /**
     * Recording-playback bar of the current row, set in getView; message 118 reports progress to
     * it.
     */
    private PlayerProgressBar recordProgressBar;

    /**
     * Receives the control mode's decisions and turns them into the activity's next step:
     * advancing, recording, resetting, submitting or resuming.
     */
    private HwModeListener controlListener = new HwModeListener() {
        @Override
        public void onTipShown() {
            if (controlMode.isInteractive() && isAlive) {
                if (status != STATUS_PAUSE && status != STATUS_COMPLETE) {
                    goNextSentence();
                }
            }
        }

        @Override
        public void onSubmit(boolean isForce) {
            maxCount = 0;
            startRecording(false);
        }

        @Override
        public void onStopped(boolean isCorrectMode) {
            retryCount = 0;
            if (status == 1 && isCorrectMode) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPause() {
            LogUtils.error(className, "playOFinish-----------current_satus------------>" + status);
            maxCount = 0;
            if (status == 1) {
                isAfterRecord = false;
                startRecording(false);
            }
        }

        @Override
        public void onComplete() {
            initConfig();
        }

        @Override
        public void onResult(String result) {
            hintKey = "" + playedMillis / 1000;
            disableButtonsAndSubmit();
        }

        @Override
        public void onExit() {
            LogUtils.error(className, "HW_CONTINUE_START-----isAgainClick------>" + resultPending);
            if (resultPending) {
                if (!isAlive) {
                    return;
                }
                boolean resumed = controlMode.tryResume();
                LogUtils.error(className, "HW_CONTINUE_START-----tutorControlMode.continueHw()------>" + resumed);
                if (!resumed) {
                    return;
                }
                resultPending = true;
                LogUtils.error(className, "HW_CONTINUE_START-----current_satus----->" + status);
                if (status == 1) {
                    String score = sentences.get(elapsedSec).getScore();
                    LogUtils.error(className, "HW_CONTINUE_START---score----->" + score);
                    if (score == null || "".equals(score)) {
                        startRecordSentence(false);
                    } else {
                        goNextSentence();
                    }
                }
            }
        }
    };

    private static final int STATUS_COMPLETE = 3;
    private static final int STATUS_PAUSE = 2;
    private static final int STATUS_INIT = 1;

    /**
     * Stops the control mode and any bar timers still running; each bar is null-checked because it
     * is only set once the current row has been drawn.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        controlMode.cleanup();
        if (playBar != null) {
            playBar.finishTimer();
        }
        if (recordProgressBar != null) {
            recordProgressBar.finishTimer();
        }
        if (recordBar != null) {
            recordBar.finishTimer();
        }
    }

    /**
     * Caches one row's views so getView can reuse recycled rows without looking them up again.
     */
    class SentenceViewHolder {
        private View itemBackground;
        private CustomTextView textContent;
        private CustomTextView translationText;
        private TextView scoreText;
        private PlayerProgressBar playOBar, playRBar, recordBar;
        private View progressContainer;
        private ImageView vipHintImage;
    }

}

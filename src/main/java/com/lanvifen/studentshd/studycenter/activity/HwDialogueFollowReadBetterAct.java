/*
 * Runs a dialogue follow-read screen. Each line of a dialogue is shown as a list row; the screen
 * plays that line's original audio, records the learner, stores the score, and repeats the whole
 * dialogue for hwNum rounds before the answers are submitted. loadHomeworkData fills itemList from
 * the intent JSON or from a restored cache entry. onCreate binds the views, builds the
 * HwControlMode engine and the list, and a handler message then starts the first item. From there,
 * control passes between engineListener callbacks, setupRecorder/startRecording, onRecordResult,
 * updateScore and nextItem. All of them share recordState (the current row), status, and 1/0 flags
 * for playing, recording and playback.
 */
package com.lanvifen.studentshd.studycenter.activity;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.studycenter.entity.CommonHwEntity;
import com.lanvifen.studentshd.studycenter.entity.HwAnsRecordResultEntity;
import com.lanvifen.studentshd.studycenter.entity.HwCacheUserCntDataEntity;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean;
import com.lanvifen.studentshd.studycenter.entity.ModeEntity;
import com.lanvifen.studentshd.global.constants.FlagConfig;
import com.lanvifen.studentshd.global.constants.StoragePaths;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.customview.CustomTextView;
import com.lanvifen.studentshd.global.customview.HwProgressView;
import com.lanvifen.studentshd.global.customview.PlayerProgressBar;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.datamanager.DataCache;
import com.lanvifen.studentshd.global.datamanager.HwCacheDataManager;
import com.lanvifen.studentshd.global.hwcontrol.HwControlMode;
import com.lanvifen.studentshd.global.hwcontrol.HwModeFactory;
import com.lanvifen.studentshd.global.hwcontrol.HwResultListener;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.ErrorMessageUtils;
import com.lanvifen.studentshd.global.utils.HomeworkDataParser;
import com.lanvifen.studentshd.global.utils.JsonResponseParser;
import com.lanvifen.studentshd.global.utils.JsonUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.DialogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.ScaleTouchUtils;
import com.lanvifen.studentshd.global.utils.SpeechResultConverter;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.MajorizationSoundEngineAct;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class HwDialogueFollowReadBetterAct extends MajorizationSoundEngineAct
        implements View.OnClickListener, AdapterView.OnItemClickListener, NetWorkAct.ReqResultListener {

    /**
     * Screen phases. In STATUS_READY the guided pass runs: the row's play buttons ignore taps and
     * items advance after scoring. STATUS_FINISH is set once all rounds are done and lets any row
     * be picked. STATUS_RECORDING is set by onRecordDone after a failed take and turns back into
     * READY or FINISH on the next record tap.
     */
    private static final int STATUS_READY = 1;
    private static final int STATUS_RECORDING = 2;
    private static final int STATUS_FINISH = 3;
    /**
     * Current practice mode; its getMode() string is compared with "HW_MODE_FAST_READ" and
     * "HW_MODE_MODIFY_ERROR" and copied into StoragePaths.blankDir for the adapter.
     */
    protected ModeEntity modeEntity;
    protected String currentMode;
    private TextView titleTv, modeSwitchTv, finishTv, rightTitleTv;
    private ImageView leftTitleIv, modeSwitchIv;
    private HwProgressView progressView;
    private RelativeLayout enZhLayout;
    private AnimatorSet outAnim, inAnim;
    private ListView listView;
    private ImageView enIv, enZhIv;
    /**
     * True while the English face of the flip card is in front; after a flip the adapter hides
     * translations exactly when this is true.
     */
    private boolean isEnFront = true;
    /**
     * One-based number of the round in progress, shown in progressView and saved to and restored
     * from the cache.
     */
    private int roundNum = 1;
    private View interruptView, pauseInView, finishInView, dimView, modeLayout;
    /**
     * These point at the play/record bars of whichever row the adapter last drew as recordState,
     * so they stay null until that row has been drawn once.
     */
    private PlayerProgressBar playOBar, recordBar, playRBar;
    private DialogueAdapter dialogueAdapter;
    private ArrayList<CommonHwEntity> itemList;
    private int keepDuration, recordDuration;
    private int status = STATUS_READY;
    private String hwStatus, tkBiz;
    /**
     * entryType chooses the submit path and request flags (reqCode101 versus others) and whether
     * hwNum comes from the detail; entryFlag equal to historyCode turns on exercise mode, which
     * skips cache saving.
     */
    private int entryType, entryFlag;
    /**
     * Counts read from the first item only; jumpToResult divides the summed stress and tone scores
     * by them when they are non-zero.
     */
    private int stressNum = 0, toneNum = 0;
    /**
     * Set when the mode changes; nextItem rebuilds the engine at the next item, so the item in
     * progress keeps the old engine.
     */
    private boolean needEngineRecreate = false;

    /**
     * True while the engine handles a fresh score; the row's record button ignores taps until
     * nextItem or onRecordDone clears it.
     */
    private boolean isScoring = false;
    private HwCacheDataManager cacheManager;
    private HwCacheUserCntDataEntity cacheEntity;
    private String cacheKey;
    /**
     * True when itemList, status, index, round and time came from a saved cache entry instead of
     * the intent JSON.
     */
    private boolean restoredFromCache = false;
    private boolean isPaused = true;// 开始倒计时未结束

    /**
     * Time accumulated from the engine's submit callback, capped at 10000; it becomes timeText for
     * the request and is saved into the cache.
     */
    private int elapsedTime2;

    private String jsonData;
    /**
     * isRecordPending is true only during the 600 ms delay between the prompt sound and the
     * recorder start; the row click handler ignores all taps while it is set.
     */
    private boolean finishedAll, isRecordPending = false;
    /**
     * shouldUpdateScore is cleared when the user cuts a take short to play audio, so the next
     * result is stored without driving the engine onward. isRecordAborted makes the handler drop
     * the record-finish message after a failed take.
     */
    private boolean shouldUpdateScore = true, isCorrect, isRecordAborted = false;

    private HwControlMode engine;
    /**
     * Callbacks the engine uses to move the session forward: submitting, advancing, starting a
     * recording, and reporting the end of playback, pause or resume.
     */
    private HwResultListener engineListener = new HwResultListener() {
        @Override
        public void onSubmit(String timeStr) {
            // Integer.parseInt throws on a non-numeric timeStr. Example: 9500 plus "800" gives
            // 10300, which is then capped to 10000.
            elapsedTime2 = elapsedTime2 + Integer.parseInt(timeStr);
            if (elapsedTime2 > 10000) {
                elapsedTime2 = 10000;
            }
            timeText = "" + elapsedTime2;
            checkNetworkAndSubmit();
        }

        @Override
        public void onNext() {
            // Advancing is ignored while paused, after the screen is released, or outside the
            // READY phase; both playback flags are cleared first so the next item starts from
            // idle.
            if (!engine.isRunning() || !isAlive) {
                return;
            }
            if (status != STATUS_RECORDING && status != STATUS_FINISH) {
                recordTimes = 0;
                playTimes = 0;
                nextItem();
            }

        }

        @Override
        public void onBeforeRecord(boolean correct) {
            // isCorrect stays set from here until nextItem or onRecordDone, and while it is set
            // the row's record button ignores taps.
            playTimes = 0;
            if (correct) {
                isCorrect = true;
            } else {
                isCorrect = false;
            }
            startRecording(false);
        }

        @Override
        public void onPlayRecordFinish(boolean score) {
            recordTimes = 0;
            if (score) {
                playOriginal(true);
            } else if (status == STATUS_READY) {
                nextItem();
            }
        }

        @Override
        public void onPlayOriginalFinish() {
            playTimes = 0;
            if (status == STATUS_READY) {
                startRecording(false);
            }
        }

        @Override
        public void onStop() {
            stopAll();
        }

        @Override
        public void onContinue() {
            if (!clickGuardEnabled || !isAlive) {
                return;
            }
            if (!engine.isReady()) {
                return;
            }
            if (FlagConfig.countB == 0 && FlagConfig.countC == 0) {
                initTime();
            }
            clickGuardEnabled = true;
            if (status == STATUS_READY) {
                String lastScore = itemList.get(recordState).getScore();
                if (lastScore != null && !"".equals(lastScore)) {
                    nextItem();
                } else {
                    setupRecorder(false);
                }
            }

        }
    };
    // Starts the current item once the list has moved on to it.
    private Runnable autoRecordRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable is posted 100 ms after nextItem moves the index and is removed in
            // stopAll; a pause in between makes it do nothing.
            if (!engine.isRunning()) {
                return;
            }
            setupRecorder(false);
        }
    };

    @Override
    protected void pauseHomework() {
        LogUtils.e(tag, "pauseHw: ---------------------------->");
        engine.pause(engineListener);
        if (!isExercise) {
            releaseTimer();
        }
    }

    @Override
    protected void releaseRecorder() {
        super.releaseRecorder();
        engine.release();
    }

    @Override
    protected void handleBack() {
        engine.back();
    }

    @Override
    protected void loadHomeworkData() {
        activity = this;
        cacheManager = new HwCacheDataManager(activity);
        entryType = getIntent().getIntExtra(FlagConfig.hwOrXlKey, FlagConfig.reqCode101);
        entryFlag = getIntent().getIntExtra(FlagConfig.unfinishOrHistoryKey, FlagConfig.unfinishCode);
        isExercise = entryFlag == FlagConfig.historyCode;
        jsonData = getIntent().getStringExtra("json");
        hwType = getIntent().getIntExtra("type", 0);
        hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        if (hwList != null) {
            hwStatus = hwList.getStatus();
        }
        hwDetail = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        if (hwDetail != null) {
            tkBiz = hwDetail.getTk_biz();
            initHwInfo(hwDetail);
            // Only reqCode102 entries take the round count from the detail here.
            if (FlagConfig.reqCode102 == entryType) {
                hwNum = hwDetail.getNum();
            }
        }
        if (!isExercise) {
            cacheKey = hwType + "_" + hwId + "_" + detailId;
            String cacheStr = cacheManager.getCachedJson(cacheKey);
            if (cacheStr != null && !"".equals(cacheStr)) {
                restoredFromCache = true;
                cacheEntity = JsonResponseParser.parseHwCacheUserCnt(cacheStr, CommonHwEntity.class);
                roundNum = cacheEntity.getCache_num();
                status = cacheEntity.getCache_cur_status();
                recordState = cacheEntity.getCache_index();
                elapsedTime2 = cacheEntity.getCache_time();
                itemList = (ArrayList<CommonHwEntity>) cacheEntity.getCache_list();
            } else {
                itemList = (ArrayList<CommonHwEntity>) HomeworkDataParser.parseEntities(jsonData, hwType);
            }
        } else {
            itemList = (ArrayList<CommonHwEntity>) HomeworkDataParser.parseEntities(jsonData, hwType);
        }

        if (itemList != null && !itemList.isEmpty()) {
            // Stress and tone totals come only from the first item, with 0 as the fallback passed
            // to DataUtils.toInt.
            stressNum = DataUtils.toInt(itemList.get(0).getStress_num(), 0);
            toneNum = DataUtils.toInt(itemList.get(0).getTone_num(), 0);
        }
        // With no items the cache entry for this key is deleted and the screen is closed.
        if (itemList == null || itemList.size() <= 0) {
            cacheManager.deleteCacheAsyncByKey(cacheKey);
            finish();
        }
        // Creates the handler here; createCacheDir later passes it to engine.prepare and to the
        // mode switch.
        loadConfig();
    }

    @Override
    protected void onPermissionGranted() {
        super.onPermissionGranted();
        engine.prepare(hwNum, handler);
    }

    /**
     * Binds the title, progress, overlay and list views and routes their taps to onClick.
     */
    private void initData() {
        titleTv = (TextView) findViewById(R.id.title_tv_title);
        progressView = (HwProgressView) findViewById(R.id.hw_all_progress);
        dimView = findViewById(R.id.hw_dim_iv);
        pauseInView = findViewById(R.id.view_hw_change_pause_in);
        interruptView = findViewById(R.id.hw_interrupt_iv);

        modeLayout = findViewById(R.id.hw_mode_ll);
        modeSwitchIv = (ImageView) findViewById(R.id.hw_mode_switch_iv);
        modeSwitchTv = (TextView) findViewById(R.id.hw_mode_switch_tv);
        finishInView = findViewById(R.id.view_hw_change_finish_in);
        finishTv = (TextView) findViewById(R.id.hw_finish_tv);
        ScaleTouchUtils.applyScaleTouch(finishTv);
        rightTitleTv = (TextView) findViewById(R.id.title_tv_rigth);
        leftTitleIv = (ImageView) findViewById(R.id.title_iv_left);
        listView = (ListView) findViewById(R.id.hw_listen_lv);

        enZhLayout = (RelativeLayout) findViewById(R.id.rl_en_zh);
        enIv = (ImageView) findViewById(R.id.iv_en);
        enZhIv = (ImageView) findViewById(R.id.iv_en_zh);

        rightTitleTv.setOnClickListener(this);
        leftTitleIv.setOnClickListener(this);
        modeLayout.setOnClickListener(this);
        interruptView.setOnClickListener(this);
        finishTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_iv_left:
                handleBack();
                break;
            case R.id.title_tv_rigth:
                if (FlagConfig.reqCode102 == entryType) {
                    engine.showFinishDialog(false, 2, vipPower.hw_again_do, engineListener);
                } else {
                    engine.showFinishDialog(false, 1, vipPower.hw_again_do, engineListener);
                }
                break;
            case R.id.hw_mode_ll:
                LogUtils.e(tag, "onClick: mode-------------------->");
                engine.showModeSwitch(modeLayout, dimView, vipPower.hw_spoken_error_correction, handler);
                break;
            case R.id.hw_interrupt_iv:
                pauseHomework();
                break;
            case R.id.hw_finish_tv:
                if (FlagConfig.reqCode102 == entryType) {
                    engine.showFinishDialog(true, 2, vipPower.hw_again_do, engineListener);
                } else {
                    engine.showFinishDialog(true, 1, vipPower.hw_again_do, engineListener);
                }
                break;
            case R.id.rl_en_zh:
                flipCard();
                break;
            default:
                break;
        }
    }

    /**
     * Sets up the title bar, creates the engine for hwType, shows the mode name and prepares the
     * list. If reading the mode fails, a default ModeEntity is used. The adapter must exist before
     * setupList, which attaches it.
     */
    private void createCacheDir() {
        initTitleBar();
        engine = HwModeFactory.createMode(this, hwType, audioPlayer, vipPower.hw_spoken_error_correction);
        modeEntity = engine.getMode(vipPower.hw_spoken_error_correction);
        engine.setExercise(isExercise);
        try {
            modeSwitchTv.setText(modeEntity.getName());
        } catch (Exception e) {
            e.printStackTrace();
            modeEntity = new ModeEntity();
            modeSwitchTv.setText(modeEntity.getName());
        }

        // The adapter reads blankDir to decide which playback bars show in the current row.
        StoragePaths.blankDir = modeEntity.getMode();
        currentMode = modeEntity.getMode();
        if (recordPermitted) {
            engine.prepare(hwNum, handler);
        }
        dialogueAdapter = new DialogueAdapter();
        setupList();
    }

    /**
     * Starts work after the countdown message. A restored session that is not finished skips an
     * already scored current item or replays its original; a restored finished session starts
     * nothing, because setupList already showed the finish view. A new session begins with item 0.
     */
    private void loadUserInfo() {
        if (restoredFromCache) {
            ToastManager.getInstance().showResourceMessage(activity, R.string.hw_cache_restore_hint);
            if (status != STATUS_FINISH) {
                CommonHwEntity itemEntity = itemList.get(recordState);
                String userScore = itemEntity.getScore();
                if (userScore != null && !"".equals(userScore)) {
                    nextItem();
                } else {
                    setupRecorder(false);
                }
            }
        } else {
            setupRecorder(false);
        }
    }

    /**
     * The order matters: views are bound before the engine and list use them, and startHomework
     * runs last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hw_read_text_layout);
        initData();
        createCacheDir();
        startHomework();
    }

    private void loadConfig() {
        // Messages from the engine, recorder and progress bars arrive here on the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 118:
                        LogUtils.e(tag, "handler===========PLAY_RECORD_DURATION=====>");
                        // arg1 carries the duration given to the recording playback bar.
                        int playDuration2 = msg.arg1;
                        playRBar.setPlayRecordDuration(playDuration2);
                        break;
                    case 20018:
                        LogUtils.e(tag, "handler===========COUNTDOWNTIME=====0>");
                        if (!isAlive || !engine.isRunning()) {
                            return;
                        }
                        // Ignored if the screen was released or paused meanwhile; otherwise the
                        // session timer starts and the first item begins.
                        isPaused = false;
                        initTime();
                        loadUserInfo();
                        break;
                    case 20010:
                        // The new mode takes effect at once for the label and for StoragePaths in
                        // nextItem; the engine itself is replaced at the next item.
                        needEngineRecreate = true;
                        try {
                            modeEntity = DataUtils.buildHwMode(getApplicationContext(), vipPower.hw_spoken_error_correction, hwType);
                            modeSwitchTv.setText(modeEntity.getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                            modeEntity = new ModeEntity();
                            modeSwitchTv.setText(modeEntity.getName());
                        }
                        break;
                    case 124:
                        // Record-finish message. It is ignored once the recording was aborted or
                        // the screen is released. If the engine is paused, only the scoring
                        // indicator is hidden. Otherwise taps are locked, the indicator is shown
                        // only when nothing is playing, and the recorder is stopped.
                        if (isRecordAborted || stopped) {
                            return;
                        }
                        // Clearing the recording flag here keeps later taps from trying to stop
                        // the same take again.
                        errorTimes = 0;
                        LogUtils.e(tag, "HW_PROGRESS_R_FINISH: ---------------------pause------>" + engine.isRunning());
                        if (!engine.isRunning()) {
                            hideSpeechPro(titleTv, R.string.dialogue_follow_read_str);
                        } else {
                            if (engine.isRunning()) {
                                clickGuardEnabled = false;
                            }
                            LogUtils.e(tag, "HW_PROGRESS_R_FINISH: ---------------------stop------>");
                            if (playTimes == 0 && recordTimes == 0) {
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

    /**
     * Writes a snapshot of index, round, time, status and the item list into the cache under
     * cacheKey. The old entry is deleted before saving. The saved time adds FlagConfig.countC, for
     * example 4000 + 1500 = 5500, and loadHomeworkData later reads that total back as
     * elapsedTime2.
     */
    private void releaseTimer() {
        LogUtils.e(tag, "HW_CACHE: ------------------------------>");
        if (cacheEntity == null) {
            cacheEntity = new HwCacheUserCntDataEntity<CommonHwEntity>();
        }
        int totalTime = elapsedTime2 + FlagConfig.countC;
        cacheEntity.setCache_index(recordState);
        cacheEntity.setCache_num(roundNum);
        cacheEntity.setCache_time(totalTime);
        cacheEntity.setCache_cur_status(status);
        cacheEntity.setCache_list(itemList);
        cacheManager.deleteCache(cacheKey);
        long currentTime = System.currentTimeMillis();
        // The saved timestamp is never earlier than elapsedTime: with a clock of 1000000 ms (1000
        // s) and elapsedTime 1200, 1200000 is stored.
        if ((currentTime / 1000) < elapsedTime) {
            currentTime = elapsedTime * 1000L;
        }
        String cacheData = JsonBuilder.toJsonString(cacheEntity);
        cacheManager.saveHwCache(cacheKey, detailId, hwId, hwType, tkBiz, hwList != null ? hwList.getEnd_time() : null, userDirName, cacheData, cacheEntity.getClass().getName(), hwStatus, currentTime);
    }

    /**
     * Plays the current item's original audio through engine.playBeforeRecord, whose
     * onBeforeRecord callback starts the recording. It returns at once if the original is already
     * marked as playing. Fast-read mode leaves the playing flag at 0; every other mode sets it to
     * 1.
     */
    private void setupRecorder(boolean isRepeat) {
        LogUtils.e(tag, "beforeRecord: currentMode=-------------->" + currentMode);
        if (playTimes == 1) {
            return;
        }
        if ("HW_MODE_FAST_READ".equals(currentMode)) {
            playTimes = 0;
        } else {
            playTimes = 1;
        }
        if (itemList != null && itemList.size() > 0) {
            keepDuration = itemList.get(recordState).getKeep();
            int startTime = itemList.get(recordState).getStart();
            engine.playBeforeRecord(playOBar, itemList.get(recordState).getAudio(), startTime, keepDuration, isRepeat, engineListener);
        }
    }

    @Override
    protected void resumePlayback() {
        super.resumePlayback();
    }

    @Override
    protected void onRecordFailed(String err) {
        super.onRecordFailed(err);
        hideSpeechPro(titleTv, R.string.dialogue_follow_read_str);
        LogUtils.e(tag, "onRecordError: err------------------->" + err);
        if (ErrorMessageUtils.isErrorMessage(err)) {
            onRecordDone(true);
            updateScoreFromError();
        } else {
            onRecordDone(false);
            ErrorMessageUtils.handleError(getApplicationContext(), err, recordState, errorCallback);
        }
    }

    @Override
    protected void onRecordResult(RecordResult recordEntity, String audioPath, String recordText, String preText) {
        super.onRecordResult(recordEntity, audioPath, recordText, preText);
        hideSpeechPro(titleTv, R.string.dialogue_follow_read_str);
        clickGuardEnabled = true;
        try {
            if (!isAlive || !engine.isRunning()) {
                return;
            }
            if (itemList != null && recordState < itemList.size()) {
                CommonHwEntity answerEntity = itemList.get(recordState);
                int score2 = recordEntity.getScore();
                String lastScore = answerEntity.getScore();
                if (lastScore != null && !"".equals(lastScore)) {
                    isFirstRecord = false;
                } else {
                    isFirstRecord = true;
                }
                answerEntity.setSpeechEntity(SpeechResultConverter.selectBetterResult(recordEntity, answerEntity.getId(), answerEntity.getSpeechEntity()));
                answerEntity.setScore("" + score2);
                answerEntity.setRecordResult(recordEntity);
                answerEntity.setRecordPath(audioPath);
                answerEntity.setErrChars(recordEntity.getErrChars());
                if (shouldUpdateScore) {
                    updateScore(score2);
                }
                // Reset after every result, so only the one interrupted take skips updateScore.
                shouldUpdateScore = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Refreshes the rows so the new score appears. Only during the guided pass is the score handed
     * to the engine, whose listener callbacks then replay, move on or record again; isScoring
     * blocks record taps meanwhile.
     */
    private void updateScore(int score2) {
        dialogueAdapter.notifyDataSetChanged();
        LogUtils.e(tag, "updateData: current_satus------->" + status + " \n--- currentMode------->" + currentMode);
        if (status == STATUS_READY) {
            isScoring = true;
            CommonHwEntity answerEntity = itemList.get(recordState);
            engine.handleScore(score2, isFirstRecord, playRBar, answerEntity.getRecordPath(), answerEntity.getRecord_duration(), engineListener);
        }
    }

    /**
     * Resets the recording and scoring flags after a failed take. fromError keeps the current
     * status; otherwise status becomes STATUS_RECORDING.
     */
    private void onRecordDone(boolean fromError) {
        if (recordBar != null)
            recordBar.reset();
        isRecordAborted = true;
        if (!fromError) {
            status = STATUS_RECORDING;
        }
        shouldUpdateScore = true;
        isScoring = false;
        errorTimes = 0;
        clickGuardEnabled = true;
        isCorrect = false;
    }

    /**
     * Fills the current item with a default result from SpeechResultConverter and an audio path of
     * cacheDir plus id plus ".mp3", then advances during the guided pass so a failed take does not
     * stall the session.
     */
    private void updateScoreFromError() {
        if (recordState < itemList.size()) {
            CommonHwEntity answerEntity = itemList.get(recordState);
            RecordResult recordEntity = SpeechResultConverter.createDefaultResult(answerEntity.getId());
            String audioPath = cacheDir + answerEntity.getId() + ".mp3";
            answerEntity.setRecordPath(audioPath);
            answerEntity.setSpeechEntity(SpeechResultConverter.selectBetterResult(recordEntity, answerEntity.getId(), answerEntity.getSpeechEntity()));
            answerEntity.setRecordResult(recordEntity);
            answerEntity.setScore("" + recordEntity.getScore());
            answerEntity.setErrChars(recordEntity.getErrChars());
            if (status == STATUS_READY) {
                isScoring = true;
                nextItem();
            }
        }
    }

    /**
     * Cancels the recorder, stops both players, clears every playback and recording flag and drops
     * a pending auto-start of the next item.
     */
    private void stopAll() {
        if (recordBar != null) {
            recordBar.stop();
        }
        recorder.cancel();
        playTimes = 0;
        recordTimes = 0;
        errorTimes = 0;
        shouldUpdateScore = true;
        audioPlayer.stopRecordPlay();
        audioPlayer.stopPlay();
        handler.removeCallbacks(autoRecordRunnable);
    }

    private void initTitleBar() {
        setTitleBarBackground(Color.rgb(245, 245, 245));
        setLeftIcon(true, R.drawable.back_selector);
        setTitleTextRes(true, R.string.dialogue_follow_read_str);
        bindTitle(R.string.dialogue_follow_read_str, titleTv);
        setRightTextRes(true, R.string.custom_finish);
    }


    /**
     * Shows the English/Chinese flip card only when the first item has a translation. The progress
     * bar runs from recordState up to the item count, and the round counter up to hwNum. For a
     * restored session hwNum is reduced by the rounds already done: hwNum 3 with roundNum 2 leaves
     * 2. A restored finished session shows the finish view at once.
     */
    private void setupList() {
        if (itemList != null && itemList.size() > 0) {
            if (itemList.get(0).getTranslation() != null && !"".equals(itemList.get(0).getTranslation())) {
                enZhLayout.setVisibility(View.VISIBLE);
                enZhLayout.setOnClickListener(this);
                isEnFront = true;
                initAnimators();
                initCameraDistance();
            }
            errorCount = itemList.size();
            progressView.setProgress(recordState);
            progressView.setMax(errorCount);
            progressView.setNumProgress(roundNum);
            progressView.setNumMax(hwNum);
            dialogueAdapter.setItems(itemList);
            listView.setAdapter(dialogueAdapter);
            listView.setOnItemClickListener(this);
            listView.setSelection(recordState);
            if (restoredFromCache) {
                hwNum = hwNum - (roundNum - 1);
                if (status == STATUS_FINISH) {
                    showFinishState();
                }
            }
        }
    }

    /**
     * Both finish controls are disabled for the duration of the submit and re-enabled on no
     * network, on a build error, on a request failure or on a parse failure. reqCode101 entries
     * use the network check that also receives hwDetail.
     */
    private void checkNetworkAndSubmit() {
        finishTv.setClickable(false);
        rightTitleTv.setClickable(false);
        if (FlagConfig.reqCode101 == entryType) {
            if (NetWorkUtil.isNetworkAvailableWithReport(getApplicationContext(), hwDetail)) {
                submitAnswers();
            } else {
                finishTv.setClickable(true);
                rightTitleTv.setClickable(true);
                ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.no_net_hint);
            }
        } else {
            if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
                submitAnswers();
            } else {
                finishTv.setClickable(true);
                rightTitleTv.setClickable(true);
                ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.no_net_hint);
            }
        }
    }

    /**
     * Builds one submit entry per item. The speech scores and audio are filled only for items that
     * have a speech entity. reqCode101 entries post the homework parameters with flag 30073; other
     * entries post the training parameters with flag 30075. onReqSuccess and onReqFailure branch
     * on these flags.
     */
    private void submitAnswers() {
        try {
            List<HwFinishSubmitEntity> p1SubmitEntities = new ArrayList<HwFinishSubmitEntity>();
            if (itemList != null && !itemList.isEmpty()) {
                Iterator iterator = itemList.iterator();
                while (iterator.hasNext()) {
                    CommonHwEntity answerItem = (CommonHwEntity) iterator.next();
                    HwFinishSubmitEntity p1SubmitEntity = new HwFinishSubmitEntity();
                    p1SubmitEntity.setId(answerItem.getId());
                    p1SubmitEntity.setText(answerItem.getText());
                    p1SubmitEntity.setRealText(answerItem.getRealText());
                    p1SubmitEntity.setRole(answerItem.getRole());
                    p1SubmitEntity.setDuration(answerItem.getKeep());
                    p1SubmitEntity.setRecord_duration(answerItem.getRecord_duration());
                    p1SubmitEntity.setStart(answerItem.getStart());
                    SpeechTempEntity tempEntity = answerItem.getSpeechEntity();
                    if (tempEntity != null) {
                        p1SubmitEntity.setRecord_id(tempEntity.record_id);
                        p1SubmitEntity.setAudio(tempEntity.audioUrl);
                        p1SubmitEntity.setScore(tempEntity.score);
                        p1SubmitEntity.setAccuracy(tempEntity.accuracy);
                        p1SubmitEntity.setIntegrity(tempEntity.integrity);
                        p1SubmitEntity.setFluency(tempEntity.fluency);
                        p1SubmitEntity.setStress(tempEntity.stress);
                        p1SubmitEntity.setTone(tempEntity.tone);
                    }
                    p1SubmitEntities.add(p1SubmitEntity);
                }
            }
            String submitJson = JsonBuilder.toJsonString(p1SubmitEntities);
            if (FlagConfig.reqCode101 == entryType) {
                HashMap<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("hid", hwId);
                paramsMap.put("hwcid", detailId);
                paramsMap.put("method", pendingScore);
                paramsMap.put("pause", finalScore);
                paramsMap.put("duration", timeText);
                paramsMap.put("answer", submitJson);
                paramsMap.put("is_exercise", DataUtils.boolToFlag(isExercise));
                reqPostParamsHwDoItem("https://mapi.learning.example/stuhd/Hw/hwdoitem", paramsMap, 30073, this, true, hwDetail);
            } else {
                HashMap<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("unit_id", hwDetail.getUnit_id());
                paramsMap.put("type", String.valueOf(hwType));
                paramsMap.put("record_id", hwDetail.getRecord_id());
                paramsMap.put("duration", timeText);
                paramsMap.put("answer", submitJson);
                paramsMap.put("self_id", hwDetail.getHid());
                paramsMap.put("is_exercise", DataUtils.boolToFlag(isExercise));
                reqPostParams("https://mapi.learning.example/stuhd/train/itemsubmit", paramsMap, 30075, this, true);
            }
        } catch (Exception e) {
            LogUtils.e(tag, "submitJson——>e=" + e.toString());
            finishTv.setClickable(true);
            rightTitleTv.setClickable(true);
        }
    }

    /**
     * Moves to the next item, or ends the round on the last one. For example, with 5 items, index
     * 3 becomes 4 and the next item auto-starts after 100 ms, while index 4 calls advanceRound.
     * Playback, scoring and correctness flags are cleared first, and the engine is rebuilt if the
     * mode changed.
     */
    private void nextItem() {
        if (!isAlive || !engine.isRunning()) {
            return;
        }
        playTimes = 0;
        recordTimes = 0;
        isCorrect = false;
        isScoring = false;
        if (needEngineRecreate) {
            engine = HwModeFactory.createMode(this, hwType, audioPlayer, vipPower.hw_spoken_error_correction);
            engine.setExercise(isExercise);
            needEngineRecreate = false;
        }
        StoragePaths.blankDir = modeEntity.getMode();
        if (recordState < itemList.size() - 1) {
            recordState++;
            clickGuardEnabled = true;
            progressView.setProgress(recordState);
            listView.smoothScrollToPosition(recordState);
            dialogueAdapter.notifyDataSetChanged();
            currentMode = modeEntity.getMode();
            StoragePaths.blankDir = currentMode;
            handler.postDelayed(autoRecordRunnable, 100);
        } else if (recordState == (itemList.size() - 1)) {
            advanceRound();
        }
    }

    /**
     * hwNum counts the rounds left and is clamped at 0. Reaching 0 switches to STATUS_FINISH.
     * Otherwise the remaining count is shown and the next round starts after 2000 ms; for example
     * hwNum 2 becomes 1, a toast shows 1, and a new round begins.
     */
    private void advanceRound() {
        if (!isAlive || !engine.isRunning()) {
            return;
        }
        hwNum--;
        if (hwNum <= 0) {
            hwNum = 0;
        }
        if (hwNum == 0) {
            status = STATUS_FINISH;
            showFinishState();
        } else {
            ToastManager.getInstance().showRemainTimes(getApplicationContext(), hwNum);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickGuardEnabled = true;
                    startNextRound();
                }
            }, 2000);
        }
    }

    /**
     * Enters the free review view: the pause and progress views and the right title are hidden,
     * and row 0 becomes the highlighted row.
     */
    private void showFinishState() {
        finishedAll = true;
        pauseInView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        rightTitleTv.setVisibility(View.GONE);
        finishInView.setVisibility(View.VISIBLE);
        recordState = 0;
        listView.smoothScrollToPosition(recordState);
        dialogueAdapter.notifyDataSetChanged();
    }

    /**
     * Resets state, scrolls back to the first row and plays its original to begin the new round.
     */
    private void startNextRound() {
        resetRound();
        listView.smoothScrollToPosition(recordState);
        dialogueAdapter.notifyDataSetChanged();
        setupRecorder(false);
    }

    /**
     * Clears scores and error characters so the rows redraw unscored. Speech entities are kept, so
     * selectBetterResult still compares against earlier rounds and the submit includes them.
     */
    private void resetRound() {
        recordState = 0;
        status = STATUS_READY;
        playTimes = 0;
        errorTimes = 0;
        recordTimes = 0;
        isFirstRecord = true;
        roundNum++;
        progressView.setProgress(recordState);
        progressView.setNumProgress(roundNum);
        pauseInView.setVisibility(View.VISIBLE);
        finishInView.setVisibility(View.GONE);
        for (CommonHwEntity item : itemList) {
            item.setScore(null);
            item.setErrChars(null);
        }
    }


    @Override
    public void onReqSuccess(String json, int flag) {
        if (flag == 30073 || flag == 30075) {
            try {
                HwSubmitResultBean submitResultEntity = JsonUtil.parseSubmitResult(json);
                jumpToResult(submitResultEntity);
            } catch (Exception e) {
                LogUtils.e(tag, "onReqSuccess——>e=" + e.toString());
                finishTv.setClickable(true);
                rightTitleTv.setClickable(true);
            }
        }
    }

    @Override
    public void onReqFailure(int errorNo, String strMsg, int flag) {
        finishTv.setClickable(true);
        rightTitleTv.setClickable(true);
        if (DialogUtils.isVipErrorCode(errorNo)) {
            if (flag == 30073) {
                DialogUtils.showHwExitDialog(this, errorNo, strMsg, true, 1001);
            } else if (flag == 30075) {
                DialogUtils.showHwExitDialog(this, errorNo, strMsg, true, 1002);
            } else {
                NetWorkUtil.showRequestError(errorNo, getApplicationContext(), strMsg);
            }
        } else {
            NetWorkUtil.showRequestError(errorNo, getApplicationContext(), strMsg);
        }
    }


    /**
     * Deletes this session's cache entry and averages accuracy, fluency and integrity over all
     * items, counting items without a speech entity as zero. For example, 4 items with 80, 90, 70
     * and one missing give 240/4 = 60. Tone and stress stay -1 until a valid value appears and are
     * then divided by toneNum or stressNum.
     */
    private void jumpToResult(HwSubmitResultBean submitResultEntity) {
        try {
            cacheManager.deleteCache(cacheKey);
            int pronScore = 0, fluScore = 0, intScore = 0, totalTone = -1, totalStress = -1;
            List<HwAnsRecordResultEntity> dataList = new ArrayList<HwAnsRecordResultEntity>();
            if (itemList != null && itemList.size() > 0) {
                int size = itemList.size();
                for (CommonHwEntity itemEntity : itemList) {
                    SpeechTempEntity tempEntity = itemEntity.getSpeechEntity();
                    if (tempEntity != null) {
                        pronScore = pronScore + DataUtils.toInt(tempEntity.accuracy, 0);
                        fluScore = fluScore + DataUtils.toInt(tempEntity.fluency, 0);
                        intScore = intScore + DataUtils.toInt(tempEntity.integrity, 0);
                        int itemTone = DataUtils.toInt(tempEntity.tone, -1);
                        LogUtils.e(tag, "111——item_tone=" + itemTone);
                        if (itemTone != -1) {
                            if (totalTone == -1) {
                                totalTone = 0;
                            }
                            totalTone = totalTone + itemTone;
                        }
                        int itemStress = DataUtils.toInt(tempEntity.stress, -1);
                        LogUtils.e(tag, "111——item_stress=" + itemStress);
                        if (itemStress != -1) {
                            if (totalStress == -1) {
                                totalStress = 0;
                            }
                            totalStress = totalStress + itemStress;
                        }
                    }
                    HwAnsRecordResultEntity dataEntity = new HwAnsRecordResultEntity();
                    dataEntity.setId(itemEntity.getId());
                    dataEntity.setRecordResult(itemEntity.getRecordResult());
                    dataList.add(dataEntity);
                }
                pronScore = pronScore / size;
                fluScore = fluScore / size;
                intScore = intScore / size;
                if (stressNum != 0) {
                    float stressResult = totalStress / (float) stressNum;
                    // A negative quotient, such as a total of -1 over stressNum 2 giving -0.5,
                    // becomes 0. When the count is 0, the raw sum or -1 is passed on unchanged.
                    if (stressResult < 0) {
                        totalStress = 0;
                    } else {
                        totalStress = (int) stressResult;
                    }
                }
                if (toneNum != 0) {
                    float toneResult = totalTone / (float) toneNum;
                    if (toneResult < 0) {
                        totalTone = 0;
                    } else {
                        totalTone = (int) toneResult;
                    }
                }
                LogUtils.e(tag, "111——tone=" + totalTone + "——stress=" + totalStress);
            }
            // The per-item results are cached under fileNamePrefix followed by the returned score,
            // and the result screen receives the averaged scores and the original launch extras.
            fileNamePrefix = fileNamePrefix + submitResultEntity.getScore();
            DataCache mCache = new DataCache(activity);
            mCache.putValue(fileNamePrefix, JsonBuilder.toJsonString(dataList));
            submitResultEntity.setPronunciation("" + pronScore);
            submitResultEntity.setFluency("" + fluScore);
            submitResultEntity.setIntegrity("" + intScore);
            submitResultEntity.setTone(totalTone);
            submitResultEntity.setStress(totalStress);
            Intent intent = new Intent(this, HWSubmitResultActivity.class);
            intent.putExtra("type", hwType);
            intent.putExtra("hw", hwDetail);
            intent.putExtra("hw_list", hwList);
            intent.putExtra("submit", submitResultEntity);
            // Integer.parseInt throws on a non-numeric timeText; the surrounding catch then only
            // logs, and the screen stays open.
            intent.putExtra("time", Integer.parseInt(timeText));
            intent.putExtra("json", jsonData);
            intent.putExtra(FlagConfig.hwOrXlKey, entryType);
            intent.putExtra(FlagConfig.unfinishOrHistoryKey, entryFlag);
            intent.putExtra(FlagConfig.fromSubmitKey, true);
            startActivity(intent);
            needClearCache = true;
            finish();
        } catch (Exception e) {
            LogUtils.e(tag, "jumpResult——>e=" + e.toString());
        }
    }

    /**
     * Plays the learner's saved take for the current row; recordTimes == 1 marks that playback
     * until it is stopped or finishes.
     */
    private void playRecord() {
        try {
            if (!isAlive || !engine.isRunning()) {
                return;
            }
            playRBar.setVisibility(View.VISIBLE);
            CommonHwEntity itemEntity = itemList.get(recordState);
            recordTimes = 1;
            int duration = itemEntity.getRecord_duration();
            LogUtils.e("tutor_read_text", "playRecord------(item_hw_play_r==null)-------0----->" + (playRBar == null));
            engine.playRecord(playRBar, itemEntity.getRecordPath(), duration, false, engineListener);
        } catch (Exception e) {
            LogUtils.e("tutor_read_text", "playRecord--------------Exception------------>" + e.toString());
        }
    }

    /**
     * Toggles recording playback. A second tap stops it. Otherwise any playing original is
     * stopped, and a take in progress is cut with its score kept from driving the engine
     * (shouldUpdateScore false, queued record-finish message removed). Playback then starts 100 ms
     * later.
     */
    public void onItemPlayR() {
        if (recordTimes == 1) {
            LogUtils.e("onPlayO", "isPlayRecording==1===============>" + recordTimes);
            playRBar.stop();
            audioPlayer.stopRecordPlay();
            recordTimes = 0;
        } else {
            LogUtils.e("onPlayO", "isPlaying================>" + playTimes);
            if (playTimes == 1) {
                LogUtils.e("onPlayO", "isPlaying====2============>" + playTimes);
                playOBar.stop();
                audioPlayer.stopPlay();
                playTimes = 0;
            }
            LogUtils.e("onPlayO", "isRecording===2============>" + errorTimes);
            if (errorTimes == 1) {
                clickGuardEnabled = false;
                recorder.stopRecord(handler);
                recordBar.stop();
                handler.removeMessages(124);
                errorTimes = 0;
                shouldUpdateScore = false;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playRecord();
                }
            }, 100);

        }
    }

    /**
     * During the guided pass one record tap does one thing in turn: it stops the original, or
     * stops the running take and shows the scoring indicator, or starts a new take. Outside the
     * guided pass it goes to the repeat path.
     */
    private void handleRecordClick() {
        LogUtils.e(tag, "onItemRecord: current_satus--------------->" + status);
        LogUtils.e(tag, "onItemRecord: isPlaying--------------->" + playTimes);
        LogUtils.e(tag, "onItemRecord: isRecording--------------->" + errorTimes);
        if (status == STATUS_READY) {
            if (playTimes == 1) {
                playOBar.stop();
                audioPlayer.stopPlay();
                playTimes = 0;
            } else if (errorTimes == 1) {
                clickGuardEnabled = false;
                recorder.stopRecord(handler);
                recordBar.stop();
                handler.removeMessages(124);
                errorTimes = 0;
                showSpeechPro(titleTv, true);
            } else {
                startRecording(false);
            }

        } else {
            onRepeatClick();
        }
    }

    /**
     * Logs an analytics event, then repeats recording only with the hw_repeat_read power;
     * otherwise the engine shows the VIP hint.
     */
    private void onRepeatClick() {
        MobclickAgent.onEvent(activity, UmengEventReporter.eventCode040);
        if (vipPower.hw_repeat_read) {
            commonRecord();
        } else {
            engine.showVipHint();
        }
    }

    /**
     * Stops a running take if there is one. Otherwise it stops both kinds of playback and starts a
     * repeat take.
     */
    public void commonRecord() {
        LogUtils.e(tag, "commonRecord: isRecording--------------->" + errorTimes);
        LogUtils.e(tag, "commonRecord: isPlaying--------------->" + playTimes);
        LogUtils.e(tag, "commonRecord: isPlayRecording--------------->" + recordTimes);
        if (errorTimes == 1) {
            clickGuardEnabled = false;
            recorder.stopRecord(handler);
            recordBar.stop();
            handler.removeMessages(124);
            errorTimes = 0;
        } else {
            if (playTimes == 1) {
                playOBar.stop();
                audioPlayer.stopPlay();
                playTimes = 0;
            }
            if (recordTimes == 1) {
                playRBar.stop();
                audioPlayer.stopRecordPlay();
                recordTimes = 0;
            }
            startRecording(true);
        }
    }

    /**
     * errorTimes == 1 marks a take in progress, so a second start is ignored. The prompt sound
     * plays first, and the recorder starts 600 ms later with the item's real text and a path of
     * cacheDir plus id. It rechecks that the screen is alive and the engine running, since both
     * can change during the delay.
     */
    private void startRecording(boolean isRepeat) {
        if (!isAlive || !engine.isRunning() || errorTimes == 1) {
            return;
        }
        recordBar.setVisibility(View.VISIBLE);
        isRecordAborted = false;
        errorTimes = 1;
        isRecordPending = true;
        evaluator.playSound(activity, R.raw.ding);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAlive || !engine.isRunning()) {
                    return;
                }
                String item_real_text = itemList.get(recordState).getRealText();
                recordDuration = itemList.get(recordState).getRecord_duration();
                String item_record_path = cacheDir + itemList.get(recordState).getId();
                recorder.startRecord(item_real_text, item_record_path, 0, 6);
                LogUtils.e("hw_grammar", "recordVoice-------item_hw_record==null----------->" + (recordBar == null));
                LogUtils.e("hw_grammar", "recordVoice-------hw_record----------->" + recordBar);
                recordBar.startRecord(handler, recordDuration, isRepeat);
                isRecordPending = false;
            }
        }, 600);
    }

    /**
     * Toggles the original audio. Starting it first stops recording playback and cuts a running
     * take without scoring it, then plays after 100 ms.
     */
    private void togglePlayOriginal() {
        if (playTimes == 1) {
            playOBar.stop();
            audioPlayer.stopPlay();
            playTimes = 0;
        } else {
            if (recordTimes == 1) {
                recordTimes = 0;
                playRBar.stop();
                audioPlayer.stopRecordPlay();
            }
            if (errorTimes == 1) {
                clickGuardEnabled = false;
                recorder.stopRecord(handler);
                recordBar.stop();
                shouldUpdateScore = false;
                handler.removeMessages(124);
                errorTimes = 0;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playOriginal(false);
                }
            }, 100);
        }
    }

    /**
     * Returns without effect while paused or when the original is already marked as playing;
     * otherwise it reads the start and length of the item's clip and plays it in repeat mode if
     * asked.
     */
    private void playOriginal(boolean isRepeat) {
        try {
            LogUtils.e("hw_grammer", "playO-------iscollection------->" + isRepeat);
            LogUtils.e("hw_grammer", "playO-------isPause------->" + engine.isRunning());
            LogUtils.e("hw_grammer", "playO-------isPlaying------->" + playTimes);
            if (!isAlive || !engine.isRunning() || playTimes == 1) {
                return;
            }
            playOBar.setVisibility(View.VISIBLE);
            playTimes = 1;
            keepDuration = itemList.get(recordState).getKeep();
            int startTime = itemList.get(recordState).getStart();
            LogUtils.e("hw_grammer", "playO-------item_hw_play_o==null ------->" + (playOBar == null));
            engine.playOriginal(playOBar, itemList.get(recordState).getAudio(), startTime, keepDuration, isRepeat, engineListener);
        } catch (Exception e) {
            LogUtils.e("hw_grammer", "playO-------Exception------->" + e.toString());
        }
    }

    /**
     * Picking a row is allowed only after every round is finished, and not while clicks are
     * locked, a take is running or audio is playing. The chosen row becomes recordState and is
     * highlighted on redraw.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if ((status == STATUS_RECORDING && finishedAll) || status == STATUS_FINISH) {
            if (!clickGuardEnabled) {
                return;
            } else if (errorTimes == 1) {
                ToastManager.getInstance().showResourceMessage(activity, R.string.recording_not_click);
                return;
            } else if (playTimes == 1 || recordTimes == 1) {
                ToastManager.getInstance().showResourceMessage(activity, R.string.playing_not_click);
                return;
            }
            recordState = position;
            dialogueAdapter.notifyDataSetChanged();
            if (itemList != null && recordState == itemList.size() - 1) {
                listView.setSelection(recordState);
            }
        }
    }

    /**
     * The out animation disables the card at its start and the in animation re-enables it at its
     * end, so a flip cannot restart halfway. At the end the translation visibility follows the new
     * face.
     */
    private void initAnimators() {
        outAnim = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_out);
        inAnim = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_in);
        outAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                enZhLayout.setClickable(false);
            }
        });
        inAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                enZhLayout.setClickable(true);
                dialogueAdapter.setHideTranslation(isEnFront);
            }
        });
    }

    /**
     * The camera distance is scaled by screen density, so 16000 at density 2.0 becomes 32000.
     */
    private void initCameraDistance() {
        int distance = 16000;
        float scale = getResources().getDisplayMetrics().density * distance;
        enIv.setCameraDistance(scale);
        enZhIv.setCameraDistance(scale);
    }

    /**
     * Each flip runs both animators with swapped targets, so the face that was in front rotates
     * out while the other rotates in.
     */
    private void flipCard() {
        if (isEnFront) {
            outAnim.setTarget(enIv);
            inAnim.setTarget(enZhIv);
            outAnim.start();
            inAnim.start();
            isEnFront = false;
        } else {
            outAnim.setTarget(enZhIv);
            inAnim.setTarget(enIv);
            outAnim.start();
            inAnim.start();
            isEnFront = true;
        }
    }

    private void bindHolder(ItemHolder holder, View contentView) {
        holder.itemLayout = contentView.findViewById(R.id.item_bg_ll);
        holder.roleTv = (TextView) contentView.findViewById(R.id.hw_text_role_tv);
        holder.contentTv = (CustomTextView) contentView.findViewById(R.id.hw_text_content_tv);
        holder.contentZhTv = (CustomTextView) contentView.findViewById(R.id.hw_text_content_tv_zh);
        holder.scoreTv = (TextView) contentView.findViewById(R.id.hw_text_score_tv);
        holder.pprView = contentView.findViewById(R.id.view_hw_text_ppr);
        holder.playOBar = (PlayerProgressBar) contentView.findViewById(R.id.hw_play_o);
        holder.recordBar = (PlayerProgressBar) contentView.findViewById(R.id.hw_record);
        holder.playRBar = (PlayerProgressBar) contentView.findViewById(R.id.hw_play_r);
        holder.vipIv = (ImageView) contentView.findViewById(R.id.hw_vip_hint_iv);
    }

    /**
     * Releases the engine and stops any bar still animating, since the bars may still point at row
     * views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        engine.release();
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
     * Caches one row's views so recycled rows skip the lookups.
     */
    class ItemHolder {
        private PlayerProgressBar recordBar, playRBar, playOBar;
        private TextView roleTv, scoreTv;
        private CustomTextView contentTv, contentZhTv;
        private View itemLayout, pprView;
        private ImageView vipIv;
    }

    /**
     * Draws one row per item and handles taps on the current row's three bars; its items list is
     * the activity's itemList itself, so changes to scores show after notifyDataSetChanged.
     */
    private class DialogueAdapter extends BaseAdapter implements View.OnClickListener {

        ArrayList<CommonHwEntity> items = null;
        private boolean hideTranslation = true;
        private ItemHolder holder;

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        public void setItems(ArrayList<CommonHwEntity> items) {
            this.items = items;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        public void setHideTranslation(boolean hideTranslation) {
            this.hideTranslation = hideTranslation;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row first has its score, hint, progress and marker reset so state from
            // another item does not show through.
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = View.inflate(activity, R.layout.item_hw_dialogue_layout, null);
                bindHolder(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
                holder.vipIv.setVisibility(View.GONE);
                holder.pprView.setVisibility(View.GONE);
                holder.scoreTv.setVisibility(View.INVISIBLE);
                holder.recordBar.setProgress(0);
                holder.playOBar.setProgress(0);
                holder.playRBar.setProgress(0);
            }
            CommonHwEntity itemEntity = items.get(position);
            // A row with an empty role gets no label and triggers an analytics report whose labels
            // depend on homework versus training entry.
            if (!"".equals(itemEntity.getRole())) {
                holder.roleTv.setText(itemEntity.getRole() + ":");
            } else {
                holder.roleTv.setText("");
                if (FlagConfig.reqCode101 == entryType) {
                    UmengEventReporter.reportDialogRolesError(activity, "hw_dialog", hwType + "_hid: " + hwId + "_id: " + detailId, hwType + "_" + hwDetail.getType_name());
                } else {
                    UmengEventReporter.reportDialogRolesError(activity, "training_dialog", hwType + "_xl_record_id: " + hwDetail.getRecord_id() + "_xl_unit_id: " + hwDetail.getUnit_id(), hwType + "_xl_book_id: " + hwDetail.getBook_id());
                }
            }
            holder.contentTv.setText(itemEntity.getText());
            holder.contentTv.setTextColor(getResources().getColor(R.color.custom_text_color_3));
            if (hideTranslation) {
                holder.contentZhTv.setVisibility(View.GONE);
            } else {
                holder.contentZhTv.setVisibility(View.VISIBLE);
                holder.contentZhTv.setMarkedText(activity, itemEntity.getTranslation());
            }
            String itemScore = itemEntity.getScore();
            // Rows with a score pass it, the real text and the record result to showWordScore;
            // rows without a score hide the score view.
            if (itemScore != null) {
                showWordScore(holder.scoreTv, holder.contentTv, itemScore, itemEntity.getRealText(), itemEntity.getRecordResult());
            } else {
                holder.scoreTv.setVisibility(View.INVISIBLE);
            }
            // Drawing the current row highlights it and points the activity's bar fields at this
            // row's views; this is how playback and recording follow recordState after each
            // refresh.
            if (position == recordState) {
                holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.item_hw_color_bg));
                holder.pprView.setVisibility(View.VISIBLE);
                playOBar = holder.playOBar;
                recordBar = holder.recordBar;
                playRBar = holder.playRBar;
                // During the guided pass, recording playback shows only in modify-error mode once
                // a score exists, and the original bar is hidden in fast-read mode. In the other
                // phases both bars show, and the VIP hint shows when repeat reading is not
                // granted.
                if (status == STATUS_READY) {
                    holder.vipIv.setVisibility(View.GONE);
                    if ("HW_MODE_MODIFY_ERROR".equals(StoragePaths.blankDir) && itemScore != null) {
                        holder.playRBar.setVisibility(View.VISIBLE);
                    } else {
                        holder.playRBar.setVisibility(View.INVISIBLE);
                    }
                    if ("HW_MODE_FAST_READ".equals(StoragePaths.blankDir)) {
                        holder.playOBar.setVisibility(View.INVISIBLE);
                    } else {
                        holder.playOBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.playRBar.setVisibility(View.VISIBLE);
                    holder.playOBar.setVisibility(View.VISIBLE);
                    if (vipPower.hw_repeat_read) {
                        holder.vipIv.setVisibility(View.GONE);
                    } else {
                        holder.vipIv.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.pprView.setVisibility(View.GONE);
                holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.white));
            }

            holder.playOBar.setOnClickListener(this);
            holder.playRBar.setOnClickListener(this);
            holder.recordBar.setOnClickListener(this);
            return convertView;
        }

        /**
         * All taps are ignored during the 600 ms pre-record delay. The play buttons work only
         * outside the guided pass. A record tap is ignored while scoring, while isCorrect is set,
         * or when checkClickDebounce returns true. After a record tap, STATUS_RECORDING becomes
         * FINISH if all rounds are done and READY otherwise.
         */
        @Override
        public void onClick(View v) {
            if (isRecordPending)
                return;
            switch (v.getId()) {
                case R.id.hw_play_o:
                    if (status != STATUS_READY) {
                        togglePlayOriginal();
                    }
                    break;
                case R.id.hw_play_r:
                    if (status != STATUS_READY)
                        onItemPlayR();
                    break;
                case R.id.hw_record:
                    LogUtils.e(tag, "onClick: hw_record-----isCorr----------->" + isCorrect);
                    if (isScoring || isCorrect || checkClickDebounce())
                        LogUtils.e(tag, "onClick: hw_record-----isCorr-------@@@@@---->" + isCorrect);
                    else {
                        LogUtils.e(tag, "onClick: hw_record-----current_satus----------->" + status);
                        handleRecordClick();
                        if (status == STATUS_RECORDING) {
                            if (finishedAll) {
                                status = STATUS_FINISH;
                            } else {
                                status = STATUS_READY;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

}

/*
 * Runs a homework screen in which the student first taps the target sentences of one group out of
 * its text list, then reads each found sentence aloud for speech scoring, moving group by group,
 * and finally reviews every sentence of every group before submitting. The homework JSON comes
 * from the intent or, for unfinished work, from a local cache that also restores the phase, the
 * group index (recordState) and the sentence index (currentIndex). A mode controller built by
 * HwModeFactory plays audio and reports back through playerListener, whose callbacks call
 * checkResult, startRecording and the playback helpers. The fields phase, cacheState and
 * currentIndex, and the 0/1 flags playTimes, recordTimes and errorTimes, are shared by every path
 * and are read again after handler delays.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.adapter.FindSentenceAdapter;
import com.lanvifen.studentshd.studycenter.entity.HwAnsRecordResultEntity;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwFindListBean;
import com.lanvifen.studentshd.studycenter.entity.HwFindListListBean;
import com.lanvifen.studentshd.studycenter.entity.HwFindListTextBean;
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean;
import com.lanvifen.studentshd.studycenter.entity.ModeEntity;
import com.lanvifen.studentshd.studycenter.entity.ResultEntity;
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
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DialogUtils;
import com.lanvifen.studentshd.global.utils.ErrorMessageUtils;
import com.lanvifen.studentshd.global.utils.JsonResponseParser;
import com.lanvifen.studentshd.global.utils.JsonUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.ScaleTouchUtils;
import com.lanvifen.studentshd.global.utils.SpeechResultConverter;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.global.utils.VolumeChecker;
import com.lanvifen.studentshd.main.activity.base.MajorizationSoundEngineAct;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 作业——找句跟读
 */
public class HwFindReadTargetSentenceAct extends MajorizationSoundEngineAct implements View.OnClickListener, AdapterView.OnItemClickListener, NetWorkAct.RequestListener {
    /**
     * Hidden in the find phase and shown again whenever a sentence list is displayed.
     */
    private View bottomBar;
    private HwProgressView progressView;
    private LinearLayout findLayout;
    private LinearLayout recordLayout;
    private TextView findHintText;
    private ListView findListView;
    /**
     * Adapter for the find list; it receives the same state strings as cacheState through setMode.
     */
    private FindSentenceAdapter findAdapter;
    /**
     * Adapter for the sentence list of the record and review phases; its getView also points this
     * activity's three bar fields at the current row.
     */
    private HwTextAdapter textAdapter;
    /**
     * Sentences being read: the current group's avilable_text in the record phase, or every
     * group's sentences joined together in the review phase; currentIndex indexes into it.
     */
    private ArrayList<HwFindListTextBean> textList;
    /**
     * Set to the size of the current group's avilable_text; markTextDone compares the count of
     * correctly found sentences against it to decide when finding is complete.
     */
    private int textCount;            //语句数
    /**
     * Index into textList of the sentence being played or recorded; the adapter highlights that
     * row and binds its bars.
     */
    private int currentIndex;//当前进度
    /*录音时长*/
    private int recordDuration;
    /*当前阶段(1:录音阶段,2:找句阶段,3:复习阶段)*/
    private int phase;
    /*为true时不响应录音按钮点击*/
    private boolean isReplay;
    /*标记作业的进入（未完成作业或是历史作业）*/
    private int entryMode;
    //为true时跳过下一次录音结果
    private boolean skipNextResult;
    /**
     * Groups taken from findBean; recordState indexes the group being worked on and errorCount is
     * set to the group count.
     */
    private ArrayList<HwFindListListBean> listBeans;
    /*录音进度条控件*/
    private PlayerProgressBar playRecordBar, recordBar, playOriginBar;
    /**
     * Mode read from the controller or from DataUtils; each time it is read, its mode string is
     * copied into currentMode and StoragePaths.blankDir.
     */
    protected ModeEntity modeEntity;
    //录音准备中（提示音后延时开始录音）
    private boolean isRecordPending;
    private String jsonExtra;
    private String recordPath;
    private boolean isFinished;
    protected String currentMode;
    private String endTime;
    private String statusText;
    private TextView recordHintText;
    private ListView recordListView;
    private TextView findNumText;
    private TextView totalNumText;
    private TextView hwFindText;
    private LinearLayout numLayout;
    private TextView rightTitleText;
    private TextView finishText;
    private LinearLayout modeLayout;
    private TextView titleText;
    private TextView modeSwitchText;
    private ImageView dimImage;
    private View changeView;
    private ImageView leftImage;
    private ImageView interruptImage;
    /**
     * Parsed homework holding the stem and the list of groups, each with its full text list and
     * its target sentences; saveCache serialises this object, cache fields included.
     */
    private HwFindListBean findBean;
    private String hwId2;
    private String tkBiz;
    private HwCacheDataManager cacheManager;
    /**
     * Built as type_hwId_hwId2 only for unfinished homework; in history mode it stays null and
     * nothing is cached.
     */
    private String cacheKey;
    //缓存时间
    private int cacheTime;
    //作业控制器
    private HwControlMode player;
    private boolean isAdvanced = false;
    /**
     * Cleared when a playback tap in the review phase cuts a recording short; stopAllPlayers sets
     * it back to true.
     */
    private boolean canReplay = true;

    /*找句状态（"0"未找全，"2"已找全，"1"朗读中）*/
    private String cacheState = "0";
    //录音是否出错
    private boolean hasRecordError = false;
    private boolean modeChanged = false;
    /**
     * Read from the cached homework and written back unchanged by saveCache; stays 1 when nothing
     * was cached.
     */
    private int cacheNum = 1;
    //是否从缓存过来
    private boolean hasCache = false;
    /**
     * Number of sentences found correctly in the current group, restored from the group's
     * is_do_right_num and saved back into it by saveCache.
     */
    private int rightNum = 0;

    /**
     * createCacheDir binds the views and adapters' targets that loadConfig writes to, so it has to
     * run before loadConfig; loadConfig in turn needs findBean, recordState and the handler
     * prepared during super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_find_read_target_sentence);
        createCacheDir();
        initData();
        // loadHomeworkData (run by super.onCreate) has closed the screen when the JSON gave no group
        if (isFinishing()) return;
        loadConfig();
        new VolumeChecker(activity).check();
        initSound();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the two-step first-use guide over the content view.
     */
    private void initData() {
        setTitleBarColor(Color.argb(0, 0, 0, 0));
        boolean isFirstFindRead = AppPrefs.isFirstFindRead(this, "GUID_FIND_READ");
        if (isFirstFindRead) {
            final FrameLayout content1 = (FrameLayout) findViewById(android.R.id.content);
            final View view1 = View.inflate(this, R.layout.view_hw_guid_one, null);
            final View view2 = View.inflate(this, R.layout.view_hw_guid_two, null);
            // view2 is added first so view1 lies on top; tapping view1 reveals view2, and only
            // dismissing view2 stores the flag, so leaving after the first tap shows the guide
            // again next time.
            content1.addView(view2);
            content1.addView(view1);
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    content1.removeView(view1);
                }
            });
            view2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    content1.removeView(view2);
                    //标记引导已显示
                    AppPrefs.setFirstFindRead(HwFindReadTargetSentenceAct.this, false, "GUID_FIND_READ");
                }
            });
        }

    }

    /**
     * Looks up the screen's views, makes the finish button scale on touch, sends clicks of the
     * back, pause, mode, finish and title-right views to onClick, and fills the title bar.
     */
    private void createCacheDir() {
        LogUtils.log(tag, "initViews: ------------------------------->");

        bottomBar = findViewById(R.id.setting_bottom_in);
        progressView = (HwProgressView) findViewById(R.id.hw_all_progress);
        findLayout = (LinearLayout) findViewById(R.id.second_find_ll);
        recordLayout = (LinearLayout) findViewById(R.id.third_record_ll);
        findHintText = (TextView) findViewById(R.id.find_sentence_hint_tv);
        findListView = (ListView) findViewById(R.id.find_lv);
        recordHintText = (TextView) findViewById(R.id.record_hint_tv);
        recordListView = (ListView) findViewById(R.id.record_lv);
        findNumText = (TextView) findViewById(R.id.tv_find_num);
        totalNumText = (TextView) findViewById(R.id.tv_total_num);
        hwFindText = (TextView) findViewById(R.id.hw_find_tv);
        numLayout = (LinearLayout) findViewById(R.id.ll_num);
        rightTitleText = (TextView) findViewById(R.id.title_tv_rigth);
        finishText = (TextView) findViewById(R.id.hw_finish_tv);
        ScaleTouchUtils.applyScaleTouch(finishText);
        //模式切换
        modeLayout = (LinearLayout) findViewById(R.id.hw_mode_ll);
        titleText = (TextView) findViewById(R.id.title_tv_title);
        modeSwitchText = (TextView) findViewById(R.id.hw_mode_switch_tv);
        dimImage = (ImageView) findViewById(R.id.hw_dim_iv);
        changeView = findViewById(R.id.view_hw_change_in);
        leftImage = (ImageView) findViewById(R.id.title_iv_left);
        //中断按钮
        interruptImage = (ImageView) findViewById(R.id.hw_interrupt_iv);

        leftImage.setOnClickListener(this);
        interruptImage.setOnClickListener(this);
        modeLayout.setOnClickListener(this);
        finishText.setOnClickListener(this);
        rightTitleText.setOnClickListener(this);

        setupTitleBar();
    }

    /**
     * Both submit views go through the controller and differ only in the first requestSubmit
     * argument; the network request is only sent once playerListener.onScoreReported calls
     * trySubmit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_left:
                handleBack();
                break;
            case R.id.hw_interrupt_iv:
                pauseHomework();
                break;
            //提交作业
            case R.id.title_tv_rigth:
                player.requestSubmit(false, 1, vipPower.hw_again_do, playerListener);
                break;
            //完成并提交作业
            case R.id.hw_finish_tv:
                player.requestSubmit(true, 1, vipPower.hw_again_do, playerListener);
                break;
            case R.id.hw_mode_ll:
                LogUtils.log(tag, "onClick: mode-------------------->");
                // The handler passed here is the one whose case 20010 records a mode change.
                player.showDropDownTip(modeLayout, dimImage, vipPower.hw_spoken_error_correction, handler);
                break;
        }
    }

    /**
     * 进入下一句；本题完成后进入下一题或复习阶段
     */
    private void checkResult() {
        // Moves to the next sentence of the group, or after the group's last sentence to the next
        // group's find phase, or after the last group to the review list. Example: with errorCount
        // 3, finishing the last sentence while recordState is 1 sets it to 2 and shows the find
        // list; finishing while it is 2 calls showReviewList.
        if (!isAlive || !player.isReady()) return;
        playTimes = 0;
        isReplay = false;
        recordTimes = 0;

        isAdvanced = false;
        //切换过模式则重新创建作业控制器
        if (modeChanged) {
            player = HwModeFactory.createMode(this, type, audioPlayer, vipPower.hw_spoken_error_correction);
            player.setHistoryMode(isExercise);
            modeChanged = false;
        }
        //设置语音测评模式
        StoragePaths.blankDir = modeEntity.getMode();
        currentMode = modeEntity.getMode();
        if (currentIndex < textList.size() - 1) {
            currentIndex++;
            recordListView.smoothScrollToPosition(currentIndex);
            textAdapter.notifyDataSetChanged();
            // getView, which re-points playOriginBar to the new current row, runs on a later
            // layout pass after notifyDataSetChanged, so playback waits one second instead of
            // driving the previous row's bar.
            handler.postDelayed(hideRecordTask, 1000L);
        } else {
            if (recordState < errorCount - 1) {
                recordState += 1;
                showFindPhase();
            } else {
                isFinished = true;
                showReviewList();
            }
        }
    }

    /**
     * Posted by checkResult; stopAllPlayers removes it so a pause cannot start playback
     * afterwards.
     */
    private Runnable hideRecordTask = new Runnable() {
        @Override
        public void run() {
            setupRecorder(false);
        }
    };

    /**
     * Plays the current sentence's original audio on the current row's bar, returning at once if
     * playTimes already marks it playing. HW_MODE_FAST_READ leaves playTimes at 0, matching
     * applyModeVisibility, which hides the original-audio bar in that mode; other modes mark it 1.
     */
    private void setupRecorder(boolean replay) {
        if (playTimes == 1) return;
        if ("HW_MODE_FAST_READ".equals(currentMode)) {
            playTimes = 0;
        } else {
            playTimes = 1;
        }
        // An empty textList skips playback, so the call does nothing before showRecordList has
        // filled the list.
        if (textList != null && textList.size() > 0) {
            int duration = textList.get(currentIndex).getDuration();
            int start = textList.get(currentIndex).getStart();
            player.startProgressPlayback(playOriginBar, textList.get(currentIndex).getAudio(),
                    start, duration, replay, playerListener);
        }
    }

    /**
     * Builds the controller and mode, then either restores a cached record or review phase or
     * starts the find phase for group recordState.
     */
    private void loadConfig() {
        LogUtils.log(tag, "setupData: ------------------------------>");
        player = HwModeFactory.createMode(this, type, audioPlayer, vipPower.hw_spoken_error_correction);
        modeEntity = player.getModeEntity(vipPower.hw_spoken_error_correction);
        player.setHistoryMode(isExercise);

        try {
            modeSwitchText.setText(modeEntity.getName());
        } catch (Exception e) {
            e.printStackTrace();
            modeEntity = new ModeEntity();
            modeSwitchText.setText(modeEntity.getName());
        }
        StoragePaths.blankDir = modeEntity.getMode();
        currentMode = modeEntity.getMode();

        // Must run before the branch below, because it creates findAdapter and textAdapter, which
        // both branches use.
        releaseTimer();
        // findBean and recordState come from loadHomeworkData. When nothing was cached, recordState
        // keeps its inherited value as the group index.
        rightNum = findBean.getList().get(recordState).getIs_do_right_num();
        findNumText.setText(String.valueOf(rightNum));
        // A cache saved during the find phase (phase 2) restarts the find list instead. cacheState
        // "2" is required because showRecordList does nothing unless cacheState is "1" or "2".
        if (hasCache && phase != 2) {
            //从缓存恢复
            cacheState = "2";
            listBeans = findBean.getList();
            errorCount = listBeans.size();
            progressView.setProgress(recordState);
            progressView.setMax(errorCount);
            // Resumes at the sentence saved as the group's recordIndex; showRecordList then moves
            // one further if that sentence already has a score.
            currentIndex = listBeans.get(recordState).getRecordIndex();
            findAdapter.setMode(cacheState);
            ToastManager.getInstance().showResourceMessage(activity,R.string.hw_cache_restore_hint);
            if (phase == 1) {
                showRecordList();
            } else {
                showReviewList();
            }
        } else {
            if (hasCache) ToastManager.getInstance().showResourceMessage(activity,R.string.hw_cache_restore_hint);
            //进入找句阶段
            loadFindList();
        }
        if (timerEnabled) initTime();
    }

    /**
     * Re-reads the mode into currentMode and blankDir with the same fallback as loadConfig, then
     * creates both adapters and an empty textList so the list is non-null before any sentence list
     * is shown.
     */
    private void releaseTimer() {
        try {
            currentMode = modeEntity.getMode();
            StoragePaths.blankDir = currentMode;
            modeSwitchText.setText(modeEntity.getName());
        } catch (Exception e) {
            e.printStackTrace();
            modeEntity = new ModeEntity();
            currentMode = modeEntity.getMode();
            StoragePaths.blankDir = currentMode;
            modeSwitchText.setText(modeEntity.getName());
        }
        findAdapter = new FindSentenceAdapter(getApplicationContext());
        textAdapter = new HwTextAdapter(getApplicationContext());
        textList = new ArrayList<>();
        recordListView.setOnItemClickListener(this);
    }

    /**
     * Starts the homework timer once permission is granted, whether or not loadConfig already did
     * so under timerEnabled.
     */
    @Override
    protected void onPermissionGranted() {
        super.onPermissionGranted();
        initTime();
    }

    /**
     * Does nothing when findBean is null. errorCount becomes the group count, so the progress view
     * reads recordState out of the number of groups.
     */
    private void loadFindList() {
        if (findBean != null) {
            findHintText.setText(findBean.getStem());
            listBeans = findBean.getList();
            errorCount = listBeans.size();
            progressView.setProgress(recordState);
            progressView.setMax(errorCount);
            findListView.setOnItemClickListener(this);
            showFindPhase();
        }
    }

    private void setupTitleBar() {
        bindSpeechView(R.string.find_read_target_str, titleText);
        setTitleBarColor(Color.rgb(245, 245, 245));
        setLeftIcon(true, R.drawable.back_selector);
        setTitleTextRes(true, R.string.find_read_target_str);
        setRightTextRes(true, R.string.custom_finish);
    }

    /**
     * Builds the handler that the recorder, the record bar and the mode drop-down receive; it is
     * created during loadHomeworkData, before loadConfig starts any playback.
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // The new ModeEntity and label apply at once, but the controller is only
                    // rebuilt at the next checkResult because modeChanged is set here.
                    case 20010:
                        LogUtils.debug("dialogue", "HW_MODE_SWITCH================>" + clickGuardEnabled);
                        modeChanged = true;
                        try {
                            modeEntity = DataUtils.buildHwMode(getApplicationContext(), vipPower.hw_spoken_error_correction, type);
                            modeSwitchText.setText(modeEntity.getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                            modeEntity = new ModeEntity();
                            modeSwitchText.setText(modeEntity.getName());
                        }
                        break;
                    //播放录音进度
                    case 118:
                        // arg1 carries the duration to show on the own-recording bar.
                        int duration = msg.arg1;
                        playRecordBar.setPlayRecordDuration(duration);
                        break;
                    // End of the recording bar. Nothing happens after an error in this recording or
                    // while paused. Otherwise the recorder is stopped, and errorTimes is cleared in
                    // every case.
                    case 124:
                        LogUtils.debug("dialogue", "HW_PROGRESS_R_FINISH================>" + clickGuardEnabled);
                        if (hasRecordError || stopped) break;
                        if (!player.isReady()) {
                            hideSpeechPro(titleText, R.string.find_read_target_str);
                        } else {
                            if (player.isReady()) {
                                clickGuardEnabled = false;
                            }
                            LogUtils.log(tag, "HW_PROGRESS_R_FINISH: ---------------------stop------>");
                            // The speech progress indicator is shown only when nothing is playing
                            // and a recording is still marked active, just before the recorder is
                            // stopped.
                            if (playTimes == 0 && errorTimes == 1 && recordTimes == 0) {
                                showSpeechPro(titleText, true);
                            }
                            recorder.stop(handler);
                        }
                        errorTimes = 0;
                        break;
                }
            }
        };
    }

    @Override
    protected void onRecordStart() {
        super.onRecordStart();
    }

    /*录音发生错误*/
    @Override
    protected void onRecordFailed(String err) {
        // Two outcomes: a recognised error message fills the sentence with a default result so the
        // reading flow goes on; any other error sets hasRecordError and passes the group index to
        // ErrorMessageUtils.
        super.onRecordFailed(err);
        hideSpeechPro(titleText, R.string.find_read_target_str);

        LogUtils.log(tag, "onRecordError: err------------------->" + err);

        // resetRecordState sets phase to 1, so refreshScore for the default result always
        // continues the playback flow through the controller.
        resetRecordState();

        if (ErrorMessageUtils.isErrorMessage(err)) {
            LogUtils.log("error", "=================25======>" + phase);
            fillBeanFromCache();
        } else {
            /*出现其他特殊情况*/
            hasRecordError = true;
            ErrorMessageUtils.handleError(getApplicationContext(), err, recordState, errorCallback);
        }
    }

    /*录音结果回调*/
    @Override
    protected void onRecordResult(RecordResult mRecordResult, String mp3Path, String invalidFlag, String finalEntity) {
        // clickGuardEnabled is set before the guards, so taps are accepted again even when the
        // result is dropped.
        super.onRecordResult(mRecordResult, mp3Path, invalidFlag, finalEntity);
        hideSpeechPro(titleText, R.string.find_read_target_str);
        clickGuardEnabled = true;
        try {
            if (!isAlive) {
                return;
            }
            if (!player.isReady()) {
                return;
            }
            // Exactly one result is consumed per set flag; resetRecordState also clears it after a
            // failure.
            if (skipNextResult) {
                skipNextResult = false;
                return;
            }
            if (currentIndex < textList.size()) {
                errorTimes = 0;
                HwFindListTextBean bean = textList.get(currentIndex);
                int score = mRecordResult.score;
                // isVisible is true only when the sentence had no score before, i.e. its first
                // scored attempt; refreshScore hands it to startModePlayback.
                if (!TextUtils.isEmpty(bean.getScore())) {
                    isVisible = false;
                } else {
                    isVisible = true;
                }
                applyRecordResult(bean, mRecordResult, mp3Path, score);
            }
        } catch (Exception ignored) {
        }
    }

    /*应用跟读结果*/
    private void applyRecordResult(HwFindListTextBean bean, RecordResult mRecordResult, String mp3Path, int score) {
        // selectBetterResult chooses between the new result and the stored SpeechTempEntity for
        // this id, while the path, score, error chars and RecordResult below always take the
        // latest attempt.
        bean.setSpeechEntity(SpeechResultConverter.selectBetterResult(mRecordResult, bean.getId(), bean.getSpeechEntity()));
        bean.setRecordPath(mp3Path);
        bean.setScore(String.valueOf(score));
        bean.setErrChars(mRecordResult.errChars);
        bean.setRecordResult(mRecordResult);
        refreshScore(score);
    }

    /*录音出错时使用默认结果填充当前句*/
    private void fillBeanFromCache() {
        // Uses a default RecordResult and the path cacheDir + id + ".mp3", so the sentence gets a
        // non-empty score and the flow can advance past it.
        if (currentIndex < textList.size()) {
            HwFindListTextBean bean = textList.get(currentIndex);
            RecordResult mRecordResult = SpeechResultConverter.createDefaultResult(bean.getId());
            int score = mRecordResult.score;
            String mp3Path = cacheDir + bean.getId() + ".mp3";
            applyRecordResult(bean, mRecordResult, mp3Path, score);
        }
    }

    /*刷新列表，录音阶段时继续播放流程*/
    private void refreshScore(int score) {
        // Outside phase 1 only the list is refreshed; in phase 1 the controller plays back
        // according to the mode, and the playerListener callbacks then record again, replay the
        // original or advance.
        textAdapter.notifyDataSetChanged();
        if (phase == 1) {
            //录音阶段
            HwFindListTextBean bean = textList.get(currentIndex);
            player.startModePlayback(score, isVisible, playRecordBar,
                    bean.getRecordPath(), bean.getRecord_duration(), playerListener);
        }
    }

    /*重置录音相关状态*/
    private void resetRecordState() {
        // Clears recording and playback markers after a failed recording; phase becomes 1 whatever
        // phase the failure happened in.
        if (recordBar != null) {
            recordBar.reset();
        }
        // After a recording error, the next startRecordFlow skips the repeat-read permission check
        // and records directly. The next recording's start clears it.
        hasRecordError = true;
        phase = 1;
        clickGuardEnabled = true;
        errorTimes = 0;
        skipNextResult = false;
        playTimes = 0;
        isReplay = false;
    }

    /**
     * 提交作业请求
     */
    private void submitAnswers() {
        // Builds one ResultEntity per group with one answer per target sentence from
        // avilable_text. Record id, audio URL and the scores are filled only when the sentence has
        // a SpeechTempEntity, so sentences never read are sent without them.
        try {
            ArrayList<ResultEntity> resultEntities = new ArrayList<>();
            for (HwFindListListBean listListBean : listBeans) {
                ArrayList<HwFindListTextBean> avilable_text = listListBean.getAvilable_text();
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setId(listListBean.getId());
                ArrayList<HwFinishSubmitEntity> answerList = new ArrayList<>();
                for (HwFindListTextBean textBean : avilable_text) {
                    HwFinishSubmitEntity subEntity = new HwFinishSubmitEntity();
                    subEntity.setId(textBean.getId());
                    subEntity.setText(textBean.getText());
                    subEntity.setRealText(textBean.getReal_text());
                    subEntity.setDuration(textBean.getDuration());
                    subEntity.setRecord_duration(textBean.getRecord_duration());
                    subEntity.setStart(textBean.getStart());
                    subEntity.setRight(textBean.isRight());
                    SpeechTempEntity speechEntity = textBean.getSpeechEntity();
                    //获取该句的record_id
                    if (speechEntity != null) {
                        subEntity.setRecord_id(speechEntity.record_id);
                        subEntity.setAudio(speechEntity.audioUrl);
                        subEntity.setScore(speechEntity.score);
                        subEntity.setAccuracy(speechEntity.accuracy);
                        subEntity.setIntegrity(speechEntity.integrity);
                        subEntity.setFluency(speechEntity.fluency);
                    }
                    answerList.add(subEntity);
                }
                resultEntity.setAns(answerList);
                resultEntities.add(resultEntity);
            }
            //发送请求数据
            String ans = JsonBuilder.toJsonString(resultEntities);
            // The response comes back to onReqSuccess or onReqFailure tagged with flag 30071.
            HashMap<String, String> params = new HashMap<>();
            params.put("hid", hwId);
            params.put("hwcid", detailId);
            params.put("method", pendingScore);
            params.put("pause", finalScore);
            params.put("duration", timeText);
            params.put("answer", ans);
            params.put("is_exercise", DataUtils.boolToFlag(isExercise));
            reqPostParamsHwDoItem("https://mapi.example/stuhd/Hw/hwdoitem", params, 30071, this, true, hwDetail);
        } catch (Exception ignored) {
        }
    }

    //录音阶段列表
    private void showRecordList() {
        // Runs only once the group is fully found or a record phase is being restored; setting
        // cacheState to "1" makes the find list ignore further taps.
        if ("1".equals(cacheState) || "2".equals(cacheState)) {
            cacheState = "1";
            recordLayout.setVisibility(View.VISIBLE);
            findLayout.setVisibility(View.GONE);
            numLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
            if (listBeans != null && listBeans.size() > 0) {
                // currentIndex is kept from the caller: 0 after finding, the saved index after a
                // restore.
                textList = listBeans.get(recordState).getAvilable_text();
                textCount = textList.size();
                textAdapter.setItems(textList);
                if (currentIndex < textList.size()) {
                    // Example with 4 sentences: a restore at index 3 that already has a score
                    // calls checkResult and moves on to the next group or review; a scored index 1
                    // moves to index 2 and plays it after one second.
                    if (currentIndex == textList.size() - 1 && !TextUtils.isEmpty(textList.get(currentIndex).getScore())) {
                        //如果已有成绩，并且在最后一句
                        checkResult();
                    } else {
                        if (!TextUtils.isEmpty(textList.get(currentIndex).getScore())) {
                            currentIndex++;
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setupRecorder(false);
                            }
                        }, 1000L);
                    }
                    // Posted so the scroll runs after the adapter set below has laid out the rows.
                    recordListView.post(new Runnable() {
                        @Override
                        public void run() {
                            recordListView.smoothScrollToPosition(currentIndex);
                        }
                    });
                    recordListView.setAdapter(textAdapter);
                    textAdapter.notifyDataSetChanged();
                    currentMode = modeEntity.getMode();
                    StoragePaths.blankDir = currentMode;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the three bars of the current row; an exception while stopping is only logged.
        super.onDestroy();
        try {
            if (playOriginBar != null) playOriginBar.stop();
            if (playRecordBar != null) playRecordBar.stop();
            if (recordBar != null) recordBar.stop();
            textCount = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            switch (parent.getId()) {
                case R.id.find_lv:
                    HwFindListTextBean findListTextBean = (HwFindListTextBean) parent.getAdapter().getItem(position);
                    if (!findListTextBean.isIs_do() && !"1".equals(cacheState) && !"2".equals(cacheState)) {
                        if ("1".equals(findListTextBean.getIs_true())) findListTextBean.setRight(true);
                        String state = markTextDone(position);
                        findAdapter.setMode(state);
                        findAdapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.record_lv:
                    if (phase == 3) {
                        if (!clickGuardEnabled) return;
                        // canOperate must also accept the current combination of the three flags
                        // before a row can be chosen.
                        if (!canOperate(playTimes, recordTimes, errorTimes)) return;
                        if (playTimes == 1) {
                            playOriginBar.stop();
                            audioPlayer.stop();
                            playTimes = 0;
                        }
                        if (recordTimes == 1) {
                            playRecordBar.stop();
                            audioPlayer.stopIfPlaying();
                            recordTimes = 0;
                        }
                        // notifyDataSetChanged then rebinds the activity's bar fields to the
                        // tapped row, so later playback targets it.
                        currentIndex = position;
                        textAdapter.notifyDataSetChanged();
                        if (phase == 3 && textList != null && currentIndex == textList.size() - 1) {
                            recordListView.setSelection(currentIndex);
                        }
                    }
                    break;
            }
        } catch (Exception ignored) {
        }
    }

    /*处理文本点击完成，返回找句状态*/
    private String markTextDone(int position) {
        // Recounts from scratch on every tap, counting only done items whose is_true is "1".
        // Example: avilable_text has 3 sentences and 3 text items have is_true "1"; two correct
        // taps and one wrong give rightNum 2 of 3, and the third correct tap makes rightNum equal
        // textCount and schedules reading after 3 s.
        rightNum = 0;
        cacheState = "0";
        ArrayList<HwFindListTextBean> text = listBeans.get(recordState).getText();
        text.get(position).setIs_do(true);
        int size = text.size();
        for (int i = 0; i < size; i++) {
            HwFindListTextBean bean = text.get(i);
            if (bean.isIs_do() && "1".equals(bean.getIs_true())) rightNum++;
        }
        totalNumText.setText("句 | 共" + textCount + "句");
        findNumText.setText(String.valueOf(rightNum));
        // phase and cacheState change at once, so a pause during the 3 s delay is saved as the
        // record phase and onExitConfirmed can repeat the switch.
        if (rightNum == textCount) {
            //已找全，进入录音阶段
            cacheState = "2";
            ToastManager.getInstance().showCheckToast(getApplicationContext(), "现在开始朗读吧~", true, true);
            currentIndex = 0;
            phase = 1;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showRecordList();
                }
            }, 3000L);
        }
        return cacheState;
    }

    @Override
    protected void loadHomeworkData() {
        cacheManager = new HwCacheDataManager(activity);
        hwDetail = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        type = getIntent().getIntExtra("type", 0);
        entryMode = getIntent().getIntExtra(FlagConfig.unfinishOrHistoryKey, FlagConfig.unfinishCode);
        isExercise = entryMode == FlagConfig.historyCode;
        jsonExtra = getIntent().getStringExtra("json");
        hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");

        initHwInfo(hwDetail);
        endTime = hwList.getEnd_time();
        statusText = hwList.getStatus();
        hwId2 = hwDetail.getId();
        tkBiz = hwDetail.getTk_biz();

        if (!isExercise) {
            // Example: type 3 with hwId "a" and detail id "b" gives the key "3_a_b".
            cacheKey = type + "_" + hwId + "_" + hwId2;
            String info = cacheManager.getCachedJson(cacheKey);
            if (info != null && !"".equals(info)) {
                hasCache = true;//作业有缓存
                findBean = JsonBuilder.toObject(info, HwFindListBean.class);
                cacheNum = findBean.getCache_num();
                recordState = findBean.getCache_index();
                phase = findBean.getCache_cur_status();
                cacheTime = findBean.getCache_time();
            } else {
                findBean = JsonResponseParser.parseHwFindList(jsonExtra);
            }
        } else {
            findBean = JsonResponseParser.parseHwFindList(jsonExtra);
        }
        //解析失败就跳回
        if (findBean == null || findBean.getList().size() <= 0) {
            cacheManager.deleteCacheAsyncByKey(cacheKey);
            finish();
        }
        initHandler();
    }

    /*提交前检查网络*/
    private void trySubmit() {
        // Both submit views become unclickable so a second submit cannot start while a request is
        // pending; they are clickable again when there is no network here, or through
        // onReqFailure.
        if (!isAlive) return;
        finishText.setClickable(false);
        rightTitleText.setClickable(false);
        if (NetWorkUtil.isNetWorkEnable(getApplicationContext())) {
            submitAnswers();
        } else {
            rightTitleText.setClickable(true);
            finishText.setClickable(true);
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.no_net_hint);
        }
    }

    @Override
    public void onReqSuccess(String json, int flag) {
        // Only flag 30071 is handled; a parse or navigation failure is logged and the screen stays
        // open.
        switch (flag) {
            //作业结果发送
            case 30071:
                try {
                    LogUtils.log(tag, "onReqSuccess: ---------找读目标语------------>");
                    //解析作业结果
                    HwSubmitResultBean result = JsonUtil.parseSubmitResult(json);
                    jumpToResult(result);
                } catch (Exception e) {
                    LogUtils.log(tag, "onReqSuccess: --------------------->" + e.toString());
                }
                break;
        }

    }

    @Override
    public void onReqFailure(int rspCode, String message, int flag) {
        // The submit views are re-enabled first, so the student can retry. VIP-related codes for
        // the submit get the exit dialog with request code 1001; every other failure shows the
        // generic request error.
        finishText.setClickable(true);
        rightTitleText.setClickable(true);

        if (DialogUtils.isVipErrorCode(rspCode) && flag == 30071) {
            DialogUtils.showHwExitDialog(this, hwId, rspCode, message, true, 1001);
        } else {
            NetWorkUtil.showRequestError(rspCode, getApplicationContext(), message);
        }
    }

    private void jumpToResult(HwSubmitResultBean submitResult) {
        // Deletes the cache first, then averages accuracy, fluency and integrity over every target
        // sentence of every group using integer division; a sentence without a speech entity still
        // counts in the divisor with 0. Example: accuracies 80, 90 and none give 170 / 3 = 56.
        // With no groups the averages stay 0 and no division happens.
        try {
            cacheManager.deleteCache(cacheKey);
            int manyAccuracy = 0;
            int manyTotal = 0, manyScore = 0, fluency = 0, integrity = 0;
            List<HwAnsRecordResultEntity> recordResultList = new ArrayList<>();
            if (listBeans != null && listBeans.size() > 0) {
                //计算平均分
                for (HwFindListListBean item : listBeans) {
                    ArrayList<HwFindListTextBean> texts = item.getAvilable_text();
                    if (texts != null) {
                        for (HwFindListTextBean textBean : texts) {
                            SpeechTempEntity ste = textBean.getSpeechEntity();
                            manyTotal++;
                            if (ste != null) {
                                manyScore += DataUtils.toInt(ste.accuracy, 0);
                                fluency += DataUtils.toInt(ste.fluency, 0);
                                integrity += DataUtils.toInt(ste.integrity, 0);
                            }
                            HwAnsRecordResultEntity recordResultEntity = new HwAnsRecordResultEntity();
                            recordResultEntity.setId(textBean.getId());
                            recordResultEntity.setRecordResult(textBean.getRecordResult());
                            recordResultList.add(recordResultEntity);
                        }
                    }
                }
                manyAccuracy = manyScore / manyTotal;
                fluency = fluency / manyTotal;
                integrity = integrity / manyTotal;
            }
            // The overall score is appended to fileNamePrefix, and the per-sentence RecordResults
            // are stored as JSON in DataCache under that key.
            fileNamePrefix = fileNamePrefix + submitResult.getScore();
            DataCache dataCache = new DataCache(activity);
            dataCache.putValue(fileNamePrefix, JsonBuilder.toJsonString(recordResultList));
            submitResult.setPronunciation("" + manyAccuracy);
            submitResult.setIntegrity("" + integrity);
            submitResult.setFluency("" + fluency);
            Intent intent = new Intent(this, HWSubmitResultActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("hw", hwDetail);
            intent.putExtra("submit", submitResult);
            // timeText holds the capped number set in onScoreReported.
            intent.putExtra("time", Integer.parseInt(timeText));
            intent.putExtra("hw_list", hwList);
            intent.putExtra("title", hintText);
            intent.putExtra("json", jsonExtra);
            intent.putExtra(FlagConfig.unfinishOrHistoryKey, entryMode);
            intent.putExtra(FlagConfig.fromSubmitKey, true);
            startActivity(intent);
            needClearCache = true;
            finish();
        } catch (Exception e) {
            LogUtils.log(tag, "jumpResult: -----------e--------->" + e.toString());
        }
    }

    /**
     * Sets which bars the current row shows for the three known mode strings; any other mode
     * string leaves visibility unchanged. Follow and modify-error show the original and record
     * bars, fast read only the record bar, and the own-recording bar starts hidden in all three.
     */
    private void applyModeVisibility(boolean showRepeat) {
        if (modeEntity == null) return;
        switch (currentMode) {
            case "HW_MODE_FOLLOW":
                recordBar.setVisibility(View.VISIBLE);
                playOriginBar.setVisibility(View.VISIBLE);
                playRecordBar.setVisibility(View.INVISIBLE);
                break;
            case "HW_MODE_MODIFY_ERROR":
                recordBar.setVisibility(View.VISIBLE);
                playOriginBar.setVisibility(View.VISIBLE);
                playRecordBar.setVisibility(View.INVISIBLE);
                break;
            case "HW_MODE_FAST_READ":
                recordBar.setVisibility(View.VISIBLE);
                playOriginBar.setVisibility(View.INVISIBLE);
                playRecordBar.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /*播放录音*/
    public void onItemPlayR() {
        // Works as a toggle: a second tap stops the own recording; otherwise it stops original
        // playback and any active recording, drops the pending 124 message so the record bar's end
        // does not stop the recorder again, and plays the own recording 100 ms later. In review,
        // cutting a recording short also clears canReplay.
        if (recordTimes == 1) {
            playRecordBar.stop();
            audioPlayer.stopIfPlaying();
            recordTimes = 0;
        } else {
            if (playTimes == 1) {
                playOriginBar.stop();
                audioPlayer.stop();
                playTimes = 0;
            }
            if (errorTimes == 1) {
                clickGuardEnabled = false;
                recorder.stop(handler);
                recordBar.stop();
                handler.removeMessages(124);
                errorTimes = 0;
                if (phase == 3) canReplay = false;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playRecordAudio(false);
                }
            }, 100);
        }
    }

    /*录音*/
    private void toggleRecord() {
        // In phase 1 the button only interrupts: it stops original playback and ends a running
        // recording; recordings in that phase are started from the playerListener callbacks.
        if (phase == 1) {
            //录音阶段：停止原音播放，结束正在进行的录音
            if (playTimes == 1) {
                playOriginBar.stop();
                audioPlayer.stop();
                playTimes = 0;
            }
            if (errorTimes == 1) {
                clickGuardEnabled = false;
                recorder.stop(handler);
                recordBar.stop();
                handler.removeMessages(124);
                errorTimes = 0;
                showSpeechPro(titleText, true);
            }
        } else if (phase == 2 || phase == 3) {
            startRecordFlow();
        }
    }

    /*录音流程*/
    private void startRecordFlow() {
        // After a recording error the permission check is skipped. Otherwise an analytics event is
        // sent, and without hw_repeat_read the controller's exit dialog is shown instead of
        // recording.
        if (hasRecordError) {
            commonRecord();
        } else {
            MobclickAgent.onEvent(activity, UmengEventReporter.eventCode040);
            if (vipPower.hw_repeat_read) {
                commonRecord();
            } else {
                player.showExitDialog();
            }
        }
    }

    /**
     * Record-button toggle: with a recording active (errorTimes 1) it stops the recorder, all
     * three bars and the pending 124 message; otherwise it stops both playbacks and starts
     * recording.
     */
    public void commonRecord() {
        if (errorTimes == 1) {
            //结束录音
            clickGuardEnabled = false;
            recorder.stop(handler);
            handler.removeMessages(124);
            errorTimes = 0;
            recordBar.stop();
            playOriginBar.stop();
            playRecordBar.stop();
        } else {
            //开始录音
            if (playTimes == 1) {
                playOriginBar.stop();
                audioPlayer.stop();
                playTimes = 0;
            }
            if (recordTimes == 1) {
                playRecordBar.stop();
                audioPlayer.stopIfPlaying();
                recordTimes = 0;
            }
            startRecording(false);
        }
    }

    /**
     * errorTimes is 1 from the moment the ding plays; isRecordPending blocks every row button tap
     * during the 600 ms gap until the recorder and record bar have actually started.
     */
    private void startRecording(final boolean hint) {
        if (isAlive && player.isReady()) {
            errorTimes = 1;
            hasRecordError = false;
            isRecordPending = true;
            soundPlayer.play(activity, R.raw.ding);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the screen can close or the controller stop being
                    // ready during the delay.
                    if (!isAlive || !player.isReady()) return;
                    recordDuration = textList.get(currentIndex).getRecord_duration();
                    // The file path is cacheDir plus the sentence id, so each retry of the same
                    // sentence writes to the same path.
                    recordPath = cacheDir + textList.get(currentIndex).getId();
                    String ref_text = textList.get(currentIndex).getReal_text();
                    recorder.start(ref_text, recordPath, 0, 6);
                    recordBar.startPlayback(handler, recordDuration, hint);
                    isRecordPending = false;
                }
            }, 600L);
        }
    }

    /*播放原音*/
    public void onItemPlayO() {
        // Same toggle pattern as onItemPlayR for the original audio: a second tap stops it;
        // otherwise the own recording and any active recording are stopped first and the original
        // starts 100 ms later.
        if (playTimes == 1) {
            playOriginBar.stop();
            audioPlayer.stop();
            playTimes = 0;
        } else {
            if (recordTimes == 1) {
                recordTimes = 0;
                playRecordBar.stop();
                audioPlayer.stopIfPlaying();
            }
            if (errorTimes == 1) {
                clickGuardEnabled = false;
                recorder.stop(handler);
                recordBar.stop();
                handler.removeMessages(124);
                errorTimes = 0;
                if (phase == 3) canReplay = false;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playOriginalAudio(false);
                }
            }, 100);
        }
    }

    /*播放原音*/
    private void playOriginalAudio(boolean hint) {
        // Returns if the original is already marked playing. hint is passed through to the
        // controller and is true only when onFinished asks for another listen; exceptions, such as
        // an index past the list, are swallowed.
        try {
            if (!isAlive || !player.isReady()) return;
            if (playTimes == 1) return;
            HwFindListTextBean bean = textList.get(currentIndex);
            int duration = bean.getDuration();
            //显示原音播放条
            playOriginBar.setVisibility(View.VISIBLE);
            playTimes = 1;
            player.startWithProgressBar(playOriginBar, bean.getAudio(), bean.getStart(), duration, hint, playerListener);
        } catch (Exception ignored) {
        }
    }


    /*设置进度条*/
    public void settingWidget(ItemHolder holder) {
        // Called only for the row at currentIndex: shows its bar container and points the
        // activity's three bar fields at that row, so every later playback or recording drives the
        // highlighted row.
        holder.pprView.setVisibility(View.VISIBLE);
        playRecordBar = holder.playRecordBar;
        recordBar = holder.recordBar;
        playOriginBar = holder.playOriginBar;
    }

    private void setRepeatVisibility(ImageView imageView) {
        // The hint icon appears only in review for students without hw_repeat_read, the case in
        // which startRecordFlow shows the exit dialog instead of recording.
        if (!vipPower.hw_repeat_read && phase == 3) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    private void bindViewHolder(ItemHolder holder, View view) {
        holder.contentText = (CustomTextView) view.findViewById(R.id.hw_text_content_tv);
        holder.scoreText = (TextView) view.findViewById(R.id.hw_text_score_tv);
        holder.pprView = view.findViewById(R.id.view_hw_text_ppr);
        holder.playOriginBar = (PlayerProgressBar) view.findViewById(R.id.hw_play_o);
        holder.recordBar = (PlayerProgressBar) view.findViewById(R.id.hw_record);
        holder.playRecordBar = (PlayerProgressBar) view.findViewById(R.id.hw_play_r);
        holder.itemBgLayout = view.findViewById(R.id.item_bg_ll);
        holder.vipImage = (ImageView) view.findViewById(R.id.hw_vip_hint_iv);
    }

    /**
     * Child views of one sentence row, stored as that row's tag.
     */
    static class ItemHolder {
        private CustomTextView contentText;
        private TextView scoreText;
        private View pprView;
        private PlayerProgressBar playRecordBar, recordBar, playOriginBar;
        private View itemBgLayout;
        private ImageView vipImage;
    }

    /*找句跟读文本列表适配器*/
    public class HwTextAdapter extends BaseAdapter implements View.OnClickListener {
        private Context context;
        private ArrayList<HwFindListTextBean> items;
        /**
         * Holder of the row being bound; shared by all getView calls, so it only means something
         * within one call.
         */
        private ItemHolder holder;

        @Override
        public int getCount() {
            // Zero until setItems is called.
            return items == null ? 0 : items.size();
        }

        public HwTextAdapter(Context context) {
            this.context = context;
        }

        public void setItems(ArrayList<HwFindListTextBean> items) {
            // Keeps the caller's list itself, so score changes written into textList beans appear
            // after notifyDataSetChanged.
            this.items = items;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A reused row hides its score first, and background, colour and bar container are
            // reset on every bind because only the current row may stay highlighted.
            if (view == null) {
                holder = new ItemHolder();
                view = View.inflate(context, R.layout.item_hw_read_common_layout, null);
                bindViewHolder(holder, view);
                view.setTag(holder);
            } else {
                holder = (ItemHolder) view.getTag();
                holder.scoreText.setVisibility(View.GONE);
            }
            final HwFindListTextBean bean = items.get(position);
            holder.contentText.setText(bean.getText());
            holder.contentText.setTextColor(Color.BLACK);
            holder.pprView.setVisibility(View.GONE);
            holder.itemBgLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            if (position == currentIndex) {
                holder.itemBgLayout.setBackgroundColor(context.getResources().getColor(R.color.hw_item_selected_bg));
                settingWidget(holder);
                applyModeVisibility(false);
            }
            // In review every row shows all three bars and its score; in the other phases a row
            // shows its score only once one exists.
            if (phase == 3) {
                holder.playOriginBar.setVisibility(View.VISIBLE);
                holder.playRecordBar.setVisibility(View.VISIBLE);
                holder.recordBar.setVisibility(View.VISIBLE);
                showWordScore(holder.scoreText, holder.contentText, bean.getScore(), bean.getReal_text(), bean.getRecordResult());
            } else {
                if (bean.getScore() != null) {
                    showWordScore(holder.scoreText, holder.contentText, bean.getScore(), bean.getReal_text(), bean.getRecordResult());
                } else {
                    holder.scoreText.setVisibility(View.INVISIBLE);
                }
            }
            setRepeatVisibility(holder.vipImage);
            // Every row's bars share onClick below, which acts on the activity's current-row
            // fields and currentIndex whichever row was tapped.
            holder.playOriginBar.setOnClickListener(this);
            holder.playRecordBar.setOnClickListener(this);
            holder.recordBar.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View view) {
            LogUtils.log("error", "=====1=hintvoiceDisturb========>" + isRecordPending);
            // Taps are ignored while a recording waits to start after the ding.
            if (isRecordPending) {
                return;
            }
            switch (view.getId()) {
                case R.id.hw_record:
                    // isReplay is set by onRoundComplete while the controller requires another
                    // reading.
                    if (isReplay) return;
                    //点击过快
                    if (checkClickDebounce()) return;
                    toggleRecord();
                    // A record tap in phase 2 switches phase to 1 only after toggleRecord has
                    // taken the phase-2 path and started recording.
                    if (phase == 2) phase = 1;
                    break;
                case R.id.hw_play_o:
                    if (phase == 2 || phase == 3) onItemPlayO();
                    break;
                case R.id.hw_play_r:
                    if (phase == 2 || phase == 3) onItemPlayR();
                    break;
            }
        }
    }

    /*停止所有播放和录音*/
    private void stopAllPlayers() {
        // Called from onPaused: stops the bars, cancels a pending hideRecordTask, releases the
        // recorder and audio, then clears all three flags so a resume starts from an idle state.
        if (playOriginBar != null) playOriginBar.stop();
        if (playRecordBar != null) playRecordBar.stop();
        if (recordBar != null) recordBar.stop();
        if (handler != null) handler.removeCallbacks(hideRecordTask);
        recorder.release();
        if (audioPlayer != null) audioPlayer.stop();
        playTimes = 0;
        recordTimes = 0;
        errorTimes = 0;
        canReplay = true;
    }

    /*最后复习列表*/
    private void showReviewList() {
        // Flattens the target sentences of every group, in group order, into one list starting at
        // index 0; example: groups with 2 and 3 sentences give 5 rows. If no group has sentences,
        // the previous list stays on screen.
        phase = 3;
        currentIndex = 0;
        findHintText.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        findHintText.setVisibility(View.GONE);
        changeView.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
        rightTitleText.setVisibility(View.GONE);
        recordHintText.setVisibility(View.GONE);
        ArrayList<HwFindListTextBean> tempTexts = new ArrayList<>();
        if (listBeans != null && listBeans.size() > 0) {
            for (HwFindListListBean item : listBeans) {
                ArrayList<HwFindListTextBean> avilable_text = item.getAvilable_text();
                if (avilable_text != null && !avilable_text.isEmpty()) {
                    for (HwFindListTextBean textBean : avilable_text) {
                        tempTexts.add(textBean);
                    }
                }
            }
        }
        if (!tempTexts.isEmpty()) {
            textList.remove(textList);
            textList = tempTexts;
            recordLayout.setVisibility(View.VISIBLE);
            findLayout.setVisibility(View.GONE);
            numLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
            textAdapter.setItems(textList);
            recordListView.setAdapter(textAdapter);
        }
    }


    /*找句阶段*/
    private void showFindPhase() {
        // Resets the find list for group recordState: adapter mode and cacheState go back to "0",
        // textCount becomes the group's number of target sentences, and the items become its full
        // text list. rightNum is shown as it stands until markTextDone recounts it; exceptions are
        // swallowed.
        try {
            phase = 2;
            recordLayout.setVisibility(View.GONE);
            findLayout.setVisibility(View.VISIBLE);
            numLayout.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
            findAdapter.setMode("0");
            cacheState = "0";
            if (listBeans != null && listBeans.size() > 0) {
                textCount = listBeans.get(recordState).getAvilable_text().size();
                findAdapter.setItems(listBeans.get(recordState).getText());
            }
            progressView.setProgress(recordState);
            progressView.setMax(errorCount);
            totalNumText.setText("句 | 共" + textCount + "句");
            findNumText.setText(String.valueOf(rightNum));
            findListView.setAdapter(findAdapter);
        } catch (Exception ignored) {
        }
    }

    /*播放录音*/
    private void playRecordAudio(boolean hint) {
        // Plays the student's recording of the current sentence on the current row's own-recording
        // bar for the sentence's record_duration, marking recordTimes 1.
        try {
            if (!isAlive || !player.isReady()) return;
            playRecordBar.setVisibility(View.VISIBLE);
            HwFindListTextBean bean = textList.get(currentIndex);
            recordTimes = 1;
            int duration = bean.getRecord_duration();
            player.startSingleProgress(playRecordBar, bean.getRecordPath(), duration, false, playerListener);
        } catch (Exception e) {
            LogUtils.log("tutor_read_text", "playRecord--------------Exception------------>" + e.toString());
        }
    }

    /**
     * Saves where the student is (group index, found count, sentence index, phase, cache count)
     * plus the accumulated time, then replaces the cached entry under cacheKey.
     */
    private void saveCache() {
        LogUtils.log(tag, "HW_CACHE: ------------------------------>");
        findBean.setCache_index(recordState);
        findBean.getList().get(recordState).setIs_do_right_num(rightNum);
        findBean.getList().get(recordState).setRecordIndex(currentIndex);
        findBean.setCache_num(cacheNum);
        // The stored time is the time restored from cache plus FlagConfig.countC, so repeated
        // pauses keep adding to it.
        int time = cacheTime + FlagConfig.countC;
        findBean.setCache_time(time);
        findBean.setCache_cur_status(phase);
        cacheManager.deleteCache(cacheKey);
        //本地时间早于记录时间时使用记录时间
        long ctm = System.currentTimeMillis();
        // ctm is in milliseconds and elapsedTime in seconds. Example: ctm 5,000,000 (5,000 s) with
        // elapsedTime 5,200 saves 5,200,000.
        if (ctm / 1000 < elapsedTime) {
            ctm = elapsedTime * 1000;
        }
        cacheManager.saveHwCache(cacheKey, hwId2, hwId, type, tkBiz, endTime, userDirName, JsonBuilder.toJsonString(findBean), findBean.getClass().getName(), statusText, ctm);
    }

    @Override
    protected void pauseHomework() {
        LogUtils.log(tag, "pauseHw: ---------------------------->");
        player.pauseWithSoundController(playerListener);
        //保存数据
        if (!isExercise)
            saveCache();
    }

    @Override
    protected void handleBack() {
        // Back only opens the controller's cache dialog; whether the screen closes is decided
        // there.
        player.showCacheBackDialog();
    }

    /**
     * Callbacks through which the mode controller drives the reading loop: record after original
     * playback, replay the original or advance after own playback, and submit once a time is
     * reported.
     */
    private HwResultListener playerListener = new HwResultListener() {
        @Override
        public void onScoreReported(String delta) {
            // cacheTime adds the time saved before the last pause. Example: delta "250" with
            // cacheTime 9,900 gives 10,150, capped to 10,000.
            int finalTime = Integer.parseInt(delta) + cacheTime;
            if (finalTime > 10000) finalTime = 10000;
            timeText = "" + finalTime;
            trySubmit();
        }

        @Override
        public void onRoundComplete(boolean isCareer) {
            playTimes = 0;
            if (isCareer) {//需要再读一遍
                isReplay = true;
            } else {
                isReplay = false;
            }
            // While isReplay is true the record button ignores taps, so the controller alone
            // starts this recording.
            startRecording(false);
        }

        @Override
        public void onSkip() {
            if (!player.isReady()) return;
            if (!isAlive) return;
            // Phases 2 and 3 ignore a skip; any other phase clears both playback flags and advances
            // with checkResult.
            if (phase != 2 && phase != 3) {
                recordTimes = 0;
                playTimes = 0;
                checkResult();
            }
        }

        @Override
        public void onFinished(boolean isCareer) {
            // When isCareer is true the original is played again with hint; otherwise, only in the
            // record phase, the flow advances with checkResult.
            recordTimes = 0;
            if (isCareer) {
                playOriginalAudio(true);
            } else {
                if (phase == 1) checkResult();
            }
        }

        @Override
        public void onCancel() {
            // Clears the original-playback flag; in the record phase the recording for the current
            // sentence starts straight away.
            playTimes = 0;
            if (phase == 1) {
                startRecording(false);
            }
        }

        @Override
        public void onPaused() {
            // Everything stops when the controller reports a pause.
            stopAllPlayers();
        }

        @Override
        public void onExitConfirmed() {
            LogUtils.log(tag, "HW_CONTINUE_START-----isAgainClick------>" + clickGuardEnabled);
            // Continues only if clicks are allowed and the controller agrees to resume. In the
            // record phase a group that had just been fully found (cacheState "2") repeats the
            // switch to reading; otherwise an unscored sentence gets its original played again and
            // a scored one advances.
            if (!clickGuardEnabled || !isAlive) {
                return;
            }
            if (!player.resumePlayback()) {
                return;
            } else {
                clickGuardEnabled = true;
                if (phase == 1) {
                    if (cacheState.equals("2")) {
                        ToastManager.getInstance().showCheckToast(getApplicationContext(), "现在开始朗读吧~", true, true);
                        currentIndex = 0;
                        phase = 1;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showRecordList();
                            }
                        }, 3000L);
                    } else if (currentIndex < textList.size()) {
                        String score = textList.get(currentIndex).getScore();
                        //没有成绩
                        if (score == null || "".equals(score)) {
                            setupRecorder(false);
                        } else {
                            checkResult();
                        }
                    }
                }
            }
        }
    };
}

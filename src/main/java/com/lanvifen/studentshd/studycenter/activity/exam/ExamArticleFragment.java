/*
 * Runs one spoken-article exam item: the article JSON from the arguments (or a cached copy saved
 * earlier under a user/exam/article key) fills a list of sentences that are then worked through
 * one at a time. While answering (status 1), each sentence's original audio plays through
 * audioPlayer. playerCallback then asks for the record permission and starts a recording. The
 * engine's result or error is stored on the sentence by saveRecordResult, which hands the score
 * back to audioPlayer, whose onTipShown moves on to the next sentence. After the last sentence,
 * status becomes 3 and the user can tap any sentence to replay, re-record or hear their recording.
 * playState, status, currentIndex and the three bar references are shared by the player callbacks,
 * PlaybackHandler messages and tap handlers, and the bars must be loaded from the current view
 * holder before any playback.
 */
package com.lanvifen.studentshd.studycenter.activity.exam;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.rvhelp.recyclerview.RefreshRecyclerView;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.customview.PlayerProgressBar;
import com.lanvifen.studentshd.global.customview.dialog.PermissionSettingDialog;
import com.lanvifen.studentshd.global.datamanager.LanvifenJsonDataManager;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.feedbackaudio.HwControlMode;
import com.lanvifen.studentshd.global.feedbackaudio.HwModeListener;
import com.lanvifen.studentshd.global.feedbackaudio.HwSimpleMode;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.MediaPlayerUtils;
import com.lanvifen.studentshd.global.utils.PermissionHelper;
import com.lanvifen.studentshd.global.utils.PermissionUtils;
import com.lanvifen.studentshd.global.utils.SpeechTempUtils;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.studycenter.adapter.ExamArticleAdapter;
import com.lanvifen.studentshd.studycenter.entity.ExamArticleEntity;
import com.lanvifen.studentshd.studycenter.entity.ExamArticleSentenceEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 考试模块-短文题型
 */
public class ExamArticleFragment extends ExamBaseFragment {
    private String articleJson;
    /**
     * Built in initData as recordDir + type + "_" + uid + "_" + article id + "/"; each sentence's
     * recording is this folder plus the sentence id.
     */
    private String recordFolder;
    private LanvifenJsonDataManager dataManager;
    private ExamArticleEntity article;
    /**
     * Key for the cached article state, uid + "_" + exam id + "_" + article id, e.g. user "u1",
     * exam 5, article 9 gives "u1_5_9".
     */
    private String cacheKey;
    protected ImageView leftIcon;        //返回按钮
    protected View titleBg;        //头标
    protected ImageView rightIcon;//右侧按钮
    private TextView descText;    //小题题型
    private TextView totalNumText;//总题数
    private TextView currentNumText;//当前第几题
    protected TextView titleText;    //标题
    private RelativeLayout bottomLayout;
    private TextView previousText;//上一题
    private TextView nextText;    //下一题
    private RefreshRecyclerView sentenceListView;//小题列表
    private List<ExamArticleSentenceEntity> sentences;
    private ExamArticleAdapter sentenceAdapter;
    private View finishLayout;
    private TextView finishText;
    private int playState;//播放状态  -1-初始状态；0--正在播放原音；1--正在录制；2-正在播放录音
    private String articleTitle;
    private int currentIndex;
    private int status = 1;//作答状态 1-作答中 3-作答完成
    /**
     * True from the moment startRecording accepts until its 600 ms delayed start has run; taps and
     * handler message 124 are ignored meanwhile.
     */
    private boolean recording2;
    private PlayerProgressBar listenBar;
    private PlayerProgressBar readBar;
    private PlayerProgressBar recordPlayBar;
    private MediaPlayerUtils recordPlayer;
    private Animation rotateAnim;
    private long lastActionTime;
    /**
     * Cleared when a recording is stopped for scoring and set again by onRecordResult,
     * onRecordError and resetPlayback; while false, isRapidClick rejects every tap.
     */
    private boolean canOperate = true;
    /**
     * Set when a recording error is not a scoring error, so that a later tap on the record bar
     * while answering asks for the permission again.
     */
    private boolean permissionDenied;
    private HwControlMode audioPlayer;
    private HwModeListener playerCallback = new HwModeListener() {
        @Override
        public void onTipShown() {
            // Advances when the player is interactive, or when still answering; a non-interactive
            // player in review stays on the tapped sentence.
            if (audioPlayer.isInteractive() || status != 3) {
                moveToNextSentence();
            }
        }

        @Override
        public void onSubmit(boolean fromMenu) {
            // Only an interactive player submits; the other bars are stopped first so the
            // recording does not overlap playback.
            if (!audioPlayer.isInteractive()) return;
            if (listenBar != null) listenBar.finishTimer();
            if (recordPlayBar != null) recordPlayBar.finishTimer();
            requestRecordPermission();
        }

        @Override
        public void onResult(String score) {
        }

        @Override
        public void onStopped(boolean complete) {
            playState = -1;
        }

        @Override
        public void onPause() {
            // In interactive mode a pause of the original audio is treated as its end, and while
            // answering it leads straight into recording.
            if (!audioPlayer.isInteractive()) return;
            if (playState == 0) playState = -1;
            if (status == 1) requestRecordPermission();
        }

        @Override
        public void onComplete() {
            // Ends the item: restores the title and resetPlayback saves position and status to the
            // cache.
            showText(titleText, articleTitle);
            resetPlayback();
        }

        @Override
        public void onExit() {
        }
    };


    /**
     * Restores the title that showScoringState replaced and re-enables taps.
     */
    @Override
    protected void onRecordResult(RecordResult result, String recordFile, String engineType, String logJson) {
        super.onRecordResult(result, recordFile, engineType, logJson);
        showText(titleText, articleTitle);
        canOperate = true;
        // The result is stored only when currentIndex still points inside the list; any exception
        // is logged rather than thrown.
        try {
            if (currentIndex < sentences.size()) {
                ExamArticleSentenceEntity sentence = sentences.get(currentIndex);
                saveRecordResult(sentence, result, recordFile);
            }
        } catch (Exception e) {
            LogUtils.error("ExamArticleFragment", "onRecordFinished——>e=" + e.toString());
        }
    }

    @Override
    protected void onRecordError(String errorCode) {
        super.onRecordError(errorCode);
        showText(titleText, articleTitle);
        try {
            canOperate = true;
            if (readBar != null) readBar.resetTimer();
            playState = -1;
            // A scoring error still records the sentence as answered, with a default result for
            // its id and the path recordFolder + id + ".mp3", so the answering flow continues; any
            // other error is passed to PermissionHelper as a permission problem.
            if (PermissionHelper.isScoreError(errorCode)) {
                if (currentIndex < sentences.size()) {
                    ExamArticleSentenceEntity sentence = sentences.get(currentIndex);
                    RecordResult msg = SpeechTempUtils.createDefaultRecordResult(sentence.getId());
                    saveRecordResult(sentence, msg, recordFolder + sentence.getId() + ".mp3");
                }
            } else {
                permissionDenied = true;
                PermissionHelper.handleRecordError(activity, errorCode, currentIndex, new PermissionSettingDialog(activity));
            }
        } catch (Exception e) {
            LogUtils.error("ExamArticleFragment", "onRecordError——>e=" + e.toString());
        }
    }

    @Override
    protected void parseArguments(Bundle args) {
        super.parseArguments(args);
        // The whole article arrives as one JSON string under "data"; initData parses it.
        articleJson = args.getString("data");
    }

    @Override
    protected void initViews() {
        super.initViews();
        bottomLayout = findView(R.id.layout_bottom);
        titleBg = findView(R.id.title_bg);
        titleText = findView(R.id.title_tv_title);
        leftIcon = findView(R.id.title_iv_left);
        rightIcon = findView(R.id.title_iv_rigth);
        titleText.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.drawable.iv_exam_card);
        setTitleLeftIcon(true, R.drawable.arrow_back_selector);
        descText = findView(R.id.tv_desc);
        totalNumText = findView(R.id.tv_num_total);
        currentNumText = findView(R.id.tv_num_current);
        sentenceListView = findView(R.id.hw_listen_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        sentenceListView.setLayoutManager(layoutManager);
        finishLayout = findView(R.id.view_hw_change_finish_in);
        finishText = findView(R.id.hw_finish_tv);
        previousText = findView(R.id.tv_previous);
        nextText = findView(R.id.tv_next);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.getInstance().showToastRes(activity, R.string.exam_card_hint);
            }
        });
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        finishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataManager.removeJson(cacheKey);
                examCallback.onSendMsg("endArticle", JsonParser.toJson(copySentences()));
                article = null;
                examCallback.onRemoveFragment();
            }
        });
        // Nothing is done with the value this returns.
        finishText.findFocus();
        previousText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Argument 0 means previous and 1 means next; the base class asks for confirmation
                // before leaving.
                switchSentence(0);
            }
        });
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchSentence(1);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        dataManager = new LanvifenJsonDataManager(activity);
        rotateAnim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.icon_rorate);
        // The handler is created before recordPlayer because the player is built with it.
        handler = new PlaybackHandler();
        recordPlayer = new MediaPlayerUtils(handler, activity);
        sentenceAdapter = new ExamArticleAdapter(activity, new SentenceItemListener());
        String uId = UserPrefs.getInstance().getUid();
        // Without article JSON nothing below runs, so article, sentences and audioPlayer stay
        // unset.
        if (articleJson != null) {
            article = JsonParser.fromJson(articleJson, ExamArticleEntity.class);
            recordFolder = StoragePaths.recordDir + article.getType() + "_" + uId + "_" + article.getId() + "/";
            createRecordFolder();
            cacheKey = uId + "_" + article.getExam_id() + "_" + article.getId();
            String json = dataManager.getJson(cacheKey);
            // A cached copy is used only when it is longer than 10 characters; it replaces the
            // freshly parsed article, including its position and status.
            if (!json.equals("") && json.length() > 10) {
                ToastUtil.getInstance().showToastRes(activity, R.string.hw_cache_restore_hint);
                article = JsonParser.fromJson(json, ExamArticleEntity.class);
            }
            articleTitle = article.getTitle();
            titleText.setText(articleTitle);
            totalNumText.setText("/" + article.getTotalProcess());
            // currentProcess is what the base class checks to refuse "previous" on the first item.
            currentProcess = article.getCurProcess();
            currentNumText.setText(currentProcess);
            descText.setText(article.getTypeTitle());
            sentences = article.getSentence();
            status = article.getCurrentStatus();
            // A finished article shows the finish layout instead of the previous/next bar.
            if (status == 3) {
                bottomLayout.setVisibility(View.GONE);
                finishLayout.setVisibility(View.VISIBLE);
            }
            // The saved position and the adapter are applied only when there is at least one
            // sentence.
            if (!StringUtils.isEmpty(sentences)) {
                currentIndex = article.getCurrentPosition();
                sentenceAdapter.setMode(article.getType());
                sentenceAdapter.setStatus(status);
                sentenceAdapter.setSentences(sentences);
                sentenceListView.setAdapter(sentenceAdapter);
            }
            //设置音频引擎
            engineType = (article.getType() == 302) ? 1025 : 1024;
            audioPlayer = new HwSimpleMode(activity, engineType, recordPlayer);
        }
    }

    /**
     * 创建录音文件夹
     */
    private void createRecordFolder() {
        // The folder is made only when missing; a failure is logged, not thrown.
        try {
            File f = new File(recordFolder);
            if (!f.exists()) f.mkdirs();
        } catch (Exception e) {
            LogUtils.error("ExamArticleFragment", "initRecordFolder——>e=" + e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any playback that was running before the pause is treated as stopped.
        playState = -1;
        // Scroll to the saved sentence. While answering, a sentence that already has a result is
        // skipped as after its recording: the next one plays, or the last one finishes.
        if (!audioPlayer.isInteractive()) audioPlayer.resume();
        sentenceListView.moveToPosition(currentIndex);
        sentenceAdapter.updateCurrentPosition(currentIndex);
        if (status == 1) {
            if (!StringUtils.isEmpty(sentences)) {
                if (sentences.get(currentIndex).getRecordResult() != null) {
                    moveToNextSentence();
                } else {
                    handler.postDelayed(autoPlayRunnable, 500);
                }
            }
        } else {
            // In review nothing plays; after 500 ms the current holder's bars are picked up, and
            // if the holder is not yet bound, loadCurrentBars keeps the previous references.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadCurrentBars();
                }
            }, 500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        audioPlayer.pausePlayback(playerCallback);
    }

    private void loadCurrentBars() {
        // If no holder is bound at currentIndex, the old bar references stay as they were and may
        // belong to another sentence.
        ExamArticleAdapter.ArticleViewHolder holder = sentenceAdapter.getViewHolder(currentIndex);
        if (holder != null) {
            listenBar = holder.playOriginalBar;
            readBar = holder.recordBar;
            recordPlayBar = holder.playRecordBar;
        }
    }

    /**
     * Receives messages posted on handler by the bars, recordPlayer and the engine; each case
     * changes playState.
     */
    private class PlaybackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 124:
                    // Skipped during the 600 ms start delay and for a non-interactive player;
                    // otherwise taps are blocked until the result or error arrives, and the
                    // scoring title is shown only if a recording was actually running.
                    if (recording2 || !audioPlayer.isInteractive()) return;
                    canOperate = false;
                    if (playState == 1) {
                        showScoringState(titleText, true, rotateAnim);
                    }
                    engine.stopRecord(handler);
                    playState = -1;
                    break;
                case 118:
                    // arg1 carries the recording's duration; in review listenBar and readBar must
                    // already be set, as they are used without checks.
                    int record_duration = msg.arg1;
                    playState = 2;
                    if (status == 3) {
                        listenBar.finishTimer();
                        readBar.finishTimer();
                        recordPlayBar.setPlayRecordDuration(record_duration);
                    }
                    break;
            }
        }
    }

    /**
     * 切换到下一个小题
     */
    private void moveToNextSentence() {
        // status is forced to 1 first, so a call made in review resumes answering from the
        // following sentence or finishes again at the last one.
        status = 1;
        playState = -1;
        // With 4 sentences, index 2 moves to 3 and plays it after 500 ms; index 3 sets status 3,
        // returns to index 0 and shows the finish layout; an empty list changes nothing.
        if (currentIndex < sentences.size() - 1) {
            currentIndex++;
            sentenceListView.moveToPosition(currentIndex);
            sentenceAdapter.updateCurrentPosition(currentIndex);
            handler.postDelayed(autoPlayRunnable, 500);
        } else if (currentIndex == sentences.size() - 1) {
            status = 3;
            currentIndex = 0;
            sentenceAdapter.setStatus(status);
            sentenceListView.moveToPosition(currentIndex);
            sentenceAdapter.updateCurrentPosition(currentIndex);
            bottomLayout.setVisibility(View.GONE);
            finishLayout.setVisibility(View.VISIBLE);
            finishLayout.setFocusable(true);
            finishLayout.requestFocusFromTouch();
            finishLayout.requestFocus();
        }
    }

    /**
     * 录音结果保存
     *
     * @param sentence 答题句子实体
     * @param result   结果
     * @param filePath 录音文件保存路径
     */
    private void saveRecordResult(ExamArticleSentenceEntity sentence, RecordResult result, String filePath) {
        int score = result.getScore();
        // A missing or empty score marks this as the sentence's first answer, which the player is
        // told about.
        boolean firstAnswer = sentence.getScore() == null || sentence.getScore().equals("");
        sentence.setScore(String.valueOf(score));
        sentence.setRecordResult(result);
        sentence.setRecordAudio(filePath);
        //刷新句子列表
        sentenceAdapter.setSentences(sentences);
        // Only while answering does the score go to audioPlayer.startMode; its playerCallback
        // callbacks then decide the next step. In review the result is stored but nothing else
        // runs.
        if (status != 3) {
            audioPlayer.startMode(score, firstAnswer, recordPlayBar,
                    filePath, sentence.getRecord_duration(), playerCallback);
        }
    }

    private class SentenceItemListener implements ExamArticleAdapter.ItemActionListener {
        @Override
        public void onItemClick(View parent, int position) {
            // 只有答完才能点击小题条目
            if (status == 3) {
                // The index changes on every review click, but playback is stopped and the new
                // sentence highlighted only when nothing is playing or recording.
                currentIndex = position;
                loadCurrentBars();
                if (isIdleState()) {
                    if (listenBar != null) listenBar.finishTimer();
                    if (recordPlayBar != null) recordPlayBar.finishTimer();
                    recordPlayer.stopIfPlaying();
                    playState = -1;
                    sentenceAdapter.setStatus(status);
                    sentenceAdapter.updateCurrentPosition(position);
                }
            }
        }

        @Override
        public void onPlayOriginal(View parent) {
            // Each bar tap first stores the tapped bar as the current reference; playing the
            // original or the recording acts only in review, while the record tap acts in any
            // status.
            listenBar = (PlayerProgressBar) parent;
            if (status == 3) {
                handleListenBarTap(listenBar, readBar, recordPlayBar);
            }
        }

        @Override
        public void onRecord(View parent) {
            readBar = (PlayerProgressBar) parent;
            handleRecordBarTap(listenBar, readBar, recordPlayBar);
        }

        @Override
        public void onPlayRecord(View parent) {
            recordPlayBar = (PlayerProgressBar) parent;
            if (status == 3) {
                handlePlayRecordBarTap(listenBar, readBar, recordPlayBar);
            }
        }
    }

    private Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // A non-interactive player never auto-plays.
            if (!audioPlayer.isInteractive()) return;
            autoPlaySentence(false);
        }
    };

    /**
     * 播放原音
     */
    private void autoPlaySentence(boolean previewing) {
        // Refreshes the bars and passes listenBar and the slice of the sentence audio given by
        // start and duration to audioPlayer.startRecord; playerCallback's onSubmit and onPause are
        // the paths from here to requestRecordPermission.
        playState = 0;
        loadCurrentBars();
        int duration = sentences.get(currentIndex).getDuration();
        int start = sentences.get(currentIndex).getStart();
        String mp3Url = sentences.get(currentIndex).getAudio();
        audioPlayer.startRecord(listenBar, mp3Url, start, duration, previewing, playerCallback);
    }

    /**
     * 播放原音
     */
    private void playSentenceAudio(boolean previewing) {
        try {
            // Ignores a second request while the original is already playing; used only from
            // review taps.
            if (playState == 0) return;
            playState = 0;
            // 获取播放时长，起始时间，文件路径
            int duration = sentences.get(currentIndex).getDuration();
            int start = sentences.get(currentIndex).getStart();
            String filePath = sentences.get(currentIndex).getAudio();
            audioPlayer.playWithProgress(listenBar, filePath, start, duration, previewing, playerCallback);
        } catch (Exception e) {
            LogUtils.error("ExamArticleFragment", "playO——>e=" + e.toString());
        }
    }

    /**
     * 开始录音
     */
    private void startRecording() {
        if (checkPermission(Manifest.permission.RECORD_AUDIO)) {
            //正在录音 直接跳出
            if (playState == 1) return;
            // playState is set before the delayed start so a second call within the 600 ms returns
            // early.
            playState = 1;
            recording2 = true;
            // The ding plays first; the engine starts 600 ms later.
            soundPlayer.play(activity, R.raw.ding);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int record_duration = sentences.get(currentIndex).getRecord_duration();
                    String fileName = recordFolder + sentences.get(currentIndex).getId();
                    String sentenceText = sentences.get(currentIndex).getReal_txt();
                    //原句子
                    if (sentenceText.contains(" ")) {
                        engine.startRecord(sentenceText, fileName, 0, 6);
                    } else {
                        engine.setPhonetic(sentences.get(currentIndex).getPhonetic());
                        engine.startRecord(sentenceText, fileName, 2, 6);
                    }
                    // readBar gets the handler and the sentence's record duration.
                    readBar.startRecording(handler, record_duration, false);
                    recording2 = false;
                }
            }, 600);
        } else {
            // Without the permission the base class request is made instead and recording waits
            // for onPermissionGranted.
            requestPermissions(Manifest.permission.RECORD_AUDIO);
        }
    }

    @Override
    protected void stopRecording() {
        // Called by the base class before the fragment is removed; the null checks cover a
        // fragment that never loaded an article.
        if (audioPlayer != null) {
            audioPlayer.pausePlayback(playerCallback);
            audioPlayer.cleanup();
        }
        if (recordPlayer != null) recordPlayer.destroy();
    }

    /**
     * 请求录音权限
     */
    private void requestRecordPermission() {
        // Granted leads to startRecording; denied falls back to the base class permission request.
        PermissionUtils.request(activity, false, Manifest.permission.RECORD_AUDIO, getString(R.string.common_intro_record), new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                startRecording();
            }

            @Override
            public void onDenied() {
                requestPermissions(Manifest.permission.RECORD_AUDIO);
            }
        });
    }

    @Override
    protected void onPermissionGranted(String permission) {
        super.onPermissionGranted(permission);
        // Re-entering the request chain means recording starts once the system grant arrives.
        requestRecordPermission();
    }

    /**
     * 播放录音
     */
    private void playRecordedAudio() {
        try {
            // recordPlayer plays the saved file while audioPlayer drives recordPlayBar's progress
            // for the stored record duration.
            playState = 2;
            int record_duration = sentences.get(currentIndex).getRecord_duration();
            String filePath = sentences.get(currentIndex).getRecordAudio();
            recordPlayer.playRecord(filePath);
            audioPlayer.playAudio(recordPlayBar, filePath, record_duration, false, playerCallback);
        } catch (Exception e) {
            LogUtils.error("ExamArticleFragment", "playRecord——>e=" + e.toString());
        }
    }

    /**
     * 处理【播放原音】
     */
    private void handleListenBarTap(PlayerProgressBar listenBar, PlayerProgressBar readBar, PlayerProgressBar recordPlayBar) {
        // Tapping while the original plays stops it; otherwise any recording playback or live
        // recording is stopped (removing a pending message 124) and the original starts 100 ms
        // later.
        if (isRapidClick() || recording2) return;
        // 正在播放原音
        if (playState == 0) {
            listenBar.finishTimer();
            recordPlayer.stopIfPlaying();
            playState = -1;
        } else {
            if (playState == 2) {//正在播放录音
                playState = -1;
                recordPlayBar.finishTimer();
                recordPlayer.stopIfPlaying();
            } else if (playState == 1) { // 正在录音
                engine.cancelRecord();
                readBar.finishTimer();
                handler.removeMessages(124);
                playState = -1;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playSentenceAudio(false);
                }
            }, 100);
        }
    }

    /**
     * 处理【录音】
     */
    private void handleRecordBarTap(PlayerProgressBar listenBar, PlayerProgressBar readBar, PlayerProgressBar recordPlayBar) {
        // Tapping while recording stops it for scoring and blocks taps until the result or error
        // arrives.
        if (isRapidClick() || recording2) return;
        if (playState == 1) {
            canOperate = false;
            readBar.finishTimer();
            engine.stopRecord(handler);
            if (listenBar != null) {
                listenBar.resetPlayOState();
            }
            if (recordPlayBar != null) {
                recordPlayBar.resetPlayRState();
            }
            handler.removeMessages(124);
            playState = -1;
            showScoringState(titleText, true, rotateAnim);
        } else {
            if (listenBar != null) {
                listenBar.finishTimer();
            }
            if (recordPlayBar != null) {
                recordPlayBar.finishTimer();
            }
            recordPlayer.stopIfPlaying();
            // Otherwise the other bars are stopped, but recording starts only after an earlier
            // permission failure or in review; while answering the player flow starts it.
            if (permissionDenied || status == 3) requestRecordPermission();// 后来授权
        }
    }

    /**
     * 处理播放录音
     */
    private void handlePlayRecordBarTap(PlayerProgressBar listenBar, PlayerProgressBar readBar, PlayerProgressBar recordPlayBar) {
        // Same toggle as the original bar: stop one's own playback, or stop whatever else is
        // running and play the recording 100 ms later.
        if (isRapidClick() || recording2) return;
        // 正在播放录音
        if (playState == 2) {
            recordPlayBar.finishTimer();
            recordPlayer.stopIfPlaying();
            playState = -1;
        } else {
            if (playState == 0) {// 正在播放原音
                listenBar.finishTimer();
                recordPlayer.stopIfPlaying();
                playState = -1;
            } else if (playState == 1) {// 正在录音
                readBar.finishTimer();
                engine.cancelRecord();
                handler.removeMessages(124);
                playState = -1;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playRecordedAudio();
                }
            }, 100);
        }
    }

    /**
     * 对重复点击事件进行过滤
     *
     * @return 是否快速点击
     */
    protected boolean isRapidClick() {
        if (!canOperate) return true;
        long currentTime = System.currentTimeMillis();
        // Only accepted taps update lastActionTime: taps at 1000, 1300 and 1600 ms give accepted,
        // rejected, accepted (600 ms after the last accepted one).
        if (currentTime - lastActionTime < 500) {
            return true;
        }
        lastActionTime = currentTime;
        return false;
    }

    /**
     * 重置播放
     */
    private void resetPlayback() {
        saveArticleState();
        handler.removeCallbacks(autoPlayRunnable);
        // Clears every pending runnable and message, including delayed playback starts and message
        // 124; the three bars are then used without null checks.
        handler.removeCallbacksAndMessages(null);
        listenBar.finishTimer();
        readBar.finishTimer();
        recordPlayBar.finishTimer();
        if (engine != null) engine.cancelRecord();
        if (recordPlayer != null) recordPlayer.stopIfPlaying();
        playState = -1;
        canOperate = true;
    }

    /**
     * 保存文章完成情况
     */
    private void saveArticleState() {
        if (article != null) {
            // The parent gets a trimmed copy of the sentences under "jumpArticle"; the full
            // article with position and status goes to the cache that initData reads back.
            String json = JsonParser.toJson(copySentences());
            examCallback.onSendMsg("jumpArticle", json);
            article.setCurrentPosition(currentIndex);
            article.setCurrentStatus(status);
            String dataJson = JsonParser.toJson(article);
            dataManager.putJson(cacheKey, dataJson);
        }
    }

    /**
     * 复制发回exam的 句子列表
     */
    private List<ExamArticleSentenceEntity> copySentences() {
        // Each copy carries only audio, score, recording path, ids, result and per-word score; the
        // RecordResult object is shared, not copied. Returns an empty list when article is null.
        List<ExamArticleSentenceEntity> list = new ArrayList<>();
        if (article != null) {
            List<ExamArticleSentenceEntity> oldList = article.getSentence();
            for (ExamArticleSentenceEntity t : oldList) {
                ExamArticleSentenceEntity sentence = new ExamArticleSentenceEntity();
                sentence.setAudio(t.getAudio());
                sentence.setScore(t.getScore());
                sentence.setRecordAudio(t.getRecordAudio());
                sentence.setId(t.getId());
                sentence.setArticle_id(t.getArticle_id());
                sentence.setRecordResult(t.getRecordResult());
                sentence.setEachScore(t.getEachScore());
                list.add(sentence);
            }
        }
        return list;
    }

    /**
     * Returns false, with a toast, while the original, a recording or its playback is running.
     */
    private boolean isIdleState() {
        if (playState == 1) {
            ToastUtil.getInstance().showToastRes(activity, R.string.playing_not_click);
            return false;
        } else if (playState == 0 || playState == 2) {
            ToastUtil.getInstance();
            ToastUtil.getInstance().showToastRes(activity, R.string.playing_not_click);
            return false;
        }
        return true;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exam_article_layout;
    }
}

/*
 * Drives one dubbing exercise screen: a video view plays each sentence's time slice, the learner
 * records over it, the recorder's result scores the sentence, and once every sentence has a score
 * the commit button merges the recordings into one track and posts the answers. A ListView lists
 * the sentences, and scrolling or tapping snaps one row to the top, expands its sub-panel and
 * plays that sentence's original segment through playO. The integer flags sentencePlaying,
 * recordPlaybackState and recordingState (0 or 1) share the single video view among original
 * playback, record playback and recording. playO and playRecord each stop the other's playback and
 * refuse to start while recordingState is 1. Submission runs in a fixed order: commit click,
 * beforeSubmit composes on a background thread, the handler's 1001 message ends composing and
 * calls onContinueExit, submitAnswers posts with request code 716 or 720, and onReqSuccess opens
 * the matching result screen.
 */
package com.lanvifen.studentshd.oraltraining.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.customview.PlayerProgressBar;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogFive;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.VipPowerDialog;
import com.lanvifen.studentshd.global.player.CustomVideoHD;
import com.lanvifen.studentshd.global.player.CustomVideoHDAdapter;
import com.lanvifen.studentshd.global.player.RecordPlayerCallback;
import com.lanvifen.studentshd.global.player.SlideAnimation;
import com.lanvifen.studentshd.global.mediaplayer.merge.Segment;
import com.lanvifen.studentshd.global.utils.ComposeUtil;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.OralTrainingDownloadDialog;
import com.lanvifen.studentshd.global.utils.PermissionHelper;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.SpeechTempUtils;
import com.lanvifen.studentshd.global.utils.StringUtils2;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.main.activity.base.VideoSoundEngineAct;
import com.lanvifen.studentshd.oraltraining.adapter.DubbingDoAdapter;
import com.lanvifen.studentshd.oraltraining.entity.ChapterEntity;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingPassParametersEntity;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingTextEntity;
import com.lanvifen.studentshd.oraltraining.entity.TimeFragment;
import com.lanvifen.studentshd.oraltraining.entity.VideoVoiceSentenceEntity;
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity;
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 口语训练--趣味配音（做题页）
 */

public class FunnyDubbingDoAct extends VideoSoundEngineAct implements View.OnClickListener, AdapterView.OnItemClickListener, RecordPlayerCallback, NetWorkAct.RequestCallback {

    /**
     * Simple class name, used only as the tag for the LogUtils.error calls in this class.
     */
    private final String tag = getClass().getSimpleName();

    /**
     * 当前录音结果音频文件的保存路径（不包括格式）
     */
    private String recordAudioPath;
    /**
     * Index into sentences of the sentence being played, recorded or scored; playO, playRecord,
     * record and onItemClick move it, and onRecordResult and fillLocalResult write their result to
     * this index.
     */
    private int currentIndex = 0;
    private ListView listView;
    private LinearLayout backLayout;
    private TextView topBarLeftText;
    private TextView titleText;
    private TextView commitText;
    private CustomVideoHD videoView;
    private CustomVideoHD.PlaybackCallback videoCallback;
    private DubbingDoAdapter adapter;
    /**
     * 录音回放状态标识
     */
    private int recordPlaybackState = 0;
    /**
     * 录音状态标识
     */
    private int recordingState = 0;
    private String videoName;
    private String videoUrl;
    private String videoMp3;
    private String videoUrlLocal;
    private String videoMp3Local;
    private List<VideoVoiceSentenceEntity> sentences; // 当前页面：全部句子数据
    /**
     * Start and duration of the last segment cached by playO or onResume; onRecordResult replays
     * the fresh recording over this span.
     */
    private int startTime;
    private int durationTime;
    private ImageView enZhImage;
    private AnimatorSet animOut;
    private AnimatorSet animIn;
    private ImageView enImage;
    private RelativeLayout enZhLayout;
    /**
     * Tracks which of the two flip images is in front; toggleEnZh inverts it on each tap, and the
     * adapter receives the new value only when the flip-in animation ends.
     */
    private boolean enZhSwitched = false;
    private FunnyDubbingTextEntity textEntity;
    private OralTrainingDownloadDialog composeDialog;
    private OrdinaryDialogFive backDialog;
    private String path;
    private String biz;
    private String articleId;
    private String bookId;
    private String unitId;
    /**
     * Launch mode read from LaunchFlags.dubbingFromKey with default 3002; 3002, 3004, 3005 and
     * 3006 share one set of extras and submit with request code 716, while 3003 reads the chapter
     * and PK extras and submits with 720.
     */
    private int entryType;
    /**
     * 当前页面，各句子得分数值情况
     */
    private int totalAccuracy = 0;// 总发音分数
    private int totalFluency = 0;// 总流利分数
    private int totalIntegrity = 0;// 总完整分数
    private int totalRecordTime = 0; // 总录音时间
    /**
     * JSON of the per-sentence answers built by submitAnswers; jumpToPkResult forwards the same
     * string to the PK result screen.
     */
    private String submitAnswerJson;
    private ChapterEntity chapter;
    private String targetId;
    private String msgId;
    private String pkName;
    private String pkScore;
    private String textEntityJson;
    private String extraId;
    /**
     * Duration string sent with the answers: savedCount for entry type 3001, otherwise
     * totalRecordTime divided by 1000.
     */
    private String durationStr;
    /**
     * These three are filled by getComposeParams on the compose thread: one Segment and one
     * TimeFragment per sentence in sentence order, plus the path of the merged MP3 that
     * onReqSuccess passes on.
     */
    private ArrayList<TimeFragment> timeFragments;
    private List<Segment> audioClips;
    private String composedMp3Path;
    private String resultAlbum = "";
    /**
     * Last progress bars started for original playback, record playback and recording; stopBars
     * finishes the first two, and onRecordError finishes the recording bar.
     */
    PlayerProgressBar playingBar;
    PlayerProgressBar recordPlayBar;
    PlayerProgressBar recordingBar;
    private String labelTopicName;
    private int labelIsVip;
    private boolean isPk;
    /**
     * Delay before the first scroll to currentIndex in initDialogs; entry type 3003 raises it to
     * 700.
     */
    private int scrollDelay = 500;
    /**
     * VIP power flags copied from vipPower in resumeAfterCancel; singleSentenceNums also decides
     * whether an already scored sentence may be recorded again and whether the VIP hint is shown.
     */
    private boolean singleSentenceNums;
    private boolean singleSentenceGrade;
    /**
     * Sub-panel expanded most recently; expandSubcontent skips a row whose panel is already this
     * view, so the same row is not animated open twice in a row.
     */
    private View subcontentView;

    /**
     * 1 while an original segment plays through playO, 0 otherwise; a second playO call, the stop
     * steps in the other media paths, or handler message 123 put it back to 0.
     */
    private int sentencePlaying = 0;
    AudioManager audioManager;
    /**
     * Runs on the thread started by beforeSubmit: builds the clip list first, then hands the
     * clips, the background MP3, the output path and the handler to ComposeUtil.
     */
    Runnable composeRunnable = new Runnable() {
        @Override
        public void run() {
            getComposeParams();
            // Video length from the view divided by 1000, or 0 when the view is missing; integer
            // division truncates, so 61500 becomes 61.
            long videoTime = videoView == null ? 0 : videoView.getVideoDuration(videoUrlLocal) / 1000;
            ComposeUtil.getInstance().composeVideo(activity, audioClips, videoMp3Local, composedMp3Path, videoTime, false, handler);
        }
    };
    /**
     * Installed while recording: consumes only ACTION_MOVE so the list cannot be dragged, while
     * other touch events still reach it.
     */
    View.OnTouchListener blockTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return event.getAction() == MotionEvent.ACTION_MOVE;
        }
    };
    /**
     * Restores normal touch handling by never consuming any event.
     */
    View.OnTouchListener unblockTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };
    /**
     * Snaps the list to one sentence whenever scrolling stops, then selects and arms that sentence
     * in the adapter.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                int position = view.getFirstVisiblePosition();
                // If the first visible row is scrolled up by more than half its height, the next
                // row is chosen instead, except at the last sentence; with height 200 and top
                // -120, 120 > 100, so position 4 becomes 5.
                int sentenceheight = view.getChildAt(0).getMeasuredHeight();
                if (Math.abs(view.getChildAt(0).getTop()) > sentenceheight / 2 && position < sentences.size() - 1) {
                    position = position + 1;
                }
                LogUtils.error(tag, "scrollListener——SCROLL_STATE_IDLE——>" + position);
                // Brings the chosen row to the top; scrollToSentence then expands it and plays its
                // original segment.
                scrollToSentence(listView, position, 500);

                adapter.setCurrentPosition(position);
                adapter.setRecordPosition(position);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // While scrolling, the highlight follows the first visible item and the record
            // position is cleared with -1; the idle branch above sets both again.
            adapter.setCurrentPosition(firstVisibleItem);
            adapter.setRecordPosition(-1);
        }
    };
    /**
     * 是否全部句子已评分
     */
    boolean allScored = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dubbing_h);
        // initPage must run first: it reads the extras and sets sentences, which initDialogs hands
        // to the adapter.
        initPage();
        initDialogs();
    }

    /**
     * Overridden to assign the inherited handler an ActivityHandler; initDialogs posts to handler,
     * so it has to be set before that runs.
     */
    @Override
    protected void isFastClick() {
        handler = new ActivityHandler(this);
    }

    /**
     * 页面初始化
     */
    protected void initPage() {
        // A missing extra falls back to entry type 3002.
        entryType = getIntent().getIntExtra(LaunchFlags.dubbingFromKey, 3002);
        resultAlbum = getIntent().getStringExtra("resultAlbum");
        FunnyDubbingPassParametersEntity videoEntity = (FunnyDubbingPassParametersEntity) getIntent().getSerializableExtra("videoEntity");
        // A missing videoEntity leaves every media field as an empty string rather than null.
        videoName = videoEntity == null ? "" : videoEntity.getName();
        videoUrl = videoEntity == null ? "" : videoEntity.getVideoUrl();
        videoMp3 = videoEntity == null ? "" : videoEntity.getVideoMP3();
        videoUrlLocal = videoEntity == null ? "" : videoEntity.getVideoUrlLocal();
        videoMp3Local = videoEntity == null ? "" : videoEntity.getVideoMP3Local();

        textEntity = (FunnyDubbingTextEntity) getIntent().getSerializableExtra("textEntity");
        // Without a textEntity the page starts with an empty sentence list.
        sentences = textEntity == null ? new ArrayList<VideoVoiceSentenceEntity>() : textEntity.getSentence();
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        switch (entryType) {
            case 3002:
            case 3004:
            case 3005:
            case 3006:
                bookId = getIntent().getStringExtra("book_id");
                unitId = getIntent().getStringExtra("unit_id");
                // The text entity's id takes precedence over the article_id extra.
                articleId = textEntity == null ? getIntent().getStringExtra("article_id") : textEntity.getId();
                biz = getIntent().getStringExtra("biz");
                path = getIntent().getStringExtra("path");
                // Prefix for recording files built from the record directory and the user, book
                // and unit ids; record and recordSentence append each sentence id to it.
                logTag = StoragePaths.recordDir + userId + bookId + unitId;
                labelTopicName = getIntent().getStringExtra("labelTopicName");
                labelIsVip = getIntent().getIntExtra("labelIsVip", 0);
                break;
            case 3003:
                chapter = (ChapterEntity) getIntent().getSerializableExtra("chapter");
                if (chapter != null)
                    articleId = chapter.getChapter_id();
                // The first sentence's article id, when non-empty and different, replaces the
                // chapter id read above.
                if (!"".equals(sentences.get(0).getArticle_id())) {
                    if (!articleId.equals(sentences.get(0).getArticle_id())) {
                        articleId = sentences.get(0).getArticle_id();
                    }
                }
                bookId = getIntent().getStringExtra("book_id");
                engineType = getIntent().getIntExtra("type", 0);
                targetId = getIntent().getStringExtra("target_id");
                msgId = getIntent().getStringExtra("msg_id");
                pkName = getIntent().getStringExtra("pkname");
                pkScore = getIntent().getStringExtra("pkscore");
                isPk = getIntent().getBooleanExtra("pk", false);
                LogUtils.error(tag, "jt——0——>PK=" + isPk);
                scrollDelay = 700;
                // The text entity is serialised once here so jumpToPkResult can forward it as a
                // string.
                textEntityJson = JsonParser.toJson(textEntity);
                // Recording prefix for this mode uses the user, book and article ids followed by
                // extraId.
                logTag = StoragePaths.recordDir + userId + bookId + articleId + extraId;
                break;
            default:
                break;
        }
    }

    /**
     * 初始化控件
     */
    protected void initDialogs() {
        backLayout = (LinearLayout) findViewById(R.id.layout_back);
        backLayout.setOnClickListener(new View.OnClickListener() {// 顶部返回事件
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        topBarLeftText = (TextView) findViewById(R.id.tv_topbar_left);
        topBarLeftText.setText("趣味配音");
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(videoName);

        videoView = (CustomVideoHD) findViewById(R.id.player_video);
        // All three player controls are off, so playback is driven only from the sentence rows.
        videoView.setControlsEnabled(false, false, false);

        listView = (ListView) findViewById(R.id.lv);
        // A blank, non-clickable footer of dp_300 height adds space below the last sentence so
        // scrollToSentence can bring late rows to the top.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources()
                .getDimension(R.dimen.dp_300));
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setClickable(false);
        listView = (ListView) findViewById(R.id.lv);
        listView.addFooterView(linearLayout);
        adapter = new DubbingDoAdapter(this, sentences);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(this);
        // currentIndex is still 0 here, so the first sentence starts highlighted and armed for
        // recording.
        adapter.setCurrentPosition(currentIndex);
        adapter.setRecordPosition(currentIndex);
        adapter.setDisplayFlags(singleSentenceNums, singleSentenceGrade);
        adapter.notifyDataSetChanged();
        commitText = (TextView) findViewById(R.id.tv_commit);
        commitText.setOnClickListener(this);
        // Sets allScored and the commit button state before the delayed runnable below reads
        // allScored.
        loadUserData();
        // Delayed by scrollDelay so the rows exist before getChildAtPosition looks them up; the
        // first-record hint appears only while some sentence is still unscored.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToSentence(listView, currentIndex, 500);
                if (adapter.getFirstRecordHint() != null && !allScored) {
                    adapter.getFirstRecordHint().setVisibility(View.VISIBLE);
                }
            }
        }, scrollDelay);

        enZhLayout = (RelativeLayout) findViewById(R.id.rl_en_zh);
        enZhLayout.setVisibility(View.VISIBLE);
        enZhLayout.setOnClickListener(this);
        enImage = (ImageView) findViewById(R.id.iv_en);
        enZhImage = (ImageView) findViewById(R.id.iv_en_zh);

        initAnimators();
        initCameraDistance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the VIP flags first, so the adapter refresh below uses their current values.
        resumeAfterCancel();
        // Marks the page as active; record, onRecordResult and handler message 124 all check
        // canShowPause.
        canShowPause = true;
        videoView.setVideoPath(videoUrlLocal);
        videoView.setAudioSource(videoMp3Local);
        videoCallback = new CustomVideoHDAdapter(this, videoView) {
        };
        videoView.setPlayerCallback(videoCallback);
        if (canShowPause || (sentences == null || sentences.size() <= 0)) {
            if (sentences != null && sentences.size() > 0) {
                // Caches the current sentence's span, which onRecordResult later uses to replay a
                // fresh recording.
                VideoVoiceSentenceEntity sentence = sentences.get(currentIndex);
                int startTime = DataUtils.convertToInt(sentence.getStart(), 0);
                int duration = DataUtils.convertToInt(sentence.getDuration(), 0);
                this.startTime = startTime;
                this.durationTime = duration;
            }
            // Reapplies the display flags, which initDialogs passed before resumeAfterCancel had
            // read them from vipPower.
            adapter.setDisplayFlags(singleSentenceNums, singleSentenceGrade);
            adapter.setCurrentPosition(currentIndex);
            adapter.setRecordPosition(currentIndex);
            adapter.notifyDataSetChanged();
            return;
        }
        if (sentences != null && sentences.size() > 0) {
            VideoVoiceSentenceEntity sentence = sentences.get(currentIndex);
            int startTime = DataUtils.convertToInt(sentence.getStart(), 0);
            int duration = DataUtils.convertToInt(sentence.getDuration(), 0);
            this.startTime = startTime;
            this.durationTime = duration;
        }
        videoView.playVideoWithAudio(videoUrlLocal, startTime, startTime + durationTime, false, null, null);
    }

    private void resumeAfterCancel() {
        singleSentenceNums = vipPower.oral_dubbing_single_sentence_nums;
        singleSentenceGrade = vipPower.oral_dubbing_single_sentence_grade;
    }

    /**
     * Stops playback outright, then pauses and finishes the adapter's original and record-playback
     * bars through stopAllMedia; onPause and onStop call it.
     */
    private void stopTimer() {
        videoView.stopPlayback();
        stopAllMedia();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_en_zh:
                toggleEnZh();
                break;
            case R.id.tv_commit:
                // Composition and submission start only when checkTouristLogin returns false.
                boolean isLogin = DialogUtil.checkTouristLogin(this);
                if (!isLogin) {
                    beforeSubmit();
                }
                break;
        }
    }

    /**
     * The flip-out animation disables the toggle while it runs and the flip-in end re-enables it,
     * so a tap mid-flip cannot retarget the running animators; the adapter learns the new state
     * only after the flip finishes.
     */
    private void initAnimators() {
        animOut = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_out);
        animIn = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_in);
        animOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                enZhLayout.setClickable(false);
            }
        });
        animIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                enZhLayout.setClickable(true);
                adapter.updateRecordState(enZhSwitched, currentIndex);
            }
        });
    }

    /**
     * Sets both images' camera distance to screen density times 16000, for example 2.0 * 16000 =
     * 32000, which keeps the 3D flip from distorting the images.
     */
    private void initCameraDistance() {
        int distance = 16000;
        float scale = getResources().getDisplayMetrics().density * distance;
        enImage.setCameraDistance(scale);
        enZhImage.setCameraDistance(scale);
    }

    /**
     * Both animators are reused: each call retargets them to swap which image flips out and which
     * flips in, then inverts enZhSwitched.
     */
    private void toggleEnZh() {
        if (enZhSwitched) {
            animOut.setTarget(enImage);
            animIn.setTarget(enZhImage);
            animOut.start();
            animIn.start();

            enZhSwitched = false;

        } else {
            animOut.setTarget(enZhImage);
            animIn.setTarget(enImage);
            animOut.start();
            animIn.start();

            enZhSwitched = true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores positions at or beyond the adapter count, such as the blank footer row.
        if (position >= adapter.getCount()) {
            return;
        }
        stopAllMedia();
        // Moves the current sentence, highlights and arms it, then scrolls to it; scrollToSentence
        // decides whether to expand the row and play its segment.
        currentIndex = position;
        sentencePlaying = 1;
        adapter.setCurrentPosition(currentIndex);
        adapter.setRecordPosition(currentIndex);
        adapter.notifyDataSetChanged();
        scrollToSentence(listView, position, 500);
    }

    /**
     * 提交作业
     */
    public void beforeSubmit() {
        // The compose dialog is created lazily and released and nulled in onStop, so a later
        // submit builds a new one.
        if (composeDialog == null)
            composeDialog = new OralTrainingDownloadDialog(this);
        composeDialog.showComposeWindow(this, activity.getString(R.string.compose_audio));
        // Commit stays disabled while composing; the 1001 handler branch, a request failure, an
        // empty response or a submit exception turns it back on.
        commitText.setClickable(false);
        // Merging runs on a new thread; the 1001 branch of ActivityHandler updates this dialog and
        // continues to onContinueExit on success.
        new Thread(composeRunnable).start();
    }

    @Override
    protected void onContinueExit() {
        commitText.setClickable(false);
        submitAnswers();
    }

    /**
     * 上传答案
     */
    private void submitAnswers() {
        // Entry type 3001 reports savedCount, counted by handler message 1000; the others report
        // totalRecordTime / 1000, so 12500 becomes 12.
        durationStr = String.valueOf(entryType == 3001 ? savedCount : (totalRecordTime / 1000));
        try {
            // Totals are reset before summing, so a retried submit does not add the scores twice.
            totalAccuracy = 0;
            totalFluency = 0;
            totalIntegrity = 0;
            List<HwFinishSubmitEntity> submitEntityList = new ArrayList<>();
            if (sentences != null && !sentences.isEmpty()) {
                for (VideoVoiceSentenceEntity info : sentences) {
                    // One entry per sentence, scored or not; a sentence without a speech entity
                    // carries only its text and timing fields.
                    HwFinishSubmitEntity submitEntity = new HwFinishSubmitEntity();
                    submitEntity.setId(info.getId());
                    submitEntity.setText(info.getText());
                    submitEntity.setRealText(info.getReal_txt());
                    submitEntity.setTranslation(info.getTranslation());
                    submitEntity.setPlay_audio(info.getLocal_audio());
                    submitEntity.setStart(DataUtils.convertToInt(info.getStart(), 0));
                    submitEntity.setStart_time(DataUtils.convertToInt(info.getStart(), 0));
                    submitEntity.setDuration(DataUtils.convertToInt(info.getDuration(), 0));
                    SpeechTempEntity speechEntity = info.getSpeechEntity();
                    if (speechEntity != null) {
                        // A missing or unparsable score adds 0 through convertToInt's default.
                        totalAccuracy += DataUtils.convertToInt(speechEntity.accuracy, 0);
                        totalFluency += DataUtils.convertToInt(speechEntity.fluency, 0);
                        totalIntegrity += DataUtils.convertToInt(speechEntity.integrity, 0);
                        submitEntity.setRecord_id(speechEntity.record_id);
                        submitEntity.setAudio(speechEntity.audioUrl);
                        submitEntity.setScore(speechEntity.score);
                        submitEntity.setAccuracy(speechEntity.accuracy);
                        submitEntity.setIntegrity(speechEntity.integrity);
                        submitEntity.setFluency(speechEntity.fluency);
                        submitEntity._from = speechEntity._from;
                    }
                    submitEntityList.add(submitEntity);
                }
                // Averages over all sentences, unscored ones included, with integer division:
                // scores 80, 90 and one unscored sentence give 170 / 3 = 56.
                int size = sentences.size();
                totalAccuracy /= size;
                totalFluency /= size;
                totalIntegrity /= size;
            }

            submitAnswerJson = JsonParser.toJson(submitEntityList);

            // 716 or 720 becomes the what value echoed to onReqSuccess and selects the next
            // screen; other entry types send nothing.
            switch (entryType) {
                case 3002:
                case 3004:
                case 3005:
                case 3006:
                    //提交训练数据
                    HashMap<String, String> params = new HashMap<>();
                    params.put("bookid", bookId);
                    params.put("chapterid", articleId);
                    params.put("duration", durationStr);
                    params.put("answer", submitAnswerJson);
                    params.put("path", path);
                    params.put("biz", biz);
                    // Non-PK entry types send fixed zeros for target, message and score.
                    params.put("target_id", "0");
                    params.put("msg_id", "0");
                    params.put("score", "0");
                    reqPostParams("https://api.app.example/stuhd/spoken/do", params, 716, this, true);
                    break;
                case 3003:
                    LogUtils.error(tag, "jt——1——>PK");
                    //提交训练数据
                    params = new HashMap<>();
                    params.put("bookid", bookId);
                    params.put("chapterid", articleId);
                    params.put("duration", durationStr);
                    params.put("answer", submitAnswerJson);
                    // The PK branch takes path and biz from the chapter instead of the intent
                    // extras.
                    params.put("path", chapter.getPath());
                    params.put("biz", chapter.getBiz());
                    params.put("target_id", targetId);
                    params.put("msg_id", msgId);
                    params.put("score", pkScore);
                    reqPostParams("https://api.app.example/stuhd/spoken/do", params, 720, this, true);
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            // Any failure while building or sending is logged, restores the commit button and
            // shows a retry toast.
            LogUtils.error(tag, "submitJson——>e=" + e.toString());
            commitText.setClickable(true);
            Toast.makeText(activity, "提交失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 合成参数
     */
    public void getComposeParams() {
        // With no sentence list, audioClips and timeFragments keep their earlier values.
        if (sentences == null) {
            return;
        }
        audioClips = new ArrayList<>();
        timeFragments = new ArrayList<>();
        // Output path is the sound directory, the user id and the file name taken from the remote
        // MP3; ".mp3" is appended only when missing, so "a.mp3" stays and "a" becomes "a.mp3".
        composedMp3Path = StoragePaths.soundDir + userId + StringUtils2.getFileName(videoMp3);
        composedMp3Path = composedMp3Path.endsWith(".mp3") ? composedMp3Path : composedMp3Path + ".mp3";
        for (int i = 0; i < sentences.size(); i++) {
            VideoVoiceSentenceEntity sentenceEntity = sentences.get(i);
            String sentenceUrl = sentenceEntity.getLocal_audio();
            int start = DataUtils.convertToInt(sentenceEntity.getStart(), 0);
            int duration = DataUtils.convertToInt(sentenceEntity.getDuration(), 0);
            // Each Segment pairs the sentence's recorded file with its start and duration; the
            // matching TimeFragment stores start and start + duration, so 3000 and 2500 give 3000
            // to 5500.
            Segment clip = new Segment(sentenceUrl, start, duration);
            audioClips.add(clip);
            TimeFragment times = new TimeFragment(start, start + duration);
            timeFragments.add(times);
        }
    }

    @Override
    public void onReqSuccess(String response, int what) {
        // An empty response re-enables commit and returns.
        if (response == null || response.equals("")) {
            commitText.setClickable(true);
            return;
        }
        // Pausing and clearing canShowPause makes later record results and message 124 stop acting
        // on this page.
        videoView.pausePlayback();
        canShowPause = false;

        // Bundles media paths, the composed track and the sentence time spans for the next screen.
        FunnyDubbingPassParametersEntity pass = new FunnyDubbingPassParametersEntity();
        pass.setName(videoName);
        pass.setVideoUrl(videoUrl);
        pass.setVideoMP3(videoMp3);
        pass.setVideoUrlLocal(videoUrlLocal);
        pass.setVideoMP3Local(videoMp3Local);
        pass.setVideoMP3Compose(composedMp3Path);
        pass.setTimes(timeFragments);
        HwSubmitResultBean result = null;
        try {
            // The server result has its three scores replaced by the averages from submitAnswers;
            // a parse failure is only logged.
            result = JsonParseUtil.parseHwSubmitResult(response);
            result.setFluency(String.valueOf(totalFluency));
            result.setPronunciation(String.valueOf(totalAccuracy));
            result.setIntegrity(String.valueOf(totalIntegrity));
        } catch (Exception e) {
            LogUtils.error(tag, "onReqSuccess——>e=" + e.toString());
        }
        pauseHandled = true;
        switch (what) {
            case 716:
                // Flags the app so the dubbing and album lists reload, and stores this article id
                // under a per-user key in the "dubbinglist" preferences file.
                EkwStudentApp.getInstance().setRefreshDubbingList(1);
                SharedPrefsUtils.setSpValueInFile(activity, "dubbinglist", "dubbinglist" + userId, articleId);
                Intent intent = new Intent(activity, FunnyDubbingSubmitVideoAct.class);
                intent.putExtra("videoEntity", pass);
                intent.putExtra("result", result);
                intent.putExtra("article_id", articleId);
                if (!TextUtils.isEmpty(unitId))
                    intent.putExtra("unit_id", unitId);
                if (!TextUtils.isEmpty(labelTopicName))
                    intent.putExtra("labelTopicName", labelTopicName);
                if (!TextUtils.isEmpty(String.valueOf(labelIsVip)))
                    intent.putExtra("labelIsVip", labelIsVip);
                intent.putExtra(LaunchFlags.dubbingFromKey, entryType);
                intent.putExtra("resultAlbum", resultAlbum);
                EkwStudentApp.getInstance().setRefreshAlbumList(1);
                startActivity(intent);
                // Finishes this page after opening the submit screen, so back navigation does not
                // return to a submitted exercise.
                finish();
                break;
            case 720:
                LogUtils.error(tag, "jt——2——>PK");
                // PK挑战结果
                jumpToPkResult(result, pass);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReqFailure(int errorCode, String msg, int what) {
        // Re-enables commit so the user can try again.
        commitText.setClickable(true);
        NetWorkUtil.handleRequestError(errorCode, getApplicationContext(), msg);
    }

    /**
     * Overwrites the averages again and forwards the PK context, answer JSON and text JSON to
     * TutorSubmitResultActivity; any exception is logged and the page stays open.
     */
    private void jumpToPkResult(HwSubmitResultBean submitResult, FunnyDubbingPassParametersEntity entity) {
        try {
            submitResult.setPronunciation("" + totalAccuracy);
            submitResult.setFluency("" + totalFluency);
            submitResult.setIntegrity("" + totalIntegrity);
            Intent i = new Intent(FunnyDubbingDoAct.this, TutorSubmitResultActivity.class);
            i.putExtra("pk", isPk);
            LogUtils.error(tag, "jt——3——>PK=" + isPk);
            // The duration string is parsed back to an int, 0 if unparsable.
            i.putExtra("time", DataUtils.convertToInt(durationStr, 0));
            i.putExtra("chapter", chapter);
            i.putExtra("book_id", bookId);
            i.putExtra("goal_score", DataUtils.convertToInt(pkScore, 0));
            i.putExtra("type", engineType);
            i.putExtra("target_id", targetId);
            i.putExtra("msg_id", msgId);
            i.putExtra("pkname", pkName);
            i.putExtra("pkscore", pkScore);

            i.putExtra("answer", submitAnswerJson);
            i.putExtra("submit", submitResult);
            // Here the from-key carries the string "pk_dubbing" rather than an int entry type.
            i.putExtra(LaunchFlags.dubbingFromKey, "pk_dubbing");
            i.putExtra("textEntityStr", textEntityJson);
            i.putExtra("videoEntity", entity);
            startActivity(i);
            pauseHandled = true;
            finish();
        } catch (Exception e) {
            LogUtils.error(tag, "jumpPkResult:e——>" + e.toString());
        }
    }

    @Override
    public void playO(PlayerProgressBar progress, int position, boolean isOriginal, int startTime, int duration) {
        currentIndex = position;
        // stopBars finishes the previous bars before either branch runs.
        stopBars();
        if (sentencePlaying == 1) {
            progress.finishTimer();
            videoView.stopPlayback();
            sentencePlaying = 0;
        } else {
            if (recordPlaybackState == 1) {
                adapter.getRecordPlayProgress().finishTimer();
                videoView.stopPlayback();
                recordPlaybackState = 0;
            }
            if (recordingState == 1) {
                return;
            }
            sentencePlaying = 1;
            this.startTime = startTime;
            this.durationTime = duration;
            if (videoView != null && progress != null) {
                videoView.playVideoWithAudio(videoUrlLocal, startTime, startTime + duration, false, null, null);
                progress.startTimer(handler, duration, false);
                playingBar = progress;
            }
        }

    }

    @Override
    public void playRecord(PlayerProgressBar progress, int position, int startTime, int duration) {
        currentIndex = position;
        stopBars();
        if (recordPlaybackState == 1) {
            progress.finishTimer();
            videoView.stopPlayback();
            recordPlaybackState = 0;
        } else {
            if (sentencePlaying == 1) {
                adapter.getOriginalProgress().finishTimer();
                videoView.stopPlayback();
                sentencePlaying = 0;
            }
            if (recordingState == 1) {
                return;
            }
            String record_audio = sentences.get(position).getLocal_audio();
            if (record_audio == null || record_audio.trim().equals(""))
                return;
            recordPlaybackState = 1;
            videoView.playVideoWithAudio(videoUrlLocal, startTime, startTime + duration, true, record_audio, videoMp3Local);
            progress.setPlayRecordDuration(duration);
            recordPlayBar = progress;
        }
    }

    @Override
    public void record(PlayerProgressBar progress, int position, int startTime, int duration, String text) {
        // Without the record permission this tap only requests it.
        if (!permissionGranted) {
            requestPermission(Manifest.permission.RECORD_AUDIO);
            return;
        }
        // Ignored while a recording is already running.
        if (recordingState == 1) {
            return;
        }

        currentIndex = position;
        stopBars();
        // A sentence that already has a score goes through recordSentence, which allows
        // re-recording only when singleSentenceNums is true.
        if (sentences.get(position).getScore() != null && !"".equals(sentences.get(position).getScore())) {
            recordSentence(progress, position, startTime, duration, text, singleSentenceNums);
        } else {
            if (adapter.getFirstRecordHint().isShown()) {
                adapter.getFirstRecordHint().setVisibility(View.GONE);
            }
            if (sentencePlaying == 1) {
                adapter.getOriginalProgress().finishTimer();
                videoView.stopPlayback();
                sentencePlaying = 0;
            }
            recordingState = 1;
            if(!isAlive||!canShowPause) return;
            setCanScroll(false);
            // Recording file path is logTag followed by the sentence id, so each sentence
            // overwrites its own earlier take.
            recordAudioPath = logTag + sentences.get(position).getId();
            // With a wired headset the background MP3 is passed as the audio source; otherwise
            // null is passed, and both calls play in record mode.
            if (audioManager.isWiredHeadsetOn()) {
                videoView.playVideoWithAudio(videoUrlLocal, startTime, startTime + duration, true, null, videoMp3Local);
            } else {
                videoView.playVideoWithAudio(videoUrlLocal, startTime, startTime + duration, true, null, null);
            }
            recorder.startRecord(text, recordAudioPath, 0, 6);
            progress.startPlayback(handler, duration, false);
        }

        // Stored whichever branch ran, so onRecordError finishes the bar that was tapped last.
        recordingBar = progress;

        // This adds the sentence duration whenever a recording was started, including re-records.
        if (entryType != 3001 && recordingState == 1)
            totalRecordTime += duration;
    }

    /**
     * Finishes the last original and record-playback bars; the recording bar is left untouched.
     */
    private void stopBars() {
        if (playingBar != null)
            playingBar.finishTimer();
        if (recordPlayBar != null)
            recordPlayBar.finishTimer();
    }

    /**
     * Re-record path for scored sentences. With isRecord true it stops both playbacks and starts
     * recording the same way as a first recording; with false it tracks a VIP pop-up page view,
     * shows VipPowerDialog and stops all playback without recording.
     */
    private void recordSentence(PlayerProgressBar progress, int position, int startTime, int duration, String text, boolean isRecord) {
        if (isRecord) {
            if (recordPlaybackState == 1) {
                adapter.getRecordPlayProgress().finishTimer();
                videoView.stopPlayback();
                recordPlaybackState = 0;
            }
            if (sentencePlaying == 1) {
                adapter.getOriginalProgress().finishTimer();
                videoView.stopPlayback();
                sentencePlaying = 0;
            }
            recordingState = 1;
            setCanScroll(false);

            recordAudioPath = logTag + sentences.get(position).getId();
            if (audioManager.isWiredHeadsetOn()) {
                videoView.playVideoWithAudio(videoUrlLocal, startTime, startTime + duration, true, null, videoMp3Local);
            } else {
                videoView.playVideoWithAudio(videoUrlLocal, startTime, startTime + duration, true, null, null);
            }
            recorder.startRecord(text, recordAudioPath, 0, 6);
            progress.startPlayback(handler, duration, false);
        } else {
            HashMap<String, Object> zhugeMap = new HashMap<>();
            zhugeMap.put("pageName", "口语家教配音做题页");
            ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", zhugeMap);
            VipPowerDialog.show(this, 124);
            if (recordPlaybackState == 1) {
                adapter.getRecordPlayProgress().finishTimer();
                videoView.stopPlayback();
                recordPlaybackState = 0;
            }
            if (sentencePlaying == 1) {
                adapter.getOriginalProgress().finishTimer();
                videoView.stopPlayback();
                sentencePlaying = 0;
            }
            if (videoView != null) {
                videoView.stopPlayback();
            }
        }
    }

    @Override
    protected void onRecordResult(RecordResult result, String audioPath, String emotion, String text) {
        super.onRecordResult(result, audioPath, emotion, text);
        // Results arriving after onPause or after leaving the page are dropped.
        if (!isAlive || !canShowPause) return;
        try {
            if (sentences != null && currentIndex < sentences.size()) {
                VideoVoiceSentenceEntity sentence = sentences.get(currentIndex);
                // The overall score becomes the sentence's score string, which loadUserData checks
                // to decide whether commit is allowed.
                int accuracy = result.score;
                sentence.setRecordResult(result);
                sentence.setScore(String.valueOf(accuracy));
                sentence.setLocal_audio(audioPath);
                sentence.setAudio(result.audioUrl);
                sentence.setSpeechEntity(SpeechTempUtils.toSpeechTempEntity(result, sentence.getId(), sentence.getSpeechEntity()));
                // Stops the spinner started by handler message 124 before the score is shown.
                adapter.getScoreAnimView().setAnimation(null);
                adapter.getScoreAnimView().setVisibility(View.GONE);
                showScoreAndContent(singleSentenceNums, adapter.getScoreView(), adapter.getEnglishView(), String.valueOf(accuracy), result);
                // The VIP hint is shown only when single-sentence numbers are not available.
                adapter.getVipHintView().setVisibility(singleSentenceNums ? View.GONE : View.VISIBLE);
                setCanScroll(true);
                recordingState = 0;
                adapter.getRecordPlayProgress().setVisibility(View.VISIBLE);
                // Uses the startTime and durationTime fields last set by playO or onResume.
                playRecord(adapter.getRecordPlayProgress(), currentIndex, startTime, durationTime);
                loadUserData();
            }
        } catch (Exception e) {
            LogUtils.error(tag, e.toString());
        }
    }

    @Override
    protected void onRecordError(String err) {
        super.onRecordError(err);
        if (adapter != null && adapter.getScoreAnimView() != null) {
            adapter.getScoreAnimView().setAnimation(null);
            adapter.getScoreAnimView().setVisibility(View.GONE);
        }
        if (PermissionHelper.isScoreError(err)) {
            fillLocalResult();
        } else {
            PermissionHelper.handleRecordError(getApplicationContext(), err, currentIndex, permissionSettingDialog);
            recordingState = 0;
            setCanScroll(true);
            if (recordingBar != null) {
                recordingBar.finishTimer();
            }
        }
    }

    /**
     * Gives the current sentence a default result from SpeechTempUtils so it counts as scored,
     * points its audio at logTag + id + ".mp3", then unlocks the list and refreshes the commit
     * state.
     */
    private void fillLocalResult() {
        if (sentences != null && currentIndex < sentences.size()) {
            VideoVoiceSentenceEntity sentence = sentences.get(currentIndex);
            RecordResult result = SpeechTempUtils.createDefaultRecordResult(sentence.getId());
            sentence.setSpeechEntity(SpeechTempUtils.toSpeechTempEntity(result, sentence.getId(), sentence.getSpeechEntity()));
            int accuracy = result.score;
            sentence.setScore(String.valueOf(accuracy));
            sentence.setRecordResult(result);
            sentence.setAudio(logTag + sentence.getId() + ".mp3");
        }
        setCanScroll(true);
        recordingState = 0;
        loadUserData();
    }

    /**
     * Locks or unlocks the list as one: while locked, drags are consumed and item clicks are
     * detached.
     */
    public void setCanScroll(boolean enable) {
        if (enable) {
            listView.setOnTouchListener(unblockTouchListener);
            listView.setOnItemClickListener(this);
        } else {
            listView.setOnTouchListener(blockTouchListener);
            listView.setOnItemClickListener(null);
        }
    }

    /**
     * Animates the row's ll_subcontent open with SlideAnimation; the start stops any original
     * playback, and the end plays the row's original segment. Rows that are off screen or already
     * expanded are skipped.
     */
    private void expandSubcontent(final int sentenceIndex, int duration) {
        View view = getChildAtPosition(listView, sentenceIndex);
        if (view == null) {
            LogUtils.error(tag, "scrollListener——SCROLL_STATE_IDLE——>child:null");
            return;
        }
        final View subcontent = view.findViewById(R.id.ll_subcontent);
        if (subcontent != null && subcontent != subcontentView) {
            subcontentView = subcontent;
            SlideAnimation animation = new SlideAnimation(subcontent, duration, true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (sentencePlaying == 1) {
                        adapter.getOriginalProgress().finishTimer();
                        videoView.stopPlayback();
                        sentencePlaying = 0;
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ((LinearLayout.LayoutParams) subcontent.getLayoutParams()).bottomMargin = 0;
                    subcontent.requestLayout();
                    playO(adapter.getOriginalProgress(), sentenceIndex, false,
                            DataUtils.convertToInt(sentences.get(sentenceIndex).getStart(), 0),
                            DataUtils.convertToInt(sentences.get(sentenceIndex).getDuration(), 0));
                    LogUtils.error(tag, "scrollListener——SCROLL_STATE_IDLE——>onAnimationEnd:" + sentenceIndex);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            subcontent.startAnimation(animation);
            LogUtils.error(tag, "scrollListener——SCROLL_STATE_IDLE——>startAnimation:" + sentenceIndex);
        } else {
            LogUtils.error(tag, "scrollListener——SCROLL_STATE_IDLE——>subcontent:" + (subcontent == subcontentView));
        }
    }

    /**
     * If the row is at the top, or below the top with the list unable to scroll further down, it
     * is expanded at once. Otherwise the original segment plays now, a one-shot listener waits for
     * the smooth scroll to go idle, then pins the row with setSelection, restores scrollListener
     * and expands it.
     */
    private void scrollToSentence(final AbsListView view, final int sentenceIndex, final int duration) {
        View child = getChildAtPosition(view, sentenceIndex);
        if (child != null && (child.getTop() == 0 || child.getTop() > 0 && !view.canScrollVertically(1))) {
            expandSubcontent(sentenceIndex, duration);
            LogUtils.error(tag, "scrollListener——SCROLL_STATE_IDLE——>Success expandSubcontent:" + sentenceIndex);
            return;
        }
        if (sentencePlaying == 1) {
            adapter.getOriginalProgress().finishTimer();
            videoView.stopPlayback();
            sentencePlaying = 0;
        }
        playO(adapter.getOriginalProgress(), sentenceIndex, false,
                DataUtils.convertToInt(sentences.get(sentenceIndex).getStart(), 0),
                DataUtils.convertToInt(sentences.get(sentenceIndex).getDuration(), 0));
        LogUtils.error(tag, "scrollListener——SCROLL_STATE_IDLE——>Failure expandSubcontent:" + sentenceIndex);
        view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, int scrollState) {
                if (scrollState != SCROLL_STATE_IDLE) {
                    return;
                }
                // Removed first so the idle state is handled only once; scrollListener is
                // reattached after the selection.
                view.setOnScrollListener(null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setSelection(sentenceIndex);
                        view.setOnScrollListener(scrollListener);
                        expandSubcontent(sentenceIndex, duration);
                    }
                });
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The smooth scroll is posted so it starts after the one-shot listener above is installed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                view.smoothScrollToPositionFromTop(sentenceIndex, 0);
            }
        });
    }

    /**
     * Maps an adapter position to its on-screen child: with first visible 5 and 4 children,
     * positions 5 to 8 are shown, so 7 returns child 2 and 9 returns null.
     */
    private View getChildAtPosition(AdapterView view, int index) {
        final int firstListItemPosition = view.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + view.getChildCount() - 1;
        if (index < firstListItemPosition || index > lastListItemPosition) {
            return null;
        } else {
            final int childIndex = index - firstListItemPosition;
            return view.getChildAt(childIndex);
        }
    }

    /**
     * Empty; the callback declares it but this page does nothing on it.
     */
    @Override
    public void seclectItem(int flag) {

    }

    /**
     * Recomputes allScored from the sentence scores and updates the commit button; a null list
     * returns with allScored true and the button unchanged.
     */
    protected void loadUserData() {
        allScored = true;
        if (sentences == null) {
            return;
        }
        for (int i = 0; i < sentences.size(); i++) {
            // A null or empty score counts as unscored. An empty list leaves allScored true, which
            // enables commit.
            if (TextUtils.isEmpty(sentences.get(i).getScore())) {
                allScored = false;
                break;
            }
        }
        setupRecorder(allScored);
    }

    /**
     * Only switches the commit button between its enabled and disabled looks.
     */
    private void setupRecorder(boolean scored) {
        if (scored) {
            showCommitEnabled();
        } else {
            showCommitDisabled();
        }
    }

    private void showCommitEnabled() {
        commitText.setClickable(true);
        commitText.setText("完成提交");
        commitText.setBackgroundResource(R.drawable.btn_shadow_blue_bg);
        TouchScaleUtils.addTouchScale(commitText);
    }

    private void showCommitDisabled() {
        commitText.setClickable(false);
        commitText.setText("未完成无法提交");
        commitText.setBackgroundResource(R.drawable.btn_shadow_grey_bg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the confirmation dialog; super is not called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
        }
        return false;
    }

    @Override
    protected void showExitDialog() {
        // Nothing is shown once the activity is no longer alive; the dialog instance is reused and
        // its listener replaced on each call.
        if (!isAlive) return;
        try {
            if (backDialog == null) {
                backDialog = new OrdinaryDialogFive(activity);
            }
            OrdinaryDialogFive.ButtonListener bl = new OrdinaryDialogFive.ButtonListener() {
                @Override
                public void onCancel() {
                    backDialog.dismiss();
                }

                @Override
                public void onSure() {
                    backDialog.dismiss();
                    // Confirming clears canShowPause, pauses the video and finishes without
                    // submitting.
                    canShowPause = false;
                    videoView.pausePlayback();
                    activity.finish();
                }
            };

            backDialog.setButtonListener(bl);
            String content = "现在退出，本次成绩将无法保留\n确定退出吗？";
            // Entry type 3001 uses the hw_cache_back_hint text, or hw_histroy_exercise_exit while
            // the inherited recording flag is true.
            if (entryType == 3001) {
                content = activity.getString(R.string.hw_cache_back_hint);
                if (recording) {
                    content = activity.getString(R.string.hw_histroy_exercise_exit);
                }
            }
            backDialog.setContentText(content);
            backDialog.show();
        } catch (Exception e) {
            LogUtils.error(tag, "backmethod——>e=" + e.toString());
        }
    }

    @Override
    protected void onPause() {
        pauseHandled = true;
        // canShowPause is cleared so record results and message 124 arriving afterwards are
        // ignored.
        canShowPause = false;
        super.onPause();

        stopTimer();
        // An unfinished recording is cancelled and its bar finished.
        if (recordingState == 1) {
            recorder.cancelRecord();
            adapter.getRecordProgress().finishTimer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        stopTimer();
        // The compose dialog is released and nulled; beforeSubmit builds a new one next time.
        if (composeDialog != null) {
            composeDialog.release();
            composeDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAllMedia();
    }

    /**
     * Pauses the video rather than stopping it and finishes the adapter's original and
     * record-playback bars.
     */
    private void stopAllMedia() {
        // 停止视频并关闭进度条
        if (videoView != null) {
            videoView.pausePlayback();
        }
        if (adapter.getOriginalProgress() != null) {
            adapter.getOriginalProgress().finishTimer();
        }
        if (adapter.getRecordPlayProgress() != null) {
            adapter.getRecordPlayProgress().finishTimer();
        }
    }

    /**
     * Holds the activity weakly and dispatches integer message codes, returning early once the
     * activity has been collected.
     */
    class ActivityHandler extends Handler {

        WeakReference<FunnyDubbingDoAct> activityRef;

        public ActivityHandler(FunnyDubbingDoAct activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final FunnyDubbingDoAct act = activityRef.get();
            if (act == null) {
                return;
            }
            switch (msg.what) {
                // If the page is active, swaps the score view for the spinning net_rotate image
                // and stops the recorder with this handler; otherwise it unlocks the list and
                // clears recordingState.
                case 124:
                    if (canShowPause) {
                        act.adapter.getScoreView().setVisibility(View.GONE);
                        act.adapter.getScoreAnimView().setVisibility(View.VISIBLE);
                        act.adapter.getScoreAnimView().setAnimation(act.rotateAnimation);
                        act.adapter.getScoreAnimView().setImageResource(R.drawable.net_rotate);
                        act.recorder.stopRecord(act.handler);
                    } else {
                        setCanScroll(true);
                        recordingState = 0;
                    }
                    break;
                // 123 and 121 clear the original and record-playback flags.
                case 123:
                    act.sentencePlaying = 0;
                    break;
                case 121:
                    act.recordPlaybackState = 0;
                    break;
                // Each 1000 message adds one to savedCount, the duration reported for entry type
                // 3001.
                case 1000:
                    act.savedCount += 1;
                    break;
                case 1001:
                    // msg.obj is cast to a Boolean; either outcome re-enables commit, sets compose
                    // status 2 on failure or 1 on success, then dismisses the dialog after 1000
                    // ms, and only success continues to onContinueExit.
                    boolean isSuccess = (boolean) msg.obj;
                    commitText.setClickable(true);
                    if (!isSuccess) {
                        if (act.composeDialog != null) {
                            act.composeDialog.setComposeStatus(2, act.getString(R.string.compose_audio));
                            act.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (act != null && act.composeDialog != null) {
                                        act.composeDialog.dismissWindow(act);
                                    }
                                }
                            }, 1000);
                        }
                    } else {
                        if (act.composeDialog != null) {
                            act.composeDialog.setComposeStatus(1, act.getString(R.string.compose_audio));
                            act.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (act != null && act.composeDialog != null) {
                                        act.composeDialog.dismissWindow(act);
                                        onContinueExit();
                                    }
                                }
                            }, 1000);
                        }
                    }
                    break;
                // Cancels the pause dialog only when the page is alive and checkResumeAllowed
                // agrees.
                case 30062:
                    if (!act.isAlive) return;
                    if (!act.checkResumeAllowed()) return;
                    act.pauseDialog.cancel();
                    break;
                default:
                    break;
            }
        }
    }
}

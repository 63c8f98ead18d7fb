/*
 * Runs one dubbing exercise screen: it shows a video's sentences, plays each original clip,
 * records the learner over it for scoring, and replays the recording. When every sentence is
 * scored, it merges the recordings into one audio track and submits the answers. Launch extras
 * supply the sentence list, media paths and homework ids, and a local cache can replace the list
 * and the resume position. Playback, recording and scoring share currentIndex and the 0/1 flags
 * playState, recordState and scoringFlag, which each action checks and resets before it starts its
 * own player. Submitting runs commit click, beforeSubmit, composeTask on a worker thread, handler
 * case 1001, onContinueExit, submitAnswers, onReqSuccess and jumpToResult, which opens the result
 * screen and finishes; onPause caches progress unless a submit already saved it.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.lanvifen.studentshd.global.datamanager.LanvifenJsonDataManager;
import com.lanvifen.studentshd.global.datamanager.HwCacheDataManager;
import com.lanvifen.studentshd.global.mediaplayer.merge.Segment;
import com.lanvifen.studentshd.global.player.CustomVideoHD;
import com.lanvifen.studentshd.global.player.CustomVideoHDAdapter;
import com.lanvifen.studentshd.global.player.RecordPlayerCallback;
import com.lanvifen.studentshd.global.player.SlideAnimation;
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
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.main.activity.base.VideoSoundEngineAct;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingPassParametersEntity;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingTextEntity;
import com.lanvifen.studentshd.oraltraining.entity.TimeFragment;
import com.lanvifen.studentshd.oraltraining.entity.VideoVoiceSentenceEntity;
import com.lanvifen.studentshd.studycenter.adapter.DubbingDoAdapter;
import com.lanvifen.studentshd.studycenter.entity.HwAnsRecordResultEntity;
import com.lanvifen.studentshd.studycenter.entity.HwCacheUserCntDataEntity;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName：HwFunnyDubbingDoAct
 * @Description：趣味配音作业做题界面
 **/
public class HwFunnyDubbingDoAct extends VideoSoundEngineAct
        implements View.OnClickListener, AdapterView.OnItemClickListener, RecordPlayerCallback, NetWorkAct.RequestCallback {

    /**
     * Tag for the LogUtils error logs written in the catch blocks below.
     */
    private final String simpleName = getClass().getSimpleName();

    /**
     * Starts as hwType_userId_hid_id_ in initPage; jumpToResult appends the submitted score and
     * stores the per-sentence record results under that longer key.
     */
    protected String recordKey; //作业本地录音缓存

    /**
     * Sentence being played, recorded or scored. onRecordResult and applyRecordResult write into
     * the sentence at this index, so it has to be set before recording starts, as record does.
     */
    private int currentIndex = 0;
    private LinearLayout backLayout;
    private CustomVideoHD videoPlayer;
    private TextView topBarLeftText;
    private TextView titleText;
    private ListView sentenceList;
    private TextView commitText;
    private int playState = 0;//播放状态:0代表停止，1代表播放中
    private int recordState = 0;//录音回放播放状态
    /**
     * Is 1 while a recording is being scored. playO, playRecord and record return early while it
     * is 1, and onRecordResult or onRecordError sets it back to 0.
     */
    private int scoringFlag = 0;
    private RelativeLayout enZhLayout;
    private ImageView enImage;
    private ImageView enZhImage;
    /**
     * Flips on each toggleEnZh and is handed to the adapter only when the in-animation ends.
     */
    private boolean switchedFlag = false;
    private OralTrainingDownloadDialog downloadDialog;
    private OrdinaryDialogFive exitDialog2;
    private RelativeLayout wordGuideLayout;
    private ImageView wordGuideImage;

    private View subContentView;

    /**
     * Must be present in the launch intent, because initPage reads its hid and id without a null
     * check.
     */
    private HwDetailListEntity detailEntity;
    private HwListEntity listEntity;
    private String jsonString;
    /**
     * Cache record restored by resumeAfterCancel and rewritten by cacheHwMark, which creates it
     * when nothing was restored.
     */
    private HwCacheUserCntDataEntity cacheEntity;
    private HwCacheDataManager cacheManager;
    private FunnyDubbingTextEntity textEntity;
    /**
     * List the adapter shows, filled with scores and audio paths as the learner records. The same
     * list is cached, composed and submitted, so edits made through the adapter reach all three.
     */
    private List<VideoVoiceSentenceEntity> sentences;
    /**
     * Text form of cacheTime plus savedCount, sent as the duration field of the submit request.
     */
    private String durationString;
    private String title; //标题
    private String videoUrl; //视频链接
    private String videoMp3Url; //视频音频mp3链接
    private String localVideoUrl; //本地视频链接
    private String localMp3Path; //本地mp3路径
    private int hwType; //作业类型
    private int sourceType; //作业/训练入口
    private int hwType2; //未完成/历史作业
    /**
     * Both flags are copied from vipPower by stopTimer on every resume; training entries
     * (reqCode102) use the training permissions instead of the homework ones.
     */
    private boolean singleSentenceNums; //单句答题权限
    private boolean singleSentenceGrade; //单句评级权限
    private String bookId;
    private String unitId;
    private String recordId2;
    private String cacheKey;
    private String answerJson; //答案
    /**
     * Set by playO and onResume; onRecordResult replays a new recording with this start and
     * duration.
     */
    private int startTime;//视频开始时间
    private int durationTime; //视频播放时间
    private AnimatorSet inAnimator;
    private AnimatorSet outAnimator;

    private DubbingDoAdapter sentenceAdapter;
    private String recordTag;//录音分类
    /**
     * Counter restored from the cache. Submitting and caching both add the handler's savedCount to
     * it to get the total.
     */
    private int cacheTime = 0;
    private String hwStatus;
    private String tkBiz;
    private CustomVideoHD.PlaybackCallback playerCallback;

    /**
     * Per-sentence accuracy, fluency and integrity sums, turned into integer averages by
     * submitAnswers and written into the result bean.
     */
    private int accuracySum = 0;
    private int fluencySum = 0;
    private int integritySum = 0;
    /**
     * Delay before the first-open task in initDialogs selects or scrolls, giving the list time to
     * lay out its rows.
     */
    private int scrollDelayMillis = 500;
    private String endTime;

    /**
     * Makes the first idle scroll event select currentIndex instead of the row worked out from the
     * scroll offset, so a restored position survives the initial scroll.
     */
    boolean firstScrollFlag = true;

    private AudioManager audioManager;

    PlayerProgressBar currentRecordBar;    //录音的进度条
    PlayerProgressBar playBar;             //原音的进度条
    PlayerProgressBar recordBar;           //录音回放的进度条

    private List<Segment> audioClips; //合成配音片段集合
    private String composeMp3Path; //合成音频路径
    private ArrayList<TimeFragment> timeFragments;//每句的时间片段

    /**
     * Runs on the thread started by beforeSubmit. It builds the segments, reads the local video
     * duration (0 without a player) and divides it by 1000 before handing everything and the
     * handler to ComposeUtil. Submission only continues from the handler's 1001 case.
     */
    Runnable composeTask = new Runnable() {
        @Override
        public void run() {
            getComposeParams();
            long l = videoPlayer == null ? 0 : (videoPlayer.getVideoDuration(localVideoUrl) / 1000);
            ComposeUtil.getInstance().composeVideo(activity, audioClips, localMp3Path, composeMp3Path, l, false, handler);
        }
    };

    /**
     * initPage has to run before initDialogs, since the adapter and title views are built from the
     * sentences and strings that initPage reads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dubbing_h);
        showLoadingDialog(Color.rgb(250,250,250));
        initPage();
        initDialogs();
    }

    /**
     * Sets handler to an ActivityHandler that holds this activity weakly. initDialogs' delayed
     * task, composeTask and the progress bars all use handler, so it has to exist before they run.
     */
    @Override
    protected void isFastClick() {
        handler = new ActivityHandler(this);
    }

    /**
     * Fills the media paths and sentence list from launch extras, using empty strings and an empty
     * list when those extras are missing. It then reads the homework ids and derives the record
     * and cache keys.
     */
    protected void initPage() {
        FunnyDubbingPassParametersEntity valueBean = (FunnyDubbingPassParametersEntity) getIntent().getSerializableExtra("videoEntity");
        title = valueBean == null ? "" : valueBean.getName();
        videoUrl = valueBean == null ? "" : valueBean.getVideoUrl();
        videoMp3Url = valueBean == null ? "": valueBean.getVideoMP3();
        localVideoUrl = valueBean == null ? "" : valueBean.getVideoUrlLocal();
        localMp3Path = valueBean == null ? "" : valueBean.getVideoMP3Local();
        FunnyDubbingTextEntity textEntity = (FunnyDubbingTextEntity) getIntent().getSerializableExtra("textEntity");
        this.textEntity = textEntity;
        sentences = textEntity == null ? new ArrayList<VideoVoiceSentenceEntity>() : textEntity.getSentence();
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        startTimer();//计时开始

        // The hwType extra picks both the extra fields read below and the request submitAnswers
        // sends: 124 and 40 are the handled types.
        hwType = getIntent().getIntExtra("type", 0);
        sourceType = getIntent().getIntExtra(LaunchFlags.hwOrXlKey, LaunchFlags.reqCode101);
        hwType2 = getIntent().getIntExtra(LaunchFlags.unfinishOrHistoryKey, LaunchFlags.unfinishCode);
        // recording is true only for the history entry (historyCode). It skips cache restore, sets
        // is_exercise and picks the history exit text.
        recording = hwType2 == LaunchFlags.historyCode;
        detailEntity = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        listEntity = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        jsonString = getIntent().getStringExtra("json");
        // userName and userGrade hold the homework hid and id here. The cache key, record paths
        // and request parameters all use them in those roles.
        userName = detailEntity.getHid();
        userGrade = detailEntity.getId();
        // Type 124 needs the "hw_list" extra; tkBiz, endTime and hwStatus are kept only so
        // cacheHwMark can save them.
        if(hwType == 124){
            tkBiz = detailEntity.getTk_biz();
            endTime = listEntity.getEnd_time();
            hwStatus = listEntity.getStatus();
        }
        // Type 40 keeps the unit and record ids that its submit request sends.
        if(hwType == 40){
            bookId = detailEntity.getBook_id();
            unitId = detailEntity.getUnit_id();
            recordId2 = detailEntity.getRecord_id();
        }

        // Example: hwType 40, userId "7", hid "h1", id "5" gives recordKey "40_7_h1_5_" and a
        // resourceDir of recordDir followed by "7h15".
        resourceDir = StoragePaths.recordDir + userId + userName + userGrade; //录音缓存路径
        recordKey = hwType + "_" + userId + "_" + userName + "_" + userGrade + "_";

        // Must run after userName and userGrade are set, because the cache key is built from them.
        resumeAfterCancel();
    }

    // 非历史练习时读取本地缓存，恢复作答进度
    private void resumeAfterCancel() {
        // The manager is created even for history runs, because jumpToResult and cacheHwMark use
        // it either way.
        cacheManager = new HwCacheDataManager(activity);
        if (!recording) {
            // The key is hwType_hid_id, without userId.
            cacheKey = hwType + "_" + userName + "_" + userGrade;
            String cacheJson = cacheManager.getCachedJson(cacheKey);
            if (cacheJson != null && !"".equals(cacheJson)) {
                cacheRestored = true;
                cacheEntity = JsonParseUtil.parseHwCache(cacheJson, VideoVoiceSentenceEntity.class);
                currentIndex = cacheEntity.getCache_index();
                cacheTime = cacheEntity.getCache_time();
                sentences = cacheEntity.getCache_list();
                // Resumes at the sentence after the cached one, clamped to the last. With 5
                // sentences, a cached index 2 becomes 3 and a cached index 4 stays 4. An empty
                // cached list gives -1.
                currentIndex = currentIndex < sentences.size() - 1 ? currentIndex + 1 : sentences.size() - 1;
            }
        }
    }

    protected void initDialogs() {

        backLayout = (LinearLayout) findViewById(R.id.layout_back);
        // The top-bar back area opens the same exit dialog as the hardware back key.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

        topBarLeftText = (TextView) findViewById(R.id.tv_topbar_left);
        topBarLeftText.setText("趣味配音");

        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(title);

        videoPlayer = (CustomVideoHD) findViewById(R.id.player_video);
        //自定义控制器
        videoPlayer.setControlFlags(false, false, false);
        sentenceList = (ListView) findViewById(R.id.lv);

        // An empty, non-clickable footer dp_300 tall is added below the rows, so that the last
        // sentences can still be scrolled up to the top edge that scrollToItem checks.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dp_300));
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(lp);
        layout.setClickable(false);
        sentenceList = (ListView) findViewById(R.id.lv);
        sentenceList.addFooterView(layout);
        sentenceAdapter = new DubbingDoAdapter(this, sentences);
        sentenceList.setAdapter(sentenceAdapter);
        sentenceList.setOnScrollListener(listScrollListener);
        sentenceList.setOnItemClickListener(this);
        // At this point the flags still hold their field defaults; onResume sets them again after
        // stopTimer has read the current permissions.
        sentenceAdapter.setFlags(singleSentenceNums, singleSentenceGrade);
        sentenceAdapter.notifyDataSetChanged();

        commitText = (TextView) findViewById(R.id.tv_commit);
        commitText.setOnClickListener(this);
        // Sets the commit button to its submit or incomplete state from the scores already in the
        // list.
        loadUserData();

        // Runs only after the word guide has been dismissed before; otherwise onResume shows the
        // guide and its click handler does the first scroll. The delayed task shows the first-time
        // hint, selects the first sentence when all are scored, or scrolls a restored currentIndex
        // to dp_50 from the top.
        if (!SharedPrefsUtils.isGuideWordHw(getApplicationContext())) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (sentenceAdapter.getCurrentHint() != null && !allScored && !cacheRestored) {
                        sentenceAdapter.getCurrentHint().setVisibility(View.VISIBLE);
                    } else if (allScored) {
                        currentIndex = 0;
                        playState = 1;
                        sentenceAdapter.selectItem(currentIndex);
                    } else {
                        sentenceList.smoothScrollToPositionFromTop(currentIndex, (int) getResources().getDimension(R.dimen.dp_50));
                    }
                }
            }, scrollDelayMillis);
        }

        enZhLayout = (RelativeLayout) findViewById(R.id.rl_en_zh);
        enZhLayout.setVisibility(View.VISIBLE);
        enZhLayout.setOnClickListener(this);
        enImage = (ImageView) findViewById(R.id.iv_en);
        enZhImage = (ImageView) findViewById(R.id.iv_en_zh);
        initEnZhAnimators();
        initCameraDistance();

        //单词指导
        wordGuideLayout = (RelativeLayout) findViewById(R.id.rl_word_guide);
        wordGuideImage = (ImageView) findViewById(R.id.iv_word_guide);
        // Dismissing the guide clears its flag so later opens skip it, slides to the first
        // sentence and shows the first hint.
        wordGuideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordGuideLayout.setVisibility(View.GONE);
                scrollToItem(sentenceList, 0, 500);
                if (sentenceAdapter.getCurrentHint() !=null ){
                    sentenceAdapter.getCurrentHint().setVisibility(View.VISIBLE);
                }
                SharedPrefsUtils.setGuideWordHw(getApplicationContext(),false);
            }
        });
        // Tells the learner that earlier progress was restored from the cache.
        if (cacheRestored){
            ToastUtil.getInstance().showToastRes(activity, R.string.hw_cache_restore_hint);
        }
    }

    /**
     * On each resume this re-reads the permission flags, sets canShowPause to true, rebinds the
     * video and audio paths and gives the player a fresh adapter callback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        stopTimer();
        canShowPause = true;

        videoPlayer.setVideoPath(localVideoUrl);
        videoPlayer.setAudioSource(localMp3Path);

        // While the guide shows, any touch that reaches its layout is consumed, so the screen
        // under it does not react.
        if (SharedPrefsUtils.isGuideWordHw(getApplicationContext())) {
            wordGuideLayout.setVisibility(View.VISIBLE);
            wordGuideLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        playerCallback = new CustomVideoHDAdapter(this, videoPlayer) {};
        videoPlayer.setPlayerCallback(playerCallback);

        if (!canShowPause && sentences != null && sentences.size() > 0) {
            VideoVoiceSentenceEntity entity = sentences.get(currentIndex);
            int start = DataUtils.convertToInt(entity.getStart(), 0);
            int duration = DataUtils.convertToInt(entity.getDuration(), 0);
            startTime = start;
            durationTime = duration;
            videoPlayer.playVideoWithAudio(localVideoUrl, start, start + duration, false, null, null);
        } else {
            // Seeds startTime and durationTime from the current sentence, so a replay in
            // onRecordResult has a segment even before playO has run.
            if (sentences != null && sentences.size() > 0) {
                VideoVoiceSentenceEntity entity = sentences.get(currentIndex);
                int start = DataUtils.convertToInt(entity.getStart(), 0);
                int duration = DataUtils.convertToInt(entity.getDuration(), 0);
                startTime = start;
                durationTime = duration;
            }
            sentenceAdapter.setFlags(singleSentenceNums, singleSentenceGrade);
            sentenceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the single-sentence answer and grade permissions from vipPower. It uses the homework
     * flags by default and the training flags when sourceType is reqCode102.
     */
    private void stopTimer(){
        singleSentenceNums = vipPower.hw_dubbing_single_sentence_nums;
        singleSentenceGrade = vipPower.hw_dubbing_single_sentence_grade;
        if (LaunchFlags.reqCode102 == sourceType) {
            singleSentenceNums = vipPower.training_dubbing_single_sentence_nums;
            singleSentenceGrade = vipPower.training_dubbing_single_sentence_grade;
        }
    }

    /**
     * Stops playback fully instead of pausing it; onPause and onStop both call this.
     */
    private void pauseVideo(){
        videoPlayer.stopPlayback();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_en_zh:
                toggleEnZh();
                break;
            case R.id.tv_commit:
                // When checkTouristLogin returns true, the commit tap goes no further.
                if (DialogUtil.checkTouristLogin(this)) return;
                beforeSubmit();
                break;
        }
    }

    /**
     * The out-animation disables the toggle when it starts and the in-animation enables it again
     * when it ends, so a second tap cannot start while a flip is running. The adapter gets the new
     * state only after the in-animation ends.
     */
    private void initEnZhAnimators() {
        outAnimator = (AnimatorSet) AnimatorInflater
                .loadAnimator(this, R.animator.anim_out);

        inAnimator = (AnimatorSet) AnimatorInflater
                .loadAnimator(this, R.animator.anim_in);

        outAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                enZhLayout.setClickable(false);
            }
        });

        inAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                enZhLayout.setClickable(true);
                sentenceAdapter.updateState(switchedFlag, currentIndex);
            }
        });
    }

    /**
     * Both images get the same camera distance, scaled by screen density: at density 2.0 this is
     * 2.0 × 16000 = 32000.
     */
    private void initCameraDistance() {
        int distance = 16000;
        float scale = getResources().getDisplayMetrics().density * distance;
        enImage.setCameraDistance(scale);
        enZhImage.setCameraDistance(scale);
    }

    /**
     * Each toggle retargets both animators and then flips switchedFlag. With the flag false,
     * enZhImage animates out and enImage in; with it true, the reverse.
     */
    private void toggleEnZh() {
        if (switchedFlag) {
            outAnimator.setTarget(enImage);
            inAnimator.setTarget(enZhImage);
            outAnimator.start();
            inAnimator.start();
            switchedFlag = false;
        } else {
            outAnimator.setTarget(enZhImage);
            inAnimator.setTarget(enImage);
            outAnimator.start();
            inAnimator.start();
            switchedFlag = true;
        }
    }

    /**
     * Makes the tapped row current and marks playState as 1, so seclectItem, if it runs next,
     * stops and resets the original audio before playing it again from state 0.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        currentIndex = position;
        playState = 1;
        sentenceAdapter.selectItem(position);
    }

    /**
     * Builds the compose dialog only once, then disables commit so it cannot be pressed twice, and
     * runs composeTask on a new thread. Commit is re-enabled by handler case 1001 or by a request
     * failure.
     */
    public void beforeSubmit() {
        if (downloadDialog == null) {
            downloadDialog = new OralTrainingDownloadDialog(this);
        }
        downloadDialog.showComposeWindow(HwFunnyDubbingDoAct.this, activity.getString(R.string.compose_audio));

        commitText.setClickable(false);

        new Thread(composeTask).start();
    }

    /**
     * Reached from handler case 1001 after a successful compose; disables commit again before the
     * request goes out.
     */
    @Override
    protected void onContinueExit() {
        commitText.setClickable(false);
        submitAnswers();
    }

    /**
     * Builds one HwFinishSubmitEntity per sentence and sums the scores of the sentences that have
     * a speech entity. It then averages them over the whole list and posts the answer JSON for the
     * current hwType.
     */
    private void submitAnswers() {

        // The duration is the restored time plus the ticks counted since, for example cacheTime
        // 120 with savedCount 30 gives "150".
        durationString = String.valueOf(cacheTime + savedCount);
        accuracySum = 0;
        fluencySum = 0;
        integritySum = 0;
        try {
            List<HwFinishSubmitEntity> answerList = new ArrayList<>();
            if (sentences != null && !sentences.isEmpty()) {
                for (VideoVoiceSentenceEntity sentence : sentences) {
                    HwFinishSubmitEntity submitEntity = new HwFinishSubmitEntity();
                    submitEntity.setId(sentence.getId());
                    submitEntity.setText(sentence.getText());
                    submitEntity.setRealText(sentence.getReal_txt());
                    submitEntity.setReal_txt(sentence.getReal_txt());
                    submitEntity.setTranslation(sentence.getTranslation());
                    submitEntity.setPlay_audio(sentence.getLocal_audio());
                    submitEntity.setStart(DataUtils.convertToInt(sentence.getStart(), 0));
                    submitEntity.setStart_time(DataUtils.convertToInt(sentence.getStart(), 0));
                    submitEntity.setDuration(DataUtils.convertToInt(sentence.getDuration(), 0));
                    SpeechTempEntity speechTempEntity = sentence.getSpeechEntity();
                    if (speechTempEntity != null) {
                        accuracySum += DataUtils.convertToInt(speechTempEntity.accuracy, 0);
                        fluencySum += DataUtils.convertToInt(speechTempEntity.fluency, 0);
                        integritySum += DataUtils.convertToInt(speechTempEntity.integrity, 0);
                        submitEntity.setRecord_id(speechTempEntity.record_id);
                        submitEntity.setAudio(speechTempEntity.audioUrl);
                        submitEntity.setScore(speechTempEntity.score);
                        submitEntity.setAccuracy(speechTempEntity.accuracy);
                        submitEntity.setIntegrity(speechTempEntity.integrity);
                        submitEntity.setFluency(speechTempEntity.fluency);
                        submitEntity._from = speechTempEntity._from;
                    }
                    answerList.add(submitEntity);
                }
                // Unscored sentences add 0 but still count in the divisor. Accuracies 80 and 90
                // with a third unscored sentence give 170 / 3 = 56 after integer truncation. An
                // empty list skips the division.
                accuracySum /= sentences.size();
                fluencySum /= sentences.size();
                integritySum /= sentences.size();
            }
            answerJson = JsonParser.toJson(answerList);
            // Only types 124 and 40 send a request. Their flag codes 717 and 30102 route the reply
            // in onReqSuccess and onReqFailure.
            if (hwType == 124) {
                HashMap<String, String> paramsHwdo = new HashMap<>();
                paramsHwdo.put("hid", userName);
                paramsHwdo.put("hwcid", userGrade);
                paramsHwdo.put("method", "0");
                paramsHwdo.put("pause", "0");
                paramsHwdo.put("duration", durationString);
                paramsHwdo.put("answer", answerJson);
                // is_exercise carries the history-entry flag, so answers given from the history
                // list are sent as exercises.
                paramsHwdo.put("is_exercise", DataUtils.boolToFlag(recording));
                paramsHwdo.put("archiveId", listEntity.getArchiveId());
                reqPostParamsHwDoItem("https://api.dubbing.example/stuhd/Hw/hwdoitem", paramsHwdo, 717, this, true, detailEntity); //提交答案
            } else if (hwType == 40) { //趣味配音
                HashMap<String, String> paramsStuItem = new HashMap<>();
                paramsStuItem.put("self_id", userName);
                paramsStuItem.put("unit_id", unitId);
                paramsStuItem.put("type", String.valueOf(40));
                paramsStuItem.put("record_id", recordId2);
                paramsStuItem.put("duration", durationString);
                paramsStuItem.put("video", localVideoUrl);
                paramsStuItem.put("answer", answerJson);
                paramsStuItem.put("is_exercise", DataUtils.boolToFlag(recording));
                paramsStuItem.put("archiveId", listEntity.getArchiveId());
                reqPostParams("https://api.dubbing.example/stuhd/train/itemsubmit", paramsStuItem, 30102, this, true);
            }
        } catch (Exception e) {
            LogUtils.error(simpleName, "submitJson——>e=" + e.toString());
        }
    }

    /**
     * Turns every sentence into a Segment of its local recording plus start and duration, and a
     * TimeFragment of start to start + duration. These are what composeTask merges and what the
     * result screen receives. A null list returns before anything is built.
     */
    public void getComposeParams() {
        if (sentences == null) return;
        audioClips = new ArrayList<>();
        timeFragments = new ArrayList<>();
        // The output path is soundDir, then userId, then the file name taken from videoMp3Url;
        // ".mp3" is appended when the name lacks it.
        composeMp3Path = StoragePaths.soundDir + userId + StringUtils2.getFileName(videoMp3Url);
        if (!composeMp3Path.endsWith(".mp3")) {
            composeMp3Path += ".mp3";
        }
        for (int i = 0; i < sentences.size(); i++) {
            VideoVoiceSentenceEntity sentence = sentences.get(i);
            String localAudio = sentence.getLocal_audio();
            int start = DataUtils.convertToInt(sentence.getStart(), 0);
            int duration = DataUtils.convertToInt(sentence.getDuration(), 0);
            Segment segment = new Segment(localAudio, start, duration);
            audioClips.add(segment);
            // Example: start 1200 and duration 3000 give a fragment from 1200 to 4200, in the same
            // units the player gets for the clip.
            TimeFragment timeFragment = new TimeFragment(start, start + duration);
            timeFragments.add(timeFragment);
        }
    }

    /**
     * Ignores an empty reply. Otherwise it pauses the video and disables the pause dialog, packs
     * the media paths, composed track and time fragments for the result screen, and overwrites the
     * parsed result's three scores with the local averages.
     */
    @Override
    public void onReqSuccess(String result, int flagCode) {

        if (result == null || result.equals("")) return;

        videoPlayer.pausePlayback();
        canShowPause = false;
        FunnyDubbingPassParametersEntity entity = new FunnyDubbingPassParametersEntity();
        entity.setName(title);
        entity.setVideoUrl(videoUrl);
        entity.setVideoMP3(videoMp3Url);
        entity.setVideoUrlLocal(localVideoUrl);
        entity.setVideoMP3Local(localMp3Path);
        entity.setVideoMP3Compose(composeMp3Path);
        entity.setTimes(timeFragments);
        HwSubmitResultBean submitResultBean = null;
        try {
            submitResultBean = JsonParseUtil.parseHwSubmitResult(result);
            submitResultBean.setFluency(String.valueOf(fluencySum));
            submitResultBean.setPronunciation(String.valueOf(accuracySum));
            submitResultBean.setIntegrity(String.valueOf(integritySum));
        } catch (Exception e) {
            LogUtils.error(simpleName, "onReqSuccess——>e=" + e.toString());
        }
        pauseHandled = true;
        if (flagCode == 717 || flagCode == 30102) {
            jumpToResult(submitResultBean, entity);
        }
    }

    /**
     * Re-enables commit so the learner can retry. Special error codes get a dialog that matches
     * the request (717 shows the action dialog, 30102 the result dialog), and every other code
     * goes to the generic handler.
     */
    @Override
    public void onReqFailure(int errorCode, String errorMsg, int flagCode) {
        commitText.setClickable(true);
        if (DialogUtil.isSpecialErrorCode(errorCode)) {
            if (flagCode == 717) {
                DialogUtil.showHwActionDialog(this, userName, errorCode, errorMsg, true, 1001);
            } else if (flagCode == 30102) {
                DialogUtil.showHwResultDialog(this, errorCode, errorMsg, true, 1002);
            } else {
                NetWorkUtil.handleRequestError(errorCode, getApplicationContext(), errorMsg);
            }
        } else {
            NetWorkUtil.handleRequestError(errorCode, getApplicationContext(), errorMsg);
        }
    }

    /**
     * Deletes the cache and sets dataSaved before finish(), so the onPause that finish triggers
     * does not write the cache back. Any exception clears dataSaved, re-enables commit and shows a
     * retry toast, leaving the learner on this screen.
     */
    private void jumpToResult(HwSubmitResultBean resultBean, FunnyDubbingPassParametersEntity entity) {
        try {
            cacheManager.deleteCache(cacheKey);
            dataSaved = true;
            List<HwAnsRecordResultEntity> recordEntityList = new ArrayList<>();
            if (sentences != null && sentences.size() > 0) {
                for (VideoVoiceSentenceEntity sentenceEntity : sentences) {
                    HwAnsRecordResultEntity recordResultEntity = new HwAnsRecordResultEntity();
                    recordResultEntity.setId(sentenceEntity.getId());
                    recordResultEntity.setRecordResult(sentenceEntity.getRecordResult());
                    recordEntityList.add(recordResultEntity);
                }
            }
            //本地录音单
            recordKey = recordKey + resultBean.getScore();
            new LanvifenJsonDataManager(activity).putJson(recordKey, JsonParser.toJson(recordEntityList));
            resultBean.setFluency(String.valueOf(fluencySum));
            resultBean.setPronunciation(String.valueOf(accuracySum));
            resultBean.setIntegrity(String.valueOf(integritySum));

            Intent intent = new Intent(activity, HwFunnyDubbingSubmitVideoAct.class);
            intent.putExtra("videoEntity", entity);
            intent.putExtra("result", resultBean); //提交结果
            // Passes the same total time that submitAnswers sent as duration.
            intent.putExtra("time", cacheTime+savedCount);
            intent.putExtra("answer", answerJson);
            intent.putExtra("hw", detailEntity);
            intent.putExtra("json", jsonString);
            intent.putExtra("type", hwType);
            intent.putExtra("hw_list", listEntity);
            intent.putExtra(LaunchFlags.hwOrXlKey, sourceType);
            intent.putExtra(LaunchFlags.unfinishOrHistoryKey, hwType2);
            intent.putExtra(LaunchFlags.fromSubmitKey, true);

            startActivity(intent);
            finish();
        } catch (Exception e) {
            LogUtils.error(simpleName, "jumpResult——>e=" + e.toString());
            commitText.setClickable(true);
            dataSaved = false;
            ToastUtil.getInstance().show("提交失败，请重试~", getApplicationContext());
        }
    }

    /**
     * Toggles the original clip. If it is playing, it stops; otherwise any recording replay is
     * stopped first, nothing starts while scoring, and the clip plays from start to start +
     * duration with its bar timing that duration.
     */
    @Override
    public void playO(PlayerProgressBar playBtn, int position, boolean isFirst, int start, int duration) {
        currentIndex = position;
        stopPlayers();
        if (playState == 1) {
            playBtn.reset();
            videoPlayer.stopPlayback();
            playState = 0;
        } else {//判断是否有录音在播放，如果有录音在播放则停止录音
            if (recordState == 1) {
                sentenceAdapter.getCurrentPlayR().reset();
                videoPlayer.stopPlayback();
                recordState = 0;
            }
            if (scoringFlag == 1) {
                return;
            }
            playState = 1;
            startTime = start;
            durationTime = duration;
            if(videoPlayer == null || playBtn == null) return;
            videoPlayer.playVideoWithAudio(localVideoUrl, start, start + duration,false, null, null);
            playBtn.startTimer(handler, duration, false);
            playBar = playBtn;
        }
    }

    /**
     * Toggles the replay of the learner's recording. If it is playing, it stops; otherwise any
     * original playback stops first, nothing starts while scoring, and nothing starts without a
     * local recording.
     */
    @Override
    public void playRecord(PlayerProgressBar playBtn, int position, int start, int duration) {
        currentIndex = position;
        stopPlayers();
        if (recordState == 1) {//播放录音时，判断一下原音是否正在播放，如果有播放则停止
            playBtn.reset();
            videoPlayer.stopPlayback();
            recordState = 0;
        } else {
            if (playState == 1) {
                sentenceAdapter.getCurrentPlayO().reset();
                videoPlayer.stopPlayback();
                playState = 0;
            }
            if (scoringFlag == 1) {
                return;
            }
            // A missing or blank recording path returns with recordState still 0 and the bar left
            // reset.
            String localAudio = sentences.get(position).getLocal_audio();
            if (localAudio == null || localAudio.trim().equals("")) {
                return;
            }
            recordState = 1;
            // The replay gets the video segment with the recording and the original mp3 path, and
            // the bar is sized to the clip's duration.
            videoPlayer.playVideoWithAudio(localVideoUrl, start, start + duration,true, localAudio, localMp3Path);
            playBtn.setPlayRecordDuration(duration);
            recordBar = playBtn;
        }
    }

    /**
     * Without microphone permission it only asks for it and returns, so the learner has to tap
     * again afterwards. Unscored sentences record straight away; re-recording a scored sentence
     * goes through recordSentence, gated by singleSentenceNums.
     */
    @Override
    public void record(PlayerProgressBar recordBar, int position, int start, int duration, String recordAudioPath) {
        if (!permissionGranted) {
            requestPermission(Manifest.permission.RECORD_AUDIO);
            return;
        }
        if (scoringFlag == 1 ) {
            return;
        }
        currentIndex = position;
        stopPlayers();

        if (sentences.get(position).getScore() == null || "".equals(sentences.get(position).getScore())){
            if (sentenceAdapter.getCurrentHint().isShown()) {
                sentenceAdapter.getCurrentHint().setVisibility(View.GONE);
            }

            if (playState == 1) {
                sentenceAdapter.getCurrentPlayO().reset();
                videoPlayer.stopPlayback();
                playState = 0;
            }
            scoringFlag = 1;
            if (!isAlive || !canShowPause) return;
            setCanScroll(false);
            recordTag = resourceDir + sentences.get(position).getId();
            // Only when a wired headset is plugged in is the original mp3 path passed along with
            // the video segment; otherwise the audio argument is null.
            if (audioManager.isWiredHeadsetOn()) {
                videoPlayer.playVideoWithAudio(localVideoUrl, start, start + duration,true, null, localMp3Path);
            } else {
                videoPlayer.playVideoWithAudio(localVideoUrl, start, start + duration,true, null, null);
            }
            // recordTag, resourceDir plus the sentence id, names this sentence's recording for the
            // recorder.
            recorder.startRecord(recordAudioPath, recordTag, 0, 6); //开始识别
            recordBar.startPlayback(handler, duration, false);
        } else {
            recordSentence(recordBar, position, start, duration, recordAudioPath, singleSentenceNums);
        }
        // Kept so that onRecordError can reset the bar of the recording that failed.
        currentRecordBar = recordBar;
    }

    /**
     * Resets the last original and replay bars without touching playState or recordState; each
     * caller updates those flags itself.
     */
    private void stopPlayers() {
        if (playBar != null) playBar.reset();
        if (recordBar != null) recordBar.reset();
    }

    /**
     * rank is singleSentenceNums. When it is true, re-recording follows the same steps as a first
     * recording. When it is false, it logs an analytics event, shows the VIP permission dialog and
     * stops every kind of playback.
     */
    private void recordSentence(PlayerProgressBar recordBar, int position, int start, int duration, String recordAudioPath, boolean rank) {
        if (rank) {
            if (recordState == 1) {
                sentenceAdapter.getCurrentPlayR().reset();
                videoPlayer.stopPlayback();
                recordState = 0;
            }
            if (playState == 1) {
                sentenceAdapter.getCurrentPlayO().reset();
                videoPlayer.stopPlayback();
                playState = 0;
            }
            scoringFlag = 1;
            setCanScroll(false);
            recordTag = resourceDir + sentences.get(position).getId();
            if (audioManager.isWiredHeadsetOn()) {
                videoPlayer.playVideoWithAudio(localVideoUrl, start, start + duration,true, null, localMp3Path);
            } else {
                videoPlayer.playVideoWithAudio(localVideoUrl, start, start + duration,true, null, null);
            }
            recorder.startRecord(recordAudioPath, recordTag, 0, 6); //开始识别
            recordBar.startPlayback(handler, duration, false);
        } else {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("pageName", "口语家教配音做题页页");
            ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", properties);
            VipPowerDialog.show(this, 124);
            if (recordState == 1) {
                sentenceAdapter.getCurrentPlayR().reset();
                videoPlayer.stopPlayback();
                recordState = 0;
            }
            if (playState == 1) {
                sentenceAdapter.getCurrentPlayO().reset();
                videoPlayer.stopPlayback();
                playState = 0;
            }
            if (videoPlayer != null) {
                videoPlayer.stopPlayback();
            }
        }
    }

    @Override
    protected void onPlayerAction() {
        super.onPlayerAction();
    }

    /**
     * Stores the score, recording path, uploaded audio URL and speech entity on the current
     * sentence, then swaps the spinner for the score. It re-enables scrolling, clears scoringFlag,
     * replays the recording and refreshes the commit button. It returns early once the screen is
     * dead or canShowPause is false.
     */
    @Override
    protected void onRecordResult(RecordResult json, String audioPath, String strTxt, String content) {
        super.onRecordResult(json, audioPath, strTxt, content);
        if (!isAlive || !canShowPause) return;
        try {
            if (sentences != null && currentIndex < sentences.size()) {
                VideoVoiceSentenceEntity sentenceEntity = sentences.get(currentIndex);
                int scoreInt = json.score;
                sentenceEntity.setRecordResult(json);
                sentenceEntity.setScore(String.valueOf(scoreInt));
                sentenceEntity.setLocal_audio(audioPath);
                sentenceEntity.setAudio(json.audioUrl);
                sentenceEntity.setSpeechEntity(SpeechTempUtils.toSpeechTempEntity(json, sentenceEntity.getId(), sentenceEntity.getSpeechEntity()));
                sentenceAdapter.getCurrentScoreAnim().setAnimation(null);
                sentenceAdapter.getCurrentScoreAnim().setVisibility(View.GONE);
                showScoreAndContent(singleSentenceNums,sentenceAdapter.getCurrentScoreView(), sentenceAdapter.getCurrentEnglish(), String.valueOf(scoreInt), json);
                // The VIP hint shows under a score only when single-sentence answering is not
                // allowed.
                sentenceAdapter.getCurrentVipHint().setVisibility(singleSentenceNums ? View.GONE : View.VISIBLE);
                setCanScroll(true);
                scoringFlag = 0;
                sentenceAdapter.getCurrentPlayR().setVisibility(View.VISIBLE);
                // The replay uses startTime and durationTime, last set by playO or onResume, not
                // the values stored on this sentence.
                playRecord(sentenceAdapter.getCurrentPlayR(), currentIndex, startTime, durationTime);
                loadUserData();
            }
        } catch (Exception e) {
            LogUtils.error(simpleName, e.toString());
        }
    }

    /**
     * Always clears the scoring spinner. A score error gets a default result through
     * applyRecordResult; any other error is passed to PermissionHelper when non-empty, and then
     * scoring, scrolling and the record bar are reset.
     */
    @Override
    protected void onRecordError(String error) {
        super.onRecordError(error);
        if (sentenceAdapter != null && sentenceAdapter.getCurrentScoreAnim() != null) {
            sentenceAdapter.getCurrentScoreAnim().setAnimation(null);
            sentenceAdapter.getCurrentScoreAnim().clearAnimation();
            sentenceAdapter.getCurrentScoreAnim().setImageResource(0);
            sentenceAdapter.getCurrentScoreAnim().setVisibility(View.GONE);
        }
        if (PermissionHelper.isScoreError(error)) {
            applyRecordResult();
        } else {
            if (!error.equals("")) {
                PermissionHelper.handleRecordError(getApplicationContext(), error, currentIndex, permissionSettingDialog);
            }
            scoringFlag = 0;
            setCanScroll(true);
            if (currentRecordBar != null) {
                currentRecordBar.reset();
            }
        }
    }

    /**
     * Fills the current sentence with the default result from SpeechTempUtils, so a scoring
     * failure still counts as scored. Its audio path is set to resourceDir + id + ".mp3", and then
     * the commit button is refreshed.
     */
    private void applyRecordResult() {
        if (sentences != null && currentIndex < sentences.size()) {
            VideoVoiceSentenceEntity bean = sentences.get(currentIndex);
            RecordResult json = SpeechTempUtils.createDefaultRecordResult(bean.getId());
            bean.setSpeechEntity(SpeechTempUtils.toSpeechTempEntity(json, bean.getId(), bean.getSpeechEntity()));
            bean.setScore(String.valueOf(json.score));
            bean.setRecordResult(json);
            bean.setAudio(resourceDir + bean.getId() + ".mp3");
        }
        scoringFlag = 0;
        setCanScroll(true);
        loadUserData();
    }

    /**
     * While scoring, drags are blocked and row taps are ignored; both are restored together
     * afterwards.
     */
    public void setCanScroll(boolean isable) {
        if (isable) {
            sentenceList.setOnTouchListener(touchPassThrough);
            sentenceList.setOnItemClickListener(this);
        } else {
            sentenceList.setOnTouchListener(touchBlocker);
            sentenceList.setOnItemClickListener(null);
        }
    }

    /**
     * Consumes only ACTION_MOVE, so the list cannot be dragged while other touch events still
     * reach the rows.
     */
    View.OnTouchListener touchBlocker = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return event.getAction() == MotionEvent.ACTION_MOVE;
        }
    };

    View.OnTouchListener touchPassThrough = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    /**
     * Slides open the sub-content of the row at fIndex when it is on screen and differs from the
     * last expanded one; onPause clears that memory. Original playback stops when the slide
     * starts. When the slide ends, the bottom margin is cleared and the sentence's original clip
     * plays.
     */
    private void expandSentence(final int fIndex, final int fRec) {
        View subContent = null;
        View view = getChildAtPosition(sentenceList, fIndex);
        if (view == null) return;
        subContent = view.findViewById(R.id.ll_subcontent);
        if (subContent != null && subContent != subContentView) {
            subContentView = subContent;
            final View finalSubContent = subContent;
            Animation.AnimationListener animationListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (playState == 1) {
                        sentenceAdapter.getCurrentPlayO().reset();
                        videoPlayer.stopPlayback();
                        playState = 0;
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    int start, duration;
                    ((LinearLayout.LayoutParams) finalSubContent.getLayoutParams()).bottomMargin = 0;
                    finalSubContent.requestLayout();
                    start = DataUtils.convertToInt(sentences.get(fIndex).getStart(), 0);
                    duration = DataUtils.convertToInt(sentences.get(fIndex).getDuration(), 0);
                    playO(sentenceAdapter.getCurrentPlayO(), fIndex, false, start, duration);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };
            SlideAnimation animation = new SlideAnimation(subContent, fRec, true);
            animation.setAnimationListener(animationListener);
            if (subContent != null) {
                subContent.startAnimation(animation);
            }
        }
    }

    /**
     * Stops any original playback at once, then after 500 plays the chosen sentence's clip from
     * its own start and duration through playO.
     */
    @Override
    public void seclectItem(final int position) {
        if (playState == 1) {
            sentenceAdapter.getCurrentPlayO().reset();
            videoPlayer.stopPlayback();
            playState = 0;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int start = DataUtils.convertToInt(sentences.get(position).getStart(), 0);
                int duration = DataUtils.convertToInt(sentences.get(position).getDuration(), 0);
                playO(sentenceAdapter.getCurrentPlayO(), position, false, start, duration);
            }
        }, 500);
    }
    
    /**
     * Expands at once when the row is visible and either sits at the top or lies below it with the
     * list unable to scroll further down. Otherwise a one-shot listener waits for the smooth
     * scroll to go idle, removes itself, and posts a task that pins the row, restores
     * listScrollListener and expands.
     */
    private void scrollToItem(final AbsListView listView, final int index, final int fRec) {
        View item = getChildAtPosition(listView, index);
        if (item != null && (item.getTop() == 0 || (item.getTop() > 0 && !listView.canScrollVertically(1)))) {
            expandSentence(index, fRec);
        } else {
            AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        listView.setOnScrollListener(null);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.setSelection(index);
                                listView.setOnScrollListener(listScrollListener);
                                expandSentence(index, fRec);
                            }
                        });
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            };
            listView.setOnScrollListener(listener);
            Handler whateverHandler = new Handler();
            whateverHandler.post(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollToPositionFromTop(index, 0);
                }
            });
        }
    }

    /**
     * On idle, selects the first visible row, or the next one when more than half of it has
     * scrolled off. For example, a row 200 tall with top -120 gives 120 > 100, so the next row is
     * taken unless the first is already the last sentence.
     */
    AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == 0) {
                int top = view.getFirstVisiblePosition();
                int fItemHeight = view.getChildAt(0).getMeasuredHeight();//获取item高度
                int spaceToParentTop = view.getChildAt(0).getTop();//距离父(ListView)头部的距离即超出屏幕距离
                if (Math.abs(spaceToParentTop) > fItemHeight / 2 && top < sentences.size() - 1) {
                    //滑超过一半 角标+1
                    top++;
                }
                Log.e("spaceToParentTop","top:"+top+"----itemheight:"+fItemHeight+"---spaceToParentTop:"+spaceToParentTop+"---index:"+currentIndex);
                if(firstScrollFlag) {
                    top = currentIndex;
                    firstScrollFlag = false;
                }
                sentenceAdapter.selectItem(top);

            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Maps an adapter position to a child view. With first visible position 3, position 5 is child
     * 2; rows off screen give null.
     */
    private View getChildAtPosition(final AdapterView view, final int position) {
        final int index = position - view.getFirstVisiblePosition();
        if (index >= 0 && index < view.getChildCount()) {
            return view.getChildAt(index);
        }
        return null;
    }

    /**
     * Read by initDialogs' first-open task to select the first sentence instead of showing the
     * hint.
     */
    boolean allScored = false;

    /**
     * Set when resumeAfterCancel restored a cache; it suppresses the first-time hint and triggers
     * the restore toast.
     */
    private boolean cacheRestored = false;

    /**
     * Set by jumpToResult once results are saved, so that onPause stops writing the cache.
     */
    private boolean dataSaved = false;

    /**
     * Called after each score change, so the commit button follows whether every sentence has a
     * score.
     */
    protected void loadUserData() {
        // allScored becomes false when some score is null or empty, as record() treats it. A null
        // sentence list returns with allScored still true and the button left unchanged.
        allScored = true;
        if (null == sentences) {
            return;
        }
        for (int i = 0; i < sentences.size(); i++) {
            if (TextUtils.isEmpty(sentences.get(i).getScore())) {
                allScored = false;
                break;
            }
        }
        setupRecorder(allScored);
    }

    private void setupRecorder(boolean allScored) {
        if (allScored) {
            showSubmitButton();
        } else {
            showIncompleteButton();
        }
    }

    /**
     * Enables commit with the blue style and the touch-scale effect.
     */
    private void showSubmitButton() {
        commitText.setClickable(true);
        commitText.setText("完成提交");
        commitText.setBackgroundResource(R.drawable.btn_shadow_blue_bg);
        TouchScaleUtils.addTouchScale(commitText);
    }

    /**
     * Disables commit with the grey style.
     */
    private void showIncompleteButton() {
        commitText.setClickable(false);
        commitText.setText("未完成无法提交");
        commitText.setBackgroundResource(R.drawable.btn_shadow_grey_bg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens the exit dialog; no key is reported as handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
        }
        return false;
    }

    /**
     * Reuses one dialog. Confirming stops the pause dialog, pauses the video and finishes, and the
     * onPause that follows caches progress unless dataSaved is set. History runs show the history
     * exit text.
     */
    @Override
    protected void showExitDialog() {
        if (!isAlive) return;
        try {
            if (exitDialog2 == null) {
                exitDialog2 = new OrdinaryDialogFive(activity);
            }
            OrdinaryDialogFive.ButtonListener buttonListener = new OrdinaryDialogFive.ButtonListener() {
                @Override
                public void onCancel() {
                    exitDialog2.dismiss();
                }

                @Override
                public void onSure() {
                    exitDialog2.dismiss();
                    canShowPause = false;
                    videoPlayer.pausePlayback();
                    activity.finish();
                }
            };
            exitDialog2.setButtonListener(buttonListener);
            String tip1 = activity.getString(R.string.hw_cache_back_hint);
            String tip2 = tip1;
            if (recording) {
                tip2 = activity.getString(R.string.hw_histroy_exercise_exit);
            }
            String exitTip = tip2;
            exitDialog2.setContentText(exitTip);
            exitDialog2.show();
        } catch (Exception e) {
            LogUtils.error(simpleName, "backmethod——>e=" + e.toString());
        }
    }

    @Override
    protected void onPause() {
        // pauseHandled is set before the base onPause runs.
        pauseHandled = true;
        super.onPause();
        subContentView = null;
        if (sentenceAdapter != null && sentenceAdapter.getCurrentRecord() != null) {
            sentenceAdapter.getCurrentRecord().stop();
        }
        // Stops any active recording and runs onRecordError with an empty message, so the spinner
        // is cleared. If PermissionHelper does not class that message as a score error, scoring
        // and scrolling are reset without any error handling.
        if (recorder != null) {
            recorder.stopRecord();
            onRecordError("");
        }
        pauseVideo();
        if (!dataSaved) {
            cacheHwMark();
        }
    }

    /**
     * Releases the compose dialog and resets both play bars, so a returning screen starts with no
     * stale progress.
     */
    @Override
    protected void onStop() {
        super.onStop();
        pauseVideo();
        if (downloadDialog != null) {
            downloadDialog.release();
            downloadDialog = null;
        }
        if (videoPlayer != null) {
            videoPlayer.pausePlayback();
        }
        if (sentenceAdapter.getCurrentPlayO() != null) sentenceAdapter.getCurrentPlayO().reset();
        if (sentenceAdapter.getCurrentPlayR() != null) sentenceAdapter.getCurrentPlayR().reset();
    }

    /**
     * Saves the index, total time and sentence list under cacheKey, replacing the old entry, and
     * resets savedCount to 0 once it has been folded into the saved total. The stored time is
     * never below the user info's system time: a device clock at 1,000,000,000 s against
     * 1,000,000,500 becomes 1,000,000,500,000 ms.
     */
    private void cacheHwMark() {
        if (cacheEntity == null) {
            cacheEntity = new HwCacheUserCntDataEntity<>();
        }
        try {
            int totalTime = cacheTime + savedCount;
            savedCount = 0;
            cacheEntity.setCache_index(currentIndex);
            cacheEntity.setCache_time(totalTime);
            cacheEntity.setCache_list(sentences);
            cacheManager.deleteCache(cacheKey);
            long curUnitTime = System.currentTimeMillis();
            long systemTime = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo().getSystem_time();
            if (curUnitTime / 1000 < systemTime) {
                curUnitTime = systemTime * 1000;
            }
            // The parent key is hwType_userId_hid followed by a slash.
            String uParent = hwType + "_" + userId + "_" + userName + "/";
            cacheManager.saveCache(cacheKey, userGrade, userName, hwType, tkBiz, endTime,uParent, JsonParser.toJson(cacheEntity), cacheEntity.getClass().getName(), hwStatus, curUnitTime);
        } catch (Exception e) {
            LogUtils.error(simpleName, "cacheHwMark——>e=" + e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.restartVideoView();
        }
    }

    /**
     * Handles timer ticks, playback ends, record finishing and compose results on the main thread.
     * It holds the activity weakly and drops messages once that activity is gone.
     */
    class ActivityHandler extends Handler {
        WeakReference<HwFunnyDubbingDoAct> activityRef;

        public ActivityHandler(HwFunnyDubbingDoAct activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final HwFunnyDubbingDoAct act = activityRef.get();
            if (act == null) return;
            switch (msg.what) {
                case 121:
                    // Case 121 only marks the recording replay as stopped.
                    act.recordState = 0;
                    break;
                case 124:
                    // Case 124 swaps the score view for the rotating spinner and tells the
                    // recorder to finish, passing the handler along.
                    sentenceAdapter.getCurrentScoreView().setVisibility(View.GONE);
                    sentenceAdapter.getCurrentScoreAnim().setVisibility(View.VISIBLE);
                    sentenceAdapter.getCurrentScoreAnim().setAnimation(rotateAnimation);
                    sentenceAdapter.getCurrentScoreAnim().setImageResource(R.drawable.net_rotate);
                    act.recorder.finishRecord(handler);
                    break;
                case 123:
                    act.playState = 0;
                    break;
                case 30062:
                    if (!isAlive) return;// 当前界面已被销毁
                    // Case 30062 cancels the pause dialog only while the screen is alive and
                    // checkResumeAllowed agrees.
                    if (!checkResumeAllowed()) {
                        return;
                    }
                    pauseDialog.cancel();
                    break;
                case 1000:
                    // Each 1000 message adds one to savedCount, which feeds the submitted and
                    // cached time.
                    savedCount++;
                    break;
                case 1001:
                    // msg.obj must be a Boolean compose outcome. Commit is re-enabled at once, the
                    // dialog shows status 2 or 1, and after 1000 the dialog closes; only on
                    // success does onContinueExit then submit.
                    boolean isSuccess = (boolean) msg.obj;
                    commitText.setClickable(true);
                    if (!isSuccess) {
                        if (act.downloadDialog != null) {
                            act.downloadDialog.setComposeStatus(2, act.getString(R.string.compose_audio));
                            act.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (act != null && act.downloadDialog != null) {
                                        act.downloadDialog.dismissWindow(act);
                                    }
                                }
                            }, 1000);
                        }
                    } else {
                        if (act.downloadDialog != null) {
                            act.downloadDialog.setComposeStatus(1, act.getString(R.string.compose_audio));
                            act.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (act != null && act.downloadDialog != null) {
                                        act.downloadDialog.dismissWindow(act);
                                        onContinueExit();
                                    }
                                }
                            }, 1000);
                        }
                    }
                    break;
            }
        }
    }
}

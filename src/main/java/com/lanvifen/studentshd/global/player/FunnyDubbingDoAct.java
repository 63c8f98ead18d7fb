/*
 * Runs a dubbing exercise screen: a video player on top and a list of sentences below, where the
 * learner plays each sentence's original clip, records over it, gets a score, and finally submits
 * every sentence at once. Intent extras choose a source type, which decides the storage keys,
 * whether progress is cached and restored, which endpoint receives the answers and which result
 * screen opens next. The shared currentIndex and the 0/1 flags progressPlaying, recordPlaying and
 * recording let playO, playRecord, record and the recorder callbacks stop one kind of playback
 * before starting another. Submission runs beforeSubmit, composeRunnable on a worker thread,
 * UiHandler's 1001 message, startSingleHw and submitRecords, then ends in onReqSuccess or
 * onReqFailure. When a scroll settles, the list snaps to a row and slides it open, and that in
 * turn plays the row's original clip.
 */
package com.lanvifen.studentshd.global.player;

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

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.adapter.DubbingSentenceAdapter;
import com.lanvifen.studentshd.entity.ChapterEntity;
import com.lanvifen.studentshd.entity.FunnyDubbingPassParametersEntity;
import com.lanvifen.studentshd.entity.FunnyDubbingTextEntity;
import com.lanvifen.studentshd.studycenter.entity.HwAnsRecordResultEntity;
import com.lanvifen.studentshd.studycenter.entity.HwCacheUserCntDataEntity;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity;
import com.lanvifen.studentshd.entity.HwListEntity;
import com.lanvifen.studentshd.entity.HwSubmitResultBean;
import com.lanvifen.studentshd.oraltraining.entity.TimeFragment;
import com.lanvifen.studentshd.oraltraining.entity.VideoVoiceSentenceEntity;
import com.lanvifen.studentshd.global.constants.FlagConfig;
import com.lanvifen.studentshd.global.constants.StoragePaths;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.customview.PlayerProgressBar;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.customview.dialog2.ContentButtonsDialog;
import com.lanvifen.studentshd.global.customview.dialog2.VipPrivilegeDialog;
import com.lanvifen.studentshd.global.datamanager.DataCache;
import com.lanvifen.studentshd.global.datamanager.HwCacheDataManager;
import com.lanvifen.studentshd.global.mediaplayer.audio.MediaSource;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.AudioComposer;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DeviceUtils;
import com.lanvifen.studentshd.global.utils.DialogUtils;
import com.lanvifen.studentshd.global.utils.ErrorMessageUtils;
import com.lanvifen.studentshd.global.utils.JsonResponseParser;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.OralTrainingDownloadDialog;
import com.lanvifen.studentshd.global.utils.SpeechResultConverter;
import com.lanvifen.studentshd.global.utils.TextHelper;
import com.lanvifen.studentshd.global.utils.TextViewStyleUtils;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.main.activity.base.VideoSoundEngineAct;
import com.lanvifen.studentshd.oraltraining.activity.FunnyDubbingSubmitVideoAct;
import com.lanvifen.studentshd.oraltraining.activity.TutorSubmitResultActivity;
import com.lanvifen.studentshd.studycenter.activity.HwFunnyDubbingSubmitVideoAct;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * function:趣配音做习题
 */
public class FunnyDubbingDoAct extends VideoSoundEngineAct
        implements View.OnClickListener, AdapterView.OnItemClickListener, DubbingPlayerController, NetWorkAct.ReqResultListener {

    private final String logTag = getClass().getSimpleName();
    /**
     * Index of the sentence the screen acts on. Item clicks, playO, playRecord and record set it;
     * onRecordResult, onRecordFailed and saveSpeechResult use it to pick the sentence that gets
     * the result; cacheHwMark saves it.
     */
    private int currentIndex = 0;
    private DubbingSentenceAdapter dubbingAdapter;
    private ListView listView;
    private LinearLayout footerView;
    /**
     * Sub-content view that was expanded last. expandSubContent returns early when asked to open
     * this same view again, so the row neither slides nor replays a second time.
     */
    private View lastSubContentView;
    private CustomVVP playerView;

    private String name;
    private String videoUrl;
    private String videoMp3;
    private String localVideoUrl;
    private String localMp3Path;
    private ContentButtonsDialog exitDialog2;
    private List<VideoVoiceSentenceEntity> sentences;
    private String path;

    private String bookId;
    private String unitId;
    private String articleId;
    private String biz;
    private int sourceType;
    /**
     * Passed unchanged to FunnyDubbingSubmitVideoAct. readIntentExtras replaces this "" default
     * with the extra, which is null when the intent lacks it.
     */
    private String resultAlbum = "";
    private FunnyDubbingTextEntity textEntity;
    /**
     * Clip range of the sentence last prepared for playback. onRecordResult hands startTime and
     * durationTime to playRecord to replay the fresh recording.
     */
    private int durationTime;
    private int startTime;
    private OralTrainingDownloadDialog composeDialog;
    private String msgId;
    private String pkName;
    private String pkScore;
    private ChapterEntity chapter;
    private boolean pkMode;
    private String targetId;
    private TextView finishButton;

    /**
     * Key prefix for caching per-sentence record results. jumpToResult appends the returned score,
     * so a prefix of type, user, work and course ids followed by "_" and a score of 85 ends in
     * "_85".
     */
    protected String resultKey;

    private RelativeLayout enZhLayout;
    private ImageView enImage;
    private ImageView enZhImage;
    private AnimatorSet outAnimator;
    private AnimatorSet inAnimator;
    /**
     * Toggled by flipEnZh. It reaches the adapter through setShowTranslation only when the
     * in-animation ends.
     */
    private boolean flipped = false;
    /**
     * Height of the blank list footer, which gives the last sentence row room to scroll up to the
     * top of the list.
     */
    private int footerHeight;
    private int playerHeight;
    private RelativeLayout wordGuideLayout;
    private ImageView wordGuideImage;
    private int statusBarHeight;
    private int screenHeight;
    private int screenWidth;
    private String textEntityJson;
    /**
     * progressPlaying is 1 while an original clip plays, recordPlaying is 1 while a recording
     * plays with the video, and recording is 1 while the recorder runs. UiHandler clears the first
     * two on messages 123 and 121, and onRecordResult or saveSpeechResult clears recording.
     */
    private int progressPlaying = 0;
    private int recordPlaying = 0;
    private int recording = 0;

    /**
     * Filled by getComposeParams with one MediaSource and one TimeFragment per sentence, in list
     * order. composeFilePath and timeFragments then travel to the next screen inside the
     * pass-parameters entity.
     */
    private String composeFilePath;
    private ArrayList<TimeFragment> timeFragments;
    private List<MediaSource> composeFragments;
    AudioManager audioManager;

    /**
     * Running sums of per-sentence accuracy, fluency and integrity. submitRecords turns them into
     * integer averages, and the response handlers write those averages into the result bean.
     */
    private int accuracySum = 0;
    private int fluencySum = 0;
    private int integritySum = 0;
    private String answerJson;
    private String audioKey;
    /**
     * Duration sent with the submission. jumpToPkResult parses it back to an int for the PK result
     * screen.
     */
    private String durationStr;

    /**
     * Homework extras read with defaults and forwarded unchanged to HwFunnyDubbingSubmitVideoAct.
     */
    private int hwExtraA;
    private int hwExtraB;
    private HwDetailListEntity hwDetail;
    private String jsonExtra;
    private int type;
    private HwListEntity hwList;
    /**
     * Time stored in a restored homework cache. It is added to elapsedTime for the total time that
     * is submitted, cached again and passed to the result screen.
     */
    private int cacheTime;
    private HwCacheUserCntDataEntity cacheData;
    /**
     * Set only when restoreCache found a non-empty cached entry; initDialogs then shows a restore
     * toast.
     */
    private boolean cacheRestored;
    private String cacheKey;
    private HwCacheDataManager cacheManager;
    private String endTime;

    private String status;
    /**
     * Set by jumpToResult so that the onPause after submission does not write the homework cache
     * again.
     */
    private boolean submitted;
    PlayerProgressBar progressBar;
    PlayerProgressBar recordProgressBar;
    private CustomVVP.PlayerCallback playerCallback;

    private String recordId;

    /**
     * Sum of clip durations recorded outside source type 3001. submitRecords sends recordedTotal /
     * 1000, so three 2500 recordings give 7500 / 1000 = 7.
     */
    private int recordedTotal = 0;
    private String labelTopicName;
    private int labelIsVip;
    /**
     * Delay before the first automatic scroll in initDialogs: 500 by default, raised to 700 for
     * source type 3003.
     */
    private int delayMillis = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dubbing);
        // readIntentExtras has to run before initDialogs, because initDialogs builds the adapter
        // from sentences and currentIndex, which the extras and a restored cache set.
        readIntentExtras();
        initDialogs();
        initData();
    }

    @Override
    protected void initHandler() {
        // UiHandler becomes the inherited handler. It receives progress-bar, recorder and compose
        // messages, plus the 1000 message that increments elapsedTime.
        handler = new UiHandler(this);
    }

    /**
     * Reads the shared video and text extras first, then branches on the source type (default
     * 3002) to fill the ids, hwId, resultKey and mode flags that later requests and cache keys
     * use. When an entity extra is missing, the strings fall back to "" and sentences falls back
     * to an empty list.
     */
    protected void readIntentExtras() {
        sourceType = getIntent().getIntExtra(FlagConfig.dubbingFromKey, 3002);
        resultAlbum = getIntent().getStringExtra("resultAlbum");
        FunnyDubbingPassParametersEntity entity = (FunnyDubbingPassParametersEntity) getIntent().getSerializableExtra("videoEntity");
        name = entity == null ? "" : entity.getName();
        videoUrl = entity == null ? "" : entity.getVideoUrl();
        videoMp3 = entity == null ? "" : entity.getVideoMP3();
        localVideoUrl = entity == null ? "" : entity.getVideoUrlLocal();
        localMp3Path = entity == null ? "" : entity.getVideoMP3Local();
        textEntity = (FunnyDubbingTextEntity) getIntent().getSerializableExtra("textEntity");
        sentences = textEntity == null ? new ArrayList<VideoVoiceSentenceEntity>() : textEntity.getSentence();
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Source types that no case names leave the ids and hwId unset.
        switch (sourceType) {
            case 3001:
                initTime();
                type = getIntent().getIntExtra("type", 0);
                hwExtraA = getIntent().getIntExtra(FlagConfig.hwOrXlKey, FlagConfig.reqCode101);
                hwExtraB = getIntent().getIntExtra(FlagConfig.unfinishOrHistoryKey, FlagConfig.unfinishCode);
                // Evaluated (historyCode) homework skips cache restore, gets a different exit message
                // and is sent with is_exercise set.
                hasEvaluated = hwExtraB == FlagConfig.historyCode;
                hwDetail = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
                hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");
                jsonExtra = getIntent().getStringExtra("json");
                // Source type 3001 reads the "hw" extra without a null check, so that extra is
                // required for this branch.
                workId = hwDetail.getHid();
                courseId = hwDetail.getId();
                // Homework type 124 needs biz, end time and status for the hwdoitem request and
                // for the cache. Type 40 instead needs book, unit and record ids for the train
                // submission.
                if (type == 124) {
                    biz = hwDetail.getTk_biz();
                    endTime = hwList.getEnd_time();
                    status = hwList.getStatus();
                }
                if (type == 40) {
                    bookId = hwDetail.getBook_id();
                    unitId = hwDetail.getUnit_id();
                    recordId = hwDetail.getRecord_id();
                }
                // hwId is the prefix of each recording key: record() appends a sentence id, so
                // every sentence gets its own audio key inside this homework.
                hwId = StoragePaths.recordDir + userId + workId + courseId;
                resultKey = type + "_" + userId + "_" + workId + "_" + courseId + "_";
                // Runs after workId, courseId and type are set, because the cache key is built
                // from them.
                restoreCache();
                break;
            case 3002:
            case 3004:
            case 3005:
            case 3006:
                bookId = getIntent().getStringExtra("book_id");
                unitId = getIntent().getStringExtra("unit_id");
                articleId = getIntent().getStringExtra("article_id");
                biz = getIntent().getStringExtra("biz");
                path = getIntent().getStringExtra("path");
                // Outside homework, the recording key prefix uses book and unit ids instead of
                // work and course ids.
                hwId = StoragePaths.recordDir + userId + bookId + unitId;
                labelTopicName = getIntent().getStringExtra("labelTopicName");
                labelIsVip = getIntent().getIntExtra("labelIsVip", 0);
                break;
            case 3003:
                chapter = (ChapterEntity) getIntent().getSerializableExtra("chapter");
                if (chapter != null) {
                    articleId = chapter.getChapter_id();
                }
                // A non-empty article id on the first sentence that differs from the chapter's id
                // takes precedence. This reads sentences.get(0), so this branch expects at least
                // one sentence.
                if (!"".equals(sentences.get(0).getArticle_id()) && !articleId.equals(sentences.get(0).getArticle_id())) {
                    articleId = sentences.get(0).getArticle_id();
                }
                bookId = getIntent().getStringExtra("book_id");
                type = getIntent().getIntExtra("type", 0);
                targetId = getIntent().getStringExtra("target_id");
                msgId = getIntent().getStringExtra("msg_id");
                pkName = getIntent().getStringExtra("pkname");
                pkScore = getIntent().getStringExtra("pkscore");
                pkMode = getIntent().getBooleanExtra("pk", false);
                LogUtils.e(logTag, "jt—0—>PK=" + pkMode);
                delayMillis = 700;
                // The text entity is serialized here so it can be passed as a string to the PK
                // result screen.
                textEntityJson = JsonBuilder.toJsonString(textEntity);
                hwId = StoragePaths.recordDir + userId + bookId + articleId + recordId;
                break;
        }
    }

    /**
     * Only for work that is not yet evaluated: it loads the cached JSON under
     * "type_workId_courseId" and, if present, replaces sentences, currentIndex and cacheTime. The
     * saved index is the last sentence in use, so the screen resumes one sentence later unless
     * that was the last sentence. With 5 sentences, a saved index of 2 resumes at 3, while a saved
     * index of 4 stays at 4.
     */
    private void restoreCache() {
        cacheManager = new HwCacheDataManager(activity);
        if (!hasEvaluated) {
            cacheKey = type + "_" + workId + "_" + courseId;
            String json = cacheManager.getCachedJson(cacheKey);
            if (json != null && !"".equals(json)) {
                cacheRestored = true;
                cacheData = JsonResponseParser.parseHwCacheUserCnt(json, VideoVoiceSentenceEntity.class);
                currentIndex = cacheData.getCache_index();
                cacheTime = cacheData.getCache_time();
                sentences = cacheData.getCache_list();
                currentIndex = currentIndex < sentences.size() - 1 ? currentIndex + 1 : currentIndex;
            }
        }
    }

    /**
     * Sizes the player and the list footer from screen metrics, wires the list and adapter, sets
     * the finish button and flip views, and schedules the first scroll. It reads sentences and
     * currentIndex, so it must follow readIntentExtras.
     */
    protected void initDialogs() {
        screenWidth = DeviceUtils.screenWidth;
        screenHeight = DeviceUtils.screenHeight;
        // With screenWidth 2560 and screenHeight 1600, playerWidth is 1600 * 1600 / 2560 = 1000,
        // so the player height below becomes 1000 * 9 / 16 = 562 in integer maths.
        int playerWidth = screenHeight * screenHeight / screenWidth;
        statusBarHeight = DeviceUtils.getStatusBarHeight(activity);
        playerView = (CustomVVP) findViewById(R.id.player_video);
        playerView.setImgBackVisible(true);
        playerView.setControlsEnabled(false, false, false, false, true);
        playerView.setTitle(name);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
        layoutParams.height = playerWidth * 9 / 16;
        playerView.setLayoutParams(layoutParams);
        playerHeight = layoutParams.height;
        // Four fifths of the height left under the status bar and player. With a 1600 screen, a 50
        // status bar and a 562 player: (1600 - 50 - 562) * 4 / 5 = 790.
        footerHeight = (screenHeight - statusBarHeight - playerHeight) * 4 / 5;
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, footerHeight);
        footerView = new LinearLayout(this);
        footerView.setLayoutParams(params);
        footerView.setClickable(false);
        listView = (ListView) findViewById(R.id.lv);
        // The footer is added before setAdapter, which older ListView versions require for
        // footers.
        listView.addFooterView(footerView);
        dubbingAdapter = new DubbingSentenceAdapter(this, sentences, sourceType);
        listView.setAdapter(dubbingAdapter);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(this);
        // Highlights and opens the resumed sentence (0 unless a cache was restored).
        dubbingAdapter.setCurrentPosition(currentIndex);
        dubbingAdapter.setSubPosition(currentIndex);
        dubbingAdapter.setVipPower(vipPower);
        dubbingAdapter.notifyDataSetChanged();

        // Without the word guide, the list scrolls to the current row after delayMillis and shows
        // the active hint. With the guide, this waits until the guide image is tapped, which
        // scrolls to row 0 instead.
        if (!AppPrefs.isGuideWord(getApplicationContext())) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToPosition(listView, currentIndex, 500);
                    if (dubbingAdapter.getActiveHint() != null) {
                        dubbingAdapter.getActiveHint().setVisibility(View.VISIBLE);
                    }
                }
            }, delayMillis);
        }

        finishButton = (TextView) findViewById(R.id.tv_finish);
        finishButton.setOnClickListener(this);
        if (sentences != null && sentences.size() > 0) {
            // The finish button shows at once when there is a single sentence or the resume point
            // is the last one. checkAllScored then decides whether it can be clicked.
            if (sentences.size() == 1 || currentIndex == sentences.size() - 1) {
                finishButton.setVisibility(View.VISIBLE);
                checkAllScored();
            } else {
                finishButton.setVisibility(View.GONE);
            }
        }

        enZhLayout = (RelativeLayout) findViewById(R.id.rl_en_zh);
        enZhLayout.setVisibility(View.VISIBLE);
        enZhLayout.setOnClickListener(this);

        enImage = (ImageView) findViewById(R.id.iv_en);
        enZhImage = (ImageView) findViewById(R.id.iv_en_zh);

        // Animators and camera distance are set up after enImage and enZhImage are found, because
        // both target these views.
        initFlipAnimators();
        initCameraDistance();

        wordGuideLayout = (RelativeLayout) findViewById(R.id.rl_word_guide);
        wordGuideImage = (ImageView) findViewById(R.id.iv_word_guide);
        wordGuideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wordGuideLayout.setVisibility(View.GONE);
                scrollToPosition(listView, 0, 500);
                if (dubbingAdapter.getActiveHint() != null) {
                    dubbingAdapter.getActiveHint().setVisibility(View.VISIBLE);
                }
                // Clears the guide flag so that later launches take the delayed-scroll path above.
                AppPrefs.setGuideWord(getApplicationContext(), false);
            }
        });

        if (cacheRestored) {
            ToastManager.getInstance().showResourceMessage(activity, R.string.hw_cache_restore_hint);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        canResume = true;
        // Video and audio sources are set again on each resume, before any play call further down.
        playerView.setVideoPath(localVideoUrl);
        playerView.setAudioSource(localMp3Path);

        if (AppPrefs.isGuideWord(getApplicationContext())) {
            wordGuideLayout.setVisibility(View.VISIBLE);
            // Swallowing every touch keeps the list underneath unusable while the word guide
            // covers the screen.
            wordGuideLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
        }

        // The player's back control goes through the same exit dialog as the hardware back key.
        playerCallback = new CustomVVPAdapter(FunnyDubbingDoAct.this, playerView) {
            @Override
            public void onBack() {
                showExitDialog();
            }
        };
        playerView.setPlayerCallback(playerCallback);
        if (!canResume && sentences != null && sentences.size() > 0) {
            VideoVoiceSentenceEntity videoVoiceSentenceEntity = sentences.get(currentIndex);
            int start = DataUtils.toInt(videoVoiceSentenceEntity.getStart(), 0);
            int duration = DataUtils.toInt(videoVoiceSentenceEntity.getDuration(), 0);
            startTime = start;
            durationTime = duration;
            playerView.playWithAudio(localVideoUrl, start, start + duration, false, null, null);
        } else {
            // Refreshes startTime and durationTime from the current sentence, so a replay
            // triggered from onRecordResult uses this sentence's range. It then redraws the
            // adapter with the current VIP power.
            if (sentences != null && sentences.size() > 0) {
                VideoVoiceSentenceEntity videoVoiceSentenceEntity = sentences.get(currentIndex);
                int start = DataUtils.toInt(videoVoiceSentenceEntity.getStart(), 0);
                int duration = DataUtils.toInt(videoVoiceSentenceEntity.getDuration(), 0);
                startTime = start;
                durationTime = duration;
            }
            dubbingAdapter.setVipPower(vipPower);
            dubbingAdapter.notifyDataSetChanged();
        }
    }

    private void onSingleHwClicked() {
        // Ends the player's current playback; onPause and onStop call this wrapper.
        playerView.onPlaybackFinished();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Finish logs an analytics event chosen by source type, then submits only when
            // showTouristLoginDialog returns false, that is, when no login prompt was shown.
            case R.id.rl_en_zh:
                flipEnZh();
                break;
            case R.id.tv_finish:
                if (sourceType == 3004) {
                    MobclickAgent.onEvent(activity, UmengEventReporter.eventCode289);
                } else if (sourceType == 3001) {
                    MobclickAgent.onEvent(activity, UmengEventReporter.eventCode009);
                } else {
                    MobclickAgent.onEvent(activity, UmengEventReporter.eventCode132);
                }
                if (!DialogUtils.showTouristLoginDialog(this)) {
                    beforeSubmit();
                }
                break;
        }
    }

    /**
     * The out animator makes the toggle unclickable when it starts, and the in animator makes it
     * clickable again when it ends. Because flipEnZh starts both together, a tap during a flip is
     * ignored. The adapter learns the new flipped state only after the in-animation ends.
     */
    private void initFlipAnimators() {
        outAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_out);
        inAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_in);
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
                dubbingAdapter.setShowTranslation(flipped, currentIndex);
            }
        });
    }

    private void initCameraDistance() {
        int distance = 16000;
        // Scaling the camera distance by screen density keeps the 3D flip from looking too close
        // on dense screens; at density 2 it is 32000.
        float scale = getResources().getDisplayMetrics().density * distance;
        enImage.setCameraDistance(scale);
        enZhImage.setCameraDistance(scale);
    }

    /**
     * Swaps which image is animated out and which in, then toggles flipped. Both animators are
     * shared and retargeted on each call.
     */
    private void flipEnZh() {
        if (flipped) {
            outAnimator.setTarget(enImage);
            inAnimator.setTarget(enZhImage);
            outAnimator.start();
            inAnimator.start();
            flipped = false;
        } else {
            outAnimator.setTarget(enZhImage);
            inAnimator.setTarget(enImage);
            outAnimator.start();
            inAnimator.start();
            flipped = true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row is padding, not a sentence, so a click on it does nothing.
        if (view == footerView) return;
        currentIndex = position;
        // Setting progressPlaying to 1 makes the slide animation started by scrollToPosition stop
        // the active original-clip bar at its start, before the animation's end calls playO to
        // play the clicked row.
        progressPlaying = 1;
        dubbingAdapter.setCurrentPosition(position);
        dubbingAdapter.setSubPosition(position);
        dubbingAdapter.notifyDataSetChanged();
        scrollToPosition(listView, position, 500);
        // The finish button is shown only on the last sentence, and checkAllScored decides whether
        // it can be clicked.
        if (position == sentences.size() - 1) {
            finishButton.setVisibility(View.VISIBLE);
            checkAllScored();
        } else {
            finishButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the compose dialog, greys out the finish button and starts audio composition on a new
     * thread. The compose result comes back as UiHandler message 1001, which re-enables the button
     * and submits only when composition succeeded.
     */
    public void beforeSubmit() {
        if (composeDialog == null) {
            composeDialog = new OralTrainingDownloadDialog(this);
        }

        composeDialog.showComposeWindow(this, activity.getString(R.string.compose_audio));

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                disableFinish();
            }
        });
        new Thread(composeRunnable).start();
    }

    /**
     * Runs off the UI thread. It builds the fragments, gets the local video's duration (0 when the
     * player is gone), and passes it divided by 1000 to the composer together with handler for the
     * result.
     */
    Runnable composeRunnable = new Runnable() {
        @Override
        public void run() {
            getComposeParams();
            long videoDuration = playerView == null ? 0 : playerView.getVideoDuration(localVideoUrl);
            AudioComposer.getInstance().composeAudio(activity, composeFragments, localMp3Path, composeFilePath, videoDuration / 1000, false, handler);
        }
    };

    @Override
    protected void startSingleHw() {
        finishButton.setClickable(false);
        if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
            submitRecords();
        } else {
            finishButton.setClickable(true);
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.no_net_hint);
        }
    }

    private void submitRecords() {
        // Homework sends cacheTime plus elapsedTime. Other sources send the recorded clip total
        // divided by 1000.
        if (sourceType == 3001) {
            durationStr = String.valueOf(cacheTime + elapsedTime);
        } else {
            durationStr = String.valueOf(recordedTotal / 1000);
        }
        try {
            accuracySum = 0;
            fluencySum = 0;
            integritySum = 0;
            List<HwFinishSubmitEntity> hwFinishSubmitEntities = new ArrayList<>();
            // Each sentence becomes one submit entry, and sentences with no speech entity go in
            // without score fields. The averages divide by the full sentence count, so scores of
            // 80, 90 and one missing give 170 / 3 = 56.
            if (sentences != null && !sentences.isEmpty()) {
                for (VideoVoiceSentenceEntity entity : sentences) {
                    HwFinishSubmitEntity hwFinishSubmitEntity = new HwFinishSubmitEntity();
                    hwFinishSubmitEntity.setId(entity.getId());
                    hwFinishSubmitEntity.setText(entity.getText());
                    hwFinishSubmitEntity.setRealText(entity.getReal_txt());
                    hwFinishSubmitEntity.setTranslation(entity.getTranslation());
                    hwFinishSubmitEntity.setPlay_audio(entity.getLocal_audio());
                    hwFinishSubmitEntity.setStart(DataUtils.toInt(entity.getStart(), 0));
                    hwFinishSubmitEntity.setStart_time(DataUtils.toInt(entity.getStart(), 0));
                    hwFinishSubmitEntity.setDuration(DataUtils.toInt(entity.getDuration(), 0));
                    SpeechTempEntity speechEntity = entity.getSpeechEntity();
                    if (speechEntity != null) {
                        accuracySum += DataUtils.toInt(speechEntity.accuracy, 0);
                        fluencySum += DataUtils.toInt(speechEntity.fluency, 0);
                        integritySum += DataUtils.toInt(speechEntity.integrity, 0);
                        hwFinishSubmitEntity.setRecord_id(speechEntity.record_id);
                        hwFinishSubmitEntity.setAudio(speechEntity.audioUrl);
                        hwFinishSubmitEntity.setScore(speechEntity.score);
                        hwFinishSubmitEntity.setAccuracy(speechEntity.accuracy);
                        hwFinishSubmitEntity.setIntegrity(speechEntity.integrity);
                        hwFinishSubmitEntity.setFluency(speechEntity.fluency);
                    }
                    hwFinishSubmitEntities.add(hwFinishSubmitEntity);
                }
                int sentencesSize = sentences.size();
                accuracySum = accuracySum / sentencesSize;
                fluencySum = fluencySum / sentencesSize;
                integritySum = integritySum / sentencesSize;
            }
            answerJson = JsonBuilder.toJsonString(hwFinishSubmitEntities);
            // The source type and homework type pick the endpoint and the request code (717,
            // 30102, 716 or 720), and onReqSuccess and onReqFailure branch on that code. Any
            // exception while building the request is only logged, and no request goes out.
            if (sourceType == 3001 && type == 124) {
                reqPostParamsHwDoItem("https://api.dubbing.example/stuhd/Hw/hwdoitem", new String[]{"hid", "hwcid", "method", "pause", "duration", "answer", "is_exercise"}, new String[]{workId, courseId, "0", "0", durationStr, answerJson, DataUtils.boolToFlag(hasEvaluated)}, 717, this, true, hwDetail);
            } else if (sourceType == 3001 && type == 40) {
                reqPostParams("https://api.dubbing.example/stuhd/train/itemsubmit", new String[]{"self_id", "unit_id", "type", "record_id", "duration", "video ", "answer", "is_exercise"}, new String[]{workId, unitId, String.valueOf(40), recordId, durationStr, localVideoUrl, answerJson, DataUtils.boolToFlag(hasEvaluated)}, 30102, this, true);
            } else if (sourceType == 3002 || sourceType == 3004 || sourceType == 3005 || sourceType == 3006) {
                reqPostParams("https://api.dubbing.example/stuhd/spoken/do", new String[]{"bookid", "chapterid", "duration", "answer", "path", "biz", "target_id", "msg_id", "score"}, new String[]{bookId, articleId, durationStr, answerJson, path, biz, "0", "0", "0"}, 716, this, true);
            } else if (sourceType == 3003) {
                LogUtils.e(logTag, "jt—1—>PK");
                // The PK branch takes path and biz from the chapter and also sends the target,
                // message id and PK score.
                reqPostParams("https://api.dubbing.example/stuhd/spoken/do", new String[]{"bookid", "chapterid", "duration", "answer", "path", "biz", "target_id", "msg_id", "score"}, new String[]{bookId, articleId, durationStr, answerJson, chapter.getPath(), chapter.getBiz(), targetId, msgId, pkScore}, 720, this, true);
            }
        } catch (Exception e) {
            LogUtils.e(logTag, "submitJson——>e=" + e.toString());
        }
    }

    /**
     * Builds one compose fragment and time window per sentence from its local audio, start and
     * duration. The output path is the sound directory plus user id plus the video MP3 file name,
     * and ".mp3" is appended when missing. A null sentence list leaves the previous fields
     * untouched.
     */
    public void getComposeParams() {
        if (sentences == null) {
            return;
        }
        int num = sentences.size();
        composeFragments = new ArrayList<>();
        timeFragments = new ArrayList<>();
        String videoMp3Name = TextHelper.getFileName(videoMp3);
        composeFilePath = StoragePaths.soundDir + userId + videoMp3Name;
        if (!composeFilePath.endsWith(".mp3")) composeFilePath = composeFilePath + ".mp3";
        for (int i = 0; i < num; i++) {
            VideoVoiceSentenceEntity entity = sentences.get(i);
            String local_audio = entity.getLocal_audio();
            int start = DataUtils.toInt(entity.getStart(), 0);
            int duration = DataUtils.toInt(entity.getDuration(), 0);
            MediaSource mediaSource = new MediaSource(local_audio, start, duration);
            composeFragments.add(mediaSource);
            TimeFragment timeFragment = new TimeFragment(start, start + duration);
            timeFragments.add(timeFragment);
        }
    }


    @Override
    public void onReqSuccess(String result, int requestCode) {
        // An empty or null body is ignored, and the finish button stays unclickable from
        // startSingleHw.
        if (result == null || result.equals("")) return;
        // Playback stops and canResume is cleared before leaving, and the pass entity carries the
        // media paths and compose output to the next screen.
        playerView.pausePlayback();
        canResume = false;
        FunnyDubbingPassParametersEntity funnyDubbingPassParametersEntity = new FunnyDubbingPassParametersEntity();
        funnyDubbingPassParametersEntity.setName(name);
        funnyDubbingPassParametersEntity.setVideoUrl(videoUrl);
        funnyDubbingPassParametersEntity.setVideoMP3(videoMp3);
        funnyDubbingPassParametersEntity.setVideoUrlLocal(localVideoUrl);
        funnyDubbingPassParametersEntity.setVideoMP3Local(localMp3Path);
        funnyDubbingPassParametersEntity.setVideoMP3Compose(composeFilePath);
        funnyDubbingPassParametersEntity.setTimes(timeFragments);
        HwSubmitResultBean hwSubmitResultBean = null;
        try {
            hwSubmitResultBean = JsonResponseParser.parseSubmitResult(result);
            // The averages from submitRecords replace the score breakdown in the server result. A
            // parse failure is only logged and leaves the bean null.
            hwSubmitResultBean.setFluency(String.valueOf(fluencySum));
            hwSubmitResultBean.setPronunciation(String.valueOf(accuracySum));
            hwSubmitResultBean.setIntegrity(String.valueOf(integritySum));
        } catch (Exception e) {
            LogUtils.e(logTag, "onReqSuccess——>e=" + e.toString());
        }
        paused = true;
        switch (requestCode) {
            case 717:
            case 30102:
                jumpToResult(hwSubmitResultBean, funnyDubbingPassParametersEntity);
                break;
            case 716:
                // Marks the dubbing and album lists for refresh and records this article under the
                // user's "dubbinglist" preference before opening the submit-video screen.
                EkwStudentApp.getInstance().setRefreshDubbingList(1);
                AppPrefs.setUidPrefValue(activity, "dubbinglist", "dubbinglist" + userId, articleId);
                Intent intent = new Intent(activity, FunnyDubbingSubmitVideoAct.class);
                intent.putExtra("videoEntity", funnyDubbingPassParametersEntity);
                intent.putExtra("result", hwSubmitResultBean);
                intent.putExtra("article_id", articleId);
                if (!TextUtils.isEmpty(unitId)) {
                    intent.putExtra("unit_id", unitId);
                }
                if (!TextUtils.isEmpty(labelTopicName)) {
                    intent.putExtra("labelTopicName", labelTopicName);
                }
                if (!TextUtils.isEmpty(String.valueOf(labelIsVip))) {
                    intent.putExtra("labelIsVip", labelIsVip);
                }
                intent.putExtra(FlagConfig.dubbingFromKey, sourceType);
                intent.putExtra("resultAlbum", resultAlbum);
                EkwStudentApp.getInstance().setRefreshAlbumList(1);
                startActivity(intent);
                finish();
                break;
            case 720:
                LogUtils.e(logTag, "jt—2—>PK");
                jumpToPkResult(hwSubmitResultBean, funnyDubbingPassParametersEntity);
                break;
        }
    }

    @Override
    public void onReqFailure(int code, String errorString, int requestCode) {
        // Any failure makes finish clickable again for a retry. VIP error codes on the two
        // homework requests open the homework exit dialog, and other failures show a generic
        // request error.
        finishButton.setClickable(true);
        if (DialogUtils.isVipErrorCode(code)) {
            if (requestCode == 717) {
                DialogUtils.showHwExitDialog(this, workId, code, errorString, true, 1001);
            } else if (requestCode == 30102) {
                DialogUtils.showHwExitDialog(this, code, errorString, true, 1002);
            } else {
                NetWorkUtil.showRequestError(code, getApplicationContext(), errorString);
            }
        } else {
            NetWorkUtil.showRequestError(code, getApplicationContext(), errorString);
        }
    }


    /**
     * Deletes the homework cache and sets submitted, so the onPause that follows does not write it
     * back. It then stores each sentence's record result under resultKey plus the score and opens
     * the homework result screen with all homework extras. An exception is only logged, and the
     * screen stays open.
     */
    private void jumpToResult(HwSubmitResultBean hwSubmitResultBean, FunnyDubbingPassParametersEntity funnyDubbingPassParametersEntity) {
        try {
            cacheManager.deleteCache(cacheKey);
            submitted = true;
            List<HwAnsRecordResultEntity> resultEntities = new ArrayList<>();
            if (sentences != null && sentences.size() > 0) {
                for (VideoVoiceSentenceEntity entity : sentences) {
                    HwAnsRecordResultEntity hwAnsRecordResultEntity = new HwAnsRecordResultEntity();
                    hwAnsRecordResultEntity.setId(entity.getId());
                    hwAnsRecordResultEntity.setRecordResult(entity.getRecordResult());
                    resultEntities.add(hwAnsRecordResultEntity);
                }
            }
            resultKey += hwSubmitResultBean.getScore();
            new DataCache(activity).putValue(resultKey, JsonBuilder.toJsonString(resultEntities));
            hwSubmitResultBean.setFluency(String.valueOf(fluencySum));
            hwSubmitResultBean.setPronunciation(String.valueOf(accuracySum));
            hwSubmitResultBean.setIntegrity(String.valueOf(integritySum));
            Intent intent = new Intent(activity, HwFunnyDubbingSubmitVideoAct.class);
            intent.putExtra("videoEntity", funnyDubbingPassParametersEntity);
            intent.putExtra("result", hwSubmitResultBean);
            intent.putExtra("time", cacheTime + elapsedTime); // 作业总时长
            intent.putExtra("answer", answerJson);
            intent.putExtra("hw", hwDetail);
            intent.putExtra("json", jsonExtra);
            intent.putExtra("type", type);
            intent.putExtra("hw_list", hwList);
            intent.putExtra(FlagConfig.hwOrXlKey, hwExtraA);
            intent.putExtra(FlagConfig.unfinishOrHistoryKey, hwExtraB);
            intent.putExtra(FlagConfig.fromSubmitKey, true);
            intent.putExtra(FlagConfig.dubbingFromKey, sourceType);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            LogUtils.e(logTag, "jumpResult——>e=" + e.toString());
        }
    }

    /**
     * Copies the averaged metrics into the result and opens the PK result screen with the chapter,
     * PK parameters, answer and serialized text. The "pk_dubbing" marker replaces the numeric
     * source type in that intent.
     */
    private void jumpToPkResult(HwSubmitResultBean hwSubmitResultBean, FunnyDubbingPassParametersEntity funnyDubbingPassParametersEntity) {
        try {
            // 发音准确度
            hwSubmitResultBean.setPronunciation(accuracySum + "");
            // 流利度
            hwSubmitResultBean.setFluency(fluencySum + "");
            // 完整度
            hwSubmitResultBean.setIntegrity(integritySum + "");
            Intent intent = new Intent(this, TutorSubmitResultActivity.class);
            intent.putExtra("pk", pkMode);
            LogUtils.e(logTag, "jt—3—>PK=" + pkMode);
            intent.putExtra("time", DataUtils.toInt(durationStr, 0));
            intent.putExtra("chapter", chapter);
            intent.putExtra("book_id", bookId);
            intent.putExtra("goal_score", DataUtils.toInt(pkScore, 0));
            intent.putExtra("type", type);
            intent.putExtra("target_id", targetId);
            intent.putExtra("msg_id", msgId);
            intent.putExtra("pkname", pkName);
            intent.putExtra("pkscore", pkScore);
            intent.putExtra("answer", answerJson);
            intent.putExtra("submit", hwSubmitResultBean);
            intent.putExtra(FlagConfig.dubbingFromKey, "pk_dubbing");
            intent.putExtra("textEntityStr", textEntityJson);
            intent.putExtra("videoEntity", funnyDubbingPassParametersEntity);
            startActivity(intent);
            paused = true;
            finish();
        } catch (Exception e) {
            LogUtils.e(logTag, "jumpPkResult:e——>" + e.toString());
        }
    }

    @Override
    public void playO(PlayerProgressBar progressBar, int position, boolean isHeadPhoneOn, int start, int duration) {
        currentIndex = position;
        // The bars that playO and playRecord remember are stopped first, whichever branch follows.
        stopAllPlayers();
        if (progressPlaying == 1) {
            progressBar.stop();
            playerView.onPlaybackFinished();
            progressPlaying = 0;
        } else {
            if (recordPlaying == 1) {
                dubbingAdapter.getActivePlayR().stop();
                playerView.onPlaybackFinished();
                recordPlaying = 0;
            }

            if (recording == 1) return;
            progressPlaying = 1;
            startTime = start;
            durationTime = duration;
            if (playerView != null && progressBar != null) {
                playerView.playWithAudio(localVideoUrl, start, start + duration, false, null, null);
                progressBar.startPlayProgress(handler, duration, false);
                this.progressBar = progressBar;
            }
        }
    }

    @Override
    public void playRecord(PlayerProgressBar progressBar, int position, int start, int duration) {
        currentIndex = position;
        stopAllPlayers();
        if (recordPlaying == 1) {
            progressBar.stop();
            playerView.onPlaybackFinished();
            recordPlaying = 0;
        } else {
            if (progressPlaying == 1) {
                dubbingAdapter.getActivePlayO().stop();
                playerView.onPlaybackFinished();
                progressPlaying = 0;
            }
            if (recording == 1) return;
            String local_audio = sentences.get(currentIndex).getLocal_audio();
            if (local_audio == null || local_audio.trim().equals("")) {
                return;
            }
            recordPlaying = 1;
            // Passing true with the recording path and the track path asks the player to play the
            // video range with the user's audio instead of its own sound.
            playerView.playWithAudio(localVideoUrl, start, start + duration, true, local_audio, localMp3Path);
            progressBar.setPlayRecordDuration(duration);
            recordProgressBar = progressBar;
        }
    }


    @Override
    public void record(PlayerProgressBar progressBar, int position, int start, int duration, String savePath) {
        if (recording == 1) return;
        currentIndex = position;
        stopAllPlayers();
        if (sentences.get(position).getScore() == null || "".equals(sentences.get(position).getScore())) {
            if (dubbingAdapter.getActiveHint().isShown()) {
                dubbingAdapter.getActiveHint().setVisibility(View.GONE);
            }
            if (progressPlaying == 1) {
                dubbingAdapter.getActivePlayO().stop();
                playerView.onPlaybackFinished();
                progressPlaying = 0;
            }
            // recording is set to 1 before the alive and resume check. When that check fails,
            // nothing is recorded and recordedTotal below is not increased.
            recording = 1;
            if (!isAlive || !canResume) return;
            setCanScroll(false);
            audioKey = hwId + sentences.get(position).getId();
            // The track path goes to the player only when a wired headset is in; otherwise null is
            // passed for it.
            if (audioManager.isWiredHeadsetOn()) {
                playerView.playWithAudio(localVideoUrl, start, start + duration, true, null, localMp3Path);
            } else {
                playerView.playWithAudio(localVideoUrl, start, start + duration, true, null, null);
            }
            // The audio key joins hwId with the sentence id, so each sentence's recording gets its
            // own key.
            recorder.startRecord(savePath, audioKey, 0, 6);
            progressBar.startRecordProgress(handler, duration, false);
        } else {
            if (sourceType == 3002) {
                startRecord(progressBar, position, start, duration, savePath, vipPower.ek_dubbing_single_sentence_nums);
            } else {
                startRecord(progressBar, position, start, duration, savePath, vipPower.dubbing_single_sentence_nums);
            }
        }
        if (sourceType != 3001 && recording == 1) {
            // Every recording started outside homework adds the clip length, including
            // re-recordings of the same sentence.
            recordedTotal += duration;
        }
    }

    /**
     * Stops the progress bars remembered by playO and playRecord; the player itself is not stopped
     * here.
     */
    private void stopAllPlayers() {
        if (progressBar != null) {
            progressBar.stop();
        }
        if (recordProgressBar != null) {
            recordProgressBar.stop();
        }
    }

    /**
     * With the VIP flag set, it stops any playback and starts the video clip and the recorder just
     * as record() does for a first attempt. Without it, it shows the VIP dialog, stops all
     * playback and leaves recording at 0.
     */
    private void startRecord(PlayerProgressBar progressBar, int position, int start, int duration, String savePath, boolean isDubbingSingleSentenceNums) {
        if (isDubbingSingleSentenceNums) {
            if (recordPlaying == 1) {
                dubbingAdapter.getActivePlayR().stop();
                playerView.onPlaybackFinished();
                recordPlaying = 0;
            }
            if (progressPlaying == 1) {
                dubbingAdapter.getActivePlayO().stop();
                playerView.onPlaybackFinished();
                progressPlaying = 0;
            }
            recording = 1;
            setCanScroll(false);
            audioKey = hwId + sentences.get(position).getId();
            if (audioManager.isWiredHeadsetOn()) {
                playerView.playWithAudio(localVideoUrl, start, start + duration, true, null, localMp3Path);
            } else {
                playerView.playWithAudio(localVideoUrl, start, start + duration, true, null, null);
            }
            recorder.startRecord(savePath, audioKey, 0, 6);
            progressBar.startRecordProgress(handler, duration, false);
        } else {
            VipPrivilegeDialog.showVipDialog(this, 124);
            if (recordPlaying == 1) {
                dubbingAdapter.getActivePlayR().stop();
                playerView.onPlaybackFinished();
                recordPlaying = 0;
            }
            if (progressPlaying == 1) {
                dubbingAdapter.getActivePlayO().stop();
                playerView.onPlaybackFinished();
                progressPlaying = 0;
            }
            if (playerView != null) playerView.onPlaybackFinished();
        }
    }

    @Override
    protected void onRecordStart() {
        super.onRecordStart();
    }

    @Override
    protected void onRecordResult(RecordResult recordResult, String audioPathRemote, String audioPathLocal, String message) {
        super.onRecordResult(recordResult, audioPathRemote, audioPathLocal, message);
        if (isAlive && canResume) {
            try {
                if (sentences != null && currentIndex < sentences.size()) {
                    VideoVoiceSentenceEntity videoVoiceSentenceEntity = sentences.get(currentIndex);
                    int score = recordResult.score;
                    videoVoiceSentenceEntity.setRecordResult(recordResult);
                    videoVoiceSentenceEntity.setScore(String.valueOf(score));
                    videoVoiceSentenceEntity.setLocal_audio(audioPathRemote);
                    videoVoiceSentenceEntity.setAudio(recordResult.audioUrl);
                    videoVoiceSentenceEntity.setSpeechEntity(SpeechResultConverter.selectBetterResult(recordResult, videoVoiceSentenceEntity.getId(), videoVoiceSentenceEntity.getSpeechEntity()));
                    dubbingAdapter.getActiveScoreAnim().setAnimation(null);
                    dubbingAdapter.getActiveScoreAnim().setVisibility(View.GONE);
                    if (sourceType == 3002) {
                        showScoreAndContent(vipPower.ek_dubbing_single_sentence_grade, dubbingAdapter.getActiveScoreView(), dubbingAdapter.getActiveEnglish(), String.valueOf(score), recordResult);
                        dubbingAdapter.getActiveVipHint().setVisibility(vipPower.ek_dubbing_single_sentence_nums ? View.GONE : View.VISIBLE);
                    } else {
                        showScoreAndContent(vipPower.dubbing_single_sentence_nums, dubbingAdapter.getActiveScoreView(), dubbingAdapter.getActiveEnglish(), String.valueOf(score), recordResult);
                        dubbingAdapter.getActiveVipHint().setVisibility(vipPower.dubbing_single_sentence_nums ? View.GONE : View.VISIBLE);
                    }
                    setCanScroll(true);
                    recording = 0;
                    dubbingAdapter.getActivePlayR().setVisibility(View.VISIBLE);
                    playRecord(dubbingAdapter.getActivePlayR(), currentIndex, startTime, durationTime);
                    // The finish button is visible only at the last sentence, so the scored check
                    // is needed only then.
                    if (finishButton.isShown()) {
                        checkAllScored();
                    }
                }
            } catch (Exception e) {
                LogUtils.e(logTag, e.toString());
            }
        }
    }

    @Override
    protected void onRecordFailed(String err) {
        super.onRecordFailed(err);
        if (dubbingAdapter != null && dubbingAdapter.getActiveScoreAnim() != null) {
            dubbingAdapter.getActiveScoreAnim().setAnimation(null);
            dubbingAdapter.getActiveScoreAnim().setVisibility(View.GONE);
        }
        if (ErrorMessageUtils.isErrorMessage(err)) {
            saveSpeechResult();
        } else {
            ErrorMessageUtils.handleError(getApplicationContext(), err, currentIndex, waitDialog);
        }
    }

    /**
     * Stores a default result for the current sentence and an audio name built from hwId, the
     * sentence id and ".mp3". It then unblocks scrolling, clears recording and rechecks the finish
     * button.
     */
    private void saveSpeechResult() {
        if (sentences != null && currentIndex < sentences.size()) {
            VideoVoiceSentenceEntity videoVoiceSentenceEntity = sentences.get(currentIndex);
            RecordResult recordResult = SpeechResultConverter.createDefaultResult(videoVoiceSentenceEntity.getId());
            videoVoiceSentenceEntity.setSpeechEntity(SpeechResultConverter.selectBetterResult(recordResult, videoVoiceSentenceEntity.getId(), videoVoiceSentenceEntity.getSpeechEntity()));
            videoVoiceSentenceEntity.setScore(String.valueOf(recordResult.score));
            videoVoiceSentenceEntity.setRecordResult(recordResult);
            videoVoiceSentenceEntity.setAudio(hwId + videoVoiceSentenceEntity.getId() + ".mp3");
        }
        setCanScroll(true);
        recording = 0;
        if (finishButton.isShown()) {
            checkAllScored();
        }
    }

    /**
     * Consumes only ACTION_MOVE, so drags no longer scroll the list while taps still reach the
     * rows.
     */
    View.OnTouchListener blockTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                return true;
            }
            return false;
        }
    };

    View.OnTouchListener passTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    /**
     * While recording, the list blocks drags and drops its item click listener, so the user cannot
     * move to another sentence mid-recording. Passing true restores both.
     */
    public void setCanScroll(boolean canScroll) {
        if (canScroll) {
            listView.setOnTouchListener(passTouchListener);
            listView.setOnItemClickListener(this);
        } else {
            listView.setOnTouchListener(blockTouchListener);
            listView.setOnItemClickListener(null);
        }
    }

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // When a scroll settles, the list snaps to the nearest row. If the first visible row
            // is more than half hidden it moves to the next one, unless that first row is already
            // the last sentence. With a 300 high row and top -200, |-200| > 150, so the next row
            // is chosen.
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    int first = view.getFirstVisiblePosition();
                    int height = view.getChildAt(0).getMeasuredHeight();
                    int top = view.getChildAt(0).getTop();
                    if (Math.abs(top) > height / 2) {
                        if (first < sentences.size() - 1) {
                            first = first + 1;
                        }
                    }
                    scrollToPosition(listView, first, 500);
                    dubbingAdapter.setCurrentPosition(first);
                    dubbingAdapter.setSubPosition(first);
                    dubbingAdapter.notifyDataSetChanged();
                    // getCount includes the footer, so this holds when the last visible position
                    // is the footer row, that is, when the list is scrolled to the end.
                    if (view.getLastVisiblePosition() - 1 == view.getCount() - 2) {
                        finishButton.setVisibility(View.VISIBLE);
                        checkAllScored();
                    } else {
                        finishButton.setVisibility(View.GONE);
                    }
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    finishButton.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // While scrolling, the first visible row is highlighted and sub position -1 closes any
            // open sub-content.
            dubbingAdapter.setCurrentPosition(firstVisibleItem);
            dubbingAdapter.setSubPosition(-1);
        }
    };

    /**
     * Slides open the sub-content of a visible row. At the start it stops an original clip that is
     * playing; at the end it clears the bottom margin and calls playO, so landing on a row plays
     * its clip. Rows that are off screen, or the row opened last, are skipped.
     */
    private void expandSubContent(final int position, final int timeStamp) {
        final View itemView = getChildViewAt(listView, position);
        if (itemView == null) return;
        final View subContent = itemView.findViewById(R.id.ll_subcontent);
        if (subContent == lastSubContentView) return;
        lastSubContentView = subContent;
        SlideAnimation animation = new SlideAnimation(subContent, timeStamp, true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (progressPlaying == 1) {
                    dubbingAdapter.getActivePlayO().stop();
                    playerView.onPlaybackFinished();
                    progressPlaying = 0;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) subContent.getLayoutParams();
                layoutParams.bottomMargin = 0;
                subContent.requestLayout();
                playO(dubbingAdapter.getActivePlayO(), position, false, DataUtils.toInt(sentences.get(position).getStart(), 0), DataUtils.toInt(sentences.get(position).getDuration(), 0));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        subContent.startAnimation(animation);
    }

    /**
     * If the row is already at the top, or sits lower but the list cannot scroll further down, it
     * opens at once. Otherwise a one-shot listener replaces scrollListener during the smooth
     * scroll, so its snap logic does not run. When the scroll goes idle, the listener pins the row
     * with setSelection, restores scrollListener and opens the row.
     */
    private void scrollToPosition(final AbsListView view, final int position, final int timeStamp) {
        View v = getChildViewAt(view, position);
        if (v != null && (v.getTop() == 0 || (v.getTop() > 0 && !view.canScrollVertically(1)))) {
            expandSubContent(position, timeStamp);
            return;
        }

        view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    view.setOnScrollListener(null);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setSelection(position);
                            view.setOnScrollListener(scrollListener);
                            expandSubContent(position, timeStamp);
                        }
                    });
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // The smooth scroll is posted so that it starts after the temporary listener is in place.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                view.smoothScrollToPositionFromTop(position, 0);
            }
        });
    }

    private View getChildViewAt(AdapterView view, int position) {
        int firstPosition = view.getFirstVisiblePosition();
        int wantedChild = position - firstPosition;
        // Say, first visible position is 8, you want position 10, wantedChild will now be 2
        // So that means your view is child #2 in the ViewGroup:
        if (wantedChild < 0 || wantedChild >= view.getChildCount()) {
            return null;
        }
        return view.getChildAt(wantedChild);
    }

    /**
     * True only when every sentence has a non-empty score. Only then is the finish button
     * clickable.
     */
    boolean allScored = false;

    protected void checkAllScored() {
        // allScored starts as true and stays true when sentences is null, so a null list still
        // enables finish.
        allScored = true;
        if (sentences == null) return;
        for (int i = 0; i < sentences.size(); i++) {
            // A null or empty score counts as unscored. Both a real result and the default from
            // saveSpeechResult set a non-empty score.
            if (TextUtils.isEmpty(sentences.get(i).getScore())) {
                allScored = false;
                break;
            }
        }
        setupRecorder(allScored);
    }

    /**
     * Maps the scored check onto the button state: clickable and styled when every sentence has a
     * score, grey and unclickable otherwise.
     */
    private void setupRecorder(boolean allScored) {
        if (allScored) {
            enableFinish();
        } else {
            disableFinish();
        }
    }

    /**
     * Restores clickability and the primary colour style with pressed state.
     */
    private void enableFinish() {
        finishButton.setClickable(true);
        TextViewStyleUtils.applyStyle(activity, finishButton, R.color.white, R.color.white, R.color.colorPrimary, R.color.colorPrimaryPressed, 0.0F);
    }


    /**
     * Opaque white text on a grey background shows finish as disabled.
     */
    private void disableFinish() {
        finishButton.setTextColor(0xFFFFFFFF);
        finishButton.setBackgroundColor(0xFFC9C9C9);
        finishButton.setClickable(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the exit dialog. The method returns false for every key and does not
        // call the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
        }
        return false;
    }


    @Override
    protected void showExitDialog() {
        // Does nothing after the activity has died. One dialog instance is reused, and its
        // listener is reset on each call.
        if (!isAlive) return;
        try {
            if (exitDialog2 == null) exitDialog2 = new ContentButtonsDialog(activity);
            ContentButtonsDialog.ButtonClickListener listener = new ContentButtonsDialog.ButtonClickListener() {
                @Override
                public void onCancel() {
                    exitDialog2.dismiss();
                }

                @Override
                public void onSure() {
                    exitDialog2.dismiss();
                    // Confirming clears canResume before finishing, which makes any recorder
                    // callback that arrives later ignore its result.
                    canResume = false;
                    playerView.pausePlayback();
                    activity.finish();
                }
            };
            exitDialog2.setListener(listener);
            String message = "现在退出，本次成绩将无法保留\n确定退出吗？";
            // Homework shows the cache hint, which turns into the history-exercise message when
            // the work is already evaluated.
            if (sourceType == 3001) {
                message = activity.getString(R.string.hw_cache_back_hint);
                if (hasEvaluated) {
                    message = activity.getString(R.string.hw_histroy_exercise_exit);
                }
            }
            exitDialog2.setContentText(message);
            exitDialog2.show();
        } catch (Exception e) {
            LogUtils.e(logTag, "backmethod——>e=" + e.toString());
        }
    }

    @Override
    protected void onPause() {
        // paused is set before super.onPause. Playback always stops, and unsubmitted homework
        // progress is cached on each pause.
        paused = true;
        super.onPause();
        onSingleHwClicked();
        if (!submitted && sourceType == 3001) {
            cacheHwMark();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        onSingleHwClicked();
        // The compose dialog is released on stop and set to null, so beforeSubmit creates a new
        // one next time.
        if (null != composeDialog) {
            composeDialog.release();
            composeDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != playerView) {
            playerView.pausePlayback();
        }
        // Active row bars are stopped after playback pauses; this reads dubbingAdapter without a
        // null check.
        if (dubbingAdapter.getActivePlayO() != null) {
            dubbingAdapter.getActivePlayO().stop();
        }
        if (dubbingAdapter.getActivePlayR() != null) {
            dubbingAdapter.getActivePlayR().stop();
        }
    }

    /*作业缓存*/
    private void cacheHwMark() {
        // Saves the current index, the total time and the sentence list, including scores and
        // recordings, under cacheKey, and deletes the old entry first.
        if (cacheData == null) {
            cacheData = new HwCacheUserCntDataEntity();
        }
        try {
            int allTime = cacheTime + elapsedTime;
            cacheData.setCache_index(currentIndex);
            cacheData.setCache_time(allTime);
            cacheData.setCache_list(sentences);
            cacheManager.deleteCache(cacheKey);
            long cTime = System.currentTimeMillis();
            long sysTime = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo().getSystem_time();
            // The stored time is never earlier than the user's server system time, which is in
            // seconds. A local time of 1,000,000 ms is 1000 s, so a server time of 1005 raises it
            // to 1,005,000.
            if (cTime / 1000 < sysTime) cTime = sysTime * 1000;
            // The time key groups cache entries by type, user and work id.
            String timeKey = type + "_" + userId + "_" + workId + "/";
            cacheManager.saveHwCache(cacheKey, courseId, workId, type, biz, endTime, timeKey, JsonBuilder.toJsonString(cacheData), cacheData.getClass().getName(), status, cTime);
        } catch (Exception e) {
            LogUtils.e(logTag, "cacheHwMark——>e=" + e.toString());
        }
    }

    /**
     * Runs the screen's messages on the UI thread and reaches the activity through activityRef,
     * dropping a message once that reference is cleared.
     */
    class UiHandler extends Handler {
        WeakReference<FunnyDubbingDoAct> activityRef;

        public UiHandler(FunnyDubbingDoAct act1) {
            activityRef = new WeakReference<>(act1);
        }

        @Override
        public void handleMessage(Message msg) {
            final FunnyDubbingDoAct act = activityRef.get();
            if (act == null) return;
            final boolean composeSuccess;
            switch (msg.what) {
                case 123: // 播放完成
                    act.progressPlaying = 0;
                    break;
                case 121: // 播放完成
                    act.recordPlaying = 0;
                    break;
                case 124: // 转圈圈
                    act.dubbingAdapter.getActiveScoreView().setVisibility(View.GONE);
                    act.dubbingAdapter.getActiveScoreAnim().setVisibility(View.VISIBLE);
                    act.dubbingAdapter.getActiveScoreAnim().setAnimation(act.rotateAnimation);
                    act.dubbingAdapter.getActiveScoreAnim().setImageResource(R.drawable.net_rotate);
                    // The recorder is stopped here, and the spinner shown above stays until
                    // onRecordResult or onRecordFailed hides it.
                    act.recorder.stopRecord(act.handler);
                    break;
                case 1000:
                    act.elapsedTime++;
                    break;
                case 1001:
                    // msg.obj carries the compose outcome as a Boolean. Finish becomes clickable
                    // again in both outcomes.
                    composeSuccess = (boolean) msg.obj;
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            act.enableFinish();
                        }
                    });
                    if (composeSuccess) {   // 合成成功
                        if (act.composeDialog != null) {
                            act.composeDialog.showComposeStatus(1, act.getString(R.string.compose_audio));
                            // After one second of showing the success status, the dialog closes
                            // and submission starts, but only if the dialog still exists; onStop
                            // sets it to null.
                            act.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (act != null && act.composeDialog != null) {
                                        act.composeDialog.dismissWindow(act);
                                        startSingleHw();
                                    }
                                }
                            }, 1000);
                        }
                    } else {    // 合成失败
                        if (act.composeDialog != null) {
                            act.composeDialog.showComposeStatus(2, act.getString(R.string.compose_audio));
                            // On failure the status shows for one second and nothing is submitted,
                            // so the user can tap finish again.
                            act.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (act != null && act.composeDialog != null) {
                                        act.composeDialog.dismissWindow(act);
                                    }
                                }
                            }, 1000);
                        }
                    }
                    break;
                case 30062:
                    // The pause dialog closes only when the activity is alive and checkResumeAllowed
                    // returns true.
                    if (!act.isAlive) return;
                    if (!act.checkResumeAllowed()) return;
                    act.pauseDialog.cancel();
                    break;
            }
        }

    }
}

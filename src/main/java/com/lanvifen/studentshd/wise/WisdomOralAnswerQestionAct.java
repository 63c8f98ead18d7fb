/*
 * Runs an oral-answer homework screen: an outer pager of content passages, each with its own
 * audio, and an inner pager of the spoken items that belong to the current passage.
 * readIntentExtras parses the intent JSON into questions and titles, and setupData builds both
 * pagers from them. Recording an item locks paging through pauseHomework until a handler stop
 * message, a result or an error calls resumeHomework. Scores are written back into the item beans.
 * Submitting goes from the title button through hwControl.requestSubmit and
 * hwListener.onScoreReported to clickSubmit and submitAnswers, and a successful reply opens
 * CourseParserActivity.
 */
package com.lanvifen.studentshd.wise;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.http.FileUtils;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.adapter.ViewPagerAdapter2;
import com.lanvifen.studentshd.entity.HwSpeakTitleBean;
import com.lanvifen.studentshd.entity.WisdomOralSpeakBean;
import com.lanvifen.studentshd.entity.WisdomOralSubmitBean;
import com.lanvifen.studentshd.entity.WisdomQuestionBean;
import com.lanvifen.studentshd.entity.WisdomQuestionItemBean;
import com.lanvifen.studentshd.entity.WisdomWorkEntity;
import com.lanvifen.studentshd.global.constants.FlagConfig;
import com.lanvifen.studentshd.global.constants.StoragePaths;
import com.lanvifen.studentshd.global.hwcontrol.HwControlMode;
import com.lanvifen.studentshd.global.hwcontrol.HwFastReadMode;
import com.lanvifen.studentshd.global.hwcontrol.HwResultListener;
import com.lanvifen.studentshd.global.customview.CustomViewPager;
import com.lanvifen.studentshd.global.customview.HwProgressView;
import com.lanvifen.studentshd.global.customview.NetworkErrorDialog;
import com.lanvifen.studentshd.global.customview.PlayerProgressBar;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.utils.AnimUtils;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.DateTimeUtils;
import com.lanvifen.studentshd.global.utils.ErrorMessageUtils;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.JsonResponseParser;
import com.lanvifen.studentshd.global.utils.LocalFileUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.SpeechResultConverter;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.main.activity.base.WisdomBaseActivity;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The OnTouchListener side only records where a swipe on the item pager starts and ends. The
 * ReqResultListener side receives the reply to the submit request, which is tagged with request
 * type 40216.
 */
public class WisdomOralAnswerQestionAct
extends WisdomBaseActivity
implements View.OnTouchListener,
NetWorkAct.ReqResultListener {
    private CustomViewPager contentPager;
    private ImageView vipHintView;
    private ImageView audioButton;
    private ImageView questionUpButton;
    private ProgressBar audioProgress;
    private TextView audioStartText;
    private TextView audioEndText;
    private PlayerProgressBar playOriginBar;
    private PlayerProgressBar recordBar;
    private PlayerProgressBar playRecordBar;
    private TextView questionText;
    private CustomViewPager questionPager;
    private TextView scoreText;
    private TextView rightTitleView;
    private TextView titleText;
    private TextView contentText;
    private HwProgressView progressView;

    private TextView grammarHintText;
    /**
     * Holds one bean per content page. Each bean carries its items, a done flag set once any of
     * its items is answered, and the item index that was showing when the user last dragged away
     * from that page.
     */
    private ArrayList<WisdomQuestionBean> questions;
    private ArrayList<HwSpeakTitleBean> titles;
    /**
     * Holds the items of the content page that loadQuestions built last, so it changes whenever
     * the outer page changes.
     */
    ArrayList<WisdomQuestionItemBean> questionItems;
    /**
     * Built fresh by every submitAnswers call. The same list is saved to preferences once the
     * server accepts it.
     */
    private ArrayList<WisdomOralSubmitBean> submitItems;
    private ArrayList<View> contentViews = new ArrayList();
    private ArrayList<View> questionViews = new ArrayList();
    private ViewPagerAdapter2 contentAdapter;
    private ViewPagerAdapter2 questionAdapter;
    /**
     * Written by onTouch on the item pager. pageSwitchListener compares the two values to tell
     * which way the finger moved.
     */
    private float touchStartX;
    private float touchEndX;
    /**
     * Shared by both page listeners. It goes false while dragging and true while settling or idle,
     * so it is still false at idle only when a drag ended without the page moving.
     */
    private boolean isPageIdle = false;
    /**
     * True from the moment playAudio starts a player until releasePlayer runs. While it is true,
     * the audio button pauses or resumes the player instead of rebuilding it.
     */
    private boolean audioPlaying = false;
    private MediaPlayer mediaPlayer;
    /**
     * Filled by resolveAudioUrl. It keeps its previous value when the current page's audio address
     * holds no "http".
     */
    private String audioPath = "";
    private String jsonData;

    NetworkErrorDialog networkDialog;
    /**
     * Set only by markAnswered, to the item view that was just scored.
     */
    private View currentQuestionView;
    /**
     * Becomes true once onResultState has run. It is passed to the next screen as the isPickup
     * extra.
     */
    private boolean pickupFlag;
    private String submitJson;

    /**
     * Captured when a recording starts and read again when its result or error arrives. The score
     * then lands on the item that was recorded, even if the item pager shows a different item by
     * then.
     */
    private int currentItemIndex;
    /**
     * Used as a temporary counter. onPageSelected fills it, pushes it to progressView and sets it
     * back to 0.
     */
    private int doneCount = 0;
    /**
     * Given to every record and playback progress bar as its length in milliseconds, and stored on
     * each scored item as its record duration.
     */
    private int recordDuration = 15000;

    protected String mode;
    /**
     * Starts at 1. restartHomework is the only method shown that sets it, and only back to 1.
     */
    private int currentStep = 1;

    /**
     * Set when a recording fails; the stop message is ignored until the next recording starts.
     */
    private boolean recordAborted = false;
    private boolean recordPending;
    private boolean continueFlag;
    private HwControlMode hwControl;
    /**
     * Index of the content page whose audio was prepared last. It follows onPageSelected.
     */
    private int currentIndex = 0;

    /**
     * Handles callbacks from hwControl. registerHwListener hands this listener over, and
     * submitHomework and onResultState pass it into requestSubmit.
     */
    private HwResultListener hwListener = new HwResultListener() {

        @Override
        public void onScoreReported(String score) {
            // The reported score string is stored in the inherited duration field, which
            // submitAnswers sends as the "duration" parameter. The submission itself then starts.
            WisdomOralAnswerQestionAct.this.duration = score;
            WisdomOralAnswerQestionAct.this.clickSubmit();
        }

        @Override
        public void onSkip() {
            // Callbacks arriving before hwControl is ready, or after the activity is gone, are
            // dropped.
            if(!hwControl.isReady() || !isAlive) {
                return;
            }

            if (currentStep != 2 && currentStep != 3) {
                playRecordState = 0;
                playOriginState = 0;
            }
        }

        @Override
        public void onRoundComplete(boolean isContinue) {
            // continueFlag simply mirrors isContinue. Recording then starts at once, with the
            // record bar not silenced.
            playOriginState = 0;

            if (isContinue) {
                continueFlag = true;
            } else {
                continueFlag = false;
            }

            startRecording(false);
        }

        @Override
        public void onFinished(boolean isFinish) {
            // Playback state is always cleared here. The original-audio bar is shown only when
            // isFinish is true.
            playRecordState = 0;

            if (isFinish) {
                setupRecorder(true);
            } else {
                switch (currentStep) {
                    case 1:

                    case 2:

                    case 3:

                    case 4:
                        break;
                }
            }
        }

        @Override
        public void onCancel() {
            // Recording starts again automatically only while currentStep is 1.
            playOriginState = 0;

            if (currentStep == 1) {
                startRecording(false);
            }
        }

        @Override
        public void onPaused() {
            // Stops all bars, recording and clip playback, and resets both state flags.
            resetPlayback();
        }

        @Override
        public void onExitConfirmed() {
            LogUtils.e(tag, "HW_CONTINUE_START-----isAgainClick------>" + againClick);

            // Continues only when againClick is already true and the activity is alive. A false
            // result from resumePlayback also stops it.
            if(!againClick || !isAlive) {
                return;
            }

            boolean resumed = hwControl.resumePlayback();
            LogUtils.e(tag, "HW_CONTINUE_START-----hwControlMode.continueHw()------>" + resumed);

            if(!resumed) {
                return;
            }

            againClick = true;
            LogUtils.e(tag, "HW_CONTINUE_START-----currentStep----->" + currentStep);

            switch (currentStep) {
                case 1:

                case 2:

                case 3:

                case 4:

                case 5:
                    break;
            }
        }
    };
    /**
     * Drives the outer passage pager. It updates overall progress, swaps the passage audio,
     * rebuilds the item pager and picks which item to show.
     */
    ViewPager.OnPageChangeListener contentPageListener = new ViewPager.OnPageChangeListener() {
        // Both indices are captured when a drag starts, so onPageSelected can tell whether the
        // user moved forward or back.
        int lastContentIndex = 0;
        int lastQuestionIndex = 0;

        @Override
        public void onPageScrollStateChanged(int position) {
            LogUtils.e(WisdomOralAnswerQestionAct.this.tag, "原文ViewPager————>onPageScrollStateChanged");

            switch (position) {
                case 0:
                    isPageIdle = true;

                    break;
                // When a drag begins, the item index now on screen is saved into the page being
                // left. Coming back later returns to that item.
                case 1:
                    isPageIdle = false;
                    lastContentIndex = contentPager.getCurrentItem();
                    lastQuestionIndex = questionPager.getCurrentItem();
                    questions.get(lastContentIndex).setItem_last_index(lastQuestionIndex);

                    break;
                case 2:
                    isPageIdle = true;

                    break;

                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Counts the done pages, but the count stops growing once it reaches size minus one.
            // With 5 pages all done, progress shows 4.
            for(int i = 0; i < questions.size(); i++) {
                if(questions.get(i).isDone() && doneCount != questions.size() - 1) {
                    doneCount++;
                }
            }
            progressView.setProgress(doneCount);
            doneCount = 0;

            currentIndex = position;
            // When a player exists it is reset and released. A new one is then prepared for the
            // new page's audio.
            if(mediaPlayer != null) {
                mediaPlayer.reset();
                stopAudio();
            }
            prepareAudio(currentIndex);

            loadQuestions(position);

            // Moving forward opens the new page at its first item. Moving back restores the item
            // saved at drag start, for example item 2 if the user left that page while on its
            // third item.
            if(lastContentIndex < position) {
                questionPager.setCurrentItem(0);
            } else if(lastContentIndex > position) {
                lastQuestionIndex = questions.get(position).getItem_last_index();
                questionPager.setCurrentItem(lastQuestionIndex);
            }
        }
    };
    /**
     * Drives the inner item pager. Swiping past its last or first item carries the user on to the
     * next or previous passage.
     */
    ViewPager.OnPageChangeListener pageSwitchListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:

                    try {
                        // 1 when the finger moved to the right, i.e. towards the previous question
                        int touchMode = touchEndX > touchStartX ? 1 : 0;

                        // A real page change passes through the settling state, which sets
                        // isPageIdle to true. Only a drag that settles without moving, such as
                        // pushing left on the last item, still sees it false here. That case turns
                        // the outer page, or shows a toast when the outer pager is already on its
                        // last page.
                        if ((touchMode==0) && (questionPager.getCurrentItem() == questionPager.getAdapter().getCount() - 1) && !isPageIdle) {
                            if(contentPager.getCurrentItem() == contentViews.size() - 1) {
                                ToastManager.getInstance().showMessage(activity, "已经是最后一题了……");
                            } else {
                                gotoContentPage(contentPager.getCurrentItem() + 1);
                            }
                        }
                        if ((touchMode!=0) && (questionPager.getCurrentItem() == 0) && !isPageIdle) {
                            if(contentPager.getCurrentItem() == 0) {
                                ToastManager.getInstance().showMessage(activity, "已经是第一题了……");
                            } else {
                                gotoPrevContent(contentPager.getCurrentItem() - 1);
                            }
                        }
                        isPageIdle = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    try {
                        isPageIdle = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    try {
                        isPageIdle = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Changing item stops any playback of the student's recording, so a clip never keeps
            // playing under another item.
            if (mediaUtils != null) {
                stopRecordPlayer();
            }
        }
    };
    /**
     * Copies the player's length and position into the progress bar and time labels, then posts
     * itself again 10 ms later. It runs until stopAudio removes it or the player becomes null.
     */
    Runnable audioProgressRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                if(mediaPlayer == null || audioProgress == null) {
                    return;
                }
                audioProgress.setMax(mediaPlayer.getDuration());
                audioEndText.setText(DateTimeUtils.formatMinuteSecond(mediaPlayer.getDuration()));
                audioProgress.setProgress(mediaPlayer.getCurrentPosition());
                audioStartText.setText(DateTimeUtils.formatMinuteSecond(mediaPlayer.getCurrentPosition()));

                handler.postDelayed(audioProgressRunnable, 10);
            } catch (Exception ex) {
            }
        }
    };

    /**
     * Going forward, the new passage always opens on its first item.
     */
    private void gotoContentPage(int position) {
        contentPager.setCurrentItem(position);
        questionPager.setCurrentItem(0);
    }

    /**
     * Shows the original-audio bar and sets playOriginState to 1. A second call returns early
     * while that state is still 1.
     */
    private void setupRecorder(boolean isShowStrategy) {
        try {
            if(!isAlive || !hwControl.isReady() || playOriginState == 1) {
                return;
            }

            playOriginBar.setVisibility(View.VISIBLE);

            playOriginState = 1;
        } catch (Exception e) {
            LogUtils.e("hw_grammer", "playO-------Exception------->" + e.toString());
        }
    }

    /**
     * Starts recording the item now on screen, after a short cue sound. It does nothing while a
     * recording is running, while hwControl isn't ready, or without a network connection.
     */
    private void startRecording(boolean isSilent) {
        if(!isAlive || !hwControl.isReady() || recordState == 1) {
            return;
        }

        if(!NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
            ToastManager.getInstance().showResourceMessage(activity, R.string.no_net_hint);
            return;
        }

        // Flags are set and paging is locked before the delay, so a second tap or a swipe during
        // the cue can't start a competing recording.
        recordState = 1;
        recordAborted = false;
        pauseHomework();

        evaluator.playSound(activity, R.raw.ding);

        // The recorder starts 600 ms later, after the ding. The checks are repeated inside because
        // the activity may have closed during that time.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    if(!isAlive || !hwControl.isReady()) {
                        return;
                    }

                    // The file name is the item id under audioDir. The item's expected answer
                    // texts go to the recorder as reference.
                    String savePath = audioDir + questions.get(contentPager.getCurrentItem()).getItem().get(questionPager
                            .getCurrentItem()).getId();
                    LogUtils.e("录音地址0", savePath);
                    ArrayList<String> answer = questions.get(contentPager.getCurrentItem()).getItem().get(questionPager
                            .getCurrentItem()).getAnswer();
                    currentItemIndex = questionPager.getCurrentItem();

                    recorder.startRecordWithTexts(answer, savePath, 5, 6);
                    LogUtils.e("hw_grammar", "recordVoice-------item_hw_record==null----------->" + (recordBar == null));
                    LogUtils.e("hw_grammar", "recordVoice-------hw_record----------->" + recordBar);
                    // Points recordBar at the bar of the item being recorded.
                    recordBar = (PlayerProgressBar) questionViews.get(currentItemIndex).findViewById(R.id.hw_record);
                    recordBar.startRecordProgress(handler, recordDuration, isSilent);

                    recordPending = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 600);
    }

    /**
     * Parses the same JSON twice: once as the work entity for the base class, and once as the
     * speak bean that holds questions and titles.
     */
    @Override
    protected void readIntentExtras() {
        networkDialog = new NetworkErrorDialog(this);
        questionType = getIntent().getIntExtra("type", 0);
        jsonData = getIntent().getStringExtra("json");

        WisdomWorkEntity bean = JsonBuilder.toObject(jsonData, WisdomWorkEntity.class);
        setWorkEntity(bean);

        WisdomOralSpeakBean beans = JsonBuilder.toObject(jsonData, WisdomOralSpeakBean.class);
        // If the JSON has no list, questions stays null and totalCount keeps its inherited value.
        // setupData then builds no pages.
        if ((beans == null) || (beans.getList() == null)) {

        } else {
            questions = beans.getList().getQuestion();
            totalCount = questions.size();

            titles = beans.getList().getTitle();
        }

        initHandler();
    }

    /**
     * setupData reads questions, which readIntentExtras fills from the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wisdom_hw_oral_answer_question_layout);
        // Starts false on each create. Only onResultState turns it on.
        pickupFlag = false;
        initViews();
        setupData();
    }

    /**
     * Looks up the title bar, audio controls, progress view and both pagers, and wires the submit,
     * play and list-toggle buttons.
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.title_tv_title);

        rightTitleView = (TextView) findViewById(R.id.title_tv_rigth);
        rightTitleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitHomework();
            }
        });
        audioButton = (ImageView) findViewById(R.id.training_chapters_audio_btn);
        audioButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ((recordState == 0) && (playRecordState == 0)) {
                    playAudio(audioPath);
                }
            }
        });
        audioStartText = (TextView) findViewById(R.id.train_chapters_audio_start);
        audioEndText = (TextView) findViewById(R.id.train_chapters_audio_end);
        audioProgress = (ProgressBar) findViewById(R.id.training_chapters_audio_pb);
        progressView = (HwProgressView) findViewById(R.id.hw_all_progress);
        grammarHintText = (TextView) findViewById(R.id.grammar_word_hint_tv);
        contentPager = (CustomViewPager) findViewById(R.id.vp_content);
        questionUpButton = (ImageView) findViewById(R.id.iv_question_up);
        questionUpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleQuestionList();
            }
        });
        questionPager = (CustomViewPager) findViewById(R.id.vp_question);
        // Lets onTouch see raw touches on the item pager, which pageSwitchListener needs in order
        // to tell swipe direction.
        questionPager.setOnTouchListener(this);
        vipHintView = (ImageView) findViewById(R.id.hw_vip_hint_iv);

        progressView.init();
    }

    /**
     * hwControl is created before anything else here because the listeners and recording checks
     * read its isReady state.
     */
    private void setupData() {
        Log.d("asdfg", "WisdomOralAnswerQestionAct: setupData--------------->" + FlagConfig.flagD);
        Log.d("asdfg", "===============>(WisdomOralAnswerQestionAct.java:346)");
        setupTitleBar();

        hwControl = new HwFastReadMode(this, questionType, mediaUtils);
        mode = "HW_MODE_FAST_READ";
        refreshProgress();
        prepareAudio(currentIndex);
        // Pages are built only when at least one question was parsed. The grammar hint takes the
        // stem of the first title.
        if (questions != null && questions.size() > 0) {
            grammarHintText.setText(titles.get(0).getStem());
            contentAdapter = new ViewPagerAdapter2(getApplicationContext());
            for (int i = 0; i < questions.size(); i++) {
                String content = questions.get(i).getContent();
                // One content view is inflated per question and shows only its text. contentText
                // ends up pointing at the last one.
                View v=LayoutInflater.from(this).inflate(R.layout.adapter_oral_content, null);
                contentText=(TextView) v.findViewById(R.id.tv_content);
                contentText.setText(content);
                contentViews.add(v);
            }
            contentAdapter.setPages(contentViews);
            contentPager.setAdapter(contentAdapter);
            contentPager.addOnPageChangeListener(contentPageListener);
            questionAdapter = new ViewPagerAdapter2(getApplicationContext());
            // The item pager is filled for page 0, since currentIndex starts at 0.
            loadQuestions(currentIndex);
            questionPager.addOnPageChangeListener(pageSwitchListener);

            onContentReady();
            Log.d("asdfg", "WisdomOralAnswerQestionAct: setupData--------------->" + FlagConfig.flagD);
            Log.d("asdfg", "===============>(WisdomOralAnswerQestionAct.java:377)");
        }
    }

    /**
     * Builds the message handler that the recorder and progress bars post to. Each case is matched
     * only by its numeric what value.
     */
    private void initHandler() {

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Passes arg1 to the play-record bar as the clip length.
                    case 118:
                        int duration = msg.arg1;
                        playRecordBar.setPlayRecordDuration(duration);

                        break;
                    case 124:
                        // The stop message is ignored after abortRecording. Otherwise recording
                        // stops, paging is unlocked and recordState returns to 0.
                        if (recordAborted) {
                            return;
                        }

                        recorder.stopRecord(handler);
                        showSpeechPro(titleText, true);
                        resumeHomework();
                        recordState = 0;

                        break;
                    case 121:
                        // Clears playRecordState so the next tap on the play-record bar starts
                        // playback again.
                        if(!isAlive || !hwControl.isReady()) {
                            return;
                        }

                        playRecordState = 0;

                        break;
                    case 30062:
                        // Only checks whether the activity is alive. No other action is taken for
                        // this message.
                        if(!isAlive) {
                            return;
                        }

                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * The base release runs first, then every resource held by hwControl is released.
     */
    @Override
    protected void releaseHwControl() {
        super.releaseHwControl();
        hwControl.releaseAll();
    }

    /**
     * Starts or stops a recording from a tap on an item's record bar. A tap while recordState is 1
     * stops the recorder and that bar's progress.
     */
    private void toggleRecord(View view) {
        if(!isAlive || !hwControl.isReady()) {
            return;
        }

        if(!NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
            ToastManager.getInstance().showResourceMessage(activity, R.string.no_net_hint);
            return;
        }

        if (recordState == 1) {
            recorder.stopRecord(handler);
            ((PlayerProgressBar) view).stopProgress();
        } else {

            // Same start sequence as startRecording, except the tapped bar becomes recordBar and
            // its progress is never silent.
            recordState = 1;
            recordAborted = false;
            pauseHomework();

            evaluator.playSound(activity, R.raw.ding);

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        if(!isAlive||!hwControl.isReady()) {
                            return;
                        }

                        String savePath = audioDir + questions.get(contentPager.getCurrentItem())
                                .getItem().get(questionPager.getCurrentItem()).getId();
                        LogUtils.e("录音地址0", savePath);
                        ArrayList<String> answer = questions.get(contentPager.getCurrentItem()).getItem().get(questionPager
                                .getCurrentItem()).getAnswer();
                        currentItemIndex = questionPager.getCurrentItem();

                        recordBar = ((PlayerProgressBar) view);

                        recorder.startRecordWithTexts(answer, savePath, 5, 6);

                        ((PlayerProgressBar) view).startRecordProgress(handler, recordDuration, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 600);
        }
    }

    /**
     * Freezes the screen while recording. Both pagers stop scrolling and lose their listeners, and
     * the buttons stop reacting.
     */
    private void pauseHomework() {
        contentPager.setCanScroll(false);
        questionPager.setCanScroll(false);
        // Removing the listeners also keeps a locked page change from reloading items or swapping
        // audio partway through a recording.
        contentPager.removeOnPageChangeListener(contentPageListener);
        questionPager.removeOnPageChangeListener(pageSwitchListener);
        audioButton.setClickable(false);
        questionUpButton.setClickable(false);
        // A clip of the student's own recording is stopped before a new recording begins.
        if (playRecordBar.getVisibility() == View.VISIBLE) {
            playRecordBar.setClickable(false);
            stopRecordPlayer();
        }

        // Passage audio is paused rather than released, so it can be resumed from the same point
        // later.
        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            audioButton.setImageResource(R.drawable.yellow_playing_selector);
        }
    }

    /**
     * May run more than once per pauseHomework. Each listener is removed before it is added, so
     * ViewPager never holds it twice.
     */
    private void resumeHomework() {
        contentPager.setCanScroll(true);
        questionPager.setCanScroll(true);
        contentPager.removeOnPageChangeListener(contentPageListener);
        questionPager.removeOnPageChangeListener(pageSwitchListener);
        contentPager.addOnPageChangeListener(contentPageListener);
        questionPager.addOnPageChangeListener(pageSwitchListener);
        audioButton.setClickable(true);
        questionUpButton.setClickable(true);
        // The play-record bar is made tappable again only if it is showing, which means the item
        // has a score.
        if (playRecordBar.getVisibility() == View.VISIBLE) {
            playRecordBar.setClickable(true);
        }
    }

    @Override
    protected void registerHwListener() {
        // Hands hwListener to hwControl so it can send the callbacks above.
        hwControl.pauseWithPlaybackHelper(hwListener);
    }

    @Override
    protected void onBackRequested() {
        // The back action is routed to hwControl's dialog. The hardware back key is consumed in
        // onKeyDown.
        hwControl.showBackDialog(false);
    }

    /**
     * Going backward, the previous passage opens on its last item. This uses the size of
     * questionViews, which loadQuestions has just rebuilt for that page.
     */
    private void gotoPrevContent(int position) {
        contentPager.setCurrentItem(position);
        questionPager.setCurrentItem(questionViews.size() - 1);
    }

    /**
     * Rebuilds every item view for one content page. Each pass reassigns playOriginBar, recordBar,
     * vipHintView, playRecordBar and scoreText, so afterwards they all point at the last item's
     * views. They stay that way until startRecording, toggleRecord, markAnswered or
     * onPlayRecordClick point them at another item.
     */
    private void loadQuestions(int position) {
        if ((questionViews != null) || (questionViews.size() > 0)) {
            questionViews.clear();
        }

        // Each item gets a fresh view with its record bar enabled. The play-record bar and score
        // are shown only when the item already has a saved score.
        questionItems = questions.get(position).getItem();
        for (int i = 0; i < questionItems.size(); i++) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.adapter_oral_question, null);

            playOriginBar=(PlayerProgressBar)view.findViewById(R.id.hw_play_o);
            recordBar=(PlayerProgressBar)view.findViewById(R.id.hw_record);
            vipHintView=(ImageView)view.findViewById(R.id.hw_vip_hint_iv);
            playRecordBar=(PlayerProgressBar)view.findViewById(R.id.hw_play_r);
            scoreText=(TextView)view.findViewById(R.id.hw_text_score_tv);

            playOriginBar.setVisibility(View.INVISIBLE);
            vipHintView.setVisibility(View.GONE);
            recordBar.setVisibility(View.VISIBLE);
            // AnimUtils.isFastClick filters out rapid repeat taps, so one quick double tap can't
            // start and stop a recording at once.
            recordBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!AnimUtils.isFastClick()) {
                        toggleRecord(v);
                    }
                }
            });
            int score = questions.get(position).getItem().get(i).getScore();
            questions.get(position).getItem().get(i).getScore_local();
            // A score of 0 or less counts as not yet answered, so both the score text and the
            // play-record bar stay hidden.
            if(score > 0) {
                playRecordBar.setVisibility(View.VISIBLE);
                playRecordBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPlayRecordClick(v);
                    }
                });
            } else {
                scoreText.setVisibility(View.GONE);
                playRecordBar.setVisibility(View.INVISIBLE);
            }

            questionText= (TextView) view.findViewById(R.id.tv_question);
            // The label joins the page number, the item number and the question, for example "2-3.
            // " followed by the ask text for the third item of the second page.
            questionText.setText((position + 1) + "-" + (i + 1) + ". " + questionItems.get(i).getAsk());
            questionViews.add(view);
        }
        // The adapter is set again on each rebuild, so the pager drops any view from the previous
        // passage.
        questionAdapter.setPages(questionViews);
        questionAdapter.notifyDataSetChanged();
        questionPager.setAdapter(questionAdapter);
    }

    /**
     * Saves the X position at finger down and finger up. It returns false, so the pager still gets
     * the event and scrolls normally.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                LogUtils.e(tag, "startx:" + touchStartX);

                break;
            case MotionEvent.ACTION_UP:
                touchEndX = event.getX();
                LogUtils.e(tag, "endx:" + touchEndX);

                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Loads the page's audio without playing it, only to fill the end-time label. Any failure,
     * including a null question list, is caught and printed.
     */
    private void prepareAudio(int position) {
        mediaPlayer = new MediaPlayer();

        try {
            resolveAudioUrl(position);

            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    audioEndText.setText(DateTimeUtils.formatMinuteSecond(mediaPlayer.getDuration()));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the downloaded file when one with the same name exists, otherwise the remote address.
     * Both the field and the return value carry the choice.
     */
    private String resolveAudioUrl(int position) {
        try {
            if(questions.get(position).getAudio().contains("http")) {
                String fileName = FileUtils.getFileNameFromUrl(questions.get(position).getAudio());
                if(LocalFileUtils.isDownloadFileExists(fileName)) {
                    LogUtils.e("play", "本地--音频地址-->" + StoragePaths.soundDir + fileName);
                    audioPath = (StoragePaths.soundDir + fileName);
                } else {
                    LogUtils.e("play", "网络--音频地址-->" + Uri.parse(questions.get(position).getAudio()));
                    audioPath = questions.get(position).getAudio();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return audioPath;
    }

    /**
     * Starts the current passage audio from the beginning, or pauses or resumes it when it is
     * already playing.
     */
    private void playAudio(String path) {
        if(audioPlaying) {
            toggleAudio();
            return;
        }

        audioPlaying = true;
        audioButton.setImageResource(R.drawable.yellow_pause_selector);
        try {
            if(mediaPlayer != null) {
                mediaPlayer.release();
            }
            // The player prepared by prepareAudio is thrown away. The clip starts only once the
            // new player is prepared, and the progress loop starts with it.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            LogUtils.e("play", "点击时播放的--音频地址-->" + path);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    audioProgress.setMax(mediaPlayer.getDuration());
                    audioProgress.setProgress(0);
                    mp.start();
                    handler.post(audioProgressRunnable);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Completion and error end the same way: the UI is reset and the player is
                    // released.
                    stopAudio();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stopAudio();
                    return false;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses when playing and starts otherwise. It relies on playAudio having set the player up
     * first.
     */
    private void toggleAudio() {
        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            audioButton.setImageResource(R.drawable.yellow_playing_selector);
        } else {
            mediaPlayer.start();
            audioButton.setImageResource(R.drawable.yellow_pause_selector);
        }
    }

    /**
     * Resets the time labels and button, stops the progress loop, then releases the player. It is
     * safe to call with no player.
     */
    private void stopAudio() {
        audioStartText.setText("00:00");
        audioProgress.setProgress(0);
        audioButton.setImageResource(R.drawable.yellow_playing_selector);
        handler.removeCallbacks(audioProgressRunnable);
        releasePlayer();
    }

    /**
     * mediaPlayer is set to null so later checks see that no player exists, and audioPlaying is
     * cleared so the next tap builds a new one.
     */
    private void releasePlayer() {
        if(mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            audioPlaying = false;
        }
    }

    private void setupTitleBar() {
        setHint(R.string.hw_oral_answer_question, titleText);
        setTitleBarColor(Color.rgb(245, 245, 245));
        showTitle(true, R.string.hw_oral_answer_question);
        showRightText(true,R.string.custom_finish);
    }

    /**
     * The bar's maximum is the number of content pages, not the number of items.
     */
    private void refreshProgress() {
        progressView.setMax(totalCount);
        progressView.setProgress(doneCount);
    }

    /**
     * Passage audio stops before handing off to hwControl. Its submit flow leads back to
     * hwListener.onScoreReported and then clickSubmit.
     */
    private void submitHomework() {
        stopAudio();
        hwControl.requestSubmit(false, 4, true, hwListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed so the activity never closes through it. Only onBackRequested
        // shows hwControl's dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Runs hwControl's submit with true as the first argument, and records that in pickupFlag for
     * the next screen.
     */
    @Override
    protected void onResultState(int modeFull, String v, boolean t) {
        super.onResultState(modeFull, v, t);
        hwControl.requestSubmit(true, 4, true, hwListener);


        pickupFlag = true;
    }

    /**
     * The submit button is disabled before the request, so repeat taps can't send duplicates. It
     * is enabled again when there is no network, when the server status fails, or in onReqFailure.
     */
    public void clickSubmit() {
        if(!isAlive){
            return;
        }

        rightTitleView.setClickable(false);
        if(NetWorkUtil.isNetworkAvailable(activity)) {
            submitAnswers();
        } else {
            rightTitleView.setClickable(true);
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.no_net_hint);
        }
    }

    /**
     * Packs one submit bean per question, holding the question id and every one of its item beans,
     * scored or not.
     */
    private void submitAnswers() {
        submitItems = new ArrayList();

        ArrayList<Integer> list = new ArrayList();
        if ((questions == null) || (questions.isEmpty())) {

        } else {
            for (int i = 0; i < questions.size(); i++) {
                boolean dependent = false;
                if (list.size() > 0) {
                    for (Integer item : list) {
                        // An index found in list is skipped. list is created empty in this method.
                        if (i == item) {
                            dependent = true;
                        }
                    }
                }

                if (dependent) {
                    continue;
                }

                ArrayList<WisdomQuestionItemBean> answers_list = new ArrayList<>();
                String id = questions.get(i).getId();
                for (WisdomQuestionItemBean items : questions.get(i).getItem()) {
                    answers_list.add(items);
                }

                WisdomOralSubmitBean submitBean = new WisdomOralSubmitBean();
                submitBean.setId(id);
                submitBean.setAns(answers_list);
                submitItems.add(submitBean);
            }
        }

        // The packed items are sent as JSON in the "ans" parameter, next to rid, method, pause and
        // the stored duration, with request type 40216 for onReqSuccess to match.
        submitJson = JsonBuilder.toJsonString(submitItems);
        LogUtils.e("submitnew","answer======================"+submitJson);
        reqPostParams("https://api.example/stuhd/wise/submit", new String[] { "rid", "method", "pause", "duration", "ans" }, new String[] { rid, method, pause, this.duration, submitJson }, 40216, this, true);
    }

    /**
     * Flips the item pager between shown and hidden.
     */
    private void toggleQuestionList() {
        if(questionPager.isShown()) {
            questionPager.setVisibility(View.GONE);
        } else {
            questionPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts currentStep back to 1 and starts a new recording. It sets StoragePaths.blankDir to mode
     * only when asked to.
     */
    private void restartHomework(boolean isShowStrategy) {
        if(isShowStrategy) {
            StoragePaths.blankDir = mode;
        }

        currentStep = 1;
        startRecording(false);
    }

    /**
     * Stops both bars, the recorder and any clip, and takes any pending resetRunnable off the
     * handler, so no delayed restart fires afterwards.
     */
    protected void resetPlayback() {
        if(playRecordBar != null) {
            playRecordBar.stopProgress();
        }
        if(recordBar != null) {
            recordBar.stopProgress();
        }

        if(handler != null) {
            handler.removeCallbacks(resetRunnable);
        }

        recorder.stopRecord(handler);
        mediaUtils.stopIfPlaying();
        mediaUtils.stop();
        handler.removeCallbacks(resetRunnable);

        playRecordState = 0;
        recordState = 0;
    }

    /**
     * When posted, it starts the flow over through restartHomework without the strategy flag.
     */
    private Runnable resetRunnable = new Runnable() {

        @Override
        public void run() {
            restartHomework(false);
        }
    };

    @Override
    public void onReqSuccess(String json, int requestType) {
        super.onReqSuccess(json, requestType);

        if(requestType == 40216) {
            try {
                String statusStr = JsonResponseParser.extractJsonField(json, "status");
                // The status field must be the text "true" or "1". Any other value counts as a
                // failed submit and turns the button back on.
                if (!"true".equals(statusStr) && !"1".equals(statusStr)){
                    rightTitleView.setClickable(true);
                    ToastManager.getInstance().showCenteredToast(activity, R.string.wisdom_class_submit_error_hint);
                } else {
                    releaseHwControl_done();
                    String pick_up = JsonResponseParser.extractJsonField(json, "result");
                    // A result of 10 or less is shown as a number toast, anything above or
                    // non-numeric gets the general hint.
                    if (pick_up != null && !pick_up.equals("")) {
                        int number = DataUtils.toInt(pick_up, Integer.MAX_VALUE);
                        if (number <= 10) {
                            ToastManager.getInstance().showWiseNumberToast(getApplicationContext(), number);
                        } else {
                            ToastManager.getInstance().showCenteredToast(activity, R.string.wisdom_class_submit_hint);
                        }
                    }

                    // The submitted answers are saved under the key made of type, uid and rid
                    // joined by underscores, for example "3_12_45".
                    AppPrefs.setWiseCntValue(activity, questionType + "_" + uid + "_" + rid, JsonBuilder.toJsonString(submitItems));
                    // Passes the type, course name, rid and pickup flag on. finished is set after
                    // finish() to mark the screen as done.
                    Intent i = new Intent(WisdomOralAnswerQestionAct.this, CourseParserActivity.class);
                    i.putExtra("type", questionType);
                    i.putExtra("name",courseName);
                    i.putExtra("rid",rid);
                    i.putExtra("isPickup", pickupFlag);
                    startActivity(i);

                    finish();
                    finished = true;
                }
            } catch (Exception e) {

            }
        }


    }

    /**
     * A failed request turns the submit button back on and shows the error that NetWorkUtil
     * reports for it.
     */
    @Override
    public void onReqFailure(int errorType, String json, int requestType) {
        super.onReqFailure(errorType, json, requestType);
        rightTitleView.setClickable(true);
        NetWorkUtil.showRequestError(errorType, getApplicationContext(), json);
    }

    /**
     * Used when a recording fails. Setting recordAborted makes the handler ignore the stop message
     * that the record bar may still post.
     */
    protected void abortRecording() {
        if(recordBar != null) {
            recordBar.finishRecord();
        }

        recordAborted = true;
        recordState=0;
    }

    @Override
    protected void onDestroy() {
        // The passage player is released before the base teardown. Each bar's progress is then
        // stopped so none keeps posting to the handler.
        releasePlayer();
        super.onDestroy();
        if(playOriginBar != null) {
            playOriginBar.stopProgress();
        }
        if(playRecordBar != null) {
            playRecordBar.stopProgress();
        }
        if(recordBar != null) {
            recordBar.stopProgress();
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen always stops passage audio and releases its player.
        stopAudio();
        super.onPause();
    }

    @Override
    protected void onRecordStart() {
        LogUtils.e(tag, "onRecordStart: --------------------------->");
        super.onRecordStart();
    }

    /**
     * A recording error always ends with paging unlocked. Depending on the message, the item gets
     * a default local score, the network dialog opens, or ErrorMessageUtils handles it.
     */
    @Override
    protected void onRecordError(String errorMessage) {
        LogUtils.e(tag, "onRecordError: -err---------------------------->" + errorMessage);

        super.onRecordError(errorMessage);
        hideSpeechPro(titleText, R.string.hw_oral_answer_question);
        abortRecording();

        // When isErrorMessage accepts the text, the item still counts as answered through
        // applyLocalScore.
        if(ErrorMessageUtils.isErrorMessage(errorMessage)) {
            applyLocalScore();
        } else if(errorMessage != null) {
            if(errorMessage.contains("Network")) {
                networkDialog.show();
            } else {
                ErrorMessageUtils.handleError(getApplicationContext(), errorMessage, homeworkType, errorCallback);
            }
        }

        resumeHomework();
    }

    @Override
    protected void onRecordResult(RecordResult result, String wavPath, String txWavPath, String origTxt) {
        super.onRecordResult(result, wavPath, txWavPath, origTxt);
        hideSpeechPro(titleText, R.string.hw_oral_answer_question);
        // Paging is unlocked and the record state cleared before the liveness check. The screen
        // never stays frozen, even if the result can't be stored.
        resumeHomework();
        recordState = 0;
        if(recordBar != null) {
            recordBar.finishRecord();
        }

        if(!isAlive || !hwControl.isReady()) {
            return;
        }

        try {
            // currentItemIndex was captured when recording started. The check keeps an index
            // beyond the rebuilt adapter from being used.
            if(currentItemIndex < questionAdapter.getCount()) {
                int optScore = result.score;

                WisdomQuestionItemBean questionItem = questions.get(contentPager.getCurrentItem()).getItem().get(currentItemIndex);
                // The best score is kept. With 70 stored and 65 new, audio, record id and score
                // stay at 70, while score_local, path and duration still take the new recording.
                if(questionItem.getScore() <= optScore) {
                    questionItem.setAudio(result.audioUrl);
                    questionItem.setRecordId(result.id);
                    questionItem.setScore(optScore);
                    questionItem.setOverall(String.valueOf(optScore));
                }
                questionItem.setRecord_duration(recordDuration);
                questionItem.setRecord_path(wavPath);
                questionItem.setScore_local(optScore);

                markAnswered(optScore);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Scrolls back to the recorded item and points the score, hint and play-record fields at its
     * views. Its play-record bar then becomes visible and tappable.
     */
    private void markAnswered(int scoreLocal) {
        questionPager.setCurrentItem(currentItemIndex);
        currentQuestionView = questionViews.get(currentItemIndex);
        vipHintView = (ImageView) currentQuestionView.findViewById(R.id.hw_vip_hint_iv);
        scoreText = (TextView) currentQuestionView.findViewById(R.id.hw_text_score_tv);

        scoreText.setBackgroundResource(R.drawable.small_score_green_bg);
        // The done flag is set on the whole content page, so one answered item makes the page
        // count as done in the progress bar.
        questions.get(contentPager.getCurrentItem()).setDone(true);
        playRecordBar = (PlayerProgressBar) currentQuestionView.findViewById(R.id.hw_play_r);
        playRecordBar.setVisibility(View.VISIBLE);
        playRecordBar.setClickable(true);
        playRecordBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onPlayRecordClick(v);
            }
        });
    }

    /**
     * Plays or stops the student's own recording for the current item. Passage audio is paused
     * first so the two never overlap.
     */
    private void onPlayRecordClick(View view) {
        if(!isAlive || !hwControl.isReady()) {
            return;
        }

        playRecordBar = (PlayerProgressBar) view;

        if (playRecordState == 1 && mediaUtils != null) {
            stopRecordPlayer();
        } else {
            playRecordState = 1;
            if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                audioButton.setImageResource(R.drawable.yellow_playing_selector);
            }

            // The path comes from the item the pager shows now, and is the local path saved by
            // onRecordResult or applyLocalScore.
            String path = questions.get(contentPager.getCurrentItem()).getItem().get(questionPager.getCurrentItem()).getRecord_path();
            LogUtils.e("录音地址3", path);

            mediaUtils.playAndReport(path);
            playRecordBar.startPlayProgress(handler, recordDuration, false);
        }
    }

    /**
     * Stops the clip and its bar and clears playRecordState. playRecordBar must already point at a
     * bar.
     */
    private void stopRecordPlayer() {
        playRecordBar.stopProgress();
        mediaUtils.stopIfPlaying();
        playRecordState = 0;
    }

    /**
     * Stores the default result from SpeechResultConverter for the recorded item. The item then
     * shows as answered, pointed at an .mp3 file named after its id.
     */
    private void applyLocalScore() {
        if(currentItemIndex < questionAdapter.getCount()) {
            WisdomQuestionItemBean questionItem = questions.get(contentPager.getCurrentItem()).getItem().get(currentItemIndex);

            RecordResult result = SpeechResultConverter.createDefaultResult(questionItem.getId());
            String path = audioDir + questionItem.getId() + ".mp3";
            int optScore = result.score;

            // Only a strictly higher default score replaces the stored one. For example, 60 stored
            // against a default of 60 leaves audio and score as they were.
            if(questionItem.getScore() < optScore) {
                questionItem.setAudio(result.audioUrl);
                questionItem.setScore(optScore);
            }

            questionItem.setRecord_path(path);
            questionItem.setScore_local(optScore);
            questionItem.setErrChars(result.errChars);

            markAnswered(optScore);
        }
    }
}

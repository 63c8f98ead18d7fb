/*
 * Runs a word-reading drill over a homework list: for the word at currentIndex it shows the text,
 * phonetic, meaning, example sentence and picture, plays the original audio, records the student,
 * scores the recording and then moves to the next word. The currentStep field decides what each
 * button does. showReadStep moves from step 1, the word card with recording, to step 2, where the
 * sentence area and the playback buttons open. Inherited 0/1 flags for original playback,
 * recording playback and recording keep the three audio actions apart, and most handlers stop
 * whichever one is running first. The HwControlMode in hwControl reports back through
 * hwControlListener, which chains original playback into recording, the read step and submission.
 * Once the last word is done, the list restarts while pageCount is above one; after that the
 * answers are posted, and a success response opens CourseParserActivity.
 */
package com.lanvifen.studentshd.wise;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.studycenter.entity.CommonHwEntity;
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity;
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
import com.lanvifen.studentshd.global.utils.BitmapHelper;
import com.lanvifen.studentshd.global.utils.DensityUtils;
import com.lanvifen.studentshd.global.utils.DeviceUtils;
import com.lanvifen.studentshd.global.utils.ErrorMessageUtils;
import com.lanvifen.studentshd.global.utils.HomeworkDataParser;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.JsonResponseParser;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.SpeechResultConverter;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.main.activity.base.WisdomBaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 智慧课堂-快读记单词任务界面
 */
public class WiseReadWordActivity extends WisdomBaseActivity implements View.OnClickListener, NetWorkAct.ReqResultListener {

    private HwProgressView progressView;// 作业进度条界面
    private View modeLayout;// 作业模式切换界面
    private View dimView;
    /**
     * Second-layer area: showReadStep makes it visible, while showNextWord and restartHw hide it
     * again.
     */
    private View changeInView;
    /**
     * First-layer bottom area: hidden when the read step opens, shown again for the next word or
     * on restart.
     */
    private View bottomView;
    private LinearLayout sentencePicLayout;// 句子和图片的显示区域
    private TextView modeSwitchText;// 作业模式名称文本
    private ImageView modeSwitchIcon;// 作业模式切换按钮
    private CustomTextView wordText;// 单词文本
    private TextView wordScoreText;// 单词评分文本
    private TextView translationText;// 词义文本
    private TextView sentenceText;// 例句文本
    private TextView sentenceExpText;// 例句翻译文本
    private ImageView wordImage;// 单词配图
    private DisplayImageOptions imageOptions;// 配图显示的配置
    private CustomTextView phoneticText;// 音标文本
    private PlayerProgressBar recordBar;// 录音进度条
    private PlayerProgressBar playOriginalBar;// 原声播放进度条
    private PlayerProgressBar playRecordBar;// 录音播放进度条
    private ImageView vipHintIcon;
    private ImageView interruptIcon;// 作业中断按钮
    private TextView titleText;// 标题文本
    private TextView finishText;// 完成文本
    private TextView rightTitleText;// 右边完成文本
    private ImageView leftTitleIcon;// 左边标题图标
    /**
     * Set to "HW_MODE_FAST_READ" in initHwMode; setupRecorder compares against it to choose the
     * playingState value before original playback starts.
     */
    private String modeName;// 作业模式名称
    /**
     * Starts at 1 and grows by one each time the whole list is restarted; showNextWord passes it
     * to progressView.setNumProgress, with pageCount as the maximum.
     */
    private int wordNumber = 1;// 当前轮次
    private int recordDuration;// 录音时长
    private int keepDuration;// 原声播放时长
    /**
     * 1 is the word card with recording, and showReadStep and resetRecordState set 2; the code
     * also checks for 3, which makes goToNextWord submit at once and keeps showScore from starting
     * mode playback.
     */
    private int currentStep = 1;// 当前步骤
    /**
     * Cleared when a running recording is stopped so that a playback can start in step 2; the next
     * result is then stored without showing its score, and onRecordResult sets it back to true.
     */
    private boolean resultPending = true;// 评测结果返回后是否展示分数
    /**
     * True during the 600 ms between the cue sound and the engine start in startRecord;
     * onRecordClick ignores step-2 clicks while it is set.
     */
    private boolean isRecordStarting;// 是否在开始录音时
    private String jsonText;// 接收的作业数据
    /**
     * Set to false when the read step opens and to true in showScore just before mode playback
     * starts.
     */
    private boolean hasRecorded;// 是否已展示评分
    /**
     * Takes the autoOrSingle value from onRoundComplete; showReadStep and resetRecordState clear
     * it.
     */
    private boolean pausedFlag;
    /**
     * Set when onRecordFailed passes the error to ErrorMessageUtils.handleError; startRecord
     * clears it, and while it is set the handler's message 124 branch does nothing.
     */
    private boolean hasRecordError;// 开始语音评测时是否出错
    /**
     * Starts true; the handler's 20018 branch clears it before starting the timer.
     */
    private boolean countdownPending = true;// 开始倒计时未结束
    /**
     * Parsed from the intent JSON in readIntentExtras and indexed by currentIndex; each entity
     * collects its score, record result, record path and speech entity, which postSubmit later
     * sends.
     */
    private ArrayList<CommonHwEntity> entities;// 作业数据实体
    /**
     * Built in initHwMode as an HwFastReadMode; nearly every step returns early when its isReady()
     * is false.
     */
    private HwControlMode hwControl;
    private ListView wordsListView;// 单词列表
    /**
     * Callbacks through which hwControl hands control back to this activity; every hwControl call
     * in this class passes this same listener.
     */
    private HwResultListener hwControlListener = new HwResultListener() {

        @Override
        public void onScoreReported(String scoreBase64) {
            // The reported value is stored in the inherited duration field, which postSubmit sends
            // as the "duration" parameter.
            duration = scoreBase64;
            submitHw();
        }

        @Override
        public void onFinished(boolean showToast) {
            // A true flag replays the original through playOriginal(true); a false flag in step 1
            // opens the read step instead.
            playRecordState = 0;
            if (showToast) {
                playOriginal(true);
            } else {
                if (currentStep == 1) {
                    showReadStep();
                }
            }
        }

        @Override
        public void onCancel() {
            // A cancelled original playback in step 1 goes straight to recording.
            playingState = 0;
            if (currentStep == 1) {
                startRecord(false);
            }
        }

        @Override
        public void onInterrupt() {
            // Stops the progress bars, cancels recording, resets the flags and stops both media
            // players.
            stopAllAnimations();
        }

        @Override
        public void onRoundComplete(boolean autoOrSingle) {
            // pausedFlag mirrors autoOrSingle; either way a new recording starts for the current
            // word.
            playingState = 0;
            if (autoOrSingle) {
                pausedFlag = true;
            } else {
                pausedFlag = false;
            }
            startRecord(false);
        }

        @Override
        public void onSkip() {
            // Skipping only changes the screen in step 1, where it opens the read step; in steps 2
            // and 3 the state is left alone.
            if (hwControl.isReady()) {
                if (!isAlive) return;
                if (currentStep != 2 && currentStep != 3) {
                    playRecordState = 0;
                    // 跳出后将播放状态置0
                    playingState = 0;
                    showReadStep();
                }
            }
        }

        @Override
        public void onExitConfirmed() {
            // Acts only while againClick is true, and stops if hwControl.resumePlayback returns
            // false.
            LogUtils.e(tag, "HW_CONTINUE_START-----isAgainClick------>" + againClick);
            if (againClick) {
                if (!isAlive) {
                    return;
                }
                boolean resumed = hwControl.resumePlayback();
                LogUtils.e(tag, "HW_CONTINUE_START-----hwControlMode.continueHw()------>" + resumed);
                // 点击了继续
                if (!resumed) {
                    return;
                }
                againClick = true;
                LogUtils.e(tag, "HW_CONTINUE_START-----currentStep----->" + currentStep);
                // In step 1 a word that already has a non-empty score goes to the read step;
                // otherwise setupRecorder replays its original from the start.
                if (currentStep == 1) {
                    String score = entities.get(currentIndex).getScore();
                    LogUtils.e(tag, "HW_CONTINUE_START---score----->" + score);
                    if (score != null && !"".equals(score)) {
                        showReadStep();
                    } else {
                        setupRecorder(false);
                    }
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initData, because initHwMode and initWordView write to the
        // views that initViews looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wisdom_read_remember_word);
        initViews();
        initData();

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Title-bar views (title_tv_title, title_tv_rigth, title_iv_left) are looked up here along
        // with the homework views.
        progressView = (HwProgressView) findViewById(R.id.hw_all_progress);
        modeLayout = findViewById(R.id.hw_mode_ll);
        dimView = findViewById(R.id.hw_dim_iv);
        modeSwitchText = (TextView) findViewById(R.id.hw_mode_switch_tv);
        modeSwitchIcon = (ImageView) findViewById(R.id.hw_mode_switch_iv);
        wordText = (CustomTextView) findViewById(R.id.hw_word_tv);
        wordScoreText = (TextView) findViewById(R.id.hw_wordscore_tv);
        translationText = (TextView) findViewById(R.id.hw_wordtranslation_tv);
        sentenceText = (TextView) findViewById(R.id.hw_word_sentence_tv);
        sentenceExpText = (TextView) findViewById(R.id.hw_word_sentence_exp_tv);
        wordImage = (ImageView) findViewById(R.id.hw_word_iv);
        phoneticText = (CustomTextView) findViewById(R.id.hw_word_phonetic_tv);
        sentencePicLayout = (LinearLayout) findViewById(R.id.hw_word_sentence_pic_ll);
        recordBar = (PlayerProgressBar) findViewById(R.id.hw_record);
        playOriginalBar = (PlayerProgressBar) findViewById(R.id.hw_play_o);
        playRecordBar = (PlayerProgressBar) findViewById(R.id.hw_play_r);
        vipHintIcon = (ImageView) findViewById(R.id.hw_vip_hint_iv);
        interruptIcon = (ImageView) findViewById(R.id.hw_interrupt_iv);
        titleText = (TextView) findViewById(R.id.title_tv_title);
        changeInView = findViewById(R.id.view_hw_change_in);
        finishText = (TextView) findViewById(R.id.hw_finish_tv);
        bottomView = findViewById(R.id.setting_bottom_in);
        wordsListView = (ListView) findViewById(R.id.hw_words_lv);
        rightTitleText = (TextView) findViewById(R.id.title_tv_rigth);
        leftTitleIcon = (ImageView) findViewById(R.id.title_iv_left);


        // 隐藏切换模式界面
        modeLayout.setVisibility(View.GONE);
        // 给控件注册监听事件
        playRecordBar.setOnClickListener(this);
        // onClick handles these five views plus playRecordBar, which is registered just above.
        playOriginalBar.setOnClickListener(this);
        recordBar.setOnClickListener(this);
        interruptIcon.setOnClickListener(this);
        finishText.setOnClickListener(this);
        rightTitleText.setOnClickListener(this);

        progressView.initProgress();
    }

    @Override
    public void onClick(View view) {
        // The two playback buttons respond only in step 2; the record button is handled in every
        // step by onRecordClick.
        switch (view.getId()) {
            case R.id.hw_finish_tv:// 下一个单词或完成
                goToNextWord(view);
                break;
            case R.id.hw_play_o:// 播放原声
                if (currentStep == 2) {
                    togglePlayOriginal();
                }
                break;
            case R.id.hw_play_r:// 播放录音
                if (currentStep == 2) {
                    onPlayR();
                }
                break;
            case R.id.hw_record:// 点击录音
                onRecordClick();
                break;
            case R.id.hw_interrupt_iv:// 中断作业
                pauseHw();
                break;
            case R.id.title_tv_rigth:
                // Asks hwControl to submit with a false first argument; the actual post happens
                // once the listener's onScoreReported runs.
                hwControl.requestSubmit(false, 4, true, hwControlListener);
                break;
        }
    }

    @Override
    protected void onResultState(int listener, String s, boolean b) {
        super.onResultState(listener, s, b);
        // Any result state reported to this activity is followed by a submit request with a true
        // first argument.
        hwControl.requestSubmit(true, 4, true, hwControlListener);
    }

    private void initData() {
        initTitleBar();
        initHwMode();
        initWordView();
        // resumeOnStart is inherited; when set, hwControl shows its message dialog with this
        // activity's handler at startup.
        if (resumeOnStart) hwControl.showMessageDialog(handler);
    }

    /**
     * 获取作业模式
     */
    private void initHwMode() {
        try {
            // Fast-read is the only mode built here: only the record bar starts visible, and both
            // playback bars stay invisible until they are used.
            hwControl = new HwFastReadMode(WiseReadWordActivity.this, workType, mediaHelper);
            modeName = "HW_MODE_FAST_READ";
            recordBar.setVisibility(View.VISIBLE);
            playOriginalBar.setVisibility(View.INVISIBLE);
            playRecordBar.setVisibility(View.INVISIBLE);
            imageOptions = BitmapHelper.circleDisplayOptions(R.drawable.add_theme_iv);
        } catch (Exception e) {

        }
    }


    /**
     * 为界面控件设置初始显示
     */
    private void initWordView() {
        // Resets the finish label even when there are no words; with a null or empty list the
        // other views and totalCount stay unchanged.
        finishText.setText(R.string.down_str);
        if (entities != null && entities.size() > 0) {
            CommonHwEntity entity = entities.get(currentIndex);
            totalCount = entities.size();
            // Progress is indexed from zero, so the first word shows progress 0 of totalCount.
            progressView.setProgress(currentIndex);
            progressView.setMax(totalCount);
            //单词
            bindWordText(entity);
            // 音标
            bindPhonetic(entity);
            vipHintIcon.setVisibility(View.GONE);
            // 词义
            translationText.setText(entity.getWord_type() + " " + entity.getTranslation());
            // The score text stays hidden until a recording of this word is scored.
            wordScoreText.setVisibility(View.INVISIBLE);
            //句子
            sentenceText.setText(entity.getSentence());
            sentenceExpText.setText(entity.getSentence_exp());
            //图片
            ImageLoader.getInstance().displayImage(entity.getPic(), wordImage, imageOptions);

        }
    }

    private void bindWordText(CommonHwEntity entity) {
        // Expects non-null text; the size depends on length, e.g. "apple" (5) gets 36, a
        // 15-character phrase 26, and 20 or more characters 16.
        String word = entity.getText();
        //根据不同的字数显示不同的字体
        if (word.length() < 12) {
            wordText.setTextSize(36);
        } else if (word.length() < 20) {
            wordText.setTextSize(26);
        } else {
            wordText.setTextSize(16);
        }
        wordText.setText(word);
        wordText.setTextColor(activity.getResources().getColor(R.color.custom_text_color_3));
    }


    private void showReadStep() {
        // Ignored once the activity is no longer alive or while hwControl is not ready, so a late
        // callback cannot open the read step.
        if (!isAlive) {
            return;
        }
        if (!hwControl.isReady()) {
            return;
        }

        currentStep = 2;
        playingState = 0;
        playRecordState = 0;
        pausedFlag = false;
        hasRecorded = false;
        // 隐藏第一层作业界面，显示第二层作业界面
        CommonHwEntity item = entities.get(currentIndex);
        // Each time the read step opens, the word is marked as read and its read count goes up by
        // one, e.g. 0 to 1.
        item.setHasRead(true);
        item.setReadNumber(item.getReadNumber() + 1);
        bottomView.setVisibility(View.GONE);
        changeInView.setVisibility(View.VISIBLE);
        sentencePicLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 去往下一个单词
     */
    private void goToNextWord(final View view) {

        // Next is blocked while anything plays or records, and while againClick is false, which
        // holds from a stop request until the recording result or failure arrives.
        if (recordingState == 1 || playingState == 1 || playRecordState == 1 || !againClick) {
            return;
        }

        try {
            // The finish view is disabled for the whole transition and re-enabled either after the
            // submit request, after the delayed restart, or by showNextWord.
            view.setClickable(false);

            if (currentStep == 3) {
                //直接提交作业
                hwControl.requestSubmit(true, 4, true, hwControlListener);
                view.setClickable(true);
                return;
            }

            // Last word reached: with pageCount 3, the first pass drops it to 2 with wordNumber 2,
            // the second to 1 with wordNumber 3, and the third pass submits.
            if (currentIndex >= entities.size() - 1) {

                if (pageCount <= 1) {
                    //直接提交作业
                    hwControl.requestSubmit(true, 4, true, hwControlListener);
                    view.setClickable(true);
                } else {
                    //toast提示，第多少次作业
                    pageCount--;
                    wordNumber++;
                    ToastManager.getInstance().showHomeworkNumberToast(getApplicationContext(), pageCount);
                    // The restart runs 2000 ms after the round toast, and the finish view is
                    // re-enabled only then.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            restartHw();//重新开始
                            view.setClickable(true);
                        }
                    }, 2000);
                }
            } else {
                // Moving forward only changes currentIndex here; showNextWord redraws every view
                // from the new index.
                currentIndex++;
                showNextWord(view);// 显示下一个单词
            }
        } catch (Exception e) {

        }

    }

    /**
     * 显示下一个单词
     *
     * @param view
     */
    private void showNextWord(View view) {
        // Returns to step 1 and clears the three audio flags, so the next click actions start from
        // a known state.
        currentStep = 1;
        playingState = 0;
        recordingState = 0;
        playRecordState = 0;
        CommonHwEntity item = entities.get(currentIndex);

        // Two progress levels: the word position within the list, and the round number wordNumber
        // against pageCount.
        progressView.setProgress(currentIndex);// 设置没题进度条
        progressView.setMax(totalCount);
        progressView.setNumProgress(wordNumber);// 设置总进度条
        progressView.setNumMax(pageCount);
        // 单词
        bindWordText(item);
        // 词义
        translationText.setText(item.getWord_type() + " " + item.getTranslation());
        // 例句
        sentenceText.setText(item.getSentence());
        // 例句翻译
        sentenceExpText.setText(item.getSentence_exp());
        // 音标
        bindPhonetic(item);
        // 配图
        ImageLoader.getInstance().displayImage(item.getPic(), wordImage, imageOptions);

        int viewHeight = (DeviceUtils.screenWidth - DensityUtils.dp2px(activity, 30)) / 2;
        // The finish label changes to "完成" on the last word; only initWordView and restartHw set
        // it back to down_str.
        if (entities.size() - 1 == currentIndex) {
            finishText.setText("完成");
        }
        sentencePicLayout.setVisibility(View.VISIBLE);
        bindPhonetic(item);
        bottomView.setVisibility(View.VISIBLE);
        finishText.setClickable(true);
        playRecordBar.setVisibility(View.INVISIBLE);
        changeInView.setVisibility(View.GONE);
        wordScoreText.setVisibility(View.INVISIBLE);
        // Ends by playing the new word's original audio, which leads into recording through the
        // listener callbacks.
        setupRecorder(false);
    }

    /**
     * 给音标文本设置值
     *
     * @param item 单词数据
     */
    private void bindPhonetic(CommonHwEntity item) {
        // Expects a non-null phonetic and text; the phonetic is hidden when it is "" or " " or
        // when the word text contains a space.
        String phonetic = item.getPhonetic();
        phoneticText.setVisibility(View.VISIBLE);
        if (!"".equals(phonetic) && !" ".equals(phonetic) && !item.getText().contains(" ")) {
            // Text that already contains "[" or "/" is shown as is; otherwise it is wrapped, e.g.
            // "abc" becomes "[abc]".
            if (phonetic.contains("[") || phonetic.contains("/")) {
                phoneticText.setText(phonetic);
            } else {
                phoneticText.setText("[" + phonetic + "]");
            }
            phoneticText.setTextColor(activity.getResources().getColor(R.color.custom_text_color_3));
        } else {
            phoneticText.setVisibility(View.GONE);
        }
    }

    /**
     * 恢复初始状态
     */
    protected void restartHw() {
        // Does nothing on a null or empty list, leaving the screen as it is.
        if (entities == null || entities.isEmpty()) {
            return;
        }

        // Clears the read flag, score and record result of every word, so the next result counts
        // as a first score; the speech entity is kept, and postSubmit reads from it.
        for (CommonHwEntity entityTemp : entities) {
            entityTemp.setHasRead(false);
            entityTemp.setScore(null);
            entityTemp.setRecordResult(null);
        }

        bottomView.setVisibility(View.VISIBLE);
        changeInView.setVisibility(View.GONE);
        finishText.setText(R.string.down_str);
        // Returns to the first word in step 1 and replays its original audio.
        currentIndex = 0;
        currentStep = 1;
        initWordView();
        setupRecorder(false);
    }


    /**
     * 开始录音前的准备工作
     *
     * @param isContinue
     */
    private void setupRecorder(boolean isContinue) {

        LogUtils.e(tag, "beforeRecord: currentMode=-------------->" + modeName);
        // The fast-read mode enters playback with playingState 0; any other modeName, including
        // null, sets it to 1.
        if ("HW_MODE_FAST_READ".equals(modeName)) {
            // 播放前先置0
            playingState = 0;
        } else {
            // 播放前先置1
            playingState = 1;
        }

        /**
         * 获取原声播放的时长
         */
        if (entities != null && entities.size() > 0) {
            // Uses the current word's start offset and keep length for playback; every caller in
            // this class passes false for isContinue.
            keepDuration = entities.get(currentIndex).getKeep();
            int start = entities.get(currentIndex).getStart();
            hwControl.startProgressPlayback(playOriginalBar, entities.get(currentIndex).getAudio(), start, keepDuration, isContinue, hwControlListener);
        }

    }

    @Override
    protected void onRecordStart() {
        super.onRecordStart();
    }

    @Override
    protected void onRecordFailed(String err) {
        // Hides the speech progress and restores the title before deciding how to recover from the
        // failure.
        super.onRecordFailed(err);
        LogUtils.e(tag, "onRecordError: err------------------->" + err);
        hideSpeechPro(titleText, R.string.read_remember_words_str);

        try {
            // resetRecordState moves the word to step 2 whether the failure happened in step 1 or
            // step 2.
            resetRecordState();
            //录音失败
            if (ErrorMessageUtils.isErrorMessage(err)) {
                // For errors that ErrorMessageUtils.isErrorMessage recognizes, a default result is
                // scored instead; any other error is passed to handleError with errorCallback.
                restoreSavedResult();
            } else {
                hasRecordError = true;
                ErrorMessageUtils.handleError(getApplicationContext(), err, currentIndex, errorCallback);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onRecordResult(RecordResult result, String recordPath, String url, String audioID) {
        super.onRecordResult(result, recordPath, url, audioID);
        hideSpeechPro(titleText, R.string.read_remember_words_str);

        try {

            //录音成功
            /**
             * 停止录音，展示录音分数
             */
            againClick = true;
            if (!isAlive) {
                return;
            }
            if (!hwControl.isReady()) {
                return;
            }

            // Guards the index against totalCount, which initWordView set from the list size.
            if (currentIndex < totalCount) {
                CommonHwEntity item = entities.get(currentIndex);
                int score = result.getScore();
                //如果上次选读没有的评分，则是第一次录音，则firstScore为true
                if (item.getScore() == null) {
                    firstScore = true;
                } else {
                    firstScore = false;
                }
                // The integer score is stored as text, e.g. 85 becomes "85", which onExitConfirmed
                // later checks for emptiness.
                item.setScore(score + "");
                item.setRecordResult(result);
                item.setErrChars(result.getErrChars());
                item.setSymbols(symbolsOf(result));
                item.setRecordPath(recordPath);
                item.setSpeechEntity(SpeechResultConverter.selectBetterResult(result, item.getId(), item.getSpeechEntity()));


                // A result that arrives after the recording was stopped in favour of a playback is
                // stored but not displayed.
                if (resultPending) {
                    showScore(score, result);
                }
                resultPending = true;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns to step 2 with every recording and playback flag cleared and againClick restored, so
     * Next is usable again after a failed recording.
     */
    protected void resetRecordState() {
        if (recordBar != null) {
            recordBar.resetProgress();
        }
        currentStep = 2;
        resultPending = true;
        playRecordState = 0;
        recordingState = 0;
        againClick = true;
        pausedFlag = false;
    }

    // The engine's result keeps the phonetic symbols on each word: a word's are its first word's (none in a default result).
    private static ArrayList<RecordResult.Symbols> symbolsOf(RecordResult result) {
        // A null or empty words list gives null, which sends showScore to the text-score display.
        return result.getWords() == null || result.getWords().isEmpty() ? null : result.getWords().get(0).getSymbols();
    }

    /**
     * 弹出分数逻辑
     *
     * @param score
     */
    private void showScore(int score, RecordResult result) {
        // Symbol scores are drawn against the phonetic text; without symbols, the score is shown
        // against the word text.
        ArrayList<RecordResult.Symbols> symbolsTemp = symbolsOf(result);
        wordScoreText.setVisibility(View.VISIBLE);

        if (symbolsTemp != null && symbolsTemp.size() > 0) {
            //显示音标评分
            showSymbolScore(wordScoreText, phoneticText, String.valueOf(score), symbolsTemp);
        } else {
            //给用户展示每个单词的平均分
            showTextScore(wordScoreText, wordText, String.valueOf(score), "", result);
        }
        // Outside step 3, the score, firstScore flag, record path and record duration go to
        // hwControl.startModePlayback, which continues the flow through the listener.
        if (currentStep != 3) {
            hasRecorded = true;
            CommonHwEntity entity = entities.get(currentIndex);
            hwControl.startModePlayback(score, firstScore, playRecordBar, entity
                    .getRecordPath(), entity.getRecord_duration(), hwControlListener);
        }
    }

    /**
     * 语音评测出错，取缓存数据中的录音评分数据
     */
    private void restoreSavedResult() {
        // Builds the engine's default result for the word id and stores it the way onRecordResult
        // stores a real one.
        if (currentIndex < totalCount) {
            CommonHwEntity item = entities.get(currentIndex);
            RecordResult result = SpeechResultConverter.createDefaultResult(item.getId());
            int score = result.getScore();
            item.setSpeechEntity(SpeechResultConverter.selectBetterResult(result, item.getId(), item.getSpeechEntity()));
            item.setScore(String.valueOf(score));
            item.setRecordResult(result);
            item.setErrChars(result.getErrChars());
            item.setSymbols(symbolsOf(result));
            // The path is recordDir + id + ".mp3", e.g. id 42 gives recordDir + "42.mp3".
            item.setRecordPath(recordDir + item.getId() + ".mp3");
            //展示分数
            showScore(score, result);
        }
    }

    private void initTitleBar() {
        // Sets the title hint, a light grey bar, the back icon, the title and the right-side
        // finish text, which onClick routes to a submit request.
        setHint(R.string.read_remember_words_str, titleText);
        setTitleBarColor(Color.rgb(245, 245, 245));
        setLeftIcon(false, R.drawable.back_selector);
        setTitleTextRes(true, R.string.read_remember_words_str);
        setRightTextRes(true, R.string.custom_finish);

    }

    @Override
    protected void readIntentExtras() {
        // A missing type extra falls back to 0.
        workType = getIntent().getIntExtra("type", 0);
        jsonText = getIntent().getStringExtra("json");
        // The same JSON is parsed twice: once into a WisdomWorkEntity for the sound controller,
        // and once into the word list for the given work type.
        setSoundController(JsonBuilder.toObject(jsonText,WisdomWorkEntity.class));
        entities = (ArrayList<CommonHwEntity>) HomeworkDataParser.parseEntities(jsonText, workType);
        // Creates the handler that startRecord, the record progress bar, showMessageDialog and
        // stopRecord receive.
        initHandler();
    }

    @Override
    protected void pauseHw() {
        // Triggered by the interrupt icon; hwControl pauses with the listener, whose onInterrupt
        // stops all audio and animations.
        hwControl.pauseWithPlaybackHelper(hwControlListener);
    }

    @Override
    protected void releaseRecorder() {
        // Releases the base recorder first, then everything hwControl holds.
        super.releaseRecorder();
        hwControl.releaseAll();
    }

    @Override
    protected void onPermissionGranted() {
        super.onPermissionGranted();
        // Once permission is granted, hwControl shows its message dialog with this activity's
        // handler.
        hwControl.showMessageDialog(handler);
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    // Message 20018 starts the timer and then the first original playback, unless
                    // the activity is gone or hwControl is not ready.
                    case 20018:
                        LogUtils.e(tag, "handler===========COUNTDOWNTIME=====0>");
                        if (!isAlive) {
                            return;
                        }
                        if (!hwControl.isReady()) {
                            return;
                        }
                        // countdownPending is cleared and the timer started before the first original
                        // playback.
                        countdownPending = false;
                        startTimer();
                        setupRecorder(false);
                        break;
                    case 118:
                        LogUtils.e(tag, "handler===========PLAY_RECORD_DURATION=====>");
                        // Message 118 carries a playback position in arg1, which is passed to the
                        // recording playback bar.
                        int position = msg.arg1;
                        playRecordBar.setPlayRecordDuration(position);
                        break;
                    case 124:
                        // Message 124 is ignored after a recording error or once the activity has
                        // been released.
                        if (hasRecordError || released) return;

                        recordingState = 0;
                        LogUtils.e(tag, "HW_PROGRESS_R_FINISH: ---------------------pause------>" + hwControl.isReady());
                        // When hwControl is not ready, the speech progress is hidden with the
                        // follow-read title, and the recording is not stopped here.
                        if (!hwControl.isReady()) {
                            hideSpeechPro(titleText, R.string.dialogue_follow_read_str);
                            return;
                        }

                        if (hwControl.isReady()) {
                            // againClick stays false until onRecordResult or onRecordFailed sets
                            // it back, which blocks Next while the result is pending.
                            againClick = false;
                        }
                        LogUtils.e(tag, "HW_PROGRESS_R_FINISH: ---------------------stop------>");
                        // The speech progress indicator appears only when neither original nor
                        // recording playback is running.
                        if (playingState == 0 && playRecordState == 0) {
                            showSpeechPro(titleText, true);
                        }

                        soundController.stopRecord(handler);
                        break;
                }

            }
        };
    }

    /**
     * 显示中断时,停止所有动画效果
     */
    private void stopAllAnimations() {
        // Cancels recording instead of stopping it, resets every flag and resultPending, and stops
        // both players; onInterrupt calls this.
        if (recordBar != null) recordBar.stopProgress();
        soundController.cancelRecord();
        playingState = 0;
        playRecordState = 0;
        recordingState = 0;
        resultPending = true;
        mediaHelper.stopPlayRecord();
        mediaHelper.stopPlayOriginal();

    }

    /**
     * 点击播放原声
     */
    private void playOriginal(boolean isColloction) {
        try {

            LogUtils.e("hw_grammer", "playO-------iscollection------->" + isColloction);
            LogUtils.e("hw_grammer", "playO-------isPause------->" + hwControl.isReady());
            LogUtils.e("hw_grammer", "playO-------isPlaying------->" + playingState);
            if (!isAlive) {
                return;
            }
            if (!hwControl.isReady()) {
                return;
            }
            // A call while the original is already playing does nothing; playingState is set to 1
            // before playback starts, so repeated calls cannot overlap.
            if (playingState != 1) {
                playOriginalBar.setVisibility(View.VISIBLE);
                playingState = 1;

                keepDuration = entities.get(currentIndex).getKeep();
                int start = entities.get(currentIndex).getStart();
                LogUtils.e("hw_grammer", "playO-------item_hw_play_o==null ------->" + (playOriginalBar == null));
                // The current word's audio is played from its start offset for keep length, and
                // the isColloction flag is passed straight through.
                hwControl.startWithProgressBar(playOriginalBar, entities.get(currentIndex).getAudio(), start, keepDuration, isColloction, hwControlListener);
            }
        } catch (Exception e) {
            LogUtils.e("hw_grammer", "playO-------Exception------->" + e.toString());
        }

    }

    /**
     * 点击录音
     *
     * @param isReant
     */
    private void startRecord(boolean isReant) {
        if (!isAlive) {
            return;
        }
        if (!hwControl.isReady()) {
            return;
        }
        // recordingState becomes 1 at once, so a second call during the 600 ms delay is ignored.
        if (recordingState == 1) {
            return;
        }

        recordBar.setVisibility(View.VISIBLE);
        hasRecordError = false;
        recordingState = 1;
        isRecordStarting = true;
        // The cue sound plays first, and the engine starts 600 ms later.
        soundPlayer.playRaw(activity, R.raw.ding);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isRecordStarting = false;
                // The activity can finish or pause within the delay, so aliveness and readiness
                // are checked again before the engine starts.
                if (!isAlive) {
                    return;
                }
                if (!hwControl.isReady()) {
                    return;
                }
                recordDuration = entities.get(currentIndex).getRecord_duration();
                String saveAs = recordDir + entities.get(currentIndex).getId();
                String realtext = entities.get(currentIndex).getRealText();
                // Text with a space, e.g. "ice cream", is recorded with mode 0; a single word,
                // e.g. "apple", first passes its phonetic and uses mode 2.
                if (realtext.contains(" ")) {
                    soundController.startRecord(realtext, saveAs, 0, 6);
                } else {
                    soundController.setPhonetic(entities.get(currentIndex).getPhonetic());
                    soundController.startRecord(realtext, saveAs, 2, 6);
                }
                LogUtils.e("hw_grammar", "recordVoice-------item_hw_record==null----------->" + (recordBar == null));
                LogUtils.e("hw_grammar", "recordVoice-------hw_record----------->" + recordBar);
                // Starts the record progress bar for record_duration on this handler; isReant
                // comes from the caller, true from commonRecord and false from the listener
                // callbacks.
                recordBar.startRecordProgress(handler, recordDuration, isReant);
                isRecordStarting = false;
            }
        }, 600);
    }

    /**
     * 点击播放录音
     */
    private void playRecord() {
        try {
            if (!isAlive) {
                return;
            }
            if (!hwControl.isReady()) {
                return;
            }
            playRecordBar.setVisibility(View.VISIBLE);
            // The flag is set before playback starts, so the playback buttons treat the recording
            // as playing at once.
            playRecordState = 1;
            int recorderDuration = entities.get(currentIndex).getRecord_duration();
            LogUtils.e("tutor_read_text", "playRecord------(item_hw_play_r==null)-------0----->" + (playRecordBar == null));
            // Plays the word's record path for its record_duration, passing false as the fourth
            // argument.
            hwControl.startSingleProgress(playRecordBar, entities.get(currentIndex).getRecordPath(), recorderDuration, false, hwControlListener);
        } catch (Exception e) {
            LogUtils.e("tutor_read_text", "playRecord--------------Exception------------>" + e.toString());
        }
    }

    /**
     * 点击播放原声
     */
    private void togglePlayOriginal() {
        // Toggle: a click while the original is playing stops it; otherwise the recording playback
        // and any running recording are stopped before the original starts.
        if (playingState == 1) {
            playOriginalBar.stopProgress();
            mediaHelper.stopPlayOriginal();
            playingState = 0;
        } else {
            if (playRecordState == 1) {
                playRecordState = 0;
                playRecordBar.stopProgress();
                mediaHelper.stopPlayRecord();
            }
            if (recordingState == 1) {
                againClick = false;
                soundController.stopRecord(handler);
                recordBar.stopProgress();
                // Stopping a recording for playback in step 2 or 3 clears resultPending, so the
                // coming result is stored without its score being shown.
                if (currentStep == 3 || currentStep == 2) {
                    resultPending = false;
                }
            }
            playOriginal(false);
        }
    }

    /**
     * 点击录音
     */
    private void onRecordClick() {

        LogUtils.e(tag, "onRecord: currentStep--------------->" + currentStep);
        LogUtils.e(tag, "onRecord: isPlaying--------------->" + playingState);
        LogUtils.e(tag, "onRecord: isRecording--------------->" + recordingState);

        // In step 1 each click does one thing, in this order: stop the original, else stop the
        // recording, else start recording.
        if (currentStep == 1) {
            if (playingState == 1) {
                playOriginalBar.stopProgress();
                mediaHelper.stopPlayOriginal();
                playingState = 0;
            } else if (recordingState == 1) {
                againClick = false;
                soundController.stopRecord(handler);
                recordBar.stopProgress();
            } else {
                startRecord(false);
            }
        } else if (currentStep == 2) {
            // Clicks are ignored while the cue-to-engine delay is running; otherwise both branches
            // end in commonRecord.
            if (isRecordStarting) {
                return;
            }
            if (hasRecordError) {
                commonRecord();
            } else {
                startCommonRecord();
            }
        }
    }

    private void startCommonRecord() {
        // Same path as the error branch of onRecordClick.
        commonRecord();
    }

    /**
     * 点击录音
     */
    public void commonRecord() {
        LogUtils.e(tag, "commonRecord: isRecording--------------->" + recordingState);
        LogUtils.e(tag, "commonRecord: isPlaying--------------->" + playingState);
        LogUtils.e(tag, "commonRecord: isPlayRecording--------------->" + playRecordState);

        // Toggle: stopping keeps againClick false until the result arrives; starting stops any
        // playback first and records with isReant true.
        if (recordingState == 1) {
            againClick = false;
            soundController.stopRecord(handler);
            recordBar.stopProgress();
        } else {

            if (playingState == 1) {
                playOriginalBar.stopProgress();
                mediaHelper.stopPlayOriginal();
                playingState = 0;
            }
            if (playRecordState == 1) {
                playRecordBar.stopProgress();
                mediaHelper.stopPlayRecord();
                playRecordState = 0;
            }
            startRecord(true);
        }
    }

    /**
     * 点击自己的录音
     */
    public void onPlayR() {
        // Toggle for playing the student's own recording; a running recording is stopped first,
        // and its result is stored without being displayed.
        if (playRecordState == 1) {
            LogUtils.e("onPlayO", "isPlayRecording==1===============>" + playRecordState);
            playRecordBar.stopProgress();
            mediaHelper.stopPlayRecord();
            playRecordState = 0;
        } else {
            LogUtils.e("onPlayO", "isPlaying================>" + playingState);
            if (playingState == 1) {
                LogUtils.e("onPlayO", "isPlaying====2============>" + playingState);
                playOriginalBar.stopProgress();
                mediaHelper.stopPlayOriginal();
                playingState = 0;
            }
            LogUtils.e("onPlayO", "isRecording===2============>" + recordingState);
            if (recordingState == 1) {
                againClick = false;
                soundController.stopRecord(handler);
                recordBar.stopProgress();
                resultPending = false;
            }
            playRecord();
        }
    }

    /**
     * 检查网络后提交作业
     */
    private void submitHw() {
        // Both submit entry points are disabled before the network check, and restored with a
        // toast when there is no connection.
        finishText.setClickable(false);
        rightTitleText.setClickable(false);
        if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
            postSubmit();
        } else {
            finishText.setClickable(true);
            rightTitleText.setClickable(true);
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.no_net_hint);
        }
    }

    /**
     * 提交作业
     */
    private void postSubmit() {
        try {
            ArrayList<HwFinishSubmitEntity> submitEntities = new ArrayList<HwFinishSubmitEntity>();
            if (entities == null || entities.isEmpty()) {
                return;
            }

            // Every word is sent, including unrecorded ones; duration takes the keep length, and
            // the record id, audio URL and score come only from a non-null speech entity.
            for (CommonHwEntity item : entities) {
                HwFinishSubmitEntity temp = new HwFinishSubmitEntity();
                temp.setId(item.getId());
                temp.setText(item.getText());
                temp.setRealText(item.getRealText());
                temp.setDuration(item.getKeep());
                temp.setStart(item.getStart());
                temp.setRecord_duration(item.getRecord_duration());
                SpeechTempEntity speechEntity = item.getSpeechEntity();
                if (speechEntity != null) {
                    temp.setRecord_id(speechEntity.record_id);
                    temp.setAudio(speechEntity.audioUrl);
                    temp.setScore(speechEntity.score);
                }

                submitEntities.add(temp);
            }
            // ans is the JSON array of submit entities, sent with the inherited rid, method, pause
            // and duration values.
            String ans = JsonBuilder.toJsonString(submitEntities);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("rid", rid);
            params.put("method", method);
            params.put("pause", pause);
            params.put("duration", duration);
            params.put("ans", ans);

            // Request type 40211 routes the response to the matching branch of onReqSuccess.
            reqPostParams("https://mapi.example/stuhd/wise/submit", params, 40211, this, false);
        } catch (Exception e) {
            e.printStackTrace();
            finishText.setClickable(true);
            rightTitleText.setClickable(true);
        }
    }

    @Override
    public void onReqSuccess(String result, int requestType) {
        super.onReqSuccess(result, requestType);
        if (requestType == 40211) {
            try {
                String status = JsonResponseParser.extractJsonField(result, "status");
                // A status of "true" or "1" counts as success; anything else shows the error hint
                // and re-enables only the right title text.
                if ("true".equals(status) || "1".equals(status)) {
                    onSubmitSuccess();
                    if (!skipScoreToast) {
                        String job_number = JsonResponseParser.extractJsonField(result, "result");
                        if (job_number != null && !job_number.equals("")) {
                            // A result that cannot be read as a number falls back to
                            // Integer.MAX_VALUE; e.g. "3" shows the numbered toast, while "15" or
                            // unreadable text shows the generic hint.
                            int tasknumber = DataUtils.toInt(job_number, Integer.MAX_VALUE);

                            if (tasknumber <= 10) {
                                ToastManager.getInstance().showWiseNumberToast(getApplicationContext(), tasknumber);
                            } else {
                                ToastManager.getInstance().showCenteredToast(activity, R.string.wisdom_class_submit_hint);
                            }
                        }
                    }
                    // The answered word list is saved under workType_uid_rid, e.g. "2_7_r1",
                    // before the results screen opens and this activity finishes.
                    AppPrefs.setWiseCntValue(activity, workType + "_" + uid + "_" + rid, JsonBuilder.toJsonString(entities));
                    Intent intent = new Intent(this, CourseParserActivity.class);
                    intent.putExtra("type", workType);
                    intent.putExtra("name", workName);
                    intent.putExtra("rid", rid);
                    startActivity(intent);
                    finish();
                    submitted = true;
                } else {
                    ToastManager.getInstance().showCenteredToast(activity, R.string.wisdom_class_submit_error_hint);
                    rightTitleText.setClickable(true);
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onReqFailure(int requestType, String jsonResult, int state) {
        super.onReqFailure(requestType, jsonResult, state);
        // Re-enables both submit entry points so the student can try again, then shows the request
        // error.
        finishText.setClickable(true);
        rightTitleText.setClickable(true);
        NetWorkUtil.showRequestError(requestType, getApplicationContext(), jsonResult);
    }

    @Override
    protected void release() {

    }
}

/*
 * Runs a read-aloud exercise over an article split into sentences: each sentence's original clip
 * is played, the student is recorded, and the score lands on that sentence's bean. All progress
 * state lives in one data manager created in onCreate and reached through both oralTypeDataManager
 * and hwDataManager (mode, currentIndex, finishedCount, targetCount, sentenceCount). In mode 1,
 * countDownFinish starts a sentence, recordOnFinish scores it and autoNext advances; after the
 * last sentence, autoNext either restarts the pass through clearData or, once finishedCount
 * reaches targetCount, switches to mode 3 review via showReviewMode. Submitting posts one entry
 * per sentence, and onReqSuccess averages the sub-scores in jumpToResult before opening the result
 * screen.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.dataparser.json.JsonSerializer;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.AppConfig;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.customview.pauseview.CustomProgressBar;
import com.lanvifen.studentshd.global.customview.pauseview.PlayAndStopView;
import com.lanvifen.studentshd.global.customview.pauseview.TypeAndCustom;
import com.lanvifen.studentshd.global.datamanager.LanvifenJsonDataManager;
import com.lanvifen.studentshd.global.utils.ErrorCodeUtil;
import com.lanvifen.studentshd.global.utils.JsonUtil;
import com.lanvifen.studentshd.global.utils.LogUtil;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.OralTypeDialogUtils;
import com.lanvifen.studentshd.global.utils.SpeechEntityUtil;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.ValueUtil;
import com.lanvifen.studentshd.global.utils.ViewStyleUtil;
import com.lanvifen.studentshd.global.utils.data.HwDataManager;
import com.lanvifen.studentshd.main.model.base.OralTypeModel;
import com.lanvifen.studentshd.main.model.base.UiHandler;
import com.lanvifen.studentshd.main.model.impl.OralTypeModelImpl;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.main.activity.base.OralTypeBaseAct;
import com.lanvifen.studentshd.studycenter.adapter.HwReadArticleAdapter;
import com.lanvifen.studentshd.studycenter.adapter.OnRvItemClickListener;
import com.lanvifen.studentshd.studycenter.entity.HwAnsRecordResultEntity;
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity;
import com.lanvifen.studentshd.studycenter.entity.HwReadSentenceBean;
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 跟读课文
 *
 */
public class HwReadArticleAct extends OralTypeBaseAct implements View.OnClickListener, NetWorkAct.NetWorkCallback, OnRvItemClickListener {

    private ImageView ivLeftBack;                       //返回按钮
    private TextView tvLeftTitle;
    private ImageView ivRightFinish;                    //右侧完成按钮
    private TextView tvRightFinish;                     //右侧完成按钮
    private CustomProgressBar progressBar;              //进度跳转条
    private RelativeLayout rlGather;
    private RecyclerView rvGather;
    /**
     * Set in initList to the same list object as hwDataManager.sentences, so scores written to
     * these beans are what cacheData saves and what postAnswers sends.
     */
    private ArrayList<HwReadSentenceBean> sentenceList; //跟读课文的句列表
    /**
     * Sentence being played or recorded; recordAudio and recordOnFinish dereference it, so it must
     * be assigned (initData, countDownFinish, autoNext, showReviewMode or a review tap) before
     * recording starts.
     */
    private HwReadSentenceBean currentSentence;         //当前句
    /**
     * Replaced with a new instance on every initList call, including when showReviewMode rebuilds
     * the list, so always use this field rather than a stored copy.
     */
    private HwReadArticleAdapter sentenceAdapter;               //跟读课文适配器
    private LinearLayoutManager layoutManager;
    private ImageView ivEnZh;    //英文翻译
    private ImageView ivEn;      //英文
    private RelativeLayout rlEnZh;  //中英图片容器
    private TypeAndCustom typeChooseView;
    private LinearLayout llPauseMode;
    private PlayAndStopView playStopView;
    AnimatorSet idleAnimator = null;
    private LinearLayout llFinish;      //底部完成容器
    private TextView tvBottomFinish;    //底部完成按钮
    private View viewLine;
    /**
     * Same object as oralTypeDataManager, cast once so HwDataManager-only members such as
     * typeInfo, sentences and saveSentences can be reached without repeated casts.
     */
    private HwDataManager hwDataManager; //数据管理类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before anything else because setListeners reads hwDataManager.typeInfo and
        // initList reads hwDataManager.sentences.
        oralTypeDataManager = new HwDataManager<>(this);
        hwDataManager = (HwDataManager) oralTypeDataManager; //对数据进行操作
        initBaseModel();
        //布局文件
        setContentView(R.layout.oral_hw_read_text_layout);
        setThemeColor(Color.rgb(245, 245, 245));
        // Must run before initTitle, setListeners and initData, which all dereference the bound
        // views.
        bindViews(); //绑定 findViewById
        initTitle(); //初始化 文本内容
        setListeners();
        // Runs last because it builds the adapter that every later playback and record callback
        // writes to.
        initData();
    }

    /**
     * 和布局文件进行绑定
     */
    private void bindViews() {
        ivLeftBack = (ImageView) findViewById(R.id.iv_left_back);
        tvLeftTitle = (TextView) findViewById(R.id.tv_left_title);
        ivRightFinish = (ImageView) findViewById(R.id.iv_right_finsih);
        tvRightFinish = (TextView) findViewById(R.id.tv_right_finsih);
        progressBar = (CustomProgressBar) findViewById(R.id.pb_center);
        rlGather = (RelativeLayout) findViewById(R.id.rl_gather);
        rvGather = (RecyclerView) findViewById(R.id.rv_gather);
        ivEnZh = (ImageView) findViewById(R.id.iv_en_zh);
        ivEn = (ImageView) findViewById(R.id.iv_en);
        rlEnZh = (RelativeLayout) findViewById(R.id.rl_en_zh);
        llPauseMode = (LinearLayout) findViewById(R.id.ll_pause_mode);
        typeChooseView = (TypeAndCustom) findViewById(R.id.view_type_choose);
        playStopView = (PlayAndStopView) findViewById(R.id.view_pause);
        llFinish = (LinearLayout) findViewById(R.id.ll_finsih);
        tvBottomFinish = (TextView) findViewById(R.id.tv_bottom_finsih);
        viewLine = findViewById(R.id.view_line);
    }
    //设置标题
    private void initTitle() {
        tvLeftTitle.setText(R.string.text_follow_read_str);
    }

    /**
     * 设置控件的监听事件, 集合
     */

    private void setListeners() {
        ivLeftBack.setOnClickListener(this);
        tvLeftTitle.setOnClickListener(this);
        tvRightFinish.setOnClickListener(this);
        tvBottomFinish.setOnClickListener(this);
        ViewStyleUtil.apply(tvBottomFinish);
        // A type change only raises isTypeChanged; autoNext applies it at the next sentence
        // boundary (rebuilding the base model and the adapter's answer mode), so the sentence in
        // progress is not disturbed. A custom click caches progress first.
        typeChooseView.setData(hwDataManager.typeInfo, new TypeAndCustom.TypeChangeListener() {
            @Override
            public void onTypeChanged(int type) {
                oralTypeDataManager.isTypeChanged = true;
            }

            @Override
            public void onCustomClick() {
                cacheData();
            }
        });
        // Starting playback from this view does nothing here; stopping opens the same pause dialog
        // as the pause button.
        playStopView.setStopAndStart(new PlayAndStopView.PlayStateListener() {
            @Override
            public void startPlay(boolean start) {
            }

            @Override
            public void stopPlay(boolean stop) {
                oralTypeDialogUtils.showStopDialog();
            }
        });
        // Reads the layout manager from the RecyclerView on each event instead of the
        // layoutManager field, so it follows the instance initList installs on each rebuild.
        rvGather.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling settles, view_trans is hidden only when manager.findLastVisibleItemPosition() equals
                    // the last adapter index, itemCount - 1, and shown in every other case.
                    if (manager.findLastVisibleItemPosition() == manager.getItemCount() - 1) {
                        //滑到底部
                        findViewById(R.id.view_trans).setVisibility(View.GONE);
                    } else {
                        //没滑到底部
                        findViewById(R.id.view_trans).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 设置 '完成' 按钮颜色
     */

    public void setFinishColor() {
        // The same finishedCount >= targetCount test gates the top-right finish click; e.g. target
        // 2 with 1 finished pass shows the faded colour, 2 finished shows the full colour.
        if (oralTypeDataManager.finishedCount >= oralTypeDataManager.targetCount) {
            tvRightFinish.setTextColor(getResources().getColor(R.color.color_828D93));
        } else {
            tvRightFinish.setTextColor(getResources().getColor(R.color.color_80828D93));
        }
    }

    /**
     * 具体事件的发生, 点击事件
     *
     * @param view 监听的 View
     */

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_back:       //返回按钮
            case R.id.tv_left_title:      //点击标题栏
                oralTypeDialogUtils.showExitDialog();
                break;
            case R.id.hw_interrupt_iv:    //暂停
                oralTypeDialogUtils.showStopDialog();
                break;
            case R.id.rl_en_zh:
                toggleEnZh();
                break;
            case R.id.tv_bottom_finsih:
                // The second argument is 2 for TYPE_HW and 1 otherwise; the bottom button, shown
                // in review, passes true and has no pass-count check.
                if (AppConfig.TYPE_HW == ((HwDataManager) oralTypeDataManager).hwType) {
                    oralTypeDialogUtils.showFinishDialog(true, 2, oralTypeDataManager.hwConfig.hw_again_do);
                } else {
                    oralTypeDialogUtils.showFinishDialog(true, 1, oralTypeDataManager.hwConfig.hw_again_do);
                }
                break;
            case R.id.tv_right_finsih:
                // The top-right button only opens the finish dialog once enough passes are done;
                // otherwise the tap just re-applies the faded colour.
                if (oralTypeDataManager.finishedCount >= oralTypeDataManager.targetCount) {
                    if (AppConfig.TYPE_HW == ((HwDataManager) oralTypeDataManager).hwType) {
                        oralTypeDialogUtils.showFinishDialog(false, 2, oralTypeDataManager.hwConfig.hw_again_do);
                    } else {
                        oralTypeDialogUtils.showFinishDialog(false, 1, oralTypeDataManager.hwConfig.hw_again_do);
                    }
                } else {
                    tvRightFinish.setTextColor(getResources().getColor(R.color.color_80828D93));
                }
                break;
        }
    }

    private void initData() {
        // Builds the list in non-review form first; a cached mode 3 session then rebuilds it
        // through showReviewMode.
        initList(false); //初始化列表
        oralTypeDialogUtils.setTotalCount("" + oralTypeDataManager.targetCount); //弹窗目标数
        // With cached data, mode 1 resumes at the saved currentIndex and mode 3 goes straight to
        // review. Without a cache, currentSentence stays null until countDownFinish assigns it.
        if (oralTypeDataManager.hasCacheData) { //是否有缓存数据
            if (oralTypeDataManager.mode == 1) {
                currentSentence = sentenceList.get(oralTypeDataManager.currentIndex); //当前句子
            } else if (oralTypeDataManager.mode == 3) {
                showReviewMode();
            }
        }
        setFinishColor(); // 设置 '完成' 按钮颜色
    }

    /**
     * 回答问题倒计时 结束的时候
     */

    @Override
    public void countDownFinish() {
        // In mode 1, a sentence whose score is already a non-empty string (e.g. restored from
        // cache) is skipped through autoNext; an unscored one is played from its start and
        // duration with role 0. Any other mode goes to the review UI.
        super.countDownFinish();
        setAnswerStartTime(); //设置问题开始的时间
        if (oralTypeDataManager.mode == 1) {  //问答模式
            if (null != sentenceList.get(oralTypeDataManager.currentIndex).getScore() && !"".equals(sentenceList.get(oralTypeDataManager.currentIndex).getScore())) {
                autoNext(); //自动跳转下一句
            } else {
                oralTypeModel.isAgainRead = true;
                currentSentence = sentenceList.get(oralTypeDataManager.currentIndex); //当前句子
                beginAnswer(currentSentence.getAudio(), currentSentence.getStart(), currentSentence.getDuration(), 0, 0, false); //原句播放
            }
        } else {
            showReviewMode(); //显示回顾模式的ui
        }
    }

    /**
     * 播放器准备播放的时候
     *
     * @param audio        音频地址
     * @param start        开始时间
     * @param duration     时长
     * @param speed        倍速
     * @param role         角色
     * @param isRecordPlay 是否是录音播放（否 原音播放）
     */

    @Override
    public void playAudio(String audio, int start, int duration, int speed, int role, boolean isRecordPlay) {
        // Adapter state is only switched for role 0 in mode 1; in review the playOrigin and
        // playRecord callbacks drive the UI. The adapter is updated even when playback itself is
        // skipped.
        if (role == 0 && oralTypeDataManager.mode == 1) {
            if (isRecordPlay) { //是（录音播放）
                sentenceAdapter.setTipText(R.string.oral_play_r_ing);
                sentenceAdapter.setStateMode(false, false, true);
            } else { //否（原音播放）
                sentenceAdapter.setStateMode(false, true, false); //初始化
            }
        }
        // While the stop dialog has set isStopped, no audio is started.
        if (!oralTypeDialogUtils.isStopped) { //未暂停
            oralTypeModel.playOrigin(audio, start, duration, speed, role, isRecordPlay);
        }
    }

    /**
     * 开始录音的时候
     */

    @Override
    public void recordAudio() {
        sentenceAdapter.setStateMode(false, true, false); // 初始化
        // The path is the prefix plus the sentence id, so each sentence records to one fixed path
        // and re-recording it reuses that path; e.g. id "12" gives prefix + "12".
        String recordPath = oralTypeDataManager.recordPathPrefix + currentSentence.getId();
        oralTypeModel.startRecord(currentSentence.getReal_txt(), recordPath, currentSentence.getRecord_duration(), "", true, 0, 0, 0, 6);
    }

    /**
     * 录音音量变化的时候
     *
     * @param volume 音量
     */

    @Override
    public void recordVolume(int volume) {
        super.recordVolume(volume);
        sentenceAdapter.setVolume(volume);
    }

    /**
     * 原音开始的 实际 ui变化
     */

    @Override
    public void playOriginOnStart(int duration) {
        super.playOriginOnStart(duration);
        // Review mode shows the play controls and zeroes both the original and recording bars;
        // guided mode hides loading, recording and play-time views, shows the original text and
        // re-record button, and resets the recording state.
        if (oralTypeDataManager.mode == 3) {
            sentenceAdapter.setPlayVisibility(View.VISIBLE);
            sentenceAdapter.setOriginProgress(0);
            sentenceAdapter.setRecordProgress(0);
        } else if (oralTypeDataManager.mode == 1) {
            sentenceAdapter.setLoadingVisibility(View.GONE);
            sentenceAdapter.setOriginTextVisibility(View.VISIBLE);
            sentenceAdapter.setRecordingProgress(0); //录音
            sentenceAdapter.resetRecordState(); //重置状态
            sentenceAdapter.setRecordLayoutVisibility(View.GONE);
            sentenceAdapter.setPlayTimeVisibility(View.GONE);
            sentenceAdapter.setReRecordVisibility(View.VISIBLE);
            sentenceAdapter.setPlayProgress(0);
        }
    }

    /**
     * 原音播放的 进度变化
     *
     * @param percentage 播放的进度
     */

    @Override
    public void playOriginOnProgress(float percentage) {
        super.playOriginOnProgress(percentage);
        // The same percentage drives the origin bar in review and the play bar in guided mode.
        if (oralTypeDataManager.mode == 3) {
            sentenceAdapter.setPlayVisibility(View.VISIBLE);
            sentenceAdapter.setOriginProgress(percentage);
        } else if (oralTypeDataManager.mode == 1) {
            sentenceAdapter.setPlayTimeVisibility(View.GONE);
            sentenceAdapter.setPlayProgress(percentage);
        }
    }

    /**
     * 原音播放 完成 ui变化
     */

    @Override
    public void playOriginOnStop() {
        super.playOriginOnStop();
        // Returns whichever bar the current mode uses to 0.
        if (oralTypeDataManager.mode == 3) {
            sentenceAdapter.setOriginProgress(0);
        } else if (oralTypeDataManager.mode == 1) {
            sentenceAdapter.setPlayProgress(0);
        }
    }

    /**
     * 原音播放 错误
     */

    @Override
    public void playOriginError() {
        super.playOriginError();
        // Errors reuse the stop handling so the bar is not left part-filled.
        playOriginOnStop();
    }

    /**
     * 录音包开始 实际 UI变化
     */

    @Override
    public void recordOnStart(int duration) {
        // Both modes switch the adapter into recording state and hide the re-record button; only
        // guided mode also hides the replay layout. prepareRecordView runs in every mode.
        super.recordOnStart(duration);
        if (oralTypeDataManager.mode == 1) {
            sentenceAdapter.setStateMode(false, true, false); //初始化
            sentenceAdapter.setRecordingProgress(0); //录音
            sentenceAdapter.setReRecordVisibility(View.GONE); //再次录音
            sentenceAdapter.setRecordLayoutVisibility(View.GONE); //录音重播
        } else if (oralTypeDataManager.mode == 3) {
            sentenceAdapter.setRecordingProgress(0);
            sentenceAdapter.setStateMode(false, true, false); //初始化
            sentenceAdapter.setReRecordVisibility(View.GONE); //再次录音
        }
        sentenceAdapter.prepareRecordView();
    }

    /**
     * 设置 录音进度
     *
     * @param percentage 播放的进度
     */

    @Override
    public void recordOnProgress(float percentage) {
        super.recordOnProgress(percentage);
        sentenceAdapter.setRecordingProgress(percentage);
        // A progress of 0 or below resets the record state; any positive value hides the play and
        // replay layouts while recording.
        if (percentage <= 0) {
            sentenceAdapter.resetRecordState();
        } else {
            sentenceAdapter.setPlayVisibility(View.GONE); //录音重播
            sentenceAdapter.setRecordLayoutVisibility(View.GONE);  //录音重播
        }
    }

    /**
     * 录音完成
     *
     * @param recordResult 录音评测结果
     * @param path         录音文件路径
     */

    @Override
    public void recordOnFinish(RecordResult recordResult, String path, String stamps, String json, int duration) {
        super.recordOnFinish(recordResult, path, stamps, json, duration);
        // The score is read before the bounds check, but results are only stored when the list
        // exists and currentIndex is below sentenceCount; the adapter resets below run in every
        // case.
        final int score = recordResult.getScore();
        if (null != sentenceList && oralTypeDataManager.currentIndex < oralTypeDataManager.sentenceCount) {
            // buildSpeechEntity also receives the sentence's previous speech entity. The score is
            // stored as a string, e.g. 85 becomes "85", which countDownFinish and continueAnswer
            // test for non-empty to decide whether to skip.
            currentSentence.setSpeechEntity(SpeechEntityUtil.buildSpeechEntity(path, recordResult, currentSentence.getId(), currentSentence.getSpeechEntity()));
            currentSentence.setScore(score + "");
            currentSentence.setRecordResult(recordResult);
            currentSentence.setLastPath(path);
            currentSentence.setErrChars(recordResult.getErrChars());
        }
        sentenceAdapter.setRecordingProgress(0);
        sentenceAdapter.resetRecordState();
        if (oralTypeDataManager.mode == 3) {
            sentenceAdapter.setRecordAgainText(R.string.oral_record_again);
        }
        sentenceAdapter.setRecordVisibility(View.INVISIBLE);
        sentenceAdapter.setAnswerMode(4);
        // On a guided first read (mode 1 with isAgainRead false) the whole list is redrawn; in
        // every other case the score is shown on the UiHandler after 200 ms.
        if (oralTypeDataManager.mode == 1 && !oralTypeModel.isAgainRead) {
            sentenceAdapter.notifyDataSetChanged();
        } else {
            UiHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sentenceAdapter.showScore(score);
                }
            }, 200);
        }
    }

    /**
     * 录音出错
     */

    @Override
    public void recordError(String errorMsg) {
        super.recordError(errorMsg);
        // Clears the progress and record state so the item does not stay in recording form after a
        // failed recording.
        sentenceAdapter.setRecordingProgress(0);
        sentenceAdapter.resetRecordState();
    }

    /**
     * 录音回放开始
     */

    @Override
    public void playRecordOnStart(int duration) {
        super.playRecordOnStart(duration);
        // The replay layout is made visible and its bar zeroed; in review the origin bar is also
        // zeroed so only one bar shows progress.
        sentenceAdapter.setRecordLayoutVisibility(View.VISIBLE); //录音重播
        sentenceAdapter.setRecordProgress(0);
        if (oralTypeDataManager.mode == 3) {
            sentenceAdapter.setOriginProgress(0);
        }
    }

    /**
     * 录音回放的 实际 UI变化
     *
     * @param percentage 播放的进度
     */

    @Override
    public void playRecordOnProgress(float percentage) {
        super.playRecordOnProgress(percentage);
        if (oralTypeDataManager.mode == 1) {
            sentenceAdapter.setOriginTextVisibility(View.GONE);
            sentenceAdapter.setTipText(R.string.oral_play_r_ing);
        } else if (oralTypeDataManager.mode == 3) {
        }
        // In both modes the replay layout stays visible and its bar follows the percentage.
        sentenceAdapter.setRecordLayoutVisibility(View.VISIBLE);
        sentenceAdapter.setRecordProgress(percentage);

    }

    /**
     * 录音回放 结束
     */

    @Override
    public void playRecordOnStop() {
        super.playRecordOnStop();
        // Replay bar returns to 0 on stop; the error path below reuses this.
        sentenceAdapter.setRecordProgress(0);
    }

    /**
     * 录音回放 错误
     */

    @Override
    public void playRecordError() {
        super.playRecordError();
        playRecordOnStop();
    }

    /**
     * 再听一遍 开始
     *
     * @param duration 播放时长
     */

    @Override
    public void playAgainOnStart(int duration) {
        super.playAgainOnStart(duration);
        // The repeat view is reset and shown at start and again on each progress tick.
        sentenceAdapter.resetAgainView();
        sentenceAdapter.setAgainVisibility(View.VISIBLE);
    }

    /**
     * 再听一遍 播放中
     *
     * @param percentage 播放的进度
     */

    @Override
    public void playAgainOnProgress(float percentage) {
        super.playAgainOnProgress(percentage);
        // Each progress tick also hides the original text and keeps the replay layout shown.
        sentenceAdapter.setOriginTextVisibility(View.GONE);
        sentenceAdapter.setRecordLayoutVisibility(View.VISIBLE);
        sentenceAdapter.resetAgainView();
        sentenceAdapter.setAgainVisibility(View.VISIBLE);
    }

    /**
     * 再听一遍 结束
     */

    @Override
    public void playAgainOnStop() {
        super.playAgainOnStop();
        // INVISIBLE rather than GONE, so the view keeps its place in the layout.
        sentenceAdapter.setAgainVisibility(View.INVISIBLE);
    }

    /**
     * 再次朗读一遍
     */

    @Override
    public void againRead() {
        super.againRead();
        // Goes through playAudio, so the isStopped check and the mode 1 adapter states apply to
        // the repeat as well.
        playAudio(currentSentence.getAudio(), currentSentence.getStart(), currentSentence.getDuration(), 0, 0, false);
    }

    /**
     * 自动进入下一句
     */

    @Override
    public void autoNext() {
        super.autoNext();
        Log.e("dasda","--autoNext"+oralTypeDataManager.mode);
        // Advancing only happens when the dialog object exists and is not showing, so an open
        // pause or exit dialog holds the exercise on the current sentence; with a null dialog
        // nothing happens at all.
        if (oralTypeDialogUtils.dialog != null && !oralTypeDialogUtils.dialog.isShowing()) {
            // A type change requested during the previous sentence is applied here, then the flag
            // is cleared either way.
            if (oralTypeDataManager.isTypeChanged) {
                initBaseModel();
                sentenceAdapter.setAnswerMode(answerMode);
            }
            oralTypeDataManager.isTypeChanged = false;
            // Example with sentenceCount 5 (indices 0 to 4): currentIndex 3 passes the test and
            // moves to 4; at 4 the test fails and one of the branches below runs. The progress bar
            // gets currentIndex + 1 as a one-based position.
            if (oralTypeDataManager.currentIndex <= oralTypeDataManager.sentenceCount - 2) { //进度在课文句数内自动进入下一句
                oralTypeModel.isAgainRead = true;
                oralTypeDataManager.currentIndex++;
                progressBar.setProgress(oralTypeDataManager.targetCount, oralTypeDataManager.finishedCount, oralTypeDataManager.sentenceCount, oralTypeDataManager.currentIndex + 1); //设置进度条
                sentenceAdapter.setCurrentPosition(oralTypeDataManager.currentIndex);
                currentSentence = sentenceList.get(oralTypeDataManager.currentIndex);
                rvGather.smoothScrollToPosition(oralTypeDataManager.currentIndex);
                beginAnswer(currentSentence.getAudio(), currentSentence.getStart(), currentSentence.getDuration(), 0, 0, false);
            } else if (oralTypeDataManager.finishedCount < oralTypeDataManager.targetCount) { //最后一句，朗读不足目标，跳回第一句
                oralTypeModel.isAgainRead = true;
                clearData();
                oralTypeDataManager.currentIndex = 0;
                rvGather.smoothScrollToPosition(oralTypeDataManager.currentIndex);
                sentenceAdapter.setCurrentPosition(oralTypeDataManager.currentIndex);
                currentSentence = sentenceList.get(oralTypeDataManager.currentIndex);
                ToastUtil.getInstance().show("\u672c\u6b21\u6717\u8bfb\u7ed3\u675f\uff0c\u8fd8\u9700\u8981\u6717\u8bfb"
                        + (oralTypeDataManager.targetCount + 1 - oralTypeDataManager.finishedCount) + "\u904d~", getApplicationContext());
                UiHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        beginAnswer(currentSentence.getAudio(), currentSentence.getStart(), currentSentence.getDuration(), 0, 0, false);
                    }
                }, 2000);
            } else { //最后一句，朗读结束，回顾模式
                oralTypeModel.isAgainRead = false;
                showReviewMode();
            }
            // Refreshed after every branch, since a restart may have raised finishedCount.
            setFinishColor();
        }
    }

    /**
     * 清空数据,改变进度条
     */

    public void clearData() {
        // Marks one pass finished and returns to guided mode at index 0, then clears scores and
        // error characters on every bean. Speech entities are left untouched, so showReviewMode
        // and postAnswers still see the latest recording of each sentence.
        oralTypeDataManager.currentIndex = 0; //读哪句
        oralTypeDataManager.mode = 1; //去问答模式
        oralTypeDataManager.finishedCount++; //读的遍数加一
        progressBar.setProgress(oralTypeDataManager.targetCount, oralTypeDataManager.finishedCount, oralTypeDataManager.sentenceCount, oralTypeDataManager.currentIndex + 1); //改变进度条
        for (HwReadSentenceBean item : sentenceList) {
            item.setScore(null); //清空所有的分数
            item.setErrChars(null); //清空所有的错字
        }
    }

    /**
     * 缓存数据
     */

    @Override
    public void cacheData() {
        super.cacheData();
        // Saves the sentence list with its scores after the base class has cached its own state.
        hwDataManager.saveSentences(sentenceList);
    }

    /**
     * 暂停答题
     */

    @Override
    public void pauseAnswer() {
        super.pauseAnswer();
        // Keeps the play/stop view in line with the paused state; continueAnswer sets it back to
        // playing.
        playStopView.setPlaying(false);
    }

    /**
     * 继续答题
     */

    @Override
    public void continueAnswer() {
        super.continueAnswer();
        // In guided mode a sentence that already has a score moves on through autoNext; an
        // unscored one is replayed through countDownFinish. In review only the current item's
        // highlight is restored.
        if (oralTypeDataManager.mode == 1) { //问答模式
            String score = sentenceList.get(oralTypeDataManager.currentIndex).getScore();
            if (null != score && !"".equals(score)) {
                oralTypeModel.isAgainRead = true;
                autoNext();
            } else {
                countDownFinish();
            }
        } else if (oralTypeDataManager.mode == 3) { //回顾模式
            sentenceAdapter.isReviewMode = true;
            sentenceAdapter.setCurrentPosition(oralTypeDataManager.currentIndex);
        }
        playStopView.setPlaying(true);
    }

    @Override
    public void submit() {
        super.submit();
        // Disables both finish buttons before posting; failure paths re-enable them.
        prepareSubmit();
    }

    @Override
    public void showScoring() {
        super.showScoring();
        // Toggles the adapter's scoring indicator together with the base class state.
        sentenceAdapter.setScoringVisible(true);
    }

    @Override
    public void hideScoring() {
        super.hideScoring();
        sentenceAdapter.setScoringVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((HwDataManager) oralTypeDataManager).init();
        sentenceAdapter.setRecordingProgress(0); //录音
        sentenceAdapter.resetRecordState(); //重置状态
    }

    /**
     * 事件触发
     *
     * @param position position
     * @param view     点击的 view
     */

    @Override
    public void onRvItemClick(int position, View view) {
        // All item clicks pass through isLimitClick first.
        if (isLimitClick()) {
            switch (view.getId()) {
                case R.id.oral_record:
                    //再次录音
                    vipIsAgainClick();
                    break;
                case R.id.ll_item:
                    //点击item
                    if (oralTypeDataManager.mode == 3 && !isScoringAnimaing) {
                        if (OralTypeModel.playState == -1) {
                            currentSentence = sentenceList.get(position);
                            oralTypeDataManager.currentIndex = position;
                            sentenceAdapter.isReviewMode = true;
                            sentenceAdapter.setCurrentPosition(position);
                            sentenceAdapter.setStateMode(true, true, true);
                        } else if (OralTypeModel.playState == 2) {
                            if (oralTypeDataManager.currentIndex != position) {
                                ToastUtil.getInstance().show(mContext, R.string.playing_not_click);
                            }
                        } else if (OralTypeModel.playState == 0
                                || OralTypeModel.playState == 1) {
                            if (oralTypeDataManager.currentIndex != position) {
                                ToastUtil.getInstance().show(mContext, R.string.playing_not_click);
                            }
                        }
                    }
                    break;
                case R.id.oral_play_r:
                    //点击item录音播放
                    if (oralTypeDataManager.mode == 3 && !isScoringAnimaing) {
                        // Replays the last recording at speed 1 with isRecordPlay true; start and
                        // duration are 0 because the whole file is played.
                        playAudio(currentSentence.getLastPath(), 0, 0, 1, 0, true);
                    }
                    break;
                case R.id.oral_play_o:
                    //点击item原音播放
                    if (oralTypeDataManager.mode == 3 && !isScoringAnimaing) {
                        // Replays the original clip from the sentence's start and duration.
                        playAudio(currentSentence.getAudio(), currentSentence.getStart(), currentSentence.getDuration(), 0, 0, false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 回顾模式
     */

    private void showReviewMode() {
        // Copies score, record result and path back from each speech entity, which restores the
        // scores clearData wiped; beans without an entity keep their current values.
        for (HwReadSentenceBean item : sentenceList) {
            SpeechTempEntity entity = item.getSpeechEntity();
            if (null != entity) {
                item.setScore(entity.score);
                item.setRecordResult(entity.recordResult);
                item.setLastPath(entity.record_path);
            }
        }
        // Review always starts at the first sentence; the list must be non-empty because index 0
        // is read below.
        oralTypeDataManager.currentIndex = 0;
        progressBar.setVisibility(View.INVISIBLE);
        tvRightFinish.setVisibility(View.INVISIBLE);
        llPauseMode.setVisibility(View.INVISIBLE);
        llFinish.setVisibility(View.VISIBLE);
        rlEnZh.setVisibility(View.INVISIBLE);
        currentSentence = sentenceList.get(oralTypeDataManager.currentIndex);
        // Model and dialog helpers are replaced with new instances bound to the same data manager,
        // so later calls reach the new objects through these fields.
        oralTypeModel = new OralTypeModelImpl(this, oralTypeDataManager);
        oralTypeDialogUtils = new OralTypeDialogUtils(this, this, oralTypeDataManager, oralTypeModel, this);
        // Rebuilds the adapter in review form; mode is set to 3 only afterwards, so initList
        // itself does not see review mode.
        initList(true);
        rvGather.smoothScrollToPosition(oralTypeDataManager.currentIndex);
        sentenceAdapter.isReviewMode = true;
        sentenceAdapter.setCurrentPosition(oralTypeDataManager.currentIndex);
        oralTypeModel.isAgainRead = false;
        oralTypeDataManager.mode = 3;
        viewLine.setVisibility(View.VISIBLE);
    }

    private void initList(boolean isExercise) {
        // The divider is hidden on each build; showReviewMode shows it again after rebuilding.
        viewLine.setVisibility(View.GONE);
        sentenceList = hwDataManager.sentences; //数据
        // With a null or empty list nothing is built and the previous adapter, if any, stays in
        // place.
        if (null != sentenceList && sentenceList.size() > 0) {
            // The language toggle is offered only when the first sentence has a non-empty
            // translation; its animators and camera distance are set up only then, so toggleEnZh
            // relies on this.
            if (null != sentenceList.get(0).getTranslation() && !"".equals(sentenceList.get(0).getTranslation())) {
                rlEnZh.setVisibility(View.VISIBLE);
                rlEnZh.setOnClickListener(this);
                initAnimators();
                initCameraDistance();
            }
            layoutManager = new LinearLayoutManager(this);
            // A new layout manager and adapter are created on every call, carrying isExercise and
            // the current answerMode.
            sentenceAdapter = new HwReadArticleAdapter(sentenceList, this, rvGather, layoutManager, hwDataManager, isExercise, answerMode, this);
            rvGather.setLayoutManager(layoutManager);
            rvGather.setAdapter(sentenceAdapter);
            sentenceAdapter.setCurrentPosition(oralTypeDataManager.currentIndex);
            rvGather.smoothScrollToPosition(oralTypeDataManager.currentIndex);
            sentenceAdapter.setOnRvItemClickListener(HwReadArticleAct.this);
            // Progress shows the one-based sentence position, e.g. currentIndex 0 shows as 1.
            progressBar.setProgress(oralTypeDataManager.targetCount, oralTypeDataManager.finishedCount, oralTypeDataManager.sentenceCount, oralTypeDataManager.currentIndex + 1);
        }
    }

    /**
     * 准备提交
     */

    private void prepareSubmit() {
        // Buttons stay unclickable while the request runs; onReqFailure and the catch block in
        // jumpToResult re-enable them.
        tvBottomFinish.setClickable(false);
        tvRightFinish.setClickable(false);
        postAnswers();
    }

    /**
     * 提交答案
     */

    private void postAnswers() {
        // One submit entry is built per sentence in list order. Scoring fields are copied only
        // when a speech entity exists, so unrecorded sentences are sent with text and timing only.
        try {
            List<HwFinishSubmitEntity> list = new ArrayList<>();
            if (null != sentenceList && !sentenceList.isEmpty()) {
                HwFinishSubmitEntity entity;
                for (HwReadSentenceBean item : sentenceList) {
                    entity = new HwFinishSubmitEntity();
                    entity.setId(item.getId());
                    entity.setText(item.getText());
                    entity.setRealText(item.getReal_txt());
                    entity.setRole(item.getRole());
                    entity.setDuration(item.getDuration());
                    entity.setRecord_duration(item.getRecord_duration());
                    entity.setStart(item.getStart());

                    if (null != item.getSpeechEntity()) {
                        entity.setRecord_id(item.getSpeechEntity().record_id);
                        entity.setAudio(item.getSpeechEntity().audioUrl);
                        entity.setScore(item.getSpeechEntity().score);
                        entity.setAccuracy(item.getSpeechEntity().accuracy);
                        entity.setIntegrity(item.getSpeechEntity().integrity);
                        entity.setFluency(item.getSpeechEntity().fluency);
                        entity.setStress(item.getSpeechEntity().stress);
                        entity.setTone(item.getSpeechEntity().tone);
                        entity._from = item.getSpeechEntity()._from;
                    }
                    list.add(entity);
                }
            }
            String submitJson = JsonSerializer.serialize(list);

            // TYPE_TRAIN posts the homework form with request code 30077 through
            // reqPostParamsHwDoItem; every other type posts the unit form with code 30085. Both
            // callbacks below key on these codes.
            if (AppConfig.TYPE_TRAIN == ((HwDataManager) oralTypeDataManager).hwType) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("hid", oralTypeDataManager.hid); //作业id
                params.put("hwcid", oralTypeDataManager.hwcid);
                params.put("method", oralTypeDataManager.method);
                params.put("pause", oralTypeDataManager.pause); //暂停次数
                params.put("duration", oralTypeDataManager.duration + ""); //答题时间
                params.put("answer", submitJson); //答案
                params.put("is_exercise", ValueUtil.toStr(oralTypeDataManager.isExercise)); //是否是练习模式
                params.put("archiveId", oralTypeDataManager.hwListInfo.getArchiveId());
                reqPostParamsHwDoItem("https://mapi.example/stuhd/Hw/hwdoitem", params, 30077, this, true, oralTypeDataManager.hwItem);
            } else {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("unit_id", oralTypeDataManager.hwItem.getUnit_id());
                params.put("type", String.valueOf(oralTypeDataManager.type));
                params.put("record_id", oralTypeDataManager.hwItem.getRecord_id());
                params.put("duration", oralTypeDataManager.duration + "");
                params.put("answer", submitJson);

                params.put("is_exercise", ValueUtil.toStr(oralTypeDataManager.isExercise)); //是否是练习模式
                params.put("self_id", oralTypeDataManager.hwItem.getHid());
                params.put("archiveId", oralTypeDataManager.hwListInfo.getArchiveId());

                reqPostParams("https://mapi.example/stuhd/train/itemsubmit", params, 30085, this, true);
            }
        } catch (Exception e) {
            // Any exception while building or sending is only logged.
            LogUtil.d(mTag, "submitJson——>e=" + e.toString());
        }
    }

    /**
     * 网络请求 成功后的回调
     *
     * @param response    成功时返回的数据
     * @param requestCode 请求码
     */

    @Override
    public void onReqSuccess(String response, int requestCode) {
        // Both submit codes go to jumpToResult; a parse failure is only logged.
        if (requestCode == 30077 || requestCode == 30085) {
            try {
                HwSubmitResultBean bean;
                bean = JsonUtil.parseSubmitResult(response);
                jumpToResult(bean);
            } catch (Exception e) {
                LogUtil.d(mTag, "onReqSuccess——>e=" + e.toString());
            }
        }
    }

    /**
     * 网络请求 失败后的回调
     *
     * @param errorCode   错误码
     * @param msg         提示消息
     * @param requestCode 请求码
     */

    @Override
    public void onReqFailure(int errorCode, String msg, int requestCode) {
        // Buttons are re-enabled on any failure; for the two submit codes progress is cached and
        // the answer start time reset. Login errors are handled per request code, all others show
        // the generic network error.
        tvRightFinish.setClickable(true);
        tvBottomFinish.setClickable(true);
        if (requestCode == 30077 || requestCode == 30085) {
            cacheData();
            setAnswerStartTime();
        }
        if (ErrorCodeUtil.isLoginError(errorCode)) {
            if (requestCode == 30077) {
                ErrorCodeUtil.handleError(this, oralTypeDataManager.hid, errorCode, msg, true, 1001); //登录异常 退出登录
            } else if (requestCode == 30085) {
                ErrorCodeUtil.handleError(this, errorCode, msg, true, 1002); //登录异常 退出登录
            } else {
                NetWorkUtil.showError(errorCode, getApplicationContext(), msg);
            }
        } else {
            NetWorkUtil.showError(errorCode, getApplicationContext(), msg);
        }
    }

    private void jumpToResult(HwSubmitResultBean bean) {

        // Stops answering and cancels the recording engine before averaging and leaving the
        // screen.
        try {
            stopAnswer(); //停止回答
            oralTypeDataManager.recordEngine.cancel(oralTypeDataManager.recordId); //停止引擎
            List<HwAnsRecordResultEntity> list = new ArrayList<HwAnsRecordResultEntity>();
            int allpronunciation = 0;
            int allfluency = 0;
            int allintegrity = 0;//总完整度
            // -1 marks "no stress or tone value seen yet"; the first valid value turns it into 0
            // before adding.
            int allstress = -1;//重音合计
            int alltone = -1;//音调合计
            int pronunciation = 0;//准确度
            int fluency = 0;//流畅度
            int integrity = 0;//完整度
            if (null != sentenceList && sentenceList.size() > 0) {
                int totalSize = sentenceList.size(); //句子总数
                HwAnsRecordResultEntity hwAnsRecordResultEntity;
                SpeechTempEntity entity;
                int itemStress;
                int itemTone;
                for (HwReadSentenceBean item : sentenceList) {
                    // Sentences without a speech entity add nothing to the sums but still count in
                    // totalSize below.
                    if (null != item.getSpeechEntity()) {
                        entity = item.getSpeechEntity();
                        pronunciation = ValueUtil.toInt((Object) entity.accuracy, 0);
                        fluency = ValueUtil.toInt((Object) entity.fluency, 0);
                        integrity = ValueUtil.toInt((Object) entity.integrity, 0);
                        allpronunciation += pronunciation;
                        allfluency += fluency;
                        allintegrity += integrity;
                        itemTone = ValueUtil.toInt(Integer.valueOf(entity.tone), -1);
                        LogUtil.d(mTag, "111——item_tone=" + itemTone);
                        if (itemTone != -1) {
                            if (alltone == -1) {//-1 表示还没有音调分数，先置为0
                                alltone = 0;
                            }
                            alltone += itemTone;
                        }
                        itemStress = ValueUtil.toInt(Integer.valueOf(entity.stress), -1);
                        LogUtil.d(mTag, "111——item_stress=" + itemStress);
                        if (itemStress != -1) {//-1 表示还没有重音分数，先置为0
                            if (allstress == -1) {
                                allstress = 0;
                            }
                            allstress += itemStress;
                        }
                    }
                    hwAnsRecordResultEntity = new HwAnsRecordResultEntity();
                    hwAnsRecordResultEntity.setId(item.getId());
                    // The speech entity's record result is preferred; the bean's own result is the
                    // fallback.
                    if (null != item.getSpeechEntity() && null != item.getSpeechEntity().recordResult) {
                        hwAnsRecordResultEntity.setRecordResult(item.getSpeechEntity().recordResult);
                    } else {
                        hwAnsRecordResultEntity.setRecordResult(item.getRecordResult());
                    }
                    list.add(hwAnsRecordResultEntity);
                }

                // Integer division over all sentences, e.g. accuracy 80 and 90 recorded with a
                // third sentence unrecorded gives 170 / 3 = 56.
                pronunciation = allpronunciation / totalSize;
                fluency = allfluency / totalSize;
                integrity = allintegrity / totalSize;
                // Stress is divided by stressTotal instead of the sentence count, e.g. 70 + 80
                // with stressTotal 2 gives 75. If no value was seen, -1 / total is negative and
                // becomes 0; with a total of 0 the raw sum or -1 is kept.
                if (((HwDataManager) oralTypeDataManager).stressTotal != 0) {
                    float result = (float) allstress / ((HwDataManager) oralTypeDataManager).stressTotal;
                    if (result < 0) {
                        allstress = 0;
                    } else {
                        allstress = (int) result;
                    }
                }
                // Tone follows the same rule with toneTotal.
                if (((HwDataManager) oralTypeDataManager).toneTotal != 0) {
                    float toneResult = (float) alltone / ((HwDataManager) oralTypeDataManager).toneTotal;
                    if (toneResult < 0) {
                        alltone = 0;
                    } else {
                        alltone = (int) toneResult;
                    }
                }
            }
            ((HwDataManager) oralTypeDataManager).totalScore = ((HwDataManager) oralTypeDataManager).totalScore + bean.getScore();
            new LanvifenJsonDataManager(mContext).saveAnswer(((HwDataManager) oralTypeDataManager).totalScore, JsonSerializer.serialize(list));

            bean.setPronunciation(String.valueOf(pronunciation));
            bean.setFluency(String.valueOf(fluency));
            bean.setIntegrity(String.valueOf(integrity));
            bean.setTone(alltone);
            bean.setStress(allstress);

            // The result screen receives the submit bean with the averages filled in, plus the
            // homework item, list info and elapsed time; finish closes this screen once it is
            // started.
            Intent intent = new Intent(this, HWSubmitResultHDAct.class);
            intent.putExtra("type", oralTypeDataManager.type);
            intent.putExtra("hw", oralTypeDataManager.hwItem);
            intent.putExtra("hw_list", oralTypeDataManager.hwListInfo);
            intent.putExtra("submit", bean);
            intent.putExtra("time", oralTypeDataManager.duration);
            intent.putExtra("json", oralTypeDataManager.extraJson);
            intent.putExtra(AppConfig.EXTRA_HW_TYPE, ((HwDataManager) oralTypeDataManager).hwType);
            intent.putExtra(AppConfig.EXTRA_JSON, oralTypeDataManager.submitInfo);
            intent.putExtra(AppConfig.EXTRA_FINISH, true);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            LogUtil.d(mTag, "jumpResult——>e=" + e.toString());
            tvRightFinish.setClickable(true);
            tvBottomFinish.setClickable(true);
            cacheData();
            setAnswerStartTime();
            ToastUtil.getInstance().show("提交失败，请重试~", getApplicationContext());
        }
    }

    // 中英文切换相关动画
    private AnimatorSet animOut;
    private AnimatorSet animIn;

    /**************************************************中英文切换动画**************************************************/
    private void initAnimators() {
        // Set up only when a translation exists; toggleEnZh points them at the two images for each
        // flip.
        animOut = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_out);
        animIn = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_in);
        animOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // The container is unclickable from the start of the out animation to the end of
                // the in animation, so taps during a flip are ignored.
                rlEnZh.setClickable(false);
            }
        });
        animIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rlEnZh.setClickable(true);
            }
        });

    }

    //中英文切换像机距离
    private void initCameraDistance() {
        // Camera distance scales with screen density, e.g. density 2 gives 32000, and is applied
        // to both images.
        int distance = 16000;
        float scale = getResources().getDisplayMetrics().density * distance;
        ivEn.setCameraDistance(scale);
        ivEnZh.setCameraDistance(scale);
    }

    /**
     * 切换中英文
     */

    private void toggleEnZh() {
        //如果翻译没显示
        if (!sentenceAdapter.isTranslateShown) {
            animOut.setTarget(ivEn);
            animIn.setTarget(ivEnZh);
            animOut.start();
            animIn.start();
            sentenceAdapter.toggleLanguage(true, isAgainRead, isRecording, isScoring);
        } else {
            animOut.setTarget(ivEnZh);
            animIn.setTarget(ivEn);
            animOut.start();
            animIn.start();
            sentenceAdapter.toggleLanguage(false, isAgainRead, isRecording, isScoring);
        }
        //中英文切换后滚动到当前句
        if (oralTypeDataManager.currentIndex <= 3 && oralTypeDataManager.currentIndex + 2 > oralTypeDataManager.sentenceCount) {
            rvGather.smoothScrollToPosition(oralTypeDataManager.currentIndex);
        } else {
            rvGather.smoothScrollToPosition(oralTypeDataManager.currentIndex + 1);
        }
    }

    @Override
    protected void onDestroy() {
        // No extra cleanup here; teardown is left to the base class.
        super.onDestroy();
    }
}

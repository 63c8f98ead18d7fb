/*
 * Runs a spoken homework exercise in three stages kept in the data manager's stage field: find
 * (2), where the student taps the sentences of the current group; read (1), where that group's
 * available sentences are played and recorded one by one; and review (3), where the sentences of
 * every group are listed together for replay and re-recording before submission. Stages advance
 * through checkAllFound, autoNext and prepareReadMode, and playback and recording callbacks from
 * the base class redraw the reading adapter for the active stage. Submission serializes every
 * group's answers, posts them, and on success averages the speech scores and opens the result
 * screen.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.AppConfig;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.customview.pauseview.CustomProgressBar;
import com.lanvifen.studentshd.global.customview.pauseview.PlayAndStopView;
import com.lanvifen.studentshd.global.customview.pauseview.TypeAndCustom;
import com.lanvifen.studentshd.global.datamanager.LanvifenJsonDataManager;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.JsonUtil;
import com.lanvifen.studentshd.global.utils.LogUtil;
import com.lanvifen.studentshd.global.utils.OralTypeDialogUtils;
import com.lanvifen.studentshd.global.utils.SpeechEntityFactory;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.ViewUtil;
import com.lanvifen.studentshd.global.utils.ValueUtil;
import com.lanvifen.studentshd.global.utils.ErrorCodeUtil;
import com.lanvifen.studentshd.global.utils.oraltype.OralTypeDataManager;
import com.lanvifen.studentshd.main.oraltype.base.MainHandler;
import com.lanvifen.studentshd.main.oraltype.base.OralTypeModel;
import com.lanvifen.studentshd.main.oraltype.impl.OralTypeModelImpl;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.main.activity.base.OralTypeBaseAct;
import com.lanvifen.studentshd.studycenter.adapter.OnRvItemClickListener;
import com.lanvifen.studentshd.studycenter.adapter.HwFindTextAdapter;
import com.lanvifen.studentshd.studycenter.adapter.HwFindReadAdapter;
import com.lanvifen.studentshd.studycenter.entity.HwAnsRecordResultEntity;
import com.lanvifen.studentshd.studycenter.entity.HwFindListListBean;
import com.lanvifen.studentshd.studycenter.entity.HwFindListTextBean;
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity;
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean;
import com.lanvifen.studentshd.studycenter.entity.ResultEntity;
import com.lanvifen.dataparser.json.JsonSerializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * function: 口语(找句子-朗读)
 */
public class HwFindReadTargetAct extends OralTypeBaseAct implements View.OnClickListener, NetWorkAct.NetWorkCallback, OnRvItemClickListener {
    /**
     * Holds the same object as the inherited oralTypeDataManager, assigned in onCreate, so the
     * fields used here (groupList, textIndex, foundCount, totalFindCount, allFound, examType,
     * stemBean) can be reached without casting each time.
     */
    private OralTypeDataManager dataManager;

    private ImageView backButton, finishIcon;//左上角的返回+标题，右上角的上传完成按钮
    private TextView titleText, finishText;
    private RelativeLayout gatherLayout,/*答案rv*/ answerLayout;
    private RecyclerView gatherList, answerList;

    private CustomProgressBar progressBar;
    private LinearLayout pauseModeLayout, finishLayout/*提交按钮布局*/;

    private TypeAndCustom typeChooseView;
    private PlayAndStopView pauseView;//口语 播放 （停顿）按钮

    private TextView bottomFinishText;

    private TextView findTitleText;//找：
    private TextView findNumText;//共xx参考句子

    private HwFindReadAdapter readAdapter;
    private HwFindTextAdapter findAdapter;

    /**
     * Shared by every stage; sentence beans are changed in place (marks, scores, recordings), so
     * cacheData and postAnswers see what the student has done.
     */
    private ArrayList<HwFindListListBean> groupList;//所有组
    /**
     * In read mode this is the current group's available-text list; in review mode it is a new
     * list with the available texts of all groups in group order. countDownFinish, autoNext and
     * continueAnswer index it with dataManager.textIndex.
     */
    private ArrayList<HwFindListTextBean> targets = new ArrayList<>();//朗读句子列表
    /**
     * The sentence that recordAudio, againRead and the play buttons act on; it must be set before
     * any of them runs, which countDownFinish, autoNext, prepareReadMode and item clicks in review
     * mode do.
     */
    private HwFindListTextBean currentTarget;//当前要朗读的句子对象

    private LinearLayoutManager layoutManager;

    private View lineView;//对应View里面当前状态的底部线

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data manager is built before initBaseModel and before any view work, since the rest
        // of onCreate and initFlow read its restored state and cache flags.
        oralTypeDataManager = new OralTypeDataManager<>(this);
        dataManager = (OralTypeDataManager) oralTypeDataManager;

        initBaseModel();

        // The layout must be set before initViews, because every findViewById there would
        // otherwise return null.
        setContentView(R.layout.oral_hw_find_read_layout);

        setTopBarColor(Color.rgb(245, 245, 245));
        //绑定控件ID
        initViews();
        showTitle();
        //事件绑定
        bindListeners();
        // Runs last because it picks the stage and fills the lists, which needs all views found
        // and listeners bound.
        initFlow();
    }

    //绑定控件
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_left_back);
        titleText = (TextView) findViewById(R.id.tv_left_title);
        finishIcon = (ImageView) findViewById(R.id.iv_right_finsih);
        finishText = (TextView) findViewById(R.id.tv_right_finsih);
        progressBar = (CustomProgressBar) findViewById(R.id.pb_center);
        gatherLayout = (RelativeLayout) findViewById(R.id.rl_gather);
        gatherList = (RecyclerView) findViewById(R.id.rv_gather);
        pauseModeLayout = (LinearLayout) findViewById(R.id.ll_pause_mode);
        typeChooseView = (TypeAndCustom) findViewById(R.id.view_type_choose);
        pauseView = (PlayAndStopView) findViewById(R.id.view_pause);

        finishLayout = (LinearLayout) findViewById(R.id.ll_finsih);
        bottomFinishText = (TextView) findViewById(R.id.tv_bottom_finsih);

        answerLayout = (RelativeLayout) findViewById(R.id.rl_answer);
        answerList = (RecyclerView) findViewById(R.id.rv_answer);
        findTitleText = (TextView) findViewById(R.id.tv_find_title);
        findNumText = (TextView) findViewById(R.id.tv_bottom_find_num);
        lineView = findViewById(R.id.view_line);
    }

    //显示标题
    private void showTitle() {
        titleText.setText(R.string.find_read_target_str);
    }

    private void bindListeners() {
        //左上角ICON
        backButton.setOnClickListener(this);
        findNumText.setOnClickListener(this);
        //左上方文字
        titleText.setOnClickListener(this);
        //右上方文字
        finishText.setOnClickListener(this);
        bottomFinishText.setOnClickListener(this);

        ViewUtil.applyStyle(bottomFinishText);

        // Changing the correction type only flags needRefresh; autoNext applies it by calling
        // initBaseModel and updating the adapter's answer mode before the next sentence starts.
        typeChooseView.setType(dataManager.hwConfig.hw_spoken_error_correction, new TypeAndCustom.TypeChangeListener() {
            @Override
            public void onTypeChanged(int type) {
                oralTypeDataManager.needRefresh = true;
            }

            @Override
            public void onCustomClick() {
                cacheData();
            }
        });

        /**
         * 暂停按钮操作
         */
        pauseView.setStopAndStart(new PlayAndStopView.PlayStateListener() {
            @Override
            public void stopPlay(boolean fromUser) {
                // Clears the replay flag before showing the pause dialog so that a later
                // continueAnswer does not treat the interrupted sentence as a pending replay.
                if (oralTypeModel.isAgainRead) {
                    oralTypeModel.isAgainRead = false;
                }

                oralTypeDialogUtils.showPauseDialog();

            }

            @Override
            public void startPlay(boolean fromUser) {

            }
        });

        gatherList.addOnScrollListener(new RecyclerView.OnScrollListener() {//给mRecyclerView添加滚动事件
            @Override
            public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Only checked once scrolling stops: the view_trans overlay is hidden when the
                // last row is visible and shown otherwise, e.g. 8 rows with row 7 visible hides
                // it.
                if (newState == androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE) {//SCROLL_STATE_IDLE = 0
                    if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {//k()返回屏幕中最后一条条目的索引
                        findViewById(R.id.view_trans).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.view_trans).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The top-right and bottom submit buttons open the same dialog; the first argument tells
        // it which button was used, and the second is 2 for the find exam type and 1 for any other
        // type.
        switch (v.getId()) {
            case R.id.iv_left_back:
            case R.id.tv_left_title:
                //退出
                oralTypeDialogUtils.showExitDialog();
                break;
            case R.id.hw_interrupt_iv:
                //停顿
                oralTypeDialogUtils.showPauseDialog();
                break;
            case R.id.tv_right_finsih:

                if (AppConfig.TYPE_FIND == dataManager.examType) {
                    oralTypeDialogUtils.showSubmitDialog(false, 2, oralTypeDataManager.hwConfig.hw_again_do);
                } else {
                    //提交
                    oralTypeDialogUtils.showSubmitDialog(false, 1, oralTypeDataManager.hwConfig.hw_again_do);
                }

                break;
            case R.id.tv_bottom_finsih:
                if (AppConfig.TYPE_FIND == dataManager.examType) {
                    oralTypeDialogUtils.showSubmitDialog(true, 2, oralTypeDataManager.hwConfig.hw_again_do);
                } else {
                    //进入提交
                    oralTypeDialogUtils.showSubmitDialog(true, 1, oralTypeDataManager.hwConfig.hw_again_do);
                }
                break;
        }
    }

    private void initFlow() {
        setAnswerStartTime();

        // The restore hint is shown only for a cached session; the stage saved in the cache
        // decides which screen is rebuilt below.
        if (oralTypeDataManager.hasCache) {
            ToastUtil.getInstance().showToastRes(context, R.string.hw_cache_restore_hint);
        }

        groupList = dataManager.groupList;

        // Stage 1 resumes reading the current group, stage 2 resumes finding, and any other stored
        // stage (such as 3) goes straight to the combined review list.
        if (oralTypeDataManager.hasCache) {
            //缓存处理
            if (oralTypeDataManager.stage == 1) {
                startReadMode(false);
            } else if (oralTypeDataManager.stage == 2) {
                showFindMode();
            } else {
                startReadMode(true);
            }
        } else {
            //找句子页面
            showFindMode();
        }
    }

    /**
     *
     * @param auto 布尔值 确定是否自动播放录音朗读
     * */
    private void setupAdapter(boolean auto) {
        //recycleview初始化
        layoutManager = new LinearLayoutManager(this);
        // With auto false the list is the current group's available texts for read mode; with auto
        // true the list built by prepareReadMode is kept. The adapter then starts at
        // dataManager.textIndex.
        if (!auto) {
            targets = groupList.get(oralTypeDataManager.currentIndex).getAvilable_text();
        }
        gatherList.setLayoutManager(layoutManager);
        readAdapter = new HwFindReadAdapter(targets, this, gatherList, layoutManager, oralTypeDataManager, auto, answerMode, this);
        gatherList.setAdapter(readAdapter);
        readAdapter.setItemClickListener(this);
        readAdapter.setCurrentPosition(dataManager.textIndex);
    }

    //开始朗读模式
    private void startReadMode(boolean isStart) {
        // Resetting the counter here makes the next group's find screen start at "已找到0句";
        // markFound recounts from the marks anyway.
        dataManager.foundCount = 0;
        answerLayout.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
        gatherLayout.setVisibility(View.VISIBLE);
        oralTypeDataManager.stage = 1;
        // Progress counts groups, e.g. currentIndex 1 of 4 groups shows step 2 of 4.
        progressBar.setProgress(oralTypeDataManager.totalCount, dataManager.currentIndex + 1);
        // isStart false means reading one group: its list is shown and the start dialog is opened,
        // whose countdown leads to countDownFinish. isStart true means every group is done and the
        // review list is built.
        if (!isStart) {//不是开始转态
            setupAdapter(isStart);

            pauseView.setVisibility(View.VISIBLE);
            typeChooseView.setVisibility(View.VISIBLE);
            oralTypeDialogUtils.showStartDialog();
        } else {
            //开始/continue 朗读模式(自动播放录音朗读)
            prepareReadMode();
        }
    }

    //找句子模式
    private void showFindMode() {
        oralTypeDataManager.stage = 2;
        answerLayout.setVisibility(View.VISIBLE);
        gatherLayout.setVisibility(View.GONE);
        pauseView.setVisibility(View.INVISIBLE);
        typeChooseView.setVisibility(View.INVISIBLE);

        // Reloaded on each call because this runs once per group, including when autoNext moves to
        // the next group.
        groupList = dataManager.groupList;
        progressBar.setProgress(oralTypeDataManager.totalCount, dataManager.currentIndex + 1);

        answerList.setLayoutManager(new LinearLayoutManager(this));
        // showFindMode runs once per group on the same RecyclerView; without this guard each call
        // would add another 19dp bottom offset and the gaps would grow.
        if (answerList.getItemDecorationCount() == 0) {
            answerList.addItemDecoration(new androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, androidx.recyclerview.widget.RecyclerView parent, androidx.recyclerview.widget.RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.bottom = (int) getResources().getDimension(R.dimen.dp_19);
                }
            });
        }

        updateFoundCount();
        findAdapter = new HwFindTextAdapter(this, groupList.get(oralTypeDataManager.currentIndex).getText());
        answerList.setAdapter(findAdapter);

        findAdapter.setItemClickListener(new OnRvItemClickListener() {
            @Override
            public void onRvItemClick(int position, View view) {
                switch (view.getId()) {
                    case R.id.rl_item_find:
                        // 选中的text对象
                        HwFindListTextBean bean = groupList.get(oralTypeDataManager.currentIndex).getText().get(position);
                        // 选中的是已经被标记过的对象，或者所有的都被标记完了，则不处理点击事件；
                        if (bean.isIs_do() || dataManager.allFound) {
                        } else {
                            final String is_true = bean.getIs_true();//获取是否是正确 答案 1:是 0:否
                            // Only sentences whose is_true is "1" get the right flag; wrong ones
                            // are still marked as done, which shows them as tried but does not
                            // raise the found count.
                            if ("1".equals(is_true)) {//是正确答案，
                                bean.setRight(true);
                            }
                            //标记 该对象已被查找过
                            markFound(position);
                            findAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        });

        // The target count is the size of the group's available-text list, and allFound is cleared
        // so taps on the new group are accepted.
        dataManager.totalFindCount = groupList.get(oralTypeDataManager.currentIndex).getAvilable_text().size();
        dataManager.allFound = false;
        if (null != groupList && groupList.size() > 0) {
            dataManager.totalFindCount = groupList.get(oralTypeDataManager.currentIndex).getAvilable_text().size();
        }
        findTitleText.setText(dataManager.stemBean.getStem());
        updateFoundCount();
        // Checked right away so that a group restored with every target already found, or one with
        // no available texts (0 == 0), moves on to reading without any tap.
        checkAllFound();
    }

    //更新已找句子个数
    private void updateFoundCount() {
        // The green span covers only the found count digits after the 3-character prefix, e.g.
        // foundCount 7 colors index 3 to 4 ("7") and foundCount 12 colors index 3 to 5 ("12").
        SpannableString spannableString = new SpannableString("已找到" + dataManager.foundCount + "句 | 共" + dataManager.totalFindCount + "句");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_4ad26b));
        if (dataManager.foundCount >= 10) {
            spannableString.setSpan(colorSpan, 3, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(colorSpan, 3, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        findNumText.setText(spannableString);
    }

    @Override
    public void countDownFinish() {
        super.countDownFinish();
        if (oralTypeDataManager.stage == 1) {
            if (targets.get(dataManager.textIndex).getScore() != null && !"".equals(targets.get(dataManager.textIndex).getScore())) {
                autoNext();
            } else {
                // Set before beginAnswer so that the later record result is shown with a delayed
                // score instead of a full list refresh (see recordOnFinish).
                oralTypeModel.isAgainRead = true;
                currentTarget = targets.get(dataManager.textIndex);
                gatherList.smoothScrollToPosition(dataManager.textIndex);
                beginAnswer(currentTarget.getAudio(), currentTarget.getStart(), currentTarget.getDuration(), 0, 0, false);
            }
        }
    }

    @Override
    public void playAudio(String url, int start, int duration, int callbackPlay, int callbackRecord, boolean isRecord) {
        // A callbackRecord of 0 marks playback of a sentence; in read mode isRecord picks whether
        // the adapter shows the "playing recording" label or the original-audio state before the
        // model plays the file.
        if (0 == callbackRecord) {//播放句子
            if (oralTypeDataManager.stage == 1) {
                if (isRecord) {
                    readAdapter.setPlayingText(R.string.oral_play_r_ing);
                    readAdapter.setStatus(false, false, true);
                } else {
                    readAdapter.setStatus(false, true, false);
                }
            }
        }
        oralTypeModel.playAudioFile(url, start, duration, callbackPlay, callbackRecord, isRecord);
    }

    @Override
    public void recordVolume(int volume) {//录音音量回调
        super.recordVolume(volume);
        readAdapter.setVolume(volume);
    }

    @Override
    public void recordAudio() {
        readAdapter.setStatus(false, true, false);
        // Each sentence records to its own file named from the record prefix and the sentence id,
        // so re-recording a sentence replaces its file.
        String path = oralTypeDataManager.recordPrefix + currentTarget.getId();
        oralTypeModel.recordAudioFile(currentTarget.getReal_text(), path, currentTarget.getRecord_duration(), "", true, 0, 0, 0, 6);
    }

    @Override
    public void playOriginOnStart(int total) {
        super.playOriginOnStart(total);
        // Review mode shows the original-audio bar and resets both progress bars; read mode
        // instead hides the tip, listen and hint views, shows the score area and resets the
        // recording and play progress.
        if (oralTypeDataManager.stage == 3) {//回看模式
            readAdapter.setOriginVisible(View.VISIBLE);
            readAdapter.setOriginProgress(0);
            readAdapter.setRecordProgress(0);
        } else if (oralTypeDataManager.stage == 1) {//自动播放录音朗读
            readAdapter.setTipVisible(View.GONE);//提示错音文字
            readAdapter.setPlayRecordVisible(View.VISIBLE);
            readAdapter.setRecordingProgress(0);
            readAdapter.resetRecording();
            readAdapter.setListenVisible(View.GONE);
            readAdapter.setHintVisible(View.GONE);
            readAdapter.setScoreVisible(View.VISIBLE);
            readAdapter.setPlayProgress(0);
        }
    }

    @Override
    public void playOriginOnProgress(float progress) {
        super.playOriginOnProgress(progress);
        if (oralTypeDataManager.stage == 3) {
            readAdapter.setOriginVisible(View.VISIBLE);
            readAdapter.setOriginProgress(progress);
        } else if (oralTypeDataManager.stage == 1) {
            readAdapter.setHintVisible(View.GONE);
            readAdapter.setPlayProgress(progress);
        }
    }

    @Override
    public void playOriginOnStop() {
        super.playOriginOnStop();
        if (oralTypeDataManager.stage == 3) {
            readAdapter.setOriginProgress(0);
        } else if (oralTypeDataManager.stage == 1) {
            readAdapter.setPlayProgress(0);
        }
    }

    @Override
    public void playOriginError() {
        super.playOriginError();
        playOriginOnStop();
    }

    @Override
    public void recordOnStart(int total) {
        super.recordOnStart(total);
        if (oralTypeDataManager.stage == 1) {
            readAdapter.setStatus(false, true, false);
            readAdapter.setRecordingProgress(0);
            readAdapter.setScoreVisible(View.GONE);
        } else if (oralTypeDataManager.stage == 3) {
            readAdapter.setRecordingProgress(0);
            readAdapter.setStatus(false, true, false);
            readAdapter.setScoreVisible(View.GONE);
        }
        readAdapter.refreshRecordState();
    }

    @Override
    public void recordOnProgress(float progress) {
        super.recordOnProgress(progress);
        readAdapter.setRecordingProgress(progress);
        // A progress of zero or less resets the recording view; any positive value hides the
        // original and listen views so only the recording progress is visible.
        if (progress <= 0) {
            readAdapter.resetRecording();
        } else {
            readAdapter.setOriginVisible(View.GONE);
            readAdapter.setListenVisible(View.GONE);
        }
    }

    @Override
    public void recordOnFinish(final RecordResult result, String path, String url, final String score, int time) {
        super.recordOnFinish(result, path, url, score, time);

        final int iScore = result.getScore();
        // Writes only while textIndex is inside the list, so a callback arriving after the list
        // has been replaced with a shorter one does not store on a sentence that is out of range.
        if (null != targets && dataManager.textIndex < targets.size()) {
            currentTarget.setSpeechEntity(SpeechEntityFactory.create(result, currentTarget.getId(), currentTarget.getSpeechEntity()));
            currentTarget.setScore("" + iScore);
            currentTarget.setRecordResult(result);
            currentTarget.setRecordPath(path);
            currentTarget.setErrChars(result.getErrChars());
        }

        readAdapter.setRecordingProgress(0);
        readAdapter.resetRecording();

        if (oralTypeDataManager.stage == 3) {
            readAdapter.setRecordAgainText(R.string.oral_record_again);//重录
        }

        //隐藏
        readAdapter.setRecordVisible(View.INVISIBLE);
        readAdapter.setAnswerMode(View.INVISIBLE);

        // In read mode a normal result refreshes the whole list; a replay or any review-mode
        // record shows only the score badge after 200 ms.
        if ((dataManager.stage == 1) && !oralTypeModel.isAgainRead) {//刷新列表
            readAdapter.notifyDataSetChanged();
        } else {
            //延迟显示得分
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    readAdapter.showScore(iScore);
                }
            }, 200);
        }
    }

    @Override
    public void recordError(String errorCode) {
        super.recordError(errorCode);
        // Stage 2 has no reading adapter on screen, so playback and record callbacks leave it
        // alone in find mode.
        if (oralTypeDataManager.stage != 2) {
            readAdapter.setRecordingProgress(0);
            readAdapter.resetRecording();//重置播放样式
        }
    }

    @Override
    public void playRecordOnStart(int total) {
        super.playRecordOnStart(total);
        if (oralTypeDataManager.stage != 2) {
            readAdapter.setListenVisible(View.VISIBLE);
            readAdapter.setRecordProgress(0);
            if (oralTypeDataManager.stage == 3) {
                readAdapter.setOriginProgress(0);
            }
        }
    }

    @Override
    public void playRecordOnProgress(float progress) {
        super.playRecordOnProgress(progress);
        // In read mode the match and retry buttons are hidden and the "playing recording" label is
        // shown while the student's recording plays.
        if (oralTypeDataManager.stage == 1) {
            readAdapter.setPlayRecordVisible(View.GONE);//隐藏 match/ retry button
            readAdapter.setPlayingText(R.string.oral_play_r_ing);
        }
        readAdapter.setListenVisible(View.VISIBLE);
        readAdapter.setRecordProgress(progress);
    }

    @Override
    public void playRecordOnStop() {
        super.playRecordOnStop();
        if (oralTypeDataManager.stage != 2) {
            readAdapter.setRecordProgress(0);
        }
    }

    @Override
    public void playRecordError() {
        super.playRecordError();
        playRecordOnStop();
    }

    @Override
    public void playAgainOnStart(int total) {
        super.playAgainOnStart(total);
        readAdapter.resetAgain();//设置为播放样式
        readAdapter.setAgainVisible(View.VISIBLE);
    }

    @Override
    public void playAgainOnProgress(float progress) {
        super.playAgainOnProgress(progress);
        readAdapter.setPlayRecordVisible(View.GONE);
        readAdapter.setListenVisible(View.VISIBLE);
        readAdapter.resetAgain();//重置再听一次view样式
        readAdapter.setAgainVisible(View.VISIBLE);
    }

    @Override
    public void playAgainOnStop() {
        super.playAgainOnStop();
        readAdapter.setAgainVisible(View.INVISIBLE);
    }

    @Override
    public void againRead() {
        super.againRead();
        // Replays the current sentence's original audio as a plain sentence playback (callbacks 0,
        // 0, no recording).
        playAudio(currentTarget.getAudio(), currentTarget.getStart(), currentTarget.getDuration(), 0, 0, false);
    }

    @Override
    public void autoNext() {
        super.autoNext();

        // Does nothing while the dialog helper is missing or a dialog is open, or in find mode, so
        // a pause or submit dialog stops the chain of sentences.
        if (null == oralTypeDialogUtils.dialog || oralTypeDialogUtils.dialog.isShowing() || (oralTypeDataManager.stage == 2)) {
            return;
        }

        // A type change made during reading is applied here, before the next sentence starts;
        // needRefresh is then cleared so it runs only once.
        if (oralTypeDataManager.needRefresh) {
            initBaseModel();
            readAdapter.setAnswerMode(answerMode);
        }
        oralTypeDataManager.needRefresh = false;

        // There is a next sentence while textIndex is at most size minus 2, e.g. with 5 sentences
        // index 3 moves to 4, but index 4 falls through to the next group.
        if (dataManager.textIndex <= (targets.size() - 2)) {
            oralTypeModel.isAgainRead = true;
            dataManager.textIndex++;
            readAdapter.setCurrentPosition(dataManager.textIndex);//每一个item position 都需要记录
            currentTarget = targets.get(dataManager.textIndex);
            gatherList.smoothScrollToPosition(dataManager.textIndex);
            beginAnswer(currentTarget.getAudio(), currentTarget.getStart(), currentTarget.getDuration(), 0, 0, false);
        } else if (oralTypeDataManager.currentIndex < (oralTypeDataManager.totalCount - 1)){
            oralTypeModel.isAgainRead = true;
            oralTypeDataManager.currentIndex++;
            showFindMode();
        } else {//朗读已结束
            oralTypeModel.isAgainRead = false;
            startReadMode(true);
        }
    }


    @Override
    public void cacheData() {
        // Saves the groups with their marks, scores and recordings after the base class caches its
        // own state, so a restore can rebuild every stage.
        super.cacheData();
        dataManager.saveGroups(groupList);
    }

    @Override
    public void pauseAnswer() {
        super.pauseAnswer();
        pauseView.setPlaying(false);
    }

    @Override
    public void continueAnswer() {
        super.continueAnswer();
        // Resuming in read mode skips a sentence that already has a score, otherwise replays the
        // current one through countDownFinish; find mode checks again whether every target was
        // found; review mode plays the selected item again.
        if (oralTypeDataManager.stage == 1) {//继续朗读
            String score = targets.get(dataManager.textIndex).getScore();
            if (score != null && !"".equals(score)) {
                oralTypeModel.isAgainRead = true;
                autoNext();
            } else {
                countDownFinish();
            }
        } else if (oralTypeDataManager.stage == 2) {//继续找
            checkAllFound();
        } else if (oralTypeDataManager.stage == 3) {//读
            readAdapter.autoPlay = true;
            readAdapter.setCurrentPosition(readAdapter.getCurrentPosition());
            readAdapter.setStatus(true, true, true);
        }
        pauseView.setPlaying(true);
    }


    @Override
    public void submit() {
        super.submit();
        startSubmit();
    }

    @Override
    public void showScoring() {
        super.showScoring();
        readAdapter.setScoring(true);
    }

    @Override
    public void hideScoring() {
        super.hideScoring();
        readAdapter.setScoring(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dataManager.resumeState();
    }

    @Override
    public void onRvItemClick(int position, View view) {

        // Clicks are dropped when the base class's isLimitClick returns false.
        if (!isLimitClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_item:
                // Selecting a row is allowed only in review mode, while no score animation is
                // running and the model state is -1; in states 0, 1 and 2 a tap on another row
                // only shows a toast, and a tap on the current row does nothing.
                if (oralTypeDataManager.stage == 3) {
                    if (isScoringAnimaing) {//结果动画是否正在显示
                        return;
                    }
                    if (OralTypeModel.state == -1) {//没有播放状态下  可以正常播放
                        currentTarget = targets.get(position);
                        readAdapter.autoPlay = true;//自动播放句子录音
                        readAdapter.setCurrentPosition(position);//设置 position
                        readAdapter.setStatus(true, true, true);
                    } else if (OralTypeModel.state == 2) {
                        if (readAdapter.getCurrentPosition() != position) {
                            ToastUtil.getInstance().showToastRes(context, R.string.playing_not_click);
                        }
                    } else if ((OralTypeModel.state == 0) || (OralTypeModel.state == 1)) {
                        if (readAdapter.getCurrentPosition() != position) {
                            ToastUtil.getInstance().showToastRes(context, R.string.playing_not_click);
                        }
                    }
                }
                break;
            case R.id.oral_play_o:
                //试听原音
                if (oralTypeDataManager.stage == 3) {
                    if (isScoringAnimaing) {//结果动画是否正在显示
                        return;
                    }
                    // Plays the selected sentence's original audio segment using its start and
                    // duration.
                    playAudio(currentTarget.getAudio(), currentTarget.getStart(), currentTarget.getDuration(), 0, 0, false);
                }
                break;
            case R.id.oral_play_r:
                //试听录音
                if (oralTypeDataManager.stage == 3) {
                    if (isScoringAnimaing) {//结果动画是否正在显示
                        return;
                    }
                    // Plays the student's own recording from its local path in full (start and
                    // duration 0) with isRecord true, so playAudio shows the recording-playback
                    // state.
                    playAudio(currentTarget.getRecordPath(), 0, 0, 1, 0, true);
                }
                break;
            case R.id.oral_record:
                //录音
                vipIsAgainClick();
                break;
            default:
                break;
        }
    }

    //汇总所有组的句子，进入回看朗读模式
    private void prepareReadMode() {
        // Starts a fresh list, so the per-group list used in read mode is not changed while review
        // adds the texts of every group in group order.
        targets = new ArrayList<>();
        // Review always starts from the first combined sentence.
        oralTypeDataManager.stage = 3;//回看模式
        dataManager.textIndex = 0;
        ArrayList<HwFindListTextBean> temps = new ArrayList<>();
        if (null != groupList && groupList.size() > 0) {
            for (HwFindListListBean groupBean : groupList) {
                ArrayList<HwFindListTextBean> texts = groupBean.getAvilable_text();
                if (null != texts && !texts.isEmpty()) {
                    for (HwFindListTextBean text : texts) {
                        temps.add(text);
                    }
                }
            }
        }

        if (!temps.isEmpty()) {
            targets.addAll(temps);
        }

        // Review hides the progress bar, the top submit button and the pause controls, and shows
        // the bottom submit bar as the way to finish.
        progressBar.setVisibility(View.INVISIBLE);//隐藏进度条
        finishText.setVisibility(View.INVISIBLE);//隐藏提交按钮
        pauseModeLayout.setVisibility(View.INVISIBLE);//隐藏暂停模式布局
        finishLayout.setVisibility(View.VISIBLE);//显示底部提交布局

        Log.e("lastSize", groupList.size() + "---" + groupList.get(groupList.size()-1).getAvilable_text());

        // Needs at least one available text across all groups; the first one becomes the current
        // sentence.
        currentTarget = targets.get(dataManager.textIndex);

        // The answer model and the dialog helper are replaced with new instances bound to this
        // activity and data manager before the review adapter is built.
        oralTypeModel = new OralTypeModelImpl(this, oralTypeDataManager);
        oralTypeDialogUtils = new OralTypeDialogUtils(this, this, oralTypeDataManager, oralTypeModel, this);

        //初始化,第一句自动播放
        setupAdapter(true);
        readAdapter.autoPlay = true;
        gatherList.smoothScrollToPosition(dataManager.textIndex);
        readAdapter.setCurrentPosition(dataManager.textIndex);
        oralTypeModel.isAgainRead = false;
        //隐藏暂停按钮和类型选择
        pauseView.setVisibility(View.INVISIBLE);
        typeChooseView.setVisibility(View.INVISIBLE);
        lineView.setVisibility(View.VISIBLE);
    }

    //提交：禁用提交按钮后上传答案
    private void startSubmit() {
        // Both submit buttons are disabled until the request ends; onReqFailure and the catch
        // blocks re-enable them.
        bottomFinishText.setClickable(false);
        finishText.setClickable(false);
        postAnswers();
    }


    //提交数据
    private void postAnswers() {
        // Builds one ResultEntity per group, keyed by the group id, holding one entry per
        // available text with its text, timing, right flag and, when the sentence was recorded,
        // the record id, audio url and the score, accuracy, integrity and fluency values.
        try {
            ArrayList<ResultEntity> answers = new ArrayList<>();
            for (HwFindListListBean groupBean : groupList) {
                ArrayList<HwFindListTextBean> texts = groupBean.getAvilable_text();

                //题号
                ResultEntity entity = new ResultEntity();

                entity.setId(groupBean.getId());
                ArrayList<HwFinishSubmitEntity> pairs = new ArrayList<>();

                for (HwFindListTextBean item : texts) {
                    HwFinishSubmitEntity pair = new HwFinishSubmitEntity();
                    pair.setId(item.getId());
                    pair.setText(item.getText());//题目原音的文字信息

                    pair.setRealText(item.getReal_text());

                    pair.setDuration(item.getDuration());
                    pair.setRecord_duration(item.getRecord_duration());

                    pair.setStart(item.getStart());
                    pair.setRight(item.isRight());

                    SpeechTempEntity tempEntity = item.getSpeechEntity();

                    // Sentences never recorded have no speech entity and are sent with only their
                    // text and timing fields.
                    if (null != tempEntity) {
                        pair.setRecord_id(tempEntity.record_id);
                        pair.setAudio(tempEntity.audioUrl);//录音url
                        pair.setScore(tempEntity.score);//录音结果得分
                        pair.setAccuracy(tempEntity.accuracy);
                        pair.setIntegrity(tempEntity.integrity);
                        pair.setFluency(tempEntity.fluency);
                        pair._from = tempEntity._from;
                    }

                    pairs.add(pair);
                }
                entity.setAns(pairs);
                answers.add(entity);
            }

            String json = JsonSerializer.serialize(answers);

            HashMap<String, String> params = new HashMap<>();
            params.put("hid", oralTypeDataManager.hid);
            params.put("hwcid", oralTypeDataManager.hwcid);
            params.put("method", oralTypeDataManager.method);
            params.put("pause", oralTypeDataManager.pause);
            params.put("duration", "" + oralTypeDataManager.duration);
            params.put("answer", json);
            params.put("is_exercise", ValueUtil.toStringValue(oralTypeDataManager.isExercise));
            params.put("archiveId", oralTypeDataManager.hwListBean.getArchiveId());

            // Request code 30071 ties this post to the branches in onReqSuccess and onReqFailure.
            reqPostParamsHwDoItem("https://mapi.service.example/stuhd/Hw/hwdoitem", params, 30071,
                    this, true, oralTypeDataManager.hw);
        } catch (Exception e) {
            LogUtil.logError(tag, "postAnswers: --------------------->" + e.toString());
            finishText.setClickable(true);
            bottomFinishText.setClickable(true);
        }
    }

    @Override
    public void onReqSuccess(String data, int requestCode) {
        // Only the submit request is handled; the parsed result is passed to jumpToResult, and a
        // parse error is only logged.
        if (requestCode == 30071) {
            try {
                jumpToResult(JsonUtil.parseSubmitResult(data));
            } catch (Exception e) {
                LogUtil.logError(tag, "onReqSuccess: --------------------->" + e.toString());
            }
        }
    }

    @Override
    public void onReqFailure(int errorCode, String errorMessage, int requestCode) {
        finishText.setClickable(true);
        bottomFinishText.setClickable(true);

        // After a failed submit the answers are cached again and the answer start time is reset,
        // so the student can retry without losing work.
        if (requestCode == 30071) {
            cacheData();
            setAnswerStartTime();
        }

        // Special error codes from the submit request go to ErrorCodeUtil with the homework id and
        // code 1001; every other failure shows the common network error.
        if (ErrorCodeUtil.isSpecialError(errorCode) && (requestCode == 30071)) {
            ErrorCodeUtil.handleError(this, oralTypeDataManager.hid, errorCode, errorMessage, true, 1001);
        } else {
            NetWorkUtil.showError(errorCode, getApplicationContext(), errorMessage);
        }
    }


    private void jumpToResult(HwSubmitResultBean body) {
        try {
            // Stops any playback or recording and deletes the cached session before leaving, since
            // the answers are now on the server.
            stopAnswer();

            //清除缓存
            oralTypeDataManager.cacheManager.deleteCache(oralTypeDataManager.cacheKey);

            int totalAcc = 0;
            int totalFlu = 0;
            int totalInt = 0;
            int size = 0;

            List<HwAnsRecordResultEntity> totalResults = new ArrayList<>();

            // Sums accuracy, fluency and integrity over all available texts and divides by the
            // count of all of them, so unrecorded sentences count as zero, e.g. accuracies 80 and
            // 90 plus one unrecorded sentence give 170 / 3 = 56 by integer division.
            if (null != groupList && groupList.size() > 0) {
                //统计各项平均分
                for (HwFindListListBean itemBean : groupList) {
                    ArrayList<HwFindListTextBean> texts = itemBean.getAvilable_text();
                    if (null != texts) {
                        for (HwFindListTextBean target : texts) {
                            SpeechTempEntity tempEntity = target.getSpeechEntity();
                            size++;
                            if (null != tempEntity) {
                                totalAcc += ValueUtil.toInt(tempEntity.accuracy, 0);
                                totalFlu += ValueUtil.toInt(tempEntity.fluency, 0);
                                totalInt += ValueUtil.toInt(tempEntity.integrity, 0);
                            }

                            // Each sentence also adds an entry with its id and raw record result,
                            // which is saved below for the result screen.
                            HwAnsRecordResultEntity result = new HwAnsRecordResultEntity();
                            result.setId(target.getId());
                            result.setRecordResult(target.getRecordResult());
                            totalResults.add(result);
                        }
                    }
                }
                totalAcc = totalAcc / size;
                totalFlu = totalFlu / size;
                totalInt = totalInt / size;
            }

            // The server's score for this submit is added to the running total kept in the data
            // manager before the total and results are saved.
            oralTypeDataManager.totalScore += body.getScore();

            // This local dataManager is an LanvifenJsonDataManager and hides the field of the same
            // name.
            LanvifenJsonDataManager dataManager = new LanvifenJsonDataManager(context);
            dataManager.saveAnswers(oralTypeDataManager.totalScore, JsonSerializer.serialize(totalResults));
            // The averages replace the pronunciation, integrity and fluency values on the result
            // body before it is passed to the result screen.
            body.setPronunciation("" + totalAcc);
            body.setIntegrity("" + totalInt);
            body.setFluency("" + totalFlu);

            Intent intent = new Intent(this, HWSubmitResultHDAct.class);
            intent.putExtra("type", oralTypeDataManager.type);
            intent.putExtra("hw", oralTypeDataManager.hw);
            intent.putExtra("submit", body);
            intent.putExtra("time", oralTypeDataManager.duration);
            intent.putExtra("hw_list", oralTypeDataManager.hwListBean);
            intent.putExtra("title", oralTypeDataManager.title);
            intent.putExtra("json", oralTypeDataManager.jsonData);
            intent.putExtra(AppConfig.EXTRA_ID, oralTypeDataManager.extraId);
            intent.putExtra(AppConfig.EXTRA_FINISHED, true);
            // finish() follows the jump so that back navigation from the result screen does not
            // return to this finished exercise.
            startActivity(intent);
            finish();
        } catch (Exception e) {
            LogUtil.logError(tag, "jumpResult: -----------e--------->" + e.toString());
            finishText.setClickable(true);
            bottomFinishText.setClickable(true);
            cacheData();
            setAnswerStartTime();
            ToastUtil.getInstance().show("提交失败，请重试~", getApplicationContext());
        }
    }

    private void markFound(final int index) {
        // Recounts from scratch on each tap instead of incrementing, so the value always matches
        // the marks, e.g. texts A (correct, marked), B (wrong, marked) and C (correct, just
        // tapped) give foundCount 2.
        dataManager.foundCount = 0;
        dataManager.allFound = false;
        ArrayList<HwFindListTextBean> texts = groupList.get(oralTypeDataManager.currentIndex).getText();
        texts.get(index).setIs_do(true);
        //统计当前一组内，所有已标记的正确句子
        for (int i = 0, size = texts.size(); i < size; i++) {
            HwFindListTextBean target = texts.get(i);
            if (target.isIs_do()  && "1".equals(target.getIs_true())) {
                dataManager.foundCount++;
            }
        }
        updateFoundCount();

        checkAllFound();
    }

    private void checkAllFound() {
        // Reading starts only when the count of marked correct sentences equals the size of the
        // group's available-text list; reading then begins at the first sentence after a 3000 ms
        // delay so the toast can be seen.
        if (dataManager.foundCount == dataManager.totalFindCount) {//已找到 == 总的标记数 所有目标已全部找到
            dataManager.allFound = true;//表示已找到所有答案
            ToastUtil.getInstance().show("现在开始朗读吧~", getApplicationContext());
            dataManager.textIndex = 0;//第一个开始

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startReadMode(false);
                }
            }, 3000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

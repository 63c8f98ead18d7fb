/*
 * Runs a speaking homework screen that takes each question through up to three modes held in
 * oralTypeDataManager.mode. Mode 1 is a reorder puzzle: tapping shuffled pieces in the lower grid
 * fills the upper grid's slots in order, and filling the last slot opens mode 2. Mode 2 counts
 * down, plays the question audio, then records and scores the answer through the base class
 * callbacks; autoNext moves to the next question or, after the last, to mode 3, a list of all
 * questions for replay and re-recording. oralTypeDataManager.curIndex, the bean field and
 * sentenceAdapter are shared by all modes, and submit posts per-title results whose success opens
 * the result screen.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.dataparser.json.JsonSerializer;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.AppConfig;
import com.lanvifen.studentshd.global.customview.DragGrid;
import com.lanvifen.studentshd.global.customview.OtherGridView;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.customview.pauseview.CustomProgressBar;
import com.lanvifen.studentshd.global.customview.pauseview.PlayAndStopView;
import com.lanvifen.studentshd.global.customview.pauseview.TypeAndCustom;
import com.lanvifen.studentshd.global.datamanager.LanvifenJsonDataManager;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.JsonUtil;
import com.lanvifen.studentshd.global.utils.LogUtil;
import com.lanvifen.studentshd.global.utils.OralTypeDialogUtils;
import com.lanvifen.studentshd.global.utils.oral.ScoreDisplay;
import com.lanvifen.studentshd.global.utils.oral.HwSpeakDataManager;
import com.lanvifen.studentshd.global.utils.TextUtil;
import com.lanvifen.studentshd.global.utils.SpeechEntityFactory;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.ValueUtil;
import com.lanvifen.studentshd.global.utils.ErrorCodeUtil;
import com.lanvifen.studentshd.main.oral.base.MainHandler;
import com.lanvifen.studentshd.main.oral.base.OralTypeModel;
import com.lanvifen.studentshd.main.oral.base.OralTypeStatus;
import com.lanvifen.studentshd.main.oral.impl.OralTypeModelImpl;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.main.activity.base.OralTypeBaseAct;
import com.lanvifen.studentshd.studycenter.adapter.DragAdapter;
import com.lanvifen.studentshd.studycenter.adapter.OnRvItemClickListener;
import com.lanvifen.studentshd.studycenter.adapter.OtherAdapter;
import com.lanvifen.studentshd.studycenter.adapter.HwSpeakSentenceAdapter;
import com.lanvifen.studentshd.studycenter.entity.HwAnsRecordResultEntity;
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity;
import com.lanvifen.studentshd.studycenter.entity.HwSpeakBean;
import com.lanvifen.studentshd.studycenter.entity.HwSpeakQuestionItem;
import com.lanvifen.studentshd.studycenter.entity.HwSpeakQuestonBean;
import com.lanvifen.studentshd.studycenter.entity.HwSpeakTitleBean;
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean;
import com.lanvifen.studentshd.studycenter.entity.ResultEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
* 按要求说句子，仿示例说句子
 */
public class HwRequirementAndExampleSpeak extends OralTypeBaseAct implements View.OnClickListener,
        AdapterView.OnItemClickListener, NetWorkAct.NetWorkCallback, OnRvItemClickListener {

    private ImageView iv_left_back;
    private TextView tv_left_title, tv_right_finsih;
    private CustomProgressBar pb_center;
    private TypeAndCustom view_type_choose;
    private TextView tv_desc, tv_sample, tv_goread;
    /**
     * Blocks grid taps while a piece is flying; set in onItemClick before the delayed flight and
     * cleared when the animation ends or its setup throws.
     */
    boolean isAnimating = false;
    private LinearLayout ll_pause_mode;
    private PlayAndStopView view_pause;
    /**
     * Index in the upper list of the first slot not yet filled, recomputed on every lower-grid
     * tap; compared with answerList.size() - 1 to detect that the last slot was just filled.
     */
    private int dragIndex = -1;
    private DragGrid custom_up;
    private OtherGridView custom_down;

    private RecyclerView rv_sentence;
    private HwSpeakSentenceAdapter sentenceAdapter;


    /*------------------------------data-------------------------------------------*/
    private HwSpeakBean hwSpeakBean;
    /**
     * Title groups and questions both come from the data manager's speakBean in initData; submit
     * matches each question's pid against a title id.
     */
    private ArrayList<HwSpeakTitleBean> title;
    private ArrayList<HwSpeakQuestonBean> question;
    /**
     * curItem is the current question's own item list; answerList (correct order, upper grid) and
     * itemList (shuffled, lower grid) are filled with the same fresh item objects before the
     * shuffle.
     */
    private ArrayList<HwSpeakQuestionItem> curItem;
    private ArrayList<HwSpeakQuestionItem> answerList, itemList;
    /**
     * The question being worked on, normally question.get(curIndex); in mode 3 it becomes
     * whichever row was tapped last.
     */
    private HwSpeakQuestonBean bean;
    private DragAdapter upAdapter;
    private OtherAdapter downAdapter;

    /**
     * The data manager is built and the base model set up before any views, because initViews
     * passes the manager to the sentence adapter and initListener reads its typeConfig; initData
     * needs the views to exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        oralTypeDataManager = new HwSpeakDataManager<>(this);
        initBaseModel();

        setStatusBarColor(Color.rgb(245, 245, 245));
        setContentView(R.layout.act_hw_requirement_and_example_speak);
        initViews();
        initListener();
        initData();

    }

    /**
     * Refreshes the data manager each time the screen comes back to the foreground, using the same
     * cast as elsewhere in this class.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((HwSpeakDataManager) oralTypeDataManager).refresh();
    }

    /**
     * The sentence adapter made here is replaced by a new one each time sentence or finish mode is
     * shown; both grids send taps to onItemClick, which only acts on taps from the lower grid.
     */
    private void initViews() {
        iv_left_back = findViewById(R.id.iv_left_back);
        tv_left_title = findViewById(R.id.tv_left_title);
        tv_right_finsih = findViewById(R.id.tv_right_finsih);
        pb_center = findViewById(R.id.pb_center);
        tv_desc = findViewById(R.id.tv_desc);
        ll_pause_mode = findViewById(R.id.ll_pause_mode);
        view_type_choose = findViewById(R.id.view_type_choose);
        view_pause = findViewById(R.id.view_pause);
        tv_sample = findViewById(R.id.tv_sample);
        tv_goread = findViewById(R.id.tv_goread);
        custom_up = findViewById(R.id.custom_up);
        custom_down = findViewById(R.id.custom_down);

        rv_sentence = findViewById(R.id.rv_sentence);
        sentenceAdapter = new HwSpeakSentenceAdapter(this, (HwSpeakDataManager) oralTypeDataManager, this);
        sentenceAdapter.setOnRvItemClickListener(this);
        rv_sentence.setLayoutManager(new LinearLayoutManager(this));
        rv_sentence.setAdapter(sentenceAdapter);

        upAdapter = new DragAdapter(this);
        downAdapter = new OtherAdapter(this);
        custom_up.setAdapter(upAdapter);
        custom_down.setAdapter(downAdapter);
        custom_up.setOnItemClickListener(this);
        custom_down.setOnItemClickListener(this);


    }


    /**
     * A type change only raises typeChanged; autoNext reinitialises the base model on the next
     * question when the flag is set, and onCache saves progress through cacheData.
     */
    private void initListener() {
        iv_left_back.setOnClickListener(this);
        tv_left_title.setOnClickListener(this);
        tv_right_finsih.setOnClickListener(this);
        tv_goread.setOnClickListener(this);
        // 类型切换
        view_type_choose.init(oralTypeDataManager.typeConfig.hw_spoken_error_correction, new TypeAndCustom.TypeChangeListener() {
            @Override
            public void onTypeChanged(int type) {
                oralTypeDataManager.typeChanged = true;
            }

            @Override
            public void onCache() {
                cacheData();
            }
        });

        // 暂停 继续
        view_pause.setStopAndStart(new PlayAndStopView.PlayStateListener() {
            @Override
            public void stopPlay(boolean b) {
                oralTypeDialogUtils.showPauseDialog();
            }

            @Override
            public void startPlay(boolean b) {
            }
        });
    }

    /**
     * The answer timer restarts here, and curIndex and mode may come from restored cache data, so
     * the screen reopens where it was left: mode 1 shows the puzzle, mode 2 speaking, and any
     * other value the finish list.
     */
    private void initData() {
        setAnswerStartTime();
        if (oralTypeDataManager.restoredFromCache) {
            ToastUtil.getInstance().show(context, R.string.hw_cache_restore_hint);
        }
        // An hwType of 118 selects the first title text; any other value selects the second.
        tv_left_title.setText(118 == oralTypeDataManager.hwType ? "仿示例说句子" : "按要求说句子");
        hwSpeakBean = ((HwSpeakDataManager) oralTypeDataManager).speakBean;
        question = hwSpeakBean.getList().getQuestion();
        title = hwSpeakBean.getList().getTitle();

        itemList = new ArrayList<>();
        answerList = new ArrayList<>();


        // curIndex must be a valid index into question; a cache restore leaves it at the saved
        // position.
        bean = question.get(oralTypeDataManager.curIndex);
        // Progress is 1-based: curIndex 0 with five questions shows 1 of 5.
        pb_center.updateProgress(question.size(), oralTypeDataManager.curIndex + 1);

        if (oralTypeDataManager.mode == 1) {
            showDragMode();
        } else if (oralTypeDataManager.mode == 2) {
            showSentenceMode();
        } else {
            setPromptVisibility(View.GONE);
            rv_sentence.setVisibility(View.VISIBLE);
            showFinishMode();
        }

    }


    /**
     * tv_goread is only made visible by showFinishMode, so its click offers the finish dialog from
     * the review list.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_left_back:
            case R.id.tv_left_title:
                oralTypeDialogUtils.showExitDialog();
                break;
            case R.id.tv_goread:
                oralTypeDialogUtils.showFinishDialog(true, 1, oralTypeDataManager.typeConfig.hw_again_do);
                break;
            case R.id.tv_right_finsih:
                // The first dialog argument is true only when on the last question with
                // answerState equal to 2; in every other case false is passed.
                if (oralTypeDataManager.curIndex == question.size() - 1 && oralTypeDataManager.answerState == 2) {
                    oralTypeDialogUtils.showFinishDialog(true, 1, oralTypeDataManager.typeConfig.hw_again_do);
                } else {
                    oralTypeDialogUtils.showFinishDialog(false, 1, oralTypeDataManager.typeConfig.hw_again_do);
                }
                break;
        }
    }

    /**
     * 显示拖拽排序题
     */
    private void showDragMode() {
        oralTypeDataManager.mode = 1;
        setPromptVisibility(View.VISIBLE);
        ll_pause_mode.setVisibility(View.INVISIBLE);
        rv_sentence.setVisibility(View.GONE);
        answerList.removeAll(answerList);
        itemList.removeAll(itemList);
        tv_desc.setText(bean.getStem());
        tv_sample.setText("示例：" + bean.getAsk());
        curItem = bean.getItem();
        if (null != curItem && curItem.size() > 0) {
            for (int i = 0, len = curItem.size(); i < len; i++) {
                HwSpeakQuestionItem item = new HwSpeakQuestionItem();
                item.setKey(curItem.get(i).getKey());
                item.setText(curItem.get(i).getText());
                answerList.add(item);
                itemList.add(item);
            }
            // Only the lower list is shuffled; the upper list keeps the correct order that each
            // tap is checked against.
            itemList = (ArrayList) TextUtil.shuffle(itemList);
        }
        upAdapter.setData(answerList);
        downAdapter.setData(itemList);
    }


    /**
     * 显示说句子
     */
    private void showSentenceMode() {
        oralTypeDataManager.mode = 2;
        ll_pause_mode.setVisibility(View.VISIBLE);
        setPromptVisibility(View.GONE);
        sentenceAdapter = new HwSpeakSentenceAdapter(this, (HwSpeakDataManager) oralTypeDataManager, this);
        sentenceAdapter.setOnRvItemClickListener(this);
        rv_sentence.setLayoutManager(new LinearLayoutManager(this));
        rv_sentence.setAdapter(sentenceAdapter);
        sentenceAdapter.setQuestion(bean);
        rv_sentence.setVisibility(View.VISIBLE);
        oralTypeDialogUtils.showCountDown();
    }

    /**
     * 显示整体回放
     */
    private void showFinishMode() {
        tv_goread.setText("完成");
        tv_goread.setVisibility(View.VISIBLE);
        tv_goread.setClickable(true);
        oralTypeDataManager.mode = 3;
        oralTypeDataManager.curIndex = 0;
        pb_center.setVisibility(View.INVISIBLE);
        tv_right_finsih.setVisibility(View.INVISIBLE);
        ll_pause_mode.setVisibility(View.INVISIBLE);
        bean = question.get(oralTypeDataManager.curIndex);
        oralTypeModel = new OralTypeModelImpl(this, oralTypeDataManager);
        oralTypeModel.isAgainRead = false;
        oralTypeDialogUtils = new OralTypeDialogUtils(this, this, oralTypeDataManager, oralTypeModel, this);
        sentenceAdapter = new HwSpeakSentenceAdapter(this, (HwSpeakDataManager) oralTypeDataManager, this);
        sentenceAdapter.setOnRvItemClickListener(this);
        rv_sentence.setLayoutManager(new LinearLayoutManager(this));
        rv_sentence.setAdapter(sentenceAdapter);
        sentenceAdapter.setQuestions(question);
        rv_sentence.smoothScrollToPosition(oralTypeDataManager.curIndex);
        sentenceAdapter.setSelectedPosition(oralTypeDataManager.curIndex);
    }

    /**
     * 是否显示题目相关内容
     *
     * @param v 显示
     */
    private void setPromptVisibility(int v) {
        tv_desc.setVisibility(v);
        tv_sample.setVisibility(v);
        custom_up.setVisibility(v);
        custom_down.setVisibility(v);
    }


    /**
     * Setting isAgainRead first makes recordOnFinish animate the score for this answer instead of
     * only refreshing the list.
     */
    private void playQuestionAudio() {
        oralTypeModel.isAgainRead = true;
        beginAnswer(bean.getQuestion_audio(), bean.getStart(), bean.getDuration(), 0, 0, false);
    }

    @Override
    public void countDownFinish() {
        super.countDownFinish();
        playQuestionAudio();
    }

    /**
     * Only the lower grid reacts. Example with correct order A, B, C and A already placed: tapping
     * a lower piece reading B finds dragIndex 1, the texts match, both items are marked true and
     * the piece flies to slot 1. Any other text plays the fail sound and shakes the piece.
     * Matching is by text, so pieces with equal text are interchangeable.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (isAnimating || position == -1) {
                return;
            }
            // The snapshot is taken before the grid is checked, so upper-grid taps also build an
            // image that is never used; exceptions from either step reach the outer catch.
            final ImageView moveImageView = captureView(view);
            if (parent.getId() == R.id.custom_down) {
                List<HwSpeakQuestionItem> upList = upAdapter.items;
                dragIndex = -1;
                // Finds the first unfilled slot in the upper list; the upper list holds the
                // correct order, so slots fill left to right.
                for (int i = 0; i < upList.size(); i++) {
                    HwSpeakQuestionItem upItem = upList.get(i);
                    if (!upItem.isTrue()) {
                        dragIndex = i;
                        break;
                    }
                }
                if (!itemList.get(position).getText().equals(answerList.get(dragIndex).getText())) {
                    OralTypeStatus.getInstance().playSound(context, R.raw.hw_not_pass);
                    // Three rotations of 50 ms each swing the piece left, right and back to 0
                    // degrees as a wrong-choice shake.
                    ObjectAnimator correctLeft = ObjectAnimator.ofFloat(view, "rotation", -20, 20);
                    ObjectAnimator correctRight = ObjectAnimator.ofFloat(view, "rotation", 20, -20);
                    ObjectAnimator correctReset = ObjectAnimator.ofFloat(view, "rotation", -20, 0);
                    AnimatorSet as = new AnimatorSet();
                    as.playSequentially(correctLeft, correctRight, correctReset);
                    as.setDuration(50);
                    as.start();
                    return;
                }
                if (moveImageView != null) {
                    // Both sides are marked before the flight so the next tap's search already
                    // skips this slot.
                    upList.get(dragIndex).setTrue(true);
                    downAdapter.items.get(position).setTrue(true);
                    TextView newTextView = view.findViewById(R.id.text_item);
                    int[] startLocation = new int[2];
                    newTextView.getLocationInWindow(startLocation);
                    final HwSpeakQuestionItem mItem = ((OtherAdapter) parent.getAdapter()).getItemAt(position);
                    isAnimating = true;
                    // The target slot's window position is read inside the 50 ms delayed task; if
                    // that throws, isAnimating is cleared so taps are not locked forever.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int[] endLocation = new int[2];
                            try {
                                custom_up.getChildAt(dragIndex).getLocationInWindow(endLocation);
                                flyItemToTarget(moveImageView, startLocation, endLocation,
                                        mItem, custom_down);
                            } catch (Exception e) {
                                isAnimating = false;
                                LogUtil.d(tag, "onItemClick——1——>e=" + e.toString());
                            }
                        }
                    }, 50);
                }
            }
        } catch (Exception e) {
            LogUtil.d(tag, "onItemClick——2——>e=" + e.toString());
        }
    }


    /**
     * In mode 3 the tapped row becomes bean first, so the play buttons below act on that row; row
     * selection is refused with a toast while OralTypeModel.playingPosition is not -1, and the
     * record button calls vipIsAgainClick in any mode.
     */
    @Override
    public void onRvItemClick(int position, View view) {
        if (oralTypeDataManager.mode == 3) {
            bean = question.get(position);
        }
        switch (view.getId()) {
            case R.id.ll_item:
                if (oralTypeDataManager.mode == 3 && !isScoringAnimaing) {
                    if (OralTypeModel.playingPosition == -1) {
                        rv_sentence.smoothScrollToPosition(position);
                        sentenceAdapter.setSelectedPosition(position);
                    } else {
                        ToastUtil.getInstance().show(context, R.string.playing_not_click);
                    }
                }
                break;
            case R.id.oral_play_o:
                if (oralTypeDataManager.mode == 3 && !isScoringAnimaing) {
                    // Plays the question audio span of the selected row, using its start and
                    // duration.
                    playAudio(bean.getQuestion_audio(), bean.getStart(), bean.getDuration(), 0, 0, false);
                }
                break;
            case R.id.oral_play_r:
                if (oralTypeDataManager.mode == 3 && !isScoringAnimaing) {
                    // Plays the saved recording of the selected row in full, with isRecord set.
                    playAudio(bean.getRecordPath(), 0, 0, 1, 0, true);
                }
                break;
            case R.id.oral_record: {
                vipIsAgainClick();
            }
            break;
        }
    }


    /**
     * Button states are only changed for flag 0 in mode 2: playing a recording relabels the
     * playback button and enables the record state, playing the original enables the middle state;
     * the model then does the actual playback.
     */
    @Override
    public void playAudio(String audioPath, int startTime, int duration, int num, int flag, boolean isRecord) {
        if (flag == 0) {
            if (oralTypeDataManager.mode == 2) {
                if (isRecord) {
                    sentenceAdapter.getPlayRecordView().setBottomText(R.string.oral_play_r_ing);
                    sentenceAdapter.setButtonState(false, false, true);
                } else {
                    sentenceAdapter.setButtonState(false, true, false);
                }
            }
        }
        oralTypeModel.play(audioPath, startTime, duration, num, flag, isRecord);
    }

    /**
     * The recording file is recordDir followed by the question id, for example "dir/" and id "7"
     * give "dir/7", so re-recording a question reuses its path.
     */
    @Override
    public void recordAudio() {
        String recordPath = oralTypeDataManager.recordDir + bean.getId();
        oralTypeModel.record(bean.getReal_txt(), recordPath, bean.getRecord_duration(), "", true, 0, 0, 0, 6);
    }

    /**
     * The record view can be missing when no matching row is bound, so the volume is only
     * forwarded when it exists.
     */
    @Override
    public void recordVolume(int mVolume) {
        super.recordVolume(mVolume);
        if (sentenceAdapter.getRecordView() != null) {
            sentenceAdapter.getRecordView().setVolume(mVolume);
        }
    }

    /**
     * In mode 3 the row's origin-play view shows a timer for the given duration; in the other
     * modes the score and answer text are hidden while the origin animation runs.
     */
    @Override
    public void playOriginOnStart(int duration) {
        super.playOriginOnStart(duration);
        if (oralTypeDataManager.mode == 3) {
            if (sentenceAdapter.getPlayOriginView() != null) {
                sentenceAdapter.getPlayOriginView().setVisibility(View.VISIBLE);
                sentenceAdapter.getPlayOriginView().start(duration);
            }
        } else {
            sentenceAdapter.setButtonState(false, true, false);
            sentenceAdapter.getScoreTextView().setVisibility(View.GONE);
            sentenceAdapter.getAnswerTextView().setVisibility(View.GONE);
            sentenceAdapter.startOriginAnim();

        }
    }

    /**
     * Mirrors playOriginOnStart: the timer view is stopped in mode 3, the animation otherwise.
     */
    @Override
    public void playOriginOnStop() {
        super.playOriginOnStop();
        if (oralTypeDataManager.mode == 3) {
            if (sentenceAdapter.getPlayOriginView() != null) {
                sentenceAdapter.getPlayOriginView().stop();
            }
        } else {
            sentenceAdapter.stopOriginAnim();
        }
    }

    /**
     * Hides the record hint and starts the record view's timer for the allowed duration.
     */
    @Override
    public void recordOnStart(int duration) {
        super.recordOnStart(duration);
        sentenceAdapter.getRecordTipView().setVisibility(View.GONE);
        sentenceAdapter.setButtonState(false, true, false);
        if (sentenceAdapter.getRecordView() != null) {
            sentenceAdapter.getRecordView().start(duration);
        }
    }

    /**
     * Results are stored on bean: a speech entity built from the result, the current entity and
     * the id, plus score, raw result, recording path and error characters. The guard checks
     * curIndex, while in mode 3 bean is the tapped row.
     */
    @Override
    public void recordOnFinish(RecordResult recordResult, String recordPath, String originText, String originID, int record_duration) {
        super.recordOnFinish(recordResult, recordPath, originText, originID, record_duration);
        final int score = recordResult.getScore();
        if (question != null && oralTypeDataManager.curIndex < question.size()) {
            bean.setSpeechEntity(SpeechEntityFactory.create(recordResult, bean.getId(), bean.getSpeechEntity()));
            bean.setScore(String.valueOf(score));
            bean.setRecordResult(recordResult);
            bean.setRecordPath(recordPath);
            bean.setErrChars(recordResult.getErrChars());
        }
        if (sentenceAdapter.getRecordView() != null) {
            sentenceAdapter.getRecordView().complete();
            if (oralTypeDataManager.mode == 3) {
                sentenceAdapter.getRecordView().setBottomText(R.string.oral_record_again);
            }
        }

        // Both score views are hidden first; in mode 2 without isAgainRead the list is just
        // refreshed, otherwise the score animation starts after 200 ms on the main handler.
        sentenceAdapter.getScoreBgView().setVisibility(View.INVISIBLE);
        sentenceAdapter.getScoreAnimView().setVisibility(View.INVISIBLE);
        if (oralTypeDataManager.mode == 2 && !oralTypeModel.isAgainRead) {
            sentenceAdapter.notifyDataSetChanged();
        } else {
            MainHandler.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toJudgingScore(score);
                }
            }, 200);

        }

    }

    /**
     * The record playback view is reset and the again-playback view shown until playAgainOnStop
     * hides it.
     */
    @Override
    public void playAgainOnStart(int duration) {
        super.playAgainOnStart(duration);
        sentenceAdapter.getPlayRecordView().reset();
        sentenceAdapter.getPlayAgainView().setVisibility(View.VISIBLE);
    }

    @Override
    public void playAgainOnStop() {
        super.playAgainOnStop();
        sentenceAdapter.getPlayAgainView().setVisibility(View.INVISIBLE);
    }

    /**
     * Errors end the same way as a normal stop, so the views are not left in a playing state.
     */
    @Override
    public void playOriginError() {
        super.playOriginError();
        playOriginOnStop();
    }

    @Override
    public void recordError(String s) {
        super.recordError(s);
        if (sentenceAdapter.getRecordView() != null) {
            sentenceAdapter.getRecordView().complete();
        }
    }

    /**
     * As with origin errors, a failed recording playback is treated as a normal stop.
     */
    @Override
    public void playRecordError() {
        super.playRecordError();
        playRecordOnStop();
    }

    /**
     * Scoring status is passed to the adapter so the rows can reflect it; hideScoring clears it
     * again.
     */
    @Override
    public void showScoring() {
        super.showScoring();
        sentenceAdapter.setScoring(true);
    }

    @Override
    public void hideScoring() {
        super.hideScoring();
        sentenceAdapter.setScoring(false);
    }

    /**
     * The same score and hw_speech config are given to the text display and then to the score
     * animation, which targets that same text view.
     */
    public void toJudgingScore(int mScore) {
        TextView view = sentenceAdapter.getScoreTextView();
        ScoreDisplay.show(view, mScore, this, oralTypeDataManager.typeConfig.hw_speech);
        sentenceAdapter.getScoreAnimView().showScore(mScore, view, oralTypeDataManager.typeConfig.hw_speech);
    }

    @Override
    public void playRecordOnStart(int duration) {
        super.playRecordOnStart(duration);
        if (sentenceAdapter.getPlayRecordView() != null) {
            sentenceAdapter.getPlayRecordView().start(duration);
        }

    }

    @Override
    public void playRecordOnStop() {
        super.playRecordOnStop();
        if (sentenceAdapter.getPlayRecordView() != null) {
            sentenceAdapter.getPlayRecordView().stop();
        }
    }

    /**
     * Replays the current question audio through playAudio, so mode 2 button states update as for
     * a normal play.
     */
    @Override
    public void againRead() {
        super.againRead();
        playAudio(bean.getQuestion_audio(), bean.getStart(), bean.getDuration(), 0, 0, false);
    }

    /**
     * Only acts when a dialog helper dialog exists and is not showing. Example with three
     * questions: curIndex 1 moves to 2 and shows that puzzle after 200 ms; curIndex 2 opens finish
     * mode.
     */
    @Override
    public void autoNext() {
        super.autoNext();
        if (oralTypeDialogUtils.dialog != null && !oralTypeDialogUtils.dialog.isShowing()) {// 是否有弹窗
            if (oralTypeDataManager.typeChanged) {
                // Applies a type change made through view_type_choose before the next question
                // starts.
                initBaseModel();
            }
            if (oralTypeDataManager.curIndex < question.size() - 1) {
                oralTypeModel.isAgainRead = true;
                oralTypeDataManager.curIndex++;
                pb_center.updateProgress(question.size(), oralTypeDataManager.curIndex + 1);
                bean = question.get(oralTypeDataManager.curIndex);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showDragMode();
                    }
                }, 200L);
            } else {
                showFinishMode();
            }
        }
    }

    /**
     * Keeps the pause control in step with the paused state set by the base class.
     */
    @Override
    public void pauseAnswer() {
        super.pauseAnswer();
        view_pause.setPlayState(false);
    }

    /**
     * Resuming picks the next step by mode: a puzzle whose last slot was just filled goes to
     * speaking; in mode 2 an empty score replays the question from the start and a set score moves
     * on; mode 3 rebuilds the list from row 0.
     */
    @Override
    public void continueAnswer() {
        super.continueAnswer();
        if (oralTypeDataManager.mode == 1 && dragIndex == answerList.size() - 1) {// 拖拽完成最后一项跳转
            showSentenceMode();
        } else if (oralTypeDataManager.mode == 2) {
            String s = bean.getScore();
            if (null == s || "".equals(s)) { // 重答
                oralTypeModel.isAgainRead = true;
                bean = question.get(oralTypeDataManager.curIndex);
                beginAnswer(bean.getQuestion_audio(), bean.getStart(), bean.getDuration(), 0, 0, false);
            } else { // 下一题
                autoNext();
            }
        } else if (oralTypeDataManager.mode == 3) {
            showFinishMode();
        }
        view_pause.setPlayState(true);
    }

    /**
     * Exercise sessions are never cached, and nothing is cached when no question is loaded;
     * otherwise the whole question list with its scores is saved.
     */
    @Override
    public void cacheData() {
        if (oralTypeDataManager.isExercise) {// 练习模式不缓存数据
            return;
        }
        super.cacheData();
        if (bean == null) {
            return;
        }
        oralTypeDataManager.cacheQuestions(question);
    }

    @Override
    public void submit() {
        super.submit();
        try {
            ArrayList<ResultEntity> res = new ArrayList<>();
            // Nothing is sent when titles or questions are empty, and any exception while building
            // or sending is only logged.
            if (null != title && !title.isEmpty() && null != question && !question.isEmpty()) {
                // One entry is built per title, and each one lists the questions whose pid equals
                // that title's id, with their text, timing, score, audio and record data.
                for (HwSpeakTitleBean hc : title) {
                    ResultEntity re = new ResultEntity();
                    String firstId = hc.getId();
                    re.setId(firstId);
                    ArrayList<HwFinishSubmitEntity> ansList = new ArrayList<>();
                    for (HwSpeakQuestonBean xc : question) {
                        // An entry is built for every question but kept only when its pid matches;
                        // a question with no speech entity still goes out with its text and
                        // timing.
                        HwFinishSubmitEntity fse = new HwFinishSubmitEntity();
                        fse.setText(xc.getAnswer());
                        fse.setRealText(xc.getReal_txt());
                        String tempID = xc.getId();
                        fse.setId(tempID);
                        fse.setDuration(xc.getDuration());
                        fse.setRecord_duration(xc.getRecord_duration());
                        fse.setStart(xc.getStart());
                        if (firstId.equals(xc.getPid())) {
                            SpeechTempEntity speech = xc.getSpeechEntity();
                            if (null != speech) {
                                fse.setRecord_id(speech.record_id);
                                fse.setAudio(speech.audioUrl);
                                fse.setScore(speech.score);
                                fse.setAccuracy(speech.accuracy);
                                fse.setIntegrity(speech.integrity);
                                fse.setFluency(speech.fluency);
                                fse._from = speech._from;
                            }
                            ansList.add(fse);
                        }
                    }
                    re.setAns(ansList);
                    res.add(re);
                }
                // The grouped results travel as one JSON string in the answer parameter, beside
                // ids, method, pause, the answer duration and the exercise flag.
                String answer = JsonSerializer.toJson(res);
                HashMap<String, String> p = new HashMap<>();
                p.put("hid", oralTypeDataManager.hid);
                p.put("hwcid", oralTypeDataManager.hwcid);
                p.put("method", oralTypeDataManager.method);
                p.put("pause", oralTypeDataManager.pause);
                p.put("duration", oralTypeDataManager.answerDuration + "");
                p.put("answer", answer);
                p.put("is_exercise", ValueUtil.toFlag(oralTypeDataManager.isExercise));
                p.put("archiveId", oralTypeDataManager.hwListEntity.getArchiveId());
                // 30134 is the flag handed back to onReqSuccess and onReqFailure to recognise this
                // request.
                reqPostParamsHwDoItem("https://mapi.speakapp.example/stuhd/Hw/hwdoitem", p, 30134, this, true,
                        oralTypeDataManager.hwEntity);
            }
        } catch (Exception e) {
            LogUtil.d(tag, "submit——>e=" + e.toString());
        }

    }

    /**
     * A reply that parses to null leaves the user on the screen with no further action.
     */
    @Override
    public void onReqSuccess(String jsonString, int flag) {
        if (flag == 30134) {
            HwSubmitResultBean submitBean = JsonUtil.parseSubmitResult(jsonString);
            if (submitBean != null) {
                jumpToResult(submitBean);
            }
        }
    }

    /**
     * A failed submit caches the answers and restarts the answer timer so a retry keeps both;
     * codes ErrorCodeUtil handles are routed there only for the submit flag, all else shows the
     * generic network error.
     */
    @Override
    public void onReqFailure(int errorCode, String errorMsg, int flag) {
        if (flag == 30134) {
            cacheData();
            setAnswerStartTime();
        }
        if (ErrorCodeUtil.isHandledCode(errorCode) && flag == 30134) {
            ErrorCodeUtil.handle(this, oralTypeDataManager.hid, errorCode, errorMsg, true, 1001);
        } else {
            NetWorkUtil.showError(errorCode, getApplicationContext(), errorMsg);
        }
    }

    /**
     * Averages accuracy, fluency and integrity over all questions with integer division; questions
     * without a speech entity add 0 but still count. Example: accuracy 80, 90 and none over three
     * questions gives 170 / 3 = 56.
     */
    private void jumpToResult(HwSubmitResultBean submitBean) {
        try {
            stopAnswer();
            if (!oralTypeDataManager.isExercise) {// 练习模式不进行统计
                oralTypeDataManager.studyRecorder.save(oralTypeDataManager.studyTime);
            }
            List<HwAnsRecordResultEntity> recordResults = new ArrayList<>();
            int pronunciation = 0, score2 = 0, score3 = 0, item1 = 0, item2 = 0;
            if (question != null && question.size() > 0) {
                item1 = question.size();
                for (HwSpeakQuestonBean speakQuestonBean : question) {
                    SpeechTempEntity speech = speakQuestonBean.getSpeechEntity();
                    if (speech != null) {
                        score2 += ValueUtil.toInt((Object) speech.accuracy, 0);
                        score3 += ValueUtil.toInt((Object) speech.fluency, 0);
                        item2 += ValueUtil.toInt((Object) speech.integrity, 0);
                    }
                    HwAnsRecordResultEntity entity = new HwAnsRecordResultEntity();
                    entity.setId(speakQuestonBean.getId());
                    entity.setRecordResult(speakQuestonBean.getRecordResult());
                    recordResults.add(entity);
                }
                pronunciation = score2 / item1;
                score3 = score3 / item1;
                item2 = item2 / item1;

            }
            // The key is the manager's result key with the submitted score appended as text; the
            // per-question raw results are stored as JSON under it for the result screen.
            oralTypeDataManager.resultKey = ((HwSpeakDataManager) oralTypeDataManager).resultKey + submitBean.getScore();
            new LanvifenJsonDataManager(context).save(oralTypeDataManager.resultKey, JsonSerializer.toJson(recordResults));
            submitBean.setPronunciation(pronunciation + "");
            submitBean.setFluency(score3 + "");
            submitBean.setIntegrity(item2 + "");
            Intent mIntent = new Intent(this, HWSubmitResultHDAct.class);
            mIntent.putExtra("type", oralTypeDataManager.hwType);
            mIntent.putExtra("hw", oralTypeDataManager.hwEntity);
            mIntent.putExtra("hw_list", oralTypeDataManager.hwListEntity);
            mIntent.putExtra("submit", submitBean);
            mIntent.putExtra("time", oralTypeDataManager.answerDuration);
            mIntent.putExtra("json", oralTypeDataManager.json);
            mIntent.putExtra(AppConfig.KEY_TRANSFER_DATA, ((HwSpeakDataManager) oralTypeDataManager).transferData);
            mIntent.putExtra(AppConfig.KEY_RESULT_EXTRA, oralTypeDataManager.resultExtra);
            mIntent.putExtra(AppConfig.KEY_FROM_HW, true);
            startActivity(mIntent);
            // The dialog reference is cleared before finishing the activity.
            oralTypeDialogUtils.dialog = null;
            finish();
        } catch (Exception e) {
            // Any failure keeps the answers in cache, restarts the timer and asks the user to
            // retry.
            LogUtil.d(tag, "jumpResult——>e=" + e.getMessage());
            cacheData();
            setAnswerStartTime();
            ToastUtil.getInstance().show("提交失败，请重试~", getApplicationContext());
        }
    }


    // 镜像view
    private ImageView captureView(View mView) {
        mView.destroyDrawingCache();
        mView.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(mView.getDrawingCache());
        mView.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return iv;
    }

    /**
     * 下面gridView 上移动画
     */
    private void flyItemToTarget(final View view, int[] startLocation,
                                 int[] endLocation, final HwSpeakQuestionItem mItem,
                                 final GridView mGridView) {
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        final ViewGroup coverLayout = createOverlayLayout();
        final View moveView = attachViewAt(coverLayout, view, loc);
        TranslateAnimation mTransAnimation = new TranslateAnimation(startLocation[0],
                endLocation[0], startLocation[1], endLocation[1]);
        mTransAnimation.setDuration(300);
        AnimationSet mAnimationSet = new AnimationSet(true);
        // With fillAfter false the snapshot does not stay at the target; the redrawn upper grid
        // shows the placed piece instead.
        mAnimationSet.setFillAfter(false);
        mAnimationSet.addAnimation(mTransAnimation);
        moveView.startAnimation(mAnimationSet);
        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
                downAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                coverLayout.removeView(moveView);
                ((ViewGroup) getWindow().getDecorView()).removeView(coverLayout);
                upAdapter.notifyDataSetChanged();
                if (dragIndex == answerList.size() - 1) {// 拖拽完成过渡
                    ToastUtil.getInstance().showText("真棒！接下来请跟我读～", context);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showSentenceMode();
                        }
                    }, 3000);

                }
                isAnimating = false;
            }
        });
    }

    /**
     * 把View添加到覆盖层的指定位置
     */
    private View attachViewAt(ViewGroup viewGroup, View view, int[] location) {
        int x = location[0];
        int y = location[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    // 在DecorView上添加一个全屏的覆盖层
    private ViewGroup createOverlayLayout() {
        final ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        final LinearLayout coverLayout = new LinearLayout(this);
        coverLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        decorView.addView(coverLayout);
        return coverLayout;
    }

}

/*
 * Runs a paragraph read-aloud homework screen. Sentences from OralTypeDataManager2 are listed in a
 * RecyclerView through ParagraphAdapter, and each is played and then recorded in turn; the player
 * and recorder callbacks only repaint adapter state. Behaviour splits on oralTypeDataManager.mode:
 * 1 while answering in sequence, and 3 once enterResultMode has switched to review. autoNext moves
 * currentIndex forward, starts a fresh pass through clearData while passCount is below
 * requiredCount, and otherwise enters result mode. Submitting posts one bean per sentence, and on
 * success averages the sub-scores and opens the result screen. The data manager's currentIndex,
 * mode and passCount must stay in step with sentences and currentSentence.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.lanvifen.studentshd.global.utils.SpeechEntityFactory;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.ValueUtil;
import com.lanvifen.studentshd.global.utils.ViewUtil;
import com.lanvifen.studentshd.global.utils.oral.OralTypeDataManager2;
import com.lanvifen.studentshd.main.oral.model.MainHandler;
import com.lanvifen.studentshd.main.oral.model.OralTypeModel;
import com.lanvifen.studentshd.main.oral.impl.OralTypeModelImpl;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.main.activity.base.OralTypeBaseAct;
import com.lanvifen.studentshd.studycenter.adapter.OnRvItemClickListener;
import com.lanvifen.studentshd.studycenter.adapter.ParagraphAdapter;
import com.lanvifen.studentshd.studycenter.entity.HwAnsRecordResultEntity;
import com.lanvifen.studentshd.studycenter.entity.HwParegraphAnswerBean;
import com.lanvifen.studentshd.studycenter.entity.HwParegraphSbcDetailsBean;
import com.lanvifen.studentshd.studycenter.entity.HwParegraphSubmitBean;
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean;
import com.lanvifen.studentshd.studycenter.entity.ParagraphSentenceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles clicks on its own views, the network callbacks for the submit request, and row-button
 * clicks reported by ParagraphAdapter.
 */
public class HwReadParagraphAct extends OralTypeBaseAct implements View.OnClickListener, NetWorkAct.NetWorkCallback, OnRvItemClickListener {

    /**
     * The same object as oralTypeDataManager, cast once to OralTypeDataManager2 so cacheData can
     * save the sentence list through it.
     */
    private OralTypeDataManager2 cacheHelper;

    private View lineView;
    private ImageView backButton;
    private TextView titleText;
    private ImageView finishIcon;
    private TextView rightFinishText;
    private CustomProgressBar progressBar;
    private RelativeLayout gatherLayout;
    private RecyclerView gatherList;
    private ImageView enZhIcon;
    private ImageView enIcon;
    private RelativeLayout enZhLayout;
    private LinearLayout pauseModeLayout;
    private TypeAndCustom typeChooseView;
    private PlayAndStopView pauseView;
    private LinearLayout finishLayout;
    private TextView bottomFinishText;
    /**
     * Both animators are loaded only when the first sentence has a translation; the same branch
     * registers the enZhLayout click that leads to toggleEnZh.
     */
    private AnimatorSet outAnimator;
    private AnimatorSet inAnimator;

    /**
     * Assigned from the data manager's sentenceList in setupAdapter, so it is the same list
     * object, and score changes made on its beans are seen through both references.
     */
    private ArrayList<ParagraphSentenceBean> sentences;
    /**
     * The bean being answered or reviewed; it must match sentences.get(currentIndex), because
     * recordAudio and recordOnFinish read from it and write into it.
     */
    private ParagraphSentenceBean currentSentence;
    private ParagraphAdapter adapter;
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data manager must exist before initBaseModel and initViews, because initViews reads
        // oralTypeModel.modeEntity and hwConfig from it.
        oralTypeDataManager = new OralTypeDataManager2<ParagraphSentenceBean>(this);
        cacheHelper = (OralTypeDataManager2) oralTypeDataManager;
        initBaseModel();
        // The layout is set after initBaseModel but before initViews, because every findViewById
        // below needs it.
        setContentView(R.layout.oral_hw_read_paragraph_layout);
        setStatusBarColor(Color.rgb(0xf5, 0xf5, 0xf5));
        initViews();
        setTitleText();
        setListeners();
        // Must run last, because setupAdapter uses gatherList, enZhLayout and progressBar, which
        // initViews has just looked up.
        prepareSession(); // 设置Adapter和初始化UI
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_left_back);
        titleText = findViewById(R.id.tv_left_title);
        finishIcon = findViewById(R.id.iv_right_finsih);
        rightFinishText = findViewById(R.id.tv_right_finsih);
        progressBar = findViewById(R.id.pb_center);
        gatherLayout = findViewById(R.id.rl_gather);
        gatherList = findViewById(R.id.rv_gather);
        enZhIcon = findViewById(R.id.iv_en_zh);
        enIcon = findViewById(R.id.iv_en);
        enZhLayout = findViewById(R.id.rl_en_zh);
        pauseModeLayout = findViewById(R.id.ll_pause_mode);
        typeChooseView = findViewById(R.id.view_type_choose);
        pauseView = findViewById(R.id.view_pause);
        finishLayout = findViewById(R.id.ll_finsih);
        bottomFinishText = findViewById(R.id.tv_bottom_finsih);
        lineView = findViewById(R.id.view_line);
        // The type chooser starts from the data manager's type, the mode held by the model's
        // modeEntity, and the error-correction flag from the homework config.
        typeChooseView.setup(oralTypeDataManager.type, oralTypeModel.modeEntity.getMode(), oralTypeDataManager.hwConfig.hw_spoken_error_correction);
    }

    private void setTitleText() {
        titleText.setText(R.string.paragraph_aloud_read_str);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
        rightFinishText.setOnClickListener(this);
        bottomFinishText.setOnClickListener(this);
        ViewUtil.setDebounce(bottomFinishText);
        typeChooseView.setTypeChangeListener(oralTypeDataManager.hwConfig.hw_spoken_error_correction, new TypeAndCustom.TypeChangeListener() {
            @Override
            public void onTypeChanged(int mode) {
                // Only flags the change; autoNext rebuilds the model and passes the new answerMode
                // to the adapter before it moves to the next sentence.
                oralTypeDataManager.needSave = true;
            }

            @Override
            public void onCustomClick() {
                // The custom action persists progress, including the sentence list, through the
                // overridden cacheData.
                cacheData();
            }
        });
        pauseView.setStopAndStart(new PlayAndStopView.PlayStateListener() {
            @Override
            public void stopPlay(boolean stop) { // 暂停逻辑，直接中断
                // Ignores the flag and always shows the interrupt dialog; resuming goes through
                // continueAnswer, and pauseAnswer switches the view to paused.
                oralTypeDialogUtils.showInterruptDialog();

            }

            @Override
            public void startPlay(boolean stop) {
            }
        });
        // 滚动停止时，最后一项可见则隐藏 view_trans
        gatherList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The shade view is updated only when scrolling settles. With 10 items it is
                // hidden when the last visible position is 9, and shown otherwise.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (manager.findLastVisibleItemPosition() == manager.getItemCount() - 1) {
                        findViewById(R.id.view_trans).setVisibility(View.GONE);

                    } else {
                        findViewById(R.id.view_trans).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    // 右侧按钮状态配置，安状态更新
    public void setFinishColor() {
        // Full colour once enough passes are done, translucent otherwise; for example,
        // requiredCount 2 with passCount 1 gives the dim colour.
        if (oralTypeDataManager.passCount >= oralTypeDataManager.requiredCount) {
            rightFinishText.setTextColor(getResources().getColor(R.color.color_828D93));
        } else {
            rightFinishText.setTextColor(getResources().getColor(R.color.color_80828D93));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hw_interrupt_iv:
                oralTypeDialogUtils.showInterruptDialog();
                break;
            case R.id.iv_left_back:
            case R.id.tv_left_title:
                oralTypeDialogUtils.showExitDialog();
                break;
            case R.id.rl_en_zh:
                toggleEnZh();
                break;
            case R.id.tv_bottom_finsih:
                // The special subtype passes 2 to the finish dialog and every other subtype passes
                // 1; the first argument is true from the bottom button and false from the right
                // button.
                if (AppConfig.SPECIAL_SUB_TYPE == ((OralTypeDataManager2) oralTypeDataManager).hwSubType) {
                    oralTypeDialogUtils.showFinishDialog(true, 2, oralTypeDataManager.hwConfig.hw_again_do);
                } else {
                    oralTypeDialogUtils.showFinishDialog(true, 1, oralTypeDataManager.hwConfig.hw_again_do);
                }
                break;
            case R.id.tv_right_finsih:
                // The right button opens the dialog only after passCount reaches requiredCount;
                // before that, a tap just reapplies the dim colour.
                if (oralTypeDataManager.passCount >= oralTypeDataManager.requiredCount) {
                    if (AppConfig.SPECIAL_SUB_TYPE == ((OralTypeDataManager2) oralTypeDataManager).hwSubType) {
                        oralTypeDialogUtils.showFinishDialog(false, 2, oralTypeDataManager.hwConfig.hw_again_do);
                    } else {
                        oralTypeDialogUtils.showFinishDialog(false, 1, oralTypeDataManager.hwConfig.hw_again_do);
                    }
                } else {
                    rightFinishText.setTextColor(getResources().getColor(R.color.color_80828D93));
                }
                break;
        }
    }

    private void prepareSession() {
        setupAdapter(false);
        // Shows the required number of passes as a text message when the session opens.
        oralTypeDialogUtils.showMessage("" + oralTypeDataManager.requiredCount);
        // A restored session in mode 1 resumes at the saved index, and one in mode 3 goes straight
        // to review. Otherwise currentSentence stays null until countDownFinish sets it.
        if (oralTypeDataManager.restored) {
            if (oralTypeDataManager.mode == 1) {
                currentSentence = sentences.get(oralTypeDataManager.currentIndex);
            } else if (oralTypeDataManager.mode == 3) {
                enterResultMode();
            }
        }
        setFinishColor();
    }

    @Override
    public void countDownFinish() {
        super.countDownFinish();
        // Restarts the answer timer, then dispatches. In mode 1 an empty score means the current
        // sentence is unanswered, so it is started; a scored one is skipped through autoNext. Any
        // other mode enters review.
        setAnswerStartTime();
        //答题逻辑分发
        if (oralTypeDataManager.mode == 1) {
            if (sentences.get(oralTypeDataManager.currentIndex).getScore() == null || "".equals(sentences.get(oralTypeDataManager.currentIndex).getScore())) {
                oralTypeModel.isAgainRead = true;
                currentSentence = sentences.get(oralTypeDataManager.currentIndex);
                beginAnswer(currentSentence.getAudio(), currentSentence.getP_start(), currentSentence.getP_duration(), 0, 0, false);
            } else {
                autoNext();
            }
        } else {
            enterResultMode();
        }
    }

    @Override
    public void playAudio(String path, int start, int duration, int position_type, int op_type, boolean isRecordPlay) {
        // Button flags change only for op_type 0 in mode 1. Playing a recording shows the
        // "playing" hint and sets the third flag; the original audio sets the second.
        if (op_type == 0) {
            if (oralTypeDataManager.mode == 1) {
                if (isRecordPlay) {
                    adapter.setPlayHint(R.string.oral_play_r_ing);
                    adapter.setButtons(false, false, true);
                } else {
                    adapter.setButtons(false, true, false);
                }
            }
        }
        // Playback itself starts only while the dialog utility is not blocking.
        if (!oralTypeDialogUtils.isBlocked) {
            oralTypeModel.playOrigin(path, start, duration, position_type, op_type,isRecordPlay  );
        }
    }

    //录音
    @Override
    public void recordAudio() {
        adapter.setButtons(false, true, false);
        // The recording path is the prefix plus the sentence id, so recording the same sentence
        // again targets the same file name.
        String filePath = oralTypeDataManager.recordPathPrefix + currentSentence.getId();
        // A record duration that does not parse becomes 0.
        int recordTime = ValueUtil.toInt(currentSentence.getP_record_duration(), 0);
        // The sentence's real_txt is passed as the reference text for scoring.
        oralTypeModel.startRecord(currentSentence.getReal_txt(), filePath, recordTime, "", true, 0, 0, 1, 6);
    }

    //录音分贝
    @Override
    public void recordVolume(int volume) {
        super.recordVolume(volume);
        adapter.setVolume(volume);
    }

    @Override
    public void playOriginOnStart(int duration) {
        super.playOriginOnStart(duration);
        // In review both progress bars restart at 0. While answering, the hint is swapped for the
        // play button, the record button and original text are hidden, and the re-record control
        // is shown.
        if (oralTypeDataManager.mode == 3) {
            adapter.setOriginVisibility(View.VISIBLE);
            adapter.setPlayProgress(0);
            adapter.setRecordPlayProgress(0);
        } else if (oralTypeDataManager.mode == 1) {
            adapter.setPlayHintVisibility(View.GONE);
            adapter.setPlayButtonVisibility(View.VISIBLE);
            adapter.setRecordProgress(0);
            adapter.resetRecordState();
            adapter.setRecordButtonVisibility(View.GONE);
            adapter.setOriginTextVisibility(View.GONE);
            adapter.setReRecordVisibility(View.VISIBLE);
            adapter.setOriginProgress(0);
        }
    }

    @Override
    public void playOriginOnProgress(float progress) {
        super.playOriginOnProgress(progress);
        if (oralTypeDataManager.mode == 3) {
            adapter.setOriginVisibility(View.VISIBLE);
            adapter.setPlayProgress(progress);
        } else if (oralTypeDataManager.mode == 1) {
            adapter.setOriginTextVisibility(View.GONE);
            adapter.setOriginProgress(progress);
        }
    }

    @Override
    public void playOriginOnStop() {
        super.playOriginOnStop();
        // Resets only the bar used in the current mode: the play bar in mode 3 and the
        // original-audio bar otherwise.
        if (oralTypeDataManager.mode == 3) {
            adapter.setPlayProgress(0);
        } else {
            adapter.setOriginProgress(0);
        }
    }

    @Override
    public void playOriginError() {
        super.playOriginError();
        // A playback error is handled as a stop, so the bar is reset the same way.
        playOriginOnStop();
    }

    @Override
    public void recordOnStart(int duration) {
        super.recordOnStart(duration);
        if (oralTypeDataManager.mode == 1) {
            adapter.setButtons(false, true, false);
            adapter.setRecordProgress(0);
            adapter.setReRecordVisibility(View.GONE);
        } else if (oralTypeDataManager.mode == 3) {
            adapter.setRecordProgress(0);
            adapter.setButtons(false, true, false);
            adapter.setReRecordVisibility(View.GONE);
        }
        // Both modes prepare the same button state before the adapter refreshes the recording row.
        adapter.refreshRecord();

    }

    @Override
    public void recordOnProgress(float progress) {
        super.recordOnProgress(progress);
        adapter.setRecordProgress(progress);
        // A progress of zero or less resets the recording state; positive progress hides the
        // original-audio and record buttons while recording runs.
        if (progress <= 0) {
            adapter.resetRecordState();
        } else {
            adapter.setOriginVisibility(View.GONE);
            adapter.setRecordButtonVisibility(View.GONE);
        }
    }

    @Override
    public void recordOnFinish(RecordResult recordResult, String path, String final_result, String error, int err_format_id) {
        super.recordOnFinish(recordResult, path, final_result, error, err_format_id);
        // Read before any check, so recordResult must be non-null on every finished recording.
        final int score = recordResult.getScore();
        // Writes only when currentIndex is inside the list. The new speech entity is built from
        // the path, the result, the sentence id and the previous entity. Storing the score as a
        // string makes countDownFinish and continueAnswer treat this sentence as answered.
        if (sentences != null && oralTypeDataManager.currentIndex < sentences.size()) {
            currentSentence.setSpeechEntity(SpeechEntityFactory.create(path, recordResult, currentSentence.getId(), currentSentence.getSpeechEntity()));
            currentSentence.setScore("" + score);
            currentSentence.setRecordResult(recordResult);
            currentSentence.setLastPath(path);
            currentSentence.setErrChars(recordResult.getErrChars());
        }
        adapter.setRecordProgress(0);
        adapter.resetRecordState();
        if (oralTypeDataManager.mode == 3) {
            adapter.setRecordAgainText(R.string.oral_record_again);
        }
        // INVISIBLE keeps the space these controls take in the row, so the layout does not jump.
        adapter.setRecordVisibility(View.INVISIBLE);
        adapter.setPlayVisibility(View.INVISIBLE);
        // A first reading in mode 1 only refreshes the whole list. Re-reads and review show the
        // score after a 200 ms delay on the main handler.
        if (oralTypeDataManager.mode == 1 && !oralTypeModel.isAgainRead) {
            adapter.notifyDataSetChanged();
        } else {
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.showScore(score);
                }
            }, 200);
        }
    }

    @Override
    public void recordError(String error) {
        super.recordError(error);
        adapter.setRecordProgress(0);
        adapter.resetRecordState();
    }

    @Override
    public void playRecordOnStart(int duration) {
        super.playRecordOnStart(duration);
        adapter.setRecordButtonVisibility(View.VISIBLE);
        adapter.setRecordPlayProgress(0.0f);
        // In review the original-audio bar is reset, so only the recording bar moves.
        if (oralTypeDataManager.mode == 3) {
            adapter.setPlayProgress(0);
        }
    }

    @Override
    public void playRecordOnProgress(float progress) {
        super.playRecordOnProgress(progress);
        if (oralTypeDataManager.mode == 1) {
            adapter.setPlayButtonVisibility(View.GONE);
            adapter.setPlayHint(R.string.oral_play_r_ing);
        } else if (oralTypeDataManager.mode == 3) {
        }
        adapter.setRecordButtonVisibility(View.VISIBLE);
        adapter.setRecordPlayProgress(progress);
    }

    @Override
    public void playRecordOnStop() {
        super.playRecordOnStop();
        adapter.setRecordPlayProgress(0);
    }

    @Override
    public void playRecordError() {
        super.playRecordError();
        playRecordOnStop();
    }

    @Override
    public void playAgainOnStart(int duration) {
        super.playAgainOnStart(duration);
        // Each "again" callback clears the play state and shows the again element; playAgainOnStop
        // hides it but keeps its space.
        adapter.resetPlayState();
        adapter.setAgainVisibility(View.VISIBLE);
    }

    @Override
    public void playAgainOnProgress(float progress) {
        super.playAgainOnProgress(progress);
        adapter.setPlayButtonVisibility(View.GONE);
        adapter.setRecordButtonVisibility(View.VISIBLE);
        adapter.resetPlayState();
        adapter.setAgainVisibility(View.VISIBLE);
    }

    @Override
    public void playAgainOnStop() {
        super.playAgainOnStop();
        adapter.setAgainVisibility(View.INVISIBLE);

    }

    @Override
    public void againRead() {
        super.againRead();
        // Replays the current sentence's original audio segment through playAudio, so the mode-1
        // button setup there applies too.
        playAudio(currentSentence.getAudio(), currentSentence.getP_start(), currentSentence.getP_duration(), 0, 0, false);
    }


    @Override
    public void autoNext() {
        super.autoNext();
        // Acts only when a dialog object exists and is not showing; with a null dialog nothing
        // advances.
        if (oralTypeDialogUtils.dialog != null && !oralTypeDialogUtils.dialog.isShowing()) {
            // needSave is set when the answer type changes; the model and the adapter's answerMode
            // are rebuilt once, then the flag is cleared.
            if (oralTypeDataManager.needSave) {
                initBaseModel();
                adapter.setAnswerMode(answerMode);
            }
            oralTypeDataManager.needSave = false;
            // True for every index except the last one. With totalCount 5, index 3 moves to 4 and
            // is started, while index 4 ends the pass.
            if (oralTypeDataManager.currentIndex <= oralTypeDataManager.totalCount - 2) { //还有未答完的
                oralTypeModel.isAgainRead = true;
                oralTypeDataManager.currentIndex += 1;
                // The progress bar takes a 1-based position, hence currentIndex + 1.
                progressBar.updateProgress(oralTypeDataManager.requiredCount, oralTypeDataManager.passCount, oralTypeDataManager.totalCount, oralTypeDataManager.currentIndex + 1);
                adapter.setCurrentIndex(oralTypeDataManager.currentIndex);
                currentSentence = sentences.get(oralTypeDataManager.currentIndex);
                gatherList.smoothScrollToPosition(oralTypeDataManager.currentIndex);
                beginAnswer(currentSentence.getAudio(), currentSentence.getP_start(), currentSentence.getP_duration(), 0, 0, false);
            } else {// 答完了，需要再次遍历次数不足，继续
                // The pass has ended. While passes are still short, clearData counts the pass and
                // wipes every score, so each sentence is unanswered again.
                if (oralTypeDataManager.passCount < oralTypeDataManager.requiredCount) {
                    oralTypeModel.isAgainRead = true;
                    clearData();
                    oralTypeDataManager.currentIndex = 0;
                    adapter.setCurrentIndex(oralTypeDataManager.currentIndex);
                    gatherList.smoothScrollToPosition(oralTypeDataManager.currentIndex);
                    currentSentence = sentences.get(oralTypeDataManager.currentIndex);
                    // The remaining count is computed after clearData has incremented passCount.
                    // For example, requiredCount 2 and passCount 0 become passCount 1, and the
                    // toast shows 2.
                    ToastUtil.getInstance().show("本次朗读结束，还需要朗读" + (oralTypeDataManager.requiredCount + 1 - oralTypeDataManager.passCount) + "遍~", getApplicationContext());
                    // The first sentence of the new pass begins after a 2000 ms delay.
                    MainHandler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            beginAnswer(currentSentence.getAudio(), currentSentence.getP_start(), currentSentence.getP_duration(), 0, 0, false);
                        }
                    }, 2000);
                } else {
                    // Enough passes are done, so the screen switches to review.
                    oralTypeModel.isAgainRead = false;
                    enterResultMode();
                }
            }
            // Runs after every branch, because passCount may have changed.
            setFinishColor();
        }
    }

    //重新作答后清除上次结果
    public void clearData() {
        // Resets to the first sentence in answering mode and counts one completed pass. Scores and
        // errChars are cleared, but speech entities are kept, so review and submission still see
        // each sentence's latest recording.
        oralTypeDataManager.currentIndex = 0;
        oralTypeDataManager.mode = 1;
        oralTypeDataManager.passCount++;
        progressBar.updateProgress(oralTypeDataManager.requiredCount, oralTypeDataManager.passCount, oralTypeDataManager.totalCount, oralTypeDataManager.currentIndex + 1);
        for (ParagraphSentenceBean bean : sentences) {
            bean.setScore(null);
            bean.setErrChars(null);
        }

    }

    @Override
    public void cacheData() {
        super.cacheData();
        // After the base class caches its state, the sentences with their scores and speech
        // entities are saved as well.
        cacheHelper.saveSentences(sentences);
    }

    @Override
    public void pauseAnswer() {
        super.pauseAnswer();
        pauseView.setPlayState(false);
    }

    @Override
    public void continueAnswer() {
        super.continueAnswer();
        // Mirrors countDownFinish: an unanswered sentence in mode 1 restarts through
        // countDownFinish, and an answered one advances. In review the selected row's buttons are
        // enabled again.
        if (oralTypeDataManager.mode == 1) {
            String score = sentences.get(oralTypeDataManager.currentIndex).getScore();
            if (score == null || "".equals(score)) {
                countDownFinish();
            } else {
                oralTypeModel.isAgainRead = true;
                autoNext();
            }
        } else if (oralTypeDataManager.mode == 3) {
            adapter.selectMode = true;
            adapter.setCurrentIndex(oralTypeDataManager.currentIndex);
            adapter.setButtons(true, true, true);
        }
        pauseView.setPlayState(true);
    }

    @Override
    public void submit() {
        super.submit();
        // submitAnswers disables both finish buttons before posting.
        submitAnswers();
    }

    @Override
    public void showScoring() {
        super.showScoring();
        adapter.setScoringVisible(true);
    }

    @Override
    public void hideScoring() {
        super.hideScoring();
        adapter.setScoringVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((OralTypeDataManager2) oralTypeDataManager).reload();
    }

    //底部item按钮点击
    @Override
    public void onRvItemClick(int position, View view) {
        switch (view.getId()) {
            case R.id.oral_play_o:
                // Playing the original audio or the recording from a row works only in review and
                // only while no scoring animation is running.
                if (oralTypeDataManager.mode == 3 && !isScoringAnimaing) {
                    playAudio(currentSentence.getAudio(), currentSentence.getP_start(), currentSentence.getP_duration(), 0, 0, false);
                }
                break;
            case R.id.oral_play_r:
                if (oralTypeDataManager.mode == 3 && !isScoringAnimaing) {
                    // The recording is played whole from its last path (start and duration 0),
                    // with position_type 1 and isRecordPlay true.
                    playAudio(currentSentence.getLastPath(), 0, 0, 1, 0, true);
                }
                break;
            case R.id.oral_record:
                vipIsAgainClick();
                break;
            case R.id.ll_item:
                if (oralTypeDataManager.mode == 3 && !isScoringAnimaing) {
                    // Only state -1 lets a tap select another row and enable its buttons. In
                    // states 0, 1 and 2 a tap on a different row shows a toast, and a tap on the
                    // current row does nothing.
                    if (OralTypeModel.state == -1) {
                        currentSentence = sentences.get(position);
                        oralTypeDataManager.currentIndex = position;
                        adapter.selectMode = true;
                        adapter.setCurrentIndex(position);
                        adapter.setButtons(true, true, true);
                    } else if (OralTypeModel.state == 2) {
                        if (oralTypeDataManager.currentIndex != position) {
                            ToastUtil.getInstance().show(context, R.string.playing_not_click);
                        } else {
                        }
                    } else if (OralTypeModel.state == 0
                            || OralTypeModel.state == 1) {
                        if (oralTypeDataManager.currentIndex != position) {
                            ToastUtil.getInstance().show(context, R.string.playing_not_click);
                        } else {

                        }
                    }
                }
                break;
        }
    }

    //进入结果模式
    private void enterResultMode() {
        // Copies score, record result and path from each sentence's speech entity back onto the
        // bean, so review shows the latest recording even after clearData wiped the scores.
        for (ParagraphSentenceBean sentence : sentences) {
            SpeechTempEntity tempEntity = sentence.getSpeechEntity();
            if (tempEntity != null) {
                sentence.setScore(tempEntity.score);
                sentence.setRecordResult(tempEntity.recordResult);
                sentence.setLastPath(tempEntity.record_path);
            }
        }
        // Review starts at the first sentence, with progress, right finish, pause and EN/ZH
        // controls hidden and the bottom finish layout shown.
        oralTypeDataManager.currentIndex = 0;
        progressBar.setVisibility(View.INVISIBLE);
        rightFinishText.setVisibility(View.INVISIBLE);
        pauseModeLayout.setVisibility(View.INVISIBLE);
        finishLayout.setVisibility(View.VISIBLE);
        enZhLayout.setVisibility(View.INVISIBLE);
        currentSentence = sentences.get(oralTypeDataManager.currentIndex);

        // Replaces the current model and dialog utility with new ones bound to this activity and
        // the same data manager.
        oralTypeModel = new OralTypeModelImpl(this, oralTypeDataManager);
        oralTypeDialogUtils = new OralTypeDialogUtils(this, this,
                oralTypeDataManager, oralTypeModel, this);
        // setupAdapter hides lineView, so the line is shown again at the end; mode becomes 3 only
        // after the new adapter exists.
        setupAdapter(true);
        adapter.selectMode = true;
        gatherList.smoothScrollToPosition(oralTypeDataManager.currentIndex);
        adapter.setCurrentIndex(oralTypeDataManager.currentIndex);
        oralTypeModel.isAgainRead = false;
        oralTypeDataManager.mode = 3;
        lineView.setVisibility(View.VISIBLE);
    }

    //设置Adapter
    private void setupAdapter(boolean isResultMode) {
        // Rereads sentenceList each time. When it is null or empty, no adapter is created and
        // nothing else in this method runs.
        lineView.setVisibility(View.GONE);
        sentences = ((OralTypeDataManager2) oralTypeDataManager).sentenceList;
        if (sentences != null && sentences.size() > 0) {
            // The EN/ZH toggle, its animators and the camera distance are set up only when the
            // first sentence has a non-empty translation.
            if (sentences.get(0).getTranslation() != null && !"".equals(sentences.get(0).getTranslation())) {
                enZhLayout.setVisibility(View.VISIBLE);
                enZhLayout.setOnClickListener(this);
                initAnimators();
                initCameraDistance();
            }
            layoutManager = new LinearLayoutManager(this);
            adapter = new ParagraphAdapter(sentences, this, gatherList, layoutManager, oralTypeDataManager, isResultMode, answerMode, this);
            gatherList.setLayoutManager(layoutManager);
            gatherList.setAdapter(adapter);
            adapter.setCurrentIndex(oralTypeDataManager.currentIndex);
            gatherList.smoothScrollToPosition(oralTypeDataManager.currentIndex);
            adapter.setItemClickListener(this);
            progressBar.updateProgress(oralTypeDataManager.requiredCount, oralTypeDataManager.passCount, oralTypeDataManager.totalCount, oralTypeDataManager.currentIndex + 1);
        }
    }


    //提交
    private void submitAnswers() {
        // The buttons stay disabled during the request; onReqFailure, or the catch in
        // jumpToResult, makes them clickable again.
        bottomFinishText.setClickable(false);
        rightFinishText.setClickable(false);
        postAnswers();

    }

    //服务端调用提交接口
    private void postAnswers() {
        try {
            String jsonAns = JsonSerializer.serialize(buildSubmitBeans());
            // Holds the homework ids, method, pause, duration as text, the serialised answers, the
            // exercise flag and the archive id.
            HashMap map = new HashMap<>();
            map.put("hid", oralTypeDataManager.hid);
            map.put("hwcid", oralTypeDataManager.hwcid);
            map.put("method", oralTypeDataManager.method);
            map.put("pause", oralTypeDataManager.pause);
            map.put("duration", oralTypeDataManager.duration + "");
            map.put("answer", jsonAns);
            map.put("is_exercise", ValueUtil.toStr(oralTypeDataManager.isExercise));
            map.put("archiveId", oralTypeDataManager.hwList.getArchiveId());
            // 30087 is the request id that onReqSuccess and onReqFailure compare against.
            reqPostParamsHwDoItem("https://api.learning.example/stuhd/Hw/hwdoitem", map, 30087, this, true, oralTypeDataManager.hw);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one submit bean per sentence, each wrapping a single answer with a single detail. A
     * sentence without a speech entity carries only timing and text. Scores that do not parse
     * become 0. A null or empty list gives an empty result, and an exception returns whatever was
     * built so far.
     */
    private ArrayList<HwParegraphSubmitBean> buildSubmitBeans() {
        ArrayList<HwParegraphSubmitBean> submitList = new ArrayList<HwParegraphSubmitBean>();
        try {
            if (sentences == null || sentences.isEmpty()) {
                return submitList;
            }

            for (ParagraphSentenceBean sentenceBean : sentences) {
                HwParegraphSubmitBean item = new HwParegraphSubmitBean();
                List<HwParegraphAnswerBean> answerList = new ArrayList<HwParegraphAnswerBean>();
                HwParegraphAnswerBean answerItem = new HwParegraphAnswerBean();
                List<HwParegraphSbcDetailsBean> detailsList = new ArrayList<HwParegraphSbcDetailsBean>();
                HwParegraphSbcDetailsBean detailsItem = new HwParegraphSbcDetailsBean();

                answerItem.setStart(sentenceBean.getP_start());
                answerItem.setDuration(sentenceBean.getDuration());
                answerItem.setRecord_duration(sentenceBean.getP_record_duration());
                detailsItem.setText(sentenceBean.getText());
                detailsItem.setRealText(sentenceBean.getReal_txt());


                SpeechTempEntity speechTempEntity = sentenceBean.getSpeechEntity();
                if (speechTempEntity != null) {
                    answerItem.setRecordId(speechTempEntity.record_id);
                    answerItem.setAudio(speechTempEntity.audioUrl);
                    answerItem.setScore(ValueUtil.toInt(speechTempEntity.score, 0));
                    answerItem.setAccuracy(ValueUtil.toInt(speechTempEntity.accuracy, 0));
                    answerItem.setIntegrity(ValueUtil.toInt(speechTempEntity.integrity, 0));
                    answerItem.setFluency(ValueUtil.toInt(speechTempEntity.fluency, 0));
                    answerItem.setOverall(ValueUtil.toInt(speechTempEntity.accuracy, 0));
                    answerItem._from = speechTempEntity._from;

                    detailsItem.setScore(ValueUtil.toInt(speechTempEntity.score, 0));
                    answerItem.setRank(100);

                }
                detailsList.add(detailsItem);
                answerItem.setDetails(detailsList);
                answerList.add(answerItem);
                item.setAns(answerList);
                submitList.add(item);
            }
        } catch (Exception e) {
        }
        return submitList;
    }

    @Override
    public void onReqSuccess(String data, int id) {
        try {
            // Only the submit request is parsed and forwarded; a parse exception is swallowed
            // here.
            if (id == 30087) {
                HwSubmitResultBean bean = JsonUtil.parseResult(data);
                jumpToResult(bean);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onReqFailure(int code, String msg, int id) {
        // Re-enables both buttons. A failed submit also caches progress and restarts the answer
        // timer. Known codes go to ErrorCodeUtil with the homework id and 1001, and other codes
        // show a generic network error.
        rightFinishText.setClickable(true);
        bottomFinishText.setClickable(true);
        if (id == 30087) {
            cacheData();
            setAnswerStartTime();
        }
        if (ErrorCodeUtil.isHandledCode(code) && id == 30087) {
            ErrorCodeUtil.handle(this, oralTypeDataManager.hid, code, msg, true, 1001);
        } else {
            NetWorkUtil.showError(code, getApplicationContext(), msg);
        }
    }

    //跳结果页
    private void jumpToResult(HwSubmitResultBean bean) {
        try {
            // Stops answering and records the elapsed answer time before the averages are built.
            stopAnswer();
            oralTypeDataManager.answerTimer.recordAnswerTime(oralTypeDataManager.answerStart);
            int aveAccuracy = 0;
            int aveFluency = 0;
            int aveIntegrity = 0;
            // Tone and stress start at -1 to mean no sentence supplied a value. The first valid
            // value sets the sum to 0 before adding, so with tones 80, missing and 60 the sum is
            // 140, and it stays -1 only if every tone is missing.
            int aveTone = -1;
            int aveStress = -1;
            List<HwAnsRecordResultEntity> recordResultEntityList = new ArrayList<HwAnsRecordResultEntity>();
            if (sentences != null && sentences.size() > 0) {
                int size = sentences.size();
                for (ParagraphSentenceBean item : sentences) {
                    SpeechTempEntity tempEntity = item.getSpeechEntity();
                    if (tempEntity != null) {
                        aveAccuracy += ValueUtil.toInt(tempEntity.accuracy, 0);
                        aveFluency += ValueUtil.toInt(tempEntity.fluency, 0);
                        aveIntegrity += ValueUtil.toInt(tempEntity.integrity, 0);
                        //声调
                        int item_tone = ValueUtil.toInt(tempEntity.tone, -1);
                        LogUtil.debug(TAG, "111——item_tone=" + item_tone);
                        if (item_tone != -1) {
                            if (aveTone == -1) {
                                aveTone = 0;
                            }
                            aveTone += item_tone;
                        }
                        //重音
                        int item_stress = ValueUtil.toInt(tempEntity.stress, -1);
                        LogUtil.debug(TAG, "111——item_stress=" + item_stress);
                        if (item_stress != -1) {
                            if (aveStress == -1) {
                                aveStress = 0;
                            }
                            aveStress += item_stress;
                        }
                    }
                    HwAnsRecordResultEntity resultItem = new HwAnsRecordResultEntity();
                    resultItem.setId(item.getId());
                    // The speech entity's record result wins; the bean's own result is used when
                    // there is none.
                    if (item.getSpeechEntity() != null && item.getSpeechEntity().recordResult != null) {
                        resultItem.setRecordResult(item.getSpeechEntity().recordResult);
                    } else {
                        resultItem.setRecordResult(item.getRecordResult());
                    }
                    recordResultEntityList.add(resultItem);
                }
                // Divides by every sentence, including unrecorded ones that added nothing. For
                // example, 3 sentences with accuracies 90, 60 and none give 150 / 3 = 50. The
                // guard above keeps size above zero.
                aveAccuracy = aveAccuracy / size;
                aveFluency = aveFluency / size;
                aveIntegrity = aveIntegrity / size;
                // When stressMax or toneMax is nonzero, the sum is divided by it, negatives
                // (including a leftover -1) are clamped to 0, and the result is truncated; for
                // example, 140 / 2 gives 70. When the max is 0 the raw sum or -1 is kept.
                if (((OralTypeDataManager2) oralTypeDataManager).stressMax != 0) {
                    float tempStress = (float) aveStress / ((OralTypeDataManager2) oralTypeDataManager).stressMax;
                    if (tempStress < 0) {
                        tempStress = 0;
                    }
                    aveStress = (int) (tempStress);
                }
                if (((OralTypeDataManager2) oralTypeDataManager).toneMax != 0) {
                    float tempTone = (float) aveTone / ((OralTypeDataManager2) oralTypeDataManager).toneMax;
                    if (tempTone < 0) {
                        tempTone = 0;
                    }
                    aveTone = (int) (tempTone);
                }
            }
            //更新缓存分数
            ((OralTypeDataManager2) oralTypeDataManager).totalScore = ((OralTypeDataManager2) oralTypeDataManager).totalScore + bean.getScore();
            LanvifenJsonDataManager manager = new LanvifenJsonDataManager(context);
            manager.save(((OralTypeDataManager2) oralTypeDataManager).totalScore, JsonSerializer.serialize(recordResultEntityList));
            // The server result's sub-scores are replaced with the local averages before it is
            // passed to the result screen.
            bean.setPronunciation("" + aveAccuracy);
            bean.setFluency("" + aveFluency);
            bean.setIntegrity("" + aveIntegrity);
            bean.setTone(aveTone);
            bean.setStress(aveStress);
            Intent intent = new Intent(HwReadParagraphAct.this, HWSubmitResultHDAct.class);
            intent.putExtra("type", oralTypeDataManager.type);
            intent.putExtra("hw", oralTypeDataManager.hw);
            intent.putExtra("hw_list", oralTypeDataManager.hwList); //作业列表item
            intent.putExtra("submit", bean); // 提交成功后返回的结果
            intent.putExtra("time", oralTypeDataManager.duration); // 作答时长
            intent.putExtra("json", oralTypeDataManager.jsonData);
            intent.putExtra(AppConfig.EXTRA_SUB_TYPE, ((OralTypeDataManager2) oralTypeDataManager).hwSubType);
            intent.putExtra(AppConfig.EXTRA_RESULT_FLAG, oralTypeDataManager.resultFlag);
            intent.putExtra(AppConfig.EXTRA_IS_SUBMIT, true);
            startActivity(intent);
            // This activity is finished, so going back does not return to the answered paragraph.
            finish();
        } catch (Exception e) {
            // Any failure while building the result restores the buttons, caches progress,
            // restarts the timer and asks the user to retry.
            LogUtil.debug(TAG, "jumpResult——>e=" + e.toString());
            rightFinishText.setClickable(true);
            bottomFinishText.setClickable(true);
            cacheData();
            setAnswerStartTime();
            ToastUtil.getInstance().show("提交失败，请重试~", getApplicationContext());
        }
    }

    private void initAnimators() {
        outAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_out);
        inAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_in);
        // The toggle is made unclickable when the flip-out starts and clickable again when the
        // flip-in ends, so a second tap cannot start a flip that is already running.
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
            }
        });
    }

    private void initCameraDistance() {
        // The distance is scaled by screen density, so density 2 gives 32000, which keeps the 3D
        // flip from looking distorted.
        int distance = 16000;
        float scale = getResources().getDisplayMetrics().density * distance;
        enIcon.setCameraDistance(scale);
        enZhIcon.setCameraDistance(scale);
    }

    private void toggleEnZh() {
        // The adapter's showingZh decides the direction: the visible icon flips out, the other
        // flips in, and the adapter receives the new flag with the base class's reading, recording
        // and scoring flags.
        if (!adapter.showingZh) {
            outAnimator.setTarget(enIcon);
            inAnimator.setTarget(enZhIcon);
            outAnimator.start();
            inAnimator.start();
            adapter.setShowTranslation(true, isAgainRead, isRecording, isScoring);
        } else {
            outAnimator.setTarget(enZhIcon);
            inAnimator.setTarget(enIcon);
            outAnimator.start();
            inAnimator.start();
            adapter.setShowTranslation(false, isAgainRead, isRecording, isScoring);
        }
        // Scrolls to the current row when currentIndex is at most 3 and currentIndex + 2 exceeds
        // totalCount, and to the next row otherwise. With totalCount 3 and index 2 it stays on row
        // 2; with totalCount 10 and index 2 it scrolls to row 3.
        if (oralTypeDataManager.currentIndex <= 3 && oralTypeDataManager.currentIndex + 2 > oralTypeDataManager.totalCount) {
            gatherList.smoothScrollToPosition(oralTypeDataManager.currentIndex);
        } else {
            gatherList.smoothScrollToPosition(oralTypeDataManager.currentIndex + 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Runs a two-phase sentence exercise over the sections parsed from the intent JSON. In each
 * section the student first taps the target sentences in a list, and once every target is found
 * the screen switches to a read-aloud list of just those sentences. In the read phase each
 * sentence plays its original audio segment, is recorded, is scored and then advances; the sound
 * controller drives these moves through soundCallback, and the handler drives them through its
 * progress-end message. Shared state decides which click or callback may act: step, currentIndex,
 * sectionIndex and the active flags for original playback, recording and record playback. After
 * the last sentence of the last section a submit is requested, and the reported score leads to
 * posting every sentence's result; on success the sections are stored locally and the course page
 * opens.
 */
package com.lanvifen.studentshd.wise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.adapter.FindSentenceAdapter;
import com.lanvifen.studentshd.studycenter.entity.HwFindListBean;
import com.lanvifen.studentshd.studycenter.entity.HwFindListListBean;
import com.lanvifen.studentshd.studycenter.entity.HwFindListTextBean;
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity;
import com.lanvifen.studentshd.studycenter.entity.ResultEntity;
import com.lanvifen.studentshd.entity.WisdomWorkEntity;
import com.lanvifen.studentshd.global.hwcontrol.HwControlMode;
import com.lanvifen.studentshd.global.hwcontrol.HwFastReadMode;
import com.lanvifen.studentshd.global.hwcontrol.HwResultListener;
import com.lanvifen.studentshd.global.customview.CustomTextView;
import com.lanvifen.studentshd.global.customview.HwProgressView;
import com.lanvifen.studentshd.global.customview.PlayerProgressBar;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.SpeechResultConverter;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.global.utils.ErrorMessageUtils;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.JsonResponseParser;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.main.activity.base.WisdomBaseActivity;

import java.util.ArrayList;

/**
 * Serves as the click listener for the title and finish buttons, the item listener for both lists
 * and the request listener for the submit POST.
 */
public class WiseFindTargetSentenceActivity extends WisdomBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, NetWorkAct.ReqResultListener {
    private LinearLayout findLayout, thirdRecordLayout, numLayout;
    private PlayerProgressBar playOriginalBar, recordBar, recordPlayerBar;

    private TextView findSentenceHintView, recordHintView, totalNumView, findNumView;

    private ListView findListView, recordListView;

    private TextView rightTitleView, finishView, titleView, modeSwitchView;
    private LinearLayout modeLayout;
    private ImageView dimImageView, leftIconView, interruptIconView;
    private View changeView;

    /**
     * Step 2 is the find phase, and also the state left after a failed recording. Step 1 is the
     * automatic read-aloud flow. Step 3 is the review state entered after everything is done,
     * where rows can be picked and replayed freely.
     */
    private int step;
    /**
     * Number of target sentences in the current section, taken from its available-text list. The
     * find phase is complete when the count of correctly tapped sentences reaches it.
     */
    private int textCount;
    /**
     * Index into textList of the highlighted read-aloud row. getView binds that row's bars to the
     * activity's bar fields.
     */
    private int currentIndex;
    /**
     * Holds "0" while searching and "2" once all targets are found. Either "1" or "2" makes taps
     * on the find list ignored and lets startReadMode run.
     */
    private String modeState = "0";
    /**
     * Set after the last sentence of the last section. A later record click in step 2 then moves
     * to step 3 instead of 1.
     */
    private boolean allDone;
    private View settingBottomView;
    private TextComparisonAdapter itemAdapter;


    private FindSentenceAdapter findSentenceAdapter;

    private HwProgressView progressView;
    private ArrayList<HwFindListTextBean> textList;
    private ArrayList<HwFindListListBean> listBeans;
    private HwFindListBean stemBean;
    private String jsonData;
    /**
     * hasError marks a failed recording, so a late progress-end message is ignored and showScore
     * moves on. isCorrect blocks the row record button after a passed round. needScore set to
     * false suppresses the score step for one result.
     */
    private boolean hasError = false, isCorrect, needScore = true;
    protected String mode;
    /**
     * True from the score being shown in step 1 until the next sentence or a reset; it blocks the
     * row record button meanwhile.
     */
    private boolean recordingDone = false;

    /**
     * ListView adapter for the read-aloud rows. Besides drawing them, it re-points the activity's
     * three bar fields at the current row's views, so every playback and recording method acts on
     * the highlighted row.
     */
    public class TextComparisonAdapter extends BaseAdapter implements View.OnClickListener {

        private ArrayList<HwFindListTextBean> textList;

        private ViewHolder holder;

        private Context context;

        @Override
        public int getCount() {
            // textList stays null until setTextList is called, and an adapter with no list shows
            // no rows.
            return textList == null ? 0 : textList.size();
        }

        public TextComparisonAdapter(Context context) {
            this.context = context;
        }

        public void setTextList(ArrayList<HwFindListTextBean> textList) {
            this.textList = textList;
        }

        @Override
        public Object getItem(int position) {
            return textList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // New rows inflate the item layout and cache their views in a ViewHolder stored in the
            // tag. Recycled rows reuse that holder and hide the score left over from the row they
            // showed before.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_hw_read_common_layout, null);
                bindItemViews(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.scoreView.setVisibility(View.GONE);
            }
            HwFindListTextBean item = textList.get(position);
            holder.contentView.setText(item.getText());
            // Every row is first reset to plain colours and hidden bars, because a recycled view
            // may earlier have been the highlighted row.
            holder.contentView.setTextColor(Color.BLACK);
            holder.progressLayout.setVisibility(View.GONE);
            holder.itemBgView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            // Only the current row is highlighted, shows its bars and, through settingWidget,
            // becomes the target of the activity's bar fields. Each notifyDataSetChanged after
            // currentIndex changes rebinds them.
            if (position == currentIndex) {
                holder.itemBgView.setBackgroundColor(context.getResources().getColor(R.color.hw_item_selected_bg));
                settingWidget(holder);
            }

            // In review all three bars are shown and the saved score is drawn. In the other steps
            // the bars follow the mode, and a row with no score yet keeps its score view
            // invisible.
            if (step == 3) {
                holder.playOriginalBar.setVisibility(View.VISIBLE);
                holder.recordPlayerBar.setVisibility(View.VISIBLE);
                holder.recordBar.setVisibility(View.VISIBLE);
                showScore(holder.scoreView, holder.contentView, item.getScore(), item.getReal_text(),
                        item.getRecordResult());
            } else {
                updateModeVisibility();
                if (item.getScore() != null) {
                    showScore(holder.scoreView, holder.contentView, item.getScore(), item.getReal_text(),
                            item.getRecordResult());
                } else {
                    holder.scoreView.setVisibility(View.INVISIBLE);
                }
            }

            hideImage(holder.vipHintView);

            // The adapter itself handles clicks on the three bars. onClick tells them apart only
            // by view id and always works on currentIndex, not on the clicked row.
            holder.playOriginalBar.setOnClickListener(this);
            holder.recordPlayerBar.setOnClickListener(this);
            holder.recordBar.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // playing is true during the short delay between the ding and the recorder start, and
            // any bar click in that window is dropped.
            if (playing) return;
            switch (v.getId()) {
                case R.id.hw_record:
                    LogUtils.e(tag, "onClick: hw_record-----isCorr----------->" + isCorrect);
                    // A record click is ignored once this sentence has been scored, after a passed
                    // round, or when clicks come too fast.
                    if (recordingDone || isCorrect || isRapidClick()) {
                        LogUtils.e(tag, "onClick: hw_record-----isCorr-------@@@@@---->" + isCorrect);
                        return;
                    }
                    LogUtils.e(tag, "onClick: hw_record-----currentStep----------->" + step);
                    handleCurrentStep();
                    // Step 2 here is the state left by a failed recording. The click records again
                    // through handleCurrentStep, then returns to the read flow, or to review if
                    // everything is done. Example: a failure on the second sentence sets step 2;
                    // the click records again and step becomes 1, so the new result is scored and
                    // the flow advances.
                    if (step == 2) {
                        if (allDone) {
                            step = 3;
                        } else {
                            step = 1;
                        }
                    }
                    break;
                case R.id.hw_play_o:
                    // Playing the original or the recording from a row works only in step 2 or
                    // review; in step 1 the controller drives playback.
                    if (step == 2 || step == 3) {
                        onItemPlayO();
                    }
                    break;
                case R.id.hw_play_r:
                    if (step == 2 || step == 3) {
                        onItemPlayR();
                    }
                    break;
            }
        }
    }

    private void commonRecordStep() {
        commonRecord();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before setupData, because setupData fills the adapters and text views
        // found there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wisdom_find_read_target_sentence);
        LogUtils.e(tag, "onCreate: -------------------------->");
        initViews();
        setupData();
    }

    private void initViews() {
        LogUtils.e(tag, "initViews: ------------------------------->");
        settingBottomView = findViewById(R.id.setting_bottom_in);
        progressView = (HwProgressView) findViewById(R.id.hw_all_progress);
        findLayout = (LinearLayout) findViewById(R.id.second_find_ll);
        thirdRecordLayout = (LinearLayout) findViewById(R.id.third_record_ll);

        findSentenceHintView = (TextView) findViewById(R.id.find_sentence_hint_tv);
        findListView = (ListView) findViewById(R.id.find_lv);
        recordHintView = (TextView) findViewById(R.id.record_hint_tv);
        recordListView = (ListView) findViewById(R.id.record_lv);

        findNumView = (TextView) findViewById(R.id.tv_find_num);
        totalNumView = (TextView) findViewById(R.id.tv_total_num);
        numLayout = (LinearLayout) findViewById(R.id.ll_num);

        rightTitleView = (TextView) findViewById(R.id.title_tv_rigth);
        finishView = (TextView) findViewById(R.id.hw_finish_tv);
        modeLayout = (LinearLayout) findViewById(R.id.hw_mode_ll);
        titleView = (TextView) findViewById(R.id.title_tv_title);
        modeSwitchView = (TextView) findViewById(R.id.hw_mode_switch_tv);
        dimImageView = (ImageView) findViewById(R.id.hw_dim_iv);
        changeView = findViewById(R.id.view_hw_change_in);
        leftIconView = (ImageView) findViewById(R.id.title_iv_left);
        interruptIconView = (ImageView) findViewById(R.id.hw_interrupt_iv);
        leftIconView.setOnClickListener(this);
        interruptIconView.setOnClickListener(this);
        modeLayout.setVisibility(View.GONE);
        finishView.setOnClickListener(this);
        rightTitleView.setOnClickListener(this);
        progressView.init();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both buttons ask the controller to submit with the same arguments except the first
            // flag. The answers are posted later, from onScoreReported.
            case R.id.hw_finish_tv:
                soundController.requestSubmit(true, 4, true, soundCallback);
                break;
            case R.id.title_tv_rigth:
                soundController.requestSubmit(false, 4, true, soundCallback);
                break;
            case R.id.hw_interrupt_iv:
                onPauseAction();
                break;
            case R.id.title_iv_left:
                onBackBase();
                break;
        }
    }

    /**
     * Created in setupData as the fast-read controller. Most flows check isReady on it before
     * acting.
     */
    private HwControlMode soundController;

    /**
     * Callbacks from the sound controller that drive the step-1 sequence: original audio, then
     * recording, then score playback, then the next sentence.
     */
    private HwResultListener soundCallback = new HwResultListener() {
        @Override
        public void onExitConfirmed() {

            // Nothing happens unless interaction is allowed, the activity is alive and the
            // controller reports that it resumed. In step 1 an unscored sentence replays its
            // original audio so the round starts again, while a scored one moves on.
            if (!interactive || !isAlive) {
                return;
            }
            if (!soundController.resumePlayback()) return;
            interactive = true;
            if (step == 1) {
                String score = textList.get(currentIndex).getScore();
                if (score == null || "".equals(score)) {
                    setupRecorder(false);
                } else {
                    moveToNextItem();
                }

            }
        }

        @Override
        public void onPaused() {
            // Stops everything active and clears pending next-sentence work.
            stopAll();
        }

        @Override
        public void onScoreReported(String totalScore) {
            // The reported total is kept in durationText and sent as the duration parameter of the
            // submit POST.
            durationText = totalScore;
            checkNetworkAndSubmit();
        }

        @Override
        public void onRoundComplete(boolean passed) {
            // Both outcomes start a recording. isCorrect only keeps the outcome, and while it is
            // true it blocks the row record button.
            playOriginalActive = 0;
            if (passed) {
                isCorrect = true;
                startRecording(false);
            } else {
                isCorrect = false;
                startRecording(false);
            }
        }

        @Override
        public void onFinished(boolean shouldPlayOriginal) {
            playRecordActive = 0;

            // After score playback, the original is either replayed automatically or, in step 1,
            // the flow advances.
            if (shouldPlayOriginal) {
                playOriginal(true);
            } else if (step == 1) {
                moveToNextItem();
            }

        }

        @Override
        public void onSkip() {
            if (!soundController.isReady() || !isAlive) {
                return;
            }
            if (step == 1) {
                moveToNextItem();
            }

        }

        @Override
        public void onCancel() {
            // In step 1, cancelling the original playback goes straight to recording.
            playOriginalActive = 0;
            if (step == 1) {
                startRecording(false);
            }

        }
    };

    /**
     * The controller is created before the adapters and data. startWork runs now only if recording
     * permission is already held; otherwise onPermissionGranted starts it.
     */
    private void setupData() {
        LogUtils.e(tag, "setupData: ------------------------------>");
        // mode is set to fast-read here, so setupRecorder leaves playOriginalActive at 0 and
        // updateModeVisibility shows only the record bar.
        soundController = new HwFastReadMode(this, workType, playbackHelper);
        mode = "HW_MODE_FAST_READ";
        initAdapters();
        initTitleBar();
        refreshStem();
        if (recordPermitted) {
            startWork();
        }
    }

    private void initAdapters() {
        // textList starts empty, so the size checks in onRecordResult, saveLocalRecord and
        // setupRecorder skip their work before read mode.
        itemAdapter = new TextComparisonAdapter(getApplicationContext());
        findSentenceAdapter = new FindSentenceAdapter(getApplicationContext());
        textList = new ArrayList<>();
        recordListView.setOnItemClickListener(this);
    }

    @Override
    protected void onPermissionGranted() {
        super.onPermissionGranted();
        startWork();
    }

    private void refreshStem() {
        // Nothing is set up when the intent JSON gave no stem. Otherwise the section count comes
        // from the parsed list, and the page for sectionIndex is built.
        if (stemBean != null) {
            findSentenceHintView.setText(stemBean.getStem());
            listBeans = stemBean.getList();
            sectionCount = listBeans.size();
            progressView.setProgress(sectionIndex);
            progressView.setMax(sectionCount);
            findListView.setOnItemClickListener(this);
            refreshPage();
        }
    }

    private void initTitleBar() {
        bindTitleText(R.string.find_read_target_str, titleView);
        setTitleBarColor(Color.rgb(245, 245, 245));
        setLeftIcon(false, R.drawable.back_selector);
        setTitleTextRes(true, R.string.find_read_target_str);
        setRightTextRes(true, R.string.custom_finish);
    }


    private void createHandler() {
        // The handler receives the recorder's progress messages and also runs the delayed tasks
        // posted by this activity.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 118: // 录音回放进度
                        // arg1 carries the playback position passed to the record-play bar.
                        int duration = msg.arg1;
                        recordPlayerBar.setPlayRecordDuration(duration);
                        break;
                    case 124: // 录音进度结束
                        // A progress end is ignored after a failed recording or once released.
                        // Otherwise the recorder is stopped so that an evaluation comes back.
                        if (hasError || released) {
                            return;
                        }
                        recordActive = 0;
                        LogUtils.e(tag, "HW_PROGRESS_R_FINISH: ---------------------pause------>" + soundController.isReady());
                        // If the controller is not ready, only the speech hint is hidden and
                        // stopRecord is not called.
                        if (!soundController.isReady()) {

                            hideSpeechPro(titleView, R.string.dialogue_follow_read_str);
                        } else {
                            if (soundController.isReady()) {
                                // Interaction is blocked until onRecordResult re-enables it, so no
                                // click acts while the evaluation is pending.
                                interactive = false;
                            }
                            LogUtils.e(tag, "HW_PROGRESS_R_FINISH: ---------------------stop------>");
                            // The evaluating indicator is shown only when no audio is playing.
                            if (playOriginalActive == 0 && playRecordActive == 0) {

                                showSpeechPro(titleView, true);
                            }
                            recorder.stopRecord(handler);
                        }
                        break;
                }
            }
        };
    }

    @Override
    protected void onRecordStart() {
        super.onRecordStart();
    }

    @Override
    protected void onRecordFailed(String err) {
        // resetRecordState puts the page in step 2 with hasError set, so a later result does not
        // advance the flow by itself. The row record button is then the way to record again.
        super.onRecordFailed(err);
        hideSpeechPro(titleView, R.string.find_read_target_str);
        LogUtils.e(tag, "onRecordError: err------------------->" + err);
        resetRecordState();

        // For messages that ErrorMessageUtils recognises, a default result is stored for the
        // current sentence. Other errors go to the shared handler along with the current section
        // index.
        if (ErrorMessageUtils.isErrorMessage(err)) {
            LogUtils.e("error", "=================25======>" + step);

            saveLocalRecord();

        } else {
            hasError = true;
            ErrorMessageUtils.handleError(getApplicationContext(), err, sectionIndex, errorCallback);
        }
    }

    @Override
    protected void onRecordResult(RecordResult result, String sound_pass_url, String question_hash_code, String analysis) {
        super.onRecordResult(result, sound_pass_url, question_hash_code, analysis);
        hideSpeechPro(titleView, R.string.find_read_target_str);

        // Interaction is restored before the guard, so it is re-enabled even when the result is
        // then dropped.
        interactive = true;

        try {
            // A result that arrives after the activity died, or after the controller stopped being
            // ready, is not stored. Any exception while storing is swallowed.
            if (!isAlive || !soundController.isReady()) {
                return;
            }
            if (currentIndex < textList.size()) {
                recordActive = 0;
                HwFindListTextBean item = textList.get(currentIndex);
                saveRecordResult(item, result, sound_pass_url, result.score);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stores an evaluation on the sentence and, unless suppressed, runs the score step. firstScore
     * tells the controller whether this is the sentence's first score.
     */
    private void saveRecordResult(HwFindListTextBean item, RecordResult result,
                                  String audioPath, int score) {
        if (item.getScore() == null || "".equals(item.getScore())) {
            firstScore = true;
        } else {
            firstScore = false;
        }
        // selectBetterResult gets the new result and the speech entity stored before, and its
        // return becomes the stored entity. The path, score, error characters and raw result are
        // always replaced by the new ones.
        SpeechTempEntity entity = SpeechResultConverter.selectBetterResult(result, item.getId(), item.getSpeechEntity());
        item.setSpeechEntity(entity);
        item.setRecordPath(audioPath);
        item.setScore(String.valueOf(score));
        item.setErrChars(result.errChars);
        item.setRecordResult(result);
        // needScore is false only after onItemPlayO or onItemPlayR stopped a recording to play
        // audio. The result is then stored silently, and the flag returns to true for the next
        // result.
        if (needScore) showScore(score);
        needScore = true;
    }

    private void saveLocalRecord() {
        // With currentIndex outside read mode's textList nothing is saved. The audio path is
        // audioPath plus the sentence id plus ".mp3".
        if (currentIndex < textList.size()) {
            HwFindListTextBean item = textList.get(currentIndex);
            RecordResult result = SpeechResultConverter.createDefaultResult(item.getId());
            int score = result.score;
            String audioPath = this.audioPath + item.getId() + ".mp3";
            saveRecordResult(item, result, audioPath, score);
        }
    }

    private void showScore(int score) {
        // The row is redrawn first, so the new score shows before any playback.
        itemAdapter.notifyDataSetChanged();

        // Only step 1 continues on its own. recordingDone blocks another record click, a set error
        // flag moves straight on, and otherwise the controller plays back the score and recording
        // and answers through soundCallback.
        if (step == 1) {
            recordingDone = true;
            if (hasError) {
                moveToNextItem();
                return;
            }

            HwFindListTextBean item = textList.get(currentIndex);
            soundController.startModePlayback(score, firstScore, recordPlayerBar, item.getRecordPath(), item.getRecord_duration(), soundCallback);
        }
    }


    /**
     * Puts the page into the after-failure state: the current row's record bar is reset, hasError
     * is set, step becomes 2, and every busy flag is cleared so a new recording can start.
     */
    private void resetRecordState() {
        if (recordBar != null) {
            recordBar.reset();
        }
        hasError = true;
        retryCount = 0;
        step = 2;
        needScore = true;
        recordingDone = false;
        interactive = true;
        recordActive = 0;
        stateFlag = 0;
        playOriginalActive = 0;
        isCorrect = false;
    }

    /**
     * Builds one ResultEntity per section, with one answer per available sentence. Sentences with
     * no stored speech entity are sent without audio or score fields.
     */
    private void submitAnswers() {
        try {
            ArrayList<ResultEntity> list = new ArrayList<>();
            // Walks every section, not only the current one.
            for (HwFindListListBean listBean : listBeans) {
                ArrayList<HwFindListTextBean> text = listBean.getAvilable_text();
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setId(listBean.getId());
                ArrayList<HwFinishSubmitEntity> answers = new ArrayList<>();
                for (HwFindListTextBean t : text) {
                    HwFinishSubmitEntity entity = new HwFinishSubmitEntity();
                    entity.setId(t.getId());
                    entity.setText(t.getText());
                    entity.setRealText(t.getReal_text());
                    entity.setDuration(t.getDuration());
                    entity.setRecord_duration(t.getRecord_duration());
                    entity.setStart(t.getStart());
                    entity.setRight(t.isRight());
                    SpeechTempEntity tempEntity = t.getSpeechEntity();
                    if (tempEntity != null) {
                        entity.setRecord_id(tempEntity.record_id);
                        entity.setAudio(tempEntity.audioUrl);
                        entity.setScore(tempEntity.score);
                        entity.setAccuracy(tempEntity.accuracy);
                        entity.setIntegrity(tempEntity.integrity);
                        entity.setFluency(tempEntity.fluency);
                    }
                    answers.add(entity);
                }
                resultEntity.setAns(answers);
                list.add(resultEntity);
            }
            final String result = JsonBuilder.toJsonString(list);
            // Request code 40214 is the one onReqSuccess matches. durationText is the total score
            // last reported by the controller.
            reqPostParams("https://mapi.school.example/stuhd/wise/submit", new String[]{"rid", "method", "pause", "duration", "ans"}, new String[]{rid, method, pause, durationText, result}, 40214, this, false);
        } catch (Exception e) {
            // On a build failure, the two finish buttons disabled by checkNetworkAndSubmit become
            // clickable again.
            finishView.setClickable(true);
            rightTitleView.setClickable(true);
        }
    }

    /**
     * Starts the original audio segment of the current sentence on the original bar, from getStart
     * for getDuration, with soundCallback receiving the outcome. It needs a non-empty textList and
     * currentIndex in range.
     */
    private void setupRecorder(boolean startPlayback) {
        // In fast-read the original is not flagged as active; other modes flag it, so the stop and
        // switch checks treat it as playing.
        if ("HW_MODE_FAST_READ".equals(mode)) {
            playOriginalActive = 0;
        } else {
            playOriginalActive = 1;
        }

        if (textList != null && textList.size() > 0) {
            int duration = textList.get(currentIndex).getDuration();
            int start = textList.get(currentIndex).getStart();

            soundController.startProgressPlayback(playOriginalBar, textList.get(currentIndex).getAudio(), start, duration, startPlayback, soundCallback);
        }
    }

    /**
     * Switches the section from finding to reading. It hides the find views, shows the record
     * list, loads the section's available sentences into the adapter and starts at the first
     * sentence with step 1; that sentence's original starts one second later.
     */
    private void startReadMode() {
        // Runs only once modeState says all targets are found, so a delayed call that arrives
        // after refreshPage reset it to "0" does nothing.
        if (!"1".equals(modeState) && !"2".equals(modeState))
            return;
        thirdRecordLayout.setVisibility(View.VISIBLE);

        findLayout.setVisibility(View.GONE);
        numLayout.setVisibility(View.GONE);
        settingBottomView.setVisibility(View.VISIBLE);
        currentIndex = 0;
        step = 1;
        if (listBeans != null && listBeans.size() > 0) {
            textList = (listBeans.get(sectionIndex).getAvilable_text());
            textCount = textList.size();
            itemAdapter.setTextList(textList);
        }
        // setupRecorder reads playOriginalBar, which is set when the list binds the current row.
        recordListView.setAdapter(itemAdapter);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setupRecorder(false);
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The bar fields are null-checked, since no read-aloud row may ever have been bound.
            if (playOriginalBar != null) {
                playOriginalBar.stop();
            }
            if (recordPlayerBar != null) {
                recordPlayerBar.stop();
            }
            if (recordBar != null) {
                recordBar.stop();
            }
            textCount = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            int viewId = parent.getId();
            switch (viewId) {
                // A tap on a sentence already tapped, or any tap after all targets are found, is
                // ignored. A sentence whose is_true is "1" is marked right before counting.
                case R.id.find_lv:
                    HwFindListTextBean item = (HwFindListTextBean) parent.getAdapter().getItem(position);
                    if (item.isIs_do()) return;
                    if ("1".equals(modeState) || "2".equals(modeState)) {
                        return;
                    }
                    if ("1".equals(item.getIs_true())) {
                        item.setRight(true);
                    }
                    String state = onItemAnswered(position);
                    findSentenceAdapter.setMode(state);
                    findSentenceAdapter.notifyDataSetChanged();
                    break;
                // Rows can be chosen only in review, while interaction is allowed and the check on
                // the three active flags passes. Any original or recording playback is stopped
                // before the highlight moves.
                case R.id.record_lv:
                    if (step != 3) {
                        return;
                    }
                    if (!interactive) {
                        return;
                    }
                    if (!canSwitchItem(playOriginalActive, playRecordActive, recordActive)) {
                        return;
                    }
                    if (playOriginalActive == 1) {
                        playOriginalBar.stop();
                        playbackHelper.stopOriginal();
                        playOriginalActive = 0;
                    }
                    if (playRecordActive == 1) {
                        recordPlayerBar.stop();
                        playbackHelper.stopRecordPlay();
                        playRecordActive = 0;
                    }

                    // Redrawing rebinds the bar fields to the newly chosen row.
                    currentIndex = position;
                    itemAdapter.notifyDataSetChanged();
                    if (step == 3) {
                        // The last row is scrolled into view explicitly.
                        if (textList != null && (currentIndex == textList.size() - 1)) {
                            recordListView.setSelection(currentIndex);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    // 标记该句已选，统计找对的句数，全部找对后进入朗读
    private String onItemAnswered(final int position) {
        // Counts tapped sentences whose is_true is "1" across the section's full text list; wrong
        // taps are marked done but not counted. Example: with three targets, two right taps and
        // one wrong tap give 2 and nothing changes. A third right tap gives 3, which equals
        // textCount, so modeState becomes "2" and reading starts three seconds after the toast.
        modeState = "0";
        boolean allComplete = true;
        // position indexes getText(), the same list the find adapter was given in refreshPage.
        ArrayList<HwFindListTextBean> allTexts = (listBeans.get(sectionIndex).getText());
        HwFindListTextBean findListTextBean = allTexts.get(position);
        findListTextBean.setIs_do(true);
        int count = allTexts.size(), currentComplete = 0;
        for (int i = 0; i < count; i++) {
            findListTextBean = allTexts.get(i);
            if (findListTextBean.isIs_do()) {
                if ("1".equals(findListTextBean.getIs_true())) {
                    currentComplete++;
                }
            }
        }


        int totalCount = textCount;

        totalNumView.setText("句 | 共" + textCount + "句");
        findNumView.setText(String.valueOf(currentComplete));

        if (currentComplete == textCount) {
            allComplete = false;
        }

        if (!allComplete) {
            modeState = "2";

            ToastManager.getInstance().showCheckToast(getApplicationContext(), "现在开始朗读吧~", true, true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startReadMode();
                }
            }, 3000);
        }
        // The returned state is passed to the find adapter's setMode.
        return modeState;
    }

    @Override
    protected void readIntentData() {
        // Reads the work type and JSON from the intent. The same JSON gives both the work entity
        // and the section list.
        workType = getIntent().getIntExtra("type", 0);
        jsonData = getIntent().getStringExtra("json");
        setWorkEntity(JsonBuilder.toObject(jsonData, WisdomWorkEntity.class));
        stemBean = JsonResponseParser.parseHwFindList(jsonData);

        // The handler is created here because startReadMode, startRecording and moveToNextItem
        // post to it and the recorder reports to it.
        createHandler();
    }

    @Override
    protected void onBackBase() {
    }

    @Override
    protected void onPauseAction() {
        soundController.pauseWithPlaybackHelper(soundCallback);
    }

    @Override
    protected void releaseRecorder() {
        super.releaseRecorder();
        // The controller's players are released along with the recorder.
        soundController.releaseAll();
    }

    @Override
    protected void onErrorAction(int errorCode, String errorMsg, boolean isRetry) {
        super.onErrorAction(errorCode, errorMsg, isRetry);
        // On an error the controller is asked to submit, just as the finish button does.
        soundController.requestSubmit(true, 4, true, soundCallback);
    }

    protected void checkNetworkAndSubmit() {
        // Both finish buttons are disabled while a submit is in flight. Each failure path
        // re-enables them, and success leaves the page.
        finishView.setClickable(false);
        rightTitleView.setClickable(false);
        if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
            submitAnswers();
        } else {
            finishView.setClickable(true);
            rightTitleView.setClickable(true);
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.no_net_hint);
        }
    }

    @Override
    public void onReqSuccess(String result, int flag) {
        super.onReqSuccess(result, flag);
        // Only the submit request code is handled here.
        if (flag == 40214) {//提交试卷
            try {
                LogUtils.e(tag, "onReqSuccess: " + "---------\u627e\u8bfb\u76ee\u6807\u8bed----result-------->" + result);
                String status = JsonResponseParser.extractJsonField(result, "status");
                // The server may report success as "true" or as "1".
                if ("true".equals(status) || "1".equals(status)) {
                    // 提交答案
                    onSubmitted();
                    String success = JsonResponseParser.extractJsonField(result, "result");
                    if (success != null && !success.equals("")) {
                        // A value up to 10 shows a toast with the number, and a larger or
                        // non-numeric value shows a generic hint.
                        int uPlayTimes = DataUtils.toInt(success, Integer.MAX_VALUE);
                        if (uPlayTimes <= 10) {
                            ToastManager.getInstance().showWiseNumberToast(getApplicationContext(), uPlayTimes);
                        } else {
                            ToastManager.getInstance().showCenteredToast(activity, R.string.wisdom_class_submit_hint);
                        }
                    }
                    // Saves the submitted sections under a key of work type, uid and rid joined by
                    // underscores, for example "2_15_30".
                    AppPrefs.setWiseCntValue(activity, workType + "_" + uid + "_" + rid, JsonBuilder.toJsonString(listBeans));
                    jumpToCourse();
                } else {
                    // 提示消息
                    finishView.setClickable(true);
                    rightTitleView.setClickable(true);
                    ToastManager.getInstance().showCenteredToast(activity,
                            R.string.wisdom_class_submit_error_hint);
                }
            } catch (Exception e) {
                LogUtils.e(tag, "onReqSuccess: " + "--------------------->" + e.toString());
            }
        }
    }

    @Override
    public void onReqFailure(int flag, String errorInfo, int errorOrHttp) {
        super.onReqFailure(flag, errorInfo, errorOrHttp);
        finishView.setClickable(true);
        rightTitleView.setClickable(true);
        NetWorkUtil.showRequestError(errorOrHttp, getApplicationContext(), errorInfo);
    }

    //答题完成 跳转课程解析页
    private void jumpToCourse() {
        // The course page gets the work type, name and rid. finishing is set before finish().
        Intent intent = new Intent(this, CourseParserActivity.class);

        intent.putExtra("type", workType);

        intent.putExtra("name", name);
        intent.putExtra("rid", rid);
        activity.startActivity(intent);
        finishing = true;
        finish();
    }


    /**
     * Sets visibility on the activity's bar fields, which are the current row's bars, not those of
     * the row being drawn.
     */
    private void updateModeVisibility() {
        switch (mode) {
            case "HW_MODE_FAST_READ":
                recordBar.setVisibility(View.VISIBLE);
                playOriginalBar.setVisibility(View.INVISIBLE);
                recordPlayerBar.setVisibility(View.INVISIBLE);
                break;
            case "HW_MODE_FOLLOW":
                recordBar.setVisibility(View.VISIBLE);
                playOriginalBar.setVisibility(View.VISIBLE);
                recordPlayerBar.setVisibility(View.INVISIBLE);
                break;
            case "HW_MODE_MODIFY_ERROR":
                recordBar.setVisibility(View.VISIBLE);
                playOriginalBar.setVisibility(View.VISIBLE);
                recordPlayerBar.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Toggles playback of the current sentence's recording. Before starting, any original playback
     * is stopped. Any recording in progress is stopped with needScore set to false, so its result
     * is saved without running the score step.
     */
    public void onItemPlayR() {
        if (playRecordActive == 1) { // 正在播放录音
            recordPlayerBar.stop();
            playbackHelper.stopRecordPlay();
            playRecordActive = 0; // 停止播放录音
        } else {
            if (playOriginalActive == 1) { // 原音正在播放中
                playOriginalBar.stop();
                playbackHelper.stopOriginal();
                playOriginalActive = 0;
            }
            if (recordActive == 1) {
                interactive = false;
                recorder.stopRecord(handler);
                recordBar.stop();
                needScore = false;
            }
            playRecording();
        }
    }

    /**
     * In step 1 a record click only stops the original and any recording, and the normal result
     * path continues. In steps 2 and 3 it toggles recording.
     */
    private void handleCurrentStep() {
        if (step == 1) {
            if (playOriginalActive == 1) {
                playOriginalBar.stop();
                playbackHelper.stopOriginal();
                playOriginalActive = 0;
            }
            if (recordActive == 1) {
                interactive = false;
                recorder.stopRecord(handler);
                recordBar.stop();
            }
        } else if (step == 2 || step == 3) {
            commonRecordStep();
        }
    }


    /**
     * Toggles recording on the current row. A running recording is stopped, and its result arrives
     * in onRecordResult; otherwise both playbacks are stopped and a new recording starts.
     */
    public void commonRecord() {
        if (recordActive == 1) {
            interactive = false;
            recorder.stopRecord(handler);
            recordBar.stop();
            playOriginalBar.stop();
            recordPlayerBar.stop();
        } else {
            if (playOriginalActive == 1) {
                playOriginalBar.stop();
                playbackHelper.stopOriginal();
                playOriginalActive = 0;
            }
            if (playRecordActive == 1) {
                recordPlayerBar.stop(); // 停止录音播放进度条
                playbackHelper.stopRecordPlay(); // 停止播放录音
                playRecordActive = 0;
            }
            startRecording(false);
        }
    }

    /**
     * True while startRecording waits between the ding and starting the recorder.
     */
    private boolean playing;

    /**
     * Plays a ding, then 600 ms later records the current sentence's real text into audioPath plus
     * its id, with the record bar running for the sentence's record duration.
     */
    private void startRecording(final boolean isRecordStart) {
        if (!isAlive || !soundController.isReady()) {
            return;
        }
        // recordActive is set at once, before the delay, so a second call made during the delay
        // returns here.
        if (recordActive == 1) {
            return;
        }
        recordBar.setVisibility(View.VISIBLE);

        hasError = false;
        recordActive = 1; // 标识录音指令发送

        playing = true;

        evaluator.playSound(activity, R.raw.ding);

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The check is repeated because the activity or controller may have changed during
                // the delay. playing is cleared on both paths, so bar clicks work again.
                if (!isAlive || !soundController.isReady()) {
                    playing = false;
                    return;
                }
                recordDuration = textList.get(currentIndex).getRecord_duration();
                String path = audioPath + textList.get(currentIndex).getId();
                String text = textList.get(currentIndex).getReal_text();
                recorder.startRecord(text, path, 0, 6);
                recordBar.startRecordProgress(handler, recordDuration, isRecordStart);
                playing = false;
            }
        }, 600);
    }

    /**
     * Toggles the original audio of the current sentence. Starting it stops any recording
     * playback, and any recording in progress is stopped with needScore set to false, as in
     * onItemPlayR.
     */
    public void onItemPlayO() {
        if (playOriginalActive == 1) {
            playOriginalBar.stop(); // 停止播放原音
            playbackHelper.stopOriginal();
            playOriginalActive = 0;
        } else {
            if (playRecordActive == 1) {
                playRecordActive = 0;
                recordPlayerBar.stop();
                playbackHelper.stopRecordPlay();
            }
            if (recordActive == 1) {
                interactive = false;
                recorder.stopRecord(handler);
                recordBar.stop();
                needScore = false;
            }
            playOriginal(false);
        }
    }

    private void playOriginal(boolean playOriginAuto) {
        try {
            // Returns if the original is already playing, so repeated calls do not start it twice.
            if (!isAlive || !soundController.isReady() || playOriginalActive == 1) {
                return;
            }
            HwFindListTextBean data = textList.get(currentIndex);
            int duration = data.getDuration();

            playOriginalBar.setVisibility(View.VISIBLE); // 显示原音进度条
            playOriginalActive = 1;

            // playOriginAuto is true when onFinished asks for a replay and false for a user click.
            soundController.startWithProgressBar(playOriginalBar, data.getAudio(), data.getStart(), duration,
                    playOriginAuto, soundCallback);
        } catch (Exception e) {
        }
    }

    /**
     * 开始播放录音
     */
    private void playRecording() {
        try {
            if (!isAlive || !soundController.isReady()) {
                return;
            }
            // Plays the current sentence's saved recording on the record-play bar for its record
            // duration.
            recordPlayerBar.setVisibility(View.VISIBLE);
            HwFindListTextBean item = textList.get(currentIndex);
            playRecordActive = 1; // 正在播放录音
            String filePath = item.getRecordPath();
            int record_duration = item.getRecord_duration();
            soundController.startSingleProgress(recordPlayerBar, filePath,
                    record_duration, false, soundCallback);
        } catch (Exception e) {
        }
    }

    /**
     * Called only for the current row. It shows that row's bars and makes them the ones every
     * playback and recording method uses.
     */
    public void settingWidget(ViewHolder holder) {

        holder.progressLayout.setVisibility(View.VISIBLE);
        recordPlayerBar = holder.recordPlayerBar;
        recordBar = holder.recordBar;
        playOriginalBar = holder.playOriginalBar;
    }

    private void hideImage(ImageView imgview) {
        imgview.setVisibility(View.GONE);
    }


    private void bindItemViews(ViewHolder holder, View convertView) {
        holder.contentView = (CustomTextView) convertView
                .findViewById(R.id.hw_text_content_tv);
        holder.scoreView = (TextView) convertView.findViewById(R.id.hw_text_score_tv);
        holder.progressLayout = convertView.findViewById(R.id.view_hw_text_ppr);
        holder.playOriginalBar = (PlayerProgressBar) convertView.findViewById(R.id.hw_play_o);
        holder.recordBar = (PlayerProgressBar) convertView.findViewById(R.id.hw_record);
        holder.recordPlayerBar = (PlayerProgressBar) convertView.findViewById(R.id.hw_play_r);
        holder.itemBgView = convertView.findViewById(R.id.item_bg_ll);
        holder.vipHintView = (ImageView) convertView
                .findViewById(R.id.hw_vip_hint_iv);
    }

    /**
     * Caches a row's views. The three bars are found by the same ids that the adapter's onClick
     * switches on.
     */
    static class ViewHolder {
        private CustomTextView contentView;
        private TextView scoreView;
        private View progressLayout;
        private PlayerProgressBar playOriginalBar, recordBar, recordPlayerBar;
        private View itemBgView;
        private ImageView vipHintView;
    }

    /**
     * Run from the paused callback. The recording is cancelled rather than stopped, all three
     * active flags are cleared, and a pending stepRunnable is removed so the next sentence does
     * not start while paused.
     */
    private void stopAll() {
        if (recordBar != null) {
            recordBar.stop();
        }

        recorder.cancelRecord();
        playOriginalActive = 0;
        playRecordActive = 0;
        recordActive = 0;

        needScore = true;

        playbackHelper.stopRecordPlay();
        playbackHelper.stopOriginal();
        handler.removeCallbacks(stepRunnable);


    }


    private int recordDuration;

    /**
     * Kept as a field so stopAll can remove it with removeCallbacks. moveToNextItem posts it to
     * start the next sentence's original one second later.
     */
    private Runnable stepRunnable = new Runnable() {

        @Override
        public void run() {
            setupRecorder(false);
        }
    };

    /**
     * Moves the read flow to the next sentence in the section, then to the find phase of the next
     * section, and after the last section to the submit request. Example: with two sections and
     * currentIndex 2 in a three-sentence list of section 0, sectionIndex becomes 1 and refreshPage
     * shows its find list.
     */
    private void moveToNextItem() {
        if (!isAlive || !soundController.isReady()) {
            return;
        }
        playOriginalActive = 0;
        playRecordActive = 0;
        // The per-sentence flags are cleared so the next sentence can be recorded.
        isCorrect = false;
        recordingDone = false;
        if (currentIndex < textList.size() - 1) {
            currentIndex+=1;
            recordListView.smoothScrollToPosition(currentIndex);
            itemAdapter.notifyDataSetChanged();
            handler.postDelayed(stepRunnable, 1000);
        } else {
            if (sectionIndex < sectionCount - 1) {
                sectionIndex+=1;
                refreshPage();
            } else {
                allDone = true;
                // allDone makes a later row record click in step 2 lead to review.
                soundController.requestSubmit(true, 4, true, soundCallback);
            }
        }
    }

    /**
     * Builds the find phase for sectionIndex: step 2, the find list shown, the found counter at
     * zero, and textCount taken from the section's available sentences. Any exception is
     * swallowed.
     */
    private void refreshPage() {
        try {
            step = 2;
            thirdRecordLayout.setVisibility(View.GONE);
            findLayout.setVisibility(View.VISIBLE);
            numLayout.setVisibility(View.VISIBLE);
            settingBottomView.setVisibility(View.GONE);
            findSentenceAdapter.setMode("0");
            modeState = "0";
            if (listBeans != null && listBeans.size() > 0) {
                textCount = (listBeans.get(sectionIndex).getAvilable_text()).size();
                // The find list shows the section's full text list, while textCount counts only
                // the available sentences, which are the targets.
                findSentenceAdapter.setItems(listBeans.get(sectionIndex).getText());
            }
            progressView.setProgress(sectionIndex);
            progressView.setMax(sectionCount);
            totalNumView.setText("句 | 共" + textCount + "句");
            findNumView.setText("0");
            findListView.setAdapter(findSentenceAdapter);
        } catch (Exception e) {
        }
    }


}

/*
 * Runs an oral-answer homework screen. It shows one group's stem and text, steps through that
 * group's ask items in a horizontal RecyclerView, records and scores a spoken answer for each
 * item, and finally submits every group as JSON. Shared progress lives in oralTypeDataManager
 * (groups, groupIndex, itemIndex, answerState), which onCreate builds before the model and the
 * dialog helper that receive it. The overridden record and play callbacks update the current ask
 * entity and the adapter's views. tvNext moves through items and then groups; once its text is
 * "完成" it opens the submit dialog instead. submit merges groups that share a sid and posts them
 * under request code 30076, and the response handlers either open the result screen or cache
 * progress.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.dataparser.json.JsonSerializer;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.AppConfig;
import com.lanvifen.studentshd.global.customview.pauseview.CustomProgressBar;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.JsonUtil;
import com.lanvifen.studentshd.global.utils.LogUtil;
import com.lanvifen.studentshd.global.utils.OralTypeDialogUtils;
import com.lanvifen.studentshd.global.utils.oraltype.OralTypeDataManager;
import com.lanvifen.studentshd.global.utils.oraltype.ScoreDisplay;
import com.lanvifen.studentshd.global.utils.SpeechEntityFactory;
import com.lanvifen.studentshd.global.utils.ValueUtil;
import com.lanvifen.studentshd.global.utils.ErrorCodeUtil;
import com.lanvifen.studentshd.global.utils.ViewUtil;
import com.lanvifen.studentshd.main.oraltype.common.MainHandler;
import com.lanvifen.studentshd.main.oraltype.common.OralTypeStatus;
import com.lanvifen.studentshd.main.oraltype.model.OralTypeModel;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.main.activity.base.OralTypeBaseAct;
import com.lanvifen.studentshd.studycenter.adapter.CustomLayoutManager;
import com.lanvifen.studentshd.studycenter.adapter.OnRvItemClickListener;
import com.lanvifen.studentshd.studycenter.adapter.QuestionAdapter;
import com.lanvifen.studentshd.studycenter.entity.HwOralAnswerQuestionAskEntity;
import com.lanvifen.studentshd.studycenter.entity.HwOralAnswerQuestionEntity;
import com.lanvifen.studentshd.studycenter.entity.HwOralAnswerQuestionSubmitEntity;
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean;
import com.lanvifen.studentshd.studycenter.entity.ModeEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own click listener, network callback and RecyclerView item listener, so every
 * button, item click and response for request 30076 is dispatched inside this class.
 */
public class HwOralAnswerQuestionAct extends OralTypeBaseAct
        implements View.OnClickListener, NetWorkAct.NetWorkCallback, OnRvItemClickListener {

    private ImageView ivLeftBack;
    private TextView tvLeftTitle, tvRightFinish, tvNext;
    private TextView tvDesc, tvText;

    private CustomProgressBar progressBar;
    private RecyclerView questionList;
    private QuestionAdapter questionAdapter;
    private CustomLayoutManager layoutManager;

    /**
     * Holds the same list as oralTypeDataManager.groups, reassigned on each showCurrentQuestion
     * call, and is the list that submit and cacheData use.
     */
    private ArrayList<HwOralAnswerQuestionEntity> questionEntities;
    /**
     * Items of the current group, indexed by oralTypeDataManager.itemIndex, and replaced whenever
     * the group changes.
     */
    private ArrayList<HwOralAnswerQuestionAskEntity> askEntities;
    /**
     * Set only in onRvItemClick, so recordAudio and recordOnFinish depend on an item having been
     * clicked first; cacheData and onReqFailure treat null as "no item touched yet".
     */
    private HwOralAnswerQuestionAskEntity currentAskEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hw_oral_answer_question);

        oralTypeDataManager = new OralTypeDataManager<>(this);
        oralTypeModel = new OralTypeModel(this, oralTypeDataManager);

        oralTypeModel.modeEntity = new ModeEntity();
        // answerMode is read before setMode runs, so it holds the fresh ModeEntity's default mode
        // rather than the mode string set on the next line.
        answerMode = oralTypeModel.modeEntity.getMode();
        oralTypeModel.modeEntity.setMode("HW_MODE_ORAL_ANSWER_QUESION");
        oralTypeModel.modeEntity.setName(context.getString(R.string.hw_mode_lead));

        oralTypeDialogUtils = new OralTypeDialogUtils(this, this, oralTypeDataManager, oralTypeModel, this); //实例化各类dialog

        // initViews must run before initData, because initData and showCurrentQuestion write into
        // tvDesc, tvText, progressBar and questionList.
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the recording flag on return to the foreground; otherwise playAudio would keep
        // returning early.
        isRecording = false;
        oralTypeModel.resume();
        ((OralTypeDataManager) oralTypeDataManager).resume();

        if (questionAdapter != null) {
            if (questionAdapter.getHintView() != null)
                questionAdapter.getHintView().setVisibility(View.VISIBLE);
            if (questionAdapter.getScoreAnimView() != null)
                questionAdapter.getScoreAnimView().setVisibility(View.INVISIBLE);
            // A score of zero or more marks the current item as answered (submit turns negative
            // scores into 0). An answered item shows the next button, "record again" and the
            // playback view; an unanswered one shows only the record view with its first-time
            // label.
            if (askEntities.get(oralTypeDataManager.itemIndex).getScore() >= 0) {
                tvNext.setVisibility(View.VISIBLE);
                if (questionAdapter.getRecordView() != null) {
                    questionAdapter.getRecordView().setVisibility(View.VISIBLE);
                    questionAdapter.getRecordView().setBottomText(R.string.oral_record_again);
                }
                if (questionAdapter.getPlayRecordView() != null) {
                    questionAdapter.getPlayRecordView().setBottomText(R.string.oral_play_r);
                    questionAdapter.getPlayRecordView().setVisibility(View.VISIBLE);
                }
            } else {
                if (questionAdapter.getRecordView() != null) {
                    questionAdapter.getRecordView().setVisibility(View.VISIBLE);
                    questionAdapter.getRecordView().setBottomText(R.string.oral_record_click);
                }
            }
        }
    }

    private void initViews() {
        setStatusBarColor(Color.rgb(245, 245, 245));
        ivLeftBack = findViewById(R.id.iv_left_back);
        tvLeftTitle = findViewById(R.id.tv_left_title);
        tvRightFinish = findViewById(R.id.tv_right_finsih);
        progressBar = findViewById(R.id.pb_center);
        questionList = findViewById(R.id.rv_question);
        tvDesc = findViewById(R.id.tv_desc);
        tvText = findViewById(R.id.tv_text);
        tvNext = findViewById(R.id.tv_next);

        // Hidden until the current item has been scored; toJudgingScore makes it visible.
        tvNext.setVisibility(View.GONE);

        tvNext.setOnClickListener(this);
        ivLeftBack.setOnClickListener(this);
        tvLeftTitle.setOnClickListener(this);
        tvRightFinish.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Starts in state 1; showCurrentQuestion raises it to 2 when the shown item already holds
        // a record result, as recordOnFinish does after each recording.
        oralTypeDataManager.answerState = 1;
        initTitle();
        initRecyclerView();
        showCurrentQuestion();
        setAnswerStartTime();
    }

    /**
     * TITLE
     */
    private void initTitle() {
        tvLeftTitle.setText("口头回答问题");
    }

    /**
     * RecyclerView
     */
    private void initRecyclerView() {
        questionAdapter = new QuestionAdapter(this, (OralTypeDataManager) oralTypeDataManager, this);
        questionAdapter.setOnRvItemClickListener(this);
        layoutManager = new CustomLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // With scrolling disabled the user cannot swipe between items, so only the
        // scrollToPosition calls in this class move the list.
        layoutManager.setScrollEnabled(false);
        questionList.setLayoutManager(layoutManager);
        questionList.setAdapter(questionAdapter);
    }

    /**
     * 显示当前题目
     */
    private void showCurrentQuestion() {
        // Re-read on every call, so a group change in goToNextQuestion picks up the manager's
        // list.
        questionEntities = oralTypeDataManager.groups;
        tvDesc.setText(questionEntities.get(oralTypeDataManager.groupIndex).getStem());
        tvText.setText(questionEntities.get(oralTypeDataManager.groupIndex).getContent());
        askEntities = questionEntities.get(oralTypeDataManager.groupIndex).getItem();
        // Progress counts items within the current group: with 4 items and itemIndex 1 this calls
        // setProgress(4, 2).
        progressBar.setProgress(askEntities.size(), (oralTypeDataManager.itemIndex+1));
        questionAdapter.setData(askEntities);
        questionAdapter.setCurrentPosition(oralTypeDataManager.itemIndex);//定位

        if (oralTypeDataManager.itemIndex >= 0) {
            questionList.scrollToPosition(oralTypeDataManager.itemIndex);
            // An item that already holds a stored result, for example after a restored cache,
            // switches to state 2 and refreshes every row so the adapter can draw its answered
            // state.
            if (askEntities.get(oralTypeDataManager.itemIndex).getRecordResult() != null && !"".equals(askEntities.get(oralTypeDataManager.itemIndex).getRecordResult())) {
                //表示有数据
                oralTypeDataManager.answerState = 2;
                questionAdapter.notifyDataSetChanged();
            }
        }
        // Reaching the last item of the last group relabels the next button "完成". onClick compares
        // against that exact text to choose submit over advancing.
        if (oralTypeDataManager.itemIndex == (askEntities.size()-1) && oralTypeDataManager.groupIndex == questionEntities.size()-1) {
            tvNext.setText("完成");
        }
    }

    /**
     * 实现RecyclerView的每个item点击事件
     */
    @Override
    public void onRvItemClick(int position, View v) {
        // The clicked position becomes the current ask entity before dispatch; this is what later
        // recordings and score updates write to.
        currentAskEntity = askEntities.get(position);
        switch (v.getId()) {
            case R.id.oral_play_r:
                this.playAudio(currentAskEntity.getRecord_path(), 0, 0, 1, 0, true); //播放录音
                break;
            case R.id.oral_record:
                vipIsAgainClick();
                break;
            default:break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                // Resets the shared index and stops the model before either branch, so nothing
                // keeps playing into the next item or the submit dialog.
                OralTypeStatus.currentIndex = -1;
                oralTypeModel.stop();
                if (tvNext.getText().equals("完成")) {
                    oralTypeDialogUtils.showSubmitDialog(true, 1, oralTypeDataManager.strings.hw_again_do);
                } else {
                    // The button is hidden again and only reappears after the next item is scored.
                    ViewUtil.cancelAnimation(tvNext);
                    tvNext.setVisibility(View.GONE);
                    goToNextQuestion();
                }
                break;
            case R.id.iv_left_back:
            case R.id.tv_left_title:
                oralTypeDialogUtils.showExitDialog();
                break;
            case R.id.tv_right_finsih:
                // The first submit-dialog argument is true exactly when the last question has been
                // reached, as shown by the "完成" label; otherwise it is false.
                if (tvNext.getText().equals("完成")) {
                    oralTypeDialogUtils.showSubmitDialog(true, 1, oralTypeDataManager.strings.hw_again_do);
                } else {
                    oralTypeDialogUtils.showSubmitDialog(false, 1, oralTypeDataManager.strings.hw_again_do);
                }
                break;
            default: break;
        }
    }

    /**
     * 下一题
     */
    private void goToNextQuestion() {
        oralTypeDataManager.answerState = 1;
        // Within a group only itemIndex moves. At a group's last item the next group is loaded
        // with itemIndex 0; for example, with 3 items and itemIndex 2, groupIndex goes up by one.
        // On the last item of the last group nothing changes, but by then the label is "完成" and
        // onClick submits instead.
        if (oralTypeDataManager.itemIndex < (askEntities.size()-1)) {
            oralTypeDataManager.itemIndex++;
            questionList.scrollToPosition(oralTypeDataManager.itemIndex);
            questionAdapter.setCurrentPosition(oralTypeDataManager.itemIndex);
            progressBar.setProgress(askEntities.size(), (oralTypeDataManager.itemIndex+1));
        } else {
            if (oralTypeDataManager.groupIndex < questionEntities.size()-1) {
                oralTypeDataManager.groupIndex++;
                oralTypeDataManager.itemIndex = 0;
                showCurrentQuestion();
            }
        }
    }

    @Override
    public void playAudio(String audio, int start, int end, int loopInterval, int loopNum, boolean forcePlay) {
        // Playback requests are dropped while a recording is in progress.
        if (isRecording) {
            return;
        }
        // Only calls with loopNum 0 reset and show the playback view; other loop counts go
        // straight to the model.
        if (loopNum == 0) {
            questionAdapter.getPlayRecordView().setBottomText(R.string.oral_play_r);
            questionAdapter.getPlayRecordView().setVisibility(View.VISIBLE);
        }
        oralTypeModel.play(audio, start, end, loopInterval, loopNum, forcePlay); //播放
    }

    @Override
    public void recordAudio() {
        super.recordAudio();
        ArrayList<String> answer = currentAskEntity.getAnswer();
        // The path is built from the prefix and the item id, so every attempt on one item reuses
        // the same path.
        String path = oralTypeDataManager.recordPrefix + currentAskEntity.getId();
        oralTypeModel.record(answer, path, 15000, "", true, 0, 0, 5, 6);
    }

    @Override
    public void recordVolume(int vol) {
        super.recordVolume(vol);
        // Scales the reported volume for the record view; for example, vol 3 becomes (3 + 1) * 2 =
        // 8.
        questionAdapter.getRecordView().setVolume((vol + 1) * 2); //展示音量
    }

    @Override
    public void recordOnStart(int recordNum) {
        super.recordOnStart(recordNum);
        // Playback and the next button are hidden while recording; the next button returns only
        // through toJudgingScore.
        questionAdapter.getPlayRecordView().setVisibility(View.GONE);
        tvNext.setVisibility(View.GONE);
        if (questionAdapter.getRecordView() != null) {
            questionAdapter.getRecordView().start(recordNum);
        }
    }

    @Override
    public void recordOnFinish(final RecordResult result, String path, String localPath, final String recordText, final int action) {
        super.recordOnFinish(result, path, localPath, recordText, action);
        oralTypeDataManager.answerState = 2;

        final int score = result.getScore();
        // record_path and score_local always follow the latest attempt, whatever its score.
        currentAskEntity.setRecord_path(path);
        currentAskEntity.setScore_local(score);

        // The kept answer is replaced only when the new score equals or beats the stored one. With
        // a stored 80 and a new 70, score_local becomes 70 while score, result, audio and errChars
        // stay at the 80 attempt. An unanswered item's negative score is beaten by any result.
        if (score >= currentAskEntity.getScore()) {
            currentAskEntity.setSpeechEntity(SpeechEntityFactory.build(result, currentAskEntity.getId(), currentAskEntity.getSpeechEntity()));
            currentAskEntity.setScore(score);
            currentAskEntity.setRecordResult(result);
            currentAskEntity.setAudio(result.audioUrl);
            currentAskEntity.setErrChars(result.getErrChars());
        }

        if (questionAdapter.getRecordView() != null) {
            questionAdapter.getRecordView().finishRecord();
            questionAdapter.getRecordView().setBottomText(R.string.oral_record_again);
        }

        // Recording the last item of the last group turns the next button into "完成" (finish).
        if (oralTypeDataManager.itemIndex == (askEntities.size()-1) && oralTypeDataManager.groupIndex == questionEntities.size()-1) {
            tvNext.setText("完成");
        }

        questionAdapter.getHintView().setVisibility(View.INVISIBLE);
        questionAdapter.getScoreAnimView().setVisibility(View.INVISIBLE);
        // Hint and score views are hidden first, and the score is shown 200 ms later from the
        // captured final value.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                toJudgingScore(score);
            }
        }, 200);
    }

    @Override
    public void showScoring() {
        super.showScoring();
        // Passes the base class's scoring state on to the adapter so the item views can show it.
        questionAdapter.setScoring(true);
    }

    @Override
    public void hideScoring() {
        super.hideScoring();
        questionAdapter.setScoring(false);
    }

    /**
     * 开始评分
     */
    public void toJudgingScore(int score) {
        TextView ivScore = questionAdapter.getScoreText();
        // ScoreDisplay fills the adapter's score text, and the animation view then uses that same
        // TextView to animate the score.
        ScoreDisplay.show(ivScore, score, this, oralTypeDataManager.strings.hw_speech);
        questionAdapter.getScoreAnimView().showScore(score, ivScore, oralTypeDataManager.strings.hw_speech);
        tvNext.setVisibility(View.VISIBLE); //评完分才显示下一步
    }

    @Override
    public void playRecordOnStart(int recordNum) {
        super.playRecordOnStart(recordNum);
        if (questionAdapter.getPlayRecordView() != null) {
            questionAdapter.getPlayRecordView().start(recordNum);
        }
    }

    @Override
    public void playRecordOnStop() {
        super.playRecordOnStop();
        if (questionAdapter.getPlayRecordView() != null) {
            questionAdapter.getPlayRecordView().stop();
        }
    }

    @Override
    public void playOriginError() {
        super.playOriginError();
        // A failed original playback is handled like a normal stop.
        playOriginOnStop();
    }

    @Override
    public void recordError(String path) {
        super.recordError(path);
        if (questionAdapter.getRecordView() != null) {
            // Resets the record view even though no result arrived. The next button stays hidden,
            // since recordOnStart hid it and no scoring follows.
            questionAdapter.getRecordView().finishRecord();
        }
    }

    @Override
    public void playRecordError() {
        super.playRecordError();
        // A failed playback of the recording is handled like a normal stop, which resets the
        // playback view.
        playRecordOnStop();
    }

    /**
     * 提交answer
     */
    @Override
    public void submit() {
        super.submit();
        // With no groups there is nothing to send, so no request is made.
        if (questionEntities == null || questionEntities.isEmpty()) return;
        // Without a network it returns before the cache is deleted, so saved progress is kept.
        if (!NetWorkUtil.checkNetwork(getApplicationContext(), oralTypeDataManager.hwId)) return;
        if (!oralTypeDataManager.isExercise) {
            // In non-exercise mode the cache is dropped before posting; if the request fails,
            // onReqFailure writes it back.
            oralTypeDataManager.cache.deleteCache(oralTypeDataManager.cacheKey);
        }

        ArrayList<HwOralAnswerQuestionSubmitEntity> submitEntities = new ArrayList<>();
        ArrayList<Integer> removeList = new ArrayList<>();

        // Merges groups by sid, in first-seen order. With sids [A, B, A], i = 0 collects group 0's
        // items plus group 2's and marks index 2 as done, i = 1 builds B, and i = 2 is skipped,
        // giving two entries.
        for (int i = 0; i < questionEntities.size(); i++) {
            boolean isContinue = false;
            if (removeList.size() > 0) {
                for (Integer temp : removeList) {
                    if (i == temp) {
                        isContinue = true;
                        break;
                    }
                }
            }

            if (isContinue) continue;

            ArrayList<HwOralAnswerQuestionAskEntity> submitQuestions = new ArrayList<>();
            String id = questionEntities.get(i).getSid();
            for (HwOralAnswerQuestionAskEntity question : questionEntities.get(i).getItem()) {
                // Unanswered items are sent as 0. The change is made on the entities themselves,
                // so after a failed submit onResume treats these items as answered.
                if (question.getScore() < 0) {
                    question.setScore(0);
                }
                submitQuestions.add(question);
            }

            // merge later groups sharing the same sid into this entry
            for (int j = i + 1; j < questionEntities.size(); j++) {
                String otherId = questionEntities.get(j).getSid();
                ArrayList<HwOralAnswerQuestionAskEntity> otherQuestions = questionEntities.get(j).getItem();
                if (id.equals(otherId)) {
                    for (HwOralAnswerQuestionAskEntity otherQuestion : otherQuestions) {
                        if (otherQuestion.getScore() < 0) {
                            otherQuestion.setScore(0);
                        }
                        submitQuestions.add(otherQuestion);
                    }
                    removeList.add(j);
                }
            }

            HwOralAnswerQuestionSubmitEntity submitEntity = new HwOralAnswerQuestionSubmitEntity();
            submitEntity.setId(id);
            submitEntity.setAns(submitQuestions);
            submitEntities.add(submitEntity);
        }

        String answer = JsonSerializer.toJson(submitEntities);
        LogUtil.debug(logTag, "submit——>answer=" + answer);
        HashMap<String, String> params = new HashMap<>();
        params.put("hid", oralTypeDataManager.hid);
        params.put("hwcid", oralTypeDataManager.hwcid);
        params.put("method", oralTypeDataManager.method);
        params.put("pause", oralTypeDataManager.pause);
        params.put("duration", String.valueOf(oralTypeDataManager.duration));
        params.put("answer", answer);
        params.put("is_exercise", ValueUtil.boolToString(oralTypeDataManager.isExercise));
        params.put("archiveId", oralTypeDataManager.hwItem.getArchiveId());

        // Request code 30076 is the value onReqSuccess and onReqFailure check to recognise this
        // submission.
        reqPostParamsHwDoItem("https://api.example/stuhd/Hw/hwdoitem", params, 30076, this, true, oralTypeDataManager.hwId);
    }

    @Override
    public void onReqSuccess(String result, int method) {
        if (method == 30076) {
            try {
                // A parse failure is only logged, so the student stays on this screen with no
                // result shown.
                HwSubmitResultBean resultBean = JsonUtil.parse(result);
                navigateToResult(resultBean);
            } catch (Exception e) {
                LogUtil.debug(logTag, "onReqSuccess——>e=" + e.toString());
            }
        }
    }

    @Override
    public void onReqFailure(int code, String result, int method) {
        LogUtil.debug(logTag, "onReqFailure——>result=" + result);
        if (method == 30076) {
            // cacheData returns early in exercise mode or when no item was clicked. The next check
            // covers that null case outside exercise mode, so there the groups are saved either
            // way.
            cacheData();
            if (currentAskEntity == null && !oralTypeDataManager.isExercise) {
                oralTypeDataManager.saveCache(questionEntities);
            }
            // The answer start time is reset after a failed submission.
            setAnswerStartTime();
        }

        // Recoverable codes for this request go to ErrorCodeUtil with the homework id; any other
        // failure, including failures of other requests, goes to the generic network handler.
        if (ErrorCodeUtil.isRecoverable(code) && method == 30076) {
            ErrorCodeUtil.handleError(this, oralTypeDataManager.hid, code, result, true, 1001);
        } else {
            NetWorkUtil.handleFailure(code, getApplicationContext(), result);
        }
    }

    /**
     * 跳转结果
     */
    private void navigateToResult(HwSubmitResultBean resultBean) {
        // Answering is stopped and the cache cleared before the result screen opens.
        stopAnswer();
        if (!oralTypeDataManager.isExercise) {
            oralTypeDataManager.cache.deleteCache(oralTypeDataManager.cacheKey);
        }
        // A null result leaves the student on this screen without finishing it.
        if (resultBean != null) {
            Intent intent = new Intent(this, HWSubmitResultHDAct.class);
            intent.putExtra("type", oralTypeDataManager.type);
            intent.putExtra("hw", oralTypeDataManager.hwId);
            intent.putExtra("submit", resultBean);
            intent.putExtra("time", oralTypeDataManager.duration);
            intent.putExtra("json", oralTypeDataManager.json);
            intent.putExtra("hw_list", oralTypeDataManager.hwItem);
            intent.putExtra("title", getString(R.string.hw_oral_answer_question));
            intent.putExtra(AppConfig.EXTRA_TYPE, oralTypeDataManager.hwTitle);
            intent.putExtra(AppConfig.EXTRA_FINISH, true);
            startActivity(intent);
            // This activity is finished once the result screen starts, so going back does not
            // return to the answered questions.
            finish();
        }
    }

    /**
     * 缓存数据
     */
    @Override
    public void cacheData() {
        // Exercise mode never caches, and it skips the base implementation as well.
        if (oralTypeDataManager.isExercise) {
            return;
        }
        super.cacheData();
        // The base cache step still runs, but the groups are saved only after an item has been
        // clicked and currentAskEntity is set.
        if (currentAskEntity == null) {
            return;
        }
        oralTypeDataManager.saveCache(questionEntities);
    }
}

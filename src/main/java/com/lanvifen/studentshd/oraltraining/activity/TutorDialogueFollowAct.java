/*
 * Runs a dialogue follow-read exercise: the exercise JSON from the intent is parsed into a list of
 * lines, shown in a ListView, and each line gets original audio, a recording and a score in turn.
 * The index elapsedSec marks the current line, and status decides whether lines advance on their
 * own or the user picks lines to redo. The fields maxCount, retryCount and pauseSec are set to 1
 * while the original plays, while a recording plays back and while recording runs, so each tap
 * handler can stop whatever is active first. Scores come back through onRecordResult and
 * playbackListener, which drive moveToNextItem until the last line. Finishing then submits every
 * line's result, averages the scores and opens the result screen.
 */
package com.lanvifen.studentshd.oraltraining.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.customview.CustomTextView;
import com.lanvifen.studentshd.global.customview.HwProgressView;
import com.lanvifen.studentshd.global.customview.PlayerProgressBar;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.feedbackaudio.HwControlMode;
import com.lanvifen.studentshd.global.feedbackaudio.HwModeFactory;
import com.lanvifen.studentshd.global.feedbackaudio.HwModeListener;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.HwDataUtils;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.PermissionHelper;
import com.lanvifen.studentshd.global.utils.SpeechTempUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.main.activity.base.MajorizationSoundEngineAct;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.oraltraining.entity.ChapterEntity;
import com.lanvifen.studentshd.studycenter.entity.CommonHwEntity;
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity;
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean;
import com.lanvifen.studentshd.studycenter.entity.ModeEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class TutorDialogueFollowAct extends MajorizationSoundEngineAct implements View.OnClickListener, AdapterView.OnItemClickListener, NetWorkAct.RequestCallback {

    /**
     * Run state: STATUS_DEFAULT auto-advances through the lines, STATUS_RESULT is entered after a
     * non-scoring record error, and STATUS_AGAIN is entered once the last line is done, enabling
     * per-line redo.
     */
    private int status = STATUS_DEFAULT;

    /**
     * Raw exercise JSON and ids from the intent; answer holds the submitted JSON so it can be
     * forwarded to the result screen.
     */
    private String json, answer, bookId, targetId, msgId;
    /**
     * Flags copied from the intent and passed on unchanged to the result screen.
     */
    private boolean pk, isShowNext;
    private ChapterEntity chapter;
    /**
     * speed scales the recording time in startRecording; goalScore is passed to the controller
     * with each result and forwarded on.
     */
    private int speed, goalScore;
    /**
     * Parsed lines; each entity also stores its score, recording path and result once recorded, so
     * this list is the source for both submit and scoring.
     */
    private ArrayList<CommonHwEntity> items;
    private String pkName, pkScore;

    /**
     * Set when the last line is reached; a record tap in STATUS_RESULT then goes to STATUS_AGAIN
     * instead of back to STATUS_DEFAULT.
     */
    private boolean finished;
    /**
     * True after setupRecorder, so a late record-ended message (124) in the handler is dropped;
     * startRecording clears it again.
     */
    private boolean recordAborted = false;
    /**
     * Path and scaled length of the recording in progress, handed to the controller when message
     * 124 arrives.
     */
    private String recordPath;
    private int recordDuration;

    // 视图
    private TextView titleView;
    private HwProgressView progressView;
    private ListView listView;
    private DialogueAdapter adapter;
    private ImageView dimImage;
    private View pauseInView, finishInView;
    private ImageView interruptImage;
    private LinearLayout modeLayout;
    private ImageView modeSwitchImage;
    private boolean translationShown = true; // 当前是否正在显示英文原句
    private ModeEntity modeEntity;
    private TextView modeSwitchText;
    /**
     * Point at the progress bars of the current row; getView rebinds them whenever it draws the
     * row at elapsedSec, so they are only valid after that row has been drawn.
     */
    private PlayerProgressBar recordBar, playRecordBar, playOriginalBar;
    private TextView finishText, rightTitleText;
    private ImageView leftTitleImage, enImage, enZhImage;
    private RelativeLayout enZhLayout;
    /**
     * Flip animators for the translation toggle, built only when the first line has a translation.
     */
    private AnimatorSet animOut, animIn;
    /**
     * Controller callbacks that carry the run forward: they restart recording, advance to the next
     * line, reset state or trigger the submit.
     */
    private HwModeListener playbackListener = new HwModeListener() {
        @Override
        public void onExit() {
            LogUtils.error(className, "HW_CONTINUE_START-----isAgainClick------>" + resultPending);
            if (resultPending && isAlive) {
                boolean canContinue = playbackController.tryResume();
                // tryResume returning false leaves the run paused and nothing else changes.
                if (!canContinue) return;
                resultPending = true;

                LogUtils.error(className, "HW_CONTINUE_START-----current_satus----->" + status);
                if (status == STATUS_DEFAULT) {
                    String score = items.get(elapsedSec).getScore();
                    LogUtils.error(className, "HW_CONTINUE_START---score----->" + score);
                    if (score != null && !"".equals(score)) {
                        moveToNextItem();
                    } else {
                        startRecord(false);
                    }
                }
            }
        }

        @Override
        public void onComplete() {
            // Resets all playback and record flags and cancels a pending next-line start.
            initConfig();
        }

        @Override
        public void onPause() {
            LogUtils.error(className, "playOFinish-----------current_satus------------>" + status);
            maxCount = 0;
            if (status == STATUS_DEFAULT) {
                scoring = false;
                startRecording(false);
            }
        }

        @Override
        public void onStopped(boolean haltedByPermission) {
            retryCount = 0;
            if (status == STATUS_DEFAULT && haltedByPermission) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onSubmit(boolean fromResult) {
            maxCount = 0;
            startRecording(false);
        }

        @Override
        public void onTipShown() {
            if (playbackController.isInteractive() && isAlive
                    && (status != STATUS_RESULT && status != STATUS_AGAIN)) {
                moveToNextItem();
            }
        }

        @Override
        public void onResult(String feedback) {
            hintKey = totalElapsed / 1000 + "";
            disableFinishButtons();
        }
    };
    /**
     * Created by HwModeFactory for the current mode and replaced in moveToNextItem after a mode
     * switch.
     */
    private HwControlMode playbackController;

    @Override
    protected void exitHomework() {
        playbackController.showBackDialog(true);
    }

    @Override
    protected void releaseRecorder() {
        super.releaseRecorder();
        playbackController.cleanup();
    }

    @Override
    protected void showPermissionSettingDialog() {
        playbackController.pausePractice(playbackListener);
    }

    @Override
    protected void isFastClick() {
        failCount = 1;
        activity = this;
        speed = getIntent().getIntExtra("speed", 1);
        goalScore = getIntent().getIntExtra("goal_score", 60);
        json = getIntent().getStringExtra("json");
        engineType = getIntent().getIntExtra("type", 0);
        chapter = (ChapterEntity) getIntent().getSerializableExtra("chapter");
        bookId = getIntent().getStringExtra("book_id");
        targetId = getIntent().getStringExtra("target_id");
        msgId = getIntent().getStringExtra("msg_id");
        pkName = getIntent().getStringExtra("pkname");
        pkScore = getIntent().getStringExtra("pkscore");
        pk = getIntent().getBooleanExtra("pk", false);
        isShowNext = getIntent().getBooleanExtra("isShowNext", false);

        // The chapter id is the default category; the first line's article id replaces it when it
        // is non-empty and different.
        if (chapter != null) {
            hwCategory = chapter.getChapter_id();
        }

        items = (ArrayList<CommonHwEntity>) HwDataUtils.parseHwByType(json, engineType);
        // No lines or no chapter ends the screen here, so later code can index items.get(0) and
        // read chapter without checks.
        if (items == null || items.size() == 0 || chapter == null) {
            ToastUtil.getInstance().showToastRes(activity, R.string.data_error);
            finish();
            return;
        }

        if (hwCategory.equals(items.get(0).getArticle_id()) || "".equals(items.get(0).getArticle_id())) {
        } else {
            hwCategory = items.get(0).getArticle_id();
        }


        if (items != null && !items.isEmpty()) {
            // Counts of stress and tone points from the first line; openResultPage divides by
            // them, and a value of 0 skips that division.
            stressNum = DataUtils.convertToInt(items.get(0).getStress_num(), 0);
            toneNum = DataUtils.convertToInt(items.get(0).getTone_num(), 0);
        }
        // Created here because record, mode and duration messages all arrive through this handler.
        handler = new PlaybackMessageHandler();
    }

    @Override
    protected void onPlayerAction() {
        super.onPlayerAction();
        // After the base action, the tip dialog is shown again with the handler that will receive
        // its messages.
        playbackController.showTipDialog(handler);
    }

    /**
     * Length of the original audio segment of the current line, read from its keep value.
     */
    private int keepDuration;
    /**
     * Posted 100 ms after moveToNextItem advances, to start the next line; initConfig removes it
     * so a reset cancels the start.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!playbackController.isInteractive()) {
                return;
            }
            startRecord(false);
        }
    };

    /**
     * Starts the current line: scrolls to it, marks the original as playing except in fast-read
     * mode, and lets the controller play the segment from start for keepDuration before recording.
     */
    private void startRecord(boolean auto) {
        LogUtils.error(className, "beforeRecord: currentMode=-------------->" + currentMode);
        listView.smoothScrollToPosition(elapsedSec);
        if ("HW_MODE_FAST_READ".equals(currentMode)) {
            maxCount = 0;
        } else {
            maxCount = 1;
        }

        keepDuration = items.get(elapsedSec).getKeep();
        int start = items.get(elapsedSec).getStart();
        playbackController.startRecord(playOriginalBar, items.get(elapsedSec).getAudio(), start, keepDuration, auto, playbackListener);
    }

    /**
     * Sets up the list and progress display from items; the translation toggle is enabled only
     * when the first line has a non-empty translation.
     */
    private void stopTimer() {
        if (items != null && items.size() > 0) {
            if (items.get(0).getTranslation() == null
                    || "".equals(items.get(0).getTranslation())) {
            } else {
                enZhLayout.setVisibility(View.VISIBLE);
                enZhLayout.setOnClickListener(this);
                translationShown = true; // 默认显示英文原句

                initFlipAnimators();
                initCameraDistance();
            }

            // passCount is the line count and sets the progress maximum, so 5 lines give a bar
            // from 0 to 5 starting at elapsedSec.
            passCount = items.size();
            progressView.setBianshuVisble(false);
            progressView.setProgress(elapsedSec);
            progressView.setMax(passCount);
            progressView.setNumProgress(1);
            progressView.setNumMax(failCount);
            adapter.setItems(items);
            listView.setAdapter(adapter);
            listView.setSelection(elapsedSec);
            listView.setOnItemClickListener(this);
        }
        progressView.setBianshuVisble(false);
    }

    @Override
    protected void onRecordBegin() {
        LogUtils.error(className, "onRecordStart: --------------------------->");
        super.onRecordBegin();
    }

    //录音错误回调
    @Override
    protected void onRecordError(String err) {
        LogUtils.error(className, "onRecordError: -err---------------------------->" + err);
        super.onRecordError(err);
        hideSpeechPro(titleView, R.string.dialogue_follow_read_str);
        if (PermissionHelper.isScoreError(err)) {
            setupRecorder(true);
            restoreLastRecord();
        } else {
            setupRecorder(false);
            PermissionHelper.handleRecordError(getApplicationContext(), err, elapsedSec, permissionDialog);
        }
    }

    //评测结果回调
    @Override
    protected void onRecordResult(RecordResult rp, String outPath, String text, String index) {
        hideSpeechPro(titleView, R.string.dialogue_follow_read_str);
        // Set before the guards so resumed flows see a pending result even when the page is not
        // interactive.
        resultPending = true;
        try {
            if (!isAlive || !playbackController.isInteractive()) {
                return;
            }
            if (items != null && elapsedSec < items.size()) {
                CommonHwEntity entity = items.get(elapsedSec);
                int score = rp.score;
                // The controller gets soundEnabled true only on a line's first score; re-recording
                // a scored line turns it off.
                if (entity.getScore() == null || "".equals(entity.getScore())) {
                    soundEnabled = true;
                } else {
                    soundEnabled = false;
                }
                SpeechTempEntity tempEntity = SpeechTempUtils.toSpeechTempEntity(rp, entity.getId(), entity.getSpeechEntity());
                entity.setSpeechEntity(tempEntity);
                entity.setScore(score + "");
                entity.setRecordResult(rp);
                entity.setRecordPath(outPath);
                entity.setErrChars(rp.getErrChars());
                // autoAdvance is false only when a tap stopped the recording to play audio; the
                // result is stored but does not advance, and the flag is reset for the next
                // recording.
                if (autoAdvance) {
                    handleRecordResult(rp);
                }
                autoAdvance = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 处理评测结果
     */
    private void handleRecordResult(RecordResult rp) {
        // In the auto run, scoring blocks the record button until moveToNextItem clears it, and
        // the controller decides whether to advance, retry or show a tip.
        if (status == STATUS_DEFAULT) {
            scoring = true;
            // In modify-error mode the list is not redrawn here.
            if (!"HW_MODE_MODIFY_ERROR".equals(StoragePaths.emptyPath)) {
                adapter.notifyDataSetChanged();
            }
            playbackController.onRecordResult(rp, goalScore, soundEnabled, playbackListener);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Winds down an interrupted recording; recordAborted makes the handler drop the coming
     * record-ended message, and the status moves to STATUS_RESULT only for non-scoring errors.
     */
    protected void setupRecorder(boolean isRecordErr) {
        LogUtils.error("dialogue", "isAgainClick=======1=========>" + resultPending);
        if (recordBar != null) {
            recordBar.finishTimer();
        }
        recordAborted = true;
        if (!isRecordErr) {
            status = STATUS_RESULT;
        }
        autoAdvance = true;
        pauseSec = 0;
        scoring = false;
        resultPending = true;
        LogUtils.error("dialogue", "isAgainClick=======2=========>" + resultPending);
    }

    /**
     * Fills the current line with a default result from SpeechTempUtils so the run can carry on
     * after a scoring error; outside the auto run it only redraws.
     */
    private void restoreLastRecord() {
        if (elapsedSec < items.size()) {
            CommonHwEntity entity = items.get(elapsedSec);
            RecordResult rp = com.lanvifen.studentshd.global.utils.SpeechTempUtils.createDefaultRecordResult(entity.getId());
            // Points at cacheDir plus the line id with an .mp3 suffix, e.g. id 42 gives cacheDir +
            // "42.mp3".
            String outPath = cacheDir + entity.getId() + ".mp3";
            int score = rp.score;
            SpeechTempEntity tempEntity = com.lanvifen.studentshd.global.utils.SpeechTempUtils.toSpeechTempEntity(rp, entity.getId(), entity.getSpeechEntity());
            entity.setSpeechEntity(tempEntity);
            entity.setRecordPath(outPath);
            entity.setRecordResult(rp);
            entity.setScore(score + "");
            entity.setErrChars(rp.getErrChars());

            adapter.notifyDataSetChanged();

            if (status == STATUS_DEFAULT) {
                scoring = true;
                moveToNextItem();
            }
        }
    }

    private static final int STATUS_DEFAULT = 1;
    private static final int STATUS_RESULT = 2;
    private static final int STATUS_AGAIN = 3;

    /**
     * Holds the views of one list row so recycled rows skip findViewById.
     */
    class DialogueViewHolder {
        private View itemBg;
        private TextView roleText;
        private CustomTextView contentText;
        private CustomTextView translationText;
        private TextView scoreText;
        private View progressContainer;
        private PlayerProgressBar playOriginalBar;
        private PlayerProgressBar recordBar;
        private ImageView vipHintImage;
        private PlayerProgressBar playRecordBar;
    }

    /**
     * Draws the lines and handles the three per-row buttons; only the row at elapsedSec shows its
     * controls.
     */
    private class DialogueAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * A single holder field reused by each getView call; it is only valid during that call.
         */
        private DialogueViewHolder holder;

        /**
         * Set from the activity's list in stopTimer, so both refer to the same entities.
         */
        ArrayList<CommonHwEntity> items = null;
        private boolean translationVisible = true; // 全局的中英文切换开关

        public int getCount() {
            return items == null ? 0 : items.size();
        }

        public void setItems(ArrayList<CommonHwEntity> items) {
            this.items = items;
        }

        public Object getItem(int index) {
            return items.get(index);
        }

        public long getItemId(int index) {
            return index;
        }

        /**
         * true hides each row's translation and false shows it; the change redraws every row.
         */
        public void setTranslationVisible(boolean visible) {
            this.translationVisible = visible;
            this.notifyDataSetChanged();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row inflates the layout and caches its views in the tag.
            if (convertView == null) {
                holder = new DialogueViewHolder();
                convertView = View.inflate(activity, R.layout.item_hw_dialogue_layout, null);
                holder.itemBg = convertView.findViewById(R.id.item_bg_ll);
                holder.roleText = convertView.findViewById(R.id.hw_text_role_tv);
                holder.contentText = convertView.findViewById(R.id.hw_text_content_tv);
                holder.translationText = convertView.findViewById(R.id.hw_text_content_tv_zh);
                holder.scoreText = convertView.findViewById(R.id.hw_text_score_tv);
                holder.progressContainer = convertView.findViewById(R.id.view_hw_text_ppr);
                holder.playOriginalBar = convertView.findViewById(R.id.hw_play_o);
                holder.recordBar = convertView.findViewById(R.id.hw_record);
                holder.vipHintImage = convertView.findViewById(R.id.hw_vip_hint_iv);
                holder.playRecordBar = convertView.findViewById(R.id.hw_play_r);
                convertView.setTag(holder);
            } else {
                // A recycled row may have been the current one, so its controls, score and bar
                // progress are reset before rebinding.
                holder = (DialogueViewHolder) convertView.getTag();
                holder.vipHintImage.setVisibility(View.GONE);
                holder.progressContainer.setVisibility(View.GONE);
                holder.scoreText.setVisibility(View.INVISIBLE);

                holder.recordBar.setProgress(0);
                holder.playOriginalBar.setProgress(0);
                holder.playRecordBar.setProgress(0);
            }

            CommonHwEntity entity = items.get(position);

            // A non-empty role gets a colon after it; an empty role leaves the label blank.
            if (!"".equals(entity.getRole())) {
                holder.roleText.setText(entity.getRole() + ":");
            } else {
                holder.roleText.setText("");
            }
            holder.contentText.showTones(activity, entity.getText());
            if (translationVisible) {
                holder.translationText.setVisibility(View.GONE);
            } else {
                holder.translationText.setVisibility(View.VISIBLE);
                holder.translationText.showTones(activity, entity.getTranslation());
            }

            // Any stored score, even a default one, is drawn with coloured text when the user's
            // rights allow it.
            if (entity.getScore() != null) {//有分数
                CustomTextView ctvScore = holder.contentText;
                showScoreResult(holder.scoreText, ctvScore, entity.getScore(), entity.getRecordResult(), vipPower.oral_text_red_green);
            } else {
                holder.scoreText.setVisibility(View.INVISIBLE);
            }

            // The current row is highlighted and its bars become the activity's bar fields, which
            // the play and record methods then drive.
            if (position == elapsedSec) {
                holder.itemBg.setBackgroundColor(getResources().getColor(R.color.item_hw_color_bg));
                holder.progressContainer.setVisibility(View.VISIBLE);
                playOriginalBar = holder.playOriginalBar;
                recordBar = holder.recordBar;
                playRecordBar = holder.playRecordBar;

                if (status == STATUS_DEFAULT) {
                    holder.vipHintImage.setVisibility(View.GONE);

                    // In the auto run, the playback bar shows only in modify-error mode once a
                    // score exists, and the original bar hides in fast-read mode.
                    if (("HW_MODE_MODIFY_ERROR").equals(StoragePaths.emptyPath) && entity.getScore() != null) {
                        holder.playRecordBar.setVisibility(View.VISIBLE);
                    } else {
                        holder.playRecordBar.setVisibility(View.INVISIBLE);
                    }
                    if (("HW_MODE_FAST_READ").equals(StoragePaths.emptyPath)) {
                        holder.playOriginalBar.setVisibility(View.INVISIBLE);
                    } else {
                        holder.playOriginalBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.playRecordBar.setVisibility(View.VISIBLE);
                    holder.playOriginalBar.setVisibility(View.VISIBLE);

                    // Outside the auto run both bars show, plus a hint icon when the user lacks
                    // the re-record right.
                    if (vipPower.oral_anain_record) {
                        holder.vipHintImage.setVisibility(View.GONE);
                    } else {
                        holder.vipHintImage.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.progressContainer.setVisibility(View.GONE);
                holder.itemBg.setBackgroundColor(getResources().getColor(R.color.white));
            }

            holder.playOriginalBar.setOnClickListener(this);
            holder.playRecordBar.setOnClickListener(this);
            holder.recordBar.setOnClickListener(this);

            return convertView;
        }

        /**
         * Taps are ignored while busy, which covers the 600 ms before recording starts.
         */
        public void onClick(View v) {
            if (busy) {
                return;
            }
            switch (v.getId()) {
                //播放原音
                case R.id.hw_play_o:
                    // Playing the original or the recording by tap works only outside the auto
                    // run.
                    if (status == STATUS_DEFAULT) {
                    } else {
                        handleOriginalPlay();
                    }
                    break;
                //播放录音
                case R.id.hw_play_r:
                    if (status == STATUS_DEFAULT) {
                    } else {
                        onItemPlayR();
                    }
                    break;
                //录制单句录音
                case R.id.hw_record:
                    LogUtils.error("hw_grammar", "onclick-------hw_record-------->");
                    // Ignored while a score is pending or on a repeated fast tap.
                    if (scoring || checkClickDebounce()) return;
                    // A record tap after a record error returns to the auto run, or to redo mode
                    // if the run already reached the end.
                    if (status == STATUS_RESULT) {
                        if (finished) {
                            status = STATUS_AGAIN;
                        } else {
                            status = STATUS_DEFAULT;
                        }
                    }
                    handleItemRecord();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Toggles the original: a tap while it plays stops it; otherwise recording playback and any
     * recording are stopped first.
     */
    private void handleOriginalPlay() {
        if (maxCount == 1) { //播放原声时中断
            playOriginalBar.finishTimer();
            recordHelper.stopOriginalPlay();
            maxCount = 0;
        } else {
            if (retryCount == 1) {
                retryCount = 0;
                playRecordBar.finishTimer();
                recordHelper.stopRecordPlay();
            }

            // Stopping a recording here clears resultPending and autoAdvance, so its score is kept
            // but does not advance the run.
            if (pauseSec == 1) {
                resultPending = false;
                recorder.stopRecord(handler);
                recordBar.finishTimer();
                autoAdvance = false;
            }
            playOriginal(false);
        }
    }

    /**
     * Toggles playback of the user's recording, stopping the original and any recording before
     * ensureCacheDir plays it.
     */
    public void onItemPlayR() {
        if (retryCount == 1) {
            LogUtils.error("onPlayO", "isPlayRecording==1===============>" + retryCount);
            playRecordBar.finishTimer();
            recordHelper.stopRecordPlay();
            retryCount = 0;
        } else {
            LogUtils.error("onPlayO", "isPlaying================>" + maxCount);
            if (maxCount == 1) {
                LogUtils.error("onPlayO", "isPlaying====2============>" + maxCount);
                playOriginalBar.finishTimer();
                recordHelper.stopOriginalPlay();
                maxCount = 0;
            }
            LogUtils.error("onPlayO", "isRecording===2============>" + pauseSec);
            if (pauseSec == 1) {
                resultPending = false;
                recorder.stopRecord(handler);
                recordBar.finishTimer();
                autoAdvance = false;
            }
            ensureCacheDir();
        }
    }

    /**
     * Redo-mode record tap: stops a recording in progress, or else stops both playbacks and starts
     * a new recording.
     */
    public void commonRecord() {
        // Unlike the play handlers, autoAdvance is left true here, so the result reaches
        // handleRecordResult, which outside the auto run only redraws.
        if (pauseSec == 1) {
            resultPending = false;
            recorder.stopRecord(handler);
            recordBar.finishTimer();
        } else {
            if (maxCount == 1) {
                playOriginalBar.finishTimer();
                recordHelper.stopOriginalPlay();
                maxCount = 0;
            }

            if (retryCount == 1) {
                playRecordBar.finishTimer();
                recordHelper.stopRecordPlay();
                retryCount = 0;
            }
            startRecording(false);
        }
    }

    /**
     * In the auto run one button cycles: stop the original if it plays, else stop an active
     * recording, else start recording; other states go through the redo right check.
     */
    private void handleItemRecord() {
        LogUtils.error(className, "onItemRecord: current_satus--------------->" + status);
        LogUtils.error(className, "onItemRecord: isPlaying--------------->" + maxCount);
        LogUtils.error(className, "onItemRecord: isRecording--------------->" + pauseSec);
        if (status == STATUS_DEFAULT) {
            if (maxCount == 1) {
                // 停止原音播放
                playOriginalBar.finishTimer();
                recordHelper.stopOriginalPlay();
                maxCount = 0;
            } else {
                if (pauseSec == 1) {
                    // 中断录音
                    resultPending = false;
                    recorder.stopRecord(handler);
                    recordBar.finishTimer();
                } else {// 否则开始录音
                    startRecording(false);
                }
            }
        } else {
            handleRecordClick();
        }
    }

    /**
     * 播放原音
     */
    private void playOriginal(boolean auto) {
        try {
            if (!isAlive || !playbackController.isInteractive() || maxCount == 1) {
                return;
            }
            playOriginalBar.setVisibility(View.VISIBLE);
            maxCount = 1;
            keepDuration = items.get(elapsedSec).getKeep();
            int start = items.get(elapsedSec).getStart();
            // The segment is given to both recordHelper and the controller; the controller also
            // drives the progress bar.
            recordHelper.playOriginal(items.get(elapsedSec).getAudio(), start, keepDuration);
            playbackController.playWithProgress(playOriginalBar, items.get(elapsedSec).getAudio(), start, keepDuration, auto, playbackListener);
        } catch (Exception e) {
            LogUtils.error("hw_grammer", "playO-------Exception------->" + e.toString());
        }
    }

    /**
     * Re-recording outside the auto run needs the oral_anain_record right; without it the VIP
     * dialog is shown.
     */
    private void handleRecordClick() {
        if (vipPower.oral_anain_record) {
            commonRecord();
        } else {
            playbackController.showVipDialog();
        }
    }

    //开始录音
    private void startRecording(boolean auto) {
        if (!isAlive || !playbackController.isInteractive() || pauseSec == 1) {
            return;
        }
        if (recordBar != null) {
            recordBar.setVisibility(View.VISIBLE);
        }
        recordAborted = false;
        pauseSec = 1;
        busy = true;
        pcmPlayer.loadSound(activity, R.raw.ding);
        handler.postDelayed(new Runnable() {
            public void run() {
                // The page may have lost focus during the delay, so the guard is repeated before
                // recording starts.
                if (!isAlive || !playbackController.isInteractive()) {
                    return;
                }
                String sentence = items.get(elapsedSec).getRealText();
                recordDuration = items.get(elapsedSec).getRecord_duration();
                recordPath = cacheDir + items.get(elapsedSec).getId();
                // speed 0 gives 1.2 times the time and speed 2 gives 0.8 times, truncated, e.g.
                // 5000 becomes 6000 or 4000; other speeds keep it.
                if (speed == 0) {
                    recordDuration = (int) (1.2 * recordDuration);
                } else if (speed == 2) {
                    recordDuration = (int) (0.8 * recordDuration);
                }
                recorder.startRecord(sentence, recordPath, 0, 6);
                if (recordBar != null) {
                    recordBar.startRecording(handler, recordDuration, auto);
                }
                busy = false;
            }
        }, 600);
    }

    /**
     * Handles record-ended, start-line, mode-switch and playback-duration messages from the
     * recorder, progress bars and dialogs.
     */
    private class PlaybackMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 录音结束
                case 124:
                    // Messages after an abort or stop are dropped so they cannot start scoring
                    // twice.
                    if (recordAborted || stopped) {
                        return;
                    }
                    pauseSec = 0;
                    // Adds up record time over all lines; onResult turns the total into the
                    // submitted duration.
                    totalElapsed += msg.arg1;
                    if (!playbackController.isInteractive()) {
                        hideSpeechPro(titleView, R.string.dialogue_follow_read_str);
                    } else {
                        if (playbackController.isInteractive()) {
                            resultPending = false;
                        }
                        // The scoring indicator shows only when neither the original nor a
                        // recording is playing.
                        if (maxCount != 0 || retryCount != 0) {
                        } else {
                            showSpeechPro(titleView, true);
                        }

                        recorder.stopRecord(handler);

                        // Only the auto run hands the new recording to the controller; in redo
                        // mode the score comes back through onRecordResult alone.
                        if (status == STATUS_DEFAULT) {
                            playbackController.startMode(0, soundEnabled, playRecordBar, recordPath, recordDuration, playbackListener);
                        }
                    }
                    break;
                case 20018:
                    if (!isAlive || !playbackController.isInteractive()) {
                        return;
                    }
                    // Starts the current line again after a dialog sends this message.
                    resultPending = false;
                    startRecord(false);
                    break;
                // 切换模式
                case 20010:
                    // The new mode only takes effect at the next moveToNextItem, which rebuilds
                    // the controller when it sees modeChanged.
                    modeChanged = true;
                    try {
                        modeEntity = DataUtils.getHwModeEntity(getApplicationContext(), vipPower.hw_spoken_error_correction, engineType);
                        modeSwitchText.setText(modeEntity.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                        modeEntity = new ModeEntity();
                        modeSwitchText.setText(modeEntity.getName());
                    }
                    break;
                case 118:
                    int arg1 = msg.arg1;
                    // Passes the length of the recording playback, from arg1, to its progress bar.
                    playRecordBar.setPlayRecordDuration(arg1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stress and tone point counts from the first line, used as divisors in openResultPage.
     */
    private int toneNum, stressNum;
    /**
     * Cleared when a tap interrupts a recording, so the next result is stored without advancing.
     */
    private boolean autoAdvance = true;
    /**
     * Locks the record button from a result arriving until moveToNextItem or a fresh recording
     * clears it.
     */
    private boolean scoring = false;

    /**
     * True from startRecording until the delayed record start runs; row taps are ignored
     * meanwhile.
     */
    private boolean busy;
    private boolean modeChanged = false;
    /**
     * Accumulated arg1 of every record-ended message, across all lines and retries.
     */
    private int totalElapsed = 0;

    /**
     * Plays back the current line's recording with its progress bar and sets retryCount to 1 so
     * other taps know playback is running; any failure is only logged.
     */
    protected void ensureCacheDir() {
        try {
            if (!isAlive || !playbackController.isInteractive()) {
                return;
            }
            playRecordBar.setVisibility(View.VISIBLE);
            CommonHwEntity entity = items.get(elapsedSec);
            retryCount = 1;
            int recordDuration = entity.getRecord_duration();
            String recordPath = entity.getRecordPath();
            recordHelper.playRecord(recordPath);
            LogUtils.error("tutor_read_text", "playRecord------(item_hw_play_r==null)-------0----->" + (playRecordBar == null));

            playbackController.playAudio(playRecordBar, entity.getRecordPath(), recordDuration, false, playbackListener);
        } catch (Exception e) {
            LogUtils.error("tutor_read_text", "playRecord--------------Exception------------>" + e.toString());
        }
    }

    /**
     * The out animator makes the toggle unclickable when it starts and the in animator restores it
     * at its end, so taps during a flip are ignored and the list switches after the flip.
     */
    private void initFlipAnimators() {
        animOut = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_out);
        animIn = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_in);

        animOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // 在动画开始时设置视图不可点击
                enZhLayout.setClickable(false);
            }
        });

        animIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 在动画结束时设置视图可点击性
                enZhLayout.setClickable(true);
                // 在这里调用方法，以设置适配器的翻译可见性
                adapter.setTranslationVisible(translationShown);
            }
        });
    }

    /**
     * Camera distance 16000 scaled by screen density, e.g. density 2 gives 32000, so the rotating
     * images do not look heavily distorted.
     */
    private void initCameraDistance() {
        float distance = 16000;
        float density = getResources().getDisplayMetrics().density;
        enImage.setCameraDistance(distance * density);
        // 设置翻转视图的相机距离
        float cameraDistance = distance * density;
        enZhImage.setCameraDistance(cameraDistance);

    }

    /**
     * Flips the toggle images and inverts translationShown; the list itself is updated when animIn
     * ends.
     */
    private void toggleTranslation() {
        if (translationShown) {
            // 当前正在显示英文原句，切换到显示中文翻译
            animOut.setTarget(enImage); // 隐藏英文原句
            animIn.setTarget(enZhImage); // 显示中文翻译
            animOut.start();
            animIn.start();
            translationShown = false;
        } else {
            // 当前正在显示中文翻译，切换到显示英文原句
            animOut.setTarget(enZhImage); // 隐藏中文翻译
            animIn.setTarget(enImage); // 显示英文原句
            animOut.start();
            animIn.start();
            translationShown = true;
        }
    }

    @Override
    public void onReqSuccess(String data, int tag) {
        // Tag 30105 is the submit request from submitAnswer; parse failure re-enables the finish
        // buttons so the user can retry.
        if (tag == 30105) {
            try {
                openResultPage(JsonParseUtil.parseHwSubmitResult(data));
            } catch (Exception e) {
                finishText.setClickable(true);
                rightTitleText.setClickable(true);
                ToastUtil.getInstance().showToastRes(activity, R.string.data_error);
            }
        }
    }

    private void initTitleBar() {
        setHintText(R.string.dialogue_follow_read_str, titleView);
        setTitleBarBackground(Color.rgb(245, 245, 245));
        setLeftIcon(true,R.drawable.arrow_back_selector);
        setTitleTextRes(true,R.string.dialogue_follow_read_str);
        setRightTextRes(true,R.string.custom_finish);
    }

    /**
     * Puts the play and record flags back to idle, stops both playbacks and cancels a pending
     * next-line start.
     */
    protected void initConfig() {
        if (recordBar != null) {
            recordBar.finishTimer();
        }

        maxCount = 0;
        retryCount = 0;
        pauseSec = 0;
        autoAdvance = true;
        recorder.reset();
        recordHelper.stopRecordPlay();
        recordHelper.stopOriginalPlay();
        handler.removeCallbacks(runnable);
    }

    /**
     * Advances the auto run: clears the play flags and scoring lock, applies the current mode, and
     * either starts the next line after 100 ms or ends the run at the last line.
     */
    private void moveToNextItem() {
        if (!isAlive || !playbackController.isInteractive()) {
            return;
        }
        maxCount = 0;
        retryCount = 0;
        scoring = false; // 重置评分锁
        StoragePaths.emptyPath = modeEntity.getMode();
        // A mode picked during the run is applied here by building a new controller.
        if (modeChanged) {
            playbackController = HwModeFactory.createMode(this, engineType, recordHelper, vipPower.oral_spoken_error_note);
            modeChanged = false;
        }
        // With 3 lines, indexes 0 and 1 advance to 1 and 2; index 2 takes the last-line branch.
        if (elapsedSec < items.size() - 1) {
            elapsedSec++;
            resultPending = true;
            progressView.setProgress(elapsedSec);
            listView.smoothScrollToPosition(elapsedSec);
            adapter.notifyDataSetChanged();
            StoragePaths.emptyPath = currentMode = modeEntity.getMode();
            // 延时100毫秒后开始下一条
            handler.postDelayed(runnable, 100);
        } else if (elapsedSec == items.size() - 1) {
            // 最后一条
            if (!isAlive || !playbackController.isInteractive()) {
            } else {
                // Ending the run switches to redo mode, swaps the pause area for the finish area
                // and moves the highlight back to the first line.
                finished = true;
                status = STATUS_AGAIN;
                pauseInView.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                rightTitleText.setVisibility(View.GONE);
                finishInView.setVisibility(View.VISIBLE);
                elapsedSec = 0;
                listView.smoothScrollToPosition(elapsedSec);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private String currentMode;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int positon, long index) {
        // The && binds first, so either condition opens the block: finished with STATUS_RESULT, or
        // STATUS_AGAIN.
        if (finished && status == STATUS_RESULT || status == STATUS_AGAIN) {
            if (!resultPending) {
                return;
            }

            if (pauseSec == 1) {
                ToastUtil.getInstance().showToastRes(activity, R.string.playing_not_click);
                return;
            }
            if (maxCount == 1 || retryCount == 1) {
                ToastUtil.getInstance().showToastRes(activity, R.string.playing_not_click);
                return;
            }

            elapsedSec = positon;

            adapter.notifyDataSetChanged();

            // 选中最后一条时滚动到底部
            if (items != null && elapsedSec == items.size() - 1) {
                listView.setSelection(elapsedSec);
            }
        }
    }

    /**
     * 打开作业结果页
     */
    private void openResultPage(HwSubmitResultBean bean) {

        try {
            // t and s start at -1, meaning no tone or stress value was found.
            int pronunciation = 0, fluency = 0, integrity = 0, s = -1, t = -1, p = 0, f = 0, i = 0;
            if (items != null && items.size() > 0) {
                p = 0;
                f = 0;
                i = 0;
                int total = items.size();
                s = -1;
                t = -1;

                for (CommonHwEntity item : items) {
                    SpeechTempEntity speechTempEntity = item.getSpeechEntity();
                    if (speechTempEntity != null) {
                        p += DataUtils.convertToInt(speechTempEntity.accuracy, 0);
                        f += DataUtils.convertToInt(speechTempEntity.fluency, 0);
                        i += DataUtils.convertToInt(speechTempEntity.integrity, 0);
                        int tone = DataUtils.convertToInt(speechTempEntity.tone, -1);
                        if (tone != -1) {
                            if (t == -1) {
                                t = 0;
                            }
                            t += tone;
                        }

                        int stress = DataUtils.convertToInt(speechTempEntity.stress, -1);
                        if (stress != -1) {
                            if (s == -1) {
                                s = 0;
                            }
                            s += stress;
                        }
                    }
                }

                // Lines without a score add 0 but still count, with integer division: results 80
                // and 90 over 3 lines give 170 / 3 = 56.
                pronunciation = p / total;
                fluency = f / total;
                integrity = i / total;

                // 计算重音分 计算语调分
                if (stressNum != 0) {
                    // Sum over point count, e.g. stress 60 and 80 with stressNum 2 give 70; a sum
                    // still at -1 gives a negative quotient, which is clamped to 0.
                    float sp = (float) s / stressNum;
                    s = sp < 0 ? 0 : (int) sp;
                }

                if (toneNum != 0) {
                    float tn = (float) t / toneNum;
                    t = tn < 0 ? 0 : (int) tn;
                }
            }

            bean.setPronunciation(pronunciation + "");
            bean.setFluency(fluency + "");
            bean.setIntegrity(integrity + "");
            bean.setTone(t);
            bean.setStress(s);
            Intent intent = new Intent(this, TutorSubmitResultActivity.class);
            intent.putExtra("isShowNext", isShowNext);
            intent.putExtra("pk", pk);
            // hintKey comes from onResult; if it is not numeric, parseInt throws and the catch
            // below re-enables the buttons.
            intent.putExtra("time", Integer.parseInt(hintKey)); // 用时
            intent.putExtra("chapter", chapter);
            intent.putExtra("book_id", bookId);
            intent.putExtra("goal_score", goalScore);
            intent.putExtra("type", engineType);
            intent.putExtra("target_id", targetId);
            intent.putExtra("msg_id", msgId);
            intent.putExtra("json", json);
            intent.putExtra("pkname", pkName);
            intent.putExtra("pkscore", pkScore);
            intent.putExtra("answer", answer);
            intent.putExtra("submit", bean);
            startActivity(intent);
            // Set before finish to mark that the run ended through a submit.
            cacheReady = true;
            finish();
        } catch (Exception e) {
            finishText.setClickable(true);
            rightTitleText.setClickable(true);
            ToastUtil.getInstance().showToastRes(activity, R.string.data_error);
        }
    }

    @Override
    public void onReqFailure(int code, String msg, int tag) {
        finishText.setClickable(true);
        rightTitleText.setClickable(true);
        NetWorkUtil.handleRequestError(code, getApplicationContext(), msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playbackController.cleanup();
        if (playOriginalBar != null) {
            playOriginalBar.finishTimer();
        }
        if (playRecordBar != null) {
            playRecordBar.finishTimer();
        }
        if (recordBar != null) {
            recordBar.finishTimer();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hw_read_text_layout);
        loadUserInfo();
        loadScoreConfig();
    }

    /**
     * Binds the header, list, mode switch, finish and translation views and routes their clicks to
     * onClick.
     */
    private void loadUserInfo() {
        titleView = findViewById(R.id.title_tv_title);
        progressView = findViewById(R.id.hw_all_progress);
        listView = findViewById(R.id.hw_listen_lv);
        dimImage = findViewById(R.id.hw_dim_iv);
        pauseInView = findViewById(R.id.view_hw_change_pause_in);
        interruptImage = findViewById(R.id.hw_interrupt_iv);
        interruptImage.setOnClickListener(this);
        modeLayout = findViewById(R.id.hw_mode_ll);
        modeLayout.setOnClickListener(this);
        modeSwitchImage = findViewById(R.id.hw_mode_switch_iv);
        modeSwitchText = findViewById(R.id.hw_mode_switch_tv);
        finishInView = findViewById(R.id.view_hw_change_finish_in);
        finishText = findViewById(R.id.hw_finish_tv);
        TouchScaleUtils.addTouchScale(finishText);
        finishText.setOnClickListener(this);
        rightTitleText = findViewById(R.id.title_tv_rigth);
        rightTitleText.setOnClickListener(this);
        leftTitleImage = findViewById(R.id.title_iv_left);
        leftTitleImage.setOnClickListener(this);
        enZhLayout = findViewById(R.id.rl_en_zh);
        enImage = findViewById(R.id.iv_en);
        enZhImage = findViewById(R.id.iv_en_zh);
    }

    /**
     * Sets the title bar, builds the controller and mode for the engine type, records the mode
     * string, and builds the list; the adapter must exist before stopTimer uses it.
     */
    private void loadScoreConfig() {
        initTitleBar();
        playbackController = HwModeFactory.createMode(this, engineType, recordHelper, vipPower.oral_spoken_error_note);
        modeEntity = DataUtils.getHwModeEntity(activity, vipPower.oral_spoken_error_note, engineType);
        try {
            // A failed mode lookup falls back to an empty ModeEntity so getMode below still has an
            // object.
            modeSwitchText.setText(modeEntity.getName());
        } catch (Exception e) {
            e.printStackTrace();
            modeEntity = new ModeEntity();
            modeSwitchText.setText(modeEntity.getName());
        }
        StoragePaths.emptyPath = modeEntity.getMode();
        currentMode = modeEntity.getMode();

        if (permissionGranted) {
            // The tip dialog is shown at once only when permission is already granted.
            playbackController.showTipDialog(handler);
        }

        adapter = new DialogueAdapter();
        stopTimer();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_iv_left:
                exitHomework();
                break;
            case R.id.title_tv_rigth:
                // The title button and the finish button both end the run through the controller;
                // the first argument tells them apart.
                playbackController.handleResult(false, pk, pkName, playbackListener);
                break;
            case R.id.rl_en_zh:
                toggleTranslation();
                break;
            case R.id.hw_finish_tv:
                playbackController.handleResult(true, pk, pkName, playbackListener);
                break;
            case R.id.hw_interrupt_iv:
                showPermissionSettingDialog();
                break;
            case R.id.hw_mode_ll:
                playbackController.showPopupAnchored(modeLayout, dimImage, vipPower.oral_spoken_error_note, handler);
                break;
            default:
                break;
        }
    }

    /**
     * Prevents a double submit; the buttons come back only on a failed request or a failed parse
     * of its result.
     */
    private void disableFinishButtons() {
        finishText.setClickable(false);
        rightTitleText.setClickable(false);
        submitAnswer();
    }

    /**
     * Builds one submit entry per line; recording id, audio and scores are filled only for lines
     * that have a speech result, and the list goes out as JSON under tag 30105.
     */
    private void submitAnswer() {
        try {
            ArrayList<HwFinishSubmitEntity> list = new ArrayList<>();
            if (items != null && !items.isEmpty()) {
                for (CommonHwEntity obj : items) {
                    HwFinishSubmitEntity submitEntity = new HwFinishSubmitEntity();
                    submitEntity.setId(obj.getId());
                    submitEntity.setText(obj.getText());
                    submitEntity.setRealText(obj.getRealText());
                    submitEntity.setRole(obj.getRole());
                    submitEntity.setDuration(obj.getKeep());
                    submitEntity.setRecord_duration(obj.getRecord_duration());
                    submitEntity.setStart(obj.getStart());

                    SpeechTempEntity speechTempEntity = obj.getSpeechEntity();
                    if (speechTempEntity != null) {
                        submitEntity.setRecord_id(speechTempEntity.record_id);
                        submitEntity.setAudio(speechTempEntity.audioUrl);

                        submitEntity.setScore(speechTempEntity.score);
                        submitEntity.setAccuracy(speechTempEntity.accuracy);
                        submitEntity.setIntegrity(speechTempEntity.integrity);
                        submitEntity.setFluency(speechTempEntity.fluency);

                        submitEntity._from = speechTempEntity._from;
                    }
                    list.add(submitEntity);
                }
            }
            this.answer = JsonParser.toJson(list);// 转成json格式
            LogUtils.error("submitnew", "answer======================" + answer);
            HashMap<String, String> params = new HashMap<>();
            params.put("bookid", bookId);
            // The category id chosen in isFastClick, so the chapter id or the first line's article
            // id.
            params.put("chapterid", hwCategory);
            // Seconds as text, set in onResult.
            params.put("duration", hintKey);
            params.put("answer", answer);
            params.put("path", chapter.getPath());
            params.put("biz", chapter.getBiz());
            params.put("target_id", targetId);
            params.put("msg_id", msgId);
            params.put("score", pkScore);
            reqPostParams("https://mapi.app.example/stuhd/spoken/do", params, 30105, this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

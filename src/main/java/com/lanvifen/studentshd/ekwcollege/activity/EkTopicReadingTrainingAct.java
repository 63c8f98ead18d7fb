/*
 * Runs a sentence-by-sentence reading practice screen: the sentences passed in the launching
 * intent are listed, and for the selected row the learner can play the original audio segment,
 * record a reading that the sound engine scores, and replay that recording. Playback, recording
 * and delays share one CountDownTimer field and the failCount, passCount and retryCount flags,
 * which the play and record methods check before starting and stopAllPlayback resets. A Handler
 * built in resumeHomework drives the elapsed-time label, continuous original playback and list
 * refreshes from numbered messages. Once every sentence has a grade and the last one is selected,
 * the scores are posted and a dialog offers to load the test-mode data and open
 * EkTopicOvercomeLevelAct.
 */
package com.lanvifen.studentshd.ekwcollege.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.ekwcollege.entity.EkSubmitEnitity;
import com.lanvifen.studentshd.ekwcollege.entity.WordsBean;
import com.lanvifen.studentshd.global.customview.CustomTextView;
import com.lanvifen.studentshd.global.customview.EvaluationDialog;
import com.lanvifen.studentshd.global.customview.PlayerProgressBar;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.customview.GifResultDialog;
import com.lanvifen.studentshd.global.customview.SpokenErrorPopupWindow;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.BitmapUtils;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.MediaPlayerUtils;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.SpeechTempUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.PermissionHelper;
import com.lanvifen.studentshd.main.activity.base.CustomSoundEngineAct;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.studycenter.entity.HwItemListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 说明：主题阅读-练一练
 */
public class EkTopicReadingTrainingAct extends CustomSoundEngineAct implements AdapterView.OnItemClickListener, NetWorkAct.RequestCallback {


    public static final String CONFIRM = "2";
    /**
     * Caches one list row's views so recycled rows are rebound without repeated lookups; for the
     * selected row, three of these views are copied into originalPlayIv, playerProgressBar and
     * recordPlayIv.
     */
    static class ViewHolder {
        CustomTextView customText;
        LinearLayout answerLayout;
        ImageView originalIv;
        PlayerProgressBar voiceBar;
        ImageView voiceIv;
        TextView gradeTv;
    }
    /**
     * Sentences for this exercise, read from the intent's "data" extra; loopIndex indexes into it,
     * applyRecordResult writes each result back into these objects, and submitAnswers serialises
     * them.
     */
    private ArrayList<WordsBean> wordList;
    private ArticleAdapter adapter;
    private boolean errorMode, conReadMode;// 是否错读声音提示 连读练习
    /**
     * Single timer shared by recording progress, original and recording playback, and the
     * one-second delays; each start replaces the previous reference, so callers cancel the old one
     * first, usually through stopAllPlayback.
     */
    private CountDownTimer countDownTimer;
    /**
     * compId and levelId are filled in showPermissionSettingDialog; confirmCompId is sent instead
     * of compId when requesting the test-mode data.
     */
    private String compId, levelId, themeId, dataId, confirmCompId;// 主题阅读的id
    private ListView articleListView;
    private ImageView originalPlayIv, recordPlayIv;
    private PlayerProgressBar playerProgressBar;
    private ImageView shadeIv;
    private TextView totalTv, timeTv, progressTv;
    private GifResultDialog promptDialog, hintDialog;
    /**
     * While true, recording, replay, row selection and manual original playback are refused, and
     * handler message 567 moves on to the next sentence.
     */
    private boolean continuousPlaying;// 是否在连续播放
    private TextView correctSettingTv, continuousPlayTv;
    private ImageView dimIv, noClickIv;
    private EvaluationDialog submitDialog;
    private LinearLayout bottomLayout;
    private TextView titleTv, rightTitleTv;
    private SpokenErrorPopupWindow spokenErrorPopup;
    /**
     * Number of graded sentences as last counted by allAnswered; submitAnswers only posts when
     * this reaches the list size, so allAnswered must run before it.
     */
    private int answeredCount;
    /**
     * Value of the intent's "type" extra, sent as maptype on submit and passed on as "type" to the
     * test screen.
     */
    private int sourceType;

    /**
     * Looks up the screen's fixed views and wires the back, settings, continuous-play and
     * guide-overlay taps; the per-row controls are bound later in ArticleAdapter.getView.
     */
    private void initDialogs() {

        articleListView = (ListView) findViewById(R.id.lv_article);
        shadeIv = (ImageView) findViewById(R.id.include_article_shade);
        timeTv =  findViewById(R.id.hw_time_tv);
        progressTv =  (TextView) findViewById(R.id.hw_progress_tv);
        totalTv =  (TextView) findViewById(R.id.hw_total_tv);
        continuousPlayTv =  (TextView) findViewById(R.id.article_continuous_play);
        correctSettingTv =  (TextView) findViewById(R.id.article_correct_setting);
        dimIv =  (ImageView) findViewById(R.id.article_dim_iv);
        bottomLayout =  (LinearLayout) findViewById(R.id.articel_bottom_ll);
        rightTitleTv =  (TextView) findViewById(R.id.title_tv_rigth);
        titleTv =  (TextView) findViewById(R.id.title_tv_title);
        noClickIv =  (ImageView) findViewById(R.id.article_no_click);

        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBack();
            }
        });
        correctSettingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onSetting();
            }
        });
        continuousPlayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onContinuous();
            }
        });
        shadeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onFirst();
            }
        });
    }

    /**
     * The layout must be set before initDialogs looks up views, and ensureCacheDir needs those
     * views (progressTv, totalTv, articleListView) to fill in the counter and attach the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_listen);
        initDialogs();
        ensureCacheDir();
    }

    /**
     * Creates the player and dialogs, reads the sentence list and ids from the intent and attaches
     * the list adapter. Any exception, for instance a missing "data" extra leaving wordList null
     * before size() is called, is only logged, and the screen then has no adapter.
     */
    private void ensureCacheDir() {
        try {
            audioPlayer = new MediaPlayerUtils(handler, activity);
            submitDialog = new EvaluationDialog(this);
            promptDialog = new GifResultDialog(this, 70, 1);
            hintDialog = new GifResultDialog(this, 40, 1);
            confirmCompId = getIntent().getStringExtra("compidConfirm");
            wordList = (ArrayList<WordsBean>) getIntent().getSerializableExtra("data");
            themeId = getIntent().getStringExtra("themeid");
            dataId = getIntent().getStringExtra("dataid");
            loadUserInfo();
            // The counter starts at the first sentence; for 8 sentences the two labels read 1 and
            // /8, and loopCount is set to 8.
            progressTv.setText("1");
            loopCount = wordList.size();
            totalTv.setText("/" + wordList.size());
            adapter = new ArticleAdapter();
            adapter.setWords(wordList);
            articleListView.setAdapter(adapter);
            articleListView.setOnItemClickListener(this);
            initTitleBar();
            showGuideIfNeeded();

        } catch (final Exception e) {
            LogUtils.error("convert", "-====e==============>" + e.toString());
        }
    }

    /**
     * 【从本地获取】信息 错读读声音提示、连读练习
     */
    private void loadUserInfo() {
        // 从本地读取用户配置信息
        errorMode = SharedPrefsUtils.isCorrectNote(activity);
        // These flags are re-read before every recording and when advancing in setupRecorder, so
        // choices made in the settings popup take effect without reopening the screen.
        conReadMode = SharedPrefsUtils.isContinuePlay(activity);
        LogUtils.error("train", "initMode===mError==================<>" + errorMode);
        LogUtils.error("train", "initMode===mConRead==================<>" + conReadMode);

    }

    /**
     * Builds the Handler that reacts to numbered messages: 11 refreshes the list, 1000 ticks the
     * clock, 567 advances continuous playback, 20018 closes the countdown dialog and starts
     * timing, and the two popup codes are only logged.
     */
    private void resumeHomework() {
        handler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 11:
                        adapter.notifyDataSetChanged();
                        break;

                    // Each 1000 message adds one second; for example 3725 seconds splits into 3725
                    // / 3600 = 1 hour, 3725 / 60 % 60 = 2 minutes and 3725 % 60 = 5 seconds, shown
                    // as 01时02分05秒.
                    case 1000: {
                        elapsedSec++;
                        final int hour = elapsedSec / 60 / 60;
                        final int minute = elapsedSec / 60 % 60;
                        final int second = elapsedSec % 60;
                        try {
                            timeTv.setText(String.format("用时：%1$02d时%2$02d分%3$02d秒", hour, minute, second));
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 567:
                        // 判断是否处于连续播放状态
                        if (continuousPlaying) {
                            // Advances only while another sentence remains: with 5 sentences,
                            // index 3 moves to 4 and its original is scheduled one second later
                            // through resetState, while at index 4 the mode is switched off and
                            // the list re-enabled.
                            if (loopIndex < wordList.size() - 1) {
                                loopIndex++;
                                progressTv.setText(String.valueOf(loopIndex + 1));
                                articleListView.smoothScrollToPosition(loopIndex);
                                adapter.notifyDataSetChanged();
                                resetState();
                            } else {
                                //恢复到初始状态
                                continuousPlayTv.setText("连播原音");
                                continuousPlaying = false;
                                articleListView.setEnabled(true);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;

                    // Ignored once isAlive is false, so a late message neither touches the
                    // countdown dialog nor starts the timer.
                    case 20018:
                        if (isAlive) {
                            countDialog.dismiss();
                        } else {
                            break;
                        }
                        startTimer();// 开始计时
                        adapter.notifyDataSetChanged();
                        break;

                    // The popup's toggles are only logged here; errorMode and conReadMode change
                    // when loadUserInfo next reads the stored settings.
                    case SpokenErrorPopupWindow.MSG_CORRECT_NOTE:
                        LogUtils.error("train", "mErrorC============>" + errorMode);
                        break;
                    case SpokenErrorPopupWindow.MSG_CONTINUE_PLAY:
                        LogUtils.error("train", "mConRead============>" + conReadMode);
                        break;

                }
            }

        };
    }

    /**
     * 一秒后播放当前句原音
     */
    private void resetState() {
        // One-shot one-second delay whose onFinish calls playOriginal(true); the true flag skips
        // the busy checks, so continuous playback is not blocked by its own continuousPlaying
        // state.
        countDownTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                playOriginal(true);
            }
        }.start();
    }

    @Override
    protected void onRecordBegin() {
        super.onRecordBegin();
    }

    /**
     * The busy state is cleared first so the learner can try again. A scoring failure recognised
     * by PermissionHelper.isScoreError still marks the sentence done with a default result; other
     * errors go to PermissionHelper with the current index and the permission dialog.
     */
    @Override
    protected void onRecordError(String s) {
        super.onRecordError(s);
        resetPlayback();
        if (PermissionHelper.isScoreError(s)) {
            playCurrentWord();
        } else {
            PermissionHelper.handleRecordError(getApplicationContext(), s, loopIndex, permissionDialog);
        }
    }

    /**
     * Results are ignored during continuous playback, after the screen is gone, or when loopIndex
     * is out of range. failCount is cleared first so the next recording or playback is allowed.
     * After the sentence is updated, only one follow-up runs: the score sound when errorMode is
     * on, otherwise auto-advance when conReadMode is on, otherwise the submission check on the
     * last sentence.
     */
    @Override
    protected void onRecordResult(RecordResult recordResult, String wavPath, String identifier, String type) {
        super.onRecordResult(recordResult, wavPath, identifier, type);
        hideSpeechPro(titleTv, R.string.exercise_mode);
        failCount = 0;
        if (!continuousPlaying && isAlive && loopIndex < wordList.size()) {
            adapter.notifyDataSetChanged();
            WordsBean wordItem = wordList.get(loopIndex);
            final int score = applyRecordResult(wordItem, recordResult, wavPath);
            if (errorMode) {// 判断是否播放打分提示
                playResultSound(score);
            } else if (conReadMode) {
                noClickIv.setClickable(true);
                setupRecorder(true);
            } else if (loopIndex >= wordList.size() - 1) {
                if (allAnswered()) {
                    submitAnswers();
                } else {
                    noClickIv.setClickable(false);
                }
            }
        }
    }

    /**
     * 重置播放状态
     */
    protected void resetPlayback() {
        failCount = 0;
        // onFinish runs before cancel, so the pending timer's completion work happens now; for a
        // recording timer that stops the recorder and resets the bar, and the hideSpeechPro call
        // below then clears the scoring indicator that onFinish shows.
        if (countDownTimer != null) {
            countDownTimer.onFinish();
            countDownTimer.cancel();
            countDownTimer = null;
        }
        hideSpeechPro(titleTv, R.string.exercise_mode);
        finished = false;
        articleListView.setEnabled(true);
    }

    /**
     * 以默认评测结果更新当前句
     */
    private void playCurrentWord() {
        // Used after a scoring error: the sentence gets SpeechTempUtils' default result keyed by
        // its id and the path cacheDir + id + ".mp3", so allAnswered counts it as answered; in
        // continuous-reading mode the flow still moves on.
        if (loopIndex < wordList.size()) {
            WordsBean wordItem = wordList.get(loopIndex);
            RecordResult defaultResult = SpeechTempUtils.createDefaultRecordResult(wordItem.getId());
            applyRecordResult(wordItem, defaultResult, cacheDir + wordList.get(loopIndex).getId() + ".mp3");
            if (conReadMode) {
                setupRecorder(true);
            }
        }
    }

    /**
     * 更新界面
     */
    private int applyRecordResult(WordsBean wordItem, RecordResult result, String wavPath) {
        // Writes the result into wordItem and refreshes the list, returning the score for
        // playResultSound. Both callers pass wordList.get(loopIndex), the same item the
        // soundEnabled check reads.
        int score = result.score;
        // soundEnabled is true only when this sentence had no grade before this result, because
        // the check runs before setGrade; a second attempt sets it false.
        soundEnabled = wordList.get(loopIndex).getGrade() == null || "".equals(wordList.get(loopIndex).getGrade());
        wordItem.setShow(true);
        wordItem.setRecordResult(result);
        wordItem.setErrLists(result.getErrChars());
        wordItem.setGrade(String.valueOf(score));
        wordItem.setRecordPath(wavPath);
        wordItem.setSpeechEntity(SpeechTempUtils.toSpeechTempEntity(result, wordItem.getId(), wordItem.getSpeechEntity()));
        adapter.setWords(wordList);
        adapter.notifyDataSetChanged();
        return score;
    }

    /**
     * 条件满足，提交所有答案
     */
    private void submitAnswers() {
        try {
            // Both conditions must hold: answeredCount from the latest allAnswered call must reach
            // the list size, and the last sentence must be selected. Any exception while building
            // or posting is swallowed, and then no dialog appears.
            if (answeredCount >= wordList.size() && loopIndex == wordList.size() - 1) {
                List<EkSubmitEnitity> list = new ArrayList<>();
                if (wordList != null && !wordList.isEmpty()) {
                    for (WordsBean wb : wordList) {
                        EkSubmitEnitity entity = new EkSubmitEnitity();
                        entity.setId(wb.getId());
                        entity.setText(wb.getRetext());
                        entity.setUrl(wb.getSoundPath());
                        // A sentence without a speech entity is still sent with its id, text and
                        // audio URL, but without scores or word details.
                        SpeechTempEntity se = wb.getSpeechEntity();
                        if (se != null) {
                            entity.setDetails(se.recordResult.words);
                            entity.setRecord_id(se.record_id);
                            entity.setScore(se.score);
                            entity.setAccuracy(se.accuracy);
                            entity.setIntegrity(se.integrity);
                            entity.setFluency(se.fluency);
                            entity._from = se._from;
                        }
                        list.add(entity);
                    }
                }
                // The list goes out as JSON in the answer parameter with method EXERCISE, the
                // duration from getDuration and the last sentence's qtype; reqCode 58 has no
                // branch in onReqSuccess, so success only re-enables rightTitleTv.
                String postReadText = JsonParser.toJson(list);
                reqPostParams("https://api.vendor.example/stuhd/college/savepoints", new String[]{"maptype", "themeid", "levelid", "compid", "duration", "qtype", "dataid", "method", "answer"}, new String[]{String.valueOf(sourceType), themeId, levelId, compId, getDuration(), wordList.get(loopIndex).getQtype(), dataId, "EXERCISE", postReadText}, 58, this, true);
                // The completion dialog appears three seconds later whether or not the request has
                // finished; onDestroy's removeCallbacksAndMessages drops it if the screen closes
                // first.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSubmitDialog();
                    }
                }, 3000);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * 开始录音
     */
    private void startRecording() {
        // failCount == 1 marks a recording in progress, so another tap while recording does
        // nothing; continuous playback also blocks recording.
        if (failCount == 1 || continuousPlaying) {
            return;
        }
        stopAllPlayback();
        if (loopIndex < wordList.size()) {
            final long duration = wordList.get(loopIndex).getDur();
            // Set before the timer starts and cleared by onRecordResult, onRecordError or
            // stopAllPlayback.
            failCount = 1;
            final String filePath = cacheDir + wordList.get(loopIndex).getId();
            // The sentence text is the reference the recording is scored against, and the file
            // name is cacheDir followed by the sentence id.
            recorder.startRecord(wordList.get(loopIndex).getRetext(), filePath, 0, 6);
            playerProgressBar.setProgress(0);
            playerProgressBar.setImageResource(R.drawable.small_recording);
            // The recording lasts the sentence's getDur milliseconds with about 100 ticks; with
            // 5000 ms a tick comes every 50 ms, and at 2000 ms left the bar shows (5000 - 2000) /
            // 5000 * 100 = 60.
            countDownTimer = new CountDownTimer(duration, duration / 100) {
                @Override
                public void onTick(final long millisUntilFinished) {

                    resultCount = (int) (((float) duration - millisUntilFinished) / duration * 100.0F);
                    playerProgressBar.setProgress(resultCount);
                }

                @Override
                public void onFinish() {
                    resultCount = 0;
                    playerProgressBar.setProgress(resultCount);
                    playerProgressBar.setImageResource(R.drawable.small_record_pre);
                    // Recording ends when the timer runs out, not on a tap, and the title shows
                    // the scoring indicator until onRecordResult or onRecordError hides it.
                    recorder.stopRecord(handler);
                    showSpeechPro(titleTv, true);
                }
            }.start();
        }
    }

    /**
     * 做完【全部的】练一练才会显示的dialog
     */
    private void showSubmitDialog() {
        try {
            // The dialog is only built and shown while the activity is alive; any exception is
            // swallowed, leaving no dialog.
            View submitDialogView = View.inflate(getApplicationContext(), R.layout.submit_dialog_layout, null);
            if (isAlive) {
                submitDialog.initDialog(submitDialogView, new EvaluationDialog.DialogViewCallback() {
                    private TextView openTv, closeTv;

                    @Override
                    public void initListener() {
                        openTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Entering test mode requests the level's test data with
                                // confirmCompId instead of compId; the reply arrives in
                                // onReqSuccess as reqCode 56.
                                reqPostParams("https://api.vendor.example/stuhd/college/getpointsdata",
                                        new String[]{"themeid", "levelid", "compid", "dataid"},
                                        new String[]{themeId, levelId, confirmCompId, dataId}, 56, EkTopicReadingTrainingAct.this, true);
                                submitDialog.dismiss();
                            }
                        });
                        closeTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                submitDialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void initView(View view) {
                        openTv = (TextView) view.findViewById(R.id.submit_open_tv);
                        closeTv = (TextView) view.findViewById(R.id.submit_close_tv);
                        TextView message = (TextView) view.findViewById(R.id.submit_message_tv);
                        TextView name = (TextView) view.findViewById(R.id.name_tv);
                        message.setText("练一练结束、是否进入测验模式？");
                        name.setText("进入测验");
                        openTv.setText("进入");
                    }
                });
                if (isAlive) {
                    // Whichever button closes the dialog, noClickIv becomes unclickable again.
                    submitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(final DialogInterface dialog) {
                            noClickIv.setClickable(false);
                        }
                    });
                    submitDialog.show();
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * 第一次才显示的提示区域
     */
    private void showGuideIfNeeded() {
        // The guide image shows until onFirst records the flag for "LANVIFEN_ARTICLE".
        if (!SharedPrefsUtils.isFirstSetting(getApplicationContext(), "LANVIFEN_ARTICLE")) {
            shadeIv.setVisibility(View.VISIBLE);
            shadeIv.setImageDrawable(BitmapUtils.loadDrawable(activity, R.drawable.first_article));
        } else {
            shadeIv.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the exercise-mode title and hint on a light grey (245, 245, 245) bar with a back
     * arrow.
     */
    private void initTitleBar() {
        setHintText(R.string.exercise_mode, titleTv);
        setTitleBarBackground(Color.rgb(245, 245, 245));
        setLeftIcon(true, R.drawable.arrow_back_selector);
        setTitleTextRes(true, R.string.exercise_mode);
    }

    /**
     * 返回
     */
    public void onBack() {
        // Leaving goes through showExitDialog rather than finishing directly.
        showExitDialog();
    }

    /**
     * 弹出设置窗口
     */
    public void onSetting() {
        try {
            dimIv.setVisibility(View.VISIBLE);
            // The popup gets the handler and the ek_college_spoken_error_note flag; its x offset
            // is minus half the screen width plus the button width, so on a 1200 px screen with a
            // 100 px button it opens 500 px to the left, 100 px down. Any exception is swallowed.
            spokenErrorPopup = new SpokenErrorPopupWindow(this, vipPower.ek_college_spoken_error_note, handler);
            spokenErrorPopup.showAsDropDown(correctSettingTv, -DeviceInfoUtil.screenWidth / 2 + correctSettingTv.getWidth(), 100);
            spokenErrorPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dimIv.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 连续播放原音
     */
    public void onContinuous() {
        // Both directions stop the recorder and flush the shared timer by calling onFinish before
        // cancel, so whatever that timer was waiting to do runs at once.
        recorder.stopRecord(handler);
        showSpeechPro(titleTv, false);
        if (countDownTimer != null) {
            countDownTimer.onFinish();
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (!continuousPlaying) {
            resultCount = 0;
            playerProgressBar.setProgress(resultCount);
            continuousPlayTv.setText("停止连播");
            continuousPlaying = true;
            progressTv.setText(String.valueOf(1));
            // 停止所有的播放
            stopAllPlayback();
            articleListView.setEnabled(false);
            // Starting always restarts from the first sentence with the list disabled, so taps
            // cannot change loopIndex mid-run; resetState schedules the first original one second
            // later.
            loopIndex = 0;
            articleListView.smoothScrollToPosition(loopIndex);
            adapter.notifyDataSetChanged();
            resetState();
        } else {
            // Stopping restores the button text and the list and stops the player; loopIndex stays
            // at the sentence reached.
            continuousPlayTv.setText("连播原音");
            articleListView.setEnabled(true);
            continuousPlaying = false;
            audioPlayer.stop();
            adapter.notifyDataSetChanged();
            noClickIv.setClickable(false);
        }
    }

    /**
     * 关闭第一次布局显示的图片
     */
    public void onFirst() {
        shadeIv.setVisibility(View.GONE);
        BitmapUtils.recycleImageView(shadeIv);
        SharedPrefsUtils.setFirstSetting(getApplicationContext(), "LANVIFEN_ARTICLE", true);
    }

    @Override
    public void onReqSuccess(String response, int reqCode) {
        // rightTitleTv is re-enabled for every request code; only 56, the test-mode data, is
        // handled further.
        rightTitleTv.setClickable(true);
        rightTitleTv.setEnabled(true);
        switch (reqCode) {
            case 56:
                LogUtils.error("onSuccess", "onSuccess------------GETDATA_CONFIRM--------->" + response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // The reply is read as a JSON array whose first object holds a "list" string
                    // of sentences and a "qtype"; a parse error is swallowed and the learner stays
                    // here with no message.
                    JSONObject listJSONObject = jsonArray.getJSONObject(0);
                    ArrayList<WordsBean> mList = (ArrayList<WordsBean>) JsonParseUtil.parseNotCompleteWords(listJSONObject.getString("list"));
                    if (mList == null || mList.isEmpty()) {
                        ToastUtil.getInstance().showToastRes(getApplicationContext(),R.string.result_failure);
                    } else {
                        // On success this screen is replaced by EkTopicOvercomeLevelAct, which
                        // gets the parsed sentences, the same theme, level and data ids,
                        // confirmCompId as compid, sourceType and the qtype.
                        Intent i = new Intent(this, EkTopicOvercomeLevelAct.class);
                        i.putExtra("data", mList);
                        i.putExtra("themeid", themeId);
                        i.putExtra("levelid", levelId);
                        i.putExtra("compid", confirmCompId);
                        i.putExtra("dataid", dataId);
                        i.putExtra("type", sourceType);
                        i.putExtra("qtype", listJSONObject.getString("qtype"));
                        startActivity(i);
                        finish();
                    }
                } catch (Exception ignore) {
                }
                break;
        }
    }

    /**
     * Re-enables rightTitleTv as on success and leaves the error message to NetWorkUtil.
     */
    @Override
    public void onReqFailure(int reqCode, String error, int errorCode) {
        rightTitleTv.setClickable(true);
        rightTitleTv.setEnabled(true);
        NetWorkUtil.handleRequestError(reqCode, getApplicationContext(), error);
    }

    /**
     * 播放选中句子的录音
     */
    private void playUserRecording() {
        // Replay is refused while recording, while retryCount is 1, or during continuous playback;
        // the icon resets after the sentence's getDur milliseconds, not when the player reports
        // completion.
        if (failCount == 1 || retryCount == 1 || continuousPlaying) {
            return;
        }
        stopAllPlayback();
        recordPlayIv.setImageResource(R.drawable.small_play_recording);
        audioPlayer.playRecord(wordList.get(loopIndex).getRecordPath());
        countDownTimer = new CountDownTimer(wordList.get(loopIndex).getDur(), wordList.get(loopIndex).getDur()) {
            @Override
            public void onTick(final long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                recordPlayIv.setImageResource(R.drawable.small_play_record_pre);
            }
        }.start();
    }

    /**
     * 播放选中句子的原音
     */
    private void playOriginal(boolean sign) {
        // sign true, from resetState during continuous playback, skips the checks; a manual tap is
        // refused while recording, while an original is already playing (passCount == 1) or during
        // continuous playback.
        if (!sign && (failCount == 1 || passCount == 1 || continuousPlaying)) {
            return;
        }
        stopAllPlayback();
        passCount = 1;
        // The segment starts at getStart and lasts getKeep milliseconds; the single-tick timer of
        // that length restores the icon and clears passCount, so with getKeep 3000 a new manual
        // play is accepted after three seconds.
        final long duration = wordList.get(loopIndex).getKeep();
        originalPlayIv.setImageResource(R.drawable.small_play_originaling);
        countDownTimer = new CountDownTimer(duration, duration) {
            @Override
            public void onTick(final long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                resultCount = 0;
                originalPlayIv.setImageResource(R.drawable.small_play_original_pre);
                passCount = 0;
            }
        }.start();
        audioPlayer.playSegment(wordList.get(loopIndex).getSoundPath(), wordList.get(loopIndex).getStart(), wordList.get(loopIndex).getKeep());
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Selection is ignored while recording or during continuous playback; after loopIndex
        // changes, the refresh makes getView move the row controls and the activity's view
        // references to the tapped row.
        if (failCount != 1 && !continuousPlaying) {
            stopAllPlayback();
            progressTv.setText(String.valueOf(position + 1));
            loopIndex = position;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Common reset before any new playback or recording: idle icons, player and recorder stopped,
     * shared timer cancelled without running its onFinish, and all three busy flags cleared. The
     * null checks cover the time before getView has bound a selected row, and any exception is
     * swallowed.
     */
    private void stopAllPlayback() {
        try {
            resultCount = 0;
            if (playerProgressBar != null) {
                playerProgressBar.setProgress(resultCount);
                playerProgressBar.setImageResource(R.drawable.small_record_pre);
            }
            if (originalPlayIv != null) {
                originalPlayIv.setImageResource(R.drawable.small_play_original_pre);
            }
            if (recordPlayIv != null) {
                recordPlayIv.setImageResource(R.drawable.small_play_record_pre);
            }
            audioPlayer.stop();
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            recorder.stopRecord(handler);
            showSpeechPro(titleTv, false);
            passCount = 0;
            failCount = 0;
            retryCount = 0;
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        // continuousPlaying is cleared and all pending handler messages and callbacks, including
        // the delayed completion dialog, are removed before the base class is destroyed.
        continuousPlaying = false;
        stopAllPlayback();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        try {
            // The dialogs are dismissed on destroy, and failures are only logged.
            promptDialog.dismiss();
            hintDialog.dismiss();
            submitDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据适配器
     */
    private class ArticleAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * Sentences shown by the list; setWords is given the activity's wordList, so both refer to
         * the same objects.
         */
        List<WordsBean> words;
        /**
         * Holder of the row most recently bound in getView, overwritten on each call.
         */
        ViewHolder currentHolder;

        public void setWords(final List<WordsBean> words) {
            if (words == null) {
                this.words = new ArrayList<>();
            }
            this.words = words;
        }

        @Override
        public int getCount() {
            return words.size();
        }

        @Override
        public Object getItem(final int position) {
            return words.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        /**
         * Binds one sentence row. Only the row at loopIndex shows the answer controls, and binding
         * it stores its three controls into recordPlayIv, playerProgressBar and originalPlayIv,
         * which the play and record methods use; so every loopIndex change is followed by
         * notifyDataSetChanged.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                currentHolder = new ViewHolder();
                convertView = View.inflate(getApplicationContext(), R.layout.item_article, null);
                currentHolder.customText = (CustomTextView) convertView.findViewById(R.id.tv_article);
                currentHolder.answerLayout = (LinearLayout) convertView.findViewById(R.id.ll_after_voice);
                currentHolder.originalIv = (ImageView) convertView.findViewById(R.id.iv_listen_original);
                currentHolder.voiceBar = (PlayerProgressBar) convertView.findViewById(R.id.iv_voice);
                currentHolder.voiceIv = (ImageView) convertView.findViewById(R.id.listen_voice);
                currentHolder.gradeTv = (TextView) convertView.findViewById(R.id.tv_voice_grade);
                convertView.setTag(currentHolder);
            } else {
                currentHolder = (ViewHolder) convertView.getTag();
                // A recycled row still carries the visibility of the sentence it showed before, so
                // it is reset before rebinding.
                currentHolder.answerLayout.setVisibility(View.VISIBLE);
                currentHolder.voiceIv.setVisibility(View.INVISIBLE);
            }
            final WordsBean wordItem = words.get(position);
            currentHolder.customText.setText(wordItem.getRetext());
            currentHolder.customText.setTextColor(Color.BLACK);
            if (position == loopIndex) {
                currentHolder.answerLayout.setVisibility(View.VISIBLE);
                recordPlayIv = currentHolder.voiceIv;
                playerProgressBar = currentHolder.voiceBar;
                originalPlayIv = currentHolder.originalIv;
            } else {
                currentHolder.answerLayout.setVisibility(View.GONE);
            }
            // Colouring only with ek_college_speech: sentences with error fragments turn green
            // with those fragments red, ungraded ones stay black, graded ones without errors turn
            // green.
            if (vipPower.ek_college_speech) {
                if (wordItem.getErrLists().size() > 0) {
                    currentHolder.customText.setTextColor(getResources().getColor(R.color.hw_common_green));
                    currentHolder.customText.highlightFragments(wordItem.getErrLists(), getResources().getColor(R.color.hw_common_red));
                } else if (wordItem.getGrade() == null || "".equals(wordItem.getGrade())) {
                    currentHolder.customText.setTextColor(Color.BLACK);
                } else {
                    if (wordItem.getErrLists().size() == 0) {
                        currentHolder.customText.setTextColor(getResources().getColor(R.color.hw_common_green));
                    }
                }
            }
            // The grade shows once a result has been applied (isShow set): the number when
            // ek_college_grade is on, otherwise the label 已读; the replay button appears only then.
            if (wordItem.isShow() && wordItem.getGrade() != null) {
                currentHolder.gradeTv.setVisibility(View.VISIBLE);
                if (vipPower.ek_college_grade) {
                    currentHolder.gradeTv.setText(wordItem.getGrade());
                } else {
                    currentHolder.gradeTv.setText("已读");
                }
                currentHolder.voiceIv.setVisibility(View.VISIBLE);
            } else {
                currentHolder.gradeTv.setVisibility(View.GONE);
                currentHolder.voiceIv.setVisibility(View.INVISIBLE);
            }


            // All three controls share the adapter's onClick, which switches on the view id and
            // always acts on loopIndex, not on this row's position.
            currentHolder.originalIv.setOnClickListener(this);
            currentHolder.voiceBar.setOnClickListener(this);
            currentHolder.voiceIv.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.iv_listen_original:
                    playOriginal(false);
                    break;
                case R.id.iv_voice:
                    // Settings are re-read before each recording so the follow-up after scoring
                    // matches the popup's current choices.
                    loadUserInfo();
                    startRecording();
                    break;
                case R.id.listen_voice:
                    playUserRecording();
                    break;
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void isFastClick() {
    }

    /**
     * sign false starts recording the current sentence. sign true is the after-scoring step: on
     * the last sentence it submits when all are graded; otherwise it re-reads the settings and, in
     * continuous-reading mode, moves to the next sentence and starts recording it one second
     * later.
     */
    @Override
    protected void setupRecorder(boolean sign) {
        if (sign) {
            if (loopIndex >= wordList.size() - 1) {
                if (allAnswered()) {
                    submitAnswers();
                } else {
                    //未全部作答 屏蔽点击
                    noClickIv.setClickable(false);
                }
            } else {
                loadUserInfo();
                if (conReadMode) {
                    loopIndex++;
                    progressTv.setText(String.valueOf(loopIndex + 1));
                    articleListView.smoothScrollToPosition(loopIndex);
                    adapter.notifyDataSetChanged();
                    //1秒后继续录音
                    countDownTimer = new CountDownTimer(1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            startRecording();
                        }
                    }.start();
                } else {
                    // Without continuous reading the learner picks the next sentence by hand.
                    noClickIv.setClickable(false);
                }
            }
        } else {
            startRecording();
        }
    }

    /**
     * 判断是否全部回答
     *
     * @return true表示全部回答
     */
    private boolean allAnswered() {
        // Counts sentences with a non-empty grade into answeredCount, which submitAnswers reads; 5
        // sentences with 4 graded give 4 and false, and an empty list gives 0 == 0, true.
        answeredCount = 0;
        for (WordsBean wordItem : wordList) {
            if (wordItem.getGrade() != null && !"".equals(wordItem.getGrade())) {
                answeredCount++;
            }
        }
        return answeredCount == wordList.size();
    }

    /**
     * Reads compid, levelid and type from the intent, registers a HwItemListBean with the level id
     * and comp id under HW_ENTRY_MODE_COUNT, and then builds the message handler through
     * resumeHomework.
     */
    @Override
    protected void showPermissionSettingDialog() {
        setShowPauseWindow(false);
        compId = getIntent().getStringExtra("compid");
        levelId = getIntent().getStringExtra("levelid");
        try {
            // One value feeds both engineType and sourceType; engineType falls back to 2 only if
            // reading the extra throws, while a missing extra gives 0.
            engineType = sourceType = getIntent().getIntExtra("type", 0);
        } catch (Exception e) {
            engineType = 2;
        }
        hwItem = new HwItemListBean();
        hwItem.setId(levelId);
        hwItem.setHid(compId);
        setHwItem(hwItem, "HW_ENTRY_MODE_COUNT", true);

        resumeHomework();
    }

    @Override
    protected void onBegin() {

    }


    @Override
    protected void resumeRecording() {

    }
}

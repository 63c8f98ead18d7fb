/*
 * Runs a two-pass target-sentence reading exercise and submits the scores when every sentence list
 * is done. Sentence lists are parsed from the "json" intent extra. For the current list, each
 * sentence's original audio is played and the student is recorded and scored; this is the
 * listen-and-read pass. A second, self-read pass then masks the words and records without
 * playback, and after it the next list loads. HwFastReadMode (hwControlMode) does the playing,
 * recording and finishing, and reports back through hwControlCallback. The activity, its handler
 * and SentenceAdapter share sentenceIndex, listIndex, currentStatus and the
 * isPlaying/isPlayRecording/isRecording flags, and startSetting must have created the handler and
 * sentenceLists before initData runs.
 */
package com.lanvifen.studentshd.wise;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity;
import com.lanvifen.studentshd.studycenter.entity.ResultEntity;
import com.lanvifen.studentshd.studycenter.entity.TargetSentenceBean;
import com.lanvifen.studentshd.studycenter.entity.TargetSentenceListBean;
import com.lanvifen.studentshd.studycenter.entity.TargetSentences;
import com.lanvifen.studentshd.entity.WisdomWorkEntity;
import com.lanvifen.studentshd.global.customview.CountDownDialog;
import com.lanvifen.studentshd.global.customview.FlowLayout;
import com.lanvifen.studentshd.global.customview.HwProgressView;
import com.lanvifen.studentshd.global.customview.PlayerCircleProgressBar;
import com.lanvifen.studentshd.global.customview.PlayerProgressBar;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.hwcontrol.HwControlMode;
import com.lanvifen.studentshd.global.hwcontrol.HwFastReadMode;
import com.lanvifen.studentshd.global.hwcontrol.HwResultListener;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.ErrorMessageUtils;
import com.lanvifen.studentshd.global.utils.JsonResponseParser;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.MediaPlayUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.SpeechResultConverter;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.main.activity.base.WisdomBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles clicks on the title's finish text and the interrupt image itself; per-row buttons go
 * through SentenceAdapter, and RequestListener receives the submit response.
 */
public class WiseReadTargetSentenceActivity extends WisdomBaseActivity
    implements View.OnClickListener, NetWorkAct.RequestListener {

  /**
   * Created in initData as HwFastReadMode; its isRunning() gates almost every action here, so a
   * paused or finished exercise makes callbacks and posted runnables return early.
   */
  private HwControlMode hwControlMode;
  /**
   * Created only when the last sentence of a listen-and-read pass ends; handler message 20018
   * dismisses it, so that message expects it to exist.
   */
  private CountDownDialog finishDialog;

  private String json;
  /**
   * Filled in startSetting from the parsed bean; if parsing yields null it stays null and
   * initSentenceData's catch logs the failure. submitHw and the saved preference read every list
   * from here.
   */
  private ArrayList<TargetSentenceListBean> sentenceLists;
  /**
   * Sentences of the list at listIndex, shared with the adapter, so scores written into its items
   * show up on the next notifyDataSetChanged.
   */
  private List<TargetSentences> sentences;
  /**
   * Each finished list's sentences are appended here in toNextList before listIndex advances.
   */
  private List<TargetSentences> completedSentences;
  private TargetSentenceBean sentenceBean;
  private TargetSentenceListBean currentList;
  /**
   * Read only on a record click: when true, a status of 2 moves to 3 instead of back to 1.
   */
  private boolean repeatMode;
  private boolean pendingRestart;// 听读一遍后的倒计时未结束（再读一遍前）
  /**
   * Set to "HW_MODE_FAST_READ" in initData; setupRecorder compares against that value to choose
   * isPlaying.
   */
  private String currentMode;//当前训练模式

  //是否是自读模式
  private boolean selfReadMode;

  /**
   * 时长：音频时长、录音时长
   */
  private int playDuration;
  /**
   * Copied from the sentence's record_duration just before recording starts and handed to
   * recordBar as the recording length.
   */
  private int recordDuration;

  /**
   * Set by onRoundComplete; while true, record clicks on the row are ignored. goToNext and
   * onSentenceEnd clear it.
   */
  private boolean correct;//标识当前句子是否回答正确
  /**
   * Set once a score has been handed on in status 1, which blocks further record clicks until
   * goToNext or onSentenceEnd clears it.
   */
  private boolean hasScore = false;//标识当前是否已经打过分

  private int listIndex = 0;
  /**
   * Takes the values 1, 2 and 3 in this code. onSentenceEnd sets 2 after a non-speech error, and a
   * record click moves 2 back to 1, or to 3 in repeatMode. Scoring only advances in status 1, and
   * play buttons only react outside it.
   */
  private int currentStatus = 1;//标识当前处于哪个状态
  /**
   * Set by onSentenceEnd so a recording-finished message that arrives afterwards is ignored;
   * startRecord clears it for the next take.
   */
  private boolean stopped = false;//标识录音是否已经结束
  /**
   * Cleared when the user stops a recording by pressing a play button; onRecordResult then stores
   * the result without scoring it and resets this to true.
   */
  private boolean shouldUpdateScore = true;

  private HwResultListener hwControlCallback;
  private SentenceAdapter adapter;
  private ListView sentenceList;
  private PlayerCircleProgressBar playCircle;
  private PlayerProgressBar recordBar;
  private PlayerProgressBar recordPlayBar;
  private MediaPlayUtils soundPlayer;
  private HwProgressView progressView;
  /**
   * True during the 600 ms between the start sound and the recorder starting; the adapter ignores
   * every row click while it is set.
   */
  private boolean preparing;

  private TextView titleTv;
  private TextView rightTitleText;
  private ImageView leftTitleImage;
  private ImageView dimImage;
  private View pauseInView;//遮罩
  private ImageView interruptImage;
  private LinearLayout modeLayout;
  private TextView modeSwitchText;
  private ImageView modeSwitchImage;
  private View finishView;
  private TextView finishText;

  {
    // Built in an instance initializer, so the callback exists before any method passes it to
    // hwControlMode.
    hwControlCallback = new HwResultListener() {
      @Override
      public void onPaused() {
        // A pause stops the record bar, cancels recording, clears all play flags and drops any
        // queued sentence start.
        resetPlayState();
      }

      @Override
      public void onSkip() {
        // Ignored unless the exercise is running; in status 2 or 3 a skip does nothing, otherwise
        // flags are cleared and the next sentence starts.
        if (!hwControlMode.isRunning() || !isAlive) {
          return;
        }
        if (currentStatus != 2 && currentStatus != 3) {
          isPlayRecording = 0;
          isPlaying = 0;
          goToNext();
        }
      }

      @Override
      public void onExitConfirmed() {
        LogUtils.e(tag, "HW_CONTINUE_START-----isAgainClick------>" + isAgainClick);
        // Resumes only if isAgainClick is set and continueHw succeeds. In status 1 the current
        // sentence is restarted when it has no score yet (null or ""), and skipped otherwise; a
        // score of "85" leads to goToNext.
        if (!isAgainClick || !isAlive) {
          return;
        }
        boolean resumed = hwControlMode.continueHw();
        LogUtils.e(tag, "HW_CONTINUE_START-----hwControlMode.continueHw()------>" + resumed);
        if (!resumed) {
          return;
        }
        isAgainClick = true;
        LogUtils.e(tag, "HW_CONTINUE_START-----current_satus----->" + currentStatus);
        if (currentStatus == 1) {
          String score = sentences.get(sentenceIndex).getScore();
          LogUtils.e(tag, "HW_CONTINUE_START---score----->" + score);
          if ((score == null || "".equals(score))) {
            startSelectMode();
          } else {
            goToNext();
          }
        }
      }

      @Override
      public void onRoundComplete(boolean isCorrect) {
        // Playback of the original finished: remember whether the round counted as correct, then
        // record the sentence without auto-complete.
        isPlaying = 0;
        if (isCorrect) {
          correct = true;
        } else {
          correct = false;
        }
        startRecord(false);
      }

      @Override
      public void onFinished(boolean b) {
        // true replays the original with autoPlay; false advances to the next sentence, but only
        // in status 1.
        isPlayRecording = 0;
        if (b) {
          playOriginal(true);
        } else {
          if (currentStatus == 1) {
            goToNext();
          }
        }
      }

      @Override
      public void onCancel() {
        // A cancelled playback still moves on to recording when in status 1.
        isPlaying = 0;
        if (currentStatus == 1) {
          startRecord(false);
        }
      }

      @Override
      public void onScoreReported(String score) {
        // The reported value is stored in the inherited duration field, which submitHw sends as
        // the "duration" parameter, and submission starts at once.
        duration = score;
        checkAndSubmit();
      }
    };
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // initViews runs before initData because initSentenceData uses progressView and sentenceList.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_wisdom_hw_read_target_sentence_layout);
    initViews();
    initData();
  }

  @Override
  protected void onLoadDone(int loadCode, String successMsg, boolean isSilent) {
    super.onLoadDone(loadCode, successMsg, isSilent);
    // Makes the same finishHw call (first argument true) that toNextList makes after the last
    // list.
    hwControlMode.finishHw(true, 4, true, hwControlCallback);
  }

  /**
   * Only the title's right text and the interrupt image get listeners here; the mode-switch row is
   * hidden for this exercise.
   */
  private void initViews() {
    //控件的初始化操作
    titleTv = findViewById(R.id.title_tv_title);
    progressView = findViewById(R.id.hw_all_progress);
    dimImage = findViewById(R.id.text_dim_iv);
    pauseInView = findViewById(R.id.view_hw_change_pause_in);
    interruptImage = findViewById(R.id.hw_interrupt_iv);
    modeLayout = findViewById(R.id.hw_mode_ll);
    modeSwitchImage = findViewById(R.id.hw_mode_switch_iv);
    modeSwitchText = findViewById(R.id.hw_mode_switch_tv);
    finishView = findViewById(R.id.view_hw_change_finish_in);
    finishText = findViewById(R.id.hw_finish_tv);
    rightTitleText = findViewById(R.id.title_tv_rigth);
    leftTitleImage = findViewById(R.id.title_iv_left);
    sentenceList = findViewById(R.id.sentence_lv);

    modeLayout.setVisibility(View.GONE);

    rightTitleText.setOnClickListener(this);
    interruptImage.setOnClickListener(this);

    progressView.initProgress();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.title_tv_rigth:
        // The title's finish text calls finishHw with false as the first argument, while
        // onLoadDone and toNextList pass true.
        hwControlMode.finishHw(false, 4, true, hwControlCallback);
        break;
      case R.id.hw_interrupt_iv:
        pauseHw();
        break;
      default:
        break;
    }
  }

  /**
   * MediaPlayUtils receives the handler made in startSetting, and the player is set on
   * hwControlMode before anything can play. checkRecordPermission runs before initSentenceData,
   * which starts the first sentence only if permission is already held; otherwise
   * onPermissionGranted starts it.
   */
  private void initData() {
    initTitle();
    hwControlMode = new HwFastReadMode(this, questionIndex, hwConfig);
    soundPlayer = new MediaPlayUtils(handler, getApplicationContext());
    hwControlMode.setPlayer(soundPlayer);
    currentMode = "HW_MODE_FAST_READ";
    adapter = new SentenceAdapter();
    checkRecordPermission();
    initSentenceData();
  }

  /**
   * Loads the list at listIndex and resets to its first sentence in listen-and-read mode. The
   * progress view shows lists done out of lists total: with three lists and listIndex 1, progress
   * is 1 and max is 3. A null sentenceLists or an index past the end lands in the catch and is
   * only logged.
   */
  private void initSentenceData() {
    try {
      currentList = sentenceLists.get(listIndex);
      progressView.setProgress(listIndex);
      progressView.setMax(sentenceLists.size());
      sentences = currentList.getSentence();
      totalCount = sentenceLists.size();
      sentenceIndex = 0;
      selfReadMode = false;
      adapter.setData(sentences);
      sentenceList.setAdapter(adapter);
      if (recordPermitted) {
        // Posted with a 100 ms delay instead of being called directly; playOriginal and
        // startRecord use playCircle and recordBar, which are assigned only when getView binds the
        // current row.
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            startSelectMode();
          }
        }, 100);
      }
    } catch (Exception e) {
      LogUtils.e(tag, "initSentenceData: Exception===================>" + e.toString());
      e.printStackTrace();
    }
  }

  /**
   * Self-read mode goes straight to recording; otherwise the original audio plays first, and
   * hwControlMode's callbacks lead on to recording.
   */
  private void startSelectMode() {
    LogUtils.e("hw_sen", "startSelectMode---isSelfRead---------->" + selfReadMode);
    LogUtils.e("hw_sen", "startSelectMode---currentMode---------->" + currentMode);
    if (selfReadMode) {
      setupRecorder(false);
    } else {
      playOriginal(false);
    }
  }

  @Override
  protected void startSetting() {
    completedSentences = new ArrayList<TargetSentences>();
    json = getIntent().getStringExtra("json");
    questionIndex = getIntent().getIntExtra("type", 0);
    WisdomWorkEntity wisdomEntity = JsonBuilder.toObject(json, WisdomWorkEntity.class);
    setWisdomEntity(wisdomEntity);
    sentenceBean = JsonResponseParser.parseTargetSentence(json);
    LogUtils.e(tag, "startSetting: -------bean == null-------->" + (sentenceBean == null));
    if (sentenceBean != null) {
      sentenceLists = (ArrayList<TargetSentenceListBean>) sentenceBean.getList();
      LogUtils.e(tag, "startSetting: -----list--size------>" + sentenceLists.size());
    }
    initHandler();
  }

  @Override
  protected void onPermissionGranted() {
    super.onPermissionGranted();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        startSelectMode();
      }
    }, 100);
  }

  @Override
  protected void onSkip() {

  }

  @Override
  protected void pauseHw() {
    // Pausing is delegated to hwControlMode, which reports through onPaused on the shared
    // callback.
    hwControlMode.pauseHw(hwControlCallback);
  }

  @Override
  protected void releaseRecorder() {
    super.releaseRecorder();
    hwControlMode.release();
  }

  @Override
  protected void onDestroy() {
    // Besides releasing hwControlMode, stops whichever row progress views were last bound so their
    // animations end with the activity.
    super.onDestroy();
    hwControlMode.release();
    if (playCircle != null) {
      playCircle.stop();//停止播放
    }
    if (recordPlayBar != null) {
      recordPlayBar.stop();
    }
    if (recordBar != null) {
      recordBar.stop();
    }
  }

  /**
   * Used on pause. Removing startSelectRunnable matters because goToNext may have queued it 100 ms
   * earlier, and it would otherwise start the next sentence after the pause.
   */
  private void resetPlayState() {
    if (recordBar != null) {
      recordBar.stop();
    }
    recorder.cancel();
    isPlaying = 0;
    isPlayRecording = 0;
    isRecording = 0;
    shouldUpdateScore = true;
    soundPlayer.stop();
    handler.removeCallbacks(startSelectRunnable);
  }

  private void initHandler() {
    //处理录音结束、录音播放进度和进入下一训练模式的消息
    handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
          case 124:
            //录音结束
            if (stopped || released) {
              return;
            }
            isRecording = 0;
            LogUtils.e(tag, "HW_PROGRESS_R_FINISH: ---------------------pause------>" + hwControlMode.isRunning());
            // When paused, only the evaluation indicator is hidden. When running, isAgainClick is
            // cleared and the indicator is shown unless audio is playing, then the recorder is
            // stopped.
            if (!hwControlMode.isRunning()) {
              hideSpeechPro(titleTv, R.string.read_remember_target_sen_str);
            } else {
              if (hwControlMode.isRunning()) {
                isAgainClick = false;
              }
              LogUtils.e(tag, "HW_PROGRESS_R_FINISH: ---------------------stop------>");
              if (isPlaying == 0 && isPlayRecording == 0) {
                showSpeechPro(titleTv, true);
              }
              // Stopping here ends in onRecordResult or onRecordFailed.
              recorder.stop(handler);
            }
            break;
          case 118:
            //录音播放进度
            LogUtils.e(tag, "handler===========PLAY_RECORD_DURATION=====>");
            // arg1 carries the current playback position of the recording, which drives
            // recordPlayBar.
            int cur = msg.arg1;
            recordPlayBar.setPlayRecordDuration(cur);
            break;
          case 20018:
            //进入下一个训练模式
            if (!isAlive || !hwControlMode.isRunning()) {
              return;
            }
            finishDialog.dismiss();
            finishView.setVisibility(View.GONE);
            pauseInView.setVisibility(View.VISIBLE);
            selfReadMode = true;
            for (int i = 0; i < sentences.size(); i++) {
              sentences.get(i).setScore(null);
            }
            sentenceIndex = 0;
            adapter.setData(sentences);
            adapter.notifyDataSetChanged();
            pendingRestart = false;
            startSelectMode();
            break;
        }
      }
    };
  }

  private void initTitle() {
    //设置标题
    setHint(R.string.read_remember_target_sen_str, titleTv);
    setTitleBackground(Color.rgb(245, 245, 245));
    setLeftIcon(false, R.drawable.back_selector);
    setTitleTextRes(true, R.string.read_remember_target_sen_str);
    setRightTextRes(true, R.string.finish);
  }

  private void setupRecorder(boolean isCurrent) {
    LogUtils.e(tag, "beforeRecord: isSelfRead=-------------->" + selfReadMode);
    // In fast-read mode isPlaying stays 0 because nothing is played before recording; any other
    // mode marks playback as active. An empty or null list returns without recording.
    if (selfReadMode) {
      if ("HW_MODE_FAST_READ".equals(currentMode)) {
        isPlaying = 0;
      } else {
        isPlaying = 1;
      }
      if (sentences == null || sentences.size() <= 0) {
        return;
      }
      playDuration = sentences.get(sentenceIndex).getKeep();
      sentences.get(sentenceIndex).getStart();
      startRecord(false);
    } else {
      playOriginal(false);
    }
  }

  @Override
  protected void onRecordStart() {
    super.onRecordStart();
  }

  @Override
  protected void onRecordFailed(String err) {
    super.onRecordFailed(err);
    hideSpeechPro(titleTv, R.string.read_remember_target_sen_str);
    LogUtils.e(tag, "onRecordError: err------------------->" + err);
    if (ErrorMessageUtils.isErrorMessage(err)) {
      onSentenceEnd(true);
      useDefaultResult();
    } else {
      onSentenceEnd(false);
      ErrorMessageUtils.handleError(getApplicationContext(), err, sentenceIndex, errorCallback);
    }
  }

  @Override protected void onRecordResult(RecordResult result, String recordPath, String url, String session) {
    // A result that arrives while paused or after the activity died is dropped.
    super.onRecordResult(result, recordPath, url, session);
    hideSpeechPro(titleTv, R.string.read_remember_target_sen_str);
    isAgainClick = true;
    try {
      if (!isAlive || !hwControlMode.isRunning()) {
        return;
      }
      if (sentences != null && sentenceIndex < sentences.size()) {
        TargetSentences item = sentences.get(sentenceIndex);
        int score = result.getScore();
        // firstRecord is true when the sentence had no score before this take, and it is passed on
        // to handleScore.
        if (item.getScore() == null || "".equals(item.getScore())) {
          firstRecord = true;
        } else {
          firstRecord = false;
        }
        boolean isFirstRecord = selfReadMode;
        // No earlier speech entity is passed here, unlike useDefaultResult, which passes the
        // previous one.
        SpeechTempEntity tempEntity = SpeechResultConverter.selectBetterResult(result, item.getId(), null);
        item.setSpeechEntity(tempEntity);
        item.setRecordResult(result);
        item.setRecordPath(recordPath);
        // The score is stored as text, so 78 becomes "78"; bindSentence then shows it and colours
        // the words.
        item.setScore(score + "");
        // When the user interrupted the recording, the result is kept on the item but not scored.
        if (shouldUpdateScore) {
          updateData(score);
        }
        shouldUpdateScore = true;
      }
    } catch (Exception e) {

    }
  }

  /**
   * Refreshes the rows so the new score shows, then, in status 1 only, hands the score to
   * hwControlMode with the record path and duration, letting the mode play the take back and
   * decide what follows.
   */
  private void updateData(int score) {
    adapter.notifyDataSetChanged();
    LogUtils.e(tag, "updateData: current_satus------->" + currentStatus + " \n--- currentMode------->" + currentMode);
    if (currentStatus == 1) {
      hasScore = true;
      TargetSentences item = sentences.get(sentenceIndex);
      hwControlMode.handleScore(score, firstRecord, recordPlayBar, item.getRecordPath(), item.getRecord_duration(), hwControlCallback);
    }
  }

  /**
   * Finishes the record bar and resets per-sentence flags. Only a non-speech error moves the
   * status to 2; a speech error leaves it so useDefaultResult can still advance.
   */
  private void onSentenceEnd(boolean isSpeechErr) {
    if (recordBar != null) {
      recordBar.finish();
    }
    stopped = true;
    if (!isSpeechErr) {
      currentStatus = 2;
    }
    shouldUpdateScore = true;
    hasScore = false;
    isRecording = 0;
    isAgainClick = true;
    correct = false;
  }

  /**
   * Builds the record path as audioPath + id + ".mp3", the same base path startRecord passes to
   * the recorder. The default result is scored and stored like a real one, and in status 1 the
   * exercise moves on.
   */
  private void useDefaultResult() {
    //语音评测失败的处理
    if (sentenceIndex < sentences.size()) {
      TargetSentences item = sentences.get(sentenceIndex);
      RecordResult result = SpeechResultConverter.createDefaultResult(item.getId());
      item.setRecordPath(audioPath + item.getId() + ".mp3");
      SpeechTempEntity tempEntity = SpeechResultConverter.selectBetterResult(result, item.getId(), item.getSpeechEntity());
      item.setSpeechEntity(tempEntity);
      item.setRecordResult(result);
      item.setScore(result.getScore() + "");
      if (currentStatus == 1) {
        hasScore = true;
        goToNext();
      }
    }
  }

  /**
   * With five sentences and sentenceIndex 2, the index becomes 3, the list scrolls and
   * startSelectRunnable is posted after 100 ms. At index 4, the last one, self-read mode moves to
   * the next list, while the listen pass shows the countdown dialog after 500 ms. An empty list
   * matches neither branch.
   */
  private void goToNext() {
    //进入下一个句子
    if (!isAlive || !hwControlMode.isRunning()) {
      return;
    }
    isPlaying = 0;
    isPlayRecording = 0;
    correct = false;
    hasScore = false;
    if (sentenceIndex < sentences.size() - 1) {
      sentenceIndex++;
      isAgainClick = true;
      sentenceList.smoothScrollToPosition(sentenceIndex);
      adapter.notifyDataSetChanged();
      handler.postDelayed(startSelectRunnable, 100);
    } else if (sentenceIndex == sentences.size() - 1) {
      //当前列表结束
      if (selfReadMode) {
        //最后一个句子也录完了，而且是自读模式的话，那么当前列表结束
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            toNextList();
          }
        }, 100);
      } else {
        //显示倒计时对话框
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            // The dialog is created before the isAlive check but shown only if the activity is
            // still alive.
            finishDialog = new CountDownDialog(handler, WiseReadTargetSentenceActivity.this);
            finishDialog.configure(false);
            if (!isAlive) {
              return;
            }
            finishDialog.show();
          }
        }, 500);
      }
    }
  }

  /**
   * Kept as one field so resetPlayState can remove it with removeCallbacks; it checks isRunning
   * again when it fires.
   */
  private Runnable startSelectRunnable = new Runnable() {
    @Override
    public void run() {
      if (!hwControlMode.isRunning()) {
        return;
      }
      startSelectMode();
    }
  };

  /**
   * Clears self-read first so the next list starts with listening. With three lists, listIndex 1
   * reloads at index 2 after one second, and listIndex 2 finishes the exercise through finishHw.
   */
  private void toNextList() {
    //进入下一个列表或结束作业
    selfReadMode = false;
    if (listIndex == sentenceLists.size() - 1) {
      //当前作业结束
      hwControlMode.finishHw(true, 4, true, hwControlCallback);
    } else if (listIndex < sentenceLists.size() - 1) {
      //进入下一个列表
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          finishView.setVisibility(View.GONE);
          pauseInView.setVisibility(View.GONE);
          completedSentences.addAll(sentences);
          listIndex++;
          initSentenceData();
        }
      }, 1000);
    }
  }

  /**
   * Both finish controls are disabled so a second tap cannot submit twice while the request is in
   * flight. They are enabled again when the network is down; on an exception or a failed request
   * only some of them come back.
   */
  private void checkAndSubmit() {
    //检查网络后提交作业
    finishText.setClickable(false);
    rightTitleText.setClickable(false);
    if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
      submitHw();
    } else {
      finishText.setClickable(true);
      rightTitleText.setClickable(true);
      ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.no_net_hint);
    }
  }

  /**
   * Builds one ResultEntity per list, carrying the list id and one HwFinishSubmitEntity per
   * sentence. Accuracy, fluency, audio and score fields are filled only for sentences with a
   * speech entity. The whole structure is sent as JSON in "ans", next to rid, method, pause and
   * duration from the base class, and request code 40216 routes the reply to onReqSuccess.
   */
  private void submitHw() {
    //提交作业
    try {
      ArrayList<ResultEntity> results = new ArrayList<>();
      if (sentenceLists != null) {
        for (int i = 0; i < sentenceLists.size(); i++) {
          TargetSentenceListBean bean = sentenceLists.get(i);
          List<TargetSentences> sentenceList = bean.getSentence();
          ArrayList<HwFinishSubmitEntity> sentenceEntities = new ArrayList<>();
          ResultEntity entity = new ResultEntity();
          entity.setId(bean.getId());
          for (TargetSentences targetSentence : sentenceList) {
            HwFinishSubmitEntity temp = new HwFinishSubmitEntity();
            temp.setId(targetSentence.getId());
            temp.setText(targetSentence.getText());
            temp.setRealText(targetSentence.getReal_txt());
            temp.setTranslation(targetSentence.getTranslation());
            temp.setDuration(targetSentence.getDuration());
            temp.setRecord_duration(targetSentence.getRecord_duration());
            temp.setStart(targetSentence.getStart());
            SpeechTempEntity tempEntity = targetSentence.getSpeechEntity();
            if (tempEntity != null) {
              temp.setRecord_id(tempEntity.record_id);
              temp.setAudio(tempEntity.audioUrl);
              temp.setScore(tempEntity.score);
              temp.setAccuracy(tempEntity.accuracy);
              temp.setIntegrity(tempEntity.integrity);
              temp.setFluency(tempEntity.fluency);
            }
            sentenceEntities.add(temp);
          }
          entity.setAns(sentenceEntities);
          results.add(entity);
        }
      }
      String ans = JsonBuilder.toJsonString(results);
      //提交作业内容
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("rid", rid);
      params.put("method", method);
      params.put("pause", pause);
      params.put("duration", duration);
      params.put("ans", ans);
      reqPostParams("https://mapi.school.example/stuhd/wise/submit", params, 40216, this, true);
    } catch (Exception e) {
      LogUtils.log("target", "========Exception===========>" + e.toString());
      finishText.setClickable(true);
      rightTitleText.setClickable(true);
    }
  }

  @Override
  public void onReqSuccess(String result, int requestCode) {
    super.onReqSuccess(result, requestCode);
    if (requestCode == 40216) {
      try {
        String status = JsonResponseParser.extractJsonField(result, "status");
        if ("true".equals(status) || "1".equals(status)) {
          onHwSubmitted();
          if (!isSilent) {
            String results = JsonResponseParser.extractJsonField(result, "result");
            if (results != null && !results.equals("")) {
              // A result of "7" shows the number toast with 7. Integer.MAX_VALUE is passed as
              // toInt's second argument, so if that value comes back, or anything above 10, the
              // generic hint is shown.
              int resultInt = DataUtils.toInt(results, Integer.MAX_VALUE);
              if (resultInt <= 10) {
                ToastManager.getInstance().showWiseNumberToast(getApplicationContext(), resultInt);
              } else {
                ToastManager.getInstance().showCenteredToast(activity, R.string.wisdom_class_submit_hint);
              }
            }
          }
          AppPrefs.setWiseCntValue(activity, questionIndex + "_" + uid + "_" + rid, JsonBuilder.toJsonString(sentenceLists));
          Intent intent = new Intent(this, CourseParserActivity.class);
          intent.putExtra("type", questionIndex);
          intent.putExtra("name", name);
          intent.putExtra("rid", rid);
          startActivity(intent);
          finish();
          isSubmitDone = true;
        } else {
          rightTitleText.setClickable(true);
          ToastManager.getInstance().showCenteredToast(activity, R.string.wisdom_class_submit_error_hint);
        }
      } catch (Exception e) {

      }
    }
  }

  @Override
  public void onReqFailure(int errorCode, String msg, int requestCode) {
    // Only the title's finish text is enabled again before the request error is shown.
    super.onReqFailure(errorCode, msg, requestCode); rightTitleText.setClickable(true);
    NetWorkUtil.showRequestError(errorCode, getApplicationContext(), msg);
  }

  /**
   * Plays the student's own take for the current sentence using its record path and
   * record_duration. isPlayRecording is set before the call so the toggle handlers know a playback
   * is running.
   */
  private void playRecord() {
    //播放录音
    try {
      if (!isAlive || !hwControlMode.isRunning()) {
        return;
      }
      recordPlayBar.setVisibility(View.VISIBLE);
      TargetSentences data = sentences.get(sentenceIndex);
      isPlayRecording = 1;
      int playDuration = data.getRecord_duration();
      LogUtils.e("tutor_read_text", "playRecord------(item_hw_play_r==null)-------0----->" + (recordPlayBar == null));
      hwControlMode.playRecord(recordPlayBar, data.getRecordPath(), playDuration, false, hwControlCallback);
    } catch (Exception e) {
      LogUtils.e("tutor_read_text", "playRecord--------------Exception------------>" + e.toString());
    }
  }

  /**
   * 处理点击播放按钮的情况
   */
  public void onItemPlayR() {
    if (isPlayRecording == 1) {
      LogUtils.e("onPlayO", "isPlayRecording==1===============>" + isPlayRecording);
      recordPlayBar.stop();
      soundPlayer.stop();
      isPlayRecording = 0;
    } else {
      LogUtils.e("onPlayO", "isPlaying================>" + isPlaying);
      if (isPlaying == 1) {
        LogUtils.e("onPlayO", "isPlaying====2============>" + isPlaying);
        playCircle.stop();//停止播放
        soundPlayer.stop();
        isPlaying = 0;
      }

      LogUtils.e("onPlayO", "isRecording===2============>" + isRecording);
      if (isRecording == 1) { //如果点击播放录音时，正在录制中，则停止录制
        isAgainClick = false;
        recorder.stop(handler);
        recordBar.stop();
        shouldUpdateScore = false;
      }
      playRecord();
    }
  }

  /**
   * 处理点击录音按钮的情况
   */
  private void onItemRecord() {
    LogUtils.e(tag, "onItemRecord: current_satus--------------->" + currentStatus);
    LogUtils.e(tag, "onItemRecord: isPlaying--------------->" + isPlaying);
    LogUtils.e(tag, "onItemRecord: isRecording--------------->" + isRecording);
    if (currentStatus == 1) {
      if (isPlaying == 1) { //如果点击录音时，原音正在播放中，停止播放
        playCircle.reset();
        playCircle.stop();//停止播放
        soundPlayer.stop();
        isPlaying = 0;
      }
      if (isRecording == 1) { //如果正在录制中，则停止录制
        isAgainClick = false;
        recorder.stop(handler);
        recordBar.stop();
      } else {
        startRecord(false);
      }
    } else {
      startCommonRecord();
    }
  }

  private void startCommonRecord() {
    commonRecord();
  }

  /**
   * 录音处理
   */
  public void commonRecord() {
    if (isRecording == 1) { //如果正在录制中，则停止录制
      isAgainClick = false;
      recorder.stop(handler);
      recordBar.stop();
    } else {
      if (isPlaying == 1) {//如果点击录音时，原音正在播放中，停止播放
        playCircle.stop();
        playCircle.reset();//停止播放
        soundPlayer.stop();
        isPlaying = 0;
      }
      if (isPlayRecording == 1) {
        recordPlayBar.stop();
        soundPlayer.stop();
        isPlayRecording = 0;
      }
      startRecord(true);
    }
  }

  /**
   * Plays the start sound, then starts the recorder 600 ms later. The sentence is read when the
   * delay ends, so it uses whatever sentenceIndex is at that moment, and the run is abandoned if
   * the exercise paused meanwhile.
   */
  private void startRecord(final boolean autoComplete) {
    //开始录音
    if (!isAlive || !hwControlMode.isRunning() || isRecording == 1) {
      return;
    }
    recordBar.setVisibility(View.VISIBLE);
    stopped = false;
    isRecording = 1;
    preparing = true;
    evaluator.playSound(activity, R.raw.ding);
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (!isAlive || !hwControlMode.isRunning()) {
          preparing = false;
          return;
        }
        String text = sentences.get(sentenceIndex).getReal_txt();
        recordDuration = sentences.get(sentenceIndex).getRecord_duration();
        String file = audioPath + sentences.get(sentenceIndex).getId();
        recorder.start(text, file, 0, 6);
        recordBar.startRecord(handler, recordDuration, autoComplete);
        preparing = false;
      }
    }, 600);
  }

  /**
   * Toggles the original audio. Starting it stops playback of the recording and any recording in
   * progress, and such a recording is then stored without being scored.
   */
  private void onItemPlayO() {
    //点击原音按钮：正在播放则停止，否则开始播放
    if (isPlaying == 1) {
      playCircle.reset();
      playCircle.stop();//停止播放
      soundPlayer.stop();
      isPlaying = 0;
    } else {
      if (isPlayRecording == 1) {//停止播放录音
        isPlayRecording = 0;
        recordPlayBar.stop();
        soundPlayer.stop();
      }
      if (isRecording == 1) { //如果正在录制中，则停止录制
        isAgainClick = false;
        recorder.stop(handler);
        recordBar.stop();
        shouldUpdateScore = false;
      }
      playOriginal(false);
    }
  }

  /**
   * Plays the original audio from the sentence's start offset for its duration; the isPlaying
   * check stops a second playback from overlapping a running one.
   */
  private void playOriginal(final boolean autoPlay) {
    //播放原声
    try {
      if (!isAlive || !hwControlMode.isRunning() || isPlaying == 1) {
        return;
      }
      playCircle.setVisibility(View.VISIBLE);
      isPlaying = 1;
      playDuration = sentences.get(sentenceIndex).getDuration();
      int offset = sentences.get(sentenceIndex).getStart();
      String audioUrl = sentences.get(sentenceIndex).getAudio();
      hwControlMode.playOriginal(playCircle, audioUrl, offset, playDuration, autoPlay, hwControlCallback);
    } catch (Exception e) {
      LogUtils.e("hw_grammer", "playO-------Exception------->" + e.toString());
    }
  }

  /**
   * Its constructor also resets the activity's selfReadMode to false. One listener instance serves
   * the three buttons of every row.
   */
  class SentenceAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater inflater;
    private List<TargetSentences> data;

    public SentenceAdapter() {
      selfReadMode = false;
      inflater = LayoutInflater.from(activity);
    }

    public void setData(List<TargetSentences> data) {
      this.data = data;
    }

    @Override
    public int getCount() {
      return data.size();
    }

    @Override
    public Object getItem(int position) {
      return data.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    /**
     * Reused rows are cleared of word views, score and progress before rebinding. Binding the
     * current row assigns its three controls to the activity's playCircle, recordBar and
     * recordPlayBar fields, so each refresh points them at the row for sentenceIndex.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      SentenceViewHolder holder = null;
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.item_wise_read_target_sentence_layout, null);
        holder = new SentenceViewHolder();
        bindItemViews(holder, convertView);
        convertView.setTag(holder);
      } else {
        holder = (SentenceViewHolder) convertView.getTag();
        //处理公用控件
        holder.sentenceFlow.removeAllViews();
        holder.vipHintImage.setVisibility(View.GONE);
        holder.pprView.setVisibility(View.GONE);
        holder.scoreText.setVisibility(View.INVISIBLE);
        holder.recordView.setProgress(0);
        holder.playOView.setProgress(0);
        holder.playRView.setProgress(0);
      }
      bindSentence(holder, position);
      if (sentenceIndex == position) {
        holder.itemBackground.setBackgroundColor(activity.getResources().getColor(R.color.item_hw_color_bg));
        holder.pprView.setVisibility(View.VISIBLE);
        playCircle = holder.playOView;
        recordBar = holder.recordView;
        recordPlayBar = holder.playRView;
        // In status 1 only the original button can show, and not even that in self-read mode; in
        // other statuses both play buttons are visible.
        if (currentStatus == 1) {
          holder.vipHintImage.setVisibility(View.GONE);
          holder.playRView.setVisibility(View.INVISIBLE);
          if (selfReadMode) {
            holder.playOView.setVisibility(View.INVISIBLE);
          } else {
            holder.playOView.setVisibility(View.VISIBLE);
          }
        } else {
          holder.playRView.setVisibility(View.VISIBLE);
          holder.playOView.setVisibility(View.VISIBLE);
          holder.vipHintImage.setVisibility(View.GONE);
        }
      } else {
        holder.pprView.setVisibility(View.GONE);
        holder.itemBackground.setBackgroundColor(activity.getResources().getColor(R.color.white));
      }
      //设置监听事件
      holder.playOView.setOnClickListener(this);
      holder.playRView.setOnClickListener(this);
      holder.recordView.setOnClickListener(this);
      return convertView;
    }

    /**
     * 将内容绑定到句子上
     */
    private void bindSentence(SentenceViewHolder holder, int position) {
      //绑定内容
      TargetSentences sentence = data.get(position);
      holder.chineseText.setText(sentence.getTranslation());
      holder.sentenceFlow.removeAllViews();
      View wordView;
      TextView sentenceText;
      String sentenceStr = sentence.getText();
      String[] words = sentenceStr.split(" ");
      for (int i = 0; i < words.length; i++) {
        wordView = inflater.inflate(R.layout.item_target_sentence_fl_tv, holder.sentenceFlow, false);
        sentenceText = wordView.findViewById(R.id.sentence_tv);
        sentenceText.setText(words[i]);
        if (selfReadMode) {
          sentenceText.setTextColor(Color.parseColor("#00000000"));
          sentenceText.setBackgroundResource(R.drawable.targetsentence_tv_shape);
        } else {
          sentenceText.setTextColor(activity.getResources().getColor(R.color.custom_text_color_3));
          sentenceText.setBackgroundResource(0);
        }
        holder.sentenceFlow.addView(wordView);
      }
      holder.scoreText.setVisibility(View.INVISIBLE);
      if (!"".equals(sentence.getScore())) {
        ArrayList<RecordResult.WordResult> wordResults = sentence.getRecordResult().getWords();
        if (wordResults != null && wordResults.size() > 0) {
          //移除单词
          holder.sentenceFlow.removeAllViews();
          for (int i = 0; i < wordResults.size(); i++) {
            wordView = inflater.inflate(R.layout.item_target_sentence_fl_tv, holder.sentenceFlow, false);
            sentenceText = wordView.findViewById(R.id.sentence_tv);
            if (selfReadMode) {
              sentenceText.setBackgroundResource(R.drawable.targetsentence_tv_shape);
            } else {
              sentenceText.setBackgroundResource(0);
            }
            int score = wordResults.get(i).score;
            if (i < words.length) {
              sentenceText.setText(words[i]);
            }
            setScoreColor(sentenceText, score);
            holder.sentenceFlow.addView(wordView);
          }
        }
        holder.scoreText.setVisibility(View.VISIBLE);
        setScoreText(holder.scoreText, sentence.getScore());
      }
    }

    @Override
    public void onClick(View v) {
      // Clicks that arrive while a recording is being prepared are dropped so the recorder cannot
      // be started or stopped mid-setup.
      if (preparing) {
        //准备中，放弃所有动作
        return;
      }
      switch (v.getId()) {
        case R.id.hw_play_o: //播放原声
          if (currentStatus != 1) {
            onItemPlayO();
          }
          break;
        case R.id.hw_play_r: //播放录音
          if (currentStatus != 1) {
            onItemPlayR();
          }
          break;
        case R.id.hw_record: //开始句子录音
          LogUtils.e(tag, "onClick: hw_record-----isCorr----------->" + correct);
          // A record tap is ignored once the sentence is scored, was answered correctly, or
          // arrives too soon after the previous tap.
          if (hasScore || correct || isRapidClick()) {//已打分、回答正确或当前不可操作时不处理
            LogUtils.e(tag, "onClick: hw_record-----isCorr-------@@@@@---->" + correct);
            return;
          }
          LogUtils.e(tag, "onClick: hw_record-----current_satus----------->" + currentStatus);
          onItemRecord();
          // After a failed take (status 2), a new recording returns the row to status 1, or to 3
          // when repeatMode is on.
          if (currentStatus == 2) {
            if (repeatMode) {
              currentStatus = 3;
            } else {
              currentStatus = 1;
            }
          }
          break;
      }
    }
  }

  /**
   * Holds one row's views so recycled rows skip repeated findViewById calls; bindItemViews fills
   * it once per inflated row.
   */
  private class SentenceViewHolder {
    private View itemBackground;

    private TextView scoreText;
    private FlowLayout sentenceFlow;
    private TextView chineseText;
    private PlayerCircleProgressBar playOView;
    private PlayerProgressBar recordView;
    private PlayerProgressBar playRView;
    private View pprView;
    private ImageView vipHintImage;
  }

  private void bindItemViews(SentenceViewHolder holder, View convertView) {
    holder.itemBackground = convertView.findViewById(R.id.item_bg_ll);

    holder.scoreText = convertView.findViewById(R.id.item_score_tv);
    holder.chineseText = convertView.findViewById(R.id.item_sentence_china_tv);
    holder.sentenceFlow = convertView.findViewById(R.id.item_sentence_fl);

    holder.pprView = convertView.findViewById(R.id.view_hw_text_ppr);
    holder.playOView = convertView.findViewById(R.id.hw_play_o);
    holder.recordView = convertView.findViewById(R.id.hw_record);
    holder.playRView = convertView.findViewById(R.id.hw_play_r);
    holder.vipHintImage = convertView.findViewById(R.id.hw_vip_hint_iv);
  }
}

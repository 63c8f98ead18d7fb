/*
 * Runs a word practice screen. Each word from the launching intent gets one pager page where the
 * learner plays the reference audio, records a spoken attempt for scoring and plays that recording
 * back. The shared loopIndex, words list, currentHolder and single countDownTimer tie the pager,
 * the playback and recording methods, and the handler together. Results come back through
 * onRecordResult, which stores each score on its word. Continuous play steps through reference
 * audio, and continuous reading records word after word. Once every word holds a grade on the last
 * page, the answers are posted and a dialog offers to load the test stage.
 */
package com.lanvifen.studentshd.ekwcollege.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.ekwcollege.entity.EkSubmitEnitity;
import com.lanvifen.studentshd.ekwcollege.entity.TestBean;
import com.lanvifen.studentshd.ekwcollege.entity.WordsBean;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.EvaluationDialog;
import com.lanvifen.studentshd.global.customview.PlayerProgressBar;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.customview.Viewpagerdemo;
import com.lanvifen.studentshd.global.customview.GifResultDialog;
import com.lanvifen.studentshd.global.customview.dialog.PermissionSettingDialog;
import com.lanvifen.studentshd.global.customview.SpokenErrorPopupWindow;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.SpeechTempUtils;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.PermissionHelper;
import com.lanvifen.studentshd.main.activity.base.CustomSoundEngineAct;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.studycenter.entity.HwItemListBean;
import com.lanvifen.studentshd.studycenter.entity.WordConfirmBean;

import java.util.ArrayList;
import java.util.List;

public class EkVocabularyMemoryTrainingAct extends CustomSoundEngineAct implements ViewPager.OnPageChangeListener, NetWorkAct.RequestCallback {


    private TextView hwTimeTv;
    private TextView hwProgressTv;
    private TextView hwTotalTv;

    private Viewpagerdemo wordsViewPager;
    private TextView correctSettingTv;

    private TextView continuousPlayTv;
    private ImageView dimIv;
    private TextView rightTitleTv;
    private TextView titleTv;
    private ImageView rootIv;
    private ImageView shadeIv;


    private PlayerProgressBar progressBar;

    private GifResultDialog dialogLeft;
    private GifResultDialog dialogRight;
    private EvaluationDialog evaluationDialog;
    private PermissionSettingDialog permissionSettingDialog;
    /**
     * True while continuous reference playback steps through the words; onRecordResult returns
     * early while it is set, so recordings made then are not stored.
     */
    private boolean continuousPlaying = false;
    /**
     * One-shot flag read by instantiateItem. When the page at loopIndex is rebuilt with it set,
     * recording starts on that page and the flag is cleared.
     */
    boolean autoRecord = false;
    private String tid;

    private CountDownTimer countDownTimer;
    private ArrayList<WordsBean> words;
    private WordsPagerAdapter pagerAdapter;
    private String themeId;
    private String dataId;
    private int type;
    private String compId;
    private String levelId;
    private String compIdConfirm;

    /**
     * Play button of the page at loopIndex, captured in instantiateItem; continuous play passes it
     * to playO.
     */
    private ImageView currentPlayIv;
    /**
     * Holder of the page last driven by playO, playR or recordVoice; stopAllPlayback resets its
     * icons and progress.
     */
    private WordViewHolder currentHolder;
    /**
     * Length in milliseconds of the running recording, kept as a field because the timer's onTick
     * reads it to compute progress.
     */
    private int recordDuration;
    /**
     * Read from preferences by initMode; when true, a scored recording plays a result sound
     * instead of advancing.
     */
    private boolean errorMode;
    /**
     * When true, each scored recording schedules the next word's recording; it is re-read from
     * preferences in initMode and onResume.
     */
    private boolean continuousReadMode;
    /**
     * Number of graded words as last counted by isAllGraded; submitAnswers only posts when this
     * reaches the list size.
     */
    public int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_lr);
        initDialogs();
        ensureCacheDir();
    }

    /**
     * Binds the screen's views and routes the clicks of the shade, back arrow, continuous-play and
     * settings buttons to onViewClick.
     */
    private void initDialogs() {
        hwTimeTv = (TextView) findViewById(R.id.hw_time_tv);
        hwProgressTv = (TextView) findViewById(R.id.hw_progress_tv);
        hwTotalTv = (TextView) findViewById(R.id.hw_total_tv);
        wordsViewPager = (Viewpagerdemo) findViewById(R.id.words_viewPager);
        correctSettingTv = (TextView) findViewById(R.id.words_correct_setting);
        continuousPlayTv = (TextView) findViewById(R.id.words_continuous_play);
        dimIv = (ImageView) findViewById(R.id.words_dim_iv);
        rightTitleTv = (TextView) findViewById(R.id.title_tv_rigth);
        titleTv = (TextView) findViewById(R.id.title_tv_title);
        rootIv = (ImageView) findViewById(R.id.hw_word_root_iv);
        shadeIv = (ImageView) findViewById(R.id.include_words_shade);
        correctSettingTv.setOnClickListener(this);
        continuousPlayTv.setOnClickListener(this);
        findViewById(R.id.title_iv_left).setOnClickListener(this);
        shadeIv.setOnClickListener(this);
    }

    /**
     * Dispatches clicks registered in initDialogs by view id; ids not listed are ignored after the
     * base class handles them.
     */
    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);

        switch (v.getId()) {
            case R.id.include_words_shade:
                onFirst();
                break;
            case R.id.title_iv_left:
                onBack();
                break;
            case R.id.words_continuous_play:
                onContinudPlay();
                break;
            case R.id.words_correct_setting:
                onSetting();
                break;
            default:
                break;
        }
    }

    /**
     * Resets the shared elapsed-seconds counter after initialize() runs for a new session.
     */
    @Override
    protected void onPlayerAction() {
        super.onPlayerAction();
        initialize();
        LaunchFlags.elapsedSeconds = 0;
    }

    /**
     * Builds the dialogs and the pager from the intent extras. Any exception, such as a missing
     * "data" list, is swallowed and leaves the screen unset.
     */
    private void ensureCacheDir() {
        try {
            evaluationDialog = new EvaluationDialog(this);
            permissionSettingDialog = new PermissionSettingDialog(this);
            // The word list is shared by reference with the adapter through setWords, so grades
            // written to these beans show up when pages are rebuilt.
            words = (ArrayList<WordsBean>) getIntent().getSerializableExtra("data");
            themeId = getIntent().getStringExtra("themeid");
            dataId = getIntent().getStringExtra("dataid");
            tid = getIntent().getStringExtra("tid");
            compIdConfirm = getIntent().getStringExtra("compidConfirm");
            // Total page count starts at loopCount; pages are counted from 1 on screen but from 0
            // in loopIndex.
            loopCount = words.size();
            initTitleBar();
            hwTotalTv.setText("/" + words.size());
            hwProgressTv.setText("1");
            dialogLeft = new GifResultDialog(this, 70, 1);
            dialogRight = new GifResultDialog(this, 40, 1);

            pagerAdapter = new WordsPagerAdapter();
            pagerAdapter.setWords(words);
            wordsViewPager.setViewPageStatus(true);
            wordsViewPager.setAdapter(pagerAdapter);
            wordsViewPager.setCurrentItem(loopIndex);
            wordsViewPager.setOnPageChangeListener(this);
        } catch (Exception ignored) {
        }
    }

    /**
     * Assigns the handler used by the recorder, the settings popup and delayed tasks; it is only
     * called from showPermissionSettingDialog, so nothing posted to handler works before that
     * runs.
     */
    private void loadUserInfo() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 740:
                        // continuous play stopped: reset buttons and playback state
                        rootIv.setClickable(false);
                        continuousPlayTv.setText("连播原音");
                        wordsViewPager.setViewPageStatus(true);
                        recordHelper.stop();
                        continuousPlaying = false;
                        pagerAdapter.notifyDataSetChanged();
                        stopAllPlayback(false);
                        return;
                    case 1000:
                        // one second elapsed
                        elapsedSec++;
                        int h = elapsedSec / 60 / 60;
                        int m = elapsedSec / 60 % 60;
                        int s = elapsedSec % 60;
                        try {
                            String totalTime = String.format("用时：%1$02d时%2$02d分%3$02d秒", h, m, s);
                            hwTimeTv.setText(totalTime);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return;
                    // The popup's mode messages are only logged; the modes themselves are read
                    // back from preferences in initMode.
                    case SpokenErrorPopupWindow.MSG_CONTINUE_PLAY:
                        LogUtils.error("train", "mConRead============>" + continuousReadMode);
                        return;
                    case SpokenErrorPopupWindow.MSG_CORRECT_NOTE:
                        LogUtils.error("train", "mErrorC============>" + errorMode);
                        return;
                    // Ignored once the activity is no longer alive; otherwise the count dialog
                    // closes, the timer starts, and control falls through to the continuation step
                    // below like message 666.
                    case 20018:
                        if (!isAlive) {
                            return;
                        }
                        countDialog.dismiss();
                        startTimer();
                        break;
                    case 666:
                        break;
                    default:
                        return;
                }
                // play the next word while continuous play is on, otherwise stop it
                if (continuousPlaying && loopIndex < words.size() - 1) {
                    loopIndex++;
                    wordsViewPager.setCurrentItem(loopIndex);
                    recordHelper.playOriginal(words.get(loopIndex).getSoundPath());
                    playO(currentPlayIv, true);
                } else {
                    rootIv.setClickable(false);
                    continuousPlayTv.setText("连播原音");
                    recordHelper.stop();
                    continuousPlaying = false;
                    wordsViewPager.setViewPageStatus(true);
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Leaves both automatic modes. continuousReadMode is cleared only in memory and comes back
     * from preferences on the next onResume or initMode.
     */
    private void resumeHomework() {
        // leave continuous play and stop any playback or recording
        if (continuousPlaying) {
            rootIv.setClickable(false);
            continuousPlayTv.setText("连播原音");
            wordsViewPager.setViewPageStatus(true);
            continuousPlaying = false;
            pagerAdapter.notifyDataSetChanged();
        }
        continuousReadMode = false;
        stopAllPlayback(false);
    }

    @Override
    protected void onPause() {
        // isReady is cleared before stopping so the delayed auto-record task in onRecordResult
        // skips setupRecorder while the screen is paused.
        super.onPause();
        isReady = false;
        resumeHomework();
    }

    /**
     * Stores a scoring result on a word and returns its score. firstRecord is true only when the
     * word at loopIndex had no grade yet, so a second attempt on the same word sets it false.
     */
    private int saveRecordResult(WordsBean word, RecordResult retResult, String fileName) {
        int score = retResult.score;
        if (words.get(loopIndex).getGrade() != null && !"".equals(words.get(loopIndex).getGrade())) {
            firstRecord = false;
        } else {
            firstRecord = true;
        }
        // Setting show to true and a non-empty grade is what makes the page display the score and
        // what isAllGraded counts.
        word.setRecordResult(retResult);
        word.setShow(true);
        word.setGrade(String.valueOf(score));
        unitName = cacheDir + word.getId() + ".mp3";
        word.setRecordPath(fileName);
        word.setSpeechEntity(SpeechTempUtils.toSpeechTempEntity(retResult, word.getId(), word.getSpeechEntity()));
        // Rebinding and notifying recreates every page, because getItemPosition returns
        // POSITION_NONE.
        pagerAdapter.setWords(words);
        pagerAdapter.notifyDataSetChanged();
        return score;
    }

    /**
     * Used when scoring fails with a score error: a default result is stored so the word still
     * counts as graded, and continuous reading still moves on.
     */
    private void resetState() {
        if (loopIndex < words.size()) {
            WordsBean currentWord = words.get(loopIndex);
            RecordResult defaultResult = SpeechTempUtils.createDefaultRecordResult(currentWord.getId());
            saveRecordResult(currentWord, defaultResult, unitName);
            if (continuousReadMode) {
                setupRecorder(true);
            }
        }
    }

    /**
     * Posts every word's answer once all are graded and the last page is current. The count test
     * depends on isAllGraded having run just before, as both callers do.
     */
    private void submitAnswers() {
        try {
            if (count >= words.size() && loopIndex == words.size() - 1) {
                ArrayList<EkSubmitEnitity> submitEnitities = new ArrayList<>();
                if (words != null && !words.isEmpty()) {
                    for (WordsBean word : words) {
                        EkSubmitEnitity submitEntity = new EkSubmitEnitity();
                        submitEntity.setId(word.getId());
                        submitEntity.setText(word.getRetext());
                        submitEntity.setUrl(word.getSoundPath());
                        // Words without a speech entity are still submitted with only id, text and
                        // audio url.
                        SpeechTempEntity speechTempEntity = word.getSpeechEntity();
                        if (speechTempEntity != null) {
                            submitEntity.setDetails(speechTempEntity.recordResult.words);
                            submitEntity.setRecord_id(speechTempEntity.record_id);
                            submitEntity.setScore(speechTempEntity.score);
                            submitEntity.setAccuracy(speechTempEntity.accuracy);
                            submitEntity.setIntegrity(speechTempEntity.integrity);
                            submitEntity.setFluency(speechTempEntity.fluency);
                            submitEntity._from = speechTempEntity._from;
                        }
                        submitEnitities.add(submitEntity);
                    }
                }
                String answerJson = JsonParser.toJson(submitEnitities);
                // Request tag 57 is not handled in onReqSuccess; the submit dialog is shown two
                // seconds later whatever the response.
                reqPostParams("https://mapi.example/stuhd/college/savepoints",
                        new String[]{"maptype", "themeid", "levelid", "compid", "duration", "qtype", "dataid", "method", "answer"},
                        new String[]{String.valueOf(type), themeId, levelId, compId, getDuration(), words.get(loopIndex).getQtype(), dataId, "EXERCISE", answerJson}, 57, this, true);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSubmitDialog();
                    }
                }, 2000);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onRecordResult(RecordResult retResult, String path, String errInfo, String fileName) {
        super.onRecordResult(retResult, path, errInfo, fileName);
        hideSpeechPro(titleTv, R.string.exercise_mode);
        recordStatus = 0;
        wordsViewPager.setViewPageStatus(true);
        if (!isAlive || continuousPlaying) {
            return;
        }
        hideSpeechPro(titleTv, R.string.exercise_mode);
        // Guards against loopIndex pointing past the list before writing the result.
        if (loopIndex < words.size()) {
            int score = saveRecordResult(words.get(loopIndex), retResult, path);
            // The modes are exclusive here: result sound first, else schedule the next recording,
            // else submit if this was the last word and every word is graded.
            if (errorMode) {
                playResultSound(score);
            } else if (continuousReadMode) {
                rootIv.setClickable(true);
                // The one-second delay re-checks isAlive and isReady, so leaving or pausing the
                // screen in that second stops the chain.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAlive || !isReady) {
                            return;
                        }
                        setupRecorder(true);
                    }
                }, 1000);
            } else if (loopIndex >= words.size() - 1 && isAllGraded()) {
                submitAnswers();
            }
        }
    }

    @Override
    protected void onRecordError(String errInfo) {
        super.onRecordError(errInfo);
        resetRecordState();
        if (PermissionHelper.isScoreError(errInfo)) {
            resetState();
        } else {
            PermissionHelper.handleRecordError(getApplicationContext(),
                    errInfo, loopIndex, permissionSettingDialog);
        }
    }

    /**
     * Cancelling and then calling onFinish directly runs the timer's end-of-recording work at
     * once: the recorder is stopped and the progress bar reset.
     */
    private void resetRecordState() {
        recordStatus = 0;
        wordsViewPager.setViewPageStatus(true);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
        hideSpeechPro(titleTv, R.string.exercise_mode);
    }

    /**
     * Reads both training modes from preferences; called right before manual or automatic
     * recording so changes made in the settings popup take effect.
     */
    private void initMode() {
        errorMode = SharedPrefsUtils.isCorrectNote(activity);
        continuousReadMode = SharedPrefsUtils.isContinuePlay(activity);
        LogUtils.error("train", "initMode===mError==================<>" + errorMode);
        LogUtils.error("train", "initMode===mConRead==================<>" + continuousReadMode);
    }

    @Override
    protected void onBegin() {
        super.onBegin();
    }

    /**
     * Shows the end-of-practice dialog; its open button requests the test data with tag 65 and the
     * compIdConfirm extra, and any dismissal makes the root view unclickable.
     */
    private void showSubmitDialog() {
        View view = View.inflate(getApplicationContext(), R.layout.submit_dialog_layout, null);
        if (!isAlive) {
            return;
        }
        // onViewCreated runs before onBindListener inside the dialog, since the listeners use the
        // views it finds.
        evaluationDialog.setCustomView(view, new EvaluationDialog.DialogViewCallback() {
            private TextView openTv;
            private TextView closeTv;

            @Override
            public void onBindListener() {
                openTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reqPostParams("https://mapi.example/stuhd/college/getpointsdata", new String[]{"themeid", "levelid", "compid", "dataid"},
                                new String[]{themeId, levelId, compIdConfirm, dataId}, 65, EkVocabularyMemoryTrainingAct.this, true);
                        evaluationDialog.dismiss();
                    }
                });
                closeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        evaluationDialog.dismiss();
                    }
                });
            }

            @Override
            public void onViewCreated(View dialogView) {
                openTv = (TextView) dialogView.findViewById(R.id.submit_open_tv);
                closeTv = (TextView) dialogView.findViewById(R.id.submit_close_tv);
                TextView messageTv = (TextView) dialogView.findViewById(R.id.submit_message_tv);
                TextView nameTv = (TextView) dialogView.findViewById(R.id.name_tv);
                messageTv.setText("练一练结束、是否进入测验模式？");
                nameTv.setText("进入测验");
                openTv.setText("进入");
            }
        });
        evaluationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                rootIv.setClickable(false);
            }
        });
        evaluationDialog.show();
    }

    private void initTitleBar() {
        setHintText(R.string.exercise_mode, titleTv);
        setTitleBarBackground(Color.rgb(245, 245, 245));
        setLeftIcon(true, R.drawable.arrow_back_selector);
        setTitleTextRes(true, R.string.exercise_mode);
    }

    /**
     * Hides the first-use guide shade and saves a flag in preferences so the guide can be skipped
     * next time.
     */
    public void onFirst() {
        try {
            shadeIv.setVisibility(View.GONE);
            SharedPrefsUtils.setFirstSetting(getApplicationContext(), "LANVIFEN_WORDS_FIRST", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBack() {
        showExitDialog();
    }

    /**
     * Toggles continuous reference playback. Starting it stops all playback, ends any timer, jumps
     * to the first word and plays it; the handler's continuation step then moves word by word.
     */
    public void onContinudPlay() {
        if (!continuousPlaying) {
            continuousPlayTv.setText("停止连播");
            stopAllPlayback(false);
            if (countDownTimer != null) {
                // The old timer's onFinish is called before cancel so its icon reset still
                // happens; the field is then cleared so stopAllPlayback and later calls see no
                // timer.
                countDownTimer.onFinish();
                countDownTimer.cancel();
                countDownTimer = null;
            }
            loopIndex = 0;
            continuousPlaying = true;
            wordsViewPager.setCurrentItem(loopIndex);
            wordsViewPager.setViewPageStatus(false);
            pagerAdapter.notifyDataSetChanged();
            rootIv.setClickable(true);
            playO(currentPlayIv, true);
        } else {
            rootIv.setClickable(false);
            continuousPlayTv.setText("连播原音");
            wordsViewPager.setViewPageStatus(true);
            recordHelper.stop();
            continuousPlaying = false;
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the settings popup below the settings button, dimming the screen until it closes; the
     * popup gets the handler to send its mode messages.
     */
    public void onSetting() {
        try {
            dimIv.setVisibility(View.VISIBLE);
            SpokenErrorPopupWindow popupWindow = new SpokenErrorPopupWindow(EkVocabularyMemoryTrainingAct.this, vipPower.ek_college_spoken_error_note, handler);
            // The x offset shifts the popup left by a fifth of the screen width minus the button
            // width.
            popupWindow.showAsDropDown(correctSettingTv, -DeviceInfoUtil.screenWidth / 5 + correctSettingTv.getWidth(), 100);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dimIv.setVisibility(View.GONE);
                }
            });
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onReqSuccess(String result, int tag) {
        rightTitleTv.setClickable(true);
        rightTitleTv.setEnabled(true);

        if (tag == 65) {
            LogUtils.info(className, "onSuccess------------GETDATA_CONFIRM-------------->" + result);
            try {
                List<WordConfirmBean> wordConfirmBean = JsonParseUtil.parseWordConfirmList(result);
                // Only the first parsed entry is used; an empty list throws into the silent catch
                // and nothing happens.
                ArrayList<TestBean> words = (ArrayList<TestBean>) wordConfirmBean.get(0).getList();
                Intent intent = new Intent(EkVocabularyMemoryTrainingAct.this, EkVocabularyMemoryOvercomeLevelAct.class);
                intent.putExtra("data", words);
                intent.putExtra("themeid", themeId);
                intent.putExtra("levelid", levelId);
                intent.putExtra("compid", compIdConfirm);
                intent.putExtra("dataid", dataId);
                intent.putExtra("qtype", wordConfirmBean.get(0).getQtype());
                intent.putExtra("type", type);
                intent.putExtra("uintiid", wordConfirmBean.get(0).getUnitId());
                startActivity(intent);
                // Finishing hands the flow to the test screen, so back does not return here.
                finish();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onReqFailure(int StatusCode, String errorMsg, int tag) {
        rightTitleTv.setClickable(true);
        rightTitleTv.setEnabled(true);
        NetWorkUtil.handleRequestError(StatusCode, getApplicationContext(), errorMsg);
    }

    /**
     * Plays the word at loopIndex, not necessarily the page the icon belongs to. autoCtrl true,
     * used by continuous play, skips the busy check and the stop, so it can follow on from
     * playback already in progress.
     */
    public void playO(ImageView iv, boolean autoCtrl) {
        if (!autoCtrl && (recordStatus == 1 || originalPlayStatus == 1)) {
            return;
        }
        if (!autoCtrl) {
            stopAllPlayback(false);
        }
        currentHolder = (WordViewHolder) iv.getTag();
        recordPlayStatus = 0;
        originalPlayStatus = 1;
        currentHolder.autoPlayIv.setImageResource(R.drawable.small_play_originaling);
        WordsBean currentWord = words.get(loopIndex);
        String soundPath = currentWord.getSoundPath();
        int duration = currentWord.getDur();
        // Duration is in seconds; for example dur = 2 gives a 2000 ms timer whose only job is to
        // reset the icon when playback should have ended.
        int recordTime = duration * 1000;
        recordHelper.playOriginal(soundPath);
        countDownTimer = new CountDownTimer(recordTime, recordTime) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                originalPlayStatus = 0;
                currentHolder.autoPlayIv.setImageResource(R.drawable.small_play_original_pre);
            }
        }.start();
    }

    /**
     * Plays back the learner's stored recording for the current word; ignored while a recording or
     * a recording playback is running.
     */
    public void playR(ImageView iv) {
        if (recordPlayStatus == 1 || recordStatus == 1) {
            return;
        }
        originalPlayStatus = 0;
        stopAllPlayback(false);
        currentHolder = (WordViewHolder) iv.getTag();
        recordPlayStatus = 1;
        currentHolder.recordIv.setImageResource(R.drawable.small_play_recording);
        WordsBean currentWord = words.get(loopIndex);
        recordHelper.playRecord(currentWord.getRecordPath());
        int duration = currentWord.getDur();
        int recordTime = duration * 1000;
        countDownTimer = new CountDownTimer(recordTime, recordTime) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                recordPlayStatus = 0;
                currentHolder.recordIv.setImageResource(R.drawable.small_play_record_pre);
            }
        }.start();
    }

    /**
     * Starts a scored recording for the current word; the progress bar's tag gives the page
     * holder. A second call while recording is ignored.
     */
    public void recordVoice(PlayerProgressBar progress) {
        if (recordStatus == 1) {
            return;
        }
        recordPlayStatus = 0;
        originalPlayStatus = 0;
        recordStatus = 1;
        stopAllPlayback(false);
        wordsViewPager.setViewPageStatus(false);
        currentHolder = (WordViewHolder) progress.getTag();
        progressBar = currentHolder.recordBar;
        currentHolder.recordBar.setProgress(0);
        WordsBean currentWord = words.get(loopIndex);
        int duration = currentWord.getDur();
        recordDuration = duration * 1000;
        currentHolder.recordBar.setImageResource(R.drawable.big_recording);
        String fileName = cacheDir + currentWord.getId();
        String retText = currentWord.getRetext();
        // texts with spaces are evaluated as sentences, single words as words
        if (retText.contains(" ")) {
            recorder.startRecord(retText, fileName, 0, 6);
        } else {
            recorder.startRecord(retText, fileName, 2, 6);
        }
        // With dur = 3 the timer runs 3000 ms and ticks every 30 ms; at 1500 ms left progress is
        // (3000 - 1500) / 3000 * 100 = 50. A dur of 0 gives a zero-length timer.
        countDownTimer = new CountDownTimer(recordDuration, recordDuration / 100) {
            @Override
            public void onTick(long l) {
                resultCount = (int) (((float) recordDuration - l) / recordDuration * 100);
                currentHolder.recordBar.setProgress(resultCount);
            }

            @Override
            public void onFinish() {
                resultCount = 0;
                // The recording stops when the timer ends, and the result then comes back through
                // onRecordResult or onRecordError.
                recorder.stopRecord(handler);
                showSpeechPro(titleTv, true);
                currentHolder.recordBar.setProgress(resultCount);
                currentHolder.recordBar.setImageResource(R.drawable.big_record_pre);
            }
        }.start();
    }

    /**
     * Stops audio, recording and the timer and resets the current page's icons. The
     * changeViewStatus argument only decides whether the root view is made unclickable: page
     * changes pass true to leave it as is.
     */
    private void stopAllPlayback(boolean changeViewStatus) {
        if (recordHelper != null) {
            recordHelper.stop();
        }
        if (currentHolder != null) {
            currentHolder.recordBar.setProgress(0);
            currentHolder.recordBar.setImageResource(R.drawable.big_record_pre);
            currentHolder.recordIv.setImageResource(R.drawable.small_play_record_pre);
            currentHolder.autoPlayIv.setImageResource(R.drawable.small_play_original_pre);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        originalPlayStatus = 0;
        // The recorder is always told to stop here, even when nothing was recording.
        recorder.stopRecord(handler);
        showSpeechPro(titleTv, false);
        if (!changeViewStatus) {
            rootIv.setClickable(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isReady is set back to true here; the continuous reading mode is re-read because the
        // popup may have changed it.
        isReady = true;
        LaunchFlags.clickGuard = false;
        continuousReadMode = SharedPrefsUtils.isContinuePlay(activity);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // Updates the position shown during scrolling; arg0 is the leftmost visible page, counted
        // from 0.
        hwProgressTv.setText(String.valueOf(arg0 + 1));
    }

    @Override
    public void onPageSelected(int page) {
        loopIndex = page;
        pagerAdapter.notifyDataSetChanged();
        stopAllPlayback(true);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * Counts words with a non-null, non-empty grade and stores the total in count. An empty list
     * returns true with count 0.
     */
    private boolean isAllGraded() {
        count = 0;
        for (WordsBean wordsBean : words) {
            if (wordsBean.getGrade() != null && !"".equals(wordsBean.getGrade())) {
                count++;
            }
        }
        return count == words.size();
    }

    @Override
    protected void isFastClick() {

    }

    @Override
    protected void setupRecorder(boolean refreshFromPager) {
        if (!refreshFromPager) {
            autoRecord = true;
            pagerAdapter.notifyDataSetChanged();
        } else if (loopIndex >= words.size() - 1) {
            if (isAllGraded()) {
                submitAnswers();
            }
        } else {
            initMode();
            if (continuousReadMode) {
                // No bounds check is needed here because the last-index case was handled by the
                // branch above.
                loopIndex++;
                wordsViewPager.setCurrentItem(loopIndex);

                countDownTimer = new CountDownTimer(1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        autoRecord = true;
                        pagerAdapter.notifyDataSetChanged();
                    }
                }.start();
            } else {
                rootIv.setClickable(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            stopAllPlayback(false);
            dialogRight.dismiss();
            evaluationDialog.dismiss();
            dialogLeft.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void resumeRecording() {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds one page per word. Because getItemPosition returns POSITION_NONE, every
     * notifyDataSetChanged destroys and recreates all live pages, which is how grade display and
     * auto-recording get refreshed.
     */
    private class WordsPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        public ArrayList<WordsBean> words;

        public void setWords(ArrayList<WordsBean> words) {
            this.words = words;
        }

        @Override
        public int getCount() {
            return words.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object objectobject) {
            container.removeView((View) objectobject);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The holder is set as the tag on all three buttons so click handlers and playO, playR
            // and recordVoice can find the page's views.
            final WordsBean word = words.get(position);
            WordViewHolder holder = new WordViewHolder();
            View listenView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_words_listen, null);
            holder.titleTv = (TextView) listenView.findViewById(R.id.wordlisten_tv_title);
            holder.gradeTv = (TextView) listenView.findViewById(R.id.wordslisten_tv_grade);
            holder.gradeLayout = (LinearLayout) listenView.findViewById(R.id.wordlisten_ll_show_grade_static);
            holder.recordBar = (PlayerProgressBar) listenView.findViewById(R.id.wordslisten_iv_record_voice);
            holder.autoPlayIv = (ImageView) listenView.findViewById(R.id.wordslisten_iv_auto_play);
            holder.recordIv = (ImageView) listenView.findViewById(R.id.words_btn_listen_record);
            holder.showLayout = (LinearLayout) listenView.findViewById(R.id.exercise_ll_is_show);
            holder.explainTv = (TextView) listenView.findViewById(R.id.words_tv_explain);
            holder.sentenceTv = (TextView) listenView.findViewById(R.id.words_tv_sentence);
            holder.showLayout.setVisibility(View.VISIBLE);
            holder.explainTv.setText(word.getTrans());
            holder.sentenceTv.setText(word.getExpSend());
            holder.autoPlayIv.setTag(holder);
            holder.recordIv.setTag(holder);
            holder.recordBar.setTag(holder);
            holder.titleTv.setText(word.getRetext());
            // Once a word is shown, the ek_college_level permission decides whether the numeric
            // grade or a fixed label appears; unshown words hide the playback button and grade
            // row.
            if (word.isShow()) {
                if (vipPower.ek_college_level) {
                    if (word.getGrade() != null) {
                        holder.recordIv.setVisibility(View.VISIBLE);
                        holder.gradeLayout.setVisibility(View.VISIBLE);
                        holder.gradeTv.setText(word.getGrade());
                    }
                } else {
                    holder.recordIv.setVisibility(View.VISIBLE);
                    holder.gradeLayout.setVisibility(View.VISIBLE);
                    holder.gradeTv.setText("完成");
                }
            } else {
                holder.recordIv.setVisibility(View.INVISIBLE);
                holder.gradeLayout.setVisibility(View.INVISIBLE);
            }
            // Only the page at loopIndex records currentPlayIv and consumes autoRecord, so
            // automatic recording always targets the current word.
            if (position == loopIndex) {
                currentPlayIv = holder.autoPlayIv;
                if (autoRecord) {
                    autoRecord = false;
                    recordVoice(holder.recordBar);
                }
            }
            holder.autoPlayIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playO((ImageView) view, false);
                }
            });
            holder.recordIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playR((ImageView) view);
                }
            });
            holder.recordBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Modes are refreshed before a manual recording so onRecordResult reacts with
                    // the latest settings.
                    initMode();
                    recordVoice((PlayerProgressBar) view);
                }
            });
            container.addView(listenView, ViewPager.LayoutParams.WRAP_CONTENT, ViewPager.LayoutParams.WRAP_CONTENT);
            return listenView;
        }

        @Override
        public int getItemPosition(Object obj) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Views of one pager page, shared through view tags between instantiateItem and the playback
     * and recording methods.
     */
    static class WordViewHolder {
        TextView titleTv;
        TextView gradeTv;
        LinearLayout gradeLayout;
        PlayerProgressBar recordBar;
        ImageView autoPlayIv;
        ImageView recordIv;
        LinearLayout showLayout;
        TextView explainTv;
        TextView sentenceTv;
    }

    @Override
    protected void showPermissionSettingDialog() {
        setShowPauseWindow(false);
        compId = getIntent().getStringExtra("compid");
        levelId = getIntent().getStringExtra("levelid");
        type = getIntent().getIntExtra("type", 0);
        engineType = 4001;
        hwItem = new HwItemListBean();
        hwItem.setId(levelId);
        hwItem.setHid(compId);
        setHwItem(hwItem, "HW_ENTRY_MODE_COUNT", true);
        loadUserInfo();
    }

}

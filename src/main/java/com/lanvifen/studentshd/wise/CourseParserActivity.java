/*
 * Shows a student's graded answers for one spoken homework item and lets the student replay the
 * reference audio and their own recording per sentence. The question type code, taken from the
 * path extension or the intent, decides the title text, which adapter renders the rows, and how
 * the answer audio is found. Results come either from a local cache (my-homework mode) or from a
 * POST whose reply onReqSuccess parses into resultList. Type 114 rows go through WiseAnswerAdapter
 * and play their answer audio on item tap. All other types use ResultAdapter, whose selected row
 * exposes two progress buttons for reference and recorded audio. busyState and recordStatus are
 * shared flags that block overlapping playback until a completion callback or resetPlayback clears
 * them.
 */
package com.lanvifen.studentshd.wise;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.adapter.WiseAnswerAdapter;
import com.lanvifen.studentshd.entity.WisdomDataQuestionBean;
import com.lanvifen.studentshd.entity.WisdomHomeWorkBean;
import com.lanvifen.studentshd.entity.WisdomOriginSentenceBean;
import com.lanvifen.studentshd.entity.WiseAsResultBean;
import com.lanvifen.studentshd.global.customview.CustomTextView;
import com.lanvifen.studentshd.global.customview.PlayerCircleProgressBar;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.HomeworkDataParser;
import com.lanvifen.studentshd.global.utils.LocalFileUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.MediaPlayUtils;
import com.lanvifen.studentshd.global.utils.TextHelper;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.main.activity.base.WisdomBaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CourseParserActivity extends WisdomBaseActivity implements View.OnClickListener, AdapterView
        .OnItemClickListener, NetWorkAct.RequestListener {
    /**
     * Request code tagging the result request, so onReqSuccess handles only replies to
     * requestResult.
     */
    private static final int REQ_CODE_148 = 0x9D0C;
    List<WisdomOriginSentenceBean> originSentences;
    private RelativeLayout titleLayout, bottomTipsLayout;
    private ListView listView;
    private PlayerCircleProgressBar recordProgress;
    private PlayerCircleProgressBar originProgress;
    private TextView scoreText;
    private TextView titleText;
    private TextView bottomTipsText;
    private String titleName;
    private ImageView leftIcon;

    private boolean loadingOriginal;
    private WiseAnswerAdapter pickupAdapter;
    private boolean isPickup;
    private MediaPlayer mediaPlayer;
    private ResultAdapter resultAdapter;
    private long lastClickTime = 0;
    private boolean isHistory;
    private int pickupPosition;
    List<WisdomDataQuestionBean> sentenceList = new ArrayList<>();
    private String courseId;
    private String path;
    private boolean isMyHomework;
    private String scoreValue;

    private String originalAudioUrl;
    private String recordDuration;
    private List<WiseAsResultBean> resultList;
    private WisdomHomeWorkBean homeWorkBean;
    private MediaPlayUtils audioPlayer;

    private int playStatus;
    private View titleBg;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In my-homework mode the back key is consumed and never reaches super, so the screen can
        // only be left through the title bar's left icon.
        if (keyCode == KeyEvent.KEYCODE_BACK && isMyHomework) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on every touch before dispatch, so the list's parent is always told not to
        // intercept and the list keeps scrolling gestures to itself.
        listView.getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected void onResultState(int method, String result, boolean isSuccess) {
        super.onResultState(method, result, isSuccess);
        // Only type 114 rebinds here: the title and pick-up tip are shown and the list switches to
        // the answer adapter with results visible, provided a result list has already been parsed.
        if (questionIndex == 114) {
            titleBg.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            bottomTipsText.setText(R.string.wisdom_pick_up);
            if (resultList != null && resultList.size() > 0) {
                if (pickupAdapter == null) {
                    pickupAdapter = new WiseAnswerAdapter(getApplicationContext());
                }
                // The total score is read from the last result entry; an empty value shows as "0".
                if (TextUtils.isEmpty(resultList.get(resultList.size() - 1).getTotalScore()))
                    scoreValue = "0";
                else
                    scoreValue = resultList.get(resultList.size() - 1).getTotalScore();
                scoreText.setText("成绩：" + scoreValue + "分");
                pickupAdapter.setItems(resultList);
                pickupAdapter.setShowResult(true);
                listView.setAdapter(pickupAdapter);
                pickupAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before the content view is set, so this call
        // comes ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wisdom_parser_new_layout);
        // initViews must run before initData: it sets isMyHomework from isHistory, and initData
        // branches on that flag and writes to the views it finds.
        initViews();
        audioPlayer = new MediaPlayUtils(handler, activity);
        if (resultAdapter == null) {
            resultAdapter = new ResultAdapter(this);
        }
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (originProgress != null)
            originProgress.resetProgress();
        if (recordProgress != null)
            recordProgress.resetProgress();
        // The engine is released on every destroy, after both progress bars are reset if they were
        // ever bound by the adapter.
        engine.release();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * In my-homework mode the type is taken from the path extension only when one exists,
     * otherwise the intent's "type" stays, and results come from the local cache. Otherwise the
     * type always comes from the path, and results are fetched from the server.
     */
    private void initData() {
        if (isMyHomework) {
            String type = TextHelper.getExtension(path);
            if (!TextUtils.isEmpty(type)) {
                questionIndex = HomeworkDataParser.mapTypeCode(type);
            }
            loadLocalResult();
        } else {
            questionIndex = HomeworkDataParser.mapTypeCode(TextHelper.getExtension(path));
            if (resolveTitle(questionIndex)) {
                titleBg.setVisibility(View.GONE);
                // In page state 5 with a known rid the request is keyed by rid; in every other
                // case it is keyed by the course id from the intent.
                if (pageState == 5 && !TextUtils.isEmpty(rid)) {
                    requestResult(rid);
                } else {
                    requestResult(courseId);//根据ID请求结果
                }
                titleLayout.setVisibility(View.VISIBLE);
                // Shows the score passed in the intent until the server reply overwrites it in
                // onReqSuccess.
                showScore();
            } else {
                titleLayout.setVisibility(View.GONE);
                showNoData();
            }
        }
    }

    private void showScore() {
        if (TextUtils.isEmpty(scoreValue))
            scoreValue = "0";
        scoreText.setText("成绩：" + scoreValue + "分");
        titleText.setText(titleName);
    }

    private void showNoData() {

    }

    private void loadLocalResult() {
        // Cache key joins type, user id and rid with underscores, e.g. type 114, uid "u1", rid
        // "r9" gives "114_u1_r9"; null is returned when nothing was stored.
        String cacheResult = AppPrefs.getWiseCntValue(activity, questionIndex + "_" + uid + "_" + rid, null);
        if (resolveTitle(questionIndex)) {
            titleLayout.setVisibility(View.VISIBLE);
            // No cached answer: shows the no-answer title, a score of 0 and hides the bottom tips,
            // leaving the list empty.
            if (TextUtils.isEmpty(cacheResult)) {
                titleText.setText(R.string.wisdom_no_answer_data);
                if (pageState == 5) {
                    titleBg.setVisibility(View.GONE);
                }
                bottomTipsLayout.setVisibility(View.GONE);
                scoreText.setText("成绩：" + "0" + "分");
            } else {
                // Page state 5 hides the title background; any other state shows the bottom tips
                // instead.
                if (pageState == 5) {
                    titleBg.setVisibility(View.GONE);
                } else {
                    bottomTipsLayout.setVisibility(View.VISIBLE);
                }
                titleText.setText(titleName);
                parseAndShowResult(cacheResult, questionIndex);
            }
        } else {
            titleLayout.setVisibility(View.GONE);
            showNoData();
        }
    }

    private void parseAndShowResult(String result, int questionIndex) {
        // Parses the raw result by type; nothing is rebound when the parse yields null or an empty
        // list, so the previous adapter stays.
        resultList = HomeworkDataParser.buildResultsByType(result, questionIndex);
        if (resultList != null && resultList.size() > 0) {
            if (TextUtils.isEmpty(resultList.get(resultList.size() - 1).getTotalScore()))
                scoreValue = "0";
            else
                scoreValue = resultList.get(resultList.size() - 1).getTotalScore();
            scoreText.setText("成绩：" + scoreValue + "分");
            if (questionIndex == 114) {
                // isPickup only changes the bottom tip text here; setPickupAdapter also uses it to
                // decide title visibility and whether results are shown.
                if (isPickup) {
                    bottomTipsText.setText(R.string.wisdom_pick_up);
                } else {
                    bottomTipsText.setText(R.string.wisdom_oral_ready_page);
                }
                setPickupAdapter(isPickup);
            } else {
                resultAdapter.setData(resultList);
                listView.setAdapter(resultAdapter);
                resultAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Treats a call within 500 ms of the previous one as a fast click. lastClickTime is updated on
     * every call, so rejected clicks also push the window forward: calls at 0, 400 and 800 ms
     * reject both 400 and 800, because each gap is 400 ms.
     */
    private boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        if (timeD < 500) {
            return true;
        }
        return false;
    }

    /**
     * Ignored while reference playback is active or another playback is busy, so only one audio
     * source plays at a time.
     */
    public void startPlayR(final int position) {
        if (recordStatus == 1 || busyState == 1)
            return;
        LogUtils.e("onPlayO", "isRecording===2============>" + isRecording);
        playRecordDelayed(position);
    }

    private void playRecordDelayed(int position) {
        // busyState is set before the 500 ms delay so taps during the wait are blocked. Every path
        // that does not start playback sets it back to 0 and shows a not-answered toast.
        busyState = 1;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (resultList != null && resultList.size() > 0) {
                    playStatus = 2;
                    // Default duration passed to the player; type 106 replaces it below with the
                    // recording's end value.
                    recordDuration = resultList.get(position).getRecord_duration();
                    if (isMyHomework) {
                        // For type 101 in my-homework mode the recording is a local file named
                        // storageDir plus the item id.
                        if (questionIndex == 101) {
                            String path = storageDir + resultList.get(position).getId();
                            if (LocalFileUtils.isFileExists(path)) {
                                playAudio(path);
                            } else {
                                busyState = 0;
                                ToastManager.getInstance().showMessage(activity, "此题未作答");
                            }
                        } else {
                            // Other my-homework types play the recording's audio URL; a missing
                            // RecordResult or an empty URL counts as unanswered.
                            RecordResult rsr = resultList.get(position).getRecordResult();
                            if (rsr != null && !TextUtils.isEmpty(rsr.getAudioUrl())) {
                                if (questionIndex == 106) {// 106 题型以 end 作为播放时长
                                    recordDuration = String.valueOf(rsr.getEnd());
                                }
                                playAudio(rsr.getAudioUrl());
                            } else {
                                busyState = 0;
                                ToastManager.getInstance().showMessage(activity, "此题未作答");
                            }
                        }
                    } else {
                        // Outside my-homework mode the item's audio field is the student's
                        // recording; an empty value means unanswered.
                        String audioUrl = resultList.get(position).getAudio();
                        if (TextUtils.isEmpty(audioUrl)) {
                            busyState = 0;
                            ToastManager.getInstance().showMessage(activity, "此题未作答");
                        } else {
                            playAudio(audioUrl);
                        }
                    }
                } else {
                    busyState = 0;
                    ToastManager.getInstance().showMessage(activity, "此题未作答");
                }
            }
        }, 500);
    }

    private void playAudio(String audioUrl) {
        if (audioPlayer != null) {
            // Playback stays marked busy until onComplete clears the flag. The progress-bar
            // updates in onComplete are posted to the UI thread.
            busyState = 1;
            audioPlayer.playRecord(audioUrl, recordDuration, new MediaPlayUtils.PlayCallback() {
                @Override
                public void onNetworkPlay() {
                    // Shows a loading state on the selected row's record button while network
                    // audio is fetched.
                    recordProgress.showLoading();
                }

                @Override
                public void onPrepared2(int time) {
                    recordProgress.updateRecordIcon();
                    recordProgress.setPlayProgress(time);
                }

                @Override
                public void onComplete() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recordProgress.updateRecordIcon();
                            recordProgress.resetProgress();
                        }
                    });
                    busyState = 0;
                }
            });
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.e(tag, "onPause: ----------------------->");
        // Playback flags and both players are reset on pause, so audio never continues and no row
        // stays marked as playing after the screen leaves the foreground.
        resetPlayback();
        stopPlayer();
    }

    /**
     * Used only for type 114 rows. Any previous player is released first. An answer counts as
     * present only when its audio string contains "http"; otherwise the row is selected but not
     * marked as playing, and a toast says it was not answered.
     */
    private void playOriginalAudio(final int position) {
        stopPlayer();
        mediaPlayer = new MediaPlayer();
        if (resultList.get(position).getAudio() == null || !(resultList.get(position).getAudio()
                .contains("http"))) {
            ToastManager.getInstance().showMessage(activity, "这道题您未回答");
            pickupAdapter.setPlaying(false);
            pickupAdapter.setSelected(position);
        } else {
            pickupAdapter.setPlaying(true);
            pickupAdapter.setSelected(position);
            try {
                mediaPlayer.setDataSource(resultList.get(position).getAudio());
                // Preparation runs asynchronously; the prepared listener starts playback. On
                // completion the playing mark is cleared and the player released; on error the
                // player is only released.
                mediaPlayer.prepareAsync();
                pickupAdapter.notifyDataSetChanged();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        pickupAdapter.setPlaying(false);
                        stopPlayer();
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        stopPlayer();
                        return false;
                    }
                });
            } catch (IOException e) {
                LogUtils.e(tag, "e——>" + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops and releases the current player and drops the reference, so a repeat call does nothing
     * and the next playback builds a fresh player.
     */
    private void stopPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Acts as a toggle. A tap while reference audio is playing (recordStatus 1) stops it and
     * resets the button. Otherwise recordStatus is set to 1 at once, so the record button and list
     * taps are blocked during the 500 ms delay before the segment is looked up.
     */
    private void playOriginalSentence(final int position) {
        try {
            if (loadingOriginal || busyState == 1)
                return;
            if (recordStatus == 1) {
                recordStatus = 0;
                originProgress.resetProgress();
                originProgress.updateOriginIcon();
                if (audioPlayer != null) {
                    audioPlayer.stop();
                }
                return;
            }
            playStatus = 1;
            recordStatus = 1;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingOriginal = true;
                    LogUtils.e("hwCommonAnsData", "9 status============>" + playStatus);
                    // The reference audio URL, start and duration all come from the tapped entry.
                    // Start and duration must both be present, otherwise recordStatus is cleared
                    // and a not-found toast is shown.
                    originalAudioUrl = resultList.get(position).getOriginal_audio();
                    String duration = resultList.get(position).getDuration();
                    String start = resultList.get(position).getStart();
                    if (!TextUtils.isEmpty(duration) && !TextUtils.isEmpty(start)) {
                        playOriginalSegment(duration, start);
                    } else {
                        recordStatus = 0;
                        ToastManager.getInstance().showMessage(activity, "未找到用户原音");
                    }
                    loadingOriginal = false;
                }
            }, 500);
        } catch (Exception e) {
            pickupAdapter.setPlaying(false);
            pickupAdapter.clearSelection();
            recordStatus = 0;
        }
    }

    /**
     * start and duration are parsed as integers and passed on unchanged, e.g. start "1200" and
     * duration "3000" play that part of originalAudioUrl. The onComplete callback clears
     * recordStatus so the next tap starts playback again instead of stopping it.
     */
    private void playOriginalSegment(String duration, String start) {
        if (audioPlayer != null) {
            audioPlayer.play(originalAudioUrl, Integer.parseInt(start), Integer.parseInt(duration),
                    new MediaPlayUtils.PlayCallback() {
                        @Override
                        public void onNetworkPlay() {
                            LogUtils.e(tag, "onLoading: ------------->");
                            originProgress.showLoading();
                        }

                        @Override
                        public void onPrepared2(int time) {
                            LogUtils.e(tag, "onStart: ------------->");
                            originProgress.setPlayProgress(time);
                            originProgress.updateOriginIcon();
                        }

                        @Override
                        public void onComplete() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    originProgress.updateOriginIcon();
                                    originProgress.resetProgress();
                                }
                            });
                            recordStatus = 0;
                            loadingOriginal = false;
                        }
                    });
        }
    }


    /**
     * Puts every playback flag back to idle and stops the helper player, the recorder and the
     * engine. It runs inside a try so that views or players that were never set up cannot make
     * pause fail.
     */
    private void resetPlayback() {
        try {
            playStatus = 3;
            recordStatus = 0;
            busyState = 0;
            if (audioPlayer != null) {
                audioPlayer.stop();
            }
            if (pickupAdapter != null) {
                pickupAdapter.setPlaying(false);
                pickupAdapter.clearSelection();
            }
            if (originProgress != null) {
                originProgress.resetProgress();
                originProgress.updateOriginIcon();
            }
            if (recordProgress != null) {
                recordProgress.resetProgress();
                recordProgress.updateRecordIcon();
            }
            recorder.stop();
            engine.stopRecording();
            engine.stopPlaying();
            loadingOriginal = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        titleBg = findViewById(R.id.title_bg);
        bottomTipsLayout = (RelativeLayout) findViewById(R.id.ll_botttom_tips);
        listView = (ListView) findViewById(R.id.wisdom_hw_passage_lv);
        titleText = (TextView) findViewById(R.id.title_name);
        scoreText = (TextView) findViewById(R.id.tv_score);
        bottomTipsText = (TextView) findViewById(R.id.botttom_tips_up);
        titleLayout = (RelativeLayout) findViewById(R.id.re_as_title);
        leftIcon = (ImageView) findViewById(R.id.title_iv_left);
        leftIcon.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // History mode shows a back icon and allows the back key. Any other entry becomes
        // my-homework mode, with its own title text and a light grey title bar.
        if (isHistory) {
            isMyHomework = false;
            setLeftIcon(true, R.drawable.back_selector);
        } else {
            isMyHomework = true;
            setTitleTextRes(true, R.string.wisdom_my_hw);
            setTitleBarColor(Color.rgb(245, 245, 245));
        }
    }

    private void requestResult(String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        // Posts the id as the only parameter; the reply arrives in onReqSuccess or onReqFailure
        // under REQ_CODE_148.
        reqPostParams("https://mapi.learning.example/stuhd/wise/jsresult", map, REQ_CODE_148, this, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Known type codes set titleName and return true. Any other code returns false and leaves
     * titleName as it was, which callers treat as no data and respond to by hiding the title.
     */
    private Boolean resolveTitle(int questionIndex) {
        Boolean isSuccess = false;
        switch (questionIndex) {
            case 101:
                titleName = "读记词语";
                isSuccess = true;
                break;
            case 102:
                titleName = "课文跟读";
                isSuccess = true;
                break;
            case 103:
                titleName = "对话跟读";
                isSuccess = true;
                break;
            case 106:
                titleName = "段落朗读";
                isSuccess = true;
                break;
            case 114:
                titleName = "口头回答问题";
                isSuccess = true;
                break;
            case 116:
                titleName = "找读目标句";
                isSuccess = true;
                break;
            case 117:
                titleName = "按要求说句子";
                isSuccess = true;
                break;
            case 119:
                titleName = "读记目标句";
                isSuccess = true;
                break;
        }
        return isSuccess;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_iv_left) {
            finish();
        }


    }

    @Override
    public void onReqSuccess(String result, int method) {
        super.onReqSuccess(result, method);
        if (method == REQ_CODE_148) {
            LogUtils.e("avatar", "==========>result:" + result);
            try {
                // Any parse problem, such as a missing data or ans object, is caught below, and
                // the screen keeps whatever it showed before.
                homeWorkBean = JsonBuilder.toObject(result, WisdomHomeWorkBean.class);
                originalAudioUrl = homeWorkBean.getData().getAudio();
                String commonSentence;
                // Type 106 hands the whole raw response to the parser as the sentence source;
                // other types pass only the data's sentence field.
                if (questionIndex != 106) {
                    commonSentence = homeWorkBean.getData().getSentence();
                } else {
                    commonSentence = result;
                }
                String ans = homeWorkBean.getAns().getAns();
                String score = homeWorkBean.getAns().getScore();
                if (TextUtils.isEmpty(score)) {
                    score = "0";
                }
                scoreText.setText("成绩：" + score + "分");
                bottomTipsLayout.setVisibility(View.GONE);
                // Each result entry is built from the answer, the sentence source and the
                // reference audio URL, so the reference button can play segments of that URL.
                resultList = HomeworkDataParser.buildResultsWithAudio(ans, commonSentence, questionIndex, originalAudioUrl);
                if (resultList != null && resultList.size() > 0) {
                    if (questionIndex == 114) {
                        setPickupAdapter(true);
                    } else {
                        resultAdapter.setData(resultList);
                        listView.setAdapter(resultAdapter);
                        resultAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The parameter shadows the field of the same name. The parameter controls title visibility,
     * while showing results depends on page state 5 or, failing that, on the field read from the
     * intent.
     */
    private void setPickupAdapter(Boolean isPickup) {
        if (pickupAdapter == null) {
            pickupAdapter = new WiseAnswerAdapter(getApplicationContext());
        }
        if (!isPickup) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
        }
        pickupAdapter.setItems(resultList);
        if (pageState == 5) {
            pickupAdapter.setShowResult(true);
        } else {
            pickupAdapter.setShowResult(this.isPickup);
        }
        listView.setAdapter(pickupAdapter);
        pickupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onReqFailure(int method, String result, int code) {
        // Failures are only logged; the score and title set in initData stay on screen with an
        // empty list.
        LogUtils.e("avatar", method + "==========>result:" + result);
    }

    @Override
    protected void readIntentExtras() {
        // The "type" read here is a fallback: initData overwrites questionIndex with the code
        // mapped from the path's extension.
        courseId = getIntent().getStringExtra("id");
        path = getIntent().getStringExtra("path");
        titleName = getIntent().getStringExtra("name");
        scoreValue = getIntent().getStringExtra("score");
        rid = getIntent().getStringExtra("rid");
        isHistory = getIntent().getBooleanExtra("isHis", false);
        questionIndex = getIntent().getIntExtra("type", 0);
        isPickup = getIntent().getBooleanExtra("isPickup", false);
        pageState = getIntent().getIntExtra("state", 0);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {

        // Taps are rejected with a toast while any playback is active, so the selection cannot
        // move under a playing row.
        if (recordStatus == 1 || busyState == 1) {
            ToastManager.getInstance().showResourceMessage(activity, R.string.playing_not_click);
            return;
        }
        selectedPosition = position;
        // Refreshing after the selection changes lets getView move the highlight and rebind the
        // activity's progress-bar fields to the newly selected row.
        resultAdapter.notifyDataSetChanged();
        if (questionIndex == 114) {
            if (isFastClick()) {
                return;
            }
            pickupPosition = position;
            playOriginalAudio(position);
        } else {
            // When the last sentence is selected, the list jumps down so that its expanded play
            // controls are visible.
            if (originSentences != null && selectedPosition == originSentences.size() - 1) {
                listView.setSelection(listView.getBottom());
            }
        }
    }

    /**
     * Renders each result sentence with its score. Only the selected row shows the two play
     * buttons. That row's buttons become the activity's originProgress and recordProgress, so
     * playback callbacks always update whichever row is selected.
     */
    private class ResultAdapter extends BaseAdapter {
        List<WiseAsResultBean> results;
        private ViewHolder holder;
        private LayoutInflater inflater;

        public ResultAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A list that was never set counts as empty, so binding this adapter before any data
            // arrives is harmless.
            return results == null ? 0 : results.size();
        }

        public void setData(List<WiseAsResultBean> results) {
            this.results = results;
        }

        @Override
        public Object getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(activity, R.layout.item_wisdom_hw_read_common_layout, null);
                bindViewHolder(holder, convertView);
                convertView.setTag(holder);
            } else {
                // Recycled rows hide the play panel and the score before rebinding, so state from
                // a previously shown item does not leak into this one.
                holder = (ViewHolder) convertView.getTag();
                holder.pprView.setVisibility(View.GONE);
                holder.scoreText.setVisibility(View.INVISIBLE);
            }
            if (results != null && results.size() > 0) {
                WiseAsResultBean bean = results.get(position);
                //设置文本
                holder.contentText.setText(bean.getText());
                // Score text and flagging depend on the score, the recognised text, the recording
                // result and whether this is my-homework mode.
                showScoreWithFlag(holder.scoreText, holder.contentText, bean.getScore(), bean.getRealText(), bean
                                .getRecordResult(),
                        isMyHomework);
                holder.itemBgLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
            if (position == selectedPosition) {
                holder.itemBgLayout.setBackgroundColor(getResources().getColor(R.color.item_hw_color_bg));
                holder.pprView.setVisibility(View.VISIBLE);
                holder.recordProgress.setVisibility(View.VISIBLE);
                holder.originProgress.setVisibility(View.VISIBLE);
                originProgress = holder.originProgress;
                recordProgress = holder.recordProgress;
            } else {
                holder.pprView.setVisibility(View.GONE);
                holder.itemBgLayout.setBackgroundColor(getResources().getColor(R.color.white));
            }
            // Listeners are reattached on every bind so they capture the current position, not the
            // one the recycled view last showed.
            holder.originProgress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playOriginalSentence(position);
                }
            });
            holder.recordProgress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPlayR(position);
                }
            });
            return convertView;
        }
    }

    private void bindViewHolder(ViewHolder holder, View v) {
        holder.itemBgLayout = v.findViewById(R.id.item_bg_ll);
        holder.contentText = (CustomTextView) v.findViewById(R.id.hw_text_content_tv);
        holder.scoreText = (TextView) v.findViewById(R.id.hw_text_score_tv);
        holder.pprView = v.findViewById(R.id.view_hw_text_ppr);
        holder.originProgress = (PlayerCircleProgressBar) v.findViewById(R.id.hw_play_o);
        holder.recordProgress = (PlayerCircleProgressBar) v.findViewById(R.id.hw_play_r);
    }

    /**
     * Holds the views of one row, cached as the row's tag so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {
        private View itemBgLayout;

        private CustomTextView contentText;
        private TextView scoreText;
        private View pprView;
        private PlayerCircleProgressBar originProgress;
        private PlayerCircleProgressBar recordProgress;
    }
}

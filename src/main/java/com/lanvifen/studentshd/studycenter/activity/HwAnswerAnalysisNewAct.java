/*
 * Plays, item by item, the audio for a list of answer analyses passed in through the intent,
 * either for one tapped row or as a chained auto-play over the whole list. Each item is scheduled
 * by playItem after a delay. It plays the item's original clip first, if there is one. Handler
 * message 117 then leads to playAnswerAudio, which plays the local recording or the answer audio,
 * and message 665 advances through playNextItem. playStatus, currentPosition, currentAnswer and
 * the itemBusy and advancePending flags are shared by these steps. stopPlayback clears the pending
 * handler work and every flag, so any later message finds nothing to continue.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.studycenter.adapter.AnswerAnalysisAdapter;
import com.lanvifen.studentshd.studycenter.entity.AnswerAnalysisAnsEnitity;
import com.lanvifen.studentshd.studycenter.entity.HwAnsRecordResultEntity;
import com.lanvifen.studentshd.global.constants.FlagConfig;
import com.lanvifen.studentshd.global.constants.StoragePaths;
import com.lanvifen.studentshd.global.datamanager.DataCache;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.LocalFileUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.MediaUtils;
import com.lanvifen.studentshd.global.utils.ScaleTouchUtils;
import com.lanvifen.studentshd.main.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HwAnswerAnalysisNewAct extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView answerListView;
    private RelativeLayout downLayout;
    private TextView autoPlayTv;

    private AnswerAnalysisAdapter answerAdapter;
    private ArrayList<AnswerAnalysisAnsEnitity> answerList;
    private boolean autoPlaying;                      //是否自动播放 默认为false
    boolean enabled = false;

    private static final long DELAY_MS = 500;
    /**
     * Playback states kept in playStatus; message 117 only leads on to the answer audio while the
     * state is STATUS_PLAY, which playItem sets and playAnswerAudio replaces with STATUS_FINISH.
     */
    private static final int STATUS_CLEAN = 0;
    private static final int STATUS_PLAY = 1;
    private static final int STATUS_FINISH = 2;
    private static final int STATUS_STOP = 3;
    private int playStatus;                       //播放状态
    private int currentPosition;
    private String userId;
    private String hwAnsResultId;                //本地记录作答结果
    private String recordKey;                                   //录音文件路径前缀
    private int playMode;                        //播放模式
    private MediaUtils audioPlayer;              //音频播放器
    private int pageType;
    private long lastClickTime = 0;             // 判断短时间内重复点击
    private AnswerAnalysisAnsEnitity currentAnswer;
    /**
     * Set true only while a playItem runnable body runs and false again at its end, so a playItem
     * call made during that body returns without scheduling anything.
     */
    private boolean itemBusy;                   // 播放单条期间，避免重复点击和重复触发下一条
    /**
     * Set when playNextItem advances and cleared when the next item's runnable starts, so a second
     * completion message arriving in between is dropped instead of skipping an extra row.
     */
    private boolean advancePending;             // 避免完成后重复触发下一条

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hw_answer_analysis_new);
        initView();
        initHandler();
        initData();
        // Seeding lastClickTime with the creation time means a tap within 500 ms of opening the
        // screen is treated as too fast.
        lastClickTime = System.currentTimeMillis();
        wrapContentForScaling();
    }

    private void initView() {
        answerListView = (ListView) findViewById(R.id.answer_analysis_lv);
        downLayout = (RelativeLayout) findViewById(R.id.down_rl);
        autoPlayTv = (TextView) findViewById(R.id.hw_find_tv);
        autoPlayTv.setOnClickListener(this);
        findViewById(R.id.title_iv_left).setOnClickListener(this);
        autoPlayTv.setText("自动播放");
        ScaleTouchUtils.applyScaleTouch(autoPlayTv);
    }

    private void initData() {
        initTitleBar();
        initUserId();
        // The player gets the handler created by initHandler, which must run before this call so
        // the handler is not null here.
        audioPlayer = new MediaUtils(handler, activity);
        pageType = getIntent().getIntExtra("type", 0);
        playMode = getIntent().getIntExtra(FlagConfig.unfinishOrHistoryKey, FlagConfig.unfinishCode);
        // The list may be null; playItem checks for null or empty before indexing, which ends
        // playback instead of throwing.
        answerList = (ArrayList<AnswerAnalysisAnsEnitity>) getIntent().getSerializableExtra("parse");
        String hid = getIntent().getStringExtra("hid");
        String hwcId = getIntent().getStringExtra("hwcid");
        String score = getIntent().getStringExtra("score");
        answerAdapter = new AnswerAnalysisAdapter(getApplicationContext(), answerList, pageType);
        // Parts are joined without separators, e.g. pageType 3, userId "u1", hid "h2" give
        // recordDir + "3u1h2"; the recording path for an answer appends its id.
        recordKey = StoragePaths.recordDir + pageType + userId + hid;
        // With hwcid "c4" and score "90" the same values give the cache key "3_u1_h2_c4_90".
        hwAnsResultId = pageType + "_" + userId + "_" + hid + "_" + hwcId + "_" + score;
        LogUtils.e(tag, "initData——>HW_ANS_RESULT_ID=" + hwAnsResultId);
        DataCache dataCache = new DataCache(activity);
        String ansRecordResultJson = dataCache.getValue(hwAnsResultId);
        // Cached record results are applied to the adapter only when the stored JSON is present
        // and non-empty; otherwise the adapter keeps none.
        if (ansRecordResultJson != null && !ansRecordResultJson.equals("")) {
            List<HwAnsRecordResultEntity> ansItems = JsonBuilder.toObjectArray(ansRecordResultJson, HwAnsRecordResultEntity.class);
            answerAdapter.setRecordResults(ansItems);
        }
        answerListView.setAdapter(answerAdapter);
        if (pageType == 105) {
            downLayout.setVisibility(View.GONE);
        }
        answerListView.setOnItemClickListener(this);
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // If playback was stopped or the answer audio already started, playStatus is
                    // not STATUS_PLAY and this message only stops the player.
                    case 117:              //原音播放完毕
                        {
                            LogUtils.e(tag, "PLAY_END_FINISH--------0----------------->");
                            if (audioPlayer != null) {
                                audioPlayer.stopIfPlaying();
                                if (playStatus == STATUS_PLAY) {
                                    LogUtils.e(tag, "PLAY_END_FINISH--------1----------------->");
                                    playAnswerAudio();
                                }
                            }
                        }
                        break;
                    // Advances only when auto-play is on; for a single tapped row playNextItem
                    // just resets the adapter state.
                    case 665:              //一个答案音频播放完毕，播放下一条
                        {
                            LogUtils.e(tag, "PLAY_END_FINISH--------2----------------->");
                            if (audioPlayer != null) {
                                audioPlayer.stopIfPlaying();
                            }
                            answerAdapter.setPlaying(false);
                            playNextItem();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

    }

    // 短点击控制：小于 500ms 直接忽略
    private boolean isClickTooFast() {
        long now = System.currentTimeMillis();
        long delta = now - lastClickTime;
        lastClickTime = now;
        return delta < 500L;
    }

    // 开始自动播放
    private void startAutoPlay() {
        // A rejected start leaves autoPlaying false, because onClick has already run stopPlayback,
        // so the label goes back to the start text.
        if (isClickTooFast()) {
            autoPlayTv.setText("自动播放");
            return;
        }
        // Clears the busy flag and player first so playItem(0) cannot be refused by an earlier
        // item's state.
        itemBusy = false;
        playStatus = STATUS_CLEAN;
        if (audioPlayer != null) audioPlayer.stopIfPlaying();
        autoPlaying = true;
        currentPosition = 0;
        answerListView.smoothScrollToPosition(currentPosition);
        playItem(currentPosition);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hw_find_tv:
                // Toggles on autoPlaying: a running auto-play is stopped, otherwise everything is
                // reset before startAutoPlay runs.
                if (autoPlaying) {
                    stopPlayback();
                    autoPlaying = false;
                    autoPlayTv.setText("自动播放");
                } else {
                    stopPlayback();
                    autoPlayTv.setText("停止");
                    startAutoPlay();
                }
                break;
            case R.id.title_iv_left:
                finish();
                break;
            default:
                break;
        }

    }

    /*------------------------------------list播放 start-----------------------------------------*/
    private void playNextItem() {
        // Runs for every completed item, so the adapter's play markers are cleared even when
        // auto-play is off.
        answerAdapter.resetPlayState();
        LogUtils.e("hwCommonAnsData", "8 status============>" + playStatus);
        if (autoPlaying) {
            if (advancePending) return;
            advancePending = true;
            // The index may move past the last row; playItem's range check then calls
            // stopPlayback, which is how auto-play ends after the final item.
            currentPosition++;
            playItem(currentPosition);
            answerListView.smoothScrollToPosition(currentPosition);
        }

    }

    /**
     * Runs after 500 ms. STATUS_FINISH keeps a later message 117 from playing the answer audio
     * again. In unfinishCode mode the local recording at recordKey + id comes first, then the answer
     * audio. With neither, the item is skipped.
     */
    private void playAnswerAudio() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentAnswer != null) {
                    playStatus = STATUS_FINISH;
                    // Path of the local recording for this answer, built from recordKey plus the
                    // answer id.
                    String path = recordKey + currentAnswer.getId();//录音文件
                    String videoAnsAudio = currentAnswer.getAudio();
                    Log.e(tag, "playRecord:path--------------->" + videoAnsAudio);
                    if (playMode == FlagConfig.unfinishCode) {
                        if (audioPlayer != null) {
                            if (LocalFileUtils.isFileExists(path)) {    //录音是否存在
                                audioPlayer.playAndReport(path);
                            } else {
                                if ("".equals(videoAnsAudio) || videoAnsAudio == null) {
                                    playNextItem();
                                } else {
                                    audioPlayer.playAndReport(videoAnsAudio);
                                }
                            }
                        }
                    } else {
                        // In other play modes the local recording is not used; an answer without
                        // audio is skipped at once.
                        if ("".equals(videoAnsAudio) || videoAnsAudio == null) {
                            answerAdapter.setPlaying(false);
                            playNextItem();
                        } else {
                            answerAdapter.setPlaying(true);
                            if (audioPlayer != null) {
                                audioPlayer.playAndReport(videoAnsAudio);
                            }
                        }
                    }
                }
            }
        }, 500);
    }

	/*------------------------------------list播放 end-----------------------------------------*/

    private void initUserId() {
        userId = AppPrefs.getUserLogin(getApplicationContext()).getUid();
    }

    private void initTitleBar() {
        setTitleText(true, "答案解析");
        setTitleBarColor(Color.rgb(245, 245, 245));
        setLeftIcon(true, R.drawable.back_selector);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops sound and cancels any delayed playItem or playAnswerAudio
        // runnable, so nothing resumes in the background.
        stopPlayback();
    }

    private void stopPlayback() {
        try {
            // Removing every callback and message drops pending runnables and any queued 117 or
            // 665, so a stopped sequence cannot restart itself.
            handler.removeCallbacksAndMessages(null);
            playStatus = STATUS_STOP;
            if (audioPlayer != null) {
                audioPlayer.stopIfPlaying();
            }
            answerAdapter.setPlaying(false);
            answerAdapter.resetPlayState();
            autoPlayTv.setText("自动播放");
            autoPlaying = false;
            itemBusy = false;
            advancePending = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (audioPlayer != null) {
                audioPlayer.stopIfPlaying();
                answerAdapter.setPlaying(false);
                answerAdapter.resetPlayState();
                // Nulling the player makes the handler's null checks skip any late message;
                // onItemClick builds a new player if a tap still arrives.
                audioPlayer = null;
            }
            autoPlaying = false;
            itemBusy = false;
            advancePending = false;
        } catch (Exception e) {
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (isClickTooFast()) {
                return;
            }
            // A tap replaces whatever is playing: pending items are dropped and auto-play is
            // switched off, so the tapped row plays alone.
            handler.removeCallbacksAndMessages(null);
            if (audioPlayer != null) {
                audioPlayer.stopIfPlaying();
                audioPlayer.cancelStop();
            } else {
                audioPlayer = new MediaUtils(handler, activity);
            }
            autoPlaying = false;
            autoPlayTv.setText("自动播放");
            currentPosition = position;
            playItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playItem(final int position) {
        try {
            // Refuses to schedule while another item's runnable body is running.
            if (itemBusy) return;
            playStatus = STATUS_PLAY;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    itemBusy = true;
                    advancePending = false;
                    LogUtils.e("hwCommonAnsData", "9 status============>" + playStatus);
                    // The adapter is marked as playing before the range check; an invalid position
                    // then resets it and stops everything.
                    answerAdapter.setPlayingPosition(position);
                    answerAdapter.setPlaying(true);
                    if (answerList == null || answerList.isEmpty() || position < 0 || position >= answerList.size()) {
                        answerAdapter.setPlaying(false);
                        answerAdapter.resetPlayState();
                        autoPlayTv.setText("自动播放");
                        stopPlayback();
                    } else {
                        currentAnswer = answerList.get(position);
                        String videoOriAudio = currentAnswer.getOriginal_audio();    //原音
                        LogUtils.e("hwCommonAnsData", "10 status============>" + videoOriAudio);
                        // With no original clip the item goes straight to the answer audio;
                        // otherwise the player plays the clip from the item's start for its
                        // duration.
                        if ("".equals(videoOriAudio) || videoOriAudio == null) {
                            playAnswerAudio();
                        } else {
                            if (audioPlayer != null) {
                                audioPlayer.playAnswer(videoOriAudio, currentAnswer.getStart(), currentAnswer.getDuration());
                            }
                        }
                    }
                    itemBusy = false;
                }
            }, DELAY_MS);
        } catch (Exception e) {
            // If scheduling throws, the adapter is reset and advancePending cleared so a later
            // completion can still advance.
            answerAdapter.setPlaying(false);
            answerAdapter.resetPlayState();
            advancePending = false;
        }
    }
/*------------------------------------list播放 end-----------------------------------------*/


}

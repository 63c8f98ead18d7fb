/*
 * Shows an answer-analysis list of word and sentence items passed in the launching intent, and
 * plays each item's audio either for one tapped item or for every item in turn. onCreate reads the
 * intent, binds the views, builds the handler, and then builds the adapter and the
 * MediaPlayerUtils, which reports playback events back through that handler. Each item plays in
 * two phases: playItem plays the item's original audio, and when the handler gets message 117
 * while playState is 1, playRecordDelayed plays the student's recording. Message 665 moves to the
 * next item through playNextItem, but only while auto play is on. stopPlay runs from onPause, from
 * the auto-play button and when the list runs out; it cancels all pending handler work and resets
 * the shared flags.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.customview.DragFloatActionButton;
import com.lanvifen.studentshd.global.datamanager.LanvifenJsonDataManager;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.utils.LocalFileUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.MediaPlayerUtils;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.studycenter.activity.base.HwMenueBaseAct;
import com.lanvifen.studentshd.studycenter.adapter.PhoneticAnswerAdapter;
import com.lanvifen.studentshd.studycenter.entity.HwAnsRecordResultEntity;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.studycenter.entity.PhoneAlpAnswerEntity;

import java.util.ArrayList;
import java.util.List;

public class HwAnswerPhoneticAnalysisHDAct extends HwMenueBaseAct implements AdapterView.OnItemClickListener {

    private ListView answerListView;
    private PhoneticAnswerAdapter answerAdapter;
    private LinearLayout bottomPlayLayout;
    private TextView goReadView;
    private DragFloatActionButton floatBall;
    private List<PhoneAlpAnswerEntity.WordsAnsBean> wordsAnswers;
    private List<PhoneAlpAnswerEntity.SentenceAnsBean> sentenceAnswers;
    private MediaPlayerUtils audioPlayer;
    private String audioCacheDir;
    private PhoneAlpAnswerEntity.WordsAnsBean currentWord;
    private PhoneAlpAnswerEntity.SentenceAnsBean currentSentence;
    /**
     * True only between a successful startAutoPlay and the next stopPlay or item tap; playNextItem
     * moves on only while it is set.
     */
    private boolean isAutoPlaying;
    /**
     * Re-entry guard for playItem: set while an item is being prepared and started, so a second
     * call in that window is ignored.
     */
    private boolean isSwitching;
    /**
     * List position of the item now playing, counting the header at 0 and the divider, so it
     * indexes the adapter rather than either answer list.
     */
    private int currentPosition;
    /**
     * Playback phase: 0 after startAutoPlay resets it, 1 while the original audio plays, 2 once a
     * recording has started, 3 after stopPlay; only 1 lets message 117 start the recording.
     */
    private int playState;
    private int type;
    private String cacheKey;
    private String userId;
    boolean hasPendingPlay = false;
    /**
     * Set by playNextItem and cleared by playItem or stopPlay, so playNextItem cannot advance
     * twice before playItem has taken the new position.
     */
    private boolean isWaitingNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hw_answer_analysis_hd);
        setStatusBarColor(Color.rgb(245, 245, 245));
        initIntentData();
        initViews();
        // The handler must exist before initAnswerList, which hands it to MediaPlayerUtils, and
        // initViews must run earlier still because initAnswerList attaches the adapter to the list
        // view and may hide the auto-play button.
        initHandler();
        initAnswerList();
        // Timing from creation makes isRapidClick reject an item tap or an auto-play start within
        // 500 ms of the screen opening.
        lastClickTime = System.currentTimeMillis();
    }

    private void initIntentData() {
        type = getIntent().getIntExtra("type", 0);
        hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        hwId = getIntent().getIntExtra(LaunchFlags.hwOrXlKey, LaunchFlags.reqCode101);
        hwType = getIntent().getIntExtra(LaunchFlags.unfinishOrHistoryKey, LaunchFlags.unfinishCode);
        getIntent().getStringExtra("score");
        wordsAnswers = (ArrayList<PhoneAlpAnswerEntity.WordsAnsBean>) getIntent().getSerializableExtra("parseWord");
        sentenceAnswers = (ArrayList<PhoneAlpAnswerEntity.SentenceAnsBean>) getIntent().getSerializableExtra("parseSentence");
    }

    private void initViews() {

        answerListView = (ListView) findViewById(R.id.answer_analysis_lv);
        goReadView = (TextView) findViewById(R.id.tv_goread);

        TouchScaleUtils.addTouchScale(goReadView);

        goReadView.setOnClickListener(this);

        bottomPlayLayout = (LinearLayout) findViewById(R.id.ll_bottom_play);

        findViewById(R.id.title_iv_left).setOnClickListener(this);

        menuContainer = (FrameLayout) findViewById(R.id.fragment_menue);
        menuLayout = (RelativeLayout) findViewById(R.id.layout_out);
        menuLayout.setOnClickListener(this);

        floatBall = (DragFloatActionButton) findViewById(R.id.float_ball);
        floatBall.setOnClickListener(this);
    }

    private void initAnswerList() {
        initTitleBar();
        loadUserId();
        audioPlayer = new MediaPlayerUtils(handler, activity);
        String hid = getIntent().getStringExtra("hid");
        String hwcid = getIntent().getStringExtra("hwcid");
        String score = getIntent().getStringExtra("score");

        answerAdapter = new PhoneticAnswerAdapter(getApplicationContext(), wordsAnswers, sentenceAnswers, type, hwId);
        // The parts are joined without separators: with type 105, user "u1" and hid "h9" the
        // result is recordDir + "105u1h9", and playRecordDelayed appends an item id to it to find
        // that item's recording.
        audioCacheDir = StoragePaths.recordDir + type + userId + hid;
        // Key for stored record results, for example "105_u1_h9_c3_80"; results stored under a
        // different score are not found.
        cacheKey = type + "_" + userId + "_" + hid + "_" + hwcid + "_" + score;

        String localData = new LanvifenJsonDataManager(activity).getJson(cacheKey);

        // Stored results, when present, are parsed into HwAnsRecordResultEntity objects and handed
        // to the adapter before it is attached to the list.
        if (localData != null && !localData.equals("")) {
            List<HwAnsRecordResultEntity> results = JsonParser.parseList(localData, HwAnsRecordResultEntity.class);
            answerAdapter.setRecordResults(results);
        }

        answerListView.setAdapter(answerAdapter);

        // Type 105 hides the auto-play button, so for it playback starts only from item taps.
        if (type == 105) {
            goReadView.setVisibility(View.GONE);
        }

        answerListView.setOnItemClickListener(this);
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Stops the audio that just finished; if that was the original audio
                    // (playState 1), the student's recording follows after a 500 ms pause.
                    case 117:
                        LogUtils.error(className, "PLAY_END_FINISH--------0----------------->");
                        if (audioPlayer != null) {
                            audioPlayer.stopIfPlaying();
                            if (playState == 1) {
                                LogUtils.error(className, "PLAY_END_FINISH--------1----------------->");
                                playRecordDelayed();
                            }
                        }
                        break;
                    // Clears the playing mark and tries to advance; unless auto play is on,
                    // playNextItem only clears the selection.
                    case 665:
                        LogUtils.error(className, "PLAY_END_FINISH--------2----------------->");
                        if (audioPlayer != null) {
                            audioPlayer.stopIfPlaying();
                        }
                        answerAdapter.setPlaying(false);
                        playNextItem();
                        break;
                }
            }
        };
    }

    private long lastClickTime = 0;

    /**
     * startAutoPlay and onItemClick both use this check, and each call stores its own time. Any
     * two calls within 500 ms therefore reject the second one, even when one is a tap and the
     * other is the auto-play button.
     */
    private boolean isRapidClick() {
        long cur = System.currentTimeMillis();
        long diff = cur - lastClickTime;
        lastClickTime = cur;
        return diff < 500;
    }

    private void startAutoPlay() {
        if (isRapidClick()) {
            return;
        }
        isSwitching = false;
        playState = 0;
        if (audioPlayer != null) {
            audioPlayer.stopIfPlaying();
        }
        isAutoPlaying = true;
        // Position 0 is the header, so auto play starts at the first word, or at the first
        // sentence when there are no words.
        currentPosition = 1;
        answerListView.smoothScrollToPosition(1);
        playItem(currentPosition);
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {

            case R.id.title_iv_left:
                finish();
                break;
            case R.id.tv_goread:
                // stopPlay always clears isAutoPlaying, and startAutoPlay may return early on a
                // rapid click, so the label changes to the stop text only when auto play really
                // began.
                if (isAutoPlaying) {
                    stopPlay();
                    isAutoPlaying = false;
                    goReadView.setText("自动播放");
                } else {
                    stopPlay();
                    startAutoPlay();
                    if (isAutoPlaying) {
                        goReadView.setText("停止");
                    }
                }
                hideMenue();
                break;
            case R.id.float_ball:
                showMenue();
                break;
            case R.id.layout_out:
                hideMenue();
                break;
        }
    }

    private void playNextItem() {
        answerAdapter.clearSelection();
        LogUtils.error("hwCommonAnsData", "8 status============>" + playState);
        if (isAutoPlaying) {
            if (isWaitingNext) {
                return;
            }
            isWaitingNext = true;

            // With 3 words, position 3 becomes 4, which is the divider, so 5 (the first sentence)
            // is played. Past the last item prepareItem fails and playItem calls stopPlay, which
            // ends auto play.
            currentPosition += 1;
            if (currentPosition == wordsAnswers.size() + 1) {
                //跳过分割item
                currentPosition += 1;
            }
            playItem(currentPosition);
            answerListView.smoothScrollToPosition(currentPosition);
        }
    }

    /**
     * Runs after the original audio ends, or at once when an item has none. The 500 ms delay
     * separates the two sounds, and stopPlay removes this runnable if playback stops in the
     * meantime.
     */
    private void playRecordDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentWord != null) {
                    String audioPath = audioCacheDir + currentWord.getId();
                    String oriPath = currentWord.getAudio();

                    // For unfinished homework, the local recording under audioCacheDir is tried
                    // first and getAudio() second; when neither is there the item is skipped.
                    if (hwType == LaunchFlags.unfinishCode) {//本地播放
                        if (audioPlayer != null) {
                            if (LocalFileUtil.fileExists(audioPath)) {
                                playState = 2;
                                audioPlayer.playRecord(audioPath);
                            } else if (!("".equals(oriPath)) && oriPath != null) {
                                playState = 2;
                                audioPlayer.playRecord(oriPath);
                            } else {
                                playNextItem();
                            }

                        }
                    } else {//线上模式播放
                        // In the other mode only getAudio() is used, and the adapter's playing
                        // mark follows whether anything plays.
                        if (!("".equals(oriPath)) && oriPath != null) {
                            answerAdapter.setPlaying(true);
                            if (audioPlayer != null) {
                                playState = 2;
                                audioPlayer.playRecord(oriPath);
                            }
                        } else {
                            answerAdapter.setPlaying(false);
                            playNextItem();
                        }
                    }
                } else if (currentSentence != null) {
                    String audioPath = audioCacheDir + currentSentence.getId();
                    String oriPath = currentSentence.getAudio();

                    if (hwType == LaunchFlags.unfinishCode) {//本地播放
                        if (audioPlayer != null) {
                            if (LocalFileUtil.fileExists(audioPath)) {
                                playState = 2;
                                audioPlayer.playRecord(audioPath);
                            } else if (!("".equals(oriPath)) && oriPath != null) {
                                playState = 2;
                                audioPlayer.playRecord(oriPath);
                            } else {
                                playNextItem();
                            }
                        }
                    } else {//线上模式播放
                        if (!("".equals(oriPath)) && oriPath != null) {
                            answerAdapter.setPlaying(true);
                            if (audioPlayer != null) {
                                playState = 2;
                                audioPlayer.playRecord(oriPath);
                            }
                        } else {
                            answerAdapter.setPlaying(false);
                            playNextItem();
                        }
                    }
                }
            }
        }, 500);
    }

    private void loadUserId() {
        UserPrefs wrapper = UserPrefs.getInstance();
        userId = wrapper.getUid();
    }

    private void initTitleBar() {
        setLeftTitle(true, "答案解析", getResources().getColor(R.color.color_828D93));
        setTitleBarBackground(Color.rgb(245, 245, 245));
        setLeftIcon(true, R.drawable.arrow_back_selector);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPlay();
    }

    /**
     * removeCallbacksAndMessages(null) drops any pending delayed recording and any queued player
     * messages, so nothing restarts after the stop; a failure anywhere in these steps is only
     * printed.
     */
    private void stopPlay() {
        try {
            handler.removeCallbacksAndMessages(null);
            playState = 3;
            if (audioPlayer != null) {
                audioPlayer.stopIfPlaying();
            }
            answerAdapter.setPlaying(false);
            answerAdapter.clearSelection();
            goReadView.setText("自动播放");
            isAutoPlaying = false;
            isSwitching = false;
            isWaitingNext = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // With the player set to null, the handler cases and playRecordDelayed skip playback if a
        // message still arrives later.
        super.onDestroy();
        try {
            if (audioPlayer != null) {
                audioPlayer.stopIfPlaying();
                answerAdapter.setPlaying(false);
                answerAdapter.clearSelection();
                audioPlayer = null;
            }
            isAutoPlaying = false;
            isSwitching = false;
            isWaitingNext = false;
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        try {
            if (isRapidClick()) {
                return;
            }

            // Position 0 is the header. The divider sits at the word count + 1 only when there are
            // words; with no words, position 1 is the first sentence.
            if (position == 0) {
                return;
            }
            if (position == wordsAnswers.size() + 1 && wordsAnswers.size() > 0) {
                return;
            }

            // Cancels any pending recording and the player's stop task before the tapped item
            // starts; the player is rebuilt if onDestroy set it to null.
            handler.removeCallbacksAndMessages(null);
            if (audioPlayer != null) {
                audioPlayer.stopIfPlaying();
                audioPlayer.cancelStopTask();
            } else {
                audioPlayer = new MediaPlayerUtils(handler, activity);
            }

            // A tap ends auto play, so when this item finishes the 665 path does not move on.
            isAutoPlaying = false;
            goReadView.setText("自动播放");

            currentPosition = position;
            playItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playItem(int position) {
        try {
            if (isSwitching) {
                return;
            }
            playState = 1;
            isSwitching = true;
            isWaitingNext = false;

            com.lanvifen.utils.LogUtils.error("hwCommonAnsData", "9 status============>" + playState);

            answerAdapter.setSelectedPosition(position);
            answerAdapter.setPlaying(true);

            // prepareItem sets currentWord or currentSentence and currentOriginalAudio. If there
            // is original audio it plays with the item's duration; otherwise the recording phase
            // starts at once.
            if (prepareItem(position)) {
                if (!("".equals(currentOriginalAudio)) && currentOriginalAudio != null) {
                    if (audioPlayer != null) {
                        if (currentWord != null) {
                            audioPlayer.playAnswerVoice(currentOriginalAudio, 0, currentWord.getDuration());
                        } else if (currentSentence != null) {
                            audioPlayer.playAnswerVoice(currentOriginalAudio, 0, currentSentence.getDuration());
                        }
                    }
                } else {
                    playRecordDelayed();
                }
            } else {
                answerAdapter.setPlaying(false);
                answerAdapter.clearSelection();
                goReadView.setText("自动播放");
                stopPlay();
            }
            // Cleared once the item has started, not when its audio ends.
            isSwitching = false;

        } catch (Exception e) {
            answerAdapter.setPlaying(false);
            answerAdapter.clearSelection();
            isWaitingNext = false;
        }
    }

    /**
     * Original audio of the item picked by the last prepareItem; if it is null or empty, playItem
     * goes straight to the recording.
     */
    String currentOriginalAudio;

    // List layout: header at 0, then words; with both lists a divider item sits before the sentences
    private boolean prepareItem(int position) {
        // With 3 words and 2 sentences, the valid positions are 0 to 6. Positions 1 to 3 map to
        // words 0 to 2, and 5 and 6 map to sentences 0 and 1 (5 - 3 - 2 = 0). The divider at 4
        // passes the range check but matches neither branch, so the previous item stays current.
        if (wordsAnswers != null && wordsAnswers.size() > 0 && sentenceAnswers != null && sentenceAnswers.size() > 0) {
            if (position < 0 || position >= sentenceAnswers.size() + wordsAnswers.size() + 2) {
                return false;
            }
            if (position <= wordsAnswers.size()) {
                PhoneAlpAnswerEntity.WordsAnsBean wordsAnsBean = wordsAnswers.get(position - 1);
                currentWord = wordsAnsBean;
                currentSentence = null;
                currentOriginalAudio = wordsAnsBean.getOriginal_audio();
            }
            if (position > wordsAnswers.size() + 1) {
                PhoneAlpAnswerEntity.SentenceAnsBean sentenceAnsBean = sentenceAnswers.get(position - wordsAnswers.size() - 2);
                currentSentence = sentenceAnsBean;
                currentWord = null;
                currentOriginalAudio = sentenceAnsBean.getOriginal_audio();
            }
        } else if (wordsAnswers != null && wordsAnswers.size() > 0) {
            // With only one list there is no divider, so position n maps to index n - 1 and must
            // not exceed the list size.
            if (position < 0 || position >= wordsAnswers.size() + 1) {
                return false;
            }
            if (position <= wordsAnswers.size()) {
                PhoneAlpAnswerEntity.WordsAnsBean wordsAnsBean = wordsAnswers.get(position - 1);
                currentWord = wordsAnsBean;
                currentSentence = null;
                currentOriginalAudio = wordsAnsBean.getOriginal_audio();
            }

        } else if (sentenceAnswers != null && sentenceAnswers.size() > 0) {
            if (position < 0 || position >= sentenceAnswers.size() + 1) {
                return false;
            }
            if (position <= sentenceAnswers.size()) {
                PhoneAlpAnswerEntity.SentenceAnsBean sentenceAnsBean = sentenceAnswers.get(position - 1);
                currentSentence = sentenceAnsBean;
                currentWord = null;
                currentOriginalAudio = sentenceAnsBean.getOriginal_audio();
            }
        }
        // Also returns true when both lists are null or empty, which leaves the current item
        // unchanged.
        return true;
    }
}

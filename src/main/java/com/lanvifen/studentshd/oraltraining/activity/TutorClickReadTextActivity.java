/*
 * Shows the sentences of a tutoring text as a list in which the selected row lets the learner play
 * the original audio segment, record a reading for scoring, and replay that recording. isFastClick
 * reads a JSON payload from the intent and loadScoreConfig parses it into HwReadSentenceBean
 * items. onCreate then binds views, creates the UiHandler and AudioPlayer, and builds the
 * SentenceAdapter, which needs those sentences already parsed. playState, retryCount and pauseSec
 * each equal 1 while original playback, record playback or recording is active, and every click
 * handler stops the other two before toggling its own. Scores arrive through onRecordResult and
 * are stored on the selected bean; a flip toggle controls whether the Chinese translation line
 * shows, and the go-read button forwards the same extras to TutorReadCommonStartActivity.
 */
package com.lanvifen.studentshd.oraltraining.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Intent;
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

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.CustomTextView;
import com.lanvifen.studentshd.global.customview.HwProgressView;
import com.lanvifen.studentshd.global.customview.PlayerProgressBar;
import com.lanvifen.studentshd.global.utils.AudioPlayer;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.PermissionHelper;
import com.lanvifen.studentshd.global.utils.SpeechTempUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.VolumeChecker;
import com.lanvifen.studentshd.main.activity.base.MajorizationSoundEngineAct;
import com.lanvifen.studentshd.oraltraining.entity.ChapterEntity;
import com.lanvifen.studentshd.studycenter.entity.HwReadSentenceBean;

import java.util.ArrayList;

/**
 * Desc: 辅导课课文跟读
 */
public class TutorClickReadTextActivity extends MajorizationSoundEngineAct implements AdapterView.OnItemClickListener {

    /**
     * True while the English face of the flip toggle is up; the adapter receives this value only
     * when the flip's in-animation ends.
     */
    private boolean isEnShown = true;

    private ArrayList<HwReadSentenceBean> sentences;
    /**
     * Selected row; playback, recording and incoming scores all target it, and onItemClick changes
     * it only while nothing plays or records.
     */
    private int currentIndex;

    private int type;
    private int currentMode = 1;
    /**
     * 1 while the original segment plays, 0 otherwise; cleared by stopOriginalPlay or by UiHandler
     * message 123, and playRecord also refuses to start while it is 1.
     */
    protected int playState = 0;
    private int playDuration;
    /**
     * These bars, with scoreTv and scoreAnimIv, point at the views of the currently selected row;
     * getView reassigns them each time it binds the row at currentIndex, so they stay null until
     * that row has been laid out once.
     */
    private PlayerProgressBar playOBar;
    private PlayerProgressBar recordBar;
    private PlayerProgressBar playRBar;
    private TextView scoreTv;
    private ImageView scoreAnimIv;

    private boolean isPk;
    /**
     * True for the 600 ms between a record tap and the recorder actually starting;
     * SentenceAdapter.onClick ignores every bar tap while it is set.
     */
    private boolean isRecordPending;

    private ListView listView;
    private SentenceAdapter adapter;
    private ImageView interruptIv;
    private View changePauseView;

    private HwProgressView progressView;
    private TextView goReadTv;
    //跳转到课文跟读
    private String bookId;
    private String targetId;
    private String msgId;//辅导答疑消息ID
    private String pkName;
    private String pkScore;
    /**
     * Raw payload from the "json" extra; parsed into sentences and forwarded unchanged by
     * jumpToReadCommon.
     */
    private String json;
    private ChapterEntity chapter;

    private LinearLayout modeLayout;
    private ImageView modeSwitchIv;
    private TextView modeSwitchTv;

    private RelativeLayout enZhLayout;
    private ImageView enIv, enZhIv;
    private AnimatorSet outAnimator;
    private AnimatorSet inAnimator;

    private boolean isExiting = false;

    /**
     * Dispatches on msg.what: 118 moves the replay bar to arg1, 123 and 121 stop the player and
     * clear playState or retryCount, and 124 ends recording for scoring and shows the spinner. The
     * stop helpers remove 121, 123 and 124 so a stale message cannot end a playback or recording
     * started afterwards.
     */
    private class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 118: {
                    int progress = msg.arg1;
                    playRBar.setPlayRecordDuration(progress);
                    break;
                }
                case 123: {
                    audioPlayer.stop();
                    playState = 0;
                    break;
                }
                case 124:    //time down
                {
                    showRecordingAnim();
                    recorder.stopRecord(handler);
                    break;
                }
                case 121: {
                    audioPlayer.stop();
                    retryCount = 0;
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    protected void isFastClick() {
        // Read before loadScoreConfig because that method parses this string.
        json = getIntent().getStringExtra("json");
        loadScoreConfig();

    }

    @Override
    protected void showPermissionSettingDialog() {
    }

    @Override
    protected void exitHomework() {
    }

    @Override
    protected void onRecordBegin() {
        super.onRecordBegin();
    }

    @Override
    protected void onRecordResult(RecordResult r, String audioPath, String sentence, String extPart) {
        super.onRecordResult(r, audioPath, sentence, extPart);
        try {
            if (!isAlive) return;
            scoreAnimIv.clearAnimation();
            scoreAnimIv.setVisibility(View.GONE);
            if (sentences != null && currentIndex < sentences.size()) {
                HwReadSentenceBean itemBean = sentences.get(currentIndex);
                int score = r.score;
                itemBean.setSpeechEntity(SpeechTempUtils.toSpeechTempEntity(r, itemBean.getId(), itemBean.getSpeechEntity()));
                itemBean.setScore(score + "");
                itemBean.setRecordResult(r);
                itemBean.setLastPath(audioPath);
                itemBean.setErrChars(r.getErrChars());
                adapter.notifyDataSetChanged();
            }
            // Clearing pauseSec ends the recording state, so a new recording or a selection change
            // is allowed again.
            pauseSec = 0;
        } catch (Exception e) {
        }
    }

    @Override
    protected void onRecordError(String err) {
        super.onRecordError(err);
        scoreAnimIv.clearAnimation();
        scoreAnimIv.setVisibility(View.GONE);
        // A scoring failure still ends recording and gives the sentence a default result through
        // initConfig, so the row shows a score; any other error ends recording and is passed with
        // the row index to PermissionHelper.
        if (PermissionHelper.isScoreError(err)) {
            setupRecorder(true);
            initConfig();
        } else {
            setupRecorder(false);
            PermissionHelper.handleRecordError(getApplicationContext(), err, currentIndex, permissionDialog);
        }
    }

    /**
     * 评分失败
     *
     * @param isScore true表示评分失败
     */
    protected void setupRecorder(boolean isScore) {
        // Ends the recording state: stops the record bar's timer, clears pauseSec and sets the
        // inherited resultPending flag; recordBar is null until getView has bound the selected
        // row.
        if (recordBar != null) {
            recordBar.finishTimer();
        }
        pauseSec = 0;
        resultPending = true;
    }

    /**
     * 显示text初始得分
     */
    private void initConfig() {
        // Writes a default result onto the selected bean, with the replay path built from its id,
        // e.g. id "a1" gives cacheDir + "a1.mp3"; an index past the list end does nothing.
        if (currentIndex < sentences.size()) {
            HwReadSentenceBean bean = sentences.get(currentIndex);
            RecordResult result = SpeechTempUtils.createDefaultRecordResult(bean.getId());
            String mp3 = cacheDir + bean.getId() + ".mp3";
            int score = result.score;
            bean.setSpeechEntity(SpeechTempUtils.toSpeechTempEntity(result, bean.getId(), bean.getSpeechEntity()));
            bean.setLastPath(mp3);
            bean.setRecordResult(result);
            bean.setScore(score + "");
            bean.setErrChars(result.getErrChars());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tutor_audition_text_layout);
        // Order matters: views are bound first, loadUserInfo creates the handler that
        // initModeSwitch passes to AudioPlayer, and stopTimer needs both the views and the parsed
        // sentences.
        ensureCacheDir();
        loadUserInfo();
        initModeSwitch();
        stopTimer();
        VolumeChecker checker = new VolumeChecker(this);
        checker.checkVolume();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isExiting = false;
    }

    /**
     * Binds the views and sets the starting layout: go-read button visible, interrupt icon and
     * progress view hidden, mode row invisible but still taking space.
     */
    private void ensureCacheDir() {
        progressView = (HwProgressView) findViewById(R.id.hw_all_progress);
        listView = (ListView) findViewById(R.id.hw_listen_lv);
        changePauseView = findViewById(R.id.view_hw_change_pause_in);
        interruptIv = (ImageView) findViewById(R.id.hw_interrupt_iv);
        interruptIv.setOnClickListener(this);
        goReadTv = (TextView) findViewById(R.id.tutor_goread_tv);
        modeLayout = (LinearLayout) findViewById(R.id.hw_mode_ll);
        goReadTv.setOnClickListener(this);
        modeSwitchIv = (ImageView) findViewById(R.id.hw_mode_switch_iv);
        modeSwitchTv = (TextView) findViewById(R.id.hw_mode_switch_tv);
        interruptIv.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        goReadTv.setVisibility(View.VISIBLE);
        modeLayout.setVisibility(View.INVISIBLE);

        enZhLayout = (RelativeLayout) findViewById(R.id.rl_en_zh);
        enIv = (ImageView) findViewById(R.id.iv_en);
        enZhIv = (ImageView) findViewById(R.id.iv_en_zh);
    }

    private void loadUserInfo() {
        handler = new UiHandler();
    }

    private void loadScoreConfig() {
        // Missing string extras stay null and are forwarded as null by jumpToReadCommon;
        // hwCategory is set only when a chapter is present.
        type = getIntent().getIntExtra("type", 0);
        chapter = (ChapterEntity) getIntent().getSerializableExtra("chapter");
        bookId = getIntent().getStringExtra("book_id");
        targetId = getIntent().getStringExtra("target_id");
        msgId = getIntent().getStringExtra("msg_id");
        pkName = getIntent().getStringExtra("pkname");
        pkScore = getIntent().getStringExtra("pkscore");
        isPk = getIntent().getBooleanExtra("pk", false);
        if (chapter != null) {
            hwCategory = chapter.getChapter_id();
        }
        sentences = JsonParseUtil.parseHwReadResult(json).getSentence();
    }

    private void stopTimer() {
        // The flip toggle appears only when the first sentence has a non-empty translation;
        // sentences.get(0) throws on an empty list, so the payload needs at least one sentence.
        if (sentences.get(0).getTranslation() != null && !"".equals(sentences.get(0).getTranslation())) {
            enZhLayout.setVisibility(View.VISIBLE);
            enZhLayout.setOnClickListener(this);
            isEnShown = true;
            initFlipAnimators();//初始化水平翻转动画
            initCameraDistance();
        }
        progressView.setMax(sentences.size());
        progressView.setProgress(currentIndex);
        adapter = new SentenceAdapter();
        adapter.setData(sentences);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private AudioPlayer audioPlayer;

    private void initModeSwitch() {
        modeSwitchIv.setVisibility(View.GONE);
        modeSwitchTv.setText(activity.getResources().getString(R.string.tutor_go_read));
        // AudioPlayer reports through handler, so loadUserInfo must already have run.
        audioPlayer = new AudioPlayer(handler, getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops all three modes; stopRecording(true) cancels rather than scores, so leaving the
        // screen discards a take in progress.
        audioPlayer.stop();
        stopOriginalPlay();
        stopRecordPlay();
        stopRecording(true);
    }


    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.tutor_goread_tv:
                jumpToReadCommon();
                break;
            case R.id.rl_en_zh:
                toggleLanguage();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        isExiting = true;
        audioPlayer.destroy();
        finish();
    }

    /**
     * 停止录音
     */
    private void stopRecording(boolean isStop) {
        // Acts only while recording. true cancels and clears pauseSec; false asks the recorder to
        // stop and score, leaving pauseSec at 1 until onRecordResult or onRecordError, and
        // removing 124 keeps the countdown from stopping it a second time.
        if (pauseSec == 1) {
            recordBar.finishTimer(); //停止录音下部进度条
            if (isStop) {
                recorder.cancelRecord();
                pauseSec = 0;
            } else {
                showRecordingAnim();
                recorder.stopRecord(handler);
            }
            handler.removeMessages(124);//停止倒计时的
        }
    }

    /**
     * 停止播放录音
     */
    private void stopRecordPlay() {
        // Acts only while the recording is being replayed; removing 121 keeps a late message from
        // stopping a replay started later.
        if (retryCount == 1) {
            audioPlayer.stop();
            playRBar.finishTimer();
            retryCount = 0;
            handler.removeMessages(121);
        }
    }

    /**
     * 停止播放原音
     */
    private void stopOriginalPlay() {
        // Acts only while the original plays; removing 123 keeps a late message from resetting a
        // playback started later.
        if (playState == 1) {
            playOBar.finishTimer(); //终止原音下部进度条
            audioPlayer.stop();
            playState = 0;
            handler.removeMessages(123);
        }
    }

    /**
     * 跳转到课文跟读
     */
    private void jumpToReadCommon() {
        // Forwards every extra this screen received plus isShowNext true, then finishes so back
        // navigation does not return here.
        audioPlayer.destroy();
        Intent intent = new Intent(TutorClickReadTextActivity.this, TutorReadCommonStartActivity.class);
        intent.putExtra("json", json);
        intent.putExtra("type", type);
        intent.putExtra("chapter", chapter);
        intent.putExtra("book_id", bookId);
        intent.putExtra("target_id", targetId);
        intent.putExtra("msg_id", msgId);
        intent.putExtra("pkname", pkName);
        intent.putExtra("pkscore", pkScore);
        intent.putExtra("isShowNext", true);
        intent.putExtra("pk", isPk);
        startActivity(intent);
        finish();
    }

    /**
     * 播放原音点击事件
     */
    private void onPlayOriginalClick() {
        // Each click handler stops the other two modes first, e.g. tapping play original during a
        // recording cancels that take, then starts playback.
        stopRecordPlay();
        stopRecording(true);
        if (playState != 1) {
            playOriginal();
        } else {
            stopOriginalPlay();
        }
    }

    /**
     * 录音点击事件
     */
    private void onRecordClick() {
        stopRecordPlay();
        stopOriginalPlay();
        // A second record tap stops the take for scoring instead of cancelling it.
        if (pauseSec != 1) {
            startRecording();
        } else {
            stopRecording(false);
        }
    }

    /**
     * 重播点击事件
     */
    private void onPlayRecordClick() {
        stopRecording(true);
        stopOriginalPlay();
        if (retryCount != 1) {
            playRecord();
        } else {
            stopRecordPlay();
        }
    }

    class ViewHolder {
        private View itemBg;
        private CustomTextView contentTv;
        private CustomTextView contentZhTv;
        private TextView scoreTv;
        private ImageView scoreAnimIv;
        private View pprView;
        private PlayerProgressBar playOBar;
        private PlayerProgressBar recordBar;
        private PlayerProgressBar playRBar;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Selection is locked while anything plays or records, with a toast explaining why.
        if (playState == 1 || retryCount == 1) {
            ToastUtil.getInstance().showToast(activity, getString(R.string.playing_not_click));
            return;
        }
        if (pauseSec == 1) {
            ToastUtil.getInstance().showToast(activity, getString(R.string.recording_hint));
            return;
        }
        currentIndex = position;
        // Redrawing reruns getView, which moves the highlight and rebinds the bar fields to the
        // new row.
        adapter.notifyDataSetChanged();
    }

    private class SentenceAdapter extends BaseAdapter implements View.OnClickListener {

        /**
         * Shared field overwritten on every getView call; it only refers to the row being bound
         * during that call.
         */
        private ViewHolder holder;
        ArrayList<HwReadSentenceBean> data = null;
        private boolean showTranslation = true;


        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        public void setData(ArrayList<HwReadSentenceBean> data) {
            this.data = data;
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setShowTranslation(boolean showTranslation) {
            this.showTranslation = showTranslation;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(activity, R.layout.item_hw_read_common_layout,
                        null);
                holder.itemBg = convertView.findViewById(R.id.item_bg_ll);
                holder.contentTv = (CustomTextView) convertView.findViewById(R.id.hw_text_content_tv);
                holder.contentZhTv = (CustomTextView) convertView.findViewById(R.id.hw_text_content_tv_zh);
                holder.scoreTv = (TextView) convertView.findViewById(R.id.hw_text_score_tv);
                holder.scoreAnimIv = (ImageView) convertView.findViewById(R.id.iv_score_anim);
                holder.pprView = convertView.findViewById(R.id.view_hw_text_ppr);
                holder.playOBar = (PlayerProgressBar) convertView.findViewById(R.id.hw_play_o);
                holder.recordBar = (PlayerProgressBar) convertView.findViewById(R.id.hw_record);
                holder.playRBar = (PlayerProgressBar) convertView.findViewById(R.id.hw_play_r);
                convertView.setTag(holder);
            } else {
                // Reused rows start with panel and score hidden and bars at zero, so state from
                // another sentence does not carry over.
                holder = (ViewHolder) convertView.getTag();
                holder.pprView.setVisibility(View.GONE);
                holder.scoreTv.setVisibility(View.INVISIBLE);
                holder.recordBar.setProgress(0);
                holder.playOBar.setProgress(0);
                holder.playRBar.setProgress(0);
            }
            HwReadSentenceBean bean = data.get(position);
            holder.contentTv.showTones(activity, bean.getText());
            // true hides the Chinese line; the flip passes isEnShown, so translations appear only
            // after flipping away from the English face.
            if (showTranslation) {
                holder.contentZhTv.setVisibility(View.GONE);
            } else {
                holder.contentZhTv.setVisibility(View.VISIBLE);
                holder.contentZhTv.showTones(activity, bean.getTranslation());
            }
            // A score is drawn only once the bean has one, with colouring governed by
            // vipPower.oral_text_red_green.
            if (bean.getScore() != null) {
                showScoreResult(holder.scoreTv, holder.contentTv, bean.getScore(), bean.getRecordResult(), vipPower.oral_text_red_green);
            } else {
                holder.scoreTv.setVisibility(View.INVISIBLE);
            }
            // The selected row is highlighted, shows its control panel and becomes the target of
            // the bar fields; its replay bar shows only once a score exists, since before that
            // there is no take to replay.
            if (position == currentIndex) {
                holder.itemBg.setBackgroundColor(getResources().getColor(R.color.item_hw_color_bg));
                holder.pprView.setVisibility(View.VISIBLE);

                //绑定ProgressBar,为点击事件服务
                playOBar = holder.playOBar;
                recordBar = holder.recordBar;
                playRBar = holder.playRBar;
                scoreAnimIv = holder.scoreAnimIv;
                scoreTv = holder.scoreTv;
                if (bean.getScore() != null) {
                    holder.playRBar.setVisibility(View.VISIBLE);
                } else {
                    holder.playRBar.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.pprView.setVisibility(View.GONE);
                holder.itemBg.setBackgroundColor(getResources().getColor(R.color.white));
            }

            // Every row gets the same listener; onClick acts on currentIndex, not on the row whose
            // bar was tapped.
            holder.playOBar.setOnClickListener(this);
            holder.playRBar.setOnClickListener(this);
            holder.recordBar.setOnClickListener(this);

            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while a recording is about to start; record taps are also dropped
            // when checkClickDebounce returns true.
            if (isRecordPending) return;
            switch (v.getId()) {
                case R.id.hw_play_o:
                    onPlayOriginalClick();
                    break;
                case R.id.hw_play_r:
                    onPlayRecordClick();
                    break;
                case R.id.hw_record:
                    if (checkClickDebounce()) return;
                    onRecordClick();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Replaces the score with a spinner while a result is awaited; onRecordResult and
     * onRecordError hide it again.
     */
    private void showRecordingAnim() {
        scoreTv.setVisibility(View.GONE);  //隐藏分数
        scoreAnimIv.setVisibility(View.VISIBLE); //显示动画
        scoreAnimIv.setImageResource(R.drawable.net_rotate);
        scoreAnimIv.setAnimation(rotateAnim);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null drops every pending UiHandler message and the delayed recorder start, so
        // neither runs after destroy.
        handler.removeCallbacksAndMessages(null);
        audioPlayer.destroy();
        LaunchFlags.isEnabled = false;
    }

    /**
     * 播放原音
     */
    private void playOriginal() {
        try {
            // Plays only the sentence's slice of the shared audio, from getStart for getDuration,
            // and runs the original bar's timer for the same duration.
            if (!isAlive) return;
            if (playState == 1) return;
            playOBar.setVisibility(View.VISIBLE);
            playState = 1;
            playDuration = sentences.get(currentIndex).getDuration();
            int position = sentences.get(currentIndex).getStart();
            audioPlayer.playSegment(sentences.get(currentIndex).getAudio(), position, playDuration);
            playOBar.startTimer(handler, playDuration, false);
        } catch (Exception e) {
        }
    }

    /**
     * 录音
     */
    private void startRecording() {
        if (!isAlive) return;
        // pauseSec is set at once so a second tap stops rather than restarts; the ding is loaded
        // and the recorder starts 600 ms later.
        if (pauseSec == 1) return;
        recordBar.setVisibility(View.VISIBLE);
        pauseSec = 1;
        isRecordPending = true;
        pcmPlayer.loadSound(activity, R.raw.ding);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAlive) return;
                // A cancel during the delay, from onPause or a play tap, has already set pauseSec
                // to 0; then only the pending flag is cleared.
                if (pauseSec != 1) {
                    isRecordPending = false;
                    return;
                }
                String sentence = sentences.get(currentIndex).getReal_txt();
                int recordDuration = sentences.get(currentIndex).getRecord_duration();
                // The take is stored as cacheDir plus the sentence id, e.g. id "a1" gives cacheDir
                // + "a1".
                String audioPath = cacheDir + sentences.get(currentIndex).getId();
                recorder.startRecord(sentence, audioPath, 0, 6);
                recordBar.startRecording(handler, recordDuration, false);
                isRecordPending = false;
            }
        }, 600);
    }

    /**
     * 录音回放
     */
    private void playRecord() {
        try {
            if (!isAlive) return;
            // Replay is refused while the original plays; the bar is bound to the handler for
            // record_duration, and message 118 updates its progress.
            if (playState == 1) return;
            playRBar.setVisibility(View.VISIBLE);
            retryCount = 1;
            int recordDuration = sentences.get(currentIndex).getRecord_duration();
            audioPlayer.playRecord(sentences.get(currentIndex).getLastPath());
            playRBar.bindHandler(handler, recordDuration, false);
        } catch (Exception e) {
        }
    }

    /**
     * 初始化切换动画
     */
    private void initFlipAnimators() {
        // The same two sets are retargeted by toggleLanguage on every flip.
        outAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_out);
        inAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_in);

        outAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Disabling clicks at the start keeps a new flip from starting mid-animation.
                enZhLayout.setClickable(false);
            }
        });
        inAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                enZhLayout.setClickable(true);
                // The list changes its translation lines only after the flip has finished.
                adapter.setShowTranslation(isEnShown);
            }
        });
    }

    /**
     * 设置翻转视图的摄像头距离
     */
    private void initCameraDistance() {
        // 16000 scaled by screen density, e.g. density 2.0 gives 32000; a larger camera distance
        // flattens the perspective of the rotation so the flipping images are not distorted.
        int distance = 16000;
        float scale = this.getResources().getDisplayMetrics().density * distance;
        enIv.setCameraDistance(scale);
        enZhIv.setCameraDistance(scale);
    }

    /**
     * 切换语言
     */
    private void toggleLanguage() {
        // isEnShown changes as soon as the animations start, but the adapter only receives it in
        // the in-animation's end listener.
        if (isEnShown) {
            //切换为中文
            outAnimator.setTarget(enIv);
            inAnimator.setTarget(enZhIv);
            outAnimator.start();
            inAnimator.start();
            isEnShown = false;
        } else {
            //切换为英文
            outAnimator.setTarget(enZhIv);
            inAnimator.setTarget(enIv);
            outAnimator.start();
            inAnimator.start();
            isEnShown = true;
        }
    }
}

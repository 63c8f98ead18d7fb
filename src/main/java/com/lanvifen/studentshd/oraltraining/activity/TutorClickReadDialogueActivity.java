/*
 * Shows a dialogue as a list of lines in tap-to-read mode: the learner picks a line, plays its
 * original audio segment, records themself and replays the recording. isFastClick reads the intent
 * extras and parses the JSON into hwEntities, which the adapter renders and every action indexes
 * with currentIndex. getView hands the selected row's buttons and score views to activity fields,
 * so the play, record and replay methods drive whichever row is selected. The three actions
 * exclude each other through the playOriginalState, recordState and playRecordState flags, and
 * PlayHandler clears them when the timers and the player report back.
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
import com.lanvifen.studentshd.global.utils.HwDataUtils;
import com.lanvifen.studentshd.global.utils.MediaPlayerUtils;
import com.lanvifen.studentshd.global.utils.PermissionHelper;
import com.lanvifen.studentshd.global.utils.SpeechTempUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.VolumeChecker;
import com.lanvifen.studentshd.main.activity.base.MajorizationSoundEngineAct;
import com.lanvifen.studentshd.oraltraining.entity.ChapterEntity;
import com.lanvifen.studentshd.studycenter.entity.CommonHwEntity;

import java.util.ArrayList;

/**
 * 点读模式  对话【不做播放原音之后自动录音功能】
 */
public class TutorClickReadDialogueActivity extends MajorizationSoundEngineAct implements AdapterView.OnItemClickListener {

    /**
     * Parsed in loadScoreConfig from the json extra and shared with ReadAdapter, so score and
     * recording updates to its entries show after notifyDataSetChanged.
     */
    private ArrayList<CommonHwEntity> hwEntities;
    private ListView listView;
    private ReadAdapter adapter;
    private String json;
    protected int playOriginalState = 0; //0 空闲，1 正在播放
    protected int playRecordState = 0; //0 空闲，1 正在播放录音
    private PlayerProgressBar playOriginalBar; //点击播放原音
    /**
     * Length of the selected line's original-audio segment, given both to playSegment and to the
     * bar's timer so the bar runs for the same span.
     */
    private int keepDuration;
    private TextView goReadText;
    private LinearLayout modeLayout;
    private ImageView modeSwitchIcon;
    private TextView modeSwitchText;
    private ImageView interruptView;
    private HwProgressView progressView;
    private PlayerProgressBar recordBar; //录音按钮
    private PlayerProgressBar playRecordBar; //点击播放录音
    /**
     * Only onItemClick changes it, and only to a row position, so it stays below the list size.
     */
    private int currentIndex = 0; //选中哪一条
    private int pageMode = 1;
    private int type;//哪种题型
    private ChapterEntity chapter; //所做主题
    private String chapterId;
    private String bookId;
    private String targetId;
    private String msgId;
    private String pkName;
    private String pkScore;
    /*
     * 是否是pk；默认为否
     */
    private boolean pk;
    private MediaPlayerUtils audioPlayer;//播放原音和录音的播放器
    private TextView scoreText; //分数
    private ImageView scoreAnim;
    /**
     * True from the start of startRecording until its delayed runnable has run.
     */
    private boolean busy;
    private View pauseInView; //暂停进入动画
    private boolean isEnShown = true; //true 表示当前只显示英文，false 表示同时显示中文翻译
    private RelativeLayout enZhLayout; //中英切换的布局
    private ImageView enZhIcon; //中文图标
    private ImageView enIcon; //英文图标
    // 声明 AnimatorSet 对象
    private AnimatorSet animOut; //向外翻转动画集合
    private AnimatorSet animIn; //向内翻转动画集合

    /**
     * Despite its name, this reads the json extra and then the other extras; json must be set
     * first because loadScoreConfig parses it, and stopTimer reads hwEntities.get(0), so this has
     * to run before onCreate reaches stopTimer.
     */
    @Override
    protected void isFastClick() {
        json = getIntent().getStringExtra("json");
        loadScoreConfig();
    }

    @Override
    protected void onRecordBegin() {
        super.onRecordBegin();
    }

    /**
     * Stores the engine's result on the selected line: the score as text (85 becomes "85"), the
     * speech entity, the raw result, the recording path and the error characters, then redraws so
     * getView shows the score and the replay button. Setting recordState to 0 here ends the
     * recording that stopRecording(false) or message 124 left open.
     */
    @Override
    protected void onRecordResult(RecordResult result, String cachePath, String srcText, String destText) {
        super.onRecordResult(result, cachePath, srcText, destText);
        try {
            if (!isAlive) return;//UI已经销毁
            scoreAnim.clearAnimation();
            scoreAnim.setVisibility(View.GONE);
            // When the list is missing or currentIndex is out of range nothing is stored, but
            // recordState is still cleared below.
            if (hwEntities != null && currentIndex < hwEntities.size()) {
                CommonHwEntity bean = hwEntities.get(currentIndex);
                int score = result.score;
                bean.setSpeechEntity(SpeechTempUtils.toSpeechTempEntity(result, bean.getId(), bean.getSpeechEntity()));
                bean.setScore(score + "");
                bean.setRecordResult(result);
                bean.setRecordPath(cachePath);
                bean.setErrChars(result.getErrChars());
                adapter.notifyDataSetChanged();
            }
            recordState = 0;
        } catch (Exception e) {
        }
    }

    /**
     * Hides the spinner, then splits on the error kind: a scoring error gives the line a default
     * result through initConfig so it still gets a score, and any other error goes to
     * PermissionHelper with the current index and the permission dialog.
     */
    @Override
    protected void onRecordError(String msg) {
        super.onRecordError(msg);
        scoreAnim.clearAnimation();
        scoreAnim.setVisibility(View.GONE);
        if (PermissionHelper.isScoreError(msg)) {
            setupRecorder(true);
            initConfig();
        } else {
            setupRecorder(false);
            PermissionHelper.handleRecordError(getApplicationContext(), msg, currentIndex, permissionDialog);
        }
    }

    /**
     * Finishing the bar's timer and dropping a pending 124 keeps the timeout from calling
     * stopRecord again after the recording has already ended.
     */
    protected void setupRecorder(boolean isScoreError) {
        if (recordBar != null) {
            recordBar.finishTimer();
            handler.removeMessages(124);
        }
        recordState = 0;
        resultPending = true;
    }

    /**
     * 测评失败初始化
     */
    private void initConfig() {
        // The default result comes from SpeechTempUtils for the line's id, and the path is
        // cacheDir plus id plus ".mp3", so id 42 gives cacheDir + "42.mp3".
        if (currentIndex < hwEntities.size()) {
            CommonHwEntity bean = hwEntities.get(currentIndex);
            RecordResult result = SpeechTempUtils.createDefaultRecordResult(bean.getId());
            String path = cacheDir + bean.getId() + ".mp3";
            int score = result.score;
            bean.setSpeechEntity(SpeechTempUtils.toSpeechTempEntity(result, bean.getId(), bean.getSpeechEntity()));
            bean.setRecordPath(path);
            bean.setRecordResult(result);
            bean.setScore(score + "");
            bean.setErrChars(result.getErrChars());
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * The order matters: ensureCacheDir binds the views, loadUserInfo creates the handler that
     * initAudio passes to MediaPlayerUtils, and stopTimer builds the adapter from the already
     * parsed hwEntities.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tutor_audition_text_layout);
        ensureCacheDir();
        loadUserInfo();
        initAudio();
        stopTimer();
        VolumeChecker checker = new VolumeChecker(this);
        checker.checkVolume();
    }

    private boolean resumed = false;

    @Override
    protected void onResume() {
        super.onResume();
        resumed = false;
    }

    /**
     * Despite its name, this binds the activity-level views and sets the start state: interrupt
     * button and progress view hidden, mode layout invisible but still taking space, and the
     * go-read text visible with the activity as its click listener.
     */
    private void ensureCacheDir() {
        progressView = findViewById(R.id.hw_all_progress);
        listView = findViewById(R.id.hw_listen_lv);
        pauseInView = findViewById(R.id.view_hw_change_pause_in);
        interruptView = findViewById(R.id.hw_interrupt_iv);
        interruptView.setOnClickListener(this);
        goReadText = findViewById(R.id.tutor_goread_tv);
        modeLayout = findViewById(R.id.hw_mode_ll);
        goReadText.setOnClickListener(this);
        modeSwitchIcon = findViewById(R.id.hw_mode_switch_iv);
        modeSwitchText = findViewById(R.id.hw_mode_switch_tv);
        interruptView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        modeLayout.setVisibility(View.INVISIBLE);
        goReadText.setVisibility(View.VISIBLE);
        enZhLayout = findViewById(R.id.rl_en_zh);
        enIcon = findViewById(R.id.iv_en);
        enZhIcon = findViewById(R.id.iv_en_zh);

    }

    /**
     * 创建消息处理器
     */
    private void loadUserInfo() {
        handler = new PlayHandler();
    }

    /**
     * chapter must be present in the extras, since its chapter id is read at once; type selects
     * how HwDataUtils parses the json.
     */
    private void loadScoreConfig() {
        type = getIntent().getIntExtra("type", 0);
        chapter = (ChapterEntity) getIntent().getSerializableExtra("chapter");
        bookId = getIntent().getStringExtra("book_id");
        targetId = getIntent().getStringExtra("target_id");
        msgId = getIntent().getStringExtra("msg_id");
        pkName = getIntent().getStringExtra("pkname");
        pkScore = getIntent().getStringExtra("pkscore");
        pk = getIntent().getBooleanExtra("pk", false);
        chapterId = chapter.getChapter_id();
        hwEntities = (ArrayList<CommonHwEntity>) HwDataUtils.parseHwByType(json, type);
    }

    /**
     * The translation switch and its flip animators are set up only when the first line has a
     * non-empty translation, so a dialogue without one never shows the switch. The progress view
     * is then sized to the line count and the adapter is attached with the activity handling row
     * taps.
     */
    private void stopTimer() {
        if (this.hwEntities.get(0).getTranslation() != null && !"".equals(this.hwEntities.get(0).getTranslation())) {
            enZhLayout.setVisibility(View.VISIBLE);
            enZhLayout.setOnClickListener(this);
            isEnShown = true;
            initAnimators(); //初始化一些切换文案所需要的动画
            setupCameraDistance(); //给相机设置一个距离
        }
        progressView.setMax(hwEntities.size());
        progressView.setProgress(currentIndex);
        adapter = new ReadAdapter();
        adapter.setEntities(hwEntities);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * MediaPlayerUtils gets the handler made in loadUserInfo, so that call has to come first.
     */
    private void initAudio() {
        modeSwitchIcon.setVisibility(View.GONE);
        modeSwitchText.setText(activity.getResources().getString(R.string.tutor_go_read));
        audioPlayer = new MediaPlayerUtils(handler, getApplicationContext());

    }

    /**
     * Stops every audio action when the screen leaves the foreground; stopRecording(true) goes
     * through cancelRecord instead of stopRecord and clears recordState at once.
     */
    @Override
    protected void onPause() {
        super.onPause();
        audioPlayer.stop();
        stopPlayOriginal();
        stopPlayRecord();
        stopRecording(true);
    }

    @Override
    protected void showPermissionSettingDialog() {
    }

    /**
     * Routes the translation switch and the go-read button; any other id is left to the base
     * handling done by super.
     */
    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.rl_en_zh:
                toggleTranslation();
                break;
            case R.id.tutor_goread_tv:
                openTutorReadCommon();
                break;
            default:
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        resumed = true;
        audioPlayer.destroy();
        finish();
    }

    /**
     * Acts only while recording. With silence true the take is cancelled and recordState drops to
     * 0 at once; with silence false the spinner shows and stopRecord hands the audio on, leaving
     * recordState at 1 until onRecordResult or an error resets it. Either way the pending 124
     * timeout is removed so it cannot stop the recorder a second time.
     */
    private void stopRecording(boolean silence) {
        if (recordState == 1) {
            recordBar.finishTimer();
            if (silence) {
                recorder.cancelRecord();
                recordState = 0;
            } else {
                showRecordingAnimation();
                recorder.stopRecord(handler);
            }
            handler.removeMessages(124);
        }
    }

    /**
     * Each stop method does nothing unless its flag is 1, so the toggles call them freely;
     * removing 121 keeps a late end message from running after this stop.
     */
    private void stopPlayRecord() {
        if (playRecordState == 1) {
            audioPlayer.stop();
            playRecordBar.finishTimer();
            playRecordState = 0;
            handler.removeMessages(121);
        }
    }

    /**
     * Removing 123 does the same for the original-audio end message.
     */
    private void stopPlayOriginal() {
        if (playOriginalState == 1) {
            playOriginalBar.finishTimer();
            audioPlayer.stop();
            playOriginalState = 0;
            handler.removeMessages(123);
        }
    }

    /**
     * 启动跟读普通模式
     */
    private void openTutorReadCommon() {
        // The player is destroyed before leaving, and the same extras are forwarded with
        // isShowNext added so the next screen parses the same data; finish drops this screen.
        audioPlayer.destroy();
        Intent pIntent = new Intent(TutorClickReadDialogueActivity.this, TutorReadCommonStartActivity.class);
        pIntent.putExtra("json", json);
        pIntent.putExtra("type", type);
        pIntent.putExtra("chapter", chapter);
        pIntent.putExtra("book_id", bookId);
        pIntent.putExtra("target_id", targetId);
        pIntent.putExtra("msg_id", msgId);
        pIntent.putExtra("pkname", pkName);
        pIntent.putExtra("pkscore", pkScore);
        pIntent.putExtra("isShowNext", true); // 是否显示下一个
        pIntent.putExtra("pk", pk); // 是否是pk
        startActivity(pIntent);
        finish();
    }

    /**
     * 播放原音按钮被点击
     */
    private void togglePlayOriginal() {
        // Replay is stopped and any recording cancelled first, so at most one action runs; a
        // second tap on the same button stops playback.
        stopPlayRecord();
        stopRecording(true);

        if (playOriginalState != 1) {
            startPlayOriginal();
        } else {
            stopPlayOriginal();
        }
    }

    /**
     * 录音按钮被点击
     */
    private void onRecordClick() {
        // Here a second tap stops with silence false, so the take is scored rather than discarded.
        stopPlayRecord();
        stopPlayOriginal();
        if (recordState != 1) {
            startRecording();
        } else {
            stopRecording(false);
        }
    }

    /**
     * 播放录音按钮被点击
     */
    private void onPlayRecordClick() {
        stopRecording(true);
        stopPlayOriginal();
        if (playRecordState != 1) {
            startPlayRecord();
        } else {
            stopPlayRecord();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Selection is locked during playback or recording; otherwise the refresh below would
        // rebind the activity's bar and score fields to another row while an action still uses
        // them.
        if (playOriginalState == 1 || playRecordState == 1) {
            ToastUtil.getInstance().showToast(activity, getString(R.string.playing_not_click));
            return;
        }
        if (recordState == 1) {
            ToastUtil.getInstance().showToast(activity, getString(R.string.recording_hint));
            return;
        }
        // Redrawing moves the highlight and makes getView capture the new row's controls into the
        // activity fields.
        currentIndex = i;
        adapter.notifyDataSetChanged();
    }

    /**
     * Serves as click listener for every row's three buttons and forwards to the activity toggles,
     * which act on currentIndex; only the selected row shows its control container.
     */
    private class ReadAdapter extends BaseAdapter implements View.OnClickListener {
        ArrayList<CommonHwEntity> entities = null;
        private ItemHolder holder;
        private boolean showTranslation = true; // 为 true 时隐藏中文翻译

        @Override
        public int getCount() {
            return entities == null ? 0 : this.entities.size();
        }

        public void setEntities(ArrayList<CommonHwEntity> entities) {
            this.entities = entities;
        }

        @Override
        public Object getItem(int i) {
            return entities.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
        /**
         * Called with isEnShown when the flip animation ends, so the list changes only after the
         * icon has turned.
         */
        public void setShowTranslation(boolean isShow) {
            showTranslation = isShow;
            notifyDataSetChanged(); // 更新数据并刷新列表
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // New rows are inflated with their views cached in the tag; recycled rows are first
            // reset (controls gone, score invisible, all three bars at 0) so nothing carries over
            // from the line they showed before.
            if (view == null) {
                holder = new ItemHolder();
                view = View.inflate(activity, R.layout.item_hw_read_common_layout, null);
                holder.itemBg = view.findViewById(R.id.item_bg_ll);
                holder.roleText = view.findViewById(R.id.hw_text_role_tv);
                holder.contentText = view.findViewById(R.id.hw_text_content_tv);
                holder.translationText = view.findViewById(R.id.hw_text_content_tv_zh);
                holder.scoreText = view.findViewById(R.id.hw_text_score_tv);
                holder.scoreAnim = view.findViewById(R.id.iv_score_anim);
                holder.progressContainer = view.findViewById(R.id.view_hw_text_ppr);
                holder.playOriginalBar = view.findViewById(R.id.hw_play_o);
                holder.recordBar = view.findViewById(R.id.hw_record);
                holder.playRecordBar = view.findViewById(R.id.hw_play_r);
                view.setTag(holder);
            } else {
                holder = (ItemHolder) view.getTag();
                holder.progressContainer.setVisibility(View.GONE);
                holder.scoreText.setVisibility(View.INVISIBLE);
                holder.recordBar.setProgress(0);
                holder.playOriginalBar.setProgress(0);
                holder.playRecordBar.setProgress(0);
            }

            CommonHwEntity bean = entities.get(i);
            // The role prefix shows only for a non-empty role; role "A" is shown as "A:".
            if (!"".equals(bean.getRole())) {
                holder.roleText.setVisibility(View.VISIBLE);
                holder.roleText.setText(bean.getRole() + ":");
            } else {
                holder.roleText.setVisibility(View.GONE);
            }
            holder.contentText.showTones(activity, bean.getText());
            // 判断是否显示中文翻译
            if (showTranslation) {
                holder.translationText.setVisibility(View.GONE);
            } else {
                holder.translationText.setVisibility(View.VISIBLE);
                holder.translationText.showTones(activity, bean.getTranslation());
            }

            // A scored line shows its result through showScoreResult, which also gets the record
            // result and the vipPower.oral_text_red_green setting; an unscored line keeps an empty
            // score slot.
            if (bean.getScore() != null) {
                showScoreResult(holder.scoreText, holder.contentText, bean.getScore(), bean.getRecordResult(), vipPower.oral_text_red_green);
            } else {
                holder.scoreText.setVisibility(View.INVISIBLE);
            }

            if (i == currentIndex) { //显示的条目和选中的条目一样
                holder.itemBg.setBackgroundColor(getResources().getColor(R.color.item_hw_color_bg));
                holder.progressContainer.setVisibility(View.VISIBLE);
                // Only the selected row's views go into the activity fields, and all play, record
                // and spinner calls act on these, so they belong to the last bound selected row.
                playOriginalBar = holder.playOriginalBar;
                recordBar = holder.recordBar;
                playRecordBar = holder.playRecordBar;
                scoreAnim = holder.scoreAnim;
                scoreText = holder.scoreText;
                // Replay is offered only once the line has a score, which onRecordResult or
                // initConfig stores.
                if (bean.getScore() != null) {
                    holder.playRecordBar.setVisibility(View.VISIBLE);
                } else {
                    holder.playRecordBar.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.progressContainer.setVisibility(View.GONE);
                holder.itemBg.setBackgroundColor(getResources().getColor(R.color.white));
            }
            holder.playOriginalBar.setOnClickListener(this);
            holder.playRecordBar.setOnClickListener(this);
            holder.recordBar.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View view) {
            if (busy) return; //录音启动前的等待期间不响应点击
            switch (view.getId()) {
                case R.id.hw_play_o:
                    togglePlayOriginal();
                    break;
                case R.id.hw_record:
                    // Only the record button is debounced; a skipped tap leaves the recording
                    // state unchanged.
                    if (checkClickDebounce()) return;
                    onRecordClick();
                    break;
                case R.id.hw_play_r:
                    onPlayRecordClick();
                    break;

            }
        }
    }

    class ItemHolder {
        private View itemBg;
        private TextView roleText;
        private CustomTextView contentText;
        private CustomTextView translationText;

        private TextView scoreText;
        private ImageView scoreAnim;
        private View progressContainer;
        private PlayerProgressBar playOriginalBar;
        private PlayerProgressBar recordBar;
        private PlayerProgressBar playRecordBar;
    }

    /**
     * Created in onCreate without a looper argument, so its messages run on the main thread along
     * with the click handlers that read the same flags.
     */
    private class PlayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 121: //播放录音结束
                    audioPlayer.stop();
                    playRecordState = 0;
                    break;
                case 123: //播放原音结束
                    audioPlayer.stop();
                    playOriginalState = 0;
                    break;
                case 118: //播放录音进度
                    // arg1 holds the playback position that the replay bar displays.
                    int currentDuration = msg.arg1;
                    playRecordBar.setPlayRecordDuration(currentDuration);
                    break;
                // When the record bar's time runs out the take is stopped and scored the same way
                // as a second tap on the record button.
                case 124: //录音计时结束
                    showRecordingAnimation();
                    recorder.stopRecord(handler);
                    break;
            }
        }
    }

    /**
     * 开始播放原音
     */
    private void startPlayOriginal() {
        try {
            if (!isAlive || playOriginalState == 1) return; // 避免因为连击，连播两次
            playOriginalBar.setVisibility(View.VISIBLE);
            playOriginalState = 1;
            // The segment starts at the line's start offset and lasts keep, so start 3000 and keep
            // 2500 play that stretch of the line's audio and run the bar for 2500.
            keepDuration = hwEntities.get(currentIndex).getKeep();
            int start = hwEntities.get(currentIndex).getStart();
            audioPlayer.playSegment(hwEntities.get(currentIndex).getAudio(), start, keepDuration);
            playOriginalBar.startTimer(handler, keepDuration, false);
        } catch (Exception e) {
        }
    }

    /**
     * 播放提示音后延时开始录音
     */
    private void startRecording() {
        // recordState turns 1 at once so onItemClick and the stop methods treat the 600 wait after
        // the ding as recording; if onPause cancels during the wait, recordState is back to 0 and
        // the runnable only clears busy.
        if (!isAlive || recordState == 1) return;
        recordBar.setVisibility(View.VISIBLE);
        recordState = 1;
        busy = true;
        pcmPlayer.loadSound(activity, R.raw.ding);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAlive) return;
                if (recordState != 1) {
                    busy = false;
                    return;
                }
                // The take is saved under cacheDir plus the line id, and the line's record
                // duration sets the bar's countdown.
                String realText = hwEntities.get(currentIndex).getRealText();
                int record_duration = hwEntities.get(currentIndex).getRecord_duration();
                String cachePath = cacheDir + hwEntities.get(currentIndex).getId();
                recorder.startRecord(realText, cachePath, 0, 6);
                recordBar.startRecording(handler, record_duration, false);
                busy = false;
            }
        }, 600);
    }

    /**
     * 播放录音
     */
    private void startPlayRecord() {
        try {
            // Replay is refused while the original plays, though both callers stop the original
            // first.
            if (!isAlive || playOriginalState == 1) return;
            playRecordBar.setVisibility(View.VISIBLE);
            playRecordState = 1;
            int record_duration = hwEntities.get(currentIndex).getRecord_duration();
            audioPlayer.playRecord(hwEntities.get(currentIndex).getRecordPath());
            playRecordBar.bindHandler(handler, record_duration, false);
        } catch (Exception e) {

        }
    }

    /**
     * Swaps the selected row's score for a rotating spinner until onRecordResult or onRecordError
     * hides it.
     */
    private void showRecordingAnimation() {
        scoreText.setVisibility(View.GONE);
        scoreAnim.setVisibility(View.VISIBLE);
        scoreAnim.setImageResource(R.drawable.net_rotate);
        scoreAnim.setAnimation(rotateAnim);
    }

    // 加载动画控制
    private void initAnimators() {
        // animOut disables the switch when it starts and animIn re-enables it when it ends, so
        // taps during the flip are ignored; both start together in toggleTranslation, and the list
        // updates at animIn's end.
        animOut = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_out);
        animIn = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_in);
        animOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                enZhLayout.setClickable(false);
            }
        });
        animIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                enZhLayout.setClickable(true);
                //翻转完成以后，设置文案
                adapter.setShowTranslation(isEnShown);
            }
        });
    }

    private void setupCameraDistance() {
        //按屏幕密度设置相机距离
        float scale = getResources().getDisplayMetrics().density;
        // Scaling by density keeps the flip perspective alike across screens: density 2.0 gives
        // 32000, density 3.0 gives 48000.
        float cameraScale = scale * 16000;
        enIcon.setCameraDistance(cameraScale);
        enZhIcon.setCameraDistance(cameraScale);
    }

    /**
     * isEnShown flips right away, but the list reads it only when animIn ends; from English-only,
     * a tap turns the en icon out and the en-zh icon in, then setShowTranslation(false) shows the
     * translations.
     */
    private void toggleTranslation() {
        if (isEnShown) {
            //当前显示英文，翻转中文
            animOut.setTarget(enIcon);
            animIn.setTarget(enZhIcon);
            animOut.start();
            animIn.start();
            isEnShown = false;
        } else {
            //当前显示中文，翻转英文
            animOut.setTarget(enZhIcon);
            animIn.setTarget(enIcon);
            animOut.start();
            animIn.start();
            isEnShown = true;
        }
    }

    /**
     * Removing all callbacks also drops a pending 600 recording runnable and any timer messages,
     * so none runs after destruction; the player is destroyed here as well as on back press.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        audioPlayer.destroy();
        LaunchFlags.isEnabled = false; //将开关置为关
    }

    @Override //点读模式不做播放之后自动录音功能，所以此处为空实现
    protected void exitHomework() {
    }
}

/*
 * Shows the answers to an oral question-and-answer homework and plays each recorded answer. The
 * JSON passed in the launching intent is parsed into a question list, which an adapter renders in
 * a list view. Tapping an item's play control plays only that answer, while the bottom button
 * plays all answers in order. One MediaPlayer field is shared by every playback path, so each new
 * clip releases the previous player first. In auto-play mode the completion callback moves on to
 * the next item, and the bottom button's label doubles as the auto-play state read on each click.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.DragFloatActionButton;
import com.lanvifen.studentshd.global.customview.pauseview.CustomProgressBar;
import com.lanvifen.studentshd.global.utils.HwDataUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.studycenter.activity.base.HwMenueBaseAct;
import com.lanvifen.studentshd.studycenter.adapter.OralAnswerQuestionAdpter;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwOralAnswerQuestionAskEntity;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 类描述：口语作业结果activity(口语答题)
 */

public class HwOralAnswerQuestionResultAct extends HwMenueBaseAct {

    private TextView titleTv;
    private TextView finishTv;
    private ImageView backIv;
    private CustomProgressBar progressBar;
    private ListView resultListView;
    private OralAnswerQuestionAdpter questionAdapter;
    private ArrayList<HwOralAnswerQuestionAskEntity> questions; // 口语问答的问答集合
    private TextView submitTv;
    /**
     * Time of the latest play tap, read and overwritten by isClickTooFast.
     */
    private long lastClickTime = 0;
    private DragFloatActionButton floatBall;// 悬停球
    /**
     * Index of the item being played; auto-play advances it and a manual tap replaces it.
     */
    private int currentPosition;
    /**
     * True while sequential playback runs; the completion, failure and unanswered paths check it
     * before moving to the next item.
     */
    private boolean autoPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hw_result_oral_answer_question);
        // Seeding with the opening time means a play tap within one second of the screen appearing
        // is ignored.
        lastClickTime = System.currentTimeMillis();
        // Order matters: initIntent fills the question list and initViews finds the title bar and
        // list views, and initAdapter then uses both.
        initIntent();
        initViews();
        initAdapter();
    }

    private void initIntent() {
        String json = getIntent().getStringExtra("json");
        hwId = getIntent().getIntExtra(LaunchFlags.hwOrXlKey, LaunchFlags.reqCode101);
        hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        hwType = getIntent().getIntExtra(LaunchFlags.unfinishOrHistoryKey, LaunchFlags.unfinishCode);

        // Two JSON layouts are tried: if the first parser yields nothing, the same string is
        // parsed in the app format, and that result is kept even if it is also empty.
        questions = (ArrayList<HwOralAnswerQuestionAskEntity>) HwDataUtils.parseOralAskAnswers(json);// 口语答题的问答数据的解析
        if (questions.size() <= 0) {
            questions = (ArrayList<HwOralAnswerQuestionAskEntity>) HwDataUtils.parseAppOralAskAnswers(json);// 口语答题的问答app数据的解析
        }
    }

    private void initViews() {
        // 沉浸式状态栏颜色
        setStatusBarColor(Color.rgb(245, 245, 245));

        backIv = (ImageView) findViewById(R.id.iv_left_back); // 返回键的初始化
        titleTv = (TextView) findViewById(R.id.tv_left_title);// 标题的初始化
        finishTv = (TextView) findViewById(R.id.tv_right_finsih); // 完成按钮的初始化
        progressBar = (CustomProgressBar) findViewById(R.id.pb_center);
        resultListView = (ListView) findViewById(R.id.lv_result);
        submitTv = (TextView) findViewById(R.id.tv_hw_submit);
        submitTv.setOnClickListener(this);

        menuContainer = (FrameLayout) findViewById(R.id.fragment_menue);
        menuMask = findViewById(R.id.view_container);
        menuMask.setOnClickListener(this);
        floatBall = (DragFloatActionButton) findViewById(R.id.float_ball);

        backIv.setOnClickListener(this);
        titleTv.setOnClickListener(this);
        floatBall.setOnClickListener(this);

        menuLayout = (RelativeLayout) findViewById(R.id.layout_out);
        menuLayout.setOnClickListener(this);

    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.tv_hw_submit:
                // The label is the only record of whether auto-play is running, so these strings
                // must match the ones set in startAutoPlay, stopAutoPlay, playNext and the play
                // listener.
                if (submitTv.getText().toString().equals("自动播放")) {
                    startAutoPlay();
                } else {
                    stopAutoPlay();
                }
                break;
            case R.id.iv_left_back:
            case R.id.tv_left_title:
                finish();
                break;
            case R.id.float_ball:
                showMenue();
                break;
            case R.id.view_container:
            case R.id.layout_out:
                hideMenue();
                break;

        }
    }

    protected MediaPlayer mediaPlayer;

    private void initAdapter() {

        initTitleBar();
        questionAdapter = new OralAnswerQuestionAdpter(activity);
        questionAdapter.setItems(questions);
        questionAdapter.setOnPlayListener(new OralAnswerQuestionAdpter.OnPlayListener() {
            @Override
            public void onPlayClick(int position) {
                // A tap less than one second after the previous one is dropped; otherwise a manual
                // tap cancels auto-play and resets the button label before playing just that item.
                if (isClickTooFast()) {
                    return;
                }
                autoPlay = false;
                questionAdapter.setPlaying(false);
                currentPosition = position;
                submitTv.setText("自动播放");
                playAudio(position);
            }
        });
        resultListView.setAdapter(questionAdapter);
    }

    private void startAutoPlay() {
        autoPlay = true;
        submitTv.setText("停止");
        // Auto-play always restarts from the first item rather than resuming at the current
        // position.
        currentPosition = 0;
        resultListView.smoothScrollToPosition(0);
        playAudio(currentPosition);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops and releases the player and resets the label, so audio does not
        // keep playing in the background.
        stopAutoPlay();
    }

    private void stopAutoPlay() {
        try {
            // The catch keeps an exception thrown while stopping or releasing the player from
            // escaping onPause.
            questionAdapter.resetPlaying();
            submitTv.setText("自动播放");
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playAudio(int position) {
        if (questions == null || questions.isEmpty()) return;
        // The adapter gets the new position before the old player is released, so the list marks
        // this item even when its audio turns out to be missing.
        questionAdapter.setPlayingPosition(position);
        stopPlayer();
        mediaPlayer = new MediaPlayer();
        String audioUrl = questions.get(position).getAudio();
        // An audio value without "http" is treated as an unanswered question: it gets a toast and,
        // during auto-play, is skipped.
        if (audioUrl.contains("http")) {
            questionAdapter.setPlaying(true);
            try {
                mediaPlayer.setDataSource(audioUrl);
                // Preparation is asynchronous, so playback starts in onPrepared rather than here.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        //音频准备完成后触发此事件
                        mediaPlayer.start();
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        questionAdapter.setPlaying(false);
                        // The finished player is released before playNext creates the next one.
                        stopPlayer();
                        if (autoPlay) {
                            playNext();
                        }
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                        stopPlayer();
                        // Returning false tells MediaPlayer that the error was not handled here.
                        return false;
                    }
                });
            } catch (IOException e) {
                // If the data source cannot be set, the player is discarded and auto-play moves
                // on, so one bad address does not halt the sequence.
                LogUtils.error(className, "e——>" + e.toString());
                questionAdapter.setPlaying(false);
                mediaPlayer.release();
                mediaPlayer = null;
                if (autoPlay) {
                    playNext();
                }
            }
        } else {
            ToastUtil.getInstance().showToast(activity, "这道题您未回答");
            if (autoPlay) {
                playNext();
            }
        }
    }

    /**
     * Because playAudio calls back into this method for unanswered items, a run of unanswered
     * questions is skipped in one synchronous chain.
     */
    private void playNext() {
        // At the last index, auto-play ends by only restoring the button label; otherwise the next
        // item is played and scrolled into view. For example, with 3 questions the chain plays 0,
        // 1 and 2 and stops after index 2.
        if (currentPosition == questions.size() - 1) {
            submitTv.setText("自动播放");
        } else {
            questionAdapter.resetPlaying();
            currentPosition++;
            playAudio(currentPosition);
            resultListView.smoothScrollToPosition(currentPosition);
        }
    }

    /**
     * Stops and releases the shared player and clears the field; it does nothing when no player
     * exists.
     */
    private void stopPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleTv.setText("答案解析");
        progressBar.setVisibility(View.GONE);
        finishTv.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Releases the player when the screen is destroyed; any exception is logged instead of
            // propagating.
            stopPlayer();
        } catch (Exception e) {
            LogUtils.error(className, "onDestroy——>e=" + e.toString());
        }
    }

    /**
     * 是否为快速点击
     */
    private boolean isClickTooFast() {
        // Every call records its time, even one that returns true, so rapid taps keep being
        // rejected until a full second passes without one. For example, with taps at 0, 800 and
        // 1600 ms, the second and third are both too fast.
        long cutTime = System.currentTimeMillis();
        long timeInterval = cutTime - lastClickTime;
        lastClickTime = cutTime;
        if (timeInterval < 1000) return true;
        else return false;
    }
}

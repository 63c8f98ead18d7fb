/*
 * Runs one film-clip exercise: JSON from the launch intent is parsed into a clip entity and a
 * sentence list, which fill the stem, title, video cover and a RecyclerView of sentences. The
 * video plays from a local file, which is downloaded first when it is not already there. While
 * answering, a one-second Timer posts messages to the handler, and the handler counts
 * elapsedSeconds. Submitting builds the answer JSON by hand, posts it with request code 30106, and
 * on success opens the result activity. showResult switches the same screen between answering and
 * a read-only review whose commit button restarts the exercise.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.DragFloatActionButton;
import com.lanvifen.studentshd.global.customview.OrdinaryDialog;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogFive;
import com.lanvifen.studentshd.global.player.CustomVideoHD;
import com.lanvifen.studentshd.global.player.CustomVideoHDAdapter;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.HwDataUtils;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LocalFileUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.Md5Utils;
import com.lanvifen.studentshd.global.utils.NetFileRequestCallback;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.OralTrainingDownloadDialog;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.StringUtils2;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.studycenter.activity.base.HwMenueBaseAct;
import com.lanvifen.studentshd.studycenter.adapter.MovieClipsAdapter;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean;
import com.lanvifen.studentshd.studycenter.entity.MovieClipsEntity;
import com.lanvifen.studentshd.studycenter.entity.MovieClipsSentenceEntity;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 影视片段
 */

public class HwMovieClipsAct extends HwMenueBaseAct implements NetWorkAct.RequestCallback {
    private LinearLayout backLayout; // 返回键
    private TextView topbarLeftText;  //左上
    private TextView stemText;  //题干
    private TextView titleText;  //标题
    private CustomVideoHD videoPlayer;  //视频
    private RecyclerView contentRecyclerView; // recyclerview
    private TextView commitText; // 提交按钮
    private TextView descText; // 左下描述 -> 答题卡
    private DragFloatActionButton floatBall; // 悬浮球
    private OrdinaryDialogFive exitDialog;
    /**
     * These are null whenever counting is stopped. cancelTimer clears timer and timerTask, and
     * startTimer builds a new Timer only while timer is null, so repeated start calls never run
     * two counters at once.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;
    private Message timerMessage = null;
    private long timerPeriod = 1000; //间隔毫秒数
    /**
     * Rises by one per tick message. It is clamped to 10000 before submitting, sent to the result
     * page as "time", and zeroed only in onDestroy.
     */
    protected int elapsedSeconds = 0; //用于统计作业从开始到提交所用的时间

    private OrdinaryDialog submitDialog;  //提交前对话框
    private String jsonData;  //json数据
    private String audioUrl;
    private String localVideoPath;
    /**
     * True means review mode. It comes from the intent, is passed to the adapter on every bind,
     * and is cleared by resetAnswers.
     */
    private boolean showResult; //切换状态
    /**
     * Set true when playback completes and false on a player error. It decides whether onPlay
     * rebuilds the content.
     */
    private boolean videoPrepared;  //视频是否准备完毕

    protected boolean isExerciseType;  //是否属于练习类型
    private MovieClipsEntity movieClips;
    private List<MovieClipsSentenceEntity> sentences;
    private OralTrainingDownloadDialog videoDownloader;
    private NetFileRequestCallback downloadTask;

    private CustomVideoHD.PlaybackCallback playerCallback;
    protected CommonVIPPowerEntity vipPower;
    protected int type;
    protected HwDetailListEntity hwDetail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: loadIntentData fills movieClips and sentences, initViews finds the
        // views, and only then can bindContent write into them and create the handler the timer
        // needs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hw_movieclips);
        loadIntentData();
        initViews();
        bindContent();
        initPlayer();
    }

    private void loadIntentData() {
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPowerEntity();
        // Without extras, type falls back to 21 and hwType to unfinishCode. Only hwType ==
        // historyCode counts as the exercise type.
        type = getIntent().getIntExtra("type", 21);
        // hwId, hwType and hwList are inherited fields. Their values are copied back into the
        // result intent in openResultPage.
        hwId = getIntent().getIntExtra(LaunchFlags.hwOrXlKey, LaunchFlags.reqCode102);
        hwType = getIntent().getIntExtra(LaunchFlags.unfinishOrHistoryKey, LaunchFlags.unfinishCode);
        showResult = getIntent().getBooleanExtra(LaunchFlags.movieClipsParseKey, false);
        isExerciseType = hwType == LaunchFlags.historyCode;   //是否属于练习类型
        hwDetail = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        jsonData = getIntent().getStringExtra("json");
        // The parsed entity supplies the sentence list that the adapter edits in place and the
        // media URL used for the download and the local file.
        movieClips = HwDataUtils.parseMovieClips(jsonData);
        sentences = movieClips.getSentence();
        audioUrl = movieClips.getAudio();
        if (!TextUtils.isEmpty(audioUrl)) {
            // This one path is checked in onResume, played in playLocalVideo and hashed in
            // onComplete, so all three refer to the same file.
            localVideoPath = StringUtils2.buildFileUrl(audioUrl);
        }
    }

    private void initViews() {
        backLayout = findViewById(R.id.layout_back);
        topbarLeftText = findViewById(R.id.tv_topbar_left);
        stemText = findViewById(R.id.tv_stem);
        titleText = findViewById(R.id.tv_title);
        commitText = findViewById(R.id.tv_commit);
        TouchScaleUtils.addTouchScale(commitText);
        videoPlayer = findViewById(R.id.player_video);
        contentRecyclerView = findViewById(R.id.rv_content);

        floatBall = findViewById(R.id.float_ball);
        menuLayout = (RelativeLayout) findViewById(R.id.layout_out);
        menuContainer = (FrameLayout) findViewById(R.id.fragment_menue);
        descText = findViewById(R.id.tv_desc);
    }

    private void initPlayer() {
        // Player events arrive through this adapter subclass. Each override calls into the
        // activity's own fields and methods.
        playerCallback = new CustomVideoHDAdapter(activity, videoPlayer) {
            @Override
            public void onPlay() {
                // bindContent only runs once the clip has played through (onComplete). It rebuilds the
                // adapter, which redraws the sentence list.
                if (videoPrepared) {
                    bindContent();
                }
                // This calls the activity's pauseVideo, which starts playback when the local file
                // exists.
                HwMovieClipsAct.this.pauseVideo();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                videoPrepared = true;
                // The file is hashed after each completed playback. A toast is shown when the hash
                // is null or differs from the expected value, unless the expected value is an
                // empty string. Playback is not otherwise affected.
                String md5 = Md5Utils.md5File(new File(localVideoPath));
                if ((md5 == null || !movieClips.getVideo_src_md5().equals(md5)) && !movieClips.getVideo_src_md5().equals("")) {
                    ToastUtil.getInstance().showToastRes(activity, R.string.md5_not_match);
                }
            }

            @Override
            public void onError() {
                super.onError();
                // Clearing the flag stops the next onPlay from rebuilding the list after a failed
                // load.
                videoPrepared = false;
            }
        };
        videoPlayer.setPlayerCallback(playerCallback);

        backLayout.setOnClickListener(this);
        commitText.setOnClickListener(this);

        // The overlay consumes every touch by returning true, so nothing beneath it reacts. The
        // menu closes on finger-up.
        menuLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideMenue();
                }
                return true;
            }
        });

    }

    /**
     * Starts the exercise again. jsonData is parsed afresh instead of reusing the edited list,
     * every user_answer is blanked, the video is rewound to 0, the view is rebuilt in answering
     * mode and the timer restarts. elapsedSeconds is not reset here.
     */
    private void resetAnswers() {
        showResult = false;
        movieClips = HwDataUtils.parseMovieClips(jsonData);
        sentences = movieClips.getSentence();
        if (sentences != null && sentences.size() > 0) {
            for (int i = 0; i < sentences.size(); i++) {
                sentences.get(i).setUser_answer("");
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != videoPlayer) {
                    videoPlayer.pausePlayback();
                    videoPlayer.setSeekTo(0);
                }
                bindContent();
            }
        });
        startTimer();
    }

    private void bindContent() {
        // Every call replaces the handler. The timer task reads the field each time it runs, so
        // ticks always reach the newest handler. Only messages with what == 1000 add a second.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1000) {
                    elapsedSeconds++;
                    LogUtils.error(className, "jjj—0—timeTemp=" + elapsedSeconds);
                }
            }
        };
        topbarLeftText.setText("影视片段");
        stemText.setText(movieClips.getStem());
        titleText.setText(movieClips.getTitle());
        videoPlayer.setControlVisibility(true, true, false);
        videoPlayer.setVideoCoverByUrl(movieClips.getVideo_img());
        // The adapter shares the sentences list itself, so answers written by the listener are
        // what allAnswered and submitAnswer read.
        MovieClipsAdapter adapter = new MovieClipsAdapter(activity, sentences, movieClips.getQues_type(), showResult);
        if (showResult) {
            // In review mode the button reads "do it again" for unfinished homework and "practise"
            // otherwise. The floating ball opens the menu.
            commitText.setText(hwType == LaunchFlags.unfinishCode ? "再做一次" : "练一练");
            floatBall.setVisibility(View.VISIBLE);
            floatBall.setOnClickListener(this);
            descText.setText("答案解析");
        } else {
            commitText.setText("完成");
            floatBall.setVisibility(View.GONE);
            floatBall.setOnClickListener(null);
            descText.setText("答题卡");
            // The listener is only attached in answering mode, so the review list cannot change
            // any answer.
            adapter.setListener(new MovieClipsAdapter.OnAnswerChangeListener() {
                @Override
                public void onChoiceSelected(int position, String answer) {
                    sentences.get(position).setUser_answer(answer);
                }

                @Override
                public void onAnswerChanged(int position, String answer) {
                    sentences.get(position).setUser_answer(answer);
                }
            });
        }
        contentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        contentRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume. A cached file is played at once; otherwise a download dialog
        // fetches the URL and playback starts when it finishes.
        if (LocalFileUtil.fileExists(localVideoPath)) {
            playLocalVideo();
        } else {
            videoDownloader = new OralTrainingDownloadDialog(activity);
            downloadTask = new NetFileRequestCallback(videoDownloader, handler, this) {
                @Override
                public void onDownloadComplete() {
                    LogUtils.error(className, "视频下载完成");
                    // Dropping the reference means onStop will not try to release a finished
                    // downloader.
                    if (videoDownloader != null) videoDownloader = null;
                    playLocalVideo();
                }
            };
            videoDownloader.downloadVideo(audioUrl, networkRequest, downloadTask);
        }
        // Only answering mode counts time. This restarts the count after onStop cancelled it.
        if (!showResult) {
            startTimer();
        }
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.layout_back:
                handleBack();
                break;
            case R.id.tv_commit:
                // In review mode the open result activity is closed through the app and the
                // exercise restarts here.
                if (showResult) {
                    EkwStudentApp.getInstance().finishActivity(HWSubmitResultHDAct.class);
                    resetAnswers();
                } else {
                    // A true result from the tourist check stops the submit.
                    if (DialogUtil.checkTouristLogin(activity)) {
                        return;
                    }
                    // History-type work submits even with blanks. Otherwise a confirmation dialog
                    // appears first, and its click handler then submits.
                    if (!allAnswered() && hwType != LaunchFlags.historyCode) {
                        showSubmitHint(vipPower.training_again_do);
                        return;
                    }
                    // submit logic
                    trySubmit();
                }
                break;
            case R.id.layout_out:
                hideMenue();
                break;
            case R.id.float_ball:
                showMenue();
                break;
            default:
                break;
        }
    }

    @Override
    public void onReqSuccess(String result, int requestCode) {
        // Only the submit response, code 30106, is handled. Its body goes to the result page.
        if (requestCode == 30106) {
            // 跳转结果解析
            openResultPage(result);
        }
    }

    @Override
    public void onReqFailure(int requestCode, String message, int status) {
        // A special error code together with status 30106 opens the homework action dialog. Any
        // other failure gets the generic error handling.
        if (DialogUtil.isSpecialErrorCode(requestCode) && status == 30106) {
            // 弹个dialog
            DialogUtil.showHwActionDialog(this, hwDetail.getId(), requestCode, message, true, 1002);
        } else {
            NetWorkUtil.handleRequestError(requestCode, getApplicationContext(), message);
        }
        // Undoes trySubmit and submitAnswer, which disabled the button and stopped the timer, so
        // the user can try again.
        commitText.setClickable(true);
        startTimer();
    }

    /**
     * Passes the result page everything it needs to show the result or restart: the parsed result,
     * the timing, the original JSON and the launch flags. CLEAR_TOP together with finish leaves no
     * copy of this screen in the stack.
     */
    private void openResultPage(String result) {
        HwSubmitResultBean submitResult = JsonParseUtil.parseHwSubmitResult(result);
        Intent intent = new Intent(this, HWSubmitResultHDAct.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("type", type);
        intent.putExtra("hw", hwDetail);
        intent.putExtra("hw_list", hwList);
        intent.putExtra("submit", submitResult);
        intent.putExtra("time", elapsedSeconds);
        LogUtils.error(className, "jjj—1—timeTemp="+elapsedSeconds);
        intent.putExtra("json", jsonData);
        intent.putExtra(LaunchFlags.hwOrXlKey, hwId);
        intent.putExtra(LaunchFlags.unfinishOrHistoryKey, hwType);
        intent.putExtra(LaunchFlags.fromSubmitKey, true);
        startActivity(intent);
        finish();
    }

    /**
     * Returns false at the first empty answer. An empty list counts as fully answered.
     */
    private boolean allAnswered() {
        for (int i = 0; i < sentences.size(); i++) {
            if (StringUtils.isEmpty(sentences.get(i).getUser_answer())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The text depends on flag: true shows the common_pre string; false shows the cloud hint to
     * cloud users and the no-submit hint to everyone else.
     */
    private void showSubmitHint(boolean flag) {
        submitDialog = new OrdinaryDialog(activity, dialogClickListener);
        String cancel = activity.getString(R.string.xl_vip_no_submit_hint);
        String title = activity.getString(R.string.xl_common_pre);
        String content_normal = SharedPrefsUtils.isUserCloud(EkwStudentApp.getInstance().getmAppCtx()) ? activity.getString(R.string.hw_cloud_submit_hint) : cancel;
        String content = flag ? activity.getString(R.string.common_pre) : content_normal;
        submitDialog.setContent(true, title, content);
        submitDialog.show();
    }

    /**
     * A click routed here dismisses the dialog if it is showing and then submits.
     */
    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (submitDialog != null && submitDialog.isShowing()) submitDialog.dismiss();
            trySubmit();
        }
    };

    private void trySubmit() {
        // No submit happens once the activity is no longer alive. The button is disabled so that
        // taps cannot send the request twice while it is in flight.
        if (!isAlive) return;
        commitText.setClickable(false);
        submitAnswer();
    }

    private void submitAnswer() {
        try {
            // Nothing is sent for a null or empty list.
            if (sentences == null || sentences.isEmpty()) {
                return;
            }

            // 拼的string
            StringBuilder answerBuilder = new StringBuilder();
            answerBuilder.append("{");
            // 遍历句子
            for (int i = 0; i < sentences.size(); i++) {
                MovieClipsSentenceEntity sentence = sentences.get(i);  // 单句
                // Maps ques_type as follows: "1" gives an ordered answer, "2" and "3" give a plain
                // string. Any other value leaves caseKey at -1, and only the closing bracket is
                // appended for that sentence.
                int caseKey = -1;
                switch (movieClips.getQues_type()) {
                    case "1":
                        caseKey = 0;
                        break;
                    case "2":
                        caseKey = 1;
                        break;
                    case "3":
                        caseKey = 2;
                        break;
                }
                switch (caseKey) {
                    case 0: // 带顺序的答案
                        // Example: key s1, orders {"2","1"} and answer ab give
                        // {"s1":[{"ans":"ab","orders":["2","1"]}]} as the only sentence. The order
                        // values are written without escaping.
                        StringBuilder slot = new StringBuilder();
                        for (int j = 0; j < sentence.getOrders().length; j++) {
                            slot.append("\"");
                            slot.append(sentence.getOrders()[j]);
                            slot.append("\"");
                            slot.append(j == sentence.getOrders().length - 1 ? "" : ",");
                        }
                        String orderStr = slot.toString();
                        answerBuilder.append("\"");
                        answerBuilder.append(sentence.getSentenceKey());
                        answerBuilder.append("\"");
                        answerBuilder.append(":[");
                        answerBuilder.append("{\"ans\":\"");
                        answerBuilder.append(escapeJson(sentence.getUser_answer()));
                        answerBuilder.append("\"");
                        answerBuilder.append(",\"orders\":[");
                        answerBuilder.append(orderStr);
                        answerBuilder.append("]");
                        answerBuilder.append("}");
                        break;
                    case 1:
                    case 2:
                        // Example: two sentences s1=a and s2=b give {"s1":["a"],"s2":["b"]}. Each
                        // sentence closes with "]," except the last, which closes with "]}".
                        answerBuilder.append("\"");
                        answerBuilder.append(sentence.getSentenceKey());
                        answerBuilder.append("\"");
                        answerBuilder.append(":[");
                        answerBuilder.append("\"");
                        answerBuilder.append(escapeJson(sentence.getUser_answer()));
                        answerBuilder.append("\"");
                        break;

                }
                answerBuilder.append(i == sentences.size() - 1 ? "]}" : "],");
            }
            String answerJson = answerBuilder.toString();
            LogUtils.error(className, "submitJson——>answer=" + answerJson);

            //限制答题时长不超过10000秒
            if (elapsedSeconds > 10000) {
                elapsedSeconds = 10000;
            }
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("self_id", hwDetail.getHid());
            hashMap.put("unit_id", hwDetail.getUnit_id());
            hashMap.put("type", String.valueOf(type));
            hashMap.put("record_id", hwDetail.getRecord_id());
            hashMap.put("duration", String.valueOf(elapsedSeconds));
            // The timer stops before the request, so waiting for the server adds no time. The
            // failure path restarts it.
            cancelTimer();
            LogUtils.error(className, "jjj—2—timeTemp="+elapsedSeconds);
            hashMap.put("answer", answerJson);
            hashMap.put("ques_type", movieClips.getQues_type());
            // isExerciseType is converted to the flag string the request expects.
            hashMap.put("is_exercise", DataUtils.boolToFlag(isExerciseType));
            hashMap.put("archiveId", hwList.getArchiveId());
            // Request code 30106 routes the reply to onReqSuccess or onReqFailure.
            reqPostParams("https://mapi.edu-app.example/stuhd/train/jsitemsubmit?", hashMap, 30106, this, true);
        } catch (Exception e) {
            LogUtils.error(className, "submitJson——>e=" + e.toString());
            commitText.setClickable(true);
            startTimer();
        }
    }

    /**
     * Backslashes are doubled before quotes are escaped, so the backslashes added for quotes are
     * not doubled again. A null input returns null, which StringBuilder.append writes as the text
     * null.
     */
    private String escapeJson(String value) {
        if (value == null) return null;
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private void handleBack() {
        // Review mode exits at once. Answering mode asks for confirmation first.
        if (showResult) {
            finish();
            return;
        }
        try {
            // The dialog is created once and reused. The listener and text are set again on every
            // back press.
            if (exitDialog == null) {
                exitDialog = new OrdinaryDialogFive(activity);
            }

            OrdinaryDialogFive.ButtonListener buttonListener = new OrdinaryDialogFive.ButtonListener() {
                @Override
                public void onCancel() {
                    exitDialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    // The video is paused before the activity finishes.
                    exitDialog.dismiss();
                    if (videoPlayer != null) {
                        videoPlayer.pausePlayback();
                    }
                    activity.finish(); //销毁页面
                }
            };
            exitDialog.setButtonListener(buttonListener);
            String contentText = activity.getString(R.string.hw_histroy_exercise_exit);
            exitDialog.setContentText(contentText);
            exitDialog.show();
        } catch (Exception e) {
            LogUtils.error(className, "goBack——>e=" + e.toString());
        }
    }

    /**
     * Sets the source and restores the saved position. Nothing happens if the file is absent.
     */
    private void playLocalVideo() {
        if (LocalFileUtil.fileExists(localVideoPath)) {
            videoPlayer.setVideoPath(localVideoPath);
            videoPlayer.restorePosition();
        }
    }

    /**
     * Starts playback, but only if the local file exists. Called from onPlay.
     */
    private void pauseVideo() {
        if (LocalFileUtil.fileExists(localVideoPath)) {
            videoPlayer.startPlayback();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses whenever the activity leaves the foreground.
        videoPlayer.pausePlayback();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Time in the background is not counted. The download dialog is released and dropped so
        // that a later resume starts a new one.
        cancelTimer();
        if (null != videoPlayer) {
            videoPlayer.pauseVideo();
        }
        if (videoDownloader != null) {
            videoDownloader.release();
            videoDownloader = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.error(className, "jjj—4—timeTemp="+elapsedSeconds);
        // Zeroing the counter here means a new instance always starts counting from 0.
        elapsedSeconds = 0;
        if (videoPlayer != null) {
            videoPlayer.restartVideoView();
        }

    }


    /**
     * The first tick comes after timerPeriod (1000 ms) and then one follows every 1000 ms.
     * Timer(true) makes a daemon thread. The task only posts a message; the counting happens in
     * the handler.
     */
    protected void startTimer() {
        try {
            if (timer == null) {
                if (timerTask == null) {
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (timerMessage == null) {
                                timerMessage = new Message();
                            } else {
                                timerMessage = Message.obtain();
                            }
                            timerMessage.what = 1000;
                            handler.sendMessage(timerMessage);
                        }
                    };
                }
                timer = new Timer(true);
                timer.schedule(timerTask, timerPeriod, timerPeriod);
            }
        } catch (Exception e) {
            LogUtils.error(className, "initTime——>e=" + e.toString());
        }
    }

    /**
     * Cancels the task and the timer, purges the timer, and removes queued tick messages so that
     * no pending tick is counted after the stop. Both start and stop may be called repeatedly.
     */
    private void cancelTimer() {
        try {
            LogUtils.error(className, "jjj—3—timeTemp="+elapsedSeconds);
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            LogUtils.error(className, "cancelTime——>e=" + e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back button takes the same path as the on-screen back button.
        handleBack();
    }
}

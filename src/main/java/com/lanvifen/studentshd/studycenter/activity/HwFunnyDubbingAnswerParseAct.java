/*
 * Shows the parsed result of a dubbing answer: a title, a player that plays a local video with a
 * separate audio file, and a list of the submitted sentences with any cached recording results.
 * initData fills the fields from intent extras and must run before initView, which reads the video
 * paths, scoreText and submitAnswers. Two listen buttons play either the whole video with its
 * audio or only the time fragments, while the adapter is told about playback. The commit button
 * loads homework content through HwContentLoader. CommitCallback then downloads the needed audio
 * with HwContentUtil and, when either download callback succeeds, reopens the homework. Lifecycle
 * hooks stop, pause and reset the player.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.DragFloatActionButton;
import com.lanvifen.studentshd.global.datamanager.LanvifenJsonDataManager;
import com.lanvifen.studentshd.global.datamanager.HwContentLoader;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.player.CustomVideoHD;
import com.lanvifen.studentshd.global.player.CustomVideoHDAdapter;
import com.lanvifen.studentshd.global.utils.JtDownloadCallback;
import com.lanvifen.studentshd.global.utils.LocalFileUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetFileRequestCallback;
import com.lanvifen.studentshd.global.utils.OralTrainingDownloadDialog;
import com.lanvifen.studentshd.global.utils.HwContentUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingPassParametersEntity;
import com.lanvifen.studentshd.oraltraining.entity.TimeFragment;
import com.lanvifen.studentshd.studycenter.activity.base.HwMenueBaseAct;
import com.lanvifen.studentshd.studycenter.adapter.DubbingAnswerParseAdapter;
import com.lanvifen.studentshd.studycenter.entity.HwAnsRecordResultEntity;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields hwId, hwType, hwList, menuContainer, menuLayout, progressDialog, handler,
 * networkRequest, activity and className are inherited from HwMenueBaseAct, and its onViewClick
 * receives this screen's clicks.
 */
public class HwFunnyDubbingAnswerParseAct extends HwMenueBaseAct {
    private ListView answerListView;

    private DubbingAnswerParseAdapter parseAdapter;
    private LinearLayout backLayout;
    private TextView titleText;
    private TextView commitText;
    private TextView listenPlayText;
    private TextView listenOriginalText;
    private CustomVideoHD videoPlayer;
    private CustomVideoHD.PlaybackCallback playerCallback;
    private RelativeLayout listenLayout;
    private DragFloatActionButton floatBall;

    private String videoName;
    private ArrayList<TimeFragment> timeFragments;
    private String localVideoUrl;
    private String videoAudioPath;
    /**
     * Set true by a player error and false on completion; while true, the next listen click
     * rebuilds the views through initView before playing.
     */
    private boolean videoFinished;


    private int answerType;
    private String answerJson;
    private ArrayList<HwFinishSubmitEntity> submitAnswers;
    private String scoreText;
    private String ansResultId;
    private String fromPage;
    private String hwId2;
    private String hwcId;

    private HwDetailListEntity hwDetail;
    private HwContentUtil hwSubmitHelper;

    /**
     * Created on the first successful content load and reused for later commits; the two callbacks
     * below are recreated on each load.
     */
    private OralTrainingDownloadDialog answerUploader;
    private NetFileRequestCallback downloadTask;
    private JtDownloadCallback uploadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dubbing_answer_parse_hw_h);
        setTitleBarBackground(Color.rgb(250, 250, 250));
        initData();
        initView();
    }

    public void initData() {
        FunnyDubbingPassParametersEntity videoEntity = (FunnyDubbingPassParametersEntity) getIntent().getSerializableExtra("videoEntity");
        // Without the extra, the video name, paths and time fragments stay null.
        if (videoEntity != null) {
            videoName = videoEntity.getName();
            localVideoUrl = videoEntity.getVideoUrlLocal();
            videoAudioPath = videoEntity.getVideoMP3Compose();
            timeFragments = videoEntity.getTimes();
        }
        answerJson = getIntent().getStringExtra("answer");
        // Each element of the answer JSON array becomes one HwFinishSubmitEntity row in the list
        // adapter.
        submitAnswers = JsonParser.parseList(answerJson, HwFinishSubmitEntity.class);
        fromPage = getIntent().getStringExtra("from_detail");
        LogUtils.error(className, "from_detail=" + fromPage);
        scoreText = getIntent().getStringExtra("score");
        hwId2 = getIntent().getStringExtra("hid");
        hwcId = getIntent().getStringExtra("hwcid");
        answerType = getIntent().getIntExtra("type", 0);
        // The inherited hwId is filled from hwOrXlKey (default reqCode102) and hwType from
        // unfinishOrHistoryKey (default unfinishCode). Both go unchanged to HwContentLoader and
        // openHwActivity.
        hwId = getIntent().getIntExtra(LaunchFlags.hwOrXlKey, LaunchFlags.reqCode102);
        hwType = getIntent().getIntExtra(LaunchFlags.unfinishOrHistoryKey, LaunchFlags.unfinishCode);
        // Two different keys are used here: "hw_list" holds the list entity and "hw" holds the
        // detail entity.
        hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        hwDetail = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
    }

    public void initView() {
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(videoName);

        menuContainer = (FrameLayout) findViewById(R.id.fragment_menue);

        floatBall = (DragFloatActionButton) findViewById(R.id.float_ball);
        floatBall.setOnClickListener(this);
        menuLayout = (RelativeLayout) findViewById(R.id.layout_out);
        // Consumes all touches on the menu mask and closes the menu on ACTION_UP, so the content
        // underneath cannot be tapped through it.
        menuLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP)
                    hideMenue();
                return true;
            }
        });

        videoPlayer = (CustomVideoHD) findViewById(R.id.player_video);
        videoPlayer.configure(false, false, false);
        // Completion and error both show the listen overlay again; they differ only in the
        // videoFinished flag they leave behind.
        CustomVideoHDAdapter callback = new CustomVideoHDAdapter(activity, videoPlayer) {
            @Override
            public void onComplete() {
                super.onComplete();
                stopVideoAndPlaying();
                listenLayout.setVisibility(View.VISIBLE);
                videoFinished = false;
            }

            @Override
            public void onError() {
                super.onError();
                listenLayout.setVisibility(View.VISIBLE);
                videoFinished = true;
            }
        };
        playerCallback = callback;
        videoPlayer.setPlayerCallback(callback);
        // The audio file is set before the video path, so the player has both sources once the
        // video is loaded.
        videoPlayer.setAudioSource(videoAudioPath);
        videoPlayer.setVideoPath(localVideoUrl);

        backLayout = (LinearLayout) findViewById(R.id.layout_back);
        backLayout.setOnClickListener(this);

        commitText = (TextView) findViewById(R.id.tv_commit);
        // unfinishCode shows "再做一次". Any other value shows "练一练" and also makes the load at commit
        // pass true as its last argument.
        commitText.setText(hwType == LaunchFlags.unfinishCode ? "再做一次" : "练一练");
        TouchScaleUtils.addTouchScale(commitText);
        commitText.setOnClickListener(this);


        listenLayout = (RelativeLayout) findViewById(R.id.rl_listen);

        listenOriginalText = (TextView) findViewById(R.id.tv_listen_o);
        TouchScaleUtils.addTouchScale(listenOriginalText);
        listenOriginalText.setOnClickListener(this);
        listenPlayText = (TextView) findViewById(R.id.tv_listen_p);
        // When the score extra is "未做", the button that plays the recorded fragments is hidden and
        // gets no click listener.
        if (scoreText.equals("未做")) {
            listenPlayText.setVisibility(View.GONE);
        } else {
            listenPlayText.setVisibility(View.VISIBLE);
            TouchScaleUtils.addTouchScale(listenPlayText);
            listenPlayText.setOnClickListener(this);
        }

        answerListView = (ListView) findViewById(R.id.lv);

        parseAdapter = new DubbingAnswerParseAdapter(activity);
        parseAdapter.setEntries(submitAnswers);

        String uid = UserPrefs.getInstance().getUid();
        // The cache key joins type, user id, hwId2, hwcId and score with underscores, e.g. type 1,
        // uid u7, hwId2 h3, hwcId c9, score 85 gives "1_u7_h3_c9_85".
        ansResultId = answerType + "_" + uid + "_" + hwId2 + "_" + hwcId + "_" + scoreText;
        LogUtils.error(className, "initView——>HW_ANS_RESULT_ID=" + ansResultId);
        LanvifenJsonDataManager dm = new LanvifenJsonDataManager(activity);
        String ansRecordResultJson = dm.getJson(ansResultId);
        LogUtils.error(className, "initView——>ansRecordResultJson=" + ansRecordResultJson);
        // Recording results are attached only when something non-empty was cached under that key;
        // otherwise the adapter shows the answers alone.
        if (ansRecordResultJson != null && !ansRecordResultJson.equals("")) {
            List<HwAnsRecordResultEntity> records = (List<HwAnsRecordResultEntity>) JsonParser.parseList(ansRecordResultJson,
                    HwAnsRecordResultEntity.class);
            parseAdapter.setRecordResults(records);
        }
        // The adapter is attached after its entries and results are set, so the list renders them
        // on first layout.
        answerListView.setAdapter(parseAdapter);
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.float_ball:
                showMenue();
                break;
            case R.id.layout_back:
                finish();
                break;
            case R.id.tv_commit:
                // The loader gets the detail entity, answer type and the list entity's archive id;
                // a missing "hw_list" extra would leave hwList null here.
                HwContentLoader loader = new HwContentLoader(activity, hwDetail, answerType,
                        hwList.getArchiveId());
                loader.loadContent(new CommitCallback(), hwId, hwType != LaunchFlags.unfinishCode);
                break;
            case R.id.tv_listen_o:
                if (fromPage.equals("hw_history_unfinished") ||
                        fromPage.equals("hw_history_finished")) {
                } else if (fromPage.equals("xl_history_finished")) {
                }
                // Re-running initView finds the views again and creates a new adapter and a new
                // player callback, reloading the cached results.
                if (videoFinished) {
                    initView();
                }
                listenLayout.setVisibility(View.GONE);
                if (parseAdapter != null) {
                    // Resets the adapter's playing position to -1, which is outside the list's
                    // indices, before whole-video playback.
                    parseAdapter.setPlayingPosition(-1);
                }
                if (LocalFileUtil.fileExists(localVideoUrl)) {
                    // Plays from the player's current time to the file's full duration, with the
                    // audio track handled inside the player.
                    videoPlayer.playVideoWithAudio(this.localVideoUrl, videoPlayer.getCurrentPlayTime(), videoPlayer.getVideoDuration(this.localVideoUrl)
                            , false, null, null);
                } else {
                    ToastUtil.getInstance().showToast(activity, "媒体资源不存在，请返回重新下载");
                }
                break;
            case R.id.tv_listen_p:
                if (fromPage.equals("hw_history_unfinished") ||
                        fromPage.equals("hw_history_finished")) {
                } else if (fromPage.equals("xl_history_finished")) {
                }
                if (videoFinished) {
                    initView();
                }
                listenLayout.setVisibility(View.GONE);
                // Scrolls back to the first answer before fragment playback starts.
                answerListView.smoothScrollToPosition(0);
                if (LocalFileUtil.fileExists(localVideoUrl)) {
                    if (parseAdapter != null) {
                        parseAdapter.setPlaying(true);
                    }
                    // The adapter is passed along with the time fragments so the player can update
                    // the list while each fragment plays.
                    videoPlayer.playFragments(this.localVideoUrl, videoPlayer.getCurrentPlayTime(),
                            videoPlayer.getVideoDuration(this.localVideoUrl), videoAudioPath,
                            timeFragments, parseAdapter);
                } else {
                    ToastUtil.getInstance().showToast(activity, "媒体资源不存在，请返回重新下载");
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The overlay is shown again on each resume, since onPause has already stopped playback.
        listenLayout.setVisibility(View.VISIBLE);
        answerListView.smoothScrollToPosition(0);
    }

    private void stopVideoAndPlaying() {
        videoPlayer.stopPlayback();
        if (parseAdapter != null) {
            parseAdapter.setPlaying(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping also clears the adapter's playing flag, so the list does not stay marked as
        // playing after leaving the screen.
        stopVideoAndPlaying();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (videoPlayer != null) {
            videoPlayer.pauseVideo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != videoPlayer) {
            // restartVideoView is called after super.onDestroy, and only if the player view was
            // found.
            videoPlayer.restartVideoView();
        }
    }

    /**
     * Receives HwContentLoader's results for the commit button; a successful content load leads on
     * to the audio download.
     */
    private class CommitCallback implements HwContentLoader.HwLoadListener {

        @Override
        public void onRequestError(HwContentLoader loader) {
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        public void onUrlLoaded(HwContentLoader loader, String url) {

        }

        @Override
        public void onContentLoaded(HwContentLoader loader, final String content) {
            // The dialog is dismissed through runOnUiThread because it is a view and must be
            // touched on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
            // Helper and dialog are created on the first load and kept for later commits from this
            // screen.
            if (hwSubmitHelper == null) {
                hwSubmitHelper = new HwContentUtil();
            }
            if (answerUploader == null) {
                answerUploader = new OralTrainingDownloadDialog(activity);
            }
            // Both download callbacks open the homework the same way with the loaded content, so
            // success on either path lands in the same place.
            downloadTask = new NetFileRequestCallback(answerUploader, handler, activity) {
                @Override
                public void onSuccess() {
                    hwSubmitHelper.openHwActivity(activity, answerType, content,
                            hwDetail, hwList, hwType, hwId);
                }

                @Override
                public void onUploadDone(String tag, int code, String msg, long seq) {
                    super.onUploadDone(tag, code, msg, seq);
                }
            };
            uploadTask = new JtDownloadCallback(activity, answerUploader) {
                @Override
                public void onSuccess() {
                    hwSubmitHelper.openHwActivity(activity, answerType, content,
                            hwDetail, hwList, hwType, hwId);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            };
            // Both callbacks are passed together with the shared dialog; downloadHwAudio decides
            // which one reports success.
            hwSubmitHelper.downloadHwAudio(activity, hwDetail, hwList, hwType, hwId, content, answerType,
                    answerUploader, networkRequest, downloadTask, uploadTask, null);
        }

        @Override
        public void onLoadFailed(HwContentLoader loader) {
            // A failed load only dismisses the progress dialog; nothing is opened and the screen
            // stays as it was.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
}

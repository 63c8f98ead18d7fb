/*
 * Plays a preview of a dubbing video and, when the user taps the dubbing button, fetches the
 * dubbing text, downloads the video and its audio, then opens FunnyDubbingDoAct. onCreate reads
 * the launch extras and posts the preview request right away. Its reply (tag 20024) fills in the
 * video URL, cover, biz, path and participant count, refreshes the player, and then plays a cached
 * file or downloads the video. The button posts a count request (tag 20028). Its reply builds the
 * download list for downAll, whose mode decides whether the finished download is played or passed
 * to the next screen. The count request sends biz, which is set only once the preview reply has
 * been handled.
 */
package com.lanvifen.studentshd.oraltraining.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.VipPowerDialog;
import com.lanvifen.studentshd.global.callback.EngineCallback;
import com.lanvifen.studentshd.global.player.CustomVideoHD;
import com.lanvifen.studentshd.global.player.CustomVideoHDAdapter;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.HwDataUtils;
import com.lanvifen.studentshd.global.utils.JtDownloadCallback;
import com.lanvifen.studentshd.global.utils.LocalFileUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.OralTrainingDownloadDialog;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.StringUtils2;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.VolumeChecker;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingListEntity;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingPassParametersEntity;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingRecordEntity;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingTextEntity;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述:视频预览页
 */
public class FunnyDubbingPreviewVideoAct extends NetWorkAct implements NetWorkAct.RequestCallback {

    /**
     * Launch origin read from LaunchFlags.dubbingFromKey, 3002 when the extra is absent; 3005 and
     * 3006 relabel the button, and the value is forwarded to the dubbing screen.
     */
    private int sourceType;
    private String bookId, unitId, articleId, biz, path;
    private String topicName;
    private int grade;
    private String coverUrl, videoUrl;
    private String videoMp3Url, videoMp3Local;
    private String dubbingName;
    /**
     * A value of 1 marks VIP-only content; the dubbing button then checks oral_dubbing_can_do
     * before making any request.
     */
    private int vipLabel;

    /**
     * Modes passed to downAll: firstMode plays the video once it is downloaded, secondMode opens
     * the dubbing screen.
     */
    private final int firstMode = 1;
    private final int secondMode = 2;

    // UI
    private LinearLayout backLayout;
    private TextView topBarLeftText;
    private TextView previewTitleText, participantNumText, dubbingButton;
    private CustomVideoHD videoPlayer;
    private CustomVideoHD.PlaybackCallback playerCallback;

    /**
     * Created lazily in onResume or downAll and set to null in onStop, so each use first checks it
     * or recreates it.
     */
    private OralTrainingDownloadDialog downloadManager;
    /**
     * Set from the count reply; jumpToDoAct refuses to continue unless this entity and its
     * sentence are present.
     */
    private FunnyDubbingTextEntity textEntity = null;
    private FunnyDubbingRecordEntity recordEntity = null;
    /**
     * Empty until the preview reply, so the first initPlayer shows the count text with nothing
     * between the characters.
     */
    private String participantNum = "";
    /**
     * URLs still to fetch; shared by playOrDownload, the count reply and onStop, and cleared only
     * in the count reply.
     */
    private ArrayList<String> downloadList = new ArrayList<>();

    /**
     * Local path built from videoUrl by StringUtils2.buildFileUrl; whether that file exists
     * decides play versus download and whether the dubbing button is enabled.
     */
    public String videoUrlLocal;
    private String resultAlbum = "";

    /**
     * Stays true until playVideo gets past the login check, so onResume cannot start playback
     * before the preview reply.
     */
    private boolean pendingPlay = true; // 尚未开始播放

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dubbing_preview_h);
        
        // Reads the launch extras and sends the preview request; it has to run before isFastClick,
        // which reads sourceType for the button label.
        showPermissionSettingDialog();
        isFastClick();
        initPlayer();
        new VolumeChecker(this).checkVolume();
    }

    private void showPermissionSettingDialog() {
        unitId = getIntent().getStringExtra("unit_id");
        articleId = getIntent().getStringExtra("article_id");
        // The request goes out before the remaining extras are read; its reply arrives later
        // through onReqSuccess.
        requestPreview(unitId, articleId);
        topicName = getIntent().getStringExtra("labelTopicName");
        grade = DataUtils.convertToInt((Object) getIntent().getStringExtra("labelGrade"), 0);
        vipLabel = DataUtils.convertToInt((Object) getIntent().getStringExtra("labelIsVip"), 0);
        dubbingName = getIntent().getStringExtra("name");
        sourceType = getIntent().getIntExtra(LaunchFlags.dubbingFromKey, 3002);
        resultAlbum = getIntent().getStringExtra("resultAlbum");
    }

    /**
     * Binds the views and wires the back and dubbing buttons.
     */
    protected void isFastClick() {
        // 初始化视图
        videoPlayer = findViewById(R.id.player_video);

        backLayout = findViewById(R.id.layout_back);
        backLayout.setOnClickListener(v -> finish());

        topBarLeftText = findViewById(R.id.tv_topbar_left);
        topBarLeftText.setText("趣味配音");

        previewTitleText = findViewById(R.id.tv_title_preview);
        participantNumText = findViewById(R.id.tv_num);
        dubbingButton = findViewById(R.id.tv_dubbing);
        TouchScaleUtils.addTouchScale(dubbingButton);

        if (sourceType == 3005 || sourceType == 3006) {
            dubbingButton.setText("再去配音");
        }

        dubbingButton.setOnClickListener(v -> {
            int type = sourceType;
            // Tourist logins stop here without any request.
            if (DialogUtil.checkTouristLogin(FunnyDubbingPreviewVideoAct.this)) {
                return;
            }
            CommonVIPPowerEntity vipPowerEntity = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
            // VIP-only content without dubbing permission logs a popup event and shows the VIP
            // dialog instead of requesting the dubbing text.
            if (vipLabel == 1 && !vipPowerEntity.oral_dubbing_can_do) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("pageName", "口语家教配音预览页");
                ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", map);
                VipPowerDialog.show(FunnyDubbingPreviewVideoAct.this, 124);
                return;
            }
            // The count reply (tag 20028) carries the flow on to downloads and the dubbing screen.
            requestCount();
        });
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // Runs twice: from onCreate before any data exists, and again from handlePreviewJson to
        // show the name and count, replacing the player callback each time.
        videoPlayer.hideController();
        videoPlayer.setControlsEnabled(true, true, false);
        previewTitleText.setText(dubbingName);
        // For example, participantNum "128" gives "共128人参与".
        participantNumText.setText(String.format("共%s人参与", participantNum));

        playerCallback = new CustomVideoHDAdapter(activity, videoPlayer) {
            @Override
            public void onPlay() {
                // Play pressed on the player: start the local file, or queue the remote video for
                // a firstMode download.
                playOrDownload();
            }
            
            @Override
            public void onError() {
                ToastUtil.getInstance().showToastRes(FunnyDubbingPreviewVideoAct.this, R.string.common_server_error);
            }
        };
        videoPlayer.setPlayerCallback(playerCallback);

        DialogUtil.checkTouristLogin(this);
    }

    /**
     * 播放视频
     */
    private void playVideo() {
        if (DialogUtil.checkTouristLogin(this)) {
            return;
        }
        
        // Cleared before the file check, so later onResume calls retry playback even while a
        // download is still running.
        pendingPlay = false;
        
        if (LocalFileUtil.fileExists(videoUrlLocal)) {
            // 本地存在，直接播放
            handler.postDelayed(() -> {
                // Posted 200 ms later on the handler; the path is set before restorePosition and
                // startPlayback act on it.
                videoPlayer.setVideoPath(videoUrlLocal);
                videoPlayer.restorePosition();
                videoPlayer.startPlayback();
            }, 200);
        } else {
            // 本地不存在，下载后播放
            downloadVideo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Recreated here because onStop sets it to null when the activity leaves the screen
        // without finishing.
        if (downloadManager == null) {
            downloadManager = new OralTrainingDownloadDialog(this);
        }
        
        // Resumes only after playback has started once; the first play is triggered by the preview
        // reply.
        if (!pendingPlay) {
            playVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.pausePlayback();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        if (videoPlayer != null) {
            videoPlayer.pauseVideo();
        }
        
        // When the activity stops without finishing, the queued URLs go to startDownloadAll, the
        // dialog is dismissed and the manager dropped; onResume builds a new one.
        if (!isFinishing() && downloadManager != null) {
            downloadManager.startDownloadAll(downloadList, networkRequest);
            downloadManager.dismissWindow((Context) this);
            downloadManager = null;
        }
    }

    /**
     * 播放或下载视频
     */
    private void playOrDownload() {
        // Called from the player's onPlay callback.
        if (LocalFileUtil.fileExists(videoUrlLocal)) {
            videoPlayer.startPlayback();
        } else {
            if (!TextUtils.isEmpty(videoUrl)) {
                // Appended to the shared list, which only the count reply clears.
                downloadList.add(videoUrl);
                downAll(downloadList, firstMode);
            }
        }
    }

    private void requestPreview(String unit_id, String article_id) {
        reqPostParams("https://api.dubbing.example/stuhd/spoken/preview",
                new String[]{"unit_id", "article_id"},
                new String[]{unit_id, article_id},
                20024, this, true);
    }

    private void requestCount() {
        reqPostParams("https://api.dubbing.example/stuhd/spoken/getcnt",
                new String[]{"unit_id", "chapter_id", "biz"},
                new String[]{unitId, articleId, biz},
                20028, this, true);
    }

    /**
     * 下载所有必要文件
     */
    public void downAll(ArrayList<String> urlList, int num) {
        // Exceptions while setting up or starting the batch are logged and not shown to the user.
        try {
            if (downloadManager == null) {
                downloadManager = new OralTrainingDownloadDialog(this);
            }
            
            // The callback captures num and uses it to pick a branch on success.
            JtDownloadCallback callback = new JtDownloadCallback(this, downloadManager) {
                @Override
                public void onSuccess() {
                    // The loading UI is dismissed only while the manager is still attached, since
                    // onStop can set it to null during a download.
                    if (FunnyDubbingPreviewVideoAct.this.downloadManager != null) {
                        dismissLoading();
                    }
                    
                    // Success is judged by the video file on disk; the audio file is not checked
                    // here.
                    if (LocalFileUtil.fileExists(videoUrlLocal)) {
                        // secondMode means the count reply queued the video and audio, so go
                        // straight to FunnyDubbingDoAct.
                        if (num == secondMode) {
                            // 带上音频下载完成，直接跳转配音页
                            jumpToDoAct();
                        } else {
                            // 视频下载完成，播放
                            runOnUiThread(() -> {
                                // Posted to the UI thread because it touches the button and player
                                // views.
                                setDubbingEnabled(true);
                                videoPlayer.setVideoPath(videoUrlLocal);
                                videoPlayer.startPlayback();
                            });
                        }
                    } else {
                        ToastUtil.getInstance().showToastRes(FunnyDubbingPreviewVideoAct.this, R.string.common_server_error);
                    }
                }
            };
            
            // Starts the batch over networkRequest; completion comes back through the callback
            // above.
            downloadManager.downloadBatchVideo(urlList, networkRequest, callback, null);
        } catch (Exception e) {
            LogUtils.error(className, "e ——>downAll: " + e.toString());
        }
    }

    /**
     * 下载单个视频
     */
    private void downloadVideo() {
        // The cover is shown while the video downloads.
        if (!StringUtils.isEmpty(coverUrl)) {
            videoPlayer.setVideoCoverByUrl(coverUrl);
        }
        
        if (!TextUtils.isEmpty(videoUrl)) {
            EngineCallback callback = new EngineCallback() {
                @Override
                public void onStart() {
                    // A download start shows the progress bar and hides any earlier result icon.
                    videoPlayer.setProgressbarDownloadVisible(true);
                    videoPlayer.setIvDownloadResultVisible(false);
                }

                @Override
                public void onVolume(float progress) {
                    videoPlayer.setDownloadProgress(progress);
                }

                @Override
                public void onCancel(String md5, String uniqueKey, long size) {
                    // This branch shows the result icon set with true, then after 1000 ms hides
                    // it, enables the dubbing button and plays the local file.
                    videoPlayer.setProgressbarDownloadVisible(false);
                    videoPlayer.setIvDownloadResultVisible(true);
                    videoPlayer.setIvDownloadResultRes(true);
                    handler.postDelayed(() -> {
                        videoPlayer.setIvDownloadResultVisible(false);
                        setDubbingEnabled(true);
                        videoPlayer.setVideoPath(videoUrlLocal);
                        videoPlayer.startPlayback();
                    }, 1000);
                }

                @Override
                public void onUploadDone(String md5, int response_code, String response_msg, long heartbeatElapsedMilliseconds) {
                    // This branch hides the progress bar, shows the result icon set with false and
                    // a load-failure toast, and leaves the button state unchanged.
                    videoPlayer.setProgressbarDownloadVisible(false);
                    videoPlayer.setIvDownloadResultVisible(true);
                    videoPlayer.setIvDownloadResultRes(false);
                    ToastUtil.getInstance().showToast(FunnyDubbingPreviewVideoAct.this, "视频加载失败！");
                }
            };
            
            // Single-file download of the preview video, with progress and result reported through
            // the callback above.
            networkRequest.downloadFile(videoUrl, this, callback);
        }
    }

    private void handlePreviewJson(String jsonText) {
        try {
            // Parses the preview reply; a missing nested object throws into the catch, which shows
            // the no-video hint.
            FunnyDubbingListEntity entity = JsonParser.parseObject(jsonText, FunnyDubbingListEntity.class);
            bookId = entity.getUnit().getBook_id();
            biz = entity.getBiz();
            path = entity.getPath();
            videoUrl = entity.getUnit().getExt().getChap_video();
            
            // Without a video URL, videoUrlLocal stays null and the button keeps its layout state.
            if (!TextUtils.isEmpty(videoUrl)) {
                videoUrlLocal = StringUtils2.buildFileUrl(videoUrl);
                // The button state is set on the UI thread and is enabled only if the video is
                // already cached.
                runOnUiThread(() -> {
                    if (LocalFileUtil.fileExists(videoUrlLocal)) {
                        setDubbingEnabled(true);
                    } else {
                        setDubbingEnabled(false);
                    }
                });
            }
            
            coverUrl = entity.getUnit().getExt().getChap_img();
            participantNum = entity.getNum();
            
            // Running initPlayer again shows the freshly parsed name and count.
            initPlayer();
            // Starts playback now and clears pendingPlay, unless a tourist login stops it.
            playVideo();
        } catch (Exception e) {
            LogUtils.error(className, "handlePreviewJson——>e=" + e.toString());
            ToastUtil.getInstance().showToastRes(this, R.string.no_video_hint);
        }
    }

    /**
     * Enabling also adds the touch scaling again; disabling only greys the button and blocks
     * clicks.
     */
    private void setDubbingEnabled(boolean option) {
        if (option) {
            dubbingButton.setBackgroundResource(R.drawable.btn_shadow_blue_bg);
            TouchScaleUtils.addTouchScale(dubbingButton);
            dubbingButton.setClickable(true);
        } else {
            dubbingButton.setBackgroundResource(R.drawable.btn_shadow_grey_bg);
            dubbingButton.setClickable(false);
        }
    }

    /**
     * 跳转到配音页
     */
    private void jumpToDoAct() {
        // Builds the hand-off to the dubbing screen from the preview data and the count data.
        Intent intent = new Intent(this, FunnyDubbingDoAct.class);
        FunnyDubbingPassParametersEntity entity = new FunnyDubbingPassParametersEntity();
        entity.setName(dubbingName);
        entity.setVideoUrl(videoUrl);
        entity.setVideoMP3(videoMp3Url);
        entity.setVideoUrlLocal(videoUrlLocal);
        entity.setVideoMP3Local(videoMp3Local);
        
        // Without sentences from the count reply, shows a server error and stays on the page.
        if (textEntity != null && textEntity.getSentence() != null) {
            intent.putExtra("videoEntity", entity);
            intent.putExtra("textEntity", textEntity);
            intent.putExtra(LaunchFlags.dubbingFromKey, sourceType);
            intent.putExtra("resultAlbum", resultAlbum);
            
            if (!TextUtils.isEmpty(bookId)) {
                intent.putExtra("book_id", bookId);
            }
            if (!TextUtils.isEmpty(unitId)) {
                intent.putExtra("unit_id", unitId);
            }
            if (!TextUtils.isEmpty(articleId)) {
                intent.putExtra("article_id", articleId);
            }
            if (!TextUtils.isEmpty(biz)) {
                intent.putExtra("biz", biz);
                // biz is also mapped to a group code and sent as "type".
                int activityType = HwDataUtils.mapCodeToGroup(biz);
                intent.putExtra("type", activityType);
            }
            if (!TextUtils.isEmpty(path)) {
                intent.putExtra("path", path);
            }
            if (!TextUtils.isEmpty(topicName)) {
                intent.putExtra("labelTopicName", topicName);
            }
            // String.valueOf of an int is never empty, so labelIsVip is always sent, as an int.
            if (!TextUtils.isEmpty(String.valueOf(vipLabel))) {
                intent.putExtra("labelIsVip", vipLabel);
            }
            
            startActivity(intent);
            // The preview closes once the dubbing screen is started.
            finish();
        } else {
            ToastUtil.getInstance().showToastRes(this, R.string.common_server_error);
        }
    }

    @Override
    public void onReqFailure(int tag, String message, int resultStatus) {
    }

    @Override
    public void onReqSuccess(String successVal, int tag) {
        // Tag 20024 is the preview reply and 20028 the count reply.
        switch (tag) {
            case 20024:
                // Empty preview replies are ignored.
                if (!StringUtils.isEmpty(successVal)) {
                    handlePreviewJson(successVal);
                }
                break;
                
            case 20028:
                try {
                    JSONObject jsonObject = new JSONObject(successVal);
                    // The "text" field is read as a string and parsed into FunnyDubbingTextEntity;
                    // if the field is missing, JSONException goes to the catch below.
                    textEntity = JsonParser.parseObject(jsonObject.getString("text"), FunnyDubbingTextEntity.class);
                    videoMp3Url = textEntity.getVideo_audio();
                    videoMp3Local = StringUtils2.buildFileUrl(videoMp3Url);
                    
                    // The list is rebuilt so that only missing files are queued; for example, a
                    // cached video with uncached audio gives a one-item list.
                    if (!downloadList.isEmpty()) {
                        downloadList.clear();
                    }
                    if (!TextUtils.isEmpty(videoUrl) && !LocalFileUtil.isDubbingFileExists(videoUrl)) {
                        downloadList.add(videoUrl);
                    }
                    if (!TextUtils.isEmpty(videoMp3Url) && !LocalFileUtil.isDubbingFileExists(videoMp3Url)) {
                        downloadList.add(videoMp3Url);
                    }
                    
                    // An empty list (both files cached, or both URLs empty) goes straight to the
                    // dubbing screen.
                    if (downloadList.size() > 0) {
                        downAll(downloadList, secondMode);
                    } else {
                        jumpToDoAct();
                    }
                } catch (JSONException e) {
                    LogUtils.error(className, "onReqSuccess——>e=" + e.toString());
                    ToastUtil.getInstance().showToastRes(this, R.string.common_server_error);
                }
                break;
        }
    }
}

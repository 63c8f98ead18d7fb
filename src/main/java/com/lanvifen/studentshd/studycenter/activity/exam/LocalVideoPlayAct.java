/*
 * Plays a dubbing video described by a JSON intent extra, first downloading any missing media into
 * the sound directory and composing the dubbed sentence audio when needed. onCreate parses the
 * entity, then initData builds the handler, sets up player callbacks, maps every URL to a local
 * path while queueing missing files, and either plays at once or downloads first, with the
 * download end calling playVideo again. For type "2", playVideo tries a compound video, then
 * compound audio, then previously composed audio, and otherwise starts a background compose whose
 * result returns through ComposeHandler on the UI thread. isWorking, needResume and playPosition
 * carry state across pause and resume.
 */
package com.lanvifen.studentshd.studycenter.activity.exam;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.http.okgoclient.utils.FileUtils;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.customview.loading.LoadingDialog;
import com.lanvifen.studentshd.global.callback.BatchFileListener;
import com.lanvifen.studentshd.global.mediaplayer.merge.Segment;
import com.lanvifen.studentshd.global.player.CustomVVP;
import com.lanvifen.studentshd.global.player.CustomVVPAdapter;
import com.lanvifen.studentshd.global.utils.ComposeUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetworkRequestWrapper;
import com.lanvifen.studentshd.global.utils.PathUtils;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.main.activity.base.BaseActivity;
import com.lanvifen.studentshd.oraltraining.entity.TimeFragment;
import com.lanvifen.studentshd.studycenter.entity.WebVideoEntity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述 加载web端的配音视频和音频的播放
 */

public class LocalVideoPlayAct extends BaseActivity implements View.OnClickListener {
    private CustomVVP videoPlayer;
    private ImageView closeButton;

    private String videoJson;//接收的视频json数据
    private WebVideoEntity videoEntity;// web端的配音参数

    private LoadingDialog loadingDialog7;

    /**
     * Playback time saved in onPause; only the composed-audio branch of playVideo resumes from it,
     * and onResume resets it to 0.
     */
    private int playPosition;

    /**
     * Cleared by onDestroy or a finishing onPause; playVideo and the compose failure path do
     * nothing while it is false.
     */
    private boolean isActive = false;//是否处于活动状态

    private Handler composeHandler;

    /**
     * Set by every onPause so the next onResume restarts playback.
     */
    private boolean needResume;

    /**
     * While true, onResume leaves playback to the end of the running download or compose.
     */
    private boolean isWorking;//下载或合成进行中

    private ArrayList<String> pendingDownloads = new ArrayList<>();// 要下载的文件列表（过滤已存在）

    private String compoundAudioUrl, compoundVideoUrl, videoBg, videoUrl, videoImgUrl;//下载地址

    private List<Segment> audioSegments; //顺序列表，用于拼接
    private ArrayList<TimeFragment> timeFragments;//在语音播放时的时间分段

    private String videoBgPath, videoPath, videoImgPath;
    private String composedAudioPath;// 拼接后保存的音频路径（也作为播放源）
    private String compoundAudioPath, compoundVideoPath;
    private CustomVVPAdapter playerController;

    //合成音频线程
    Runnable composeRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs on the worker thread started by startCompose; the video length is divided by
            // 1000 with integer division, so 95400 becomes 95, or 0 without a player, and the
            // result comes back as message 1001 on composeHandler.
            getComposeParams();
            long durationSec = videoPlayer == null ? 0 : videoPlayer.getVideoDuration(videoPath) / 1000;
            ComposeUtil.getInstance().composeVideo(LocalVideoPlayAct.this, audioSegments, videoBgPath, composedAudioPath, durationSec, false, composeHandler);
        }
    };

    /**
     * Maps a URL to SOUND_DIR plus its file name, so URLs sharing a file name share one local
     * file; used for both download checks and playback paths.
     */
    public static String getDubbingPath(String audioUrl) {
        return StoragePaths.SOUND_DIR + PathUtils.getFileName(audioUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fragment_video_play);
        isActive = true;
        initViews();
        parseVideoEntity();
        // parseVideoEntity has already called finish here; returning skips setup that dereferences
        // the entity.
        if (videoEntity == null) {
            return;
        }
        initData();
    }

    protected void initViews() {
        videoPlayer = (CustomVVP) findViewById(R.id.pp_play_video);
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
    }

    /**
     * 获取web端的参数
     */
    protected void parseVideoEntity() {
        videoJson = getIntent().getStringExtra("video");
        videoEntity = JsonParser.fromJson(videoJson, WebVideoEntity.class);
        if (videoEntity == null) finish();
    }


    protected void initData() {
        // Order matters: the handler must exist before a compose posts to it, the player callback
        // before anything plays, and prepareUrls must fill pendingDownloads and the local paths
        // before checkAndPlay reads them.
        createHandler();
        initPlayer();
        prepareUrls();
        checkAndPlay();
    }

    private void createHandler() {
        composeHandler = new ComposeHandler(this);
    }

    private void checkAndPlay() {
        // With nothing missing, playback starts now; otherwise playVideo runs from the download
        // listener's onFinished.
        if (pendingDownloads == null || pendingDownloads.size() == 0) {
            playVideo();
        } else {
            downloadResources();
        }
    }

    private void playVideo() {
        // Guards late calls from download or compose completion after the screen has ended.
        if (!isActive) return;
        LogUtils.debug("jsAudioPlay", "==============5===============>");
        // Only type "2" uses the dubbed audio; any other type plays the plain video file.
        if ("2".equals(videoEntity.type)) {
            // Sources are tried in order; the URL test keeps a path built from an empty URL from
            // counting as present.
            if (!TextUtils.isEmpty(compoundVideoUrl) && FileUtils.isFileExists(compoundVideoPath)) {
                LogUtils.debug("jsAudioPlay", "=================6============>");
                //有合成视频，直接播放合成视频
                videoPlayer.setVideoPath(compoundVideoPath);
                videoPlayer.startVideo();
            } else if (!TextUtils.isEmpty(compoundAudioUrl) && FileUtils.isFileExists(compoundAudioPath)) {
                LogUtils.debug("jsAudioPlay", "================7=============>");
                //有mp3，直接播放mp3
                getComposeParams();
                videoPlayer.setVideoPath(videoPath);
                videoPlayer.setAudioSource(compoundAudioPath);
                videoPlayer.restorePosition();
                videoPlayer.startTimedPlayback(videoPath, videoPlayer.getCurrentPlayTime(), videoPlayer.getVideoDuration(videoPath), compoundAudioPath, timeFragments, null);
            } else if (FileUtils.isFileExists(composedAudioPath)) {
                getComposeParams();
                //有合成之后的mp3，直接播放mp3
                videoPlayer.setVideoPath(videoPath);
                videoPlayer.setAudioSource(composedAudioPath);
                videoPlayer.restorePosition();
                // Resumes from the time saved in onPause when it is above 0, else from the
                // player's current time.
                videoPlayer.startTimedPlayback(videoPath, playPosition > 0 ? playPosition : videoPlayer.getCurrentPlayTime(), videoPlayer.getVideoDuration(videoPath), composedAudioPath, timeFragments, null);
            } else {
                LogUtils.debug("jsAudioPlay", "============9=================>");
                //合成音频
                startCompose();
            }
        } else {
            LogUtils.debug("jsAudioPlay", "=================10============>");
            videoPlayer.setVideoPath(videoPath);
            videoPlayer.startVideo();
        }
    }


    /**
     * 合成
     */
    private void startCompose() {
        if (loadingDialog7 == null) {
            loadingDialog7 = new LoadingDialog(this);
        }
        // The dialog is reused across composes and cleared by ComposeHandler once the result
        // arrives.
        loadingDialog7.showState(4);
        loadingDialog7.show();
        isWorking = true;
        // isWorking stays true until message 1001 resets it, so onResume does not start playback
        // meanwhile.
        new Thread(composeRunnable).start();

    }

    /**
     * 获取合成的参数
     */
    public void getComposeParams() {
        if (videoEntity == null) {
            return;
        }
        ArrayList<WebVideoEntity.AudioRecord> list = videoEntity.sentence;
        // With a missing or empty sentence list the previous segments and fragments stay as they
        // were, or null if never built.
        if (list != null && list.size() != 0) {
            audioSegments = new ArrayList<>();
            timeFragments = new ArrayList<>();
            // Same rule as prepareUrls: if the joined path ends with, say, ".aac", ".mp3" is
            // appended, giving ".aac.mp3".
            composedAudioPath = StoragePaths.SOUND_DIR + videoEntity.id + PathUtils.getFileName(videoBg);
            if (!composedAudioPath.endsWith(".mp3")) {
                composedAudioPath += ".mp3";
            }
            int timeLen;
            for (int i = 0; i < list.size(); i++) {
                WebVideoEntity.AudioRecord entity = list.get(i);
                // localAudio is filled in by prepareUrls, so that must run first.
                String audioUrl = entity.localAudio;
                //音频开始读的时间点和读的时长
                int startReadPos = convertToInt(entity.start, 0);
                int durationMs = convertToInt(entity.duration, 0);
                timeLen = durationMs;
                Segment exerciseEntity = new Segment(audioUrl, startReadPos, durationMs);
                audioSegments.add(exerciseEntity);
                TimeFragment timeFragment = new TimeFragment(startReadPos, startReadPos + timeLen);
                timeFragments.add(timeFragment);
            }
        }
    }

    public static int convertToInt(Object obj, int defVal) {
        // Accepts any object by its trimmed string; null or blank returns defVal.
        if (obj == null || "".equals(obj.toString().trim())) {
            return defVal;
        }
        double v = -1;
        try {
            v = Double.parseDouble(obj.toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
            return defVal;
        }
        // The cast truncates toward zero, so "12.7" gives 12 and "-3.9" gives -3; values beyond
        // the int range clamp, so "1e12" gives 2147483647, and "abc" returns defVal.
        return (int) v;
    }

    private boolean needsDownload(String url) {
        // An empty URL never needs downloading; otherwise only a missing local file queues it.
        if (TextUtils.isEmpty(url)) return false;
        String path = LocalVideoPlayAct.getDubbingPath(url);
        return !FileUtils.isFileExists(path);
    }

    private void prepareUrls() {
        // A fresh list on each call, so repeated calls do not accumulate entries.
        pendingDownloads = new ArrayList<>();
        composedAudioPath = StoragePaths.SOUND_DIR + videoEntity.id + PathUtils.getFileName(videoEntity.videoBg);
        if (!composedAudioPath.endsWith(".mp3")) {
            composedAudioPath += ".mp3";
        }
        //合成音频
        compoundAudioUrl = videoEntity.compoundAudio;
        compoundAudioPath = (getDubbingPath(compoundAudioUrl));
        if (needsDownload(compoundAudioUrl)) pendingDownloads.add(videoEntity.compoundAudio);
        //合成视频
        compoundVideoUrl = videoEntity.compoundVideo;
        compoundVideoPath = (getDubbingPath(compoundVideoUrl));
        if (needsDownload(compoundVideoUrl)) pendingDownloads.add(videoEntity.compoundVideo);
        //视频背景图
        videoBg = (videoEntity.videoBg);
        videoBgPath = getDubbingPath(videoBg);
        if (needsDownload(videoBg)) pendingDownloads.add(videoEntity.videoBg);
        //视频
        videoUrl = videoEntity.video;
        videoPath = (getDubbingPath(videoUrl));
        if (needsDownload(videoUrl)) pendingDownloads.add(videoEntity.video);
        //视频封面图
        videoImgUrl = videoEntity.videoImg;
        // The cover is mapped to a local path but never queued for download.
        videoImgPath = getDubbingPath(videoImgUrl);
        ArrayList<WebVideoEntity.AudioRecord> list = videoEntity.sentence;
        if (list != null && list.size() > 0) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                WebVideoEntity.AudioRecord exerciseEntity = list.get(i);
                // Stores the local path on each sentence for getComposeParams, whether or not the
                // file already exists.
                exerciseEntity.localAudio = getDubbingPath(exerciseEntity.audioUrl);
                if (needsDownload(exerciseEntity.audioUrl)) pendingDownloads.add(exerciseEntity.audioUrl);
            }
        }

    }

    private void initPlayer() {
        videoPlayer.releasePlayer(false, false, false, true, false);
        videoPlayer.setImgBackVisible(false);
        videoPlayer.setImgBack2Hide(true);
        playerController = new CustomVVPAdapter(this, videoPlayer) {
            @Override
            public void onBack() {
            }

            @Override
            public void onComplete() {
                super.onComplete();

            }

            @Override
            public void onError() {
                super.onError();
            }

            @Override
            public void onPause() {
                super.onPause();
            }

            @Override
            public void onPlay() {
                super.onPlay();
                //调用播放时再次清理未执行的逻辑
                if (!isActive) {
                    cleanUp();
                }
            }
        };
        videoPlayer.setPlayerCallback(playerController);
    }

    private void downloadResources() {
        if (!StringUtils.isEmpty(videoImgPath)) {
            // Shows the cover only when a local cover path was derived.
            videoPlayer.setVideoCoverByUrl(videoImgPath);
        }
        isWorking = true;
        new NetworkRequestWrapper(this).downloadBatch(pendingDownloads, 22, downloadListener);
    }

    BatchFileListener downloadListener = new BatchFileListener() {
        @Override
        public void onStart() {
            videoPlayer.setProgressbarDownloadVisible(true);
            videoPlayer.setIvDownloadResultVisible(false);
        }

        @Override
        public void onFileSuccess(String filePath, String url, long tag) {
        }

        @Override
        public void onFileFailed(String filePath, int errorCode, String msg, long tag) {
        }

        @Override
        public void onLoading(float fraction) {
            videoPlayer.setDownloadProgress(fraction);
        }

        @Override
        public void onFinished(int successCount, int total, long tag) {
            isWorking = false;
            // Success needs every queued file back: with 3 queued, 3 successes play the video,
            // while 2 show the failure icon and a toast.
            if (successCount >= (pendingDownloads == null ? 0 : pendingDownloads.size())) {
                videoPlayer.setProgressbarDownloadVisible(false);
                videoPlayer.setIvDownloadResultVisible(true);
                videoPlayer.setIvDownloadResultRes(true);
                // The result icon is set to success and hidden before playback starts.
                videoPlayer.setIvDownloadResultVisible(false);
                playVideo();
            } else {
                videoPlayer.setProgressbarDownloadVisible(false);
                videoPlayer.setIvDownloadResultVisible(true);
                videoPlayer.setIvDownloadResultRes(false);
                ToastUtil.getInstance().showCustomToast(LocalVideoPlayAct.this, "视频加载失败！", true);
            }
        }
    };


    private void cleanUp() {
        if (videoPlayer != null) {
            videoPlayer.onPlaybackEnd();
            videoPlayer.destroy();
        }
        // With these removed, a later open downloads the compound files again and recomposes the
        // audio, since both steps check for the files.
        deleteLocalFile(composedAudioPath);
        deleteLocalFile(compoundAudioPath);
        deleteLocalFile(compoundVideoPath);
        if (playerController != null) {
            playerController = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only clears the flag; files are removed by cleanUp in a finishing onPause or a late
        // onPlay.
        isActive = false;
    }

    private void deleteLocalFile(String name) {
        if (name == null) {
            return;
        }
        File file = new File(name);
        // A missing file is skipped, and the result of delete is not checked.
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needResume) {
            // Skipped while a download or compose runs, since their completion calls playVideo.
            if (!isWorking) playVideo();
            needResume = false;
            playPosition = 0;
        }
    }

    @Override
    protected void onPause() {//退到后台或者前台弹出其它页面时调用
        super.onPause();
        // When finishing, the player is released and generated files removed here rather than in
        // onDestroy.
        if (isFinishing()) {
            isActive = false;
            this.cleanUp();
        }
        // onResume calls playVideo again, which continues from playPosition; while a download or
        // compose runs, its end starts playback instead.
        needResume = true;
        if (videoPlayer != null) {
            // Saved before onActivityPause so it holds the position where the user left off.
            playPosition = videoPlayer.getCurrentPlayTime();
            videoPlayer.onActivityPause();
        }
    }

    class ComposeHandler extends Handler {
        WeakReference<LocalVideoPlayAct> activityRef;

        public ComposeHandler(LocalVideoPlayAct activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LocalVideoPlayAct activity = activityRef.get();
            // Messages are dropped once the referenced activity has been collected.
            if (activity == null) return;
            switch (msg.what) {
                //音频合成结果
                case 1001: {
                    // The compose result is a Boolean in msg.obj; isWorking and the loading dialog
                    // are reset whatever the outcome.
                    boolean ok = (boolean) msg.obj;
                    isWorking = false;
                    if (loadingDialog7 != null) {
                        loadingDialog7.hide();
                        loadingDialog7 = null;
                    }
                    if (ok) {
                        playVideo();
                    } else {
                        // On failure, and only while the screen is live, the plain video plays
                        // instead; the toast appears only with storage write permission.
                        if (!isActive) return;
                        if (checkHasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                            ToastUtil.getInstance().showCustomToast(activity, "音频合成失败，自动为你播放原音", true);
                        }
                        videoPlayer.setVideoPath(videoPath);
                        videoPlayer.startVideo();
                    }
                }
                break;
                default:
                    break;
            }
        }
    }
}

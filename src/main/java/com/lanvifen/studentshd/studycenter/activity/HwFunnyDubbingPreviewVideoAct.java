/*
 * Shows a preview of a funny-dubbing homework video and its word list, then hands the student on
 * to the dubbing screen. onCreate reads the intent extras and parses the "json" extra into a text
 * entity, finds the views, and binds the title, sentence count, words and player callback.
 * Playback uses a local copy of the video: onResume plays it if the file exists, otherwise it
 * shows the cover image, and a play tap starts a download of the video. The dubbing button
 * downloads whichever of the video and its audio track is missing, then opens HwFunnyDubbingDoAct.
 * The download methods and onStop share the pending URL list and the download dialog.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.player.CustomVideoHD;
import com.lanvifen.studentshd.global.player.CustomVideoHDAdapter;
import com.lanvifen.studentshd.global.utils.HwDataUtils;
import com.lanvifen.studentshd.global.utils.JtDownloadCallback;
import com.lanvifen.studentshd.global.utils.LocalFileUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.OralTrainingDownloadDialog;
import com.lanvifen.studentshd.global.utils.StringUtils2;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.VolumeChecker;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingPassParametersEntity;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingTextEntity;
import com.lanvifen.studentshd.studycenter.adapter.HwDubbingWordAdapter;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;

import java.util.ArrayList;

/**
 * @desc :趣味配音作业 视频预览界面
 */
public class HwFunnyDubbingPreviewVideoAct extends NetWorkAct {

    private LinearLayout backLayout;
    private TextView topbarLeft;
    private TextView previewTitle, sentenceCount, dubbingButton, wordsDesc;
    private CustomVideoHD videoPlayer;
    private ListView wordListView;
    /**
     * 下载
     */
    private String videoUrl, videoMp3Url, videoCoverUrl;
    private CustomVideoHD.PlaybackCallback playerCallback;
    private FunnyDubbingTextEntity textEntity;
    /**
     * Pending download URLs shared by resumeOrDownload, prepareAndDub and onStop. Only
     * prepareAndDub clears it before refilling; resumeOrDownload appends to whatever it already
     * holds.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Local paths built by StringUtils2.buildFileUrl. videoUrlLocal is set in initIntentData, but
     * videoMp3Local is only set once the dubbing button is pressed.
     */
    public String videoUrlLocal, videoMp3Local;
    private HwDubbingWordAdapter wordAdapter;
    private String json, title;
    /**
     * Stays 0 if the JSON could not be parsed, so the count label then reads "共0句".
     */
    private int sentenceNum;
    /**
     * Created lazily in onResume or downAll. onStop sets it to null, so the next onResume builds a
     * new one.
     */
    private OralTrainingDownloadDialog orlDownloadDialog;
    // 作业列表
    private HwDetailListEntity entity;
    private HwListEntity listEntity;
    private int type;
    private int fromWhere;
    /**
     * These two values default to LaunchFlags.reqCode101 and LaunchFlags.unfinishCode. They are
     * passed on unchanged to the dubbing screen.
     */
    private int sourceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: bindData reads the fields filled by initIntentData and the views
        // found by initViews.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dubbing_preview_hw_h);
        setStatusBarColor(Color.rgb(250, 250, 250));
        initIntentData();
        initViews();
        bindData();
        new VolumeChecker(this).checkVolume();
    }

    private void initIntentData() {
        entity = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        listEntity = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        type = getIntent().getIntExtra("type", 0);
        fromWhere = getIntent().getIntExtra(LaunchFlags.hwOrXlKey, LaunchFlags.reqCode101);
        sourceId = getIntent().getIntExtra(LaunchFlags.unfinishOrHistoryKey, LaunchFlags.unfinishCode);

        json = getIntent().getStringExtra("json");
        // If parsing yields null, title and the URLs stay null, and the later textEntity checks
        // show the server-error toast instead of continuing.
        textEntity = HwDataUtils.parseFunnyDubbingText(json);
        if (textEntity != null) {
            title = textEntity.getTitle();
            // The video URL is taken from the entity's audio field. The separate audio track comes
            // from getVideo_audio in prepareAndDub.
            videoUrl = textEntity.getAudio();
            if (!TextUtils.isEmpty(videoUrl)) {
                videoUrlLocal = StringUtils2.buildFileUrl(videoUrl);
            }
            sentenceNum = textEntity.getSentence().size();
            videoCoverUrl = textEntity.getVideo_img();
        }
    }

    protected void initViews() {
        videoPlayer = findViewById(R.id.player_video);
        backLayout = findViewById(R.id.layout_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        topbarLeft = findViewById(R.id.tv_topbar_left);
        topbarLeft.setText("趣味配音");
        previewTitle = findViewById(R.id.tv_title_preview);
        sentenceCount = findViewById(R.id.tv_num);
        dubbingButton = findViewById(R.id.tv_dubbing);
        TouchScaleUtils.addTouchScale(dubbingButton);
        wordsDesc = findViewById(R.id.tv_words_desc);
        wordListView = findViewById(R.id.hw_dubbing_lv);
        dubbingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareAndDub();
            }
        });
    }

    private void bindData() {
        videoPlayer.configure(true, true, false);
        previewTitle.setText(title);
        sentenceCount.setText(String.format("共%s句", sentenceNum));
        // The words description is hidden when there is no entity, a null word list or an empty
        // one.
        if (textEntity == null || textEntity.getWords() == null || textEntity.getWords().size() <= 0) {
            wordsDesc.setVisibility(View.GONE);
        }
        // Routing onPlay to resumeOrDownload means a play tap either plays the local file or first
        // fetches it.
        playerCallback = new CustomVideoHDAdapter(activity, videoPlayer) {
            @Override
            public void onPlay() {
                resumeOrDownload();
            }

            @Override
            public void onError() {
                ToastUtil.getInstance().showToastRes(HwFunnyDubbingPreviewVideoAct.this, R.string.common_server_error);
            }
        };
        videoPlayer.setPlayerCallback(playerCallback);

        wordAdapter = new HwDubbingWordAdapter(activity);
        if (textEntity != null) {
            wordAdapter.setWords((ArrayList) textEntity.getWords());
        }
        wordListView.setAdapter(wordAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (orlDownloadDialog == null) {
            orlDownloadDialog = new OralTrainingDownloadDialog(this);
        }
        // If a previous download left the file on disk, the player resumes at its restored
        // position and starts playing. Otherwise only the cover image is shown until the user taps
        // play.
        if (LocalFileUtil.fileExists(videoUrlLocal)) {
            videoPlayer.setVideoPath(videoUrlLocal);
            videoPlayer.restorePosition();
            videoPlayer.startPlayback();
        } else {
            videoPlayer.setVideoCoverByUrl(videoCoverUrl);
        }
    }

    /**
     * Download type 1 makes the success callback play the video rather than open the dubbing
     * screen.
     */
    private void resumeOrDownload() {
        if (LocalFileUtil.fileExists(videoUrlLocal)) {
            videoPlayer.startPlayback();
        } else {
            if (!TextUtils.isEmpty(videoUrl)) {
                list.add(videoUrl);
                downAll(list, downloadVideoType);
            }
        }
    }

    /**
     * Packs the remote and local paths of the video and audio into one parameter entity. The
     * homework extras received in initIntentData are forwarded unchanged.
     */
    private void startDubbingActivity() {
        if (textEntity != null && textEntity.getSentence() != null) {
            Intent dubbingIntent = new Intent(this, HwFunnyDubbingDoAct.class);
            FunnyDubbingPassParametersEntity dubbingPassParametersEntity = new FunnyDubbingPassParametersEntity();
            dubbingPassParametersEntity.setName(title);
            dubbingPassParametersEntity.setVideoUrl(videoUrl);
            dubbingPassParametersEntity.setVideoMP3(videoMp3Url);
            dubbingPassParametersEntity.setVideoUrlLocal(videoUrlLocal);
            dubbingPassParametersEntity.setVideoMP3Local(videoMp3Local);
            dubbingIntent.putExtra("videoEntity", dubbingPassParametersEntity);
            dubbingIntent.putExtra("textEntity", textEntity);
            dubbingIntent.putExtra("json", json);
            dubbingIntent.putExtra("hw", entity);
            dubbingIntent.putExtra("hw_list", listEntity);
            dubbingIntent.putExtra("type", type);
            dubbingIntent.putExtra(LaunchFlags.hwOrXlKey, fromWhere);
            dubbingIntent.putExtra(LaunchFlags.unfinishOrHistoryKey, sourceId);
            dubbingIntent.putExtra(LaunchFlags.dubbingFromKey, 3001);
            startActivity(dubbingIntent);
            // Finishing removes the preview from the back stack. Because isFinishing() is then
            // true, onStop skips its background-download handoff.
            finish();
        } else {
            ToastUtil.getInstance().showToastRes(this, R.string.common_server_error);
        }
    }

    /**
     * Works out which files still need downloading before dubbing. For example, if the video is
     * cached but the audio is not, the list becomes [audio URL] and is downloaded with type 2. If
     * both are cached, the list is empty and the dubbing screen opens directly.
     */
    private void prepareAndDub() {
        try {
            if (textEntity == null) {
                ToastUtil.getInstance().showToastRes(this, R.string.common_server_error);
                return;
            }
            // This must run before startDubbingActivity, which reads videoMp3Url and
            // videoMp3Local.
            videoMp3Url = textEntity.getVideo_audio();
            videoMp3Local = StringUtils2.buildFileUrl(videoMp3Url);
            // Clears URLs left over from an earlier play tap so that only the files missing now
            // are requested.
            if (!list.isEmpty()) {
                list.clear();
            }
            if (!TextUtils.isEmpty(videoUrl) && !LocalFileUtil.isDubbingFileExists(videoUrl)) {
                list.add(videoUrl);
            }
            if (!TextUtils.isEmpty(videoMp3Url) && !LocalFileUtil.isDubbingFileExists(videoMp3Url)) {
                list.add(videoMp3Url);
            }
            if (list.size() > 0) {
                downAll(list, downloadAudioType);
            } else {
                startDubbingActivity();
            }
        } catch (Exception e) {
            LogUtils.error(className, "reqDubbing——>e=" + e.toString());
        }
    }

    // 下载类型:1 下载后播放视频,2 下载后进入配音
    private final int downloadVideoType = 1;
    private final int downloadAudioType = 2;

    /**
     * 批量下载
     *
     * @param list         下载链接路径
     * @param downloadType 下载类型
     */
    public void downAll(final ArrayList<String> list, final int downloadType) {
        // Without write permission it returns silently: nothing is downloaded and no callback
        // fires.
        if (!checkHasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            return;
        }
        try {
            if (orlDownloadDialog == null) {
                orlDownloadDialog = new OralTrainingDownloadDialog(this);
            }
            JtDownloadCallback jtDownloadCallback = new JtDownloadCallback(this, orlDownloadDialog) {
                @Override
                public void onSuccess() {
                    if (orlDownloadDialog != null) {
                        // Dismissal is guarded by the field because onStop may already have set
                        // the dialog to null.
                        dismissLoading();
                    }
                    // Only the video file is checked here. For type 2, the dubbing screen opens as
                    // soon as the video exists, whether or not the audio track arrived.
                    if (!LocalFileUtil.fileExists(videoUrlLocal)) {
                        ToastUtil.getInstance().showToastRes(HwFunnyDubbingPreviewVideoAct.this, R.string.common_server_error);
                        return;
                    }
                    if (downloadType == downloadAudioType) {
                        startDubbingActivity();
                    } else {
                        // The player is updated through runOnUiThread so that views are touched on
                        // the main thread, whichever thread delivers the callback.
                        HwFunnyDubbingPreviewVideoAct.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                videoPlayer.setVideoPath(videoUrlLocal);
                                videoPlayer.startPlayback();
                            }
                        });
                    }
                }
            };
            orlDownloadDialog.downloadBatchVideo(list, networkRequest, jtDownloadCallback, null);
        } catch (Exception e) {
            LogUtils.error(className, "e ——>downAll: " + e.toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            // Pausing here pairs with restorePosition in onResume, so the video picks up where it
            // stopped.
            videoPlayer.pausePlayback();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (videoPlayer != null) {
            videoPlayer.pauseVideo();
        }
        // When the activity is only being hidden, the pending list is handed to startDownloadAll
        // and the dialog window is dismissed. The dialog reference is then dropped so onResume
        // creates a fresh dialog.
        if (!isFinishing() && orlDownloadDialog != null) {
            orlDownloadDialog.startDownloadAll(list, networkRequest);
            orlDownloadDialog.dismissWindow(this);
            orlDownloadDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            // Releases the player's resources after the activity is gone; the null check covers an
            // activity destroyed before initViews ran.
            videoPlayer.release();
        }
    }
}

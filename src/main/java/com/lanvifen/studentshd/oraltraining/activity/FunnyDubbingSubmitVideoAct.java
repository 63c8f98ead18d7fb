/*
 * Shows the result of a finished dubbing exercise and lets the user share it. onCreate reads the
 * dubbing parameters and graded result from the launching intent, binds the views, then sets up
 * the player, which plays the local video with the dubbed audio over the stored time fragments.
 * Scores, experience and sub-scores are shown or replaced by upgrade prompts according to the
 * user's VIP rights, re-read on each resume. Sharing is a chain: pick a channel, compose an mp4
 * beside the mp3 if none exists, upload it, post the uploaded URL with pkId to fetch share data,
 * then hand that to ShareHelper. A successful share posts a reward request whose reply may show a
 * bonus dialog, and fields along the chain cache each finished stage so a repeated share skips it.
 */
package com.lanvifen.studentshd.oraltraining.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.ObtainBonusDialog;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.VipPowerDialog;
import com.lanvifen.studentshd.global.customview.loading.LoadingDialog;
import com.lanvifen.studentshd.global.player.CustomVideoHD;
import com.lanvifen.studentshd.global.player.CustomVideoHDAdapter;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.LocalFileUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.global.utils.multimedia.ShareDataEntity;
import com.lanvifen.studentshd.global.utils.multimedia.ShareDialog;
import com.lanvifen.studentshd.global.utils.multimedia.ShareHelper;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.oraltraining.entity.FunnyAlbumDetailEntity;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingPassParametersEntity;
import com.lanvifen.studentshd.oraltraining.entity.TimeFragment;
import com.lanvifen.studentshd.oraltraining.entity.VoiceBean;
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Replies to the reqPostParams calls below arrive in onReqSuccess and onReqFailure, told apart by
 * the tag passed with each request (718 for share data, 734 for the share reward).
 */
public class FunnyDubbingSubmitVideoAct extends NetWorkAct implements NetWorkAct.RequestCallback {
    private TextView tvBack, tvExp, tvScore;
    private LinearLayout layoutScoreNovip, layoutDegreeNovip, layoutDegreeVip;
    private LinearLayout layoutFluency, layoutIntegrity, layoutAccuracy, layoutTone, layoutStress;
    private ProgressBar pbFluency, pbIntegrity, pbAccuracy;


    private CustomVideoHD videoPlayer;
    /**
     * Adapter that routes the player's play and pause controls to startPlayback and pausePlayback.
     */
    private CustomVideoHD.PlaybackCallback playerCallback;
    /**
     * Null when the intent carries no "result" extra; then scores are never refreshed and
     * experience shows +0.
     */
    private HwSubmitResultBean submitResult;
    /**
     * Re-read in every onResume rather than once in onCreate; refreshResult and checkGrade
     * dereference it.
     */
    private CommonVIPPowerEntity vipPower;
    /**
     * Passed to playFragments so the video is replayed against the dubbed audio's time fragments.
     */
    private ArrayList<TimeFragment> timeFragments;
    private String title;
    private String localVideoUrl;// 本地文件路径
    /**
     * Dubbed audio file; also the base name from which composedVideoPath is derived.
     */
    private String audioPath;

    /**
     * Only used when sourceType is 3004, to rebuild the album detail that exitPage sends back.
     */
    private String albumJson = "";
    private String articleId = "", unitId = "";
    /**
     * Falls back to 3002 when the launching intent has no such extra.
     */
    private int sourceType;
    private String topicName;
    private int labelVip;

    // ++ 视频分享
    private String composedVideoPath = "";
    /**
     * Set true by uploadListener; once true, upLoadVideo never uploads again and only shares.
     */
    private boolean uploaded = false;
    /**
     * Channel position chosen in the share dialog, kept in a field because sharing completes in
     * later asynchronous callbacks.
     */
    private int shareChannel;
    private String uploadedUrl;
    /**
     * Taken from submitResult; while it is empty the upload callback stops before sending the
     * share-data request.
     */
    private String pkId;

    private ShareDataEntity shareData; // 分享实体请求到就直接分享，否则有值或者没值都走无此字段的上传分享接口

    /**
     * Created lazily for muxing; dropped on onStop and when muxing finishes, so the next share
     * builds a new one.
     */
    private LoadingDialog stateDialog;
    /**
     * True between onStop and onResume; passed to muxVideoRawHD as its value at call time.
     */
    private boolean stopped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dubbing_submit_h);
        showLoadingDialog(Color.rgb(105, 118, 243));
        // Reads every intent extra into fields, so it must run first: initTitleBar uses title, and
        // initPlayer uses submitResult and audioPath.
        isFastClick();
        showPermissionSettingDialog();
        initPlayer();
    }

    protected void isFastClick() {
        // The launching intent must carry "videoEntity", otherwise the getName call below has
        // nothing to read from.
        FunnyDubbingPassParametersEntity passParametersEntity = (FunnyDubbingPassParametersEntity) getIntent().getSerializableExtra("videoEntity");
        title = passParametersEntity.getName();
        localVideoUrl = passParametersEntity.getVideoUrlLocal();
        audioPath = passParametersEntity.getVideoMP3Compose();
        timeFragments = passParametersEntity.getTimes();
        submitResult = (HwSubmitResultBean) getIntent().getSerializableExtra("result");

        sourceType = getIntent().getIntExtra(LaunchFlags.dubbingFromKey, 3002);
        albumJson = getIntent().getStringExtra("resultAlbum");
        articleId = getIntent().getStringExtra("article_id");
        unitId = getIntent().getStringExtra("unit_id");
        topicName = getIntent().getStringExtra("labelTopicName");
        labelVip = getIntent().getIntExtra("labelIsVip", 0);

        // pkId stays null when the result or its pk_id is absent, which later blocks the
        // share-data request.
        if (submitResult != null && submitResult.getPk_id() != null) {
            pkId = submitResult.getPk_id();
        }
    }

    protected void showPermissionSettingDialog() {
        videoPlayer = findViewById(R.id.player_video);
        videoPlayer.setControlsEnabled(false, true, false);

        tvScore = findViewById(R.id.tv_score);
        tvExp = findViewById(R.id.tv_exp);
        layoutScoreNovip = findViewById(R.id.layout_score_novip);
        layoutDegreeNovip = findViewById(R.id.layout_degree_novip);
        layoutDegreeVip = findViewById(R.id.layout_degree_vip);
        layoutFluency = findViewById(R.id.layout_fluency);
        layoutIntegrity = findViewById(R.id.layout_integrity);
        layoutAccuracy = findViewById(R.id.layout_accuracy);
        layoutTone = findViewById(R.id.layout_tone);
        layoutStress = findViewById(R.id.layout_stress);
        pbFluency = findViewById(R.id.pb_fluency);
        pbIntegrity = findViewById(R.id.pb_integrity);
        pbAccuracy = findViewById(R.id.pb_accuracy);
        tvBack = findViewById(R.id.tv_back);
        TouchScaleUtils.addTouchScale(tvBack);
        // This activity receives these clicks; onViewClick switches on the view ids.
        layoutScoreNovip.setOnClickListener(this);
        layoutDegreeNovip.setOnClickListener(this);
        tvBack.setOnClickListener(this);

        initTitleBar();
    }

    protected void initPlayer() {
        handler = new Handler();
        if (submitResult != null) {
            // Non-numeric or missing experience parses to 0 and shows +0; for example "12" gives
            // "经验：+12", "abc" gives "经验：+0".
            int exp = DataUtils.convertToInt(submitResult.getExp(), 0);
            if (exp > 0) {
                DataUtils.convertToInt("" + submitResult.getExp(), 0);
                tvExp.setText("经验：+" + submitResult.getExp());
            } else {
                tvExp.setText("经验：+0");
            }
        } else {
            tvExp.setText("经验：+0");
        }
        // Binds the player's play and pause controls to this page's playback methods, which replay
        // the video with the dubbed audio.
        playerCallback = new CustomVideoHDAdapter(activity, videoPlayer) {
            @Override
            public void onPlay() {
                startPlayback();
            }

            @Override
            public void onPause() {
                pausePlayback();
            }
        };
        videoPlayer.setPlayerCallback((CustomVideoHDAdapter) playerCallback);
        // The dubbed audio is attached once here; startPlayback passes it again for each play.
        videoPlayer.setAudioSource(audioPath);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared so a later compose call sees the page as visible again.
        stopped = false;
        //获取用户vip权益
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        // Without a result there is nothing to show, so the score views keep their layout
        // defaults.
        if (submitResult != null) {
            refreshResult();
        }
        // If the local video is gone, the player gets no source and only a toast is shown;
        // otherwise playback resumes from the saved position.
        if (LocalFileUtil.fileExists(localVideoUrl)) {
            videoPlayer.setVideoPath(localVideoUrl);
            videoPlayer.restorePosition();
            videoPlayer.showController();
        } else {
            ToastUtil.getInstance().showToast(activity, "媒体资源不存在，请返回重新下载");
        }

    }

    private void refreshResult() {
        // The same VIP flag drives both the headline score and the sub-scores, so VIP users see
        // both and other users see both upgrade prompts.
        showScore(submitResult, vipPower.oral_dubbing_total_grade);
        if (vipPower.oral_dubbing_total_grade) {
            showDetailScores(submitResult);
        } else {
            layoutDegreeVip.setVisibility(View.GONE);
            layoutDegreeNovip.setVisibility(View.VISIBLE);
        }
    }

    private void initTitleBar() {
        setTitleBarBackground(getResources().getColor(com.lanvifen.studentshd.R.color.transparent));
        setLeftIcon(true, com.lanvifen.studentshd.R.drawable.white_back_selector);
        // Left icon exits; right icon and right text both start sharing.
        findViewById(com.lanvifen.studentshd.R.id.title_iv_left).setOnClickListener(this);
        findViewById(com.lanvifen.studentshd.R.id.title_iv_rigth).setOnClickListener(this);
        findViewById(com.lanvifen.studentshd.R.id.title_tv_rigth).setOnClickListener(this);
        setRightIcon(true, R.drawable.ic_share_white_selector);
        setRightTextColor(true, "分享", getResources().getColor(com.lanvifen.studentshd.R.color.white));
        setTitleTextColor(true, title, getResources().getColor(com.lanvifen.studentshd.R.color.white));
    }

    private void showScore(HwSubmitResultBean submitResult, boolean isVip) {
        if (isVip) {
            tvScore.setVisibility(View.VISIBLE);
            // "未做" is shown as is at size 30; any other value is wrapped, e.g. "85" becomes
            // "成绩85分" at size 34.
            tvScore.setText("未做".equals(submitResult.getScore()) ? submitResult.getScore() : "成绩" + submitResult.getScore() + "分");
            if ("未做".equals(submitResult.getScore())) {
                tvScore.setTextSize(30);
            } else {
                tvScore.setTextSize(34);
            }
            layoutScoreNovip.setVisibility(View.GONE);
        } else {
            layoutScoreNovip.setVisibility(View.VISIBLE);
            tvScore.setVisibility(View.GONE);
            // Non-VIP users also lose the experience line.
            tvExp.setVisibility(View.GONE);
        }
    }

    private void showDetailScores(HwSubmitResultBean submitResult) {
        layoutDegreeNovip.setVisibility(View.GONE);
        layoutDegreeVip.setVisibility(View.VISIBLE);
        layoutFluency.setVisibility(View.VISIBLE);
        layoutIntegrity.setVisibility(View.VISIBLE);
        layoutAccuracy.setVisibility(View.VISIBLE);
        // Tone and stress rows are hidden; only fluency, integrity and accuracy bars are animated.
        layoutTone.setVisibility(View.GONE);
        layoutStress.setVisibility(View.GONE);
        animateProgress(DataUtils.convertToInt(submitResult.getFluency(), 0), pbFluency);
        animateProgress(DataUtils.convertToInt(submitResult.getIntegrity(), 0), pbIntegrity);
        // The accuracy bar is driven by the pronunciation score.
        animateProgress(DataUtils.convertToInt(submitResult.getPronunciation(), 0), pbAccuracy);
    }

    // 评价页进度条动画动画
    private void animateProgress(int score, final ProgressBar progressBar) {
        // Animates the bar from 0 to the score over 2000 ms; for a score of 80 the bar climbs from
        // 0 to 80 in two seconds, and ProgressBar clamps any value above its max.
        ValueAnimator animator = ValueAnimator.ofInt(0, score);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                progressBar.setProgress(animatedValue);
            }
        });
        animator.setDuration(2000);
        animator.setTarget(progressBar);
        animator.start();
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.layout_degree_novip:
            case com.lanvifen.studentshd.R.id.layout_score_novip:
                checkGrade();
                break;
            case R.id.tv_back:
                exitPage();
                break;
            case com.lanvifen.studentshd.R.id.title_iv_left:
                exitPage();
                break;
            case com.lanvifen.studentshd.R.id.title_iv_rigth:
            case com.lanvifen.studentshd.R.id.title_tv_rigth:
                requestShare();
                break;
            // Other ids need nothing beyond the base-class handling above.
            default:
        }
    }

    private void exitPage() {
        // Only for source 3004 is the album detail page reopened with updated progress; every
        // other source just closes this page and the preview page.
        if (sourceType == 3004) {
            Intent intent = new Intent(FunnyDubbingSubmitVideoAct.this, DubbingAlbumDetailAct.class);
            intent.putExtra(LaunchFlags.dubbingFromKey, sourceType);
            FunnyAlbumDetailEntity entity = JsonParser.parse(albumJson, FunnyAlbumDetailEntity.class);
            if (entity != null) {
                if (entity.getList() != null) {
                    int finishedCount = 0;
                    for (VoiceBean bean : entity.getList()) {
                        // Marks the current article done before counting, so it is included; e.g.
                        // three items with one already done plus the current one give a finish
                        // count of 2.
                        if (bean.getArticle_id().equals(articleId)) {
                            bean.setDone("1");
                        }
                        if (bean.getDone().equals("1")) {
                            finishedCount++;
                        }
                    }
                    if (entity.getAlbum() != null) {
                        entity.getAlbum().setFinish("" + finishedCount);
                    }
                }
                // Re-serialised only when parsing succeeded; otherwise the original JSON is passed
                // on unchanged.
                albumJson = JsonParser.toJson(entity);
            }

            intent.putExtra("resultAlbum", albumJson);
            startActivity(intent);
        }
        // Also closes the preview page so going back does not land on it.
        EkwStudentApp.getInstance().finishActivity(FunnyDubbingPreviewVideoAct.class);
        finish();
    }

    /**
     * 分享成功后请求分享奖励
     */
    ShareHelper.ShareResultListener shareListener = new ShareHelper.ShareResultListener() {
        @Override
        public void onShareSuccess() {
            HashMap<String, String> params = new HashMap<>();
            params.put("type", "dub");

            reqPostParams("https://mapi.school.example/stuhd/spoken/sharereward", params, 734, FunnyDubbingSubmitVideoAct.this, false);
        }

        @Override
        public void onShareFailure() {

        }
    };

    private void shareVideo(String videoUrl) {
        // Without cached share data, posts the uploaded URL, pkId and type; the 718 reply fetches
        // share data and shares it. Otherwise the cached data is shared directly.
        if (shareData == null) {//没有分享实体，走这个接口
            HashMap<String, String> params = new HashMap<>();
            params.put("audio_url", videoUrl);
            params.put("id", pkId);
            params.put("type", "dub");
            reqPostParams("https://mapi.school.example/stuhd/spoken/share", params, 718, this, false);
        } else {
            ShareHelper.getInstance().share(shareChannel, shareData, shareListener);
        }
    }

    //升级VIP
    public void checkGrade() {
        // Skips the prompt once the page is no longer alive.
        if (!isAlive) {
            return;
        }
        // Only non-VIP users get the tracked event and the upgrade dialog; for VIP users the click
        // does nothing.
        if (!vipPower.oral_dubbing_total_grade) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("pageName", "口语家教趣味配音成绩页");
            ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", map);
            VipPowerDialog.show(FunnyDubbingSubmitVideoAct.this, 124);
        }
    }

    //开始播放
    private void startPlayback() {
        if (LocalFileUtil.fileExists(localVideoUrl)) {
            if (!videoPlayer.isVideoPathSet(localVideoUrl)) {
                videoPlayer.setVideoPath(localVideoUrl);
            }
            // Plays from the current position to the full video length, with the dubbed audio laid
            // over the time fragments.
            videoPlayer.playFragments(localVideoUrl, videoPlayer.getCurrentPlayTime(), videoPlayer.getVideoDuration(localVideoUrl), audioPath, timeFragments, null);
        } else {
            ToastUtil.getInstance().showToast(activity, "媒体资源不存在，请返回重新下载");
        }
    }

    private void pausePlayback() {
        videoPlayer.stopPlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the page loses focus; onResume only restores the position and
        // controller.
        pausePlayback();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        if (videoPlayer != null) {
            videoPlayer.pauseVideo();
        }
        // Hides and drops the compose dialog so no stale dialog outlives the stop.
        if (stateDialog != null) {
            stateDialog.hide();
            stateDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.restartVideoView();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through exitPage so album progress is passed back the same way as the back
        // buttons.
        exitPage();
    }

    @Override
    public void onReqSuccess(String result, int tag) {
        LogUtils.error(className, "onReqSuccess——>result=" + result);
        switch (tag) {
            case 718:
                // Empty or blank replies are ignored for both tags.
                if (result != null && !result.trim().equals("")) {
                    ShareDataEntity entity = JsonParser.parse(result, ShareDataEntity.class);
                    // Assigned even when parsing fails, leaving shareData null so the next share
                    // requests it again.
                    shareData = entity;
                    if (entity == null) {
                        return;
                    }
                    // Appends a fixed query parameter once per fetch; later shares reuse shareData
                    // without appending again.
                    shareData.setPageurl(shareData.getPageurl() + "&v=1.6.1");
                    // 直接进行分享
                    ShareHelper.getInstance().share(shareChannel, shareData, shareListener);
                }
                break;
             case 734:
                 if (result != null && !result.trim().equals("")) {
                    try {
                        JSONObject jObj = new JSONObject(result);
                        // getString throws if a key is missing, which is caught and shows no
                        // dialog; credit is parsed but only logged.
                        int exp = DataUtils.convertToInt(jObj.getString("experience"), 0);
                        int ed = DataUtils.convertToInt(jObj.getString("credit"), 0);
                        LogUtils.error(className, "exp=" + exp + "——>ed=" + ed);
                        // The bonus dialog appears only for positive experience.
                        if (exp > 0) {
                            ObtainBonusDialog ed_dialog = new ObtainBonusDialog(activity, exp, 0);
                            ed_dialog.show();
                            DataUtils.convertToInt("" + exp, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onReqFailure(int sort, String msg, int tag) {
        // Every failure, whatever its tag, goes to the shared network error handler.
        NetWorkUtil.handleRequestError(sort, getApplicationContext(), msg);
    }

    /**
     * 点击分享
     */
    private void requestShare() {
        // No dialog once the activity is gone or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        ShareHelper.getInstance().showShareDialog(activity, new ShareDialog.ShareDialogListener() {
            @Override
            public void onShareDialogSelected(int position) {
                shareChannel = position;
                // With an uploaded URL and pkId already known, skips composing and uploading and
                // goes straight to the share request.
                if (!StringUtils.isEmpty(uploadedUrl) && !StringUtils.isEmpty(pkId))
                    shareVideo(uploadedUrl);
                else
                    prepareAndUpload();
            }
        });
    }

    private void prepareAndUpload() {
        // Derives the composed path from the audio path, e.g. "/x/a.mp3" becomes "/x/a.mp4"; for a
        // non-mp3 path it keeps its previous value, initially "".
        if (audioPath != null && audioPath.endsWith(".mp3")) {
            composedVideoPath = audioPath.replace(".mp3", ".mp4");
        }
        // An already composed file is uploaded without muxing again.
        if (LocalFileUtil.fileExists(composedVideoPath))
            upLoadVideo(composedVideoPath);
        else {
            if (stateDialog == null) {
                stateDialog = new LoadingDialog(activity);
            }
            // Muxes the dubbed audio and local video into composedVideoPath; composeListener
            // continues the chain.
            ShareHelper.getInstance().muxVideoRawHD(stateDialog, composedVideoPath, localVideoUrl, stopped, videoPlayer, composeListener);
        }
    }

    /**
     * onFinished only drops the dialog reference and does not continue; onFinishedWithPath stores
     * the path and starts the upload.
     */
    ShareHelper.MuxListener composeListener = new ShareHelper.MuxListener() {
        @Override
        public void onFinished() {
            if (stateDialog != null) {
                stateDialog = null;
            }
        }

        @Override
        public void onFinishedWithPath(String composedVideoPath) {
            FunnyDubbingSubmitVideoAct.this.composedVideoPath = composedVideoPath;
            if (stateDialog != null) {
                stateDialog = null;
            }
            upLoadVideo(composedVideoPath);
        }
    };


    public void upLoadVideo(String videoUrl) {
        // After an upload, shares via the uploaded URL when pkId exists, else via cached
        // shareData; with neither, nothing happens.
        if (uploaded) {
            if (!StringUtils.isEmpty(uploadedUrl) && !StringUtils.isEmpty(pkId))
                shareVideo(uploadedUrl);
            else if (shareData != null)
                ShareHelper.getInstance().share(shareChannel, shareData, shareListener);
        } else {
            // Uses the base class's request object and progress dialog; the result arrives in
            // uploadListener.
            ShareHelper.getInstance().uploadVideo(videoUrl, networkRequest, progressDialog, uploadListener);
        }
    }

    /**
     * Stores the URL and sets uploaded even when the URL is empty; the share request goes out only
     * with both a URL and pkId.
     */
    ShareHelper.UploadResultListener uploadListener = new ShareHelper.UploadResultListener() {
        @Override
        public void onUploaded(String url) {
            try {
                uploadedUrl = url;
                LogUtils.error(className, "video upload onSuccess ——>upPath=" + uploadedUrl);
                uploaded = true;
                if (!TextUtils.isEmpty(uploadedUrl)) {
                    if (StringUtils.isEmpty(pkId)) {
                        return;
                    }
                    shareVideo(uploadedUrl);
                }
            } catch (Exception e) {
                LogUtils.error(className, "e——>" + e.toString());
            }
        }
    };

}

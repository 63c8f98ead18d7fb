/*
 * Shows a student's own earlier dubbing: it plays the local video with the composed MP3 track,
 * fills in uploader, topic, VIP-tag and play-count details, and shows the score or a check-grade
 * entry according to VIP power. A tap on a share button stores the channel. If the server already
 * gave a share URL, it is shared at once. Otherwise the composed audio is muxed into an MP4,
 * uploaded, share data is requested, and ShareHelper shares it. The "again" button fetches dubbing
 * content, downloads missing audio under a LoadingDialog, then opens FunnyDubbingDoAct and
 * finishes. The stateDialog, stopped, videoUploaded and shareData fields carry state across these
 * asynchronous steps.
 */
package com.lanvifen.studentshd.oraltraining.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.VipPowerDialog;
import com.lanvifen.studentshd.global.customview.loading.LoadingDialog;
import com.lanvifen.studentshd.global.customview.loading.NetworkLoader;
import com.lanvifen.studentshd.global.datamanager.VipDataManager;
import com.lanvifen.studentshd.global.callback.BatchFileListener;
import com.lanvifen.studentshd.global.player.CustomVVP;
import com.lanvifen.studentshd.global.player.CustomVVPAdapter;
import com.lanvifen.studentshd.global.utils.BitmapUtils;
import com.lanvifen.studentshd.global.utils.CloudModuleManager;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DateUtil;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.HwDataUtils;
import com.lanvifen.studentshd.global.utils.LocalFileUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.StringUtils2;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.global.utils.multimedia.ShareDataEntity;
import com.lanvifen.studentshd.global.utils.multimedia.ShareHelper;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingPassParametersEntity;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingRecordEntity;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingTextEntity;
import com.lanvifen.studentshd.oraltraining.entity.TimeFragment;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功  能:趣味配音自己的历史配音视频页
 */
public class FunnyDubbingSelfHistoryVideoAct extends NetWorkAct implements View.OnClickListener, NetWorkAct.RequestCallback {
    private CustomVVP videoPlayer;
    private String videoName;//名称
    private String localVideoPath;//本地视频路径
    private String composedMp3Path;
    /**
     * Time fragments that go to startTimedPlayback together with the composed MP3, so the player
     * can line the audio up against the video.
     */
    private ArrayList<TimeFragment> timeFragments;

    private String bookId;
    private String unitId;
    private String articleId;
    private String biz;

    private String logoUrl;//头像url
    private String stuName;//上传人名称

    /**
     * Needed for sharing: after an upload, the share request is sent only when both this and the
     * uploaded URL are non-empty.
     */
    private String shareId;
    /**
     * Score text from the intent; onResume calls showScore only when it is neither null nor empty.
     */
    private String score;

    private LinearLayout shareQqLayout;
    private LinearLayout shareQzoneLayout;
    private LinearLayout shareWechatLayout;
    private LinearLayout shareWechatFriendLayout;
    private LinearLayout shareWeiboLayout;
    private LinearLayout scoreLayout;

    private LinearLayout checkGradeLayout;//非VIP 查看成绩入口
    private LinearLayout ebeanLayout;//E币经验布局，不显示
    private TextView againTv;//再来一次(所有)
    private TextView resultScoreTv;//配音分数:(普通非VIP,VIP)
    private CommonVIPPowerEntity vipPower;//VIP 权限
    private ImageView headImage;//头像
    private TextView stuNameTv;
    private ImageView stuVipImage;
    private String uploadTimeText;//上传时间
    private TextView topicTv;//题目分类
    private TextView vipTagTv;//vip免费标识
    private TextView playCountTv;//播放次数
    private TextView uptimeTv;//上传
    private LoadingDialog stateDialog;
    private VipDataManager.VIPType vipType;
    private CustomVVP.PlayerCallback videoCallback;

    private String topicName;//视频分类
    /**
     * 0 shows the "免费" tag and any other value shows "VIP"; a value of 1 also blocks "again" for
     * users without oral_dubbing_can_do.
     */
    private int vipLabel;//是否是VIP配音

    //是否已上传，避免重复上传
    private boolean videoUploaded = false;
    //分享的MP4在线地址
    private String uploadedUrl;
    /**
     * Replaced in initContent by a "播放：…次" string built from the record entity, so the intent
     * value is never displayed.
     */
    private String displayTimesText;//播放次数

    private FunnyDubbingRecordEntity recordEntity;

    /**
     * Set by startUpload from composedMp3Path, or by the mux callback; stays "" until one of them
     * runs.
     */
    private String mp4Path = "";//媒体路径

    //非VIP是否也显示成绩
    private boolean noVipShowScore = false;

    //返回分享渠道
    private int shareChannel;
    //返回分享数据
    private ShareDataEntity shareData;

    //服务器上已有合成好的视频
    private boolean hasShareUrl = false;
    /**
     * A non-blank value sets hasShareUrl, which lets a share tap skip muxing and uploading.
     */
    private String shareUrl;

    //传递给配音页的路径
    private String videoPath;

    //页面是否已停止
    private boolean stopped = false;

    /**
     * Defaults to 3005 when the extra is absent; 3006 hides the score layout in showScore, and the
     * value is passed on to the dubbing page.
     */
    private int sourceType;
    private String audioUrl;
    /**
     * Built when a 20028 response arrives and handed to NetworkLoader.retry in onStop while a
     * download dialog is active.
     */
    private ArrayList<String> downloadList;
    private FunnyDubbingTextEntity textEntity;
    private String localMp3Path;
    private String videoMp3Url;
    /**
     * Callback for muxing: on success it stores the muxed path and uploads it. Both outcomes clear
     * the stateDialog reference, so the next startUpload or downAll builds a fresh dialog.
     */
    ShareHelper.MuxListener uploadListener = new ShareHelper.MuxListener() {
        @Override
        public void onFinishedWithPath(String path) {
            mp4Path = path;
            if (stateDialog != null) {
                stateDialog = null;
            }
            upLoadVideo(mp4Path);
        }

        @Override
        public void onFinished() {
            if (stateDialog != null) {
                stateDialog = null;
            }
        }
    };
    /**
     * Keeps the uploaded URL and sets videoUploaded, so later share taps go through upLoadVideo's
     * reuse branch instead of uploading again. Exceptions here are only logged.
     */
    ShareHelper.UploadResultListener uploadCallback = new ShareHelper.UploadResultListener() {
        @Override
        public void onUploaded(String localPath) {
            try {
                uploadedUrl = localPath;
                LogUtils.error(className, "video upload onSuccess ——>upPath=" + uploadedUrl);
                videoUploaded = true;
                if (!TextUtils.isEmpty(uploadedUrl) && !StringUtils.isEmpty(shareId)) {
                    shareVideo(uploadedUrl);
                }
            } catch (Exception e) {
                LogUtils.error(className, "e——>" + e.toString());
            }
        }
    };
    /**
     * Both outcomes are ignored, so the page shows no feedback after a share.
     */
    ShareHelper.ShareResultListener shareCallback = new ShareHelper.ShareResultListener() {
        @Override
        public void onShareSuccess() {

        }

        @Override
        public void onShareFailure() {
            //分享失败

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        {
            setContentView(R.layout.act_dubbing_submit_past);
        }

        {  // initData
            // Must run first: it reads the intent and VIP power, and the next step uses videoName
            // for the player title and vipType for the cloud-VIP check.
            isFastClick();
        }
        {  // initProperty
            // Finds and configures the views that initContent then fills, so the order of these
            // two calls matters.
            showPermissionSettingDialog();
        }
        {  // initAction & initEvent
            initContent();
        }
    }

    /**
     * 实例化属性
     */
    protected void isFastClick() {
        { // 获取VIP权限
            // Read here mainly to capture vipType; onResume reads it again so the score rules
            // follow the current power.
            vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        }

        Intent intent = this.getIntent();
        sourceType = intent.getIntExtra(LaunchFlags.dubbingFromKey, 3005);
        //获取进入创作页的数据
        FunnyDubbingPassParametersEntity entity = (FunnyDubbingPassParametersEntity) getIntent().getSerializableExtra("videoEntity");
        {  // 视频名称
            // Name, local video path, composed MP3 and time fragments all come from the serialized
            // "videoEntity" extra.
            videoName = entity.getName();
        }
        {  // 合成音频路径
            localVideoPath = entity.getVideoUrlLocal();
            composedMp3Path = entity.getVideoMP3Compose();
            timeFragments = entity.getTimes();
        }

        score = intent.getStringExtra("score");

        topicName = intent.getStringExtra("labelTopicName");
        vipLabel = intent.getIntExtra("labelIsVip", 0);
        displayTimesText = intent.getStringExtra("displaytimes");
        shareId = intent.getStringExtra("share_id");
        { // Initialization: 课时数据
            unitId = intent.getStringExtra("unit_id");
            articleId = intent.getStringExtra("article_id");
            biz = intent.getStringExtra("biz");
            bookId = intent.getStringExtra("book_id");
            videoPath = intent.getStringExtra("path");
        }
        shareUrl = intent.getStringExtra("shareUrl");
        // Only a value with visible characters counts; for example "  " leaves hasShareUrl false.
        if (shareUrl != null && shareUrl.trim().length() > 0) {
            hasShareUrl = true;
        }

        noVipShowScore = intent.getBooleanExtra("isNoVipShowScore", false);

        // vipType is captured once at creation and used for the VIP icon and the cloud-VIP tag
        // check.
        vipType = vipPower.type;
        { // Initialization: Student Object
            try {
                // If the record or its student is missing, the exception is only logged and
                // stuName and logoUrl stay null.
                recordEntity = (FunnyDubbingRecordEntity) getIntent().getSerializableExtra("recordEntity");
                stuName = recordEntity.getStu().getNicename();
                logoUrl = recordEntity.getStu().getLogo_40();
            } catch (Exception e) {
                LogUtils.error(className, "initData——>e=" + e.toString());
            }
        }
    }

    /**
     * 实例化控件
     */
    protected void showPermissionSettingDialog() {
        { // Load Control
            scoreLayout = findViewById(R.id.score_ll);
            resultScoreTv = findViewById(R.id.result_score_tv);

            checkGradeLayout = findViewById(R.id.submit_check_grade_ll);

            ebeanLayout = findViewById(R.id.ll_ebean_exp);
            ebeanLayout.setVisibility(View.GONE);
            { // 视频播放器
                videoPlayer = findViewById(R.id.player_video);
                int screenWidth = DeviceInfoUtil.screenWidth;
                int screenHeight = DeviceInfoUtil.screenHeight;
                // The height is taken from the screen's squared height ratio and then set to 9/16
                // of it, using integer division. With width 1920 and height 1200: 1200*1200/1920 =
                // 750, then 750*9/16 = 421.
                int tempHeight = screenHeight * screenHeight / screenWidth;

                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
                rlp.height = tempHeight * 9 / 16;

                videoPlayer.setLayoutParams(rlp);
                videoPlayer.setControlsEnabled(true, true, true, true, true);
                videoPlayer.setImgBackVisible(true);
                videoPlayer.setTitle(videoName);
            }
            topicTv = findViewById(R.id.tv_label_topic);
            vipTagTv = findViewById(R.id.tv_label_vip);
            { // 上传者信息
                headImage = findViewById(R.id.iv_head);
                stuVipImage = findViewById(R.id.iv_stu_vip);
                uptimeTv = findViewById(R.id.tv_uptime);
                stuNameTv = findViewById(R.id.tv_stu_name);
                playCountTv = findViewById(R.id.tv_displaytimes);
            }

            checkGradeLayout.setOnClickListener(this);
            againTv = findViewById(R.id.tv_again);
            againTv.setOnClickListener(this);
            TouchScaleUtils.addTouchScale(againTv);

            // The VIP tag is hidden only when the user's type is mCloudVIP and the cloud module
            // reports spoken.is_vip. A null module counts as not VIP, so the tag stays visible.
            boolean cloud_vip = false;
            if (new CloudModuleManager().getModule() == null) {
                cloud_vip = false;
            } else {
                cloud_vip = new CloudModuleManager().getModule().spoken.is_vip;
            }
            boolean isVip = vipType.equals(VipDataManager.VIPType.mCloudVIP) && cloud_vip;
            if (isVip) {
                vipTagTv.setVisibility(View.GONE);//云学号的 vip 界面免费、VIP标签不显示
            }

        }
        { // 分享布局
            shareQqLayout = findViewById(R.id.layout_share_qq);
            shareQzoneLayout = findViewById(R.id.layout_share_qzone);
            shareWechatLayout = findViewById(R.id.layout_share_wechat);
            shareWechatFriendLayout = findViewById(R.id.layout_share_wechat_friend);

            shareWeiboLayout = findViewById(R.id.layout_share_weibo);

            // The channel is stored before any work starts because the share happens later, from
            // upload or network callbacks that read shareChannel. With a server URL, shareVideo
            // runs directly; otherwise startUpload begins the mux, upload and share chain.
            ShareHelper.getInstance().bindShareButtons(activity, shareQqLayout, shareQzoneLayout,
                    shareWechatLayout, shareWechatFriendLayout, shareWeiboLayout, shareChannel -> {
                        FunnyDubbingSelfHistoryVideoAct.this.shareChannel = shareChannel;
                        if (hasShareUrl) {
                            shareVideo(shareUrl);
                        } else {
                            startUpload();
                        }
                    });
        }
    }

    /**
     * 赋值
     */
    protected void initContent() {
        {
            //拆分题目分类名称
            splitTopicName(topicName);
            if (topicName == null || topicName.equals("")) {
                topicTv.setVisibility(View.GONE);
            } else {
                topicTv.setVisibility(View.VISIBLE);
                // Names longer than four characters keep their first four plus "…", so "ABCDEF"
                // shows as "ABCD…". This shortened value is also what jumpToDubbing forwards.
                if (topicName.length() > 4) {
                    topicName = topicName.substring(0, 4) + "…";
                }
                topicTv.setText(topicName);
            }

            vipTagTv.setText(vipLabel == 0 ? "免费" : "VIP");
            {
                ///视频上传数据初始化
                stuNameTv.setText(stuName);

                BitmapUtils.displayCircleImage(activity, headImage, logoUrl, R.drawable.center_normal_head);
                DataUtils.setVipIcon(vipType, stuVipImage);

                // Both timestamps are parsed with Long.valueOf, so a non-numeric or null value
                // throws a NumberFormatException here.
                uploadTimeText = "上传：" + DateUtil.formatTimeAgo(Long.valueOf(recordEntity.getAns().getNowTime()), Long.valueOf(recordEntity.getAns().getTimes()));
                // A missing play count is shown as 100.
                displayTimesText = "播放：" + (recordEntity.getAns().getDisplaytimes() == null ? "100" : recordEntity.getAns().getDisplaytimes()) + "次";

                uptimeTv.setText(uploadTimeText);
                playCountTv.setText(displayTimesText);
            }
            // Play and pause are routed through playVideo and pauseVideo. Playback then checks the
            // local file again and starts timed playback with the composed audio, instead of the
            // adapter's own handling.
            videoCallback = new CustomVVPAdapter(activity, videoPlayer) {
                /**
                 * 重写改方法是为了实现（用音频文件来代替视频文件的播放）
                 */
                @Override
                public void onPlay() {
                    playVideo();
                }

                @Override
                public void onPause() {
                    pauseVideo();
                }
            };
            videoPlayer.setPlayerCallback(videoCallback);
            videoPlayer.setAudioSource(composedMp3Path);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared so download callbacks and delayed runnables, which bail out when stopped is
        // true, work again after the page returns.
        stopped = false;
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        {
            LogUtils.error(className, "score1=" + score);
            if (score != null && !score.equals("")) {
                LogUtils.error(className, "score2=" + score);
                showScore(score, vipPower.oral_dubbing_total_grade);
            }
            // When the local video is missing, the player gets no path and only a toast asks the
            // user to go back and download again.
            if (LocalFileUtil.fileExists(localVideoPath)) {
                videoPlayer.setVideoPath(localVideoPath);
                videoPlayer.restorePosition();
                videoPlayer.showControls();
            } else {
                ToastUtil.getInstance().showToast(activity, "媒体资源不存在，请返回重新下载");
            }
        }
    }

    /**
     * Rules: sourceType 3006 always hides the score layout. VIP power or noVipShowScore otherwise
     * shows "成绩<score>分" and hides the check-grade entry. Anyone else gets the check-grade entry
     * instead. For example, score "85" with VIP power and source 3005 shows "成绩85分".
     */
    private void showScore(String score, boolean isVip) {
        LogUtils.error(className, "isvip=" + isVip + "—1—>isNoVipShowScore=" + noVipShowScore);
        {
            //取消分数显示
            if (sourceType == 3006) {
                resultScoreTv.setVisibility(View.GONE);
                scoreLayout.setVisibility(View.GONE);
            }
            // The non-short-circuit | on two booleans gives the same result as || here.
            if (isVip | noVipShowScore) {
                if (sourceType == 3006) {
                    scoreLayout.setVisibility(View.GONE);
                } else {
                    scoreLayout.setVisibility(View.VISIBLE);
                    resultScoreTv.setVisibility(View.VISIBLE);
                    resultScoreTv.setText("成绩" + score + "分");
                    checkGradeLayout.setVisibility(View.GONE);
                }

            } else {
                resultScoreTv.setVisibility(View.GONE);
                checkGradeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The response comes back to onReqSuccess under request code 20028, which loads the dubbing
     * text and starts the download or the jump.
     */
    private void requestCount() {
        HashMap<String, String> params = new HashMap<>();
        params.put("unit_id", unitId);
        params.put("chapter_id", articleId);
        params.put("biz", biz);
        reqPostParams("https://mapi.school.example/stuhd/spoken/getcnt", params, 20028, this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_check_grade_ll: {
                checkGrade();
            } break;
            case R.id.tv_again: {
                // 未登录的游客不能再来一次
                if (DialogUtil.checkTouristLogin(this)) {
                    break;
                }
                // This local variable shadows the field with a fresh read, so the check uses the
                // current VIP power.
                CommonVIPPowerEntity vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
                {
                    // A VIP-only dubbing without oral_dubbing_can_do logs a tracking event and
                    // shows the VIP dialog instead of requesting content.
                    if (vipLabel == 1 && !vipPower.oral_dubbing_can_do) {
                        HashMap<String, Object> dishInfoMap = new HashMap<>();
                        {
                            dishInfoMap.put("pageName", "口语家教配音自己历史记录页");
                        }
                        ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", dishInfoMap);

                        VipPowerDialog.show(this, 124);
                        break;
                    }
                }
                {
                    requestCount();
                }
            } break;
            default: break;
        }
    }


    /**
     * 分享url
     *
     * @param url
     */
    private void shareVideo(final String url) {
        //尚无分享数据时先请求分享数据
        if (shareData == null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("audio_url", url);
            params.put("id", shareId);
            params.put("type","dub");
            reqPostParams("https://mapi.school.example/stuhd/spoken/share", params, 718, this, false);
        } else {
            {
                ShareHelper.getInstance().share(shareChannel, shareData, shareCallback);
            }
        }
    }

    public void checkGrade() {
        // Returns without action once the activity is no longer alive.
        if (!isAlive) {
            return;
        }
        // This only acts for users without total-grade power, who get the tracking event and VIP
        // dialog; with that power the method does nothing.
        if (!vipPower.oral_dubbing_total_grade) {
            HashMap<String, Object> dishInfoMap = new HashMap<>();
            {
                dishInfoMap.put("pageName", "口语家教配音自己历史记录页");
            }
            ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", dishInfoMap);

            VipPowerDialog.show(this, 124);
            return;
        }
    }

    private void playVideo() {
        if (LocalFileUtil.fileExists(localVideoPath)) {
            // The path is set only when the player does not already hold this file. Playback then
            // resumes from the current time through the full video duration, with the composed MP3
            // and fragments.
            if (!videoPlayer.isVideoFileExists(localVideoPath)) {
                videoPlayer.setVideoPath(localVideoPath);
            }
            videoPlayer.startTimedPlayback(localVideoPath, videoPlayer.getCurrentPlayTime(), videoPlayer.getVideoDuration(localVideoPath), composedMp3Path, timeFragments, null);
        } else {
            ToastUtil.getInstance().showToast(activity, "媒体资源不存在，请返回重新下载");
        }
    }

    private void pauseVideo() {
        if (videoPlayer != null) {
            // Pausing is done by ending timed playback through onPlaybackEnd.
            videoPlayer.onPlaybackEnd();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback whenever the activity leaves the foreground.
        pauseVideo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Once stopped is set, download completion callbacks and their delayed runnables return
        // early and skip the jump to the dubbing page.
        stopped = true;
        if (stateDialog != null) {
            // While a download dialog is active, the pending list is handed to
            // NetworkLoader.retry, then the dialog is hidden and dropped so later callbacks see
            // null.
            NetworkLoader.getInstance().retry(downloadList, networkRequest);
            stateDialog.hide();
            stateDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            // The player is stopped before finish so playback does not continue after teardown.
            videoPlayer.stop();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back finishes the page directly without calling super.
        finish();
    }

    @Override
    public void onReqSuccess(String result, int requestCode) {
        LogUtils.error(className, "onReqSuccess——>result=" + result);
        switch (requestCode) {
            case 718: { // 分享
                // An empty or unparsable response leaves shareData null, so the next share tap
                // sends the request again.
                if (result == null || result.trim().equals("")) {
                    return;
                }
                shareData = JsonParser.fromJson(result, ShareDataEntity.class);
                if (shareData == null) {
                    return;
                }
                // A fixed query parameter is appended to the page URL each time fresh share data
                // arrives. Because shareData is then cached, this happens once per fetch.
                shareData.setPageurl(shareData.getPageurl() + "&v=1.6.1");
                {
                    ShareHelper.getInstance().share(shareChannel, shareData, shareCallback);
                }
            } break;
            // The "text" field holds nested JSON for FunnyDubbingTextEntity. A JSONException only
            // prints a stack trace, so nothing downloads and no jump happens.
            case 20028: { // 再来一次：获取配音内容
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String jsonText = jsonObject.getString("text");
                    textEntity = JsonParser.fromJson(jsonText, FunnyDubbingTextEntity.class);
                    audioUrl = textEntity.getAudio();

                    videoMp3Url = textEntity.getVideo_audio();
                    localMp3Path = StringUtils2.buildFileUrl(videoMp3Url);

                    downloadList = new ArrayList<>();
                    // Only non-empty URLs not already in local dubbing storage are queued. With
                    // both files present, the list is empty and the code jumps at once.
                    if (!TextUtils.isEmpty(audioUrl) && !LocalFileUtil.isDubbingFileExists(audioUrl)) {
                        downloadList.add(audioUrl);
                    }
                    if (!TextUtils.isEmpty(videoMp3Url) && !LocalFileUtil.isDubbingFileExists(videoMp3Url)) {
                        downloadList.add(videoMp3Url);
                    }
                    if (downloadList.size() > 0) {
                        downAll(downloadList);
                    } else {
                        jumpToDubbing();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } break;
            default: break;
        }
    }

    @Override
    public void onReqFailure(int requestCode, String result, int status) {
        // Failures for both request codes go to the shared error handler; nothing on this page is
        // reset.
        NetWorkUtil.handleRequestError(requestCode, this.getApplicationContext(), result);
    }

    /**
     * A LoadingDialog is created if needed and shown when loading starts. When loading finishes,
     * any success leads to the dubbing page after one second, even if other files failed, while
     * zero successes show a failure state and hide the dialog after one second.
     */
    public void downAll(ArrayList<String> urls) {
        try {
            if (stateDialog == null) {
                stateDialog = new LoadingDialog(this);
            }
            NetworkLoader.getInstance().loadData(this, urls, networkRequest, new BatchFileListener() {
                @Override
                public void onFileSuccess(String url, String filePath, long size) {

                }

                @Override
                public void onFileFailed(String url, int resCode, String info, long size) {

                }

                @Override
                public void onStart() {
                    stateDialog.show();
                }

                @Override
                public void onFinished(int successCount, int failCount, long totalSize) {
                    // Each completion step, and each delayed runnable below, checks stopped and
                    // the dialog again, so leaving the page in between cancels the rest.
                    if (stopped || stateDialog == null) {
                        return;
                    }

                    if (successCount > 0) {
                        stateDialog.showState(0);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (stopped || stateDialog == null) {
                                    return;
                                }
                                stateDialog.showState(4);
                                jumpToDubbing();
                            }
                        }, 1 * 1000);
                    } else {
                        stateDialog.showState(2);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (stopped || stateDialog == null) {
                                    return;
                                }
                                stateDialog.hide();
                                stateDialog = null;
                            }
                        }, 1 * 1000);
                    }
                }

                @Override
                public void onLoading(float percent) {
                    // Progress is posted to the UI thread; if the dialog has already been dropped,
                    // the update is skipped.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (stateDialog == null) {
                                return;
                            }
                            stateDialog.showState(1);
                            stateDialog.setProgress(percent);
                        }
                    });
                }
            }, null);
        } catch (Exception e) {
            // Exceptions while starting the download are only logged, so the user stays on this
            // page.
            LogUtils.error(className, "e ——>downAll: " + e.toString());
        }
    }

    private void jumpToDubbing() {
        // Sentence data is required by the dubbing page; without it a server-error toast is shown
        // and the page stays.
        if (textEntity == null || textEntity.getSentence() == null) {
            ToastUtil.getInstance().showToastRes(activity, R.string.common_server_error);
            return;
        }
        Intent intent = new Intent(this, FunnyDubbingDoAct.class);
        //设置视频路径实体
        FunnyDubbingPassParametersEntity videoEntity = new FunnyDubbingPassParametersEntity();
        videoEntity.setName(videoName);
        // The remote audio URL, the video MP3 URL and its local path come from the 20028 response,
        // while the local video path from this page is reused.
        videoEntity.setVideoUrl(audioUrl);
        videoEntity.setVideoMP3(videoMp3Url);
        videoEntity.setVideoUrlLocal(localVideoPath);
        videoEntity.setVideoMP3Local(localMp3Path);
        intent.putExtra("videoEntity", videoEntity);
        intent.putExtra("textEntity", textEntity);
        intent.putExtra(LaunchFlags.dubbingFromKey, sourceType);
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
            // The type extra is derived from biz, so it is sent only when biz is non-empty.
            intent.putExtra("type", HwDataUtils.mapCodeToGroup(biz));
        }
        if (!TextUtils.isEmpty(videoPath)) {
            intent.putExtra("path", videoPath);
        }

        if (!TextUtils.isEmpty(topicName)) {
            intent.putExtra("labelTopicName", topicName);
        }
        // String.valueOf of an int is never empty, so labelIsVip is always added.
        if (!TextUtils.isEmpty(String.valueOf(vipLabel))) {
            intent.putExtra("labelIsVip", vipLabel);
        }
        startActivity(intent);
        // This page finishes after the start, so back from the dubbing page does not return here.
        finish();
    }

    /**
     * 拆分题目分类名称，取全角括号前的部分
     *
     * @param name
     * @return
     */
    private String splitTopicName(String name) {
        {
            if (!TextUtils.isEmpty(name)) {
                // Only the part before the first full-width parenthesis is kept; a name without
                // one is kept whole, and a name starting with one becomes "".
                topicName = name.split("（")[0];
            } else {
                topicName = "";
                return "";
            }
        }
        return topicName;
    }

    private void startUpload() {
        {
            // Every ".mp3" in the path is replaced, so "/a/b.mp3" gives "/a/b.mp4". A path not
            // ending in ".mp3" leaves mp4Path at its previous value.
            if (composedMp3Path != null && composedMp3Path.endsWith(".mp3")) {
                mp4Path = composedMp3Path.replace(".mp3", ".mp4");
            }
            // An MP4 already on disk from an earlier mux is uploaded directly. Otherwise it is
            // muxed with the dialog, the current stopped flag and the player, and uploadListener
            // continues the chain.
            if (LocalFileUtil.fileExists(mp4Path)) {
                upLoadVideo(mp4Path);
            } else {
                if (stateDialog == null) {
                    stateDialog = new LoadingDialog(activity);
                }
                ShareHelper.getInstance().muxVideo(stateDialog, mp4Path, localVideoPath, stopped, videoPlayer, uploadListener);
            }
        }
    }

    /**
     * 上传视频
     *
     * @param filePath
     */
    public void upLoadVideo(final String filePath) {
        // After one upload, later taps reuse the URL when shareId is known, fall back to cached
        // shareData otherwise, and do nothing if neither is available.
        if (videoUploaded) {
            if (!StringUtils.isEmpty(uploadedUrl) && !StringUtils.isEmpty(shareId)) {
                shareVideo(uploadedUrl);
            } else if (shareData != null) {
                ShareHelper.getInstance().share(shareChannel, shareData, shareCallback);
            }
        } else {
            // The upload uses the inherited progressDialog, not stateDialog; its result arrives in
            // uploadCallback.
            ShareHelper.getInstance().uploadVideo(filePath, networkRequest, progressDialog, uploadCallback);
        }
    }
}

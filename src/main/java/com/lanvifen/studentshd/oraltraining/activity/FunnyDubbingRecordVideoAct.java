/*
 * Shows another student's finished dubbing work: a video played with a separately composed audio
 * track, the student's profile, score, upload time and a row of other works by the same student. A
 * work is chosen by intent extras at launch, or by tapping an item in the list, which requests
 * that work, downloads its missing media, composes the dubbed MP3 on a background thread and then
 * plays it. Every network reply comes back through onReqSuccess and is routed by request code.
 * Before a tapped work replaces the current one, the current fields are copied into the saved*
 * fields, so a failed or cancelled switch can be undone by restoreBackup. The bottom button either
 * opens the dubbing page directly or first confirms a PK; sharing reuses the work's own share URL,
 * or else muxes an MP4, uploads it and then shares.
 */
package com.lanvifen.studentshd.oraltraining.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.rvhelp.listener.OnItemClickListener;
import com.lanvifen.rvhelp.recyclerview.RefreshRecyclerView;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.customview.OrdinaryDialog;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.VipPowerDialog;
import com.lanvifen.studentshd.global.customview.loading.LoadingDialog;
import com.lanvifen.studentshd.global.customview.loading.NetworkLoader;
import com.lanvifen.studentshd.global.datamanager.VipDataManager;
import com.lanvifen.studentshd.global.callback.BatchFileListener;
import com.lanvifen.studentshd.global.mediaplayer.merge.Segment;
import com.lanvifen.studentshd.global.player.CustomVVP;
import com.lanvifen.studentshd.global.player.CustomVVPAdapter;
import com.lanvifen.studentshd.global.utils.BitmapUtils;
import com.lanvifen.studentshd.global.utils.ComposeUtil;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DateUtil;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.HwDataUtils;
import com.lanvifen.studentshd.global.utils.LocalFileUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.PathUtils;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.VolumeChecker;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.global.utils.multimedia.ShareDataEntity;
import com.lanvifen.studentshd.global.utils.multimedia.ShareDialog;
import com.lanvifen.studentshd.global.utils.multimedia.ShareHelper;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.oraltraining.entity.ChapterEntity;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingPassParametersEntity;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingRecordEntity;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingTextEntity;
import com.lanvifen.studentshd.oraltraining.entity.TimeFragment;
import com.lanvifen.studentshd.oraltraining.entity.VideoVoiceSentenceEntity;
import com.lanvifen.studentshd.oraltraining.entity.VoiceBean;
import com.lanvifen.studentshd.studycenter.adapter.TutorDubbingAdapter;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 趣味配音他人完成记录页
 **/
public class FunnyDubbingRecordVideoAct extends NetWorkAct implements NetWorkAct.RequestCallback {

    /**
     * Replaced by the parsed reply when a work from the list is picked; its ans and stu parts
     * drive the score display, the PK check and the extras sent to the dubbing page.
     */
    private FunnyDubbingRecordEntity recordEntity = null;//作品实体---网络获取
    /**
     * Filled only from the practice-count reply; openDoPage refuses to continue when it is null or
     * has no sentence list.
     */
    private FunnyDubbingTextEntity textEntity = null;//文本实体---网络获取
    /**
     * Read once in initData; its paths seed the fields for the first work, and it is not updated
     * after a switch.
     */
    private FunnyDubbingPassParametersEntity passParams = null;//视频实体---上一页面传值
    private String bookId, unitId, articleId, biz, path, labelTopicName;
    /**
     * Backup of the current work, written by handleRecordResult (and originalVipLabel/originalName
     * by the item click) just before a switch, and copied back by restoreBackup.
     */
    private String savedUnitId, savedArticleId, savedBiz, savedLocalVideoUrl, savedLocalVideoMp3, savedComposedMp3Path, savedShareId, savedShareUrl, originalName, selectedName;
    private String savedBookId, savedPath, savedVideoUrl, savedVideoMp3;
    private FunnyDubbingRecordEntity savedRecordEntity;
    private ArrayList<TimeFragment> savedTimeFragments;
    private ArrayList<Segment> savedAudioSegments;
    private boolean savedHasShareUrl;
    /**
     * vipLabel is 1 for a VIP-only work; together with vipPower.oral_dubbing_can_do it gates the
     * dubbing button and the lock icon.
     */
    private int vipLabel, originalVipLabel;
    private String videoUrl, videoMp3, localVideoUrl, localVideoMp3, composedMp3Path,videoMp4Path;
    /**
     * Launch mode read from the intent with 3002 as default; it is later reset by refreshPkState
     * and passed on to the dubbing page.
     */
    private int playMode;
    /**
     * Set to 3006 only when launched with mode 3003, otherwise left at 0; refreshPkState falls
     * back to it for any work that is not the PK target.
     */
    private int defaultMode;
    /**
     * Start/end pairs built from each sentence's start and start plus duration, handed to the
     * player so the composed audio lines up with the video.
     */
    private ArrayList<TimeFragment> timeFragments;
    /**
     * One entry per sentence recording, fed to ComposeUtil by composeRunnable to build the
     * composed MP3.
     */
    private ArrayList<Segment> audioSegments;
    /**
     * Works of the same student from the 733 reply; initVoiceList keeps at most four, and the
     * adapter click indexes into this list.
     */
    private List<VoiceBean> voiceBeans;
    private VipDataManager.VIPType vipType;//vip类型

    private TutorDubbingAdapter dubbingAdapter;
    private RelativeLayout bottomLayout;
    private RelativeLayout dubbingLayout;
    private CustomVVP videoPlayer;
    private CustomVVP.PlayerCallback playerCallback;
    private RefreshRecyclerView recordList;

    private TextView uploadTimeView;
    private TextView playCountView;
    private TextView shareView;
    private TextView dubbingButton;//去配音 / 发起PK
    private ImageView headImage;
    private ImageView vipImage;
    private ImageView selfVipImage;
    private TextView nameView;
    private TextView schoolView;
    private TextView scoreView;
    private TextView scoreNoVipView;
    private TextView scoreNoVipDescView;


    private String shareId, shareUrl;
    /**
     * Seconds left in the one-day window after upload, computed in showRecordInfo and counted down
     * by handler message 1000; negative once the day has passed.
     */
    private long remainingSeconds = 0;
    private String uploadTimeText, playCountText, timeLeftText;
    /**
     * pkButtonId is the id of the work that can be challenged; refreshPkState compares each shown
     * work's id with it.
     */
    private String dubbingName, nickName, avatarUrl, schoolName, score, pkButtonId, userUid;
    private boolean isPk = false;//是否pk
    private int shareType;
    private ShareDataEntity shareData;
    /**
     * Set once an MP4 upload succeeds; upLoadVideo then shares with uploadedUrl instead of
     * uploading again.
     */
    private boolean videoUploaded = false;
    private String uploadedUrl;
    /**
     * True when the current work came with a non-blank share URL; onShareClick then shares that
     * URL and skips the mux and upload path.
     */
    private boolean hasShareUrl = false;

    /**
     * URLs of media missing on disk for the work being switched to; also passed to NetworkLoader
     * retry in onStop.
     */
    private ArrayList<String> downloadList;
    /**
     * True from a list tap until the new work plays or the switch is restored; while set, the
     * dubbing button is ignored and onStop restores the previous work.
     */
    private boolean isSwitchingVoice = false;
    /**
     * Set in onStop and cleared in onResume; the delayed dialog runnables and the download
     * callbacks check it so they do not touch the dialog or start composing after the page has
     * stopped.
     */
    private boolean isStopped = false;

    private CommonVIPPowerEntity vipPower;

    /**
     * One loading dialog shared by the download, compose and mux steps; each step sets it back to
     * null when it is done so the next step creates a fresh one.
     */
    private LoadingDialog stateDialog;
    AudioManager audioManager;//音效

    /**
     * Order matters: initData fills playMode, vipLabel and vipPower that initViews reads, and
     * bindData writes into the views initViews looked up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dubbing_record);
        initData();
        initViews();
        bindData();
        new VolumeChecker(this).checkVolume();

    }

    protected void initData() {
        // Mode 3003 also means the button is the PK button (see initViews) and makes 3006 the
        // fallback mode for works that are not the PK target.
        playMode = getIntent().getIntExtra(LaunchFlags.dubbingFromKey, 3002);//获取上一个页的数据
        if (playMode == 3003)
            defaultMode = 3006;
        bookId = getIntent().getStringExtra("book_id");//课本id
        unitId = getIntent().getStringExtra("unit_id");//单元ID
        articleId = getIntent().getStringExtra("article_id");//文章ID
        biz = getIntent().getStringExtra("biz");
        path = getIntent().getStringExtra("path");
        labelTopicName = getIntent().getStringExtra("labelTopicName");
        vipLabel = getIntent().getIntExtra("labelIsVip", 0);
        shareId = getIntent().getStringExtra("share_id");//分享id
        shareUrl = getIntent().getStringExtra("shareUrl");//分享url
        // A URL made only of spaces counts as missing, so sharing then goes through upload.
        if (shareUrl != null && shareUrl.trim().length() > 0) {
            hasShareUrl = true;
        }
        passParams = (FunnyDubbingPassParametersEntity) getIntent().getSerializableExtra("videoEntity");//获取实体传参
        if (passParams != null) {
            dubbingName = passParams.getName();
            videoUrl = passParams.getVideoUrl();
            videoMp3 = passParams.getVideoMP3();
            localVideoUrl = passParams.getVideoUrlLocal();
            localVideoMp3 = passParams.getVideoMP3Local();
            composedMp3Path = passParams.getVideoMP3Compose();
            LogUtils.error(className, "videoMP3Compose——>" + dubbingName + "—ffff000—>" + composedMp3Path);
            timeFragments = passParams.getTimes();
        }
        // Any failure here, such as a missing recordEntity extra, is only logged, and the profile
        // fields stay null.
        try {
            pkButtonId = getIntent().getStringExtra("idBtnPk");//pk按钮展示的id
            recordEntity = (FunnyDubbingRecordEntity) getIntent().getSerializableExtra("recordEntity");//获取作品实体
            userUid = recordEntity.getStu().getUid();
            nickName = recordEntity.getStu().getNicename();//昵称
            schoolName = recordEntity.getStu().getSchool_name();
            avatarUrl = recordEntity.getStu().getLogo_40();//图像
            vipType = DataUtils.parseVipType(recordEntity.getStu().getV_type(), recordEntity.getStu().isVip_status());//解析vip类型
        } catch (Exception e) {
            LogUtils.error(className, "initData——>e=" + e.toString());
        }
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);//音效初始化
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();

    }

    protected void initViews() {
        videoPlayer = findViewById(R.id.player_video);
        // 先获取屏幕尺寸
        int screenWidth = DeviceInfoUtil.screenWidth;
        int screenHeight = DeviceInfoUtil.screenHeight;

        // 计算高度
        int height = screenHeight * screenHeight / screenWidth;

        // 获取当前VideoView的布局参数
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
        layoutParams.height = height * 9 / 16;

        // 应用新的布局参数到VideoView
        videoPlayer.setLayoutParams(layoutParams);
        uploadTimeView = findViewById(R.id.tv_uptime);//上传时间
        playCountView = findViewById(R.id.tv_displaytimes);//播放次数
        nameView = findViewById(R.id.tv_stu_name);//昵称
        schoolView = findViewById(R.id.tv_stu_school);//学校
        scoreView = findViewById(R.id.tv_stu_score);//分数
        scoreNoVipView = findViewById(R.id.tv_stu_score_novip);//未开通vip
        scoreNoVipDescView = findViewById(R.id.tv_stu_score_novip_desc);//vip说明
        headImage = findViewById(R.id.iv_head);//头像
        vipImage = findViewById(R.id.iv_stu_vip);//vip标识

        recordList = findViewById(R.id.rv_dubbing_record);//配音记录列表
        // The list shows one fixed set of works, so pull-to-refresh and load-more are both off and
        // nested scrolling is disabled.
        recordList.setRefreshEnabled(false);
        recordList.setLoadMoreEnabled(false);
        // Four columns, matching the four works initVoiceList keeps, so the list fits in one row.
        GridLayoutManager arrayGridLayoutManager = new GridLayoutManager(this, 4);
        recordList.setLayoutManager(arrayGridLayoutManager);
        dubbingAdapter = new TutorDubbingAdapter(activity);
        recordList.setAdapter(dubbingAdapter);
        recordList.setNestedScrollingEnabled(false);

        bottomLayout = findViewById(R.id.layout_bottom);//记录底部的布局
        shareView = findViewById(R.id.tv_share);//分享
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClick();
            }
        });
        dubbingLayout = findViewById(R.id.layout_dubbing);//去配音按钮
        TouchScaleUtils.addTouchScale(dubbingLayout);
        dubbingButton = findViewById(R.id.tv_dubbing);
        selfVipImage = findViewById(R.id.iv_self_vip);//vip标识

        // The PK state comes from the launch mode here; refreshPkState recomputes it for each work
        // shown later.
        if (playMode == 3003) {
            dubbingButton.setText("发起PK");
            isPk = true;
        }
        updateVipIcon();
        dubbingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a new work is being loaded or composed, and while the
                // current work's local video file is missing.
                if (isSwitchingVoice ||
                        !LocalFileUtil.fileExists(localVideoUrl)) {
                    return;
                }
                // Only goes on when checkTouristLogin returns false.
                if (!DialogUtil.checkTouristLogin(FunnyDubbingRecordVideoAct.this)) {
                    // Same condition that shows the lock icon in updateVipIcon: a VIP-only work
                    // and no dubbing permission opens the VIP dialog and stops.
                    if (vipLabel == 1 && !vipPower.oral_dubbing_can_do) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("pageName", "口语家教趣味配音他人完成记录页");
                        //vipPower.oral_dubbing_can_do 是否有权限
                        ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView",
                                map);
                        VipPowerDialog.show(FunnyDubbingRecordVideoAct.this, 124);
                        return;
                    }
                    // The button label set in initViews or refreshPkState picks the path: PK asks
                    // for confirmation first, otherwise the practice count is requested at once.
                    if (dubbingButton.getText().toString().trim().equals("发起PK")) {
                        showPkDialog();
                    } else {
                        requestPracticeCount();
                    }
                }
            }
        });

    }

    /**
     * Runs after initData and initViews; the handler and player callback are set up here, so
     * nothing sent to them can be handled before this point.
     */
    private void bindData() {
        videoPlayer.setImgBackVisible(true);
        videoPlayer.setControlsEnabled(false, true, true, false, true);
        nameView.setText(nickName);
        schoolView.setText(schoolName);
        BitmapUtils.displayCircleImage(activity, headImage, avatarUrl, R.drawable.center_normal_head);
        // Normal and cloud non-VIP users get no badge; every other type gets its icon from
        // DataUtils.
        if (vipType == VipDataManager.VIPType.mNommal || vipType == VipDataManager.VIPType.mCloudNonVIP) {
            vipImage.setVisibility(View.GONE);
        } else {
            DataUtils.setVipIcon(vipType, vipImage);
        }
        showRecordInfo(recordEntity, dubbingName);
        initPlayerCallback();
        initResultHandler();
        trimVoiceList();
    }

    private void showRecordInfo(FunnyDubbingRecordEntity fDREntity, String videoName) {
        // Both times are parsed with Long.valueOf, so a non-numeric value throws
        // NumberFormatException out of this method.
        long nowTime = Long.valueOf(fDREntity.getAns().getNowTime());
        long upTime = Long.valueOf(fDREntity.getAns().getTimes());
        LogUtils.error(className, "upTime=" + upTime + "——>nowTime=" + nowTime + "——>timeResult=" + (nowTime - upTime));
        uploadTimeText = "上传：" + DateUtil.formatTimeAgo(nowTime, upTime);
        // 86400 is one day in seconds; for a work uploaded 3600 seconds ago this gives 86400 -
        // 3600 = 82800 seconds left, and after a full day the value turns negative.
        remainingSeconds = 86400 - nowTime + upTime;
        timeLeftText = DateUtil.formatSeconds(String.valueOf(remainingSeconds));
        LogUtils.error(className, "time_left=" + timeLeftText);
        // When the server sends no play count, the text shows 100.
        playCountText = "播放：" + (fDREntity.getAns().getDisplaytimes() == null ? "100" : fDREntity.getAns().getDisplaytimes()) + "次";
        score = fDREntity.getAns().getScore();
        // The view writes run on the UI thread because this method is also called from
        // handleRecordResult and from the delayed compose-success runnable.
        runOnUiThread(new Runnable() {//在UI线程中运行
            @Override
            public void run() {
                videoPlayer.setTitle(videoName);
                uploadTimeView.setText(uploadTimeText);
                playCountView.setText(playCountText);
            }
        });
        // The real score is shown when the student is VIP, the day has passed, or the left-time
        // text is empty; PK and 3006 modes hide it. Otherwise the non-VIP background is shown with
        // no text.
        if (fDREntity.getStu().isVip() || remainingSeconds < 0 || (timeLeftText == null || timeLeftText.equals(""))) {
            if (playMode == 3006 || playMode == 3003) {
                scoreView.setVisibility(View.GONE);
            } else {
                scoreView.setVisibility(View.VISIBLE);//展示分数
                scoreView.setBackgroundResource(R.drawable.small_score_bg);
                scoreView.setText(score);
            }
        } else {
            scoreView.setVisibility(View.VISIBLE);//非vip样式
            scoreView.setBackgroundResource(R.drawable.score_yes_novip);
            scoreView.setText("");
        }
    }
    private void initPlayerCallback(){
        // 初始化播放器回调
        playerCallback = new CustomVVPAdapter(activity, videoPlayer) {
            @Override
            public void onPlay() {
                playLocalVideo(localVideoUrl);
            }
            @Override
            public void onPause() {
                pauseVideo();
            }
        };
        videoPlayer.setPlayerCallback(playerCallback);
    }
    //裁剪语音列表
    private void trimVoiceList() {
        // Runs in bindData, before the 733 reply has filled voiceBeans.
        if (voiceBeans != null && voiceBeans.size() > 0) {
            if (voiceBeans.size() > 4) {
                List<VoiceBean> tmpVoiceBeans = voiceBeans;
                voiceBeans = new ArrayList<>();
                for (int i = 0; i < 1; i++) {
                    voiceBeans.add(tmpVoiceBeans.get(i));
                }
            }
            dubbingAdapter.setData(voiceBeans);
        }
    }
    private void initResultHandler(){
        // The handler also receives the compose result from ComposeUtil and runs the delayed
        // dialog steps posted by this class.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1000:
                        //做定时器
                        if (remainingSeconds < 0 && handler.hasMessages(1000)) {
                            handler.removeMessages(1000);
                            return;
                        }
                        // Each message takes one second off; if formatting throws, the raw score
                        // is shown instead.
                        remainingSeconds--;
                        try {
                            scoreNoVipView.setText(DateUtil.formatSeconds(String.valueOf(remainingSeconds)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            scoreNoVipView.setText(score);
                        }
                        break;
                    case 1001: //音频合成完成
                        // The compose result arrives as a Boolean in msg.obj.
                        boolean success = (boolean) msg.obj;
                        if (!success) {
                            LogUtils.error(className, "音频合成失败——>" + composedMp3Path);
                            // Clears the switching flag so the button works again; the fields
                            // already point at the new work and are not restored here.
                            isSwitchingVoice = false;
                            if (stateDialog != null) {
                                stateDialog.showState(5);//失败圆圈
                                // The failure state stays on screen for one second before the
                                // dialog closes, unless the page has stopped in the meantime.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isStopped && stateDialog != null) {
                                            stateDialog.hide();
                                            stateDialog = null;
                                        }
                                    }
                                }, 1000);
                            }
                        } else {
                            LogUtils.error(className, "音频合成成功——>" + composedMp3Path);
                            if (stateDialog != null) {
                                stateDialog.showState(3); // 成功
                                // After one second showing success, the page shows the new work's
                                // info and PK state and starts playing it with the new composed
                                // audio.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isStopped && stateDialog != null) {
                                            stateDialog.hide();
                                            stateDialog = null;
                                            showRecordInfo(recordEntity, dubbingName);
                                            refreshPkState();
                                            LogUtils.error(className, "tt—mHandler—>videoMP3Compose=" + composedMp3Path + "——>videoUrlLocal=" + localVideoUrl);
                                            playRecordVideo(localVideoUrl);
                                        }
                                    }
                                }, 1000);
                            }

                        }
                        break;
                }
            }
        };
    }

    /**
     * Called from the 733 reply, so the list and its click handler are rebuilt each time onResume
     * requests the works.
     */
    private void initVoiceList() {
        if (voiceBeans != null && voiceBeans.size() > 0) {
            //配音列表
            if (voiceBeans.size() > 4) {
                List<VoiceBean> tmpVoiceBeans = voiceBeans;
                voiceBeans = new ArrayList<>();
                for (int i = 0; i < 4; i++) {
                    voiceBeans.add(tmpVoiceBeans.get(i));
                }
            }
            dubbingAdapter.setData(voiceBeans);
            dubbingAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View itemV, int position) {
                    // 配音列表点击事件
                    VoiceBean voiceBean = voiceBeans.get(position - 1);
                    if (voiceBean != null) {
                        isSwitchingVoice = true;
                        // The label and name are backed up here, before the request, because
                        // handleRecordResult backs up every other field only when the reply
                        // arrives.
                        originalVipLabel =vipLabel;
                        originalName = dubbingName;
                        vipLabel = DataUtils.convertToInt(voiceBean.getIsVip(),0);
                        dubbingName = voiceBean.getName();
                        selectedName = dubbingName;
                        // Drops the cached share data so the next share asks the server for the
                        // newly chosen work.
                        shareData = null;
                        LogUtils.error(className, "tt—onItemClick—>answer_id=" + voiceBean.getAnswer_id() + "——>sid=" + voiceBean.getSid());
                        requestRecord(voiceBean.getAnswer_id(), voiceBean.getSid());
                    } else {
                        ToastUtil.getInstance().showToast(activity, "出错了~请稍后再试");
                    }
                }
            });
        }
    }

    /**
     * Every resume clears both flags, reloads the current video with its composed audio from the
     * saved position, and asks for the works list again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isSwitchingVoice = false;
        isStopped = false;
        if (LocalFileUtil.fileExists(localVideoUrl)) {
            videoPlayer.setVideoPath(localVideoUrl);
            videoPlayer.setAudioSource(composedMp3Path);
            videoPlayer.restorePosition();
            videoPlayer.startTimedPlayback(localVideoUrl,videoPlayer.getCurrentPlayTime(), videoPlayer.getVideoDuration(localVideoUrl),composedMp3Path, timeFragments,null);
        } else {
            ToastUtil.getInstance().showToast(activity,"媒体资源不存在，请返回重新下载");
        }
        requestOtherRecords();
    }

    //获取他人的配音结果，并获得状态
    private void requestOtherRecords() {
        // The reply comes back to onReqSuccess with code 733; userUid comes from the launch entity
        // and is not changed by a switch.
        reqPostParams("https://mapi.school.example/stuhd/spoken/getothernew", new String[]{"users_uid"}, new String[]{userUid},
                733, this, true);
    }

    private void requestRecord(String answerId, String sid) {
        // Reply code 20029 goes to handleRecordResult, which starts the switch to that work.
        reqPostParams("https://mapi.school.example/stuhd/spoken/record", new String[]{"id", "sid"}, new String[]{answerId, sid},
                20029, this, true);
    }

    private void requestPracticeCount() {
        // Reply code 20028 opens the dubbing page and closes this one; unitId, articleId and biz
        // belong to the work currently shown.
        reqPostParams("https://mapi.school.example/stuhd/spoken/getcnt", new String[]{"unit_id", "chapter_id", "biz"}, new String[]{unitId, articleId, biz},
                20028, this, true);
    }

    private void shareVideo(String path) {
        // Cached share data is reused only while the shown work is the one last picked from the
        // list; otherwise a new share record is requested with code 718.
        if (shareData != null && dubbingName.equals(selectedName)) {
            ShareHelper.getInstance().share(shareType, shareData, callback);
        } else {
            reqPostParams("https://mapi.school.example/stuhd/spoken/share", new String[]{"audio_url", "id", "type"}, new String[]{path, shareId, "dub"},
                    718, this, false);
        }
    }

    /**
     * Called from the player's play control; it resumes from the current play time using the
     * current composed audio and time fragments.
     */
    private void playLocalVideo(String videoUrl) {
        if (!LocalFileUtil.fileExists(videoUrl)) {
            ToastUtil.getInstance().showToast(activity, "媒体资源不存在，请返回重新下载");
            return;
        }
        videoPlayer.startTimedPlayback(videoUrl,videoPlayer.getCurrentPlayTime(), videoPlayer.getVideoDuration(videoUrl),composedMp3Path, timeFragments,null);
    }

    private void pauseVideo() {
        if (videoPlayer != null) {
            videoPlayer.pauseVideo();
        }
    }


    // 网络回调，对数据进行处理
    @Override
    public void onReqSuccess(String str, int reqCode) {
        switch (reqCode) {
            case 733:
                LogUtils.error(className, "他人已完成视频======================>" + str);
                try {
                    // If parsing throws, an empty list is kept and the grid is not rebuilt.
                    voiceBeans = JsonParser.parseList(str, VoiceBean.class);//获得别人完成的列表
                    initVoiceList();
                } catch (Exception e) {
                    voiceBeans = new ArrayList<>();
                }
                break;
            case 20029:
                 LogUtils.error(className,"tt—onReqSuccess—>result="+str);
                 handleRecordResult(str);
                break;
            case 20028: //做题数据
                LogUtils.error(className, "做题数据======================>" + str);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // Only the "text" field of the reply holds the dubbing text entity.
                    String text = jsonObject.getString("text");
                    textEntity = JsonParser.parseObject(text, FunnyDubbingTextEntity.class);
                    openDoPage();
                    // This page is finished right after openDoPage runs, whether it started the
                    // dubbing page or only showed the error toast.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 718:
                if (str != null && !str.trim().equals("")) {
                    LogUtils.error(className, "RESP_DUBBING_SHARE——>result=" + str);
                    shareData = JsonParser.parseObject(str, ShareDataEntity.class);
                    if (shareData == null) {
                        return;
                    }
                    // The version suffix is appended to the page URL of each newly fetched share
                    // record before sharing.
                    shareData.setPageurl(shareData.getPageurl() + "&v=1.6.1");
                    ShareHelper.getInstance().share(shareType, shareData, callback);
                }
                break;
        }
    }

    @Override
    public void onReqFailure(int errorCode, String str, int reqCode) {
        // All request codes share one error handler; a failed 20029 request leaves the backed-up
        // fields and the switching flag as they were.
        NetWorkUtil.handleRequestError(errorCode, getApplicationContext(), str);
    }

    private void handleRecordResult(String result) {
        // The current work is backed up before any field is overwritten, so restoreBackup can put
        // it back if the download fails or is cancelled.
        savedRecordEntity = recordEntity;
        savedBookId = bookId;
        savedPath = path;
        recordEntity = JsonParser.parseObject(result, FunnyDubbingRecordEntity.class);//转化为实体
        bookId = recordEntity.getAns().getBook_id();
        path = recordEntity.getAns().getPath();

        savedUnitId = unitId;
        savedArticleId = articleId;
        savedBiz = biz;
        savedLocalVideoUrl = localVideoUrl;
        savedLocalVideoMp3 = localVideoMp3;
        savedComposedMp3Path = composedMp3Path;
        savedShareId = shareId;
        savedShareUrl = shareUrl;
        savedHasShareUrl = hasShareUrl;
        savedVideoUrl = videoUrl;
        savedVideoMp3 = videoMp3;
        savedTimeFragments = timeFragments;
        savedAudioSegments = audioSegments;

        unitId = recordEntity.getAns().getUnit_id();
        articleId = recordEntity.getAns().getArticle_id();
        biz = recordEntity.getAns().getBiz();
        shareId = recordEntity.getAns().getId();
        shareUrl = recordEntity.getAns().getShareUrl();
        // Recomputed for each work, so a work without a share URL goes through upload when shared.
        if (shareUrl != null && shareUrl.trim().length() > 0) {
            hasShareUrl = true;
        } else {
            hasShareUrl = false;
        }
        downloadList = new ArrayList<>();

        videoUrl = recordEntity.getInfo().getText().getAudio();
        // The local path is derived from the URL; only the remote URL is checked with
        // isDubbingFileExists to decide whether it must be downloaded.
        localVideoUrl = PathUtils.buildFileUrl(videoUrl);
        if (!TextUtils.isEmpty(videoUrl)) {
            if (!LocalFileUtil.isDubbingFileExists(videoUrl)) {
                downloadList.add(videoUrl);
            }
        }
        videoMp3 = recordEntity.getInfo().getText().getVideo_audio();
        localVideoMp3 = PathUtils.buildFileUrl(videoMp3);
        if (!TextUtils.isEmpty(videoMp3)) {
            if (!LocalFileUtil.isDubbingFileExists(videoMp3)) {
                downloadList.add(videoMp3);
            }
        }
        List<VideoVoiceSentenceEntity> list = recordEntity.getAns().getList();
        audioSegments = new ArrayList<>();
        timeFragments = new ArrayList<>();
        Segment tempSegment;
        TimeFragment tempFragment;
        VideoVoiceSentenceEntity entity;
        // Worked example: a sentence with start 1200 and duration 3000 gives Segment(path, 1200,
        // 3000) and TimeFragment(1200, 4200); non-numeric values become 0.
        for (int i = 0; i < list.size(); i++) {
            entity = list.get(i);
            String audio = entity.getAudio();
            String audioPth = PathUtils.buildFileUrl(audio);
            int start = DataUtils.convertToInt(entity.getStart(), 0);
            int duration = DataUtils.convertToInt(entity.getDuration(), 0);
            tempSegment = new Segment(audioPth, start,duration);
            audioSegments.add(tempSegment);
            tempFragment = new TimeFragment(start,start + duration);
            timeFragments.add(tempFragment);
            if (!TextUtils.isEmpty(audio)) {
                if (!LocalFileUtil.isDubbingFileExists(audio)) {
                    downloadList.add(audio);
                }
            }
        }
        String uId = recordEntity.getStu().getUid();
        String score = recordEntity.getAns().getScore();
        // The composed file name joins the student's uid, the score and the video audio's file
        // name, so each work and score gets its own file; ".mp3" is added when missing.
        composedMp3Path = StoragePaths.soundDir + uId + score + PathUtils.getFileName(videoMp3);
        if (!composedMp3Path.endsWith(".mp3")) {
            composedMp3Path = composedMp3Path + ".mp3";
        }
        // Three cases: missing media is downloaded first (compose follows in downAll), an existing
        // composed file is played at once, otherwise composing starts on a new thread.
        if (downloadList.size() > 0) {
            downAll(downloadList);
        } else {
            if (LocalFileUtil.fileExists(composedMp3Path)) {
                showRecordInfo(recordEntity, dubbingName);
                refreshPkState();
                LogUtils.error(className, "tt—playNewVideo—>videoMP3Compose=" + composedMp3Path + "——>videoUrlLocal=" + localVideoUrl);
                playRecordVideo(localVideoUrl);
            } else {
                //新建一个
                if (stateDialog == null) {
                    stateDialog = new LoadingDialog(FunnyDubbingRecordVideoAct.this);
                }
                stateDialog.show();//显示dialog
                stateDialog.showState(4);  //合成ing中
                new Thread(composeRunnable).start();
            }
        }

    }

    /**
     * With a PK id set, only the work whose id matches it becomes PK (mode 3003, "发起PK"); any
     * other work gets defaultMode and the normal label.
     */
    private void refreshPkState() {
        // 判断是否是PK中
        if (!StringUtils.isEmpty(pkButtonId)) {
            final String id = recordEntity.getAns().getId();
            isPk = pkButtonId.equals(id);
            playMode = pkButtonId.equals(id) ? 3003 : defaultMode;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Label changes run on the UI thread because this is called from the delayed
                    // compose runnable and from handleRecordResult.
                    dubbingButton.setText(pkButtonId.equals(id) ? "发起PK" : "我也去配音");
                    updateVipIcon();//更新VIP图标样式
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateVipIcon();//更新VIP图标样式
                }
            });
        }
    }

    //播放新的作品
    private void playRecordVideo(String newVideoUrl) {
        isSwitchingVoice = false;
        //判断文件是否存在
        if (LocalFileUtil.fileExists(newVideoUrl)) {
            // The player is paused before its audio and video sources are changed, then started
            // again from its current play time with the new fragments.
            videoPlayer.pauseVideo();
            videoPlayer.setAudioSource(composedMp3Path);
            videoPlayer.setVideoPath(newVideoUrl);
            LogUtils.error(className, "tt—playNewRecordVideo—>videoMP3Compose=" + composedMp3Path + "——>videoUrlLocal=" + newVideoUrl);
            videoPlayer.startTimedPlayback(newVideoUrl,videoPlayer.getCurrentPlayTime(), videoPlayer.getVideoDuration(localVideoUrl),composedMp3Path, timeFragments,null);
        }
    }

    // 批量下载媒体文件
    public void downAll(ArrayList<String> downloadList) {

        try {
            if (stateDialog == null) {
                stateDialog = new LoadingDialog(FunnyDubbingRecordVideoAct.this);
            }
            // The listener callbacks drive the shared dialog: progress updates it on the UI
            // thread, and onFinished either starts composing or restores the previous work.
            NetworkLoader.getInstance().loadData(this, downloadList, networkRequest, new BatchFileListener() {
                @Override
                public void onStart() {
                    stateDialog.show();//显示dialog
                }

                @Override
                public void onFileSuccess(String fileName, String currentPath, long elapsed) {

                }

                @Override
                public void onFileFailed(String fileName, int index, String errorMsg, long timeSpent) {

                }

                @Override
                public void onLoading(final float progress) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog may already be gone if onStop cleared it while
                            // downloading.
                            if (stateDialog == null) {
                                return;
                            }
                            stateDialog.showState(1);
                            stateDialog.setProgress(progress);
                        }
                    });
                }

                @Override
                public void onFinished(int successCount, int failCount, long totalTime) {
                    // After the page has stopped, or after the dialog was cleared, the result is
                    // dropped; onStop has already restored the backup when a switch was running.
                    if (isStopped || stateDialog == null) {
                        return;
                    }
                    // Composing starts only when every file arrived. When any file failed, the
                    // previous work is restored after the status has shown for one second.
                    if (successCount > 0 && failCount == 0) {
                        stateDialog.showState(0);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isStopped && stateDialog != null) {
                                    stateDialog.showState(4);
                                    new Thread(composeRunnable).start();
                                }
                            }
                        }, 1000);
                    } else {
                        stateDialog.showState(2);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isStopped && stateDialog != null) {
                                    stateDialog.hide();
                                    stateDialog = null;
                                    restoreBackup();
                                }
                            }
                        }, 1000);
                    }
                }

            }, new NetworkLoader.OnCancelCallback() {
                @Override
                public void onCancel() {
                    restoreBackup();
                }
            });
        } catch (Exception e) {
            LogUtils.error(className, "e ——>downAll: " + e.toString());
            restoreBackup();
        }
    }

    /**
     * Does not touch downloadList, shareData or selectedName; after it runs the fields point at
     * the work shown before the list tap.
     */
    private void restoreBackup() {
        isSwitchingVoice = false;
        unitId = savedUnitId;
        articleId = savedArticleId;
        biz = savedBiz;
        localVideoUrl = savedLocalVideoUrl;
        localVideoMp3 = savedLocalVideoMp3;
        composedMp3Path = savedComposedMp3Path;
        shareId = savedShareId;
        shareUrl = savedShareUrl;
        vipLabel = originalVipLabel;
        dubbingName = originalName;
        recordEntity = savedRecordEntity;
        bookId = savedBookId;
        path = savedPath;
        hasShareUrl = savedHasShareUrl;
        videoUrl = savedVideoUrl;
        videoMp3 = savedVideoMp3;
        timeFragments = savedTimeFragments;
        audioSegments = savedAudioSegments;
    }

    /**
     * Runs on a worker thread, so composedMp3Path is written off the UI thread; the result is
     * posted to handler as message 1001.
     */
    Runnable composeRunnable = new Runnable() {
        @Override
        public void run() {
            String uId = recordEntity.getStu().getUid();
            String score = recordEntity.getAns().getScore();
            composedMp3Path = StoragePaths.soundDir + uId + score + PathUtils.getFileName(videoMp3);
            LogUtils.error(className, "videoMP3Compose——>" + dubbingName + "—ffff222—>" + composedMp3Path);
            if (!composedMp3Path.endsWith(".mp3")) {
                composedMp3Path = composedMp3Path + ".mp3";
            }
            long videoTimeSeconds = 0;
            if (videoPlayer != null) {
                // getVideoDuration's value is divided by 1000 with integer truncation, so 95500
                // becomes 95.
                videoTimeSeconds = videoPlayer.getVideoDuration(localVideoUrl) / 1000;
            }
            // isStopped is passed by value, so ComposeUtil sees the flag as it was when composing
            // began.
            ComposeUtil.getInstance().composeVideo(activity, audioSegments, localVideoMp3, composedMp3Path, videoTimeSeconds, isStopped,handler);
            LogUtils.error(className, "Runnable ComposeRunnable——>videoMP3Compose=" + composedMp3Path);
        }
    };

    //跳转到配音页
    private void openDoPage() {
        // A reply without text or sentences only shows the server-error toast.
        if (textEntity == null || textEntity.getSentence() == null) {
            ToastUtil.getInstance().showToastRes(activity, R.string.common_server_error);
        } else {
            Intent intent = new Intent(this, FunnyDubbingDoAct.class);
            // Only the name and the four media paths are passed on; the time fragments and
            // composed path stay here.
            FunnyDubbingPassParametersEntity passEntity = new FunnyDubbingPassParametersEntity();
            passEntity.setName(dubbingName);
            passEntity.setVideoUrl(videoUrl);
            passEntity.setVideoMP3(videoMp3);
            passEntity.setVideoUrlLocal(localVideoUrl);
            passEntity.setVideoMP3Local(localVideoMp3);
            intent.putExtra("videoEntity", passEntity);
            intent.putExtra("textEntity", textEntity);
            intent.putExtra(LaunchFlags.dubbingFromKey, playMode);
            ChapterEntity chapterEntity = new ChapterEntity();
            chapterEntity.setPath(recordEntity.getAns().getPath());
            chapterEntity.setBiz(recordEntity.getAns().getBiz());
            chapterEntity.setChapter_id(recordEntity.getAns().getArticle_id());
            intent.putExtra("chapter", chapterEntity);
            intent.putExtra("book_id", bookId);
            // The student who made this work and the work id are passed as the PK target and
            // message id, with their nickname and score.
            intent.putExtra("target_id", recordEntity.getAns().getUsers_uid());
            intent.putExtra("msg_id", recordEntity.getAns().getId());
            intent.putExtra("pkname", recordEntity.getStu().getNicename());
            intent.putExtra("pkscore", recordEntity.getAns().getScore());
            intent.putExtra("pk", isPk);
            LogUtils.error(className, "jt— -1 —>PK=" + isPk);
            intent.putExtra("unit_id", recordEntity.getAns().getUnit_id());
            intent.putExtra("article_id", recordEntity.getAns().getArticle_id());
            intent.putExtra("biz", recordEntity.getAns().getBiz());
            intent.putExtra("type", HwDataUtils.mapCodeToGroup(recordEntity.getAns().getBiz()));//添加HW类型
            intent.putExtra("path", recordEntity.getAns().getPath());
            if (!TextUtils.isEmpty(labelTopicName)) {
                intent.putExtra("labelTopicName", labelTopicName);
            }
            // String.valueOf of an int is never empty, so the label is always sent.
            if (!TextUtils.isEmpty(String.valueOf(vipLabel))) {
                intent.putExtra("labelIsVip", vipLabel);
            }
            startActivity(intent);
        }
    }

    //分享结果回调
    ShareHelper.ShareResultListener callback = new ShareHelper.ShareResultListener() {
        @Override
        public void onShareSuccess() {
        }

        @Override
        public void onShareFailure() {

        }
    };

    private void showPkDialog() {
        // Only the confirm button requests the practice count; any other click does nothing here.
        OrdinaryDialog dialog = new OrdinaryDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.custom_confirm_tv:
                        requestPracticeCount();
                        break;
                }
            }
        });
        dialog.setContent(false, "即将向你的小伙伴发起PK", "");
        dialog.setCancelText("取消");
        dialog.setConfirmText("确定");
        dialog.setTitleTextSize(16);
        dialog.setSubtitleTextSize(16);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void updateVipIcon() {
        // Shows the lock icon under the same condition that makes the dubbing button open the VIP
        // dialog.
        if (vipLabel == 1 && !vipPower.oral_dubbing_can_do) {
            selfVipImage.setVisibility(View.VISIBLE);
        } else {
            selfVipImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
        if (stateDialog != null) {
            NetworkLoader.getInstance().retry(downloadList, networkRequest);
            if (isSwitchingVoice) {
                restoreBackup();
            }
            stateDialog.hide();
            stateDialog = null;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    //视频上传回调
    ShareHelper.UploadResultListener uploadListener = new ShareHelper.UploadResultListener() {
        @Override
        public void onUploaded(String upPath) {
            try {
                uploadedUrl = upPath;
                LogUtils.error(className, "video upload onSuccess ——>upPath=" + uploadedUrl);
                videoUploaded = true; // 上传成功
                // Shares only when both the uploaded URL and the share id are present; the upload
                // flag is set either way.
                if (!TextUtils.isEmpty(uploadedUrl) && !StringUtils.isEmpty(shareId)) {
                    shareVideo(uploadedUrl);
                }
            } catch (Exception e) {
                LogUtils.error(className, "e——>" + e.toString());
            }
        }
    };
    //合成分享视频
    private void prepareUpload() {
        // Worked example: "…/u190abc.mp3" becomes "…/u190abc.mp4"; when the path does not end in
        // ".mp3", the previous MP4 path is kept.
        if (composedMp3Path != null && composedMp3Path.endsWith(".mp3")) {
            videoMp4Path = composedMp3Path.replace(".mp3", ".mp4");
        }
        // An MP4 already on disk is uploaded directly; otherwise it is muxed first and uploaded
        // from muxListener.
        if (LocalFileUtil.fileExists(videoMp4Path)) {
            upLoadVideo(videoMp4Path);
        } else {
            if (stateDialog == null) {
                stateDialog = new LoadingDialog(activity);
            }
            ShareHelper.getInstance().muxVideo(stateDialog,videoMp4Path,localVideoUrl,isStopped,videoPlayer,muxListener);
        }
    }
    // muxVideo 返回之后的动作
    ShareHelper.MuxListener muxListener= new ShareHelper.MuxListener() {
        @Override
        public void onFinished() {
            if (stateDialog != null) {
                stateDialog = null;
            }
        }
        @Override
        public void onFinishedWithPath(String savePath) {
            videoMp4Path = savePath;
            if (stateDialog != null) {
                stateDialog = null;
            }
            upLoadVideo(savePath);
        }
    };
    public void upLoadVideo(String path) {
        // 如果视频已上传，直接分享
        if (videoUploaded) {
            if (!StringUtils.isEmpty(uploadedUrl) && !StringUtils.isEmpty(shareId)) {
                shareVideo(uploadedUrl);
            } else if (shareData != null) {
                ShareHelper.getInstance().share(shareType, shareData, callback);
            }
        } else {
            ShareHelper.getInstance().uploadVideo(path, networkRequest, progressDialog, uploadListener);
        }
    }

    //点击分享执行的动作
    private void onShareClick(){
        // A finishing activity cannot host the share dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ShareHelper.getInstance().showShareDialog(activity, new ShareDialog.ShareDialogListener() {
            @Override
            public void onShareDialogSelected(int type) {
                // The chosen share type is kept for the later ShareHelper.share call, which can
                // come after an upload.
                shareType = type;
                if (hasShareUrl) {
                    shareVideo(shareUrl);
                } else {
                    prepareUpload();
                }
            }
        });
    }
}

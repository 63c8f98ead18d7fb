/*
 * Runs the PK arena screen: it loads two rival lists from the server, spins a wheel of avatars to
 * pick a rival, then fetches that rival's challenge content and hands off to a dubbing or reading
 * activity. onResume disables the find button and posts the article and dub arena requests; their
 * responses fill articleResult and dubResult, enable the button again and show win statistics. A
 * find click advances by matchState: a search builds a shuffled rival list for the selected tab,
 * PkHandler messages pick currentPk, spin the wheel and play sounds, and the wheel's
 * scroll-finished callback shows either the found-rival or the back state. Accepting a challenge
 * posts a count request whose tag selects dubbing (125) or reading (112, 115); missing audio is
 * downloaded through the dialog first, and reading passes through a timed VS scene before
 * TutorReadCommonStartActivity starts. Lifecycle callbacks remove pending messages and release the
 * timer, sound and animator sets.
 */
package com.lanvifen.studentshd.oraltraining.activity;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.datamanager.UserInfoManager;
import com.lanvifen.studentshd.global.callback.BatchFileListener;
import com.lanvifen.studentshd.global.callback.EngineCallback;
import com.lanvifen.studentshd.global.utils.AnimatorUtils;
import com.lanvifen.studentshd.global.utils.BitmapUtils;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.HwDataUtils;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LocalFileUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.OralTrainingDownloadDialog;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.StringUtils2;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.global.wheelview.AbstractWheelAdapter;
import com.lanvifen.studentshd.global.wheelview.OnWheelChangedListener;
import com.lanvifen.studentshd.global.wheelview.OnWheelScrollListener;
import com.lanvifen.studentshd.global.wheelview.WheelView;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.oraltraining.entity.ChapterEntity;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingPassParametersEntity;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingTextEntity;
import com.lanvifen.studentshd.oraltraining.entity.NewPKFindEntity;
import com.lanvifen.studentshd.oraltraining.entity.TutorEntity;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description : PK arena activity
 */
public class TutorCommonPKAct extends NetWorkAct implements NetWorkAct.RequestCallback {

    private ImageView backIcon, msgIcon, myHead, findRivalBtn, questionIcon, changeRivalIcon;
    private ImageView littleYellow, drumLeft, drumRight, wheelValIcon, noRivalIcon, rivalVip, myVip;
    private TextView myName;
    private TextView findText, timesText, rateText, tipsText, tipsTextT, chapterTitle;
    private TextView randomTab, dubbingTab, articleTab;

    private View tabIndicator;
    private LinearLayout initButtonLayout;
    private FrameLayout bgLayout;
    private WheelView wheelView;
    private RelativeLayout titleLayout, hasRivalLayout, firstPage, matchTypeLayout;
    private RelativeLayout vsMyLayout, vsRivalLayout;

    private ImageView circleBk;
    private ImageView sucLeft, sucRight, sucVs;
    private ImageView vsMyHead, vsRivalHead, vsMyVip, vsRivalVip;
    private TextView vsMyName, vsRivalName;

    /**
     * sliderWidth is a third of the tab strip's width and stays 0 until the first layout pass in
     * setupSliderLayout; resultType holds 112, 115 or 125, taken from the tag of the count
     * response and forwarded to the next activity.
     */
    private int sliderWidth, resultType;
    /**
     * Drives onFindClick: 0 idle or still unmatched, 1 rival found with a challenge, 3 the rival
     * list was empty so the button leaves the screen, 4 the article arena request failed so the
     * click retries a search. Any other value makes a find click do nothing.
     */
    private int matchState = 0;
    private int imageWidth, imageHeight;

    private MediaPlayer mediaPlayer;
    private AnimatorSet animSetA, animSetB;
    private FunnyDubbingTextEntity textEntity;
    /**
     * Starts as classmate_status in initViews and becomes pk_message when the message icon is
     * clicked; passed to the H5 message page.
     */
    private String msgType;
    /**
     * Challenge JSON kept by handleJsonUrl so MSG_ENTER_PK can hand it to the reading activity
     * after the VS scene, whether the audio was cached or had to be downloaded.
     */
    private String pendingJson = "";

    private UserInfoEntity userInfo;

    /**
     * Parsed arena responses for article and dub rivals; buildPkList reads their lists, so a
     * search needs the ones for the selected tab already loaded.
     */
    private NewPKFindEntity articleResult, dubResult;
    private NewPKFindEntity.PKFindInfo currentPk;

    /**
     * Shuffled rivals for the current search; its first entry becomes currentPk and the wheel's
     * first slots show these rivals' avatars.
     */
    List<NewPKFindEntity.PKFindInfo> pkList;

    /**
     * searchPending gates processSearchRequest; changeRival picks the rival-change path over a
     * fresh match and is cleared only by resetPkState.
     */
    private Boolean searchPending = false, changeRival = false;
    private boolean pendingFind;
    private boolean isScrolling = false;

    private static final int REQ_POST_PK_DATA = 726, REQ_TAB_PK_DATA = 748;
    private static final int REQ_GETCNT_125 = 700, REQ_GETCNT_112 = 710, REQ_GETCNT_115 = 711;
    private static final int MSG_PICK_PK = 727, MSG_VS_SOUND = 728, MSG_ENTER_PK = 731, MSG_MATCH_SOUND = 732;

    private static final int TAB_COMPREHENSIVE = 0, TAB_FUNNY_DUBBING = 1, TAB_TEXT = 2;
    /**
     * Six local portraits: their count fixes the wheel's item count, and they fill the wheel slots
     * past the end of pkList.
     */
    private final int[] picIds = new int[]{R.drawable.pic_pk1, R.drawable.pic_pk2, R.drawable.pic_pk3, R.drawable
            .pic_pk4, R.drawable.pic_pk5, R.drawable.pic_pk6};

    /**
     * Index of the highlighted tab; it is also the indicator's slot for the translate animation
     * and the filter buildPkList applies.
     */
    private int selectedTab = TAB_COMPREHENSIVE;

    private List<TextView> tabViews;
    /**
     * Circle-cropped portraits, one per picIds entry in the same order; soft references let the
     * system reclaim them, and the wheel adapter decodes a portrait again when its reference is
     * cleared.
     */
    private List<SoftReference<Bitmap>> bitmapCache;

    /**
     * Built with the no-argument constructor during field setup, so it is bound to the looper of
     * the thread that constructs the activity and runs its messages there.
     */
    private PkHandler handler = new PkHandler();
    private OralTrainingDownloadDialog downloadDialog;
    /**
     * Shared by both download listeners; each new schedule cancels the previous timer so only the
     * latest 1-second dismissal runs.
     */
    private Timer timer;

    @Override
    public void refresh(UserInfoManager userInfoManager) {
        super.refresh(userInfoManager);
        userInfo = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_tutor_common_pk);
        if (downloadDialog == null) {
            downloadDialog = new OralTrainingDownloadDialog(this);
        }
        // Both avatar sides come from the same dimension, giving square wheel slots and portraits;
        // ImageWheelAdapter and decodeScaledBitmap read these values, so they are set before any
        // search can run.
        imageHeight = getResources().getDimensionPixelSize(R.dimen.dp_83);
        imageWidth = getResources().getDimensionPixelSize(R.dimen.dp_83);
        animSetA = new AnimatorSet();
        animSetB = new AnimatorSet();
        tabViews = new ArrayList<>();
        initViews();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A launcherType of 0 or more is consumed once: it is set back to -1, the screen returns
        // to idle and both arena lists are requested again.
        if (LaunchFlags.launcherType >= 0) {
            LaunchFlags.launcherType = -1;
            resetPkState();
            requestPkArenas();
        }
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.leftLayout:
                this.finish();
                break;
            case R.id.iv_pk_find_rival:
                this.onFindClick();
                break;
            case R.id.re_pk_button_init:
                this.onFindClick();
                break;
            // Rival change reuses the search path with changeRival set, which makes
            // processSearchRequest call startChangeRival instead of prepareMatch.
            case R.id.pk_change_rival:
                this.searchPending = true;
                this.changeRival = true;
                this.processSearchRequest();
                break;
            case R.id.right_pk_msg:
                if (!AnimatorUtils.isDoubleClick()) {
                    this.msgType = "pk_message";
                    this.openMessageActivity();
                }
                break;
            // A tab animates only when it differs from selectedTab; selectedTab is assigned after
            // animateTab because the animation starts from the old tab's slot.
            case R.id.tv_pk_random:
                if (selectedTab != TAB_COMPREHENSIVE) {
                    animateTab(TAB_COMPREHENSIVE);
                    selectedTab = TAB_COMPREHENSIVE;
                }
                break;
            case R.id.tv_pk_dubbing:
                if (selectedTab != TAB_FUNNY_DUBBING) {
                    animateTab(TAB_FUNNY_DUBBING);
                    selectedTab = TAB_FUNNY_DUBBING;
                }
                break;
            case R.id.tv_pk_article:
                if (selectedTab != TAB_TEXT) {
                    animateTab(TAB_TEXT);
                    selectedTab = TAB_TEXT;
                }
                break;
            default:
        }
    }

    /**
     * Keeps the outer layout and the button in step for enabled and clickable state, and swaps the
     * layout background between the active and dimmed drawables.
     */
    private void setFindButtonEnabled(boolean enabled) {
        this.initButtonLayout.setEnabled(enabled);
        this.findRivalBtn.setEnabled(enabled);
        this.findRivalBtn.setClickable(enabled);
        this.initButtonLayout.setClickable(enabled);
        if (enabled) {
            this.initButtonLayout.setBackgroundResource(R.drawable.pk_find_rival);
        } else {
            this.initButtonLayout.setBackgroundResource(R.drawable.pk_find_rival_b);
        }
    }

    /**
     * Does nothing unless searchPending is true. Tabs are locked for the whole spin so the
     * selected tab, which chose the rival list, cannot change underneath it; showFoundRival and
     * showBackState unlock them. Any exception, such as from arena data that has not loaded,
     * unlocks the tabs and shows a failure toast.
     */
    private void processSearchRequest() {
        try {
            if (this.searchPending) {
                this.randomTab.setClickable(false);
                this.dubbingTab.setClickable(false);
                this.articleTab.setClickable(false);
                if (this.changeRival) {
                    startChangeRival();
                } else {
                    this.prepareMatch();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.randomTab.setClickable(true);
            this.dubbingTab.setClickable(true);
            this.articleTab.setClickable(true);
            ToastUtil.getInstance().showToast(this, "获取数据失败");
        }
    }

    /**
     * Hides and locks the change icon, then rebuilds the list, wheel and matching state as
     * prepareMatch does, but without the littleYellow slide.
     */
    private void startChangeRival() {
        stopAnimation(changeRivalIcon);
        changeRivalIcon.clearAnimation();
        this.changeRivalIcon.setClickable(false);
        this.changeRivalIcon.setVisibility(View.INVISIBLE);
        this.refreshPkList();
        this.setupWheel();
        this.showMatching();
    }

    /**
     * Cancels the view's current animation, if there is one, then detaches it; it also works when
     * no animation is running.
     */
    private void stopAnimation(View view) {
        if (view.getAnimation() != null) {
            view.getAnimation().cancel();
        }
        view.clearAnimation();
    }

    /**
     * The double-click guard applies to states 0, 1 and 4 but not 3, where the click just finishes
     * the activity. State 0 tracks an event before searching and state 1 tracks one before
     * requesting the challenge.
     */
    private void onFindClick() {
        switch (this.matchState) {
            case 0:
                if (!AnimatorUtils.isDoubleClick()) {
                    ZhugeUtils.trackEventWithMap("student_oralLanguageStar_pkList", null);
                    this.searchPending = true;
                    this.processSearchRequest();
                }
                break;
            case 1:
                if (!AnimatorUtils.isDoubleClick()) {
                    ZhugeUtils.trackEventWithMap("student_arena_acceptChallenge", null);
                    this.requestChallengeCount();
                }
                break;
            case 3:
                this.finish();
                break;
            case 4:
                if (!AnimatorUtils.isDoubleClick()) {
                    this.searchPending = true;
                    this.processSearchRequest();
                }
                break;
            default:
        }
    }

    /**
     * Fresh match: rebuilds pkList and the wheel first so MSG_PICK_PK, posted by showMatching,
     * finds the new list, and runs a 500 ms slide on littleYellow.
     */
    private void prepareMatch() {
        this.refreshPkList();
        this.setupWheel();
        AnimatorUtils.chainSlideAnimation(littleYellow, 500L, 0L, 1);
        showMatching();
        questionIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Puts the screen into its spinning state: tips, title, change icon and rival badge hidden,
     * the label set to the matching text, breathing animations removed, and the find button
     * disabled until the wheel stops.
     */
    private void showMatching() {
        this.circleBk.setVisibility(View.VISIBLE);
        this.tipsTextT.setVisibility(View.INVISIBLE);
        this.tipsText.setVisibility(View.INVISIBLE);
        AnimatorUtils.pulseWithFade(wheelValIcon, 1000L, 0L);
        this.titleLayout.setVisibility(View.INVISIBLE);
        this.rivalVip.setVisibility(View.INVISIBLE);
        this.changeRivalIcon.setVisibility(View.INVISIBLE);
        this.questionIcon.setVisibility(View.INVISIBLE);
        this.findText.setText("匹配中");
        this.initButtonLayout.clearAnimation();
        this.findRivalBtn.clearAnimation();
        this.stopAnimation(initButtonLayout);
        this.stopAnimation(findRivalBtn);
        this.findRivalBtn.setBackgroundResource(R.drawable.pk_find_rival_tv);
        this.setFindButtonEnabled(false);

        // The pick runs at once on the next handler turn and the match sound 600 ms later; onStop
        // removes both if the screen leaves first. PkHandler never reads the obj value 0.
        if (this.handler != null) {
            Message msg = this.handler.obtainMessage();
            msg.what = MSG_PICK_PK;
            msg.obj = 0;
            this.handler.sendMessageDelayed(msg, 0L);

            Message msg2 = this.handler.obtainMessage();
            msg2.what = MSG_MATCH_SOUND;
            msg2.obj = 0;
            this.handler.sendMessageDelayed(msg2, 600L);
        }
    }

    /**
     * Reads every parameter from currentPk's book choice, so it needs the found-rival state
     * (matchState 1), which showFoundRival sets only when currentPk has a book choice.
     */
    private void requestChallengeCount() {
        String biz = this.currentPk.getBook_chose().getBiz();
        String book_id = this.currentPk.getBook_chose().getUnit_id();
        String chapter_id = this.currentPk.getBook_chose().getArticle_id();
        String unitId = this.currentPk.getBook_chose().getUnit_id();
        String path = this.currentPk.getBook_chose().getTk_path();
        Map<String, String> params = new HashMap<>();
        params.put("book_id", book_id);
        params.put("chapter_id", chapter_id);
        params.put("biz", biz);
        params.put("path", path);
        params.put("unit_id", unitId);
        // The group code for biz picks the request tag, and the tag alone later tells onReqSuccess
        // how to handle the response; a group other than 112, 115 or 125 sends nothing and the
        // click has no effect.
        switch (HwDataUtils.mapCodeToGroup(biz)) {
            case 112:
                this.postParams(params, REQ_GETCNT_112, false);
                break;
            case 115:
                this.postParams(params, REQ_GETCNT_115, false);
                break;
            case 125:
                this.postParams(params, REQ_GETCNT_125, false);
                break;
            default:
        }
    }

    /**
     * All three count tags post to the same endpoint; only the tag differs.
     */
    private void postParams(Map<String, String> params, int requestTag, boolean cancel) {
        String url = "https://mapi.school-app.example/stuhd/spoken/getcnt";
        this.reqPostParams(url, params, requestTag, this, cancel);
    }

    /**
     * Passed to the download dialog; a cancel click runs no extra code here.
     */
    class CancelListener implements OralTrainingDownloadDialog.CancelCallback {
        @Override
        public void onCancelClick() {
        }
    }

    /**
     * Queues the audio and video-audio URLs of textEntity that are non-empty and not yet stored
     * locally. Example: cached audio and missing video audio give a one-item batch, while both
     * cached give an empty list and the dubbing page opens at once. With no textEntity nothing
     * happens.
     */
    private void downloadAudioFiles() {
        ArrayList<String> audioList = new ArrayList<>();
        if (this.textEntity != null) {
            String audioUrl = this.textEntity.getAudio();
            String videoAudio = this.textEntity.getVideo_audio();

            if (!TextUtils.isEmpty(audioUrl) && !LocalFileUtil.isDubbingFileExists(audioUrl)) {
                audioList.add(audioUrl);
            }
            if (!TextUtils.isEmpty(videoAudio) && !LocalFileUtil.isDubbingFileExists(videoAudio)) {
                audioList.add(videoAudio);
            }

            if (audioList.size() > 0) {
                if (this.downloadDialog != null) {
                    this.downloadDialog.downloadBatchAudio(audioList, this.networkRequest, this.batchListener,
                            new CancelListener());
                }
            } else {
                // Audio already exists, start the next activity directly
                this.startDubbingActivity();
            }
        }
    }

    /**
     * Builds the dubbing launch from currentPk's book choice and textEntity; the remote URLs go in
     * as they are and the local file URLs are derived from the same two values, with the video URL
     * field given the audio URL and the MP3 field the video audio.
     */
    private void startDubbingActivity() {
        if (this.currentPk == null || this.textEntity == null) {
            ToastUtil.getInstance().showToast(this, "获取数据失败");
            return;
        }
        NewPKFindEntity.PKBookChose bookChose = this.currentPk.getBook_chose();
        Intent intent = new Intent(this, FunnyDubbingDoAct.class);
        FunnyDubbingPassParametersEntity videoEntity = new FunnyDubbingPassParametersEntity();
        videoEntity.setVideoMP3(this.textEntity.getVideo_audio());
        videoEntity.setVideoUrl(this.textEntity.getAudio());
        videoEntity.setVideoMP3Local(StringUtils2.buildFileUrl(this.textEntity.getVideo_audio()));
        videoEntity.setVideoUrlLocal(StringUtils2.buildFileUrl(this.textEntity.getAudio()));
        ChapterEntity chapter = new ChapterEntity();
        chapter.setBiz(bookChose.getBiz());
        chapter.setPath(bookChose.getTk_path());
        chapter.setChapter_id(bookChose.getArticle_id());
        intent.putExtra(LaunchFlags.dubbingFromKey, 3003);
        intent.putExtra("textEntity", this.textEntity);
        intent.putExtra("videoEntity", videoEntity);
        intent.putExtra("type", this.resultType);
        intent.putExtra("chapter", chapter);
        intent.putExtra("book_id", bookChose.getId());
        intent.putExtra("target_id", currentPk.getUid());
        intent.putExtra("msg_id", bookChose.getMsg_id());
        intent.putExtra("pkname", currentPk.getName());
        intent.putExtra("pkscore", bookChose.getScore());
        intent.putExtra("pk", true);
        this.startActivity(intent);
    }

    /**
     * Reading path for 112 and 115: a response without an audio path stops here and nothing
     * further happens. Otherwise the JSON is saved before the audio check, since both the direct
     * VS scene and the download callback end in MSG_ENTER_PK reading pendingJson.
     */
    private void handleJsonUrl(String result) {
        String audioUrl = JsonParseUtil.parseTutorReadTextAudioPath(result);
        if (TextUtils.isEmpty(audioUrl)) {
            return;
        }
        this.pendingJson = result;

        if (!LocalFileUtil.isLocalFileExists(audioUrl)) {
            if (this.downloadDialog != null) {
                this.downloadDialog.downloadAudioWithHint(audioUrl, this.networkRequest, engineCallback, new CancelListener());
            }
        } else {
            // Start the common reading activity after animation
            this.showVsScreen();
        }
    }

    /**
     * Posts to the main looper because it is also reached from a Timer thread after a download
     * finishes, and every view change here has to run on the UI thread.
     */
    private void showVsScreen() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The rival avatar comes from pkList's first entry, the same rival pickFirstPk
                // made currentPk.
                if (pkList != null && pkList.size() > 0) {
                    BitmapUtils.displayCircleImage(getApplicationContext(), vsRivalHead,
                            pkList.get(0).getPic(),
                            R.drawable.center_normal_head);
                }

                if (userInfo != null) {
                    BitmapUtils.displayCircleImage(getApplicationContext(), vsMyHead,
                            userInfo.getAvatar(),
                            R.drawable.center_normal_head);
                    vsMyName.setText(userInfo.getNicename());
                }

                // The rival's badge appears only for a VIP rival, using the type parsed from
                // vip_type; the user's badge comes from the app's VIP data through applyVipIcon.
                if (currentPk.isVip()) {
                    vsRivalVip.setVisibility(View.VISIBLE);
                    DataUtils.setVipIcon(DataUtils.parseVipType(currentPk.getVip_type(), currentPk.isVip()),
                            vsRivalVip);
                } else {
                    vsRivalVip.setVisibility(View.GONE);
                }

                applyVipIcon(vsMyVip);

                vsRivalName.setText(currentPk.getName());

                // Both sets start now: the exit animations carry delays of 1500 to 2000 ms, so
                // they play after the enter ones, which end by 800 ms (a 400 ms delay plus 400
                // ms).
                playEnterAnimations();
                playExitAnimations();

                // The first page is hidden and the background turned white for the VS scene;
                // onResume restores both when the user comes back.
                firstPage.setVisibility(View.GONE);
                bgLayout.setBackgroundColor(getResources().getColor(R.color.color_ffffff));

                if (TutorCommonPKAct.this.handler != null) {
                    Message msg = TutorCommonPKAct.this.handler.obtainMessage();
                    msg.what = MSG_ENTER_PK;
                    msg.obj = 0;
                    // Entry at 2300 ms matches the end of the last exit animation (a 2000 ms delay
                    // plus 300 ms); the VS sound starts at 500 ms. Only the what codes are sent,
                    // so the obj set on msg is dropped.
                    TutorCommonPKAct.this.handler.sendEmptyMessageDelayed(msg.what, 2300L);

                    Message msg2 = TutorCommonPKAct.this.handler.obtainMessage();
                    msg2.what = MSG_VS_SOUND;
                    TutorCommonPKAct.this.handler.sendEmptyMessageDelayed(msg2.what, 500L);
                }
            }
        });
    }

    /**
     * Single-file download listener for the reading audio. Going by the code, onCancel is the
     * completion path and onUploadDone the failure path.
     */
    private EngineCallback engineCallback = new EngineCallback() {

        @Override
        public void onStart() {
            LogUtils.info(className, "开始下载");
            downloadDialog.showWindow(TutorCommonPKAct.this);
        }

        @Override
        public void onVolume(float volume) {
            LogUtils.info(className, "下载中");
            downloadDialog.setProgress(volume);
        }

        // After showing the success state, waits 1 second on a Timer thread, dismisses the dialog,
        // then continues by resultType: 125 opens dubbing, 112 or 115 shows the VS scene.
        @Override
        public void onCancel(String path, String text, long strokeSize) {
            if (downloadDialog == null) {
                return;
            }
            downloadDialog.showLoadSuccess();
            LogUtils.info(className, "下载成功");
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    downloadDialog.dismissWindow(TutorCommonPKAct.this);
                    if (resultType == 125) {
                        startDubbingActivity();
                    } else if (resultType == 115 || resultType == 112) {
                        showVsScreen();
                    }
                }
            }, 1000L);
        }

        // Failure: shows the failed state and dismisses the dialog after 1 second without moving
        // on; matchState stays 1, so the find button can request the challenge again.
        @Override
        public void onUploadDone(String path, int errorCode, String text, long seconds) {
            downloadDialog.showLoadFailed();
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    downloadDialog.dismissWindow(TutorCommonPKAct.this);
                }
            }, 1000L);
        }
    };

    /**
     * Batch listener for the dubbing audio; the per-file callbacks are empty and only the final
     * counts decide what happens.
     */
    private BatchFileListener batchListener = new BatchFileListener() {
        @Override
        public void onStart() {
            downloadDialog.showWindow(TutorCommonPKAct.this);
        }

        @Override
        public void onFileSuccess(String url, String localPath, long size) {
        }

        @Override
        public void onFileFailed(String url, int code, String result, long size) {
        }

        @Override
        public void onLoading(float progress) {
            downloadDialog.setProgress(progress);
        }

        @Override
        public void onFinished(int successCount, int failedCount, long totalSize) {
            if (downloadDialog == null) {
                return;
            }
            // Any success is enough: with two files of which one fails, successCount is 1 and the
            // flow still continues after the 1-second dismissal. The failed state is shown only
            // when no file succeeds.
            if (successCount > 0) {
                downloadDialog.showLoadSuccess();
                LogUtils.info(className, "下载成功");
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        downloadDialog.dismissWindow(TutorCommonPKAct.this);
                        if (resultType == 125) {
                            startDubbingActivity();
                        } else if (resultType == 115 || resultType == 112) {
                            showVsScreen();
                        }
                    }
                }, 1000L);

            } else {
                downloadDialog.showLoadFailed();
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        downloadDialog.dismissWindow(TutorCommonPKAct.this);
                    }
                }, 1000L);
            }
        }
    };

    /**
     * Launches the reading activity with the saved challenge JSON and a type of 112 or 115, plus
     * the same rival and book extras the dubbing launch carries.
     */
    private void startReadActivity(String json, int type) {
        if (this.currentPk == null) {
            ToastUtil.getInstance().showToast(this, "获取数据失败");
            return;
        }
        NewPKFindEntity.PKBookChose bookChose = this.currentPk.getBook_chose();
        Intent intent = new Intent(this, TutorReadCommonStartActivity.class);
        ChapterEntity chapter = new ChapterEntity();
        chapter.setBiz(bookChose.getBiz());
        chapter.setPath(bookChose.getTk_path());
        chapter.setChapter_id(bookChose.getArticle_id());
        intent.putExtra("json", json);
        intent.putExtra("type", type);
        intent.putExtra("chapter", chapter);
        intent.putExtra("book_id", bookChose.getId());
        intent.putExtra("target_id", currentPk.getUid());
        intent.putExtra("msg_id", bookChose.getMsg_id());
        intent.putExtra("pkname", currentPk.getName());
        intent.putExtra("pkscore", bookChose.getScore());
        intent.putExtra("pk", true);
        this.startActivity(intent);
    }

    /**
     * Opens the H5 message page for msgType with request code 102.
     */
    private void openMessageActivity() {
        // Clear the classmate news count before opening the message page
        TutorEntity tutorInfo = SharedPrefsUtils.getTutorInfo(this);
        if (tutorInfo != null && tutorInfo.getClassmate_news() != 0) {
            tutorInfo.setClassmate_news(0);
            SharedPrefsUtils.setTutorInfo(this, tutorInfo);
        }
        Intent intent = new Intent(this, TutorCommonPKH5Act.class);
        intent.putExtra("msg_type", this.msgType);
        intent.putExtra("newJsType", false);
        this.startActivityForResult(intent, 102);
    }

    /**
     * Returns the screen to idle: matchState 0, both search flags cleared, rival elements hidden,
     * tips and question mark shown, wheel hidden, and the breathing animations that showMatching
     * removed added back. Runs after a tab switch and on restart.
     */
    private void resetPkState() {
        this.stopAnimation(littleYellow);
        this.matchState = 0;
        this.searchPending = this.changeRival = false;
        this.findText.setText("待匹配");
        this.rivalVip.setVisibility(View.INVISIBLE);
        this.noRivalIcon.setVisibility(View.INVISIBLE);
        this.changeRivalIcon.setVisibility(View.INVISIBLE);
        this.titleLayout.setVisibility(View.INVISIBLE);
        this.questionIcon.setVisibility(View.VISIBLE);
        this.chapterTitle.setVisibility(View.VISIBLE);
        this.hasRivalLayout.setVisibility(View.VISIBLE);
        this.findRivalBtn.setBackgroundResource(R.drawable.pk_begin_find);
        this.wheelView.setVisibility(View.INVISIBLE);
        this.tipsText.setVisibility(View.VISIBLE);
        this.tipsTextT.setVisibility(View.VISIBLE);
        TouchScaleUtils.addBreathingAnim(initButtonLayout);
        TouchScaleUtils.addBreathingAnim(findRivalBtn);
        this.littleYellow.setAlpha(1.0f);
        this.littleYellow.setVisibility(View.VISIBLE);
    }

    /**
     * Posts two arena requests to the same endpoint, article first under REQ_POST_PK_DATA and dub
     * under REQ_TAB_PK_DATA; their responses can arrive in either order.
     */
    private void requestPkArenas() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "article");
        this.reqPostParams("https://mapi.school-app.example/stuhd/spoken/pkarenas", params, REQ_POST_PK_DATA, this, true);
        params.put("type", "dub");
        this.reqPostParams("https://mapi.school-app.example/stuhd/spoken/pkarenas", params, REQ_TAB_PK_DATA, this, false);
    }

    /**
     * Cancels the download timer, stops and releases any sound and cancels both animator sets;
     * handler messages were already removed in onStop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.timer != null) {
            this.timer.cancel();
        }
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        if (this.animSetA != null) {
            this.animSetA.cancel();
        }
        if (this.animSetB != null) {
            this.animSetB.cancel();
        }
    }

    /**
     * Every failed request clears the global click guard, but only an article arena failure sets
     * matchState 4, so the next find click retries, and shows the error.
     */
    @Override
    public void onReqFailure(int errorCode, String msg, int requestTag) {
        LaunchFlags.clickGuard = false;
        if (requestTag == REQ_POST_PK_DATA) {
            this.matchState = 4;
            NetWorkUtil.handleRequestError(errorCode, this, msg);
        }
    }

    /**
     * A null body is dropped for every tag.
     */
    @Override
    public void onReqSuccess(String result, int requestTag) {
        if (result == null) {
            return;
        }
        switch (requestTag) {
            case REQ_GETCNT_125:
                this.resultType = 125;
                this.textEntity = JsonParseUtil.parseFunnyDubbingResult(result);
                this.downloadAudioFiles();
                break;
            case REQ_GETCNT_112:
                this.resultType = 112;
                this.handleJsonUrl(result);
                break;
            case REQ_GETCNT_115:
                this.resultType = 115;
                this.handleJsonUrl(result);
                break;
            // Dub arena: stores the list, enables the find button and shows this response's
            // session and win figures; whichever arena response comes last leaves its figures on
            // screen.
            case REQ_TAB_PK_DATA:
                this.dubResult = JsonParser.parseObject(result, NewPKFindEntity.class);
                this.setFindButtonEnabled(true);
                this.showPkStats(this.dubResult.getPk_userinfo());
                break;

            // Article arena: runs a queued search when pendingFind is set, then clears pendingFind
            // and, after showing the article figures, searchPending.
            case REQ_POST_PK_DATA:
                this.articleResult = JsonParser.parseObject(result, NewPKFindEntity.class);
                this.setFindButtonEnabled(true);

                if (this.pendingFind) {
                    this.processSearchRequest();
                }
                this.pendingFind = false;
                this.showPkStats(this.articleResult.getPk_userinfo());
                this.searchPending = false;
                break;
            default:
        }
    }

    /**
     * The parameter is the PK statistics block and shadows the userInfo field. Both strings come
     * from format resources filled with the session count and the rate from calcWinRate.
     */
    private void showPkStats(NewPKFindEntity.PKUserInfo userInfo) {
        String totalTimes = userInfo.getSessions();
        String winTimes = userInfo.getWin_sessions();
        String winRate = this.calcWinRate(totalTimes, winTimes);
        String timesStr = String.format(this.activity.getResources().getString(R.string.pk_times), totalTimes);
        String rateStr = String.format(this.activity.getResources().getString(R.string.pk_rate), winRate);
        this.timesText.setText(timesStr);
        this.rateText.setText(rateStr);
    }

    /**
     * Shown when the wheel stops with matchState 3: there is no rival, so the button shows the
     * back drawable and the next click finishes the activity.
     */
    private void showBackState() {
        this.randomTab.setClickable(true);
        this.dubbingTab.setClickable(true);
        this.articleTab.setClickable(true);
        this.findRivalBtn.setBackgroundResource(R.drawable.pk_back_tutor);
        this.noRivalIcon.setVisibility(View.VISIBLE);
        this.chapterTitle.setVisibility(View.INVISIBLE);
        this.titleLayout.setVisibility(View.INVISIBLE);
        this.hasRivalLayout.setVisibility(View.INVISIBLE);
        this.wheelView.stopScrolling();
    }

    /**
     * A missing or empty list sets matchState 3, which the scroll-finished callback turns into the
     * back state; otherwise the first shuffled entry becomes the rival.
     */
    private void pickFirstPk() {
        if (this.pkList == null || this.pkList.isEmpty()) {
            this.matchState = 3;
            return;
        }
        this.currentPk = this.pkList.get(0);
    }

    /**
     * Delays stagger the pieces: both halves at 0 ms, rival side at 200 ms, VS badge at 300 ms and
     * own side at 400 ms, each lasting 400 ms.
     */
    private void playEnterAnimations() {
        AnimatorUtils.fadeSlideInFromRight(this.sucRight, 400L, 0L);
        AnimatorUtils.fadeSlideInFromLeft(this.sucLeft, 400L, 0L);
        AnimatorUtils.fadeSlideInFromLeft(this.vsMyLayout, 400L, 400L);
        AnimatorUtils.fadeSlideInFromRight(this.vsRivalLayout, 400L, 200L);
        AnimatorUtils.zoomDownFadeIn(this.sucVs, 400L, 300L);
    }

    /**
     * Exits run in reverse order with delays counted from now: VS badge at 1500 ms, both sides at
     * 1700 ms and halves at 2000 ms, each lasting 300 ms.
     */
    private void playExitAnimations() {
        AnimatorUtils.fadeSlideOutRight(this.sucRight, 300L, 2000L);
        AnimatorUtils.fadeSlideOutLeft(this.sucLeft, 300L, 2000L);
        AnimatorUtils.fadeSlideOutLeft(this.vsMyLayout, 300L, 1700L);
        AnimatorUtils.fadeSlideOutRight(this.vsRivalLayout, 300L, 1700L);
        AnimatorUtils.zoomOutFade(this.sucVs, 300L, 1500L);
    }


    /**
     * Zero or empty inputs return 0.00% before any parsing. Otherwise both are parsed as ints, so
     * a non-numeric string throws NumberFormatException, and the percentage is formatted with at
     * most two decimals: 3 of 8 gives 37.5%, 2 of 3 gives 66.67%, 5 of 5 gives 100%.
     */
    private String calcWinRate(String totalTimes, String winTimes) {
        if ("0".equals(winTimes) || "0".equals(totalTimes) || TextUtils.isEmpty(winTimes) || TextUtils.isEmpty
                (totalTimes)) {
            return "0.00%";
        }
        int wins = Integer.parseInt(winTimes);
        int total = Integer.parseInt(totalTimes);
        float rate = wins * 100.0f / total;
        DecimalFormat df = new DecimalFormat("0.##");
        return df.format(rate) + "%";
    }

    /**
     * Disables the find button before asking for both lists so no search starts on arena data that
     * is not there yet; an arena success enables it again.
     */
    private void refreshPkData() {
        this.setFindButtonEnabled(false);
        this.requestPkArenas();
    }

    /**
     * Binds every view, shows the user's avatar and name, makes the activity the click listener
     * for the buttons and tabs, adds touch-scale and breathing effects, and records the three tabs
     * in the index order of the TAB constants.
     */
    private void initViews() {
        bgLayout = this.findViewById(R.id.fr_layout_bg);
        firstPage = this.findViewById(R.id.rl_first_page);
        backIcon = this.findViewById(R.id.leftLayout);
        findRivalBtn = this.findViewById(R.id.iv_pk_find_rival);
        msgIcon = this.findViewById(R.id.right_pk_msg);
        wheelValIcon = this.findViewById(R.id.iv_wheel_val_pk);


        timesText = this.findViewById(R.id.tv_pk_times);
        rateText = this.findViewById(R.id.tv_pk_success_rate);

        randomTab = this.findViewById(R.id.tv_pk_random);
        dubbingTab = this.findViewById(R.id.tv_pk_dubbing);
        articleTab = this.findViewById(R.id.tv_pk_article);
        tabIndicator = this.findViewById(R.id.view_pk_select_tab);

        matchTypeLayout = this.findViewById(R.id.rl_pk_match_type);

        myHead = this.findViewById(R.id.pk_my_head);
        findText = this.findViewById(R.id.tv_to_find);
        questionIcon = this.findViewById(R.id.pk_question);
        userInfo = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
        initButtonLayout = this.findViewById(R.id.re_pk_button_init);
        changeRivalIcon = this.findViewById(R.id.pk_change_rival);
        littleYellow = this.findViewById(R.id.iv_pk_little_yellow);
        rivalVip = this.findViewById(R.id.rival_iv_vip);
        myVip = this.findViewById(R.id.my_iv_vip);
        myName = this.findViewById(R.id.my_name);
        if (userInfo != null) {
            BitmapUtils.displayCircleImage(getApplicationContext(), myHead,
                    userInfo.getAvatar(),
                    R.drawable.center_normal_head);
            myName.setText(userInfo.getNicename());
        }
        wheelView = this.findViewById(R.id.wheel_view);

        drumLeft = this.findViewById(R.id.iv_pk_drum_left);
        drumRight = this.findViewById(R.id.iv_pk_drum_right);
        titleLayout = this.findViewById(R.id.pk_re_title);
        hasRivalLayout = this.findViewById(R.id.pk_has_rival);
        chapterTitle = this.findViewById(R.id.pk_chapter_title);
        noRivalIcon = this.findViewById(R.id.iv_pk_find_no_rival);
        tipsText = this.findViewById(R.id.pk_tv_tips);
        tipsTextT = this.findViewById(R.id.pk_tv_tips_t);
        sucLeft = this.findViewById(R.id.iv_pk_suc_left);
        sucRight = this.findViewById(R.id.iv_pk_suc_right);
        sucVs = this.findViewById(R.id.iv_pk_suc_vs);
        circleBk = this.findViewById(R.id.pk_circle_bk);

        vsMyName = this.findViewById(R.id.my_vs_name);
        vsRivalName = this.findViewById(R.id.tv_vs_rival_name);
        vsMyHead = this.findViewById(R.id.pk_vs_my_head);
        vsMyVip = this.findViewById(R.id.my_iv_vs_vip);

        vsRivalHead = this.findViewById(R.id.pk_vs_rival_head);
        vsRivalVip = this.findViewById(R.id.rival_iv_vip_vs);

        vsMyLayout = this.findViewById(R.id.re_pk_vs_my);
        vsRivalLayout = this.findViewById(R.id.re_pk_vs_rival);

        this.msgType = "classmate_status";

        this.findRivalBtn.setOnClickListener(this);
        this.changeRivalIcon.setOnClickListener(this);
        this.msgIcon.setOnClickListener(this);
        this.initButtonLayout.setOnClickListener(this);
        this.randomTab.setOnClickListener(this);
        this.dubbingTab.setOnClickListener(this);
        this.articleTab.setOnClickListener(this);
        this.backIcon.setOnClickListener(this);
        TouchScaleUtils.addTouchScale(backIcon);
        TouchScaleUtils.addTouchScale(msgIcon);
        TouchScaleUtils.addTouchScale(initButtonLayout);
        TouchScaleUtils.addBreathingAnim(initButtonLayout);
        TouchScaleUtils.addBreathingAnim(findRivalBtn);
        tabViews.add(this.randomTab);
        tabViews.add(this.dubbingTab);
        tabViews.add(this.articleTab);
        this.setupSliderLayout();
    }

    /**
     * Translates the indicator from the old tab's slot to the new one. Example: a 900 px strip
     * gives sliderWidth 300, so going from tab 0 to tab 2 moves it from 0 to 600 px over 200 ms,
     * and fill-after keeps it there.
     */
    private void animateTab(final int tabIndex) {
        TranslateAnimation animation = new TranslateAnimation(sliderWidth * selectedTab,
                sliderWidth * tabIndex, 0, 0);
        animation.setDuration(200);
        animation.setFillAfter(true);
        tabIndicator.startAnimation(animation);
        // When the slide ends, the tab colors follow and the screen is reset to idle, so a rival
        // found from the old tab's list is dropped.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                updateTabColors(tabIndex);
                resetPkState();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Gives the chosen tab the highlight color and every other tab the plain text color; the index
     * follows tabViews' order.
     */
    private void updateTabColors(int selectedIndex) {
        for (int i = 0; i < tabViews.size(); i++) {
            if (i == selectedIndex) {
                tabViews.get(i).setTextColor(getResources().getColor(R.color.color_08b2c5));
            } else {
                tabViews.get(i).setTextColor(getResources().getColor(R.color.custom_text_color_3));
            }
        }
    }

    /**
     * The strip's size is known only after layout, so the width is read in a one-shot global
     * layout listener that removes itself. Until then sliderWidth is 0 and a tab animation does
     * not move the indicator.
     */
    private void setupSliderLayout() {
        this.matchTypeLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        matchTypeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        LogUtils.error(className, "mSliderWidth=" + sliderWidth);
                        // Each of the three tabs gets an equal slot, and the indicator is resized
                        // to one slot at the strip's full height.
                        sliderWidth = matchTypeLayout.getWidth() / 3;
                        int tabIndicatorHeight = matchTypeLayout.getHeight();
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(sliderWidth, tabIndicatorHeight);
                        tabIndicator.setLayoutParams(lp);
                    }
                });
    }

    /**
     * Sets a new adapter for every search so the wheel shows the freshly built pkList and
     * bitmapCache. The wheel starts at item 0, loops, and stays disabled; it moves through the
     * scroll call in PkHandler.
     */
    private void setupWheel() {
        this.wheelView.setViewAdapter(new ImageWheelAdapter(this));
        this.wheelView.setCurrentItem(0);
        this.wheelView.addChangingListener(this.wheelChangedListener);
        this.wheelView.addScrollingListener(this.wheelScrollListener);
        this.wheelView.setCyclic(true);
        this.wheelView.setEnabled(false);
    }

    /**
     * The finish callback ends every spin: it hides the circle, enables the find button and
     * branches on the matchState left by pickFirstPk.
     */
    OnWheelScrollListener wheelScrollListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
            isScrolling = true;
        }

        public void onScrollingFinished(WheelView wheel) {
            circleBk.setVisibility(View.INVISIBLE);
            isScrolling = false;
            setFindButtonEnabled(true);

            if (matchState == 3) {
                showBackState();
            } else {
                showFoundRival();
            }
        }
    };

    /**
     * Logs the current item only when a change arrives outside a scroll.
     */
    private OnWheelChangedListener wheelChangedListener = new OnWheelChangedListener() {
        public void onChanged(WheelView wv, int oldValue, int newValue) {
            if (!isScrolling) {
                System.out.println("轮子item---->" + wv.getCurrentItem());
            }
        }
    };

    /**
     * Shows the drums, title, change icon and go drawable. matchState becomes 1 only when
     * currentPk has a book choice; without one the label and state stay as they were. The tabs are
     * unlocked in both cases.
     */
    private void showFoundRival() {
        this.drumRight.setVisibility(View.VISIBLE);
        this.drumLeft.setVisibility(View.VISIBLE);
        this.titleLayout.setVisibility(View.VISIBLE);
        this.stopAnimation(findRivalBtn);
        this.stopAnimation(initButtonLayout);
        this.stopAnimation(littleYellow);
        this.findRivalBtn.setBackgroundResource(R.drawable.pk_go_tv);
        this.changeRivalIcon.setVisibility(View.VISIBLE);
        this.changeRivalIcon.setClickable(true);
        findRivalBtn.setClickable(true);
        TouchScaleUtils.addTouchScale(changeRivalIcon);
        if (this.currentPk != null && this.currentPk.getBook_chose() != null) {
            this.titleLayout.setVisibility(View.VISIBLE);
            this.chapterTitle.setText("即将挑战：" + this.currentPk.getBook_chose().getTitle());
            if (this.currentPk.isVip()) {
                this.rivalVip.setVisibility(View.VISIBLE);
                DataUtils.setVipIcon(DataUtils.parseVipType(currentPk.getVip_type(), currentPk.isVip()), rivalVip);
            } else {
                this.rivalVip.setVisibility(View.GONE);
            }
            this.findText.setText(this.currentPk.getName());
            this.matchState = 1;
            this.wheelValIcon.setVisibility(View.VISIBLE);
        }
        this.randomTab.setClickable(true);
        this.dubbingTab.setClickable(true);
        this.articleTab.setClickable(true);
    }

    /**
     * Clears the old list, builds a new shuffled one and decodes all six portraits into a fresh
     * cache sized to picIds.
     */
    private void refreshPkList() {
        if (this.pkList != null) {
            this.pkList.clear();
        }
        this.pkList = this.buildPkList();
        this.bitmapCache = new ArrayList<>(this.picIds.length);
        for (int picId : this.picIds) {
            Bitmap portrait = this.decodeScaledBitmap(picId);
            this.bitmapCache.add(new SoftReference<>(portrait));
        }
    }

    /**
     * The comprehensive tab merges article and dub rivals, the other tabs take one list each, and
     * the result is shuffled so its first entry is a random rival. Example: 3 article and 2 dub
     * rivals give 5 entries on the comprehensive tab. The comprehensive tab needs both results
     * loaded.
     */
    private List<NewPKFindEntity.PKFindInfo> buildPkList() {
        List<NewPKFindEntity.PKFindInfo> source = new ArrayList<>();
        switch (selectedTab) {
            case TAB_COMPREHENSIVE:
                source.addAll(this.articleResult.getList());
                source.addAll(this.dubResult.getList());
                break;
            case TAB_FUNNY_DUBBING:
                source.addAll(this.dubResult.getList());
                break;
            case TAB_TEXT:
                source.addAll(this.articleResult.getList());
                break;
            default:
        }

        Collections.shuffle(source);
        return source;
    }

    /**
     * Decodes the resource at full size, scales it to the square avatar size, recycles the
     * full-size copy and returns a circle-cropped bitmap.
     */
    private Bitmap decodeScaledBitmap(int resourceId) {
        Bitmap original = BitmapFactory.decodeResource(this.getApplicationContext().getResources(), resourceId);
        Bitmap scaled = Bitmap.createScaledBitmap(original, this.imageWidth, this.imageHeight, true);
        original.recycle();
        return BitmapUtils.toCircleBitmap(scaled);
    }

    /**
     * Runs on every return: shows the user's VIP badge, clears the click guard, restores the
     * background color and first page that showVsScreen changed, and reloads both arena lists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.applyVipIcon(this.myVip);
        LaunchFlags.clickGuard = false;
        bgLayout.setBackgroundColor(getResources().getColor(R.color.color_1CCDE1));
        firstPage.setVisibility(View.VISIBLE);
        refreshPkData();
    }

    /**
     * Drops the search flag and every pending handler message so no pick, sound or delayed reading
     * launch fires after the screen is hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        this.searchPending = false;
        if (this.handler != null) {
            this.handler.removeMessages(MSG_PICK_PK);
            this.handler.removeMessages(MSG_VS_SOUND);
            this.handler.removeMessages(MSG_ENTER_PK);
            this.handler.removeMessages(MSG_MATCH_SOUND);
        }
    }

    /**
     * Stops any playing sound when the screen loses focus; the player is set to null so
     * releaseMediaPlayer and onDestroy skip it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (this.mediaPlayer != null) {
            LogUtils.info(className, "onPause");
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    /**
     * Uses the type from the app's VIP power data; without that data the image is left unchanged.
     */
    private void applyVipIcon(ImageView imageView) {
        CommonVIPPowerEntity currentVip = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        if (currentVip != null) {
            DataUtils.setVipIcon(currentVip.type, imageView);
        }
    }

    /**
     * Releases without stopping; the sound messages call it before creating a new player so only
     * one player is held.
     */
    private void releaseMediaPlayer() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    /**
     * Runs the timed steps of a search and of the VS scene.
     */
    private class PkHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The rival is picked before the spin so the scroll-finished callback can branch
                // on matchState. The spin of 30 over 4200 ms decelerates; 30 is five times the six
                // wheel items.
                case MSG_PICK_PK:
                    TutorCommonPKAct.this.pickFirstPk();
                    TutorCommonPKAct.this.wheelView.setVisibility(View.VISIBLE);
                    DecelerateInterpolator interpolator = new DecelerateInterpolator();
                    TutorCommonPKAct.this.wheelView.setInterpolator(interpolator);
                    TutorCommonPKAct.this.wheelView.scroll(30, 4200);
                    break;
                case MSG_VS_SOUND:
                    TutorCommonPKAct.this.releaseMediaPlayer();
                    TutorCommonPKAct.this.mediaPlayer = MediaPlayer.create(TutorCommonPKAct.this.getApplicationContext
                            (), R.raw.pk_vs);
                    TutorCommonPKAct.this.mediaPlayer.start();
                    break;
                // Reached 2300 ms after the VS scene starts; passes pendingJson and resultType to
                // the reading activity.
                case MSG_ENTER_PK:
                    TutorCommonPKAct.this.startReadActivity(pendingJson, resultType);
                    break;
                case MSG_MATCH_SOUND:
                    TutorCommonPKAct.this.releaseMediaPlayer();
                    TutorCommonPKAct.this.mediaPlayer = MediaPlayer.create(TutorCommonPKAct.this.getApplicationContext
                            (), R.raw.pk_match);
                    TutorCommonPKAct.this.mediaPlayer.start();
                    break;
                default:
            }
        }
    }

    /**
     * Wheel adapter with one slot per picIds entry, whatever pkList's length.
     */
    private class ImageWheelAdapter extends AbstractWheelAdapter {
        /**
         * Shared by every slot; it reads imageWidth and imageHeight when the adapter is built, so
         * those must be set first.
         */
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(imageWidth, imageHeight);
        private Context context;

        public ImageWheelAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemsCount() {
            return picIds.length;
        }

        @Override
        public View getItemView(int index, View convertView, ViewGroup parent) {
            ImageView imageView;
            if (convertView != null) {
                imageView = (ImageView) convertView;
            } else {
                imageView = new ImageView(context);
            }
            imageView.setLayoutParams(layoutParams);
            // Slots within pkList show rival avatars loaded from their picture URLs, and later
            // slots show local portraits. Example: with two rivals, slots 0 and 1 show avatars and
            // slots 2 to 5 show portraits.
            if (pkList != null && index < pkList.size()) {
                BitmapUtils.displayCircleImage(getApplicationContext(), imageView,
                        pkList.get(index).getPic(),
                        R.drawable.center_normal_head);
            } else {
                // A portrait whose soft reference was cleared is decoded again from picIds at the
                // same index before it is shown, and the cache entry is replaced.
                SoftReference<Bitmap> cached = bitmapCache.get(index);
                Bitmap bitmap = cached.get();
                if (bitmap == null) {
                    bitmap = decodeScaledBitmap(picIds[index]);
                }
                bitmapCache.set(index, new SoftReference<>(BitmapUtils.toCircleBitmap(bitmap)));
                imageView.setImageBitmap(bitmap);
            }
            return imageView;
        }
    }
}

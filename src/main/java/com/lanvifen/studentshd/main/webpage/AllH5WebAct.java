/*
 * Hosts a web page and answers named events from its script: phone follow-up with SMS
 * verification, help and reward popups, links to other pages, and replay of a saved dubbing
 * record. Events the switch does not claim go to the base web view activity. The record path runs
 * postSpokenRecord, then onReqSuccess with id 20029, then isZippedAudio, which fills the record
 * fields and then downloads missing audio, reuses a composed file or composes the voice track on a
 * worker thread. Composing reports back through initHandler, whose success message starts
 * FunnyDubbingSelfHistoryVideoAct from those fields. loadingDialog and isStopped are shared by the
 * download, compose and launch steps; a cleared dialog or a stopped page turns pending delayed
 * steps into no-ops.
 */
package com.lanvifen.studentshd.main.webpage;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.callback.BatchFileListener;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.customview.ImagePreviewDialog;
import com.lanvifen.studentshd.global.customview.dialog.CommonDialog;
import com.lanvifen.studentshd.global.customview.dialog.animDialog.AnimDialogOne;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogSeven;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.VipPowerDialog;
import com.lanvifen.studentshd.global.customview.loading.LoadingDialog;
import com.lanvifen.studentshd.global.customview.loading.NetworkLoader;
import com.lanvifen.studentshd.global.mediaplayer.merge.Segment;
import com.lanvifen.studentshd.global.utils.ComposeUtil;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.DownFileUtil;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LocalFileUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.NetworkRequestWrapper;
import com.lanvifen.studentshd.global.utils.OralTrainingDownloadDialog;
import com.lanvifen.studentshd.global.utils.StringUtils2;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.oraltraining.activity.FunnyDubbingListAct;
import com.lanvifen.studentshd.oraltraining.activity.FunnyDubbingSelfHistoryVideoAct;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingPassParametersEntity;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingRecordEntity;
import com.lanvifen.studentshd.oraltraining.entity.TimeFragment;
import com.lanvifen.studentshd.oraltraining.entity.VideoVoiceSentenceEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing RequestCallback lets every request made with this as listener report back through
 * onReqSuccess and onReqFailure, which tell requests apart by the integer id passed with them.
 */
public class AllH5WebAct extends BaseLanvifenWebViewAct implements NetWorkAct.RequestCallback {
    /**
     * Both start empty and are overwritten only when the event JSON has the key, so a confirm
     * event without a tel key sends the number left by the earlier get_code event.
     */
    private String tel = "";
    private String code = "";
    /**
     * Page callback named by the last get_code event; it gets the sendcode response or the failure
     * text whether or not the response parses.
     */
    private String codeCallback = "";
    /**
     * Page callback named by the last confirm event; it gets the addpayfollow response only when
     * EkwCommonJsonParser accepts it.
     */
    private String tipCallback = "";
    private CommonDialog tipDialog;
    private OrdinaryDialogSeven dialogSeven;
    private AnimDialogOne animDialog;
    /**
     * Created in setupData and passed to DownFileUtil; onResume re-shows or dismisses its window
     * according to netState, and onDestroy dismisses it.
     */
    private OralTrainingDownloadDialog netReceiver;
    /**
     * Compared with the OralTrainingDownloadDialog type constants in onResume: TYPE_ONE re-shows
     * the window, TYPE_TWO or TYPE_THREE dismisses it, and any other value does nothing.
     */
    private int netState;

    /**
     * Built once in setupData with netReceiver and the inherited handler, so setupData must have
     * run before isZippedAudio calls startDownload.
     */
    private DownFileUtil downloader;
    /**
     * URLs still to fetch for the current record, rebuilt in isZippedAudio; onStop hands this same
     * list to NetworkLoader.retry.
     */
    private ArrayList<String> audioUrls;
    /**
     * Shared progress dialog; null means no download or compose is on screen. Each delayed step
     * checks it for null, so clearing it in onStop or after a finish makes later callbacks skip
     * their work.
     */
    private LoadingDialog loadingDialog;
    /**
     * Remote and local forms of the record's audio and video_audio URLs; the local forms go to the
     * player activity, and videoMp3Local is also the base track handed to ComposeUtil.
     */
    private String videoAudioUrlRaw;
    private String videoUrlLocal;

    //当前是否超过一天的，如果超过一天为true
    private boolean isOverOneDay = false;
    private String videoAudioUrl;
    private String videoMp3Local;
    /**
     * Last record parsed from the 20029 response. composeRunnable, AudioDownloadCallback.onError
     * and startSelfHistoryVideo all read it, so it must be non-null before they run, which
     * isZippedAudio ensures before it starts downloads or composing.
     */
    private FunnyDubbingRecordEntity recordEntity = null;
    /**
     * One Segment per user recording, placed at the start and duration of the matching sentence
     * and passed with videoMp3Local to ComposeUtil.composeVideo.
     */
    private ArrayList<Segment> audioSegments;
    /**
     * Start and end pairs for the same sentences, handed to the player activity through the
     * pass-parameters entity.
     */
    private ArrayList<TimeFragment> timeFragments;
    /**
     * Output path of the composed track, built from uid, score and the base track file name. It
     * also works as a cache key: an existing file at this path is opened directly instead of
     * composing again.
     */
    private String composedMp3Path;

    @Override
    protected void setupData() {
        super.setupData();
        // netReceiver must exist before the DownFileUtil that takes it, and initComposeHandler
        // must run before any composeRunnable thread starts, because the runnable hands
        // initHandler to ComposeUtil.
        netReceiver = new OralTrainingDownloadDialog(this);
        dubbingRequestWrapper = new NetworkRequestWrapper(this);
        // Per-record dubbing downloads go through dubbingRequestWrapper and report back to
        // AudioDownloadCallback.
        downloader = new DownFileUtil(netReceiver, handler, this, new AudioDownloadCallback());
        initComposeHandler();
    }

    private NetworkRequestWrapper dubbingRequestWrapper;

    @Override
    protected void againLoadView() {
        super.againLoadView();
        // After the base class rebuilds its view, the page is loaded again from mMainUrl.
        mWebView.loadURL(mMainUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared here and set in onStop; the delayed runnables and download callbacks check it so
        // they do not change dialogs or open activities while the page is stopped.
        isStopped = false;
        // Both lists are recreated on every resume. isZippedAudio also recreates them for each
        // record, so segments from an earlier record do not pile up. They are also null until the
        // first resume.
        audioSegments = new ArrayList<>();
        timeFragments = new ArrayList<>();
        if (netReceiver != null) {
            if (netState == OralTrainingDownloadDialog.TYPE_ONE) {
                netReceiver.reshowWindow();
            }
            if (netState == OralTrainingDownloadDialog.TYPE_TWO || netState == OralTrainingDownloadDialog.TYPE_THREE) {
                netReceiver.dismissWindow(this);
            }
        }
    }

    /**
     * Dispatches one named page event, with data as the text the page sent. Returns true for the
     * cases handled here; for sharePic and unknown names it returns whatever the base class
     * returns, so the caller can tell whether the event was taken.
     */
    @Override
    public boolean customizedLocalEvent(String name, String data) {
        LogUtils.error(tag, "jt——>type=" + name + "——>json=" + data);
        Log.e("hahaha", "allbase——base——>type=" + name + "——>json=" + data);
        boolean isCustomized = true;
        switch (name) {
            // A JSON error is only printed, so a malformed confirm sends no request and the page
            // callback is never called.
            case "confirm":
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("tel")) {
                        tel = jsonObject.getString("tel");
                    }
                    if (jsonObject.has("code")) {
                        code = jsonObject.getString("code");
                    }
                    if (jsonObject.has("callback")) {
                        tipCallback = jsonObject.getString("callback");
                    }
                    // Request id 132 routes the answer to the submission branch of onReqSuccess.
                    reqPostParamsUnTreatedResult("https://api.learning.example/stuhd/crm/addpayfollow",
                            new String[]{"tel", "code"},
                            new String[]{tel, code}, 132, this, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "get_code":
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("tel")) {
                        tel = jsonObject.getString("tel");
                    }
                    if (jsonObject.has("callback")) {
                        codeCallback = jsonObject.getString("callback");
                    }
                    // Request id 131 routes the answer to the verification-code branch, which
                    // forwards the raw response to codeCallback in all three outcomes.
                    reqPostParamsUnTreatedResult("https://api.learning.example/stuhd/crm/sendcode",
                            new String[]{"tel"},
                            new String[]{tel}, 131, this, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "verification_code_help":
                DialogUtil.showNoCodeDialog(this);
                break;
            // The reward popup appears only when data is JSON with all four keys and flag equals
            // "2"; see playLocalVideo.
            case "flag_reward_pop":
                playLocalVideo(data);
                break;
            case "oral_go_dubbing":
                startActivity(new Intent(this, FunnyDubbingListAct.class));
                break;
            case "download_parent_app_page":
                DataUtils.openWebPage(this, "user_what_parent", "https://api.learning.example/stuhd/help/guidedown", false);
                break;
            case "user_center_ebean":
                DataUtils.openWebPage(this, "user_center_ebean", JsonParseUtil.parseH5Path(data), false);
                break;
            case "user_center_level":
                DataUtils.openWebPage(this, "user_center_level", JsonParseUtil.parseH5Path(data), false);
                break;
            case "user_what_flag":
                DataUtils.openWebPage(this, "user_what_flag", "https://api.learning.example/stuhd//flag/intro", false);
                break;
            case "sharePic":
                // Empty or null data shows a toast in place of a preview.
                if (data == null || "".equals(data)) {
                    ToastUtil.getInstance().showToastRes(this, R.string.tutor_star_share_pic_no_data);
                } else {
                    showSharePic(data);
                }
                // the event is also handed on to the base handler
                isCustomized = super.customizedLocalEvent(name, data);
                break;
            case "oral_dubbing_history":
                // Both id and sid must be present; getString throws on a missing key, which is
                // caught and printed, so no request is sent.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject json = new JSONObject(data);
                        String id = json.getString("id");
                        String sid = json.getString("sid");
                        postSpokenRecord(id, sid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "oral_go_exercise":
                finish();
                break;
            // Tracks a page view with a fixed page name before the VIP dialog is shown.
            case "viewScore":
                HashMap<String, Object> map = new HashMap<>();
                map.put("pageName", "我的成就");
                ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", map);
                VipPowerDialog.show(this, -1);
                break;
            default:
                isCustomized = super.customizedLocalEvent(name, data);
                break;
        }
        return isCustomized;
    }

    /**
     * A null response is ignored for every id. Branches are keyed by the request id given when the
     * request was made; any id not listed falls through with no effect.
     */
    @Override
    public void onReqSuccess(String response, int id) {
        if (response == null) return;
        switch (id) {
            // Only a parsed success shows the toast. Failures also go to NetWorkUtil, with 10 as
            // the error code for unparseable JSON, so the page callback has to check the status
            // itself.
            case 131:
                try {
                    //获取验证码成功
                    EkwCommonJsonParser.parse(response);
                    ToastUtil.getInstance().showToast(AllH5WebAct.this, "获取验证码成功");
                    mWebView.send(codeCallback, response);
                } catch (EkwCommonJsonParser.StatusOneException e) {
                    mWebView.send(codeCallback, response);
                    NetWorkUtil.handleRequestError(e.intent, getApplicationContext(), e.reason);
                } catch (JSONException e) {
                    mWebView.send(codeCallback, response);
                    NetWorkUtil.handleRequestError(10, getApplicationContext(), "获取验证码失败");
                }
                break;
            // Unlike 131, the page callback is called only on success; a rejected or unparseable
            // answer goes to NetWorkUtil alone.
            case 132:
                //点击加入成功
                try {
                    EkwCommonJsonParser.parse(response);
                    mWebView.send(tipCallback, response);
                    // Confirming this dialog dismisses it and finishes the activity, through
                    // DialogConfirmListener.
                    tipDialog = new CommonDialog(AllH5WebAct.this, 6,new DialogConfirmListener());
                    tipDialog.setTitle("提交成功");
                    tipDialog.setContents(new String[]{"请保持手机畅通，我们会尽快与您取得联系~"});
                    tipDialog.setConfirmText("我知道了");
                    tipDialog.show();
                } catch (EkwCommonJsonParser.StatusOneException e) {
                    NetWorkUtil.handleRequestError(e.intent, getApplicationContext(), e.reason);
                } catch (JSONException e) {
                    NetWorkUtil.handleRequestError(10, getApplicationContext(), "获取验证码失败");
                }
                break;
            // Answer to postSpokenRecord; an empty body is skipped, otherwise it starts the replay
            // preparation.
            case 20029:
                if (!TextUtils.isEmpty(response)) {
                    isZippedAudio(response);
                }
                break;
            case 24041:
                if (dialogSeven != null) {
                    dialogSeven.dismiss();
                }
                break;
        }
    }

    /**
     * Every failure ends in NetWorkUtil.handleRequestError. Id 131 also sends the failure text to
     * codeCallback so the page learns of it, and 24041 closes dialogSeven; failures on 132 or
     * 20029 only report the error.
     */
    @Override
    public void onReqFailure(int errCode, String errReason, int id) {
        switch (id) {
            case 131:
                mWebView.send(codeCallback, errReason);
                break;
            case 24041:
                if (dialogSeven != null) {
                    dialogSeven.dismiss();
                }
                break;
        }
        NetWorkUtil.handleRequestError(errCode, getApplicationContext(), errReason);
    }


    /**
     * 初始化回调handler
     */
    private void initComposeHandler() {
        // Handler() binds to the Looper of the thread that calls this method, so messages sent by
        // the compose worker thread are handled on that thread, not on the worker.
        initHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LogUtils.error(tag, "initHandler——>msg.what=" + msg.what);
                // Only what 1001 is acted on, and obj must then be a Boolean telling whether
                // composing succeeded. Failure shows state 5 and hides after one second; success
                // shows state 3, then after one second hides and opens the player.
                if (msg.what == 1001) {
                    boolean isCompose = (boolean) msg.obj;
                    if (!isCompose) {
                        if (loadingDialog != null) {
                            loadingDialog.showState(5);
                            initHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Skipped if the page has stopped or the dialog was cleared
                                    // during that second.
                                    if (!isStopped && loadingDialog != null) {
                                        loadingDialog.hide();
                                        loadingDialog = null;
                                    }
                                }
                            }, 1000);
                        }
                    } else {
                        if (loadingDialog != null) {
                            loadingDialog.showState(3);
                            initHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // A stop during the delay drops this launch, but the composed
                                    // file remains at composedMp3Path, so the next replay of the
                                    // same record finds it and opens the player without composing.
                                    if (!isStopped && loadingDialog != null) {
                                        loadingDialog.hide();
                                        loadingDialog = null;
                                        startSelfHistoryVideo();
                                    }
                                }
                            }, 1000);
                        }
                    }
                }
            }
        };
        LogUtils.error(tag, "initHandler——>handler=" + initHandler.toString());
    }


    /**
     * 进行音频的合成
     */
    Runnable composeRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs on a new thread each time it is started and rebuilds composedMp3Path as
            // isZippedAudio does. For example uid "7", score "90" and a file name of "track.aac"
            // give soundDir + "790track.aac.mp3", while a name already ending in .mp3 gets no
            // second suffix.
            String currentID = recordEntity.getStu().getUid();
            String currentScore = recordEntity.getAns().getScore();
            composedMp3Path = StoragePaths.soundDir + currentID + currentScore + StringUtils2.getFileName(videoAudioUrl);
            if (!composedMp3Path.endsWith(".mp3")) {
                composedMp3Path = composedMp3Path + ".mp3";
            }
            LogUtils.error(tag, "ComposeRunnable——>handler=" + initHandler.toString());
            // isStopped is passed by value, so ComposeUtil sees the state at this moment and not
            // later changes; the result arrives as message 1001 on initHandler.
            ComposeUtil.getInstance().composeVideo(AllH5WebAct.this, audioSegments, videoMp3Local, composedMp3Path, 0L, isStopped, initHandler);
        }
    };
    private Handler initHandler;
    /**
     * Record details copied out by isZippedAudio and passed on as extras by startSelfHistoryVideo.
     */
    private String score;
    private String userName;
    private String topicName;
    private String displayTimes;
    private String shareUrl;


    /**
     * Parses the reward JSON and, when flag is "2", fills and shows animDialog with last month's
     * total and rank. A missing key makes getString throw before the dialog is touched, and the
     * exception is only logged. animDialog is created once and reused on later calls.
     */
    private void playLocalVideo(String response) {
        if (!TextUtils.isEmpty(response)) {
            String last_month_total = "";    //上月彩旗
            String last_month_rank = "";    //上月排名
            String reward_bean = "";    //额外奖励
            String flag = "";
            try {
                JSONObject json = new JSONObject(response);
                last_month_total = json.getString("last_month_total");
                last_month_rank = json.getString("last_month_rank");
                reward_bean = json.getString("reward_bean");
                flag = json.getString("flag");
                if (flag.equals("2")) {
                    if (animDialog == null) {
                        animDialog = new AnimDialogOne(this);
                    }
                    OrdinaryDialogSeven.ClickListener clickListener = new OrdinaryDialogSeven.ClickListener() {
                        @Override
                        public void onReward() {
                            if (animDialog != null) {
                                animDialog.startExitAnimation(animDialog);
                            }
                        }

                    };
                    animDialog.setTitleText("上月战绩");
                    animDialog.setContent1Text("获得彩旗：" + last_month_total);
                    animDialog.setContent2Text("最终排名：" + last_month_rank);
                    animDialog.setRewardText("继续努力");
                    animDialog.show();
                }
            } catch (JSONException e) {
                LogUtils.error(tag, "getFlagPop——>e=" + e.toString());
            }
        }
    }

    /**
     * The answer comes back with id 20029 to onReqSuccess, which passes it to isZippedAudio.
     */
    private void postSpokenRecord(String id, String sid) {
        reqPostParams("https://api.learning.example/stuhd/spoken/record", new String[]{"id", "sid"},
                new String[]{id, sid}, 20029, this, true);
    }

    /**
     * Turns one dubbing record into everything the player needs. A null parse, or a record without
     * info or ans, does nothing. Otherwise it copies the display fields, builds segments and time
     * fragments, then downloads missing files, reuses an already composed file, or composes now.
     */
    private void isZippedAudio(String response) {
        recordEntity = JsonParser.fromJson(response, FunnyDubbingRecordEntity.class);
        if (recordEntity != null) {
            if (recordEntity.getInfo() != null && recordEntity.getAns() != null) {
                videoAudioUrlRaw = recordEntity.getInfo().getText().getAudio();
                videoUrlLocal = StringUtils2.buildFileUrl(videoAudioUrlRaw);
                videoAudioUrl = recordEntity.getInfo().getText().getVideo_audio();
                videoMp3Local = StringUtils2.buildFileUrl(videoAudioUrl);
                userName = recordEntity.getAns().getName();
                score = recordEntity.getAns().getScore();
                topicName = recordEntity.getAns().getTopic_name();
                isVip = DataUtils.convertToInt((Object) recordEntity.getAns().getIsVip(), 0);
                displayTimes = recordEntity.getAns().getDisplaytimes();
                shareUrl = recordEntity.getAns().getShareUrl();
                // nowTime and times are parsed as longs and their difference compared with 86400,
                // one day counted in seconds; for example 1700100000 minus 1700000000 is 100000,
                // so the flag is true. Both must be numeric strings, since Long.valueOf throws
                // otherwise.
                isOverOneDay = (Long.valueOf(recordEntity.getAns().getNowTime()) - Long.valueOf(recordEntity.getAns().getTimes())) > 24 * 60 * 60;
                shareId = recordEntity.getAns().getId();
                unitId = recordEntity.getAns().getUnit_id();
                articleId = recordEntity.getAns().getArticle_id();
                biz = recordEntity.getAns().getBiz();
                bookId = recordEntity.getAns().getBook_id();
                path = recordEntity.getAns().getPath();
                audioUrls = new ArrayList<>();
                audioSegments = new ArrayList<>();
                timeFragments = new ArrayList<>();
                // A URL is queued only when it is non-empty and not already stored locally, so
                // files fetched before are not downloaded again.
                if (!TextUtils.isEmpty(videoAudioUrlRaw) && !LocalFileUtil.isDubbingFileExists(videoAudioUrlRaw)) {
                    audioUrls.add(videoAudioUrlRaw);
                }
                if (!TextUtils.isEmpty(videoAudioUrl) && !LocalFileUtil.isDubbingFileExists(videoAudioUrl)) {
                    audioUrls.add(videoAudioUrl);
                }
                List<VideoVoiceSentenceEntity> audios = recordEntity.getAns().getList();
                List<VideoVoiceSentenceEntity> cuts = recordEntity.getInfo().getText().getSentence();
                // Recordings and sentences are paired by index up to the shorter list: with 5
                // recordings and 3 sentences only the first 3 recordings get segments, and the
                // other 2 are neither composed nor downloaded.
                int minSize = audios.size() > cuts.size() ? cuts.size() : audios.size();

                for (int i = 0; i < audios.size() && i < minSize; i++) {
                    String audioUrl = audios.get(i).getAudio();
                    String audioUrlRaw = StringUtils2.buildFileUrl(audioUrl);
                    // Start and duration come from the sentence, not from the recording; start
                    // 1500 and duration 2000 give a Segment at 1500 lasting 2000 and a
                    // TimeFragment from 1500 to 3500. A value that does not convert falls back to
                    // the 0 passed as default.
                    int start = DataUtils.convertToInt((Object) cuts.get(i).getStart(), 0);
                    int duration = DataUtils.convertToInt((Object) cuts.get(i).getDuration(), 0);
                    Segment audioSegment = new Segment(audioUrlRaw, start, duration);
                    audioSegments.add(audioSegment);
                    TimeFragment timeFragment = new TimeFragment(start, start + duration);
                    timeFragments.add(timeFragment);
                    if (!TextUtils.isEmpty(audioUrl) && !LocalFileUtil.isDubbingFileExists(audioUrl)) {
                        audioUrls.add(audioUrl);
                    }
                }
                // Any missing file hands the work to DownFileUtil, which reports back through
                // AudioDownloadCallback.
                if (audioUrls.size() > 0) {
                    downloader.startDownload(audioUrls, dubbingRequestWrapper);
                } else {
                    // Every file is local: the output path is built as in composeRunnable, and an
                    // existing file there is opened directly without composing.
                    String currentID = recordEntity.getStu().getUid();
                    String currentScore = recordEntity.getAns().getScore();
                    composedMp3Path = StoragePaths.soundDir + currentID + currentScore + StringUtils2.getFileName(videoAudioUrl);
                    if (!composedMp3Path.endsWith(".mp3")) {
                        composedMp3Path = composedMp3Path + ".mp3";
                    }
                    if (LocalFileUtil.fileExists(composedMp3Path)) {
                        startSelfHistoryVideo();
                        return;
                    }
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(this);
                    }
                    // State 4 shows while the worker thread composes; the initHandler message
                    // later replaces it with state 3 or 5.
                    loadingDialog.show();
                    loadingDialog.showState(4);
                    new Thread(composeRunnable).start();
                }
            }
        }
    }

    /**
     * Batch download through NetworkLoader with the inherited requestWrapper rather than
     * dubbingRequestWrapper. It drives loadingDialog through its states: shown on start, state 1
     * with progress while loading, then state 0 and composing, or state 2 and hiding. An exception
     * while starting the batch is only logged.
     */
    public void downAll(final ArrayList<String> audioUrls) {
        try {

            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            NetworkLoader.getInstance().loadData(this, audioUrls, requestWrapper, new BatchFileListener() {
                @Override
                public void onStart() {
                    loadingDialog.show();
                }

                @Override
                public void onFileSuccess(String url, String localPath, long bytesWritten) {
                }

                @Override
                public void onFileFailed(String url, int errorCode, String errorString, long timestamp) {
                }

                @Override
                public void onLoading(final float progress) {
                    // The dialog update is posted with runOnUiThread; if the dialog was cleared
                    // before it runs, it does nothing.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (loadingDialog == null) return;
                            loadingDialog.showState(1);
                            loadingDialog.setProgress(progress);
                        }
                    });
                }

                @Override
                public void onFinished(int successCount, int failCount, long costTime) {
                    // A stop or a cleared dialog ends the batch here, with no further dialog
                    // change and no composing.
                    if (isStopped || loadingDialog == null) {
                        return;
                    }
                    // One successful file is enough to go on: with 4 successes and 1 failure
                    // composing still starts one second later, and only 0 successes shows state 2
                    // and closes the dialog.
                    if (successCount > 0) {
                        loadingDialog.showState(0);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isStopped) {
                                    if (loadingDialog != null) {
                                        loadingDialog.showState(4);
                                        new Thread(composeRunnable).start();
                                    }
                                }
                            }
                        }, 1000);
                    } else {
                        loadingDialog.showState(2);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isStopped) {
                                    if (loadingDialog != null) {
                                        loadingDialog.hide();
                                        loadingDialog = null;
                                    }
                                }
                            }
                        }, 1000);
                    }
                }
            }, null);
        } catch (Exception e) {
            LogUtils.error(tag, "downAll——>e=" + e.toString());
        }
    }

    /**
     * Reacting to a download error works like the path where every file is already local: an
     * existing composed file is reused, otherwise composing starts. onComplete only clears
     * LaunchFlags.clickGuard.
     */
    private class AudioDownloadCallback implements DownFileUtil.DownloadCallback {
        @Override
        public void onError() {
            // recordEntity and videoAudioUrl were set by isZippedAudio before startDownload was
            // called, so they are filled here.
            String currentID = recordEntity.getStu().getUid();
            String currentScore = recordEntity.getAns().getScore();
            composedMp3Path = StoragePaths.soundDir + currentID + currentScore + StringUtils2.getFileName(videoAudioUrl);
            if (!composedMp3Path.endsWith(".mp3")) {
                composedMp3Path = composedMp3Path + ".mp3";
            }
            if (LocalFileUtil.fileExists(composedMp3Path)) {
                startSelfHistoryVideo();
                return;
            }
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(AllH5WebAct.this);
            }
            loadingDialog.show();
            loadingDialog.showState(4);
            new Thread(composeRunnable).start();
        }

        @Override
        public void onComplete() {
            LaunchFlags.clickGuard = false;
        }
    }

    private void showSharePic(String data) {
        final String appLv = data;
        // The dialog is built and shown inside runOnUiThread, with the unchanged event data as its
        // image data.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImagePreviewDialog imagePreviewDialog = new ImagePreviewDialog(AllH5WebAct.this);
                imagePreviewDialog.setImageData(appLv);
                imagePreviewDialog.show();
            }
        });
    }

    /**
     * Reads only fields filled by isZippedAudio plus composedMp3Path, so it must follow a parsed
     * record; it is called from the two existing-file paths and from the success message on
     * initHandler.
     */
    private void startSelfHistoryVideo() {
        FunnyDubbingPassParametersEntity entity = new FunnyDubbingPassParametersEntity();
        entity.setName(userName);
        entity.setVideoUrlLocal(videoUrlLocal);
        entity.setVideoMP3Local(videoMp3Local);
        entity.setVideoMP3Compose(composedMp3Path);
        entity.setTimes(timeFragments);
        Intent intent = new Intent(this, FunnyDubbingSelfHistoryVideoAct.class);
        intent.putExtra("videoEntity", entity);
        // Passed whole as an extra, so FunnyDubbingRecordEntity has to be a type putExtra accepts,
        // such as Parcelable or Serializable.
        intent.putExtra("recordEntity", recordEntity);
        intent.putExtra("score", score);
        intent.putExtra("labelTopicName", topicName);
        intent.putExtra("labelIsVip", isVip);
        intent.putExtra("displaytimes", displayTimes);
        intent.putExtra("share_id", shareId);
        intent.putExtra("unit_id", unitId);
        intent.putExtra("article_id", articleId);
        intent.putExtra("biz", biz);
        intent.putExtra("book_id", bookId);
        intent.putExtra("path", path);
        intent.putExtra("shareUrl", shareUrl);
        //是否超过一天
        intent.putExtra("isNoVipShowScore", isOverOneDay);
        startActivity(intent);
    }

    /**
     * True from onStop until the next onResume.
     */
    private boolean isStopped = false;

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
        // While a download or compose still shows the dialog, the batch is handed to
        // NetworkLoader.retry with the current audioUrls, and the dialog is then dropped so
        // pending callbacks skip their work.
        if (loadingDialog != null) {
            NetworkLoader.getInstance().retry(audioUrls, requestWrapper);
            loadingDialog.hide();
            loadingDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String biz;
    private String bookId;
    private String shareId;
    private String unitId;
    private String articleId;
    private String path;
    private int isVip;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // netReceiver is created in setupData; its window is dismissed here before the activity
        // goes away.
        netReceiver.dismissWindow(this);
    }

    /**
     * Used only by the submission-success dialog: acknowledging it closes the dialog and then this
     * whole page.
     */
    private class DialogConfirmListener extends CommonDialog.OnDialogButtonListener{

        @Override
        public void onConfirmClick(View view, CommonDialog dialog) {
            super.onConfirmClick(view, dialog);
            dialog.dismiss();
            finish();
        }
    }
}

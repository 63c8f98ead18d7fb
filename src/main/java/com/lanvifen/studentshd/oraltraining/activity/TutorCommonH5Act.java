/*
 * Hosts an H5 oral-training page and turns its events into native work: redoing or challenging a
 * task, opening a ranked or past dubbing record, previewing a share picture and storing a class
 * refresh time. A task asks the server for counts by biz, makes sure its audio is stored locally,
 * then opens a dubbing or read-along screen. A record is parsed into segments, its missing audio
 * is downloaded, the clips are mixed into one MP3 on a worker thread, and the result screen is
 * opened. LaunchFlags.isLaunching blocks a second launch while one is under way.
 */
package com.lanvifen.studentshd.oraltraining.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.customview.ImagePreviewDialog;
import com.lanvifen.studentshd.global.customview.OrdinaryDialog;
import com.lanvifen.studentshd.global.customview.loading.LoadingDialog;
import com.lanvifen.studentshd.global.customview.loading.NetworkLoader;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.callback.BatchFileListener;
import com.lanvifen.studentshd.global.callback.EngineCallback;
import com.lanvifen.studentshd.global.mediaplayer.merge.Segment;
import com.lanvifen.studentshd.global.utils.ComposeUtil;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LocalFileUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.NetworkRequestWrapper;
import com.lanvifen.studentshd.global.utils.OralTrainingDownloadDialog;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.StringUtils2;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.oraltraining.entity.ChapterEntity;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingPassParametersEntity;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingRecordEntity;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingTextEntity;
import com.lanvifen.studentshd.oraltraining.entity.TimeFragment;
import com.lanvifen.studentshd.oraltraining.entity.TutourH5Entity;
import com.lanvifen.studentshd.oraltraining.entity.VideoVoiceSentenceEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 口语训练H5
 */
public class TutorCommonH5Act extends BaseLanvifenWebViewAct implements NetWorkAct.RequestCallback {

    /**
     * Set in onStop and cleared in onResume. Download and compose callbacks check it, so they do
     * nothing while the screen is not visible.
     */
    private boolean isStopped = false;
    private NetworkRequestWrapper downloadRequestWrapper;
    /**
     * Tracks the tutor-read download through DownloadCallback: TYPE_ONE while progress arrives,
     * TYPE_TWO after onCancel, TYPE_THREE after onUploadDone. onResume reads it to decide whether
     * to reshow or close the download window.
     */
    private int downloadState;
    /**
     * Set false by "doItAgain" and true by "challenge", then passed on as the "pk" extra to
     * whichever screen is opened.
     */
    private boolean isPk = false;
    /**
     * Download window for the single tutor-read audio file. It is separate from progressDialog,
     * which serves the batch downloads and the compose step.
     */
    private OralTrainingDownloadDialog loadingHelper;
    private OrdinaryDialog confirmDialog;
    /**
     * Receives the compose outcome as message 1001 in DownloadHandler. It is created in initViews
     * and handed to ComposeUtil by composeRunnable.
     */
    private Handler composeHandler;
    private Timer timer;
    private String type;
    private String localType;
    /**
     * Chosen from the count request code in onReqSuccess: 700 gives 125, 710 gives 112 and 711
     * gives 115. The download callbacks read it later to pick which screen to open.
     */
    private int resultType;
    private FunnyDubbingTextEntity textEntity;
    private FunnyDubbingRecordEntity recordEntity = null;
    private String videoUrl;
    private String videoUrlLocal;
    private String videoMp3Url;
    private String videoMp3Local;
    private String recordName;
    private String composedMp3Path;
    /**
     * Holds one Segment per practice sentence, built in parseRecordEntity and passed to
     * ComposeUtil. timeFragments holds the same spans as start and end pairs for the result
     * screen.
     */
    private ArrayList<Segment> mediaItems;
    private ArrayList<TimeFragment> timeFragments;
    private int isVip;
    private String shareUrl;
    private String shareId;
    private String unitId;
    private String articleId;
    private String biz;
    private String bookId;
    private String localPath;
    private String topicName;
    private TutourH5Entity tutorEntity;
    /**
     * Written by handleResponse before a download starts, and read back when DownloadCallback or
     * downloadTextAndOpen opens the read-along screen.
     */
    private String pendingJson = "";      //待下载完成后使用的原始 JSON
    /**
     * Progress dialog for the batch downloads and the compose step. It is set to null once hidden,
     * and every delayed callback tests for null so a released dialog is not touched again.
     */
    private LoadingDialog progressDialog;
    /**
     * URLs of record audio not yet stored locally, rebuilt for each record in parseRecordEntity.
     */
    private ArrayList<String> audioUrls;
    /**
     * Keys removed from paramsMap when request codes 739 (pk) and 738 (qx) succeed.
     */
    private final String pkKey = "pk";
    private final String qxKey = "qx";
    private String displayTimes;
    private String score;
    /**
     * Created in initViews only when the launch type is "oral_star".
     */
    private Map<String, String> paramsMap;
    /**
     * True for "dubbing_details" and false for "dubbing_rank". It decides whether the score fields
     * are read and whether the history screen or the record screen opens.
     */
    private boolean isHistory = false;
    /**
     * True when the record's nowTime is more than 24*60*60 = 86400 units past its times value. It
     * is passed on as the "isNoVipShowScore" extra.
     */
    private boolean noVipShowScore = false;


    /**
     * Handles named events from the H5 page. Each known event does its native work first; every
     * event, known or not, then goes to the base class, and that result is returned.
     */
    @Override
    public boolean customizedLocalEvent(String typ, String parse) {
        LogUtils.error(tag, "jt——>type=" + typ + "——>json=" + parse);
        switch (typ) {
            case "sharePic":
                // A null or empty payload shows a toast instead of opening an empty preview.
                if (parse != null && !"".equals(parse)) {
                    showPicPreview(parse);
                } else {
                    ToastUtil.getInstance().showToastRes(this, R.string.tutor_star_share_pic_no_data);
                }
                break;
            case "doItAgain":
                if (!TextUtils.isEmpty(parse)) {
                    // The payload is the task description. Unlike "challenge", a redo skips the
                    // confirm dialog and goes straight to onConfirm.
                    this.tutorEntity = JsonParser.parseObject(parse, TutourH5Entity.class);
                    this.isPk = false;
                    onConfirm();
                }
                break;
            case "challenge":
                if (!TextUtils.isEmpty(parse)) {
                    this.tutorEntity = JsonParser.parseObject(parse, TutourH5Entity.class);
                    this.isPk = true;
                    // A PK challenge needs the user's consent first, and the dialog text comes
                    // from the parsed entity's message.
                    showConfirmDialog();
                }
                break;
            case "dubbing_rank":
                if (!TextUtils.isEmpty(parse)) {
                    // Both record events fetch the record by its sid and differ only in isHistory,
                    // which parseRecordEntity and startResultActivity read later. A payload
                    // without a sid, or with bad JSON, is logged and ignored.
                    isHistory = false;
                    try {
                        requestRecord(new JSONObject(parse).getString("sid"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "dubbing_details":
                if (!TextUtils.isEmpty(parse)) {
                    isHistory = true;
                    try {
                        requestRecord(new JSONObject(parse).getString("sid"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "classtrends_refreshTime":
                if (!TextUtils.isEmpty(parse)) {
                    try {
                        JSONObject jobj = new JSONObject(parse);
                        long newClassLast = Long.parseLong(jobj.getString("nowTime"));
                        // nowTime is divided by 1000 before it is stored for the current uid, so a
                        // value of 5000 is saved as 5.
                        SharedPrefsUtils.setClassLastTime(this, UserPrefs.getInstance().getUid(), newClassLast / 1000);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

        return super.customizedLocalEvent(typ, parse);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen releases the launch guard, so the next H5 event can start a new
        // launch.
        isStopped = false;
        LaunchFlags.isLaunching = false;
        // Each return to this screen starts from empty lists. parseRecordEntity also recreates
        // them for each record, so segments from an earlier attempt do not pile up.
        mediaItems = new ArrayList<>();
        timeFragments = new ArrayList<>();

        // A tutor-read download still running when the user left (TYPE_ONE) gets its window shown
        // again. One that has already ended (TYPE_TWO or TYPE_THREE) has its window closed.
        if (loadingHelper != null) {
            if (downloadState == OralTrainingDownloadDialog.TYPE_ONE) {
                loadingHelper.reshowWindow();
            }
            if (downloadState == OralTrainingDownloadDialog.TYPE_TWO
                    || downloadState == OralTrainingDownloadDialog.TYPE_THREE) {
                loadingHelper.dismissWindow(this);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isStopped makes pending download and compose callbacks return early. The batch dialog is
        // hidden and set to null after its URL list and request wrapper are passed to
        // NetworkLoader.retry, so later callbacks find no dialog.
        isStopped = true;
        if (progressDialog != null) {
            NetworkLoader.getInstance().retry(audioUrls, requestWrapper);
            progressDialog.hide();
            progressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A timer scheduled by DownloadCallback may still be pending. Cancelling it drops the
        // delayed window close and screen launch.
        if (timer != null) {
            timer.cancel();
        }
        loadingHelper.dismissWindow(this);
    }

    /**
     * The dialog is built inside runOnUiThread, so it is created on the UI thread whatever thread
     * the H5 event arrives on.
     */
    private void showPicPreview(final String filePath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImagePreviewDialog imagePreviewDialog = new ImagePreviewDialog(TutorCommonH5Act.this);
                imagePreviewDialog.setImageUrl(filePath);
                imagePreviewDialog.show();
            }
        });
    }

    @Override
    protected void initViews() {
        LogUtils.error(tag, "jt——>initViews");
        super.initViews();
        // Reads the launch extras. url becomes mMainUrl through StringUtils2.buildRequestUrl, type
        // switches on the oral_star and spokentop behaviour, and the "path" extra is kept in
        // localType for startTutorReadActivity.
        String url = getIntent().getStringExtra("url");
        this.type = getIntent().getStringExtra("type");
        this.localType = getIntent().getStringExtra("path");
        this.mMainUrl = StringUtils2.buildRequestUrl(this, url, null, null);
        this.downloadRequestWrapper = new NetworkRequestWrapper(this);
        // The null check keeps an existing download window if initViews runs again.
        if (loadingHelper == null) {
            loadingHelper = new OralTrainingDownloadDialog(this);
        }
        composeHandler = new DownloadHandler();
        if (type != null && "oral_star".equals(type)) {
            paramsMap = new HashMap<>();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 请求次数
     */
    private void requestCountByBiz() {
        // Needs tutorEntity to have been set by an H5 event. The biz value picks the request code,
        // and onReqSuccess later uses that code to pick the screen: the first group uses 710, the
        // second 711 and the third 700. A biz in none of the groups sends no request.
        String biz = tutorEntity.getBiz();
        String book_id = tutorEntity.getBookId();
        String chapter_id = tutorEntity.getChapterId();
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("book_id", book_id);
        reqParams.put("chapter_id", chapter_id);
        reqParams.put("biz", biz);
        switch (biz) {
            case "002":
            case "2020300020006":
            case "2020300120006":
            case "2020300220006":
            case "2020300320006":
                requestCount(reqParams, 710);
                break;
            case "003":
            case "2020300020005":
            case "2020300120005":
            case "2020300220005":
            case "2020300320005":
            case "2020300420005":
            case "2020300520005":
                requestCount(reqParams, 711);
                break;
            case "513":
            case "2020200025008":
                requestCount(reqParams, 700);
                break;
        }
    }

    /**
     * Posts the params to the count endpoint. The reqCode comes back in onReqSuccess or
     * onReqFailure so the reply can be routed.
     */
    private void requestCount(Map<String, String> params, int reqCode) {
        reqPostParams("https://mapi.school.example/stuhd/spoken/getcnt", params, reqCode, this, false);
    }

    /**
     * 调取接口获取录音数据
     */
    private void requestRecord(String sid) {
        // The record request uses code 20029, which onReqSuccess routes to parseRecordEntity.
        String[] keys = new String[]{"sid"};
        String[] values = new String[]{sid};
        reqPostParams("https://mapi.school.example/stuhd/spoken/record", keys, values, 20029, this, true);
    }

    /**
     * Asks the user to accept a PK challenge. Cancel drops the parsed task and releases the launch
     * guard, while confirm goes through onConfirm, which closes this dialog itself. Touching
     * outside does not close it, so one of the two buttons must be chosen.
     */
    private void showConfirmDialog() {
        confirmDialog = new OrdinaryDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.custom_cancle_tv:
                        tutorEntity = null;
                        LaunchFlags.isLaunching = false;
                        break;
                    case R.id.custom_confirm_tv:

                        onConfirm();

                        break;
                }
            }
        });
        confirmDialog.setContent(false, tutorEntity.getMsg(), "");

        confirmDialog.setCancelText("取消");
        confirmDialog.setConfirmText("确定");
        confirmDialog.setTitleTextSize(16f);
        confirmDialog.setSubtitleTextSize(16f);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
    }

    /**
     * Any failed request releases the launch guard so the user can try again, and NetWorkUtil
     * shows the error for that request code.
     */
    @Override
    public void onReqFailure(int reqCode, String noCareString, int statusCode) {
        LaunchFlags.isLaunching = false;
        NetWorkUtil.handleRequestError(reqCode, getApplicationContext(), noCareString);
    }

    @Override
    public void onReqSuccess(String separateState, int reqCode) {
        // Routes replies by request code, and a null body is ignored. The count codes store
        // resultType before starting downloads, because the download callbacks read it later to
        // choose the next screen.
        if (separateState == null) {
            return;
        }
        switch (reqCode) {
            case 20029://列表单个详情
                if (!TextUtils.isEmpty(separateState)) {
                    parseRecordEntity(separateState);
                }
                break;
            case 700:
                resultType = 125;
                textEntity = JsonParseUtil.parseFunnyDubbingResult(separateState);
                downloadTextAndOpen();
                break;
            case 710:
                resultType = 112;
                handleResponse(separateState, 112);
                break;
            case 711:
                resultType = 115;
                handleResponse(separateState, 115);
                break;
            // Codes 738 and 739 drop the qx and pk entries from paramsMap, which initViews creates
            // only for the oral_star type.
            case 738:
                paramsMap.remove(qxKey);
                break;
            case 739:
                paramsMap.remove(pkKey);//移除PK
                break;
        }
    }

    //解析录音详情，下载所需音频或直接打开结果页
    private void parseRecordEntity(String result) {
        // Turns a record reply into the state that startResultActivity and the compose step need.
        // A reply that does not parse returns early and leaves the previous fields in place.
        recordEntity = JsonParser.parseObject(result, FunnyDubbingRecordEntity.class);
        if (null == recordEntity)
            return;
        // Score, topic, display times and the 24-hour flag are read only for history views.
        // Example: nowTime 200000 and times 100000 differ by 100000, which is more than 86400, so
        // noVipShowScore becomes true.
        if (isHistory) {
            score = recordEntity.getAns().getScore();
            topicName = recordEntity.getAns().getTopic_name();
            displayTimes = recordEntity.getAns().getDisplaytimes();
            long nowTime = Long.valueOf(recordEntity.getAns().getNowTime());
            long times = Long.valueOf(recordEntity.getAns().getTimes());

            noVipShowScore = nowTime - times > 24 * 60 * 60;
        }

        isVip = DataUtils.convertToInt(recordEntity.getAns().getIsVip(), 0);
        videoUrl = recordEntity.getInfo().getText().getAudio();
        videoUrlLocal = StringUtils2.buildFileUrl(videoUrl);
        videoMp3Url = recordEntity.getInfo().getText().getVideo_audio();    //视频音频
        videoMp3Local = StringUtils2.buildFileUrl(videoMp3Url);
        recordName = recordEntity.getAns().getName();           //录音名称
        shareUrl = recordEntity.getAns().getShareUrl();
        shareId = recordEntity.getAns().getId();       //RecordEntity.ansEntity.id
        unitId = recordEntity.getAns().getUnit_id();
        articleId = recordEntity.getAns().getArticle_id();
        biz = recordEntity.getAns().getBiz();
        bookId = recordEntity.getAns().getBook_id();
        localPath = recordEntity.getAns().getPath();
        // Collects each file the result needs that is not yet stored locally, in this order: the
        // text audio, the video audio, then each practice clip.
        this.audioUrls = new ArrayList<>();

        if (!TextUtils.isEmpty(videoUrl) && !LocalFileUtil.isDubbingFileExists(videoUrl)) {
            audioUrls.add(videoUrl);
        }
        if (!TextUtils.isEmpty(videoMp3Url) && !LocalFileUtil.isDubbingFileExists(videoMp3Url)) {
            audioUrls.add(videoMp3Url);
        }

        List<VideoVoiceSentenceEntity> listAudioSentence = recordEntity.getAns().getList();   //练习音频路径
        List<VideoVoiceSentenceEntity> listVideoSentence = recordEntity.getInfo().getText().getSentence();  //时间片段

        mediaItems = new ArrayList<>();
        timeFragments = new ArrayList<>();
        // Practice clip i is paired with sentence timing i, so the sentence list must have at
        // least as many entries as the practice list. Example: start "1200" and duration "800"
        // give a Segment at 1200 lasting 800 and a TimeFragment from 1200 to 2000. Text that does
        // not convert counts as 0.
        for (int i = 0; i < listAudioSentence.size(); i++) {
            String audioUrl = listAudioSentence.get(i).getAudio();
            String localUrl = StringUtils2.buildFileUrl(audioUrl);
            int start = DataUtils.convertToInt(listVideoSentence.get(i).getStart(), 0);
            int duration = DataUtils.convertToInt(listVideoSentence.get(i).getDuration(), 0);
            Segment item = new Segment(localUrl, start, duration);
            mediaItems.add(item);
            TimeFragment time = new TimeFragment(start, start + duration);
            timeFragments.add(time);

            // Same rule as above: an empty URL, or a file already on disk, is not downloaded.
            if (!(TextUtils.isEmpty(audioUrl) || LocalFileUtil.isDubbingFileExists(audioUrl))) {
                audioUrls.add(audioUrl);
            }
        }

        // When files are missing they are downloaded first, and composing starts from the download
        // callback. Otherwise a composed MP3 from an earlier run is reused if it exists, or
        // composing starts now on a new thread.
        if (audioUrls.size() > 0) {
            downAll(audioUrls);
        } else {
            String uid = recordEntity.getStu().getUid();
            String timestamp = recordEntity.getAns().getScore();

            // This path must match the one composeRunnable writes, so the existence check can find
            // a file composed earlier. It joins the sound directory, the student uid, the answer
            // score and the video audio file name. A name such as clip.wav becomes clip.wav.mp3,
            // while clip.mp3 stays as it is.
            composedMp3Path = StoragePaths.soundDir + uid + timestamp
                    + StringUtils2.getFileName(videoMp3Url);
            if (!composedMp3Path.endsWith(".mp3")) {
                composedMp3Path = composedMp3Path + ".mp3";
            }
            if (LocalFileUtil.fileExists(composedMp3Path)) {
                startResultActivity();
            } else {
                if (progressDialog == null)
                    progressDialog = new LoadingDialog(TutorCommonH5Act.this);
                progressDialog.show();
                progressDialog.showState(4);
                new Thread(composeRunnable).start();
            }
        }

    }

    /**
     * 显示下载进度
     */
    public void downAll(ArrayList<String> fileurls) {
        // Downloads the missing record files with NetworkLoader and feeds their progress to
        // progressDialog. The dialog is created if needed and shown when the loader starts. An
        // exception while starting is only logged.
        try {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(TutorCommonH5Act.this);
            }
            NetworkLoader.getInstance().loadData(TutorCommonH5Act.this, fileurls,
                    requestWrapper, new BatchFileListener() {
                        @Override
                        public void onFileSuccess(String url, String localPath, long startTime) {

                        }

                        @Override
                        public void onStart() {
                            progressDialog.show();
                        }

                        @Override
                        public void onFileFailed(String url, int state, String msg, long curTime) {

                        }

                        @Override
                        public void onLoading(final float progress) {
                            // Progress is applied inside runOnUiThread, and a dialog already
                            // released in onStop is skipped.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog == null) {
                                        return;
                                    }
                                    progressDialog.showState(1);
                                    progressDialog.setProgress(progress);

                                }
                            });
                        }

                        @Override
                        public void onFinished(int completedNum, int failedNum, long startTime) {
                            // Nothing happens if the screen stopped or the dialog was released. If
                            // at least one file arrived, the dialog goes to state 0 and, one
                            // second later, to state 4 while composing starts on a new thread. If
                            // none arrived, it shows state 2 and closes one second later. The
                            // delayed steps check again because the screen may stop during the
                            // wait.
                            if (isStopped || progressDialog == null) {
                                return;
                            }
                            if (completedNum > 0) {
                                progressDialog.showState(0);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isStopped || progressDialog == null) {
                                            return;
                                        }
                                        progressDialog.showState(4);
                                        new Thread(composeRunnable).start();
                                    }
                                }, 1000);
                            } else {
                                progressDialog.showState(2);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isStopped || progressDialog == null) {
                                            return;
                                        }
                                        progressDialog.hide();
                                        progressDialog = null;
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
     * Builds the output path the same way as parseRecordEntity, then asks ComposeUtil to mix
     * mediaItems over the video audio into that MP3. It runs on a worker thread, and
     * composeHandler is passed in so DownloadHandler can act on the outcome.
     */
    Runnable composeRunnable = new Runnable() {
        @Override
        public void run() {

            // Reads recordEntity, so it must run only after parseRecordEntity has set it.
            String uid = recordEntity.getStu().getUid();
            String timestamp = recordEntity.getAns().getScore();

            composedMp3Path = StoragePaths.soundDir + uid + timestamp
                    + StringUtils2.getFileName(videoMp3Url);
            if (!composedMp3Path.endsWith(".mp3")) {
                composedMp3Path = composedMp3Path + ".mp3";
            }

            LogUtils.error(tag, "ComposeRunnable——>handler=" + composeHandler.toString());
            ComposeUtil.getInstance().composeVideo(TutorCommonH5Act.this, mediaItems, videoMp3Local, composedMp3Path, 0L, isStopped, composeHandler);
        }

    };


    /**
     * Opens the result screen with the paths built in parseRecordEntity and the composed MP3.
     * History views go to the self-history screen with the score fields and origin 3006. Other
     * views go to the record screen with origin 3003, resultType, the PK flag and the answer id.
     */
    private void startResultActivity() {
        Intent intent;

        FunnyDubbingPassParametersEntity videoEntity = new FunnyDubbingPassParametersEntity();
        videoEntity.setName(recordName);
        videoEntity.setVideoUrl(videoUrl);
        videoEntity.setVideoMP3(videoMp3Url);
        videoEntity.setVideoUrlLocal(videoUrlLocal);
        videoEntity.setVideoMP3Local(videoMp3Local);
        videoEntity.setVideoMP3Compose(composedMp3Path);
        videoEntity.setTimes(timeFragments);
        if (isHistory) {
            intent = new Intent(TutorCommonH5Act.this, FunnyDubbingSelfHistoryVideoAct.class);
            intent.putExtra("score", score);
            intent.putExtra("displaytimes", displayTimes);
            intent.putExtra("isNoVipShowScore", noVipShowScore);
            intent.putExtra(LaunchFlags.dubbingFromKey, 3006);
        } else {
            intent = new Intent(TutorCommonH5Act.this, FunnyDubbingRecordVideoAct.class);
            intent.putExtra(LaunchFlags.dubbingFromKey, 3003);
            intent.putExtra("type", resultType);
            intent.putExtra("pk", isPk);
            intent.putExtra("idBtnPk", recordEntity.getAns().getId());
        }
        intent.putExtra("share_id", shareId);
        intent.putExtra("recordEntity", recordEntity);
        intent.putExtra("videoEntity", videoEntity);
        // Optional ids are added only when non-empty, so the next screen finds no extra rather
        // than an empty string.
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
        }
        if (!TextUtils.isEmpty(localPath)) {
            intent.putExtra("path", localPath);
        }

        if (!TextUtils.isEmpty(topicName)) {
            intent.putExtra("labelTopicName", topicName);
        }

        if (!TextUtils.isEmpty(isVip + "")) {
            intent.putExtra("labelIsVip", isVip);
        }
        if (!TextUtils.isEmpty(shareUrl + "")) {
            intent.putExtra("shareUrl", shareUrl);
        }
        startActivity(intent);
    }

    /**
     * 下载配音所需音频后打开Activity
     */
    private void downloadTextAndOpen() {
        // Reached from request code 700 after textEntity is parsed. The confirm dialog is closed
        // first, and a null textEntity releases the launch guard and stops.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        ArrayList<String> url = new ArrayList<>();
        if (textEntity != null) {

            String audioUrl = textEntity.getAudio();
            String mp3Url = textEntity.getVideo_audio();

            // Only the text audio and video audio not yet stored are fetched. When both are
            // already present, the dubbing screen opens at once.
            if (!TextUtils.isEmpty(audioUrl) && !LocalFileUtil.isDubbingFileExists(audioUrl)) {
                url.add(audioUrl);
            }

            if (!TextUtils.isEmpty(mp3Url) && !LocalFileUtil.isDubbingFileExists(mp3Url)) {
                url.add(mp3Url);
            }

            if (url.size() > 0) {
                if (progressDialog == null)
                    progressDialog = new LoadingDialog(TutorCommonH5Act.this);
                NetworkLoader.getInstance().loadData(TutorCommonH5Act.this, url,
                        requestWrapper, new BatchFileListener() {
                            @Override
                            public void onFileSuccess(String url, String localPath, long startTime) {

                            }

                            @Override
                            public void onStart() {
                                progressDialog.show();
                            }

                            @Override
                            public void onFileFailed(String url, int state, String msg, long curTime) {

                            }

                            @Override
                            public void onLoading(final float progress) {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressDialog == null) {
                                            return;
                                        }
                                        progressDialog.showState(1);
                                        progressDialog.setProgress(progress);

                                    }
                                });
                            }

                            @Override
                            public void onFinished(int completedNum, int failedNum, long startTime) {
                                // Same guards and timing as in downAll. One second after a
                                // successful download, the screen for resultType opens: 125 goes
                                // to the dubbing screen, and 112 or 115 go to the read-along
                                // screen with pendingJson.
                                if (isStopped || progressDialog == null) {
                                    return;
                                }
                                if (completedNum > 0) {
                                    progressDialog.showState(0);
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isStopped || progressDialog == null) {
                                                return;
                                            }
                                            if (resultType == 125) {
                                                startDubbingActivity();
                                            } else if (resultType == 115 || resultType == 112) {
                                                startTutorReadActivity(pendingJson, resultType);
                                            }
                                        }
                                    }, 1000);
                                } else {
                                    progressDialog.showState(2);
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isStopped || progressDialog == null) {
                                                return;
                                            }
                                            progressDialog.hide();
                                            progressDialog = null;
                                        }
                                    }, 1000);
                                }

                            }

                        }, null);
            } else {
                startDubbingActivity();
            }
        } else {
            LaunchFlags.isLaunching = false;
        }
    }


    /**
     * Single entry point for a launch. If a launch is already running the call does nothing;
     * otherwise it takes the guard, closes any confirm dialog and sends the count request. Each
     * later failure path releases the guard.
     */
    private void onConfirm() {
        if (LaunchFlags.isLaunching) {
            return;
        }
        LaunchFlags.isLaunching = true;
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        requestCountByBiz();
    }

    private void startDubbingActivity() {
        // Needs both the task from the H5 page and the text from reply 700; if either is missing
        // it shows a toast and releases the guard. Local paths for both audio files come from
        // StringUtils2.buildFileUrl, and the chapter data comes from the task.
        if (tutorEntity != null && textEntity != null) {
            Intent intent = new Intent(TutorCommonH5Act.this, FunnyDubbingDoAct.class);

            FunnyDubbingPassParametersEntity videoEntity = new FunnyDubbingPassParametersEntity();
            videoEntity.setVideoMP3(textEntity.getVideo_audio());
            videoEntity.setVideoUrl(textEntity.getAudio());
            videoEntity.setVideoMP3Local(StringUtils2.buildFileUrl(textEntity.getVideo_audio()));
            videoEntity.setVideoUrlLocal(StringUtils2.buildFileUrl(textEntity.getAudio()));

            ChapterEntity chapterEntity = new ChapterEntity();
            chapterEntity.setBiz(tutorEntity.getBiz());
            chapterEntity.setPath(tutorEntity.getPath());
            chapterEntity.setChapter_id(tutorEntity.getChapterId());

            intent.putExtra(LaunchFlags.dubbingFromKey, 3003);
            intent.putExtra("textEntity", textEntity);
            intent.putExtra("videoEntity", videoEntity);
            intent.putExtra("type", resultType);
            intent.putExtra("chapter", chapterEntity);
            intent.putExtra("book_id", tutorEntity.getBookId());
            intent.putExtra("target_id", tutorEntity.getTargetId());
            intent.putExtra("msg_id", tutorEntity.getMsgId());
            intent.putExtra("pkname", tutorEntity.getName());
            intent.putExtra("pkscore", tutorEntity.getPkScore());
            intent.putExtra("pk", isPk);
            LogUtils.error(tag, "jt— -2 —>PK=" + isPk);
            startActivity(intent);
        } else {
            ToastUtil.getInstance().showToast(TutorCommonH5Act.this, "获取数据失败");
            LaunchFlags.isLaunching = false;
        }

    }


    /**
     * 下载音频
     */
    private void handleResponse(String result, int status) {

        // Handles replies 710 and 711. The confirm dialog is closed, then the audio path is taken
        // from the reply, and an empty path releases the guard and stops.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        // 提取音频路径
        String audioPath = JsonParseUtil.parseTutorReadTextAudioPath(result);
        if (TextUtils.isEmpty(audioPath)) {
            LaunchFlags.isLaunching = false;
            return;
        }

        // 检查文件是否存在
        if (!LocalFileUtil.isLocalFileExists(audioPath)) {
            // The reply is kept in pendingJson because the download finishes in DownloadCallback,
            // which then opens the read-along screen with it.
            pendingJson = result;

            if (loadingHelper != null) {
                loadingHelper.downloadAudioWithHint(
                        audioPath,
                        downloadRequestWrapper,
                        new DownloadCallback(), new CancelListener());
            }
        } else {
            startTutorReadActivity(result, status);
        }
    }


    private void startTutorReadActivity(String result, int status) {
        // Opens the read-along screen with the raw reply and resultType. For type "spokentop", the
        // chapter path is the launch "path" extra instead of the task's own path. A missing task
        // shows a toast and releases the guard.
        if (tutorEntity != null) {
            Intent intent = new Intent(TutorCommonH5Act.this, TutorReadCommonStartActivity.class);

            ChapterEntity chapterEntity = new ChapterEntity();
            chapterEntity.setBiz(tutorEntity.getBiz());
            if (type != null && type.equals("spokentop")) {
                chapterEntity.setPath(localType);
            } else {
                chapterEntity.setPath(tutorEntity.getPath());
            }

            chapterEntity.setChapter_id(tutorEntity.getChapterId());
            intent.putExtra("json", result);
            intent.putExtra("type", status);
            intent.putExtra("chapter", chapterEntity);
            intent.putExtra("book_id", tutorEntity.getBookId());
            intent.putExtra("target_id", tutorEntity.getTargetId());
            intent.putExtra("msg_id", tutorEntity.getMsgId());
            intent.putExtra("pkname", tutorEntity.getName());
            intent.putExtra("pkscore", tutorEntity.getPkScore());
            intent.putExtra("isShowNext", tutorEntity.isShowNext());
            intent.putExtra("pk", isPk);
            startActivity(intent);

        } else {
            ToastUtil.getInstance().showToast(TutorCommonH5Act.this, "获取数据失败");
            LaunchFlags.isLaunching = false;
        }

    }

    /**
     * Called when the user cancels the download window, and only releases the launch guard.
     */
    class CancelListener implements OralTrainingDownloadDialog.CancelCallback {


        @Override
        public void onCancelClick() {
            LaunchFlags.isLaunching = false;
        }
    }

    /**
     * Reports on the tutor-read audio download started in handleResponse. Here onCancel leads to
     * the success display and opens the next screen, while onUploadDone leads to the failure
     * display and only releases the guard.
     */
    private class DownloadCallback implements EngineCallback {


        @Override
        public void onStart() {
            LogUtils.error(tag, "onStart:---------loadDownAndSkip------>");
            loadingHelper.showWindow(TutorCommonH5Act.this);
        }

        @Override
        public void onVolume(float volume) {
            LogUtils.error(tag, "onLoading:---------loadDownAndSkip------>");
            // Each progress report marks the download as running, so onResume can reshow the
            // window.
            downloadState = OralTrainingDownloadDialog.TYPE_ONE;
            loadingHelper.setProgress(volume);
        }

        @Override
        public void onCancel(String taskId, String errorCode, long startTime) {
            // Marks the download as ended for onResume. If the helper is missing, the flow stops
            // here.
            downloadState = OralTrainingDownloadDialog.TYPE_TWO;
            if (loadingHelper == null) {
                return;
            }
            loadingHelper.showLoadSuccess();

            timer = new Timer();
            // A TimerTask runs on the Timer's own background thread, so it posts to the UI thread.
            // After one second it closes the window and opens the screen that matches resultType.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingHelper.dismissWindow(TutorCommonH5Act.this);

                            if (resultType == 125) {
                                startDubbingActivity();
                            } else if (resultType == 115 || resultType == 112) {
                                startTutorReadActivity(pendingJson, resultType);
                            }
                        }
                    });


                }
            }, 1000);
        }

        @Override
        public void onUploadDone(String isSuccess, int errorCode, String localFullPath, long timeStamp) {
            // Releases the guard, marks the download as ended and closes the failure window one
            // second later without opening any screen.
            LaunchFlags.isLaunching = false;
            downloadState = OralTrainingDownloadDialog.TYPE_THREE;
            loadingHelper.showLoadFailed();

            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingHelper.dismissWindow(TutorCommonH5Act.this);
                        }
                    });
                }
            }, 1000);

        }
    }

    /**
     * Handles compose results. Message 1001 carries a Boolean: false shows state 5 and closes the
     * dialog after one second, and true shows state 3 and, after one second, closes it and opens
     * the result screen. With no dialog nothing is scheduled, and each delayed step returns if the
     * screen has stopped.
     */
    private class DownloadHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils.error(tag, "initHandler——>msg.what=" + msg.what);
            switch (msg.what) {
                case 1001:
                    boolean composed = (Boolean) msg.obj;
                    if (!composed) {
                        if (progressDialog != null) {
                            progressDialog.showState(5);
                            composeHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isStopped || progressDialog == null) {
                                        return;
                                    }
                                    progressDialog.hide();
                                    progressDialog = null;
                                }
                            }, 1000);
                        }
                        return;
                    }
                    if (progressDialog != null) {
                        progressDialog.showState(3);
                        composeHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isStopped || progressDialog == null) {
                                    return;
                                }
                                progressDialog.hide();
                                progressDialog = null;
                                startResultActivity();
                            }
                        }, 1000);
                    }
                    break;
            }
        }

    }
}

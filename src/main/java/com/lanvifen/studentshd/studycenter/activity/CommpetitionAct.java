/*
 * Runs a timed spoken contest as a native shell around two web views, with module pages in
 * examWebView and the answer card in cardWebView. Both pages send bridge events such as
 * startRecord, endRecord, playAudio, jumpPage and singlesubmit into handleLocalEvent2. That method
 * drives the speech engines, a MediaPlayer and the card drawer, and replies through
 * bridgeClass.toJsEvent callbacks in the page. onSingleHwClick reads the intent first, then loads
 * a module, shows the submitted dialog or posts the final submit, depending on the entry's status.
 * Answers collect in submitList and answerBuffer, and the shared flags submitting, autoSubmit and
 * pendingCount decide whether a finished draft save leads on to the final submitrace request.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import androidx.drawerlayout.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewListener;
import com.lanvifen.ekwplugins.jsbridge.x5.EkwJsInterface;
import com.lanvifen.ekwplugins.jsbridge.x5.EkwX5WebView;
import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.http.FileUtils;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.entity.CommpetitionTempEntity;
import com.lanvifen.studentshd.studycenter.entity.ExamH5Entity;
import com.lanvifen.studentshd.studycenter.entity.ExamH5ModelEntity;
import com.lanvifen.studentshd.entity.ExamSubmitEntity;
import com.lanvifen.studentshd.studycenter.entity.KSListEntity;
import com.lanvifen.studentshd.studycenter.entity.SubmitRecordEntity;
import com.lanvifen.studentshd.studycenter.entity.WordsDetailEntity;
import com.lanvifen.studentshd.global.constants.FlagConfig;
import com.lanvifen.studentshd.global.constants.StoragePaths;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.customview.HackyDrawerLayout;
import com.lanvifen.studentshd.global.customview.dialog.CommonDialog;
import com.lanvifen.studentshd.global.customview.dialog2.VipPrivilegeDialog;
import com.lanvifen.studentshd.global.soundengine.RecordEngineFactory;
import com.lanvifen.studentshd.global.soundengine.RecordResult;
import com.lanvifen.studentshd.global.soundengine.altemex.AltemexEngine;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DateTimeUtils;
import com.lanvifen.studentshd.global.utils.DeviceUtils;
import com.lanvifen.studentshd.global.utils.DialogUtils;
import com.lanvifen.studentshd.global.utils.ErrorMessageUtils;
import com.lanvifen.studentshd.global.utils.JsonResponseParser;
import com.lanvifen.studentshd.global.utils.LocalFileUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.TextHelper;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.CustomSoundEngineAct;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

import org.json.JSONObject;

/**
 * Contest answering screen. Module pages load in examWebView and the answer card in a full-width
 * drawer. Spoken answers are recorded by recorder or, for offline real contests, by the Altemex
 * engine. Real contests save each answer as a draft before one final submission; mock runs send
 * all answers in a single request.
 */
public class CommpetitionAct extends CustomSoundEngineAct implements AltemexEngine.AltemexAsyncCb, NetWorkAct.ReqResultListener {
    /**
     * Holds one entry per answered module, keyed by module id. In a real contest each entry is
     * posted as a draft whose request code is that module id, and the default branch of
     * onReqSuccess removes every entry with the returned id. An empty list during a submit
     * therefore means every draft was stored.
     */
    private ArrayList<ExamSubmitEntity> submitList = new ArrayList<>();
    /**
     * Copied from the app config's isRaceSpokenOffline. It is sent as the "offline" parameter on
     * every race request, and together with isReal it selects the Altemex engine instead of
     * recorder.
     */
    private boolean offline;
    /**
     * type is passed to setExitType and compared with "exam" after the final submit. timeText is
     * the formatted remaining time, which replaces the title in real contests. raceId, stageId and
     * pid are the request parameters rid, sid and pid.
     */
    private String type, selfId, title, timeText, raceId, stageId, pid, testType, userStartTime;
    private ExamH5Entity examEntity;
    private KSListEntity ksEntity;
    /**
     * paused is true between onPause and onResume, and while it is set the startRecord and
     * playAudio events are ignored. cardInited makes onPageFinish show the card icon only on the
     * first module page that finishes.
     */
    private boolean paused, cardInited;
    private View loadingView, againLoadingView;
    private HackyDrawerLayout drawerLayout;
    /**
     * pendingCount counts the drafts of the current submit that have not started yet.
     */
    private int modelCount, pendingCount = 0, answerTimeMs;
    private EkwX5WebView examWebView;
    private WebView cardWebView;
    private ImageView titleRightIv;
    /**
     * index is the position of the shown module in modelList, and -1 until the entity supplies
     * one. quesIndex is the question number from a jumpPage event. It is passed to loadQuesIndex
     * on the next page finish and then reset to 0.
     */
    private int index = -1, quesIndex;
    private ArrayList<ExamH5ModelEntity> modelList;
    /**
     * redo mirrors the page's setRedo event and is handed back as GLO_INFO.redo. cardEnabled
     * follows rightItemStatus and gates the card button. audioError suppresses audioEndCb after a
     * player error. autoSubmit marks a time-out or status "3" submit. recordReady is false for
     * 1800 ms after endRecord.
     */
    private boolean isReal, redo, submitting, cardEnabled = true, audioError, autoSubmit = false, recordReady = true;
    /**
     * Seconds left at entry, as passed to DateTimeUtils.formatDaysHours. The timer message handler
     * subtracts duration from it, so with leftTime 90 the ninetieth message gives 0 and triggers
     * the one automatic submit.
     */
    private long leftTime;
    /** Timer messages (seconds) handled since the contest page started counting down. */
    private long duration;
    private TextView titleTv, againLoadingTv;
    private MediaPlayer mediaPlayer;
    private CommonDialog hintDialog;
    /**
     * Created per recording in startAnswerTimer and cancelled by cancelAnswerTimer when a result
     * or error arrives. When it expires it stops the active engine.
     */
    private CountDownTimer answerTimer;//答题计时器
    /**
     * Last payload parsed from a startRecord or playAudio event. Its id is the one reported in
     * every startRecordCb, endRecordCb, recordErrorCb and audio callback, so whichever event came
     * last decides the id those callbacks carry.
     */
    private CommpetitionTempEntity tempEntity;
    /**
     * Set by cancelRecord and jumpPage, and cleared by startRecord. While it is true an expiring
     * answerTimer does nothing, so leaving a question does not stop a recording it no longer owns.
     */
    private boolean questionJumped = false;
    /**
     * Each module's data JSON followed by a comma. For example, answers {"a":1} and {"b":2} give
     * {"a":1},{"b":2}, and submitMockRace drops the final comma and wraps the rest in brackets to
     * form a JSON array.
     */
    private String answerBuffer = "";

    /**
     * Taken from the application only when the contest is real and offline; it stays null
     * otherwise.
     */
    private AltemexEngine altemexEngine;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_example);
        EkwStudentApp.getInstance().setRefreshKs(0);
        initViews();
        onSingleHwClick();
        initSoundEngine();
    }


    @Override
    protected void startSingleHw() {
    }


    @Override
    protected void loadHwData() {
        entryMode = "HW_ENTRY_MODE_NO";
        setShowPauseWindow(false);
    }

    @Override
    protected void onRecordResult(RecordResult recordResult, String recordId, String audioUrl, String msc) {
        super.onRecordResult(recordResult, recordId, audioUrl, msc);
        handleRecordResult(recordResult);
    }

    @Override
    protected void onRecordFailed(String err) {
        super.onRecordFailed(err);
        LogUtils.log("dialogue", "YZS_SPEECH_ERROR=====================err-->" + err);
        handleRecordError(err);
    }

    @Override
    protected void onRecordStart() {
        super.onRecordStart();
        initHwConfig();
    }

    /**
     * Tells the page that recording began, with the question id and answer_time from tempEntity.
     * Nothing is sent when no payload was parsed.
     */
    private void initHwConfig() {
        LogUtils.e(tag, "recordResult: recordStart-------------------->");
        if (tempEntity != null) {
            examWebView.loadURL(String.format("javascript:bridgeClass.toJsEvent('startRecordCb', {id:" + tempEntity.getId() + " ," +
                    "answer_time: " + tempEntity.getAnswer_time() + "});"), null);
        }
    }

    /**
     * Restores the title from the speech progress state, marks needRefresh, and cancels
     * answerTimer so its expiry cannot stop a recording that already ended. It then converts the
     * engine result for the page. Any exception is printed and the page is not told.
     */
    private void handleRecordResult(RecordResult result) {
        try {
            LogUtils.e(tag, "recordResult: result-------------------->" + JsonBuilder.toJsonString(result));
            if (isReal) {
                hideSpeechPro(titleTv, timeText);
            } else {
                hideSpeechPro(titleTv, title);
            }
            needRefresh = true;
            cancelAnswerTimer();
            SubmitRecordEntity data = buildSubmitRecord(result);
            // recordReady is false from endRecord until 1800 ms later. A result inside that window
            // is held back 1500 ms. For example, a result arriving 1000 ms after endRecord reaches
            // the page at 2500 ms.
            if (recordReady) {
                examWebView.loadURL(String.format("javascript:bridgeClass.toJsEvent('endRecordCb', {id:" + tempEntity.getId() + " ," +
                        "data: " + JsonBuilder.toJsonString(data) + "});"), null);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        examWebView.loadURL(String.format("javascript:bridgeClass.toJsEvent('endRecordCb', {id:" + tempEntity.getId() + " ," +
                                "data: " + JsonBuilder.toJsonString(data) + "});"), null);
                    }
                }, 1500);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by recorder failures and Altemex errors. It clears the title progress and answer
     * timer, then reports recordErrorCb with the fixed code "Other" and the message from
     * ErrorMessageUtils placed inside single quotes in the script.
     */
    private void handleRecordError(String err) {
        LogUtils.e(tag, "recordResult: err-------------------->" + err);
        try {
            if (isReal) {
                hideSpeechPro(titleTv, timeText);
            } else {
                hideSpeechPro(titleTv, title);
            }
            cancelAnswerTimer();
            String errCode = "Other";
            String toast = ErrorMessageUtils.translateError(this, err);

            examWebView.loadURL(String.format("javascript:bridgeClass.toJsEvent('recordErrorCb', {id:" + tempEntity.getId() + " ," +
                    "error_code: '" + errCode + "'," +
                    "param:'" + toast + "'});"), null);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAsyncResult(final String resultUrl, final String audioUrl, final String localPath) {
        LogUtils.e("onAsyncResult", "=======resultUrl==================>" + resultUrl);
        LogUtils.e("onAsyncResult", "===========audioUrl==============>" + audioUrl);
        LogUtils.e("onAsyncResult", "=========localPath================>" + localPath);
        // Altemex callbacks are posted to the UI thread before they touch the page or views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isReal) {
                        hideSpeechPro(titleTv, timeText);
                    } else {
                        hideSpeechPro(titleTv, title);
                    }
                    needRefresh = true;
                    cancelAnswerTimer();
                    SubmitRecordEntity submitRecordEntity = new SubmitRecordEntity();
                    submitRecordEntity.set_from(DataUtils.engineTypeName(RecordEngineFactory.RecordEngineType.kAltemex));
                    submitRecordEntity.setAudioUrl(audioUrl);
                    submitRecordEntity.setResultUrl(resultUrl);
                    submitRecordEntity.setScore("0");
                    submitRecordEntity.setRecordId("");
                    submitRecordEntity.setModel_id(tempEntity.getId());
                    submitRecordEntity.setOffline(true);
                    examWebView.loadURL(String.format("javascript:bridgeClass.toJsEvent('endRecordCb', {id:" + tempEntity.getId() + " ," +
                            "data: " + JsonBuilder.toJsonString(submitRecordEntity) + "});"), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onError(final String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleRecordError(errorMessage);
            }
        });

    }

    @Override
    public void onStartAsy() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initHwConfig();
            }
        });
    }

    /**
     * Stops and releases the player only when it is playing, and nulls it. A paused or prepared
     * player is kept so loadUserInfo can resume it after the card drawer closes. isPlaying sits in
     * a try because MediaPlayer throws IllegalStateException in some states, and that case counts
     * as not playing.
     */
    private void ensureCacheDir() {
        if (mediaPlayer != null) {
            boolean isPlaying;
            try {
                isPlaying = mediaPlayer.isPlaying();
            } catch (Exception e) {
                isPlaying = false;
            }
            if (isPlaying) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Called when the card drawer closes. It resumes the kept player only if it had advanced past
     * position 0. Exceptions, such as those from a released player, are ignored.
     */
    private void loadUserInfo() {
        try {
            LogUtils.e("jumpPage", "=====================14==");
            if (mediaPlayer != null) {
                LogUtils.e("jumpPage", "=====================15==" + mediaPlayer.getCurrentPosition());
                if (mediaPlayer.getCurrentPosition() > 0) {
                    LogUtils.e("jumpPage", "====================16===");
                    mediaPlayer.start();
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * The handler must exist before anything posts to it, and resetHwState must read the intent
     * before the title bar uses timeText or title. Status "0" loads the modules and, in a real
     * contest, starts the race timer. Status "1" shows the submitted dialog. Status "3" posts the
     * final submit at once with autoSubmit set, so a failure shows the time-out wording. Any other
     * status leaves the screen idle.
     */
    private void onSingleHwClick() {
        initHandler();
        resetHwState();
        initTitleBar();
        initWebViews();
        if (examEntity != null) {
            if ("0".equals(examEntity.getStatus())) {
                loadExamModel();
                if (isReal) {
                    startRaceTimer();
                }
            } else if ("1".equals(examEntity.getStatus())) {
                showSubmitSuccess(true);
            } else if ("3".equals(examEntity.getStatus())) {
                HashMap<String, String> params = new HashMap<>();
                params.put("offline", String.valueOf(offline));
                params.put("sid", stageId);
                params.put("rid", raceId);
                reqPostParams("https://api.example/stuhd/race/submitrace", params, 30068, this, true);
                autoSubmit = true;
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() != KeyEvent.ACTION_UP) {
                showExitDialog();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 参数初始化
     */
    private void resetHwState() {
        // Reads the contest setup from the intent and config. isNoSaveMode in the base class is
        // false for real contests and true for mock runs.
        offline = EkwStudentApp.getInstance().getConfigMgr().getConfig().isRaceSpokenOffline;
        type = getIntent().getStringExtra("type");
        isReal = getIntent().getBooleanExtra("isReal", false);
        title = getIntent().getStringExtra("title");
        examEntity = (ExamH5Entity) getIntent().getSerializableExtra("model");
        setExitType(type);
        if (examEntity != null) {
            // Starting module and remaining time come from the entity. loadExamModel reads the
            // index again when it loads.
            index = examEntity.getIndex();
            leftTime = examEntity.getLeft_time();
            userStartTime = examEntity.getUser_start_time();
            timeText = DateTimeUtils.formatDaysHours(leftTime);
            raceId = examEntity.getRace_id();
            stageId = examEntity.getStage_id();
            pid = examEntity.getPid();
            testType = examEntity.getTest_Type();
            if (isReal) {
                isNoSaveMode = false;
            } else {
                isNoSaveMode = true;
            }
            // An offline real contest records with the application's Altemex engine. Every later
            // record call branches on the same isReal && offline test.
            if (isReal && offline) {//是否开启线上考试离线模式
                altemexEngine = EkwStudentApp.getInstance().getRecordAsync();
                // A score_adjust is applied only above 0.6. With 0.8 the engine is adjusted, and
                // with 0.5 it keeps its own setting. Outside an offline real contest it goes to
                // recorder, and only if recorder already exists.
                if (examEntity.getScore_adjust() > 0.6f) {
                    altemexEngine.setScoreAdjust(examEntity.getScore_adjust());
                }
            } else {
                if (examEntity.getScore_adjust() > 0.6f) {
                    if (recorder != null) {
                        recorder.setScoreAdjust2(examEntity.getScore_adjust());
                    }
                }
            }
        }
    }

    /**
     * Both web views expose a bridge named "jsExam". Events from the module page arrive through
     * LocalEventListener and events from the card page through CardClickListener, and both feed
     * handleLocalEvent2. Page load callbacks of both views reach onPageStart, onPageFinish and
     * onLoadError, which use the drawer state to tell the pages apart.
     */
    private void initWebViews() {
        EkwJsInterface ekwJsInterface = new EkwJsInterface();
        examWebView.addJavascriptInterface(ekwJsInterface, "jsExam");
        examWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        examWebView.setWebViewListener(new WebListener());
        ekwJsInterface.setWebViewClient(new LocalEventListener());

        JsInterface jsInterface = new JsInterface();
        cardWebView.getSettings().setJavaScriptEnabled(true);
        cardWebView.addJavascriptInterface(jsInterface, "jsExam");
        cardWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        cardWebView.requestFocusFromTouch();
        cardWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        cardWebView.getSettings().setAllowFileAccess(true);
        cardWebView.setWebViewClient(new ExamWebViewClient());
        cardWebView.setWebChromeClient(new WebChromeClient());
        jsInterface.setWvClientClickListener(new CardClickListener());
    }


    /**
     * Loads the module at the entity's current index through TextHelper.buildRequestUrl. With a
     * null or empty module list nothing is loaded and the loading views are left as they were.
     */
    private void loadExamModel() {
        modelList = examEntity.getModelists();
        index = examEntity.getIndex();

        LogUtils.e("exambeanindex", "index=============>" + index);
        if (modelList != null && modelList.size() > 0) {
            modelCount = modelList.size();
            loadingView.setVisibility(View.VISIBLE);
            againLoadingView.setVisibility(View.GONE);
            String url = TextHelper.buildRequestUrl(this, examEntity.getModelists().get(index).getUrl(), null, null);
            examWebView.loadURL(url, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            paused = true;
            cancelTimers();
            ensureCacheDir();
            examWebView.send("jsPageHide", "");
            examWebView.loadURL(String.format("javascript:bridgeClass.toJsEvent('stopH5Audio');"), null);
            releasePlayerIfFinishing();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releasePlayerIfFinishing() {
        if (isFinishing()) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        FlagConfig.launchInProgress = false;
        examWebView.send("jsPageShow", "");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.e(tag, "onStop: ---------------------------->");
        examWebView.loadURL("javascript:window.exitRace();");
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Cancels the answer countdown and whichever engine the isReal && offline test selects. It is
     * used by both onPause and onDestroy.
     */
    private void cancelTimers() {
        if (answerTimer != null) {
            answerTimer.cancel();
            answerTimer = null;
        }
        if (isReal && offline) {
            if (altemexEngine != null) {
                altemexEngine.cancelRecord();
            }
        } else {
            if (recorder != null) {
                recorder.cancelRecord();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            cancelTimers();
            examWebView.clearCache(true);
            examWebView.clearFormData();
            cardWebView.clearCache(true);
            cardWebView.clearFormData();
            cardWebView.destroyDrawingCache();
            examWebView.destroyDrawingCache();
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 提交成功提示
     */
    private void showSubmitSuccess(boolean isAuto) {
        CommonDialog commonDialog = new CommonDialog(activity, 2, new CommonDialog.ButtonListener() {

            @Override
            public void onConfirm(View v, CommonDialog dialog) {
                super.onConfirm(v, dialog);
                dialog.dismiss();
                finish();
            }
        });
        String content = "\n" + (isAuto ? "答题时间已到，自动提交成功" : "提交成功");
        commonDialog.setContents(new String[]{content});
        commonDialog.show();
    }

    /**
     * 提交失败
     */
    private void showSubmitFailure() {
        CommonDialog commonDialog = new CommonDialog(activity, 1, new CommonDialog.ButtonListener() {

            @Override
            public void onConfirm(View v, CommonDialog dialog) {
                super.onConfirm(v, dialog);
                dialog.dismiss();
                submitting = true;
                submitAllDrafts();
            }

            @Override
            public void onCancel(View v, CommonDialog dialog) {
                super.onCancel(v, dialog);
                dialog.dismiss();
                finish();
            }
        });
        commonDialog.setConfirmText("重新提交");
        String content = "\n" + (autoSubmit ? "答题时间已到，自动提交失败" : "提交失败");
        commonDialog.setContents(new String[]{content});
        commonDialog.show();
    }

    @Override
    protected void onRequestStart(int requestCode) {
        super.onRequestStart(requestCode);
        // Every request except the four fixed endpoint codes is a per-module draft save, and its
        // request code is the module id. While a submit is in progress, each draft that starts
        // counts pendingCount down, so three queued drafts take it from 3 to 0 once all three
        // have started. Module ids must therefore never equal 30067, 30068, 30122 or 30123.
        if (requestCode != 30067 && requestCode != 30068
                && requestCode != 30122 && requestCode != 30123 && submitting) {
            pendingCount--;
        }
    }

    @Override
    public void onReqSuccess(String result, int resultCode) {
        switch (resultCode) {
            case 30067:
                LogUtils.e("onSuccess", "result==============>" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.has("html")) {
                        String html = object.getString("html");
                        cardWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                    }
                } catch (Exception e) {

                }
                break;
            case 30068:
                LogUtils.e("onSuccess", "result==总提交============>" + result);
                // After the final submit, an "exam" entry opens the report screen with the parsed
                // entity and finishes. Other types show the success dialog. If parsing gives null,
                // nothing visible happens.
                if ("exam".equals(type)) {
                    try {
                        ExamH5Entity entity = JsonResponseParser.parseExamH5(result);
                        if (entity != null) {
                            Intent intent = new Intent(this, ExameReportAct.class);
                            intent.putExtra("model", entity);
                            intent.putExtra("self_id", selfId);
                            intent.putExtra("type", "EXAM_RANK_REPORT");
                            intent.putExtra("route", 0);
                            intent.putExtra("ks", ksEntity);
                            intent.putExtra("ks", ksEntity);
                            intent.putExtra("newJsType", false);
                            startActivity(intent);
                            finish();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showSubmitSuccess(autoSubmit);
                }
                break;
            case 30122:
                LogUtils.e("onSuccess", "result==总提交============>" + result);
                try {
                    // Marks data for refresh. The ids returned by the mock submit are copied into
                    // examEntity because getScoreInfo reads them from there.
                    EkwStudentApp.getInstance().setRefreshKs(1);
                    JSONObject object = new JSONObject(result);
                    if (object.has("race_id") && object.has("stage_id") && object.has("test_id")) {
                        examEntity.setRace_id(object.getString("race_id"));
                        examEntity.setStage_id(object.getString("stage_id"));
                        examEntity.setTest_id(object.getString("test_id"));
                        getScoreInfo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 30123:
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.has("html")) {
                        examEntity.setHtml(object.getString("html"));
                        Intent intent = new Intent(this, ExameReportAct.class);
                        intent.putExtra("model", examEntity);
                        intent.putExtra("type", "RACE_REPORT");
                        intent.putExtra("route", 0);
                        intent.putExtra("newJsType", false);
                        startActivity(intent);
                    }
                    // The activity finishes whenever the response parses as JSON, whether or not
                    // it held html to open the report with.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Removes every entry whose module id matches the returned code. For example, with
            // drafts 11, 12 and 13 posted, the successes for 11 and 12 leave one entry and the
            // success for 13 empties the list. submitting is cleared before submitrace is posted,
            // so a later draft success cannot post it a second time. Outside a submit, an emptied
            // list triggers nothing.
            default://各模块提交
                LogUtils.e("onSuccess", "result==小提交============>" + result);
                if (submitList != null) {
                    LogUtils.e("onSuccess", "result====default=======1===>" + submitList.size());
                    for (ListIterator<ExamSubmitEntity> iterator = submitList.listIterator(); iterator.hasNext(); ) {
                        ExamSubmitEntity item = iterator.next();
                        if (resultCode == item.getModul_id()) {
                            iterator.remove();
                        }
                    }
                    LogUtils.e("onSuccess", "result===default=========2==>" + submitList.size());
                    if (submitList.size() == 0 && submitting) {
                        submitting = false;
                        HashMap<String, String> params = new HashMap<>();
                        params.put("offline", String.valueOf(offline));
                        params.put("sid", stageId);
                        params.put("rid", raceId);
                        reqPostParams("https://api.example/stuhd/race/submitrace", params, 30068, this, !autoSubmit);
                    } else {
                        LogUtils.e("onSuccess", "result===default=========3==>" + submitList.size());
                    }
                }
        }
    }


    @Override
    public void onReqFailure(int failureCode, String errorMsg, int resultCode) {
        LogUtils.e("onReqFailure", "onReqFailure=============1======>" + errorMsg);
        try {
            switch (resultCode) {
                case 30067:
                    againLoadingView.setVisibility(View.VISIBLE);
                    againLoadingTv.setText(R.string.exam_failure_again);
                    loadingView.setVisibility(View.GONE);
                    break;
                case 30068:
                    if (autoSubmit) {
                        dismissProgressDialog(30068);
                        progressDialog.setCancelable(true);
                    }
                    cardWebView.loadUrl(String.format("javascript:submitExamCb({status:2});"));
                    submitting = false;
                    showSubmitFailure();
                    break;
                case 30122:
                    cardWebView.loadUrl(String.format("javascript:submitExamCb({status:2});"));
                    break;
                case 30123:
                    finish();
                    break;
                // Only the first draft failure during a submit does anything, because it clears
                // submitting. The dialog appears only once pendingCount has reached 0. With three
                // drafts all started, the first failure shows it; if one had not started yet, only
                // the card page is told.
                default://各模块提交
                    LogUtils.e("onReqFailure", "onReqFailure=============2======>" + errorMsg);
                    if (submitting) {
                        LogUtils.e("onReqFailure", "onReqFailure==========3=========>" + errorMsg);
                        submitting = false;
                        if (pendingCount == 0) {
                            if (autoSubmit) {
                                dismissProgressDialog(30068);
                                progressDialog.setCancelable(true);
                            }
                            showSubmitFailure();
                        }
                        cardWebView.loadUrl(String.format("javascript:submitExamCb({status:2});"));
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Passes module page bridge events to handleLocalEvent2.
     */
    class LocalEventListener implements EkwJsBridge.EkwLocalEventHandle {

        @Override
        public void handleLocalEvent(String type, String value) {
            handleLocalEvent2(type, value);
        }
    }

    /**
     * Only load start, load finish and load error are used, and they go to the same handlers as
     * the card view's client.
     */
    class WebListener implements EkwWebViewListener {
        @Override
        public void onProgressChanged(ViewGroup webView, int progress) {
        }

        @Override
        public void onReceiveTitle(ViewGroup view, String title) {
        }

        @Override
        public void onPageStarted(ViewGroup view, String url) {
        }

        @Override
        public void onLoadStart(ViewGroup wv, String url) {
            onPageStart();
        }

        @Override
        public void onPageFinished(ViewGroup wv, String url) {
            onPageFinish();
        }

        @Override
        public void onReceivedError(ViewGroup wv, int errorCode, String description, String failingUrl) {
            onLoadError();
        }
    }

    /**
     * The card button is made unclickable while a page loads, and the loading view replaces any
     * retry view.
     */
    private void onPageStart() {
        LogUtils.log("onPageStarted", "onPageStarted=============>");
        titleRightIv.setClickable(false);
        loadingView.setVisibility(View.VISIBLE);
        againLoadingView.setVisibility(View.GONE);
    }

    /**
     * Both web views end here, and the open drawer marks the finished page as the card. The card
     * receives page source, token and VIP flag, the ids in submitList, backCard, and for mock runs
     * a relabelled submit button. A module page instead gets the token, its saved answer, redo
     * flag, latest state, question index, start time and an isLast flag. vipPower is fetched only
     * the first time it is needed.
     */
    private void onPageFinish() {
        LogUtils.log("onPageFinished", "onPageFinished=============>");
        titleRightIv.setClickable(true);
        loadingView.setVisibility(View.GONE);
        againLoadingView.setVisibility(View.GONE);
        if (vipPower == null) {
            vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        }
        if (drawerLayout.isDrawerOpen(cardWebView)) {
            cardWebView.loadUrl("javascript:window.jsExam.showSource(document.getElementsByTagName('body')[0].innerHTML);");
            cardWebView.loadUrl(String.format("javascript:window.tokenInfo=" + getToken() + ";" + "GLO_INFO.is_vip = " + vipPower.exam_common + ";"));
            cardWebView.loadUrl(String.format("javascript:window.setTimeout(function(){window.loadAppData(" + DataUtils.modulIdsToJson(submitList) + ")},0);"));
            cardWebView.loadUrl(String.format("javascript:window.backCard();"));
            if (!isReal) {
                cardWebView.loadUrl(String.format("javascript:$('[role=\"submit_exam\"]').html('模拟完成'); "));
            }
        } else {
            if (!cardInited) {
                cardInited = true;
                setRightIcon(true, R.drawable.exam_card_selector);
            }
            examWebView.loadURL(String.format("javascript:window.tokenInfo=" + getToken() + ";" + "GLO_INFO.is_vip = " + vipPower.exam_common + ";"), null);
            // Looks up the saved answer for the module at index, and a non-empty result is handed
            // to setNativeVal so the page shows it again.
            String str = DataUtils.findSubmitText(submitList, modelList, index);
            if (str != null && !"".equals(str)) {
                examWebView.loadURL("javascript:window.setTimeout(function(){window.setNativeVal(" + str + ")},0);", null);
            }
            examWebView.loadURL(String.format("javascript:GLO_INFO.redo= " + isRedo() + ";"), null);
            examWebView.loadURL(String.format("javascript:window.setTimeout(function(){if(window.loadLatest){loadLatest();}}, 0);"), null);
            examWebView.loadURL(String.format("javascript:window.setTimeout(function(){window.loadQuesIndex(" + quesIndex + ")},0);"), null);
            examWebView.loadURL("javascript:window.jsExam.showSource(document.getElementsByTagName('body')[0].innerHTML);", null);
            examWebView.loadURL("javascript:window.setTimeout(function(){if(window.setUserStartTime){setUserStartTime();}}, 0);", null);
            // isLast is true only for the final module. For example, with modelCount 5 it is true
            // at index 4. The page sets it after a 20 ms delay.
            boolean isLast = (index == modelCount - 1);//是否为最后一道题
            examWebView.loadURL(String.format("javascript:setTimeout(function(){GLO_INFO.model_info.isLast=" + isLast + "}, 20); "), null);

        }
        loadingView.setVisibility(View.GONE);
        // Resetting quesIndex means a question number from jumpPage applies only to the next page
        // that finishes loading.
        quesIndex = 0;
    }

    /**
     * Re-enables the card button and shows the retry view after a 1000 ms delay.
     */
    private void onLoadError() {
        titleRightIv.setClickable(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
                againLoadingView.setVisibility(View.VISIBLE);
                againLoadingTv.setText(R.string.exam_failure_again);
            }
        }, 1000);
    }

    private boolean isRedo() {
        return redo;
    }

    /**
     * Dispatches bridge events from both pages. View and page work is wrapped in runOnUiThread,
     * while singlesubmit, stopAudio, cancelRecord and the no-hint submit run on the calling
     * thread. Unknown event types are ignored.
     */
    private void handleLocalEvent2(String type, final String value) {
        switch (type) {
            case "backCard":
                LogUtils.e("toLocalEventDo", "backCard ===========>" + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        drawerLayout.closeDrawer(cardWebView);
                    }
                });
                break;
            case "html_failure":
                LogUtils.e("html", "html====================>" + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastManager.getInstance().showMessage(activity, value);
                        loadingView.setVisibility(View.GONE);
                        againLoadingView.setVisibility(View.VISIBLE);
                        againLoadingTv.setText(value);
                    }
                });
                break;
            case "submitExam"://提交试卷
                LogUtils.e("toLocalEventDo", "=submitExam==============>");
                // When the tourist login dialog is shown, the submit stops here and submitting
                // stays as it was.
                if (DialogUtils.showTouristLoginDialog(this)) {
                    return;
                }
                // submitting is set before the hint dialog, so a confirmed submit counts its
                // drafts. Cancelling the hint clears it and informs the card page.
                submitting = true;
                // value is parsed into the page's list of module ids, and
                // DataUtils.hasUnsubmittedModules compares it with submitList to decide whether to
                // warn about unfinished questions.
                ArrayList<String> mOkList = JsonResponseParser.parseStringList(value);
                boolean isExamHint = DataUtils.hasUnsubmittedModules(submitList, mOkList);
                LogUtils.e("toLocalEventDo", "=isExamHint==============>" + isExamHint);
                if (isExamHint) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hintDialog = new CommonDialog(CommpetitionAct.this, 1, new SubmitHintListener());
                            hintDialog.setTitle("提醒");
                            hintDialog.setContents(new String[]{"你还有未完成的题目呢，\n确定提交吗？"});
                            hintDialog.setTitleSize(19);
                            hintDialog.setTitleBold();
                            hintDialog.show();
                        }
                    });
                } else {
                    // With nothing left unfinished, a real contest saves every draft and a mock
                    // run sends answerBuffer at once.
                    if (isReal) {
                        submitAllDrafts();
                    } else {
                        submitMockRace();
                    }
                    ToastManager.getInstance().showCenteredToast(activity, R.string.study_race_submit_hint);
                }
                break;
            case "doExam":
                LogUtils.e("toLocalEventDo", "=doExam==============>" + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setRightIcon(true, R.drawable.exam_card_selector);
                    }
                });
                break;
            case "startRecord"://开始录音
                LogUtils.e("toLocalEventDo", "=startRecord==============>" + value);
                // Recording is refused during an automatic submit, once the base class reports the
                // activity not alive, or while paused.
                if (autoSubmit || !isAlive || paused) {
                    return;
                }
                questionJumped = false;
                recordReady = true;
                stopAudio();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (recordHelper != null) {
                            recordHelper.playSound(activity, R.raw.start_record);
                        }
                        // The start sound plays first, startAnswerTimer runs 1500 ms later, and it
                        // waits another 600 ms before recording, so recording begins about 2100 ms
                        // after the event.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startAnswerTimer(value);
                            }
                        }, 1500);
                    }
                });
                break;
            // Shows the speech progress in the title and stops the active engine, whose result
            // then arrives through onRecordResult or onAsyncResult. The end sound follows after
            // 600 ms. recordReady stays false for 1800 ms, which lets handleRecordResult delay an
            // early result.
            case "endRecord"://结束录音
                LogUtils.e("toLocalEventDo", "=endRecord==============>" + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isReal) {
                            setSpeechHint(timeText, titleTv);
                        } else {
                            setSpeechHint(title, titleTv);
                        }
                        showSpeechPro(titleTv, true);
                        if (isReal && offline) {
                            altemexEngine.stopRecord(handler);
                        } else {
                            recorder.stopRecord(handler);
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recordHelper.playSound(activity, R.raw.end_record);
                            }
                        }, 600);
                        recordReady = false;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recordReady = true;
                            }
                        }, 1800);
                    }
                });
                break;
            case "cancelRecord"://取消录音
                LogUtils.e("submit", "=cancelRecord==============>" + value);
                // questionJumped stops an expiring answer timer from stopping a later recording.
                questionJumped = true;
                if (isReal && offline) {
                    if (altemexEngine != null) {
                        altemexEngine.cancelRecord();
                        // In an offline real contest only the Altemex engine is cancelled.
                        // Otherwise, or when that engine is null, the regular recorder is
                        // cancelled.
                        break;
                    }
                }
                if (recorder != null) {
                    recorder.cancelRecord();
                }
                break;
            case "playAudio"://播放音频
                LogUtils.e("toLocalEventDo", "=playAudio==============>" + value);
                // Playback requests are dropped during an automatic submit and while paused.
                if (autoSubmit || paused) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playAudio(value);
                    }
                });
                break;
            case "pauseAudio"://暂停播放
                LogUtils.e("toLocalEventDo", "=pauseAudio==============>" + value);
                break;
            case "stopAudio":
                LogUtils.e("submit", "=stopAudio==============>" + value);
                stopAudio();
                break;
            // Native playback is stopped, and audioEndCb is sent only if a player reference still
            // exists.
            case "audioEnd"://音频播放完毕
                LogUtils.e("toLocalEventDo", "=audioEnd==============>" + value);
                stopAudio();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayer != null) {
                            examWebView.loadURL(String.format("javascript:bridgeClass.toJsEvent('audioEndCb', {id:" + tempEntity.getId() + "});"), null);
                        }
                    }
                });
                break;
            case "singlesubmit"://小提交
                LogUtils.e("submit", "=singlesumbit==============>" + value);
                singleSubmit(value);
                break;
            // Only a present "val" changes redo. Missing keys or malformed JSON leave it
            // unchanged.
            case "setRedo":
                LogUtils.e("submit", "setRedo===================>" + value);
                try {
                    JSONObject object = new JSONObject(value);
                    if (object.has("val")) {
                        LogUtils.e("submit", "setRedo=========1==========>" + object.getBoolean("val"));
                        redo = object.getBoolean("val");
                    }
                } catch (Exception e) {
                }
                break;
            // Accepted and ignored. The start time is pushed to the page from onPageFinish
            // instead.
            case "setUserStartTime":
                break;
            case "rightItemStatus"://顶部右侧按钮状态
                LogUtils.e("submit", "=rightItemStatus==============>" + value);
                setCardStatus(value);
                break;
            case "vipPop":
                LogUtils.e("submit", "=singlesumbit==============>" + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VipPrivilegeDialog.showVipDialog(CommpetitionAct.this, 120);
                    }
                });
                break;
            // questionJumped is set before the jump is posted, so the old question's timer does
            // nothing when it expires.
            case "jumpPage"://跳转到指定题
                LogUtils.e("jumpPage", "=jumpPage==============>" + value);
                questionJumped = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jumpToPage(value);
                    }
                });
                break;
            // The card page's confirmation of a finished submit closes the screen.
            case "submitedExamCb":
                LogUtils.e("submit", "=singlesumbit==============>" + value);
                finish();
                break;
            // Opens a one-image viewer for the url in the payload. A missing url or bad JSON does
            // nothing.
            case "zoomImage"://放大图片
                LogUtils.e("submit", "=zoomImage==============>" + value);
                try {
                    JSONObject object = new JSONObject(value);
                    if (object.has("url")) {
                        ArrayList<String> imgUrl = new ArrayList<>();
                        imgUrl.add(object.getString("url"));
                        DataUtils.openImageList(activity, imgUrl, 0, 1);
                    }
                } catch (Exception e) {

                }
                break;
        }
    }

    /**
     * Stops playing audio and the active recording, closes the card, and reads qnum for the next
     * page finish. model_id "0" means next, and on the last module it opens the card instead. "-1"
     * means previous, and does nothing on the first module. Any other id is searched, and an id
     * that is not found reloads the current module. A payload without model_id loads nothing.
     */
    private void jumpToPage(String value) {
        try {
            LogUtils.e("jumpPage", "=jumpPage=======1=======>" + value);
            ensureCacheDir();
            if (isReal && offline) {
                altemexEngine.cancelRecord();
            } else {
                recorder.cancelRecord();
            }
            if (drawerLayout.isDrawerOpen(cardWebView)) {
                drawerLayout.closeDrawer(cardWebView);
            }
            JSONObject object = new JSONObject(value);
            if (object.has("qnum")) {
                quesIndex = object.getInt("qnum");
            }
            if (object.has("model_id")) {
                String modelId = object.getString("model_id");
                if ("0".equals(modelId)) {//下一题
                    // For example, with modelCount 4 and index 3, next opens the answer card and
                    // index stays 3.
                    if (index == modelCount - 1) {//答题卡
                        drawerLayout.openDrawer(cardWebView);
                        return;
                    } else {
                        index++;
                    }
                } else if (!"-1".equals(modelId)) {
                    for (int j = 0; j < modelCount; j++) {
                        if (modelList.get(j).getModel_id().equals(modelId)) {
                            index = j;
                            break;
                        }
                    }
                } else {//上一题
                    if (index == 0) {//第一题
                        return;
                    } else {
                        index--;
                    }
                }
                // Cookies and the web view cache are cleared and audio stopped before the chosen
                // module's URL is built and loaded.
                CookieManager.getInstance().removeAllCookie();
                examWebView.clearCache(true);
                stopAudio();
                loadingView.setVisibility(View.VISIBLE);
                String url = TextHelper.buildRequestUrl(activity, examEntity.getModelists().get(index).getUrl(), null, null);
                examWebView.loadURL(url, null);
            }
        } catch (Exception e) {
            LogUtils.e("toLocalEventDo", "=========12===>" + e.toString());
        }
    }

    /**
     * Status "0" disables the card button. Any other status enables it, and a missing status or
     * bad JSON keeps the current setting.
     */
    private void setCardStatus(String value) {
        try {
            JSONObject object = new JSONObject(value);
            if (object.has("status")) {
                if ("0".equals(object.getString("status"))) {
                    cardEnabled = false;
                } else {
                    cardEnabled = true;
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Stops playback when the player is playing, and releases it whenever one exists. isPlaying is
     * guarded the same way as in ensureCacheDir.
     */
    private void stopAudio() {
        if (mediaPlayer != null) {
            boolean isPlaying;
            try {
                isPlaying = mediaPlayer.isPlaying();
            } catch (Exception e) {
                isPlaying = false;
            }
            if (isPlaying) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }

    /**
     * 答题计时器，控制回答时间
     */
    protected void startAnswerTimer(String value) {
        tempEntity = parseTempEntity(value);
        if (tempEntity == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String tempText = tempEntity.getText();
                String path = StoragePaths.recordDir + raceId + stageId + tempEntity.getId();
                ArrayList<String> newText = DataUtils.parseStringArray(tempText);
                startRecognition(tempText, newText, path);
                answerTimeMs = (tempEntity.getAnswer_time()) * 1000;
                answerTimer = new CountDownTimer(answerTimeMs, answerTimeMs / 100) {
                    @Override
                    public void onTick(long millis) {
                    }

                    @Override
                    public void onFinish() {
                        if (questionJumped) {
                            return;
                        }
                        if (isReal) {
                            setSpeechHint(timeText, titleTv);
                        } else {
                            setSpeechHint(title, titleTv);
                        }
                        showSpeechPro(titleTv, true);
                        if (isReal && offline) {
                            altemexEngine.stopRecord(handler);
                        } else {
                            recorder.stopRecord(handler);
                        }
                    }
                }.start();
            }
        }, 600);
    }

    /**
     * Chooses the engine call from the question type. Types "1", "10" and "11" send the single
     * text, and the others send the parsed list. The second argument differs by type, the third is
     * 6 in every call, and only recorder receives the storage path. Altemex gets this activity as
     * its callback.
     */
    private void startRecognition(String text, ArrayList<String> newText, String path) {
        if (tempEntity == null) {
            return;
        }
        switch (tempEntity.getType()) {
            case "1":
                if (isReal && offline) {
                    altemexEngine.startRecordAsync(text, 1, 6, this);
                } else {
                    recorder.startRecord(text, path, 1, 6);
                }
                break;
            case "2":
            case "4":
            case "5":
            case "9":
            case "8":
                if (isReal && offline) {
                    altemexEngine.startRecordAsync(newText, 5, 6, this);
                } else {
                    recorder.startRecordList(newText, path, 5, 6);
                }
                break;
            // For types "3" and "6" the second argument is 6 when desc_pic is null or empty and 7
            // when a picture is set.
            case "3":
            case "6":
                if (this.tempEntity.getDesc_pic() == null || "".equals(this.tempEntity.getDesc_pic())) {
                    if (isReal && offline) {
                        altemexEngine.startRecordAsync(newText, 6, 6, this);
                    } else {
                        recorder.startRecordList(newText, path, 6, 6);
                    }
                } else {
                    if (isReal && offline) {
                        altemexEngine.startRecordAsync(newText, 7, 6, this);

                    } else {
                        recorder.startRecordList(newText, path, 7, 6);
                    }
                }
                break;
            case "7":
                if (isReal && offline) {
                    altemexEngine.startRecordAsync(newText, 0, 6, this);
                } else {
                    recorder.startRecordList(newText, path, 0, 6);
                }
                break;
            case "10":
                if (isReal && offline) {
                    altemexEngine.startRecordAsync(text, 2, 6, this);
                } else {
                    recorder.startRecord(text, path, 2, 6);
                }
                break;
            case "11":
                if (isReal && offline) {
                    altemexEngine.startRecordAsync(text, 0, 6, this);
                } else {
                    recorder.startRecord(text, path, 0, 6);
                }
                break;
            // For an unknown type, a non-empty list whose first item passes
            // DataUtils.hasInnerPunctuation is recorded with 6, otherwise with 5. An empty or null
            // list falls back to the single text with 1.
            default:
                if (newText != null && newText.size() > 0) {
                    if (DataUtils.hasInnerPunctuation(newText.get(0))) {
                        if (isReal && offline) {
                            altemexEngine.startRecordAsync(newText, 6, 6, this);

                        } else {
                            recorder.startRecordList(newText, path, 6, 6);
                        }
                    } else {
                        if (isReal && offline) {
                            altemexEngine.startRecordAsync(newText, 5, 6, this);

                        } else {
                            recorder.startRecordList(newText, path, 5, 6);
                        }
                    }
                } else {
                    if (isReal && offline) {
                        altemexEngine.startRecordAsync(text, 1, 6, this);

                    } else {
                        recorder.startRecord(text, path, 1, 6);
                    }
                }
                break;
        }
    }

    /**
     * A score inside data replaces the top-level score. Every data string is appended to
     * answerBuffer. A real contest then reposts all drafts in submitList, not only the new one.
     * Parse failures are ignored.
     */
    public void singleSubmit(String value) {
        try {
            JSONObject object = new JSONObject(value);
            ExamSubmitEntity submitEntity = new ExamSubmitEntity();
            if (object.has("model_id")) {
                submitEntity.setModul_id(object.getInt("model_id"));
            }
            if (object.has("score")) {
                submitEntity.setScore(object.getString("score"));
            }
            // A redone module in a mock run replaces its earlier answer.
            if (!isReal && object.has("model_id")) {
                for (ListIterator<ExamSubmitEntity> iterator = submitList.listIterator(); iterator.hasNext(); ) {
                    ExamSubmitEntity item = iterator.next();
                    if (item.getModul_id() == object.getInt("model_id")) {
                        int at = item.getText() == null ? -1 : answerBuffer.indexOf(item.getText() + ",");
                        if (at >= 0) {
                            answerBuffer = answerBuffer.substring(0, at) + answerBuffer.substring(at + item.getText().length() + 1);
                        }
                        iterator.remove();
                    }
                }
            }
            if (object.has("data")) {
                String data = object.getString("data");
                answerBuffer += data + ",";
                submitEntity.setText(data);
                JSONObject dataObject = new JSONObject(data);
                if (dataObject.has("score")) {
                    submitEntity.setScore(dataObject.getString("score"));
                }
            }
            submitList = DataUtils.addSubmitIfAbsent(submitList, submitEntity);
            if (isReal) {
                submitAllDrafts();
            }
        } catch (Exception e) {
        }
    }

    /**
     * While submitting, pendingCount is set to the number of drafts and an automatic submit shows
     * a progress dialog that cannot be cancelled. An empty list during a submit goes straight to
     * the final submitrace. Otherwise each entry is posted to saveracedraft with its module id as
     * request code. An empty list outside a submit posts nothing.
     */
    private void submitAllDrafts() {
        if (submitList != null) {
            if (submitting) {
                // pendingCount is reset to the number of drafts about to be posted.
                // onRequestStart counts it down, and onReqFailure waits for zero before it shows
                // the failure dialog.
                pendingCount = submitList.size();
                if (autoSubmit) {
                    showProgressDialog(30068);
                    progressDialog.setCancelable(false);
                }
            }
            if (submitList.size() == 0 && submitting) {
                MobclickAgent.onEvent(activity, UmengEventReporter.eventCode030);
                HashMap<String, String> params = new HashMap<>();
                params.put("offline", String.valueOf(offline));
                params.put("sid", stageId);
                params.put("rid", raceId);
                reqPostParams("https://api.example/stuhd/race/submitrace", params, 30068, this, !autoSubmit);
            } else {
                HashMap<String, String> params;
                for (ExamSubmitEntity item : submitList) {
                    params = new HashMap<>();
                    params.put("rid", raceId);
                    params.put("sid", stageId);
                    params.put("answer_info", item.getText());
                    params.put("score_format", "100");
                    params.put("offline", String.valueOf(offline));
                    params.put("model_score", item.getScore());
                    reqPostParams("https://api.example/stuhd/race/saveracedraft", params, item.getModul_id(), this, false);
                }
            }
        }
    }

    /**
     * Sends nothing unless answerBuffer is longer than one character. testType "0" and "1" each
     * log their own analytics event first. The answer is the buffer without its last comma,
     * wrapped in brackets. The result arrives as request 30122.
     */
    private void submitMockRace() {
        if (answerBuffer.length() > 1) {

            if ("0".equals(testType)) {
                MobclickAgent.onEvent(activity, UmengEventReporter.eventCode027);
            } else if ("1".equals(testType)) {
                MobclickAgent.onEvent(activity, UmengEventReporter.eventCode029);
            }
            String answer = "[" + answerBuffer.substring(0, answerBuffer.length() - 1) + "]";

            HashMap<String, String> params = new HashMap<>();
            params.put("rid", raceId);
            params.put("sid", stageId);
            params.put("pid", pid);
            params.put("test_type", testType);
            params.put("answer", answer);
            params.put("start_time", userStartTime);
            reqPostParams("https://api.example/stuhd/race/submitracemock", params, 30122, this, true);
        }
    }

    /**
     * Uses the race, stage and test ids copied from the mock submit response, and the report
     * arrives as request 30123.
     */
    private void getScoreInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("rid", examEntity.getRace_id());
        params.put("sid", examEntity.getStage_id());
        params.put("testid", examEntity.getTest_id());
        params.put("method", "race_result");
        reqPostParams("https://api.example/stuhd/race/getscoreinfo", params, 30123, this, true);
    }

    /**
     * Builds a JavaScript object literal with the user token and the app version name.
     * onPageFinish assigns it to window.tokenInfo in whichever page finished.
     */
    public String getToken() {
        return "{token:'" + userToken + "',v: '" + DeviceUtils.getVersionName(activity) + "'}";
    }

    /**
     * Finds the views and starts the loading animation. It sizes the card web view to the full
     * screen width, and locks the drawer closed so only the card button or jumpPage can open it.
     */
    private void initViews() {
        examWebView = findViewById(R.id.exame_wv);
        loadingView = findViewById(R.id.exam_loading_view);
        againLoadingView = findViewById(R.id.exam_again_loading_view);
        drawerLayout = findViewById(R.id.drawer_layout);
        titleRightIv = findViewById(R.id.title_iv_rigth);
        cardWebView = findViewById(R.id.exame_card_wv);
        ImageView imageView = findViewById(R.id.loading_iv);
        titleTv = findViewById(R.id.title_tv_title);
        againLoadingTv = findViewById(R.id.again_loading_tv);
        View vv = findViewById(R.id.title_iv_left);
        vv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        imageView.setImageResource(R.drawable.load_anim);
        AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
        drawable.start();
        //卡片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        DrawerLayout.LayoutParams params2 = (DrawerLayout.LayoutParams) cardWebView.getLayoutParams();
        params2.width = dm.widthPixels;
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // With the card enabled and closed, a click stops native playback if it is playing, asks
        // the page to stop its audio and opens the drawer. With the card disabled, it shows a hint
        // instead.
        titleRightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardEnabled) {
                    if (!drawerLayout.isDrawerOpen(cardWebView)) {
                        ensureCacheDir();
                        examWebView.loadURL(String.format("javascript:bridgeClass.toJsEvent('stopH5Audio');"), null);
                        drawerLayout.openDrawer(cardWebView);
                    }
                } else {
                    ToastManager.getInstance().showResourceMessage(activity, R.string.exam_card_hint);
                }
            }
        });
        drawerLayout.setClipToPadding(false);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            // The close icon is shown unless the last module is open, in which case the back icon
            // is shown. The drawer is unlocked so it can be dragged shut. The card HTML is
            // requested as 30067 and, once loaded, its page finish fills in the card data.
            @Override
            public void onDrawerOpened(View drawerView) {
                if (index < modelCount - 1) {
                    setLeftIcon(true, R.drawable.exam_card_close_selector);
                } else {
                    setLeftIcon(true, R.drawable.back_selector);
                }
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                setTitleTextRes(true, R.string.exam_answer_card);
                setRightIcon(false, R.drawable.exam_card_selector);
                loadingView.setVisibility(View.VISIBLE);
                reqPostParams("https://api.example/stuhd/race/getracebaseinfo", new String[]{"sid", "pid", "load_type"}, new String[]{stageId, pid, examEntity.getLoad_type()}, 30067, CommpetitionAct.this, false);
            }

            // Relocks the drawer, clears cookies and the card cache, and restores the icons and
            // title. loadUserInfo then resumes audio that was kept while the card was open.
            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                setLeftIcon(true, R.drawable.back_selector);
                CookieManager.getInstance().removeAllCookie();
                cardWebView.clearCache(true);
                setRightIcon(true, R.drawable.exam_card_selector);
                if (isReal) {
                    setTitleText(true, timeText);
                } else {
                    setTitleText(true, title);
                }
                loadUserInfo();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // With the card open, the retry button requests the card again. Otherwise it reloads the
        // current module, treating index -1 as the first module.
        againLoadingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                againLoadingView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                if (drawerLayout.isDrawerOpen(cardWebView)) {
                    reqPostParams("https://api.example/stuhd/race/getracebaseinfo", new String[]{"sid", "pid", "load_type"}, new String[]{stageId, pid, examEntity.getLoad_type()}, 30067, CommpetitionAct.this, false);
                } else {
                    if (index == -1) {
                        index = 0;
                    }
                    String url = TextHelper.buildRequestUrl(activity, examEntity.getModelists().get(index).getUrl(), null, null);
                    examWebView.loadURL(url, null);
                }
            }

        });


    }


    /**
     * 播放音频
     */
    private void playAudio(String value) {
        try {
            tempEntity = parseTempEntity(value);
            if (tempEntity == null) {
                return;
            }
            LogUtils.e("toLocalEventDo", "==========1==========>" + value);
            if (mediaPlayer != null) {
                LogUtils.e("toLocalEventDo", "========2============>" + value);
                boolean isPlaying;
                try {
                    isPlaying = mediaPlayer.isPlaying();
                } catch (Exception e) {
                    isPlaying = false;
                }
                LogUtils.e("toLocalEventDo", "=========3===========>" + value);
                // A player that is still playing is paused and rewound, then released; one that is
                // not playing is released.
                if (isPlaying) {
                    mediaPlayer.pause();
                    mediaPlayer.seekTo(0);
                    LogUtils.e("toLocalEventDo", "===========4=========>" + value);
                    mediaPlayer.release();
                    mediaPlayer = null;
                } else {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
            LogUtils.e("toLocalEventDo", "============5========>" + value);
            mediaPlayer = new MediaPlayer();
            String path = tempEntity.getUrl();
            mediaPlayer.reset();
            if (path.contains("http")) {
                String name = FileUtils.getFileNameFromUrl(path);
                boolean exists = LocalFileUtils.isDownloadFileExists(name);
                if (exists) {
                    LogUtils.e("toLocalEventDo", "本地---->" + name);
                    mediaPlayer.setDataSource(StoragePaths.soundDir + name);
                } else {
                    LogUtils.e("toLocalEventDo", "网络---->" + path);
                    mediaPlayer.setDataSource(path);
                }
            } else {
                path = StoragePaths.soundDir + path;
                mediaPlayer.setDataSource(path);
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    audioError = false;
                    int currPosition = tempEntity.progress;
                    int duration = mp.getDuration();
                    if (currPosition > 0 && currPosition < duration) {
                        mp.seekTo((currPosition * duration) / 100);
                    }
                    mediaPlayer.start();
                    int dura = mp.getCurrentPosition();
                    int all = mp.getDuration();
                    int percent = (int) (((float) dura / all) * 100);
                    examWebView.loadURL(String.format("javascript:bridgeClass.toJsEvent('playAudioCb', {id:" + tempEntity.getId() + " ," +
                            "percent: " + percent + "});"), null);
                    handler.post(playProgressRunnable);
                }

            });
            // onError returns false, and a MediaPlayer then calls its completion listener. The
            // audioError flag keeps that call from also sending audioEndCb after audioErrorCb.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    LogUtils.e("toLocalEventDo", "===========onCompletion========>");
                    if (!audioError) {
                        handler.removeCallbacks(playProgressRunnable);
                        examWebView.loadURL(String.format("javascript:bridgeClass.toJsEvent('audioEndCb', {id:" + tempEntity.getId() + "});"), null);
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogUtils.e("toLocalEventDo", "==================>" + what + "===extra:" + extra);
                    LogUtils.e("toLocalEventDo", "===========onError========>");
                    audioError = true;
                    handler.removeCallbacks(playProgressRunnable);
                    if (tempEntity != null) {
                        examWebView.loadURL(String.format("javascript:bridgeClass.toJsEvent('audioErrorCb', {id:'" + tempEntity.getId() + "' ," +
                                "text:'出错了'});"), null);
                    }
                    UmengEventReporter.reportCommVoiceError(CommpetitionAct.this, what + "#" + extra, 123);
                    return false;
                }
            });
        } catch (Exception e) {
            LogUtils.e("toLocalEventDo", "===========Exception========>" + e.toString());
            examWebView.loadURL(String.format("javascript:bridgeClass.toJsEvent('audioErrorCb', {id:'" + tempEntity.getId() + "' ," +
                    "text:'出错了'});"), null);
            UmengEventReporter.reportCommVoiceError(CommpetitionAct.this, e.toString(), 120);
            e.printStackTrace();
        }
    }

    /**
     * Every 500 ms it reports the playing percent, so 30000 ms of a 120000 ms track gives 25. It
     * stops when mediaPlayer is null or a call throws, because the repost sits inside the try.
     * Completion, errors and onStop also remove it.
     */
    Runnable playProgressRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                if (mediaPlayer == null) {
                    return;
                }
                int dura = mediaPlayer.getCurrentPosition();
                int all = mediaPlayer.getDuration();
                int percent = (int) (((float) dura / all) * 100);
                examWebView.loadURL(String.format("javascript:bridgeClass.toJsEvent('playing', {id:" + tempEntity.getId() + " ," + "percent: " + percent + "});"), null);
                handler.postDelayed(playProgressRunnable, 500);
            } catch (Exception e) {
                LogUtils.e("mediaPlayer", "==path=11=======e====>" + e.toString());
            }
        }
    };

    /**
     * Passes card page bridge events to handleLocalEvent2, so the card and module pages share one
     * event handler.
     */
    class CardClickListener implements JsInterface.WvEventListener {
        public CardClickListener() {
        }

        @Override
        public void onLocalEvent(String type, String value) {
            LogUtils.e("toLocalEventDo", "type--------------------->" + type + "\njson--------------------->" + value);
            handleLocalEvent2(type, value);
        }

    }

    /**
     * Client of the card web view, whose page events run through the same load handlers as
     * examWebView's listener.
     */
    class ExamWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            onPageFinish();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            onPageStart();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            onLoadError();
        }
    }

    private void cancelAnswerTimer() {
        if (answerTimer != null) {
            answerTimer.cancel();
            answerTimer = null;
        }
    }

    /**
     * The handler holds the activity only weakly, so queued timer messages do not keep a closed
     * screen alive.
     */
    private void initHandler() {
        handler = new MainHandler(this);
    }

    /**
     * A null result gives null. Otherwise the engine name, audio URL, scores, record id and
     * per-word scores are copied, and the model id is taken from tempEntity. An exception part way
     * leaves a partly filled entity, which is still returned.
     */
    private SubmitRecordEntity buildSubmitRecord(RecordResult result) {
        if (result == null) {
            return null;
        }
        SubmitRecordEntity entity = new SubmitRecordEntity();
        try {
            entity.set_from(DataUtils.engineTypeName(result.getFrom()));
            entity.setAudioUrl(result.audioUrl);
            entity.setScore(String.valueOf(result.score));
            entity.setModel_id(tempEntity.getId());
            entity.setRecordId(result.id);
            entity.setFluency(result.fluency);
            entity.setIntegrity(result.integrity);
            entity.setPronunciation(result.pronunciation);
            ArrayList<WordsDetailEntity> details = new ArrayList<>();
            ArrayList<RecordResult.WordResult> words = result.words;
            if (words != null && !words.isEmpty()) {
                for (RecordResult.WordResult word : words) {
                    WordsDetailEntity detail = new WordsDetailEntity();
                    detail.setScore(String.valueOf(word.score));
                    detail.setText(word.text);
                    details.add(detail);
                }
            }
            entity.setDetails(details);
        } catch (Exception e) {
        }
        return entity;
    }

    /**
     * Real contests show the remaining time as title and speech hint, and mock runs show the
     * contest title.
     */
    private void initTitleBar() {
        setTitleBackground(Color.rgb(245, 245, 245));
        setLeftIcon(true, R.drawable.back_selector);
        if (isReal) {
            setSpeechHint(timeText, titleTv);
            setTitleText(true, timeText);
        } else {
            setSpeechHint(title, titleTv);
            setTitleText(true, title);
        }
    }

    /**
     * Back closes the card when it is open, and otherwise asks before leaving.
     */
    private void onBackClick() {
        if (drawerLayout.isDrawerOpen(cardWebView)) {
            drawerLayout.closeDrawer(cardWebView);
        } else {
            showExitDialog();
        }
    }

    /**
     * Returns null for unparsable payloads, and callers then skip the recording or playback.
     */
    private CommpetitionTempEntity parseTempEntity(String value) {
        CommpetitionTempEntity entity = null;
        try {
            entity = JsonBuilder.toObject(value, CommpetitionTempEntity.class);
        } catch (Exception e) {
        }
        return entity;
    }

    @Override
    protected void setupRecorder(boolean isEditMode) {
    }

    @Override
    protected void isFastClick() {

    }

    /**
     * Message 20010 is only logged. Message 1000 counts one second of contest time and refreshes
     * the title, unless the card is open, in which case the card heading stays.
     */
    class MainHandler extends Handler {
        WeakReference<CommpetitionAct> actRef;

        public MainHandler(CommpetitionAct act) {
            actRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            CommpetitionAct act = actRef.get();
            if (act == null) {
                return;
            }
            switch (msg.what) {
                case 20010:
                    LogUtils.log("dialogue", "HW_MODE_SWITCH================>" + needRefresh);
                    break;
                case 1000:
                    duration++;
                    // t is the remaining seconds. For example, with leftTime 90, the 60th message
                    // gives t 30 and the title shows the time left.
                    long t = leftTime - duration;
                    if (t > 0) {
                        timeText = DateTimeUtils.formatDaysHours(t);
                    } else if (0 == t) {
                        timeText = DateTimeUtils.formatHoursMinutes(t);
                        LogUtils.e(tag, "handleMessage: 计时器---------t----->" + t);
                        ToastManager.getInstance().showCenteredToast(activity, R.string.study_race_auto_submit_hint);
                        autoSubmit = true;
                        submitting = true;
                        examWebView.loadURL(String.format("javascript:setTimeout(timeoutSubmit,0)"), null);
                        submitAllDrafts();
                        try {
                            ensureCacheDir();
                            examWebView.loadURL(String.format("javascript:bridgeClass.toJsEvent('stopH5Audio');"), null);
                            if (isReal && offline) {
                                altemexEngine.cancelRecord();
                            } else if (recorder != null) {
                                recorder.cancelRecord();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (!drawerLayout.isDrawerOpen(cardWebView)) {
                        if (isReal) {
                            setTitleText(true, timeText);
                        } else {
                            setTitleText(true, title);
                        }
                    } else {
                        setTitleTextRes(true, R.string.exam_answer_card);
                    }
                    break;
            }
        }
    }

    /**
     * Handles the unfinished-questions warning. Confirm submits as the no-warning path does, with
     * drafts for real contests and answerBuffer for mock runs.
     */
    private class SubmitHintListener extends CommonDialog.ButtonListener {
        @Override
        public void onConfirm(View v, CommonDialog dialog) {
            super.onConfirm(v, dialog);
            dialog.dismiss();
            if (isReal) {
                submitAllDrafts();
            } else {
                submitMockRace();
            }
            ToastManager.getInstance().showCenteredToast(activity, R.string.study_race_submit_hint);
        }

        @Override
        public void onCancel(View v, CommonDialog dialog) {
            super.onCancel(v, dialog);
            dialog.dismiss();
            submitting = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Tells the card page the submit did not happen; submitting is cleared.
                    cardWebView.loadUrl(String.format("javascript:submitExamCb({status:2});"));
                }
            });
        }
    }
}

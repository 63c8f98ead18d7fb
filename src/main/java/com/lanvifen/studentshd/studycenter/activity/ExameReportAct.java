/*
 * Shows one of several exam pages in a web view and handles the events that page raises. The
 * "type" extra selects the page: score report, ranking, ranking help or answer card. Setup reads
 * the exam entity, self id, route and "ks" entity from the launching intent. Each time a page
 * finishes loading, a token object and a VIP flag are injected and the page is told which question
 * to show. Page events send POST requests; the results, matched by request code, open another
 * instance of this activity with a new type, or open the answer-analysis screen. A single
 * MediaPlayer, shared by playAudio, the stop events and onDestroy, plays clips the page asks for
 * and reports progress back as web view messages.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;
import com.lanvifen.studentshd.studycenter.entity.ExamH5Entity;
import com.lanvifen.studentshd.studycenter.entity.ExamH5ModelEntity;
import com.lanvifen.studentshd.studycenter.entity.KSListEntity;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.customview.dialog.CommonDialog;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DeviceUtils;
import com.lanvifen.studentshd.global.utils.JsonResponseParser;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Receives network results through ReqResultListener. Only request codes 30103, 30104, 30113 and
 * 30124 get a response here; results for 30070 (draft save) fall through the switch and are
 * ignored.
 */
public class ExameReportAct extends BaseLanvifenWebViewAct implements NetWorkAct.ReqResultListener {

    /**
     * Route extra, 0 when absent. Only 0 and 1 choose an analytics event; any other value sends
     * none. It is passed on to each report screen this activity opens.
     */
    private int route;
    /**
     * Page kind read from the "type" extra. It picks the title in initTitle, and "RACE_REPORT"
     * changes which analytics events are sent.
     */
    private String type = "";
    /**
     * Set from the "status" field of each singlesubmit payload, and reset to 0 when that field is
     * absent or the JSON cannot be parsed.
     */
    private int singleSubmitStatus;
    /**
     * Sent as self_id with every exam request and forwarded to every screen opened from here.
     */
    private String selfId;
    /**
     * From the "model" extra. It supplies the main page URL and the model list. It is the base
     * that parsePageList merges answers into, and it is handed to the single-question analysis
     * screen.
     */
    private ExamH5Entity examEntity;
    private KSListEntity ksEntity;
    /**
     * Models of examEntity. modelCount caches the list size and stays 0 when the list is null, so
     * loops bounded by modelCount never touch a null list.
     */
    private ArrayList<ExamH5ModelEntity> modelList;
    /**
     * Reset to 0 on every page load and updated from "qnum" in jumpPage payloads.
     */
    private int questionIndex;
    private MediaPlayer mediaPlayer;
    private int modelCount;
    /**
     * -1 means no model is selected, and againLoadView then reloads the main page. Any other value
     * is an index into examEntity's models, set by jumpPage when a model_id matches.
     */
    private int modelIndex = -1;
    private ImageView rightIconView;
    /**
     * Clip most recently requested by the page. Player callbacks and the progress runnable read
     * its id to tag the messages they send.
     */
    private AudioItem audioItem;
    /**
     * Refreshed in onResume, and fetched again in onPageLoadStopped if still null. Its exam_common
     * value is injected as GLO_INFO.is_vip.
     */
    private CommonVIPPowerEntity vipPower;

    @Override
    protected void initViews() {
        // Base views must exist before the title views and mRightTv below are looked up and given
        // listeners.
        super.initViews();
        rightIconView = (ImageView) findViewById(R.id.title_iv_rigth);
        rightIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the page to its main URL, restoring the card icon and yellow title and
                // hiding the retry view.
                setRightIC(R.drawable.exam_card_selector);
                setTitleBgColor(Color.rgb(255, 215, 68));
                mAgainLoadingView.setVisibility(View.GONE);
                if (mWebView != null) {
                    mWebView.loadData(mMainUrl);
                }
            }
        });
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        // Right text is only labelled for the EXAM_RANK_RANK type. Tapping it requests the ranking
        // help with code 30113, and onReqSuccess turns that result into an EXAM_RANK_RANK_INTRO
        // screen.
        mRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetWorkUtil.isNetworkAvailable(ExameReportAct.this)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("self_id", selfId);
                    params.put("method", "exam_rank_intro");
                    reqPostParams("https://mapi.learning.example/stuhd/exam/getscoreinfo", params, 30113, ExameReportAct.this, true);
                } else {
                    // Without a network connection only a toast is shown and no request is sent.
                    ToastManager.getInstance().showResourceMessage(ExameReportAct.this, R.string.no_net_hint);
                }
            }
        });
    }

    @Override
    protected void setupData() {
        super.setupData();
        // Intent extras must be read first, because initTitle chooses the title from type.
        checkAndInitRecord();
        initTitle();
    }

    @Override
    public void againLoadView() {
        // Retry path. With modelIndex -1 it reloads the main URL with the yellow title; otherwise
        // it reloads the selected model's URL through generateUrlWithLocalData. Exceptions, such
        // as a null examEntity, are printed and swallowed.
        super.againLoadView();
        try {
            if (modelIndex == -1) {
                setRightIC(R.drawable.exam_card_selector);
                setTitleBgColor(Color.rgb(255, 215, 68));
                mWebView.stopLoad();
                mWebView.loadData(mMainUrl);
            } else {
                mWebView.stopLoad();
                mWebView.loadURL(generateUrlWithLocalData(examEntity.getModelists().get(modelIndex).getUrl(), null));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkAndInitRecord() {
        type = getIntent().getStringExtra("type");
        examEntity = (ExamH5Entity) getIntent().getSerializableExtra("model");
        if (examEntity != null) {
            // mMainUrl keeps the value set by the base class when the entity's html is null or
            // empty.
            if (examEntity.getHtml() != null && !examEntity.getHtml().equals("")) {
                mMainUrl = examEntity.getHtml();
            }
            modelList = examEntity.getModelists();
            if (modelList != null) {
                modelCount = modelList.size();
            }
        }
        selfId = getIntent().getStringExtra("self_id");
        route = getIntent().getIntExtra("route", 0);
        ksEntity = (KSListEntity) getIntent().getSerializableExtra("ks");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a VIP change made while away is used by the next page load.
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mWebView != null) {
            // Asks the page to stop its own audio. The native MediaPlayer is left as it is until
            // an event or onDestroy stops it.
            mWebView.send("stopH5Audio");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mediaPlayer != null) {
                // stop() can throw when the player was never prepared, so it is isolated to let
                // release() still run.
                try {
                    mediaPlayer.stop();
                } catch (Exception e) {
                }
                mediaPlayer.release();//释放资源
                mediaPlayer = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onReqSuccess(String result, int requestCode) {
        LogUtils.e(logTag, "onReqSuccess: result----------------->" + result);
        switch (requestCode) {
            // Race score result from requestRaceScore; shown as an answer card.
            case 30124:
                try {
                    ExamH5Entity answerEntity = JsonResponseParser.parseExamH5(result);
                    if (answerEntity != null) {
                        Intent intent = new Intent(this, ExameReportAct.class);
                        intent.putExtra("model", answerEntity);
                        intent.putExtra("self_id", selfId);
                        intent.putExtra("ks", ksEntity);
                        intent.putExtra("type", "EXAM_ANSWER_CARD");
                        intent.putExtra("route", route);
                        intent.putExtra("newJsType", false);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Ranking help requested by the right text button.
            case 30113:
                LogUtils.e("examing", "result=========排行说明页：" + result);
                try {
                    ExamH5Entity ranklistEntity = JsonResponseParser.parseExamH5(result);
                    if (ranklistEntity != null) {
                        Intent intent = new Intent(this, ExameReportAct.class);
                        intent.putExtra("model", ranklistEntity);
                        intent.putExtra("self_id", selfId);
                        intent.putExtra("type", "EXAM_RANK_RANK_INTRO");
                        intent.putExtra("ks", ksEntity);
                        intent.putExtra("route", route);
                        intent.putExtra("newJsType", false);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Ranking requested when the page's his_link type is "exam_rank_intro".
            case 30104:
                LogUtils.e("examing", "result=========排行：" + result);
                try {
                    ExamH5Entity ranklistEntity = JsonResponseParser.parseExamH5(result);
                    if (ranklistEntity != null) {
                        Intent intent = new Intent(this, ExameReportAct.class);
                        intent.putExtra("model", ranklistEntity);
                        intent.putExtra("self_id", selfId);
                        intent.putExtra("type", "EXAM_RANK_RANK");
                        intent.putExtra("ks", ksEntity);
                        intent.putExtra("route", route);
                        intent.putExtra("newJsType", false);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Score card requested when the page's his_link type is "exam_score_card"; shown as an
            // answer card, like 30124.
            case 30103:
                LogUtils.e("examing", "resutl========解析：" + result);
                try {
                    ExamH5Entity answerEntity = JsonResponseParser.parseExamH5(result);
                    if (answerEntity != null) {
                        Intent intent = new Intent(this, ExameReportAct.class);
                        intent.putExtra("model", answerEntity);
                        intent.putExtra("self_id", selfId);
                        intent.putExtra("ks", ksEntity);
                        intent.putExtra("type", "EXAM_ANSWER_CARD");
                        intent.putExtra("route", route);
                        intent.putExtra("newJsType", false);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onReqFailure(int errorCode, String msg, int requestCode) {
        // Failures get the same error display whatever the request code.
        NetWorkUtil.showRequestError(errorCode, this, msg);
    }

    @Override
    public void onPageLoadStopped(String url) {
        super.onPageLoadStopped(url);
        // Every load starts at question 0, even after a jumpPage event set another index.
        questionIndex = 0;
        if (vipPower == null) {
            vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        }
        //注入token数据
        mWebView.sendWindow("javascript:window.tokenInfo=" + getToken() + ";GLO_INFO.is_vip = " + vipPower.exam_common + ";");
        // setTimeout with 0 defers loadQuesIndex until the injected script has finished running.
        mWebView.sendWindow("javascript:window.setTimeout(function(){window.loadQuesIndex(" + questionIndex + ")},0);");
    }

    @Override
    public boolean customizedLocalEvent(final String type, final String json) {
        LogUtils.e(logTag, "jt——>type=" + type + "——>json=" + json);
        Intent intent;
        switch (type) {
            case "doExam":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setRightIC(R.drawable.exam_card_selector);
                    }
                });
                break;
            // stopAudio and audioEnd both stop and release the native player through
            // requestRecordPermission.
            case "stopAudio":
                requestRecordPermission();
                break;
            case "playAudio":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playAudio(json);
                    }
                });
                break;
            case "audioEnd":
                // After the player is released, the page gets audioEndCb with the current clip id
                // when the field is still non-null.
                requestRecordPermission();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayer != null) {
                            mWebView.send("audioEndCb", "{id:" + audioItem.getId() + "});");
                        }
                    }
                });
                break;
            case "startRecord":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                break;
            case "rightItemStatus":
                break;
            // Opens the image viewer on a single image at index 0. A missing url or bad JSON does
            // nothing.
            case "zoomImage":
                try {
                    JSONObject obj = new JSONObject(json);
                    if (obj.has("url")) {
                        String imgUrl = obj.getString("url");
                        ArrayList<String> pathList = new ArrayList<>();
                        pathList.add(imgUrl);
                        DataUtils.openImageList(ExameReportAct.this, pathList, 0, 1);
                    }
                } catch (Exception e) {
                }
                break;
            // The payload's "type" picks the request: "exam_score_card" sends code 30103, and
            // "exam_rank_intro" sends method "exam_rank" with code 30104. Analytics run only
            // outside RACE_REPORT and only for route 0 or 1.
            case "his_link":
                try {
                    JSONObject obj = new JSONObject(json);
                    if (obj.has("type")) {
                        String method = obj.getString("type");
                        if ("exam_score_card".equals(method)) {
                            if (!this.type.equals("RACE_REPORT")) {
                                if (route == 0) {
                                    MobclickAgent.onEvent(ExameReportAct.this, UmengEventReporter.eventCode021);
                                } else if (route == 1) {
                                    MobclickAgent.onEvent(ExameReportAct.this, UmengEventReporter.eventCode021Alt);
                                }
                            }
                            HashMap<String, String> params = new HashMap<>();
                            params.put("self_id", selfId);
                            params.put("method", "exam_score_card");
                            reqPostParams("https://mapi.learning.example/stuhd/exam/getscoreinfo", params, 30103, ExameReportAct.this, true);
                        } else if ("exam_rank_intro".equals(method)) {
                            if (!this.type.equals("RACE_REPORT")) {
                                if (route == 0) {
                                    MobclickAgent.onEvent(ExameReportAct.this, UmengEventReporter.eventCode020);
                                } else if (route == 1) {
                                    MobclickAgent.onEvent(ExameReportAct.this, UmengEventReporter.eventCode020Alt);
                                }
                            }
                            HashMap<String, String> params = new HashMap<>();
                            params.put("self_id", selfId);
                            params.put("method", "exam_rank");
                            reqPostParams("https://mapi.learning.example/stuhd/exam/getscoreinfo", params, 30104, ExameReportAct.this, true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Merges the page's answer JSON into examEntity. An "all" result opens full analysis.
            // Otherwise it opens the wrong-answers analysis, but only if the merged model list is
            // non-empty; when it is empty, a toast is shown and the method returns true without
            // calling super. Race reports send their own events for the "all" case and none for
            // the wrong-answers case.
            case "parsePageList":
                try {
                    ExamH5Entity answerDetailEntity = JsonResponseParser.mergeExamAnswers(examEntity, json);
                    if (answerDetailEntity != null) {
                        intent = new Intent(ExameReportAct.this, ExameAnswerAnalysisAct.class);
                        if (answerDetailEntity.isAll()) {
                            if (!this.type.equals("RACE_REPORT")) {
                                if (route == 0) {
                                    MobclickAgent.onEvent(ExameReportAct.this, UmengEventReporter.eventCode023);
                                } else if (route == 1) {
                                    MobclickAgent.onEvent(ExameReportAct.this, UmengEventReporter.eventCode023Alt);
                                }
                            } else {
                                if (route == 0) {
                                    MobclickAgent.onEvent(ExameReportAct.this, UmengEventReporter.eventCode032);
                                } else if (route == 1) {
                                    MobclickAgent.onEvent(ExameReportAct.this, UmengEventReporter.eventCode033);
                                }
                            }
                            intent.putExtra("detail_type", "EXAM_ANALYSIS_ALL");
                        } else {
                            if (!this.type.equals("RACE_REPORT")) {
                                if (route == 0) {
                                    MobclickAgent.onEvent(ExameReportAct.this, UmengEventReporter.eventCode022);
                                } else if (route == 1) {
                                    MobclickAgent.onEvent(ExameReportAct.this, UmengEventReporter.eventCode022Alt);
                                }
                            }
                            if (answerDetailEntity.getModelists() != null && answerDetailEntity.getModelists().size() != 0) {
                                intent.putExtra("detail_type", "EXAM_ANALYSIS_ERROR");
                            } else {
                                ToastManager.getInstance().showMessage(ExameReportAct.this, "太棒了，没有错题解析，请查看全部解决哦~");
                                return true;
                            }
                        }
                        intent.putExtra("model", answerDetailEntity);
                        intent.putExtra("self_id", selfId);
                        intent.putExtra("type", "EXAM_ANSWER_ASY");
                        intent.putExtra("ks", ksEntity);
                        intent.putExtra("newJsType", false);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "answerStaHint":
                // Shown when the page says answers are not yet published.
                CommonDialog.show(ExameReportAct.this, "你的老师还没公布答案\n全班收卷后到考试历史中查看答案吧");
                break;
            case "race_link":
                try {
                    // The event is sent before parsing, so it is counted even if the payload is
                    // bad. The request goes out only when test_id, sid and method are all present.
                    MobclickAgent.onEvent(this, UmengEventReporter.eventCode031);
                    JSONObject obj = new JSONObject(json);
                    if (obj.has("test_id") && obj.has("sid") && obj.has("method")) {
                        String testId = obj.getString("test_id");
                        String sid = obj.getString("sid");
                        String method = obj.getString("method");
                        requestRaceScore(sid, testId, method);
                    }
                } catch (Exception e) {
                }
                break;
            case "singlesubmit":
                singleSubmit(json);
                break;
            case "submitedExamCb":
                // The page reports the exam as submitted, so this screen closes.
                finish();
                break;
            case "jumpPage":
                isZippedAudioUrl(json);
                break;
            case "cancelRecord":
                break;
            case "pauseAudio":
                break;
        }
        return super.customizedLocalEvent(type, json);
    }

    /**
     * Race scores use "testid", not "test_id", as the parameter key. The result returns with code
     * 30124.
     */
    private void requestRaceScore(String sid, String testId, String method) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("testid", testId);
        params.put("method", method);
        reqPostParams("https://mapi.learning.example/stuhd/race/getscoreinfo", params, 30124, this, true);

    }


    /**
     * Reads "qnum" into questionIndex and "model_id" into a search over the first modelCount
     * models. On a match, modelIndex takes that position; otherwise it keeps its old value. Ids
     * null, "0" and "-1" stop here. Any other id stores modelIndex into examEntity and opens the
     * single-question analysis with that qnum.
     */
    private void isZippedAudioUrl(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            if (obj.has("qnum")) {
                questionIndex = obj.getInt("qnum");
            }
            if (obj.has("model_id")) {
                String modelId = obj.getString("model_id");
                for (int i = 0; i < modelCount; i++) {
                    if (modelList.get(i).getModel_id().equals(modelId)) {
                        modelIndex = i;
                        break;
                    }
                }
                // The search runs before this check, so modelIndex may change even when no screen
                // is opened.
                if (modelId == null || "0".equals(modelId) || "-1".equals(modelId)) return;
                if (examEntity != null) {
                    examEntity.setIndex(modelIndex);
                    Intent intent = new Intent(this, ExameAnswerAnalysisAct.class);
                    intent.putExtra("model", examEntity);
                    intent.putExtra("detail_type", "EXAM_ANALYSIS_SINGLE");
                    intent.putExtra("self_id", selfId);
                    intent.putExtra("type", "EXAM_ANSWER_ASY");
                    intent.putExtra("ks", ksEntity);
                    intent.putExtra("qnum", questionIndex);
                    intent.putExtra("newJsType", false);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the player only when isPlaying() reports true, treating a throw from isPlaying() as
     * not playing, then always releases it.
     */
    private void requestRecordPermission() {
        if (mediaPlayer != null) {
            boolean isPlaying = false;
            try {
                isPlaying = mediaPlayer.isPlaying();
            } catch (Exception e) {
            }
            if (isPlaying) mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    /**
     * Sends the page's draft answer with code 30070. Malformed JSON still sends a request, with an
     * empty answer_info and status 0. The last argument is false here, while every other request
     * passes true.
     */
    public void singleSubmit(String str) {
        LogUtils.e("submit", "=================>" + selfId);
        singleSubmitStatus = 0;
        String answer = "";
        try {
            JSONObject obj = new JSONObject(str);
            {
                if (obj.has("status")) {
                    singleSubmitStatus = obj.getInt("status");
                    LogUtils.e("submit", "=currentSingleSubmitStatus================>" + singleSubmitStatus);
                }
                if (obj.has("data")) {
                    answer = obj.getString("data");
                    LogUtils.e("submit", "=answer================>" + answer);
                }
            }

        } catch (Exception e) {
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("self_id", selfId);
        params.put("answer_info", answer);
        reqPostParams("https://mapi.learning.example/stuhd/exam/saveexamdraft", params, 30070, this, false);
    }


    public String getToken() {
        // Builds a JavaScript object literal with single-quoted values: {token:'<token>',v: '<app
        // version name>'}. onPageLoadStopped injects it as window.tokenInfo.
        return "{token:'" + EkwStudentApp.getInstance().getToken() + "',v: '" + DeviceUtils.getVersionName(this) + "'}";
    }

    /**
     * A payload that does not parse returns silently. Otherwise any previous player is stopped,
     * released and replaced by a new one. onPrepared starts playback, sends playAudioCb and starts
     * the progress runnable. onCompletion stops progress and sends audioEndCb. onError returns
     * false, so MediaPlayer then also calls onCompletion, and an error yields audioErrorCb
     * followed by audioEndCb.
     */
    private void playAudio(String json) {
        try {
            audioItem = parseAudioItem(json);
            if (audioItem == null) return;
            boolean isPlaying = false;
            if (mediaPlayer != null) {
                try {
                    isPlaying = mediaPlayer.isPlaying();
                } catch (Exception e) {
                }
                if (isPlaying) mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = new MediaPlayer();
            String path = audioItem.getUrl();
            mediaPlayer.reset();
            // Only URLs containing "http" get a data source. For any other path, prepareAsync()
            // fails and the catch below reports audioErrorCb.
            if (path.contains("http")) {
                mediaPlayer.setDataSource(path);
            }
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    // Position over duration as a whole percent. For example, 10000 of 40000 ms
                    // gives 0.25 * 100 = 25; right after start() it is normally 0.
                    int percent = (int) (((float) mp.getCurrentPosition() / mp.getDuration()) * 100);
                    mWebView.send("playAudioCb", "{id:" + audioItem.getId() + " ,percent: " + percent + "});");
                    handler.post(progressRunnable);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    LogUtils.e("mediaPlayer", "成功了。。。。。。。。。。。。。。。");
                    handler.removeCallbacks(progressRunnable);
                    mWebView.send("audioEndCb", "{id:" + audioItem.getId() + "});");
                }
            });
            LogUtils.e("mediaPlayer", "==path==8==========>");
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mWebView.send("audioErrorCb", "{id:'" + audioItem.getId() + "' ,text:'出错了'});");
                    return false;
                }
            });
        } catch (Exception e) {
            LogUtils.e("mediaPlayer", "==path=10===========>" + e.toString());
            // setDataSource failures and other synchronous errors end here and are reported to the
            // page with the clip id.
            mWebView.send("audioErrorCb", "{id:'" + audioItem.getId() + "' ,text:'出错了'});");
            e.printStackTrace();
        }
    }

    private AudioItem parseAudioItem(String json) {
        // Returns null when the JSON cannot be mapped, and playAudio treats null as nothing to
        // play.
        AudioItem audioItem = null;
        try {
            audioItem = JsonBuilder.toObject(json, AudioItem.class);
        } catch (Exception e) {
        }
        return audioItem;
    }

    /**
     * Filled by JsonBuilder from the payload's "id" and "url" keys. It has no setters, and both
     * values are read only when building messages and setting the data source.
     */
    class AudioItem {
        private String id;
        private String url;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }
    }

    // Reports playback progress to the page every 500 ms while audio plays
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (mediaPlayer == null) return;
                // The runnable stops reposting when the player is null, when onCompletion removes
                // it, or when a call such as getDuration() on a released player throws, since the
                // catch swallows it and skips postDelayed.
                int percent = (int) (((float) mediaPlayer.getCurrentPosition() / (float) mediaPlayer.getDuration()) * 100);
                mWebView.send("playing", "{id:" + audioItem.getId() + " ,percent: " + percent + "});");
                handler.postDelayed(progressRunnable, 500);
            } catch (Exception e) {
            }
        }
    };

    private void initTitle() {
        // Light grey is the default title background. Unknown or missing types keep it and get no
        // title text.
        setTitleBgColor(Color.rgb(245, 245, 245));
        String type = this.type;
        if (type == null) {
            type = "";
        }
        switch (type) {
            case "RACE_REPORT":
            // Race and exam reports share the yellow "score report" title.
            case "EXAM_RANK_REPORT":
                setTitleBgColor(Color.rgb(255, 215, 68));
                setTitleText("成绩报告");
                break;
            case "EXAM_RANK_RANK":
                setTitleText("排行榜");
                setRightText("帮助");
                break;
            case "EXAM_RANK_RANK_INTRO":
                setTitleText("排行榜说明页");
                break;
            case "EXAM_ANSWER_CARD":
                setTitleBgColor(Color.rgb(255, 215, 68));
                setTitleText("答案解析");
                break;
        }
        // The back icon is set for every type.
        setLeftIC(R.drawable.back_selector);
    }

    private void closePage() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen. The method returns false for every key, back included, so the
        // event is never reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return false;
    }
}

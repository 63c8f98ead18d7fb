/*
 * Shows exam answer analysis pages in a web view and serves as the native side of a page-to-app
 * command bridge. setupData reads the intent extras, sets up the title bar and chooses mMainUrl:
 * in EXAM_ANSWER_ASY mode it is the URL of the model at modelIndex, otherwise it is the entity's
 * HTML. After each page load, onPageLoadStopped injects the token, the VIP flag and a question
 * index into the page. customizedLocalEvent then handles the page's commands: it moves modelIndex
 * between models, plays audio through a single MediaPlayer field and reports progress back, and
 * posts single-question drafts. The flags headerChanged and rightItemEnabled are set by page
 * commands and decide what the back button and the right title button do.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;

import com.lanvifen.ekwplugins.EkwWebBaseAct;
import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;
import com.lanvifen.studentshd.studycenter.entity.ExamH5Entity;
import com.lanvifen.studentshd.studycenter.entity.ExamH5ModelEntity;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DeviceUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;

import java.util.ArrayList;

import org.json.JSONObject;

public class ExameAnswerAnalysisAct extends BaseLanvifenWebViewAct implements NetWorkAct.ReqResultListener {
    /**
     * Set when the page sends changeHeader. While it is true, back sends postBack to the page
     * instead of closing the activity.
     */
    private boolean headerChanged;
    private ImageView rightIcon;
    private ExamH5Entity examEntity;
    /**
     * Position in modelList of the model being shown. It is -1 until readIntentExtras finds an
     * exam entity, and -1 makes againLoadView reload the entity's HTML instead of a model URL.
     */
    private int modelIndex = -1;
    private ArrayList<ExamH5ModelEntity> modelList;
    /**
     * Size of modelList, or 0 when the list is null. jumpPage uses it to bound stepping and
     * searching.
     */
    private int modelCount;
    private String selfId, detailType, type;
    /**
     * Question index handed to the page's loadQuesIndex after the next page load. It comes from
     * the intent's qnum extra (default 0) or from a jumpPage command.
     */
    private int qNum;
    /**
     * Cleared by a rightItemStatus command with status "0". While it is false, taps on the right
     * title icon do nothing.
     */
    private boolean rightItemEnabled = true;
    private MediaPlayer mediaPlayer;
    /**
     * Id and URL of the latest playAudio request. Its id tags every audio callback sent to the
     * page.
     */
    private AudioInfo currentAudio;
    /**
     * Refreshed in each onResume. Its exam_common value is injected into the page as
     * GLO_INFO.is_vip.
     */
    private CommonVIPPowerEntity vipPower;

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });

        rightIcon= findViewById(R.id.title_iv_rigth);
        // In EXAM_ANSWER_ASY mode the right icon closes the screen. In other modes it reloads the
        // entity's HTML with the yellow header, shows the loading view and hides the retry view.
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!rightItemEnabled)
                    return;
                if ("EXAM_ANSWER_ASY".equals(type)) {
                    ExameAnswerAnalysisAct.this.finish();
                } else {
                    setRightIC(R.drawable.exam_card_selector);
                    setTitleBgColor(Color.rgb(0xff, 0xd7, 0x44));
                    mLoadingView.setVisibility(View.VISIBLE);
                    mAgainLoadingView.setVisibility(View.GONE);
                    mWebView.stopLoad();
                    mWebView.loadData(examEntity.getHtml());
                }
            }
        });
    }

    @Override
    protected void setupData() {
        super.setupData();
        // The extras must be read first, because setupTitle switches on detailType and initMainUrl
        // reads examEntity, type and modelIndex.
        readIntentExtras();
        setupTitle();
        initMainUrl();
        // Routes the hardware volume keys to the music stream, which is the stream the MediaPlayer
        // audio plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    private void readIntentExtras() {
        examEntity = (ExamH5Entity) getIntent().getSerializableExtra("model");
        selfId = getIntent().getStringExtra("self_id");
        detailType = getIntent().getStringExtra("detail_type");
        type = getIntent().getStringExtra("type");
        qNum = getIntent().getIntExtra("qnum", 0);
        if (examEntity != null)
            modelIndex = examEntity.getIndex();
    }

    /**
     * Example: with 3 models in EXAM_ANSWER_ASY mode, index 1 loads the second model's URL, while
     * index 3 shows a retry toast and leaves mMainUrl unchanged. Other modes use the entity's HTML
     * only when it is non-empty.
     */
    private void initMainUrl() {
        if (examEntity != null) {
            modelList = examEntity.getModelists();
            if (modelList != null)
                modelCount = modelList.size();
            if ("EXAM_ANSWER_ASY".equals(type)) {
                if (modelIndex < modelCount && examEntity.getModelists() != null) {
                    mMainUrl = examEntity.getModelists().get(modelIndex).getUrl();
                } else {
                    ToastManager.getInstance().showMessage(ExameAnswerAnalysisAct.this, "请重试~");
                }
            } else if (examEntity != null && examEntity.getHtml() != null && !examEntity.getHtml().equals("")) {
                mMainUrl = examEntity.getHtml();
            }
        }
    }

    /**
     * Retry path. It clears the web view's data, then reloads the HTML when modelIndex is -1, or
     * otherwise the current model's URL without extra local data. Any exception is only logged.
     */
    @Override
    public void againLoadView() {
        super.againLoadView();
        try {
            mWebView.stopLoad();
            mWebView.clearData();
            if (modelIndex == -1) {
                setRightIC(R.drawable.exam_card_selector);
                setTitleBgColor(Color.rgb(0xff, 0xd7, 0x44));
                mWebView.loadData(examEntity.getHtml());
            } else {
                mWebView.loadURL(generateUrlWithLocalData(examEntity.getModelists().get(modelIndex).getUrl(), null));
            }
        } catch (Exception e) {
            LogUtils.e(logTag, "againLoadView——>e=" + e.toString());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
    }

    @Override
    protected void onStop() {
        // Asks the page to stop its own audio when the screen is no longer visible. The native
        // MediaPlayer is released only in onDestroy.
        super.onStop();
        mWebView.send("stopH5Audio");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            LogUtils.e(logTag, "onDestroy——>e=" + e.toString());
        }
    }

    /**
     * The only request sent here is the draft save from singleSubmit (code 30070). Success needs
     * no handling, and failures are shown by NetWorkUtil.
     */
    @Override
    public void onReqSuccess(String result, int what) {
    }

    @Override
    public void onReqFailure(int errCode, String failureInfo, int what) {
        NetWorkUtil.showRequestError(errCode, ExameAnswerAnalysisAct.this, failureInfo);
    }

    @Override
    public void onPageLoadStopped(final String url) {
        super.onPageLoadStopped(url);
        // Fetches the VIP data here as well, in case onResume has not filled vipPower yet.
        if (vipPower == null)
            vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        // tokenInfo becomes the object literal built by getToken.
        mWebView.sendWindow("javascript:window.tokenInfo=" + getToken()
                + ";" + "GLO_INFO.is_vip = " + vipPower.exam_common + ";");
        // Wrapped in setTimeout with a 0 delay so loadQuesIndex runs only after the page's current
        // script has finished.
        mWebView.sendWindow("javascript:window.setTimeout(function(){window.loadQuesIndex(" + qNum + ")},0);");
        // Reset after every page load, once any qnum from the intent or from jumpPage has been
        // sent.
        qNum = 0;
    }

    /**
     * 处理网页发过来的指令，这些指令可以直接在客户端完成操作
     */
    @Override
    public boolean customizedLocalEvent(String type, final String json) {
        LogUtils.e(logTag, "jt——>type=" + type + "——>json=" + json);
        // After a command is handled, it is also passed to the superclass, and the superclass
        // result is returned. Handlers that touch views are posted to the UI thread.
        switch (type) {
            case "audioEnd":
                stopAudio();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // stopAudio releases the player but keeps the reference, so this check
                        // passes whenever a player has ever been created.
                        if (mediaPlayer != null)
                            mWebView.send("audioEndCb", "{id:" + currentAudio.getId() + "});");
                    }
                });
                break;
            case "changeHeader":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Marks the header as changed so that the next back press goes to the
                        // page. The title is replaced only when the JSON has a "title" key.
                        headerChanged = true;
                        setRightIC(R.drawable.exam_card_selector);
                        try {
                            JSONObject jsonObj = new JSONObject(json);
                            if (jsonObj.has("title"))
                                setTitleText(jsonObj.getString("title"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            // Example JSON: {"qnum":3,"model_id":"0"}. model_id "0" steps to the next model, "-1"
            // steps back, and any other value is looked up in modelList. The qnum is sent by
            // onPageLoadStopped after the new page loads.
            case "jumpPage":
                headerChanged = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Cookies and web view data are cleared before the next model page
                            // loads.
                            CookieManager.getInstance().removeAllCookie();
                            mWebView.clearData();
                            setTitleBgColor(Color.rgb(0xf5, 0xf5, 0xf5));
                            setRightIC(R.drawable.exam_card_selector);
                            JSONObject jsonObj = new JSONObject(json);
                            if (jsonObj.has("qnum")) {
                                qNum = jsonObj.getInt("qnum");
                            }
                            if (jsonObj.has("model_id")) {
                                String modelId = jsonObj.getString("model_id");
                                if ("0".equals(modelId)) {
                                    // Example: with modelCount 4, modelIndex 3 closes the
                                    // activity, while modelIndex 2 becomes 3.
                                    if (modelIndex == modelCount - 1) {
                                        ExameAnswerAnalysisAct.this.finish();
                                        return;
                                    } else {
                                        modelIndex++;
                                    }
                                } else if ("-1".equals(modelId)) {
                                    if (modelIndex == 0) {
                                        // Already at the first model, so nothing loads. qNum keeps
                                        // the value just read until the next page load.
                                        return;
                                    } else {
                                        modelIndex--;
                                    }
                                } else {
                                    // If no model_id matches, modelIndex stays the same and the
                                    // current model reloads.
                                    for (int i = 0; i < modelCount; i++) {
                                        if (modelList.get(i).getModel_id().equals(modelId)) {
                                            modelIndex = i;
                                            break;
                                        }
                                    }
                                }
                                mAgainLoadingView.setVisibility(View.GONE);
                                mWebView.loadURL(EkwWebBaseAct.generateUrlWithLocalData(examEntity.getModelists().get(modelIndex).getUrl(), null));
                            }
                        } catch (Exception e) {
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
            // The player is created and its listeners are set on the UI thread.
            case "playAudio":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playAudio(json);
                    }
                });
                break;
            case "pauseAudio":
                break;
            case "stopAudio":
                stopAudio();
                break;
            case "cancelRecord":

                break;
            case "singlesubmit":
                // Runs on the calling thread, since it only builds and queues a POST.
                singleSubmit(json);
                break;
            case "submitedExamCb":
                // The page reports that the exam was submitted, so the screen closes.
                ExameAnswerAnalysisAct.this.finish();
                break;
            case "doExam":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setRightIC(R.drawable.exam_card_selector);
                    }
                });
                break;
            case "zoomImage":
                // Opens the single "url" in the image viewer. A missing key or bad JSON is
                // ignored.
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    if (jsonObj.has("url")) {
                        ArrayList<String> list = new ArrayList<String>();
                        list.add(jsonObj.getString("url"));
                        DataUtils.openImageList(ExameAnswerAnalysisAct.this, list, 0, 1);
                    }
                } catch (Exception e) {

                }
                break;
            case "rightItemStatus":
                updateRightItemStatus(json);
                break;
        }
        return super.customizedLocalEvent(type, json);
    }

    /**
     * A status of "0" disables the right icon and any other status enables it. A missing key or
     * bad JSON leaves the flag as it was.
     */
    private void updateRightItemStatus(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.has("status")) {
                if ("0".equals(jsonObj.getString("status"))) {
                    rightItemEnabled = false;
                } else {
                    rightItemEnabled = true;
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * isPlaying throws on a player in the wrong state, and that case is treated as not playing.
     * The player is released but the field keeps the reference.
     */
    private void stopAudio() {
        if (mediaPlayer != null) {
            boolean isPlaying = false;
            try {
                isPlaying = mediaPlayer.isPlaying();
            }catch (Exception e){
               isPlaying = false;
            }
            if (isPlaying) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }

    private int submitStatus;
    /**
     * 单题交卷
     */
    public void singleSubmit(final String json) {
        LogUtils.e("submit", "=================>" + selfId);
        submitStatus = 0;
        String answerInfo = "";
        try {
            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.has("status")) {
                submitStatus = jsonObj.getInt("status");
            }
            if (jsonObj.has("data")) {
                answerInfo = jsonObj.getString("data");
                LogUtils.e("submit", "=answer================>" + answerInfo);
            }
        } catch (Exception e) {

        }
        reqPostParams("https://mapi.school-app.example/stuhd/exam/saveexamdraft", new String[]{"self_id", "answer_info"},
                new String[]{selfId, answerInfo}, 30070, this, false);
    }

    /**
     * Builds a single-quoted JavaScript object literal such as {token:'<token>',v:
     * '<versionName>'}, with no escaping of the values.
     */
    public String getToken() {
        return "{token:'" + EkwStudentApp.getInstance().getToken() + "',v: '" + DeviceUtils.getVersionName(this) + "'}";
    }

    /**
     * 播放音频
     */
    private void playAudio(final String json) {
        try {
            currentAudio = parseAudioInfo(json);
            if (currentAudio == null)
                return;
            if (mediaPlayer != null) {
                boolean isPlaying = false;
                try {
                    isPlaying = mediaPlayer.isPlaying();
                }catch (Exception e){
                    isPlaying = false;
                }
                if (isPlaying) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = new MediaPlayer();
            String path = currentAudio.getUrl();
            mediaPlayer.reset();
            // Only paths containing "http" become the data source. Without a source, prepareAsync
            // throws and the catch block reports audioErrorCb.
            if (path.contains("http")) {
                mediaPlayer.setDataSource(path);
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    // The position as a whole percent of the duration. For example, 1500 ms of
                    // 60000 ms gives 2.5, which truncates to 2, and right after start it is
                    // usually 0.
                    int percent = (int) ((float) mp.getCurrentPosition() / (float) mp.getDuration() * 100);
                    LogUtils.e("mediaPlayer", "percent================》" + percent);
                    mWebView.send("playAudioCb", "{id:" + currentAudio.getId() + " ,percent: " + percent + "});");
                    handler.post(progressRunnable);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    LogUtils.e("mediaPlayer", "成功了。。。。。。。。。。。。。。。");
                    // Ends the progress loop so that no further "playing" messages follow
                    // audioEndCb.
                    handler.removeCallbacks(progressRunnable);
                    mWebView.send("audioEndCb", "{id:" + currentAudio.getId() + "});");
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogUtils.print("mediaPlayer", "出错了。。。。。。。。。。。。。。。。。。。");
                    mWebView.send("audioErrorCb", "{id:'" + currentAudio.getId() + "' ,text:'出错了'});");
                    // Returning false makes MediaPlayer also call the completion listener, so
                    // audioEndCb follows audioErrorCb.
                    return false;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtils.e("mediaPlayer", "==path=10===========>" + e.toString());
            mWebView.send("audioErrorCb", "{id:'" + currentAudio.getId() + "' ,text:'出错了'});");
            e.printStackTrace();
        }
    }

    /**
     * Target type for JsonBuilder when it parses the playAudio JSON.
     */
    class AudioInfo {
        private String id;
        private String url;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Sends a "playing" percent every 500 ms by posting itself again. Any exception skips the
     * repost and ends the loop, and a null player also ends it.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (mediaPlayer == null)
                    return;
                int percent = (int) ((float) mediaPlayer.getCurrentPosition() / (float) mediaPlayer.getDuration() * 100);
                mWebView.send("playing", "{id:" + currentAudio.getId() + " ,percent: " + percent + "});");
                handler.postDelayed(progressRunnable, 500);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Returns null when parsing fails, which makes playAudio return without playing.
     */
    private AudioInfo parseAudioInfo(final String json) {
        AudioInfo audio = null;
        try {
            audio = JsonBuilder.toObject(json, AudioInfo.class);
        } catch (Exception e) {
        }
        return audio;
    }

    private void setupTitle() {
        // Each of the three analysis detail types gets its own title, and any other value falls
        // back to the single-analysis title.
        switch (detailType) {
            case "EXAM_ANALYSIS_SINGLE":
                setTitleText("答案解析");
                break;
            case "EXAM_ANALYSIS_ALL":
                setTitleText("全部解析");
                break;
            case "EXAM_ANALYSIS_ERROR":
                setTitleText("错题解析");
                break;
            default:
                setTitleText("答案解析");
                break;
        }
        setTitleBgColor(Color.rgb(0xff, 0xd7, 0x44));
        setLeftIC(R.drawable.back_selector);
        setRightIC(R.drawable.exam_card_selector);
    }

    /**
     * When a page header is showing, the first back press restores the icon and tells the page
     * postBack, and only a later press closes the activity.
     */
    private void handleBack() {
        if (headerChanged) {
            headerChanged = false;
            setRightIC(R.drawable.exam_card_selector);
            mWebView.send("postBack");
        } else {
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
        }
        // Returns false for every key, including back after handleBack has run.
        return false;
    }

}

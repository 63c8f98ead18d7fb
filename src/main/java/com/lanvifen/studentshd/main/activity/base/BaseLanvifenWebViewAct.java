/*
 * Serves as the base activity for embedded web pages. Events the page sends through the JS bridge
 * arrive in customizedLocalEvent, which handles some itself (sharing, login, experience points,
 * recording, audio-download prompts) and hands the rest to EkwWebBaseAct. Page-driven speech
 * recording runs from openRecord through the app-wide recorder, a permission request when needed,
 * and the recordListener callbacks, which send startRecordCb, endRecordCb or recordErrorCb back to
 * the page. The POST helpers wrap a caller's callback in RequestCallback, which tracks in-flight
 * request codes behind one progress dialog and sends code-10000 failures to login. State shared
 * across these paths includes pageRecordItem, shareEntity and audioDownloading. The recorder
 * listener is reattached on resume, and the recorder is released once the activity is finishing.
 */
package com.lanvifen.studentshd.main.activity.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import cn.sharesdk.alipay.friends.Alipay;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.ekwplugins.EkwWebBaseAct;
import com.lanvifen.ekwplugins.data.EkwDownloadData;
import com.lanvifen.ekwplugins.data.EkwH5OpenViewData;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;
import com.lanvifen.ekwplugins.utils.FileUtils;
import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordEngineListener;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.customview.dialog.CommonDialog;
import com.lanvifen.studentshd.global.customview.dialog.CustomProgressDialog;
import com.lanvifen.studentshd.global.customview.dialog.PermissionSettingDialog;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.VipPowerDialog;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.callback.SpeechCallback;
import com.lanvifen.studentshd.global.plugin.xg.LanvifenPushHanderAct;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.NetworkRequestWrapper;
import com.lanvifen.studentshd.global.utils.PermissionHelper;
import com.lanvifen.studentshd.global.utils.PermissionUtils;
import com.lanvifen.studentshd.global.utils.RecordEngineManager;
import com.lanvifen.studentshd.global.utils.ShareParamsFactory;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.SoundPoolPlayer;
import com.lanvifen.studentshd.global.utils.StatusBarUtils;
import com.lanvifen.studentshd.global.utils.StringUtils2;
import com.lanvifen.studentshd.global.utils.ThemeUtils2;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.intellexercise.entity.IntellShareEntity;
import com.lanvifen.studentshd.studycenter.activity.exam.LocalVideoPlayAct;
import com.lanvifen.studentshd.studycenter.activity.exam.ExamUtils;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity;
import com.lanvifen.studentshd.studycenter.entity.TempEntity;
import com.lanvifen.studentshd.studycenter.entity.WebRecordResult;
import com.lanvifen.studentshd.studycenter.utils.OcrScanLifeJsEvent;
import com.lanvifen.studentshd.studycenter.utils.PrivacyRevokeDialog;
import com.lanvifen.utils.ToastUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内嵌式web页面的基类
 */
public class BaseLanvifenWebViewAct extends EkwWebBaseAct {
    /**
     * Intent extra key that setupData reads into portrait. A caller that omits it, or passes no
     * extras at all, leaves portrait false.
     */
    public static final String KEY_PORTRAIT_SCREEN = "isPortrait";
    /**
     * Holds the runtime subclass's simple name, so log lines name the concrete screen rather than
     * this base class. logTag holds the same string.
     */
    protected final String tag = this.getClass().getSimpleName();
    protected CustomProgressDialog progressDialog;
    /**
     * Created in onCreate, so it posts to the main thread. It is passed to recorder.stop in
     * endRecord, and all its pending callbacks are removed in onPause once the activity is
     * finishing.
     */
    protected Handler handler;
    protected Handler mHandler;  // handler under the name the screens post to
    /**
     * The app-wide recorder, set by bindRecorder. It stays null until then, and onResume and
     * openRecord both read that null as meaning this screen has not bound a recorder.
     */
    protected RecordEngineManager recorder;
    private TempEntity pageRecordItem; // the page's item the base records (openRecord)
    //录音模式
    protected int recordMode;
    protected boolean portrait;
    /**
     * Replaced with a new instance on each resume of a screen whose recorder is bound, and stopped
     * on every pause. It stays null on screens that never bind.
     */
    protected SoundPoolPlayer pageStayTimer;
    protected NetworkRequestWrapper requestWrapper;
    protected NetworkRequestWrapper requestHelper;  // requestWrapper under the name the pages use
    protected final String logTag = tag;
    /**
     * Per-activity handlers for the scanImg and ek_privacy_back page events. ocrJsEvent also
     * receives every key press and activity result.
     */
    OcrScanLifeJsEvent ocrJsEvent = new OcrScanLifeJsEvent();
    PrivacyRevokeDialog privacyJsEvent = new PrivacyRevokeDialog();
    /**
     * Readable names of the permissions from the last denial. They are kept so
     * showRecordPermissionTip can rebuild the rationale text after the settings screen returns.
     */
    private List<String> permissionNames;
    /**
     * The settings dialog created on the last permanent denial. showRecordPermissionTip shows it
     * again if the permission is still missing.
     */
    private PermissionSettingDialog permissionDialog;
    /**
     * Codes of requests that asked for the progress dialog and have not finished yet. The dialog
     * stays up while this set is non-empty.
     */
    private Set<Integer> loadingRequestIds;
    /**
     * The latest share request. sendShareResult reads its callback name, so a newer share replaces
     * the target of results that are still pending from an older one.
     */
    private IntellShareEntity shareEntity;

    /**
     * Set when the user confirms the mobile-network download prompt. While it is true,
     * fetchLocalAudioSrc goes straight to the base class without prompting. Cancel resets it to
     * false.
     */
    private boolean audioDownloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is added to the window, so this
        // call comes before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These helpers are created before super.onCreate so that any override the base class
        // reaches during its own onCreate finds them set. The alias fields point to the same
        // objects.
        requestWrapper = new NetworkRequestWrapper(this);
        requestHelper = requestWrapper;
        handler = new Handler();
        mHandler = handler;
        loadingRequestIds = new HashSet<>();
        progressDialog = new CustomProgressDialog(this);
        super.onCreate(savedInstanceState);
        audioDownloading = false;
        // Registers this activity in both of the app's activity lists. onDestroy removes it from
        // both.
        EkwStudentApp.getInstance().addActivityWeb(this);
        EkwStudentApp.getInstance().addActivity(this);
        getWindow().setWindowAnimations(R.style.ActivityAnimation);
    }


    protected void initStatusBar() {
        StatusBarUtils.setStatusBar(this);
    }

    @Override
    protected void setupData() {
        super.setupData();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            portrait = extras.getBoolean(KEY_PORTRAIT_SCREEN, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The recorder is shared across the app, so another screen may have set its own listener
        // and mode while this one was hidden. Reattaching ours makes the callbacks reach this page
        // again.
        if (recorder != null) {
            recorder.setListener(recordListener);
            recorder.setRecordMode(recordMode);
            pageStayTimer = new SoundPoolPlayer();
        }
        LanvifenPushHanderAct.checkPush(getClass().getSimpleName(), this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The recorder is released and pending posts are dropped only when the activity is
        // finishing. A screen that is merely covered keeps both. A finishing screen also leaves
        // the app's web list here, before onDestroy runs.
        if (isFinishing()) {
            EkwStudentApp.getInstance().removeWebAct(this);
            if (recorder != null) {
                recorder.release();
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
        // Stopped on every pause, whether or not the activity is finishing.
        if (pageStayTimer != null) {
            pageStayTimer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EkwStudentApp.getInstance().removeWebAct(this);
        EkwStudentApp.getInstance().removeActivity(this);
        ToastUtil.getInstance().cancel();
        // Cancels the pending HTTP calls tagged with this activity. cancelTag is reached only when
        // the proxy has a client.
        if (HttpProxy.getInstance().getHttpClient() != null) {
            HttpProxy.getInstance().cancelTag(this);
        }
        // Drops any pending loading codes and dismisses the dialog, so it does not outlive the
        // window.
        loadingRequestIds.clear();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Fills the shared bridge data once the base views exist: paths, online mode, HTTP params,
        // user id and token.
        initJsCommonData(this);
    }

    @Override
    public boolean customizedLocalEvent(final String type, final String json) {
        Log.e(tag, "jt——>type=" + type + "——>json=" + json);
        boolean isDoJsAction = true;
        switch (type) {
            case "exchangeSuccess":
                EkwStudentApp.getInstance().refreshUserInfo();
                break;
            case "sharePage": //分享
                shareContent(json);
                break;
            case "can_share": //根据不同分享平台判断客户端中是否安装了对应客户端
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkShareAvailable(json);
                    }
                });
                break;
            case "jump_download":
            case "flag_jump_download":
                // If the app with this package is installed, it is opened with the page's json.
                // Otherwise a download for it is opened.
                if (DeviceInfoUtil.isAppInstalled(this, "com.lanvifen.flyparents")) {
                    DataUtils.jumpToApp(this, json);
                } else {
                    DataUtils.jumpToDownload(this, json);
                }
                break;
            case "postMsg":
                DataUtils.postMessage(this, json, 1);
                break;
            case "visitor_pop": //游客模式调用
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.showVisitorDialog(BaseLanvifenWebViewAct.this);
                    }
                });
                break;
            case "add_exp_bean":
                // For example, {"exp":"5"} adds "5", and a missing "exp" key adds "0". Malformed
                // json is logged and nothing is added.
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int add = 0;
                    //结果添加经验数
                    if (jsonObject.has("exp")) {
                        add = DataUtils.parseInt(jsonObject.getString("exp"), 0);
                    }
                    DataUtils.addExperience(add + "", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "ek_login_failed":
                // The literal "undefined" is what an undefined JS value becomes as a string, so it
                // is not shown as a toast. The login screen opens in every case.
                if (json != null && !json.equals("undefined")) {
                    ToastUtil.getInstance().show(this, json);
                }
                DataUtils.toLogin(this);
                break;
            case "removeHistory":
                // Falls back to 1 when the json does not parse as an integer.
                EkwStudentApp.getInstance().removeWebHistory(DataUtils.parseInt(json, 1));
                break;
            case "startRecord": //开启录音
                openRecord(json);
                break;
            case "endRecord":   //结束录音
                endRecord(json);
                break;
            case "localVideoPlay":
                playLocalVideo(json);
                break;
            case "scanImg":
                ocrJsEvent.handleEvent("scanImg", this, mWebView, mBridge, json);
                break;
            case "vipPop":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VipPowerDialog.showDialog(BaseLanvifenWebViewAct.this, 0);
                    }
                });
                break;
            case "statisticalEvent":
                break;
            case "ek_privacy_back":
                privacyJsEvent.handleEvent("ek_privacy_back",this,mWebView,mBridge,json);
                break;
            case "fetchLocalAudioSrc": //非wifi网络下若有音频未下载则提示下载，用户确认下载后不再重复提示
                // Four conditions skip the prompt: no connection, being on Wi-Fi, the tip turned
                // off in prefs, or a download already confirmed in this activity. In each case the
                // base class handles the event as usual.
                if (!NetWorkUtil.isConnected(getApplicationContext()) || NetWorkUtil.isWifi(getApplicationContext()) || !SharedPrefsUtils.isMobileNetTipEnabled(getApplicationContext()) || audioDownloading) {
                    isDoJsAction = super.customizedLocalEvent(type, json);
                    break;
                }
                boolean needDown = false;
                final EkwDownloadData.Request request = JsonUtils.parseObject(json, EkwDownloadData.Request.class);
                if (request != null && request.oriAudioSrcArr != null) {
                    int size = request.oriAudioSrcArr.size();
                    // The loop stops at the first URL whose file is missing from the audio
                    // directory and that is not zipped audio. For example, with [a, b] where a is
                    // cached and b is missing and unzipped, needDown becomes true at b.
                    for (int i = 0; i < size; i++) {
                        String maphStringUrl = request.oriAudioSrcArr.get(i);
                        File temp = new File(EkwJsBridge.getAudioPath(), FileUtils.convertUrlToFileName(maphStringUrl));
                        if (!temp.exists() && !isZippedAudio(maphStringUrl)) {
                            needDown = true;
                            break;
                        }
                    }
                }
                // When every file is present or zipped, the base class serves the event.
                if (!needDown) {
                    isDoJsAction = super.customizedLocalEvent(type, json);
                    break;
                }
                // On the prompt path the event is not passed to the base class, and the method
                // returns true. Confirm starts the download through the bridge and sets the flag.
                // Cancel leaves the flag false, so the next fetch prompts again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNetworkWarning(new CommonDialog.OnDialogButtonListener() {
                            @Override
                            public void onConfirmClick(View view, CommonDialog commonDialog) {
                                audioDownloading = true;
                                //去下载
                                mBridge.downloadAudio(request);
                                commonDialog.dismiss();
                            }

                            @Override
                            public void onCancelClick(View view, CommonDialog commonDialog) {
                                audioDownloading = false;
                                commonDialog.dismiss();
                            }
                        });
                    }
                });
                break;
            default:
                isDoJsAction = super.customizedLocalEvent(type, json);
        }
        return isDoJsAction;
    }

    private void playLocalVideo(String json) {
        // The page's json is passed unparsed as the "video" extra.
        Intent intent=new Intent(this, LocalVideoPlayAct.class);
        intent.putExtra("video",json);
        startActivity(intent);
    }

    @Override
    public void onProxyFailed(String url, String params, int id, String errorReason) {
        super.onProxyFailed(url, params, id, errorReason);
    }

    @Override
    public void onProxySuccess(String url, String params, String value) {
        // After the base class handles the response, the value is parsed again only to catch
        // status-one replies. For an exam submission whose intent is a dialog intent, that dialog
        // opens with request code 1003. Every status-one reply then goes to handleReqFailure. A
        // value that is not JSON is ignored.
        super.onProxySuccess(url, params, value);
        try {
            EkwCommonJsonParser.parse(value);
        } catch (EkwCommonJsonParser.StatusOneException e) {
            int intent = e.intent;
            String reason = e.reason;
            if (url.contains("exam/submitexam") && DialogUtil.isDialogIntent(intent)) {
                DialogUtil.showIntentDialog(this, intent, value, false, 1003);
            }
            handleReqFailure(null, reason, 0, intent);
        } catch (JSONException ignored) {
        }

    }

    @Override
    public void onPageLoadStopped(String errorUrl) {
        super.onPageLoadStopped(errorUrl);
        if (mLoadingView != null && mLoadingView.isShown()) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    protected void showNetworkWarning(CommonDialog.OnDialogButtonListener listener) {
        // No dialog is built while the activity is finishing. The given listener decides what each
        // button does.
        if (!isFinishing()) {
            CommonDialog cmmDialog = new CommonDialog(this, 3, listener);
            cmmDialog.setContents(new String[]{"当前处于非WIFI网络环境下，", "加载可能产生流量，是否继续？"});
            cmmDialog.setContentSizes(new float[]{16, 16});
            cmmDialog.setCancelText("暂不加载");
            cmmDialog.setConfirmText("直接开始");
            cmmDialog.show();
        }
    }

    /**
     * Dismisses the dialog only when the last pending code is removed. For example, with codes 5
     * and 7 shown, finishing 5 leaves {7} and the dialog stays, while finishing 7 empties the set
     * and dismisses it. Exceptions are logged and not rethrown.
     */
    private void hideLoading(int requestCode) {
        try {
            loadingRequestIds.remove(requestCode);
            if (progressDialog != null && loadingRequestIds.size() == 0) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same code added twice is held once, so the first request with that code to finish
     * removes it from the set.
     */
    private void showLoading(int requestCode) {
        try {
            loadingRequestIds.add(requestCode);
            if (progressDialog != null) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds without reconfiguring the engines. A forced reconfiguration comes only from onProgress
     * on network errors.
     */
    protected void setupRecorder() {
        bindRecorder(false);
    }

    /**
     * Asks for the given runtime permissions. On grant, it sets up the app folders, records the
     * check and calls onPermissionGranted. On a permanent denial, it shows a settings dialog: one
     * button shows the rationale and closes the activity, the other opens system settings. On an
     * ordinary denial, it shows the rationale and closes the activity at once.
     */
    public void requestPermission(final String successMsg, String... permissions) {
        AndPermission.with(this.getApplicationContext()).runtime().
                permission(permissions).
                onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        EkwStudentApp.getInstance().initFolders();
                        EkwStudentApp.getInstance().setCheckedRecordPermission(true);
                        onPermissionGranted(successMsg);
                    }
                }).
                onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        permissionNames = Permission.transformText(BaseLanvifenWebViewAct.this, permissions);
                        if (AndPermission.hasAlwaysDeniedPermission(BaseLanvifenWebViewAct.this, permissions)) {
                            permissionDialog = PermissionUtils.showSettingDialog(BaseLanvifenWebViewAct.this, permissions, new PermissionSettingDialog.ButtonCallback() {
                                @Override
                                public void onAction(PermissionSettingDialog parent) {
                                    parent.dismiss();
                                    ToastUtils.show(getString(R.string.common_message_storage_permission_rationale,
                                            TextUtils.join("、", permissionNames)));
                                    BaseLanvifenWebViewAct.this.finish();
                                }
                            }, new PermissionSettingDialog.ButtonCallback() {
                                @Override
                                public void onAction(PermissionSettingDialog parent) {
                                    parent.dismiss();
                                    //打开手机设置页面
                                    AndPermission.with(BaseLanvifenWebViewAct.this).runtime().setting().start(112);
                                }
                            });
                        } else {
                            ToastUtils.show(getString(R.string.common_message_storage_permission_rationale,
                                    TextUtils.join("、", permissionNames)));
                            BaseLanvifenWebViewAct.this.finish();
                        }
                    }
                }).start();
    }

    protected void onRecordStart() {
        // For example, id 12 with answer_time 30 sends "{id:12 ,answer_time: 30}". Nothing is sent
        // without a page item.
        if (pageRecordItem != null) {
            mWebView.send("startRecordCb", "{id:" + pageRecordItem.getId() + " ,answer_time: " + pageRecordItem.getAnswer_time() + "}");
        }
    }

    protected void onRecordError(String message) {
        // error_code is always "Other" here. param carries the engine message mapped through
        // PermissionHelper.getScoreErrorMessage.
        if (pageRecordItem != null) {
            mWebView.send("recordErrorCb", "{\"id\":\"" + pageRecordItem.getId() + "\" ,\"error_code\": \"Other\",\"param\":\""
                    + PermissionHelper.getScoreErrorMessage(this, message) + "\"}");
        }
    }

    /**
     * The message is not read. After a grant, this starts the page record that openRecord has
     * already stored.
     */
    protected void onPermissionGranted(String message) {
        if (pageRecordItem != null) {
            startPageRecord();
        }
    }

    protected void onRecordResult(RecordResult result, String message, String soundPath, String resourceIndex) {
        if (pageRecordItem != null) {
            // The result is converted using the item's id and engine type, then sent as
            // endRecordCb with its data serialized to JSON.
            WebRecordResult webRecordResult = ExamUtils.toWebRecordResult(pageRecordItem.getId(), result, pageRecordItem.getEngine_type());
            mWebView.send("endRecordCb", " {id:" + pageRecordItem.getId() + " ,data: " + JsonParser.toJson(webRecordResult) + "}");
        }
    }

    /**
     * Moves recorder events onto the UI thread before they reach the web view. Volume, error,
     * status and engine-switch events do nothing here.
     */
    protected RecordEngineListener recordListener = new RecordEngineListener() {
        @Override
        public void onStart() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRecordStart();
                }
            });
        }

        @Override
        public void onVolume(int volume) {
        }

        @Override
        public void onError(int code, String message, String resourceIndex) {
        }

        @Override
        public void onStatusChanged(final String message, boolean code) {
        }

        @Override
        public void onWordResult(final RecordResult result, final String message, final String audioPath, final String indexInfo, int lineIndex) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A word result resets the app recorder's error count, so the threshold in
                    // onProgress counts failures again from zero.
                    EkwStudentApp.getInstance().getRecorder().resetErrorCount();
                    onRecordResult(result, message, audioPath, indexInfo);
                }
            });
        }

        @Override
        public void onSentenceResult(RecordResult result, String message, String resourceIndex, long audioOffset, long audioLen) {
            // Sentence results are only tracked for statistics and are not sent to the page.
            ZhugeUtils.trackRecordResult(result.from, resourceIndex, audioOffset);
        }

        @Override
        public void onEngineSwitch(RecordEngineFactory.RecordEngineType oldType, long timestamp) {

        }

        @Override
        public void onProgress(final String message, final int code, RecordEngineFactory.RecordEngineType type, int index) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EkwStudentApp.getInstance().getRecorder().addErrorCount();
                    try {
                        int tryTime = EkwStudentApp.getInstance().getConfigMgr().getConfig().getMax_speechErrorNum();
                        if (tryTime <= 0) {
                            tryTime = 5;
                        }
                        if (EkwStudentApp.getInstance().getRecorder().getErrorCount() >= tryTime) {
                            if (!PermissionHelper.isScoreError(message)) {
                                EkwStudentApp.getInstance().refreshConfig();
                            }
                        }
                        // For these network messages, the recorder is bound again with
                        // forceUpdate, which releases its engines and applies the current config.
                        if ("评测网络超时(ENGINE ERR)".equals(message) || message.contains("Network abnormal")
                                || message.contains("connect to server failed")) {
                            bindRecorder(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The page is told of every failure, even if a step above threw.
                    onRecordError(message);
                }
            });
        }
    };

    /**
     * Each bind fetches the app-wide recorder, turns VAD off, and attaches this listener and mode.
     * With forceUpdate it also releases the engines and applies the app's current config.
     */
    private void bindRecorder(boolean forceUpdate) {
        recorder = EkwStudentApp.getInstance().getRecorder();
        recorder.setVadEnabled(false);
        recorder.setListener(recordListener);
        recorder.setRecordMode(recordMode);
        if (forceUpdate) {
            recorder.releaseEngines();
            recorder.applyConfig(EkwStudentApp.getInstance().getConfigMgr().getConfig());
        }
    }

    public boolean checkHasPermission(String permission) {
        // Checks only the current grant state and never prompts the user.
        return androidx.core.content.ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A page's startRecord: its item (id, text, engine_type, ...) is recorded and scored through the speech engine,
     * and the page hears startRecordCb, endRecordCb or recordErrorCb. Screens that record their items themselves
     * bind the recorder when they are set up (HwWebContentAct, ExamAct) and are left to it.
     */
    public void openRecord(String json) {
        // A screen that bound the recorder itself has a recorder and no page item, so its page's
        // startRecord returns here. On a screen that never bound, the recorder is null and the
        // first call passes. After that, pageRecordItem is set, so later calls pass too.
        if (recorder != null && pageRecordItem == null) {
            return;
        }
        TempEntity item = JsonParser.fromJson(json, TempEntity.class);
        // Unparseable json, or an item without text, ends here with no bind and no reply to the
        // page.
        if (item == null || item.getText() == null) {
            return;
        }
        setupRecorder();
        // The item is stored before the permission check, so onPermissionGranted can start it once
        // permission is granted.
        pageRecordItem = item;
        if (checkHasPermission(Manifest.permission.RECORD_AUDIO)) {
            startPageRecord();
        } else {
            requestPermission(json, Manifest.permission.RECORD_AUDIO);
        }
    }

    private void startPageRecord() {
        // The text is given both raw and parsed as a JSON string list, along with the item's key
        // and unkey lists. Audio is saved under recordDir plus the item id, so id 12 gives
        // recordDir + "12".
        ExamUtils.startEvaluation(pageRecordItem.getEngine_type(), recorder, pageRecordItem.getText(),
                DataUtils.parseJsonStringList(pageRecordItem.getText()), pageRecordItem.getKey_list(),
                pageRecordItem.getUnkey_list(), StoragePaths.recordDir + pageRecordItem.getId());
    }

    /** A page's endRecord: the recording of its item ends and is scored. */
    public void endRecord(String json) {
        // Stops only when a page item exists. The scored result then arrives through onWordResult
        // and reaches the page as endRecordCb.
        if (pageRecordItem != null) {
            recorder.stop(handler);
        }
    }

    public void reqPostParams(String urlPath, Map<String, String> params, int requestCode, NetWorkAct.RequestCallback callback, boolean showLoadingView) {
        // A null callback means no request is sent. The response is checked by EkwCommonJsonParser
        // before onReqSuccess is called.
        if (callback == null)
            return;
        RequestCallback call = new RequestCallback(callback, true, showLoadingView);
        requestWrapper.post(urlPath, this, params, requestCode, call);
    }

    public void reqPostParams(String urlPath, String[] keys, String[] values, int requestCode, NetWorkAct.RequestCallback callback, boolean showLoadingView) {
        Map<String, String> params = new HashMap<>();
        // values must hold at least keys.length entries. Null or empty keys post an empty map, and
        // a repeated key keeps its last value.
        if (keys != null && keys.length > 0) {
            for (int i = 0; i < keys.length; i++) {
                params.put(keys[i], values[i]);
            }
        }
        reqPostParams(urlPath, params, requestCode, callback, showLoadingView);
    }

    public void reqPostParamsUnTreatedResult(String urlPath, Map<String, String> params, int requestCode, NetWorkAct.RequestCallback callback, boolean showLoadingView) {
        // The response is passed to onReqSuccess unparsed, with no status check.
        if (callback == null)
            return;
        RequestCallback call = new RequestCallback(callback, false, showLoadingView);
        requestWrapper.post(urlPath, this, params, requestCode, call);
    }

    public void reqPostParamsUnTreatedResult(String urlPath, String[] keys, String[] values, int requestCode, NetWorkAct.RequestCallback callback, boolean showLoadingView) {
        Map<String, String> params = new HashMap<>();
        if (keys != null && keys.length > 0) {
            for (int i = 0; i < keys.length; i++) {
                params.put(keys[i], values[i]);
            }
        }
        reqPostParamsUnTreatedResult(urlPath, params, requestCode, callback, showLoadingView);
    }

    public void reqPostParamsHwDoItem(String urlPath, Map<String, String> params, int requestCode, NetWorkAct.RequestCallback callback, boolean showLoadingView, HwDetailListEntity answerComEntity) {
        if (callback == null)
            return;
        // tk_biz falls back to "" when no entity is given, and it is stored on the callback.
        String tk_biz = answerComEntity != null ? answerComEntity.getTk_biz() : "";
        RequestCallback call = new RequestCallback(callback, true, showLoadingView, tk_biz);
        requestWrapper.post(urlPath, this, params, requestCode, call);
    }

    public void reqPostParamsHwDoItem(String urlPath, String[] keys, String[] values, int requestCode, NetWorkAct.RequestCallback callback, boolean showLoadingView, HwDetailListEntity answerComEntity) {
        Map<String, String> params = new HashMap<>();
        if (keys != null && keys.length > 0) {
            for (int i = 0; i < keys.length; i++) {
                params.put(keys[i], values[i]);
            }
        }
        reqPostParamsHwDoItem(urlPath, params, requestCode, callback, showLoadingView, answerComEntity);
    }

    private static boolean isZippedAudio(String audioUrl) {
        // Matches by substring. A null URL counts as zipped, so it never triggers the download
        // prompt.
        if (audioUrl == null) return true;
        return audioUrl.contains("zippedaudio");
    }

    private void handleReqFailure(NetWorkAct.RequestCallback callback, String errorMsg, int requestCode, int errorCode) {
        // Code 10000 shows the message and opens login, but only while a user is logged in. The
        // callback is not told in either case.
        if (errorCode == 10000) {
            if (UserPrefs.getInstance().isLogin()) {
                ToastUtil.getInstance().show(this, errorMsg);
                DataUtils.toLogin(this.getApplicationContext());
            }
            return;
        }
        // A null callback, as passed from onProxySuccess, means only the 10000 handling above
        // has any effect.
        if (callback != null) {
            callback.onReqFailure(errorCode, errorMsg, requestCode);
        }
    }

    private void initJsCommonData(Context context) {
        if (mJsCommonData == null) {
            mJsCommonData = new EkwJsBridge.CommonData();
            mJsCommonData.downloadPath = StoragePaths.soundDir;
            mJsCommonData.crtPath = "lanvifen.ssl.cer";
            // For example, a debug build with RELEASE set to 1 runs offline, RELEASE set to 0 runs
            // offline in any build, and a non-debug build with RELEASE set to 1 runs online.
            // useHttps follows onlineMode.
            if ((ThemeUtils2.isDebug(context) && DeviceInfoUtil.getMetaDataInt(context, "RELEASE") == 1) || DeviceInfoUtil.getMetaDataInt(context, "RELEASE") == 0) {
                mJsCommonData.onlineMode = false;
            } else {
                mJsCommonData.onlineMode = true;
            }
            mJsCommonData.useHttps = mJsCommonData.onlineMode;
            //本地化资源设置
            mJsCommonData.localDomain = "res.edu.example/pro/";
            mJsCommonData.localResourcePath = StoragePaths.resDir;
            LogUtils.d("BaseLanvifenWebViewAct", "webres——>setCommonData domain=" + mJsCommonData.localDomain + "\nres=" + mJsCommonData.localResourcePath);
            if (mJsCommonData.httpParams == null) {
                mJsCommonData.httpParams = new HashMap<>();
            }
            // The map is cleared first, so it holds only these five fixed params.
            mJsCommonData.httpParams.clear();
            mJsCommonData.httpParams.put("v", "1.6.1");
            mJsCommonData.httpParams.put("product", "stuhd");
            mJsCommonData.httpParams.put("os", "Android");
            mJsCommonData.httpParams.put("is_http", "1");
            mJsCommonData.httpParams.put("driverCode", EkwStudentApp.getInstance().getVersion());
            mBaseClassName = "com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct";
        }
        // uid and token are set on every call, outside the block that runs once.
        mJsCommonData.uid = UserPrefs.getInstance().getUid();
        mJsCommonData.token = UserPrefs.getInstance().getToken();
    }

    @Override
    protected void jsOpenView(String params, Boolean isWebAC) {
        // openView may return null, or an intent that names no screen; then nothing is started and
        // mHasOpenNewActivity stays unchanged.
        Intent intent = EkwWebBaseAct.openView(params, this, isWebAC);
        EkwH5OpenViewData viewData = JsonUtils.parseObject(params, EkwH5OpenViewData.class);
        if (intent != null && intent.getComponent() != null) {
            // Marks the intent with "newJsType" and sets mHasOpenNewActivity, then passes the
            // page's callBack to afterOpenView after starting the screen.
            intent.putExtra("newJsType", true);
            mHasOpenNewActivity = true;
            startActivity(intent);
            afterOpenView(viewData.callBack);
        }
    }

    /**
     * 判断对应分享平台的客户端是否可用
     */
    private void checkShareAvailable(final String json) {
        // Replies to the page's callback with status "true" or "false", depending on whether
        // ShareSDK finds that platform's client valid. An unknown type gets no reply.
        String callback = JsonParseUtil.getStringByKey(json, "callback");
        String type = JsonParseUtil.getStringByKey(json, "type");
        switch (type) {
            case "share_qq": //qq分享
                if (ShareSDK.getPlatform(QQ.NAME).isClientValid()) {
                    mWebView.send(callback, "{\"status\":\"true\"}");
                } else {
                    mWebView.send(callback, "{\"status\":\"false\"}");
                }
                break;
            case "share_wechat": //微信分享
                if (ShareSDK.getPlatform(Wechat.NAME).isClientValid()) {
                    mWebView.send(callback, "{\"status\":\"true\"}");
                } else {
                    mWebView.send(callback, "{\"status\":\"false\"}");
                }
                break;
            case "share_wechatmoments": //朋友圈分享
                if (ShareSDK.getPlatform(WechatMoments.NAME).isClientValid()) {
                    mWebView.send(callback, "{\"status\":\"true\"}");
                } else {
                    mWebView.send(callback, "{\"status\":\"false\"}");
                }
                break;
            case "share_qzone": //空间分享
                if (ShareSDK.getPlatform(QZone.NAME).isClientValid()) {
                    mWebView.send(callback, "{\"status\":\"true\"}");
                } else {
                    mWebView.send(callback, "{\"status\":\"false\"}");
                }
                break;
            case "share_alipay": //支付宝朋友分享
                if (ShareSDK.getPlatform(Alipay.NAME).isClientValid()) {
                    mWebView.send(callback, "{\"status\":\"true\"}");
                } else {
                    mWebView.send(callback, "{\"status\":\"false\"}");
                }
                break;
            case "share_sinaweibo": //微博分享
                if (ShareSDK.getPlatform(SinaWeibo.NAME).isClientValid()) {
                    mWebView.send(callback, "{\"status\":\"true\"}");
                } else {
                    mWebView.send(callback, "{\"status\":\"false\"}");
                }
                break;

        }

    }

    /**
     * 分享
     */
    private void shareContent(String json) {
        // The entity is kept in a field so ShareListener can find the page callback later. Each
        // platform shares only when checkClientValid passes, and a new listener is set for each
        // share.
        shareEntity = JsonUtils.parseObject(json, IntellShareEntity.class);
        if (shareEntity == null) return;
        String shareType = shareEntity.getType();
        // The version is appended only when "v=" is absent, with "&" after a query and "?" without
        // one. For example, "…?id=3" becomes "…?id=3&v=1.6.1".
        if (!shareEntity.getUrl().contains("v=")) {
            shareEntity.setUrl(StringUtils2.appendParams(shareEntity.getUrl(), new String[]{"v"}, new String[]{"1.6.1"}));
        }
        switch (shareType) {
            case "share_qq": {
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                if (ShareParamsFactory.checkClientValid(this, qq)) {
                    qq.setPlatformActionListener(new ShareListener());
                    qq.share(ShareParamsFactory.buildQQParams(shareEntity.getTitle(), shareEntity.getUrl(), shareEntity.getImageURL(), shareEntity.getDescript()));
                }
            }
            break;
            case "share_wechat": {
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                if (ShareParamsFactory.checkClientValid(this, wechat)) {
                    wechat.setPlatformActionListener(new ShareListener());
                    wechat.share(ShareParamsFactory.buildWechatParams(shareEntity.getTitle(), shareEntity.getUrl(), shareEntity.getImageURL(), shareEntity.getDescript()));
                }
            }
            break;
            case "share_wechatmoments": {
                Platform wechatmoments = ShareSDK.getPlatform(WechatMoments.NAME);
                if (ShareParamsFactory.checkClientValid(this, wechatmoments)) {
                    wechatmoments.setPlatformActionListener(new ShareListener());
                    wechatmoments.share(ShareParamsFactory.buildWechatMomentsParams(shareEntity.getTitle(), shareEntity.getUrl(), shareEntity.getImageURL(), shareEntity.getDescript()));
                }
            }
            break;
            case "share_qzone": {
                Platform zone = ShareSDK.getPlatform(QZone.NAME);
                if (ShareParamsFactory.checkClientValid(this, zone)) {
                    zone.setPlatformActionListener(new ShareListener());
                    zone.share(ShareParamsFactory.buildQZoneParams(shareEntity.getTitle(), shareEntity.getUrl(), shareEntity.getImageURL(), shareEntity.getDescript()));
                }
            }
            break;
            case "share_alipay": {
                Platform alipay = ShareSDK.getPlatform(Alipay.NAME);
                if (ShareParamsFactory.checkClientValid(this, alipay)) {
                    alipay.setPlatformActionListener(new ShareListener());
                    // This builder takes the description before the URL, in a different order from
                    // the others.
                    alipay.share(ShareParamsFactory.buildAlipayParams(shareEntity.getTitle(), shareEntity.getDescript()
                            , shareEntity.getUrl(), shareEntity.getImageURL(), 4));
                }
            }
            break;
            case "share_sinaweibo": {
                Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                if (ShareParamsFactory.checkClientValid(this, sina)) {
                    sina.setPlatformActionListener(new ShareListener());
                    // Weibo also gets its own title, ahead of the common fields.
                    sina.share(ShareParamsFactory.buildSinaWeiboParams(shareEntity.getWeiboTitle(), shareEntity.getTitle(), shareEntity.getUrl(), shareEntity.getImageURL(), shareEntity.getDescript()));

                }
            }
            break;
        }
    }

    private void sendShareResult(boolean isSuccess) {
        // Sends "success" or "fail" to the latest share's callback. Nothing is sent without a
        // share entity or a web view.
        if (shareEntity != null && mWebView != null) {
            String callBack = shareEntity.getCallBack();
            if (isSuccess) {
                mWebView.send(callBack, "{\"status\":\"success\"}");
            } else {
                mWebView.send(callBack, "{\"status\":\"fail\"}");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The OCR handler sees every key press first. Its result is not used, and the base class
        // decides the return value.
        ocrJsEvent.onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ocrJsEvent.onActivityResult(requestCode, resultCode, data);
        // 112 is the settings request started by requestPermission.
        if (requestCode == 112) {
            showRecordPermissionTip();
        }
    }

    private void showRecordPermissionTip() {
        // Shows the settings dialog again with the rationale if recording is still not allowed.
        // Nothing happens if no permanent denial ever created that dialog.
        boolean hasPermission = AndPermission.hasPermissions(this, Manifest.permission.RECORD_AUDIO);
        if (!hasPermission) {
            if (permissionDialog != null) {
                String content = getString(R.string.common_message_storage_permission_rationale,
                        TextUtils.join("、", permissionNames));
                permissionDialog.setContent(content);
                permissionDialog.show();
            }
        }
    }


    /**
     * Adapts SpeechCallback to a caller's NetWorkAct.RequestCallback. onCode marks a request as
     * started, onSubmitResult handles the success path, and onRecordSaved handles the failure
     * path. Both end paths hide loading with the code they receive.
     */
    private class RequestCallback implements SpeechCallback {
        private NetWorkAct.RequestCallback callback;
        /**
         * parseJson selects the status check. showLoading puts the request into loadingRequestIds.
         */
        private boolean showLoading, parseJson;
        private String tkBiz = "";

        public RequestCallback(NetWorkAct.RequestCallback callback, boolean parseJson, boolean showLoading) {
            this.showLoading = showLoading;
            this.parseJson = parseJson;
            this.callback = callback;
        }

        public RequestCallback(NetWorkAct.RequestCallback callback, boolean parseJson, boolean showLoading, String tkBiz) {
            this.showLoading = showLoading;
            this.parseJson = parseJson;
            this.callback = callback;
            this.tkBiz = tkBiz;
        }

        @Override
        public void onCode(int requestCode) {
            if (showLoading) {
                showLoading(requestCode);
            }
        }

        @Override
        public void onSubmitResult(String i, String result, int j, long duration) {
            LogUtils.d("NetWorkAct", "返回:url--->" + i + "------result------>" + result);
            NetWorkUtil.updateNetState(BaseLanvifenWebViewAct.this, true);
            if (showLoading) {
                hideLoading(j);
            }
            if(!parseJson){
                callback.onReqSuccess(result,j);
                return;
            }
            try {
                // Delivers the value that EkwCommonJsonParser.parse returns. Status-one replies go
                // to handleReqFailure instead.
                String errorinfo = EkwCommonJsonParser.parse(result);
                callback.onReqSuccess(errorinfo, j);
            } catch (EkwCommonJsonParser.StatusOneException e) {
                int intent = e.intent;
                String reason = e.reason;
                handleReqFailure(callback, reason, j, intent);
            } catch (JSONException e) {
                // A response that is not JSON becomes failure code 10 with the result_failure
                // string.
                String result_failure = getResources().getString(R.string.result_failure);
                callback.onReqFailure(10, result_failure, j);
            }
        }

        @Override
        public void onRecordSaved(String i, int j, String errorinfo, int k, long duration) {
            // Marks the network as down and turns errorinfo into a readable message, reported as
            // failure code 10.
            NetWorkUtil.updateNetState(BaseLanvifenWebViewAct.this, false);
            if (showLoading) {
                hideLoading(k);
            }
            String result_failure = DataUtils.getErrorMessage(BaseLanvifenWebViewAct.this, errorinfo);
            callback.onReqFailure(10, result_failure, k);
        }
    }

    /**
     * Completion shows a toast and reports success. An error shows a toast and reports failure. A
     * cancel reports failure with no toast.
     */
    private class ShareListener implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> data) {
            LogUtils.d(tag, "fx分享成功");
            ToastUtil.getInstance().show(BaseLanvifenWebViewAct.this, "分享成功");
            sendShareResult(true);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            LogUtils.d(tag, "fx分享失败");
            ToastUtil.getInstance().show(BaseLanvifenWebViewAct.this, "分享失败");
            sendShareResult(false);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            LogUtils.d(tag, "fx取消分享");
            sendShareResult(false);
        }
    }
}

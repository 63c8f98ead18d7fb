/*
 * Hosts a web page inside a fragment and connects it to native screens through a JavaScript
 * bridge. initView reads the launch arguments and fills the static commonData, initData finds the
 * views and creates the handler, and initListener then sets up the title bar and web listeners,
 * builds the URL with buildUrl, loads it and finally calls afterInit. Page events toggle a loading
 * view and a retry view, guarded by a 15-second timeout posted on the handler. Bridge events reach
 * customizedLocalEvent, which opens other screens or sends code and follow-up requests whose
 * replies come back to onSuccess by flag. The static commonData and webActivityClassName are
 * shared by every instance and by the static buildUrl and createOpenViewIntent.
 */
package com.lanvifen.studentshd.main.fragment.base_nav;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.ekwplugins.EkwWebBaseAct;
import com.lanvifen.ekwplugins.data.EkwColorData;
import com.lanvifen.ekwplugins.data.EkwH5OpenViewData;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridgeListener;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewListener;
import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;
import com.lanvifen.ekwplugins.utils.NetworkUtils;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.customview.dialog.CommonDialog;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.ThemeUtils2;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.studycenter.utils.OcrScanLifeJsEvent;
import com.lanvifen.studentshd.studycenter.utils.PrivacyRevokeDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebViewFragment extends BaseNetFragment implements EkwJsBridgeListener, BaseNetFragment.ResultCallback {

    /**
     * Created once by the first initCommonData call, with uid and token refreshed on each later
     * initView. While it is still null, buildUrl appends no user or client parameters.
     */
    protected static EkwJsBridge.CommonData commonData;
    /**
     * Set together with commonData; getWebActivityClass loads it by reflection and falls back to
     * EkwWebBaseAct when it is null or cannot be found.
     */
    protected static String webActivityClassName;

    protected EkwWebViewBase webView;
    protected View loadingView;
    protected View againLoadingView;
    protected ImageView loadingIv;
    protected TextView againLoadingTv;
    protected Bundle arguments;
    protected Handler handler;
    protected EkwJsBridge jsBridge;
    /**
     * Comes from the "newJsType" argument (default true) and is forced to false when openViewData
     * asks for a local title bar; false means the native title bar is shown and the web view is
     * pushed below it.
     */
    protected boolean useNewJs;
    protected String loadUrl;
    protected boolean goBackKey = true;
    /**
     * Set to true once openViewInternal has started another activity.
     */
    protected boolean jumped;
    protected View titleBar;
    protected ImageView titleIvLeft;
    protected TextView titleTvTitle;
    protected TextView titleTvRight;
    /**
     * Parsed from the "openViewJson" argument that createOpenViewIntent writes; stays null when
     * the fragment was opened with a plain "url" argument, and then that argument is loaded
     * instead.
     */
    private EkwH5OpenViewData openViewData;
    /**
     * Read from "openViewFinish" (default false); createOpenViewIntent stores it as the inverse of
     * the retain flag, and sendCallback finishes the host activity when it is true.
     */
    private boolean finishOnClose;
    /**
     * Records whether loadTimeoutTask is posted, so cancelling only removes a posted task and
     * starting never leaves two tasks queued.
     */
    private boolean loadTimeoutPending = false;
    /**
     * Cleared by onReceivedError and set again by onPageStarted; onPageFinished reads it to keep
     * the retry view up after an error in the current load.
     */
    private boolean pageLoadOk = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is added to both application lists each time this fragment is created.
        EkwStudentApp.getInstance().addActivityWeb(activity);
        EkwStudentApp.getInstance().addActivity(activity);

    }

    @Override
    public void onDestroyView() {
        // Removing the pending timeout first keeps loadTimeoutTask from touching the web view once
        // the view hierarchy is gone.
        cancelLoadTimeout();
        super.onDestroyView();
    }

    @Override
    protected void initView() {
        arguments = getArguments();
        if (null != arguments) {
            // Each flag keeps its default when the key is missing; all four keys are the extras
            // createOpenViewIntent puts on the intent.
            useNewJs = arguments.getBoolean("newJsType", true);
            finishOnClose = arguments.getBoolean("openViewFinish", false);
            goBackKey = arguments.getBoolean("newJsGobackKey", true);
            openViewData = JsonParser.fromJson(arguments.getString("openViewJson"), EkwH5OpenViewData.class);
        }
        // Runs before initListener calls loadPageUrl, so buildUrl sees the current uid and token.
        initCommonData(activity);
    }

    @Override
    protected void initData() {
        // The cast requires the common_wv view in act_base_webview to be an EkwWebViewBase.
        webView = (EkwWebViewBase) findView(R.id.common_wv);

        loadingView = (findView(R.id.loading_view));
        againLoadingView = findView(R.id.again_loading_view);
        loadingIv = (ImageView) findView(R.id.loading_iv);
        againLoadingTv = (TextView) findView(R.id.again_loading_tv);

        titleBar = findView(R.id.title_bg);
        titleTvTitle = (TextView) findView(R.id.title_tv_title);
        titleIvLeft = (ImageView) findView(R.id.title_iv_left);
        titleTvRight = (TextView) findView(R.id.title_tv_rigth);

        // Reset so that a rebuilt view loads nothing unless loadPageUrl finds a usable URL again.
        loadUrl = null;
        // The handler is created only once, on the current thread's looper, and is reused for the
        // load timeout, the bridge and delayed callbacks.
        if (null == handler) {
            handler = new Handler();
        }
    }

    @Override
    protected void initListener() {

        // Listeners are attached before loadPageUrl so the first load already reports its start,
        // errors and finish; afterInit runs last for subclasses.
        isFastClick();
        loadPageUrl();
        afterInit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_base_webview;
    }

    /**
     * 初始化标题栏、加载动画与WebView监听
     */
    protected void isFastClick() {
        // A localTitleBar request in the open-view data overrides the "newJsType" argument.
        if (null != openViewData) {
            if (openViewData.localTitleBar) {
                useNewJs = false;
            }
        }
        if (!useNewJs) {
            View view = findView(R.id.common_wv);
            if (null != view) {
                // Requires the web view's parent to be a FrameLayout; the top margin equals the
                // measured title bar height, so the page starts just below it.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                layoutParams.setMargins(0, getTitleBarHeight(titleBar), 0, 0);
                view.setLayoutParams(layoutParams);
            }
            applyLocalTitleBar();
        }

        if (null != loadingIv) {
            // The cast to AnimationDrawable requires load_anim to be a frame animation drawable.
            loadingIv.setImageResource(R.drawable.load_anim);
            AnimationDrawable animation = (AnimationDrawable) loadingIv.getDrawable();
            animation.start();
        }
        if (webView != null) {
            webView.setWebViewListener(new EkwWebViewListener() {
                @Override
                public void onLoadStart(ViewGroup ekwWebView, String url) {
                    // Each new load shows the loading view and restarts the 15-second timeout.
                    if (loadingView != null) {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                    startLoadTimeout();
                }

                @Override
                public void onReceivedError(ViewGroup ekwWebView, int errorCode, String description, String failingUrl) {
                    // On an error the retry view is shown and pageLoadOk is cleared; the timeout
                    // is cancelled so its toast does not also fire for the same load.
                    if (againLoadingView != null) {
                        againLoadingView.setVisibility(View.VISIBLE);
                    }
                    pageLoadOk = false;
                    cancelLoadTimeout();

                }

                @Override
                public void onPageFinished(ViewGroup ekwWebView, String url) {
                    // When url is non-null the loading view is hidden, but the retry view is
                    // hidden only if pageLoadOk is still true, so an error reported earlier in
                    // this load keeps it visible.
                    if (url != null || loadUrl == null || url.endsWith("500.html") || url.endsWith("404.html")) {
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                        if (againLoadingView != null && pageLoadOk) {
                            againLoadingView.setVisibility(View.GONE);
                        }
                    }
                    // Being offline when the page finishes shows the retry view whatever
                    // pageLoadOk says.
                    if (!NetworkUtils.isConnected(activity)) {
                        if (againLoadingView != null) {
                            againLoadingView.setVisibility(View.VISIBLE);
                        }
                    }
                    cancelLoadTimeout();
                    onPageLoadFinish(url);
                }

                @Override
                public void onPageStarted(ViewGroup ekwWebView, String url) {
                    // pageLoadOk is reset after the hook, so each page start clears an error left
                    // by the previous page.
                    onPageLoadStart(url);
                    pageLoadOk = true;

                }

                @Override
                public void onProgressChanged(ViewGroup ekwWebView, int newProgress) {
                    onProgress(newProgress);
                }

                @Override
                public void onReceiveTitle(ViewGroup ekwWebView, String title) {
                    onTitleChanged(title);
                }
            });
        }

        if (null != againLoadingView) {
            againLoadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry stops any load still running, hides the retry view and calls
                    // reloadPage, which subclasses may override.
                    webView.stopLoad();
                    againLoadingView.setVisibility(View.GONE);
                    reloadPage();
                }
            });
        }

    }

    /**
     * Chooses openViewData.url with its data map when open-view data exists, otherwise the "url"
     * argument; strings of four characters or fewer are ignored, leaving loadUrl null and nothing
     * loaded.
     */
    protected void loadPageUrl() {
        if (null == webView) {
            return;
        }


        if (null != commonData) {
            // Transport and local resource settings are pushed to the web view before any URL is
            // loaded.
            webView.setHttps(commonData.useHttps);
            webView.setLocalData(commonData.localDomain, commonData.localResourcePath);
        }

        if (null == openViewData) {
            if (null != arguments) {
                String arg = arguments.getString("url");
                if (arg != null && arg.length() > 4) {
                    loadUrl = BaseWebViewFragment.buildUrl(arg, null);
                }
            }
        } else {
            String url = openViewData.url;
            if (url != null && url.length() > 4) {
                loadUrl = BaseWebViewFragment.buildUrl(url, openViewData.data);
            }
        }

        if (null != loadUrl) {
            // The bridge is created only when there is something to load, and before loading
            // begins.
            initJsBridge("jscomm");
            // A value starting with "http" (which covers "https") is loaded as a URL; anything
            // else is passed to loadData as content.
            if (loadUrl.startsWith("http")) {
                webView.loadURL(loadUrl);
            } else {
                webView.loadData(loadUrl);
            }

        }
    }

    /**
     * 初始化web交互
     */
    private void initCommonData(Context context) {
        // Only the first call builds the shared object. Since && binds tighter than ||, onlineMode
        // is false when RELEASE is 0, or when RELEASE is 1 and the theme is an HTTP theme; for
        // example RELEASE 1 with another theme, or RELEASE 2, gives online mode, and useHttps
        // copies that result.
        if (null == commonData) {
            commonData = new EkwJsBridge.CommonData();
            commonData.downloadPath = StoragePaths.soundDir;
            commonData.crtPath = "lanvifen.ssl.cer";
            if (ThemeUtils2.isHttpTheme(context) && DeviceInfoUtil.getMetaDataInt(context, "RELEASE") == 1 ||
                    DeviceInfoUtil.getMetaDataInt(context, "RELEASE") == 0) {
                commonData.onlineMode = false;
            } else {
                commonData.onlineMode = true;
            }
            commonData.useHttps = commonData.onlineMode;
            if (null == commonData.httpParams) {
                commonData.httpParams = new HashMap<>();
            }
            // Cleared before refilling so only these fixed keys remain; buildUrl appends each of
            // them unless the URL already carries the key.
            commonData.httpParams.clear();
            commonData.httpParams.put("client", "stuhd");
            commonData.httpParams.put("product", "stuhd");
            commonData.httpParams.put("v", "1.6.1");
            commonData.httpParams.put("os", "Android");
            commonData.httpParams.put("is_http", "1");
            commonData.httpParams.put("driverCode", EkwStudentApp.getInstance().getVersion());
            webActivityClassName = "com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct";
        }
        // Refreshed on every initView, so a login change since the first fragment reaches pages
        // built afterwards; the object is static, so every instance sees the new values.
        commonData.uid = UserPrefs.getInstance().getUid();
        commonData.token = UserPrefs.getInstance().getToken();
    }

    /**
     * Empty hooks for subclasses: afterInit ends initListener, and the other four are forwarded
     * from the web view listener.
     */
    protected void afterInit() {
    }

    public void onTitleChanged(String title) {
    }

    public void onPageLoadStart(String url) {
    }

    public void onPageLoadFinish(String url) {
    }

    public void onProgress(int newProgress) {
    }

    /**
     * 获取TitleBar的Height
     */
    protected int getTitleBarHeight(View view) {
        int height = 0;
        try {
            // Measuring with UNSPECIFIED specs gives the bar's natural height even before layout;
            // any exception, including a null view, leaves the result at 0, so no margin is
            // applied.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(w, h);
            height = view.getMeasuredHeight();
        } catch (Exception e) {
            LogUtils.error(tag, "getTitleBarHeight——>e=" + e.toString());
        }
        return height;
    }

    /**
     * 应用本地标题栏样式
     */
    public void applyLocalTitleBar() {
        // Only a local-title-bar request changes the bar: the color is built from the ARGB parts
        // of naviBarColor, and the title and back icon are made visible.
        if (null != openViewData) {
            if (openViewData.localTitleBar) {
                EkwColorData naviBarColor = openViewData.naviBarColor;
                if (naviBarColor != null) {
                    setTitleBarColor(Color.argb(naviBarColor.getAlpha(), naviBarColor.getRed(), naviBarColor.getGreen(), naviBarColor.getBlue()));
                }
                setTitleText(openViewData.title);
                setBackIcon(R.drawable.back_selector);
            }
        }
    }

    /**
     * 开启加载超时
     */
    private void startLoadTimeout() {
        // A timeout already posted is removed first, so only the latest load is timed, for 15000
        // ms.
        if (loadTimeoutPending) {
            cancelLoadTimeout();
        }
        handler.postDelayed(loadTimeoutTask, 15000);
        loadTimeoutPending = true;
    }

    /**
     * 取消加载超时
     */
    private void cancelLoadTimeout() {
        if (loadTimeoutPending) {
            handler.removeCallbacks(loadTimeoutTask);
            loadTimeoutPending = false;
        }
    }

    /**
     * 超时任务
     */
    private Runnable loadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            //超时任务的执行时间已到，将状态设置为未开始执行
            webView.stopLoad();
            webView.loadURL("");
            loadTimeoutPending = false;
            ToastUtil.getInstance().showToast(activity, "网络信号不好");
            if (null != againLoadingView) {
                againLoadingView.setVisibility(View.VISIBLE);
            }
        }
    };


    protected void reloadPage() {
        webView.reload();
    }

    public static String buildUrl(String url, Map<String, String> pending) {
        if (null == url) {
            return null;
        }
        StringBuilder sb = new StringBuilder(url);
        // With a query already present, '&' is added unless url already ends with one; otherwise
        // '?' starts the query.
        if (url.contains("?")) {
            if (url.charAt(url.length() - 1) != '&') {
                sb.append('&');
            }
        } else {
            sb.append('?');
        }

        if (null != pending) {
            if (pending.size() > 0) {
                for (Map.Entry<String, String> entry : pending.entrySet()) {
                    try {
                        // Presence is a plain substring test for "key=" on the original url; UTF-8
                        // is a required charset, so the catch is not expected to run.
                        if (!url.contains(entry.getKey() + "=")) {
                            sb.append(String.format("%s=%s", entry.getKey(), URLEncoder.encode(entry.getValue(), "UTF-8")));
                            sb.append("&");
                        }
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        if (null != commonData) {
            // An empty or null uid adds neither uid nor author_id; both carry the same value.
            if (null != commonData.uid && commonData.uid.length() > 0) {
                if (!url.contains("uid=")) {
                    sb.append("uid=");
                    sb.append(commonData.uid);
                    sb.append("&");
                }
                if (!url.contains("author_id=")) {
                    sb.append("author_id=");
                    sb.append(commonData.uid);
                    sb.append("&");
                }
            }
            if (!url.contains("token=")) {
                if (null != commonData.token && commonData.token.length() > 0) {
                    sb.append("token=");
                    sb.append(commonData.token);
                    sb.append("&");
                }
            }
            if (null != commonData.httpParams) {
                for (Map.Entry<String, String> entry : commonData.httpParams.entrySet()) {
                    String find = entry.getKey() + "=";
                    String value = entry.getValue();
                    // Keys already in the url, and null or empty values, are skipped; the order
                    // follows the map's iteration order.
                    if (url.contains(find) || null == value || value.length() <= 0) {
                        continue;
                    }
                    sb.append(find);
                    sb.append(entry.getValue());
                    sb.append("&");
                }
            }
        }

        url = sb.toString();
        if (url.length() > 0) {
            char last = url.charAt(url.length() - 1);
            if (last == '&' || last == '?') {
                url = url.substring(0, url.length() - 1);
            }
        }
        return url;
    }

    /**
     * Each call makes a new bridge bound to the current activity, handler and web view, so
     * initData must have run. The shared commonData is set on EkwJsBridge, and this fragment
     * receives its local and proxy events.
     */
    public void initJsBridge(String tag) {
        jsBridge = new EkwJsBridge(activity, handler, webView, tag);
        EkwJsBridge.setCommData(BaseWebViewFragment.commonData);
        jsBridge.setListener(this);
    }

    /**
     * 设置标题栏背景色
     */
    protected void setTitleBarColor(int colorInt) {
        if (null != titleBar) {
            titleBar.setBackgroundColor(colorInt);
        }
    }

    protected void setTitleText(String text) {
        titleTvTitle.setVisibility(View.VISIBLE);
        titleTvTitle.setText(text);
    }

    protected void setBackIcon(int resId) {
        titleIvLeft.setVisibility(View.VISIBLE);
        titleIvLeft.setImageResource(resId);
    }

    @Override
    public boolean customizedLocalEvent(final String type, final String json) {

        LogUtils.error(tag, "jt——>type=" + type + "——>json=" + json);
        boolean result = false;
        switch (type) {
            case "jump_download":
            case "flag_jump_download": {
                // Opens the payload in the companion app when that package is installed, otherwise
                // in the system browser.
                if (DeviceInfoUtil.isPackageInstalled(activity, "com.lanvifen.flyparents")) {
                    DataUtils.jumpToParentsApp(activity, json);
                } else {
                    DataUtils.jumpToSystemBrowser(activity, json);
                }
                result = true;
                break;
            }
            case "download_parent_app_page": {
                DataUtils.openWebPage(activity, "user_what_parent", "https://mapi.example/stuhd/help/guidedown", false);
                result = true;
                break;
            }
            case "verification_code_help": {
                DialogUtil.showNoCodeDialog(activity);
                result = true;
                break;
            }
            case "openView": {
                // openView is run through runOnUiThread because it starts an activity and posts to
                // the handler; the other cases run on the calling thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("openview", "type  +++  " + json);
                        openView(json);
                    }
                });
                result = true;
                break;
            }
            case "scanImg": {
                result = true;
                ocrScanEvent.startOcrScan(type, activity, webView, jsBridge, json);
                break;
            }
            case "ek_privacy_back": {
                result = true;
                privacyEvent.showRevokeConfirm(type, activity, webView, jsBridge, json);
                break;
            }
            case "user_center_level":
                DataUtils.openWebPage(activity, "user_center_level", JsonParseUtil.parseH5Path(json), false, false);
                result = true;
                break;
            case "goback":
                // Navigates the navigation controller that owns the web view up one step.
                Navigation.findNavController(findView(R.id.common_wv)).navigateUp();
                result = true;
                break;
            case "get_code":
                // tel and callback are kept in fields so onSuccess flag 131 can reply to the page;
                // the request is sent only when both are non-empty, and values from an earlier
                // event are reused when a key is missing.
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.has("tel")) {
                        tel = jsonObject.getString("tel");
                    }
                    if (jsonObject.has("callback")) {
                        getCodeCallback = jsonObject.getString("callback");
                    }
                    if (!TextUtils.isEmpty(tel) && !TextUtils.isEmpty(getCodeCallback)) {
                        requestGetArrays("https://mapi.example/stuhd/crm/sendcode", new String[]{"tel"}, new String[]{tel}, 131, this, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result = true;
                break;
            case "confirm":
                //提交提交继续跟进
                try {
                    // Unlike get_code, the follow-up request is sent without checking the fields,
                    // using tel and code from this or an earlier event; onSuccess flag 132 replies
                    // to confirmCallback.
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.has("tel")) {
                        tel = jsonObject.getString("tel");
                    }
                    if (jsonObject.has("code")) {
                        code = jsonObject.getString("code");
                    }
                    if (jsonObject.has("callback")) {
                        confirmCallback = jsonObject.getString("callback");
                    }
                    requestGetArrays("https://mapi.example/stuhd/crm/addpayfollow", new String[]{"tel", "code"}, new String[]{tel, code}, 132, this, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                result = true;
                break;
        }
        return result;
    }

    /**
     * State shared between the get_code and confirm bridge events and the onSuccess replies.
     */
    private String tel = null;
    private String getCodeCallback = null;
    private String code = "";
    private String confirmCallback = "";

    /**
     * Delegates that handle the scanImg and ek_privacy_back bridge events.
     */
    PrivacyRevokeDialog privacyEvent = new PrivacyRevokeDialog();
    OcrScanLifeJsEvent ocrScanEvent = new OcrScanLifeJsEvent();

    protected void openView(String json) {
        openViewInternal(json, null);
    }


    /**
     * The JSON is parsed again only to read the callback id; a null intent means there was nothing
     * to open, so no jump, callback or finish happens. A null goBack lets localTitleBar decide the
     * back-key extra.
     */
    private void openViewInternal(String json, Boolean goBack) {
        Intent intent = createOpenViewIntent(json, activity, goBack);
        EkwH5OpenViewData data = JsonParser.fromJson(json, EkwH5OpenViewData.class);
        if (null != intent) {
            jumped = true;
            activity.startActivity(intent);
            sendCallback(data.callBack);
        }
    }

    /**
     * Cancels the load timeout, then sends an empty result to the page callback 500 ms later if
     * the web view still exists, and finishes the host activity when finishOnClose is set.
     */
    protected void sendCallback(final String backId) {
        cancelLoadTimeout();
        if (!TextUtils.isEmpty(backId) && backId.length() > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != webView) {
                        webView.send(backId, "");
                    }
                }
            }, 500);
        }

        if (finishOnClose) {
            activity.finish();
        }
    }

    /**
     * 从json里创建openView Intent
     */
    public static Intent createOpenViewIntent(final String json, Context context, Boolean goBack) {
        EkwH5OpenViewData data = JsonParser.fromJson(json, EkwH5OpenViewData.class);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Class<?> webClass = getWebActivityClass();
        if (null != data.intentData && (data.intentData.containsKey("className_android") || data.intentData.containsKey("className"))) {
            String className;
            if (data.intentData.containsKey("className_android")) {
                className = data.intentData.get("className_android").trim();
            } else if (data.intentData.containsKey("className")) {
                className = data.intentData.get("className").trim();
            } else {
                className = "com.lanvifen.ekwplugins.EkwWebBaseAct";
            }

            try {
                intent.setClass(context, Class.forName(className));
            } catch (ClassNotFoundException e) {
                intent.setClass(context, webClass);
            }

            // A map holding only the class name has nothing else to copy; keys containing
            // "className" and the "jump" key are never copied.
            if (data.intentData.size() > 1) {
                for (Map.Entry<String, String> entry : data.intentData.entrySet()) {
                    String key = entry.getKey().trim();
                    String value = entry.getValue().trim();
                    if (key.contains("className") || key.equals("jump")) {
                        continue;
                    }
                    if (value.equals("false") || value.equals("true")) {
                        intent.putExtra(key, Boolean.parseBoolean(value));
                    } else {
                        intent.putExtra(key, value);
                    }
                }
            }
            // A URL containing "http" anywhere adds the extras that initView of the opened
            // fragment reads back.
            if (null != data.url && data.url.contains("http")) {
                intent.putExtra("openViewJson", json);
                intent.putExtra("newJsType", true);
                intent.putExtra("newJsGobackKey",
                        (goBack == null ?
                                data.localTitleBar : goBack));
                intent.putExtra("openViewFinish", !data.retain);
            }
        } else {
            if (null != data.url) {
                if (data.url.contains("http")) {
                    intent.setClass(context, webClass);
                    intent.putExtra("openViewJson", json);
                    intent.putExtra("newJsType", true);
                    intent.putExtra("newJsGobackKey",
                            (goBack == null ?
                                    data.localTitleBar : goBack));
                    intent.putExtra("openViewFinish", !data.retain);
                } else {
                    intent = null;
                }
            } else {
                intent = null;
            }
        }
        return intent;
    }

    /**
     * Resolves the configured web activity by name, falling back to EkwWebBaseAct when no name is
     * set or the class is missing.
     */
    private static Class<?> getWebActivityClass() {
        Class<?> webClass = EkwWebBaseAct.class;
        if (null != BaseWebViewFragment.webActivityClassName) {
            try {
                webClass = Class.forName(BaseWebViewFragment.webActivityClassName);
            } catch (ClassNotFoundException e) {
                webClass = EkwWebBaseAct.class;
            }
        }
        return webClass;
    }

    /**
     * The bridge proxy callbacks do nothing here; subclasses can override them.
     */
    @Override
    public void onProxySuccess(String url, String tag, String result) {

    }

    @Override
    public void onProxyRequest(String json) {
    }

    @Override
    public void onProxyExpired(String url, String newSign) {
    }

    @Override
    public void onProxyFailed(String url, String tag, int errorType, String errorMessage) {

    }

    @Override
    public void onSuccess(String result, int flag) {

        // The flags match the requests sent from customizedLocalEvent; other flags are ignored.
        // EkwCommonJsonParser.parse throws StatusOneException, carrying an intent and a reason, or
        // JSONException, and either one skips the reply to the page.
        switch (flag) {
            case 131:
                try {
                    //发送验证码
                    EkwCommonJsonParser.parse(result);
                    ToastUtil.getInstance().showToast(getContext(),
                            "获取验证码成功");
                    // The raw response goes to the callback id saved by the latest get_code event.
                    webView.send(getCodeCallback, result);

                } catch (EkwCommonJsonParser.StatusOneException e) {
                    NetWorkUtil.handleRequestError(
                            e.intent, EkwStudentApp.getInstance().getmAppCtx(), e.reason);
                } catch (JSONException e) {
                    NetWorkUtil.handleRequestError(10,
                            EkwStudentApp.getInstance().getmAppCtx(), "获取验证码失败");
                }
                break;
            case 132:

                try {
                    EkwCommonJsonParser.parse(result);
                    webView.send(confirmCallback, result);
                    // The dialog is kept in a field; its confirm button is handled by
                    // DialogButtonListener.
                    dialog = new CommonDialog(getContext(),
                            "请保持手机畅通，我们会尽快与您取得联系~", "我知道了", "提交成功", new DialogButtonListener());
                    dialog.show();
                } catch (EkwCommonJsonParser.StatusOneException e) {
                    NetWorkUtil.handleRequestError(
                            e.intent, EkwStudentApp.getInstance().getmAppCtx(), e.reason);
                } catch (JSONException e) {
                    NetWorkUtil.handleRequestError(10,
                            EkwStudentApp.getInstance().getmAppCtx(), "获取验证码失败");
                }
                break;

        }
    }

    @Override
    public void onError(int statusCode, String msg, int flag) {
        // Every flag shares this handler, which gets the status code, the message and the
        // application context.
        NetWorkUtil.handleRequestError(statusCode,
                EkwStudentApp.getInstance().getmAppCtx(), msg);
    }

    private CommonDialog dialog;

    /**
     * Runs the base confirm behavior, then dismisses the dialog passed in.
     */
    private class DialogButtonListener extends CommonDialog.OnDialogButtonListener {
        @Override
        public void onConfirmClick(View v, CommonDialog dialog) {
            super.onConfirmClick(v, dialog);
            dialog.dismiss();
        }
    }
}

/*
 * Hosts a page in a bridged web view, loads it with shared session parameters appended, and turns
 * named events from the page into native actions. onCreateView fixes the setup order: build the
 * layout, bind views and the static commonData, read the arguments, wire the load listeners and
 * retry button, then load the URL. The static commonData holds uid, token and fixed query
 * parameters; appendParams and the bridge both read it. While a page loads, a loading overlay and
 * a 15-second timeout run on uiHandler; page-finished, error and timeout callbacks hide the
 * overlay or show a retry view. Page events reach customizedLocalEvent, which opens sub-views
 * through buildOpenViewIntent, shares, prompts before audio downloads and more, and lifecycle
 * callbacks tell the page when it is shown or hidden.
 */
package com.lanvifen.studentshd.main.fragment.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.alipay.friends.Alipay;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanvifen.ekwplugins.data.EkwColorData;
import com.lanvifen.ekwplugins.data.EkwDownloadData;
import com.lanvifen.ekwplugins.data.EkwH5OpenViewData;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridgeListener;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewListener;
import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;
import com.lanvifen.ekwplugins.utils.FileUtils;
import com.lanvifen.ekwplugins.utils.NetworkUtils;
import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.customview.dialog.CommonDialog;
import com.lanvifen.studentshd.global.customview.dialog.LoadingDialog;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.VipPowerDialog;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.NetworkRequestWrapper;
import com.lanvifen.studentshd.global.utils.RecordEngineManager;
import com.lanvifen.studentshd.global.utils.ShareParamsFactory;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.SoundPoolPlayer;
import com.lanvifen.studentshd.global.utils.StringUtils2;
import com.lanvifen.studentshd.global.utils.ThemeUtils2;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.intellexercise.entity.IntellShareEntity;
import com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements EkwJsBridgeListener so the bridge built in initJsBridge can pass page events and
 * proxy results back here. Subclasses change behaviour through empty hooks such as onProgress,
 * onTitleReceived, onPageLoadStart, onPageLoadFinish, onStartRecord, onEndRecord and initExtra.
 */
public class BaseWebViewFragment extends BaseFragment implements EkwJsBridgeListener {

    /**
     * Set on every pause and never cleared, so onResume sends jsPageShow only on resumes that
     * follow a pause, not on the first one.
     */
    protected boolean hasPaused = false;
    protected EkwWebViewBase webView;
    protected EkwJsBridge jsBridge;
    private Handler uiHandler;
    protected Bundle argsBundle;
    protected ImageView loadingImage;
    protected View loadingView;
    protected View againLoadingView;
    protected TextView againLoadingText;
    protected View titleBar;
    protected TextView titleText;
    protected ImageView titleLeftIcon;
    protected TextView titleRightText;
    protected RecordEngineManager recordManager;

    protected String currentUrl;
    protected boolean useNewJs;
    protected boolean newJsGoback = true;
    /**
     * Parsed from the "openViewJson" argument. When present, its url and data replace the plain
     * "url" argument in loadUrl, and its localTitleBar flag forces the native title bar.
     */
    private EkwH5OpenViewData openViewData;
    /**
     * Static, so every instance shares it. initCommonData builds it once, then refreshes uid and
     * token on each initWebViews call.
     */
    protected static EkwJsBridge.CommonData commonData;
    /**
     * Read from "openViewFinish". When true, sendCallback calls callback.onGoBack right after a
     * sub-view is opened.
     */
    private boolean finishOnOpenView;
    protected View webRootView;
    protected SoundPoolPlayer pageTimer;
    /**
     * 打开了二级页面，goback回来后需要重新加载页面
     */
    protected boolean openedSubView;

    private Set<Integer> pendingIds;

    protected LoadingDialog progressDialog;


    protected static String defaultActivityClassName;
    /**
     * Set true when the user confirms the mobile-data dialog. While it is true, fetchLocalAudioSrc
     * events do not prompt again.
     */
    private boolean audioDownloading;

    protected Handler handler2;
    /**
     * Holds the most recent share request, so ShareActionListener can report the outcome to that
     * request's callBack through sendShareResult.
     */
    private IntellShareEntity shareEntity;
    protected NetworkRequestWrapper requestWrapper;

    /**
     * 页面超时时间
     */
    private static final int PAGE_REQUEST_TIMEOUT = 15 * 1000;
    /**
     * True while loadTimeoutTask is posted on uiHandler. It lets showLoadingTimeout and
     * hideLoading remove the pending task before reposting or clearing it.
     */
    private boolean timeoutPending = false;

    /**
     * Cleared by onReceivedError and set again on the next onPageStarted. While false,
     * onPageFinished leaves the retry view visible even when the URL matches.
     */
    private boolean pageLoaded = true;//页面是否加载成功

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWrapper = new NetworkRequestWrapper(activity);
        handler2 = new Handler();
        pendingIds = new HashSet<Integer>();
        progressDialog = new LoadingDialog(activity);
        audioDownloading = false;

        // Registers the host activity in the app-wide lists. onPause (when finishing) and
        // onDestroy undo the web registration with removeWebAct.
        EkwStudentApp.getInstance().addActivityWeb(activity);
        EkwStudentApp.getInstance().addActivity(activity);
        activity.getWindow().setWindowAnimations(R.style.ActivityAnimation);

    }


    /**
     * The order matters. initWebViews binds views, uiHandler and commonData. isRapidClick reads
     * the flags that initData depends on. initWebViews resets currentUrl, and loadUrl then sets
     * it. initExtra runs last, once a load has been started.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webRootView = createView();
        initWebViews();
        isRapidClick();
        initData();
        loadUrl();
        initExtra();
        return webRootView;
    }

    /**
     * Empty hook for subclasses, called after loadUrl has started the page.
     */
    protected void initExtra() {

    }

    @Override
    public void onStart() {
        super.onStart();
        if (webView != null && openViewData != null && openViewData.needRefresh && openedSubView) {
            webView.reload();
        }
        if (webView != null && openedSubView) {
            webView.send("gobackCB");
        }
        openedSubView = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            if (hasPaused) {
                webView.send("jsPageShow", "");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hasPaused = true;
        if (webView != null) {
            webView.onPause();
            webView.send("jsPageHide", "");
        }
        if (jsBridge != null) {
            jsBridge.onBackground();
        }
        if (activity.isFinishing() && uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }

        if (activity.isFinishing()) {
            EkwStudentApp.getInstance().removeWebAct(activity);
            // Recording is cancelled only when the app reports the record permission as checked
            // and a recordManager exists.
            if (EkwStudentApp.getInstance().isCheckedRecordPermission() && recordManager != null)
                recordManager.cancelRecord();
            if (handler2 != null)
                handler2.removeCallbacksAndMessages(null);
        }
        if (pageTimer!=null)
            pageTimer.release();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HttpProxy.getInstance().cancelTag(this);
        try {
            if (webView != null) {
                webView.clearData();
                webView.onDestroy();
                // The parent of the cache directory is the app's data directory, so this removes
                // the "app_webview" folder stored there.
                deleteRecursively(new File(activity.getCacheDir().getParent(), "app_webview"));
            }
            if (jsBridge != null) {
                jsBridge.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EkwStudentApp.getInstance().removeWebAct(activity);
        ToastUtil.getInstance().reset();
        pendingIds.clear();
        if (progressDialog != null)
            progressDialog.dismiss();


    }


    /**
     * 读取页面参数
     */
    protected void isRapidClick() {
        argsBundle = getArguments();
        if (argsBundle != null) {
            useNewJs = argsBundle.getBoolean("newJsType", true);
            finishOnOpenView = argsBundle.getBoolean("openViewFinish", false);
            newJsGoback = argsBundle.getBoolean("newJsGobackKey", true);
            openViewData = JsonParser.fromJson(argsBundle.getString("openViewJson"), EkwH5OpenViewData.class);
        }
    }

    /**
     * Subclasses may return another layout, but initWebViews still looks up the same view ids in
     * it.
     */
    protected View createView() {
        return View.inflate(activity, R.layout.act_base_webview, null);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Binds the views that the listeners and title methods use. A view missing from the layout
     * leaves its field null.
     */
    protected void initWebViews() {
        webView = webRootView.findViewById(R.id.common_wv);
        loadingView = webRootView.findViewById(R.id.loading_view);
        againLoadingView = webRootView.findViewById(R.id.again_loading_view);
        loadingImage = webRootView.findViewById(R.id.loading_iv);
        againLoadingText = webRootView.findViewById(R.id.again_loading_tv);
        titleBar = webRootView.findViewById(R.id.title_bg);
        titleText = webRootView.findViewById(R.id.title_tv_title);
        titleLeftIcon = webRootView.findViewById(R.id.title_iv_left);
        titleRightText = webRootView.findViewById(R.id.title_tv_rigth);

        // Cleared so that loadUrl alone sets the URL to load and to compare against in
        // onPageFinished.
        currentUrl = null;

        if (titleLeftIcon != null)
            titleLeftIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onGoBack();
                    }
                }
            });


        // Created only once and shared by the bridge, the load timeout and the delayed callbacks
        // in sendCallback.
        if (uiHandler == null) {
            uiHandler = new Handler();
        }

        initCommonData(activity);
    }

    @Override
    protected void initData() {
        if (openViewData != null) {
            if (openViewData.localTitleBar)//本地title bar
            {
                useNewJs = false;
            }
        }
        if (!useNewJs) {
            View wv = webRootView.findViewById(R.id.common_wv);
            if (wv != null) {
                FrameLayout.LayoutParams ll = (FrameLayout.LayoutParams) wv.getLayoutParams();
                // Measuring with UNSPECIFIED specs gives the bar's natural height, or 0 if measure
                // throws.
                int height = measureHeight(titleBar);
                ll.setMargins(0, height, 0, 0);
                wv.setLayoutParams(ll);
            }
            setupTitleBar();
        }
        if (loadingImage != null) {
            loadingImage.setImageResource(R.drawable.load_anim);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
            animationDrawable.start();
        }
        if (webView != null)
            webView.setWebViewListener(new EkwWebViewListener() {
                @Override
                public void onPageStarted(ViewGroup view, String url) {
                    onPageLoadStart(url);
                    pageLoaded = true;
                }


                @Override
                public void onReceiveTitle(ViewGroup view, String title) {
                    BaseWebViewFragment.this.onTitleReceived(title);
                }


                @Override
                public void onReceivedError(ViewGroup view, int errorCode, String description, String failingUrl) {
                    if (againLoadingView != null) {
                        againLoadingView.setVisibility(View.VISIBLE);
                    }

                    pageLoaded = false;
                    hideLoading();
                }

                @Override
                public void onPageFinished(ViewGroup view, String url) {
                    if (url != null) {
                        if (currentUrl == null || isUrlsEqual(url, currentUrl)) {
                            if (loadingView != null) {
                                loadingView.setVisibility(View.GONE);
                            }
                            if (againLoadingView != null && pageLoaded) {
                                againLoadingView.setVisibility(View.GONE);
                            }
                            if (useNewJs && titleBar != null) {
                                titleBar.setVisibility(View.GONE);
                            }
                        }
                    }
                    if (!NetworkUtils.isConnected(activity) && againLoadingView != null) {
                        againLoadingView.setVisibility(View.VISIBLE);
                    }
                    hideLoading();
                    onPageLoadFinish(url);
                }

                @Override
                public void onLoadStart(ViewGroup webView, String url) {
                    if (url != null && url.equalsIgnoreCase(currentUrl)) {
                        if (useNewJs && titleBar != null) {
                            titleBar.setVisibility(View.VISIBLE);
                        }
                    }
                    if (loadingView != null) {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                    showLoadingTimeout();
                }

                @Override
                public void onProgressChanged(ViewGroup view, int newProgress) {
                    onProgress(newProgress);
                }
            });
        if (againLoadingView != null) {
            // Retry stops any running load, hides the retry view and calls reloadPage, which
            // subclasses may override.
            againLoadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.stopLoad();
                    againLoadingView.setVisibility(View.GONE);
                    reloadPage();
                }
            });
        }

    }

    /**
     * The URL comes from openViewData when it is present, otherwise from the "url" argument.
     * Values of four characters or fewer are ignored. The bridge is created only when there is a
     * URL to load.
     */
    protected void loadUrl() {
        if (webView == null) return;
        if (commonData != null) {
            webView.setHttps(commonData.useHttps);
            webView.setLocalData(commonData.localDomain, commonData.localResourcePath);
        }

        if (openViewData == null) {
            if (argsBundle != null) {
                String lu = argsBundle.getString("url");
                if (lu != null && lu.length() > 4) {
                    currentUrl = appendParams(lu, null);
                }
            }
        } else {
            String lu = openViewData.url;
            if (lu != null && lu.length() > 4) {
                currentUrl = appendParams(lu, openViewData.data);
            }
        }

        if (currentUrl != null) {
            initJsBridge("jscomm");
            // A URL starting with "http" (this covers "https") is loaded as a URL. Anything else
            // goes to loadData.
            if (currentUrl.startsWith("http")) {
                webView.loadURL(currentUrl);
            } else {
                webView.loadData(currentUrl);
            }
        }
    }


    @Override
    public void onHiddenChanged(boolean hide) {
        super.onHiddenChanged(hide);
        if (hide)
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
    }

    /**
     * Reports each share outcome to the page through sendShareResult. Success and error also show
     * a toast; cancel is reported as a failure with no toast.
     */
    private class ShareActionListener implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            ToastUtil.getInstance().showToast(activity, "分享成功");
            sendShareResult(true);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            ToastUtil.getInstance().showToast(activity, "分享失败");
            sendShareResult(false);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            sendShareResult(false);
        }
    }

    @Override
    public void setupContent() {

    }

    /**
     * Null-safe, case-insensitive comparison. Two nulls are equal; one null is not equal to
     * anything.
     */
    private boolean isSameUrlSimple(String url1, String url2) {
        if (url1 == null && url2 == null) {
            return true;
        }
        if (url1 == null && url2 != null)
            return false;
        if (url2 == null && url1 != null)
            return false;
        return url1.equalsIgnoreCase(url2);
    }

    /**
     * Tries a case-insensitive match first, then compares the UTF-8 URL-decoded forms. For
     * example, "a%20b" and "A B" both decode to the same text and match. A malformed escape makes
     * decode throw IllegalArgumentException, and the method then returns true.
     */
    private boolean isUrlsEqual(String url1, String url2) {
        if (url1 == null && url2 == null) {
            return true;
        }
        if (url1 == null && url2 != null)
            return false;
        if (url2 == null && url1 != null)
            return false;

        if (url1.equalsIgnoreCase(url2)) return true;


        try {
            url1 = URLDecoder.decode(url1, "UTF-8");
            url2 = URLDecoder.decode(url2, "UTF-8");
            return isSameUrlSimple(url1, url2);
        } catch (UnsupportedEncodingException e) {
            Log.e(logTag, "isUrlsEqual——>e=" + e.toString());

            return false;
        } catch (IllegalArgumentException e) {
            return true;
        }

    }

    /**
     * Returns the view's natural height, or 0 when measure throws.
     */
    protected int measureHeight(View v) {
        int h = 0;
        try {
            v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            h = v.getMeasuredHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return h;
    }

    /**
     * Hook fed from onProgressChanged with the web view's progress value.
     */
    public void onProgress(int progress) {

    }

    /**
     * Hook fed from onReceiveTitle with the page title.
     */
    public void onTitleReceived(String title) {

    }

    /**
     * Hook called from onPageStarted before pageLoaded is reset.
     */
    public void onPageLoadStart(String url) {

    }

    /**
     * Hook called at the end of onPageFinished, after the overlay logic, with the finished URL
     * (which may be null).
     */
    public void onPageLoadFinish(String url) {

    }

    /**
     * Applies only when openViewData asks for a local title bar. The colour is rebuilt from
     * naviBarColor's alpha, red, green and blue channels, and the back arrow is shown on the left.
     */
    public void setupTitleBar() {
        if (openViewData != null && openViewData.localTitleBar) {
            if (openViewData.naviBarColor != null) {
                setTitleBarColor(Color.argb(openViewData.naviBarColor.getAlpha(),
                        openViewData.naviBarColor.getRed(),
                        openViewData.naviBarColor.getGreen(),
                        openViewData.naviBarColor.getBlue()));
            }
            setTitleText(openViewData.title);
            setTitleLeftIcon(R.drawable.arrow_back_selector);
        }
    }

    protected void setTitleBarColor(int color) {
        if (titleBar != null) {
            titleBar.setBackgroundColor(color);
        }

    }

    /**
     * Shows the left icon with the given drawable. Its click listener, set in initWebViews, calls
     * callback.onGoBack.
     */
    protected void setTitleLeftIcon(int resId) {
        titleLeftIcon.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(resId);
    }

    @Override
    protected void setTitleText(String title) {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }

    @Override
    protected void showTitleCenterIcon(int resId, Animation animation) {
        ImageView centerIcon = webRootView.findViewById(R.id.title_iv_center);
        centerIcon.setAnimation(animation);
        centerIcon.setVisibility(View.VISIBLE);
        centerIcon.setImageResource(resId);
    }

    @Override
    protected void hideTitleCenterIcon() {
        ImageView centerIcon = webRootView.findViewById(R.id.title_iv_center);
        centerIcon.setAnimation(null);
        centerIcon.setVisibility(View.GONE);
    }


    /**
     * Builds a new bridge for the web view on uiHandler and sets the shared commonData on the
     * bridge class. Registering this fragment as listener routes page events to
     * customizedLocalEvent.
     */
    public void initJsBridge(String className) {
        jsBridge = new EkwJsBridge(activity, uiHandler, webView, className);
        EkwJsBridge.setCommData(commonData);
        jsBridge.setListener(this);
    }


    /**
     * Returns null unless intentData names a class or the url contains "http". className_android
     * wins over className, and an unknown class falls back to BaseLanvifenWebViewAct. Remaining
     * keys become extras, with "true" and "false" turned into booleans. For example,
     * {className:"x.Act", full:"true", id:"5"} gives full=true as a boolean and id="5" as a
     * string. Web-view arguments are added only for http URLs.
     */
    public static Intent buildOpenViewIntent(String jsonDat, Context mContext) {
        EkwH5OpenViewData ovd;
        ovd = JsonParser.fromJson(jsonDat, EkwH5OpenViewData.class);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Class<?> activityToStart = getWebActivityClass();
        if (ovd.intentData != null && (ovd.intentData.containsKey("className_android") || ovd.intentData.containsKey("className"))) {
            String className = "com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct";
            if (ovd.intentData.containsKey("className_android")) {
                className = ovd.intentData.get("className_android").trim();
            } else if (ovd.intentData.containsKey("className")) {
                className = ovd.intentData.get("className").trim();
            }

            try {
                intent.setClass(mContext, Class.forName(className));
            } catch (ClassNotFoundException e) {
                intent.setClass(mContext, activityToStart);
            }
            // One entry can only be the class key that got us here, so extras are copied only when
            // more than one entry exists.
            if (ovd.intentData.size() > 1) {
                for (Map.Entry<String, String> e : ovd.intentData.entrySet()) {
                    String key = e.getKey().trim();
                    String value = e.getValue().trim();
                    if ((!key.contains("className")) && (!key.equals("jump"))) {
                        if (value.equals("false") || value.equals("true")) {
                            intent.putExtra(key, Boolean.parseBoolean(value));
                        } else {
                            intent.putExtra(key, value);
                        }
                    }
                }
            }
            if (ovd.url != null && ovd.url.contains("http")) {
                intent.putExtra("openViewJson", jsonDat);
                intent.putExtra("newJsType", true);
                intent.putExtra("newJsGobackKey", false);
                // A retained opener gets openViewFinish=false, so sendCallback does not call
                // onGoBack for it.
                intent.putExtra("openViewFinish", !ovd.retain);
            }
        } else if (ovd.url != null) {
            if (ovd.url.contains("http")) {
                intent.setClass(mContext, activityToStart);
                intent.putExtra("openViewJson", jsonDat);
                intent.putExtra("newJsType", true);
                intent.putExtra("newJsGobackKey", false);
                intent.putExtra("openViewFinish", !ovd.retain);
            } else {
                intent = null;
            }
        } else {
            intent = null;
        }

        return intent;
    }

    @Override
    public boolean customizedLocalEvent(String actName, String dat) {
        boolean b = false;
        LogUtils.d(logTag, "jt——>type=" + actName + "——>json=" + dat);
        switch (actName) {
            case "sharePage": {
                handleShare(dat);
                b = true;
            }
            break;
            case "openView": {
                // Starts the sub-view on the UI thread. openSubView sets openedSubView, so onStart
                // can refresh and notify the page on return.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("openview", "type  +++  " + dat);
                        openSubView(dat);
                    }
                });
                b = true;
            }
            break;
            case "endRecord":
                onEndRecord(dat);
                b = true;
                break;
            case "startRecord":
                onStartRecord(dat);
                b = true;
                break;
            case "goback":
                if (callback != null) {
                    callback.onGoBack();
                }
                b = true;
                break;
            case "statisticalEvent":
                b = true;
                break;
            case "flag_jump_download":
            case "jump_download":
                // If the package is not installed, the data is opened in the system browser;
                // otherwise it is handed to that app.
                if (!DeviceInfoUtil.isPackageInstalled(activity, "com.lanvifen.flyparents")) {
                    //分享到手机下载应用，没有下载
                    DataUtils.jumpToSystemBrowser(activity, dat);
                } else {
                    //跳转到Android应用
                    DataUtils.jumpToParentsApp(activity, dat);
                }
                b = true;
                break;
            case "html_failure":
                b = true;
                showErrorPage(dat);
                break;
            case "vipPop":
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VipPowerDialog.show(activity, 0);
                    }
                });
                b = true;
                break;
            case "ek_login_failed":
                b = true;
                // Shows the message unless the page sent nothing or the literal string
                // "undefined". Logout happens either way.
                if (dat != null && !dat.equals("undefined")) {
                    ToastUtil.getInstance().showToast(activity, dat);
                }
                DataUtils.logoutAndGoToLogin(activity);
                break;
            case "removeHistory": {
                // The page sends how many web history entries to remove; 1 is passed as the
                // default to convertToInt.
                int lay = DataUtils.convertToInt(dat, 1);
                EkwStudentApp.getInstance().removeWebHistory(lay);
                b = true;
                break;
            }
            case "postMsg":
                DataUtils.openPicPreviewFromJson(activity, dat, 1);
                b = true;
                break;
            case "exchangeSuccess":
                EkwStudentApp.getInstance().refreshUserInfo();
                b = true;
                break;
            case "add_exp_bean": {
                try {
                    // Reads "exp" from the JSON, using 0 when it is absent. Malformed JSON is
                    // printed, and the event still counts as handled.
                    JSONObject json = new JSONObject(dat);
                    int spend = 0;
                    if (json.has("exp")) {
                        spend = DataUtils.convertToInt(json.getString("exp"), 0);
                    }
                    DataUtils.updateUserReward(spend + "", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                b = true;
                break;
            }
            case "can_share":
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleShareCheck(dat);
                    }
                });
                b = true;
                break;
            case "fetchLocalAudioSrc":
                // Prompts only when there is a network that is not Wi-Fi, the reminder preference
                // is on, and no confirmed download is under way. In every other case b stays
                // false.
                if (NetWorkUtil.isNetworkAvailable(activity) && !NetWorkUtil.isWifiConnected(activity) && SharedPrefsUtils.isNetRemind(activity) && !audioDownloading) {
                    final EkwDownloadData.Request request = JsonParser.fromJson(dat, EkwDownloadData.Request.class);
                    boolean needDownload = false;
                    if (request != null && request.oriAudioSrcArr != null) {
                        for (int i = 0, size = request.oriAudioSrcArr.size(); i < size; ++i) {
                            String url = request.oriAudioSrcArr.get(i);
                            // A file counts as present when a file named from its URL exists under
                            // the bridge's audio path. Missing files whose URL contains
                            // "zippedaudio" do not trigger the prompt.
                            File el = new File(EkwJsBridge.getAudioPath(), FileUtils.convertUrlToFileName(url));
                            if (!el.exists()) {
                                if (!isZippedAudio(url)) {
                                    needDownload = true;
                                    break;
                                }
                            }
                        }
                    }
                    // This break leaves the switch with b still false, because nothing needs
                    // downloading.
                    if (!needDownload) {
                        break;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMobileDataDialog(new CommonDialog.OnDialogButtonListener() {
                                @Override
                                public void onConfirmClick(View views, CommonDialog dialog) {
                                    // Confirming marks a download as under way and asks the bridge
                                    // to fetch the requested audio. Cancelling leaves the flag
                                    // false, so the next request prompts again.
                                    audioDownloading = true;
                                    jsBridge.downloadAudio(request);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancelClick(View v, CommonDialog dialog) {
                                    audioDownloading = false;
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                    b = true;
                }
                break;
            case "visitor_pop": {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.checkTouristLogin(activity);
                    }
                });
                b = true;
                break;
            }
            case "verification_code_help":
                DialogUtil.showNoCodeDialog(activity);
                b = true;
                break;
            case "setNaviBar": {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EkwColorData colorData = JsonParser.fromJson(dat, EkwColorData.class);
                    }
                });
                b = true;
                break;
            }
        }

        return b;
    }

    @Override
    public void onProxySuccess(String url, String tag, String data) {
        try {
            EkwCommonJsonParser.parse(data);
        } catch (EkwCommonJsonParser.StatusOneException e) {
            int code = e.intent;
            String message = e.reason;
            if (url.contains("exam/submitexam") && DialogUtil.isSpecialErrorCode(code)) {
                DialogUtil.showHwResultDialog(activity, code, data, false, 1003);
            }
            handleRequestError(null, message, 0, code);
        } catch (JSONException e) {
        }

    }

    @Override
    public void onProxyRequest(String json) {
    }

    @Override
    public void onProxyExpired(String url, String newSign) {
    }

    @Override
    public void onProxyFailed(String url, String tag, int errorType, String msg) {

    }

    /**
     * Posted to the UI thread because it is called from bridge events. It sets the retry text to
     * the page's message and shows the retry view.
     */
    public void showErrorPage(final String errorMsg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (againLoadingText != null) {
                    againLoadingText.setText(errorMsg);
                }
                if (againLoadingView != null) {
                    againLoadingView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Reloads the current page; subclasses may override it to change what the retry button does.
     */
    protected void reloadPage() {
        webView.reload();
    }

    public void onStartRecord(String dat) {

    }

    public void onEndRecord(String dat) {

    }

    /**
     * The JSON is parsed twice: once inside buildOpenViewIntent and once here to read callBack.
     * Nothing happens when no intent can be built.
     */
    private void openSubView(String json) {
        Intent intent = buildOpenViewIntent(json, activity);
        EkwH5OpenViewData oc = JsonParser.fromJson(json, EkwH5OpenViewData.class);

        if (intent != null) {
            openedSubView = true;
            startActivity(intent);
            sendCallback(oc.callBack);
        }
    }

    /**
     * Cancels the loading overlay and timeout. A non-empty callback name is sent to the page 500
     * ms later, provided the web view still exists. When finishOnOpenView is set, this fragment
     * then asks to go back.
     */
    protected void sendCallback(final String callBack) {
        hideLoading();
        if (!TextUtils.isEmpty(callBack) && callBack.length() > 0) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.send(callBack, "");
                    }
                }
            }, 500);
        }

        if (finishOnOpenView && callback != null) {
            callback.onGoBack();
        }
    }

    /**
     * Default activity for web sub-views, used when no class is named or the named class cannot be
     * loaded.
     */
    private static Class<?> getWebActivityClass() {
        return BaseLanvifenWebViewAct.class;
    }

    /**
     * Runs 15 s after the latest load start unless hideLoading removes it first. It stops the
     * load, loads an empty URL, clears timeoutPending, shows a toast and the retry view.
     */
    private Runnable loadTimeoutTask = new Runnable() {
        public void run() {
            if (webView == null) {
                return;
            }
            webView.stopLoad();
            webView.loadURL("");
            timeoutPending = false;
            ToastUtil.getInstance().showToast(activity, "网络信号不好");
            if (againLoadingView != null) {
                againLoadingView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Removes any pending timeout before posting a new one, so each load start pushes the deadline
     * 15 s past that start, and only one task is ever queued.
     */
    private void showLoadingTimeout() {
        if (timeoutPending) {
            uiHandler.removeCallbacks(loadTimeoutTask);
        }
        uiHandler.postDelayed(loadTimeoutTask, PAGE_REQUEST_TIMEOUT);
        timeoutPending = true;
    }

    /**
     * Called on finish, error and sub-view open. It cancels the timeout and hides the overlay.
     */
    private void hideLoading() {
        if (timeoutPending) {
            uiHandler.removeCallbacks(loadTimeoutTask);
            timeoutPending = false;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }


    /**
     * Files are renamed with the current time in milliseconds appended, then deleted. Directories
     * are emptied depth-first and then removed. A path that does not exist is ignored, and the
     * results of renameTo and delete are not checked.
     */
    private static void deleteRecursively(File rootDir) {
        if (rootDir.isFile()) {
            File toDelete = new File(rootDir.getAbsolutePath() + System.currentTimeMillis());
            rootDir.renameTo(toDelete);
            toDelete.delete();
        } else if (rootDir.isDirectory()) {
            File[] listFiles = rootDir.listFiles();
            if (listFiles == null || listFiles.length == 0) {
                rootDir.delete();
            } else {
                for (File file : listFiles) {
                    deleteRecursively(file);
                }
                rootDir.delete();
            }
        }
    }

    public static String appendParams(String url, Map<String, String> params) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(url);
        if (url.contains("?")) {
            // An existing query gets a '&' separator unless the URL already ends in one, so
            // "...?x=1&" does not get a doubled '&'.
            char last = url.charAt(url.length() - 1);
            if (last != '&') {
                sb.append('&');
            }
        } else {
            sb.append('?');
        }

        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                try {
                    if (!url.contains(e.getKey() + "=")) {
                        // Only values passed in params are URL-encoded (a space becomes '+'). The
                        // uid, token and httpParams values are appended as they are.
                        String s = String.format("%s=%s", e.getKey(), URLEncoder.encode(e.getValue(), "UTF-8"));
                        sb.append(s);
                        sb.append("&");
                    }
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }
        }
        if (commonData != null) {
            if (commonData.uid != null && commonData.uid.length() > 0) {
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
                if (commonData.token != null && commonData.token.length() > 0) {
                    sb.append("token=");
                    sb.append(commonData.token);
                    sb.append("&");
                }
            }
            if (commonData.httpParams != null) {
                for (Map.Entry<String, String> e : commonData.httpParams.entrySet()) {
                    String kk = e.getKey() + "=";
                    String vv = e.getValue();
                    if (!url.contains(kk) && vv != null && vv.length() > 0) {
                        sb.append(kk);
                        sb.append(e.getValue());
                        sb.append("&");
                    }
                }
            }

        }
        String ss = sb.toString();
        if (ss.length() > 0) {
            char lc = ss.charAt(ss.length() - 1);
            if (lc == '?' || lc == '&') {
                ss = ss.substring(0, ss.length() - 1);
            }
        }
        return ss;
    }

    /**
     * Shows the non-Wi-Fi data warning with confirm and cancel buttons wired to the listener,
     * unless the activity is finishing.
     */
    protected void showMobileDataDialog(CommonDialog.OnDialogButtonListener listener) {
        if (!activity.isFinishing()) {
            CommonDialog dialog = new CommonDialog(activity, 3, listener);
            dialog.setContents(new String[]{"当前处于非WIFI网络环境下，", "加载可能产生流量，是否继续？"});
            dialog.setContentSizes(new float[]{16, 16});
            dialog.setCancelText("暂不加载");
            dialog.setConfirmText("直接开始");
            dialog.show();
        }
    }

    /**
     * A null URL counts as zipped, so it never triggers the download prompt.
     */
    private static boolean isZippedAudio(String oriAudio) {
        if (oriAudio == null) return true;

        return oriAudio.contains("zippedaudio");
    }


    /**
     * 处理错误请求码，10000时重新登录
     */
    private void handleRequestError(NetWorkAct.RequestCallback callback, String message, int cid, int errorCode) {
        if (errorCode == 10000) {
            if (activity != null)
                if (UserPrefs.getInstance().isLogined()) {
                    ToastUtil.getInstance().showToast(activity, message);
                    DataUtils.logoutAndGoToLogin(activity);
                }
        } else {
            if (callback != null) {
                callback.onReqFailure(errorCode, message, cid);
            }
        }
    }

    /**
     * The first call builds the shared data: download path, certificate name, online mode and
     * fixed HTTP parameters. Every call then refreshes uid and token from UserPrefs, so a later
     * login is picked up on the next initWebViews.
     */
    private void initCommonData(Context mContext) {
        if (commonData == null) {
            commonData = new EkwJsBridge.CommonData();
            commonData.downloadPath = StoragePaths.soundDir;
            commonData.crtPath = "lanvifen.ssl.cer";
            // && binds tighter than ||. RELEASE=0 means offline whatever the theme. RELEASE=1 with
            // an HTTP theme is also offline. Every other case is online, and useHttps follows
            // onlineMode.
            if (ThemeUtils2.isHttpTheme(mContext) && DeviceInfoUtil.getMetaDataInt(mContext, "RELEASE") == 1 || DeviceInfoUtil.getMetaDataInt(mContext, "RELEASE") == 0) {
                commonData.onlineMode = false;
            } else
                commonData.onlineMode = true;

            commonData.useHttps = commonData.onlineMode;
            if (commonData.httpParams == null) {
                commonData.httpParams = new HashMap<>();
            }
            // Clearing first means the map holds exactly these six entries, which appendParams
            // adds to every URL unless the key is already there.
            commonData.httpParams.clear();
            commonData.httpParams.put("client", "stuhd");
            commonData.httpParams.put("product", "stuhd");
            commonData.httpParams.put("v", "1.6.1");
            commonData.httpParams.put("os", "Android");
            commonData.httpParams.put("is_http", "1");
            commonData.httpParams.put("driverCode",EkwStudentApp.getInstance().getVersion());
            defaultActivityClassName = "com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct";
        }
        commonData.uid = UserPrefs.getInstance().getUid();
        commonData.token = UserPrefs.getInstance().getToken();
    }

    /**
     * Answers the page's callback with {"status":"true"} when the named platform's client is valid
     * and {"status":"false"} when it is not. An unknown type gets no reply.
     */
    private void handleShareCheck(String dat) {
        String callback = JsonParseUtil.getStringByKey(dat, "callback");
        String checkType = JsonParseUtil.getStringByKey(dat, "type");
        switch (checkType) {
            case "share_qq":
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                if (qq.isClientValid()) {
                    //已安装
                    webView.send(callback, "{\"status\":\"true\"}");
                } else {
                    //未安装
                    webView.send(callback, "{\"status\":\"false\"}");
                }
                break;
            case "share_alipay":
                Platform alipay = ShareSDK.getPlatform(Alipay.NAME);
                if (alipay.isClientValid()) {
                    //已安装
                    webView.send(callback, "{\"status\":\"true\"}");
                } else {
                    //未安装
                    webView.send(callback, "{\"status\":\"false\"}");
                }
                break;
            case "share_wechat":
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                if (wechat.isClientValid()) {
                    //已安装
                    webView.send(callback, "{\"status\":\"true\"}");
                } else {
                    //未安装
                    webView.send(callback, "{\"status\":\"false\"}");
                }
                break;
            case "share_qzone":
                Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                if (qzone.isClientValid()) {
                    //已安装
                    webView.send(callback, "{\"status\":\"true\"}");
                } else {
                    //未安装
                    webView.send(callback, "{\"status\":\"false\"}");
                }
                break;
            case "share_wechatmoments":
                Platform moments = ShareSDK.getPlatform(WechatMoments.NAME);
                if (moments.isClientValid()) {
                    //已安装
                    webView.send(callback, "{\"status\":\"true\"}");
                } else {
                    //未安装
                    webView.send(callback, "{\"status\":\"false\"}");
                }
                break;
            case "share_sinaweibo":
                Platform sinaweibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                if (sinaweibo.isClientValid()) {
                    //已安装
                    webView.send(callback, "{\"status\":\"true\"}");
                } else {
                    //未安装
                    webView.send(callback, "{\"status\":\"false\"}");
                }
                break;
        }
    }


    /**
     * Stores the request so ShareActionListener can report back to it. Each platform builds its
     * parameters with a different ShareParamsFactory method. Every branch except Alipay appends
     * the version to the URL with withVersion. An unavailable platform or unknown type produces no
     * share and no callback.
     */
    private void handleShare(String dat) {
        shareEntity = JsonParser.fromJson(dat, IntellShareEntity.class);
        if (shareEntity == null) return;
        Platform platform;
        switch (shareEntity.getType()) {
            case "share_qq":
                platform = ShareSDK.getPlatform(QQ.NAME);
                if (ShareParamsFactory.isPlatformAvailable(activity, platform)) {
                    platform.setPlatformActionListener(new ShareActionListener());
                    platform.share(ShareParamsFactory.createTitleUrlParams(shareEntity.getTitle(), withVersion(shareEntity.getUrl()), shareEntity.getImageURL(), shareEntity.getDescript()));
                }
                break;
            case "share_alipay":
                platform = ShareSDK.getPlatform(Alipay.NAME);
                if (ShareParamsFactory.isPlatformAvailable(activity, platform)) {
                    platform.setPlatformActionListener(new ShareActionListener());
                    platform.share(ShareParamsFactory.createShareParams(shareEntity.getTitle(), shareEntity.getDescript(), shareEntity.getUrl(), shareEntity.getImageURL(), Platform.SHARE_WEBPAGE));
                }
                break;
            case "share_wechat":
                platform = ShareSDK.getPlatform(Wechat.NAME);
                if (ShareParamsFactory.isPlatformAvailable(activity, platform)) {
                    platform.setPlatformActionListener(new ShareActionListener());
                    platform.share(ShareParamsFactory.createWebShareParams(shareEntity.getTitle(), withVersion(shareEntity.getUrl()), shareEntity.getImageURL(), shareEntity.getDescript()));
                }
                break;
            case "share_qzone":
                platform = ShareSDK.getPlatform(QZone.NAME);
                if (ShareParamsFactory.isPlatformAvailable(activity, platform)) {
                    platform.setPlatformActionListener(new ShareActionListener());
                    platform.share(ShareParamsFactory.createSiteParams(shareEntity.getTitle(), withVersion(shareEntity.getUrl()), shareEntity.getImageURL(), shareEntity.getDescript()));
                }
                break;
            case "share_wechatmoments":
                platform = ShareSDK.getPlatform(WechatMoments.NAME);
                if (ShareParamsFactory.isPlatformAvailable(activity, platform)) {
                    platform.setPlatformActionListener(new ShareActionListener());
                    platform.share(ShareParamsFactory.createWebPageParams(shareEntity.getTitle(), withVersion(shareEntity.getUrl()), shareEntity.getImageURL(), shareEntity.getDescript()));
                }
                break;
            case "share_sinaweibo": {
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                if (ShareParamsFactory.isPlatformAvailable(activity, platform)) {
                    platform.setPlatformActionListener(new ShareActionListener());
                    platform.share(ShareParamsFactory.createTextParams(shareEntity.getWeiboTitle(), shareEntity.getTitle(), withVersion(shareEntity.getUrl()), shareEntity.getImageURL(), shareEntity.getDescript()));
                }
                break;
            }
        }
    }


    /**
     * Adds the parameter v=1.6.1 to the shared URL through StringUtils2.appendParams.
     */
    private static String withVersion(String url) {
        return StringUtils2.appendParams(url, new String[]{"v"}, new String[]{"1.6.1"});
    }

    /**
     * Sends {"status":"success"} or {"status":"fail"} to the callback named by the last share
     * request. Nothing is sent if there is no request or the web view is gone.
     */
    private void sendShareResult(boolean status) {
        if (shareEntity != null && webView != null) {
            String callBack = shareEntity.getCallBack();
            if (status) {
                webView.send(callBack, "{\"status\":\"success\"}");
            } else {
                webView.send(callBack, "{\"status\":\"fail\"}");
            }
        }
    }

}

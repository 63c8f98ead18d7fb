/*
 * Hosts a web page in an activity and connects it to native features. onCreate reads the launch
 * extras and the opener JSON, then calls setContentXML, initViews, setupData, hdScreenAdaptation
 * and loadContent in that order; loadContent appends query parameters to the main URL and loads
 * it. A listener on the web view drives a loading overlay, a retry view and a 30-second timeout.
 * The JS bridge from setJsInterface sends page commands to customizedLocalEvent: opening pages,
 * title bar color, a shared key-value cache, contact picking and phone-number location. The static
 * openView builds the intents for child pages and fills in the extras that the child's onCreate
 * reads back.
 */
package com.lanvifen.ekwplugins;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvifen.ekwplugins.data.EkwColorData;
import com.lanvifen.ekwplugins.data.EkwH5CacheReqData;
import com.lanvifen.ekwplugins.data.EkwH5OpenViewData;
import com.lanvifen.ekwplugins.data.EkwPhoneQueryDao;
import com.lanvifen.ekwplugins.dialog.ConfirmDialog;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridgeListener;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewListener;
import com.lanvifen.ekwplugins.jsbridge.x5.EkwX5WebView;
import com.lanvifen.ekwplugins.utils.AssetsDatabaseManager;
import com.lanvifen.ekwplugins.utils.EkwH5CacheManager;
import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.ekwplugins.utils.NetworkUtils;
import com.lanvifen.ekwplugins.utils.PhoneNumUtils;
import com.lanvifen.http.common.Config;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements EkwJsBridgeListener so that the bridge made in setJsInterface calls back into
 * customizedLocalEvent and the onProxy methods. The protected methods are hooks that a subclass
 * can override to change the layout, the title bar or the retry behaviour.
 */
public class EkwWebBaseAct extends androidx.fragment.app.FragmentActivity implements EkwJsBridgeListener {
    protected EkwWebViewBase mWebView;
    /**
     * These views are looked up by id in initViews. A layout without a given id leaves that field
     * null, which is why most uses check for null first.
     */
    protected View mLoadingView;
    protected ImageView mLoadIv;
    protected TextView mAgainLoadTv;
    protected View mAgainLoadingView;

    protected TextView mTitleTv;
    protected ImageView mBackIv;
    protected TextView mRightTv;

    protected View mTitleBarView;
    /**
     * Holds either an http URL or, when it does not start with "http", raw page content for
     * loadData. onPageFinished also compares finished URLs against it to tell the main page apart
     * from other loads.
     */
    protected String mMainUrl;
    /**
     * When true, the page draws its own title bar, and the native bar is hidden once the main page
     * finishes. When false, setupData pushes the web view down by the native bar's height.
     */
    protected boolean mAllH5Layout;
    /**
     * Set by jsOpenView when it starts another activity. onStart reads it on return to reload and
     * notify the page, then clears it.
     */
    protected boolean mHasOpenNewActivity;
    protected EkwJsBridge mBridge;

    /**
     * Comes from the KEY_FINISH_SELF extra. afterOpenView finishes this activity once it has
     * opened another page.
     */
    private boolean mFinishSelf;
    private EkwH5OpenViewData mInputData;

    /**
     * These are the extra keys that openView writes and that onCreate and loadContent read back.
     */
    public static final String KEY_URL = "url";
    public static final String KEY_JS_TYPE = "newJsType";
    public static final String KEY_JS_GOBACK = "newJsGobackKey";
    public static final String KEY_FINISH_SELF = "openViewFinish";

    /**
     * Static, so every instance shares it. setJsInterface hands it to each bridge, and
     * generateUrlWithLocalData takes uid, token and extra http parameters from it. Nothing in this
     * class assigns it.
     */
    protected static EkwJsBridge.CommonData mJsCommonData;

    private static final String TAG = "EkwWebBaseAct";
    // clean cache
    private static final String XWALK_CACHE_PATH = "app_xwalkcore";
    /**
     * Name of a directory under the app's data directory that onDestroy deletes recursively.
     */
    private static final String X5_CACHE_PATH = "app_webview";

    /**
     * Created in the first onCreate, rooted at the app's files directory. All instances then share
     * it for the setLocalCache and getLocalCache commands.
     */
    private static EkwH5CacheManager sManager;

    private String DEFAULT_HTML = "<!DOCTYPE html><html lang=\"en\"><head><meta charset=\"UTF-8\" /><title>Document</title></head><body>xx</body></html>";

    private String DEFAULT_URL = "about:blank";

    /**
     * Created in initViews on the main thread. It runs the load timeout and the delayed openView
     * callback, and it is also passed to the bridge.
     */
    private Handler mLoadingHandler;
    /**
     * When set and loadable, getDefaultWebActClass uses this class name instead of EkwWebBaseAct
     * as the default target of openView.
     */
    protected static String mBaseClassName;

    /**
     * Becomes true at the first onPause. onResume therefore sends jsPageShow only when the
     * activity comes back, not on its first resume.
     */
    protected boolean mIsHomeBack = false;
    /**
     * Name of the JS callback saved by the addressBook command. It is used later, in sendNumber,
     * once the contact picker returns.
     */
    private String mPhoneLocationJsCb;
    private EkwPhoneQueryDao mDao;

    /**
     * Comes from KEY_JS_GOBACK, defaulting to true. When it is false and the last load had no
     * error, onKeyDown hands the back key to the page instead of finishing.
     */
    protected boolean mIsAppDo = true;

    /**
     * 30 * 1000 = 30,000 ms between onLoadStart and the timeout firing.
     */
    private final static int LOADING_TIME_OUT = 30 * 1000;
    /**
     * Tracks whether mLoadingTimer is currently posted, so cancelLoadTimer removes it only while
     * it is pending.
     */
    private boolean mLoadingTimerStart = false;
    /**
     * Set to false by onReceivedError and back to true by the next onPageStarted. It decides
     * whether onPageFinished hides the retry view and whether back goes to the page.
     */
    private boolean mPageStatus = true;

    /**
     * Runs only if neither onPageFinished nor onReceivedError cancelled it within LOADING_TIME_OUT
     * of the last onLoadStart. It stops the load, shows a toast and shows the retry view.
     */
    private Runnable mLoadingTimer = new Runnable() {
        @Override
        public void run() {
            mWebView.stopLoad();
            mWebView.loadURL("");
            mLoadingTimerStart = false;
            //超时，展示加载超时控件
            Toast.makeText(getApplicationContext(),"网络信号不好",Toast.LENGTH_SHORT).show();
            if (mAgainLoadingView != null) mAgainLoadingView.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extras at all, the field defaults apply and mAllH5Layout stays false. With
        // extras present but the key missing, getBoolean defaults it to true.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mAllH5Layout = bundle.getBoolean(KEY_JS_TYPE, true);
            mFinishSelf = bundle.getBoolean(KEY_FINISH_SELF, false);
            mIsAppDo = bundle.getBoolean(KEY_JS_GOBACK, true);
            String jsonStr = bundle.getString("openViewJson");
            // "openViewJson" is the extra written by openView. Without a bundle, mInputData stays
            // null and loadContent falls back to the KEY_URL extra.
            mInputData = JsonBuilder.toObject(jsonStr, EkwH5OpenViewData.class);
        }
        mHasOpenNewActivity = false;
        // Fullscreen is applied only when the opener JSON asks for it.
        if (null != mInputData && mInputData.fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // One cache manager per process, created by whichever instance starts first.
        if (sManager == null) {
            sManager = new EkwH5CacheManager(getFilesDir());
        }
        // The order matters. The layout must exist before initViews finds views, setupData needs
        // those views and mInputData, and loadContent runs last so the listener and bridge are in
        // place before the first load events.
        setContentXML();
        initViews();
        setupData();
        hdScreenAdaptation();
        loadContent();
    }

    @Override
    public void onStart() {
        super.onStart();
        // On return from a page that jsOpenView opened, the page is reloaded only if the opener
        // JSON set needRefresh. The gobackCB event is sent in either case.
        if (null != mWebView && null != mInputData && mInputData.needRefresh) {
            if (mHasOpenNewActivity) {
                mWebView.reload();
            }
        }
        if(null != mWebView){
            if(mHasOpenNewActivity){
                mWebView.send("gobackCB");
            }

        }
        // Clearing the flag keeps later onStart calls, such as coming back from the home screen,
        // from repeating the reload and the gobackCB.
        mHasOpenNewActivity = false;
    }

    /**
     * A subclass may supply another layout here, but it must contain the ids used in initViews; a
     * missing common_wv leaves mWebView null and loadContent then loads nothing.
     */
    protected void setContentXML() {
        setContentView(R.layout.act_base_webview);
    }

    protected void initViews() {
        mWebView = findViewById(R.id.common_wv);
        mLoadingView = findViewById(R.id.loading_view);
        mAgainLoadingView = findViewById(R.id.again_loading_view);
        mLoadIv = findViewById(R.id.loading_iv);
        mAgainLoadTv = findViewById(R.id.again_loading_tv);
        mTitleBarView = findViewById(R.id.title_bg);
        mTitleTv = findViewById(R.id.title_tv_title);
        mBackIv = findViewById(R.id.title_iv_left);
        mRightTv = findViewById(R.id.title_tv_rigth);
        // loadContent builds the main URL from the extras unless mMainUrl has been set again
        // before loadContent runs. A non-http value set that way is loaded as page content.
        mMainUrl = null;
        if (mBackIv != null) {
            mBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // The Handler binds to the looper of the thread running initViews, the main thread in
        // onCreate, so its runnables touch views on the UI thread.
        if (mLoadingHandler == null) mLoadingHandler = new Handler();
    }

    protected void setupData() {
        int needAddHeight = 0;
        // A localTitleBar request from the opener overrides the extra and forces the native title
        // bar layout.
        if (null != mInputData && mInputData.localTitleBar) {
            mAllH5Layout = false;
        }
        if (!mAllH5Layout) {
            View webView = findViewById(R.id.common_wv);
            if (webView != null) {
                // The top margin equals the bar's measured height: a bar measuring 48 px gives the
                // web view a 48 px top margin. The cast requires the web view's layout params to
                // be FrameLayout.LayoutParams.
                needAddHeight = getTitleBarHeight(mTitleBarView);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
                mp.setMargins(0, needAddHeight, 0, 0);
                webView.setLayoutParams(params);
            }

            setLocalTitle();
        }
        if (mLoadIv != null) {
            // load_anim must be an animation-list drawable for the AnimationDrawable cast to hold;
            // it keeps animating while mLoadingView is shown.
            mLoadIv.setImageResource(R.drawable.load_anim);
            AnimationDrawable anim = (AnimationDrawable) mLoadIv.getDrawable();
            anim.start();
        }
        if (mWebView != null) {
            mWebView.setWebViewListener(new EkwWebViewListener() {
                @Override
                public void onProgressChanged(ViewGroup webView, int newProgress) {
                    Log.e(TAG, "jj—onProgressChanged—progressInPercent=" + newProgress);
                    onProgressBar(newProgress);
                }

                @Override
                public void onPageStarted(ViewGroup webView, String url) {
                    Log.e(TAG, "jj—onPageStarted—url=" + url);
                    onPageLoadStarted(url);
                    mPageStatus = true;
                }

                @Override
                public void onPageFinished(ViewGroup webView, String url) {
                    Log.e(TAG, "jj—onPageFinished—url=" + url);
                    // The overlay is hidden only for the main URL, or for any URL when there is no
                    // main URL. isUrlsEqual lets an encoded and a decoded form of the same URL
                    // match. After an error, the retry view stays visible.
                    if (url != null && (null == mMainUrl || isUrlsEqual(url, mMainUrl))) {
                        if (mLoadingView != null && mLoadingView.isShown())
                            mLoadingView.setVisibility(View.GONE);
                        if(mPageStatus){
                            if (mAgainLoadingView != null && mAgainLoadingView.isShown())
                                mAgainLoadingView.setVisibility(View.GONE);
                            // In full-H5 mode the native bar shows only while the main page loads
                            // and is hidden once it finishes.
                            if (mAllH5Layout && mTitleBarView != null && mTitleBarView.isShown()) {
                                mTitleBarView.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Being offline at finish time shows the retry view even when no error
                    // callback arrived.
                    if (!NetworkUtils.isConnected(EkwWebBaseAct.this)) {
                        if (mAgainLoadingView != null) mAgainLoadingView.setVisibility(View.VISIBLE);
                    }
                    cancelLoadTimer();
                    onPageLoadStopped(url);
                }

                @Override
                public void onLoadStart(ViewGroup webView, String url) {
                    Log.e(TAG, "jj—onLoadStart—url=" + url);
                    // When the main URL starts loading again, for example on reload, the native
                    // bar comes back in full-H5 mode until onPageFinished hides it.
                    if(null != url && url.equalsIgnoreCase(mMainUrl) && null != mMainUrl){
                        if (mAllH5Layout && mTitleBarView != null) {
                            mTitleBarView.setVisibility(View.VISIBLE);
                        }
                    }
                    if (mLoadingView != null) {
                        mLoadingView.setVisibility(View.VISIBLE);
                    }
                    // Every load start restarts the 30-second timeout; a later start replaces the
                    // earlier timer.
                    startLoadTimer();
                }

                @Override
                public void onReceiveTitle(ViewGroup webView, String title) {
                    Log.e(TAG, "jj—onReceiveTitle—title=" + title);
                    EkwWebBaseAct.this.onReceiveTitle(title);
                }

                @Override
                public void onReceivedError(ViewGroup webView, int errorCode, String description, String failingUrl) {
                    Log.e(TAG, "jj—onReceivedError—failingUrl=" + failingUrl);
                    if (mAgainLoadingView != null) mAgainLoadingView.setVisibility(View.VISIBLE);
                    // Marking the page as failed keeps onPageFinished from hiding the retry view
                    // and makes the back key finish the activity.
                    mPageStatus = false;
                    cancelLoadTimer();
                }
            });
        }
        if (mAgainLoadingView != null) {
            mAgainLoadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current load is stopped before the retry view is hidden and
                    // againLoadView runs, which reloads unless a subclass overrides it.
                    mWebView.stopLoad();
                    mAgainLoadingView.setVisibility(View.GONE);
                    againLoadView();
                }
            });
        }
    }

    /**
     * Compares two strings ignoring case, without failing on null: two nulls are equal, and
     * exactly one null is unequal.
     */
    private static boolean isStringEqual(String str1, String str2) {
        if (null == str1 && null == str2) {
            return true;
        }
        if ((null == str1 && null != str2) || (null == str2 && null != str1)) {
            return false;
        }
        return str1.equalsIgnoreCase(str2);
    }

    private static boolean isUrlsEqual(String url1, String url2) {
        if (null == url1 && null == url2) {
            return true;
        }
        if ((null == url1 && null != url2) || (null == url2 && null != url1)) {
            return false;
        }
        // A raw match, ignoring case, settles the result before any decoding is done.
        if (url1.equalsIgnoreCase(url2)) {
            return true;
        }
        try {
            url1 = URLDecoder.decode(url1, "UTF-8");
            url2 = URLDecoder.decode(url2, "UTF-8");
            return isStringEqual(url1, url2);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    protected int getTitleBarHeight(View view) {
        int needAddHeight = 0;
        try {
            // UNSPECIFIED in both directions gives the height the view asks for, ignoring its
            // parent. A null view throws inside the try, and the method returns 0.
            view.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
            needAddHeight = view.getMeasuredHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return needAddHeight;
    }

    private void loadContent() {
        //join user login info to the main url
        if (mWebView == null) return;
        // The sources are tried in turn: the opener JSON's url plus its data map, then a preset
        // mMainUrl, then the KEY_URL extra. The length > 4 test drops empty or very short values.
        if (mInputData == null) {
            if (mMainUrl == null || mMainUrl.equals("")) {
                Intent intent = getIntent();
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String inputUrl = bundle.getString(KEY_URL);
                    if (inputUrl != null && inputUrl.length() > 4) {
                        mMainUrl = generateUrlWithLocalData(inputUrl, null);
                    }
                }
            } else {
                // A preset value that does not start with "http" gets no parameters and is loaded
                // as page content below.
                if (mMainUrl.startsWith("http")) {
                    mMainUrl = generateUrlWithLocalData(mMainUrl, null);
                }
            }
        } else {
            if (mInputData.url != null && mInputData.url.length() > 4) {
                mMainUrl = generateUrlWithLocalData(mInputData.url, mInputData.data);
            }
        }
        if (mMainUrl != null) {
            // The bridge is installed under the name "jscomm" before the first load, so the page
            // can reach it from its first script.
            setJsInterface("jscomm");
            if (mMainUrl.startsWith("http")) {
                // http URLs pass through Config.route before loading. Any other main URL is given
                // to loadData as page content.
                mWebView.loadURL(Config.route(mMainUrl));
            } else {
                mWebView.loadData(mMainUrl);
            }
        }
    }

    public void setLocalTitle() {
        // Applies the opener JSON's title text, ARGB background color and back icon. setupData
        // calls this only when the native title bar is in use.
        if (mInputData != null && mInputData.localTitleBar) {
            if (mInputData.naviBarColor != null) {
                int a = mInputData.naviBarColor.getAlpha();
                int r = mInputData.naviBarColor.getRed();
                int g = mInputData.naviBarColor.getGreen();
                int b = mInputData.naviBarColor.getBlue();
                int color = Color.argb(a, r, g, b);
                setTitleBgColor(color);
            }
            setTitleText(mInputData.title);
            setLeftIC(R.drawable.back_selector);
        }
    }

    public void setJsInterface(String interface_name) {
        // Each call makes a new bridge. The shared static common data is set on the bridge class,
        // and this activity becomes its listener.
        mBridge = new EkwJsBridge(this, mLoadingHandler, mWebView, interface_name);
        EkwJsBridge.setCommData(mJsCommonData);
        mBridge.setListener(this);
    }

    @Override
    public boolean customizedLocalEvent(String cmd, final String parameters) {
        // Returns true for each command handled here and false for any other. Commands that touch
        // views post to the UI thread; goback, setLocalCache, addressBook and queryLocation act on
        // the calling thread.
        Log.e(TAG,"jt——>type=" + cmd+"——>json=" + parameters);
        boolean processed = false;
        switch(cmd) {
            case "openView":
                processed = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jsOpenView(parameters, true);
                    }
                });
                break;
            case "setNaviBar":
                processed = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The parameters carry ARGB channels. The command is ignored when they do
                        // not parse or the layout has no title bar.
                        EkwColorData color = JsonBuilder.toObject(parameters, EkwColorData.class);
                        if (color != null && mTitleBarView != null) {
                            setTitleBgColor(Color.argb(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue()));
                        }
                    }
                });
                break;
            case "goback":
                finish();
                processed = true;
                break;
            case "html_failure":
                onLoadFailed(parameters);
                processed = true;
                break;
            case "setLocalCache":
                if (sManager != null) {
                    EkwH5CacheReqData data = JsonBuilder.toObject(parameters, EkwH5CacheReqData.class);
                    // The key and value, plus the cover and persistent flags, go to the shared
                    // cache manager; unparsable input stores nothing.
                    if (data != null) sManager.setData(data.key, data.value, data.cover, data.persistent);
                }
                processed = true;
                break;
            case "getLocalCache":
                processed = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EkwH5CacheReqData.GetDataReq input = JsonBuilder.toObject(parameters, EkwH5CacheReqData.GetDataReq.class);
                        if (null != input && null != input.callBack && sManager != null) {
                            // The stored value is sent to the JS function named in callBack.
                            // Without a callBack, nothing is sent.
                            mWebView.send(input.callBack, sManager.getData(input.key));
                        }
                    }
                });

                break;
            case "addressBook":
                processed = true;
                // Only saves the callback and opens the picker. The chosen number reaches the page
                // later, through onActivityResult and sendNumber.
                EkwH5CacheReqData.GetDataReq input = JsonBuilder.toObject(parameters, EkwH5CacheReqData.GetDataReq.class);
                if (input != null) {
                    mPhoneLocationJsCb = input.callBack;
                    getMobileContacts();
                }
                break;
            case "queryLocation":
                // The location database opens on first use. The lookup runs on the calling thread,
                // and only the send to the page is posted to the UI thread.
                initDB();
                processed = true;
                try {
                    JSONObject object = new JSONObject(parameters);
                    // A missing "callBack" or "number" throws JSONException: it is logged, nothing
                    // is sent, and the command still counts as processed.
                    final String cb = object.getString("callBack");
                    String mobile = object.getString("number");
                    final String phoneLocation = searchNumberLocation(mobile);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.send(cb, phoneLocation);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return processed;
    }

    /**
     * The four proxy callbacks do nothing here; subclasses override those they need.
     */
    @Override
    public void onProxyExpired(String cmd, String parameters) {

    }

    @Override
    public void onProxyFailed(String cmd, String parameters, int error_code, String error_desc) {

    }

    @Override
    public void onProxyRequest(String url) {

    }

    @Override
    public void onProxySuccess(String cmd, String content, String parameters) {

    }

    /**
     * Shows the page-supplied text in the retry view. It posts to the UI thread because it is
     * called from customizedLocalEvent.
     */
    public void onLoadFailed(final String parameters) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAgainLoadTv != null) mAgainLoadTv.setText(parameters);
                if (mAgainLoadingView != null) mAgainLoadingView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * onPageLoadStarted, onPageLoadStopped, onProgressBar and onReceiveTitle are empty hooks
     * called from the web view listener, for subclasses to fill in.
     */
    public void onPageLoadStarted(String url) {

    }

    public void onPageLoadStopped(String url) {

    }

    public void onProgressBar(int progress) {

    }

    public void onReceiveTitle(String title) {

    }

    /**
     * The default retry reloads the current page in place.
     */
    protected void againLoadView() {
        mWebView.reload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
            // jsPageShow goes to the page only after an earlier onPause, matching the jsPageHide
            // sent there.
            if(mIsHomeBack){
                mWebView.send("jsPageShow","");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here on, onResume treats every resume as a return to the page.
        mIsHomeBack = true;
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.send("jsPageHide","");
        }
        if (mBridge != null) {
            mBridge.onBackground();
        }
        // When finishing, the pending timeout and any delayed callbacks are dropped so they do not
        // run against a web view being torn down.
        if (isFinishing() && mLoadingHandler != null) {
            mLoadingHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. Example: a page opened by openView from a web page has
        // KEY_JS_GOBACK false, so mIsAppDo is false and "goback" is sent to the page. After a load
        // error, mPageStatus is false and the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelLoadTimer();
            if(!mIsAppDo && mPageStatus) {
                mWebView.send("goback");
            }else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    protected void jsOpenView(String json, Boolean isWebAC) {
        // Example: JSON whose url is non-http and that has no className yields an intent with no
        // component, so nothing is started. A null url yields no intent.
        Intent intent = openView(json, this, isWebAC);
        EkwH5OpenViewData data = JsonBuilder.toObject(json, EkwH5OpenViewData.class);
        if (intent != null && intent.getComponent() != null) {
            mHasOpenNewActivity = true;
            startActivity(intent);
            // Runs only after a successful start, so the callback and the self-finish apply only
            // when a page actually opened.
            afterOpenView(data.callBack);
        }
    }

    protected void afterOpenView(final String callback) {
        cancelLoadTimer();
        // The JS callback is sent 500 ms later with an empty argument, through the same handler as
        // the load timer.
        if (!TextUtils.isEmpty(callback) && callback.length() > 0) {
            mLoadingHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) mWebView.send(callback, "");
                }
            }, 500);
        }
        if (mFinishSelf) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mWebView != null) {
                // The web view's data is cleared and the view destroyed before its cache directory
                // is removed. Any exception is logged so teardown does not crash.
                mWebView.clearData();
                mWebView.onDestroy();
                // For an EkwX5WebView, the X5_CACHE_PATH directory beside the cache directory,
                // under the app's data directory, is deleted with all its contents.
                if (mWebView instanceof EkwX5WebView) {
                    deleteDirRecursion(new File(getCacheDir().getParent(), X5_CACHE_PATH));
                } else if (mWebView instanceof EkwX5WebView) {
                    deleteDirRecursion(new File(getCacheDir().getParent(), X5_CACHE_PATH));
                }
            }
            if (mBridge != null) mBridge.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * openView for an opener that is (isWebAC) or is not a web page: a page opened from outside the
     * web pages has its back key handled by the app.
     */
    public static Intent openView(String json, Context context, boolean isWebAC) {
        Intent intent = openView(json, context);
        // Only a non-web opener turns KEY_JS_GOBACK on. This overwrites the false that the
        // two-argument openView writes for http targets.
        if (intent != null && !isWebAC) intent.putExtra(KEY_JS_GOBACK, true);
        return intent;
    }

    public static Intent openView(String json, Context context) {
        EkwH5OpenViewData data = JsonBuilder.toObject(json, EkwH5OpenViewData.class);
        Intent intent = new Intent();
        // NEW_TASK lets the intent be started from a non-activity Context as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Class<?> defaultClass = getDefaultWebActClass();
        if (data.intentData != null &&
                (data.intentData.containsKey("className_android") || data.intentData.containsKey("className"))) {
            // This starting value is always replaced, because the enclosing test guarantees that
            // one of the two keys exists.
            String className = "com.lanvifen.ekwplugins.EkwWebBaseAct";
            if (data.intentData.containsKey("className_android")) {
                className = data.intentData.get("className_android").trim();
            } else if (data.intentData.containsKey("className")) {
                className = data.intentData.get("className").trim();
            }
            try {
                Class<?> aim = Class.forName(className);
                intent.setClass(context, aim);
            } catch (ClassNotFoundException e) {
                intent.setClass(context, defaultClass);
            }
            // The class key itself is one entry, so only a map with more than one entry has extras
            // to copy. Keys containing "className" and the "jump" key are skipped, and "true" or
            // "false" values become booleans.
            if (data.intentData.size() > 1) {
                for (Map.Entry<String, String> entry : data.intentData.entrySet()) {
                    String key = entry.getKey().trim();
                    String value = entry.getValue().trim();
                    if (!key.contains("className") && !key.equals("jump")) {
                        if (value.equals("false") || value.equals("true")) {
                            boolean valueBool = Boolean.parseBoolean(value);
                            intent.putExtra(key, valueBool);
                        } else {
                            intent.putExtra(key, value);
                        }
                    }
                }
            }
            // Only http targets get the opener JSON and the web-page flags; a native class with a
            // non-http url receives just the copied extras.
            if (data.url != null && data.url.contains("http")) {
                intent.putExtra("openViewJson", json);
                intent.putExtra(KEY_JS_TYPE, true);
                intent.putExtra(KEY_JS_GOBACK, false);
                // With retain false, the opened page finishes itself once it, in turn, opens
                // another page through afterOpenView.
                intent.putExtra(KEY_FINISH_SELF, !data.retain);
            }
        } else {
            // Without a class: an http url targets the default web activity, a non-http url leaves
            // the intent without a target, and a null url returns null.
            if (data.url != null) {
                if (data.url.contains("http")) {
                    intent.setClass(context, defaultClass);
                    intent.putExtra("openViewJson", json);
                    intent.putExtra(KEY_JS_TYPE, true);
                    intent.putExtra(KEY_JS_GOBACK, false);
                    intent.putExtra(KEY_FINISH_SELF, !data.retain);
                }
            } else {
                intent = null;
            }

        }
        return intent;
    }

    /**
     * className_android takes precedence over className; the result is null when the map or both
     * keys are absent.
     */
    public static String getOpenViewClassName(String json) {
        EkwH5OpenViewData data = JsonBuilder.toObject(json, EkwH5OpenViewData.class);
        String className = null;
        if (data.intentData != null) {
            if (data.intentData.containsKey("className_android")) {
                className = data.intentData.get("className_android").trim();
            } else if (data.intentData.containsKey("className")) {
                className = data.intentData.get("className").trim();
            }
        }
        return className;
    }

    /**
     * Same lookup as getOpenViewClassName, with className_ios taking precedence over className.
     */
    public static String getHDOpenViewIOSClassName(String json) {
        EkwH5OpenViewData data = JsonBuilder.toObject(json, EkwH5OpenViewData.class);
        String className = null;
        if (data.intentData != null) {
            if (data.intentData.containsKey("className_ios")) {
                className = data.intentData.get("className_ios").trim();
            } else if (data.intentData.containsKey("className")) {
                className = data.intentData.get("className").trim();
            }
        }
        return className;
    }

    /**
     * Returns the trimmed "jump" entry, or null when there is none.
     */
    public static String getOpenViewJumpName(String json) {
        EkwH5OpenViewData data = JsonBuilder.toObject(json, EkwH5OpenViewData.class);
        String jumpName = null;
        if (data.intentData != null && data.intentData.containsKey("jump")) {
            jumpName = data.intentData.get("jump").trim();
        }
        return jumpName;
    }

    public static String generateUrlWithLocalData(String url, Map<String, String> data) {
        if (url == null) return null;
        StringBuilder builder = new StringBuilder(url);
        // A URL that already has a query gets '&' unless it already ends with one; otherwise '?'
        // starts the query.
        if (url.contains("?")) {
            if (url.charAt(url.length() - 1) != '&') builder.append('&');
        } else {
            builder.append('?');
        }
        if (data != null && data.size() > 0) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                try {
                    // Presence is checked only against the incoming url, as a substring "key=",
                    // not against what has already been appended.
                    if (!url.contains(entry.getKey() + "=")) {
                        builder.append(String.format("%s=%s", entry.getKey(), URLEncoder.encode(entry.getValue(), "UTF-8")));
                        builder.append("&");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        if (mJsCommonData != null) {
            // A non-empty uid fills both uid and author_id, each skipped when the URL already has
            // it.
            if (mJsCommonData.uid != null && mJsCommonData.uid.length() > 0) {
                if (!url.contains("uid=")) {
                    builder.append("uid=");
                    builder.append(mJsCommonData.uid);
                    builder.append("&");
                }
                if (!url.contains("author_id=")) {
                    builder.append("author_id=");
                    builder.append(mJsCommonData.uid);
                    builder.append("&");
                }
            }
            if (!url.contains("token=")) {
                if (mJsCommonData.token != null && mJsCommonData.token.length() > 0) {
                    builder.append("token=");
                    builder.append(mJsCommonData.token);
                    builder.append("&");
                }
            }
            if (mJsCommonData.httpParams != null) {
                for (Map.Entry<String, String> entry : mJsCommonData.httpParams.entrySet()) {
                    String key = entry.getKey() + "=";
                    String value = entry.getValue();
                    if (!url.contains(key) && value != null && value.length() > 0) {
                        builder.append(key);
                        builder.append(entry.getValue());
                        builder.append("&");
                    }
                }
            }
        }
        url = builder.toString();
        if (url.length() > 0) {
            char c = url.charAt(url.length() - 1);
            if (c == '?' || c == '&') {
                url = url.substring(0, url.length() - 1);
            }
        }
        return url;
    }

    private void startLoadTimer() {
        // Restarting cancels the pending timer first, so only one timeout is ever queued. It needs
        // mLoadingHandler from initViews.
        if (mLoadingTimerStart) {
            cancelLoadTimer();
        }
        mLoadingHandler.postDelayed(mLoadingTimer, LOADING_TIME_OUT);
        mLoadingTimerStart = true;
    }

    protected void cancelLoadTimer() {
        if (mLoadingTimerStart) {
            mLoadingHandler.removeCallbacks(mLoadingTimer);
            mLoadingTimerStart = false;
        }
    }

    private void getMobileContacts() {
        // Opens a phone-number picker with request code 1000, which onActivityResult matches. If
        // no app can handle the pick, nothing happens and the page callback is never called.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 1000);
        }
    }

    private void initDB() {
        if (mDao == null) {
            // The shared asset database manager opens "phone_location.zip" once per activity; mDao
            // caches the resulting DAO.
            AssetsDatabaseManager.initManager(getApplicationContext());
            AssetsDatabaseManager mg = AssetsDatabaseManager.getSharedAssetsDatabaseManager();
            SQLiteDatabase db = mg.getDatabase("phone_location.zip");
            mDao = new EkwPhoneQueryDao(db);
        }
    }

    public String searchNumberLocation(String num) {
        String location = "";
        int status = -1;
        String stips = "";
        // Trace: a leading '0' followed by '1' or '2' drops the first three characters, and any
        // other second character drops four. The lookup runs only when getNumLength exceeds 10.
        // mDao must already exist, which the queryLocation command ensures through initDB.
        if (PhoneNumUtils.isZeroStarted(num)) {
            char one = num.charAt(1);
            if (one == '1' || one == '2') {
                num = num.substring(3);
            } else {
                num = num.substring(4);
            }
            int length = PhoneNumUtils.getNumLength(num);
            if (length > 10) {
                String mobileMax7 = PhoneNumUtils.getMobilePrefix(num);
                String other = PhoneNumUtils.getSevenNumber(num);
                location = mDao.queryNumberProvince(mobileMax7, other);
            }
        } else {
            int length = PhoneNumUtils.getNumLength(num);
            if (length > 10) {
                String mobileMax7 = PhoneNumUtils.getMobilePrefix(num);
                String other = PhoneNumUtils.getSevenNumber(num);
                location = mDao.queryNumberProvince(mobileMax7, other);
            }
        }
        String carrier = PhoneNumUtils.checkPhone(num);
        // The status string is "-1" when a location is found and "-2", with a message, when none
        // is.
        if (TextUtils.isEmpty(location)) {
            status = -2;
            stips = "查询不到归属地！";
        }
        JSONObject object = new JSONObject();
        try {
            object.put("operator", carrier);
            object.put("location", location);
            object.put("msg", stips);
            object.put("status", status + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            if (uri == null) return;
            ContentResolver resolver = getContentResolver();
            Cursor cursor = resolver.query(uri, null, null, null, null);
            // A null or empty cursor is treated as the contacts permission being off, and a dialog
            // explains how to enable it.
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) cursor.close();
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setAuthority("系统提醒", new String[]{"检测到您未开启读取联系人的权限，请打开设置->应用管理->示例应用->权限管理，找到读取联系人的权限并开启。"},
                        new String[]{"#333333"}, "确定");
                dialog.show();
            } else {
                // Takes the first row's display name and number, and strips spaces and dashes
                // before the number is checked.
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                number = number.replace(" ", "");
                number = number.replace("-", "");
                sendNumber(number, name);
                cursor.close();
            }
        }
    }

    private void sendNumber(String number, String name) {
        // A 14-character number loses its first three characters and a 15-character one its first
        // four; other lengths are kept.
        if (number.length() == 14) {
            number = number.substring(3);
        } else if (number.length() == 15) {
            number = number.substring(4);
        }
        String carrier = PhoneNumUtils.checkPhone(number);
        // A number that checkPhone rejects gets a toast and is not sent to the page.
        if (TextUtils.isEmpty(carrier)) {
            Toast.makeText(getApplicationContext(), "手机号码格式不正确", Toast.LENGTH_SHORT).show();
        } else {
            final JSONObject jsonUser = new JSONObject();
            try {
                jsonUser.put("userName", name);
                jsonUser.put("number", number);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mPhoneLocationJsCb && null != mWebView) {
                            // Sends {userName, number} to the callback that the addressBook
                            // command saved.
                            mWebView.send(mPhoneLocationJsCb, jsonUser.toString());
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    protected void setTitleBgColor(int color) {
        // These title helpers assume their views exist in the layout; a layout without them makes
        // these calls throw.
        mTitleBarView.setBackgroundColor(color);
    }

    protected void setTitleTextAndColor(String textString, int color) {
        mTitleTv.setTextColor(color);
        mTitleTv.setVisibility(View.VISIBLE);
        mTitleTv.setText(textString);
    }

    protected void setLeftIC(int resId) {
        mBackIv.setVisibility(View.VISIBLE);
        mBackIv.setImageResource(resId);
    }

    protected void setRightIC(int resId) {
        // The right-hand icon is not cached in a field and is looked up by id on each call.
        ImageView img = (ImageView) findViewById(R.id.title_iv_rigth);
        img.setVisibility(View.VISIBLE);
        img.setImageResource(resId);
    }

    protected void setRightText(String textString) {
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(textString);
    }

    protected void setTitleText(String textString) {
        mTitleTv.setVisibility(View.VISIBLE);
        mTitleTv.setText(textString);
    }

    protected void setCenterIC(int resId, Animation anim) {
        ImageView img = (ImageView) findViewById(R.id.title_iv_center);
        img.setAnimation(anim);
        img.setVisibility(View.VISIBLE);
        img.setImageResource(resId);
    }

    protected void hideCenter() {
        ImageView img = (ImageView) findViewById(R.id.title_iv_center);
        img.setAnimation(null);
        img.setVisibility(View.GONE);
    }

    private static Class<?> getDefaultWebActClass() {
        // Used when mBaseClassName is unset or names no loadable class.
        Class<?> defaultClass = EkwWebBaseAct.class;
        if (mBaseClassName != null) {
            try {
                defaultClass = Class.forName(mBaseClassName);
            } catch (ClassNotFoundException e) {
                defaultClass = EkwWebBaseAct.class;
            }
        }
        return defaultClass;
    }


    /**
     * delete file
     *
     * @param file path
     */
    private static void deleteDirRecursion(File file) {
        // A file is renamed, with the current time in milliseconds appended, and the renamed path
        // is deleted. A directory is emptied depth-first and then removed. A path that does not
        // exist is left alone.
        if (file.isFile()) {
            File to = new File(file.getAbsolutePath()
                    + System.currentTimeMillis());
            file.renameTo(to);
            to.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
            } else {
                for (File each : files) {
                    deleteDirRecursion(each);
                }
                file.delete();
            }
        }
    }

    ////////////////////////////////////屏幕适配////////////////////////////////////////////////////
    private ViewGroup decorView;
    /**
     * Kept in fields so the layout listener can resize the content after the first layout pass.
     */
    private View childAt;

    /**
     * 将内容布局放入带背景的容器中并调整宽高
     */
    protected void hdScreenAdaptation() {
        //1、先移除子View,2、添加一个带背景的布局，
        decorView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        // The activity's root content view moves into a RelativeLayout with a fixed background
        // color and is centered there.
        childAt = decorView.getChildAt(0);

        // The child must leave its old parent before addView, since a view with a parent cannot be
        // added to another.
        decorView.removeViewAt(0);

        RelativeLayout relativeLayout = new RelativeLayout(this);
        String color = "#f1f5f8";
        relativeLayout.setBackgroundColor(Color.parseColor(color));
        relativeLayout.addView(childAt);
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decorView.addView(relativeLayout);

        //3、重新设置布局，更改自己的宽高
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) childAt.getLayoutParams();
        // After addView in the RelativeLayout, the child carries RelativeLayout.LayoutParams,
        // which makes the cast and the centering rule hold.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        childAt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself at once, so the resize runs only after the first
                // layout.
                childAt.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                float height = decorView.getHeight();
                float width = decorView.getWidth();
                // Height is kept and width becomes height²/width. Example: 1920 wide by 1080 high
                // gives 1080*1080/1920 = 607.5, set as 607, centered. A 1080 by 1920 portrait
                // container gives about 3413.
                float targetWidth = height * (height / width);
                float targetHeight = height;
                ViewGroup.LayoutParams layoutParams1 = childAt.getLayoutParams();
                layoutParams1.width = (int) targetWidth;
                layoutParams1.height = (int) targetHeight;
                childAt.setLayoutParams(layoutParams1);
            }
        });
    }
}

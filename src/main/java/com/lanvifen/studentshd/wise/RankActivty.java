/*
 * Shows a ranking web page for the id in the intent, with a loading spinner and a tap-to-retry
 * view. onCreate reads the extras, initViews starts the spinner animation, and initData calls
 * loadRankPage. loadRankPage installs a JS bridge named "jscomm" with shared user and HTTP data,
 * attaches a listener that drives the spinner and retry view, and then loads the URL. The
 * loadFailed flag is shared by the error callback, the page-finished callback and the retry click.
 * onDestroy stops the animation, tears down the web view and bridge, and deletes a cache
 * directory.
 */
package com.lanvifen.studentshd.wise;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridgeListener;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewListener;
import com.lanvifen.network.BuildEnv;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.FileCacheUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.TextHelper;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;

import java.util.HashMap;

public class RankActivty extends NetWorkAct implements EkwJsBridgeListener, NetWorkAct.RequestListener {

    /**
     * loadingView is the loading container; againLoadingView is the retry view that reloads the
     * page when tapped.
     */
    protected View loadingView, againLoadingView;
    protected EkwWebViewBase webView;
    protected EkwJsBridge jsBridge;//js桥接实例
    private ImageView loadingIv;
    private String rankId;
    /**
     * True when opened from class history; it decides whether the back key is honoured.
     */
    private boolean isHistory;
    private AnimationDrawable loadingAnimation;
    /**
     * Set by onReceivedError and cleared only by the retry click, so the retry view stays visible
     * when onPageFinished follows an error.
     */
    private boolean loadFailed;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wisdom_rank_layout);
        getWindow().setWindowAnimations(0);
        rankId = getIntent().getStringExtra("id");
        isHistory = getIntent().getBooleanExtra("isHis", false);
        initViews();
        initData();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In a live class the back key is consumed by returning true, so the ranking cannot be
        // left with back; history mode falls through to normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isHistory) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On every touch, the parents of loadingView are asked not to intercept the gesture, so
        // drags reach the web content instead of an enclosing container.
        loadingView.getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }



    private void initViews() {
        webView = (EkwWebViewBase) findViewById(R.id.rank_web_view);
        loadingView = findViewById(R.id.loading_view);
        againLoadingView = findViewById(R.id.again_loading_view);
        loadingIv = (ImageView) findViewById(R.id.loading_iv);
        loadingIv.setImageResource(R.drawable.load_anim);
        // The cast requires load_anim to be an AnimationDrawable resource; any other drawable type
        // would throw ClassCastException here.
        loadingAnimation = (AnimationDrawable) loadingIv.getDrawable();
        loadingAnimation.start();
    }

    /**
     * 创建js桥接并添加到 webView
     *
     * @param interfaceName js接口名
     */
    public void setJsInterface(String interfaceName) {
        // Reuses the handler from the base class when one exists; otherwise a new Handler is bound
        // to the current thread's looper.
        Handler handler = this.handler == null ? new Handler() : this.handler;
        jsBridge = new EkwJsBridge(this, handler, webView, interfaceName);
        // setCommData is static, so this common data applies to the bridge class as a whole and is
        // refreshed each time a bridge is created.
        EkwJsBridge.setCommData(buildCommonData());
        jsBridge.setListener(this);
    }

    private EkwJsBridge.CommonData buildCommonData() {
        EkwJsBridge.CommonData data = new EkwJsBridge.CommonData();
        data.uid = EkwStudentApp.getInstance().getUid();
        data.token = EkwStudentApp.getInstance().getToken();
        data.downloadPath = com.lanvifen.studentshd.global.constants.StoragePaths.soundDir;
        data.crtPath = "lanvifen.ssl.cer";
        // onlineMode is true only when the RELEASE build flag equals 1, and HTTPS is enabled
        // exactly when onlineMode is.
        data.onlineMode = BuildEnv.getBuildFlag(RankActivty.this, "RELEASE") == 1 ? true : false;
        data.useHttps = data.onlineMode ? true : false;
        if (data.httpParams == null) {
            data.httpParams = new HashMap<>();
        }
        // Cleared before filling, so the map holds only these four parameters even if it was
        // already populated.
        data.httpParams.clear();
        data.httpParams.put("product", "stuhd");
        data.httpParams.put("v", "1.0");
        data.httpParams.put("is_http", "1");
        data.httpParams.put("driverCode", EkwStudentApp.getInstance().getVersion());
        return data;
    }


    private void loadRankPage() {
        // The bridge is created before the listener is attached and the URL is loaded, so the page
        // can reach "jscomm" from its first load.
        setJsInterface("jscomm");//add js interface in web page
        //webview 添加监听，
        if (webView != null) {
            webView.setWebViewListener(new EkwWebViewListener() {
                @Override
                public void onLoadStart(ViewGroup webView, String url) {
                    if (loadingView != null) {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                    if (loadingIv != null) {
                        loadingIv.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onReceiveTitle(ViewGroup webView, String title) {

                }

                @Override
                public void onPageStarted(ViewGroup view, String url) {

                }

                // The spinner is hidden first, and the retry view too unless the load reported an
                // error. The retry view comes back if no network is available, so a page that
                // "finishes" offline still offers a reload.
                @Override
                public void onPageFinished(ViewGroup webView, String url) {
                    //加载失败，点击屏幕重新加载
                    if (loadingIv != null) {
                        loadingIv.setVisibility(View.GONE);
                    }
                    if (againLoadingView != null && !loadFailed) {
                        againLoadingView.setVisibility(View.GONE);
                    }
                    if (!NetWorkUtil.isNetworkAvailable(RankActivty.this)) {
                        if (againLoadingView != null) {
                            againLoadingView.setVisibility(View.VISIBLE);
                        }

                    }
                }

                @Override
                public void onReceivedError(ViewGroup webView, int errorCode, String description, String failingUrl) {
                    // The flag is recorded so that the onPageFinished call following this error
                    // does not hide the retry view again.
                    loadFailed = true;
                    if (againLoadingView != null) {
                        againLoadingView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onProgressChanged(ViewGroup webView, int progress) {

                }
            });
        }
        StringBuilder sb = new StringBuilder();
        sb.append("https://api.example/stuhd/wise/share");
        // The request URL is built from the base address with id set to rankId and js set to "1".
        String url = TextHelper.buildRequestUrl(activity, sb.toString(), new String[]{"id", "js"}, new String[]{rankId, "1"});
        webView.loadURL(url);
        if (againLoadingView != null) {
            againLoadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops the current load, clears the failure flag and hides the retry view
                    // before reloading, so the next onPageFinished hides the retry view unless a
                    // new error occurs.
                    webView.stopLoad();//停止当前
                    loadFailed = false;
                    againLoadingView.setVisibility(View.GONE);
                    webView.reload();
                }
            });
        }
    }

    private void initData() {
        loadRankPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The spinner animation is stopped here because it was started in initViews and would
        // otherwise keep running.
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        // Teardown runs inside try so that an exception from the web view, the bridge or the file
        // deletion is only printed and does not escape onDestroy.
        try {
            if (webView != null) {
                // Web view data is cleared before the view is destroyed; afterwards the bridge is
                // released and the xwalkCoreDir cache directory is deleted.
                webView.clearData();
                webView.onDestroy();
            }
            if (jsBridge != null) {
                jsBridge.release();
            }
            FileCacheUtils.deletePath(com.lanvifen.studentshd.global.constants.StoragePaths.xwalkCoreDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReqSuccess(String result, int flag) {
        switch (flag) {
            // Results with flag 40201 are only logged; every other flag is ignored.
            case 40201:
                LogUtils.e("avatar", "==========>result:" + result);
                LogUtils.print(tag, "------result-------->" + result);
                break;
        }
    }

    @Override
    public void onReqFailure(int errorCode, String errorMsg, int flag) {
        // Request failures for every flag are reported through NetWorkUtil, with the application
        // context.
        NetWorkUtil.showRequestError(errorCode, getApplicationContext(), errorMsg);
    }

    @Override
    public void onProxyRequest(String type) {

    }

    @Override
    public void onProxySuccess(String type, String result, String json) {

    }

    @Override
    public void onProxyFailed(String type, String result, int errorCode, String errorMsg) {

    }

    @Override
    public boolean customizedLocalEvent(String type, String json) {
        // Returning false means this screen handles no local bridge events itself.
        return false;
    }

    @Override
    public void onProxyExpired(String type, String err) {
        // An expired proxy session logs the user out and restarts the app from this activity.
        DataUtils.logoutAndRestart(RankActivty.this);
    }


}

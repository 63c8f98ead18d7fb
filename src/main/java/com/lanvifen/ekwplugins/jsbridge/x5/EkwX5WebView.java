/*
 * Adapts the platform WebView to EkwWebViewBase. The constructor turns on JavaScript and DOM
 * storage and installs two clients that pass page start, finish, error, progress and title on to
 * whatever listener setWebViewListener set. Each resource request is first looked up in the local
 * folder given by setLocalData. The send methods turn data into script text through LocalJsConfig
 * formats. addJsInterface exposes an EkwJsInterface that routes page calls back to a handler. The
 * listener and local paths are read at event time, so they may be set before or after loading
 * starts.
 */
package com.lanvifen.ekwplugins.jsbridge.x5;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvifen.ekwplugins.config.LocalJsConfig;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewListener;
import com.lanvifen.ekwplugins.utils.EkwCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Map;

/**
 * The plug-in's web view: a WebView that reports its pages to an EkwWebViewListener and talks to
 * the page through bridgeClass.toJsEvent (LocalJsConfig).
 */
public class EkwX5WebView extends WebView implements EkwWebViewBase {
    /**
     * Null until setWebViewListener; every forwarding callback checks it, so events before then
     * are dropped.
     */
    private EkwWebViewListener mListener;
    /**
     * Set together with mLocalResourcePath by setLocalData; localResource serves nothing unless
     * both are non-null.
     */
    private String mLocalDomain;
    private String mLocalResourcePath;

    public EkwX5WebView(Context context) {
        this(context, null);
    }

    public EkwX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mListener != null) mListener.onPageStarted(EkwX5WebView.this, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mListener != null) mListener.onPageFinished(EkwX5WebView.this, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A local file wins; on null the default handling applies and the WebView loads
                // the resource from the network.
                WebResourceResponse local = localResource(request.getUrl().toString());
                return local != null ? local : super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Forwards the error code, description and failing URL unchanged.
                if (mListener != null) mListener.onReceivedError(EkwX5WebView.this, errorCode, description, failingUrl);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mListener != null) mListener.onProgressChanged(EkwX5WebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mListener != null) mListener.onReceiveTitle(EkwX5WebView.this, title);
            }
        });
    }

    @Override
    public void setHttps(boolean useHttps) {
        // True blocks http subresources on https pages; false lets every mixed subresource load.
        getSettings().setMixedContentMode(useHttps ? WebSettings.MIXED_CONTENT_NEVER_ALLOW : WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }

    @Override
    public void setLocalData(String domain, String resourcePath) {
        mLocalDomain = domain;
        mLocalResourcePath = resourcePath;
    }

    /**
     * The local copy of a page resource: "http(s)://" + domain + "a/b.js" is the file
     * resourcePath + "a/b.js". Null when there is no local domain or no such file.
     */
    private WebResourceResponse localResource(String url) {
        if (mLocalDomain == null || mLocalResourcePath == null || url == null) return null;
        String rest = url.replaceFirst("^https?://", "");
        if (!rest.startsWith(mLocalDomain)) return null;
        String relative = rest.substring(mLocalDomain.length());
        int query = relative.indexOf('?');
        // Drops the query so "js/a.js?v=2" and "js/a.js" map to the same file.
        if (query >= 0) relative = relative.substring(0, query);
        File file = new File(mLocalResourcePath, relative);
        if (!file.isFile()) return null;
        // The type comes from the file's extension; an unknown extension falls back to
        // octet-stream, and every response is labelled utf-8.
        String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        try {
            return new WebResourceResponse(mime == null ? "application/octet-stream" : mime, "utf-8", new FileInputStream(file));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public void setWebViewListener(EkwWebViewListener listener) {
        mListener = listener;
    }

    @Override
    public void loadURL(String url) {
        loadURL(url, null);
    }

    @Override
    public void loadURL(String url, Map<String, String> header) {
        // onLoadStart fires before loading, and only for real navigations, not for javascript:
        // URLs passed through here.
        if (mListener != null && url != null && !url.startsWith("javascript:")) {
            mListener.onLoadStart(this, url);
        }
        // A null header picks the one-argument loadUrl.
        if (header == null) {
            loadUrl(url);
        } else {
            loadUrl(url, header);
        }
    }

    @Override
    public void loadData(String value) {
        // Null base and history URLs; value is rendered as utf-8 HTML.
        loadDataWithBaseURL(null, value, "text/html", "utf-8", null);
    }

    @Override
    public void stopLoad() {
        stopLoading();
    }

    @Override
    public void onDestroy() {
        destroy();
    }

    @Override
    public void clearData() {
        // true also removes disk-cached files, not only memory cache.
        clearCache(true);
        clearHistory();
    }

    @Override
    public String getUserAgent() {
        return getSettings().getUserAgentString();
    }

    @Override
    public boolean back() {
        // Returns false when there is no history, so the caller can handle the back press itself.
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void send(String data) {
        loadUrl(String.format(LocalJsConfig.JS_EVENT_FORMAT_ONE, data));
    }

    @Override
    public void send(String callback, String data, final EkwCallBack eKwCallBack) {
        // evaluateJavascript takes a bare script, so the first 11 characters, the length of
        // "javascript:", are cut from script()'s text; the script's result reaches eKwCallBack
        // unless that is null.
        evaluateJavascript(script(callback, data).substring("javascript:".length()), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (eKwCallBack != null) eKwCallBack.onCallBack(value);
            }
        });
    }

    @Override
    public void send(String callback, String data) {
        // loadUrl runs the same script but gives no return value.
        loadUrl(script(callback, data));
    }

    @Override
    public void sendWindow(String data) {
        // data is loaded as a URL unchanged, so the caller supplies the full javascript: or page
        // address.
        loadUrl(data);
    }

    @Override
    public void addJsInterface(String interfaceName, EkwJsBridge.EkwLocalEventHandle object) {
        // A fresh bridge object per call, bound to the given handler.
        EkwJsInterface jsInterface = new EkwJsInterface();
        jsInterface.setWebViewClient(object);
        addJavascriptInterface(jsInterface, interfaceName);
    }

    /** A JSON object or array goes to the page as it is, any other text as a string. */
    private static String script(String callback, String data) {
        // Null becomes "". Only the first character after trimming decides: " {\"a\":1}" goes
        // through the JSON format as {"a":1}, while "hello" goes through the string format.
        String value = data == null ? "" : data.trim();
        if (value.startsWith("{") || value.startsWith("[")) {
            return String.format(LocalJsConfig.JS_EVENT_JSON_FORMAT, callback, value);
        }
        return String.format(LocalJsConfig.JS_EVENT_STR_FORMAT, callback, value);
    }
}

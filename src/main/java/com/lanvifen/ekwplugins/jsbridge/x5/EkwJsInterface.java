package com.lanvifen.ekwplugins.jsbridge.x5;

import android.webkit.JavascriptInterface;

import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;

import org.json.JSONException;

/**
 * The object a page reaches as window.&lt;name&gt;: each call goes to the handler set here.
 */
public class EkwJsInterface {
    private EkwJsBridge.EkwLocalEventHandle mHandle;

    public void setWebViewClient(EkwJsBridge.EkwLocalEventHandle handle) {
        mHandle = handle;
    }

    @JavascriptInterface
    public void toLocalEvent(String type, String json) {
        if (mHandle != null) {
            mHandle.handleLocalEvent(type, json);
        }
    }

    /** The page's body: an error answer of the server in it is handed on as html_failure. */
    @JavascriptInterface
    public void showSource(String html) {
        int start = html == null ? -1 : html.indexOf("{\"status\":1");
        if (start < 0 || mHandle == null) {
            return;
        }
        try {
            EkwCommonJsonParser.parse(html.substring(start, html.lastIndexOf('}') + 1));
        } catch (EkwCommonJsonParser.StatusOneException e) {
            mHandle.handleLocalEvent("html_failure", e.reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Turns string events from a web page into native work and sends results back to named JS
 * callbacks. The constructor builds an event handle and registers it on the web view under the
 * given interface name. Each accepted event is parsed and handled on the UI handler: audio play
 * and status go to the media player pool, system info and proxy replies are answered through
 * mWeb.send, and audio download progress is streamed back the same way. The downloader, audio path
 * and common data are static, so every bridge instance shares them. setCommData must be called
 * before events are served, and release detaches the bridge so later events do nothing.
 */
package com.lanvifen.ekwplugins.jsbridge;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import androidx.annotation.NonNull;
import android.util.Log;

import com.lanvifen.ekwplugins.data.EkwDownloadData;
import com.lanvifen.ekwplugins.data.EkwSysInfoData;
import com.lanvifen.ekwplugins.http.EkwProxyRequest;
import com.lanvifen.ekwplugins.http.EkwProxyUtils;
import com.lanvifen.ekwplugins.http.EkwX5DownloadUtils;
import com.lanvifen.ekwplugins.jsbridge.mediaplayer4js.EkwMediaPlayerPool;
import com.lanvifen.ekwplugins.jsbridge.mediaplayer4js.EkwPlayStatusData;
import com.lanvifen.ekwplugins.jsbridge.mediaplayer4js.EkwPlaybackData;
import com.lanvifen.ekwplugins.utils.JsonBuilder;

import java.util.HashMap;
import java.util.Map;

public class EkwJsBridge {

    private Context mCtx;
    private Handler mUIHandler;
    private EkwWebViewBase mWeb;
    private EkwLocalEventHandle mLocalHandle;
    /**
     * Holds only the latest download batch, and each downloadAudio call replaces it. goback,
     * fetchLocalAudioSrc, proxy and release cancel it.
     */
    private static EkwX5DownloadUtils mDownloader = null;
    private EkwMediaPlayerPool mPool;
    /**
     * Every constructor call resets this to the default folder, so a downloadPath from setCommData
     * only lasts if setCommData is called after construction.
     */
    private static String mAudioPath;
    /**
     * While null, every event not taken by the listener is logged and dropped.
     */
    private static CommonData mCommData;
    private EkwJsBridgeListener mListener;

    public EkwJsBridge(Context ctx, @NonNull Handler uiHandler, @NonNull EkwWebViewBase web, @NonNull String jsInterfaceName) {
        mCtx = ctx;
        mWeb = web;
        mUIHandler = uiHandler;
        mPool = new EkwMediaPlayerPool(mWeb, mUIHandler);
        // Appending the storage File to a string uses its path, giving the storage root followed
        // by /lanvifen/.
        mAudioPath = Environment.getExternalStorageDirectory() + "/lanvifen/";
        mLocalHandle = new EkwLocalEventHandle() {
            @Override
            public void handleLocalEvent(final String type, final String json) {
                // This runs before the listener is asked, so a goback the listener consumes still
                // stops downloads. Nulling the field makes later cancels skip the old downloader.
                if (type.equals("goback")) {
                    if (mDownloader != null) {
                        mDownloader.cancelAll();
                        mDownloader = null;
                    }
                }
                // The listener gets the first chance at an event. Returning true skips all
                // built-in handling below.
                if (mListener != null && mListener.customizedLocalEvent(type, json)) {
                    return;
                }
                // release sets the handler to null, so events that arrive after it are ignored.
                if (mUIHandler == null) {
                    return;
                }
                if (mCommData == null) {
                    Log.e("ekwplugins", "SET common data first!!!!!!");
                    return;
                }
                // Parsing and dispatch run on the handler's thread. A type with no matching case
                // does nothing.
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        switch (type) {
                            case "playAudio": {
                                EkwPlaybackData.EkwPlayData data = JsonBuilder.toObject(json, EkwPlaybackData.EkwPlayData.class);
                                // Any run value other than "play" pauses the source and passes the
                                // callback to the pool.
                                if (data.run.equals("play")) {
                                    mPool.play(data.src, (int) data.seekTime, data.newPlayer, data.callBack, data.pauseOthers, data.needDetails, data.loop, data.playLocalFile);
                                } else {
                                    mPool.pause(data.src, data.callBack);
                                }
                                break;
                            }
                            case "playStatus": {
                                EkwPlayStatusData.EkwPlayStatusReq req = JsonBuilder.toObject(json, EkwPlayStatusData.EkwPlayStatusReq.class);
                                // The reply reflects the pool's state for src at the moment the
                                // event runs.
                                EkwPlayStatusData data = new EkwPlayStatusData(req.src, mPool.isPlaying(req.src), mPool.getDuration(req.src));
                                if (mWeb != null) {
                                    mWeb.send(req.callBack, JsonBuilder.toJsonString(data));
                                }
                                break;
                            }
                            case "getSysInfo": {
                                EkwSysInfoData.Request request = JsonBuilder.toObject(json, EkwSysInfoData.Request.class);
                                EkwSysInfoData data = EkwSysInfoData.generateSysInfoData(request.request, mCtx, mCommData);
                                if (mWeb != null) {
                                    // The user agent comes from the live web view and replaces
                                    // whatever generateSysInfoData set.
                                    data.agent = mWeb.getUserAgent();
                                    mWeb.send(request.callBack, JsonBuilder.toJsonString(data));
                                }
                                break;
                            }
                            case "fetchLocalAudioSrc": {
                                // Cancelling here only stops the running batch. downloadAudio then
                                // installs a new downloader for this request.
                                if (mDownloader != null) {
                                    mDownloader.cancelAll();
                                }
                                EkwDownloadData.Request request = JsonBuilder.toObject(json, EkwDownloadData.Request.class);
                                EkwJsBridge.this.downloadAudio(request);
                                break;
                            }
                            case "proxy": {
                                // The listener sees the raw JSON before it is parsed or sent.
                                if (mListener != null) {
                                    mListener.onProxyRequest(json);
                                }
                                if (mDownloader != null) {
                                    mDownloader.cancelAll();
                                }
                                final EkwProxyRequest pr = JsonBuilder.toObject(json, EkwProxyRequest.class);
                                EkwProxyUtils proxyUtils = new EkwProxyUtils(mCtx, mCommData, new EkwProxyUtils.ProxyCallBack() {
                                    @Override
                                    public void onSuccess(final String success) {
                                        // After release no result is delivered, and the listener
                                        // is not told of success either.
                                        if (mUIHandler == null || mWeb == null) {
                                            return;
                                        }
                                        mUIHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // mWeb is checked again because release may run
                                                // between the post and this runnable.
                                                if (mWeb != null && pr != null) {
                                                    mWeb.send(pr.success, success);
                                                }
                                            }
                                        });
                                        // The listener is called right after posting, so it can
                                        // run before the page receives the result.
                                        if (mListener != null) {
                                            mListener.onProxySuccess(pr.url, json, success);
                                        }
                                    }

                                    @Override
                                    public void onFailed(int code, final String failed) {
                                        // Unlike success, this checks only the handler, so the
                                        // listener still hears of a failure when mWeb alone is
                                        // null.
                                        if (mUIHandler == null) {
                                            return;
                                        }
                                        mUIHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mWeb != null && pr != null) {
                                                    mWeb.send(pr.fail, failed);
                                                }
                                            }
                                        });
                                        if (mListener != null) {
                                            mListener.onProxyFailed(pr.url, json, code, failed);
                                        }
                                    }

                                    @Override
                                    public void onExpired(String result) {
                                        if (mListener != null) {
                                            mListener.onProxyExpired(pr.url, result);
                                        }
                                    }
                                });
                                proxyUtils.handleRequest(pr);
                                break;
                            }
                        }
                    }
                });
            }
        };
        // The handle is registered last, once it and the pool are fully built.
        mWeb.addJsInterface(jsInterfaceName, mLocalHandle);
    }

    /**
     * Sends each progress report to the request's callBack. A null request is ignored.
     */
    public void downloadAudio(final EkwDownloadData.Request downloadReq) {
        if (downloadReq == null) {
            return;
        }
        mDownloader = new EkwX5DownloadUtils(mCtx, mCommData,
                new EkwX5DownloadUtils.EkwX5DownloadCallback() {
                    @Override
                    public void onProgress(final EkwDownloadData data) {
                        if (mUIHandler != null) {
                            // The JSON is built when progress is reported, so the page gets that
                            // moment's values even if data changes before the post runs.
                            final String json = JsonBuilder.toJsonString(data);
                            mUIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mWeb != null) {
                                        mWeb.send(downloadReq.callBack, json);
                                    }
                                }
                            });
                        }
                    }
                });
        // Files are saved under the shared audio path, either the default folder or the one set by
        // setCommData.
        mDownloader.downloadBatch(downloadReq.oriAudioSrcArr, mAudioPath);
    }

    /**
     * After this the context, handler and web are null, so queued runnables and later events send
     * nothing. The pool is released last.
     */
    public void release() {
        if (mDownloader != null) {
            mDownloader.cancelAll();
            mDownloader = null;
        }
        mCtx = null;
        mUIHandler = null;
        mWeb = null;
        mPool.release();
    }

    public void onForeground() {
        mPool.resume();
    }

    public void onBackground() {
        mPool.pause();
    }

    /**
     * This is static and applies to every bridge. Passing null stops event handling again, and a
     * null downloadPath keeps the current audio path.
     */
    public static void setCommData(CommonData data) {
        mCommData = data;
        if (mCommData != null && mCommData.downloadPath != null) {
            mAudioPath = mCommData.downloadPath;
        }
    }

    public static String getAudioPath() {
        return mAudioPath;
    }

    public void setListener(EkwJsBridgeListener listener) {
        mListener = listener;
    }

    /**
     * Sends straight away on the caller's thread. Unlike the event paths, it does not post to the
     * UI handler.
     */
    public void toJs(String callBack, String data) {
        mWeb.send(callBack, data);
    }

    public interface EkwLocalEventHandle {
        void handleLocalEvent(String type, String json);
    }

    /**
     * These settings are shared by sys info, proxy and download requests.
     */
    public static class CommonData {
        public String uid;
        public String token;
        public boolean useHttps;
        public boolean onlineMode;
        public String crtPath;
        public String downloadPath;
        public Map<String, String> httpParams;
        // 本地化资源：该域名下的页面资源取自本地目录
        public String localDomain;
        public String localResourcePath;

        /**
         * The defaults are uid "-1", an empty token, https and online mode on, and no cert or
         * download path, so the default audio folder stays in use.
         */
        public CommonData() {
            this.uid = "-1";
            this.token = "";
            this.useHttps = true;
            this.onlineMode = true;
            this.crtPath = null;
            this.downloadPath = null;
            this.httpParams = new HashMap<>();
        }
    }

}

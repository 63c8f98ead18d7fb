/*
 * Wraps the app's HTTP, download and upload calls so that every request carries the same common
 * parameters. The constructor builds one CommonData from the stored login and the RELEASE
 * meta-data. Each request then calls buildCommonHeaders, which reloads uid and token and leaves
 * out the fields named in its skip string, and mergeParams lays the caller's parameters over the
 * result. Requests go either through HttpProxy, DownloadListService and OSSFileUploaderService,
 * whose events are mapped onto SpeechCallback, EngineCallback and BatchFileListener, or through a
 * NetworkRequest built on first use that keeps its own callbacks. One DownloadListService batch is
 * tracked per instance, and starting a new one cancels the one still running.
 */
package com.lanvifen.studentshd.global.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.http.NetworkRequest;
import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.http.common.imp.BaseCallBack;
import com.lanvifen.http.common.interfaces.ProgressCallBack;
import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.interfaces.NetworkBatchFileCallBack;
import com.lanvifen.http.okgoclient.interfaces.OSSFileUploadCallback;
import com.lanvifen.http.okgoclient.service.DownloadListService;
import com.lanvifen.http.okgoclient.service.OSSFileUploaderService;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.global.callback.BatchFileListener;
import com.lanvifen.studentshd.global.callback.EngineCallback;
import com.lanvifen.studentshd.global.callback.SpeechCallback;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;

import java.io.FileNotFoundException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @describe：网络请求包装器
 * 统一封装 HttpProxy / DownloadListService / OSSFileUploaderService 的调用。
 * 自动注入公共请求头（uid、token、os、product 等），
 * 通过 commonData.httpParams 维护请求头参数模板。
 */
public class NetworkRequestWrapper {

    /**
     * Used for the gallery insert and media scans after image downloads, and to build the
     * NetworkRequest. It is held for the wrapper's whole lifetime.
     */
    private Context context;
    /**
     * Built once per instance. buildCommonHeaders overwrites its uid and token on every request,
     * while useHttps, onlineMode, crtPath and httpParams keep the values the constructor set.
     */
    private EkwJsBridge.CommonData commonData;
    /**
     * The batch started by startBatchDownload, or null when none has started, the last one
     * finished, or it was cancelled.
     */
    private DownloadListService batchDownloader;

    public NetworkRequestWrapper(Context context) {
        LogUtils.error("NetworkRequestWrapper", "tt—1—NetworkRequestWrapper");
        this.context = context;
        this.commonData = buildCommonData(context);
    }

    /**
     * 构建 CommonData
     */
    private EkwJsBridge.CommonData buildCommonData(Context ctx) {
        EkwJsBridge.CommonData result = new EkwJsBridge.CommonData();
        result.uid = UserPrefs.getInstance().getUid();
        LogUtils.error("NetworkRequestWrapper", "tt—1—data.uid=" + result.uid);
        result.token = UserPrefs.getInstance().getToken();
        // Only whether a token exists is logged, never its value.
        LogUtils.error("NetworkRequestWrapper", "tt—1—data.token=" + (result.token == null ? null : "***"));
        // buildCommonHeaders reloads both from UserPrefs on every call and applies the same rule.
        clearIfLoggedOut(result);
        // downloadPath and crtPath are fixed here; request() later passes crtPath and onlineMode
        // to NetworkRequest.
        result.downloadPath = StoragePaths.soundDir;
        result.crtPath = "lanvifen.ssl.cer";
        // Online mode and HTTPS both follow the RELEASE meta-data value: 1 turns both on, and any
        // other value leaves both off.
        int releaseValue = DeviceInfoUtil.getMetaDataInt(ctx, "RELEASE");
        result.onlineMode = releaseValue == 1;
        result.useHttps = result.onlineMode;
        // httpParams is cleared before it is filled, so it holds exactly these four entries, which
        // buildCommonHeaders copies into the headers; uid and token are not kept here.
        if (result.httpParams == null) {
            result.httpParams = new HashMap<>();
        }
        result.httpParams.clear();
        result.httpParams.put("product", "stuhd");
        result.httpParams.put("v", "1.6.1");
        result.httpParams.put("is_http", "1");
        result.httpParams.put("driverCode", EkwStudentApp.getInstance().getVersion());
        return result;
    }

    /**
     * A uid of "" or "-1" counts as logged out, so uid and token are cleared.
     */
    private static void clearIfLoggedOut(EkwJsBridge.CommonData data) {
        // Example: uid "-1" with token "abc" becomes null and null, so buildCommonHeaders sends
        // neither token nor uid.
        if ("".equals(data.uid) || "-1".equals(data.uid)) {
            data.uid = null;
            data.token = null;
        }
    }

    /**
     * 合并参数：用户参数优先
     */
    private static Map<String, String> mergeParams(Map<String, String> defaults,
            Map<String, String> overrides) {
        // When one map is null, the other map itself is returned, not a copy; when both are null
        // the result is null. Otherwise overrides win on shared keys: defaults {os=Android,
        // v=1.6.1} with {v=2, id=7} gives {os=Android, v=2, id=7}.
        if (overrides == null) return defaults;
        if (defaults == null) return overrides;
        Map<String, String> merged = new HashMap<>(defaults);
        merged.putAll(overrides);
        return merged;
    }

    /**
     * 构建公共请求头（注入 commonData 中的公共字段）
     * @param data CommonData 对象
     * @param skip 要跳过的头字段名（逗号分隔，如 "token,uid"）
     */
    private static Map<String, String> buildCommonHeaders(EkwJsBridge.CommonData data, String skip) {
        // os=Android is always present; when data is null, it is the only header returned.
        Map<String, String> headers = new HashMap<>();
        headers.put("os", "Android");
        if (data == null) return headers;
        // Reloading from UserPrefs on each call lets a login or logout after construction reach
        // the next request; these writes also change commonData itself.
        data.uid = UserPrefs.getInstance().getUid();
        data.token = UserPrefs.getInstance().getToken();
        clearIfLoggedOut(data);
        // skip is tested with String.contains, so it must not be null and it matches substrings:
        // "token,uid,v" drops token, uid and v. Example: skip "token,uid" for a logged-in user
        // gives os, driverCode, product, v and is_http.
        if (!skip.contains("token") && data.token != null) {
            headers.put("token", data.token);
        }
        if (!skip.contains("uid") && data.uid != null) {
            // The uid is sent under two keys, author_id and uid.
            headers.put("author_id", data.uid);
            headers.put("uid", data.uid);
        }
        if (data.httpParams != null) {
            // driverCode and is_http are added whatever skip says.
            if (data.httpParams.containsKey("driverCode")) {
                headers.put("driverCode", data.httpParams.get("driverCode"));
            }
            if (data.httpParams.containsKey("product") && !skip.contains("product")) {
                headers.put("product", data.httpParams.get("product"));
            }
            if (data.httpParams.containsKey("v") && !skip.contains("v")) {
                headers.put("v", data.httpParams.get("v"));
            }
            if (data.httpParams.containsKey("is_http")) {
                headers.put("is_http", data.httpParams.get("is_http"));
            }
        }
        return headers;
    }

    // ==================== HTTP POST ====================

    /**
     * POST 请求
     *
     * @param url            请求地址
     * @param tag            取消标识
     * @param strUrl         请求参数
     * @param what           请求标识
     * @param speechCallback 回调
     */
    public void postWithCommonParams(String url, Object tag, Map<String, String> strUrl,
            int what, SpeechCallback speechCallback) {
        // HTTPS is used only when the app marks this URL for SSL and the RELEASE value turned
        // useHttps on. The common headers are sent as request parameters, and the caller's map
        // wins on shared keys.
        doPost(url, tag, mergeParams(buildCommonHeaders(commonData, ""), strUrl),
                EkwStudentApp.getInstance().getIsHttpsSSL(url) && commonData.useHttps, what, speechCallback);
    }

    public void postWithoutTokenUid(String url, Object tag, Map<String, String> strUrl, int what,
            SpeechCallback listener) {
        // Same POST with token and uid left out of the common set; the caller's map can still
        // supply them.
        doPost(url, tag, mergeParams(buildCommonHeaders(commonData, "token,uid"), strUrl),
                EkwStudentApp.getInstance().getIsHttpsSSL(url) && commonData.useHttps, what, listener);
    }

    public void postWithoutTokenUidV(String url, Object tag, Map<String, String> strUrl, int what,
            SpeechCallback listener) {
        // Leaves out token, uid and v.
        doPost(url, tag, mergeParams(buildCommonHeaders(commonData, "token,uid,v"), strUrl),
                EkwStudentApp.getInstance().getIsHttpsSSL(url) && commonData.useHttps, what, listener);
    }

    public void postWithoutV(String url, Object tag, Map<String, String> strUrl, int what,
            SpeechCallback listener) {
        // Leaves out only v.
        doPost(url, tag, mergeParams(buildCommonHeaders(commonData, "v"), strUrl),
                EkwStudentApp.getInstance().getIsHttpsSSL(url) && commonData.useHttps, what, listener);
    }

    private void doPost(String url, Object tag, Map<String, String> strUrl, boolean https, int what,
            SpeechCallback listener) {
        // The elapsed times reported to the listener are measured from this moment, before
        // HttpProxy is called.
        long startTime = System.currentTimeMillis();
        HttpProxy.getInstance().post(url, tag, strUrl, https, new BaseCallBack() {
            @Override
            public void onStart() {
                // onCode tells the listener which request, by its what value, has started.
                if (listener != null) {
                    listener.onCode(what);
                }
            }

            @Override
            public void onSuccess(String response) {
                if (listener != null) {
                    listener.onSubmitResult(url, response, what,
                            System.currentTimeMillis() - startTime);
                }
            }

            @Override
            public void onCacheSuccess(String path) {
                // A cached answer goes through the same onSubmitResult as a live one, so the
                // listener cannot tell the two apart.
                super.onCacheSuccess(path);
                if (listener != null) {
                    listener.onSubmitResult(url, path, what, System.currentTimeMillis() - startTime);
                }
            }

            @Override
            public void onError(int code, Throwable t) {
                // The throwable is cast to ResultException to read its toast text, so this path
                // expects HttpProxy to report errors as that type; the code and elapsed time are
                // passed along with it.
                t.printStackTrace();
                if (listener != null) {
                    listener.onRecordSaved(url, code, ((ResultException) t).getToast(), what,
                            System.currentTimeMillis() - startTime);
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    // ==================== HTTP GET ====================

    /**
     * GET 请求
     *
     * @param url      请求地址
     * @param tag      取消标识
     * @param strUrl   URL 参数
     * @param what     请求标识
     * @param listener 回调
     */
    public void getWithCommonParams(String url, Object tag, Map<String, String> strUrl, int what,
            SpeechCallback listener) {
        // GET follows the POST path: the same header merge, HTTPS rule and callback mapping, with
        // the merged map passed to HttpProxy.get.
        doGet(url, tag, mergeParams(buildCommonHeaders(commonData, ""), strUrl),
                EkwStudentApp.getInstance().getIsHttpsSSL(url) && commonData.useHttps, what, listener);
    }

    public void getWithoutTokenUid(String url, Object tag, Map<String, String> strUrl, int what,
            SpeechCallback listener) {
        doGet(url, tag, mergeParams(buildCommonHeaders(commonData, "token,uid"), strUrl),
                EkwStudentApp.getInstance().getIsHttpsSSL(url) && commonData.useHttps, what, listener);
    }

    private void doGet(String url, Object tag, Map<String, String> strUrl, boolean https, int what,
            SpeechCallback listener) {
        long startTime = System.currentTimeMillis();
        HttpProxy.getInstance().get(url, tag, strUrl, https, new BaseCallBack() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onCode(what);
                }
            }

            @Override
            public void onSuccess(String response) {
                if (listener != null) {
                    listener.onSubmitResult(url, response, what,
                            System.currentTimeMillis() - startTime);
                }
            }

            @Override
            public void onCacheSuccess(String path) {
                super.onCacheSuccess(path);
                if (listener != null) {
                    listener.onSubmitResult(url, path, what, System.currentTimeMillis() - startTime);
                }
            }

            @Override
            public void onError(int code, Throwable t) {
                t.printStackTrace();
                if (listener != null) {
                    listener.onRecordSaved(url, code, ((ResultException) t).getToast(), what,
                            System.currentTimeMillis() - startTime);
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    // ==================== 单文件下载 ====================

    /**
     * 下载文件到默认路径
     *
     * @param url       音频/文件地址
     * @param tag       取消标识
     * @param listener  下载回调
     */
    public void downloadFile(String url, Object tag, final EngineCallback listener) {
        // The file name comes from FileNameUtil.fromUrl, so URLs that map to the same name are
        // saved to the same file in the sound folder.
        downloadToPath(url, tag, StoragePaths.soundDir, FileNameUtil.fromUrl(url), listener);
    }

    /**
     * 下载文件到默认路径
     *
     * @param url       音频/文件地址
     * @param tag       取消标识
     * @param listener  下载回调
     */
    public void downloadFile2(String url, Object tag, final EngineCallback listener) {
        // Identical to downloadFile.
        downloadToPath(url, tag, StoragePaths.soundDir, FileNameUtil.fromUrl(url), listener);
    }

    /**
     * 下载到指定路径
     */
    private void downloadToPath(String url, Object tag, String filePath, String fileName,
            final EngineCallback listener) {
        final long startTime = System.currentTimeMillis();
        // No extra parameters are sent (null); the folder, the file name and the true flag go to
        // HttpProxy.download as given.
        HttpProxy.getInstance().download(url, tag, null, filePath, fileName, true,
                new ProgressCallBack() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onStart();
                        }
                    }

                    @Override
                    public void onProgress(float progress, long total, long current) {
                        if (listener != null) {
                            // Only the progress value is forwarded; the total and current byte
                            // counts are dropped.
                            listener.onVolume(progress);
                        }
                    }

                    @Override
                    public void onSuccess(String responseBody) {
                        if (listener != null) {
                            // Download events map onto EngineCallback: onStart means start,
                            // onVolume carries progress, onCancel carries the saved path, and
                            // onUploadDone carries the error code and message.
                            listener.onCancel(url, responseBody, System.currentTimeMillis() - startTime);
                        }
                    }

                    @Override
                    public void onCacheSuccess(String filePath) {
                        // A cached file is reported the same way as a fresh download, with its
                        // path.
                        if (listener != null) {
                            listener.onCancel(url, filePath, System.currentTimeMillis() - startTime);
                        }
                    }

                    @Override
                    public void onError(int code, Throwable t) {
                        if (listener != null) {
                            listener.onUploadDone(url, code, t.getMessage(),
                                    System.currentTimeMillis() - startTime);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    // ==================== 图片下载到相册 ====================

    /**
     * 下载图片到相册目录
     *
     * @param url       图片地址
     * @param tag       取消标识
     * @param listener  下载回调
     */
    public void downloadImageToGallery(String url, Object tag, final EngineCallback listener) {
        // Wraps the caller's listener so the saved picture is registered with the gallery before
        // the caller hears of success; every other event passes straight through.
        downloadToPath(url, tag, StoragePaths.imagesDir, FileNameUtil.fromUrl(url),
                new EngineCallback() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onStart();
                        }
                    }

                    @Override
                    public void onVolume(float volume) {
                        if (listener != null) {
                            listener.onVolume(volume);
                        }
                    }

                    @Override
                    public void onCancel(String url, String filePath, long duration) {
                        if (context != null) {
                            try {
                                // insertImage copies the file into the image store. A missing file
                                // throws FileNotFoundException, which is printed, and the scans
                                // and the caller's success event still follow.
                                MediaStore.Images.Media.insertImage(
                                        context.getContentResolver(), filePath,
                                        FileNameUtil.fromUrl(url), null);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            // The broadcast and MediaScannerConnection both ask the media scanner
                            // to index the saved path.
                            context.sendBroadcast(new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.parse("file://" + filePath)));
                            MediaScannerConnection.scanFile(context, new String[] { filePath },
                                    null, null);
                        }
                        if (listener != null) {
                            listener.onCancel(url, filePath, duration);
                        }
                    }

                    @Override
                    public void onUploadDone(String url, int code, String des, long duration) {
                        if (listener != null) {
                            listener.onUploadDone(url, code, des, duration);
                        }
                    }
                });
    }

    // ==================== 到资源包目录下载 ====================

    /**
     * 下载文件到资源包目录
     *
     * @param dataUrl   下载地址
     * @param tag       取消标识
     * @param fileName  文件名
     * @param listener  下载回调
     */
    public void downloadToDirectory(String dataUrl, Object tag, String fileName,
            final EngineCallback listener) {
        // Unlike the other downloads, here the caller chooses the file name.
        downloadToPath(dataUrl, tag, StoragePaths.packageDir, fileName, listener);
    }

    // ==================== 批量下载 ====================

    /**
     * 批量下载文件
     *
     * @param mResUrlList           资源列表
     * @param readSentenceUseStatus 使用场景标识（决定保存路径）
     * @param listener              批量下载回调
     */
    public void downloadBatch(ArrayList<String> mResUrlList, int readSentenceUseStatus,
            final BatchFileListener listener) {
        // A null or empty list does nothing, and the listener gets no event. Example: status 20
        // saves into the images folder, 23 into the PPT folder, and 0 or any other value into the
        // sound folder.
        if (mResUrlList != null && mResUrlList.size() > 0) {
            String savePath;
            if (readSentenceUseStatus == 20) {
                savePath = StoragePaths.imagesDir;
            } else if (readSentenceUseStatus == 23) {
                savePath = StoragePaths.pptDir;
            } else {
                savePath = StoragePaths.soundDir;
            }
            startBatchDownload(mResUrlList, savePath, listener);
        }
    }

    private void startBatchDownload(ArrayList<String> mResUrlList, String savePath,
            final BatchFileListener listener) {
        // 取消之前的批量下载
        if (batchDownloader != null) {
            batchDownloader.cancel();
        }
        LogUtils.error("downfiles", "downBatchWrapper============urls:" + JsonParser.toJson(mResUrlList));
        batchDownloader = new DownloadListService();
        batchDownloader.download(mResUrlList, mResUrlList, savePath, new NetworkBatchFileCallBack() {
            @Override
            public void onStart() {
                if (listener != null)
                    listener.onStart();
            }

            @Override
            public void onLoading(float percent) {
                LogUtils.error("downfiles", "downBatchWrapper============percent:" + percent);
                // The percent is multiplied by 100 before it is forwarded, so 0.42 reaches the
                // listener as 42.
                if (listener != null)
                    listener.onLoading(percent * 100);
            }

            @Override
            public void onFileSuccess(String key, String path, long duration) {
                if (listener != null)
                    listener.onFileSuccess(key, path, duration);
            }

            @Override
            public void onFileFailed(String key, int code, String path, long duration) {
                if (listener != null)
                    listener.onFileFailed(key, code, path, duration);
            }

            @Override
            public void onFinished(int allSuccess, int allFailure, long duration) {
                // Cleared before the listener runs, so a batch that the listener starts from
                // onFinished stays tracked.
                batchDownloader = null;
                if (listener != null)
                    listener.onFinished(allSuccess, allFailure, duration);
            }
        });
    }

    // ==================== 取消请求 ====================

    /**
     * 取消指定 tag 的所有 HTTP 请求
     */
    public void cancelRequests(Object tag) {
        HttpProxy.getInstance().cancelTag(tag);
    }

    /**
     * 取消批量下载
     */
    public void cancelBatchDownload() {
        // Does nothing when no batch is tracked.
        if (batchDownloader != null) {
            batchDownloader.cancel();
            batchDownloader = null;
        }
    }

    // ==================== OSS 上传 ====================

    /**
     * 上传本地文件到 OSS
     *
     * @param saveName      文件名
     * @param localUrl      文件路径
     * @param format        上传文件格式
     * @param mode          上传方式
     * @param listener      上传回调
     */
    public void uploadToOss(String saveName, String localUrl, int format, int mode,
            OSSFileUploadCallback listener) {
        // A new uploader is created for each call and reports through the caller's
        // OSSFileUploadCallback.
        OSSFileUploaderService uploader = new OSSFileUploaderService(listener);
        // The common headers without product, carrying the freshly loaded uid and token; no caller
        // parameters are merged here.
        Map<String, String> headers = buildCommonHeaders(commonData, "product");
        uploader.upload(saveName, true, headers, localUrl, format, mode);
    }

    // ==================== 同一接口的其他调用形式 ====================

    /** POST with the common parameters (SpeechCallback reports start, result and error). */
    public void post(String url, Object tag, Map<String, String> params, int what, SpeechCallback listener) {
        // Same as postWithCommonParams; get below matches getWithCommonParams.
        postWithCommonParams(url, tag, params, what, listener);
    }

    public void get(String url, Object tag, Map<String, String> params, int what, SpeechCallback listener) {
        getWithCommonParams(url, tag, params, what, listener);
    }

    /** Uploads a file to OSS through the upload order of url (OSSFileUploadCallback). */
    public void upload(String url, String localPath, int format, int mode, OSSFileUploadCallback listener) {
        uploadToOss(url, localPath, format, mode, listener);
    }

    // ==================== xUtils 请求（NetworkRequest） ====================

    private NetworkRequest networkRequest;

    /** The xUtils request layer, for the callers that take its callbacks. */
    private NetworkRequest request() {
        // Built on first use from crtPath and onlineMode as the constructor set them, then reused
        // for every later call on this wrapper.
        if (networkRequest == null) {
            networkRequest = new NetworkRequest(context, commonData.crtPath, commonData.onlineMode);
        }
        return networkRequest;
    }

    private boolean https(String url) {
        // Same HTTPS rule as the HttpProxy path.
        return EkwStudentApp.getInstance().getIsHttpsSSL(url) && commonData.useHttps;
    }

    /** POST with the common parameters; the answer reaches the NetworkCallBack. */
    public void postData(String url, Map<String, String> params, int where, NetworkRequest.NetworkCallBack callBack) {
        // Same header merge as postWithCommonParams, with the caller's map winning on shared keys;
        // the result goes to the callback instead of a SpeechCallback.
        request().reqPost(url, https(url), mergeParams(buildCommonHeaders(commonData, ""), params), where, callBack);
    }

    public void postWithToken(String url, Map<String, String> params, int where, NetworkRequest.NetworkCallBack callBack) {
        // Sends exactly what postData sends; postWithTokenVersion and request do the same.
        postData(url, params, where, callBack);
    }

    public void postWithTokenVersion(String url, Map<String, String> params, int where, NetworkRequest.NetworkCallBack callBack) {
        postData(url, params, where, callBack);
    }

    public void request(String url, Map<String, String> params, int where, NetworkRequest.NetworkCallBack callBack) {
        postData(url, params, where, callBack);
    }

    /** Downloads one file into the sound folder. */
    public void downloadFile(String url, NetworkRequest.NetworkFileCallBack callBack) {
        // The target path is the sound folder and the URL's file name joined with no separator
        // added.
        request().downFile(url, StoragePaths.soundDir + FileNameUtil.fromUrl(url), https(url), callBack, 3);
    }

    public void download(String url, NetworkRequest.NetworkFileCallBack callBack) {
        downloadFile(url, callBack);
    }

    /** Downloads a picture into the images folder (the gallery's scanner is told on success). */
    public void saveImage(String url, final NetworkRequest.NetworkFileCallBack callBack) {
        // The path is fixed before the request so the success callback scans that same file.
        final String path = StoragePaths.imagesDir + FileNameUtil.fromUrl(url);
        request().downFile(url, path, https(url), new NetworkRequest.NetworkFileCallBack() {
            @Override
            public void onStart() {
                if (callBack != null) callBack.onStart();
            }

            @Override
            public void onLoading(float rate) {
                if (callBack != null) callBack.onLoading(rate);
            }

            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<java.io.File> responseInfo, String savedPath, long cost) {
                if (context != null) {
                    // The scan runs only on success and before the caller's onSuccess; failures
                    // are forwarded unchanged.
                    MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
                }
                if (callBack != null) callBack.onSuccess(responseInfo, savedPath, cost);
            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg, long cost) {
                if (callBack != null) callBack.onFailure(error, msg, cost);
            }
        }, 3);
    }

    /** Downloads a batch (where as in downloadBatch: 20 images, 23 PPT, else sound). */
    public void downloadBatch(ArrayList<String> urls, int readSentenceUseStatus, NetworkRequest.NetworkBatchFileCallBack callBack) {
        // Same folder choice as the HttpProxy downloadBatch; a null or empty list returns before
        // request() builds anything. HTTPS is decided from the first URL alone and applies to the
        // whole batch.
        if (urls == null || urls.isEmpty()) {
            return;
        }
        String savePath = readSentenceUseStatus == 20 ? StoragePaths.imagesDir
                : readSentenceUseStatus == 23 ? StoragePaths.pptDir : StoragePaths.soundDir;
        request().downBatch(urls, savePath, https(urls.get(0)), callBack);
    }

    public void stopDownloadFile(String url) {
        request().stopDownloadFile(url);
    }

    public void stopDownloadBatch() {
        // Stops batches on both paths: the NetworkRequest batch and any DownloadListService batch.
        request().stopDownloadBatch();
        cancelBatchDownload();
    }

    /** Uploads a file to OSS through the upload order of url (NetworkRequest's OSSUploadCallback). */
    public void uploadFile(String url, String localPath, int format, int where, NetworkRequest.OSSUploadCallback callBack) {
        // The headers leave out product, as in uploadToOss; the URL, the HTTPS choice and the
        // local file go to NetworkRequest's ossUpload.
        request().ossUpload(url, https(url), buildCommonHeaders(commonData, "product"), localPath, format, where, callBack);
    }

    // ==================== 内部类 ====================

    /**
     * OSS 上传文件格式
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UploadFormat {
    }
}

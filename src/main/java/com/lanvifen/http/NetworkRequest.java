/*
 * Wraps the xUtils HttpUtils client for an Android app: string GET and POST requests, single-file
 * downloads, one batch download at a time, and uploads handed to EKUploader or OSSUploader. Every
 * operation gets its HttpUtils from HttpUtilHelp with the stored context, the HTTPS choice and the
 * certificate file. Results come back through one of the nested callback interfaces, mostly with
 * the request's where tag and the elapsed milliseconds. Single downloads are tracked in a map
 * keyed by URL, so a URL cannot run twice at once and can be cancelled later. The batch downloader
 * field is replaced by each new batch and cleared when that batch finishes.
 */
package com.lanvifen.http;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * Description : 封装异步网络操作库(网络接口请求,下载文件,上传文件,批量下载)
 */
@SuppressWarnings("JavaDoc")
public class NetworkRequest
{
    /**
     * 上传文件类型的注解,用于MIMEType和默认后缀的设定
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UploadFormat
    {
    }

    /**
     * Values for UploadFormat parameters; OSSUploader maps each one to a MIME type and a default
     * suffix, e.g. FILE_IMAGE gives image/jpeg and jpg.
     */
    public static final int FILE_ZIP = 0;
    public static final int FILE_IMAGE = 1;
    public static final int FILE_AUDIO = 2;
    public static final int FILE_VIDEO = 3;
    public static final int FILE_OTHERS = 4;

    private Context mContext;//应用程序的上下文
    /**
     * Keyed by the exact URL string; an entry exists from the moment downFile starts a download
     * until it succeeds, fails or is stopped.
     */
    private HashMap<String, DownloadInfoEntity> mDownloadData;//文件下载的数据缓存
    /**
     * Passed unchanged as an extra argument to every string request sent by sendConnection.
     */
    private boolean mIsOnline;//用于标记是否上线
    /**
     * At most one batch is held here: downBatch cancels the previous one, and onFinished or
     * stopDownloadBatch set the field back to null.
     */
    private BatchDownloader mBatchDownloader;//批量下载类的对象
    private String mCrtFile;//CA证书文件

    public NetworkRequest(Context context, String crtFile, boolean isOnline)
    {
        if (context != null)
        {
            // Only the application context is kept, so this object does not hold on to an
            // activity; with a null context the field stays null and is passed as such to
            // HttpUtilHelp.
            mContext = context.getApplicationContext();
        }
        mCrtFile = crtFile;
        mIsOnline = isOnline;
        mDownloadData = new HashMap<>();
    }

    /**
     * 发送Get请求,通过Callback(NetworkCallBack)拿返回的字符串
     *
     * @param url      请求的URL地址
     * @param isHttps  是否发送HTTPS请求
     * @param paramMap 请求的参数
     * @param where    用于标注该请求的分类
     * @param reqCB    请求回调函数,用于获取返回的消息
     */
    public void reqGet(String url, boolean isHttps, Map<String, String> paramMap, int where, NetworkCallBack reqCB)
    {
        // GET puts paramMap into the query string and sends no body.
        sendConnection(HttpRequest.HttpMethod.GET, url, isHttps, paramMap, null, where, reqCB);
    }

    /**
     * 发送Post请求,通过Callback(NetworkCallBack)拿返回的字符串
     *
     * @param url      请求的URL地址
     * @param isHttps  是否发送HTTPS请求
     * @param paramMap 请求的参数
     * @param where    用于标注该请求的分类
     * @param reqCB    请求回调函数,用于获取返回的消息
     */
    public void reqPost(String url, boolean isHttps, Map<String, String> paramMap, int where, NetworkCallBack reqCB)
    {
        // POST puts paramMap into form body parameters.
        sendConnection(HttpRequest.HttpMethod.POST, url, isHttps, paramMap, null, where, reqCB);
    }

    /**
     * 发送Post请求,通过Callback(NetworkCallBack)拿返回的字符串
     *
     * @param url      请求的URL地址
     * @param isHttps  是否发送HTTPS请求
     * @param paramMap 请求的参数
     * @param body     需要添加Body的json字符串
     * @param where    用于标注该请求的分类
     * @param reqCB    请求回调函数,用于获取返回的消息
     */
    public void reqPost(String url, boolean isHttps, Map<String, String> paramMap, String body, int where, NetworkCallBack reqCB)
    {
        // The body string is set as a UTF-8 entity after the paramMap entries have been added as
        // body parameters.
        sendConnection(HttpRequest.HttpMethod.POST, url, isHttps, paramMap, body, where, reqCB);
    }

    /**
     * 设置文件下载的信息Bean对象
     */
    private static class DownloadInfoEntity implements Serializable
    {
        public String url;
        public String fileName;
        /**
         * Kept so that stopDownloadFile can cancel the running transfer.
         */
        public HttpHandler<File> handler;

        public DownloadInfoEntity(String url, String fileName, HttpHandler<File> handler)
        {
            this.url = url;
            this.fileName = fileName;
            this.handler = handler;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o)
            {
                return true;
            }
            else if (!(o instanceof DownloadInfoEntity))
            {
                return false;
            }
            else
            {
                DownloadInfoEntity obj = (DownloadInfoEntity) o;
                // Two entries are equal when their URLs match ignoring case; the download map
                // looks entries up by the exact URL string, so this comparison does not affect it.
                return url.equalsIgnoreCase(obj.url);
            }
        }
    }

    /**
     * 指定url下载地址和指定的文件存储路径,下载当前的文件内容
     *
     * @param url            下载的URL地址
     * @param fileSavePath   文件的存储地址
     * @param isHttps        是否为HTTPS,用于创建指定的HTTP请求
     * @param cb             回调方法
     * @param threadPoolSize 下载请求的线程池大小
     * @return 用于取消当前的任务
     */
    @SuppressWarnings("UnusedReturnValue")
    public HttpHandler<File> downFile(String url, final String fileSavePath, boolean isHttps, final NetworkFileCallBack cb, final int threadPoolSize)
    {
        // Start time for the cost in milliseconds passed to onSuccess and onFailure.
        final long mStart = System.currentTimeMillis();
        final String fileName = fileSavePath;
        // Data is written to a sibling .tmp file and renamed to the requested path only on
        // success, so a partial download does not appear under fileSavePath.
        final String fileNameTmp = fileSavePath + ".tmp";
        // A URL that is already downloading is refused with null instead of starting a second
        // transfer.
        if (mDownloadData.containsKey(url))
        {
            return null;
        }
        // A new HttpUtils is obtained per call and its request pool size is set to threadPoolSize
        // before the download starts.
        HttpUtils httpUtils = HttpUtilHelp.getHttpUtils(mContext, isHttps, mCrtFile);
        httpUtils.configRequestThreadPoolSize(threadPoolSize);
        final HttpHandler<File> handler = httpUtils.download(url, fileNameTmp, true, false, new RequestCallBack<File>()
        {
            @Override
            public void onSuccess(ResponseInfo<File> responseEntity)
            {
                FileUtils.rename(fileNameTmp, fileName);
                // Removing the entry lets the same URL be downloaded again.
                mDownloadData.remove(url);
                if (cb != null)
                {
                    cb.onSuccess(responseEntity, fileName, System.currentTimeMillis() - mStart);
                }
            }

            @Override
            public void onStart()
            {
                if (cb != null)
                {
                    cb.onStart();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg)
            {
                // Failure also frees the URL for a new attempt.
                mDownloadData.remove(url);
                if (cb != null)
                {
                    cb.onFailure(error, msg, System.currentTimeMillis() - mStart);
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading)
            {
                // Progress is reported only once the total size is known; the value runs from 0 to
                // 100, e.g. 512 of 2048 bytes gives 25.0.
                if (cb != null && total > 0)
                {
                    cb.onLoading(current * 100f / total);
                }
            }
        });
        // The entry is registered after download() returns, and it records the .tmp path rather
        // than the final one.
        DownloadInfoEntity data = new DownloadInfoEntity(url, fileNameTmp, handler);
        mDownloadData.put(url, data);
        return handler;
    }

    /**
     * 更具指定的url地址来终止对应的下载任务.
     *
     * @param url 终止对应下载任务
     */
    public void stopDownloadFile(String url)
    {
        // Unknown URLs are ignored; cancelling also drops the entry, so the URL can be started
        // again.
        DownloadInfoEntity data = mDownloadData.get(url);
        if (data != null)
        {
            data.handler.cancel();
            mDownloadData.remove(url);
        }
    }

    /**
     * 此处模拟批量下载(仅用于指定url列表下载)
     *
     * @param urlList  url下载列表
     * @param savePath 文件存储的文件夹地址
     * @param isHttps  是否是HTTPS的请求
     * @param cb       回调方法(处理各种情况下的消息)
     */
    public void downBatch(ArrayList<String> urlList, String savePath, boolean isHttps, final NetworkBatchFileCallBack cb)
    {
        final HttpUtils mHttpUtil = HttpUtilHelp.getHttpUtils(mContext, isHttps, mCrtFile);
        // Starting a batch cancels any batch still held here before the field is replaced.
        if (mBatchDownloader != null)
        {
            mBatchDownloader.cancel();
        }
        // The wrapper forwards every event to cb when cb is set, scales progress and clears
        // mBatchDownloader on completion.
        mBatchDownloader = new BatchDownloader(urlList, savePath, mHttpUtil, new NetworkBatchFileCallBack()
        {

            @Override
            public void onStart()
            {
                if (cb != null)
                {
                    cb.onStart();
                }
            }

            @Override
            public void onLoading(float percent)
            {
                if (cb != null)
                {
                    // The value handed on is 100 times what the batch downloader reports, e.g. 0.4
                    // becomes 40.0.
                    cb.onLoading(100f * percent);
                    Log.e("NetworkRequest", "jt——>percent=" + percent + "——>" + 100f * percent);
                }
            }

            @Override
            public void onFileSuccess(ResponseInfo<File> responseInfo, String url, String fileName, long cost)
            {
                if (cb != null)
                {
                    cb.onFileSuccess(responseInfo, url, fileName, cost);
                }
            }

            @Override
            public void onFileFailed(HttpException error, String url, String fileName, long cost)
            {
                if (cb != null)
                {
                    cb.onFileFailed(error, url, fileName, cost);
                }
            }

            @Override
            public void onFinished(int sucNum, int failNum, long cost)
            {
                // Cleared before cb is told, so a downBatch call made from inside onFinished finds
                // no batch to cancel.
                mBatchDownloader = null;
                if (cb != null)
                {
                    cb.onFinished(sucNum, failNum, cost);
                }
            }
        });
        mBatchDownloader.run();
    }

    /**
     * 终止当前的批量下载操作
     */
    public void stopDownloadBatch()
    {
        // Does nothing when no batch is held.
        if (mBatchDownloader != null)
        {
            mBatchDownloader.cancel();
            mBatchDownloader = null;
        }
    }

    /**
     * 用于通知请求的状态信息和发送状态.
     */
    public interface NetworkCallBack
    {
        /**
         * where is the tag given with the request; cost is the milliseconds since the request was
         * sent.
         */
        void onStart(int where);

        void onLoading(float rate, int where);

        /**
         * url is the request URL as reported by the HTTP callback; result is the response body as
         * text.
         */
        void onSuccess(String url, String result, int where, long cost);

        void onFailure(HttpException error, String url, String msg, int where, long cost);
    }

    /**
     * 网络下载回调方法
     */
    public interface NetworkFileCallBack
    {
        void onStart();

        /**
         * rate is a percentage from 0 to 100.
         */
        void onLoading(float rate);

        /**
         * path is the final saved path, after the .tmp file was renamed.
         */
        void onSuccess(ResponseInfo<File> responseInfo, String path, long cost);

        void onFailure(HttpException error, String msg, long cost);
    }

    /**
     * 网络批量下载回调方法
     */
    public interface NetworkBatchFileCallBack
    {
        void onStart();

        /**
         * rate has already been multiplied by 100 in downBatch.
         */
        void onLoading(float rate);

        void onFileSuccess(ResponseInfo<File> responseInfo, String url, String fileName, long cost);

        void onFileFailed(HttpException error, String url, String fileName, long cost);

        /**
         * Gives how many files succeeded and how many failed, plus the total time.
         */
        void onFinished(int sucNum, int failNum, long cost);
    }

    /**
     * 实现上载文件的功能.
     *
     * @param url      上传的URL地址
     * @param isHttps  是否为HTTPS,用于创建指定的HTTP请求
     * @param paramMap 上传文件的参数
     * @param key      文件操作的类型[zip,image,audio,video]
     * @param format   格式,如zip,png, mp3, mp4类型
     * @param where    用于标注该请求的分类
     * @param cb       用于获取请求返回的消息
     */
    public void upload(String url, boolean isHttps, Map<String, String> paramMap, String key, String format, int where, NetworkCallBack cb)
    {
        // A fresh EKUploader with its own HttpUtils is built for each call.
        HttpUtils httpUtils = HttpUtilHelp.getHttpUtils(mContext, isHttps, mCrtFile);
        EKUploader uploader = new EKUploader(httpUtils, cb);
        uploader.upload(url, paramMap, key, format, where);
    }

    /**
     * 指定参数上传到oss平台
     *
     * @param url      请求url
     * @param isHttps  是否发送HTTPS请求
     * @param paramMap 请求的参数
     * @param filePath 需要上传的文件路径
     * @param fileType 文件类型,用于默认后缀和MIMEType
     * @param where    用于标注该请求的分类
     * @param cb       用于获取请求返回的消息
     */
    public void ossUpload(String url, boolean isHttps, Map<String, String> paramMap,
                          String filePath, @UploadFormat int fileType, int where, OSSUploadCallback cb)
    {
        // Each call gets its own OSSUploader, because the uploader keeps per-upload state such as
        // the tag, start time and retry count in fields.
        OSSUploader uploader = new OSSUploader(mContext, mCrtFile, isHttps, cb);
        uploader.upload(url, isHttps, paramMap, filePath, fileType, where);
    }

    public interface OSSUploadCallback
    {
        void onStart(int where);

        void onLoading(float rate, int where);

        /**
         * Called with the OSS address joined to the object key by a slash, right after the file
         * upload has been sent.
         */
        void onOssOrder(String osskey, int where);

        void onSuccess(String url, String result, int where, long cost);

        /**
         * error is null when the failure comes from a missing file, an empty key, or an order
         * reply that could not be decrypted or parsed.
         */
        void onFailure(HttpException error, String url, String msg, int where, long cost);
    }

    private void sendConnection(HttpRequest.HttpMethod method, String url, boolean isHttps, Map<String, String> paramMap, String bodyStr, final int where, final NetworkCallBack reqCallBack)
    {
        RequestParams params = new RequestParams();
        if (paramMap != null)
        {
            // POST sends paramMap as form body fields and GET as query parameters; any other
            // method would get no parameters, but only these two reach this method.
            if (method == HttpRequest.HttpMethod.POST)
            {
                for (Map.Entry<String, String> entry : paramMap.entrySet())
                {
                    params.addBodyParameter(entry.getKey(), entry.getValue());
                }
            }
            else if (method == HttpRequest.HttpMethod.GET)
            {
                for (Map.Entry<String, String> entry : paramMap.entrySet())
                {
                    params.addQueryStringParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        // The checked exception has to be caught, though UTF-8 is a charset every Java platform
        // supports.
        if (bodyStr != null)
        {
            try
            {
                StringEntity entity = new StringEntity(bodyStr, "UTF-8");
                params.setBodyEntity(entity);
            }
            catch (UnsupportedEncodingException ignored)
            {
            }
        }
        // Cost is measured from here, before the request is handed to HttpUtils.
        final long start = System.currentTimeMillis();
        HttpUtils httpUtils = HttpUtilHelp.getHttpUtils(mContext, isHttps, mCrtFile);
        httpUtils.send(method, url, params, mIsOnline,
                new RequestCallBack<String>()
                {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseEntity)
                    {
                        if (reqCallBack != null)
                        {
                            reqCallBack.onSuccess(getRequestUrl(), responseEntity.result, where, System.currentTimeMillis() - start);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg)
                    {
                        if (reqCallBack != null)
                        {
                            reqCallBack.onFailure(error, getRequestUrl(), msg, where, System.currentTimeMillis() - start);
                        }
                    }

                    @Override
                    public void onStart()
                    {
                        if (reqCallBack != null)
                        {
                            reqCallBack.onStart(where);
                        }
                    }
                });
    }
}

/*
 * Downloads a list of URLs one after another into a directory, reusing files that already exist
 * there, and reports batch progress through one shared EkwDownloadData. downloadBatch resets state
 * and starts the first URL. Each file that finishes calls successOneFile, which reports it and
 * starts the next index until the list ends or cancelAll has set mCancel. A file finishes by
 * downloading, by already existing, or by failing while the network check does not return "0".
 * Progress within a file is scaled to that file's share of the batch, and only the report for the
 * last file carries the list of local paths.
 */
package com.lanvifen.ekwplugins.http;

import android.content.Context;

import com.lanvifen.ekwplugins.data.EkwDownloadData;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.utils.DeviceInfoUtils;
import com.lanvifen.http.NetworkRequest;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EkwX5DownloadUtils {
    private NetworkRequest mNetReq;
    private Context mCtx;
    private EkwX5DownloadCallback mDownloadCb;
    private int mIndex;
    private int mTotal;
    private List<String> mUrlsArray;
    private EkwDownloadData mProgressData;
    private List<String> mLocalPaths;
    private String mPath;
    private boolean mCancel;
    private HttpHandler<File> mCurrentHandler;
    /**
     * Stored in the path list in place of a file that failed, so the list stays aligned with the
     * URL order.
     */
    private static final String FAILED_DOWNLOAD_FILE = "null";

    public EkwX5DownloadUtils(Context ctx, EkwJsBridge.CommonData data, EkwX5DownloadCallback callback) {
        mCtx = ctx;
        mNetReq = new NetworkRequest(ctx, data.crtPath, data.onlineMode);
        mDownloadCb = callback;
        mLocalPaths = new ArrayList<>();
        mProgressData = new EkwDownloadData();
        mCancel = false;
    }

    /**
     * A null or empty list returns at once with no callback. Calling this again restarts every
     * counter and clears the path list collected by the previous batch.
     */
    public void downloadBatch(List<String> audioUrls, String path) {
        if (null == audioUrls || audioUrls.size() <= 0) {
            return;
        }

        mIndex = 0;
        mTotal = audioUrls.size();
        mUrlsArray = audioUrls;
        mProgressData.reset();
        mLocalPaths.clear();
        mPath = path;
        mCancel = false;
        downloadAudio(mUrlsArray.get(0));
    }

    /**
     * After this, the next file to finish is still reported, but no further download is started.
     */
    public void cancelAll() {
        if (null != mCurrentHandler) {
            mCurrentHandler.cancel();
            mCurrentHandler = null;
        }
        mCancel = true;
    }

    private NetworkRequest.NetworkFileCallBack mInnerCb = new NetworkRequest.NetworkFileCallBack() {
        @Override
        public void onStart() {

        }

        @Override
        public void onLoading(float progress) {
            reportProgress(progress);
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo, String result, long fileSize) {
            mCurrentHandler = null;
            successOneFile(result);
        }

        @Override
        public void onFailure(HttpException e, String errMsg, long resultSize) {
            mCurrentHandler = null;
            // If the network string is anything other than "0", the failed file is recorded as the
            // placeholder and the batch moves on. Otherwise the batch is reported failed and
            // stops.
            if (!"0".equals(DeviceInfoUtils.getNetworkString(mCtx)))
                successOneFile(FAILED_DOWNLOAD_FILE);
            else
                reportFailed();
        }
    };

    /**
     * Builds a name from the last path segment, e.g. ".../a/b/sound.mp3" gives "sound.mp3". A last
     * segment of three or fewer characters is prefixed with the one before it, so ".../abc/12"
     * gives "abc_12". A name longer than 32 characters keeps only its last 32. Input with no "/"
     * is returned unchanged.
     */
    public static String convertUrlToFileName(String url) {
        if ("".equals(url) || null == url) {
            return "";
        }
        String[] split = url.split("/");
        int length = split.length;
        if (length <= 1) {
            return url;
        }
        String result = split[length - 1];
        if (null == result || result.length() <= 3) {
            result = split[length - 2] + "_" + result;
        }
        int len = result.length();
        if (len > 32) {
            result = result.substring(len - 32);
        }
        return result;
    }

    private void downloadAudio(String path) {
        File file = new File(mPath, convertUrlToFileName(path));
        // A file that already exists counts as done at once, in the same call, so a run of
        // existing files is handled one after another within this call.
        if (file.exists()) {
            mCurrentHandler = null;
            successOneFile(file.getAbsolutePath());
        } else {
            mCurrentHandler = mNetReq.downFile(path, file.getAbsolutePath(), false, mInnerCb, 1);
        }
    }

    private void successOneFile(String src) {
        // The index is incremented before the report, so the finished file is counted; e.g. file 2
        // of 4 reports 50.
        mIndex++;
        reportAfterSuccessOneFile(src);
        if (mCancel) {
            return;
        }
        if (mIndex < mTotal) {
            String url = mUrlsArray.get(mIndex);
            downloadAudio(url);
        }
    }

    private void reportAfterSuccessOneFile(String src) {
        if (null == mDownloadCb) {
            return;
        }

        // Integer division rounds down, e.g. 1 of 3 files gives 33, and the last file always gives
        // exactly 100.
        int progress = mIndex * 100 / mTotal;
        mProgressData.loadingProgress = progress;
        if (mProgressData.loadingProgress > 100) {
            mProgressData.loadingProgress = 100;
        }

        mLocalPaths.add(src);
        // The path list is attached only once every file is done; earlier reports leave it as it
        // was.
        if (mIndex == mTotal) {
            mProgressData.localAudioSrcArr = mLocalPaths;
        }
        mDownloadCb.onProgress(mProgressData);
    }

    private void reportProgress(float progress) {
        if (null == mDownloadCb) {
            return;
        }
        if (progress > 100) {
            progress = 100;
        }
        if (progress < 0) {
            progress = 0;
        }
        // The file's progress is cut to an int and then divided by the file count, e.g. 50 on file
        // index 1 of 4 gives 25 + 12 = 37.
        int count = (int)progress / mTotal;
        mProgressData.loadingProgress = mIndex * 100 / mTotal + count;
        if (mProgressData.loadingProgress > 100) {
            mProgressData.loadingProgress = 100;
        }
        // Cleared so that mid-file reports never carry a path list.
        mProgressData.localAudioSrcArr = null;
        mDownloadCb.onProgress(mProgressData);
    }

    private void reportFailed() {
        if (null == mDownloadCb) {
            return;
        }
        // The last progress value is kept, so listeners see how far the batch got before it
        // failed.
        mProgressData.loadingFailed = true;
        //下载失败时进度最高保持100%
        if (mProgressData.loadingProgress > 100) {
            mProgressData.loadingProgress = 100;
        }
        mProgressData.localAudioSrcArr = null;
        mDownloadCb.onProgress(mProgressData);
    }

    public interface EkwX5DownloadCallback {
        void onProgress(EkwDownloadData progress);
    }
}

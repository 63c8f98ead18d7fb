/*
 * Downloads a batch of URLs strictly one at a time. download stores the lists and calls next, and
 * each request's onFinish moves the shared index forward and calls next again, until the list ends
 * or cancel is called. Successes and failures are counted in fields shared with the anonymous
 * callback. Each file is reported with its key and its own elapsed time, and onFinished gets both
 * totals and the time for the whole batch.
 */
package com.lanvifen.http.okgoclient.service;

import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.http.common.interfaces.ProgressCallBack;
import com.lanvifen.http.okgoclient.interfaces.NetworkBatchFileCallBack;
import com.lanvifen.http.okgoclient.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Downloads a list of URLs one after another into a folder through HttpProxy, each under the last segment
 * of its URL, reporting each file by its key.
 */
public class DownloadListService
{
    private ArrayList<String> mKeys;
    private ArrayList<String> mUrls;
    private String mSavePath;
    private NetworkBatchFileCallBack mCb;
    private boolean mCancelled;
    private int mIndex;
    private int mSuccess;
    private int mFailure;
    private long mStart;

    /**
     * keys must hold at least as many entries as urls, because both lists are read at the same
     * index.
     */
    public void download(ArrayList<String> keys, ArrayList<String> urls, String savePath, NetworkBatchFileCallBack cb)
    {
        mKeys = keys;
        mUrls = urls;
        mSavePath = savePath;
        mCb = cb;
        mStart = System.currentTimeMillis();
        cb.onStart();
        next();
    }

    public void cancel()
    {
        mCancelled = true;
        HttpProxy.getInstance().cancelTag(this);
    }

    private void next()
    {
        if (mCancelled)
        {
            return;
        }
        // An empty url list reports onFinished(0, 0, elapsed) right after onStart.
        if (mIndex >= mUrls.size())
        {
            mCb.onFinished(mSuccess, mFailure, System.currentTimeMillis() - mStart);
            return;
        }
        final String key = mKeys.get(mIndex);
        final String url = mUrls.get(mIndex);
        final String fileName = FileUtils.getFileNameFromUrl(url);
        final long fileStart = System.currentTimeMillis();
        // The service itself is the request tag, which is what lets cancel stop the running
        // download.
        HttpProxy.getInstance().download(url, this, null, mSavePath, fileName, false,
                new ProgressCallBack()
                {
                    @Override
                    public void onStart()
                    {
                    }

                    @Override
                    public void onProgress(float progress, long total, long current)
                    {
                    }

                    @Override
                    public void onSuccess(String path)
                    {
                        mSuccess++;
                        mCb.onFileSuccess(key, path, System.currentTimeMillis() - fileStart);
                    }

                    @Override
                    public void onCacheSuccess(String path)
                    {
                        // A file served from the cache counts as a success.
                        onSuccess(path);
                    }

                    @Override
                    public void onError(int code, Throwable t)
                    {
                        mFailure++;
                        // On failure, the path reported is the one the file would have been saved
                        // to.
                        mCb.onFileFailed(key, code, new File(mSavePath, fileName).getAbsolutePath(), System.currentTimeMillis() - fileStart);
                    }

                    @Override
                    public void onFinish()
                    {
                        // After cancel, the index stays where it is and no further file is
                        // requested.
                        if (!mCancelled)
                        {
                            mIndex++;
                            // Progress is files done over the total; for example, 1 of 4 gives
                            // 0.25.
                            mCb.onLoading((float) mIndex / mUrls.size());
                            next();
                        }
                    }
                });
    }
}

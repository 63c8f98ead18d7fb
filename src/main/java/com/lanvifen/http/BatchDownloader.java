/*
 * Runs the downloads strictly one after another. run starts the clock and calls next, which starts
 * one xUtils download for the URL at mIndex; that download's success or failure callback counts
 * the result and calls done, which advances the index, reports progress and calls next again. The
 * chain ends when the index passes the list, with onFinished getting the success and failure
 * counts and the total time. After cancel, next returns at once, so onFinished is not called.
 */
package com.lanvifen.http;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;

/**
 * Downloads a list of URLs one after another into a folder, each under the last segment of its URL,
 * and reports each file, the share done (0 to 1) and the end.
 */
public class BatchDownloader
{
    private final ArrayList<String> mUrls;
    private final String mSavePath;
    private final HttpUtils mHttpUtils;
    private final NetworkRequest.NetworkBatchFileCallBack mCb;
    private HttpHandler<File> mCurrent;
    private boolean mCancelled;
    private int mIndex;
    private int mSucNum;
    private int mFailNum;
    private long mStart;

    public BatchDownloader(ArrayList<String> urlList, String savePath, HttpUtils httpUtils, NetworkRequest.NetworkBatchFileCallBack cb)
    {
        // A null list is treated as empty, so run goes straight to onFinished with zero counts and
        // zero files.
        mUrls = urlList == null ? new ArrayList<String>() : urlList;
        mSavePath = savePath;
        mHttpUtils = httpUtils;
        mCb = cb;
    }

    public void run()
    {
        mStart = System.currentTimeMillis();
        mCb.onStart();
        next();
    }

    public void cancel()
    {
        // The flag keeps next from starting another file, and cancelling the current handler stops
        // the one in flight.
        mCancelled = true;
        if (mCurrent != null)
        {
            mCurrent.cancel();
        }
    }

    private void next()
    {
        if (mCancelled)
        {
            return;
        }
        if (mIndex >= mUrls.size())
        {
            mCb.onFinished(mSucNum, mFailNum, System.currentTimeMillis() - mStart);
            return;
        }
        final String url = mUrls.get(mIndex);
        final String fileName = new File(mSavePath, FileUtils.getFileNameFromUrl(url)).getAbsolutePath();
        final long fileStart = System.currentTimeMillis();
        // The folder is made before each download. The name comes from the URL, so two URLs with
        // the same last segment write the same path.
        new File(mSavePath).mkdirs();
        mCurrent = mHttpUtils.download(url, fileName, false, false, new RequestCallBack<File>()
        {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo)
            {
                mSucNum++;
                mCb.onFileSuccess(responseInfo, url, fileName, System.currentTimeMillis() - fileStart);
                done();
            }

            @Override
            public void onFailure(HttpException error, String msg)
            {
                mFailNum++;
                mCb.onFileFailed(error, url, fileName, System.currentTimeMillis() - fileStart);
                done();
            }
        });
    }

    private void done()
    {
        mIndex++;
        // Progress is files finished over the list size, e.g. 3 of 4 gives 0.75. The size is at
        // least 1 here, since done only follows a started download.
        mCb.onLoading((float) mIndex / mUrls.size());
        next();
    }
}

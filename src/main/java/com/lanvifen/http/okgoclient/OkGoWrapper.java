/*
 * Builds one OkHttpClient from a Config and sends every request through it asynchronously. get and
 * post merge the config's common parameters with the call's own, force the scheme to http or
 * https, and hand the request to send. download streams the response body to a temporary file and
 * renames it into place. Each answer reaches an Answer, which sends transport failures and non-2xx
 * statuses to error and the rest to its answered method. Every callback step is posted to the main
 * looper through post, so it runs on the main thread in the order posted.
 */
package com.lanvifen.http.okgoclient;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanvifen.http.common.Config;
import com.lanvifen.http.common.interfaces.CallBack;
import com.lanvifen.http.common.interfaces.ProgressCallBack;
import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's HTTP client behind HttpProxy, on okhttp3: GET and POST with the config's common parameters,
 * downloads to a file, cancelling by tag. Callbacks run on the main thread.
 */
public class OkGoWrapper
{
    private static final String TAG = "OkGoWrapper";
    /**
     * The two user-facing texts are put into ResultException as its toast; Answer picks one by the
     * kind of failure.
     */
    private static final String TOAST_NETWORK = "网络较差，无法连接到服务器";
    private static final String TOAST_SERVER = "服务器连接不稳定，请稍后再试";
    private final Config mConfig;
    private final OkHttpClient mClient;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public OkGoWrapper(Context context, Config config)
    {
        mConfig = config;
        // Starting from Config.newClientBuilder puts its routing interceptor first, so the retry
        // interceptor added here sees and resends the request already routed.
        OkHttpClient.Builder builder = Config.newClientBuilder()
                .connectTimeout(config.connectTimeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(config.readTimeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(config.writeTimeoutMs, TimeUnit.MILLISECONDS)
                .addInterceptor(new Interceptor()
                {
                    @Override
                    public Response intercept(Chain chain) throws IOException
                    {
                        // The first attempt is tries 0, so retryCount 2 allows three attempts in
                        // all. Only IOExceptions are retried, not HTTP error statuses, and a
                        // cancelled call stops retrying.
                        for (int tries = 0; ; tries++)
                        {
                            try
                            {
                                return chain.proceed(chain.request());
                            }
                            catch (IOException e)
                            {
                                if (tries >= mConfig.retryCount || chain.call().isCanceled())
                                {
                                    throw e;
                                }
                            }
                        }
                    }
                });
        // Custom certificate checking applies only when HTTPS is enabled and a checker is set;
        // otherwise the client keeps okhttp's default checks.
        if (config.enableHttps && config.httpsChecker != null)
        {
            try
            {
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(null, new TrustManager[]{config.httpsChecker}, null);
                builder.sslSocketFactory(ssl.getSocketFactory(), config.httpsChecker);
            }
            catch (GeneralSecurityException e)
            {
                throw new IllegalStateException(e);
            }
        }
        if (config.enableHttps && config.hostnameVerifier != null)
        {
            builder.hostnameVerifier(config.hostnameVerifier);
        }
        mClient = builder.build();
    }

    public void get(String url, Object tag, Map<String, String> params, boolean https, CallBack cb)
    {
        // A key in params overrides a common parameter with the same key; see merge.
        HttpUrl.Builder u = url(url, https).newBuilder();
        for (Map.Entry<String, String> e : merge(params).entrySet())
        {
            u.addQueryParameter(e.getKey(), e.getValue());
        }
        send(new Request.Builder().url(u.build()).tag(tag).build(), cb);
    }

    public void post(String url, Object tag, Map<String, String> params, boolean https, CallBack cb)
    {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : merge(params).entrySet())
        {
            // Null values are sent as empty strings.
            body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        send(new Request.Builder().url(url(url, https)).tag(tag).post(body.build()).build(), cb);
    }

    /**
     * Downloads url to filePath/fileName (the config's folder and the url's last segment when null).
     * With useDownloaded, a file already there is handed to onCacheSuccess instead.
     */
    public void download(String url, Object tag, Map<String, String> params, String filePath, String fileName,
                         boolean useDownloaded, final ProgressCallBack cb)
    {
        final File target = new File(filePath == null ? mConfig.folder : filePath,
                fileName == null ? FileUtils.getFileNameFromUrl(url) : fileName);
        post(cb, new Runnable()
        {
            @Override
            public void run()
            {
                cb.onStart();
            }
        });
        // An empty file does not count as downloaded, so a zero-length leftover is fetched again.
        if (useDownloaded && target.isFile() && target.length() > 0)
        {
            post(cb, new Runnable()
            {
                @Override
                public void run()
                {
                    cb.onCacheSuccess(target.getAbsolutePath());
                    cb.onFinish();
                }
            });
            return;
        }
        // Here the scheme follows the URL's own prefix rather than a flag, and the config's common
        // parameters are not added.
        HttpUrl.Builder u = url(url, url.startsWith("https")).newBuilder();
        for (Map.Entry<String, String> e : (params == null ? new HashMap<String, String>() : params).entrySet())
        {
            u.addQueryParameter(e.getKey(), e.getValue());
        }
        mClient.newCall(new Request.Builder().url(u.build()).tag(tag).build()).enqueue(new Answer(cb)
        {
            @Override
            void answered(Response r) throws IOException
            {
                target.getParentFile().mkdirs();
                // The body goes to a .tmp file first and is renamed at the end, so target only
                // gets the new content once the whole body has been read.
                File tmp = new File(target.getPath() + ".tmp");
                // contentLength is -1 when unknown; progress is then reported as 0 with total -1.
                final long total = r.body().contentLength();
                long done = 0;
                try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(tmp))
                {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; )
                    {
                        out.write(buf, 0, n);
                        done += n;
                        // The running count is copied to a final for the posted Runnable. One
                        // progress post is made per read, at most 8192 bytes each.
                        final long current = done;
                        post(cb, new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                cb.onProgress(total > 0 ? (float) current / total : 0, total, current);
                            }
                        });
                    }
                }
                if (!tmp.renameTo(target))
                {
                    // Thrown inside answered, this reaches the catch in Answer.onResponse and is
                    // reported like a network failure, with code -1.
                    throw new IOException("cannot write " + target);
                }
                post(cb, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        cb.onSuccess(target.getAbsolutePath());
                        cb.onFinish();
                    }
                });
            }
        });
    }

    /** Cancels every request sent with tag. */
    public void cancelTag(Object tag)
    {
        // Both queued and running calls are checked. A null tag cancels nothing, and tags match by
        // equals.
        for (Call call : mClient.dispatcher().queuedCalls())
        {
            if (tag != null && tag.equals(call.request().tag()))
            {
                call.cancel();
            }
        }
        for (Call call : mClient.dispatcher().runningCalls())
        {
            if (tag != null && tag.equals(call.request().tag()))
            {
                call.cancel();
            }
        }
    }

    private HttpUrl url(String url, boolean https)
    {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null)
        {
            // A URL okhttp cannot parse fails at once, on the caller's thread, before any callback
            // runs.
            throw new IllegalArgumentException("bad url " + url);
        }
        return parsed.newBuilder().scheme(https ? "https" : "http").build();
    }

    private Map<String, String> merge(Map<String, String> params)
    {
        // Common parameters are copied first so the caller's value wins on a shared key, e.g.
        // common {v:1} and params {v:2} send v=2.
        Map<String, String> all = new HashMap<>();
        if (mConfig.params != null)
        {
            all.putAll(mConfig.params);
        }
        if (params != null)
        {
            all.putAll(params);
        }
        return all;
    }

    private void send(Request request, final CallBack cb)
    {
        if (mConfig.logEnable)
        {
            Log.d(TAG, request.method() + " " + request.url());
        }
        post(cb, new Runnable()
        {
            @Override
            public void run()
            {
                cb.onStart();
            }
        });
        mClient.newCall(request).enqueue(new Answer(cb)
        {
            @Override
            void answered(Response r) throws IOException
            {
                // The body is read on okhttp's thread, before Answer closes the response, and only
                // the string is passed to the main thread.
                final String body = r.body().string();
                if (mConfig.logEnable)
                {
                    Log.d(TAG, r.code() + " " + r.request().url() + " " + body);
                }
                post(cb, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        cb.onSuccess(body);
                        cb.onFinish();
                    }
                });
            }
        });
    }

    /** An answer to a request: a failure or an HTTP error goes to the callback's onError, the rest to answered. */
    private abstract class Answer implements Callback
    {
        private final CallBack cb;

        Answer(CallBack cb)
        {
            this.cb = cb;
        }

        abstract void answered(Response response) throws IOException;

        @Override
        public void onFailure(Call call, IOException e)
        {
            error(call, cb, -1, String.valueOf(e), TOAST_NETWORK);
        }

        @Override
        public void onResponse(Call call, Response response)
        {
            // The try closes the response whichever branch runs.
            try (Response r = response)
            {
                if (r.isSuccessful())
                {
                    answered(r);
                }
                else
                {
                    // A status of 500 or above picks the server text for the toast, a lower one
                    // the network text; the error body becomes the exception's message.
                    error(call, cb, r.code(), r.body().string(), r.code() >= 500 ? TOAST_SERVER : TOAST_NETWORK);
                }
            }
            catch (IOException e)
            {
                // An IOException from reading the body or from answered is handled like a
                // transport failure, with code -1.
                onFailure(call, e);
            }
        }
    }

    /** Reports a failure, unless the request was cancelled, when only onFinish is called. */
    private void error(final Call call, final CallBack cb, final int code, final String message, final String toast)
    {
        post(cb, new Runnable()
        {
            @Override
            public void run()
            {
                // isCanceled is checked when the Runnable runs, so a cancel made after the failure
                // but before the main thread gets to it still suppresses onError.
                if (!call.isCanceled())
                {
                    cb.onError(code, new ResultException(code, message, toast));
                }
                cb.onFinish();
            }
        });
    }

    private void post(CallBack cb, Runnable r)
    {
        // With a null callback nothing is posted, so a request can be sent without one.
        if (cb != null)
        {
            mMain.post(r);
        }
    }
}

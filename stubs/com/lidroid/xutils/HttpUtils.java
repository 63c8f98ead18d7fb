// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: asynchronous requests and downloads on
// okhttp3, callbacks on the main thread. Its client comes from the app's HTTP layer (com.lanvifen.http.common.Config),
// so the one setting that points requests at the backend stand-in holds here too.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lanvifen.http.common.Config;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {
    private static final ThreadPoolExecutor EXECUTOR =
            new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = Config.newClientBuilder().build();

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    public HttpUtils configRequestThreadPoolSize(int size) {
        if (size > 0) {
            if (size > EXECUTOR.getMaximumPoolSize()) {
                EXECUTOR.setMaximumPoolSize(size);
                EXECUTOR.setCorePoolSize(size);
            } else {
                EXECUTOR.setCorePoolSize(size);
                EXECUTOR.setMaximumPoolSize(size);
            }
        }
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    /** As send(method, url, params, callBack); the flag of the app's own build of xUtils changes nothing here. */
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, boolean online,
                                   RequestCallBack<T> callBack) {
        return send(method, url, params, callBack);
    }

    /** Sends the request; the callback gets the answer's text. */
    public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, String url, final RequestParams params,
                                   final RequestCallBack<T> callBack) {
        final HttpHandler<T> handler = new HttpHandler<>();
        final HttpUrl parsed = HttpUrl.parse(url);
        final HttpUrl full = parsed == null || params == null ? parsed : params.buildUrl(parsed);
        start(callBack, full == null ? url : full.toString());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (full == null) {
                        throw new IOException("bad url");
                    }
                    RequestBody body = method == HttpRequest.HttpMethod.POST
                            ? (params == null ? new RequestParams() : params).buildBody() : null;
                    if (body != null && callBack != null) {
                        body = new ProgressBody(body, callBack);
                    }
                    // In this stub each GET goes to the network; the library answers a repeated
                    // GET from its own cache until a short expiry passes.
                    Call call = client.newCall(new Request.Builder().url(full).method(method.name(), body).build());
                    handler.setCall(call);
                    try (Response response = call.execute()) {
                        String text = response.body().string();
                        if (!response.isSuccessful()) {
                            // The failure message here is the answer's body text; the library
                            // passes the exception's message, which holds the status line's reason
                            // phrase.
                            fail(callBack, handler, new HttpException(response.code(), text), text);
                            return;
                        }
                        succeed(callBack, handler, new ResponseInfo<>((T) text));
                    }
                } catch (IOException e) {
                    fail(callBack, handler, new HttpException(e), e.getMessage());
                }
            }
        });
        return handler;
    }

    /**
     * Downloads url to target; with autoResume a file already there is continued from its end.
     * The app names its files itself, so autoRename changes nothing here.
     */
    public HttpHandler<File> download(String url, final String target, final boolean autoResume, boolean autoRename,
                                      final RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<>();
        final HttpUrl parsed = HttpUrl.parse(url);
        start(callBack, url);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(target);
                try {
                    if (parsed == null) {
                        throw new IOException("bad url");
                    }
                    long have = autoResume && file.exists() ? file.length() : 0;
                    Request.Builder rb = new Request.Builder().url(parsed);
                    if (have > 0) {
                        rb.header("Range", "bytes=" + have + "-");
                    }
                    Call call = client.newCall(rb.build());
                    handler.setCall(call);
                    try (Response response = call.execute()) {
                        if (response.code() == 416 && have > 0) {
                            succeed(callBack, handler, new ResponseInfo<>(file));
                            return;
                        }
                        if (!response.isSuccessful()) {
                            String text = response.body().string();
                            fail(callBack, handler, new HttpException(response.code(), text), text);
                            return;
                        }
                        boolean append = response.code() == 206;
                        long done = append ? have : 0;
                        long total = response.body().contentLength();
                        total = total < 0 ? -1 : total + done;
                        if (file.getParentFile() != null) {
                            file.getParentFile().mkdirs();
                        }
                        try (InputStream in = response.body().byteStream();
                             OutputStream out = new FileOutputStream(file, append)) {
                            byte[] buf = new byte[8192];
                            for (int n; (n = in.read(buf)) > 0; ) {
                                out.write(buf, 0, n);
                                done += n;
                                // In this stub onLoading is posted for every chunk read, up to
                                // 8192 bytes each; the library limits progress calls to the
                                // callback's rate, one per second by default.
                                loading(callBack, total < 0 ? done : total, done, false);
                            }
                        }
                        succeed(callBack, handler, new ResponseInfo<>(file));
                    }
                } catch (IOException e) {
                    fail(callBack, handler, new HttpException(e), e.getMessage());
                }
            }
        });
        return handler;
    }

    private static void start(final RequestCallBack<?> cb, String url) {
        if (cb != null) {
            cb.setRequestUrl(url);
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    cb.onStart();
                }
            });
        }
    }

    static void loading(final RequestCallBack<?> cb, final long total, final long current, final boolean up) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                cb.onLoading(total, current, up);
            }
        });
    }

    private static <T> void succeed(final RequestCallBack<T> cb, final HttpHandler<T> h, final ResponseInfo<T> info) {
        deliver(cb, h, new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(info);
            }
        });
    }

    private static void fail(final RequestCallBack<?> cb, final HttpHandler<?> h, final HttpException e, final String msg) {
        deliver(cb, h, new Runnable() {
            @Override
            public void run() {
                cb.onFailure(e, msg);
            }
        });
    }

    /** Runs the callback's end on the main thread, or onCancelled when the request was cancelled. */
    private static void deliver(final RequestCallBack<?> cb, final HttpHandler<?> h, final Runnable end) {
        if (cb != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (h.isCancelled()) {
                        cb.onCancelled();
                    } else {
                        end.run();
                    }
                }
            });
        }
    }

    /** A request body that reports its upload progress to the callback. */
    private static class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final RequestCallBack<?> cb;

        ProgressBody(RequestBody body, RequestCallBack<?> cb) {
            this.body = body;
            this.cb = cb;
        }

        @Override
        public okhttp3.MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(okio.BufferedSink sink) throws IOException {
            final long total = contentLength();
            okio.BufferedSink counting = okio.Okio.buffer(new okio.ForwardingSink(sink) {
                long done;

                @Override
                public void write(okio.Buffer source, long count) throws IOException {
                    super.write(source, count);
                    done += count;
                    // Upload progress is likewise posted after every write, with no rate limit,
                    // unlike the library.
                    loading(cb, total, done, true);
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}

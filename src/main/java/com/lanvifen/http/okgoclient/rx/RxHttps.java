package com.lanvifen.http.okgoclient.rx;

import com.lanvifen.http.common.Config;
import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

/**
 * Requests whose answers come as RxJava observables (through okrx2's ObservableBody).
 */
public class RxHttps
{
    private static final RxHttps INSTANCE = new RxHttps();
    private final OkHttpClient mClient = Config.newClientBuilder().build();

    public static RxHttps getInstance()
    {
        return INSTANCE;
    }

    /** A POST to url; its converter gives the result's type. */
    @SuppressWarnings("rawtypes")
    public PostRequest post(String url)
    {
        return new PostRequest<>(url, mClient);
    }
}

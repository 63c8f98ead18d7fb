// Stand-in for OkGo (com.lzy.okgo), which no registry serves: a POST request on okhttp3 whose answer its
// converter reads, handed to an adapter (okrx2's ObservableBody) to be run.
package com.lzy.okgo.request;

import com.lzy.okgo.convert.Converter;
import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observable;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class PostRequest<T> {
    private final String url;
    private final OkHttpClient client;
    private Converter<T> converter;

    public PostRequest(String url, OkHttpClient client) {
        this.url = url;
        this.client = client;
    }

    public PostRequest<T> converter(Converter<T> converter) {
        this.converter = converter;
        return this;
    }

    public Converter<T> getConverter() {
        return converter;
    }

    public Call newCall() {
        return client.newCall(new Request.Builder().url(url).post(new FormBody.Builder().build()).build());
    }

    public Observable<T> adapt(ObservableBody<T> adapter) {
        return adapter.adapt(this);
    }
}

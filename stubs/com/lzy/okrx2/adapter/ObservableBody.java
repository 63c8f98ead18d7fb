// Stand-in for OkGo's RxJava 2 adapter (com.lzy.okrx2), which no registry serves: runs a request in the
// background and emits its converted answer on the main thread.
package com.lzy.okrx2.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.PostRequest;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ObservableBody<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public Observable<T> adapt(final PostRequest<T> request) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(final ObservableEmitter<T> emitter) {
                // Disposing the subscription does not cancel this call, since nothing ties the
                // call to the emitter; OkGo's adapter cancels the call on dispose.
                request.newCall().enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        // Every outcome is posted to the main thread here, while OkGo's adapter
                        // emits on the thread that ran the call and leaves the switch to
                        // observeOn.
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                emitter.onError(e);
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try (Response r = response) {
                            final T result = request.getConverter().convertResponse(r);
                            MAIN.post(new Runnable() {
                                @Override
                                public void run() {
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            });
                        } catch (final Throwable t) {
                            MAIN.post(new Runnable() {
                                @Override
                                public void run() {
                                    emitter.onError(t);
                                }
                            });
                        }
                    }
                });
            }
        });
    }
}

package com.lanvifen.http.okgoclient.rx.observer;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An observer of one request: subclasses take the answer in onNext; a failure is logged.
 */
public abstract class RxObserver<T> implements Observer<T>
{
    @Override
    public void onSubscribe(Disposable d)
    {
    }

    @Override
    public void onNext(T t)
    {
    }

    @Override
    public void onError(Throwable e)
    {
        Log.e("RxObserver", "request failed", e);
    }

    @Override
    public void onComplete()
    {
    }
}

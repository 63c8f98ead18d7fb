/*
 * A MutableLiveData that sets an atomic flag the first time setValue runs, then passes the value
 * on unchanged.
 */
package com.lanvifen.worklib.utils;

import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicBoolean;

public class TrackedLiveData<T> extends MutableLiveData<T> {

    private final AtomicBoolean valueSet = new AtomicBoolean(false);

    @Override
    public void setValue(T value) {
        valueSet.set(true);
        super.setValue(value);
    }

}

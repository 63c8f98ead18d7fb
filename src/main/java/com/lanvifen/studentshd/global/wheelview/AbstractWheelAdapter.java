/*
 * Base WheelViewAdapter that keeps the DataSetObserver list, creating it on the first
 * registration, and gives subclasses two notify methods that call onChanged or onInvalidated on
 * each registered observer.
 */
package com.lanvifen.studentshd.global.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮适配器基类：子类给出个数和条目视图；数据变了调 notifyDataChangedEvent
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {

    private List<DataSetObserver> observers;

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // No empty-item view is supplied.
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (observers == null) {
            observers = new ArrayList<>();
        }
        // Duplicates are not checked, so an observer that is added twice is notified twice.
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observers != null) {
            // Removes one occurrence; unregistering before any registration does nothing.
            observers.remove(observer);
        }
    }

    protected void notifyDataChangedEvent() {
        if (observers != null) {
            for (DataSetObserver observer : observers) {
                observer.onChanged();
            }
        }
    }

    protected void notifyDataInvalidatedEvent() {
        if (observers != null) {
            for (DataSetObserver observer : observers) {
                observer.onInvalidated();
            }
        }
    }
}

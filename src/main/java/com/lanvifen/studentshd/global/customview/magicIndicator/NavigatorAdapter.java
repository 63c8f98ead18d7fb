/*
 * Supplies the titles and the indicator, and announces changes through an Android
 * DataSetObservable. CommonNavigator registers one observer per adapter. On notifyDataSetChanged
 * it rereads getCount and asks for new title views and a new indicator, so these methods may be
 * called again at any later rebuild.
 */
package com.lanvifen.studentshd.global.customview.magicIndicator;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

import com.lanvifen.studentshd.global.customview.magicIndicator.contract.NavigatorCallback;
import com.lanvifen.studentshd.global.customview.magicIndicator.contract.PagerTitleListener;

/**
 * 给 CommonNavigator 提供标题：个数、每个位置的标题视图和指示器（可为 null）
 */
public abstract class NavigatorAdapter {

    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    /**
     * Called once for each index from 0 to getCount() - 1 on every rebuild. Returning something
     * that is not a View leaves that slot out of the row.
     */
    public abstract NavigatorCallback getTitleView(Context context, int index);

    public abstract PagerTitleListener getIndicator(Context context);

    public final void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public final void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}

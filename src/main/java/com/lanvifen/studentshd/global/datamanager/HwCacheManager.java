package com.lanvifen.studentshd.global.datamanager;

import android.content.Context;

/**
 * 作业缓存: a homework in progress kept and restored (HwCacheDataManager) under the names these
 * callers use.
 */
public class HwCacheManager extends HwCacheDataManager {

    public HwCacheManager(Context context) {
        super(context);
    }
}

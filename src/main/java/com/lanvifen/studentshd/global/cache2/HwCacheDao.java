package com.lanvifen.studentshd.global.cache2;

import android.content.Context;

/**
 * 作业缓存表: the homework answers kept for later (db.dao.HwCacheDao) under the name these callers use.
 */
public class HwCacheDao extends com.lanvifen.studentshd.global.db.dao.HwCacheDao {

    public HwCacheDao(Context context) {
        super(context);
    }
}

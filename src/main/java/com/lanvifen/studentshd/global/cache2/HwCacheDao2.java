package com.lanvifen.studentshd.global.cache2;

import android.content.Context;

import com.lanvifen.studentshd.global.db.dao.HwListDao;

/**
 * 作业列表缓存表: the homework and exercise lists kept for offline use (HwListDao) under the name
 * these callers use.
 */
public class HwCacheDao2 extends HwListDao {

    public HwCacheDao2(Context context) {
        super(context);
    }

    public void clearAll() {
        deleteAll();
    }
}

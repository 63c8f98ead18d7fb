package com.lanvifen.studentshd.global.cache2;

import android.content.Context;

/**
 * 作业详情缓存表: the homework details kept for offline use (db.dao.HwDetailsListsDao) under the
 * names these callers use.
 */
public class HwDetailsListsDao extends com.lanvifen.studentshd.global.db.dao.HwDetailsListsDao {

    public HwDetailsListsDao(Context context) {
        super(context);
    }

    public void deleteAllHwDetailsLists() {
        deleteAll();
    }
}

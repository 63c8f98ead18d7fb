/*
 * Reads and clears the cached homework list, kept in TABLE_HW_LIST_NEW by a type string, with
 * paging data in TABLE_HW_PAGE whose common_id holds that same type. queryHwEntity reads the page
 * row first because its per value is the page size for the list query. Each method locks on the
 * helper, opens a database and closes it before returning.
 */
package com.lanvifen.studentshd.global.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvifen.studentshd.global.db.LanviFenDataBaseOpenHelper;
import com.lanvifen.studentshd.studycenter.entity.HwEntity;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwPageEntity;

import java.util.ArrayList;

public class HwListDao {
    private LanviFenDataBaseOpenHelper dbHelper;

    public HwListDao(Context context) {
        dbHelper = LanviFenDataBaseOpenHelper.getInstance(context);
    }

    /**
     * Returns one page of list rows for type, starting at row startCount. A missing page row
     * leaves a new HwPageEntity whose per still sets the limit. On an exception the error is
     * printed and the entity is returned as filled so far, possibly with no list set.
     */
    public HwEntity queryHwEntity(String type, int startCount) {
        HwEntity hwEntity;
        synchronized (dbHelper) {
            hwEntity = new HwEntity();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = null;
            try {
                cursor = db.query("TABLE_HW_PAGE", new String[]{"currentPage", "totalPage", "per"}, "common_id=?", new String[]{type}, null, null, null);
                HwPageEntity hwPageEntity = new HwPageEntity();
                if (cursor.moveToNext()) {
                    hwPageEntity.setCurrentPage(cursor.getInt(0));
                    hwPageEntity.setTotalPage(cursor.getInt(1));
                    hwPageEntity.setPer(cursor.getInt(2));
                }
                hwEntity.setPage(hwPageEntity);
                cursor.close();

                // For example, startCount 0 and per 20 give "limit 0,20": skip no rows and return
                // up to 20. cntTotal and finishCntNum are read as ints here.
                cursor = db.rawQuery("select hid,title,book_name,status,finish,score,left_time,finish_time,end_time,leave_msg,cntTotal,finishCntNum,archiveName,archiveId from TABLE_HW_LIST_NEW where type=? limit " + startCount + "," + hwPageEntity.getPer(), new String[]{type});
                ArrayList<HwListEntity> list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    HwListEntity hwListEntity = new HwListEntity();
                    hwListEntity.setHid(cursor.getString(0));
                    hwListEntity.setTitle(cursor.getString(1));
                    hwListEntity.setBook_name(cursor.getString(2));
                    hwListEntity.setStatus(cursor.getString(3));
                    hwListEntity.setFinish(cursor.getString(4));
                    hwListEntity.setScore(cursor.getString(5));
                    hwListEntity.setLeft_time(cursor.getString(6));
                    hwListEntity.setFinish_time(cursor.getString(7));
                    hwListEntity.setEnd_time(cursor.getString(8));
                    hwListEntity.setLeave_msg(cursor.getString(9));
                    hwListEntity.setCntTotal(cursor.getInt(10));
                    hwListEntity.setFinishCntNum(cursor.getInt(11));
                    hwListEntity.setArchiveName(cursor.getString(12));
                    hwListEntity.setArchiveId(cursor.getString(13));
                    list.add(hwListEntity);
                }
                hwEntity.setList(list);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }
        return hwEntity;
    }

    /**
     * Removes every list row, but only the page rows whose common_id is '0' or '1'; page rows
     * under other keys, such as the hid keys written by HwDetailsListsDao, remain. Both deletes
     * share one transaction, so a failure in either undoes both.
     */
    public void deleteAll() {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                db.delete("TABLE_HW_LIST_NEW", null, null);
                db.execSQL("delete from TABLE_HW_PAGE where common_id in ('0','1')");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Clears one type's list rows and its page row together in a single transaction, so either
     * both go or neither does.
     */
    public void deleteByType(String type) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                db.delete("TABLE_HW_LIST_NEW", "type=?", new String[]{type});
                db.execSQL("delete from TABLE_HW_PAGE where common_id=?", new Object[]{type});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }
}

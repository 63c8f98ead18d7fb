/*
 * Stores cached homework submissions in the TABLE_HW_CACHE table and removes them together with
 * their recording files under StoragePaths.recordDir. Every method does the same steps while
 * holding the helper object's lock: open a writable database, do its work (writes inside a
 * transaction), then end the transaction and close the database. Each call is therefore
 * self-contained, and callers need no particular order. Exceptions are caught and logged rather
 * than thrown, so a caller cannot tell from the return whether a write happened. Rows are matched
 * by id for lookup, replacement and single deletion, by hid for grouped deletion, and by
 * auto_sub_time for time-based cleanup.
 */
package com.lanvifen.studentshd.global.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.db.LanviFenDataBaseOpenHelper;
import com.lanvifen.studentshd.global.utils.DataCleanManager;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.studycenter.entity.HwCacheEntity;

/**
 * 作业数据的数据层
 */

public class HwCacheDao {
    /**
     * Helper obtained from the context; it is also the monitor every method synchronizes on, so
     * calls through any HwCacheDao holding the same helper object run one at a time.
     */
    private LanviFenDataBaseOpenHelper dbHelper;

    public HwCacheDao(Context context) {
        dbHelper = LanviFenDataBaseOpenHelper.getInstance(context);
    }

    public void addHwCacheData(HwCacheEntity hwCacheEntity){
        // The lock is held across open, transaction and close, so one caller cannot close the
        // database while another is still using it.
        synchronized (dbHelper) {
            SQLiteDatabase database = null;
            ContentValues values = new ContentValues();
            try {
                database = dbHelper.getWritableDatabase();
                database.beginTransaction();
                // A null entity still commits an empty transaction, so nothing is written and
                // nothing is logged as an error.
                if (hwCacheEntity != null) {
                    LogUtils.error(HwCacheDao.class.getSimpleName(), "addHwCacheData: -----auto_sub_time------------------>" + hwCacheEntity.getAuto_sub_time());
                    values.put("id", hwCacheEntity.getId());
                    values.put("h_id", hwCacheEntity.getH_id());
                    values.put("hid", hwCacheEntity.getHid());
                    values.put("hw_type", hwCacheEntity.getHw_type());
                    values.put("biz", hwCacheEntity.getBiz());
                    values.put("auto_sub_time", hwCacheEntity.getAuto_sub_time());
                    values.put("record_path_name", hwCacheEntity.getRecord_path_name());
                    values.put("json", hwCacheEntity.getJson());
                    values.put("class_name", hwCacheEntity.getClass_name());
                    values.put("return_s",hwCacheEntity.getReturn_s());
                    values.put("cache_time", hwCacheEntity.getCache_sys_time());
                    // insert reports a rejected row, for example one with a duplicate key, by
                    // returning -1 rather than throwing. Such a row leaves the table unchanged and
                    // reaches neither the catch block nor the log.
                    database.insert("TABLE_HW_CACHE", null, values);
                    values.clear();
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.error(HwCacheDao.class.getSimpleName(), "addHwCacheData: exception----------------------->" + e.toString());
            } finally {
                // endTransaction commits only if setTransactionSuccessful was reached; otherwise
                // the insert is rolled back. The nested finally makes close run even if ending the
                // transaction throws.
                try {
                    values.clear();
                    if (database != null)
                        database.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (database != null)
                        database.close();
                }
            }
        }
    }

    /**
     * Returns an entity filled from the row with the given id, or a blank entity (never null) when
     * no row matches or the query fails. Only id, hid, auto_sub_time, record_path_name, json and
     * class_name are read, so the other fields keep their defaults. If several rows share the id,
     * each overwrites the previous and the last row the cursor yields wins.
     */
    public HwCacheEntity queryHwCacheData(String id){
        synchronized (dbHelper) {
            HwCacheEntity  entity = new HwCacheEntity();
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            Cursor c = null;
            try{
                c = database.query("TABLE_HW_CACHE", new String[]{"id", "hid", "auto_sub_time", "record_path_name", "json","class_name"},
                        "id=?", new String[]{id}, null, null, null);
                while (c.moveToNext()){
                    entity.setId(c.getString(0));
                    entity.setHid(c.getString(1));
                    entity.setAuto_sub_time(c.getLong(2));
                    entity.setRecord_path_name(c.getString(3));
                    entity.setJson(c.getString(4));
                    entity.setClass_name(c.getString(5));
                }
                c.close();
            }catch (Exception e){
                e.printStackTrace();
                LogUtils.error(HwCacheDao.class.getSimpleName(), "queryHwCacheData: Exception----------------->" + e.toString());
            }finally {
                if (c != null)
                    c.close();
                database.close();
            }
            return entity;
        }
    }

    /**
     * Removes the row with this id inside a transaction. Its recording file stays on disk, unlike
     * with the hid-based and time-based deletions.
     */
    public void deleteHwCacheById(String id){
        synchronized (dbHelper) {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            try{
                database.delete("TABLE_HW_CACHE", "id=?", new String[]{id});
                database.setTransactionSuccessful();
            }catch (Exception e){
                e.printStackTrace();
                LogUtils.error(HwCacheDao.class.getSimpleName(), "deleteHwCacheById: Exception----------------->" + e.toString());
            }finally {
                if (database != null) {
                    try {
                        database.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (database != null)
                            database.close();
                    }
                }
            }
        }
    }

    /**
     * Deletes rows whose auto_sub_time is below sys_time and whose return_s is 0, together with
     * each such row's recording file; rows with any other return_s are kept. Example: with
     * sys_time 1000, a row with auto_sub_time 900 and return_s 0 is removed with its file. The
     * same row with return_s 1, or with auto_sub_time 1000, stays. sys_time is bound as a query
     * argument, so the comparison follows SQLite's rules for the column's affinity.
     */
    public void deleteVoiceAndCacheByTime(String sys_time){
        synchronized (dbHelper) {
            LogUtils.error(HwCacheDao.class.getSimpleName(), "deleteVoiceAndCacheByTime: ---------sys_time-------------->" + sys_time);
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            Cursor c = null;
            try {
                c = database.query("TABLE_HW_CACHE", new String[]{"id", "record_path_name", "return_s", "cache_time"}, "auto_sub_time < ?", new String[]{sys_time}, null, null, null);
                while (c.moveToNext()) {
                    // Index 2 is return_s in the projection above. The file path is recordDir
                    // directly concatenated with record_path_name, with no separator added.
                    if (c.getInt(2) == 0) {
                        DataCleanManager.deleteFileOrDirectory(StoragePaths.recordDir + c.getString(1));
                        // Deleting by id while the cursor is still open happens inside the same
                        // transaction. A file already removed is not restored if the transaction
                        // later rolls back.
                        database.delete("TABLE_HW_CACHE", "id=?", new String[]{c.getString(0)});
                    }
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.error(HwCacheDao.class.getSimpleName(), "deleteVoiceAndCacheByTime: Exception----------------->" + e.toString());
            } finally {
                if (c != null)
                    c.close();
                if (database != null) {
                    try {
                        database.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (database != null)
                            database.close();
                    }
                }
            }
        }
    }

    /**
     * Deletes every row with this hid and each row's recording file, regardless of return_s or
     * time. As above, file deletions are not undone by a rollback.
     */
    public void deleteHwCacheByHid(String hid){
        synchronized (dbHelper) {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            Cursor c = null;
            try {
                c = database.query("TABLE_HW_CACHE", new String[]{"id", "record_path_name"}, "hid=?", new String[]{hid}, null, null, null);
                while (c.moveToNext()) {
                    DataCleanManager.deleteFileOrDirectory(StoragePaths.recordDir + c.getString(1));
                    database.delete("TABLE_HW_CACHE", "id=?", new String[]{c.getString(0)});
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.error(HwCacheDao.class.getSimpleName(), "deleteVoiceAndCacheByTime: Exception----------------->" + e.toString());
            } finally {
                if (c != null)
                    c.close();
                if (database != null) {
                    try {
                        database.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (database != null)
                            database.close();
                    }
                }
            }
        }
    }

    /**
     * Empties the whole table but leaves every recording file on disk.
     */
    public void clearHwCacheData(){
        synchronized (dbHelper) {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            try{
                database.beginTransaction();
                database.delete("TABLE_HW_CACHE", null, null);
                database.setTransactionSuccessful();
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if (database != null) {
                    try {
                        database.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (database != null)
                            database.close();
                    }
                }
            }
        }
    }


    /**
     * Writes the same columns as addHwCacheData, but replace first deletes any existing row that
     * conflicts on a unique or primary-key constraint. If id is such a key, a repeated id updates
     * the cached entry instead of being rejected.
     */
    public void replaceHwCacheData(HwCacheEntity hwCacheEntity){
        synchronized (dbHelper) {
            SQLiteDatabase database = null;
            ContentValues values = new ContentValues();
            try {
                database = dbHelper.getWritableDatabase();
                database.beginTransaction();
                if (hwCacheEntity != null) {
                    LogUtils.error(HwCacheDao.class.getSimpleName(), "replaceHwCacheData: -----auto_sub_time------------------>" + hwCacheEntity.getAuto_sub_time());
                    values.put("id", hwCacheEntity.getId());
                    values.put("h_id", hwCacheEntity.getH_id());
                    values.put("hid", hwCacheEntity.getHid());
                    values.put("hw_type", hwCacheEntity.getHw_type());
                    values.put("biz", hwCacheEntity.getBiz());
                    values.put("auto_sub_time", hwCacheEntity.getAuto_sub_time());
                    values.put("record_path_name", hwCacheEntity.getRecord_path_name());
                    values.put("json", hwCacheEntity.getJson());
                    values.put("class_name", hwCacheEntity.getClass_name());
                    values.put("return_s",hwCacheEntity.getReturn_s());
                    values.put("cache_time", hwCacheEntity.getCache_sys_time());
                    database.replace("TABLE_HW_CACHE", null, values);
                    values.clear();
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.error(HwCacheDao.class.getSimpleName(), "replaceHwCacheData: exception----------------------->" + e.toString());
            } finally {
                try {
                    values.clear();
                    if (database != null)
                        database.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (database != null)
                        database.close();
                }
            }
        }
    }

}

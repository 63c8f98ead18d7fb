/*
 * Each method takes the database from the shared helper, runs one statement (inside a transaction
 * for writes), and closes the database before releasing the lock. saveJson upserts by id, loadJson
 * returns the stored string or "", deleteJson removes one id, and clearJson empties the table.
 * Exceptions inside the try blocks are logged and swallowed, so a failed load looks the same to
 * callers as an empty result.
 */
package com.lanvifen.studentshd.global.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvifen.studentshd.global.db.LanviFenDataBaseOpenHelper;

/**
 * Key/value cache of JSON strings in TABLE_LANVIFEN_JSON of the per-user database. Every method
 * locks on the shared helper, so calls through any instance of this class run one at a time.
 */
public class LanvifenJsonDao {
    /**
     * The helper is captured at construction. After LanviFenDataBaseOpenHelper.resetDatabase, this
     * instance therefore keeps using the previous user's database file.
     */
    private LanviFenDataBaseOpenHelper dbHelper;

    public LanvifenJsonDao(Context context) {
        dbHelper = LanviFenDataBaseOpenHelper.getInstance(context);
    }

    /**
     * 对json缓存
     */
    public void saveJson(String id, String jsonStr) {
        // Every method closes the database obtained from the shared helper, so holding this lock
        // keeps one call of this class from closing it while another is using it.
        synchronized (dbHelper) {
            ContentValues values = new ContentValues();
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                values.put("id", id);
                values.put("json", jsonStr);
                // replace is an INSERT OR REPLACE on the primary key id, so saving an existing id
                // overwrites its json.
                db.replace("TABLE_LANVIFEN_JSON", null, values);
                values.clear();
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    values.clear();
                    // endTransaction commits only if setTransactionSuccessful was reached;
                    // otherwise the replace is rolled back.
                    if (db != null)
                        db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // close sits in a nested finally, so it still runs when endTransaction throws.
                    if (db != null)
                        db.close();
                }
            }
        }
    }

    /**
     * 读取缓存json
     */
    public String loadJson(String id) {
        String jsonStr = "";
        synchronized (dbHelper) {
            // The database is opened outside the try, so an exception while opening reaches the
            // caller instead of being logged.
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = null;
            try {
                cursor = db.query("TABLE_LANVIFEN_JSON", new String[]{"json"}, "id=?", new String[]{id}, null, null, null);
                // id is the primary key, so at most one row matches. With no row, jsonStr keeps
                // its initial "".
                while (cursor.moveToNext()) {
                    jsonStr = cursor.getString(0);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }

        return jsonStr;
    }

    /**
     * 删除缓存
     */
    public void deleteJson(String id) {
        synchronized (dbHelper) {
            // getWritableDatabase and beginTransaction run outside the try, so their exceptions
            // reach the caller.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                // An id with no row deletes nothing and is not treated as an error.
                db.delete("TABLE_LANVIFEN_JSON", "id = ?", new String[]{id});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (db != null) {
                        db.endTransaction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null) {
                        db.close();
                    }
                }
            }
        }
    }

    /**
     * 清除所有缓存
     */
    public void clearJson() {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                db.beginTransaction();
                // A null where clause deletes every row, while the table itself remains.
                db.delete("TABLE_LANVIFEN_JSON", null, null);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (db != null) {
                        db.endTransaction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null) {
                        db.close();
                    }
                }
            }
        }
    }
}

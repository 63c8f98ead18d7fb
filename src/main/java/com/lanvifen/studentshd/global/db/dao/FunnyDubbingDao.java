/*
 * Stores and reads dubbing label rows in the TABLE_DUBBING_LIST table through a database helper
 * obtained once per instance. insertLabels writes a batch of entities inside one transaction. The
 * two query methods page through rows matched by topic or by school period, optionally narrowed by
 * grade and VIP flag, and return the matches serialized by JsonParser. getLabelCount and
 * deleteAllLabels count and clear the whole table. Every data method locks on the helper, so calls
 * on it from different threads run one at a time, and each call opens the database itself and
 * closes it before returning.
 */
package com.lanvifen.studentshd.global.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.global.db.LanviFenDataBaseOpenHelper;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingLabelEntity;

import java.util.ArrayList;
import java.util.List;

public class FunnyDubbingDao {
    /**
     * Returned by getInstance for the given context; the methods use it both as the source of the
     * database and as the lock object.
     */
    private LanviFenDataBaseOpenHelper dbHelper;

    public FunnyDubbingDao(Context context) {
        dbHelper = LanviFenDataBaseOpenHelper
                .getInstance(context);
    }

    /**
     * Adds one row per entity, in list order, copying twelve fields into columns of the same
     * meaning. A null list opens a transaction that is never marked successful, so nothing is
     * committed. An empty list commits an empty transaction and still logs success. Exceptions are
     * printed and swallowed, so the caller cannot tell whether the batch was stored.
     */
    public void insertLabels(List<FunnyDubbingLabelEntity> data) {
        synchronized (dbHelper) {
            SQLiteDatabase db = null;
            // One ContentValues is reused for every row and cleared after each insert, so each row
            // starts from an empty set.
            ContentValues values = new ContentValues();
            try {
                db = dbHelper.getWritableDatabase();
                // Only the setTransactionSuccessful call after the loop commits; an exception
                // before it leaves every row of the batch uncommitted when endTransaction runs.
                db.beginTransaction();
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        FunnyDubbingLabelEntity label = data.get(i);
                        values.put("unit_id", label.getUnit_id());
                        values.put("id", label.getId());
                        values.put("name", label.getName());
                        values.put("duration", label.getDuration());
                        values.put("isVip", label.getIsVip());
                        values.put("grade", label.getGrade());
                        values.put("school_period", label.getSchool_period());
                        values.put("level", label.getLevel());
                        values.put("topic_id", label.getTopic_id());
                        values.put("topic_name", label.getTopic_name());
                        values.put("done", label.getDone());
                        values.put("selected", label.getSelected());
                        // The return value of insert is not checked, so a row that fails to insert
                        // is not reported.
                        db.insert("TABLE_DUBBING_LIST", null, values);
                        values.clear();
                    }
                    db.setTransactionSuccessful();
                    LogUtils.d("FunnyDubbingDao", "话题ID存储成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                values.clear();
                // db stays null only if getWritableDatabase threw, in which case no transaction
                // was begun and none is ended.
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }

    /**
     * 获取专题声音列表
     */
    public String getLabelsJsonByTopic(String TOPIC_ID, int grade, int isVIP, int startIndex, int pageCount) {
        // A value of -1 for grade or isVIP means no filter on that column, and the four if blocks
        // cover each combination, so exactly one query runs. startIndex and pageCount feed LIMIT
        // offset,count: with startIndex 20 and pageCount 10, the 21st to 30th matching rows are
        // returned. There is no ORDER BY, so page order is whatever SQLite yields.
        synchronized (dbHelper) {
            List<FunnyDubbingLabelEntity> labels = new ArrayList<FunnyDubbingLabelEntity>();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = null;
            // Holds the chosen statement text only for the log line written after the query.
            String sql = "";
            try {
                if (grade == -1 && isVIP == -1) {
                    sql = "select unit_id, id, name, duration, isVip, grade, done from TABLE_DUBBING_LIST where topic_id=? limit ?,?";
                    cursor = db.rawQuery("select unit_id, id, name, duration, isVip, grade, done from TABLE_DUBBING_LIST where topic_id=? limit ?,?", new String[]{TOPIC_ID, String.valueOf(startIndex), String.valueOf(pageCount)});
                }
                if (grade != -1 && isVIP == -1) {
                    sql = "select unit_id, id, name, duration, isVip, grade, done from TABLE_DUBBING_LIST where topic_id=? and grade=? limit ?,?";
                    cursor = db.rawQuery("select unit_id, id, name, duration, isVip, grade, done from TABLE_DUBBING_LIST where topic_id=? and grade=? limit ?,?", new String[]{TOPIC_ID, String.valueOf(grade), String.valueOf(startIndex), String.valueOf(pageCount)});
                }
                if (grade == -1 && isVIP != -1) {
                    sql = "select unit_id, id, name, duration, isVip, grade, done from TABLE_DUBBING_LIST where topic_id=? and isVip=? limit ?,?";
                    cursor = db.rawQuery("select unit_id, id, name, duration, isVip, grade, done from TABLE_DUBBING_LIST where topic_id=? and isVip=? limit ?,?", new String[]{TOPIC_ID, String.valueOf(isVIP), String.valueOf(startIndex), String.valueOf(pageCount)});
                }
                if (grade != -1 && isVIP != -1) {
                    sql = "select unit_id, id, name, duration, isVip, grade, done from TABLE_DUBBING_LIST where topic_id=? and grade=? and isVip=? limit ?,?";
                    cursor = db.rawQuery("select unit_id, id, name, duration, isVip, grade, done from TABLE_DUBBING_LIST where topic_id=? and grade=? and isVip=? limit ?,?", new String[]{TOPIC_ID, String.valueOf(grade), String.valueOf(isVIP), String.valueOf(startIndex), String.valueOf(pageCount)});
                }
                LogUtils.d("FunnyDubbingDao", "查询参数：topic_id=" + TOPIC_ID + "——>level=" + grade + "——>isVip=" + isVIP + "——>start=" + startIndex + "——>count=" + pageCount);
                // Columns are read by position in the select list: 0 unit_id, 1 id, 2 name, 3
                // duration, 4 isVip, 5 grade, 6 done.
                while (cursor.moveToNext()) {
                    FunnyDubbingLabelEntity label = new FunnyDubbingLabelEntity();
                    label.setUnit_id(cursor.getString(0));
                    label.setId(cursor.getString(1));
                    label.setName(cursor.getString(2));
                    label.setDuration(cursor.getString(3));
                    label.setIsVip(cursor.getInt(4));
                    label.setGrade(cursor.getInt(5));
                    label.setDone(cursor.getInt(6));
                    // topic_id is not selected here; every returned row matched topic_id=?, so the
                    // argument value is copied in.
                    label.setTopic_id(TOPIC_ID);
                    labels.add(label);
                    LogUtils.d("FunnyDubbingDao", "查询结果：Unit_id=" + cursor.getString(0) + "—>Id=" + cursor.getString(1) + "—>Name=" + cursor.getString(2) + "—>Duration=" + cursor.getString(3) + "—>IsVip=" + cursor.getInt(4) + "—>Level=" + cursor.getInt(5) + "—>Done=" + cursor.getInt(6) + "—>Topic_id=" + TOPIC_ID);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // Runs even when the query or the loop threw, so the database is closed on every
                // path.
                db.close();
            }
            LogUtils.d("FunnyDubbingDao", "—>sql=" + sql);
            LogUtils.d("FunnyDubbingDao", "—>size=" + labels.size());
            // No rows, including when the query threw before any row was added, gives null rather
            // than a JSON string, so callers must check for null. If an exception stops the loop
            // partway, the rows read so far are still serialized.
            return labels.size() == 0 ? null : JsonParser.toJson(labels);
        }
    }

    /**
     * 获取分级声音列表
     */
    public String getLabelsJsonBySchoolPeriod(int schoolPeriod, int grade, int isVIP, int startIndex, int pageCount) {
        // Same structure as the topic query, but it filters on school_period, bound as its string
        // form. Rows from many topics can match, so topic_id is selected as column 7 rather than
        // copied from an argument.
        synchronized (dbHelper) {
            List<FunnyDubbingLabelEntity> labels = new ArrayList<FunnyDubbingLabelEntity>();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = null;
            String sql = "";
            try {
                if (grade == -1 && isVIP == -1) {
                    sql = "select unit_id, id, name, duration, isVip, grade, done, topic_id from TABLE_DUBBING_LIST where school_period=? limit ?,?";
                    cursor = db.rawQuery("select unit_id, id, name, duration, isVip, grade, done, topic_id from TABLE_DUBBING_LIST where school_period=? limit ?,?", new String[]{String.valueOf(schoolPeriod), String.valueOf(startIndex), String.valueOf(pageCount)});
                }
                if (grade != -1 && isVIP == -1) {
                    sql = "select unit_id, id, name, duration, isVip, grade, done, topic_id from TABLE_DUBBING_LIST where school_period=? and grade=? limit ?,?";
                    cursor = db.rawQuery("select unit_id, id, name, duration, isVip, grade, done, topic_id from TABLE_DUBBING_LIST where school_period=? and grade=? limit ?,?", new String[]{String.valueOf(schoolPeriod), String.valueOf(grade), String.valueOf(startIndex), String.valueOf(pageCount)});
                }
                if (grade == -1 && isVIP != -1) {
                    sql = "select unit_id, id, name, duration, isVip, grade, done, topic_id from TABLE_DUBBING_LIST where school_period=? and isVip=? limit ?,?";
                    cursor = db.rawQuery("select unit_id, id, name, duration, isVip, grade, done, topic_id from TABLE_DUBBING_LIST where school_period=? and isVip=? limit ?,?", new String[]{String.valueOf(schoolPeriod), String.valueOf(isVIP), String.valueOf(startIndex), String.valueOf(pageCount)});
                }
                if (grade != -1 && isVIP != -1) {
                    sql = "select unit_id, id, name, duration, isVip, grade, done, topic_id from TABLE_DUBBING_LIST where school_period=? and grade=? and isVip=? limit ?,?";
                    cursor = db.rawQuery("select unit_id, id, name, duration, isVip, grade, done, topic_id from TABLE_DUBBING_LIST where school_period=? and grade=? and isVip=? limit ?,?", new String[]{String.valueOf(schoolPeriod), String.valueOf(grade), String.valueOf(isVIP), String.valueOf(startIndex), String.valueOf(pageCount)});
                }
                LogUtils.d("FunnyDubbingDao", "查询参数：level=" + grade + "——>isVip=" + isVIP + "——>start=" + startIndex + "——>count=" + pageCount + "——>schoolPeriod=" + schoolPeriod);
                while (cursor.moveToNext()) {
                    FunnyDubbingLabelEntity label = new FunnyDubbingLabelEntity();
                    label.setUnit_id(cursor.getString(0));
                    label.setId(cursor.getString(1));
                    label.setName(cursor.getString(2));
                    label.setDuration(cursor.getString(3));
                    label.setIsVip(cursor.getInt(4));
                    label.setGrade(cursor.getInt(5));
                    label.setDone(cursor.getInt(6));
                    // Each entity gets the topic id stored in its own row.
                    label.setTopic_id(cursor.getString(7));
                    labels.add(label);
                    LogUtils.d("FunnyDubbingDao", "—>Unit_id=" + cursor.getString(0) + "—>Id=" + cursor.getString(1) + "—>Name=" + cursor.getString(2) + "—>Duration=" + cursor.getString(3) + "—>IsVip=" + cursor.getInt(4) + "—>Level=" + cursor.getInt(5) + "—>Done=" + cursor.getInt(6) + "—>Topic_id=" + cursor.getString(7));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
            LogUtils.d("FunnyDubbingDao", "—>sql=" + sql);
            LogUtils.d("FunnyDubbingDao", "—>size=" + labels.size());
            return labels.size() == 0 ? null : JsonParser.toJson(labels);
        }
    }

    /**
     * 获取条数
     */
    public long getLabelCount() {
        // Counts every row in the table, ignoring topic, period, grade and VIP flag. If the query
        // throws, the method returns 0, the initial value of allCount.
        synchronized (dbHelper) {
            List<FunnyDubbingLabelEntity> labels = new ArrayList<FunnyDubbingLabelEntity>();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = null;
            long allCount = 0;
            String sql = "";
            try {
                sql = "select count(*) from TABLE_DUBBING_LIST ";
                cursor = db.rawQuery("select count(*) from TABLE_DUBBING_LIST ", null);
                // count(*) always yields exactly one row, so moveToFirst places the cursor on it
                // before the value is read.
                cursor.moveToFirst();
                allCount = cursor.getLong(0);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
            LogUtils.d("FunnyDubbingDao", "—>sql=" + sql);
            LogUtils.d("FunnyDubbingDao", "—>allCount=" + allCount);
            return allCount;
        }
    }

    /**
     * 删除该表的所有数据
     */
    public void deleteAllLabels() {
        // Clears the table inside one transaction, so the two statements below commit together or
        // not at all.
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                // A null where clause deletes every row; the return value with the deleted row
                // count is ignored.
                db.delete("TABLE_DUBBING_LIST", null, null);
                // Runs in the same transaction as the delete above; if it throws,
                // setTransactionSuccessful is skipped and the delete above is rolled back as well.
                db.execSQL("delete from TABLE_DUBBING_LIST where common_id in ('0','1')");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    // endTransaction has its own try so that the inner finally still closes the
                    // database if ending the transaction throws.
                    try {
                        db.endTransaction();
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
}

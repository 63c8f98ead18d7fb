/*
 * Caches one homework's detail data in SQLite and reads it back a page at a time.
 * saveHwDetailEntity writes a paging row and an info row, each keyed by common_id equal to hid,
 * plus each list item keyed by its own id; it updates rows that hasRow finds and inserts the rest,
 * all in one transaction. queryHwDetailEntity reads the same paging row first, because its per
 * value sets how many list rows come back after startCount. Every public method locks on the
 * helper, opens a database and closes it before returning; the two deletes touch only the list
 * table.
 */
package com.lanvifen.studentshd.global.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvifen.studentshd.global.db.LanviFenDataBaseOpenHelper;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.studycenter.entity.HwDetailEntity;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListInfoEntity;
import com.lanvifen.studentshd.studycenter.entity.HwPageEntity;

import java.util.ArrayList;
import java.util.List;

public class HwDetailsListsDao {
    /**
     * Obtained from getInstance and also used as the lock for every public method here, so calls
     * on any DAO locking this same helper object run one at a time.
     */
    private LanviFenDataBaseOpenHelper dbHelper;

    public HwDetailsListsDao(Context context) {
        dbHelper = LanviFenDataBaseOpenHelper.getInstance(context);
    }

    /**
     * Inserts or updates each part of the entity that is present, under hid. A null entity, page
     * or info, or an empty list, skips that part; a null entity commits an empty transaction. Any
     * exception is logged and swallowed, and because setTransactionSuccessful is then skipped,
     * endTransaction rolls back every write made in this call.
     */
    public void saveHwDetailEntity(HwDetailEntity hwDetailEntity, String hid) {
        synchronized (dbHelper) {
            SQLiteDatabase db = null;
            // One ContentValues is reused for all three tables; it is cleared between sections so
            // keys such as common_id, score or record_id from one table do not carry over into the
            // next.
            ContentValues values = new ContentValues();
            try {
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                if (hwDetailEntity != null) {
                    HwPageEntity page = hwDetailEntity.getPage();
                    if (page != null) {
                        values.put("currentPage", page.getCurrentPage());
                        values.put("totalPage", page.getTotalPage());
                        values.put("per", page.getPer());
                        // Page and info rows are looked up by common_id, so hasRow gets hid;
                        // common_id is put only on insert, because the update already matches on
                        // it.
                        if (hasRow("TABLE_HW_PAGE", db, hid)) {
                            db.update("TABLE_HW_PAGE", values, "common_id=?", new String[]{hid});
                        } else {
                            values.put("common_id", hid);
                            db.insert("TABLE_HW_PAGE", null, values);
                        }
                        values.clear();
                    }
                    HwDetailListInfoEntity info = hwDetailEntity.getInfo();
                    if (info != null) {
                        values.put("tea_id", info.getTea_id());
                        values.put("title", info.getTitle());
                        values.put("score", info.getScore());
                        values.put("cntTotal", info.getCntTotal());
                        values.put("finishCntNum", info.getFinishCntNum());
                        values.put("cntVipNum", info.getCntVipNum());
                        values.put("book_name", info.getBook_name());
                        values.put("leave_msg", info.getLeave_msg());
                        values.put("status", info.getStatus());
                        values.put("finish", info.getFinish());
                        values.put("record_id", info.getRecord_id());
                        if (hasRow("TABLE_HW_INFO_NEW", db,hid)) {
                            db.update("TABLE_HW_INFO_NEW", values, "common_id=?", new String[]{hid});
                        } else {
                            values.put("common_id", hid);
                            db.insert("TABLE_HW_INFO_NEW", null, values);
                        }
                        values.clear();
                    }
                    List<HwDetailListEntity> list = hwDetailEntity.getList();
                    if (list != null && !list.isEmpty()) {
                        String id;
                        // Items are matched by their own id, not by hid. The values are not
                        // cleared inside the loop, but every pass puts the same fifteen keys, so
                        // each item fully replaces the previous item's values.
                        for (HwDetailListEntity en : list) {
                            id = en.getId();
                            values.put("id", id);
                            values.put("hid", en.getHid());
                            values.put("unit_id", en.getUnit_id());
                            values.put("book_id", en.getBook_id());
                            values.put("record_id", en.getRecord_id());
                            values.put("type_name", en.getType_name());
                            values.put("vip_type", en.getVip_type());
                            values.put("client", en.getClient());
                            values.put("score", en.getScore());
                            values.put("finish", en.getFinish());
                            values.put("type", en.getType());
                            values.put("tk_biz", en.getTk_biz());
                            values.put("num", en.getNum());
                            values.put("is_btk", en.getIs_btk());
                            values.put("url", en.getUrl());
                            if (hasRow("TABLE_HW_DETAILS_LIST_NEW", db, id)) {
                                db.update("TABLE_HW_DETAILS_LIST_NEW", values, "id=?", new String[]{id});
                            } else {
                                db.insert("TABLE_HW_DETAILS_LIST_NEW", null, values);
                            }
                        }

                    }
                }
                // Reached only when nothing above threw; without it, endTransaction below discards
                // every write of this call.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtils.error("HwDetailsListsDao", "addHwDetailsListsByEntity——>e=" + e.toString());
                e.printStackTrace();
            } finally {
                // endTransaction is wrapped in its own try so that a failure there still lets the
                // inner finally close the database.
                try {
                    values.clear();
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
     * Builds an entity for hid from three reads: the paging row, the info row and one page of list
     * rows. A missing page or info row leaves a freshly created, unfilled entity rather than null.
     * On an exception the error is logged and the partly filled entity is returned, possibly with
     * no list set.
     */
    public HwDetailEntity queryHwDetailEntity(String hid, int startCount) {
        HwDetailEntity hwDetailEntity;
        synchronized (dbHelper) {
            LogUtils.error("HwDetailsListsDao", "queryHwDetailsListData——>hid=" + hid);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            hwDetailEntity = new HwDetailEntity();
            Cursor cursor = null;
            try {
                cursor = db.query("TABLE_HW_PAGE", new String[]{"currentPage", "totalPage", "per"}, "common_id=?", new String[]{hid}, null, null, null);
                HwPageEntity hwPageEntity = new HwPageEntity();
                // At most one page row is used; if none exists, per keeps the unset value of a new
                // HwPageEntity, and that value still sets the list limit below.
                if (cursor.moveToNext()) {
                    int currentPage = cursor.getInt(0);
                    int totalPage = cursor.getInt(1);
                    int per = cursor.getInt(2);
                    hwPageEntity.setCurrentPage(currentPage);
                    hwPageEntity.setTotalPage(totalPage);
                    hwPageEntity.setPer(per);
                }
                hwDetailEntity.setPage(hwPageEntity);
                cursor.close();

                cursor = db.query("TABLE_HW_INFO_NEW", new String[]{"tea_id", "title", "score", "cntTotal", "finishCntNum", "cntVipNum", "book_name", "leave_msg", "status", "finish", "record_id"}, "common_id=?", new String[]{hid}, null, null, null);
                HwDetailListInfoEntity hwDetailListInfoEntity = new HwDetailListInfoEntity();
                // The loop fills the same object each time, so if several info rows share this
                // common_id the last one read wins; hid comes from the argument because it is not
                // among the selected columns.
                while (cursor.moveToNext()) {
                    hwDetailListInfoEntity.setHid(hid);
                    hwDetailListInfoEntity.setTea_id(cursor.getString(0));
                    hwDetailListInfoEntity.setTitle(cursor.getString(1));
                    hwDetailListInfoEntity.setScore(cursor.getString(2));
                    hwDetailListInfoEntity.setCntTotal(cursor.getString(3));
                    hwDetailListInfoEntity.setFinishCntNum(cursor.getString(4));
                    hwDetailListInfoEntity.setCntVipNum(cursor.getString(5));
                    hwDetailListInfoEntity.setBook_name(cursor.getString(6));
                    hwDetailListInfoEntity.setLeave_msg(cursor.getString(7));
                    hwDetailListInfoEntity.setStatus(cursor.getString(8));
                    hwDetailListInfoEntity.setFinish(cursor.getString(9));
                    hwDetailListInfoEntity.setRecord_id(cursor.getString(10));
                }
                hwDetailEntity.setInfo(hwDetailListInfoEntity);
                cursor.close();

                List<HwDetailListEntity> list = new ArrayList<>();
                // SQLite's LIMIT offset,count form: startCount 20 with per 10 gives "limit 20,10",
                // skipping 20 matching rows and returning up to 10. The cursor indexes below
                // follow this select list, where url comes before is_btk.
                cursor = db.rawQuery("select id,hid,unit_id,book_id,record_id,type_name,vip_type,client,score,finish,type,tk_biz,num,url,is_btk from TABLE_HW_DETAILS_LIST_NEW where hid=? limit " + startCount + "," + hwPageEntity.getPer(), new String[]{hid
                });
                while (cursor.moveToNext()) {
                    HwDetailListEntity hwDetailListEntity = new HwDetailListEntity();
                    hwDetailListEntity.setId(cursor.getString(0));
                    hwDetailListEntity.setHid(cursor.getString(1));
                    hwDetailListEntity.setUnit_id(cursor.getString(2));
                    hwDetailListEntity.setBook_id(cursor.getString(3));
                    hwDetailListEntity.setRecord_id(cursor.getString(4));
                    hwDetailListEntity.setType_name(cursor.getString(5));
                    hwDetailListEntity.setVip_type(cursor.getString(6));
                    hwDetailListEntity.setClient(cursor.getString(7));
                    hwDetailListEntity.setScore(cursor.getString(8));
                    hwDetailListEntity.setFinish(cursor.getString(9));
                    hwDetailListEntity.setType(cursor.getString(10));
                    hwDetailListEntity.setTk_biz(cursor.getString(11));
                    hwDetailListEntity.setNum(cursor.getInt(12));
                    hwDetailListEntity.setUrl(cursor.getString(13));
                    hwDetailListEntity.setIs_btk(cursor.getInt(14));
                    list.add(hwDetailListEntity);
                }
                hwDetailEntity.setList(list);
            } catch (Exception e) {
                LogUtils.error("HwDetailsListsDao", "queryHwDetailsListData——>e=" + e.toString());
                e.printStackTrace();
            } finally {
                // Closes whichever cursor is still open, including one left open by an exception,
                // then closes the database.
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }
        return hwDetailEntity;
    }


    /**
     * Removes the list rows whose hid column matches; the page and info rows stored under
     * common_id for that hid stay in place.
     */
    public void deleteByHid(String hid) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String sql = "hid=?";
            try {
                db.beginTransaction();
                db.delete("TABLE_HW_DETAILS_LIST_NEW", sql, new String[]{hid});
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
     * Empties the detail list table only; TABLE_HW_PAGE and TABLE_HW_INFO_NEW are left as they
     * are.
     */
    public void deleteAll() {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                db.beginTransaction();
                db.delete("TABLE_HW_DETAILS_LIST_NEW", null, null);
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
     * Tells whether a row with this key exists: the detail list table is matched on id, any other
     * table on common_id. A query failure is printed and reported as false, which makes
     * saveHwDetailEntity insert rather than update. It opens no transaction of its own, so it runs
     * inside the caller's.
     */
    private boolean hasRow(String table, SQLiteDatabase database, String id) {
        Cursor cursor = null;
        try {
            if ("TABLE_HW_DETAILS_LIST_NEW".equals(table)) {
                cursor = database.query(table, null, "id=?", new String[]{id}, null, null, null);
            } else {
                cursor = database.query(table, null, "common_id=?", new String[]{id}, null, null, null);
            }
            boolean hasNext = cursor.moveToNext();
            cursor.close();
            return hasNext;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
}

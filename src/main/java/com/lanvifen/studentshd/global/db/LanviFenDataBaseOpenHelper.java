/*
 * Provides the SQLite database, with one database file per user because the file name embeds the
 * uid that UserPrefs holds when the helper is built. A single shared helper is created lazily with
 * double-checked locking. clearInstance or resetDatabase drops it, so the next getInstance builds
 * a helper for whatever uid is current then. onCreate builds every table directly at the version-2
 * schema, and onUpgrade brings a version-1 file up to the same columns.
 */
package com.lanvifen.studentshd.global.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.utils.LogUtils;

public class LanviFenDataBaseOpenHelper extends SQLiteOpenHelper {

    /**
     * volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a partly constructed helper.
     */
    private static volatile LanviFenDataBaseOpenHelper instance;

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing files, but onUpgrade handles
     * only the step from 1 to 2.
     */
    private static final int VERSION = 2;

    public LanviFenDataBaseOpenHelper(Context context) {
        // The uid is read once, at construction. For example, uid "123" gives the file
        // "ekstudentshd123.db".
        super(context, "ekstudentshd" + UserPrefs.getInstance().getUid() + ".db", null, VERSION);
    }

    /**
     * The context passed on the first call is the one kept. Contexts passed later are ignored
     * until the instance is cleared.
     */
    public static LanviFenDataBaseOpenHelper getInstance(Context context) {
        if (instance == null){
            synchronized (LanviFenDataBaseOpenHelper.class) {
                // This second check inside the lock means two threads that both passed the first
                // check still build only one helper.
                if (instance == null){
                    instance = new LanviFenDataBaseOpenHelper(context);
                }
            }
        }
        return instance;
    }

    public static void clearInstance() {
        if (instance != null){
            // Only the static reference is dropped. Objects that already hold the old helper, such
            // as LanvifenJsonDao instances, keep using the previous user's file.
            instance = null;
        }
    }

    /**
     * On a switch or sign-out of the account: the next getInstance() opens the new uid's file.
     */
    public static void resetDatabase() {
        clearInstance();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file for the current uid has no schema yet, so a new user gets the
        // full version-2 layout with no upgrade step.
        LogUtils.error("LanviFenDataBaseOpenHelper", "onCreate——>");
        // IF NOT EXISTS makes each statement harmless if the table is already there. SQLite does
        // not enforce VARCHAR lengths, so the sizes here have no effect on storage.
        db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_HW_PAGE(common_id VARCHAR(100) PRIMARY KEY,currentPage INTEGER,per INTEGER,totalPage INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_DUBBING_LIST(common_id VARCHAR(100) PRIMARY KEY,unit_id VARCHAR(100),id VARCHAR(100),name VARCHAR(100),duration VARCHAR(100),isVip INTEGER,grade INTEGER,level INTEGER,school_period INTEGER,topic_id VARCHAR(100),topic_name VARCHAR(100),done INTEGER,selected INTEGER)");//配音秀列表
        db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_HW_CACHE(id VARCHAR(100) PRIMARY KEY,h_id VARCHAR(100),hid VARCHAR(100),hw_type VARCHAR(100),biz VARCHAR(100),auto_sub_time VARCHAR(100),record_path_name VARCHAR(100),json TEXT,class_name VARCHAR(100),return_s VARCHAR(10),cache_time VARCHAR(100))");//作业缓存表
        db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_USERINFO_CACHE(common_id VARCHAR(100) PRIMARY KEY,uid VARCHAR(100),stu_id VARCHAR(100),school VARCHAR(100),name VARCHAR(100),class VARCHAR(100),avatar VARCHAR(100),phone VARCHAR(100),sp_login_fast_account VARCHAR(50),sp_login_fast_psw VARCHAR(50),sp_user_uid VARCHAR(50),sp_user_token VARCHAR(100),sp_is_logined VARCHAR(100),v VARCHAR(10),sp_product VARCHAR(50),driverCode VARCHAR(50))");//用户信息表
        LogUtils.error("LanviFenDataBaseOpenHelper","jtdb——>CREATE TABLE IF NOT EXISTS TABLE_USERINFO_CACHE(common_id VARCHAR(100) PRIMARY KEY,uid VARCHAR(100),stu_id VARCHAR(100),school VARCHAR(100),name VARCHAR(100),class VARCHAR(100),avatar VARCHAR(100),phone VARCHAR(100),sp_login_fast_account VARCHAR(50),sp_login_fast_psw VARCHAR(50),sp_user_uid VARCHAR(50),sp_user_token VARCHAR(100),sp_is_logined VARCHAR(100),v VARCHAR(10),sp_product VARCHAR(50),driverCode VARCHAR(50))");
        // LanvifenJsonDao reads and writes this table by id. The TABLE_HW_DETAILS_LIST_NEW
        // statement below already contains is_btk and url, so it must stay in step with
        // addNewColumns, or fresh and upgraded files end up with different columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_LANVIFEN_JSON(id VARCHAR(100) PRIMARY KEY,json TEXT)");//列表JSON
        //作业列表
        db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_HW_LIST_NEW" +
                "(hid VARCHAR(100) PRIMARY KEY," +
                "type VARCHAR(10)," +//作业类型
                "title VARCHAR(100)," +
                "book_name VARCHAR(100)," +
                "status VARCHAR(10)," + //作业状态
                "finish VARCHAR(10)," + //是否完成
                "score VARCHAR(10)," +
                "left_time VARCHAR(20)," +
                "finish_time VARCHAR(20)," +
                "end_time VARCHAR(20)," +
                "leave_msg VARCHAR(1000)," +//留言
                "cntTotal INTEGER," +//总题目数目
                "finishCntNum INTEGER," +//完成数目
                "archiveName VARCHAR(100)," +//作业板块名称
                "archiveId VARCHAR(100))");
        //作业详情列表
        db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_HW_DETAILS_LIST_NEW" +
                "(id VARCHAR(100) PRIMARY KEY," +
                "hid VARCHAR(100)," +//对应作业详情的hid
                "unit_id VARCHAR(100)," +//对应作业详情的unit_id
                "book_id VARCHAR(100)," +//对应作业详情的book_id
                "record_id VARCHAR(100)," +//对应作业详情的record_id
                "type_name VARCHAR(1000)," +
                "vip_type VARCHAR(100)," + //是否会员
                "client VARCHAR(100)," +
                "score VARCHAR(10)," +
                "finish VARCHAR(10)," +// 完成状态
                "type VARCHAR(10)," +
                "tk_biz VARCHAR(100)," +
                "num INTEGER," +
                "is_btk INTEGER DEFAULT 0," +
                "url VARCHAR(500))");//跳转链接
        //作业信息内部的详情
        db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_HW_INFO_NEW" +
                "(common_id VARCHAR(100) PRIMARY KEY, " +
                "tea_id VARCHAR(100), " +
                "title VARCHAR(100), " +
                "score VARCHAR(10), " +
                "cntTotal VARCHAR(10), " +
                "finishCntNum VARCHAR(10), " +
                "cntVipNum VARCHAR(10), " +
                "book_name VARCHAR(1000), " +
                "leave_msg VARCHAR(1000), " +
                "status VARCHAR(10), " +
                "finish VARCHAR(10), " +
                "record_id VARCHAR(10) )");
    }

    /**
     * 更新数据库时调用
     * version1 -> version2
     * 作业详情列表添加 is_btk 和 url 字段
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls this only when the stored version is lower than VERSION.
        LogUtils.error("LanviFenDataBaseOpenHelper", "onUpgrade——>oldVersion = " + oldVersion + "——>newVersion = " + newVersion);

        // 版本1升级到版本2
        if (oldVersion == 1 && newVersion == 2) {
            // Only the exact pair 1 to 2 is handled. Any other pair, for example 2 to 3 after
            // raising VERSION, changes nothing here.
            upgradeToV2(db);
        }
    }

    /**
     * 升级到版本2：作业详情列表添加 is_btk 和 url 字段
     */
    private void upgradeToV2(SQLiteDatabase db) {
        try {
            // A transaction makes the two ALTER statements apply together or not at all.
            db.beginTransaction();
            addNewColumns(db);
            // Reached only if both columns were added. If either ALTER throws, the exception is
            // logged, endTransaction rolls both back, and upgradeToV2 returns normally.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // endTransaction commits only when setTransactionSuccessful ran first; otherwise it
            // rolls back.
            db.endTransaction();
        }
    }

    /**
     * 添加新字段到 TABLE_HW_DETAILS_LIST_NEW 表
     */
    private void addNewColumns(SQLiteDatabase db) {
        // 添加 is_btk 字段
        db.execSQL("ALTER TABLE TABLE_HW_DETAILS_LIST_NEW ADD COLUMN is_btk INTEGER DEFAULT 0");
        // 添加 url 字段
        db.execSQL("ALTER TABLE TABLE_HW_DETAILS_LIST_NEW ADD COLUMN url VARCHAR(500)");
    }
}

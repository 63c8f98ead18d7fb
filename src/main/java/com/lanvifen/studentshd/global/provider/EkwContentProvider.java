/*
 * Shares the private preference file "sp_user_provider" through one content URI. query returns a
 * single row built from those preferences plus fixed values. update writes the given ContentValues
 * into the file, and delete removes the keys passed as selectionArgs. insert and getType do
 * nothing. update also resets the token held by UserPrefs and broadcasts "headerRefresh".
 * notifyUserChange lets writers signal observers of contentUri after changing the data.
 */
package com.lanvifen.studentshd.global.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;

import java.util.Set;

/**
 * 描述:  用户数据共享ContentProvider
 */
public class EkwContentProvider extends ContentProvider {
    /**
     * Match code for the only registered URI; any other URI gives NO_MATCH and falls to the
     * default branches.
     */
    private static final int PROVIDER_USER = 0x1;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Public so clients and notifyUserChange use the same URI the static block registers with the
     * matcher.
     */
    public static Uri contentUri;

    static {
        String AUTHORITY = "com.lanvifen.studentshd.global.provider.EkwContentProvider";
        contentUri = Uri.parse("content://" + AUTHORITY + "/userprovider");
        uriMatcher.addURI(AUTHORITY, "userprovider", PROVIDER_USER);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (uriMatcher.match(uri)) {
            case PROVIDER_USER:
                // Every branch opens the same file by name, so a write made through update shows
                // up in the next query.
                SharedPreferences userProvider = getContext().getSharedPreferences("sp_user_provider", Context.MODE_PRIVATE);
                return queryLogin(userProvider);
            default:
                return null;
        }


    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        switch (uriMatcher.match(uri)) {
            case PROVIDER_USER:
                SharedPreferences userProvider = getContext().getSharedPreferences("sp_user_provider", Context.MODE_PRIVATE);
                removeKeys(userProvider, selectionArgs);
                // Returns 0 whether or not any keys were removed.
                return 0;
            default:
                break;
        }
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        switch (uriMatcher.match(uri)) {
            case PROVIDER_USER:
                SharedPreferences userProvider = getContext().getSharedPreferences("sp_user_provider", Context.MODE_PRIVATE);
                // The result counts the values whose type could be stored; selection and
                // selectionArgs are ignored.
                return updateAndInsert(userProvider, values);
            default:
                break;
        }
        return 0;

    }

    private Cursor queryLogin(SharedPreferences userProvider) {
        if (userProvider == null) {
            return null;
        }
        // Order must match the addRow array entry for entry. A new column needs a value at the
        // same index.
        String[] columnNames = {"sp_login_fast_account", "sp_login_fast_psw", "sp_user_uid", "sp_user_token", "sp_is_logined", "v", "sp_product", "driverCode", "username", "stu_id", "school", "nicename", "classes", "avatar", "parentphone",

                "sp_login_real_school_name", "sp_login_real_school_id", "sp_login_real_account", "sp_login_real_psw", "sp_login_type", "sp_login_real_area", "sp_login_real_area_id", "sp_login_identity", "sp_login_usertype"

        };
        MatrixCursor matrixCursor = new MatrixCursor(columnNames);

        String fastAccount = userProvider.getString("sp_login_fast_account", "");
        String fastPsw = userProvider.getString("sp_login_fast_psw", "");
        String uid = userProvider.getString("sp_user_uid", "");
        String token = userProvider.getString("sp_user_token", "");
        boolean isLogined = userProvider.getBoolean("sp_is_logined", false);
        // version and product are fixed rather than read from preferences, and the driverCode
        // column carries the app's version name.
        String version = "1.6.1";
        String product = "stuhd";
        String driverCode = DeviceInfoUtil.getVersionName(getContext());
        String username = userProvider.getString("username", "");
        String stuId = userProvider.getString("stu_id", "");
        String school = userProvider.getString("school", "");
        String nicename = userProvider.getString("nicename", "");
        String classes = userProvider.getString("classes", "");
        String avatar = userProvider.getString("avatar", "");
        String parentphone = userProvider.getString("parentphone", "");


        String realSchoolName = userProvider.getString("sp_login_real_school_name", "");
        String realSchoolId = userProvider.getString("sp_login_real_school_id", "");
        String realAccount = userProvider.getString("sp_login_real_account", "");
        String realPsw = userProvider.getString("sp_login_real_psw", "");
        // Missing keys read as "", false or 0, so a fresh install still yields one complete row.
        int loginType = userProvider.getInt("sp_login_type", 0);
        String realArea = userProvider.getString("sp_login_real_area", "");
        String realAreaId = userProvider.getString("sp_login_real_area_id", "");

        String loginIdentity = userProvider.getString("sp_login_identity","");
        String usertype = userProvider.getString("sp_login_usertype","");
        matrixCursor.addRow(new Object[]{fastAccount, fastPsw, uid, token, isLogined, version, product, driverCode, username, stuId, school, nicename, classes, avatar, parentphone, realSchoolName, realSchoolId, realAccount, realPsw, loginType, realArea, realAreaId,loginIdentity,usertype});


        LogUtils.error("EkwContentProvider", "---jtdb--queryLogin-->>>>>>" + "sp_user_token=" + mask(userProvider.getString("sp_user_token", "")));
        LogUtils.error("EkwContentProvider", "---jtdb--queryLogin-->>>>>>" + "sp_is_logined=" + userProvider.getBoolean("sp_is_logined", false));
        LogUtils.error("EkwContentProvider", "---jtdb--queryLogin-->>>>>>" + "sp_login_real_school_name=" + userProvider.getString("sp_login_real_school_name", ""));
        LogUtils.error("EkwContentProvider", "---jtdb--queryLogin-->>>>>>" + "sp_login_real_school_id=" + userProvider.getString("sp_login_real_school_id", ""));

        LogUtils.error("EkwContentProvider", "---jtdb--queryLogin-->>>>>>" + "sp_login_real_account=" + userProvider.getString("sp_login_real_account", ""));
        LogUtils.error("EkwContentProvider", "---jtdb--queryLogin-->>>>>>" + "sp_login_real_psw=" + mask(userProvider.getString("sp_login_real_psw", "")));


        return matrixCursor;
    }

    // 日志中不输出密码、token等敏感值
    private static String mask(String value) {
        // Any non-empty value logs as six asterisks, e.g. "abc" becomes "******"; an empty or null
        // one logs as "".
        return TextUtils.isEmpty(value) ? "" : "******";
    }

    private int updateAndInsert(SharedPreferences sp, ContentValues keyvaues) {
        int num = 0;
        // Null or empty values are treated as a sign-out. An update with an empty ContentValues
        // runs DataUtils.logoutQuick and returns 0.
        if (sp == null || keyvaues == null || keyvaues.size() < 1) {
            DataUtils.logoutQuick(getContext());
            return num;
        }
        Set<String> set = keyvaues.keySet();
        if (set.size() < 1) {
            return num;
        }
        LogUtils.error("EkwContentProvider", "---jtdb--updateAndInsert-->>>>>>" + "keyvaues=" + set);

        SharedPreferences.Editor editor = sp.edit();

        // Only String, Boolean, Integer, Float and Long values are written and counted; others,
        // including null and Double, are skipped. For example, {a:"x", b:2.0} stores a and returns
        // 1.
        for (String key : set) {
            Object obj = keyvaues.get(key);
            if (obj instanceof String) {
                editor.putString(key, (String) obj);
                num += 1;
            } else if (obj instanceof Boolean) {
                editor.putBoolean(key, (Boolean) obj);
                num += 1;
            } else if (obj instanceof Integer) {
                editor.putInt(key, (Integer) obj);
                num += 1;
            } else if (obj instanceof Float) {
                editor.putFloat(key, (Float) obj);
                num += 1;
            } else if (obj instanceof Long) {
                editor.putLong(key, (Long) obj);
                num += 1;
            }

        }
        // apply persists asynchronously but updates the in-memory map first, so the token read
        // below already sees this edit.
        editor.apply();

        LogUtils.error("EkwContentProvider", "tt——1——updateAndInsert=" + mask(sp.getString("sp_user_token", "")));

        // 同步内存中的token
        UserPrefs.getInstance().setToken(sp.getString("sp_user_token", ""));

        // Sent after every non-empty update, whatever keys changed. Before it, the in-memory token
        // is reset to the file's value even when the update carried no token.
        getContext().sendBroadcast(new Intent("headerRefresh"));

        return num;
    }

    private void removeKeys(SharedPreferences sp, String[] selectionArgs) {
        // Nothing happens without keys; names that are not in the file are simply ignored by the
        // editor.
        if (sp == null || selectionArgs == null || selectionArgs.length < 1) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        for (String item : selectionArgs) {
            editor.remove(item);
        }
        editor.apply();

    }

    public static void notifyUserChange(Context context) {
        context.getContentResolver().notifyChange(contentUri, null);
    }

}

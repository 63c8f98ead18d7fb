/*
 * Exposes the table TABLE_USERINFO_CACHE through a ContentProvider that knows two URI shapes:
 * user_info/# for one row picked by common_id, and user_info for the whole table. Query, update
 * and delete accept both shapes, while insert accepts only the whole-table one. Each of these four
 * operations locks the DatabaseHelper obtained in onCreate, so within this provider they run one
 * at a time. A URI that matches neither shape gives a null cursor, a null Uri or -1.
 */
package com.lanvifen.studentshd.global.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lanvifen.studentshd.global.cache.DatabaseHelper;

public class UserInfoContentProvider extends ContentProvider {
    /**
     * Code 1 is a single row by id and code 2 is the whole table; the switch statements below
     * depend on these numbers.
     */
    private static final UriMatcher uriMatcher;

    static{
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The # wildcard matches only a numeric segment, so user_info/abc is NO_MATCH.
        uriMatcher.addURI("com.lanvifen.studentshd.global.provider.UserInfoContentProvider",
                "user_info/#",
                1);
        uriMatcher.addURI("com.lanvifen.studentshd.global.provider.UserInfoContentProvider",
                "user_info",
                2);
    }
    /**
     * Set in onCreate, which the framework calls before the query and change methods; these
     * methods lock on it and would fail on a null lock.
     */
    private DatabaseHelper dbHelper = null;


    @Override
    public boolean onCreate() {
        dbHelper = DatabaseHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        synchronized (dbHelper) {
            // A writable handle is used even for reads.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            switch (uriMatcher.match(uri)) {
                case 1:
                    // For user_info/7 this gives "common_id = 7"; with a caller selection of "age
                    // > 3" the final clause is "common_id = 7 and age > 3".
                    String query_q = "common_id = " + ContentUris.parseId(uri);
                    selection = (selection == null || selection.equals("")) ? query_q : query_q + " and " + selection;
                    cursor = db.query("TABLE_USERINFO_CACHE", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                case 2:
                    cursor = db.query("TABLE_USERINFO_CACHE", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                // Unmatched URIs return the initial null cursor.
                default:
                    break;
            }
        }
        return cursor;

    }

    @Override
    public String getType(Uri uri) {
        switch(uriMatcher.match(uri)){
            case 1:
                // Item type for the id URI, as opposed to the directory type for the table URI
                // below.
                return "vnd.android.cursor.item/com.lanvifen.studentshd.global.provider.UserInfoContentProvider/user_info";
            case 2:
                return "vnd.android.cursor.dir/com.lanvifen.studentshd.global.provider.UserInfoContentProvider/user_info";
        }
        // Null for any URI that is not one of the two known shapes.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri result = null;
        synchronized (dbHelper) {
            switch (uriMatcher.match(uri)) {
                // Only the table URI inserts; an id URI falls to default and returns null.
                case 2:
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    // SQLiteDatabase.insert returns -1 on failure, so a failed insert still yields
                    // a URI ending in /-1.
                    long row_id = db.insert("TABLE_USERINFO_CACHE", null, values);
                    result = ContentUris.withAppendedId(uri, row_id);
                    break;
                default:
                    break;
            }
        }
        return result;

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // -1 marks an unmatched URI, as distinct from 0 rows deleted.
        int row_count = -1;
        synchronized (dbHelper) {
            int i_match = uriMatcher.match(uri);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            switch (i_match) {
                case 1:
                    String delete_q = "common_id = " + ContentUris.parseId(uri);
                    selection = (selection == null || selection.equals("")) ? delete_q : delete_q + " and " + selection;
                    row_count = db.delete("TABLE_USERINFO_CACHE", selection, selectionArgs);
                    break;

                case 2:
                    // A null selection here deletes every row in the table.
                    row_count = db.delete("TABLE_USERINFO_CACHE", selection, selectionArgs);
                    break;
                default:
                    break;
            }
        }
        return row_count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // -1 again marks an unmatched URI, while 0 means the URI matched but no row changed.
        int row_count = -1;
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            switch (uriMatcher.match(uri)) {
                case 1:
                    // Same id prefix as in query, so user_info/7 updates only rows whose common_id
                    // is 7 that also match any caller selection.
                    String update_q = "common_id = " + ContentUris.parseId(uri);
                    selection = (selection == null || selection.equals("")) ? update_q : update_q + " and " + selection;
                    row_count = db.update("TABLE_USERINFO_CACHE", values, selection, selectionArgs);
                    break;
                case 2:
                    row_count = db.update("TABLE_USERINFO_CACHE", values, selection, selectionArgs);
                    break;
                default:
                    break;
            }
        }
        return row_count;

    }
}

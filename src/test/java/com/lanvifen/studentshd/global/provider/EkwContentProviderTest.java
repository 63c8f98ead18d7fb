/*
 * Checks the exported content provider under Robolectric. After a login made through UserDataTest,
 * a query on its userprovider path returns a row with the login fields. An update carrying a new
 * token stores it in UserPrefs and is followed by a headerRefresh broadcast.
 */
package com.lanvifen.studentshd.global.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.lanvifen.studentshd.global.datamanager.UserDataTest;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The login data handed to another app through the provider, and the token it hands back.
 */
@RunWith(RobolectricTestRunner.class)
public class EkwContentProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anotherAppReadsTheLoginAndHandsBackANewToken() {
        // Logs in user 70002; the row checked below reflects what this stored, including the token
        // token-70002.
        UserDataTest.logIn("70002");
        String authority = "com.lanvifen.studentshd.global.provider.EkwContentProvider";
        // Other apps reach only an exported provider.
        assertTrue(app.getPackageManager().resolveContentProvider(authority, 0).exported);
        ContentResolver resolver = app.getContentResolver();
        Uri uri = Uri.parse("content://" + authority + "/userprovider");

        // The cursor is closed by try-with-resources. moveToFirst returns false on an empty
        // cursor, so the assertion requires the row to exist.
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("70002", c.getString(c.getColumnIndexOrThrow("sp_user_uid")));
            assertEquals("token-70002", c.getString(c.getColumnIndexOrThrow("sp_user_token")));
            assertEquals("true", c.getString(c.getColumnIndexOrThrow("sp_is_logined")));
            assertEquals("zhangxue", c.getString(c.getColumnIndexOrThrow("sp_login_real_account")));
            assertEquals("stuhd", c.getString(c.getColumnIndexOrThrow("sp_product")));
        }

        ContentValues values = new ContentValues();
        values.put("sp_user_token", "token-renewed");
        // update returns the number of rows changed, which must be one.
        assertEquals(1, resolver.update(uri, values, null, null));
        assertEquals("token-renewed", UserPrefs.getInstance().getToken());
        // Only the most recent broadcast is checked, so any broadcasts sent earlier, such as
        // during login, don't affect the result.
        Intent refresh = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("headerRefresh", refresh.getAction());
    }
}

/*
 * Robolectric tests of logging in again by a QR code: a picture picked from the album is decoded
 * on ScanActivity, its ticket goes to AgainLoginActivity, and a new account is shown on
 * AuthorInfoActivity before MainHDActivity opens. Native graphics mode lets qrPicture write a real
 * PNG that the app decodes from disk. Gallery and PathlessGallery are content providers the tests
 * register under the authorities that the pick results point at, so the app's query for the picked
 * picture reaches them. Each ticket is put into the server store's scanTickets before the sign-in
 * screen runs. The other tests cover a new link delivered to an open sign-in screen and a picture
 * whose provider gives no file path.
 */
package com.lanvifen.studentshd.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.login.activity.AgainLoginActivity;
import com.lanvifen.studentshd.login.activity.AuthorInfoActivity;
import com.lanvifen.studentshd.login.activity.LoginMainHDActivity;
import com.lanvifen.studentshd.login.activity.ScanActivity;
import com.lanvifen.studentshd.main.activity.MainHDActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Logging in again by a QR code of another platform: the code's picture is decoded, its ticket signs the student in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanLoginTest {

    /** The gallery as the album pick reads it: one picture, its file under the DATA column. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test sets it before
         * delivering the pick result, and query reads it then.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only the DATA column, whatever projection or selection is asked for, with one row
            // holding the PNG's path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG image.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing is written to this album; insert, delete and update change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** An album whose provider gives the picked picture without a file path (no DATA column). */
    public static class PathlessGallery extends Gallery {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // DISPLAY_NAME only, so a lookup of the DATA column in this cursor finds none.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DISPLAY_NAME});
            cursor.addRow(new Object[]{"qrcode.png"});
            return cursor;
        }
    }

    /**
     * Encodes text as a 400 by 400 QR matrix, copies it pixel by pixel into a bitmap and writes it
     * to a temporary PNG, returning that file.
     */
    private static File qrPicture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                // Set cells become opaque black (0xff000000), the rest opaque white, the contrast
                // a decoder needs; matrix and bitmap are both indexed by (x, y), so the image is
                // not transposed.
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        File file = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so quality 100 has no effect and the modules keep their exact
            // edges.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void aQrPictureFromTheAlbumSignsANewStudentInAndHandsOverTheAccount() throws Exception {
        StandInServer server = StandIn.server();
        StartSteps.acceptPrivacy();
        // Granted up front, so the permission requests the scan screen makes are answered as
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        JsonObject ticket = new JsonObject();
        ticket.addProperty("sysCode", "ncet");
        ticket.addProperty("user", "ncet-u-777");
        ticket.addProperty("name", "周小文");
        ticket.addProperty("school_id", "1002");
        // An unused ticket, so the sign-in can consume it.
        ticket.addProperty("used", false);
        // The key must equal the ticket parameter in the QR text written below.
        server.store.getAsJsonObject("scanTickets").add("T-scan-1", ticket);

        LoginMainHDActivity login = StartSteps.loginScreen(StartSteps.loginIntent(LoginMainHDActivity.TYPE_FROM_NORMAL));
        // Lets the login screen's startup requests answer before the taps.
        StartSteps.idle(250);
        ((android.widget.CheckBox) login.findViewById(R.id.checkbox_pri)).setChecked(true);
        // The terms checkbox is ticked first, so the scan tap is taken.
        login.findViewById(R.id.tv_scan).performClick();
        Intent toScan = StartSteps.nextStarted(login, ScanActivity.class);
        StartSteps.assertNextScreen(toScan, ScanActivity.class);

        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, toScan).setup().get();
        StartSteps.idle(250);
        // The title's right-hand button opens the album.
        scan.findViewById(R.id.title_tv_rigth).performClick();
        StartSteps.idle(100);
        Intent pick;
        do { // a permission request starts its bridge for a result too
            // Intents started for a result are drained in order until the album pick comes up.
            pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        } while (!Intent.ACTION_PICK.equals(pick.getAction()));
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Set before the result is delivered, so the provider returns this picture's path.
        Gallery.path = qrPicture("https://auth.ncet.example/ncetqrcode?ticket=T-scan-1&sysCode=ncet").getPath();
        // Registers the provider under the authority of the URI passed back below.
        Robolectric.buildContentProvider(Gallery.class).create("gallery.test");
        // Delivers the pick as if the student chose picture 1 in the album.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/images/1")));

        Intent again = StartSteps.nextStarted(scan, AgainLoginActivity.class);
        StartSteps.assertNextScreen(again, AgainLoginActivity.class);
        // The ticket decoded from the picture is handed to the sign-in screen.
        assertEquals("T-scan-1", again.getStringExtra("ticket"));
        AgainLoginActivity signIn = Robolectric.buildActivity(AgainLoginActivity.class, again).setup().get();
        Intent handOver = StartSteps.nextStarted(signIn, AuthorInfoActivity.class);
        StartSteps.assertNextScreen(handOver, AuthorInfoActivity.class);

        // The uid the sign-in stored in UserPrefs selects the account made for this student; its
        // nicename comes from the ticket's name.
        JsonObject account = StartSteps.accountByUid(server, UserPrefs.getInstance().getUid());
        assertEquals("周小文", account.get("nicename").getAsString());
        AuthorInfoActivity info = Robolectric.buildActivity(AuthorInfoActivity.class, handOver).setup().get();
        // The account screen shows the made username and password, which must match the stored
        // account.
        assertEquals(account.get("username").getAsString(), ((TextView) info.findViewById(R.id.tv_author_account)).getText().toString());
        assertEquals(account.get("password").getAsString(), ((TextView) info.findViewById(R.id.tv_author_pw)).getText().toString());
        info.findViewById(R.id.tv_open_teacher).performClick();
        StartSteps.assertNextScreen(StartSteps.nextStarted(info, MainHDActivity.class), MainHDActivity.class);
    }

    @Test
    public void aNewLinkHandedToTheOpenSignInScreenIsTheOneItsRetrySends() throws Exception {
        StandInServer server = StandIn.server();
        StartSteps.acceptPrivacy();
        JsonObject ticket = new JsonObject();
        ticket.addProperty("sysCode", "ncet");
        ticket.addProperty("user", "ncet-u-778");
        ticket.addProperty("name", "周小武");
        ticket.addProperty("school_id", "1002");
        ticket.addProperty("used", false);
        server.store.getAsJsonObject("scanTickets").add("T-link-2", ticket);
        // "T-gone" is not in scanTickets, so the first sign-in fails and the failed panel appears.
        Intent stale = new Intent(RuntimeEnvironment.getApplication(), AgainLoginActivity.class)
                .putExtra("ticket", "T-gone").putExtra("sysCode", "ncet");
        ActivityController<AgainLoginActivity> controller = Robolectric.buildActivity(AgainLoginActivity.class, stale).setup();
        AgainLoginActivity signIn = controller.get();
        StartSteps.until(() -> signIn.findViewById(R.id.ll_again_failed).getVisibility() == View.VISIBLE);

        // newIntent gives the open screen a link carrying the new ticket; reaching
        // AuthorInfoActivity after the retry shows the retry sent "T-link-2" and not the stale
        // one.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ekwingstudentshd://login?ticket=T-link-2&sysCode=ncet")));
        signIn.findViewById(R.id.tv_again_login).performClick();
        StartSteps.assertNextScreen(StartSteps.nextStarted(signIn, AuthorInfoActivity.class), AuthorInfoActivity.class);
    }

    @Test
    public void aPictureWithoutAFilePathKeepsTheScanScreenOpen() throws Exception {
        StandIn.server();
        StartSteps.acceptPrivacy();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Built without an intent, as the pick path needs no caller data.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        StartSteps.idle(250);
        scan.findViewById(R.id.title_tv_rigth).performClick();
        StartSteps.idle(100);
        Intent pick;
        do {
            pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        } while (!Intent.ACTION_PICK.equals(pick.getAction()));
        // The URI below names this authority, so the cursor without a DATA column is what the app
        // gets.
        Robolectric.buildContentProvider(PathlessGallery.class).create("pathless.test");
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pathless.test/images/1")));
        StartSteps.idle(100);

        // The scan screen reports that no valid QR information was found and stays open for
        // another try.
        assertEquals("未识别到有效的二维码信息", StartSteps.toast());
        assertFalse(scan.isFinishing());
    }
}

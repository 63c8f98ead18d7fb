package com.lanvifen.studentshd.global.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.TextView;

import com.lanvifen.standin.StandIn;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.datamanager.UserDataTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

/**
 * The update check: once the network is back, the version receiver asks the server, the update dialog offers the
 * new version, and its package is downloaded by DownService and handed to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoUpdateTest {

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        StandIn.server();
        UserDataTest.logIn("70001");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // StoragePaths keeps the folders of the first app of the test JVM; this test's app has its own.
        StoragePaths.packageDir = activity.getExternalFilesDir("package").getAbsolutePath() + "/";
        // DownService is created and bound as the system does it.
        System.setProperty("robolectric.bindRealServices", "true");

        // StudyCenterFragment, when its own check failed, registers the version receiver on its activity
        // (EkwStudentApp.registerVersionReceiver): it checks again once the network changes. Android hands a
        // receiver registered by an activity that activity.
        NetWorkChangeReceiver.callState = "3";
        new NetWorkChangeReceiver(new NetworkRequestWrapper(activity))
                .onReceive(activity, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("V1.7.0", ((TextView) offer.findViewById(R.id.tv_imupdate_version)).getText().toString());

        offer.findViewById(R.id.tv_imupdate_conform).performClick();
        // On mobile data the student is asked first.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tv_wifi_confirm).performClick();
        final File apk = new File(StoragePaths.packageDir, "lanvifen_stu.apk");
        StandIn.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("stand-in update package of version 1.7.0\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.lanvifen.studentshd.fileprovider/package/lanvifen_stu.apk", install.getData().toString());
        assertTrue(!AutoUpdateUtils.isUpdating);
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
    }
}

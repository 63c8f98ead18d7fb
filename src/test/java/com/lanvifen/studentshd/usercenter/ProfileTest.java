/*
 * Exercises the profile pages against the StandIn server: the fields shown for a student, the sex
 * chosen being stored by the server and taken up by the app, an avatar picked from a picture file,
 * clipped and uploaded, a level rise shown in a dialog, and the phone profile closing on back.
 * Checks read the server's account and the app's user info from EkwStudentApp, and wait with
 * StandIn.idleUntil because both change asynchronously. The tablet tests drive a host from
 * UserCenterHost.open(); the phone tests build UserCenterMainAct and UserInformationAct directly
 * with Robolectric.
 */
package com.lanvifen.studentshd.usercenter;

import static com.lanvifen.studentshd.usercenter.UserCenterHost.page;
import static com.lanvifen.studentshd.usercenter.UserCenterHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.LevelUpDialog;
import com.lanvifen.studentshd.login.StartSteps;
import com.lanvifen.studentshd.usercenter.activity.UserCenterMainAct;
import com.lanvifen.studentshd.usercenter.activity.UserInformationAct;
import com.lanvifen.studentshd.usercenter.fragment.UserInfoHomeFragment;
import com.lanvifen.studentshd.usercenter.fragment.UserInfoImgClipFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** The profile page: its fields, the sex set there, an avatar set from a picture file; a level risen. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void theProfileShowsTheStudentAndTheSexChosenIsKeptByTheServer() throws Exception {
        StandInServer server = StandIn.server();
        Student.logIn(server, "70001");
        AppCompatActivity host = UserCenterHost.open();
        tap(host.findViewById(R.id.rl_information));
        // page() returns the current fragment typed to the variable, so this line fails with a
        // ClassCastException if the tap did not open the home page.
        UserInfoHomeFragment home = page(host);
        assertEquals("李明", text(home, R.id.tv_user_name));
        assertEquals("朝阳实验小学", text(home, R.id.tv_user_school));
        assertEquals("男", text(home, R.id.tv_sex_value));

        tap(host, R.id.layout_sex_set);
        tap(host.findViewById(R.id.sex_woman_tv));
        // The server stores the sex as "2" while the app shows it as text, so both sides are
        // awaited separately.
        StandIn.idleUntil(() -> "2".equals(Student.account(server, "70001").get("sex").getAsString()));
        StandIn.idleUntil(() -> "女".equals(EkwStudentApp.getInstance().getUserInfoManager().getUserInfo().getSex()));

        assertEquals("2", Student.account(server, "70001").get("sex").getAsString());
        assertEquals("女", EkwStudentApp.getInstance().getUserInfoManager().getUserInfo().getSex());
    }

    @Test
    public void aPictureFilePickedForTheAvatarIsClippedUploadedAndBecomesTheAccountsAvatar() throws Exception {
        StandInServer server = StandIn.server();
        Student.logIn(server, "70002");
        // Writes a 400 by 300 solid-colour JPEG into the app's external DCIM directory, creating
        // the directory first, so the picker's answer can point at a real file.
        File picture = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM"), "photo.jpg");
        picture.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 136, 229));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AppCompatActivity host = UserCenterHost.open();
        tap(host, R.id.iv_header);
        // Tapping the avatar must start a pick for a result; that request's own intent is answered
        // with the file's Uri.
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Runs the work the result posted so the clip page is shown before it is checked.
        UserCenterHost.idle();

        assertTrue(page(host) instanceof UserInfoImgClipFragment);
        tap(host, R.id.clip_confirm_tv);
        // Waits only for the account to have some avatar address; whether the app shows the same
        // one is settled by the wait below.
        StandIn.idleUntil(() -> !Student.account(server, "70002").get("avatar").getAsString().isEmpty());
        // the page's own refresh on its return may be answered before the logo is kept, and its event may upload the
        // picture once more, whose logo may be kept after a later refresh: while the app's avatar is not the account's,
        // the app asks for the user's data again once no call of its own runs (both are read within the one wait)
        String[] agreed = new String[1];
        StandIn.idleUntil(() -> {
            String avatar = Student.account(server, "70002").get("avatar").getAsString();
            agreed[0] = avatar.equals(EkwStudentApp.getInstance().getUserInfoManager().getUserInfo().getAvatar()) ? avatar : null;
            if (agreed[0] == null && StandIn.noCallRuns()) {
                EkwStudentApp.getInstance().refreshUserInfo();
            }
            return agreed[0] != null;
        });

        // The array holds the address only when the wait ended with the account and the app
        // agreeing.
        assertNotNull("the app's avatar never was the account's", agreed[0]);
        try (InputStream in = new URL(agreed[0]).openStream()) {
            // Reads the first two bytes as one number, the first as the high byte: 0xff shifted by
            // 8 is 0xff00, and or-ing 0xd8 gives 0xffd8, the start marker of a JPEG.
            assertEquals("the clipped JPEG is served at the avatar's address", 0xffd8, in.read() << 8 | in.read());
        }
    }

    @Test
    public void aLevelRisenIsShownOnceAndTheUserCenterAsksItWithoutANetworkError() throws Exception {
        StandInServer server = StandIn.server();
        Student.logIn(server, "70005");
        // Student 70005's account makes the phone user center show a level rise on opening.
        ActivityController<UserCenterMainAct> phone = Robolectric.buildActivity(UserCenterMainAct.class).setup();
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LevelUpDialog);
        Dialog rise = ShadowDialog.getLatestDialog();
        assertEquals("LV3", ((TextView) rise.findViewById(R.id.ek_rise_level_tv)).getText().toString());
        // The same level is shown in the dialog and on the page behind it.
        assertEquals("LV3", ((TextView) phone.get().findViewById(R.id.tv_level)).getText().toString());
        rise.findViewById(R.id.ek_rise_ok).performClick();

        // Pausing and resuming the phone page and then opening the tablet user center make each
        // page ask about the level again.
        phone.pause().resume();
        UserCenterHost.open();
        // Waits until the level path has been asked three times in all, so every one of these asks
        // has been sent.
        StandIn.idleUntil(() -> StartSteps.requested("/stuhd/user/levelconf") == 3);
        for (int i = 0; i < 10; i++) { // the answers of no rise change nothing on the screens: give them time to come
            Thread.sleep(20);
            UserCenterHost.idle();
        }
        // No new dialog was shown after the first one was dismissed, and no asks ended in the
        // network error toast.
        assertSame(rise, ShadowDialog.getLatestDialog());
        assertNotEquals("网络较差，无法连接到服务器", UserCenterHost.toast());
    }

    @Test
    public void theProfileOpenedFromThePhonesUserCenterClosesOnBackWhenNoBirthdayIsStored() throws Exception {
        StandInServer server = StandIn.server();
        Student.logIn(server, "70001");
        UserCenterMainAct phone = Robolectric.buildActivity(UserCenterMainAct.class).setup().get();
        // The phone user center opens the profile as a separate activity, which is then built from
        // the very intent it started.
        phone.findViewById(R.id.rl_information).performClick();
        Intent opened = shadowOf(phone).getNextStartedActivity();
        assertEquals(UserInformationAct.class.getName(), opened.getComponent().getClassName());
        UserInformationAct profile = Robolectric.buildActivity(UserInformationAct.class, opened).setup().get();

        // Sends the back key straight to the activity, so the test checks how its onKeyDown
        // handles back with student 70001's account.
        profile.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(profile.isFinishing());
    }

    private static String text(UserInfoHomeFragment page, int id) {
        // Throws if the page has no view yet or holds no view with this id.
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }
}

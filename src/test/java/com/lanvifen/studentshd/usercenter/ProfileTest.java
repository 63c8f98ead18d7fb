package com.lanvifen.studentshd.usercenter;

import static com.lanvifen.studentshd.usercenter.UserCenterHost.page;
import static com.lanvifen.studentshd.usercenter.UserCenterHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.usercenter.fragment.UserInfoHomeFragment;
import com.lanvifen.studentshd.usercenter.fragment.UserInfoImgClipFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** The profile page: its fields, the sex set there, an avatar set from a picture file. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void theProfileShowsTheStudentAndTheSexChosenIsKeptByTheServer() throws Exception {
        StandInServer server = StandIn.server();
        Student.logIn(server, "70001");
        AppCompatActivity host = UserCenterHost.open();
        tap(host.findViewById(R.id.rl_information));
        UserInfoHomeFragment home = page(host);
        assertEquals("李明", text(home, R.id.tv_user_name));
        assertEquals("朝阳实验小学", text(home, R.id.tv_user_school));
        assertEquals("男", text(home, R.id.tv_sex_value));

        tap(host, R.id.layout_sex_set);
        tap(host.findViewById(R.id.sex_woman_tv));
        StandIn.idleUntil(() -> "2".equals(Student.account(server, "70001").get("sex").getAsString()));
        StandIn.idleUntil(() -> "女".equals(EkwStudentApp.getInstance().getUserInfoManager().getUserInfo().getSex()));

        assertEquals("2", Student.account(server, "70001").get("sex").getAsString());
        assertEquals("女", EkwStudentApp.getInstance().getUserInfoManager().getUserInfo().getSex());
    }

    @Test
    public void aPictureFilePickedForTheAvatarIsClippedUploadedAndBecomesTheAccountsAvatar() throws Exception {
        StandInServer server = StandIn.server();
        Student.logIn(server, "70002");
        File picture = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM"), "photo.jpg");
        picture.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 136, 229));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AppCompatActivity host = UserCenterHost.open();
        tap(host, R.id.iv_header);
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        UserCenterHost.idle();

        assertTrue(page(host) instanceof UserInfoImgClipFragment);
        tap(host, R.id.clip_confirm_tv);
        StandIn.idleUntil(() -> !Student.account(server, "70002").get("avatar").getAsString().isEmpty());

        String avatar = Student.account(server, "70002").get("avatar").getAsString();
        // The page's own refresh of the student's data may still be on its way with the old avatar: the next one
        // (the page's next resume) brings the server's.
        EkwStudentApp.getInstance().refreshUserInfo();
        StandIn.idleUntil(() -> avatar.equals(EkwStudentApp.getInstance().getUserInfoManager().getUserInfo().getAvatar()));
        try (InputStream in = new URL(avatar).openStream()) {
            assertEquals("the clipped JPEG is served at the avatar's address", 0xffd8, in.read() << 8 | in.read());
        }
        assertEquals(avatar, EkwStudentApp.getInstance().getUserInfoManager().getUserInfo().getAvatar());
    }

    private static String text(UserInfoHomeFragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }
}

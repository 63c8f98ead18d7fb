/*
 * Covers the eye-protection switch and the message list of the tablet user center, and one message
 * row built by its adapter alone. The eye test flips Robolectric's overlay permission between taps
 * and reads the stored switch through SharedPrefsUtils; the message test seeds an unread count,
 * opens the list, and checks the order shown, the count cleared and the server's messages marked
 * read. The row helper reads a row's msg_content_tv from the list.
 */
package com.lanvifen.studentshd.usercenter;

import static com.lanvifen.studentshd.usercenter.UserCenterHost.page;
import static com.lanvifen.studentshd.usercenter.UserCenterHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.usercenter.adapter.UserMsgAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

/** Eye protection on and off, and reading the messages and class notices. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp") // a tablet, as the HD app runs on
public class EyeAndNoticesTest {

    @Test
    public void eyeProtectionWaitsForTheOverlayPermissionThenTurnsOnAndOff() throws Exception {
        Student.logIn(StandIn.server(), "70001");
        AppCompatActivity host = UserCenterHost.open();
        // The eye page is opened before the permission is set, so only the later taps on the
        // switch depend on it.
        tap(host.findViewById(R.id.rl_eye));
        ShadowSettings.setCanDrawOverlays(false);
        tap(host, R.id.iv_eye_status);
        assertTrue(UserCenterHost.toast().startsWith("请先到[权限管理页面]"));
        // Without the overlay permission the tap only shows the hint toast and leaves the stored
        // switch off.
        assertFalse(SharedPrefsUtils.isEyeProtect(host));

        ShadowSettings.setCanDrawOverlays(true);
        tap(host, R.id.iv_eye_status);
        // With the permission each tap flips the stored value, so two taps must end where the test
        // began.
        assertTrue(SharedPrefsUtils.isEyeProtect(host));
        tap(host, R.id.iv_eye_status);
        assertFalse(SharedPrefsUtils.isEyeProtect(host));
    }

    @Test
    public void theMessagesAndClassNoticesAreListedNewestFirstAndMarkedRead() throws Exception {
        StandInServer server = StandIn.server();
        Student.logIn(server, "70001");
        AppCompatActivity host = UserCenterHost.open();
        // Sets the stored unread count to 2 before the page opens, so the assertion below shows
        // the page cleared it.
        SharedPrefsUtils.setPushValue(host, "push_message", 2);
        tap(host.findViewById(R.id.rl_msg));
        ListView list = page(host).getView().findViewById(R.id.swipe_target);
        // Student 70001 has two messages in the server's store; the page is read once both rows
        // are laid out.
        StandIn.idleUntil(() -> list.getChildCount() == 2);

        assertEquals("作业提醒：Unit 1 Hello 明天截止", row(list, 0));
        assertEquals("家长会通知：本周五下午三点召开家长会", row(list, 1));
        assertEquals(0, SharedPrefsUtils.getPushValue(host, "push_message"));
        // Only messages whose uid is 70001 must be marked read; other students' messages are left
        // unchecked.
        for (JsonElement message : server.store.getAsJsonArray("messages")) {
            if ("70001".equals(message.getAsJsonObject().get("uid").getAsString())) {
                assertTrue(message.getAsJsonObject().get("read").getAsBoolean());
            }
        }
    }

    @Test
    public void aMessageWithoutHtmlShowsItsPlainText() {
        // The adapter is built on the application alone, with no activity or server, so this test
        // checks only how a row is filled.
        UserMsgAdapter adapter = new UserMsgAdapter(RuntimeEnvironment.getApplication());
        adapter.setMessages(JsonParseUtil.parseUserMsgList(
                "[{\"id\":\"9\",\"time\":\"1797400000\",\"data\":\"作业提醒：Unit 2\",\"data_html\":null}]"));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Passing a null convertView makes getView build a fresh row; with data_html null the row
        // must show the plain data text.
        assertEquals("作业提醒：Unit 2", ((TextView) adapter.getView(0, null, parent).findViewById(R.id.msg_content_tv)).getText().toString());
    }

    private static String row(ListView list, int index) {
        return ((TextView) list.getChildAt(index).findViewById(R.id.msg_content_tv)).getText().toString();
    }
}

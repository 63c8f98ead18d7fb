/*
 * Drives the user-center pages through binding a phone, an email and parents' phones, and checks
 * both the StandIn server's stored account and what the app then shows. Each test gets a server
 * from StandIn.server(), logs a student in by number, opens a host with UserCenterHost.open(), and
 * works its pages with tap and type. The server's store is read and seeded directly as Gson
 * objects: smsCodes for sent codes, the account's fields, and parents lists. Because page changes
 * and requests finish asynchronously, each check waits on StandIn.idleUntil for its condition and
 * then asserts the same condition, so a wait that ends without it still fails.
 */
package com.lanvifen.studentshd.usercenter;

import static com.lanvifen.studentshd.usercenter.UserCenterHost.page;
import static com.lanvifen.studentshd.usercenter.UserCenterHost.tap;
import static com.lanvifen.studentshd.usercenter.UserCenterHost.toast;
import static com.lanvifen.studentshd.usercenter.UserCenterHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.AppConfig;
import com.lanvifen.studentshd.usercenter.activity.UserSettingPageAct;
import com.lanvifen.studentshd.usercenter.fragment.UserInfoHomeFragment;
import com.lanvifen.studentshd.usercenter.fragment.UserInfoPhoneAuthCodeFragment;
import com.lanvifen.studentshd.usercenter.fragment.UserInfoPhoneParentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** Binding the student's phone with the code sent to it, an email, and a parent's phone. */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {

    @Test
    public void aPhoneIsBoundWithTheCodeSentToIt() throws Exception {
        StandInServer server = StandIn.server();
        Student.logIn(server, "70001");
        AppCompatActivity host = UserCenterHost.open();
        tap(host, R.id.layout_my_phone_set);
        // Leaves the host on the code page with a code for this number now held in the server's
        // smsCodes.
        sendCode(server, host, "13800138001");

        // Types a code that is always one off the real one and still six digits: "123456" becomes
        // 123457, and "999999" wraps by the modulo to 0, which %06d prints as "000000"; this
        // relies on the stored code parsing as an int.
        type(host, R.id.edt_input_authcode, String.format("%06d", (Integer.parseInt(code(server, "13800138001")) + 1) % 1000000));
        tap(host, R.id.tv_authcode_next);
        StandIn.idleUntil(() -> "验证码错误".equals(toast()));
        assertEquals("验证码错误", toast());
        // The wrong code must bind nothing, so the account's userPhone is still the empty string
        // it started with.
        assertEquals("", Student.account(server, "70001").get("userPhone").getAsString());

        type(host, R.id.edt_input_authcode, code(server, "13800138001"));
        tap(host, R.id.tv_authcode_next);
        // Returning to the home page is the sign that the right code was accepted.
        StandIn.idleUntil(() -> page(host) instanceof UserInfoHomeFragment);

        assertEquals("13800138001", Student.account(server, "70001").get("userPhone").getAsString());
        // The server and the page update separately, so the shown number is awaited after the
        // account is checked.
        StandIn.idleUntil(() -> "13800138001".equals(
                ((TextView) page(host).getView().findViewById(R.id.tv_myphone_value)).getText().toString()));
        assertEquals("13800138001", ((TextView) page(host).getView().findViewById(R.id.tv_myphone_value)).getText().toString());
    }

    @Test
    public void anEmailIsSentForVerificationOnceOneIsTypedIn() throws Exception {
        StandInServer server = StandIn.server();
        Student.logIn(server, "70001");
        AppCompatActivity host = UserCenterHost.open();
        tap(host, R.id.layout_email_set);
        // Committing with the field still empty must be refused on the spot, with no wait, and so
        // with no request sent.
        tap(host, R.id.tv_commit);
        assertEquals("邮箱不能为空", toast());

        type(host, R.id.edt_input_email, "liming@example.com");
        tap(host, R.id.tv_commit);
        StandIn.idleUntil(() -> page(host) instanceof UserInfoHomeFragment);

        assertEquals("验证邮件已发送，请登录邮箱完成验证", toast());
        // The address is only set on the account as emailToVerify; this test does not check
        // userEmail.
        assertEquals("liming@example.com", Student.account(server, "70001").get("emailToVerify").getAsString());
    }

    @Test
    public void theEmailBoundToTheAccountIsShownAndUnbound() throws Exception {
        StandInServer server = StandIn.server();
        Student.logIn(server, "70004");
        AppCompatActivity host = UserCenterHost.open();
        // Waits for the app's own user info to hold the account's email before opening the email
        // page, since that page shows what the app holds.
        StandIn.idleUntil(() -> "chenjing@example.com".equals(EkwStudentApp.getInstance().getUserInfoManager().getUserInfo().getUserEmail()));
        tap(host, R.id.layout_email_set);
        assertEquals("chenjing@example.com", ((TextView) page(host).getView().findViewById(R.id.tv_email)).getText().toString());

        // The title's right button offers the unbind, and submit_open_tv in the dialog it opens
        // confirms it.
        tap(host, R.id.tv_title_right);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.submit_open_tv));
        StandIn.idleUntil(() -> page(host) instanceof UserInfoHomeFragment);
        // Unbinding removes the userEmail key from the account rather than blanking it.
        assertFalse(Student.account(server, "70004").has("userEmail"));
        // the home page asks for the user's data again as it comes back: the unbind left "" and that answer, which
        // holds no email, leaves null; both are no email to the app, read once that answer has been told
        StandIn.idleUntil(StandIn::noCallRuns);
        UserCenterHost.idle();
        String email = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo().getUserEmail();
        assertTrue("the unbound email is still the user's: " + email, email == null || email.isEmpty());
    }

    @Test
    public void anEmailBoundFromTheSettingsPageIsShownThereOnceTheServerHasIt() throws Exception {
        StandInServer server = StandIn.server();
        Student.logIn(server, "70001");
        UserSettingPageAct settings = Robolectric.buildActivity(UserSettingPageAct.class).setup().get();
        TextView shown = settings.findViewById(R.id.tv_user_tv_my_email);
        // Binding a second address on the second pass checks that a later email replaces the one
        // already shown, not just that the first appears.
        for (String email : new String[]{"liming@example.com", "li.ming@example.com"}) {
            tap(settings.findViewById(R.id.rl_user_tv_my_email));
            // Lets the calls started by the tap end before the account changes, so only a later
            // request can return the new email.
            StandIn.idleUntil(StandIn::noCallRuns);
            Student.account(server, "70001").addProperty("userEmail", email); // the student followed the mail's link
            // Hands the settings page the result for the activity the tap started, with request
            // code 24010 and user_center_banding set to true; the page must then fetch the account
            // again to show the email.
            shadowOf(settings).receiveResult(shadowOf(settings).peekNextStartedActivity(), 24010,
                    new Intent().putExtra("user_center_banding", true));
            StandIn.idleUntil(() -> email.equals(shown.getText().toString()));
            assertEquals(email, shown.getText().toString());
            assertEquals(email, EkwStudentApp.getInstance().getUserInfoManager().getUserInfo().getUserEmail());
        }
    }

    @Test
    public void aParentsPhoneIsBoundAndListedAsTheMainParent() throws Exception {
        StandInServer server = StandIn.server();
        Student.logIn(server, "70002");
        AppCompatActivity host = UserCenterHost.open();
        tap(host, R.id.layout_parent_phone_set);
        // The parent page is checked only once the server's log shows the bind list was requested.
        StandIn.idleUntil(() -> server.log.toString().contains("/stuhd/User/getBindList"));
        assertTrue(page(host) instanceof UserInfoPhoneParentFragment);
        // Adding a main parent goes through the same phone-and-code pages as the student's own
        // phone, which is why sendCode and code are reused.
        tap(host, R.id.iv_add_main_parent);
        sendCode(server, host, "13900139002");
        type(host, R.id.edt_input_authcode, code(server, "13900139002"));
        tap(host, R.id.tv_authcode_next);
        StandIn.idleUntil(() -> page(host) instanceof UserInfoHomeFragment);
        assertEquals("13900139002", Student.account(server, "70002").get("parentPhone").getAsString());

        tap(host, R.id.layout_parent_phone_set);
        // Reopens the parent page and waits for its list row to exist, because the row only
        // appears once the bind list answer arrives.
        StandIn.idleUntil(() -> page(host).getView().findViewById(R.id.tv_parent_phone) != null);
        assertEquals("13900139002", ((TextView) page(host).getView().findViewById(R.id.tv_parent_phone)).getText().toString());
        assertFalse(EkwStudentApp.getInstance().getUserInfoManager().getUserInfo().getParentPhone().isEmpty());
    }

    @Test
    public void aParentLeftAfterAnotherIsUnboundIsNotShownSelected() throws Exception {
        StandInServer server = StandIn.server();
        Student.logIn(server, "70004");
        // Seeds two parents for account 70004: the first, added while the array is empty, gets
        // type "1" and the main name, and the second gets type "2" and the assistant name.
        JsonArray parents = new JsonArray();
        for (String phone : new String[]{"13900139041", "13900139042"}) {
            JsonObject parent = new JsonObject();
            parent.addProperty("pid", "p" + phone);
            parent.addProperty("parent_name", parents.size() == 0 ? "主家长" : "辅家长");
            parent.addProperty("parent_type", parents.size() == 0 ? "1" : "2");
            parent.addProperty("phoneNum", phone);
            parents.add(parent);
        }
        server.store.getAsJsonObject("user").getAsJsonObject("parents").add("70004", parents);
        AppCompatActivity host = UserCenterHost.open();
        tap(host, R.id.layout_parent_phone_set);
        StandIn.idleUntil(() -> page(host).getView().findViewById(R.id.tv_parent_phone) != null);
        // Switches the page into its delete mode, in which each row shows a check box.
        tap(host, R.id.iv_del_parent);
        RecyclerView rows = page(host).getView().findViewById(R.id.rv_parent_phone);
        // Checks the first row, the main parent 13900139041; in delete mode the tap on
        // tv_add_assistant_parent that follows is what removes the checked rows.
        tap(rows.getChildAt(0).findViewById(R.id.cb_choose_parent));
        tap(host, R.id.tv_add_assistant_parent);
        // The remaining row is now at index 0, where the checked row was.
        StandIn.idleUntil(() -> rows.getChildCount() == 1);
        assertEquals("13900139042", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_parent_phone)).getText().toString());

        tap(host, R.id.iv_del_parent);
        // In delete mode again, the row now at index 0 must come up unchecked, so the earlier
        // check must not carry over to the row that took its place.
        assertFalse(((CheckBox) rows.getChildAt(0).findViewById(R.id.cb_choose_parent)).isChecked());
    }

    /** On the phone page: types the number and asks for a code, the first one since the app started. */
    private static void sendCode(StandInServer server, AppCompatActivity host, String phone) throws Exception {
        AppConfig.startTimeMillis = 0; // as at the app's start (the tests share one process)
        type(host, R.id.edt_input_phone, phone);
        tap(host, R.id.tv_input_next);
        // Fails the test at once if the code page does not follow, rather than typing a code into
        // the wrong page.
        StandIn.idleUntil(() -> page(host) instanceof UserInfoPhoneAuthCodeFragment);
        assertTrue(page(host) instanceof UserInfoPhoneAuthCodeFragment);
    }

    /** The code the stand-in sent to phone, as the phone would show it. */
    private static String code(StandInServer server, String phone) {
        // JsonObject.get returns null for a phone that was never sent a code, so the next line
        // would then throw.
        JsonObject codes = server.store.getAsJsonObject("user").getAsJsonObject("smsCodes");
        return codes.get(phone).getAsString();
    }
}

/*
 * Walks a password reset from the login screen to a new login. The forgotten-password link on the
 * login page starts ForgetPswHDActivity, where requesting a code makes the server keep one under
 * the phone number. The test reads that code from server.store and types it, which leads to
 * ResetPswHDActivity. Entering the same new password twice there returns to the login screen with
 * the account filled in, and StartSteps.logIn with that password lands on MainHDActivity as uid
 * 70003. The finally block removes password_md5 from that account's record whatever the reset
 * wrote, even when an assertion fails.
 */
package com.lanvifen.studentshd.login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.login.activity.ForgetPswHDActivity;
import com.lanvifen.studentshd.login.activity.LoginMainHDActivity;
import com.lanvifen.studentshd.login.activity.ResetPswHDActivity;
import com.lanvifen.studentshd.main.activity.MainHDActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A forgotten password: the phone's SMS code is checked, a new password is set, and it logs the student in. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPswTest {

    @Test
    public void aCodeSentToThePhoneLetsANewPasswordBeSetThatThenLogsIn() throws Exception {
        StandInServer server = StandIn.server();
        StartSteps.acceptPrivacy();
        LoginMainHDActivity login = StartSteps.loginScreen(StartSteps.loginIntent(LoginMainHDActivity.TYPE_FROM_NORMAL));
        StartSteps.page(login, false).findViewById(R.id.tv_forget_psw).performClick();
        Intent toForget = StartSteps.nextStarted(login, ForgetPswHDActivity.class);
        StartSteps.assertNextScreen(toForget, ForgetPswHDActivity.class);

        // The screen is built from the very intent the login screen started, so it gets the same
        // extras it would have in use.
        ForgetPswHDActivity forget = Robolectric.buildActivity(ForgetPswHDActivity.class, toForget).setup().get();
        ((TextView) forget.findViewById(R.id.et_login_account)).setText("13800000003");
        forget.findViewById(R.id.tv_capture).performClick();
        TextView hint = forget.findViewById(R.id.tv_hint);
        // The hint is filled only after the code request returns, so the test waits for non-empty
        // text instead of reading it at once.
        StartSteps.until(() -> hint.getText().length() > 0);
        assertEquals("请输入13800000003收到的验证码", hint.getText().toString());
        // The code is taken from the server's store, where the request put it, rather than typed
        // as a fixed value.
        JsonObject sms = server.store.getAsJsonObject("smsCodes").getAsJsonObject("13800000003");
        ((TextView) forget.findViewById(R.id.et_login_captcha)).setText(sms.get("code").getAsString());
        StartSteps.idle(250);
        forget.findViewById(R.id.rl_next).performClick();
        Intent toReset = StartSteps.nextStarted(forget, ResetPswHDActivity.class);
        StartSteps.assertNextScreen(toReset, ResetPswHDActivity.class);

        // Everything after the reset may have changed the account on the server, so it runs inside
        // try to make the cleanup below happen even on failure.
        try {
            ResetPswHDActivity reset = Robolectric.buildActivity(ResetPswHDActivity.class, toReset).setup().get();
            ((TextView) reset.findViewById(R.id.et_login_psw_first)).setText("spring2027");
            ((TextView) reset.findViewById(R.id.et_login_psw)).setText("spring2027");
            reset.findViewById(R.id.rl_next).performClick();
            Intent back = StartSteps.nextStarted(reset, LoginMainHDActivity.class);
            StartSteps.assertNextScreen(back, LoginMainHDActivity.class);
            // The login screen gets the phone number back in the "account" extra.
            assertEquals("13800000003", back.getStringExtra("account"));

            // Logging in with the new password is what proves the reset reached the server.
            StartSteps.assertNextScreen(StartSteps.logIn("13800000003", "spring2027"), MainHDActivity.class);
            assertEquals("70003", UserPrefs.getInstance().getUid());
        } finally {
            // Removes the field by uid so the account record no longer carries password_md5.
            StartSteps.accountByUid(server, "70003").remove("password_md5");
        }
    }
}

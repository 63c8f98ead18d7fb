package com.lanvifen.studentshd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvifen.standin.Reply;
import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.login.StartSteps;
import com.lanvifen.studentshd.login.activity.FlushActivity;
import com.lanvifen.studentshd.login.activity.LoginMainHDActivity;
import com.lanvifen.studentshd.login.activity.NavigationActivity;
import com.lanvifen.studentshd.login.activity.WelAct;
import com.lanvifen.studentshd.login.dialog.PrivacyDialog;
import com.lanvifen.studentshd.main.activity.MainHDActivity;
import com.lanvifen.studentshd.studycenter.entity.BannersEntity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app's start: the manifest's Application, the launcher screen asking for privacy consent, and where it goes on. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartAsksForConsentThenShowsTheGuideWhichLeadsToLogin() throws Exception {
        StandIn.server();
        // The Application under Robolectric must be the one the manifest names.
        assertTrue(RuntimeEnvironment.getApplication() instanceof EkwStudentApp);

        Robolectric.buildActivity(WelAct.class).setup();
        // Idling lets the welcome screen handle the privacy answer, after which the consent dialog
        // is showing.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        StringBuilder links = new StringBuilder();
        // Collects the text under each clickable span in order; the three policy titles must
        // appear exactly and in this order.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            links.append(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)));
        }
        assertEquals("《隐私政策》《用户协议》《儿童隐私政策》", links.toString());

        WelAct wel = StartSteps.acceptPrivacy();
        assertFalse(SharedPrefsUtils.isStartViewShown(wel));
        assertTrue(EkwStudentApp.getInstance().isInitMob);
        Intent guide = StartSteps.leaveWelcome(wel);
        assertEquals(NavigationActivity.class.getName(), guide.getComponent().getClassName());

        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class, guide).setup().get();
        // The latest dialog is still the dismissed privacy dialog, because the guide opens none.
        assertFalse("the consent is asked once", ShadowDialog.getLatestDialog().isShowing());
        navigation.findViewById(R.id.nav_image_btn).performClick();
        Intent login = shadowOf(navigation).getNextStartedActivity();
        assertEquals(LoginMainHDActivity.class.getName(), login.getComponent().getClassName());
        // The guide opens login with type "3".
        assertEquals("3", login.getStringExtra("type"));
    }

    @Test
    public void aConsentGivenBeforeThePolicyVersionArrivesIsNotAskedAgain() throws Exception {
        StandInServer server = StandIn.server();
        CountDownLatch consented = new CountDownLatch(1);
        // the policy version is answered only once the consent is given
        server.on("/stuhd/user/privacy", request -> {
            consented.await(10, TimeUnit.SECONDS);
            return Reply.ok(server.store.get("privacy"));
        });
        try {
            WelAct wel = Robolectric.buildActivity(WelAct.class).setup().get();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            // Releases the handler; had the latch timed out, the handler would have answered
            // anyway after 10 s.
            consented.countDown();
            Intent guide = StartSteps.leaveWelcome(wel);
            assertFalse("the consent is asked once", ShadowDialog.getLatestDialog().isShowing());
            StartSteps.assertNextScreen(guide, NavigationActivity.class);
        } finally {
            // Puts back a handler that answers from the store, so later tests get the normal
            // privacy answer at once.
            server.on("/stuhd/user/privacy", request -> Reply.ok(server.store.get("privacy")));
        }
    }

    @Test
    public void laterStartOfALoggedInStudentShowsTheServedBannerOrElseTheMainScreen() throws Exception {
        StandInServer server = StandIn.server();
        // Consent and a login come first, so the WelAct built below counts as a later start of a
        // logged-in student.
        StartSteps.leaveWelcome(StartSteps.acceptPrivacy());
        StartSteps.logIn("zhangxue", "654321");
        JsonObject banner = new JsonObject();
        banner.addProperty("type", "web");
        banner.addProperty("imageUrl", server.url() + "/files/flush.png");
        banner.addProperty("url", "https://h5.example/event.html");
        // The banner is appended to the shared list and removed in finally, so the second start
        // below and later tests see no banner.
        JsonArray banners = server.store.getAsJsonObject("banners").getAsJsonArray("STUHD_FLUSH_ANDROID");
        banners.add(banner);
        server.log.clear();
        try {
            WelAct wel = Robolectric.buildActivity(WelAct.class).setup().get();
            // The value is "dialog" only when a privacy dialog is showing, so assertNull fails
            // with that word.
            assertNull("no consent is asked again", ShadowDialog.getLatestDialog() instanceof PrivacyDialog
                    && ShadowDialog.getLatestDialog().isShowing() ? "dialog" : null);
            Intent splash = StartSteps.leaveWelcome(wel);
            assertEquals(FlushActivity.class.getName(), splash.getComponent().getClassName());
            // With a banner served, the welcome screen opens FlushActivity and passes the banner
            // in its "flush" extra.
            assertEquals(server.url() + "/files/flush.png", ((BannersEntity) splash.getSerializableExtra("flush")).getImageUrl());
        } finally {
            banners.remove(banner);
        }

        server.log.clear();
        // With the banner removed, the same start goes straight to the main screen.
        Intent main = StartSteps.leaveWelcome(Robolectric.buildActivity(WelAct.class).setup().get());
        assertEquals(MainHDActivity.class.getName(), main.getComponent().getClassName());
    }
}

/*
 * Robolectric tests of the authorisation another app asks for by a view intent: OAuthMainAct
 * receives it, starts OAuthConfirmAct, and once the student confirms, hands the asking app a
 * result whose code names a grant in the server's store. StartSteps supplies consent, login,
 * waiting and the check on each started screen. The first and third tests log in before building
 * OAuthMainAct, so it goes straight to the confirm screen. The second test builds the global
 * package's OAuthMainAct with no login, so the login screen comes first. The third test points the
 * asking app's record at an icon URL on the server and checks how the logo is drawn.
 */
package com.lanvifen.studentshd.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.login.activity.LoginMainHDActivity;
import com.lanvifen.studentshd.login.activity.oauth.OAuthConfirmAct;
import com.lanvifen.studentshd.login.activity.oauth.OAuthMainAct;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Another app asks for the student's authorisation: the confirm screen names the app, the student confirms. */
@RunWith(RobolectricTestRunner.class)
public class OAuthTest {
    /**
     * The scheme and host must match an exported intent filter for resolveActivity to find it; the
     * query names the asking client "readingclub", which the stored grant's client_id must equal
     * later.
     */
    private static final String ASK = "com.lanvifen.studentshd://oauth?startType=forResult&scheme=readingclub&event=auth";

    @Test
    public void theStudentConfirmsAndTheAskingAppGetsTheServersCode() throws Exception {
        // Kept so the grant written into its store can be read after the flow.
        StandInServer server = StandIn.server();
        StartSteps.acceptPrivacy();
        StartSteps.logIn("liming", "123456");
        // the URI another app sends resolves to the exported entry
        Intent ask = new Intent(Intent.ACTION_VIEW, Uri.parse(ASK));
        // Flags 0 gives the single best match, the same component the platform would start for
        // another app's intent.
        ActivityInfo entry = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(ask, 0).activityInfo;
        assertEquals(OAuthMainAct.class.getName(), entry.name);
        assertTrue(entry.exported);
        // Pins the intent to the resolved component, so the activity built next is exactly the one
        // another app reaches.
        ask.setClassName(entry.packageName, entry.name);
        ActivityController<OAuthMainAct> main = Robolectric.buildActivity(OAuthMainAct.class, ask).setup();
        try {
            Intent toConfirm = StartSteps.nextStarted(main.get(), OAuthConfirmAct.class);
            StartSteps.assertNextScreen(toConfirm, OAuthConfirmAct.class);
            // Pausing and stopping OAuthMainAct mirrors the confirm screen covering it; the
            // restart below is when it reads the outcome and sets its result.
            main.pause().stop();

            OAuthConfirmAct confirm = Robolectric.buildActivity(OAuthConfirmAct.class, toConfirm).setup().get();
            TextView appName = confirm.findViewById(R.id.tv_app_name);
            // The app name arrives from a server answer, so the assertions wait until the text
            // view is filled (10 s at most).
            StartSteps.until(() -> appName.getText().length() > 0);
            assertEquals("英语阅读营", appName.getText().toString());
            assertEquals("将获得你的昵称、头像和学校", ((TextView) confirm.findViewById(R.id.tv_permission_hint)).getText().toString());
            confirm.findViewById(R.id.tv_oauth_confirm).performClick();
            // The confirm screen finishes only after its request is answered.
            StartSteps.until(confirm::isFinishing);

            main.restart().start().resume();
            // The result is read from OAuthMainAct's shadow because that is the activity the
            // asking app started for a result.
            Intent answer = shadowOf(main.get()).getResultIntent();
            assertEquals(Activity.RESULT_OK, shadowOf(main.get()).getResultCode());
            assertEquals("10001", answer.getStringExtra("code"));
            // The authCode extra is the key of the grant under oauthCodes; the uid checked next is
            // the account logged in as "liming".
            JsonObject grant = server.store.getAsJsonObject("oauthCodes").getAsJsonObject(answer.getStringExtra("authCode"));
            assertEquals("70001", grant.get("uid").getAsString());
            assertEquals("readingclub", grant.get("client_id").getAsString());
            assertEquals("userinfo", grant.get("scope").getAsString());
        } finally {
            main.destroy();
        }
    }

    @Test
    public void aLoginStartedFromTheGlobalEntryReachesTheConfirmScreen() throws Exception {
        StartSteps.acceptPrivacy();
        Intent ask = new Intent(Intent.ACTION_VIEW, Uri.parse(ASK))
                .setClass(RuntimeEnvironment.getApplication(), com.lanvifen.studentshd.global.oauth.OAuthMainAct.class);
        // The global entry with no session: it must start the login screen before the confirm
        // screen.
        ActivityController<?> main = Robolectric.buildActivity(com.lanvifen.studentshd.global.oauth.OAuthMainAct.class, ask).setup();
        try {
            LoginMainHDActivity login = StartSteps.loginScreen(StartSteps.nextStarted(main.get(), LoginMainHDActivity.class));
            // false selects the account page, not the school page.
            StartSteps.typeAndLogin(login, false, "liming", "123456");
            StartSteps.assertNextScreen(StartSteps.nextStarted(login, OAuthConfirmAct.class), OAuthConfirmAct.class);
        } finally {
            main.destroy();
        }
    }

    @Test
    public void theAskingAppsLogoIsShownWithRoundedCorners() throws Exception {
        StandInServer server = StandIn.server();
        JsonObject app = server.store.getAsJsonObject("oauthApps").getAsJsonObject("readingclub");
        // The store object is changed in place, so the finally block sets the icon back to empty
        // for the tests after this one.
        app.addProperty("icon", server.url() + "/wise/ppt/logo_1.png");
        StartSteps.acceptPrivacy();
        StartSteps.logIn("liming", "123456");
        Intent ask = new Intent(Intent.ACTION_VIEW, Uri.parse(ASK)).setClass(RuntimeEnvironment.getApplication(), OAuthMainAct.class);
        ActivityController<OAuthMainAct> main = Robolectric.buildActivity(OAuthMainAct.class, ask).setup();
        try {
            OAuthConfirmAct confirm = Robolectric.buildActivity(OAuthConfirmAct.class, StartSteps.nextStarted(main.get(), OAuthConfirmAct.class)).setup().get();
            ImageView logo = confirm.findViewById(R.id.iv_logo);
            // The drawable before loading is remembered, so the wait ends only when the loaded
            // image replaces it.
            Object placeholder = logo.getDrawable();
            StartSteps.until(() -> logo.getDrawable() != placeholder);
            // RoundedBitmapDisplayer draws a RoundedDrawable, so this class shows the rounded
            // displayer was used rather than a plain bitmap.
            assertEquals(RoundedBitmapDisplayer.RoundedDrawable.class, logo.getDrawable().getClass());
        } finally {
            app.addProperty("icon", "");
            main.destroy();
        }
    }
}

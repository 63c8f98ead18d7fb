/*
 * Opens the WeChat pay-result, WeChat entry and OAuth screens with a logged-in account and checks
 * that each runs through setup without failing. The pay screen is given a cancelled result in its
 * extras and must show some result text. The OAuth main screen is given a view link, must start
 * OAuthConfirmAct, and that started intent is then used to open the confirmation screen too.
 */
package com.lanvifen.studentshd.global.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.lanvifen.standin.StandIn;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.datamanager.UserDataTest;
import com.lanvifen.studentshd.global.oauth.OAuthConfirmAct;
import com.lanvifen.studentshd.global.oauth.OAuthMainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The screens of the core part open with their layouts: WeChat's entry and pay-result screens and the older
 * copies of the authorisation screens.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreScreensTest {

    @Test
    public void theCoreScreensOpen() throws Exception {
        StandIn.server();
        UserDataTest.logIn("70002");
        // UserVipOrdersListAct, when a payment was cancelled.
        Bundle cancelled = new Bundle();
        // Return code -2 is the cancelled case named above; the order id and data keys are filled
        // with empty values.
        cancelled.putInt(WXPayEntryActivity.RET_CODE, -2);
        cancelled.putString(WXPayEntryActivity.RET_ORDERID, "");
        cancelled.putBundle(WXPayEntryActivity.RET_DATA, new Bundle());
        Activity pay = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(cancelled)).setup().get();
        // Only that some result text is shown is checked, not its wording.
        assertFalse(((TextView) pay.findViewById(R.id.pay_result_text)).getText().toString().isEmpty());

        Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)).setup();

        // Another app's authorisation link opens the older OAuthMainAct, which opens its confirmation screen.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lanvifen://oauth?scheme=reader&startType=1"))
                .setClass(RuntimeEnvironment.getApplication(), OAuthMainAct.class);
        ActivityController<OAuthMainAct> main = Robolectric.buildActivity(OAuthMainAct.class, link).setup();
        // getNextStartedActivity takes the intent off the shadow's queue; if nothing was started
        // it returns null and the next line fails with a NullPointerException.
        Intent confirm = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(OAuthConfirmAct.class.getName(), confirm.getComponent().getClassName());
        Robolectric.buildActivity(OAuthConfirmAct.class, confirm).setup();
        // Only the main screen is destroyed; the confirmation screen built above is left as it is.
        main.destroy();
    }
}

package com.lanvifen.studentshd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.lanvifen.standin.StandIn;
import com.lanvifen.studentshd.login.activity.WelAct;
import com.lanvifen.studentshd.login.dialog.PrivacyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app's start: the manifest's Application, then the launcher screen asking for privacy consent. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAndTheWelcomeScreenAsksForPrivacyConsent() throws Exception {
        StandIn.server();
        assertTrue(RuntimeEnvironment.getApplication() instanceof EkwStudentApp);

        Robolectric.buildActivity(WelAct.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        StringBuilder links = new StringBuilder();
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            links.append(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)));
        }
        assertEquals("《隐私政策》《用户协议》《儿童隐私政策》", links.toString());
    }
}

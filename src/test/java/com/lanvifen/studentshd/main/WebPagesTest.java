/*
 * Exercises the app's web activities under Robolectric after the login done in @Before. web finds
 * the common_wv WebView, whose shadow records the last URL loaded into it. event calls the jscomm
 * bridge's toLocalEvent the way the page's script would, and sentTo polls that last URL until a
 * load naming the callback appears. The tests open pages from a JSON address, from a typed helper
 * and from the login screen's privacy link. They also feed a generated tone through
 * ShadowAudioRecord for the recording events and check the foreground notification channel of the
 * resource service.
 */
package com.lanvifen.studentshd.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvifen.ekwplugins.EkwWebBaseAct;
import com.lanvifen.ekwplugins.jsbridge.x5.EkwJsInterface;
import com.lanvifen.standin.StandIn;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.login.StartSteps;
import com.lanvifen.studentshd.login.activity.LoginMainHDActivity;
import com.lanvifen.studentshd.main.activity.base.BaseAndroidWebViewAct;
import com.lanvifen.studentshd.main.webpage.AllH5WebAct;
import com.lanvifen.studentshd.main.webpage.CustomWebAct;
import com.lanvifen.studentshd.main.webpage.WebResLocalizationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

/** The app's web pages: each loads the address it is given, shows its title and serves the page's events. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Before
    public void loggedIn() throws Exception {
        StandIn.server();
        StartSteps.acceptPrivacy();
        StartSteps.logIn("liming", "123456");
    }

    private static WebView web(EkwWebBaseAct page) {
        return page.findViewById(R.id.common_wv);
    }

    /** Waits until the app sends the page's script the callback (the bridge answers with javascript: addresses). */
    private static String sentTo(EkwWebBaseAct page, String callback) throws Exception {
        // The one-slot array lets the lambda record the match, since a lambda can only capture
        // effectively final locals.
        String[] seen = new String[1];
        StartSteps.until(() -> {
            String url = shadowOf(web(page)).getLastLoadedUrl();
            // Once a matching URL is recorded it is kept, even if later loads replace the last
            // URL.
            if (url != null && url.contains(callback)) {
                seen[0] = url;
            }
            return seen[0] != null;
        });
        // String.valueOf turns a null slot into the text "null", so the callers' contains checks
        // fail rather than throw.
        return String.valueOf(seen[0]);
    }

    private static void event(EkwWebBaseAct page, String type, String json) throws Exception {
        ((EkwJsInterface) shadowOf(web(page)).getJavascriptInterface("jscomm")).toLocalEvent(type, json);
        // idle(20) gives the app time to handle the event before the test looks at the result.
        StartSteps.idle(20);
    }

    @Test
    public void aGeneralPageOpenedByAPageLoadsItsAddressWithItsTitleAndOpensTheNext() throws Exception {
        String json = "{\"url\":\"https://h5.example/achieve.html\",\"localTitleBar\":true,\"title\":\"我的成就\","
                + "\"intentData\":{\"className_android\":\"com.lanvifen.studentshd.main.webpage.AllH5WebAct\"}}";
        // The className_android in intentData names the activity the returned intent targets, here
        // AllH5WebAct.
        Intent intent = EkwWebBaseAct.openView(json, RuntimeEnvironment.getApplication(), false);
        AllH5WebAct page = Robolectric.buildActivity(AllH5WebAct.class, intent).setup().get();
        // The loaded address must begin with the server's URL followed by /achieve.html, not the
        // h5.example host from the JSON. The URL itself is the assertion's failure message.
        assertTrue(shadowOf(web(page)).getLastLoadedUrl(), shadowOf(web(page)).getLastLoadedUrl().startsWith(StandIn.server().url() + "/achieve.html"));
        assertEquals("我的成就", ((TextView) page.findViewById(R.id.title_tv_title)).getText().toString());

        event(page, "openView", "{\"url\":\"https://h5.example/medal.html\",\"title\":\"勋章\"}");
        // The openView event leads to a started activity whose openViewJson extra carries the
        // event's address.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertTrue(next.getStringExtra("openViewJson").contains("medal.html"));
    }

    @Test
    public void aTypedPageTakesTheTitleOfItsType() throws Exception {
        // Any activity serves as the starting context here, so the login screen is used.
        LoginMainHDActivity from = StartSteps.loginScreen(StartSteps.loginIntent("3"));
        DataUtils.openWebPage(from, "user_center_help", "https://h5.example/help.html");
        Intent intent = shadowOf(from).getNextStartedActivity();
        CustomWebAct page = Robolectric.buildActivity(CustomWebAct.class, intent).setup().get();
        assertTrue(shadowOf(web(page)).getLastLoadedUrl().startsWith(StandIn.server().url() + "/help.html"));
        // The type user_center_help gives the page the user_user_help string as its title.
        assertEquals(page.getString(R.string.user_user_help), ((TextView) page.findViewById(R.id.title_tv_title)).getText().toString());
    }

    @Test
    public void thePrivacyLinkOfTheLoginScreenOpensThePrivacyPage() throws Exception {
        LoginMainHDActivity login = StartSteps.loginScreen(StartSteps.loginIntent("3"));
        Spanned text = (Spanned) ((TextView) login.findViewById(R.id.private_content)).getText();
        // links[1] is the second clickable span in private_content. The assertion on its text
        // confirms it is the privacy link before it is clicked.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        links[1].onClick(login.findViewById(R.id.private_content));
        Intent intent = shadowOf(login).getNextStartedActivity();
        BaseAndroidWebViewAct page = Robolectric.buildActivity(BaseAndroidWebViewAct.class, intent).setup().get();
        // The privacy page loads a fixed path on the server with back=1 in its query.
        assertTrue(shadowOf(web(page)).getLastLoadedUrl().startsWith(StandIn.server().url() + "/stuhd/user/privacypolicy?back=1"));
    }

    @Test
    public void aPagesRecordingIsScoredByTheSpeechEngineAndItsShareResultReturnsToThePage() throws Exception {
        // the speech engines follow the configuration that the main screen loads
        MainScreenTest.mainScreen("zhangxue", "654321");
        // The recording events need RECORD_AUDIO, which is granted through the application's
        // shadow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AllH5WebAct page = Robolectric.buildActivity(AllH5WebAct.class,
                new Intent(RuntimeEnvironment.getApplication(), AllH5WebAct.class).putExtra("url", "https://h5.example/read.html")).setup().get();
        // One second of sound at 16000 samples per second: 16000 two-byte samples, 32000 bytes.
        byte[] pcm = new byte[16000 * 2];
        for (int i = 0; i < 16000 * 2 / 2; i++) {
            // Samples 0 to 3199 and 14001 onward are silent, and the samples between form a 440 Hz
            // sine of amplitude 8000. For example, sample 3210 is 8000·sin(2π·440·3210/16000),
            // which is 8000·sin(2π·0.275), about 7900.
            short s = i < 3200 || i > 14000 ? 0 : (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
            // Each sample is stored low byte first, then the high byte taken from s >> 8.
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        int[] at = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public synchronized int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                // Hands out the buffer in order and clamps to what is left, so a read after all
                // 32000 bytes gets 0.
                int n = Math.min(size, pcm.length - at[0]);
                System.arraycopy(pcm, at[0], buf, offset, n);
                at[0] += n;
                return n;
            }
        });
        // a page asks again while the engine is still getting ready ("评分准备中")
        for (int i = 0; i < 10 && !String.valueOf(shadowOf(web(page)).getLastLoadedUrl()).contains("startRecordCb"); i++) {
            event(page, "startRecord", "{\"id\":\"s1\",\"text\":\"apple\",\"engine_type\":1,\"answer_time\":5}");
            StartSteps.idle(500);
        }
        // The callback's script names the item as id:s1.
        assertTrue(sentTo(page, "startRecordCb").contains("id:s1"));
        // Idling 1200 ms, longer than the 1000 ms of sound, gives the recorder time to read the
        // whole buffer before the page ends the recording.
        StartSteps.idle(1200);
        event(page, "endRecord", "{\"id\":\"s1\"}");
        String result = sentTo(page, "endRecordCb");
        assertTrue(result, result.contains("id:s1"));

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installs a package with the name given in the code, so the share_wechat event finds an
        // app to share to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        event(page, "sharePage", "{\"type\":\"share_wechat\",\"title\":\"我读了 apple\",\"url\":\"https://h5.example/read.html?id=1\","
                + "\"imageURL\":\"\",\"descript\":\"\",\"callBack\":\"shareCb\"}");
        // The callBack field names the callback, so the answer arrives as a load containing
        // shareCb.
        String share = sentTo(page, "shareCb");
        assertTrue(share, share.contains("success"));
    }

    @Test
    public void aPagesItemWithoutItsTextLeavesTheNextItemToBeRecorded() throws Exception {
        MainScreenTest.mainScreen("zhangxue", "654321");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AllH5WebAct page = Robolectric.buildActivity(AllH5WebAct.class,
                new Intent(RuntimeEnvironment.getApplication(), AllH5WebAct.class).putExtra("url", "https://h5.example/read.html")).setup().get();
        // Item s0 has no text field. The loop below expects s1 to start after it anyway.
        event(page, "startRecord", "{\"id\":\"s0\",\"engine_type\":1,\"answer_time\":5}");
        for (int i = 0; i < 10 && !String.valueOf(shadowOf(web(page)).getLastLoadedUrl()).contains("startRecordCb"); i++) {
            event(page, "startRecord", "{\"id\":\"s1\",\"text\":\"apple\",\"engine_type\":1,\"answer_time\":5}");
            StartSteps.idle(500);
        }
        assertTrue(sentTo(page, "startRecordCb").contains("id:s1"));
        // the recording ends as the page ends it, or the shadow's endless silence goes on being written
        event(page, "endRecord", "{\"id\":\"s1\"}");
    }

    @Test
    public void thePagesResourceServiceRunsInTheForegroundOnAChannelOfTheApp() {
        // create() runs only onCreate, so the foreground notification must already be posted by
        // then for this check to find it.
        WebResLocalizationService service = Robolectric.buildService(WebResLocalizationService.class).create().get();
        // Android 8 and later refuse a foreground notification whose channel the app has not made
        String channel = shadowOf(service).getLastForegroundNotification().getChannelId();
        // String.valueOf turns a null channel id into "null", which the check expects to match no
        // channel.
        assertNotNull(service.getSystemService(NotificationManager.class).getNotificationChannel(String.valueOf(channel)));
    }
}

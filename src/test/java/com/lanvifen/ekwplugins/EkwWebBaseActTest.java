package com.lanvifen.ekwplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.webkit.WebView;

import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.x5.EkwJsInterface;
import com.lanvifen.standin.StandIn;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A page in EkwWebBaseAct calls the bridge as window.jscomm.toLocalEvent(type, json) and reads what comes back. */
@RunWith(RobolectricTestRunner.class)
public class EkwWebBaseActTest {
    private EkwWebBaseAct activity;
    private WebView webView;
    /**
     * The object the activity passed to addJavascriptInterface; calling it stands in for the
     * page's own script.
     */
    private EkwJsInterface page;

    @Before
    public void openPage() throws Exception {
        // Started before the activity is built, so it is already in place when the activity loads
        // its URL.
        StandIn.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EkwWebBaseAct.class);
        intent.putExtra(EkwWebBaseAct.KEY_URL, "https://h5.example/index.html");
        // setup() takes the activity through create, start and resume, so its WebView and bridge
        // exist before the lookups below.
        activity = Robolectric.buildActivity(EkwWebBaseAct.class, intent).setup().get();
        EkwJsBridge.CommonData common = new EkwJsBridge.CommonData();
        common.uid = "42";
        common.token = "t0k";
        // Set after the activity is up; getSysInfo later reports this uid and token.
        EkwJsBridge.setCommData(common);
        webView = activity.findViewById(R.id.common_wv);
        page = (EkwJsInterface) shadowOf(webView).getJavascriptInterface("jscomm");
    }

    /**
     * Drains the main looper so posted work has run before the URL is read. If a call loads
     * nothing, the URL from the previous reply comes back unchanged.
     */
    private String call(String type, String json) {
        page.toLocalEvent(type, json);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void pageUsesTheBridge() throws Exception {
        String sys = call("getSysInfo", "{\"request\":\"uid screenWidth\",\"callBack\":\"sysCb\"}");
        assertTrue(sys, sys.startsWith("javascript:bridgeClass.toJsEvent('sysCb',{\"platform\":\"Android\""));
        assertTrue(sys, sys.contains("\"token\":\"t0k\"") && sys.contains("\"uid\":\"42\""));

        File audio = File.createTempFile("word", ".mp3");
        // Registers a 3000 ms duration with no preparation delay for this path, so the player can
        // prepare it and playStatus reports 3000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        String play = call("playAudio", "{\"src\":\"" + audio.getPath() + "\",\"run\":\"play\",\"callBack\":\"playCb\"}");
        assertTrue(play, play.startsWith("javascript:bridgeClass.toJsEvent('playCb',{\"status\":\"playing\""));
        String status = call("playStatus", "{\"src\":\"" + audio.getPath() + "\",\"callBack\":\"statusCb\"}");
        assertEquals("javascript:bridgeClass.toJsEvent('statusCb',{\"isPlaying\":true,\"duration\":3000,\"src\":\"" + audio.getPath() + "\"});", status);

        // Called directly rather than through call(), because one idle pass is not enough for the
        // answer to arrive.
        page.toLocalEvent("proxy", "{\"type\":\"POST\",\"url\":\"https://api.example/stuhd/url/get\",\"data\":{\"type\":\"rankmanual\"},\"success\":\"okCb\",\"fail\":\"failCb\"}");
        StandIn.idleUntil(() -> shadowOf(webView).getLastLoadedUrl().contains("okCb"));
        assertEquals("javascript:bridgeClass.toJsEvent('okCb',{\"status\":0,\"data\":{\"url\":\"https://h5.example/rank/manual.html\"}});",
                shadowOf(webView).getLastLoadedUrl());

        // No callBack is given, so the reply is ignored; the getLocalCache call that follows must
        // return the stored string "7".
        call("setLocalCache", "{\"key\":\"grade\",\"value\":\"7\",\"persistent\":true}");
        assertEquals("javascript:bridgeClass.toJsEvent('cacheCb','7');", call("getLocalCache", "{\"key\":\"grade\",\"callBack\":\"cacheCb\"}"));

        // With retain, the page opens another EkwWebBaseAct and passes the request JSON in the
        // extra "openViewJson".
        call("openView", "{\"url\":\"https://h5.example/next.html\",\"retain\":true}");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EkwWebBaseAct.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("openViewJson").contains("next.html"));

        // The components 255, 0, 0, 255 make opaque red, the same value as Color.RED.
        call("setNaviBar", "{\"red\":255,\"green\":0,\"blue\":0,\"alpha\":255}");
        assertEquals(Color.RED, ((ColorDrawable) activity.findViewById(R.id.title_bg).getBackground()).getColor());
    }

    @Test
    public void cacheCallsWithoutParametersAreIgnored() {
        // With empty JSON neither call loads a URL, so both calls return whatever was loaded
        // before them.
        String before = call("setLocalCache", "");
        assertEquals(before, call("getLocalCache", ""));
    }

    @Test
    public void anAudioPlayedAgainAfterItsEndIsThatAudio() throws Exception {
        String[] src = new String[2];
        for (int i = 0; i < 2; i++) {
            src[i] = File.createTempFile("word" + i, ".mp3").getPath();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(src[i]), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        call("playAudio", "{\"src\":\"" + src[0] + "\",\"run\":\"play\",\"callBack\":\"aCb\"}");
        call("playAudio", "{\"src\":\"" + src[1] + "\",\"run\":\"play\",\"callBack\":\"bCb\"}");
        // Four seconds passes the 3000 ms duration, so the second clip has ended before it is
        // requested again with newPlayer false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        String again = call("playAudio", "{\"src\":\"" + src[1] + "\",\"run\":\"play\",\"newPlayer\":false,\"callBack\":\"bCb\"}");
        assertTrue(again, again.contains("{\"status\":\"playing\",\"currentSrc\":\"" + src[1] + "\""));
    }

    @Test
    public void proxyErrorAnswerGoesToTheFailCallback() throws Exception {
        page.toLocalEvent("proxy", "{\"type\":\"POST\",\"url\":\"https://api.example/stuhd/url/get\",\"data\":{\"type\":\"nosuchpage\"},\"success\":\"okCb\",\"fail\":\"failCb\"}");
        StandIn.idleUntil(() -> shadowOf(webView).getLastLoadedUrl().contains("failCb"));
        // An unknown page type makes the server answer with an error, and its message reaches the
        // fail callback as a quoted string.
        assertEquals("javascript:bridgeClass.toJsEvent('failCb','没有这个页面');", shadowOf(webView).getLastLoadedUrl());
    }
}

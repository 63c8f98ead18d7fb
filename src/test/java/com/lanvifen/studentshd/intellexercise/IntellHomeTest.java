package com.lanvifen.studentshd.intellexercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.gson.JsonObject;
import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.ScoreTargetDialog;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.VipPowerDialog;
import com.lanvifen.studentshd.main.fragment.IntellNavFragment;
import com.lanvifen.studentshd.wise.IntellStudent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The intell tab: the exam-practice home, its target score and the practice pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class IntellHomeTest {

    private static AppCompatActivity openTab() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new IntellNavFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    private static String text(AppCompatActivity host, int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    private static JsonObject brushRecord(StandInServer server, String uid) {
        return server.store.getAsJsonObject("brush").getAsJsonObject("students").getAsJsonObject(uid);
    }

    @Test
    public void practiseAndSeeTheResults() throws Exception {
        StandInServer server = StandIn.server();
        IntellStudent.logIn("70002");
        // the student has bought the VIP service (only a test's own call grants it)
        EkwStudentApp.getInstance().getVipDataManager().getVipPower().payVIP();
        org.robolectric.android.controller.ActivityController<AppCompatActivity> tab = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity host = tab.get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new IntellNavFragment()).commitNow();
        StandIn.idleUntil(() -> "北京市".equals(text(host, R.id.tv_location)));
        assertEquals("训练历史\n(3)", text(host, R.id.tv_brush_history));
        assertEquals("3", text(host, R.id.tv_note_num));

        // no target yet: the target dialog opens on the middle score of the list, and confirming stores it
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ScoreTargetDialog && dialog.isShowing());
        dialog.findViewById(R.id.tv_confirm).performClick();
        StandIn.idleUntil(() -> "目标: 85分".equals(text(host, R.id.tv_score_target)));
        assertEquals("目标: 85分", text(host, R.id.tv_score_target));
        assertEquals("85", brushRecord(server, "70002").get("target_score").getAsString());

        // back on the tab: the predicted score (the average of the three tests) fills the dial
        tab.pause().resume();
        StandIn.idleUntil(() -> "87".equals(text(host, R.id.tv_score_prediction)));
        assertEquals("87", text(host, R.id.tv_score_prediction));

        // practise: the recommended exercises open as the tab's web page
        host.findViewById(R.id.layout_recommend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NavController nav = Navigation.findNavController(host, R.id.fragment_host_intell);
        assertEquals(R.id.intell_h5_fragment, nav.getCurrentDestination().getId());
        String url = shadowOf((WebView) host.findViewById(R.id.common_wv)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://api.study.example/stuhd/brush/startbrush?") && url.contains("uid=70002"));
    }

    @Test
    public void withoutVipThePracticeTilesOfferIt() throws Exception {
        StandInServer server = StandIn.server();
        IntellStudent.logIn("70002");
        // an account without the VIP service, as the user info of an unpaid account leaves it
        EkwStudentApp.getInstance().getVipDataManager().getVipPower().nonVip();
        AppCompatActivity host = openTab();
        StandIn.idleUntil(() -> "北京市".equals(text(host, R.id.tv_location)));
        // without the VIP service the practice tiles offer it and open nothing
        host.findViewById(R.id.layout_recommend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipPowerDialog);
        assertEquals(R.id.intell_home_fragment,
                Navigation.findNavController(host, R.id.fragment_host_intell).getCurrentDestination().getId());
    }
}

package com.lanvifen.studentshd.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanvifen.standin.StandIn;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.bottombar.BottomBar;
import com.lanvifen.studentshd.global.plugin.xg.LanvifenPushHanderAct;
import com.lanvifen.studentshd.login.StartSteps;
import com.lanvifen.studentshd.login.activity.WelAct;
import com.lanvifen.studentshd.main.activity.MainHDActivity;
import com.lanvifen.studentshd.main.fragment.EkCollegeFragment;
import com.lanvifen.studentshd.oraltraining.activity.DubbingAlbumAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tapped push message: kept while the app starts, then its screen opens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static String push(String className, String key, String value) {
        return "{\"data\":{\"intentData\":{\"className_android\":\"" + className + "\",\"" + key + "\":\"" + value + "\"}}}";
    }

    @Test
    public void aTappedPushStartsTheAppAndThenOpensItsScreen() throws Exception {
        StandIn.server();
        StartSteps.acceptPrivacy();
        StartSteps.logIn("liming", "123456");
        // the push receivers hand a tapped message's custom content to LanvifenPushHanderAct so
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), LanvifenPushHanderAct.class)
                .putExtra("isLaucherstart", false)
                .putExtra("pushMsg", push("com.lanvifen.students.activity.player.DubbingAlbumAct", "album_id", "12"));

        LanvifenPushHanderAct handler = Robolectric.buildActivity(LanvifenPushHanderAct.class, tapped).setup().get();
        Intent launch = shadowOf(handler).getNextStartedActivity();
        assertEquals(WelAct.class.getName(), launch.getComponent().getClassName());
        Intent toMain = StartSteps.leaveWelcome(Robolectric.buildActivity(WelAct.class, launch).setup().get());
        assertEquals(MainHDActivity.class.getName(), toMain.getComponent().getClassName());

        MainHDActivity main = Robolectric.buildActivity(MainHDActivity.class, toMain).setup().get();
        Intent album = StartSteps.nextStarted(main, DubbingAlbumAct.class);
        StartSteps.assertNextScreen(album, DubbingAlbumAct.class);
        assertEquals("12", album.getStringExtra("album_id"));
    }

    @Test
    public void aPushForATabOpensTheMainScreenOnThatTab() throws Exception {
        StandIn.server();
        StartSteps.acceptPrivacy();
        MainHDActivity main = MainScreenTest.mainScreen("liming", "123456");
        Intent intent = new Intent(main, MainHDActivity.class)
                .putExtra("push_json", push("com.lanvifen.students.activity.ekwingcollege.EkCollegeMainAct", "tab", "map"));
        MainHDActivity pushed = Robolectric.buildActivity(MainHDActivity.class, intent).setup().get();
        BottomBar tabs = pushed.findViewById(R.id.bb_main_tab);
        assertEquals(1, tabs.getCurrentItemPosition());
        assertEquals(EkCollegeFragment.class, MainScreenTest.shownFragment(pushed));
    }
}

/*
 * Checks how a tapped push message reaches its screen, both when the app starts from it and when
 * the main screen is already running. push builds the message JSON, with data.intentData holding
 * className_android and one extra key. In the first test the handler starts WelAct,
 * StartSteps.leaveWelcome returns the intent for MainHDActivity, and that main screen starts the
 * pushed screen with the message's extra. The other tests send messages that name a tab, or a page
 * inside a tab, either as MainHDActivity's push_json extra or through tap. They then check the
 * tab, fragment and navigation destination that result.
 */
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
import com.lanvifen.studentshd.main.fragment.IntellNavFragment;
import com.lanvifen.studentshd.main.fragment.UserCenterFragment;
import com.lanvifen.studentshd.oraltraining.activity.DubbingAlbumAct;
import com.lanvifen.studentshd.wrongtopicbook.activity.WrongTopicBookAct;

import androidx.navigation.Navigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tapped push message: kept while the app starts, then its screen opens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static String push(String className, String key, String value) {
        // Builds the JSON by joining strings, so className, key and value must not contain quotes
        // or backslashes. For example, push(X, "tab", "map") yields intentData with
        // className_android X and tab map.
        return "{\"data\":{\"intentData\":{\"className_android\":\"" + className + "\",\"" + key + "\":\"" + value + "\"}}}";
    }

    @Test
    public void aTappedPushStartsTheAppAndThenOpensItsScreen() throws Exception {
        StandIn.server();
        StartSteps.acceptPrivacy();
        // The intent that logIn returns is never started, so no main screen exists when the push
        // is tapped.
        StartSteps.logIn("liming", "123456");
        // the push receivers hand a tapped message's custom content to LanvifenPushHanderAct so
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), LanvifenPushHanderAct.class)
                .putExtra("isLaucherstart", false)
                .putExtra("pushMsg", push("com.lanvifen.students.activity.player.DubbingAlbumAct", "album_id", "12"));

        // The first screen the handler starts is WelAct, not the album.
        LanvifenPushHanderAct handler = Robolectric.buildActivity(LanvifenPushHanderAct.class, tapped).setup().get();
        Intent launch = shadowOf(handler).getNextStartedActivity();
        assertEquals(WelAct.class.getName(), launch.getComponent().getClassName());
        // leaveWelcome runs the welcome screen and returns the intent it starts next. That intent
        // has to carry the push on to the main screen for the album check below to pass.
        Intent toMain = StartSteps.leaveWelcome(Robolectric.buildActivity(WelAct.class, launch).setup().get());
        assertEquals(MainHDActivity.class.getName(), toMain.getComponent().getClassName());

        MainHDActivity main = Robolectric.buildActivity(MainHDActivity.class, toMain).setup().get();
        // The main screen itself starts DubbingAlbumAct, and the album_id of 12 from the message
        // arrives as the album_id extra, so the push came through both hops.
        Intent album = StartSteps.nextStarted(main, DubbingAlbumAct.class);
        StartSteps.assertNextScreen(album, DubbingAlbumAct.class);
        assertEquals("12", album.getStringExtra("album_id"));
    }

    @Test
    public void aPushForATabOpensTheMainScreenOnThatTab() throws Exception {
        StandIn.server();
        StartSteps.acceptPrivacy();
        // The main screen built here supplies only the login and the loaded configuration. The
        // screen under test is a second MainHDActivity built from push_json.
        MainHDActivity main = MainScreenTest.mainScreen("liming", "123456");
        Intent intent = new Intent(main, MainHDActivity.class)
                .putExtra("push_json", push("com.lanvifen.students.activity.ekwingcollege.EkCollegeMainAct", "tab", "map"));
        MainHDActivity pushed = Robolectric.buildActivity(MainHDActivity.class, intent).setup().get();
        BottomBar tabs = pushed.findViewById(R.id.bb_main_tab);
        // A message naming EkCollegeMainAct with tab map selects BottomBar position 1, the second
        // tab.
        assertEquals(1, tabs.getCurrentItemPosition());
        assertEquals(EkCollegeFragment.class, MainScreenTest.shownFragment(pushed));
    }

    /** Taps a push while the app runs: LanvifenPushHanderAct hands it to PushNavigator. */
    private static LanvifenPushHanderAct tap(String pushMsg) {
        // Unlike the first test, this intent has no isLaucherstart extra.
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), LanvifenPushHanderAct.class).putExtra("pushMsg", pushMsg);
        return Robolectric.buildActivity(LanvifenPushHanderAct.class, tapped).setup().get();
    }

    @Test
    public void aPushForTheUserCenterOrTheIntellTabOpensItsPageOnThatTab() throws Exception {
        StandIn.server();
        StartSteps.acceptPrivacy();
        MainScreenTest.mainScreen("liming", "123456");
        // the message box
        LanvifenPushHanderAct tapped = tap(push("com.lanvifen.students.activity.usercenter.UserMessageBoxAct", "tab", "msg"));
        // The handler starts MainHDActivity, and the test builds that activity from the intent to
        // see where it lands.
        MainHDActivity pushed = Robolectric.buildActivity(MainHDActivity.class, StartSteps.nextStarted(tapped, MainHDActivity.class)).setup().get();
        assertEquals(UserCenterFragment.class, MainScreenTest.shownFragment(pushed));
        // The user center's own NavController in fragment_host_usercenter has to be on
        // user_notice_fragment, so the push picks a page as well as a tab.
        assertEquals(R.id.user_notice_fragment,
                Navigation.findNavController(pushed, R.id.fragment_host_usercenter).getCurrentDestination().getId());
        // exam practice
        tapped = tap("{\"data\":{\"url\":\"https://api.study.example/stuhd/brush/startbrush\","
                + "\"intentData\":{\"className_android\":\"com.lanvifen.students.activity.intellexercise.IntelligentExerciseAct\"}}}");
        // This message has a url and no extra key, and it should land on the web fragment of the
        // intell tab.
        pushed = Robolectric.buildActivity(MainHDActivity.class, StartSteps.nextStarted(tapped, MainHDActivity.class)).setup().get();
        assertEquals(IntellNavFragment.class, MainScreenTest.shownFragment(pushed));
        assertEquals(R.id.intell_h5_fragment,
                Navigation.findNavController(pushed, R.id.fragment_host_intell).getCurrentDestination().getId());
    }

    @Test
    public void aPushForTheWrongTopicBookOpensItFromTheRunningMainScreen() throws Exception {
        StandIn.server();
        StartSteps.acceptPrivacy();
        MainHDActivity main = MainScreenTest.mainScreen("liming", "123456");
        String book = push("com.lanvifen.students.activity.wrongtopicbook.WrongTopicBookAct", "tab", "wtb");
        // the intell tab not opened before: the push opens it, then the book
        tap(book);
        // The book is started by the main screen from earlier, not by a new one, so the push
        // reaches the running activity.
        StartSteps.assertNextScreen(StartSteps.nextStarted(main, WrongTopicBookAct.class), WrongTopicBookAct.class);
        assertEquals(IntellNavFragment.class, MainScreenTest.shownFragment(main));
        // the intell tab already shows
        tap(book);
        // A second tap, with the intell tab already on screen, must start the book again.
        StartSteps.assertNextScreen(StartSteps.nextStarted(main, WrongTopicBookAct.class), WrongTopicBookAct.class);
    }
}

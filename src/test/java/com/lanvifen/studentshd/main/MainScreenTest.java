/*
 * Drives the main screen under Robolectric after a login and checks which fragment and which tabs
 * it shows. mainScreen builds MainHDActivity from StartSteps' login intent and passes it to
 * pastLoading. pastLoading finds the LoadingAct request among the activities the main screen
 * started for a result, runs that LoadingAct until it finishes, and then delivers a canceled
 * result back to the main screen. shownFragment names the visible fragment in the content frame,
 * and the tests compare it with each tab. The tab-hiding test edits the server's stored
 * configuration before the login and undoes the edit in finally.
 */
package com.lanvifen.studentshd.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.bottombar.BottomBar;
import com.lanvifen.studentshd.login.StartSteps;
import com.lanvifen.studentshd.main.activity.LoadingAct;
import com.lanvifen.studentshd.main.activity.MainHDActivity;
import com.lanvifen.studentshd.main.fragment.EkCollegeFragment;
import com.lanvifen.studentshd.main.fragment.IntellNavFragment;
import com.lanvifen.studentshd.main.fragment.StudyCenterFragment;
import com.lanvifen.studentshd.main.fragment.TutorFragment;
import com.lanvifen.studentshd.main.fragment.UserCenterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The main screen after a login: LoadingAct while the student's data and the configuration load, then the tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** The main screen of a student who logs in (after the consent), past its LoadingAct. */
    static MainHDActivity mainScreen(String account, String password) throws Exception {
        // setup() runs create, start and resume, so the main screen has already queued its request
        // for LoadingAct by the time pastLoading looks.
        return pastLoading(Robolectric.buildActivity(MainHDActivity.class, StartSteps.logIn(account, password)).setup().get());
    }

    /** The main screen just started after a login, once the LoadingAct that it starts has loaded the student. */
    public static MainHDActivity pastLoading(MainHDActivity main) throws Exception {
        // Each call to getNextStartedActivityForResult takes one queued request off the shadow.
        // The loop therefore drops the requests ahead of LoadingAct and stops at the first
        // LoadingAct request or at null.
        ShadowActivity.IntentForResult loading;
        do { // the permission requests of the app's screens start their bridge for a result too
            loading = shadowOf(main).getNextStartedActivityForResult();
        } while (loading != null && !LoadingAct.class.getName().equals(loading.intent.getComponent().getClassName()));
        assertEquals(LoadingAct.class.getName(), loading.intent.getComponent().getClassName());
        // The status extra must equal APP_CONFIG_USERINFO. The default of 0 is what getIntExtra
        // returns when the extra is absent, so a request without the extra fails here.
        assertEquals(MainHDActivity.APP_CONFIG_USERINFO, loading.intent.getIntExtra("status", 0));
        LoadingAct wait = Robolectric.buildActivity(LoadingAct.class, loading.intent).setup().get();
        // LoadingAct loads asynchronously, so StartSteps.until keeps the app running until it
        // calls finish. The assertion that follows catches a wait that ended without finishing.
        StartSteps.until(wait::isFinishing);
        assertTrue("LoadingAct ends once both have loaded", wait.isFinishing());
        // Each activity here is built on its own, so the main screen only learns that LoadingAct
        // ended when the test hands it the result: RESULT_CANCELED with no data.
        shadowOf(main).receiveResult(loading.intent, Activity.RESULT_CANCELED, null);
        StartSteps.idle(50);
        return main;
    }

    /**
     * Returns the class of the first fragment in the manager's list that is added, not hidden and
     * placed in fl_content, or null if there is none. Other tabs' fragments may stay added but
     * hidden, so the isHidden check picks the one on screen.
     */
    public static Class<?> shownFragment(MainHDActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getId() == R.id.fl_content) {
                return f.getClass();
            }
        }
        return null;
    }

    @Test
    public void afterLoadingEachTabAndTheUserCenterShowTheirFragment() throws Exception {
        StandIn.server();
        StartSteps.acceptPrivacy();
        MainHDActivity main = mainScreen("liming", "123456");
        assertEquals("李明", EkwStudentApp.getInstance().getUserInfoManager().getUserInfo().getNicename());
        // StudyCenterFragment is the expected first fragment once loading is over.
        assertEquals(StudyCenterFragment.class, shownFragment(main));

        BottomBar tabs = main.findViewById(R.id.bb_main_tab);
        Class<?>[] fragments = {StudyCenterFragment.class, EkCollegeFragment.class, TutorFragment.class, IntellNavFragment.class};
        // Tabs are clicked from index 3 down to 0. Every click then moves away from the tab on
        // screen, including the final return to tab 0, which already showed at the start. The
        // array index matches the BottomBar's tab index.
        for (int i = fragments.length - 1; i >= 0; i--) {
            tabs.getTab(i).performClick();
            StartSteps.idle(50);
            assertEquals(fragments[i], shownFragment(main));
        }
        // The user center is its own view, rl_usercenter, and not a BottomBar tab, yet its
        // fragment goes into the same fl_content.
        main.findViewById(R.id.rl_usercenter).performClick();
        StartSteps.idle(50);
        assertEquals(UserCenterFragment.class, shownFragment(main));
    }

    @Test
    public void theConfigurationHidesTheTabsItNamesForTheStudentsSchoolPeriod() throws Exception {
        StandInServer server = StandIn.server();
        StartSteps.acceptPrivacy();
        // Follows core, apiconf and hiddenTabs in the shared store down to the school_primary
        // list. Adding tutor to that list hides the tab for this student, whom the assertions take
        // to be in that period.
        JsonObject hidden = server.store.getAsJsonObject("core").getAsJsonObject("apiconf").getAsJsonObject("hiddenTabs");
        JsonArray primary = hidden.getAsJsonArray("school_primary");
        primary.add("tutor");
        try {
            BottomBar tabs = mainScreen("liming", "123456").findViewById(R.id.bb_main_tab);
            // Index 2 is the tutor tab in the order StudyCenter, EkCollege, Tutor, IntellNav used
            // above. Its neighbours stay visible, so only the named tab goes.
            assertEquals(View.GONE, tabs.getTab(2).getVisibility());
            assertEquals(View.VISIBLE, tabs.getTab(1).getVisibility());
            assertEquals(View.VISIBLE, tabs.getTab(3).getVisibility());
        } finally {
            // Removes the last element, which is the one added above, so the shared store is left
            // as it was for later tests.
            primary.remove(primary.size() - 1);
        }
    }
}

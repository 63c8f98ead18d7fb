package com.lanvifen.studentshd.oraltraining;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.main.fragment.TutorFragment;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;

import org.robolectric.Robolectric;

/**
 * Test helper: the stand-in started and student 70001 of base.json (grade 3, primary school) logged in, as the app
 * keeps a student after login and after the user-info request; the privacy consent of an earlier start given
 * (WelAct's call), so the Application has set up its speech engine.
 */
final class TutorStudent {
    private TutorStudent() {
    }

    /**
     * The oral-training tab as the main screen shows it: TutorFragment added to a screen's content (the main screen
     * itself belongs to the start part and asks for storage permissions that its own issue adds).
     */
    static FragmentActivity openTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new TutorFragment(), TutorFragment.class.getName()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    static StandInServer logIn() throws Exception {
        StandInServer server = StandIn.server();
        UserPrefs.getInstance().setLogined(true);
        UserPrefs.getInstance().setUid("70001");
        UserPrefs.getInstance().setToken("t70001");
        UserPrefs.getInstance().setUserType("normal");
        EkwStudentApp.getInstance().getUserInfoManager().setUserInfo(new UserInfoEntity(
                "{\"uid\":\"70001\",\"nicename\":\"李明\",\"school_period\":\"school_primary\",\"grade\":\"3\"}"));
        return server;
    }
}

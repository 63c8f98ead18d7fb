package com.lanvifen.studentshd.oraltraining;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.utils.SoundEngineManager;
import com.lanvifen.studentshd.main.fragment.TutorFragment;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: the stand-in started and student 70001 of base.json (grade 3, primary school) logged in, as the app
 * keeps a student after login and after the user-info request; the privacy consent of an earlier start given
 * (WelAct's call), so the Application has set up its speech engine (as its start does, here at once).
 */
final class TutorStudent {
    /**
     * The part's tests run in a Robolectric sandbox of their own (an instrumentation setting no other part's test
     * names): statics that other parts' tests leave in a shared sandbox (engine, student, recorder) stay out.
     */
    static final String SANDBOX = "com.lanvifen.studentshd.oraltraining.sandbox";   // a package of no class

    private TutorStudent() {
    }

    /**
     * The oral-training tab as the main screen shows it: TutorFragment added to a screen's content (the main screen
     * itself asks for storage permissions at its start).
     */
    static FragmentActivity openTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new TutorFragment(), TutorFragment.class.getName()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /**
     * Runs the app for up to `seconds`, the main looper's clock keeping step with real time (recordings and the
     * engine's scoring run on their own threads in real time), until done holds.
     */
    static void runUntil(int seconds, java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < seconds * 40 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
        }
    }

    /** Lays a view out at a tablet's size, as the screen would (lists then hold their rows). */
    static void layOut(android.view.View view) {
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tablet as the recording jobs find it: on Wi-Fi, recording allowed, and any media file plays for 2 s. */
    static void readyToRecord() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 10));
        Microphone.hearsAVoice();
    }

    /** The student's textbook as the stand-in keeps it after a choice (TutorTextbookTest makes that choice). */
    static void hasChosen(StandInServer server, String bookId) {
        synchronized (server.store) {
            com.google.gson.JsonObject student = new com.google.gson.JsonObject();
            student.addProperty("book_id", bookId);
            student.addProperty("chapter_id", "");
            student.add("reads", new com.google.gson.JsonObject());
            server.store.getAsJsonObject("tutorStudents").add("70001", student);
        }
    }

    static StandInServer logIn() throws Exception {
        StandInServer server = StandIn.server();
        UserPrefs.getInstance().setLogined(true);
        UserPrefs.getInstance().setUid("70001");
        UserPrefs.getInstance().setToken("t70001");
        UserPrefs.getInstance().setUserType("normal");
        EkwStudentApp.getInstance().getUserInfoManager().setUserInfo(new UserInfoEntity(
                "{\"uid\":\"70001\",\"nicename\":\"李明\",\"school_period\":\"school_primary\",\"grade\":\"3\"}"));
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        SoundEngineManager.getInstance().init(RuntimeEnvironment.getApplication(),
                EkwStudentApp.getInstance().getConfigMgr().getConfig(), "70001");
        return server;
    }
}

package com.lanvifen.studentshd.ekwcollege;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Test helper: student 70001 of base.json as the app keeps one after the privacy consent and login (UserPrefs),
 * against the backend stand-in, with no college progress yet; the main looper's clock runs at the pace of real
 * time (frames only as time passes: the reward dialogs animate without end).
 */
final class Student {
    static final String UID = "70001";

    private Student() {
    }

    static StandInServer signIn() throws Exception {
        ShadowChoreographer.setPaused(true);
        StandInServer server = StandIn.server();
        Context app = RuntimeEnvironment.getApplication();
        SharedPrefsUtils.setStartViewShown(app, false);
        EkwStudentApp.getInstance().afterPri();
        UserPrefs prefs = UserPrefs.getInstance();
        prefs.setLogined(true);
        prefs.setUid(UID);
        prefs.setToken("token-" + UID);
        prefs.setUserType("normal");
        prefs.setIdentity("1");
        waitFor(() -> EkwStudentApp.getInstance().getRecorder() != null);
        synchronized (server.store) {
            server.store.getAsJsonObject("collegeStudents").remove(UID);
        }
        return server;
    }

    /** Lets the main looper's clock follow real time until done holds (background requests, timers), 10 s at most. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Lets the clock run on for ms (a dialog's delay, a recording). */
    static void pass(long ms) throws Exception {
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The stand-in's college record of the student (after a first request). */
    static JsonObject record(StandInServer server) {
        synchronized (server.store) {
            return server.store.getAsJsonObject("collegeStudents").getAsJsonObject(UID);
        }
    }
}

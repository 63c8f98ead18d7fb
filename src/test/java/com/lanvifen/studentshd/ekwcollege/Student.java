package com.lanvifen.studentshd.ekwcollege;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.utils.RecordEngineManager;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.SoundEngineManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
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
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "college-device");
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        freshRecorder();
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

    /**
     * The app's recorder and the speech SDK keep process-wide state (SoundEngineManager's engines, SpeechEval's
     * session flag, SelrarelAudioByte's worker, the recordings' folder): a test's app starts as a new process does, without what an earlier
     * test's app left there.
     */
    private static void freshRecorder() throws Exception {
        RecordEngineManager old = SoundEngineManager.getInstance().getEngine();
        if (old != null) {
            old.releaseEngines();
            set(SoundEngineManager.class, SoundEngineManager.getInstance(), "engine", null);
        }
        set(Class.forName("com.selrarel.speech_eval_sdk.SpeechEval"), null, "started", false);
        StoragePaths.recordDir = RuntimeEnvironment.getApplication().getExternalFilesDir("record").getAbsolutePath() + "/";
        set(Class.forName("com.lanvifen.engine.selrarel.SelrarelAudioByte"), null, "sInstance", null);
    }

    private static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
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

    /**
     * The microphone hears the student say something: 16 kHz 16-bit mono PCM, silence around toneMs of voice, given
     * at the pace a microphone gives it; nothing after it.
     */
    static void speak(int toneMs) {
        final byte[] pcm = new byte[(300 + toneMs + 300) * 32];
        for (int i = 0; i < toneMs * 16; i++) {
            short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
            pcm[300 * 32 + 2 * i] = (byte) v;
            pcm[300 * 32 + 2 * i + 1] = (byte) (v >> 8);
        }
        final int[] at = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public synchronized int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                int n = Math.min(size, pcm.length - at[0]);
                try {
                    Thread.sleep(n / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                System.arraycopy(pcm, at[0], buf, offset, n);
                at[0] += n;
                return n;
            }
        });
    }

    /** The stand-in's college record of the student (after a first request). */
    static JsonObject record(StandInServer server) {
        synchronized (server.store) {
            return server.store.getAsJsonObject("collegeStudents").getAsJsonObject(UID);
        }
    }
}

package com.lanvifen.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lanvifen.standin.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SelrarelEngineTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Registers the data directory with 100000 blocks in total, 50000 free and 50000
        // available, so any StatFs query on it sees half the blocks free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
    }

    @Test
    public void onlineEngineScoresEachWordOverTheSocket() throws Exception {
        RecordingListener l = new RecordingListener();
        BaseSpeechEngine engine = RecordEngineFactory.create(RecordEngineFactory.RecordEngineType.kSelrarelSound,
                app, "u1", false, false, false, l);
        RecordingListener.await(l.ready, "engine ready");

        l.expectNext();
        new SpeechAudio().silence(200).tone(500).silence(100).tone(700).silence(300).playIntoMicrophone();
        engine.startRecord("Good morning", new File(app.getExternalFilesDir(null), "sel.wav").getPath(), 4f, 1f,
                BaseSpeechEngine.CHIVOX_SENTENCE, 0);
        // There is no stopRecord call, so reaching done depends on the engine ending the session
        // by itself.
        RecordingListener.await(l.done, "result");
        RecordResult r = l.result;
        assertArrayEquals(new String[]{"Good", "morning"},
                new String[]{r.words.get(0).text, r.words.get(1).text});
        assertTrue(r.words.get(0).score > 80 && r.words.get(1).score > 80);
        // This is an integer mean; for example, scores 91 and 84 give 87.
        assertEquals((r.words.get(0).score + r.words.get(1).score) / 2, r.score);
        assertEquals(RecordEngineFactory.RecordEngineType.kSelrarelSound, r.from);
    }

    @Test
    public void offlineEngineStopsAtItsLicenceCheck() throws Exception {
        RecordingListener l = new RecordingListener();
        RecordEngineFactory.create(RecordEngineFactory.RecordEngineType.kSelrarelSoundOffline,
                app, "u2", false, false, false, l);
        // done is released here by the progress callback, which stores the code in errorCode.
        StandIn.idleUntil(() -> l.done.getCount() == 0);
        assertEquals(40001, l.errorCode);
        // A count still at 1 means onEngineSwitch never fired, so this engine never reported
        // itself ready.
        assertEquals(1, l.ready.getCount());
    }

    @Test
    public void onlineEngineScoresListReferencesNormalized() throws Exception {
        RecordingListener l = new RecordingListener();
        BaseSpeechEngine engine = RecordEngineFactory.create(RecordEngineFactory.RecordEngineType.kSelrarelSound,
                app, "u3", false, false, false, l);
        RecordingListener.await(l.ready, "engine ready");

        l.expectNext();
        new SpeechAudio().silence(200).tone(500).silence(100).tone(700).silence(300).playIntoMicrophone();
        engine.startRecord(Collections.singletonList("It\u2019s red."), null,
                new File(app.getExternalFilesDir(null), "list.wav").getPath(), 4f, 1f,
                BaseSpeechEngine.CHIVOX_ORAL_ANSWER_LONG, 0);
        RecordingListener.await(l.done, "result");
        assertArrayEquals(new String[]{"It's", "red"},
                new String[]{l.result.words.get(0).text, l.result.words.get(1).text});
    }
}

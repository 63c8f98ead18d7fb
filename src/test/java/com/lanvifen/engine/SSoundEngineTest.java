package com.lanvifen.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.lanvifen.standin.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SSoundEngineTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private com.lanvifen.standin.StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.server();
    }

    private RecordResult record(BaseSpeechEngine engine, RecordingListener l, String text, int type, SpeechAudio audio)
            throws InterruptedException {
        l.expectNext();
        audio.playIntoMicrophone();
        String path = new File(context.getExternalFilesDir(null), "rec.wav").getPath();
        engine.startRecord(text, path, 4f, 1f, type, 0);
        RecordingListener.await(l.stopped, "end of recording");
        engine.stopRecord(new Handler(Looper.getMainLooper()));
        RecordingListener.await(l.done, "result");
        // the engine ends its session on the thread that answered, as the next tap comes after it
        if (l.resultThread != null) {
            l.resultThread.join(20_000);
        }
        // A WAV header alone is 44 bytes, so a longer file means audio data was written.
        assertTrue(new File(path).length() > 44);
        return l.result;
    }

    private static String[] texts(RecordResult r) {
        String[] t = new String[r.words.size()];
        for (int i = 0; i < t.length; i++) {
            t[i] = r.words.get(i).text;
        }
        return t;
    }

    @Test
    public void defaultEngineScoresAWordAndEachWordOfASentence() throws Exception {
        RecordingListener l = new RecordingListener();
        // The engine is not used until ready is released, because starting a recording before that
        // would race its setup.
        BaseSpeechEngine engine = RecordEngineFactory.create(RecordEngineFactory.RecordEngineType.kSingSound,
                context, "u1", false, false, false, l);
        RecordingListener.await(l.ready, "engine ready");

        RecordResult word = record(engine, l, "apple", BaseSpeechEngine.CHIVOX_WORD,
                new SpeechAudio().silence(200).tone(600).silence(300));
        assertArrayEquals(new String[]{"apple"}, texts(word));
        assertTrue(word.score > 80);

        RecordResult sentence = record(engine, l, "Good morning, teacher.", BaseSpeechEngine.CHIVOX_SENTENCE,
                new SpeechAudio().silence(200).tone(400).silence(100).tone(700).silence(900).tone(100).silence(300));
        assertArrayEquals(new String[]{"Good", "morning", "teacher"}, texts(sentence));
        // The third tone lasts only 100 ms, so "teacher" must score below "morning".
        assertTrue(sentence.words.get(1).score > sentence.words.get(2).score);
        int sum = 0;
        for (RecordResult.WordResult w : sentence.words) {
            sum += w.score;
        }
        // Integer division truncates; for example, word scores 90, 85 and 70 sum to 245, giving
        // 81.
        assertEquals(sum / 3, sentence.score);
        assertEquals(RecordEngineFactory.RecordEngineType.kSingSound, sentence.from);
        // the cloud keeps the recording: the result carries its address on the server
        assertTrue(new File(server.filesDir, sentence.audioUrl.substring(server.url().length())).length() > 44);
    }

    @Test
    public void emptyReferenceTextIsRefused() throws Exception {
        RecordingListener l = new RecordingListener();
        BaseSpeechEngine engine = RecordEngineFactory.create(RecordEngineFactory.RecordEngineType.kSingSound,
                context, "u1", false, false, false, l);
        RecordingListener.await(l.ready, "engine ready");

        // A whitespace-only reference counts as empty. Within 600 ms of main-looper time the
        // listener must hold code 1000001, and no recording is running.
        engine.startRecord("  ", new File(context.getExternalFilesDir(null), "none.wav").getPath(), 4f, 1f,
                BaseSpeechEngine.CHIVOX_WORD, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1000001, l.errorCode);
        assertFalse(engine.isRecording());
    }

    @Test
    public void listReferencesAreScoredNormalized() throws Exception {
        RecordingListener l = new RecordingListener();
        BaseSpeechEngine engine = RecordEngineFactory.create(RecordEngineFactory.RecordEngineType.kSingSound,
                context, "u1", false, false, false, l);
        RecordingListener.await(l.ready, "engine ready");

        l.expectNext();
        new SpeechAudio().silence(200).tone(500).silence(100).tone(600).silence(300).playIntoMicrophone();
        // The list overload takes the references plus a null second argument, and the normalized
        // words come back as "It's" and "red".
        engine.startRecord(Collections.singletonList("It\u2019s red."), null,
                new File(context.getExternalFilesDir(null), "list.wav").getPath(), 4f, 1f,
                BaseSpeechEngine.CHIVOX_ORAL_ANSWER_LONG, 0);
        RecordingListener.await(l.stopped, "end of recording");
        engine.stopRecord(new Handler(Looper.getMainLooper()));
        RecordingListener.await(l.done, "result");
        assertArrayEquals(new String[]{"It's", "red"}, texts(l.result));
    }
}

/*
 * Runs the older recording engines against audio that SpeechAudio plays into the microphone, and
 * waits for their callbacks with latches. Callback turns each engine event into a latch count-down
 * and keeps the last result or error id. await fails the test after 20 s, and fetch reads a URL's
 * bytes so that results and uploads reported as URLs can be checked. Where an engine posts delayed
 * work to the main looper, the tests alternate 50 ms sleeps with 50 ms looper steps, so that work
 * runs while real time passes for the engine's own threads.
 */
package com.lanvifen.studentshd.global.soundengine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvifen.engine.SpeechAudio;
import com.lanvifen.standin.StandIn;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.global.soundengine.altemex.AltemexEngine;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The older engine layer (global/soundengine): the contest screen's asynchronous Altemex recording, and the
 * engines that RecordEngineFactory makes.
 */
@RunWith(RobolectricTestRunner.class)
public class OldEngineLayerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIn.server();
    }

    private static void await(CountDownLatch latch, String what) throws InterruptedException {
        // Waits at most 20 s; the error message names the event that never came.
        if (!latch.await(20, TimeUnit.SECONDS)) {
            throw new AssertionError("no " + what);
        }
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Copies up to 8192 bytes per round and stops when read returns -1 at the end of the
            // stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** What an engine of this layer reports. */
    static class Callback implements RecordCallback {
        /**
         * Counted down by onPrepared; the Chivox tests wait on it before playing audio or starting
         * a recording.
         */
        final CountDownLatch ready = new CountDownLatch(1);
        final CountDownLatch evaluating = new CountDownLatch(1);
        /**
         * Counted down by both onResult and onError, so waiting on it ends on either outcome;
         * check result or errorId afterwards.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Written on the engine's callback thread and read by the test thread after done has been
         * awaited.
         */
        volatile RecordResult result;
        volatile int errorId;

        @Override
        public void onPrepared(RecordEngineFactory.RecordEngineType engineType) {
            ready.countDown();
        }

        @Override
        public void onStartRecord() {
        }

        @Override
        public void onResult(RecordResult result, String host, String url, String filePath, int type) {
            this.result = result;
            done.countDown();
        }

        @Override
        public void onStartEvaluate(String savePath, boolean currentIsOnlineEn) {
            evaluating.countDown();
        }

        @Override
        public void onError(String info, int errId, RecordEngineFactory.RecordEngineType engineType, int rdType) {
            errorId = errId;
            done.countDown();
        }
    }

    @Test
    public void offlineContestRecordsAsynchronouslyAndItsResultStaysOnTheServer() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final String[] got = new String[3];
        // 1700 ms of audio: two tones, with silence before, between and after them.
        new SpeechAudio().silence(200).tone(500).silence(100).tone(600).silence(300).playIntoMicrophone();
        // As CommpetitionAct records a question of type 1 in an offline real contest.
        AltemexEngine engine = EkwStudentApp.getInstance().getRecordAsync();
        engine.startRecordAsync("Good morning", 1, 6, new AltemexEngine.AltemexAsyncCb() {
            @Override
            public void onError(String errorLog) {
                got[0] = "error " + errorLog;
                done.countDown();
            }

            @Override
            public void onStartAsy() {
            }

            @Override
            public void onAsyncResult(String result, String upload, String path) {
                got[0] = result;
                got[1] = upload;
                got[2] = path;
                done.countDown();
            }
        });
        // Sleeping longer than the 1700 ms of audio lets it all be heard before the stop.
        Thread.sleep(1800);
        engine.stopRecord(new Handler(Looper.getMainLooper()));
        // The SDK asks for the result 600 ms after a user's stop, on the clock that the main looper moves.
        for (int i = 0; i < 400 && done.getCount() > 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        await(done, "result");

        // got[0] is the URL of the JSON result; its first line holds the sample text and the word
        // scores.
        JSONObject line = new JSONObject(new String(fetch(got[0]), "UTF-8")).getJSONObject("result")
                .getJSONArray("lines").getJSONObject(0);
        assertEquals("Good morning", line.getString("sample"));
        // Word 1 ("morning") must score above 8.
        assertTrue(line.getJSONArray("words").getJSONObject(1).getDouble("score") > 8);
        // got[1] is the URL of the uploaded recording and got[2] its local file; each must exceed
        // 16000 bytes.
        assertTrue(fetch(got[1]).length > 16000);
        assertTrue(new File(got[2]).length() > 16000);
    }

    @Test
    public void altemexSentenceThatEndsWithTheVoiceIsScoredWordByWord() throws Exception {
        Callback l = new Callback();
        RecordEngineImp engine = RecordEngineFactory.createRecord(RecordEngineFactory.RecordEngineType.kAltemex, context,
                1.0f, "70001", "E", false, l);
        // Four tones for the four words, ending in 300 ms of silence after the last tone.
        new SpeechAudio().silence(200).tone(300).silence(100).tone(400).silence(100).tone(300).silence(100).tone(500)
                .silence(300).playIntoMicrophone();
        String path = new File(context.getExternalFilesDir(null), "altemex.wav").getPath();
        // No stopRecord: the recording ends where the voice does.
        engine.startRecord("I want an apple", path, RecordEngineImp.CHIVOX_SENTENCE, 0);
        // The same 50 ms sleep and looper steps as above, for up to 20 s, until a result or error
        // arrives.
        for (int i = 0; i < 400 && l.done.getCount() > 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        await(l.done, "result");

        RecordResult r = l.result;
        assertEquals("an", r.words.get(2).text);
        assertEquals(7, r.words.get(2).fragment.start);
    }

    @Test
    public void factoryChivoxEngineScoresEachWordOfTheSentence() throws Exception {
        Callback l = new Callback();
        RecordEngineImp engine = RecordEngineFactory.createRecord(RecordEngineFactory.RecordEngineType.kChivox, context,
                1.0f, "chivoxApp:chivoxSecret", "70001", false, l);
        // Audio is played only after the engine reports ready.
        await(l.ready, "engine ready");
        new SpeechAudio().silence(200).tone(400).silence(100).tone(700).silence(900).tone(100).silence(300)
                .playIntoMicrophone();
        String path = new File(context.getExternalFilesDir(null), "chivox.wav").getPath();
        engine.startRecord("Good morning, teacher.", path, RecordEngineImp.CHIVOX_SENTENCE, 0);
        // onStartEvaluate marks the end of recording, and stopRecord is called only after it.
        await(l.evaluating, "end of recording");
        engine.stopRecord(new Handler(Looper.getMainLooper()));
        await(l.done, "result");

        RecordResult r = l.result;
        assertEquals(RecordEngineFactory.RecordEngineType.kChivox, r.from);
        String[] words = new String[r.words.size()];
        int sum = 0;
        for (int i = 0; i < words.length; i++) {
            words[i] = r.words.get(i).text;
            sum += r.words.get(i).score;
        }
        // The comma and full stop don't appear as words: the sentence yields three words.
        assertArrayEquals(new String[]{"Good", "morning", "teacher"}, words);
        assertTrue(r.words.get(1).score > r.words.get(2).score);
        // The sentence score is the integer mean of the word scores; for example, 90, 95 and 80
        // give 88.
        assertEquals(sum / 3, r.score);
        assertEquals(5, r.words.get(1).fragment.start);
        assertTrue(new File(path).length() > 44);
    }

    @Test
    public void anEmptyTextIsRefusedAndSkegnWithoutItsProvisionNeverGetsReady() throws Exception {
        Callback chivox = new Callback();
        RecordEngineImp engine = RecordEngineFactory.createRecord(RecordEngineFactory.RecordEngineType.kChivox, context,
                1.0f, "chivoxApp:chivoxSecret", "70001", false, chivox);
        await(chivox.ready, "engine ready");
        // Text of only whitespace is refused: the engine reports error 1000001 instead of
        // recording.
        engine.startRecord("  ", new File(context.getExternalFilesDir(null), "none.wav").getPath(),
                RecordEngineImp.CHIVOX_WORD, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1000001, chivox.errorId);

        // The Skegn SDK's provision (its licence) can't be had: the engine stays unready and says so.
        Callback skegn = new Callback();
        RecordEngineImp other = RecordEngineFactory.createRecord(RecordEngineFactory.RecordEngineType.kSkegn, context,
                1.0f, "skegnApp:skegnSecret", "70001", false, skegn);
        // startRecord is called without waiting for ready; the unready engine answers with error
        // 1000008.
        other.startRecord("apple", new File(context.getExternalFilesDir(null), "skegn.wav").getPath(),
                RecordEngineImp.CHIVOX_WORD, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1000008, skegn.errorId);
    }
}

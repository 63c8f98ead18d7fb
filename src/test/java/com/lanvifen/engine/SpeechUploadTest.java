package com.lanvifen.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvifen.standin.StandIn;
import com.lanvifen.http.okgoclient.interfaces.OSSFileUploadCallback;
import com.lanvifen.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Base64;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class SpeechUploadTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Decodes the base64 text, reads only the first zip entry and returns its bytes as UTF-8 text;
     * any later entries are ignored.
     */
    private static String unzip(String base64) throws Exception {
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
        zip.getNextEntry();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = zip.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void engineErrorUploadsTheEngineLogAndReportsIt() throws Exception {
        final StandInServer server = StandIn.server();
        final JsonObject speech = server.store.getAsJsonObject("speech");
        final int reportsBefore = speech.getAsJsonArray("reports").size();
        RecordingListener l = new RecordingListener();
        BaseSpeechEngine engine = RecordEngineFactory.create(RecordEngineFactory.RecordEngineType.kSingSound,
                context, "u7", false, false, false, l);
        RecordingListener.await(l.ready, "engine ready");

        l.expectNext();
        // Plays 800 ms of zero samples, 25,600 bytes, at microphone pace, so the engine hears no
        // voice; the test expects this take to end in error 41030.
        new SpeechAudio().silence(800).playIntoMicrophone();
        // The microphone source is set before recording starts, so the engine's AudioRecord reads
        // the prepared samples from its first read.
        engine.startRecord("apple", new File(context.getExternalFilesDir(null), "quiet.wav").getPath(), 4f, 1f,
                BaseSpeechEngine.CHIVOX_WORD, 0);
        RecordingListener.await(l.stopped, "end of recording");
        // Stopping is only asked once the listener has seen the end of recording; the error
        // callback is awaited after it.
        engine.stopRecord(new Handler(Looper.getMainLooper()));
        RecordingListener.await(l.done, "error");
        assertEquals(41030, l.errorCode);

        // The report is posted after the error callback, so the test idles until a new one
        // appears, for 60 s at most.
        StandIn.idleUntil(() -> speech.getAsJsonArray("reports").size() > reportsBefore);
        JsonArray logs = speech.getAsJsonArray("logs");
        // The newest log entry is taken as the one uploaded for this error; its zipped body must
        // contain the error code.
        JsonObject segment = logs.get(logs.size() - 1).getAsJsonObject();
        assertTrue(unzip(segment.get("body").getAsString()).contains("41030"));
        String report = speech.getAsJsonArray("reports").get(reportsBefore).getAsJsonObject().get("body").getAsString();
        // The report must tie the user id given to create, "u7", to the task id under which the
        // log was stored.
        assertTrue(report.contains("userId:u7, taskId: " + segment.get("task_id").getAsString()));
        // File.length is 0 for a missing file too, so this holds both when no crash file was
        // written and when it is empty.
        assertEquals(0, new File(context.getExternalFilesDir(null), "crash.txt").length());
    }

    @Test
    public void recordingUploadIsStoredAtTheAddressItReports() throws Exception {
        final StandInServer server = StandIn.server();
        File wav = new File(context.getExternalFilesDir(null), "take.mp3");
        java.nio.file.Files.write(wav.toPath(), "recorded audio".getBytes("UTF-8"));
        // One-element arrays let the anonymous callback hand values back to the test thread.
        final String[] remote = new String[1];
        final int[] where = new int[1];
        new RecordUploader("https://common.vendor.example/getPass?", new OSSFileUploadCallback() {
            @Override
            public void onStart(int w) {
            }

            @Override
            public void onLoading(float progress, int w) {
            }

            @Override
            public void onOssOrder(String targetUrl, int w) {
            }

            @Override
            public void onSuccess(String requestUrl, String remoteUrl, int w, long cost) {
                remote[0] = remoteUrl;
                where[0] = w;
            }

            @Override
            public void onFailure(String requestUrl, int responseCode, String responseStr, int w, long cost) {
                // The failure path also fills remote[0], so the wait ends early; where[0] then
                // stays 0 and the assertion below fails with the server's answer in view.
                remote[0] = "failed: " + responseStr;
            }
        }).upload(wav.getPath(), "4_u1_r1", 24051);
        StandIn.idleUntil(() -> remote[0] != null);

        // 24051 is the tag passed to upload; it must come back unchanged in onSuccess.
        assertEquals(24051, where[0]);
        okhttp3.Response stored = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(com.lanvifen.http.common.Config.route(okhttp3.HttpUrl.get(remote[0]))).build()).execute();
        assertEquals("recorded audio", stored.body().string());
    }
}

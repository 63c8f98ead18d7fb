package com.lanvifen.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvifen.standin.StandIn;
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
        RecordingListener l = new RecordingListener();
        BaseSpeechEngine engine = RecordEngineFactory.create(RecordEngineFactory.RecordEngineType.kSingSound,
                context, "u7", false, false, false, l);
        RecordingListener.await(l.ready, "engine ready");

        l.expectNext();
        new SpeechAudio().silence(800).playIntoMicrophone();
        engine.startRecord("apple", new File(context.getExternalFilesDir(null), "quiet.wav").getPath(), 4f, 1f,
                BaseSpeechEngine.CHIVOX_WORD, 0);
        RecordingListener.await(l.stopped, "end of recording");
        engine.stopRecord(new Handler(Looper.getMainLooper()));
        RecordingListener.await(l.done, "error");
        assertEquals(41030, l.errorCode);

        StandIn.idleUntil(() -> speech.getAsJsonArray("reports").size() > 0);
        JsonArray logs = speech.getAsJsonArray("logs");
        JsonObject segment = logs.get(logs.size() - 1).getAsJsonObject();
        assertTrue(unzip(segment.get("body").getAsString()).contains("41030"));
        String report = speech.getAsJsonArray("reports").get(0).getAsJsonObject().get("body").getAsString();
        assertTrue(report.contains("userId:u7, taskId: " + segment.get("task_id").getAsString()));
        assertEquals(0, new File(context.getExternalFilesDir(null), "crash.txt").length());
    }
}

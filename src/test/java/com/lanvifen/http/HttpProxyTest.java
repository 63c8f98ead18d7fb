package com.lanvifen.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanvifen.http.common.Config;
import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.http.common.imp.BaseCallBack;
import com.lanvifen.http.okgoclient.OkGoWrapper;
import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.interfaces.NetworkBatchFileCallBack;
import com.lanvifen.http.okgoclient.interfaces.OSSFileUploadCallback;
import com.lanvifen.http.okgoclient.service.DownloadListService;
import com.lanvifen.http.okgoclient.service.OSSFileUploaderService;
import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HttpProxyTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandIn.server();
        app = RuntimeEnvironment.getApplication();
        // as the Application's initHttpClient does
        Map<String, String> common = new HashMap<>();
        common.put("client", "stuhd");
        HttpProxy.getInstance().initClient(new OkGoWrapper(app, new Config.Builder()
                .connectTimeout(30, TimeUnit.SECONDS).setParams(common).setRetryCount(2)
                .setFolder(app.getCacheDir().getAbsolutePath()).build()));
    }

    @Test
    public void getThroughHttpProxyReachesTheStandIn() throws Exception {
        final String[] result = new String[1];
        Map<String, String> params = new HashMap<>();
        params.put("getIp", "");
        HttpProxy.getInstance().get("https://server.example/app", this, params, true, new BaseCallBack() {
            public void onStart() {
            }

            public void onSuccess(String data) {
                result[0] = data;
            }

            public void onError(int code, Throwable t) {
                // The error text also ends the wait, so the assertion below fails showing the code
                // and the toast rather than timing out.
                result[0] = "error " + code + " " + ((ResultException) t).getToast();
            }

            public void onFinish() {
            }
        });
        StandIn.idleUntil(() -> result[0] != null);
        assertEquals("127.0.0.1", new JSONObject(result[0]).getString("ip"));
        // The last logged request must carry the client=stuhd parameter added by the client built
        // in setUp.
        assertTrue(server.log.get(server.log.size() - 1).contains("client=stuhd"));
    }

    /**
     * Uploads the file through OSSFileUploaderService with tag 24047 and waits for the outcome; it
     * returns the remote URL on success, or "failure <code> <answer>" on failure.
     */
    private String upload(File file) throws Exception {
        final String[] remote = new String[1];
        new OSSFileUploaderService(new OSSFileUploadCallback() {
            public void onStart(int where) {
            }

            public void onLoading(float progress, int where) {
            }

            public void onOssOrder(String targetUrl, int where) {
            }

            public void onSuccess(String requestUrl, String remoteUrl, int where, long cost) {
                remote[0] = remoteUrl;
            }

            public void onFailure(String requestUrl, int responseCode, String responseStr, int where, long cost) {
                remote[0] = "failure " + responseCode + " " + responseStr;
            }
        }).upload("https://common.example/getPass?", true, null, file.getPath(), NetworkRequest.FILE_AUDIO, 24047);
        StandIn.idleUntil(() -> remote[0] != null);
        return remote[0];
    }

    @Test
    public void anUploadWhoseShkDigitIsTwoKeepsItsCheckLetter() throws Exception {
        File recording = new File(app.getFilesDir(), "two.wav");
        Files.write(recording.toPath(), "RIFF".getBytes(StandardCharsets.UTF_8));
        // OSSUploader keeps its generator in a static field, so it is read and replaced with null
        // as the object.
        Field random = OSSUploader.class.getDeclaredField("random");
        random.setAccessible(true);
        Object before = random.get(null);
        // Only nextInt(10) is forced, to 2; other bounds draw normally, so only the digit under
        // test is fixed.
        random.set(null, new Random() {
            @Override
            public int nextInt(int bound) {
                return bound == 10 ? 2 : super.nextInt(bound);
            }
        });
        try {
            String remote = upload(recording);
            // Passing remote as the message shows the whole address when the name does not end in
            // the .wav extension.
            assertTrue(remote, remote.endsWith(".wav"));
        } finally {
            // Restored in finally so later tests in the same JVM get the original generator even
            // if this one fails.
            random.set(null, before);
        }
    }

    @Test
    public void aFileUploadedToOssDownloadsToTheAppsStorage() throws Exception {
        File recording = new File(app.getFilesDir(), "answer.wav");
        Files.write(recording.toPath(), "RIFF recorded answer".getBytes(StandardCharsets.UTF_8));
        final String[] remote = {upload(recording)};
        assertTrue(remote[0], remote[0].endsWith(".wav"));

        // finished[1] stores allFailure + 1, so it becomes nonzero once onFinished runs even with
        // no failures; 1 there means none failed.
        final int[] finished = new int[2];
        final String[] saved = new String[1];
        File folder = new File(app.getFilesDir(), "sound");
        // Keys and URLs are paired by position: the key "answer" goes with the uploaded URL, and
        // files land under the "sound" folder.
        new DownloadListService().download(new ArrayList<>(Collections.singletonList("answer")),
                new ArrayList<>(Collections.singletonList(remote[0])), folder.getPath(), new NetworkBatchFileCallBack() {
                    public void onStart() {
                    }

                    public void onLoading(float percent) {
                    }

                    public void onFileSuccess(String key, String path, long duration) {
                        saved[0] = path;
                    }

                    public void onFileFailed(String key, int code, String path, long duration) {
                    }

                    public void onFinished(int allSuccess, int allFailure, long duration) {
                        finished[0] = allSuccess;
                        finished[1] = allFailure + 1;
                    }
                });
        StandIn.idleUntil(() -> finished[1] != 0);
        // Exactly one file must succeed, and the saved copy must hold the bytes that were
        // uploaded.
        assertEquals(1, finished[0]);
        assertEquals("RIFF recorded answer", new String(Files.readAllBytes(new File(saved[0]).toPath()), StandardCharsets.UTF_8));
    }
}

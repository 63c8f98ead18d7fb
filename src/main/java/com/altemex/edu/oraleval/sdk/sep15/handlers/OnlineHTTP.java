/*
 * Posts the recorded PCM in one HTTP request once the result is asked for, and turns the JSON
 * answer into a result or an error for the Arbitrator. handleExternalEvent takes a snapshot of the
 * Store's audio and starts a thread for the blocking call. post builds the request and parses the
 * answer on that thread. send hands the outcome back to the session's handler, which calls the
 * Arbitrator there.
 */
package com.altemex.edu.oraleval.sdk.sep15.handlers;

import android.os.Handler;

import com.altemex.edu.oraleval.sdk.sep15.OralEvalSDKFactory;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.session.RecognitionSession;
import com.altemex.edu.oraleval.sdk.sep15.utils.Store;
import com.lanvifen.http.common.Config;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Evaluation over HTTP, the fallback of the private protocol: once the result is asked for, the
 * whole recording is posted as PCM to the service with the text and service parameters in the
 * query; the answer is the same JSON as the private protocol's. Its outcome goes to the Arbitrator.
 */
public class OnlineHTTP {

    public static OnlineHTTP instance;

    public enum ExternalEvents {eGetResult}

    /**
     * One client serves every instance, so its connection pool is reused across sessions.
     */
    private static final OkHttpClient CLIENT = Config.newClientBuilder().build();

    private final RecognitionSession session;
    private final String url;
    private final Handler handler;
    /**
     * Set when a request starts or when release runs; later eGetResult events are then ignored, so
     * an instance sends at most one request.
     */
    private boolean requested;

    public OnlineHTTP(RecognitionSession session, String url) {
        instance = this;
        this.session = session;
        this.url = url;
        // The callback ignores messages; the handler only runs posted work on the session's
        // thread.
        handler = session.createHandler(getClass().getSimpleName(), msg -> { });
    }

    public void handleExternalEvent(ExternalEvents event, HashMap<String, Object> vals) {
        // Without a Store there is no audio to send. The event is dropped and requested stays
        // false, so a later event can still try.
        if (event == ExternalEvents.eGetResult && !requested && Store.instance != null) {
            requested = true;
            // all() copies what was recorded up to now; audio appended after this is not sent.
            final byte[] pcm = Store.instance.onlineData.all();
            // execute blocks until the answer arrives, so it runs off the handler's thread.
            new Thread(() -> post(pcm), "OralEvalSDK-http").start();
        }
    }

    public void release() {
        requested = true;
    }

    private void post(byte[] pcm) {
        OralEvalSDKFactory.OralEvalConfig config = session.getConfig();
        HashMap<String, Object> vals = new HashMap<>();
        HttpUrl target = HttpUrl.get(url).newBuilder().addQueryParameter("text", config.getText())
                .addQueryParameter("service", config.getServiceParams()).build();
        Request request = new Request.Builder().url(target)
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), pcm)).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            JSONObject answer = new JSONObject(response.body().string());
            if (answer.has("error")) {
                // A code the server reports becomes a Server error, with the server's message
                // wrapped in an IOException.
                vals.put("error", new SDKError(SDKError.Category.Server, answer.getInt("error"),
                        new IOException(answer.optString("message"))));
                send(Arbitrator.ExternalEvents.exOnlineHttpError, vals);
            } else {
                vals.put("result", answer.getJSONObject("result").toString());
                vals.put("url", answer.optString("url"));
                send(Arbitrator.ExternalEvents.exOnlineHttpResult, vals);
            }
        } catch (IOException | JSONException e) {
            // Transport failures and answers that are not the expected JSON share Category Network
            // and code -1.
            vals.put("error", new SDKError(SDKError.Category.Network, -1, e));
            send(Arbitrator.ExternalEvents.exOnlineHttpError, vals);
        }
    }

    private void send(final Arbitrator.ExternalEvents event, final HashMap<String, Object> vals) {
        handler.post(() -> {
            if (Arbitrator.instance != null) {
                Arbitrator.instance.handleExternalEvent(event, vals);
            }
        });
    }
}

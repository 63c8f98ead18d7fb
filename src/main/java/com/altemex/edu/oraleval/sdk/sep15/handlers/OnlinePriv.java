/*
 * Streams one evaluation over TCP on its own thread, which the constructor starts at once so audio
 * is sent while it is recorded. run connects and writes the header line. It forwards each frame
 * taken from the Store and, after eGetResult, ends with a zero-length frame and reads the single
 * answer line. run posts one outcome, a result or an error, through post to the session's handler,
 * where the Arbitrator gets it. release ends the frame loop and closes the socket; run's finally
 * calls it too.
 */
package com.altemex.edu.oraleval.sdk.sep15.handlers;

import android.os.Handler;

import com.altemex.edu.oraleval.sdk.sep15.OralEvalSDKFactory;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.session.RecognitionSession;
import com.altemex.edu.oraleval.sdk.sep15.utils.SdkUtils;
import com.altemex.edu.oraleval.sdk.sep15.utils.Store;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Evaluation over the private protocol: a TCP connection that carries one JSON line with the text
 * and the service parameters, then the audio as length-prefixed PCM frames while it is recorded,
 * then a frame of length 0 once the result is asked for; the server answers with one JSON line,
 * {"result": .., "url": ..} (with "online_result_url" for an asynchronous session) or {"error": code, "message": ..}. Its outcome goes to the Arbitrator.
 */
public class OnlinePriv {

    public static OnlinePriv instance;

    public enum ExternalEvents {eGetResult}

    private final Handler handler;
    /**
     * True unless the port is 80, the port that ServerAddresses.forDns gives the backup. It is
     * sent as "port" with every outcome.
     */
    private final boolean mainPort;
    /**
     * Both fields are shared with run's thread, hence volatile. Closing the socket from another
     * thread makes a blocked write or read in run throw.
     */
    private volatile boolean resultRequested;
    private volatile Socket socket;

    public OnlinePriv(final RecognitionSession session, final String host, final int port) {
        instance = this;
        mainPort = port != 80;
        handler = session.createHandler(getClass().getSimpleName(), msg -> { });
        new Thread(() -> run(session, host, port), "OralEvalSDK-priv").start();
    }

    public void handleExternalEvent(ExternalEvents event, HashMap<String, Object> vals) {
        if (event == ExternalEvents.eGetResult) {
            resultRequested = true;
        }
    }

    public void release() {
        resultRequested = true;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
    }

    private void run(RecognitionSession session, String host, int port) {
        HashMap<String, Object> vals = new HashMap<>();
        // The port kind and host name go with every outcome, so the receiver can tell which server
        // and name it concerns.
        vals.put("port", mainPort);
        vals.put("dns", host);
        try {
            socket = new Socket();
            // Waits at most 5000 ms for the connection to open.
            socket.connect(new InetSocketAddress(host, port), 5000);
        } catch (UnknownHostException e) {
            vals.put("error", new SDKError(SDKError.Category.DNS, -1, e));
            post(Arbitrator.ExternalEvents.exOnlinePrivError_dns, vals);
            return;
        } catch (IOException e) {
            vals.put("error", new SDKError(SDKError.Category.Network, -1, e));
            post(Arbitrator.ExternalEvents.exOnlinePrivError_conn, vals);
            return;
        }
        try {
            OralEvalSDKFactory.OralEvalConfig config = session.getConfig();
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            JSONObject header = new JSONObject().put("text", config.getText())
                    .put("service", config.getServiceParams()).put("userId", config.getUserId())
                    .put("appKey", session.getProductKey()).put("userAgent", session.getUserAgent())
                    .put("async", config.isAsyncResult());
            // One UTF-8 JSON line ending in a newline, which the server reads before any frame.
            out.write((header + "\n").getBytes(StandardCharsets.UTF_8));
            while (true) {
                Store store = Store.instance;
                // Waits up to 50 ms for a frame. Null means none arrived in that time, or there is
                // no Store.
                byte[] frame = store == null ? null : store.onlineData.next(50);
                if (frame != null) {
                    // DataOutputStream writes the length as four big-endian bytes: a 3200-byte
                    // frame goes out as 00 00 0C 80, then its 3200 bytes.
                    out.writeInt(frame.length);
                    out.write(frame);
                } else if (resultRequested || store == null) {
                    break;
                }
            }
            // A length of 0 tells the server the audio is complete.
            out.writeInt(0);
            out.flush();
            String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
            // readLine returns null when the server closes without sending a line.
            if (line == null) {
                throw new IOException("no answer from " + host);
            }
            JSONObject answer = new JSONObject(line);
            if (answer.has("error")) {
                int code = answer.getInt("error");
                vals.put("error", new SDKError(SDKError.Category.Server, code, new IOException(answer.optString("message"))));
                post(Arbitrator.ExternalEvents.exOnlinePrivError_other, vals);
            } else {
                vals.put("result", answer.getJSONObject("result").toString());
                vals.put("url", answer.optString("url"));
                // Null, not an empty string, when the answer lacks the key.
                vals.put("online_result_url", answer.optString("online_result_url", null));
                post(Arbitrator.ExternalEvents.exOnlinePrivResult, vals);
            }
        } catch (IOException | JSONException | InterruptedException e) {
            // A closed socket, a missing answer, bad JSON or an interrupted wait all become
            // Network error -2.
            SdkUtils.logger.error("OnlinePriv", "session failed", e);
            vals.put("error", new SDKError(SDKError.Category.Network, -2, e));
            post(Arbitrator.ExternalEvents.exOnlinePrivError_other, vals);
        } finally {
            // Runs on every path, so the socket is closed and resultRequested is set whatever the
            // outcome.
            release();
        }
    }

    private void post(final Arbitrator.ExternalEvents event, final HashMap<String, Object> vals) {
        handler.post(() -> {
            if (Arbitrator.instance != null) {
                Arbitrator.instance.handleExternalEvent(event, vals);
            }
        });
    }
}

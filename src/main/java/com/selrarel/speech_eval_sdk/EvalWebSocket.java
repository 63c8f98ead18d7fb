/*
 * Wraps a Java-WebSocket client for an evaluation service. Outgoing text and binary frames go out
 * only while the underlying connection is open and not closing. Incoming text frames are parsed as
 * JSON, and the header's name selects one SpeechEvalSession.SocketListener callback. Apart from
 * the library's own connection state, a volatile flag tracks whether an evaluation is running: an
 * EvaluationStarted message raises it, EvaluationCompleted or EvaluationError lowers it, and
 * isActive exposes it. Close and error events are only logged.
 */
package com.selrarel.speech_eval_sdk;

import android.os.Build;

import java.net.URI;
import java.util.Map;

import javax.net.ssl.SSLParameters;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Socket连接自定义实现
 */
public class EvalWebSocket extends org.java_websocket.client.WebSocketClient {

    /**
     * Receives every recognised evaluation event parsed in onMessage; it is fixed at construction.
     */
    private final SpeechEvalSession.SocketListener listener;
    /**
     * Separate from the library's isOpen() method, which reports the connection. This flag follows
     * the evaluation messages. It is volatile because onMessage writes it on the socket's thread
     * while isActive may be read from another thread.
     */
    private volatile boolean isOpen = false;

    /**
     * Reports the evaluation flag, not the connection. It stays false from connection until the
     * first EvaluationStarted message.
     */
    public boolean isActive() {
        return isOpen;
    }

    public EvalWebSocket(String address,
                         Map<String, String> headers,
                         SpeechEvalSession.SocketListener listener,
                         int connectTimeoutMilliseconds) {
        // URI.create throws IllegalArgumentException for a malformed address, so construction
        // fails before any connection attempt.
        super(URI.create(address), headers);
        setConnectionLostTimeout(connectTimeoutMilliseconds);
        this.listener = listener;
    }

    // Handshake completed; nothing to do.
    @Override
    public void onOpen(org.java_websocket.handshake.ServerHandshake handShakeData) {
    }

    // SSL parameters are only applied on API 24 and above.
    @Override
    protected void onSetSSLParameters(SSLParameters sslParameters) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                super.onSetSSLParameters(sslParameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Gives a short id for log output, for example a hash code of 255 prints as "ff".
        return Integer.toHexString(hashCode());
    }

    // Sends a text frame while the connection is usable.
    @Override
    public void send(String text) {
        // This isOpen() is the library's connection check, not the evaluation flag. A text frame
        // on a closed or closing connection is dropped without a log entry.
        if (isOpen()
                && !isClosing()) {
            LogHelper.trace("ws-send-text", text);
            // Checked again after the trace call, so a connection that closed in between is not
            // written to.
            if (!isOpen()) {
                return;
            }
            super.send(text);
        }
    }

    // Sends a binary frame while the connection is usable.
    @Override
    public void send(byte[] data) {
        if (isOpen()
                && !isClosing()) {
            // Only the payload size is logged for binary frames, never the bytes.
            LogHelper.trace("ws-send-binary", "length:" + data.length);
            if (!isOpen()) {
                return;
            }
            super.send(data);
        } else {
            LogHelper.trace("ws-send-binary", "conn closed, return.");
        }
    }

    // Incoming text message: dispatches evaluation events to the listener.
    @Override
    public void onMessage(String msg) {
        LogHelper.trace("ws-getMessage", msg);

        try {
            JSONObject jObj = new JSONObject(msg);
            // Messages without a "header" object are ignored entirely.
            if (jObj.has("header")) {
                JSONObject jo = jObj.getJSONObject("header");
                // getString throws JSONException when "name" is missing; the catch below then
                // drops the whole message.
                String eventName = jo.getString("name");
                EventType eventType;
                switch (eventName) {
                    case "EvaluationStarted":
                        eventType = EventType.EVAL_STARTED;
                        break;
                    case "EvaluationCompleted":
                        eventType = EventType.COMPLETED;
                        break;
                    case "EvaluationResult":
                        eventType = EventType.RESULT;
                        break;
                    case "EvaluationWarning":
                        eventType = EventType.WARNING;
                        break;
                    case "EvaluationError":
                        eventType = EventType.ERROR;
                        break;
                    // Unknown event names map to null, and the message is skipped with no
                    // callback.
                    default:
                        eventType = null;
                        break;
                }

                if (eventType != null) {
                    switch (eventType) {
                        case EVAL_STARTED:
                            // For EvaluationStarted, the taskId comes from the header and is
                            // handed to listener.onResult before the evaluation flag is raised.
                            String taskId = jo.getString("taskId");
                            listener.onResult(taskId);
                            isOpen = true;
                            break;
                        case ERROR:
                            // Both "status" and "statusText" must be present; if either is
                            // missing, no callback fires and the flag stays unchanged.
                            String statusCode = jo.getString("status");
                            String statusText = jo.getString("statusText");
                            listener.onComplete(statusCode, statusText);
                            isOpen = false;
                            break;
                        case WARNING:
                            String warningCode = jo.getString("status");
                            String warningText = jo.getString("statusText");
                            listener.onFailure(warningCode, warningText);
                            break;
                        case COMPLETED:
                            listener.onOpen();
                            isOpen = false;
                            break;
                        case RESULT:
                            // The whole message is passed on, re-serialised, header included, not
                            // just a result body.
                            listener.onPayload(jObj.toString());
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is printed and discarded; the listener hears nothing.
            e.printStackTrace();
        }
    }

    // Connection closed.
    @Override
    public void onClose(int code, String reason, boolean remote) {
        // Only logged; neither the listener nor the evaluation flag is touched here.
        LogHelper.trace("ws-onClose", "code = " + code + ", reason = " + reason + ", remote = " + remote);
    }

    // Connection error.
    @Override
    public void onError(Exception msg) {
        LogHelper.trace("ws-onError", "msg:" + msg.getMessage());
        // The listener is not notified of transport errors.
        msg.printStackTrace();
    }

    /**
     * An intermediate step between the wire event names and the listener calls in onMessage.
     */
    enum EventType {
        // 评测开始
        EVAL_STARTED,
        // 评测完成
        COMPLETED,
        // 评测结果
        RESULT,
        WARNING,
        ERROR
    }
}

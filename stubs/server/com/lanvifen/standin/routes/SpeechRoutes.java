// Part of the backend stand-in (stubs/server): the speech-evaluation services. Over HTTP, the Selrarel
// service's token (signed with the app's secret from data/speech.json), its licence activation (always refused), log upload, the
// SingSound gateway lookup with its service config, and the report server that takes the engines' reports
// and log segments. Over a web socket (Java-WebSocket's server on 127.0.0.1, started here, its address put
// in the setting com.selrarel.speech_eval_sdk.ApiUrls.SOCKET_PROPERTY), the Selrarel evaluation: Opus
// audio decoded with Concentus and scored against the reference text by com.tt.AudioScorer, the audio kept as a
// WAV file whose address the result carries (audioUrl). Over TCP
// (a server socket on 127.0.0.1, its address in the setting ServerAddresses.SERVER_PROPERTY), the Altemex
// private protocol: a JSON line, length-prefixed PCM frames up to one of length 0, a JSON line back (an
// asynchronous session's result is kept and served at /altemex/result/ID, its audio at /altemex/audio/play/ID); the
// same evaluation over HTTP at /eval. The SingSound cloud's store of recordings (/record/ID: the PCM that
// the SSound stand-in scored, kept as a WAV file; the answer is its address).
package com.lanvifen.standin.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvifen.standin.Reply;
import com.lanvifen.standin.Request;
import com.lanvifen.standin.StandInServer;
import com.tt.AudioScorer;

import io.github.jaredmdobson.concentus.OpusDecoder;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every handler reads and writes the "speech" object of the shared server store, and every write
 * to it happens while holding that store's lock. A token that /auth/v1/createToken issues only
 * after its HMAC-SHA256 signature matches is what the web socket's onOpen later checks before it
 * attaches an Evaluation. On a connection, binary Opus frames are dropped until a StartEvaluation
 * message has created the decoder, and StopEvaluation scores the PCM gathered so far. register
 * waits for the socket server's start latch, so the port it publishes is already bound, and then
 * starts a daemon thread that serves TCP sessions one at a time.
 */
public class SpeechRoutes implements StandInServer.Routes {

    private StandInServer server;

    @Override
    public void register(final StandInServer server) {
        this.server = server;
        server.on("/auth/v1/createToken", request -> {
            JsonObject body = new JsonParser().parse(request.bodyText()).getAsJsonObject();
            String appId = body.get("appId").getAsString();
            if (!signed(appId, "appId=" + appId + "&timestamp=" + body.get("timestamp").getAsLong(), body)) {
                return status("12194", "signature mismatch");
            }
            String token = UUID.randomUUID().toString();
            synchronized (server.store) {
                speech().getAsJsonObject("tokens").addProperty(token, appId);
            }
            JsonObject data = new JsonObject();
            data.addProperty("token", token);
            return ok(data);
        });
        // The offline engine's licence service: a stand-in for a licence server always refuses.
        server.on("/auth/v1/activate", request -> status("12199", "activation refused"));
        server.on("/log/v1/upload", request -> {
            JsonObject log = new JsonObject();
            for (String name : request.files.keySet()) {
                log.addProperty("file", request.fileNames.get(name));
                log.addProperty("text", new String(request.files.get(name), StandardCharsets.UTF_8));
            }
            synchronized (server.store) {
                speech().getAsJsonArray("logs").add(log);
            }
            return ok(null);
        });
        server.on("/dns", request -> {
            if (!speech().getAsJsonObject("apps").has(request.param("appKey"))) {
                return Reply.status(403, "unknown app key");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("ip", "127.0.0.1");
            answer.add("config", speech().get("config"));
            return Reply.json(answer);
        });
        server.on("/bus", request -> {
            JsonObject record = new JsonObject();
            for (String key : request.params.keySet()) {
                record.addProperty(key, request.param(key));
            }
            record.addProperty("body", request.bodyText());
            synchronized (server.store) {
                speech().getAsJsonArray("49".equals(request.param("eid")) ? "logs" : "reports").add(record);
            }
            return Reply.json("{}");
        });
        EvalSocket socket = new EvalSocket();
        socket.start();
        try {
            socket.started.await();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("lanvifen.speech.socket", "ws://127.0.0.1:" + socket.getPort());
        server.on("/record/*", request -> Reply.status(200, keep(request.body,
                Integer.parseInt(request.param("sampleRate")), request.path.substring(request.path.lastIndexOf('/') + 1))));
        server.on("/eval", request -> Reply.json(altemexAnswer(request.param("text"), request.body)));
        server.on("/altemex/result/*", request -> {
            JsonObject results = speech().getAsJsonObject("results");
            String id = request.path.substring(request.path.lastIndexOf('/') + 1);
            return results.has(id) ? Reply.json(results.get(id)) : Reply.status(404, "no result " + id);
        });
        server.on("/altemex/audio/play/*", request -> {
            java.io.File audio = new java.io.File(server.filesDir, "altemex-" + request.path.substring(request.path.lastIndexOf('/') + 1));
            return audio.isFile() ? new Reply(200, "audio/L16; rate=16000", java.nio.file.Files.readAllBytes(audio.toPath()))
                    : Reply.status(404, "no audio");
        });
        try {
            final ServerSocket priv = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            Thread accept = new Thread(() -> {
                while (true) {
                    try (Socket conn = priv.accept()) {
                        altemexSession(conn);
                    } catch (IOException e) {
                        if (priv.isClosed()) {
                            return;
                        }
                    }
                }
            }, "altemex-standin");
            accept.setDaemon(true);
            accept.start();
            System.setProperty("lanvifen.altemex.server", "127.0.0.1:" + priv.getLocalPort());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void altemexSession(Socket conn) throws IOException {
        DataInputStream in = new DataInputStream(conn.getInputStream());
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n' && c >= 0; ) {
            line.append((char) c);
        }
        JsonObject header = new JsonParser().parse(new String(line.toString().getBytes(StandardCharsets.ISO_8859_1),
                StandardCharsets.UTF_8)).getAsJsonObject();
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        for (int n; (n = in.readInt()) > 0; ) {
            byte[] frame = new byte[n];
            in.readFully(frame);
            pcm.write(frame);
        }
        String answer = altemexAnswer(header.get("text").getAsString(), pcm.toByteArray());
        if (header.has("async") && header.get("async").getAsBoolean()) {
            // An asynchronous session's result stays here; its address goes back, the audio beside it.
            JsonObject stored = new JsonParser().parse(answer).getAsJsonObject();
            if (stored.has("result")) {
                String id = UUID.randomUUID().toString().replace("-", "");
                synchronized (server.store) {
                    speech().getAsJsonObject("results").add(id, stored);
                }
                java.nio.file.Files.write(new java.io.File(server.filesDir, "altemex-" + id).toPath(), pcm.toByteArray());
                stored.addProperty("online_result_url", server.url() + "/altemex/result/" + id);
                answer = stored.toString();
            }
        }
        conn.getOutputStream().write((answer + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * {"result": {"lines": [one line with its scores and words, word scores 0..10]}, "url": ""}, or
     * {"error": 0xE001, "message": ..} for audio without voice.
     */
    private static String altemexAnswer(String text, byte[] pcm) {
        text = altemexText(text);
        AudioScorer.Result r = AudioScorer.score(text, pcm, 16000, 0);
        JsonObject answer = new JsonObject();
        if (r == null) {
            answer.addProperty("error", 0xE001);
            answer.addProperty("message", "no voice in the audio");
            return answer.toString();
        }
        JsonObject sentence = new JsonObject();
        sentence.addProperty("sample", text);
        sentence.addProperty("begin", r.starts[0] / 1000.0);
        sentence.addProperty("end", r.ends[r.ends.length - 1] / 1000.0);
        sentence.addProperty("score", r.overall);
        sentence.addProperty("fluency", r.fluency);
        sentence.addProperty("integrity", r.integrity);
        sentence.addProperty("pronunciation", r.pronunciation);
        JsonArray words = new JsonArray();
        for (int i = 0; i < r.words.length; i++) {
            JsonObject w = new JsonObject();
            w.addProperty("type", 2);
            w.addProperty("text", r.words[i]);
            w.addProperty("score", r.wordScores[i] / 10.0);
            w.addProperty("begin", r.starts[i] / 1000.0);
            w.addProperty("end", r.ends[i] / 1000.0);
            words.add(w);
        }
        sentence.add("words", words);
        JsonArray lines = new JsonArray();
        lines.add(sentence);
        JsonObject result = new JsonObject();
        result.add("lines", lines);
        answer.add("result", result);
        answer.addProperty("url", "");
        return answer.toString();
    }

    /**
     * The text to score: plain text, or the JSON structure that marks it up ({"DisplayText": ..}, or a
     * "#enumerate" grammar of the accepted answers, the first of which is scored).
     */
    private static String altemexText(String text) {
        if (!text.trim().startsWith("{")) {
            return text;
        }
        JsonObject data = new JsonParser().parse(text).getAsJsonObject();
        if (data.has("DisplayText") && !data.get("DisplayText").isJsonNull() && !data.get("DisplayText").getAsString().isEmpty()) {
            return data.get("DisplayText").getAsString();
        }
        String[] choices = data.get("Grammar").getAsString().split("\n");
        return choices.length > 1 ? choices[1] : "";
    }

    private JsonObject speech() {
        return server.store.getAsJsonObject("speech");
    }

    private boolean signed(String appId, String text, JsonObject body) throws Exception {
        JsonObject apps = speech().getAsJsonObject("apps");
        if (!apps.has(appId)) {
            return false;
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(apps.get(appId).getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        return expected.equals(body.get("signature").getAsString().trim());
    }

    private static Reply ok(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "00000");
        if (data != null) {
            answer.add("data", data);
        }
        return Reply.json(answer);
    }

    private static Reply status(String status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return Reply.json(answer);
    }

    /** Keeps evaluated audio, as the services do, as a WAV file served at its address under /files/speech/. */
    private String keep(byte[] pcm, int rate, String id) throws IOException {
        ByteBuffer wav = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.length).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.length).put(pcm);
        String name = "files/speech/" + id + ".wav";
        File file = new File(server.filesDir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), wav.array());
        return server.url() + "/" + name;
    }

    /** One evaluation on a connection: its request, its decoder and the audio so far. */
    private static class Evaluation {
        final String taskId = UUID.randomUUID().toString();
        JsonObject payload;
        OpusDecoder decoder;
        final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
    }

    private class EvalSocket extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        EvalSocket() {
            super(new InetSocketAddress("127.0.0.1", 0));
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        /**
         * Takes connections that carry a token the service gave out.
         */
        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String auth = handshake.getFieldValue("Authorization");
            String token = auth.startsWith("Bearer ") ? auth.substring(7) : "";
            synchronized (server.store) {
                if (!speech().getAsJsonObject("tokens").has(token)) {
                    send(conn, "EvaluationError", null, "12193", "unknown token");
                    conn.close();
                    return;
                }
            }
            conn.setAttachment(new Evaluation());
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            Evaluation eval = conn.getAttachment();
            if (eval == null) {
                return;
            }
            JsonObject msg = new JsonParser().parse(message).getAsJsonObject();
            String name = msg.getAsJsonObject("header").get("name").getAsString();
            try {
                if ("StartEvaluation".equals(name)) {
                    eval.payload = msg.getAsJsonObject("payload");
                    eval.decoder = new OpusDecoder(eval.payload.get("sampleRate").getAsInt(), 1);
                    send(conn, "EvaluationStarted", eval.taskId, "20000", "ok");
                } else if ("StopEvaluation".equals(name)) {
                    evaluate(conn, eval);
                }
            } catch (Exception e) {
                send(conn, "EvaluationError", eval.taskId, "50000", String.valueOf(e));
            }
        }

        @Override
        public void onMessage(WebSocket conn, ByteBuffer packet) {
            Evaluation eval = conn.getAttachment();
            if (eval == null || eval.decoder == null) {
                return;
            }
            byte[] opus = new byte[packet.remaining()];
            packet.get(opus);
            byte[] pcm = new byte[5760 * 2];
            try {
                int samples = eval.decoder.decode(opus, 0, opus.length, pcm, 0, 5760, false);
                eval.pcm.write(pcm, 0, samples * 2);
            } catch (Exception e) {
                send(conn, "EvaluationWarning", eval.taskId, "40001", "bad audio packet");
            }
        }

        private void evaluate(WebSocket conn, Evaluation eval) throws IOException {
            JsonObject params = eval.payload.getAsJsonObject("params");
            String refText;
            if (params.has("refText")) {
                refText = params.get("refText").getAsString();
            } else {
                refText = params.getAsJsonArray("answer").get(0).getAsJsonObject().get("text").getAsString();
            }
            AudioScorer.Result r = AudioScorer.score(refText, eval.pcm.toByteArray(),
                    eval.payload.get("sampleRate").getAsInt(), eval.payload.get("looseness").getAsInt());
            if (r == null) {
                send(conn, "EvaluationError", eval.taskId, "11000", "no voice in the audio");
                return;
            }
            JsonObject result = new JsonObject();
            result.addProperty("taskId", eval.taskId);
            result.addProperty("refText", refText);
            result.addProperty("overall", r.overall);
            result.addProperty("pronunciation", r.pronunciation);
            result.addProperty("fluency", r.fluency);
            result.addProperty("integrity", r.integrity);
            result.addProperty("audioUrl", keep(eval.pcm.toByteArray(), eval.payload.get("sampleRate").getAsInt(), eval.taskId));
            JsonArray words = new JsonArray();
            for (int i = 0; i < r.words.length; i++) {
                JsonObject w = new JsonObject();
                w.addProperty("refText", r.words[i]);
                w.addProperty("type", "normal");
                w.addProperty("overall", r.wordScores[i]);
                w.addProperty("start", r.starts[i]);
                w.addProperty("end", r.ends[i]);
                words.add(w);
            }
            result.add("wordInfo", words);
            JsonObject msg = header("EvaluationResult", eval.taskId, "20000", "ok");
            msg.add("payload", result);
            conn.send(msg.toString());
            send(conn, "EvaluationCompleted", eval.taskId, "20000", "ok");
        }

        private JsonObject header(String name, String taskId, String status, String statusText) {
            JsonObject header = new JsonObject();
            header.addProperty("name", name);
            header.addProperty("taskId", taskId);
            header.addProperty("status", status);
            header.addProperty("statusText", statusText);
            JsonObject msg = new JsonObject();
            msg.add("header", header);
            return msg;
        }

        private void send(WebSocket conn, String name, String taskId, String status, String statusText) {
            conn.send(header(name, taskId, status, statusText).toString());
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }
    }
}

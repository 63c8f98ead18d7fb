// Stand-in for com.tt.SSound, the JNI face of the SingSound evaluation SDK (a native library with a
// cloud service behind it; no registry serves it). It keeps the same calls and callback, and scores
// on this machine: the words of the request's refText against the fed 16-bit PCM (voiced 20 ms
// frames per word, see AudioScorer). Audio with no voice gives an error message. As the cloud does,
// it keeps each recording that it scores online: the audio goes to the init config's cloud server
// (through the app's server setting, so to the backend stand-in), and the result carries the address
// that the server answers (audioUrl). Like the engine, it writes its log (the messages passed to
// ssound_log and each session's outcome) to the file that the init config's "prof.output" names.
package com.tt;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lanvifen.http.common.Config;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class SSound {

    public static final int SSOUND_MESSAGE_TYPE_JSON = 1;
    public static final int SSOUND_MESSAGE_TYPE_BIN = 2;

    public interface ssound_callback {
        int run(byte[] id, int type, byte[] data, int size);
    }

    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, Session> SESSIONS = new ConcurrentHashMap<>();

    private static class Session {
        String prof;
        String cloud;
        JSONObject start;
        String requestId;
        ssound_callback callback;
        ByteArrayOutputStream audio;
    }

    /**
     * Returns 0 (no engine) for a config that is not JSON or has no appKey.
     */
    public static long ssound_new(String cfg, Context context) {
        try {
            if (new JSONObject(cfg).optString("appKey", null) == null) {
                return 0;
            }
        } catch (JSONException e) {
            return 0;
        }
        long handle = NEXT.getAndIncrement();
        Session s = new Session();
        try {
            JSONObject prof = new JSONObject(cfg).optJSONObject("prof");
            s.prof = prof != null && prof.optInt("enable") == 1 ? prof.optString("output", null) : null;
            JSONObject cloud = new JSONObject(cfg).optJSONObject("cloud");
            s.cloud = cloud != null && cloud.optInt("enable") == 1 ? cloud.optString("server", null) : null;
        } catch (JSONException ignored) {
        }
        SESSIONS.put(handle, s);
        return handle;
    }

    public static int ssound_start(long handle, String startCfg, byte[] id, ssound_callback callback, Context context) {
        Session s = SESSIONS.get(handle);
        if (s == null) {
            return -1;
        }
        try {
            s.start = new JSONObject(startCfg);
        } catch (JSONException e) {
            return -1;
        }
        s.requestId = UUID.randomUUID().toString().replace("-", "");
        byte[] rid = s.requestId.getBytes();
        System.arraycopy(rid, 0, id, 0, Math.min(rid.length, id.length));
        s.callback = callback;
        s.audio = new ByteArrayOutputStream();
        return 0;
    }

    /**
     * Takes the audio; with soundIntensityEnable the volume of each buffer goes back at once.
     */
    public static int ssound_feed(long handle, byte[] data, int size) {
        Session s = SESSIONS.get(handle);
        if (s == null || s.audio == null) {
            return -1;
        }
        s.audio.write(data, 0, size);
        if (s.start.optInt("soundIntensityEnable") == 1 && size > 0) {
            send(s, "{\"sound_intensity\":" + AudioScorer.volume(data, size) + "}");
        }
        return 0;
    }

    /**
     * Ends the audio and answers on another thread, as the cloud does.
     */
    public static int ssound_stop(long handle) {
        final Session s = SESSIONS.get(handle);
        if (s == null || s.audio == null) {
            return -1;
        }
        final byte[] audio = s.audio.toByteArray();
        s.audio = null;
        new Thread(() -> {
            String cloud = "native".equals(s.start.optString("coreProvideType")) ? null : s.cloud;
            String result = evaluate(s.start, audio, s.requestId, cloud);
            log(s, s.requestId + " " + result);
            send(s, result);
        }).start();
        return 0;
    }

    public static int ssound_cancel(long handle) {
        Session s = SESSIONS.get(handle);
        if (s == null) {
            return -1;
        }
        s.audio = null;
        return 0;
    }

    public static int ssound_delete(long handle) {
        return SESSIONS.remove(handle) == null ? -1 : 0;
    }

    public static int ssound_log(long handle, String msg) {
        Log.i("SSound", msg);
        Session s = SESSIONS.get(handle);
        if (s != null) {
            log(s, msg);
        }
        return 0;
    }

    private static void log(Session s, String line) {
        if (s.prof == null) {
            return;
        }
        try (FileWriter w = new FileWriter(s.prof, true)) {
            w.write(System.currentTimeMillis() + " " + line + "\n");
        } catch (IOException e) {
            Log.e("SSound", "log: " + e);
        }
    }

    private static void send(Session s, String json) {
        byte[] buf = json.getBytes();
        s.callback.run(s.requestId.getBytes(), SSOUND_MESSAGE_TYPE_JSON, buf, buf.length);
    }

    /**
     * The answer to a session: its start config's request and audio format, the audio fed to it.
     */
    static String evaluate(JSONObject start, byte[] audio, String requestId, String cloud) {
        JSONObject request = start.optJSONObject("request");
        JSONObject audioCfg = start.optJSONObject("audio");
        try {
            if (request == null) {
                return new JSONObject().put("errId", 40001).put("error", "no request").toString();
            }
            int rate = audioCfg == null ? 16000 : audioCfg.optInt("sampleRate", 16000);
            String refText = request.optString("refText", "");
            JSONArray answers = request.optJSONArray("refTexts");
            if (refText.isEmpty() && answers != null && answers.length() > 0) {
                refText = answers.optString(0);
            }
            if (refText.contains("|")) {
                refText = refText.substring(0, refText.indexOf('|'));
            }
            AudioScorer.Result r = AudioScorer.score(refText, audio, rate, request.optInt("scoreAdjust"));
            if (r == null) {
                return new JSONObject().put("errId", 41030).put("error", "no voice in the audio")
                        .put("tokenId", requestId).toString();
            }
            JSONArray details = new JSONArray();
            for (int i = 0; i < r.words.length; i++) {
                details.put(new JSONObject().put("char", r.words[i]).put("score", r.wordScores[i])
                        .put("start", r.starts[i]).put("end", r.ends[i]));
            }
            JSONObject result = new JSONObject().put("overall", r.overall).put("pron", r.pronunciation)
                    .put("fluency", r.fluency).put("integrity", r.integrity)
                    .put("duration", r.durationMs).put("details", details);
            return new JSONObject().put("tokenId", requestId).put("recordId", requestId)
                    .put("refText", refText).put("eof", 1).put("audioUrl", keep(cloud, requestId, audio, rate))
                    .put("result", result).toString();
        } catch (JSONException e) {
            return "{\"errId\":40002,\"error\":\"" + e.getMessage() + "\"}";
        }
    }

    /**
     * Hands the 16-bit PCM to the cloud server (its /record/ID keeps it) and returns the address that it answers;
     * null offline (no cloud) or when the server can't be had.
     */
    private static String keep(String cloud, String requestId, byte[] audio, int rate) {
        if (cloud == null) {
            return null;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Config.route(cloud.replaceFirst("^ws", "http")
                    + "/record/" + requestId + "?sampleRate=" + rate)).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = c.getOutputStream()) {
                out.write(audio);
            }
            try (BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()))) {
                return in.readLine();
            }
        } catch (IOException e) {
            Log.e("SSound", "keep: " + e);
            return null;
        }
    }
}

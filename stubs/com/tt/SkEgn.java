// Stand-in for com.tt.SkEgn, the JNI face of the Skegn evaluation SDK (a native library with a cloud
// service behind it; no registry serves it). Same calls and callback; each session is scored on this
// machine as SSound's are (the request's reference text against the fed PCM, see AudioScorer).
package com.tt;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class SkEgn {

    public static final int SKEGN_MESSAGE_TYPE_JSON = 1;

    public interface skegn_callback {
        int run(byte[] id, int type, byte[] data, int size);
    }

    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, Session> SESSIONS = new ConcurrentHashMap<>();

    private static class Session {
        JSONObject start;
        String requestId;
        skegn_callback callback;
        ByteArrayOutputStream audio;
    }

    /**
     * Returns 0 (no engine) for a config that is not JSON or has no appKey.
     */
    public static long skegn_new(String cfg, Context context) {
        try {
            if (new JSONObject(cfg).optString("appKey", null) == null) {
                return 0;
            }
        } catch (JSONException e) {
            return 0;
        }
        long handle = NEXT.getAndIncrement();
        SESSIONS.put(handle, new Session());
        return handle;
    }

    public static int skegn_start(long handle, String startCfg, byte[] id, skegn_callback callback, Object owner) {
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

    public static int skegn_feed(long handle, byte[] data, int size) {
        Session s = SESSIONS.get(handle);
        if (s == null || s.audio == null) {
            return -1;
        }
        s.audio.write(data, 0, size);
        return 0;
    }

    public static int skegn_stop(long handle) {
        final Session s = SESSIONS.get(handle);
        if (s == null || s.audio == null) {
            return -1;
        }
        final byte[] audio = s.audio.toByteArray();
        s.audio = null;
        new Thread(() -> {
            byte[] buf = SSound.evaluate(s.start, audio, s.requestId).getBytes();
            s.callback.run(s.requestId.getBytes(), SKEGN_MESSAGE_TYPE_JSON, buf, buf.length);
        }).start();
        return 0;
    }

    public static int skegn_cancel(long handle) {
        Session s = SESSIONS.get(handle);
        if (s == null) {
            return -1;
        }
        s.audio = null;
        return 0;
    }
}

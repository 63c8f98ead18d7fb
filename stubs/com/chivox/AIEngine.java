// Stand-in for com.chivox.AIEngine, the JNI face of the Chivox evaluation SDK (a native library with a cloud
// service behind it; no registry serves it). Same calls and callback as the engine layer's ChivoxEngine uses; each
// session is the SSound stand-in's, scored on this machine in the same way (the request's reference text against
// the fed PCM, see com.tt.AudioScorer).
package com.chivox;

import android.content.Context;

import com.tt.SSound;

public class AIEngine {

    public static final int AIENGINE_MESSAGE_TYPE_JSON = SSound.SSOUND_MESSAGE_TYPE_JSON;

    public interface aiengine_callback {
        int run(byte[] id, int type, byte[] data, int size);
    }

    /**
     * Returns 0 (no engine) for a config that is not JSON or has no appKey.
     */
    public static long aiengine_new(String cfg, Context context) {
        return SSound.ssound_new(cfg, context);
    }

    public static int aiengine_start(long engine, String param, byte[] id, aiengine_callback callback, Context context) {
        return SSound.ssound_start(engine, param, id, callback::run, context);
    }

    public static int aiengine_feed(long engine, byte[] data, int size) {
        return SSound.ssound_feed(engine, data, size);
    }

    public static int aiengine_stop(long engine) {
        return SSound.ssound_stop(engine);
    }

    public static int aiengine_cancel(long engine) {
        return SSound.ssound_cancel(engine);
    }

    public static int aiengine_delete(long engine) {
        return SSound.ssound_delete(engine);
    }
}

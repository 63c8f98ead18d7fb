// Stand-in for com.tt.SkEgn, the JNI face of the Skegn evaluation SDK (a native library with a cloud
// service behind it; no registry serves it). Same calls and callback; each session is the SSound
// stand-in's, scored on this machine in the same way (the request's reference text against the fed
// PCM, see AudioScorer).
package com.tt;

import android.content.Context;

public class SkEgn {

    public static final int SKEGN_MESSAGE_TYPE_JSON = SSound.SSOUND_MESSAGE_TYPE_JSON;

    public interface skegn_callback {
        int run(byte[] id, int type, byte[] data, int size);
    }

    /**
     * Returns 0 (no engine) for a config that is not JSON or has no appKey.
     */
    public static long skegn_new(String cfg, Context context) {
        return SSound.ssound_new(cfg, context);
    }

    public static int skegn_start(long handle, String startCfg, byte[] id, skegn_callback callback, Object owner) {
        return SSound.ssound_start(handle, startCfg, id, callback::run, null);
    }

    public static int skegn_feed(long handle, byte[] data, int size) {
        return SSound.ssound_feed(handle, data, size);
    }

    public static int skegn_stop(long handle) {
        return SSound.ssound_stop(handle);
    }

    public static int skegn_cancel(long handle) {
        return SSound.ssound_cancel(handle);
    }
}

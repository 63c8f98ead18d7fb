// Stand-in for the native Opus library behind com.selrarel.libopus.Opus (a JNI build of libopus that
// no registry serves). Under Robolectric, which runs the app here, native methods can only be
// supplied by a shadow: this one encodes each frame the SDK cuts (960 samples, 60 ms at 16 kHz) with
// Concentus, a Java port of libopus. Registered in src/test/resources/robolectric.properties.
package com.selrarel.libopus;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusEncoder;
import io.github.jaredmdobson.concentus.OpusException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Opus.class)
public class ShadowOpus {

    private static OpusEncoder encoder;

    @Implementation
    protected static synchronized void init() {
        try {
            encoder = new OpusEncoder(16000, 1, OpusApplication.OPUS_APPLICATION_VOIP);
        } catch (OpusException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One Opus packet for the samples (a frame of 2.5 to 60 ms at 16 kHz).
     */
    @Implementation
    protected static synchronized byte[] nativeEncode(short[] pcm) {
        if (encoder == null) {
            init();
        }
        byte[] packet = new byte[4000];
        try {
            int n = encoder.encode(pcm, 0, pcm.length, packet, 0, packet.length);
            byte[] out = new byte[n];
            System.arraycopy(packet, 0, out, 0, n);
            return out;
        } catch (OpusException e) {
            return new byte[0];
        }
    }

    @Implementation
    protected static synchronized void release() {
        encoder = null;
    }
}

/*
 * Engine setup settings that SkegnEngine turns into JSON for skegn_new. They cover the app and
 * secret keys, the provision file path, the native resource path, the cloud server address and
 * timeout, and an optional VAD block.
 */
package com.lanvifen.studentshd.global.soundengine.skegn;

import com.google.gson.annotations.SerializedName;

public class SkegnConfigData {
    private String appKey;
    private String secretKey;
    private String provision;
    /**
     * native is a Java keyword, so the field is named _native and the annotation maps it back.
     */
    @SerializedName("native")
    private String _native;
    private Cloud cloud;
    private Vad vad;

    public SkegnConfigData(String appKey, String secretKey, String provision, String resPath, boolean useVad) {
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.provision = provision;
        this._native = resPath;
        this.cloud = new Cloud(SkegnEngine.SKEGN_SERVER, SkegnEngine.SKEGN_SERVER_TIMEOUT);
        // Without VAD the vad field stays null.
        if (useVad) {
            this.vad = new Vad(300);
        }
    }

    private class Cloud {
        public String server;
        public int serverTimeout;
        private int enable = 1;

        public Cloud(String server, int serverTimeout) {
            this.server = server;
            this.serverTimeout = serverTimeout;
        }
    }

    //vad控制长录音
    private class Vad {
        public Vad(int seek) {
            this.seek = seek;
        }
        public int enable = 1;
        public int seek;
    }
}

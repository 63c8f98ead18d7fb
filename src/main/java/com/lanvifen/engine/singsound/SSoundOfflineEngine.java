package com.lanvifen.engine.singsound;

import android.content.Context;

import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordEngineListener;
import com.lanvifen.engine.RecordResult;

/**
 * SingSound engine of the offline and LAN types. It records and scores as SSoundEngine does and
 * marks itself offline; switchLanMode tells the LAN use from the offline one.
 */
public class SSoundOfflineEngine extends SSoundEngine {

    private boolean mLanMode;

    public SSoundOfflineEngine(Context cxt, String bookKey, boolean isShort, RecordEngineFactory.RecordEngineType type,
                               boolean shouldSaveWav, RecordEngineListener callback) {
        super(cxt, bookKey, isShort, false, type, shouldSaveWav, callback);
        offlineEngine = true;
    }

    public void switchLanMode(boolean lan) {
        mLanMode = lan;
    }

    /**
     * A finished evaluation waiting for upload: the result, its recording and, once converted,
     * the mp3 of it. An empty wavFile stands for the result file itself.
     */
    public static class RecordResultInner {
        public RecordResult result;
        public String wavFile;
        public String mp3File;

        public RecordResultInner(RecordResult result, String wavFile) {
            this.result = result;
            this.wavFile = wavFile;
        }

        public void setMp3(String mp3File) {
            this.mp3File = mp3File;
        }
    }
}

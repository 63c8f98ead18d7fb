/*
 * Maps a RecordEngineType to a concrete BaseSpeechEngine and sends each retired type, and any
 * value without its own case, to the online singsound engine. Callers pick an engine through
 * create and get it back typed as the shared base class, with the listener handed to whichever
 * engine is built.
 */
package com.lanvifen.engine;

import android.content.Context;
import android.util.Log;

import com.lanvifen.engine.singsound.SSoundEngine;
import com.lanvifen.engine.singsound.SSoundOfflineEngine;
import com.lanvifen.engine.selrarel.SelrarelEngine;
import com.lanvifen.engine.selrarel.SelrarelOfflineEngine;

/**
 * 创建 语音引擎
 */
public class RecordEngineFactory {

    public enum RecordEngineType {

        @Deprecated
        kAltemex,
        @Deprecated
        kChivox,
        kSingSound,  //先声引擎
        @Deprecated
        kSkegn,
        @Deprecated
        kSkegn_lan,
        kSingSoundLan,
        kSingSoundOffline,
        kSelrarelSound,
        kSelrarelSoundOffline,

        /**
         * Has no case of its own, so passing it to create falls to default and builds the online
         * singsound engine.
         */
        kEngineCt,
    }

    /**
     * 新建语音引擎，已废弃的引擎类型改用先声引擎
     */
    public static BaseSpeechEngine create(RecordEngineType type, Context mContext, String vocabulary, boolean isShort, boolean shouldPrepare, boolean shouldSaveWav, RecordEngineListener listener) {

        BaseSpeechEngine container;
        SSoundOfflineEngine offlineEngine;
        // Switching on a null type throws NullPointerException.
        switch (type) {

            case kChivox:
            case kAltemex:
            case kSkegn:
            case kSkegn_lan:
                // No break here: the deprecated types log and then fall through the default label
                // into the kSingSound branch.
                Log.e("ekengine","云知声/驰声/声通 引擎已废弃，自动切换为「先声」引擎");
            default:
            case kSingSound:
                // The caller's original type is passed, not kSingSound, and this is the only
                // branch that forwards shouldPrepare.
                container = new SSoundEngine(mContext, vocabulary, isShort, shouldPrepare, type, shouldSaveWav, listener);
                break;

            case kSingSoundLan:
                offlineEngine = new SSoundOfflineEngine(mContext, vocabulary, isShort, type, shouldSaveWav, listener);
                container = offlineEngine;
                // The LAN and offline types share one class and differ only in the mode set right
                // after construction.
                offlineEngine.switchLanMode(true);
                break;

            case kSingSoundOffline:
                offlineEngine = new SSoundOfflineEngine(mContext, vocabulary, isShort, type, shouldSaveWav, listener);
                container = offlineEngine;
                offlineEngine.switchLanMode(false);
                break;

            case kSelrarelSound:
                container = new SelrarelEngine(mContext, vocabulary, isShort, type, shouldSaveWav, listener);
                break;
            case kSelrarelSoundOffline:
                container = new SelrarelOfflineEngine(mContext, vocabulary, isShort, type, shouldSaveWav, listener);
                break;
        }
        return container;
    }


}

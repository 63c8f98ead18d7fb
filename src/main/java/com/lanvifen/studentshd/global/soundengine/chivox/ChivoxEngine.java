package com.lanvifen.studentshd.global.soundengine.chivox;

import android.content.Context;

import com.lanvifen.studentshd.global.soundengine.RecordCallback;
import com.lanvifen.studentshd.global.soundengine.RecordEngineFactory;
import com.lanvifen.studentshd.global.soundengine.skegn.SkegnEngine;

/**
 * 驰声评测引擎：录音与评分走与声通引擎相同的评测 SDK（ChivoxRecorder 录音），不做得分调整。
 * The project holds no Chivox SDK of its own, so this engine scores through the Skegn engine's
 * evaluation SDK; it reports itself as kChivox.
 */
public class ChivoxEngine extends SkegnEngine {

    /**
     * The Skegn engine's score adjustment that leaves scores as they are.
     */
    private static final float NO_SCORE_ADJUST = 1.6f;

    public ChivoxEngine(Context context, String keys, String resPath, boolean useVad, RecordCallback callback) {
        super(context, NO_SCORE_ADJUST, keys, resPath, useVad, callback);
    }

    @Override
    public String engineName() {
        return "Chivox";
    }

    @Override
    public RecordEngineFactory.RecordEngineType engineType() {
        return RecordEngineFactory.RecordEngineType.kChivox;
    }
}

/*
 * Holds the app's single RecordEngineManager behind a holder-class singleton. init creates the
 * engine on its first call, and later calls only pass new configuration to it.
 */
package com.lanvifen.studentshd.global.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lanvifen.studentshd.entity.SoundEngineCfgEntity;

public class SoundEngineManager {

    private RecordEngineManager engine;

    private String engineTag = "-1";

    /**
     * 初始化RecordEngine，已初始化时只更新配置
     */
    public void init(Context context, SoundEngineCfgEntity entity, String UserID) {
        // Context and UserID are used only when the engine is created, so a later init with
        // another UserID keeps the old id; setTag can change it.
        if (engine == null) {
            engine = new RecordEngineManager(context, entity, UserID);
        } else {
            updateConfig(entity);
        }
    }

    private SoundEngineManager() {
    }

    public static SoundEngineManager getInstance() {
        return SoundEngineManager.InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        public static SoundEngineManager instance = new SoundEngineManager();
    }

    public RecordEngineManager getEngine() {
        return engine;
    }

    public void updateConfig(SoundEngineCfgEntity entity) {
        if (engine != null && entity != null) {
            engine.applyConfig(entity);
        }
    }

    public void setTag(String tag) {
        // engineTag starts at "-1", so the first tag that differs from it is recorded, and
        // repeating the same tag does nothing. An empty tag, or one set before init, is stored
        // without reaching the engine, and init does not apply it later.
        if (!engineTag.equals(tag)) {
            engineTag = tag;
            if (engine != null && !TextUtils.isEmpty(tag)) {
                engine.setUserId(tag);
            }
        }
    }

}

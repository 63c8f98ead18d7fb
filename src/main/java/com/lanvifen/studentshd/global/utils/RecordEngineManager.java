/*
 * Manages speech scoring engines for recording and scoring spoken text. applyConfig turns the
 * scoring settings into an EngineConfig that maps each item kind (word, sentence, paragraph,
 * multi-answer) to an engine type. It keeps one engine per type in engines, indexed by the type's
 * ordinal. The start methods pick an engine through getEngine, cancel any running recording and
 * start the new one; stopRecord and cancelRecord end it. As the RecordEngineListener of every
 * engine it creates, the manager forwards callbacks to one outside listener, reports timings
 * through ZhugeUtils, and collects audio URLs for word results that arrived without one, handing
 * them to a ScoresCallback once none are pending.
 */
package com.lanvifen.studentshd.global.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lanvifen.engine.BaseSpeechEngine;
import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordEngineListener;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.entity.SoundEngineCfgEntity;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;
import com.lanvifen.utils.SpeechTextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RecordEngineManager implements RecordEngineListener {
    /**
     * Passed unchanged to every engine.startRecord call; nothing in this class changes it.
     */
    private float volumeScale = 1.0F; // 音量系数

    /**
     * Read by createEngine and setVadEnabled; new engines get VAD times only while it is true.
     */
    private boolean vadEnabled = false;
    private String userId;
    private Context context;
    private RecordEngineListener listener;
    /**
     * One slot per engine type, indexed by ordinal; applyConfig fills the slots of the types in
     * use and nulls the rest.
     */
    private BaseSpeechEngine engines[];
    /**
     * Four backup slots, one per item kind as numbered by toEngineIndex, each holding the last
     * engine getEngine found ready for that kind.
     */
    private BaseSpeechEngine cachedEngines[];
    /**
     * Number of enum constants declared before kEngineCt, used as the length of engines.
     */
    private int engineTypeCount;
    /**
     * Reset by applyConfig and by each onStatusChanged; result reports send the milliseconds
     * elapsed since then.
     */
    private long startTime;
    /**
     * Set by the start methods and cleared by cancelRecord or stopRecord; both end methods act
     * only while it is true.
     */
    private volatile boolean recording = false;
    private int recordMode;
    private EngineConfig engineConfig;                    // 当前评分方式
    private SoundEngineCfgEntity config;  // 评分设置
    private BaseSpeechEngine currentEngine;            // 当前评分引擎

    /**
     * Counts consecutive scoring errors through the alias methods at the end; applyConfig also
     * resets it to 0.
     */
    private int recordCount;
    private String referenceText = "";

    /**
     * Ids of word results that came without an audio URL and still wait for their sentence result.
     */
    private Set<String> pendingIds = new HashSet<>();
    /**
     * Maps each pending id whose sentence result has arrived to its audio URL; entries stay until
     * removeScore.
     */
    private Map<String, String> scores = new HashMap<>();
    /**
     * Holds at most one waiting callback, cleared right after it is called.
     */
    private ScoresCallback pendingCallback;

    public RecordEngineManager(Context context, SoundEngineCfgEntity config, String userId) {
        this.context = context;
        this.config = config;
        this.userId = userId;
        engineTypeCount = RecordEngineFactory.RecordEngineType.kEngineCt.ordinal();
        engines = new BaseSpeechEngine[engineTypeCount];
        for (int i = 0; i < engineTypeCount; i++) {
            engines[i] = null;
        }
        cachedEngines = new BaseSpeechEngine[4];
        for (int i = 0; i < 4; i++) {
            cachedEngines[i] = null;
        }
        // Without a config, engineConfig stays null until applyConfig is called with one.
        if (config != null) {
            applyConfig(config);
        }
    }

    /**
     * Engine type and online flag decoded from one two-digit setting, with the labels that
     * toString joins, such as 智言在线 for 40.
     */
    private class EngineMode {
        public RecordEngineFactory.RecordEngineType engineType;
        public boolean online;
        private String statusLabel;
        public String typeLabel;

        /**
         * Two-digit code. A tens digit of 4 selects kSelrarelSound and any other digit selects
         * kSingSound. A units digit of 1 means offline and anything else online. Example: 41 is
         * kSelrarelSound offline, 40 kSelrarelSound online, 21 kSingSound offline.
         */
        public EngineMode(int engineMode) {
            int leftMode = engineMode / 10;
            int rightMode = engineMode % 10;
            if (leftMode != 4) {
                engineType = RecordEngineFactory.RecordEngineType.kSingSound;
                typeLabel = "先声";
            } else {
                engineType = RecordEngineFactory.RecordEngineType.kSelrarelSound;
                typeLabel = "智言";
            }
            if (rightMode != 1) {
                online = true;
                statusLabel = "在线";
            } else {
                online = false;
                statusLabel = "离线";
            }
        }

        public String toString() {
            return typeLabel + statusLabel;
        }
    }

    /**
     * The parsed scoring settings: one EngineMode per item kind, stored as modes[0] word, [1]
     * sentence, [2] paragraph and [3] multi-answer, plus the set of distinct engine types they
     * need and the network timeouts.
     */
    public class EngineConfig {
        private EngineMode[] modes;                                // 评分引擎类型
        private Set<RecordEngineFactory.RecordEngineType> modeTypes;
        private long connectTimeout;
        private long responseTimeout;

        /**
         * A null setting falls back to 40 for all four kinds, so every kind uses kSelrarelSound
         * online. The timeouts keep whatever the new entity holds.
         */
        public EngineConfig(SoundEngineCfgEntity.SoundEngineSetting eseCfg) {
            if (eseCfg == null) {
                eseCfg = new SoundEngineCfgEntity.SoundEngineSetting();
                eseCfg.word = 40;
                eseCfg.sentence = 40;
                eseCfg.paragraph = 40;
                eseCfg.multiAnswer = 40;
            }
            this.connectTimeout = eseCfg.connectTimeout;
            this.responseTimeout = eseCfg.responseTimeout;
            modes = new EngineMode[4];
            modes[0] = new EngineMode(eseCfg.word);
            modes[1] = new EngineMode(eseCfg.sentence);
            modes[2] = new EngineMode(eseCfg.paragraph);
            modes[3] = new EngineMode(eseCfg.multiAnswer);
            // A set, so two kinds using the same type yield one entry, and applyConfig creates one
            // engine per entry.
            modeTypes = new HashSet<>();
            modeTypes.add(modes[0].engineType);
            modeTypes.add(modes[1].engineType);
            modeTypes.add(modes[2].engineType);
            modeTypes.add(modes[3].engineType);
        }

        /**
         * engineMode goes through toEngineIndex first, so mode 0 reads modes[1] (sentence) and an
         * unlisted mode reads modes[0] (word).
         */
        public EngineMode getMode(int engineMode) {
            int index = toEngineIndex(engineMode);
            return modes[index];
        }

        public Set<RecordEngineFactory.RecordEngineType> getModes() {
            return modeTypes;
        }

        public long getConnectTimeout() {
            return connectTimeout;
        }

        public long getResponseTimeout() {
            return responseTimeout;
        }

        public String toString() {
            return "单词" + modes[0].toString() + " 句子" + modes[1].toString() + " 段落" + modes[2].toString() + " 多答案" + modes[3].toString();
        }
    }

    /**
     * Receives the id-to-audio-URL map once no word result is waiting for its sentence result.
     */
    public interface ScoresCallback {
        void onScores(Map<String, String> scores);
    }

    @Override
    public void onEngineSwitch(RecordEngineFactory.RecordEngineType newEngine, long waitingTime) {
        if (listener != null) {
            listener.onEngineSwitch(newEngine, waitingTime);
        }
    }

    @Override
    public void onVolume(int volume) {
        if (listener != null) {
            listener.onVolume(volume);
        }
    }

    @Override
    public void onError(int code, String engineMsg, String devMsg) {

    }

    @Override
    public void onStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * Restarts the timer, so the times reported for later results count from the latest status
     * change.
     */
    @Override
    public void onStatusChanged(String status, boolean end) {
        startTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onStatusChanged(status, end);
        }
    }

    @Override
    public void onWordResult(RecordResult result, String userText, String audioName, String history, int engineMode) {
        if (listener != null) {
            listener.onWordResult(result, userText, audioName, history, engineMode);
        }
        // A word result with an id but no audio URL marks the id as pending until onSentenceResult
        // delivers its URL.
        if (result != null && TextUtils.isEmpty(result.audioUrl) && !TextUtils.isEmpty(result.id)) {
            pendingIds.add(result.id);
        }
        // If setCallback came earlier and nothing is left pending, the callback fires now and is
        // then dropped, so it runs once.
        if (pendingCallback != null && pendingIds.isEmpty()) {
            pendingCallback.onScores(scores);
            pendingCallback = null;
        }
        // Reported as a final result (true), with the milliseconds since the last status change or
        // applyConfig.
        ZhugeUtils.reportSpeechResult(System.currentTimeMillis() - startTime, result, true, recordMode, 0, "", engineMode);
    }

    @Override
    public void onProgress(String totalScore, int ret, RecordEngineFactory.RecordEngineType engineType, int engineMode) {
        if (listener != null) {
            listener.onProgress(totalScore, ret, engineType, engineMode);
        }

        // Builds a minimal result for the progress report: engine type, its name, offlineSpeech
        // set when SpeechTextUtils does not count the type as supported, and the reference text of
        // the last start.
        RecordResult res = new RecordResult();
        res.from = engineType;
        res._from = SpeechTextUtils.getEngineName(res.from);
        res.offlineSpeech = !SpeechTextUtils.isSupportedEngine(res.from);
        res.text = referenceText;
        ZhugeUtils.reportSpeechResult(System.currentTimeMillis() - startTime, res, false, recordMode, ret, totalScore, engineMode);
    }

    @Override
    public void onSentenceResult(RecordResult result, String userText, String audioUrl, long wavTime, long mp3Time) {
        // 更新结果
        if (listener != null) {
            listener.onSentenceResult(result, userText, audioUrl, wavTime, mp3Time);
        }
        // Only ids recorded by onWordResult are stored; other sentence results only go to the
        // listener.
        if (result != null && !TextUtils.isEmpty(result.id) && pendingIds.contains(result.id)) {
            scores.put(result.id, result.audioUrl);
            pendingIds.remove(result.id);
        }
        if (pendingCallback != null && pendingIds.isEmpty()) {
            pendingCallback.onScores(scores);
            pendingCallback = null;
        }
    }


    /**
     * If nothing is pending, the callback runs at once; otherwise it waits for the last pending
     * sentence result, and a later call replaces it. It receives the live scores map, whereas
     * getScores hands out a copy.
     */
    public void setCallback(ScoresCallback callback) {
        pendingCallback = callback;
        if (pendingIds.isEmpty()) {
            pendingCallback.onScores(scores);
            pendingCallback = null;
        }
    }

    public HashMap<String, String> getScores() {
        return new HashMap<>(scores);
    }

    /**
     * Once removed, an id is no longer in the map passed to a later ScoresCallback.
     */
    public void removeScore(String id) {
        scores.remove(id);
    }

    /**
     * 登录信息更新
     */
    public void setUserId(String userId) {
        // Empty ids and the current id are ignored; createEngine passes the stored id to engines
        // it creates afterwards.
        if (!TextUtils.isEmpty(userId) && !userId.equals(this.userId)) {
            this.userId = userId;
        }
    }

    /**
     * 释放评分引擎
     */
    public void releaseEngines() {
        // Both arrays are cleared, so the next getEngine or applyConfig creates engines again.
        for (int i = 0; i < engineTypeCount; i++) {
            if (engines[i] != null) {
                engines[i].destroy();
            }
            engines[i] = null;
        }
        for (int i = 0; i < 4; i++) {
            if (cachedEngines[i] != null) {
                cachedEngines[i].destroy();
            }
            cachedEngines[i] = null;
        }
    }


    /**
     * 设置录音回调
     */
    public void setListener(RecordEngineListener listener) {
        this.listener = listener;
    }

    /**
     * 记录录音模式
     */
    public void setRecordMode(int recordMode) {
        this.recordMode = recordMode;
    }

    /**
     * 增加录音次数
     */
    public void incrementRecordCount() {
        recordCount++;
    }

    /**
     * 重置录音次数
     */
    public void resetRecordCount() {
        recordCount = 0;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void applyPhonetic(String phonetic) {
        // Only engines that already exist receive the phonetic here.
        for (int i = 0; i < engineTypeCount; i++) {
            if (engines[i] != null) {
                engines[i].setPhonetic(phonetic);
            }
        }
    }

// *************************************************************************************************
// 设置区
// *************************************************************************************************

    /**
     * 设置VAD
     */
    public void setVadEnabled(boolean enabled) {
        // A call with the current value does nothing.
        if (vadEnabled != enabled) {
            vadEnabled = enabled;
            // 已存在 kChivox 引擎时重新创建
            int index = RecordEngineFactory.RecordEngineType.kChivox.ordinal();
            if (engines[index] != null) {
                // The replacement engine is built with the new vadEnabled value.
                engines[index] = createEngine(RecordEngineFactory.RecordEngineType.kChivox);
            }
            // -1 is passed for both times when VAD is off; with VAD on, the times come from the
            // current config.
            int vadMsecBeforSpeech = vadEnabled ? config.vadBeforeMs : -1;
            int vadMsecAfterSpeech = vadEnabled ? config.vadAfterMs : -1;
            // 设置VAD参数
            for (int i = 0; i < engineTypeCount; i++) {
                if (engines[i] != null) {
                    engines[i].setVadTime(vadMsecBeforSpeech, vadMsecAfterSpeech);
                }
            }
        }
    }

    /**
     * 应用评分设置
     */
    public void applyConfig(SoundEngineCfgEntity config) {
        // Holds the same lock as the synchronized cancelRecord and stopRecord, so reconfiguring
        // does not interleave with ending a recording.
        synchronized (RecordEngineManager.this) {
            referenceText = "";
            startTime = System.currentTimeMillis();
            // 更新设置
            if (config != null) {
                this.config = config;
            }
            engineConfig = new EngineConfig(this.config.whichSDK);
            // Built fresh on each call: for every engine type in use, a ready engine is kept, a
            // not-ready one is destroyed and recreated, and a missing one is created.
            BaseSpeechEngine[] startETargets = new BaseSpeechEngine[engineTypeCount];
            for (int i = 0; i < engineTypeCount; i++) {
                startETargets[i] = null;
            }
            // 获取所有指定引擎
            for (RecordEngineFactory.RecordEngineType et : engineConfig.getModes()) {
                int index = et.ordinal();
                if (engines[index] != null) {
                    if (engines[index].isReady()) {
                        // 之前引擎可用就保留
                        startETargets[index] = engines[index];
                    } else {
                        // 之前引擎不可用，就重新创建引擎
                        engines[index].destroy();
                        startETargets[index] = createEngine(et);
                    }
                } else {
                    // 新增引擎，创建引擎
                    startETargets[index] = createEngine(et);
                }
            }
            // Every kept or new engine gets the timeouts, with the engine timeout set to
            // config.timeouts times 1000, so 15 becomes 15000. An engine whose type is no longer
            // used is destroyed and its slot nulled.
            for (int i = 0; i < engineTypeCount; i++) {
                if (startETargets[i] != null) {
                    startETargets[i].setConnectTimeout(engineConfig.getConnectTimeout());
                    startETargets[i].setResponseTimeout(engineConfig.getResponseTimeout());
                    startETargets[i].setEngineTimeOut(this.config.timeouts * 1000);
                } else if (engines[i] != null) {// 新配置不再使用该引擎
                    // 释放引擎资源
                    engines[i].destroy();
                    engines[i] = null;
                }
                engines[i] = startETargets[i];
            }
            // The error count restarts with each new configuration.
            recordCount = 0;
        }
    }

    /**
     * 开始录音
     */
    public void startRecord(String text, String path, int engineMode, int retry) {
        // Stored for the reports built in onProgress.
        referenceText = text;
        // 验证引擎是否可用
        EngineMode em = engineConfig.getMode(engineMode);
        int index = em.engineType.ordinal();
        BaseSpeechEngine engine = getEngine(engineMode);
        // With no ready engine, the listener gets onProgress with code 1000008 and a wait message,
        // and no recording starts.
        if (engine == null) {
            onProgress("评分准备中，请稍候再试", 1000008, em.engineType, engineMode);
            return;
        }
        // A running recording is cancelled first, so the previous engine stops before the new one
        // starts.
        if (recording) {
            cancelRecord();
        }
        // The score adjustment is computed again on every start, from the override or the pupil's
        // school period.
        engine.startRecord(text, path, getScoreAdjust(), volumeScale, engineMode, retry);
        currentEngine = engine;
        recording = true;
    }

    /**
     * 开始录音
     */
    public void startRecordWithTexts(List<String> texts, String path, int engineMode, int retry) {
        // List-based starts leave the reference text for reports empty.
        String text0 = "";
        referenceText = text0;
        // 验证引擎是否可用
        EngineMode em = engineConfig.getMode(engineMode);
        BaseSpeechEngine engine = getEngine(engineMode);
        if (engine == null) {
            onProgress("评分准备中，请稍候再试", 1000008, em.engineType, engineMode);
            return;
        }
        if (recording) {
            cancelRecord();
        }
        // This variant passes no type list.
        engine.startRecord(texts, null, path, getScoreAdjust(), volumeScale, engineMode, retry);
        currentEngine = engine;
        recording = true;
    }

    /**
     * 开始录音
     */
    public void startRecordWithLists(List<String> texts, List<String> types, List<String> path, String path1,
                                     int engineMode, int retry) {
        String text = "";
        referenceText = text;
        // 验证引擎是否可用
        EngineMode em = engineConfig.getMode(engineMode);
        BaseSpeechEngine engine = getEngine(engineMode);
        if (engine == null) {
            onProgress("评分准备中，请稍候再试", 1000008, em.engineType, engineMode);
            return;
        }
        if (recording) {
            cancelRecord();
        }
        engine.startRecord(texts, types, path, path1, getScoreAdjust(), volumeScale, engineMode, retry);
        currentEngine = engine;
        recording = true;
    }

    /*
     * 取消本次录音
     */
    public synchronized void cancelRecord() {
        // Acts only while a recording runs, so repeated calls do nothing.
        if (currentEngine != null && recording) {
            currentEngine.cancelRecord();
            currentEngine.cancelTimeoutRunnable();
            currentEngine = null;
            recording = false;
        }
    }

    /**
     * 停止录音
     */
    public synchronized void stopRecord(Handler handler) {
        if (currentEngine != null && recording) {
            // Unlike cancelRecord, this makes no cancelTimeoutRunnable call.
            currentEngine.stopRecord(handler);
            currentEngine = null;
            recording = false;
        }
    }

    /**
     * 获取当前引擎
     */
    public BaseSpeechEngine getEngine(int engineMode) {
        // Returns null whenever no ready engine is found, after starting setup so that a later
        // call can succeed. If the slot's engine is not ready and the backup is not ready either,
        // applyConfig destroys and recreates it. Example: the first call for mode 0 with an empty
        // slot creates the engine, finds no ready backup, runs applyConfig and returns null.
        BaseSpeechEngine engine = null;
        // 验证引擎是否可用
        EngineMode em = engineConfig.getMode(engineMode);
        int index = em.engineType.ordinal();
        int cachedIndex = toEngineIndex(engineMode);
        // 先获取当前可用引擎
        if (engines[index] != null) {
            if (engines[index].isReady()) {
                // A ready engine also becomes the backup for this item kind, used later while the
                // slot's engine is not ready.
                cachedEngines[cachedIndex] = engines[index];
                engine = engines[index];
            } else {
                // 如果当前不可用，则使用备份可用引擎
                if (cachedEngines[cachedIndex] != null && cachedEngines[cachedIndex].isReady()) {
                    engine = cachedEngines[cachedIndex];
                } else {
                    // 配置引擎
                    applyConfig(config);
                }
            }
        } else {
            // The new engine is stored in its slot but is not returned by this call.
            engines[index] = createEngine(em.engineType);
            // 如果当前不可用，则使用备份可用引擎
            if (cachedEngines[cachedIndex] != null && cachedEngines[cachedIndex].isReady()) {
                engine = cachedEngines[cachedIndex];
            } else {
                // 配置引擎
                applyConfig(config);
            }
        }
        return engine;
    }

    /**
     * 创建引擎
     */
    private BaseSpeechEngine createEngine(RecordEngineFactory.RecordEngineType engineType) {
        // Only kSelrarelSound gets its own engine; every other type, kChivox included, gets a
        // kSingSound engine.
        BaseSpeechEngine engine = null;
        switch (engineType) {
            case kSelrarelSound:
                engine = RecordEngineFactory.create(RecordEngineFactory.RecordEngineType.kSelrarelSound, context, userId, vadEnabled, true, true, this);
                break;
            default:
                engine = RecordEngineFactory.create(RecordEngineFactory.RecordEngineType.kSingSound, context, userId, vadEnabled, true, true, this);
                break;
        }
        if (vadEnabled) {
            engine.setVadTime(config.vadBeforeMs, config.vadAfterMs);// 开启VAD，并设置开始检测时间、结束检测时间
        }
        return engine;
    }

    /**
     * 获取分数修正系数
     */
    public float getScoreAdjust() {
        // A positive override from setScoreAdjust2 takes precedence over the school period.
        if (scoreAdjustOverride > 0) {
            return scoreAdjustOverride;
        }
        // 4 is kept for any period other than the three below, including the empty one used when
        // there is no user info.
        float adjust = 4.f;
        try {
            UserInfoEntity userInfoEntity = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
            String sp = "";
            if (userInfoEntity != null) {
                sp = userInfoEntity.getSchool_period();
            }
            SoundEngineCfgEntity.ScoreAdjusts sa = config.getScoreAdjusts();
            // A null school period makes this switch throw a NullPointerException, which the catch
            // below absorbs, so the default 4 is returned.
            switch (sp) {
                case "school_primary":
                    adjust = sa.primary;
                    break;
                case "school_middle":
                    adjust = sa.middle;
                    break;
                case "school_high":
                    adjust = sa.high;
                    break;
            }
        } catch (Exception e) {
            LogUtils.error("aaa", "kx——>getScoreAdjust——>e=" + e.toString());
        }
        return adjust;
    }

    /**
     * Maps a record mode to the item kind index: 0 to 1 (sentence), 1 to 2 (paragraph), 5, 6 and 7
     * to 3 (multi-answer), and any other value, such as 2 or -1, to 0 (word).
     */
    private static int toEngineIndex(int mode) {
        int engineIndex = 0;
        switch (mode) {
            case 0:
                engineIndex = 1;
                break;
            case 1:
                engineIndex = 2;
                break;
            case 5:
            case 6:
            case 7:
                engineIndex = 3;
                break;
            default:
                engineIndex = 0;
        }
        return engineIndex;
    }

    // ---- the same recording calls under the names their callers use ----

    /** A score adjustment of the current work (a competition's), used instead of the period's one. */
    private float scoreAdjustOverride = 0;

    /**
     * Zero or a negative value switches back to the period-based adjustment.
     */
    public void setScoreAdjust2(float adjust) {
        scoreAdjustOverride = adjust;
    }

    public void start(String text, String path, int engineMode, int retry) {
        startRecord(text, path, engineMode, retry);
    }

    public void evaluate(String text, String path, int engineMode, int retry) {
        startRecord(text, path, engineMode, retry);
    }

    public void startRecordList(List<String> texts, String path, int engineMode, int retry) {
        startRecordWithTexts(texts, path, engineMode, retry);
    }

    /** Ends the recording; the score comes to the listener (posted to handler when given). */
    public void stop(Handler handler) {
        stopRecord(handler);
    }

    public void finishRecord(Handler handler) {
        stopRecord(handler);
    }

    public void startRecord(Handler handler) {
        stopRecord(handler);
    }

    public void stop() {
        stopRecord(null);
    }

    public void stopRecord() {
        stopRecord(null);
    }

    public void cancel() {
        cancelRecord();
    }

    /** Drops the running recording and the error count. */
    public void reset() {
        cancelRecord();
        resetRecordCount();
    }

    /**
     * Cancels first, so the current engine stops before every engine is destroyed.
     */
    public void release() {
        cancelRecord();
        releaseEngines();
    }

    public void setRecordListener(RecordEngineListener listener) {
        setListener(listener);
    }

    public void setPhonetic(String phonetic) {
        applyPhonetic(phonetic);
    }

    /**
     * Null until applyConfig has run; the returned object is the live config, which each
     * applyConfig replaces.
     */
    public EngineConfig getEngineConfig() {
        return engineConfig;
    }

    /** Consecutive scoring errors: a result clears them, an error adds one. */
    public void notifyResult() {
        resetRecordCount();
    }

    public void notifyError() {
        incrementRecordCount();
    }

    public void addErrorCount() {
        incrementRecordCount();
    }

    public void resetErrorCount() {
        resetRecordCount();
    }

    /**
     * The same counter that getRecordCount returns.
     */
    public int getErrorCount() {
        return getRecordCount();
    }
}

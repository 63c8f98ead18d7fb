/*
 * Wraps the SpeechEval SDK as an online speech-scoring engine behind BaseSpeechEngine.
 * Construction starts setup on a dedicated looper thread, where the SDK is created, configured and
 * initialized with keys; only after that does isReady turn true and mState become idle. Each
 * startRecord overload builds a JSON parameter object and hands it to the SDK: a simple mode for
 * one sentence, or an open mode with answers, keywords and distractors for lists. Capture then
 * starts through an SDK-created Recorder, or through mRecorder when it is set. Results, audio and
 * errors come back through mResultListener and mRecorderCB, which write a WAV file, forward events
 * to mCallback, cancel the timeout runnable and put mState back to idle.
 */
package com.lanvifen.engine.selrarel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.engine.BaseSpeechEngine;
import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordEngineListener;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.engine.chivox.ChivoxRecorder;
import com.lanvifen.utils.LogUtils;
import com.lanvifen.utils.SpeechTextUtils;
import com.selrarel.speech_eval_sdk.Recorder;
import com.selrarel.speech_eval_sdk.SpeechEval;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智言引擎
 */

public class SelrarelEngine extends BaseSpeechEngine {

    /**
     * 是否使用自己的录音机
     */
    private static final boolean RECORDER_SELF = false;

    /***智言sound的sdk*****/
    private SpeechEval mEval;
    /**
     * Filled by SpeechEval.create's callback; whenever the status flag is false, the init worker
     * and startRecord report this code and message through wrapError.
     */
    private int mSpeechEvalInitCode;
    private String mSpeechEvalInitMessage;
    /**
     * Volatile because the init worker thread writes it and startRecord reads it on the caller's
     * thread.
     */
    private volatile boolean mSpeechEvalInitStatus;
    /**
     * Stops initEngine from starting a second setup while one is running; success, failure and
     * destroy each clear it.
     */
    private boolean mIsAuthing;
    /**
     * Passed as the end reason to onWordResult; only stopRecord assigns it.
     */
    private String mEndReason;
    /**
     * When non-null, this recorder captures audio and mRecorderCB feeds it to the SDK; when null,
     * the SDK records through its own Recorder.
     */
    private ChivoxRecorder mRecorder;
    /**
     * Set true only after loadEngine's initialize call succeeds, and cleared by destroy; isReady
     * returns it, and it keeps onEngineSwitch from firing twice.
     */
    private volatile Boolean mInitSingEngine = false;

    /**
     * Start time of initEngine, used for the elapsed milliseconds passed to onEngineSwitch.
     */
    private long initStartTime;

    /**
     * Gate for fsaveData: true only between a successful faddWavheader and the next fclose.
     */
    private boolean mIsWriteData;

    private RandomAccessFile mRecordfile = null;

    /**
     * Volatile because the init worker sets it and destroy reads it from another thread to quit
     * that looper.
     */
    private volatile Looper mInitLooper;

    /**
     * Returns before the SDK is ready, because init only starts the background setup; callers
     * learn of success through onEngineSwitch or isReady, and of failure through reportError.
     */
    public SelrarelEngine(Context context, String muid, boolean once, RecordEngineFactory.RecordEngineType type, boolean isOffline, RecordEngineListener callback) {
        super(context, muid, type, isOffline, callback);
        LogUtils.error("SpeechEngine", "========智言在线引擎========" + this.hashCode());
        init(context);
    }

    public SelrarelEngine(Context context, String muid, boolean once, RecordEngineListener callback) {
        super(context, muid, callback);
        init(context);
    }

    /**
     * Closes any file left from an earlier session before opening a new one, so two sessions never
     * share a handle. With no record path, or if fopen throws, mIsWriteData stays false and
     * incoming audio is dropped.
     */
    private void faddWavheader() {
        fclose();
        if (mRecordFilePath != null) {
            try {
                mRecordfile = PcmToWav.fopen(mRecordFilePath);
                mIsWriteData = true;
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Write errors are logged and swallowed, so a failing disk does not break the SDK's audio
     * callback.
     */
    private void fsaveData(byte[] data) {
        try {
            if (mRecordfile != null && mIsWriteData) {
                PcmToWav.fwrite(mRecordfile, data);
            }
        } catch (IOException e) {
            LogUtils.info("SpeechEngine", engineType() + ":=====onGetAudio========ERROR:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Clears the write flag before closing, so fsaveData stops writing first. The finally block
     * nulls the handle even when close throws, so a later fclose is not handed the same handle
     * again.
     */
    private void fclose() {
        mIsWriteData = false;
        try {
            PcmToWav.fclose(mRecordfile);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mRecordfile = null;
        }
    }

    /**
     * Keeps mState at STATE_INVALID until loadEngine succeeds and sets it to idle.
     */
    private void init(Context context) {
        mState = STATE_INVALID;
        this.offlineEngine = false;
        initEngine(context);
    }

    @Override
    public RecordEngineFactory.RecordEngineType engineType() {
        // Falls back to kSelrarelSound when the constructor without a type was used.
        return null != mEngineType ? mEngineType : RecordEngineFactory.RecordEngineType.kSelrarelSound;
    }

    /**
     * Example: engineFlag 4, uid "u1" and refText "hello" give "4_u1_hello".
     */
    private String getUploadFileName(String refText) {
        return this.engineFlag() + "_" + this.mUid + "_" + refText;
    }

    @Override
    public int engineFlag() {
        return 4;
    }

    @Override
    public String engineName() {
        return "selrarel";
    }

    /**
     * Runs setup on a single-thread executor. Calling shutdown straight after execute lets that
     * executor end once the task returns, which only happens after Looper.loop exits.
     */
    private void initEngine(Context context) {
        if (mIsAuthing) return;
        mIsAuthing = true;
        initStartTime = System.currentTimeMillis();
        ExecutorService pool = Executors.newSingleThreadExecutor();
        pool.execute(()->{
            // Looper.prepare gives this worker thread its own message queue, and Looper.loop below
            // blocks it for as long as that looper runs. destroy quits it, so the thread stays
            // alive until then.
            Looper.prepare();
            mInitLooper = Looper.myLooper();
            // This is a static SDK setting, so it has to be set before create for the new instance
            // to use the chosen environment.
            SpeechEval.Params.productionEnvironment = mProductEnv;
            mEval = SpeechEval.create(context, (code, msg) -> {
                LogUtils.info("SpeechEngine", engineType() + ":initEngine====1===code:" + code + " msg:" + msg);
                // The success check right after create(...) returns reads this flag. It only sees
                // success if this callback has already run by then. "00000" is the only code
                // treated as success.
                mSpeechEvalInitStatus = "00000".equals(code);
                mSpeechEvalInitCode = SpeechTextUtils.toIntOrDefault(code, 0);
                mSpeechEvalInitMessage = msg;
            });
            LogUtils.info("SpeechEngine", engineType() + ":=initEngine====2==success:" + mSpeechEvalInitStatus);
            // On success it sets English, 16000 Hz input, timeouts of 15 and a scale of 100. After
            // that, loadEngine decides whether the engine becomes ready.
            if (mSpeechEvalInitStatus) {
                LogUtils.info("SpeechEngine", engineType() + ":initEngine=====3==success:");
                mEval.setListener(mResultListener);
                mEval.setLangType(SpeechEval.LangType.enUS);
                mEval.setSampleRate(16000);
                mEval.setConnectTimeout(15);
                mEval.setResponseTimeout(15);
                mEval.setScale(100);
                mEval.setOnline(true);
                loadEngine();
            } else {
                LogUtils.info("SpeechEngine", engineType() + "initEngine:=====4:");
                mIsAuthing = false;
                wrapError(mSpeechEvalInitMessage, mSpeechEvalInitCode);
            }
            Looper.loop();
        });
        pool.shutdown();
    }

    private void loadEngine() {
        LogUtils.info("SpeechEngine", " loadEngine====selrarel---online=====MUID:" + mUid + " version:1.2.2.1");
        // Keys are chosen by mProductEnv, so test and production use different credentials; the
        // user id comes from mUid.
        com.selrarel.speech_eval_sdk.ErrorCodes.SpeechError ret = mEval.initialize(SpeechTextUtils.getSdkKey(mProductEnv), SpeechTextUtils.getSecretKey(mProductEnv), mUid);
        String code = ret.getCode();
        if ("00000".equals(code)) {
            // onEngineSwitch fires only on the first successful load, with the milliseconds since
            // initEngine began.
            if (null != this.mCallback && !this.mInitSingEngine) {
                mCallback.onEngineSwitch(engineType(), System.currentTimeMillis() - initStartTime);
            }
            this.mIsAuthing = false;
            //标志可以使用智言在线引擎
            this.mInitSingEngine = true;
            mState = STATE_IDLE;
        } else {
            mIsAuthing = false;
            String msg = ret.getMessage();
            System.out.println("模型加载失败," + msg);
            // A code that cannot be parsed is reported as 0.
            wrapError(msg, SpeechTextUtils.parseIntOrZero(code));
        }
    }

    /**
     * Builds the engine's standard error JSON from engineFlag, code and message, then passes it
     * with the code to reportError.
     */
    private void wrapError(String msg, int code) {
        String jsonString = SelrarelJsonParser.standardErr(this.engineFlag(), code, msg);
        reportError(jsonString, code);
    }

    @Override
    public void cancelRecord() {
        LogUtils.error("SpeechEngine", engineType() + ":=cancel()===============");
        // Cancel calls cancel() on the SDK, where stop calls stop(). It sets mState to 0 directly and
        // closes the WAV file.
        fclose();
        if (null != mRecorder)
            mRecorder.stop();
        if (null != mEval)
            mEval.cancel();
        mState = STATE_IDLE;
    }

    /**
     * After destroy, isReady returns false. Quitting the saved looper lets Looper.loop in the init
     * task return, so the worker thread and its executor can finish.
     */
    @Override
    public void destroy() {
        LogUtils.info("recorder", "=========智言在线，destroy，" + this.hashCode());
        //标记整个引擎不可使用
        mInitSingEngine = false;
        //标记整个引擎没初始化完成
        mIsAuthing = false;
        if (mEval != null)
            mEval.reset();
        if (mInitLooper != null)
            mInitLooper.quit();
    }

    @Override
    public boolean isReady() {
        return this.mInitSingEngine;
    }

    /**
     * With an external recorder the answer comes from that recorder's running state; otherwise it
     * is inferred from mState.
     */
    @Override
    public boolean isRecording() {
        if (null != mRecorder)
            return mRecorder.isRunning();
        else
            return mState == STATE_RECORDING;
    }

    /**
     * Example: 3 is raised to 5, and 20 passes through as 20. Nothing happens while mEval is still
     * null, that is, before the init worker has created it.
     */
    @Override
    public void setConnectTimeout(long connectTimeout) {
        if (null != mEval) {
            int val = SpeechTextUtils.toIntOrDefault(connectTimeout, 5);
            LogUtils.info("SpeechEngine", engineType() + "_connect_time:========" + val);
            mEval.setConnectTimeout(val < 5 ? 5 : val);
        }
    }

    /**
     * Uses the same floor of 5 as the connect timeout.
     */
    @Override
    public void setResponseTimeout(long responseTimeout) {
        if (null != mEval) {
            int val = SpeechTextUtils.toIntOrDefault(responseTimeout, 5);
            LogUtils.info("SpeechEngine", engineType() + "_response_time:========" + val);
            mEval.setResponseTimeout(val < 5 ? 5 : val);
        }
    }

    /**
     * Scoring from a file is not offered by this engine; every call reports error 1000010 and
     * starts nothing.
     */
    @Override
    public void startRecordFile(String refText, String recordPath, float scoreAdjust, float professorial, int typeId, int typeHit) {
        LogUtils.info("SpeechEngine", engineType() + ":===========startRecordFile===========content:" + refText);
        wrapError("评测不支持", 1000010);//评测不支持
    }

    /**
     * Checks the init result before anything else, so a failed setup is reported again on each
     * attempt. mState becomes recording before the SDK starts, so a failure in startString can set
     * it back to idle.
     */
    @Override
    public void startRecord(String refText, String recordPath, float scoreAdjust, float professorial, int typeId, int typeHit) {
        LogUtils.info("SpeechEngine", engineType() + "：=====startRecord========content:" + refText +
                " adjust:" + scoreAdjust + " scale:" + professorial);
        if (!mSpeechEvalInitStatus) {
            wrapError(mSpeechEvalInitMessage, mSpeechEvalInitCode);
            return;
        }
        if (checkSanity(refText)) {
            this.mState = STATE_RECORDING;
            super.startRecord(refText, recordPath, scoreAdjust, professorial, typeId, typeHit);
            String content = SpeechTextUtils.normalizeSentence(refText);
            startString(content, typeId, recordPath, scoreAdjust, professorial);
        }
    }

    /**
     * Normalizes each answer the same way as the single-sentence path and passes null for
     * distractors, so none are sent.
     */
    @Override
    public void startRecord(List<String> importAudio, List<String> mustContain, String recordPath, float scoreAdjust,
                            float sentenceIntegrity, int typeId, int typeHit) {
        LogUtils.error("SpeechEngine", engineType() + "===startRecord======智言==key=========chivoxType:" + typeId);
        if (checkSanity(importAudio)) {
            this.mState = STATE_RECORDING;
            super.startRecord(importAudio, mustContain, recordPath, scoreAdjust, sentenceIntegrity, typeId, typeHit);
            List<String> normalized = new ArrayList<>();
            for (String sentence : importAudio) {
                normalized.add(SpeechTextUtils.normalizeSentence(sentence));
            }
            startArray(normalized, mustContain, null, typeId, recordPath, scoreAdjust, sentenceIntegrity);
        }
    }

    /**
     * noneloadWord reaches startArray as the distractor list, which is only used when typeId is 5.
     */
    @Override
    public void startRecord(List<String> importAudio, List<String> mustContain, List<String> noneloadWord, String recordPath, float scoreAdjust,
                            float sentenceIntegrity, int typeId, int typeHit) {
        super.startRecord(importAudio, mustContain, noneloadWord, recordPath, scoreAdjust, sentenceIntegrity, typeId, typeHit);
        LogUtils.error("SpeechEngine", engineType() + "===startRecord======智言==key==unkey=======chivoxType:" + typeId);
        if (checkSanity(importAudio)) {
            this.mState = STATE_RECORDING;
            super.startRecord(importAudio, mustContain, recordPath, scoreAdjust, sentenceIntegrity, typeId, typeHit);
            List<String> normalized = new ArrayList<>();
            for (String sentence : importAudio) {
                normalized.add(SpeechTextUtils.normalizeSentence(sentence));
            }
            startArray(normalized, mustContain, noneloadWord, typeId, recordPath, scoreAdjust, sentenceIntegrity);
        }
    }

    /**
     * Only a session that is still recording moves to evaluating; if a result or error already set
     * it to idle, it stays idle. The score arrives later through onResult.
     */
    @Override
    public void stopRecord(Handler hwk) {
        super.stopRecord(hwk);
        LogUtils.error("SpeechEngine", engineType() + ":=stopRecord========h=======");

        fclose();
        if (null != mRecorder)
            mRecorder.stop();
        if (null != mEval)
            mEval.stop();
        if (this.mState == STATE_RECORDING)
            this.mState = STATE_EVALUATING;
        mEndReason = "UserAction";
    }

    @Override
    public void uploadOfflineRecords() {
        super.uploadOfflineRecords();
    }


    /**
     * The mode comes from getSimpleMode(typeId). For CHIVOX_ALPHA the text is swapped for
     * lookupEngineCode's value before it is sent. Any exception reports error code 0, cancels the
     * timeout and returns to idle.
     */
    private void startString(String refText, int typeId, String recordPath, float scoreAdjust, float professorial) {
        int adjust = SelrarelJsonParser.convertScoreAdjust(scoreAdjust);
        LogUtils.info("SpeechEngine", engineType() + ":======在线=======refText:" + refText + " scoreAdjust:" + adjust);
        try {
            JSONObject params = new JSONObject();
            SpeechEval.Mode mode = SelrarelJsonParser.getSimpleMode(typeId);
            LogUtils.info("SpeechEngine", engineType() + ":简单题型当前使用的模式======：" + mode);
            params.put("mode", mode);
            if (CHIVOX_ALPHA == typeId) {
                params.put("refText", SpeechTextUtils.lookupEngineCode(refText));
            } else {
                params.put("refText", refText);
            }
            mEval.setParamsJson(params);
            mEval.setLooseness(adjust);
            mEval.setSyncMode(false);
            if (mRecorder == null) {
                LogUtils.info("SpeechEngine", engineType() + ":======在线=sdk实现录音======:start()");
                //1. 开始识别
                Recorder recorder = mEval.createRecorder();
                mEval.start(recorder);
            } else {
                LogUtils.info("SpeechEngine", engineType() + ":======在线=业务实现录音======:start()");
                //1. 开始识别
                mEval.startAsync();
                //2.开始录音
                mRecorder.start(mEval, recordPath, mRecorderCB);
            }
        } catch (Exception e) {
            e.printStackTrace();
            wrapError(e.toString(), 0);
            cancelTimeoutRunnable();
            mState = STATE_IDLE;
        }

    }

    private void startArray(List<String> refText, List<String> mustContain, List<String> opt,
                            int chivoxType, String recordPath, float scoreAdjust, float professorial) {
        int adjust = SelrarelJsonParser.convertScoreAdjust(scoreAdjust);
        try {
            JSONObject params = new JSONObject();
            SpeechEval.Mode model = SelrarelJsonParser.getOpenMode(chivoxType);
            LogUtils.info("SpeechEngine", engineType() + ":高阶题型当前使用的模式======：" + model);
            params.put("mode", model);
            //正确答案
            if (null != refText && refText.size() > 0) {
                StringBuilder rel = new StringBuilder();
                JSONArray arr = new JSONArray();
                for (String text : refText) {
                    JSONObject answer = new JSONObject();
                    answer.put("text", text);
                    rel.append(text).append(". ");
                    arr.put(answer);
                }
                params.put("answer", arr);
                JSONObject stem = new JSONObject();
                stem.put("para", "no data");
                stem.put("question", "no data");
                params.put("stem", stem);
            }
            //关键词 干扰项
            if (chivoxType == 5) {
                JSONArray keywords = new JSONArray();
                if (mustContain != null && mustContain.size() > 0) {
                    for (String key : mustContain) {
                        JSONObject keyword = new JSONObject();
                        keyword.put("text", key);
                        keywords.put(keyword);
                    }
                }
                params.put("keyword", keywords);
                if (null != opt && opt.size() > 0) {
                    JSONArray disRtors = new JSONArray();
                    for (String key : opt) {
                        JSONObject keyword = new JSONObject();
                        keyword.put("text", key);
                        disRtors.put(keyword);
                    }
                    params.put("distractor", disRtors);
                }
            }
            mEval.setParamsJson(params);
            mEval.setLooseness(adjust);
            mEval.setSyncMode(false);

            if (mRecorder == null) {
                LogUtils.info("SpeechEngine", engineType() + ":======在线=sdk实现录音======:start(): 参数：" + params);
                //开始识别
                Recorder recorder = mEval.createRecorder();
                mEval.start(recorder);
            } else {
                LogUtils.info("SpeechEngine", engineType() + ":======在线=业务实现录音======:start()参数：" + params);
                //1. 开始识别
                mEval.startAsync();
                //2.开始录音
                mRecorder.start(mEval, recordPath, mRecorderCB);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            wrapError(e.toString(), 0);
            cancelTimeoutRunnable();
            mState = STATE_IDLE;
        }
    }

    /**
     * SDK callbacks for the session; onResult and onError both end it by cancelling the timeout
     * and setting idle.
     */
    private SpeechEval.EvalListener mResultListener = new SpeechEval.EvalListener() {
        @Override
        public void onWsStart(String taskId) {
            //识别开始回调
            LogUtils.info("SpeechEngine", engineType() + ":---onWsStart --taskId------> " + taskId);
        }

        @Override
        public void onResult(String result) {
            LogUtils.info("SpeechEngine", engineType() + ":--onResult-engine result--s------> " + result);
            // Parsing uses mType and mSentenceArray, which the base startRecord stored for this
            // session.
            RecordResult recordResult = SelrarelJsonParser.parse(true, result, mType, mSentenceArray, engineType());
            LogUtils.info("SpeechEngine", engineType() + ":--onResult-engine result--r------> " + JsonParser.toJson(recordResult));
            // An external recorder still running when the score arrives is stopped, so it does not
            // keep feeding a finished task.
            if (null != mRecorder && mRecorder.isRunning())
                mRecorder.stop();
            if (mCallback != null) {
                mCallback.onWordResult(recordResult, mRecordFilePath, mEndReason, "", mType);
            }
            cancelTimeoutRunnable();
            mState = STATE_IDLE;
        }

        // Opens a fresh WAV file at the start of each SDK-driven recording session.
        @Override
        public void onStartRecording() {
            LogUtils.info("SpeechEngine", engineType() + ":=====onStartRecording========");
            if (mCallback != null) {
                mCallback.onStart();
            }
            //保存语音线程-创建wav头信息
            faddWavheader();
        }

        // Reports the record path and mVad to the caller once the SDK stops sending audio.
        @Override
        public void onStopSending() {
            LogUtils.info("SpeechEngine", engineType() + ":=====onStopSending========");

            if (mCallback != null) {
                mCallback.onStatusChanged(mRecordFilePath, mVad);
            }
        }

        @Override
        public void onGetAudio(byte[] b) {
            LogUtils.info("SpeechEngine", engineType() + ":=====onGetAudio========b:" + b.length);
            //保存语音线程-写数据
            fsaveData(b);
        }

        @Override
        public void onGetVolume(double vol) {
            LogUtils.info("SpeechEngine", engineType() + ":======onGetVolume========v:" + vol);
            if (mCallback != null) {
                mCallback.onVolume((int) vol);
            }
        }

        // Warnings go to the caller's onError with the raw string code, but the session keeps
        // running and mState is unchanged.
        @Override
        public void onWarning(String taskId, String code, String msg) {
            //过程中返回的warning信息
            LogUtils.info("SpeechEngine", engineType() + ":======onWarning======taskId:" + taskId + "==code:" + code + "  msg:" + msg);
            if (mCallback != null) {
                mCallback.onError(engineFlag(), code, msg);
            }
        }

        // Closes the file first so no more audio is written, then reports the error with the code
        // parsed to an int (0 if unparseable).
        @Override
        public void onError(String taskId, String code, String msg) {
            LogUtils.info("SpeechEngine", engineType() + ":=====onError======taskId:" + taskId + "==code:" + code + "  msg:" + msg);
            //保存语音线程-语音出错或结束，写文件结束
            fclose();
            wrapError(msg, SpeechTextUtils.parseIntOrZero(code));
            if (null != mRecorder && mRecorder.isRunning())
                mRecorder.stop();
            cancelTimeoutRunnable();
            mState = STATE_IDLE;
        }
    };

    /**
     * Used only when mRecorder captures audio; it feeds that audio into the SDK started by
     * startAsync.
     */
    private ChivoxRecorder.Callback mRecorderCB = new ChivoxRecorder.Callback() {
        @Override
        public void onStarted() {
            LogUtils.info("SpeechEngine", engineType() + "=ChivoxRecorder  start(): ------------> ");
            if (null != mCallback) {
                mCallback.onStart();
            }
        }

        @Override
        public void onData(byte[] buffer, int size) {
            LogUtils.info("SpeechEngine", engineType() + "=ChivoxRecorder  feed(): ------------> " + buffer.length);
            if (null != mEval) {
                mEval.feedAudio(buffer);
            }
        }

        // Telling the SDK to stop marks the end of input, so scoring can finish and onResult can
        // follow.
        @Override
        public void onStopped() {
            LogUtils.info("SpeechEngine", engineType() + "=ChivoxRecorder  stop(): ------------> ");
            if (null != mEval) {
                mEval.stop();
            }
            if (null != mCallback)
                mCallback.onStatusChanged(mRecordFilePath, mVad);
        }

        // Clears the record path and phonetic text so the failed session leaves no file path
        // behind for callers.
        @Override
        public void onError(String s) {
            LogUtils.info("SpeechEngine", engineType() + "=ChivoxRecorder  onError: ------------> " + s);
            wrapError(s, 1000007);
            mRecordFilePath = null;
            mPhonetic = "";
            cancelTimeoutRunnable();
            mState = STATE_IDLE;
        }
    };

}

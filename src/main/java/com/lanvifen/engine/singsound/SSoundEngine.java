/*
 * Wraps a cloud speech-scoring engine (StandardSingEngine) behind BaseSpeechEngine. The
 * constructor starts a background thread that builds and configures the engine, and the listener's
 * onReady marks it ready and reports how long startup took. Each start call checks the reference
 * text, normalizes it and turns the question type into a JSON request through the Singsound data
 * classes. That request passes through buildStartJson and setStartConfig, then either live scoring
 * (fed frame by frame from the shared ChivoxRecorder) or scoring of an existing PCM file begins.
 * Results arrive on mResultListener, which parses them with SingsoundJsonParser, forwards them to
 * the callback, stops the recorder and returns to idle. mState goes from invalid to idle on ready,
 * to recording on start, to evaluating on stop, and back to idle on result, cancel or recorder
 * error.
 */
package com.lanvifen.engine.singsound;

import android.content.Context;
import android.os.Handler;

import com.constraint.CoreProvideTypeEnum;
import com.constraint.ResultBody;
import com.lanvifen.engine.BaseSpeechEngine;
import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordEngineListener;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.engine.chivox.ChivoxRecorder;
import com.lanvifen.utils.JsonUtils;
import com.lanvifen.utils.LogUtils;
import com.lanvifen.utils.SpeechTextUtils;
import com.solvaren.StandardSingEngine;
import com.xs.callback.EngineListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SSoundEngine extends BaseSpeechEngine {

    /**
     * Core type strings written into the request JSON; the start methods pick one of these per
     * question type constant.
     */
    private static final String CORE_TYPE_PCHA = "en.pcha.score";
    private static final String CORE_TYPE_PCHE = "en.pche.score";
    private static final String CORE_TYPE_RETELL_STORY = "en.retell.score";
    private static final String CORE_TYPE_PARAGRAPH = "en.pred.score";
    private static final String CORE_TYPE_ORAL_COMPOSITION = "en.pict.score";
    private static final String CORE_TYPE_MULTI_ANSWER = "en.pqan.score";
    private static final String CORE_TYPE_WORD = "en.word.score";
    private static final String CORE_TYPE_SENTENCE = "en.sent.score";

    private static final String CORE_TYPE_SENT_REC = "en.sent.rec";

    private static final String CORE_TYPE_ALPHA = "en.alpha.score";
    private static final String CORE_TYPE_CHOC = "en.choc.score";

    /**
     * Last end reason handed to onWordResult: "UserAction" from stopRecord, "VoiceEnd" from the
     * back VAD timeout or the record-length-out callback.
     */
    private String mEndReason;
    /**
     * Shared recorder instance; it captures audio and pushes each buffer to the engine through
     * mRecorderCB.onData.
     */
    private ChivoxRecorder mRecorder;
    /**
     * Assigned only on the background thread in initEngine, so it is null until that thread runs;
     * most callers check for null before using it.
     */
    private StandardSingEngine mSingEngine = null;
    /**
     * Volatile because it is written in onReady and destroy and read through isReady, which may
     * happen on different threads.
     */
    private volatile Boolean mInitSingEngine = false;
    /**
     * startTime is taken in init and endTime in onReady; their difference in milliseconds is what
     * onEngineSwitch receives.
     */
    private long startTime;
    private long endTime;
    /**
     * VAD model file name passed to setOpenVad together with the mVad flag.
     */
    private static final String VAD_BIN_FILE = "vad.0.1.bin";

    /**
     * Factory constructor; the given type is kept so engineType reports it instead of the
     * kSingSound fallback.
     */
    public SSoundEngine(final Context cxt, String bookKey, boolean offline, boolean controlDevice, RecordEngineFactory.RecordEngineType type, boolean isUncatchEngine, RecordEngineListener callback) {
        super(cxt, bookKey, type, isUncatchEngine, callback);
        LogUtils.error("SpeechEngine", "========先声在线引擎========" + this.hashCode());
        init(cxt,controlDevice);

    }

    /**
     * mVad is assigned before init, so the worker thread's setOpenVad call sees the requested
     * value.
     */
    public SSoundEngine(final Context cxt, final String bookKey, boolean vad, boolean controlDevice, final RecordEngineListener callback) {
        super(cxt, bookKey, callback);
        mVad = vad;
        init(cxt, controlDevice);
    }

    /**
     * Leaves the state invalid until the listener's onReady fires; the recorder singleton is
     * fetched only when none is held yet.
     */
    private void init(final Context cxt, boolean controlDevice){
        offlineEngine = false;

        startTime = System.currentTimeMillis();
        this.mState = STATE_INVALID;
        // Engine creation is asynchronous, so the constructor returns before mSingEngine exists.
        initEngine(cxt, controlDevice);
        if (mRecorder == null) {
            mRecorder = ChivoxRecorder.sharedInstance();
        }
    }

    /**
     * Runs create, listener attachment, option setting, init config and createEngineDeprecated in
     * that order on a new thread. Any exception is printed and swallowed, so this thread never
     * sets the ready flag in that case.
     */
    private void initEngine(final Context cxt, boolean controlDevice) {
        new Thread() {
            @Override
            public void run() {
                try {
                    mSingEngine = StandardSingEngine.create(cxt);
                    // The listener is attached before the engine is created so that onReady and
                    // later callbacks have somewhere to go.
                    mSingEngine.setListener(mResultListener);
                    mSingEngine.setControlDevice(controlDevice);
                    mSingEngine.setServerType(CoreProvideTypeEnum.CLOUD);

                    mSingEngine.setLogEnable(0L);
                    // Log level depends on mProductEnv: 1 when it is true, 4 otherwise.
                    mSingEngine.setLogLevel(mProductEnv ? 1L : 4L);
                    //是否开启Vad检测
                    mSingEngine.setOpenVad(mVad, VAD_BIN_FILE);
                    mSingEngine.enableDnsRefresh();

                    JSONObject initcfg = mSingEngine.buildInitJson("YOUR_APP_KEY", "YOUR_SECRET_KEY");
                    // The init config built from the app and secret keys must be set before
                    // createEngineDeprecated.
                    mSingEngine.setEngineConfig(initcfg);

                    mSingEngine.createEngineDeprecated();
                    mSingEngine.playback();

                    LogUtils.info("SpeechEngine", "initEngine:getVersionName-----ssound online-------> " + mSingEngine.getSdkVersion());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public int engineFlag() {
        // Passed to SingsoundJsonParser.standardErr and used as the prefix of upload file names.
        return 2;
    }

    @Override
    public String engineName() {
        return "singsound";
    }

    @Override
    public RecordEngineFactory.RecordEngineType engineType() {
        // Falls back to kSingSound when no engine type was stored.
        return mEngineType == null ? RecordEngineFactory.RecordEngineType.kSingSound : mEngineType;
    }

    @Override
    public void destroy() {
        LogUtils.info("recorder", "=========先声在线，destroy，" + this.hashCode());
        // Deleting the engine ends its worker thread and frees the native engine. The listener
        // is detached first, so a delete of an engine that was never built reports nothing.
        mInitSingEngine = false;
        if (mSingEngine != null) {
            mSingEngine.setListener(null);
            mSingEngine.delete();
        }
    }

    /**
     * True from onReady, once the background creation has completed, until destroy.
     */
    @Override
    public boolean isReady() {
        return mInitSingEngine;
    }

    @Override
    public boolean isRecording() {
        // Reflects only the recorder's capture state, not whether the engine is still scoring.
        return mRecorder != null && mRecorder.isRunning();
    }

    @Override
    public void setConnectTimeout(long connect_time) {
        if (mSingEngine != null) {
            LogUtils.info("SpeechEngine", engineType() + "_connect_time:_-------:===" + connect_time);
        }
    }

    @Override
    public void setResponseTimeout(long response_time) {
        if (mSingEngine != null) {
            // The long is converted with 5 as the default, then clamped to at least 5: for example
            // 3 becomes 5 and 12 stays 12.
            int res_time = SpeechTextUtils.toIntOrDefault(response_time, 5);
            LogUtils.info("SpeechEngine", engineType() + "_response_time:========" + res_time);
            mSingEngine.setServerTimeout(res_time >= 5 ? res_time : 5);
        }
    }

    /**
     * Scores an existing PCM file instead of live audio; no recorder is started, but the state
     * still becomes recording so stopRecord and the result callbacks follow the usual path.
     */
    @Override
    public void uploadPcmAndEvaluate(List<String> key, List<String> underkey,
                                     List<String> normalKey, String pcmPath, int type, float coefficient, float voldbOffset) {
        if (!checkSanity(key)) {
            return;
        }
        super.uploadPcmAndEvaluate(key, underkey, normalKey, pcmPath, type, coefficient, voldbOffset);
        startJudgeScoreWithPCM(key, underkey, normalKey, pcmPath, type, coefficient, voldbOffset);
        mState = STATE_RECORDING;
    }

    @Override
    public void startRecord(String key, String outputPath, float coefficient, float voldbOffset, int type, int keyDuration) {
        LogUtils.info("SpeechEngine", engineType() + "===startRecord==ssound==content:"+key+" adjust:"+coefficient
                +" scale:"+voldbOffset+" chivoxType:"+type);
        if (!checkSanity(key)) {
            return;
        }
        super.startRecord(key, outputPath, coefficient, voldbOffset, type, keyDuration);
        // The engine session is configured and started before the recorder begins feeding frames
        // through onData.
        startString(SpeechTextUtils.normalizeSentence(key), type, coefficient, voldbOffset);
        mRecorder.start(outputPath, mRecorderCB);
        mState = STATE_RECORDING;
    }

    @Override
    public void startRecord(List<String> normalKey, List<String> underkey, String outputPath,
                            float coefficient, float voldbOffset, int type, int keyDuration) {
        LogUtils.error("SpeechEngine", engineType() + "===startRecord======先声==key=========" +
                "chivoxType:" + type);
        if (!checkSanity(normalKey)) {
            return;
        }

        super.startRecord(normalKey, underkey, outputPath, coefficient, voldbOffset, type, keyDuration);

        // Normalizes into a new list, so the caller's list is left unchanged; underkey is passed
        // as given.
        List<String> normalized = new ArrayList<>();
        for (String item : normalKey) {
            normalized.add(SpeechTextUtils.normalizeSentence(item));
        }
        startArray(normalized, underkey, type, coefficient, voldbOffset);
        mRecorder.start(outputPath, mRecorderCB);
        mState = STATE_RECORDING;
    }

    @Override
    public void startRecord(List<String> key, List<String> underkey, List<String> otherLang, String outputPath,
                            float coefficient, float voldbOffset, int type, int keyDuration) {
        LogUtils.error("SpeechEngine", engineType() + "===startRecord======先声==key_unkey=========" +
                "chivoxType:" + type);
        if (!checkSanity(key)) {
            return;
        }

        super.startRecord(key, underkey, otherLang, outputPath, coefficient, voldbOffset, type, keyDuration);

        // Same as the previous overload, but otherLang is also forwarded to the multi-answer
        // request.
        List<String> normalized = new ArrayList<>();
        for (String item : key) {
            normalized.add(SpeechTextUtils.normalizeSentence(item));
        }
        startArray(normalized, underkey, otherLang, type, coefficient, voldbOffset);
        mRecorder.start(outputPath, mRecorderCB);
        mState = STATE_RECORDING;
    }

    @Override
    public void uploadOfflineRecords() {
        super.uploadOfflineRecords();
    }

    @Override
    public void stopRecord(final Handler backThread) {
        // Capture stops first, then the engine is told input has ended so it can produce a result.
        super.stopRecord(backThread);
        if (null != mRecorder) {
            mRecorder.stop();
        }
        if (null != mSingEngine) {
            mSingEngine.stopRecord();
        }
        // Only a recording session moves to evaluating; a stop while idle leaves the state alone.
        if (mState == STATE_RECORDING) {
            mState = STATE_EVALUATING;
        }

        // Set after the engine stop call, so it replaces a VoiceEnd set earlier in the session.
        mEndReason = "UserAction";
    }

    /**
     * Discards the session: capture and engine are both cancelled and the state drops straight to
     * idle without waiting for a result.
     */
    @Override
    public void cancelRecord() {
        if (null != mRecorder) {
            mRecorder.stop();
        }
        if (null != mSingEngine) {
            mSingEngine.cancelRecord();
        }
        mState = STATE_IDLE;
    }

    /**
     * Builds a request like the live start methods but covers every type, adds the PCM path as
     * "request_path" and starts with startWithPcmFile. Single-text types use only the first
     * normalized entry. On an empty list get(0) throws, the catch below absorbs it, and no session
     * starts.
     */
    public void startJudgeScoreWithPCM(List<String> normalKey, List<String> underkey,
                                       List<String> otherLand, String pcmPath, final int type, final float coefficient, final float voldbOffset) {
        // Score adjustment and rate scale are derived from coefficient and voldbOffset by
        // SingsoundJsonParser.
        int adjust = SingsoundJsonParser.convertScoreAdjust(coefficient);
        float scale = SingsoundJsonParser.convertRateScale(voldbOffset);
        try {
          List<String> tempQuestionArry = new ArrayList<>();
            for (String item : normalKey) {
                tempQuestionArry.add(SpeechTextUtils.normalizeSentence(item));
            }
            String ret = null;

            // The trailing integer arguments of SingsoundStringData differ by type: sentence
            // 1,1,0; paragraph 0,0,0; word 0,0,1.
            switch (type) {
                case CHIVOX_SENTENCE:
                    ret = JsonUtils.toJson(new SingsoundStringData(CORE_TYPE_SENTENCE,
                            tempQuestionArry.get(0),adjust,scale,1,1,0));
                    break;
                case CHIVOX_PARAGRAPH:
                    ret = JsonUtils.toJson(new SingsoundStringData(CORE_TYPE_PARAGRAPH, tempQuestionArry.get(0), adjust, scale, 0, 0,
                            0));
                    break;
                case CHIVOX_WORD:
                    ret = JsonUtils.toJson(new SingsoundStringData(CORE_TYPE_WORD, tempQuestionArry.get(0), adjust, scale, 0, 0,
                            1));
                    break;
                case CHIVOX_ORAL_ANSWER:
                    ret = JsonUtils.toJson(new SingsoundMultiAnswersData(CORE_TYPE_MULTI_ANSWER, tempQuestionArry, underkey,
                            otherLand, adjust, scale));
                    break;
                case CHIVOX_ORAL_ANSWER_LONG:
                    ret = JsonUtils.toJson(new SingsoundMultiLongData(CORE_TYPE_RETELL_STORY,
                            tempQuestionArry, adjust, scale));
                    break;
                case CHIVOX_ORAL_ANSWER_PIC://口语看图
                    ret = JsonUtils.toJson(new SingsoundMultiLongData(CORE_TYPE_ORAL_COMPOSITION,
                            tempQuestionArry, adjust, scale));
                    break;
                // Alpha requests carry no scale, and here the first entry is sent as it is,
                // whereas startString first maps it through lookupEngineCode.
                case CHIVOX_ALPHA:
                    SingsoundAlphaStringData alpha = new SingsoundAlphaStringData(CORE_TYPE_ALPHA, tempQuestionArry.get(0),
                            adjust, 0, 0, 1);
                    LogUtils.info("SpeechEngine", "=======alpha:" + alpha);
                    ret = JsonUtils.toJson(alpha);
                    LogUtils.error("CORE_TYPE_ALPHA", "ret：" + ret);
                    break;
                default:
                    // several reference answers are scored as multiple answers, a single one as a paragraph
                    if (tempQuestionArry.size() > 1) {
                        ret = JsonUtils.toJson(new SingsoundMultiAnswersData(CORE_TYPE_MULTI_ANSWER, tempQuestionArry, underkey,
                                otherLand, adjust, scale));
                    } else {
                        ret = JsonUtils.toJson(new SingsoundStringData(CORE_TYPE_PARAGRAPH, tempQuestionArry.get(0), adjust, scale, 0, 0,
                                0));
                    }
                    break;
            }
            // The serialized request is re-parsed into a JSONObject so the PCM path can be added
            // before buildStartJson merges it with mUid.
            JSONObject jsonObject = new JSONObject(ret);
            jsonObject.put("request_path",pcmPath);

            JSONObject startCfg = mSingEngine.buildStartJson(mUid, jsonObject);

            LogUtils.error("SpeechEngine", "SingSoundEngine:  startCfg" + JsonUtils.toJson(startCfg));

            if (mSingEngine != null) {
                if (null != startCfg) {
                    mSingEngine.setStartConfig(startCfg);
                    mSingEngine.startWithPcmFile(pcmPath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Maps paragraph, word and alpha to their own core types; every other type, including
     * sentence, is scored as a sentence with the 1,1,0 settings.
     */
    private void startString(String key, final int type, final float coefficient, final float voldbOffset) {
        String ret = null;
        int adjust = SingsoundJsonParser.convertScoreAdjust(coefficient);
        float scale = SingsoundJsonParser.convertRateScale(voldbOffset);

        LogUtils.info("SpeechEngine","=======refText:" + key);
        try {

                switch (type) {
                    case CHIVOX_PARAGRAPH:
                        ret = JsonUtils.toJson(new SingsoundStringData(CORE_TYPE_PARAGRAPH, key, adjust, scale, 0, 0,
                                0));
                        break;
                    case CHIVOX_WORD:
                        ret = JsonUtils.toJson(new SingsoundStringData(CORE_TYPE_WORD, key, adjust, scale, 0, 0,
                                1));
                        break;
                    case CHIVOX_ALPHA:
                        // The alpha text is translated with lookupEngineCode before it goes into
                        // the request.
                        String alphaString = SpeechTextUtils.lookupEngineCode(key);
                        SingsoundAlphaStringData alpha = new SingsoundAlphaStringData(CORE_TYPE_ALPHA, alphaString, adjust, 0, 0, 1);
                        LogUtils.info("SpeechEngine", "=======alpha:" + alpha);
                        ret = JsonUtils.toJson(alpha);
                        break;
                    default:
                        ret = JsonUtils.toJson(new SingsoundStringData(CORE_TYPE_SENTENCE, key, adjust, scale, 1, 1,
                                0));
                }
            LogUtils.info("SpeechEngine","ret====:"+ret);
            JSONObject jsonObject = new JSONObject(ret);

            JSONObject startCfg = mSingEngine.buildStartJson(mUid, jsonObject);
            LogUtils.info("SpeechEngine","startCfg====:"+startCfg);
            if (mSingEngine != null) {
                if (null != startCfg) {
                    mSingEngine.setStartConfig(startCfg);
                    mSingEngine.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Oral answers become a multi-answer request without an other-language list, picture answers
     * use the picture core type, and any other type is scored as a retell.
     */
    private void startArray(List<String> key, List<String> underkey, final int type, final float coefficient, final float voldbOffset) {
        String ret = null;
        int adjust = SingsoundJsonParser.convertScoreAdjust(coefficient);
        float scale = SingsoundJsonParser.convertRateScale(voldbOffset);
        List<String> tempQuestionArry = key;
        try {
            switch (type) {
                case CHIVOX_ORAL_ANSWER:
                    ret = JsonUtils.toJson(new SingsoundMultiAnswersData(CORE_TYPE_MULTI_ANSWER, tempQuestionArry, underkey,
                            adjust, scale));
                    break;
                case CHIVOX_ORAL_ANSWER_PIC://口语看图
                    ret = JsonUtils.toJson(new SingsoundMultiLongData(CORE_TYPE_ORAL_COMPOSITION,
                            tempQuestionArry, adjust, scale));
                    break;
                default:
                    ret = JsonUtils.toJson(new SingsoundMultiLongData(CORE_TYPE_RETELL_STORY,
                            tempQuestionArry, adjust, scale));
            }
            LogUtils.info("SpeechEngine", engineType()+":=====:  ret:"+ret);
            JSONObject jsonObject = new JSONObject(ret);
            // Guarded against a null engine, so a start before initialization ends with no session
            // instead of an exception.
            JSONObject startCfg = mSingEngine == null ? null : mSingEngine.buildStartJson(mUid, jsonObject);
            LogUtils.info("SpeechEngine", engineType()+":=-=======:  startCfg:"+JsonUtils.toJson(startCfg));
            if (mSingEngine != null) {
                if (null != startCfg) {
                    mSingEngine.setStartConfig(startCfg);
                    mSingEngine.start();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Like the previous overload, but the multi-answer request also carries otherLang.
     */
    private void startArray(List<String> key, List<String> underkey, List<String> otherLang, final int type, final float coefficient, final float voldbOffset) {
        String ret = null;
        int adjust = SingsoundJsonParser.convertScoreAdjust(coefficient);
        float scale = SingsoundJsonParser.convertRateScale(voldbOffset);

        List<String> tempQuestionArry = key;
        try {
            switch (type) {
                case CHIVOX_ORAL_ANSWER:
                    ret = JsonUtils.toJson(new SingsoundMultiAnswersData(CORE_TYPE_MULTI_ANSWER, tempQuestionArry, underkey,
                            otherLang, adjust, scale));
                    break;
                case CHIVOX_ORAL_ANSWER_PIC://口语看图
                    ret = JsonUtils.toJson(new SingsoundMultiLongData(CORE_TYPE_ORAL_COMPOSITION,
                            tempQuestionArry, adjust, scale));
                    break;
                default:
                    ret = JsonUtils.toJson(new SingsoundMultiLongData(CORE_TYPE_RETELL_STORY,
                            tempQuestionArry, adjust, scale));
                    break;
            }

            LogUtils.info("SpeechEngine", "SingSoundEngine:  ret" + ret);
            JSONObject jsonObject = new JSONObject(ret);
            JSONObject startCfg = mSingEngine == null ? null : mSingEngine.buildStartJson(mUid, jsonObject);
            LogUtils.info("SpeechEngine", "SingSoundEngine:  startCfg" + JsonUtils.toJson(startCfg));
            if (mSingEngine != null) {
                if (null != startCfg) {
                    mSingEngine.setStartConfig(startCfg);
                    mSingEngine.start();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Engine callbacks: onReady flips the ready flag, onResult and onEnd finish a session, and the
     * VAD and length callbacks record the end reason.
     */
    private EngineListener mResultListener = new EngineListener() {
        @Override
        public void onBegin() {
            LogUtils.info("SpeechEngine", engineType() + ":=onBegin:------------> ");
        }

        @Override
        public void onResult(JSONObject receiveJsonRet) {
            LogUtils.info("SpeechEngine", engineType() + ":==onResult:----engine origin result--------> " + receiveJsonRet.toString());
            // Parsed using the session's type and sentence list, so they must still hold the
            // values from the start call when the result arrives.
            RecordResult ret = SingsoundJsonParser.parse(true, receiveJsonRet, mType,mSentenceArray,engineType());
            LogUtils.info("SpeechEngine", engineType() + ":=onResult:---RecordResult---------> " + JsonUtils.toJson(ret));
            if (mCallback != null){
                mCallback.onWordResult(ret, mRecordFilePath, mEndReason, "", mType);
            }
            // Stops capture in case the recorder is still running when the result comes back.
            if (mRecorder.isRunning()) {
                mRecorder.stop();
            }
            cancelTimeoutRunnable();
            mState = STATE_IDLE;

        }
        // Builds "<engineFlag>_<uid>_<path>"; for example, uid "u1" and path "a.pcm" give
        // "2_u1_a.pcm".
        private String getUploadFileName(String outputPath) {
            return engineFlag() + "_" + mUid + "_" + outputPath;
        }
        @Override
        public void onEnd(ResultBody resultBody) {
            int i = resultBody.getCode();
            String s = resultBody.getMessage();
            LogUtils.info("SpeechEngine", engineType() + "onEnd: i = " + i + " s = " + s);
            // standardErr builds the error text from the engine flag, the code and the engine's
            // message.
            String err = SingsoundJsonParser.standardErr(engineFlag(), i, s);
            // only non-zero codes are reported as errors
            if ( mCallback != null && i != 0) {
                LogUtils.info("SpeechEngine", "onEnd: ------onError------> ");
                reportError(err, i);
            }

            // Unlike onResult, this leaves mState unchanged; it only stops capture and the
            // timeout.
            if (mRecorder.isRunning()) {
                mRecorder.stop();
            }
            cancelTimeoutRunnable();

        }

        @Override
        public void onUpdateVolume(int i) {
            LogUtils.info("SpeechEngine", engineType() + ":=onUpdateVolume:---------i---> " + i);
            if(mCallback != null){
                mCallback.onVolume(i);
            }
        }

        @Override
        public void onFrontVadTimeOut() {
            LogUtils.info("SpeechEngine", engineType() + ":=onFrontVadTimeOut:------------> ");
        }

        @Override
        public void onBackVadTimeOut() {
            LogUtils.info("SpeechEngine", engineType() + "=onBackVadTimeOut:------------> ");
            // The next onResult reports VoiceEnd unless stopRecord overwrites it first.
            mEndReason="VoiceEnd";
        }

        @Override
        public void onRecordingBuffer(byte[] bytes, int i) {
            LogUtils.info("SpeechEngine", engineType() + "=onRecordingBuffer:------------> ");
        }

        @Override
        public void onRecordLengthOut() {

            LogUtils.info("SpeechEngine", engineType() + "=onRecordLengthOut:------------> ");
            // Hitting the recording length limit is reported with the same VoiceEnd reason as a
            // back VAD timeout.
            mEndReason="VoiceEnd";
        }

        @Override
        public void onRecordStop() {
            LogUtils.info("SpeechEngine", engineType() + "=onRecordStop:------------> ");
        }

        @Override
        public void onReady() {
            // Readiness is marked here rather than in initEngine, so isReady stays false until the
            // engine reports it can start.
            mInitSingEngine = true;
            mState = STATE_IDLE;
            endTime = System.currentTimeMillis();
            if(mCallback != null){
                // Reports the startup duration: for example, start 1000 and end 1750 give 750 ms.
                mCallback.onEngineSwitch(engineType(),(endTime - startTime));
            }
        }

        @Override
        public void onPlayCompeleted() {
            LogUtils.info("SpeechEngine", engineType() + "=onPlayCompeleted:------------> ");
        }
    };

    /**
     * Recorder callbacks: they relay start, stop and error to mCallback and forward audio frames
     * to the engine.
     */
    private ChivoxRecorder.Callback mRecorderCB = new ChivoxRecorder.Callback() {
        @Override
        public void onStarted() {
            LogUtils.info("SpeechEngine", engineType() + "=ChivoxRecorder  onStarted: ------------>:");
            if (mCallback != null) {
                mCallback.onStart();
            }
        }

        @Override
        public void onData(byte[] data, int size) {
            LogUtils.info("SpeechEngine", engineType() + "=ChivoxRecorder  onData: ------------>data: " + data.length + "  size:" + size);
            if (mSingEngine != null){
                // The size is passed separately because only the first size bytes of the buffer
                // are valid audio.
                mSingEngine.feedRecordData(data,size);
            }
        }

        @Override
        public void onStopped() {
            LogUtils.info("SpeechEngine", engineType() + "=ChivoxRecorder  onStopped: ------------> ");
            if (mCallback != null) {
                // Reports the recorded file path and the VAD flag once capture has stopped.
                mCallback.onStatusChanged(mRecordFilePath, mVad);
            }
        }

        @Override
        public void onError(String msg) {
            LogUtils.info("SpeechEngine", engineType() + "=ChivoxRecorder  onError: ------------>err：" + msg);
            // Any recorder failure is reported with this fixed code; the file path and phonetic
            // are then cleared and the session returns to idle without a result.
            int code = 1000007;
            reportError(msg, code);
            mRecordFilePath = null;
            mPhonetic = "";
            cancelTimeoutRunnable();
            mState = STATE_IDLE;
        }
    };



}

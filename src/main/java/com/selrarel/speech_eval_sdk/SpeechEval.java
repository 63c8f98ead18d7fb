/*
 * Runs speech-pronunciation evaluation either online, through a SpeechEvalSession socket client,
 * or offline, through a native engine reached via NativeBridge, and reports results and errors to
 * one EvalListener. The calls must come in order: create checks free storage and the extracted
 * model files, initialize authenticates and loads the model, and start or startWithCallback
 * validates the parameters and opens a session. Audio then comes from a Recorder or from feedAudio
 * and is forwarded until stop or cancel, and reset must follow each evaluation. The static started
 * flag and the per-session cancelled, timedOut, sessionFailed and PCM-file fields are shared by
 * these paths. Errors and warnings go through the report and emit helpers, which log through
 * SdkLogManager and then call the listener.
 */
package com.selrarel.speech_eval_sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.java_websocket.enums.ReadyState;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class SpeechEval {
    /**
     * Static, so every instance shares it. startSession returns early while it is true, and it is
     * cleared by stop, cancel, every error report and the recorder's onStop.
     */
    static boolean started = false;
    private final Context context;
    private final NativeBridge nativeBridge = new NativeBridge();
    /**
     * Built during field initialisation with a socket listener from createOnlineListener. That
     * listener reads fields such as listener, cancelled and saveAudioFile only when socket events
     * arrive.
     */
    private final SpeechEvalSession onlineClient = new SpeechEvalSession(this, createOnlineListener());
    private final Handler handler;
    /**
     * Posted by endSpeech in offline mode and removed by cancelTimeout. Because cancelTimeout
     * clears every callback on the handler, any other posts to this handler are removed too.
     */
    private final Runnable timeoutTask;
    /**
     * Most error, warning and result paths call this without a null check, so setListener should
     * come before initialize or start.
     */
    EvalListener listener;
    /**
     * Scalar settings are kept in fields, while mode, refText and answer are kept inside the
     * params JSON object.
     */
    final Params params = new Params();
    private String sessionId;
    private String appId;
    private String appSecret;
    /**
     * Passed to the native start call. It is filled from the cached token in initOffline or by
     * initAuthAndCheck, stays empty until then, and is set to "error" for the listed auth error
     * codes.
     */
    private String authToken = "";
    private Recorder recorder;
    /**
     * True for sessions driven by a Recorder through start(Recorder), false for startAsync and
     * startWithCallback, where the caller feeds audio. It decides how stop ends speech and whether
     * PCM files are written at all.
     */
    private boolean recording;//是否为录音
    /**
     * When true, a delivered result renames the saved WAV file through renameRecording.
     */
    private boolean saveAudioFile;//是否保存录音文件

    /**
     * Set by closeAndSavePcm only when saveAudioFile is true, and read by renameRecording.
     */
    private String resultFilePath;//保存的文件路径

    /**
     * 同步/异步模式
     */
    private boolean syncMode = true;

    /**
     * Offline bytes fed since the session started. endSpeech reads it to set noAudioSent and then
     * zeroes it.
     */
    private int audioByteCount;
    /**
     * Lets handleResult turn a -11000 result error into the NO_AUDIO_SENT warning.
     */
    private boolean noAudioSent;
    /**
     * Set by onTimeout so that a result arriving after the timeout error is dropped in
     * handleResult. startSession clears it.
     */
    private boolean timedOut;
    /**
     * Once set, error reports, warnings and results are suppressed. startSession and
     * startRecording clear it.
     */
    private boolean cancelled = false;
    /**
     * Guards writePcm and closeAndSavePcm, so nothing is written when openPcmFile failed or was
     * never called.
     */
    private boolean pcmFileOpen = false;
    private FileOutputStream audioStream;
    private File pcmFile;
    /**
     * When non-blank it replaces the default WAV path. In sync mode it must not name a directory.
     */
    private String savePath = null;

    /**
     * Makes abortSession report AUDIO_ERROR only once per session; startSession clears it.
     */
    protected boolean stopping = false;

    static {
        // Loaded when the class initialises, so a missing native library fails before any instance
        // exists.
        System.loadLibrary("speech-eval-sdk");
    }


    /**
     * Set when checkParams rejects a start, so feedAudio drops incoming audio until the next
     * startSession clears it.
     */
    private boolean sessionFailed;
    /**
     * Re-entry guard that lets handleInitResult retry initOffline at most one level deep for a
     * missing or corrupt model.
     */
    private boolean reinitializing;
    /**
     * Same one-level guard for startOffline's reload-and-retry path.
     */
    private boolean restartingOffline;

    /**
     * Runs on the caller's thread and does file work: it deletes old recordings, checks free
     * space, and may delete and re-extract the whole model directory before reporting through
     * finishCallback.
     */
    private SpeechEval(Context context, FinishCallback finishCallback) {
        this.context = context;
        cleanOldRecordings();
        handler = new Handler();
        timeoutTask = this::onTimeout;

        // Needs at least 100,000,000 free bytes on the data partition. With less, the model check
        // is skipped entirely, and when finishCallback is null nothing is logged either.
        long storage = availableStorage();
        if (storage < 100_000_000) {

            ErrorCodes.SpeechError err = ErrorCodes.LOW_STORAGE;
            if (finishCallback == null) return;

            logError(err, "", false);
            finishCallback.finish(err.getCode(), err.getMessage());
        } else {
            // A missing version file means no model has been extracted yet, so resetModel extracts
            // it from the assets.
            File versionFile = new File(context.getExternalFilesDir(null) + "/model/soe/en-US/version.txt");
            if (!versionFile.exists()) {
                resetModel();
            } else {
                try {
                    // The installed version is the first line of the version file, and it is
                    // compared with the first line of the bundled en-US.txt asset.
                    BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(versionFile)));
                    String version = br.readLine();
                    br.close();

                    InputStream asset = context.getAssets().open("en-US.txt");
                    br = new BufferedReader(new InputStreamReader(asset));
                    String targetVersion = br.readLine();
                    if (targetVersion.equals(version)) {
                        String line;
                        Map<String, String> expectedList = new LinkedHashMap<>();
                        // After the version line, only asset lines that start with "model" are
                        // kept, as path to expected value. A line such as model/x|42 expects the
                        // file model/x to be 42 bytes long.
                        while ((line = br.readLine()) != null) {
                            if (!line.startsWith("model")) {
                                continue;
                            }

                            String[] kv = line.split("\\|");
                            expectedList.put(kv[0], kv[1]);
                        }
                        // LinkedHashMap.equals compares as a plain map, so order does not matter.
                        // Any differing size, any extra entry or any missing entry triggers a full
                        // delete and re-extract.
                        if (!listModelFiles(new File(context.getExternalFilesDir(null), "model")).equals(expectedList)) {
                            resetModel();
                        }
                    } else {
                        resetModel();
                    }
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (finishCallback == null) return;

            finishCallback.finish("00000", "success");
        }
    }

    /**
     * Uploads pending logs and initialises LogHelper before constructing, so the constructor's
     * logging has a ready LogHelper.
     */
    public static SpeechEval create(Context context, FinishCallback finishCallback) {
        SdkLogManager.uploadPendingLogs(context);
        LogHelper.init(context);

        return new SpeechEval(context, finishCallback);
    }

    /**
     * Runs on the handler once the offline response timeout has passed without handleResult
     * cancelling it. Setting timedOut makes a late result get dropped after the error.
     */
    private void onTimeout() {
        if (listener != null) {
            reportError(ErrorCodes.RESPONSE_TIMEOUT);
        }
        timedOut = true;
    }

    /**
     * The value string goes into the auth pref key and into the auth request's language list.
     */
    public enum LangType {
        enUS("en-US");

        private final String value;

        LangType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @NonNull
        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * toString gives the lower-case name stored in paramsJson, for example "sentence", and
     * Params.getMode upper-cases it back for valueOf.
     */
    public enum Mode {
        WORD,
        SENTENCE,
        CHAPTER,
        PHONEME,
        QA,
        TOPIC,
        RETELL;

        @NonNull
        @Override
        public String toString() {
            return name().toLowerCase();
        }

        /**
         * These modes are checked online for an answer array instead of a refText.
         */
        public boolean isAdvanced() {
            return this == QA || this == TOPIC || this == RETELL;
        }
    }

    /**
     * setParamsJson replaces the whole JSON object, so the default WORD mode is lost when the new
     * object has no mode, and validateParams then reports the missing mode.
     */
    public static class Params implements Serializable {
        private static final int DEFAULT_LOOSENESS = 4;
        private static final int DEFAULT_SCALE = 100;
        static final int DEFAULT_TIMEOUT = 15;

        public static boolean productionEnvironment = true;

        /**
         * Static and set by initOnline on success, so every instance sees the last token fetched.
         */
        public static String token = "";// 在线版使用的token

        /**
         * checkParams accepts looseness 0 to 9, both timeouts 5 to 60 seconds and scale 1 to 100.
         * Out-of-range values are reset to these defaults with a warning.
         */
        private int looseness = DEFAULT_LOOSENESS;//松紧度
        private int connectTimeout = DEFAULT_TIMEOUT;//连接超时时间
        private int responseTimeout = DEFAULT_TIMEOUT;//响应超时时间
        private int scale = DEFAULT_SCALE;//分数制

        /**
         * Starts at 0, and checkParams rejects anything but 16000, so setSampleRate(16000) is
         * needed before start.
         */
        private int sampleRate;

        private LangType langType = LangType.enUS;

        private String userId = "";

        private boolean online = true;
        private JSONObject paramsJson = new JSONObject();

        /**
         * Seeds the mode so a fresh Params passes the mode checks with WORD.
         */
        public Params() {
            jsonPut("mode", Mode.WORD.toString());
        }

        public boolean isOnline() {
            return online;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getLooseness() {
            return looseness;
        }

        public void setLooseness(int looseness) {
            this.looseness = looseness;
        }

        public int getResponseTimeout() {
            return responseTimeout;
        }

        public void setResponseTimeout(int responseTimeout) {
            this.responseTimeout = responseTimeout;
        }

        public int getConnectTimeout() {
            return connectTimeout;
        }

        public void setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
        }

        public int getScale() {
            return scale;
        }

        public void setScale(int scale) {
            this.scale = scale;
        }

        public LangType getLangType() {
            return langType;
        }

        public void setLangType(LangType langType) {
            this.langType = langType;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public void setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
        }

        /**
         * A missing mode yields "", and valueOf then throws IllegalArgumentException, as it does
         * for any unknown name. That is why start paths run validateParams before this is used.
         */
        public Mode getMode() {
            return Mode.valueOf(jsonGetString("mode").toUpperCase());
        }

        /**
         * Returns "" when refText is absent, since jsonGetString falls back to the empty string.
         */
        public String getRefText() {
            return jsonGetString("refText");
        }

        /**
         * Returns -1 when the key is missing or unreadable, after printing the exception.
         */
        private int jsonGetInt(String key) {
            try {
                return paramsJson.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return -1;
        }

        /**
         * Returns "" when the key is missing, after printing the exception.
         */
        private String jsonGetString(String key) {
            try {
                return paramsJson.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        private void jsonPut(String key, String value) {
            try {
                paramsJson.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the live object, so edits made through it change these parameters directly.
         */
        public JSONObject getParamsJson() {
            return paramsJson;
        }

        public void setParamsJson(JSONObject paramsJson) {
            this.paramsJson = paramsJson;
        }
    }

    /**
     * Callbacks can come from threads other than the caller's. For example, the background auth
     * thread may call onError, and the timeout arrives through the handler.
     */
    public interface EvalListener {
        /**
         * 获取评测结果的回调
         *
         * @param realTimeResult 评测结果
         */
        void onResult(String realTimeResult);

        /**
         * 开始录音的回调
         */
        void onStartRecording();

        /**
         * 停止发送音频的回调
         */
        void onStopSending();

        /**
         * WebSocket开始的回调
         *
         * @param realTimeId 本次评测的任务id
         */
        void onWsStart(String realTimeId);

        /**
         * 获取音频的回调，将原始的pcm音频返回给调用者
         *
         * @param data 音频数据
         */
        void onGetAudio(byte[] data);

        /**
         * 实时获取分贝值
         *
         * @param value 分贝值
         */
        void onGetVolume(double value);

        /**
         * 报错的回调
         *
         * @param id  出错时的任务id
         * @param code    错误码
         * @param errMsg  错误信息
         */
        void onError(String id, String code, String errMsg);

        /**
         * 警告提示回调
         *
         * @param id     出错时的任务id
         * @param code   警告码
         * @param warnMsg 警告信息
         */
        void onWarning(String id, String code, String warnMsg);
    }

    /**
     * Writes the static flag, so it affects every instance.
     */
    void setStarted(boolean started) {
        SpeechEval.started = started;
    }

    /**
     * Picks the log call by mode. Both paths clear started first and stay silent once the session
     * is cancelled.
     */
    void reportError(ErrorCodes.SpeechError err) {
        if (params.online) {
            reportOnlineError(err);
        } else {
            reportOfflineError(err);
        }
    }

    /**
     * Always takes the online path whatever the current mode; it is used for socket completion
     * codes.
     */
    void reportCodeError(String code, String message) {
        reportOnlineError(ErrorCodes.of(code, message));
    }

    /**
     * started is cleared even when the session is cancelled. reportFinalError logs without detail
     * text.
     */
    void reportOnlineError(ErrorCodes.SpeechError err) {
        setStarted(false);

        if (isCancelled()) return;

        reportFinalError(err);
        listener.onError(currentSessionId(), err.getCode(), err.getMessage());
    }

    /**
     * Logs with an empty detail string under the current online flag.
     */
    void reportOfflineError(ErrorCodes.SpeechError err) {
        setStarted(false);
        if (isCancelled()) return;

        logError(err, "", params.online);
        listener.onError(currentSessionId(), err.getCode(), err.getMessage());
    }

    /**
     * The detail string has the form input#code#message, for example soe_set_data#-11002#msg.
     * Locale.CHINA only affects the %d formatting.
     */
    void reportErrorWithDetail(ErrorCodes.SpeechError err, String input, int code, String message) {
        setStarted(false);

        if (isCancelled()) return;

        logError(err, String.format(Locale.CHINA, "%s#%d#%s", input, code, message), params.online);
        listener.onError(currentSessionId(), err.getCode(), err.getMessage());
    }

    /**
     * Appends ":" and the parameter name to the base message, so "looseness" gives
     * OFFLINE_PARAM_ERROR's message followed by ":looseness". The mode only chooses which
     * SdkLogManager call logs it.
     */
    private void warnOfflineParam(String msg) {
        ErrorCodes.SpeechError err = ErrorCodes.OFFLINE_PARAM_ERROR;
        ErrorCodes.SpeechError warning = new ErrorCodes.SpeechError(err.getCode(), err.getMessage() + ":" + msg);

        if (params.online) {
            emitWarning(warning.getCode(), warning);
        } else {
            emitOnlineWarning(warning.getCode(), warning);
        }
    }

    /**
     * Same wrapping as warnOfflineParam, but based on ONLINE_PARAM_ERROR.
     */
    private void warnOnlineParam(String msg) {
        ErrorCodes.SpeechError err = ErrorCodes.ONLINE_PARAM_ERROR;
        ErrorCodes.SpeechError warning = new ErrorCodes.SpeechError(err.getCode(), err.getMessage() + ":" + msg);
        if (params.online) {
            emitWarning(warning.getCode(), warning);
        } else {
            emitOnlineWarning(warning.getCode(), warning);
        }
    }

    /**
     * Used for socket failures; builds the warning from the server's code and message.
     */
    private void warnFromCode(String code, String msg) {
        ErrorCodes.SpeechError warning = ErrorCodes.of(code, msg);
        emitWarning(code, warning);
    }

    /**
     * Logged with logWarning, and suppressed after cancel.
     */
    private void emitWarning(String code, ErrorCodes.SpeechError warning) {
        if (isCancelled()) return;

        SdkLogManager.logWarning(context, currentSessionId(), modeName(), warning, params.online);
        listener.onWarning(currentSessionId(), code, warning.getMessage());
    }

    /**
     * Logged with logWarningDetail, and suppressed after cancel.
     */
    private void emitOnlineWarning(String code, ErrorCodes.SpeechError warning) {
        if (isCancelled()) return;

        SdkLogManager.logWarningDetail(context, currentSessionId(), modeName(), warning, params.online);
        listener.onWarning(currentSessionId(), code, warning.getMessage());
    }

    /**
     * Reports before setting cancelled, because reportOfflineError returns early once cancelled is
     * true. Afterwards, later errors and results for this session are dropped.
     */
    private void abortSession() {
        if (stopping) return;

        stopping = true;
        reportOfflineError(ErrorCodes.AUDIO_ERROR);
        cancelled = true;
    }

    public void setListener(EvalListener listener) {
        this.listener = listener;
    }

    /**
     * 实时喂音频数据用，SDK会根据所设置的评测方式来判断喂的数据是否有效
     */
    public void feedAudio(byte[] data) {
        // Drops audio for a session whose parameters failed checkParams.
        if (sessionFailed) return;

        LogHelper.trace("feed", "length:" + data.length);

        // Only the PCM payload returned by extractPcm is forwarded, and an empty payload is
        // ignored, so it neither counts toward audioByteCount nor reaches the engine.
        byte[] payload = WavUtil.extractPcm(data);
        if (payload.length == 0) return;

        if (params.online) {
            onlineClient.sendAudio(this, payload, syncMode);
        } else {
            feedOfflineAudio(payload);
        }
    }

    /**
     * An empty native response or error_code 0 means the chunk was accepted. Any other code is
     * mapped to an SDK error and reported with the tag soe_set_data.
     */
    private void feedOfflineAudio(byte[] data) {
        audioByteCount += data.length;
        String response = nativeSetData(data);
        if (response.isEmpty()) {
            return;
        }

        int code = JsonUtil.getInt(response, "error_code");
        if (code == 0) {
            return;
        }

        String msg = JsonUtil.getString(response, "message");
        ErrorCodes.SpeechError err = null;

        // -10005 is split by message text. Codes not listed here, and -10005 with other text, fall
        // back to ErrorCodes.of(code, msg).
        switch (code) {
            case -32767:
                err = ErrorCodes.SET_DATA_ERROR_32767;
                break;

            case -11003:
                err = ErrorCodes.AUDIO_ERROR;
                break;

            case -11002:
                err = ErrorCodes.SET_DATA_ERROR_11002;
                break;

            case -10005:
                if (msg.contains("Failed to set data to frontend")) {
                    err = ErrorCodes.SET_DATA_FRONTEND_FAILED;
                } else if (msg.contains("Failed to calc prob")) {
                    err = ErrorCodes.SET_DATA_CALC_PROB_FAILED;
                } else {
                    err = ErrorCodes.of(code, msg);
                }
                break;

            default:
                break;
        }

        if (err == null) {
            err = ErrorCodes.of(code, msg);
        }

        reportErrorWithDetail(err, "soe_set_data", code, msg);
    }


    /**
     * 设置同步.默认是true
     */
    public void setSyncMode(boolean syncMode) {
        // Read at the next native call or socket send, so changing it mid-session affects the
        // remaining calls.
        this.syncMode = syncMode;
    }

    //##################initialize#######################

    private String nativeInitModel(Context context, String path, LangType lang, String token) {
        // Uses params.sampleRate as it stands at initialize time, so setSampleRate must come
        // before initialize for the model to see 16000.
        return nativeBridge.initModel(this, context, path, lang, params.sampleRate, token);
    }

    private String nativeStartSession() {
        // openPcmFile is handed to the bridge as a callback, together with the current mode,
        // refText and the cached authToken.
        return nativeBridge.startRecognition(this, context, authToken, params.langType, params.getMode(), params.looseness, params.scale, params.sampleRate, params.getRefText(), syncMode, this::openPcmFile);
    }

    private String nativeSetData(byte[] data) {
        // audioTooLong reports AUDIO_ERROR once, cancels the timeout and stops the recorder.
        // saveAudio appends to the open PCM file. invokeOrderError reports ORDER_ERROR only for
        // non-recorder sessions.
        return nativeBridge.feedAudio(this, data, params.langType, params.sampleRate, params.getMode(), syncMode, new JNIImpl.SetDataListener() {
            @Override
            public void audioTooLong() {
                abortSession();
                cancelTimeout();

                stopRecorder();
            }

            @Override
            public void saveAudio(byte[] data) {
                writePcm(data);
            }

            @Override
            public void invokeOrderError() {
                if (!recording) {
                    ErrorCodes.SpeechError err = ErrorCodes.ORDER_ERROR;
                    reportOfflineError(ErrorCodes.of(err.getCode(), err.getMessage() + ":setData前未调用start"));
                }

                cancelTimeout();
            }
        });
    }

    private void nativeStop() {
        // stopSave turns the PCM file into a WAV file. onResult runs handleResult and then
        // renameRecording, which depends on closeAndSavePcm having set resultFilePath.
        nativeBridge.stopRecognition(this, syncMode, params.langType, params.sampleRate, new JNIImpl.StopListener() {
            @Override
            public void invokeOrderError() {
                if (!recording) {
                    ErrorCodes.SpeechError err = ErrorCodes.ORDER_ERROR;
                    reportOfflineError(ErrorCodes.of(err.getCode(), err.getMessage() + ":stop前未调用start"));
                }
                cancelTimeout();
            }

            @Override
            public void stopSending() {
                listener.onStopSending();
            }

            @Override
            public void stopSave() {
                closeAndSavePcm();
            }

            @Override
            public void onResult(String result) {
                handleResult(result);

                if (!saveAudioFile) return;

                renameRecording(result, false);
            }
        });
    }

    /**
     * With 3 entries in the folder, refText "apple" and overall 87.5, the new name is
     * 3-apple-87.5-<yyyyMMdd-HHmmss>-offline.wav. A JSON error, such as a missing overall value,
     * skips the rename.
     */
    private void renameRecording(String json, boolean online) {
        try {
            JSONObject responseJson = new JSONObject(json);

            if (!online) {
                //离线版结果在result字段中
                responseJson = responseJson.getJSONObject("result");
            }

            String refText = "";
            if (responseJson.has("refText")) {
                refText = responseJson.getString("refText");
            }
            double score = responseJson.getDouble("overall");
            if (resultFilePath == null) return;

            File file = new File(resultFilePath);
            if (!file.exists()) return;

            // The count includes the recording itself and any other files in that folder.
            int count = file.getParentFile().list().length;
            String resultFileName = count + "-" + refText + "-" + score + "-"
                    + new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + "-";

            if (online) {
                resultFileName += "online";
            } else {
                resultFileName += "offline";
            }
            resultFileName += ".wav";

            file.renameTo(new File(file.getParentFile(), resultFileName));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //##################start#######################
    void endSpeech() {
        // Online, the socket client stops and then calls notifyStopSending. Offline, the timeout
        // is posted before nativeStop, so a result delivered during nativeStop can still cancel it
        // through handleResult.
        if (params.online) {
            onlineClient.stop(this, this::notifyStopSending);
        } else {

            if (audioByteCount == 0) {
                noAudioSent = true;
            }
            int responseTimeout = params.getResponseTimeout();
            // Seconds are converted to milliseconds; the default 15 gives a 15000 ms delay.
            handler.postDelayed(timeoutTask, responseTimeout * 1000L);
            audioByteCount = 0;
            nativeStop();
        }
    }

    private void notifyStopSending() {
        listener.onStopSending();
    }

    /**
     * 重置本次评测，每次评测后必须调用来重置状态
     */
    public void reset() {
        // Clears the online session id, then resets the socket client or finishes the native
        // recognition for the current language and sample rate.
        sessionId = "";
        if (params.online) {
            onlineClient.reset();
        } else {
            nativeBridge.finishRecognition(this, params.langType, params.sampleRate);
        }
    }

    public interface FinishCallback {
        /**
         * 初始化完成之后的回调
         *
         * @param code 错误码，返回ErrorCodes的code字段值
         * @param errMsg 错误信息，返回ErrorCodes的message字段值
         */
        void finish(String code,String errMsg);
    }

    /**
     * Saves the credentials in prefs because startOffline reads them back to re-authenticate. In
     * online mode it blocks until authentication calls back.
     */
    public ErrorCodes.SpeechError initialize(String appId, String appSecret, String userId) {
        this.appId = appId;
        this.appSecret = appSecret;
        params.setUserId(userId);
        sessionId = UUID.randomUUID().toString();

        PrefsHelper.putString(context, "soe-app-id", appId);
        PrefsHelper.putString(context, "soe-app-secret", appSecret);

        if (params.online) {
            return initOnline(appId, appSecret);
        } else {
            return initOffline(appId, appSecret, true);
        }
    }

    private ErrorCodes.SpeechError initOnline(String appId, String appSecret) {
        // A one-element array lets the anonymous listener hand its outcome back to this method.
        final ErrorCodes.SpeechError[] err = {null};

        onlineClient.authenticate(context, this, appId, appSecret, new SpeechEvalSession.ResultListener() {
            @Override
            public void onErrorDetail(String code, String msg) {
                // Errors are reported to the listener here, and also returned.
                err[0] = ErrorCodes.of(code,msg);
                reportOnlineError(err[0]);
            }

            @Override
            public void onSuccess(String token) {
                err[0] = ErrorCodes.SUCCESS;
                Params.token = token;
            }
        });

        // Polls every 100 ms on the calling thread. If neither callback fires, the loop keeps
        // waiting.
        while (err[0] == null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return err[0];
    }

    /**
     * With fetchOnlyOnce and a cached token it returns at once. Otherwise it blocks, polling every
     * 100 ms, until onError or onSuccess sets err[0]. onRequestFailed only logs and leaves the
     * loop waiting.
     */
    AuthResult authenticateOnline(String appId, String appSecret, boolean fetchOnlyOnce, boolean syncMode, SpeechEvalAuth.ResponseListener listener) {
        if (fetchOnlyOnce) {
            String authCode = loadAuthToken(params.langType);
            if (!authCode.isEmpty())
                return new AuthResult(authCode, ErrorCodes.SUCCESS);
        }

        final String[] authCode = {""};
        final ErrorCodes.SpeechError[] err = {null};
        SpeechEvalAuth.authenticate(context, appId, appSecret, params.userId, new String[]{params.langType.value}, syncMode, new SpeechEvalAuth.AuthListener() {
            @Override
            public void onError(String code, String msg) {
                ErrorCodes.SpeechError speechError = ErrorCodes.of(code, msg);
                err[0] = speechError;
            }

            @Override
            public void onSuccess(String code) {
                authCode[0] = code;
                err[0] = ErrorCodes.SUCCESS;
                // Caches the token under the language and appId key for later offline starts.
                saveAuthToken(params.langType, appId, authCode[0]);
            }

            @Override
            public void onRequestFailed(String code, String msg) {
                reportFinalError(ErrorCodes.of(code,msg));
            }
        }, listener);

        while (err[0] == null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        AuthResult authResult = new AuthResult(authCode[0], err[0]);
        return authResult;
    }

    private void saveAuthToken(LangType lang, String appId, String token) {
        // For appId abc the key is online-auth-en-US-abc.
        PrefsHelper.putString(context, "online-auth-" + lang.value + "-" + appId, token);
    }

    private String loadAuthToken(LangType lang) {
        return PrefsHelper.getString(context, "online-auth-" + lang.value + "-" + this.appId);
    }

    /**
     * With a cached token the model is loaded right away. Without one, a background thread fetches
     * a token while the model is loaded now with an empty token.
     */
    private ErrorCodes.SpeechError initOffline(String appId, String appSecret, boolean primaryInit) {
        String token = loadAuthToken(params.langType);
        if (token != null && !token.isEmpty()) {
            authToken = token;
            return handleInitResult(appId, appSecret, token);
        }

        new Thread(() -> initInBackground(appId, appSecret, primaryInit)).start();
        return handleInitResult(appId, appSecret, "");
    }

    private void initInBackground(String appId, String appSecret, boolean primaryInit) {
        initAuthAndCheck(appId, appSecret, primaryInit);
    }

    /**
     * primaryInit becomes fetchOnlyOnce. Retry and pending states schedule another attempt and
     * count as success. Only codes 12191 to 12194 mark authToken "error" and report; other
     * failures return SUCCESS without reporting.
     */
    private ErrorCodes.SpeechError initAuthAndCheck(String appId, String appSecret, boolean primaryInit) {
        AuthResult result = authenticateOnline(appId, appSecret, primaryInit, false, null);
        if (ErrorCodes.AUTH_RETRY.equals(result.error) || ErrorCodes.AUTH_PENDING.equals(result.error)) {
            new Thread(() -> retryInitAfterDelay(appId, appSecret, primaryInit)).start();
            return ErrorCodes.SUCCESS;
        } else if (!ErrorCodes.SUCCESS.equals(result.error)) {
            String errCode = result.error.getCode();
            switch (errCode) {
                case "12191":
                case "12192":
                case "12193":
                case "12194":
                    authToken = "error";
                    reportOfflineError(result.error);
                    return result.error;
            }
            return ErrorCodes.SUCCESS;
        } else {
            authToken = result.authCode;
            // Only a fresh token is checked by SpeechEvalAuth.checkResult; its non-success result
            // is returned but not reported here.
            ErrorCodes.SpeechError err = SpeechEvalAuth.checkResult(this, context, result.authCode, null);
            if (!ErrorCodes.SUCCESS.equals(err)) {
                return err;
            }
        }

        return ErrorCodes.SUCCESS;
    }

    /**
     * Waits 30,000 ms, even when interrupted, then tries again. Each retry or pending answer
     * starts another such thread.
     */
    private void retryInitAfterDelay(String appId, String appSecret, boolean primaryInit) {
        try {
            Thread.sleep(30_000);
        } catch (InterruptedException ignored) {
        }

        initAuthAndCheck(appId, appSecret, primaryInit);
    }

    //获取到token或者失败时初始化模型
    private ErrorCodes.SpeechError handleInitResult(String appId, String appSecret, String token) {
        // Code 0 means success, and -90 is reported as MODEL_ERROR without detail. The
        // "model"/"session" type picks the log tag. MODEL_MISSING and MODEL_CORRUPT are not
        // reported the first time but lead to one more initOffline with primaryInit false.
        String response = nativeInitModel(context, context.getExternalFilesDir(null).toString(), params.langType, token);
        // The JSON code 0 means the model loaded.
        int code = JsonUtil.getInt(response, "code");
        if (code == 0) return ErrorCodes.SUCCESS;

        if (code == -90) {
            ErrorCodes.SpeechError err = ErrorCodes.MODEL_ERROR;
            reportOfflineError(err);
            return err;
        }

        String type = JsonUtil.getString(response, "type");
        String msg = JsonUtil.getString(response, "msg");

        ErrorCodes.SpeechError err = null;
        String input = null;

        // An unknown type leaves input null, so the error is reported without the detail string.
        switch (type) {
            case "model":
                input = "soe_init_model";
                switch (code) {
                    case -40005:
                        err = ErrorCodes.MODEL_CORRUPT;
                        break;

                    case -40006:
                    case -40001:
                        err = ErrorCodes.MODEL_INVALID;
                        break;

                    case -40010:
                        err = ErrorCodes.MODEL_MISSING;
                        break;

                    case -32767:
                        err = ErrorCodes.MODEL_ERROR_32767;
                        break;

                    case -10000:
                        err = ErrorCodes.MODEL_ERROR;
                        break;

                    case -11002:
                        err = ErrorCodes.MODEL_ERROR_11002;
                        break;

                    case -11000:
                        err = ErrorCodes.MODEL_ERROR_11000;
                        break;
                }
                break;
            case "session":
                input = "soe_init_session";
                switch (code) {
                    case -32767:
                        err = ErrorCodes.SESSION_ERROR_32767;
                        break;

                    case -11002:
                        err = ErrorCodes.SESSION_ERROR_11002;
                        break;

                    case -11000:
                        err = ErrorCodes.SESSION_ERROR_11000;
                        break;

                    case -10002:
                        err = ErrorCodes.SESSION_ERROR_10002;
                        break;
                }
                break;
        }

        if (err == null) {
            err = ErrorCodes.of(code, msg);
        }

        // When -40010 first maps to MODEL_MISSING, the flag is set and initOffline runs again. If
        // that nested call hits MODEL_MISSING again, the flag is already set, so it is reported
        // instead. finally clears the flag for later calls.
        if (!reinitializing && (err.equals(ErrorCodes.MODEL_MISSING) || err.equals(ErrorCodes.MODEL_CORRUPT))) {
            reinitializing = true;
            try {
                return initOffline(appId, appSecret, false);
            } finally {
                reinitializing = false;
            }
        } else {
            if (input == null) {
                reportOfflineError(err);
            } else {
                reportErrorWithDetail(err, input, code, msg);
            }
            return err;
        }
    }

    //################ start ####################
    public Recorder createRecorder() {
        // A denied permission is reported, but a Recorder is still created and stored for
        // stopRecorder.
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
            //权限被拒，上传问题
            reportError(ErrorCodes.NO_RECORD_PERMISSION);
        }
        recorder = new Recorder(context);
        return recorder;
    }

    /**
     * The callback-free variant.
     */
    public void start(Recorder recorder) {
        start(recorder, null);
    }

    public void start(Recorder recorder, StartCallback callback) {
        // Validates before the recorder starts; the session itself opens only when the recorder
        // calls onStart.
        ErrorCodes.SpeechError err = validateParams();
        if (err != null) {
            if (callback != null) callback.onStart(err);
            return;
        }
        recording = true;
        startRecording(recorder, callback);
    }

    public void startAsync() {
        // A no-op callback, so start failures show only through the listener.
        startWithCallback(SpeechEval::ignoreError);
    }

    public void startWithCallback(StartCallback startCallback) {
        // Starts a session without a recorder, so audio must come through feedAudio.
        startSession(false, startCallback);
    }

    /**
     * A second start while started is true returns without calling startCallback. The per-session
     * flags are cleared before the online or offline branch, so stale cancel or timeout state
     * cannot suppress the new session.
     */
    private void startSession(boolean recording, StartCallback startCallback) {
        ErrorCodes.SpeechError err = validateParams();
        if (err != null) {
            startCallback.onStart(err);
            return;
        }

        if (started) {
            LogHelper.trace("eval.start", "startCalled,return...");
            return;
        }
        setStarted(true);

        LogHelper.trace("eval.start", "");
        this.recording = recording;
        sessionId = UUID.randomUUID().toString();

        pcmFileOpen = false;
        stopping = false;
        cancelled = false;
        timedOut = false;
        sessionFailed = false;

        if (params.online) {
            startOnline(startCallback);
        } else {
            startOffline(startCallback);
        }
    }

    private void startOnline(StartCallback startCallback) {
        // Returns early when checkPreconditions has already reported and notified.
        if (checkPreconditions(startCallback)) return;

        onlineClient.start(this, context, startCallback);
    }

    private void startOffline(StartCallback startCallback) {
        if (checkPreconditions(startCallback)) return;

        // Counters are reset after the native start, so audio fed for an earlier session is not
        // counted.
        String response = nativeStartSession();
        audioByteCount = 0;
        noAudioSent = false;

        int code = JsonUtil.getInt(response, "code");
        boolean isSuccess = code == 0;
        // -20101 is accepted as a successful start alongside 0.
        if (code == -20101) {
            isSuccess = true;
        }

        if (isSuccess) {
            notifyStart(startCallback, ErrorCodes.SUCCESS);
            return;
        }

        String msg = JsonUtil.getString(response, "msg");
        ErrorCodes.SpeechError err = null;
        switch (code) {
            case -32767:
                err = ErrorCodes.ERROR_32767;
                break;

            case -32768:
                err = ErrorCodes.ERROR_32768;
                break;

            case -40010:
                err = ErrorCodes.MODEL_MISSING;
                break;

            case -40006:
            case -40001:
                err = ErrorCodes.MODEL_INVALID;
                break;

            case -40005:
                err = ErrorCodes.MODEL_CORRUPT;
                break;

            case -11003:
                err = ErrorCodes.ERROR_11003;
                break;

            case -11002:
                err = ErrorCodes.ERROR_11002;
                break;

            case -11000:
                err = ErrorCodes.ERROR_11000;
                break;

            case -10005:
                err = ErrorCodes.ERROR_10005;
                break;
        }

        if (err == null) {
            err = ErrorCodes.of(code, msg);
        }

        // Re-authenticates with the saved credentials without the cache, replaces authToken and
        // retries once under the guard. The nested call then notifies startCallback.
        if (!restartingOffline && (err.equals(ErrorCodes.MODEL_MISSING) || err.equals(ErrorCodes.MODEL_CORRUPT))) {
            AuthResult authResult = authenticateOnline(PrefsHelper.getString(context, "soe-app-id"),
                    PrefsHelper.getString(context, "soe-app-secret"),
                    false, false, null);

            authToken = authResult.authCode;
            restartingOffline = true;
            try {
                startOffline(startCallback);
            } finally {
                restartingOffline = false;
            }
        } else {
            reportErrorWithDetail(err, "soe_reset_session", code, msg);
            notifyStart(startCallback, err);
        }
    }

    /**
     * Returns true when start must stop, after it has already reported the error and called
     * startCallback.
     */
    private boolean checkPreconditions(StartCallback startCallback) {
        if (syncMode) {
            if (savePath != null && savePath.trim().length() != 0) {
                File tmp = new File(savePath);
                if (tmp.isDirectory()) {
                    ErrorCodes.SpeechError err = ErrorCodes.FILE_ERROR;
                    reportOfflineError(err);
                    notifyStart(startCallback, err);
                    return true;
                }
            }
        }

        String response = checkParams();
        if (!response.isEmpty()) {
            sessionFailed = true;
            // Rebuilds the error from the code and msg fields of the string that checkParams
            // returned.
            ErrorCodes.SpeechError err = ErrorCodes.of(JsonUtil.getString(response,"code"),JsonUtil.getString(response,"msg"));
            reportOfflineError(err);
            notifyStart(startCallback, err);
            return true;
        }

        return false;
    }

    private void notifyStart(StartCallback startCallback, ErrorCodes.SpeechError errMsg) {
        if (startCallback == null) return;

        startCallback.onStart(errMsg);
    }


    /**
     * Returns "" when the session may start, otherwise a described error. Out-of-range numbers
     * never fail. They are only warned about and reset, and only after every hard check has
     * passed.
     */
    private String checkParams() {
        int looseness = params.getLooseness();
        int responseTimeout = params.getResponseTimeout();
        int connectTimeout = params.getConnectTimeout();
        int scale = params.getScale();
        int sampleRate = params.getSampleRate();

        ErrorCodes.SpeechError err = null;

        if (params.getLangType() == null) {
            err = params.online ? ErrorCodes.ONLINE_MISSING : ErrorCodes.OFFLINE_MISSING;
            return ErrorCodes.describe(err, "langType");
        }

        // The default sample rate of 0 fails here until setSampleRate(16000) is called.
        if (sampleRate != 16000) {
            err = params.online ? ErrorCodes.ONLINE_PARAM_ERROR : ErrorCodes.OFFLINE_PARAM_ERROR;
            return ErrorCodes.of(err, "sampleRate" + err.getMessage()).toString();
        }

        if (params.online) {
            // Non-advanced online modes get the length check. Advanced modes only need a non-blank
            // mode string.
            if (!params.getMode().isAdvanced()) {
                String refText = params.getRefText();
                if (refText != null && !isTextLengthValid(refText, params.getMode())) {
                    return ErrorCodes.describe(ErrorCodes.ONLINE_REFTEXT_TOO_LONG, null);
                }
            } else {
                JSONObject params = this.params.getParamsJson();
                try {
                    String mode = params.getString("mode");
                    if (mode.trim().isEmpty()) {
                        return ErrorCodes.describe(ErrorCodes.ONLINE_MISSING, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } else {
            // Offline needs non-blank refText within the mode's length limit.
            String refText = params.getRefText();
            if (refText == null) {
                return ErrorCodes.describe(ErrorCodes.OFFLINE_REFTEXT_NULL, null);
            }

            if (isBlank(refText)) {
                return ErrorCodes.describe(ErrorCodes.OFFLINE_REFTEXT_NULL, null);
            }

            if (!isTextLengthValid(refText, params.getMode())) {
                return ErrorCodes.describe(ErrorCodes.OFFLINE_REFTEXT_INVALID, null);
            }
        }

        // Looseness 12 produces a warning whose message ends in ":looseness", and the value
        // becomes 4.
        if (looseness < 0 || looseness > 9) {
            if (params.online) {
                warnOnlineParam("looseness");
            } else {
                warnOfflineParam("looseness");
            }
            params.setLooseness(Params.DEFAULT_LOOSENESS);
        }

        // A response timeout of 3 seconds produces a warning and becomes 15.
        if (responseTimeout < 5 || responseTimeout > 60) {
            if (params.online) {
                warnOnlineParam("responseTimeout");
            } else {
                warnOfflineParam("responseTimeout");
            }
            params.setResponseTimeout(Params.DEFAULT_TIMEOUT);
        }

        if (connectTimeout < 5 || connectTimeout > 60) {
            if (params.online) {
                warnOnlineParam("connectTimeout");
            } else {
                warnOfflineParam("connectTimeout");
            }
            params.setConnectTimeout(Params.DEFAULT_TIMEOUT);
        }

        if (scale < 1 || scale > 100) {
            if (params.online) {
                warnOnlineParam("scale");
            } else {
                warnOfflineParam("scale");
            }
            params.setScale(Params.DEFAULT_SCALE);
        }

        Mode mode = params.getMode();


        // Offline runs only word and sentence modes.
        if (!params.online && !(mode == Mode.WORD || mode == Mode.SENTENCE)) {
            return ErrorCodes.describe(ErrorCodes.OFFLINE_PARAM_ERROR, "mode暂不支持chapter");
        }

        return "";
    }

    /**
     * Limits are 100 characters for WORD and PHONEME, 300 for SENTENCE and 10000 for CHAPTER. Any
     * other mode keeps a limit of 0, so only empty text passes. A 301-character sentence fails.
     */
    private boolean isTextLengthValid(String refText, Mode mode) {
        int max = 0;

        switch (mode) {
            case WORD:
            case PHONEME:
                max = 100;
                break;
            case SENTENCE:
                max = 300;
                break;
            case CHAPTER:
                max = 10000;
                break;
        }

        return refText.length() <= max;
    }

    private boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private void startRecording(Recorder recorder, StartCallback callback) {
        cancelled = false;

        recorder.startRecording(new Recorder.AudioListener() {
            // Per recorder session; true only after the start callback returned code 00000, which
            // is the code the constructor reports as success.
            private boolean startSucceeded;

            @Override
            public void onStart() {
                // The evaluation session is opened here, once the recorder is actually running,
                // with recording set to true.
                LogHelper.trace("Recorder,onStart", "");

                if (listener != null) listener.onStartRecording();

                recordingActive = true;
                startSession(true, result -> handleStartResult(callback, result));
            }

            // The caller's callback runs first. A failed start stops the recorder, whose onStop
            // then only clears the flags.
            private void handleStartResult(StartCallback callback, ErrorCodes.SpeechError retVal) {
                String code = retVal.getCode();
                if (callback != null) callback.onStart(retVal);
                startSucceeded = code.equals("00000");

                if (!startSucceeded) {
                    recordingActive = false;
                    stopRecorder();
                }
            }

            @Override
            public void onData(byte[] data) {
                LogHelper.trace("Recorder,getData", "length:" + data.length);

                // Audio goes to the engine before the listener sees it. The listener gets the
                // original bytes and their computed volume.
                feedAudio(data);

                if (listener != null) {
                    listener.onGetAudio(data);
                    listener.onGetVolume(computeVolume(data));
                }
            }

            @Override
            public void onStop() {
                // If recording ends before the socket connects, the session is flagged to stop on
                // its own.
                if (onlineClient.getReadyState() == ReadyState.NOT_YET_CONNECTED) {
                    onlineClient.setAutoStop(true);
                }

                LogHelper.trace("Recorder,onStop", "");
                // A session that never started successfully is not ended, because there is nothing
                // to stop.
                if (!startSucceeded) {
                    setStarted(false);
                    recordingActive = false;
                    return;
                }
                // Ends the speech before releasing the recorder and clearing started.
                endSpeech();

                recordingActive = false;
                setStarted(false);
                if (recorder != null) recorder.release();
            }
        });
    }

    private boolean recordingActive;

    /**
     * Reads little-endian 16-bit samples and folds negative ones with 65535 - x. Bytes E8 03 18 FC
     * give 1000 and 999, sum 1999, amplitude 1999/4/2 = 249.875, and 10*log10(250.875) is about
     * 23.99.
     */
    private double computeVolume(byte[] data) {
        double sum = 0d;

        for (int i = 0; i < data.length; i += 2) {
            int x = (data[i] & 255) + (((data[i + 1] & 255) << 8));
            if (x >= 32768) {
                x = 65535 - x;
            }
            sum += Math.abs(x);
        }

        double amplitude = sum / data.length / 2d;
        return Math.log10(amplitude + 1) * 10;
    }

    /**
     * Acts on the recorder stored by createRecorder and does nothing when none exists.
     */
    private void stopRecorder() {
        if (recorder != null) {
            recorder.stopRecording();
        }
    }

    /**
     * cancelled is set only while a recorder session is active. Stopping the recorder still runs
     * onStop, whose late results are then dropped.
     */
    private void cancelRecording() {
        cancelTimeout();
        if (recordingActive) {
            cancelled = true;
        }
        if (recorder != null) {
            recorder.stopRecording();
        }
    }

    /**
     * Non-recorder sessions are only flagged; anything that arrives afterwards is suppressed.
     */
    private void markCancelled() {
        cancelled = true;
    }

    /**
     * 停止评测
     */
    public void stop() {
        // Ignored unless started. A recorder session ends through the recorder's onStop, which
        // calls endSpeech; otherwise endSpeech runs directly.
        if (!started) {
            return;
        }
        setStarted(false);
        LogHelper.trace("eval.stop", "");

        if (recording) {
            stopRecorder();
        } else {
            endSpeech();
        }
    }

    /**
     * 取消评测
     */
    public void cancel() {
        // Clears started at once, then stops the recorder or marks the session cancelled, and
        // closes the socket client when online.
        setStarted(false);

        if (recording) {
            cancelRecording();
        } else {
            markCancelled();
        }

        if (params.online) {
            onlineClient.cancel();
        }
    }

    private void cancelTimeout() {
        // Passing null removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    //处理引擎的返回
    private void handleResult(String response) {
        // The timeout is cancelled first, so a result, even an error, stops the timeout report.
        // Warnings still let the result through, while reported errors return early.
        cancelTimeout();

        int code = JsonUtil.getInt(response, "error_code");
        if (code == 0 || code == -20100) {
            // 这两个返回码不作为错误处理
        } else {
            ErrorCodes.SpeechError err = null;
            String message = JsonUtil.getString(response, "message");

            switch (code) {
                case -11002:
                    err = ErrorCodes.RESULT_ERROR_11002;
                    break;

                case -32767:
                    err = ErrorCodes.RESULT_ERROR_32767;
                    break;

                case -32768:
                    err = ErrorCodes.RESULT_ERROR_32768;
                    break;

                case -11000:
                    err = ErrorCodes.RESULT_ERROR_11000;
                    break;

                case -11003:
                    err = ErrorCodes.ERROR_11003;
                    break;

                case -11007:
                    err = ErrorCodes.ERROR_11007;
                    break;

                case -10005:
                    if (message.contains("Failed to set data to frontend")) {
                        err = ErrorCodes.RESULT_FRONTEND_FAILED;
                    } else if (message.contains("Failed to calc prob")) {
                        err = ErrorCodes.RESULT_CALC_PROB_FAILED;
                    }else{
                        err=ErrorCodes.of(code,message);
                    }
                    break;
            }

            if (err != null) {
                // Offline stop with nothing fed sets noAudioSent. A -11000 from the engine then
                // becomes the NO_AUDIO_SENT warning, and the result is still built and delivered.
                if (err.equals(ErrorCodes.RESULT_ERROR_11000) && noAudioSent) {
                    ErrorCodes.SpeechError warning = ErrorCodes.NO_AUDIO_SENT;
                    emitOnlineWarning(warning.getCode(), warning);
                } else if (err.equals(ErrorCodes.RESULT_ERROR_11000) || err.equals(ErrorCodes.ERROR_11007) || err.equals(ErrorCodes.NO_AUDIO_SENT)) {
                    emitOnlineWarning(err.getCode(), err);
                } else {
                    reportErrorWithDetail(err, "soe_get_result", code, message);
                    return;
                }
            } else {
                // Codes not listed above are reported with the tag soe_get_result, and no result
                // is delivered.
                reportErrorWithDetail(ErrorCodes.of(code, message), "soe_get_result", code, message);
                return;
            }
        }

        // The engine response is combined with the params and appId into the JSON delivered to the
        // listener.
        String result = nativeBridge.buildRequestJson(context, response, params, appId);

        // A timed-out session has already had its error reported, so the late result is dropped.
        if (timedOut) return;


        if (!cancelled) {
            dispatchResult(result, false);
        }
    }

    /**
     * Offline results log their mode and any out-of-vocabulary words. Words foo and bar typed oov
     * are logged as foo|bar. A parsing failure only skips the logging; the listener still gets the
     * result.
     */
    private void dispatchResult(String result, boolean online) {
        if (!online) {
            try {
                JSONObject json = new JSONObject(result);
                String mode = json.getJSONObject("params").getJSONObject("request").getString("mode");

                logParam(mode, "normal", "");

                JSONArray wordInfos = json.getJSONArray("wordInfo");
                List<String> params = new ArrayList<>();
                for (int i = 0; i < wordInfos.length(); i++) {
                    JSONObject wordInfo = wordInfos.getJSONObject(i);
                    String type = wordInfo.getString("type");
                    if ("oov".equals(type)) {
                        params.add(wordInfo.getString("refText"));
                    }
                }

                if (!params.isEmpty()) {
                    logParam(mode, "oov", String.join("|", params));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        listener.onResult(result);
    }

    private String modeName() {
        return params.getMode().toString();
    }

    //##################保存录音文件#######################
    void openPcmFile() {
        // Only recorder sessions get a PCM file, named by the time to the millisecond. On failure
        // pcmFileOpen stays false, so later writes and the WAV step are skipped.
        if (!recording) return;

        String pcmFilePath = context.getExternalFilesDir(null).getPath();
        pcmFile = new File(pcmFilePath, new SimpleDateFormat("yyyyMMdd-HHmmss.SSS", Locale.CHINA).format(new Date()) + ".pcm");

        try {
            pcmFile.createNewFile();
            audioStream = new FileOutputStream(pcmFile);
        } catch (IOException e) {
            reportError(ErrorCodes.FILE_ERROR);
            pcmFileOpen = false;
            return;
        }

        pcmFileOpen = true;
    }

    /**
     * Flushes and closes the stream, copies the PCM bytes into a new WAV at savePath or
     * <sessionId>.wav, finishes the header and deletes the PCM. These files are later removed by
     * cleanOldRecordings.
     */
    void closeAndSavePcm() {
        if (!recording) return;

        if (!pcmFileOpen) return;

        try {
            audioStream.flush();
            audioStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            String wavFilePath = savePath == null || savePath.trim().isEmpty() ? context.getExternalFilesDir(null).getPath() + "/" + currentSessionId() + ".wav"
                    : savePath;
            RandomAccessFile randomAccessFile = WavUtil.createWavFile(wavFilePath);

            if (!pcmFile.exists()) {
                randomAccessFile.close();
                return;
            }

            try (FileInputStream fis = new FileInputStream(pcmFile)) {
                // The whole PCM file is read into one buffer sized by available(), with a single
                // read.
                byte[] data = new byte[fis.available()];
                fis.read(data);
                randomAccessFile.write(data);
            } catch (IOException e) {
                randomAccessFile.close();
                throw e;
            }

            WavUtil.finishWavFile(randomAccessFile);

            pcmFile.delete();

            if (saveAudioFile) {
                resultFilePath = wavFilePath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A write failure stops the recorder, which ends the session through onStop.
     */
    void writePcm(byte[] audio) {
        if (!recording) return;

        if (!pcmFileOpen) return;

        try {
            audioStream.write(audio);
        } catch (IOException e) {
            stopRecorder();
        }
    }

    boolean isCancelled() {
        return cancelled;
    }

    public void setLangType(LangType lang) {
        params.setLangType(lang);
    }

    public void setScale(int scale) {
        params.setScale(scale);
    }

    public void setSampleRate(int sampleRate) {
        // A non-16000 rate is reported at once through the online error path and not stored, so
        // the old value stays and start later fails in checkParams.
        if (sampleRate != 16000) {
            ErrorCodes.SpeechError err = params.online ? ErrorCodes.ONLINE_PARAM_ERROR : ErrorCodes.OFFLINE_PARAM_ERROR;
            reportOnlineError(ErrorCodes.of(err, "sampleRate" + err.getMessage()));
        } else {
            params.setSampleRate(sampleRate);
        }
    }

    public void setLooseness(int looseness) {
        params.setLooseness(looseness);
    }

    public void setResponseTimeout(int timeout) {
        params.setResponseTimeout(timeout);
    }

    public void setConnectTimeout(int timeout) {
        params.setConnectTimeout(timeout);
    }

    public void setParamsJson(JSONObject paramsJson) {
        params.setParamsJson(paramsJson);
    }

    /**
     * Returns null when valid, otherwise an error that has already been reported. It runs before
     * any session state changes, so a rejected start leaves the flags untouched.
     */
    private ErrorCodes.SpeechError validateParams() {
        JSONObject params = this.params.getParamsJson();

        try {
            if (!params.has("mode")) {
                ErrorCodes.SpeechError err = this.params.online ? ErrorCodes.ONLINE_MISSING : ErrorCodes.OFFLINE_MISSING;
                err = ErrorCodes.of(err, "mode" + err.getMessage());
                reportError(err);
                return err;
            }

            String modeString = params.getString("mode");
            boolean invalid;
            Mode modeObj = null;
            try {
                modeObj = Mode.valueOf(modeString.toUpperCase());
                // Offline accepts only WORD and SENTENCE. An unknown name leaves modeObj null, and
                // modeExists(null) returns false.
                invalid = (!this.params.online) && !(modeObj == Mode.WORD || modeObj == Mode.SENTENCE);
            } catch (IllegalArgumentException ignored) {
                invalid = true;
            }

            invalid = invalid || !modeExists(modeObj);

            if (invalid) {
                ErrorCodes.SpeechError err = this.params.online ? ErrorCodes.ONLINE_PARAM_ERROR : ErrorCodes.OFFLINE_PARAM_ERROR;
                err = ErrorCodes.of(err, "mode" + err.getMessage());
                reportError(err);
                return err;
            }

            ErrorCodes.SpeechError err = null;

            if (this.params.online && modeObj.isAdvanced()) {
                switch (modeObj) {
                    case QA:
                    case TOPIC:
                    case RETELL:
                        // Advanced online modes need a non-empty answer array of objects, each
                        // holding a non-blank string text.
                        if (!params.has("answer")) {
                            err = ErrorCodes.ONLINE_MISSING;
                            err = ErrorCodes.of(err, "answer" + err.getMessage());
                            reportError(err);
                            return err;
                        }
                        {
                            Object answer = params.get("answer");
                            if (!(answer instanceof JSONArray)) {
                                err = ErrorCodes.ONLINE_PARAM_ERROR;
                                err = ErrorCodes.of(err, "answer" + err.getMessage());
                                reportError(err);
                                return err;
                            }
                            JSONArray answerArray = (JSONArray) answer;

                            if (answerArray.length() == 0) {
                                err = ErrorCodes.ONLINE_PARAM_ERROR;
                                err = ErrorCodes.of(err, "answer" + err.getMessage());
                                reportError(err);
                                return err;
                            }

                            for (int i = 0; i < answerArray.length(); i++) {
                                Object item = answerArray.get(i);
                                if (!(item instanceof JSONObject)) {
                                    err = ErrorCodes.ONLINE_PARAM_ERROR;
                                    err = ErrorCodes.of(err, "answer" + err.getMessage());
                                    reportError(err);
                                    return err;
                                }

                                JSONObject element = (JSONObject) item;
                                if (!element.has("text")) {
                                    err = ErrorCodes.ONLINE_MISSING;
                                    // For answer [{"text":"hi"},{}], element 1 fails with a
                                    // message that starts with answer[1].text.
                                    err = ErrorCodes.of(err, String.format(Locale.CHINA, "answer[%d].text", i) + err.getMessage());
                                    reportError(err);
                                    return err;
                                }

                                Object text = element.get("text");
                                if (!(text instanceof String)) {
                                    err = ErrorCodes.ONLINE_PARAM_ERROR;
                                    err = ErrorCodes.of(err, String.format(Locale.CHINA, "answer[%d].text", i) + err.getMessage());
                                    reportError(err);
                                    return err;
                                }

                                if (((String) text).trim().isEmpty()) {
                                    err = ErrorCodes.ONLINE_PARAM_ERROR;
                                    err = ErrorCodes.of(err, String.format(Locale.CHINA, "answer[%d].text", i) + err.getMessage());
                                    reportError(err);
                                    return err;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else {
                if (!params.has("refText")) {
                    err = this.params.online ? ErrorCodes.ONLINE_MISSING : ErrorCodes.OFFLINE_MISSING;
                    err = ErrorCodes.of(err, "refText" + err.getMessage());
                    reportError(err);
                    return err;
                }

                // Measured after trimming, so "  cat  " counts as 3 characters, while checkParams
                // measures the untrimmed text.
                String refText = params.getString("refText").trim();
                if (refText.isEmpty()) {
                    err = this.params.online ? ErrorCodes.ONLINE_PARAM_ERROR : ErrorCodes.OFFLINE_PARAM_ERROR;
                    err = ErrorCodes.of(err, "refText" + err.getMessage());
                    reportError(err);
                    return err;
                }

                if (!isTextLengthValid(refText, modeObj)) {
                    err = this.params.online ? ErrorCodes.ONLINE_REFTEXT_TOO_LONG : ErrorCodes.OFFLINE_REFTEXT_INVALID;
                    reportError(err);
                    return err;
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
            ErrorCodes.SpeechError err;
            if (this.params.online) {
                err = ErrorCodes.of(ErrorCodes.ONLINE_PARAM_ERROR, "paramsJson解析失败");
            } else {
                err = ErrorCodes.of(ErrorCodes.OFFLINE_PARAM_ERROR, "paramsJson解析失败");
            }
            // The parameters are printed to standard error before the parse failure is reported.
            System.err.println(params);
            reportError(err);
            return err;
        }
        return null;
    }

    private boolean modeExists(Mode mode) {
        for (Mode value : Mode.values()) {
            if (value.equals(mode)) return true;
        }
        return false;
    }

    public void setOnline(boolean online) {
        params.setOnline(online);
    }

    private void copyModelFromAssets() {
        try {
            // Extracts the model.tar asset into the external files directory; failures are only
            // printed.
            ZipExtractor.extract(context.getAssets().open("model.tar"), context.getExternalFilesDir(null).getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void deleteModelDir() {
        deleteRecursive(new File(context.getExternalFilesDir(null), "model"));
    }

    /**
     * Depth-first: children are deleted before their folder. listFiles returns null for plain
     * files, which ends the recursion.
     */
    private void deleteRecursive(File f) {
        File[] files = f.listFiles();
        if (files != null) {
            for (File entry : files) {
                deleteRecursive(entry);
            }
        }

        //noinspection ResultOfMethodCallIgnored
        f.delete();
    }

    /**
     * Deleting first keeps stale files from surviving, so listModelFiles can match the asset
     * manifest exactly.
     */
    private void resetModel() {
        deleteModelDir();
        copyModelFromAssets();
    }

    /**
     * Keys start at the model segment, so <files>/model/soe/en-US/version.txt becomes
     * model/soe/en-US/version.txt. Values are file sizes in bytes or "-" for folders, with each
     * folder listed before its contents.
     */
    private Map<String, String> listModelFiles(File parent) {
        File[] files = parent.listFiles();
        Map<String, String> result = new LinkedHashMap<>();
        if (files == null) {
            return result;
        }

        for (File f : files) {
            String path = f.getPath().substring(f.getPath().indexOf("/model") + 1);
            if (f.isFile()) {
                result.put(path, Long.toString(f.length()));
            } else {
                result.put(path, "-");
                result.putAll(listModelFiles(f));
            }
        }
        return result;
    }

    private static boolean isAudioFile(File f) {
        return f.getName().endsWith(".wav") || f.getName().endsWith(".pcm");
    }

    // 停止评测是保存录音文件的，删除7天前的音频文件
    private void cleanOldRecordings() {
        // Age is counted in whole days by integer division, and only ages above 7 are deleted. A
        // file 7 days and 23 hours old counts as 7 and is kept.
        File[] files = context.getExternalFilesDir(null).listFiles(SpeechEval::isAudioFile);
        if (files == null) return;

        for (File f : files) {
            long day = (new Date().getTime() - f.lastModified()) / 1000 / 3600 / 24;
            if (day > 7) {
                //noinspection ResultOfMethodCallIgnored
                f.delete();
            }
        }
    }

    /**
     * Pairs the fetched token with the outcome. Outer methods read the error field directly.
     */
    static class AuthResult {
        private final String authCode;
        private final ErrorCodes.SpeechError error;

        public AuthResult(String authCode, ErrorCodes.SpeechError err) {
            this.authCode = authCode;
            this.error = err;
        }

        @NonNull
        @Override
        public String toString() {
            return "OnlineAuthResult{" +
                    "authCode='" + authCode + '\'' +
                    ", err=" + error +
                    '}';
        }

        public String getAuthCode() {
            return authCode;
        }
    }

    private SpeechEvalSession.SocketListener createOnlineListener() {
        return new SpeechEvalSession.SocketListener() {
            @Override
            public void onOpen() {}

            @Override
            public void onResult(String id) {
                // Replaces the locally generated session id with the server's, so later logs and
                // errors use the server id.
                sessionId = id;
                listener.onWsStart(id);
            }

            @Override
            public void onPayload(String payload) {
                // Results that arrive after cancel are dropped before the rename step.
                if (cancelled) return;
                dispatchResult(payload, true);

                if (!saveAudioFile) return;

                renameRecording(payload, true);
            }

            @Override
            public void onFailure(String code, String msg) {
                warnFromCode(code, msg);
            }

            @Override
            public void onComplete(String code, String msg) {
                // Every completion stops the recorder, clears started and the timeout, and is
                // reported through the online error path. Code 23112 is reported as SESSION_BUSY.
                stopRecorder();//停止发送和录音
                setStarted(false);
                cancelTimeout();
                if ("23112".equals(code)) {
                    ErrorCodes.SpeechError err = ErrorCodes.SESSION_BUSY;
                    reportCodeError(err.getCode(), err.getMessage());
                } else {
                    reportCodeError(code, msg);
                }
            }
        };
    }

    private long availableStorage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Free bytes are block size times available blocks; 4096 times 20,000 gives 81,920,000,
        // which is below the constructor's 100,000,000 limit.
        return statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
    }

    /**
     * Used by startAsync so that start results need no handling.
     */
    private static void ignoreError(ErrorCodes.SpeechError ignored) {
    }

    private String currentSessionId() {
        // Online uses sessionId, either a UUID or the server's id, while offline asks the native
        // engine for its task id.
        return params.isOnline() ? sessionId : nativeBridge.getTaskId();
    }

    public interface StartCallback {
        /**
         * Receives SUCCESS or the error that stopped the start.
         */
        void onStart(ErrorCodes.SpeechError result);
    }

    /**
     * Logs without detail text, tagged with the current session id and mode.
     */
    void reportFinalError(ErrorCodes.SpeechError error) {
        SdkLogManager.logError(context, currentSessionId(), modeName(), error);
    }

    /**
     * Records the mode and a named parameter value for the current session.
     */
    void logParam(String mode, String param, String value) {
        SdkLogManager.logEvent(context, currentSessionId(), mode, param, value);
    }

    /**
     * Logs with a detail string and an explicit online flag.
     */
    void logError(ErrorCodes.SpeechError error, String detail, boolean online) {
        SdkLogManager.logErrorDetail(context, currentSessionId(), modeName(), detail, error, online);
    }
}

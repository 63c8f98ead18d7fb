/*
 * Wraps the native AIEngine scorer behind RecordEngineImp. The constructor creates the engine on a
 * worker thread and reports onPrepared or onError; mState stays -1 until creation succeeds. Each
 * startRecord picks a core type, builds the request JSON into mInput and starts ChivoxRecorder.
 * The recorder callbacks start the engine session when capture begins, feed it each audio chunk
 * and stop it when capture ends. The engine callback parses the JSON answer, delivers a result or
 * error only while a session is recording or evaluating, then stops the recorder and clears the
 * per-session fields.
 */
package com.lanvifen.studentshd.global.soundengine.chivox;

import android.content.Context;
import android.os.Handler;

import com.chivox.AIEngine;
import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.engine.chivox.ChivoxRecorder;
import com.lanvifen.studentshd.global.soundengine.RecordCallback;
import com.lanvifen.studentshd.global.soundengine.RecordEngineFactory;
import com.lanvifen.studentshd.global.soundengine.RecordEngineImp;
import com.lanvifen.studentshd.global.soundengine.RecordResult;
import com.lanvifen.studentshd.global.soundengine.skegn.SkegnJsonParser;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.TextHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 驰声评测引擎：云端评测（AIEngine），ChivoxRecorder 录音，不做得分调整。
 * keys is "appKey:secretKey", uid the user the requests carry (the factory's argument order, as for
 * SkegnEngine). A Chivox answer has the Skegn answer's form, so SkegnJsonParser reads it.
 */
public class ChivoxEngine extends RecordEngineImp {

    private static final String CORE_TYPE_WORD = "en.word.score";
    private static final String CORE_TYPE_SENTENCE = "en.sent.score";
    private static final String CORE_TYPE_PARAGRAPH = "en.pred.score";
    private static final String CORE_TYPE_MULTI_ANSWER = "en.pqan.score";
    private static final String CHIVOX_SERVER = "ws://cloud.chivox.com:8080";

    /**
     * A single thread that runs only the constructor's engine setup, off the caller's thread.
     */
    private final ExecutorService mWorkThread = Executors.newFixedThreadPool(1);
    private ChivoxRecorder mRecorder;
    /**
     * Written on the worker thread and read from callers and callbacks, so it is volatile. 0 means
     * there is no engine.
     */
    private volatile long mEngineId;
    private String mAppKey;
    private String mInput;
    private String mEndReason;
    private final boolean mVad;

    public ChivoxEngine(Context context, final String keys, String uid, boolean useVad, final RecordCallback callback) {
        super(context, uid, callback);
        mVad = useVad;
        mState = -1;
        mWorkThread.execute(new Runnable() {
            @Override
            public void run() {
                // "abc:xyz" gives appKey "abc" and secretKey "xyz". Null keys or keys without a
                // colon log an error and return with no callback, so isReady stays false.
                String[] parts = keys == null ? new String[0] : keys.split(":");
                if (parts.length < 2) {
                    LogUtils.e("ChivoxEngine", "please set \"appKey:secretKey\" as parameter keys");
                    return;
                }
                mAppKey = parts[0];
                String config;
                try {
                    config = new JSONObject().put("appKey", parts[0]).put("secretKey", parts[1])
                            .put("cloud", new JSONObject().put("server", CHIVOX_SERVER)).toString();
                } catch (JSONException e) {
                    // A JSON failure returns quietly: there is no callback and mState stays -1.
                    return;
                }
                mEngineId = AIEngine.aiengine_new(config, mContext.getApplicationContext());
                if (mEngineId == 0) {
                    if (callback != null) {
                        callback.onError("Initial Chivox engine failed", 1000008,
                                RecordEngineFactory.RecordEngineType.kChivox, mType);
                    }
                    return;
                }
                mRecorder = ChivoxRecorder.sharedInstance();
                // The recorder and the ready state are set only after the engine exists, so
                // isReady needs both to be set.
                mState = 0;
                if (callback != null) {
                    callback.onPrepared(RecordEngineFactory.RecordEngineType.kChivox);
                }
            }
        });
    }

    @Override
    public String engineName() {
        return "Chivox";
    }

    @Override
    public RecordEngineFactory.RecordEngineType engineType() {
        return RecordEngineFactory.RecordEngineType.kChivox;
    }

    @Override
    public boolean isReady() {
        return mRecorder != null && mEngineId != 0;
    }

    @Override
    public boolean isRecording() {
        return mRecorder != null && mRecorder.isRunning();
    }

    @Override
    public void startRecord(String text, String recordPath, int type, int option) {
        if (!checkSanity(text)) return;
        super.startRecord(text, recordPath, type, option);
        // A stress sentence, when the text carried markers, is what is scored.
        String refText = mSentenceArray != null && !mSentenceArray.isEmpty() ? mSentenceArray.get(0).sentence : text;
        // Cleaning happens after the stress sentence is chosen, so quotes and line breaks are
        // removed from whichever text is scored.
        refText = clean(refText);
        String coreType = CORE_TYPE_SENTENCE;
        // For word types, "ice cream" is scored with the sentence core type and "ice" with the
        // word core type.
        if (mType == CHIVOX_WORD || mType == CHIVOX_WORD_CHILD) {
            // 多个单词按句子测评
            coreType = refText.contains(" ") ? CORE_TYPE_SENTENCE : CORE_TYPE_WORD;
        } else if (mType == CHIVOX_PARAGRAPH) {
            coreType = CORE_TYPE_PARAGRAPH;
        }
        start(coreType, refText);
    }

    @Override
    public void startRecord(List<String> answers, String recordPath, int type, int option) {
        if (!checkSanity(answers)) return;
        super.startRecord(answers, recordPath, type, option);
        // Each acceptable answer, joined by '|'.
        StringBuilder builder = new StringBuilder();
        // Answers "yes it is" and "it is" become "yes it is|it is".
        for (String answer : answers) {
            if (builder.length() > 0) builder.append('|');
            builder.append(clean(answer));
        }
        start(CORE_TYPE_MULTI_ANSWER, builder.toString());
    }

    private void start(String coreType, String refText) {
        // Drops any unfinished engine session before the new request replaces mInput.
        AIEngine.aiengine_cancel(mEngineId);
        boolean hasStress = mSentenceArray != null && !mSentenceArray.isEmpty()
                && !mSentenceArray.get(0).stressArray.isEmpty();
        // mInput is read and dropped once the recorder has started.
        mInput = JsonBuilder.toJsonString(new ChivoxWordSentenceData(mAppKey, coreType, refText, hasStress));
        // mInput must be set before this call, because the recorder's onStarted reads it to open
        // the engine session.
        mRecorder.start(mRecordFilePath, mRecorderCB);
        mState = STATE_RECORDING;
    }

    @Override
    public void stopRecord(Handler handler) {
        super.stopRecord(handler);
        // Set before stopping the recorder, so onStopped keeps "UserAction" instead of writing its
        // default.
        mEndReason = "UserAction";
        if (mRecorder != null) mRecorder.stop();
        // Only a recording session moves to evaluating. Any other state is left as it is.
        if (mState == STATE_RECORDING) {
            mState = STATE_EVALUATING;
        }
    }

    @Override
    public void cancelRecord() {
        if (mRecorder != null) mRecorder.stop();
        AIEngine.aiengine_cancel(mEngineId);
        // With the state idle, an answer that still arrives fails the inSession check and is not
        // delivered.
        mState = STATE_IDLE;
    }

    private final ChivoxRecorder.Callback mRecorderCB = new ChivoxRecorder.Callback() {
        @Override
        public void onStarted() {
            // The engine session opens only once capture has actually begun. The request is
            // cleared afterwards because each session uses it once.
            AIEngine.aiengine_start(mEngineId, mInput, new byte[64], mEngineCallback, mContext);
            mInput = null;
            if (mCallback != null) mCallback.onStartRecord();
        }

        @Override
        public void onData(byte[] data, int size) {
            // Chunks are fed in the order the recorder delivers them.
            AIEngine.aiengine_feed(mEngineId, data, size);
        }

        @Override
        public void onStopped() {
            AIEngine.aiengine_stop(mEngineId);
            // Any stop that did not come through stopRecord is reported as "VoiceEnd".
            if (mEndReason == null) mEndReason = "VoiceEnd";
            if (mCallback != null) mCallback.onStartEvaluate(mRecordFilePath, mVad);
        }

        @Override
        public void onError(String message) {
            // The path, phonetic text and timeout are cleared so nothing from the failed session
            // leaks into the next one.
            reportError(message, 1000007);
            mRecordFilePath = null;
            mPhonetic = "";
            cancelTimeoutRunnable();
        }
    };

    private final AIEngine.aiengine_callback mEngineCallback = new AIEngine.aiengine_callback() {
        @Override
        public int run(byte[] id, int type, byte[] data, int size) {
            // Messages that are not JSON are ignored and do not end the session.
            if (type != AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {
                return 0;
            }
            // Decoded with the platform's default charset and trimmed before parsing.
            String msg = new String(data, 0, size).trim();
            RecordResult result = SkegnJsonParser.parse(msg, mPhonetic, mType, mSentenceArray);
            result.from = RecordEngineFactory.RecordEngineType.kChivox;
            // A result arriving after cancelRecord or outside any session is parsed but not
            // delivered.
            boolean inSession = mState == STATE_RECORDING || mState == STATE_EVALUATING;
            if (result.error == null || result.error.isEmpty()) {
                if (inSession && mCallback != null) {
                    mCallback.onResult(result, mRecordFilePath, mEndReason, "", mType);
                }
                // A successful answer always returns the engine to idle, even when it was not
                // delivered.
                mState = STATE_IDLE;
            } else if (inSession) {
                reportError(result.error, result.getErrorId());
            }
            // Stops capture if the answer arrived while the recorder was still running.
            if (mRecorder.isRunning()) {
                mRecorder.stop();
            }
            cancelTimeoutRunnable();
            // Cleared so the next session starts without a stop reason, and onStopped can tell a
            // user stop from any other.
            mEndReason = null;
            mRecordFilePath = null;
            mPhonetic = "";
            return 0;
        }
    };

    /**
     * Removes what the scorer can't read: quotes, line breaks, non-breaking spaces; "%" is read as a word.
     */
    private static String clean(String text) {
        // "It's 50%\n done" becomes "It's 50 percent done": the line break turns into a space, "%"
        // into " percent", and runs of spaces collapse to one. The result then passes through
        // TextHelper.processWords.
        String content = text.replaceAll("[\n\r\u00A0]", " ").replaceAll("\"", "")
                .replaceAll("%", " percent").replaceAll(" ++", " ").trim();
        return TextHelper.processWords(content);
    }
}

/*
 * Drives a speech-scoring session around the SkEgn native engine. The constructor copies the
 * engine assets and creates the engine on a single worker thread; each start call then cancels any
 * old session, builds a JSON request and starts the shared recorder. Recorder callbacks open the
 * native session when recording begins, feed it each audio chunk and stop it when recording ends,
 * and the native callback parses the JSON result for the RecordCallback. mState goes from -1 (not
 * ready) to 0 (idle), 1 (recording) and 2 (stopped, awaiting result), and results reach onResult
 * only in states 1 or 2. In offline mode the recording is also converted to MP3 and uploaded, and
 * the result is delivered only after both scoring and the upload have finished.
 */
package com.lanvifen.studentshd.global.soundengine.skegn;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ekw.player.utils.JNIConvertUtil;
import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.http.NetworkRequest;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.soundengine.RecordCallback;
import com.lanvifen.studentshd.global.soundengine.RecordEngineFactory;
import com.lanvifen.studentshd.global.soundengine.RecordEngineImp;
import com.lanvifen.studentshd.global.soundengine.RecordResult;
import com.lanvifen.studentshd.global.soundengine.RecordUploader;
import com.lanvifen.engine.chivox.ChivoxRecorder;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.OssUrlParser;
import com.lanvifen.studentshd.global.utils.TextHelper;
import com.lidroid.xutils.exception.HttpException;
import com.tt.SkEgn;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class SkegnEngine extends RecordEngineImp {

    /**
     * coreType values sent in the request; convertString picks one of the first three by question
     * type, and convertArray always uses open.eval.
     */
    public static final String CORE_TYPE_WORD = "word.eval";
    private static final String CORE_TYPE_SENTENCE = "sent.eval";
    private static final String CORE_TYPE_PARAGRAPH = "para.eval";
    private static final String CORE_TYPE_MULTI_ANSWER = "open.eval";

    private static final boolean SEND_DEBUG = true;
    private static final String DEBUG_API_URL = "http://pub.17kouyu.com:8030/s";
    /**
     * Milliseconds, since it is compared with endStamp minus beginStamp and both come from
     * System.currentTimeMillis.
     */
    private static final int HIGH_LATENCY_THRESHOLD = 15000;

    /**
     * Bit flags for an offline take: scoring sets bit 1 and the upload sets bit 2, in either
     * order. Only when both are set (value 3) is the result delivered and the status reset to 0.
     */
    private static final int OFFLINE_INITIAL = 0;
    private static final int OFFLINE_SCORED = 1;
    private static final int OFFLINE_UPLOADED = 2;
    private static final int OFFLINE_FINISHED = OFFLINE_SCORED | OFFLINE_UPLOADED;

    /**
     * Asset names copied into the app files directory at startup; copies already present are
     * reused on later starts.
     */
    private static final String PROVISION_FILE = "skegn_2019_07_31.provision";
    private static final String NATIVE_RES_FILE = "native_18.04.23.res";
    public static final String SKEGN_SERVER = "wss://api.17kouyu.com:8443";
    public static final int SKEGN_SERVER_TIMEOUT = 20;

    /**
     * A single thread, so engine setup, VAD-triggered stops and MP3 conversion run one at a time
     * in submission order.
     */
    private ExecutorService mWorkThread = Executors.newFixedThreadPool(1);
    private ChivoxRecorder mRecorder;
    /**
     * Zero until skegn_new succeeds; volatile because the worker thread writes it while caller and
     * callback threads read it.
     */
    private volatile long mEngineId;
    private String mNativeResPath;
    private boolean mOffline;
    private int mOfflineStatus;
    /**
     * Audio URL for the offline take, set by the upload callbacks and copied into the result.
     */
    private String mOSSUrl;
    /**
     * Last parsed result, shared by the native callback and the upload callbacks so whichever
     * finishes second can deliver it.
     */
    private RecordResult mResult;

    private RecordUploader mUploader;
    private NetworkRequest.OSSUploadCallback mNetworkCB;
    /**
     * Request JSON built by a start call; onStarted consumes it and then clears it.
     */
    private String mInput;

    /**
     * Converted score offset placed in every request.
     */
    private float mAdjust;
    /**
     * Returns at once; setup continues on the worker thread and ends in onPrepared or onError on
     * the given callback.
     */
    public SkegnEngine(Context context, float adjust, String keys, String resPath, boolean useVad, RecordCallback callback) {
        super(context, resPath, callback);
        long startTime = System.currentTimeMillis();
        this.mVad = useVad;

        // -1 marks the engine as not yet usable; the worker sets 0 once setup succeeds.
        mState = -1;
        mAdjust = convertScoreAdjust(adjust);

        final String ak = keys;
        final RecordCallback uCallback = callback;

        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                // The native engine is created only when none exists yet.
                if (mEngineId == 0) {
                    //copy assets
                    File filesDir = mContext.getApplicationContext().getFilesDir();
                    if (!filesDir.exists()) filesDir.mkdirs();
                    String provision = copyFileFromAssets(filesDir, PROVISION_FILE);
                    mNativeResPath = copyFileFromAssets(filesDir, NATIVE_RES_FILE);

                    // Missing assets or bad keys end setup without any callback, so mState stays
                    // -1 and isReady stays false.
                    if (provision == null || mNativeResPath == null) {
                        LogUtils.e("SkegnEngine", "can not find provision / native res file!!");
                        return;
                    }

                    // Keys must look like appKey:secretKey; with a:b:c only a and b are used.
                    String[] keys = ak.split(":");
                    if (keys.length < 2) {
                        LogUtils.e("SkegnEngine", "please set \"appKey:privateKey\" as parameter keys");
                        return;
                    }

                    SkegnConfigData data = new SkegnConfigData(keys[0], keys[1],
                            provision, mNativeResPath, mVad);

                    String config = JsonBuilder.toJsonString(data);
                    // skegn_new reads the serialized config, and a returned id of 0 means creation
                    // failed.
                    mEngineId = SkEgn.skegn_new(config, mContext.getApplicationContext());
                    if (mEngineId == 0) {
                        //init engine failed!!
                        if (uCallback != null) {
                            uCallback.onError("Initial Skegn engine failed", 1000008,
                                    RecordEngineFactory.RecordEngineType.kSkegn, mType);
                        }
                        return;
                    }
                }
                // The engine exists at this point, so it is marked idle before the recorder is
                // fetched and onPrepared fires.
                mState = 0;
                //init recorder
                if(mRecorder==null){
                    mRecorder = ChivoxRecorder.sharedInstance();
                }
                //回调
                if (uCallback != null) {
                    uCallback.onPrepared(RecordEngineFactory.RecordEngineType.kSkegn);
                    // The reported duration is measured from the constructor call, so it includes
                    // time spent waiting in the worker queue.
                    long endTime = System.currentTimeMillis();
                    //友盟记录初始化时间
                    UmengEventReporter.reportSkegnSetupDuration(mContext, endTime - startTime);
                }
            }
        });
    }

    @Override
    public String engineName() {
        return "Skegn";
    }

    @Override
    public boolean isRecording() {
        return mRecorder != null ? mRecorder.isRunning() : false;
    }

    @Override
    public void setScoreAdjust(float adjust) {
        mAdjust = convertScoreAdjust(adjust);
    }

    @Override
    public boolean isReady() {
        // Needs both the recorder and the native engine; the recorder is fetched only after the
        // engine has been created.
        return mRecorder != null && mEngineId != 0;
    }

    @Override
    public void startRecord(String _text, String _phonetic, int _type, int _flag) {
        if (!checkSanity(_text)) return;
        super.startRecord(_text, _phonetic, _type, _flag);

        // Drops any session still open in the native engine before a new one starts.
        SkEgn.skegn_cancel(mEngineId);
        mOffline = false;
        // The request must be ready before the recorder starts, because onStarted reads mInput.
        mInput = convertString(_text, _type);
        mRecorder.start(mRecordFilePath, mRecorderCB);
        // 1 means recording; stopRecord moves it to 2, and a delivered result moves it back to 0.
        mState = 1;
    }

    @Override
    public void startRecord(List<String> _text, String _phonetic, int _type, int _flag) {
        if (!checkSanity(_text)) return;
        super.startRecord(_text, _phonetic, _type, _flag);

        SkEgn.skegn_cancel(mEngineId);
        mOffline = false;
        mInput = convertArray(_text, _type);
        mRecorder.start(mRecordFilePath, mRecorderCB);
        mState = 1;
    }

    public void startRecordOffLine(String _text, String _phonetic, int _type, int _flag) {
        // 单词(2)和句子(0)走离线测评并上传录音
        if (_type == 2 || _type == 0) {
            if (!checkSanity(_text)) return;
            super.startRecord(_text, _phonetic, _type, _flag);
            SkEgn.skegn_cancel(mEngineId);

            mOffline = true;
            // Clears both completion bits so this take waits for its own score and upload.
            mOfflineStatus = OFFLINE_INITIAL;
            mInput = convertString(_text, _type);
            mRecorder.start(mRecordFilePath, mRecorderCB);
            mState = 1;
        } else {
            // Other types go through the normal start, so no MP3 conversion or upload happens for
            // them.
            this.startRecord(_text, _phonetic, _type, _flag);
        }
    }

    @Override
    public void stopRecord(Handler _handler) {
        super.stopRecord(_handler);
        if (mRecorder != null) mRecorder.stop();
        // Only a live recording moves to 2; an idle engine stays 0, and results arriving in state
        // 0 are not passed on.
        if (mState == 1) {
            mState = 2;
        }
        // Sent along with the result to tell a manual stop from the VAD stop, which sets VoiceEnd.
        mEndReason = "UserAction";
    }

    @Override
    public void cancelRecord() {
        if (mRecorder != null) mRecorder.stop();
        SkEgn.skegn_cancel(mEngineId);
        // Back to 0, so any result the native engine still sends for the cancelled take is not
        // passed to onResult.
        mState = 0;
    }

    @Override
    public RecordEngineFactory.RecordEngineType engineType() {
        return RecordEngineFactory.RecordEngineType.kSkegn;
    }

    @Override
    public void cleanCache() {
        // Stops any recording before the base class clears its cache.
        stopRecord(null);
        super.cleanCache();
    }

    private ChivoxRecorder.Callback mRecorderCB = new ChivoxRecorder.Callback() {
        @Override
        public void onStarted() {
            byte[] buffer = new byte[64];
            // Opens the native session with the request built by the start call; mNativeCallback
            // receives its messages.
            SkEgn.skegn_start(mEngineId, mInput, buffer, mNativeCallback, this);
            // Latency records are kept only for online takes.
            if (!mOffline) mDebugData = new HighLatencyData(mInput);
            mInput = null;
            if (mCallback != null) mCallback.onStartRecord();
        }

        @Override
        public void onStopped() {
            SkEgn.skegn_stop(mEngineId);
            // beginStamp is taken when audio stops, so the measured latency runs from the end of
            // input to the result.
            if (!mOffline && mDebugData != null) mDebugData.beginStamp = System.currentTimeMillis();
            if (mCallback != null) mCallback.onStartEvaluate(mRecordFilePath,mVad);
            // Offline takes also convert the recording to MP3 on the worker thread, and the MP3 is
            // uploaded once conversion reports it has finished.
            if (mOffline) {
                runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        final JNIConvertUtil util = new JNIConvertUtil();
                        // The MP3 sits beside the recording: a path p becomes p.mp3.
                        final String fullPath = mRecordFilePath + ".mp3";
                        util.setListener(new JNIConvertUtil.onConvertListener() {
                            @Override
                            public void convertFinished() {
                                upload2OSS(fullPath);
                            }
                        });
                        util.convertmp3(mRecordFilePath, fullPath, 8000, 1);
                    }
                });
            }
        }

        @Override
        public void onData(byte[] data, int size) {
            // Each recorded chunk is passed straight to the native session.
            SkEgn.skegn_feed(mEngineId, data, size);
        }

        @Override
        public void onError(String message) {
            // Resets the take: no recording path, no phonetic, the timeout cancelled and the state
            // idle.
            reportError(message,1000007);
            mRecordFilePath = null;
            mPhonetic = "";
            cancelTimeoutRunnable();
            mState = 0;
        }
    };

    private boolean mVad;
    private String mEndReason;
    /**
     * Handles every message the native engine sends for a session. Only JSON messages are
     * processed; other types just clear the phonetic and, for online takes, the recording path.
     */
    private SkEgn.skegn_callback mNativeCallback = new SkEgn.skegn_callback() {
        @Override
        public int run(byte[] id, int type, byte[] buffer, int length) {
            if (type == SkEgn.SKEGN_MESSAGE_TYPE_JSON) {
                String msg = new String(buffer, 0, length).trim();
                if (SkegnEngine.this.mVad) {
                    // 启用 vad 时在这里结束录音
                    try {
                        JSONObject object = new JSONObject(msg);
                        // Progress messages that carry vad_status or volume are consumed here and
                        // never reach the parser. Returning early also keeps mRecordFilePath and
                        // mPhonetic for the real result.
                        if (object.has("vad_status") || object.has("volume")) {
                            // vad_status 2 ends the take with reason VoiceEnd; the recorder stop
                            // is posted to the worker thread rather than run inside this callback.
                            if (object.optInt("vad_status") == 2) {
                                runOnWorkThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mEndReason = "VoiceEnd";
                                        mRecorder.stop();
                                    }
                                });
                            }
                            // 忽略 vad 消息，仅测评结果才继续处理
                            return 0;
                        }
                    } catch (JSONException e) {
                        // A message that is not a JSON object falls through to the result parser,
                        // as if VAD were off.
                        e.printStackTrace();
                    }
                }
                // Parsed with the current take's phonetic, type and stress sentences, which is why
                // mPhonetic is cleared only after this point.
                mResult = SkegnJsonParser.parse(msg, mPhonetic, mType, mSentenceArray);

                if (!mOffline) {
                    if (mDebugData != null) {
                        // 测评耗时过长时上报日志
                        mDebugData.setResult(mResult);
                        // Example: beginStamp 1000 and endStamp 17500 give 16500 ms, which is
                        // above the 15000 threshold, so the record is posted.
                        long elapse = mDebugData.endStamp - mDebugData.beginStamp;
                        if (elapse > HIGH_LATENCY_THRESHOLD) {
                            // The request object is created on first use and then reused.
                            if (mHttpRequest == null) {
                                mHttpRequest = new NetworkRequest(mContext, null, true);
                            }
                            // Posted as a form field named log that holds the record as JSON;
                            // mHttpCallback ignores the reply.
                            String logParam = "log=" + JsonBuilder.toJsonString(mDebugData);
                            mHttpRequest.reqPost(DEBUG_API_URL, false, null, logParam, 0, mHttpCallback);
                        }
                    }
                }

                if (mCallback != null) {
                    // An empty error string means a score; anything else goes to onError.
                    if (TextUtils.isEmpty(mResult.error)) {
                        if (mOffline) {
                            // The score sets bit 1. If the upload bit is already set, the result
                            // is delivered here; otherwise the upload callback delivers it.
                            mOfflineStatus |= OFFLINE_SCORED;
                            if (mOfflineStatus == OFFLINE_FINISHED) {
                                mResult.audioUrl = mOSSUrl;
                                // Delivery needs state 1 or 2, so a take cancelled in between is
                                // dropped, but the bits and the state still reset.
                                if (mState == 1 || mState == 2) {
                                    mResult.offline = mOffline;
                                    //invoke offline callback
                                    mCallback.onResult(mResult, mRecordFilePath,mEndReason,"",mType);
                                }
                                //next loop
                                mOfflineStatus = OFFLINE_INITIAL;
                                mState = 0;
                                mRecordFilePath = null;
                            }
                        } else {
                            if (mState == 1 || mState == 2) {
                                mResult.offline = mOffline;
                                mCallback.onResult(mResult, mRecordFilePath,mEndReason,"",mType);
                            }
                            // Online takes go idle as soon as a score arrives.
                            mState = 0;
                        }
                    } else {
                        if (mState == 1 || mState == 2) {
                            //invoke error callback
                            mCallback.onError(mResult.error, mResult.getErrorId(),
                                    RecordEngineFactory.RecordEngineType.kSkegn, mType);
                        }

                    }
                }

                // A result can arrive while the recorder is still running; stopping it here ends
                // the feeding of audio.
                if(mRecorder.isRunning()){
                    mRecorder.stop();
                }

                // The timeout is cancelled only once the take is idle, so an offline take still
                // waiting for its upload keeps it.
                if (mState == 0) {
                    //cancel Message
                    cancelTimeoutRunnable();
                }
            }
            // Offline takes keep the path because the upload callbacks still pass it to onResult.
            if (!mOffline) mRecordFilePath = null;
            mPhonetic = "";
            return 0;
        }
    };
    private HighLatencyData mDebugData;
    private NetworkRequest mHttpRequest;
    /**
     * Replies to the latency log are ignored.
     */
    private NetworkRequest.NetworkCallBack mHttpCallback = new NetworkRequest.NetworkCallBack() {
        @Override
        public void onStart(int reqId) {
        }

        @Override
        public void onLoading(float progress, int reqId) {
        }

        @Override
        public void onFailure(HttpException exc, String content, String error, int reqId, long dataId) {
        }

        @Override
        public void onSuccess(String content, String result, int reqId, long dataId) {
        }
    };

    private void upload2OSS(String audioPath) {
        // The uploader and its callback are created once and reused for every offline take.
        if (mUploader == null) {
            mUploader = new RecordUploader(mContext, "https://common.learning.example/getPass?");
        }

        if (mNetworkCB == null) {
            mNetworkCB = new NetworkRequest.OSSUploadCallback() {

                @Override
                public void onStart(int reqId) {
                }

                @Override
                public void onOssOrder(String orderId, int reqId) {
                    // Only events with reqId 24051 are acted on; the order id serves as the audio
                    // URL until a parsed one replaces it.
                    if (reqId == 24051) {
                        mOSSUrl = orderId;
                    }
                }

                @Override
                public void onLoading(float progress, int reqId) {
                }

                @Override
                public void onFailure(HttpException exc, String content, String error, int reqId, long dataId) {
                    // A failed upload still sets the upload bit, with an empty URL, so the score
                    // is delivered without audio instead of never.
                    if (reqId == 24051) {
                        mOfflineStatus |= OFFLINE_UPLOADED;
                        mOSSUrl = "";
                        if (mOfflineStatus == OFFLINE_FINISHED) {
                            mResult.audioUrl = "";
                            if (mState == 1 || mState == 2) {
                                mResult.offline = mOffline;
                                mCallback.onResult(mResult, mRecordFilePath,mEndReason,"",mType);
                            }

                            //next loop
                            mOfflineStatus = OFFLINE_INITIAL;
                            mState = 0;
                            cancelTimeoutRunnable();
                        }
                    }
                }

                @Override
                public void onSuccess(String content, String result, int reqId, long dataId) {
                    if (reqId == 24051) {
                        String url;
                        try {
                            // If parsing throws, mOSSUrl keeps the value set earlier by
                            // onOssOrder.
                            url = OssUrlParser.parse(result);
                            mOSSUrl = url;
                        } catch (Exception e) {
                            // 解析失败时保留 onOssOrder 给出的地址
                        }

                        // Example: the score has already set bit 1, so 1 | 2 = 3 equals
                        // OFFLINE_FINISHED and the result is sent with this URL.
                        mOfflineStatus |= OFFLINE_UPLOADED;
                        if (mOfflineStatus == OFFLINE_FINISHED) {
                            mResult.audioUrl = mOSSUrl;
                            if (mState == 1 || mState == 2) {
                                mResult.offline = mOffline;
                                mCallback.onResult(mResult, mRecordFilePath,mEndReason,"",mType);
                            }

                            //next loop
                            mOfflineStatus = OFFLINE_INITIAL;
                            mState = 0;
                            mRecordFilePath = null;
                            cancelTimeoutRunnable();
                        }
                    }
                }
            };
        }
        mUploader.upload(audioPath, mNetworkCB);
    }

    private void runOnWorkThread(Runnable runnable) {
        mWorkThread.execute(runnable);
    }

    /**
     * Returns the path of the asset copied into parent, or null if copying fails.
     */
    private String copyFileFromAssets(File parent, String assetName) {
        final int bufLen = 1024;
        final File file = new File(parent, assetName);
        // An existing file is reused as is, without comparing it to the asset.
        if (file.exists()) return file.getAbsolutePath();
        OutputStream out = null;
        InputStream in = null;
        try {
            out = new FileOutputStream(file);
            in = mContext.getAssets().open(assetName);
            final byte[] buf = new byte[bufLen];
            int read = in.read(buf);
            // read returns -1 at the end of the stream, which ends the loop.
            while (read > 0) {
                out.write(buf, 0, read);
                read = in.read(buf);
            }
            out.flush();
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // The partial file is deleted; otherwise the exists check would return it on the next
            // start.
            file.delete();
            return null;
        } finally {
            // Closes the streams when an exception skipped the explicit close calls.
            closeQuietly(in);
            closeQuietly(out);
        }
        return file.getAbsolutePath();
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Builds the request JSON for one text: the cleaned text, a core type chosen from the question
     * type, the score offset and the offline flag.
     */
    private String convertString(String _text, int type) {
        String text = null;
        String type0 = CORE_TYPE_SENTENCE;

        // When stress data exists, the first sentence replaces the given text, provided it is
        // non-empty.
        if (mSentenceArray.size() > 0) {
            // stress
            StressToneSentence s = mSentenceArray.get(0);
            if (s.sentence != null && s.sentence.length() > 0) {
                text = removeInvalidChar(s.sentence);
            }
        }

        if (text == null) {
            text = removeInvalidChar(_text);
        }

        // 多个单词按句子测评
        if (type == 2) {
            // Example: type 2 with "good morning" splits into two parts, so it is scored as a
            // sentence (type 0); a single word stays word.eval.
            String[] splited = text.split(" ");
            if (splited.length > 1) {
                type = 0;
            }
        }

        // Types other than 0, 1 and 2 keep the sentence default.
        switch (type) {
            case 2: {
                type0 = CORE_TYPE_WORD;
                break;
            }
            case 0: {
                type0 = CORE_TYPE_SENTENCE;
                break;
            }
            case 1: {
                type0 = CORE_TYPE_PARAGRAPH;
                break;
            }
        }

        // The request gets the possibly changed type, not the caller's.
        SkegnSimpleReqData req = new SkegnSimpleReqData(text, mAdjust, type0, mUid, type, mOffline);
        return JsonBuilder.toJsonString(req);
    }

    /**
     * Joins the answers with '|': ["yes", "no"] gives "yes|no", and an empty list gives an empty
     * string.
     */
    private String convertArray(List<String> text, int type) {
        String type0 = CORE_TYPE_MULTI_ANSWER;

        StringBuilder builder = new StringBuilder();
        for (String item : text) {
            builder.append(removeInvalidChar(item));
            builder.append('|');
        }
        // Drops the trailing separator.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }

        SkegnSimpleReqData req = new SkegnSimpleReqData(builder.toString(), mAdjust, type0, mUid, type, mOffline);
        return JsonBuilder.toJsonString(req);
    }

    /**
     * Example: "50%.Ok" becomes "50 percent. Ok" before TextHelper.processWords; null gives null.
     */
    private static String removeInvalidChar(String text) {
        if (text != null) {
            String content = text.replaceAll("\\.", ". ");
            content = content.replaceAll("\\?", "? ");
            content = content.replaceAll("!", "! ");
            content = content.replaceAll("\n|\r", " ");
            // Collapses runs of spaces to one, after the punctuation steps that add spaces.
            content = content.replaceAll(" ++", " ");
            content = content.replaceAll("\"", "");
            content = content.replaceAll("\\u00A0", " ");
            content = content.replaceAll("%", " percent");
            content = content.replace("True", "true");
            return TextHelper.processWords(content);
        }

        return null;
    }

    /**
     * Maps a score factor to -1.0..1.0. The factor times 10 is truncated and clamped to 6..19;
     * values up to 16 map to (n-16)/10 and higher ones to ((n-17)*3+4)/10. For example, 1.0 gives
     * -0.6, 2.5 gives 1.0 and 0.3 gives -1.0.
     */
    private float convertScoreAdjust(float score) {
        int adjust = (int) (score * 10);
        if (adjust < 6) adjust = 6;
        else if (adjust > 19) adjust = 19;

        if (adjust <= 16) adjust = adjust - 16;
        else if (adjust < 17) adjust = (adjust - 16) * 4;
        else adjust = (adjust - 17) * 3 + 4;

        return 0.1f * (float)adjust;
    }

}

/*
 * Wraps a speech-evaluation SDK as an offline BaseSpeechEngine. It sets up and authorizes the
 * evaluator on its own Looper thread, starts one evaluation per sentence, and turns SDK callbacks
 * into RecordEngineListener events. Audio from the SDK is written to a WAV file at
 * mRecordFilePath. When a result arrives, its JSON is saved beside that file and two queue entries
 * are added: one for the recording and one for the JSON. A single worker thread encodes recordings
 * to mp3 one at a time, while doUploading sends entries strictly in queue order and waits on any
 * recording still being encoded.
 */
package com.lanvifen.engine.selrarel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvifen.convert.JNIConvertUtil;
import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.engine.BaseSpeechEngine;
import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordEngineListener;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.engine.RecordUploader;
import com.lanvifen.engine.chivox.ChivoxRecorder;
import com.lanvifen.engine.singsound.SSoundOfflineEngine.RecordResultInner;
import com.lanvifen.http.okgoclient.interfaces.OSSFileUploadCallback;
import com.lanvifen.utils.FileUtils2;
import com.lanvifen.utils.LogUtils;
import com.lanvifen.utils.SpeechTextUtils;
import com.selrarel.speech_eval_sdk.Recorder;
import com.selrarel.speech_eval_sdk.SpeechEval;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 智言离线引擎封装
 */
public class SelrarelOfflineEngine extends BaseSpeechEngine {
    private static final boolean RECORDER_SELF = false; //是否自己录音
    private SpeechEval mEval;
    /**
     * Guards initEngine against re-entry. It is set before the init thread starts and cleared on
     * every failure path, and again once loadEngine finishes.
     */
    private boolean mIsAuthing;
    /**
     * Becomes true only after loadEngine's initialize call succeeds. isReady returns this value,
     * and destroy clears it.
     */
    private Boolean mInitSingEngine = false;
    /**
     * Set from the SDK's create callback; the code treats the code "00000" as success. startRecord
     * checks it first and replays the stored code and message below as an error instead of
     * starting.
     */
    private boolean mSpeechEvalInitStatus;
    private String mSpeechEvalInitMessage;
    private int mSpeechEvalInitCode;
    /**
     * Passed to onWordResult as the end reason. Only stopRecord sets it, so it keeps its last
     * value (or null) when an evaluation ends without a user stop.
     */
    private String mEndReason;
    private ChivoxRecorder mRecorder;
    private long initStartTime;
    /**
     * The Looper of the init thread, kept so destroy can quit it; that ends the Looper.loop call
     * that otherwise keeps the thread alive.
     */
    private volatile Looper mEvalLooper;
    /**
     * The open WAV file for the current recording, or null. faddWavheader opens it and fclose
     * always resets it to null.
     */
    private RandomAccessFile mRecordfile = null;
    /**
     * Gates fsaveData. fclose clears it before closing, so audio chunks that arrive after a stop
     * are dropped rather than written to a closed file.
     */
    private boolean mIsWriteData;
    private OSSFileUploadCallback mUploadCallback;
    public RecordUploader mUploader;

    /**
     * Receives evaluator events. onStartRecording opens the WAV file, and onGetAudio appends to
     * it. onResult and onError both finish the run by stopping the recorder, cancelling the
     * timeout and returning to STATE_IDLE.
     */
    private SpeechEval.EvalListener mResultListener = new SpeechEval.EvalListener() {
        @Override
        public void onWsStart(String msg) {
            LogUtils.info("SpeechEngine", engineType() + ":---onWsStart --s------> " + msg);
        }

        // Parses the raw result and stores the raw JSON next to the recording. For example,
        // mRecordFilePath "/d/r.wav" with id "abc", engineFlag 4 and uid "u1" gives
        // "/d/4_u1_abc.json". That path goes into result.offlineResultPath so the queue can later
        // upload it. The listener gets the word result before convertAndUpload queues the uploads.
        @Override
        public void onResult(String s) {
            LogUtils.info("SpeechEngine", engineType() + ":--onResult-engine result--s------> " + s);
            RecordResult result = SelrarelJsonParser.parse(false, s, mType, mSentenceArray, engineType());
            LogUtils.info("SpeechEngine", engineType() + ":--onResult-engine result--r------> " + JsonParser.toJson(result));

            // lastIndexOf("/") + 1 keeps the directory including its trailing slash. With no slash
            // the index becomes 0, so the JSON lands in the current directory.
            String json_local_path = mRecordFilePath.substring(0, mRecordFilePath.lastIndexOf("/") + 1)
                    + getUploadFileName(result.id) + ".json";
            FileUtils2.writeFile(json_local_path, s);
            result.offlineResultPath = json_local_path;

            if (mRecorder != null && mRecorder.isRunning()) {
                mRecorder.stop();
            }

            if (mCallback != null) {
                mCallback.onWordResult(result, mRecordFilePath, mEndReason, "", mType);
            }
            convertAndUpload(result, mRecordFilePath);
            cancelTimeoutRunnable();
            mState = STATE_IDLE;
        }

        // Opening the file here, rather than in startRecord, ties the WAV file to the moment the
        // SDK actually begins capturing. faddWavheader closes any file left open from a previous
        // run.
        @Override
        public void onStartRecording() {
            LogUtils.info("SpeechEngine", engineType() + ":=====onStartRecording=======");
            if (mCallback != null) {
                mCallback.onStart();
            }

            faddWavheader();//增加头部文件
        }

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
            fsaveData(b);
        }

        @Override
        public void onGetVolume(double v) {
            LogUtils.info("SpeechEngine", engineType() + ":======onGetVolume========v:" + v);
            if (mCallback != null) {
                mCallback.onVolume((int) v);
            }
        }

        // Warnings are forwarded through onError on the listener but, unlike onError below, leave
        // the file, the recorder and mState untouched.
        @Override
        public void onWarning(String taskId, String code, String msg) {
            LogUtils.info("SpeechEngine", engineType() + ":======onWarning======taskId:" + taskId
                    + "==code:" + code + "  msg:" + msg);
            if (mCallback != null) {
                mCallback.onError(engineFlag(), code, msg);
            }
        }

        // The WAV file is closed before the error is reported, so the recording keeps whatever
        // audio arrived. The code string is converted to an int with 0 as the fallback.
        @Override
        public void onError(String taskId, String code, String msg) {
            LogUtils.info("SpeechEngine", engineType() + ":=====onError======taskId:" + taskId
                    + "==code:" + code + "  msg:" + msg);
            fclose();
            wrapError(msg, SpeechTextUtils.toIntOrDefault(code, 0));
            if (mRecorder != null && mRecorder.isRunning()) {
                mRecorder.stop();
            }
            cancelTimeoutRunnable();
            mState = STATE_IDLE;
        }
    };

    /*** 回调 */
    private ChivoxRecorder.Callback mRecorderCB = new ChivoxRecorder.Callback() {
        // Callbacks from the recorder used when mRecorder is set. In that mode this engine feeds
        // captured audio into the evaluator itself instead of letting the SDK record.
        @Override
        public void onStarted() {
            LogUtils.info("SpeechEngine", engineType() + "=ChivoxRecorder  start(): ------------> ");
            if (mCallback != null) {
                mCallback.onStart();
            }
        }

        // Only the array is passed on; the len argument is ignored, so the whole buffer is fed to
        // the evaluator.
        @Override
        public void onData(byte[] data, int len) {
            LogUtils.info("SpeechEngine", engineType() + "=ChivoxRecorder  feed(): ------------> " + data.length);

            if (mEval != null) {
                mEval.feedAudio(data);
            }
        }

        // Stopping the evaluator when capture ends makes it finish scoring the audio already fed.
        // The result then arrives through mResultListener.onResult.
        @Override
        public void onStopped() {
            LogUtils.info("SpeechEngine", engineType() + "=ChivoxRecorder  stop(): ------------> ");
            if (mEval != null) {
                mEval.stop();
            }

            if (mCallback != null) {
                mCallback.onStatusChanged(mRecordFilePath, mVad);
            }
        }

        // Recorder failures use the fixed code 1000007. They also clear mRecordFilePath and
        // mPhonetic so the failed run leaves no file path behind.
        @Override
        public void onError(String msg) {
            LogUtils.info("SpeechEngine", engineType() + "=ChivoxRecorder  onError: ------------> " + msg);
            wrapError(msg, 1000007);
            mRecordFilePath = null;
            mPhonetic = "";
            cancelTimeoutRunnable();
            mState = STATE_IDLE;
        }
    };

    // 线程池
    private ExecutorService mWorkThread = Executors.newFixedThreadPool(1);
    // 每次把队列中第一个尚未转换的 wav 转成 mp3
    private Runnable mConvertTask = new Runnable() {
        // Scans the queue for the first entry that has a WAV path but no mp3 yet, and starts one
        // encode for it. Entries with an empty WAV path (JSON results) are skipped. If nothing is
        // left, mIsConverting becomes false and the chain stops. Otherwise mConvertCb re-submits
        // this task when the encode finishes, so encodes run one after another.
        @Override
        public void run() {
            boolean is_has_task = false;
            for (RecordResultInner rr : mUploadFiles) {
                LogUtils.info("uploadDetail",
                        engineType() + ":=cosymp3 ing：===1===wavFile:" + rr.wavFile + "----score:" + rr.result.score);
                if (rr.mp3File == null && !rr.wavFile.isEmpty()) {
                    is_has_task = true;
                    String mp3_path = rr.wavFile + ".mp3";
                    // The path is marked as converting before it is attached to the entry. That
                    // way doUploading never treats an mp3 that is still being written as ready.
                    mConvertingMp3 = mp3_path;
                    rr.setMp3(mp3_path);
                    LogUtils.info("uploadDetail",
                            engineType() + ":=cosymp3 ing===2====wavFile：" + rr.wavFile + "----" + rr.result.score);
                    mEncoder.lame2Mp3WithScore(rr.wavFile, mp3_path, 16000, rr.result.score);
                    break;
                }
            }
            mIsConverting = is_has_task;
        }
    };

    //上传任务队列
    private List<RecordResultInner> mUploadFiles = new CopyOnWriteArrayList<>();
    /**
     * True while the convert task found work on its last pass; it is only logged.
     */
    private volatile boolean mIsConverting = false;
    /**
     * True while an upload is in flight or pending. It is read inside the synchronized
     * startUploadingIfIdle, so a second upload is not started while one is running.
     */
    private volatile boolean mIsUploading = false;
    /**
     * The mp3 path now being encoded, or null. doUploading compares the queue head's mp3 path with
     * it to decide whether the file is complete.
     */
    private volatile String mConvertingMp3 = null;
    /**
     * Entry whose upload is in flight. The upload callback reads it and mCurrentFileLength, so
     * both must be set before mUploader.upload is called.
     */
    private RecordResultInner mCurrentResult = null;
    private long mCurrentFileLength = 0;
    /**
     * Created lazily in startConvert with mConvertCb attached, so one encoder instance serves
     * every conversion.
     */
    private JNIConvertUtil mEncoder = null;
    /**
     * Runs when an encode ends. It clears mConvertingMp3 so the head can upload, and keeps a copy
     * named with the reported value. For example, "/d/r.wav.mp3" with value 85: the ".mp3" is cut
     * at the last dot and "_85.mp3" appended, giving "/d/r.wav_85.mp3". It then queues the next
     * encode and retries uploading, which unblocks a head that was waiting on this file.
     */
    private JNIConvertUtil.onConvertListener mConvertCb = (file_path, value) -> {
        mConvertingMp3 = null;
        LogUtils.error("uploadDetail", engineType() + ":=mConvertCb mp3 success=================1===mp3："
                + file_path + "_" + value + ".mp3");
        String new_path = (file_path.endsWith(".mp3") ? file_path.substring(0, file_path.lastIndexOf(".")) : file_path)
                + "_" + value + ".mp3";
        FileUtils2.copyFile(file_path, new_path);
        LogUtils.error("uploadDetail",
                engineType() + ":=mConvertCb mp3 success======mp3：" + file_path + "_" + value + ".mp3");
        runOnWorkThread(mConvertTask);
        startUploadingIfIdle();
    };

    /**
     * The entry most recently passed to upload2OSS. The recording-upload callbacks read its
     * wavFile.
     */
    public RecordResultInner recordResultInner;

    /**
     * Both constructors run init, which starts authorization in the background. The engine stays
     * STATE_INVALID and isReady stays false until loadEngine succeeds.
     */
    public SelrarelOfflineEngine(Context context, String uid, boolean enableLog,
            RecordEngineFactory.RecordEngineType engineType, boolean isMidResultBack, RecordEngineListener callback) {
        super(context, uid, engineType, isMidResultBack, callback);
        LogUtils.error("SpeechEngine", "========" + "智言离线引擎" + "========" + hashCode());
        init(context);
    }

    public SelrarelOfflineEngine(Context context, String uid, boolean enableLog, RecordEngineListener callback) {
        super(context, uid, callback);
        init(context);
    }

    /**
     * Any file still open is closed first, so a new recording never appends to the previous one.
     * An IOException on open leaves mRecordfile null and mIsWriteData false, and the audio of that
     * run is not saved.
     */
    private void faddWavheader() {
        if (mRecordfile != null) {
            fclose();
        }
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
     * A write failure is logged and swallowed, so one lost chunk does not stop the evaluation.
     */
    private void fsaveData(byte[] b) {
        try {
            if (mRecordfile != null && mIsWriteData) {
                PcmToWav.fwrite(mRecordfile, b);
            }
        } catch (IOException e) {
            LogUtils.info("SpeechEngine", engineType() + ":=====onGetAudio========ERROR:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * The finally block nulls the handle even when close throws, so the next faddWavheader starts
     * cleanly.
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
     * Two entries share one result: the first carries the WAV path and becomes a recording upload,
     * and the second has an empty WAV path and uploads the JSON at result.offlineResultPath.
     * Because uploading follows queue order, the JSON of a result always goes after its recording.
     */
    private void convertAndUpload(RecordResult result, String wav_path) {
        LogUtils.error("uploadDetail", engineType() + ":=开始转换==============");
        RecordResultInner inner = new RecordResultInner(result, wav_path);
        mUploadFiles.add(inner);

        inner = new RecordResultInner(result, "");
        mUploadFiles.add(inner);
        LogUtils.error("uploadDetail", engineType() + "size:=" + mUploadFiles.size());
        startConvert();
        startUploadingIfIdle();
    }

    /**
     * Synchronized with doUploading, so the check of mIsUploading and the start of an upload
     * cannot interleave between the result path and the converter callback.
     */
    private synchronized void startUploadingIfIdle() {
        if (!mIsUploading) {
            doUploading();
        }
    }

    /**
     * mWorkThread has a single thread, so submitted tasks run one at a time in submission order.
     */
    private void runOnWorkThread(Runnable task) {
        mWorkThread.execute(task);
    }

    /**
     * Safe to call repeatedly: the convert task itself finds the next unconverted entry and ends
     * when none is left.
     */
    private void startConvert() {
        if (!mUploadFiles.isEmpty()) {
            LogUtils.error("uploadDetail", engineType() + ":=cosymp3 start：" + mIsConverting);
            if (mEncoder == null) {
                mEncoder = new JNIConvertUtil();
                mEncoder.setListener(mConvertCb);
            }
            runOnWorkThread(mConvertTask);
        }
    }

    /**
     * Uploads strictly in queue order, one at a time. If the head is a recording whose mp3 is not
     * set yet or still being encoded, uploading pauses until the converter callback calls this again.
     */
    private synchronized void doUploading() {
        LogUtils.info("uploadDetail", engineType() + ":====doUploading=============1=========");
        if (!mUploadFiles.isEmpty()) {
            RecordResultInner current_file = mUploadFiles.get(0);
            LogUtils.info("uploadDetail", engineType() + ":==doUploading=============2===========mp3:"
                    + current_file.mp3File + " wav:" + current_file.wavFile);
            // The head is ready when it is a JSON entry (empty WAV path), or a recording whose mp3
            // path is set and is not the one being encoded. For example, a head with wavFile
            // "/d/r.wav" and no mp3 yet leaves mIsUploading false, and mConvertCb later calls
            // startUploadingIfIdle to retry.
            if ((current_file.mp3File != null && !current_file.mp3File.equals(mConvertingMp3))
                    || current_file.wavFile.isEmpty()) {
                mIsUploading = true;
                LogUtils.info("uploadDetail", engineType() + ":==doUploading=========3===============");

                upload2OSS(current_file);
            } else {
                mIsUploading = false;
            }
        } else {
            mIsUploading = false;
        }
    }

    /**
     * Sends the queue head and lets the callback pick the next one. The callback and
     * RecordUploader are built on first use and then reused. The last upload argument tells the
     * callback which kind of entry finished: 24051 for a recording, 24052 for a JSON result.
     */
    private void upload2OSS(RecordResultInner recordResultInner) {
        this.recordResultInner = recordResultInner;
        if (mUploadCallback == null) {
            mUploadCallback = new OSSFileUploadCallback() {
                @Override
                public void onStart(int code) {
                }

                @Override
                public void onLoading(float progress, int code) {
                }

                @Override
                public void onOssOrder(String orderId, int code) {
                }

                @Override
                public void onSuccess(String taskId, String url, int code, long costTime) {
                    LogUtils.error("uploadDetail",
                            engineType() + ":=oss onSuccess-=======success" + url);
                    // For a recording, the returned url is stored on the result as audioUrl, and
                    // the listener gets the local WAV path.
                    if (code == 24051) {
                        mCurrentResult.result.audioUrl = url;
                        LogUtils.error("uploadDetail", engineType() + ":=UPLOAD_OFFLINE_RECORD：success" + url);
                        mCallback.onSentenceResult(mCurrentResult.result,
                                SelrarelOfflineEngine.this.recordResultInner.wavFile, null, costTime,
                                mCurrentFileLength);
                        handleUploadFinished(mCurrentResult);
                    } else if (code == 24052) {
                        // The local JSON path is kept in tmp before offlineResultPath is
                        // overwritten with the url, so the listener receives both the url and the
                        // local file.
                        String tmp = mCurrentResult.result.offlineResultPath;
                        mCurrentResult.result.offlineResultPath = url;
                        LogUtils.error("uploadDetail", engineType() + ":=UPLOAD_OFFLINE_RESULT：success" + url);
                        mCallback.onSentenceResult(mCurrentResult.result, tmp, null, costTime, mCurrentFileLength);
                        handleUploadFinished(mCurrentResult);
                    }
                }

                // A failed upload is still reported through onSentenceResult with the error
                // message and then dropped from the queue, so one failure never blocks later
                // entries.
                @Override
                public void onFailure(String taskId, int errorCode, String errorMessage, int code, long costTime) {
                    if (code == 24051) {
                        LogUtils.error("uploadDetail", engineType() + ":=UPLOAD_OFFLINE_RECORD：failure"
                                + errorMessage);
                        mCallback.onSentenceResult(mCurrentResult.result,
                                SelrarelOfflineEngine.this.recordResultInner.wavFile, errorMessage, costTime,
                                mCurrentFileLength);
                        handleUploadFinished(mCurrentResult);
                    } else if (code == 24052) {
                        LogUtils.error("uploadDetail", engineType() + ":=UPLOAD_OFFLINE_RESULT：failure"
                                + errorMessage);
                        mCallback.onSentenceResult(mCurrentResult.result, mCurrentResult.result.offlineResultPath, errorMessage,
                                costTime, mCurrentFileLength);
                        handleUploadFinished(mCurrentResult);
                    }
                }
            };
        }
        if (mUploader == null) {
            mUploader = new RecordUploader("https://common.vendor.example/getPass?", mUploadCallback);
        }

        // A missing local file is reported at once with zero cost and size and removed.
        // handleUploadFinished then moves straight on to the next entry.
        if (recordResultInner.wavFile.isEmpty()) {//解析结果
            File file = new File(recordResultInner.result.offlineResultPath);
            if (!file.exists() || !file.isFile()) {
                mCallback.onSentenceResult(recordResultInner.result, recordResultInner.result.offlineResultPath, "File does not exist",
                        0, 0);//跳过判定失败
                handleUploadFinished(recordResultInner);
                return;
            }
            String filename = getUploadFileName(recordResultInner.result.id);
            mCurrentFileLength = file.length();
            mCurrentResult = recordResultInner;
            mUploader.upload(recordResultInner.result.offlineResultPath, filename, 24052);
            LogUtils.error("uploadDetail",
                    engineType() + ":=UPLOAD_OFFLINE_RESULT:start" + recordResultInner.result.offlineResultPath);
        } else {//录音文件
            File file = new File(recordResultInner.mp3File);
            if (!file.exists() || !file.isFile()) {
                mCallback.onSentenceResult(recordResultInner.result, recordResultInner.wavFile, "File does not exist", 0, 0);//跳过判定失败
                handleUploadFinished(recordResultInner);
                return;
            }
            mCurrentFileLength = file.length();
            mCurrentResult = recordResultInner;
            String filename = getUploadFileName(recordResultInner.result.id);
            mUploader.upload(recordResultInner.mp3File, filename, 24051);
            LogUtils.error("uploadDetail", engineType() + ":=UPLOAD_OFFLINE_RECORD:start" + recordResultInner.mp3File);
        }
    }

    /**
     * Removing the entry and calling doUploading again forms the loop that drains the queue. That
     * loop ends when the queue is empty or the new head is still being encoded.
     */
    private void handleUploadFinished(RecordResultInner inner) {
        mUploadFiles.remove(inner);
        LogUtils.error("uploadDetail", engineType() + ":=" + mUploadFiles.size() + ":inishedremove");
        doUploading();
    }

    @Override
    public String engineName() {
        return "selrarel";
    }

    @Override
    public int engineFlag() {
        return 4;
    }

    /**
     * The engine is flagged as offline and stays STATE_INVALID until loadEngine moves it to
     * STATE_IDLE.
     */
    private void init(Context context) {
        LogUtils.info("SpeechEngine", engineType() + ":=====================INIT======");
        mState = STATE_INVALID;
        offlineEngine = true;
        initEngine(context);
    }

    /**
     * Builds names such as "4_u1_abc" from engineFlag, the user id and the result id. It is used
     * both for the local JSON file and for the uploaded object names.
     */
    private String getUploadFileName(String origin) {
        return engineFlag() + "_" + mUid + "_" + origin;
    }

    /**
     * Setup runs on a single-thread executor that prepares a Looper and then blocks in
     * Looper.loop. That keeps the thread, and the evaluator created on it, alive until destroy
     * quits mEvalLooper. The status is read right after create returns, so it is true only if the
     * create callback has already run. pool.shutdown only stops new tasks; the running loop
     * continues.
     */
    private void initEngine(Context context) {
        if (mIsAuthing) {
            return;
        }
        mIsAuthing = true;
        initStartTime = System.currentTimeMillis();
            ExecutorService pool = Executors.newSingleThreadExecutor();
            pool.execute(() -> {
                Looper.prepare();
                mEvalLooper = Looper.myLooper();
                SpeechEval.Params.productionEnvironment = mProductEnv;
                mEval = SpeechEval.create(context, (code, msg) -> {
                    mSpeechEvalInitStatus = "00000".equals(code);
                    mSpeechEvalInitCode = SpeechTextUtils.toIntOrDefault(code, 0);
                    mSpeechEvalInitMessage = msg;
                });

                LogUtils.info("SpeechEngine", engineType() + ":=====2==success:" + mSpeechEvalInitStatus);
                if (mSpeechEvalInitStatus) {
                    LogUtils.info("SpeechEngine", engineType() + ":=====3==success:");
                    mEval.setListener(mResultListener);
                    mEval.setLangType(SpeechEval.LangType.enUS);
                    mEval.setSampleRate(16000);
                    mEval.setConnectTimeout(15);
                    mEval.setResponseTimeout(15);
                    mEval.setScale(100);
                    mEval.setOnline(false);
                    loadEngine();
                } else {
                    mIsAuthing = false;
                    wrapError(mSpeechEvalInitMessage, mSpeechEvalInitCode);
                }
                Looper.loop();
            });
            pool.shutdown();
    }

    /**
     * Wraps the message and code in the parser's standard error JSON before passing them to
     * reportError, together with the raw code.
     */
    private void wrapError(String msg, int errorCode) {
        reportError(SelrarelJsonParser.standardErr(engineFlag(), errorCode, msg), errorCode);
    }

    /**
     * Authorization is the last setup step. On success it frees the init guard, marks the engine
     * ready and idle, and reports the setup time in milliseconds through onEngineSwitch. On
     * failure the SDK code becomes an int error, with 0 as the fallback.
     */
    private void loadEngine() {
        LogUtils.info("SpeechEngine", " loadEngine===selrarel---offline======"
                + "MUID:" + mUid + " version:1.2.2.1");
        // 初始化授权认证
        com.selrarel.speech_eval_sdk.ErrorCodes.SpeechError error = mEval.initialize(SpeechTextUtils.getSdkKey(mProductEnv),
                SpeechTextUtils.getSecretKey(mProductEnv), mUid);
        String code = error.getCode();
        if ("00000".equals(code)) {
            mIsAuthing = false;
            mInitSingEngine = true;
            mState = STATE_IDLE;
            if (mCallback != null) {
                mCallback.onEngineSwitch(engineType(), System.currentTimeMillis() - initStartTime);
            }
        } else {
            mIsAuthing = false;
            String msg = error.getMessage();
            System.out.println("模型加载失败," + msg);
            wrapError(msg, SpeechTextUtils.toIntOrDefault(code, 0));
        }
    }

    /**
     * Cancel discards the evaluation, so no result reaches onResult. The WAV file is left to the
     * next faddWavheader or stop to close.
     */
    @Override
    public void cancelRecord() {
        LogUtils.error("SpeechEngine", engineType() + ":=cancelRecord===============");
        if (mRecorder != null) {
            mRecorder.stop();
        }
        if (mEval != null) {
            mEval.cancel();
        }
        mState = STATE_IDLE;
    }

    /**
     * After destroy, isReady returns false and the init thread's loop ends. The upload queue and
     * worker thread are left as they are.
     */
    @Override
    public void destroy() {
        LogUtils.info("recorder", "=========" + "智言离线" + "，destroy，" + hashCode());
        mIsAuthing = false;
        mInitSingEngine = false;
        if (mEval != null) {
            mEval.reset();
        }
        if (mEvalLooper != null) {
            mEvalLooper.quit();
        }
    }


    @Override
    public RecordEngineFactory.RecordEngineType engineType() {
        return mEngineType == null ? RecordEngineFactory.RecordEngineType.kSelrarelSoundOffline : mEngineType;
    }

    @Override
    public boolean isReady() {
        return mInitSingEngine;
    }

    /**
     * With an external recorder its running state is used; otherwise the engine's own state is.
     */
    @Override
    public boolean isRecording() {
        if (mRecorder != null) {
            return mRecorder.isRunning();
        }
        return mState == STATE_RECORDING;
    }

    @Override
    public void setConnectTimeout(long second) {
        // 若时长大于5秒 则重新自定义
        if (mEval != null) {
            // Values below 5 are raised to 5. For example, 3 gives 5 and 12 stays 12.
            int finalTime = SpeechTextUtils.toIntOrDefault(second, 5);
            LogUtils.info("SpeechEngine", engineType() + "_connect_time:========" + finalTime);
            mEval.setConnectTimeout(finalTime >= 5 ? finalTime : 5);
        }
    }

    @Override
    public void setResponseTimeout(long second) {
        // 若时长大于5秒 则重新自定义
        if (mEval != null) {
            // Applies the same lower bound of 5 as the connect timeout, with 5 also passed as the
            // conversion fallback.
            int finalTime = SpeechTextUtils.toIntOrDefault(second, 5);
            LogUtils.info("SpeechEngine", engineType() + "_response_time:========" + finalTime);
            mEval.setResponseTimeout(finalTime >= 5 ? finalTime : 5);
        }
    }

    @Override
    public void startRecordFile(String fileName, String savePath, float adjust, float scale, int qtype, int scoreCode) {
        LogUtils.info("SpeechEngine", engineType() + ":=开始 离线录音============startRecordFile===========content:"
                + fileName);
        wrapError("评测不支持", 1000010);
    }

    @Override
    public void startRecord(String content, String fileName, float adjust, float scale, int qtype, int scoreCode) {
        LogUtils.info("SpeechEngine", engineType() + ":=开始 离线录音=====startRecord========content:" + content
                + " adjust:" + adjust + " scale:" + scale);
        // Checked before anything else, so a failed authorization is reported again on each
        // attempt instead of starting the SDK.
        if(!mSpeechEvalInitStatus) {
            // 目前权限认证初始化失败进行失败的内部回调
            wrapError(mSpeechEvalInitMessage, mSpeechEvalInitCode);
            return;
        }
        if (!checkSanity(content)) {
            return;
        }
        // mState is set to recording before the evaluator starts. startString resets it to idle if
        // setup throws. The base class receives the original content, and only the evaluator gets
        // the normalized sentence.
        mState = STATE_RECORDING;
        super.startRecord(content, fileName, adjust, scale, qtype, scoreCode);
        content = SpeechTextUtils.normalizeSentence(content);
        startString(content, qtype, fileName, adjust, scale);
    }

    /**
     * Multi-part evaluation is not offered here. The base class still records the request, then
     * error 1000010 is reported.
     */
    @Override
    public void startRecord(List<String> partsScore, List<String> contents, String asrTag, float adjust, float scale,
            int qtype, int scoreCode) {
        super.startRecord(partsScore, contents, asrTag, adjust, scale, qtype, scoreCode);
        wrapError("评测不支持", 1000010);
    }

    @Override
    public void startRecord(List<String> partsScore, List<String> paraScore, List<String> contents, String asrTag, float adjust,	float scale, int qtype, int scoreCode) {
        super.startRecord(partsScore, paraScore, contents, asrTag, adjust, scale, qtype, scoreCode);
        wrapError("评测不支持", 1000010);
    }

    /**
     * Stops capture and the evaluator, then closes the WAV file so it is complete before the
     * result arrives. Only a run that was recording moves to STATE_EVALUATING, so stopping while
     * idle does not change the state.
     */
    @Override
    public void stopRecord(Handler handler) {
        super.stopRecord(handler);
        LogUtils.error("SpeechEngine", engineType() + ":=stopRecord========h=======");
        if (mRecorder != null) {
            mRecorder.stop();
        }
        if (mEval != null) {
            mEval.stop();
        }
        fclose();
        if (mState == STATE_RECORDING) {
            mState = STATE_EVALUATING;
        }
        mEndReason = "UserAction";
    }

    @Override
    public void uploadOfflineRecords() {
        super.uploadOfflineRecords();
    }

    // 按参考文本设置评测参数并开始评测
    private void startString(String refText, int questionType, String savePathH5, float adjust, float scale) {
        // The adjust factor becomes the evaluator's looseness, and the question type picks the
        // evaluation mode.
        int scoreAdjust = SelrarelJsonParser.convertScoreAdjust(adjust);
        LogUtils.info("SpeechEngine", engineType() + ":======离线=======" + "refText:" + refText + " scoreAdjust:" + scoreAdjust);
        try {
            JSONObject paramsJson = new JSONObject();
            SpeechEval.Mode simpleMode = SelrarelJsonParser.getSimpleMode(questionType);
            LogUtils.info("SpeechEngine", engineType() + ":简单题型当前使用的模式======：" + simpleMode);
            paramsJson.put("mode", simpleMode);

            // For this question type the reference text is replaced by its engine code before it
            // is sent.
            if (CHIVOX_ALPHA == questionType) {
                paramsJson.put("refText", SpeechTextUtils.lookupEngineCode(refText));
            } else {
                paramsJson.put("refText", refText);
            }
            mEval.setParamsJson(paramsJson);
            mEval.setLooseness(scoreAdjust);
            mEval.setSyncMode(false);

            // Two capture paths exist. With mRecorder set, the evaluator starts asynchronously and
            // mRecorderCB feeds it audio. Otherwise the evaluator records through its own
            // Recorder, and audio comes back through onGetAudio.
            if (mRecorder != null) {
                mEval.startAsync();
                mRecorder.start(mEval, savePathH5, mRecorderCB);
            } else {
                Recorder recorder = mEval.createRecorder();
                mEval.start(recorder);
            }
        } catch (Exception e) {
            e.printStackTrace();
            wrapError(e.toString(), 0);
            cancelTimeoutRunnable();
            mState = STATE_IDLE;
        }
    }

}

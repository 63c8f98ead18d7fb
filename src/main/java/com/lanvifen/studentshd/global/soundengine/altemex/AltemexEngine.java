/*
 * Runs the Altemex oral-evaluation SDK as one RecordEngineImp. startRecord or startRecordAsync
 * turns the text into a grammar string, either plain or JSON built from AltemexData, then builds a
 * config from the adjust, service and VAD settings and creates an IOralEvalSDK with this object as
 * its callback. Audio chunks arrive in onAudioData and are appended to mRecordFilePath. onStop or
 * onError closes that file and reports to the AltemexAsyncCb if one is set, otherwise to the
 * RecordCallback. mState is 0 when idle, 1 while recording and 2 after the caller stops.
 */
package com.lanvifen.studentshd.global.soundengine.altemex;

import android.content.Context;
import android.os.Handler;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.global.constants.StoragePaths;
import com.lanvifen.studentshd.global.soundengine.RecordCallback;
import com.lanvifen.studentshd.global.soundengine.RecordEngineFactory;
import com.lanvifen.studentshd.global.soundengine.RecordEngineImp;
import com.lanvifen.studentshd.global.soundengine.RecordResult;
import com.lanvifen.engine.chivox.ChivoxRecorder;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NumberToWords;
import com.lanvifen.studentshd.global.utils.TextHelper;
import com.umeng.analytics.MobclickAgent;
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.OralEvalSDKFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AltemexEngine extends RecordEngineImp implements IOralEvalSDK.OralEvalCallback {

    private IOralEvalSDK mOralEval;
    private FileOutputStream mRecordFile;

    /**
     * Leading and trailing silence timeouts in ms; getCfg passes them to the SDK only when mIsVad
     * is true.
     */
    private int mFrontMs = 2000;
    private int mAfterMs = 3000;
    private float mAdjust;
    private boolean mIsVad;
    private String mService;
    /**
     * While this is non-null the session is asynchronous: start, error and result callbacks go
     * here instead of mCallback, and onStop or onError clears it.
     */
    private AltemexAsyncCb mAsyncCb;

    /**
     * onAsyncResult receives the SDK's result string, a copy with "result" replaced by
     * "audio/play", and the local recording path.
     */
    public interface AltemexAsyncCb {
        void onError(String errorLog);

        void onStartAsy();

        void onAsyncResult(String result, String upload, String path);
    }

    public AltemexEngine(Context context, float adjust, String type, String recordDir, boolean isVad, RecordCallback callback) {
        super(context, recordDir, callback);
        this.mAdjust = adjust;
        this.mService = type;
        this.mIsVad = isVad;
        // Clamp to [0.6, 1.9] before the value reaches setScoreCoefficient; for example 0.4
        // becomes 0.6 and 2.5 becomes 1.9.
        if (mAdjust < 0.6f) {
            mAdjust = 0.6f;
        } else if (mAdjust > 1.9f) {
            mAdjust = 1.9f;
        }
        // The engine reports itself prepared at once, and isReady always returns true, so there is
        // no separate setup step.
        if (callback != null)
            callback.onPrepared(RecordEngineFactory.RecordEngineType.kAltemex);
        mState = 0;
    }

    @Override
    public String engineName() {
        return "Altemex";
    }

    @Override
    public void setScoreAdjust(float adjust) {
        super.setScoreAdjust(adjust);
        // Keeps the adjust value in [0.6, 1.9], as the constructor does.
        mAdjust = adjust < 0.6f ? 0.6f : Math.min(adjust, 1.9f);
    }

    @Override
    public void setServiceType(String type) {
        mService = type;
    }

    @Override
    public void setVadTime(int leadingMs, int trailingMs) {
        mFrontMs = leadingMs;
        mAfterMs = trailingMs;
        // VAD is on only when both timeouts are positive; setVadTime(0, 3000) turns it off, so the
        // next config skips both timeouts.
        mIsVad = mFrontMs > 0 && mAfterMs > 0;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void stopRecord(Handler handler) {
        super.stopRecord(handler);
        // Dropping the reference makes isRecording false at once; results are handled later in
        // onStop if the SDK calls it.
        if (mOralEval != null) {
            mOralEval.stop();
            mOralEval = null;
        }
        // The change from 1 to 2 marks a stop by the caller; onStop reports a result for any
        // non-zero state.
        if (mState == 1) {
            mState = 2;
        }
    }

    @Override
    public void cancelRecord() {
        // mOralEval is not cleared here; onCancel clears it. The file is closed and its path is
        // dropped, so no result is reported for this session.
        if (mOralEval != null)
            mOralEval.cancel();
        closeRecordFile();
        mState = 0;
    }

    @Override
    public RecordEngineFactory.RecordEngineType engineType() {
        return RecordEngineFactory.RecordEngineType.kAltemex;
    }

    @Override
    public void startRecord(String sentence, String path, int type, int showSR) {
        if (checkSanity(sentence)) {
            super.startRecord(sentence, path, type, showSR);
            String jsonStr = convertString(sentence, showSR);
            // Types 0 and 2 always use service "G"; every other type uses the configured mService.
            doStartRecord(jsonStr, mType == 2 || mType == 0 ? "G" : mService, false);
            mState = 1;
        }
    }

    @Override
    public void startRecord(List<String> list, String path, int repeat, int showSR) {
        if (checkSanity(list)) {
            super.startRecord(list, path, repeat, showSR);
            String jsonStr = convertArray(list, showSR);
            doStartRecord(jsonStr, mType == 2 || mType == 0 ? "G" : mService, false);
            mState = 1;
        }
    }

    @Override
    public boolean isRecording() {
        // Follows the SDK reference rather than mState.
        return mOralEval != null;
    }


    @Override
    public void onStart(IOralEvalSDK iOralEvalSDK, int state) {
        // An async callback takes precedence, so mCallback gets no start notice during async
        // sessions.
        if (mAsyncCb != null) {
            mAsyncCb.onStartAsy();
        } else if (mCallback != null) {
            mCallback.onStartRecord();
        }
    }

    @Override
    public void onStop(IOralEvalSDK iOralEvalSDK, String result, boolean isMatched, String vadInfo,
                       IOralEvalSDK.EndReason errorReason) {
        mOralEval = null;
        // This is null when no audio chunk ever opened the file, and onStartEvaluate and onResult
        // then receive null.
        String recordPath = closeRecordFile();
        String version = iOralEvalSDK.getVersion();
        // In async mode the session ends by dropping the callback; no local parse or onResult
        // happens, and the result is delivered through onAsyncResult.
        if (mAsyncCb != null) {
            mAsyncCb = null;
        } else if (mCallback != null) {
            mCallback.onStartEvaluate(recordPath, mIsVad);
            RecordResult recordResult = AltemexJsonParser.parse(result, vadInfo, mPhonetic, mType, mSentenceArray);
            // mState is 1 or 2 while a recording is active, whether stopRecord ran or the engine
            // stopped by itself.
            if (mState != 0) {
                // A null end reason is reported as UserAction.
                mCallback.onResult(recordResult, recordPath, errorReason == null ?
                        IOralEvalSDK.EndReason.UserAction.toString() : errorReason.toString(), version, mType);
            }
        }
        mState = 0;
        mPhonetic = "";
        cancelTimeoutRunnable();
    }

    @Override
    public void onError(IOralEvalSDK iOralEvalSDK, SDKError sdkError, IOralEvalSDK.OfflineSDKError offlineSDKError) {
        mOralEval = null;
        // standardErr turns the code and the error's string form into the message that is logged
        // and reported; the recording path is discarded.
        String errorMsg = String.valueOf(sdkError);
        errorMsg = standardErr(sdkError.code, errorMsg);
        closeRecordFile();
        if (mAsyncCb != null) {
            // Only async errors are sent to analytics.
            umengAltemexErrorLog(sdkError, errorMsg);
            mAsyncCb.onError(errorMsg);
            mAsyncCb = null;
        } else if (mCallback != null)
            mCallback.onError(errorMsg, sdkError.code,
                    RecordEngineFactory.RecordEngineType.kAltemex, mType);
        mPhonetic = "";
        cancelTimeoutRunnable();
        mState = 0;
    }

    private void umengAltemexErrorLog(SDKError error, String errorMsg) {
        // Exceptions from the analytics call are caught here, so they cannot stop the error from
        // reaching the callback.
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("errorCode", String.valueOf(error.code));
            map.put("errorlog", error.code + "-" + errorMsg);
            MobclickAgent.onEvent(mContext, "stable_speech_altemex_asyn", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVolume(IOralEvalSDK iOralEvalSDK, int i) {
    }

    @Override
    public void onOpusData(IOralEvalSDK iOralEvalSDK, byte[] bytes, int i, int i1) {
    }

    @Override
    public void onAudioData(IOralEvalSDK iOralEvalSDK, byte[] bytes, int i, int i1) {
        // Offset and length are passed on unchanged, so only the valid slice of the buffer is
        // written.
        recordAudioData(bytes, i, i1);
    }

    @Override
    public void onAsyncResult(IOralEvalSDK iOralEvalSDK, String s) {
        if (mAsyncCb != null) {
            // String.replace swaps every occurrence; for example "x/result/1" yields
            // "x/audio/play/1".
            String upload = s.replace("result", "audio/play");
            mAsyncCb.onAsyncResult(s, upload, mRecordFilePath);
        }
    }

    @Override
    public void onCancel() {
        mOralEval = null;
    }

    public void startRecordAsync(String sentence, int type, int showSR, AltemexAsyncCb callback) {
        mAsyncCb = callback;
        mType = type;
        // Async sessions ignore any caller path and name the file after the current time in ms
        // under mBaseDir, such as <base>/1234.mp3.
        mRecordFilePath = mBaseDir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".mp3";
        if (checkSanity(sentence)) {
            super.startRecord(sentence, mRecordFilePath, type, showSR);
            // Unlike startRecord, async sessions always use mService and request asynchronous
            // results.
            doStartRecord(convertString(sentence, showSR), mService, true);
            mState = 1;
        }
    }

    public void startRecordAsync(List<String> lists, int type, int showSR, AltemexAsyncCb callback) {
        mAsyncCb = callback;
        mType = type;
        mRecordFilePath = mBaseDir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".mp3";
        if (checkSanity(lists)) {
            super.startRecord(lists, mRecordFilePath, type, showSR);
            String jsonStr = convertArray(lists, showSR);
            doStartRecord(jsonStr, mService, true);
            mState = 1;
        }
    }

    private void doStartRecord(final String grammar, final String type, final boolean is) {
        OralEvalSDKFactory.OralEvalConfig config = getCfg(grammar, type, is);
        // Any recorder from ChivoxRecorder.getInstance() is stopped first, so it does not keep
        // running alongside this session.
        ChivoxRecorder instance = ChivoxRecorder.getInstance();
        if (instance != null) {
            instance.stop();
        }
        // This instance is registered as the SDK callback, which routes the session to onStart,
        // onAudioData, onStop and onError here.
        mOralEval = OralEvalSDKFactory.create(mContext, config, AltemexEngine.this);
    }

    private OralEvalSDKFactory.OralEvalConfig getCfg(String gra, String serviceType, boolean is) {
        OralEvalSDKFactory.OralEvalConfig config = new OralEvalSDKFactory.OralEvalConfig(gra);

        // The later setVoiceDetect(mIsVad) call sets the final value.
        config.setVoiceDetect(false);

        config.setSaveAudio(true);

        config.setAutoStop(true);

        config.setSaveAudio(true);

        config.setScoreCoefficient(mAdjust);

        config.setCacheEnabled(false);

        config.setServiceType(serviceType);

        config.setUserId(mUid);

        // This stays fixed at 3000 whatever setVadTime was given.
        config.setVadTimeout(3000);

        // True only for sessions started through startRecordAsync.
        config.setAsyncResult(is);

        config.setVoiceDetect(mIsVad);
        // leading and trailing silence timeouts only apply when VAD is on
        if (mIsVad) {
            config.setBeginTimeout(mFrontMs);
            config.setEndTimeout(mAfterMs);
        }
        return config;
    }

    private void recordAudioData(byte[] bytes, int offset, int length) {
        // The file is opened on the first chunk; if opening fails the field stays null and the
        // next chunk tries again, while write errors are only printed.
        if (mRecordFile == null) {
            try {
                mRecordFile = new FileOutputStream(new File(mRecordFilePath));
            } catch (Exception e) {
                e.printStackTrace();
                mRecordFile = null;
            }
        }

        if (mRecordFile != null) {
            try {
                mRecordFile.write(bytes, offset, length);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the path only when an open file closes without error, otherwise null; the finally
     * block resets the field, so the next session opens a new stream.
     */
    private String closeRecordFile() {
        if (mRecordFile != null) {
            try {
                mRecordFile.close();
                return mRecordFilePath;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                mRecordFile = null;
            }
        }

        return null;
    }

    private String convertString(String sentence, int showSR) {
        String jsonStr;
        sentence = filterHtmlBytes(sentence);
        // Bit 0x04 selects JSON from AltemexData and bit 0x02 selects digit conversion: showSR 6
        // gives JSON whose DisplayText alone is converted, showSR 2 gives converted plain text,
        // and showSR 0 gives the filtered text.
        if ((showSR & 0x04) != 0) {
            AltemexData data = new AltemexData(sentence, mSentenceArray);
            if ((showSR & 0x02) != 0) {
                data.DisplayText = NumberToWords.convertDigitsInText(data.DisplayText);
            }
            jsonStr = JsonBuilder.toJsonString(data);
        } else {
            if ((showSR & 0x02) != 0) {
                jsonStr = NumberToWords.convertDigitsInText(sentence);
            } else {
                jsonStr = sentence;
            }
        }
        return jsonStr;
    }

    private String convertArray(List<String> lists, int showSR) {
        // Each entry is filtered and may be digit-converted, but AltemexData uses the sentences in
        // mSentenceArray instead whenever that list is non-empty.
        ArrayList<String> list = new ArrayList<>(lists.size());
        for (String str : lists) {
            String tmp;
            if ((showSR & 0x02) != 0) {
                tmp = NumberToWords.convertDigitsInText(filterHtmlBytes(str));
            } else {
                tmp = filterHtmlBytes(str);
            }
            list.add(tmp);
        }
        AltemexData data = new AltemexData(list, mSentenceArray);
        return JsonBuilder.toJsonString(data);
    }

    private String filterHtmlBytes(String str) {
        byte[] dataInit1 = {(byte) 0xC2, (byte) 0xA0};
        try {
            str = str.replace(new String(dataInit1, "UTF-8"), " ");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Entities are replaced first, then "%" becomes " percent" (so "50%" becomes "50
        // percent"), and TextHelper.processWords runs last.
        str = str.replace("&nbsp;", " ").replace("&#39;", "'");

        str = str.replaceAll("\\u00a0", " ");

        str = str.replaceAll("%", " percent");

        return TextHelper.processWords(str);
    }

    public static String standardErr(int errId, String originalErr) {
        LogUtils.e("standardErr", "====================errId:" + errId + "======originalErr:" + originalErr);
        String engineErr; //语音测评错误描述
        // Only the network messages (the -1, -7, -8, -9 case and the default) include originalErr;
        // the other messages carry only the code.
        switch (errId) {
            case -1:
            case -7:
            case -8:
            case -9://普通网络不良问题
                engineErr = String.format("网络不佳，请切换到更流畅的网络环境（%s-%s）", errId, originalErr);
                break;
            case -1001:
            case -1002:
                engineErr = String.format("DEVICE ERR（%s）", errId);
                break;
            case -3004:
            case -2002:
            case 65527:
                engineErr = String.format("TEXT EMPTY（%s）", errId);
                break;
            case -3003:
            case 57351:
                engineErr = String.format("TEXT TOO LONG（%s）", errId);
                break;
            case -2001:
                engineErr = String.format("TEXT VOC（%s）", errId);
                break;
            default: {
                // If the text contains "65525", that code replaces errId in the message; errId 5
                // with such a text gives "(65525-...)".
                if (originalErr.contains("65525"))
                    errId = 65525;
                engineErr = String.format("网络繁忙，请等待2～3分钟后重试（%s-%s）", errId, originalErr);
            }
        }
        return engineErr;
    }

    /**
     * 保存文件功能
     */
    public void updateFile(String filename, String content) {
        // Writes under StoragePaths.recordDir rather than mBaseDir and overwrites any earlier
        // content; getBytes uses the platform default charset, and errors are only printed.
        File file = new File(new File(StoragePaths.recordDir), filename);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(file);
            outStream.write(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outStream != null)
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }
}

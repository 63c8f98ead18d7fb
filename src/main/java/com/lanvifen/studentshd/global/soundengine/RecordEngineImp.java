/*
 * Shared base for speech-evaluation engines: it holds recording state, checks reference text and
 * turns stress and tone markers into word positions. Subclasses supply readiness, recording state,
 * cancelling and identity. startRecord stores the file path, type and option, and when the
 * CONTENT_CONVERT bit is set it parses the text into mSentenceArray. stopRecord arms a timeout on
 * the caller's Handler that cancels the record and reports error 1000005 unless
 * cancelTimeoutRunnable removes it first. A failed check is reported through the callback after
 * 600 ms, and mState stays STATE_RECORDING until then.
 */
package com.lanvifen.studentshd.global.soundengine;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.global.soundengine.altemex.AltemexEngine;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 评测引擎基类
 *
 * @ClassName RecordEngineImp
 */
public abstract class RecordEngineImp {
    public static final int VAD_DISABLE = -1;                   //本地VAD是否开启
    /**
     * Bit flags tested against mOption, so they can be ORed together, for example 2 | 4 = 6. Only
     * CONTENT_CONVERT is tested here.
     */
    public static final int NUMBER_CONVERT = 2;                 //数字规则
    public static final int CONTENT_CONVERT = 4;                //内容规则
    /**
     * startRecord(String) keeps type values below 5, and startRecord(List) keeps values of 5 and
     * above.
     */
    public static final int CHIVOX_SENTENCE = 0;
    public static final int CHIVOX_PARAGRAPH = 1;
    public static final int CHIVOX_WORD = 2;
    public static final int CHIVOX_SENTENCE_CHILD = 3;
    protected static final int STATE_INVALID = -1;
    protected static final int STATE_IDLE = 0;
    protected static final int STATE_RECORDING = 1;
    protected static final int STATE_EVALUATING = 2;
    //special type for ChivoxRecord type value
    public static final int CHIVOX_WORD_CHILD = 4;
    public static final int CHIVOX_ORAL_ANSWER = 5;
    public static final int CHIVOX_ORAL_ANSWER_LONG = 6;
    public static final int CHIVOX_ORAL_ANSWER_PIC = 7;
    protected int mType, mOption;
    protected Context mContext;
    protected File mBaseDir;
    protected RecordCallback mCallback;
    protected String mPhonetic = "", mUid;
    protected String mRecordFilePath;
    /**
     * Volatile because delayed runnables and callers on other threads write it.
     */
    protected volatile int mState;
    /**
     * Holds one StressToneSentence per parsed text, in input order. It stays null until the first
     * parse that has CONTENT_CONVERT set.
     */
    protected ArrayList<StressToneSentence> mSentenceArray;
    private Pattern mBothPattern;
    private Handler mDelayedHandler;
    private Handler mTimeoutHandler;
    /**
     * Timeout in milliseconds.
     */
    private int mCallbackTimeout;

    public RecordEngineImp(Context context, String uid, RecordCallback callback) {
        mBothPattern = Pattern.compile(PhoneticSymbol.STRESS_TONE_PATTERN);
        mContext = context;
        mUid = uid;
        mCallback = callback;
        // This directory under external storage is also the one cleanCache empties.
        final String path = context.getApplicationContext().getPackageName() + "/files/record";
        mBaseDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + path);
        try {
            // The config value is in seconds, so 10 becomes 10000 ms. Any exception while reading
            // the config falls back to 10000 ms.
            mCallbackTimeout = EkwStudentApp.getInstance().getConfigMgr().getConfig().timeouts * 1000;
        } catch (Exception e) {
            mCallbackTimeout = 10000;
        }
        // A config value of 1 or less, including 0 or negative, would give 1000 ms or less, so it
        // is replaced with 10000 ms.
        if (mCallbackTimeout <= 1000) {
            mCallbackTimeout = 10000;
        }

        if (!mBaseDir.exists()) {
            mBaseDir.mkdirs();
        }
    }

    /**
     * Empty hooks; subclasses may override them.
     */
    public void setScoreAdjust(float adjust) {
    }

    public void setServiceType(String type) {
    }

    public void setVadTime(int headTime, int tailTime) {
    }

    public void setListener(RecordCallback callback) {
        mCallback = callback;
    }

    public void setPhonetic(String phonetic) {
        mPhonetic = phonetic;
    }

    public void startRecord(String text, String recordPath, int type, int option) {
        mRecordFilePath = recordPath;

        // Any value below 5 is kept, negatives included. A value of 5 or more becomes 0, i.e.
        // CHIVOX_SENTENCE.
        mType = 0;
        if (type < 5) {
            mType = type;
        }

        mOption = option;

        // Clearing here means that when CONTENT_CONVERT is not set, no markers from the previous
        // text are left behind.
        if (mSentenceArray != null) {
            mSentenceArray.clear();
        }

        if ((mOption & CONTENT_CONVERT) != 0) {
            parseString(text);
        }
    }

    public void startRecord(List<String> array, String recordPath, int type, int option) {
        mRecordFilePath = recordPath;
        // The default is CHIVOX_ORAL_ANSWER. Any type below 5 is replaced by it, so for example 3
        // becomes 5 and 7 is kept.
        mType = CHIVOX_ORAL_ANSWER;
        if (type >= 5) {
            mType = type;
        }


        mOption = option;

        if (mSentenceArray != null) {
            mSentenceArray.clear();
        }

        if ((mOption & CONTENT_CONVERT) != 0) {
            parseArray(array);
        }
    }

    public abstract void cancelRecord();

    /**
     * Starts the callback timeout on the given handler while recording.
     */
    public void stopRecord(Handler handler) {
        // The timeout is armed once: a pending one (mTimeoutHandler non-null) blocks a second arm,
        // and nothing is armed when not recording or when the handler is null.
        if (handler != null) {
            if (isRecording() && mTimeoutHandler == null) {
                mTimeoutHandler = handler;
                mTimeoutHandler.postDelayed(mTimeoutRunnable, mCallbackTimeout);
            }
        }
    }

    /**
     * Clearing mTimeoutHandler lets the next stopRecord arm a new timeout.
     */
    public synchronized void cancelTimeoutRunnable() {
        if (mTimeoutHandler != null) {
            mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
            mTimeoutHandler = null;
        }
    }

    public abstract boolean isReady();

    public abstract boolean isRecording();

    public abstract RecordEngineFactory.RecordEngineType engineType();

    public abstract String engineName();

    /**
     * Once the callback is null, reportError and the delayed and timeout errors are silently
     * dropped.
     */
    public void cancelCallBack() {
        if (mCallback != null) {
            mCallback = null;
        }
    }

    /**
     * Deletes the direct entries of mBaseDir on a new background thread. listFiles returns null
     * when the directory is missing.
     */
    public void cleanCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File[] array = mBaseDir.listFiles();
                if (array == null || array.length == 0) {
                    return;
                }

                for (File f : array) {
                    f.delete();
                }
            }
        }).start();
    }

    /**
     * The engine checks run first, so their errors take priority. A single text uses codes 1000001
     * and 1000003; the list overload uses 1000002 and 1000004.
     */
    protected boolean checkSanity(String text) {
        if (!checkEngineSanity()) {
            return false;
        }

        // Null, empty or whitespace-only text counts as empty.
        if (text == null || TextUtils.isEmpty(text.trim())) {
            reportErrorDelayed(AltemexEngine.standardErr(1000001, "TEXT EMPTY"), 1000001, 600);
            return false;
        }

        if (text.length() > 14000) {
            // The limit counts characters before any marker removal, so markers count toward the
            // 14000.
            reportErrorDelayed(AltemexEngine.standardErr(1000003, "TEXT TOO LONG"), 1000003, 600);
            return false;
        }

        return true;
    }

    protected boolean checkSanity(List<String> array) {
        if (!checkEngineSanity()) {
            return false;
        }

        if (array == null || array.size() <= 0) {
            reportErrorDelayed(AltemexEngine.standardErr(1000002, "TEXT EMPTY"), 1000002, 600);
            return false;
        }

        // Lengths are summed without trimming. ["", ""] totals 0 and is reported as empty, while
        // ["  "] totals 2 and passes.
        int len = 0;
        for (String s : array) {
            len += s.length();
        }

        if (len <= 0) {
            reportErrorDelayed(AltemexEngine.standardErr(1000002, "TEXT EMPTY"), 1000002, 600);
            return false;
        }

        if (len > 14000) {
            reportErrorDelayed(AltemexEngine.standardErr(1000004, "TEXT TOO LONG"), 1000004, 600);
            return false;
        }

        return true;
    }

    /**
     * Reports at once. mState is reset only when a callback is set.
     */
    protected void reportError(String info, int id) {
        if (mCallback != null) {
            mCallback.onError(info, id, engineType(), mType);
            mState = STATE_IDLE;
        }
    }

    /**
     * A state that is neither idle nor recording, such as STATE_EVALUATING, is cancelled so the
     * new record starts from a fresh state.
     */
    private boolean checkEngineSanity() {
        if (!isReady()) {
            reportErrorDelayed("Initialize engine failed", 1000008, 600);
            return false;
        }

        if (isRecording()) {
            reportErrorDelayed("Recording is ongoing", 1000009, 600);
            return false;
        }

        if (mState != STATE_IDLE) {
            cancelRecord();
        }
        return true;
    }

    /**
     * new Handler() binds to the Looper of the first calling thread, which must have one.
     */
    private void reportErrorDelayed(final String info, final int id, long delay) {
        if (mDelayedHandler == null) {
            mDelayedHandler = new Handler();
        }

        // STATE_RECORDING is set at once and goes back to STATE_IDLE only when the posted runnable
        // runs. With no callback nothing is posted.
        mState = STATE_RECORDING;
        if (mCallback != null) {
            mDelayedHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The callback is checked again because cancelCallBack may have cleared it
                    // during the delay.
                    if (mCallback != null) {
                        mCallback.onError(info, id, engineType(), mType);
                    }
                    mState = STATE_IDLE;
                }
            }, delay);
        }
    }

    /**
     * Runs when no result arrived in time. It cancels the record, logs an analytics event tagged
     * with engineName(), reports 1000005, and clears mTimeoutHandler so stopRecord can arm again.
     */
    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            cancelRecord();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("engine", engineName());
            MobclickAgent.onEvent(mContext, "stable_engine_no_callback", map);

            if (mCallback != null) {
                mCallback.onError(AltemexEngine.standardErr(1000005, "评测网络超时(ENGINE ERR)"),
                        1000005, engineType(), mType);
            }

            mTimeoutHandler = null;
        }
    };

    private void parseString(String text) {
        if (mSentenceArray == null) {
            mSentenceArray = new ArrayList();
        }

        mSentenceArray.clear();
        parse(text);
    }

    private void parseArray(List<String> array) {
        if (mSentenceArray == null) {
            mSentenceArray = new ArrayList();
        }

        mSentenceArray.clear();
        // Each entry is parsed separately and adds one sentence, so sentences stay in list order.
        for (String s : array) {
            parse(s);
        }
    }

    private void parse(String text) {
        // Marker positions are counted on the text after these replacements. The bracket step
        // must run first so the space before "(" is removed rather than collapsed to one.
        String str = text.replaceAll(PhoneticSymbol.BRACKET_PATTERN, "(");
        // Collapsing spaces and expanding "%" both happen before positions are counted, so offsets
        // refer to the final sentence.
        str = str.replaceAll(PhoneticSymbol.SPACE_PATTERN, " ");
        str = str.replaceAll("%", " percent");

        // Text without "s:" or "t:" becomes one sentence with empty stress and tone lists.
        if (!str.contains("s:") && !str.contains("t:")) {
            StressToneSentence sentence = new StressToneSentence(str.replaceAll("\\u00a0", " ").replaceAll("%", " percent"));

            mSentenceArray.add(sentence);

            return;
        }

        Matcher matcher = mBothPattern.matcher(str);
        StressToneSentence sentence = new StressToneSentence(null);
        int offset = 0;

        XYZ xyz;
        while (matcher.find()) {
            int beginIndex = matcher.start();
            // The marker sits right after its word, so the search walks back from the character
            // before the marker.
            int start = findWordStart(str, beginIndex - 1);
            String match = matcher.group();

            int stressIndex = match.indexOf("s:");
            if (stressIndex != -1) {
                xyz = new XYZ();
                xyz.x = start - offset;
                xyz.y = beginIndex - start;
                // Only the single character after "s:" is read, so levels are one digit.
                xyz.z = DataUtils.toInt(match.substring(stressIndex + 2, stressIndex + 3), 1);
                sentence.stressArray.add(xyz);
            }

            // A marker like "(s:1 t:2)" has both parts, so it adds one entry to each list for the
            // same word.
            int toneIndex = match.indexOf("t:");
            if (toneIndex != -1) {
                xyz = new XYZ();
                xyz.x = start - offset;
                xyz.y = beginIndex - start;
                xyz.z = DataUtils.toInt(match.substring(toneIndex + 2, toneIndex + 3), 1);
                sentence.toneArray.add(xyz);
            }

            offset += matcher.end() - beginIndex;
        }

        // Removing markers gives the text that the x and y values index. The non-breaking-space
        // swap is one for one, so the positions stay valid.
        sentence.sentence = str.replaceAll(PhoneticSymbol.STRESS_TONE_PATTERN, "").replaceAll("\\u00a0", " ").replaceAll("%", " percent");

        mSentenceArray.add(sentence);
    }

    /**
     * calculate word begin pos
     */
    private int findWordStart(String sentence, int end) {
        if (sentence.length() - 1 <= end) {
            end = sentence.length() - 1;
        }

        while (end >= 0) {
            if (sentence.charAt(end) == ' ') {
                end++;
                break;
            }
            end--;
        }

        if (end < 0) {
            end = 0;
        }

        return end;
    }

    /**
     * Non-static inner class, so it is created from an engine instance. sentence holds the cleaned
     * text, and each list keeps its markers in text order.
     */
    public class StressToneSentence {
        public String sentence;
        public ArrayList<XYZ> stressArray;
        public ArrayList<XYZ> toneArray;

        public StressToneSentence(String sentence) {
            this.sentence = sentence;

            stressArray = new ArrayList();
            toneArray = new ArrayList();
        }
    }

    /**
     * x is the word's start index in the cleaned sentence, y is its length and z is the level
     * digit from the marker.
     */
    public class XYZ {
        public int x, y, z;
    }
}

/*
 * Abstract base for speech-evaluation engines that holds the listener, the record directory, the
 * evaluation type, the option bits and a state value shared by subclasses and these helpers. Each
 * start method stores the record path and limits the requested type to the range it accepts. When
 * CONTENT_CONVERT is set, the start methods also parse the reference text into Sentence objects,
 * with tag markers removed and kept as TagSpan ranges. The checkSanity methods guard a start and
 * report problems to the listener after 600 ms. stopRecord arms a timeout that cancels the record
 * and reports a network error unless cancelTimeoutRunnable runs first.
 */
package com.lanvifen.engine;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.lanvifen.utils.SpeechTextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

abstract public class BaseSpeechEngine {

    /**
     * 点读评测
     */
    public static final int CHIVOX_SENTENCE = 0;

    /**
     * 短文评测
     */
    public static final int CHIVOX_PARAGRAPH = 1;

    /**
     * 单词跟读
     */
    public static final int CHIVOX_WORD = 2;

    public static final int CHIVOX_SENTENCE_CHILD = 3;

    /**
     * 儿童单词评测
     */
    public static final int CHIVOX_WORD_CHILD = 4;

    /**
     * 听说口语评测
     */
    public static final int CHIVOX_ORAL_ANSWER = 5;

    /**
     * 听说口语评测 - 长句
     */
    public static final int CHIVOX_ORAL_ANSWER_LONG = 6;

    /**
     * 听说口语评测 - 带图片
     */
    public static final int CHIVOX_ORAL_ANSWER_PIC = 7;

    /**
     * 听说口语评测
     */
    public static final int CHIVOX_ALPHA = 8;

    /**
     * 数字转换
     */
    public static final int NUMBER_CONVERT = 2;

    /**
     * 内容替换
     */
    public static final int CONTENT_CONVERT = 4;

    /**
     * 禁用vad
     */
    public static final int VAD_DISABLE = -1;

    protected static final int STATE_INVALID = -1;

    protected static final int STATE_IDLE = 0;

    protected static final int STATE_RECORDING = 1;

    protected static final int STATE_EVALUATING = 2;

    protected RecordEngineFactory.RecordEngineType mEngineType;

    protected Context mContext;

    protected RecordEngineListener mCallback;

    protected File mBaseDir;

    protected String mUid;

    protected String mRecordFilePath;

    protected int mType;    //0是句子, 2是单词, 5：听说口语

    protected int mOption;

    protected boolean mVad;

    protected final String TAG = "SpeechEngine";

    /**
     * Volatile because it is written from timeout and delayed-error runnables as well as from
     * start, cancel and subclass code.
     */
    protected volatile int mState;

    protected String mPhonetic = "";

    public boolean offlineEngine = false;

    /**
     * Filled only when CONTENT_CONVERT is set, and emptied at the start of every record, so it
     * never keeps sentences from an earlier record.
     */
    protected ArrayList<Sentence> mSentenceArray;

    private Pattern mBothPattern = Pattern.compile(PhoneticMaps.tagPattern);

    /**
     * Milliseconds before a stopped record is treated as a network failure; init sets it to 15000.
     */
    private int mCallbackTimeout;

    /**
     * true产线 false测试
     */
    protected boolean mProductEnv = true;

    /**
     * Built in init and posted by stopRecord; it cancels the record, reports code 1000005 and
     * clears mTimeoutHandler so that a later stop can arm it again.
     */
    private Runnable mTimeoutRunnable;

    private Handler mTimeoutHandler;

    private Handler mDelayedHandler;

    public void setListener(RecordEngineListener callback) {
        mCallback = callback;
    }

    /**
     * Only values above 15000 are kept, so 15000 ms is the lowest timeout: 10000 is ignored, while
     * 20000 replaces the default.
     */
    public void setEngineTimeOut(int timeOut) {
        if (timeOut > 15000) {
            mCallbackTimeout = timeOut;
        }
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public BaseSpeechEngine(Context context, String uid, RecordEngineFactory.RecordEngineType type, boolean isProduct, RecordEngineListener cb) {
        mContext = context;
        mUid = uid;
        mCallback = cb;
        mEngineType = type;
        mProductEnv = isProduct;
        init(context);
    }

    public BaseSpeechEngine(Context context, String uid, RecordEngineListener cb) {
        mContext = context;
        mUid = uid;
        mCallback = cb;
        mEngineType = engineType();
        init(context);
    }

    /**
     * Records go under the app's external Android/data directory for its package name, and the
     * directory is created if it is missing.
     */
    private void init(Context context) {
        String packageName = context.getApplicationContext().getPackageName();
        String dir = packageName + "/files/record";
        String path = Environment.getExternalStorageDirectory() + "/Android/data/" + dir;
        mBaseDir = new File(path);
        mCallbackTimeout = 15000;
        if (!mBaseDir.exists()) {
            mBaseDir.mkdirs();
        }
        mTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                cancelRecord();
                reportError(String.format("网络不佳，请切换到更流畅的网络环境（%s-%s-%s）", engineFlag(),
                        1000005, "评测网络超时(ENGINE ERR)"), 1000005);
                mTimeoutHandler = null;
            }
        };
    }

    public void setPhonetic(String phonetic) {
        mPhonetic = phonetic;
    }

    public abstract int engineFlag();

    public abstract String engineName();

    public abstract RecordEngineFactory.RecordEngineType engineType();

    public abstract boolean isReady();

    public abstract boolean isRecording();

    public abstract void setConnectTimeout(long timeout);

    public abstract void setResponseTimeout(long timeout);

    public void setVadTime(int freSec, int backSec){

    }

    public void setScoreAdjust(float val){

    }

    public void setVad(boolean enable) {

    }

    public void setServiceType(String serviceType){

    }

    //上传录音进行评测
    public void uploadPcmAndEvaluate(List<String> textList, List<String> phoneticList, List<String> promptList, String recordFilePath, int type, float minScore, float maxScore){

    }

    //上传离线录音
    public void uploadOfflineRecords(){

    }

    public void startRecordFile(String text, String recordFilePath, float minScore, float maxScore, int type, int option) {
        mRecordFilePath = recordFilePath;
        mType = CHIVOX_SENTENCE;
        // Only types below CHIVOX_ORAL_ANSWER are kept here; for example 5 or 8 falls back to
        // CHIVOX_SENTENCE (0).
        if (type < CHIVOX_ORAL_ANSWER) {
            mType = type;
        }
        mOption = option;

        if (mSentenceArray != null)
            mSentenceArray.clear();

        if ((option & CONTENT_CONVERT) != 0) {
            parseString(text);
        }
    }

    public void startRecord(String text, String recordFilePath, float minScore, float maxScore, int type, int option) {
        mRecordFilePath = recordFilePath;
        mType = CHIVOX_SENTENCE;
        // Types below 5, plus CHIVOX_ALPHA, are kept; for example type 6 becomes CHIVOX_SENTENCE.
        if (type < CHIVOX_ORAL_ANSWER || type == CHIVOX_ALPHA) {
            mType = type;
        }
        mOption = option;

        if (mSentenceArray != null)
            mSentenceArray.clear();

        if ((option & CONTENT_CONVERT) != 0) {
            parseString(text);
        }
    }

    public void startRecord(List<String> textList, List<String> phoneticList, String recordFilePath, float minScore, float maxScore, int type, int option) {
        mRecordFilePath = recordFilePath;
        mType = CHIVOX_ORAL_ANSWER;
        // List form keeps only oral types, 5 and above except CHIVOX_ALPHA; for example 2 or 8
        // becomes CHIVOX_ORAL_ANSWER.
        if (type >= CHIVOX_ORAL_ANSWER && type != CHIVOX_ALPHA) {
            mType = type;
        }
        mOption = option;

        if (mSentenceArray != null)
            mSentenceArray.clear();

        if ((option & CONTENT_CONVERT) != 0) {
            parseArray(textList);
        }
    }

    public void startRecord(List<String> textList, List<String> phoneticList, List<String> answerList, String recordFilePath, float minScore, float maxScore, int type, int option) {
        mRecordFilePath = recordFilePath;
        mType = CHIVOX_ORAL_ANSWER;
        // Unlike the three-list form, this one also accepts CHIVOX_ALPHA (8), because it only
        // requires 5 or above.
        if (type >= CHIVOX_ORAL_ANSWER) {
            mType = type;
        }
        mOption = option;

        if (mSentenceArray != null)
            mSentenceArray.clear();

        if ((option & CONTENT_CONVERT) != 0) {
            parseArray(textList);
        }
    }

    // 录音中停止时启动评测超时计时
    public void stopRecord(Handler handler) {
        // Arms the timeout only while recording, and only when no timeout is pending, so repeated
        // stops do not post the runnable twice.
        if (handler != null && isRecording() && mTimeoutHandler == null) {
            mTimeoutHandler = handler;
            handler.postDelayed(mTimeoutRunnable, mCallbackTimeout);
        }
    }

    abstract public void destroy();

    synchronized public void cancelTimeoutRunnable() {
        if (mTimeoutHandler != null) {
            mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
            mTimeoutHandler = null;
        }
    }

    abstract public void cancelRecord();

    /**
     * With the listener cleared, reportError and the delayed errors send nothing and leave mState
     * unchanged.
     */
    public void cancelCallBack() {
        if (null != mCallback) {
            mCallback = null;
        }
    }

    public void cleanCache() {
        // Runs the deletions on a new thread, removing each entry listed directly in mBaseDir.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File[] fileList = mBaseDir.listFiles();
                if (fileList != null && fileList.length != 0) {
                    for (File f : fileList) {
                        f.delete();
                    }
                }
            }
        }).start();
    }

    /**
     * Returns false without any report while already recording; an empty or blank text gets code
     * 1000001 after 600 ms.
     */
    protected boolean checkSanity(String text) {
        if (!checkEngineSanity()) {
            return false;
        }
        if (null == text || TextUtils.isEmpty(text.trim())) {
            reportErrorDelayed(String.format("TEXT_ERR（%s-%s-%s）", engineFlag(), 1000001, "TEXT EMPTY"),
                    1000001, 600);
            return false;
        }
        return true;
    }

    protected boolean checkSanity(List<String> textList) {
        if (!checkEngineSanity()) {
            return false;
        }
        if (null == textList || textList.size() <= 0) {
            reportErrorDelayed(String.format("TEXT_ERR（%s-%s-%s）", engineFlag(), 1000002, "TEXT EMPTY"),
                    1000002, 600);
            return false;
        }
        // Sums the lengths of all entries, so a list like ["", ""] totals 0 and is rejected with
        // code 1000002 like an empty list.
        int len = 0;
        for (String text : textList) {
            len += text.length();
        }
        if (len <= 0) {
            reportErrorDelayed(String.format("TEXT_ERR（%s-%s-%s）", engineFlag(), 1000002, "TEXT EMPTY"),
                    1000002, 600);
            return false;
        }
        return true;
    }

    protected void reportError(String errMsg, int code) {
        if (null != mCallback) {
            mCallback.onProgress(errMsg, code, engineType(), mType);
            // The state returns to idle only when a listener received the error.
            mState = STATE_IDLE;
        }
    }

    private boolean checkEngineSanity() {
        if (!isReady()) {
            reportErrorDelayed(String.format("初使化失败（%s-%s-%s）", engineFlag(), 1000008,
                    "Initialize engine failed"), 1000008, 600);
            return false;
        }
        if (isRecording()) {
            return false;
        }
        // A leftover non-idle state, such as one set by reportErrorDelayed, is cleared by
        // cancelRecord before a new start goes ahead.
        if (mState != STATE_IDLE) {
            cancelRecord();
        }
        return true;
    }

    /**
     * Marks the engine as recording right away and delivers the error only after the delay; the
     * Handler is created once and bound to the looper of the first calling thread.
     */
    private void reportErrorDelayed(final String errMsg, final int code, long duration) {
        if (mDelayedHandler == null) {
            mDelayedHandler = new Handler();
        }
        mState = STATE_RECORDING;
        if (null != mCallback) {
            mDelayedHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportError(errMsg, code);
                }
            }, duration);
        }
    }

    private void parseString(String sentenceText) {
        if (mSentenceArray == null) {
            mSentenceArray = new ArrayList<>();
        }
        mSentenceArray.clear();
        parse(sentenceText);
    }

    private void parseArray(List<String> sentenceArray) {
        if (mSentenceArray == null) {
            mSentenceArray = new ArrayList<>();
        }
        mSentenceArray.clear();
        for (String sentence : sentenceArray) {
            parse(sentence);
        }
    }

    /**
     * The text is first rewritten with the PhoneticMaps space patterns. Text with no "s:" or "t:"
     * is stored whole; otherwise every tag match becomes a span over the word just before it, and
     * all tags are then removed from the text.
     */
    private void parse(String sentence_text) {
        sentence_text = sentence_text.replaceAll(PhoneticMaps.spaceBeforeParenPattern, "(");
        sentence_text = sentence_text.replaceAll(PhoneticMaps.spacePattern, " ");
        if (!sentence_text.contains("s:") && !sentence_text.contains("t:")) {
            mSentenceArray.add(new Sentence(sentence_text.replaceAll("\\u00a0", " ").replaceAll("%", " percent")));
        } else {
            Matcher mather = mBothPattern.matcher(sentence_text);
            Sentence sentence = new Sentence(null);
            int newOffset = 0;
            while (mather.find()) {
                int first = mather.start();
                int last = mather.end();
                // last becomes the match length; it is added to newOffset so that later offsets
                // refer to the text after earlier tags are removed.
                last -= first;
                // Example with no '%' and no earlier tags: a match at index 13 with a space at
                // index 6 gives start 7, offset 7 and length 13 - 7 = 6.
                int start = findWordStart(sentence_text, first - 1);
                // shift accounts for each earlier '%' becoming " percent", which adds 7
                // characters, and wordShift does the same for any '%' inside the word.
                int shift = percentShift(sentence_text, start);
                int wordShift = percentShift(sentence_text, first) - shift;
                String matchedText = mather.group();
                int i = matchedText.indexOf("s:");
                if (i != -1) {
                    TagSpan span = new TagSpan();
                    span.offset = start - newOffset + shift;
                    span.length = first - start + wordShift;
                    // The single character after "s:" is read as the value, and 1 is used when it
                    // is not a number.
                    span.value = SpeechTextUtils.toIntOrDefault(matchedText.substring(i + 2, i + 3), 1);
                    sentence.sentenceSpans.add(span);
                }
                int j = matchedText.indexOf("t:");
                if (j != -1) {
                    TagSpan span = new TagSpan();
                    span.offset = start - newOffset + shift;
                    span.length = first - start + wordShift;
                    span.value = SpeechTextUtils.toIntOrDefault(matchedText.substring(j + 2, j + 3), 1);
                    sentence.textSpans.add(span);
                }
                newOffset += last;
            }
            sentence.text = sentence_text.replaceAll(PhoneticMaps.tagPattern, "");
            // Replaced after the tags are removed, so the percent shifts computed above match this
            // final text.
            sentence.text = sentence.text.replaceAll("\\u00a0", " ").replaceAll("%", " percent");
            mSentenceArray.add(sentence);
        }
    }

    /**
     * Clamps start to the last index and scans backward for a space, returning the index after it;
     * start -1 or no space returns 0.
     */
    private int findWordStart(String text, int start) {
        int length = text.length() - 1;
        if (length <= start) {
            start = length;
        }
        for (int i = start; i >= 0; --i) {
            if (text.charAt(i) == ' ') {
                return ++i;
            }
        }
        return 0;
    }

    /**
     * Counts '%' characters before end and returns 7 per character, so two '%' give 14.
     */
    private int percentShift(String text, int end) {
        int count = 0;
        for (int k = 0; k < end; k++) {
            if (text.charAt(k) == '%') {
                count++;
            }
        }
        return count * (" percent".length() - 1);
    }

    /**
     * Inner class, so it needs an enclosing engine instance. text is the cleaned sentence, and the
     * two span lists hold "s:" and "t:" tags as ranges within it.
     */
    public class Sentence {

        public String text;
        public ArrayList<TagSpan> sentenceSpans;
        public ArrayList<TagSpan> textSpans;

        public Sentence(String text) {
            this.text = text;
            sentenceSpans = new ArrayList<>();
            textSpans = new ArrayList<>();
        }
    }

    public class TagSpan {
        public int offset;
        public int length;
        public int value;
    }
}

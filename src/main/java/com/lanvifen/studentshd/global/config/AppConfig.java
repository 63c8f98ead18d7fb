/*
 * Holds app-wide settings as static fields with no instance state: the fixed recording engine
 * type, mutable session values, screen-size numbers gathered into two arrays, work-type codes and
 * intent extra keys. Most fields are not final, so any class can change them and every later
 * reader sees the new value. The extra-key constants fall into three groups whose strings equal
 * the initial values of LaunchFlags.hwOrXlKey, unfinishOrHistoryKey and fromSubmitKey. The type
 * codes repeat the 101 and 102 of LaunchFlags.reqCode101 and reqCode102.
 */
package com.lanvifen.studentshd.global.config;

import com.lanvifen.engine.RecordEngineFactory;

/**
 * 不常用的配置变量
 */
public class AppConfig {
    /**
     * Final, so the engine type cannot be switched at run time; picking another engine means
     * changing this initializer.
     */
    public static final RecordEngineFactory.RecordEngineType recordEngineType = RecordEngineFactory.RecordEngineType.kAltemex;//录音类型

    /**
     * Not final, so despite the constant-like value any class can overwrite it.
     */
    public static int noValue = -1;
    public static boolean enabledFlag = false;
    /**
     * Both start as empty strings rather than null, so string methods called on them before login
     * do not throw.
     */
    public static String userIdentifier = "";
    public static String sessionToken = "";

    public static String resourcePrefix = "lanvifen_";

    public static String channelId = "YOUR_CHANNEL_ID";
    public static String appSecretKey = "YOUR_APP_SECRET";
    public static String pushAppId = "YOUR_PUSH_APP_ID";
    public static String pushAppKey = "YOUR_PUSH_APP_KEY";

    public static long startTimeMillis = 0;

    /**
     * Each field holds the number in its own name; none is final, so a later assignment changes
     * only that field and not the arrays built below.
     */
    public static int displaySize480 = 480;
    public static int displaySize540 = 540;
    public static int displaySize720 = 720;
    public static int displaySize1080 = 1080;
    public static int displaySize1200 = 1200;
    public static int displaySize1440 = 1440;
    public static int displaySize1536 = 1536;

    public static int displaySize854 = 854;
    public static int displaySize960 = 960;
    public static int displaySize1184 = 1184;
    public static int displaySize1280 = 1280;
    public static int displaySize1776 = 1776;
    public static int displaySize1812 = 1812;
    public static int displaySize1920 = 1920;
    public static int displaySize1950 = 1950;

    public static int displaySize2048 = 2048;
    public static int displaySize2560 = 2560;

    /**
     * Built from literals rather than the fields above, so it keeps these six values whatever the
     * fields are later set to.
     */
    public static int[] smallDisplaySizes = new int[]{480, 540, 720, 1080, 1440, 1536};

    /**
     * Copies the fields' values once, at class initialization, ascending from 854 to 2560. The
     * array reference is final but its elements can still be written.
     */
    public static final int[] designDisplaySizes = new int[]{
            displaySize854,
            displaySize960,
            displaySize1184,
            displaySize1280,
            displaySize1776,
            displaySize1812,
            displaySize1920,
            displaySize1950,
            displaySize2560,
    };

    public static String tutor_root_id = "";

    /**
     * Scores above this pass (60 and up), as the score colours and feedback sounds elsewhere use.
     */
    public static int passScore = 59;

    /**
     * The two work sources that the homework screens tell apart (LaunchFlags.reqCode101 and
     * reqCode102, sent under LaunchFlags.hwOrXlKey): the finish dialogs take code 2 for 102 and 1
     * otherwise, and 101 submits through Hw/hwdoitem with the homework ids.
     */
    public static final int TYPE_TRAIN = 101;
    /**
     * Same value as TYPE_TRAIN, so the two cannot be told apart by value, and both cannot be case
     * labels in one switch.
     */
    public static final int TYPE_HOMEWORK = 101;
    /**
     * TYPE_HW, TYPE_SPECIAL, TYPE_FIND and SPECIAL_SUB_TYPE all equal 102 and are interchangeable
     * wherever only the value is compared.
     */
    public static final int TYPE_HW = 102;
    public static final int TYPE_SPECIAL = 102;
    public static final int TYPE_FIND = 102;
    public static final int SPECIAL_SUB_TYPE = 102;
    /**
     * Mutable modes that start at the 102 code.
     */
    public static int currentMode = 102;
    public static int clientMode = 102;

    /**
     * Same string as LaunchFlags.hwOrXlKey starts with, and the two values below match reqCode101
     * and reqCode102.
     */
    public static final String SOURCE_TYPE = "HW_OR_XL";
    public static final int SOURCE_TYPE_NORMAL = 101;
    public static final int SOURCE_TYPE_EXERCISE = 102;

    /**
     * Extras of the intents that open HWSubmitResultHDAct after a submit; it reads them under
     * LaunchFlags.hwOrXlKey, unfinishOrHistoryKey and fromSubmitKey.
     */
    public static final String EXTRA_RESULT_DATA = "HW_OR_XL";
    /**
     * All ten keys here are the same string, so putting two of them on one intent stores a single
     * extra, and the later put replaces the earlier value.
     */
    public static final String EXTRA_ENTRANCE = "HW_OR_XL";
    public static final String EXTRA_HW_TYPE = "HW_OR_XL";
    public static final String EXTRA_SUB_TYPE = "HW_OR_XL";
    public static final String EXTRA_TYPE = "HW_OR_XL";
    public static final String EXTRA_ID = "HW_OR_XL";
    public static final String INTENT_KEY_FLAG = "HW_OR_XL";
    public static final String KEY_WORK_TYPE = "HW_OR_XL";
    public static final String KEY_RESULT_EXTRA = "HW_OR_XL";
    public static final String KEY_ORAL_DATA = "HW_OR_XL";

    /**
     * Same string as LaunchFlags.unfinishOrHistoryKey; these nine keys also share one extra slot
     * on an intent.
     */
    public static final String EXTRA_DATA = "UNFINISH_OR_HISTORY";
    public static final String EXTRA_DATA_KEY = "UNFINISH_OR_HISTORY";
    public static final String EXTRA_SOURCE = "UNFINISH_OR_HISTORY";
    public static final String EXTRA_JSON = "UNFINISH_OR_HISTORY";
    public static final String EXTRA_RESULT_FLAG = "UNFINISH_OR_HISTORY";
    public static final String KEY_EXTRA_DATA = "UNFINISH_OR_HISTORY";
    public static final String KEY_HW_STATE = "UNFINISH_OR_HISTORY";
    public static final String KEY_TRANSFER_DATA = "UNFINISH_OR_HISTORY";
    public static final String KEY_ORAL_STATE = "UNFINISH_OR_HISTORY";

    /**
     * Same string as LaunchFlags.fromSubmitKey; these twelve keys share one extra slot, so any of
     * them reads what any other wrote.
     */
    public static final String EXTRA_FROM_HW = "FLAG_FROM_SUBMIT";
    public static final String EXTRA_FLAG_KEY = "FLAG_FROM_SUBMIT";
    public static final String EXTRA_SKIP_DIALOG = "FLAG_FROM_SUBMIT";
    public static final String EXTRA_FINISH = "FLAG_FROM_SUBMIT";
    public static final String EXTRA_FINISHED = "FLAG_FROM_SUBMIT";
    public static final String EXTRA_IS_SUBMIT = "FLAG_FROM_SUBMIT";
    public static final String EXTRA_SUBMIT_FLAG = "FLAG_FROM_SUBMIT";
    public static final String INTENT_KEY_SUBMITTED = "FLAG_FROM_SUBMIT";
    public static final String KEY_FROM_SUBMIT = "FLAG_FROM_SUBMIT";
    public static final String KEY_FROM_HW = "FLAG_FROM_SUBMIT";
    public static final String KEY_FROM_ORAL = "FLAG_FROM_SUBMIT";
    public static final String SHOW_END_HINT = "FLAG_FROM_SUBMIT";

    /**
     * The answer timer of the older word screen, in minutes and seconds.
     */
    public static int timerMinutes = 0;
    public static int timerSeconds = 0;

    /**
     * The last captcha session id the server gave the password reset screen.
     */
    public static String pendingPath = "";
}

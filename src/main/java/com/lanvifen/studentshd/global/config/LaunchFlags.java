/*
 * Shares launch flags, intent extra key names and request codes between screens as plain static
 * fields. None is final, so a value written by one screen is what the next reader sees. The fields
 * declared without an initializer start at Java's defaults: 0, false, or null for a reference.
 */
package com.lanvifen.studentshd.global.config;

/**
 * 界面启动跳转参数 Flags
 */

public class LaunchFlags {
    public static boolean isPaused = false;
    public static boolean forceRefresh = false;
    public static boolean forceLogin = false;

    /**
     * -1 until a launcher type is written here.
     */
    public static int launcherType = -1;
    public static String eventLauncherTypeKey = "EVENT_LAUNCHER_TYPE_STUDY_HISTORY";

    public static boolean isEnabled = true;
    /**
     * Holds the same 59 as lowScoreThreshold and AppConfig.passScore, but they are separate
     * fields, so changing one leaves the others as they were.
     */
    public static int passLine = 59;

    /**
     * These four strings name intent extras; their values are reused verbatim by the matching key
     * groups in AppConfig.
     */
    public static String hwOrXlKey = "HW_OR_XL";
    public static String unfinishOrHistoryKey = "UNFINISH_OR_HISTORY";
    public static String doneStatusKey = "DONE_OR_NODONE_OR_PROGRESS";
    public static String fromSubmitKey = "FLAG_FROM_SUBMIT";
    /**
     * Keep these codes distinct from each other if results are told apart by code.
     */
    public static int reqCode101 = 101;
    /**
     * Grouped by hundreds: 10x for the work source, 20x for unfinished or history, 30x for done,
     * not done or in progress.
     */
    public static int reqCode102 = 102;
    public static int unfinishCode = 201;
    public static int historyCode = 202;
    public static int doneCode = 301;
    public static int notDoneCode = 302;
    public static int inProgressCode = 303;

    public static String movieClipsParseKey = "FLAG_MOVIE_CLIPS_PARSE";
    public static String dubbingFromKey = "DUBBING_FROM";

    public static String pendingExtra = "";

    public static int popupWindowIndex;
    public static boolean analysisOpening;
    public static int tempIndex;
    public static int tempSize;
    public static boolean tempSwitch;
    public static boolean tempState;
    public static String defaultMode = "normal";
    public static boolean tempMark;
    public static int tempNumber;

    public static int msgGetWindowType = 2008;

    /**
     * Scores at or below this are shown in red.
     */
    public static int lowScoreThreshold = 59;

    public static boolean isLaunching;
    public static boolean isRequesting;
    public static boolean needRefreshCollege;
    public static boolean vipDialogShowing;
    public static boolean elapsedCounting;
    public static boolean clickGuard;
    public static boolean zeroScoreClipPlayed;
    public static int tempValueS;
    public static int elapsedSeconds;
    public static int tutorChapterIndex;
}

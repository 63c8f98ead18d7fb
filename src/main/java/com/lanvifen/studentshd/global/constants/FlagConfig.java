package com.lanvifen.studentshd.global.constants;

import com.lanvifen.studentshd.global.config.LaunchFlags;

/**
 * 界面跳转参数与界面间共享的标记: the launch keys and codes of LaunchFlags, which it inherits, and
 * the flags and counters that their screens share. Values persist until changed or the process
 * restarts.
 */
public class FlagConfig extends LaunchFlags {

    /** A click in progress: set by the first tap, cleared when its request or screen ends. */
    public static boolean launchInProgress = false;
    /** The submit-result screen's analysis is being opened. */
    public static boolean resultAnalysisOpening = false;
    public static boolean flagD = false;
    /** Hides the forgotten-password and visitor entries of the login screen. */
    public static boolean hideForgotAndVisitor = false;
    /** The college main screen refreshes once on its next resume. */
    public static boolean collegeRefreshPending = false;
    /**
     * A homework or exercise was finished (workFinished), or its finished count changed
     * (finishCountChanged): the homework list updates that item.
     */
    public static boolean workFinished = false;
    public static boolean finishCountChanged = false;
    public static boolean batchLoadEnabled = true;
    public static boolean timerEnabled = false;

    /** The hid of the homework just submitted, its score and its finished count. */
    public static String finishedHid = "";
    public static int finishedScore = 0;
    public static int finishCount = 0;
    /** The id of the homework whose result was shown last, and its best score. */
    public static String lastResultHwId = "";
    public static int lastResultBestScore = 0;
    /** The index of the common pop-up window that the homework screen shows next. */
    public static int commonWindowIndex = 0;
    /** Seconds already spent on a cached homework, added when it is saved or submitted. */
    public static int countB = 0;
    public static int countC = 0;

    /** Scores at or below this are low (the config's smart range end). */
    public static int lowScoreMax = 59;
    /** The wisdom-class answer timer. */
    public static int timerSeconds = 0;
    public static int savedSeconds = 0;
}

package com.lanvifen.studentshd.global.config;

/**
 * 作业答题过程中共享的状态
 */
public class Constant {
    /**
     * The answer time of the homework in progress, in seconds; the control mode caps it at 10000
     * and keeps it in pausedHwScore while paused.
     */
    public static int hwScore = 0;
    public static int pausedHwScore = 0;
    /**
     * Whether the answer timer runs, and whether a homework is being answered.
     */
    public static boolean hwTiming = false;
    public static boolean hwInProgress = false;

    /**
     * The end of the config's smart range one, which the screens read as their pass line (a score
     * above it passes): LaunchFlags.passLine's default.
     */
    public static int smartWeekEnd = 59;
}

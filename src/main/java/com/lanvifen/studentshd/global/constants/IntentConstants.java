package com.lanvifen.studentshd.global.constants;

import com.lanvifen.studentshd.global.config.LaunchFlags;

/**
 * Intent keys and values of the homework screens (the LaunchFlags keys and codes).
 */
public class IntentConstants {
    public static final String HW_UNFINISH_OR_HISTORY = LaunchFlags.unfinishOrHistoryKey;
    public static final String IS_EXERCISE = LaunchFlags.fromSubmitKey;
    public static final int CAN_DOHW = LaunchFlags.unfinishCode;
    public static final int HISTORY = LaunchFlags.historyCode;
}

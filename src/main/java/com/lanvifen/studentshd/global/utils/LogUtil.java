package com.lanvifen.studentshd.global.utils;

/**
 * 日志工具类: the logger under the name its callers use (LogUtils has the levels and the calls).
 */
public class LogUtil extends LogUtils {
}

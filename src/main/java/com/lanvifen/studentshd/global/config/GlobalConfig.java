package com.lanvifen.studentshd.global.config;

/**
 * 全局配置
 */
public class GlobalConfig {
    /**
     * The answer mode (HW_MODE_FOLLOW, HW_MODE_FAST_READ, ...) of the word screen in progress.
     */
    public static String hwMode = "";
}

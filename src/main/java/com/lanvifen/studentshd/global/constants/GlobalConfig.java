package com.lanvifen.studentshd.global.constants;

import com.lanvifen.studentshd.global.config.AppConfig;

/**
 * 全局配置: the answer mode of config.GlobalConfig, the screen sizes of AppConfig under the names
 * these callers use, and the values that their screens share.
 */
public class GlobalConfig extends com.lanvifen.studentshd.global.config.GlobalConfig {

    public static int screenWidth720 = AppConfig.displaySize720;
    public static int screenWidth1080 = AppConfig.displaySize1080;
    public static int screenWidth1184 = AppConfig.displaySize1184;
    public static int screenWidth1200 = AppConfig.displaySize1200;
    public static int screenWidth1280 = AppConfig.displaySize1280;
    public static int screenWidth1440 = AppConfig.displaySize1440;
    public static int screenWidth1536 = AppConfig.displaySize1536;
    public static int screenWidth1776 = AppConfig.displaySize1776;
    public static int screenWidth1812 = AppConfig.displaySize1812;
    /** Widths and heights that measured screen sizes are snapped to. */
    public static int[] phoneScreenSizes = AppConfig.smallDisplaySizes;
    public static int[] tabletScreenSizes = AppConfig.designDisplaySizes;
    /** Screens at least this high get the taller tab bar. */
    public static int maxImageSizeHigh = AppConfig.displaySize1920;

    /** When the last verification code was sent (ms); a new one waits a minute. */
    public static long lastUpdateTime = 0;
    /** The sid of the password reset in progress. */
    public static String extraInfo = "";
    /** The launch banner's channel: its code, its address, and whether it asked for the custom engine. */
    public static String channelCode = "";
    public static String channelName = "";
    public static boolean useCustomEngine = false;
}

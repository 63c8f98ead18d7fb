package com.lanvifen.studentshd.global.config;

import com.lanvifen.engine.RecordEngineFactory;

/**
 * 不常用的配置变量
 */
public class AppConfig {
    /**
     * Final, so the recording engine type is fixed at compile time and cannot be switched at
     * runtime.
     */
    public static final RecordEngineFactory.RecordEngineType recordEngineType = RecordEngineFactory.RecordEngineType.kAltemex;//录音类型

    public static int noValue = -1;
    public static boolean enabledFlag = false;
    public static String userIdentifier = "";
    public static String sessionToken = "";

    public static String resourcePrefix = "lanvifen_";

    public static String channelId = "YOUR_CHANNEL_ID";
    public static String appSecretKey = "YOUR_APP_SECRET";
    public static String pushAppId = "YOUR_PUSH_APP_ID";
    public static String pushAppKey = "YOUR_PUSH_APP_KEY";

    public static long startTimeMillis = 0;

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
     * Literal values rather than the displaySize fields, so reassigning a displaySize field does
     * not change this array.
     */
    public static int[] smallDisplaySizes = new int[]{480, 540, 720, 1080, 1440, 1536};

    /**
     * Filled with the field values once, at class initialization. Reassigning a displaySize field
     * afterwards leaves this array unchanged.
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
}

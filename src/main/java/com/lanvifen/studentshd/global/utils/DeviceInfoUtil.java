/*
 * Static helpers that read device and app facts from Android and return fixed fallbacks instead of
 * throwing when a lookup fails. Screen size is either cached once in two public static fields by
 * initScreenSize or read fresh by getScreenWidth and getScreenHeight. Other helpers cover the
 * status bar height via reflection, package version and metadata, the wifi MAC, model, OS release,
 * Android ID and the packaging channel. There is also a phone number check, a dialer launch
 * guarded by isIntentAvailable, and a closest-value search. Several methods only delegate:
 * getScaledDimen, getDeviceToken and isAppInstalled.
 */
package com.lanvifen.studentshd.global.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.meituan.android.walle.WalleChannelReader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description: 设备信息工具
 */
public class DeviceInfoUtil {

    /**
     * Pixel size cached by initScreenSize; 0 means not yet read, and callers read these fields
     * directly.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    public static void initScreenSize(Activity activity) {
        // Metrics are read only while either value is still 0, so later calls keep the first
        // values even if the display changes.
        if (screenWidth == 0 || screenHeight == 0) {
            try {
                DisplayMetrics metric = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
                screenWidth = metric.widthPixels;
                screenHeight = metric.heightPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过反射获取状态栏高度，默认50
     */
    public static int getStatusBarHeight(Context context) {
        try {
            // The internal dimen class is loaded by reflection to get the status_bar_height
            // resource id, which is then resolved to pixels for this context; any failure falls
            // through to 50.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            int resourceId;
            Field field = c.getField("status_bar_height");
            resourceId = Integer.parseInt(field.get(obj).toString());
            resourceId = context.getResources().getDimensionPixelSize(resourceId);
            // A resolved size of 0 also gives the 50 fallback.
            return resourceId == 0 ? 50 : resourceId;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return 50;
    }

    public static String getVersionName(Context context) {
        // Stays empty when the package lookup throws NameNotFoundException.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    public static int getVersionCode(Context context) {
        // Stays 0 when the package lookup fails.
        int versionCode = 0;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }


    /**
     * Returns the int stored under key in the application's manifest metadata; 0 when there is no
     * metadata bundle, the key is absent (Bundle.getInt defaults to 0) or the lookup fails.
     */
    public static int getMetaDataInt(Context context, String key) {
        int resId = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                resId = applicationInfo.metaData.getInt(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return resId;
    }


    public static String getMacAddress(Context context) {
        // The same fixed fallback is returned when there is no wifi service, no connection info,
        // an empty MAC, or an exception.
        String macAddress = "000000000000";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = (wifiManager == null ? null : wifiManager.getConnectionInfo());
            if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getMacAddress())) {
                // Colons are stripped, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
                macAddress = wifiInfo.getMacAddress().replace(":", "");
            }
            return macAddress;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "000000000000";
    }


    public static boolean isPhoneNumber(final String phoneNumber) {
        // Matches exactly eleven digits starting with 1: "13800000000" passes, while "23800000000"
        // and the ten-digit "1380000000" fail.
        String numberRegex = "^1\\d{10}$";
        Pattern numberPattern = Pattern.compile(numberRegex);
        Matcher matcher = numberPattern.matcher(phoneNumber);
        return matcher.matches();
    }

    /**
     * 调起系统拨号页面
     *
     * @param context
     * @param phoneNumber 拨号的号码
     */
    public static void callPhone(Context context, String phoneNumber) {
        if (context == null) {
            return;
        }
        try {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            // Checks that some activity can handle the intent before starting it; if none can, the
            // user gets a toast instead.
            if (isIntentAvailable(context, intent)) {
                // NEW_TASK lets the dialer start when context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                ToastUtil.getInstance().showToast(context, "您的设备不具备拨号功能");
            }
        } catch (ActivityNotFoundException e) {
            ToastUtil.getInstance().showToast(context, "您的设备不具备拨号通话的权限");
            LogUtils.error("DeviceInfoUtil", "IntentToCallPhone——>e=" + e.toString());
        }
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        // True when at least one activity resolves the intent.
        return list.size() > 0;
    }


    /**
     * Sorts input in place, so the caller's array is reordered, then binary searches it. An exact
     * hit is returned at once; otherwise the result is the value nearest to finding among those
     * visited on the search path. A null array gives -1.
     */
    public static int findClosestValue(int[] input, int finding) {
        if (input == null) {
            return -1;
        }
        Arrays.sort(input);
        List<Integer> list = new ArrayList<Integer>();
        List<Integer> between = new ArrayList<Integer>();
        int left = 0;
        int right = input.length - 1;
        while (left <= right) {
            int middle = (left + right) / 2;
            int item = input[middle];
            list.add(item);

            // Each probed value and its distance are recorded at the same index in list and
            // between. For {1,5,9} and finding 6, 5 is probed (distance 1), then 9 (distance 3),
            // and the result is 5.
            int diff = Math.abs(finding - item);
            between.add(diff);

            if (finding == item) {
                return item;
            }
            if (finding < item) {
                right = middle - 1;
            } else {
                left = middle + 1;
            }

        }
        //Find the min.
        int min = Collections.min(between);
        // The last index holding the minimum wins, so ties go to the later probe: for {4,8} and
        // finding 6, both distances are 2 and the result is 8.
        int pos = 0;
        for (int i = 0; i < between.size(); i++) {
            if (between.get(i) == min) {
                pos = i;
            }
        }

        return list.get(pos);
    }


    public static int getScaledDimen(Context context) {
        return getStatusBarHeight(context);
    }

    /**
     * 检测是否安装相应包名应用
     */
    public static boolean isPackageInstalled(Context context, String targetPackageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(targetPackageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }


    /**
     * 取出设备机型
     *
     * @return
     */
    public static String getDeviceModel() {
        String model = Build.MODEL;
        if (model != null) {
            // The "\\s*" replacement removes every whitespace character, so "Pixel 7 Pro" becomes
            // "Pixel7Pro"; a null model gives "".
            model = model.trim().replaceAll("\\s*", "");
        } else {
            model = "";
        }
        return model;
    }

    /**
     * 取出设备系统版本
     *
     * @return
     */
    public static String getOsRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取AndroiId
     *
     * @param context
     * @return
     */
    public static String getAndroidId(Context context) {
        // Reads the secure android_id setting; when it is null, a fixed fallback string is
        // returned.
        String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        if (androidId == null) {
            return "11122345";
        }
        return androidId;
    }

    /**
     * 获取屏幕宽度
     *
     * @param context Context
     * @return 宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the current display metrics on every call, unlike the cached screenWidth and
        // screenHeight fields.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度
     *
     * @param context Context
     * @return 高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }


    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    //获取渠道名
    public static String getChannel(Context context) {
        // Reads the channel written into the APK. A missing or empty channel gives "lanvifen_main".
        String channel = WalleChannelReader.getChannel(context.getApplicationContext());
        return TextUtils.isEmpty(channel) ? "lanvifen_main" : channel;
    }

    /** The driver type sent with requests. */
    public static String getDriverType() {
        // Fixed value; it does not depend on the device.
        return "Android";
    }

    /** The device token sent with requests (the device's MAC address). */
    public static String getDeviceToken(Context context) {
        return getMacAddress(context);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }
}

/*
 * Static lookups that read build constants, system services, /proc/meminfo and display metrics.
 * Each one turns an absent service, a missing permission or unreadable data into a fixed fallback
 * ("0", "" or 0) instead of throwing.
 */
package com.lanvifen.ekwplugins.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device facts for the page's getSysInfo.
 */
public class DeviceInfoUtils {

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** "0" without a connection, else "wifi" or "mobile". */
    public static String getNetworkString(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "0";
        }
        // Any connected type other than TYPE_WIFI reports "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** The phone's IMEI, or "" where the system does not give it. */
    public static String getIMEI(Context context) {
        // A SecurityException without phone permission, or a null manager, lands in the catch and
        // gives "".
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Total memory in kB, from /proc/meminfo; 0 where it can't be read. */
    public static long getMemSize() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line = reader.readLine();
            // Every non-digit is stripped from the first line, e.g. "MemTotal: 3882000 kB" gives
            // 3882000; an empty file gives 0.
            return line == null ? 0 : Long.parseLong(line.replaceAll("\\D", ""));
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }

    public static String getCpuType() {
        // The device's preferred ABI comes first in SUPPORTED_ABIS; CPU_ABI is used only when that
        // list is empty.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
    }

    /** Width and height of the screen in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixel sizes follow the current orientation.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}

/*
 * Static readers of device and build facts. Manifest meta-data and device ids come from
 * DeviceInfoUtil, while memory, ABIs, screen, network type and local IPv4 address are read
 * directly from Android and java.net and returned as strings.
 */
package com.lanvifen.network;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * What ClientInfo and ServerManager read of the device and the build.
 */
public class BuildEnv {

    /** An int meta-data value of the manifest (0 when absent). */
    public static int getConfigInt(Context context, String key) {
        return DeviceInfoUtil.getMetaDataInt(context, key);
    }

    public static int getBuildFlag(Context context, String key) {
        // Same lookup as getConfigInt, under another name.
        return getConfigInt(context, key);
    }

    public static String getDeviceId(Context context) {
        return DeviceInfoUtil.getAndroidId(context);
    }

    public static String getDeviceModel() {
        return DeviceInfoUtil.getDeviceModel();
    }

    public static String getDeviceBrand() {
        return DeviceInfoUtil.getBrand();
    }

    public static String getOsVersion() {
        return DeviceInfoUtil.getOsVersion();
    }

    public static String getChannel(Context context) {
        return DeviceInfoUtil.getChannel(context);
    }

    /** The device's total memory in bytes. */
    public static String getMemorySize(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // totalMem is in bytes and is returned as a decimal string; for example, "4294967296" for
        // 4 GiB.
        return String.valueOf(info.totalMem);
    }

    /** The processor's instruction sets. */
    public static String getCpuInfo() {
        // Lists every supported ABI in preference order; for example, "arm64-v8a,armeabi-v7a".
        return String.join(",", Build.SUPPORTED_ABIS);
    }

    /** width x height, density in dpi. */
    public static String getScreenInfo() {
        // System resources give the metrics of the whole display, independent of this app's
        // configuration; for example, "1080x2340,440".
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels + "," + metrics.densityDpi;
    }

    /** "wifi", "mobile" or "none", by the network interfaces that are up. */
    public static String getNetworkType() {
        String type = "none";
        try {
            // Any up, non-loopback interface sets the type to mobile, but an interface whose name
            // starts with wlan returns wifi at once, whatever the order.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isUp() && !ni.isLoopback()) {
                    if (ni.getName().startsWith("wlan")) {
                        return "wifi";
                    }
                    type = "mobile";
                }
            }
        } catch (SocketException e) {
            // On failure, the type found so far is returned, or "none" if nothing was seen.
            e.printStackTrace();
        }
        return type;
    }

    /** The device's first IPv4 address other than loopback, else 127.0.0.1. */
    public static String getLocalIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces are scanned in the order the system lists them, so the address
                // returned may belong to any active interface.
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // Both an enumeration failure and the lack of any IPv4 address end in the loopback
            // fallback.
            e.printStackTrace();
        }
        return "127.0.0.1";
    }
}

/*
 * Gathers a snapshot of app and device details when constructed, reading package name, UID,
 * device, memory, CPU, screen and network data from BuildEnv, and later receives an error code and
 * server IP. An empty extras map is created for each instance.
 */
package com.lanvifen.network;

import android.content.Context;

import com.lanvifen.studentshd.global.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

public class ClientInfo {

    private Context appContext;

    private String packageName;
    private int    appUid;

    private String deviceId;
    private String deviceModel;
    private String deviceBrand;
    private String osVersion;

    private String memorySize;
    private String cpuInfo;
    private String screenInfo;

    private String networkType;

    private String serverIp;

    private int errorCode;

    private Map<String, Object> extras;

    public ClientInfo(Context context) {
        appContext  = context;
        appUid      = context.getApplicationInfo().uid;
        packageName = context.getPackageName();

        deviceId    = BuildEnv.getDeviceId(context);
        deviceModel = BuildEnv.getDeviceModel();
        deviceBrand = BuildEnv.getDeviceBrand();
        osVersion   = BuildEnv.getOsVersion();

        memorySize  = BuildEnv.getMemorySize(context);
        cpuInfo     = BuildEnv.getCpuInfo();
        screenInfo  = BuildEnv.getScreenInfo();

        networkType = BuildEnv.getNetworkType();

        extras = new HashMap<>();
    }

    /**
     * Falls back to -1 when parsing the code text throws NumberFormatException; DataUtils.toInt is
     * also given -1 as its default.
     */
    public void setErrorCode(String code) {
        try {
            errorCode = DataUtils.toInt(code, -1);
        } catch (NumberFormatException e) {
            errorCode = -1;
        }
    }

    /**
     * A null IP is replaced by the loopback address, so the field is never null after this call.
     */
    public void setServerIp(String serverIp) {
        if (serverIp != null) {
            this.serverIp = serverIp;
        } else {
            this.serverIp = "127.0.0.1";
        }
    }
}

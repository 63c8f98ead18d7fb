package com.lanvifen.studentshd.global.utils;

import android.content.Context;

import com.lanvifen.http.common.Config;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 诊断信息: the report a pupil can open for customer service (ten taps on the profile's title): the
 * app, the device, the account and whether the network and the app's server answer. It is built on
 * a background thread and handed to the callback there.
 */
public class SubmitDataUtils {
    /** The server address whose answer the report checks. */
    public static String checkUrl = "https://api.example/stuhd/app";

    private final Context context;

    public SubmitDataUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public interface ReportCallback {
        void onReport(String report);
    }

    public void requestReport(final ReportCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onReport(buildReport());
            }
        }).start();
    }

    public String buildReport() {
        StringBuilder sb = new StringBuilder();
        sb.append("版本：").append(DeviceInfoUtil.getVersionName(context))
                .append(" (").append(DeviceInfoUtil.getVersionCode(context)).append(")\n");
        sb.append("设备：").append(DeviceInfoUtil.getDeviceModel())
                .append("  Android ").append(DeviceInfoUtil.getOsRelease()).append('\n');
        sb.append("屏幕：").append(DeviceInfoUtil.getScreenWidth(context)).append('x')
                .append(DeviceInfoUtil.getScreenHeight(context)).append('\n');
        sb.append("用户：").append(UserPrefs.getInstance().getUid()).append('\n');
        boolean online = NetWorkUtil.isNetworkAvailable(context);
        sb.append("网络：").append(online ? (NetWorkUtil.isWifiConnected(context) ? "WIFI" : "移动网络") : "无网络").append('\n');
        sb.append("服务器：").append(online ? checkServer() : "未检测");
        return sb.toString();
    }

    private String checkServer() {
        long start = System.currentTimeMillis();
        OkHttpClient client = Config.newClientBuilder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS).build();
        try (Response response = client.newCall(new Request.Builder().url(checkUrl).build()).execute()) {
            return "HTTP " + response.code() + "，" + (System.currentTimeMillis() - start) + "ms";
        } catch (Exception e) {
            return "无法连接（" + e.getClass().getSimpleName() + "）";
        }
    }
}

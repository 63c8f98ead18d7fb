/*
 * Runs an update check when a broadcast arrives with the network available, either first time or
 * after a failed check. The static callState, shared by all receivers, becomes "1" when a request
 * goes out. It becomes "2" when the reply parses to data and "3" on any other result. Only "0" and
 * "3" start a request, so none starts while one is pending and a successful check is not repeated.
 */
package com.lanvifen.studentshd.global.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.global.callback.SpeechCallback;
import com.meituan.android.walle.WalleChannelReader;

import java.util.HashMap;

import org.json.JSONException;

public class NetWorkChangeReceiver extends BroadcastReceiver implements SpeechCallback {
    // 0 为初始化，检查更新
    // 1 为正在检查更新
    // 2 为完成检测更新
    // 3 为检查更新失败
    public static String callState = "0";
    NetworkRequestWrapper requestWrapper;
    /**
     * onSubmitResult casts this to Activity, so the receiver must be registered with an activity
     * context.
     */
    Context context;
    private String tag = this.getClass().getSimpleName();

    public NetWorkChangeReceiver(NetworkRequestWrapper requestWrapper) {
        this.requestWrapper = requestWrapper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (!new com.lanvifen.studentshd.global.utils.NetworkChecker().isNetworkAvailable(context)) {
            return;
        }

        switch (callState) {
            case "0":
                checkUpdate(context);
                break;
            case "3":
                checkUpdate(context);
                break;
            default:
                break;
        }

    }

    private void checkUpdate(Context context) {
        callState = "1";
        // 读取渠道号，随检查更新请求一并上报给服务器
        String channelStr = WalleChannelReader.getChannel(context);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("v", "1.0");
        // A missing or empty channel is reported as vendor_main.
        params.put("channel", TextUtils.isEmpty(channelStr) ? "vendor_main" : channelStr);
        params.put("app_type", "stuhd");
        params.put("os", "android");
        params.put("product", "comm");
        requestWrapper.postWithoutTokenUidV("https://mapi.appvendor.example/comm/index/checkupdate/", this
                , params, 24030, this);
    }

    @Override
    public void onSubmitResult(String tag, String jsonStr, int responseCode, long time) {
        // Failure is set first so a parse error or null data leaves "3" and the next broadcast
        // retries.
        callState = "3";
        try {
            String dataJson = EkwCommonJsonParser.parse(jsonStr);
            if (dataJson != null) {
                callState = "2";//弹出更新对话框
                new AutoUpdateUtils((Activity) context, dataJson, null);
                EkwStudentApp.getInstance().setUpdatedDialogShowed(true);//标记显示了对话框
            }
        } catch (JSONException e) {
            LogUtils.error(this.tag, "onSuccess——>e1=" + e.toString());
        } catch (EkwCommonJsonParser.StatusOneException e) {
            LogUtils.error(this.tag, "onSuccess——>e2=" + e.toString());
        }
    }

    @Override
    public void onRecordSaved(String tag, int responseCode, String rawResultStr, int status, long time) {
        // Treated as a failed check, so the next broadcast with network available checks again.
        callState = "3";
    }


    @Override
    public void onCode(int code) {

    }
}

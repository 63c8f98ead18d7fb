package com.lanvifen.studentshd.global.utils;

import android.content.Context;

import com.lanvifen.http.common.Config;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 支付订单确认: asks the app's server whether a paid order is confirmed, a few times a second apart
 * (the payment notice may reach the server after the app). It blocks, so it runs off the main
 * thread; the server's answer is the only thing that marks an order paid.
 */
public class PayOrderChecker {
    public static String checkUrl = "https://mapi.example/stuhd/pay/checkorder";
    private static final int ATTEMPTS = 3;

    private final Context context;
    private final String payType;
    private final String orderId;

    public PayOrderChecker(Context context, String payType, String orderId) {
        this.context = context.getApplicationContext();
        this.payType = payType;
        this.orderId = orderId;
    }

    /** True once the server reports the order paid. */
    public boolean checkOrder() {
        OkHttpClient client = Config.newClientBuilder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS).build();
        for (int i = 0; i < ATTEMPTS; i++) {
            FormBody body = new FormBody.Builder()
                    .add("order_id", String.valueOf(orderId))
                    .add("pay_type", String.valueOf(payType))
                    .add("uid", String.valueOf(UserPrefs.getInstance().getUid()))
                    .add("token", String.valueOf(UserPrefs.getInstance().getToken()))
                    .build();
            try (Response response = client.newCall(new Request.Builder().url(checkUrl).post(body).build()).execute()) {
                JSONObject json = new JSONObject(response.body().string());
                JSONObject data = json.optJSONObject("data");
                if (json.optInt("status", 1) == 0 && data != null && data.optBoolean("paid")) {
                    return true;
                }
            } catch (Exception e) {
                LogUtils.error("PayOrderChecker", "checkOrder——>e=" + e);
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}

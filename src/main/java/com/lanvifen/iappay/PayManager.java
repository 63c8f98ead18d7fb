package com.lanvifen.iappay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

/**
 * 支付管理: pays one VIP product through a payment channel (payType 1 Alipay, 2 WeChat Pay) and
 * hands the channel's answer to the caller's handler: what 0 paid, 3 left unpaid by the payer,
 * -1 failed, 1 another payment still running; obj the order number, data the channel's code under
 * "err_code". It also keeps the orders that the pay result screen marked paid on this device.
 */
public class PayManager {

    public static final int PAY_TYPE_ALIPAY = 1;
    public static final int PAY_TYPE_WECHAT = 2;

    public static final int RESULT_PAID = 0;
    public static final int RESULT_BUSY = 1;
    public static final int RESULT_UNPAID = 3;
    public static final int RESULT_FAILED = -1;

    private static final String PREFS_ORDERS = "iappay_orders";

    private static PayManager instance;

    private boolean paying;

    private PayManager() {
    }

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /** Ends the current payment, so that the next one can start. */
    public synchronized void resetState() {
        paying = false;
    }

    /**
     * Starts the payment on a background thread (the channels block); the answer reaches the
     * handler on its own thread. While one payment runs, another is answered RESULT_BUSY.
     */
    public void pay(int payType, String productId, String productName, float price, final Handler handler,
                    Activity activity) {
        synchronized (this) {
            if (paying) {
                send(handler, RESULT_BUSY, null, null);
                return;
            }
            paying = true;
        }
        final int channel = payType == PAY_TYPE_ALIPAY ? PayChannel.ALIPAY : PayChannel.WECHAT;
        final String orderId = TextUtils.isEmpty(productId) ? "" : productId + "_" + System.currentTimeMillis();
        final float amount = price;
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayChannel.Answer answer = PayChannel.pay(channel, orderId, amount);
                int what;
                if (answer.paid) {
                    what = RESULT_PAID;
                } else if ("6001".equals(answer.code) || "-2".equals(answer.code)) {
                    what = RESULT_UNPAID;
                } else {
                    what = RESULT_FAILED;
                }
                send(handler, what, orderId, answer.code);
            }
        }, "PayManager").start();
    }

    private static void send(Handler handler, int what, String orderId, String code) {
        if (handler == null) return;
        Message msg = handler.obtainMessage(what, orderId);
        if (code != null) {
            Bundle data = new Bundle();
            data.putString("err_code", code);
            msg.setData(data);
        }
        handler.sendMessage(msg);
    }

    /** Records whether an order was paid, as the pay result screen saw it. */
    public void setOrderPaid(Context context, String orderNum, boolean paid) {
        if (context == null || TextUtils.isEmpty(orderNum)) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_ORDERS, Context.MODE_PRIVATE).edit();
        if (paid) {
            editor.putBoolean(orderNum, true);
        } else {
            editor.remove(orderNum);
        }
        editor.apply();
    }

    /** Whether the order was recorded paid on this device. */
    public boolean isOrderPaid(Context context, String orderNum) {
        if (context == null || TextUtils.isEmpty(orderNum)) return false;
        return context.getSharedPreferences(PREFS_ORDERS, Context.MODE_PRIVATE).getBoolean(orderNum, false);
    }
}

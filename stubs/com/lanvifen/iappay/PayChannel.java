/*
 * Stand-in for the payment channels behind PayManager (Alipay and WeChat Pay): billing services
 * that can't be had here, so none is rebuilt. Every payment is answered as not paid, the way the
 * channel answers when the payer leaves it without paying (Alipay "6001", WeChat -2). Only a
 * test's own call to answerPaid(true) makes it answer paid; no start, setting or other class does.
 */
package com.lanvifen.iappay;

public final class PayChannel {

    public static final int ALIPAY = 1;
    public static final int WECHAT = 2;

    /** The channel's answer to one payment. */
    public static final class Answer {
        public final boolean paid;
        /** The channel's own result code: Alipay's resultStatus, WeChat's errCode as text. */
        public final String code;

        Answer(boolean paid, String code) {
            this.paid = paid;
            this.code = code;
        }
    }

    private static volatile boolean answerPaid;

    private PayChannel() {
    }

    /** For tests only: whether the following payments are answered as paid. */
    public static void answerPaid(boolean paid) {
        answerPaid = paid;
    }

    /** Asks the channel to take the payment of one order; blocks like the channels' own calls. */
    public static Answer pay(int channel, String orderId, float price) {
        if (orderId == null || orderId.isEmpty() || price <= 0) {
            return new Answer(false, channel == ALIPAY ? "4000" : "-1");
        }
        if (answerPaid) {
            return new Answer(true, channel == ALIPAY ? "9000" : "0");
        }
        return new Answer(false, channel == ALIPAY ? "6001" : "-2");
    }
}

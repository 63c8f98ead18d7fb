/*
 * Shows the result page of a VIP purchase and returns the outcome to the caller. Whether the
 * selected order is a WeChat order (initProgressDialog, true when its mPay is 301) decides the
 * path: for WeChat orders the WeChat open SDK passes the response to onResp, while other orders
 * read RET_CODE, RET_DATA and RET_ORDERID from the launching intent's extras. Both paths end in
 * showSuccess or showFailure, which fill the result views, set isPaySuccess and mark the selected
 * order paid or unpaid in PayManager. Leaving by a back control or the back key goes through
 * onUidChanged, which finishes with result code 1005 and an isSuccess extra.
 */
package com.lanvifen.studentshd.global.wxapi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.iappay.PayManager;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.entity.VipIapDataManager;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.PayOrderChecker;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class WXPayEntryActivity extends NetWorkAct implements com.tencent.mm.opensdk.openapi.IWXAPIEventHandler {
    /**
     * Extra keys of the launching intent: RET_CODE holds an int where 0 means success, RET_DATA a
     * bundle of failure details for showFailure, and RET_ORDERID the order id for the order check.
     */
    public static final String RET_CODE = "return_code";
    public static final String RET_DATA = "return_data";
    public static final String RET_ORDERID = "ret_orderid";

    private TextView payResultText;
    private TextView payResultProduct;
    private TextView payResultDetail;
    private ImageView payResultIcon;

    private TextView titleView;
    /**
     * Set by showSuccess and cleared by showFailure; onUidChanged reads it to choose the broadcast
     * and the isSuccess extra.
     */
    private boolean isPaySuccess;

    /**
     * Created only in onCreate and only for WeChat orders; onNewIntent uses it behind the same
     * check.
     */
    private com.tencent.mm.opensdk.openapi.IWXAPI api;

    // 是否刷新账户金额
    public static boolean IAP_PAY_IS_FLUSH = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is set, so this comes ahead of
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        payResultIcon = (ImageView) findViewById(R.id.pay_result_icon);
        payResultText = (TextView) findViewById(R.id.pay_result_text);
        payResultProduct = (TextView) findViewById(R.id.pay_result_product);
        payResultDetail = (TextView) findViewById(R.id.pay_result_detail);
        titleView = (TextView) findViewById(R.id.title_tv_title);
        RelativeLayout bgLayout = (RelativeLayout) findViewById(R.id.title_bg);
        bgLayout.setBackgroundColor(Color.rgb(245, 245, 245));
        ImageView back = (ImageView) findViewById(R.id.title_iv_left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.drawable.back_selector);
        back.setClickable(true);
        // One listener serves both the title back icon and the page's back button: it logs an
        // analytics event, then leaves through onUidChanged.
        OnClickListener onclickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), UmengEventReporter.eventCode198);
                onUidChanged();
            }
        };
        back.setOnClickListener(onclickListener);
        findViewById(R.id.pay_result_back).setOnClickListener(onclickListener);

        if (initProgressDialog()) {
            api = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            // handleIntent parses the intent WeChat started this activity with and calls back
            // onReq or onResp on this handler.
            api.handleIntent(getIntent(), this);
        }

        PayManager.getInstance().resetState();

        // 回调数据
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 for a missing key, so extras without RET_CODE are treated as a
            // success.
            int retCode = bundle.getInt(RET_CODE);
            if (retCode == 0) { // 成功
                // A success from the extras is shown here only for non-WeChat orders; for WeChat
                // orders success is shown from onResp instead.
                if (!initProgressDialog()) {// 支付宝展示成功页
                    String orderId = bundle.getString(RET_ORDERID);
                    // Passing 201 makes showSuccess start the background order check with this
                    // order id.
                    showSuccess(201, orderId);
                }
            } else { // 失败
                // Failures from the extras are shown for either kind of order, and the analytics
                // event is sent before the page is filled in.
                reportPayResult(retCode);
                Bundle retData = bundle.getBundle(RET_DATA);
                showFailure(retCode, retData);
            }
        }
        wrapContentForScaling();
    }

    /**
     * Sends a stable_pay_details event whose type is "wechat-" plus the code for WeChat orders and
     * "alipay" plus the code, with no hyphen, otherwise; WeChat code -2 gives "wechat--2", code 4
     * on the other path gives "alipay4".
     */
    private void reportPayResult(int code) {

        HashMap<String, String> map = new HashMap<String, String>();

        if (initProgressDialog()) {
            map.put("type", "wechat-" + code);
        } else {
            map.put("type", "alipay" + code);
        }
        map.put("code", String.valueOf(code));

        MobclickAgent.onEvent(this, "stable_pay_details", map);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // onUidChanged sets the result and calls finish before the default key handling runs.
            onUidChanged();
        }

        return super.onKeyDown(keyCode, event);
    }

    private void onUidChanged() {

        // isFromUserCenter only decides whether a successful result also sends the payResultClose
        // broadcast.
        boolean isUpdateAssets = VipIapDataManager.getInstance().isFromUserCenter();
        if (isPaySuccess) {
            if (!isUpdateAssets) {
                Intent updateHomeAssets = new Intent("com.lanvifen.payResultClose");
                sendBroadcast(updateHomeAssets);
            }
            Intent intent = new Intent();
            intent.putExtra("isSuccess", true);
            setResult(1005, intent);
            finish();
        } else {
            // After a failure, callers inside the VIP center still receive isSuccess true;
            // everywhere else they receive false.
            if (VipIapDataManager.getInstance().isInVipCenter()) {
                Intent intent = new Intent();
                intent.putExtra("isSuccess", true);
                setResult(1005, intent);
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("isSuccess", false);
                setResult(1005, intent);
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent, and handleIntent then delivers
        // the new WeChat response to onResp on the existing activity.
        setIntent(intent);
        if (initProgressDialog()) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq req) {
    }

    /**
     * 微信支付结果回调
     */
    @Override
    public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp resp) {
        LogUtils.debug("EKWIAP", "onPayFinish, errCode = " + resp.errCode);

        // Only responses of type 5 are handled, and only while the selected order is a WeChat
        // order; all others are just logged.
        if (resp.getType() == 5 && initProgressDialog()) {//当是用微信支付时处理微信支付结果
            int resultCode = resp.errCode;
            if (resultCode == 0) {
                // 301 shows success without the background order check that 201 starts.
                showSuccess(301, "");
            } else {
                reportPayResult(resultCode);
                if (resultCode == -1) {
                    showFailure(-1, null);
                } else if (resultCode == -2) {
                    // The raw code is reported first, then -2 is shown as 3 (cancel text) when the
                    // network is up and a ping succeeds, else as 5 (poor-connection text); e.g. -2
                    // offline reports -2 and calls showFailure(5, null).
                    if (NetWorkUtil.isNetworkAvailable(this)
                            && NetWorkUtil.isPingReachable(getApplicationContext())) {
                        showFailure(3, null);
                    } else {
                        showFailure(5, null);
                    }
                } else {
                    // Other codes such as -3 pass through unchanged and are matched in
                    // showFailure's retData == null branch.
                    showFailure(resultCode, null);
                }

            }
        }
    }

    private void showSuccess(int pay, final String orderId) {
        IAP_PAY_IS_FLUSH = true;
        MobclickAgent.onEvent(getApplicationContext(), UmengEventReporter.eventCode197);
        // Only the 201 path checks the order, on a new thread so the UI thread does not wait for
        // it.
        if (pay == 201) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    PayOrderChecker mChecker = new PayOrderChecker(WXPayEntryActivity.this, String.valueOf(201), orderId);
                    mChecker.checkOrder();
                }
            }.start();
        }
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.user_vip_pay_success);
        payResultIcon.setImageResource(R.drawable.vip_center_pay_success);
        payResultText.setText(R.string.user_vip_pay_success);
        isPaySuccess = true;

        //刷新数据
        VipIapDataManager.OrderData orderData = VipIapDataManager.getInstance().getSelectedOrder();
        if (orderData != null) {
            // Without a selected order the product line keeps its layout text and no order is
            // marked paid; otherwise the order is refreshed, its month count fills the prompt and
            // PayManager marks it paid.
            VipIapDataManager.getInstance().updateDataAfterPurchasing();
            payResultProduct.setText(String.format(
                    getResources().getString(R.string.user_vip_pay_success_prompt),
                    orderData.mMonths));
            PayManager.getInstance().setOrderPaid(this, orderData.mOrderNum, true);
        }
    }

    private void showFailure(int resultCode, Bundle retData) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.user_vip_pay_failed);
        isPaySuccess = false;
        payResultIcon.setImageResource(R.drawable.vip_center_pay_failed);
        payResultText.setText(R.string.user_vip_pay_failed);

        /**
         * 微信支付 payResultDetail 赋值
         */
        if (resultCode == 3) {// 用户取消
            // Code 3 is tested first, so it gets the cancel text even when retData is present.
            payResultDetail.setText(R.string.user_vip_pay_failed_details_cancel);

        } else if (retData == null) {
            // Without retData (the WeChat path, or extras lacking RET_DATA) the int code picks a
            // fixed message; an unlisted code such as 7 is shown as "7" inside the
            // failed_details_code format.
            if (-1 == resultCode) {
                payResultDetail.setText("失败原因：一般错误");
            } else if (5 == resultCode) {
                payResultDetail.setText("失败原因：网络连接不畅，支付未成功，请确保在网络连接良好的环境下进行支付。");
            } else if (-4 == resultCode) {
                payResultDetail.setText("失败原因：认证被否决");
            } else if (-3 == resultCode) {
                payResultDetail.setText("失败原因：发送失败");
            } else if (-5 == resultCode) {
                payResultDetail.setText("失败原因：不支持错误");
            } else {
                String errCode = Integer.toString(resultCode);
                payResultDetail.setText(String.format(
                        getResources().getString(R.string.user_vip_pay_failed_details_code), errCode));
            }
        } else if (resultCode == -2) {
            // -2 with retData gets the WeChat-not-installed message; -2 without retData lands in
            // the branch above and its format string.
            payResultDetail.setText("失败原因：需要当前设备安装微信后才能完成支付，如果你已安装支付宝，可以重新选择使用支付宝进行支付。");
        } else {
            /**
             * 支付宝 payResultDetail 赋值
             */
            String errCode = retData.getString("err_code", Integer.toString(resultCode));

            if ("6002".equals(errCode)) {
                payResultDetail.setText("失败原因：网络连接不畅，支付未成功，请确保在网络连接良好的环境下进行支付。");
            } else if ("4000".equals(errCode)) {
                payResultDetail.setText("失败原因：订单支付失败");
            } else if ("6001".equals(errCode)) {
                payResultDetail.setText("失败原因：用户中途取消");
            } else if ("6004".equals(errCode) || "8000".equals(errCode)) {
                payResultDetail.setText("失败原因：返回查询，联系客服");
            } else {
                payResultDetail.setText(String.format(
                        getResources().getString(R.string.user_vip_pay_failed_details_code), errCode));
            }
        }

        // As in showSuccess, a missing selected order leaves the product line and PayManager
        // untouched; otherwise the order is marked unpaid.
        VipIapDataManager.OrderData orderData = VipIapDataManager.getInstance().getSelectedOrder();
        if (orderData != null) {
            payResultProduct.setText(String.format(
                    getResources().getString(R.string.user_vip_pay_failed_prompt),
                    orderData.mMonths));
            PayManager.getInstance().setOrderPaid(this, orderData.mOrderNum, false);
        }
    }

    /**
     * 所选订单是否使用微信支付
     *
     * @return true if the selected order is paid with WeChat, false otherwise
     * or if there is no order.
     */
    private boolean initProgressDialog() {
        // The selected order is looked up on every call, so the answer follows whatever order
        // VipIapDataManager holds at that moment.
        VipIapDataManager.OrderData orderData = VipIapDataManager.getInstance().getSelectedOrder();
        if (orderData != null) {
            return orderData.mPay == 301;//微信支付可调用吗
        } else {
            return false;
        }
    }
}

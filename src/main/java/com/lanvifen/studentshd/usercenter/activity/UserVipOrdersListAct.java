/*
 * Shows the user's VIP order records through VipOrderAdapter and exposes handlePay, which starts a
 * PayManager payment with payHandler and a loading dialog. payHandler gets the result: for what
 * values 3, 0, -1 and -2 it forwards the code, order id and data bundle to WXPayEntryActivity, and
 * for any other value it only closes the dialog. onResume reloads the orders when
 * VipIapDataManager reports them dirty, then clears that flag. The back icon and back key both go
 * through closeOrderList, which resets PayManager and broadcasts a close intent unless the screen
 * came from the user center.
 */
package com.lanvifen.studentshd.usercenter.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvifen.iappay.PayManager;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.adapter.VipOrderAdapter;
import com.lanvifen.studentshd.entity.VipIapDataManager;
import com.lanvifen.studentshd.global.customview.dialog.LoadingDialog;
import com.lanvifen.studentshd.global.wxapi.WXPayEntryActivity;
import com.lanvifen.studentshd.main.activity.base.BaseActivity;

/**
 * 用户中心VIP充值记录
 */

@SuppressWarnings("deprecation")
public class UserVipOrdersListAct extends BaseActivity {

    private VipOrderAdapter ordersAdapter;
    private LoadingDialog loadingDialog;
    /**
     * Built with the default constructor on the main thread, so payment results are handled on the
     * UI thread; every branch dismisses loadingDialog, which handlePay creates before paying.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                case 0:
                case -1:
                case -2:
                    Intent intent = new Intent(UserVipOrdersListAct.this, WXPayEntryActivity.class);
                    Bundle bd = new Bundle();
                    bd.putInt("return_code", msg.what);
                    // msg.obj is cast to String, so the payment side must post a String order id
                    // or nothing.
                    bd.putString("ret_orderid", msg.obj == null ? "" : (String) msg.obj);
                    bd.putBundle("return_data", msg.getData());
                    intent.putExtras(bd);
                    UserVipOrdersListAct.this.startActivity(intent);
                    loadingDialog.dismiss();
                    break;
                default:
                    loadingDialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_order_list);
        setTitleTextRes(true, R.string.user_vip_pay_history);
        setTitleBarColor(Color.rgb(0xf5, 0xf5, 0xf5));
        setLeftIcon(true, R.drawable.back_selector);
        ImageView backButton = (ImageView) findViewById(R.id.title_iv_left);
        backButton.setClickable(true);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeOrderList();
            }
        });
        ListView ordersView = (ListView) findViewById(R.id.vip_order_listview);
        ordersView.setEmptyView(findViewById(R.id.vip_order_empty));
        ordersView.setHeaderDividersEnabled(false);
        ordersAdapter = new VipOrderAdapter(this);
        ordersView.setAdapter(ordersAdapter);
        wrapContentForScaling();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume, including returning from WXPayEntryActivity.
        VipIapDataManager.getInstance().setInVipCenter(false);
        // The list reloads only when flagged dirty, and the flag is then reset so later resumes
        // skip the reload until data changes again.
        if (VipIapDataManager.getInstance().isDirty()) {
            ordersAdapter.reloadOrders();
            VipIapDataManager.getInstance().resetDirty();
        }
    }

    private void closeOrderList() {
        boolean fromCenter = VipIapDataManager.getInstance().isFromUserCenter();
        PayManager.getInstance().resetState();
        // When the screen was not opened from the user center, a broadcast with action
        // com.lanvifen.payResultClose notifies receivers registered for it.
        if (!fromCenter) {
            Intent close = new Intent("com.lanvifen.payResultClose");
            sendBroadcast(close);
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog exists only after handlePay has run, hence the null check.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    public void handlePay(int productType, String productId, String productName, float price) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage("");
        }
        // Product types 201 and 202 map to pay type 1 and every other type to 2; e.g. 205 gives 2.
        int payType;
        switch (productType) {
            case 201:
            case 202:
                payType = 1;
                break;
            default:
                payType = 2;
                break;
        }
        PayManager.getInstance().pay(payType, productId, productName, price, payHandler, this);
        loadingDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through closeOrderList, so it does the same reset
        // and broadcast as the back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeOrderList();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

package com.lanvifen.studentshd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.lanvifen.studentshd.entity.VipIapDataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The VIP purchase history kept by VipIapDataManager: title with months, time and order number,
 * price and whether the payment went through. reloadOrders reads the list again.
 */
public class VipOrderAdapter extends BaseAdapter {

    private final Context context;
    private List<VipIapDataManager.OrderData> orders = new ArrayList<>();

    public VipOrderAdapter(Context context) {
        this.context = context;
        reloadOrders();
    }

    public void reloadOrders() {
        List<VipIapDataManager.OrderData> list = VipIapDataManager.getInstance().getOrderList();
        orders = list == null ? new ArrayList<VipIapDataManager.OrderData>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static String payName(int pay) {
        switch (pay) {
            case VipIapDataManager.PAY_WECHAT:
            case VipIapDataManager.PAY_WECHAT_IOS:
                return "微信支付";
            case VipIapDataManager.PAY_ALIPAY:
            case VipIapDataManager.PAY_ALIPAY_IOS:
                return "支付宝";
            default:
                return "";
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : SimpleRows.row(context, 3);
        VipIapDataManager.OrderData order = orders.get(position);
        String title = order.mTitle == null ? "" : order.mTitle;
        if (order.mMonths > 0) {
            title += "（" + order.mMonths + "个月）";
        }
        String time = order.mTimeShow != null && !order.mTimeShow.isEmpty() ? order.mTimeShow : order.mDate;
        SimpleRows.cell(row, 0).setText(title + "\n" + (time == null ? "" : time) + "  订单号：" + (order.mOrderNum == null ? "" : order.mOrderNum));
        SimpleRows.cell(row, 1).setText(String.format(Locale.CHINA, "¥%.2f  %s", order.mPrice, payName(order.mPay)));
        SimpleRows.cell(row, 2).setText(order.mSuccess ? "支付成功" : "未支付");
        SimpleRows.cell(row, 2).setTextColor(order.mSuccess ? 0xFF3CB371 : 0xFFFF6A5C);
        return row;
    }
}

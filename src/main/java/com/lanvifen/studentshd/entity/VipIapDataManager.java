/*
 * Keeps one process-wide list of VIP purchase orders, a selected index and a dirty flag.
 * setOrderData replaces the list from a server JSON array. addOrder puts a new unpaid order at the
 * front and selects it. updateDataAfterPurchasing or handlePaySuccess then marks the selected
 * order paid. getOrderList hands out the live list, and nothing here locks it.
 */
package com.lanvifen.studentshd.entity;

import android.content.Context;

import com.lanvifen.iappay.PayManager;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipIapDataManager {

    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    private static VipIapDataManager mInstant = new VipIapDataManager();

    public static VipIapDataManager getInstance() {
        return mInstant;
    }

    private static final String DEFAULT_TITLE = "示例学堂VIP会员";
    /**
     * 86,400,000 ms; with DAYS_ONE_MONTH, a month counts as 31 days.
     */
    private static final long MILLSECS_ONE_DAY = 24 * 60 * 60 * 1000;
    private static final int DAYS_ONE_MONTH = 31;

    public static final int PAY_WECHAT = 301;
    public static final int PAY_WECHAT_IOS = 302;
    public static final int PAY_ALIPAY = 201;
    public static final int PAY_ALIPAY_IOS = 202;

    public class OrderData {
        public String mTitle;
        public String mDate;
        public String mOrderNum;
        public float mPrice;
        public int mMonths;
        public int mPay;
        public boolean mSuccess;
        public String mTimeShow="";
    }

    private List<OrderData> mOrderList = new ArrayList<OrderData>();
    private boolean mFromUserCenter;

    /**
     * Index of the order being paid. addOrder and releaseData reset it to 0, while setActiveIndex
     * stores any value unchecked.
     */
    private int mActiveIndex = 0;
    /**
     * Set only by addOrder or by a real change to paid. It is cleared by resetDirty and
     * releaseData; setOrderData leaves it alone.
     */
    private boolean mDirty = false;

    public void setActiveIndex(int index) {
        mActiveIndex = index;
    }

    public List<OrderData> getOrderList() {
        return mOrderList;
    }

    public void resetDirty() {
        mDirty = false;
    }

    public boolean isDirty() {
        return mDirty;
    }

    private boolean mInVipCenter;

    public void setInVipCenter(boolean value) {
        mInVipCenter = value;
    }

    public boolean isInVipCenter() {
        return mInVipCenter;
    }

    public void setFromUserCenter(boolean value) {
        mFromUserCenter = value;
    }

    public boolean isFromUserCenter() {
        return mFromUserCenter;
    }

    public OrderData getSelectedOrder() {
        // An index at or past the end, which includes any index on an empty list, yields null
        // instead of throwing.
        if(mOrderList.size() <= mActiveIndex)
            return null;
        return mOrderList.get(mActiveIndex);
    }

    public VipServicesEntry getEntry() {
        return null;
    }

    public void setEntity(VipServicesEntry entry) {

    }

    public void setOrderData(Context context, String content) {
        // The list is cleared before parsing, so null content or text that is not a JSON array
        // leaves it empty.
        mOrderList.clear();
        if(content != null) {
            try {
                JSONArray item = new JSONArray(content);
                int length = item.length();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                Date d = new Date();
                for (int i = 0; i < length; i++){
                    OrderData od = new OrderData();
                    JSONObject jo = item.getJSONObject(i);
                    // A missing or non-numeric paytype becomes -1, and a missing menuMonth becomes
                    // 0.
                    od.mPay = DataUtils.toInt(jo.optString("paytype"),-1);
                    od.mOrderNum = jo.optString("prepay_id");
                    od.mTitle = jo.optString("vipServiceName");
                    od.mMonths = DataUtils.toInt(jo.optString("menuMonth"),0);
                    // orderTime is in seconds. It is scaled to milliseconds and formatted in the
                    // default time zone, so a missing value formats the epoch itself.
                    long sec = DataUtils.toLong(jo.optString("orderTime"),0);
                    d.setTime(sec * 1000);
                    od.mDate = df.format(d);
                    od.mPrice = DataUtils.toFloat(jo.optString("pay_price"),0);
                    // A PayManager record that the order is paid overrides the server. Only
                    // otherwise is pay_status read, where "1" means paid.
                    if (PayManager.getInstance().isOrderPaid(context, od.mOrderNum)) {
                        od.mSuccess = true;
                    } else {
                        // getString throws when pay_status is absent. The catch then ends the loop
                        // and keeps the orders added before this one.
                        od.mSuccess = jo.getString("pay_status").equals("1");
                    }
                    od.mTimeShow = jo.optString("time_show");
                    mOrderList.add(od);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public void addOrder(String orderNum,int month,float price,int payment, String time_show) {
        OrderData od = new OrderData();
        od.mOrderNum = orderNum;
        od.mMonths = month;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        od.mDate = df.format(d);
        od.mPrice = price;
        od.mPay = payment;
        od.mSuccess = false;
        od.mTitle = DEFAULT_TITLE;
        od.mTimeShow = time_show;
        // The newest order goes first and is selected, so a following handlePaySuccess applies to
        // it.
        mOrderList.add(0,od);
        mDirty = true;
        mActiveIndex = 0;
    }

    public void releaseData() {
        mOrderList.clear();
        mActiveIndex = 0;
        mDirty = false;
    }

    public void updateDataAfterPurchasing() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = new Date();
            // On an empty list this get throws; the exception is logged, and neither payVIP nor
            // handlePaySuccess runs.
            OrderData od = mOrderList.get(mActiveIndex);
            int month = od.mMonths;
            d.setTime(d.getTime() + month * DAYS_ONE_MONTH * MILLSECS_ONE_DAY);
            EkwStudentApp.getInstance().getVipDataManager().getVipEntity().payVIP();
            handlePaySuccess();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("updateDateData","update======12============>"+e.toString());
        }

    }

    /**
     * Nothing is caught here, so an empty list or an out-of-range index throws
     * IndexOutOfBoundsException.
     */
    public void handlePaySuccess() {
        OrderData od = mOrderList.get(mActiveIndex);
        // Only a change from unpaid to paid sets the dirty flag, so repeated calls change nothing.
        if(!od.mSuccess) {
            mDirty = true;
            od.mSuccess = true;
        }
    }

    private VipIapDataManager() {
    }
}

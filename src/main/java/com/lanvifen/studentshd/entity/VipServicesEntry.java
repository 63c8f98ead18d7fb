/*
 * Turns the VIP purchase page JSON into one entry. The entry holds the user's VIP status, a
 * privilege text and link list, and a list of services, each with its purchase packages. The
 * constructor is private, so parseVipServicesEntry is the only way to build one. VIP type, days
 * and expiry text come from the app's VipDataManager entity; the JSON is used only when that
 * entity is missing or reports no days. Most keys read with getString or getJSONArray are
 * required, and a missing one makes the whole parse return null. Inside a service's menus, a
 * missing key only cuts that menu list short.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;
import com.lanvifen.studentshd.usercenter.entity.VipPrivilegeEntity;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.global.datamanager.VipDataManager;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipServicesEntry {

    //用户会员等级
    public VipDataManager.VIPType mUserVipType = VipDataManager.VIPType.mNommal;
    //会员有效天数
    private int mVipDay;
    private String mVipDate = "";
    /**
     * getVipPage returns this default; no setter or parse step changes it.
     */
    private String mVipPageUrl = "http://www.studyvip.example";
    private List<ServiceData> mServicesList = new ArrayList<ServiceData>();
    private List<VipPrivilegeEntity> mPrivilegeList = new ArrayList<>();
    /**
     * The raw vipPrivilege string from the JSON; it stays null until parsed or set.
     */
    private String vipPrivilege;

    private VipServicesEntry() {
    }

    /**
     * Returns the package list of the first service whose id matches, or null when none does. The
     * returned list is the live one.
     */
    public List<PackageData> getPackgesList(int id) {
        for (ServiceData sd : mServicesList) {
            if (sd.mId == id) {
                return sd.mPackageList;
            }
        }
        return null;
    }


    public VipDataManager.VIPType getVipType() {
        // Re-reads the type from the app-wide VIP entity on every call, overwriting any value from
        // setVipType or the parse.
        mUserVipType = EkwStudentApp.getInstance().getVipDataManager().getVipEntity().type;
        return mUserVipType;
    }

    public int getVipDay() {
        return mVipDay;
    }

    public String getVipDate() {
        return mVipDate;
    }

    public String getVipPrivilege() {
        return vipPrivilege;
    }

    public void setVipPrivilege(String vipPrivilege) {
        this.vipPrivilege = vipPrivilege;
    }

    public void setVipType(VipDataManager.VIPType type) {
        mUserVipType = type;
    }

    public void setVipDay(int day) {
        mVipDay = day;
    }

    public void setVipDate(String date) {
        mVipDate = date;
    }

    public String getVipPage() {
        return mVipPageUrl;
    }

    public List<ServiceData> getServicesList() {
        return mServicesList;
    }

    public List<VipPrivilegeEntity> getPrivilegesList() {
        return mPrivilegeList;
    }

    public static VipServicesEntry parseVipServicesEntry(String content) {
        try {
            // 数据可能是数组（取第一个元素）或单个对象
            JSONObject root = null;
            // A body that is not an array makes the JSONArray constructor throw, and the catch
            // parses it as an object. An empty array such as "[]" fails the object parse twice;
            // the second failure reaches the outer catch, so the result is null.
            try {
                JSONArray array = new JSONArray(content);
                if (array.length() <= 0)
                    root = new JSONObject(content);
                else
                    root = array.getJSONObject(0);
            } catch (Exception e) {
                root = new JSONObject(content);
            }
            VipServicesEntry entry = new VipServicesEntry();
            CommonVIPPowerEntity power = EkwStudentApp.getInstance().getVipDataManager().getVipEntity();
            // When power exists, its days win: a vipDay of 30 keeps 30 and its expiry text. Only 0
            // or less falls back to the JSON. Without power, the type stays mNommal.
            if (power != null) {
                entry.mUserVipType = power.type;
                entry.mVipDay = power.vipDay;
                entry.mVipDate = power.vipData;
                if (entry.mVipDay <= 0) {
                    // toInt with default 0 handles a non-numeric vipDay, but a missing key already
                    // throws from getString.
                    entry.mVipDay = DataUtils.toInt(root.getString("vipDay"),0);
                    entry.mVipDate = root.getString("vipData");
                }
            } else {
                entry.mVipDay = DataUtils.toInt(root.getString("vipDay"),0);
                entry.mVipDate = root.getString("vipData");
            }
            LogUtils.e("viptype","mUserVipType============sdf===========>"+entry.mUserVipType.toString());
            LogUtils.e("viptype","getVipDay============sdf===========>"+entry.getVipDay());
            LogUtils.e("viptype","getVipDate============sdf===========>"+entry.getVipDate());

            entry.vipPrivilege = root.getString("vipPrivilege");

            //vip特权
            JSONArray vipPrivilegeUrlArray = root.getJSONArray("vipPrivilegeUrl");
            int vipPrivilegeUrlNum = vipPrivilegeUrlArray.length();
            // Each privilege needs image, name and url; one missing key aborts the whole parse.
            for (int j = 0; j < vipPrivilegeUrlNum; j++){
                JSONObject vipPrivilegeUrlObject = vipPrivilegeUrlArray.getJSONObject(j);
                VipPrivilegeEntity entity = new VipPrivilegeEntity(vipPrivilegeUrlObject.getString("image"),vipPrivilegeUrlObject.getString("name"),vipPrivilegeUrlObject.getString("url"));
                entry.mPrivilegeList.add(entity);
            }

            JSONArray services = root.getJSONArray("vipService");
            int count = services.length();
            for (int i = 0; i < count; i++) {
                JSONObject serviceItem = services.getJSONObject(i);
                // type falls back to 1 when the key is absent (getString throws and is caught
                // here) or when toInt cannot parse it.
                int type = 1;
                try {
                    type = DataUtils.toInt(serviceItem.getString("type"),1);
                } catch (Exception e){
                    e.printStackTrace();
                }
                // The error object and its meal_error_no are optional; errorCode stays empty when
                // they are absent.
                JSONObject errorObj = serviceItem.optJSONObject("error");
                String errorCode = "";
                if(errorObj != null) {
                    errorCode = errorObj.optString("meal_error_no");
                }
                ServiceData sd = new ServiceData(type, serviceItem.getString("vipServiceName"),errorCode);
                try{
                    // A missing menus array, or a missing key in any menu, ends this loop.
                    // Packages built before it stay, and the service is still added.
                    JSONArray menus = serviceItem.getJSONArray("menus");
                    int subCount = menus.length();
                    for (int j = 0; j < subCount; j++) {
                        JSONObject menuItem = menus.getJSONObject(j);
                        // Arguments are matched by position, not by name. new_price fills the
                        // discount slot, which sets mDiscountPrice and mRealPrice. pre_price fills
                        // the prime price and timeLength the duration. The JSON discount field
                        // fills the gift months.
                        PackageData pd = new PackageData(menuItem.getString("discount_type"),menuItem.getString("best_plan"),menuItem.getString("per_day_price"),menuItem.getString("timeDay"),menuItem.getString("type"),menuItem.getString("new_price"),menuItem.getString("pre_price"),menuItem.getString("timeLength"),menuItem.getString("discount"),menuItem.getString("time_show"));
                        sd.mPackageList.add(pd);
                    }
                }catch (JSONException ignored){
                }
                entry.mServicesList.add(sd);
            }
            return entry;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 小数点后面的0取消
     */
    public static String subZeroAndDot(String s){
        // Only strings with a dot after the first character are trimmed. "12.500" becomes "12.5",
        // and "3.00" becomes "3" over two steps. "100" and ".50" come back unchanged.
        if(s.indexOf(".") > 0){
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    public static class ServiceData {

        public String mName;
        public int mId;
        public String errorCode;
        public List<PackageData> mPackageList;

        /**
         * A null name or code becomes an empty string. Every service starts with an empty, mutable
         * package list.
         */
        public ServiceData(int id, String name, String code) {
            mName = "";
            errorCode = "";
            mId = id;
            if (name != null)
                mName = name;
            if (code != null)
                errorCode = code;
            mPackageList = new ArrayList<PackageData>();
        }
    }

    public static class PackageData {

        public int mMonths;
        public String mtimeShow = "";
        public String mExtraInfo;
        public String mDiscountType;
        public String mBestPlan;
        public String mPerDayPrice;
        public String mTimeDay;
        //会员类型
        public String mId;
        public String mDiscountPrice;
        public String mPrimePrice;
        public String mDuration;
        public float mRealPrice;

        public PackageData(String discount_type, String best_plan, String per_day_price, String time_day, String id, String discount, String prime_price, String duration, String giftMonths,String timeShow) {
            mDiscountType = discount_type;
            mBestPlan = best_plan;
            mPerDayPrice = per_day_price;
            mTimeDay = time_day;
            mId = id;
            mDiscountPrice = discount;
            mPrimePrice = prime_price;
            mDuration = duration;
            // A non-numeric duration gives 0 months, and a non-numeric price gives 0.0.
            mMonths = DataUtils.toInt(duration,0);
            mRealPrice = DataUtils.toFloat(discount,0);
            //保留两位小数
            mRealPrice = (float) (Math.round(mRealPrice * 100)) / 100;
            mtimeShow = timeShow;
            // Gift text appears only for a non-empty value other than "0". For "2" it reads 赠2个月,
            // and any other value, even "00", is inserted as is.
            if (giftMonths == null || giftMonths.length() == 0 || giftMonths.equals("0"))
                mExtraInfo = null;
            else
                mExtraInfo = "赠" + giftMonths + "个月";
        }
    }
}

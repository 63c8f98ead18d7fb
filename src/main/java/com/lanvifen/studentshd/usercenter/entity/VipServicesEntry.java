/*
 * Models the VIP purchase page. parseVipServicesEntry takes a JSON array or object and builds the
 * entry from it. VIP type, day and date come from the app's VipDataManager power when that is
 * present. Pay types, the privilege list and the services are read from the JSON; each service
 * holds its package menus grouped under a numeric type id. getPackgesList looks packages up by
 * that id. A JSONException at top level makes the whole parse return null.
 */
package com.lanvifen.studentshd.usercenter.entity;

import com.lanvifen.dataparser.json.JsonParser;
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

    /**
     * 功能:套餐包实体类
     */

    public static class PackageData{

        public String mDiscountType = "";
        public String mBestPlan = "";
        public int mMonths = 0;
        public String mDuration = "";		// 月份
        public String mPerDayPrice = "";	// 一天多少钱
        public String mTimeDay = "";		// 时长天
        public String mId = "";				// 套餐包id
        public String mDiscountPrice = "";
        public float mRealPrice = 0;			// 实际价钱
        public String mPrimePrice = "";		// 原价钱
        public String mExtraInfo = null;		// 赠送的额外信息
        public String mtimeShow = "";

        /**
         * The arguments arrive in a different order from the JSON keys. mMonths is mDuration as an
         * int, default 0. mRealPrice rounds the discount price to two decimals: "19.987" becomes
         * 1998.7, which rounds to 1999 and gives 19.99. A giftMonths of "2" gives "赠2个月"; null, ""
         * or "0" gives no extra info.
         */
        public PackageData(String mDiscountType, String mBestPlan, String mPerDayPrice, String mTimeDay, String mId, String mDiscountPrice, String mPrimePrice, String mDuration, String giftMonths,String mtimeShow) {
            this.mDiscountType = mDiscountType;
            this.mBestPlan = mBestPlan;
            this.mPerDayPrice = mPerDayPrice;
            this.mTimeDay = mTimeDay;
            this.mId = mId;
            this.mDiscountPrice = mDiscountPrice;
            this.mPrimePrice = mPrimePrice;
            this.mDuration = mDuration;
            mMonths = DataUtils.convertToInt(mDuration,0);
            mRealPrice = DataUtils.convertToFloat(mDiscountPrice,0);
            mRealPrice = (float) Math.round(mRealPrice*100)/100;
            this.mtimeShow = mtimeShow;
            if(giftMonths == null || giftMonths.length() == 0 || giftMonths.equals("0")){
                mExtraInfo = null;
            } else{
                mExtraInfo = "赠" + giftMonths + "个月";
            }
        }
    }

    public static class ServiceData {
		/**
		 * A null name or errorCode keeps the "" default. Each service starts with an empty,
		 * mutable package list.
		 */
		public ServiceData(int id,String name,String errorCode) {
			mId = id;
			if(name != null)
				mName = name;
			if(errorCode != null){
				this.errorCode = errorCode;
			}
			mPackageList = new ArrayList<PackageData>();
		}
		public int mId;
		public String mName = "";
		public String errorCode = "";
		public List<PackageData> mPackageList;
	}

	public static class PayType {
		public String alipay = "";
		public String weixin = "";
	}

	/**
	 * Instances come only from parseVipServicesEntry.
	 */
	private VipServicesEntry(){};

	public VipDataManager.VIPType mUserVipType = VipDataManager.VIPType.mNommal;
	private int mVipDay;
	private String mVipDate = "";
	private String vipPrivilege;

	private String mPayMethod;
	private PayType mAllowPayType;
	private String mVipPageUrl = "http://www.app-home.example";
	private List<ServiceData> mServicesList = new ArrayList<ServiceData>();
	private List<VipPrivilegeEntity> mPrivilegeList = new ArrayList<VipPrivilegeEntity>();


	/**
	 * Linear search; when ids repeat, the first matching service wins. The result is null when no
	 * service has the id.
	 */
	public List<PackageData> getPackgesList(int id) {
		List<PackageData> packgesList = null;
		for (ServiceData data : mServicesList) {
			if(data.mId == id)
				return data.mPackageList;
		}
		return packgesList;
	}

	public VipDataManager.VIPType getVipType(){
		// Each call overwrites mUserVipType with the manager's current type, so a value passed to
		// setVipType lasts only until the next getVipType.
		mUserVipType = EkwStudentApp.getInstance().getVipDataManager().getVipPower().type;
		return mUserVipType;
	}

	public int getVipDay() {
		return mVipDay;
	}

	public String getVipDate() {
		return mVipDate;
	}

    public String getVipPrivilege(){return vipPrivilege;}
	public void setVipPrivilege(String vipPrivilege) {
		this.vipPrivilege = vipPrivilege;
	}

	public void setVipType(VipDataManager.VIPType vipType) {
		mUserVipType = vipType;
	}

	public void setVipDay(int vipday) {
		mVipDay = vipday;
	}

	public void setVipDate(String vipDate) {
		mVipDate = vipDate;
	}

	public String getVipPage() {
		return mVipPageUrl;
	}

	public List<ServiceData> getServicesList(){
		return mServicesList;
	}

	public List<VipPrivilegeEntity> getPrivilegesList(){
		return mPrivilegeList;
	}

	public PayType getmAllowPayType() {
		return mAllowPayType;
	}

	public void setmAllowPayType(PayType mAllowPayType) {
		this.mAllowPayType = mAllowPayType;
	}

	public String getmPayMethod() {
		return mPayMethod;
	}

	public void setmPayMethod(String mPayMethodstr) {
		this.mPayMethod = mPayMethodstr;
	}

	public static VipServicesEntry parseVipServicesEntry(String jsonStr) {
		try {
			JSONObject joObj;
			// Text that is not an array throws and is re-parsed as an object. An empty array "[]"
			// is also re-parsed as an object; that throws JSONException, and the method returns
			// null.
			try{
				JSONArray jsArr = new JSONArray(jsonStr);
				if(jsArr.length() > 0){
					joObj = jsArr.getJSONObject(0);
				} else {
					joObj = new JSONObject(jsonStr);
				}
			} catch (Exception ignore) {
				joObj = new JSONObject(jsonStr);
			}
			VipServicesEntry entry = new VipServicesEntry();


			CommonVIPPowerEntity commonVIPPowerEntity = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
			// With manager data present, the type always comes from the manager. vipDay and
			// vipData come from the JSON only when the manager's day count is zero or less. Here
			// getString throws on a missing key, which aborts the whole parse.
			if(commonVIPPowerEntity != null){
				entry.mUserVipType = commonVIPPowerEntity.type;
				entry.mVipDay = commonVIPPowerEntity.vipDay;
				entry.mVipDate = commonVIPPowerEntity.vipData;
				if(entry.mVipDay <= 0){
					entry.mVipDay =  DataUtils.convertToInt(joObj.getString("vipDay"),0);
					entry.mVipDate = joObj.getString("vipData");
				}
			} else {
				entry.mVipDay =  DataUtils.convertToInt(joObj.getString("vipDay"),0);
				entry.mVipDate = joObj.getString("vipData");
			}

			LogUtils.error("viptype", "mUserVipType============sdf===========>" + entry.mUserVipType.toString());
			LogUtils.error("viptype", "getVipDay============sdf===========>" + entry.getVipDay());
			LogUtils.error("viptype", "getVipDate============sdf===========>" + entry.getVipDate());

			// allow_pay_type is read as a string, then parsed into PayType.
			entry.mAllowPayType = JsonParser.parseObject((joObj.getString("allow_pay_type")),PayType.class);
			entry.mPayMethod = joObj.getString("pay_method");
			entry.vipPrivilege = joObj.getString("vipPrivilege");
			// vipPrivilegeUrl is required, and every element needs image, name and url. Otherwise
			// the whole parse returns null.
			JSONArray jArr = joObj.getJSONArray("vipPrivilegeUrl");
			int length = jArr.length();
			for (int i = 0; i < length; i++) {
				JSONObject jObj = jArr.getJSONObject(i);
				VipPrivilegeEntity privilege = new VipPrivilegeEntity(jObj.getString("image"), jObj.getString("name"), jObj.getString("url"));
				entry.mPrivilegeList.add(privilege);
			}

			jArr = joObj.getJSONArray("vipService");
			length = jArr.length();
			for (int i = 0; i < length; i++) {
				JSONObject jObj = jArr.getJSONObject(i);
				// The type falls back to 1 both when the key is missing (the exception is caught)
				// and when its value is not a number (the convertToInt default).
				int type = 1;
				try {
					type = DataUtils.convertToInt(jObj.getString("type"),1);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// error is optional; without it the service's errorCode stays "".
				JSONObject errorObj =  jObj.optJSONObject("error");
				String errorCode = "";
				if(errorObj != null){
					errorCode = errorObj.optString("meal_error_no");
				}
				// vipServiceName is required. If it is missing, the JSONException reaches the
				// outer catch and the method returns null.
				ServiceData data = new ServiceData(type, jObj.getString("vipServiceName"),errorCode);

				// Menu keys map to fields as follows: "type" to mId, "new_price" to the discount
				// price, "pre_price" to the prime price, "timeLength" to the duration and
				// "discount" to the gift months. A missing key ends this service's menu loop but
				// keeps the packages already added, and the service is still added below.
				try {
					JSONArray menusArr = jObj.getJSONArray("menus");
					int menusLength = menusArr.length();
					for (int i1 = 0; i1 < menusLength; i1++) {
						JSONObject jsobj = menusArr.getJSONObject(i1);
						PackageData packageData = new PackageData(jsobj.getString("discount_type"),jsobj.getString("best_plan"),
								jsobj.getString("per_day_price"),jsobj.getString("timeDay"),jsobj.getString("type"),
								jsobj.getString("new_price"),jsobj.getString("pre_price"),jsobj.getString("timeLength"),jsobj.getString("discount"),jsobj.getString("time_show"));
						data.mPackageList.add(packageData);
					}
				} catch (JSONException exception){
				}
				entry.mServicesList.add(data);
			}


			return entry;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
 	/**
 	 * Trailing zeros are stripped only when a dot appears after the first character. "12.500"
 	 * gives "12.5" and "3.00" gives "3". "100" has no dot and is unchanged. ".50" starts with its
 	 * dot and is also unchanged.
 	 */
 	public static String subZeroAndDot(String str){
		if(str.indexOf('.') > 0){
			str = str.replaceAll("0+?$", "");//去掉后面无用的零
			str = str.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
		}
		return str;
	}
}

/*
 * Shared static helpers for a chat SDK on Android. They build and persist client and machine ids
 * through XNSPHelper preference files, fill URL templates and query strings, and look up
 * visitor-source icon addresses stored as JSON per source key. They also assemble the JSON product
 * parameters (required, optional and custom key/value pairs) that getNtalkerParam wraps for
 * sending, and include small string checks. UNIQUE_TIME and MY_TIMEDETA are static state shared by
 * every caller.
 */
package cn.xiaoneng.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MyUtil {
	public static final String PROFIX_OF_VISITOR_SOURCE_URL = "app";
	public static final String POSTFIX_OF_NAME = "_app";
	public static final String SYSTEM_URL_NAME= "systemurl";

	/**
	 * Last value handed out by getUniqueTime; keeps returned times strictly increasing.
	 */
	private static long UNIQUE_TIME;

	public static final String ICON = "icon";
	public static final String WAP_ICON = "wap_icon";

	/**
	 * Long.MAX_VALUE marks "not set yet"; getTimeDelta reports 0 in that case.
	 */
	public static long MY_TIMEDETA =  Long.MAX_VALUE;

	public static String customerIconUrl;

	// 分隔符，角色标识符位于两段id正中
	public static final String USERID_SEPARATOR="_ISME9754_";

	public static long getUniqueTime(){
		long now = System.currentTimeMillis();
		// If a call falls in the same or an earlier millisecond than the last one, bump by one:
		// two calls at time 1000 return 1000 then 1001.
		if(now <=UNIQUE_TIME)
			now = UNIQUE_TIME + 1;

		UNIQUE_TIME = now;

		return UNIQUE_TIME;
	}

	public static long getTimeDelta(){
		return  (MY_TIMEDETA==Long.MAX_VALUE)?0:MY_TIMEDETA;
	}

	/**
	 * 是否是接待客户信息
	 */
	public static boolean isCustomer(String settingid) {
		if(settingid!=null && settingid.length()>0){
			// True when the id contains the separator followed by "T2D"; null or empty ids are
			// false.
			if(settingid.indexOf("_ISME9754_T2D")>=0) return true;
		}
		return false;
	}

	public static double randRange(double min, double max) {
		// Math.random is in [0,1), so for whole-number bounds the result is a whole number from
		// min up to max-1; e.g. (1,5) yields 1, 2, 3 or 4.
		return Math.floor(min + Math.random() * (max - min));
	}

	/**
	 * 标识客户端当前的网络状况
	 */
	public static final int NETWORKTYPE_NONE = 0;
	public static final int NETWORKTYPE_WIFI = 1;
	public static final int NETWORKTYPE_MOBILE = 2;

	public static int getNetWorkType(Context context) {
		try {
			// Stays NETWORKTYPE_NONE when there is no active network, it is not connected, or its
			// type name is neither WIFI nor MOBILE.
			int networkType = 0;
			ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkinfo = cwjManager.getActiveNetworkInfo();
			if (networkinfo == null || !networkinfo.isConnected()) {

			} else {
				String typeName = networkinfo.getTypeName();
				if (typeName.equalsIgnoreCase("WIFI")) {
					networkType = NETWORKTYPE_WIFI;
				} else if (typeName.equalsIgnoreCase("MOBILE")) {
					networkType = NETWORKTYPE_MOBILE;
				}
			}
			return networkType;
		}catch (Exception e){
			e.printStackTrace();
		}
		// Reached only when an exception was caught, for example a null context, and reports no
		// network.
		return 0;
	}

	public static String getUrl(String url, HashMap<String, String> map) {
		if (map != null) {
			StringBuffer buffer = null;
			// Parameters follow HashMap iteration order, not insertion order, and keys and values
			// are appended without URL encoding; {"a":"1","b":"2"} gives url?a=1&b=2 in some
			// order.
			for (String key : map.keySet()) {
				String value = map.get(key);

				if (buffer == null) {
					buffer = new StringBuffer();
					buffer.append("?");
				} else {
					buffer.append("&");
				}

				buffer.append(key);
				buffer.append("=");
				buffer.append(value);
			}

			// An empty map adds nothing, so the url comes back unchanged.
			if (buffer == null) {
				return url;
			}
			return url + buffer.toString();
		}

		return url;
	}

	/**
	 * 编码UTF-8
	 * 
	 * @param value
	 * @return
	 */
	public static String getDecoderUTF8(String value) {
		if (value == null) {
			return "";
		}
		String newValue = value;
		try {
			// URLEncoder uses form encoding, so "a b" becomes "a+b"; a null input gives "".
			newValue = URLEncoder.encode(value, "UTF-8");
			return newValue;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return newValue;
	}


	
    public static void setMachineId(Context context,String machineid){
        if(machineid==null || machineid.trim().length()==0)
            return;

        XNSPHelper machineidSp = new XNSPHelper(context,"XNmachineid");
		// Stored under the default file name that makeMachineId reads, with a "guest" prefix added
		// here.
		machineidSp.putValue("machineid", "guest"+machineid);
    }
	
	/**
	 * spname - 从此文件读出machineid
	 * 如果不存在，就生成一个machineid并写入.
	 * @param context
	 * @param spname
	 */
	public static String makeMachineId(Context context, String spname) {
		XNSPHelper machineidSp =null;
		try {
			if(spname==null || spname.trim().length()==0)
				spname = "XNmachineid";

			machineidSp = new XNSPHelper(context,spname);

			//(1)读配置文件
			String machineid = machineidSp.getValue("machineid","");
			// A stored id is reused only if it has at least 23 characters; shorter values are
			// regenerated and overwritten.
			if(machineid!=null && machineid.length()>=23){
				return machineid;
			}

			//(2)生成机器id
			machineid = "guest"
					+ (int) (Math.random() * 1000 * 1000 * 1000)
					+ (int) (Math.random() * 1000 * 1000)
					+ (int) (Math.random() * 1000)
					+ (int) (Math.random() * 1000 * 1000)
					+ (int) (Math.random() * 1000 * 1000 * 1000)
					+ (int) (Math.random() * 1000 * 1000);

			//(3)写入配置文件
			machineidSp.putValue("machineid", machineid);

			return machineid;
		} catch (Exception e) {
			e.printStackTrace();
			
			String machineid = "guest"
					+ (int) (Math.random() * 1000 * 1000 * 1000)
					+ (int) (Math.random() * 1000 * 1000)
					+ (int) (Math.random() * 1000)
					+ (int) (Math.random() * 1000 * 1000)
					+ (int) (Math.random() * 1000 * 1000 * 1000)
					+ (int) (Math.random() * 1000 * 1000);
			
			// machineidSp is null here if the helper itself failed to construct; the inner try
			// keeps that failed write from escaping, and the fresh id is still returned.
			try {
				machineidSp.putValue("machineid", machineid);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			return machineid;
		}
	}

	private static String getDeviceId(){
		try {
			// Three random integers joined as decimal text, at most 9+9+5 digits; leading zeros
			// are not kept, so the length varies.
			String tmp = (int) (Math.random() * 1000 * 1000 * 1000)+"";
			tmp += (int) (Math.random() * 1000 * 1000 * 1000);
			tmp += (int) (Math.random() * 1000 * 100);
			return tmp;
		}catch (Exception e){
			String tmp = (int) (Math.random() * 1000 * 1000 * 1000)+"";
			tmp += (int) (Math.random() * 1000 * 1000 * 1000);
			tmp += (int) (Math.random() * 1000 * 100);
			return tmp;
		}
	}

	/**
	 * 构造clientid
	 * @param context
	 * @param spname
	 * @param terminalType - 0加前缀AS_，1加前缀AA_
	 * @return
	 */
	public static String makeClientid(Context context,String spname,int terminalType){
		try {
			if(spname==null || spname.trim().length()==0)
				spname = "XNclientid";

			XNSPHelper clientidSp = new XNSPHelper(context,spname);

			//(1)读配置文件
			String clientid = clientidSp.getValue("clientid","");
			if(clientid!=null && clientid.length()>=23){
				return clientid;
			}

			//---
			clientid = UUID.randomUUID().toString().replaceAll("-", "");
			if(clientid.length()<23){
				clientid = getDeviceId();
			}
			clientid = clientid.substring(0, 20);

			// With prefix AS_ (type 0) or AA_ (type 1) the id reaches 23 characters and passes the
			// reuse check on the next call; any other type keeps 20 characters and no prefix.
			if (terminalType == 0)
				clientid = "AS_" + clientid;

			if (terminalType == 1) {
				clientid = "AA_" + clientid;
			}

			//(2)写入配置文件
			clientidSp.putValue("clientid", clientid);
			return clientid;

		}catch (Exception e1){
			// Fallback id is built the same way from random digits and is not written to the
			// preference file.
			String clientid = getDeviceId().substring(0, 20);

			if (terminalType == 0)
				clientid = "AS_" + clientid;

			if (terminalType == 1) {
				clientid = "AA_" + clientid;
			}
			return clientid;
		}
	}

	/**
	 * 把id中的-去掉，用于用超级id做查询。
	 * @param machineid
	 * @return
	 */
	public static String makeGuestTableName(String machineid){
		if(machineid!=null){
			if(machineid.contains("-")){
				// Only dashes are removed, e.g. "ab-cd-ef" becomes "abcdef"; null is returned as
				// is.
				machineid = machineid.replace("-", "");
			}
		}
		return machineid;
	}

	/**
	 * 标识系统的源地址需要替换的标记
	 */
	private static final String SITEID = "###SITEID###";
	private static final String USERID = "###USERID###";
	private static final String TOKEN = "###TOKEN###";

	public static String makeERPInfoURL(String url, String companyid,
										String siteid, String machineid, String token, String runguage) {
		return null;
	}

	public static String makeSystemURL(String url, String userid, String siteid,String token) {
		String newURL = "";
		// A null or blank template gives null instead of an empty URL.
		if (url != null && url.trim().length() > 0) {
			newURL = url;
		} else {
			return null;
		}

		if (newURL.contains(USERID)) {
			// String.replace rejects a null replacement, so each value must be non-null when its
			// placeholder is present.
			newURL = newURL.replace(USERID, userid);
		}
		
		if (newURL.contains(SITEID)) {
			newURL = newURL.replace(SITEID, siteid);
		}

		if (newURL.contains(TOKEN)) {
			newURL = newURL.replace(TOKEN, token);
		}
		
		return newURL;
	}

	/**
	 * 终端类型
	 */
	private static final int PC = 0;
	private static final int WECHAT = 1;
	private static final int APP = 2;
	private static final int WAP = 3;
	private static final int IOS = 4;
	private static final int ANDROID = 5;

	/**
	 * 根据终端类型和来源key获取来源头像地址，默认关键字input
	 * @return
	 */
	public static String getVisitorSourceAddress(Context context,String spname,String sourcekey,int terminalType) {
		String defaultAddress = null;
		// PC and WAP look up the caller's sourcekey, WAP reading the "wap_icon" field instead of
		// "icon"; the other known types use a fixed key, and unknown types use "input".
		switch (terminalType) {
			case PC :
				defaultAddress = getVisitorSourceURL(context,spname,sourcekey, ICON);
				break;
			case WECHAT:
				defaultAddress = getVisitorSourceURL(context,spname,"weixin", ICON);
				break;
			case APP:
				defaultAddress = getVisitorSourceURL(context,spname, PROFIX_OF_VISITOR_SOURCE_URL, ICON);
				break;
			case WAP:
				defaultAddress = getVisitorSourceURL(context,spname,sourcekey, WAP_ICON);
				break;
			case IOS:
				defaultAddress = getVisitorSourceURL(context,spname,"ios", ICON);
				break;
			case ANDROID:
				defaultAddress = getVisitorSourceURL(context,spname,"android", ICON);
				break;
			default:
				defaultAddress = getVisitorSourceURL(context,spname,"input", ICON);
				break;
		}
		return defaultAddress;
	}

	/**
	 *
	 * @param context
	 * @param spname
	 * @param sourcekey
	 * @param nodekey icon or wap_icon
	 * @return
	 */
	private static String getVisitorSourceURL(Context context, String spname,String sourcekey,String nodekey){
		XNSPHelper sp = new XNSPHelper(context,spname);
		// Returns null when the preference file does not exist, before any key lookup.
		if(sp.isFileContains(context,spname)==false)
			return null;

		// A blank or unknown source key falls back to the "input" entry.
		if(sourcekey==null || sourcekey.trim().length()<=0 || sp.contains(sourcekey)==false){
			sourcekey = "input";
		}

		if(nodekey==null || nodekey.trim().length()<=0){
			nodekey = ICON;
		}

		//icon头像地址
		String address = null;
		// The stored value is JSON text; the address is its nodekey field, and null is returned if
		// the text does not parse or lacks that field.
		String value = sp.getValue(sourcekey);
		try {
			JSONObject json = new JSONObject(value);
			address = json.getString(nodekey);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return address;
	}

	/**
	 * 用newURL中suffix之前的前缀替换systemURL中suffix之前的前缀
	 * @param newURL 目标URL,取其前缀
	 * @param systemURL  系统来源字符串
	 * @param suffix 分隔前缀的标记
	 * @return
	 */
	public static String makeVisitorSourceURL(String newURL, String systemURL, String suffix){
		if(newURL==null){
			return null;
		}

		// newURL must contain suffix, because lastIndexOf returns -1 otherwise and substring
		// throws; the kept prefix excludes the last suffix, e.g. "a/x/icon.png" with "/" gives
		// "a/x".
		String result = newURL.substring(0,newURL.lastIndexOf(suffix,newURL.length()));

		if(systemURL!=null){
			String prefixOfSystemURL = systemURL.substring(0, systemURL.lastIndexOf(suffix,systemURL.length()));
			// Swaps systemURL's own prefix for newURL's: "b/y/z.png" with prefix "b/y" becomes
			// "a/x/z.png"; every occurrence of that prefix is replaced, and a null systemURL
			// returns just the newURL prefix.
			result = systemURL.replace(prefixOfSystemURL, result);
		}
		return result;
	}

	/**
	 * 构造Ntalker的必填参数
	 * @param userid
	 * @param uname
	 * @param salesnamedisp
	 * @param uavataraddr
	 * @param refer
	 * @return
	 */
	public static JSONObject getRequiredNtalkerParams(String userid,String uname,
												   String salesnamedisp,String uavataraddr,String refer){
		JSONObject json = new JSONObject();
		try {
			// Only non-blank values are added, so missing or whitespace-only arguments leave their
			// keys out.
			if(checkStrIsValid(userid)){
				json.put("sellerid", userid);
			}
			if(checkStrIsValid(uname)) {
				json.put("id", uname);
			}
			if(checkStrIsValid(salesnamedisp)) {
				json.put("name", salesnamedisp);
			}
			if(checkStrIsValid(uavataraddr)) {
				json.put("imageurl", uavataraddr);
			}
			if(checkStrIsValid(refer)){
				json.put("url", refer);
			}

			return json;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 校验字符串是否有效
	 * @param value
	 * @return
	 */
	public static boolean checkStrIsValid(String value){
		if(checkStrIsEmpty(value)==false){
			return true;
		}

		return false;
	}

	/**
	 * 校验字符串是否为空
	 * @param value
	 * @return
	 */
	public static boolean checkStrIsEmpty(String value){
		// Whitespace-only strings count as empty because of the trim.
		if(value==null || value.trim().length()==0){
			return true;
		}

		return false;
	}

	/**
	 * 构造Ntalker的非必填参数
	 * @param json
	 * @param marketPrice
	 * @param sitePrice
	 * @param score
	 * @param sizeList
	 * @param colorList
	 * @param category
	 * @param brand
	 * @return
	 */
	public static JSONObject getOptionalNtalkerParams(JSONObject json,
												   String marketPrice,String sitePrice,String score,
												   String sizeList,String colorList,String category,String brand )  {
		// Fills the caller's object in place and returns that same object.
		if(json==null){
			return null;
		}
		try {
			// Unlike the required parameters, only null is skipped here, so empty strings are
			// stored.
			if(marketPrice!=null){
				json.put("marketprice", marketPrice);
			}
			if(sitePrice!=null){
				json.put("siteprice", sitePrice);
			}
			if(score!=null){
				json.put("score",score);
			}
			if(sizeList!=null){
				json.put("sizelist",sizeList);
			}
			if(colorList!=null){
				json.put("colorlist",colorList);
			}
			if(category != null){
				json.put("category",category);
			}
			if(brand != null){
				json.put("brand",brand);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}
	/**
	 * 商品自定义参数
	 * @param json
	 * @param parames 自定义参数key value 形式
	 * @return
	 */
	public static JSONObject getSelfDefineNtalkerParams(JSONObject json,String... parames){
		if(json==null){
			return null;
		}

		if(parames==null || parames.length==0 )
			return json;

		// An odd number of arguments adds nothing, since the last key would have no value.
		if( parames.length%2 != 0)
			return json;

		try {
			for(int i=0;i<parames.length-1;i++){
				// The ++i inside the call plus the loop's i++ steps two per pass:
				// ("color","red","size","L") puts color=red and size=L, and a repeated key keeps
				// its later value.
				json.put(parames[i],parames[++i]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 封装ntalker需要的json
	 * @param json
	 * @return
	 */
	public static String getNtalkerParam(JSONObject json){
		JSONObject topJson = new JSONObject();
		try {
			// Produces {"item":{...}} from the single product object.
			topJson.put("item",json);
			return topJson.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 封装ntalker多个商品
	 *
	 * @param jsonList
	 * @return
	 */
	public static String getNtalkerParam(List<JSONObject> jsonList){

		if(jsonList==null){
			return null;
		}
		JSONObject topJson = new JSONObject();
		try {
			JSONArray jsonArray = new JSONArray();
			for(JSONObject json:jsonList){
				jsonArray.put(json);
			}
			// The array is stored as its JSON text, so "items" holds a string: one product
			// {"id":"1"} gives {"items":"[{\"id\":\"1\"}]"}.
			topJson.put("items",jsonArray.toString());
			return topJson.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 校验是否为纯数字
	 * @param str
	 * @return
	 */
	public static boolean checkIsNumbers(String str){
		try {
			if(str==null || str.trim().length()==0)
				return false;

			// Only ASCII digits after trimming pass, so "-1" and "1.5" are false; blank input is
			// false before the regex runs.
			return str.trim().matches("[0-9]*");
		}  catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 邮箱检验
	 * @param str
	 * @return
	 */
	public static boolean checkIsEmail(String str){
		if(str==null || str.trim().length()==0)
			return false;

		// The only test is for an "@" somewhere in the string.
		return str.contains("@");
	}

}

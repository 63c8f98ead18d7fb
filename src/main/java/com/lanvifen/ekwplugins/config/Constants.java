/*
 * Holds shared plugin constants: the platform tag, numeric codes for a local error, login expiry
 * and fetching phone contacts, and Chinese user-facing messages for a weak network, a missing
 * contacts permission, a malformed phone number and an unknown number location.
 */
package com.lanvifen.ekwplugins.config;

public class Constants {

    //[PLUGIN]平台标志	"Android"
    public static final String OS_PLATFORM = "Android";

    //[PLUGIN]本地错误码
    public static final int LOCAL_COMMON_CODE = 2000001;

    //[PLUGIN]登录失效
    public static final int LOGIN_EXPIRED = 10000;

    //[PLUGIN]网络信号不好
    public static final String ENGINE_WEAK_NETWORK_ERR = "网络信号不好";

    //[PLUGIN]获取手机联系人
    public static final int GET_MOBILE_CONTACTS = 1000;

    // 未开启读取联系人权限的提示
    public static final String CONTACTS_PERMISSION_ERR = "检测到您未开启读取联系人的权限，请打开设置->应用管理->示例应用->权限管理，找到读取联系人的权限并开启。";

    //手机号码格式不正确
    public static final String ILLEGAL_PHONE_NUMBER = "手机号码格式不正确";

    //查询不到归属地！
    public static final String PHONE_LOCATION_UNKNOWN = "查询不到归属地！";
}

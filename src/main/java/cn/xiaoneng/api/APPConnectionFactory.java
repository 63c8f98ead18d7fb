/*
 * Builds APPConnection instances behind the IAPPConnection interface, using either a caller-given
 * session id or a random one.
 */
package cn.xiaoneng.api;

import cn.xiaoneng.network.APPConnection;

import java.util.Random;

/**
 * 创建APPConnection实例的工厂类
 */
public class APPConnectionFactory {
	public static IAPPConnection createAppConnection(String settingid, String sdkVersion, String status, String platform,
			String url, IAPPListener listener) {
		// The session id is the decimal text of a random long, so it can be negative, for example
		// "-42".
		Random ran = new Random();
		long ranl = ran.nextLong();
		String sessionid = Long.valueOf(ranl).toString();
		IAPPConnection apiApp = new APPConnection(sessionid, settingid, sdkVersion, status, platform, url, listener);
		return apiApp;
	}

	public static IAPPConnection createAppConnection(String sessionid, String settingid, String sdkVersion, String status, String platform,
			String url, IAPPListener listener){
		IAPPConnection apiApp = null;
		// Any exception from the constructor is swallowed, and the result is then null.
		try {
			apiApp = new APPConnection(sessionid, settingid, sdkVersion, status, platform, url, listener);
		}catch (Exception e) {
		}
		return apiApp;
	}
}

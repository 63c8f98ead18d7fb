/*
 * Builds the system-information object returned to a web page. generateSysInfoData always fills OS
 * version, network, brand-model and token, then adds only the optional fields named in a
 * space-separated request string; every other optional field stays null.
 */
package com.lanvifen.ekwplugins.data;

import android.content.Context;
import android.media.AudioManager;

import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.utils.DeviceInfoUtils;

public class EkwSysInfoData {

	public String platform = "Android";
	public String osVersion = null;
	public String network   = null;
	public String agent     = null;
	public String token     = null;

	public String device    = null;
	public String IMEI      = null;
	public String uid       = null;
	public String ram       = null;
	public String cpu       = null;
	public String screenWidth  = null;
	public String screenHeight = null;
	public String volume       = null;

	/**
	 * data must be non-null because its token is read first; screen size is looked up once before
	 * the loop even when no screen field is requested.
	 */
	public static EkwSysInfoData generateSysInfoData(String request, Context context, EkwJsBridge.CommonData data) {
		EkwSysInfoData sysInfo = new EkwSysInfoData();

		sysInfo.osVersion = DeviceInfoUtils.getOSVersion();
		sysInfo.network = DeviceInfoUtils.getNetworkString(context);
		sysInfo.device = DeviceInfoUtils.getDeviceBrand() + " - " + DeviceInfoUtils.getDeviceModel();
		sysInfo.token = data.token;
		int[] screenSize = DeviceInfoUtils.getScreenSize(context);

		if (request != null) {
			// Tokens are matched exactly and case-sensitively; unknown names are ignored and a
			// repeated name just sets the same field again.
			String[] items = request.split(" ");
			for (String item : items) {
				switch (item) {
					case "IMEI":
						sysInfo.IMEI = DeviceInfoUtils.getIMEI(context);
						break;
					case "uid":
						sysInfo.uid = data.uid;
						break;
					case "ram":
						// Divides by 1024 and appends MB, so 4194304 becomes "4096MB".
						sysInfo.ram = (DeviceInfoUtils.getMemSize() / 1024L) + "MB";
						break;
					case "cpu":
						sysInfo.cpu = DeviceInfoUtils.getCpuType();
						break;
					case "screenWidth":
						sysInfo.screenWidth = String.valueOf(screenSize[0]);
						break;
					case "screenHeight":
						sysInfo.screenHeight = String.valueOf(screenSize[1]);
						break;
					case "volume":
						if (context != null) {
							AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
							int maxLevel = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
							int currLevel = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
							// Integer percentage of the music stream's maximum, truncated: level 7
							// of 15 gives 700 / 15 = 46.
							int volume = currLevel * 100 / maxLevel;
							sysInfo.volume = String.valueOf(volume);
						}
						break;
				}
			}
		}

		return sysInfo;
	}

	public class Request {
		public String request;
		public String callBack = "";
	}
}

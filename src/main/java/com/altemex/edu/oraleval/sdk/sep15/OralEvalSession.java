/*
 * Runs one evaluation on a background HandlerThread. The constructor starts the thread and posts
 * the construction of an Arbitrator there. Handlers from createHandler share that looper, so all
 * the work runs in order on one thread. stop and cancel post events to the static
 * Arbitrator.instance on that thread, while release clears the instance and quits the thread.
 * Device details are cached in static fields shared by all sessions.
 */
package com.altemex.edu.oraleval.sdk.sep15;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.altemex.edu.oraleval.sdk.sep15.session.RecognitionSession;
import com.altemex.edu.oraleval.sdk.sep15.session.SessionCallback;
import com.altemex.edu.oraleval.sdk.sep15.handlers.Arbitrator;
import com.altemex.edu.oraleval.sdk.sep15.utils.SdkUtils;

import java.util.regex.Pattern;

class OralEvalSession implements IOralEvalSDK, RecognitionSession {
	/**
	 * Both fields are filled together by initDeviceInfo on the first getUserAgent or
	 * getMacAddress2 call.
	 */
	private static String macAddress;
	private static String userAgent;
	
	/**
	 * These are public static and not set here, so every session reports the same values.
	 */
	public static String sdkVersion;
	public static int sdkCode;
	
	HandlerThread workerThread;
	Handler workerHandler;
	
	private OralEvalSDKFactory.OralEvalConfig config;
	private Context context;
	private OralEvalCallback callback;
	
	OralEvalSession(Context context, OralEvalSDKFactory.OralEvalConfig config, OralEvalCallback callback) {
		System.gc();
		// 文本被花括号包围时不保存录音
		if (Pattern.compile("^\\{.*\\}$").matcher(config.getText()).matches()) {
			config.setSaveAudio(false);
		}
		
		this.context = context;
		this.config = config;
		this.callback = callback;
		
		workerThread = new HandlerThread("OralEvalSDK-BGT");
		workerThread.start();
		workerHandler = new Handler(workerThread.getLooper());
		
		SdkUtils.setOutputOpus(config.isOutputOpus());

		// Built on the worker looper. The session keeps no reference to it, so stop and cancel
		// reach it through Arbitrator.instance.
		workerHandler.post(new Runnable() {
			@Override
			public void run() {
				new Arbitrator(OralEvalSession.this);
			}
		});
	}

	@Override
    public String getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public int getSdkCode() {
        return sdkCode;
    }

    @Override
	public String getUserAgent() {
		if (userAgent == null) {
			initDeviceInfo(context);
		}
		
		return userAgent;
	}
	
	@Override
	public void release() {
		// Clearing the instance makes any queued stop or cancel do nothing. quit then drops the
		// pending messages and ends the thread, which lets join return.
		Arbitrator.instance = null;
		workerThread.quit();
	}
	
	@Override
	public String getMacAddress2() {
		if (macAddress == null) {
			initDeviceInfo(context);
		}
		
		return macAddress;
	}
	
	@Override
	public OralEvalCallback getCallback() {
		return callback;
	}
	
	@Override
	public void join() {
		try {
			// Returns once release has ended the thread; an interrupt ends the wait early.
			workerThread.join();
		} catch (InterruptedException e) {
		}
	}

	@Override
	public Handler createHandler(String name, final SessionCallback callback) {
		final HandlerThread thread = workerThread;
		Log.i("SDK", "new  " + name + "handler @ t" + thread.getId());
		return new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				callback.handleMessage(msg);
			}
		};
	}

	@Override
	public OralEvalSDKFactory.OralEvalConfig getConfig() {
		return config;
	}

	@Override
	public void stop() {
		try {
			if (workerThread != null && workerThread.isAlive()) {
				workerHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							if (Arbitrator.instance != null) {
								Arbitrator.instance.handleExternalEvent(Arbitrator.ExternalEvents.exStop, null);
							}
						} catch (Exception e) {
							SdkUtils.logger.error("OralEvalSDK", "ERROR-----ERROR---------------", e);
						}
					}
				});
			}
		} catch (Exception e) {
			SdkUtils.logger.error("OralEvalSDK", "ERROR-----ERROR---------------", e);
		}
	}

	@Override
	public void cancel() {
		try{
			if (workerThread != null && workerThread.isAlive()) {
				workerHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							if (Arbitrator.instance != null) {
								Arbitrator.instance.handleExternalEvent(Arbitrator.ExternalEvents.exCancel, null);
							}
						} catch (Exception e) {
							SdkUtils.logger.error("OralEvalSDK", "ERROR-----ERROR---------------", e);
						}
					}
				});
			}
		}catch (Exception e) {
			SdkUtils.logger.error("OralEvalSDK", "ERROR-----ERROR---------------", e);
		}
	}

	@Override
    public String getVersion(){
        return SdkUtils.logger.getVersion();
    }

	@Override
	public String getProductKey() {
		return "YOUR_APP_KEY";
	}

	/**
	 * The app names no private server of its own: the session uses the SDK's servers.
	 */
	@Override
	public String getHost() {
		return null;
	}

	@Override
	public int getPort() {
		return 0;
	}

	private static void initDeviceInfo(Context context) {
        // For brand b, model m, SDK 29, package p and version 1.0 this gives "Android 3.6.23 b m29
        // p  1.0", with no space before the SDK level and two spaces before the version.
        WifiManager wifi =  (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        macAddress = "MAC-" + wifi.getConnectionInfo().getMacAddress();
        userAgent = "Android 3.6.23 "
				+ android.os.Build.BRAND + " " +  android.os.Build.MODEL
				+ android.os.Build.VERSION.SDK + " " 
				+ context.getPackageName() + " ";
		try
		{
			PackageInfo pInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			userAgent += " " + pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The user agent is kept, just without the version name.
			SdkUtils.logger.error("SDK", "SHOULD NOT SHOWN because we are looking for current package information", e);
		}
	}
}

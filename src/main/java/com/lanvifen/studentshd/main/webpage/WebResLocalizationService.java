/*
 * Service started with an intent that carries a "url" extra; each start replaces requestWrapper
 * with a new NetworkRequestWrapper bound to this service. onCreate puts the service in the
 * foreground before any start command runs.
 */
package com.lanvifen.studentshd.main.webpage;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.NetworkRequestWrapper;

/**
 * 本地化WebView 的一些h5的服务
 * 已废弃
 */
@Deprecated
public class WebResLocalizationService extends Service {
	private NetworkRequestWrapper requestWrapper;

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		initRequestWrapper(intent.getStringExtra("url"));
		// START_NOT_STICKY keeps the system from recreating the service after it is killed, so
		// this method runs only for explicit start calls.
		return START_NOT_STICKY;
	}

	private void initRequestWrapper(String url) {
		requestWrapper = new NetworkRequestWrapper(this);
	}

	@Override
	public void onCreate() {
		// Runs in the foreground under notification id 1, on the app's channel from Android 8 on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel("web_res", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
		}
		startForeground(1, new NotificationCompat.Builder(this, "web_res").build());
	}
}

// Stand-in for DeviceIdStore of the SingSound evaluation SDK (vendor jar, not served by any registry):
// keeps the generated device id in the app's preferences.
package com.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceIdStore {

    private static DeviceIdStore instance;
    private final SharedPreferences prefs;

    private DeviceIdStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ssound_device", Context.MODE_PRIVATE);
    }

    public static synchronized DeviceIdStore getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceIdStore(context);
        }
        return instance;
    }

    public String getDeviceId() {
        return prefs.getString("deviceId", "");
    }

    public void saveDeviceId(String deviceId) {
        prefs.edit().putString("deviceId", deviceId).apply();
    }
}

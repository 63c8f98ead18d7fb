package cn.xiaoneng.chatcore;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * State that the whole SDK shares: the application context and the SDK configuration that
 * XNUIUtils.saveXNSDKconfigsToSP stored.
 */
public class GlobalParam {
    private static GlobalParam instance;
    public Context _appContext = null;
    /** The robot's suggested questions: the first click always sends, later ones only while robotCanClick. */
    public boolean firstClickRobot = true;
    public boolean robotCanClick = true;

    public static synchronized GlobalParam getInstance() {
        if (instance == null) {
            instance = new GlobalParam();
        }
        return instance;
    }

    public Map<String, String> getXNSDKconfigs() {
        Map<String, String> configs = new HashMap<String, String>();
        if (_appContext != null) {
            for (Map.Entry<String, ?> e : _appContext.getSharedPreferences("xnsdkconfig", Context.MODE_PRIVATE).getAll().entrySet()) {
                configs.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return configs;
    }
}

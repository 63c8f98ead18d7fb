package cn.xiaoneng.chatcore;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.xiaoneng.utils.TransferActionData;
import cn.xiaoneng.utils.XNSPHelper;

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

    /** 0: the visitor asks a kefu first (T2D), 1: the visitor chats with the setting itself. */
    public int _model = 0;
    public String _siteid = null;
    public String _uid = null;
    public String _uname = null;
    public int _userlevel = 0;
    public String _clientid = null;
    public String _machineid = null;
    public String _version = null;
    /** 0 without network, 1 with. */
    public int _netType = 1;
    /** Server time minus this device's time, in ms. */
    public long _servertimecorrect = 0;
    public TransferActionData _transferActionData = null;
    /** How long a chat without messages stays connected before it sleeps, in ms. */
    public long sessionOverTimeLength = 5 * 60 * 1000;
    public XNMsgStore readOrWriteDb = new XNMsgStore();
    /** The last run ended without closing the chat (its messages are restored as not yet history). */
    public boolean isCrashed = false;
    /** The address that lists a site's chat servers ("flash server"). */
    public String _flashserver = null;
    private final Map<String, ServersURL> _servers = new HashMap<String, ServersURL>();

    public static synchronized GlobalParam getInstance() {
        if (instance == null) {
            instance = new GlobalParam();
        }
        return instance;
    }

    public int updateNetType() {
        ConnectivityManager cm = (ConnectivityManager) _appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? 1 : 0;
    }

    public String getFlashServerURL(String siteid) {
        return _flashserver + "?siteid=" + siteid;
    }

    public String getKefuURL(String t2dstatus, String settingid, String kfuid) {
        return t2dstatus + "?siteid=" + _siteid + "&settingid=" + settingid + "&uid=" + _uid
                + "&kfuid=" + (kfuid == null ? "" : kfuid);
    }

    /** The site's servers as read last, or null. */
    public synchronized ServersURL getServersFromMap(String siteid) {
        return _servers.get(siteid);
    }

    /** Reads the site's server list and keeps it, with the time, in memory and in the "getflashserver" preferences. */
    public synchronized ServersURL saveServers(String siteid, String json) {
        ServersURL servers = new ServersURL();
        if (!servers.getServersFromDB(json)) {
            return null;
        }
        servers.updateTimeStamp();
        _servers.put(siteid, servers);
        XNSPHelper sp = new XNSPHelper(_appContext, "getflashserver");
        sp.putValue("flashserverurl" + siteid, json);
        sp.putValue("flashservertime" + siteid, String.valueOf(servers._updateTimeStamp));
        return servers;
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

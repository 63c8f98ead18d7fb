/*
 * Keeps an in-memory map from site or seller id to that id's server addresses, and persists the
 * xpushim and xpushthirdpush pair through XPushStore as one string joined by "@@". setServersMap
 * files an incoming map under its siteidOrSellerid value. getServers answers from memory; when no
 * entry is there, it reads the stored string, splits it back into a two-entry map and caches that
 * map. The result is then handed to the callback.
 */
package cn.xiaoneng.xnserver;

import android.content.Context;

import cn.xiaoneng.utils.NtLog;
import cn.xiaoneng.xpush.XPush;
import cn.xiaoneng.xpush.manager.XPushStore;

import java.util.HashMap;
import java.util.Map;

public class XNServer {

    /**
     * Shared by all calls and keyed by the id value that each registered map carries.
     */
    private static Map<String, Map<String, String>> serversMap = new HashMap<String, Map<String, String>>();

    public static void setServersMap(Context context, Map<String, String> serversMap) {

        try {
            // A map without an id is ignored, so nothing is cached or persisted for it.
            if (serversMap.get("siteidOrSellerid") == null) {
                return;
            }
            XNServer.serversMap.put(serversMap.get("siteidOrSellerid"), serversMap);
            if (serversMap.get("xpushim") != null && serversMap.get("xpushthirdpush") != null) {
                NtLog.i_ui("xpush服务地址，xpushthirdpush=" + serversMap.get("xpushthirdpush") + ",xpushim=" + serversMap.get("xpushim"));
                // Both parts are trimmed first, so " a" and "b " are saved as "a@@b".
                String value = serversMap.get("xpushim").trim() + "@@" + serversMap.get("xpushthirdpush").trim();
                XPushStore.putValueToXNSP(context, serversMap.get("siteidOrSellerid"), value);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void getServers(Context context, String siteidOrsellerid, AfterRequest afterRequest) {

        getServers(context, siteidOrsellerid, afterRequest, 3);
    }

    public static void getServers(Context context, String siteidOrsellerid, AfterRequest afterRequest, int reTry) {

        try {

            // With XPush disabled the callback is never invoked.
            if (!XPush.enableXPush) {
                return;
            }

            NtLog.i_ui("siteidOrsellerid1=" + siteidOrsellerid);
            try {
            if (serversMap.get(siteidOrsellerid) == null || serversMap.get(siteidOrsellerid).size() < 0) {
                String value = XPushStore.getValueToXNSP(context, siteidOrsellerid, null);
                if (value != null) {
                    // A value without "@@" throws on strArr[1]; the error is logged and afterRequest is still called.
                    String[] strArr = value.split("@@");
                    Map<String, String> server = new HashMap<String, String>();
                    server.put("xpushim", strArr[0]);
                    server.put("xpushthirdpush", strArr[1]);
                    serversMap.put(siteidOrsellerid, server);
                }
            }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Called even when nothing was found in memory or storage, in which case the map
            // argument is null.
            if (afterRequest != null) {
                afterRequest.onSuccess(siteidOrsellerid, serversMap.get(siteidOrsellerid));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Stand-in for the Zhuge analytics SDK (com.zhuge.analysis.stat, not served), an analytics
 * service: keeps the app key, channel, upload addresses, user and properties it is given, queues
 * the tracked events in this process and writes them to the log when flushed. Nothing is sent.
 */
package com.zhuge.analysis.stat;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps every tracked event in this process until flush, which writes them to the log; the Zhuge
 * SDK itself uploads events to its servers, while this stub sends nothing and ignores each Context
 * argument it is given.
 */
public class ZhugeSDK {

    private static final String TAG = "ZhugeSDK";
    private static final ZhugeSDK INSTANCE = new ZhugeSDK();

    private String uploadUrl;
    private String backupUrl;
    private ZhugeParam param;
    private String userId;
    private final JSONObject superProperties = new JSONObject();
    private final JSONObject utm = new JSONObject();
    private final List<JSONObject> pending = new ArrayList<>();

    private ZhugeSDK() {
    }

    public static ZhugeSDK getInstance() {
        return INSTANCE;
    }

    public synchronized void setUploadURL(String url, String backupUrl) {
        this.uploadUrl = url;
        this.backupUrl = backupUrl;
    }

    public synchronized void init(Context context, ZhugeParam param) {
        this.param = param;
    }

    /**
     * Properties added to every event.
     */
    public synchronized void setSuperProperty(JSONObject properties) {
        merge(superProperties, properties);
    }

    /**
     * The campaign (utm_*) properties of the install.
     */
    public synchronized void setUtm(JSONObject properties) {
        merge(utm, properties);
    }

    public synchronized void identify(Context context, String uid, JSONObject properties) {
        this.userId = uid;
        JSONObject event = event("$identify", properties);
        pending.add(event);
    }

    public synchronized void track(Context context, String eventName) {
        pending.add(event(eventName, null));
    }

    public synchronized void track(Context context, String eventName, Map<String, Object> properties) {
        pending.add(event(eventName, properties == null ? null : new JSONObject(properties)));
    }

    public synchronized void track(Context context, String eventName, JSONObject properties) {
        pending.add(event(eventName, properties));
    }

    /**
     * Writes the queued events to the log and empties the queue.
     */
    public synchronized void flush(Context context) {
        // The upload address only labels the log line here: no request goes to it or to the backup
        // address, and events are dropped once logged.
        String to = uploadUrl != null ? uploadUrl : backupUrl;
        for (JSONObject event : pending) {
            Log.d(TAG, "event for " + to + ": " + event);
        }
        pending.clear();
    }

    private JSONObject event(String name, JSONObject properties) {
        JSONObject event = new JSONObject();
        try {
            event.put("event", name);
            event.put("time", System.currentTimeMillis());
            if (param != null) {
                event.put("appKey", param.appKey);
                event.put("channel", param.appChannel);
            }
            if (userId != null) {
                event.put("uid", userId);
            }
            JSONObject all = new JSONObject();
            merge(all, superProperties);
            merge(all, utm);
            merge(all, properties);
            event.put("properties", all);
        } catch (JSONException ignored) {
        }
        return event;
    }

    private static void merge(JSONObject into, JSONObject from) {
        if (from == null) {
            return;
        }
        java.util.Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                into.put(key, from.opt(key));
            } catch (JSONException ignored) {
            }
        }
    }
}

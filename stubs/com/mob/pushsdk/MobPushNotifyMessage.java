/*
 * Stand-in for the MobPush SDK (com.mob.pushsdk, not served), a push service: a notification
 * message, with the extras its sender attached.
 */
package com.mob.pushsdk;

import java.util.HashMap;

public class MobPushNotifyMessage {

    private String messageId;
    private String title;
    private String content;
    private HashMap<String, String> extrasMap = new HashMap<>();

    public HashMap<String, String> getExtrasMap() {
        return extrasMap;
    }
}

/*
 * Stand-in for the MobPush SDK (com.mob.pushsdk, not served), a push service: a custom (silent)
 * message.
 */
package com.mob.pushsdk;

import java.util.HashMap;

public class MobPushCustomMessage {

    private String messageId;
    private String content;
    private HashMap<String, String> extrasMap = new HashMap<>();
}

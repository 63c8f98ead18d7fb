package cn.xiaoneng.network;

import java.util.Set;

/**
 * One app connection that shares the MQTT connection: its id, its topics and its callbacks.
 */
public interface IMQTTListener {
    String getAppid();

    boolean hasSubscribeTopic(String topic);

    Set<String> getSubscribeTopic();

    void onConnectStatus(int status);

    void onPublish(String topic, String msg);

    void onPublishACK(boolean result, String msg);

    void onSubscribeACK(boolean result, String[] topics);
}

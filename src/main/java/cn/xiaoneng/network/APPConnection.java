package cn.xiaoneng.network;

import cn.xiaoneng.api.IAPPConnection;
import cn.xiaoneng.api.IAPPListener;

import java.util.HashSet;
import java.util.Set;

import org.fusesource.mqtt.client.QoS;

/**
 * One chat's connection to the chat server over the shared MQTT connection of its server address:
 * it publishes the chat's commands to the server's topic of the target (kefu or setting) and hands
 * what the server sends to the visitor's client topic, and the connection's status, to the chat.
 */
public class APPConnection implements IAPPConnection, IMQTTListener {
	private final String _sessionid;
	private final String _uid;
	private final String _clientid;
	private final String _server;
	private final String _targetid;
	private final IAPPListener _listener;
	private final String _appid;
	private MQTTConnection _mqtt = null;
	private int _status = 0;

	public APPConnection(String sessionid, String uid, String clientid, String server, String targetid, String chatsessionid, IAPPListener listener) {
		_sessionid = sessionid;
		_uid = uid;
		_clientid = clientid;
		_server = server;
		_targetid = targetid;
		_listener = listener;
		_appid = "APPCONNECTION_" + chatsessionid + "_" + sessionid;
	}

	public void connect() {
		MQTTConnectionManager.getInstance().init(_clientid, _uid);
		_mqtt = MQTTConnectionManager.getInstance().getMQTT(_server);
		if (_mqtt != null) {
			_mqtt.addAppConnection(this);
		}
	}

	public void disconnect() {
		if (_mqtt != null) {
			_mqtt.removeAppConnection(this);
			_mqtt = null;
		}
		_status = 0;
	}

	public void publishWithACK(String msg) {
		if (_mqtt != null) {
			_mqtt.publish(_appid, "S/TCHAT/" + _targetid, msg, QoS.AT_LEAST_ONCE);
		}
	}

	public int getConnectStatus() {
		return _status;
	}

	public String getSessionid() {
		return _sessionid;
	}

	public String getAppid() {
		return _appid;
	}

	/** The server answers on the client's own topic, which the MQTT connection subscribes itself. */
	public boolean hasSubscribeTopic(String topic) {
		return false;
	}

	public Set<String> getSubscribeTopic() {
		return new HashSet<String>();
	}

	public void onConnectStatus(int status) {
		_status = status;
		_listener.onConnectStatus(status);
	}

	public void onPublish(String topic, String msg) {
		_listener.onPublish(msg);
	}

	public void onPublishACK(boolean result, String msg) {
		_listener.onPublishACK(result, msg);
	}

	public void onSubscribeACK(boolean result, String[] topics) {
	}
}

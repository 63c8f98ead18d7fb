/*
 * Process-wide registry that hands out one MQTTConnection per host, all sharing the client id
 * given to init(). getMQTT returns null until init() succeeds, then creates a connection for a
 * host on first request and reuses it afterwards. A connection removes itself through removeMQTT
 * when its last listener leaves. destoryInstance tears down every connection and drops the
 * singleton, so the next getInstance starts empty and not initialised.
 */
package cn.xiaoneng.network;

import java.util.HashMap;
import java.util.Map;

public class MQTTConnectionManager {
	private static MQTTConnectionManager _instance = null;
	private Map<String, MQTTConnection> _host2mqtt = null;
	private String _clientid = null;
	private String _userid = null;
	private boolean _init = false;

	//构造函数
	private MQTTConnectionManager() {
		_host2mqtt = new HashMap<String, MQTTConnection>();
		_clientid = null;
		_userid = null;
	}

	public static MQTTConnectionManager getInstance() {
		if (_instance == null) {
			_instance = new MQTTConnectionManager();
		}
		return _instance;
	}

	public static void destoryInstance() {
		try
		{
			if (_instance == null) return;

			_instance.destory();
			_instance = null;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void destory() {
		try {
			MQTTConnection mqtt = null;
			for(Map.Entry<String, MQTTConnection> entry : _host2mqtt.entrySet()) {
				mqtt = entry.getValue();
				if (mqtt == null) continue;
				// Each connection is destroyed before the map is cleared and dropped.
				mqtt.destory();
			}
			_host2mqtt.clear();
			_host2mqtt = null;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 *
	 * @param clientid 用户clientid
	 * @param userid 用户userid
	 */
	public void init(String clientid, String userid) {
		try {
			// Both ids must be non-empty; otherwise the earlier values and the _init flag stay as
			// they were.
			if(userid == null || userid.length() <= 0) return;
			if(clientid == null || clientid.length() <= 0) return;

			_userid = userid;
			_clientid = clientid;
			_init = true;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public String getClientid() {
		return _clientid;
	}

	public String getUserid() {
		return _userid;
	}
	/**
	 *
	 * @param host Host to MQTTConnection
	 * @return  MQTTConnection
     */
	public MQTTConnection getMQTT(String host) {
		try {
			if (_init == false) return null;
			if (host == null || host.length() <= 0) return null;

			MQTTConnection mqtt = _host2mqtt.get(host);
			if (mqtt == null) {
				mqtt = new MQTTConnection(_clientid, host);
				_host2mqtt.put(host, mqtt);
			}
			return mqtt;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 *  删除已经存在的mqtt连接
	 *
	 * @param host Host to MQTTConnection
     */
	public void removeMQTT(String host) {
		try {
			if (host == null || host.length() <= 0) return;
			// Only the map entry is dropped; the connection itself is not destroyed here.
			if (_host2mqtt.containsKey(host) == false) return;

			_host2mqtt.remove(host);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}

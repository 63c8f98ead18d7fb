/*
 * Keeps one MQTT callback connection to a single host for one client id and shares it among
 * listeners keyed by app id. Building the object configures the client and starts a connect. A
 * timer calls run() every second to step the internal status from connecting through connected and
 * subscribing to completed, retrying the own-topic subscribe and falling back after a 20 s stall.
 * Library callbacks and subscribe results feed the same status field, and each change is folded
 * into a three-value app status pushed to listeners. Incoming messages go to listeners reporting
 * that topic, else to all of them, and removing the last listener tears the connection down.
 */
package cn.xiaoneng.network;

import android.os.SystemClock;
import android.text.TextUtils;

import cn.xiaoneng.utils.NtLog;
import cn.xiaoneng.utils.OneTimer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.fusesource.hawtbuf.Buffer;
import org.fusesource.hawtbuf.UTF8Buffer;
import org.fusesource.hawtdispatch.Dispatch;
import org.fusesource.mqtt.client.Callback;
import org.fusesource.mqtt.client.CallbackConnection;
import org.fusesource.mqtt.client.Listener;
import org.fusesource.mqtt.client.MQTT;
import org.fusesource.mqtt.client.QoS;
import org.fusesource.mqtt.client.Topic;

/**
 * Serves both as the timer task (run) and as the library's connection listener, so the one-second
 * tick and network events update the same fields.
 */
public class MQTTConnection implements Runnable, Listener {
	/**
	 * Internal connection states: run() steps them forward, and updateAppStatus folds them into 0,
	 * 1 or 2 for listeners.
	 */
	public static final int ST_INIT = 0;
	public static final int ST_CONNECTING = 1;
	public static final int ST_CONNECTED = 2;
	public static final int ST_SUBSCRIBING= 3;
	public static final int ST_CONNECTCOMPLETED = 4;
	public static final int ST_DISCONNECTED = 5;

	private String _host = null;
	private String _clientid = null;
	private int _status = ST_INIT;
	/**
	 * Wall-clock time of the last status change; isStatusTimeout compares it with STATUS_TIMEOUT,
	 * and 0 means no change has happened yet.
	 */
	private long _statusTimeStamp = 0;
	// 开始连接的时间戳
	private long _startConnectingTimeStamp = 0;
	// app 状态: 0 连接断开, 1 正在连接中, 2 连接建立
	private int _appstatus = 0;

	/**
	 * Own topic built from the client id; a successful subscribe acknowledgement on exactly this
	 * topic is what marks the connection complete.
	 */
	private String _mytopic = null;
	/**
	 * Will topic and message are registered with the broker at connect time, and destory() also
	 * publishes them before disconnecting.
	 */
	private String _mywilltopic = null;
	private String _mywillmsg = null;

	//定时器基时间:毫秒
	private long STATUS_TIMER_INTERVAL = 1*1000;
	// 网络状态超时 所需要时间
	private long STATUS_TIMEOUT = 20*1000;
	// 开始连接超时
	private long STARTCONNECTING_TIMEOUT = 180*1000;

	private MQTT _mqtt = null;

	final private int CONNECTATTEMPTMAX = -1;			// 断开连接后的持续重连次数
	/**
	 * The reconnect delay starts at 1000 ms and is doubled by the back-off multiplier up to this
	 * 3000 ms cap, giving 1000, 2000, 3000, 3000 ms.
	 */
	final private long RECONNECTDELAY = 1000;
	final private long RECONNECTDELAYMAX = 3000;

	/**
	 * App id for the connection's own subscription, suffixed with the creation time in
	 * milliseconds; subscribe callbacks carrying it go to onSubscribeACK instead of to a listener.
	 */
	private String ROOT_APPID = null;

	private CallbackConnection _callbackConnection = null;
	/**
	 * Listeners keyed by app id; adding a second listener with the same app id replaces the first.
	 */
	private ConcurrentHashMap<String, IMQTTListener> _appid2listeners = null;

	/**
	 * Runs run() every STATUS_TIMER_INTERVAL until the connection completes; it is removed on
	 * completion and added again on disconnect or failure.
	 */
	private OneTimer _timer = null;

	/**
	 * Set by removeAppConnection just before teardown, so onConnected and onDisconnected ignore
	 * any late library events.
	 */
	private boolean isTodestoryThisMQTT = false;// 标记是否已经调用destory方法

	public MQTTConnection(String clientid, String host) {
		NtLog.i_logic("MQTTConnection  进入MQTTConnection，开始初始化");
		try {
			// On an empty client id or host the constructor returns before init(), so no MQTT
			// client is ever created.
			if(clientid == null || clientid.length() <= 0) return;
			if(host == null || host.length() <= 0) return;

			_host = host;
			_clientid = clientid;
			_mytopic = "C/" + _clientid;
			_mywilltopic = "S/WILL/" + _clientid;
			_mywillmsg = "{}";

			// Starting from DISCONNECTED makes init's updateStatus(ST_INIT) count as a change, and
			// connect() accepts both of these states.
			_status = ST_DISCONNECTED;

			//定义为unique appid
			ROOT_APPID = "MQTTCONNECTION_APPID_" + System.currentTimeMillis();

			_mqtt = null;
			_appid2listeners = new ConcurrentHashMap<String, IMQTTListener>();

			_timer = new OneTimer();
			init();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return;
	}

	private void init() {
		try {
			// Builds the client only once; while _mqtt is set, a second call does nothing.
			if (_mqtt != null) return;

			// The tick is registered before connecting so that run() can time out a connect that
			// never answers.
			_timer.addRunable(this, STATUS_TIMER_INTERVAL);

			updateStatus(ST_INIT);

			_mqtt = new MQTT();
			_mqtt.setHost(_host);
			_mqtt.setClientId(_clientid);
			// With clean session off, the broker keeps this client id's subscriptions across
			// reconnects; keep-alive is 180 seconds.
			_mqtt.setCleanSession(false);
			_mqtt.setKeepAlive((short) (60 * 3));
			_mqtt.setUserName("ntguest");
			_mqtt.setPassword("<mqtt-password>");
			_mqtt.setWillTopic(_mywilltopic);
			_mqtt.setWillMessage(_mywillmsg);
			_mqtt.setWillQos(QoS.AT_MOST_ONCE);
			_mqtt.setWillRetain(false);
			_mqtt.setVersion("3.1.1");
			_mqtt.setUseLocalHost(false);
			_mqtt.setConnectAttemptsMax(CONNECTATTEMPTMAX);
			_mqtt.setReconnectDelay(RECONNECTDELAY);
			_mqtt.setReconnectDelayMax(RECONNECTDELAYMAX);
			_mqtt.setReconnectBackOffMultiplier(2);
			_mqtt.setReceiveBufferSize(256 * 1024);
			_mqtt.setSendBufferSize(256 * 1024);
			_mqtt.setTrafficClass(8);
			_mqtt.setMaxReadRate(0);
			_mqtt.setMaxWriteRate(0);
			// Library callbacks for this connection run on a dispatch queue named after the client
			// id.
			_mqtt.setDispatchQueue(Dispatch.createQueue(_clientid));

			_callbackConnection = _mqtt.callbackConnection();

			NtLog.i_logic("MQTTConnection mqtt 初始化成功   开启监听");
			// The listener is attached before connect(), so onConnected and onPublish arrive here
			// from the first connect onward.
			_callbackConnection.listener(this);

			connect();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts a connect only from DISCONNECTED or INIT and otherwise does nothing. On success it
	 * subscribes the own topic under ROOT_APPID, whose acknowledgement completes the connection. A
	 * failure only logs, so run() moves CONNECTING to DISCONNECTED after 20 s.
	 */
	void connect() {
		if ((_status == ST_DISCONNECTED) || (_status == ST_INIT)) {
			updateStatus(ST_CONNECTING);

			NtLog.i_logic("MQTTConnection mqtt准备连接!");
			// Connect to the MQTT server
			_callbackConnection.connect(new Callback<Void>() {
				// Connect successfully
				public void onSuccess(Void v) {
					subscribe(ROOT_APPID, _mytopic);
					NtLog.i_logic("MQTTConnection mqtt连接成功  开始订阅   topic : " + _mytopic);
				}

				// Failed to connected
				@Override
				public void onFailure(Throwable throwable) {
					NtLog.i_logic("MQTTConnection mqtt连接失败");
				}
			});
		}
	}

	public void destory() {
		try {
			// After the first call _mqtt is null, so later calls return at once.
			if (_mqtt == null) return;

			updateStatus(ST_DISCONNECTED);

			if (_mqtt != null) {

				if (_callbackConnection != null) {

					// The will message is published as retained, with no completion callback,
					// before disconnecting.
					_callbackConnection.publish(_mywilltopic, _mywillmsg.getBytes(), QoS.AT_MOST_ONCE, true, null);

					NtLog.i_logic("MQTTConnection mqtt 断开成功");

					_callbackConnection.disconnect(null);
					_callbackConnection = null;
				}

				_mqtt = null;
				// Stops the tick so that run() no longer acts on the torn-down connection.
				_timer.removeRunable(this);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps INIT, CONNECTING, CONNECTED and SUBSCRIBING to 1, COMPLETED to 2 and DISCONNECTED to 0.
	 * Listeners are notified only when that value changes, so CONNECTING to SUBSCRIBING stays at 1
	 * and sends nothing.
	 */
	private void updateAppStatus(int status) {
		// app 状态: 0 连接断开, 1 正在连接中, 2 连接建立
		int appstatus = -1;

		switch(status) {
			case ST_CONNECTED:
			case ST_SUBSCRIBING:
			case ST_CONNECTING:
			case ST_INIT:
				appstatus = 1;
				break;
			case ST_CONNECTCOMPLETED:
				appstatus = 2;
				break;
			case ST_DISCONNECTED:
				appstatus = 0;
				break;
			default:
				break;
		}

		if (appstatus < 0) return;

		if (appstatus == _appstatus) return;

		_appstatus = appstatus;

		for(IMQTTListener listener : _appid2listeners.values()) {
			if (listener == null) continue;

			listener.onConnectStatus(_appstatus);
		}
	}

	private void updateStatus(int status) {
		// A call with the current status is a no-op, so timestamps and listeners are touched only
		// on a real change.
		if (_status == status) return;

		// 更新当前状态下的 Timestamp
		_statusTimeStamp = System.currentTimeMillis();

		_status = status;

		// The start time is taken at the first change after a completion and cleared when the
		// connection completes, so it covers a whole attempt across retries.
		if (_startConnectingTimeStamp == 0 && status != ST_CONNECTCOMPLETED) {
			_startConnectingTimeStamp = System.currentTimeMillis();
		}

		if (status == ST_CONNECTCOMPLETED) {
			// Reaching COMPLETED stops the tick; only onDisconnected or onFailure start it again.
			_timer.removeRunable(this);
			// 初始化连接标志位
			_startConnectingTimeStamp = 0;
		}

		updateAppStatus(status);
	}

	private boolean isStatusTimeout() {
		long updateTime = System.currentTimeMillis();
		// Returns true once the current status has lasted at least 20 s: a change at t=0 checked
		// at t=20000 ms gives true, and at t=19999 it gives false.
		if (_statusTimeStamp > 0 && (updateTime - _statusTimeStamp) >= STATUS_TIMEOUT) {
			return true;
		}
		return false;
	}

	private boolean isStartConnectingTimeout() {
		long updateTime = System.currentTimeMillis();
		// Same test measured from the start of the current attempt, with a 180 s limit.
		if (_startConnectingTimeStamp > 0 && (updateTime - _startConnectingTimeStamp) >= STARTCONNECTING_TIMEOUT) {
			return true;
		}
		return false;
	}

	/**
	 * One tick of the status machine. A stalled CONNECTING falls back to DISCONNECTED, and a
	 * stalled SUBSCRIBING falls back to CONNECTED. The next tick turns CONNECTED into SUBSCRIBING
	 * and resends the subscribe, so a lost acknowledgement is retried about every 21 s. INIT,
	 * COMPLETED and DISCONNECTED get no action here.
	 */
	public void run() {
		try {
			updateStatus(_status);

			if (_status == ST_CONNECTCOMPLETED) return;

			if (_status == ST_INIT) return;

			switch(_status) {
				case ST_CONNECTING:
					if (isStatusTimeout()) {
						// 更新状态
						updateStatus(ST_DISCONNECTED);
					}
					break;
				case ST_SUBSCRIBING:

					if (isStatusTimeout()) {
						updateStatus(ST_CONNECTED);
					}
					break;
				case ST_CONNECTED:
					updateStatus(ST_SUBSCRIBING);
					subscribe(ROOT_APPID, _mytopic);
					break;
				case ST_DISCONNECTED:

					// 超时后不在此处释放连接
					if (isStatusTimeout()) {
					}
					break;
				default:
					break;
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only acknowledgements for the own topic count: success completes the connection, and failure
	 * drops back to CONNECTED so that the next tick subscribes again.
	 */
	public void onSubscribeACK(boolean success, String topic) {
		if (topic == null) return;

		try {
			// 只处理根主题
			if (!topic.equals(_mytopic)) return;

			if (success) {
				// 订阅成了，连接就成了
				updateStatus(ST_CONNECTCOMPLETED);
			}
			else {
				updateStatus(ST_CONNECTED);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void onUnsubscribeACK(boolean success, String topic) {


	}

	/**
	 * Moving to CONNECTED lets run() start the own-topic subscribe on its next tick; connect()'s
	 * success callback also subscribes, so the subscribe can be sent twice.
	 */
	@Override
	public void onConnected() {
		NtLog.i_logic("MQTTConnection mqtt已经连接");
		// 已经执行 destoy() 进入方法体
		if (isTodestoryThisMQTT) {
			NtLog.i_logic("MQTTConnection onConnected 已经销毁本实例");
			return;
		}
		// 避免重复执行连接
		if (_status == ST_CONNECTED)  return;

		updateStatus(ST_CONNECTED);
	}

	@Override
	public void onDisconnected() {
		NtLog.i_logic("MQTTConnection mqtt失去连接");
		// 已经执行 destoy() 进入方法体
		if (isTodestoryThisMQTT) {
			NtLog.i_logic("MQTTConnection onDisconnected 已经销毁本实例");
			return;
		}

		// Sends 0 to listeners directly without updating _appstatus, so the updateStatus call
		// below can send 0 a second time.
		notifyMqttDisconnect(0);
		if (_status == ST_DISCONNECTED) return;

		updateStatus(ST_DISCONNECTED);

		_timer.removeRunable(this);
		// The tick is removed and added again because reaching COMPLETED had removed it.
		_timer.addRunable(this, STATUS_TIMER_INTERVAL);
		// 线程睡眠 1s
		SystemClock.sleep(1000L);
	}

	@Override
	public void onFailure(Throwable throwable) {
		NtLog.i_logic("MQTTConnection mqtt连接失败");

		notifyMqttDisconnect(0);
		if (_status == ST_DISCONNECTED) return;

		updateStatus(ST_DISCONNECTED);

		_timer.removeRunable(this);
		_timer.addRunable(this, STATUS_TIMER_INTERVAL);
	}

	/**
	 *
	 * @param status 通知给所有 listener 的 app 连接状态
	 */
	private void notifyMqttDisconnect(int status) {
		for(IMQTTListener listener : _appid2listeners.values()) {
			if (listener == null) continue;

			listener.onConnectStatus(status);
		}
	}


	@Override
	public void onPublish(UTF8Buffer topic, Buffer payload, Runnable ack) {
		NtLog.i_logic("MQTTConnection mqtt监听中。。。。。");
		try {
			// The payload is decoded with the platform default charset.
			String msg = new String(payload.toByteArray());
			String str_topic = topic.toString();

			if ( ! TextUtils.isEmpty(str_topic) ) {
				// Delivers to each listener whose hasSubscribeTopic matches the topic; if none
				// matches, the message goes to every listener.
				Set<String> set_appid = getAppidsBySubscribeTopic(str_topic);

				if ( set_appid != null && set_appid.size() > 0 ) {

					for(String appid : set_appid) {
						IMQTTListener listener = _appid2listeners.get(appid);
						if (listener == null) continue;

						listener.onPublish(str_topic, msg);
					}
				}
				else {
					// 给未订阅，但有listener listen的方
					for(IMQTTListener listener : _appid2listeners.values()) {
						if (listener == null) continue;

						listener.onPublish(str_topic, msg);
					}
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		finally{
			// The acknowledgement runs in finally, so the message is acknowledged even when the
			// topic is empty or a listener throws.
			ack.run();
		}
	}

	public void publish(String appid, String topic, String msg, QoS qos) {
		try {
			if (_callbackConnection == null) return;
			// With no connection or any null argument it returns silently and no onPublishACK
			// follows. Messages are never retained, and the listener is looked up by appid only
			// when the result arrives.
			if (topic == null || msg == null || qos == null) return;

			_callbackConnection.publish(topic, msg.getBytes(), qos, false, new Callback<Void>() {
				// publish successfully
				@Override
				public void onSuccess(Void v) {

					IMQTTListener listener = _appid2listeners.get(appid);
					if (listener == null) return;

					if (listener != null) {
						listener.onPublishACK(true, msg);
					}
				}

				// publish failed
				@Override
				public void onFailure(Throwable value) {

					IMQTTListener listener = _appid2listeners.get(appid);
					if (listener == null) return;

					if (listener != null) {
						listener.onPublishACK(false, msg);
					}
				}
			});
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void subscribe(String appid, String topic) {

		try {
			// A null topic becomes an array entry that the array overload skips.
			subscribe(appid, new String[]{topic});
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *
	 * @param appid  应用标识
	 * @param topics 订阅的主题列表
	 */
	public void subscribe(final String appid, final String[] topics) {
		// Empty or null topics are dropped and each remaining one is requested at QoS 1; if none
		// remain, no request is sent and no callback fires.
		if (topics == null) return;

		try {
			ArrayList<Topic> arrayList_topic = new ArrayList<Topic>();
			for (String topic : topics) {
				if (topic != null && topic.length() != 0) {
					arrayList_topic.add(new Topic(topic, QoS.AT_LEAST_ONCE));
					NtLog.i_logic("MQTTConnection  topics: "+ topic.toString());
				}
			}
			if (arrayList_topic.size() == 0) return ;

			// Results are reported against the whole original array: for ROOT_APPID each non-null
			// topic goes to onSubscribeACK, where only the own topic has effect, and for other ids
			// the owning listener gets one call with all the topics.
			_callbackConnection.subscribe(arrayList_topic.toArray(new Topic[arrayList_topic.size()]), new Callback<byte[]>(){

				@Override
				public void onSuccess(byte[] qoses) {
					NtLog.i_logic("MQTTConnection  mqtt 订阅成功");

					if (appid== null) return;

					// 内部管理自动订阅的主题
					if (ROOT_APPID.equals(appid)) {
						for (String topic : topics) {
							if (topic != null) {
								onSubscribeACK(true, topic);
							}
						}
						return;
					}

					IMQTTListener listener = _appid2listeners.get(appid);
					if( listener == null) return;

					listener.onSubscribeACK(true, topics);
				}

				@Override
				public void onFailure(Throwable throwable) {
					NtLog.i_logic("MQTTConnection  mqtt 订阅失败");

					if (appid== null) return;

					// 内部管理自动订阅的主题
					if (ROOT_APPID.equals(appid)) {
						for (String topic : topics) {
							if (topic != null) {
								onSubscribeACK(false, topic);
							}
						}
						return;
					}

					IMQTTListener listener = _appid2listeners.get(appid);
					if( listener == null) return;

					listener.onSubscribeACK(false, topics);
				}
			});
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}


	public void unsubscribe(String appid, String topic) {

		try{
			unsubscribe(appid, new String[] {topic});
		}
		catch(Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 *
	 * @param appid  应用标识
	 * @param topics 取消订阅的主题列表
	 */
	public void unsubscribe(String appid, final String[] topics) {

		try {
			if (topics == null || topics.length == 0) return;

			ArrayList<UTF8Buffer> utf8Buffers = new ArrayList<UTF8Buffer>();
			String topic = "";
			for (int i = 0; i < topics.length; i++) {
				topic = topics[i];

				if(topic == null || topic.length() == 0) continue;

				NtLog.i_logic("MQTTConnection mqtt 反订阅topic=" + topic);
				utf8Buffers.add(UTF8Buffer.utf8(topic));
			}

			// The outcome is only logged, and no listener is told.
			_callbackConnection.unsubscribe(utf8Buffers.toArray(new UTF8Buffer[utf8Buffers.size()]),new Callback<Void>() {
				@Override
				public void onSuccess(Void aVoid) {
					NtLog.i_logic("MQTTConnection mqtt 取消订阅成功");
				}

				@Override
				public void onFailure(Throwable throwable) {
					NtLog.i_logic("MQTTConnection mqtt 取消订阅失败");
				}
			});
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers by app id, ignoring null ids, and at once sends the new listener the current
	 * status mapped by getAppStatusByNetworkStatus.
	 */
	public void addAppConnection(IMQTTListener listener) {
		if (listener == null) return;

		try {
			String appid = listener.getAppid();
			if (appid == null) return;

			_appid2listeners.put(appid, listener);

			int status = getAppStatusByNetworkStatus(_status);

			if (status >= 0) {
				listener.onConnectStatus(status);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void appConnectFailed(String appid, int errcode) {

	}

	/**
	 * Returns a new set of the app ids of listeners reporting this topic; a null topic instead
	 * returns the map's own key set.
	 */
	private Set<String> getAppidsBySubscribeTopic(String topic) {
		Set<String> set_appid = new HashSet<String>();

		try {
			if (topic == null) return _appid2listeners.keySet();

			for(IMQTTListener listener : _appid2listeners.values()) {
				if (listener == null) continue;

				if ( listener.hasSubscribeTopic(topic) ) {
					if (listener.getAppid() != null) {
						set_appid.add(listener.getAppid());
					}
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return set_appid;
	}

	public void removeAppConnection(IMQTTListener listener) {
		try {
			if (_appid2listeners == null)  return;
			if (listener == null) return;

			String appid = listener.getAppid();
			if (appid == null) return;

			// The listener is removed first so its own topics no longer count. If A and B both
			// hold topic T, removing A keeps T, while removing B then unsubscribes T.
			_appid2listeners.remove(appid);

			Set<String> topics = listener.getSubscribeTopic();
			if (topics != null) {
				for(String topic : topics) {
					if (topic == null) continue;

					Set<String> appids = getAppidsBySubscribeTopic(topic);
					if (appids != null) {
						appids.remove(appid);

						if (appids.size() <= 0) {
							unsubscribe(appid, topic);
						}
					}
				}
			}
			// With no listeners left, the flag is set before destory() so that late callbacks are
			// ignored, and the manager drops this host, so a later getMQTT builds a fresh
			// connection.
			if(_appid2listeners.size() <= 0) {
				// 标记本实例要销毁
				isTodestoryThisMQTT = true;
				destory();
				MQTTConnectionManager.getInstance().removeMQTT(_host);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike updateAppStatus, this maps INIT to 0; any unknown value gives -1, which
	 * addAppConnection does not send.
	 */
	private int getAppStatusByNetworkStatus(int status) {
		// app 状态: 0 连接断开, 1 正在连接中, 2 连接建立
		int appstatus = -1;

		switch(status) {
			case ST_CONNECTED:
			case ST_SUBSCRIBING:
			case ST_CONNECTING:
				appstatus = 1;
				break;
			case ST_INIT:
			case ST_DISCONNECTED:
				appstatus = 0;
				break;
			case ST_CONNECTCOMPLETED:
				appstatus = 2;
				break;
			default:
				break;
		}

		return appstatus;
	}

	/**
	 * Labels for app status values 0 to 2; any other value gets the unknown label.
	 */
	private String getAppStatusString(int status) {
		if (status == 0) {
			return "连接断开";
		}
		if (status == 1) {
			return "正在连接中";
		}
		if (status == 2) {
			return "连接建立";
		}

		return "未知连接状态";
	}

	/**
	 * Labels for the internal status constants, with the same fallback label.
	 */
	private String getStatusString(int status) {
		if (status == ST_DISCONNECTED) {
			return "连接断开";
		}
		if (status == ST_CONNECTING) {
			return "正在连接中";
		}
		if (status == ST_CONNECTED) {
			return "连接建立";
		}
		if (status == ST_SUBSCRIBING) {
			return "订阅主题C/a中";
		}
		if (status == ST_CONNECTCOMPLETED) {
			return "订阅完成，连接成功";
		}
		if (status == ST_INIT) {
			return "连接初始状态";
		}

		return "未知连接状态";
	}
}

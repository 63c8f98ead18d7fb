/*
 * Runs one customer-service chat connection as a state machine that run() advances once per
 * OneTimer tick after startToRequest registers it, alongside the MessageRouter. In _status, a
 * session first looks up server addresses, from the in-memory map, a local cache under 15 minutes
 * old, or an HTTP request answered in serverhandler. In model 0 it then asks for an agent through
 * kefuhandler, while model 1 goes straight to the MQTT link; once that link connects, roomConnect
 * sends the login and a LoginResult publish marks the chat as connected. Incoming publishes are
 * dispatched by method name to handlers that keep _chatUsers and _chatScene current and pass
 * messages to the MessageRouter and user changes to the XNSDKCoreListener. Each status change goes
 * through updateStatus, which recomputes a UI status code and reports it only when it differs from
 * the last report; failed or stalled steps are retried from run() using timestamps.
 */
package cn.xiaoneng.chatsession;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.xiaoneng.api.APPConnectionFactory;
import cn.xiaoneng.api.IAPPConnection;
import cn.xiaoneng.api.IAPPListener;
import cn.xiaoneng.chatcore.GlobalParam;
import cn.xiaoneng.chatcore.ServersURL;
import cn.xiaoneng.chatcore.XNSDKCore;
import cn.xiaoneng.chatmsg.BaseMessage;
import cn.xiaoneng.chatmsg.ChatFileMsg;
import cn.xiaoneng.chatmsg.ChatPictureMsg;
import cn.xiaoneng.chatmsg.ChatRichTextMsg;
import cn.xiaoneng.chatmsg.ChatSystemMsg;
import cn.xiaoneng.chatmsg.ChatTextMsg;
import cn.xiaoneng.chatmsg.ChatVideoMsg;
import cn.xiaoneng.chatmsg.ChatVoiceMsg;
import cn.xiaoneng.chatmsg.TChatCommandString;
import cn.xiaoneng.coreapi.ChatBaseUser;
import cn.xiaoneng.coreapi.ChatKFUser;
import cn.xiaoneng.coreapi.ChatVisitUser;
import cn.xiaoneng.coreapi.XNSDKCoreListener;
import cn.xiaoneng.coreutils.XNHttpUitls;
import cn.xiaoneng.utils.NtLog;
import cn.xiaoneng.utils.OneTimer;
import cn.xiaoneng.utils.XNCoreUtils;
import cn.xiaoneng.utils.XNSPHelper;
import cn.xiaoneng.utils.XmlParseUtil;
import cn.xiaoneng.utils.ZipUtils;
import cn.xiaoneng.xpush.XPush;
import cn.xiaoneng.xpush.manager.XPushRight;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements IAPPListener so the connection built in creatOrWakeUpMqtt can report its status,
 * publishes and publish acknowledgements back here, and Runnable so OneTimer can call run() every
 * TIMERINTERVAL.
 */
public class ChatSession implements IAPPListener,Runnable
{
	/**
	 * CS_INIT through CS_LOGINTCHATSUCCESS and CS_REQUESTEDKEFUREEOR are values of _status; the
	 * three MQTT values below are kept separately in _mqtt_status, so both must be checked to know
	 * whether a chat is usable.
	 */
	private static final int CS_INIT					= 0;	//初始状态，等待请求服务器
	private static final int CS_GETTINGSERVER			= 1;	//正在请求服务器状态
	private static final int CS_GETSERVERFAILED			= 2;	//请求服务器失败
	private static final int CS_GOTSERVER				= 3;	//得到服务器地址
	private static final int CS_REQUESTINGKEFU			= 4;	//请求客服状态
	private static final int CS_REQUSETKEFUFAILED		= 5;	//请求客服失败
	private static final int CS_REQUESTEDKEFU			= 6;	//请求客服成功
	private static final int CS_LOGININGTCHAT			= 7;	//正在LoginTchat
	private static final int CS_LOGINTCHATFAILED		= 8;	//loginTchat失败
	private static final int CS_LOGINTCHATSUCCESS		= 9;	//已经连上LoginTchat
	
	private static final int CS_CONNECTTING_MQTT		= 10;	//正在连接mqtt
	private static final int CS_DISCONNECT_MQTT			= 11;	//mqtt已断开
	private static final int CS_CONNECT_MQTT_SUCCESS	= 12;	//mqtt连接成功
    private static final int CS_ROBERT					= 13;   //机器人状态
    private static final int CS_REQUESTEDKEFUREEOR		= 14;	//请求客服返回错误

    /**
     * When true, updateStatus reports UI status 6 whatever else the state says, unless the
     * autoconnect rule then turns it into 0.
     */
    private boolean is_Robert=false;                            //是否是机器人状态
	
	//服务器返回的配置参数
	private String _settingid = null;
	private String _settingname = null;
	private String _thisSiteid = null;
	//调用T2D返回的参数
	private String _currentkfuid = null;
	public String _currentkfuname = null;
	public String _currentkficon = null;
	/**
	 * Agent id given to the constructor and passed to the agent request URL; the agent actually
	 * assigned is stored in _currentkfuid instead.
	 */
	private String _kfuid = null;
	private String _kfuname = null;
		
	private XNSDKCoreListener   _listener = null;						//APP层回调
	/**
	 * Keyed by user id. Cleared whenever a new agent reply arrives, filled by enter and user-list
	 * publishes, and pruned on leave, close, or an information update with status 0, 4 or 5.
	 */
	private Map<String, ChatBaseUser> 	_chatUsers = null;				//保存实时的userlist
	private ChatScene			_chatScene = null;						//保存实时的sceneMode 
	private MessageRouter		_msgrouter = null;						//消息框架
	
	private int 		_status = CS_INIT;			            //初始化为init状态	
	private int 		_mqtt_status = CS_DISCONNECT_MQTT;	    //初始化为断开状态
	/**
	 * Restamped by each updateStatus call with bupdateTime true; every retry timeout in run() is
	 * measured from it, so any stamped transition restarts all of those windows.
	 */
	private long		_statusTimeStamp = 0;						//状态时间戳，用来判断是否出现超时
	/**
	 * Zero turns off the idle-sleep check in run(); onReceiveMsg refreshes it only once it is
	 * already nonzero.
	 */
	public long			_sendMessageTimeStamp = 0;					//SendMessage时刻
	/**
	 * Starts at 0, so the first tick after login sends a keepalive at once because the elapsed
	 * time far exceeds 90 s.
	 */
	private long		_keepAliveTimeStamp = 0;					//发送KeepAlive时间戳
	/**
	 * Set by startToRequest and refreshed on every updateStatus while logged in (model 0); run()
	 * stops requesting if no login happens within NO_CHAT_VALID_TIMEOUT of it.
	 */
	private long		_requestChatSessionTimeStamp = 0;			//发起会话请求时间戳	
	
	/**
	 * These timeouts are static and not final, so they are shared by every ChatSession;
	 * updateStatus rewrites REQUEST_KEFU_RETRY_TIMEOUT to 0 while queuing and back to 2000
	 * otherwise.
	 */
	private static int	GET_SERVER_RETRY_TIMEOUT   	= 2 * 1000;		//重试超时时间  
	private static int 	REQUEST_KEFU_RETRY_TIMEOUT 	= 2 * 1000;   	//请求客服超时
	private static int	LOGIN_TCHAT_RETRY_TIMEOUT  	=  2 * 1000;  //LoginTchat超时
	private static int	MAX_LOGININGTCHAT_TIMEOUT  	=  2 * 1000;  //等待LoginResult超时
	private static int  MQTT_RETRY_TIMEOUT         	= 30 * 1000;	//mqtt超时

	/**
	 * 5 × 60 × 1000 = 300000 ms.
	 */
	private static int  NO_CHAT_VALID_TIMEOUT	   	= 5 * 60 * 1000;//5分钟没有聊天，连接自动断开
	private static int  KEEPALIVE_TIME		   		= 90 * 1000;	//90s发送一次keepalive
	private static int  TIMERINTERVAL		   		= 1 * 1000;		//onerunable的毫秒
	
	public ServersURL 	_severUrl = null;							//返回的地址池信息		
	/**
	 * Null means no link. Every teardown path disconnects and nulls it, and creatOrWakeUpMqtt only
	 * builds a new one while it is null.
	 */
	private IAPPConnection 	_appconn = null;						//mqtt长连接

	/**
	 * A random integer string when isClick is false, otherwise the id passed in; handed to
	 * onNotifyDeviceType.
	 */
	private String 		_chatsessionid = null;					//标识新老会话
	public XNSDKCore 		_core = null;
	/**
	 * Created once in startToRequest and dropped by destory/logout_destory; while null, run() is
	 * not scheduled by this class.
	 */
	private OneTimer 	_timer = null;						//全局的timer

	//逻辑变量定义
	private int       getServerNum=1;							//要求服务器重试次数
	/**
	 * True only after a successful LoginResult; every teardown method resets it to false.
	 */
	private boolean 	_LoginTchatSuccess = false;				//是否LoginTchat成功
	/**
	 * Set when the agent reply has status 3; while true, run() skips the five-minute no-chat
	 * check.
	 */
	private boolean 	_isQuenuing = false;					//是否正在排队
	/**
	 * Cleared by sleepThisChat, after which run() stops before advancing any state;
	 * startToRequest, clearThisTchat and resetThisTchat set it back.
	 */
	private boolean 	_isWakeUp = true;						//是否苏醒
	/**
	 * Set when the agent is offline, on the no-chat timeout, and on destroy; run() then only
	 * refreshes the UI status until startToRequest clears it.
	 */
	private boolean 	_isStopToRequest = false;				//彻底停止打开聊窗request

	/**
	 * Taken from the agent reply's usertype or from a scene's scenemode; a value of 1 makes
	 * user-enter notifications pass isEnter true.
	 */
	public int 			_usertype = 0;						//用户类型/场景模式
	private int 		_roomConnectRetryCount = 0;
	public boolean 		justComingInChatWindow = false;
	/**
	 * Forces the next notifyChatStaus2UI call to fire even when nothing changed; cleared after
	 * that one call.
	 */
	private boolean 	justComingInChatWindow2 = false;		//刚进入聊窗时强制回调一次连接状态
	public ChatKFUser 	chatKefuUser=null;
	public String 		_remark_msgid = null;
	public String 		_goodsShowUrl =null;					//商品展示url
	public String 		_goodsinfojson =null;
	
	public boolean 		_toGetAgain=false;						//是否需要重新获取商品信息
	public int 			_toGetGoodsInfoTimes=0;					//获取商品信息的重试计数
	public int 			_lastStatus = -1;						//用于回调聊天接入的状态
	public int 			_lastQueuingmNum = -1;					//用于回调聊天接入的状态
	
	/**
	 * When 0, startToRequest does nothing until the visitor has sent a message, and updateStatus
	 * reports every UI status except 1 as 0.
	 */
	public int autoconnect = 1;
	public int ifopen_greet = 1;
	public String greet_detail=null;
	
	public boolean isVisitorSendMessageFlag = false;  //顾客是否发过消息，autoconnect=0时只有发过消息才发起请求
	
	public boolean closeChat=false;              //聊天关闭
	/**
	 * Flipped on the first successful send acknowledgement so the push rights are updated once per
	 * session object.
	 */
	public boolean thisTimeHasChat=false;        //本次是否已成功发送过聊天消息
	
	/**
	 * run() compares this value directly with a millisecond difference between currentTimeMillis
	 * readings.
	 */
	public long timeInMinuteForSleep = GlobalParam.getInstance().sessionOverTimeLength;
	
	//进入聊窗请求server地址
	private int getflashservercount  = 0;
	/**
	 * Set by notifyUserChanged2UI; true only if the most recent user change was a join.
	 * updateUIstatus uses it to detect that every agent has left.
	 */
	private boolean hasUserEnter  = false;

	/**
	 * Only sets up fields and reports an initial CS_INIT status; no request starts until
	 * startToRequest schedules run(). Any exception is printed and leaves a partly built object.
	 */
	public ChatSession(XNSDKCore core, boolean isClick, String cSessionid,
			XNSDKCoreListener listener, String settingid, String settingname,
			String kfuid, String kfuname) {
		try {
			_core = core;
			_settingid = settingid;
			_settingname = settingname;
			_kfuid = kfuid;
			_kfuname = kfuname;
			_listener = listener;
			_thisSiteid = XNCoreUtils.getSiteidFromSettingid(_settingid);
			_severUrl = new ServersURL();
			
			if (isClick == false) {
				_chatsessionid = String.valueOf(new Random().nextInt());	
			} else {
				_chatsessionid = cSessionid;	
			}
			
			_appconn = null;							
			_chatUsers = new HashMap<String, ChatBaseUser>();

			_chatScene = new ChatScene();							
			_msgrouter = new MessageRouter(ChatSession.this);		//消息框架初始化
			
			updateStatus(CS_INIT, true, 0);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * In model 0, returns the current agent id only when it passes isKFID, otherwise an empty
	 * string; in model 1, returns the setting id; any other model gets an empty string.
	 */
	private String getTargetId() {
		String targetId = "";
		//T2D
		if (GlobalParam.getInstance()._model == 0) {
			if (XNCoreUtils.isKFID(_currentkfuid)) {
				targetId = _currentkfuid;					
			}
		}
		

		//PC
		if (GlobalParam.getInstance()._model == 1) {
			return _settingid;
		}
		return targetId;
	}
	
	//建立mqtt长连接
	private void creatOrWakeUpMqtt(int location){
		//初始化成功标示，即上次的请求服务器成功
		if ((_status == CS_GOTSERVER || _status == CS_REQUESTEDKEFU) && _appconn == null) { 
			String uid = GlobalParam.getInstance()._uid;					
			String clientid = GlobalParam.getInstance()._clientid;			
			String servers = _severUrl._tchatmqttsever;
			String kfuid = getTargetId();
			String sessionid = getSessionid();
		//保证在发起聊天前,初始化完整，
			if(uid == null || uid.trim().length() == 0){
				return;
			}
			if(clientid == null || clientid.trim().length() == 0){
				return;
			}
			if (servers == null || servers.trim().length() == 0) {
				return;
			}
			_appconn = APPConnectionFactory.createAppConnection(uid, clientid, servers, kfuid, sessionid, this);
			_appconn.connect();
		}
	}
	
	//根据服务器回调画面
	private int updateUIstatus(Map<String, ChatBaseUser> chatusers){
		try {	
			
			//无网络
			if (GlobalParam.getInstance()._netType == 0) return 1;
			
			//on2T2D
			if (GlobalParam.getInstance()._model == 0) {
				if (_isWakeUp == false) return 0;
				if (chatusers == null || chatusers.size() == 0) return 2;

				int kfussize = 0 ;
				int kfustatus = -1 ;
				int queuingmnum = -1 ;
				// Counts only uids containing the marker substring and casts them to ChatKFUser.
				// The loop stops at the first agent with status 1 or 2; otherwise kfustatus ends
				// as the status of the last one visited, in HashMap order.
				for (Iterator iterator = chatusers.values().iterator(); iterator.hasNext();) {
					ChatBaseUser bu = (ChatBaseUser) iterator.next();
					if(bu.uid.contains("_ISME9754_T2D_") == false) continue;
					kfussize++;
					kfustatus = bu.status;
					queuingmnum = ((ChatKFUser)bu).queuingmnum;
					if(bu.status == 1 || bu.status == 2) break;
				}

				//所有会话都退出的时候，
				if(kfussize == 0 && hasUserEnter) {
					if(_LoginTchatSuccess) {
						sleepThisChat(1);
						return 0;
					} else {
						return 2;
					}
				}
				
				//排队页面
				if(kfustatus == 3 && queuingmnum != -1 && _LoginTchatSuccess == false) {
					return 4;
				}
				
				//用这个状态将会结束会话
				if(kfustatus == 0 || kfustatus == 4 || kfustatus == 5) {
					return 3;
				}

				//KF调整状态
				if(_isWakeUp == false) return 0;
				// && binds tighter than ||, so this is (link exists and not logged in) or (link
				// exists and MQTT not connected); any half-built connection reports 2.
				if(_appconn != null && _LoginTchatSuccess == false
						|| _appconn != null && _mqtt_status != CS_CONNECT_MQTT_SUCCESS) {
					return 2;
				} else if(_appconn == null && _LoginTchatSuccess == false ) {
					return 2;
				}
				return 0;
			} 
			
			//onPC
			if (GlobalParam.getInstance()._model == 1) {
				if (_isWakeUp == false) return 0;
				if (_appconn != null && _LoginTchatSuccess == false
						|| _appconn != null && _mqtt_status != CS_CONNECT_MQTT_SUCCESS) {
					return 5;
				}else if(_appconn == null && _LoginTchatSuccess == false){
					return 5;
				}
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	//修改状态机, 根据参数
		private void updateStatus(int status, boolean bupdateTime, int location) {
			try {
				this._status = status;
				if (bupdateTime == true) {
					_statusTimeStamp = System.currentTimeMillis();					
				}
				
				//计算返回客户端UI值
				int uistatus = updateUIstatus(_chatUsers);
							
				if (GlobalParam.getInstance()._model == 0 ){
					/**
					 * 请求客服返回错误
					 */
					if (this._status == CS_REQUESTEDKEFUREEOR
							) {
						uistatus=3;
					}
						
						//根据server回调
						if ((uistatus == 2 || uistatus == 3) 
								&& this._status == CS_LOGINTCHATSUCCESS ) {
							resetThisTchat(1);
						} 
						
						//停止请求时显示结束状态
						if (_isStopToRequest == true) uistatus = 3;
						
						// If the state has left login success while the flag still says logged in,
						// the stale link is torn down.
						if(this._status != CS_LOGINTCHATSUCCESS 
								&& _LoginTchatSuccess == true){
							resetThisTchat(2);
						}
				
						//联通的时候正常走时间戳计时
						if(this._status == CS_LOGINTCHATSUCCESS 
								&& _LoginTchatSuccess == true) {
							_requestChatSessionTimeStamp = System.currentTimeMillis();
						}		
				}
				
				if (GlobalParam.getInstance()._model == 1 
						&& uistatus == 5 
						&& this._status == CS_LOGINTCHATSUCCESS) {
					resetThisTchat(3);
				}
				
				//排队时立即重试请求客服
				if (uistatus == 4) {
					REQUEST_KEFU_RETRY_TIMEOUT=0;
				}else {
					REQUEST_KEFU_RETRY_TIMEOUT = 2 * 1000;
				}
				
				// Falls back to 1 when no server data exists yet.
				int result = _severUrl != null ? _severUrl._result : 1 ;
				
				if (is_Robert) {
					uistatus=6;
				}
				if ((this.autoconnect == 0 && !isVisitorSendMessageFlag) &&  uistatus != 1) {
					uistatus=0;
				}
				
				notifyChatStaus2UI(result,  uistatus);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		//开始请求客服
		private void requestKefu(int location) {
			if(GlobalParam.getInstance()._model == 0 && _status == CS_GOTSERVER) {
				updateStatus(CS_REQUESTINGKEFU, true, 12);
				String url = GlobalParam.getInstance().getKefuURL(_severUrl._t2dstatus, _settingid, _kfuid);
				NtLog.i_logic("开始T2D!  url&params: " + url + ",location=" + location);

				XNHttpUitls.getInstance().doGet(url, kefuhandler);
			}
		}
		
		
		//服务器地址请求回调
		Handler serverhandler = new Handler(){

			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);	
				
				int messageWhat = msg.what;
				if(messageWhat == 10){
					try
					{
						String jsonString = msg.obj.toString();
						if(jsonString == null || jsonString.trim().length() == 0)return;
						
						// A reply counts as valid only if it parses to server data with a T2D
						// status and a positive update time.
						_severUrl = GlobalParam.getInstance().saveServers(_thisSiteid, jsonString);
						if (_severUrl == null || _severUrl._t2dstatus == null || _severUrl._updateTimeStamp <= 0 ) {
							NtLog.e_logic("获取服务器地址 Failed!  msg = " + jsonString);
							updateStatus(CS_GETSERVERFAILED, true, 1);
							//回调错误信息
							notifyError2UI(10001);
							return;
						}

						updateStatus(CS_GOTSERVER, true, 2);

						if(GlobalParam.getInstance()._model == 0){
							NtLog.i_logic("请求服务器地址成功！Request Servers! success!");
							requestKefu(1);
						}
						// Model 1 needs no agent request and goes straight to the MQTT link.
						if(GlobalParam.getInstance()._model == 1) {
							creatOrWakeUpMqtt(1);
						}
						
						getflashservercount = 0;
						
					}catch(Exception e){
						e.printStackTrace();
						updateStatus(CS_GETSERVERFAILED, true, 3);
					}
				}
				
				
				//获取服务器地址失败
				//重试3次，之后走本地缓存，缓存没有则失败。
				if(messageWhat == 20){
					try
					{	
						int delaytime = 5;
						if(getServerNum <= 3){
							getServerNum++;
							serverhandler.postDelayed(new Runnable()
							{									
								
								public void run()
								{
									String flutranServerUrl = GlobalParam.getInstance().getFlashServerURL(_thisSiteid);
									XNHttpUitls.getInstance().doGet(flutranServerUrl, serverhandler);

									NtLog.e_ui("打开聊窗，请求服务器地址！请求失败，请求次数小于3次，请求间隔为5,10,15s");
								}
							}, delaytime * getServerNum * 1000);
							
						} else {
							//获取本地缓存server地址
							String flashServerUrltemp = new XNSPHelper(
									GlobalParam.getInstance()._appContext, "getflashserver")
											.getValue("flashserverurl" + _thisSiteid);

							if (flashServerUrltemp != null && flashServerUrltemp.trim().length() != 0) {
								_severUrl = GlobalParam.getInstance().saveServers(_thisSiteid, flashServerUrltemp);
								updateStatus(CS_GOTSERVER, true, 2);
								NtLog.e_ui("打开聊窗，请求服务器地址！请求失败，请求次数大于3次，使用本地server地址");
							} else{
								NtLog.e_ui("打开聊窗，请求服务器地址！请求失败，请求次数大于3次，本地没有存，则失败！");
								updateStatus(CS_GETSERVERFAILED, true, 4);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}

				
			};
		};
		
	//请求客服回调函数
	Handler kefuhandler = new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			int messageWhat = msg.what;
			//正常返回
			if(messageWhat == 10) {
				try {
					String jsonString = msg.obj.toString();
					
					if(jsonString == null || jsonString.trim().length() == 0) return;

					//返回错误
					NtLog.i_logic("请求T2D-->KFinfo= " + jsonString);
					// Any body containing the substring "error" is an error reply. run() has no
					// retry branch for CS_REQUESTEDKEFUREEOR; with MQTT still down, the 30-second
					// check in run() resets to CS_INIT.
					if(jsonString.contains("error")) {
						updateStatus(CS_REQUESTEDKEFUREEOR, true, 5);
						_core.sendStatisticalData(13);
						return;
					}

					ChatKFUser chatKefu = ChatKFUser.createUser(jsonString);
					//错误
					if(chatKefu == null || chatKefu.uid.trim().length() == 0){
						NtLog.e_logic("请求客服 Failed!  msg = " + jsonString);
						updateStatus(CS_REQUSETKEFUFAILED, true, 6);
						_core.sendStatisticalData(13);
						return;
					}
						
					// The user map is emptied before the new agent is stored, so UI status is
					// computed from this agent alone.
					_chatUsers.clear();
					_core.sendStatisticalData(9);
									
					chatKefuUser = chatKefu;					
					_currentkfuid = chatKefu.uid;
					_currentkfuname = chatKefu.uname;
					_usertype = chatKefu.usertype;
					_currentkficon = chatKefu.usericon;
					_chatUsers.put(chatKefu.uid, chatKefu);
					
					if(chatKefu.status == 1) 
						_core.sendStatisticalData(10);
									
					if(chatKefu.status == 3) {
						_core.sendStatisticalData(11);
						_isQuenuing = true;				
					} else {
						_isQuenuing = false;
					}
					
					// Statuses 0 to 4 are announced as a join; any other status skips the
					// announcement and falls into the failure branch below.
					if(chatKefu.status == 0 || chatKefu.status == 1 || chatKefu.status == 2 
							|| chatKefu.status == 3 || chatKefu.status == 4){
						notifyUserChanged2UI(chatKefu, 1, true, 1);
					}
										
					// Offline agent: _isStopToRequest blocks run() from retrying until
					// startToRequest is called again, for example by sendMessage.
					if(chatKefu.status == 0 || chatKefu.status == 4){
						NtLog.e_logic("请求客服! failed! 客服不在线");
						//用来屏蔽重试
						_isStopToRequest = true;
						updateStatus(CS_REQUSETKEFUFAILED, true, 8);
						_core.sendStatisticalData(12);
						
					}else if(chatKefu.status == 1 || chatKefu.status == 2) {
						// The link is started immediately instead of waiting for run()'s
						// CS_REQUESTEDKEFU branch on the next tick.
						updateStatus(CS_REQUESTEDKEFU, true, 32);
						NtLog.i_logic("请求客服成功！Request KF! success!");
						
						//正真开始建立mqtt长连接
						updateStatus(CS_REQUESTEDKEFU, true, 7);
						creatOrWakeUpMqtt(2);	
						
					} else { //都不是状态，算错误返回
					    	updateStatus(CS_REQUSETKEFUFAILED, true, 26);
					}

				} catch (Exception e) {
					e.printStackTrace();
					updateStatus(CS_REQUSETKEFUFAILED, true, 9);
					_core.sendStatisticalData(13);
				}

			} else if (messageWhat == 20) {
				NtLog.e_logic("请求客服  KF! failed!  msg = " + msg.obj.toString());
				updateStatus(CS_REQUSETKEFUFAILED, true, 10);
				_core.sendStatisticalData(13);
			} else {
				NtLog.e_logic("请求客服  KF! failed!");
				updateStatus(CS_REQUSETKEFUFAILED, true, 11);	
				_core.sendStatisticalData(13);
			}
		
		};
	};
	
	/**
	 * Needs a connected MQTT link. It moves to CS_LOGININGTCHAT, which run() fails after
	 * MAX_LOGININGTCHAT_TIMEOUT if no LoginResult arrives. Model 0 targets the current agent with
	 * the machine id; model 1 targets the setting id with the client id and the chat type from
	 * getAPPChatType.
	 */
	private void roomConnect() {
		if (_mqtt_status == CS_CONNECT_MQTT_SUCCESS) {
			updateStatus(CS_LOGININGTCHAT, true, 13);
			String jsonStr = null;
			if(GlobalParam.getInstance()._model == 0) {
				jsonStr = TChatCommandString.command_roomConnect(
						GlobalParam.getInstance()._uid, "", getSessionid(), _currentkfuid, GlobalParam.getInstance()._machineid,
						5, 0, 0, GlobalParam.getInstance()._uname, GlobalParam.getInstance()._userlevel, _settingid);
			}else if(GlobalParam.getInstance()._model == 1) {
				jsonStr = TChatCommandString.command_roomConnect(
						GlobalParam.getInstance()._uid, "", getSessionid(), _settingid, GlobalParam.getInstance()._clientid,  
						5, getAPPChatType(), 0, GlobalParam.getInstance()._uname, GlobalParam.getInstance()._userlevel, ""); 
			}
			NtLog.i_logic("Tchat--> roomconnect!   roomConnectStr= " + jsonStr);
			publishConnectMSGWithACK(jsonStr);
		}
	}
	/**
	 * One tick. Checks run top to bottom, so a transition made early is seen by later checks in
	 * the same tick. For example, CS_INIT with valid cached servers reaches CS_GOTSERVER and, in
	 * model 0, CS_REQUESTINGKEFU before the tick ends. All exceptions are printed and swallowed,
	 * so the timer keeps running.
	 */
	public void run() {
		try {
			NtLog.e_logic("_settingid=" + _settingid + ",_status=" + _status 
					+ ",_mqtt_status=" + _mqtt_status + ",_isStopToRequest=" + _isStopToRequest 
					+ ",_isWakeUp=" + _isWakeUp);
			
			// A negative _statusTimeStamp makes every tick a no-op.
			if(_statusTimeStamp < 0) return;
			
			//无网络状況直接退出
			GlobalParam.getInstance()._netType = GlobalParam.getInstance().updateNetType();
			// With no network the link is dropped and startToRequest resets flags, so when the
			// network returns the flow restarts from the server lookup; with autoconnect 0 and no
			// visitor message, startToRequest does nothing.
			if(GlobalParam.getInstance()._netType == 0) {
				clearThisTchat();
				startToRequest(1);
				NtLog.i_logic("chatsessionfailed", "无网络连接");
				return;
			}
			
			// onInitResult is sent on every tick, not once.
			notifyInitResult2UI();
			
			//休眠，不重启老会话
			if(_isWakeUp == false) return;
			
			//刷新UI状态
			updateStatus(_status, false, 14);

			//停止请求
			if(_isStopToRequest) return;
			
			//请求服务器
			if(_status == CS_INIT) {
				// Lookup order: in-memory map, then the local cache if under 15 minutes old, then
				// an HTTP request answered in serverhandler.
				updateStatus(CS_GETTINGSERVER, true, 15);
				_severUrl = GlobalParam.getInstance().getServersFromMap(_thisSiteid);				
				if (_severUrl == null || _severUrl._t2dstatus == null || _severUrl._updateTimeStamp <= 0 ) {
					NtLog.i_logic("打开聊窗222============" + _severUrl);

					//读取本地缓存的服务器地址
					XNSPHelper getflashserver=new XNSPHelper(GlobalParam.getInstance()._appContext, "getflashserver");;
					String flashserverurl = getflashserver.getValue("flashserverurl"+_thisSiteid);	
					String flashtime = getflashserver.getValue("flashservertime"+_thisSiteid);
					long oldflashtime = 0;
					// With no stored time, oldflashtime stays 0, so the elapsed time is huge and
					// the branch below makes a network request.
					if (flashtime != null && flashserverurl.trim().length() != 0) {
						oldflashtime = Long.parseLong(flashtime);
					}

					 //15分钟内认为时效性
						if (System.currentTimeMillis() - oldflashtime < 15 * 60 * 1000){
	    					if (flashserverurl != null && !TextUtils.isEmpty(flashserverurl)){
	    						_severUrl = GlobalParam.getInstance().saveServers(_thisSiteid, flashserverurl);
	    						updateStatus(CS_GOTSERVER, true, 16);

	    						if (GlobalParam.getInstance()._model == 0) {
	    							requestKefu(2);
	    						}
	    					}
	    				} else {
	    					//超过15分钟重新请求
	    					String flashServerUrl = GlobalParam.getInstance().getFlashServerURL(_thisSiteid);
	    					NtLog.i_logic("请求server!--> flashServerURL & params: " + flashServerUrl);
	    					XNHttpUitls.getInstance().doGet(flashServerUrl, serverhandler);				    					
	    				}					
					}
				else {//获取到服务器地址
					updateStatus(CS_GOTSERVER, true, 16);

					if(GlobalParam.getInstance()._model == 0){
						NtLog.i_logic("请求服务器地址成功！Request Servers! success!");
						//请求客服
						requestKefu(2);
					}			
					if(GlobalParam.getInstance()._model == 1){
						creatOrWakeUpMqtt(3);
					}
				}
			}

			//已获取服务器地址
			if(_status == CS_GOTSERVER) {
				if(GlobalParam.getInstance()._model == 0){
					NtLog.i_logic("请求服务器地址成功！Request Servers! success!");
					//请求客服
					requestKefu(3);
				}			
				if(GlobalParam.getInstance()._model == 1){
					creatOrWakeUpMqtt(4);
				}
			}
			
			// Harmless to call each tick: nothing happens once a link exists.
			if(_status == CS_REQUESTEDKEFU) {
				creatOrWakeUpMqtt(5);
			}
			
			//长时间没有消息则休眠, 聊天连接已经建立
			if(_status == CS_LOGINTCHATSUCCESS) {
				long time = System.currentTimeMillis();
				// Idle sleep happens only if the timestamp has been started and the gap exceeds
				// timeInMinuteForSleep.
				if(_sendMessageTimeStamp != 0 && time - _sendMessageTimeStamp > timeInMinuteForSleep){	
					sleepThisChat(2);
				}
				
				//keepalive逻辑, 聊天连接已经建立
				if(time - _keepAliveTimeStamp > KEEPALIVE_TIME){			//90s后没有操作将keepalive一次
					NtLog.i_logic("Tchat --> keepalive!");
					String json = TChatCommandString.command_remoteKeepAlive(
							_chatScene.clientid, GlobalParam.getInstance()._uid);
					publishConnectMSGWithACK(json);
					_keepAliveTimeStamp = System.currentTimeMillis();
				}
			}

			//LoginTchat timeout逻辑,主要是CS_LOGININGTCHAT    LoginResult不回来的时候
			if(_status == CS_LOGININGTCHAT) {
				long time = System.currentTimeMillis();
				if(_statusTimeStamp > 0 && time - _statusTimeStamp > MAX_LOGININGTCHAT_TIMEOUT) {	
					NtLog.i_logic("Tchat--> login tchat timeout!");
					updateStatus(CS_LOGINTCHATFAILED, true, 17);
					//回调错误信息
					notifyError2UI(10003);
				}
			}
			
			//请求服务器地址失败后，超时重试
			if(_status == CS_GETSERVERFAILED) {
				long time = System.currentTimeMillis();
				if(_statusTimeStamp > 0 && time - _statusTimeStamp > GET_SERVER_RETRY_TIMEOUT) {	
					updateStatus(CS_INIT, true, 18);
				}
			}
			
			//请求客服失败后，超时重试
			if(_status == CS_REQUSETKEFUFAILED) {
				long time = System.currentTimeMillis();
				if(_statusTimeStamp > 0 && time - _statusTimeStamp > REQUEST_KEFU_RETRY_TIMEOUT) {	
					updateStatus(CS_GOTSERVER, true, 19);
				}
			}
			
			//LoginTchat失败后重试，3次后重新请求客服
			if(_status == CS_LOGINTCHATFAILED) {
				long time = System.currentTimeMillis();
				if(_statusTimeStamp > 0 && time - _statusTimeStamp > LOGIN_TCHAT_RETRY_TIMEOUT) {	
					_roomConnectRetryCount++;
					if(_roomConnectRetryCount < 3){
						updateStatus(CS_REQUESTEDKEFU, true, 20);	//重新建立mqtt
					}else {
						_roomConnectRetryCount =0;
						updateStatus(CS_GOTSERVER, true, 21);	//重新请求客服
					}
				}
			}
			
			//检测mqtt断网超时
			if(_mqtt_status != CS_CONNECT_MQTT_SUCCESS) {
				long time = System.currentTimeMillis();
				if(_statusTimeStamp > 0 && time - _statusTimeStamp > MQTT_RETRY_TIMEOUT) {	
					resetThisTchat(4);
				}
			}

			//检测聊天有效性
			if(_status != CS_LOGINTCHATSUCCESS && _isQuenuing==false&&_isWakeUp) {
				long time = System.currentTimeMillis();
				if(_requestChatSessionTimeStamp > 0 && time - _requestChatSessionTimeStamp > NO_CHAT_VALID_TIMEOUT) {	
					_isStopToRequest = true;
					resetThisTchat(5);										
				}
			}
			
			//重新获取商品信息
			if(_toGetAgain){
				_toGetGoodsInfoTimes++;
				if(_toGetGoodsInfoTimes < 20 && _toGetGoodsInfoTimes%5 == 0){
					_core.getGoodsInfo(_settingid,_goodsShowUrl,true,false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Linear search over stored users by their uid field; a null or empty argument never matches,
	 * because stored uids that are blank are skipped.
	 */
	public boolean findKefuid(String uid) {
		try {
			for (Iterator iterator = _chatUsers.values().iterator(); iterator.hasNext();) {
				ChatBaseUser bu = null;
				bu = (ChatBaseUser) iterator.next();
				
				if(bu != null && bu.uid != null && bu.uid.trim().length() != 0) {
					if (bu.uid.equals(uid)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	
	public MessageRouter getMsgRouter() {
		return _msgrouter;
	}
	
	public String getSettingid() {
		return _settingid;
	}

	public String getSiteid(){
		return _thisSiteid;
	}	
	
	public String getChatSessionId() {
		return _chatsessionid;
	}
	
	/**
	 * Null before login and after any teardown, because resetSessionAndClient clears it.
	 */
	public String getSessionId() {
		return _chatScene.sessionid;
	}

	public String getKfuid() {
		return _currentkfuid;
	}
	
	public ServersURL getServersURL() {
		return _severUrl;
	}

	public ChatScene getChatScene() {
		return _chatScene;
	}

	public XNSDKCoreListener getChatSessionListener() {
		return _listener;
	}

	public boolean isConnected() {
		if (_status == CS_LOGINTCHATSUCCESS) return true;
		else return false;
	}

	/**
	 * Sets both flags, so the next status report fires even if unchanged.
	 */
	public void setJustComingInChatWindow(boolean justComingInChatWindow) {
		this.justComingInChatWindow = justComingInChatWindow;
		this.justComingInChatWindow2 = justComingInChatWindow;	
		//未启动定时器时手动执行一次消息路由
		if(_timer == null) {
			_msgrouter.run();
		}
	}

	/**
	 * Also true while asleep, not only after an explicit stop.
	 */
	public boolean isStopToRequest() {
		return _isStopToRequest || _isWakeUp == false;
	}

	/**
	 * Unlike resetThisTchat, sends no end-connection notice, and finishes through updateStatus
	 * (without restamping) so the UI hears of CS_INIT.
	 */
	private void clearThisTchat() {
		try {
			NtLog.i_logic("clearThisTchat!CS_INIT");
			
			if(_appconn != null) {
				_appconn.disconnect();
				_appconn = null;
				resetSessionAndClient();
			}
			_isWakeUp = true;
			_LoginTchatSuccess = false;
			isVisitorSendMessageFlag = false;
			
			updateStatus(CS_INIT, false, 22);	//初始化为0
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The end-connection notice must go out before _appconn is nulled, because
	 * publishConnectMSGWithACK needs the link, and before resetSessionAndClient clears the client
	 * id it sends. _status is set directly, without a timestamp or UI report, which lets
	 * updateStatus call this safely.
	 */
	private void resetThisTchat(int location) {
		try {
			NtLog.i_logic("resetThisTchat! status = CS_INIT");
			
			if(_appconn != null) {
				disconnectTChatServer();
				_appconn.disconnect();
				_appconn = null;
				resetSessionAndClient();
			}
			_isWakeUp = true;
			_LoginTchatSuccess = false;
			isVisitorSendMessageFlag = false;
			
			_status = CS_INIT;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Drops the link like resetThisTchat but leaves _status as is and marks the chat asleep, so
	 * run() stops after onInitResult; push login is started in its place.
	 */
	public void sleepThisChat(int location) {
		try {
			NtLog.i_logic(" sleepThisChat!" + "location= " + location);
						
			if (_appconn != null) {
				disconnectTChatServer();
				_appconn.disconnect();
				_appconn = null;
				resetSessionAndClient();
			}
			_isWakeUp = false;
			_LoginTchatSuccess = false;
			isVisitorSendMessageFlag = false;
			
			XPush.loginXPush(GlobalParam.getInstance()._appContext,
					GlobalParam.getInstance()._siteid, GlobalParam.getInstance()._uid, GlobalParam.getInstance()._clientid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resets state flags and both timestamps, and schedules run() and the MessageRouter on first
	 * use. Calling it again reuses the existing timer.
	 */
	public void startToRequest(int location) {
		try {
			//如果这次离开没有发送消息规定autoconnect = 0,  则不创建新的对话。
			if(autoconnect == 0 && isVisitorSendMessageFlag == false) return;
			
			NtLog.i_logic("startToRequest location=" + location);

			_status = CS_INIT;
			_isWakeUp = true;
			_isStopToRequest = false;
			_LoginTchatSuccess = false;
			_requestChatSessionTimeStamp = System.currentTimeMillis();
			_statusTimeStamp = System.currentTimeMillis();				
			if (_timer == null) {
				_timer = new OneTimer();
				_timer.addRunable(ChatSession.this, TIMERINTERVAL);		//定时每s
				_timer.addRunable(_msgrouter, TIMERINTERVAL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same teardown as destory, except that it disconnects the push room instead of logging into
	 * push.
	 */
	public void logout_destory(boolean isClosedByLogout) {
		try {
			NtLog.i_logic("ChatSession destory!!!");
			
			//关闭mqtt在线服务
			if (_appconn != null) {
				disconnectTChatServer();
				_appconn.disconnect();
				_appconn = null;
				resetSessionAndClient();
			}
			_isStopToRequest =true;
			_LoginTchatSuccess = false;
			isVisitorSendMessageFlag = false;
			_status=CS_INIT;
			XPush.roomDisconnect(GlobalParam.getInstance()._appContext,
					GlobalParam.getInstance()._siteid);
			//取消消息
			if (_timer != null) {
				_timer.removeRunable(ChatSession.this);
				_timer.removeRunable(_msgrouter);
				_timer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Stops requests, drops the link, logs into push and unschedules both runnables; after this,
	 * run() is not called again unless startToRequest schedules a new timer.
	 */
	public void destory() {
		try {
			NtLog.i_logic("ChatSession destory!!!");
			
			//关闭mqtt在线服务
			if (_appconn != null) {
				disconnectTChatServer();
				_appconn.disconnect();
				_appconn = null;
				resetSessionAndClient();
			}
			
			_isStopToRequest = true;
			_LoginTchatSuccess = false;
			isVisitorSendMessageFlag = false;
			_status=CS_INIT;
			XPush.loginXPush(GlobalParam.getInstance()._appContext,
					GlobalParam.getInstance()._siteid, GlobalParam.getInstance()._uid, GlobalParam.getInstance()._clientid);
			
			//取消消息
			if (_timer != null) {
				_timer.removeRunable(ChatSession.this);
				_timer.removeRunable(_msgrouter);
				_timer = null;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//发送notifyEndConnection，反馈给服务器关注页的客户端数量变化
	private void disconnectTChatServer() {
		try {
			if(_chatScene != null && _chatScene.clientid != null){
				String json = TChatCommandString.command_remoteEndConnection(
						_chatScene.clientid, GlobalParam.getInstance()._uid);
				publishConnectMSGWithACK(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void resetSessionAndClient() {
		_chatScene.clientid = null;
		_chatScene.sessionid = null;
	}

	/**
	 * 0 marks MQTT down, 1 connecting, and 2 connected, which triggers the login at once; other
	 * values are ignored.
	 */
	public void onConnectStatus(int status) {
		//断网
		if(status == 0) {
			_mqtt_status = CS_DISCONNECT_MQTT;
			_core.sendStatisticalData(15);
		}
		//连接中
		if(status == 1){
			_mqtt_status = CS_CONNECTTING_MQTT;
		}
		//连接成功
		if(status == 2) {
			_mqtt_status = CS_CONNECT_MQTT_SUCCESS;
			//聊天连接申请，直接LoginTchat
			roomConnect();
			_core.sendStatisticalData(14);
		}
	}

	/**
	 * Expects params of [result, clientid, options JSON with connectable, sessionid, ?, server
	 * time]. A parse failure in the inner try leaves result false and takes the failure path.
	 * resetThisTchat sets CS_INIT, then _status is overwritten with CS_LOGINTCHATFAILED without a
	 * new stamp, so run()'s 2 s retry counts from the roomConnect stamp.
	 */
	private void onPublish_LoginResult(JSONArray message) {
		if(message == null) return;
		try {
			NtLog.i_logic(" Tchat-->LoginResult, params = " + message);
			
			boolean result = false;
			boolean connectable = false;
			try {
				result = (Boolean) message.get(0);
				
				JSONObject obj = new JSONObject(message.get(2).toString());
				if(obj.has("connectable")) {
					connectable = obj.getBoolean("connectable");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result == false || connectable == false) {
				_LoginTchatSuccess = false;
				resetThisTchat(6);
				
				_status = CS_LOGINTCHATFAILED;
				_core.sendStatisticalData(17);
				return;
			}
			
			String clientid = message.get(1).toString();
			String sessionid = message.get(3).toString();
			/*
			 * 获取服务器时间 保存LoginResult服务器时间
			 */
			long servertime = message.getLong(5);
			if(servertime > 0){	
				long localTimeStamp = System.currentTimeMillis();						
				// The offset is server minus local time; for example, a server 1500 ms ahead
				// stores +1500, which is later added to local time for synthetic message times.
				GlobalParam.getInstance()._servertimecorrect = servertime - localTimeStamp;
			}
			
			if(clientid == null || sessionid == null || result == false) {
				_LoginTchatSuccess = false;
				updateStatus(CS_LOGINTCHATFAILED, true, 23);
				_core.sendStatisticalData(17);
				return;
			}
			
			// The flag is set before updateStatus so its model 0 checks see a full login and
			// refresh the no-chat deadline instead of tearing the link down.
			_LoginTchatSuccess = true;
			updateStatus(CS_LOGINTCHATSUCCESS, true, 24);
			
			_chatScene.clientid = clientid;
			_chatScene.sessionid = sessionid;
			
			_core.sendStatisticalData(16);
			
		} catch (Exception e) {
			e.printStackTrace();
			updateStatus(CS_LOGINTCHATFAILED, true, 25);
			_core.sendStatisticalData(17);
		}
	}


	/**
	 * The decompressed array holds a count followed by four items per message; with count 2,
	 * messages sit at indices 1–4 and 5–8. Entries without a positive time or a valid uid are
	 * skipped.
	 */
	private void onPublish_remoteHistoryMessage(String message) {
		if(message == null) return;
		try {
			message = ZipUtils.uncompress(message);

			if(message != null && message.length() > 0) {
				NtLog.i_logic("Tchat-->历史消息  msg = " + message);
				JSONArray historymessages = new JSONArray(message);

				int count = historymessages.getInt(0);
				
				//每条历史消息占4项：时间、用户id、参数、xml内容
				for (int i = 0; i < count; i++) {
					int index = i * 4 + 1;
					long msgtime = historymessages.getLong(index + 0);
					String touserid = historymessages.getString(index + 1);
					String msgparameters = historymessages.getString(index + 2);
					String xmlcontent = historymessages.getString(index + 3);

					if(msgtime <= 0 || touserid == null || XNCoreUtils.isUID(touserid) == false) 
						continue;

					onReceiveMsg(true, msgtime, touserid, msgparameters, xmlcontent);
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses the XML into a map, adds the setting id and name, and builds a message object by its
	 * type field: 1 text, 7 rich text, 2 picture, 6 voice, 4 file, 8 video, 5 system. Other types
	 * or failed builds are dropped. A message with msgtype 1 is also dropped before routing.
	 */
	private void onReceiveMsg(boolean isHistoryMsg, long msgtime, String touserid, String msgparameters, String xmlcontent) {
		JSONObject params = null;
		try {
			params = new JSONObject(msgparameters);
			if(msgtime <= 0) return;

			if(touserid == null || touserid.trim().length() == 0) return;
			if(xmlcontent == null || xmlcontent.trim().length() == 0) return;
			//打印原生消息
			NtLog.i_logic("Tchat--> 下行原始消息  msg= " + xmlcontent);
			
			BaseMessage baseMessage = null;			
			Map<String, String> textXML_Map = XmlParseUtil.pullFromXMLToMap(xmlcontent, null);
			// An incoming message counts as activity only once the idle timer is already running.
			if (_sendMessageTimeStamp != 0) {
				_sendMessageTimeStamp = System.currentTimeMillis();
			}			
			textXML_Map.put("settingid", this._settingid);
			textXML_Map.put("settingname", this._settingname);

			String temptype = null;
			if (textXML_Map != null) {
				temptype = textXML_Map.get("type");
			}
			if(temptype == null) return;
			
			int type = 0;
			try {
				type = Integer.valueOf(temptype);
			} catch (Exception e) {
				e.printStackTrace();
				type = 0;
			}
			
			if (type == 1) {
				baseMessage = ChatTextMsg.createFromNET(touserid, params, msgtime, textXML_Map, _msgrouter, isHistoryMsg);
				if(baseMessage == null) return;
			}
			if(type == 7) {//富文本消息体
				baseMessage = ChatRichTextMsg.createFromNET(touserid, params, msgtime, textXML_Map,isHistoryMsg);
				if(baseMessage == null) return;
			}

			if (type == 2) {
				baseMessage = ChatPictureMsg.createFromNET(touserid, params, msgtime, textXML_Map);
				if(baseMessage == null) return;
			}
			
			if(type == 6) {
				baseMessage = ChatVoiceMsg.createFromNET(touserid, params, msgtime, textXML_Map);
				if(baseMessage == null) return;
			}
			if(type == 4) {
				baseMessage = ChatFileMsg.createFromNET(touserid, params, msgtime, textXML_Map);
				if(baseMessage == null) return;
			}

			if(type == 8) {//视频消息
				baseMessage = ChatVideoMsg.createFromNET(touserid, params, msgtime, textXML_Map);
				if(baseMessage == null) return;
			}
			if(type == 5) {//系统消息
				baseMessage = ChatSystemMsg.createFromNET(touserid, params, msgtime, textXML_Map);
				if(baseMessage == null) return;
			}

			if(baseMessage == null) {
				NtLog.e_logic("未知类型消息!");
				return;
			}
			baseMessage.isHistoryMsg = isHistoryMsg;
			
			//历史消息中已读的消息标记为已读
			if (baseMessage.isHistoryMsg && textXML_Map.get("sendstatus") != null 
					&& textXML_Map.get("sendstatus").equals("1")) {
				baseMessage.isHasRead = true;
			}
			//屏蔽送达
			if (baseMessage.msgtype == 1) {
				return;
			}
			_msgrouter.receiveMessage(baseMessage);
				
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Layout is [time, user id, parameters, xml]; shorter arrays are ignored. Each backslash-n
	 * pair in the serialized array is replaced by a real newline and the array is re-parsed before
	 * the fields are read.
	 */
	private void onPublish_remoteSendMessage(JSONArray message) {
		if(message == null) return;
		try {
			if (message.length() < 4){
				return;
			}
			
			if (message.toString().contains("\\n")) {
				String message_temp = message.toString().replace("\\n", "\n");
				message = new JSONArray(message_temp);
			}
			
			long msgtime = message.getLong(0);
			String touserid = message.getString(1);
			String msgparameters = message.getString(2);
			String xmlcontent = message.getString(3);
			onReceiveMsg(false, msgtime, touserid, msgparameters, xmlcontent);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//用于处理某一条userinfo
	private ChatBaseUser onChatBaseUserChanged (JSONObject params) {
		if (params == null) return null;
		
		try {
			NtLog.i_logic("Tchat-->userChange  msg = " + params.toString());
			ChatBaseUser chatUser = null;
			boolean hasUpdate = false;
			
			String userid = params.getString("userid");
			//客服消息
			if(XNCoreUtils.isKFID(userid)) {
				chatUser = ChatKFUser.createUser(params.toString());	
				ChatBaseUser has_chatUser = _chatUsers.get(userid);
				//没有保存过用户信息
				if (has_chatUser == null) {
					hasUpdate = true;
				}
				//更新用户信息
				else {
					hasUpdate = ChatKFUser.mergeUser((ChatKFUser)has_chatUser, (ChatKFUser)chatUser);
					chatUser = has_chatUser;
				}
			}
			
			//客户消息
			if(XNCoreUtils.isVisitID(userid)) {
				chatUser = ChatVisitUser.createUser(params.toString());	
				ChatBaseUser has_chatUser = _chatUsers.get(userid);
				//没有保存过用户信息
				if (has_chatUser == null) {
					hasUpdate = true;
				}
				//更新用户信息
				else {
					hasUpdate = ChatVisitUser.mergeUser((ChatVisitUser)has_chatUser, (ChatVisitUser)chatUser);
					chatUser = has_chatUser;
				}
			}	
			
			//没有变化则不返回用户
			if (hasUpdate == false)
				chatUser = null;
			return chatUser;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	
	/**
	 * In model 0, a changed agent or visitor with status 0, 4 or 5 is announced as leaving and
	 * removed; any changed user is then written through the MessageRouter.
	 */
	private void onPublish_remoteNotifyUserInformation(JSONArray message, int flag) {
		if(message == null) return;
		try {
			NtLog.i_logic("Tchat--> userInfo  msg = " + message.toString());
			
			String userinfo = message.getString(1);
			JSONObject params = new JSONObject(userinfo);
			ChatBaseUser chatUser = onChatBaseUserChanged(params);
			
			if(chatUser == null) return;
			
			if(GlobalParam.getInstance()._model == 0) {
				if(chatUser.status == 0 || chatUser.status == 4 || chatUser.status == 5) {
					notifyUserChanged2UI(chatUser, 0, true, 2);
					_chatUsers.remove(chatUser.uid);
				}
			}
			
			_msgrouter.updateUserInfoToDB(chatUser);	
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The external name replaces uname only for a user added by this call; a user already stored
	 * is announced with its stored name.
	 */
	private void onPublish_remoteNotifyUserEnter(JSONArray message) {
		if(message == null) return;
		try {
			NtLog.i_logic("Tchat-->userEnter msg = " + message.toString());
			
			String userinfo = message.getString(1);
			JSONObject params = new JSONObject(userinfo);
			String userid = params.getString("userid");
			String externalName = params.getString("externalname");
			
			ChatBaseUser chatUser = onChatBaseUserChanged(params);
			//联系人项目使用，具有备注名称展示
			if (_chatUsers.get(userid) == null && chatUser != null) {
				chatUser.uname = externalName; 
				_chatUsers.put(userid, chatUser);
			}
			
			if(_chatUsers.get(userid) != null) {
				boolean isFromKF = false;
				if(_usertype == 1) isFromKF = true;
				
				notifyUserChanged2UI(_chatUsers.get(userid) , 1, isFromKF, 3);
			}	
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The leaving user id is params[0], unlike user close, which reads params[1].
	 */
	private void onPublish_remoteNotifyUserLeave(JSONArray message) {
		if(message == null) return;
		try {
			NtLog.i_logic("Tchat--> userLeave  msg = " + message.toString());
			
			String userid = message.getString(0);
			if(userid == null) return;
			
			if(_chatUsers.get(userid) != null) {
				//更新用户信息到UI层
				notifyUserChanged2UI(_chatUsers.get(userid), 0, true, 4);
			}
			_chatUsers.remove(userid);
				
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Besides removing the user, a close always puts the whole chat to sleep.
	 */
	private void onPublish_remoteNotifyUserClose(JSONArray message) {
		if(message == null) return;
		try {
			NtLog.i_logic("Tchat--> userClose   msg = " + message.toString());
			
			String userid = message.getString(1);
			if(userid == null) return;
			
			if(_chatUsers.get(userid) != null) {
				notifyUserChanged2UI(_chatUsers.get(userid), 0, true, 5);
			}			
			_chatUsers.remove(userid);
			sleepThisChat(3);

		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Params[0] is a compressed JSON scene. scenemode updates _usertype even when ChatScene.update
	 * reports no change, which stops further handling. In model 1, a scene with a product URL also
	 * injects a system message (msgsubtype 59) stamped with server-corrected time.
	 */
	private void onPublish_remoteNotifySessionScene(JSONArray message) {
		if(message == null) return;
		try {
			String scene = ZipUtils.uncompress(message.getString(0));

			NtLog.i_logic("Tchat-->SessionScene   msg = " + scene.toString());
			if(scene != null && scene.length() > 0) 
			{
				JSONObject params = new JSONObject(scene);
				
				//scenemode
				if(params.has("scenemode"))
				{
					_usertype = params.getInt("scenemode");
				}
				
				if(_chatScene.update(scene) ==  false) return;

				if(GlobalParam.getInstance()._model == 0) {
					notifyChatSceneChanged2UI(_chatScene);	
				} else {
					//回调设备类型
					notifyDeviceType2UI(_chatScene.source, _chatScene.devicetype);
					
					//有商品信息url时，生成一条系统消息
					if(_chatScene.productinfo.has("productInfoURL")) {
						ChatSystemMsg productInfoMsg = new ChatSystemMsg();
						productInfoMsg.msgtime = System.currentTimeMillis() + GlobalParam.getInstance()._servertimecorrect;
						productInfoMsg.msgtype = 5;
						productInfoMsg.msgsubtype = 59;
						productInfoMsg.productInfoURL = _chatScene.productinfo.getString("productInfoURL");
						_msgrouter.receiveMessage(productInfoMsg);
					}
					notifyChatSceneChanged2UI(_chatScene);
				}
			}
			
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Ignored unless the session id matches the current scene and the user is known in _chatUsers.
	 */
	private void onPublish_remoteRequestEvalute(JSONArray message) {
		if(message == null) return;
		try {
			NtLog.i_logic("Tchat --> RequsetEvalute  msg = " + message.toString() );
			if(message.length() < 2) return;
			
			String sessionid = message.getString(0);
			String userid = message.getString(1);
			
			if(sessionid == null || sessionid.trim().length() == 0  
					|| !sessionid.equals(_chatScene.sessionid)) return;

			if(userid == null || userid.trim().length() == 0
					|| _chatUsers.containsKey(userid) == false) return;
			
			notifyRequestEvaluate2UI(userid);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void onPublish_remoteNotifyUserInputing(JSONArray message) {
		if(message == null) return;
		try {
			
			if(message.length() < 2) return;
			
			String sessionid = message.getString(0);
			String userid = message.getString(1);
			
			if(sessionid == null || sessionid.trim().length() == 0  
					|| !sessionid.equals(_chatScene.sessionid)) return;

			if(userid == null || userid.trim().length() == 0
					|| _chatUsers.containsKey(userid) == false) return;
			
			notifyUserInputing2UI(userid);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Params[0] is a string holding a JSON array of user objects. New users are stored, and
	 * agents, new or existing, are announced as joins with isEnter false.
	 */
	private void onPublish_remoteNotifyUserList(JSONArray message) {
		if(message == null) return;

		try {
			NtLog.i_logic("Tchat--> userList  msg = " + message.toString());
			if (message.length() <= 0) return;
			
			//从jsonarray 得到userlist 的字符串格式———jsonarray
			String parameter = message.getString(0);
			JSONArray params = new JSONArray(parameter);
			for(int i = 0; i < params.length(); i++){
				//userinfo
				String userJson = params.getString(i);
				JSONObject userObject = new JSONObject(userJson);
				String userId = userObject.getString("userid");
				if(userJson != null) {
					ChatBaseUser chatUser = onChatBaseUserChanged(userObject);
					
					if(_chatUsers.get(userId) == null && chatUser != null) {
						_chatUsers.put(userId, chatUser);
					}
					
					if(_chatUsers.get(userId) != null && XNCoreUtils.isKFID(userId)) {
						//用户更新
						notifyUserChanged2UI(_chatUsers.get(userId) , 1, false, 6);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Dispatches on the method field; unknown methods and transfer actions are ignored, and any
	 * parse error is printed and dropped.
	 */
	public void onPublish(String message) {
		try {
			JSONObject msg = new JSONObject(message);
			String methodFlag = msg.getString("method");
			NtLog.i_ui("tchat-->下行消息=="+msg);
			//接受到loginresult
			if (methodFlag.equals("LoginResult")) {
				JSONArray param = (JSONArray) msg.get("params");
				onPublish_LoginResult(param);
				// The unread count is cleared for any LoginResult, successful or not.
				XPush.clearSettingUnReadMsgCount(GlobalParam.getInstance()._appContext,_settingid);
			}
			//接受到历史消息
			else if (methodFlag.equals("remoteHistroyMessage")) {
				JSONArray param = (JSONArray) msg.get("params");
				onPublish_remoteHistoryMessage(param.getString(0));
			}
			//下行消息
			else if (methodFlag.equals("remoteSendMessage")) {
				JSONArray param = (JSONArray) msg.get("params");
				onPublish_remoteSendMessage(param);
			} 
			//search waiter
			else if (methodFlag.equals("remoteSearchWaiter")) {
				JSONArray param = (JSONArray)msg.get("params");
				onPublish_remoteNotifyUserInformation(param, 1);
			} 
			//user information
			else if (methodFlag.equals("remoteNotifyUserInformation")) {
				JSONArray param = (JSONArray)msg.get("params");
				onPublish_remoteNotifyUserInformation(param, 2);
			} 
			//user enter
			else if (methodFlag.equals("remoteNotifyUserEnter")) {
				JSONArray param = (JSONArray)msg.get("params");
				onPublish_remoteNotifyUserEnter(param);
			} 
			//user leave
			else if (methodFlag.equals("remoteNotifyUserLeave")) {
				JSONArray param = (JSONArray)msg.get("params");
				onPublish_remoteNotifyUserLeave(param);
			}  
			//user close
			else if (methodFlag.equals("remoteNotifyUserClose")) {
				JSONArray param = (JSONArray)msg.get("params");
				onPublish_remoteNotifyUserClose(param);
			}  
			//sessionscene
			else if (methodFlag.equals("remoteNotifySessionScene")) {
				JSONArray param = (JSONArray)msg.get("params");
				onPublish_remoteNotifySessionScene(param);
			}
			//请求评价
			else if (methodFlag.equals("remoteRequestEvalute")) {
				JSONArray param = (JSONArray)msg.get("params");
				onPublish_remoteRequestEvalute(param);
			}
			//userInputing
			else if (methodFlag.equals("remoteNotifyUserInputing")) {
				JSONArray param = (JSONArray)msg.get("params");
				onPublish_remoteNotifyUserInputing(param);
			}
			//userlist
			else if (methodFlag.equals("remoteNotifyUserList")) {
				JSONArray param = (JSONArray)msg.get("params");
				onPublish_remoteNotifyUserList(param);
			}
			//移交会话，暂不处理
			else if (methodFlag.equals("remoteNotifyTransferAction")) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * For a sent message, the fourth param is the message XML, whose msgid ties the
	 * acknowledgement to the message in the MessageRouter; an ack without a msgid is dropped.
	 */
	public void onPublishACK(boolean result, String message) {
		try {
			JSONObject msg = new JSONObject(message);
			String methodFlag = msg.getString("method");
			/**
			 * 上行sendmessage
			 */
			if (methodFlag.equals("remoteSendMessage")) {
				JSONArray param = (JSONArray) msg.get("params");
				if(param == null) return;
				NtLog.i_logic("onPublish_remoteSendMessage, params =" + param.toString());
				if(param.length() < 4) return;
				String xmlSource = param.getString(3);
				NtLog.i_logic("onPublish_remoteSendMessage, msgxml =" + xmlSource);
				if(xmlSource == null || xmlSource.trim().length() == 0) return;
				
				//首次发送成功时更新推送权限
				if (result == true) {
					NtLog.i_logic("loginXPush, thisTimeHasChat=" + thisTimeHasChat);
					if (!thisTimeHasChat) {
						thisTimeHasChat = true;
						XPushRight.changeUserRight(GlobalParam.getInstance()._appContext,true);
						XPushRight.refreshUserRightExpirationTime(GlobalParam.getInstance()._appContext);
						
					}
				}

				Map<String, String> textXML_Map = XmlParseUtil
						.pullFromXMLToMap(xmlSource, null);
				String msgid = textXML_Map.get("msgid");
				String type = textXML_Map.get("type");
				String remark_msgtype = textXML_Map.get("msgtype");
				NtLog.i_logic("Tchat-->上行确认消息   result = " + result + " msgid= " + msgid);
				if(msgid == null || msgid.trim().length() == 0) return;
				
				_msgrouter.onSendMessageACK(result, msgid, type, remark_msgtype);
			} 
			/**
			 * 发送evaluate
			 */
			else if(methodFlag.equals("remoteRequestEvalute")) {
				JSONArray params = (JSONArray)msg.get("params");
				onPublish_remoteRequestEvalute(params);
			NtLog.i_logic("Tchat-->评价确认消息   result = " + result );
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	/**
	 * The link's session id wins over the transfer data's; a null result becomes an empty string.
	 */
	private String getSessionid() {
		String sessionid="";
		if (getAPPChatType()!=0) {
			sessionid=GlobalParam.getInstance()._transferActionData.sessionid;
			NtLog.i_logic("sessionid_", "sessionid2="+sessionid);
		}
		if (_appconn!=null) {
			sessionid=_appconn.getSessionid();
		}
		return sessionid==null?"":sessionid;
	}
	/**
	 * Returns 10000 when transfer data exists and its transfer user id differs from this setting
	 * id, otherwise 0.
	 */
	private int getAPPChatType() {
		int transferType_temp=0;
		if (GlobalParam.getInstance()._transferActionData!=null && !_settingid.equals(GlobalParam.getInstance()._transferActionData.transferUserId) ) {
			transferType_temp=10000;
		}else {
			transferType_temp=0;
		}
		return transferType_temp;
	}
	//给message组装 settingid、uid等信息
	public boolean makeupBaseMessage(BaseMessage message) {
		try {
			if(message == null) return false;
			message.uid = GlobalParam.getInstance()._uid;
			message.uname = GlobalParam.getInstance()._uname;
			message.uicon = "";
			message.usignature = "";
			message.sessionid = _chatScene.sessionid;
			message.settingid = _settingid;
			message.settingname = _settingname;
			if(GlobalParam.getInstance()._uname == null || GlobalParam.getInstance()._uname.trim().length() == 0){
				for(ChatBaseUser user : _chatUsers.values()) {
					if(message.uid.equals(user.uid)) {
						GlobalParam.getInstance()._uname = user.uname;
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	//发送消息
	public void sendMessage(BaseMessage message) {
		try {
			if (message.msgtype == 533) {//评价提交
				_msgrouter.sendMessage(message);
			} else {				//普通消息逻辑
				
				if(message.msgtype == 5) { //系统消息不影响T2D	
					
				} else if(message.isGreet) {//问候消息不影响T2D
					
				} else {										//普通消息
					NtLog.i_logic("startToRequest _isWakeUp=" + _isWakeUp + ",_isStopToRequest=" + _isStopToRequest+",isVisitorSendMessageFlag="+isVisitorSendMessageFlag);
					if(_isWakeUp == false || _isStopToRequest == true || autoconnect != 1 && !isVisitorSendMessageFlag) {
						isVisitorSendMessageFlag = true;
						startToRequest(2);	//开始请求服务器地址
					}
				}
				_msgrouter.sendMessage(message);
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Visitor traffic needs a completed login; the connect variant below needs only the link, so
	 * login, keepalive and end-connection commands can go out earlier.
	 */
	public void publishVisitorMSGWithACK(String json) {
		try {
			if(_appconn == null || _status != CS_LOGINTCHATSUCCESS) return;
		
			_appconn.publishWithACK(json);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void publishConnectMSGWithACK(String json) {
		try {
			if(_appconn == null) return;
		
			_appconn.publishWithACK(json);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * notify UI
	 */
	//通知初始化成功
	private void notifyInitResult2UI(){
		try {
			if(_listener != null) {
				_listener.onInitResult(GlobalParam.getInstance()._version, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * hasUserEnter is cleared on every call and set again only for a join (changeType 1), so a
	 * leave or info change right after a join clears it.
	 */
	public void notifyUserChanged2UI(ChatBaseUser chatuser, int changeType, boolean isEnter, int location){
		try {
			if(_listener == null || _chatUsers == null) return;
			
			hasUserEnter=false;
			if(changeType == 0) 
				_listener.onUserLeaveChat(_settingid, chatuser.uid, chatuser);
			if(changeType == 1) {
				_listener.onUserJoinChat(_settingid, chatuser.uid, chatuser, isEnter);
				hasUserEnter = true;
			}
			if(changeType == 2) 
				_listener.onUserInfoChanged(_settingid, chatuser.uid, chatuser);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//客服sceneMode返回
	private void notifyChatSceneChanged2UI(ChatScene cScene){
		try {
			if(_listener != null) {		
				_listener.onChatSceneChanged(_settingid, cScene);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void notifyRequestEvaluate2UI(String touserid){
		try {
			if(_listener != null) {
				_listener.onInvitedEvaluate(_settingid, touserid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void notifyUserInputing2UI(String touserid){
		try {
			if(_listener != null) {
				_listener.onUserInputing(_settingid, touserid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//接受消息UI层回调
	public void notifyChatMessage2UI(List<BaseMessage> msgs, BaseMessage msg, int type) {
		// Marks the message as one's own when its uid equals the global uid.
		try {
			if(msg != null && GlobalParam.getInstance()._uid.equals(msg.uid))
				msg.isSelfMsg = true;
			
			if(_listener != null) {
				_listener.onChatShowMessage(_settingid, msgs, msg, type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//sdk实时动态排队回调
	public void notifyChatStaus2UI(int issuccess, int chatStatus) {
		try {
			if(_listener == null) return;
			
			//如果排队人数和状态不变则不用回调
			int queuingmnum = -1;
			boolean isdiff = false;
			if(_chatUsers == null || _chatUsers.get(_currentkfuid) == null) {
				isdiff = false;
			} else {
				queuingmnum = ((ChatKFUser)_chatUsers.get(_currentkfuid)).queuingmnum;
				if(_lastQueuingmNum != queuingmnum) {
					_lastQueuingmNum = queuingmnum;
					isdiff = true;
				}
			}
			
			if(_lastStatus != chatStatus){
				_lastStatus = chatStatus;
				isdiff = true;
			}
			
			if(isdiff || justComingInChatWindow2 == true) {
				justComingInChatWindow2 = false;
				_listener.onConnectResult(_settingid, issuccess, chatStatus, queuingmnum);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void notifyDeviceType2UI(String source, int devicetype) {
		try {
			if(_listener != null) {
				_listener.onNotifyDeviceType(_chatsessionid, _settingid, _settingname, source, devicetype);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//错误信息回调
	public void notifyError2UI(int errorcode) {
		try {
			if(_listener != null) {
				_listener.onError(errorcode);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

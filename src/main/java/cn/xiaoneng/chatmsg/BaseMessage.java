/*
 * Base type of every chat message. It has public fields for sender, session, setting, text and
 * send state, plus abstract hooks that each subclass fills in for JSON conversion and copying.
 * Messages are plain mutable records whose fields are read and written directly. The three JSON
 * reader helpers share one policy: they parse a string, return MSG_TYPE_UNKNOWN or null on blank,
 * malformed or unexpected input, and never throw.
 */
package cn.xiaoneng.chatmsg;

import org.json.JSONObject;

/**
 * 小能消息
 */
public abstract class BaseMessage {
	/**
	 * 消息类型
	 */
	public int msgtype = MSG_TYPE_UNKNOWN;
	
	/**
	 * 消息子类型	//文本消息专用
	 */
	public int msgsubtype = 0;

	/**
	 * 消息ID
     */
	public String msgid = null;

	/**
	 * 消息时间
     */
	public long msgtime = 0;

	/**
	 * 消息用户ID
     */
	public String uid = null;

	/**
	 * 消息用户昵称
	 */
	public String uname = null;

	/**
	 * 消息用户头像
	 */
	public String uicon = null;
	
	/**
	 * 消息用户头像本地文件名
	 */
	public String uiconlocal = null;
	
	/**
	 * 消息用户签名
	 */
	public String usignature = null;
	
	/**
	 * 消息主体
	 */
	public String textmsg = null;
	
	/**
	 * 消息会话id
	 */
	public String sessionid = null;

	/**
	 * 消息接入渠道
	 */
	public String settingid = null;

	/**
	 * 接入渠道名
	 */
	public String settingname = null;
	
	/**
	 * 接入渠道头像
	 */
	public String settingicon = null;
	
	/**
	 * 消息发送状态
	 */
	public int sendstatus = SS_TOSEND;
	
	/**
	 * 消息发送次数
	 */
	public int sendcount = 0;
	
	/**
	 * 消息最后一次发送时间
	 */
	public long lastsendtime = 0;

    public boolean isSelfMsg = false;           // 表明消息是上行消息
    public boolean isHistoryMsg = false;        // 表明消息是历史消息
	public boolean isHasRead = false;
	
	public boolean isReSend = false;			//客服收到访客消息时，访客是否已经重发

	public boolean isonlyone = false;			//信息内容完全相同

	public boolean isnottosend = false;			//是否需要发送
	
	public boolean isCrashed = false;			//是否强制关闭，比如点了其他功能，再点回来

	public boolean isAutoReSend = false;		//是否需要自动重发

	public boolean isRobert = false;	//是否机器人回复的

	public boolean isGreet = false;	//是否机器人打招呼，第一条消息

	public boolean isnosavetodb = false;		//不存到数据库中去

	
	/**
	 * Subclasses decide the format; the message to convert or copy is passed as an argument rather
	 * than taken from this instance.
	 */
	public abstract  String toJSONString(BaseMessage message);
	
	public abstract  BaseMessage createByJSONString(String jsonstr);
	
	public abstract BaseMessage clone(BaseMessage message);

	/**
	 * Fills what every message from the server carries: the sender (touserid, named in params by
	 * externalname, nickname or username), the time and the id, setting and session of the XML map.
	 */
	protected static <T extends BaseMessage> T fillFromNET(T msg, String touserid, JSONObject params, long time, java.util.Map<String, String> map) {
		msg.uid = touserid;
		msg.msgtime = time;
		msg.msgid = map.get("msgid");
		msg.settingid = map.get("settingid");
		msg.settingname = map.get("settingname");
		msg.sessionid = map.get("sessionid");
		// A non-numeric subtype throws NumberFormatException out of this method.
		if (map.get("subtype") != null) {
			msg.msgsubtype = Integer.parseInt(map.get("subtype"));
		}
		if (params != null) {
			// An empty string counts as missing, so the name falls back in the order externalname,
			// nickname, username. For example, {"externalname":"","nickname":"kf1"} gives "kf1";
			// with none of the three, uname ends up null.
			msg.uname = params.optString("externalname", "");
			if (msg.uname.length() == 0) msg.uname = params.optString("nickname", "");
			if (msg.uname.length() == 0) msg.uname = params.optString("username", null);
			// Signature and icon become null when absent, replacing any earlier value.
			msg.usignature = params.optString("signature", null);
			msg.uicon = params.optString("usericon", null);
		}
		return msg;
	}
	
    public final static int MSG_TYPE_UNKNOWN = 0;               // Unknown
    public final static int MSG_TYPE_TEXT = 1;                  // Text Message
    public final static int MSG_TYPE_PICTURE = 2;               // Picture Message
	public final static int MSG_TYPE_FILE = 4;
    public final static int MSG_TYPE_SYSTEM = 5;
	public final static int MSG_TYPE_VOICE = 6;
	public final static int MSG_TYPE_RICHTEXT = 7;//图文
	public final static int MSG_TYPE_VIDEO = 8;//视频
	public final static int MSG_TYPE_CUSTOMMSG = 101;   //自定义文字
	public final static int MSG_TYPE_CUSTOMTITLEMSG = 102;   //自定义系统消息
	public final static int MSG_TYPE_CUSTOMORDERMSG = 103;   //自定义订单消息
	
    public final static int MSG_SUBTYPE_SYSTEM_EVALUATE = 3;
    
    //以下消息类型除文本外，其他都只在本地使用
    public final static int MSG_TYPE_SYSTEM_REQUSET_EVALUATE = 51;			//请求评价,客服发起
    public final static int MSG_TYPE_SYSTEM_REQUSET_EVALUATE_RESPONSE = 511;		//回复评价,前端生成
    public final static int MSG_TYPE_SYSTEM_REQUSET_EVALUATE_RECEIVE = 517;		//客服回复评价过来消息处理
    public final static int MSG_TYPE_SYSTEM_EVALUATE = 53;	//回复评价成功消息
    public final static int MSG_TYPE_SYSTEM_INVITE_OTHER = 52;			//邀请第三方请求,客服发起
	public final static int MSG_TYPE_SYSTEM_INVITE_OTHER_RESPONSE = 62;			//同意第三方请求，前端生成消息
	public final static int MSG_TYPE_SYSTEM_OTHER_INVITATION = 54;			//第三方邀请进来接收信息
	public final static int MSG_TYPE_SYSTEM_OTHER_INVITATION_RESPONSE = 56;			//第三方同意后，向客服回复邀请
	public final static int MSG_TYPE_SYSTEM_PRODUCTINFO = 55;			//产品信息,主动发送,客服接收
	public final static int MSG_TYPE_SYSTEM_PRODUCTINFO_RECEIVE = 59;			//产品信息,主动发送,第三方发送
	public final static int MSG_TYPE_SYSTEM_ERP = 57;				//erp信息返回
	public final static int MSG_TYPE_SYSTEM_CONSULT_OR_LEAVEMSG_STARTPAGE = 58;	//咨询或者留言的首页面
	public final static int MSG_TYPE_SYSTEM_USERMANAGE = 513;			//用户管理,客所动发送,访客展示


	public final static int MSG_TYPE_HISTORYOVER = 522;			//历史消息获取完毕
	public final static int MSG_TYPE_QUEUE = 660;			//前面有多少个排队的提示消息
	public final static int MSG_TYPE_OFFLINE = 661;			//离线提示消息
	public final static int MSG_TYPE_ROBERTTOKEFU = 662;			//机器人转人工
	public final static int MSG_TYPE_SWIFTSUCCESS = 663;			//闪电响应
	
	public final static int MSG_TYPE_PREDICT = 533;			//问题预测
	
    public final static int SS_TOSEND = 0;
    public final static int SS_SENDING = 1;
    /**
     * SS_RECEIVESUCCESS and SS_SENDSUCCESS share the value 2, so a status of 2 cannot tell the two
     * apart.
     */
    public final static int SS_RECEIVESUCCESS = 2;
    public final static int SS_SENDFAILED = 3;
    public final static int SS_SENDSUCCESS = 2;
	
    /**
	 * 获取消息类型
	 * @param msgJson
	 * @return
	 */
	public static int getMsgTypeFromJson(String msgJson){
		int type = MSG_TYPE_UNKNOWN;
		try {
			// Null or blank input skips parsing and yields MSG_TYPE_UNKNOWN.
			if (msgJson != null && msgJson.trim().length() != 0){
				JSONObject msgJsonObject = new JSONObject(msgJson);
		        String msg = msgJsonObject.toString();
		        // The substring test looks at the whole re-serialized object, so "msgtype"
		        // appearing only as a value or nested key still passes. getInt then throws on the
		        // missing top-level key, and the catch keeps MSG_TYPE_UNKNOWN. Example:
		        // {"msgtype":2} gives 2, and {"msgtype":"x"} gives 0.
		        if (msg.contains("msgtype")) {//存在msgtype字段
		            type = msgJsonObject.getInt("msgtype");
		        }
			}
		} catch (Exception e) {
		}
		return type;
	}
	
	public static String getMsgInfoFromJson(String msgJson,String key){
		String infoStr = null;
		try {
			if (msgJson != null && msgJson.trim().length() != 0){
				JSONObject msgJsonObject = new JSONObject(msgJson);
		        // getString coerces non-string values, so {"a":5} with key "a" gives "5". A
		        // missing key, null or blank input, or bad JSON gives null.
		        String msg = msgJsonObject.getString(key);
		        infoStr = msg;
			}
		} catch (Exception e) {
		}
		return infoStr;
	}

	public static String getkefunameFromJson(String msgJson){
		String kefuname = null;
		try {
			if (msgJson != null && msgJson.trim().length() != 0){
				JSONObject msgJsonObject = new JSONObject(msgJson);
				// Same lookup as getMsgInfoFromJson, with the key fixed to "uname".
				kefuname = msgJsonObject.getString("uname");
			}
		} catch (Exception e) {
		}
		return kefuname;
	}

}

/*
 * Declares the public face of the chat SDK core. It covers setup and re-init, user login and
 * logout, and starting, finding and stopping chat sessions per setting id. It also covers sending
 * each kind of message body, listener registration, display and transport switches, and visitor
 * trail actions. Most calls return an int status whose meaning is set by the implementing class.
 */
package cn.xiaoneng.chatcore;

import android.content.Context;

import cn.xiaoneng.chatmsg.BaseMessage;
import cn.xiaoneng.chatsession.ChatSession;
import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.coreapi.FileMessageBody;
import cn.xiaoneng.coreapi.LeaveMessageBody;
import cn.xiaoneng.coreapi.PictureMessageBody;
import cn.xiaoneng.coreapi.PredictMessageBody;
import cn.xiaoneng.coreapi.SystemMessageBody;
import cn.xiaoneng.coreapi.TextMessageBody;
import cn.xiaoneng.coreapi.TrailActionBody;
import cn.xiaoneng.coreapi.VideoMessageBody;
import cn.xiaoneng.coreapi.VoiceMessageBody;
import cn.xiaoneng.coreapi.XNSDKCoreListener;
import cn.xiaoneng.utils.TransferActionData;

import java.util.List;
import java.util.Map;

/**
 * 小能通信SDK的对外接口
 */
public interface IXNSDKCore {

	// 初始化Init状态信息
	// XNSDKInit_logLevel 日志输出（debug，release ）
	// XNSDKInit_logFileLevel 日志文件，日志输出级别
	int init(Context context, String siteid, String appKey, final int runInBackDays, int XNSDKInit_logLevel, int XNSDKInit_logFileLevel);

	/**
	 * 每次App进入前台，重连SDK。确保功能可用，建议在App的首页调用
	 */
	Map<String, Map<String, Object>> isNeedToReInit(final Context context);

	/**
	 * 登陆信息
	 *        uid：参数一定要传，uid是用户的唯一标识，如果没有用户系统，可以传设备的唯一识别码
	 *        uname：用户昵称
	 *        ugender：性别（male、female、unknow）
	 *        usource ：用户访问来源
	 *        ulevel：用户等级
	 *        userclass：用户自定义信息，总位数20个char。由字符串组成，用；分段。可直接在web端显示
	 *        userxml:例如<cstmctom><data>jlkjlkj</data></cstmctom>
	 *        userExtraInfo：用户扩展人工信息，可以直接传json字符串（注意：引号里的单双引号转义）
	 */
	int login(String uid, String uname, int gender, String ulevel, String... extraUserInfo);

	// 发送消息接口
	int sendTextMessage(final TextMessageBody message);

	/**
	 * Each send method takes the body type for one kind of message; reSendMessage instead takes an
	 * already built BaseMessage.
	 */
	int sendPictureMessage(final PictureMessageBody message);

	int sendVoiceMessage(final VoiceMessageBody message);

	int sendFileMessage(final FileMessageBody message);

	int sendVideoMessage(final VideoMessageBody message);

	int sendPredictMessage(final PredictMessageBody message);

	int sendSystemMessage(final SystemMessageBody message);
	
	void sendStatisticalData(int nums);

	/**
	 * Unlike the other send methods, sending a leave message returns nothing.
	 */
	void sendLeaveMessage(LeaveMessageBody message);

	// 消息失败后，消息重传
	int reSendMessage(final BaseMessage message);

	// 启动渠道接口
	void startChatSession(final String sdkVersion);

	// 启动自动接待渠道，通过对这个设置窗口的封装，sdk自己会根据其排队情况自动的确定当前渠道，用户无需关系具体渠道的参数。
	// 主要用于企业会分成预咨询、售前、售后这种类似的模式。
	String startChatBySettingid(final String settingid, final String uid, final String uname, final String usource, final ChatParamsBody chatparam);

	// 指定渠道ID会话启动，此时用户得到当前渠道的具体数据
	ChatSession findChatSessionBySettingid(String session_id);

	// 关闭渠道会话接口
	void stopChatBySession();

	// 停止渠道，注意该接口是停止渠道，而不是关闭，主要用来客服上下线的处理
	void stopChatBySession(String session_id);

	// 查询渠道会话，sdk中可能存在多个会话，这个根据设置窗口id找到相应的会话。用户用这个窗口id找到的会话，其实就已经关系着访客与具体客服人员的交互数据
	String getSessionid(String settingid);

	/**
	 * Returns the setting info as a list of string-keyed maps.
	 */
	List<Map<String, Object>> getSettingInfoList();

	/**
	 * Listeners added here stay registered until passed to removeListener.
	 */
	void addListener(XNSDKCoreListener listener);

	void removeListener(XNSDKCoreListener listener);

	/**
	 * destroy returns a status code; destroyAllChatSession returns nothing.
	 */
	int destroy();

	void destroyAllChatSession();

	//detail类型，用于获取产品的具体信息（针对展示商品详情页面）
	//isSetting：true 显示在商品列表或详情   false 不显示在商品  
	void getGoodsInfo(final String eshopPlateformId, final String seesionId, final boolean isSetting,boolean cardtype) ;
	// 离开或推出聊天界面调用
	int logout();

	void setIsSingle(int issingle);

	// 在会话开始的时候咨询哪一个队列的数据，
	void selectMsgBySetNum(int paramInt);

	// 从页面跳到小能页面的聊天状态，证明该用户需要人工转的咨询
	void setChatWindowStatus(int paramInt);

	//静默方式传入产品信息
	void saveChatInfoToDB(String settingid,String sessionid,String systemmessage,String funcid,String robert,ChatParamsBody chatparam);

	//输入状态
	void notifyUserInputing(String settingid);

	//利用api接口，来从http获取flashserver
	void setFlashServerURLfromWeb(String flashUrl);

	//可以在调用接入之前进行一些手动设置--设置是否在退出的时候，仍然接收未读消息
	void setReceiveUnReadMsgTime(int paramInt);

	// 此方法用于异形窗口的转接,首要条件为settingid与本地的一致
	// isSetting:是否带有一些特定的信息
	// userproductid:转接参数的产品id
	void onTransferSessionToTChat(final TransferActionData data);


	/**
	 * description:URL高级参数,若真 true,访客端以HTTEPS协议请求JS文件   ,若假 false,访客端默认以HTTEP协议请求JS文件
	 * @param usehttps
	 */
	void setUseHttps(boolean usehttps);

	void setShowVideo(boolean showVideo);
	
	/**
	 * 设置卡片，为true的话，代表全部卡片全部展示
	 * @param showCard
	 */
	void setShowCard(boolean showCard);
	/**
	 * 足迹接口 tracepath = "/shop/index"; tracepage = "首页";
	 * tracedetail:访客当前位置描述,"java开发新书;com2001444"
	 */
	int startAction(String actionaddress, String actionname, String endcustomer, String trackdetail, String endurl, String from);
	/**
	 * Overload that takes all trail fields in one TrailActionBody instead of six separate strings.
	 */
	int   startAction(TrailActionBody trailBody);

}

/*
 * Shared static constants for the chat UI: network type codes, message paging limits, message
 * selection modes and four storage location strings.
 */
package cn.xiaoneng.uiutils;

public class XNUIData {
	
	//网络类型
	public static final int NETTYPE_NULL = 0;
	/**
	 * The network type codes are the ints 0, 1 and 2, and NETTYPE_NULL is 0, which is the default
	 * value of an unset int field.
	 */
	public static final int NETTYPE_WIFI = 1;
	public static final int NETTYPE_MOBILE = 2;

	
	//更多数量（消息界面得到更多消息时使用）
	public static final int MSG_LOAD_NUM_LIMIT = 20;		//每次显示、检测消息数量
	/**
	 * This is a count, like MSG_LOAD_NUM_LIMIT above, and not a flag: a limit of 1 keeps only the
	 * latest message.
	 */
	public static final int LAST_MSG_LIMIT = 1;							//消息列表 获取最新一条消息的标记
	
	
	//消息选择 标志
	public static final int MSG_SELECT_MODE_SETTINGID = 0;		//仅根据 settingid 确定消息数
	/**
	 * The selection modes are plain int codes, 0, 1 and 2, so any new mode needs its own distinct
	 * number.
	 */
	public static final int MSG_SELECT_MODE_USERID = 1;				//根据 settingid 和 userid 确定消息数
	public static final int MSG_SELECT_MODE_CSID = 2;					//根据 csid 确定消息数
	

	
	
	/*
	 * 存储相关定义
	 * 
	 */
	public static final String DIR_PICTRUE_FROM_CAMERA_SOURCE = "http://trail.chatvendor.example:443/offlinemsg";
	public static final String DIR_PICTRUE_FROM_CAMERA_COMPRESSED = "http://trail.chatvendor.example:443/offlinemsg";
	public static final String DIR_PICTRUE_FROM_NET_SOURCE = "http://trail.chatvendor.example:443/offlinemsg";
	public static final String DIR_PICTRUE_FROM_NET_THOMB = "http://trail.chatvendor.example:443/offlinemsg";
	
	
}

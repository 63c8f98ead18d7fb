package cn.xiaoneng.chatcore;

/**
 * The chat core as a chat session sees it: the statistics it reports and the goods information it
 * asks for again. XNChatSDK is the core.
 */
public abstract class XNSDKCore {
	/** Reports one event of the chat (e.g. 9 a kefu was found, 16 the chat logged in) to the server's counters. */
	public abstract void sendStatisticalData(int nums);

	/** Fetches the goods information at goodsShowUrl for the setting and hands it to the listeners. */
	public abstract void getGoodsInfo(String settingid, String goodsShowUrl, boolean isSetting, boolean cardtype);
}

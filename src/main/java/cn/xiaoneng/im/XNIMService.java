package cn.xiaoneng.im;

import cn.xiaoneng.chatcore.GlobalParam;
import cn.xiaoneng.utils.XNSPHelper;

/**
 * The visitor's instant-messaging state across chats: whether a kefu ever wrote to this visitor.
 */
public class XNIMService {
	private static XNIMService instance;

	public static synchronized XNIMService getInstance() {
		if (instance == null) {
			instance = new XNIMService();
		}
		return instance;
	}

	/** Marks, for the logged-in visitor, that a chat with a kefu took place. */
	public void setOnceChatedFlag() {
		if (GlobalParam.getInstance()._appContext == null) return;
		new XNSPHelper(GlobalParam.getInstance()._appContext, "xnim").putBoolean("oncechated" + GlobalParam.getInstance()._uid, true);
	}
}

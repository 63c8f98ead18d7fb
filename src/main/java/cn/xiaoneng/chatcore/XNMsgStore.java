package cn.xiaoneng.chatcore;

import cn.xiaoneng.chatmsg.BaseMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages of each setting (reception group) that the chat core keeps for the process, in the
 * order they were first stored; a message stored again under its msgid replaces the earlier copy.
 */
public class XNMsgStore {
	private final Map<String, Map<String, BaseMessage>> _settings = new LinkedHashMap<String, Map<String, BaseMessage>>();

	public synchronized void addMsg(BaseMessage msg, String settingid, boolean isHistory) {
		Map<String, BaseMessage> msgs = _settings.get(settingid);
		if (msgs == null) {
			msgs = new LinkedHashMap<String, BaseMessage>();
			_settings.put(settingid, msgs);
		}
		msgs.put(msg.msgid, msg);
	}

	/** The setting's messages, or null when none were stored. */
	public synchronized List<BaseMessage> selectMsg(String settingid) {
		Map<String, BaseMessage> msgs = _settings.get(settingid);
		return msgs == null ? null : new ArrayList<BaseMessage>(msgs.values());
	}
}

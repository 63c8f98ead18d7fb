/*
 * Builds the strings sent to the chat server. Each command_ method passes its method name and
 * arguments, in order, to command, which packs them into a JSON array inside an MQTTJSON.
 * getMsgXml renders a message as XML for remoteSendMessage, with esc escaping attribute values and
 * element text.
 */
package cn.xiaoneng.chatmsg;

import android.content.Context;

import cn.xiaoneng.utils.MQTTJSON;

import org.json.JSONArray;

/**
 * The chat server's commands, as the JSON {"method": name, "params": [...]} that goes over the
 * connection, and a message's XML (the last parameter of remoteSendMessage).
 */
public class TChatCommandString {

	/**
	 * The array keeps the given order. Ints and longs go in as JSON numbers, strings as JSON
	 * strings.
	 */
	private static String command(String method, Object... params) {
		JSONArray array = new JSONArray();
		for (Object p : params) {
			array.put(p);
		}
		return new MQTTJSON(method, array).toString();
	}

	public static String command_roomConnect(String uid, String password, String sessionid, String targetid, String clientid,
			int devicetype, int chattype, int reconnect, String uname, int userlevel, String settingid) {
		// A null uname is sent as an empty string; the other strings go in as given.
		return command("roomConnect", uid, password, sessionid, targetid, clientid, devicetype, chattype, reconnect,
				uname == null ? "" : uname, userlevel, settingid);
	}

	public static String command_remoteKeepAlive(String clientid, String uid) {
		return command("remoteKeepAlive", clientid, uid);
	}

	public static String command_remoteEndConnection(String clientid, String uid) {
		return command("remoteEndConnection", clientid, uid);
	}

	public static String command_remoteSendMessage(String uid, String clientid, String sessionid, String xml, long time) {
		return command("remoteSendMessage", uid, clientid, sessionid, xml, time);
	}

	public static String command_remoteSendPredictMessage(String sessionid, String uid, String text) {
		return command("remoteSendPredictMessage", sessionid, uid, text);
	}

	public static String command_notifyTransferAction(String type, String uid, String clientid, String action, String sessionid,
			String srcUid, String dstUid, String remark) {
		return command("remoteNotifyTransferAction", type, uid, clientid, action, sessionid, srcUid, dstUid, remark);
	}

	public static String command_remoteRequestEvaluteMessage(String clientid, String sessionid, String uid, String uname) {
		return command("remoteRequestEvalute", clientid, sessionid, uid, uname == null ? "" : uname);
	}

	public static String command_remoteRequestUserManager(String uid, String clientid, String action, String settingid) {
		return command("remoteRequestUserManager", uid, clientid, action, settingid);
	}

	/**
	 * The message as the server reads it, e.g. {@code <msg type="6" msgid="m1" subtype="0"><url>..</url><length>3</length></msg>}:
	 * its type and id as attributes, its content as elements. A text's content is escaped by the caller.
	 */
	public static String getMsgXml(Context context, BaseMessage msg) {
		// msgid is escaped because it sits inside a quoted attribute. msgtype and msgsubtype are
		// ints and need no escaping.
		StringBuilder xml = new StringBuilder("<msg type=\"").append(msg.msgtype).append("\" msgid=\"").append(esc(msg.msgid))
				.append("\" subtype=\"").append(msg.msgsubtype).append("\">");
		if (msg instanceof ChatTextMsg) {
			// Unlike the other branches, text content is written without esc. It appears even when
			// null, as an empty msg element.
			xml.append("<msg>").append(msg.textmsg == null ? "" : msg.textmsg).append("</msg>");
		} else if (msg instanceof ChatPictureMsg) {
			element(xml, "url", ((ChatPictureMsg) msg).picturethumb);
			element(xml, "sourceurl", ((ChatPictureMsg) msg).picturesource);
		} else if (msg instanceof ChatVoiceMsg) {
			element(xml, "url", ((ChatVoiceMsg) msg).voiceurl);
			// The length is always written, as 0 for a voice whose length was not set.
			element(xml, "length", String.valueOf(((ChatVoiceMsg) msg).voicelength));
		} else if (msg instanceof ChatFileMsg) {
			element(xml, "url", ((ChatFileMsg) msg).fileurl);
			element(xml, "oldfile", ((ChatFileMsg) msg).filename);
			element(xml, "size", ((ChatFileMsg) msg).filesize);
		} else if (msg instanceof ChatVideoMsg) {
			element(xml, "url", ((ChatVideoMsg) msg).videourl);
			element(xml, "picurl", ((ChatVideoMsg) msg).pictureurl);
		} else if (msg instanceof ChatSystemMsg) {
			element(xml, "msg", msg.textmsg);
			element(xml, "url", ((ChatSystemMsg) msg).itemProductURL);
		}
		// Messages of any other type produce only the opening tag with its attributes, followed by
		// this closing tag.
		return xml.append("</msg>").toString();
	}

	private static void element(StringBuilder xml, String name, String value) {
		// Null values are left out entirely rather than written as empty elements.
		if (value != null) {
			xml.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append('>');
		}
	}

	private static String esc(String s) {
		// The & is replaced first, so the entities added after it are not escaped twice. For
		// example, a<b&c becomes a&lt;b&amp;c.
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

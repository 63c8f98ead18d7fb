package cn.xiaoneng.coreapi;

import org.json.JSONObject;

/**
 * A visitor in a chat, as the server describes it.
 */
public class ChatVisitUser extends ChatBaseUser {
	/** Null when the text is no user's JSON. */
	public static ChatVisitUser createUser(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			ChatVisitUser user = new ChatVisitUser();
			user.uid = obj.optString("userid", "");
			user.uname = obj.has("externalname") ? obj.optString("externalname") : obj.optString("nickname", obj.optString("username", null));
			user.usericon = obj.optString("usericon", null);
			user.status = obj.optInt("status", 0);
			return user;
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean mergeUser(ChatVisitUser kept, ChatVisitUser now) {
		return ChatBaseUser.mergeBase(kept, now);
	}
}

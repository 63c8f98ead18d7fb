package cn.xiaoneng.coreapi;

import org.json.JSONObject;

/**
 * A customer-service agent (kefu) of a chat, as the server describes it: its status (0 offline,
 * 1 online, 2 busy, 3 queuing the visitor, 4 away), its scene mode and the visitor's place in the queue.
 */
public class ChatKFUser extends ChatBaseUser {
	public int usertype = 0;
	public int queuingmnum = -1;

	/** Null when the text is no user's JSON. */
	public static ChatKFUser createUser(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			ChatKFUser user = new ChatKFUser();
			user.uid = obj.optString("userid", obj.optString("uid", ""));
			user.uname = obj.has("externalname") ? obj.optString("externalname") : obj.optString("nickname", obj.optString("username", null));
			user.usericon = obj.optString("usericon", null);
			user.status = obj.optInt("status", 0);
			user.usertype = obj.optInt("usertype", 0);
			user.queuingmnum = obj.optInt("queuingmnum", -1);
			return user;
		} catch (Exception e) {
			return null;
		}
	}

	/** Copies what changed from the new description into the kept user; true when something changed. */
	public static boolean mergeUser(ChatKFUser kept, ChatKFUser now) {
		boolean changed = ChatBaseUser.mergeBase(kept, now);
		if (kept.usertype != now.usertype || kept.queuingmnum != now.queuingmnum) {
			kept.usertype = now.usertype;
			kept.queuingmnum = now.queuingmnum;
			changed = true;
		}
		return changed;
	}
}

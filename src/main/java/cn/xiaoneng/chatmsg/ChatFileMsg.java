/*
 * File message that adds a name, type, web URL, local path and size to BaseMessage. createFromNET
 * builds it from a server notification map, and creatFromDB builds it from a stored row. The row's
 * JSON column uses the same keys that createJson writes, while its id, owner, setting and time
 * come in as separate arguments. clone copies only the five file fields.
 */
package cn.xiaoneng.chatmsg;

import cn.xiaoneng.chatcore.GlobalParam;
import cn.xiaoneng.utils.NtLog;

import java.util.Map;

import org.json.JSONObject;

/**
 * 文件消息
 */
public class ChatFileMsg extends BaseMessage {

	/**
	 * 文件名
	 */
	public String filename = null;

	/**
	 * 文件类型
	 */
	public String filetype = null;

	/**
	 * 文件的web URL
	 */
	public String fileurl = null;
	
	/**
	 * 文件的local URL
	 */
	public String filelocal = null;
	
	/**
	 * 文件大小
	 */
	public String filesize = null;

	public ChatFileMsg(){
		msgtype = MSG_TYPE_FILE;
		filename = null;
		filetype = null;
		fileurl = null;
		filelocal = null;
		filesize = null;
	}

	@Override
	public String toJSONString(BaseMessage message){
		return null;
	}

	@Override
	public BaseMessage createByJSONString(String jsonStr){

		return null;
	}
	
	/**
	 * Copies only the file fields; id, sender, session and status keep their defaults. A message
	 * that is not a ChatFileMsg makes the cast throw, and the result is null.
	 */
	public BaseMessage clone(BaseMessage message){
		if(message == null){
			return null;
		}
		
		try {
			ChatFileMsg msgCopy = new ChatFileMsg();
		    msgCopy.filename = ((ChatFileMsg)message).filename;
		    msgCopy.filetype = ((ChatFileMsg)message).filetype;
		    msgCopy.fileurl = ((ChatFileMsg)message).fileurl;
		    msgCopy.filelocal = ((ChatFileMsg)message).filelocal;
		    msgCopy.filesize = ((ChatFileMsg)message).filesize;
			return msgCopy;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static ChatFileMsg createFromNET(String sessionid,JSONObject usr,long time,Map<String, String> notifyMap){
		try {
			ChatFileMsg ifm = new ChatFileMsg();
			// Returns null for a null or empty map, or when "type" is not "1". A missing or
			// non-numeric "type" throws and is caught, which also gives null.
			if(notifyMap == null || notifyMap.size() <= 0){
				return null;
			}
			int type = Integer.valueOf(notifyMap.get("type"));
			if(type != 1){	//1:文件消息
				return null;
			}
			// uid takes the sessionid argument, while sessionid comes from the map.
			ifm.uid = sessionid;
			ifm.msgtime = time;
			ifm.msgid = notifyMap.get("msgid");
			if(notifyMap.containsKey("settingid")){
				ifm.settingid = notifyMap.get("settingid");
			}
			ifm.settingname = notifyMap.get("settingname");
			ifm.sessionid = notifyMap.get("sessionid");
			if(notifyMap.get("msg") != null && notifyMap.get("msg").trim().length() != 0){
				ifm.textmsg = notifyMap.get("msg");
			}
			// A missing "url" throws, so the whole result becomes null. "&amp;" is decoded once:
			// "a?x=1&amp;y=2" becomes "a?x=1&y=2".
			ifm.fileurl = notifyMap.get("url").replace("&amp;", "&");
			ifm.filename = notifyMap.get("oldfile");
			ifm.filetype = notifyMap.get("extension");
			ifm.filesize = notifyMap.get("size");
			
			// Names fall back in the order externalname, nickname, username, and a blank value
			// counts as missing. Unlike fillFromNET, an absent key leaves the field untouched.
			if(usr != null){
				if(usr.has("externalname")){
					ifm.uname = usr.getString("externalname");
				}
				if((ifm.uname == null || ifm.uname.trim().length() == 0) && usr.has("nickname")){
					ifm.uname = usr.getString("nickname");
				}
				if((ifm.uname == null || ifm.uname.trim().length() == 0) && usr.has("username")){
					ifm.uname = usr.getString("username");
				}
				if(usr.has("signature")){
					ifm.usignature = usr.getString("signature");
				}
				if(usr.has("usericon")){
					ifm.uicon = usr.getString("usericon");
				}
			}
			//文件消息客服头像本地路径
			
			String iconUrl = ifm.uicon;
			String imgName;
			// The local icon name is the text after the last "/" of the icon URL: "p/q/a.png"
			// gives "a.png", and text with no "/" is kept whole. With no icon, it is the current
			// time in milliseconds plus "_kf_icon".
			if (iconUrl == null || iconUrl.trim().length() == 0) {
				imgName = System.currentTimeMillis() + "_kf_icon";
			}else{
				int index = iconUrl.lastIndexOf("/");
				imgName = iconUrl.substring(index +1);
			}
			// The picture folder from the SDK config is prefixed as is, so it has to end with a
			// separator for the result to be a valid path.
			ifm.uiconlocal = GlobalParam.getInstance()
					.getXNSDKconfigs().get("xn_pic_dir")// 最后的文件夹
					+ imgName;
			return ifm;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public static ChatFileMsg creatFromDB(String msgId, String sessionid, String settingid, String kfID,String jsonStr, long msgTime){
		try {
			ChatFileMsg ifm = new ChatFileMsg();
			ifm.msgid = msgId;
			ifm.msgtype = MSG_TYPE_FILE;
			// Arguments map unevenly: uid takes sessionid, and sessionid takes kfID.
			ifm.uid = sessionid;
			ifm.settingid = settingid;
			ifm.sessionid = kfID;
			ifm.msgtime = msgTime;
			// Messages loaded here are always marked as history.
			ifm.isHistoryMsg = true;
			
			// Bad or null JSON only skips the optional fields; the message is still returned with
			// the fields set above.
			try {
				JSONObject UserInfoJSON = new JSONObject(jsonStr);
			
				// Each key is read only if present, so a row missing a key keeps the constructor
				// default for that field.
				if(UserInfoJSON.has("sendstatus")){
					ifm.sendstatus = UserInfoJSON.getInt("sendstatus");
				}
				if(UserInfoJSON.has("settingname")){
					ifm.settingname = UserInfoJSON.getString("settingname");
				}
				if(UserInfoJSON.has("settingicon")){
					ifm.settingicon = UserInfoJSON.getString("settingicon");
				}
				
				if(UserInfoJSON.has("textmsg")){
					ifm.textmsg = UserInfoJSON.getString("textmsg");
				}
				if(UserInfoJSON.has("filename")){
					ifm.filename = UserInfoJSON.getString("filename");
				}
				if(UserInfoJSON.has("filetype")){
					ifm.filetype = UserInfoJSON.getString("filetype");
				}
				if(UserInfoJSON.has("filelocal")){
					ifm.filelocal = UserInfoJSON.getString("filelocal");
				}
				if(UserInfoJSON.has("fileurl")){
					ifm.fileurl = UserInfoJSON.getString("fileurl");
				}
				if(UserInfoJSON.has("filesize")){
					ifm.filesize = UserInfoJSON.getString("filesize");
				}
				
				if(UserInfoJSON.has("uname")){
					ifm.uname = UserInfoJSON.getString("uname");
				}
				if(UserInfoJSON.has("uiconlocal")){
					ifm.uiconlocal = UserInfoJSON.getString("uiconlocal");
				}
				if(UserInfoJSON.has("uicon")){
					ifm.uicon = UserInfoJSON.getString("uicon");
				}
				if(UserInfoJSON.has("usignature")){
					ifm.usignature = UserInfoJSON.getString("usignature");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			return ifm;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public String createJson() {
		try {
			JSONObject UserInfoJSON = new JSONObject();
			
			// Writes the keys creatFromDB reads, plus msgid, msgtype, uid, sessionid and
			// settingid, which creatFromDB takes from its arguments instead. put leaves out fields
			// that are null.
			UserInfoJSON.put("msgid", msgid);
			UserInfoJSON.put("sendstatus", sendstatus);
			UserInfoJSON.put("msgtype", msgtype);
			UserInfoJSON.put("uid", uid);
			UserInfoJSON.put("uname", uname);
			UserInfoJSON.put("uicon", uicon);
			UserInfoJSON.put("uiconlocal", uiconlocal);
			UserInfoJSON.put("usignature", usignature);
			
			UserInfoJSON.put("textmsg", textmsg);
			UserInfoJSON.put("sessionid", sessionid);
			UserInfoJSON.put("settingid", settingid);
			UserInfoJSON.put("settingname", settingname);
			UserInfoJSON.put("settingicon", settingicon);
			
			UserInfoJSON.put("filename", filename);
			UserInfoJSON.put("filetype", filetype);
			UserInfoJSON.put("fileurl", fileurl);
			UserInfoJSON.put("filelocal", filelocal);
			UserInfoJSON.put("filesize", filesize);
			// The whole JSON, including URLs and names, is written to the log.
			NtLog.i_logic("文件消息   msg = " + UserInfoJSON.toString());
			return UserInfoJSON.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}

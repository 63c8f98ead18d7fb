/*
 * Static helpers for the chat UI. They rebuild SDK and session state from saved init parameters,
 * format timestamps, copy SDK settings from a raw XML resource into shared preferences with
 * defaults filled in, pause background music and hold a circle flag. checkNeedReInit runs in a
 * fixed order: initSDK, then an optional login, then init of each saved session, and then, for a
 * normal re-init only, opening the chat window. The AudioManager cache and the two flags are
 * static, so every caller in the process shares them.
 */
package cn.xiaoneng.uiutils;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;

import cn.xiaoneng.chatcore.GlobalParam;
import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.coreapi.XNChatSDK;
import cn.xiaoneng.uiapi.Ntalker;
import cn.xiaoneng.uicore.ChatSessionData;
import cn.xiaoneng.uicore.XNSDKUICore;
import cn.xiaoneng.utils.NtLog;
import cn.xiaoneng.utils.XNCoreUtils;
import cn.xiaoneng.utils.XNSPHelper;

import com.xiaoneng.xnchatui.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class XNUIUtils {
	
	private static AudioManager audioManager;
	
	private static boolean _isCircle;
	private static boolean isGotFromLocal;
	
	
	/**
	 * Returns false when isNeedToReInit yields null or when any step throws, for example on a
	 * missing key, a failed cast or an unknown window class. Because all of this is caught, the
	 * SDK may already be initialised when false comes back; true means every step ran.
	 */
	public static boolean checkNeedReInit(Context context,boolean thisIsNormalReInit,String thisChatSessionid,String thisCsid,int modeid){

		try{
			NtLog.i_logic("重建会话");
			// The map holds a "basicinfo" entry plus one entry per saved session, and each inner
			// map is keyed by field name.
			Map<String, Map<String,Object>> initParams = XNChatSDK.getInstance().isNeedToReInit(context);
			
			if(initParams == null){
				return false;
			}
			
			Map<String,Object> basicinfo = initParams.get("basicinfo");
			//初始化SDK
			String siteid = (String)basicinfo.get("siteid");
			String appkey = (String)basicinfo.get("appkey");
			// If the value is null, the cast succeeds but unboxing throws NullPointerException,
			// which the outer catch turns into a false return.
			int servertype = (Integer)basicinfo.get("servertype");
			String suid =(String)basicinfo.get("suid");
			XNSDKUICore.getInstance().initSDK(context, siteid, appkey,servertype, 1);
			// A suid that begins with "guest" skips login, and any other suid logs in with its
			// uname and userlevel; a null suid throws here and the method returns false.
			if(!suid.startsWith("guest")){
				Ntalker.getInstance().login(suid, (String)basicinfo.get("uname"),(Integer)(basicinfo.get("userlevel")));
			}
			
			String chatsessionid = "";
			// For a normal re-init, the session id and mode come from the saved basic info;
			// otherwise the caller's thisCsid serves as the session id.
			if(thisIsNormalReInit){
				chatsessionid = (String)basicinfo.get("currentChatSessionid");
				modeid = (Integer)(basicinfo.get("model"));
			}else{
				chatsessionid = thisCsid;
			}
			
			
			//初始化Session
			initParams.remove("basicinfo");	//去掉基本信息，只剩下复杂信息
			for(Map<String,Object> tmpsession:initParams.values()){
				String thisSessionId = (String)tmpsession.get("chatsessionid");
				String seetingid = (String)(tmpsession.get("settingid"));
				String settingname = (String)(tmpsession.get("settingname"));
				String kfid =(String)(tmpsession.get("kfuid"));
				String kfname =(String)(tmpsession.get("kfuname")); 
		
				// The data for each saved session id is fetched and then initialised with that
				// session's stored settingid, settingname, kfuid, kfuname and chatparams.
				XNSDKUICore.getInstance().getChatSessionData(thisSessionId).init(
						XNSDKUICore.getInstance(), thisSessionId, seetingid, settingname
						, kfid
						, kfname
						, (ChatParamsBody)(tmpsession.get("chatparams")));
			}


			//正常初始化流程，需要进入chat界面			
			if(thisIsNormalReInit){
				//打开聊天窗口
				ChatSessionData thisChatSession =XNSDKUICore.getInstance().getChatSessionData(chatsessionid);
				// Session data is looked up by chatsessionid, and the window is opened for
				// the same session. The window class is loaded by name, so an unknown name makes the
				// whole call return false.
				XNSDKUICore.getInstance().getChatSessionAndChatData(context,false, true, chatsessionid, thisChatSession._settingid, thisChatSession._settingname, thisChatSession._kfid, thisChatSession._kfname, thisChatSession._chatParams,Class.forName(thisChatSession._chatParams.chatWindowClassName));
			}

			
			NtLog.i_logic("重建会话  成功");
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return false;
	}

	

	/**
	 * 返回long 型的本地时间
	 */
	public static String getTime() throws ParseException
	{
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// Formatting and then parsing with a seconds-only pattern drops the milliseconds:
		// 12:00:05.789 becomes 12:00:05.000, so the returned string ends in 000.
		date = format.parse(format.format(date));
		return date.getTime()+"";
	}
	
	public static String getTimeFromStr(String time){
		// A null time formats the current moment, with no year and with minute precision.
		if(time == null){
			return new SimpleDateFormat("MM-dd HH:mm").format(new Date());
		}
		// A string that is not epoch milliseconds throws NumberFormatException to the caller.
		Long localTime = Long.parseLong(time);
		
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(localTime));
	}


	/**
	 * 读取XNSDKConfig配置参数
	 */
	public static Map<String, String> getXNSDKconfigsFromSP(){
		return GlobalParam.getInstance().getXNSDKconfigs();
	}
	
	/**
	 * 保存SDK配置信息SP文件中
	 * @param context
	 */
	public static void saveXNSDKconfigsToSP(Context context){
		try{
			// Any failure while reading or parsing the resource is caught below, and in that case
			// nothing is written to preferences.
			Map<String,String> XNSDKconfigs = XNCoreUtils.pullFromXMLToMapFU("config","",context.getResources().openRawResource(R.raw.xnsdkconfig));
			XNSPHelper spHelper =new XNSPHelper(context, "xnsdkconfig");
			// Every key that is missing or only whitespace gets a default here, so each get in the
			// putValue calls below returns non-null.
			if(XNSDKconfigs.get("xn_flashserver_url_test") == null || XNSDKconfigs.get("xn_flashserver_url_test").trim().length() == 0){
				XNSDKconfigs.put("xn_flashserver_url_test", "http://downtest.chatvendor.example/t2d/func/getflashserver.php");
			}
			if(XNSDKconfigs.get("xn_flashserver_url_online") == null || XNSDKconfigs.get("xn_flashserver_url_online").trim().length() == 0){
				XNSDKconfigs.put("xn_flashserver_url_online", "http://downt.chatvendor.example/t2d/func/getflashserver.php");
			}
			if(XNSDKconfigs.get("xn_flashserver_url_rd") == null || XNSDKconfigs.get("xn_flashserver_url_rd").trim().length() == 0){
				XNSDKconfigs.put("xn_flashserver_url_rd", "http://downt.rd.chatvendor.example/t2d/func/getflashserver.php");
			}
			if(XNSDKconfigs.get("xn_spname") == null || XNSDKconfigs.get("xn_spname").trim().length() == 0){
				XNSDKconfigs.put("xn_spname", "XNSDKStore1.0");
			}
			if(XNSDKconfigs.get("xn_trailsessionrefreshtime") == null || XNSDKconfigs.get("xn_trailsessionrefreshtime").trim().length() == 0){
				XNSDKconfigs.put("xn_trailsessionrefreshtime", "24");
			}
			
			
			// The directory defaults are relative paths that start and end with a slash, and they
			// are appended to the external storage root when saved.
			if(XNSDKconfigs.get("xn_pic_dir") == null || XNSDKconfigs.get("xn_pic_dir").trim().length() == 0){
				XNSDKconfigs.put("xn_pic_dir", "/xnlocalstorage/picture/");
			}
			if(XNSDKconfigs.get("xn_pic_thumb_dir") == null || XNSDKconfigs.get("xn_pic_thumb_dir").trim().length() == 0){
				XNSDKconfigs.put("xn_pic_thumb_dir", "/xnlocalstorage/picture/thumb/");
			}
			if(XNSDKconfigs.get("xn_audio_dir") == null || XNSDKconfigs.get("xn_audio_dir").trim().length() == 0){
				XNSDKconfigs.put("xn_audio_dir", "/recordaudio/");
			}
			if(XNSDKconfigs.get("xn_file_dir") == null || XNSDKconfigs.get("xn_file_dir").trim().length() == 0){
				XNSDKconfigs.put("xn_file_dir", "/xnlocalstorage/file/");
			}
			
			if(XNSDKconfigs.get("xn_pic_user_manage_dir") == null || XNSDKconfigs.get("xn_pic_user_manage_dir").trim().length() == 0){
				XNSDKconfigs.put("xn_pic_user_manage_dir", "/xnuserstorage/");
			}
			
			
			spHelper.putValue("xn_flashserver_url_online",XNSDKconfigs.get("xn_flashserver_url_online").trim());
			spHelper.putValue("xn_flashserver_url_rd",XNSDKconfigs.get("xn_flashserver_url_rd").trim());
			spHelper.putValue("xn_flashserver_url_test",XNSDKconfigs.get("xn_flashserver_url_test").trim());
			spHelper.putValue("xn_spname",XNSDKconfigs.get("xn_spname").trim());
			spHelper.putValue("xn_trailsessionrefreshtime",XNSDKconfigs.get("xn_trailsessionrefreshtime").trim());
			// The stored path is absolute: a root of /storage/emulated/0 plus
			// /xnlocalstorage/picture/ gives /storage/emulated/0/xnlocalstorage/picture/.
			spHelper.putValue("xn_pic_dir",Environment.getExternalStorageDirectory().getAbsolutePath()+XNSDKconfigs.get("xn_pic_dir").trim());
			spHelper.putValue("xn_pic_thumb_dir",Environment.getExternalStorageDirectory().getAbsolutePath()+XNSDKconfigs.get("xn_pic_thumb_dir").trim());
			spHelper.putValue("xn_audio_dir",Environment.getExternalStorageDirectory().getAbsolutePath()+XNSDKconfigs.get("xn_audio_dir").trim());
			spHelper.putValue("xn_file_dir",Environment.getExternalStorageDirectory().getAbsolutePath()+XNSDKconfigs.get("xn_file_dir").trim());
			spHelper.putValue("xn_pic_user_manage_dir",Environment.getExternalStorageDirectory().getAbsolutePath()+XNSDKconfigs.get("xn_pic_user_manage_dir").trim());
			

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/***
	 * 暂停播放音频
	 */
	public static void stopBackMusic(Context context) {
		// The AudioManager comes from the first context passed in and is kept in a static field
		// for all later calls.
		if(audioManager == null){
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		// Only while music is playing: transient focus is requested with a null listener, and then
		// a pause command is broadcast.
		if (audioManager.isMusicActive()) {
			audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			Intent it = new Intent("com.android.music.musicservicecommand");
			it.putExtra("command", "pause");
			context.sendBroadcast(it);
		}
	}
	
	
	/**
	 * Sets a process-wide static flag that isCircle reads.
	 */
	public static void setCircle(Context context, boolean flag){
		XNUIUtils._isCircle = flag;
	}
	
	/**
	 * Returns the stored flag in every branch. The only side effect is setting isGotFromLocal on
	 * the first call that finds the flag false, so the result stays false until setCircle(true).
	 */
	public static boolean isCircle(Context context){
		if(_isCircle){
			return _isCircle;
		}else{
			if(isGotFromLocal){
				return _isCircle;
			}
			isGotFromLocal = true;
		}
		return _isCircle;
	}
}

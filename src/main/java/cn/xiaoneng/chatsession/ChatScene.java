/*
 * Holds the scene parameters of one customer-service chat: client and session ids, product info,
 * evaluation and device flags, and the scene mode. update refreshes them from a JSON string and
 * reports whether any field changed.
 */
package cn.xiaoneng.chatsession;

import org.json.JSONObject;

/**
 * 用户与客服会话接入的场景参数，
 * 相关聊天细节参数
 * */
public class ChatScene {
	public String clientid = null;
	public String sessionid = null;
	public JSONObject productinfo = null;
	public String source = "input";
	public int enableevaluation = 0;

	public int score = 0;
	public int evaluable = 0;
	public int devicetype = 0;

	public int scenemode = 0; // 创建会话的场景模式

	/**更新聊天细节参数，有变化时返回true*/
	public boolean update(String scene){
		try {
			if(scene == null || scene.trim().length() == 0){
				return false;
			}
			boolean isChanged = false;
			JSONObject jobj = new JSONObject(scene);
			
			//更新scenemode
			int scenemode = jobj.has("scenemode")?jobj.getInt("scenemode"):0;
			if(scenemode != this.scenemode){
				this.scenemode = scenemode;
				isChanged = true;
			}
			
			//更新enableevaluation
			int enableevaluation = jobj.has("enableevaluation")?jobj.getInt("enableevaluation"):0;
			if(enableevaluation != this.enableevaluation){
				this.enableevaluation = enableevaluation;
				isChanged = true;
			}
			
			//更新score
			int score = jobj.has("score")?jobj.getInt("score"):0;
			if(score != this.score){
				this.score = score;
				isChanged = true;
			}
			
			//更新evaluable
			int evaluable = jobj.has("evaluable")?jobj.getInt("evaluable"):0;
			if(evaluable != this.evaluable){
				this.evaluable = evaluable;
				isChanged = true;
			}
			
			//更新source
			String source = jobj.has("source")?jobj.getString("source"):"";
			// A blank or missing source or sessionid leaves the current value untouched, unlike
			// the integer fields.
			if(!(source == null || source.trim().length() == 0) && !source.equals(this.source)){
				this.source = source;
				isChanged = true;
			}
			
			//更新devicetype
			int devicetype = jobj.has("devicetype")?jobj.getInt("devicetype"):0;
			if(devicetype != this.devicetype){
				this.devicetype = devicetype;
				isChanged = true;
			}
			
			//更新sessionid
			String sessionid = jobj.has("sessionid")?jobj.getString("sessionid"):"";
			if(!(sessionid == null || sessionid.trim().length() == 0) && !sessionid.equals(this.sessionid)){
				this.sessionid = sessionid;
				isChanged = true;
			}
			
			//更新 商品信息
			String pinfo = jobj.has("productinfo")?jobj.getString("productinfo"):"";
			// A blank productinfo, or one whose text equals the stored object's toString, keeps
			// the stored object and returns the flags gathered so far.
			if((pinfo == null || pinfo.trim().length() == 0) || (this.productinfo != null && pinfo.equals(this.productinfo.toString()))){
				return isChanged;
			}else{
				this.productinfo = new JSONObject(pinfo);
				isChanged = true;
			}
			
			
			return isChanged;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}

/*
 * Holds the set of server addresses the SDK uses and converts them to and from one JSON string for
 * local storage. saveServersToDB writes sixteen of the fields under their JSON keys, and
 * getServersFromDB reads the same sixteen keys back. _result, _sellerid and _updateTimeStamp are
 * not part of that string. updateTimeStamp records when the values were last obtained.
 */
package cn.xiaoneng.chatcore;

import org.json.JSONException;
import org.json.JSONObject;

public class ServersURL {
	public int _result = 1;
	public String _sellerid = null;
	public String _t2dstatus = null;
	public String _tchatgourl = null;
	public String _fileserver = null;
	public String _manageserver = null;
	public String _trailserver = null;
	public String _immqttsever = null;
	public String _t2dmqttsever = null;
	public String _tchatmqttsever = null;
	public String _imsever2 = null;
	public String _t2dsever2 = null;
	public String _tchatsever2 = null;
	public String _historyserver = null;
	public String _agentserver = null;
	public String _coopurl = null;
	public String _queryurl = null;
	public String _apiserver = null;

	public long _updateTimeStamp = 0; // 最后取到信息的时间

	public boolean getServersFromDB(String uistatusstr) {
		try {
			// Every key is required: getString throws on the first missing one and the method
			// returns false. Fields assigned before that key keep their new values, while later
			// ones keep their old values.
			JSONObject jsobject = new JSONObject(uistatusstr);
			_t2dstatus = jsobject.getString("t2dstatus");
			_tchatgourl = jsobject.getString("tchatgourl");
			_fileserver = jsobject.getString("fileserver");
			_manageserver = jsobject.getString("manageserver");
			_trailserver = jsobject.getString("trailserver");
			_immqttsever = jsobject.getString("immqttsever");
			_t2dmqttsever = jsobject.getString("t2dmqttsever");
			_tchatmqttsever = jsobject.getString("tchatmqttsever");
			_imsever2 = jsobject.getString("imsever2");
			_t2dsever2 = jsobject.getString("t2dsever2");
			_tchatsever2 = jsobject.getString("tchatsever2");
			// The history server is stored under the key "history", not "historyserver".
			_historyserver = jsobject.getString("history");
			_agentserver = jsobject.getString("agentserver");
			_coopurl = jsobject.getString("coopurl");
			_queryurl = jsobject.getString("queryurl");
			_apiserver = jsobject.getString("apiserver");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Stores the current wall-clock time in milliseconds since the epoch.
	 */
	public void updateTimeStamp(){
		_updateTimeStamp = System.currentTimeMillis();
	}
	public String saveServersToDB() {
		JSONObject UserInfoJSON = new JSONObject();
		try {
			// org.json's put drops a key whose value is null. A field that is still null here is
			// therefore absent from the string, and getServersFromDB on that string returns false.
			UserInfoJSON.put("t2dstatus", _t2dstatus);
			UserInfoJSON.put("tchatgourl", _tchatgourl);
			UserInfoJSON.put("fileserver", _fileserver);
			UserInfoJSON.put("manageserver", _manageserver);
			UserInfoJSON.put("trailserver", _trailserver);
			UserInfoJSON.put("immqttsever", _immqttsever);
			UserInfoJSON.put("t2dmqttsever", _t2dmqttsever);
			UserInfoJSON.put("tchatmqttsever", _tchatmqttsever);
			UserInfoJSON.put("imsever2", _imsever2);
			UserInfoJSON.put("t2dsever2", _t2dsever2);
			UserInfoJSON.put("tchatsever2", _tchatsever2);
			UserInfoJSON.put("history", _historyserver);
			UserInfoJSON.put("agentserver", _agentserver);
			UserInfoJSON.put("coopurl", _coopurl);
			UserInfoJSON.put("queryurl", _queryurl);
			UserInfoJSON.put("apiserver", _apiserver);
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return UserInfoJSON.toString();
	}

}

/*
 * Wraps an MQTT message as a JSON object holding a "method" string and a "params" array. One
 * constructor parses an incoming message into the method name and the params array. The other
 * three build an outgoing object from a method name and params given as one string, a string array
 * or a ready JSONArray. Every constructor catches its own exceptions, so a bad input leaves fields
 * null rather than throwing. getMethod and getParams are filled only by the parsing constructor.
 */
package cn.xiaoneng.utils;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class MQTTJSON {
    /**
     * Set only when parsing; stays null for objects built by the other constructors.
     */
    private String _method;
    private JSONArray _paramarray;
    private JSONObject _json;
    //----------------------------------------
    public MQTTJSON(String msg){
        //[#]解析MQTT的JSON串
        try{
            // A null or empty message leaves all three fields null, and toString then has no _json
            // to print.
            if(msg==null || msg.length()<=0)
                return;

            //①JSON解析
            _json = new JSONObject(msg);
            if(_json==null)
                return;

            //②解析
            _method = _json.getString("method");

            JSONArray params = _json.getJSONArray("params");
            if(params==null)
                return;

            _paramarray = params;
        }catch(Exception e1){
            e1.printStackTrace();
        }
    }

    public MQTTJSON(String method,String param){
        //[#]构造MQTT的JSON串
        try{

            //①转换
            String[] params = new String[1];
            // The single value is wrapped as a one-element array, so the output always has a
            // "params" array, e.g. ("login","abc") gives {"method":"login","params":["abc"]}.
            params[0] = param;

            //②JSON生成
            _json = new JSONObject();
            if(_json==null)
                return;

            // A null or empty method name leaves out the "method" key but "params" is still
            // written.
            if(method!=null && method.length()>0)
                _json.put("method", method);

            _json.put("params", new JSONArray(Arrays.asList(params)));

        }catch(Exception e1){
            e1.printStackTrace();
        }
    }

    public MQTTJSON(String method,String[] params){
        //[#]构造MQTT的JSON串
        try{
            //②JSON生成
            _json = new JSONObject();
            if(_json==null)
                return;

            if(method!=null && method.length()>0)
                _json.put("method", method);

            // A null params array makes Arrays.asList throw; the catch then leaves _json as an
            // object with at most the "method" key.
            _json.put("params", new JSONArray(Arrays.asList(params)));

        }catch(Exception e1){
            e1.printStackTrace();
        }
    }

    public MQTTJSON(String method,JSONArray params){
        //[#]构造MQTT的JSON串
        try{
            //②JSON生成
            _json = new JSONObject();
            if(_json==null)
                return;

            if(method!=null && method.length()>0)
                _json.put("method", method);

            _json.put("params", params);

        }catch(Exception e1){
            e1.printStackTrace();
        }
    }
	//----------------------------------------------------
	public String getMethod(){
		return _method;
	}

	public JSONArray getParams(){
		return _paramarray;
	}

	public JSONObject getJson(){
		return _json;
	}
	//----------------------------------------------------
	@Override
	public String toString(){
		// Needs _json to be non-null, which fails after parsing a null or empty message.
		return _json.toString();
	}
}

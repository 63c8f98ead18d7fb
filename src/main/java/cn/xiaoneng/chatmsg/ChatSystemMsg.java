package cn.xiaoneng.chatmsg;

import cn.xiaoneng.coreapi.ItemParamsBody;
import cn.xiaoneng.utils.XNCoreUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 系统消息: what msgsubtype says happened (e.g. 663 an agent took the chat, 661 nobody is online,
 * 660 the visitor waits in a queue), with the agent's name in uname where there is one.
 */
public class ChatSystemMsg extends BaseMessage {
    /** Subtype 59: the page of the goods the visitor came from. */
    public String productInfoURL = null;
    /** Subtype 55: the goods the visitor shares, and the page made for them. */
    public ItemParamsBody itemparam = null;
    public String itemProductURL = null;
    /** Subtype 56: the visitor's answer to a transfer to another agent. */
    public String invitation_type = null;
    public String invitation_action = null;
    public String invitation_srcUid = null;
    /** Subtype 513: what the visitor asks the user management to do. */
    public String usermanagerAction = null;

    public static ChatSystemMsg createFromNET(String touserid, JSONObject params, long time, Map<String, String> map) {
        ChatSystemMsg msg = fillFromNET(new ChatSystemMsg(), touserid, params, time, map);
        msg.textmsg = map.get("msg");
        msg.productInfoURL = map.get("url");
        return msg;
    }

    /** The goods page of the site's management server for the shared goods, or null without goods. */
    public String createItemProductInfo(String settingid, String manageserver, ItemParamsBody item) {
        if (item == null || item.goods_id == null) return null;
        return manageserver + "/goods?siteid=" + XNCoreUtils.getSiteidFromSettingid(settingid) + "&settingid=" + settingid
                + "&itemid=" + item.goods_id;
    }

    public ChatSystemMsg() {
        msgtype = MSG_TYPE_SYSTEM;
    }

    /** The line that the chat window shows for the message: the agent's name, else the text. */
    public String creatSystemMsg2UI() {
        return uname != null ? uname : textmsg;
    }

    @Override
    public String toJSONString(BaseMessage message) {
        return null;
    }

    @Override
    public BaseMessage createByJSONString(String jsonStr) {
        return null;
    }

    @Override
    public BaseMessage clone(BaseMessage message) {
        if (!(message instanceof ChatSystemMsg)) {
            return null;
        }
        ChatSystemMsg copy = new ChatSystemMsg();
        copy.msgsubtype = message.msgsubtype;
        copy.uname = message.uname;
        copy.textmsg = message.textmsg;
        ChatSystemMsg src = (ChatSystemMsg) message;
        copy.productInfoURL = src.productInfoURL;
        copy.itemparam = src.itemparam;
        copy.itemProductURL = src.itemProductURL;
        copy.invitation_type = src.invitation_type;
        copy.invitation_action = src.invitation_action;
        copy.invitation_srcUid = src.invitation_srcUid;
        copy.usermanagerAction = src.usermanagerAction;
        return copy;
    }
}

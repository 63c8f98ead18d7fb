/*
 * Holds the state of one chat window and relays events from the chat core to that window's
 * activity. The constructor sets the session identity. init later fills in only the identity
 * fields that are still null, replaces the chat parameters, clamps out-of-range product display
 * types, and records in _goodsIdIsChanged whether the product changed. Each forwarding callback
 * looks up the current activity from the XNSDKUICore singleton rather than the stored _uicore,
 * caches it in chatactivity, and drops the event when no activity is returned. Four callbacks have
 * empty bodies, so device type, evaluation settings, unread notices and leave-message settings are
 * not recorded by this class. The public fields have no accessors here.
 */
package cn.xiaoneng.uicore;

import cn.xiaoneng.activity.ChatActivity;
import cn.xiaoneng.chatmsg.BaseMessage;
import cn.xiaoneng.chatsession.ChatScene;
import cn.xiaoneng.coreapi.ChatBaseUser;
import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.coreapi.ItemParamsBody;
import cn.xiaoneng.coreapi.LeaveMsgSettingBody;
import cn.xiaoneng.utils.TransferActionData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//聊天会话, 一个ChatSessionData映射一个聊天界面
public class ChatSessionData implements XNChatDataListener {

    /***************************************小能Android SDK UI核心 需要用到的数据***********************************************************/

    public String _settingid = null;//当前会话入口
    public String _settingname = null;//当前会话入口
    public String _settingicon = null;//当前会话入口
    /**
     * Once a non-null value is stored, _kfid and _kfname keep it whatever init later receives,
     * because init only writes them while they are null.
     */
    public String _kfid = null;//客服状态变化时，会伴有客服的信息，某时刻，只有一个上线客服，故而只记录一个id和name
    public String _kfname = null;
    public String _kficon = null;
    public List<LeaveMsgSettingBody> leaveMsgSettingList = null;
    public String _chatsessionid = null;//会话ID
    public Map<String, ChatBaseUser> _users = new HashMap<String, ChatBaseUser>();//和本会话相关的所有用户
    public int _evaluation = 0;//小能机器人开启评价的开关
    public int satis_evaluation = 5;//客服满意度评价设置，默认为5
    public int solve_progress = 30;//30分钟时间触发客服满意度
    public int solve_required = 1;//1- 用户会话中途要求可用, 0- 断开连接才可用
    public int force_evalue = 0;//是否强制评价
    public int scenemode = 0;//场景模式
    public String proposal_hint = null;//建议输入提示
    public ChatParamsBody _chatParams = null;//对话参数，含有商品信息
    public ItemParamsBody _itemParamsBody = null;//当前商品信息
    public int isannounce = 1;//是否开启客户公告的接口
    public String leavewords = null;//留言提示语
    public int isopen = 0;//标记当前是否是开放时间，客服是否可以上线
    public int btn_status = 0;//评价按钮显示状态
    public String readytosendtext = null;//即将要发送的文本消息
    public List<BaseMessage> ui_wholemsglist = new ArrayList<BaseMessage>();//聊天界面的全部消息列表
    public String ui_settingname = null;//入口名称，即标题
    public String ui_ProductInfoURL = null;//产品超链接
    public boolean ui_tipshow = false;//提示文字是否显示
    public String _tipStringSave = null;//没有进入聊天界面时，先保存在本地
    public int _initresult = -1;//聊天入口初始化访问结果
    public int _status = -1;//会话结果
    public String _version = null;//客服端版本号
    public int _result = 0;//结果返回
    public int lastDisplayNum = 0;//UI界面记录显示的最后一条数据的ID
    public int _comeToChatWindowNum = 0;//进入聊天界面次数，用于判断本次是否需要调用更新列表方法
    public int _kefustatus = 0;//客服上线状态
    public boolean _LocalOrHistoryMsgReady = false;//本地或历史消息是否已就绪
    public int _evaluateFlagNum = 0;//进入聊天界面已开启评价的标识
    public boolean _ealuated = false;//是否已经评价
    public int _unReadMsgNum = 0;//当前的未读消息数量
    public boolean _chatWindowOpen = false;
    public boolean _homeKeyDown = false;
    public int _XNSDKAuthority = 0;//SDK权限标识
    public XNSDKUICore _uicore = null;
    /**
     * Each forwarding callback overwrites this with the activity that XNSDKUICore returns for this
     * session, so it can become null between events and must be re-checked before use.
     */
    public ChatActivity chatactivity = null;//任何时候使用都要先赋值
    public int _sourceDeviceType = -1;//设备类型
    public String _source = null;//来源
    public boolean unreadFlag = false;
    public TransferActionData transferActionData = null;//由其他接待组转入的参数
    public int _visitor_status = 0;//第一次上报用户信息为离线状态,之后转接等为上线状态 之所以用int,是怕未来状态扩展
    /**
     * Starts true and is reset to true at the start of every init call. Only init's goods_id
     * comparison sets it to false.
     */
    public boolean _goodsIdIsChanged = true;//商品信息是否改变
    public boolean isReported = false;//上报值（true为已上报,false为未上报）
    public boolean _ui_offline = false;//是否处于离线状态
    public boolean _isQueuing = false;
    public boolean _isNetInvalid = false;
    public boolean _isRequestingKf = false;
    public int blacklistAction = 0;
    public int queuingmnum = -1;
    /**
     * 仅在两种情况下使用：
     * 1、当该会话不被需要时
     * 2、当黑名单时，可能客户会反复点击其他入口，需要销毁
     */
    public boolean toDestoryChatSession = false;
    public int _evalualbe_msgnum_force = 0;//消息数强制评价标识
    public int _enableevaluation = 0;
    public int _evalualbe_msgnum = 0;
    public boolean isInternalPageCoverChatWindow = false;//内部页面是否覆盖聊天窗口
    public int trimCount = 0;

    /**
     * 构造函数
     * @param uicore
     * @param chatSessionId 创建session的聊天会话id
     * @param settingId session对应的入口id
     * @param settingName session对应的入口名字
     * @param kfId session对应的接待客服id
     * @param kfName session对应的接待客服名字
     * @param chatParams 自定义页面和商品信息集合
     */
    public ChatSessionData(XNSDKUICore uicore, String chatSessionId, String settingId, String settingName, String kfId, String kfName, ChatParamsBody chatParams) {
        // Unlike init, the constructor stores every argument as given, nulls included, so a null
        // passed here leaves the field open for init to fill later.
        this._uicore = uicore;
        this._chatsessionid = chatSessionId;
        this._settingid = settingId;
        this._settingname = settingName;
        this._kfid = kfId;
        this._kfname = kfName;
        this._chatParams = chatParams;
    }

    /**
     * 更新数据结构的部分数据，仅填充尚未设置的字段，并替换对话参数
     *
     * @param uicore
     * @param chatSessionId 创建session的聊天会话id
     * @param settingId session对应的入口id
     * @param settingName session对应的入口名字
     * @param kfId session对应的接待客服id
     * @param kfName session对应的接待客服名字
     * @param chatParams 自定义页面和商品信息集合
     */
    public void init(XNSDKUICore uicore, String chatSessionId, String settingId, String settingName, String kfId, String kfName, ChatParamsBody chatParams) {
        // Each identity field is written only when the new value is non-null and the stored one is
        // still null. For example, a session built with settingId "s1" keeps "s1" even if init
        // later passes "s2".
        if (uicore != null && this._uicore == null) {
            this._uicore = uicore;
        }
        if (chatSessionId != null && this._chatsessionid == null) {
            this._chatsessionid = chatSessionId;
        }
        if (settingId != null && this._settingid == null) {
            this._settingid = settingId;
        }
        if (settingName != null && this._settingname == null) {
            this._settingname = settingName;
        }
        if (kfId != null && this._kfid == null) {
            this._kfid = kfId;
        }
        if (kfName != null && this._kfname == null) {
            this._kfname = kfName;
        }
        // Defaults to changed. It turns false only when the previous and new item params both
        // carry a non-null, equal goods_id, so a first call, a null goods_id on either side, or a
        // null chatParams all leave it true.
        this._goodsIdIsChanged = true;//该函数默认为goodid发生变化
        if (chatParams != null) {
            // The check rewrites fields of the caller's ItemParamsBody in place and returns the
            // same object, or null when there are no item params.
            chatParams.itemparams = this.checkItemParamsBody(chatParams.itemparams);
            this._itemParamsBody = chatParams.itemparams;
            // This reads the previous _chatParams, which still holds the old value because it is
            // replaced only below; moving that assignment above this point would compare the new
            // goods_id with itself. Example: old goods_id "1001" and new "1001" give false, while
            // new "1002" gives true.
            if (this._chatParams != null && this._chatParams.itemparams != null && this._itemParamsBody != null) {
                if (this._chatParams.itemparams.goods_id != null && this._itemParamsBody.goods_id != null
                        && this._chatParams.itemparams.goods_id.equals(this._itemParamsBody.goods_id)) {
                    this._goodsIdIsChanged = false;
                }
            }
        }
        // Replaced unconditionally, so a null chatParams clears the stored parameters while
        // _itemParamsBody keeps its previous value.
        this._chatParams = chatParams;
    }

    // 将超出范围的商品信息类型重置为0
    private ItemParamsBody checkItemParamsBody(ItemParamsBody itemparamsBody) {
        // Passes null straight through so init can assign the result without its own null check.
        if (itemparamsBody == null) {
            return null;
        }
        // Allowed ranges are 0 to 3 for appgoodsinfo_type, 0 to 2 for clientgoodsinfo_type, and
        // only 0 or 1 for clicktoshow_type. Anything else falls back to 0, so an appgoodsinfo_type
        // of 4 or -1 becomes 0 while 3 is kept.
        if (itemparamsBody.appgoodsinfo_type < 0 || itemparamsBody.appgoodsinfo_type > 3) {
            itemparamsBody.appgoodsinfo_type = 0;
        }
        if (itemparamsBody.clientgoodsinfo_type < 0 || itemparamsBody.clientgoodsinfo_type > 2) {
            itemparamsBody.clientgoodsinfo_type = 0;
        }
        if (itemparamsBody.clicktoshow_type != 0 && itemparamsBody.clicktoshow_type != 1) {
            itemparamsBody.clicktoshow_type = 0;
        }
        return itemparamsBody;
    }

    /**************************************XN LIB提交过来的数据**********************************************************************/

    @Override
    public void onNotifyDeviceType(String kfid, String chatSessionId,
                                   String otherSdkName, String product, int deviceType) {
    }

    /**
     * Looking the activity up on each event, instead of relying on the cached field, sends results
     * to whichever activity XNSDKUICore currently maps to this session. When that lookup returns
     * null the result is dropped, not queued.
     */
    @Override
    public void onInitResult(String chatSessionId, int status) {
        this.chatactivity = XNSDKUICore.getInstance().getActivity(this);
        if (this.chatactivity != null) {
            this.chatactivity.onInitResult(chatSessionId, status);
        }
    }

    @Override
    public void onStartChatResult(String chatSessionId, int status) {
        this.chatactivity = XNSDKUICore.getInstance().getActivity(this);
        if (this.chatactivity != null) {
            this.chatactivity.onStartChatResult(chatSessionId, status);
        }
    }

    @Override
    public void onLeaveMsgResult(int status) {
        this.chatactivity = XNSDKUICore.getInstance().getActivity(this);
        if (this.chatactivity != null) {
            this.chatactivity.onLeaveMsgResult(status);
        }
    }

    @Override
    public void onConnectResult(String chatSessionId, int status, int online, int isgreeting) {
        this.chatactivity = XNSDKUICore.getInstance().getActivity(this);
        if (this.chatactivity != null) {
            this.chatactivity.onConnectResult(chatSessionId, status, online, isgreeting);
        }
    }

    /**
     * Empty: this method does not copy the evaluation values it receives into satis_evaluation,
     * solve_progress, solve_required, scenemode or btn_status.
     */
    @Override
    public void onEvalueSettings(String chatSessionId, int flag, int s_evaluation, String s_input_hint, int s_btn_status, int solve_required, int solve_progress, int scenemodel, int answertype_flag) {
    }

    @Override
    public void onNotifyUnreadMessage(String status, String chatSessionId,
                                      String nickname, String icon, int type, long timestamp, String msgInfo) {
    }

    /**
     * Also empty, so this callback does not fill leaveMsgSettingList or leavewords.
     */
    @Override
    public void onLeaveMsgSettings(String chatSessionId, int l_show, String l_text, int haslastleave, List<LeaveMsgSettingBody> leaveMsgSettings) {
    }

    @Override
    public void onUserJoinChat(String kfname, String kfid, ChatBaseUser user, boolean isonline) {
        this.chatactivity = XNSDKUICore.getInstance().getActivity(this);
        if (this.chatactivity != null) {
            this.chatactivity.onUserJoinChat(kfname, kfid, user, isonline);
        }
    }

    @Override
    public void onUserLeaveChat(String kfname, String kfid, ChatBaseUser user) {
        this.chatactivity = XNSDKUICore.getInstance().getActivity(this);
        if (this.chatactivity != null) {
            this.chatactivity.onUserLeaveChat(kfname, kfid, user);
        }
    }

    @Override
    public void onUserInfoChanged(String kfname, String kfid, ChatBaseUser user) {
        this.chatactivity = XNSDKUICore.getInstance().getActivity(this);
        if (this.chatactivity != null) {
            this.chatactivity.onUserInfoChanged(kfname, kfid, user);
        }
    }

    @Override
    public void onChatSceneChanged(String chatSessionId, ChatScene scene) {
        this.chatactivity = XNSDKUICore.getInstance().getActivity(this);
        if (this.chatactivity != null) {
            this.chatactivity.onChatSceneChanged(chatSessionId, scene);
        }
    }

    @Override
    public void onInvitedEvaluate(String chatSessionId, String reason) {
        this.chatactivity = XNSDKUICore.getInstance().getActivity(this);
        if (this.chatactivity != null) {
            this.chatactivity.onInvitedEvaluate(chatSessionId, reason);
        }
    }

    @Override
    public void onUserInputing(String chatSessionId, String username) {
        this.chatactivity = XNSDKUICore.getInstance().getActivity(this);
        if (this.chatactivity != null) {
            this.chatactivity.onUserInputing(chatSessionId, username);
        }
    }

    /**
     * The message list and optional error message go to the activity unchanged; this method does
     * not touch ui_wholemsglist.
     */
    @Override
    public void onChatShowMessage(String chatSessionId, List<BaseMessage> msgs, BaseMessage errMsg, int dialogid) {
        this.chatactivity = XNSDKUICore.getInstance().getActivity(this);
        if (this.chatactivity != null) {
            this.chatactivity.onChatShowMessage(chatSessionId, msgs, errMsg, dialogid);
        }
    }

    @Override
    public void onError(int errorno) {
        this.chatactivity = XNSDKUICore.getInstance().getActivity(this);
        if (this.chatactivity != null) {
            this.chatactivity.onError(errorno);
        }
    }

    /**
     * Only the result string reaches the activity, through onGetedGoodsInfo; the session id
     * argument is not passed on.
     */
    @Override
    public void onGotGoodsInfo(String chatsessionid, String result) {
        this.chatactivity = XNSDKUICore.getInstance().getActivity(this);
        if (this.chatactivity != null) {
            this.chatactivity.onGetedGoodsInfo(result);
        }
    }

    /**************************************协助函数**********************************************************************/

    public XNChatDataListener getXNChatDataListener() {
        // Returns this object, which already implements XNChatDataListener, so the listener and
        // the session data are the same instance.
        return this;
    }

}

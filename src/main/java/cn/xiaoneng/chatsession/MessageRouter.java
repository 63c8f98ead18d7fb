/*
 * Tracks every chat message of one ChatSession by msgid, queues outgoing ones, publishes them
 * through the session and updates their status from acknowledgements. The constructor loads stored
 * messages on a background thread. Each run call first hands that history to the UI once it is
 * loaded and the window is newly opened, then drains and retries the send queue. Media messages
 * wait for onPostFileACK before queueing. Messages leave the queue when onSendMessageACK or run
 * sees status 2, or when run gives up after five attempts. Status 1 marks sending, 2 delivered and
 * 3 failed.
 */
package cn.xiaoneng.chatsession;

import cn.xiaoneng.chatcore.GlobalParam;
import cn.xiaoneng.chatmsg.BaseMessage;
import cn.xiaoneng.chatmsg.ChatFileMsg;
import cn.xiaoneng.chatmsg.ChatPictureMsg;
import cn.xiaoneng.chatmsg.ChatSystemMsg;
import cn.xiaoneng.chatmsg.ChatVideoMsg;
import cn.xiaoneng.chatmsg.ChatVoiceMsg;
import cn.xiaoneng.chatmsg.TChatCommandString;
import cn.xiaoneng.coreapi.ChatBaseUser;
import cn.xiaoneng.im.XNIMService;
import cn.xiaoneng.utils.NtLog;
import cn.xiaoneng.utils.XNSPHelper;
import cn.xiaoneng.xpush.XPush;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MessageRouter implements Runnable {
	public ChatSession _chatsession = null;

	private Map<String, BaseMessage> _wholeMsgMap = Collections.synchronizedMap(new HashMap<String, BaseMessage>()); // 所有聊天消息按msgid存储
	private Vector<BaseMessage> _needSendMsgList = new Vector<BaseMessage>(100); // 发送消息的缓冲队列
	/**
	 * Shares keys with _needSendMsgList; a msgid present here is treated as already queued.
	 */
	private Map<String, BaseMessage> _needSendMsgMap = new HashMap<String, BaseMessage>(); // 需要发送的消息 map

	/**
	 * Messages read from the database for this setting id; stays null when nothing is read, and is
	 * handed whole to the UI by outputMsgList2UI.
	 */
	List<BaseMessage> localmsglist = null;

	private boolean isToSendQueueListFast = false; // 是否快速触发发送消息队列

	/**
	 * Set in the loader thread's finally block, so a failed load still lets the history output
	 * proceed; volatile because run reads it from another thread.
	 */
	private volatile boolean isLocalMsgLoaded = false;

	public MessageRouter(ChatSession paramChatSession) {
		try {
			_chatsession = paramChatSession;

			new Thread(new Runnable() {
				public void run() {
					try {
						NtLog.i_ui("XPush.notifysettingid000==" + XPush.notifysettingid);
						if (GlobalParam.getInstance().readOrWriteDb != null && _chatsession.getSettingid() != null) {
							localmsglist = GlobalParam.getInstance().readOrWriteDb.selectMsg(_chatsession.getSettingid());
						}
						if (localmsglist == null) {
							return;
						}
						for (int i = 0; i < localmsglist.size(); i++) {
							// Stored messages not marked delivered (2) are loaded as failed (3).
							if (localmsglist.get(i).sendstatus != 2) {
								localmsglist.get(i).sendstatus = 3;
							}
							_wholeMsgMap.put(localmsglist.get(i).msgid, localmsglist.get(i));
						}

						XNSPHelper sph;
						sph = new XNSPHelper(GlobalParam.getInstance()._appContext, "HMC");
						// After a crash, messages from the index saved on the last normal load
						// onward are flagged as not history; otherwise the current count is saved
						// as that index. Example: 10 saved, then a crash and 14 loaded, so entries
						// 10 to 13 get isHistoryMsg false.
						if (GlobalParam.getInstance().isCrashed) {
							int historyLocation = sph.getInt("historylocation");
							for (int i = historyLocation; i < localmsglist.size(); i++) {
								localmsglist.get(i).isHistoryMsg = false;
							}
						} else {
							sph.putInt("historylocation", localmsglist.size());
						}

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						isLocalMsgLoaded = true;
					}

				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveMsgToDB(final BaseMessage bmsg, int ntype) {
		try {
			if (bmsg.isnosavetodb) {
				return;
			}

			NtLog.i_logic("存储msg 到 db");

			// Each save runs on its own new thread, so writes of the same message may finish in
			// any order.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (GlobalParam.getInstance().readOrWriteDb == null) {
							return;
						}
						GlobalParam.getInstance().readOrWriteDb.addMsg(bmsg, _chatsession.getSettingid(), false);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void updateUserInfoToDB(ChatBaseUser bmsg) {

		try {
			// Only users whose uid contains the marker string are processed; matching messages get
			// the new icon and are saved again.
			if (bmsg != null && !bmsg.uid.contains("_ISME9754_T2D_")) {
				return;
			}
			Iterator<BaseMessage> iter = _wholeMsgMap.values().iterator();
			while (iter.hasNext()) {
				BaseMessage widgetMessage = iter.next();
				// Messages from other uids are skipped; a null uid on either side counts as a
				// match.
				if (bmsg.uid != null && widgetMessage.uid != null && !widgetMessage.uid.equals(bmsg.uid)) {
					continue;
				}

				// Skips messages that already carry this icon. Messages with a null
				// uid are also updated.
				if (bmsg != null && widgetMessage != null && widgetMessage.uicon != null && bmsg.usericon != null && widgetMessage.uicon.equals(bmsg.usericon)) {
					continue;
				}
				widgetMessage.uicon = bmsg.usericon;
				saveMsgToDB(widgetMessage, 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 从发送队列和map中移除消息
	 */
	private void removeMessage(Vector<BaseMessage> _needSendMsgList, Map<String, BaseMessage> _needSendMsgMap, BaseMessage message, int ntype) {
		try {
			if (_needSendMsgList == null || _needSendMsgMap == null || message == null || message.msgid == null) {
				return;
			}
			
			_needSendMsgMap.remove(message.msgid);
			Iterator<BaseMessage> iter = _needSendMsgList.iterator();
			while (iter.hasNext()) {
				BaseMessage widgetMessage = iter.next();
				if (widgetMessage == null) {
					continue;
				}
				if (widgetMessage.msgid.equals(message.msgid)) {
					// Breaking right after removing through the list keeps the iterator from being
					// used after the change; only the first entry with this msgid is removed.
					_needSendMsgList.remove(widgetMessage);
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void receiveMessage(BaseMessage msg) {
		if (msg == null) {
			return;
		}
		try {
			XNIMService.getInstance().setOnceChatedFlag(); // 设置接过客服消息的标记量
			// A msgid already known is a duplicate delivery, so it is only marked read, not saved
			// or shown again.
			if (_wholeMsgMap.containsKey(msg.msgid)) {
				msg.isHasRead = true;
				return;
			}
			// Incoming messages enter only _wholeMsgMap, never the send queue.
			msg.sendstatus = 2;
			_wholeMsgMap.put(msg.msgid, msg);
			saveMsgToDB(msg, 1);
			this._chatsession.notifyChatMessage2UI(null, msg, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendMessage(final BaseMessage msg) {
		if (msg == null) {
			return;
		}
		try {
			// 图片、语音、文件、视频消息需要先上传文件
			if (msg.msgtype == 2 || msg.msgtype == 6 || msg.msgtype == 4 || msg.msgtype == 8) {
				sendMessageWithPost(msg);
			} else {
				sendMessageWithoutPost(msg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendMessageWithoutPost(BaseMessage msg) {
		if (msg == null) {
			return;
		}
		try {
			// A message already tracked and delivered is not resent; any other status restarts
			// from 0.
			if (_wholeMsgMap.containsKey(msg.msgid)) {
				if (msg.sendstatus == 2) {
					return;
				}

			}
			msg.sendstatus = 0;
			if (!_wholeMsgMap.containsKey(msg.msgid)) {
				_wholeMsgMap.put(msg.msgid, msg);
			}

			// Type 533 goes straight out with sendType 1 and is neither saved nor shown in the UI.
			if (msg.msgtype == 533) {
				sendMessageByQueueList(msg, 1);
				return;
			}

			// Messages flagged isnottosend are still tracked, saved and shown, only not queued.
			if (!msg.isnottosend) {
				sendMessageByQueueList(msg, 2);
			}

			if (msg.msgtype != 533 && !msg.isRobert) { // 机器人自己的文本消息也不保存到本地!
				saveMsgToDB(msg, 2);
				NtLog.i_logic("custom notifyChatMessage2UI,msg = " + msg.textmsg);
				this._chatsession.notifyChatMessage2UI(null, msg, 1);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void sendMessageWithPost(BaseMessage msg) {
		if (msg == null) {
			return;
		}
		try {
			if (_wholeMsgMap.containsKey(msg.msgid)) {
				if (msg.sendstatus == 2) {
					return;
				}

			}
			msg.sendstatus = 0;
			if (!_wholeMsgMap.containsKey(msg.msgid)) {
				_wholeMsgMap.put(msg.msgid, msg);
			}

			String tmpfilepath = null; // 对应文件发送的文件地址
			// Each line keeps the previous value unless the type matches, so the result is the
			// path field of the message's own type. Without a path the message is saved and shown
			// but waits for onPostFileACK to queue it.
			tmpfilepath = msg.msgtype == 2 ? ((ChatPictureMsg) msg).picturethumb : tmpfilepath;
			tmpfilepath = msg.msgtype == 6 ? ((ChatVoiceMsg) msg).voiceurl : tmpfilepath;
			tmpfilepath = msg.msgtype == 4 ? ((ChatFileMsg) msg).fileurl : tmpfilepath;
			tmpfilepath = msg.msgtype == 8 ? ((ChatVideoMsg) msg).videourl : tmpfilepath;
			if (tmpfilepath != null) {
				sendMessageByQueueList(msg, 3);
			}

			saveMsgToDB(msg, 3);

			if (msg.msgtype == 2 && GlobalParam.getInstance().isCrashed) {// 恢复的消息当作自动发送的消息，立即恢复发送。
				GlobalParam.getInstance().isCrashed = false;
				msg.isAutoReSend = true;
				msg.sendstatus = 0;
			}

			this._chatsession.notifyChatMessage2UI(null, msg, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onPostFileACK(boolean paramBoolean, BaseMessage msg) {
		try {
			if (msg == null || msg.msgid == null) {
				return;
			}
			if (_needSendMsgMap.containsKey(msg.msgid)) {
				if (msg.sendstatus == 2) {
					return;
				}
			}
			msg.sendstatus = 0;

			// Defaults to true; types 2, 6 and 4 need their url field, and type 8 needs both the
			// video and thumbnail url unless uploadreturntype is 2.
			boolean result = true;
			result = msg.msgtype == 2 ? ((ChatPictureMsg) msg).picturethumb != null : result;

			result = msg.msgtype == 6 ? ((ChatVoiceMsg) msg).voiceurl != null : result;

			if (msg.msgtype == 8) {
				String videoUrl = ((ChatVideoMsg) msg).videourl;
				String thumbUrl = ((ChatVideoMsg) msg).pictureurl;
				// 2-表示录制小视频接口
				if ("2".equals(((ChatVideoMsg) msg).uploadreturntype)) {
					if (thumbUrl != null && videoUrl == null) { // 只有缩略图地址时先保存消息
						saveMsgToDB(msg, 8);
					}
					return;
				} else {
					result = videoUrl != null && thumbUrl != null;
				}
			}

			result = msg.msgtype == 4 ? ((ChatFileMsg) msg).fileurl != null : result;
			NtLog.i_logic("上传文件    result = " + result);
			if (result) {
				sendMessageByQueueList(msg, 4);
			} else {
				msg.sendstatus = 3;
				this._chatsession.notifyChatMessage2UI(null, msg, 1);
				saveMsgToDB(msg, 4);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// sendType=1发送系统消息扩展，2-发送普通消息，3-发送文件，4-上传文件结果
	private void sendMessageByQueueList(BaseMessage message, int sendType) {
		try {
			// A msgid already in the map is not queued again, but the size check below still runs,
			// so with fewer than two queued entries it is published again.
			if (_needSendMsgMap.containsKey(message.msgid)) {// 重复的消息
			} else {// 新消息
				_needSendMsgMap.put(message.msgid, message);
				if (message.msgtype == 533) {
					sendMsgByMqtt(message, 1);
					return; // 扩展的消息直接发送，无需添加到队列!
				}

				if (message.msgtype == 5) { // 系统消息插到队首
					_needSendMsgList.add(0, message);
				} else {
					_needSendMsgList.add(message);
				}

			}
			// With one entry the message is published at once; with two or more, run publishes the
			// whole queue on its next call. Example: text A is added to an empty queue and sent
			// now; B arrives before A is acknowledged, the size is 2, so run publishes A and B.
			if (_needSendMsgList.size() >= 2) { // 有QUEUE 消息
				isToSendQueueListFast = true;
			} else { // not QUEUE 直接发
				isToSendQueueListFast = false;
				sendMsgByMqtt(message, 2);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 收到服务端对已发送消息的回复
	 * 
	 * @param success
	 *            true-成功，false-失败
	 *            */
	public void onSendMessageACK(boolean success, String msgid, String type, String remarkMsgtype) {
		try {
			if (msgid == null || msgid.trim().length() == 0) {
				return;
			}
			// Only messages still queued are updated; a failed acknowledgement changes nothing and
			// leaves the message for run to retry or expire.
			BaseMessage msg = _needSendMsgMap.get(msgid);
			if (msg != null) {
				if (success) {
					msg.sendstatus = 2;
					removeMessage(_needSendMsgList, _needSendMsgMap, msg, 0);
					this._chatsession.notifyChatMessage2UI(null, msg, 1);
					saveMsgToDB(msg, 5);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 输出全部消息记录
	 */
	private void outputMsgList2UI() {
		// Runs once per entry into the chat window and only after the loader thread finished; a
		// pending service user change reaches the UI before the history.
		if (_chatsession.justComingInChatWindow && isLocalMsgLoaded) {// 如果需要则 输出消息
			_chatsession.justComingInChatWindow = false;
			if (_chatsession.chatKefuUser != null) {
				this._chatsession.notifyUserChanged2UI(_chatsession.chatKefuUser, 1, false, 7);
				_chatsession.chatKefuUser = null;
			}
			this._chatsession.notifyChatMessage2UI(localmsglist, null, 0);
		}
	}

	@Override
	public void run() {
		try {
			NtLog.i_ui("XPush.notifysettingid==00011");
			outputMsgList2UI();

			if (_chatsession == null) {
				return;
			}
			if (_needSendMsgList.size() <= 0) {
				return;
			}

			NtLog.i_logic("消息队列      size = " + _needSendMsgList.size());

			// Every queued message is published in queue order, each counting as one attempt.
			if (isToSendQueueListFast) { // 批量顺序发送
				isToSendQueueListFast = false;
				for (BaseMessage tmpMsg : _needSendMsgList) {
					if (tmpMsg == null) {
						continue;
					}
					sendMsgByMqtt(tmpMsg, 3);
				}
			}

			// msgid map
			Map<String, BaseMessage> hasSendSuccessMsgMap = new HashMap<String, BaseMessage>();
			Map<String, BaseMessage> sendFailedMsgMap = new HashMap<String, BaseMessage>();

			long currentTimeMs = System.currentTimeMillis();
			for (BaseMessage tmpMsg : _needSendMsgList) {// 消息列表
				if (tmpMsg == null) {
					continue;
				}
				// Delivered entries and entries with five or more attempts are collected for
				// removal. The first other entry idle for over 5000 ms is republished and the scan
				// stops, so at most one retry happens per call. Example: sendcount 4, last sent
				// 6000 ms ago, is republished and reaches 5; without an acknowledgement the next
				// call marks it failed.
				if (tmpMsg.sendstatus == 2) {// 已经发送成功
					hasSendSuccessMsgMap.put(tmpMsg.msgid, tmpMsg);
				} else if (tmpMsg.sendcount >= 5) {// 已经发送超过5次还未成功
					tmpMsg.sendstatus = 3;
					sendFailedMsgMap.put(tmpMsg.msgid, tmpMsg);
					NtLog.e_logic("消息发送失败    msgid=" + tmpMsg.msgid);
				} else if (currentTimeMs - tmpMsg.lastsendtime > 5000) {// 发送中，需要周期触发
					NtLog.e_logic("消息发送失败    msgid=" + tmpMsg.msgid);
					sendMsgByMqtt(tmpMsg, 4);
					break;
				}
			}

			// Removal happens after the scan so the list is not changed while being iterated.
			if (hasSendSuccessMsgMap.size() > 0 || sendFailedMsgMap.size() > 0) {
				for (BaseMessage tmpMsg : hasSendSuccessMsgMap.values()) {
					if (tmpMsg == null) {
						continue;
					}
					removeMessage(_needSendMsgList, _needSendMsgMap, tmpMsg, 1);
					this._chatsession.notifyChatMessage2UI(null, tmpMsg, 1);
				}

				for (BaseMessage tmpMsg : sendFailedMsgMap.values()) {
					if (tmpMsg == null) {
						continue;
					}
					removeMessage(_needSendMsgList, _needSendMsgMap, tmpMsg, 2);
					this._chatsession.notifyChatMessage2UI(null, tmpMsg, 1);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void sendMsgByMqtt(BaseMessage tmpMsg, int sendmode) {
		// The attempt counter and timestamp are updated before the session check, so attempts made
		// while clientid or sessionid is null still count toward the five-attempt limit in run.
		tmpMsg.sendcount++;
		tmpMsg.lastsendtime = System.currentTimeMillis();
		if (_chatsession.getChatScene().clientid == null || _chatsession.getChatScene().sessionid == null) {
			return;
		}
		tmpMsg.sendstatus = 1;

		if (tmpMsg.msgtype == 1) {
			// 普通文本消息把 <&&> 这样的符号替换掉放置发不出去消息
			tmpMsg.textmsg = tmpMsg.textmsg.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		}

		// 系统消息：商品分享时生成商品链接
		if (tmpMsg.msgtype == 5) {
			ChatSystemMsg csm = ((ChatSystemMsg) tmpMsg);
			if (tmpMsg.msgsubtype == 55) {// 商品分享
				csm.itemProductURL = csm.createItemProductInfo(_chatsession.getSettingid(), _chatsession.getServersURL()._manageserver, csm.itemparam);
			}
		}

		String sendstr = TChatCommandString.getMsgXml(GlobalParam.getInstance()._appContext, tmpMsg);
		String sendkey = null;
		if (tmpMsg.msgtype == 533) {// 扩展消息
			sendkey = TChatCommandString.command_remoteSendPredictMessage(_chatsession.getChatScene().sessionid, GlobalParam.getInstance()._uid, tmpMsg.textmsg);

		} else if (tmpMsg.msgsubtype == 56) { // 接受转接
			// Subtypes 56 and 51 need a pending _remark_msgid and consume it, so each remark
			// allows one such send; without it the method returns with status 1 and nothing
			// published.
			if (_chatsession._remark_msgid == null) { // 不允许没有备注的消息
				return;
			}
			_chatsession._remark_msgid = null;
			ChatSystemMsg chatSystemMsg = (ChatSystemMsg) tmpMsg;

			sendkey = TChatCommandString.command_notifyTransferAction(chatSystemMsg.invitation_type, GlobalParam.getInstance()._uid, GlobalParam.getInstance()._clientid, chatSystemMsg.invitation_action, GlobalParam.getInstance()._transferActionData.sessionid, chatSystemMsg.invitation_srcUid, "", "");

		} else if (tmpMsg.msgsubtype == 51) { // 请求评价
			if (_chatsession._remark_msgid == null) { // 不允许没有备注的消息
				return;
			}
			_chatsession._remark_msgid = null;

			sendkey = TChatCommandString.command_remoteRequestEvaluteMessage(_chatsession.getChatScene().clientid, _chatsession.getChatScene().sessionid, GlobalParam.getInstance()._uid, GlobalParam.getInstance()._uname);

		} else if (tmpMsg.msgsubtype == 513) { // 请求用户管理
			sendkey = TChatCommandString.command_remoteRequestUserManager(GlobalParam.getInstance()._uid, GlobalParam.getInstance()._clientid, ((ChatSystemMsg) tmpMsg).usermanagerAction, _chatsession.getSettingid());

		} else { // 普通文本、表情、图片、语音消息
			sendkey = TChatCommandString.command_remoteSendMessage(GlobalParam.getInstance()._uid, _chatsession.getChatScene().clientid, _chatsession.getChatScene().sessionid, sendstr, System.currentTimeMillis());
		}

		_chatsession.publishVisitorMSGWithACK(sendkey);
		
		// 发送后把文本消息中的转义符号还原
		if(tmpMsg.msgtype == 1){
			// &amp; is undone last, so text the user typed as "&lt;" goes out as "&amp;lt;" and
			// comes back as "&lt;".
			tmpMsg.textmsg = tmpMsg.textmsg.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
		}
	}

}

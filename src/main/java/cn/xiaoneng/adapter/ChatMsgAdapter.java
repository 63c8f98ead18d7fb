/*
 * Turns a chat session's message list into ListView rows and handles taps, long presses and voice
 * playback on those rows. Only the newest messages are shown: getShowMsgNum clamps the requested
 * count, and getPosition maps each visible row onto the tail of the shared list. For each row,
 * getItemViewType picks one of fifteen view types from the message type, the _model side mapping
 * and a marker in the uid. getView then fills a cached holder through helpers for head images,
 * timestamps, send status, link spans and GIF WebViews. All rows share one MediaPlayer, the
 * playing-icon fields and the haslongclick flag, which lets a long press cancel the link click
 * that follows it. Every in-app navigation sets _chatData.isInternalPageCoverChatWindow before it
 * starts the next activity.
 */
package cn.xiaoneng.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.provider.Browser;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.xiaoneng.activity.ChatActivity;
import cn.xiaoneng.activity.LeaveMsgActivity;
import cn.xiaoneng.activity.ShowPictureActivity;
import cn.xiaoneng.activity.XNExplorerActivity;
import cn.xiaoneng.chatcore.GlobalParam;
import cn.xiaoneng.chatmsg.BaseMessage;
import cn.xiaoneng.chatmsg.ChatPictureMsg;
import cn.xiaoneng.chatmsg.ChatRichTextMsg;
import cn.xiaoneng.chatmsg.ChatSystemMsg;
import cn.xiaoneng.chatmsg.ChatTextMsg;
import cn.xiaoneng.chatmsg.ChatVideoMsg;
import cn.xiaoneng.chatmsg.ChatVoiceMsg;
import cn.xiaoneng.coreapi.ChatBaseUser;
import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.coreapi.TextMessageBody;
import cn.xiaoneng.coreapi.XNChatSDK;
import cn.xiaoneng.emotion.XNEmotion;
import cn.xiaoneng.image.ImageShow;
import cn.xiaoneng.uicore.ChatSessionData;
import cn.xiaoneng.uicore.XNSDKUICore;
import cn.xiaoneng.uicore.XNSDKUIListener;
import cn.xiaoneng.uiutils.XNUIUtils;
import cn.xiaoneng.uiview.CustomImageView;
import cn.xiaoneng.uiview.RobotTextView;
import cn.xiaoneng.uiview.XCustomMsg;
import cn.xiaoneng.utils.MyUtil;
import cn.xiaoneng.utils.NtLog;
import cn.xiaoneng.utils.XNCoreUtils;
import cn.xiaoneng.video.XNVideoPlayer;
import cn.xiaoneng.voice.LoadVoice;

import com.xiaoneng.xnchatui.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each view-type code below indexes a holder class and a layout in getView; getViewTypeCount must
 * stay above the largest code so ListView can keep a separate recycle pool per type.
 */
public class ChatMsgAdapter extends BaseAdapter {
    /**
     * Static, so it is shared by every adapter instance; when non-null it replaces the head image
     * on right-side text, picture, voice, GIF, video and custom rows after loadPicture has run.
     */
    public static Bitmap icon;
    /**
     * Codes 0 to 14 are passed to ListView as view types, so each must stay below the 15 returned
     * by getViewTypeCount.
     */
    private static final int LEFT_TEXT = 0;
    private static final int RIGHT_TEXT = 1;
    private static final int LEFT_PICTURE = 2;
    private static final int RIGHT_PICTURE = 3;
    private static final int LEFT_VOICE = 4;
    private static final int RIGHT_VOICE = 5;
    private static final int LEFT_GIF = 6;
    private static final int RIGHT_GIF = 7;
    private static final int SYSTEM = 8;
    private static final int LEFT_RICHTEXT = 9;
    private static final int RIGHT_RICHTEXT = 10;
    private static final int LEFT_VIDEO = 11;
    private static final int RIGHT_VIDEO = 12;
    private static final int CUSTOMMSG_LEFT = 13;
    private static final int CUSTOMMSG_RIGTH = 14;
    /**
     * Produced by getMsgShowTpye for unhandled message types or a _model other than 0 and 1;
     * getView renders such rows through its default branch as a hidden system layout.
     */
    private static final int UNKNOWN = -1;
    /**
     * Animation of the icon that is currently playing; playVoice and clickToPlayVoice replace it,
     * and stopVoice and the completion listener stop it.
     */
    private AnimationDrawable _anim;
    /**
     * Icon view that stopVoice and the completion listener reset to the idle drawable; it is moved
     * to whichever recycled view currently shows the playing clip.
     */
    private ImageView _iv_Playing;
    /**
     * One player for the whole list; playVoice releases it and creates a new one for each clip, so
     * only one clip plays at a time.
     */
    private MediaPlayer _mediaPlayer = new MediaPlayer();
    /**
     * True from a successful start in playVoice until stopVoice or completion; it decides whether
     * binding restarts the animation and whether a tap on the same row stops playback.
     */
    public boolean _playState = false;
    private Context _context;
    /**
     * Text view whose copy highlight is dropped the next time text at a different position is
     * copied.
     */
    private TextView lastTextView;
    /**
     * Set by text long-press listeners; the next link click consumes it and does nothing, so
     * releasing a long press over a link does not also open it.
     */
    private boolean haslongclick = false;
    /**
     * 0 or 1; it chooses which side marker-bearing uids go to in getMsgShowTpye, and model 0 also
     * supplies default head drawables in getView.
     */
    private int _model;
    /**
     * Maps a voice URL to the local path it was downloaded to, so a second tap plays the file
     * without downloading it again.
     */
    private Map<String, String> _voiceMap = new HashMap<String, String>();
    private Map<String, ChatBaseUser> _chatUsers = null;
    private Map<String, String> _currentUrlsMap = new HashMap<String, String>();

    /**
     * The adapter holds the session's own list and user map objects, so changes made to them
     * elsewhere show up on the next getCount and getView.
     */
    ChatSessionData _chatData = null;
    private ChatParamsBody _chatParams = null;
    /**
     * Whole message list in display order; rows never index it directly, only through getPosition.
     */
    private List<BaseMessage> _coll;
    private LayoutInflater _mInflater;
    /**
     * Path of the last clip handed to the player; clickToPlayVoice compares it with a message's
     * voicelocal to decide whether a rebound row shows the playing animation.
     */
    private String _playingDirTag = "";
    /**
     * Absolute list index of the last tapped voice row; starting at -1 means the first tap never
     * counts as a tap on the playing row.
     */
    private int lastplayposition = -1;
    /**
     * Absolute index of the last copied text row, compared in the copy handler to decide whether
     * the previous highlight must be dropped.
     */
    private int lastcopyposition = 0;
    /**
     * Touch-down and touch-up times for GIF rows; all GIF rows share them, and showBigGif uses
     * their difference to tell a tap from a long press.
     */
    private long start = 0;
    private long end = 0;

    /**
     * Effective number of rows, recomputed by every getShowMsgNum call; getPosition and
     * getCurrentFistLineMsg both read this value, not the requested one.
     */
    private int _displaymsgnum = 20; // 默认显示20条
    /**
     * Requested row count, set by setShowMsgNum; it only becomes effective once getShowMsgNum
     * clamps it to the list size.
     */
    private int _setDisplaymsgnum = 20;
    /**
     * Side code of the last played clip: LEFT_VOICE or RIGHT_VOICE.
     */
    private int playingLeftOrRight = RIGHT_VOICE;
    public boolean robotback = false;
    int openType = 0;

    /**
     * Needed only by showCopyPop, which reads the visibility of fl_Showgoods to keep the copy
     * popup below the top bar area.
     */
    private ChatActivity _chatActivity;

    /**
     * With a null context the inflater stays null, and with null chatData the list stays null,
     * which makes getShowMsgNum and so getCount return 0.
     */
    @SuppressWarnings("deprecation")
    public ChatMsgAdapter(Context context, ChatSessionData chatData, int model, ChatActivity chatActivity) {
        super();
        this._context = context;
        if (_context != null) {
            this._mInflater = LayoutInflater.from(_context);
        }

        _model = model;
        _chatActivity = chatActivity;
        this._chatData = chatData;
        if (_chatData != null) {
            this._chatParams = chatData._chatParams;
            this._coll = chatData.ui_wholemsglist;
            this._chatUsers = chatData._users;
        }
    }

    /**
     * Maps a visible row to its absolute list index by skipping the older messages; with 50
     * messages and 20 shown, row 0 maps to 30 and row 19 to 49. It relies on _displaymsgnum having
     * been set by the last getCount call.
     */
    public int getPosition(int position) { // 上拉加载中
        return _coll.size() - _displaymsgnum + position;
    }

    /**
     * Absolute index of the top visible row; TimeStamp2Date always stamps that row so the first
     * message on screen shows a time.
     */
    private int getCurrentFistLineMsg() {
        return _coll.size() - _displaymsgnum;
    }

    /**
     * Only records the request; ListView sees the new count once getCount runs again, for example
     * after notifyDataSetChanged.
     */
    public void setShowMsgNum(int displaymsgnum) {
        this._setDisplaymsgnum = displaymsgnum;
    }

    /**
     * Clamps the requested count to the list size: a request of 20 on a list of 7 gives 7, and a
     * request of 20 on 50 gives 20. The result is also stored for getPosition.
     */
    public int getShowMsgNum() {
        if (this._coll == null) {
            return 0;
        }

        if (this._setDisplaymsgnum <= this._coll.size()) {
            _displaymsgnum = _setDisplaymsgnum;
        } else {
            _displaymsgnum = _coll.size();
        }

        return _displaymsgnum;
    }

    /**
     * Row count is the clamped display count, never the full list size.
     */
    @Override
    public int getCount() {
        return getShowMsgNum();
    }

    @Override
    public Object getItem(int position) {
        // Returns the message at the absolute index, so row 0 is the oldest of the shown messages,
        // not the first in the list.
        return _coll.get(getPosition(position));
    }

    @Override
    public long getItemId(int position) {
        // The item id is the absolute list index, not a stable message identifier.
        return getPosition(position);
    }

    @Override
    public int getViewTypeCount() {
        // Must stay larger than every code getItemViewType returns, which runs from 0 to 14.
        return 15;
    }

    /**
     * 得到Item的类型，是左边(对方)的消息还是右边(自己)的消息
     */
    @Override
    public int getItemViewType(int position) {
        // Uses the same classification as getView, so the convertView ListView hands back always
        // belongs to the type getView is about to fill.
        return getMsgShowTpye(_coll, getPosition(position));
    }

    /**
     * Inflates or reuses a holder per view type and binds the message into it; a failure while
     * binding is caught per branch, so the row is still returned even if only partly filled.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LeftText leftText = null;
        RightText rightText = null;
        LeftImage leftImage = null;
        RightImage rightImage = null;
        LeftVoice leftVoice = null;
        RightVoice rightVoice = null;
        SystemMsg um = null;
        LeftGif leftGif = null;
        RightGif rightGif = null;
        LeftRichText leftRichText = null;
        RightVideo rightVideo = null;
        CustomMsg customMsg = null;

        // Stay 0 unless _model is 0, in which case the left and right head defaults are the two
        // bundled drawables; loadPicture receives them as the placeholder resource.
        int lastRes = 0, rightRes = 0;
        View cView = convertView;
        if (_model == 0) {
            lastRes = R.drawable.kefu;
            rightRes = R.drawable.visitor;
        }

        // From here on position is the absolute list index; the timestamp, voice and copy helpers
        // all receive this absolute value.
        position = getPosition(position);

        BaseMessage entity = _coll.get(position);

        // Copies the user's icon URL and local path onto the message when the user map has a
        // non-blank icon; the message object itself is changed, so later binds see the copied
        // values.
        if (_chatUsers.get(entity.uid) != null && _chatUsers.get(entity.uid).usericon != null && _chatUsers.get(entity.uid).usericon.trim().length() != 0) {
            entity.uicon = _chatUsers.get(entity.uid).usericon;
            entity.uiconlocal = _chatUsers.get(entity.uid).usericonlocal;
        }

        // In model 0, rows from visit ids get their head from the chat parameters and never from
        // the user map.
        if (_model == 0) { // 客户端模式
            if (XNCoreUtils.isVisitID(entity.uid)) { // 游客，并且加载头像
                entity.uicon = null;
                entity.uiconlocal = "localresid";
                // With a non-blank head URL the local path is headlocaldir when given, otherwise
                // the configured xn_pic_dir value followed by the URL; for a URL "h.png" and no
                // headlocaldir that is the directory value plus "h.png".
                if (_chatParams != null && _chatParams.headurl != null && _chatParams.headurl.trim().length() != 0) {
                    entity.uicon = _chatParams.headurl;

                    if (_chatParams.headlocaldir != null && _chatParams.headlocaldir.trim().length() != 0) {
                        entity.uiconlocal = _chatParams.headlocaldir;
                    } else {
                        entity.uiconlocal = XNUIUtils.getXNSDKconfigsFromSP().get(
                                "xn_pic_dir")
                                + _chatParams.headurl;
                    }
                } else {
                    // Without a head URL, uicon stays null and only a non-blank headlocaldir
                    // replaces the placeholder local path, so loadPicture falls back to the path.
                    if (_chatParams != null && _chatParams.headlocaldir != null && _chatParams.headlocaldir.trim().length() != 0) {
                        entity.uiconlocal = _chatParams.headlocaldir;
                    }
                }
            }
        }

        // Recomputed with the same method getItemViewType used, so the cast of convertView's tag
        // to each holder class matches the inflated layout.
        int type = getMsgShowTpye(_coll, position);
        switch (type) {
            case SYSTEM: // 系统
                final ChatSystemMsg sysMsg = (ChatSystemMsg) entity;
                // Text fragment whose presence in a system message turns on the blue, clickable
                // tail.
                final String leaveColorStr = _context.getResources().getString(R.string.xn_leavecolor_message);

                try {
                    // Standard holder pattern: on first use the layout is inflated once and its
                    // views are cached in the tag; recycled views reuse the cached holder.
                    if (cView == null) { // sys
                        um = new SystemMsg();
                        cView = _mInflater.inflate(R.layout.xn_chatting_item_msg_system, null);
                        um.tv_systemmsg_text = (TextView) cView.findViewById(R.id.tv_systemmsg_text);
                        um.rl_system = (RelativeLayout) cView.findViewById(R.id.rl_system);
                        cView.setTag(um);
                    } else {
                        um = (SystemMsg) cView.getTag();
                    }

                    // Subtype 663 shows the text produced by creatSystemMsg2UI followed by a fixed
                    // suffix.
                    if (sysMsg.msgsubtype == 663) { // 会话开始
                        um.rl_system.setVisibility(View.VISIBLE);
                        um.tv_systemmsg_text.setText(sysMsg.creatSystemMsg2UI() + "为您服务");
                    } else if (sysMsg.msgsubtype == 661) { // 客服下班啦
                        // isopen 1 shows the plain resource text, isopen 0 shows the clickable
                        // leave-message entry; any other value leaves a recycled row's text and
                        // visibility as they were.
                        if (_chatData.isopen == 1) { // 客服下班啦
                            um.rl_system.setVisibility(View.VISIBLE);
                            um.tv_systemmsg_text.setText(_context.getResources().getString(R.string.xn_kefu_leave));
                        } // 拨入的时候不限制留言
                        else if (_chatData.isopen == 0) { // 显示留言入口
                            um.rl_system.setVisibility(View.VISIBLE);
                            final String leaveMsgStr = _context.getResources().getString(R.string.xn_kefu_leave2);
                            // The span is added only when the resource text contains the colour
                            // fragment; otherwise the plain text is shown with no click handling.
                            if (!TextUtils.isEmpty(leaveMsgStr) && leaveMsgStr.contains(leaveColorStr)) {
                                SpannableString spannableString = new SpannableString(leaveMsgStr);
                                // Colours the last two characters of the trimmed string: for a
                                // trimmed length of 12 the span covers offsets 10 to 12.
                                spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), leaveMsgStr.trim().length() - 2,
                                        leaveMsgStr.trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                um.tv_systemmsg_text.setMovementMethod(LinkMovementMethod.getInstance());// 响应LinkMovementMethod需要setMovementMethod//
                                um.tv_systemmsg_text.setText(spannableString);
                                // The click listener on the whole text view opens
                                // LeaveMsgActivity, so a tap anywhere on the line opens it, not
                                // only on the coloured part.
                                um.tv_systemmsg_text.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        _chatData.isInternalPageCoverChatWindow = true;
                                        Intent intent = new Intent(_context, LeaveMsgActivity.class);
                                        _context.startActivity(intent);
                                    }
                                });
                            } else {
                                um.tv_systemmsg_text.setText(leaveMsgStr);
                            }

                        }
                    } else if (sysMsg.msgsubtype == 660) { // 显示排队信息
                        // The queue text is the two resource strings joined around
                        // _chatData.queuingmnum; only the closed case uses the second variant,
                        // which may carry the clickable tail.
                        if (_chatData.isopen == 1) {
                            um.rl_system.setVisibility(View.VISIBLE);
                            um.tv_systemmsg_text
                                    .setText(_context.getResources().getString(R.string.xn_leave_queue)
                                            + _chatData.queuingmnum
                                            + _context.getResources().getString(R.string.xn_leave_queue4));
                        } else {
                            um.rl_system.setVisibility(View.VISIBLE);
                            final String leavemessage = _context.getResources().getString(R.string.xn_leave_queue)
                                    + _chatData.queuingmnum
                                    + _context.getResources().getString(R.string.xn_leave_queue3);
                            // Same rule as the leave-message text: blue and clickable only if the
                            // built string contains the colour fragment, with the last two trimmed
                            // characters coloured.
                            if (!TextUtils.isEmpty(leavemessage) && leavemessage.contains(leaveColorStr)) {
                                SpannableString spannableString = new SpannableString(leavemessage);
                                spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), leavemessage.trim().length() - 2,
                                        leavemessage.trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                um.tv_systemmsg_text.setMovementMethod(LinkMovementMethod.getInstance());// 响应LinkMovementMethod需要setMovementMethod//
                                um.tv_systemmsg_text.setText(spannableString);
                                um.tv_systemmsg_text.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        _chatData.isInternalPageCoverChatWindow = true;
                                        Intent intent = new Intent(_context, LeaveMsgActivity.class);
                                        _context.startActivity(intent);
                                    }
                                });
                            } else {
                                um.tv_systemmsg_text.setText(leavemessage);
                            }

                        }

                    } else if (sysMsg.msgsubtype == 522) { // 历史消息text
                        // History and evaluation subtypes show fixed resource strings and need no
                        // data from the message.
                        um.rl_system.setVisibility(View.VISIBLE);
                        um.tv_systemmsg_text.setText(_context.getResources().getString(R.string.xn_historyinfo));
                    } else if (sysMsg.msgsubtype == 53) { // 评价信息
                        um.rl_system.setVisibility(View.VISIBLE);
                        um.tv_systemmsg_text.setText(_context.getResources()
                                .getString(R.string.xn_valuation_submit));
                    } else { // 其他系统消息不显示
                        // Hiding with GONE matters because a recycled system row may have been
                        // visible for an earlier message.
                        um.rl_system.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    // Errors here are only printed; the row keeps whatever state the holder had.
                    e.printStackTrace();
                }
                break;
            // Left text rows cover robot question links, robot list replies, link cards, plain
            // text and text that contains the leave-message entry.
            case LEFT_TEXT:
                ChatTextMsg leftTextEntity = (ChatTextMsg) entity;
                try {
                    if (cView == null) { // left_text
                        leftText = new LeftText();
                        cView = _mInflater.inflate(R.layout.xn_chatting_item_msg_text_left, null);

                        leftText.rl_lt_sendcontent = (RelativeLayout) cView.findViewById(R.id.rl_lt_sendcontent);
                        leftText.tvSendTime = (TextView) cView.findViewById(R.id.tv_lt_sendtime);
                        leftText.tvContent = (TextView) cView.findViewById(R.id.tv_chatcontent);
                        leftText.tvUname = (TextView) cView.findViewById(R.id.l_text_uname);
                        leftText.div_userhead = (CustomImageView) cView.findViewById(R.id.div_userhead);

                        leftText.gray_line = cView.findViewById(R.id.gray_line);
                        leftText.foreText = (TextView) cView.findViewById(R.id.foreText);
                        leftText.cardTitle = (TextView) cView.findViewById(R.id.cardTitle); // 名片标题
                        leftText.cardImg = (ImageView) cView.findViewById(R.id.cardImg); // 名片图片
                        leftText.mCardLoyout = (LinearLayout) cView.findViewById(R.id.copyurl);
                        leftText.rl = (RelativeLayout) cView.findViewById(R.id.xncard); // 名片
                        leftText.cardDescription = (TextView) cView.findViewById(R.id.cardDescription); // 名片内容

                        leftText.rl_systype = (RelativeLayout) cView.findViewById(R.id.rl_systype);
                        leftText.tv_after = (TextView) cView.findViewById(R.id.tv_after);
                        leftText.tv_before = (TextView) cView.findViewById(R.id.tv_before);
                        // msglist 留言列表
                        leftText.tv_leaveinfo = (TextView) cView.findViewById(R.id.tv_leaveinfo);
                        leftText.msgTitle = (RobotTextView) cView.findViewById(R.id.msgTitle);
                        leftText.msg_listRL = (RelativeLayout) cView.findViewById(R.id.msg_listRL);

                        cView.setTag(leftText);
                    } else {
                        leftText = (LeftText) cView.getTag();
                    }

                    // The robot leave-message marker; text that contains it on a systype other
                    // than 0 takes the leave-entry branch at the end.
                    final String leaveMsgStr = _context.getResources().getString(R.string.xn_robot_leave_message);

                    // isSendRobotQueue makes the statistics call happen once per message, even
                    // though getView rebinds the same message many times: systype 2 sends 11, 3
                    // sends 23, 4 sends 10.
                    if (!leftTextEntity.isSendRobotQueue) {
                        if (leftTextEntity.systype == 2)// 点击相关问题
                            XNChatSDK.getInstance().sendStatisticalData(11);
                        if (leftTextEntity.systype == 3)// 点击热点问题
                            XNChatSDK.getInstance().sendStatisticalData(23);
                        if (leftTextEntity.systype == 4)// 三级菜单
                            XNChatSDK.getInstance().sendStatisticalData(10);

                        leftTextEntity.isSendRobotQueue = true;
                    }

                    // Normal text branches are used when systype is 0, or when the text lacks the
                    // leave marker.
                    if (leftTextEntity.systype == 0 || !leftTextEntity.textmsg.contains(leaveMsgStr)) {
                        // Robot default question: a three-character clickable span starts right
                        // after the clicktext prefix, so for a clicktext of length 5 the span
                        // covers offsets 5 to 8.
                        if (leftTextEntity.isrobotlink) { // 机器人默认问题
                            leftText.tvContent.setVisibility(View.VISIBLE);
                            leftText.rl.setVisibility(View.GONE);
                            leftText.msg_listRL.setVisibility(View.GONE);
                            // The span is built from textmsg, so textmsg must be at least
                            // clicktext's length plus three characters long, or setSpan throws and
                            // the catch leaves the row partly bound.
                            SpannableString spannableString = new SpannableString(
                                    leftTextEntity.textmsg);
                            spannableString.setSpan(new ClickableSpan() {
                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(Color.BLUE);
                                    ds.setUnderlineText(false); // 去掉下划线
                                }

                                @Override
                                public void onClick(View widget) {
                                    // The first click anywhere uses firstClickRobot; after that,
                                    // each click needs robotCanClick. Both flags are cleared on
                                    // use, so each allows one send until code elsewhere sets it
                                    // again.
                                    if (GlobalParam.getInstance().firstClickRobot) {
                                        TextMessageBody entity = new TextMessageBody();
                                        entity.textmsg = leftTextEntity.clicktext2;
                                        entity.fontsize = 20;
                                        entity.color = "0x000000";
                                        entity.italic = false;
                                        entity.bold = false;
                                        entity.underline = false;
                                        entity.isrobert = true;

                                        // The flag is cleared before sending, so a second tap
                                        // arriving while the first send runs does not send twice.
                                        GlobalParam.getInstance().firstClickRobot = false;
                                        XNChatSDK.getInstance().sendTextMessage(entity);
                                    } else {
                                        if (GlobalParam.getInstance().robotCanClick) { // 当没有发过问题的时候才能点击热点问题.
                                            TextMessageBody entity = new TextMessageBody();
                                            entity.textmsg = leftTextEntity.clicktext2;
                                            entity.fontsize = 20;
                                            entity.color = "0x000000";
                                            entity.italic = false;
                                            entity.bold = false;
                                            entity.underline = false;
                                            entity.isrobert = true;

                                            GlobalParam.getInstance().robotCanClick = false;
                                            XNChatSDK.getInstance().sendTextMessage(entity);
                                        }
                                    }
                                }
                            }, leftTextEntity.clicktext.length(),
                                    leftTextEntity.clicktext.length() + 3,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // 响应LinkMovementMethod需要setMovementMethod
                            leftText.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                            leftText.tvContent.setText(spannableString);

                        } else if (leftTextEntity.xnlink) { // 列表格式特殊处理 左边机器人回复
                            // Robot list reply: the card and plain text are hidden, and only the
                            // list area with the title text view is used.
                            leftText.rl.setVisibility(View.GONE);
                            leftText.tvContent.setVisibility(View.GONE);
                            leftText.msg_listRL.setVisibility(View.VISIBLE);
                            leftText.rl_systype.setVisibility(View.GONE);
                            leftText.tvUname.setText(leftTextEntity.uname);

                            // Head image type 1 with the model-dependent default resource, like
                            // every other left row.
                            loadPicture(1, leftTextEntity.uiconlocal, leftTextEntity.uicon, leftText.div_userhead, lastRes);

                            leftText.msgTitle.setMovementMethod(LinkMovementMethod.getInstance());

                            // Trimming is written back into the message, so later binds see the
                            // trimmed text.
                            leftTextEntity.textmsg = leftTextEntity.textmsg.trim();

                            // Both branches split the text into lines the same way; only the line
                            // comparison differs.
                            if (leftTextEntity.textmsg
                                    .indexOf("\n") > leftTextEntity.textmsg
                                    .indexOf("[")) {
                                String[] sss = leftTextEntity.textmsg
                                        .split("\n");

                                // 每行从 "[" 开始截取
                                for(int i=0;i<sss.length;i++){
                                    // Each line is cut to start at its first "[", so "abc
                                    // [1]Shipping" becomes "[1]Shipping"; lines without "[" stay
                                    // as they are.
                                    int index= sss[i].indexOf("[");
                                    sss[i]= sss[i].contains("[")?sss[i].substring(index):sss[i];
                                }
                                // robotLink turns each bracketed line into a span that sends the
                                // text after "]" back as a new message.
                                robotLink(leftText.msgTitle, leftTextEntity.textmsg, sss);

                            } else {
                                String[] sss = leftTextEntity.textmsg
                                        .split("\n");
                                // 每行从 "[" 开始截取
                                for (int i=0;i<sss.length;i++){
                                    int index = sss[i].indexOf("[");
                                    sss [i]=sss[i].contains("[")?sss[i].substring(index):sss[i];
                                }

                                robotLink(leftText.msgTitle, leftTextEntity.textmsg, sss);
                            }

                            // Returns early, so list replies get no timestamp and no long-press
                            // copy.
                            return cView;

                        } else if (leftTextEntity.isCard) { // 名片
                            // Link card: the list area and system area are hidden and the card
                            // layout is shown instead of the text view.
                            leftText.msg_listRL.setVisibility(View.GONE);
                            leftText.rl_systype.setVisibility(View.GONE);
                            leftText.tvContent.setVisibility(View.GONE);
                            leftText.rl.setVisibility(View.VISIBLE);
                            if (leftTextEntity.uname != null) {
                                leftText.tvUname.setText(leftTextEntity.uname);
                            }
                            loadPicture(1, leftTextEntity.uiconlocal, leftTextEntity.uicon, leftText.div_userhead, lastRes);

                            // Only the card branch and the plain text branch set the timestamp;
                            // the robot question branch leaves the recycled timestamp view as it
                            // was.
                            initTimeStampShow(leftText.tvSendTime, leftTextEntity, position);
                            // onlyUrl hides the divider and the text above the card; otherwise
                            // foreContent is shown above it with its URLs made clickable.
                            if (leftTextEntity.onlyUrl) {
                                leftText.gray_line.setVisibility(View.GONE);
                                leftText.foreText.setVisibility(View.GONE);
                            } else { // 含有多个文本+url
                                leftText.gray_line.setVisibility(View.VISIBLE);
                                leftText.foreText.setVisibility(View.VISIBLE);
                                leftText.foreText.setText(leftTextEntity.foreContent);
                                // Long-pressing the text above the card opens the copy popup in
                                // card mode, with both copy buttons.
                                startXNexplorer2(leftText.foreText,
                                        leftTextEntity.cUrl, leftTextEntity.textmsg, 0, position);
                            }

                            /**
                             * 名片信息
                             */
                            NtLog.i_logic("名片链接 textmsg2=" + leftTextEntity.textmsg
                                    + ",cardTitle=" + leftTextEntity.cardTitle
                                    + ",description=" + leftTextEntity.description
                                    + ",imageurl=" + leftTextEntity.imageurl);

                            // Card image type 4 uses the image URL both as the path and as the
                            // URL, with the failed drawable as placeholder.
                            loadPicture(4, leftTextEntity.imageurl, leftTextEntity.imageurl, leftText.cardImg, R.drawable.failed);

                            if (!TextUtils.isEmpty(leftTextEntity.cardTitle)) {
                                leftText.cardTitle.setVisibility(View.VISIBLE);
                                leftText.cardTitle.setText(leftTextEntity.cardTitle);
                            } else {
                                // INVISIBLE rather than GONE keeps the card's height the same
                                // whether or not a title is present.
                                leftText.cardTitle.setVisibility(View.INVISIBLE);

                            }

                            if (!TextUtils.isEmpty(leftTextEntity.description)) {
                                leftText.cardDescription.setVisibility(View.VISIBLE);
                                leftText.cardDescription.setText(leftTextEntity.description);
                            } else {
                                leftText.cardDescription.setVisibility(View.INVISIBLE);
                            }

                            // The card layout gets long-press copy of the text or URL, and a click
                            // that opens cUrl or reports it to the host listeners.
                            initCopyFunction(leftText.mCardLoyout,
                                    leftTextEntity.cUrl, leftTextEntity.textmsg, 0, position);
                        } else {
                            // Plain text: long-press copy, head, timestamp, then startAPPactivity,
                            // which handles either the match-string callback or URL spans.
                            leftText.tvContent.setVisibility(View.VISIBLE);
                            leftText.rl.setVisibility(View.GONE);
                            leftText.msg_listRL.setVisibility(View.GONE);
                            if (leftTextEntity.uname != null) {
                                leftText.tvUname.setText(leftTextEntity.uname);
                            }

                            // leftOrRight 0 places the copy popup over a left bubble.
                            initCopyFunction(leftText.tvContent, 0, position);

                            NtLog.i_logic("头像测试,leftText", leftTextEntity.uid + ","
                                    + leftTextEntity.textmsg + ","
                                    + leftTextEntity.uiconlocal + ","
                                    + leftTextEntity.uicon);

                            loadPicture(1, leftTextEntity.uiconlocal, leftTextEntity.uicon, leftText.div_userhead, lastRes);

                            initTimeStampShow(leftText.tvSendTime, leftTextEntity, position);

                            // Type 9 is not 0, so startXNexplorer adds no leave-message span for
                            // these rows.
                            startAPPactivity(leftText.tvContent, leftTextEntity, 9);

                            // 响应LinkMovementMethod需要setMovementMethod
                            leftText.tvContent.setMovementMethod(LinkMovementMethod.getInstance());

                        }
                    } else { // 含留言入口的消息
                        // Leave-entry text: only tvContent is made visible here; type 0 makes
                        // startXNexplorer add the clickable leave-message span.
                        leftText.tvContent.setVisibility(View.VISIBLE);
                        loadPicture(1, leftTextEntity.uiconlocal, leftTextEntity.uicon, leftText.div_userhead, lastRes);

                        initTimeStampShow(leftText.tvSendTime, leftTextEntity, position);

                        startAPPactivity(leftText.tvContent, leftTextEntity, 0);

                        // 响应LinkMovementMethod需要setMovementMethod
                        leftText.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                    }

                } catch (Exception e) {
                    // Any failure while binding is printed and the row is returned as far as it
                    // was bound.
                    e.printStackTrace();
                }

                break;
            // Rich-text link cards reuse the left text layout but keep a separate holder class,
            // because ListView recycles them as their own view type.
            case LEFT_RICHTEXT: // 富文本链接
                ChatRichTextMsg leftRichTextEntity = (ChatRichTextMsg) entity;

                try {
                    if (cView == null) {
                        leftRichText = new LeftRichText();
                        cView = _mInflater.inflate(R.layout.xn_chatting_item_msg_text_left, null);
                        leftRichText.rl_lt_sendcontent = (RelativeLayout) cView.findViewById(R.id.rl_lt_sendcontent);
                        leftRichText.tvSendTime = (TextView) cView.findViewById(R.id.tv_lt_sendtime);
                        leftRichText.tvContent = (TextView) cView.findViewById(R.id.tv_chatcontent);
                        leftRichText.tvUname = (TextView) cView.findViewById(R.id.l_text_uname);
                        leftRichText.div_userhead = (CustomImageView) cView.findViewById(R.id.div_userhead);

                        leftRichText.gray_line = cView.findViewById(R.id.gray_line);
                        leftRichText.foreText = (TextView) cView.findViewById(R.id.foreText);
                        leftRichText.cardTitle = (TextView) cView.findViewById(R.id.cardTitle); // 名片标题
                        leftRichText.cardImg = (ImageView) cView.findViewById(R.id.cardImg); // 名片图片
                        leftRichText.mCardLoyout = (LinearLayout) cView.findViewById(R.id.copyurl);
                        leftRichText.rl = (RelativeLayout) cView.findViewById(R.id.xncard);
                        leftRichText.cardDescription = (TextView) cView.findViewById(R.id.cardDescription);

                        cView.setTag(leftRichText);

                    } else {
                        leftRichText = (LeftRichText) cView.getTag();
                    }
                    // The card area is always shown and the text view always hidden for rich text.
                    leftRichText.tvContent.setVisibility(View.GONE);
                    leftRichText.rl.setVisibility(View.VISIBLE);
                    leftRichText.tvUname.setText(leftRichTextEntity.uname);

                    loadPicture(1, leftRichTextEntity.uiconlocal, leftRichTextEntity.uicon, leftRichText.div_userhead, lastRes);

                    initTimeStampShow(leftRichText.tvSendTime, leftRichTextEntity, position);

                    // Whatever desc holds, the divider and the text above the card stay hidden for
                    // rich text.
                    if (!TextUtils.isEmpty(leftRichTextEntity.desc)) {
                        leftRichText.gray_line.setVisibility(View.GONE);
                        leftRichText.foreText.setVisibility(View.GONE);
                    } else {
                        leftRichText.gray_line.setVisibility(View.GONE);
                        leftRichText.foreText.setVisibility(View.GONE);

                    }
                    // A click on the card goes through startXNexplorerRichText, which either opens
                    // the URL internally or reports it to the host.
                    startXNexplorerRichText(leftRichText.rl, leftRichTextEntity.url);

                    // Card image type 4 with the same value as path and URL, and the failed
                    // drawable as placeholder.
                    loadPicture(4, leftRichTextEntity.image, leftRichTextEntity.image, leftRichText.cardImg, R.drawable.failed);

                    if (!TextUtils.isEmpty(leftRichTextEntity.title)) {
                        leftRichText.cardTitle.setVisibility(View.VISIBLE);
                        leftRichText.cardTitle.setText(leftRichTextEntity.title);
                    } else {
                        leftRichText.cardTitle.setVisibility(View.INVISIBLE);

                    }

                    if (!TextUtils.isEmpty(leftRichTextEntity.desc)) {
                        leftRichText.cardDescription.setVisibility(View.VISIBLE);
                        leftRichText.cardDescription.setText(leftRichTextEntity.desc);
                    } else {
                        leftRichText.cardDescription.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // Right text rows show send status and use the static icon override for the head
            // image.
            case RIGHT_TEXT:
                // textview
                ChatTextMsg rightTextEntity = (ChatTextMsg) entity;

                try {
                    if (cView == null) { // right_text
                        rightText = new RightText();
                        cView = _mInflater.inflate(R.layout.xn_chatting_item_msg_text_right, null);

                        rightText.sdk_tvSendTime = (TextView) cView.findViewById(R.id.tv_rt_sendtime);
                        rightText.sdk_tvContent = (TextView) cView.findViewById(R.id.sdk_tv_chatcontent);
                        rightText.iv_rt_userhead = (CustomImageView) cView.findViewById(R.id.iv_rt_userhead);
                        rightText.pB_text = (ProgressBar) cView.findViewById(R.id.pb_text);
                        rightText.iV_rt_false = (ImageView) cView.findViewById(R.id.iv_rt_false);
                        cView.setTag(rightText);

                    } else {
                        rightText = (RightText) cView.getTag();
                    }

                    // leftOrRight 1 places the copy popup over a right bubble.
                    initCopyFunction(rightText.sdk_tvContent, 1, position);

                    NtLog.i_logic("头像测试", rightTextEntity.uid + ","
                            + rightTextEntity.textmsg + ","
                            + rightTextEntity.uiconlocal + ","
                            + rightTextEntity.uicon);

                    // The head image is loaded first so that a non-null static icon can replace it
                    // right after.
                    loadPicture(1, rightTextEntity.uiconlocal, rightTextEntity.uicon, rightText.iv_rt_userhead, rightRes);

                    if (icon != null) {
                        rightText.iv_rt_userhead.setImageBitmap(icon);
                    }

                    initTimeStampShow(rightText.sdk_tvSendTime, rightTextEntity, position);

                    // Type 1 is not 0, so no leave-message span is added on the right side.
                    startAPPactivity(rightText.sdk_tvContent, rightTextEntity, 1);

                    // Needed so the ClickableSpans added by startXNexplorer respond to taps.
                    rightText.sdk_tvContent.setMovementMethod(LinkMovementMethod.getInstance());

                    // 显示发送状态
                    showSendStatus(rightTextEntity, rightText.pB_text, rightText.iV_rt_false);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            // Left pictures: the holder is resolved before the thumbnail check, so a message
            // without a thumbnail returns the row without binding any of its views.
            case LEFT_PICTURE: // img;
                ChatPictureMsg leftPictureMsg = (ChatPictureMsg) entity;
                try {
                    if (cView == null) {
                        leftImage = new LeftImage();
                        cView = _mInflater.inflate(R.layout.xn_chatting_item_msg_image_left, null);

                        leftImage.l_tv_sendtime = (TextView) cView.findViewById(R.id.tv_li_sendtime);
                        leftImage.tvUname = (TextView) cView.findViewById(R.id.l_image_uname);
                        leftImage.Imagecontent = (ImageView) cView.findViewById(R.id.l_tv_chatimage);
                        leftImage.chatemo = (ImageView) cView.findViewById(R.id.l_chatemo);
                        leftImage.iv_userhead = (CustomImageView) cView.findViewById(R.id.iv_userhead);
                        cView.setTag(leftImage);

                    } else {
                        leftImage = (LeftImage) cView.getTag();
                    }

                    if (leftPictureMsg.picturethumb == null || leftPictureMsg.picturethumb.trim().length() == 0) {
                        // 没有缩略图地址时不填充内容
                        break;
                    }

                    // Name, head and timestamp are bound only for messages that have a thumbnail.
                    leftImage.tvUname.setText(leftPictureMsg.uname);

                    loadPicture(1, leftPictureMsg.uiconlocal, leftPictureMsg.uicon, leftImage.iv_userhead, lastRes);

                    initTimeStampShow(leftImage.l_tv_sendtime, leftPictureMsg, position);

                    // Emotions show the full picture in chatemo; other pictures show the thumbnail
                    // in Imagecontent. The placeholder is set before loading so a recycled row
                    // never shows the previous picture while the new one loads.
                    if (leftPictureMsg.isemotion == 1) { // 表情，直接显示原图

                        // 显示表情
                        leftImage.chatemo.setVisibility(View.VISIBLE);
                        leftImage.chatemo.setImageResource(R.drawable.pic_icon);
                        leftImage.Imagecontent.setVisibility(View.GONE);

                        // Image type 2 with the local path first and the source URL as the
                        // fallback.
                        loadPicture(2, leftPictureMsg.picturelocal, leftPictureMsg.picturesource, leftImage.chatemo, R.drawable.pic_icon);
                    } else {
                        // 显示缩略图
                        leftImage.Imagecontent.setVisibility(View.VISIBLE);
                        leftImage.Imagecontent.setImageResource(R.drawable.pic_icon); // 初始化默认添加的图片
                        leftImage.chatemo.setVisibility(View.GONE);

                        // Thumbnails use the thumb local path and thumb URL, not the full picture.
                        loadPicture(2, leftPictureMsg.picturethumblocal, leftPictureMsg.picturethumb, leftImage.Imagecontent, R.drawable.pic_icon);
                    }

                    // The full-size viewer is attached to the thumbnail view, which is hidden for
                    // emotions, so emotion pictures cannot be opened.
                    showBigPicture(leftImage.Imagecontent, leftPictureMsg);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // Right pictures do not check for a thumbnail; the timestamp is bound before the
            // picture content.
            case RIGHT_PICTURE: // img
                ChatPictureMsg rightPictureMsg = (ChatPictureMsg) entity;

                try {
                    if (cView == null) {
                        rightImage = new RightImage();
                        cView = _mInflater.inflate(R.layout.xn_chatting_item_msg_image_right, null);

                        rightImage.i_tv_sendtime = (TextView) cView.findViewById(R.id.tv_ri_sendtime);
                        rightImage.i_Imagecontent = (ImageView) cView.findViewById(R.id.i_tv_chatimage);
                        rightImage.iv_ri_userhead = (CustomImageView) cView.findViewById(R.id.iv_ri_userhead);
                        rightImage.chatemo_r = (ImageView) cView.findViewById(R.id.r_chatemo);
                        rightImage.pB_imagei = (ProgressBar) cView.findViewById(R.id.pb_imagei);
                        rightImage.iV_ri_falsei = (ImageView) cView.findViewById(R.id.iv_ri_falsei);

                        cView.setTag(rightImage);

                    } else {
                        rightImage = (RightImage) cView.getTag();
                    }
                    initTimeStampShow(rightImage.i_tv_sendtime, rightPictureMsg, position);

                    // Emotion pictures show the full source in chatemo_r; others show the
                    // thumbnail in i_Imagecontent.
                    if (rightPictureMsg.isemotion == 1) { // 表情
                        rightImage.chatemo_r.setVisibility(View.VISIBLE);
                        rightImage.chatemo_r.setImageResource(R.drawable.pic_icon);
                        rightImage.i_Imagecontent.setVisibility(View.GONE);

                        loadPicture(2, rightPictureMsg.picturelocal, rightPictureMsg.picturesource, rightImage.chatemo_r, R.drawable.pic_icon);
                    } else {
                        // 显示缩略图
                        rightImage.chatemo_r.setVisibility(View.GONE);
                        rightImage.chatemo_r.setImageResource(R.drawable.pic_icon);
                        rightImage.i_Imagecontent.setVisibility(View.VISIBLE);

                        loadPicture(2, rightPictureMsg.picturethumblocal, rightPictureMsg.picturethumb, rightImage.i_Imagecontent, R.drawable.pic_icon);
                    }

                    // The head image is loaded after the content so the static icon override just
                    // below wins.
                    loadPicture(1, rightPictureMsg.uiconlocal, rightPictureMsg.uicon, rightImage.iv_ri_userhead, rightRes);

                    if (icon != null) {
                        rightImage.iv_ri_userhead.setImageBitmap(icon);
                    }

                    // Tapping the thumbnail opens ShowPictureActivity with the picture's type,
                    // source and local path.
                    showBigPicture(rightImage.i_Imagecontent, rightPictureMsg);

                    // Shows the spinner or the failed icon according to the send status.
                    showSendStatus(rightPictureMsg, rightImage.pB_imagei, rightImage.iV_ri_falsei);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // Left voice rows return unbound when the message has no voice URL.
            case LEFT_VOICE:
                ChatVoiceMsg leftVoiceMsg = (ChatVoiceMsg) entity;
                try {
                    if (cView == null) { // left_voice
                        leftVoice = new LeftVoice();
                        cView = _mInflater.inflate(R.layout.xn_chatting_item_msg_voice_left, null);

                        leftVoice.lSendTime = (TextView) cView.findViewById(R.id.tv_lv_sendtime);
                        leftVoice.tvUname = (TextView) cView.findViewById(R.id.l_voice_uname);
                        leftVoice.llVoice = (RelativeLayout) cView.findViewById(R.id.i_tv_chatccl);
                        leftVoice.lChattingAnim = (ImageView) cView.findViewById(R.id.iv_chatting_l);
                        leftVoice.iv_lv_userhead = (CustomImageView) cView.findViewById(R.id.iv_lv_userhead);
                        leftVoice.leftVoiceLegth = (TextView) cView.findViewById(R.id.tv_length_l);

                        cView.setTag(leftVoice);

                    } else {
                        leftVoice = (LeftVoice) cView.getTag();
                    }

                    if (leftVoiceMsg.voiceurl == null || leftVoiceMsg.voiceurl.trim().length() == 0) {
                        break;
                    }

                    // The name comes straight from the message; a null uname shows empty text.
                    leftVoice.tvUname.setText(leftVoiceMsg.uname);

                    loadPicture(1, leftVoiceMsg.uiconlocal, leftVoiceMsg.uicon, leftVoice.iv_lv_userhead, lastRes);

                    initTimeStampShow(leftVoice.lSendTime, leftVoiceMsg, position);

                    // The length sets the bubble width before the play handler is attached. uiType
                    // LEFT_VOICE marks left and RIGHT_VOICE marks right; stopVoice uses the same codes
                    // to pick idle icons.
                    setVoiceLength2UI(leftVoice.llVoice, leftVoice.leftVoiceLegth, leftVoiceMsg);

                    /* 更新播放 || 停止 图片 */
                    clickToPlayVoice(LEFT_VOICE, leftVoice.llVoice, leftVoice.lChattingAnim, leftVoiceMsg, position);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Right voice rows do not require a URL, so local-only recordings still get a play
            // handler; clickToPlayVoice then uses voicelocal as the download path.
            case RIGHT_VOICE:
                ChatVoiceMsg rightVoiceMsg = (ChatVoiceMsg) entity;
                try {
                    if (cView == null) { // right_voice
                        rightVoice = new RightVoice();
                        cView = _mInflater.inflate(R.layout.xn_chatting_item_msg_voice_right, null);
                        rightVoice.rSendTime = (TextView) cView.findViewById(R.id.tv_rv_sendtime);
                        rightVoice.rlVoice = (RelativeLayout) cView.findViewById(R.id.i_tv_chatcc);
                        rightVoice.iv_chatting_r = (ImageView) cView.findViewById(R.id.iv_chatting_r);
                        rightVoice.iv_rv_userhead = (CustomImageView) cView.findViewById(R.id.iv_rv_userhead);
                        rightVoice.rightVoiceLegth = (TextView) cView.findViewById(R.id.tv_length_r);

                        rightVoice.pB_voice = (ProgressBar) cView.findViewById(R.id.pb_voice);
                        rightVoice.iV_rv_false = (ImageView) cView.findViewById(R.id.iv_rv_false);
                        cView.setTag(rightVoice);

                    } else {
                        rightVoice = (RightVoice) cView.getTag();
                    }

                    // The head image is loaded first so that a non-null static icon replaces it.
                    loadPicture(1, rightVoiceMsg.uiconlocal, rightVoiceMsg.uicon, rightVoice.iv_rv_userhead, rightRes);

                    if (icon != null) {
                        rightVoice.iv_rv_userhead.setImageBitmap(icon);
                    }

                    // The bubble width is set before the timestamp and play handler are bound.
                    setVoiceLength2UI(rightVoice.rlVoice, rightVoice.rightVoiceLegth, rightVoiceMsg);

                    initTimeStampShow(rightVoice.rSendTime, rightVoiceMsg, position);

					/* 更新播放 || 停止 图片 */
                    clickToPlayVoice(RIGHT_VOICE, rightVoice.rlVoice, rightVoice.iv_chatting_r, rightVoiceMsg, position);

                    // Voice messages also show the spinner or the retry icon.
                    showSendStatus(rightVoiceMsg, rightVoice.pB_voice, rightVoice.iV_rv_false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // GIF rows render through a WebView, which readyToShowGif prepares only once, when the
            // row is first inflated.
            case LEFT_GIF:
                // picture 在robot消息中的动画表情
                ChatPictureMsg leftGifEntity = (ChatPictureMsg) entity;

                try {
                    if (cView == null) { // leftgif
                        leftGif = new LeftGif();
                        cView = _mInflater.inflate(R.layout.xn_chatting_item_msg_gif_left, null);

                        leftGif.tv_l_gif_sendtime = (TextView) cView.findViewById(R.id.tv_l_gif_sendtime);
                        leftGif.tvUname = (TextView) cView.findViewById(R.id.l_gif_uname);
                        leftGif.iv_l_gif_userhead = (ImageView) cView.findViewById(R.id.iv_l_gif_userhead);

                        leftGif.rl_l_gif_picture = (RelativeLayout) cView.findViewById(R.id.rl_l_gif_picture);
                        leftGif.wv_l_gif_picture = (WebView) cView.findViewById(R.id.wv_l_gif_picture);
                        // The WebView keeps these settings when the row is recycled, so they are
                        // not applied again on later binds.
                        readyToShowGif(leftGif.wv_l_gif_picture);
                        cView.setTag(leftGif);

                    } else {
                        leftGif = (LeftGif) cView.getTag();
                    }

                    // This check runs after the holder is resolved, so a GIF without a source
                    // returns the row unbound.
                    if (leftGifEntity.picturesource == null || leftGifEntity.picturesource.trim().length() == 0) {
                        break;
                    }

                    // Kept invisible until the WebView client reports the page finished, so the
                    // previous GIF does not flash while the new one loads.
                    leftGif.wv_l_gif_picture.setVisibility(View.INVISIBLE);
                    leftGif.tvUname.setText(leftGifEntity.uname);

                    loadPicture(1, leftGifEntity.uiconlocal, leftGifEntity.uicon, leftGif.iv_l_gif_userhead, lastRes);

                    initTimeStampShow(leftGif.tv_l_gif_sendtime, leftGifEntity, position);

                    // 从缓存加载gif图片

                    showGif(5, leftGifEntity.picturelocal, leftGifEntity.picturesource, leftGif.wv_l_gif_picture, R.drawable.pic_icon);

                    // Short taps on the WebView open the full-size viewer.
                    showBigGif(leftGif.wv_l_gif_picture, leftGifEntity);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Right GIF rows are bound without a source check, unlike left GIF rows.
            case RIGHT_GIF:
                // picture 在robot消息中的动画表情
                ChatPictureMsg rightGifEntity = (ChatPictureMsg) entity;
                try {
                    if (cView == null) { // right_gif
                        rightGif = new RightGif();
                        cView = _mInflater.inflate(R.layout.xn_chatting_item_msg_gif_right, null);

                        rightGif.tv_r_gif_sendtime = (TextView) cView.findViewById(R.id.tv_r_gif_sendtime);

                        rightGif.pb_r_gif_sending = (ProgressBar) cView.findViewById(R.id.pb_r_gif_sending);
                        rightGif.iv_r_gif_sendfailed = (ImageView) cView.findViewById(R.id.iv_r_gif_sendfailed);
                        rightGif.iv_rg_userhead = (ImageView) cView.findViewById(R.id.iv_rg_userhead);

                        rightGif.wv_r_gif_picture = (WebView) cView.findViewById(R.id.wv_r_gif_picture);
                        rightGif.rl_r_gif_picture = (RelativeLayout) cView.findViewById(R.id.rl_r_gif_picture);
                        // Settings and client are attached once per inflated WebView, as for left
                        // GIFs.
                        readyToShowGif(rightGif.wv_r_gif_picture);
                        cView.setTag(rightGif);

                    } else {
                        rightGif = (RightGif) cView.getTag();
                    }

                    // Hidden until the loaded page reveals it after the delay set in
                    // readyToShowGif.
                    rightGif.wv_r_gif_picture.setVisibility(View.INVISIBLE);

                    loadPicture(1, rightGifEntity.uiconlocal, rightGifEntity.uicon, rightGif.iv_rg_userhead, rightRes);

                    if (icon != null) {
                        rightGif.iv_rg_userhead.setImageBitmap(icon);
                    }

                    initTimeStampShow(rightGif.tv_r_gif_sendtime, rightGifEntity, position);

                    // Type 5 loads through the WebView slot of ImageShow, with the local path
                    // first and the source URL as the fallback.
                    showGif(5, rightGifEntity.picturelocal, rightGifEntity.picturesource, rightGif.wv_r_gif_picture, R.drawable.pic_icon);

                    // The touch listener is attached on every bind, replacing the one for the
                    // previous message.
                    showBigGif(rightGif.wv_r_gif_picture, rightGifEntity);

                    showSendStatus(rightGifEntity, rightGif.pb_r_gif_sending, rightGif.iv_r_gif_sendfailed);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Only right-side video has a layout; LEFT_VIDEO rows fall through to the default
            // branch.
            case RIGHT_VIDEO:
                // video
                ChatVideoMsg rightVideoEntity = (ChatVideoMsg) entity;
                try {
                    if (cView == null) { // right_video
                        rightVideo = new RightVideo();
                        cView = _mInflater.inflate(R.layout.xn_chatting_item_msg_video_right, null);
                        rightVideo.rvideoSendTime = (TextView) cView.findViewById(R.id.tv_rvideo_sendtime);
                        rightVideo.i_Videocontent = (ImageView) cView.findViewById(R.id.right_vv);
                        rightVideo.iv_rvideo_userhead = (CustomImageView) cView.findViewById(R.id.iv_rvideo_userhead);
                        rightVideo.pB_video = (ProgressBar) cView.findViewById(R.id.pb_video);
                        rightVideo.iV_rvideo_false = (ImageView) cView.findViewById(R.id.iv_rvideo_false);
                        cView.setTag(rightVideo);
                    } else {
                        rightVideo = (RightVideo) cView.getTag();
                    }
                    // Head type 1, then the video preview picture as type 2 with the picture
                    // drawable as placeholder.
                    loadPicture(1, rightVideoEntity.uiconlocal, rightVideoEntity.uicon, rightVideo.iv_rvideo_userhead, rightRes);
                    loadPicture(2, rightVideoEntity.picturelocal, rightVideoEntity.pictureurl, rightVideo.i_Videocontent, R.drawable.pic_icon);
                    if (icon != null)
                        rightVideo.iv_rvideo_userhead.setImageBitmap(icon);
                    initTimeStampShow(rightVideo.rvideoSendTime, rightVideoEntity, position);

                    // Tapping the preview opens XNVideoPlayer with the video URL and local path.
                    showVideoClick(rightVideo.i_Videocontent, rightVideoEntity);
                    showSendStatus(rightVideoEntity, rightVideo.pB_video, rightVideo.iV_rvideo_false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Custom rows rebuild their body view on every bind, either from a host layout
            // resource or as a plain TextView.
            case CUSTOMMSG_RIGTH:
                // Custom rows carry ChatTextMsg data; the text lines feed the host's view builder.
                ChatTextMsg customTextMsg = (ChatTextMsg) entity;
                try {

                    // A fresh holder's container starts empty, so the body view is added without
                    // clearing.
                    if (cView == null) { // right_text
                        customMsg = new CustomMsg();
                        cView = _mInflater.inflate(R.layout.xn_chatting_item_custommsg_text_right, null);

                        customMsg.sdk_tvSendTime = (TextView) cView.findViewById(R.id.tv_rt_sendtime);
                        customMsg.iv_rt_userhead = (CustomImageView) cView.findViewById(R.id.iv_rt_userhead);
                        customMsg.pB_text = (ProgressBar) cView.findViewById(R.id.pb_text);
                        customMsg.iV_rt_false = (ImageView) cView.findViewById(R.id.iv_rt_false);
                        customMsg.rl_content = (RelativeLayout) cView.findViewById(R.id.rl_custommsg);
                        // A non-zero customResId means the host supplies the layout; XCustomMsg
                        // inflates it and the host listener fills it from the message lines.
                        if (customTextMsg.customResId != 0) {
                            XCustomMsg customMsgView = new XCustomMsg(_context);
                            View v = customMsgView.mInflate(customTextMsg.customResId);
                            if (XNSDKUICore.getInstance().mCustomListener != null) {
                                String[] sss = customTextMsg.textmsg.split("\n");
                                // The listener gets msgsubtype modulo 100, so subtypes 101, 102
                                // and 103 arrive as 1, 2 and 3, together with the text split on
                                // newlines.
                                XNSDKUICore.getInstance().mCustomListener.setCustomViewFromDB(v, customTextMsg.msgsubtype % 100, sss);
                            }
                            customMsg.rl_content.addView(v);
                        } else {
                            // Without a resource id the raw text is shown in a new plain TextView.
                            TextView sdk_tvContent = new TextView(_context);
                            sdk_tvContent.setText(customTextMsg.textmsg);
                            customMsg.rl_content.addView(sdk_tvContent);
                            NtLog.i_logic("customMsg   未添加布局");
                        }
                        cView.setTag(customMsg);

                    } else {
                        customMsg = (CustomMsg) cView.getTag();
                        // A recycled row may hold a body view for another message.
                        if (customTextMsg.customResId != 0) {
                            XCustomMsg customMsgView = new XCustomMsg(_context);
                            View v = customMsgView.mInflate(customTextMsg.customResId);

                            if (XNSDKUICore.getInstance().mCustomListener != null) {
                                String[] sss = customTextMsg.textmsg.split("\n");
                                XNSDKUICore.getInstance().mCustomListener.setCustomViewFromDB(v, customTextMsg.msgsubtype % 100, sss);
                            }

                            // Clearing before adding is required; otherwise each rebind would
                            // stack another body view in the container.
                            customMsg.rl_content.removeAllViews();
                            customMsg.rl_content.addView(v);
                        } else {
                            TextView sdk_tvContent = new TextView(_context);
                            sdk_tvContent.setText(customTextMsg.textmsg);
                            customMsg.rl_content.removeAllViews();
                            customMsg.rl_content.addView(sdk_tvContent);
                            NtLog.i_logic("customMsg   未添加布局");
                        }
                    }

                    // The head image is loaded after the body is rebuilt, and the static icon
                    // override applies as on other right rows.
                    loadPicture(1, customTextMsg.uiconlocal, customTextMsg.uicon,customMsg.iv_rt_userhead, rightRes);

                    if (icon != null) {
                        customMsg.iv_rt_userhead.setImageBitmap(icon);
                    }

                    initTimeStampShow(customMsg.sdk_tvSendTime, customTextMsg, position);

                    // 显示发送状态
                    showSendStatus(customTextMsg, customMsg.pB_text, customMsg.iV_rt_false);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // Types without a case here, including UNKNOWN, RIGHT_RICHTEXT and LEFT_VIDEO, get the
            // system layout with its content hidden.
            default:
                // A recycled view of these types can only be this hidden layout, so it is returned
                // unchanged.
                if (cView == null) {
                    cView = _mInflater.inflate(R.layout.xn_chatting_item_msg_system, null);
                    cView.findViewById(R.id.rl_system).setVisibility(View.GONE);
                }
                break;
        }

        // The recycled or newly inflated view, bound as far as its branch got.
        return cView;
    }


    /**
     * The listener is replaced on every bind, so it always opens the video of the message
     * currently in the row.
     */
    private void showVideoClick(final ImageView i_Videocontent, final ChatVideoMsg rightVideoEntity) {
        i_Videocontent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                _chatData.isInternalPageCoverChatWindow = true;
                Intent intent = new Intent(_context, XNVideoPlayer.class);
                // The player receives both the remote URL and the local path; which one it uses is
                // decided by the player.
                intent.putExtra("videourl", rightVideoEntity.videourl);
                intent.putExtra("localpath", rightVideoEntity.videolocal);
                _context.startActivity(intent);

            }
        });

    }

    /**
     * Rich-text cards open the URL in the in-app browser when clickurltoshow_type is 0; for any
     * other value, the URL is only classified and handed to the host listeners.
     */
    private void startXNexplorerRichText(RelativeLayout rl, final String url) {
        rl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // _chatParams is read at click time, so changes to the parameters after binding
                // still take effect.
                if (_chatParams.clickurltoshow_type == 0) {
                    // 显示内置浏览器
                    _chatData.isInternalPageCoverChatWindow = true;
                    Intent intent = new Intent(view.getContext(), XNExplorerActivity.class);
                    intent.putExtra("urlintextmsg", url);
                    view.getContext().startActivity(intent);
                } else {
                    int type = 1;
                    if (!URLUtil.isNetworkUrl(url) && !url.contains("www.")) {
                        if (MyUtil.checkIsEmail(url)) {
                            type = 2;
                        } else {
                            // "tel:" is removed before the number check, so "tel:" followed by
                            // digits can be classified as 3 when MyUtil.checkIsNumbers accepts the
                            // digits.
                            if (MyUtil.checkIsNumbers(url.replace("tel:", ""))) {
                                type = 3;
                            } else {
                                type = 0;
                            }
                        }
                    } else {
                        type = 1;
                    }

                    // Both host listeners are called when both are set, each with "tel:" removed
                    // from the value.
                    if (XNSDKUIListener.getInstance()._XNSDKListener != null) {
                        XNSDKUIListener.getInstance()._XNSDKListener.onClickUrlorEmailorNumber(type, url.replace("tel:", ""));
                    }
                    if (XNSDKUIListener.getInstance()._OnMsgUrlClickListener != null) {
                        XNSDKUIListener.getInstance()._OnMsgUrlClickListener.onClickUrlorEmailorNumber(type, url.replace("tel:", ""));
                    }

                }
            }

        });

    }

    /**
     * Maps a message to a view-type code from its msgtype (1 text, 2 image, 5 system, 6 voice, 7
     * rich text, 8 video) and, for all but system, from _model and a marker in the uid; anything
     * else yields UNKNOWN.
     */
    private int getMsgShowTpye(List<BaseMessage> list, int position) {
        BaseMessage msg = list.get(position);
        int msgShowType = UNKNOWN;
        // A msgtype outside the listed cases leaves msgShowType at UNKNOWN.
        switch (msg.msgtype) {
            case 1: // text
                if (_model == 0) {

                    // In model 0, uids containing the marker go to the left and all others to the
                    // right; model 1 mirrors this.
                    if (msg.uid.contains("_ISME9754_T2D_")) {
                        msgShowType = LEFT_TEXT;
                    } else {

                        // Subtypes 101 to 103 become custom rows only for right-side text in model
                        // 0; in model 1 they render as ordinary text.
                        if (msg.msgsubtype == 101 || msg.msgsubtype == 102 || msg.msgsubtype == 103) {
                            msgShowType = CUSTOMMSG_RIGTH; // 自定义消息
                        } else
                            msgShowType = RIGHT_TEXT;
                    }
                } else if (_model == 1) {
                    if (msg.uid.contains("_ISME9754_T2D_")) {
                        msgShowType = RIGHT_TEXT;
                    } else {
                        msgShowType = LEFT_TEXT;
                    }
                }
                break;
            case 2: // image

                // The cast assumes every msgtype 2 message is a ChatPictureMsg.
                ChatPictureMsg pmsg = (ChatPictureMsg) msg;

                if (_model == 0) {

                    // Marker-side pictures are GIFs when picturetype is "gif", or when they are
                    // emotions whose source ends in "gif"; a blank source always gives a static
                    // picture.
                    if (msg.uid.contains("_ISME9754_T2D_")) {
                        if (pmsg.picturesource != null && pmsg.picturesource.trim().length() != 0) {
                            // The source suffix matters only for emotions: a non-emotion picture
                            // with a ".gif" source but another picturetype stays a static picture.
                            if (pmsg.picturetype.equals("gif") || (pmsg.isemotion == 1 && pmsg.picturesource.endsWith("gif"))) {
                                msgShowType = LEFT_GIF;
                            } else {
                                msgShowType = LEFT_PICTURE;
                            }

                        } else {
                            msgShowType = LEFT_PICTURE;
                        }
                    } else {
                        // Other-side pictures are judged by the local file name first: "a.gif"
                        // gives a GIF and "a.jpg" a picture; without a local path, picturetype
                        // decides.
                        if (pmsg.picturelocal != null && pmsg.picturelocal.trim().length() != 0) {
                            if (pmsg.picturelocal.endsWith("gif")) {
                                msgShowType = RIGHT_GIF;
                            } else {
                                msgShowType = RIGHT_PICTURE;
                            }
                        } else {
                            // picturetype is compared only when the local path is blank.
                            if (pmsg.picturetype.equals("gif")) {
                                msgShowType = RIGHT_GIF;
                            } else {
                                msgShowType = RIGHT_PICTURE;
                            }
                        }
                    }
                } else if (_model == 1) {
                    // Model 1 uses the same rules as model 0 with the sides swapped.
                    if (msg.uid.contains("_ISME9754_T2D_")) {
                        if (pmsg.picturesource != null && pmsg.picturesource.trim().length() != 0) {
                            if (pmsg.picturetype.equals("gif") || (pmsg.isemotion == 1 && pmsg.picturesource.endsWith("gif"))) {
                                msgShowType = RIGHT_GIF;
                            } else {
                                msgShowType = RIGHT_PICTURE;
                            }
                        } else {
                            msgShowType = RIGHT_PICTURE;
                        }
                    } else {
                        // Non-marker pictures in model 1 go left, with the local-path rule first
                        // and picturetype as the fallback.
                        if (pmsg.picturelocal != null && pmsg.picturelocal.trim().length() != 0) {
                            if (pmsg.picturelocal.endsWith("gif")) {
                                msgShowType = LEFT_GIF;
                            } else {
                                msgShowType = LEFT_PICTURE;
                            }
                        } else {
                            if (pmsg.picturetype.equals("gif")) {
                                msgShowType = LEFT_GIF;
                            } else {
                                msgShowType = LEFT_PICTURE;
                            }
                        }
                    }
                }

                break;
            // System messages ignore the side and the model.
            case 5: // system
                msgShowType = SYSTEM;
                break;
            // Voice follows the same side rule as text, without any subtype distinction.
            case 6: // voice
                if (_model == 0) {
                    if (msg.uid.contains("_ISME9754_T2D_")) {
                        msgShowType = LEFT_VOICE;
                    } else {
                        msgShowType = RIGHT_VOICE;
                    }
                } else if (_model == 1) {
                    if (msg.uid.contains("_ISME9754_T2D_")) {
                        msgShowType = RIGHT_VOICE;
                    } else {
                        msgShowType = LEFT_VOICE;
                    }
                }
                break;
            // Rich text follows the side rule, but only the left type has a case in getView.
            case 7: // 富文本
                if (_model == 0) {
                    if (msg.uid.contains("_ISME9754_T2D_")) {
                        msgShowType = LEFT_RICHTEXT;
                    } else {
                        msgShowType = RIGHT_RICHTEXT;
                    }
                } else if (_model == 1) {
                    if (msg.uid.contains("_ISME9754_T2D_")) {
                        msgShowType = RIGHT_RICHTEXT;
                    } else {
                        msgShowType = LEFT_RICHTEXT;
                    }
                }
                break;
            // Video follows the side rule, but only the right type has a case in getView.
            case 8: // 视频
                if (_model == 0) {
                    if (msg.uid.contains("_ISME9754_T2D_")) {
                        msgShowType = LEFT_VIDEO;
                    } else {
                        msgShowType = RIGHT_VIDEO;
                    }
                } else if (_model == 1) {
                    if (msg.uid.contains("_ISME9754_T2D_")) {
                        msgShowType = RIGHT_VIDEO;
                    } else {
                        msgShowType = LEFT_VIDEO;
                    }
                }
                break;
        }

        // UNKNOWN is returned for a _model other than 0 or 1 on any side-dependent type.
        return msgShowType;
    }

    /**
     * Sets the spinner and failed icon from sendstatus; any null argument makes it a no-op.
     */
    private void showSendStatus(final BaseMessage bmsg, final ProgressBar pb_sending, final ImageView iv_sendfailed) {
        if (bmsg == null || pb_sending == null || iv_sendfailed == null)
            return;

        // Status 6 and unlisted values change nothing, so a recycled row keeps the visibilities
        // set for its previous message.
        switch (bmsg.sendstatus) {
            // Statuses 0 and 1 both show the spinner.
            case 0:
                pb_sending.setVisibility(View.VISIBLE);
                iv_sendfailed.setVisibility(View.INVISIBLE);
                break;
            case 1:
                pb_sending.setVisibility(View.VISIBLE);
                iv_sendfailed.setVisibility(View.INVISIBLE);
                break;
            // Status 2 hides both indicators.
            case 2:
                pb_sending.setVisibility(View.INVISIBLE);
                iv_sendfailed.setVisibility(View.INVISIBLE);
                break;
            // Status 3 shows the failed icon and makes it a retry button.
            case 3:
                pb_sending.setVisibility(View.INVISIBLE);
                iv_sendfailed.setVisibility(View.VISIBLE);
                // The listener is attached only in the failed state; other states leave any
                // earlier listener on the icon.
                iv_sendfailed.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Marks the message for resend and resets its counter before handing it
                        // back to the SDK.
                        bmsg.isReSend = true;
                        bmsg.sendcount = 0;
                        XNChatSDK.getInstance().reSendMessage(bmsg);
                        // The spinner is shown right away instead of waiting for a status change
                        // and a rebind.
                        pb_sending.setVisibility(View.VISIBLE);
                        iv_sendfailed.setVisibility(View.INVISIBLE);
                    }
                });
                break;
            // Statuses 6 and above leave both indicators as they are.
            case 6:
                // 不做处理
                break;
            // Unknown statuses are ignored like status 6.
            default:
                break;

        }
    }

    /**
     * 加载图片，url 为空时使用本地路径
     */
    private void loadPicture(int type, String filepath, String url, ImageView picture, int defaultResId) {

        // Only a null url falls back to filepath; an empty url is passed through as it is.
        String http_path = url == null ? filepath : url;
        // The type code, the local path and the chosen URL go to the shared ImageShow loader, with
        // defaultResId in both resource slots.
        ImageShow.getInstance(_context).DisplayImage(type, filepath, http_path, picture, null, defaultResId, defaultResId, null);
    }

    /**
     * Prepares a GIF WebView once per inflated row; any null view is ignored.
     */
    private void readyToShowGif(final WebView wv_picture) {
        if (wv_picture == null)
            return;

        // Wide viewport plus overview mode make the WebView zoom out so the loaded content fits
        // its width.
        wv_picture.getSettings().setUseWideViewPort(true);
        wv_picture.getSettings().setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes the WebView fetch its content afresh on every load instead of using
        // its HTTP cache.
        wv_picture.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The client reveals the view after each page finishes and keeps any navigation inside the
        // same WebView.
        wv_picture.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Reveals the view 200 ms after the page finishes, so the GIF is laid out before
                // it becomes visible.
                wv_picture.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        wv_picture.setVisibility(View.VISIBLE);
                    }
                }, 200);
                super.onPageFinished(view, url);
            }

            // Returning true after loading the URL in the same view keeps link clicks from leaving
            // the row.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // The initial blank load also fires onPageFinished and can reveal the view; getView sets
        // it invisible again before each showGif.
        wv_picture.loadUrl("about:blank");
    }

    /**
     * Like loadPicture, but the image view slot is null and the WebView receives the content; a
     * null WebView is ignored.
     */
    private void showGif(int type, String filepath, String url, final WebView wv_picture, int resId) {
        if (wv_picture == null)
            return;
        // Both resource slots get 0 and the resId argument is not passed on.
        ImageShow.getInstance(_context).DisplayImage(type, filepath, url, null, wv_picture, 0, 0, null);
    }

    /**
     * Opens the full-size viewer on a short tap on a GIF; a null view or message is ignored.
     */
    private void showBigGif(final WebView wv_picture, final ChatPictureMsg chatPictureMsg) {
        if (wv_picture == null || chatPictureMsg == null)
            return;

        // A touch listener is needed because WebView handles clicks itself.
        wv_picture.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // start and end are adapter fields, so a press begun on one GIF row and released
                // on another is timed across both.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Records the touch-down time; with touch-down at 0 ms and touch-up at 400
                        // ms the viewer opens, while a release after 1000 ms does nothing.
                        start = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:

                        // Only the press length is checked; a drag shorter than a second also
                        // counts as a tap.
                        end = System.currentTimeMillis();
                        // Presses longer than 1000 ms return false and open nothing.
                        if (end - start > 1000) {
                            return false;
                        } else {

                            // The extras match those of showBigPicture, with "unknown" for any
                            // blank field.
                            _chatData.isInternalPageCoverChatWindow = true;
                            Intent intent = new Intent(_context, ShowPictureActivity.class);
                            // Blank values are replaced with "unknown" so every extra is always
                            // present.
                            if (chatPictureMsg.picturetype != null && chatPictureMsg.picturetype.trim().length() != 0) {
                                intent.putExtra("picturetype", chatPictureMsg.picturetype);
                            } else {
                                intent.putExtra("picturetype", "unknown");
                            }

                            if (chatPictureMsg.picturesource != null && chatPictureMsg.picturesource.trim().length() != 0) {
                                intent.putExtra("picturesource", chatPictureMsg.picturesource);
                            } else {
                                intent.putExtra("picturesource", "unknown");
                            }

                            if (chatPictureMsg.picturelocal != null && chatPictureMsg.picturelocal.trim().length() != 0) {
                                intent.putExtra("picturelocal", chatPictureMsg.picturelocal);
                            } else {
                                intent.putExtra("picturelocal", "unknown");
                            }

                            _context.startActivity(intent);
                        }
                }

                // Returning false leaves the WebView's own touch handling, such as scrolling, in
                // place.
                return false;
            }
        });
    }

    /**
     * Opens ShowPictureActivity for an image view; any null argument is ignored.
     */
    private void showBigPicture(ImageView imagecontent, final ChatPictureMsg chatPictureMsg) {
        if (imagecontent == null || chatPictureMsg == null)
            return;

        // The listener is replaced on every bind, so it always refers to the message currently in
        // the row.
        imagecontent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                _chatData.isInternalPageCoverChatWindow = true;
                Intent intent = new Intent(_context, ShowPictureActivity.class);
                if (chatPictureMsg.picturetype != null && chatPictureMsg.picturetype.trim().length() != 0) {
                    intent.putExtra("picturetype", chatPictureMsg.picturetype);
                } else {
                    intent.putExtra("picturetype", "unknown");
                }

                if (chatPictureMsg.picturesource != null && chatPictureMsg.picturesource.trim().length() != 0) {
                    intent.putExtra("picturesource", chatPictureMsg.picturesource);
                } else {
                    intent.putExtra("picturesource", "unknown");
                }

                if (chatPictureMsg.picturelocal != null && chatPictureMsg.picturelocal.trim().length() != 0) {
                    intent.putExtra("picturelocal", chatPictureMsg.picturelocal);
                } else {
                    intent.putExtra("picturelocal", "unknown");
                }

                _context.startActivity(intent);
            }
        });
    }

    /**
     * Shows a time label when TimeStamp2Date returns one and hides the view with GONE otherwise,
     * so recycled rows never keep a stale time.
     */
    private void initTimeStampShow(TextView textview, BaseMessage bmsg, int position) {

        if (textview == null || bmsg == null)
            return;

        // The millisecond timestamp is converted to a string and parsed back inside
        // TimeStamp2Date.
        String timeDate = TimeStamp2Date(bmsg.msgtime + "", position, _coll);

        // Both null and blank results hide the label.
        if (timeDate == null || timeDate.trim().length() == 0) {
            textview.setVisibility(View.GONE);
        } else {
            textview.setVisibility(View.VISIBLE);
            textview.setText(timeDate);
        }
    }

    /**
     * Returns the label for the message at the absolute position, or null when no label should
     * appear.
     */
    @SuppressLint("SimpleDateFormat")
    private String TimeStamp2Date(String timestampString, final int position, List<BaseMessage> list) {
        // A null list or negative position gives no label.
        if (list == null)
            return null;

        if (position < 0) {
            return null;
        }

        // The previous message is the reference point; a subtype 522 entry directly before it is
        // skipped once, but only when position is above 1.
        BaseMessage preEntity = null;
        // Position 0 has no previous message, so preEntity stays null and the time gap cannot be
        // computed.
        if (position != 0) {
            preEntity = list.get(position - 1);
            // Only one subtype 522 entry is skipped; two in a row leave the second as the
            // reference.
            if(preEntity.msgsubtype == 522 && position > 1){
                preEntity = list.get(position - 2);
            }
        }

        // 0 stands for no reference time; without a reference only the top visible row gets a
        // label.
        long lastTimeStamp = 0;
        // Recomputed on each call from the current list size and display count.
        int current_first_line_Msg = getCurrentFistLineMsg();

        if (preEntity != null) {
            lastTimeStamp = preEntity.msgtime;
        }

        // msgtime is in milliseconds, as the Date conversion below requires.
        long timeStamp = Long.parseLong(timestampString);
        // The top visible row is always labelled; any other row needs a known previous time at
        // least 30000 ms earlier. With a previous time of 1000000, a current time of 1025000 gets
        // no label and 1031000 does.
        if (position != current_first_line_Msg && (lastTimeStamp == 0 || (timeStamp - lastTimeStamp) < 30 * 1000)) {
            return null;
        }

        // The full "MM-dd HH:mm" form is kept unless the day matches today.
        String date = "";
        Long timestamp = Long.parseLong(timestampString);
        // SimpleDateFormat uses the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        date = sdf.format(new Date(timestamp));

        // The first six characters are the month, the day and the following space, and they are
        // used to compare days.
        String strMoth_Day = date.substring(0, 6);

        try {
            // The current time comes from XNUIUtils.getTime as a millisecond string; if parsing
            // fails, the catch keeps the full form.
            Long todaystamp = Long.parseLong(XNUIUtils.getTime());
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm");
            String todayDate = sdf2.format(new Date(todaystamp));
            String strMoth_Day2 = todayDate.substring(0, 6);
            // On the same month and day only "HH:mm" is shown; the year is not compared, so the
            // same day in another year also counts as today.
            if (strMoth_Day.equals(strMoth_Day2)) {
                SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");
                date = sdf3.format(new Date(timestamp));
            }
        } catch (Exception e) {
            // On failure the label keeps the month and day.
            e.printStackTrace();
        }

        // Non-null here, so initTimeStampShow makes the label visible.
        return date;
    }

    /**
     * Cached views of the left text layout, covering the plain text, the link card, the list reply
     * and the system subarea.
     */
    class LeftText {
        private CustomImageView div_userhead;
        private TextView tvContent;

        private TextView tv_after;
        private TextView tv_before;
        private TextView foreText;
        private View gray_line;
        private TextView tvSendTime;
        private TextView tvUname;
        private TextView cardTitle;
        private TextView cardDescription;
        private ImageView cardImg;
        private LinearLayout mCardLoyout;
        private RelativeLayout rl_lt_sendcontent;
        private RelativeLayout rl;
        private RelativeLayout rl_systype;
        private TextView tv_leaveinfo;
        private RelativeLayout msg_listRL; // 机器人回复的列表背景

        private RobotTextView msgTitle; // 机器人回复改为列表文字
    }

    /**
     * Cached views of the right text layout, including the send spinner and failed icon.
     */
    class RightText {
        private TextView sdk_tvContent;

        private TextView sdk_tvSendTime;
        private TextView tvUname;
        private CustomImageView iv_rt_userhead;
        private ProgressBar pB_text;
        private ImageView iV_rt_false;
    }

    /**
     * Cached views of the left picture layout; chatemo shows emotions and Imagecontent shows
     * thumbnails.
     */
    class LeftImage {
        private ImageView Imagecontent;

        private TextView l_tv_sendtime;
        private ImageView chatemo;
        private TextView tvUname;
        private CustomImageView iv_userhead;
    }

    /**
     * Cached views of the right picture layout with send-status indicators.
     */
    class RightImage {
        private ImageView i_Imagecontent;
        private TextView i_tv_sendtime;
        private TextView tvUname;
        private CustomImageView iv_ri_userhead;
        private ImageView chatemo_r;
        private ProgressBar pB_imagei;
        private ImageView iV_ri_falsei;
    }

    /**
     * Cached views of the left voice layout; llVoice is the tappable bubble whose width follows
     * the clip length.
     */
    class LeftVoice {
        private TextView lSendTime;

        private ImageView leftVoice;
        private ImageView lChattingAnim;
        private RelativeLayout llVoice;
        private TextView tvUname;
        private CustomImageView iv_lv_userhead;
        private TextView leftVoiceLegth;
    }

    /**
     * Cached views of the right voice layout; iv_chatting_r carries the idle or animated icon.
     */
    class RightVoice {
        ImageView rightVoice;
        ImageView iv_chatting_r;
        ImageView rChattingAnim;
        private TextView rSendTime;
        private TextView tvUname;
        private CustomImageView iv_rv_userhead;
        private RelativeLayout rlVoice;
        private TextView rightVoiceLegth;
        private ProgressBar pB_voice;
        private ImageView iV_rv_false;

    }

    /**
     * Cached views of the left GIF layout; the WebView shows the animation.
     */
    class LeftGif {
        private TextView tv_l_gif_sendtime;
        private TextView tvUname;
        private ImageView iv_l_gif_userhead;
        private RelativeLayout rl_l_gif_picture;
        private WebView wv_l_gif_picture;
    }

    /**
     * Cached views of the right GIF layout with send-status indicators.
     */
    class RightGif {
        private TextView tv_r_gif_sendtime;
        private TextView tvUname;
        private ProgressBar pb_r_gif_sending;
        private ImageView iv_r_gif_sendfailed;
        private ImageView iv_rg_userhead;

        private RelativeLayout rl_r_gif_picture;
        private WebView wv_r_gif_picture;
    }

    /**
     * Cached views of the system layout; rl_system is toggled to hide system subtypes that are not
     * shown.
     */
    class SystemMsg {
        private RelativeLayout rl_system;
        private TextView tv_systemmsg_text;
        private TextView tv_systemmsg_text2;

    }

    /**
     * Cached views of the left text layout as used by rich-text cards.
     */
    class LeftRichText {
        private TextView tvSendTime;
        private TextView tvUname;
        private CustomImageView div_userhead;
        private TextView tvContent;

        private TextView foreText;
        private View gray_line;
        private TextView cardTitle;
        private TextView cardDescription;
        private ImageView cardImg;
        private LinearLayout mCardLoyout;
        private RelativeLayout rl_lt_sendcontent;
        private RelativeLayout rl;
    }

    /**
     * Cached views of the right video layout; i_Videocontent shows the preview and takes the tap.
     */
    class RightVideo {
        private TextView rvideoSendTime;
        private TextView tvUname;
        private CustomImageView iv_rvideo_userhead;
        private RelativeLayout rlVideo;
        private TextView rightVideoLegth;
        private ProgressBar pB_video;
        private ImageView iV_rvideo_false;
        private ImageView rightVideo;
        private ImageView i_Videocontent;
        private ImageView rvideoChattingAnim;
        private ImageView ivideo_chatting_r;
        private ImageView r_play_status;
    }

    /**
     * Cached views of the custom layout; rl_content receives the rebuilt body view on each bind.
     */
    class CustomMsg {
        private TextView sdk_tvSendTime;
        private TextView tvUname;
        private CustomImageView iv_rt_userhead;
        private ProgressBar pB_text;
        private ImageView iV_rt_false;
        private RelativeLayout rl_content;
    }

    /**
     * Hands a tapped URL to the host when clickurltoshow_type is 1 and returns true so the caller
     * stops; otherwise returns false and the caller opens it itself.
     */
    private boolean outPutClickEvent(String url) {
        // Null chat parameters mean the adapter always handles the click itself.
        if (_chatParams != null && _chatParams.clickurltoshow_type == 1) {
            int type = 0;
            // Same classes as the rich-text handler, but the default is 0 and the URL is passed on
            // with any "tel:" prefix still in place.
            if (!URLUtil.isNetworkUrl(url) && !url.contains("www.")) {
                if (MyUtil.checkIsEmail(url)) {
                    type = 2;
                } else {
                    if (MyUtil.checkIsNumbers(url.replace("tel:", ""))) {
                        type = 3;
                    }
                }
            } else {
                type = 1;
            }

            // Both host listeners receive the call when both are registered.
            if (XNSDKUIListener.getInstance()._XNSDKListener != null) {
                XNSDKUIListener.getInstance()._XNSDKListener.onClickUrlorEmailorNumber(type, url);
            }
            if (XNSDKUIListener.getInstance()._OnMsgUrlClickListener != null) {
                XNSDKUIListener.getInstance()._OnMsgUrlClickListener.onClickUrlorEmailorNumber(type, url);
            }
            // True even when no listener is registered, so the click is consumed with nothing
            // opened.
            return true;
        }
        return false;
    }

    /**
     * Builds the list-reply text: the URLs found by the view's auto-link become blue underlined
     * spans, and each line holding "[" becomes a span that sends its text back.
     */
    private void robotLink(final TextView textview, String textmsg, final String[] sss) {
        // Setting the text first lets the view's auto-link mask, if any, create the URLSpans that
        // are read next.
        textview.setText(textmsg);
        CharSequence text = textview.getText();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);

        // Without a Spannable result no URL spans are copied; only the line spans are added.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) textview.getText();
            // Reads the URLSpans that auto-link created, together with their positions in the
            // view's text.
            final URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

            // The builder copied those spans from the text; clearing them keeps only the
            // replacement spans added below.
            spannableStringBuilder.clearSpans();
            if (urls.length != 0) {
                for (final URLSpan u : urls) {
                    // Each URL span is replaced by a ClickableSpan over the same range that routes
                    // through textUrlClick, so long-press suppression and host callbacks also
                    // apply here.
                    spannableStringBuilder.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.BLUE);
                            ds.setUnderlineText(true);
                        }

                        @Override
                        public void onClick(View widget) {
                            Context context = widget.getContext();
                            // The context comes from the tapped widget, not from the adapter.
                            textUrlClick(context, u.getURL());
                        }
                    }, sp.getSpanStart(u), sp.getSpanEnd(u), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }

        // A first line without "[" is a title and is skipped; otherwise every line is checked.
        if (sss[0].contains("[")) {
            for (int i = 0; i < sss.length; i++) {
                if (sss[i].contains("[")) {
                    // The span starts at the first occurrence of the line in the full text, so
                    // identical lines all map to the first one; a line not found falls back to
                    // offset 0.
                    int start_index = text.toString().indexOf(sss[i]);
                    if (start_index < 0) {
                        start_index = 0;
                    }
                    // Sends the trimmed text after the first "]": the line "[1]Shipping" sends
                    // "Shipping".
                    String clickstr = sss[i].substring(sss[i].toString().indexOf("]") + 1).trim();
                    ClickableSpan clickableSpan = new MyRobotSpan(clickstr);
                    // The span is as long as the cut line, starting at where that line was found.
                    spannableStringBuilder.setSpan(clickableSpan, start_index, start_index + sss[i].length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        } else { // 首行不含 "[" 时从第二行开始
            // Starts at index 1, so the title line never gets a span.
            for (int i = 1; i < sss.length; i++) {
                if (sss[i].contains("[")) {
                    int start_index = text.toString().indexOf(sss[i]);
                    if (start_index < 0) {
                        start_index = 0;
                    }
                    String clickstr = sss[i].substring(sss[i].toString().indexOf("]") + 1).trim();
                    ClickableSpan clickableSpan = new MyRobotSpan(clickstr);
                    spannableStringBuilder.setSpan(clickableSpan, start_index, start_index + sss[i].length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }

        // The mask is cleared before setText so auto-link does not replace the spans built above.
        textview.setAutoLinkMask(0);
        // Setting the mask again after setText affects only later setText calls on this view.
        textview.setText(spannableStringBuilder);
        // 自动匹配超链接文本
        textview.setAutoLinkMask(Linkify.ALL);

    }

    /**
     * A URLSpan subclass so LinkMovementMethod dispatches taps to it; the stored text is sent as a
     * new chat message.
     */
    private class MyRobotSpan extends URLSpan {
        private String robotStr;

        /**
         * The text doubles as the span's URL value, but onClick never opens it.
         */
        public MyRobotSpan(String robotStr) {
            super(robotStr);
            this.robotStr = robotStr;
        }

        /**
         * Sends a plain text message with fixed formatting; unlike the robot question span,
         * isrobert is not set.
         */
        @Override
        public void onClick(View widget) {
            TextMessageBody entity = new TextMessageBody();
            entity.textmsg = robotStr;
            entity.fontsize = 20;
            entity.color = "0x000000";
            entity.italic = false;
            entity.bold = false;
            entity.underline = false;

            // Sending goes through the SDK singleton; the adapter does not add the message to its
            // own list.
            XNChatSDK.getInstance().sendTextMessage(entity);

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Colour comes from a resource and the underline is removed, so robot list items look
            // unlike the blue links.
            ds.setColor(_context.getResources().getColor(R.color.xn_robot_listtext));
            ds.setUnderlineText(false); // 去掉下划线

        }
    }

    /**
     * A URLSpan that applies the same click rules as textUrlClick to its stored URL.
     */
    private class MyURLSpan extends URLSpan {
        private String mUrl;

        public MyURLSpan(String url) {
            super(url);
            this.mUrl = url;
        }

        /**
         * The rules are, in order: ignore blank, consume a pending long press, let the host handle
         * it, open web addresses internally, otherwise view with a matching app.
         */
        @Override
        public void onClick(View widget) {
            Context context = widget.getContext(); // Context

            if (mUrl == null || mUrl.trim().length() == 0)
                return;

            // The flag is cleared here, so only the first click after a long press is swallowed.
            if (haslongclick) {
                haslongclick = false;
                return;
            }

            // When the host takes the click, nothing opens inside the app.
            if (outPutClickEvent(mUrl)) {
                return;
            }


            // 1、首先判断是否是内置
            if (URLUtil.isNetworkUrl(mUrl) || mUrl.contains("www.")) {
                // Marked only when the in-app browser is actually started.
                _chatData.isInternalPageCoverChatWindow = true;
                // 内置浏览器
                Intent intent = new Intent(context, XNExplorerActivity.class);
                intent.putExtra("urlintextmsg", mUrl);

                context.startActivity(intent);

            } else {
                // Uses the span's URL value, which the constructor set to the same string as mUrl.
                Uri uri = Uri.parse(getURL());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // If no installed app can handle the URI, the click is silently ignored.
                if (intent.resolveActivity(context.getPackageManager()) == null) {
                    return;
                }

                _chatData.isInternalPageCoverChatWindow = true;
                // Browser.EXTRA_APPLICATION_ID is set to this app's package, so a browser that
                // receives it can tell repeated opens apart.
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                context.startActivity(intent);
            }
        }
    }

    /**
     * Central handler for tapped text URLs; blank input does nothing.
     */
    private void textUrlClick(Context context, String url) {
        if (url == null || url.trim().length() == 0)
            return;

        // A long press just before this click consumes it, and the flag is cleared.
        if (haslongclick) {
            haslongclick = false;
            return;
        }

        // The host callback comes before any in-app handling.
        if (outPutClickEvent(url)) {
            return;
        }


        // 1、首先判断是否是内置
        if (URLUtil.isNetworkUrl(url) || url.contains("www.")) {
            // 内置浏览器
            _chatData.isInternalPageCoverChatWindow = true;
            // Web addresses open in XNExplorerActivity with the URL in "urlintextmsg".
            Intent intent = new Intent(context, XNExplorerActivity.class);
            intent.putExtra("urlintextmsg", url);

            context.startActivity(intent);

        } else {
            // Other strings, such as mailto: or tel: URIs, go to an ACTION_VIEW intent.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Returns without setting the cover flag when no app matches.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return;
            }
            _chatData.isInternalPageCoverChatWindow = true;
            // Sets the package extra so a browser can tell repeated opens apart.
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
            context.startActivity(intent);
        }
    }

    /**
     * Used for the text above a link card: a long press opens the copy popup in card mode, and the
     * URLs found in textmsg become clickable.
     */
    private void startXNexplorer2(final TextView tv, final String url,
                                  final String textmsg, final int leftOrRight, final int position) {
        if (tv == null)
            return;

        // The long-press listener is attached even when textmsg is empty, so the popup still
        // works.
        tv.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                haslongclick = true;
                showCopyPop(_context, v, url, textmsg, leftOrRight, position, true);
                return true;
            }
        });

        // With empty text the view keeps whatever text was set before this call.
        if (TextUtils.isEmpty(textmsg))
            return;

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(textmsg);
        List<String> list;
        // findUrl returns a non-null list here because empty text has already returned.
        list = findUrl(tv, spannableStringBuilder.toString());
        if (list.size() != 0) {
            for (final String lefturl : list) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.BLUE);
                        ds.setUnderlineText(true);
                    }

                    @Override
                    public void onClick(View widget) {
                        textUrlClick(widget.getContext(), lefturl);
                    }

                };

                // Each span starts at the first occurrence of its URL, so a URL that appears twice
                // is linked only the first time.
                spannableStringBuilder.setSpan(clickableSpan, textmsg.indexOf(lefturl) //
                        , textmsg.indexOf(lefturl) + lefturl.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Needed so the ClickableSpans receive taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        tv.setText(spannableStringBuilder);

    }

    /**
     * Collects URL-like substrings in order; empty input returns null, and the text view argument
     * plays no part in the result.
     */
    private List<String> findUrl(TextView tv, String source) { // 找出文本中的url
        if (TextUtils.isEmpty(source))
            return null;

        String regex = "(((http|ftp|https|file)://)|((?<!((http|ftp|https|file)://))www\\.)).*?(?=(&nbsp;|\\s|\u3000|<br />|$|[<>]))";

        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(source);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(source);
        spannableStringBuilder.clearSpans();

        List<String> list = new ArrayList<String>();
        // Matches are collected in text order; overlapping matches are not possible because find
        // resumes after each match.
        while (matcher.find()) {

            String msg = matcher.group();

            list.add(msg);
        }

        // An empty list means no links; callers then add no spans.
        return list;
    }


    /**
     * Binds text content: if the configured match string occurs in it, the whole view becomes a
     * button that reports the matched token; otherwise URL spans and, for type 0, the
     * leave-message span are added.
     */
    private void startAPPactivity(final TextView tvContent, final ChatTextMsg leftTextEntity, final int type) {
        if (tvContent == null || leftTextEntity == null)
            return;

        // Empty text clears the view so a recycled row does not keep the previous message.
        if (TextUtils.isEmpty(leftTextEntity.textmsg)) {
            tvContent.setText("");
            return;
        }

        // 文本包含 matchstr 时，点击把匹配到的字符串回调给外部
        if (_chatParams != null && _chatParams.matchstr != null) {
            // The match string must be non-blank and contained in the text.
            if (_chatParams.matchstr != null && _chatParams.matchstr.trim().length() != 0 && leftTextEntity.textmsg.contains(_chatParams.matchstr)) {
                // Auto-linking is turned off so link detection cannot take the tap away from the
                // click listener.
                tvContent.setAutoLinkMask(0);
                tvContent.setFocusable(true);
                // The listener is attached to the whole view, so a tap anywhere in the text
                // triggers the callback.
                tvContent.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 捕获拿到的字符串
                        try {
                            // Takes the text from the first occurrence of matchstr up to the next
                            // space: with text "order ORD123 ready" and matchstr "ORD", the result
                            // is "ORD123".
                            String resultMatchStr = leftTextEntity.textmsg.substring(leftTextEntity.textmsg.indexOf(_chatParams.matchstr));

                            // Without a following space the rest of the text is used.
                            if (resultMatchStr.contains(" ")) {
                                resultMatchStr = resultMatchStr.substring(0, resultMatchStr.indexOf(" "));
                            }

                            // Only _XNSDKListener receives the matched token;
                            // _OnMsgUrlClickListener is not called here.
                            if (XNSDKUIListener.getInstance()._XNSDKListener != null) {
                                XNSDKUIListener.getInstance()._XNSDKListener.onClickMatchedStr(resultMatchStr, _chatParams.matchstr);
                            }

                        } catch (Exception e) {
                            // Any failure while extracting or reporting shows a short toast
                            // instead of crashing.
                            Toast.makeText(_context, _context.getResources().getString(R.string.xn_tt_openspecifiedactivity_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // The text is shown through the emotion converter, which also receives the match
                // string.
                tvContent.setText(XNEmotion.getInstance().getExpressionString(_context, leftTextEntity.textmsg, _chatParams.matchstr));
                return;
            }
        }

        // Returns above in the match case, so URL spans and the leave-message span are never added
        // to match-string text.
        startXNexplorer(tvContent, leftTextEntity.textmsg, type);

    }

    /**
     * Adds blue URL spans, an optional leave-message span for type 0 and emotion images, then
     * chooses an auto-link mask; a null view or empty text does nothing.
     */
    private void startXNexplorer(TextView tv, String textmsg, int type) {
        if (tv == null)
            return;

        if (TextUtils.isEmpty(textmsg)) {
            return;
        }

        // Spans are set on a builder over the raw text; emotion conversion happens afterwards on
        // that same builder.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(textmsg);
        List<String> list = findUrl(tv, spannableStringBuilder.toString());
        if (list.size() != 0) {
            for (final String lefturl : list) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.BLUE); // 改成了蓝色
                        ds.setUnderlineText(true);
                    }

                    @Override
                    public void onClick(View widget) {
                        Context context = widget.getContext();// Context
                        textUrlClick(context, lefturl);
                    }

                };

                // The span covers the first occurrence of each URL, as in startXNexplorer2.
                spannableStringBuilder.setSpan(clickableSpan, textmsg.indexOf(lefturl) //
                        , textmsg.indexOf(lefturl) + lefturl.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Only type 0 gets the leave-message link.
        if (type == 0) {
            final String leaveColorStr = _context.getResources().getString(R.string.xn_robot_leave_message);

            // String.split treats the marker as a regular expression; the length of the first
            // piece is where the marker begins.
            String[] strArray = spannableStringBuilder.toString().split(leaveColorStr);

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.BLUE);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    _chatData.isInternalPageCoverChatWindow = true;
                    Intent intent = new Intent(_context, LeaveMsgActivity.class);
                    _context.startActivity(intent);
                }

            };

            // Makes the first two characters of the marker clickable: with the marker at offset 10
            // the span covers 10 to 12; when the marker is absent, the first piece is the whole
            // text and the span would run past its end.
            spannableStringBuilder.setSpan(clickableSpan, strArray[0].length(), //
                    strArray[0].length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Emotion codes are replaced after all spans are set, on the same builder.
        SpannableStringBuilder spannablebuilder = XNEmotion.getInstance().getExpressionString(_context, spannableStringBuilder);
        // A text that is exactly one e-mail address gets WEB_URLS; everything else gets
        // PHONE_NUMBERS, so e-mail addresses inside longer text are not auto-linked.
        if (checkEmail(spannablebuilder.toString())) {
            tv.setAutoLinkMask(Linkify.WEB_URLS);
        } else {
            tv.setAutoLinkMask(Linkify.PHONE_NUMBERS);
        }

        tv.setText(spannablebuilder);
    }

    private boolean checkEmail(String text) {
        // Word characters with dotted, plus or dash parts, an "@", then at least one dot-separated
        // domain part.
        String regEx1 = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";

        // String.matches needs the whole input to match, not just a part of it.
        return text.matches(regEx1);

    }

    /**
     * Sizes the voice bubble from the clip length and writes the length label; any null argument
     * is ignored.
     */
    private void setVoiceLength2UI(RelativeLayout llLeftVoiceLength, TextView leftVoiceLength, ChatVoiceMsg leftVoiceMsg) {
        // 设置宽度 和 语音3"
        if (llLeftVoiceLength == null || leftVoiceLength == null || leftVoiceMsg == null)
            return;

        // The existing params are changed in place and then set again so the layout picks up the
        // new width.
        ViewGroup.LayoutParams lp_ivChatting = llLeftVoiceLength.getLayoutParams(); // 获取imageivew的布局参数

        // A zero length leaves the bubble width as the recycled row had it.
        if (leftVoiceMsg.voicelength != 0) {
            // Lengths above 60 are clamped to 61 and flagged in the message itself, so later binds
            // see 61.
            if (leftVoiceMsg.voicelength > 60) {
                leftVoiceMsg.morelength = true;
                leftVoiceMsg.voicelength = 61;
            } else {
                leftVoiceMsg.morelength = false;
            }

            // Screen width is converted to dp so the formula below works in dp before turning the
            // result back into pixels.
            int screenWidth = XNCoreUtils.px2dip(_context, XNCoreUtils.getDevicePixelInfo(_context)[0]);

            // Width is 60 dp plus length/60 of 40 percent of the screen width; a 30-second clip on
            // a 360 dp screen gives 60 + 0.5 × 144 = 132 dp.
            lp_ivChatting.width = XNCoreUtils.dip2px(_context, 60 + (int) (leftVoiceMsg.voicelength
                    / 60.f * ((float) screenWidth * 8 / 20)));

            llLeftVoiceLength.setLayoutParams(lp_ivChatting);
        }

        // A label appears only for a non-zero length with a network voicemp3 URL; otherwise it is
        // cleared.
        if (leftVoiceMsg.voicelength != 0 && URLUtil.isNetworkUrl(leftVoiceMsg.voicemp3)) { // link
            // Flagged clips whose uid holds the longer marker string show "60+", since the clamped
            // 61 minus 1 is 60.
            if (leftVoiceMsg.morelength && leftVoiceMsg.uid.contains("_ISME9754_T2D_robot")) {
                leftVoiceLength.setText((leftVoiceMsg.voicelength - 1) + "+");
            } else {
                leftVoiceLength.setText(leftVoiceMsg.voicelength + "\u2033 ");
            }
        } else {
            // Clearing matters because recycled rows could otherwise show another clip's length.
            leftVoiceLength.setText("");
        }
    }

    /**
     * Binds the icon state for a voice row and installs the tap handler that stops, plays a local
     * or cached file, or downloads and plays.
     */
    private void clickToPlayVoice(final int uiType, RelativeLayout rlVoice, final ImageView voice_anim, final ChatVoiceMsg voiceEntity, final int position) {
        if (rlVoice == null || voice_anim == null || voiceEntity == null) {
            return;
        }

        // Captured final values are used by the click listener and the download callback.
        final String voiceurl = voiceEntity.voiceurl;
        // Downloads are stored as the message id plus ".amr"; for the id "m1" that is "m1.amr".
        final String voiceFileName = voiceEntity.msgid + ".amr";
        // Without a URL the local recording path is used; otherwise the configured xn_audio_dir
        // value followed by the file name.
        final String downloadlocaldir = (voiceurl == null || voiceurl.trim().length() == 0) ? voiceEntity.voicelocal
                : XNUIUtils.getXNSDKconfigsFromSP().get("xn_audio_dir")
                + voiceFileName;

        // Rows whose local path differs from the last played path show the idle icon for their
        // side.
        if (!_playingDirTag.equals(voiceEntity.voicelocal)) {
            if (uiType == RIGHT_VOICE) {
                voice_anim.setImageResource(R.drawable.qz);
            } else if (uiType == LEFT_VOICE) {
                voice_anim.setImageResource(R.drawable.df3);
            }

        } else {
            // When this row holds the clip that is playing, the animation is restarted on the
            // newly bound view, which then becomes _iv_Playing so stopping later resets the
            // visible icon.
            if (_playState) {
                if (uiType == RIGHT_VOICE) {
                    voice_anim.setImageResource(R.drawable.voice_anim);
                } else if (uiType == LEFT_VOICE) {
                    voice_anim.setImageResource(R.drawable.voice_leftanim);
                }

                // The drawable set just above is an AnimationDrawable, so the cast holds.
                _anim = (AnimationDrawable) voice_anim.getDrawable();
                _anim.start();
                _iv_Playing = voice_anim;
            }
        }

        // The listener is replaced on each bind and always captures the current row's message and
        // absolute position.
        rlVoice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the row that is already playing stops playback instead of restarting
                // it.
                if (_playState) {
                    if (lastplayposition == position) {
                        stopVoice(uiType, 3);
                        return;
                    }
                }

                // Recorded before any play path so that a second tap on this row can be
                // recognised.
                lastplayposition = position;
                // Local Voice File Play
                if (voiceEntity.voicelocal != null && voiceEntity.voicelocal.trim().length() != 0 && new File(voiceEntity.voicelocal).exists()) {
                    // An existing local file is played directly, without any network access.
                    playVoice(uiType, voiceEntity.voicelocal, voice_anim);
                    return;
                }

                // Server Voice file download and play,if exist
                if (_voiceMap.containsKey(voiceurl)) {
                    // A URL that was already downloaded plays from the cached path.
                    String voiceDir = _voiceMap.get(voiceurl);

                    playVoice(uiType, voiceDir, voice_anim);

                } else { // download and play
                    // Stops the current clip so its icon resets before the download animation
                    // starts on this row.
                    stopVoice(playingLeftOrRight, 4);
                    if (uiType == RIGHT_VOICE) {
                        voice_anim.setImageResource(R.drawable.voice_anim);
                    } else if (uiType == LEFT_VOICE) {
                        voice_anim.setImageResource(R.drawable.voice_leftanim);
                    }

                    ((AnimationDrawable) voice_anim.getDrawable()).start();

                    // LoadVoice runs the download; when it finishes, the path is cached and
                    // played.
                    LoadVoice lv = new LoadVoice(new LoadVoice.OnPostLoad() {

                        @Override
                        public void onPost() {
                            // The path is cached before playback, so later taps skip the download
                            // even if this playback fails.
                            _voiceMap.put(voiceurl, downloadlocaldir);

                            playVoice(uiType, downloadlocaldir, voice_anim);
                        }
                    });
                    // The URL and file name are passed to the loader, which stores the file under
                    // that name.
                    lv.execute(voiceurl, voiceFileName);
                }

            }
        });

    }

    /**
     * Stops the player and resets the icon of the playing row; fromWhere only tells callers apart
     * and does not change the outcome.
     */
    public void stopVoice(int leftOrRight, int fromWhere) {
        // Does nothing unless something is playing. leftOrRight picks the idle icon: RIGHT_VOICE
        // for right, LEFT_VOICE for left.
        if (!_playState)
            return;
        // isPlaying guards stop so the player is not stopped when it has already completed.
        if (_mediaPlayer.isPlaying()) {
            _mediaPlayer.stop();
        }
        // Cleared before the icon reset so that a later bind does not restart the animation.
        _playState = false;
        _anim.stop();

        // The idle icon depends on the side code passed in; any other value leaves the last
        // animation frame showing.
        if (leftOrRight == RIGHT_VOICE) {
            _iv_Playing.setImageResource(R.drawable.qz);
        } else if (leftOrRight == LEFT_VOICE) {
            _iv_Playing.setImageResource(R.drawable.df3);
        }
    }

    /**
     * Stops using the side recorded by the last playVoice.
     */
    public void stopVoice() {
        stopVoice(playingLeftOrRight, 1);
    }

    /**
     * Plays a file with the animation on the given icon, first stopping whatever is playing; a
     * null icon or path does nothing.
     */
    private void playVoice(int uiType, String playPath, ImageView voice_anim) {
        if (voice_anim == null || playPath == null)
            return;

        // Resets the previous clip's icon with the side it was started with, before this row's
        // icon changes.
        stopVoice(playingLeftOrRight, 2);//
        // 告知 stopbackmusic 暂停播放音频特效
        XNUIUtils.stopBackMusic(_context);

        if (uiType == RIGHT_VOICE) {
            voice_anim.setImageResource(R.drawable.voice_anim);
        } else if (uiType == LEFT_VOICE) {
            voice_anim.setImageResource(R.drawable.voice_leftanim);
        }

        // The animation starts before the file check, so even a missing file briefly shows it.
        _anim = (AnimationDrawable) voice_anim.getDrawable();
        _anim.start();

        try {
            // Missing or empty files are not handed to the player.
            File file = new File(playPath);

            // A missing or zero-length file is treated as played and stopped right away, which
            // resets this row's icon to idle.
            if (!file.exists() || file.length() == 0) { // 文件不存在或为空时直接停止
                // Playing state is set first because stopVoice does nothing unless _playState is
                // true.
                _playState = true;
                _iv_Playing = voice_anim;
                playingLeftOrRight = uiType;
                stopVoice(uiType, 10);

                return;
            }

            // The old player is released and replaced, so its completion listener cannot fire for
            // the new clip.
            _mediaPlayer.release();
            _mediaPlayer = new MediaPlayer();
            // prepare is synchronous, so the file is ready when start is called.
            _mediaPlayer.setDataSource(playPath);
            _mediaPlayer.prepare();
            _mediaPlayer.start();
            // State is set only after start succeeds; an exception leaves _playState false.
            _playState = true;
            _playingDirTag = playPath;
            _iv_Playing = voice_anim;
            playingLeftOrRight = uiType;

            // On completion the state is cleared and the icon reset using the side of this call.
            _mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    // The completion listener only clears the flag; the icon is reset even if
                    // stopVoice already ran.
                    if (_playState) {
                        _playState = false;
                    }
                    _anim.stop();
                    if (uiType == RIGHT_VOICE) {
                        _iv_Playing.setImageResource(R.drawable.qz);
                    } else if (uiType == LEFT_VOICE) {
                        _iv_Playing.setImageResource(R.drawable.df3);
                    }
                }
            });
        } catch (Exception e) {
            // Playback errors stop the animation and reset the icon; a toast appears only if that
            // reset itself throws.
            e.printStackTrace();
            // _anim and _iv_Playing may still point to an earlier row, so both are checked for
            // null.
            try {
                if (_anim != null)
                    _anim.stop();

                if (_iv_Playing != null) {
                    if (uiType == RIGHT_VOICE) {
                        _iv_Playing.setImageResource(R.drawable.qz);
                    } else if (uiType == LEFT_VOICE) {
                        _iv_Playing.setImageResource(R.drawable.df3);
                    }
                }
            } catch (Exception ex) {
                // The inner catch ends any further handling after showing the toast.
                ex.printStackTrace();

                //  提示错误
                Toast.makeText(_context, _context.getResources().getString(R.string.xn_toast_filempty), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Long press on plain text opens the copy popup with only the copy-text button.
     */
    private void initCopyFunction(TextView tvContent, final int leftOrRight, final int position) {
        if (tvContent == null)
            return;

        // Returning true consumes the long press so the view's default long-press handling does
        // not run.
        tvContent.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Set before the popup so the link click that follows the long press is swallowed.
                haslongclick = true;
                showCopyPop(_context, v, "", "", leftOrRight, position, false);
                return true;

            }
        });

    }

    /**
     * For card layouts: a long press opens the popup with text and URL buttons, and a click opens
     * or reports the card URL.
     */
    private void initCopyFunction(View rl, final String url, final String textmsg, final int leftOrRight, final int position) {
        if (rl == null)
            return;

        // Unlike the text version, this long press does not set haslongclick, because card clicks
        // here do not check it.
        rl.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // hasCard true shows both copy buttons, for the message text and the URL.
                showCopyPop(_context, v, url, textmsg, leftOrRight, position, true);
                return true;
            }
        });

        // A click either reports the URL to the host or opens it in the in-app browser, depending
        // on clickurltoshow_type.
        rl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With type 1 the card always reports class 1, with "tel:" removed, whatever the
                // URL looks like.
                if (_chatParams != null && _chatParams.clickurltoshow_type == 1) {
                    // 名片链接也回调给外部
                    if (XNSDKUIListener.getInstance()._XNSDKListener != null) {
                        XNSDKUIListener.getInstance()._XNSDKListener.onClickUrlorEmailorNumber(
                                1, url.replace("tel:", ""));
                    }
                    if (XNSDKUIListener.getInstance()._OnMsgUrlClickListener != null) {
                        XNSDKUIListener.getInstance()._OnMsgUrlClickListener.onClickUrlorEmailorNumber(
                                1, url.replace("tel:", ""));
                    }
                    // Returns so the in-app browser is not opened as well.
                    return;
                }
                // 显示内置浏览器
                _chatData.isInternalPageCoverChatWindow = true;
                // The browser is started from the clicked view's context.
                Intent intent = new Intent(v.getContext(), XNExplorerActivity.class);
                intent.putExtra("urlintextmsg", url);
                v.getContext().startActivity(intent);

            }
        });

    }

    /**
     * 显示复制的选项卡
     *
     * @param context
     * @param view
     */
    private void showCopyPop(Context context, View view, final String url, final String textmsg, final int leftOrRight, final int position, boolean hasCard) {
        // Builds and positions the copy popup above the pressed view and wires its buttons; a null
        // view does nothing.
        if (view == null)
            return;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.xn_popupwindow_copy, null);

        // WRAP_CONTENT size; the real size is measured below so the popup can be positioned before
        // it is shown.
        final PopupWindow menuWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Outside touches dismiss the popup.
        menuWindow.setOutsideTouchable(true);
        menuWindow.update();

        // A background drawable is required for outside touches to dismiss the popup on older
        // platform versions.
        menuWindow.setBackgroundDrawable(new BitmapDrawable());// 响应菜单外点击事件
        // 获取popupWindow中的view contentview
        int x = 0;
        int y = 0;
        int roomCount = 0;

        int[] location = new int[2];
        // Screen coordinates of the pressed view, used as the anchor for x and y.
        view.getLocationOnScreen(location);

        // Measuring with UNSPECIFIED gives the popup's natural size before it has been laid out.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));

        int contentViewHeight = contentView.getMeasuredHeight();
        int contentViewWidth = contentView.getMeasuredWidth();

        // Both sides use the same formula and centre the popup over the view: a view at x 100 with
        // width 300 and a popup 120 wide gives 100 - 60 + 150 = 190.
        if (leftOrRight == 0) { // left
            x = location[0] - contentViewWidth / 2 + view.getWidth() / 2;
        } else if (leftOrRight == 1) { // right
            x = location[0] - contentViewWidth / 2 + view.getWidth() / 2;
        }

        // The popup overlaps the view's top by one fifth of its own height.
        y = location[1] - contentViewHeight * 4 / 5;

        // The reserved top area is 50 dp, or 130 dp while the goods panel is visible.
        if (_chatActivity.fl_Showgoods.getVisibility() == View.GONE) {
            roomCount = 50;
        } else {
            roomCount = 80 + 50;
        }

        // The reserved area is converted to pixels before it is compared with screen coordinates.
        int pxRoomCount = XNCoreUtils.dip2px(_context, roomCount);
        // A popup that would reach into the reserved area moves just below it: with 150 px
        // reserved and y at 40, y becomes 160.
        if (y < pxRoomCount) {
            y = pxRoomCount + 10;
        }

        TextView btn_copytext = null;
        TextView btn_copyurl = null;

        // Text mode hides the URL button; card mode shows both buttons.
        if (!hasCard) { // text

            btn_copytext = (TextView) contentView.findViewById(R.id.btn_copytext);
            btn_copytext.setBackgroundResource(R.drawable.xn_copytext);
            btn_copyurl = (TextView) contentView.findViewById(R.id.btn_copyurl);
            btn_copyurl.setVisibility(View.GONE);

        } else { // rich
            btn_copytext = (TextView) contentView.findViewById(R.id.btn_copytext);
            btn_copyurl = (TextView) contentView.findViewById(R.id.btn_copyurl);
            btn_copyurl.setVisibility(View.VISIBLE);
        }


        // x,y的位置,与原点左上角重合
        menuWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, x, y);

        // Text copy takes the pressed view's current text, not the message field.
        if (!hasCard) {
            btn_copytext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When copying at a new position, the previously copied view gets its text
                    // back as a plain string, which removes its copy highlight.
                    if (lastcopyposition != position && lastTextView != null) { // 第二次包括以后。
                        String lastTextContent = lastTextView.getText().toString();

                        Spannable lastTextEdit = new SpannableStringBuilder(lastTextContent);
                        BackgroundColorSpan bgSpan = new BackgroundColorSpan(R.color.xn_transparent);
                        lastTextEdit.setSpan(bgSpan, 0, lastTextContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // The plain string is set back; the background span built above is not
                        // applied to it.
                        lastTextView.setText(lastTextContent);
                    }

                    // The pressed view must be a TextView; only the text version of
                    // initCopyFunction opens the popup in text mode.
                    String tx = ((TextView) view).getText().toString();
                    SpannableStringBuilder currentTextEdit = new SpannableStringBuilder(tx);
                    ForegroundColorSpan span = new ForegroundColorSpan(R.color.xn_red);
                    // The foreground span is built from the R.color.xn_red value and covers the
                    // whole text.
                    currentTextEdit.setSpan(span, 0, tx.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // 得到剪贴板管理器
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ((TextView) view).setText(currentTextEdit);
                    // The trimmed text goes to the clipboard, while the view keeps its spans.
                    cmb.setText(tx.trim());
                    lastcopyposition = position;
                    lastTextView = (TextView) view;
                    // Rebinding the list redraws the rows with the recorded position and view.
                    notifyDataSetChanged();
                    menuWindow.dismiss();
                }
            });
        } else if (hasCard) {
            // In card mode the text button copies the message text passed in, not the pressed
            // view's text.
            btn_copytext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String urlStr = textmsg;
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                    // A null textmsg would throw here; the card callers pass cUrl and textmsg from
                    // the message.
                    cmb.setText(urlStr.trim());
                    menuWindow.dismiss();

                }
            });

            // The URL button copies the card URL, trimmed.
            btn_copyurl.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String urlStr = url;
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                    // The popup closes after each copy, whichever button was used.
                    cmb.setText(urlStr.trim());
                    menuWindow.dismiss();
                }
            });

        }

    }

}

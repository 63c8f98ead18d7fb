/*
 * A chat input bar that switches between a text box, a voice-record button, an emoji panel and a
 * plus-function panel, and sends typed text through XNChatSDK. init must run after the child views
 * are inflated: it pads the function list into full pages, then finds the views, restores the
 * saved input state, creates the recorder and attaches listeners, in that order. The emoji and
 * function panels share one container, one pager and one page list (pageViews), which each panel
 * button rebuilds on every tap. currentPageTag tracks the visible page, and item clicks use it to
 * pick an adapter. saveView and updateView carry the draft text and input mode through the current
 * ChatSessionData.
 */
package cn.xiaoneng.uiview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import androidx.viewpager.widget.ViewPager;
import androidx.core.app.ActivityCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.xiaoneng.activity.ValuationActivity;
import cn.xiaoneng.adapter.EmojiAdapter;
import cn.xiaoneng.adapter.FunctionPlusAdapter;
import cn.xiaoneng.adapter.ViewPagerAdapter;
import cn.xiaoneng.chatsession.ChatSession;
import cn.xiaoneng.coreapi.SystemMessageBody;
import cn.xiaoneng.coreapi.TextMessageBody;
import cn.xiaoneng.coreapi.XNChatSDK;
import cn.xiaoneng.emotion.XNEmotion;
import cn.xiaoneng.entity.ChatEmojiBody;
import cn.xiaoneng.uiapi.EPlusFunctionType;
import cn.xiaoneng.uiapi.FunctionSettingsBody;
import cn.xiaoneng.uicore.ChatSessionData;
import cn.xiaoneng.uicore.XNSDKUICore;
import cn.xiaoneng.uiutils.ToastUtils;
import cn.xiaoneng.utils.NtLog;
import cn.xiaoneng.utils.XNCoreUtils;
import cn.xiaoneng.voice.XNRecorder;

import com.xiaoneng.xnchatui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the voice, face, plus and send buttons and the text box;
 * onClick tells them apart by view id.
 */
public class FaceRelativeLayout extends RelativeLayout implements View.OnClickListener{
	
	/**
	 * Tags passed to switchFunctionHeight to pick the panel height: 100 selects the emoji height
	 * and 200 the function height.
	 */
	private static final int EMOTION = 100;//表情区域
	private static final int FUNCTION_PLUS = 200;//插件功能区域

	public EditText mEditTextContent;
	private Button btn_send;
	public ImageButton faceBtn;
	private RelativeLayout faceView;
	public ImageButton btnVoice;
	public Button btnRecord;
	private ImageButton addBtn;
	private LinearLayout layout_point;
	/**
	 * One inner list per emoji page, taken from XNEmotion in init; Init_faceViewPager builds a
	 * grid for each list except the last.
	 */
	private List<List<ChatEmojiBody>> emojis;
	private List<EmojiAdapter> faceAdapters;// 每个页面的Adapter
	private ArrayList<View> pageViews;// 页面列表
	private ArrayList<ImageView> pointViews;// 点
	/**
	 * Index of the visible page, shared by the emoji and function pagers. Item-click listeners use
	 * it to choose the adapter, so it must follow onPageSelected.
	 */
	private int currentPageTag=0;
	public TextView ib_roberttext;
	public ImageView ib_robot;
	public RelativeLayout rl_robot;
	private MyViewPager vp_face;
	/**
	 * After init this holds the defaults plus blank padding entries, a whole number of pages long.
	 * function_list holds page-sized subList views over it, so adding or removing entries
	 * afterwards would break those views.
	 */
	public List<FunctionSettingsBody> functionList = new ArrayList<FunctionSettingsBody>();
	List<List<FunctionSettingsBody>> function_list=null;
	private List<FunctionPlusAdapter> functionAdapter_list=null;
	public InputMethodManager mInputMethodManager=null;
	/**
	 * Reset to false on every click that passes the gates in onClick, and set to true only by a
	 * send made while no panel is open.
	 */
	public boolean _textInputed = false; //是否有文字输入。
	public ToastUtils mToastUtils;//提示工具类
	public int _model=0;

	public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setModel(int model){
		_model = model;
	}
	
	public FaceRelativeLayout(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * Both are set in init from the function count: up to 3 gives 3 columns and 3 per page,
	 * exactly 4 gives 4 and 4, and more than 4 gives 4 columns and 8 per page.
	 */
	private int _NumColumns;//表情或者插件功能区域列数.
	private int _singlePagefunctionNum;//每个功能页面显示的插件功能数量.
	
	/**
	 * Each call appends the default functions again. The branches pick the grid shape, then the
	 * list is padded and cut into pages. Example: 10 functions give 4 columns and 8 per page; 10/8
	 * = 1 page, plus one for the remainder of 2, so 2 pages. maxnum is 16, six blank entries with
	 * positions 10 to 15 are added, and the pages are subList(0,8) and subList(8,16).
	 */
	public void init() {
		try{
			emojis = XNEmotion.getInstance().emojiLists;

			functionList.addAll(XNSDKUICore.getInstance().getAllDefaultPlusFunctions(getContext()));

			int _pageNum = 1;//布局页面数量.
			// With 0 to 3 entries the single page still holds 3 cells, so 1 function gets 2
			// blanks.
			if(functionList.size() <= 3)
			{
				_NumColumns = 3;
				_singlePagefunctionNum = 3;
				_pageNum = 1;
			}
			else if(functionList.size() == 4)
			{
				_NumColumns = 4;
				_singlePagefunctionNum = 4;
			}
			else if(functionList.size() > 4 && functionList.size() <= 8)
			{
				_NumColumns = 4;
				_singlePagefunctionNum = 8;
			}
			else if(functionList.size() > 8)
			{
				_NumColumns = 4;
				_singlePagefunctionNum = 8;
				_pageNum = functionList.size() / _singlePagefunctionNum;
				if(functionList.size() % _singlePagefunctionNum != 0)//存在余数.
				{
					_pageNum++;
				}
			}

			int maxnum = _singlePagefunctionNum * _pageNum;
			//补齐功能列表的数量，使其为每页数量的整数倍，避免GridView默认填充不满整个页面.
			for(int i = 0; i < maxnum; i++)
			{
				// A body is created on every pass but kept only when i is past the real entries; 5
				// functions with 8 per page add blanks at positions 5, 6 and 7.
				FunctionSettingsBody body = new FunctionSettingsBody();
				if(i >= functionList.size())
				{
					body.functionIcon = 0;
					body.functionName = "";
					body.functionPosition = i;//预留位置.
					functionList.add(body);
				}
			}
			function_list = new ArrayList<List<FunctionSettingsBody>>();
			for (int n = 0; n < _pageNum; n++) {
				// subList returns a view, so the pages share the same body objects that
				// refreshEvaluateFunction later edits.
				function_list.add(functionList.subList(_singlePagefunctionNum * n, _singlePagefunctionNum * (n + 1)));
			}

			// Order matters: updateView uses the views found by initView, and initListener
			// registers xnRecorder, which initData creates.
			initView();
			updateView();
			initData();
			initListener();
		}catch(Exception ex){
			// An exception before initView ends init here, so no views are found and no listeners
			// are attached.
			ex.printStackTrace();
		}
	}
	
	private String confirm, cancel;//确定,取消
	/**
	 * Looks up every child by id and reads the current session. When the session data or its
	 * ChatSession is missing, the button visibility stays as inflated.
	 */
	private void initView() {
		try {
			confirm = getResources().getString(R.string.xn_confirm);
			cancel = getResources().getString(R.string.xn_cancel);

			mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			vp_face = (MyViewPager) findViewById(R.id.vp_contains);// 表情定义
			mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);// 发送消息编辑框
			btnRecord = (Button) findViewById(R.id.btn_record);// 录制语音
			btnVoice = (ImageButton) findViewById(R.id.btn_voice);// 切换语音按钮
			layout_point = (LinearLayout) findViewById(R.id.iv_image);// 点

			mEditTextContent.setOnClickListener(this);
			faceBtn = (ImageButton) findViewById(R.id.btn_face);// 切换表情按钮
			faceView = (RelativeLayout) findViewById(R.id.ll_facechoose);// 表情选择容器

			addBtn = (ImageButton) findViewById(R.id.btn_plus);//增加插件按钮和发送按钮
			btn_send = (Button) findViewById(R.id.btn_send);
			ib_roberttext = (TextView) findViewById(R.id.ib_roberttext);// 切换机器人按钮
			rl_robot = (RelativeLayout) findViewById(R.id.rl_robot);// 切换机器人
			ib_robot = (ImageView) findViewById(R.id.ib_robot);

			_chatData = XNSDKUICore.getInstance().getCurrentChatSessionData();

			// The ChatSession is looked up only when session data exists; a null _chatData yields
			// a null session without a call.
			ChatSession session = _chatData == null ? null : XNChatSDK.getInstance().findChatSessionBySettingid(_chatData._settingid);
			if (_chatData != null && session!=null) {
				// Robot mode needs both _usertype 1 on the session and scenemode 1 on the session
				// data.
				if (session._usertype == 1 && _chatData.scenemode == 1) {// 若判定是机器人，显示机器人按钮图标
					faceBtn.setVisibility(View.GONE);
					btnVoice.setVisibility(View.GONE);
					rl_robot.setVisibility(View.VISIBLE);
					// In robot mode a visible record button is swapped back to the text box.
					if (btnRecord.getVisibility() == View.VISIBLE) {
						btnRecord.setVisibility(View.INVISIBLE);
						mEditTextContent.setVisibility(View.VISIBLE);
						btnVoice.setBackgroundResource(R.drawable.btnvoice1);
					}
					rl_robot.setClickable(true);
				} else {
					faceBtn.setVisibility(View.VISIBLE);
					btnVoice.setVisibility(View.VISIBLE);
					rl_robot.setVisibility(View.GONE);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	//数据准备
	private void initData() {
		// Creates the toast helper that onClick and the item clicks use, and the recorder that
		// initListener registers for call-state changes.
		try{
			mToastUtils = new ToastUtils();

			xnRecorder = new XNRecorder(getContext(), this);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Also registered as a PhoneStateListener; onDetachedFromWindow unregisters it and then
	 * destroys it.
	 */
	public XNRecorder xnRecorder = null;
	public  TelephonyManager manager;//获取系统服务
	/**
	 * Set in initView. onClick returns at once while it is null, so taps do nothing until init has
	 * found session data.
	 */
	private ChatSessionData _chatData = null;

	/**
	 * Must follow initData, since the phone-state registration passes xnRecorder.
	 */
	private void initListener() {
		try{
			btnVoice.setOnClickListener(this);
			faceBtn.setOnClickListener(this);
			addBtn.setOnClickListener(this);
			btn_send.setOnClickListener(this);


			manager =(TelephonyManager)getContext().getSystemService(Context.TELEPHONY_SERVICE); //获取系统服务
			manager.listen(xnRecorder, PhoneStateListener.LISTEN_CALL_STATE);    //PhoneStateListener监听电话的状态
			//文本变化
			mEditTextContent.addTextChangedListener(mTextWatcher);
			//焦点改变
			mEditTextContent.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Focusing the text box closes an open panel and restores the emoji icon, so
					// the panel and the keyboard are not both shown.
					if (hasFocus) {
						if (faceView.getVisibility() == View.VISIBLE) {
							faceView.setVisibility(View.GONE);
							faceBtn.setBackgroundResource(R.drawable.emo);
						}
					}

				}
			});
			//转人工点击事件
			rl_robot.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap sends two messages in order: the fixed switch text as a robot text
					// message, then the system message. Nothing here disables the button, so
					// repeated taps send both again.
					TextMessageBody body = new TextMessageBody();
					body.textmsg = v.getContext().getResources().getString(R.string.xn_swifttorobot);
					body.fontsize = 20;
					body.color = "0x000000";
					body.italic = false;
					body.bold = false;
					body.underline = false;
					body.isrobert = true;
					XNChatSDK.getInstance().sendTextMessage(body);

					//发送点击机器人转接人工的系统消息
					SystemMessageBody systembody = new SystemMessageBody();
					systembody.msgsubtype = 662;
					XNChatSDK.getInstance().sendSystemMessage(systembody);
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Returns true only when the panel was visible and is now hidden. It returns false when the
	 * panel was already hidden or the lookup threw.
	 */
	public boolean hideFaceView() {
		try
		{
			if (faceView.getVisibility() == View.VISIBLE) {
				faceView.setVisibility(View.GONE);
				return true;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Changes only the first DEFAULT_EVALUATE entry, then tells every page adapter to redraw. The
	 * pages are subList views over functionList, so the adapters see the new icon and name without
	 * being rebuilt. Before the function panel is first opened, functionAdapter_list is null, so
	 * only the data changes and the next Init_functionViewPager shows it.
	 */
	public void refreshEvaluateFunction(boolean HasEvaluated)
	{
		try
		{
			for (int i = 0; i < functionList.size(); i++) {
				FunctionSettingsBody body = functionList.get(i);
				if(body == null)continue;
				if(body.plusFunctionType == EPlusFunctionType.DEFAULT_EVALUATE){
					NtLog.i_logic("评价设置，ishasevaluate="+HasEvaluated);
					if(HasEvaluated==true){
						body.functionIcon = R.drawable.summary;
						body.functionName = getContext().getResources().getString(R.string.xn_sdk_havevaluation);
					}
					else{
						body.functionIcon = R.drawable.chat_summary_style;
						body.functionName = getContext().getResources().getString(R.string.xn_valuation);
					}
					break;
				}
			}

			if(functionAdapter_list == null) return;

			for (int i = 0; i < functionAdapter_list.size(); i++) {
				FunctionPlusAdapter adapter = functionAdapter_list.get(i);
				if(adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Every edit sends the whole current text as a predicting message, so typing, truncation and
	 * clearing after a send each emit one.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;// 监听前的文本

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// temp keeps the text so that afterTextChanged can check its length.
			temp = s;

			TextMessageBody body = new TextMessageBody();
			body.textmsg = temp.toString();
			body.fontsize = 20;
			body.color = "0x000000";
			body.italic = false;
			body.bold = false;
			body.underline = false;
			body.ispredict = true;
			XNChatSDK.getInstance().sendTextMessage(body);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				// 超过400字时截断，并保持光标位置
				if (temp.length() > 400) {
					Toast.makeText(getContext(), getContext().getResources().getString(R.string.xn_inputtext_size), Toast.LENGTH_SHORT).show();
					// setText below re-enters this watcher with 400 characters, which does not
					// truncate again. Example: a cursor at 405 in a 405-character text is clamped
					// to 400, the new end.
					int tempSelection = Selection.getSelectionEnd(s);
					String sno = s.toString();
					String snotag = sno.substring(0, 400);
					mEditTextContent.setText(snotag);
					Editable editables = mEditTextContent.getText();
					// 新字符串的长度
					int len = editables.length();
					if (tempSelection > len) {
						tempSelection = editables.length();
					}

					// 设置新光标所在的位置
					Selection.setSelection(editables, tempSelection);
				}

				// Non-empty text swaps the plus button for the send button; an empty box swaps
				// them back.
				if (s.length() != 0) {
					btn_send.setVisibility(View.VISIBLE);
					addBtn.setVisibility(View.INVISIBLE);
				} else {
					btn_send.setVisibility(View.INVISIBLE);
					addBtn.setVisibility(View.VISIBLE);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	};

	/**
	 * Voice mode switch: 0 means the text box is shown and 1 means the record button is shown.
	 * updateView sets 1 for a restored btn_status of 2, and saveView stores 2 when it is 1.
	 */
	private int flag = 0;

	/**
	 * myCtrl is set to 1 when the emoji panel is opened, and myCtrl2 when the function panel is
	 * opened. Each button's branch reads both to decide whether a tap opens its panel or closes it
	 * back to the keyboard.
	 */
	int myCtrl = 0;
	int myCtrl2 = 0;

	/**
	 * The gates run in order: no session data, authority -1 (which shows a dialog), then history
	 * not ready. While the network is valid, taps on anything but the text box are also refused
	 * during a human-agent request, when offline or while queuing, each with its own toast. When
	 * the network is invalid, those three checks are skipped.
	 */
	@Override
	public void onClick(View v) {
		try {
			if(_chatData == null) return;

			if (_chatData._XNSDKAuthority ==-1) {
				XNGeneralDialog.getInstance(getContext(), R.style.XNDialog,
						getContext().getResources().getString(R.string.xn_contact_provider), confirm, cancel, null).show();
				return;
			}

			if(_chatData._LocalOrHistoryMsgReady == false){
				return;
			}

			if(_chatData._isNetInvalid == false){
				if(v.getId()!=R.id.et_sendmessage){
					if(_chatData._isRequestingKf) {//正在请求人工客服的时候，禁止点击人工客服按钮.
						mToastUtils.showToast(v.getContext(), getResources().getString(R.string.xn_requestkf));//正在请求人工客服中，请稍后再试.
						return;
					}
					if (_chatData._ui_offline == true){//离开条，弹出离线提示.
						// An isopen of 0 picks the leave message; any other value picks the
						// offline message.
						if(_chatData.isopen == 0)
							mToastUtils.showToast(v.getContext(), getResources().getString(R.string.xn_leave));
						else
							mToastUtils.showToast(v.getContext(), getResources().getString(R.string.xn_offline));
						return;
					}

					if(_chatData._isQueuing == true) {
						mToastUtils.showToast(v.getContext(), getResources().getString(R.string.xn_queuing_toast));
						return;
					}
				}
			}

			_textInputed = false;
			// The emoji pages are rebuilt on every tap, replacing any function pages in the shared
			// pager.
			if (v.getId() == R.id.btn_face) {// 实现插入表情输入效果 即当按下表情按钮时，
				Init_faceViewPager();
				Init_Point();
				Init_faceData();

				// A myCtrl2 of 0 means the function panel was not the last one opened. A repeat
				// tap while the emoji panel is visible closes it and brings back the keyboard;
				// otherwise the emoji panel is shown.
				if (myCtrl2 == 0) {
					if (myCtrl == 1) {//myCtrl =1  表情插件
						if (faceView.getVisibility() == View.VISIBLE) {
							faceBtn.setBackgroundResource(R.drawable.emo);
							btnRecord.setVisibility(View.INVISIBLE);
							btnVoice.setBackgroundResource(R.drawable.btnvoice1);
							mEditTextContent.setVisibility(View.VISIBLE);
							mEditTextContent.requestFocus();
							mInputMethodManager.toggleSoftInput(0,
									InputMethodManager.HIDE_NOT_ALWAYS);
							faceView.setVisibility(View.GONE);
						} else {//表情插件不显示的时候
							myCtrl = 1;
							mInputMethodManager.hideSoftInputFromWindow(
									mEditTextContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							faceBtn.setBackgroundResource(R.drawable.key1);
							btnRecord.setVisibility(View.INVISIBLE);
							btnVoice.setBackgroundResource(R.drawable.btnvoice1);
							mEditTextContent.setVisibility(View.VISIBLE);
							// The panel is made visible 100 ms after the keyboard hide is
							// requested, rather than in the same pass.
							faceView.postDelayed(new Runnable() {
								@Override
								public void run() {
									faceView.setVisibility(View.VISIBLE);
								}
							}, 100);
						}
					} else {
						myCtrl = 1;
						//隐藏键盘
						mInputMethodManager.hideSoftInputFromWindow(
								mEditTextContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						faceBtn.setBackgroundResource(R.drawable.key1);
						btnRecord.setVisibility(View.INVISIBLE);
						btnVoice.setBackgroundResource(R.drawable.btnvoice1);
						mEditTextContent.setVisibility(View.VISIBLE);
						//显示表情
						faceView.postDelayed(new Runnable() {
							@Override
							public void run() {
								faceView.setVisibility(View.VISIBLE);
							}
						}, 100);
					}


				} else {
					// Coming from the function panel, the flag is cleared and the emoji panel is
					// shown, without setting myCtrl.
					myCtrl2 = 0;
					mInputMethodManager.hideSoftInputFromWindow(
							mEditTextContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					faceBtn.setBackgroundResource(R.drawable.key1);
					btnRecord.setVisibility(View.INVISIBLE);
					mEditTextContent.setVisibility(View.VISIBLE);
					faceView.postDelayed(new Runnable() {
						@Override
						public void run() {
							faceView.setVisibility(View.VISIBLE);
						}
					}, 100);

				}
			} else if (v.getId() == R.id.et_sendmessage) {
				// Tapping the text box always returns to text input: the panel is closed, the
				// record button is hidden and both icons are reset.
				if (faceView.getVisibility() == View.VISIBLE) {
					faceView.setVisibility(View.GONE);
				}

				faceBtn.setBackgroundResource(R.drawable.emo);
				btnRecord.setVisibility(View.INVISIBLE);
				mEditTextContent.setVisibility(View.VISIBLE);
				btnVoice.setBackgroundResource(R.drawable.btnvoice1);
			} else if (v.getId() == R.id.btn_plus) {//显示插件功能区域

				// The function pages are rebuilt and the emoji icon is reset on every tap.
				Init_functionViewPager();
				Init_Point();
				Init_functionData();

				faceBtn.setBackgroundResource(R.drawable.emo);
				// Mirror of the emoji branch with the counters swapped. With myCtrl at 0, a first
				// tap sets myCtrl2 and opens the panel; later taps hide the panel when it is
				// visible and show it when it is gone.
				if (myCtrl == 0) {
					if (myCtrl2 == 1) {
						if (faceView.getVisibility() == View.GONE) {
							myCtrl2 = 1;
							btnRecord.setVisibility(View.INVISIBLE);
							mEditTextContent.setVisibility(View.VISIBLE);
							btnVoice.setBackgroundResource(R.drawable.btnvoice1);

							mInputMethodManager.hideSoftInputFromWindow(
									mEditTextContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							faceView.postDelayed(new Runnable() {
								@Override
								public void run() {
									faceView.setVisibility(View.VISIBLE);
								}
							}, 100);

						} else {
							btnRecord.setVisibility(View.INVISIBLE);
							mEditTextContent.setVisibility(View.VISIBLE);
							btnVoice.setBackgroundResource(R.drawable.btnvoice1);
							mEditTextContent.requestFocus();
							mInputMethodManager.toggleSoftInput(0,
									InputMethodManager.HIDE_NOT_ALWAYS);
							faceView.setVisibility(View.GONE);
						}
					} else {
						myCtrl2 = 1;
						btnRecord.setVisibility(View.INVISIBLE);
						mEditTextContent.setVisibility(View.VISIBLE);
						btnVoice.setBackgroundResource(R.drawable.btnvoice1);

						mInputMethodManager.hideSoftInputFromWindow(
								mEditTextContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						faceView.postDelayed(new Runnable() {
							@Override
							public void run() {
								faceView.setVisibility(View.VISIBLE);
							}
						}, 100);

					}
				} else {
					// Coming from the emoji panel, myCtrl is cleared and the function panel is
					// shown, without setting myCtrl2.
					myCtrl = 0;
					mInputMethodManager.hideSoftInputFromWindow(
							mEditTextContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					btnRecord.setVisibility(View.INVISIBLE);
					mEditTextContent.setVisibility(View.VISIBLE);
					btnVoice.setBackgroundResource(R.drawable.btnvoice1);

					faceView.postDelayed(new Runnable() {
						@Override
						public void run() {
							faceView.setVisibility(View.VISIBLE);
						}
					}, 100);
				}
			} else if (v.getId() == R.id.btn_voice) {

					// Each tap flips between recording and typing. The keyboard is hidden when
					// recording starts and toggled back when typing resumes.
					if (flag == 0) {
						btnRecord.setVisibility(View.VISIBLE);//设置录音按钮显示
						mEditTextContent.setVisibility(View.GONE);
						btnVoice.setBackgroundResource(R.drawable.key1);
						faceBtn.setBackgroundResource(R.drawable.emo);
						mInputMethodManager.hideSoftInputFromWindow(
								mEditTextContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						faceView.setVisibility(View.GONE);

						flag = 1;

					} else if (flag == 1) {
						btnRecord.setVisibility(View.INVISIBLE);

						mEditTextContent.setVisibility(View.VISIBLE);
						mEditTextContent.requestFocus();
						mInputMethodManager.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
						btnVoice.setBackgroundResource(R.drawable.btnvoice1);
						faceBtn.setBackgroundResource(R.drawable.emo);
						flag = 0;
					}

			} else if (v.getId() == R.id.btn_send) {
				// _textInputed is set only when the send happens with no panel open.
				if (faceView.getVisibility() == View.GONE) {
					_textInputed = true;
				}
				addBtn.setVisibility(View.VISIBLE);
				btn_send.setVisibility(View.INVISIBLE);

				String content = mEditTextContent.getText().toString();
				// The blank check uses the trimmed text, but the untrimmed content is what gets
				// sent.
				if (content.trim().length() != 0) {// 判断用户输入的文字是否为空
					TextMessageBody body = new TextMessageBody();
					body.textmsg = content;
					body.fontsize = 20;
					body.color = "0x000000";
					body.italic = false;
					body.bold = false;
					body.underline = false;
					XNChatSDK.getInstance().sendTextMessage(body);

				} else {
					Toast.makeText(getContext(), getContext().getResources().getString(R.string.xn_toast_errorinput), Toast.LENGTH_SHORT).show();
				}
				// Clearing the box fires the text watcher, which sends an empty predicting message
				// and swaps the buttons back.
				mEditTextContent.setText("");
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	// 根据显示内容（表情或插件功能）调整区域高度
	public void switchFunctionHeight(int plusOrFace)
	{
		// EMOTION always sets 126 dp. FUNCTION_PLUS uses the page size from init: 8 per page gives
		// 230 dp and 3 gives 126 dp, while exactly 4 matches neither test, so the height set last
		// is kept. Any other tag changes nothing.
		try {
			//动态调整表情，功能区域的高度
			ViewGroup.LayoutParams childParams = faceView.getLayoutParams(); // 获取子组件的布局参数
			if(plusOrFace == EMOTION ){
				childParams.height = XNCoreUtils.dip2px(getContext(), 126);// 设置表情高度126DP
				faceView.setLayoutParams(childParams);
			}else if(plusOrFace == FUNCTION_PLUS){
				if (_singlePagefunctionNum > 4) {
					childParams.height = XNCoreUtils.dip2px(getContext(), 230);// 设置插件高度230DP
					faceView.setLayoutParams(childParams);
				}
				if (_singlePagefunctionNum < 4) {
					childParams.height = XNCoreUtils.dip2px(getContext(), 126);// 少于等于3个插件，设置126DP
					faceView.setLayoutParams(childParams);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}


	// 初始化表情内容
	public void Init_faceViewPager() {
		// Builds one 7-column grid per emoji list except the last (4 lists give 3 pages), all
		// sharing faceOnItemClickListener. Only pageViews and faceAdapters are replaced;
		// Init_faceData hands them to the pager.
		try {

			switchFunctionHeight(EMOTION);

			pageViews = new ArrayList<View>();
			faceAdapters = new ArrayList<EmojiAdapter>();

			// With one list or none, size is 0 or less and no pages are built.
			int size = emojis.size() - 1;
			for (int i = 0; i < size; ++i) {

				final GridView view = new GridView(getContext());

				final EmojiAdapter adapter = new EmojiAdapter(getContext(), emojis.get(i));
				view.setAdapter(adapter);
				faceAdapters.add(adapter);
				view.setOnItemClickListener(faceOnItemClickListener);// 设置表情监听
				view.requestFocus();
				view.setNumColumns(7);
				view.setBackgroundColor(Color.TRANSPARENT);
				view.setHorizontalSpacing(2);
				view.setVerticalSpacing(12);
				view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				view.setCacheColorHint(0);
				view.setPadding(0, 14, 10, 0);
				view.setSelector(new ColorDrawable(Color.TRANSPARENT));

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				view.setLayoutParams(layoutParams);
				view.setGravity(Gravity.CENTER);
				pageViews.add(view);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	// 初始化点
	public void Init_Point() {
		// Dots are drawn only for two or more pages, with the dot at currentPageTag highlighted.
		// With fewer pages, the row is just emptied and pointViews keeps its old list.
		try {
			layout_point.removeAllViews();
			if (pageViews != null && pageViews.size() >= 2) {
				pointViews = new ArrayList<ImageView>();
			} else {
				return;
			}
			ImageView pointView;
			for (int i = 0; i < pageViews.size(); i++) {
				pointView = new ImageView(getContext());
				if (i == currentPageTag) {
					pointView.setImageResource(R.drawable.d2);
				} else {
					pointView.setImageResource(R.drawable.d1);
				}

				// The margins, width and height are raw pixel values, not dp.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				layoutParams.leftMargin = 12;
				layoutParams.rightMargin = 12;
				layoutParams.width = 12;
				layoutParams.height = 12;
				layout_point.addView(pointView, layoutParams);
				pointViews.add(pointView);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Installs the current pageViews and restores currentPageTag, which Init_functionViewPager has
	 * already clamped. Page changes move the highlighted dot and update currentPageTag.
	 */
	private void Init_functionData() {
		try {
			vp_face.setAdapter(new ViewPagerAdapter(pageViews));
			vp_face.setCurrentItem(currentPageTag);
			vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int arg0) {
					// 改变滚动的点
					if (pointViews.size() > 1) {
						pointViews.get(currentPageTag).setImageResource(R.drawable.d1);
						pointViews.get(arg0).setImageResource(R.drawable.d2);
					}
					currentPageTag = arg0;
				}
			});
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Unlike the function pager, the emoji pager always starts at page 0, and its listener only
	 * tracks currentPageTag, without moving dots.
	 */
	private void Init_faceData() {
		try {
			vp_face.setAdapter(new ViewPagerAdapter(pageViews));
			// Emoji pager index n maps to currentPageTag n.
			vp_face.setCurrentItem(0);
			currentPageTag = 0;
			vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int arg0) {
					currentPageTag = arg0;
				}
			});
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	// 初始化插件功能内容
	public void Init_functionViewPager() {
		// Builds one grid per page of function_list, using _NumColumns from init. Each adapter is
		// kept in functionAdapter_list in page order, so an item click can find it by
		// currentPageTag.
		try {

			switchFunctionHeight(FUNCTION_PLUS);

			pageViews = new ArrayList<View>();
			functionAdapter_list = new ArrayList<FunctionPlusAdapter>();

			for (int i = 0; i < function_list.size(); i++) {

				GridView view = new GridView(getContext());

				FunctionPlusAdapter adapter = new FunctionPlusAdapter(getContext(), function_list.get(i));
				view.setAdapter(adapter);
				view.requestFocus();
				functionAdapter_list.add(adapter);
				view.setOnItemClickListener(functionOnItemClickListener);// 设置插件功能监听
				view.setNumColumns(_NumColumns);
				view.setHorizontalSpacing(0);
				view.setVerticalSpacing(0);
				view.setBackgroundColor(Color.rgb(220, 220, 220));
				view.setCacheColorHint(0);
				view.setPadding(1, 0, 1, 1);
				view.setSelector(new ColorDrawable(Color.TRANSPARENT));

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				view.setLayoutParams(layoutParams);
				view.setGravity(Gravity.TOP);
				pageViews.add(view);
			}
			// currentPageTag may still index an emoji page; emoji page 3 followed by a 2-page
			// function panel resets it to 0.
			if (currentPageTag >= pageViews.size()) {
				currentPageTag = 0;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}


	// 表情监听在适配器初始化
	AdapterView.OnItemClickListener faceOnItemClickListener = new AdapterView.OnItemClickListener() {
		// Finds the tapped item through the adapter of the current page, so a stale currentPageTag
		// would read from the wrong page.
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			try {
				ChatEmojiBody emotionName = (ChatEmojiBody) faceAdapters.get(currentPageTag).getItem(position);

				// 删除按钮
				if (emotionName.getId() == R.drawable.face_del_icon) {
					// Deletion works at the cursor. Past position 1, a bracketed emoji code may be
					// removed as a whole, otherwise one character before the cursor; at position 1
					// the first character goes, and at 0 nothing is removed.
					int selection = mEditTextContent.getSelectionStart();
					String text = mEditTextContent.getText().toString().trim();
					if (selection > 1) {
						String tail = text.substring(selection - 2);
						if ("]".equals(tail)) {
							int start = text.lastIndexOf("[");
							int end = selection;
							mEditTextContent.getText().delete(start, end);
							return;
						}
						mEditTextContent.getText().delete(selection - 1, selection);
					}
					if (selection == 1) {
						mEditTextContent.getText().delete(selection - 1, selection);
					}
				}

				// 输入并显示表情
				if (!TextUtils.isEmpty(emotionName.getCharacter())) {
					// Emoji text is appended at the end of the box, not at the cursor, as a span
					// built by XNEmotion and followed by a space.
					SpannableString spannableString = XNEmotion.getInstance().addFace(getContext(), emotionName.getId(), emotionName.getCharacter());
					mEditTextContent.append(spannableString);
					mEditTextContent.append(" ");// 在表情之后输入一个空格
				}
			}catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	/**
	 * Evaluate and the three permission-gated entries return early when they cannot proceed.
	 * Remaining entries open functionClass when it is set and call the host listener for
	 * SELFDEFINE; those two checks are independent, so an entry can trigger both.
	 */
	AdapterView.OnItemClickListener functionOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				FunctionSettingsBody functionbody = (FunctionSettingsBody) functionAdapter_list.get(currentPageTag).getItem(position);

				if (functionbody.plusFunctionType == EPlusFunctionType.DEFAULT_EVALUATE) {//评价
					if (_chatData._isNetInvalid) {
						mToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.xn_netinvalid_valuation));
					} else {
						// An _evaluateFlagNum of 1 opens the evaluation screen. Otherwise, a toast
						// is shown only if the session is not evaluated and the entry is not
						// already labelled as evaluated.
						if (_chatData._evaluateFlagNum == 1) {
							Intent intent = new Intent(getContext(), ValuationActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//必须加上这个标记
							getContext().startActivity(intent);
						} else {
							//已评价的状态下，点击已评价，就不再显示toast提示.
							String havevaluation = view.getContext().getResources().getString(R.string.xn_sdk_havevaluation);
							if (_chatData._ealuated == false && (false == functionbody.functionName.equals(havevaluation))) {
								mToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.xn_noevaluat));
							}
						}
					}

					return;
				}

				//如果是默认的图片选择入口，就申请读WRITE_EXTERNAL_STORAGE权限.
				if (functionbody.plusFunctionType == EPlusFunctionType.DEFAULT_PICTRUE){
					String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
					// The context is cast to Activity here, so a non-Activity context throws and
					// the click ends in the catch. A result of 1 stops the click.
					int result = XNSDKUICore.getInstance().getPermissions((Activity)getContext(), 200, permissions);
					if(result == 1){//如果没有请求到权限
						// Below Android M the toast always shows; from M on it shows only when
						// shouldShowRequestPermissionRationale is false.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
							mToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.xn_toast_restoreauthority));
						} else {
							if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity)getContext(), permissions[0])) {//如果选了不再询问，不走这个
								mToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.xn_toast_restoreauthority));
							}
						}
						return;
					}
				}

				//如果是默认的摄像头入口，就申请读WRITE_EXTERNAL_STORAGE和CAMERA权限.
				if (functionbody.plusFunctionType == EPlusFunctionType.DEFAULT_CAMERA){
					String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.CAMERA"};
					int result = XNSDKUICore.getInstance().getPermissions((Activity)getContext(), 200, permissions);
					if(result == 1){//如果没有请求到权限
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
							mToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.xn_toast_storecamauthority));
						} else {
							// For the camera entry, the rationale is checked for CAMERA, the
							// second permission.
							if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity)getContext(), permissions[1])) {//如果选了不再询问，不走这个
								mToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.xn_toast_storecamauthority));
							}
						}
						return;
					}
				}

				//如果是默认的视频入口，就申请RECORD_AUDIO,WRITE_STORAGE,READ_STORAGE,CAMERA权限.
				if (functionbody.plusFunctionType == EPlusFunctionType.DEFAULT_VIDEO){
					String[] permissions = new String[]{"android.permission.RECORD_AUDIO","android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};
					int result = XNSDKUICore.getInstance().getPermissions((Activity)getContext(), 200, permissions);
					if(result == 1){//如果没有请求到权限
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
							mToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.xn_toast_videoauthority));
						} else {
							// For the video entry, the rationale is checked for RECORD_AUDIO, the
							// first permission.
							if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity)getContext(), permissions[0])) {//如果选了不在询问，不走这个
								mToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.xn_toast_videoauthority));
							}
						}
						return;
					}
				}

				//非自动义功能。
				if(functionbody.functionClass != null) {

					//当内置页面覆盖对话窗口时，设置值，防止出对话窗口时，直接销毁。
					_chatData.isInternalPageCoverChatWindow = true;

					Intent intent = new Intent(getContext(), functionbody.functionClass);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//必须加上这个标记
					getContext().startActivity(intent);
				}

				//自定义功能
				if(functionbody.plusFunctionType == EPlusFunctionType.SELFDEFINE){

					//当内置页面覆盖对话窗口时，设置值，防止出对话窗口时，直接销毁。
					_chatData.isInternalPageCoverChatWindow = true;

					if(XNSDKUICore.getInstance().onPlusFunctionClickListener != null)
					{
						XNSDKUICore.getInstance().onPlusFunctionClickListener.onPlusFunctionClick(functionbody.functionName);
					}

				}
			}catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Restores the state that saveView stored. A btn_status of 1 refills the box with the draft,
	 * with emoji codes turned into spans by XNEmotion, and shows send. A status of 2 puts the bar
	 * in recording mode and sets flag, so the next voice tap returns to text. Status 0 restores
	 * nothing, and a blank draft under status 1 is ignored.
	 */
	public void updateView()
	{
		try {
			if (XNSDKUICore.getInstance() == null)return;
			if(XNSDKUICore.getInstance().getCurrentChatSessionData() == null)return;

			int btnstatus = XNSDKUICore.getInstance().getCurrentChatSessionData().btn_status;
			if (btnstatus == 1) {
				String readytosendtext = XNSDKUICore.getInstance().getCurrentChatSessionData().readytosendtext;
				if (readytosendtext == null)return;
				if (readytosendtext.trim().length() == 0) return;

				SpannableStringBuilder builder = XNEmotion.getInstance().getExpressionString(this.getContext(), readytosendtext);
				mEditTextContent.setText(builder);
				addBtn.setVisibility(View.INVISIBLE);
				btn_send.setVisibility(View.VISIBLE);
			}

			if (btnstatus == 2) {
				flag = 1;
				btnRecord.setVisibility(View.VISIBLE);
				mEditTextContent.setVisibility(View.INVISIBLE);
				btnVoice.setBackgroundResource(R.drawable.key1);
				if (mInputMethodManager != null)
					mInputMethodManager.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				faceView.setVisibility(View.GONE);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Stores the draft text in every case, with btn_status 1 when the send button is showing and 0
	 * otherwise; recording mode (flag 1) overrides that with 2. Example: voice mode with text
	 * typed saves status 2, so updateView restores recording mode and not the text.
	 */
	public void saveView() {
		try {
			if (XNSDKUICore.getInstance() == null)return;
			if(XNSDKUICore.getInstance().getCurrentChatSessionData() == null)return;

			if (btn_send.getVisibility() == View.VISIBLE) {
				if (mEditTextContent != null) {
					XNSDKUICore.getInstance().getCurrentChatSessionData().btn_status = 1;
					XNSDKUICore.getInstance().getCurrentChatSessionData().readytosendtext = mEditTextContent.getText().toString();
				}
			} else {
				if (mEditTextContent != null) {
					XNSDKUICore.getInstance().getCurrentChatSessionData().btn_status = 0;
					XNSDKUICore.getInstance().getCurrentChatSessionData().readytosendtext = mEditTextContent.getText().toString();
				}
			}
			if (flag == 1) {
				XNSDKUICore.getInstance().getCurrentChatSessionData().btn_status = 2;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Call-state callbacks are stopped before the recorder is destroyed. manager is cleared,
		// so a later detach skips the unregister step.
		try {
			//取消电话状态监听，释放录音
			if (manager != null && xnRecorder != null) {
				manager.listen(xnRecorder, PhoneStateListener.LISTEN_NONE);
				manager = null;
			}
			if (xnRecorder != null) {
				xnRecorder.destory();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}

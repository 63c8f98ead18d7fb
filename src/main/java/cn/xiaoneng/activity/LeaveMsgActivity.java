/*
 * Shows a leave-message form with up to four inputs (message text, name, phone, email) and an
 * optional notice board, checks what the user typed on submit, then sends it as a LeaveMessageBody
 * through XNChatSDK and closes. onCreate hides every input, and setLeaveMsgBySettings decides
 * which inputs come back. When the current session's leaveMsgSettingList is missing or empty, a
 * legacy mode (leave_flag true) shows all four with fixed hints. Otherwise entries 0 to 3 of that
 * list control each input's visibility, required flag and hint. The submit handler branches on
 * leave_flag. Both branches copy the session's start-page title and URL into the body before
 * sending.
 */
package cn.xiaoneng.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.xiaoneng.coreapi.LeaveMessageBody;
import cn.xiaoneng.coreapi.XNChatSDK;
import cn.xiaoneng.uicore.ChatSessionData;
import cn.xiaoneng.uicore.XNSDKUICore;
import cn.xiaoneng.uiutils.ToastUtils;
import cn.xiaoneng.utils.NtLog;
import cn.xiaoneng.utils.XNCoreUtils;

import com.xiaoneng.xnchatui.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 留言界面
 */
public class LeaveMsgActivity extends Activity {
	/**
	 * Holds the most recently created instance. It is set in onCreate and cleared in onDestroy.
	 */
	public static LeaveMsgActivity leaveMsgActivity;
	private RelativeLayout sdt_chat_back;
	private RelativeLayout re_father;
	private TextView sdk_chat_finsh;
	private TextView tv_board;
	private EditText tv_name;
	private EditText tv_phone;
	private EditText tv_text;
	private EditText tv_email;
	/**
	 * Screen height in pixels, read once in onCreate; the text watcher uses half of it as the
	 * toast's vertical offset.
	 */
	private int height;
	private WindowManager wm;
	private InputMethodManager imm;
	private Toast toast;
	private ToastUtils mToastUtils;
	/**
	 * True selects the legacy validation branch on submit; it is set only by setLeaveMsgBySettings
	 * when the settings list is null or empty.
	 */
	private boolean leave_flag = false;
	/**
	 * These four flags come from settings entries 0 to 3 and stay false in legacy mode; checkToast
	 * reads them to decide whether an empty input blocks submission.
	 */
	boolean textNeedInput = false ;
	boolean nameNeedInput = false ;
	boolean phoneNeedInput = false ;
	boolean emailNeedInput = false ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xn_activity_leavemsgpage);
		leaveMsgActivity = this;
		sdt_chat_back = (RelativeLayout) findViewById(R.id.sdt_chat_back);
		re_father = (RelativeLayout) findViewById(R.id.re_father);
		sdk_chat_finsh = (TextView) findViewById(R.id.sdk_leave_finish);
		tv_board = (TextView) this.findViewById(R.id.tv_leavemsgBoard);
		tv_text = (EditText) this.findViewById(R.id.tv_leavemsg);
		tv_name = (EditText) this.findViewById(R.id.tv_name);
		tv_phone = (EditText) this.findViewById(R.id.tv_phone);
		tv_email = (EditText) this.findViewById(R.id.tv_email);
		// Every input starts hidden and only configuration makes it visible again, so with a null
		// session the form shows no inputs at all.
		tv_text.setVisibility(View.GONE);
		tv_name.setVisibility(View.GONE);
		tv_phone.setVisibility(View.GONE);
		tv_email.setVisibility(View.GONE);
		tv_board.setVisibility(View.GONE);
		// ADJUST_PAN pans the window rather than resizing it when the keyboard opens, so the
		// focused input stays on screen.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		height = wm.getDefaultDisplay().getHeight();
		
		// Must run after the views are looked up, because it changes their visibility, hints and
		// heights.
		setLeaveMsgBySettings(XNSDKUICore.getInstance().getCurrentChatSessionData());
		

		// Tapping the background removes the soft keyboard.
		re_father.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imm = (InputMethodManager) LeaveMsgActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
			}
		});

		sdt_chat_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
				
		
		sdk_chat_finsh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					//获取用户填写的值
					String name = tv_name.getText().toString().trim();
					String textcontext = tv_text.getText().toString().trim();
					String phoneStr = tv_phone.getText().toString() ;
					String email = tv_email.getText().toString().trim() ;
					
					
				// Legacy branch: message and name are mandatory, plus at least one of phone or
				// email.
				if (leave_flag) {
					/****************** 服务器返回为空配默认样式 ****************/
					if (TextUtils.isEmpty(textcontext) || TextUtils.isEmpty(name)) {

						if (TextUtils.isEmpty(textcontext)) {
							setToastTips(getResources().getString(R.string.xn_tt_leavemsgtip_content));
						} else if (TextUtils.isEmpty(name)) {
							setToastTips(getResources().getString(R.string.xn_tt_leavemsgtip_name));// 请填写姓名
						}

					} else {
						if (TextUtils.isEmpty(email) && TextUtils.isEmpty(phoneStr)) {
							setToastTips(getResources().getString(R.string.xn_tt_leavemsgtip_phoneormail));// 请填写邮箱或电话！
						} else {
							if (!TextUtils.isEmpty(phoneStr) && !checkNumber(phoneStr)) {
								setToastTips(getResources().getString(R.string.xn_tt_leavemsgtip_truephone));// 请填写正确的手机号码！
							} else {
								if (!checkEmail(email) && !TextUtils.isEmpty(email)) {
									setToastTips(getResources().getString(R.string.xn_tt_leavemsgtip_trueemail));//请填写正确的邮箱 
								} else {
									final LeaveMessageBody leaveMessageBody = new LeaveMessageBody();
									leaveMessageBody.leavename = name;
									leaveMessageBody.phonenumber = phoneStr;
									leaveMessageBody.email = email;
									leaveMessageBody.leavetext = textcontext;
									ChatSessionData sd = null;
									// Start-page data is optional; setStartPageParams ignores a
									// null session.
									if (XNSDKUICore.getInstance() != null) {
										sd = XNSDKUICore.getInstance().getCurrentChatSessionData();
									}
									setStartPageParams(sd, leaveMessageBody);
									XNChatSDK.getInstance().sendLeaveMessage(leaveMessageBody);
									// The activity closes right after handing the body to the SDK
									// and does not wait for a send result.
									finish();
								}
							}

						}
					}
				} else {
					/***************** 服务器返回不为空配新样式 ****************/
						LeaveMessageBody leaveMessageBody = new LeaveMessageBody() ;
						//1.判斷text
						if(!checkToast(textNeedInput, tv_text,leaveMessageBody))
							return ;
						//2.判斷name
						if(!checkToast(nameNeedInput, tv_name,leaveMessageBody))
							return ;
						//3.判断手机号码
						if(!checkToast(phoneNeedInput, tv_phone,leaveMessageBody))
							return ;
						//4.判斷email
						if(!checkToast(emailNeedInput, tv_email,leaveMessageBody))
							return ;
						NtLog.i_ui("留言设置，email=" + leaveMessageBody.email + ",leavename=" + leaveMessageBody.leavename + 
								",leavetext=" + leaveMessageBody.leavetext + ",phonenumber=" + leaveMessageBody.phonenumber );
						
						
						ChatSessionData sd = null;
						if (XNSDKUICore.getInstance() != null) {
							sd = XNSDKUICore.getInstance().getCurrentChatSessionData();
						}
						
						setStartPageParams(sd, leaveMessageBody);
						XNChatSDK.getInstance().sendLeaveMessage(leaveMessageBody);
					
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}		
			}
		});
		// Reports a statistics event each time the screen is created.
		XNChatSDK.getInstance().sendStatisticalData(22);
	}

	@Override
	protected void onDestroy() {
		// Cleared only when the static field still points to this instance, so destroying an older
		// instance does not wipe a newer one's reference.
		if (leaveMsgActivity == this) {
			leaveMsgActivity = null;
		}
		super.onDestroy();
	}


	/**
	 * Returns false to stop submission. A null input or an empty hint returns false with no tip.
	 * The input's role comes from its hint text before the first "(": a hint "Email(required)"
	 * gives "Email", which is compared with the resource hint strings to pick the format check and
	 * the body field to fill. Hidden inputs have empty text and a false need flag, so they pass.
	 */
	private boolean checkToast(boolean needInput,EditText inputEdit, LeaveMessageBody leaveMessageBody){
		if(inputEdit == null )
			return false ;
		if(TextUtils.isEmpty(inputEdit.getHint()))
			return false;
		String inputHint = inputEdit.getHint().toString().trim();
		String inputText = inputEdit.getText().toString().trim();
		
		String inputHint2 = null;
		// inputHint2 stays null when the hint has no "(".
		if(inputHint.contains("(")){
			inputHint2 = inputHint.substring(0 , inputHint.indexOf("("));
		}
		
		if(needInput){
			// A required input left empty gives a tip built from two resource parts around the
			// extracted label.
			if(TextUtils.isEmpty(inputText)){//如果没有填写
				setToastTips(getResources().getString(R.string.xn_tt_leavemsgtip_1) + inputHint2 + getResources().getString(R.string.xn_tt_leavemsgtip_2));
				return false;
			}
		}
		
		//3.如果填写了
		if(!TextUtils.isEmpty(inputText)){//不为null
			//3.1如果是邮箱
			if(inputHint2.equals(getResources().getString(R.string.xn_leavemesg_email_hint))){
				if(!checkEmail(inputText)){
					setToastTips(getResources().getString(R.string.xn_tt_leavemsgtip_trueemail));//请填写正确的邮箱 
					return false;
				}
			}
			//3.2如果是电话
			if(inputHint2.equals(getResources().getString(R.string.xn_leavemesg_tel_hint))){
				if(!checkNumber(inputText)){
					setToastTips(getResources().getString(R.string.xn_tt_leavemsgtip_truephone));// 请填写正确的手机号码！
					return false;
				}
			}
			//3.3邮箱
			if(inputHint2.equals(getResources().getString(R.string.xn_leavemesg_email_hint))){
				// Only a recognised label writes into the body; text under any other label is
				// checked for emptiness but never sent.
				leaveMessageBody.email = inputText;
			}
			//3.4电话
			if(inputHint2.equals(getResources().getString(R.string.xn_leavemesg_tel_hint))){
				leaveMessageBody.phonenumber = inputText;
			}
			//3.5名称
			if(inputHint2.equals(getResources().getString(R.string.xn_leavemesg_name_hint))){
				leaveMessageBody.leavename = inputText;
			}
			//3.6内容
			if(inputHint2.equals(getResources().getString(R.string.xn_leavemesg_words_hint))){
				leaveMessageBody.leavetext = inputText;
			}
		}
		return true ;
	}

	/**
	 * EditText 显示隐藏 设置内容
	 * @param session
	 */
	@SuppressWarnings({ "deprecation" })
	private void setLeaveMsgBySettings(ChatSessionData session){

		// With no session the inputs stay hidden and leave_flag stays false.
		if(session ==  null)
			return ;
		// 设置留言设置
		if(session.leaveMsgSettingList == null || session.leaveMsgSettingList.size() == 0){//此种情况代表 用户获取的配置出现问题或者没有导入留言后台数据
			//老的方式
			leave_flag = true ;
			// 配置留言内容框
			setLeaveMsgView(tv_text, 1, 1);
			ViewGroup.LayoutParams lp = tv_text.getLayoutParams();
			// The legacy message box is 120dp tall with text starting at the top.
			lp.height = XNCoreUtils.dip2px(tv_text.getContext(), 120);
			tv_text.setLayoutParams(lp);
			tv_text.setGravity(Gravity.TOP);
			tv_text.setHint(getResources().getString(R.string.xn_leavemesg_words_hint));

			// 配置姓名
			setLeaveMsgView(tv_name, 1,1);
			tv_name.setHint(getResources().getString(R.string.xn_leavemesg_name_hint));

			// 配置电话
			setLeaveMsgView(tv_phone, 1,1);
			tv_phone.setHint(getResources().getString(R.string.xn_leavemesg_tel_hint));

			// 配置邮箱
			setLeaveMsgView(tv_email, 1, 1);
			tv_email.setHint(getResources().getString(R.string.xn_leavemesg_email_hint));
			
		}else{
			/**
			 *  1.文本框需不需要隐藏
			 *  2.需不需要输入
			 */
			// 配置留言内容
			textNeedInput = checkIsNeedToInput(session.leaveMsgSettingList.get(0).required, session.leaveMsgSettingList.get(0).show);
			// Assumes the list holds at least four entries, in the order message, name, phone,
			// email. Each hint is the configured title plus a required or optional suffix
			// resource, and checkToast later cuts this hint at its first "(".
			if(textNeedInput){//必须填写
				tv_text.setHint(session.leaveMsgSettingList.get(0).title + getResources().getString(R.string.xn_leavemesg_words_hint2));
			}else{
				tv_text.setHint(session.leaveMsgSettingList.get(0).title + getResources().getString(R.string.xn_leavemesg_words_hint3));
			}
			// Must follow setHint, because setLeaveMsgContentHeight recognises the message box by
			// its hint.
			setLeaveMsgContentHeight(tv_text, session.leaveMsgSettingList.get(0).required, session.leaveMsgSettingList.get(0).show);
			
			// 配置姓名
			nameNeedInput = checkIsNeedToInput(session.leaveMsgSettingList.get(1).required, session.leaveMsgSettingList.get(1).show);
			if(nameNeedInput){//必须填写
				tv_name.setHint(session.leaveMsgSettingList.get(1).title + getResources().getString(R.string.xn_leavemesg_words_hint2));
			}else{
				tv_name.setHint(session.leaveMsgSettingList.get(1).title + getResources().getString(R.string.xn_leavemesg_words_hint3));
			}
			setLeaveMsgContentHeight(tv_name, session.leaveMsgSettingList.get(1).required, session.leaveMsgSettingList.get(1).show);
			
			// 配置电话
			phoneNeedInput = checkIsNeedToInput(session.leaveMsgSettingList.get(2).required, session.leaveMsgSettingList.get(2).show);
			if(phoneNeedInput){//必须填写
				tv_phone.setHint(session.leaveMsgSettingList.get(2).title + getResources().getString(R.string.xn_leavemesg_words_hint2));
			}else{
				tv_phone.setHint(session.leaveMsgSettingList.get(2).title + getResources().getString(R.string.xn_leavemesg_words_hint3));
			}
			setLeaveMsgContentHeight(tv_phone, session.leaveMsgSettingList.get(2).required, session.leaveMsgSettingList.get(2).show);
			
			// 配置邮箱
			emailNeedInput = checkIsNeedToInput(session.leaveMsgSettingList.get(3).required, session.leaveMsgSettingList.get(3).show);
			if(emailNeedInput){//必须填写
				tv_email.setHint(session.leaveMsgSettingList.get(3).title + getResources().getString(R.string.xn_leavemesg_words_hint2));
			}else{
				tv_email.setHint(session.leaveMsgSettingList.get(3).title + getResources().getString(R.string.xn_leavemesg_words_hint3));
			}
			setLeaveMsgContentHeight(tv_email, session.leaveMsgSettingList.get(3).required, session.leaveMsgSettingList.get(3).show);
			
		}
		/*
		 * isannounce 值为0时显示留言公告,或者显示设置显示这一栏 
		 * 
		 * */
		if(session.isannounce == 0){
			setLeaveMsgView(tv_board, 1, 1);
			tv_board.setText(session.leavewords);
		}else{
			tv_board.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 检查是否需要填写
	 * @param required 是否需要填写
	 * @param show 是否显示
	 * @return true 需要填写， false 不需要填写
	 */
	private boolean checkIsNeedToInput(int required, int show){
		// True only when show is 1 and required is 1; for example, show 0 with required 1 gives
		// false, so a hidden input never blocks submission.
		boolean isNeedToInput = false ;
		if(show == 1){//显示
			if(required == 1){//必填
				isNeedToInput = true ;
			}else{
				isNeedToInput = false ;
			}
		}else{
			isNeedToInput = false ;
		}
		return isNeedToInput ;
	}
	
	/**
	 * 设置输入框的高度
	 * @param editText 输入框
	 * @param required 是否需要填写
	 * @param show 是否显示输入框
	 */
	private void setLeaveMsgContentHeight(EditText editText, int required, int show) {
		// Show 1 makes the input visible, and any other value hides it. A visible input whose hint
		// contains the xn_leave_message string is taken to be the message box and gets a 90dp
		// height with top gravity; an empty hint skips that step.
		if(editText == null)
			return;
		if (show == 1) {// 1代表需要显示
			editText.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(editText.getHint()))
            	return ;
			if(editText.getHint().toString().trim().contains(getResources().getString(R.string.xn_leave_message))){//判断是不是留言框
				// 配置留言内容框
				ViewGroup.LayoutParams lp = editText.getLayoutParams();
				lp.height = XNCoreUtils.dip2px(editText.getContext(), 90);
				editText.setLayoutParams(lp);
				editText.setGravity(Gravity.TOP);
			}
		} else {// 为0时需要隐藏
			editText.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Visibility depends on show alone; the required argument has no effect here.
	 */
	private void setLeaveMsgView(View view, int required, int show) {
		if(view == null)
			return;
		if (show == 1) {// 1代表需要显示
			view.setVisibility(View.VISIBLE);
		} else {// 为0时需要隐藏
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 错误提示显示成Toast
	 */
	private void setToastTips(String Text){
		// A new ToastUtils is created for every tip.
		mToastUtils = new ToastUtils();
		mToastUtils.showToast(this,Text);
	}
	
	/**
	 * 设置留言发起页面的参数
	 * 
	 * @param session
	 */
	private void setStartPageParams(ChatSessionData session, LeaveMessageBody leaveMessageBody) {
		// Title and URL are copied only when both are non-blank; otherwise the body's start-page
		// fields are left as they were.
		if(session == null)
			return;
		if(session._chatParams == null)
			return;
		if(session._chatParams.startPageTitle == null || session._chatParams.startPageTitle.trim().length() == 0)
			return;
		if(session._chatParams.startPageUrl == null || session._chatParams.startPageUrl.trim().length() == 0)
			return;
		leaveMessageBody.parentpagetitle = session._chatParams.startPageTitle;
		leaveMessageBody.parentpageurl = session._chatParams.startPageUrl;
	}
	
	
	/**
	 * activity 的进度条
	 * 
	 * @param context
	 * @param msg
	 * @return
	 */
	public Dialog createLoadingDialog(Context context, String msg) {
		// Builds a loading dialog from a layout with an animated image and the given message. It
		// cannot be cancelled with the back key and fills its window. It is returned without being
		// shown.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.xn_activity_my_pg_bar, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.xn_pb_login);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.sdk_img);
		TextView tipTextView = (TextView) v.findViewById(R.id.sdktipTextView);// 提示文字
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.sdk_loading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);// 设置加载信息

		Dialog loadingDialog = new Dialog(context, R.style.xn_activity_my_pg_bar);// 创建自定义样式dialog
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return loadingDialog;
	}
	
	
	/**
	 * On each change, runs the whole message text through stringFilter. If anything was removed,
	 * it writes back the filtered text, moves the cursor to the end and shows a tip near the
	 * middle of the screen. The setText inside this callback fires the watcher again, but that
	 * second pass removes nothing and so stops.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String str = tv_text.getText().toString();
			String filter = stringFilter(str);
			if (!str.equals(filter)) {// 如果输入的是特殊字符
				tv_text.setText(filter);
				tv_text.setSelection(filter.length());
				toast = Toast.makeText(getApplicationContext(),getResources().getString(R.string.xn_tt_leavemsgtip_righttext), Toast.LENGTH_SHORT);// 留言内容只支持数字字母，中文和可用的标点符号。
				toast.setGravity(Gravity.TOP, 0, height/2);
				toast.show();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

	};

	/** 验证邮箱 */
	private boolean checkEmail(String str) {
		String checkStr = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		return str.matches(checkStr);
	}

	/** 手机号码 */
	private boolean checkNumber(String phoneStr) {
		// The whole string must be 11 digits, starting with 1 and then 3, 5, 7 or 8; "13812345678"
		// passes, while "12812345678" and numbers with spaces or dashes fail.
		String check = "[1][3578]\\d{9}";
		return phoneStr.matches(check);
	}

	
	/**
	 * 提除用户输入的特殊字符
	 * 
	 * @param str
	 * @return
	 * @throws PatternSyntaxException
	 */
	private String stringFilter(String str) throws PatternSyntaxException {
		String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5\\s* fnrtv，,。？：；‘’！“”—……、@]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}
}

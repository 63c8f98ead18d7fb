/*
 * Handles the second half of password recovery: it takes the phone, code, sid (passed as "passid")
 * and type from the intent and collects a new password twice. doNext validates both entries and
 * posts the MD5 of the password with the code, sid and phone as request 112. On success the phone
 * is saved as the fast account and the login screen opens with it. "6" is passed on as the type,
 * and any other type becomes "4". Every failure goes to NetWorkUtil.handleRequestError.
 */
package com.lanvifen.studentshd.login.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.InputHelper;
import com.lanvifen.studentshd.global.utils.Md5Utils;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.StatusBarUtils;
import com.lanvifen.studentshd.global.utils.StringUtils2;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;

import java.util.HashMap;

/**
 * 设置密码页面
 */
public class ResetPswHDActivity extends UserBaseNoLoginAct implements NetWorkAct.RequestCallback {

	
	private ImageView backButton;
	private TextView hintView;
	private RelativeLayout nextButton;
	
	private EditText firstPswInput, secondPswInput;
	private ImageView clearFirstPswButton, clearSecondPswButton;
	private CheckBox showFirstPswCheck, showSecondPswCheck;
	
	private String phone, sid, type;
	private String code; //验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_psw_hd);
		initIntentData();
		initViews();
		initListeners();
		// Runs after initViews because it uses hintView and both inputs.
		initHintAndFocus();
	}

	@Override
	protected void initStatusBar() {
		StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.content_bg_color));
	}

	private void initIntentData() {
		Intent it = getIntent();
		if (it != null) {
			phone = it.getStringExtra("phone");
			sid = it.getStringExtra("passid");
			code = it.getStringExtra("code");
			type = it.getStringExtra("type");
		}
	}

	private void initViews() {
		backButton = findViewById(R.id.image_top_left);
		firstPswInput = findViewById(R.id.et_login_psw_first);
		secondPswInput = findViewById(R.id.et_login_psw);
		firstPswInput.setHint("请输入新密码");
		secondPswInput.setHint("请再次输入新密码");
		clearFirstPswButton = findViewById(R.id.image_del_psw_first);
		clearSecondPswButton = findViewById(R.id.image_del_psw);
		showFirstPswCheck = findViewById(R.id.check_psw_monitor_first);
		showSecondPswCheck = findViewById(R.id.check_psw_monitor);
		hintView = findViewById(R.id.tv_hint);
		nextButton = findViewById(R.id.rl_next);
		onLockTypeChange(Color.rgb(0xb0, 0xec, 0xff));
	}

	private void initListeners() {
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// Links each field to its clear button and show-password check box.
		InputHelper.setupClearButton(secondPswInput, clearSecondPswButton, showSecondPswCheck);
		InputHelper.setupClearButton(firstPswInput, clearFirstPswButton, showFirstPswCheck);
		InputHelper.bindPasswordToggle(secondPswInput, showSecondPswCheck);
		InputHelper.bindPasswordToggle(firstPswInput, showFirstPswCheck);
		TouchScaleUtils.addTouchScale(nextButton);
	}

	private void initHintAndFocus() {
		hintView.setText("6-20位，必须包含字母和数字");
		firstPswInput.setFocusableInTouchMode(true);
		// The second field starts unfocusable in touch mode so focus begins on the first.
		secondPswInput.setFocusableInTouchMode(false);
		secondPswInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Its first touch makes it focusable. Returning false lets the EditText handle
				// that same touch, so it takes focus at once.
				secondPswInput.setFocusableInTouchMode(true);
				return false;
			}
		});
	}
	
	@Override
	public void onViewClick(View v) {
		super.onViewClick(v);
		switch (v.getId()) {
			case R.id.image_top_left: //返回
				finish();
				break;
			case R.id.rl_next: //下一步
				doNext();
				break;
			default:
				break;
		}
	}
	
	public void doNext() {
		String newPsw = String.valueOf(firstPswInput.getText());
		String reNewPsw = String.valueOf(secondPswInput.getText());
		// Checks stop at the first failure with its own toast: empty fields, length, mismatch,
		// then content.
		if (StringUtils.isEmpty(newPsw)) {
			ToastUtil.getInstance().showCustomToastRes(getApplicationContext(), R.string.psw_forget_empty, true);
			return;
		}
		if (StringUtils.isEmpty(reNewPsw)) {
			ToastUtil.getInstance().showCustomToastRes(getApplicationContext(), R.string.psw_forget_re_empty, true);
			return;
		}
		// The allowed length is 6 to 20 inclusive, so 5 characters fail and 20 pass.
		if (newPsw.length() < 6 || newPsw.length() > 20) {
			ToastUtil.getInstance().showCustomToastRes(getApplicationContext(), R.string.psw_failure, true);
			return;
		}

		if (reNewPsw.length() < 6 || reNewPsw.length() > 20) {
			ToastUtil.getInstance().showCustomToastRes(getApplicationContext(), R.string.psw_failure, true);
			return;
		}
		if (!newPsw.equals(reNewPsw)) {
			ToastUtil.getInstance().showCustomToastRes(getApplicationContext(), R.string.psw_not_same, true);
			return;
		}

		// Checking reNewPsw alone suffices here because it already equals newPsw.
		if (!StringUtils2.containsLetterAndDigit(reNewPsw)) {
			ToastUtil.getInstance().showCustomToastRes(getApplicationContext(), R.string.psw_combination_letters_number, true);
			return;
		}

		HashMap<String, String> params = new HashMap<>();
		params.put("code", code);
		// Only the MD5 hash of the new password goes into the request.
		params.put("newpass", Md5Utils.md5(newPsw));
		params.put("sid", sid);
		params.put("phone", phone);
		reqPost("https://mapi.example/stuhd/user/forgetverify", params, 112, this, true);
	}

	@Override
	public void onReqSuccess(String res, int requestCode) {
		LogUtils.error(className, "===>" + res);
		if (requestCode == 112) {
			ToastUtil.getInstance().showLayoutToast(getApplicationContext());
			UserPrefs.getInstance().setFastAccount(phone);
			Intent intent = new Intent(activity, LoginMainHDActivity.class);
			intent.putExtra("account", phone);
			// A type of "6" is passed through, and anything else, including a null type, is sent
			// as "4".
			intent.putExtra("type", "6".equals(type) ? type : "4");
			startActivity(intent);
		}
	}

	/**
	 * 异常处理
	 */
	@Override
	public void onReqFailure(int errorNo, String strMsg, int requestCode) {
		// Reached for any request code, which in this screen is only 112.
		NetWorkUtil.handleRequestError(errorNo, getApplicationContext(), strMsg, true);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A press outside both password fields hands nextButton to StringUtils.clearFocus
			// before normal dispatch.
			if (!InputHelper.isTouchInViews(event.getRawX(), event.getRawY(), firstPswInput, secondPswInput)) {
				StringUtils.clearFocus(nextButton);
			}
		}
		return super.dispatchTouchEvent(event);
	}
}

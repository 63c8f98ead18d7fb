/*
 * Customer-service screen: a web view with a progress bar, a title bar whose right button opens
 * feedback, a chat entry with an unread badge, and a phone entry. setupData builds the chat user
 * id from intent extras, logs in to ChatManager, then registers a callback that keeps the badge
 * and the stored count in step. onResume shows the stored count and clears
 * FlagConfig.launchInProgress, which limits "center_service" web events to one opened help page
 * until the next resume. onDestroy removes the callback, and both the back arrow and the back key
 * stop the ringtone before finishing.
 */
package com.lanvifen.studentshd.usercenter.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.chat.ChatManager;
import com.lanvifen.chat.UnreadCallback;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.feedback.FeedbackHelper;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.entity.UserLoginEntity;
import com.lanvifen.studentshd.global.constants.FlagConfig;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DeviceUtils;
import com.lanvifen.studentshd.global.utils.JsonResponseParser;
import com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class UserServiceH5Act extends BaseLanvifenWebViewAct implements View.OnClickListener {
	private TextView rightTv;
	private ImageView backIv;
	private RelativeLayout xiaonengLayout;
	private RelativeLayout phoneLayout;
	private TextView xiaonengDescTv;
	private ProgressBar progressBar;
	/**
	 * Passed to startChat as the chat's display title.
	 */
	private String serviceName = "Studyhub客服";
	/**
	 * Read from the "userid" extra and, for identity "0", suffixed with the device id.
	 */
	private String userId = "";
	private String userName = "";

	@Override
	protected void setContentXML() {
		setContentView(R.layout.act_service_h5);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset here so that a "center_service" event after returning to this screen can open
		// another help page.
		FlagConfig.launchInProgress = false;

		// A zero count hides the badge; any other count is shown as its digits.
		int count = AppPrefs.getXiaonengMsg(getApplicationContext());
		if (count == 0) {
			xiaonengDescTv.setVisibility(View.GONE);
		} else {
			xiaonengDescTv.setVisibility(View.VISIBLE);
			xiaonengDescTv.setText(String.valueOf(count));
		}
	}

	@Override
	protected void onDestroy() {
		// Removed first so ChatManager no longer holds a callback that updates this activity's
		// views.
		ChatManager.getInstance().setUnreadCallback(null);
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		super.initViews();

		// 标题栏
		backIv = (ImageView) findViewById(R.id.title_iv_left);
		backIv.setOnClickListener(this);
		rightTv = (TextView) findViewById(R.id.title_tv_rigth);
		rightTv.setOnClickListener(this);

		// 中间客服布局
		xiaonengLayout = (RelativeLayout) findViewById(R.id.rl_xiaoneng);
		xiaonengLayout.setOnClickListener(this);
		phoneLayout = (RelativeLayout) findViewById(R.id.rl_phone);
		phoneLayout.setOnClickListener(this);

		xiaonengDescTv = (TextView) findViewById(R.id.tv_xiaoneng_desc);

		// h5的添加web view到fl中传递的视图Id
		mWebView = (EkwWebViewBase) findViewById(R.id.wv_main);
		progressBar = (ProgressBar) findViewById(R.id.wv_pb);
		// Matches the 100 that onProgressBar treats as finished.
		progressBar.setMax(100);
	}

	@Override
	protected void setupData() {
		super.setupData();
		// Must run before login, because login reads the userId and userName set here.
		checkAndInitRecord();
		initServiceTitleBar();
		login();

		requestRecordPermission();
	}

	private void checkAndInitRecord() {
		userId = getIntent().getStringExtra("userid");
		userName = getIntent().getStringExtra("username");
		UserLoginEntity entity = AppPrefs.getUserLogin(this);
		if (entity != null) {
			// For identity "0" the id becomes "<userid>_<deviceId>"; any exception, such as a
			// refused permission, is swallowed and leaves userId as read from the intent.
			if ("0".equals(entity.getIdentity())) {
				try {
					//直接获取IMEI作为标识
					TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					@SuppressLint("MissingPermission") String deviceId = telephonyManager.getDeviceId();
					userId = userId + "_" + deviceId;
				} catch (Exception e) {//万一有异常，直接继续执行
				}
			}
		}
	}

	private void requestRecordPermission() {
		// Registers the unread-count listener; it does not request any permission itself.
		ChatManager.getInstance().setUnreadCallback(new UnreadCallback() {
			@Override
			public void onUnreadCountChanged(final int count) {
				// The callback may arrive off the main thread, so view updates are posted to the
				// UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A zero count only hides the badge without writing prefs. A count of 3
						// shows "3" and stores 3, so onResume shows it again.
						if (count == 0) {
							xiaonengDescTv.setVisibility(View.GONE);
						} else {
							xiaonengDescTv.setVisibility(View.VISIBLE);
							xiaonengDescTv.setText(String.valueOf(count));
							AppPrefs.setXiaonengMsg(getApplicationContext(), count);
						}
					}
				});
			}
		});
	}

	private void login() {
		String name = "";
		UserLoginEntity entity = AppPrefs.getUserLogin(this);
		if (entity != null) {
			// Example: identity "1", period "school_middle", userName "abc" gives "学_初_abc". Any
			// other identity or period gives "学_abc".
			if ("1".equals(entity.getIdentity())) {
				String period = EkwStudentApp.getInstance().getPeriod();
				if ("school_primary".equals(period)) {
					name = "小_";
				} else if ("school_middle".equals(period)) {
					name = "初_";
				} else if ("school_high".equals(period)) {
					name = "高_";
				}
			}
		}
		name = "学_" + name + userName;
		ChatManager.getInstance().login(this, userId, name, 0);
	}

	private void initServiceTitleBar() {
		// mRightTv and mTitleTv are base class title views, filled in after initViews has run.
		mRightTv.setVisibility(View.VISIBLE);
		mRightTv.setText(R.string.user_setting_suggest);

		mTitleTv.setVisibility(View.VISIBLE);
		mTitleTv.setText(R.string.user_service);

		setTitleBgColor(Color.rgb(245, 245, 245));
		setLeftIC(R.drawable.back_selector);
	}

	@Override
	public void onProgressBar(int newProgress) {
		super.onProgressBar(newProgress);
		if (progressBar == null) {
			return;
		}

		// 100 hides the bar. Any other value shows it again if hidden and sets the progress, so a
		// new page load brings it back.
		if (newProgress == 100) {
			progressBar.setVisibility(View.GONE);
		} else {
			if (progressBar.getVisibility() == View.GONE) {
				progressBar.setVisibility(View.VISIBLE);
			}
			progressBar.setProgress(newProgress);
		}
	}

	@Override
	public boolean customizedLocalEvent(String type, String json) {
		LogUtils.e(logTag, "jt——>" + "type=" + type + "——>json=" + json);
		switch (type) {
			case "center_service":
				// launchInProgress lets one help page open per visit until onResume clears it. An empty json
				// still sets the flag, but no page opens.
				if (!FlagConfig.launchInProgress) {
					FlagConfig.launchInProgress = true;
					if (!TextUtils.isEmpty(json)) {
						MobclickAgent.onEvent(this, UmengEventReporter.eventCode178);
						String url = JsonResponseParser.parseUrl(json);
						DataUtils.openWebPage(this, "user_service_help_detail", url);
					}
				}
				break;
		}
		// Every event, "center_service" included, is still passed to the base class.
		return super.customizedLocalEvent(type, json);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_iv_left:// 返回
				// Stops the ringtone before leaving, the same as the back key in onKeyDown.
				ChatManager.getInstance().stopRingtone();
				finish();
				break;
			case R.id.title_tv_rigth:// 意见投诉
				MobclickAgent.onEvent(this, UmengEventReporter.eventCode179);
				openKefuConsult();
				break;
			case R.id.rl_xiaoneng:
				openXiaoneng();
				break;
			case R.id.rl_phone:
				callPhone();
				break;
		}
	}

	private void openXiaoneng() {
		try {
			// A null avatar is sent as an empty string. Any exception in the chain, such as a null
			// user info, is caught and printed, and no chat starts.
			String icon = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo().getAvatar();
			int result = ChatManager.getInstance().startChat(EkwStudentApp.getInstance().isDebugMode() ? "YOUR_XIAONENG_DEBUG_ID" :
					"YOUR_XIAONENG_RELEASE_ID", serviceName, icon == null ? "" : icon);
			// The stored unread count is cleared only when startChat returns 0.
			if (result == 0) {
				AppPrefs.setXiaonengMsg(getApplicationContext(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开小易意见建议
	 */
	private void openKefuConsult() {
		try {
			FeedbackHelper.getInstance().setTranslucent(false);
			FeedbackHelper.getInstance().setBackIcon(R.drawable.back_selector);
			// If buildUserJson returns null or has no phone, the default contact stays empty.
			JSONObject jsonObject = DataUtils.buildUserJson(this);
			String userPhone = "";
			if (jsonObject != null && jsonObject.has("userPhone") && !TextUtils.isEmpty(jsonObject.getString("userPhone"))) {
				userPhone = jsonObject.getString("userPhone");
			}
			//调用这句话，可将用户手机号设为默认联系方式
			FeedbackHelper.getInstance().setDefaultContactInfo(userPhone);
			// 将用户信息作为附加信息传给意见反馈
			FeedbackHelper.getInstance().setAppExtInfo(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Outside the try, so the feedback screen opens even when reading the JSON throws.
		FeedbackHelper.getInstance().openFeedbackActivity();
	}

	public void callPhone() {
		MobclickAgent.onEvent(this, UmengEventReporter.eventCodeCallPhone);
		// The number comes from the call_phone string resource.
		DeviceUtils.dialPhone(this, getResources().getString(R.string.call_phone));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed after stopping the ringtone and finishing; other keys go to the
		// base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ChatManager.getInstance().stopRingtone();
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}

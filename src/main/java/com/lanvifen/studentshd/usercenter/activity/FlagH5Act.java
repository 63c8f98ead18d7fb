/*
 * Shows two web ranking pages, a monthly one and a semester one, as pages of a ViewPager with two
 * tabs above them. Each time the activity resumes it requests the ranking URL. onReqSuccess stores
 * that URL in remoteUrl and loads it into the page now shown, adding type 1 for the month page or
 * type 2 for the semester page. Page changes, tab taps and taps on a page's loading panel all lead
 * to loadWebView, which sets listeners, adds the JavaScript bridge and moves the underline.
 * Loading panels, the failure state and WebView timers all follow the current ViewPager index, so
 * index 0 must stay the month page and 1 the semester page.
 */
package com.lanvifen.studentshd.usercenter.activity;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.ekwplugins.jsbridge.EkwWebViewListener;
import com.lanvifen.ekwplugins.jsbridge.x5.EkwX5WebView;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.adapter.ViewPagerAdapter3;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DialogUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.TextHelper;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.studycenter.activity.JsInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//面旗网页页
public class FlagH5Act extends BaseLanvifenWebViewAct implements OnClickListener,NetWorkAct.RequestListener{
	
	/**
	 * Tab labels; tapping one moves the ViewPager to page 0 or 1.
	 */
	private TextView tvMonth, tvSemester;
	private ViewPager viewPager;
	private ViewPagerAdapter3 webPagerAdapter;
	/**
	 * 标题栏
	 */
	private ImageView titleIvLeft, titleIvRight;
	/**
	 * Each tab has a pair of underline views, and updateTabs shows one view of each pair and hides
	 * the other.
	 */
	private View classmateStatusView,classmateStatusViewGone,pkMsgView, pkMsgViewGone;//下划线
	/**
	 *
	 * loadingView
	 */
	private LinearLayout monthLoadingView,semesterLoadingView;
	/**
	 * Per-page loading panel parts: the image holds either the load animation or the failure icon,
	 * and the message is empty while loading and shows retry text after a failure.
	 */
	private ImageView monthLoadingIv,semesterLoadingIv;
	/**
	 * The two pages' WebViews, built in initWebItems and destroyed in onDestroy.
	 */
	private EkwX5WebView monthWebView,semesterWebView;
	private TextView monthLoadingMsg,semesterLoadingMsg;
	/**
	 * 服务器返回的URl
	 */
	private String remoteUrl;
	/**
	 * 存储webVIew加载的页面url
	 */
	private String monthUrl,semesterUrl;
	/**
	 * setupTitleAndTabs hides centerLayout and shows pkBarLayout in its place.
	 */
	private LinearLayout centerLayout,pkBarLayout;


	@Override
	protected void setContentXML() {
		setContentView(R.layout.act_flag_h5);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		titleIvLeft = (ImageView) findViewById(R.id.title_iv_left);
		titleIvRight = (ImageView) findViewById(R.id.title_iv_rigth);
		classmateStatusView = findViewById(R.id.classmate_status_view);//月榜下划线显示
		pkMsgView = findViewById(R.id.pk_msg_view);//学期榜下划线显示
		classmateStatusViewGone = findViewById(R.id.classmate_status_view_gone);
		pkMsgViewGone = findViewById(R.id.pk_msg_view_gone);
		centerLayout = (LinearLayout) findViewById(R.id.center_layout);
		pkBarLayout = (LinearLayout) findViewById(R.id.pk_bar_layout);
		tvMonth = (TextView) findViewById(R.id.tv_month);
		tvSemester = (TextView) findViewById(R.id.tv_semester);
		viewPager = (ViewPager) findViewById(R.id.vp_web);
		// Creates webPagerAdapter, so it has to run before setAdapter on the next line, or the
		// pager would get null.
		initWebItems();
		viewPager.setAdapter(webPagerAdapter);
		// Selecting a page calls loadWebView for that page.
		viewPager.addOnPageChangeListener(new PageChangeListener());
		titleIvLeft.setOnClickListener(this);
		titleIvRight.setOnClickListener(this);
		tvMonth.setOnClickListener(this);
		tvSemester.setOnClickListener(this);
	}


	@Override
	protected void setupData() {
		super.setupData();
		// The caller picks the starting page with the "CurrentPage" extra: 0 for month, 1 for
		// semester; a missing extra gives 0.
		int momentPosition = getIntent().getIntExtra("CurrentPage", 0);
		viewPager.setCurrentItem(momentPosition);
		setupTitleAndTabs();

	}

	public void initWebItems() {
		LayoutInflater mLi = LayoutInflater.from(this);
		// Both pages inflate the same webview_item layout, so each page's panel, image, message
		// and WebView are looked up inside its own item view.
		View monthItem = mLi.inflate(R.layout.webview_item, null);
		monthLoadingView = (LinearLayout) monthItem.findViewById(R.id.view_loading);
		monthLoadingIv = (ImageView) monthItem.findViewById(R.id.loading_iv);
		monthWebView = (EkwX5WebView) monthItem.findViewById(R.id.web_view);
		monthLoadingMsg = (TextView) monthItem.findViewById(R.id.loadingmsg_tv);
		monthLoadingIv.setImageResource(R.drawable.load_anim);
		// Loading starts animated before any URL is known, and the panel stays until a page
		// finishes.
		monthLoadingMsg.setText("");
		((AnimationDrawable) monthLoadingIv.getDrawable()).start();

		View semesterItem = mLi.inflate(R.layout.webview_item, null);
		semesterLoadingView = (LinearLayout) semesterItem.findViewById(R.id.view_loading);
		semesterLoadingIv = (ImageView) semesterItem.findViewById(R.id.loading_iv);
		semesterWebView = (EkwX5WebView) semesterItem.findViewById(R.id.web_view);
		semesterLoadingMsg = (TextView) semesterItem.findViewById(R.id.loadingmsg_tv);
		semesterLoadingIv.setImageResource(R.drawable.load_anim);
		semesterLoadingMsg.setText("");
		((AnimationDrawable) semesterLoadingIv.getDrawable()).start();
		// List order fixes the page indices: month at 0, semester at 1.
		List<View> list = new ArrayList<>();
		list.add(monthItem);
		list.add(semesterItem);
		webPagerAdapter = new ViewPagerAdapter3(this, list);
		// Tapping the month panel retries: it shows the WebView that a failure hid, restarts the
		// animation, clears the failure text and reloads.
		monthLoadingView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				monthWebView.setVisibility(View.VISIBLE);
				monthLoadingIv.setImageResource(R.drawable.load_anim);
				monthLoadingMsg.setText("");
				((AnimationDrawable) monthLoadingIv.getDrawable()).start();
				loadWebView(monthWebView);
			}
		});
		// Same retry for the semester page.
		semesterLoadingView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				semesterWebView.setVisibility(View.VISIBLE);
				semesterLoadingIv.setImageResource(R.drawable.load_anim);
				semesterLoadingMsg.setText("");
				((AnimationDrawable) semesterLoadingIv.getDrawable()).start();
				loadWebView(semesterWebView);
			}
		});


	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_iv_left:
			this.finish();
			break;
		case R.id.title_iv_rigth:
			MobclickAgent.onEvent(this, UmengEventReporter.eventCode168);
			// The help icon logs an analytics event, then opens the flag introduction page.
			DataUtils.openWebPage(this , "user_what_flag" , "https://mapi.studyapp.example/stuhd//flag/intro");
			break;
		case R.id.tv_month:
			// Moving to another page this way fires onPageSelected, which loads that page.
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_semester:
			viewPager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Each selection reloads the chosen page from remoteUrl, even one loaded before, because
		 * loadWebView always calls loadURL.
		 */
		public void onPageSelected(int position) {
			switch (position) {
				case 0:
					loadWebView(monthWebView);
					break;
				case 1:
					loadWebView(semesterWebView);
					break;
			}
		}

	}

	private void loadWebView(final EkwX5WebView ekwWebView) {
		if (ekwWebView == null) return;

		// The listener is set again on every call, so it always refers to the WebView passed in
		// this time.
		ekwWebView.setWebViewListener(new EkwWebViewListener() {
			@Override
			public void onPageStarted(ViewGroup view, String url) {

			}

			@Override
			public void onPageFinished(ViewGroup view, String url) {
				// The panel hidden here is chosen by which WebView finished loading.
				requestRecordPermission(ekwWebView);
			}

			@Override
			public void onReceivedError(ViewGroup view, int errorCode, String description, String failingUrl) {

			}

			@Override
			public void onProgressChanged(ViewGroup view, int newProgress) {

			}

			@Override
			public void onReceiveTitle(ViewGroup view, String title) {

			}

			@Override
			public void onLoadStart(ViewGroup view, String url) {
				// This acts on the currently shown page's panel.
				checkAndInitRecord();
			}
		});

		// A new JsInterface named "jscomm" is added on every load. Its events go to
		// WebEventListener, which handles failure reports and the parent app download link.
		JsInterface jsInterface = new JsInterface();
		ekwWebView.getSettings().setJavaScriptEnabled(true);
		ekwWebView.addJavascriptInterface(jsInterface, "jscomm");
		// LOAD_NO_CACHE makes every reload fetch the ranking from the server instead of the cache.
		ekwWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		jsInterface.setWvClientClickListener(new WebEventListener());
		// The page is chosen by identity. The month WebView gets the month underline and type=1,
		// and any other WebView gets the semester underline and type=2. Both use remoteUrl, so the
		// two requests differ only in the type parameter.
		if (ekwWebView == monthWebView) {
			updateTabs(tvMonth, tvSemester, classmateStatusView, classmateStatusViewGone, pkMsgView, pkMsgViewGone);
			monthUrl = remoteUrl;
			ekwWebView.loadURL(TextHelper.buildRequestUrl(this,monthUrl, new String[]{"type"}, new String[]{"1"}), null);
		} else {
			updateTabs(tvSemester, tvMonth, pkMsgView, pkMsgViewGone,classmateStatusView, classmateStatusViewGone);
			semesterUrl = remoteUrl;
			ekwWebView.loadURL(TextHelper.buildRequestUrl(this,semesterUrl, new String[]{"type"}, new String[]{"2"}), null);
		}
	}

	private void checkAndInitRecord() {
		if(viewPager.getCurrentItem()==0){
			monthLoadingView.setVisibility(View.VISIBLE);
		}else {
			semesterLoadingView.setVisibility(View.VISIBLE);
		}
	}


	private void requestRecordPermission(EkwX5WebView ekwWebView) {
		if(ekwWebView==monthWebView){
			monthLoadingView.setVisibility(View.GONE);
		}else {
			semesterLoadingView.setVisibility(View.GONE);
		}
	}

	class WebEventListener implements JsInterface.WvEventListener {

		@Override
		public void onLocalEvent(String type, final String value) {
			// Event types other than the two below are ignored.
			switch (type) {
				case "html_failure":
					// The failure is logged, and view changes are posted with runOnUiThread so
					// they run on the UI thread whichever thread delivers this event.
					LogUtils.e("html","html====================>"+value);
					/** 加载失败 */
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastManager.getInstance().showMessage(FlagH5Act.this,value);
							// The failure state goes to the page shown when the runnable runs. Its
							// WebView is hidden and the panel shows the failure icon and retry
							// text; tapping the panel then runs the retry listener from
							// initWebItems.
							switch (viewPager.getCurrentItem()) {
								case 0:
									monthWebView.setVisibility(View.GONE);
									monthLoadingView.setVisibility(View.VISIBLE);
									monthLoadingIv.setImageResource(R.drawable.load_failure_icon);
									monthLoadingMsg.setText(R.string.exam_failure_again);
									break;
								case 1:
									semesterWebView.setVisibility(View.GONE);
									semesterLoadingView.setVisibility(View.VISIBLE);
									semesterLoadingIv.setImageResource(R.drawable.load_failure_icon);
									semesterLoadingMsg.setText(R.string.exam_failure_again);
									break;
								default:
									break;
							}
						}
					});
					break;

                case "download_parent_app_page":
                    /**"家长APP下载" */
                    MobclickAgent.onEvent(FlagH5Act.this, UmengEventReporter.eventCode170);
                    // The page requests this itself; an analytics event is logged before the
                    // download page opens.
                    DataUtils.openWebPage(FlagH5Act.this , "user_what_parent" , "https://mapi.studyapp.example/stuhd/help/guidedown");
                    break;
			}
		}
	}

	/**
	 * Styles the title bar and sets the starting tab state with the month underline shown, which
	 * matches page 0.
	 */
	private void setupTitleAndTabs() {
		setTitleBgColor(Color.rgb(245, 245, 245));
		setLeftIC(R.drawable.back_selector);
		setRightIC(R.drawable.flag_help);
		centerLayout.setVisibility(View.GONE);
		pkBarLayout.setVisibility(View.VISIBLE);
		tvMonth.setText("本月榜");
		tvSemester.setText("学期榜");
		classmateStatusView.setBackgroundColor(getResources().getColor(R.color.line_bottom_PK));
		pkMsgView.setBackgroundColor(getResources().getColor(R.color.line_bottom_PK));
		updateTabs(tvMonth, tvSemester, classmateStatusView, classmateStatusViewGone, pkMsgView, pkMsgViewGone);
	}

	/**
	 * viewShow and viewHide2 become visible, and viewHide and viewShow2 are hidden. With the month
	 * arguments this shows classmateStatusView and pkMsgViewGone; with the semester arguments it
	 * shows pkMsgView and classmateStatusViewGone.
	 */
	protected void updateTabs(TextView tvSelected, TextView tvUnSelected, View viewShow, View viewHide, View viewShow2, View viewHide2) {
		viewShow.setVisibility(View.VISIBLE);
		viewHide.setVisibility(View.GONE);
		viewShow2.setVisibility(View.GONE);
		viewHide2.setVisibility(View.VISIBLE);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Only the current page's WebView is resumed and shown again, which undoes what onPause
		// did by the same index.
		if (viewPager.getCurrentItem() == 0) {
			if (monthWebView != null) {
				monthWebView.resumeTimers();
				monthWebView.setVisibility(View.VISIBLE);
			}
		} else {
			if (semesterWebView != null) {
				semesterWebView.resumeTimers();
				semesterWebView.setVisibility(View.VISIBLE);
			}
		}
		// Continues only when showTouristLoginDialog returns false. The "flagtop" request uses
		// code 24025, which onReqSuccess matches, so every resume fetches the URL again and
		// reloads the current page.
		if(!DialogUtils.showTouristLoginDialog(this)){
			if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
				HashMap<String, String> params = new HashMap<>();
				params.put("type","flagtop");
				reqPostParams("https://mapi.studyapp.example/stuhd/url/get", params, 24025, this , true);
			} else {
				ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.no_net_hint);
			}
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the activity directly instead of going back inside the WebView.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both WebViews are destroyed, whichever page was shown.
		if (monthWebView != null) {
			monthWebView.onDestroy();
		}
		if (semesterWebView != null) {
			semesterWebView.onDestroy();
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Pauses and hides only the current page; onResume reverses this using the same index.
		if (viewPager.getCurrentItem() == 0) {
			if (monthWebView != null) {
				monthWebView.pauseTimers();
				monthWebView.setVisibility(View.GONE);
			}
		} else {
			if (semesterWebView != null) {
				semesterWebView.pauseTimers();
				semesterWebView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onReqSuccess(String response, int reqCode) {
		//获取面旗URL
		if (reqCode == 24025) {
			LogUtils.e(logTag,"本月榜--------》"+response);
			try {
				// Only a response with a "url" key changes anything. Malformed JSON is printed,
				// and remoteUrl and the pages stay as they were.
				JSONObject object = new JSONObject(response);
				if(object.has("url")){
					remoteUrl = object.getString("url");
					if (viewPager.getCurrentItem() == 0) {
						loadWebView(monthWebView);
					} else {
						loadWebView(semesterWebView);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onReqFailure(int state, String messge, int reqCode) {
		// The error is shown through NetWorkUtil, and the pages keep their current content and
		// loading panels.
		NetWorkUtil.showRequestError(state, getApplicationContext(), messge);
	}
}
